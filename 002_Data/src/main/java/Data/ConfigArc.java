/*
 * Holds the connection settings of one archive, either an FTP location or a disk path, together
 * with the signals and run times read from it. SetURI parses a full URI string, while SetURI_Disk
 * and SetURI_FTP build one from parts. All three pass the string through CorrectURI and store its
 * hash code, which the CmpURI methods compare to recognise the same archive. A fixed table of
 * 65536 slots maps each AID to the index of its cell in the cell list.
 */
package Data;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Класс содержит настройки подключения к архиву
 */
public class ConfigArc {
    private boolean m_bFTP = false;        // Это FTP  или папка
    private String m_sLogin = "";
    private String m_sPsw = "";
    private String m_sServer = "";
    private int m_iPort = 21;
    private String m_sPath = "";         // путь к эл. архиву
    private String m_sURI = "";          // URI
    /**
     * Hash code of the corrected URI string; it stays 0 until one of the SetURI methods succeeds.
     */
    private int m_iUID_URI = 0;          // Уникальный идентификатор для базы
    private String m_sNameArc = "";        // Шапка записи архива

    /**
     * Signals in the order they were added; positions in this list are the indexes that
     * GetCellIndex returns and GetCell accepts.
     */
    private final ArrayList<DB_Cell> m_listCell = new ArrayList<>();// Список  данных
    public ArrayList<Long> m_listRun = new ArrayList<>();       // Список заездов
 
    private final ArrayList<Integer> m_iListAIDtoIndex = new ArrayList<>(); // Соответствие AID к Index
    /**
     * Highest file number accepted so far by IsReadFile.
     */
    private int m_iLastReadFile = 0;

    public ConfigArc() {
        m_iListAIDtoIndex.clear();
        // One slot per 16-bit AID value (0..65535), so AddAID and AIDtoIndex throw
        // IndexOutOfBoundsException for any AID outside that range.
        for (int i = 0; i < 65536; i++) {
            m_iListAIDtoIndex.add(-1); // -1 (нет AID)
        }
    }

    // Возвращает false, если файл уже был считан
    public boolean IsReadFile(int iReadFile) {
        // Equal numbers also count as unread. With 5 stored, IsReadFile(5) returns true and
        // IsReadFile(7) returns true and stores 7; after that, IsReadFile(6) returns false.
        if (m_iLastReadFile <= iReadFile) { // Файл НЕ считан
            m_iLastReadFile = iReadFile;
            return true;
        } else {
            return false;
        }
    }

    public void AddAID(int iAID, int iIndex) {
        m_iListAIDtoIndex.set(iAID, iIndex);
    }

    /**
     * Returns -1 for an AID never passed to AddAID.
     */
    public int AIDtoIndex(int iAID) {
        return m_iListAIDtoIndex.get(iAID);
    }

    public String GetServer() {
        return m_sServer;
    }

    public int GetPort() {
        return m_iPort;
    }

    public String GetLogin() {
        return m_sLogin;
    }

    public String GetPsw() {
        return m_sPsw;
    }

    public String GetURI() {
        return m_sURI;
    }

    // Заменяем строку пути на корректную
    public static String CorrectURI(String sURI) {
        // Example: "C:\arc\d\" becomes "C:/arc/d". Only one trailing slash is removed, and an
        // empty string comes back empty.
        String sURI_correct = sURI.replace('\\', '/');
        if (!sURI_correct.isEmpty() && sURI_correct.charAt(sURI_correct.length() - 1) == '/') {
            return sURI_correct.substring(0, sURI_correct.length() - 1);
        } else {
            return sURI_correct;
        }
    }

