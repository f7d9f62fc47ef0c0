/*
 * A small internal frame for renaming one cursor, either a CursorValue or a CursorTime.
 * UpdateCursorValue and UpdateCursorTime each pick the target, clear the other one and put its
 * current name into the text field. Apply writes the field text to whichever target is set, while
 * Cancel changes nothing; both then clear the targets and hide the frame, so it has to be given a
 * target again before the next use.
 */
package Data;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class FrameName extends JInternalFrame {
    private CursorValue m_cursorValue = null;
    private CursorTime m_cursorTime = null;

    public FrameName() {
        initComponents();
    }

    /**
     * Makes a value cursor the rename target and drops any time cursor chosen earlier.
     */
    public void UpdateCursorValue(CursorValue cursorValue) {
        m_cursorValue = cursorValue;
        m_cursorTime = null;
        jTextField1.setText(m_cursorValue.GetName());
    }

    /**
     * Makes a time cursor the rename target and drops any value cursor chosen earlier.
     */
    public void UpdateCursorTime(CursorTime cursorTime) {
        m_cursorValue = null;
        m_cursorTime = cursorTime;
        jTextField1.setText(m_cursorTime.GetName());
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jTextField1 = new JTextField();
        jPanel1 = new JPanel();
        jButtonApply = new JButton();
        jButtonCancel = new JButton();
        filler1 = new Box.Filler(new Dimension(0, 10), new Dimension(0, 10), new Dimension(32767, 10));

        setClosable(true);
        setTitle("Задайте имя");
        setDoubleBuffered(true);
        setInheritsPopupMenu(true);
        // Layer 3 places the frame above internal frames on lower layers of the same desktop pane.
        setLayer(3);
        setMaximumSize(new Dimension(300, 100));
        setPreferredSize(new Dimension(300, 100));
        try {
            setSelected(true);
        } catch (PropertyVetoException e1) {
            e1.printStackTrace();
        }
        setVerifyInputWhenFocusTarget(false);
        setVisible(true);
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        jTextField1.setText("Имя");
        jTextField1.setName("jTextField"); // NOI18N
        jTextField1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });
        getContentPane().add(jTextField1);

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.LINE_AXIS));

        jButtonApply.setText("Применить");
        jButtonApply.setAlignmentX(0.5F);
        jButtonApply.setName("jButtonApply"); // NOI18N
        // The buttons react on mouse press, not on action events, so keyboard activation does not
        // trigger them.
        jButtonApply.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                jButtonApplyMousePressed(evt);
            }
        });
        jPanel1.add(jButtonApply);

        jButtonCancel.setText("Отмена");
        jButtonCancel.setAlignmentX(0.5F);
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        jButtonCancel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                jButtonCancelMousePressed(evt);
            }
        });
        jPanel1.add(jButtonCancel);

        getContentPane().add(jPanel1);

        filler1.setName("filler1"); // NOI18N
        getContentPane().add(filler1);

        getAccessibleContext().setAccessibleName("Задайте имя");

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonCancelMousePressed(MouseEvent evt) {//GEN-FIRST:event_jButtonCancelMousePressed
        m_cursorValue = null;
        m_cursorTime = null;
        setVisible(false);
    }//GEN-LAST:event_jButtonCancelMousePressed

    /**
     * A value cursor takes priority; the time cursor is only renamed when no value cursor is set.
     * With neither set, the frame just closes.
     */
    private void jButtonApplyMousePressed(MouseEvent evt) {//GEN-FIRST:event_jButtonApplyMousePressed
        if (m_cursorValue != null) {
            m_cursorValue.SetName(jTextField1.getText());
        } else {
            if (m_cursorTime != null) {
                m_cursorTime.SetName(jTextField1.getText());
            }
        }
        // Clearing both targets stops a later Apply from renaming the same cursor again.
        m_cursorValue = null;
        m_cursorTime = null;
        setVisible(false);
    }//GEN-LAST:event_jButtonApplyMousePressed

    private void jTextField1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextField1ActionPerformed
    }//GEN-LAST:event_jTextField1ActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private Box.Filler filler1;
    private JButton jButtonApply;
    private JButton jButtonCancel;
    private JPanel jPanel1;
    private JTextField jTextField1;
    // End of variables declaration//GEN-END:variables
}
