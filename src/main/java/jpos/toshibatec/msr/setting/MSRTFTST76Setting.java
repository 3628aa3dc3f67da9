/*
 * Holds the serial-line configuration for one reader, loaded from a JavaPOS configuration entry
 * and read or changed by setting name. setEntry must come first; retrieveSetting then reads the
 * property of that name, checks it, and stores either it or a fixed default, and
 * retrieveSettingAll does this for nine names. getSetting and setSetting map the same nine names
 * to the fields, and setSetting stores values without any check. Names are matched exactly and
 * case-sensitively; an unknown name is ignored on retrieve and set and yields an empty string on
 * get.
 */
package jpos.toshibatec.msr.setting;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.toshibatec.msr.services.MSRServiceConst;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serial-line settings for the MSRTFTST-76 reader. Every value is kept as a String exactly as
 * stored, and each field stays null until it is retrieved or set.
 */
public class MSRTFTST76Setting implements ISetting ,MSRServiceConst {
	private static Log logger = LogFactory.getLog(MSRTFTST76Setting.class);

	/**
	 * Must be set before retrieveSetting, which reads from it for every recognised name.
	 */
	protected JposEntry entry = null;//JavaPOSの設定エントリ

	// Field Setting
	protected String deviceName;
	
	// Setting Items
	protected String modelName;
	/**
	 * Entry keys differ from these field names: COMPortID is stored under portName, and the bit
	 * fields under startBits, stopBits, dataBits and parityBit.
	 */
	protected String DeviceBus;
	protected String COMPortID;
	protected String Baudrate;
	protected String StartBit;
	protected String StopBit;
	protected String DataBit;
	protected String ParityBit;
	protected String FlowControl;
	
	public void setEntry(JposEntry e) {
		this.entry = e;
	}
    
   public void checkSettingAll() throws JposException{
	   
	}
    
   public void checkSetting(String name) throws JposException{
	   
   }
    
   public void retrieveSettingAll() throws JposException{
	   try {
		   // The calls are independent, so order only decides which settings are already stored
		   // when one throws; that exception stops the rest and is passed on unchanged.
		   retrieveSetting("modelName");
		   retrieveSetting("deviceBus");   
		   retrieveSetting("portName" );
		   retrieveSetting("baudrate") ;
		   retrieveSetting("dataBits" );
		   retrieveSetting("startBits") ;
		   retrieveSetting("stopBits" );
		   retrieveSetting("parityBit") ;
		   retrieveSetting("flowControl" );
	     
	   }catch (JposException e) {
	    	 throw e;
	   }
   }
   
