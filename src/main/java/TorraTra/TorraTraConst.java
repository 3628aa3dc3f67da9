package TorraTra;

/**
 * TorraTra constants
 */
public interface TorraTraConst
{
  /**
   * Maximum number of devices that is being checked
   */
  int MAX_DEVICE = 3;
  
  /**
   * Name of the MCR device
   */
  String MCR_NAME = "MCR-HB10";
  
  /**
   * Name of the EKEY device
   */
  String EKEY_NAME = "EKEY-HB10";
  
  /**
   * Interface fields are implicitly public static final, shared by every implementer.
   */
  int MAX_BUFFER = 512;
}
