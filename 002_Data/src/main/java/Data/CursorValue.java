/*
 * Represents one value cursor on the chart: a named number with its unit and a screen position.
 * Hits are tested on the vertical position only, within a band of height h around y0. The bTemp
 * flag marks a provisional cursor for CursorsValue.
 */
package Data;

public class CursorValue {
    private String name;
    private double value;
    public int x0;
    public int y0; // позиция курсора на графике
    public int w;
    public int h;
    private boolean bTemp;
    public String sUnit;

    /**
     * Hit height starts at 10 and width at 0, matching IsRect, which tests only a vertical band.
     */
    public CursorValue (String str, double v, String sUnit) {
        name = str;
        value = v;
        this.sUnit = sUnit;
        x0 = 0;
        y0 = 0;
        w = 0;
        h = 10;
        bTemp = false;
    }

    public CursorValue (String str, double v, String sUnit, boolean bTemp) {
        name = str;
        value = v;
        this.sUnit = sUnit;
        x0 = 0;
        y0 = 0;
        w = 0;
        h = 10;
        this.bTemp = bTemp;
    }

    public void SetValue(double v) {
        value = v;
    }

    // Только для перемещения курсора мышью
    public void SetY0(int y) {
        y0 = y;
    }

    public boolean IsRect(int iX, int iY) {
        // With y0 = 50 and h = 10, iY from 46 to 54 hits, provided iX is positive.
        int y1 = y0 - (h >> 1);
        int y2 = y0 + (h >> 1);
        return (iY > y1) && (iY < y2) && (iX > 0);
    }

    public double GetValue() {
        return value;
    }

    public String GetName() {
        return name;
    }

    public void SetName(String name) {
        this.name = name;
    }

    public boolean GetTemp() {
        return bTemp;
    }

    public void SetTemp(boolean bTemp) {
        this.bTemp = bTemp;
    }

    @Override
    public String toString() {
        // The value is shown with three decimals: name "v1", value 2.5 and unit "V" give "<html>v1
        // - <b> 2.500 V".
        return "<html>" + name + String.format(" - <b> %.3f %s", value, sUnit);
    }
}
