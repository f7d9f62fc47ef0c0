/*
 * Keeps a list of time areas for one graph with its own color, merging each new area into the last
 * one when they touch or overlap. AddArea only checks the last entry, so areas added in time order
 * stay sorted and never overlap. The edit methods find an area by an exact begin or end and then
 * change its other bound. RemoveTime trims the front of the list up to a time limit.
 */
package Data;

import java.awt.Color;
import java.util.ArrayList;

public class AreaList
  {
  private final ArrayList<Area> listArea = new ArrayList<>();
  private final Color	color;
  private final int	    iIndexGraph;
  static final int      ALL_GRAPH = -1;

  public AreaList(Color color, int iIndexGraph) 
    { 
    this.color = color;
    this.iIndexGraph = iIndexGraph;
    Clear();
    }

  public final void Clear() 
    { 
    listArea.clear();
    } 
  public final Color GetColor() 
    { 
    return color; 
    }
  public final int GetIndexGraph() 
    { 
    return iIndexGraph; 
    }
  public final int GetSize() 
    { 
    return listArea.size(); 
    }
  public final Area GetArea(int iIndex) 
    { 
    return listArea.get(iIndex); 
    }

  /**
   * An area with begin after end is ignored. Example: last [10,20], then [15,30] gives [10,30],
   * [25,28] is absorbed, and [40,50] is appended. Any area beginning at or before the last end is
   * folded into the last area.
   */
  public void AddArea(long tTimeBegin, long tTimeEnd)
    {
    if (tTimeBegin > tTimeEnd) return;

    int iSize = listArea.size();

    if (iSize > 0)
      {
      if (listArea.get(iSize - 1).tTimeEnd >= tTimeBegin)
        {
        if (listArea.get(iSize - 1).tTimeEnd < tTimeEnd)
          listArea.get(iSize - 1).tTimeEnd = tTimeEnd;
        }
      else
        listArea.add(new Area(tTimeBegin, tTimeEnd));
      }
    else
      listArea.add(new Area(tTimeBegin, tTimeEnd));
    }

  /**
   * Returns the first area whose begin equals tTimeBegin exactly, or null when none matches.
   */
  public final Area FindAreaFromBegin(long tTimeBegin)
    {
    int iSize = listArea.size();

    for (int i = 0; i < iSize; i++)
      {
      if (listArea.get(i).tTimeBegin == tTimeBegin)
        return listArea.get(i);
      }
    return null;
    }

  public final Area FindAreaFromEnd(long tTimeEnd)
    {
    int iSize = listArea.size();

    for (int i = 0; i < iSize; i++)
      {
      if (listArea.get(i).tTimeEnd == tTimeEnd)
        return listArea.get(i);
      }
    return null;
    }

  /**
   * The area is found by its exact end, and then only its begin is moved. Returns false when no
   * area ends at tTimeEnd.
   */
  public final boolean EditTimeBegin(long tTimeBegin, long tTimeEnd)
    {
    Area a = FindAreaFromEnd(tTimeEnd);
    if (a == null) return false;

    a.tTimeBegin = tTimeBegin;
    return true;
    }

  public final boolean EditTimeEnd(long tTimeBegin, long tTimeEnd)
    {
    Area a = FindAreaFromBegin(tTimeBegin);
    if (a == null) return false;

    a.tTimeEnd = tTimeEnd;
    return true;
    }    

  /**
   * Each pass either removes the first area or clips its begin to tTimeMin, which ends the loop.
   * Example: [5,8],[9,15] with tTimeMin 10 gives [10,15].
   */
  public final void RemoveTime(long tTimeMin)
    {
    while (!listArea.isEmpty() && listArea.get(0).tTimeBegin < tTimeMin)
      {
      if (listArea.get(0).tTimeEnd <= tTimeMin)
        listArea.remove(0);
      else
        listArea.get(0).tTimeBegin = tTimeMin;
      }
    }
	} // AreaList
