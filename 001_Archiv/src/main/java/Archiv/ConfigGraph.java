package Archiv;

import Tools.GeneralLib;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Three parallel sets of lines and time selection are kept: file (the loaded default), current
 * (what is drawn) and edit (what the dialog changes). The Copy* methods move data between them.
 */
public class ConfigGraph {

	/***************************************************************************************************
	 * Класс позвояет сохранять настройки для прорисовки графиков архивов
	 ***************************************************************************************************/
	public static final int		TYPE_ARC				= 0;
	public static final int		TYPE_TREND				= 1;
	/**
	 * These values drive the switches in SelectTime. 0 is the one-day period; 1 to 4 scale the
	 * count by days, hours, minutes or seconds.
	 */
	static final int				SELECT_TYPE_PERIOD		= 0;
	static final int				SELECT_TYPE_DAY			= 1;
	static final int				SELECT_TYPE_HOUR		= 2;
	static final int				SELECT_TYPE_MINUTE		= 3;
	static final int				SELECT_TYPE_SECOND		= 4;

	static final int				TYPE_CONFIG_CURRENT	= 1;
	static final int				TYPE_CONFIG_EDIT		= 2;

	static final int				CONFIG_TYPE_LOAD_TM	= 0;
	static final int				CONFIG_TYPE_LOAD_PC	= 1;

	private ArchivView		applet					= null;
	private int					iConfigTypeLoad	= CONFIG_TYPE_LOAD_TM;

	private String				sName					= "";
	private String				sConfigDefaultName			= "";
	private String				sConfigEditName			= "";
	private final Select	selectFromCurrent			= new Select();
	private final Select	selectFromEdit				= new Select();

	public SelectTime selectTimeFile			= new SelectTime();
	public SelectTime selectTimeCurrent			= new SelectTime();
	public SelectTime selectTimeEdit			= new SelectTime();

	public List<GraphLine> listGraphLineFromFile = new ArrayList<>();

	public List<GraphLine> listGraphLineFromCurrent	= new ArrayList<>();

	public List<GraphLine> listGraphLineFromEdit = new ArrayList<>();

	public ConfigGraph(ArchivView app) {
		applet = app;
	}

	public void SetName(String s) {
		sName = s;
	}

	public String GetName() {
		return sName;
	}

	public void SetConfigTypeLoadPC() {
		iConfigTypeLoad = CONFIG_TYPE_LOAD_PC;
	}

	public void SetConfigTypeLoadTM() {
		iConfigTypeLoad = CONFIG_TYPE_LOAD_TM;
	}

	public boolean IsConfigTypeLoadTM() {
		return (iConfigTypeLoad == CONFIG_TYPE_LOAD_TM);
	}

	public boolean IsConfigTypeLoadPC() {
		return (iConfigTypeLoad == CONFIG_TYPE_LOAD_PC);
	}

	public void SetSelectTypeConfigFile (int iType) {
		selectTimeFile.SetTypeTrend(iType == TYPE_TREND);
	}

	public void SetSelectCountTypeConfigFile(int i) {
		// Trend and archive count types are set together so both modes start with the same choice.
		selectTimeFile.iArcCountType = i;
		selectTimeFile.iTrendCountType = i;
	}
	public void SetSelectTimeBeginConfigFile(long t) {
		selectTimeFile.tArcTimeBegin = t;
	}
	public void SetSelectTimeEndConfigFile(long t) {
		selectTimeFile.tArcTimeEnd = t;
	}

	public void SetSelectCountConfigFile(int count) {
		// Trend and archive counts are set together for the same reason.
		selectTimeFile.iArcCount = count;
		selectTimeFile.iTrendCount = count;
	}

	public void SetTypeTrendConfigFile (boolean bTrend) {
		selectTimeFile.SetTypeTrend(bTrend);
	}

	public void SetTypeTrendConfigCurrent (boolean bTrend) {
		selectTimeCurrent.SetTypeTrend(bTrend);
		System.out.println("AAAAAAAAAAAAAAAAAAAAAAAA Type from edit "+selectTimeCurrent.GetTypeTrend());
		// Every change of the current trend flag is followed by a save of the time settings.
		SaveConfigTime();
	}

