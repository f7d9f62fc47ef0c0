package Data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * One measured point: time in nanoseconds, value, quality word, event flags and an optional
 * 68-byte binary block.
 */
public final class Data_2 {     
    public long timeNS;		    // время измерения в Unix Time, нс
    public double value;	    // измеренное значение        
    public int quality;		    // качество измеренного значения
    /**
     * Bit set of the MASK_*_EVENT flags below; only the low four bits are ever set.
     */
    private char iFlagsEvent;   // флаги события: первое, последнее, завершающее, виртуальное
    
    // Бинарные данные
    public byte[] m_cBLOB_Data; 
    
    //  Дополнительные константы
    // Binary flags for event    
    static final int MASK_VIRTUAL_EVENT   = 0x08;
    static final int MASK_FIRST_EVENT   = 0x01;
    static final int MASK_LAST_EVENT    = 0x02;
    static final int MASK_END_EVENT     = 0x04;  
    
    
    // Binary masks for marker / quality    
    public static final int FIRST_ARCDATA = 0x01000000;		// Первый экземпляр арх. параметра
    public static final int LOST_ARCDATA = 0x02000000;
    /**
     * Covers bits 24 to 27, so it includes FIRST_ARCDATA and LOST_ARCDATA; neither quality mask
     * below touches these bits.
     */
    public static final int MASK_ARCDATA = 0x0F000000;		// Маска архивных бит quality
      
    /**
     * Bit 13 (MASK_MARKER) and bit 10 lie outside this mask, so GetQuality drops the marker; the
     * two masks together give 0x7BFF.
     */
    public static final int MASK_QUALITY = 0x5BFF;    // маска для quality    
    public static final int MASK_MARKER = 0x2000;		//  маска для битовой метки

    @SuppressWarnings("OverridableMethodCallInConstructor")
    public Data_2(long time_f, double value_f, byte[] cBLOB_Data, int quality_f, boolean bStartValue_f)
    {
	this.timeNS = time_f;
	this.value = value_f;
	this.quality = quality_f;
	
        // Event
        iFlagsEvent = 0;
        // All other event flags stay clear, so a point built here is never virtual.
        SetFirstEvent(bStartValue_f);
    
	m_cBLOB_Data = null;
        if( cBLOB_Data != null )
        {
            // Exactly the first 68 bytes are copied: a longer source is cut, and a shorter one
            // throws ArrayIndexOutOfBoundsException.
            m_cBLOB_Data = new byte[68];
            for( int i=0; i<m_cBLOB_Data.length; i++ )
                m_cBLOB_Data[i] = cBLOB_Data[i];
        }
    }        
  
    // Конструктор с флагами событий
    public Data_2(long time_f, double value_f, byte[] cBLOB_Data, int quality_f, boolean bFirstEvent_f, boolean bLastEvent_f, boolean bEndEvent_f)
    {
        this.timeNS = time_f;
        this.value = value_f;
        
        // Event
        SetFirstEvent(bFirstEvent_f);
        // iFlagsEvent starts at 0 as a field default; each setter sets or clears only its own bit.
        SetLastEvent(bLastEvent_f);
        SetEndEvent(bEndEvent_f);
        
        // A point is virtual exactly when it is last or end.
        SetVirtualEvent(bLastEvent_f | bEndEvent_f);
        
	// For virtual points the archive bits 24–27 are cleared, so 0x02000040 becomes 0x00000040 and
	// IsLostData is false for them.
	if( GetVirtualEvent() )
        {
	    // Значение не действительное (завершение архива || последнее значение)            
	    quality = quality_f & 0xF0FFFFFF;
	}
        else
        {
	    this.quality = quality_f;
        }
    
	m_cBLOB_Data = null;
        if( cBLOB_Data != null )
        {
            m_cBLOB_Data = new byte[68];
            for( int i=0; i<m_cBLOB_Data.length; i++ )
                m_cBLOB_Data[i] = cBLOB_Data[i];
        }
    } 
        
    // Проверить, возникла ли потеря данных в архивации
    public final boolean IsLostData() {
	return (quality & LOST_ARCDATA) != 0;
    }
    
    public static final boolean IsLostDataFromQuality(int iQuality) {
	return (iQuality & LOST_ARCDATA) != 0;
    }
    
    public static final boolean IsNoQualityDataFromQuality(int iQuality) {
	// True when any MASK_QUALITY bit is set; marker and archive bits are ignored.
	return (iQuality & MASK_QUALITY) != 0;
    } 

    // Установка значения времени точки
    public final void SetTimeNanoSec( long t )
    {
        timeNS = t;
    }
      
  // Получить микросекунды из значения времени
  public final long GetTimeOnlyMkSec()
  {    
    // Gives the microsecond digits within the millisecond: 1_234_567_890 ns gives 567. A negative
    // time gives a negative result.
    return (timeNS / 1000L) % 1000L;
  }  
  
  // Получить наносекунды в пределах миллисекунды
  public final long GetTimeOnlyNanoSec()
  {    
    // 1_234_567_890 ns gives 567_890; a negative time gives a negative result.
    return timeNS % 1000000L;
  }  
    
