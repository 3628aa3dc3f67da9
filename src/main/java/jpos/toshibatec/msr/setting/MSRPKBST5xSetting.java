/*
 * Holds the model name and device bus for the MSRPKBST-5x reader family, filled from a JposEntry
 * that setEntry must supply first. retrieveSettingAll reads modelName and then deviceBus.
 * retrieveSetting stores each value after replacing a missing or rejected one with a fixed
 * default. getSetting and setSetting read and overwrite the same two fields by name.
 */
package jpos.toshibatec.msr.setting;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.toshibatec.msr.services.MSRServiceConst;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MSRPKBST5xSetting implements ISetting ,MSRServiceConst {
	private static Log logger = LogFactory.getLog(MSRPKBST5xSetting.class);

	protected JposEntry entry = null;//JavaPOSの設定エントリ

	// Field Setting
	protected String deviceName;
	
	// Setting Items
	protected String modelName;
	protected String DeviceBus;
	protected String COMPortID;
	protected String Baudrate;
	protected String StartBit;
	protected String StopBit;
	protected String DataBit;
	protected String ParityBit;
	protected String FlowControl;
	
	public void setEntry(JposEntry e) {
		// Must come before any retrieve call, because those dereference entry and a null entry
		// throws NullPointerException.
		this.entry = e;
	}
    
   public void checkSettingAll() throws JposException{
	   
	}
    
   public void checkSetting(String name) throws JposException{
	   
   }
    
   public void retrieveSettingAll() throws JposException{
	   // Reads the two keys in order; an exception while reading modelName stops the deviceBus
	   // read.
	   try {
		   retrieveSetting("modelName");
		   retrieveSetting("deviceBus");   
	     
	   }catch (JposException e) {
	    	 throw e;
	   }
   }
   
   public void retrieveSetting(String name) throws JposException{
	   // Names other than modelName and deviceBus do nothing here, and a null name throws
	   // NullPointerException.
	   if(name.equals("modelName")) { // MODEL_NAME
		   
	    	logger.debug("retrieveSetting : MODEL_NAME");
			// The property must be a String or null; any other type throws ClassCastException at
			// this cast.
			String io_modelName = (String)entry.getPropertyValue(name);
			logger.debug("" + name  + ":" + io_modelName);
			if(io_modelName!=null ){
	    		// Two names pass checkModelName: "MSRLKBST-65" is stored as is, while
	    		// "MSRPKBST-52" or a lowercase spelling is replaced by "MSRPKBST-5x".
	    		if(!checkModelName(io_modelName)){
	    			logger.debug("Model Name = MSRPKBST-5x" );
	    			io_modelName = "MSRPKBST-5x" ;
	    		}
	    	}else{
	    		logger.debug("Model Name = MSRPKBST-5x" );
	    		 io_modelName = "MSRPKBST-5x" ; //Default
	    	}
	    	logger.debug("setModelName:" +  io_modelName );
	    	setModelName(io_modelName);
	    }
    	if(name.equals("deviceBus")) { // DEVICE_BUS
    		logger.debug("retrieveSetting : DEVICE_BUS");
    		String io_device_bus = (String)entry.getPropertyValue(name);
			logger.debug("DeviceBus:"+ io_device_bus);
    		if(io_device_bus!=null ){
    			// checkDeviceBus accepts only "PS2", exact case. Any other value, including a
    			// missing one, is stored as "PS2".
    			if(!checkDeviceBus(io_device_bus)){
    				 io_device_bus = "PS2"; //Default
    			}
    		}else{
     			 io_device_bus = "PS2"; //Default
    		}
    		setDeviceBus( io_device_bus );
    	}
    	
    	
   }
    
    public String getSetting(String name){
    	// Only modelName and deviceBus are answered. Any other name returns "", and a field not
    	// yet retrieved or set returns null.
    	if(name.equals("modelName" )) {
    		 return getModelName();
    	}else if(name.equals("deviceBus" ) ) {
    		return getDeviceBus();
    	}else{
    		return "";
    	}
    }
    
    public void  setSetting(String name, String value) throws JposException{
    	// Stores the value unchecked, so setSetting("deviceBus", "USB") keeps USB even though
    	// retrieveSetting would have replaced it with PS2. Other names are ignored.
    	if(name.equals("modelName" )) {
    		setModelName(value);
    	}
    	if(name.equals("deviceBus")) {
    		setDeviceBus(value);
    	}
    	
    }
    
    public void settingAction( int action, Object param ) throws JposException {
    	
    }
    
    //Model Name Check(MSRPKBST-5x/ MSRLKBST-65)
    private boolean checkModelName(String modelName){
    	// Exact, case-sensitive match against the two accepted names.
    	if(modelName.equals("MSRPKBST-5x") || modelName.equals("MSRLKBST-65"))
    		return true;
    	
    	return false;
    }
    //Set & Get Field of Model Name
    private String getModelName() {
		return modelName;
	}
	private void setModelName(String modelName) {
		this.modelName = modelName;
	}

	//Device bus  (PS2 only)
	private boolean checkDeviceBus(String deviceBus){
		if(deviceBus.equals("PS2"))
			return true;
		else
			return false;
    }
	private String getDeviceBus() {
		return DeviceBus;
	}
	private void setDeviceBus(String deviceBus) {
		DeviceBus = deviceBus;
	}
}
