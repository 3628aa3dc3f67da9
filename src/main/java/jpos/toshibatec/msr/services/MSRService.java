/*
 * Implements a JavaPOS magnetic stripe reader device service that keeps its properties in an
 * MSRPropData object and hands hardware work to a device manager, event listener, event manager,
 * event thread, health checker and direct IO handler, each obtained from a factory keyed by one
 * MSRServiceDiscernment. open checks the entry's productName, has createClass check modelName and
 * build those helpers, then copies capabilities and identity into propdata. claim takes a static
 * flag under a static mutex, opens the device and starts the event thread, and setDeviceEnabled
 * then enables the device. release, close and deleteClass undo these steps in reverse order, and
 * most setters check the state, return early on an unchanged value, then validate and store.
 */
package jpos.toshibatec.msr.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;
import jpos.services.MSRService111;
import jpos.toshibatec.msr.checkhealth.ICheckHealth;
import jpos.toshibatec.msr.checkhealth.MSRCheckHealthFactory;
import jpos.toshibatec.msr.device.IMSRDeviceManager;
import jpos.toshibatec.msr.device.MSRDeviceFactory;
import jpos.toshibatec.msr.directIO.IDirectIO;
import jpos.toshibatec.msr.directIO.MSRDirectIOFactory;
import jpos.toshibatec.msr.event.IJavaPOSEventListener;
import jpos.toshibatec.msr.event.JavaPOSEventManager;
import jpos.toshibatec.msr.event.JavaPOSEventThread;
import jpos.toshibatec.msr.event.MSREventListenerFactory;
import jpos.toshibatec.msr.event.MSREventManagerFactory;
import jpos.toshibatec.msr.event.MSREventThreadFactory;
import jpos.toshibatec.msr.loader.JavaPOSServiceIF;
import jpos.toshibatec.msr.propdata.MSRPropData;
import jpos.toshibatec.msr.setting.ISetting;
import jpos.toshibatec.msr.setting.MSRSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Device service for the magnetic stripe reader, run through open, claim, enable. Most members
 * reject a propdata state of 1, which the messages name Closed. Capability getters re-read the
 * device manager on each call, so the cached propdata value follows the device.
 */
