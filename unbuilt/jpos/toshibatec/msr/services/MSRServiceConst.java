/*
 * Holds string constants for the MSR service: the two device names the registries accept, a set of
 * reader model names with a default, and pairs of property-name keys and default values for the
 * bus type and serial-port settings.
 */
package jpos.toshibatec.msr.services;

public interface MSRServiceConst {
	public final static String DEVICE_NAME_TECMSR = "TECMSR";
	public final static String DEVICE_NAME_TECMSR_EX = "TECMSR_EX";

	public final static String MODEL_NAME_PROP_NAME = "modelName";
	
    public final static String MODEL_NAME_MCRST_A10_5x = "MCRST-A10-5x";

    public final static String MODEL_NAME_MCRST_A10_4x = "MCRST-A10-4x";

    public final static String MODEL_NAME_MSRTFTST_76 = "MSRTFTST-76";

    public final static String MODEL_NAME_MSRPKBST_5x = "MSRPKBST-5x";

    public final static String MODEL_NAME_MSRLKBST_65 = "MSRLKBST-65";

    public final static String MODEL_NAME_MSRPKBST_52 = "MSRPKBST-52";

	/**
	 * The default model is an alias of one listed model name, so changing that constant changes
	 * the default too.
	 */
	public final static String MODEL_NAME_DEFAULT = MODEL_NAME_MCRST_A10_5x;

	public final static String DEVICE_BUS_PROP_NAME = "deviceBus";
	public final static String DEVICE_BUS_PS2 = "PS2";
	public final static String DEVICE_BUS_USB = "USB";
	/**
	 * The default bus value is different from both named bus constants.
	 */
	public final static String DEVICE_BUS_DEFAULT = "RS232";
	
	/**
	 * Serial settings are kept as strings, numeric ones such as the baud rate included, so they
	 * must be parsed wherever they are used as numbers.
	 */
	public final static String COMPORT_ID_PROP_NAME = "portName";
	public final static String COMPORT_ID_DEFAULT = "COM1";
	
	public final static String BAUD_RATE_PROP_NAME = "baudrate";
	public final static String BAUD_RATE_DEFAULT = "9600";

	public final static String START_BIT_PROP_NAME = "startBits";
	public final static String START_BIT_DEFAULT = "1";

	public final static String STOP_BIT_PROP_NAME = "stopBits";
	public final static String STOP_BIT_DEFAULT = "1";

	public final static String DATA_BIT_PROP_NAME = "dataBits";
	public final static String DATA_BIT_DEFAULT = "7";
	
	public final static String PARITY_BIT_PROP_NAME = "parityBit";
	public final static String PARITY_BIT_DEFAULT = "ODD";
	
	public final static String FLOW_CONTROL_PROP_NAME = "flowControl";
	public final static String FLOW_CONTROL_DEFAULT = "NONE";
}
