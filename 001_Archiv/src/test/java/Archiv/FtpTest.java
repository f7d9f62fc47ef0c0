/*
 * Starts one FTP server for the whole class, with a single user whose home is the parent folder of
 * a generated archive. The tests open that archive through the application's FTP dialog. They
 * check a full read over FTP, a rejected login and a port that is not a number. The server is
 * stopped after all tests.
 */
package Archiv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Data.ArrayData;
import FTP.FileFTP;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A real FTP server (Apache FtpServer) on 127.0.0.1 at a free port serves an archive made by the
 * stub recorder; the archive is opened through FileFTP.OpenFTP as the menu calls it.
 */
class FtpTest extends ArchivTestBase {

    static FtpServer server;
    static int iPort;
    static File dir;

    @BeforeAll
    static void StartServer() throws Exception {
        dir = MakeArchiv();
        // Binding to port 0 lets the system pick a free port. The socket is closed so that the
        // server can bind that port next.
        try (ServerSocket socket = new ServerSocket(0)) {
            iPort = socket.getLocalPort();
        }
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(iPort);
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName("arc");
        user.setPassword("secret");
        // With the home at the archive's parent folder, the dialog path is the archive folder's
        // name followed by /ms1.xml.
        user.setHomeDirectory(dir.getParent());
        serverFactory.getUserManager().save(user);
        server = serverFactory.createServer();
        server.start();
    }

    @AfterAll
    static void StopServer() {
        server.stop();
    }

    // Диалог FTP, как его открывает меню: сервер, порт, логин, пароль, путь; OK
    static void OpenFTP(String sPort, String sPassword) throws Exception {
        View();
        OnEdt(() -> {
            FileFTP.OpenFTP(view);
            // The first five text fields of the dialog are filled in order: host, port, login,
            // password and path.
            List<JTextField> list = FindAll(FileFTP.dialogFTP, JTextField.class);
            String[] sValue = {"127.0.0.1", sPort, "arc", sPassword, "/" + dir.getName() + "/ms1.xml"};
            for (int i = 0; i < sValue.length; i++) {
                list.get(i).setText(sValue[i]);
            }
            return null;
        });
        JButton jButtonOK = OnEdt(() -> FindText(FileFTP.dialogFTP, JButton.class, "OK"));
        // OK is clicked later on the event thread rather than inside OnEdt. This way a modal
        // message raised by OK does not block the test thread that must read it.
        javax.swing.SwingUtilities.invokeLater(jButtonOK::doClick);
    }

    @Test
    void OpensArchiveOverFtp() throws Exception {
        OpenFTP(String.valueOf(iPort), "secret");
        ApplyInterval("jRadioButtonTimeLast");
        WaitRead(5);
        assertFalse(OnEdt(FileFTP.dialogFTP::isVisible));
        for (ArrayData ad : Visible()) {
            assertTrue(ad.GetLen() > 50, ad.GetName());
            // Each series' full path must be an ftp URL with the server's host and port.
            assertTrue(ad.GetFullPath().startsWith("ftp://127.0.0.1:" + iPort + "/"), ad.GetFullPath());
        }
    }

    @Test
    void ReportsWrongPasswordAndLoadsNothing() throws Exception {
        OpenFTP(String.valueOf(iPort), "wrong-pass");
        WaitFor(() -> ArchivViewTest.FrameMessageText().contains("вход отклонен для arc"), "сообщение об отказе входа");
        // The rejection message must not show the password that was entered.
        assertFalse(ArchivViewTest.FrameMessageText().contains("wrong-pass"));
        assertTrue(view.GetGraph().listArrayData.isEmpty());
        assertFalse(OnEdt(Frame(FrameConfigInterval.class)::isVisible));
        ArchivViewTest.CloseMessage();
    }

    @Test
    void RefusesPortThatIsNotNumber() throws Exception {
        OpenFTP("21a", "secret");
        assertEquals("Порт должен быть числом", Message());
        // An invalid port leaves the dialog open, so it is hidden by hand at the end.
        assertTrue(OnEdt(FileFTP.dialogFTP::isVisible));
        OnEdt(() -> {
            FileFTP.dialogFTP.setVisible(false);
            return null;
        });
    }
}
