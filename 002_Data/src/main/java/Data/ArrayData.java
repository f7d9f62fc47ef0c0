/*
 * Holds one signal's points in time order together with its naming key, packed group bits, type
 * code, display scale and two lists of shaded areas, one for bad quality and one for markers.
 * Points enter through the AddData overloads, AddDataNoSorting or AddDataIt. Each of these updates
 * the cached X and Y bounds and sets bNewDataY, which tells FindMinMaxY to rescan. The Y scale
 * (minY, maxY, stepY) comes from SetType through SetMoveY, and from SetHeight and SetScaleY. A
 * slice is taken by calling SliceBegin, adding points with AddDataNoSorting, then calling
 * SliceEnd, which re-adds the latest held-back point at the slice start. The area lists are
 * rebuilt whole by SetAreasNoQuality and SetAreasMarker, or grown one point at a time by
 * AddAreaNoQuality and AddAreaMarker.
 */
package Data;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public final class ArrayData {
    
    /**
     * IsNameCompare compares only this hash, not the name strings.
     */
    private int          m_iUID=0;           // sName.hashCode()
    private String       sFullPath="";       // Изначальное максимально полное имя
    private String       sDir="";            // Имя конкретной папки
    private String       sNameCell="";
                          private String      sNameCellFull="";
                          private String        sSubName="";
                        private String          sName="";
                            private int       m_iGroup;           // 8 bit - Arc; 16 bit - UID Graph; 1 bit - Correlation; 7 bit - UID SubGraph
    private String       m_sNameGroup="";    // Name Group
    
    /**
     * Set by SliceBegin. AddDataNoSorting holds back any point earlier than this instead of
     * storing it. It starts at 0, so without a SliceBegin call only points with negative time are
     * held back.
     */
    private long         m_tTimeSliceBegin;
    
    private String       unit;
    /**
     * Kept in ascending timeNS order by the add methods, except AddDataNoSorting and AddDataIt.
     * FindMinX and FindMaxX read the first and last elements as the bounds, and the interval
     * FindMinMaxY stops at the first point past the end, so all three depend on this order.
     */
    public final ArrayList<Data_2>  listData;
    public int           x0, y0;
    private int          w, h;
    public Color         colorNormal;
    public Color         colorNoQuality;
    private int          iType;
	public int           cursorIndex;
    private int          iLevel;
    /**
     * Cached search position for FindIndexPrevVisible; ClearData resets it to 0.
     */
    private int          iIndex_Visible=0;
    /**
     * stepY is the number of value units per pixel, (maxY-minY)/h. For example, the TS range
     * -0.5..1.5 with h=200 gives 0.01. While h is 0 the double division yields Infinity, or NaN
     * when the range is also zero.
     */
    private double       minY, maxY, stepY;
    private long         minX, maxX;
    /**
     * Cached bounds of the stored points. They are widened on each add, and FindMinX and FindMaxX
     * recompute the X bounds from the list ends.
     */
    private long         lDataXMin=0, lDataXMax=0;
    private double       fDataYMin=0, fDataYMax=0;
    /**
     * Result of the last FindMinMaxY(tTimeBegin, tTimeEnd) call.
     */
    private double       fDataYMinInterval=0, fDataYMaxInterval=0;
    private boolean      bCursor=false;
    private boolean      bVisible=true;
    /**
     * Set whenever a point widens the Y bounds, on the first point, and on removals in RemoveTime.
     * FindMinMaxY rescans only while it is true.
     */
    private boolean      bNewDataY=false;
    public  AreaList     listArea_NoQuality;
    public  AreaList     listArea_Marker;
             // переменные для оаганизации работы срезов данных
    private Data_2      m_DataSlice;
    
    /**
     * Indexed by the type code, so each format sits at the position equal to its TYPE_ constant.
     */
    private final ArrayList<String> listFormat;
    
    public static final int TYPE_TS          = 1;      // "timestamp"
    public static final int TYPE_DTS         = 2;      // цифровой сигнал
    public static final int TYPE_TS8         = 3;      // "u_int8"
    public static final int TYPE_TIT8U       = 4;      // "int8u"
    public static final int TYPE_TIT8S       = 5;      // "int8"
    public static final int TYPE_TIT16U      = 6;      // "int16u"
    public static final int TYPE_TIT16S      = 7;      // "int16"
    public static final int TYPE_TIT32U      = 8;      // "int32u"
    public static final int TYPE_TIT32S      = 9;      // "int32"
    public static final int TYPE_TITFL       = 10;     // "float"
    public static final int TYPE_TII32U      = 11;     // "Ttimestamp"
    public static final int TYPE_BLOB        = 12;     // BLOB
    public static final int TYPE_IEC61850    = 13;     // IEC61850
    public static final int TYPE_BLOB61850   = 14;     // BLOB IEC61850
    /**
     * TYPE_BLOB_MINMAX is 12 + (16<<16) = 1048588. Its low 16 bits are still 12, so IsTypeBLOB and
     * GetFormat treat it as a BLOB.
     */
    public static final int SUBTYPE_BLOB_MINMAX = 16;  // подтип BLOB с min, max (старшие 16 бит типа)
    public static final int TYPE_BLOB_MINMAX = TYPE_BLOB+(SUBTYPE_BLOB_MINMAX<<16);
    
    public ArrayData(int iLevel) {
    	listData = new ArrayList(); 
        // The area lists are created before ClearData runs at the end, because ClearData clears
        // them.
        listArea_NoQuality = new AreaList(Color.RED,0);
        listArea_Marker = new AreaList(Color.YELLOW,0);
        listFormat = new ArrayList(); 
            SetLevel(iLevel);
            // Массив форматных строк
        listFormat.add(0,           "%d");          //   (без типа,
        listFormat.add(TYPE_TS,     "%d");          //    TYPE_TS,      
        listFormat.add(TYPE_DTS,    "%d");          //    TYPE_DTS,      
        listFormat.add(TYPE_TS8,    "%d");          //    TYPE_TS8,     
        listFormat.add(TYPE_TIT8U,  "%d");          //    TYPE_TIT8U,    
        listFormat.add(TYPE_TIT8S,  "%d");          //    TYPE_TIT8S,    
        listFormat.add(TYPE_TIT16U, "%d");          //    TYPE_TIT16U,   
        listFormat.add(TYPE_TIT16S, "%d");          //    TYPE_TIT16S,   
        listFormat.add(TYPE_TIT32U, "%d");          //    TYPE_TIT32U,   
        listFormat.add(TYPE_TIT32S, "%d");          //    TYPE_TIT32S,   
        listFormat.add(TYPE_TITFL,  "%.5f");          //    TYPE_TITFL,
        listFormat.add(TYPE_TII32U, "%d");          //    TYPE_TII32U,
        listFormat.add(TYPE_BLOB,   "+");           //    TYPE_BLOB,
        listFormat.add(TYPE_IEC61850, "IEC61850");  //    TYPE_IEC61850,
        listFormat.add(TYPE_BLOB61850,"BLOB IEC61850");    //    TYPE_BLOB61850
        
        // colorNormal is not set here and stays null until SetColor is called.
        this.colorNoQuality=Color.RED;
        x0=0;
        y0=0;
        w=0;
        h=0;
        minY=0;
        maxY=0;
        stepY=0;
        minX=0;
        maxX=0;
        ClearData();
    }
    
    public String GetFullPath()
    {
        return sFullPath;
    }
    
    public String GetDir()
    {
        return sDir;
    }
    
    public final void SetVisible(boolean bVisible)
    {
        this.bVisible=bVisible;
    }
    public final boolean IsVisible()
    {
        return bVisible;
    }
    
    public final void SetColor(Color color)
    {
        colorNormal=color;
    }
    
    public final void SetColorNoQuality(Color color)
    {
        colorNoQuality=color;
    }
    
    public final Color GetColor()
    {
        return colorNormal;
    }
    
    public final void SetCursor(boolean bCursor)
    {
        this.bCursor=bCursor;
    }
    
    public final boolean IsCursor()
    {
        return bCursor;
    }
    
    public final Color GetColorNoQuality()
    {
        return colorNoQuality;
    }
    
    public final void SetType(int iType)
    {
        this.iType=iType;

        // SetMoveY(0) gives TS and DTS their fixed ranges. Other types keep their current range
        // and only get stepY recomputed.
        SetMoveY(0);        
    }
    public final int GetType()
    {
        return iType;
    }
    
    // SetGroup - устанавливает и параметры Graph и SubGraph
    // iArc - номер ветки, 8 бит
    // iGraph - UID графика, 16 бит
    // iSubGraph - UID подграфика, 7 бит
    public final void SetGroup(int iArc, int iGraph, int iSubGraph, boolean bCorrelation)
    {
        // Layout: arc in bits 24-31, graph in bits 8-23, correlation flag in bit 7, subgraph in
        // bits 0-6. The masked parts do not overlap, so + acts as OR. Example: arc 1, graph 2,
        // subgraph 3, correlation true gives 0x01000000+0x200+0x83 = 0x01000283. An arc of 128 or
        // more sets the sign bit and makes the value negative.
        m_iGroup=((iArc    & 0xFF)<<24)+
                 ((iGraph  & 0xFFFF)<<8)+ 
                 ((iSubGraph & 0x7F)+(bCorrelation?0x80:0));
    }
    
    public final int GetGroup()
    {
        return m_iGroup;
    }
    
        // возвращаем true, если принадлежит группам, для которых установлена корреляция
    public final boolean IsCorrelation()
    {
        return (m_iGroup&0x80)!=0;
    }
    
        // возвращаем true, если принадлежит одному графику и группам, для которых установлена корреляция
    public final boolean IsCorrelation(ArrayData ad)
    {
        // The mask 0xFFFFFF80 keeps arc, graph and the correlation bit and drops only the
        // subgraph. Both signals therefore need the flag set and the same arc and graph:
        // 0x01000283 matches 0x01000285 but not 0x01000205.
        return (m_iGroup&0x80)!=0
                && (m_iGroup&0xFFFFFF80) == (ad.GetGroup()&0xFFFFFF80);
    }
    
    public final void SetNameGroup(String sNameGroup)
    {
        m_sNameGroup=sNameGroup;
    }
    
    public final String GetNameGroup()
    {
        return m_sNameGroup;
    }
        // возвращаем true, если принадлежит группе
    public final boolean IsNameGroup()
    {
        // m_sNameGroup must not be null here or in the CmpNameGroup methods, because isEmpty and
        // compareTo are called on it. compareTo also throws on a null argument.
        return !m_sNameGroup.isEmpty();
    }
        // возвращаем true, если принадлежит переданной группе
    public final boolean CmpNameGroup(String sNameGroup)
    {
        return m_sNameGroup.compareTo(sNameGroup)==0;
    }
        // возвращаем true, если группы совпадают
    public final boolean CmpNameGroup(ArrayData ad)
    {
        return m_sNameGroup.compareTo(ad.m_sNameGroup)==0;
    }
    
    public final boolean IsTypeTS()
    {
        // Codes 1 to 3: TS, DTS and TS8.
        return iType==TYPE_TS || iType==TYPE_DTS || iType==TYPE_TS8;
    }
    public final boolean IsTypeDTS()
    {
        return iType==TYPE_DTS;
    }
    public final boolean IsTypeBLOB()
    {
		// Masking to the low 16 bits matches both TYPE_BLOB and TYPE_BLOB_MINMAX; TYPE_BLOB61850
		// is added explicitly.
		return (iType & 0xFFFF)==TYPE_BLOB ||
                iType==TYPE_BLOB61850;
    }
    public final boolean IsTypeBLOB_MinMax()
    {
		return iType==TYPE_BLOB_MINMAX;
    }
    public final boolean IsTypeTIT()
    {
        // Codes 4 to 11, plus the min/max BLOB, which carries real values.
        return (iType>=TYPE_TIT8U && iType<=TYPE_TII32U) ||
                iType==TYPE_BLOB_MINMAX;
    }
    public final boolean IsTypeFloat()
    {
        return iType==TYPE_TITFL ||
                iType==TYPE_BLOB_MINMAX;
    }
    
    public final void SetLevel(int iLevel)
    {
        this.iLevel=iLevel;
    }
    
    public final int GetLevel()
    {
        return iLevel;
    }

    public final void SetName(String sFullPath, String sNameCell, String sSubName, String sFullName)
    {
            int     iIndex;
        
        this.sFullPath=sFullPath;
        this.sNameCell=sNameCell;
        this.sSubName=sSubName;
        sNameCellFull=sFullName;
        
            // Путь папки
        iIndex=sFullPath.lastIndexOf('\\');
        if(iIndex>0)
        {
            iIndex++;
            if(iIndex<sFullPath.length())
                sDir=String.copyValueOf(sFullPath.toCharArray(),iIndex,sFullPath.length()-iIndex);
            else
                sDir=String.copyValueOf(sFullPath.toCharArray(),0,sFullPath.length()-1);
        }
        else
            sDir=sFullPath;
        
        // The key is path#cell, or path#cell#sub when a subname is given. GetDirAndName and
        // IsNameCompare build the same string, so the three must stay in step.
        if(sSubName==null || sSubName.isEmpty())
            sName=sFullPath+'#'+sNameCell;
        else
            sName=sFullPath+'#'+sNameCell+'#'+sSubName;
        // очень требуется уникальность сочетаний!
        m_iUID=sName.hashCode();
    }
    
        // Получение имени
    public final String GetName()
    {
        return sNameCell;
    }
    
        // Совпадает ли имя с переданным
    public final boolean IsNameCompare(String sFullPath, String sNameCell, String sSubName)
    {
            String      sNameTest;
            int         iUIDTest;
        
        // Unlike SetName, this has no null check, so a null sSubName throws. A match means equal
        // hashes only.
        if(sSubName.isEmpty())
            sNameTest=sFullPath+'#'+sNameCell;
        else
            sNameTest=sFullPath+'#'+sNameCell+'#'+sSubName;
        
            // сравниваем полученные имена
        iUIDTest=sNameTest.hashCode();
        
        return m_iUID==iUIDTest;
    }
 
        // получение уникального идентификатора
    public final int GetUID()
    {
        return m_iUID;
    }
    
        // Возвращаем полное имя Nf (Ncell)
    public final String GetNamePublicFullShort()
    {
        // Example: full name "Voltage" and cell "U1" give "Voltage (U1)". With no full name, only
        // "U1" is returned.
        if(sNameCellFull.isEmpty())
            return sNameCell;
        else
            return sNameCellFull+" ("+sNameCell+")";
    }
    
        // Возвращаем полное имя
    public final String GetNamePublic(boolean bFullName)
    {
        if(bFullName && !sNameCellFull.isEmpty())
            return sNameCellFull;
        else
            return sNameCell;
    }
    
        // Возвращаем имя папки+имя сигнала
    public final String GetDirAndName()
    {
            String      sNameTest;
        
        // Rebuilds the same path#cell[#sub] key that SetName hashed into m_iUID.
        if(sSubName==null || sSubName.isEmpty())
            sNameTest=sFullPath+'#'+sNameCell;
        else
            sNameTest=sFullPath+'#'+sNameCell+'#'+sSubName;
        
        return sNameTest;
    }
    
    public final void SetUnit(String s)
    {
        unit = s;
    }
    public final String GetUnit()
    {
        return unit;
    }
    
    public final String GetFormat()
    {
        // The list holds indices 0..14 only. The subtype in the high 16 bits is masked off, as in
        // IsTypeBLOB, so TYPE_BLOB_MINMAX gets the BLOB format.
        return listFormat.get(iType & 0xFFFF);
    }
    
        // Вычисляем сдвиг при создании сигнала
    public final void SetMoveY(double diffY_f)
    {
        // TS and DTS get a fixed range, -0.5..1.5 or -0.3..3.3, whatever the argument. Other types
        // move both bounds by diffY_f, so the span and stepY stay the same unless h has changed.
        if(iType==ArrayData.TYPE_TS || iType==ArrayData.TYPE_DTS)
        {
            if(iType==ArrayData.TYPE_DTS)
            {
                minY=-0.3;
                maxY= 3.3;
            }
            else
            {
                minY=-0.5;
                maxY= 1.5;
            }
        }
        else  // глобальная переменная, поэтому сдвинется relative
        {
            minY+=diffY_f;
            maxY+=diffY_f;
        }

        // A type change or a shift cannot leave stepY stale, because it is recomputed here.
        stepY=(maxY-minY)/h;        
    }

    // Задаем высоту >> корректируем stepY
    public final void SetHeight(int iHeight)
    {
        // stepY depends on h, so it is recomputed whenever the height changes.
        h=iHeight;
        stepY=(maxY-minY)/h;
    }
    
    public final int GetHeight()
    {
        return h;
    }

    public final void SetWidth(int iWidth)
    {
        w=iWidth;
    }

    public final int GetWidth()
    {
        return w;
    }
    
        // Задаем при обработке вручную масштабирование по Y
    public final void SetScaleY(double minY_f, double maxY_f)
    {
        // A call with minY_f >= maxY_f is ignored entirely. TS and plain BLOB types are forced to
        // -0.5..1.5, which centres the 0.5 value that the AddData overloads give plain BLOB
        // points.
        if(minY_f<maxY_f)
        {
            if(IsTypeTS() || (IsTypeBLOB()&&!IsTypeBLOB_MinMax()))
            {
                minY=-0.5;
                maxY= 1.5;
            }
            else
            { 
                minY=minY_f;
                maxY=maxY_f;
            }
            stepY=(maxY-minY)/h;
        }
    }
    
        // Задаем при обработке вручную границы по X
    public final void SetScaleX(long minX, long maxX)
    {
        this.minX=minX;
        this.maxX=maxX;
    }
    
    public final double GetMinY()
    {
        return minY;
    }
    public final double GetMaxY()
    {
        return maxY;
    }
    
    public final double GetStepY()
    {
        return stepY;
    }
    
    public final long GetMinX()
    {
        return minX;
    }
    public final long GetMaxX()
    {
        return maxX;
    }
    
    public final void FindMinMaxY() {
        // The flag is cleared before the scan. On an empty list the bounds become Double.MAX_VALUE
        // and -Double.MAX_VALUE.
        if (bNewDataY) {
            bNewDataY = false;
            double fMin = Double.MAX_VALUE;
            double fMax = -Double.MAX_VALUE;
            for (Data_2 data : listData) {
                if (data.value < fMin) {
                    fMin = data.value;
                }
                if (data.value > fMax) {
                    fMax = data.value;
                }
            }
            fDataYMin = fMin;
            fDataYMax = fMax;
        }
    }

    /**
     * Both ends are inclusive. The break relies on ascending time order. When no point falls
     * inside the interval, the results stay at Double.MAX_VALUE and -Double.MAX_VALUE.
     */
    public final void FindMinMaxY(long tTimeBegin, long tTimeEnd) {
        double fMin = Double.MAX_VALUE;
        double fMax = -Double.MAX_VALUE;
        for (Data_2 data : listData) {
            if (data.timeNS < tTimeBegin) {
                continue;
            }
            if (data.timeNS > tTimeEnd) {
                break;
            }
            if (data.value < fMin) {
                fMin = data.value;
            }
            if (data.value > fMax) {
                fMax = data.value;
            }
        }
        fDataYMinInterval = fMin;
        fDataYMaxInterval = fMax;
    }

    public final double GetMinY_Interval()
    {
        return fDataYMinInterval;
    }
    public final double GetMaxY_Interval()
    {
        return fDataYMaxInterval;
    }
    
    public final double FindMinY() {
        if (bNewDataY) {
            FindMinMaxY();
        }
        return fDataYMin;
    }

    public final double FindMaxY() {
        if (bNewDataY) {
            FindMinMaxY();
        }
        return fDataYMax;
    }

    // Находим и запоминаем максимальный X
    public final long FindMaxX() {
        // Reads the last element, so the answer is right only while listData is sorted. It
        // overwrites the cache, which is how DelVirtualLastData pulls lDataXMax back after a
        // removal.
        if (listData.isEmpty()) {
            lDataXMax = 0;
        } else {
            lDataXMax = listData.get(listData.size() - 1).timeNS;
        }

        return lDataXMax;
    }

    // Находим и запоминаем минимальный X, может сдвигаться
    public final long FindMinX() {
        if (listData.isEmpty()) {
            lDataXMin = 0;
        } else {
            lDataXMin = listData.get(0).timeNS;
        }

        return lDataXMin;
    }
    
    /**
     * ClearData does not reset bNewDataY, m_tTimeSliceBegin or cursorIndex.
     */
    public final void ClearData()
    {
        listData.clear();
        listArea_Marker.Clear();
        listArea_NoQuality.Clear();
            lDataXMin=0;
            lDataXMax=0;
            fDataYMin=0;
            fDataYMax=0;
            iIndex_Visible=0;
        
        m_DataSlice=null;
    }
    
    // Удаляем виртуальное последнюю точку при получении всех данных (костыль) 
    public final void DelVirtualLastData()
    {
        if(listData.isEmpty()) return;

        // Only a trailing virtual point is removed; FindMaxX then recomputes lDataXMax from the
        // new last point.
        if((listData.get(listData.size()-1)).GetVirtualEvent())
        {
            listData.remove(listData.size()-1);
            FindMaxX();
        }
    }
    
    // Сортировка точек по времени
    public final void Sorting()
    { 
        // List.sort is stable, so points with equal times keep their insertion order.
        listData.sort((o1,o2)->{
            if(o1.timeNS==o2.timeNS) return 0;
            else return o1.timeNS<o2.timeNS ? -1 : 1;
        });
    }
    
    // Добавляем в ArrayList без сортировки
    public final boolean AddDataNoSorting(Data_2 data)
    {
        long    iTimeNS=data.GetTimeNanoSec();
        double  fValue=data.value;
        
        // Points before the slice start are not stored. m_DataSlice keeps the latest of them, with
        // ties going to the one added later. Example: slice start 100 with points at 40 and 70
        // leaves 70 held. These points change no bounds, and the call still returns true.
        if(iTimeNS<m_tTimeSliceBegin) // начало среза, пытаемся его сохранить
        {
            // запоминаем последнюю точку до начала среза
            if(m_DataSlice==null) m_DataSlice=data;
            else if(m_DataSlice.GetTimeNanoSec() <= iTimeNS )
                    m_DataSlice=data;
        }
        else if(listData.isEmpty())
        {
            lDataXMin=iTimeNS;
              lDataXMax=iTimeNS;
            fDataYMin=fValue;
            fDataYMax=fValue;
            bNewDataY=true;
            try { listData.add(data); }
            catch(Exception ex) { System.out.println(ex.getMessage()); return false; } 
        }
        else if(iTimeNS>lDataXMax)
        {
            try { listData.add(data); }
            catch(Exception ex) { System.out.println(ex.getMessage()); return false; } 

            if(lDataXMin>iTimeNS) lDataXMin=iTimeNS;
            if(lDataXMax<iTimeNS) lDataXMax=iTimeNS;

            if(fDataYMin>fValue){ fDataYMin=fValue; bNewDataY=true; }
            if(fDataYMax<fValue){ fDataYMax=fValue; bNewDataY=true; }
        }
        else if(iTimeNS==lDataXMax) return false;
        else
        {
            try { listData.add(data); }
            catch(Exception ex) { System.out.println(ex.getMessage()); return false; } 

            if(lDataXMin>iTimeNS) lDataXMin=iTimeNS;
            if(lDataXMax<iTimeNS) lDataXMax=iTimeNS;

            if(fDataYMin>fValue){ fDataYMin=fValue; bNewDataY=true; }
            if(fDataYMax<fValue){ fDataYMax=fValue; bNewDataY=true; }
        }
        
        return true;
    }

        // Добавляем в ArrayList (при добавлении в середину сортируем)
    public final boolean AddData(Data_2 data)
    {
        long    iTimeNS=data.GetTimeNanoSec();
        double  fValue=data.value;
        
        // A non-positive time is rejected. A later time is appended. A time equal to the maximum
        // is rejected. An earlier time is appended and the whole list is re-sorted, and only the
        // maximum is checked for duplicates, so an earlier time equal to a stored one is kept.
        if(iTimeNS>0)
        {
            if(listData.isEmpty())
            {
                lDataXMin=iTimeNS;
                lDataXMax=iTimeNS;
                fDataYMin=fValue;
                fDataYMax=fValue;
                bNewDataY=true;
                try { listData.add(data); }
                catch(Exception ex) { System.out.println(ex.getMessage()); return false; } 
            }
            else if(iTimeNS>lDataXMax)
            {
                try { listData.add(data); }
                catch(Exception ex) { System.out.println(ex.getMessage()); return false; } 
                
                if(lDataXMin>iTimeNS) lDataXMin=iTimeNS;
                if(lDataXMax<iTimeNS) lDataXMax=iTimeNS;

                if(fDataYMin>fValue){ fDataYMin=fValue; bNewDataY=true; }
                if(fDataYMax<fValue){ fDataYMax=fValue; bNewDataY=true; }
            }
            else if(iTimeNS==lDataXMax) return false;
            else
            {
                try {
                    listData.add(data);
                    listData.sort((o1,o2)->{return Long.compare(o1.timeNS, o2.timeNS);});
                } 
                catch(Exception ex) { System.out.println(ex.getMessage()); return false; } 
                
                if(lDataXMin>iTimeNS) lDataXMin=iTimeNS;
                if(lDataXMax<iTimeNS) lDataXMax=iTimeNS;

                if(fDataYMin>fValue){ fDataYMin=fValue; bNewDataY=true; }
                if(fDataYMax<fValue){ fDataYMax=fValue; bNewDataY=true; }
            }
        }
        else return false;
        
        return true;
    }
    
        // Добавляем в конец (с увеличиванием количества)
    public final boolean AddData(long iTimeNS, double fValue, byte[] cBLOB_Data, int iQuality, boolean bFirstEvent)
    {
        boolean bRes=true;
        
        // A plain BLOB point always gets the value 0.5, so it sits in the middle of the -0.5..1.5
        // scale that SetScaleY forces.
        if(IsTypeBLOB() && !IsTypeBLOB_MinMax())fValue=0.5;
        
        if(iTimeNS>0)
        {
            if(listData.isEmpty())
            {
                lDataXMin=iTimeNS;
                lDataXMax=iTimeNS;
                fDataYMin=fValue;
                fDataYMax=fValue;
                bNewDataY=true;
                try { listData.add(new Data_2(iTimeNS, fValue, cBLOB_Data, iQuality, bFirstEvent)); }
                catch(OutOfMemoryError ex) { System.out.println(ex.getMessage()); return false; }
            }
            else
            {
                if(iTimeNS>lDataXMax)
                {
                    try { listData.add(new Data_2(iTimeNS, fValue, cBLOB_Data, iQuality, bFirstEvent)); }
                    catch(OutOfMemoryError ex) { System.out.println(ex.getMessage()); return false; }
                }
                else if(listData.size()==1)
                { 
                    ClearData();
                    AddData(iTimeNS, fValue, cBLOB_Data, iQuality, bFirstEvent);
                }
                else
                {
                    System.out.println("iTimeNS > iDataXMax! tNew="+iTimeNS+", iDataXMax="+lDataXMax+", tOld="+listData.get(listData.size()-1).timeNS+", delta="+(iTimeNS-lDataXMax));
                    
                    return false;
                }

                if(lDataXMin>iTimeNS) lDataXMin=iTimeNS;
                if(lDataXMax<iTimeNS) lDataXMax=iTimeNS;

                if(fDataYMin>fValue){ fDataYMin=fValue; bNewDataY=true; }
                if(fDataYMax<fValue){ fDataYMax=fValue; bNewDataY=true; }
            }
        }
        else
        {
            System.out.println("iTimeNS > 0! tNew="+iTimeNS+", iDataXMax="+lDataXMax+", tOld="+(listData.isEmpty() ? 0 : listData.get(listData.size()-1).timeNS)+", delta="+(iTimeNS-lDataXMax));
            
            bRes=false;
        }
        
        return bRes;
    }
    
        // Добавляем в конец (с увеличиванием количества, добавлением флагов)
    public final boolean AddData(long iTimeNS, double fValue, byte[] cBLOB_Data, int iQuality, 
                                                        boolean bFirstEvent, boolean bLastEvent, boolean bEndEvent)
    {
        boolean bRes=true;
        
        if(IsTypeBLOB() && !IsTypeBLOB_MinMax())fValue=0.5;
        
        if(iTimeNS>0)
        {
            if(listData.isEmpty())
            {
                lDataXMin=iTimeNS;
                lDataXMax=iTimeNS;
                fDataYMin=fValue;
                fDataYMax=fValue;
                bNewDataY=true;
               
                try { listData.add(new Data_2(iTimeNS, fValue, cBLOB_Data, iQuality, bFirstEvent, bLastEvent, bEndEvent)); }
                catch(Exception ex) { System.out.println(ex.getMessage()); return false; } 
            }
            else
            {
                // This overload accepts a time equal to the last one, unlike the others, so
                // repeated last times are stored. Earlier times are rejected without a log line.
                if(iTimeNS>=lDataXMax)
                {
                    try { listData.add(new Data_2(iTimeNS, fValue, cBLOB_Data, iQuality, bFirstEvent, bLastEvent, bEndEvent)); }
                    catch(Exception ex) { System.out.println(ex.getMessage()); return false; } 
                }
                else
                {
                   return false;
                }

                if(lDataXMin>iTimeNS) lDataXMin=iTimeNS;
                if(lDataXMax<iTimeNS) lDataXMax=iTimeNS;

                if(fDataYMin>fValue){ fDataYMin=fValue; bNewDataY=true; }
                if(fDataYMax<fValue){ fDataYMax=fValue; bNewDataY=true; }
            }
        }
        else
        {
            bRes=false;
        }
        
        return bRes;
    }
    
        // Добавляем в любое место (с увеличиванием количества, добавлением флагов)
    public final void AddDataIt(int iIndex, long iTimeNS, double fValue, byte[] cBLOB_Data, int iQuality, boolean bFirstEvent, boolean bLastEvent, boolean bEndEvent)
    {
        // The index may equal the size, which appends. The time is not checked against its
        // neighbours, so the caller must keep the order. An out-of-range index or a non-positive
        // time is ignored silently.
        if(0<=iIndex && iIndex<=listData.size() && iTimeNS>0)
        {
            try{ listData.add(iIndex, new Data_2(iTimeNS, fValue, cBLOB_Data, iQuality, bFirstEvent, bLastEvent, bEndEvent) ); }
            catch(Exception ex) { System.out.println(ex.getMessage()); return; } 
            
            if(lDataXMin>iTimeNS) lDataXMin=iTimeNS;
            if(lDataXMax<iTimeNS) lDataXMax=iTimeNS;

            if(fDataYMin>fValue){ fDataYMin=fValue; bNewDataY=true; }
            if(fDataYMax<fValue){ fDataYMax=fValue; bNewDataY=true; }
        }
    }
    
        // Виртуальная точка конца при искуственном получении последних данных
    public final void AddVirtualLastData(long lTimeNS)
    {
        // Only a time later than lDataXMax changes the list. A trailing end-event point is moved
        // to that time and takes the value and quality of the point before it. Otherwise a new
        // end-event point with a null BLOB, copying the last point's value and quality, is
        // appended.
        if(lTimeNS<=0 || listData.isEmpty()) return;
        
        int     iSize;
        Data_2  data, data2;

        if(lTimeNS>lDataXMax)
        {
            iSize=listData.size();
            
            data=listData.get(iSize-1);
            if(data.GetEndEvent())
            {
                data.timeNS=lTimeNS;
                if(iSize>1)
                {
                    data2=listData.get(listData.size()-2);
                    
                    data.value=data2.value;
                    data.quality=data2.quality;
                }
            }
            else
            {
                try { listData.add(new Data_2(lTimeNS,data.value,null,data.quality,false,false,true)); }
                catch(Exception ex) { System.out.println(ex.getMessage()); return; } 
            }
            
                // Отладочная печать
            System.out.println("VirtualLastData: Time="+lTimeNS+", Name="+sNameCell+", V="+data.value+", Q=0x"+Integer.toHexString(data.quality));
        }
        
        if(lDataXMin>lTimeNS) lDataXMin=lTimeNS;
        if(lDataXMax<lTimeNS) lDataXMax=lTimeNS; 
    }
    
        // Добавляем последний элемент в Area_NoQuality
    public final void AddAreaNoQuality()
    {
        int     iSize=listData.size();
        int     iSizeArea;

        if(iSize==0) return; // нечего делать

        // Call this after each appended point to keep areas in step incrementally. A bad point
        // after a good one, or as the only point, opens an area [t, t+100]. A bad point after a
        // bad one moves the last area's end to t. A good point after a bad one closes the last
        // area at t. Bad here means quality != 0, while SetAreasNoQuality uses > 0, so a negative
        // quality counts as bad only here.
        if(listData.get(iSize-1).GetQuality()!=0)
        {
            if((iSize>1 && listData.get(iSize-2).GetQuality()==0) || 
                iSize==1)
            { 
                listArea_NoQuality.AddArea(listData.get(iSize-1).timeNS, listData.get(iSize-1).timeNS+100);
            }
            else if(iSize>1 && listData.get(iSize-2).GetQuality()!=0)
            { 
                iSizeArea=listArea_NoQuality.GetSize();
                // EditTimeEnd receives the last area's begin time together with the new end time.
                if(iSizeArea>0)listArea_NoQuality.EditTimeEnd
                    (listArea_NoQuality.GetArea(iSizeArea-1).tTimeBegin, listData.get(iSize-1).timeNS);
            }
        }
        else
        { 
            iSizeArea=listArea_NoQuality.GetSize();
            if(iSize>1 && listData.get(iSize-2).GetQuality()!=0 && iSizeArea>0)
                listArea_NoQuality.EditTimeEnd
                    (listArea_NoQuality.GetArea(iSizeArea-1).tTimeBegin, listData.get(iSize-1).timeNS);
        }
    }
    
        // Add AreaList NoQuality
    public final void SetAreasNoQuality()
    {
        // Example: points at 10(q0), 20(q1), 30(q1), 40(q0), 50(q1) give the areas [20,40] and
        // [50,150]. A bad run that reaches the end is given 100 extra time units past its last
        // point.
        listArea_NoQuality.Clear();
        
        int     iSize=listData.size();
        
        if(iSize==0) return; // нечего делать
        boolean bAreaNoQuality=false;
        long    lTimeNS=0;
        
        // Промежуточные точки
        for(int i=0; i<iSize; i++)
        {
            if(listData.get(i).GetQuality()>0)
            {
                if(!bAreaNoQuality) { bAreaNoQuality=true; lTimeNS=listData.get(i).timeNS; }
            }
            else
            {
                if(bAreaNoQuality)
                {
                    bAreaNoQuality=false;
                    listArea_NoQuality.AddArea(lTimeNS, listData.get(i).timeNS);
                }
            }
        }
        
        // последняя точка
        if(bAreaNoQuality)
        {
            listArea_NoQuality.AddArea(lTimeNS, listData.get(iSize-1).timeNS+100);
        }
        
    }
    
        // Добавляем последний элемент в Area_Marker
    public final void AddAreaMarker()
    {
        int     iSize=listData.size();

        if(iSize<2) return; // нечего делать

        // Each marked point that is not a first event adds its own area, from the previous point's
        // time to its own. SetAreasMarker instead merges consecutive marked points into one area.
        if(listData.get(iSize-1).GetMarker()>0 &&
                !listData.get(iSize-1).GetFirstEvent())
            listArea_Marker.AddArea(listData.get(iSize-2).timeNS, listData.get(iSize-1).timeNS);
    }
    
        // Add AreasList Marker
    public final void SetAreasMarker()
    {
        listArea_Marker.Clear();
        
        int     iSize=listData.size();
        
        if(iSize==0) return; // нечего делать
        boolean bAreaMarker=false;
        long    lTimeNS=0;
        
        // Промежуточные точки
        for(int i=0;i<iSize;i++)
        {
            // A run of marked points from i to j becomes the area from the time of point i-1 to
            // the time of point j. When i is 0 the area starts at time[0]-100 instead. Example:
            // times 10, 20, 30, 40 with markers 0, 1, 1, 0 give [10,30].
            if(listData.get(i).GetMarker()>0)
            {
                if(!bAreaMarker) 
                {
                    bAreaMarker=true; 
                    if(i>0) lTimeNS=listData.get(i-1).timeNS;
                    else lTimeNS=listData.get(i).timeNS-100;
                }
            }
            else
            {
                if(bAreaMarker)
                {
                    bAreaMarker=false;
                    listArea_Marker.AddArea(lTimeNS, listData.get(i-1).timeNS);
                }
            }
        }
        
        // последняя точка
        if(bAreaMarker)listArea_Marker.AddArea(lTimeNS, listData.get(iSize-1).timeNS);
    }
    
    public final double GetDataYMin()
    {
        return fDataYMin;
    }
    public final double GetDataYMax()
    {
        return fDataYMax;
    }
    /**
     * Recomputed from the list ends, not taken from the cache.
     */
    public final long GetDataXMin()
    {
        return FindMinX();
    }
    public final long GetDataXMax()
    {
        return FindMaxX();
    }
    
    public final int GetLen()
    {
        return listData.size();
    }
    
    // Возвращаем найденный индекс по заданному времени,  но не точный, а на единицу промежутка меньше, -1 - ошибка
    public final int GetDataForTime(int iIndex, long tTime)
    {
            int     i;
        
        // The search starts at iIndex, which must be non-negative. It needs at least two points,
        // and the point at iIndex must not be later than tTime. It returns the index of the last
        // point at or before tTime. Example: times 10, 20, 30 with tTime 25 reach 30 at index 2,
        // then step back to 1. When every point is earlier, it returns -1.
        if(listData.size()>1 && iIndex<listData.size() && listData.get(iIndex).timeNS<=tTime)
        {
            if(listData.get(iIndex).timeNS!=tTime)
            {
                for(i=iIndex;i<listData.size();i++)
                    if(listData.get(i).timeNS>=tTime)
                    {
                        if(listData.get(i).timeNS>tTime && i>0) i--;
                        return  i;
                    }

                return -1;
            }
            return iIndex;
        }
        else
            return -1;
    }
    
        // Возвращаем найденный объект по индексу
    public final Data_2 GetData(int index)
    {
        // A negative index makes get throw, because only the upper bound is checked.
        if(listData.size()>index)
            return listData.get(index);
        else
            return null;
    }
    
        // Возвращаем найденный объект по индексу от конца
    public final Data_2 GetDataEnd(int index)
    {
        // Counts from 1: index 1 returns the last point, index size the first. Index 0 is out of
        // range.
        if(0<index && index<=listData.size())
            return listData.get(listData.size()-index);
        else
            return null;
    }
    
        // Проверяем, является ли время последним в массиве
    public final boolean IsLastTime(long time)
    {
        int	iSize=listData.size();
        
        // True when time lies in (t[n-2], t[n-1]]. Fewer than two points always gives false.
        if(iSize>1)	
            return (listData.get(iSize-1).timeNS >= time && listData.get(iSize-2).timeNS<time);
        else
            return false;
    }
    
        // проверяем, что это является именно началом прогона
    public final boolean TestRunBegin(long time)
    {
        if(IsLastTime(time))
        {
            // помечаем последнюю точку, именно она потом будет проверяться
            listData.get(listData.size()-1).SetFirstEvent(true);
            return true;
        }
        else
            return false;
    }
    
        // последняя точка после конца номера прогона стала частью следующего этапа
    public final void SetRunEnd(long time)
    {
            // Needs at least two points; otherwise the index is negative and get throws. When the
            // second-to-last point already ends a run, it is moved to time. Otherwise a copy of
            // it, flagged as a last event and with a null BLOB, is inserted before the final
            // point.
            int		iIndex=listData.size()-2;
        
            if(listData.get(iIndex).GetLastEvent())
            {
                listData.get(iIndex).timeNS=time;
            }
            else
            {
                    Data_2	d=listData.get(iIndex);
                    
                try{ listData.add(iIndex+1, new Data_2(time,d.value,null,d.quality,false,true,false)); }
                catch(Exception ex) { System.out.println(ex.getMessage()); return; } 
            }
    }
    
        // Для выделения корректной частоты по иницированным значениям между маркерами
    public final int GetFrequency(long time1, long time2)
    {
            int	FREQUENCY=50000;
            int iFrequency[];
            int	indexMax=listData.size();
            int iRes=-1, iMax, i, t;
        
        // Only gaps whose end point lies in [time1, time2] are counted; the returned rate is the
        // fullest bin.
        if(indexMax>1 && time2>time1)
        {
            iFrequency=new int[FREQUENCY];
            
            for(i=1;i<indexMax;i++)
            {
                if(listData.get(i).timeNS>time2) break;
                else if(listData.get(i).timeNS>=time1)
                {
                    // Converts each gap into Hz: a 1,000,000 ns gap gives 1000. Rates of 50000 or
                    // more, and a zero gap, share the top bin. Only gaps whose end point lies in
                    // [time1, time2] are counted.
                    t=(int)Math.min(FREQUENCY, Math.round(1000000000./(listData.get(i).timeNS-listData.get(i-1).timeNS)));
                    if(t>=FREQUENCY) iFrequency[FREQUENCY-1]++;
                    else iFrequency[t]++;
                }
            }
            
            iMax=0;
            // Strict > lets the lowest bin win a tie. When no gap was counted, iRes stays -1.
            // Example: gaps of 1,000,000, 1,000,000 and 2,000,000 ns return 1000.
            for(i=0;i<FREQUENCY;i++)
            {
                if(iFrequency[i]>iMax)
                { iMax=iFrequency[i]; iRes=i; }
            }
            
            return iRes;
        }
        else
            return iRes;
    }
    
	// Ищем индекс для заданного времени
    public final int FindIndexPrevVisible(long timeNS) {
        int indexMax = listData.size();
        // The cached index is reused when its point is before timeNS and the next point is at or
        // after it. When the cached point is the last one and earlier than timeNS, that last index
        // is returned, whereas FindIndexTime would give -1. Anything else falls back to a linear
        // search.
        if (0 > iIndex_Visible || iIndex_Visible >= indexMax) { iIndex_Visible = FindIndexTime(timeNS); return iIndex_Visible; }
        if (listData.get(iIndex_Visible).timeNS < timeNS) {
            if (iIndex_Visible + 1 >= indexMax) { return iIndex_Visible; }
            if (listData.get(iIndex_Visible + 1).timeNS >= timeNS) { return iIndex_Visible; }
        }
        iIndex_Visible = FindIndexTime(timeNS);
        return iIndex_Visible;
    }
    
    /**
     * Returns the index just before the first point at or after timeNS. An exact match therefore
     * returns the previous index, unlike GetDataForTime. Example: times 10, 20, 30 with timeNS 20
     * give 0. It returns 0 when the first point is already at or after timeNS, and -1 when every
     * point is earlier.
     */
    public final int FindIndexTime(long timeNS) {
        int indexMax = listData.size();
        for (int i = 0; i < indexMax; i++) {
            if (listData.get(i).timeNS >= timeNS) {
                if (i > 0) {
                    return i - 1;
                } else {
                    return 0;
                }
            }
        }
        return -1;
    }

	// Удаляем данные до точки
    public final void RemoveTime(long timeNS) {
        while (!listData.isEmpty() && listData.get(0).GetTimeNanoSec() < timeNS) {
            // && binds tighter than ||, so the head is kept when it is the only point or the next
            // point is after timeNS. The kept head is moved to timeNS so the value in force at the
            // cut survives. Example: times 10, 20, 40 cut at 30 drop 10, move 20 to 30, and leave
            // [30,40].
            if (listData.size() > 1 && listData.get(1).GetTimeNanoSec() > timeNS || listData.size() == 1) {
                listData.get(0).SetTimeNanoSec(timeNS);
                break;
            } else if (listData.size() == 2 && listData.get(1).GetEndEvent()) {
                listData.get(0).SetTimeNanoSec(timeNS);
                listData.get(1).SetTimeNanoSec(timeNS+1);
                listArea_NoQuality.Clear();
                if(listData.get(1).GetQuality()>0) listArea_NoQuality.AddArea(timeNS,timeNS+1);
                listArea_Marker.Clear();
                if(listData.get(0).GetMarker()>0) listArea_Marker.AddArea(timeNS,timeNS+1);
            } else {
                // The cursor shifts down with each removed head so it keeps pointing at the same
                // point.
                listData.remove(0);
                bNewDataY = true;
                if (cursorIndex > 0) {
                    cursorIndex--;
                }
            }
        }

        if (listData.isEmpty()) {
            ClearData();
        } else {
            lDataXMin = listData.get(0).GetTimeNanoSec();
        }
        listArea_NoQuality.RemoveTime(timeNS);
        listArea_Marker.RemoveTime(timeNS);
    }
    
    public final int GetBLOB_StringsLen()
    {
		// A throwaway Data_2 is built only to call its BLOB methods. iType goes in the argument
		// position that the other constructor calls use for quality.
		Data_2 d=new Data_2(0,0,null,iType,false);
		return	d.GetBLOB_StringsLen(iType);
    }
    
    public final List<String> GetBLOB_StringsTitle()
    {
		Data_2 d=new Data_2(0,0,null,iType,false);
            
            return	d.GetBLOB_StringsTitle(iType);
    }
	
    public final List<String> GetBLOB_StringsType()
    {
		Data_2 d=new Data_2(0,0,null,iType,false);
            
            return	d.GetBLOB_StringsType(iType);
    }
    
    @Override
    public final String toString()
    {
        return GetName();
    }
    
        // Проверяем, идут ли точки по времени; true - ошибка
    public final boolean IsErrorTime()
    {
		// Times must rise strictly. Equal neighbouring times, or a first time that is zero or
		// negative (max starts at 0), return true.
		int		indexMax=GetLen();
		long	max, cur;
        
            max=0;
            for(int i=0;i<indexMax;i++)
            {
                cur=listData.get(i).timeNS;
                if(max>=cur) return true;
                else max=cur;
            }
		
            return false;
    }
    
        // начало расчета среза -  запоминаем начало среза (видимое !)
    public final void SliceBegin(long tTimeSliceBegin)
    {
        m_tTimeSliceBegin=tTimeSliceBegin;
    }
    
    // конец расчета среза - записываем последнию точку, по которой будем возвращать значение
    public final void SliceEnd()
    {
        // The held point is restamped at the slice start, so AddDataNoSorting stores it instead of
        // holding it back again. When later points are already stored, it is appended behind them,
        // and Sorting is needed to restore order. m_DataSlice is not cleared here, only by
        // ClearData, so a repeat call adds it again.
        if(m_DataSlice!=null)
        {
            m_DataSlice.timeNS=m_tTimeSliceBegin;
            AddDataNoSorting(m_DataSlice);
        } 
    }
}
