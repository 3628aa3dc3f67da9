/*
 * Runs the health checks for a magnetic stripe reader service. The internal and external checks
 * are refused with JPOS_E_ILLEGAL. The interactive check registers this object as the event
 * manager's listener and opens a modal Swing dialog. After Start is pressed, data events passed to
 * changeEventState are split into per-track records, and each track field shows OK or NG; an error
 * event marks every track NG. The flags AlreadyStart and CheckResult link the buttons to the event
 * callback, and closing the dialog by Fin or the window's close box writes Successful or Error
 * into propdata's check health text.
 */
package jpos.toshibatec.msr.checkhealth;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.ByteBuffer;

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
import org.jdesktop.layout.LayoutStyle;

/**
 * Implementing the constant interfaces lets the code use names such as JPOS_E_ILLEGAL without
 * qualification.
 */
public class MSRPKBST52CheckHealth implements ICheckHealth,IJavaPOSEventListener,JposConst,MSRConst,
                                             MSRServiceConst,SerialPortConst
{
	/**
	 * All four collaborators below come from factories keyed by the same Discernment passed to the
	 * constructor.
	 */
	private MSRPropData propdata									= null;	
	private JavaPOSEventManager eventMgr	= null;
	private IMSRDeviceManager devmanager	= null;
	protected ISetting setting			= null;

	
	/**
	 * Static initializers run in textual order, so checkHealthClass, declared further down, is
	 * still null here and classForName is always called once to supply the logger's class.
	 */
	private static Log logger 			= LogFactory.getLog(MSRPKBST52CheckHealth.checkHealthClass==null?(MSRPKBST52CheckHealth.checkHealthClass = classForName("jpos.toshibatec.msr.checkhealth.MSRPKBST52CheckHealth")):MSRPKBST52CheckHealth.checkHealthClass);	
	 
	
	/**
	 * Set to null by both close paths after dispose, so it refers to a dialog only while one is
	 * open.
	 */
	private JDialog chDialog	 				=  null; 
	private GroupLayout layoutDialog			= null;
	private JLabel lblStatus					= null;
	private JLabel lblTrack1					= null;
	private JLabel lblTrack2					= null;
	private JLabel lblTrack3					= null;
	private JLabel lblTrack4					= null;	
	private JTextField txtStatus				= null;
	private JTextField txtTrack1				= null;
	private JTextField txtTrack2				= null;
	private JTextField txtTrack3				= null;
	private JTextField txtTrack4				= null;		
	private JButton btnStart					= null; 
	private JButton btnFin						= null;
	/**
	 * Gates the event callback: data and error events change the display only after Start sets
	 * this true; Fin and each new InteractiveCheckHealth call set it false.
	 */
	private boolean AlreadyStart				= false;
	/**
	 * Starts true for each interactive run and only ever goes false, so a single NG track on any
	 * swipe makes the final result Error.
	 */
	private boolean CheckResult					= true;
	
	
	/**
	 * Constructor 
	 * @param Discernment
	 */
	public MSRPKBST52CheckHealth(MSRServiceDiscernment Discernment)
	{
		// Collaborators are fetched once here and reused by every later health check call on this
		// object.
		propdata = MSRPropData.getInstance(Discernment);
		eventMgr = MSREventManagerFactory.getInstance(Discernment,null);
		devmanager = MSRDeviceFactory.getInstance(Discernment);
		setting = MSRSettingFactory.getInstance(Discernment);
		
	}
	
	/**
	 * Non Support
	 * @throws JposException
	 */
	public void InternalCheckHealth() throws JposException
	{	
		// The text is stored before throwing so the caller can read why the check was refused.
		propdata.setCheckHealthText("Internal HCheck: Illegal");
		throw new JposException(JPOS_E_ILLEGAL);
	}
	/**
	 * Non Support
	 * @throws JposException
	 */
	public void ExternalCheckHealth() throws JposException
	{	
		propdata.setCheckHealthText("External HCheck: Illegal");
		throw new JposException(JPOS_E_ILLEGAL);
	}

	/**
	 * Interactive Health Check
	 * @throws JposException
	 */
	public void InteractiveCheckHealth() throws JposException
	{
		try
		{
			// The listener must be registered before view(), because view() blocks on the modal
			// dialog and swipes made while it is open arrive through changeEventState; resetting
			// both flags keeps a previous run's outcome from leaking in.
			eventMgr.setEventListener(this);
			AlreadyStart=false;
			CheckResult=true;
			view(); 
		}
		catch(Exception e)
		{
			// Any failure, including one from building or showing the Swing dialog, is reported as
			// JPOS_E_FAILURE and the original exception is dropped.
			propdata.setCheckHealthText("Interactive HCheck: FAILURE");
			throw new JposException(JPOS_E_FAILURE);
		}
	}
	
	
	
	/**
	 * Builds and shows the modal check health dialog.
	 */
	private void view()
	{
	    // The order matters: components and listeners must be in place before viewFrame, whose
	    // setVisible(true) on a modal dialog does not return until the dialog is disposed.
	    chDialog = makeDialog();
	    makeDialogArea(chDialog);
	    makeEventListner(chDialog);
	    viewFrame(chDialog);
	}	
	
	
	
	private JDialog makeDialog()
	{
		 JDialog	dialog = new JDialog();
		 dialog.setTitle("MSR Interactive CheckHealth");
		 return dialog;
	 }	
	
	/**
	 * Creates the dialog's buttons, labels and text fields and lays them out.
	 * @param dialog
	 */
	private void makeDialogArea(JDialog dialog)
	{
	        // DISPOSE_ON_CLOSE works together with the window listener added in makeEventListner,
	        // which writes the result before disposal.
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
	        // Fin clears AlreadyStart so events arriving after the dialog closes leave the fields
	        // alone, then records the accumulated result.
	        btnFin.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evt) {
	            	AlreadyStart=false;
	            	if(CheckResult)
	            	{
	            		propdata.setCheckHealthText("Interactive HCheck:Successful");
	            	}
	            	else
	            	{
	            		propdata.setCheckHealthText("Interactive HCheck:Error");
	            	}
	                chDialog.dispose();
	                chDialog = null;
	            }
	        });

	        btnStart.setText("Start");
	        btnStart.setMaximumSize(new java.awt.Dimension(30, 18));
	        // Start only arms the callback and resets the display; it does not reset CheckResult,
	        // so an NG from an earlier swipe in the same dialog still counts.
	        btnStart.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evt) {
	            	AlreadyStart = true;
	            	txtStatus.setText("Please swipe Card");
	            	txtTrack1.setText("Waiting");
	            	txtTrack2.setText("Waiting");
	            	txtTrack3.setText("Waiting");
	            	txtTrack4.setText("Waiting");
	            	
	            	
	            }
	        });

	        lblTrack1.setFont(new Font("MS UI Gothic", 1, 14));
	        lblTrack1.setText("Track1");
	        lblTrack1.setMaximumSize(new Dimension(50,18));

	        txtTrack1.setEditable(false);
	        txtTrack1.setFont(new Font("MS UI Gothic", 1, 14));
	        txtTrack1.setMaximumSize(new Dimension(100,18));

	        lblTrack2.setFont(new Font("MS UI Gothic", 1, 14));
	        lblTrack2.setText("Track2");
	        lblTrack2.setMaximumSize(new Dimension(50,18));

	        txtTrack2.setEditable(false);
	        txtTrack2.setFont(new Font("MS UI Gothic", 1, 14));
	        txtTrack2.setMaximumSize(new Dimension(100,18));

	        lblTrack3.setFont(new Font("MS UI Gothic", 1, 14));
	        lblTrack3.setText("Track3");
	        lblTrack3.setMaximumSize(new Dimension(50,18));

	        txtTrack3.setEditable(false);
	        txtTrack3.setFont(new Font("MS UI Gothic", 1, 14));
	        txtTrack3.setMaximumSize(new Dimension(100,18));

	        lblTrack4.setFont(new Font("MS UI Gothic", 1, 14));
	        lblTrack4.setText("Track4");
	        lblTrack4.setMaximumSize(new Dimension(50,18));

	        txtTrack4.setEditable(false);
	        txtTrack4.setFont(new Font("MS UI Gothic", 1, 14));
	        txtTrack4.setMaximumSize(new Dimension(100,18));
	        
	        // Shown until Start is pressed, since data events are ignored before then.
	        txtTrack1.setText("Can't Read Data now");
	        txtTrack2.setText("Can't Read Data now");
	        txtTrack3.setText("Can't Read Data now");
	        txtTrack4.setText("Can't Read Data now");
	        
	        lblStatus.setFont(new Font("MS UI Gothic", 1, 14));
	        lblStatus.setText("Result");
	        lblStatus.setMaximumSize(new Dimension(50,18));

	        txtStatus.setEditable(false);
	        txtStatus.setFont(new Font("MS UI Gothic", 1, 14));
	        txtStatus.setText("Push start button");
	        txtStatus.setMaximumSize(new Dimension(100,18));

	        // Horizontally the layout has three columns: the Start button, the labels, and the
	        // 200-pixel text fields with Fin under them.
	        layoutDialog = new GroupLayout(dialog.getContentPane());
	        dialog.getContentPane().setLayout(layoutDialog);
	        layoutDialog.setHorizontalGroup(
	            layoutDialog.createParallelGroup(GroupLayout.LEADING)
	            .add(layoutDialog.createSequentialGroup()
	                .addContainerGap()
	                .add(btnStart) 
	                .addPreferredGap(LayoutStyle.UNRELATED)
	                .add(layoutDialog.createParallelGroup(GroupLayout.TRAILING, false)
	                	.add(GroupLayout.LEADING, lblStatus, GroupLayout.DEFAULT_SIZE,20,Short.MAX_VALUE)
	                    .add(GroupLayout.LEADING, lblTrack1, GroupLayout.DEFAULT_SIZE,20,Short.MAX_VALUE)
	                    .add(GroupLayout.LEADING, lblTrack2, GroupLayout.DEFAULT_SIZE,20,Short.MAX_VALUE)
	                    .add(GroupLayout.LEADING, lblTrack3, GroupLayout.DEFAULT_SIZE,20,Short.MAX_VALUE)
	                    .add(GroupLayout.LEADING, lblTrack4, GroupLayout.DEFAULT_SIZE,20,Short.MAX_VALUE)
	                )
	                .addPreferredGap(LayoutStyle.UNRELATED)
	                .add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
	                    .add(txtStatus, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
	                    .add(txtTrack1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)                   
	                    .add(txtTrack2, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
	                    .add(txtTrack3, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
	                    .add(txtTrack4, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                        .add(btnFin)
	                )
	                .addContainerGap(22,Short.MAX_VALUE)
	                )
	        );
	        // Vertically each label and field pair forms one 18-pixel row, with Start beside the
	        // Result row and Fin in a last row.
	        layoutDialog.setVerticalGroup(
	            layoutDialog.createParallelGroup(GroupLayout.LEADING)
	            .add(layoutDialog.createSequentialGroup()
	            	.addContainerGap()
	                .add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
	                	.add(btnStart)
	                	.add(lblStatus, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
	                	.add(txtStatus, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
	                )
	                .addPreferredGap(LayoutStyle.UNRELATED)
	                .add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
	                    .add(lblTrack1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
	                    .add(txtTrack1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
	                )
	                .addPreferredGap(LayoutStyle.UNRELATED)
	                .add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
                        .add(lblTrack2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                        .add(txtTrack2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
	                )
	                .addPreferredGap(LayoutStyle.UNRELATED)
	                .add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
                        .add(lblTrack3, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                        .add(txtTrack3, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
	                )
	                .addPreferredGap(LayoutStyle.UNRELATED)
	                .add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
                        .add(lblTrack4, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                        .add(txtTrack4, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
	                )
	                .addPreferredGap(LayoutStyle.UNRELATED)
	                .add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
	                	.add(btnFin)
	                )
	                .addContainerGap(-1,Short.MAX_VALUE)
	            )
	        );
	}
	
	private void makeEventListner(JDialog dialog)
	{
	        // Unlike Fin, this path leaves AlreadyStart as it is; the next InteractiveCheckHealth
	        // call resets it.
	        dialog.addWindowListener(new WindowAdapter() {
	            public void windowClosing(WindowEvent windowEvent) {
	            	// Closing the window this way reports the result that CheckResult holds.
	            	if(CheckResult)
	            	{
	            		propdata.setCheckHealthText("Interactive HCheck:Successful");
	            	}
	            	else
	            	{
	            		propdata.setCheckHealthText("Interactive HCheck:Error");
	            	}
	            	
	                chDialog.dispose();
	                chDialog = null;
	            }
	        });

	}

	private void viewFrame(JDialog dialog)
	{
	    // A fixed 400 by 250 dialog; a null parent centres it on the screen.
	    dialog.setModal(true);
	    dialog.setSize(400, 250);
	    dialog.setLocationRelativeTo(null);
        dialog.setResizable(false);
	    dialog.setVisible(true);
	}	
	
	
	
	/**
	 * Change Event State
	 * @param eventCode
	 * @param data
	 * @return Event State Value
	 */
	public int changeEventState(int eventCode , Object data) 
    {
		// Stays -1 only when the event is a data or error event and eventCode is not 1; every
		// other path returns 2.
		int eventState = -1;	// no event search
		DataEvent dataEvent = null;
		DirectIOEvent directIOEvent = null;
		ErrorEvent errorEvent = null;
		OutputCompleteEvent outputEvent = null;
		StatusUpdateEvent statusUpdateEvent = null;
		//-------------------------------------------------------------------
		int kind = ((EventQueueData)data).getKind();
		logger.debug("CheckHealth : ChangeEventState");

		// Only data (1) and error (4) events go on to the second switch; DirectIO, OutputComplete,
		// StatusUpdate and unknown kinds return 2 without touching the dialog.
		switch(kind){
		case 1:				// Data Event
			dataEvent = (DataEvent)((EventQueueData)data).getEvent();
			break;
		case 2:			// DirectIO Event 
			directIOEvent = (DirectIOEvent)((EventQueueData)data).getEvent();
			eventState = 2;
			return eventState;
		case 4:				// Error Event
			errorEvent = (ErrorEvent)((EventQueueData)data).getEvent();
			break;
		case 8:	// OutputComplete Event
			outputEvent = (OutputCompleteEvent)((EventQueueData)data).getEvent();
			eventState = 2;
			return eventState;
		case 16:		// StatusUpdate Event
			statusUpdateEvent = (StatusUpdateEvent)((EventQueueData)data).getEvent();
			eventState = 2;
			return eventState;
		default:							// no event
			eventState = 2;
			return eventState;

		}
       	
		//----------------------------------------------------------------------------------------------------------
        switch( eventCode ){
        case 1:			// event search 
           	if(kind==1){ 				//data event
	           	if(AlreadyStart)
	           	{
		           	// The raw swipe bytes are taken as a byte array holding a run of per-track
		           	// records.
		           	byte[] dataStr = ((byte[])((EventQueueData)data).getSpecificData());
		           	
					byte tmpDataSet[] = new byte[256];
					// Every field is reset first, so a track with no record in this swipe shows No
					// Data.
					txtTrack1.setText("No Data");
					txtTrack2.setText("No Data");
					txtTrack3.setText("No Data");
					txtTrack4.setText("No Data");
					logger.debug("CheckHealthData length = " + dataStr.length);
					int DNum=0;

					// Records are parsed only for the MSRPKBST-52 model; for any other model the
					// fields keep No Data.
					if(setting.getSetting("modelName").equals("MSRPKBST-52"))
					{	
						logger.debug(setting.getSetting("modelName"));
						// Each record is a track id from 'a' to 'd' and a status byte; 'l' and 's'
						// records are two bytes long, while an 'n' record adds three ASCII length
						// digits and that many data bytes.
						while(DNum<dataStr.length){
							// Clearing the first byte marks "no record recognised", so a byte that
							// cannot start a record falls into the default branch and ends the
							// loop instead of spinning without advancing DNum.
							tmpDataSet[0]=0x00;
     					
							if(dataStr[DNum]>='a' && dataStr[DNum]<='d' && DNum+1<dataStr.length){
								//processing data
								switch(dataStr[DNum+1]){
								case 'l':
								case 's':              
									ByteBuffer.wrap(dataStr, DNum, 2).get(tmpDataSet,0,2);
									DNum=DNum+2;
									break;
								case 'n':
									// A minimum of 8 bytes is required from DNum on. Example:
									// "an003XYZ" gives size 3; DNum+3+5 = 8 fits an 8-byte buffer,
									// so 8 bytes are copied and DNum advances by 8.
									if(DNum+8<=dataStr.length){
										// three ASCII digits give the track data length
										int size=((((int)dataStr[DNum+2]-'0')&0xff)*100+(((int)dataStr[DNum+3]-'0')&0xff)*10+(((int)dataStr[DNum+4]-'0')&0xff));
										// If the stated length overruns the buffer, DNum is not
										// advanced and tmpDataSet[0] stays 0, so the record is
										// treated as a data error below.
										if((DNum+size+5)<=dataStr.length){
											ByteBuffer.wrap(dataStr, DNum, size+5).get(tmpDataSet,0,size+5);
											DNum=DNum+(size+5);
										}
									}	
									break;
								}
							}
         
							// Track ids map as 'a' Track1, 'c' Track2, 'd' Track3 and 'b' Track4;
							// only status 'n' counts as OK, while 'l' and 's' give NG.
							switch(tmpDataSet[0]){
								case 'a':                  //ISO-Track1
									logger.debug("ISO-Track1");
									if(tmpDataSet[1]=='n'){
										txtTrack1.setText("OK");
									}
									else{
										logger.debug("Track1 NG");
										txtTrack1.setText("NG");
										CheckResult=false;
									}
									break;
								case 'c':
									logger.debug("ISO-Track2");
									if(tmpDataSet[1]=='n'){
										txtTrack2.setText("OK");
									}
									else{
										logger.debug("Track2 NG");
										txtTrack2.setText("NG");
										CheckResult=false;
									}
									break;
								case 'd':
									logger.debug("ISO-Track3");
									if(tmpDataSet[1]=='n'){
										txtTrack3.setText("OK");
									}
									else{
										logger.debug("Track3 NG");
										txtTrack3.setText("NG");
										CheckResult=false;
									}
									break;
								case 'b':
									logger.debug("ISO-Track4(JIS2)");
									if(tmpDataSet[1]=='n'){
										txtTrack4.setText("OK");
									}
									else{
										logger.debug("Track4 NG");
										txtTrack4.setText("NG");
										CheckResult=false;
									}
									break;
								// A single unparsable record stops analysis of the whole buffer
								// and marks all four tracks NG, overwriting any OK already shown
								// for this swipe.
								default:     //data error //
									logger.debug("Track ID NG");
									txtTrack1.setText("NG");
									txtTrack2.setText("NG");
									txtTrack3.setText("NG");
									txtTrack4.setText("NG");
									CheckResult=false;
									return 2;
							}
         					logger.debug("Finish One Track Analyze");
						}
					}
	           	}
            	                		 
            } //if(kind==1)
           	else if(kind==4){
           		try{
           			logger.debug("Check Health : Error Event");
           		}catch(Exception e){}
           		if(AlreadyStart)
           		{
           			txtTrack1.setText("NG");
           			txtTrack2.setText("NG");
           			txtTrack3.setText("NG");
           			txtTrack4.setText("NG");
           			CheckResult=false;
           		}
           	}
        
        	// Reached for eventCode 1 whatever the kind, including data events ignored before
        	// Start or for another model.
        	eventState = 2;
            break;
        }
        return eventState;
    }

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying it as cause,
	 * so the call can sit in a static field initializer.
	 */
	static Class classForName(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (java.lang.ClassNotFoundException e) 
		{
			NoClassDefFoundError x = new NoClassDefFoundError();
			x.initCause(e);
			throw x;
		}
	}
	/**
	 * Caches the Class object used for the logger; it is filled in by the logger's initializer.
	 */
	static Class checkHealthClass;


}