    public boolean SetURI(String sURI) {
        String sURI_correct = CorrectURI(sURI);
        String[] parts = sURI_correct.split(":", 2);
        URI uri;
        try {
            uri = new URI(parts[0], parts[1], "");
        } catch (URISyntaxException ex) {
            Logger.getLogger(ConfigArc.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        String sScheme = uri.getScheme();
        switch (sScheme) {
            case "ftp": {
                // example ftp://user:111@ip:21/root/d/ms1.xml
                m_bFTP = true;
                m_sServer = uri.getHost();
                // getPort gives -1 when the URI has no port; then the FTP default 21 is used.
                m_iPort = (uri.getPort() == -1 ? 21 : uri.getPort());
                m_sPath = uri.getPath();                // Путь к эл. архиву "/root/d/ms1.xml"
                String sUserInfo = uri.getUserInfo();     // Логин и пароль
                // A URI without user info is rejected here, as is one whose user info does not
                // split into exactly a login and a password. Server, port and path set above keep
                // their new values, while m_sURI and the hash keep their old ones.
                if (sUserInfo == null) {
                    return false;
                }
                String[] masString = sUserInfo.split(":");
                if (masString.length != 2) {
                    return false;
                }
                m_sLogin = masString[0];
                m_sPsw = masString[1];
                break;}
            case "file":
                m_bFTP = false;
                // "file://D:/arc/ms1.xml" gives "D:/arc/ms1.xml", "file:///home/arc/ms1.xml" gives
                // "/home/arc/ms1.xml".
                m_sPath = (uri.getHost() == null ? "" : uri.getHost() + ":") + uri.getPath();
                break;
            default:
                return false;
        }
        // Only a successfully parsed ftp or file URI reaches this point, and the stored string is
        // the corrected one, not the argument as given.
        m_sURI = sURI_correct;
        // Пароль в вывод не попадает
        System.out.println("READ URI " + (m_bFTP ? m_sURI.replace(":" + m_sPsw + "@", ":***@") : m_sURI));
        // CmpURI matches against this hash, so a caller must apply CorrectURI before comparing, as
        // ConfigArcs.CmpURI does.
        m_iUID_URI = sURI_correct.hashCode();
        return true;
    }

    public void SetURI_Disk(String sPath) {
        m_bFTP = false;
        // The path keeps a trailing slash here, while the URI built from it drops the slash
        // through CorrectURI.
        m_sPath = sPath.replace('\\', '/');
        m_sURI = CorrectURI("file://" + m_sPath);
        m_iUID_URI = m_sURI.hashCode();
    }

    public void SetURI_FTP(String sLogin, String sPsw, String sIP, int iPort, String sPath) {
        m_bFTP = true;
        m_sLogin = sLogin;
        m_sPsw = sPsw;
        m_sServer = sIP;
        m_iPort = iPort;
        m_sPath = sPath.replace('\\', '/');
        // CmpURI_FTP rebuilds the same concatenation, so both must keep the same layout for a
        // stored FTP archive to match.
        m_sURI = CorrectURI("ftp://" + m_sLogin + ":" + m_sPsw + "@" + m_sServer + ":" + m_iPort + m_sPath);
        m_iUID_URI = m_sURI.hashCode();
    }

    public boolean IsFTP() {
        return m_bFTP;
    }

    public String GetPath() {
        return m_sPath;
    }

    public boolean CmpURI(String sURI) {
        // Two URIs count as equal when their hash codes are equal; the argument is not corrected
        // here.
        return (m_iUID_URI == sURI.hashCode());
    }

    public boolean CmpURI_Disk(String sPath) {
        // Corrected as in SetURI_Disk: backslashes become '/' and a trailing slash is dropped.
        String sURI = CorrectURI("file://" + sPath);
        return (m_iUID_URI == sURI.hashCode());
    }

    public boolean CmpURI_FTP(String sLogin, String sPSW, String sIP, int iPort, String sPath) {
        String sURI = CorrectURI("ftp://" + sLogin + ":" + sPSW + "@" + sIP + ":" + iPort + sPath);
        return (m_iUID_URI == sURI.hashCode());
    }

    public void SetNameArc(String sNameArc) {
        m_sNameArc = sNameArc;
    }

    public String GetNameArc() {
        return m_sNameArc;
    }

    public int GetSize() {
        return m_listCell.size();
    }

    public void AddCell(int iAID, String sName, int iType, String sUnit, String sNameFull) {
        m_listCell.add(new DB_Cell(iAID, sName, iType, sUnit, sNameFull));
    }

    public void AddRun(long lTimeNS) {
        m_listRun.add(lTimeNS); // Проверить : нет ли уже такого времени
    }

    /**
     * Linear search by short name; returns the first match, or -1 when no cell has that name.
     */
    public int GetCellIndex(String sNameCell) {
        for (int i = 0; i < m_listCell.size(); i++) {
            if (m_listCell.get(i).m_sName.equals(sNameCell)) {
                return i;
            }
        }
        return -1;
    }

    public DB_Cell GetCell(int iIndexCell) {
        // An index at or past the end gives null.
        if (iIndexCell < m_listCell.size()) {
            return m_listCell.get(iIndexCell);
        }
        return null;
    }
}
