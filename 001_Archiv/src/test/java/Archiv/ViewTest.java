/*
 * Tests of opening a saved view file. OpenView writes an XML view with the time, the archive list,
 * signal colours and cursors into a temporary file and opens it through the menu. Each test checks
 * what the loaded graph takes from that file. Arc gives the file URL item for one archive.
 */
package Archiv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Data.ArrayData;
import Data.Axis;
import Data.CursorTime;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ViewTest extends ArchivTestBase {

    static String Arc(File dir) {
        return "<Item>file://" + dir.getPath() + "/ms1.xml</Item>";
    }

    static void OpenView(String sTime, String sArcs, String sColors, String sCursors) throws Exception {
        File file = new File(Files.createTempDirectory("view").toFile(), "view.xml");
        Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<View><Time>" + sTime + "</Time><Arcs>" + sArcs
                + "</Arcs><Colors>" + sColors + "</Colors><Cursors>" + sCursors + "</Cursors></View>\n");
        View();
        Menu("Открыть вид...");
        ChooseFile(file);
    }

    @Test
    void AppliesColourHiddenSignalAndCursorsOfTwoArchives() throws Exception {
        File dirA = MakeArchiv();
        File dirB = MakeArchiv();
        long lCursor = ArchivViewTest.ArchivStart(dirA) + 60000000000L;
        // Signal UIDs in the view are the hash code of the archive's ms1.xml path joined by # to
        // the signal name.
        int iUID_U = (dirA.getPath() + "/ms1.xml#U").hashCode();
        int iUID_K1 = (dirA.getPath() + "/ms1.xml#K1").hashCode();
        // Colour 0x112233 is written as its decimal int, and K1 of the first archive is hidden.
        // One time cursor is named Старт, and one value cursor sits at 220 on the axis with unit
        // В.
        OpenView("", Arc(dirA) + Arc(dirB),
                "<Item UID=\"" + iUID_U + "\" Color=\"" + 0x112233 + "\" Visible=\"true\"/><Item UID=\"" + iUID_K1 + "\" Color=\"255\" Visible=\"false\"/>",
                "<Cursor Axis=\"time\" Name=\"Старт\" Value=\"" + lCursor + "\"/><Cursor Axis=\"В\" Name=\"Норма\" Value=\"220\"/>");
        WaitRead(10);
        // Two archives of five series give ten, less the hidden K1. The second archive's K1
        // appears as K1~2 and stays visible.
        assertEquals(9, Visible().size());
        ArrayData adU = Series("U");
        assertEquals(iUID_U, adU.GetUID());
        assertEquals(new Color(0x112233), adU.GetColor());
        assertFalse(Series("K1").IsVisible());
        assertTrue(Series("K1~2").IsVisible());
        CursorTime cursor = view.GetGraph().axisTime.cursorsTime.GetCursor("Старт");
        assertNotNull(cursor);
        assertEquals(lCursor, cursor.GetTime());
        // The value cursor belongs to the axis whose unit is В.
        Axis axis = view.GetGraph().listAxis.stream().filter(a -> "В".equals(a.sArrayDataUnit)).findFirst().orElseThrow();
        assertEquals(220, axis.cursorsValue.GetCursor(0).GetValue());
    }

    @Test
    void LoadsOnlyExplicitTimeOfView() throws Exception {
        File dir = MakeArchiv();
        // The view's time runs from 2 to 3 minutes after the archive start, in nanoseconds.
        long lBegin = ArchivViewTest.ArchivStart(dir) + 2 * 60000000000L;
        long lEnd = lBegin + 60000000000L;
        OpenView("<TimeBegin>" + lBegin + "</TimeBegin><TimeEnd>" + lEnd + "</TimeEnd>", Arc(dir), "", "");
        WaitRead(5);
        for (ArrayData ad : Visible()) {
            assertEquals(lBegin, ad.GetDataXMin(), ad.GetName());
            assertTrue(ad.GetDataXMax() <= lEnd, ad.GetName());
        }
        // Fewer than 70 points bounds U to that single minute.
        assertTrue(Series("U").GetLen() < 70);
    }

    @Test
    void ReportsMissingArchiveAndShowsTheOther() throws Exception {
        File dir = MakeArchiv();
        // A sibling path with -missing appended, which is never created. It is listed first, so
        // the second archive must still load after the error.
        File dirMissing = new File(dir.getParent(), dir.getName() + "-missing");
        OpenView("", Arc(dirMissing) + Arc(dir), "", "");
        WaitRead(5);
        WaitFor(() -> ArchivViewTest.FrameMessageText().contains(dirMissing.getPath()), "сообщение о нет архива");
        assertTrue(Series("U").GetLen() > 50);
        ArchivViewTest.CloseMessage();
    }
}