public class MSRService
extends Object
implements JavaPOSServiceIF, MSRService111, JposConst, MSRConst, MSRServiceConst
{
	/**
	 * Copied into propdata by open and returned by getDeviceServiceDescription; unlike the
	 * physical description, it never comes from the device manager.
	 */
	private static final String DS_DESCRIPTION = "TEC JavaPOS MSR Device Service";
	/**
	 * Logged on entry to open and stored into propdata as DeviceServiceVersion; the device manager
	 * is not asked for this value.
	 */
	private static final int DS_VERSION = 1011007;
	/**
	 * One static logger serves every instance; methods log a line starting with ">>>" on entry and
	 * one starting with "<<<" on success or error, so each call can be paired in the log.
	 */
	private static Log logger = LogFactory.getLog(MSRService.class);
	/**
	 * The mutex is static and shared by every instance in the JVM, so it is only created when no
	 * earlier instance has made it.
	 */
	public MSRService()
	{
		if(mutex==null)
			mutex = new Object();
	    // A new instance starts with no claim pass in progress; OnProcess is set true only inside
	    // claim when that pass takes the shared flag.
	    OnProcess = false;
	}

	/**
	 * Closes only an opened service, so calling this twice or before open does nothing.
	 */
	public void deleteInstance() throws JposException
	{
		if(ServiceOpened)
			close();
	}
	
	/**
	 * The entry must be set before open, which reads productName and modelName from it.
	 */
	public void setJposEntry(JposEntry entry)
	{
	    // The same entry is later handed to the setting object in createClass, so changes to it
	    // after open are not reread until the next open.
	    this.entry = entry;
	}
	public boolean getAutoDisable() throws JposException
	{
		// The closed test here compares against the literal 1, while claim and the methods after
		// it compare against JPOS_S_CLOSED; both forms guard the same state value held in
		// propdata.
		if(propdata.getState()==1)
		{
			logger.error("<<< getAutoDisable() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
	    
		// AutoDisable lives only in propdata; this getter does not consult the device manager.
		return propdata.getAutoDisable();
	}
	/**
	 * The application program sets the value of the AutoDisable property.
	 * 
	 * @param value
	 * @throws JposException
	 */
	public void setAutoDisable(boolean value)  throws JposException
	{
		logger.info(new StringBuffer().append(">>> setAutoDisable(").append((value==true)?"true":"false").append(")").toString());
		if(propdata.getState()==1)
		{
			logger.error(new StringBuffer().append("<<< setAutoDisable(").append((value==true)?"true":"false").append(") error. authority error(Closed).").toString());
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		if((!value) && value)
		{
			logger.error(new StringBuffer().append("<<< setAutoDisable(").append((value==true)?"true":"false").append(") error. ").toString());
		}
		// Any boolean is stored directly, with no claim or enable requirement and no same-value
		// shortcut, so repeated calls always rewrite the value and log success.
		propdata.setAutoDisable(value);
		logger.info(new StringBuffer().append("<<< setAutoDisable(").append((value==true)?"true":"false").append(") successful.").toString());
	}

	public boolean getCapCompareFirmwareVersion() throws JposException
	{
		if(propdata.getState()==1)
		{
			logger.error("<<< getCapCompareFirmwareVersion() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		// Refreshes the cached capability from the device manager before returning it, so the
		// value follows the current device.
		propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
		
		return propdata.getCapCompareFirmwareVersion();
	}
	
	public int getCapPowerReporting() throws JposException
	{
		if(propdata.getState()==1)
		{
			logger.error("<<< getCapPowerReporting() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		// Same read-through pattern as getCapCompareFirmwareVersion; setPowerNotify reads
		// deviceMgr's CapPowerReporting itself rather than this cached copy, so the cache does not
		// gate that setter.
		propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
		
		return propdata.getCapPowerReporting();
	}
	
	public boolean getCapStatisticsReporting() throws JposException
	{
		if(propdata.getState()==1)
		{
			logger.error("<<< getCapStatisticsReporting() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		// Refreshed on each read; retrieveStatistics tests deviceMgr's capability directly, so
		// this cached copy only serves callers reading the property.
		propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
		
		return propdata.getCapStatisticsReporting();
	}
	
	public boolean getCapUpdateFirmware() throws JposException
	{
		if(propdata.getState()==1)
		{
			logger.error("<<< getCapUpdateFirmware() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		// Refreshed on each read; updateFirmware checks the same capability on deviceMgr itself
		// before calling the device.
		propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
		
		return propdata.getCapUpdateFirmware();
	}
	
	public boolean getCapUpdateStatistics() throws JposException
	{
		if(propdata.getState()==1)
		{
			logger.error("<<< getCapUpdateStatistics() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		// Refreshed on each read; this one capability gates both resetStatistics and
		// updateStatistics, each of which asks deviceMgr directly.
		propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());
		
		return propdata.getCapUpdateStatistics();
	}
	
	public String getCheckHealthText() throws JposException
	{
		if(propdata.getState()==1)
		{
			logger.error("<<< getCheckHealthText() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		// Only reads the text last stored in propdata; calling this never runs a health check, so
		// the text may describe an earlier call such as a failed checkHealth that set a Not
		// Claimed or Disabled text.
		return propdata.getCheckHealthText();
	}
	
	public boolean getClaimed() throws JposException
	{
		if(propdata.getState()==1)
		{
			logger.error("<<< getClaimed() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		// Reflects this instance's claim only; the static DeviceClaimed flag, which covers every
		// instance in the JVM, is not consulted here.
		return propdata.getClaimed();
	}
	
	public int getDataCount() throws JposException
	{
		if(propdata.getState()==1)
		{
			logger.error("<<< getDataCount() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		// DataCount is reset to 0 by clearInput; this getter returns the stored number and does
		// not count queued events itself.
		return propdata.getDataCount();
	}
	
	public boolean getDataEventEnabled() throws JposException
	{
		logger.info(">>> getDataEventEnabled()");
		if(propdata.getState()==1)
		{
			logger.error("<<< getDataEventEnabled() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		logger.info("<<< getDataEventEnabled() successful.");
		return propdata.getDataEventEnabled();
	}
	
	public void setDataEventEnabled(boolean value) throws JposException
	{
		logger.info(new StringBuffer().append(">>> setDataEventEnabled(").append((value==true)?"true":"false").append(")").toString());
		if(propdata.getState()==1)
		{
			logger.error(new StringBuffer().append("<<< setDataEventEnabled(").append((value==true)?"true":"false").append(") error. authority error(Closed).").toString());
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		if((!value) && value)
			logger.error(new StringBuffer().append("<<< setDataEventEnabled(").append((value==true)?"true":"false").append(") error. ").toString());
		
		// Stored with no claim or enable requirement and no same-value shortcut; the value is not
		// passed to eventMgr or eventThread here.
		propdata.setDataEventEnabled(value);
		logger.info(new StringBuffer().append("<<< setDataEventEnabled(").append((value==true)?"true":"false").append(") successful.").toString());
	}
	
	public boolean getDeviceEnabled() throws JposException
	{
		if(propdata.getState()==1)
		{
			logger.error("<<< getDeviceEnabled() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		return propdata.getDeviceEnabled();
	}
	
	public void setDeviceEnabled(boolean value) throws JposException
	{
		logger.info(new StringBuffer().append(">>> setDeviceEnabled(").append((value==true)?"true":"false").append(")").toString());
		if(propdata.getState()==1)
		{
			logger.error(new StringBuffer().append("<<< setDeviceEnabled(").append((value==true)?"true":"false").append(") error. authority error(Closed).").toString());
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		// An unchanged value returns before the claim check, so repeating the current value
		// succeeds even when the device is not claimed.
		if(value==this.propdata.getDeviceEnabled())
		{
			logger.info(new StringBuffer().append("<<< setDeviceEnabled(").append((value==true)?"true":"false").append(") successful.(same value)").toString());
			return;
		}
		
		if(!propdata.getClaimed())
		{
			logger.error(new StringBuffer().append("<<< setDeviceEnabled(").append((value==true)?"true":"false").append(") error. authority error(Not claimed).").toString());
			throw new JposException(JPOS_E_NOTCLAIMED, "authority error(Not claimed).");
		}
		
		// If enabling fails, the device is closed and any close error is dropped, so the caller
		// sees the error from enableDevice.
		if(value==true)
		{
			try
			{
				// enableDevice works on the device that claim opened with openDevice, which is why
				// the claim check above must pass first.
				deviceMgr.enableDevice();
			} catch(JposException e)
			{
				try
				{
					deviceMgr.closeDevice();
				}catch(JposException ex) {}
				logger.error(new StringBuffer().append("<<< setDeviceEnabled(").append((value==true)?"true":"false").append(") error. ").append(e.getMessage()).toString());
				throw e;
			}
		}
		else
		{
			try
			{
				// A failed disable is rethrown without closing the device, unlike a failed enable,
				// and DeviceEnabled in propdata keeps its old value true.
				deviceMgr.disableDevice();
			} catch(JposException e)
			{
				logger.error(new StringBuffer().append("<<< setDeviceEnabled(").append((value==true)?"true":"false").append(") error. ").append(e.getMessage()).toString());
				throw e;
			}
		}
		// Power state is refreshed and DeviceEnabled stored only after the device call succeeds,
		// so a failed change leaves both as they were.
		propdata.setPowerState(deviceMgr.getPowerState());
		propdata.setDeviceEnabled(value);
		logger.info(new StringBuffer().append("<<< setDeviceEnabled(").append((value==true)?"true":"false").append(") successful.").toString());
	}
	
	public boolean getFreezeEvents() throws JposException
	{
		if(propdata.getState()==1)
		{
			logger.error("<<< getFreezeEvents() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		return propdata.getFreezeEvents();
	}
	
	public void setFreezeEvents(boolean value) throws JposException
	{
		logger.info(new StringBuffer().append(">>> setFreezeEvents(").append((value==true)?"true":"false").append(")").toString());
		if(propdata.getState()==1)
		{
			logger.error(new StringBuffer().append("<<< setFreezeEvents(").append((value==true)?"true":"false").append(") error. authority error(Closed).").toString());
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		// A same-value call returns here without touching propdata; this setter has no claim or
		// enable requirement.
		if(value==propdata.getFreezeEvents())
		{
			logger.info(new StringBuffer().append("<<< setFreezeEvents(").append((value==true)?"true":"false").append(") successful.(same value)").toString());
			return;
		}
		
		if(!value && value)
		{
			logger.error(new StringBuffer().append("<<< setFreezeEvents(").append((value==true)?"true":"false").append(") error. parameter error.").toString());
			throw new JposException(JPOS_E_CLOSED,"parameter error.");
		}
		
		// FreezeEvents is only recorded in propdata; this method does not itself call
		// suspendThread or resumeThread on eventThread.
		propdata.setFreezeEvents(value);
		logger.info(new StringBuffer().append("<<< setFreezeEvents(").append(value).append(") successful.").toString());
	}
	
	/**
	 * Always throws, with no state check, even when the service is open.
	 */
	public int getOutputID()
	throws JposException
	{
		logger.error("<<< getOutputID() error. This property is not supported.");
		throw new JposException(JPOS_E_ILLEGAL, "This property is not supported.");
	}
	
	
	public int getPowerNotify()
	throws JposException
	{
		if(propdata.getState()==1)
		{
			logger.error("<<< getPowerNotify() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
			
		// Reads deviceMgr on every call and overwrites the cache, so the returned value always
		// matches what the device manager reports at that moment rather than what was last passed
		// to setPowerNotify.
		propdata.setPowerNotify(deviceMgr.getPowerNotify());
		return propdata.getPowerNotify();
	}
	
	public void setPowerNotify(int powerNotify)
	throws JposException
	{
		String valueText = "";
		
		// valueText exists only for logging: the two known constants get a name prefix, and any
		// other value is logged as its bare number before being rejected further down.
		switch(powerNotify)
		{
		case JPOS_PN_DISABLED:	valueText = new StringBuffer().append("{JPOS_PN_DISABLED}").append(powerNotify).toString();	break;
		case JPOS_PN_ENABLED:	valueText = new StringBuffer().append("{JPOS_PN_ENABLED}").append(powerNotify).toString();	break;
		default:				valueText = new StringBuffer().append("").append(powerNotify).toString();			break;
		}
		
		logger.info(new StringBuffer().append(">>> setPowerNotify(").append(valueText).append(")").toString());
		if(propdata.getState()==1)
		{
			logger.error(new StringBuffer().append("<<< setPowerNotify(").append(valueText).append(") error. authority error(Closed).").toString());
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		// The capability is checked before the same-value check, so asking to enable on a device
		// without power reporting fails even if it is already stored.
		if((powerNotify == JPOS_PN_ENABLED)
		&&(deviceMgr.getCapPowerReporting() == JPOS_PR_NONE))
		{
			logger.error(new StringBuffer().append("<<< setPowerNotify(").append(valueText).append(") error. not support.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "not support.");
		}
		if(powerNotify==propdata.getPowerNotify())
		{
			logger.info(new StringBuffer().append("<<< setPowerNotify(").append(valueText).append(") successful.(same value)").toString());
			return;
		}
		
		// Only enabled and disabled are accepted, and this check comes after the same-value
		// return.
		if((powerNotify != JPOS_PN_ENABLED)
		&&(powerNotify != JPOS_PN_DISABLED))
		{
			logger.error(new StringBuffer().append("<<< setPowerNotify(").append(valueText).append(") error. parameter error.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "parameter error.");
		}
		try
		{
			// The device manager sees the value only after the closed, capability, same-value and
			// range checks pass; if it throws, the exception is rethrown and propdata keeps its
			// previous PowerNotify.
			deviceMgr.setPowerNotify(powerNotify);
		}catch(JposException e)
		{
			logger.error(new StringBuffer().append("<<< setPowerNotify(").append(valueText).append(") error. ").append(e.getMessage()).toString());
			throw e;
		}
		// Stores the value read back from the device manager, not the argument.
		propdata.setPowerNotify(deviceMgr.getPowerNotify());
		logger.info(new StringBuffer().append("<<< setPowerNotify(").append(valueText).append(") successful.").toString());
		return;
	}
	
	public int getPowerState()
	throws JposException
	{
		if(propdata.getState()==1)
		{
			logger.error("<<< getPowerState() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		
		// Read through to deviceMgr on each call; setDeviceEnabled also refreshes this cache after
		// a successful enable or disable.
		propdata.setPowerState(deviceMgr.getPowerState());
		return propdata.getPowerState();
	}
	
	/**
	 * No closed check here; this is how callers learn the state.
	 */
	public int getState() throws JposException
	{
		return propdata.getState();
	}
	
	
	
	public String getDeviceServiceDescription() throws JposException
	{
		
        if(propdata.getState()==1)
        {	// Closed
            logger.error("<<< getDeviceServiceDescription() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        // The description is written once in open from DS_DESCRIPTION and read back here without
        // involving deviceMgr.
        return propdata.getDeviceServiceDescription();
	}
	
	
	public int getDeviceServiceVersion() throws JposException
	{
		if(propdata.getState()==1)
		{
            logger.error("<<< getDeviceServiceVersion() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
	    }
        
        // Written once in open from DS_VERSION; there is no refresh step, unlike the capability
        // getters.
        return propdata.getDeviceServiceVersion();
	}
	
	
	public String getPhysicalDeviceDescription() throws JposException
	{
		if(propdata.getState()==1)
		{
            logger.error("<<< getPhysicalDeviceDescription() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        // The physical description is copied from deviceMgr once during open and not refreshed
        // here, unlike the Cap properties.
        return propdata.getPhysicalDeviceDescription();
	}
	
	
	public String getPhysicalDeviceName() throws JposException
	{
		if(propdata.getState()==1)
		{
            logger.error("<<< getPhysicalDeviceName() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        // Also cached once in open; the name comes from deviceMgr.getPhysicalDeviceName, not from
        // the entry's productName that open checked.
        return propdata.getPhysicalDeviceName();
	}

	public boolean getCapISO() throws JposException
	{
		logger.info(">>> getCapISO()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getCapISO() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        // Same read-through as the other capability getters, with entry and exit logged at info
        // level; deviceMgr's answer replaces the cached value before it is returned.
        propdata.setCapISO(deviceMgr.getCapISO());
        logger.info("<<< getCapISO() successful.");
        return propdata.getCapISO();
	}
	

    public boolean getCapJISOne() throws JposException
    {
		logger.info(">>> getCapJISOne()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getCapJISOne() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }        
        propdata.setCapJISOne(deviceMgr.getCapJISOne());
        logger.info("<<< getCapJISOne() successful.");
        return propdata.getCapJISOne();
    }
    
    public boolean getCapJISTwo() throws JposException
    {
		logger.info(">>> getCapJISTwo()");
		if(propdata.getState()==1)
        {	// Closed
            logger.error("<<< getCapJISTwo() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
      
        propdata.setCapJISTwo(deviceMgr.getCapJISTwo());
        logger.info("<<< getCapJISTwo() successful.");
        return propdata.getCapJISTwo();
    }
    
    public boolean getCapTransmitSentinels() throws JposException
    {
		logger.info(">>> getCapTransmitSentinels()");
		if(propdata.getState()==1)
        {
            logger.error("<<< getCapTransmitSentinels() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        // setTransmitSentinels checks deviceMgr's capability directly when enabling, so this
        // cached copy is only for readers of the property.
        propdata.setCapTransmitSentinels(deviceMgr.getCapTransmitSentinels());
        logger.info("<<< getCapTransmitSentinels() successful.");
        return propdata.getCapTransmitSentinels();
    }
    
    public int getCapWritableTracks() throws JposException
    {
	    logger.info(">>> getCapWritableTracks()");
		if(propdata.getState()==1)
        {	// Closed
            logger.error("<<< getCapWritableTracks() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        // setTracksToWrite compares deviceMgr's value with MSR_TR_NONE directly, and writeTracks
        // rejects every write whatever this value is.
        propdata.setCapWritableTracks(deviceMgr.getCapWritableTracks());
        logger.info("<<< getCapWritableTracks() successful.");
        return propdata.getCapWritableTracks();
    }

    public String getAccountNumber() throws JposException
	{
	    logger.info(">>> getAccountNumber()");
		if(propdata.getState()==1)
        {	// Closed
            logger.error("<<< getAccountNumber() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        logger.info("<<< getAccountNumber() successful.");
		// The parsed card fields are read straight from propdata without a claim or enable check;
		// clearInputProperties is the method here that resets them.
		return propdata.getAccountNumber();
	}
    
    public boolean getDecodeData() throws JposException
	{
		if(propdata.getState()==1)
        {	// Closed
            logger.error("<<< getDecodeData() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        return propdata.getDecodeData();
	}
    
    /**
     * Has no closed-state check of its own.
     */
    public void setDecodeData(boolean value) throws JposException
	{
	    logger.info(new StringBuffer().append(">>> setDecodeData(").append((value==true)?"true":"false").append(")").toString());
	    if(value==propdata.getDecodeData())
		{
			logger.info(new StringBuffer().append("<<< setDecodeData(").append((value==true)?"true":"false").append(") successful.(same value)").toString());
			return;
		}
	    // Keeps the rule that ParseDecodeData is true only when DecodeData is true: turning
	    // decoding off clears parsing first.
	    if(!value)
	        propdata.setParseDecodeData(false);
        propdata.setDecodeData(value);
        // After any change of DecodeData, ParseDecodeData is left false; when DecodeData was just
        // turned off this call hits the same-value return.
        setParseDecodeData(false);
        logger.info(new StringBuffer().append("<<< setDecodeData(").append((value==true)?"true":"false").append(") successful.").toString());
	}
    
    public int getEncodingMaxLength()
	throws JposException
	{
        logger.info(">>> getEncodingMaxLength()");
		if(propdata.getState()==1)
        {
            logger.error("<<< getEncodingMaxLength() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        // Refreshed from deviceMgr like the Cap properties, although its name has no Cap prefix;
        // open caches the same value.
        propdata.setEncodingMaxLength(deviceMgr.getEncodingMaxLength());
        logger.info("<<< getEncodingMaxLength() successful.");
		return  propdata.getEncodingMaxLength();
	}
    
    public int getErrorReportingType()
	throws JposException
	{
	    logger.info(">>> getErrorReportingType()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getErrorReportingType() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
	    logger.info("<<< getErrorReportingType() successful.");
		return propdata.getErrorReportingType();
	}
    
    public void setErrorReportingType(int errorReportingType)
	throws JposException
	{
	    String valueText = "";
	    // valueText labels the log lines only; values other than MSR_ERT_CARD and MSR_ERT_TRACK
	    // are logged as bare numbers and rejected below unless they equal the stored value.
	    switch(errorReportingType)
		{
        case MSR_ERT_CARD:		valueText = new StringBuffer().append("{MSR_ERT_CARD}").append(errorReportingType).toString();	break;
        case MSR_ERT_TRACK:		valueText = new StringBuffer().append("{MSR_ERT_TRACK}").append(errorReportingType).toString();	break;
        default:				valueText = new StringBuffer().append("").append(errorReportingType).toString();					break;
		}
        
        logger.info(new StringBuffer().append(">>> setErrorReportingType(").append(valueText).append(")").toString());
		if(propdata.getState()==1)
		{
            logger.error(new StringBuffer().append("<<< setErrorReportingType(").append(valueText).append(") error. authority error(Enabled).").toString());
            throw new JposException(JPOS_E_CLOSED, "authority error(Enabled).");
        }
        // An unchanged value returns before the range check.
        if(errorReportingType==propdata.getErrorReportingType())
		{
			logger.info(new StringBuffer().append("<<< setErrorReportingType(").append(valueText).append(") successful.(same value)").toString());
			return;
		}
		// Only MSR_ERT_CARD and MSR_ERT_TRACK are accepted.
		if((MSR_ERT_CARD  !=errorReportingType)
		&&(MSR_ERT_TRACK !=errorReportingType))
		{
            logger.error(new StringBuffer().append("<<< setErrorReportingType(").append(valueText).append(") error. parameter error.").toString());
            throw new JposException(JPOS_E_ILLEGAL, "parameter error.");
        }
        // Stored in propdata only, with no claim or enable requirement; deviceMgr is not told of
        // the change.
        propdata.setErrorReportingType(errorReportingType);
        logger.info(new StringBuffer().append("<<< setErrorReportingType(").append(valueText).append(") successful.").toString());
        return;
	}

    public String getExpirationDate() throws JposException
	{
		logger.info(">>> getExpirationDate()");
		if(propdata.getState()==1)
        {
            logger.error("<<< getExpirationDate() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }

        logger.info("<<< getExpirationDate() successful.");
		return propdata.getExpirationDate();
	}
	
    public String getFirstName() throws JposException
	{
	    logger.info(">>> getFirstName()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getFirstName() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        logger.info("<<< getFirstName() successful.");
		return propdata.getFirstName();
	}
    
    public String getMiddleInitial() throws JposException
	{
	    logger.info(">>> getMiddleInitial()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getMiddleInitial() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        logger.info("<<< getMiddleInitial() successful.");
		return propdata.getMiddleInitial();
	}

	public boolean getParseDecodeData() throws JposException
	{
		if(propdata.getState()==1)
		{
            logger.error("<<< getParseDecodeData() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        return propdata.getParseDecodeData();
	}
	
	public void setParseDecodeData(boolean value) throws JposException
	{
	    logger.info(new StringBuffer().append(">>> setParseDecodeData(").append((value==true)?"true":"false").append(")").toString());
		if(propdata.getState()==1)
		{
            logger.error(new StringBuffer().append("<<< setParseDecodeData(").append((value==true)?"true":"false").append(") error. authority error(Closed).").toString());
            throw new JposException(JPOS_E_CLOSED, "authority error(Enabled).");
        }
        if(value==propdata.getParseDecodeData())
		{
			logger.info(new StringBuffer().append("<<< setParseDecodeData(").append((value==true)?"true":"false").append(") successful.(same value)").toString());
			return;
		}
		// Parsing needs decoded data, so turning parsing on also turns DecodeData on.
		if(value)
			propdata.setDecodeData(true);
		// Turning parsing off leaves DecodeData as it is; only setDecodeData(false) forces both
		// flags off together.
		propdata.setParseDecodeData(value);
        logger.info(new StringBuffer().append("<<< setParseDecodeData(").append((value==true)?"true":"false").append(") successful.").toString());
	}

	public String getServiceCode() throws JposException
	{
	    logger.info(">>> getServiceCode()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getServiceCode() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        logger.info("<<< getServiceCode() successful.");
		return propdata.getServiceCode();
	}

	public String getSuffix() throws JposException
	{
	    logger.info(">>> getSuffix()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getSuffix() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        logger.info("<<< getSuffix() successful.");
		return propdata.getSuffix();
	}
	
	public String getSurname() throws JposException
	{
	    logger.info(">>> getSurname()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getSurname() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        logger.info("<<< getSurname() successful.");
		return propdata.getSurname();
	}

	public String getTitle() throws JposException
	{
		logger.info(">>> getTitle()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getTitle() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        
        logger.info("<<< getTitle() successful.");
		return propdata.getTitle();
	}

	public byte[] getTrack1Data() throws JposException
	{
		logger.info(">>> getTrack1Data()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getTrack1Data() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        logger.info("<<< getTrack1Data() successful.");
		// Track data is returned without a claim or enable check, so whatever propdata holds stays
		// readable while the service is open.
		return propdata.getTrack1Data();
	}

	public byte[] getTrack1DiscretionaryData() throws JposException
	{
		logger.info(">>> getTrack1DiscretionaryData()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getTrack1DiscretionaryData() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        logger.info("<<< getTrack1DiscretionaryData() successful.");
		return propdata.getTrack1DiscretionaryData();
	}

	public byte[] getTrack2Data() throws JposException
	{
		logger.info(">>> getTrack2Data()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getTrack2Data() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        logger.info("<<< getTrack2Data() successful.");
		return propdata.getTrack2Data();
	}

	public byte[] getTrack2DiscretionaryData() throws JposException
	{
		logger.info(">>> getTrack2DiscretionaryData()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getTrack2DiscretionaryData() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        logger.info("<<< getTrack2DiscretionaryData() successful.");
		return propdata.getTrack2DiscretionaryData();
	}

	public byte[] getTrack3Data() throws JposException
	{
		logger.info(">>> getTrack3Data()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getTrack3Data() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        logger.info("<<< getTrack3Data() successful.");
		return propdata.getTrack3Data();
	}
	
	public byte[] getTrack4Data() throws JposException
	{
		logger.info(">>> getTrack4Data()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getTrack4Data() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        logger.info("<<< getTrack4Data() successful.");
		return propdata.getTrack4Data();
	}
	
	public int getTracksToRead() throws JposException
	{
		logger.info(">>> getTracksToRead()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getTracksToRead() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        logger.info("<<< getTracksToRead() successful.");
		return propdata.getTracksToRead();
	}
	
	public void setTracksToRead(int tracksToRead) throws JposException
	{
	    String valueText = "";
	    // Each known combination is logged with its constant name before the number, so a log line
	    // shows both the name and value; any other value is logged as the bare number.
	    switch(tracksToRead)
	    {
        case MSR_TR_1        	:	valueText = new StringBuffer().append("{MSR_TR_1}:").append(tracksToRead).toString();			break;
        case MSR_TR_2      	:	valueText = new StringBuffer().append("{MSR_TR_2}:").append(tracksToRead).toString();			break;
        case MSR_TR_1_2    	:	valueText = new StringBuffer().append("{MSR_TR_1_2}:").append(tracksToRead).toString();			break;
        case MSR_TR_3        	:	valueText = new StringBuffer().append("{MSR_TR_3}:").append(tracksToRead).toString();			break;
        case MSR_TR_1_3    	:	valueText = new StringBuffer().append("{MSR_TR_1_3}:").append(tracksToRead).toString();			break;
        case MSR_TR_2_3    	:	valueText = new StringBuffer().append("{MSR_TR_2_3}:").append(tracksToRead).toString();			break;
        case MSR_TR_1_2_3  	:	valueText = new StringBuffer().append("{MSR_TR_1_2_3}:").append(tracksToRead).toString();		break;
        case MSR_TR_4        	:	valueText = new StringBuffer().append("{MSR_TR_4}:").append(tracksToRead).toString();			break;
        case MSR_TR_1_4    	:	valueText = new StringBuffer().append("{MSR_TR_1_4}:").append(tracksToRead).toString();			break;
        case MSR_TR_2_4    	:	valueText = new StringBuffer().append("{MSR_TR_2_4}:").append(tracksToRead).toString();			break;
        case MSR_TR_1_2_4  	:	valueText = new StringBuffer().append("{MSR_TR_1_2_4}:").append(tracksToRead).toString();		break;
        case MSR_TR_3_4    	:	valueText = new StringBuffer().append("{MSR_TR_3_4}:").append(tracksToRead).toString();			break;
        case MSR_TR_1_3_4  	:	valueText = new StringBuffer().append("{MSR_TR_1_3_4}:").append(tracksToRead).toString();		break;
        case MSR_TR_2_3_4  	:	valueText = new StringBuffer().append("{MSR_TR_2_3_4}:").append(tracksToRead).toString();		break;
        case MSR_TR_1_2_3_4:	valueText = new StringBuffer().append("{MSR_TR_1_2_3_4}:").append(tracksToRead).toString();	break;
        default :				valueText = new StringBuffer().append("").append(tracksToRead).toString();							break;
	    }
	    logger.info(new StringBuffer().append(">>> setTracksToRead(").append(valueText).append(")").toString());
		if(propdata.getState()==1)
		{
            logger.error(new StringBuffer().append("<<< setTracksToRead(").append(valueText).append(") error. authority error(Closed).").toString());
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        // The same-value return comes before validation, so only a value that differs from the
        // stored one is checked.
        if(tracksToRead==propdata.getTracksToRead())
		{
			logger.info(new StringBuffer().append("<<< setTracksToRead(").append(valueText).append(") successful.(same value)").toString());
			return;
		}
		// Accepts the fifteen track combinations; MSR_TR_NONE is not among them for reading.
		if((tracksToRead != MSR_TR_1)
		&&(tracksToRead != MSR_TR_2)
		&&(tracksToRead != MSR_TR_3)
		&&(tracksToRead != MSR_TR_4)
		&&(tracksToRead != MSR_TR_1_2)
		&&(tracksToRead != MSR_TR_1_3)
		&&(tracksToRead != MSR_TR_1_4)
		&&(tracksToRead != MSR_TR_2_3)
		&&(tracksToRead != MSR_TR_2_4)
		&&(tracksToRead != MSR_TR_3_4)
		&&(tracksToRead != MSR_TR_1_2_3)
		&&(tracksToRead != MSR_TR_1_2_4)
		&&(tracksToRead != MSR_TR_1_3_4)
		&&(tracksToRead != MSR_TR_2_3_4)
		&&(tracksToRead != MSR_TR_1_2_3_4))
		{
            logger.error(new StringBuffer().append("<<< setTracksToRead(").append(valueText).append(") error. parameter error.").toString());
            throw new JposException(JPOS_E_ILLEGAL, "parameter error.");
        }
	    // Stored in propdata only; deviceMgr is not reconfigured, and unlike TracksToWrite no
	    // claim or enable is required.
	    propdata.setTracksToRead(tracksToRead);
	    logger.info(new StringBuffer().append("<<< setTracksToRead(").append(valueText).append(") successful.").toString());
	    return;
	}
    
    public int getTracksToWrite() throws JposException
    {
	    logger.info(">>> getTracksToWrite()");
		if(propdata.getState()==1)
		{
            logger.error("<<< getTracksToWrite() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        logger.info("<<< getTracksToWrite() successful.");
		return propdata.getTracksToWrite();
	}	

    /**
     * Requires an open, claimed and enabled device; unlike TracksToRead, MSR_TR_NONE is an
     * accepted value here.
     */
    public void setTracksToWrite(int tracksToWrite) throws JposException
    {
        String valueText;
        // Unlike setTracksToRead, MSR_TR_NONE has its own log label here, and every branch assigns
        // valueText, so it needs no initial value.
        switch(tracksToWrite)
		{
        case MSR_TR_NONE		:	valueText = new StringBuffer().append("{MSR_TR_NONE}:").append(tracksToWrite).toString();	break;   
        case MSR_TR_1        	:	valueText = new StringBuffer().append("{MSR_TR_1}:").append(tracksToWrite).toString();		break;
        case MSR_TR_2      	:	valueText = new StringBuffer().append("{MSR_TR_2}:").append(tracksToWrite).toString();		break;
        case MSR_TR_1_2    	:	valueText = new StringBuffer().append("{MSR_TR_1_2}:").append(tracksToWrite).toString();		break;
        case MSR_TR_3        	:	valueText = new StringBuffer().append("{MSR_TR_3}:").append(tracksToWrite).toString();		break;
        case MSR_TR_1_3    	:	valueText = new StringBuffer().append("{MSR_TR_1_3}:").append(tracksToWrite).toString();		break;
        case MSR_TR_2_3    	:	valueText = new StringBuffer().append("{MSR_TR_2_3}:").append(tracksToWrite).toString();		break;
        case MSR_TR_1_2_3  	:	valueText = new StringBuffer().append("{MSR_TR_1_2_3}:").append(tracksToWrite).toString();	break;
        case MSR_TR_4        	:	valueText = new StringBuffer().append("{MSR_TR_4}:").append(tracksToWrite).toString();		break;
        case MSR_TR_1_4    	:	valueText = new StringBuffer().append("{MSR_TR_1_4}:").append(tracksToWrite).toString();		break;
        case MSR_TR_2_4    	:	valueText = new StringBuffer().append("{MSR_TR_2_4}:").append(tracksToWrite).toString();		break;
        case MSR_TR_1_2_4  	:	valueText = new StringBuffer().append("{MSR_TR_1_2_4}:").append(tracksToWrite).toString();	break;
        case MSR_TR_3_4    	:	valueText = new StringBuffer().append("{MSR_TR_3_4}:").append(tracksToWrite).toString();	break;
        case MSR_TR_1_3_4  	:	valueText = new StringBuffer().append("{MSR_TR_1_3_4}:").append(tracksToWrite).toString();	break;
        case MSR_TR_2_3_4  	:	valueText = new StringBuffer().append("{MSR_TR_2_3_4}:").append(tracksToWrite).toString();	break;
        case MSR_TR_1_2_3_4:	valueText = new StringBuffer().append("{MSR_TR_1_2_3_4}:").append(tracksToWrite).toString();	break;
        default :				valueText = new StringBuffer().append("").append(tracksToWrite).toString();					break;
		}
	    logger.info(new StringBuffer().append(">>> setTracksToWrite(").append(valueText).append(")").toString());
		if(propdata.getState()==1)
		{
			logger.error("<<< setTracksToWrite() error. authority error(Closed).");
			throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
		}
		if(!propdata.getClaimed())
        {	// not claimed			
            logger.error("<<< setTracksToWrite() error. authority error(NOT CLAIMED).");
            throw new JposException(JPOS_E_NOTCLAIMED, "authority error(Not claimed).");
        }
	    if(!propdata.getDeviceEnabled())
		{
			logger.error(new StringBuffer().append("<<< setTracksToWrite(").append(valueText).append(") error. authority error(not Enabled).").toString());
			throw new JposException(JPOS_E_DISABLED, "authority error(not Enabled).");
		}
		// deviceMgr's capability is read before the same-value return, so on a device with no
		// writable tracks even restoring the already stored non-NONE value fails with
		// JPOS_E_ILLEGAL, while MSR_TR_NONE always passes this test.
		if((deviceMgr.getCapWritableTracks()==MSR_TR_NONE) && (tracksToWrite!=MSR_TR_NONE))
		{
			logger.error(new StringBuffer().append("<<< setTracksToWrite(").append(valueText).append(") error. not support.").toString());
			throw new JposException(JPOS_E_ILLEGAL, "not support.");
			
		}
        if(tracksToWrite==propdata.getTracksToWrite())
		{
			logger.info(new StringBuffer().append("<<< setTracksToWrite(").append(valueText).append(") successful.(same value)").toString());
            return;
		}
		// Sixteen values pass: the fifteen track combinations plus MSR_TR_NONE.
		if((tracksToWrite != MSR_TR_1)
		&&(tracksToWrite != MSR_TR_2)
		&&(tracksToWrite != MSR_TR_3)
		&&(tracksToWrite != MSR_TR_4)
		&&(tracksToWrite != MSR_TR_1_2)
		&&(tracksToWrite != MSR_TR_1_3)
		&&(tracksToWrite != MSR_TR_1_4)
		&&(tracksToWrite != MSR_TR_2_3)
		&&(tracksToWrite != MSR_TR_2_4)
		&&(tracksToWrite != MSR_TR_3_4)
		&&(tracksToWrite != MSR_TR_1_2_3)
		&&(tracksToWrite != MSR_TR_1_2_4)
		&&(tracksToWrite != MSR_TR_1_3_4)
		&&(tracksToWrite != MSR_TR_2_3_4)
		&&(tracksToWrite != MSR_TR_1_2_3_4)
		&&(tracksToWrite != MSR_TR_NONE))
		{
            logger.error(new StringBuffer().append("<<< setTracksToWrite(").append(valueText).append(") error. parameter error.").toString());
            throw new JposException(JPOS_E_ILLEGAL, "parameter error.");
        }
        // Only propdata is updated; writeTracks, the method that would act on this setting,
        // rejects every call.
        propdata.setTracksToWrite(tracksToWrite);
        logger.info(new StringBuffer().append("<<< setTracksToWrite(").append(valueText).append(") successful.").toString());
        return;
	}
    
    public boolean getTransmitSentinels() throws JposException
    {
	    logger.info(">>> getTransmitSentinels()");
		if(propdata.getState()==1)
		{	// Closed
            logger.error("<<< getTransmitSentinels() error. authority error(Closed).");
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        logger.info("<<< getTransmitSentinels() successful.");
		return propdata.getTransmitSentinels();
	}
    
    public void setTransmitSentinels(boolean value) throws JposException
    {
	    logger.info(new StringBuffer().append(">>> setTransmitSentinels(").append((value==true)?"true":"false").append(")").toString());
		if(propdata.getState()==1)
        {	// Closed
            logger.error(new StringBuffer().append("<<< setTransmitSentinels(").append((value==true)?"true":"false").append(") error. authority error(Closed).").toString());
            throw new JposException(JPOS_E_CLOSED, "authority error(Closed).");
        }
        // Only turning sentinels on needs the capability; turning them off is always allowed.
        if(value
        && !deviceMgr.getCapTransmitSentinels())
        {	
            logger.error(new StringBuffer().append("<<< setTransmitSentinels(").append((value==true)?"true":"false").append(") error. not support.").toString());
            throw new JposException(JPOS_E_ILLEGAL, "not support.");
        }
        
        // Because the capability check comes first, setting true on a device without the
        // capability fails even when true is already stored; setting false reaches this same-value
        // test on any device.
        if(value==propdata.getTransmitSentinels())
		{
			logger.info(new StringBuffer().append("<<< setTransmitSentinels(").append((value==true)?"true":"false").append(") successful.(same value)").toString());
			return;
		}
		if(!value && value)
		{
		    logger.error(new StringBuffer().append("<<< setTransmitSentinels(").append((value==true)?"true":"false").append(") error. parameter error.").toString());
            throw new JposException(JPOS_E_ILLEGAL, "parameter error.");
		}
        
        // Stored in propdata only; deviceMgr is not told, and the capability was already checked
        // above for a true value.
        propdata.setTransmitSentinels(value);
       
        logger.info(new StringBuffer().append("<<< setTransmitSentinels(").append((value==true)?"true":"false").append(") successful.").toString());
       return;
    }

	
	/**
	 * Wraps every failure, including the already-open and bad-name JposExceptions thrown inside,
	 * into JPOS_E_FAILURE with the original as cause.
	 */
	public void open(String logicalName, EventCallbacks callbacks) throws JposException
	{
		logger.info(new StringBuffer().append(">>> open(").append(logicalName).append(")(version=").append(DS_VERSION).append(")").toString());
		try
		{
			// ServiceOpened is per instance, so this guards only against opening the same
			// MSRService object twice.
			if(ServiceOpened)
			{
				logger.error(new StringBuffer().append("<<< open(").append(logicalName).append(") error. already open.").toString());
				throw new JposException(JPOS_E_ILLEGAL, "already open.");
			}
			// productName must be TECMSR or TECMSR_EX.
			if(!checkDeviceName((String)entry.getPropertyValue("productName")))
            {
                logger.error(new StringBuffer().append("<<< open(").append(logicalName).append(") error. PhysicalDeviceName is not exist error.").toString());
                throw new JposException(JPOS_E_NOEXIST, "PhysicalDeviceName is not exist error.");
            }
            
			// On a JposException from createClass, deleteClass removes whatever factory instances
			// were made before the failure.
			try
			{
				createClass((String)entry.getPropertyValue("productName"), callbacks);
			}catch(JposException e)
			{
				deleteClass();
				logger.error(new StringBuffer().append("<<< open(").append(logicalName).append(") error. ").append(e.getMessage()).toString());
				throw e;
			}
			
			/* Init propdata */
			try
			{
			// propdata was reset by primitive inside createClass; init runs next, and the
			// capability and identity values below are then written over whatever it set.
			propdata.init();
			
			// Caches the device capabilities and identity so the property getters can answer from
			// propdata.
			propdata.setCapCompareFirmwareVersion(deviceMgr.getCapCompareFirmwareVersion());
            propdata.setCapPowerReporting(deviceMgr.getCapPowerReporting());
            propdata.setCapStatisticsReporting(deviceMgr.getCapStatisticsReporting());
            propdata.setCapUpdateFirmware(deviceMgr.getCapUpdateFirmware());
            propdata.setCapUpdateStatistics(deviceMgr.getCapUpdateStatistics());
            propdata.setPowerNotify(deviceMgr.getPowerNotify());
            propdata.setPowerState(deviceMgr.getPowerState());
			propdata.setDeviceServiceDescription(DS_DESCRIPTION);
			propdata.setDeviceServiceVersion(DS_VERSION);
			propdata.setPhysicalDeviceDescription(deviceMgr.getPhysicalDeviceDescription());
			propdata.setPhysicalDeviceName(deviceMgr.getPhysicalDeviceName());
			propdata.setCapISO(deviceMgr.getCapISO());
			propdata.setCapJISOne(deviceMgr.getCapJISOne());
			propdata.setCapJISTwo(deviceMgr.getCapJISTwo());
			propdata.setCapTransmitSentinels(deviceMgr.getCapTransmitSentinels());
			propdata.setCapWritableTracks(deviceMgr.getCapWritableTracks());
			propdata.setEncodingMaxLength(deviceMgr.getEncodingMaxLength());
			}catch(Exception e)
			{
				// Runtime failures from propdata or deviceMgr are caught here too; the helpers are
				// released before the exception reaches the outer catch, which wraps it as
				// JPOS_E_FAILURE.
				deleteClass();
				throw e;
			}
			
			// Set last, so any failure above leaves the service closed and open can be retried.
			ServiceOpened = true;
		}
		catch(Exception e)
		{
			// Inner failures already logged their own error line, so one failure can appear twice;
			// if entry or its productName is null, the resulting NullPointerException is also
			// wrapped here.
			logger.error(new StringBuffer().append("<<< open(").append(logicalName).append(") error. ").append(e.getMessage()).toString());
			throw new JposException(JPOS_E_FAILURE, e.getMessage(), e);
		}
		logger.info(new StringBuffer().append("<<< open(").append(logicalName).append(") successful.").toString());
	}
	
	/**
	 * Steps run in order: disable, then release, since both still use deviceMgr, eventThread and
	 * eventMgr, which deleteClass clears afterwards.
	 */
	public void close() throws JposException
	{
		logger.info(">>> close()");
		// A service that is not open returns quietly, so close can be called more than once.
		if(!ServiceOpened)
		{
			logger.info("<<< close() successful(already closed).");
			return;
		}
		
		if(propdata.getDeviceEnabled())
			setDeviceEnabled(false);
		// setDeviceEnabled(false) just ran, so release finds DeviceEnabled false and goes straight
		// to closeDevice and clearing the claim flags.
		if(propdata.getClaimed())
			release();
		
		// propdata must be reset before deleteClass, which nulls it.
		propdata.primitive();
		
		deleteClass();
		
		// The callbacks given to open are held by MSRDiscernment, which deleteClass has just
		// released.
		eventCallbacks = null;
		
		// Garbage collection is only requested after all helper references were dropped; the JVM
		// is free to ignore the request.
		System.gc();
		Runtime.getRuntime().gc();
		
		// Cleared last, so if disabling or releasing above throws, ServiceOpened stays true and
		// close can be called again.
		ServiceOpened = false;
		logger.info("<<< close() successful.");
	}
	
	/**
	 * Waits for the JVM-wide claim flag, polling every 200 ms until timeout ms have passed, or
	 * indefinitely for JPOS_FOREVER.
	 */
	public void claim(int timeout) throws JposException
	{
		logger.info(new StringBuffer().append(">>> claim(").append(timeout).append(")").toString());
		
		if(propdata.getState() == JPOS_S_CLOSED)
        {	// Closed
            logger.error(new StringBuffer().append("<<< claim(").append(timeout).append(")error. Service is not open").toString());
            throw new JposException(JPOS_E_CLOSED, new StringBuffer().append("<<< claim(").append(timeout).append(")error. Service is not open").toString());
        }

		// Negative timeouts other than JPOS_FOREVER are rejected.
		if((timeout<0) && (timeout!=JPOS_FOREVER))
		{
			logger.error(new StringBuffer().append("<<< claim(").append(timeout).append(")error. Parameter is wrong").toString());
			throw new JposException(JPOS_E_ILLEGAL, new StringBuffer().append("<<< claim(").append(timeout).append(")error.  Parameter is wrong").toString());
		}
		// A claim already held by this instance returns at once.
		if(getClaimed())
        {
            logger.info("<<< claim() successful.(already claimed)");
            return;
        }
		
       	// Start of the wait; elapsed time is measured against this for the timeout.
       	long cTime = System.currentTimeMillis();
       	while(true)
        {
            // DeviceClaimed is static, so only one instance in the JVM can hold the claim; the
            // test and set happen together under the shared mutex.
            synchronized(mutex)
            {
                // Logged on every pass, so a long wait leaves one line per 200 ms retry in the
                // log.
                logger.info("synchronized (mutex) Success");
                    
                if(!DeviceClaimed)
                {
                    DeviceClaimed = true;
                    OnProcess = true;
                }
                else OnProcess = false;
            }
            // OnProcess is true only when this pass took the free claim flag.
            if(OnProcess)
            {
            
		        try
		        {
		        	// Claimed is set only after the device opens; the event thread is then given
		        	// the listener and started.
		        	deviceMgr.openDevice(null);    
		            
		            this.propdata.setClaimed(true);
		            /* enable event manager. */
		            eventThread.setEventListener(eventListener);
                    logger.debug("eventThread.beginThread()");
                    eventThread.beginThread();
		        }catch(JposException je)
		        {
		            // Any JposException from openDevice or beginThread is replaced by
		            // JPOS_E_ILLEGAL; the original message and cause are not kept in the new
		            // exception.
		            logger.error("Device cannot be claimed now. Device Illegal.");
		            OnProcess = false;
		            this.propdata.setClaimed(false);
		            synchronized(mutex)
		            {
		                // The static flag is given back under the mutex, so a claim waiting in
		                // another instance can take it on its next pass.
		                DeviceClaimed = false;
		            }
		            throw new JposException(JPOS_E_ILLEGAL, "Device cannot be claimed now. Device Illegal");
		            
		        }
		        
		        // The loop is left only after the device opened and the event thread started;
		        // every other pass either retries or throws.
		        break;
            }
            logger.info("Retry to claim");
            try
            {
                // An interrupted sleep is swallowed and the loop goes straight on to the timeout
                // check.
                Thread.sleep(200);
            }catch(Exception e) {}
            
            // Worked example for timeout 500: tries at about 0, 200 and 400 ms; after the sleep
            // that ends near 600 ms the remaining time is negative and JPOS_E_TIMEOUT is thrown. A
            // timeout of 0 still sleeps one 200 ms interval before failing.
            if((timeout == JPOS_FOREVER)
            || ((timeout - (System.currentTimeMillis() - cTime)) > 0))
            {
                continue;
            }
            
            // This pass did not take the static flag, so there is nothing to give back before
            // throwing.
            logger.error("Device cannot be claimed now. Claim() did the time-out.");
            throw new JposException(JPOS_E_TIMEOUT, "Device cannot be claimed now. Claim() did the time-out.");
        }
		
		logger.info("<<< claim() successful.");
	}
	
	/**
	 * A service that is not claimed returns without touching the device.
	 */
	public void release() throws JposException
	{
		logger.info(">>> release()");
		
		if(!propdata.getClaimed())
        {
            logger.info("<<< release(). (device is until claimed)");
            return;
        }
		
		// Holds the same mutex as claim, so a claim in another instance cannot take the flag while
		// it is being cleared.
		synchronized(mutex)
        {
	
			// Disabling has to come before the device is closed, and setDeviceEnabled still needs
			// Claimed to be true.
			if(propdata.getDeviceEnabled())
				setDeviceEnabled(false);
		    
			// Claim flags are cleared only after closeDevice returns; if it throws, they stay set.
			deviceMgr.closeDevice();
			OnProcess=false;
		    DeviceClaimed=false;
			propdata.setClaimed(false);
            // The event thread is stopped and queued events cleared so nothing is delivered after
            // release.
            eventThread.terminateThread(1000 );
            // The queue is cleared with the same argument clearInput uses, after the thread has
            // been stopped.
            eventMgr.clearEvent(31);
			logger.info("<<< release()Successful");
        }
	}

	/**
	 * Checks run in order: open, claimed, enabled, then level; an unknown level on a disabled
	 * device reports disabled, not illegal.
	 */
	public void checkHealth(int level) throws JposException
	{
		String valueText = "";
		
		// valueText labels logs only; the three known levels get a name prefix and any other level
		// is logged as its number, then reaches the default branch below.
		switch(level)
		{
		case JPOS_CH_INTERNAL:			valueText = new StringBuffer().append("{JPOS_CH_INTERNAL}").append(level).toString();		break;
		case JPOS_CH_EXTERNAL:			valueText = new StringBuffer().append("{JPOS_CH_EXTERNAL}").append(level).toString();		break;
		case JPOS_CH_INTERACTIVE:		valueText = new StringBuffer().append("{JPOS_CH_INTERACTIVE}").append(level).toString();	break;
		default:						valueText = new StringBuffer().append("").append(level).toString();							break;
		}
		
		logger.info(new StringBuffer().append(">>> checkHealth(").append(valueText).append(")").toString());
		if(propdata.getState()==JPOS_S_CLOSED)
        {	// Closed
            logger.error(new StringBuffer().append("<<< checkHealth(").append(valueText).append(") error. authority error Service is not open.").toString());
            throw new JposException(JPOS_E_CLOSED, new StringBuffer().append("<<< checkHealth(").append(valueText).append(") error. authority error Service is not open").toString());
        }
		// CheckHealthText is updated for not claimed, disabled and unknown levels, but not for a
		// closed service.
		if(!propdata.getClaimed())
        {	// not claimed
            propdata.setCheckHealthText("HCheck:Not Claimed");
            
            logger.error(new StringBuffer().append("<<< checkHealth(").append(valueText).append(") error. authority error(NOT CLAIMED).").toString());
            throw new JposException(JPOS_E_NOTCLAIMED, "authority error(NOT CLAIMED).");
        }
		if(!propdata.getDeviceEnabled())
        {	// device disable
            propdata.setCheckHealthText("HCheck:Disabled");
            
            logger.error(new StringBuffer().append("<<< checkHealth(").append(valueText).append(") error. authority error(Disable).").toString());
            throw new JposException(JPOS_E_DISABLED, "authority error(Disable).");
        }
		
		switch(level)
		{
			case JPOS_CH_INTERNAL:/* Internal */
			try
			{
			    // The health checker's exception is logged and rethrown unchanged, so its error
			    // code reaches the caller.
			    chkHealth.InternalCheckHealth();
			}catch(JposException e)
			{
			    logger.error(new StringBuffer().append("<<< checkHealth(").append(valueText).append(") error. ").append(e.getMessage()).toString());
	            throw e;
			}
			break;
			
			case JPOS_CH_EXTERNAL:/* External */
			{
				try
				{
				    chkHealth.ExternalCheckHealth();
				}catch(JposException e)
				{
				    logger.error(new StringBuffer().append("<<< checkHealth(").append(valueText).append(") error. ").append(e.getMessage()).toString());
		            throw e;
				}
			}
			break;
			
			// The event thread is suspended during the interactive check. Whether it succeeds or
			// fails, the service's listener is set on eventMgr again and the thread resumed.
			case JPOS_CH_INTERACTIVE:/* Interactive */
			{
			    try
				{
			        // If suspendThread itself throws, the catch below still sets the listener on
			        // eventMgr and resumes the thread before rethrowing.
			        eventThread.suspendThread();
			        chkHealth.InteractiveCheckHealth();
					eventMgr.setEventListener(eventListener);
			        eventThread.resumeThread();
			    }catch(JposException e)
				{
					eventMgr.setEventListener(eventListener);
			        eventThread.resumeThread();
				    logger.error(new StringBuffer().append("<<< checkHealth(").append(valueText).append(") error. ").append(e.getMessage()).toString());
			        throw e;
			    }
			}
			break;
			
			default:
			propdata.setCheckHealthText("HCheck:Illegal");
			logger.error(new StringBuffer().append("<<< checkHealth(").append(valueText).append(") error. parameter error.").toString());
            throw new JposException(JPOS_E_ILLEGAL, "parameter error.");
		}
		
		logger.info(new StringBuffer().append("<<< checkHealth(").append(valueText).append(") successful.").toString());
	}

	/**
	 * Requires an open, claimed service; enabling is not needed.
	 */
	public void clearInput() throws JposException
	{
		logger.info(">>> clearInput()");
		if(propdata.getState()== JPOS_S_CLOSED)
        {	// Closed
            logger.error("<<< clearInput() error.  authority error Service is not open.");
            throw new JposException(JPOS_E_CLOSED, "clearInput() error. authority error Service is not open");
        }
		if(!propdata.getClaimed())
		{
			logger.error("<<< clearInput() error. authority error(not Claimed).");
			throw new JposException(JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
		}
        
        // Queued events are cleared before DataCount is reset to 0, so the count matches the empty
        // queue.
        this.eventMgr.clearEvent(31);
        
        this.propdata.setDataCount(0);
		logger.info("<<< clearInput() Successful");
	}
	
	/**
	 * Requires an open, claimed service; resets the parsed input properties held in propdata.
	 */
	public void clearInputProperties() throws JposException
	{
		logger.info(">>> clearInputProperties()");
		if(propdata.getState()== JPOS_S_CLOSED)
        {	// Closed
            logger.error("<<< clearInputProperties() error.  authority error Service is not open.");
            throw new JposException(JPOS_E_CLOSED, "clearInputProperties() error. authority error Service is not open");
        }
		if(!propdata.getClaimed())
		{
			logger.error("<<< clearInputProperties() error. authority error(not Claimed).");
			throw new JposException(JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
		}
        
        // DataCount and the event queue are not touched here; clearInput is the method that
        // empties those.
        this.propdata.clearInputProp();
        
		logger.info("<<< clearInputProperties() Successful");
	}
	
	
	/**
	 * Only an open service is required; claim and enable are not checked here.
	 */
	public void directIO(int command, int[] data, Object object) throws JposException
	{
		logger.info(new StringBuffer().append(">>> directIO(").append(command).append(")").toString());
		if(propdata.getState()== JPOS_S_CLOSED)
        {
            logger.error(new StringBuffer().append("<<< directIO(").append(command).append(") error. Service is not open").toString());
            throw new JposException(JPOS_E_CLOSED, new StringBuffer().append("directIO(").append(command).append(")error. Service is not open").toString());
        }
		
		// Direct IO is supported?
		try
		{
		    // Only a result of exactly 1 from IsSupport counts as supported; any other value is
		    // rejected as JPOS_E_ILLEGAL.
		    if(directIO.IsSupport("XXXXXXX", command, data, object) == 1)
				directIO.directIOAction("XXXXXXX", command, data, object);
			else
			{
			    logger.error(new StringBuffer().append("<<< directIO(").append(command).append(") error. This command is not supported").toString());
			    throw new JposException(JPOS_E_ILLEGAL, new StringBuffer().append("directIO(").append(command).append(")error. This command is not supported").toString());
			}
		}catch(JposException e)
		{
		    // The not-supported exception thrown just above also lands in this catch, so that case
		    // is logged twice; data and object are passed by reference, so directIOAction may fill
		    // them for the caller.
		    logger.error(new StringBuffer().append("<<< directIO(").append(command).append(") error. ").append(e.getMessage()).toString());
		    throw e;
		}
		
		
		logger.info(new StringBuffer().append("<<< directIO(").append(command).append(") successful.").toString());
	}
	
	/**
	 * Requires open, claimed and enabled, then the capability; result is filled by the device
	 * manager.
	 */
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException
	{
	    logger.info(new StringBuffer().append(">>> compareFirmwareVersion(").append(firmwareFileName).append(")").toString());
		if(this.propdata.getState()== JPOS_S_CLOSED)
        {	// Closed
            logger.error("<<< compareFirmwareVersion() error. authority error Service is not open.");
            throw new JposException(JPOS_E_CLOSED, "compareFirmwareVersion() error. authority error Service is not open");
        }
        if(!propdata.getClaimed())
        {	// not claimed
            
            logger.error("<<< compareFirmwareVersion() error. authority error(not Claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
        }
        if(!propdata.getDeviceEnabled())
        {	// device disable
             
            logger.error(new StringBuffer().append("<<< compareFirmwareVersion(").append(firmwareFileName).append(") error. authority error(Disable).").toString());
            throw new JposException(JPOS_E_DISABLED, "authority error(Disable).");
        }
        // The capability is read live from deviceMgr, not from the cache that
        // getCapCompareFirmwareVersion keeps in propdata.
        if(!deviceMgr.getCapCompareFirmwareVersion())
        {	
            logger.error(new StringBuffer().append("<<< compareFirmwareVersion(").append(firmwareFileName).append(") error. not supported.").toString());
            throw new JposException(JPOS_E_ILLEGAL, "not supported.");
        }
        try
        {
        	deviceMgr.compareFirmwareVersion(firmwareFileName, result);
        }catch(JposException e)
        {
            logger.error(new StringBuffer().append("<<< compareFirmwareVersion(").append(firmwareFileName).append(") error. ").append(e.getMessage()).toString());
            throw e;
        }
        logger.info(new StringBuffer().append("<<< compareFirmwareVersion(").append(firmwareFileName).append(") successful.").toString());
	}
	
	/**
	 * Same precondition order as compareFirmwareVersion, gated on CapUpdateStatistics.
	 */
	public void resetStatistics(String statistics) throws JposException
	{
		logger.info(new StringBuffer().append(">>> resetStatistics(").append(statistics).append(")").toString());
		if(this.propdata.getState()== JPOS_S_CLOSED)
        {	// Closed
            logger.error("<<< resetStatistics() error. authority error Service is not open.");
            throw new JposException(JPOS_E_CLOSED, "resetStatistics() error. authority error Service is not open");
        }
        if(!propdata.getClaimed())
        {	// not claimed
            
            logger.error("<<< resetStatistics() error. authority error(not Claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
        }
        if(!propdata.getDeviceEnabled())
        {	// device disable
             
            logger.error(new StringBuffer().append("<<< resetStatistics(").append(statistics).append(") error. authority error(Disable).").toString());
            throw new JposException(JPOS_E_DISABLED, "authority error(Disable).");
        }
 		// The capability is tested last, so for example a claimed but disabled device reports
 		// JPOS_E_DISABLED even when statistics cannot be updated at all.
 		if(!deviceMgr.getCapUpdateStatistics())
        {
            logger.error(new StringBuffer().append("<<< resetStatistics(").append(statistics).append(") error. not supported.").toString());
            throw new JposException(JPOS_E_ILLEGAL, "not supported.");
        }
        try
        {
        	deviceMgr.resetStatistics(statistics);
        }catch(JposException e)
        {
            logger.error(new StringBuffer().append("<<< resetStatistics(").append(statistics).append(") error. ").append(e.getMessage()).toString());
            throw e;
        }
        logger.info(new StringBuffer().append("<<< resetStatistics(").append(statistics).append(") successful.").toString());
	}
	
	/**
	 * Same precondition order, gated on CapStatisticsReporting; the device manager fills the
	 * statistics array.
	 */
	public void retrieveStatistics(String[] statistics) throws JposException
	{
	    // The array object itself is appended, so the log shows its default reference text rather
	    // than the requested statistic names.
	    logger.info(new StringBuffer().append(">>> retrieveStatistics(").append(statistics).append(")").toString());
		if(this.propdata.getState()== JPOS_S_CLOSED)
        {	// Closed
            logger.error("<<< retrieveStatistics() error. authority error Service is not open.");
            throw new JposException(JPOS_E_CLOSED, "retrieveStatistics() error. authority error Service is not open");
        }
        if(!propdata.getClaimed())
        {	// not claimed
            
            logger.error("<<< retrieveStatistics() error. authority error(not Claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
        }
        if(!propdata.getDeviceEnabled())
        {	// device disable
             
            logger.error(new StringBuffer().append("<<< retrieveStatistics(").append(statistics).append(") error. authority error(Disable).").toString());
            throw new JposException(JPOS_E_DISABLED, "authority error(Disable).");
        }
        if(!deviceMgr.getCapStatisticsReporting())
        {
            logger.error(new StringBuffer().append("<<< retrieveStatistics(").append(statistics).append(") error. not supported.").toString());
            throw new JposException(JPOS_E_ILLEGAL, "not supported.");
        }
        try
        {
        	deviceMgr.retrieveStatistics(statistics);
        }catch(JposException e)
        {
            logger.error(new StringBuffer().append("<<< retrieveStatistics(").append(statistics).append(") error. ").append(e.getMessage()).toString());
            throw e;
        }
        logger.info(new StringBuffer().append("<<< retrieveStatistics(").append(statistics).append(") successful.").toString());
	}
	
	/**
	 * Same precondition order, gated on CapUpdateFirmware.
	 */
	public void updateFirmware(String firmwareFileName) throws JposException
	{
	    logger.info(new StringBuffer().append(">>> updateFirmware(").append(firmwareFileName).append(")").toString());
		if(this.propdata.getState()== JPOS_S_CLOSED)
        {	// Closed
            logger.error("<<< updateFirmware() error. authority error Service is not open.");
            throw new JposException(JPOS_E_CLOSED, "updateFirmware() error. authority error Service is not open");
        }
        if(!propdata.getClaimed())
        {	// not claimed
            
            logger.error("<<< updateFirmware() error. authority error(not Claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
        }
        if(!propdata.getDeviceEnabled())
        {	// device disable
             
            logger.error(new StringBuffer().append("<<< updateFirmware(").append(firmwareFileName).append(") error. authority error(Disable).").toString());
            throw new JposException(JPOS_E_DISABLED, "authority error(Disable).");
        }
        if(!deviceMgr.getCapUpdateFirmware())
        {
            logger.error(new StringBuffer().append("<<< updateFirmware(").append(firmwareFileName).append(") error. not supported.").toString());
            throw new JposException(JPOS_E_ILLEGAL, "not supported.");
        }
        try
        {
        	// The file name is passed through without any check here; a null or unreadable name is
        	// left to deviceMgr to reject.
        	deviceMgr.updateFirmware(firmwareFileName); 
	    }catch(JposException e)
        {
            logger.error(new StringBuffer().append("<<< updateFirmware(").append(firmwareFileName).append(") error. ").append(e.getMessage()).toString());
            throw e;
        }
        logger.info(new StringBuffer().append("<<< updateFirmware(").append(firmwareFileName).append(") successful.").toString());
		
	}
	
	/**
	 * Same precondition order, gated on CapUpdateStatistics.
	 */
	public void updateStatistics(String statistics) throws JposException
	{
	    logger.info(new StringBuffer().append(">>> updateStatistics(").append(statistics).append(")").toString());
		if(this.propdata.getState()== JPOS_S_CLOSED)
        {	// Closed
            logger.error("<<< updateStatistics() error. authority error Service is not open.");
            throw new JposException(JPOS_E_CLOSED, "updateStatistics() error. authority error Service is not open");
        }
        if(!propdata.getClaimed())
        {	// not claimed
            
            logger.error("<<< updateStatistics() error. authority error(not Claimed).");
            throw new JposException(JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
        }
        if(!propdata.getDeviceEnabled())
        {	// device disable
             
            logger.error(new StringBuffer().append("<<< updateStatistics(").append(statistics).append(") error. authority error(Disable).").toString());
            throw new JposException(JPOS_E_DISABLED, "authority error(Disable).");
        }
        // Same capability as resetStatistics; both rely on CapUpdateStatistics.
        if(!deviceMgr.getCapUpdateStatistics())
        {
            logger.error(new StringBuffer().append("<<< updateStatistics(").append(statistics).append(") error. not supported.").toString());
            throw new JposException(JPOS_E_ILLEGAL, "not supported.");
        }
        try
        {
        	deviceMgr.updateStatistics(statistics); 
	    }catch(JposException e)
        {
            logger.error(new StringBuffer().append("<<< updateStatistics(").append(statistics).append(") error. ").append(e.getMessage()).toString());
            throw e;
        }
        logger.info(new StringBuffer().append("<<< updateStatistics(").append(statistics).append(") successful.").toString());
	}
	
	/**
	 * Once the service is open and claimed, this always throws JPOS_E_ILLEGAL; the enabled check
	 * only logs.
	 */
	public void writeTracks(byte[][] tracksData, int timeout) throws JposException
	{
	    logger.info(">>> writeTracks()");
		if(this.propdata.getState()== JPOS_S_CLOSED)
		{	// Closed
			// The closed case throws without writing an error log line, unlike the other checks in
			// this method.
			throw new JposException(JPOS_E_CLOSED, "<<< writeTracks() error. authority error Service is not open");
		}
		if(!propdata.getClaimed())
		{	// not claimed	
			logger.error("<<< writeTracks() error. authority error(not Claimed).");
			throw new JposException(JPOS_E_NOTCLAIMED, "authority error(not Claimed).");
		}
		if(!propdata.getDeviceEnabled())
		{
			logger.error("<<< writeTracks() error. not supported.");
		}
		// writing tracks is never supported
		throw new JposException(JPOS_E_ILLEGAL, "not supported.");
	}
	
	/*******************************************************/
	/* private method                                      */
	/*******************************************************/
	
	private void createClass(String productName, EventCallbacks callbacks) throws JposException
	{
		logger.info(">>> MSRService.createClass()");
		// loadingName is empty until the try block starts, so it names a step only for failures
		// inside that block.
		String loadingName = "";
		
		// MSRDiscernment is obtained first because every factory below takes it as its key, and it
		// is held in a field so deleteClass can release it even if a later step fails.
		MSRDiscernment = MSRServiceDiscernment.getInstance(productName, callbacks);
		
		// Read from the same entry that open already read productName from, so entry is known to
		// be non-null at this point.
		String modelName = (String)entry.getPropertyValue("modelName");
		
		// modelName must be one of the listed models; a null value is rejected the same way.
		if((modelName == null) || !checkModelName(modelName))
        {
			logger.error(new StringBuffer().append("modelname=\"").append(String.valueOf(modelName)).append("\"").append(" is not exist error.").toString());
            throw new JposException(JPOS_E_NOEXIST,"modelName is not exist error.");
        }
		
		// The model is recorded on MSRDiscernment before propdata and the other objects are
		// created from it.
		MSRDiscernment.setModelName(modelName);
		
		
		// propdata, setting and eventMgr are made before the entry settings are read, and outside
		// the try below, so their failures are not labelled by loadingName.
		propdata = MSRPropData.getInstance(MSRDiscernment);
		// primitive resets propdata right after creation; close calls it again just before
		// deleteClass.
		propdata.primitive();

		setting = MSRSettingFactory.getInstance(MSRDiscernment);
        
		// eventMgr starts with a null listener; the real listener is attached after the listener
		// factory succeeds further down.
		eventMgr = MSREventManagerFactory.getInstance(MSRDiscernment,null);
		
		// Settings are read from the entry before the listener, device manager and other factories
		// are created.
		setting.setEntry(entry);
		// retrieveSettingAll runs only after setEntry; a JposException from it propagates to open,
		// which then calls deleteClass.
		setting.retrieveSettingAll();
		
		try
		{
		    // loadingName records the step in progress, so the failure message names the class
		    // that could not be loaded.
		    loadingName = "EventManager class";
			// Each factory call is preceded by its label, so for example a failure in the device
			// manager factory yields "Load DeviceManager class failure."; the listener step
			// carries the label EventManager class.
			eventListener = MSREventListenerFactory.getInstance(MSRDiscernment);
			
			loadingName = "CheckHealth class";
			chkHealth = MSRCheckHealthFactory.getInstance(MSRDiscernment);
			
			loadingName = "DeviceManager class";
			deviceMgr = MSRDeviceFactory.getInstance(MSRDiscernment);

			loadingName = "DirectIO class";
			directIO = MSRDirectIOFactory.getInstance(MSRDiscernment);
			
		} catch(Exception e)
		{
		    // Only the step label survives; the original exception is not chained into the new
		    // JposException, and the failure is logged at info level.
		    logger.info(new StringBuffer().append("<<< MSRService.createClass() Load ").append(loadingName).append(" failure.").toString());
		    throw new JposException(JPOS_E_ILLEGAL, new StringBuffer().append("Load ").append(loadingName).append(" failure.").toString());
		}
		/* set listener to event manager */
		eventMgr.setEventListener(eventListener);
		
		/* create event thread */
		eventThread = MSREventThreadFactory.getInstance(MSRDiscernment,eventListener);

		
		// eventThread is built last with the same listener given to eventMgr; claim sets that
		// listener on the thread again before calling beginThread.
		logger.info("<<< MSRService.createClass()");
		return ;
	}
	
	/**
	 * Each member is deleted only if it was created, so this can run after createClass stopped
	 * partway, or more than once.
	 */
	private void deleteClass()
	{
		if(eventThread!=null)
		{
			// Deletion runs in exact reverse of creation in createClass: event thread, direct IO,
			// device manager, health checker, listener, event manager, setting, propdata and
			// finally MSRDiscernment.
			MSREventThreadFactory.deleteInstance(MSRDiscernment);
			eventThread = null;
		}
	    
		if(directIO != null)
		{	
			MSRDirectIOFactory.deleteInstance(MSRDiscernment);
			directIO = null;
		}
		
		if(deviceMgr != null)
		{	
			MSRDeviceFactory.deleteInstance(MSRDiscernment);
			deviceMgr = null;
		}
		
		if(chkHealth != null)
		{	
			MSRCheckHealthFactory.deleteInstance(MSRDiscernment);
			chkHealth = null;
		}
	    
		if(eventListener != null)
		{	
			MSREventListenerFactory.deleteInstance(MSRDiscernment);
			eventListener = null;
		}
		
		// eventMgr is only dropped, with no factory deleteInstance call.
		eventMgr = null;
		
		if(setting!=null)
		{
			MSRSettingFactory.deleteInstance(MSRDiscernment);
			setting = null;
		}
		
		if(propdata != null)
		{	
			MSRPropData.deleteInstance(MSRDiscernment);
			propdata = null;
		}
		
		// MSRDiscernment is removed last because every factory deleteInstance above takes it as
		// the key.
		if(MSRDiscernment!=null)
		{
			// The discernment is removed by its own physical name and callbacks rather than by the
			// arguments open received.
			MSRServiceDiscernment.deleteInstance(MSRDiscernment.getPhysicalName(), MSRDiscernment.getEventCallbacks());
			MSRDiscernment = null;
		}
		return ;
	}
	
	
	
	
	/**
	 * deviceName must not be null; equals is called on it directly.
	 */
	private boolean checkDeviceName(String deviceName)
	{
		// Matching is exact and case-sensitive; any other productName makes open throw
		// JPOS_E_NOEXIST, which open then wraps as JPOS_E_FAILURE.
		if(deviceName.equals("TECMSR"))
			return true;
		else if(deviceName.equals("TECMSR_EX"))
			return true;
		else
			return false;
	}
	
	private boolean checkModelName(String modelName)
	{
		// Exact, case-sensitive comparison against a fixed list of seven model strings; an x
		// inside a listed name is matched literally, not as a pattern, and any other value makes
		// createClass throw JPOS_E_NOEXIST.
		if(modelName.equals("MCRST-A10-4x"))
	    	return true;
		else if(modelName.equals("MCRST-A10-5x"))
	    	return true;
		else if(modelName.equals("MSRTFTST-76"))
	    	return true;
		else if(modelName.equals("MSRPKBST-5x"))
	    	return true;
		else if(modelName.equals("MSRLKBST-65"))
	    	return true;
		else if(modelName.equals("MSRPKBST-52"))
	    	return true;
		else if(modelName.equals("MCR-HB10"))
	    	return true;
		else
			return false;
	}
	
	/**
	 * Set by setJposEntry and read by open and createClass; close does not clear it, so a later
	 * open reuses the same entry.
	 */
	protected JposEntry			entry = null;
	
	/**
	 * Key passed to every factory below; null before createClass and again after deleteClass.
	 */
	protected MSRServiceDiscernment MSRDiscernment = null;
	/**
	 * Holds every property value; null before open and after close, and nearly every public method
	 * reads it first.
	 */
	protected MSRPropData	propdata = null;
	/**
	 * Loads configuration from entry during createClass and is not used again in this class until
	 * deleteClass removes it.
	 */
	protected ISetting					setting = null;
	/**
	 * Given to eventMgr and eventThread in createClass, set again on the thread by claim and on
	 * eventMgr by an interactive checkHealth.
	 */
	protected IJavaPOSEventListener		eventListener = null;
	/**
	 * Its queue is cleared by clearInput and release, and deleteClass drops the reference without
	 * a factory delete.
	 */
	protected JavaPOSEventManager		eventMgr = null;					
	/**
	 * Started by claim, suspended and resumed around the interactive health check, and terminated
	 * by release.
	 */
	protected JavaPOSEventThread		eventThread = null;
	/**
	 * Runs the internal, external and interactive checks that checkHealth dispatches to after its
	 * precondition checks.
	 */
	protected ICheckHealth				chkHealth = null;
	/**
	 * Asked by directIO whether a command is supported before it is run.
	 */
	protected IDirectIO					directIO = null;
	/**
	 * Every hardware call goes through this object, and the capability getters read their values
	 * from it.
	 */
	protected IMSRDeviceManager			deviceMgr = null;
	protected EventCallbacks			eventCallbacks = null;
	
	/**
	 * Static, so the mutex and claim flag are shared by every service instance in the JVM.
	 */
	private static Object				mutex = null;
	/**
	 * Set under the mutex in claim, cleared under the mutex in release or when claim fails to open
	 * the device.
	 */
	private static boolean				DeviceClaimed = false;
	/**
	 * True only while the current claim pass took the flag.
	 */
	private boolean						OnProcess = false;
	/**
	 * Per instance; true only after open has finished.
	 */
	private boolean 					ServiceOpened = false;
	
	
}
