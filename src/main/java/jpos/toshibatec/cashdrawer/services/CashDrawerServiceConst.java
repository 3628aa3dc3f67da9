package jpos.toshibatec.cashdrawer.services;

/**
 * Shared names and codes for the cash drawer services and settings; implementing this interface
 * lets those classes use them unqualified.
 */
public interface CashDrawerServiceConst {

	// Device Name
	static final String DEVICE_NAME_TECCASHDRAWER = "TECCashDrawer";
	static final String DEVICE_NAME_TECCASHDRAWER_EX = "TECCashDrawerEx";

	// Model Name
	static final String MODEL_NAME_PROP_NAME = "modelName";
	static final String MODEL_NAME_DRWST50 = "DRWST50";
	static final String MODEL_NAME_DEFAULT = MODEL_NAME_DRWST50;	// Default Model Name

	// Port Name
	static final String PORT_NAME_PROP_NAME = "portName";
	static final String PORT_NAME_DRW1 = "DRW1";
	static final String PORT_NAME_DRW2 = "DRW2";
	static final String PORT_NAME_DEFAULT = PORT_NAME_DRW1;			// Default Port Name
	/**
	 * The Ex device falls back to DRW2, while the plain device falls back to DRW1.
	 */
	static final String PORT_NAME_DEFAULT_EX = PORT_NAME_DRW2;		// ExDefault Port Name

	// Exception Code of Throw
	static final String EXCEPTION_CN_DS = "000:";	// Device Scope Error
	/**
	 * Each prefix ends in a colon so message text can follow it.
	 */
	static final String EXCEPTION_CN_DR = "100:";	// Driver Scope Error
	static final String EXCEPTION_CN_HW = "200:";	// Hardware Scope Error
	static final String EXCEPTION_CN_ET = "300:";	// Existing Thread Scope Error

}
