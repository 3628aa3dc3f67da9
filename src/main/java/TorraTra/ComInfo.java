package TorraTra;

/**
 * A wrapper for the com port setting to get the coms port setting running.
 * 
 */
public class ComInfo implements SerialPortConst
{
  /**
   * Every method is synchronized on this, so a reader never sees a mix of fields from two
   * setComPort calls.
   */
  private String comPort;
  private int baudRate;
  private int dataBit;
  private int stopBit;
  private int parityBit;
  private int flowControl;
  private boolean bUsed;
  
  /**
   * initialize the port setting with all viable values
   */
  public synchronized void initComInfo()
  {
    // These defaults match clearComSetting; change both together so a cleared setting reads the
    // same as a fresh one.
    comPort = "COM1";  // the name of the com port
    baudRate = 9600;   // the baudrate of the com port
    dataBit = 8;       // the number of data bit of the com port
    stopBit = 1;
    parityBit = 0;
    flowControl = 0;
    bUsed = false;
  }
  
  /**
   * set the port setting based on the parameters given.
   * @param id port ID definition of the application
   * @param comPort com port definition
   * @param baudRate com's baudrate
   * @param dataBit number of data bit used
   * @param stopBit number of stop bit used
   * @param parityBit parity bit definition that is used.
   * @param flowControl flow control pin used
   */
  public synchronized void setComPort(int id, String comPort, int baudRate, int dataBit, 
    int stopBit, int parityBit, int flowControl)
    {
      this.comPort = comPort;
      this.baudRate = baudRate;
      this.dataBit = dataBit;
      this.stopBit = stopBit;
      this.parityBit = parityBit;
      this.flowControl = flowControl;
      // Values are stored as given, with no range check; bUsed then reports true until cleared.
      bUsed = true;
    }
  
  /**
   * to get the port Name
   * @param id ID of the port that is being checked
   * @return return the comport name.
   */
  public synchronized String getComPort(int id)
  {
    return comPort;
  }
  
  /**
   * to get the baudrate 
   * @param id port ID that is being checked
   * @return baudrate
   */
  public synchronized int getBaudRate(int id)
  {
    return baudRate;
  }
  
  /**
   * get the number of data bit
   * @param id the port id
   * @return return data bit
   */
  public synchronized int getDataBit(int id)
  {
    return dataBit;
  }
  
  /**
   * get the number of stop bit
   * @param id the port id
   * @return stop bit value
   */
  public synchronized int getStopBit(int id)
  {
    return stopBit;
  }
  
  /**
   * get the parity bit setting
   * @param id port id
   * @return parity bit value
   */
  public synchronized int getParityBit(int id)
  {
    return parityBit;
  }
  
  /**
   * the flow control pin setting
   * @param id port id
   * @return the flow control value
   */
  public synchronized int getFlowControl(int id)
  {
    return flowControl;
  }
  
  /**
   * check if this port is being used by the application
   * @param id port id
   * @return boolean value u being used or not
   */
  public synchronized boolean getUsed(int id)
  {
    return bUsed;
  }
  
  /**
   * To clear the port setting
   * @param id port id
   */
  public synchronized void clearComSetting(int id)
  {
    comPort = "COM1";  // the name of the com port
    baudRate = 9600;   // the baudrate of the com port
    dataBit = 8;       // the number of data bit of the com port
    stopBit = 1;
    parityBit = 0;
    flowControl = 0;
    // bUsed false marks the setting free again, as after initComInfo.
    bUsed = false;
  }
}
