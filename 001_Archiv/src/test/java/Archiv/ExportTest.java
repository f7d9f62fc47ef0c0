/*
 * Tests of saving loaded data to Excel and Comtrade, and of tooltips and the histogram window over
 * blob series. Times collects the sorted distinct point times of the visible series, and the
 * exported row counts and row indexes are checked against it. Save and SaveExcel drive the save
 * window and the file chooser, and SaveExcel reads the workbook back with Apache POI. Point maps a
 * data point to graph panel coordinates. Hover repeats the mouse move until the plot stops
 * shifting, and only then are tooltips or clicks checked.
 */
package Archiv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Data.ArrayData;
import Data.Data_2;
import Data.FrameBLOB_MIN_MAX;
import Data.FrameConfigExcel;
import Data.Graph;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import swingExt.spinner.DateSpinner;

class ExportTest extends ArchivTestBase {

    // Времена точек видимых сигналов в [lFirst, lEnd]
    static TreeSet<Long> Times(long lFirst, long lEnd) {
        TreeSet<Long> set = new TreeSet<>();
        // The set both sorts and removes duplicates, so a time shared by several signals counts
        // once, matching one exported row per distinct time. Both bounds are inclusive.
        Visible().forEach(ad -> ad.listData.stream().filter(d -> d.timeNS >= lFirst && d.timeNS <= lEnd).forEach(d -> set.add(d.timeNS)));
        return set;
    }

    // Меню сохранения, выбор начала и окончания в окне интервала, Применить
    static FrameConfigExcel Save(String sMenu, String sFirst, String sEnd) throws Exception {
        // sFirst and sEnd are names of the radio buttons that choose where the export begins and
        // ends.
        Menu(sMenu);
        FrameConfigExcel frame = Frame(FrameConfigExcel.class);
        WaitFor(frame::isVisible, "окно сохранения");
        OnEdt(() -> {
            FindNamed(frame, JRadioButton.class, sFirst).setSelected(true);
            FindNamed(frame, JRadioButton.class, sEnd).setSelected(true);
            return null;
        });
        return frame;
    }

    static Sheet SaveExcel(String sFirst, String sEnd, Runnable setup) throws Exception {
        FrameConfigExcel frame = Save("Сохранить в Excel...", sFirst, sEnd);
        OnEdt(() -> {
            // The setup runs on the event thread before Apply, for choices such as the cursor
            // combos.
            setup.run();
            return null;
        });
        Press(FindNamed(frame, JButton.class, "jButtonApply"));
        // A new temporary directory on each call keeps an earlier file from being read.
        File file = new File(Files.createTempDirectory("xls").toFile(), "out.xlsx");
        ChooseFile(file);
        WaitFor(() -> file.length() > 0, "файл Excel");
        // A non-empty file may still be in the middle of being written, so the half-second pause
        // lets the save finish before POI opens it.
        Thread.sleep(500);
        try (XSSFWorkbook wb = new XSSFWorkbook(file)) {
            return wb.getSheetAt(0);
        }
    }

    @Test
    void SavesLoadedIntervalToExcel() throws Exception {
        OpenAndRead(MakeArchiv());
        TreeSet<Long> setTime = Times(0, Long.MAX_VALUE);
        Sheet sheet = SaveExcel("jRadioButtonFirstArchiv", "jRadioButtonEndArchiv", () -> { });
        Row header = sheet.getRow(0);
        // время, U, N, K1, пять полей гистограммы, блок в hex
        assertEquals(10, header.getLastCellNum());
        assertEquals("Время", header.getCell(0).getStringCellValue());
        assertEquals("Напряжение фазы A (В)", header.getCell(1).getStringCellValue());
        assertEquals("Ток (гистограмма) МО", header.getCell(6).getStringCellValue());
        // getLastRowNum is zero-based and row 0 is the header, so it equals the count of data
        // rows.
        assertEquals(setTime.size(), sheet.getLastRowNum());
        // значение U в строке - последняя точка не позже времени строки
        ArrayData ad = Series("U");
        Data_2 d = ad.GetData(10);
        // headSet with the bound included counts the times up to d's, which is d's 1-based data
        // row. If d's time is the third distinct time, the row is 3.
        int iRow = setTime.headSet(d.timeNS, true).size();
        assertEquals(d.GetValue(), sheet.getRow(iRow).getCell(1).getNumericCellValue(), 1e-9);
        assertTrue(sheet.getRow(iRow).getCell(0).getStringCellValue().startsWith(Tools.GeneralLib.TimeToString(d.timeNS)));
    }

