/*
 * Keeps the chart settings: the list of archives, plus time-cursor and color records and the time
 * window to load. Archives whose URI is already present are rejected. The window is either a "last
 * N minutes" span or a fixed begin and end in nanoseconds, and setting one mode clears the other.
 * In last mode, IsLoadTime must be called before GetLoadTimeBegin and GetLoadTimeEnd, because it
 * is the only place that refreshes the current time they use.
 */
package Data;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Класс содержит настройки графика.
 * 
 * Обертка над списком ConfigArc
 */
public class ConfigArcs {
    public ConfigArcs() {
        // Clear sets the archive list and time fields to their starting state; it is final, so a
        // subclass cannot change what the constructor runs.
        Clear();
    }

    private final ArrayList<ConfigArc> m_listConfigArc = new ArrayList<>();

    private boolean m_bModeTrend;
    /**
     * Length of the last-time window in minutes; 0 means the fixed begin/end window is used.
     */
    private int m_iTimeLast;
    private long m_lTimeBegin;
    private long m_lTimeEnd;
    /**
     * Nanoseconds since the epoch, taken at the last IsLoadTime call made in last mode.
     */
    private long m_lTimeCurrent;           // Только для Last

    // Курсоры
    private final ArrayList<ConfigCursor> m_listConfigCursor = new ArrayList<>();

    // Цвета сигналов
    private final ArrayList<ConfigColor> m_listConfigColor = new ArrayList<>();

    // Время Last
    static final int TIME_LAST_NONE = 0;
    /**
     * The values are minutes: GetLoadTimeBegin multiplies them by 60 and by 1000000000 to get
     * nanoseconds, so TIME_LAST_1DAY is 24 * 60 = 1440.
     */
    static final int TIME_LAST_15MIN = 15;
    static final int TIME_LAST_30MIN = 30;
    static final int TIME_LAST_1HOUR = 60;
    static final int TIME_LAST_2HOUR = 120;
    static final int TIME_LAST_4HOUR = 240;
    static final int TIME_LAST_12HOUR = 720;
    static final int TIME_LAST_1DAY = 1440;
    static final int TIME_LAST_2DAY = 2880;
    static final int TIME_LAST_4DAY = 5760;
    static final int TIME_LAST_7DAY = 10080;
    static final int TIME_LAST_30DAY = 43200;

    public void SetCursor(String sAxis, String sName, String sValue) {
        m_listConfigCursor.add(new ConfigCursor(sAxis, sName, sValue));
    }

    public ConfigCursor GetCursor(int iIndex) {
        // An index at or past the end gives null.
        if (iIndex < m_listConfigCursor.size()) {
            return m_listConfigCursor.get(iIndex);
        } else {
            return null;
        }
    }

    public int GetSizeCursor() {
        return (m_listConfigCursor.size());
    }

    public void SetColor(int iUID, int iColor, boolean bVisible) {
        m_listConfigColor.add(new ConfigColor(iUID, iColor, bVisible));
    }

    public ConfigColor GetColor(int iIndex) {
        if (iIndex < m_listConfigColor.size()) {
            return m_listConfigColor.get(iIndex);
        } else {
            return null;
        }
    }

    public int GetSizeColor() {
       return m_listConfigColor.size();
    }

    public void SetModeTrend(boolean bModeTrend) {
        m_bModeTrend = bModeTrend;
    }

    public boolean IsModeTrend() {
        return m_bModeTrend;
    }

    public void SetTimeLast(int iTimeLast) {
        // Switching to last mode zeroes the fixed window.
        m_iTimeLast = iTimeLast;
        m_lTimeBegin = 0;
        m_lTimeEnd = 0;
    }

    public void SetTime(long lTimeBegin, long lTimeEnd) {
        // A zero argument leaves that bound unchanged, so SetTime(0, t) moves only the end.
        if (lTimeBegin != 0) {
            m_lTimeBegin = lTimeBegin;
        }
        if (lTimeEnd != 0) {
            m_lTimeEnd = lTimeEnd;
        }
        // A non-zero begin, whether new or kept, or a new non-zero end switches last mode off.
        if ((m_lTimeBegin != 0) | (lTimeEnd != 0)) {
            m_iTimeLast = 0;
        }
    }

    public boolean GetModetrend() {
        return m_bModeTrend;
    }

