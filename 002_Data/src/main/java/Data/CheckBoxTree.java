/*
 * Shows ArrayData series as a JTree whose DefaultMutableTreeNode rows carrying a CheckBoxElement
 * are drawn as check boxes. The box state comes from the series' IsVisible(), and the label starts
 * with a swatch in the series color. All other rows use a plain DefaultTreeCellRenderer. The
 * attached mouse adapter overrides no events.
 */
package Data;

import java.awt.Component;
import java.awt.event.MouseAdapter;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

// the applications panel that holds the check boxes in a tree view
public class CheckBoxTree extends JTree 
  { 
  private static final long serialVersionUID = 1L;
  /**
   * Shared fallback renderer for rows that are not CheckBoxElement nodes.
   */
  private final DefaultTreeCellRenderer       renderer = new DefaultTreeCellRenderer();

  public CheckBoxTree(TreeModel model) 
    { 
    super(model);
    addMouseListener(new MouseListener());
    setCellRenderer(new CheckBoxRenderer());
    }

  class MouseListener extends MouseAdapter 
    { // MouseAdapter
    } //- MouseAdapter    MouseListener


  class CheckBoxRenderer extends JCheckBox implements TreeCellRenderer 
    { // TreeCellRenderer
    private static final long serialVersionUID = 1L;

    public CheckBoxRenderer() 
      { // Constructor
      setOpaque(false);
      } //- Constructor

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,  boolean leaf, int row, boolean hasFocus) 
      { // getTreeCellRendererComponent
      if (!(value instanceof DefaultMutableTreeNode))
        return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

      Object data = ((DefaultMutableTreeNode) value).getUserObject();

      if (data instanceof CheckBoxElement)
        {
        CheckBoxElement element = (CheckBoxElement) data;
        // The check state is read from the series, not from the element's selected field.
        setSelected(element.ad.IsVisible());
        // The low 24 bits become six hex digits, so pure red gives "ff0000".
        String sColor = String.format("%06x", element.ad.GetColor().getRGB() & 0xFFFFFF);
        // The span uses the same text and background color, so the dots show as a solid color
        // block.
        setText("<html> <span style=\"background-color:#" + sColor + ";color:#" + sColor + "\">......</span>     " + element.text);
        // One renderer instance serves every row, so each call must set both the selection and the
        // text.
        return this;
        }
      else
        return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      } //- getTreeCellRendererComponent
    } // TreeCellRenderer
  } // CheckBoxTree
