package Data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ConfigArcTest {

    // URI архивов из файла вида: папка с диском, папка от корня, FTP
    @Test
    void SetURI_GivesPathOfFileAndFtpArchives() {
        ConfigArc configArc = new ConfigArc();
        assertTrue(configArc.SetURI("file://D:\\arc\\ms1.xml"));
        assertEquals("D:/arc/ms1.xml", configArc.GetPath());
        assertTrue(configArc.SetURI("file:///home/arc/ms1.xml"));
        assertEquals("/home/arc/ms1.xml", configArc.GetPath());
        assertFalse(configArc.IsFTP());

        assertTrue(configArc.SetURI("ftp://user:111@localhost:2121/root/d/ms1.xml"));
        assertTrue(configArc.IsFTP());
        assertEquals("localhost", configArc.GetServer());
        assertEquals(2121, configArc.GetPort());
        assertEquals("/root/d/ms1.xml", configArc.GetPath());
        assertEquals("111", configArc.GetPsw());
    }
}
