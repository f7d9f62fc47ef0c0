/*
 * Lets the user choose which of the applet graph's data series are shown. A vertical panel holds a
 * toolbar (a label and three buttons for select-all, clear-all and invert) above a scroll pane
 * that shows a check-box tree: archive nodes are labelled by strings, and leaves wrap one
 * ArrayData each. A left click on a leaf flips that data's visibility, and its group partner's
 * too, in the graph's listArrayData, which is the single source of truth; VisibleUpdate then
 * rebuilds the graph's visible set and refreshes the graph, its legend and the tree. Two flags,
 * m_bEnableUpdate and m_bVisibleUpdate, hold back refreshes while the bulk commands change many
 * entries, so only one refresh runs at the end. A flat legend of label, colour field and check-box
 * rows, matched to data by component name, is laid out on every scroll-pane resize.
 */
package Data;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A white panel with a vertical BoxLayout, built by initComponents; it needs a DataApplet for the
 * graph's data list and a FrameNewColor to receive colour requests.
 */
public class FrameVisibleData extends javax.swing.JPanel {
        /**
         * The three lists run in parallel: index i in each holds the label, colour field and check
         * box of legend row i.
         */
        private final ArrayList<JLabel> m_listLabel = new ArrayList<>();
        private final ArrayList<JTextField> m_listFieldColor = new ArrayList<>();
        private final ArrayList<JCheckBox> m_listFieldCheckBox = new ArrayList<>();
        private final FrameNewColor m_frameColor;
        private DataApplet m_dataApplet = null;
        private final JPanel m_jPanelVisibleData = new JPanel();
        /**
         * The row height in pixels for every legend row, copied from the toolbar label's height on
         * each resize.
         */
        private int m_iH_Legend;
        /**
         * When false, UpdateData returns without repainting the tree; it is cleared while a bulk
         * command runs.
         */
        private boolean m_bEnableUpdate = true;
        /**
         * When false, VisibleUpdate does nothing; it is cleared while a bulk command rewrites
         * visibility flags.
         */
        private boolean m_bVisibleUpdate = true;
        private static final int W_COLOR_LEGEND = 36; //ширина поля с цветом
        private static final int W_VALUE_LEGEND = 100; //ширина поля с надписью

    /**
     * Its nodes hold either an archive name (a String) or a CheckBoxElement leaf that wraps one
     * ArrayData.
     */
    CheckBoxTree tree;

    /**
     * The text of the tree's top node; AddArchiv(String) hangs new archives directly beneath it.
     */
    final String ROOT = "Архивы";
    DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode(ROOT);

    private JButton jButtonSelectAll;
    private JButton jButtonSelectInvers;
    private JButton jButtonSelectNoAll;
    private JLabel jLabelSelect;
    private JPanel jPanel1;
    private JScrollPane jScrollPaneLegend;
    
    /**
     * The model wraps the shared treeRoot, so every method that later reads
     * tree.getModel().getRoot() works on this same node.
     */
    private TreeModel createTreeModel() {
        return new DefaultTreeModel(treeRoot);
    }
    
