package Data;

import java.awt.Color;

import javax.swing.JColorChooser;

/**
 * Выбор нового цвета сигнала (и второго сигнала его группы); один экземпляр на окно.
 */
public class FrameNewColor {
    private final DataApplet m_dataApplet;
    private final JColorChooser m_colorChooser = new JColorChooser();

    public FrameNewColor(DataApplet dataApplet) {
        m_dataApplet = dataApplet;
    }

    // OK задает цвет ad (и ad2, если есть) и обновляет график, легенду и дерево; Отмена ничего не меняет
    public void Run(Color color, ArrayData ad, ArrayData ad2) {
        m_colorChooser.setColor(color);
        JColorChooser.createDialog(m_dataApplet, "Цвет: " + ad.GetNamePublic(m_dataApplet.bPublicFullName), true,
                m_colorChooser, evt -> {
                    ad.SetColor(m_colorChooser.getColor());
                    if (ad2 != null) {
                        ad2.SetColor(m_colorChooser.getColor());
                    }
                    m_dataApplet.GraphUpdate();
                    m_dataApplet.GetGraph().GetLegendData().UpdateData();
                    m_dataApplet.GetGraph().GetVisibleData().UpdateData();
                }, null).setVisible(true);
    }
}