    // Получить время в наносекундах
    public final long GetTimeNanoSec() { return timeNS; } 
    
    // Получить время в милисекундах
    public final long GetTimeMlSec() { return timeNS / 1000000L; }
  
    // Получить значение
    public double GetValue() { return value; }    
    
    // Получить качество без маркера
    public final int GetQuality()
    {
        return quality & MASK_QUALITY;
    }
    
    // Получить только маркер
    public final int GetMarker()
    {
        return quality & MASK_MARKER;
    }
    
    // Получить качество с маркером
    public final int GetQualityAndMarker()
    {
        return quality & (MASK_QUALITY | MASK_MARKER);
    }
        
    // Поля BLOB по подтипу (старшие 16 бит): {название, тип, значение}; без данных значение ""
    private List<String[]> GetBLOB_Fields(int iSubType) {
        List<String[]> lsRes = new ArrayList<>();
        if( ((iSubType >> 16) & 0xFFFF) == ArrayData.SUBTYPE_BLOB_MINMAX )
        {
            // min, max, МО, СКО и шаг баров - float (little-endian)
            String[] sTitle = {"min", "max", "МО", "СКО", "Шаг"};
            int[] iOffset = {0, 4, 8, 12, 64};
            ByteBuffer bb = null;
            if( m_cBLOB_Data != null )
                bb = ByteBuffer.wrap(m_cBLOB_Data).order(ByteOrder.LITTLE_ENDIAN);
            for( int i=0; i<sTitle.length; i++ )
                lsRes.add(new String[]{sTitle[i], "float", bb == null ? "" : String.format("%.3f", bb.getFloat(iOffset[i]))});
        }
        else
        {
            // весь блок в hex
            StringBuilder sb = new StringBuilder();
            if( m_cBLOB_Data != null )
                for( byte b : m_cBLOB_Data )
                    sb.append(String.format("%02X", b));
            lsRes.add(new String[]{"BLOB", "hex", sb.toString()});
        }
        return lsRes;
    }
    
    public final String GetBLOB_HTML_StringValue(int iSubType) {
        String sRes = "";
        for( String[] sField : GetBLOB_Fields(iSubType) )
            sRes += (sRes.isEmpty() ? "" : " ") + "<b>" + sField[0] + "</b>=" + sField[2];
        return sRes;
    }
    
    // Получить значения по подтипу
    public final List<String> GetBLOB_StringsData(int iSubType) {
        List<String> lsRes = new ArrayList<>();
        for( String[] sField : GetBLOB_Fields(iSubType) )
            lsRes.add(sField[2]);
        return lsRes;
    }
    
    // Получить названия по подтипу
    public final List<String> GetBLOB_StringsTitle(int iSubType) {
        List<String> lsRes = new ArrayList<>();     
        for( String[] sField : GetBLOB_Fields(iSubType) )
            lsRes.add(sField[0]);
        return lsRes;
    }

    // Получить названия типов по подтипу
    public final List<String> GetBLOB_StringsType(int iSubType) {
        List<String> lsRes = new ArrayList<>();
        for( String[] sField : GetBLOB_Fields(iSubType) )
            lsRes.add(sField[1]);
        return lsRes;
    }
    
   // Размер массива значений
    public final int GetBLOB_StringsLen(int iSubType) {
        return GetBLOB_Fields(iSubType).size();
    }

    // Виртуальное (недействительное) значение при запросе к истории
    public boolean GetVirtualEvent() {
        return (iFlagsEvent & MASK_VIRTUAL_EVENT) > 0;
    }

    public void SetVirtualEvent(boolean bVirtualEvent) {
        if (bVirtualEvent) {
            iFlagsEvent |= MASK_VIRTUAL_EVENT;
        } else {
            iFlagsEvent &= ~MASK_VIRTUAL_EVENT;
        }
    }
    
    // Это первое значение при запросе к истории
    public boolean GetFirstEvent() {
        return (iFlagsEvent & MASK_FIRST_EVENT) > 0;
    }
    
    public boolean GetNoFirstEvent() {
        // Exact inverse of GetFirstEvent.
        return (iFlagsEvent & MASK_FIRST_EVENT) == 0;
    }

    public void SetFirstEvent(boolean bFirstEvent) {
        if (bFirstEvent) {
            iFlagsEvent |= MASK_FIRST_EVENT;
        } else {
            iFlagsEvent &= ~MASK_FIRST_EVENT;
        }
    }
    
    // Это последнее значение при запросе к истории
    public boolean GetLastEvent() {
        return (iFlagsEvent & MASK_LAST_EVENT) > 0;
    }
    
    public void SetLastEvent(boolean bLastEvent) {
        if (bLastEvent) {
            iFlagsEvent |= MASK_LAST_EVENT;
        } else {
            iFlagsEvent &= ~MASK_LAST_EVENT;
        }
    }
    
    // Признак завершающего события
    public boolean GetEndEvent() {
        return (iFlagsEvent & MASK_END_EVENT) > 0;
    }

    public void SetEndEvent(boolean bEndEvent) {
        if (bEndEvent) {
            iFlagsEvent |= MASK_END_EVENT;
        } else {
            iFlagsEvent &= ~MASK_END_EVENT;
        }
    }       
}
