/*
 * Shows a message in a closable Swing internal frame, with a read-only text pane in a scroll pane
 * in the centre and an OK button along the bottom. The constructor builds the frame through
 * initComponents and takes the default title and button label from the Archiv/Bundle resource
 * bundle. SetMessage then replaces the title and text and shows the frame. The OK button only
 * hides the frame, so one instance can be filled and shown again by later SetMessage calls.
 */
package Archiv;

public class FrameMessage extends javax.swing.JInternalFrame
{

    /* Creates new form FrameMessage */
    public FrameMessage()
    {
        initComponents();
    }

    /**
     * The title and text are set before setVisible(true), so the frame appears with the new
     * content rather than the previous one; the old text is replaced, not appended to.
     */
    public void SetMessage(String sTitle, String sMessageText)
    {
        this.setTitle(sTitle);
        this.jTextPane.setText(sMessageText);
        this.setVisible(true);
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents()
    {
        jButtonOK = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPane = new javax.swing.JTextPane();

        setClosable(true);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("Archiv/Bundle"); // NOI18N
        setTitle(bundle.getString("FrameMessage.title")); // NOI18N
        setDoubleBuffered(true);
        setInheritsPopupMenu(true);
        // Layer 10 is above JLayeredPane.DEFAULT_LAYER (0), so inside a desktop pane the message
        // stays over ordinary internal frames.
        setLayer(10);
        setMaximumSize(new java.awt.Dimension(400, 150));
        setOpaque(true);
        setPreferredSize(new java.awt.Dimension(400, 150));
        // A listener can veto setSelected; the veto is only printed, so construction still
        // finishes.
        try
        {
            setSelected(true);
        } catch (java.beans.PropertyVetoException e1)
        {
            e1.printStackTrace();
        }
        setVisible(true);

        jButtonOK.setText(bundle.getString("FrameMessage.jButtonOK.text")); // NOI18N
        jButtonOK.setAlignmentX(0.5F);
        jButtonOK.setName("jButtonOK"); // NOI18N
        // A mouse press closes the frame, and so does the button's action from the keyboard.
        jButtonOK.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                jButtonOKMousePressed(evt);
            }
        });
        jButtonOK.addActionListener(evt -> setVisible(false));
        getContentPane().add(jButtonOK, java.awt.BorderLayout.PAGE_END);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTextPane.setEditable(false);
        // Takes the look and feel's "info" colour instead of a fixed one.
        jTextPane.setBackground(javax.swing.UIManager.getDefaults().getColor("info"));
        jTextPane.setBorder(null);
        jTextPane.setText("Описание");
        jTextPane.setDoubleBuffered(true);
        jTextPane.setFocusable(false);
        jTextPane.setMaximumSize(new java.awt.Dimension(100, 50));
        jTextPane.setName("jTextPane"); // NOI18N
        jTextPane.setPreferredSize(new java.awt.Dimension(100, 50));
        jScrollPane1.setViewportView(jTextPane);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        // The preferred size was set to 400x150 above, so pack gives the frame exactly that size.
        pack();
    }// </editor-fold>

    /**
     * Hiding rather than disposing keeps the frame and its components for reuse.
     */
    private void jButtonOKMousePressed(java.awt.event.MouseEvent evt)
    {
        this.setVisible(false);
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButtonOK;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane jTextPane;
    // End of variables declaration

}
