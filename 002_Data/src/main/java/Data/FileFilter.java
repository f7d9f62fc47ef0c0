/*
 * Swing file-chooser filter that shows every directory, and only those files whose whole name
 * equals the given name, ignoring case; the name "*" lets every file through.
 */
package Data;

import java.io.File;

public class FileFilter extends javax.swing.filechooser.FileFilter {
    String m_sName;
    String m_sDescription;

    public FileFilter(String sName, String sDescr) {
        m_sName = sName.toLowerCase();
        m_sDescription = sDescr;
    }

    @Override
    public boolean accept(File file) {
        if(file == null) return false;
        if (!file.isDirectory() && !m_sName.equals("*")) {
            return (m_sName.equals(file.getName().toLowerCase()));
        }
        return true;
    }

    @Override
    public String getDescription() {
        return m_sDescription;
    }
}
