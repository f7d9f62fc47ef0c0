/*
 * GUI tests of the archive viewer window. Each test builds a new archive with MakeArchiv and opens
 * it. It then drives menus, dialogs, the time axis, the legend and the signal tree through Swing
 * components found by name or text. Finally it checks the loaded series and the graph state.
 * Component changes run on the event thread through OnEdt, while WaitFor polls from the test
 * thread, because reading and repainting finish later. ArchivStart gives the archive's first time
 * in nanoseconds, and intervals are offset from it in whole minutes. FrameMessageText,
 * CloseMessage and ArchivStart are also called by the FTP and view tests.
 */
package Archiv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Data.ArrayData;
import Data.CheckBoxElement;
import Data.CursorTime;
import Data.FrameConfigGoto;
import Data.FrameName;
import Data.Graph;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Robot;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import swingExt.spinner.DateSpinner;

class ArchivViewTest extends ArchivTestBase {

    // Время первой записи архива по его описанию, нс
    static long ArchivStart(File dir) throws Exception {
        // The time attribute of ms1.xml holds milliseconds, and the first match is taken.
        // Multiplying by 1 000 000 gives nanoseconds: time="1500" gives 1 500 000 000 ns.
        Matcher m = Pattern.compile("time=\"(\\d+)\"").matcher(Files.readString(new File(dir, "ms1.xml").toPath()));
        assertTrue(m.find());
        return Long.parseLong(m.group(1)) * 1000000L;
    }

    @Test
    void ReadsLastPeriodWithLegendOfEverySignal() throws Exception {
        OpenAndRead(MakeArchiv());
        // Five series are expected for the generated archive, and more than 50 points each shows
        // that a whole period was read.
        assertEquals(5, Visible().size());
        assertEquals(5, LegendRows(), "TS and analog signals are all in the legend");
        for (ArrayData ad : Visible()) {
            assertTrue(ad.GetLen() > 50, ad.GetName());
        }
        assertEquals(Data.ArrayData.TYPE_BLOB_MINMAX, Series("Hist").GetType());
        assertEquals("В", Series("U").GetUnit());
        assertTrue(Series("U").listArea_NoQuality.GetSize() > 0, "bad quality of U");
        assertTrue(Series("N").listArea_Marker.GetSize() > 0, "marker of N");
        // Exactly one no-data area is expected on the graph of the generated archive.
        assertEquals(1, view.GetGraph().Area_NoData.GetSize(), "lost data");
    }

    @Test
    void ReadsExplicitIntervalReplacingTheFirstRead() throws Exception {
        File dir = MakeArchiv();
        OpenAndRead(dir);
        // Offsets are in nanoseconds: 60 000 000 000 ns is one minute, so the interval runs from 3
        // to 5 minutes after the archive start.
        long lBegin = ArchivStart(dir) + 3 * 60000000000L;
        long lEnd = lBegin + 2 * 60000000000L;
        Menu("Интервал...");
        FrameConfigInterval frame = Frame(FrameConfigInterval.class);
        WaitFor(frame::isVisible, "окно интервала");
        // Time-difference mode is used with both ends taken from the spinners. The spinners take
        // milliseconds, so the nanosecond values are divided by 1 000 000.
        OnEdt(() -> {
            FindNamed(frame, JRadioButton.class, "jRadioButtonTimeDiff").setSelected(true);
            FindNamed(frame, JRadioButton.class, "jRadioButtonFirstSelect").setSelected(true);
            FindNamed(frame, JRadioButton.class, "jRadioButtonEndSelect").setSelected(true);
            Find(FindNamed(frame, JPanel.class, "jPanelBegin"), DateSpinner.class, s -> true).setValue(new Date(lBegin / 1000000L));
            Find(FindNamed(frame, JPanel.class, "jPanelEnd"), DateSpinner.class, s -> true).setValue(new Date(lEnd / 1000000L));
            return null;
        });
        // The root and its first child are taken before Apply, so that the reference comparison
        // below can tell the rebuilt tree from the one of the first read.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) Find(view.jPanelVisibleData, JTree.class, t -> true).getModel().getRoot();
        Object oldArc = root.getFirstChild();
        Press(FindNamed(frame, JButton.class, "jButtonApply"));
        // Дерево строится заново в конце чтения, после всех данных
        WaitFor(() -> root.getChildCount() > 0 && root.getFirstChild() != oldArc, "дерево после второго чтения");
        // Waits until U holds points but fewer than 130, which bounds it to about the two-minute
        // interval.
        WaitFor(() -> Series("U").GetLen() > 0 && Series("U").GetLen() < 130, "U за 2 минуты");
        WaitRead(5);
        assertEquals(5, view.GetGraph().listArrayData.size());
        for (ArrayData ad : Visible()) {
            // Every visible series must start exactly at the chosen begin and end no later than
            // the chosen end.
            assertEquals(lBegin, ad.GetDataXMin(), ad.GetName());
            assertTrue(ad.GetDataXMax() <= lEnd, ad.GetName());
        }
    }