	public String GetArcName() {
		if (listGraphLineFromFile.size() > 0) {
			// The archive of the first file line stands for the whole file config. The result is
			// null when the file config is empty.
			return listGraphLineFromFile.get(0).sNameArc;
		}
		return null;
	}

	public boolean IsGraphCurrentConfig(String sGraphName) {
		// Matches on exact, case-sensitive graph name only.
		return listGraphLineFromCurrent.stream()
				.anyMatch((graphLine) -> (graphLine.sNameGraph.equals(sGraphName)));
	}

	public boolean IsGraphFileConfig(String sGraphName) {
		return listGraphLineFromFile.stream()
				.anyMatch((graphLine) -> (graphLine.sNameGraph.equals(sGraphName)));
	}
	public boolean IsGraphEditConfig(String sGraphName) {
		return listGraphLineFromEdit.stream()
				.anyMatch((graphLine) -> (graphLine.sNameGraph.equals(sGraphName)));
	}

	public void CopyGraphLineEdit() {
		listGraphLineFromEdit.clear();
		// copy
		listGraphLineFromCurrent.forEach((graphLine) -> {
			// Lines are shared, not duplicated: both lists hold the same GraphLine objects, so
			// changing a line's colour or scale through one list shows in the other.
			listGraphLineFromEdit.add(graphLine);
		});
	}

	public void CopySelect(SelectTime edit, SelectTime src) {
		edit.SetTypeTrend(src.GetTypeTrend());
		System.out.println("                CopySelect "+ edit.GetTypeTrend());
		edit.iTrendCount = src.iTrendCount;
		edit.iTrendCountType = src.iTrendCountType;
		edit.iArcCount = src.iArcCount;
		edit.iArcCountType = src.iArcCountType;
		edit.tArcTimeBegin = src.tArcTimeBegin;
		edit.tArcTimeEnd = src.tArcTimeEnd;
	}

	/**************************************************************
	 * from current
	 **************************************************************/
	public void CopySelectCurrentToEdit() {
		CopySelect(selectTimeEdit, selectTimeCurrent);
	}


	/**************************************************************
	 * from edit
	 **************************************************************/
	public void CopySelectEditToCurrent() {
		// Current's trend flag is first written into edit, so the copy below gives current back
		// its own flag; the counts and times come from edit, but the trend/archive choice does
		// not.
		selectTimeEdit.bTypeTrend = selectTimeCurrent.bTypeTrend;
		CopySelect(selectTimeCurrent, selectTimeEdit);
	}

	/**************************************************************
	 * from file
	 **************************************************************/
	public void CopySelectFileToCurrent() {
		// The file selection is used only when no stored time configuration was parsed.
		if (!getCookie_ConfigTime()) {
			CopySelect(selectTimeCurrent, selectTimeFile);
		}
	}

	/**************************************************************
	 * from current to file
	 **************************************************************/
	private void CopySelect_CurrentToFile() {
		CopySelect(selectTimeFile, selectTimeCurrent);
	}

	/**************************************************************
	 * from file
	 **************************************************************/
	public void CopySelectFileToEdit() {
		CopySelect(selectTimeEdit, selectTimeFile);
	}

	public void CopyGraphLineCurrent() {
		listGraphLineFromCurrent.clear();
		// copy
		listGraphLineFromEdit.forEach((graphLine) -> {
			listGraphLineFromCurrent.add(graphLine);
			System.out.println("            add graph "+
					graphLine.sNameGraph +" "+
					graphLine.fScaleMin + " "+
					graphLine.fScaleMax);
		});
		// Order matters: lines first, then the time selection, then the edit name becomes the
		// default name.
		CopySelectEditToCurrent();
		// save name
		sConfigDefaultName = sConfigEditName;
		SaveConfigDefaultName();
	}

	public void CopyConfig_CurrentToFile() {
		listGraphLineFromFile.clear();
		// copy
		listGraphLineFromCurrent.forEach((graphLine) -> {
			listGraphLineFromFile.add(graphLine);
		});
		CopySelect_CurrentToFile();
	}

