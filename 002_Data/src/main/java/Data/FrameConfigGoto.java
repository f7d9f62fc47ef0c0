package Data;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import swingExt.spinner.DateSpinner;

/**
 * Переход на заданное время: график центрируется на выбранном времени.
 */
public final class FrameConfigGoto extends JInternalFrame {
    private final DataApplet m_dataApplet;
    private final DateSpinner m_dateSpinnerTime = new DateSpinner("dd/MM/yyyy HH:mm:ss.SSS", new Date());

    public FrameConfigGoto(DataApplet dataApplet) {
        m_dataApplet = dataApplet;
        setTitle("Перейти на время");
        setClosable(true);
        JButton jButtonApply = new JButton("Применить");
        jButtonApply.addActionListener(evt -> {
            m_dataApplet.GetGraph().SetViewTime(((Date) m_dateSpinnerTime.getValue()).getTime() * 1000000L);
            setVisible(false);
        });
        JButton jButtonCancel = new JButton("Отмена");
        jButtonCancel.addActionListener(evt -> setVisible(false));
        JPanel jPanelButtons = new JPanel();
        jPanelButtons.add(jButtonApply);
        jPanelButtons.add(jButtonCancel);
        getContentPane().add(m_dateSpinnerTime, BorderLayout.CENTER);
        getContentPane().add(jPanelButtons, BorderLayout.PAGE_END);
        pack();
    }

    // Время в середине оси времени
    public void Update() {
        Axis axisTime = m_dataApplet.GetGraph().axisTime;
        m_dateSpinnerTime.setValue(new Date((axisTime.GetMinTime() / 2 + axisTime.GetMaxTime() / 2) / 1000000L));
    }
}
