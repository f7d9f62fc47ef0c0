/*
 * Builds one ConfigArc from an archive configuration XML read through SAX. Boolean flags record
 * whether a CellNames, Test or TimeStart section is open; startElement sets them and endElement
 * clears them. An Item inside CellNames adds a cell, an Item inside TimeStart adds a run start
 * time, and text inside any Name element sets the archive name. getResult returns the filled
 * object once the parser has finished.
 */
package Archiv;

import Data.ConfigArc;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserXML_ConfigArc extends DefaultHandler
{
    ConfigArc m_ConfigArc = new ConfigArc();
    /**
     * Holds the name of the most recently started element and is cleared on every end tag, so text
     * after a closed child is not taken as that child's content.
     */
    String m_sThisElement = "";
    boolean m_bThisCellName = false;
    boolean m_bThisTest = false;
    boolean m_bThisTimeStart = false;

    public ParserXML_ConfigArc()
    {
      
    }

    public ConfigArc getResult()
    {
        return m_ConfigArc;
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
            case "CellNames":
            {
                m_bThisCellName = true;
                break;
            }
            case "Test":
            {
                m_bThisTest = true;
                break;
            }
            case "TimeStart":
            {
                m_bThisTimeStart = true;
                break;
            }
        }
//************************************************************************
//                          CellName
//************************************************************************
        if (sName.equals("Item") && m_bThisCellName)
        {
            // The name, type and unit are read as given; a missing or non-numeric type makes
            // Integer.valueOf throw NumberFormatException, which stops the parse.
            String sNameCell = Atts.getValue("name");
            String sTypeCell = Atts.getValue("type");
            String sUnitCell = Atts.getValue("unit");
            String sNameFull = Atts.getValue("nameFull");
            if (sNameFull == null)
            {
                sNameFull = "";
            }
            String sAID = Atts.getValue("AID");
            int iAID;
// [     Все это, очевидно необходимо перенести на уровень ConfigArc!   ]
            if (null == sAID)
            {
                // Without an AID, the id is whatever m_ConfigArc.GetSize() returns before this
                // cell is added.
                iAID = m_ConfigArc.GetSize();
            }
            else
            {
                iAID = Integer.valueOf(sAID);
            }
            m_ConfigArc.AddCell(iAID, sNameCell, Integer.valueOf(sTypeCell),
                                sUnitCell, sNameFull);
        }
//************************************************************************
//                        TimeStart
//************************************************************************
        if (sName.equals("Item") && m_bThisTimeStart)
        {
            // Milliseconds are scaled by 1,000,000 to nanoseconds, so 1500 becomes 1,500,000,000;
            // a missing time attribute makes parseLong throw NumberFormatException.
            long lTime = Long.parseLong(Atts.getValue("time"));   //милисекунды
            m_ConfigArc.AddRun(lTime * 1000000);
        }
        
    }

    @Override
    public void endElement(String sNamespaceURI, String sLocalName,
                           String sName) throws SAXException
    {
        m_sThisElement = "";
        switch (sName)
        {
            case "CellNames":
            {
                m_bThisCellName = false;
                break;
            }
            case "Test":
            {
                m_bThisTest = false;
                break;
            }
            case "TimeStart":
            {
                m_bThisTimeStart = false;
                break;
            }
        }
    }

    @Override
    public void characters(char[] pcMas, int iStart, int iLength) throws
        SAXException
    {
        if (m_sThisElement.equals("Name"))
        {
            // Each characters chunk inside a Name element goes to SetNameArc on its own, and Name
            // is matched in any section.
            m_ConfigArc.SetNameArc(new String(pcMas, iStart, iLength));
        }

    }

    @Override
    public void endDocument()
    {
        System.out.println("Stop parse XML...");

    }
}
