/*
 * Main window for browsing recorded archives. It keeps the current set of archives in
 * m_ConfigArcs, reads each archive's XML description once into a list of graph series, and fills
 * those series from numbered .dat record files on disk or over FTP. Opening an archive or a view
 * replaces the set through SetConfigArcs. OpenInterval scans every record to find the time range
 * for the interval window, which does the reading. ReadDir reads files off the event thread and
 * hands axis, tree and message work back to it with invokeLater. In trend mode a timer calls
 * ReadTrend each second under the same lock as SetRunTrend.
 */
package Archiv;

import Data.ArrayData;
import Data.Axis;
import Data.ConfigArc;
import Data.ConfigArcs;
import Data.ConfigColor;
import Data.ConfigCursor;
import Data.DB_Cell;
import Data.DataApplet;
import Data.Data_2;
import Data.FileFilter;
import Data.FrameBLOB_MIN_MAX;
import Data.FrameConfigExcel;
import Data.FrameConfigGoto;
import Data.FrameLegendData;
import Data.FrameName;
import Data.FrameNewColor;
import Data.FrameVisibleData;
import Data.Graph;
import FTP.FileFTP;
import Tools.GeneralLib;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.net.ftp.FTPClient;
import org.xml.sax.SAXException;

/**
 * Главное окно просмотра архивов: график, легенда, дерево сигналов, меню. Архивы читаются из
 * папки или по FTP: описание (XML) и файлы данных <номер>.dat.
 */
public class ArchivView extends DataApplet {

    /**
     * Archives currently shown, together with the shared load interval, trend mode, view colours
     * and cursors. SetConfigArcs replaces it as a whole, and its ConfigArc entries are the keys of
     * m_mapArcData.
     */
    public ConfigArcs m_ConfigArcs = new ConfigArcs();
    public ConfigGraph configGraph;
    public String nameConfigGraph = "";
    /**
     * Folder the file choosers open in. It is taken from the last opened archive or view file and
     * is shown in archive error messages.
     */
    public String m_sArchivDir = "";
    public FrameVisibleData jPanelVisibleData;
    public FrameLegendData jPanelLegend;

    private final FrameConfigInterval frameConfigInterval;
    private final FrameMessage frameMessage;
    // Сигналы каждого архива в порядке его ячеек
    private final HashMap<ConfigArc, ArrayList<ArrayData>> m_mapArcData = new HashMap<>();
    // Цвета и курсоры вида применяются после первого чтения его архивов
    private boolean m_bViewApply = false;
    /**
     * Non-null only while trend mode runs. It is read and written only inside the synchronized
     * SetRunTrend and ReadTrend.
     */
    private java.util.Timer m_timerTrend = null;

    // Одна запись файла данных; false - закончить чтение
    private interface RecordReader {
        /**
         * The arguments are one decoded record: time in nanoseconds, signal AID, raw quality word,
         * value, and the BLOB bytes, or null when the record has none. Returning false makes
         * ReadRecords stop the whole archive, not just the current file.
         */
        boolean Record(long lTimeNS, int iAID, int iQuality, double fValue, byte[] cBLOB) throws IOException;
    }

