package jpos.toshibatec.posprinter.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.POSPrinterService111;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.loader.JavaPOSServiceIF;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;

  /**
   * JavaPOS service for the POS printer. Every public method follows the same sequence: log the
   * entry, check claimed, check enabled, check capability and parameters, delegate to deviceMgr,
   * then log success. Each failure is logged before it is rethrown, so every call leaves exactly
   * one closing log line.
   */
  public class POSPrinterService implements JavaPOSServiceIF, 
                                    POSPrinterService111, JposConst, POSPrinterConst, POSPrinterServiceConst {
  /******************************************************************************************
  *   Property Data
  ******************************************************************************************/
  protected POSPrinterPropData propdata = null;
  /**
   * Both fields must be set before any method is called. Every method dereferences them inside its
   * try block, so a null here surfaces as JPOS_E_FAILURE through the generic catch rather than as
   * a bare NullPointerException.
   */
  protected IPOSPrinterDeviceManager deviceMgr = null;
  /**************************************************************************************************
   * UpdateFirmware Method.
   *<br>
   * <BR>
   *<br>Parameters:
   *<BR>    firmwareFileName(IN)
   *<BR>Throws:
   *<BR>    JposException
   *<BR>------------------------------------------------------------------------------------
   */
  @Override
  public void updateFirmware(String firmwareFileName) throws JposException {	  
	  // Rejects the call unless the device is claimed, enabled and able to update firmware. Only
	  // then does it pass the file name unchanged to deviceMgr.
	  String loglevel;
	  String retcode;
	  String subcode;
	  int errorcode;
	  String errormsg;
	  String custcode;
	  String funcname = "updateFirmware";
      String parastr = firmwareFileName;
      
      // The entry line is written before any check, so rejected calls are logged too.
      logger.info(">>> "+funcname+"("+parastr+")");
      
      try {
    	  // Checks run in a fixed order: claimed, enabled, capability, then parameters. A caller
    	  // that is neither claimed nor enabled therefore always gets JPOS_E_NOTCLAIMED.
    	  // Reordering the checks changes which error code callers see.
    	  if(propdata.getClaimed()==false) {
    		loglevel = "000";
    		retcode = "authority error(Exclusive).";
    		subcode = "";  
    		custcode= "?????";
    	  	errorcode = JPOS_E_NOTCLAIMED;
    		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
    		throw new JposException(errorcode, errormsg);
    	  }
    	  
    	  // Enabled is checked only after claimed, so JPOS_E_DISABLED means the device is claimed
    	  // but not enabled.
    	  if(propdata.getDeviceEnabled()==false) {
    		loglevel = "000";
    		retcode = "authority error(Disable).";
    		subcode = "";
    		custcode= "?????";
    		errorcode = JPOS_E_DISABLED;
      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
      		throw new JposException(errorcode, errormsg);
    	  }
	
	    /***************************************************************
	    * CHECK FUNCTION SUPPORTED
	    ***************************************************************/
	    if(deviceMgr.getCapUpdateFirmware()==false){
	    	// Unlike the station checks, this capability is read from deviceMgr rather than from
	    	// propdata.
	    	loglevel = "000";
	    	retcode = "not support.";
	    	subcode = "";
	    	custcode= "?????";
	        errorcode = JPOS_E_ILLEGAL;
	        errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	        throw new JposException(errorcode, errormsg);
	    }
	
	    /*************************************************************
	    * EXECUTE
	    *************************************************************/
	    deviceMgr.updateFirmware(firmwareFileName);
      }
      /*******************************************************************************************
      * CATCH: JposException
      *******************************************************************************************/
      catch(JposException e) {
	      // Errors already raised as JposException, here or by deviceMgr, keep their original
	      // error code and extended code. They are only logged and rethrown.
	      String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
	      logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
	      throw e;
      	}
      /*******************************************************************************************
      * CATCH: Exception
      *******************************************************************************************/
      catch(Exception e) {
	      // Any other exception, including runtime ones, becomes JPOS_E_FAILURE. Its message
	      // becomes the return text of the built message. This catch must stay after the
	      // JposException one so that JposException is not rewrapped.
	      loglevel = "300";
	      retcode = e.getMessage();
	      subcode = "";
	      custcode= "?????";
	      errorcode = JPOS_E_FAILURE;
	      errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      // The original exception is kept as the cause, so its stack trace is not lost.
	      JposException je = new JposException(errorcode, errormsg, e);
	      String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
	      logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
	      throw je;
      	}
	
        // Rebuilt from the same argument, so the success line names the same parameter as the
        // entry line.
        parastr = ""+firmwareFileName;
        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
	  /**************************************************************************************************
	   * UpdateStatistics Method.
	   *<br>
	   * <BR>
	   *<br>Parameters:
	   *<BR>    statisticsBuffer(IN)
	   *<BR>Throws:
	   *<BR>    JposException
	   *<BR>------------------------------------------------------------------------------------
	   */
	  @Override
	  public void updateStatistics(String statisticsBuffer) throws JposException{
		  // Same sequence as updateFirmware. The capability again comes from deviceMgr, and
		  // statisticsBuffer is passed unchanged.
		  String loglevel;
		  String retcode;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String custcode;
		  String funcname = "updateStatistics";
	      String parastr = statisticsBuffer;
	      
	      logger.info(">>> "+funcname+"("+parastr+")");
	      
	      try {
	    	  if(propdata.getClaimed()==false) {
	    		loglevel = "000";
	    		retcode = "authority error(Exclusive).";
	    		subcode = "";
	    		custcode= "?????";
	    	  	errorcode = JPOS_E_NOTCLAIMED;
	    		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	    		throw new JposException(errorcode, errormsg);
	    	  }
	    	  
	    	  if(propdata.getDeviceEnabled()==false) {
	    		loglevel = "000";
	    		retcode = "authority error(Disable).";
	    		subcode = "";
	    		custcode= "?????";
	    		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	    	  }
		
		    /***************************************************************
		    * CHECK FUNCTION SUPPORTED
		    ***************************************************************/
		    if(deviceMgr.getCapUpdateStatistics()==false){
		    	// Reached when deviceMgr reports no statistics-update capability. The call then
		    	// ends with JPOS_E_ILLEGAL.
		    	loglevel = "000";
		    	retcode = "not support.";
		    	subcode = "";
		    	custcode= "?????";
		        errorcode = JPOS_E_ILLEGAL;
		        errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
		        throw new JposException(errorcode, errormsg);
		    }
		
		    /*************************************************************
		    * EXECUTE
		    *************************************************************/
		    deviceMgr.updateStatistics(statisticsBuffer);
	      }
	      /*******************************************************************************************
	      * CATCH: JposException
	      *******************************************************************************************/
	      catch(JposException e) {
		      String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
		      logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		      throw e;
	      	}
	      /*******************************************************************************************
	      * CATCH: Exception
	      *******************************************************************************************/
	      catch(Exception e) {
		      loglevel = "300";
		      retcode = e.getMessage();
		      subcode = "";
		      custcode= "?????";
		      errorcode = JPOS_E_FAILURE;
		      errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
		      JposException je = new JposException(errorcode, errormsg, e);
		      String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		      logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		      throw je;
	      	}
		
	        parastr = ""+statisticsBuffer;
	        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
	  /**************************************************************************************************
	   * PrintNormal Method.
	   *<BR>
	   *<BR>Parameters:
	   * <BR>station(IN)
	   * <BR>data   (IN)
	   *<BR>Throws:
	   * <BR>JposException
	   *<BR>------------------------------------------------------------------------------------
	   */
	  @Override
	  public void printNormal(int station, String data) throws JposException {
		  // Prints data on one station. Accepted stations are receipt, journal, slip and 2048, and
		  // each needs its station present. Any other value fails with JPOS_E_ILLEGAL after the
		  // claimed and enabled checks.
		  String loglevel;
		  String retcode;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String custcode;
		  String funcname = "printNormal";
	      String parastr;
	      String parastr1;
	      String parastr2;
	      
	      /*********************************************************
	      * Check the station.
	      * Log the parameter.
	      ********************************************************/
	      switch(station) {
	      // This switch only builds the log label and never throws. An unknown station gets an
	      // empty label and is rejected later, inside the try block.
	      case PTR_S_RECEIPT:
	      	parastr1 = "{PTR_S_RECEIPT}";
	      	break;
	      case PTR_S_JOURNAL:
	      	parastr1 = "{PTR_S_JOURNAL}";
	      	break;
	      case PTR_S_SLIP:
	      	parastr1 = "{PTR_S_SLIP}";
	      	break;
	      case 2048: // second receipt station
		      parastr1 = "{PTR_S_RECEIPT2}";
		      break;
	      default:
	      	parastr1 = "";
	      	break;
	      }
	      // The label is followed by the raw number. For example, station 2048 logs as
	      // "{PTR_S_RECEIPT2}2048", and an unknown value such as 5 logs as "5".
	      parastr1 += station;
	      
	      // Escaping the existing backslash-r and backslash-n text first keeps it distinct in the
	      // log from real line breaks. Each step rewrites the output of the previous one, so this
	      // order matters. With it, a real CR appears as \r, while the two characters backslash
	      // and r already in the data appear as \\r. The log entry also stays on one line. Only
	      // the logged copy is changed; data itself goes to the device unchanged.
	      parastr2 = POSPrinterServiceDiscernment.changeString(data, "\\r", "\\\\r");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2,  "\\n", "\\\\n");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2,  "\r", "\\r");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2,  "\n", "\\n");
	      
	      parastr = parastr1+", "+parastr2;
	      
	      // Logged before the claimed and enabled checks, so invalid calls are still traced with
	      // their arguments.
	      logger.info(">>> "+funcname+"("+parastr+")");
	          
	      try {
	      	if(propdata.getClaimed()==false) {
	      		loglevel = "000";
	      		retcode = "authority error(Exclusive).";
	      		subcode = "";
	      		custcode= "?????";
	      		errorcode = JPOS_E_NOTCLAIMED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	if(propdata.getDeviceEnabled()==false) {
	      		loglevel = "000";
	      		retcode = "authority error(Disable).";
	      		subcode = "";
	      		custcode= "?????";
	      		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	

			      
	       /***************************************************************************************
	       * Check the parameter (station)
	       ***************************************************************************************/
	       switch(station) {
	       // The station value must be exactly one of these cases. Combined or bitwise-ORed values
	       // fall through to the default case and are rejected.
	       case PTR_S_RECEIPT:
	       // Station 2048 has no presence flag of its own here. It is accepted only when the
	       // receipt station is present.
	       case 2048:
	         if(propdata.getCapRecPresent()==false) {
	           	loglevel = "000";
	           	retcode = "not support(RECEIPT).";
	        	subcode = "";
	        	custcode= "?????";
	         	errorcode = JPOS_E_ILLEGAL;
	         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	         	throw new JposException(errorcode, errormsg);
	         }
	         break;
	       case PTR_S_JOURNAL:
	         if(propdata.getCapJrnPresent()==false) {
	           	loglevel = "000";
	        	retcode = "not support(JOURNAL).";
	        	subcode = "";
	        	custcode= "?????";
	         	errorcode = JPOS_E_ILLEGAL;
	         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	         	throw new JposException(errorcode, errormsg);
	         }
	         break;
	       case PTR_S_SLIP:
	         if(propdata.getCapSlpPresent()==false) {
	          	loglevel = "000";
	           	retcode = "not support(SLIP).";
	       	  	subcode = "";
	          	custcode= "?????";
	           	errorcode = JPOS_E_ILLEGAL;
	           	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	           	throw new JposException(errorcode, errormsg);
	         }
	         break;
          // Reached for every other station value. The error is JPOS_E_ILLEGAL, the same code as a
          // missing station, and only the message text tells the two apart.
          default:
            	loglevel = "000";
           	retcode = "parameter error(station).";
           	subcode = "";
           	custcode= "?????";
            errorcode = JPOS_E_ILLEGAL;
            errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
            throw new JposException(errorcode, errormsg);
          }
	       // Reached only after every check has passed. Nothing is sent to the device for a
	       // rejected call.
	       deviceMgr.printNormal(station, data);
	       
	      /**********************************************
	       * CATCH: JposException
	       *********************************************/
	       }catch(JposException e) {
	    	  String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
	    	  logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
	    	  throw e;
	       }
	      /**********************************************
	       * CATCH: Exception
	       *********************************************/
	       catch(Exception e) {
		       // Non-JPOS failures from deviceMgr or propdata are reported as JPOS_E_FAILURE, with
		       // the original exception kept as the cause.
		       loglevel = "300";
		       retcode = e.getMessage();
		       subcode = "";
		       custcode= "?????";
		       errorcode = JPOS_E_FAILURE;
		       errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
		       JposException je = new JposException(errorcode, errormsg, e);
		       String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		       throw je;
	   	    }
		
	        // The success line repeats the entry parameters exactly.
	        parastr = ""+parastr1+", "+parastr2;
	        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
	  
	  /***********************************************************************************************
	   * PrintTwoNormal Method.
	   *<BR>
	   *<BR>Parameters:
	   *<BR>   station(IN)
	   *<BR>   data1  (IN)
	   *<BR>   data2  (IN)
	   *<BR>Throws:
	   *<BR>   JposException
	   *<BR>------------------------------------------------------------------------------------------
	   */
	  
	  @Override
	  public void printTwoNormal(int station, String data1, String data2) throws JposException {
		  // Prints two texts on a station pair in one call. data1 and data2 are passed to
		  // deviceMgr unchanged. Only station pairs that the printer can drive concurrently are
		  // accepted.
		  String loglevel;
		  String retcode;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String custcode;
		  String funcname = "printTwoNormal";
	      String parastr;
	      String parastr1;
	      String parastr2;
	      String parastr3;
	      
	      /*********************************************************
	      * Check the station.
	      * Log the parameter.
	      ********************************************************/
	      
	      switch(station) {
	      // Both the PTR_TWO_ form and the PTR_S_ combined form of each pair get a label. Either
	      // form is accepted by the check below.
	      case PTR_TWO_RECEIPT_JOURNAL:
	    	parastr1 = "{PTR_TWO_RECEIPT_JOURNAL}";
	    	break;
	      case PTR_TWO_SLIP_JOURNAL:
	      	parastr1 = "{PTR_TWO_SLIP_JOURNAL}";
	      	break;
	      case PTR_TWO_SLIP_RECEIPT:
	      	parastr1 = "{PTR_TWO_SLIP_RECEIPT}";
	      	break;
	      case PTR_S_JOURNAL_RECEIPT:
	        parastr1 = "{PTR_S_JOURNAL_RECEIPT}";
	        break;
          case PTR_S_JOURNAL_SLIP:
            parastr1 = "{PTR_S_JOURNAL_SLIP}";
            break;
          case PTR_S_RECEIPT_SLIP:
            parastr1 = "{PTR_S_RECEIPT_SLIP}";
            break;
	      default:
	      	parastr1 = "";
	      	break;
	      }
	      parastr1 += station;
	      	      
	      // Same escaping order as in printNormal, applied separately to each text so both stay on
	      // one log line.
	      parastr2 = POSPrinterServiceDiscernment.changeString(data1, "\\r", "\\\\r");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2, "\\n", "\\\\n");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2, "\r", "\\r");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2, "\n", "\\n");
	      
	      parastr3 = POSPrinterServiceDiscernment.changeString(data2, "\\r", "\\\\r");
	      parastr3 = POSPrinterServiceDiscernment.changeString(parastr3,  "\\n", "\\\\n");
	      parastr3 = POSPrinterServiceDiscernment.changeString(parastr3,  "\r", "\\r");
	      parastr3 = POSPrinterServiceDiscernment.changeString(parastr3,  "\n", "\\n");
	      
	      // The log line carries the numeric station, followed by both escaped texts.
	      parastr = ""+station+", "+parastr2+", "+parastr3;
	      
	      logger.info(">>> "+funcname+"("+parastr+")");
	      

	      try {
	      	/***************************************************************************************
	      	* Check Command Common
	      	***************************************************************************************/
	      	if(propdata.getClaimed()==false) {
	      		loglevel = "000";
	      		retcode = "authority error(Exclusive).";
	      		subcode = "";
	      		custcode= "?????";
	      		errorcode = JPOS_E_NOTCLAIMED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	if(propdata.getDeviceEnabled()==false) {
	      		loglevel = "000";
	      		retcode = "authority error(Disable).";
	      		subcode = "";
	      		custcode= "?????";
	      		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	      	}


	       /***************************************************************************************
	       * Check the parameter (station)
	       ***************************************************************************************/
	       switch(station) {
	       // Both spellings of the journal and receipt pair share one concurrency capability.
	       // Adding a new pair constant needs a case here as well as in the label switch.
	       case PTR_TWO_RECEIPT_JOURNAL:
	       case PTR_S_JOURNAL_RECEIPT:
	         if(propdata.getCapConcurrentJrnRec()==false) {
	           	loglevel = "000";
	           	retcode = "not support(JOURNAL&RECEIPT).";
	        	subcode = "";
	        	custcode= "?????";
	         	errorcode = JPOS_E_ILLEGAL;
	         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	         	throw new JposException(errorcode, errormsg);
	         }
	         break;
	       case PTR_TWO_SLIP_JOURNAL:
	       case PTR_S_JOURNAL_SLIP:
	         if(propdata.getCapConcurrentJrnSlp()==false) {
	           	loglevel = "000";
	       	    retcode = "not support(JOURNAL&SLIP).";
	       	    subcode = "";
	            custcode= "?????";
	         	errorcode = JPOS_E_ILLEGAL;
	         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	         	throw new JposException(errorcode, errormsg);
	         }
	         break;
	       case PTR_TWO_SLIP_RECEIPT:
	       case PTR_S_RECEIPT_SLIP:
	         if(propdata.getCapConcurrentRecSlp()==false) {
	          	loglevel = "000";
	           	retcode = "not support(RECEIPT&SLIP).";
	           	subcode = "";
	        	custcode= "?????";
	           	errorcode = JPOS_E_ILLEGAL;
	           	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	           	throw new JposException(errorcode, errormsg);
	         }
	         break;
          // Single stations and unlisted combinations end up here with JPOS_E_ILLEGAL, even when
          // that station is present.
          default:
            	loglevel = "000";
           	retcode = "parameter error(station).";
           	subcode = "";
           	custcode= "?????";
            errorcode = JPOS_E_ILLEGAL;
            errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
            throw new JposException(errorcode, errormsg);
          }
	       // Reached only when the station pair is allowed and the device can print on both
	       // stations concurrently.
	       deviceMgr.printTwoNormal(station, data1, data2);
	       
	      /**********************************************
	       * CATCH: JposException
	       *********************************************/
	       }catch(JposException e) {
			       String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
			       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
			       throw e;
	       }
	       /**********************************************
	       * CATCH: Exception
	       *********************************************/
	       catch(Exception e) {
		       loglevel = "300";
		       retcode = e.getMessage();
		       subcode = "";
		       custcode= "?????";
		       errorcode = JPOS_E_FAILURE;
		       errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
		       JposException je = new JposException(errorcode, errormsg, e);
		       String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		       throw je;
	   	    }
		
	        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }

	  
	  /***********************************************************************************************
	   * PrintImmediate Method.
	   *<BR>
	   *<BR>Parameters:
	   *<BR>  station(IN)
	   *<BR>  data   (IN)
	   * <BR>Throws:
	   * <BR> JposException
	   *<BR>------------------------------------------------------------------------------------------
	   */
	  
	  @Override
	  public void printImmediate(int station, String data) throws JposException {
		  // Same sequence as printNormal, but only receipt, journal and slip are accepted.
		  String loglevel;
		  String retcode;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String custcode;
		  String funcname = "printImmediate";
	      String parastr;
	      String parastr1;
	      String parastr2;
	      
	      /*********************************************************
	      * Check the station.
	      * Log the parameter.
	      ********************************************************/
	      switch(station) {
	      // There is no 2048 case, so a second-receipt station logs with an empty label.
	      case PTR_S_RECEIPT:
	      	parastr1 = "{PTR_S_RECEIPT}";
	      	break;
	      case PTR_S_JOURNAL:
	      	parastr1 = "{PTR_S_JOURNAL}";
	      	break;
	      case PTR_S_SLIP:
	      	parastr1 = "{PTR_S_SLIP}";
	      	break;
	      default:
	      	parastr1 = "";
	      	break;
	      }
	      parastr1 += station;
	      
	      parastr2 = POSPrinterServiceDiscernment.changeString(data, "\\r", "\\\\r");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2,  "\\n", "\\\\n");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2,  "\r", "\\r");
	      parastr2 = POSPrinterServiceDiscernment.changeString(parastr2,  "\n", "\\n");
	      
	      parastr = parastr1+", "+parastr2;
	      
	      logger.info(">>> "+funcname+"("+parastr+")");
	      
	      try {
	      	/***************************************************************************************
	      	* Check Command Common
	      	***************************************************************************************/
	      	if(propdata.getClaimed()==false) {
	      		loglevel = "000";
	      		retcode = "authority error(Exclusive).";
	      		subcode = "";
	      		custcode= "?????";
	      		errorcode = JPOS_E_NOTCLAIMED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	if(propdata.getDeviceEnabled()==false) {
	      		loglevel = "000";
	      		retcode = "authority error(Disable).";
	      		subcode = "";
	      		custcode= "?????";
	      		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	
			      
	       /***************************************************************************************
	       * Check the parameter (station)
	       ***************************************************************************************/
	       switch(station) {
	       // The receipt case here stands alone. Station 2048 is not grouped with it, unlike in
	       // printNormal.
	       case PTR_S_RECEIPT:
	         if(propdata.getCapRecPresent()==false) {
	           	loglevel = "000";
	           	retcode = "not support(RECEIPT).";
	        	subcode = "";
	        	custcode= "?????";
	         	errorcode = JPOS_E_ILLEGAL;
	         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	         	throw new JposException(errorcode, errormsg);
	         }
	         break;
	       case PTR_S_JOURNAL:
	         if(propdata.getCapJrnPresent()==false) {
	           	loglevel = "000";
	        	retcode = "not support(JOURNAL).";
	        	subcode = "";
	        	custcode= "?????";
	         	errorcode = JPOS_E_ILLEGAL;
	         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	         	throw new JposException(errorcode, errormsg);
	         }
	         break;
	       case PTR_S_SLIP:
	         if(propdata.getCapSlpPresent()==false) {
	          	loglevel = "000";
	           	retcode = "not support(SLIP).";
	           	subcode = "";
        	  	custcode= "?????";
	           	errorcode = JPOS_E_ILLEGAL;
	           	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	           	throw new JposException(errorcode, errormsg);
	         }
	         break;
          // Rejects 2048 as well, so printImmediate cannot target the station that printNormal
          // accepts as 2048.
          default:
            	loglevel = "000";
           	retcode = "parameter error(station).";
           	subcode = "";
            custcode= "?????";
            errorcode = JPOS_E_ILLEGAL;
            errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
            throw new JposException(errorcode, errormsg);
          }
	       // Data is passed unchanged to deviceMgr. The escaped copy is used only for logging.
	       deviceMgr.printImmediate(station, data);
	       
	      /**********************************************
	       * CATCH: JposException
	       *********************************************/
	       }catch(JposException e) {
			       String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
			       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
			       throw e;
	       		}
	       /**********************************************
	       * CATCH: Exception
	       *********************************************/
	      catch(Exception e) {
		       loglevel = "300";
		       retcode = e.getMessage();
		       subcode = "";
		       custcode= "?????";
		       errorcode = JPOS_E_FAILURE;
		       errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
		       JposException je = new JposException(errorcode, errormsg, e);
		       String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		       throw je;
	   	    }
		
	        parastr = ""+parastr1+", "+parastr2;
	        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
	  

	  /***********************************************************************************************
	   * BeginInsertion Method.
	   *<BR>
	   *<BR>Parameters:
	   * <BR>timeout(IN)
	   *<BR>Throws:
	   * <BR>JposException
	   *<BR>------------------------------------------------------------------------------------------
	   */
	  @Override
	  public void beginInsertion(int timeout) throws JposException {
		  // Starts slip insertion. The printer must be claimed and enabled, must have a slip
		  // station, and timeout must be -1 or greater.
		  String loglevel;
		  String retcode;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String custcode;
		  String funcname = "beginInsertion";
	      String parastr;
	      
	      /*********************************************************
	      * Log the parameter.
	      ********************************************************/
	      parastr = ""+timeout;
	      logger.info(">>> "+funcname+"("+parastr+")");
	      
	      try {
	      	/***************************************************************************************
	      	* Check Command Common
	      	***************************************************************************************/
	      	if(propdata.getClaimed()==false) {
	      		loglevel = "000";
	      		retcode = "authority error(Exclusive).";
	      		subcode = "";
	      		custcode= "?????";
	      		errorcode = JPOS_E_NOTCLAIMED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	if(propdata.getDeviceEnabled()==false) {
	      		loglevel = "000";
	      		retcode = "authority error(Disable).";
	      		subcode = "";
	      		custcode= "?????";
	      		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	
			      
	       /***************************************************************************************
	        * Check Capability
	        **************************************************************************************/
	       if(propdata.getCapSlpPresent()==false) {
           	// Slip support is checked before the timeout. A printer without a slip station
           	// therefore reports "not support(SLIP)" even when the timeout is also invalid.
           	loglevel = "000";
        	retcode = "not support(SLIP).";
        	subcode = "";
        	custcode= "?????";
         	errorcode = JPOS_E_ILLEGAL;
         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
         	throw new JposException(errorcode, errormsg);
	       }
	       
	       /******************************************************
	        * Check the parameter
	        ******************************************************/
	       if(timeout<-1) {
	          // Only values below -1 are rejected. -1, the value of JPOS_FOREVER in JavaPOS,
	          // passes, as do 0 and any positive timeout. No upper bound is applied here.
	          loglevel = "000";
	          retcode = "parameter error(timeout).";
	          subcode = "";
	          custcode= "?????";
	          errorcode = JPOS_E_ILLEGAL;
	          errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	          throw new JposException(errorcode, errormsg);
	       }
	       
	       // The timeout reaches deviceMgr exactly as given.
	       deviceMgr.beginInsertion(timeout);
	       
	      /**********************************************
	       * CATCH: JposException
	       *********************************************/
	       }catch(JposException e) {
			       String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
			       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
			       throw e;
	       }
	       
	       /**********************************************
	       * CATCH: Exception
	       *********************************************/
	       catch(Exception e) {
		       loglevel = "300";
		       retcode = e.getMessage();
		       subcode = "";
		       custcode= "?????";
		       errorcode = JPOS_E_FAILURE;
		       errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
		       JposException je = new JposException(errorcode, errormsg, e);
		       String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		       throw je;
	   	    }
		
	        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
	  
	  /***********************************************************************************************
	   * EndInsertion Method.
	   *<BR>
	   *<BR>Parameters:
	   * <BR> None
	   *<BR>Throws:
	   * <BR>JposException
	   *<BR>------------------------------------------------------------------------------------------
	   */
	  @Override
	  public void endInsertion() throws JposException{
		  // Ends slip insertion. It takes no parameter, so the log shows "endInsertion()". It
		  // requires claimed, enabled and a slip station, with no other checks.
		  String loglevel;
		  String retcode;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String custcode;
		  String funcname = "endInsertion";
	      String parastr;
	      
	      /*********************************************************
	      * Log the call.
	      ********************************************************/
	      parastr = "";
	      logger.info(">>> "+funcname+"("+parastr+")");
	      
	      try {
	      	/***************************************************************************************
	      	* Check Command Common
	      	***************************************************************************************/
	      	if(propdata.getClaimed()==false) {
	      		loglevel = "000";
	      		retcode = "authority error(Exclusive).";
	      		subcode = "";
	      		custcode= "?????";
	      		errorcode = JPOS_E_NOTCLAIMED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	if(propdata.getDeviceEnabled()==false) {
	      		loglevel = "000";
	      		retcode = "authority error(Disable).";
	      		subcode = "";
	      		custcode= "?????";
	      		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	
			      
	       /***************************************************************************************
	        * Check Capability
	        **************************************************************************************/
	       if(propdata.getCapSlpPresent()==false) {
           	// The slip capability is checked again here and not carried over from beginInsertion.
           	// A call that was never preceded by beginInsertion is still passed to deviceMgr.
           	loglevel = "000";
          	retcode = "not support(SLIP).";
          	subcode = "";
          	custcode= "?????";
          	errorcode = JPOS_E_ILLEGAL;
         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
         	throw new JposException(errorcode, errormsg);
	       }
	       
	       // Any state checks for the insertion sequence belong to deviceMgr, since none are made
	       // in this method.
	       deviceMgr.endInsertion();
	       
	      /**********************************************
	       * CATCH: JposException
	       *********************************************/
	       }catch(JposException e) {
			       String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
			       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
			       throw e;
	       		}
	       
	       /**********************************************
	       * CATCH: Exception
	       *********************************************/
	       catch(Exception e) {
		       loglevel = "300";
		       retcode = e.getMessage();
		       subcode = "";
		       custcode= "?????";
		       errorcode = JPOS_E_FAILURE;
		       errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
		       JposException je = new JposException(errorcode, errormsg, e);
		       String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		       throw je;
	      }
		
	      logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
	  
	  /***********************************************************************************
	   * BeginRemoval Method.
	   * <BR>
	   * <BR>Parameters:
	   * <BR>timeout(IN)
	   * <BR>Throws:
	   * <BR>JposException
	   * <BR>--------------------------------------------------------------------------------
	   */
	  @Override
	  public void beginRemoval(int timeout) throws JposException {
		  // Starts slip removal. It has the same gates and timeout rule as beginInsertion:
		  // claimed, enabled, slip present, and timeout of -1 or greater.
		  String loglevel;
		  String retcode;
		  String subcode;
		  int errorcode;
		  String errormsg;
		  String custcode;
		  String funcname = "beginRemoval";
	      String parastr;
	      
	      /*********************************************************
	      * Log the parameter.
	      ********************************************************/
	      parastr = ""+timeout;
	      logger.info(">>> "+funcname+"("+parastr+")");
	      
	      try {
	      	/***************************************************************************************
	      	* Check Command Common
	      	***************************************************************************************/
	      	if(propdata.getClaimed()==false) {
	      		loglevel = "000";
	      		retcode = "authority error(Exclusive).";
	      		subcode = "";
	      		custcode= "?????";
	      		errorcode = JPOS_E_NOTCLAIMED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	if(propdata.getDeviceEnabled()==false) {
	      		loglevel = "000";
	      		retcode = "authority error(Disable).";
	      		subcode = "";
	      		custcode= "?????";
	      		errorcode = JPOS_E_DISABLED;
	      		errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	      		throw new JposException(errorcode, errormsg);
	      	}
	      	
	      	
			      
	       /***************************************************************************************
	        * Check Capability
	        **************************************************************************************/
	       if(propdata.getCapSlpPresent()==false) {
           	// A missing slip station is reported before any timeout error, matching
           	// beginInsertion.
           	loglevel = "000";
          	retcode = "not support(SLIP).";
          	subcode = "";
          	custcode= "?????";
          	errorcode = JPOS_E_ILLEGAL;
         	errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
         	throw new JposException(errorcode, errormsg);
	       }
	       
	       /******************************************************
	        * Check the parameter
	        ******************************************************/
	       if(timeout<-1) {
	          // Only values below -1 are rejected. Both -1 and 0 reach deviceMgr.
	          loglevel = "000";
	          retcode = "parameter error(timeout).";
              subcode = "";
              custcode= "?????";
              errorcode = JPOS_E_ILLEGAL;
	          errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
	          throw new JposException(errorcode, errormsg);
	       }
	       
	       // The timeout reaches deviceMgr exactly as given.
	       deviceMgr.beginRemoval(timeout);
	       
	      /**********************************************
	       * CATCH: JposException
	       *********************************************/
	       }catch(JposException e) {
			       String errstr = ""+e.getErrorCode()+", "+e.getErrorCodeExtended();
			       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
			       throw e;
	       		}
	       /**********************************************
	       * CATCH: Exception
	       *********************************************/
	       catch(Exception e) {
		       loglevel = "300";
		       retcode = e.getMessage();
		       subcode = "";
		       custcode= "?????";
		       errorcode = JPOS_E_FAILURE;
		       errormsg = POSPrinterServiceDiscernment.makeExcMsg(loglevel, retcode, custcode);
		       JposException je = new JposException(errorcode, errormsg, e);
		       String errstr = ""+je.getErrorCode()+", "+je.getErrorCodeExtended();
		       logger.error("<<< "+funcname+"("+parastr+") error. ["+errstr+"]");
		       throw je;
	   	    }
		
	        logger.info("<<< "+funcname+"("+parastr+") successful.");
	  }
}
