package TorraTra;

import java.util.EventObject;

/**
 * Representation of the awt compatible used event
 */
public class TorraTraEvent extends EventObject
{
  /**
   * eventType is stored as given and never checked; this is the only type defined here.
   */
  public static final int DATA_AVAILABLE = 1;
  
  private boolean OldValue = false, NewValue = false;
  private String devName = "";
  private int eventType;
 
  /**
   * JHB Port Event Constructor
   * @param devName com port name used
   * @param eventType event used
   */
  public TorraTraEvent(String devName, int eventType)
  {
    // The device name becomes the event source, so getSource() returns the same string as
    // getdevName().
    super(devName);
    // A new instance always starts with NewValue false, so after these two lines OldValue is
    // always false and NewValue always true.
    OldValue = NewValue;
    NewValue = !NewValue;
    this.devName = devName;
    this.eventType = eventType;
  }
  
  /**
   * get the event type
   * @return the event type
   */
  public int getEventType()
  {
    return eventType;
  }
  
  /**
   * get the new value of the port
   * @return new boolen value of the port
   */
  public boolean getNewValue()
  { 
    return NewValue;
  }
  
  /**
   * get the old (previous) port value
   * @return old port value
   */
  public boolean getOldValue()
  {
    return OldValue;
  }
  
  /**
   * get the device name to see if the current for the data correspond to which
   * port name.
   * @return the com port name
   */
  public String getdevName()
  {
    return devName;
  }
}