	public void CopyConfig_CurrentToEdit() {
		listGraphLineFromEdit.clear();
		// copy
		listGraphLineFromCurrent.forEach((graphLine) -> {
			listGraphLineFromEdit.add(graphLine);
		});
	}

	public void CopyConfig_EditToCurrent() {
		listGraphLineFromCurrent.clear();
		// copy
		listGraphLineFromEdit.forEach((graphLine) -> {
			listGraphLineFromCurrent.add(graphLine);
		});
	}

	public void CopyGraphDefaultToEdit() {
		listGraphLineFromEdit.clear();
		// copy
		listGraphLineFromFile.forEach((graphLine) -> {
			listGraphLineFromEdit.add(graphLine);
		});
		CopySelectFileToEdit();
	}

	private void SaveConfigDefaultName() {

	}

	public boolean IsEqualConfigEditToCurrent() {
		boolean bRes;
		if (listGraphLineFromCurrent.size() == listGraphLineFromEdit.size()) {
			bRes = true;
			for (int i = 0; i < listGraphLineFromEdit.size(); i++) {
				// Only graph names are compared, and in order. Scale and colour changes count as
				// equal, while the same names in another order do not.
				if (!listGraphLineFromCurrent.get(i).sNameGraph.equals(listGraphLineFromEdit.get(i).sNameGraph)) {
					bRes = false;
					break;
				}
			}
		} else {
			bRes = false;
		}
		return bRes;
	}

	public class SelectTime {
		public boolean	bTypeTrend;		// true - trend, false - arc
		public int				iTrendCount;		// selectCount
		public int				iTrendCountType;	// selectCountType
		public int				iArcCount;			// selectCount
		public int				iArcCountType;		// selectCountType
		public long				tArcTimeBegin;		// arcTimeBegin
		public long				tArcTimeEnd;		// arcTimeEnd

		/****************************************************************
		 * Reset to default selection
		 ****************************************************************/
		public SelectTime() {
			bTypeTrend		= true;
			iTrendCount		= 15;
			iTrendCountType	= SELECT_TYPE_MINUTE;
			iArcCount		= iTrendCount;
			iArcCountType	= iTrendCountType;
			tArcTimeBegin	= 0;
			tArcTimeEnd		= 0;
		}

		/****************************************************************
		 * Set Time for edit config
		 ****************************************************************/
		public void SetTimeEnd(long tTime) {
			tArcTimeEnd = tTime;
		}

		/****************************************************************
		 * Set Time for edit config
		 ****************************************************************/
		public void SetTimeBegin(long tTime) {
			tArcTimeBegin = tTime;
		}

		/****************************************************************
		 * Set Type Trend for edit config
		 ****************************************************************/
		public void SetTypeTrend(boolean b) {
			bTypeTrend = b;
		}

		/****************************************************************
		 * Type Select Arc
		 ****************************************************************/
		public boolean GetTypeTrend () {
			return bTypeTrend;
		}

		/****************************************************************
		 * Type Select Arc
		 ****************************************************************/
		public boolean GetSelectArcCurrentTime () {
			// An end time of 0 means the archive view runs up to the current moment.
			return tArcTimeEnd == 0;
		}

		/****************************************************************
		 * Type Select Arc
		 ****************************************************************/
		public int GetType () {
			if (bTypeTrend) {
				return TYPE_TREND;
			}
			return TYPE_ARC;
		}

		/****************************************************************
		 * Count Type Select Arc
		 ****************************************************************/
		public int GetSelectCountType () {
			if (bTypeTrend) {
				return iTrendCountType;
			} else {
				// A positive begin time means an explicit period, which wins over the stored count
				// type.
				if (tArcTimeBegin > 0) {
					return SELECT_TYPE_PERIOD;
				} else {
					return iArcCountType;
				}
			}
		}

		/****************************************************************
		 * Count Select Arc
		 ****************************************************************/
		public int GetSelectCount () {
			if (bTypeTrend) {
				return iTrendCount;
			} else {
				// For an explicit period the count is reported as 0.
				if (tArcTimeBegin > 0) {
					return 0;
				} else {
					return iArcCount;
				}
			}
		}

