/*
 * Shared constants for the scanner service: the two accepted device names, property key names each
 * paired with a string default, and model names. ScannerPropData and ScannerServiceDiscernment
 * implement this interface to use the names unqualified.
 */
package jpos.toshibatec.scanner.services;

public interface ScannerServiceConst {

  /**
   * The only two names accepted by getInstance, deleteInstance and checkDeviceName; any other name
   * is rejected there.
   */
  final static String DEVICE_NAME_TECScanner          = "TECScanner";
  final static String DEVICE_NAME_TECScannerEx        = "TECScannerEx";
  /**
   * Each _PROP_NAME is a key and the _DEFAULT after it its fallback value, kept as a string even
   * for numbers such as the baud rate.
   */
  final static String MODEL_NAME_PROP_NAME            = "modelName";
  /**
   * The default model holds the same value as MODEL_NAME_HS530RS.
   */
  final static String MODEL_NAME_DEFAULT              = "HS530RS";
  final static String MODEL_NAME_HS530RS              = "HS530RS";
  final static String MODEL_NAME_HS560RS              = "HS560RS";
  final static String DEVICE_BUS_PROP_NAME            = "deviceBus";
  final static String DEVICE_BUS_DEFAULT              = "RS232";
  final static String COMPORT_ID_PROP_NAME            = "portName";
  final static String COMPORT_ID_DEFAULT              = "COM1";
  final static String BAUD_RATE_PROP_NAME             = "baudrate";
  final static String BAUD_RATE_DEFAULT               = "9600";
  final static String START_BIT_PROP_NAME             = "startBits";
  final static String START_BIT_DEFAULT               = "1";
  final static String STOP_BIT_PROP_NAME              = "stopBits";
  final static String STOP_BIT_DEFAULT                = "1";
  final static String DATA_BIT_PROP_NAME              = "dataBits";
  final static String DATA_BIT_DEFAULT                = "7";
  final static String PARITY_BIT_PROP_NAME            = "parityBit";
  final static String PARITY_BIT_DEFAULT              = "NONE";
  final static String FLOW_CONTROL_PROP_NAME          = "flowControl";
  final static String FLOW_CONTROL_DEFAULT            = "NONE";

  final static int ScanBarcodeMax = 20;

}