   public void retrieveSetting(String name) throws JposException{
	   // Each block below handles one name, so an unknown name stores nothing; a null name throws
	   // NullPointerException from equals.
	   if(name.equals("modelName")) { // MODEL_NAME
		   
	    	logger.debug("retrieveSetting : MODEL_NAME");
			// The cast means a property value that is not a String throws ClassCastException
			// instead of falling back to the default.
			String io_modelName = (String)entry.getPropertyValue(name);
			logger.debug("" + name  + ":" + io_modelName);
			// checkModelName accepts both "MSRTFTST-76" and "MCRST-A10-4x", so a configured
			// "MCRST-A10-4x" is kept as is.
			if(io_modelName!=null ){
	    		// Only the exact model string passes. Any other value, and a missing one, becomes
	    		// the default model.
	    		if(!checkModelName(io_modelName)){
	    			logger.debug("Model Name = MSRTFTST-76" );
	    			io_modelName = "MSRTFTST-76" ;
	    		}
	    	}else{
	    		logger.debug("Model Name = MSRTFTST-76" );
	    		 io_modelName = "MSRTFTST-76" ; //Default
	    	}
	    	logger.debug("setModelName:" +  io_modelName );
	    	setModelName(io_modelName);
	    }
    	if(name.equals("deviceBus")) { // DEVICE_BUS
    		logger.debug("retrieveSetting : DEVICE_BUS");
    		String io_device_bus = (String)entry.getPropertyValue(name);
			logger.debug("DeviceBus:"+ io_device_bus);
    		// checkDeviceBus accepts every value, so any present bus is stored unchanged and only
    		// a missing one becomes RS232.
    		if(io_device_bus!=null ){
    			if(!checkDeviceBus(io_device_bus)){
    				 io_device_bus = "RS232"; //Default
    			}
    		}else{
     			 io_device_bus = "RS232"; //Default
    		}
    		setDeviceBus( io_device_bus );
    	}
    	
    	if(name.equals( "portName")) { // COM_PORT ID
    		logger.debug("retrieveSetting : COMPORT_ID");
    		String io_comport =(String)entry.getPropertyValue(name);
			logger.debug("COM ID:"+ io_comport );
    		// Any present port name is kept as written; only a missing property becomes COM1.
    		if(io_comport !=null){
		    		if(!checkCOMPortID(io_comport )){
	    				io_comport  = "COM1" ; //Default
		    		
		    		}
    		
    		}else{
   				io_comport  = "COM1" ; //Default
    			
    		}
    		setCOMPortID(io_comport );
    	}
    	
    	if(name.equals( "baudrate" )) { // BAUD RATE
    		logger.debug("retrieveSetting : BAUD_RATE");
    		String io_baudrate =(String)entry.getPropertyValue(name);
			logger.debug("BaudRate:"+ io_baudrate );
    		// The value is not parsed as a number, so "abc" would be stored unchanged; only a
    		// missing property becomes 9600.
    		if(io_baudrate !=null){
		    		if(!checkBaudrate(io_baudrate )){
		    			io_baudrate  = "9600" ; //Default
					}
    		
    		}else{
	    			io_baudrate  = "9600"; //Default
    			
    		}
    		setBaudrate(io_baudrate  );
    	}
    	
    	
    	if(name.equals( "dataBits" )) { // DATA BIT
    		logger.debug("retrieveSetting : DATA_BIT");
    		String io_data_bit =(String)entry.getPropertyValue(name);
			logger.debug("DataBit:"+  io_data_bit );
    		// Any present data-bit value is kept; only a missing one becomes 8.
    		if(io_data_bit !=null){
		    		if(!checkDataBit(io_data_bit )){
		    			io_data_bit  = "8" ; //Default
		    		
		    		}
    		
    		}else{
		    			io_data_bit  = "8" ; //Default
    			
    		}
    		
    		setDataBit(io_data_bit  );
    	}
    	
    	if(name.equals( "startBits" ) ) { // Start BIT (Default = 1)
    		logger.debug("retrieveSetting : START_BIT");
    		String io_start_bit =(String) entry.getPropertyValue(name);
			logger.debug("StartBit:"+ io_start_bit  );
    		// Any present start-bit value is kept; only a missing one becomes 1.
    		if(io_start_bit !=null){
	    			if(!checkStartBit(io_start_bit )){
	    					io_start_bit  = "1"; //Default
	    			}
    		
    		}else{
   					io_start_bit  = "1"; //Default
    			
    		}
    		setStartBit(io_start_bit );
    	}
    	
    	if(name.equals( "stopBits" ) ) { // Stop BIT (Default = 1)
    		logger.debug("retrieveSetting : STOP_BIT");
    		String io_stop_bit =(String) entry.getPropertyValue(name);
			logger.debug("StopBit:"+   io_stop_bit  );
    		// Only "1", "1.5" and "2" pass as exact strings, so "1.0" or " 2" is replaced by "1".
    		if(io_stop_bit !=null){
	    			if(!checkStopBit(io_stop_bit )){
	    				io_stop_bit  = "1"; //Default
	    			}
    		
    		}else{
    				io_stop_bit  = "1"; //Default
    			
    		}
    		setStopBit(io_stop_bit );
    	}
    	
    	if(name.equals( "parityBit" ) ) { // Parity BIT (Default = NONE)
    		logger.debug("retrieveSetting : PARITY_BIT");
    		String io_parity_bit =(String) entry.getPropertyValue(name);
			logger.debug("ParityBit:"+  io_parity_bit  );
    		// Accepted values are EVEN, ODD, NONE, MARK and SPACE.
    		if(io_parity_bit !=null){
	    			// Requires an exact uppercase match, so "none" is replaced by "NONE".
	    			if(!checkParityBit(io_parity_bit )){
	    				 io_parity_bit  = "NONE" ; //Default
	    			}
    		
    		}else{
	    			 io_parity_bit  = "NONE" ; //Default
    			
    		}
    		setParityBit(io_parity_bit  );
    	}
    	
    	if(name.equals( "flowControl"  ) ) { // Flow Control
    		logger.debug("retrieveSetting : FLOW_CONTROL");
    		String io_control =(String) entry.getPropertyValue(name);
			logger.debug("FlowControl:"+  io_control  );
    		// Any present flow-control value is kept; only a missing one becomes NONE.
    		if(io_control !=null){
	    			if(!checkFlowControl(io_control )){
	    				io_control  = "NONE" ; //Default
	    			}
    		
    		}else{
    				io_control  = "NONE" ; //Default
    			
    		}
    		setFlowControl(io_control  );
    	}
   }
    
