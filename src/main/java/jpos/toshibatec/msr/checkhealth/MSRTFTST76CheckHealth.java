/*
 * Runs the health checks for a magnetic stripe reader service, where only the interactive check
 * does real work. InteractiveCheckHealth registers this object with the event manager, resets two
 * flags and opens a modal dialog. The operator presses Start and swipes a card, and the event
 * manager then calls changeEventState, which parses the CR LF separated track records and writes
 * OK or NG into the dialog. When the dialog is closed by Fin or the window close box, the shared
 * CheckResult flag decides the check health text stored in propdata.
 */
package jpos.toshibatec.msr.checkhealth;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.toshibatec.msr.device.IMSRDeviceManager;
import jpos.toshibatec.msr.device.MSRDeviceFactory;
import jpos.toshibatec.msr.device.MSRTFTST76DeviceManager;
import jpos.toshibatec.msr.device.SerialPortConst;
import jpos.toshibatec.msr.event.EventQueueData;
import jpos.toshibatec.msr.event.IJavaPOSEventListener;
import jpos.toshibatec.msr.event.JavaPOSEventManager;
import jpos.toshibatec.msr.event.MSREventManagerFactory;
import jpos.toshibatec.msr.propdata.MSRPropData;
import jpos.toshibatec.msr.services.MSRServiceConst;
import jpos.toshibatec.msr.services.MSRServiceDiscernment;
import jpos.toshibatec.msr.setting.ISetting;
import jpos.toshibatec.msr.setting.MSRSettingFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.layout.GroupLayout;

/**
 * @class MSRTFTST76CheckHealth
 * @fn MSRTFTST76CheckHealth Class<br>
 *     Class for MSRTFTST76CheckHealth
 * @note <br>
 * 
 */