		/****************************************************************
		 * Time Begin
		 ****************************************************************/
		public long GetSelectTimeBegin() {
			// Trend mode counts back from now. Example: 15 minutes gives now minus 900000 ms.
			// SELECT_TYPE_PERIOD always means one day, 86400000 ms. An unknown type leaves the
			// begin at now.
			long t = 0;
			if (bTypeTrend) {
				Calendar c = Calendar.getInstance();
				t = c.getTimeInMillis() + t;
				switch (iTrendCountType) {
				case SELECT_TYPE_PERIOD:
					t -= (1 * 24 * 60 * 60 * 1000);
					break;
				case SELECT_TYPE_DAY:
					t -= (iTrendCount * 24L * 60 * 60 * 1000);
					break;
				case SELECT_TYPE_HOUR:
					t -= (iTrendCount * 60L * 60 * 1000);
					break;
				case SELECT_TYPE_MINUTE:
					t -= (iTrendCount * 60 * 1000);
					break;
				case SELECT_TYPE_SECOND:
					t -= (iTrendCount * 1000);
					break;
				}
			} else {
				// Archive mode uses an explicit begin when one is set. Otherwise it counts back
				// from the fixed end, or from now when the end is 0.
				if (tArcTimeBegin == 0) {
					if (tArcTimeEnd == 0) {
						Calendar c = Calendar.getInstance();
						t = c.getTimeInMillis() + t;
					} else {
						t = tArcTimeEnd;
					}
					switch (iArcCountType) {
					case SELECT_TYPE_PERIOD:
						t -= (1 * 24 * 60 * 60 * 1000);
						break;
					case SELECT_TYPE_DAY:
						t -= (iArcCount * 24L * 60 * 60 * 1000);
						break;
					case SELECT_TYPE_HOUR:
						t -= (iArcCount * 60L * 60 * 1000);
						break;
					case SELECT_TYPE_MINUTE:
						t -= (iArcCount * 60 * 1000);
						break;
					case SELECT_TYPE_SECOND:
						t -= (iArcCount * 1000);
						break;
					}
				} else {
					t = tArcTimeBegin;
				}
			}
			return t;
		}

		/****************************************************************
		 * Time Diff
		 ****************************************************************/
		public long GetSelectTimeDiffForTrend() {
			// Archive mode always yields 0. Example: 2 hours gives 7200000 ms.
			long t = 0;
			if (bTypeTrend) {
				switch (iTrendCountType) {
				case SELECT_TYPE_PERIOD:
					t = (1 * 24 * 60 * 60 * 1000);
					break;
				case SELECT_TYPE_DAY:
					t = (iTrendCount * 24L * 60 * 60 * 1000);
					break;
				case SELECT_TYPE_HOUR:
					t = (iTrendCount * 60L * 60 * 1000);
					break;
				case SELECT_TYPE_MINUTE:
					t = (iTrendCount * 60 * 1000);
					break;
				case SELECT_TYPE_SECOND:
					t = (iTrendCount * 1000);
					break;
				}
			}
			return t;
		}

		/****************************************************************
		 * Time End
		 ****************************************************************/
		public long GetSelectTimeEnd() {
			long t;
			if (bTypeTrend) {
				// Trend mode always ends at the current moment.
				t = Calendar.getInstance().getTimeInMillis();
			} else {
				if (tArcTimeEnd == 0) {
					t = Calendar.getInstance().getTimeInMillis();
				} else {
					t = tArcTimeEnd;
				}
			}
			return t;
		}

		/****************************************************************
		 * Time Begin for axis
		 ****************************************************************/
		public long GetSelectTimeBeginForAxis() {
			return GetSelectTimeBegin();
		}

		/****************************************************************
		 * Time End for axis
		 ****************************************************************/
		public long GetSelectTimeEndForAxis() {
			return GetSelectTimeEnd();
		}
	}

	/***************************************************************************************************
	 * Кнопка
	 ***************************************************************************************************/
	public class Select {
		public String		sArcName;
	}

	/***************************************************************************************************
	 * Линия графика в настройке
	 ***************************************************************************************************/
	public class GraphLine {
		public String		sNameArc;
		public String		sNameGraph;
		public double		fScaleMin;
		public double		fScaleMax;
		public Color		color;