    @Test
    void RejectsIntervalWithBeginAfterEnd() throws Exception {
        File dir = MakeArchiv();
        OpenArchiv(dir);
        FrameConfigInterval frame = Frame(FrameConfigInterval.class);
        WaitFor(frame::isVisible, "окно интервала");
        OnEdt(() -> {
            FindNamed(frame, JRadioButton.class, "jRadioButtonFirstSelect").setSelected(true);
            // Begin is set 60 000 ms past the current clock. Apply must refuse it with the
            // begin-after-end message, keep the window open and load nothing.
            Find(FindNamed(frame, JPanel.class, "jPanelBegin"), DateSpinner.class, s -> true).setValue(new Date(System.currentTimeMillis() + 60000));
            return null;
        });
        ApplyInterval("jRadioButtonTimeDiff");
        assertEquals("Время начала больше времени окончания!", Message());
        assertTrue(OnEdt(frame::isVisible));
        assertTrue(view.GetGraph().listArrayData.isEmpty());
    }

    @Test
    void GoesToTime() throws Exception {
        File dir = MakeArchiv();
        OpenAndRead(dir);
        long lTime = ArchivStart(dir) + 2 * 60000000000L;
        Menu("Перейти на время...");
        FrameConfigGoto frame = Frame(FrameConfigGoto.class);
        WaitFor(frame::isVisible, "окно перехода");
        OnEdt(() -> {
            Find(frame, DateSpinner.class, s -> true).setValue(new Date(lTime / 1000000L));
            FindText(frame, JButton.class, "Применить").doClick();
            return null;
        });
        Graph graph = view.GetGraph();
        // Halving each bound before adding keeps the sum within long range. The centre must match
        // the target within 1 000 000 ns, one millisecond, which is the resolution of the
        // spinner's Date.
        long lMiddle = graph.axisTime.GetMinTime() / 2 + graph.axisTime.GetMaxTime() / 2;
        assertTrue(Math.abs(lMiddle - lTime) < 1000000L, "centre " + lMiddle + " vs " + lTime);
        assertFalse(OnEdt(frame::isVisible));
    }

    @Test
    void AddsTimeCursorFromPopupAndRenamesIt() throws Exception {
        OpenAndRead(MakeArchiv());
        Graph graph = view.GetGraph();
        // This is the middle of the time axis. A left click 8 pixels above the graph's bottom
        // opens the cursor popup there.
        int iX = OnEdt(() -> graph.axisTime.GetX0() + graph.axisTime.GetWidth() / 2);
        Mouse(iX, OnEdt(graph::getHeight) - 8, LEFT);
        WaitFor(() -> Find(null, JPopupMenu.class, JPopupMenu::isShowing) != null, "меню курсора");
        JMenuItem item = OnEdt(() -> FindText(Find(null, JPopupMenu.class, JPopupMenu::isShowing), JMenuItem.class, "Добавить курсор"));
        Press(item);
        // Waits both for the cursor and for the popup to close, so that later mouse events do not
        // land on the menu.
        WaitFor(() -> graph.axisTime.cursorsTime.GetSize() == 1 && Find(null, JPopupMenu.class, JPopupMenu::isShowing) == null, "курсор");
        CursorTime cursor = graph.axisTime.cursorsTime.GetCursor(0);
        // A cursor added from the menu is permanent and gets the first default name t1.
        assertFalse(cursor.GetTemp());
        assertEquals("t1", cursor.GetName());

        // x0 is set once the cursor is painted. Right-clicking on it at half height opens the name
        // window.
        WaitFor(() -> cursor.x0 > 0, "курсор нарисован");
        Mouse(cursor.x0, OnEdt(graph::getHeight) / 2, RIGHT);
        FrameName frameName = Frame(FrameName.class);
        WaitFor(frameName::isVisible, "окно имени");
        OnEdt(() -> {
            Find(frameName, JTextField.class, f -> true).setText("Пуск");
            return null;
        });
        Press(FindNamed(frameName, JButton.class, "jButtonApply"));
        WaitFor(() -> "Пуск".equals(cursor.GetName()), "новое имя курсора");
    }

    @Test
    void ChangesColourFromLegend() throws Exception {
        OpenAndRead(MakeArchiv());
        // A signal's legend row is a text field named after the signal, and pressing it opens a
        // colour chooser dialog.
        JTextField field = OnEdt(() -> FindNamed(view.jPanelLegend, JTextField.class, "U"));
        Press(field);
        JDialog dialog = Dialog(JColorChooser.class);
        Color color = new Color(10, 200, 30);
        OnEdt(() -> {
            Find(dialog, JColorChooser.class, c -> true).setColor(color);
            // The dialog's default button confirms the choice. The series colour is checked at
            // once, but the legend background only after a wait.
            dialog.getRootPane().getDefaultButton().doClick();
            return null;
        });
        assertEquals(color, Series("U").GetColor());
        WaitFor(() -> color.equals(field.getBackground()), "цвет в легенде");
    }

