package jpos.toshibatec.posprinter.device;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.event.JavaPOSEventManager;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;
import jpos.toshibatec.posprinter.setting.ISetting;

/**
 * Builds the printer initialize sequence, derives receipt line properties, drains asyncList on a
 * writer thread and decodes 4-byte status replies.
 */
public class TRSTA1xBaseDeviceManager
		implements IPOSPrinterDeviceManager, JposConst, POSPrinterConst, POSPrinterServiceConst, TRSTA1xDeviceConst, Runnable
{

	// JavaPOS
	protected JavaPOSEventManager		eventMgr					= null;

	// Device
	protected IPOSPrinterDeviceManager	deviceMgr					= null;

	// Instance
	protected POSPrinterPropData		propdata					= null;
	protected POSPrinterServiceDiscernment discernment				= null;
	protected ISetting					setting						= null;

	private Thread						asyncWriteThread			= null;
	private boolean						killAWThread				= false;
	private boolean						suspendFlag					= false;
	// thread state: 1 = running, 2 = ended, 3 = suspended
	private int							stateAWThread				= 2;

	/**
	 * Only 1 and 2 are handled by the width and character tables.
	 */
	private int							fontType					= 1;
	private List						asyncList					= null;
	private int							recLineSpacing				= 27;

	private void RefreshPropValueRec( String logoPrinting, String paperWidth )
	{
		int chars = 0;
		int charsList1 = 0;
		int charsList2 = 0;
		int charsFont = 0;
		int width = 0;
		int widthList1 = 0;
		int widthList2 = 0;
		int height = 0;
		int lineSpacing;

		// Character Calibration
		if( logoPrinting.equals( "1" ) )
		{
			charsList1 = 12;
			charsList2 = 9;
			switch( fontType )
			{
			case 1:
				charsFont = 12;
				height = 24;
				break;
			case 2:
				charsFont = 9;
				height = 24;
				break;
			}
		} else if( logoPrinting.equals( "2" ) )
		{
			charsList1 = 13;
			charsList2 = 10;
			switch( fontType )
			{
			case 1:
				charsFont = 13;
				height = 28;
				break;
			case 2:
				charsFont = 10;
				height = 28;
				break;
			}
		}

		// Line Spacing
		lineSpacing = this.recLineSpacing;

		// Line Width Calibration
		if( logoPrinting.equals( "1" ) )
		{
			if( paperWidth.equals( "0" ) )
			{
				widthList1 = 576;
				widthList2 = 576;
			} else if( paperWidth.equals( "1" ) )
			{
				widthList1 = 432;
				widthList2 = 432;
			}
		} else if( logoPrinting.equals( "2" ) )
		{
			if( paperWidth.equals( "0" ) )
			{
				widthList1 = 546;
				widthList2 = 560;
			} else if( paperWidth.equals( "1" ) )
			{
				widthList1 = 416;
				widthList2 = 420;
			}
		}
		switch( fontType )
		{
		case 1:
			width = widthList1;
			break;
		case 2:
			width = widthList2;
			break;
		}

		// logoPrinting must be "1" or "2" and fontType must be 1 or 2. Otherwise charsFont stays 0
		// and this throws ArithmeticException. Example: logo "1", paper "0", font 1 gives 576 / 12
		// = 48 chars.
		propdata.setRecLineChars( width / charsFont );
		// For logo "1" and paper "0" this is "48,64" (576/12 and 576/9). For logo "2" and paper
		// "0" it is "42,56".
		propdata.setRecLineCharsList( "" + (widthList1 / charsList1) + "," + (widthList2 / charsList2) );
		propdata.setRecLineHeight( height );
		propdata.setRecLineSpacing( lineSpacing );
		propdata.setRecLineWidth( width );
		// Example: 576 / 27 = 21 sideways lines. A paperWidth other than "0" or "1" leaves width 0
		// and gives 0.
		propdata.setRecSidewaysMaxLines( width / lineSpacing );
		// Example: 2000 / 12 = 166 chars with font 1 on logo "1".
		propdata.setRecSidewaysMaxChars( 2000 / charsFont );
		// 500 / 100 is integer division, so this is 5 * 28 = 140, then a ceiling division by the
		// spacing. With the default 27: (140 + 26) / 27 = 6 lines.
		propdata.setRecLinesToPaperCut( ((int) (500 / 100 * 28) + lineSpacing - 1) / lineSpacing );
	}

	private void RefreshPropValueSlp( String logoPrinting, String paperWidth )
	{
		// The slip station properties are all fixed at zero whatever the arguments.
		propdata.setSlpLineChars( 0 );
		propdata.setSlpLineCharsList( "" );
		propdata.setSlpLineHeight( 0 );
		propdata.setSlpLineSpacing( 0 );
		propdata.setSlpLineWidth( 0 );
		propdata.setSlpSidewaysMaxLines( 0 );
		propdata.setSlpSidewaysMaxChars( 0 );
		propdata.setSlpMaxLines( 0 );
		propdata.setSlpLinesNearEndToEnd( 0 );
	}

	public void initPrinter()
			throws JposException
	{
		String country = "";
		String DBCSMode = "";
		String _2STPrintingMode = "";
		String _2STSwapFrontBackSide = "";
		String _2STMinRecLength = "";
		String _2STUpsideDown = "";
		// Commands are concatenated in list order. The parallel prefix comes first, then the
		// initialize command, then every other setting.
		List list = new ArrayList();
		byte[] cmd = null;
		int intlCode = 0;
		int _2STMinRecInt = 0;

		if( setting.getSetting( "deviceBus" ).equals( "DEVICE_BUS_Parallel" ) )
		{
			cmd = new byte[3];
			cmd[0] = 0x0D;
			cmd[1] = 0x0D;
			cmd[2] = 0x00;
			list.add( cmd );
			cmd = null;
		}

		// Initialize Printer
		list.add( DEV_CMD_Initialize_Printer.clone() );
		cmd = null;

		// Kanji Character On is Valid or Invalid
		country = setting.getSetting( "country" );
		DBCSMode = setting.getSetting( "DBCSMode" );
		if( country.equalsIgnoreCase( "China" ) ||
				(country.equalsIgnoreCase( "Korea" ) && DBCSMode.equalsIgnoreCase( "1" )) )
		{ //Valid
			// Kanji mode is turned on only for China, or for Korea with DBCSMode "1".
			list.add( DEV_CMD_Kanji_On.clone() );
			cmd = null;
		}

		// International Destination
		cmd = (byte[]) DEV_CMD_Select_International.clone();
		if( country.equalsIgnoreCase( "US" ) )
			intlCode = 0;
		else if( country.equalsIgnoreCase( "France" ) )
			intlCode = 1;
		else if( country.equalsIgnoreCase( "Germany" ) )
			intlCode = 2;
		else if( country.equalsIgnoreCase( "UK" ) )
			intlCode = 3;
		else if( country.equalsIgnoreCase( "Denmark1" ) )
			intlCode = 4;
		else if( country.equalsIgnoreCase( "Sweden" ) )
			intlCode = 5;
		else if( country.equalsIgnoreCase( "Italy" ) )
			intlCode = 6;
		else if( country.equalsIgnoreCase( "Spain" ) )
			intlCode = 7;
		else if( country.equalsIgnoreCase( "Japan" ) )
			intlCode = 8;
		else if( country.equalsIgnoreCase( "Norway" ) )
			intlCode = 9;
		else if( country.equalsIgnoreCase( "Denmark2" ) )
			intlCode = 10;
		else if( country.equalsIgnoreCase( "Spain2" ) )
			intlCode = 11;
		else if( country.equalsIgnoreCase( "Latin" ) )
			intlCode = 12;
		else if( country.equalsIgnoreCase( "Korea" ) )
			intlCode = 13;
		else if( country.equalsIgnoreCase( "China" ) )
			intlCode = 0;
		// The last byte of the cloned command carries the code, so the shared constant is never
		// altered. An unmatched country keeps code 0, the same as US and China.
		cmd[cmd.length - 1] = (byte) intlCode;
		list.add( cmd );
		cmd = null;

		// Default Font
		list.add( makeSetFontTypeCmd( fontType ) );
		cmd = null;

		// 2-Station settings
		_2STPrintingMode = setting.getSetting( "2STPrintingMode" );
		_2STSwapFrontBackSide = setting.getSetting( "2STSwapFrontBackSide" );
		_2STMinRecLength = setting.getSetting( "2STMinRecLength" );
		_2STUpsideDown = setting.getSetting( "2STUpsideDown" );

		// 2-Station Paper Printing Setting
		if( _2STPrintingMode.equalsIgnoreCase( "0" ) )
		{
			list.add( DEV_CMD_2ST_PrintingMode0.clone() );
			cmd = null;
		} else if( _2STPrintingMode.equalsIgnoreCase( "1" ) )
		{
			list.add( DEV_CMD_2ST_PrintingMode1.clone() );
			cmd = null;
		} else if( _2STPrintingMode.equalsIgnoreCase( "2" ) )
		{
			list.add( DEV_CMD_2ST_PrintingMode2.clone() );
			cmd = null;
		} else if( _2STPrintingMode.equalsIgnoreCase( "3" ) )
		{
			list.add( DEV_CMD_2ST_PrintingMode3.clone() );
			cmd = null;
		}

		// Swapping Printing Station
		if( _2STPrintingMode.equalsIgnoreCase( "1" ) || _2STPrintingMode.equalsIgnoreCase( "2" ) ||
				_2STPrintingMode.equalsIgnoreCase( "3" ) )
		{
			// Swap is sent only in printing modes 1 to 3. Mode 0 sends neither enable nor cancel.
			if( _2STSwapFrontBackSide.equalsIgnoreCase( "true" ) )
			{
				list.add( DEV_CMD_Swap_FrontBack_Enable.clone() );
				cmd = null;
			} else
			{
				list.add( DEV_CMD_Swap_FrontBack_Cancel.clone() );
				cmd = null;
			}
		}

		// Minimum Receipt Lines (low byte, high byte)
		_2STMinRecInt = Integer.parseInt( _2STMinRecLength );
		// Zero or a negative value sends no minimum-length command. A non-numeric setting makes
		// the parseInt above throw NumberFormatException out of initPrinter.
		if( _2STMinRecInt > 0 )
		{
			cmd = (byte[]) DEV_CMD_2ST_MinRecLine.clone();
			// Low byte, then high byte. For example, 300 gives 44 then 1. Values above 65535 lose
			// their upper bits in the byte casts.
			cmd[2] = (byte) (_2STMinRecInt % 256);
			cmd[3] = (byte) (_2STMinRecInt / 256);
			list.add( cmd );
			cmd = null;
		}

		// Upside Down Printing Setting
		if( !_2STPrintingMode.equalsIgnoreCase( "-1" ) )
		{
			// Sent for every printing mode except "-1", including values not matched above.
			if( _2STUpsideDown.equalsIgnoreCase( "0" ) )
			{            // F cancel  B cancel
				list.add( DEV_CMD_UDP_FrontCancel_BackCancel.clone() );
				cmd = null;
			} else if( _2STUpsideDown.equalsIgnoreCase( "1" ) )
			{    // F enable  B cancel
				list.add( DEV_CMD_UDP_FrontEnable_BackCancel.clone() );
				cmd = null;
			} else if( _2STUpsideDown.equalsIgnoreCase( "2" ) )
			{    // F cancel  B enable
				list.add( DEV_CMD_UDP_FrontCancel_BackEnable.clone() );
				cmd = null;
			} else if( _2STUpsideDown.equalsIgnoreCase( "3" ) )
			{    // F enable  B enable
				list.add( DEV_CMD_UDP_FrontEnable_BackEnable.clone() );
				cmd = null;
			}
		}

		// Select Memory Type (SRAM)
		list.add( DEV_CMD_SelectMemoryType_SRAM.clone() );
		cmd = null;

		// Set Normal Characters
		cmd = (byte[]) DEV_CMD_Normal_Character.clone();
		// Uses the spacing already stored in propdata, not recLineSpacing, truncated to one byte.
		cmd[cmd.length - 1] = (byte) (propdata.getRecLineSpacing());
		list.add( cmd );
		cmd = null;

		// Write
		byte[] writeBuf;
		try
		{
			writeBuf = convByteListToByte( list, -1 );
		} catch( Exception e )
		{
			throw new JposException( JPOS_E_FAILURE, e.getMessage() );
		}
		try
		{
			deviceMgr.deviceIOCtrl( 10002, null );

			try
			{
				this.writeDevice( writeBuf );
				// 10003 follows 10002 on success and on JposException, so the device is released
				// before the error propagates.
				deviceMgr.deviceIOCtrl( 10003, null );
			} catch( JposException e )
			{
				deviceMgr.deviceIOCtrl( 10003, null );
				throw e;
			}
		} catch( JposException e )
		{
			// Only JPOS_E_NOHARDWARE passes through unchanged. Every other failure is reported as
			// JPOS_E_FAILURE.
			if( e.getErrorCode() == JPOS_E_NOHARDWARE )
			{
				throw e;
			} else
			{
				throw new JposException( JPOS_E_FAILURE, e.getMessage() );
			}
		} catch( Exception e )
		{
			throw new JposException( JPOS_E_FAILURE, e.getMessage() );
		}
	}

	/**
	 * OutputData Writing Thread
	 */
	public void run()
	{
		List asyncData = null;

		while( !killAWThread )
		{
			if( suspendFlag )
			{
				if( getThreadState() != 3 )
					setThreadState( 3 );

				try
				{
					Thread.sleep( 100 );
					continue;
				} catch( Exception e )
				{
				}
			} else
			{
				setThreadState( 1 );
			}

			try
			{
				if( asyncList == null )
				{
					// no print request queue
					propdata.setState( JPOS_S_IDLE );
					// Null and empty queues are both treated as idle. The idle event fires once
					// per flag set, then the flag is cleared.
					if( propdata.getFlagWhenIdle() )
					{
						eventMgr.addStatusUpdateEvent( discernment.getEventCallbacks(), PTR_SUE_IDLE,
								null );
						propdata.setFlagWhenIdle( false );
					}
					Thread.sleep( 100 );
					continue;
				}

				if( asyncList.size() == 0 )
				{
					// empty of print request queue
					propdata.setState( JPOS_S_IDLE );
					if( propdata.getFlagWhenIdle() )
					{
						eventMgr.addStatusUpdateEvent( discernment.getEventCallbacks(), PTR_SUE_IDLE,
								null );
						propdata.setFlagWhenIdle( false );
					}
					Thread.sleep( 100 );
					continue;
				}

				// There is a request
				propdata.setState( JPOS_S_BUSY );

				// Print data create
				asyncData = convAsyncPrintData();

				// Send print data
				for( int i = 0; i < asyncData.size(); i++ )
				{
					byte[] sendLine = (byte[]) asyncData.get( i );

					// Lock the device while writing
					deviceMgr.deviceIOCtrl( 10002, null );
					try
					{
						this.writeDevice( sendLine );
						deviceMgr.deviceIOCtrl( 10003, null );
					} catch( JposException e )
					{
						deviceMgr.deviceIOCtrl( 10003, null );
						throw e;
					} catch( Exception e )
					{
						deviceMgr.deviceIOCtrl( 10003, null );
						throw e;
					}

				}

				// Send OutputCompleteEvent and delete request from queue
				int outputID = ((ActionQueueData) asyncList.get( 0 )).getOutputID();
				eventMgr.addOutputCompleteEvent( discernment.getEventCallbacks(), outputID, null );
				asyncList.remove( 0 );
			} catch( JposException e )
			{
				logger.error(
						"JposException(" + e.getErrorCode() + ", " + e.getErrorCodeExtended() + ", " + e.getMessage() +
								")" );
				int errorCode = e.getErrorCode();
				int errorCodeExtended = e.getErrorCodeExtended();
				eventMgr.addErrorEvent( discernment.getEventCallbacks(), errorCode, errorCodeExtended,
						JPOS_EL_OUTPUT, JPOS_ER_RETRY, null );
				// Retry waits until eventMgr reports no events of kind 4, so the same request is
				// not resent while the error event just raised is still pending.
				do
				{
					try
					{
						Thread.sleep( 50 );
					} catch( Exception e1 )
					{
					}
				} while( eventMgr.getEventCount( 4 ) != 0 );
				continue;
			} catch( Exception e )
			{
				logger.error( "Exception(" + e.getMessage() + ")" );
				eventMgr.addErrorEvent( discernment.getEventCallbacks(), JPOS_E_FAILURE, 0, JPOS_EL_OUTPUT,
						JPOS_ER_RETRY, null );
				do
				{
					try
					{
						Thread.sleep( 50 );
					} catch( Exception e1 )
					{
					}
				} while( eventMgr.getEventCount( 4 ) != 0 );
				continue;
			}
		}

		// State 2 is set only here, after the loop exits. terminateAWThread waits for it before
		// joining.
		setThreadState( 2 );

	}

	/**
	 * OutputData Writing Thread Begin
	 */
	private void beginAWThread()
			throws JposException
	{
		killAWThread = false;
		asyncWriteThread = new Thread( this );

		try
		{
			asyncWriteThread.start();
		} catch( Exception e )
		{
			logger.error( "\u3000\u3000!\u3000asyncWriteThread start error-" + e.getMessage() );
			asyncWriteThread = null;
			throw new JposException( JPOS_E_FAILURE, "000:asyncWriteThread start error.", e );
		}

		// Blocks until run has marked itself running, so callers see state 1 on return.
		if( getThreadState() == 2 )
		{
			while( getThreadState() != 1 )
			{
				try
				{
					Thread.sleep( 50 );
				} catch( InterruptedException e )
				{
				}
			}
		}
	}

	/**
	 * OutputData Writing Thread End
	 */
	private void terminateAWThread( int clearOutputParam )
	{
		// An ended thread needs no kill or join.
		if( getThreadState() == 2 )
		{
			return;
		} else
		{
			killAWThread = true;
			while( getThreadState() != 2 )
			{
				try
				{
					Thread.sleep( 50 );
				} catch( InterruptedException e )
				{
				}
			}

			try
			{
				asyncWriteThread.join();
			} catch( Exception e )
			{
			}
			asyncWriteThread = null;
		}
	}

	/**
	 * OutputData Writing Thread Suspend (without waiting)
	 */
	private void suspendAWThreadAsync()
	{
		// Only raises the flag. The writer may still be mid-request when this returns.
		if( suspendFlag == false )
		{
			suspendFlag = true;
		}
	}

	/**
	 * OutputData Writing Thread Suspend
	 */
	private void suspendAWThread()
	{
		if( suspendFlag == false )
		{
			suspendFlag = true;
			// Returns only after run reaches the top of its loop and records state 3, so a request
			// being written finishes first.
			while( getThreadState() != 3 )
			{
				try
				{
					Thread.sleep( 50 );
				} catch( InterruptedException e )
				{
				}
			}
		}
	}

	/**
	 * OutputData Writing Thread Resume
	 */
	private void resumeAWThread()
	{
		if( suspendFlag == true )
		{
			suspendFlag = false;
			// Run sets state 1 on its next pass, within about 100 ms of the flag clearing.
			while( getThreadState() != 1 )
			{
				try
				{
					Thread.sleep( 50 );
				} catch( InterruptedException e )
				{
				}
			}
		}
	}

	/**
	 * The OutputData Writing Thread State Change
	 */
	private void setThreadState( int setState )
	{
		if( setState != stateAWThread )
		{
			String stateStrSource = "";
			String stateStrTarget = "";

			switch( stateAWThread )
			{
			case 1:
				stateStrSource = "begining";
				break;
			case 2:
				stateStrSource = "end";
				break;
			case 3:
				stateStrSource = "suspend";
				break;
			}

			switch( setState )
			{
			case 1:
				stateStrTarget = "begining";
				break;
			case 2:
				stateStrTarget = "end";
				break;
			case 3:
				stateStrTarget = "suspend";
				break;
			}

			logger.info( "    asyncWriteThread " + stateStrSource + " -> " + stateStrTarget );
		}

		stateAWThread = setState;
	}

	/**
	 * The OutputData Writing Thread State Get
	 */
	private int getThreadState()
	{
		return this.stateAWThread;
	}

	/**
	 * The Status Byte Data Check
	 *
	 * @param byteData - The Received Byte Data
	 *
	 * @return  the result(true/false)
	 */
	public boolean checkStatusData( byte[] byteData )
	{
		boolean result = true;
		String ngMessageWork = "";

		// Input Check
		if( byteData == null )
		{
			return false;
		}
		if( byteData.length != 4 )
		{
			return false;
		}

		// Judge
		String failureStr = "";
		// Byte0
		if( (byteData[0] & 0x93) != 0x12 )
		{
			failureStr += "[0]";
			result = false;
		}

		//Byte1
		if( (byteData[1] & 0x93) != 0x12 )
		{
			failureStr += "[1]";
			result = false;
		}

		//Byte2
		if( (byteData[2] & 0x97) != 0x12 )
		{
			// Byte 2's mask also requires bit 0x04 clear. For example, 0x16 passes for bytes 0, 1
			// and 3 but fails here.
			failureStr += "[2]";
			result = false;
		}

		//Byte3
		if( (byteData[3] & 0x93) != 0x12 )
		{
			failureStr += "[3]";
			result = false;
		}

		// Result
		if( !result )
		{
			ngMessageWork = "";
			String stateStr = POSPrinterServiceDiscernment.byteToHexStringList( byteData, "", -1, -1 );
			logger.warn( "    read state error! state:" + stateStr + ",failure is " + failureStr );
		}

		return result;
	}

	/**
	 * Set Device State from received data
	 */
	public void setDeviceStateFromByteData( byte[] byteData )
	{
		// Drawer bit 0x04 of byte 0 maps inversely (set gives 0). For paper, the 0x40 bit takes
		// precedence over 0x04.
		TRSTA1xDeviceState state = new TRSTA1xDeviceState();
		boolean powOnNormalDetect = true;

		// Input check
		if( byteData.length != 4 )
		{
			// A wrong length or a bad byte 0 leaves the stored state unchanged. A null array
			// throws NullPointerException at the length check.
			return;
		}
		if( (byteData[0] & 0x93) != 0x12 )
		{
			return;
		}

		// Power
		if( (byteData[1] & 0x04) == 0x00 &&
				(byteData[2] & 0x08) == 0x00 &&
				(byteData[3] & 0x40) == 0x00 )
		{
			// normal
			powOnNormalDetect = true;
		} else
		{
			// alarm
			powOnNormalDetect = false;
		}
		// Any of the cover, knife or paper-end bits marks power as 3. Power 1 is set only at the
		// end, after the other fields, when none of these bits is set.
		if( !powOnNormalDetect )
		{
			state.setPowerState( 3 );
		}

		// Drawer
		if( (byteData[0] & 0x04) != 0 )
			state.setDrawerState( 0 );
		else
			state.setDrawerState( 1 );

		// Cover
		if( (byteData[1] & 0x04) != 0 )
			state.setCoverState( 1 );
		else
			state.setCoverState( 0 );

		// Knife
		if( (byteData[2] & 0x08) != 0 )
			state.setKnifeState( 1 );
		else
			state.setKnifeState( 0 );

		// Paper
		if( (byteData[3] & 0x40) != 0 )
			state.setPaperState( 2 );
		else if( (byteData[3] & 0x04) != 0 )
			state.setPaperState( 1 );
		else
			state.setPaperState( 0 );

		// Power
		if( powOnNormalDetect )
		{
			state.setPowerState( 1 );
		}

		this.setDeviceState( state );
	}

}
