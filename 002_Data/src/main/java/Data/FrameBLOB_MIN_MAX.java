/*
 * Shows a histogram window for one archive point whose binary block holds the mean (МО) and СКО as
 * little-endian floats at offsets 8 and 12, 46 unsigned bin counts from offset 18, and the bin
 * step as a float at offset 64. The constructor builds the bars, captions and six СКО marker lines
 * once, on a null layout. Update decodes a point into the fields and then calls Resized, which
 * recomputes positions from the frame size and those fields. Resizing the window or toggling the %
 * checkbox reruns Resized.
 */
package Data;

import Tools.GeneralLib;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class FrameBLOB_MIN_MAX extends javax.swing.JFrame {

    /**
     * Point last passed to Update; it is kept even when it carries no binary block.
     */
    private Data_2 m_Data;
    private ArrayData m_ad;
    /**
     * Update gives labels 0–45 the edge value of their bin, then Resized repositions the first
     * seven and overwrites their text with the МО and ±1..3 СКО values.
     */
    private final ArrayList<JLabel> m_listLabel;
    /**
     * One progress bar per bin, always drawn full (100%), so it acts as a solid column whose
     * height carries the count.
     */
    private final ArrayList<JProgressBar> m_listBar;
    /**
     * Value width of one bin, read from offset 64; Resized divides the pixel width of a bin by it
     * to turn values into pixels.
     */
    private double m_fStep;
    private double m_fMO;
    private double m_fSKO;
    private int m_iCount;
    /**
     * Largest bin count seen; it is never below 1, so the height scale in Resized never divides by
     * zero.
     */
    private int m_iMaxBar;
    private static final int COUNT_BAR = 46;
    /**
     * Unsigned bin counts 0–255, one per bar, laid out again on every Resized.
     */
    private final int[] m_iBar;

    private final javax.swing.JLabel jLabel_MO;
    private final javax.swing.JLabel jLabel_SKO1_1;
    private final javax.swing.JLabel jLabel_SKO1_2;
    private final javax.swing.JLabel jLabel_SKO2_1;
    private final javax.swing.JLabel jLabel_SKO2_2;
    private final javax.swing.JLabel jLabel_SKO3_1;
    private final javax.swing.JLabel jLabel_SKO3_2;
    /**
     * When selected, the СКО captions show percentages of МО instead of plain values.
     */
    private javax.swing.JCheckBox jCheckBox_Procent;

    /**
     * Creates new form FrameBLOB_MIN_MAX
     */
    @SuppressWarnings("OverridableMethodCallInConstructor")
    public FrameBLOB_MIN_MAX(DataApplet applet) {
        // The applet argument isn't stored; the frame shows only what Update passes in.
        m_ad = null;
        m_Data = null;
        m_listLabel = new ArrayList<>();
        m_listBar = new ArrayList<>();
        // Sets the null layout and creates the checkbox before any other child is added.
        initComponents();

        m_listLabel.clear();
        m_listBar.clear();
        m_iCount = 0;
        m_iMaxBar = 1;
        m_fStep = 0.0;
        m_fMO = 0.0;

        // Создание дополнительных элемнтов
        jLabel_SKO1_1 = new javax.swing.JLabel();
        jLabel_SKO1_2 = new javax.swing.JLabel();
        jLabel_MO = new javax.swing.JLabel();
        jLabel_SKO3_1 = new javax.swing.JLabel();
        jLabel_SKO3_2 = new javax.swing.JLabel();
        jLabel_SKO2_1 = new javax.swing.JLabel();
        jLabel_SKO2_2 = new javax.swing.JLabel();

        // Each marker line is a 2-px-wide bordered label; Resized gives it the full plot height so
        // it reads as a vertical line.
        jLabel_SKO1_1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel_SKO1_1.setMaximumSize(new java.awt.Dimension(36, 2));
        jLabel_SKO1_1.setMinimumSize(new java.awt.Dimension(36, 2));
        getContentPane().add(jLabel_SKO1_1);

        jLabel_SKO1_2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel_SKO1_2.setMaximumSize(new java.awt.Dimension(36, 2));
        jLabel_SKO1_2.setMinimumSize(new java.awt.Dimension(36, 2));
        getContentPane().add(jLabel_SKO1_2);

        jLabel_MO.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jLabel_MO.setMaximumSize(new java.awt.Dimension(36, 2));
        jLabel_MO.setMinimumSize(new java.awt.Dimension(36, 2));
        getContentPane().add(jLabel_MO);

        jLabel_SKO3_1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel_SKO3_1.setMaximumSize(new java.awt.Dimension(36, 2));
        jLabel_SKO3_1.setMinimumSize(new java.awt.Dimension(36, 2));
        getContentPane().add(jLabel_SKO3_1);

        jLabel_SKO3_2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel_SKO3_2.setMaximumSize(new java.awt.Dimension(36, 2));
        jLabel_SKO3_2.setMinimumSize(new java.awt.Dimension(36, 2));
        getContentPane().add(jLabel_SKO3_2);

        jLabel_SKO2_1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel_SKO2_1.setMaximumSize(new java.awt.Dimension(36, 2));
        jLabel_SKO2_1.setMinimumSize(new java.awt.Dimension(36, 2));
        getContentPane().add(jLabel_SKO2_1);

        jLabel_SKO2_2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel_SKO2_2.setMaximumSize(new java.awt.Dimension(36, 2));
        jLabel_SKO2_2.setMinimumSize(new java.awt.Dimension(36, 2));
        getContentPane().add(jLabel_SKO2_2);

        m_iBar = new int[COUNT_BAR];
        for (int i = 0; i < COUNT_BAR; i++) {
            m_iBar[i] = 0;
        }

        // The loop runs with <=, so it creates COUNT_BAR + 1 = 47 labels and 47 bars.
        for (int i_index = 0; i_index <= COUNT_BAR; i_index++) {
            // Значения
            m_listLabel.add(new javax.swing.JLabel());
            String s;
            // Bin 22 (COUNT_BAR/2 − 1) is the one centred on МО, so its label is just "МО".
            if (i_index == COUNT_BAR / 2 - 1) {
                s = "МО";
            } else {
                // Other labels show the upper edge of their bin: with МО 50 and step 2, label 23
                // reads 50 + 2·(23 − 21.5) = 53. Here both are still 0, so every label reads
                // 0.000000.
                double fV = m_fMO + m_fStep * (i_index - (COUNT_BAR / 2 - 1.5));
                s = String.format("%f", fV);
            }
            m_listLabel.get(i_index).setText(s);
            // Добавление
            this.getContentPane().add(m_listLabel.get(i_index));

            // Бары
            m_listBar.add(new javax.swing.JProgressBar());
            // Добавление
            this.getContentPane().add(m_listBar.get(i_index));
        }
    }

    /**
     * Decodes the point's block into the bin fields and captions, then lays out and shows the
     * frame. If ad, data or its block is null, decoding is skipped and the earlier values are laid
     * out again.
     */
    public void Update(Data_2 data, ArrayData ad) {
        // Suppresses system paint requests while titles, bars and texts change.
        setIgnoreRepaint(true);

        m_Data = data;
        m_ad = ad;

        if (m_ad != null && m_Data != null && m_Data.m_cBLOB_Data != null) {
            // The title holds the parameter name, the time and, after an apostrophe, the
            // microseconds padded to three digits.
            String sTitle = "Гистограмма: " + ad.GetName()
                    + "  от  " + GeneralLib.TimeToString(m_Data.timeNS)
                    + "'" + String.format("%03d", GeneralLib.GetMKSecOnly(m_Data.timeNS));
            setTitle(sTitle);

            // Получении бинарной информации
            ByteBuffer bb = ByteBuffer.wrap(m_Data.m_cBLOB_Data);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            // Bytes 0–7 are skipped; Data_2 reads them as min and max, and this window starts at
            // the mean.
            bb.position(8);

            // Чтение математического ожидания и СКО
            m_fMO = bb.getFloat();
            m_fSKO = bb.getFloat();

            // Смещение на данные для баров
            bb.position(18);

            // Чтение данных для баров
            m_iCount = 0;
            m_iMaxBar = 1;
            for (int i = 0; i < COUNT_BAR; i++) {
                // & 0xff reads the byte as unsigned 0–255 instead of −128..127.
                int c = bb.get() & 0xff;
                m_iBar[i] = c;
                if (m_iMaxBar < c) {
                    m_iMaxBar = c;
                }
                m_listBar.get(i).setMaximum(100);
                // Each bar stays full, and its painted string shows the raw count.
                m_listBar.get(i).setValue(100); // сразу 100%
                m_listBar.get(i).setString("" + c);
                m_listBar.get(i).setStringPainted(true);
            }

            // Чтение шага баров
            m_fStep = bb.getFloat();

            // Установка информации для ToolTipText и подписей
            for (int i = 0; i < COUNT_BAR; i++) {

                // The tooltip shows the count together with the bin step.
                String s = String.format("%d (%f)", m_iBar[i], m_fStep);
                m_listBar.get(i).setToolTipText(s);

                if (i == COUNT_BAR / 2 - 1) {
                    s = "МО";
                } else {
                    double fV = m_fMO + m_fStep * (i - (COUNT_BAR / 2 - 1.5));
                    s = String.format("%f", fV);
                }

                m_listLabel.get(i).setText(s);
            }
        }
        setIgnoreRepaint(false);
        // Заставить изменить все позиции
        Resized(null);
        this.setVisible(true);
    }

    /**
     * Positions bars, marker lines and captions from the current frame size and the decoded
     * fields; Update, window resizes and checkbox changes all call it.
     */
    public void Resized(java.awt.event.ComponentEvent evt) {
        setIgnoreRepaint(true);

        // Keeps 36 px of height and 30 px of width off the drawing area.
        int iH = this.getHeight() - 36;
        int iW = this.getWidth() - 30;

        // A frame 1000 px wide gives iW 970 and fStepW ≈ 21.09; the 10-px floor applies below a
        // frame width of 490.
        double fStepW = iW / ((double) COUNT_BAR);
        if (fStepW < 10) {
            fStepW = 10;
        }
        // y is a 3-px margin, also used as the overlap between neighbouring bars.
        int y = 3;
        double x = 10;
        String s;
        int iStartL_y = 0;
        int iTextH = 20;

        // A frame 400 px high gives iH 364 and 334 px for the tallest bin; with m_iMaxBar 167,
        // dStepH is 2.0, so a count of 50 gives a bar 6 + 100 = 106 px tall.
        double dStepH = ((double) (iH - iTextH - 10)) / m_iMaxBar;
        for (int i = 0; i < COUNT_BAR; i++) {
            // The 6-px base keeps empty bins visible.
            int iValue = 6 + (int)(m_iBar[i] * dStepH);
            // All bars share a bottom edge at iH − 23; each starts 3 px left of its slot and is 3
            // px wider, so neighbours overlap.
            m_listBar.get(i).setBounds((int)x - y, iH - (y + iTextH) - iValue, (int)fStepW + y, iValue);
            x += fStepW;
        }

        // Положение флажка % для справочных данных
        Rectangle bounds = jCheckBox_Procent.getBounds();           
        // Moves the checkbox into the caption row below the bars, keeping its x and size.
        bounds.y = iH - y - iTextH;
        jCheckBox_Procent.setBounds( bounds );
         
        // МО; one graphics context measures all seven labels and is released at the end
        Graphics2D graphics = (Graphics2D) this.getGraphics();
        // Bin i starts at 10 + i·fStepW, so 10 + 22.5·fStepW is the centre of bin 22, the bin
        // centred on МО.
        int iMO_x = 10 + (int) (22.5 * fStepW) - 2, iW_Text;
        s = String.format("МО (%.3f)", m_fMO);
        // The line runs from the top of the pane down to the caption row.
        jLabel_MO.setBounds(iMO_x, iStartL_y, 2, iH - y - iTextH);
        jLabel_MO.setToolTipText(s);
        s = String.format("%.3f", m_fMO);
        iW_Text = GeneralLib.TextWidth(s, graphics) + 2;
        // Captions are centred under their line, using the measured text width plus 2 px.
        m_listLabel.get(0).setBounds(iMO_x - (iW_Text / 2), iH - y - iTextH, iW_Text, iTextH);
        m_listLabel.get(0).setText(s);

        // 1 СКО  -<
        x = iMO_x - m_fSKO * (fStepW / m_fStep);
        s = String.format("1 СКО (%f)", m_fSKO);
        jLabel_SKO1_1.setBounds((int) x, iStartL_y, 2, iH - y - iTextH);
        jLabel_SKO1_1.setToolTipText(s);
        // The percentage is relative to МО, so МО 50 and СКО 2 give -4.000%. An МО of 0 has no
        // percentage, so the plain СКО is shown.
        if (jCheckBox_Procent.isSelected() && m_fMO != 0) s = String.format("-%.3f%%", m_fSKO / m_fMO * 100.0);
        else s = String.format("-%.3f", m_fSKO );
        iW_Text = GeneralLib.TextWidth(s, graphics) + 2;
        m_listLabel.get(1).setBounds((int) x - (iW_Text / 2), iH - y - iTextH, iW_Text, iTextH);
        m_listLabel.get(1).setText(s);

        // 1 СКО  >-
        x = iMO_x + m_fSKO * (fStepW / m_fStep);
        s = String.format("1 СКО (%f)", m_fSKO);
        jLabel_SKO1_2.setBounds((int) x, iStartL_y, 2, iH - y - iTextH);
        jLabel_SKO1_2.setToolTipText(s);
        if (jCheckBox_Procent.isSelected() && m_fMO != 0) s = String.format("+%.3f%%", m_fSKO / m_fMO * 100.0);
        else s = String.format("+%.3f", m_fSKO);
        iW_Text = GeneralLib.TextWidth(s, graphics) + 2;
        m_listLabel.get(2).setBounds((int) x - (iW_Text / 2), iH - y - iTextH, iW_Text, iTextH);
        m_listLabel.get(2).setText(s);

        // 2 СКО  -<
        x = iMO_x - 2 * m_fSKO * (fStepW / m_fStep);
        s = String.format("2 СКО (%f)", 2 * m_fSKO);
        jLabel_SKO2_1.setBounds((int) x, iStartL_y, 2, iH - y - iTextH);
        jLabel_SKO2_1.setToolTipText(s);
        if (jCheckBox_Procent.isSelected() && m_fMO != 0) s = String.format("-%.3f%%", 2.0 * m_fSKO / m_fMO * 100.0);
        else s = String.format("-%.3f", 2.0 * m_fSKO);
        iW_Text = GeneralLib.TextWidth(s, graphics) + 2;
        m_listLabel.get(3).setBounds((int) x - (iW_Text / 2), iH - y - iTextH, iW_Text, iTextH);
        m_listLabel.get(3).setText(s);

        // 2 СКО  >-
        x = iMO_x + 2 * m_fSKO * (fStepW / m_fStep);
        s = String.format("2 СКО (%f)", 2 * m_fSKO);
        jLabel_SKO2_2.setBounds((int) x, iStartL_y, 2, iH - y - iTextH);
        jLabel_SKO2_2.setToolTipText(s);
        if (jCheckBox_Procent.isSelected() && m_fMO != 0) s = String.format("+%.3f%%", 2.0 * m_fSKO / m_fMO * 100.0);
        else s = String.format("+%.3f", 2.0 * m_fSKO);
        iW_Text = GeneralLib.TextWidth(s, graphics) + 2;
        m_listLabel.get(4).setBounds((int) x - (iW_Text / 2), iH - y - iTextH, iW_Text, iTextH);
        m_listLabel.get(4).setText(s);

        // 3 СКО  -<
        x = iMO_x - 3 * m_fSKO * (fStepW / m_fStep);
        s = String.format("3 СКО (%f)", 3 * m_fSKO);
        jLabel_SKO3_1.setBounds((int) x, iStartL_y, 2, iH - y - iTextH);
        jLabel_SKO3_1.setToolTipText(s);
        if (jCheckBox_Procent.isSelected() && m_fMO != 0) s = String.format("-%.3f%%", 3.0 * m_fSKO / m_fMO * 100.0);
        else s = String.format("-%.3f", 3.0 * m_fSKO);
        iW_Text = GeneralLib.TextWidth(s, graphics) + 2;
        m_listLabel.get(5).setBounds((int) x - (iW_Text / 2), iH - y - iTextH, iW_Text, iTextH);
        m_listLabel.get(5).setText(s);

        // 3 СКО  >-
        x = iMO_x + 3 * m_fSKO * (fStepW / m_fStep);
        s = String.format("3 СКО (%f)", 3 * m_fSKO);
        jLabel_SKO3_2.setBounds((int) x, iStartL_y, 2, iH - y - iTextH);
        jLabel_SKO3_2.setToolTipText(s);
        if (jCheckBox_Procent.isSelected() && m_fMO != 0) s = String.format("+%.3f%%", 3.0 * m_fSKO / m_fMO * 100.0);
        else s = String.format("+%.3f", 3.0 * m_fSKO);
        iW_Text = GeneralLib.TextWidth(s, graphics) + 2;
        m_listLabel.get(6).setBounds((int) x - (iW_Text / 2), iH - y - iTextH, iW_Text, iTextH);
        m_listLabel.get(6).setText(s);
        // getGraphics returns null while the frame is not displayable, so dispose is guarded.
        if (graphics != null) graphics.dispose();

        setIgnoreRepaint(false);
    }

    /**
     * Builds the checkbox and the frame settings; the constructor adds every other child
     * afterwards.
     */
    private void initComponents() {

        jCheckBox_Procent = new javax.swing.JCheckBox();

        setTitle("Гитограмма");
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setMinimumSize(new java.awt.Dimension(400, 200));
        setPreferredSize(new java.awt.Dimension(1000, 400));
        setSize(new java.awt.Dimension(600, 400 * 8));
        // Every resize reruns the full layout through Resized.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        // With no layout manager, every child needs explicit bounds, which Resized supplies.
        getContentPane().setLayout(null);

        jCheckBox_Procent.setSelected(true);
        jCheckBox_Procent.setText("%");
        // A ChangeListener fires on any button-model change, such as rollover or press, not only
        // on selection, so one click can rerun Resized several times.
        jCheckBox_Procent.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jCheckBox_ProcentStateChanged(evt);
            }
        });
        getContentPane().add(jCheckBox_Procent);
        jCheckBox_Procent.setBounds(0, 280, 40, 23);

        // pack() sizes the frame to its 1000×400 preferred size, replacing the setSize above.
        pack();
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt)
    {
        Resized(null);
    }

    private void jCheckBox_ProcentStateChanged(javax.swing.event.ChangeEvent evt)
    {
        Resized(null);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel, if available */
        try {
            // Switches to Nimbus only if it is installed; otherwise the default look and feel
            // stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FrameBLOB_MIN_MAX.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Builds the frame with no applet and leaves it hidden until Update shows it.
                new FrameBLOB_MIN_MAX(null).setVisible(false);
            }
        });
    }
}