public class MSRTFTST76CheckHealth
	implements
		ICheckHealth,
		IJavaPOSEventListener,
		JposConst,
		MSRConst,
		MSRServiceConst,
		SerialPortConst {

	
	/**
	 * Collaborators fetched by the constructor for one service instance: property data receives
	 * the result text, the event manager delivers events, the device manager decodes status
	 * records and re-enables the device, and setting supplies the model name.
	 */
	private MSRPropData propdata = null;
	private JavaPOSEventManager eventMgr = null;
	private IMSRDeviceManager devmanager = null;
	protected ISetting setting = null;
	
	/** Logger for MSRTFTST76CheckHealth */
	private static Log logger = LogFactory.getLog(MSRTFTST76CheckHealth.class);

	/**
	 * Dialog components used by the Interactive Check Health
	 */
	private JDialog chDialog = null;
	private GroupLayout layoutDialog = null;
	private JLabel lblStatus = null;
	private JLabel lblTrack1 = null;
	private JLabel lblTrack2 = null;
	private JLabel lblTrack3 = null;
	private JLabel lblTrack4 = null;
	private JTextField txtStatus = null;
	private JTextField txtTrack1 = null;
	private JTextField txtTrack2 = null;
	private JTextField txtTrack3 = null;
	private JTextField txtTrack4 = null;
	private JButton btnStart = null;
	private JButton btnFin = null;
	/**
	 * True only between a Start press and the closing of the dialog by Fin, and changeEventState
	 * ignores data and leaves the display unchanged on error events while it is false.
	 */
	private boolean AlreadyStart = false;
	/**
	 * Starts true for each interactive check and only ever turns false, once any NG is shown, so
	 * one bad record makes the final text Error.
	 */
	private boolean CheckResult = true;
	

	/**
	 * コンストラクタ。MSRTFTST76CheckHealth Class Establish an instance.<br>
	 * 
	 * @param discernment
	 */
	public MSRTFTST76CheckHealth(MSRServiceDiscernment discernment) {
		// Every collaborator comes from a factory keyed by the same discernment, so this check
		// works on the objects of the service that created it.
		propdata = MSRPropData.getInstance(discernment);
		eventMgr = MSREventManagerFactory.getInstance(discernment, null);
		devmanager = MSRDeviceFactory.getInstance(discernment);
		setting = MSRSettingFactory.getInstance(discernment);
	}
	
	/**
	 * This method will verify working condition of the device itself.
	 * 
	 * @exception JposException always thrown with code 106 (illegal)
	 */
	public void InternalCheckHealth() throws JposException {
		// The text is stored before the throw so a caller that reads the check health text sees
		// why the call failed.
		propdata.setCheckHealthText("Internal HCheck: Illegal");
		throw new JposException(JPOS_E_ILLEGAL);
	}

	/**
	 * This method will verify working condition of the
	 * device and the communication line.
	 * 
	 * @exception JposException always thrown with code 106 (illegal)
	 */
	public void ExternalCheckHealth() throws JposException {
		// Like the internal check, this records its text and then always throws JPOS_E_ILLEGAL.
		propdata.setCheckHealthText("External HCheck: Illegal");
		throw new JposException(JPOS_E_ILLEGAL);
	}
	
	/**
	 * This method shows a dialog in which the operator checks
	 * the tracks read from a swiped card.
	 * 
	 * @exception JposException thrown with code 111 (failure) if the dialog cannot be shown
	 */
	public void InteractiveCheckHealth() throws JposException {
		
		try{
			// Registration must come before view(), because the modal dialog blocks this thread
			// and swipe events must already reach changeEventState while it is open.
			eventMgr.setEventListener(this);
			// Flags are reset on every call so a result from an earlier dialog does not carry
			// over.
			AlreadyStart = false;
			CheckResult = true;
			// view() returns only after the modal dialog is disposed, so by the time this method
			// returns, a close path has already set the check health text.
			view();
			return;
		}
		catch(Exception e){
			// Any exception while building or showing the dialog is reported as a failure, both in
			// the stored text and as JPOS_E_FAILURE.
			propdata.setCheckHealthText("Interactive HCheck: FAILURE");
			throw new JposException(JPOS_E_FAILURE);
		}
	}

	/**
	 * 画面の生成	<br>
	 */
	private void view(){
		/**
		 * ダイアログ生成
		 */
		chDialog = makeDialog();
		/**
		 * 画面生成
		 */
		makeDialogArea(chDialog);
		/**
		 * イベントリスナ　生成 
		 */
		makeEventListner(chDialog);
		/**
		 * 画面見せる
		 */
		viewFrame(chDialog);
		
	}
	/**
	 * ダイアログ生成	<br>
	 * 
	 * @return ダイアログ<br>
	 */
	private JDialog makeDialog(){
		
		/**
		 * ダイアログ生成
		 */
		JDialog dialog = new JDialog();
		/**
		 * タイトルのカスタマイジング
		 */
		dialog.setTitle("MSR Interactive CheckHealth");
		/**
		 * ダイアログをリターン
		 */
		return dialog;		
	}
	/**
	 * ダイアログ領域生成	<br>
	 * 
	 * @param dialog:ダイアログ<br>
	 */
	private void makeDialogArea(JDialog dialog){
		// Disposing on close is what lets the blocking setVisible call in viewFrame return.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setModal(true);
		dialog.setResizable(false);
		btnStart = new JButton();
		btnFin = new JButton();
		lblStatus = new JLabel();
		lblTrack1 = new JLabel();
		lblTrack2 = new JLabel();
		lblTrack3 = new JLabel();
		lblTrack4 = new JLabel();
		txtStatus = new JTextField();
		txtTrack1 = new JTextField();
		txtTrack2 = new JTextField();
		txtTrack3 = new JTextField();
		txtTrack4 = new JTextField();
		btnFin.setText("Fin");
		btnFin.addActionListener(
			new ActionListener (){
				// Fin stops data handling by clearing AlreadyStart and then turns CheckResult into
				// the stored result text.
				public void actionPerformed(ActionEvent e){
					AlreadyStart = false;
					if(CheckResult){
						propdata.setCheckHealthText("Interactive HCheck:Successful");
					}
					else{
						propdata.setCheckHealthText("Interactive HCheck:Error");
					}
					
					// Disposing the modal dialog releases the thread waiting in
					// InteractiveCheckHealth, and the field is cleared so a later call builds a
					// fresh dialog.
					chDialog.dispose();
					chDialog = null;
				}
			}
		);
		btnStart.setText("Start");
		btnStart.setMaximumSize(new Dimension(30, 18));
		btnStart.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Once this flag is set, changeEventState starts handling swipes. Until then, data
				// events are dropped.
				AlreadyStart = true;
				txtStatus.setText("Please swipe Card");
				txtTrack1.setText("Waiting");
				txtTrack2.setText("Waiting");
				txtTrack3.setText("Waiting");
				txtTrack4.setText("Waiting");
			}
		});
		lblTrack1.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
		lblTrack1.setText("Track1");
		lblTrack1.setMaximumSize(new Dimension(50, 18));
		txtTrack1.setEditable(false);
		txtTrack1.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
		txtTrack1.setMaximumSize(new Dimension(100, 18));
		lblTrack2.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
		lblTrack2.setText("Track2");
		lblTrack2.setMaximumSize(new Dimension(50, 18));
		txtTrack2.setEditable(false);
		txtTrack2.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
		txtTrack2.setMaximumSize(new Dimension(100, 18));
		lblTrack3.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
		lblTrack3.setText("Track3");
		lblTrack3.setMaximumSize(new Dimension(50, 18));
		txtTrack3.setEditable(false);
		txtTrack3.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
		txtTrack3.setMaximumSize(new Dimension(100, 18));
		lblTrack4.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
		lblTrack4.setText("Track4");
		lblTrack4.setMaximumSize(new Dimension(50, 18));
		txtTrack4.setEditable(false);
		txtTrack4.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
		txtTrack4.setMaximumSize(new Dimension(100, 18));
		// Until Start is pressed, the fields show this text because no swipe is being evaluated.
		txtTrack1.setText("Can't Read Data now");
		txtTrack2.setText("Can't Read Data now");
		txtTrack3.setText("Can't Read Data now");
		txtTrack4.setText("Can't Read Data now");
		lblStatus.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
		lblStatus.setText("Result");
		lblStatus.setMaximumSize(new Dimension(50, 18));
		txtStatus.setEditable(false);
		txtStatus.setFont(new java.awt.Font("MS UI Gothic", 1, 14));
		txtStatus.setText("Push start button");
		txtStatus.setMaximumSize(new Dimension(100, 18));
		
		// Columns, left to right: the Start button, then the five labels, then the 200 pixel wide
		// text fields with Fin below them.
		layoutDialog = new GroupLayout(dialog.getContentPane());
		dialog.getContentPane().setLayout(layoutDialog);
		layoutDialog.setHorizontalGroup(
			layoutDialog.createParallelGroup(GroupLayout.LEADING)
			.add(layoutDialog.createSequentialGroup()
				.addContainerGap()
				.add(btnStart)
				.addPreferredGap(1)
				.add(layoutDialog.createParallelGroup(GroupLayout.TRAILING, false)
					.add(GroupLayout.LEADING, lblStatus, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
					.add(GroupLayout.LEADING, lblTrack1, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
					.add(GroupLayout.LEADING, lblTrack2, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
					.add(GroupLayout.LEADING, lblTrack3, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
					.add(GroupLayout.LEADING, lblTrack4, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE))
				.addPreferredGap(1)
				.add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
					.add(txtStatus, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
					.add(txtTrack1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
					.add(txtTrack2, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
					.add(txtTrack3, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
					.add(txtTrack4, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
					.add(btnFin))
				.addContainerGap(22, Short.MAX_VALUE))
		);
		// Rows, top to bottom: Start beside the Result row, one 18 pixel row per track, then Fin.
		layoutDialog.setVerticalGroup(
			layoutDialog.createParallelGroup(GroupLayout.LEADING)
			.add(layoutDialog.createSequentialGroup()
				.addContainerGap()
				.add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
					.add(btnStart)
					.add(lblStatus, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
					.add(txtStatus, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(1)
				.add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
					.add(lblTrack1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
					.add(txtTrack1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(1)
				.add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
					.add(lblTrack2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
					.add(txtTrack2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(1)
				.add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
					.add(lblTrack3, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
					.add(txtTrack3, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(1)
				.add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
					.add(lblTrack4, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
					.add(txtTrack4, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(1)
				.add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
					.add(btnFin))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}
	/**
	 * イベントリスナの設定	<br>
	 * 
	 * @param dialog:ダイアログ<br>
	 */
	private void makeEventListner(JDialog dialog){
		/**
		 * 閉じるボタン
		 */
		dialog.addWindowListener(new WindowAdapter(){
			// Closing the window sets the same result text as Fin but leaves AlreadyStart
			// unchanged.
			public void windowClosing(WindowEvent e){
				if(CheckResult){
					propdata.setCheckHealthText("Interactive HCheck:Successful");
				}
				else{
					propdata.setCheckHealthText("Interactive HCheck:Error");
				}
				chDialog.dispose();	
				// The field is cleared so no later code reuses a disposed dialog.
				chDialog = null;
			}
		});
	}
	/**
	 * 画面を見せる	<br>
	 * 
	 * @param dialog:ダイアログ<br>
	 */
	private void viewFrame(JDialog dialog) {
		
		/**
		 * ダイアログモーダル化
		 */
		dialog.setModal(true);
		/**
		 * ダイアログサイズ
		 */
		dialog.setSize(400,250);
		/**
		 * ダイアログロケーション
		 */
		dialog.setLocationRelativeTo(null);
		/**
		 * 最大化禁止
		 */
		dialog.setResizable(false);
		/**
		 * ダイアログを見せる
		 */
		dialog.setVisible(true);
		
	}	

	/**
	 * ChangeEventStateMethod Change a state of event .<br>
	 * 
	 * @param nextState ,queueData
	 * @return changedNextState
	 * 
	 */
	public int changeEventState(int nextState, Object queueData) {
		DataEvent de=null;
		OutputCompleteEvent oce=null;
		DirectIOEvent die=null;
		ErrorEvent ee=null;
		StatusUpdateEvent sue=null;
		byte[] tracktemp = new byte[4];
		int iKind;

		/**
		 * Establish an event kind of the queuedata.
		 */
		iKind = ((EventQueueData)queueData).getKind();
		// The event kind chooses the handling. Only data (1) and error (4) events fall through to
		// the state check, and every other kind returns 2 at once.
		logger.debug("CheckHealth : ChangeEventState");

		/**
		 * Do a State process
		 */
		switch (iKind) {
			/**
			 * Give an event of the data to the queueData.
			 */
			case 1:
				// The DataEvent object itself is not used; the track bytes are read from the queue
				// entry's specific data further down.
				de = (DataEvent)((EventQueueData)queueData).getEvent();
		
				break;

			/**
			 * Give an event of the output to the queueData.
			 */
			case 8:
				// Output complete events do not affect the check and return 2 without looking at
				// the state.
				oce = (OutputCompleteEvent)((EventQueueData)queueData).getEvent();
				return 2;

			/**
			 * Give an event of the DIO to the queueData.
			 */
			case 2:
				// Direct IO events are likewise passed over with a return of 2.
				die = (DirectIOEvent)((EventQueueData)queueData).getEvent();
				return 2;

			/**
			 * Give an event of the Error to the queueData.
			 */
			case 4:
				ee = (ErrorEvent)((EventQueueData)queueData).getEvent();

				break;
			case 16:
				// Status update events are passed over with a return of 2 as well.
				sue = (StatusUpdateEvent)((EventQueueData)queueData).getEvent();
				return 2;
			default:
				// Unknown kinds also return 2, so only data and error events can ever yield -1.
				return 2; 
		}

		/**
		 * Data and error events are only handled in the enabled state (1).
		 */
		if(nextState == 1){			
			
			// Data events are only acted on while a check is started. Otherwise the method just
			// returns 2.
			if(iKind==1)
		    {
		    	
				if(AlreadyStart){

		    		// The raw data is a run of records, each starting with 'T' and ending in CR
		    		// LF.
		    		byte[] data = (byte[])((EventQueueData)queueData).getSpecificData();
		    		// Holds one record; bytes beyond 256 are dropped, though the scan still moves
		    		// past them.
		    		byte[] ISOtrack = new byte[256];
		    		int y = 0;
		    		
		    		
		    		
			    	// Fields start at No Data for each swipe, so a track with no record in this
			    	// swipe stays No Data. For example, a swipe with only Track1 and Track2
			    	// records leaves Track3 and Track4 as No Data.
			    	txtTrack1.setText("No Data");
			    	txtTrack2.setText("No Data");
			    	txtTrack3.setText("No Data");
			    	txtTrack4.setText("No Data");
			    	logger.debug("CheckHealthData length = "+data.length);
			         
			    	// Parsing runs only for this exact model name, and for any other model the
			    	// fields keep showing No Data.
			    	String modelName = setting.getSetting("modelName");
			    	if(modelName.equals("MSRTFTST-76")){
			    		logger.debug("MODEL_NAME_RMS36B00");
			    		// i is advanced by the inner loop past each CR LF terminated track
			    		for(int i = 0; i < data.length;){
			    			y = 0;
			    			// Trace for "T1ab\r\nT2cd\r\n": i=0 is 'T', so "T1ab" is copied and i
			    			// skips the CR LF to 6. Then "T2cd" is copied and i becomes 12, which
			    			// equals the length, so the loop ends with Track1 and Track2 OK.
			    			if(data[i]== 'T'){//0x54 is "T"
				    			while(i < data.length){
				    				// The bounds check keeps a CR in the last byte from reading
				    				// past the array. Such a CR is copied like data, and the scan
				    				// ends at the array's end.
				    				if((data[i]=='\r') && ((i+1)<data.length) && (data[i+1]=='\n')){
				    					i+=2;
				    					break;
				    				}
				    				else{
				    					// Past the buffer's capacity bytes are skipped but i still
				    					// advances, so the next record is found correctly.
				    					if(y < ISOtrack.length){
				    						ISOtrack[y]=data[i];
				    						y++;
				    					}
				    					i++;
				    				}
					    		}
				    			
				    			// The byte after 'T' identifies the record: '1', '2' and '3' are
				    			// tracks, and 'S' is a status record.
				    			switch(ISOtrack[1]){
				    			
				    				case 0x31:
				    					logger.debug("ISO-Track1");
				    					txtTrack1.setText("OK");
				    					break;
				    				case 0x32:
				    					logger.debug("ISO-Track2");
				    					txtTrack2.setText("OK");
				    					break;
				    				case 0x33:
				    					logger.debug("ISO-Track3");
				    					txtTrack3.setText("OK");
				    					break;
				    				case 0x53:// 0x53 is "S"
				    					byte[] StatusTemp = new byte[2];
				    					// The two bytes after "TS" are passed to the device
				    					// manager, which returns a decoded status array.
				    					System.arraycopy(ISOtrack, 2, StatusTemp, 0, 2);
				    					byte[] StatusBuffer = ((MSRTFTST76DeviceManager)devmanager).analyzeStatusTFT(StatusTemp);
				    					// Decoded index 3 maps to Track1, index 2 to Track2 and
				    					// index 1 to Track3. A nonzero value marks that track NG.
				    					// A zero value leaves its current text as it is.
				    					if(StatusBuffer[3]==0){
				    						
				    					}
				    					else{
				    						logger.debug("Track1 NG");
				    						txtTrack1.setText("NG");
				    						this.CheckResult =false;
				    					}
				    					if(StatusBuffer[2]==0){
				    						
				    					}
				    					else{
				    						logger.debug("Track2 NG");
				    						txtTrack2.setText("NG");
				    						this.CheckResult =false;
				    					}
				    					if((StatusBuffer[1]==0)){
				    						
				    					}
				    					else{
				    						logger.debug("Track3 NG");
				    						txtTrack3.setText("NG");
				    						this.CheckResult =false;
				    					}
				    					break;
				    				// An unknown identifier fails the whole swipe, including
				    				// Track4, which no success path ever sets to OK.
				    				default:
				    					logger.debug("Track ID NG");
				    					txtTrack1.setText("NG");
				    					txtTrack2.setText("NG");
				    					txtTrack3.setText("NG");
				    					txtTrack4.setText("NG");
				    					this.CheckResult = false;
				    					break;
				    				
				    			}
				    			logger.debug("Finish One Track Analyze");
				    			
				    			
					    	}
				    		else{
				    			// A record that does not begin with 'T' marks all tracks NG and
				    			// stops the scan, so records after it are not examined.
				    			txtTrack1.setText("NG");
	    				    	txtTrack2.setText("NG");
	    				    	txtTrack3.setText("NG");
	    				    	txtTrack4.setText("NG");
	    				    	this.CheckResult = false;
				    			break;
				    		}
			    	
		    		}
					
				}
		    }
			}
			else if(iKind==4){
				try{
					logger.debug("Check Health : Error Event");
					// On an error the device is enabled again so later swipes can still arrive,
					// and any failure of that call is ignored.
					devmanager.enableDevice();
				}
				catch(Exception e)
				{}
				// An error during a started check fails every track.
				if(AlreadyStart){
					txtTrack1.setText("NG");
	    	    	txtTrack2.setText("NG");
	    	    	txtTrack3.setText("NG");
	    	    	txtTrack4.setText("NG");
	    	    	this.CheckResult = false;
				}			
			}
			// Handled data and error events in state 1 return 2.
			return 2;
	   }
		else{	
			// A data or error event arriving in any state other than 1 returns -1 and changes
			// nothing on screen.
			return -1;
		}
	}
}
