/*
 * Represents one time cursor on the chart: a name, a time, and a screen position and width used
 * for mouse hits. A cursor created with bMove false is fixed: SetTime ignores new times and IsRect
 * never reports a hit. The bTemp flag lets CursorsTime keep one cursor provisional until it is
 * confirmed or dropped.
 */
package Data;

import Tools.GeneralLib;

// Класс хранит курсор
public class CursorTime {

    private String name;
    private long time;
    public int x0; // позиция курсора на графике
    public int y0;
    public int w;
    public int h;
    private boolean bTemp;
    private boolean bMove;  // Этот курсор можно двигать ?
    public final static String STRING_START = "Запуск";

    /**
     * Non-positive times are stored as 0. The two shorter constructors create a movable cursor,
     * and this one also makes it non-provisional.
     */
    public CursorTime(String str, long t) {
        name = str;
        time = 0;
        if (t > 0) {
            time = t;
        }
        x0 = 0;
        y0 = 0;
        h = 0;
        w = 10;
        bTemp = false;
        bMove = true;
    }

    public CursorTime(String str, long t, boolean bTemp) {
        name = str;
        time = 0;
        if (t > 0) {
            time = t;
        }
        x0 = 0;
        y0 = 0;
        h = 0;
        w = 10;
        this.bTemp = bTemp;
        bMove = true;
    }

    public CursorTime(String str, long t, boolean bTemp, boolean bMove) {
        name = str;
        time = 0;
        if (t > 0) {
            time = t;
        }
        x0 = 0;
        y0 = 0;
        h = 0;
        w = 10;
        this.bTemp = bTemp;
        this.bMove = bMove;
    }

    public final boolean IsMove() {
        return bMove;
    }

    public final void SetTime(long t) {
        // Non-positive times are ignored, so this method cannot reset a cursor's time to zero.
        if ((t > 0) && bMove) {
            time = t;
        }
    }

    // Только для перемещения курсора мышью
    public final void SetX0(int x) {
        x0 = x;
    }

    public final boolean IsRect(int iX, int iY) {
        // A hit needs iY above 0 and iX inside a band of width w around x0. With x0 = 100 and w =
        // 10, iX from 96 to 104 matches, while 95 and 105 do not.
        return ((bMove && (iY > 0) && (iX > (x0 - (w >> 1)))) & (iX < (x0 + (w >> 1))));
    }

    public final long GetTime() {
        return time;
    }

    public final String GetName() {
        return name;
    }

    public final void SetName(String name) {
        this.name = name;
    }

    public final boolean GetTemp() {
        return bTemp;
    }

    public final void SetTemp(boolean bTemp) {
        this.bTemp = bTemp;
    }

    @Override
    public final String toString() {
        // Formats the time with GeneralLib and appends a three-digit, zero-padded field from
        // GeneralLib.GetMKSecOnly, as HTML with the time in bold.
        return "<html><b>" + GeneralLib.TimeToString(time)
                + String.format("'%03d", GeneralLib.GetMKSecOnly(time)) + "</b> - " + GetName();
    }
}