    /**
     * Returns the stored field directly; an unknown name gives an empty string rather than null,
     * and a null name throws NullPointerException.
     */
    public String getSetting(String name){
    	if(name.equals("modelName" )) {
    		 return getModelName();
    	}else if(name.equals("deviceBus" ) ) {
    		return getDeviceBus();
    	}else if(name.equals("portName")) {
    		return getCOMPortID();
    	}else if(name.equals("baudrate")) {
    		return getBaudrate();
    	}else if(name.equals("startBits")) {
    		return getStartBit();
    	}else if(name.equals("stopBits")) {
    		return getStopBit();
    	}else if(name.equals("dataBits")) {
    		return getDataBit();
    	}else if(name.equals("parityBit")) {
    		return getParityBit();
    	}else if(name.equals("flowControl")) {
    		return getFlowControl();
    	}else{
    		return "";
    	}
    }
    
    /**
     * Stores the value with no check and no default, unlike retrieveSetting, so null or "3" for
     * stopBits is kept; the names are distinct, so at most one field changes.
     */
    public void  setSetting(String name, String value) throws JposException{
    	if(name.equals("modelName" )) {
    		setModelName(value);
    	}
    	if(name.equals("deviceBus")) {
    		setDeviceBus(value);
    	}
    	if(name.equals("portName")) {
    		setCOMPortID(value);
    	}
    	if(name.equals("baudrate")) {
    		setBaudrate(value);
    	}
    	if(name.equals("startBits")) {
    		setStartBit(value);
    	}
    	if(name.equals("stopBits")) {
    		setStopBit(value);
    	}
    	if(name.equals("dataBits")) {
    		setDataBit(value);
    	}
    	if(name.equals("parityBit")) {
    		setParityBit(value);
    	}
    	if(name.equals("flowControl")) {
    		setFlowControl(value);
    	}
    }
    
    public void settingAction( int action, Object param ) throws JposException {
    	
    }
    
    //Model Name Check(MCRST-A10-5x/ MCRST-A10-4x)
    private boolean checkModelName(String modelName){
    	// Case-sensitive exact match against two strings, so "msrtftst-76" returns false.
    	if(modelName.equals("MSRTFTST-76"))
    		return true;
        if(modelName.equals("MCRST-A10-4x"))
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

	//Device bus
	private boolean checkDeviceBus(String deviceBus){
    	return true;
    }
	private String getDeviceBus() {
		return DeviceBus;
	}
	private void setDeviceBus(String deviceBus) {
		DeviceBus = deviceBus;
	}
    
	//COM Port ID
	private boolean checkCOMPortID(String comport){
    	return true;
    }
	private String getCOMPortID() {
		return COMPortID;
	}
	private void setCOMPortID(String COMPortID) {
		this.COMPortID = COMPortID;
	}
   
	//Baud Rate  (Default : 9600)
	private boolean checkBaudrate(String baudrate) {
		return true;
	}
	private String getBaudrate() {
		return Baudrate;
	}
	private void setBaudrate(String baudrate) {
		Baudrate = baudrate;
	}
	
	//Data Bit  (Default : 8 bit)
	private boolean checkDataBit( String dataBit){
		return true;
	}
	private String getDataBit() {
		return DataBit;
	}
	private void setDataBit(String dataBit) {
		DataBit = dataBit;
	}
	
	//Start Bit  (Default : 1Bit)
	private boolean checkStartBit (String startBit){
		return true;
	}
	private String getStartBit() {
		return StartBit;
	}
	private void setStartBit(String startBit) {
		StartBit = startBit;
	}
	
	//Stop Bit  (Default : 1Bit)
	private boolean checkStopBit(String stopBit){
		// Compared as strings, so one and a half stop bits must be written exactly as "1.5".
		if(stopBit.equals("1"))
			return true;
		if(stopBit.equals("1.5"))
			return true;
		if(stopBit.equals("2"))
			return true;
		
		return false;
	}
	private String getStopBit() {
		return StopBit;
	}
	private void setStopBit(String stopBit) {
		StopBit = stopBit;
	}

	//Parity Bit  (Default : NONE )
	private boolean checkParityBit(String parityBit){ 
		if(parityBit.equals("EVEN"))
			return true;
		if(parityBit.equals("ODD"))
			return true;
		if(parityBit.equals("NONE"))
			return true;
		if(parityBit.equals("MARK"))
			return true;
		if(parityBit.equals("SPACE"))
			return true;
		return false;
	}
	private String getParityBit() {
		return ParityBit;
	}
	private void setParityBit(String parityBit) {
		ParityBit = parityBit;
	}
	//Flow Control  (Default : NONE)
	private boolean checkFlowControl(String flowControl){ 
		return true;
	}
	private String getFlowControl() {
		return FlowControl;
	}
	private void setFlowControl(String flowControl) {
		FlowControl = flowControl;
	}
	

}