    @Test
    void HidesInTreeThenSelectsAllNoneInvert() throws Exception {
        OpenAndRead(MakeArchiv());
        JTree tree = OnEdt(() -> Find(view.jPanelVisibleData, JTree.class, t -> true));
        ArrayData ad = Series("U");
        // Expands every row, re-reading the row count because expanding adds rows. It then sends a
        // synthetic left click 5 pixels from the left of the row holding U's check box element,
        // which toggles U's visibility. It must run on the event thread.
        Runnable clickU = () -> {
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            for (int i = 0; i < tree.getRowCount(); i++) {
                Object o = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
                if (o instanceof CheckBoxElement && ((CheckBoxElement) o).ad == ad) {
                    java.awt.Rectangle r = tree.getRowBounds(i);
                    tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED,
                            System.currentTimeMillis(), 0, r.x + 5, r.y + r.height / 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
                }
            }
        };
        OnEdt(() -> {
            clickU.run();
            return null;
        });
        assertFalse(ad.IsVisible());
        // Hiding U drops it from the visible list and, after a repaint, from the legend.
        assertEquals(4, Visible().size());
        WaitFor(() -> LegendRows() == 4, "легенда без U");

        // CmdCheckAll shows all five series, and a further click on U still toggles it off.
        Press(FindNamed(view.jPanelVisibleData, JButton.class, "CmdCheckAll"));
        WaitFor(() -> Visible().size() == 5, "выбрать все");
        OnEdt(() -> {
            clickU.run();
            return null;
        });
        assertFalse(ad.IsVisible(), "a click after 'select all' hides U again");
        // CmdReCheckAll clears every series, and CmdCheckRevers inverts that empty selection back
        // to all five.
        Press(FindNamed(view.jPanelVisibleData, JButton.class, "CmdReCheckAll"));
        WaitFor(() -> Visible().isEmpty(), "снять все");
        Press(FindNamed(view.jPanelVisibleData, JButton.class, "CmdCheckRevers"));
        WaitFor(() -> Visible().size() == 5, "инвертировать");
    }

    @Test
    void ReportsUnreadableArchives() throws Exception {
        OpenAndRead(MakeArchiv());
        int iColorU = Series("U").GetColor().getRGB();
        Robot robot = new Robot();
        Rectangle rect = OnEdt(() -> new Rectangle(view.GetGraph().getLocationOnScreen(), view.GetGraph().getSize()));
        // A curve counts as drawn while any pixel of a screen capture of the graph equals U's
        // colour.
        BooleanSupplier drawsU = () -> IntStream.of(robot.createScreenCapture(rect).getRGB(0, 0, rect.width, rect.height, null, 0, rect.width))
                .anyMatch(iRGB -> iRGB == iColorU);
        WaitFor(drawsU, "кривая U на экране");
        File dirBadRecord = MakeArchiv();
        // Ten zero bytes appended to 5.dat leave an incomplete trailing record.
        try (FileOutputStream out = new FileOutputStream(new File(dirBadRecord, "5.dat"), true)) {
            out.write(new byte[10]);
        }
        OpenArchiv(dirBadRecord);
        // The error names the file and no interval window appears. Once the message is closed, the
        // graph must stop showing the previous archive's U curve.
        WaitFor(() -> FrameMessageText().contains("неполная запись в файле 5.dat"), "сообщение о неполной записи");
        assertFalse(OnEdt(Frame(FrameConfigInterval.class)::isVisible));
        CloseMessage();
        WaitFor(() -> !drawsU.getAsBoolean(), "график без кривых прежнего архива");

        File dirNoXML = MakeArchiv();
        // Without ms1.xml the open is tried for the last period. The message names the missing
        // file and nothing is loaded.
        Files.delete(new File(dirNoXML, "ms1.xml").toPath());
        OpenArchiv(dirNoXML);
        ApplyInterval("jRadioButtonTimeLast");
        WaitFor(() -> FrameMessageText().contains("ms1.xml"), "сообщение о нет XML");
        assertTrue(view.GetGraph().listArrayData.isEmpty());
        CloseMessage();
    }

    /**
     * Returns the text of the message frame in the content pane, or an empty string while it is
     * hidden. This keeps contains checks inside WaitFor false until the frame shows.
     */
    static String FrameMessageText() {
        FrameMessage frame = Find(view.getContentPane(), FrameMessage.class, f -> true);
        return frame.isVisible() ? Find(frame, JTextPane.class, p -> true).getText() : "";
    }

    static void CloseMessage() throws Exception {
        OnEdt(() -> {
            // The frame is hidden on the event thread so that the next step starts without it.
            Find(view.getContentPane(), FrameMessage.class, f -> true).setVisible(false);
            return null;
        });
    }
}