    public FrameVisibleData(DataApplet dataApplet, FrameNewColor frameColor) {

        // Must run first, because it creates jScrollPaneLegend, which the next lines use.
        initComponents();
        m_dataApplet = dataApplet;
        m_frameColor = frameColor;
        
       
        m_jPanelVisibleData.setLayout(null);
        jScrollPaneLegend.setViewportView(m_jPanelVisibleData);
        m_jPanelVisibleData.setMaximumSize(new Dimension(2000, 10000));
        m_listLabel.clear();
        m_listFieldColor.clear();
        m_listFieldCheckBox.clear();

        // create the tree by passing in the root node
        TreeModel model = createTreeModel();
        // Clicks on the tree go to StateChanged, which toggles the clicked leaf's data.
        tree = new CheckBoxTree(model);
        tree.addMouseListener(new MouseAdapter() 
            {
            public void mouseClicked(MouseEvent evt) 
            {
                    StateChanged(evt);
            }
            });

        // This replaces the legend panel set as the viewport a few lines above, so the tree is
        // what the scroll pane shows.
        jScrollPaneLegend.setViewportView(tree);
    }
    /**
     * Appends a top-level archive node under the root and returns it, so the caller can pass it
     * back to the other AddArchiv overload or to AddArc.
     */
    public DefaultMutableTreeNode AddArchiv(String sNameArc)
        {
        // The cast holds because the constructor builds the tree on a DefaultTreeModel.
        DefaultTreeModel model  = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();

        DefaultMutableTreeNode treeNewArc = new DefaultMutableTreeNode(sNameArc);

        root.add(treeNewArc);
        // Tells the tree that the structure under the root changed, so the new node is displayed.
        model.reload(root);
        
        return treeNewArc;
        }
    /**
     * Adds a sub-archive under an existing node, found by identity with FindInTree. It returns
     * null and prints a message if the node is not in the tree. Passing the root itself also gives
     * null, because FindInTree never tests the node it starts from, so top-level archives must use
     * the one-argument overload.
     */
    public DefaultMutableTreeNode AddArchiv(DefaultMutableTreeNode treeArc, String sNameArc)
        {
        DefaultTreeModel model  = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        
        DefaultMutableTreeNode treeFind = FindInTree(root,treeArc);
        if (treeFind == null)
            {
            System.out.println("Не нашли ветку в дереве!!!");  
            return null;
            }
        DefaultMutableTreeNode treeNewArc = new DefaultMutableTreeNode(sNameArc);

        treeFind.add(treeNewArc);
        model.reload(root);

        return treeNewArc;        
        }
    /**
     * Adds a check-box leaf for one data series under an archive node found by identity; if the
     * node is not found, it prints a message and adds nothing.
     */
    public void AddArc(DefaultMutableTreeNode treeArc, ArrayData ad)
        {
        DefaultTreeModel model  = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        
        DefaultMutableTreeNode treeFind = FindInTree(root,treeArc);
        if (treeFind == null)
            {
            System.out.println("Не нашли ветку в дереве!!!");  
            return;
            }
        // The leaf's check state starts as a copy of the data's current visibility.
        CheckBoxElement element = new CheckBoxElement(ad.IsVisible(), ad);
        
        treeFind.add(new DefaultMutableTreeNode(element));
        model.reload(root);
        }
    /**
     * Depth-first search for the very node object treeFindArc (compared with ==, not equals) among
     * the descendants of root, returning the first match in child order. It does not recurse into
     * leaves and never compares root itself, so it returns null both when the node is absent and
     * when treeFindArc is root.
     */
    public DefaultMutableTreeNode FindInTree(DefaultMutableTreeNode root, DefaultMutableTreeNode treeFindArc)
        {
        for (int i = 0; i < root.getChildCount(); i++)
            {
            if (root.getChildAt(i) == treeFindArc)
                {
                return (DefaultMutableTreeNode)root.getChildAt(i);
                }
            else
                {
                if (!root.getChildAt(i).isLeaf())
                    {
                    DefaultMutableTreeNode treeReturn = FindInTree((DefaultMutableTreeNode)root.getChildAt(i), treeFindArc);
                    if (treeReturn != null)
                        {
                        return treeReturn;    
                        }
                    }
                }
            }
        return null;
        }
        /**
         * Repaints the tree so leaf check marks follow the data's current visibility; it is
         * skipped while a bulk command is running.
         */
        public void UpdateData() 
        {
            if (!m_bEnableUpdate) return;
            
            tree.repaint();
        }
        /**
         * Fills legend row iIndex from one data series, creating the row's three widgets only the
         * first time that index is used, so listeners are never added twice to a reused row. Rows
         * must be filled in order from 0: when iIndex is larger than the list size, the get calls
         * throw.
         */
        private void AddItem(int iIndex,ArrayData ad, int iIndexArrayData) 
        {
            if(m_listLabel.size() <= iIndex) {
                m_listLabel.add(new javax.swing.JLabel());
                m_jPanelVisibleData.add(m_listLabel.get(iIndex));

                m_listFieldColor.add(new javax.swing.JTextField());
                m_listFieldColor.get(iIndex).setEditable(false);
                m_listFieldColor.get(iIndex).setName(ad.GetName());
                m_jPanelVisibleData.add(m_listFieldColor.get(iIndex));
                m_listFieldColor.get(iIndex).addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mouseClicked(java.awt.event.MouseEvent evt) {
                        ColorMouseClicked(evt);
                    }
                });

