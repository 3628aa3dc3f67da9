/*
 * Keeps one CashDrawerServiceDiscernment instance per EventCallbacks object, in two static
 * registries, one for each accepted device name. getInstance looks up the registry for the given
 * name and returns the existing instance for those callbacks, or creates and registers one.
 * deleteInstance drops that registration, so a later getInstance with the same callbacks builds a
 * fresh object. checkDeviceName tests a name against the same two names without touching the
 * registries, and byteToHexStringList is a standalone formatter for byte arrays.
 */
package jpos.toshibatec.posprinter.services;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>種類を判別するクラス<br>
 * <BR>
 * </p>
 */
public class CashDrawerServiceDiscernment implements IDiscernment, CashDrawerServiceConst {

    //################################################################################################
    //# Member fields
    //################################################################################################
    // インスタンス固有のリスト(EventCallbacksを識別キーとする)
    static List InstancesQue = null;
    /**
     * Raw lists of DataBox entries, each pairing a caller's EventCallbacks with the instance made
     * for it. They are static, so every caller of this class shares them, and each stays null
     * until the first getInstance for its name.
     */
    static List InstancesQueEx = null;
    
    //論理デバイス名
    private java.lang.String physicalName = "";
    
    //コールバック
    private jpos.services.EventCallbacks eventCallbacks = null;
    
    //################################################################################################
    //# Methods
    //################################################################################################
    // constructor
    private CashDrawerServiceDiscernment(){}
    
    // インスタンスの生成、取得
    public static CashDrawerServiceDiscernment getInstance(java.lang.String physicalName, jpos.services.EventCallbacks eventCallbacks){
        // Repeated calls with the same callbacks and name return the same object, while the Ex
        // name always yields an object separate from the plain one. A null name throws
        // NullPointerException at the first equals call.
        CashDrawerServiceDiscernment obj = null;
        
        //CashDrawer
        if(physicalName.equals(DEVICE_NAME_TECCASHDRAWER)){
            // Creating the list skips the search, which could find nothing in an empty list
            // anyway.
            if(InstancesQue == null){
            	InstancesQue = new ArrayList();
            }else{
    	        DataBox ds;
    	        int ix =0;
    	        for(ix = 0; ix < InstancesQue.size(); ix++){
    	        	ds = (DataBox)InstancesQue.get(ix);
    	        	// Matching is by reference, not equals, so two distinct but equal callbacks
    	        	// objects get separate instances; a null callbacks matches an entry stored
    	        	// with null.
    	        	if(eventCallbacks == ds.getEventCallbacks()){
    		        	obj = (CashDrawerServiceDiscernment)ds.getTargetClass();
    		        	break;        		
    	        	}
    	        }
            }
    
            // The new object's own name and callbacks fields are not filled here; they keep their
            // initial values until the setters are called.
            if(obj == null){
                obj = new CashDrawerServiceDiscernment();
                DataBox ds = new DataBox(physicalName, eventCallbacks, obj);
                InstancesQue.add(ds);
                obj = (CashDrawerServiceDiscernment)ds.getTargetClass();
            }
            return obj;
        }
        //ExCashDrawer //Partner logicalname
        if(physicalName.equals(DEVICE_NAME_TECCASHDRAWER_EX)){
            // This is the same lookup-or-create as above, run against the separate Ex registry.
            if(InstancesQueEx == null){
            	InstancesQueEx = new ArrayList();
            }else{
    	        DataBox ds;
    	        int ix =0;
    	        for(ix = 0; ix < InstancesQueEx.size(); ix++){
    	        	ds = (DataBox)InstancesQueEx.get(ix);
    	        	if(eventCallbacks == ds.getEventCallbacks()){
    		        	obj = (CashDrawerServiceDiscernment)ds.getTargetClass();
    		        	break;        		
    	        	}
    	        }
            }
            
            if(obj == null){
                obj = new CashDrawerServiceDiscernment();
                DataBox ds = new DataBox(physicalName, eventCallbacks, obj);
                InstancesQueEx.add(ds);
                obj = (CashDrawerServiceDiscernment)ds.getTargetClass();
            }
            return obj;
        }

        // Reached only when the name matches neither device name; the exception carries no
        // message.
        throw new IllegalArgumentException();
    }
    