    @Test
    void SavesIntervalBetweenTwoCursorsToExcel() throws Exception {
        OpenAndRead(MakeArchiv());
        Graph graph = view.GetGraph();
        // Cursors go at the times of U's points 100 and 160. Combo indexes 0 and 1 then pick c1 as
        // the begin and c2 as the end.
        long lFirst = Series("U").GetData(100).timeNS;
        long lEnd = Series("U").GetData(160).timeNS;
        OnEdt(() -> {
            graph.axisTime.cursorsTime.AddCursor("c1", lFirst);
            graph.axisTime.cursorsTime.AddCursor("c2", lEnd);
            return null;
        });
        Sheet sheet = SaveExcel("jRadioButtonFirstCursor", "jRadioButtonEndCursor", () -> {
            FrameConfigExcel frame = Find(view.getContentPane(), FrameConfigExcel.class, f -> true);
            FindNamed(frame, JComboBox.class, "jComboBoxFirstCursor").setSelectedIndex(0);
            FindNamed(frame, JComboBox.class, "jComboBoxEndCursor").setSelectedIndex(1);
        });
        // Only distinct times between the two cursors are exported, and the first data row starts
        // at the first cursor's time.
        assertEquals(Times(lFirst, lEnd).size(), sheet.getLastRowNum());
        assertTrue(sheet.getRow(1).getCell(0).getStringCellValue().startsWith(Tools.GeneralLib.TimeToString(lFirst)));
    }

    @Test
    void RejectsEndBeforeBegin() throws Exception {
        OpenAndRead(MakeArchiv());
        FrameConfigExcel frame = Save("Сохранить в Excel...", "jRadioButtonFirstSelect", "jRadioButtonEndSelect");
        OnEdt(() -> {
            // The first spinner of jPanelSelect is the begin and the second is the end. They are
            // set to the loaded end and begin, swapped.
            List<DateSpinner> list = FindAll(FindNamed(frame, JPanel.class, "jPanelSelect"), DateSpinner.class);
            list.get(0).setValue(new Date(view.GetTimeEnd() / 1000000L));
            list.get(1).setValue(new Date(view.GetTimeBegin() / 1000000L));
            return null;
        });
        Press(FindNamed(frame, JButton.class, "jButtonApply"));
        assertEquals("Время начала больше времени окончания!", Message());
        // After the refusal, no file chooser may be showing.
        assertTrue(OnEdt(() -> Find(null, JFileChooser.class, JFileChooser::isShowing) == null));
    }

    @Test
    void SavesComtradeAndReadsItBack() throws Exception {
        OpenAndRead(MakeArchiv());
        TreeSet<Long> setTime = Times(0, Long.MAX_VALUE);
        FrameConfigExcel frame = Save("Сохранить в Comtrade...", "jRadioButtonFirstArchiv", "jRadioButtonEndArchiv");
        Press(FindNamed(frame, JButton.class, "jButtonApply"));
        File dir = Files.createTempDirectory("cmt").toFile();
        ChooseFile(new File(dir, "rec"));
        File fileDat = new File(dir, "rec.dat");
        WaitFor(() -> fileDat.length() > 0, "файлы Comtrade");
        Thread.sleep(500);
        List<String> cfg = Files.readAllLines(new File(dir, "rec.cfg").toPath());
        assertEquals("Station name,Device name 000000,1999", cfg.get(0));
        assertEquals("4,3A,1D", cfg.get(1));
        String[] sAnalogU = cfg.get(2).split(",");
        assertEquals("Напряжение фазы A", sAnalogU[1]);
        assertEquals("Ключ 1", cfg.get(5).split(",")[1]);
        assertEquals("50", cfg.get(6));
        assertEquals("0," + setTime.size(), cfg.get(8));

        // The data file has one line per distinct time and no header, so U's row sits at iRow - 1.
        // Field 1 is the offset from the first time in microseconds, that is, nanoseconds divided
        // by 1000.
        List<String> dat = Files.readAllLines(fileDat.toPath());
        assertEquals(setTime.size(), dat.size());
        Data_2 d = Series("U").GetData(10);
        int iRow = setTime.headSet(d.timeNS, true).size();
        String[] sRow = dat.get(iRow - 1).split(",");
        assertEquals((d.timeNS - setTime.first()) / 1000, Long.parseLong(sRow[1]));
        // Field 2 is the raw integer sample. Multiplied by the multiplier in field 5 of U's analog
        // line, it must give U's value within one multiplier step: 2200 times 0.1 gives 220.
        assertEquals(d.GetValue(), Long.parseLong(sRow[2]) * Double.parseDouble(sAnalogU[5]), Double.parseDouble(sAnalogU[5]));
    }

