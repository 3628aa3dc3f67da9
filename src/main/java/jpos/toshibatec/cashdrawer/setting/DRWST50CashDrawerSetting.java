/*
 * Holds the model name and port name for a DRWST50 drawer, read from the JposEntry loaded from
 * jpos.xml. setEntry must run before retrieveSetting or retrieveSettingAll, which read each
 * property, replace unsupported or missing values with defaults and store them through setters
 * that log each value. getSetting returns what was stored; setSetting overwrites it directly.
 */
package jpos.toshibatec.cashdrawer.setting;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceConst;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DRWST50CashDrawerSetting implements ISetting, CashDrawerServiceConst {

	private static Log logger = LogFactory.getLog(DRWST50CashDrawerSetting.class);

	/**
	 * Null until setEntry is called; retrieveSetting dereferences it without a check.
	 */
	protected JposEntry entry = null;

	// DRWST50
	protected String modelName = "";
	protected String portName = "";

	/**
	 * Needed only for the port fallback; an instance built with the no-argument constructor has
	 * none.
	 */
	private CashDrawerServiceDiscernment discernment = null;

	public DRWST50CashDrawerSetting () {
	}

	public DRWST50CashDrawerSetting (CashDrawerServiceDiscernment csd) {
		this.discernment = csd;
	}

	/**
	 * JPOS.XMLの格納場所である、Entry 情報を格納する。
	 * @param entry
	 */
	public void setEntry(JposEntry entry) {
		this.entry = entry;
	}

	public void checkSettingAll() throws jpos.JposException {
	}

	public void checkSetting(String pointName) throws jpos.JposException {
	}

	/**
	 * Model is read before port; a JposException from either is rethrown unchanged, so a failure
	 * on the model skips the port.
	 */
	public void retrieveSettingAll() throws jpos.JposException {

		try {
			retrieveSetting(MODEL_NAME_PROP_NAME);
			retrieveSetting(PORT_NAME_PROP_NAME);
		} catch (JposException e) {
			throw e;
		}
	}

	public void retrieveSetting(String pointName) throws jpos.JposException {

		String pointValue = "";

		// ModelName
		if (pointName.equals(MODEL_NAME_PROP_NAME)) {
			// The cast throws ClassCastException if the property holds a non-String; a missing
			// property gives null, which checkModelName rejects.
			pointValue = (String) this.entry.getPropertyValue(pointName);
			if (!checkModelName(pointValue)) {
				pointValue = MODEL_NAME_DEFAULT;
			}
			setModelName(pointValue);
		}
		// portName
		if (pointName.equals(PORT_NAME_PROP_NAME)) {
			pointValue = (String) this.entry.getPropertyValue(pointName);
			if (!checkPortName(pointValue)) {
				// Example: portName "DRW3" under TECCashDrawerEx fails the check and becomes DRW2;
				// under TECCashDrawer it would become DRW1.
				if (discernment.getPhysicalName().equals(DEVICE_NAME_TECCASHDRAWER)) {
					pointValue = PORT_NAME_DEFAULT;
				} else {
					pointValue = PORT_NAME_DEFAULT_EX;
				}
			}
			setPortName(pointValue);
		}
	}

	public String getSetting(String pointName) {
		if (pointName.equals(MODEL_NAME_PROP_NAME)) {
			return getModelName();
		}
		if (pointName.equals(PORT_NAME_PROP_NAME)) {
			return getPortName();
		}
		// Names other than the two property names yield an empty string, not null.
		return "";
	}

	/**
	 * Stores the given value for the model name or port name property without validation.
	 */
	public void setSetting(String pointName, String pointValue)
			throws jpos.JposException {
		if (pointName.equals(MODEL_NAME_PROP_NAME)) {
			setModelName(pointValue);
		}
		if (pointName.equals(PORT_NAME_PROP_NAME)) {
			setPortName(pointValue);
		}
	}

	public Object settingAction(int actionCode, Object data)
			throws jpos.JposException {
		return null;
	}

	/**
	 * @param pointValue
	 *            The modelName to check.
	 * @return true if the modelName is supported.
	 */
	private boolean checkModelName(String pointValue) {
		// Calling equals on the constant keeps a null value from throwing; it simply returns
		// false.
		if (MODEL_NAME_DRWST50.equals(pointValue)) {
			return true;
		}
		return false;
	}

	/**
	 * @return Returns the modelName.
	 */
	private String getModelName() {
		return this.modelName;
	}

	/**
	 * @param pointValue
	 *            The modelName to set.
	 */
	private void setModelName(String pointValue) {
		logger.info("jpos.xml - " + MODEL_NAME_PROP_NAME + ":" + pointValue);
		this.modelName = pointValue;
	}

	/**
	 * @param pointValue
	 *            The PortName to check.
	 * @return true if the PortName is supported.
	 */
	private boolean checkPortName(String pointValue) {
		// Only DRW1 and DRW2 pass, and the comparison is case-sensitive.
		if (PORT_NAME_DRW1.equals(pointValue)) {
			return true;
		} else if (PORT_NAME_DRW2.equals(pointValue)) {
			return true;
		}
		return false;
	}

	/**
	 * @return Returns the PortName.
	 */
	private String getPortName() {
		return this.portName;
	}

	/**
	 * @param pointValue
	 *            The PortName to set.
	 */
	private void setPortName(String pointValue) {
		logger.info("jpos.xml - " + PORT_NAME_PROP_NAME + ":" + pointValue);
		this.portName = pointValue;
	}

}
