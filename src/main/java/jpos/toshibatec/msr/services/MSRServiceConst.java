/*
 * String constants shared by the MSR service classes. They give the two physical device names and
 * the model names that the listener factory dispatches on, plus property keys with their default
 * values for bus and serial port settings. Classes that implement this interface use them
 * unqualified.
 */
package jpos.toshibatec.msr.services;

public interface MSRServiceConst {



	/**
	 * Compared with equals against getPhysicalName, so the match is exact and case-sensitive.
	 */
	public static final String DEVICE_NAME_TECMSR		="TECMSR";
	public static final String DEVICE_NAME_TECMSR_EX	="TECMSR_EX";

	/* ************************************************************************* */
	/* Property Values List */
	/* ************************************************************************* */

	public static final String MODEL_NAME_PROP_NAME			= "modelName";
	public static final String MODEL_NAME_MCRST_A10_5x		= "MCRST-A10-5x";
	public static final String MODEL_NAME_MCRST_A10_4x		= "MCRST-A10-4x";
	public static final String MODEL_NAME_MSRTFTST_76		= "MSRTFTST-76";
	public static final String MODEL_NAME_MSRPKBST_5x		= "MSRPKBST-5x";
	public static final String MODEL_NAME_MSRLKBST_65		= "MSRLKBST-65";
	public static final String MODEL_NAME_MSRPKBST_52		= "MSRPKBST-52";
	public static final String MODEL_NAME_MCR_HB10			= "MCR-HB10";
	/**
	 * Resolves to "MCRST-A10-5x", which the factory handles in the same branch as the 4x model.
	 */
	public static final String MODEL_NAME_DEFAULT			= MODEL_NAME_MCRST_A10_5x;

	public static final String DEVICE_BUS_PROP_NAME			= "deviceBus";
	public static final String DEVICE_BUS_PS2				= "PS2";
	public static final String DEVICE_BUS_USB				= "USB";
	/**
	 * Unlike PS2 and USB, the default bus has no constant of its own; it is the string "RS232".
	 */
	public static final String DEVICE_BUS_DEFAULT			= "RS232";

	/**
	 * Each *_PROP_NAME is a key paired with the *_DEFAULT that follows it. All values are strings,
	 * including numbers such as baudrate "9600".
	 */
	public static final String COMPORT_ID_PROP_NAME			= "portName";
	public static final String COMPORT_ID_DEFAULT			= "COM1";

	public static final String BAUD_RATE_PROP_NAME			= "baudrate";
	public static final String BAUD_RATE_DEFAULT			= "9600";

	public static final String START_BIT_PROP_NAME			= "startBits";
	public static final String START_BIT_DEFAULT			= "1";

	public static final String STOP_BIT_PROP_NAME			= "stopBits";
	public static final String STOP_BIT_DEFAULT				= "1";

	public static final String DATA_BIT_PROP_NAME			= "dataBits";
	public static final String DATA_BIT_DEFAULT				= "7";

	public static final String PARITY_BIT_PROP_NAME			= "parityBit";
	public static final String PARITY_BIT_DEFAULT			= "ODD";

	public static final String FLOW_CONTROL_PROP_NAME		= "flowControl";
	public static final String FLOW_CONTROL_DEFAULT			= "NONE";
}
