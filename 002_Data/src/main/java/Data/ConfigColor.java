package Data;

/**
 * Хранит настройку одной плашки из диалога цветов
 */
public class ConfigColor {

    /**
     * ConfigArcs.SetColor appends one of these per call; repeats are not merged.
     */
    public int m_iUID;
    public int m_iColor;
    public boolean m_bVisible;

    public ConfigColor(int iUID, int iColor, boolean bVisible) {
        m_iUID = iUID;
        m_iColor = iColor;
        m_bVisible = bVisible;
    }
}