                m_listFieldCheckBox.add(new javax.swing.JCheckBox());
                m_jPanelVisibleData.add(m_listFieldCheckBox.get(iIndex));
                m_listFieldCheckBox.get(iIndex).addChangeListener((evt) -> {
                                                                            CheckBoxStateChanged(evt);
                                                                         });
                m_listFieldCheckBox.get(iIndex).addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mouseClicked(java.awt.event.MouseEvent evt) {
                        jScrollPaneLegendMouseClicked(evt);
                    }
                });
            }
            
            // индекс параметра в списке хранится в мнемонике надписи
            m_listLabel.get(iIndex).setDisplayedMnemonic(iIndexArrayData);
            String sName;
            // Series that are not of the TS type get their unit appended: a group named "X" with
            // unit "V" shows as "X (V)". TS series show the bare name.
            if(!ad.IsTypeTS()) {
                if(ad.IsNameGroup()) {
                    sName = ad.GetNameGroup() + " (" + ad.GetUnit() + ")";
                } else {
                    sName = ad.GetNamePublic(m_dataApplet.bPublicFullName) + " (" + ad.GetUnit() + ")";
                }
            } else {
                if(ad.IsNameGroup()) {
                    sName = ad.GetNameGroup();
                } else {
                    sName = ad.GetNamePublic(m_dataApplet.bPublicFullName);
                }
            }
            m_listLabel.get(iIndex).setText(sName);
            m_listLabel.get(iIndex).setToolTipText(sName);
            
            m_listFieldColor.get(iIndex).setVisible(ad.IsVisible());
            m_listFieldColor.get(iIndex).setBackground(ad.GetColor());
            // Each widget is named after the data series, because ColorMouseClicked and
            // CheckBoxStateChanged find the matching ArrayData by comparing this name.
            m_listFieldColor.get(iIndex).setName(ad.GetName());
            
            // The check box is set to the data's own flag, so the change event this may fire finds
            // no difference in CheckBoxStateChanged and does nothing.
            m_listFieldCheckBox.get(iIndex).setSelected(ad.IsVisible());
            m_listFieldCheckBox.get(iIndex).setName(ad.GetName());
        }


        /**
         * A single left click on a colour field looks up the series with the same name and hands
         * its colour to m_frameColor.Run. If the series is a named group and the next entry in the
         * list is in the same group, that entry is passed as the partner; otherwise the partner is
         * null.
         */
        private void ColorMouseClicked(java.awt.event.MouseEvent evt) {
            if (evt.getButton() == java.awt.event.MouseEvent.BUTTON1 && evt.getClickCount() == 1) {
                ArrayList<ArrayData> listArrayData = m_dataApplet.GetGraph().listArrayData;
                for(int i = 0; i < listArrayData.size(); i ++) {
                    ArrayData ad = listArrayData.get(i);
                    if (ad.GetName().equals(((javax.swing.JTextField)evt.getSource()).getName())) {
                        ArrayData ad2 = null;
                        if(ad.IsNameGroup() && (i + 1) < listArrayData.size()) {
                            if(ad.CmpNameGroup(listArrayData.get(i + 1))) {
                                ad2 = listArrayData.get(i + 1);
                            }
                        }
                        m_frameColor.Run(ad.GetColor(), ad, ad2);
                        break;
                    }
                }
            }
        }

        private void StateChanged(java.awt.event.MouseEvent evt) 
            {
            // This picks the row nearest the click point, so a click in the empty space below the
            // last row still resolves to that last row.
            TreePath path = tree.getClosestPathForLocation(evt.getX(), evt.getY());
            if (path == null)
                return;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            Object nodeInfo = node.getUserObject();
    
            // Archive nodes (String user objects) and clicks with other buttons are ignored.
            if (nodeInfo instanceof CheckBoxElement && evt.getButton() == java.awt.event.MouseEvent.BUTTON1)
                {
                CheckBoxElement element = (CheckBoxElement)nodeInfo;
                // The checkbox takes the opposite of the data's visibility, which the select
                // buttons may have changed; the data is then brought into line with it.
                element.selected = !element.ad.IsVisible();
                
                ArrayData adSelect = element.ad;
                repaint();
                ArrayList<ArrayData> listArrayData = m_dataApplet.GetGraph().listArrayData;
                
                for(int i = 0; i < listArrayData.size(); i ++) 
                    {
                    ArrayData ad = listArrayData.get(i);
                    // The leaf's data is matched by identity, not by name, so only the exact
                    // object the leaf wraps is changed.
                    if (ad == adSelect)
                        {
                        // Because selected was just set to the opposite of IsVisible, this test
                        // passes whenever the data is found in the list.
                        if (ad.IsVisible() != element.selected) 
                            {
                            ad.SetVisible(element.selected);
                            // A named-group entry is paired only with the entry after it. With
                            // entries 4 and 5 in one group, clicking 4 sets both, while clicking 5
                            // sets only 5.
                            if (ad.IsNameGroup() && (i + 1) < listArrayData.size())
                                {
                                if (ad.CmpNameGroup(listArrayData.get(i + 1))) 
                                    {
                                    listArrayData.get(i + 1).SetVisible(element.selected);
                                    }
                                }
                            VisibleUpdate();
                            }
                        break;
                        }
                    }
                }
        }

        /**
         * Keeps a legend check box and its series in step: it finds the first series whose name
         * matches the check box's name and stops there, whether or not it changed anything.
         */
        private void CheckBoxStateChanged(ChangeEvent evt) 
        {
            ArrayList<ArrayData> listArrayData = m_dataApplet.GetGraph().listArrayData;
            for(int i = 0; i < listArrayData.size(); i ++) 
                {
                ArrayData ad = listArrayData.get(i);
                if (!ad.GetName().equals(((javax.swing.JCheckBox)evt.getSource()).getName())) 
                    {
                    continue;
                    }
                // A button's change event also fires on press and rollover, so acting only when
                // the selection differs from the data keeps those events from doing anything.
                if (ad.IsVisible() != ((javax.swing.JCheckBox)evt.getSource()).isSelected()) 
                    {
                    ad.SetVisible(((javax.swing.JCheckBox)evt.getSource()).isSelected());
                    if (ad.IsNameGroup() && (i + 1) < listArrayData.size()) 
                        {
                        if(ad.CmpNameGroup(listArrayData.get(i + 1))) 
                            {
                            listArrayData.get(i + 1).SetVisible(((javax.swing.JCheckBox)evt.getSource()).isSelected());                            
                            }
                        }
                    VisibleUpdate();
                    }
                break;
                }
        }

        /**
         * Pushes a visibility change out: it rebuilds the graph's visible-data collection from the
         * current flags, then updates the graph, the graph's legend and the tree in that order. It
         * does nothing while m_bVisibleUpdate is false.
         */
        public void VisibleUpdate()
            {
            if (m_bVisibleUpdate)
                {
                m_dataApplet.GetGraph().CreateArrayDataVisible();
                m_dataApplet.GraphUpdate();
                m_dataApplet.GetGraph().GetLegendData().UpdateData();
                UpdateData();
                }
            }


        /**
         * Removes every archive and leaf under the root; the root node itself stays.
         */
        public void Clear() 
        {
        DefaultTreeModel model  = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        root.removeAllChildren();
        model.reload(root);
        }

        /**
         * Lays out the legend rows whenever the scroll pane is resized. Each row is placed at a
         * fixed x and stacked downward by m_iH_Legend, and the label widens over the colour-field
         * column when its series is hidden. getParent() must be non-null by the time this runs.
         */
        public void formComponentResized(java.awt.event.ComponentEvent evt) {
            m_iH_Legend = jLabelSelect.getHeight();
            
            //настраиваем чутьчуть дерево
            jScrollPaneLegend.getVerticalScrollBar().setUnitIncrement((int)(getParent().getHeight()*0.2));

            int iW1 = this.getParent().getWidth();
            int iW2 = this.getWidth() - 20;
            int iW = Math.min(iW1, iW2);

            // With iW = 300 and a row height of 20, wL = 300 - 4 - 100 - 36 - 20 = 140. A visible
            // row's label is then 240 px wide, the colour field sits at x = 240 and is 36 px wide,
            // and the check box sits at x = 276 and is 20 px wide, ending 4 px short of iW.
            int wL = iW - 4 - W_VALUE_LEGEND - W_COLOR_LEGEND - m_iH_Legend;
            int iy = 3;
            
            ArrayList<ArrayData> listArrayData = m_dataApplet.GetGraph().listArrayData;
                
            int iSize = m_listLabel.size();
            for (int i = 0; i < iSize; i ++) 
                {

                m_jPanelVisibleData.remove(m_listLabel.get(i));
                m_jPanelVisibleData.remove(m_listFieldColor.get(i));
                m_jPanelVisibleData.remove(m_listFieldCheckBox.get(i));

                m_jPanelVisibleData.add(m_listLabel.get(i));

                // The mnemonic stores the row's index into listArrayData (set in AddItem), so the
                // list must still have that index, or get throws.
                int iIndexArrayData = m_listLabel.get(i).getDisplayedMnemonic();

                if (listArrayData.get(iIndexArrayData).IsVisible()) 
                    {
                    m_listLabel.get(i).setBounds(2, iy, wL + W_VALUE_LEGEND, m_iH_Legend);
                    }
                else 
                    {
                    m_listLabel.get(i).setBounds(2, iy, wL + W_VALUE_LEGEND + W_COLOR_LEGEND, m_iH_Legend);
                    }
                
                m_jPanelVisibleData.add(m_listFieldColor.get(i));
                m_listFieldColor.get(i).setBounds(wL + W_VALUE_LEGEND, iy, W_COLOR_LEGEND, m_iH_Legend);
                m_jPanelVisibleData.add(m_listFieldCheckBox.get(i));
                m_listFieldCheckBox.get(i).setBounds(wL + W_VALUE_LEGEND + W_COLOR_LEGEND, iy, m_iH_Legend, m_iH_Legend);
                iy += m_iH_Legend;
                }
            }

        /**
         * The item's name carries the command string that jMenuItemMousePressed reads back with
         * getComponent().getName(). The command runs on mouse press rather than on an action
         * event.
         */
        private void AddPopupItem(JPopupMenu popupMenu, String sText, String sCommand) {
            JMenuItem jMenuItem = new JMenuItem();
            jMenuItem.setText(sText);
            jMenuItem.setName(sCommand);
            jMenuItem.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt) {
                    jMenuItemMousePressed(evt);
                }
            });
            popupMenu.add(jMenuItem);
        }

        /**
         * Runs a bulk command, named by the pressed component, over every series in the list. Pair
         * logic is not applied, since every entry is set anyway. Because m_bEnableUpdate is false
         * during VisibleUpdate, the tree repaint inside it is skipped, and the tree is repainted
         * once at the end instead.
         */
        private void jMenuItemMousePressed(java.awt.event.MouseEvent evt) {
            m_bEnableUpdate = false;
            
            ArrayList<ArrayData> listArrayData = m_dataApplet.GetGraph().listArrayData;
            String sCommand = evt.getComponent().getName();
            // A name matching none of the three cases changes no data; only the final repaint
            // runs.
            switch(sCommand) {
                case "CmdCheckAll": // Выбрать все
                    // VisibleUpdate is held back while the flags are rewritten, then re-enabled
                    // and run once after the loop.
                    m_bVisibleUpdate = false;
                    for (int i = 0; i < listArrayData.size(); i ++) 
                        {
                        ArrayData ad = listArrayData.get(i);
                        ad.SetVisible(true);
                        }
                    m_bVisibleUpdate = true;
                    VisibleUpdate();
                    break;
                case "CmdReCheckAll": // Снять все
                    m_bVisibleUpdate = false;
                    for (int i = 0; i < listArrayData.size(); i ++) 
                        {
                        ArrayData ad = listArrayData.get(i);
                        ad.SetVisible(false);
                        }
                    m_bVisibleUpdate = true;
                    VisibleUpdate();
                    break;
                case "CmdCheckRevers": // Инвертировать
                    m_bVisibleUpdate = false;
                    for (int i = 0; i < listArrayData.size(); i ++) 
                        {
                        ArrayData ad = listArrayData.get(i);
                        // Each entry is flipped on its own, so a group pair that shared a state
                        // still shares it afterwards.
                        ad.SetVisible(!ad.IsVisible());
                        }
                    m_bVisibleUpdate = true;
                    VisibleUpdate();
                    break;
            }
            
            m_bEnableUpdate = true;
            UpdateData();
        }
        
        /** This method is called from within the constructor to
         * initialize the form.
         */
        @SuppressWarnings("unchecked")
        private void initComponents() {

                // Builds the toolbar and the scroll pane. Each button's component name is set to
                // the same command string the popup items use, so one handler,
                // jMenuItemMousePressed, serves both.
                jPanel1 = new JPanel();
                jButtonSelectAll = new JButton();
                jLabelSelect = new JLabel();
                jButtonSelectInvers = new JButton();
                jButtonSelectNoAll = new JButton();
                jScrollPaneLegend = new JScrollPane();

                setBackground(new Color(255, 255, 255));
                setDoubleBuffered(false);
                setMaximumSize(new Dimension(300, 50));
                setRequestFocusEnabled(false);
                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

                jPanel1.setBackground(new Color(255, 255, 255));
                jPanel1.setAutoscrolls(true);
                jPanel1.setMaximumSize(new Dimension(270, 30));
                jPanel1.setMinimumSize(new Dimension(270, 30));
                jPanel1.setPreferredSize(new Dimension(270, 30));

                // Button texts and action commands are read from the Data/Bundle resource;
                // getString throws MissingResourceException if a key is missing.
                ResourceBundle bundle = ResourceBundle.getBundle("Data/Bundle"); // NOI18N
                jButtonSelectAll.setText(bundle.getString("FrameVisibleData.CmdCheckAll.text")); // NOI18N
                jButtonSelectAll.setActionCommand(bundle.getString("FrameVisibleData.CmdCheckAll.actionCommand")); // NOI18N
                jButtonSelectAll.setMargin(new Insets(0, 0, 0, 0));
                jButtonSelectAll.setName("CmdCheckAll"); // NOI18N
                // The command runs on a press of any mouse button, not on an action event.
                jButtonSelectAll.addMouseListener(new MouseAdapter() {
                    public void mousePressed(MouseEvent evt) {
                        jButtonSelectAllMousePressed(evt);
                    }
                });

                jLabelSelect.setText(bundle.getString("FrameVisibleData.jLabelSelect.text")); // NOI18N

                jButtonSelectInvers.setText(bundle.getString("FrameVisibleData.jButtonSelectInvers.text")); // NOI18N
                jButtonSelectInvers.setActionCommand(bundle.getString("FrameVisibleData.jButtonSelectInvers.actionCommand")); // NOI18N
                jButtonSelectInvers.setMargin(new Insets(0, 0, 0, 0));
                jButtonSelectInvers.setName("CmdCheckRevers"); // NOI18N
                jButtonSelectInvers.addMouseListener(new MouseAdapter() {
                    public void mousePressed(MouseEvent evt) {
                        jButtonSelectInversMousePressed(evt);
                    }
                });

                jButtonSelectNoAll.setText(bundle.getString("FrameVisibleData.jButtonSelectNoAll.text")); // NOI18N
                jButtonSelectNoAll.setActionCommand(bundle.getString("FrameVisibleData.jButtonSelectNoAll.actionCommand")); // NOI18N
                jButtonSelectNoAll.setMargin(new Insets(0, 0, 0, 0));
                jButtonSelectNoAll.setName("CmdReCheckAll"); // NOI18N
                jButtonSelectNoAll.addMouseListener(new MouseAdapter() {
                    public void mousePressed(MouseEvent evt) {
                        jButtonSelectNoAllMousePressed(evt);
                    }
                });

                GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
                jPanel1.setLayout(jPanel1Layout);
                jPanel1Layout.setHorizontalGroup(
                        jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabelSelect)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonSelectAll, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonSelectNoAll, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonSelectInvers, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                                .addContainerGap())
                );
                jPanel1Layout.setVerticalGroup(
                        jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(3, 3, 3)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jButtonSelectAll)
                                        .addComponent(jButtonSelectInvers)
                                        .addComponent(jButtonSelectNoAll)
                                        .addComponent(jLabelSelect, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap(8, Short.MAX_VALUE))
                );

                add(jPanel1);

                jScrollPaneLegend.setAutoscrolls(true);
                jScrollPaneLegend.setMinimumSize(null);
                // A single right click on the scroll pane opens the select popup.
                jScrollPaneLegend.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent evt) {
                        jScrollPaneLegendMouseClicked(evt);
                    }
                });
                // Resizing the scroll pane re-runs the legend layout in formComponentResized.
                jScrollPaneLegend.addComponentListener(new ComponentAdapter() {
                    public void componentResized(ComponentEvent evt) {
                        jScrollPaneLegendComponentResized(evt);
                    }
                });
                add(jScrollPaneLegend);
        }

    private void jScrollPaneLegendComponentResized(ComponentEvent evt) {
        formComponentResized(evt);
    }

    /**
     * Shared by the scroll pane and the legend check boxes: a single right click builds a new
     * popup with the three bulk commands and shows it 5 px below and to the right of the click,
     * relative to the clicked component.
     */
    private void jScrollPaneLegendMouseClicked(MouseEvent evt) {
         
            if (evt.getButton() == java.awt.event.MouseEvent.BUTTON3 && evt.getClickCount() == 1) {
                JPopupMenu jPopupMenuCursor = new JPopupMenu();
                jPopupMenuCursor.removeAll();
                jPopupMenuCursor.addPopupMenuListener(new PopupMenuListener() {
                    public void popupMenuCanceled(PopupMenuEvent evt) {
                    }
                    public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                    }
                    public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                    }
                });

                AddPopupItem(jPopupMenuCursor, "Выбрать все", "CmdCheckAll");
                AddPopupItem(jPopupMenuCursor, "Снять все", "CmdReCheckAll");
                AddPopupItem(jPopupMenuCursor, "Инвертировать", "CmdCheckRevers");
                
                jPopupMenuCursor.show((Component)evt.getSource(), evt.getX() + 5, evt.getY() + 5);
            }
    }

    /**
     * Each toolbar button forwards to jMenuItemMousePressed, which reads the command from the
     * button's component name.
     */
    private void jButtonSelectAllMousePressed(MouseEvent evt) {
        jMenuItemMousePressed(evt);
    }

    private void jButtonSelectInversMousePressed(MouseEvent evt) {
        jMenuItemMousePressed(evt);
    }

    private void jButtonSelectNoAllMousePressed(MouseEvent evt) {
        jMenuItemMousePressed(evt);
    }

}
