package TorraTra;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is to be used to get the Device at the com port name and save
 * the name in the class.
 */
public class DevInfo implements TorraTraConst
{
  private static Log logger = LogFactory.getLog(TorraTra_2.class);
  /**
   * Define the array of the String for the device name at the com port
   */
  private String DevName[]; // Array of string for the device name, example name of COM3 is String[2];
  private String DevReadBuffer[];
  private int NoDevice;
  private int NoReadByte[];
  private boolean bInitFlag = false;
  private TorraTraEventListener dev_hbplistener;
  private final Object devSync = new Object();
  private final Object readSync = new Object();
  
  /**
   * A constructor to initialize the class
   */
  public DevInfo()
  {
    // do nothing
  }
  
  /**
   * Initialize all the parameter in the class. Please call this method first before
   * any of the method in the class.
   *  
   * @throws Exception If Device Information is has been Initialized.
   */
  public void InitDevInfo() throws Exception
  {
    logger.info("InitDevInfo");
    // This may run only once per instance; a second call throws. Every other method needs the
    // arrays created here.
    if (!bInitFlag)  // check if the device information has been initialized already
    {
      DevName = new String[MAX_DEVICE]; // create string to accept maximum number of device connected string
      DevReadBuffer = new String[MAX_DEVICE];
      NoDevice = 0;
      NoReadByte = new int[MAX_DEVICE];
      bInitFlag = true;
      for (int i=0; i<MAX_DEVICE; i++)
      {
        // Free slots hold "" rather than null, so setDevName can call compareToIgnoreCase on every
        // slot and recognise an empty one.
        DevName[i] = "";
        // The buffer stays null until setReadBuffer is called, so GetReadBuffer can return null.
        DevReadBuffer[i] = null;
        NoReadByte[i] = 0;
      }
    }
    else
    {
      logger.info("InitDevInfo exception");
      throw new Exception("DevInfo is Initialized");
    }
  }
  
  /**
   * Set the device name into this class one at a time
   * 
   * @param id index number between 0 and (MAX_DEVICE - 1)
   * @param NewDevName Device Name
   * @throws Exception <ol compact>
   *                     <li><code>Invalid number of open device</code> if index of base device connected is greater than
   *                         the maximum number of device can be connected</li>
   *                     <li><code>Reached Max Device</code> if the number of device name has been saved is equals to the
   *                         maximum number of device</li>
   *                     <li><code>Duplicate Name</code> to check if the new Device Name is found in one of existing one</li>
   *                     <li><code>Failed to save the Device Name.</code> failed to save the new Device Name</li>
   *                   </ol>
   */
  public void setDevName(int id, String NewDevName) throws Exception
  {
    if (id > MAX_DEVICE)
      throw new Exception("Invalid number of open device");
    
    // Name slots and the device count are guarded by devSync, the same lock that GetDeviceName,
    // GetNoDevice and ClearDevInfo take.
    synchronized(devSync)
    {
      if (NoDevice == MAX_DEVICE)
        throw new Exception("Reached Max Device");
      
      // The duplicate test ignores case, so "com3" is rejected when "COM3" is stored. A null
      // NewDevName throws NullPointerException.
      for (int i=0; i<MAX_DEVICE; i++)
      {
        if (DevName[i].compareToIgnoreCase(NewDevName) == 0)
          throw new Exception("Duplicate Name");
      }
      // A name takes the lowest free slot. For example, after slot 1 of three is cleared, the next
      // name goes to slot 1.
      for (int i=0; i<MAX_DEVICE; i++)
      {
        if (DevName[i].compareToIgnoreCase("") == 0)
        {
          DevName[i] = NewDevName;
          NoDevice++;
          logger.info("Save device name to ID:" + i + ", Current open device:" + NoDevice);
          return;       // success
        }
      }
      throw new Exception("Failed to save the Device Name.");
    }
  }
  
  public void setReadBuffer(int id, String DevBuffer) throws Exception
  {
    if (id >= MAX_DEVICE)
      throw new Exception("Invalid ID");

    synchronized(readSync)
    {
      logger.info("Saving buffer for " + id + " with " + DevBuffer.length() + 
                  " number of data.");
      // NoReadByte always equals the length of the stored buffer. A null DevBuffer throws
      // NullPointerException above.
      if (DevBuffer.length() == 0)
      {
        DevReadBuffer[id] = new String("");
        NoReadByte[id] = 0;
      }
      else
      {
        DevReadBuffer[id] = DevBuffer;
        NoReadByte[id] = DevBuffer.length();
      }
    }
  }
  
  /**
   * add a HBPListener
   * 
   * @param Listener TorraTraEventListener
   */
  public void setHBPListener(TorraTraEventListener Listener)
  {
    // Only one listener is held; setting a new one replaces the previous one.
    dev_hbplistener = Listener;
  }
  
  /**
   * Get the connected device Name
   * 
   * @param id index number between 0 and (MAX_DEVICE - 1)
   * @return Type of String value for the full device name in the com port
   * @throws Exception <code>Invalid ID</code> if index of base device connected is 
   *                     greater than the maximum number of device can be connected
   */
  public String GetDeviceName(int id) throws Exception
  {
    String ReturnVal = null;
    
    if (id >= MAX_DEVICE)
      throw new Exception("Invalid ID");

    synchronized(devSync)
    {
      ReturnVal = DevName[id];
    }

    // Hands callers "" instead of null so they can compare without a null check.
    if (ReturnVal == null)
      return "";
    else
      return ReturnVal;
   }
  
  /**
   * Get the Number of connected device for this class
   * 
   * @return Type of integer for the number of connected device
   * @throws Exception No exception raise throw here
   */
  public int GetNoDevice() throws Exception
  {
    int ReturnVal = 0;

    synchronized(devSync)
    {
      ReturnVal = NoDevice;
    }
    
    return ReturnVal;
  }

  public int GetNoReadByte(int id) throws Exception
  {
    int iNoByte;
    if (id >= MAX_DEVICE)
      throw new Exception("Invalid ID");
    
    synchronized(readSync)
    {
      iNoByte = NoReadByte[id];
    }
    return iNoByte;
  }
  
  public String GetReadBuffer(int id) throws Exception
  {
    String returnVal = "";
    if (id >= MAX_DEVICE)
      throw new Exception("Invalid ID");
    
    synchronized(readSync)
    {
      logger.info("DevReadBuffer " + id);
      returnVal = DevReadBuffer[id];
    }
    return returnVal;
  }
  
  /**
   * Get the current TorraTraEventListener
   * 
   * @return current TorraTraEventListener object
   */
  public TorraTraEventListener getHBPListener()
  {
    return dev_hbplistener;
  }
  
  /**
   * Clear a available DevInfo based on the id provided
   * 
   * @param id index number between 0 and (MAX_DEVICE - 1)
   * @throws Exception <ol compact>
   *                     <li><code>Invalid ID</code> if index of base device connected is greater than
   *                         the maximum number of device can be connected</li>
   *                     <li><code>No Device connected</code>if there is no device connected</li>
   *                   </ol>
   */
  public void ClearDevInfo(int id) throws Exception
  {
    if (id >= MAX_DEVICE)
      throw new Exception("Invalid ID");
    
    synchronized(devSync)
    {
      // Clearing while the count is zero throws, so the count never goes negative.
      if (NoDevice == 0)
      {
        throw new Exception("No Device connected");
      }
      else
      {
        // Only the name is freed for reuse; this slot's read buffer and byte count stay as they
        // were.
        if (DevName[id].length() != 0)
          --NoDevice;
        DevName[id] = "";
      }
    }
  }
}
