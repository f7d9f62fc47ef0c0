/*
 * Describes one signal: its AID, short and full names, type code and unit. The constants split a
 * 32-bit int into two top flag bits, covered together by MASK_BLOB, and the low 30 bits kept by
 * MASK_QUALITY.
 */
package Data;

/**
 * Этот класс содержит информацию по одному сигналу
 */
public class DB_Cell {

    public static final int LEN_EVENT = 64;
    public static final int LEN_EVENT_BLOB = 128;
    public final static int BLOB_DATA = Integer.MIN_VALUE; // 0x80000000
    public final static int BLOB_DATA_H = 0x40000000; // 1073741824
    public final static int MASK_BLOB = 0xC0000000;  // 3221225472
    /**
     * 0x40000000 - 1 = 0x3FFFFFFF, which is every bit below BLOB_DATA_H.
     */
    public final static int MASK_QUALITY = BLOB_DATA_H - 1;

    public int m_iAID;           // Идентификатор
    public String m_sName;      // Имя
    public String m_sNameFull;   // Полное имя
    public int m_iType;          // Тип
    public String m_sUnit;      // Единица измерения

    public DB_Cell(int iAID, String sName, int iType, String sUnit, String sNameFull) {
        m_iAID = iAID;
        m_sName = sName;
        m_iType = iType;
        m_sUnit = sUnit;
        m_sNameFull = sNameFull;
    }
}
