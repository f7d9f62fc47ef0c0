/*
 * Fills a ConfigArcs with view settings read from XML through SAX: trend mode and time range, the
 * list of archive URIs, item colours and cursors. Flags mark which of the Time, Arcs, Colors,
 * Cursors and Scales sections is open; startElement sets them and endElement clears them. Cursor
 * and colour entries come from attributes in startElement, while time values and URIs come from
 * element text in characters. A URI is gathered in m_sArcURI across characters calls and committed
 * in endElement, where CmpURI is checked first. GetResult returns the filled object after parsing.
 */
package Archiv;

import Data.ConfigArc;
import Data.ConfigArcs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserXML_ConfigView extends DefaultHandler
{
    ConfigArcs m_ConfigArcs = new ConfigArcs();
    /**
     * Holds the element most recently started; time and URI text is only taken while it names the
     * matching child.
     */
    String m_sThisElement = "";
    boolean m_bThisTime = false;
    boolean m_bThisArcs = false;
    boolean m_bThisColors = false;
    boolean m_bThisCursors = false;
    boolean m_bThisScales = false;
    /**
     * Holds the text gathered for the current Item inside Arcs; if the item has no text it stays
     * empty, and then no arc is created.
     */
    String m_sArcURI = "";

    public ParserXML_ConfigView()
    {
        
    }
    public ConfigArcs GetResult()
    {
        return m_ConfigArcs;
    }
    
    @Override
    public void startDocument() throws SAXException
    {
        System.out.println("Start parse XML...");
    }

    @Override
    public void startElement(String sNamespaceURI, String sLocalName,
                             String sName, Attributes Atts) throws SAXException
    {
        m_sThisElement = sName;

        switch (sName)
        {
            case "Time":
            {
                m_bThisTime = true;
                break;
            }
            case "Arcs":
            {
                m_bThisArcs = true;
                break;
            }
            case "Colors":
            {
                m_bThisColors = true;
                break;
            }
            case "Cursors":
            {
                m_bThisCursors = true;
                break;
            }
            case "Scales":
            {
                m_bThisScales = true;
                break;
            }
        }
//************************************************************************
//                          Time
//************************************************************************
        if (m_bThisTime)
        {
            switch (sName)
            {
                case "Trend":
                {

                }
                case "TimeLast":
                {

                }
                case "TimeBegin":
                {

                }
                case "TimeEnd":
                {

                }
            }
        }
//************************************************************************
//                        Cursors
//************************************************************************
        if (sName.equals("Cursor") && m_bThisCursors)
        {
            String sCursorAxis = Atts.getValue("Axis");
            String sCursorName = Atts.getValue("Name");
            String sCursorValue = Atts.getValue("Value");
            // A cursor is only stored when Axis, Name and Value are all present and non-empty;
            // otherwise the element is ignored without error.
            if (null != sCursorAxis && null != sCursorName && null != sCursorValue)
            {
                if (!sCursorAxis.isEmpty() && !sCursorName.isEmpty() && !sCursorValue.isEmpty())
                {
                    m_ConfigArcs.SetCursor(sCursorAxis, sCursorName, sCursorValue);
                }
            }
        }
//************************************************************************
//                       Colors
//************************************************************************
        else if (sName.equals("Item") && m_bThisColors)
        {
            String sColorUID = Atts.getValue("UID");
            String sColorColor = Atts.getValue("Color");
            String sColorVisible = Atts.getValue("Visible");
            if (null != sColorUID && null != sColorColor && null != sColorVisible)
            {
                if (!sColorUID.isEmpty() && !sColorColor.isEmpty() && !sColorVisible.isEmpty())
                {
                    // UID and Color must be decimal integers, or Integer.valueOf throws
                    // NumberFormatException and aborts the parse.
                    int iUID = Integer.valueOf(sColorUID);
                    int iColor = Integer.valueOf(sColorColor);
                    // Boolean.valueOf gives true only for "true" in any letter case, so "1" or
                    // "yes" make the item invisible.
                    boolean bVisible = Boolean.valueOf(sColorVisible);
                    m_ConfigArcs.SetColor(iUID, iColor, bVisible);
                }
            }
        }

    }

    @Override
    public void endElement(String sNamespaceURI, String sLocalName,
                           String sName) throws SAXException
    {
        // The URI may come in several characters calls (e.g. around "&amp;"), so the arc is added
        // once its element ends.
        if (m_bThisArcs & m_sThisElement.equals("Item") && !m_sArcURI.isEmpty())
        {
            // A new ConfigArc carrying only this URI is created only when CmpURI returns false for
            // it.
            if (!m_ConfigArcs.CmpURI(m_sArcURI))
            {
                ConfigArc configArc = new ConfigArc();
                configArc.SetURI(m_sArcURI);
                if (!m_ConfigArcs.AddConfigArc(configArc))
                {
                }
            }
            // Resets the buffer so the next Item in Arcs starts from empty text.
            m_sArcURI = "";
        }
        // Cleared only after the URI check above, because that check needs the element name still
        // set.
        m_sThisElement = "";
        switch (sName)
        {
            case "Time":
            {
                m_bThisTime = false;
                break;
            }
            case "Arcs":
            {
                m_bThisArcs = false;
                break;
            }
            case "Colors":
            {
                m_bThisColors = false;
                break;
            }
            case "Cursors":
            {
                m_bThisCursors = false;
                break;
            }
            case "Scales":
            {
                m_bThisScales = false;
                break;
            }
        }
    }

    @Override
    public void characters(char[] pcMas, int iStart, int iLength) throws
        SAXException
    {
        if (m_bThisTime & m_sThisElement.equals("Trend"))
        {
            // Trend uses Boolean.valueOf, so any text other than "true" in some letter case sets
            // it to false.
            m_ConfigArcs.SetModeTrend(Boolean.valueOf(new String(pcMas, iStart,
                iLength)));
        }
        else if (m_bThisTime & m_sThisElement.equals("TimeLast"))
        {
            // TimeLast, TimeBegin and TimeEnd are parsed from the element text, and non-numeric
            // text throws NumberFormatException.
            m_ConfigArcs.SetTimeLast(Integer.parseInt(new String(pcMas, iStart,
                iLength)));
        }
        else if (m_bThisTime & m_sThisElement.equals("TimeBegin"))
        {
            // TimeBegin and TimeEnd each call SetTime with their own value and 0L for the other
            // bound.
            m_ConfigArcs.SetTime(Long.parseLong(new String(pcMas, iStart,
                iLength)), 0L);
        }
        else if (m_bThisTime & m_sThisElement.equals("TimeEnd"))
        {
            m_ConfigArcs.SetTime(0L, Long.parseLong(new String(pcMas, iStart,
                iLength)));
        }
        else if (m_bThisArcs & m_sThisElement.equals("Item"))
        {
            // Chunks are appended untrimmed, so whitespace around the URI text becomes part of the
            // URI.
            m_sArcURI += new String(pcMas, iStart, iLength);
        }
        else if (m_bThisColors & m_sThisElement.equals("Item") ||
                 m_bThisCursors & m_sThisElement.equals("Item") ||
                 m_bThisScales & m_sThisElement.equals("Item"))
        {

        }
    }

    @Override
    public void endDocument()
    {
        System.out.println("Stop parse XML...");
    }

}
