/*
 * Holds one tree node's series with a check flag, its RGB color, and a label that gets the unit in
 * parentheses unless IsTypeTS holds.
 */
package Data;

// the data element of the tree node
public class CheckBoxElement
  { 
  public  boolean     selected;
  public  String      text;
  public  int         iColor;
  public  ArrayData   ad;

  public CheckBoxElement( boolean selected, ArrayData ad) 
    {
    this.selected = selected;
    this.ad       = ad;
		iColor        = ad.GetColor().getRGB() & 0xFFFFFF;
    if (ad.IsTypeTS())
         text = ad.GetNamePublic(true);
    else text = ad.GetNamePublic(true) + " (" + ad.GetUnit() + ")";
    }
  } // CheckBoxElement
