package jpos.toshibatec.posprinter.device;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.event.JavaPOSEventManager;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

/**
 * Tracks the printer's power, drawer, cover, knife and paper state, keeps the JavaPOS properties
 * in step with it, and holds the escape-sequence tables grouped by cut-paper mode 0, 1 and 2.
 */
public class TRSTA1xBaseDeviceManager
  implements IPOSPrinterDeviceManager, JposConst, POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst, Runnable
{
  protected JavaPOSEventManager eventMgr = null;
  protected IPOSPrinterDeviceManager deviceMgr = null;
  protected POSPrinterPropData propdata = null;
  protected POSPrinterServiceDiscernment discernment = null;
  
  private TRSTA1xDeviceState deviceState = null;
  
  private List deviceESCList0 = null;
  private List deviceESCList1 = null;
  private List deviceESCList2 = null;
  private String strJPOSESCList = "";
  private String strJPOSESCList0 = "";
  private String strJPOSESCList1 = "";
  private String strJPOSESCList2 = "";
  
  /**
   * Compares each field with the cached state, copies over the ones that changed and updates the
   * matching properties. Events are queued only after every property is updated, so a handler that
   * reads properties sees the whole new state. The cached deviceState must already be set, or the
   * first comparison throws.
   */
  public void setDeviceState(TRSTA1xDeviceState newDeviceState)
  {
    String strState = "";
    boolean isChangePower = false;
    boolean isChangeDrawer = false;
    boolean isChangeCover = false;
    boolean isChangeKnife = false;
    boolean isChangePaper = false;
    if (newDeviceState.getPowerState() != this.deviceState.getPowerState())
    {
      String strOld = getPowerStateString(this.deviceState.getPowerState());
      String strNew = getPowerStateString(newDeviceState.getPowerState());
      strState = strState + "[power:" + strOld + " -> " + strNew + "]";
      this.deviceState.setPowerState(newDeviceState.getPowerState());
      // The PowerState property follows the device only while PowerNotify is 1. The power
      // StatusUpdateEvent below is queued either way.
      if (this.propdata.getPowerNotify() == 1) {
        // Values other than 1 to 4 (such as -1, unknown) are still cached and logged, but they
        // change no property and queue no event.
        switch (newDeviceState.getPowerState())
        {
        case 1: 
          this.propdata.setPowerState(2001);
          break;
        case 2: 
          this.propdata.setPowerState(2002);
          break;
        case 3: 
          this.propdata.setPowerState(2003);
          break;
        case 4: 
          this.propdata.setPowerState(2004);
        }
      }
      isChangePower = true;
    }
    if (newDeviceState.getDrawerState() != this.deviceState.getDrawerState())
    {
      String strOld = getDrawerStateString(this.deviceState.getDrawerState());
      String strNew = getDrawerStateString(newDeviceState.getDrawerState());
      strState = strState + "[drawer:" + strOld + " -> " + strNew + "]";
      this.deviceState.setDrawerState(newDeviceState.getDrawerState());
      isChangeDrawer = true;
    }
    if (newDeviceState.getCoverState() != this.deviceState.getCoverState())
    {
      String strOld = getCoverStateString(this.deviceState.getCoverState());
      String strNew = getCoverStateString(newDeviceState.getCoverState());
      strState = strState + "[cover:" + strOld + " -> " + strNew + "]";
      this.deviceState.setCoverState(newDeviceState.getCoverState());
      // An unknown cover state is cached but leaves CoverOpen as it was.
      switch (newDeviceState.getCoverState())
      {
      case 0: 
        this.propdata.setCoverOpen(false);
        break;
      case 1: 
        this.propdata.setCoverOpen(true);
        break;
      }
      isChangeCover = true;
    }
    if (newDeviceState.getKnifeState() != this.deviceState.getKnifeState())
    {
      String strOld = getKnifeStateString(this.deviceState.getKnifeState());
      String strNew = getKnifeStateString(newDeviceState.getKnifeState());
      strState = strState + "[knife:" + strOld + " -> " + strNew + "]";
      this.deviceState.setKnifeState(newDeviceState.getKnifeState());
      isChangeKnife = true;
    }
    if (newDeviceState.getPaperState() != this.deviceState.getPaperState())
    {
      String strOld = getPaperStateString(this.deviceState.getPaperState());
      String strNew = getPaperStateString(newDeviceState.getPaperState());
      strState = strState + "[paper:" + strOld + " -> " + strNew + "]";
      this.deviceState.setPaperState(newDeviceState.getPaperState());
      // Paper end (2) sets both RecEmpty and RecNearEnd, because an empty roll is also near its
      // end.
      switch (newDeviceState.getPaperState())
      {
      case 0: 
        this.propdata.setRecEmpty(false);
        this.propdata.setRecNearEnd(false);
        break;
      case 1: 
        this.propdata.setRecEmpty(false);
        this.propdata.setRecNearEnd(true);
        break;
      case 2: 
        this.propdata.setRecEmpty(true);
        this.propdata.setRecNearEnd(true);
      }
      isChangePaper = true;
    }
    if ((isChangePower) || (isChangeDrawer) || (isChangeCover) || (isChangeKnife) || (isChangePaper))
    {
      logger.info("  # Status change!" + strState);
      // Power codes 2001 to 2004 pass through unchanged: online, off, offline, off_offline.
      if (isChangePower) {
        switch (newDeviceState.getPowerState())
        {
        case 1: 
          this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 2001, null);
          break;
        case 2: 
          this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 2002, null);
          break;
        case 3: 
          this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 2003, null);
          break;
        case 4: 
          this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 2004, null);
        }
      }
      if ((isChangePaper) && (newDeviceState.getPaperState() == 2)) {
        this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 24, null);
      }
      if ((isChangeCover) && (newDeviceState.getCoverState() == 1)) {
        this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 11, null);
      }
      if ((isChangeCover) && (newDeviceState.getCoverState() == 0)) {
        this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 12, null);
      }
      if ((isChangePaper) && (newDeviceState.getPaperState() == 1)) {
        this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 25, null);
      }
      if ((isChangePaper) && (newDeviceState.getPaperState() == 0)) {
        this.eventMgr.addStatusUpdateEvent(this.discernment.getEventCallbacks(), 26, null);
      }
      // Drawer changes go out as DirectIO event 1 with 4612 for open and 4608 for closed, not as a
      // StatusUpdateEvent.
      if ((isChangeDrawer) && (newDeviceState.getDrawerState() == 1)) {
        this.eventMgr.addDirectIOEvent(this.discernment.getEventCallbacks(), 1, 4612, null, null);
      }
      if ((isChangeDrawer) && (newDeviceState.getDrawerState() == 0)) {
        this.eventMgr.addDirectIOEvent(this.discernment.getEventCallbacks(), 1, 4608, null, null);
      }
    }
  }
  
  /**
   * Values with no name are shown as the bare number, so odd states still appear readably in the
   * log.
   */
  private String getPowerStateString(int power)
  {
    String ret = "";
    switch (power)
    {
    case -1: 
      ret = "unknown";
      break;
    case 1: 
      ret = "online";
      break;
    case 2: 
      ret = "off";
      break;
    case 3: 
      ret = "offline";
      break;
    case 4: 
      ret = "off_offline";
      break;
    default: 
      ret = power + "";
    }
    return ret;
  }
  
  private String getDrawerStateString(int drawer)
  {
    String ret = "";
    switch (drawer)
    {
    case -1: 
      ret = "unknown";
      break;
    case 0: 
      ret = "closed";
      break;
    case 1: 
      ret = "open";
      break;
    default: 
      ret = drawer + "";
    }
    return ret;
  }
  
  private String getCoverStateString(int cover)
  {
    String ret = "";
    switch (cover)
    {
    case -1: 
      ret = "unknown";
      break;
    case 0: 
      ret = "closed";
      break;
    case 1: 
      ret = "open";
      break;
    default: 
      ret = cover + "";
    }
    return ret;
  }
  
  private String getKnifeStateString(int knife)
  {
    String ret = "";
    switch (knife)
    {
    case -1: 
      ret = "unknown";
      break;
    case 0: 
      ret = "ok";
      break;
    case 1: 
      ret = "error";
      break;
    default: 
      ret = knife + "";
    }
    return ret;
  }
  
  private String getPaperStateString(int paper)
  {
    String ret = "";
    switch (paper)
    {
    case -1: 
      ret = "unknown";
      break;
    case 0: 
      ret = "ok";
      break;
    case 1: 
      ret = "low";
      break;
    case 2: 
      ret = "end";
      break;
    default: 
      ret = paper + "";
    }
    return ret;
  }
  
  /**
   * Checks run in a fixed order, so the first failing one decides the error: power off before
   * cover open before cutter error before paper end. Offline alone (3) and low paper (1) do not
   * throw.
   */
  public void checkDeviceStatus()
    throws JposException
  {
    if (this.deviceState.getPowerState() == 4) {
      throw new JposException(107, "200:power off or offline.");
    }
    if (this.deviceState.getPowerState() == 2) {
      throw new JposException(107, "200:power off.");
    }
    if (this.deviceState.getCoverState() == 1) {
      // The extended codes 201 and 203 go with cover open and paper end.
      throw new JposException(114, 201, "200:cover open.");
    }
    if (this.deviceState.getKnifeState() == 1) {
      throw new JposException(111, "200:cutter error.");
    }
    if (this.deviceState.getPaperState() == 2) {
      throw new JposException(114, 203, "200:paper end.");
    }
  }
  
  /**
   * The preallocated buffer is replaced by the converter's result. Any failure, including a null
   * string, surfaces as error 111 with the original exception attached.
   */
  private byte[] convStringToByte(String strData)
    throws JposException
  {
    byte[] ret = null;
    try
    {
      ret = new byte[strData.length() * 4];
      ret = POSPrinterServiceDiscernment.UnicodeToOEMCodePage(
        this.propdata.getCharacterSet(), strData);
    }
    catch (Exception e)
    {
      throw new JposException(111, 
        "UnicodeToOEMCodePage error. error message = " + e.getMessage(), e);
    }
    return ret;
  }
  
  public TRSTA1xDeviceState getDeviceState()
  {
    return this.deviceState;
  }
  
  /**
   * Sends 10002 before the drawer command and 10003 after it. The second call also runs on a
   * JposException, so the two calls always come as a pair.
   */
  public void dioDrawerOpen()
    throws JposException
  {
    byte[] wrBuff = (byte[])DEV_CMD_Drawer_Open.clone();
    this.deviceMgr.deviceIOCtrl(10002, null);
    try
    {
      writeDevice(wrBuff);
    }
    catch (JposException e)
    {
      this.deviceMgr.deviceIOCtrl(10003, null);
      throw e;
    }
    this.deviceMgr.deviceIOCtrl(10003, null);
  }
  
  /**
   * Rebuilds the three mode lists from scratch on each call. The last number of each entry is the
   * wait stored with that code.
   */
  public void makeDeviceESCList()
  {
    if (this.deviceESCList0 != null) {
      this.deviceESCList0 = null;
    }
    this.deviceESCList0 = new ArrayList();
    if (this.deviceESCList1 != null) {
      this.deviceESCList1 = null;
    }
    this.deviceESCList1 = new ArrayList();
    if (this.deviceESCList2 != null) {
      this.deviceESCList2 = null;
    }
    this.deviceESCList2 = new ArrayList();
    AddListDeviceESCList(1, "P", 2);
    AddListDeviceESCList(1, "fP", 2);
    AddListDeviceESCList(1, "sP", 1);
    AddListDeviceESCList(2, "B", 2);
    AddListDeviceESCList(1, "tL", 2);
    AddListDeviceESCList(1, "bL", 2);
    AddListDeviceESCList(0, "etL", 2);
    AddListDeviceESCList(0, "sL", 0);
    AddListDeviceESCList(1, "lF", 2);
    AddListDeviceESCList(1, "uF", 2);
    AddListDeviceESCList(1, "rF", 0);
    AddListDeviceESCList(2, "E", 2);
    AddListDeviceESCList(2, "R", 2);
    AddListDeviceESCList(2, "fT", 2);
    AddListDeviceESCList(0, "bC", 2);
    AddListDeviceESCList(0, "!bC", 2);
    AddListDeviceESCList(1, "uC", 2);
    AddListDeviceESCList(0, "iC", 0);
    AddListDeviceESCList(0, "!iC", 0);
    AddListDeviceESCList(0, "rC", 2);
    AddListDeviceESCList(0, "rvC", 2);
    AddListDeviceESCList(0, "!rvC", 2);
    AddListDeviceESCList(1, "sC", 0);
    AddListDeviceESCList(2, "C", 2);
    AddListDeviceESCList(2, "hC", 2);
    AddListDeviceESCList(2, "vC", 2);
    AddListDeviceESCList(1, "fC", 0);
    AddListDeviceESCList(0, "cA", 2);
    AddListDeviceESCList(0, "rA", 2);
    AddListDeviceESCList(0, "lA", 2);
    AddListDeviceESCList(0, "N", 2);
    AddListDeviceESCList(0, "tbC", 0);
    AddListDeviceESCList(0, "!tbC", 0);
    AddListDeviceESCList(0, "tpC", 0);
    AddListDeviceESCList(0, "!tpC", 0);
    
    // Each code is added with a leading comma, so the closing comma wraps every code on both
    // sides. For example, P then fP in mode 1 gives ",P,fP,". A search for ",C," then cannot match
    // inside ",hC," or ",vC,".
    this.strJPOSESCList += ",";
    this.strJPOSESCList0 += ",";
    this.strJPOSESCList1 += ",";
    this.strJPOSESCList2 += ",";
    
    this.logger.debug("    strJPOSESCList =[" + this.strJPOSESCList + "]");
    this.logger.debug("    strJPOSESCList0=[" + this.strJPOSESCList0 + "]");
    this.logger.debug("    strJPOSESCList1=[" + this.strJPOSESCList1 + "]");
    this.logger.debug("    strJPOSESCList2=[" + this.strJPOSESCList2 + "]");
  }
  
  /**
   * Every code goes into the combined list. A mode outside 0 to 2 adds it to no mode list and no
   * mode string.
   */
  private void AddListDeviceESCList(int cutpaperMode, String cmdJPOSESC, int wait)
  {
    TRSTA1xDeviceESC e = new TRSTA1xDeviceESC(cmdJPOSESC, wait);
    this.strJPOSESCList = (this.strJPOSESCList + "," + cmdJPOSESC);
    switch (cutpaperMode)
    {
    case 0: 
      this.strJPOSESCList0 = (this.strJPOSESCList0 + "," + cmdJPOSESC);
      this.deviceESCList0.add(e);
      e = null;
      break;
    case 1: 
      this.strJPOSESCList1 = (this.strJPOSESCList1 + "," + cmdJPOSESC);
      this.deviceESCList1.add(e);
      e = null;
      break;
    case 2: 
      this.strJPOSESCList2 = (this.strJPOSESCList2 + "," + cmdJPOSESC);
      this.deviceESCList2.add(e);
      e = null;
    }
    e = null;
  }
  
  /**
   * Returns the first entry in the given mode's list whose code matches. Returns null when nothing
   * matches or the mode is not 0 to 2. makeDeviceESCList must run first, otherwise the lists are
   * null.
   */
  private TRSTA1xDeviceESC getListDeviceESCList(int cutpaperMode, String cmdJPOSESC)
  {
    TRSTA1xDeviceESC ret = null;
    switch (cutpaperMode)
    {
    case 0: 
      for (int i = 0; i < this.deviceESCList0.size(); i++) {
        if (cmdJPOSESC.equals(((TRSTA1xDeviceESC)this.deviceESCList0.get(i)).getCmdJPOSESC()))
        {
          ret = (TRSTA1xDeviceESC)this.deviceESCList0.get(i);
          break;
        }
      }
      break;
    case 1: 
      for (int i = 0; i < this.deviceESCList1.size(); i++) {
        if (cmdJPOSESC.equals(((TRSTA1xDeviceESC)this.deviceESCList1.get(i)).getCmdJPOSESC()))
        {
          ret = (TRSTA1xDeviceESC)this.deviceESCList1.get(i);
          break;
        }
      }
      break;
    case 2: 
      for (int i = 0; i < this.deviceESCList2.size(); i++) {
        if (cmdJPOSESC.equals(((TRSTA1xDeviceESC)this.deviceESCList2.get(i)).getCmdJPOSESC()))
        {
          ret = (TRSTA1xDeviceESC)this.deviceESCList2.get(i);
          break;
        }
      }
    }
    return ret;
  }
}