    // インスタンスの削除
    public static void deleteInstance(java.lang.String physicalName, jpos.services.EventCallbacks eventCallbacks){
        //CashDrawer
        if(physicalName.equals(DEVICE_NAME_TECCASHDRAWER)){
            // Nothing has been registered for this name yet, so there is nothing to remove.
            if(InstancesQue == null){
        		return;
            }
            
   	        DataBox ds;
   	        int ix =0;
   	        for(ix = 0; ix < InstancesQue.size(); ix++){
   	        	ds = (DataBox)InstancesQue.get(ix);
   	        	if(eventCallbacks == ds.getEventCallbacks()){
   	        		// Removes the first entry holding the same callbacks object and stops.
   	        		// getInstance adds an entry only when no match exists, so it never creates a
   	        		// second one for the same callbacks. With no match the loop ends and the call
   	        		// has no effect.
   	        		InstancesQue.remove(ix);
    	        	return;        		
   	        	}
   	        }
        }
        //ExCashDrawer(Partner logicalname)
        else if(physicalName.equals(DEVICE_NAME_TECCASHDRAWER_EX)){
            if(InstancesQueEx == null){
        		return;
            }
            
   	        DataBox ds;
   	        int ix =0;
   	        for(ix = 0; ix < InstancesQueEx.size(); ix++){
   	        	ds = (DataBox)InstancesQueEx.get(ix);
   	        	if(eventCallbacks == ds.getEventCallbacks()){
   	        		InstancesQueEx.remove(ix);
    	        	return;        		
   	        	}
   	        }
        }else{
            // A known name with no match returns quietly, but an unknown name throws here.
            throw new IllegalArgumentException();
        }

    }
        
    // getter and setter methods
    public java.lang.String getLogicalName(){
        return this.physicalName;
    }
    /**
     * The value goes into the field named physicalName, the same field getLogicalName returns.
     */
    public void setLogicalName(java.lang.String physicalName){
        this.physicalName = physicalName;
    }
    
    public jpos.services.EventCallbacks getEventCallbacks(){
        return this.eventCallbacks;
    }
    public void setEventCallbaks(jpos.services.EventCallbacks eventCallbacks)
	{
		this.eventCallbacks = eventCallbacks;
	}
	
	// デバイス名のチェック
	public static boolean checkDeviceName(String physicalName){
		//CashDrawer
		if(physicalName.equals(DEVICE_NAME_TECCASHDRAWER)){
			// Accepts exactly the two names getInstance handles, so a true result means
			// getInstance will not throw IllegalArgumentException for that name.
			return true;
		}
        else if(physicalName.equals(DEVICE_NAME_TECCASHDRAWER_EX)){	//ExCashDrawer(Partner logicalname)
            return true;
        }else{
			return false;
        }
	}
	
    /**
     * バイト列を16進数表記の文字列に変換
     * 　区切り文字、またはgroupLength毎の改行でつなげる
     */
    public static String byteToHexStringList( byte[] bytes, String delimiter, int length ,int groupLength){

        // Builds the result by string concatenation. For example, bytes {0x0A, (byte)0xFF, 0x10}
        // with delimiter space, length -1 and groupLength 2 give data=0A FF, then CRLF, then 10;
        // with groupLength 0 they give 0A FF 10 with no data= prefix. A null array yields
        // data=null before length is checked, and a length of 0 produces no hex output.
        String dest        = "";   // 戻り値
        int    destCrCount = 0;
        String hex         = "";   // 1文字の16進数表記

        if(bytes==null)    dest = "data=null";
        else if(length==0) dest = "";
        else{
            // 指定サイズが0未満の場合は全体の長さとする
            if( length<0 ) length = bytes.length;

            // A negative length has already been replaced by the array size; a length above the
            // array size runs past the end and throws ArrayIndexOutOfBoundsException.
            for (int i=0; i<length; i++) {

                int ii = bytes[i];
                // Java bytes are signed, so negative values are shifted into 0..255: -1 becomes
                // 255 and prints as FF.
                if (ii < 0) ii += 256;

                hex = Integer.toHexString(ii);
                // Single-digit values get a leading zero, so 5 becomes 05 and every byte prints as
                // two characters.
                if( hex.length()<2 ) hex = "0"+hex;
                hex = hex.toUpperCase();

                if( groupLength > 0 ) {
                    // With grouping on, the first byte of each group starts a line: data= before
                    // the very first byte, CRLF before each later group start, and the delimiter
                    // before every other byte.
                    if( i%groupLength==0 ){
                        if( i == 0 ){
                            dest += "data=";
                        }else{
                            dest += "\r\n";
                        }
                    }else{
                        dest += delimiter;
                    }
                }else{
                    if( i == 0 ){
                        // none
                    }else{
                        dest += delimiter;
                    }
                }
                dest += hex;
            }
        }

        return dest;
    }

	
}
