/*
 * Abstract frame base that owns the graph panel and the time-cursor list it shares with that
 * panel, plus references to the goto, name and Excel dialogs. SetCursor keeps a wait counter, so
 * nested wait requests keep the wait cursor shown until each one has been answered by a non-wait
 * call. The goto and Excel dialogs start as null and must be assigned before their Visible methods
 * are called.
 */
package Data;

import java.awt.Cursor;
import java.io.IOException;
import java.util.List;

import javax.swing.JFrame;

public abstract class DataApplet extends JFrame {

    /**
     * Passing this value to SetCursor also sets the wait counter, so the call restores the default
     * cursor at once.
     */
    public static final int DEF_CURSOR = -1; // Означает Cursor.DEFAULT_CURSOR

    private final Graph jPanelGraph;
    /**
     * Always Cursor.DEFAULT_CURSOR; DEF_CURSOR is turned into this value.
     */
    private final int cursorSave = Cursor.DEFAULT_CURSOR;

    public CursorsTime cursors;
    public FrameConfigGoto frameConfigGoto; // Страница диалога открытия файла
    public FrameName frameName; // Диалог введения имени
    public FrameConfigExcel cfgExcel; // Настройка вида таблицы в Excel
    private int iCountWait; // Счетчик ожидания
    public boolean bPublicFullName; // Флаг нужны ли полные имена сигналов в выводе

    public DataApplet() throws IOException {
        super();
        cursors = new CursorsTime();
        frameConfigGoto = null;
        frameName = null;
        cfgExcel = null;
        iCountWait = 0;
        bPublicFullName = true;
        //Создаем панель рисования графиков
        jPanelGraph = new Graph(this); // Панель рисования графиков
        jPanelGraph.setToolTipText("");
        jPanelGraph.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // The panel and this frame share one CursorsTime object, so a change made through either
        // is seen by both.
        jPanelGraph.SetCursors(cursors);
    }

    public void GraphUpdate() {
        jPanelGraph.bRepaint = true;
    }

    // Для доступа к графику
    public final Graph GetGraph() {
        return jPanelGraph;
    }

    public void VisibleFrameConfigGoto() {
        frameConfigGoto.Update();
        frameConfigGoto.setVisible(true);
    }

    public void VisibleFrameConfigExcel() {
        cfgExcel.Update();
        cfgExcel.setVisible(true);
    }

    /**
     * Both bounds come from the graph panel, not from any archive settings.
     */
    public long GetTimeEnd() {
        return jPanelGraph.GetMaxTime();
    }

    public long GetTimeBegin() {
        return jPanelGraph.GetMinTime();
    }

    public List<DataTimeCorrect> GetListTimeCorrect() {
        return null;
    }

    // Устанавливает курсор Cursor.*_CURSOR
    // Если DEF_CURSOR то Cursor.DEFAULT_CURSOR
    public void SetCursor(int cursorNew) {
        // Фиксим состояние вызова WAIT_CURSOR
        if (cursorNew == DEF_CURSOR) {
            // Setting the counter to 1 lets the decrement below reach 0, so the cursor is restored
            // even with several waits pending.
            cursorNew = cursorSave;
            iCountWait = 1;
        }
        if (cursorNew == java.awt.Cursor.WAIT_CURSOR) {
            // The frame and panel switch only on the first wait; later waits just add to the
            // count.
            int cursorCurrent = jPanelGraph.getCursor().getType();
            if (cursorCurrent != java.awt.Cursor.WAIT_CURSOR) {
                setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
                jPanelGraph.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
            }
            iCountWait++;
        } else {
            iCountWait--;
            // Example: two WAIT_CURSOR calls make the count 2. The first non-wait call drops it to
            // 1 and changes nothing, and the second restores the cursor.
            if (iCountWait == 0) {
                // Recover
                if (cursorNew == Cursor.DEFAULT_CURSOR) {
                    jPanelGraph.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
                } else {
                    jPanelGraph.setCursor(new java.awt.Cursor(cursorNew));
                }
                // The frame gets cursorNew too, so frame and panel end with the same cursor.
                setCursor(new java.awt.Cursor(cursorNew));
            }
        }
    }

}
