/*
 * Keeps the list of value cursors and a counter for the generated names "v1", "v2" and so on.
 * valueTemp is the value given to cursors added without one. The class mirrors CursorsTime, except
 * that any cursor can be deleted and the counter is public.
 */
package Data;

import java.util.ArrayList;

// Список курсоров
public final class CursorsValue {

    private final ArrayList<CursorValue> listCursor = new ArrayList<>();  // Курсор и его имя
    private double valueTemp;
    /**
     * Public, so code outside this class can change the next generated number.
     */
    public int iIndexCursor;

    public CursorsValue() {
        ClearAll();
    }

    public void ClearAll() {
        listCursor.clear();
        valueTemp = 0.0;
        iIndexCursor = 1;
    }

    public void AddCursor(String name, double value, String sUnit) {
        listCursor.add(new CursorValue(name, value, sUnit));
        iIndexCursor++;
    }

    public void AddCursor(CursorValue cur) {
        listCursor.add(cur);
        iIndexCursor++;
    }

    public void AddCursor(String sUnit) {
        // Example: after ClearAll, AddCursor("V") creates "v1" with the current valueTemp and
        // moves the counter to 2.
        listCursor.add(new CursorValue("v" + iIndexCursor, valueTemp, sUnit));
        iIndexCursor++;
    }

    public void AddCursor(String sUnit, boolean bTemp) {
        listCursor.add(new CursorValue("v" + iIndexCursor, valueTemp, sUnit, bTemp));
        iIndexCursor++;
    }

    public void DelCursor(int index) {
        if (index >= 0 && index < listCursor.size()) {
            listCursor.remove(index);
        }
    }

    public void DelCursor(String sName) {
        for (int i = 0; i < listCursor.size(); i++) {
            if (listCursor.get(i).GetName().equals(sName)) {
                listCursor.remove(i);
                break;
            }
        }
    }

    public int GetSize() {
        return listCursor.size();
    }

    public CursorValue GetCursor(int index) {
        // An out-of-range index throws from the list.
        return listCursor.get(index);
    }

    public void SetValueTemp(double v) {
        valueTemp = v;
    }

    public void TempToReal() {
        // Only the first provisional cursor is confirmed.
        for (CursorValue cursor : listCursor) {
            if (cursor.GetTemp()) {
                cursor.SetTemp(false);
                break;
            }
        }
    }

    public void TempToDelete() {
        for (int i = 0; i < listCursor.size(); i++) {
            if (listCursor.get(i).GetTemp()) {
                listCursor.remove(i);
                // Giving the number back lets the next generated name reuse the deleted one.
                iIndexCursor--;
                break;
            }
        }
    }
}
