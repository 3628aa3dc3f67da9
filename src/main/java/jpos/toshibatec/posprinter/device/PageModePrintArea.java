/*
 * Holds the page-mode print region (origin, size and direction) and a list of actions queued for
 * that region. The constructor gets the property data for the discernment and takes the initial
 * direction from it. createPageModePrintArea checks a "x,y,w,h" string against the printer's
 * maximum and, on success, replaces the data list with a new empty one before storing the new
 * geometry. addDataList accepts entries only while a list exists, so actions added before an area
 * is created, or after clearDataList, are dropped without notice. The logger is registered under
 * the BMPImageManager class name, so its output appears under that category.
 */
package jpos.toshibatec.posprinter.device;

import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PageModePrintArea
    implements JposConst, POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst
{

    /**
     * The area starts at 0,0 with zero width and height and no data list, so addDataList ignores
     * everything until createPageModePrintArea succeeds.
     */
    public PageModePrintArea(POSPrinterServiceDiscernment discernment)
    {
        propdata = null;
        posX = 0;
        posY = 0;
        width = 0;
        height = 0;
        direction = 0;
        dataList = null;
        propdata = POSPrinterPropData.getInstance(discernment);
        setPosX(0);
        setPosY(0);
        setWidth(0);
        setHeight(0);
        setDirection(propdata.getPageModePrintDirection());
    }

    /**
     * Parses "posX,posY,width,height" and checks it against the maximum area from
     * getPageModeArea(), given as "maxWidth,maxHeight". Example: with a maximum of "512,832",
     * "0,0,512,400" is accepted, but "100,0,512,400" fails with 106 because 100 + 512 > 512.
     * Fields with characters other than digits fail with 106; empty fields make Integer.parseInt
     * throw NumberFormatException. On any failure the
     * current area and data list stay unchanged.
     */
    public void createPageModePrintArea(String strParams)
        throws JposException
    {
        int nDataCount = 4;
        int nDataIndex = 0;
        int nDelimiterIndex = 0;
        int nOldDelimiterIndex = 0;
        String strParamsTmp = "";
        String strDataParam[] = {
            "", "", "", ""
        };
        int maxWidth = 0;
        int maxHeight = 0;
        String strDotPar = "";
        int posX = 0;
        int width = 0;
        int posY = 0;
        int height = 0;
        // Splits strParams at commas into four fields, searching each time from just past the
        // previous comma.
        for(nDataIndex = 0; nDataIndex < nDataCount; nDataIndex++)
        {
            // Fewer than three commas throws 106. The fourth field takes everything after the
            // third comma, so "1,2,3,4,5" gives "4,5", which the digit check rejects.
            nDelimiterIndex = strParams.indexOf(",", nOldDelimiterIndex);
            if(nDelimiterIndex == -1)
            {
                if(nDataIndex == nDataCount - 1)
                {
                    strDataParam[nDataIndex] = strParams.substring(nOldDelimiterIndex);
                } else
                {
                    throw new JposException(JPOS_E_ILLEGAL, "");
                }
            } else
            {
                if(nDataIndex == nDataCount)
                    throw new JposException(JPOS_E_ILLEGAL, "");
                strDataParam[nDataIndex] = strParams.substring(nOldDelimiterIndex, nDelimiterIndex);
                // The next search starts one character past the comma just found, so "0,,1,2"
                // yields an empty second field.
                nOldDelimiterIndex = nDelimiterIndex + 1;
            }
            logger.info((new StringBuffer()).append("DBG:strParams[").append(nDataIndex).append("] = ").append(strDataParam[nDataIndex]).toString());
        }

        // Only the characters 0 to 9 pass, so signs, spaces and decimal points are rejected here
        // with 106. An empty field passes this check.
        for(nDataIndex = 0; nDataIndex < strDataParam.length; nDataIndex++)
        {
            for(int i = 0; i < strDataParam[nDataIndex].length(); i++)
                if(strDataParam[nDataIndex].charAt(i) < '0' || strDataParam[nDataIndex].charAt(i) > '9')
                    throw new JposException(JPOS_E_ILLEGAL, "");

        }

        // A field of digits beyond int range, such as "3000000000", passes the digit check but
        // makes parseInt throw NumberFormatException.
        posX = Integer.parseInt(strDataParam[0]);
        posY = Integer.parseInt(strDataParam[1]);
        width = Integer.parseInt(strDataParam[2]);
        height = Integer.parseInt(strDataParam[3]);
        // The maximum comes as "maxWidth,maxHeight". If it has no comma, indexOf returns -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        strDotPar = propdata.getPageModeArea();
        nDelimiterIndex = strDotPar.indexOf(",");
        strParamsTmp = strDotPar.substring(0, nDelimiterIndex);
        logger.info((new StringBuffer()).append("DBG:maxWidth = ").append(strParamsTmp).toString());
        maxWidth = Integer.parseInt(strParamsTmp);
        strParamsTmp = strDotPar.substring(nDelimiterIndex + 1);
        logger.info((new StringBuffer()).append("DBG:maxHeight = ").append(strParamsTmp).toString());
        maxHeight = Integer.parseInt(strParamsTmp);
        // A zero origin is allowed, but a zero width or height is rejected; "0,0,0,10" fails here.
        if(width <= 0 || height <= 0)
            throw new JposException(JPOS_E_ILLEGAL, "");
        if(posX + width > maxWidth || posY + height > maxHeight)
        {
            throw new JposException(JPOS_E_ILLEGAL, "");
        } else
        {
            // The old list and everything queued in it are discarded before the new geometry is
            // stored.
            createDataList();
            setPosX(posX);
            setPosY(posY);
            setWidth(width);
            setHeight(height);
            return;
        }
    }

    public int getPosX()
    {
        return posX;
    }

    public int getPosY()
    {
        return posY;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getDirection()
    {
        return direction;
    }

    public void setPosX(int param)
    {
        posX = param;
    }

    public void setPosY(int param)
    {
        posY = param;
    }

    public void setWidth(int param)
    {
        width = param;
    }

    public void setHeight(int param)
    {
        height = param;
    }

    public void setDirection(int param)
    {
        direction = param;
    }

    /**
     * Returns the live list, or null when no area has been created or after clearDataList.
     */
    public List getDataList()
    {
        return dataList;
    }

    /**
     * The parameter is cast to ActionQueueData for the log line, so any other type throws
     * ClassCastException and is not added. With no list, the call does nothing.
     */
    public void addDataList(Object param)
    {
        if(dataList == null)
        {
            return;
        } else
        {
            ActionQueueData data = (ActionQueueData)param;
            logger.info((new StringBuffer()).append("    pageModePrintList.add[").append(data.getMethodName()).append("]").toString());
            dataList.add(param);
            return;
        }
    }

    /**
     * Always leaves a new empty list, clearing and discarding any previous one first.
     */
    public void createDataList()
    {
        clearDataList();
        dataList = new ArrayList();
    }

    /**
     * The list is emptied before it is dropped, so a caller still holding a reference from
     * getDataList sees it empty.
     */
    public void clearDataList()
    {
        if(dataList == null)
        {
            return;
        } else
        {
            dataList.clear();
            dataList = null;
            logger.info("    pageModePrintList.clear");
            return;
        }
    }

    private static Log logger;
    protected POSPrinterPropData propdata;
    protected int posX;
    protected int posY;
    protected int width;
    protected int height;
    protected int direction;
    protected List dataList;
    /**
     * Caches the Class used to name the logger.
     */
    static Class bmpImageManagerClass;

    static Class loadClass(String s)
    {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException ex)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }

    static 
    {
        // Takes the logger category from the BMPImageManager class, not from this class.
        logger = LogFactory.getLog(bmpImageManagerClass == null ? bmpImageManagerClass = loadClass("jpos.toshibatec.posprinter.device.BMPImageManager") : bmpImageManagerClass);
    }

}
