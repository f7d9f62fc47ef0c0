/*
 * Tests of trend mode, where the viewer keeps reading records appended to the archive after the
 * first read. Append writes a record into the newest data file. StartTrend opens the archive for
 * the last period with trend on. Has searches a series for a value while the trend thread may be
 * adding points.
 */
package Archiv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Data.ArrayData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

class TrendTest extends ArchivTestBase {

    // Запись сигнала U (AID 1) в конец последнего файла данных, как ее дописывает устройство
    static void Append(File dir, double fValue) throws Exception {
        // The newest file is the .dat with the largest numeric name. A name that is not a number
        // would make parseInt throw.
        File file = Arrays.stream(dir.listFiles((d, n) -> n.endsWith(".dat")))
                .max(Comparator.comparingInt(f -> Integer.parseInt(f.getName().replace(".dat", "")))).orElseThrow();
        // Builds a 64-byte little-endian record: the current time in nanoseconds at byte 0, the
        // int 1 at byte 8, the value as a double at byte 16, and zeros elsewhere.
        ByteBuffer bb = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        bb.putLong(0, System.currentTimeMillis() * 1000000L).putInt(8, 1).putDouble(16, fValue);
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(bb.array());
        }
    }

    // Последние 15 минут с трендом
    static void StartTrend(File dir) throws Exception {
        OpenArchiv(dir);
        FrameConfigInterval frame = Frame(FrameConfigInterval.class);
        WaitFor(frame::isVisible, "окно интервала");
        OnEdt(() -> {
            FindNamed(frame, JCheckBox.class, "jCheckBoxTrend").setSelected(true);
            return null;
        });
        ApplyInterval("jRadioButtonTimeLast");
        WaitRead(5);
    }

    static boolean Has(ArrayData ad, double fValue) {
        // копия под чтение: тренд дописывает точки в своем потоке
        for (int i = 0; i < 5; i++) {
            try {
                // Copying can throw while the list is changing, so it is tried up to five times
                // before returning false. Virtual events are skipped so that only real records
                // match.
                return new ArrayList<>(ad.listData).stream().anyMatch(d -> d.value == fValue && !d.GetVirtualEvent());
            } catch (RuntimeException ex) {
                Thread.yield();
            }
        }
        return false;
    }

    @Test
    void FollowsNewRecordsAndDropsDataOlderThanWindow() throws Exception {
        File dir = MakeArchiv("--minutes", "20");
        StartTrend(dir);
        ArrayData ad = Series("U");
        long lFirst = ad.GetDataXMin();
        Append(dir, 999);
        // The value must arrive, and the earliest point must move past the first one, which shows
        // that older data left the window.
        WaitFor(() -> Has(ad, 999) && ad.GetDataXMin() > lFirst, "новая запись и сдвиг окна");
        // A maximum Y above 999 shows that the scale grew to include the new value.
        WaitFor(() -> ad.GetMaxY() > 999, "автомасштаб по новой записи");
        assertEquals(1, view.GetGraph().Area_LastData.GetSize());
        assertTrue(view.GetGraph().Area_LastData.GetArea(0).tTimeBegin > lFirst, "last data area starts at the last record");
        view.SetRunTrend(false);
    }

    @Test
    void ReadsNothingAfterTrendStops() throws Exception {
        File dir = MakeArchiv("--minutes", "20");
        StartTrend(dir);
        ArrayData ad = Series("U");
        Append(dir, 998);
        WaitFor(() -> Has(ad, 998), "тренд читает");
        view.SetRunTrend(false);
        // After trend is stopped, this record must not be read within three seconds.
        Append(dir, 555);
        Thread.sleep(3000);
        assertFalse(Has(ad, 555));
    }
}