		public GraphLine(String sNameArc, String sNameGraph, double fScaleMin, double fScaleMax, Color color) {
			this.sNameArc		= sNameArc;
			this.sNameGraph		= sNameGraph;
			this.fScaleMin		= fScaleMin;
			this.fScaleMax		= fScaleMax;
			this.color			= color;
		}
	}

	/*************************************************************************
	 * name config
	 *************************************************************************/
	public String CorrectNameConfig(String sName) {
		// Example: name "A" and config "B" give "CfgArcAB".
		return "CfgArc" + GetName() + sName;
	}

	public void ApplyConfigDefault() {
	}

	public void SaveConfigTime() {
	}

	public void SaveConfigName() {

	}

	/****************************************************************
	 * SaveCookie
	 ****************************************************************/
	public void SaveConfig(String sName) {
		SaveConfigDefaultName();
	}

	public void DeleteConfig(String sName) {
	}

	/*************************************************************************
	 * local config read
	 *************************************************************************/
	public String getCookie_ConfigDefaultName() {
		return sConfigDefaultName;
	}

	public boolean getCookie_ConfigTime() {
		String sValue = "";
		return StringToConfigTime(sValue);
	}

	public boolean getCookie_ConfigName() {
		String sValue = "";
		return StringToConfigName(sValue);
	}

	private boolean StringToConfigName(String sConfig) {
		String[] sBlock	= sConfig.split("#");
		if (sBlock.length < 2) {
			return false;
		}
		iConfigTypeLoad = Integer.valueOf(sBlock[0]);
		if (iConfigTypeLoad == CONFIG_TYPE_LOAD_PC) {
			// Field 1 becomes the applet's config name for both load types. A non-numeric field 0
			// throws NumberFormatException.
			applet.nameConfigGraph = sBlock[1];
		} else {
			applet.nameConfigGraph = sBlock[1];
		}
		return true;
	}

	private boolean StringToConfigTime(String sConfig) {
		// Expects seven '#' fields: trend flag ("1" means trend), trend count type, trend count,
		// archive count type, archive count, begin time in hex, end time in hex. A non-numeric
		// field throws NumberFormatException after the earlier fields are already assigned.
		String[] sBlock	= sConfig.split("#");
		if (sBlock.length < 7) {
			return false;
		}
		selectTimeCurrent.SetTypeTrend(sBlock[0].equals("1"));
		System.out.println("??????????????????  StringToConfigTime "+ selectTimeCurrent.GetTypeTrend());
		selectTimeCurrent.iTrendCountType	= Integer.parseInt(sBlock[1]);
		selectTimeCurrent.iTrendCount		= Integer.parseInt(sBlock[2]);
		// A zero count or zero type clears both. Type 0 is SELECT_TYPE_PERIOD, so no partial count
		// survives.
		if ((selectTimeCurrent.iTrendCount == 0) ||
				(selectTimeCurrent.iTrendCountType == 0)) {
			selectTimeCurrent.iTrendCount			= 0;
			selectTimeCurrent.iTrendCountType		= 0;
		}
		selectTimeCurrent.iArcCountType	= Integer.parseInt(sBlock[3]);
		selectTimeCurrent.iArcCount		= Integer.parseInt(sBlock[4]);
		if ((selectTimeCurrent.iArcCount == 0) ||
				(selectTimeCurrent.iArcCountType == 0)) {
			selectTimeCurrent.iArcCount			= 0;
			selectTimeCurrent.iArcCountType		= 0;
		}
		// Hex parsing, so "3e8" gives 1000.
		selectTimeCurrent.tArcTimeBegin	= Long.parseLong(sBlock[5], 16);	// fromHex
		selectTimeCurrent.tArcTimeEnd	= Long.parseLong(sBlock[6], 16);	// fromHex
		return true;
	}

