/*
 * One chart axis: a vertical value axis (fMin..fMax) or a horizontal time axis in nanoseconds
 * (iMin..iMax). It holds its screen rectangle, flipped against the panel height, and the ArrayData
 * series bound to it. Each range change pushes the new scale to every series through SetScaleX or
 * SetScaleY. Paint picks a tick step from MAS_V or MAS_TIME and draws ticks and labels.
 * setGraphics must be called before Paint. A vertical Paint also needs at least one series, and it
 * updates iTextWidthMax, which GetVertWidth reports.
 */
package Data;

import Tools.GeneralLib;

import java.awt.Color;
import java.awt.Graphics2D;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Axis
  {
  /**
   * Minimum label width in pixels. It is the floor for iTextWidthMax and the margin added in
   * GetVertWidth.
   */
  static final int        AXIS_WIDTH_MIN = 10;

  private int             iX0; // Точка оси X - левая нижняя или левая верхняя
  private int             iY0; // Точка оси Y - левая нижняя или левая верхняя
  private int             iH;  // Высота шкалы (при iY0 = 0 на плоскости <0 нижняя часть>)
  private int             iW;  // Ширина шкалы
  private Graphics2D      graphics;
  /**
   * Fixed at construction. It decides which cursor object exists and whether the value range or
   * the time range is used.
   */
  private final boolean   bVertical;
  private double          fMin;     // Value   Of Axis Begin
  private double          fMax;     // Value   Of Axis End
  private long            iMin;     // Time    Of Axis Begin
  private long            iMax;     // Time    Of Axis End
  /**
   * Panel height used to flip y in SetRect. Changing it only affects later SetRect calls.
   */
  private int             iH_JPanel; // Height of JPanel
  public List<ArrayData>    listArrayData = new LinkedList<ArrayData>();
  public CursorsTime      cursorsTime  = null;
  public CursorsValue     cursorsValue = null;
  /**
   * Set by every AddArrayData call, including a duplicate, and cleared only by
   * ClearTestAddArrayData.
   */
  private boolean         bTestAddArrayData = false;
  /**
   * These three are copied from the most recently added new series, not from the first one.
   */
  public int              iArrayDataY0;
  public int              iArrayDataType;
  public String           sArrayDataUnit;
  /**
   * Reset and regrown on each vertical Paint, so it reflects the last paint.
   */
  public int              iTextWidthMax = AXIS_WIDTH_MIN; // Maximum text width, Only VERTICAL
  /**
   * Filled by FindMinMaxY.
   */
  private double          fDataYMinInterval = 0;
  private double          fDataYMaxInterval = 0;

  /**
   * Only the cursor object matching the orientation is created, and the other stays null. iY0
   * starts at the panel height, the screen y of a bottom edge at y0 = 0.
   */
  Axis(int iH_JPanel, boolean bVertical)
	  {
		this.bVertical = bVertical;

    if (bVertical)
      {
      this.cursorsValue = new CursorsValue();
      }
    else
      {
      this.cursorsTime  = new CursorsTime();
      }

    fMin   = 0;
    fMax   = 0;
    iX0    = 0;
    iH     = 0;
    iW     = 0;
    this.iH_JPanel = iH_JPanel;
    iY0    = this.iH_JPanel;
		}

  public void ClearTestAddArrayData()
    {
    listArrayData.clear();
    bTestAddArrayData = false;
    }

  public boolean GetTestAddArrayData()
    {
    return bTestAddArrayData;
    }

  public void AddArrayData(ArrayData ad)
    {
    // indexOf uses equals, so a series already present is not added again and does not overwrite
    // the copied Y0, type or unit.
    if (listArrayData.indexOf(ad) < 0)
      {
      listArrayData.add(ad);
      this.iArrayDataY0   = ad.y0;
      this.iArrayDataType = ad.GetType();
      this.sArrayDataUnit = ad.GetUnit();
      }

    bTestAddArrayData = true;
    }

  public int GetY0()
	  {
		return iY0;
		}

  public int GetX0()
	  {
		return iX0;
		}

  public int GetHeight()
	  {
    return iH;
  	}

  public int GetWidth()
	  {
    return iW;
  	}

  public void SetHeightMAX(int iHeightMAX)
    {
    iH_JPanel = iHeightMAX;
    }

  /* Set rectangle place, 
   * - for Y axis select bottom left corner
   * - for X axis select top left corner
   */
  public void SetRect(int x0, int y0, int w, int h)
	  {
		// y0 is measured up from the panel bottom. Example: panel 600 and y0 50 give iY0 550, the
		// screen y of the rectangle's bottom edge.
		iX0 = x0;
		iY0 = iH_JPanel - y0;
		iH  = h;
		iW  = w;
		}

  // Set X axis place
  public void SetX(int x0)
	  {
		iX0 = x0;
		}

  // Rectangle test
  public boolean IsRect(int iX, int iY)
    {
    // x is half-open [iX0, iX0+iW) and y is (iY0-iH, iY0]. Example: iY0 550 and iH 200 accept y
    // 351..550.
    return iX >= iX0 && iX <  iX0 + iW && iY <= iY0 && iY >  iY0 - iH;
    }

  //==============================================================================================

  public void setGraphics(Graphics2D graphics) { this.graphics = graphics; }
  public boolean IsVertical() { return bVertical; }

  public void setTime(long iMinNS, long iMaxNS)
    {
    iMin = iMinNS;
    iMax = iMaxNS;

    UpdateScaleX();
    }

  public void setTime(long iTimeNS)
    {
    // Keeps the span and recenters it, but integer halving drops an odd nanosecond. Example: span
    // 101 centered at 200 becomes 150..250.
    long timeDiff = (iMax - iMin) / 2;

    iMin = iTimeNS - timeDiff;
    iMax = iTimeNS + timeDiff;

    UpdateScaleX();
    }

  public void setTimeShift(long iTimeShiftNS)
    {
    iMin += iTimeShiftNS;
    iMax += iTimeShiftNS;

    UpdateScaleX();
    }

  public void UpdateScaleX()
    {
    listArrayData.forEach(ad -> ad.SetScaleX(iMin, iMax));
    }

  public boolean IsScaleDown() // Test for Scale Down
    {
    // The zoom-in limit: the span must stay above 1e-5 for values or above 50000 ns for time.
    if (bVertical) return fMax - fMin        > 1.e-5; else return iMax - iMin        > 50000L;
    }

  public boolean IsScaleUp() // Test for Scale Up
    {
    // The zoom-out limit: the span must stay below 1e20 for values or below 2,592,000 s expressed
    // in ns for time.
    if (bVertical) return fMax - fMin        < 1.e20; else return iMax - iMin        <  2592000000000000L;
    }

  public double GetMinY() { return fMin; }

  public double GetMaxY() { return fMax; }

  public long GetMinTime() { return iMin; }

  public long GetMaxTime() { return iMax; }

  public final void SetMoveY(double diffY_f)
    {
    SetScaleY(fMin + diffY_f, fMax + diffY_f);
    }

  public boolean SetScaleY(double minY_f, double maxY_f)
    {
    // Returns false without pushing a scale when nothing changed, which lets callers skip a
    // repaint.
    if (minY_f == fMin && maxY_f == fMax) return false;
    fMin = minY_f;
    fMax = maxY_f;

    UpdateGraphScaleY();
    return true;
    }

  public boolean SetAutoScaleY()
    {
    // The sentinels stay untouched when no series is visible, and then the range falls back to
    // 0..100.
    double fMinNew = Double.MAX_VALUE;
    double fMaxNew = (-Double.MAX_VALUE);

    for (ArrayData ad : listArrayData)
      {
      if (ad.IsVisible())
        {
        double fFind = ad.FindMinY();
        if (fFind < fMinNew) fMinNew = fFind;
        fFind = ad.FindMaxY();
        if (fFind > fMaxNew) fMaxNew = fFind;
        }
      }

    if (fMinNew == Double.MAX_VALUE)    fMinNew = 0;
    if (fMaxNew == (-Double.MAX_VALUE)) fMaxNew = 100;

    // Pads 2% on each side, or 1 when the span is zero. Example: data 10..60 gives 9..61.
    double fSpace = (fMaxNew - fMinNew) * 0.02;
    if (fSpace == 0) fSpace = 1.;
    fMaxNew += fSpace;
    fMinNew -= fSpace;

    if (SetScaleY(fMinNew, fMaxNew))
      {
      System.out.println("bRepaint = true - AutoScaleY");
      return true;
      }

    return false;
    }

  public boolean SetAutoZeroScaleY()
    {
    double fMinNew = Double.MAX_VALUE;
    double fMaxNew = (-Double.MAX_VALUE);

    for (ArrayData ad : listArrayData)
      {
      if (ad.IsVisible())
        {
        double fFind = ad.FindMinY();
        if (fFind < fMinNew) fMinNew = fFind;
        fFind = ad.FindMaxY();
        if (fFind > fMaxNew) fMaxNew = fFind;
        }
      }

    if (fMinNew == Double.MAX_VALUE)    fMinNew = 0;
    if (fMaxNew == (-Double.MAX_VALUE)) fMaxNew = 100;

    // The range always takes in zero: data 10..60 gives 0..60 before padding.
    if (fMinNew > 0) fMinNew = 0;
    if (fMaxNew < 0) fMaxNew = 0;

    // With the zero clamp, data 10..60 becomes 0..60, then pads 1.2 to give -1.2..61.2.
    double fSpace = (fMaxNew - fMinNew) * 0.02;
    if (fSpace == 0) fSpace = 1.;
    fMaxNew += fSpace;
    fMinNew -= fSpace;

    if (SetScaleY(fMinNew, fMaxNew))
      {
      System.out.println("bRepaint = true - AutoScaleY");
      return true;
      }

    return false;
    }

  public void FindMinMaxY(long tTimeBegin, long tTimeEnd)
    {
    double fMinNew = Double.MAX_VALUE;
    double fMaxNew = (-Double.MAX_VALUE);

    for (ArrayData ad : listArrayData)
      {
      if (ad.IsVisible())
        {
        // Each visible series computes its own min and max inside the interval, and these are then
        // combined.
        ad.FindMinMaxY(tTimeBegin, tTimeEnd);

        double fMinAd = ad.GetMinY_Interval();
        double fMaxAd = ad.GetMaxY_Interval();

        if (fMinNew > fMinAd) fMinNew = fMinAd;
        if (fMaxNew < fMaxAd) fMaxNew = fMaxAd;
        }
      }

    // With no visible series these remain Double.MAX_VALUE and -Double.MAX_VALUE.
    fDataYMinInterval = fMinNew;
    fDataYMaxInterval = fMaxNew;
    }

  public final double GetMinY_Interval() { return fDataYMinInterval ; }
  public final double GetMaxY_Interval() { return fDataYMaxInterval ; }


  public void UpdateGraphScaleY()
    {
    listArrayData.forEach(ad -> ad.SetScaleY(fMin, fMax));
    }

  public double GetStepY()
    {
    // The step comes from the first series only, and is 0 when there is none.
    if (!listArrayData.isEmpty()) return listArrayData.get(0).GetStepY();
    else                          return 0;
    }

  public double GetStepTime()
    {
    // Nanoseconds per pixel, and 0 for a zero width, which avoids dividing by zero. Example: 1e9
    // ns over 500 px gives 2e6.
    if (iW == 0) return 0;
    else         return (double)(iMax - iMin) / iW;
    }

  public int GetVertWidth()
    {
    return iTextWidthMax + AXIS_WIDTH_MIN;
    }

  /**
   * Ascending 1, 2, 2.5, 5 steps per decade from 1e-5 to 1e20. Paint takes the first entry at or
   * above the wanted step.
   */
  final static double[] MAS_V = // Step for Vertical Axis
    {
     0.00001,      0.00002,      0.000025,     0.00005,        0.0001,       0.0002,       0.00025,       0.0005,         0.001,            0.002,            0.0025,          0.005,            0.01,            0.02,            0.025,            0.05,             0.1,             0.2,             0.25,           0.5,
     1.,
     2.,
     2.5,
     5.,                    10.,             20.,             25.,             50.,           100.,             200.,          250.,             500,              1000.,            2000.,            2500.,           5000.,
                     10000.,           20000.,        25000.,            50000.,        100000.,       200000.,      250000.,            500000.,       1000000.,      2000000.,         2500000.,        5000000.,      
                                      10000000.,     20000000.,         25000000.,     50000000.,    100000000.,    200000000.,      250000000.,     500000000.,    1000000000.,      2000000000.,     2500000000.,   5000000000.,
                                      10000000000.,  20000000000.,      25000000000.,  50000000000.,
                                                     100000000000.,     200000000000., 250000000000., 500000000000., 1000000000000.,  2000000000000., 2500000000000., 5000000000000.,     10000000000000., 20000000000000.,  25000000000000., 50000000000000.,
                                                                        1e14, 2e14, 2.5e14, 5e14,             1e15, 2e15, 2.5e15, 5e15,
                                                                                                1e16, 2e16, 2.5e16, 5e16,             1e17, 2e17, 2.5e17, 5e17,              1e18, 2e18, 2.5e18, 5e18,                    1e19, 2e19, 2.5e19, 5e19,                      
                                                                                                1e20 
    };

  /**
   * Ascending time steps in nanoseconds, starting at 50. Paint takes the first entry at or above
   * the wanted step, and the last entry when none is.
   */
  final static long[] MAS_TIME = // Step for Horz Axis
    {
     50L,              100L,              250L,              500L, 
     1000L,            2000L,             5000L,             10000L,      25000L, 
     50000L,           100000L,           250000L,           500000L,     1000L  * 1000L,
     2000L  * 1000L,   5000L  * 1000L,    10000L * 1000L,    25000L * 1000L,    50000L * 1000L,
     100L   * 1000L*1000L, 250L* 1000L*1000L, 500L* 1000L*1000L, 1000L* 1000L*1000L, 2000L* 1000L*1000L,
     5000L* 1000L*1000L, 10000L* 1000L*1000L, 15000L* 1000L*1000L, 20000L* 1000L*1000L, 30000L* 1000L*1000L,
     60000L* 1000L*1000L, 120000L* 1000L*1000L, 300000L* 1000L*1000L, 600000L* 1000L*1000L, 900000L* 1000L*1000L,
     1200000L* 1000L*1000L, 1800000L* 1000L*1000L, 3600000L   * 1000L*1000L, 7200000L  * 1000L*1000L, 10800000L * 1000L*1000L,
     14400000L * 1000L*1000L, 21600000L * 1000L*1000L, 28800000L * 1000L*1000L, 43200000L * 1000L*1000L, 86400000L * 1000L*1000L,
     172800000L* 1000L*1000L, 259200000L* 1000L*1000L, 345600000L* 1000L*1000L, 432000000L* 1000L*1000L, 864000000L* 1000L*1000L,
     1296000000L*1000L*1000L, 2592000000L*1000L*1000L, 5270400000L*1000L*1000L, 15724800000L*1000L*1000L, 31536000000L*1000L*1000L,
     63072000000L*1000L*1000L, 94608000000L*1000L*1000L, 126144000000L*1000L*1000L, 157680000000L*1000L*1000L
    };

  public void Paint()
	  {
    // Skips drawing when the rectangle's top edge would be above the panel.
    if (iY0 - iH < 0) return;

    // Clip Rectangle
    graphics.setClip(iX0, iY0 - iH, iW, iH);
    graphics.setColor(Color.BLACK);
    int fontSize    = graphics.getFont().getSize();

    if (bVertical)
      {
      double fDiff = fMax - fMin;
      // get(0) requires at least one series bound to a vertical axis.
      String ss = listArrayData.get(0).GetUnit();
      int iTextWidth = GeneralLib.TextWidth(ss, graphics);
      iTextWidthMax = (iTextWidth > AXIS_WIDTH_MIN) ? iTextWidth : AXIS_WIDTH_MIN;

      graphics.drawString(ss, iX0 + iW - 6 - iTextWidth, iY0 - iH + fontSize);

      // The clip is narrowed below the unit text so that tick labels cannot overwrite it.
      graphics.setClip(iX0, iY0 - iH + fontSize + 2, iW, iH - fontSize - 2);
      graphics.drawLine(iX0 + iW - 1, iY0 - iH, iX0 + iW - 1, iY0);

      double fXCurrent = iY0;

      double fStep = (fMax - fMin);
      // Value units per pixel.
      fStep /= iH;

      double fStepAxis = fDiff;
      // Aims for labels about 1.5 text heights apart. Example: span 100, iH 300 and text height 12
      // give 100/16.7 = 6, so 10 is picked.
      fStepAxis /= iH / (GeneralLib.TextHeight("1", graphics) * 1.5);  // Max Step of Axis
      int iIndex;
      for (iIndex = 0; fStepAxis > MAS_V[iIndex] && iIndex + 1 < MAS_V.length; iIndex++);
      fStepAxis = MAS_V[iIndex];

      // Draw vertical axis
      for (double fValue = fMin - fMin % fStepAxis; fValue < fMax; fValue += fStepAxis)
        {
        // Maps a value to screen y, with larger values higher. The start fMin - fMin % step can
        // fall below fMin for a positive fMin (13 with step 5 gives 10). That tick lies under the
        // bottom edge and is skipped by the next test.
        double fTemp = iY0 - (fValue - fMin) / fStep;
        if (fTemp <= fXCurrent)
          {
          int iTemp = (int)fTemp;
          graphics.drawLine(iX0 + iW  - 1 - 4, iTemp, iX0 + iW - 1, iTemp);

          // Values under 1e-6 in size print as "0". Decimals follow the step, so a step of 0.02
          // uses "%.2f", and steps of 1e6 and above switch to "%g".
          if (Math.abs(fValue) < MAS_V[0] / 10.) ss = "0";
          else
          if (fStepAxis < 0.0001)                ss = String.format("%.5f", fValue );
          else
          if (fStepAxis < 0.001 )                ss = String.format("%.4f", fValue );
          else
          if (fStepAxis < 0.01  )                ss = String.format("%.3f", fValue );
          else
          if (fStepAxis < 0.1   )                ss = String.format("%.2f", fValue );
          else
          if (fStepAxis < 1.    )                ss = String.format("%.1f", fValue );
          else
          if (fStepAxis < 1e6    )               ss = String.format("%d"  , (long)fValue);
          else
            ss = String.format("%g", fValue );

          iTextWidth = GeneralLib.TextWidth(ss, graphics);
          // The widest label is kept so GetVertWidth can size the axis for the next layout.
          if (iTextWidth > iTextWidthMax) // Set max width
            iTextWidthMax = iTextWidth;

          graphics.drawString(ss, iX0 + iW - 1 - 5 - iTextWidth, iTemp+(fontSize >> 1));
          }
         }
      } // Vertical Axis

    else
      {
      graphics.drawLine(iX0, iY0 - iH, iX0 + iW, iY0 - iH);

      long lDiff = iMax - iMin;
      double fXCurrent = iX0;

      double fStep = GetStepTime(); // ns / pixels

      // Aims for one label per width of the sample text. Example: iW 800 and text width 100 give 8
      // labels, so a 1e9 ns span wants 1.25e8, and 2.5e8 is picked.
      long lStepTime = (long)(lDiff  / ((double)iW / GeneralLib.TextWidth("   00.000'000   ", graphics)));
      int iTimeIndex;
      for (iTimeIndex = 0; lStepTime > MAS_TIME[iTimeIndex] && iTimeIndex + 1 < MAS_TIME.length; iTimeIndex++);
      lStepTime = MAS_TIME[iTimeIndex];

      for (long i = iMin - iMin % lStepTime; i < iMax; i += lStepTime)
        {
        // Screen x of tick time i. The following test skips the rounded-down first tick left of
        // iX0.
        double fTemp = ((i - iMin) / fStep + iX0);
        if (fTemp >= fXCurrent)
          {
          int iTemp = (int)fTemp;
          // Ticks rounding to more than 100 px left are skipped, and the first tick past x 10000
          // ends painting.
          if (iTemp >= (-100))
            {
            if (iTemp > 10000)
              return;

            graphics.drawLine(iTemp, iY0 - iH, iTemp, iY0 - iH + 4);

            Format formatter;
            Date time = new Date(); 
            // Date takes milliseconds, so nanoseconds are divided by 1e6.
            time.setTime(i / 1000000);

            // The label format follows the step: ss.SSS below 1 s, HH:mm:ss below 86400000000000
            // ns, and a calendar date above that, all in the default time zone.
            if (lStepTime < 1000000000L)
              formatter = new SimpleDateFormat("ss.SSS");
            else
            if (lStepTime < 86400000000000L)
              formatter = new SimpleDateFormat("HH:mm:ss");
            else
              formatter = new SimpleDateFormat("dd/MM/yyyy");

            String ss = formatter.format(time);
            // Below a 1 ms step, microseconds are appended. Example: i = 1,234,567,890 adds
            // "'567".
            if (lStepTime < 1000000L)
              ss += String.format("'%03d", (i / 1000) % 1000);

            int iTextWidth = GeneralLib.TextWidth(ss, graphics);

            graphics.drawString(ss, iTemp - (iTextWidth >> 1), iY0 - iH + 4 + fontSize);
            }
          }
        }
     }
    }
  } // Axis;
