/*
 * Holds one cursor record from the chart settings as three strings: axis, name and value.
 */
package Data;

// Представляет запись курсора
public class ConfigCursor {
    public String m_sAxis;
    public String m_sName;
    public String m_sValue;
    public ConfigCursor(String sAxis, String sName, String sValue) {
        m_sAxis = sAxis;
        m_sName = sName;
        m_sValue = sValue;
    }
}
