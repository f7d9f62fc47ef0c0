package Data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.jupiter.api.Test;

class Data_2Test {

    // Поля BLOB: подтип min/max (старшие 16 бит типа) и любой другой блок целиком в hex
    @Test
    void BlobFieldsFollowSubtype() {
        ByteBuffer bb = ByteBuffer.allocate(68).order(ByteOrder.LITTLE_ENDIAN);
        bb.putFloat(0, 1.5f).putFloat(4, 9.25f).putFloat(8, 5.125f).putFloat(12, 0.75f).putFloat(64, 0.2f);
        Data_2 d = new Data_2(1, 5.125, bb.array(), 0, false);

        assertEquals(List.of("min", "max", "МО", "СКО", "Шаг"), d.GetBLOB_StringsTitle(ArrayData.TYPE_BLOB_MINMAX));
        assertEquals(List.of(String.format("%.3f", 1.5), String.format("%.3f", 9.25), String.format("%.3f", 5.125),
                String.format("%.3f", 0.75), String.format("%.3f", 0.2f)), d.GetBLOB_StringsData(ArrayData.TYPE_BLOB_MINMAX));
        assertTrue(d.GetBLOB_HTML_StringValue(ArrayData.TYPE_BLOB_MINMAX).contains("<b>СКО</b>=" + String.format("%.3f", 0.75)));

        assertEquals(1, d.GetBLOB_StringsLen(ArrayData.TYPE_BLOB));
        assertEquals(List.of("BLOB"), d.GetBLOB_StringsTitle(0));
        String sHex = d.GetBLOB_StringsData(0).get(0);
        assertEquals(136, sHex.length());
        assertTrue(sHex.startsWith("0000C03F"));
    }
}