    // Точка сигнала на графике (координаты панели)
    static int[] Point(ArrayData ad, Data_2 d, boolean bValue) throws Exception {
        Graph graph = view.GetGraph();
        // x counts time steps from the series' minimum. y counts value steps from its minimum and
        // is subtracted from the panel height, because Swing y grows downward. Without bValue, y
        // is the middle of the series' band.
        return OnEdt(() -> new int[] {
            (int) ((d.timeNS - ad.GetMinX()) / graph.axisTime.GetStepTime()) + ad.x0 + 1,
            bValue ? graph.getHeight() - ((int) ((d.value - ad.GetMinY()) / ad.GetStepY()) + ad.y0 + 1)
                   : graph.getHeight() - ad.y0 - ad.GetHeight() / 2});
    }

    // Мышь над средней точкой сигнала, пока график не перестанет сдвигаться (ширина осей)
    static int[] Hover(ArrayData ad, boolean bValue) throws Exception {
        int[] p = null;
        // Moves the mouse at most 8 times. It stops after two moves in a row where the point
        // stayed the same and the series reported the cursor. Arrays.equals with the first null is
        // false, so the first move never counts.
        for (int i = 0, iStable = 0; i < 8 && iStable < 2; i++) {
            int[] q = Point(ad, ad.GetData(ad.GetLen() / 2), bValue);
            Mouse(q[0], q[1], 0);
            iStable = Arrays.equals(p, q) && ad.IsCursor() ? iStable + 1 : 0;
            p = q;
        }
        return p;
    }

    @Test
    void TooltipOverPlainBlobShowsItsFields() throws Exception {
        OpenAndRead(MakeArchiv());
        ArrayData ad = Series("Blob");
        Hover(ad, false);
        // The tooltip must contain the BLOB field and the HTML of the point under the cursor.
        WaitFor(() -> view.GetGraph().getToolTipText() != null && view.GetGraph().getToolTipText().contains("<b>BLOB</b>="), "подсказка BLOB");
        Data_2 d = ad.GetData(ad.cursorIndex);
        assertTrue(view.GetGraph().getToolTipText().contains(d.GetBLOB_HTML_StringValue(0)));
    }

    @Test
    void LeftClickOverMinMaxBlobOpensHistogram() throws Exception {
        OpenAndRead(MakeArchiv());
        ArrayData ad = Series("Hist");
        int[] p = Hover(ad, true);
        Mouse(p[0], p[1], LEFT);
        WaitFor(() -> Find(null, FrameBLOB_MIN_MAX.class, FrameBLOB_MIN_MAX::isShowing) != null, "гистограмма");
        FrameBLOB_MIN_MAX frame = OnEdt(() -> Find(null, FrameBLOB_MIN_MAX.class, FrameBLOB_MIN_MAX::isShowing));
        // точка гистограммы - по времени в заголовке окна
        Data_2 d = ad.listData.stream().filter(dp -> frame.getTitle().endsWith(Tools.GeneralLib.TimeToString(dp.timeNS)
                + String.format("'%03d", Tools.GeneralLib.GetMKSecOnly(dp.timeNS)))).findFirst().orElseThrow();
        // The blob is little-endian. The floats at byte offsets 8 and 12 must appear in the
        // tooltips of the МО and СКО labels, with three decimals and with %f's six decimals.
        ByteBuffer bb = ByteBuffer.wrap(d.m_cBLOB_Data).order(ByteOrder.LITTLE_ENDIAN);
        assertTrue(frame.getTitle().startsWith("Гистограмма: Hist"));
        String sMO = String.format("МО (%.3f)", bb.getFloat(8));
        String sSKO = String.format("1 СКО (%f)", bb.getFloat(12));
        assertTrue(OnEdt(() -> Find(frame, JLabel.class, l -> sMO.equals(l.getToolTipText())) != null), sMO);
        assertTrue(OnEdt(() -> Find(frame, JLabel.class, l -> sSKO.equals(l.getToolTipText())) != null), sSKO);
        OnEdt(() -> {
            frame.setVisible(false);
            return null;
        });
    }
}
