package Data;

import Tools.GeneralLib;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Saves the visible series of the interval [tFirstNS, tEndNS] to an Excel workbook (.xlsx) or to a
 * COMTRADE pair (.cfg + .dat, IEEE C37.111-1999, ASCII). Both use one table: a row at every
 * distinct sample time, each series holding its last sample at or before that time.
 */
public final class POI {

    // Максимальное целое значение аналогового канала в dat
    private static final int COMTRADE_MAX = 99999;

    private POI() {
    }

    // Таблица для записи: время строк и действующая точка каждого сигнала (null - данных еще нет)
    private static final class Table {
        List<ArrayData> listAD;
        long[] lTimeNS;
        Data_2[][] data;    // [строка][сигнал]
        File file;          // куда записывать
    }

    // Построение таблицы по видимым сигналам и выбор файла; null - записывать нечего (сообщение уже
    // показано) или файл не выбран
    private static Table GetTable(DataApplet main, long tFirstNS, long tEndNS) {
        Table table = new Table();
        table.listAD = new ArrayList<>(main.GetGraph().listArrayDataVisible);

        // все различные времена точек в интервале, по возрастанию
        TreeSet<Long> setTime = new TreeSet<>();
        for (ArrayData ad : table.listAD) {
            for (Data_2 d : ad.listData) {
                if (d.timeNS >= tFirstNS && d.timeNS <= tEndNS) {
                    setTime.add(d.timeNS);
                }
            }
        }
        if (setTime.isEmpty()) {
            GeneralLib.ShowMessage("Нет данных для записи в выбранном интервале", "Сохранение", JOptionPane.WARNING_MESSAGE);
            return null;
        }
        table.lTimeNS = setTime.stream().mapToLong(Long::longValue).toArray();

        // значение сигнала в строке - последняя точка не позже времени строки
        table.data = new Data_2[table.lTimeNS.length][table.listAD.size()];
        for (int j = 0; j < table.listAD.size(); j++) {
            List<Data_2> listData = table.listAD.get(j).listData;
            int iIndex = -1;
            for (int i = 0; i < table.lTimeNS.length; i++) {
                while (iIndex + 1 < listData.size() && listData.get(iIndex + 1).timeNS <= table.lTimeNS[i]) {
                    iIndex++;
                }
                table.data[i][j] = (iIndex >= 0 ? listData.get(iIndex) : null);
            }
        }
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showSaveDialog(main) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        table.file = fileChooser.getSelectedFile();
        return table;
    }

    // Запись в Excel
    public static void saveExcel(DataApplet main, long tFirstNS, long tEndNS)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Table table = GetTable(main, tFirstNS, tEndNS);
        if (table == null) {
            return;
        }
        File file = table.file;
        if (!file.getName().toLowerCase().endsWith(".xlsx")) {
            file = new File(file.getPath() + ".xlsx");
        }

        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            Sheet sheet = wb.createSheet("Данные");

            // заголовок
            Row row = sheet.createRow(0);
            int iCol = 0;
            row.createCell(iCol++).setCellValue("Время");
            for (ArrayData ad : table.listAD) {
                String sName = ad.GetNamePublic(main.bPublicFullName);
                if (ad.IsTypeBLOB()) {
                    for (String sTitle : ad.GetBLOB_StringsTitle()) {
                        row.createCell(iCol++).setCellValue(sName + " " + sTitle);
                    }
                } else if (ad.IsTypeTS() || ad.GetUnit() == null || ad.GetUnit().isEmpty()) {
                    row.createCell(iCol++).setCellValue(sName);
                } else {
                    row.createCell(iCol++).setCellValue(sName + " (" + ad.GetUnit() + ")");
                }
            }

            // данные
            for (int i = 0; i < table.lTimeNS.length; i++) {
                long lTimeNS = table.lTimeNS[i];
                row = sheet.createRow(i + 1);
                row.createCell(0).setCellValue(GeneralLib.TimeToString(lTimeNS) + String.format("'%03d", GeneralLib.GetMKSecOnly(lTimeNS)));
                iCol = 1;
                for (int j = 0; j < table.listAD.size(); j++) {
                    ArrayData ad = table.listAD.get(j);
                    Data_2 d = table.data[i][j];
                    if (ad.IsTypeBLOB()) {
                        int iLen = ad.GetBLOB_StringsLen();
                        if (d != null) {
                            List<String> lsData = d.GetBLOB_StringsData(ad.GetType());
                            for (int k = 0; k < iLen; k++) {
                                row.createCell(iCol + k).setCellValue(lsData.get(k));
                            }
                        }
                        iCol += iLen;
                    } else {
                        if (d != null) {
                            row.createCell(iCol).setCellValue(d.GetValue());
                        }
                        iCol++;
                    }
                }
            }