	private boolean StringToConfig(int iTypeConfig, String sConfig) {
		boolean res = true;
		// Blocks are separated by '~'. The first block's first '#' field is the archive name; each
		// later block is one line.
		String[] sBlock	= sConfig.split("~");
		if (sBlock.length < 1) {
			return false;
		}
		// парсим архив
		String[] sBlockArc	= sBlock[0].split("#");
		if (sBlockArc.length < 1) {
			return false;
		}
		if (iTypeConfig == TYPE_CONFIG_EDIT) {
			selectFromEdit.sArcName		= sBlockArc[0];
			// The target list is cleared before any line is parsed, even if every block is later
			// skipped.
			listGraphLineFromEdit.clear();
		} else {
			selectFromCurrent.sArcName	= sBlockArc[0];
			listGraphLineFromCurrent.clear();
		}
		for (int i = 1; i < sBlock.length; i++) {
			// парсим график
			String[] 	sBlockGraph	= sBlock[i].split("#");
			// Fields: archive, graph, colour, min, max. Blocks with fewer than five '#' fields are
			// skipped without failing the parse.
			if (sBlockGraph.length < 5) {
				// нет графика
			} else {
				String sArc		= sBlockGraph[0];
				String sGraphs	= sBlockGraph[1];
				// Field 2 is the colour in hex RGB, so "ff0000" gives pure red.
				Color cColor		= Color.getColor("", Integer.parseInt(sBlockGraph[2], 16));
				// A comma is accepted as the decimal separator, so "1,5" reads as 1.5.
				double fScaleMin	= Double.valueOf(sBlockGraph[3].replace(',', '.')).doubleValue();
				double fScaleMax	= Double.valueOf(sBlockGraph[4].replace(',', '.')).doubleValue();
				if (iTypeConfig == TYPE_CONFIG_EDIT) {
					listGraphLineFromEdit.add(new GraphLine(sArc, sGraphs, fScaleMin, fScaleMax, cColor));
				} else {
					listGraphLineFromCurrent.add(new GraphLine(sArc, sGraphs, fScaleMin, fScaleMax, cColor));
				}
			}
		}
		if (res == false) return false;
		System.out.println("Parser config  - OK");
		return true;
	}

	public void ReadCurrentCookie() {
		sConfigDefaultName = getCookie_ConfigDefaultName();
		System.out.println("            ReadCurrentCookie "+ GetName() + ", "+ sConfigDefaultName);
		// Nothing is loaded without a non-empty default name. Otherwise the edit config is read
		// and then promoted to current.
		if ((sConfigDefaultName != null) && (!sConfigDefaultName.isEmpty())) {
			ReadEditCookie(sConfigDefaultName);
			// add current
			CopyGraphLineCurrent();
		}
	}

	public void ReadEditCookie(String sNameConfig) {
		// Нет конфигурации по умолчанию - считать конфигурацию по умолчанию
		String sValue = "";
		if (StringToConfig(TYPE_CONFIG_EDIT, sValue)) {
			sConfigEditName = sNameConfig;
			System.out.println("Есть Cookie = "+ sNameConfig + GetName());
		} else {
			System.out.println("Нет Cookie = "+ sNameConfig + GetName());
		}
	}

	/****************************************************************
					 *   getListConfig
					 ****************************************************************/
	public String GetListConfig() {
		//что ищем
		String sCookie = "";
		String search = GetName();
		//место в строке
		int offset = 0;
		int end = 0;
		int begin = 0;
		//запись в качестве Имя=значение
		String strResult = "";
		//получаем список кукисов
		if (10 < sCookie.length()) {
			//расщепляем на запчасти
			String[] ss = sCookie.split(";");
			for (int i = 0; i < ss.length; i++) {
				//запрос к строке
				offset = ss[i].indexOf(search);
				if (offset != -1) {
					//определяем окончание имени конфигурации
					end = ss[i].indexOf("=", offset);
					if (end != -1) {
						//результат '\n' - все кроме первой итерации
						begin = 0;
						if (i > 0) {
							begin = 1;
						}
					}
				}
			}
		}
		return strResult;
	}

	/******************************************************************************
	 * public
	 ******************************************************************************/
	public boolean IsTypeArc() {
		return !selectTimeCurrent.GetTypeTrend();
	}

	public boolean IsTypeTrend() {
		return selectTimeCurrent.GetTypeTrend();
	}

