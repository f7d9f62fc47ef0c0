/*
 * Dialog that collects FTP server, port, login, password and the path of the archive description,
 * builds an FTP ConfigArc from them and passes it to ArchivView.OpenArchiv. SetFTP pre-fills every
 * field except the path.
 */
package FTP;

import Archiv.ArchivView;
import Data.ConfigArc;
import Tools.GeneralLib;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Подключение к архиву по FTP: сервер, порт, логин, пароль и путь к описанию архива (XML).
 */
public class DialogFTP extends JDialog {
    private final ArchivView m_main;
    private final JTextField jTextFieldServer = new JTextField(20);
    private final JTextField jTextFieldPort = new JTextField();
    private final JTextField jTextFieldLogin = new JTextField();
    private final JPasswordField jPasswordField = new JPasswordField();
    private final JTextField jTextFieldPath = new JTextField();

    /**
     * The fields sit in a two-column grid of label and input, with the OK and Cancel buttons
     * below. Cancel only hides the dialog and keeps what was typed.
     */
    public DialogFTP(ArchivView main, Frame parent, boolean modal) {
        super(parent, "Открыть архив по FTP", modal);
        m_main = main;
        JPanel jPanelFields = new JPanel(new GridLayout(0, 2, 5, 5));
        jPanelFields.add(new JLabel("Сервер:"));
        jPanelFields.add(jTextFieldServer);
        jPanelFields.add(new JLabel("Порт:"));
        jPanelFields.add(jTextFieldPort);
        jPanelFields.add(new JLabel("Логин:"));
        jPanelFields.add(jTextFieldLogin);
        jPanelFields.add(new JLabel("Пароль:"));
        jPanelFields.add(jPasswordField);
        jPanelFields.add(new JLabel("Путь к описанию архива (XML):"));
        jPanelFields.add(jTextFieldPath);
        JButton jButtonOK = new JButton("OK");
        jButtonOK.addActionListener(evt -> OK());
        JButton jButtonCancel = new JButton("Отмена");
        jButtonCancel.addActionListener(evt -> setVisible(false));
        JPanel jPanelButtons = new JPanel();
        jPanelButtons.add(jButtonOK);
        jPanelButtons.add(jButtonCancel);
        getContentPane().add(jPanelFields, BorderLayout.CENTER);
        getContentPane().add(jPanelButtons, BorderLayout.PAGE_END);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * A port of 0 or less leaves the port field empty, so OK rejects the form until a number is
     * typed.
     */
    public void SetFTP(String sServer, int iPort, String sLogin, String sPassword) {
        jTextFieldServer.setText(sServer);
        jTextFieldPort.setText(iPort > 0 ? String.valueOf(iPort) : "");
        jTextFieldLogin.setText(sLogin);
        jPasswordField.setText(sPassword);
    }

    // Архив по FTP становится единственным и открывается как архив из папки
    private void OK() {
        String sServer = jTextFieldServer.getText().trim();
        String sPath = jTextFieldPath.getText().trim();
        if (sServer.isEmpty() || sPath.isEmpty()) {
            GeneralLib.ShowMessage("Задайте сервер и путь к описанию архива", "Ошибка", JOptionPane.ERROR_MESSAGE);
            return;
        }
        int iPort;
        try {
            iPort = Integer.parseInt(jTextFieldPort.getText().trim());
        } catch (NumberFormatException ex) {
            GeneralLib.ShowMessage("Порт должен быть числом", "Ошибка", JOptionPane.ERROR_MESSAGE);
            return;
        }
        ConfigArc configArc = new ConfigArc();
        configArc.SetURI_FTP(jTextFieldLogin.getText().trim(), new String(jPasswordField.getPassword()), sServer, iPort, sPath);
        // The dialog is hidden before OpenArchiv, so the interval window or a read error message
        // does not open underneath it.
        setVisible(false);
        m_main.OpenArchiv(configArc);
    }
}
