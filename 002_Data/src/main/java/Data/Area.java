package Data;

/**
 * Интервал времени [tTimeBegin, tTimeEnd], нс.
 */
public class Area {
    public long tTimeBegin;
    public long tTimeEnd;

    public Area(long tTimeBegin, long tTimeEnd) {
        this.tTimeBegin = tTimeBegin;
        this.tTimeEnd = tTimeEnd;
    }
}
