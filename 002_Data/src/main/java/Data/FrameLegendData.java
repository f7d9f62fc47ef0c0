/*
 * Shows a legend panel beside a graph: a time field for the cursor position above a scrollable
 * list of rows, one per visible data series, each row holding a name label, a value field and a
 * color swatch. UpdateData rebuilds the rows from the graph's visible series list and then calls
 * formComponentResized to place them and UpdateValue to fill them. Update stores a new cursor time
 * and refreshes only the values. Each row's label keeps, as its displayed mnemonic, the index of
 * its series in listArrayDataVisible, and the value pass and the layout pass read that index back.
 * Clicking a swatch opens the color editor for the series whose name matches the swatch.
 */
package Data;

import Tools.GeneralLib;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FrameLegendData extends JPanel {
    /**
     * The three row lists run in parallel: entry i of each belongs to the same legend row, and
     * they are always grown and shrunk together.
     */
    private final ArrayList<JLabel>     m_listLabel      = new ArrayList();
    private final ArrayList<JTextField> m_listFieldValue = new ArrayList();
    private final ArrayList<JTextField> m_listFieldColor = new ArrayList();
    private final FrameNewColor         m_frameColor;
    private DataApplet                  m_dataApplet     = null;
    private final JPanel                m_jPanelLegend   = new JPanel();
    private long m_lCursorTime                           = 0;     // 0: unknown
    private int  m_iH_Legend;                                     // h of row legend
    /**
     * Pixel width of the color swatch column at the right edge of each row.
     */
    private static final int W_COLOR_LEGEND = 36;
    /**
     * Pixel width of the value column, placed just left of the swatch.
     */
    private static final int W_VALUE_LEGEND = 100;

    public FrameLegendData(DataApplet dataApplet, FrameNewColor frameColor) {
        initComponents();
        m_dataApplet = dataApplet;
        m_frameColor = frameColor;
        // A null layout lets formComponentResized place every row component with setBounds.
        m_jPanelLegend.setLayout(null);
        jScrollPaneLegend.setViewportView(m_jPanelLegend);
        m_jPanelLegend.setMaximumSize(new java.awt.Dimension(2000, 10000));
        m_listLabel.clear();
        m_listFieldValue.clear();
        m_listFieldColor.clear();
    }

    /**
     * Stores the cursor time and refreshes the values; a time of 0 blanks the time field.
     */
    public void Update(long lCursorTime) {
        m_lCursorTime = lCursorTime;
        UpdateValue();
    }

    /**
     * Shows the time with a three-digit suffix, so a GetMKSecOnly result of 7 is shown after the
     * time as "'007". Each row's value is then read at its series' cursorIndex. Rows whose stored
     * index lies past the end of the visible list, or whose series is hidden, keep their previous
     * text and color.
     */
    public void UpdateValue() {
        // update value graphs
        if (m_lCursorTime == 0) {
            jTextFieldTime.setText("");
        } else {
            jTextFieldTime.setText(GeneralLib.TimeToString(m_lCursorTime) + String.format("'%03d", GeneralLib.GetMKSecOnly(m_lCursorTime)));
        }
        ArrayList<ArrayData> listArrayData = m_dataApplet.GetGraph().listArrayDataVisible;

        for (int iIndex = 0; iIndex < m_listFieldValue.size(); iIndex++) {
            int iArrayDataIndex = m_listLabel.get(iIndex).getDisplayedMnemonic();
            if (iArrayDataIndex < listArrayData.size()) {
                if (listArrayData.get(iArrayDataIndex).IsVisible()) {
                    ArrayData arrayData = listArrayData.get(iArrayDataIndex);
                    Data_2 data = arrayData.GetData(arrayData.cursorIndex);
                    String sValue;
                    if (data != null) {
                        // TS and other non-float series are cast to int, which truncates (7.9
                        // shows "7"); float series show three decimals (2.5 shows "2.500").
                        if (arrayData.IsTypeTS()) {
                            sValue = String.format("%1d", (int) (data.GetValue()));
                        } else if (arrayData.IsTypeFloat()) {
                            sValue = String.format("%.3f", data.GetValue());
                        } else {
                            sValue = String.format("%d", (int)data.GetValue());
                        }
                        // Background encodes the sample state: white for quality 0; otherwise red
                        // when the marker is 0 and yellow when it is not.
                        if (data.GetQuality() == 0) {
                            m_listFieldValue.get(iIndex).setBackground(Color.WHITE);
                        } else {
                            if (data.GetMarker() == 0) {
                                m_listFieldValue.get(iIndex).setBackground(Color.RED);
                            } else {
                                m_listFieldValue.get(iIndex).setBackground(Color.YELLOW);
                            }
                        }
                    } else {
                        // No sample at the cursor index gives a gray "---" cell.
                        sValue = "---";
                        m_listFieldValue.get(iIndex).setBackground(Color.GRAY);
                    }
                    m_listFieldValue.get(iIndex).setText(sValue);
                }
            }
        }
    }

    /**
     * Rebuilds the rows, reusing existing components where possible, then drops the surplus rows,
     * resizes the panel, lays it out and refreshes the values.
     */
    public void UpdateData() {
        ArrayList<ArrayData> listArrayData = m_dataApplet.GetGraph().listArrayDataVisible;
        // create list textField by count visible graphic
        int iCountRow = 0;
        if (!listArrayData.isEmpty()) {
            // add label in first order only TS graph
            int iIndex = 0;
            // TS series come first, in reverse list order, and then the other series in list
            // order. For the list [A(TS), B, C(TS)] the rows are C, A, B, and the labels store the
            // indexes 2, 0, 1.
            for (int iIndexArrayData = listArrayData.size() - 1; iIndexArrayData >= 0; --iIndexArrayData) {
                ArrayData arrayData = listArrayData.get(iIndexArrayData);
                if (arrayData.IsTypeTS()) {
                    AddItem(iIndex++, arrayData, iIndexArrayData);
                    ++iCountRow;
                }
            }
            // add label in second order only non-TS graph
            for (int iIndexArrayData = 0; iIndexArrayData < listArrayData.size(); ++iIndexArrayData) {
                ArrayData arrayData = listArrayData.get(iIndexArrayData);
                if (!arrayData.IsTypeTS()) {
                    AddItem(iIndex++, arrayData, iIndexArrayData);
                    ++iCountRow;
                }
            }
        }
        boolean bRePaint = m_listLabel.size() > listArrayData.size();
        // Removes rows from the end until only iCountRow are left, taking each component out of
        // the panel as well as out of its list.
        while (m_listLabel.size() > iCountRow) {
            m_jPanelLegend.remove(m_listLabel.get(m_listLabel.size() - 1));
            m_listLabel.remove(m_listLabel.size() - 1);
            m_jPanelLegend.remove(m_listFieldValue.get(m_listFieldValue.size() - 1));
            m_listFieldValue.remove(m_listFieldValue.size() - 1);
            m_jPanelLegend.remove(m_listFieldColor.get(m_listFieldColor.size() - 1));
            m_listFieldColor.remove(m_listFieldColor.size() - 1);
        }
        int iW1 = getParent().getWidth();
        int iW2 = getWidth() - 20;
        // Usable width is the smaller of the parent's width and this panel's width minus 20.
        int iW = Math.min(iW1, iW2);
        m_jPanelLegend.setPreferredSize(new java.awt.Dimension(iW, m_iH_Legend * listArrayData.size() + 5));
        // Layout has to run before the values are filled, because it reads the row height from the
        // time field and sets every row's bounds.
        formComponentResized(null);

        UpdateValue();

        if (bRePaint) {
            repaint();
        }
    }

    /**
     * Sets up row iIndex for series ad, whose position in the visible list is iIndexArrayData.
     * Components are only created when the row does not exist yet; every call then resets the
     * stored index, name, visibility and color.
     */
    private void AddItem(int iIndex, ArrayData ad, int iIndexArrayData) {
        if (m_listLabel.size() <= iIndex) {
            m_listLabel.add(new JLabel());
            m_jPanelLegend.add(m_listLabel.get(iIndex));
            m_listFieldValue.add(new javax.swing.JTextField());
            m_listFieldValue.get(iIndex).setEditable(false);
            m_listFieldValue.get(iIndex).setFont(new Font("Tahoma", Font.BOLD, 11));
            m_jPanelLegend.add(m_listFieldValue.get(iIndex));
            m_listFieldColor.add(new javax.swing.JTextField());
            m_listFieldColor.get(iIndex).setEditable(false);
            m_listFieldColor.get(iIndex).setName(ad.GetName());
            m_jPanelLegend.add(m_listFieldColor.get(iIndex));
            // Swatch clicks go to ColorMouseClicked, which finds the series by the swatch's name
            // rather than by row position.
            m_listFieldColor.get(iIndex).addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    ColorMouseClicked(evt);
                }
            });
        }

        m_listLabel.get(iIndex).setDisplayedMnemonic(iIndexArrayData);
        String sName;
        // Non-TS series get their unit appended, as in "name (unit)"; TS series show only the
        // name.
        if (! ad.IsTypeTS()) {
            sName = ad.GetNamePublic(m_dataApplet.bPublicFullName) + " (" + ad.GetUnit() + ")";
        } else {
            sName = ad.GetNamePublic(m_dataApplet.bPublicFullName);
        }
        m_listLabel.get(iIndex).setText(sName);
        m_listLabel.get(iIndex).setToolTipText(sName);

        // A hidden series keeps its label but hides its value and swatch fields.
        m_listFieldValue.get(iIndex).setVisible(ad.IsVisible());
        m_listFieldColor.get(iIndex).setVisible(ad.IsVisible());
        m_listFieldColor.get(iIndex).setBackground(ad.GetColor());
        // The name is set again on reused rows so that a later swatch click finds the series now
        // shown in this row.
        m_listFieldColor.get(iIndex).setName(ad.GetName());
    }

    /**
     * Only a single left click counts. The series is searched for by name in the full
     * listArrayData, not in the visible list. If it belongs to a name group, the next element is
     * taken as its partner when it matches the group, otherwise the previous one; both series and
     * the current color are passed to the color frame.
     */
    private void ColorMouseClicked(MouseEvent evt) {
        if (evt.getButton() != MouseEvent.BUTTON1 || evt.getClickCount() != 1)
            return;
        ArrayList<ArrayData> listArrayData = m_dataApplet.GetGraph().listArrayData;
        for (int i = 0; i < listArrayData.size(); ++i) {
            ArrayData ad = listArrayData.get(i);
            if (ad.GetName().equals(((JTextField)evt.getSource()).getName())) {
                ArrayData ad2 = null;
                if (ad.IsNameGroup() && i + 1 < listArrayData.size() && ad.CmpNameGroup(listArrayData.get(i + 1))) {
                    ad2 = listArrayData.get(i + 1);
                } else {
                    if (ad.IsNameGroup() && i > 0 && ad.CmpNameGroup(listArrayData.get(i - 1))) {
                        ad2 = listArrayData.get(i - 1);
                    }
                }
                m_frameColor.Run(ad.GetColor(), ad, ad2);
                break;
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabelTime = new javax.swing.JLabel();
        jTextFieldTime = new javax.swing.JTextField();
        jScrollPaneLegend = new javax.swing.JScrollPane();

        // BoxLayout Y_AXIS stacks the fixed-height time row above the scroll pane that holds the
        // legend rows.
        setBackground(new java.awt.Color(255, 255, 255));
        setDoubleBuffered(false);
        setMaximumSize(new java.awt.Dimension(300, 50));
        setRequestFocusEnabled(false);
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setAutoscrolls(true);
        jPanel1.setMaximumSize(new java.awt.Dimension(270, 30));
        jPanel1.setMinimumSize(new java.awt.Dimension(270, 30));
        jPanel1.setPreferredSize(new java.awt.Dimension(270, 30));

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("Data/Bundle"); // NOI18N
        jLabelTime.setText(bundle.getString("FrameLegendData.jLabelTime.text")); // NOI18N

        jTextFieldTime.setEditable(false);
        jTextFieldTime.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        jTextFieldTime.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldTimeActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jLabelTime)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldTime, javax.swing.GroupLayout.PREFERRED_SIZE, 195, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(39, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelTime)
                    .addComponent(jTextFieldTime, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(21, 21, 21))
        );

        add(jPanel1);

        jScrollPaneLegend.setAutoscrolls(true);
        jScrollPaneLegend.setMinimumSize(null);
        jScrollPaneLegend.setPreferredSize(null);
        jScrollPaneLegend.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jScrollPaneLegendMouseClicked(evt);
            }
        });
        // Resizing the scroll pane lays the legend rows out again.
        jScrollPaneLegend.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                jScrollPaneLegendComponentResized(evt);
            }
        });
        add(jScrollPaneLegend);
    }// </editor-fold>//GEN-END:initComponents

    private void jScrollPaneLegendMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jScrollPaneLegendMouseClicked
    }//GEN-LAST:event_jScrollPaneLegendMouseClicked

    /**
     * Row height is the time field's height minus 2, and the scroll step is 20% of the parent's
     * height. The label column gets the width left after the value and swatch columns: for a
     * usable width of 300, wL is 164, the value field spans x 164 to 264 and the swatch spans 264
     * to 300. Rows start at y 3 and move down by one row height each.
     */
    public void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        m_iH_Legend = jTextFieldTime.getHeight() - 2;
        jScrollPaneLegend.getVerticalScrollBar().setUnitIncrement((int) (getParent().getHeight() * 0.2));
        int iW1 = getParent().getWidth();
        int iW2 = getWidth() - 20;
        int iW = Math.min(iW1, iW2);
        int wL = iW - W_VALUE_LEGEND - W_COLOR_LEGEND;
        int y = 3;
        ArrayList<ArrayData> listArrayData = m_dataApplet.GetGraph().listArrayDataVisible;
        for (int i = 0; i < m_listLabel.size(); i++) {
            // Each row's three components are removed and added again, so they sit in the panel in
            // row order.
            m_jPanelLegend.remove(m_listLabel.get(i));
            m_jPanelLegend.remove(m_listFieldValue.get(i));
            m_jPanelLegend.remove(m_listFieldColor.get(i));
            m_jPanelLegend.add(m_listLabel.get(i));
            int iIndexArrayData = m_listLabel.get(i).getDisplayedMnemonic();
            // A hidden series' label spreads over the value and swatch columns as well, since
            // those fields are hidden.
            if (listArrayData.get(iIndexArrayData).IsVisible())
                m_listLabel.get(i).setBounds(3, y, wL, m_iH_Legend);
            else
                m_listLabel.get(i).setBounds(3, y, wL + W_VALUE_LEGEND + W_COLOR_LEGEND, m_iH_Legend);
            m_jPanelLegend.add(m_listFieldValue.get(i));
            m_listFieldValue.get(i).setBounds(wL, y, W_VALUE_LEGEND, m_iH_Legend);
            m_jPanelLegend.add(m_listFieldColor.get(i));
            m_listFieldColor.get(i).setBounds(wL + W_VALUE_LEGEND, y, W_COLOR_LEGEND, m_iH_Legend);
            y += m_iH_Legend;
        }
    }//GEN-LAST:event_formComponentResized

    private void jTextFieldTimeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldTimeActionPerformed
    }//GEN-LAST:event_jTextFieldTimeActionPerformed

    private void jScrollPaneLegendComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jScrollPaneLegendComponentResized
        formComponentResized(evt);
    }//GEN-LAST:event_jScrollPaneLegendComponentResized

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabelTime;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPaneLegend;
    private javax.swing.JTextField jTextFieldTime;
    // End of variables declaration//GEN-END:variables
}