            try (FileOutputStream out = new FileOutputStream(file)) {
                wb.write(out);
            }
        } catch (IOException ex) {
            GeneralLib.ShowMessage("Ошибка записи в файл:\n" + ex.getLocalizedMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Запись в Comtrade (cfg + dat)
    public static void saveComtrade(DataApplet main, long tFirstNS, long tEndNS)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Table table = GetTable(main, tFirstNS, tEndNS);
        if (table == null) {
            return;
        }
        File file = table.file;
        // имя без расширения
        String sPath = file.getPath();
        int iDot = file.getName().lastIndexOf('.');
        if (iDot > 0) {
            sPath = sPath.substring(0, sPath.length() - file.getName().length() + iDot);
        }

        // каналы: аналоговые (кроме ТС и простого BLOB) и дискретные (ТС), индексы столбцов таблицы
        List<Integer> listAnalog = new ArrayList<>();
        List<Integer> listDigital = new ArrayList<>();
        for (int j = 0; j < table.listAD.size(); j++) {
            ArrayData ad = table.listAD.get(j);
            if (ad.IsTypeTS()) {
                listDigital.add(j);
            } else if (!ad.IsTypeBLOB() || ad.IsTypeBLOB_MinMax()) {
                listAnalog.add(j);
            }
        }

        int iRows = table.lTimeNS.length;
        int iAnalog = listAnalog.size();
        // множитель a и целые значения аналоговых каналов
        double[] fA = new double[iAnalog];
        int[][] iValue = new int[iRows][iAnalog];
        int[] iMin = new int[iAnalog];
        int[] iMax = new int[iAnalog];
        for (int k = 0; k < iAnalog; k++) {
            int j = listAnalog.get(k);
            double fMaxAbs = 0;
            for (int i = 0; i < iRows; i++) {
                if (table.data[i][j] != null) {
                    fMaxAbs = Math.max(fMaxAbs, Math.abs(table.data[i][j].GetValue()));
                }
            }
            fA[k] = (fMaxAbs > 0 ? fMaxAbs / COMTRADE_MAX : 1);
            iMin[k] = Integer.MAX_VALUE;
            iMax[k] = Integer.MIN_VALUE;
            for (int i = 0; i < iRows; i++) {
                iValue[i][k] = (table.data[i][j] != null ? (int) Math.round(table.data[i][j].GetValue() / fA[k]) : 0);
                iMin[k] = Math.min(iMin[k], iValue[i][k]);
                iMax[k] = Math.max(iMax[k], iValue[i][k]);
            }
        }

        Graph graph = main.GetGraph();
        long lTime0NS = table.lTimeNS[0];
        String sTime0 = GeneralLib.TimeToString(lTime0NS, "dd/MM/yyyy,HH:mm:ss.SSS") + String.format("%03d", GeneralLib.GetMKSecOnly(lTime0NS));

        try (BufferedWriter cfg = new BufferedWriter(new FileWriter(sPath + ".cfg"))) {
            cfg.write(graph.sInfo_NameStation + "," + graph.sInfo_NameDevice + " " + graph.sInfo_NumberDevice + ",1999\r\n");
            cfg.write(String.format("%d,%dA,%dD\r\n", iAnalog + listDigital.size(), iAnalog, listDigital.size()));
            for (int k = 0; k < iAnalog; k++) {
                ArrayData ad = table.listAD.get(listAnalog.get(k));
                String sUnit = (ad.GetUnit() == null ? "" : ad.GetUnit());
                cfg.write((k + 1) + "," + ad.GetNamePublic(main.bPublicFullName) + ",,," + sUnit + "," + BigDecimal.valueOf(fA[k]).toPlainString() + ",0,0,"
                        + iMin[k] + "," + iMax[k] + ",1,1,P\r\n");
            }
            for (int k = 0; k < listDigital.size(); k++) {
                ArrayData ad = table.listAD.get(listDigital.get(k));
                cfg.write((k + 1) + "," + ad.GetNamePublic(main.bPublicFullName) + ",,,0\r\n");
            }
            cfg.write(graph.sInfo_LineFrequency + "\r\n");
            cfg.write("0\r\n");
            cfg.write("0," + iRows + "\r\n");
            cfg.write(sTime0 + "\r\n");   // время первой точки
            cfg.write(sTime0 + "\r\n");   // время пуска
            cfg.write("ASCII\r\n");
            cfg.write("1\r\n");
        } catch (IOException ex) {
            GeneralLib.ShowMessage("Ошибка записи в файл:\n" + ex.getLocalizedMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try (BufferedWriter dat = new BufferedWriter(new FileWriter(sPath + ".dat"))) {
            for (int i = 0; i < iRows; i++) {
                StringBuilder sb = new StringBuilder();
                sb.append(i + 1).append(',').append((table.lTimeNS[i] - lTime0NS) / 1000);
                for (int k = 0; k < iAnalog; k++) {
                    sb.append(',').append(iValue[i][k]);
                }
                for (int j : listDigital) {
                    Data_2 d = table.data[i][j];
                    sb.append(',').append(d != null && d.GetValue() != 0 ? 1 : 0);
                }
                dat.write(sb.append("\r\n").toString());
            }
        } catch (IOException ex) {
            GeneralLib.ShowMessage("Ошибка записи в файл:\n" + ex.getLocalizedMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
        }
    }
}
