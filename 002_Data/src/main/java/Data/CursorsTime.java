/*
 * Keeps the ordered list of time cursors and a running counter for the generated names "t1", "t2"
 * and so on. SetTimeTemp sets the time given to cursors added without an explicit time, so it must
 * be called before those AddCursor overloads. A provisional cursor is added with AddCursor(true)
 * and later confirmed by TempToReal or removed by TempToDelete.
 */
package Data;

import java.util.ArrayList;

// Список курсоров
public final class CursorsTime {

    private final ArrayList<CursorTime> listCursor = new ArrayList<>();  // Курсор и его имя
    private long timeTemp;
    /**
     * Next number for generated names; every AddCursor overload increments it, even the ones given
     * a name.
     */
    private int iIndexCursor;

    public CursorsTime() {
        ClearAll();
    }

    public void ClearAll() {
        listCursor.clear();
        timeTemp = 0;
        // Numbering restarts at 1 after clearing.
        iIndexCursor = 1;
    }

    public void AddCursor(String name, long time) {
        listCursor.add(new CursorTime(name, time));
        iIndexCursor++;
    }

    public void AddCursor(String name, long time, boolean bMove) {
        listCursor.add(new CursorTime(name, time, false, bMove));
        iIndexCursor++;
    }

    public void AddCursor(String name) {
        // Uses the stored temporary time; if that time is 0, the cursor's time is 0.
        listCursor.add(new CursorTime(name, timeTemp));
        iIndexCursor++;
    }

    public void AddCursor() {
        // Example: after ClearAll, AddCursor() names the cursor "t1" and leaves the counter at 2.
        listCursor.add(new CursorTime("t" + iIndexCursor, timeTemp));
        iIndexCursor++;
    }

    public void AddCursor(boolean bTemp) {
        listCursor.add(new CursorTime("t" + iIndexCursor, timeTemp, bTemp));
        iIndexCursor++;
    }

    public void DelCursor(int index) {
        if (index >= 0 && index < listCursor.size()) {
            // Fixed cursors (IsMove false) are never removed.
            if (listCursor.get(index).IsMove())
                listCursor.remove(index);
        }
    }

    public void DelCursor(String sName) {
        for(int index = 0; index < listCursor.size(); index++) {
            if (listCursor.get(index).GetName().equals(sName)) {
                // The search stops at the first cursor with that name, even when that cursor is
                // fixed and kept.
                if (listCursor.get(index).IsMove())
                    listCursor.remove(index);
                break;
            }
        }
    }

    public int GetSize() {
        return listCursor.size();
    }

    public CursorTime GetCursor(int index) {
        // An out-of-range index throws IndexOutOfBoundsException from the list.
        return listCursor.get(index);
    }

    public CursorTime GetCursor(String sName) {
        for (CursorTime cursor : listCursor) {
            if (cursor.GetName().equals(sName)) {
                return cursor;
            }
        }
        return null;
    }

    public void TempToReal() {
        for (CursorTime cursor : listCursor) {
            // Only the first provisional cursor is confirmed.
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
                // Giving the number back lets the next generated name reuse it. If AddCursor(true)
                // created "t2" and moved the counter to 3, deleting that cursor returns the
                // counter to 2.
                iIndexCursor--;
                break;
            }
        }
    }

    public void SetTimeTemp(long t) {
        timeTemp = t;
    }
}