    /**
     * Creates the side panels and the hidden settings frames, then attaches the legend, tree, name
     * and BLOB min/max frames to the Graph so it can update them.
     */
    public ArchivView() throws IOException {
        super();
        setTitle("Просмотр архива");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        configGraph = new ConfigGraph(this);
        FrameNewColor frameNewColor = new FrameNewColor(this);
        jPanelLegend = new FrameLegendData(this, frameNewColor);
        jPanelVisibleData = new FrameVisibleData(this, frameNewColor);
        frameConfigInterval = new FrameConfigInterval(this);
        frameMessage = new FrameMessage();
        frameConfigGoto = new FrameConfigGoto(this);
        frameName = new FrameName();
        cfgExcel = new FrameConfigExcel(this);
        Graph graph = GetGraph();
        graph.SetFrameName(frameName);
        graph.SetLegendData(jPanelLegend);
        graph.SetVisibleData(jPanelVisibleData);
        graph.SetFrameBLOB_MinMax(new FrameBLOB_MIN_MAX(this));

        JSplitPane jSplitPaneData = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jPanelLegend, jPanelVisibleData);
        jSplitPaneData.setResizeWeight(0.5);
        jSplitPaneData.setPreferredSize(new Dimension(340, 600));
        // A weight of 1 gives all extra width on resize to the graph, so the data panels keep
        // their preferred 340 px. The weight of 0.5 above splits height evenly between legend and
        // tree.
        JSplitPane jSplitPaneMain = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(graph), jSplitPaneData);
        jSplitPaneMain.setResizeWeight(1);
        // Окна настроек открываются над графиком внутри главного окна
        JDesktopPane jDesktopPane = new JDesktopPane();
        // JDesktopPane has no layout manager, so the split pane sits on the frame-content layer
        // below the internal frames. The listener below resizes it by hand to fill the pane;
        // without it the split pane would keep zero size.
        jDesktopPane.add(jSplitPaneMain, JLayeredPane.FRAME_CONTENT_LAYER);
        jDesktopPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                jSplitPaneMain.setBounds(0, 0, jDesktopPane.getWidth(), jDesktopPane.getHeight());
                jSplitPaneMain.validate();
            }
        });
        // Each settings frame starts hidden at the same offset and is shown later by its menu item
        // or by OpenInterval.
        for (JInternalFrame frame : new JInternalFrame[] {frameConfigInterval, frameConfigGoto, cfgExcel, frameName, frameMessage}) {
            frame.setVisible(false);
            frame.setLocation(80, 60);
            jDesktopPane.add(frame);
        }
        setContentPane(jDesktopPane);
        setJMenuBar(CreateMenu());
        setSize(1200, 800);
        setLocationRelativeTo(null);
    }

    private JMenuBar CreateMenu() {
        JMenu jMenuFile = new JMenu("Файл");
        AddMenuItem(jMenuFile, "Открыть архив...", evt -> OpenArchivDisk());
        AddMenuItem(jMenuFile, "Открыть по FTP...", evt -> FileFTP.OpenFTP(this));
        AddMenuItem(jMenuFile, "Открыть вид...", evt -> OpenView());
        jMenuFile.addSeparator();
        AddMenuItem(jMenuFile, "Сохранить в Excel...", evt -> VisibleFrameConfigExcel());
        // Comtrade export reuses the Excel settings frame, switched to the Comtrade file type
        // before it is shown.
        AddMenuItem(jMenuFile, "Сохранить в Comtrade...", evt -> {
            cfgExcel.Update(FrameConfigExcel.TYPE_FILE_COMTRADE);
            cfgExcel.setVisible(true);
        });
        jMenuFile.addSeparator();
        AddMenuItem(jMenuFile, "Выход", evt -> System.exit(0));

        JMenu jMenuView = new JMenu("Вид");
        AddMenuItem(jMenuView, "Интервал...", evt -> OpenInterval());
        AddMenuItem(jMenuView, "Перейти на время...", evt -> VisibleFrameConfigGoto());
        AddMenuItem(jMenuView, "Автомасштаб", evt -> GetGraph().AutoScaleXY());
        JCheckBoxMenuItem jMenuItemZero = new JCheckBoxMenuItem("Показывать ноль");
        jMenuItemZero.addActionListener(evt -> GetGraph().SetViewZero(jMenuItemZero.isSelected()));
        jMenuView.add(jMenuItemZero);
        JCheckBoxMenuItem jMenuItemFullName = new JCheckBoxMenuItem("Полные имена", bPublicFullName);
        // The legend and the tree read the full-name flag, so both are rebuilt right after it
        // changes.
        jMenuItemFullName.addActionListener(evt -> {
            bPublicFullName = jMenuItemFullName.isSelected();
            jPanelLegend.UpdateData();
            jPanelVisibleData.UpdateData();
        });
        jMenuView.add(jMenuItemFullName);

        JMenuBar jMenuBar = new JMenuBar();
        jMenuBar.add(jMenuFile);
        jMenuBar.add(jMenuView);
        return jMenuBar;
    }

    private static void AddMenuItem(JMenu jMenu, String sText, ActionListener listener) {
        JMenuItem jMenuItem = new JMenuItem(sText);
        jMenuItem.addActionListener(listener);
        jMenu.add(jMenuItem);
    }

    /**
     * The chooser offers only files matching the ms1.xml filter. The chosen path becomes a disk
     * ConfigArc, and a cancelled dialog changes nothing.
     */
    private void OpenArchivDisk() {
        JFileChooser jFileChooser = new JFileChooser(m_sArchivDir);
        jFileChooser.setFileFilter(new FileFilter("ms1.xml", "Архив (ms1.xml)"));
        if (jFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            ConfigArc configArc = new ConfigArc();
            configArc.SetURI_Disk(jFileChooser.getSelectedFile().getPath());
            OpenArchiv(configArc);
        }
    }

    // Архив становится единственным; его границы идут в окно выбора интервала, которое и читает данные
    public void OpenArchiv(ConfigArc configArc) {
        // SetConfigArcs stops the trend and clears the old series before the new set is installed.
        // The folder is set before OpenInterval so that its error message names the right folder.
        ConfigArcs configArcs = new ConfigArcs();
        configArcs.AddConfigArc(configArc);
        SetConfigArcs(configArcs);
        m_sArchivDir = ArcDir(configArc);
        OpenInterval();
    }

    private void OpenView() {
        JFileChooser jFileChooser = new JFileChooser(m_sArchivDir);
        if (jFileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // The view file is parsed into a complete ConfigArcs. On a parse error only the message is
        // shown: the current archives stay, because state changes only after a successful parse.
        ParserXML_ConfigView parser = new ParserXML_ConfigView();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(jFileChooser.getSelectedFile(), parser);
        } catch (IOException | SAXException | ParserConfigurationException ex) {
            frameMessage.SetMessage("Ошибка чтения вида", jFileChooser.getSelectedFile() + ":\n" + ex);
            return;
        }
        SetConfigArcs(parser.GetResult());
        m_sArchivDir = jFileChooser.getSelectedFile().getParent();
        // The flag is set after the new set is installed, so the very next ReadDir applies the
        // view's colours and cursors. Unlike OpenArchiv, there is no time scan here; the interval
        // window reads at once.
        m_bViewApply = true;
        frameConfigInterval.ReadDir();
    }

    // Новый набор архивов заменяет прежний вместе с его сигналами
    private void SetConfigArcs(ConfigArcs configArcs) {
        // The trend timer stops first so that no tick reads the old archives while their series
        // are being cleared.
        SetRunTrend(false);
        GetGraph().ClearAll();
        GraphUpdate();
        jPanelVisibleData.Clear();
        m_mapArcData.clear();
        m_ConfigArcs = configArcs;
    }

    private void OpenInterval() {
        // Index 0 holds the minimum and index 1 the maximum; an array lets the lambda change them.
        // Example: records at 300, 100 and 250 give {100, 300}.
        long[] lTimeBounds = {Long.MAX_VALUE, Long.MIN_VALUE};
        try {
            for (int i = 0; i < m_ConfigArcs.GetSize(); i++) {
                ReadRecords(m_ConfigArcs.GetConfigArc(i), false, (lTimeNS, iAID, iQuality, fValue, cBLOB) -> {
                    lTimeBounds[0] = Math.min(lTimeBounds[0], lTimeNS);
                    lTimeBounds[1] = Math.max(lTimeBounds[1], lTimeNS);
                    return true;
                });
            }
            // With no records the bounds stay at MAX_VALUE and MIN_VALUE, so min > max marks an
            // empty archive set. This includes an empty m_ConfigArcs.
            if (lTimeBounds[0] > lTimeBounds[1]) {
                throw new IOException("в архиве нет данных");
            }
        } catch (IOException | RuntimeException ex) {
            frameMessage.SetMessage("Ошибка чтения архива", m_sArchivDir + ":\n" + ex);
            return;
        }
        frameConfigInterval.Update(lTimeBounds[0], lTimeBounds[1]);
        frameConfigInterval.setVisible(true);
    }

    /**
     * Читает все архивы m_ConfigArcs за интервал m_ConfigArcs (или целиком) заново; вызывается не
     * из потока событий.
     */
    public void ReadDir() throws InterruptedException {
        Graph graph = GetGraph();
        // Without a load interval the range is 0 to Long.MAX_VALUE, so every record is read.
        boolean bLoadTime = m_ConfigArcs.IsLoadTime();
        long lTimeBegin = bLoadTime ? m_ConfigArcs.GetLoadTimeBegin() : 0;
        long lTimeEnd = bLoadTime ? m_ConfigArcs.GetLoadTimeEnd() : Long.MAX_VALUE;
        // The flag is copied and cleared at once, so only this read applies the view's colours and
        // cursors; later reads of the same set do not.
        boolean bViewApply = m_bViewApply;
        m_bViewApply = false;
        graph.ClearDataAll();
        StringBuilder sError = new StringBuilder();
        // Each archive is read in its own try block. A failure is added to sError and the other
        // archives are still read. Records go in unsorted; each series is trimmed, sorted and
        // given its quality and marker areas only after its whole archive has been read.
        for (int i = 0; i < m_ConfigArcs.GetSize(); i++) {
            ConfigArc configArc = m_ConfigArcs.GetConfigArc(i);
            try {
                ArrayList<ArrayData> listArcData = CreateArcData(configArc);
                listArcData.forEach(ad -> ad.SliceBegin(lTimeBegin));
                ReadArcData(configArc, listArcData, false, lTimeEnd);
                listArcData.forEach(ad -> {
                    ad.SliceEnd();
                    ad.Sorting();
                    ad.SetAreasNoQuality();
                    ad.SetAreasMarker();
                });
            } catch (IOException | SAXException | ParserConfigurationException | RuntimeException ex) {
                sError.append(ArcPath(configArc)).append(":\n").append(ex).append('\n');
            }
        }
        // bViewApply is part of the loop condition, so the loop runs only on the first read after
        // OpenView. Each view colour entry is matched to series by UID and sets the colour and
        // visibility of every match.
        for (int i = 0; bViewApply && i < m_ConfigArcs.GetSizeColor(); i++) {
            ConfigColor configColor = m_ConfigArcs.GetColor(i);
            for (ArrayData ad : graph.listArrayData) {
                if (ad.GetUID() == configColor.m_iUID) {
                    ad.SetColor(new Color(configColor.m_iColor));
                    ad.SetVisible(configColor.m_bVisible);
                }
            }
        }
        graph.CreateArrayDataVisible();
        // Creating axes, scaling, and updating the tree and messages all touch Swing components,
        // so this runs on the event thread after reading has finished.
        SwingUtilities.invokeLater(() -> {
            // Оси значений строятся по видимым сигналам до масштабирования
            graph.CreateAxis();
            graph.AutoScaleXY();
            jPanelVisibleData.Clear();
            // An archive that failed before its series were created has no map entry and gets no
            // tree node.
            for (int i = 0; i < m_ConfigArcs.GetSize(); i++) {
                ArrayList<ArrayData> listArcData = m_mapArcData.get(m_ConfigArcs.GetConfigArc(i));
                if (listArcData != null) {
                    DefaultMutableTreeNode treeArc = jPanelVisibleData.AddArchiv(m_ConfigArcs.GetArcName(i));
                    listArcData.forEach(ad -> jPanelVisibleData.AddArc(treeArc, ad));
                }
            }
            if (bViewApply) {
                ApplyViewCursors();
            }
            if (sError.length() > 0) {
                frameMessage.SetMessage("Ошибка чтения архива", sError.toString());
            }
        });
    }

    // Курсоры вида: ось "time" - время в нс, иначе единица оси значений и значение на ней
    private void ApplyViewCursors() {
        // Axes are rebuilt first so that value cursors find the axes of the current visible
        // series. A cursor value is parsed as a long for the time axis and as a double for every
        // value axis whose unit string equals the cursor's axis name.
        Graph graph = GetGraph();
        graph.CreateAxis();
        for (int i = 0; i < m_ConfigArcs.GetSizeCursor(); i++) {
            ConfigCursor configCursor = m_ConfigArcs.GetCursor(i);
            if (configCursor.m_sAxis.equals("time")) {
                graph.axisTime.cursorsTime.AddCursor(configCursor.m_sName, Long.parseLong(configCursor.m_sValue));
            }
            for (Axis axis : graph.listAxis) {
                if (axis.sArrayDataUnit.equals(configCursor.m_sAxis)) {
                    axis.cursorsValue.AddCursor(configCursor.m_sName, Double.parseDouble(configCursor.m_sValue), axis.sArrayDataUnit);
                }
            }
        }
        GraphUpdate();
    }

    // Описание архива (XML) и его сигналы создаются один раз, при первом чтении архива
    private ArrayList<ArrayData> CreateArcData(ConfigArc configArc) throws IOException, SAXException, ParserConfigurationException {
        // Cache hit: a ConfigArc read before keeps its series. Rereads refill the same ArrayData
        // objects, and colours already set on them remain.
        ArrayList<ArrayData> listArcData = m_mapArcData.get(configArc);
        if (listArcData != null) {
            return listArcData;
        }
        // The description is parsed only while the ConfigArc has no cells. After parsing, each
        // cell's AID is mapped to its index so that records reach the matching series.
        if (configArc.GetSize() == 0) {
            ParserXML_ConfigArc parser = new ParserXML_ConfigArc();
            parser.m_ConfigArc = configArc;
            SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(ReadFile(configArc, configArc.GetPath())), parser);
            for (int i = 0; i < configArc.GetSize(); i++) {
                configArc.AddAID(configArc.GetCell(i).m_iAID, i);
            }
        }
        Graph graph = GetGraph();
        listArcData = new ArrayList<>();
        for (int i = 0; i < configArc.GetSize(); i++) {
            DB_Cell cell = configArc.GetCell(i);
            ArrayData ad = graph.SetGraphParam(ArcPath(configArc), cell.m_sName, "", cell.m_sNameFull, false);
            ad.SetType(cell.m_iType);
            ad.SetUnit(cell.m_sUnit);
            // The palette colour depends on the series' position among all graph series. Example:
            // the 7th series (index 6) with a 5-colour palette gets colour 1.
            ad.SetColor(GeneralLib.listGraphColor[graph.listArrayData.indexOf(ad) % GeneralLib.listGraphColor.length]);
            listArcData.add(ad);
        }
        m_mapArcData.put(configArc, listArcData);
        return listArcData;
    }

    // Записи архива в его сигналы: при чтении - без сортировки до lTimeEnd, в тренде - только новее последней точки
    private void ReadArcData(ConfigArc configArc, ArrayList<ArrayData> listArcData, boolean bTrend, long lTimeEnd) throws IOException {
        Graph graph = GetGraph();
        // Time of the previous record across all signals of this archive, kept in an array so the
        // lambda can change it; 0 means there is none yet.
        long[] lTimePrev = {0};
        ReadRecords(configArc, bTrend, (lTimeNS, iAID, iQuality, fValue, cBLOB) -> {
            // Returning false ends the read of this archive at the first record past lTimeEnd,
            // later files included.
            if (lTimeNS > lTimeEnd) {
                return false;
            }
            int iIndex = configArc.AIDtoIndex(iAID);
            // An AID missing from the description aborts the whole archive with an IOException.
            if (iIndex < 0) {
                throw new IOException("неизвестный AID " + iAID);
            }
            ArrayData ad = listArcData.get(iIndex);
            // In trend mode only records newer than the series' last point are added, so records
            // already loaded are not added twice.
            if (bTrend && lTimeNS <= ad.GetDataXMax()) {
                return true;
            }
            // Потеря данных: промежуток от предыдущей записи
            if (Data_2.IsLostDataFromQuality(iQuality) && lTimePrev[0] > 0) {
                graph.Area_NoData.AddArea(lTimePrev[0], lTimeNS);
            }
            lTimePrev[0] = lTimeNS;
            // The FIRST_ARCDATA bit is passed as a separate flag, and only the bits in
            // MASK_QUALITY are stored as the quality.
            boolean bFirstEvent = (iQuality & Data_2.FIRST_ARCDATA) != 0;
            // Trend records go straight into the sorted series and update its areas at once. A
            // full read appends them unsorted and leaves sorting and areas to ReadDir.
            if (bTrend) {
                ad.AddData(lTimeNS, fValue, cBLOB, iQuality & DB_Cell.MASK_QUALITY, bFirstEvent);
                ad.AddAreaNoQuality();
                ad.AddAreaMarker();
            } else {
                ad.AddDataNoSorting(new Data_2(lTimeNS, fValue, cBLOB, iQuality & DB_Cell.MASK_QUALITY, bFirstEvent));
            }
            return true;
        });
    }

    // Записи файлов данных по возрастанию номера; bTrend - пропускать уже пройденные файлы
    private void ReadRecords(ConfigArc configArc, boolean bTrend, RecordReader reader) throws IOException {
        // Files come in ascending numeric order. In trend mode only files for which IsReadFile is
        // true are opened.
        for (int iFile : ListDataFiles(configArc)) {
            if (bTrend && !configArc.IsReadFile(iFile)) {
                continue;
            }
            // Each file is read whole and decoded little-endian with absolute gets. The buffer
            // position never moves, so iPos alone tracks where each record starts.
            ByteBuffer bb = ByteBuffer.wrap(ReadFile(configArc, ArcDir(configArc) + "/" + iFile + ".dat")).order(ByteOrder.LITTLE_ENDIAN);
            for (int iPos = 0; iPos < bb.limit(); ) {
                int iLen = DB_Cell.LEN_EVENT;
                // The record length depends on the MASK_BLOB bit of the quality int at offset 12.
                // That bit is checked only when a full short record remains; otherwise the length
                // check below rejects the tail.
                if (bb.limit() - iPos >= iLen && (bb.getInt(iPos + 12) & DB_Cell.MASK_BLOB) != 0) {
                    iLen = DB_Cell.LEN_EVENT_BLOB;
                }
                // A truncated last record fails the whole archive instead of being dropped.
                if (bb.limit() - iPos < iLen) {
                    throw new IOException("неполная запись в файле " + iFile + ".dat");
                }
                byte[] cBLOB = null;
                if (iLen == DB_Cell.LEN_EVENT_BLOB) {
                    // The BLOB is the 68 bytes starting at offset 24, right after the value double
                    // at offset 16.
                    cBLOB = new byte[68];
                    bb.get(iPos + 24, cBLOB);
                }
                // Fields from the record start: time as a long at 0, AID as an int at 8, quality
                // as an int at 12, value as a double at 16.
                if (!reader.Record(bb.getLong(iPos), bb.getInt(iPos + 8), bb.getInt(iPos + 12), bb.getDouble(iPos + 16), cBLOB)) {
                    return;
                }
                iPos += iLen;
            }
        }
    }

    // Номера файлов <номер>.dat в папке архива по возрастанию
    private static List<Integer> ListDataFiles(ConfigArc configArc) throws IOException {
        String[] listName;
        // For FTP, a short-lived connection lists the folder and is closed even if listing throws.
        if (configArc.IsFTP()) {
            FTPClient ftp = ConnectFTP(configArc);
            try {
                listName = ftp.listNames(ArcDir(configArc));
            } finally {
                ftp.disconnect();
            }
        } else {
            listName = new File(ArcDir(configArc)).list();
        }
        // File.list returns null when the folder is missing or unreadable, and FTPClient.listNames
        // returns null when no listing is obtained. Both cases become the same IOException.
        if (listName == null) {
            throw new IOException("нет папки архива " + ArcDir(configArc));
        }
        List<Integer> listFile = new ArrayList<>();
        for (String sName : listName) {
            // FTP listings may include a path, so only the part after the last slash is checked.
            sName = sName.substring(sName.lastIndexOf('/') + 1);
            // Only names made of digits plus .dat count. Example: "12.dat" gives 12, while
            // "a12.dat" and "12.dat.bak" are skipped.
            if (sName.matches("\\d+\\.dat")) {
                listFile.add(Integer.valueOf(sName.substring(0, sName.length() - 4)));
            }
        }
        // A numeric sort puts 2 before 10, which a string sort of the names would not.
        Collections.sort(listFile);
        return listFile;
    }

    // Файл архива целиком: с диска или по FTP
    private static byte[] ReadFile(ConfigArc configArc, String sPath) throws IOException {
        // Disk paths are read directly. FTP reads open a new connection for each file and close it
        // in finally.
        if (!configArc.IsFTP()) {
            return Files.readAllBytes(Paths.get(sPath));
        }
        FTPClient ftp = ConnectFTP(configArc);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // retrieveFile reports failure by returning false, so the server's reply text goes
            // into the exception.
            if (!ftp.retrieveFile(sPath, out)) {
                throw new IOException("нет файла " + sPath + " на FTP: " + ftp.getReplyString().trim());
            }
            return out.toByteArray();
        } finally {
            ftp.disconnect();
        }
    }

    /**
     * The caller owns the returned connection and must disconnect it. A refused login disconnects
     * here before throwing.
     */
    private static FTPClient ConnectFTP(ConfigArc configArc) throws IOException {
        FTPClient ftp = new FTPClient();
        ftp.connect(configArc.GetServer(), configArc.GetPort());
        if (!ftp.login(configArc.GetLogin(), configArc.GetPsw())) {
            ftp.disconnect();
            throw new IOException("FTP " + configArc.GetServer() + ": вход отклонен для " + configArc.GetLogin());
        }
        // Binary type keeps record bytes unchanged, and passive mode makes the client open the
        // data connection.
        ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
        ftp.enterLocalPassiveMode();
        return ftp;
    }

    // Путь архива без пароля
    private static String ArcPath(ConfigArc configArc) {
        return configArc.IsFTP() ? "ftp://" + configArc.GetServer() + ":" + configArc.GetPort() + configArc.GetPath() : configArc.GetPath();
    }

    /**
     * Folder part of the path. Example: "/data/arc/ms1.xml" gives "/data/arc"; a path without a
     * slash gives ".".
     */
    private static String ArcDir(ConfigArc configArc) {
        int iIndex = configArc.GetPath().lastIndexOf('/');
        return iIndex < 0 ? "." : configArc.GetPath().substring(0, iIndex);
    }

    /**
     * Тренд: пока m_ConfigArcs.IsModeTrend(), раз в секунду дочитываются новые записи архивов.
     */
    public synchronized void SetRunTrend(boolean bRunTrend) {
        // Any running timer is cancelled first. Calling with false just stops the trend, and
        // calling with true restarts it.
        if (m_timerTrend != null) {
            m_timerTrend.cancel();
            m_timerTrend = null;
        }
        if (bRunTrend && m_ConfigArcs.IsModeTrend()) {
            // A daemon thread, so the timer does not keep the JVM alive. The first tick comes
            // after one second, then one per second.
            m_timerTrend = new java.util.Timer("Trend", true);
            m_timerTrend.schedule(new TimerTask() {
                @Override
                public void run() {
                    ReadTrend();
                }
            }, 1000, 1000);
        }
    }

    // Такт тренда: новые записи, затем окно [GetLoadTimeBegin, GetLoadTimeEnd] до текущего времени
    private synchronized void ReadTrend() {
        // A tick already waiting for the lock when SetRunTrend cancelled the timer finds null here
        // and does nothing.
        if (m_timerTrend == null) {
            return;
        }
        Graph graph = GetGraph();
        // Repainting is held off while series change and resumes after GraphUpdate.
        graph.RepaintStop();
        for (int i = 0; i < m_ConfigArcs.GetSize(); i++) {
            ConfigArc configArc = m_ConfigArcs.GetConfigArc(i);
            ArrayList<ArrayData> listArcData = m_mapArcData.get(configArc);
            if (listArcData != null) {
                // The virtual end point added by the previous tick is removed first, so that new
                // records follow the real last point.
                listArcData.forEach(ArrayData::DelVirtualLastData);
                try {
                    ReadArcData(configArc, listArcData, true, Long.MAX_VALUE);
                } catch (IOException | RuntimeException ex) {
                    // Trend errors are only logged, so a failing archive does not open a message
                    // window every second.
                    Logger.getLogger(ArchivView.class.getName()).log(Level.WARNING, ArcPath(configArc) + ": " + ex);
                }
            }
        }
        if (m_ConfigArcs.IsLoadTime()) {
            long lTimeBegin = m_ConfigArcs.GetLoadTimeBegin();
            long lTimeEnd = m_ConfigArcs.GetLoadTimeEnd();
            // Taken before virtual points are added, so the last-data area starts at the last real
            // record time.
            long lTimeLast = graph.GetMaxTime();
            for (ArrayData ad : graph.listArrayData) {
                // Data older than the window start is dropped and each series gets a virtual point
                // at the window end. After that, no-data areas and time cursors before the start
                // are pruned and the view is set to the window.
                ad.RemoveTime(lTimeBegin);
                ad.AddVirtualLastData(lTimeEnd);
            }
            graph.Area_NoData.RemoveTime(lTimeBegin);
            graph.DelCursorsTimeToTimeMin(lTimeBegin);
            graph.Area_LastData.Clear();
            graph.Area_LastData.AddArea(lTimeLast, lTimeEnd);
            graph.SetViewTime(lTimeBegin, lTimeEnd);
        }
        GraphUpdate();
        graph.RepaintStart();
        // The legend is a Swing component, so its refresh goes to the event thread; this tick runs
        // on the timer thread.
        SwingUtilities.invokeLater(jPanelLegend::UpdateData);
    }

    public static void main(String[] args) {
        // The window is built and shown on the event thread. If the constructor throws an
        // IOException, it is only logged and no window appears.
        java.awt.EventQueue.invokeLater(() -> {
            try {
                new ArchivView().setVisible(true);
            } catch (IOException ex) {
                Logger.getLogger(ArchivView.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }
}
