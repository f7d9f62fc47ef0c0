/*
 * Shared helpers for UI tests that drive one ArchivView window, created once and reused, the way a
 * user would. Archives are made by running the recorder source in a separate java process.
 * Components are found by walking all windows and menus and are read or changed only on the event
 * thread through OnEdt. State changes are awaited by polling with WaitFor. Actions that may open
 * modal dialogs are posted with invokeLater so the test thread can go on to answer the dialog.
 */
package Archiv;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import Data.ArrayData;
import Data.CheckBoxElement;
import Data.Graph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Test helpers: one main window as ArchivView.main builds it, archives from the stub recorder,
 * and user actions on Swing components (menus, buttons, dialogs, the real mouse through Robot).
 */
abstract class ArchivTestBase {

    /**
     * Static so that every test shares the window; View starts it on first use.
     */
    static ArchivView view;

    /**
     * main only posts construction to the event thread, so the first call waits until an
     * ArchivView is showing and then keeps it.
     */
    static ArchivView View() throws Exception {
        if (view == null) {
            ArchivView.main(new String[0]);
            WaitFor(() -> Find(null, ArchivView.class, Component::isShowing) != null, "главное окно");
            view = Find(null, ArchivView.class, Component::isShowing);
        }
        return view;
    }

    // Архив от записывающего устройства-заглушки (stubs/Recorder.java)
    static File MakeArchiv(String... args) throws Exception {
        // The recorder source runs in a new JVM from the same java home, with a new temp folder
        // and the extra args. Its path is resolved against the working directory, and a non-zero
        // exit fails the test.
        File dir = Files.createTempDirectory("arc").toFile();
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "../stubs/Recorder.java", dir.getPath()));
        Collections.addAll(cmd, args);
        assertTrue(new ProcessBuilder(cmd).inheritIO().start().waitFor() == 0, "recorder");
        return dir;
    }

    /**
     * Runs the call on the event thread and waits for it; an exception the call throws is rethrown
     * in the caller's thread. invokeAndWait fails when called on the event thread itself, so only
     * test threads may use this.
     */
    static <T> T OnEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception ex) {
                error.set(ex);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    static void WaitFor(BooleanSupplier condition, String sWhat) throws Exception {
        // Checks the condition on the event thread every 50 ms for up to 15 s, then fails the test
        // naming sWhat.
        for (long tEnd = System.currentTimeMillis() + 15000; System.currentTimeMillis() < tEnd; Thread.sleep(50)) {
            if (OnEdt(condition::getAsBoolean)) {
                // One more empty pass through the event queue lets events queued before the
                // condition became true finish before the test goes on.
                OnEdt(() -> null);
                return;
            }
        }
        fail("не дождались: " + sWhat);
    }

    // Компоненты окон (root == null) или контейнера, с пунктами меню
    static <T> List<T> FindAll(Container root, Class<T> cls) {
        // Breadth-first walk: children are appended to the list being walked, so the loop reaches
        // every descendant.
        List<Component> list = new ArrayList<>();
        Collections.addAll(list, root == null ? Window.getWindows() : new Component[] {root});
        List<T> listRes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Component c = list.get(i);
            if (cls.isInstance(c)) {
                listRes.add(cls.cast(c));
            }
            if (c instanceof Container) {
                Collections.addAll(list, ((Container) c).getComponents());
            }
            // Menu items sit in the menu's popup, not among its children, so they are added
            // separately; this lets FindText reach items of a closed menu.
            if (c instanceof javax.swing.JMenu) {
                Collections.addAll(list, ((javax.swing.JMenu) c).getMenuComponents());
            }
        }
        return listRes;
    }

    /**
     * Returns the first match in walk order, or null.
     */
    static <T> T Find(Container root, Class<T> cls, Predicate<T> test) {
        return FindAll(root, cls).stream().filter(test).findFirst().orElse(null);
    }

    static <T extends Component> T FindNamed(Container root, Class<T> cls, String sName) {
        return Find(root, cls, c -> sName.equals(c.getName()));
    }

    static <T extends AbstractButton> T FindText(Container root, Class<T> cls, String sText) {
        return Find(root, cls, c -> sText.equals(c.getText()));
    }

    /**
     * Internal frames live in the main window's desktop pane, so the search starts at its content
     * pane.
     */
    static <T extends JInternalFrame> T Frame(Class<T> cls) throws Exception {
        return OnEdt(() -> Find(view.getContentPane(), cls, f -> true));
    }

    // Пункт меню главного окна (не ждет окончания: пункт может открыть модальный диалог)
    static void Menu(String sText) throws Exception {
        JMenuItem item = OnEdt(() -> FindText(view.getJMenuBar(), JMenuItem.class, sText));
        // Posted and not awaited, because an item that opens a modal file chooser would otherwise
        // block the test thread until the dialog closed.
        SwingUtilities.invokeLater(item::doClick);
    }

    // Кнопки окон проекта откликаются на нажатие мыши
    static void Press(Component c) {
        // Press, release and click with button 1 at (2, 2), a point inside any visible button.
        // They are posted so they run on the event thread in that order.
        SwingUtilities.invokeLater(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
        });
    }

    static JDialog Dialog(Class<?> content) throws Exception {
        // Waits for a showing dialog that contains a component of the given class, then returns
        // that dialog.
        WaitFor(() -> Find(null, JDialog.class, d -> d.isShowing() && Find(d, content, c -> true) != null) != null, "диалог " + content.getSimpleName());
        return OnEdt(() -> Find(null, JDialog.class, d -> d.isShowing() && Find(d, content, c -> true) != null));
    }

    // Закрывает окно сообщения и возвращает его текст
    static String Message() throws Exception {
        // The pane's message object becomes text. Disposing the dialog lets the modal call that
        // opened it return.
        JDialog dialog = Dialog(JOptionPane.class);
        return OnEdt(() -> {
            JOptionPane pane = Find(dialog, JOptionPane.class, p -> true);
            dialog.dispose();
            return String.valueOf(pane.getMessage());
        });
    }

    static void ChooseFile(File file) throws Exception {
        JDialog dialog = Dialog(JFileChooser.class);
        OnEdt(() -> {
            JFileChooser chooser = Find(dialog, JFileChooser.class, c -> true);
            // approveSelection closes the chooser as if Open were pressed, so showOpenDialog
            // returns APPROVE_OPTION with this file.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    static void OpenArchiv(File dir) throws Exception {
        // Menu only posts the click, so ChooseFile waits for the chooser that the click opens.
        View();
        Menu("Открыть архив...");
        ChooseFile(new File(dir, "ms1.xml"));
    }

    // Окно интервала: выбранный режим и Применить
    static void ApplyInterval(String sMode) throws Exception {
        FrameConfigInterval frame = Frame(FrameConfigInterval.class);
        WaitFor(frame::isVisible, "окно интервала");
        OnEdt(() -> {
            // The mode radio button and the Apply button are found by component name.
            FindNamed(frame, javax.swing.JRadioButton.class, sMode).setSelected(true);
            return null;
        });
        Press(FindNamed(frame, javax.swing.JButton.class, "jButtonApply"));
    }

    static void OpenAndRead(File dir) throws Exception {
        OpenArchiv(dir);
        // Waits for five signals, the count this helper expects from the archive it opens.
        ApplyInterval("jRadioButtonTimeLast");
        WaitRead(5);
    }

    // Чтение закончено: дерево и легенда построены
    static void WaitRead(int iCount) throws Exception {
        // Reading counts as finished when the tree has iCount leaves and the legend has one label
        // per visible series; ReadDir builds both on the event thread.
        WaitFor(() -> Leaves().size() == iCount && LegendRows() == Visible().size(), iCount + " сигналов в дереве и легенде");
    }

    /**
     * Collects, depth first, the ArrayData of every tree node whose user object is a
     * CheckBoxElement.
     */
    static List<ArrayData> Leaves() {
        List<ArrayData> list = new ArrayList<>();
        JTree tree = Find(view.jPanelVisibleData, JTree.class, t -> true);
        Collections.list(((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration()).forEach(node -> {
            Object o = ((DefaultMutableTreeNode) node).getUserObject();
            if (o instanceof CheckBoxElement) {
                list.add(((CheckBoxElement) o).ad);
            }
        });
        return list;
    }

    static int LegendRows() {
        // Counts the JLabels inside the legend's scroll pane, one per shown series.
        return FindAll(Find(view.jPanelLegend, JScrollPane.class, s -> true), JLabel.class).size();
    }

    static List<ArrayData> Visible() {
        return view.GetGraph().listArrayDataVisible;
    }

    static ArrayData Series(String sName) {
        return view.GetGraph().listArrayData.stream().filter(ad -> ad.GetName().equals(sName)).findFirst().orElse(null);
    }

    // Настоящая мышь над точкой графика
    static void Mouse(int x, int y, int iButtons) throws Exception {
        // x and y are relative to the graph's position on screen. Two moves ensure a mouse-moved
        // event fires even when the pointer already sits on the target. With iButtons 0 it only
        // hovers; the pauses and the final empty OnEdt let the graph handle the events before
        // returning.
        Graph graph = view.GetGraph();
        Point p = OnEdt(graph::getLocationOnScreen);
        Robot robot = new Robot();
        robot.mouseMove(p.x + x - 3, p.y + y - 3);
        robot.mouseMove(p.x + x, p.y + y);
        robot.waitForIdle();
        Thread.sleep(300);
        if (iButtons != 0) {
            robot.mousePress(iButtons);
            robot.mouseRelease(iButtons);
            robot.waitForIdle();
        }
        Thread.sleep(300);
        OnEdt(() -> null);
    }

    /**
     * Button masks for Robot.mousePress and mouseRelease in Mouse.
     */
    static final int LEFT = InputEvent.BUTTON1_DOWN_MASK;
    static final int RIGHT = InputEvent.BUTTON3_DOWN_MASK;

}