    public int GetTimeLast() {
        return m_iTimeLast;
    }

    public long GetTimeBegin() {
        return m_lTimeBegin;
    }

    public long GetTimeEnd() {
        return m_lTimeEnd;
    }

    // Надо ли получать данные по времени
    public boolean IsLoadTime() {
        if (m_iTimeLast > 0) {
            // Calendar gives milliseconds; multiplying by 1000000 gives nanoseconds, the unit of
            // all time values here.
            m_lTimeCurrent = Calendar.getInstance().getTimeInMillis() * 1000000L;
            return true;
        } else {
            // A fixed window loads only when both bounds are set and at least one second
            // (1000000000 ns) apart. For example, begin 2000000000 and end 2500000000 give false.
            return ((m_lTimeBegin > 0) & (m_lTimeEnd > 0) & ((m_lTimeEnd - m_lTimeBegin) >= 1000000000L));
        }
    }

    public long GetLoadTimeBegin() {
        if (m_iTimeLast > 0) {
            // Example: with TIME_LAST_15MIN the window starts 15 * 60 * 1000000000 = 900000000000
            // ns before the time stored by IsLoadTime. The 60L keeps the product in long; as an
            // int, 43200 * 60 * 1000000000 would not fit.
            return (m_lTimeCurrent - m_iTimeLast * 60L * 1000000000L);
        } else {
            return m_lTimeBegin;
        }
    }

    public long GetLoadTimeEnd() {
        if (m_iTimeLast > 0) {
            return m_lTimeCurrent;
        } else {
            return m_lTimeEnd;
        }
    }

    /**
     * Clears the archives and time settings; the cursor and color lists are not touched.
     */
    public final void Clear() {
        m_listConfigArc.clear();
        m_bModeTrend = false;
        m_iTimeLast = 0;
        m_lTimeBegin = 0;
        m_lTimeEnd = 0;
    }

    public final boolean CmpURI(String sURI) {
        // Corrects the argument once, so it matches the hash each ConfigArc stored from its own
        // corrected URI.
        String sURI_Correct = ConfigArc.CorrectURI(sURI);
        for (int i = 0; i < m_listConfigArc.size(); i++) {
            if (m_listConfigArc.get(i).CmpURI(sURI_Correct)) {
                return true;
            }
        }
        return false;
    }

    public final boolean AddConfigArc(ConfigArc configArc) {
        // An archive whose URI is already present is not added again, and the call returns false.
        if (CmpURI(configArc.GetURI())) {
            return false;
        }
        m_listConfigArc.add(configArc);
        // Пароль в вывод не попадает
        System.out.println("Добавлен URI " + (configArc.IsFTP()
                ? configArc.GetURI().replace(":" + configArc.GetPsw() + "@", ":***@")
                : configArc.GetURI()));
        return true;
    }

    public final ConfigArc GetConfigArc(int iIndex) {
        if (iIndex < m_listConfigArc.size()) {
            return m_listConfigArc.get(iIndex);
        }
        return null;
    }

    public final String GetArcName(int iIndex) {
        if (iIndex < m_listConfigArc.size()) {
            return m_listConfigArc.get(iIndex).GetNameArc();
        }
        return "";
    }

    /**
     * -1 marks an index past the end; a valid archive with no cells gives 0.
     */
    public final int GetSizeCell(int iArcIndex) {
        if (iArcIndex < m_listConfigArc.size()) {
            return m_listConfigArc.get(iArcIndex).GetSize();
        }
        return -1;
    }

    public final int GetSizeCell(String sArcName) {
        // The first archive with that name wins.
        for (ConfigArc configArc : m_listConfigArc) {
            if (configArc.GetNameArc().equals(sArcName)) {
                return configArc.GetSize();
            }
        }
        return -1;
    }

    public final int GetSize() {
        return (m_listConfigArc.size());
    }

    /**
     * Linear search by archive name; returns -1 when the name is absent.
     */
    public final int GetArcIndex(String nameArc) {
        for (int i = 0; i < m_listConfigArc.size(); i++) {
            if (m_listConfigArc.get(i).GetNameArc().equals(nameArc)) {
                return i;
            }
        }
        return -1;
    }

    private void InitRunTime() {
    }

    public final ArrayList<Long> GetListRunTime() {
        return null;
    }

    public final int CorrectRunEnd(long lTime) {
        return -1;
    }
}