	public int GetSelectType() {
		return selectTimeCurrent.GetSelectCountType();
	}

	public void NewConfigFile(String sName) {
		listGraphLineFromFile.clear();
	}

	public boolean AddGraphCurrentConfig(String sConfigName, String sArcName, String sGraphName, Color graphColor, double fGraphScaleMin, double fGraphScaleMax) {
		if (!IsGraphCurrentConfig(sGraphName)) {
			// Проверить количество линий на графике
			if (listGraphLineFromCurrent.size() >= 1000) {
				return false;
			}
			// определить цвет
			Color clr;
			if (graphColor == null) {

				int iColorIndex = 0;
				// Finds the first palette colour that is not within 84 on all three channels of
				// any existing line. On a clash it moves to the next colour and rescans from the
				// first line. Example: existing (200,0,0) against candidate (255,40,0) gives
				// differences 55, 40, 0, all at most 84, so the candidate is skipped.
				for (int i = 0; i < listGraphLineFromCurrent.size(); i++) {
					Color clrNew = GeneralLib.listGraphColor[iColorIndex];
					Color clrCur = listGraphLineFromCurrent.get(i).color;
					if ((Math.abs(clrCur.getRed() - clrNew.getRed()) <= 84) &&
							(Math.abs(clrCur.getGreen() - clrNew.getGreen()) <= 84) &&
							(Math.abs(clrCur.getBlue() - clrNew.getBlue()) <= 84)) {
						// When every palette colour clashes, this variant falls back to index 0.
						// The edit and file variants keep the last index instead.
						if (iColorIndex >= GeneralLib.listGraphColor.length-1) {
							iColorIndex = 0;
							break;
						} else {
							iColorIndex++;
							i = -1;	// restart the scan from the first line
						}
					}
				}
				clr = GeneralLib.listGraphColor[iColorIndex];
			} else {
				clr = graphColor;
			}
			AddGraphCurrent(sArcName, sGraphName, fGraphScaleMin, fGraphScaleMax, clr);
			// Обновить данные
			CopyConfig_CurrentToEdit();
		}
		return true;
	}

	public boolean AddGraphCurrentConfig(String sConfigName, String sArcName, String sGraphName, double fGraphScaleMin, double fGraphScaleMax) {
		if (!IsGraphCurrentConfig(sGraphName)) {
			// Проверить количество линий на графике
			if (listGraphLineFromCurrent.size() >= 1000) {
				return false;
			}
			// определить цвет
			int iColorIndex = listGraphLineFromCurrent.size() % GeneralLib.listGraphColor.length;
			Color clr = GeneralLib.listGraphColor[iColorIndex];
			AddGraphCurrent(sArcName, sGraphName, fGraphScaleMin, fGraphScaleMax, clr);
			// Обновить данные
			CopyConfig_CurrentToEdit();
		}
		return true;
	}

	public boolean AddGraphEditConfig(String sConfigName, String sArcName, String sGraphName, Color graphColor, double fGraphScaleMin, double fGraphScaleMax) {
		if (!IsGraphEditConfig(sGraphName)) {
			// Проверить количество линий на графике
			if (listGraphLineFromEdit.size() >= 50) {
				return false;
			}
			// определить цвет
			Color clr;
			if (graphColor == null) {

				int iColorIndex = 0;
				for (int i = 0; i < listGraphLineFromEdit.size(); i++) {
					Color clrNew = GeneralLib.listGraphColor[iColorIndex];
					Color clrCur = listGraphLineFromEdit.get(i).color;
					if ((Math.abs(clrCur.getRed() - clrNew.getRed()) <= 84) &&
							(Math.abs(clrCur.getGreen() - clrNew.getGreen()) <= 84) &&
							(Math.abs(clrCur.getBlue() - clrNew.getBlue()) <= 84)) {
						if (iColorIndex >= GeneralLib.listGraphColor.length-1) {
							break;
						} else {
							iColorIndex++;
							i = -1;	// restart the scan from the first line
						}
					}
				}
				clr = GeneralLib.listGraphColor[iColorIndex];
			} else {
				clr = graphColor;
			}
			AddGraphEdit(sArcName, sGraphName, fGraphScaleMin, fGraphScaleMax, clr);
		}
		return true;
	}

