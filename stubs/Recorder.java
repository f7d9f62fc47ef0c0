// Stand-in for the recording device (a host we don't have).
// Writes an archive folder (ms1.xml + 1.dat, 2.dat, ...) used to make sample
// archives for the viewer and its tests.
//
// Usage: java stubs/Recorder.java <folder> [--minutes N] [--live]

import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Recorder {

    // Quality word bits
    static final int Q_BAD = 0x0040;
    static final int Q_MARKER = 0x2000;
    static final int Q_FIRST = 0x01000000;
    static final int Q_LOST = 0x02000000;
    static final int Q_BLOB = 0x80000000;

    // Types
    static final int T_TS = 1, T_INT16 = 7, T_FLOAT = 10, T_BLOB = 12, T_BLOB_MINMAX = 12 + (16 << 16);

    // Signals: AID, name, type, unit, nameFull (AID = index + 1)
    static final Object[][] SIGNALS = {
        {1, "U", T_FLOAT, "В", "Напряжение фазы A"},
        {2, "N", T_INT16, "шт", "Счётчик"},
        {3, "K1", T_TS, "", "Ключ 1"},
        {4, "Hist", T_BLOB_MINMAX, "А", "Ток (гистограмма)"},
        {5, "Blob", T_BLOB, "", "Блок данных"},
    };

    static final int FILE_SECONDS = 120; // new data file every 2 minutes of data

    long start;          // ms, time of second 0
    int total;           // seconds of history
    Random rnd;
    boolean[] first = new boolean[SIGNALS.length + 1];
    boolean uLost;       // "U" had a gap; the next "U" record gets Q_LOST

    Recorder(long start, int total) {
        this.start = start;
        this.total = total;
        this.rnd = new Random(start);
        java.util.Arrays.fill(first, true);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: java stubs/Recorder.java <folder> [--minutes N] [--live]");
            return;
        }
        File dir = new File(args[0]);
        int minutes = 10;
        boolean live = false;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--minutes")) minutes = Integer.parseInt(args[++i]);
            else if (args[i].equals("--live")) live = true;
        }

        dir.mkdirs();
        File[] old = dir.listFiles((d, n) -> n.endsWith(".dat") || n.equals("ms1.xml"));
        if (old != null) for (File f : old) f.delete();

        long end = System.currentTimeMillis();
        int total = minutes * 60;
        Recorder rec = new Recorder(end - total * 1000L, total);
        rec.writeXml(new File(dir, "ms1.xml"));
        File last = rec.writeHistory(dir);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        System.out.println("Archive: " + dir.getAbsolutePath());
        System.out.println("From " + fmt.format(new Date(rec.start)) + " to "
                + fmt.format(new Date(rec.recordTime(total - 1, 4))));

        if (live) rec.live(last);
    }

    void writeXml(File f) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Archiv>\n");
        sb.append("  <Name>Stub recorder</Name>\n  <CellNames>\n");
        for (Object[] s : SIGNALS) {
            sb.append("    <Item name=\"").append(s[1]).append("\" type=\"").append(s[2])
              .append("\" unit=\"").append(s[3]).append("\" nameFull=\"").append(s[4])
              .append("\" AID=\"").append(s[0]).append("\"/>\n");
        }
        sb.append("  </CellNames>\n");
        sb.append("  <TimeStart><Item time=\"").append(recordTime(0, 1)).append("\"/></TimeStart>\n");
        sb.append("</Archiv>\n");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            w.write(sb.toString());
        }
    }

    // Record time in ms: records within one second are offset by AID
    long recordTime(int s, int aid) {
        return start + s * 1000L + (aid - 1) * 10L;
    }

    // Writes the history, returns the last data file
    File writeHistory(File dir) throws IOException {
        File f = null;
        OutputStream out = null;
        for (int s = 0; s < total; s++) {
            if (s % FILE_SECONDS == 0) {
                if (out != null) out.close();
                f = new File(dir, (s / FILE_SECONDS + 1) + ".dat");
                out = new BufferedOutputStream(new FileOutputStream(f));
            }
            writeSecond(out, s, true);
        }
        if (out != null) out.close();
        return f;
    }

    // Appends one record per signal every second until killed
    void live(File last) throws Exception {
        try (OutputStream out = new FileOutputStream(last, true)) {
            for (int s = total; ; s++) {
                long wait = start + s * 1000L - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
                writeSecond(out, s, false);
                out.flush();
            }
        }
    }

    // All records of second s, in time order (AID 1..5)
    void writeSecond(OutputStream out, int s, boolean history) throws IOException {
        // U: slow sine around 220 with noise; bad run, gap of 5 s, then lost-data record
        int badFrom = total / 4, gapFrom = total / 2;
        boolean inGap = history && s >= gapFrom && s < gapFrom + 5;
        if (inGap) {
            uLost = true;
        } else {
            int q = (history && s >= badFrom && s < badFrom + 8) ? Q_BAD : 0;
            if (uLost) { q |= Q_LOST; uLost = false; }
            double u = 220 + 5 * Math.sin(2 * Math.PI * s / 300.0) + rnd.nextGaussian() * 0.5;
            write(out, s, 1, q, u, null);
        }

        // N: counter; a few records with marker
        int m = total / 3;
        int qn = (history && (s == m || s == m + 1 || s == m + 2)) ? Q_MARKER : 0;
        write(out, s, 2, qn, s % 32768, null);

        // K1: toggles every 20 s
        write(out, s, 3, 0, (s / 20) % 2, null);

        // Hist: BLOB min/max, value = mean
        double mean = 5 + 2 * Math.sin(2 * Math.PI * s / 240.0);
        double sko = 0.3 + 0.2 * rnd.nextDouble();
        byte[] hist = histogram(mean, sko);
        write(out, s, 4, Q_BLOB, ByteBuffer.wrap(hist).order(ByteOrder.LITTLE_ENDIAN).getFloat(8), hist);

        // Blob: plain BLOB every 10 s
        if (s % 10 == 0) {
            byte[] b = new byte[68];
            for (int i = 0; i < b.length; i++) b[i] = (byte) (s / 10 + i);
            write(out, s, 5, Q_BLOB, 0.5, b);
        }
    }

    // 68-byte BLOB min/max from 200 samples ~ N(mean, sko)
    byte[] histogram(double mean0, double sko0) {
        double[] x = new double[200];
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
        for (int i = 0; i < x.length; i++) {
            x[i] = mean0 + rnd.nextGaussian() * sko0;
            min = Math.min(min, x[i]);
            max = Math.max(max, x[i]);
            sum += x[i];
        }
        double mean = sum / x.length, d = 0;
        for (double v : x) d += (v - mean) * (v - mean);
        double sko = Math.sqrt(d / x.length);
        float step = (float) (8 * sko / 46);   // 46 bins over mean +- 4 sko
        int[] bins = new int[46];
        for (double v : x) {
            int i = (int) Math.floor((v - mean) / step) + 23;
            if (i >= 0 && i < 46) bins[i]++;
        }
        ByteBuffer bb = ByteBuffer.allocate(68).order(ByteOrder.LITTLE_ENDIAN);
        bb.putFloat(0, (float) min).putFloat(4, (float) max)
          .putFloat(8, (float) mean).putFloat(12, (float) sko);
        for (int i = 0; i < 46; i++) bb.put(18 + i, (byte) Math.min(bins[i], 255));
        bb.putFloat(64, step);
        return bb.array();
    }

    // One record: 64 bytes, or 128 with BLOB at 24..91
    void write(OutputStream out, int s, int aid, int q, double value, byte[] blob) throws IOException {
        if (first[aid]) { q |= Q_FIRST; first[aid] = false; }
        boolean isBlob = (q & 0xC0000000) != 0;
        ByteBuffer bb = ByteBuffer.allocate(isBlob ? 128 : 64).order(ByteOrder.LITTLE_ENDIAN);
        bb.putLong(0, recordTime(s, aid) * 1_000_000L);
        bb.putInt(8, aid);
        bb.putInt(12, q);
        bb.putDouble(16, value);
        if (isBlob) bb.put(24, blob);
        out.write(bb.array());
    }
}
