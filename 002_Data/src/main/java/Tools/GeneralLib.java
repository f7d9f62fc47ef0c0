package Tools;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Общие функции: время (нс от 1970), сообщения, размеры текста, палитра графиков.
 */
public final class GeneralLib {

    // Палитра хорошо различимых цветов графиков
    public static final Color[] listGraphColor = {
        new Color(0, 0, 255), new Color(255, 0, 0), new Color(0, 160, 0), new Color(255, 0, 255),
        new Color(0, 170, 170), new Color(255, 128, 0), new Color(128, 0, 128), new Color(128, 128, 0),
        new Color(0, 0, 128), new Color(128, 0, 0), new Color(0, 255, 0), new Color(0, 128, 255)
    };

    // Без окна (до показа) размеры текста берутся по шрифту по умолчанию
    private static final Graphics2D GRAPHICS_DEFAULT = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    private GeneralLib() {
    }

    // Время в нс в строку "dd/MM/yyyy HH:mm:ss.SSS"
    public static String TimeToString(long lTimeNS) {
        return TimeToString(lTimeNS, "dd/MM/yyyy HH:mm:ss.SSS");
    }

    public static String TimeToString(long lTimeNS, String sPattern) {
        return new SimpleDateFormat(sPattern).format(new Date(lTimeNS / 1000000L));
    }

    // Микросекунды в пределах миллисекунды (0..999)
    public static long GetMKSecOnly(long lTimeNS) {
        return (lTimeNS / 1000L) % 1000L;
    }

    public static void ShowMessage(String sText, String sTitle, int iType) {
        JOptionPane.showMessageDialog(null, sText, sTitle, iType);
    }

    public static int TextWidth(String sText, Graphics2D graphics) {
        return Metrics(graphics).stringWidth(sText);
    }

    public static int TextHeight(String sText, Graphics2D graphics) {
        return Metrics(graphics).getHeight();
    }

    public static Rectangle2D TextRectangle(String sText, Graphics2D graphics) {
        return Metrics(graphics).getStringBounds(sText, graphics == null ? GRAPHICS_DEFAULT : graphics);
    }

    private static FontMetrics Metrics(Graphics2D graphics) {
        return (graphics == null ? GRAPHICS_DEFAULT : graphics).getFontMetrics();
    }
}