	public void AddGraphFileConfig(String sConfigName, String sArcName, String sGraphName, Color graphColor, double fGraphScaleMin, double fGraphScaleMax) {
		if (!IsGraphFileConfig(sGraphName)) {
			// определить цвет
			Color clr;
			if (graphColor == null) {

				int iColorIndex = 0;
				for (int i = 0; i < listGraphLineFromFile.size(); i++) {
					Color clrNew = GeneralLib.listGraphColor[iColorIndex];
					Color clrCur = listGraphLineFromFile.get(i).color;
					if ((Math.abs(clrCur.getRed() - clrNew.getRed()) <= 84) &&
							(Math.abs(clrCur.getGreen() - clrNew.getGreen()) <= 84) &&
							(Math.abs(clrCur.getBlue() - clrNew.getBlue()) <= 84)) {
						if (iColorIndex >= GeneralLib.listGraphColor.length-1) {
							break;
						} else {
							iColorIndex++;
							i = -1;	// restart the scan from the first line
						}
					}
				}
				clr = GeneralLib.listGraphColor[iColorIndex];
			} else {
				clr = graphColor;
			}
			AddGraphFile(sArcName, sGraphName, fGraphScaleMin, fGraphScaleMax, clr);
		}
	}

	public void DeleteGraphCurrentConfig(String sConfigName, String sArcName, String sGraphName) {
		for (int i = 0; i < listGraphLineFromCurrent.size(); i++) {
			// Only the first line with this graph name is removed. The archive name is not
			// checked.
			if (listGraphLineFromCurrent.get(i).sNameGraph.equals(sGraphName)) {
				listGraphLineFromCurrent.remove(i);
				break;
			}
		}
	}

	public void DeleteGraphEditConfig(String sConfigName, String sArcName, String sGraphName) {
		for (int i = 0; i < listGraphLineFromEdit.size(); i++) {
			// Only the first match is removed, by graph name alone.
			if (listGraphLineFromEdit.get(i).sNameGraph.equals(sGraphName)) {
				listGraphLineFromEdit.remove(i);
				break;
			}
		}
	}

	public void ClearGraphCurrentEdit() {
		listGraphLineFromCurrent.clear();
	}

	/****************************************************************
	 * 			Time for delete
	 ****************************************************************/
	public long GetTimeDelete(long timeCurrent) {
		long t;
		t = timeCurrent;
		if (selectTimeCurrent.GetTypeTrend()) {
			// The trend span is scaled by 1000000 before subtracting. Example: 15 minutes gives
			// 900000 × 1000000 = 900000000000. Archive mode returns 0.
			t = t - selectTimeCurrent.GetSelectTimeDiffForTrend() * 1000000L;
		} else {
			t = 0;
		}
		System.out.println("           GetTimeDelet2 " + t);
		return t;
	}

	private void AddGraphCurrent(String sNameArc, String sNameGraph, double fScaleMin, double fScaleMax, Color color) {
		listGraphLineFromCurrent.add(new GraphLine(sNameArc, sNameGraph, fScaleMin, fScaleMax, color));
	}

	private void AddGraphEdit(String sNameArc, String sNameGraph, double fScaleMin, double fScaleMax, Color color) {
		listGraphLineFromEdit.add(new GraphLine(sNameArc, sNameGraph, fScaleMin, fScaleMax, color));
	}

	private void AddGraphFile(String sNameArc, String sNameGraph, double fScaleMin, double fScaleMax, Color color) {
		listGraphLineFromFile.add(new GraphLine(sNameArc, sNameGraph, fScaleMin, fScaleMax, color));
	}

	public void AddGraphLineEdit(String sNameArc, String sNameGraph, double fScaleMin, double fScaleMax, Color color) {
		listGraphLineFromEdit.add(new GraphLine(sNameArc, sNameGraph, fScaleMin, fScaleMax, color));
	}

	public void setGraphLineEditColor(int iIndex, Color color) {
		listGraphLineFromEdit.get(iIndex).color = color;
	}
}
