/*
 * A Swing panel that plots time series into an offscreen ARGB image and lets the user zoom, pan
 * and edit time and value cursors with the mouse. Series live in listArrayData, and
 * CreateArrayDataVisible copies the visible ones into listArrayDataVisible, which every layout,
 * scaling and drawing step reads. A repeating 200 ms Swing timer polls the shared bRepaint flag
 * and calls repaint. repaint rebuilds the buffer: CreateAxis lays out bands and value axes, then
 * shaded areas, correlation fills, series lines, cursors, the tooltip, axes and the legend are
 * drawn in that order. The mouse handlers change only the shared points, scales and cursors and
 * raise bRepaint, so the drawing waits for the next timer tick.
 */
package Data;

import Tools.GeneralLib;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class Graph extends JPanel {

	/**
	 * Latest pointer position inside the panel; the wheel and paint code read it rather than the
	 * event's own coordinates.
	 */
	private final Point mousePoint = new Point();
	/**
	 * Pointer position at the previous drag step; it is reset after each step, so every drag delta
	 * is incremental.
	 */
	private final Point mousePointStart = new Point();
	/**
	 * Point where the button went down; drags use it to decide whether the press began on the time
	 * axis or on a value axis.
	 */
	private final Point mousePointPressed = new Point();

	/**
	 * Set by formMousePressed for the last pressed button; the click and drag handlers read them
	 * later.
	 */
	private boolean bMouseButton1 = false;
	private boolean bMouseButton2 = false;
	private boolean bMouseButton3 = false;

	/**
	 * Time under the pointer, recomputed for each series during rebuildBuffer, so the last visible
	 * series sets it; the time popup and the legend use it.
	 */
	private long cursorTime = 0;// Время положения мыши

	/**
	 * Each wheel notch widens a range by 1.2 or narrows it by 1/1.2 around the value under the
	 * pointer.
	 */
	private final double scaleDiff = 1.2; // коэффициент масштабирования колесом мыши

	/**
	 * Pixel limits that every computed coordinate is clamped into before it is drawn, so far
	 * off-screen times still map to bounded ints.
	 */
	private final int iGraphMaxX = 4096;
	private final int iGraphMinX = -100;
	private final int iGraphMaxY = 10000;
	private final int iGraphMinY = -100;

	public ArrayList<ArrayData> listArrayData = new ArrayList<>();
	public ArrayList<ArrayData> listArrayDataVisible = new ArrayList<>();
	public ArrayList<Axis> listAxis = new ArrayList<>(); // Оси значений
	
	/**
	 * Bands shared by all series and shaded across every visible plot; NoData is drawn last of the
	 * four shading passes, so it covers the others.
	 */
	public AreaList Area_NoData = new AreaList(Color.BLUE, -1);
	public AreaList Area_LastData = new AreaList(Color.DARK_GRAY, -1);
	
	/* Время по оси X */
	
	public Axis axisTime;
	/**
	 * Axis whose value-cursor popup is open, so CmdAddCursorValue knows which axis gets the
	 * cursor.
	 */
	private Axis axisAddCursor = null;
	
	/* Курсоры */
	public boolean bFlagEditCursor = true; // Флаг изменения курсоров
	/**
	 * Raised when button 1 grabs a cursor or a popup command adds one.
	 */
	public boolean bFlagEditCursorHand = false;
	
	/**
	 * Polled by the timer; raising it schedules one rebuild within about 200 ms, and several
	 * events in one tick still produce a single rebuild.
	 */
	public boolean bRepaint = false;

	
	// Допустимые размеры графиков
	private final int iHGraphTypeTS_Min = 25; // Минимальная высота графика типа TS
	private final int iHGraphTypeTIT_Min = 50; // Минимальная высота графика типа TIT
	
	/**
	 * Index into axisTime.cursorsTime of the time cursor grabbed by button 1, or -1 when none is
	 * grabbed.
	 */
	public int iEditCursorTime = -1;
	/**
	 * Value cursor grabbed by button 1; while set, its label also shows the value.
	 */
	public CursorValue cursorValueEdit = null;
	
	/**
	 * These frames are dereferenced without null checks in ClearAll, in the button 1 click on a
	 * BLOB min/max series, and in the button 2/3 press on a cursor, so they must be set first.
	 */
	private FrameLegendData legendData = null;					// Описание графиков (расшифровка по цвету, названию и значению)
	private FrameBLOB_MIN_MAX frameBLOB_MinMax = null;
	private FrameVisibleData visibleData = null;								// Доступные для отображения данные
	private FrameName frameName = null;

	// Переменные для расчета прорисовки
	private boolean bAutoScaleY = true;
	
	private final DataApplet main;
	
	/**
	 * Rebuilt only when the panel size changes; otherwise the same image is cleared and redrawn.
	 */
	private BufferedImage buffer;
	
	private final Timer timerRepaint;
	
	/**
	 * Graphics of buffer, valid only inside rebuildBuffer; drawLine draws through it and it is
	 * disposed at the end of each rebuild.
	 */
	private Graphics2D graphics;

	/**
	 * When true, value axes are scaled symmetrically about zero, or from zero upward, instead of
	 * fitting the data.
	 */
	private boolean m_bViewZero = false;

	/**
	 * Number of line segments drawn by the last rebuild, after runs on one pixel row or column
	 * were merged.
	 */
	public long lCountPoint;

	public String sInfo_NameStation = "Station name";
	public String sInfo_NameDevice = "Device name";
	public String sInfo_NumberDevice = "000000";
	public String sInfo_LineFrequency = "50";
	
	/**
	 * With these values iDelayAutoScaleCountMax is 1000/200+1 = 6.
	 */
	int delayRepaint = 200;
	int delayAutoScale = 1000;
	int iDelayAutoScaleCountMax = delayAutoScale/delayRepaint+1;
	int iDelayAutoScaleCount = 0;
	
	/**
	 * Builds the time axis, starts the repaint timer at once and routes mouse, wheel and resize
	 * events to the handlers below.
	 */
	public Graph(final DataApplet main) {
		super(true); // двойная буферизация
		this.main = main;

		// These settings apply to the shared ToolTipManager, so they affect every tooltip in the
		// application, not just this panel.
		ToolTipManager.sharedInstance().setDismissDelay(2000);
		ToolTipManager.sharedInstance().setInitialDelay(100);
		ToolTipManager.sharedInstance().setReshowDelay(1);
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
		
		setDoubleBuffered(true);
		
		axisTime = new Axis(0, false);
		
		// The post-increment compares first and then counts, so the counter runs 0..6 and the Y
		// refit fires on every seventh tick, about every 1.4 s with a 200 ms delay.
		ActionListener taskPerformer = evt -> {
			if (iDelayAutoScaleCount++ == iDelayAutoScaleCountMax) {
				iDelayAutoScaleCount = 0;
				if (bAutoScaleY)
					AutoScaleY();
				long iMinX = Long.MAX_VALUE;
				for (ArrayData ad : listArrayDataVisible) {
					if (iMinX > ad.GetDataXMin()) {
						iMinX = ad.GetDataXMin();
					}
				}
			}
			// Repaints only when something raised the flag, so an idle panel is not redrawn.
			if (bRepaint) {
				bRepaint = false;
				repaint();
			}
		};		
		timerRepaint = new Timer(delayRepaint, taskPerformer);
		timerRepaint.setRepeats(true);
		RepaintStart();

		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent evt) {
				formMousePressed(evt);
			}

			@Override
			public void mouseClicked(final MouseEvent evt) {
				formMouseClicked(evt);
			}
		});
		
		this.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(final MouseEvent evt) {
				formMouseDragged(evt);
			}

			@Override
			public void mouseMoved(final MouseEvent evt) {
				formMouseMoved(evt);
			}
		});
		
		this.addMouseWheelListener(this::formMouseWheelMoved);
		
		// A resize only raises the flag; the next rebuild picks up the new width and height.
		this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
            	bRepaint = true;
            }

            @Override
            public void componentShown(ComponentEvent evt) {
            	System.out.println("          >> bRepaint = true componentShown()");
            	bRepaint = true;
            }
		});

	}
	
	
	/**
	 * Stopping the timer stops the flag-driven redraws, but direct repaint calls still rebuild.
	 */
	public void RepaintStop() {
		timerRepaint.stop();
	}
	public void RepaintStart() {
		timerRepaint.start();
	}
	
	/**
	 * Rescales only on an actual change, because switching modes changes how ranges are chosen.
	 */
	public void SetViewZero(boolean bViewZero) {
		if (m_bViewZero != bViewZero) {
			m_bViewZero = bViewZero;
			AutoScaleY();
		}
	}
	
	public void DelCursorsTimeToTimeMin(long tTimeMin) {
		// The i-- after a delete rechecks the element that shifted into the same slot; for times
		// 5, 3, 9 and a minimum of 6, slot 0 is deleted twice and 9 is kept.
		for (int i = 0; i < axisTime.cursorsTime.GetSize(); i++) {
			if (axisTime.cursorsTime.GetCursor(i).GetTime() < tTimeMin) {
				axisTime.cursorsTime.DelCursor(i--);
				bFlagEditCursor = true;
				System.out.println("          >> bRepaint = true DelCursorsTimeToTimeMin()");
				bRepaint =true;
			}
		}
	}
	
	public long GetCursorTime() {
		return cursorTime;
	}
	
	public void SetAutoScaleY(boolean bValue) {
		bAutoScaleY = bValue;
		if (bAutoScaleY) {
			AutoScaleY();
		}
	}
	public boolean GetAutoScaleY() {
		return bAutoScaleY;
	}
	
	/**
	 * Earliest first-sample time over the visible series, or 0 when none are visible.
	 */
	public long GetMinTime() {
		long timeRes = Long.MAX_VALUE;
		for (ArrayData ad : listArrayDataVisible) {
			long t = ad.GetDataXMin();
			if (t < timeRes) {
				timeRes = t;
			}
		}
		if (timeRes == Long.MAX_VALUE) {
			timeRes = 0;
		}
		return timeRes;
	}
	/**
	 * Starts at 0, so with no visible series, or only negative maxima, it returns 0.
	 */
	public long GetMaxTime() {
		long timeRes = 0;
		for (ArrayData ad : listArrayDataVisible) {
			long t = ad.GetDataXMax();
			if (t > timeRes) {
				timeRes = t;
			}
		}
		return timeRes;
	}
	
	/* Расчет текущих высот графиков */
	public void GraphHeightCorrect() {
		
		// iCountTIT is only 0 or 1, because all analogue series share one band and only the
		// TS/plain BLOB strips add height.
		int iCountTIT = 0;
		int iCountTS = 0;
		for (ArrayData ad : listArrayDataVisible) {	
			if (ad.IsTypeTS() || (ad.IsTypeBLOB() && !ad.IsTypeBLOB_MinMax())) {
				iCountTS++;
			} else {
				iCountTIT = 1;
			}
		}
		
		// Установка минимально допустимой высоты для графиков
		int iHeightMin = iCountTS*iHGraphTypeTS_Min + iCountTIT*iHGraphTypeTIT_Min + axisTime.GetHeight();
		
		// Получаем родительское окно
		if (getParent() != null) {
			// If the parent is taller than the minimum, the panel fills it; otherwise it stays at
			// the minimum and the parent can scroll.
			int iParentH = getParent().getHeight();
			int iH = getHeight();
			if (iParentH > iHeightMin) {
				iHeightMin = Math.max(iHeightMin, iParentH);
			}
			System.out.println("Расчет высоты: ParentH="+iParentH+", H="+iH+", NewH="+iHeightMin);
		} else {
			iHeightMin = Math.max(iHeightMin, getHeight());
		}
		// Preferred width 300 is fixed; only the height follows the content.
		if (getHeight() != iHeightMin) {
			setSize(getWidth(), iHeightMin);
			setPreferredSize(new Dimension(300, iHeightMin));
		}
		
		// y0 values count from the bottom edge, since drawing uses iHeight - y0 - height. The
		// shared TIT band starts 20 px up, and TS strips stack above it; for height 400, one TIT
		// and two TS, TIT gets 400-20-50 = 330 px and the strips sit at y0 350 and 375.
		int iHGraphTypeTS, iHGraphTypeTIT;
		int iH = getHeight();
		if (iCountTIT > 0) {
			iHGraphTypeTS = iHGraphTypeTS_Min;
			iH = iH - 20 - iCountTS * iHGraphTypeTS;
			iHGraphTypeTIT = iH/iCountTIT;
		} else {
			// With no TIT series the strips start at 20 and any height above them is left empty.
			if (iCountTS > 0) {
				iHGraphTypeTS = iHGraphTypeTS_Min;
			} else {
				iHGraphTypeTS = 0;
			}
			iHGraphTypeTIT = 0;
		}
		
		
		int iYcurrent = 20+iHGraphTypeTIT;
		for (ArrayData ad: listArrayDataVisible) {
			if (ad.IsTypeTS() || (ad.IsTypeBLOB() && !ad.IsTypeBLOB_MinMax())) {
				ad.y0 = iYcurrent;
				iYcurrent += iHGraphTypeTS;
				ad.SetHeight(iHGraphTypeTS);
			} else {
				ad.y0 = 20;
				ad.SetHeight(iHGraphTypeTIT);
			}
		}
		// Every value axis gets the TIT band height, since only TIT-type series get axes in
		// CreateAxis.
		listAxis.forEach(axis -> axis.SetRect(axis.GetX0(), 20, axis.GetWidth(), iHGraphTypeTIT));
		
	}
	
	public void SetFrameName(FrameName frameName) {
		this.frameName = frameName;
	}
	
	public FrameName GetFrameName() {
		return frameName;
	}
	
	public void SetLegendData(FrameLegendData legendData) {
		this.legendData = legendData;
	}
	
	public FrameLegendData GetLegendData() {
		return legendData;
	}

	public void SetFrameBLOB_MinMax(FrameBLOB_MIN_MAX frameBLOB_MinMax) {
		this.frameBLOB_MinMax = frameBLOB_MinMax;
	}
	
	public FrameBLOB_MIN_MAX GetFrameBLOB_MinMax() {
		return frameBLOB_MinMax;
	}

	public void SetVisibleData(FrameVisibleData visibleData) {
		this.visibleData = visibleData;
	}

	public FrameVisibleData GetVisibleData() {
		return visibleData;
	}
	
	/**
	 * Non-positive times are ignored.
	 */
	public void SetViewTime(long timeNS) {
		if (timeNS > 0) {
			axisTime.setTime(timeNS);
			System.out.println("          >> bRepaint = true SetViewTime()");
			bRepaint = true;
		}
	}
	/**
	 * A range is applied only when begin is strictly before end.
	 */
	public void SetViewTime(long timeBeginNS, long timeEndNS) {
		if (timeBeginNS < timeEndNS) {
			axisTime.setTime(timeBeginNS, timeEndNS);
			System.out.println("          >> bRepaint = true SetViewTime2()");
			bRepaint = true;
		}
	}
	
	// По переданным параметрам возвращает экземепляр класса
	public ArrayData SetGraphParam(String sDir, String sName, String sSubName, String sFullName, boolean bNewGraph) {
		if (!bNewGraph) {
			for (ArrayData ad : listArrayData) {
				if (ad.IsNameCompare(sDir, sName, sSubName)) {
					return ad;
				}
			}
		}
		ArrayData arrayData = new ArrayData(1);
		/* Создаем индекс для имени графика */
		String sNewName = sName;	int iIndexName = 1;
		for (int i = 0; i < listArrayData.size(); i++) {
			ArrayData arrayDataTest = listArrayData.get(i);
			if (arrayDataTest.GetName().compareTo(sNewName) == 0) {
				sNewName = sName + "~" + (++iIndexName);
				i = -1;
			}
		}
		String sNewFullName = sFullName;
		if ((iIndexName > 1) && !sFullName.isEmpty()) {
			sNewFullName = sFullName + "~" + iIndexName;
		}
		arrayData.SetName(sDir, sNewName, sSubName, sNewFullName);
		// Defaults for a new series; callers overwrite them once the real description is known.
		arrayData.SetType(ArrayData.TYPE_TITFL);
		arrayData.SetUnit("мА");
		arrayData.SetColor(Color.MAGENTA);
		arrayData.SetScaleY(0, 100);
		listArrayData.add(arrayData);
		System.out.println("        SetGraphParam add new NAME " + sName);
		return arrayData;
	}

	/**
	 * Must be called after visibility changes, because all layout and drawing use only this copy.
	 * Order follows listArrayData.
	 */
	public void CreateArrayDataVisible() {
		listArrayDataVisible.clear();
		listArrayData.stream().filter(ad -> ad.IsVisible()).forEachOrdered(ad -> listArrayDataVisible.add(ad));
	}
	
	/**
	 * The pivot comes from mousePoint as stored by the last move, not from evt.
	 */
	private void formMouseWheelMoved(MouseWheelEvent evt) {

		if (listArrayDataVisible.isEmpty()) {
			return;
		}
		
		// Over a value axis, a positive rotation widens the range by 1.2 around the value under
		// the pointer and a negative rotation narrows it; for 0..100 and a pivot of 50, widening
		// gives -10..110. In zero mode the pivot is 0, so a symmetric range stays symmetric.
		for (Axis axis : listAxis) {// Для каждой оси
			if (axis.IsRect(mousePoint.x, mousePoint.y)) {
				double maxY = axis.GetMaxY();
				double minY = axis.GetMinY();
				double fStepY = axis.GetStepY();
				if (evt.getWheelRotation() > 0) {
					if (axis.IsScaleUp()) {
						double fY_Mouse = 0;
						if (!m_bViewZero) {
							// The pixel offset above the axis origin times units per pixel gives
							// the value under the pointer.
							fY_Mouse = minY + ((axis.GetY0() - mousePoint.y) * fStepY);
						}
						minY = fY_Mouse - (fY_Mouse - minY) * scaleDiff;
						maxY = fY_Mouse + (maxY - fY_Mouse) * scaleDiff;
						bAutoScaleY = false;
					}
				} else if (evt.getWheelRotation() < 0) {
					if (axis.IsScaleDown()) {
						double fY_Mouse = 0;
						if (!m_bViewZero) {
							fY_Mouse = minY + ((axis.GetY0() - mousePoint.y) * fStepY);
						}
						minY = fY_Mouse - (fY_Mouse - minY) / scaleDiff;
						maxY = fY_Mouse + (maxY - fY_Mouse) / scaleDiff;
						bAutoScaleY = false;
					}
				}
				axis.SetScaleY(minY, maxY);
				bRepaint = true;
				return;
			}
		}
		
		// The time axis is zoomed the same way around the time under the pointer. Only a rotation
		// of exactly 1 widens; any other value narrows.
		long maxX = axisTime.GetMaxTime();
		long minX = axisTime.GetMinTime();
		double fStepTime = axisTime.GetStepTime();
		
		if (evt.getWheelRotation() == 1) {
			if (axisTime.IsScaleUp()) {
				// For minX 1000, 10 time units per pixel, x0 50 and pointer x 150, the pivot is
				// 2000, and widening moves minX to 2000 - 1000*1.2 = 800.
				long tTimeMouse = minX + (long) ((mousePoint.x - axisTime.GetX0()) * fStepTime);
				minX = tTimeMouse - (long) ((tTimeMouse - minX)*scaleDiff);
				maxX = tTimeMouse + (long) ((maxX - tTimeMouse)*scaleDiff);
			}
		} else {
			if (axisTime.IsScaleDown()) {
				long tTimeMouse = minX + (long) ((mousePoint.x - axisTime.GetX0()) * fStepTime);
				minX = tTimeMouse - (long) ((tTimeMouse - minX)/scaleDiff);
				maxX = tTimeMouse + (long) ((maxX - tTimeMouse)/scaleDiff);
			}
		}
		axisTime.setTime(minX, maxX);
		bRepaint = true;
	}

	
	private void formMouseDragged(MouseEvent evt) {
		
		boolean bMoveCursor = false;
		// getMousePosition is null when the pointer is outside the panel, and then the drag step
		// is skipped.
		Point mouse = getMousePosition();
		if (mouse == null) {
			return;
		}
		mousePoint.setLocation(mouse);
		if (listArrayDataVisible.isEmpty()) {
			return;
		}
		
		if (bMouseButton1) {
			// A grabbed time cursor moves by the pixel delta times time per pixel.
			if (iEditCursorTime >= 0) {
				double fStepTime = axisTime.GetStepTime();
				long lDiffX = (long) ((mousePoint.x - mousePointStart.x) * fStepTime);
				axisTime.cursorsTime.GetCursor(iEditCursorTime).SetTime(axisTime.cursorsTime.GetCursor(iEditCursorTime).GetTime() + lDiffX);
				bFlagEditCursor = true;
				bMoveCursor = true;
			}
			if (cursorValueEdit != null) {
				// Searches the axes for the grabbed cursor so the step of that axis's first series
				// converts pixels to value; the delta is subtracted because screen y grows
				// downward while values grow upward.
				for (int i = 0; (i < listAxis.size()) && !bMoveCursor; i++) {
					ArrayData arrayData = listAxis.get(i).listArrayData.get(0);
					for (int ii = 0; ii < listAxis.get(i).cursorsValue.GetSize(); ii++) {
						CursorValue cur = listAxis.get(i).cursorsValue.GetCursor(ii);
						if (cur == cursorValueEdit) {
							double fDiffY = (mousePoint.y - mousePointStart.y) * arrayData.GetStepY();
							cursorValueEdit.SetValue( cursorValueEdit.GetValue()-fDiffY );
							bFlagEditCursor = true;
							bMoveCursor = true;
							break;
						}
					}
				}
			}
		}
		// With no cursor moving, the drag pans: the time axis if the press began on it, one value
		// axis (or all of them in zero mode, keeping them aligned) if it began on one, otherwise
		// time and every axis together.
		if (!bMoveCursor) {
			boolean bRect = false;
			if (axisTime.IsRect(mousePointPressed.x, mousePointPressed.y)) {
				bRect = true;
				AxisMoveTime();
			}
			if (!bRect) {
				for (int i = 0; i < listAxis.size(); i++) {
					if (listAxis.get(i).IsRect(mousePointPressed.x, mousePointPressed.y)) {
						bRect = true;
						if (m_bViewZero) {
							for (int j = 0; j < listAxis.size(); j++) {
								AxisMoveValue(j);
							}
						} else {
							AxisMoveValue(i);
						}
						break;
					}
				}
			}
			if (!bRect) {
				// вне осевых примитивов
				AxisMoveTime();
				for (int i = 0; i < listAxis.size(); i++) {
					AxisMoveValue(i);
				}
			}
		}
		
		// Storing the current point makes the next drag step use only the new movement.
		mousePointStart.setLocation(mousePoint);
		bRepaint = true;
	}

	/**
	 * Only records the pointer; the crosshair, cursorTime and tooltip are worked out in the next
	 * rebuild.
	 */
	private void formMouseMoved(MouseEvent evt) {
		
		if (listArrayDataVisible.isEmpty()) {
			return;
		}

		Point p = getMousePosition();
		if (p != null) {
			mousePoint.setLocation(p);
			bRepaint = true;
		}
	}

	private void formMouseClicked(MouseEvent evt) {
		
		if (listArrayDataVisible.isEmpty()) {
			return;
		}
		
		// Any click ends value-cursor editing, so the edited label stops showing its value.
		cursorValueEdit = null;
		
		// Вход в меню
		if ((mousePointPressed.x - mousePoint.x < 5) && (mousePointPressed.y - mousePoint.y < 5)) {
			// Popup только если мышь сместилась на небольшое расстояние
			if (axisTime.IsRect(mousePointStart.x, mousePointStart.y)) {
				
				// A button 1 double click on the time axis opens the go-to dialog instead of the
				// menu.
				if ((evt.getButton() == MouseEvent.BUTTON1) && (evt.getClickCount() >= 2)) {
					main.VisibleFrameConfigGoto();
				}
				else {
					
					JPopupMenu jPopupMenuCursor = new JPopupMenu();
					jPopupMenuCursor.removeAll();
					jPopupMenuCursor.addPopupMenuListener(new PopupMenuListener() {
						@Override
						public void popupMenuCanceled(PopupMenuEvent evt) {
						}
						@Override
						public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
							// Runs when the menu closes; CmdAddCursorTime calls TempToReal from
							// its mousePressed, before the menu closes.
							axisTime.cursorsTime.TempToDelete();
							repaint();
						}
						@Override
						public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
						}
					});
					AddPopupItem(jPopupMenuCursor, "Добавить курсор", "CmdAddCursorTime");
					AddPopupItem(jPopupMenuCursor, "Перейти на время...", "CmdGotoTime");
					// A temporary cursor is placed at the time under the pointer before the menu
					// shows, so the user sees where it would go.
					axisTime.cursorsTime.SetTimeTemp(cursorTime);
					axisTime.cursorsTime.AddCursor( true );
					
					jPopupMenuCursor.show((JPanel) evt.getSource(), evt.getX()+5, evt.getY()+5);
				}
			}
			
			// всплывающее меню для курсоров значений
			for (Axis axisValue : listAxis) {
				if (axisValue.IsRect(mousePointStart.x, mousePointStart.y)) {
					
					JPopupMenu jPopupMenuCursor = new JPopupMenu();
					jPopupMenuCursor.removeAll();
					jPopupMenuCursor.addPopupMenuListener(new PopupMenuListener() {
						@Override
						public void popupMenuCanceled(PopupMenuEvent evt) {
						}
						@Override
						public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
							// After closing, every axis gets the smallest iIndexCursor, keeping a
							// single cursor index across axes.
							listAxis.forEach(axis -> axis.cursorsValue.TempToDelete());
							int iMinIndex = Integer.MAX_VALUE;
							for (Axis axis : listAxis) {
								if (iMinIndex > axis.cursorsValue.iIndexCursor) {
									iMinIndex = axis.cursorsValue.iIndexCursor;
								}
							}
							for (Axis axis : listAxis) {
								axis.cursorsValue.iIndexCursor = iMinIndex;
							}
						}
						@Override
						public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
						}
					});
					AddPopupItem(jPopupMenuCursor, "Добавить курсор", "CmdAddCursorValue");
					// Value under the press point: pixel distance above the axis origin times
					// units per pixel, plus the axis minimum.
					double fDiffY = ((axisValue.GetY0() - mousePointStart.y) * axisValue.GetStepY());
					axisValue.cursorsValue.SetValueTemp(fDiffY + axisValue.GetMinY());

					axisAddCursor = axisValue;
					axisAddCursor.cursorsValue.AddCursor(axisAddCursor.listArrayData.get(0).GetUnit(), true);
					
					// All axes copy the index of the axis that got the temporary cursor.
					listAxis.forEach(axis -> axis.cursorsValue.iIndexCursor = axisAddCursor.cursorsValue.iIndexCursor);
					
					jPopupMenuCursor.show((JPanel) evt.getSource(), evt.getX() + 5, evt.getY() + 5);
					break;
				}
			}
		}
		
		// For a BLOB min/max series under the pointer, the sample at its cursorIndex is shown in
		// the detail frame; bMouseButton1 reflects the last press.
		if (bMouseButton1) {
			for (int i = 0; i < listArrayDataVisible.size(); i++) {
				ArrayData ad = listArrayDataVisible.get(i);
				if (ad.IsCursor() && ad.IsTypeBLOB_MinMax()) {
					Data_2 d = ad.GetData(ad.cursorIndex);
					frameBLOB_MinMax.Update(d, ad);
					frameBLOB_MinMax.setVisible(true);
				}
			}
		}
		
		bRepaint = true;
	}

	private void formMousePressed(MouseEvent evt) {

		if (listArrayDataVisible.isEmpty()) {
			return;
		}
		
		Point mouse = getMousePosition();
		if (mouse == null) {
			return;
		}
		// Both points start equal, so the first drag step measures from the press point.
		mousePointPressed.setLocation(mouse);
		mousePointStart.setLocation(mousePointPressed);
		
		// Определяем тип нажатой кнопки мыши
		bMouseButton1 = false;
		bMouseButton2 = false;
		bMouseButton3 = false;
		switch (evt.getButton()) {
		case MouseEvent.BUTTON1: bMouseButton1 = true; break;
		case MouseEvent.BUTTON2: bMouseButton2 = true; break;
		case MouseEvent.BUTTON3: bMouseButton3 = true; break;
		}
		
		// Time cursors are hit-tested before value cursors, and the first hit ends the method:
		// button 1 grabs it for dragging, buttons 2 and 3 open the name frame.
		iEditCursorTime = -1;
		for (int i = 0; i < axisTime.cursorsTime.GetSize(); i++) {
			if (axisTime.cursorsTime.GetCursor(i).IsRect(mousePointStart.x, mousePointStart.y)) {
				if (bMouseButton1) {
					iEditCursorTime = i;
					bFlagEditCursorHand = true;
				}
				else if (bMouseButton2 || bMouseButton3) {
					frameName.UpdateCursorTime(axisTime.cursorsTime.GetCursor(i));
					frameName.setVisible(true);
				}
				return;
			}
		}
		
		cursorValueEdit = null;
		for (Axis axis : listAxis) {
			for (int ii= 0; ii < axis.cursorsValue.GetSize(); ii++) {
				CursorValue cur = axis.cursorsValue.GetCursor(ii);
				if (cur.IsRect(mousePointStart.x, mousePointStart.y)) {
					if (bMouseButton1) {
						cursorValueEdit = cur;
						bFlagEditCursorHand = true;
					}
					else if (bMouseButton2 || bMouseButton3) {
						frameName.UpdateCursorValue(cur);
						frameName.setVisible(true);
					}
					return;
				}
			}
		}	
	}
	
	/**
	 * The window shifts against the drag, so dragging right shows earlier times; with 10 units per
	 * pixel, a 30 px drag lowers both ends by 300.
	 */
	private void AxisMoveTime() {
		long maxX = axisTime.GetMaxTime();
		long minX = axisTime.GetMinTime();
		double fStepTime = axisTime.GetStepTime();
		long lDiffX = (long) ((mousePoint.x - mousePointStart.x) * fStepTime);
		minX -= lDiffX;
		maxX -= lDiffX;
		axisTime.setTime(minX, maxX);
	}
	
	private void AxisMoveValue(int iIndex) {

		// Flips the pointer y to bottom-origin coordinates so it can be compared with the series
		// band y0..y0+height; outside that band the axis does not move.
		int iInvMouseY = getHeight()-mousePoint.y;
		ArrayData d = listAxis.get(iIndex).listArrayData.get(0);
		if ((iInvMouseY>=d.y0) && (iInvMouseY<=d.y0+d.GetHeight())) {
			double fDiffY = ((mousePoint.y - mousePointStart.y) * d.GetStepY());
			listAxis.get(iIndex).SetMoveY(fDiffY);
			bAutoScaleY = false;
		}
	}
	
	/**
	 * If any axis has a negative minimum in the visible time range, every axis becomes symmetric
	 * about zero using the larger magnitude; otherwise each runs from 0 to its maximum. All-zero
	 * data gets ±10 or 0..100.
	 */
	private void ViewZeroY() {
		if (listAxis.isEmpty()) {
			return;
		}
		
		boolean bMin = false;
		for (Axis axis : listAxis) {
			axis.FindMinMaxY(axisTime.GetMinTime(), axisTime.GetMaxTime());
			if (axis.GetMinY_Interval() < 0) {
				bMin = true;
			}
		}
		
		for (Axis axis : listAxis) {
		
			double dMax = axis.GetMaxY_Interval();		
			double dMin = axis.GetMinY_Interval();

			double dMaxNew, dMinNew;
			
			if (bMin) {
				if ((dMax==0) && (dMin==0)) {
					dMaxNew = 10;
					dMinNew = -10;
				} else
				if (Math.abs(dMax) > Math.abs(dMin)) {
					dMaxNew = dMax;
					dMinNew = -dMax;
				} else {
					dMaxNew = -dMin;
					dMinNew = dMin;
				}
			} else {
				if ((dMax==0) && (dMin==0)) {
					dMaxNew = 100;
					dMinNew = 0;
				} else {
					dMaxNew = dMax;
					dMinNew = 0;
				}
			}
			
			// A 2% margin is added on each side; for -3..8 the range becomes ±8 and then
			// -8.32..8.32.
			double dSpace = (dMaxNew-dMinNew)*0.02;
			if (dSpace == 0) {
				dSpace = 1;
			}
			dMaxNew += dSpace;
			dMinNew -= dSpace;
			
			boolean bChange = axis.SetScaleY(dMinNew, dMaxNew);
			bRepaint = bRepaint || bChange;
		}
	}
	
	public void AutoScaleXY() {
		AutoScaleX(); AutoScaleY();
	}
	
	/**
	 * Fits each axis to its data within the current time window plus a 2% margin on each side;
	 * 10..60 becomes 9..61, and flat data where max equals min gets ±1.
	 */
	public void AutoScaleY() {
		
		System.out.println("AutoScaleY "+m_bViewZero);
		
		if (m_bViewZero) {
			ViewZeroY();
			return;
		}

		listAxis.forEach(axis -> {
			axis.FindMinMaxY(axisTime.GetMinTime(), axisTime.GetMaxTime());
			double dMax = axis.GetMaxY_Interval();
			
			double dMin = axis.GetMinY_Interval();
			
			double dSpace = (dMax-dMin)*0.02;
			
			if (dSpace == 0) {
				dSpace = 1;
			}
			
			dMax += dSpace;
			dMin -= dSpace;
			boolean bChange = axis.SetScaleY(dMin, dMax);
			// bRepaint is raised only when SetScaleY reports a change, so the periodic refit from
			// the timer does not force redraws.
			bRepaint = bRepaint || bChange;
		});
	}
	
	/**
	 * Non-positive first times are ignored and 0 means unset. A 2% integer margin is added, so
	 * 1000..6000 becomes 900..6100; with no visible series the range is 0..0.
	 */
	public void AutoScaleX() {
		long lTimeMin = 0;
		long lTimeMax = 0;
		for (ArrayData arrayData : listArrayDataVisible) {
			if ((arrayData.GetDataXMin() < lTimeMin || lTimeMin == 0) && arrayData.GetDataXMin() > 0) {
				lTimeMin = arrayData.GetDataXMin();
			}
			if (arrayData.GetDataXMax() > lTimeMax) {
				lTimeMax = arrayData.GetDataXMax();
			}
		}
		long lDiff = (lTimeMax-lTimeMin)*2/100;
		lTimeMin -= lDiff;
		lTimeMax += lDiff;
		axisTime.setTime(lTimeMin, lTimeMax);
		System.out.println("          >> bRepaint = true AutoScaleX()");
		bRepaint = true;
	}
	
	/**
	 * Looks at every series, visible or not, and returns the largest timestamp among the samples
	 * FindIndexTime picks for lTimeMax, or -1 if none. Errors are logged and that series is
	 * skipped; if the lookup throws, index 0 is tried.
	 */
	public long FindMaxTime(long lTimeMax) {
		long lTimeRes = -1;
		for (ArrayData arrayData : listArrayData) {
			int iIndex = 0;
			try {
				iIndex = arrayData.FindIndexTime(lTimeMax);
			}
			catch (Exception ex) {
				System.out.println("ERROR: "+ ex.getMessage());
			}
			try {
				if (iIndex >= 0 && arrayData.GetData(iIndex).timeNS > lTimeRes) {
					lTimeRes = arrayData.GetData(iIndex).timeNS;
				}
			}
			catch (Exception ex) {
				System.out.println("ERROR: "+ ex.getMessage());
			}
		}
		return lTimeRes;
	}
	
	/**
	 * Recomputes heights, hands all visible series to the time axis, then attaches each TIT-type
	 * series to an axis with the same y0 and unit or to a new axis. Since all TIT bands share y0
	 * 20, grouping is effectively by unit.
	 */
	public void CreateAxis() {

		GraphHeightCorrect();
		
		axisTime.SetHeightMAX(getHeight());
		
		axisTime.listArrayData.clear();
		listArrayDataVisible.forEach(ad -> {
			axisTime.listArrayData.add(ad);
		});
		
		// Marks the axes before the pass; axes still reporting false from GetTestAddArrayData
		// afterwards are removed below.
		listAxis.forEach(axis -> axis.ClearTestAddArrayData());
		
		boolean bAxisAdd = false;

		int iX = 0;
		
		for (ArrayData arrayData: listArrayDataVisible) {
			
			if (arrayData.IsTypeTS() || (arrayData.IsTypeBLOB() && !arrayData.IsTypeBLOB_MinMax())) {
				continue;
			}
			
			boolean bResult = false;
			for (Axis axis : listAxis) {
				if ((arrayData.y0 == axis.iArrayDataY0) && arrayData.GetUnit().equals(axis.sArrayDataUnit)) {
					axis.SetHeightMAX(getHeight());
					axis.AddArrayData(arrayData);
					axis.SetRect(iX, arrayData.y0, axis.GetVertWidth(), arrayData.GetHeight());
					bResult = true;
					break;
				}
			}
			
			if (!bResult) {
				Axis axis = new Axis(getHeight(), true);
				axis.AddArrayData(arrayData);
				axis.SetScaleY(arrayData.GetMinY(), arrayData.GetMaxY());
				axis.SetRect(iX, arrayData.y0, axis.GetVertWidth(), arrayData.GetHeight());
				listAxis.add(axis);
				bAxisAdd = true;
			}
		}
		
		// The index advances only when nothing was removed, because remove shifts the next axis
		// into slot i.
		for (int i = 0; i < listAxis.size(); ) {
			if (!listAxis.get(i).GetTestAddArrayData()) {
				listAxis.remove(i);
			} else {
				i++;
			}
		}
		
		// Axes are placed left to right, and every plot starts one pixel before their total width
		// and is at least 100 px wide.
		int ix = 0;
		for (Axis axis : listAxis) {
			axis.SetX(ix);
			ix = ix + axis.GetWidth();
		}
		for (ArrayData ad : listArrayDataVisible) {
			ad.x0 = ix-1;
			ad.SetWidth(getWidth()-ad.x0);
			if (ad.GetWidth() < 100) {
				ad.SetWidth(100);
			}
		}
		
		listAxis.forEach(axis -> axis.UpdateGraphScaleY());
		
		axisTime.UpdateScaleX();
		
		if (listArrayDataVisible.size() > 0) {
			// The 21 px time axis spans the first series' plot area.
			axisTime.SetRect(listArrayDataVisible.get(0).x0, 0, listArrayDataVisible.get(0).GetWidth(), 21);
		} else {
			axisTime.SetRect(0, 0, getWidth(), 21);
		}
		
		// A new axis in zero mode is rescaled at once, so it matches the symmetric layout of the
		// others.
		if (bAxisAdd && m_bViewZero) {
			AutoScaleY();
		}
	}
	
	/**
	 * Clamps x into iGraphMinX..iGraphMaxX, e.g. 5000 becomes 4096.
	 */
	private int CorrectX(int x) {
		if (x > iGraphMaxX) { x = iGraphMaxX; } else
		if (x < iGraphMinX) { x = iGraphMinX; }
		return x;
	}
	
	private int CorrectY(int y) {
		if (y > iGraphMaxY) { y = iGraphMaxY; } else
		if (y < iGraphMinY) { y = iGraphMinY; }
		return y;
	}
	
	
	/**
	 * Clamps both ends like CorrectX/CorrectY and draws through the buffer graphics, so it works
	 * only while rebuildBuffer holds it.
	 */
	private void drawLine(int x, int y, int x1, int y1) {
		if (x > iGraphMaxX) { x = iGraphMaxX; } else
		if (x < iGraphMinX) { x = iGraphMinX; }
		if (x1 > iGraphMaxX) {x1 = iGraphMaxX; } else
		if (x1 < iGraphMinX) {x1 = iGraphMinX; }
		if (y > iGraphMaxY) { y = iGraphMaxY; } else
		if (y < iGraphMinY) { y = iGraphMinY; }
		if (y1 > iGraphMaxY) {y1 = iGraphMaxY; } else
		if (y1 < iGraphMinY) {y1 = iGraphMinY; }
		graphics.drawLine(x, y, x1, y1);		
	}

	/**
	 * Builds the buffer on the first paint; later paints only copy the image.
	 */
	@Override
	public void paint(Graphics g) {
		
		if (buffer == null)
			rebuildBuffer();
		Graphics2D g2d = (Graphics2D) g;
		g2d.drawImage(buffer, 0, 0, this);
		g2d.dispose();
	}

	/**
	 * Every repaint call rebuilds the whole image synchronously on the caller's thread before
	 * asking Swing to paint.
	 */
	@Override
	public void repaint() {
				
		rebuildBuffer();
		super.repaint();
	}

	private void rebuildBuffer() {
		
		long tTimeBegin = new Date().getTime();
		
		int iCountV = 0;
		int iCountH = 0;
		int iCountD = 0;
		int iCountP = 0;
		countTreug = 0;
		
		int iWidth = getWidth();
		int iHeight = getHeight();
		System.out.println("        >> rebuildBuffer() w="+iWidth+", h="+iHeight);
		// A zero-sized panel returns before anything is drawn, leaving the old buffer, or none, in
		// place.
		if (buffer == null || iWidth != buffer.getWidth() || iHeight != buffer.getHeight()) {
			if (iWidth == 0 || iHeight == 0)
				return;
			buffer = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_ARGB);
			graphics = buffer.createGraphics();
		} else {
			graphics = (Graphics2D) buffer.getGraphics();
		}

		// Layout must be current before drawing, since every plot rectangle and scale below comes
		// from it.
		CreateAxis(); // Заполняет Axis arrData для каждой оси

		double fStepTime = axisTime.GetStepTime();
		
		graphics.setBackground(Color.WHITE);
		graphics.clearRect(0, 0, iWidth, iHeight);
		
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// First of four shading passes, one per area list (markers, no quality, last data, no
		// data); later passes cover earlier ones. Each series is clipped to its frame inset by 1
		// px, with its top at iHeight - y0 - height.
		for (ArrayData arrayData: listArrayDataVisible) {

			long maxX = arrayData.GetMaxX();
			long minX = arrayData.GetMinX();
			int xRect = arrayData.x0;
			int yRect = arrayData.y0;
			int wRect = arrayData.GetWidth();
			int hRect = arrayData.GetHeight();
			
			graphics.setClip(0, 0, iWidth, iHeight);
			
			if (wRect > 0) {
				xRect += 1;
				yRect += 1;
				hRect -= 2;
				wRect -= 2;
				graphics.clipRect(xRect, iHeight-hRect-yRect, wRect, hRect);
			} else {
				graphics.setColor(Color.RED);
				String s = "Ошибка: нет данных о ширине графика";
				Rectangle2D rectText = GeneralLib.TextRectangle(s, graphics);
				graphics.drawString(s, (iWidth - (int)rectText.getWidth())>>1, (iHeight - (int)rectText.getHeight())>>1);
				break;
			}
			
			// Series with no sample at or before the window start are not shaded.
			int index = arrayData.FindIndexPrevVisible(minX);
			if (index == -1) {
				continue;
			}

			graphics.setColor(arrayData.listArea_Marker.GetColor());
			int iSize = arrayData.listArea_Marker.GetSize();
			// Areas are read in order and the loop stops at the first one starting at or after the
			// window end. Times map to x = (t - minX)/step + xRect; with minX 0, step 10 and xRect
			// 51, area 100..500 gives x1 61 and x2 101, drawn 38 px wide (at least 1).
			for (int iArea = 0; iArea < iSize; iArea++) {
				Area area = arrayData.listArea_Marker.GetArea(iArea);
				if (area.tTimeBegin >= maxX) {
					break;
				}
				int x1 = ((int) ((area.tTimeBegin - minX) / fStepTime)) + xRect;
				if (x1 > iGraphMaxX) {
					x1 = iGraphMaxX;
				} else
				if (x1 < iGraphMinX) {
					x1 = iGraphMinX;
				}
				int x2 = ((int) ((area.tTimeEnd - minX) / fStepTime)) + xRect;					
				if (x2 > iGraphMaxX) {
					x2 = iGraphMaxX;
				} else
				if (x2 < iGraphMinX) {
					x2 = iGraphMinX;
				}
				graphics.fillRect(x1, iHeight - (yRect+hRect), Math.max(x2 - x1 - 2, 1), hRect);
			}	// for(iArea)
		}
		
	
		for (ArrayData arrayData: listArrayDataVisible) {

			long maxX = arrayData.GetMaxX();
			long minX = arrayData.GetMinX();
			int xRect = arrayData.x0;
			int yRect = arrayData.y0;
			int wRect = arrayData.GetWidth();
			int hRect = arrayData.GetHeight();
			
			graphics.setClip(0, 0, iWidth, iHeight);
			
			if (wRect > 0) {
				xRect += 1;
				yRect += 1;
				hRect -= 2;
				wRect -= 2;
				graphics.clipRect(xRect, iHeight-hRect-yRect, wRect, hRect);
			} else {
				graphics.setColor(Color.RED);
				String s = "Ошибка: нет данных о ширине графика";
				Rectangle2D rectText = GeneralLib.TextRectangle(s, graphics);
				graphics.drawString(s, (iWidth - (int)rectText.getWidth())>>1, (iHeight - (int)rectText.getHeight())>>1);
				break;
			}
			
			int index = arrayData.FindIndexPrevVisible(minX);
			if (index == -1) {
				continue;
			}

			graphics.setColor(arrayData.listArea_NoQuality.GetColor());
			int iSize = arrayData.listArea_NoQuality.GetSize();
			for (int iArea = 0; iArea < iSize; iArea++) {
				Area area = arrayData.listArea_NoQuality.GetArea(iArea);
				if (area.tTimeBegin >= maxX) {
					break;
				}
				int x1 = ((int) ((area.tTimeBegin - minX) / fStepTime)) + xRect;
				if (x1 > iGraphMaxX) {
					x1 = iGraphMaxX;
				} else
				if (x1 < iGraphMinX) {
					x1 = iGraphMinX;
				}
				int x2 = ((int) ((area.tTimeEnd - minX) / fStepTime)) + xRect;					
				if (x2 > iGraphMaxX) {
					x2 = iGraphMaxX;
				} else
				if (x2 < iGraphMinX) {
					x2 = iGraphMinX;
				}
				graphics.fillRect(x1, iHeight - (yRect+hRect), Math.max(x2 - x1 - 2, 1), hRect);
			}	// for(iArea)
		}
		
	
		for (ArrayData arrayData: listArrayDataVisible) {

			long maxX = arrayData.GetMaxX();
			long minX = arrayData.GetMinX();
			int xRect = arrayData.x0;
			int yRect = arrayData.y0;
			int wRect = arrayData.GetWidth();
			int hRect = arrayData.GetHeight();
			
			graphics.setClip(0, 0, iWidth, iHeight);
			
			if (wRect > 0) {
				xRect += 1;
				yRect += 1;
				hRect -= 2;
				wRect -= 2;
				graphics.clipRect(xRect, iHeight-hRect-yRect, wRect, hRect);
			} else {
				graphics.setColor(Color.RED);
				String s = "Ошибка: нет данных о ширине графика";
				Rectangle2D rectText = GeneralLib.TextRectangle(s, graphics);
				graphics.drawString(s, (iWidth - (int)rectText.getWidth())>>1, (iHeight - (int)rectText.getHeight())>>1);
				break;
			}
			
			int index = arrayData.FindIndexPrevVisible(minX);
			if (index == -1) {
				continue;
			}

			graphics.setColor(Area_LastData.GetColor());
			int iSize = Area_LastData.GetSize();
			for (int iArea = 0; iArea < iSize; iArea++) {
				Area area = Area_LastData.GetArea(iArea);
				if (area.tTimeBegin >= maxX) {
					break;
				}
				int x1 = ((int) ((area.tTimeBegin - minX) / fStepTime)) + xRect;
				if (x1 > iGraphMaxX) {
					x1 = iGraphMaxX;
				} else
				if (x1 < iGraphMinX) {
					x1 = iGraphMinX;
				}
				int x2 = ((int) ((area.tTimeEnd - minX) / fStepTime)) + xRect;					
				if (x2 > iGraphMaxX) {
					x2 = iGraphMaxX;
				} else
				if (x2 < iGraphMinX) {
					x2 = iGraphMinX;
				}
				graphics.fillRect(x1, iHeight - (yRect+hRect), Math.max(x2 - x1 - 2, 1), hRect);
			}	// for(iArea)
		}
		
	
		for (ArrayData arrayData: listArrayDataVisible) {

			long maxX = arrayData.GetMaxX();
			long minX = arrayData.GetMinX();
			int xRect = arrayData.x0;
			int yRect = arrayData.y0;
			int wRect = arrayData.GetWidth();
			int hRect = arrayData.GetHeight();
			
			graphics.setClip(0, 0, iWidth, iHeight);
			
			if (wRect > 0) {
				xRect += 1;
				yRect += 1;
				hRect -= 2;
				wRect -= 2;
				graphics.clipRect(xRect, iHeight-hRect-yRect, wRect, hRect);
			} else {
				graphics.setColor(Color.RED);
				String s = "Ошибка: нет данных о ширине графика";
				Rectangle2D rectText = GeneralLib.TextRectangle(s, graphics);
				graphics.drawString(s, (iWidth - (int)rectText.getWidth())>>1, (iHeight - (int)rectText.getHeight())>>1);
				break;
			}
			
			int index = arrayData.FindIndexPrevVisible(minX);
			if (index == -1) {
				continue;
			}

			graphics.setColor(Area_NoData.GetColor());
			int iSize = Area_NoData.GetSize();
			for (int iArea = 0; iArea < iSize; iArea++) {
				Area area = Area_NoData.GetArea(iArea);
				if (area.tTimeBegin >= maxX) {
					break;
				}
				int x1 = ((int) ((area.tTimeBegin - minX) / fStepTime)) + xRect;
				if (x1 > iGraphMaxX) {
					x1 = iGraphMaxX;
				} else
				if (x1 < iGraphMinX) {
					x1 = iGraphMinX;
				}
				int x2 = ((int) ((area.tTimeEnd - minX) / fStepTime)) + xRect;					
				if (x2 > iGraphMaxX) {
					x2 = iGraphMaxX;
				} else
				if (x2 < iGraphMinX) {
					x2 = iGraphMinX;
				}
				graphics.fillRect(x1, iHeight - (yRect+hRect), Math.max(x2 - x1 - 2, 1), hRect);
			}	// for(iArea)
		}
		
		// The first series with IsCorrelation() becomes the reference; each later series that
		// correlates with it gets the band between its curve and the reference curve filled, one
		// quadrilateral per pair of adjacent samples.
		ArrayData arrayData1 = null;
		for (ArrayData arrayData: listArrayDataVisible) {
			
			if (arrayData1 == null) {
				if (arrayData.IsCorrelation()) {
					arrayData1 = arrayData;
				}
			} else
			if (arrayData.IsCorrelation(arrayData1)) {
				long minX = arrayData.GetMinX();
				int xRect = arrayData.x0;
				int yRect = arrayData.y0;
				int wRect = arrayData.GetWidth();
				int hRect = arrayData.GetHeight();
				xRect += 1;
				yRect += 1;
				hRect -= 2;
				wRect -= 2;
				int ixClipRect = xRect;
				int iyClipRect = iHeight - hRect - yRect;
				graphics.setClip(0, 0, iWidth, iHeight);
				graphics.clipRect(ixClipRect, iyClipRect, wRect, hRect);
		
				graphics.setColor(arrayData.GetColor().brighter());
				
				int index = arrayData.FindIndexPrevVisible(minX);
				if (index == -1) {
					// A series with no sample before the window ends the correlation pass
					// entirely.
					break;
				}
				
				double stepY = arrayData.GetStepY();
				double minY = arrayData.GetMinY();
		
				int iLen = arrayData.GetLen();
				int x[] = new int[4];
				int y[] = new int[4];
				long timeOld = arrayData.listData.get(index).timeNS;
				// Both curves are read at the same index and scaled with this series' minY and
				// stepY.
				x[1] = x[0] = CorrectX(((int) ((timeOld - minX) / fStepTime)) + xRect);
				y[1] = CorrectY(iHeight-(((int) ((arrayData.listData.get(index).value - minY) / stepY)) + yRect));
				y[0] = CorrectY(iHeight-(((int) ((arrayData1.listData.get(index).value - minY) / stepY)) + yRect));
				
				for (index+=1; index < iLen; index++) {
				
					timeOld = arrayData.listData.get(index).timeNS;
					x[3] = x[2] = CorrectX(((int) ((timeOld - minX) / fStepTime)) + xRect);
					y[2] = CorrectY(iHeight-(((int) ((arrayData.listData.get(index).value - minY) / stepY)) + yRect));
					y[3] = CorrectY(iHeight-(((int) ((arrayData1.listData.get(index).value - minY) / stepY)) + yRect));
						
					graphics.fillPolygon(x, y, 4);
						
					// The right edge of this quadrilateral becomes the left edge of the next.
					x[1] = x[0] = x[2];
					y[1] = y[2];
					y[0] = y[3];
				}
			}
		}
		
		// Hover flags are cleared and set again below when the pointer is near a drawn segment.
		listArrayDataVisible.forEach(arrayData -> arrayData.SetCursor(false));
		
		lCountPoint = 0;

		// pOval is the last point marked with a dot; a new dot is drawn only 20 px or more away
		// (squared distance 400). diametr is ((2+2)&~1)+1 = 5.
		Point pOval = new Point();
		int iWLine = 2;
		int iOvalRadius = 2;
		int iOvalDistMin = 20;
		int diametr = ((iOvalRadius+iWLine)&~1)+1;
		// These bounds accumulate the pending run: a vertical span on one pixel column or a
		// horizontal span on one pixel row, drawn as a single line when the run ends.
		int iYGmin = 0, iYGmax = 0;	// Параметры накапливаемых линий
		int iXGmin = 0, iXGmax = 0;
		Point mouse = getMousePosition();
		int iCountPoint = 0;

		for (ArrayData arrayData : listArrayDataVisible) {
			boolean bVLine = false;
			boolean bHLine = false;
			long maxX = arrayData.GetMaxX();
			long minX = arrayData.GetMinX();
			int xRect = arrayData.x0;
			int yRect = arrayData.y0;
			int wRect = arrayData.GetWidth();
			int hRect = arrayData.GetHeight();

			graphics.setClip(0, 0, iWidth, iHeight);
			
			double stepY = arrayData.GetStepY();
			double minY = arrayData.GetMinY();
			// Вычисление положения мыши
			cursorTime = minX + (long) ((mousePoint.x - xRect) * fStepTime);
			// Границы графика
			graphics.setColor(Color.BLACK);
			// The frame is drawn at full size before the 1 px inset used for clipping the curve.
			graphics.drawRect(xRect, iHeight-hRect-yRect, wRect-1, hRect);
			// Уменьшаем границы для прорисовки линий
			xRect += 1;
			yRect += 1;
			hRect -= 2;
			wRect -= 2;
			int ixClipRect = xRect;
			int iyClipRect = iHeight - hRect - yRect;
			graphics.clipRect(ixClipRect, iyClipRect, wRect, hRect);
			graphics.setColor( arrayData.GetColor() );
			int index = arrayData.FindIndexPrevVisible(minX);
			if (index == -1) {
				continue;
			}

			iCountPoint += arrayData.GetLen();
			
			int x = -1, y = 0;
			int iOvalLen = iOvalDistMin * iOvalDistMin;
			boolean bFirst = true;
			int x1, y1;

			int iLen = arrayData.GetLen();
			boolean bTypeTIT = arrayData.IsTypeTIT();
			boolean bTypeTS = arrayData.IsTypeTS();
			boolean bTypeBLOB = arrayData.IsTypeBLOB();
			boolean bTypeBLOB_MinMax = arrayData.IsTypeBLOB_MinMax();
			graphics.setColor( arrayData.colorNormal );
			graphics.setStroke(new BasicStroke(iWLine));
			
			for (; index < iLen; index++) {
				
				long timeOld = arrayData.listData.get(index).timeNS;
				if (timeOld <= cursorTime) {
					// After the loop, cursorIndex is the last sample at or before the pointer
					// time; the tooltip and BLOB frame read it.
					arrayData.cursorIndex = index;
				}

				x1 = ((int) ((timeOld - minX) / fStepTime)) + xRect;

				// A plain BLOB has no value line: the previous point is set to the top of its
				// strip, so hit testing uses a vertical bar at the sample time.
				if (bTypeBLOB && !bTypeBLOB_MinMax) {
					y1 = iHeight - yRect;
					x = x1;
					y = (y1 - hRect);
					bFirst = false;
				} else {
					y1 = iHeight-(((int) ((arrayData.listData.get(index).value - minY) / stepY)) + yRect);
				}
				
				if (bFirst) {
					bFirst = false;
					pOval.move(x1, y1);
					iYGmin = iYGmax = y1;
					iXGmin = iXGmax = x1;
				}
				else {
					// TIT merges samples on one pixel column into one vertical line and samples on
					// one pixel row into one horizontal line, flushing a run when the direction
					// changes. For (10,50), (10,40), (10,60), (11,60), the column run grows to
					// cover 40..60 and is drawn when the row run starts at (11,60).
					if (bTypeTIT) { // Соединяем точки до: вертикальной, горизонтальной, диагональной линии
						if (x == x1) { // на одном значении оси X
							if (y != y1) { // Значения функции по Y растет/падает
								if (bHLine) { // Если до этого была горизонтальная линия
									bHLine = false;
									drawLine(iXGmin, y, iXGmax, y); // Горизонтальная линия
									lCountPoint += 1;
									iCountH--;
								}
								bVLine = true; // Новая вертикальная линия
								if (y <= iYGmin ||
									y >= iYGmax ||
									y1 <= iYGmin ||
									y1 >= iYGmax) {
									iCountV++;
									if (y < y1) { // Точка предыдущая ниже новой
										if (y1 > iYGmax) {
											iYGmax = y1;
										}
										if (y < iYGmin) {
											iYGmin = y - 1;
										}
									} else { // Точка предыдущая выше (или равна) новой
										if (y > iYGmax) {
											iYGmax = y + 1;
										}
										if (y1 < iYGmin) {
											iYGmin = y1;
										}
									}
								}
								iXGmin = x1;
								iXGmax = x1;
							}
							else {
								iCountP++;
							}
						} else {  // Не на одном значении оси X, (новый x1)
							if (y == y1) { // на одном значении оси Y (относительно предыдущей точки)
								if (bVLine) { // Если до этого была вертикальная линия
									bVLine = false;
									drawLine(x, iYGmin, x, iYGmax); // Вертикальная линия (низ будет меньше верха)
									lCountPoint += 1;
									iCountV--;
								}
								bHLine = true; // Новая горизонтальная линия
								if (x <= iXGmin ||
									x >= iXGmax ||
									x1 <= iXGmin ||
									x1 >= iXGmax) {
									iCountH++;
									if (x < x1) { // Точка предыдущая левее новой
										if (x1 > iXGmax) {
											iXGmax = x1;
										}
										if (x < iXGmin) {
											iXGmin = x + 1; // Смещение на 1 пиксель
										}
									} else {
										if (x > iXGmax) {
											iXGmax = x - 1;
										}
										if (x1 < iXGmin) {
											iXGmin = x1;
										}
									}
								}
								iYGmin = y1;
								iYGmax = y1;
							} else {	// x разные и y разные
								if (bVLine) { // Если до этого была вертикальная линия
									bVLine = false;
									drawLine(x, iYGmin, x, iYGmax); // Вертикальная линия (низ будет меньше верха)
									lCountPoint += 1;
									iCountV--;
								} else
								if (bHLine) { // Если до этого была горизонтальная линия
									bHLine = false;
									drawLine(iXGmin, y, iXGmax, y); // Горизонтальная линия
									lCountPoint += 1;
									iCountH--;
								}
								// Both coordinates changed, so a diagonal is drawn straight from
								// the previous point.
								drawLine(x, y, x1, y1);
								lCountPoint += 1;
								iCountD++;
								iYGmin = iYGmax = y1;
								iXGmin = iXGmax = x1;
							}
						}	// x разные
					} else
					if (bTypeTS) {

						if (x == x1) { // на одном значении оси X
							if (y != y1) { // Значения функции по Y растет/падает
								if (bHLine) { // Если до этого была горизонтальная линия
									bHLine = false;
									drawLine(iXGmin, y, iXGmax, y); // Горизонтальная линия
									lCountPoint += 1;
									iCountH--;
								}
								bVLine = true; // Новая вертикальная линия
								if (y <= iYGmin ||
										y >= iYGmax ||
										y1 <= iYGmin ||
										y1 >= iYGmax) {
									iCountV++;
									if (y < y1) { // Точка предыдущая ниже новой
										if (y1 > iYGmax) {
											iYGmax = y1;
										}
										if (y < iYGmin) {
											iYGmin = y - 1;
										}
									} else { // Точка предыдущая выше (или равна) новой
										if (y > iYGmax) {
											iYGmax = y + 1;
										}
										if (y1 < iYGmin) {
											iYGmin = y1;
										}
									}
								}
								iXGmin = x1;
								iXGmax = x1;
							} else {
								iCountP++;
							}
						} else {  // Не на одном значении оси X, (новый x1)
							if (y == y1) { // на одном значении оси Y (относительно предыдущей точки)
								if (bVLine) { // Если до этого была вертикальная линия
									bVLine = false;
									drawLine(x, iYGmin, x, iYGmax); // Вертикальная линия (низ будет меньше верха)
									lCountPoint += 1;
									iCountV--;
								}
								bHLine = true; // Новая горизонтальная линия
								if (x <= iXGmin ||
										x >= iXGmax ||
										x1 <= iXGmin ||
										x1 >= iXGmax) {
									iCountH++;
									if (x < x1) { // Точка предыдущая левее новой
										if (x1 > iXGmax) {
											iXGmax = x1;
										}
										if (x < iXGmin) {
											iXGmin = x + 1; // Смещение на 1 пиксель
										}
									} else {
										if (x > iXGmax) {
											iXGmax = x - 1;
										}
										if (x1 < iXGmin) {
											iXGmin = x1;
										}
									}
								}
								iYGmin = y1;
								iYGmax = y1;
							} else {	// x разные и y разные
								if (bVLine) { // Если до этого была вертикальная линия
									drawLine(x, iYGmin, x, iYGmax); // Вертикальная линия (низ будет меньше верха)
									lCountPoint += 1;
									iCountV--;
								}
								if (x <= iXGmin ||
										x >= iXGmax ||
										x1 <= iXGmin ||
										x1 >= iXGmax) {
									iCountH++;
									if (x < x1) { // Точка предыдущая левее новой
										if (x1 > iXGmax) {
											iXGmax = x1;
										}
										if (x < iXGmin) {
											iXGmin = x + 1; // Смещение на 1 пиксель
										}
									} else {
										if (x > iXGmax) {
											iXGmax = x - 1;
										}
										if (x1 < iXGmin) {
											iXGmin = x1;
										}
									}
								}
								bHLine = false;
								drawLine(iXGmin, y, iXGmax, y); // Горизонтальная линия
								lCountPoint += 1;
								iCountH--;
								bVLine = true;
								if (y <= iYGmin ||
										y >= iYGmax ||
										y1 <= iYGmin ||
										y1 >= iYGmax) {
									iCountV++;
									if (y < y1) { // Точка предыдущая ниже новой
										if (y1 > iYGmax) {
											iYGmax = y1;
										}
										if (y < iYGmin) {
											iYGmin = y - 1;
										}
									} else { // Точка предыдущая выше (или равна) новой
										if (y > iYGmax) {
											iYGmax = y + 1;
										}
										if (y1 < iYGmin) {
											iYGmin = y1;
										}
									}
								}
								iXGmin = x1;
								iXGmax = x1;
							}
						}	// x разные

					} else
					if (bTypeBLOB) {	// BLOB
						// Non-min/max BLOB samples after the first are drawn as a filled, outlined
						// bar as tall as the strip.
						graphics.fillRect(x1 - (diametr >> 1) - 1, y1 - hRect, diametr + 1, hRect);
						graphics.setColor(Color.BLACK);
						graphics.drawRect(x1 - (diametr >> 1) - 1, y1 - hRect, diametr + 1, hRect);
						graphics.setColor(arrayData.GetColor());
					}
					else {
						// An unknown type stops drawing this series.
						System.out.println("ОШИБКА: Неверный тип данных");
						break;
					}

					// Определение положения мыши
					if (mouse != null) {
						// Tests the segment from the previous point to this one against the
						// pointer.
						if (IsGraphToCursor(x, y, x1, y1, mouse.x, mouse.y)) {
							arrayData.SetCursor(true);
						}
					}
					// Проверка необходимости отрисовки окружности в точке
					if ((!bTypeBLOB || bTypeBLOB_MinMax) && !arrayData.listData.get(index).GetVirtualEvent()) {
						if ((int) pOval.distanceSq(x1, y1) >= iOvalLen) {
							
							graphics.fillOval(x1 - (diametr >> 1) - 1, y1 - (diametr >> 1) - 1, diametr + 1, diametr + 1 );
							pOval.move(x1, y1);
							
						}
					}
				}

				x = x1;
				y = y1;

				// The loop runs through the first sample past the window end, so the segment
				// crossing the right edge is still drawn.
				if (timeOld > maxX) {
					break;
				}

			}	// for(index)
			
			// Дорисовываем оставшийся участок с накоплением
			if (bVLine) {
				drawLine(x, iYGmin, x, iYGmax); // Вертикальная линия (низ будет меньше верха)
				lCountPoint++;
			}
			if (bHLine) {
				drawLine(iXGmin, y, iXGmax, y); // Горизонтальная линия
				lCountPoint++;
			}
			// Resets the stroke so the cursor and axis drawing below does not inherit the 2 px
			// width.
			graphics.setStroke(new BasicStroke());
			
		}
		
		long tTimeEnd = new Date().getTime();
		System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+line)");

		if (!listArrayDataVisible.isEmpty()) {
			// Прорисовка курсоров времени
			graphics.setClip(0, 0, iWidth, iHeight);
			// Time cursors are clipped to the time axis region under the band limits.
			graphics.clipRect(axisTime.GetX0(), iHeight - axisTime.GetY0() + 1, axisTime.GetWidth() - 1, iHeight-axisTime.GetHeight());
			float dash2[] = {10.0f, 10.0f};
			BasicStroke penMove = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, dash2, 0.0f);
			float dash1[] = {10.0f, 3.0f, 10.0f, 3.0f};
			BasicStroke penNoMove = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 10.0f, dash1, 0.0f);
			if ((axisTime.cursorsTime != null) && (axisTime.cursorsTime.GetSize() > 0)) {
				int jMax = axisTime.cursorsTime.GetSize();
				for (int j = 0; j < jMax; j++) {
					CursorTime cur = axisTime.cursorsTime.GetCursor(j);
					// Moving cursors use a 2 px 10/10 dash, fixed ones a thin 10/3 dash; temporary
					// cursors are gray.
					if (cur.IsMove()) {
						graphics.setStroke(penMove);
					} else {
						graphics.setStroke(penNoMove);
					}
					int x1 = (int) ((cur.GetTime() - axisTime.GetMinTime()) / fStepTime) + axisTime.GetX0();
					if (x1 > iGraphMaxX) {
						x1 = iGraphMaxX;
					} else
					if (x1 < iGraphMinX) {
						x1 = iGraphMinX;
					}
					// The clamped pixel x is stored on the cursor after each rebuild.
					cur.x0 = x1;
					if (cur.GetTemp()) {
						graphics.setColor(Color.GRAY);
					}
					else {
						graphics.setColor(Color.BLACK);
					}
					graphics.drawLine(x1, 0, x1, iHeight);
					graphics.drawString(cur.GetName(), x1 + 5, iHeight - 30);
				}
			}
			
			tTimeEnd = new Date().getTime();
			System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+cursorsTime)");
			graphics.setStroke(penMove);
			if (!listAxis.isEmpty()) {
				// Value cursors are clipped to the plot of the first axis's first series, i.e. the
				// shared TIT band.
				ArrayData aD = listAxis.get(0).listArrayData.get(0);
				int xRect = aD.x0;
				int yRect = aD.y0;
				int wRect = aD.GetWidth();
				int hRect = aD.GetHeight();
				xRect += 1;
				yRect += 1;
				hRect -= 2;
				wRect -= 2;
				graphics.setClip(0, 0, iWidth, iHeight);
				graphics.clipRect(xRect, iHeight-hRect-yRect, wRect, hRect);
				
				listAxis.forEach(axis -> {
					ArrayData arrayData = axis.listArrayData.get(0);
					for (int ii = 0; ii < axis.cursorsValue.GetSize(); ii++) {
						CursorValue cur = axis.cursorsValue.GetCursor(ii);
						// Pixel row from value: (value - minY)/step plus y0, flipped to screen
						// coordinates; the result is stored on the cursor.
						int yT = -((int) ((cur.GetValue()-axis.listArrayData.get(0).GetMinY())/arrayData.GetStepY())+arrayData.y0)+iHeight;
						cur.y0 = yT;
						if (cur.GetTemp()) {
							graphics.setColor(Color.GRAY);
						}
						else {
							graphics.setColor(Color.BLACK);
						}
						graphics.drawLine(0, yT, iWidth, yT);
						
						if (cur == cursorValueEdit) {
							graphics.drawString(cur.GetName() +"  значение " + String.format("%.3f", cur.GetValue()), axisTime.GetX0() + 10, yT - 5);
						}
						else {
							graphics.drawString(cur.GetName(), axisTime.GetX0() + 10, yT - 5);
						}
					}
				});
			}
			
			tTimeEnd = new Date().getTime();
			System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+cursorsValue)");

			// Прорисовка текущего положения мыши
			graphics.setClip(0, 0, iWidth, iHeight);
			graphics.clipRect(axisTime.GetX0(), iHeight - axisTime.GetY0() + 1, axisTime.GetWidth() - 1, iHeight-axisTime.GetHeight());
			graphics.setStroke(new BasicStroke());
			graphics.setColor(Color.BLACK);
			// Crosshair at the pointer time, computed from the time axis origin so it lines up
			// with the time cursors.
			int x1 = ((int) ((cursorTime - axisTime.GetMinTime()) / fStepTime)) + axisTime.GetX0();
			if (x1 > iGraphMaxX) {
				x1 = iGraphMaxX;
			} else
			if (x1 < iGraphMinX) {
				x1 = iGraphMinX;
			}
			graphics.drawLine(x1, 0, x1, iHeight);
			
			tTimeEnd = new Date().getTime();
			System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+cursorCurrent)");
			
			// Builds an HTML tooltip listing every hovered series with its sample at cursorIndex,
			// headed by the pointer time with its microsecond part; the bullet takes the series
			// colour.
			String sHint = null;
			
			for (ArrayData ad: listArrayDataVisible) {
				if (ad.IsCursor()) {
					Data_2 d = ad.GetData(ad.cursorIndex);
					
					String sLegendHint;
					
					if (d != null) {
						// Quality 0 shows the value: TS as an integer, plain BLOB as its HTML
						// string, other types with unit. Any other quality shows a message
						// instead, and the quality is always appended in hex.
						if (d.GetQuality() == 0) {
							if (ad.IsTypeTS()) {
								sLegendHint = String.format("%s: %1d", ad.GetDirAndName(), (int)d.GetValue());
							} else
							if (ad.IsTypeBLOB() && !ad.IsTypeBLOB_MinMax()) {
								sLegendHint = String.format("%s: %s", ad.GetNamePublic(main.bPublicFullName), d.GetBLOB_HTML_StringValue(0));
							} else {
								sLegendHint = String.format("%s: %f (%s)", ad.GetNamePublic(main.bPublicFullName), d.GetValue(), ad.GetUnit());
							}
						} else {
							sLegendHint = String.format("%s: нет качества", ad.GetNamePublic(main.bPublicFullName));
						}
						sLegendHint += String.format(" (качество 0x%X)", d.quality);
					} else {
						sLegendHint = String.format("%s: нет данных", ad.GetNamePublic(main.bPublicFullName));
					}
					
					if (sHint == null) {
						sHint = "<html><ul>";
						sHint += "<span style=\"font-weight: 600\">" + GeneralLib.TimeToString(cursorTime) + String.format("'%03d", GeneralLib.GetMKSecOnly(cursorTime)) + "</span>";
					}
					
					final String sColor = String.format("%02X%02X%02X", ad.GetColor().getRed(), ad.GetColor().getGreen(), ad.GetColor().getBlue());
					
					sHint += "<li style=\"color:#" + sColor + "\"><span style=\"background-color:inherit;color:black\">" + sLegendHint + "</span></li>";
				}
			}

			if (sHint != null) {
				sHint += "</ul>";
			}
			
			// A null hint removes the tooltip when no series is hovered.
			setToolTipText(sHint);

			
			tTimeEnd = new Date().getTime();
			System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+hint)");
			
			// Axes are painted last, over the plots and cursors.
			axisTime.setGraphics(graphics);
			axisTime.Paint();
			

			tTimeEnd = new Date().getTime();
			System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+axisTime)");
			
			listAxis.stream().map(axis -> {
	            axis.setGraphics(graphics);
	            return axis;
	        }).forEachOrdered(axis -> {
	            axis.Paint();
	        });
			
			System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+listAxis)");
			
		}
		else {
			// With nothing visible, only a centred message is drawn.
			graphics.setClip(0, 0, iWidth, iHeight);
			graphics.setColor(Color.RED);
			String s = "Нет данных для отображения";
			Rectangle2D rectText = GeneralLib.TextRectangle(s, graphics);
			graphics.drawString(s, (iWidth - (int) rectText.getWidth() ) >> 1, (iHeight - (int)rectText.getHeight()) >> 1);
		}
		
		tTimeEnd = new Date().getTime();
		System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+cursors)");

		// The legend gets 0 when nothing is visible, otherwise the pointer time.
		if (legendData != null) {
			if (listArrayDataVisible.isEmpty()) {
				legendData.Update(0);
			}
			else {
				legendData.Update(cursorTime);
			}
		}
		
		tTimeEnd = new Date().getTime();
		System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+legend)");

		graphics.drawImage(buffer, 0, 0, this);
		graphics.dispose();

		tTimeEnd = new Date().getTime();

		System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms, TR="+countTreug+". Кол-во точек = "+iCountPoint);
		System.out.println("VisibleLine: "+lCountPoint+", -V: "+iCountV+", -H: "+iCountH+", -P: "+iCountP+", +D: "+iCountD);

	}

	/**
	 * Counts the Heron tests made during one rebuild; it is reset at the start and only logged.
	 */
	int countTreug;


	/**
	 * Hover tolerance in pixels, used both for the box test and as the maximum distance from a
	 * segment.
	 */
	final static int IR = 6; // Ширина области наведения курсора
	// (x0, y0), (x1, y1) - начало и конец отрезка графика
	// (xCursor, yCursor) - точка, где расположен курсор мыши
	private boolean IsGraphToCursor(int x0, int y0, int x1, int y1, int xCursor, int yCursor) {
		
		// Quick reject: the pointer must lie within IR of the segment's x span (taken as x0 to x1)
		// and its y span in either order.
		if ( !(x0 - IR <= xCursor && xCursor <= x1 + IR) ||
			 !( ( (y0 - IR <= yCursor && yCursor <= y1 + IR) ||
			      (y1 - IR <= yCursor && yCursor <= y0 + IR) )   ) ) {
			return false;
		}
		
		// Треугольник из начала отрезка, конца отрезка и курсора:
		// по формуле Герона находится квадрат высоты, опущенной из курсора на отрезок
		countTreug++;
		
		double fL3 = Point.distance(x0, y0, x1, y1);
		double fL1 = Point.distance(x0, y0, xCursor, yCursor);
		double fL2 = Point.distance(xCursor, yCursor, x1, y1);
		
		double fP = (fL1 + fL2 + fL3) / 2;
		
		// Heron gives area² = p(p-a)(p-b)(p-c), and height² = 4·area²/base². For (0,0)-(10,0) with
		// the pointer at (5,3), the product is about 225, so height² = 9 ≤ 36 and it is a hit. A
		// zero-length segment gives NaN, which the cast turns into 0, so it counts as a hit.
		int iH = (int)( (4 / (fL3*fL3)) * fP * (fP-fL1) * (fP-fL2) * (fP-fL3) ); // Квадрат высоты
		return (iH <= IR*IR);
	}
	
	/**
	 * Empties every series' samples and the shared area bands but keeps the series themselves.
	 */
	public void ClearDataAll() {
		listArrayData.forEach(arrayData -> arrayData.ClearData());
		Area_NoData.Clear();
		Area_LastData.Clear();
	}
	
	/**
	 * Clears data before dropping the lists, then refreshes the frames; legendData, visibleData
	 * and frameBLOB_MinMax must already be set.
	 */
	public void ClearAll() {
		ClearDataAll();
		listArrayData.clear();
		listArrayDataVisible.clear();
		listAxis.clear();
		if (axisTime.cursorsTime != null) {
			axisTime.cursorsTime.ClearAll();
		}
		if (axisTime.cursorsValue != null) {
			axisTime.cursorsValue.ClearAll();
		}
		bFlagEditCursor = true;
		legendData.UpdateData();
		visibleData.UpdateData();
		frameBLOB_MinMax.setVisible(false);
	}
	
	/**
	 * The panel uses the given collection itself for all time-cursor hit tests, drags and drawing.
	 */
	public void SetCursors(CursorsTime cursors) {
		axisTime.cursorsTime = cursors;
	}
	
	/**
	 * The command is stored as the item's component name and dispatched from its mousePressed.
	 */
	private void AddPopupItem(JPopupMenu popupMenu, String sText, String sCommand) {

		JMenuItem jMenuItem = new JMenuItem();
		jMenuItem.setText( sText );
		jMenuItem.setName(sCommand);
		jMenuItem.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed(final java.awt.event.MouseEvent evt) {
				jMenuItemMousePressed(evt);
			}
		});
		popupMenu.add(jMenuItem);
	}
	
	/**
	 * The command strings must match the ones passed to AddPopupItem; an unmatched name does
	 * nothing.
	 */
	private void jMenuItemMousePressed(MouseEvent evt) {

		if (evt.getComponent().getName().equals("CmdGotoTime")) {
			main.VisibleFrameConfigGoto();
		}
		if (evt.getComponent().getName().equals("CmdAddCursorTime")) {
			// Turns the temporary cursor from the click into a kept one before the menu's close
			// listener runs TempToDelete.
			axisTime.cursorsTime.TempToReal();
			bFlagEditCursor = true;
			bFlagEditCursorHand = true;
		}
		if (evt.getComponent().getName().equals("CmdAddCursorValue")) {
			// Without a popup axis only the hand flag is raised.
			if (axisAddCursor != null) {
				axisAddCursor.cursorsValue.TempToReal();
				bFlagEditCursor = true;
			}
			bFlagEditCursorHand = true;
		}
	}
	
}
