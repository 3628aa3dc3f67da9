/*
 * Runs the interactive health check for a magnetic stripe reader service. The internal and
 * external checks are refused with JPOS_E_ILLEGAL. The interactive check registers this object
 * with the event manager, resets its two flags and shows a modal Swing dialog. While the dialog is
 * open, changeEventState receives queued events: once Start is pressed, data events are split into
 * per-track records and each track field shows OK or NG, and error events mark every track NG.
 * Closing the dialog with Fin or the window close box writes Successful or Error into the property
 * data's check-health text, depending on whether any NG was recorded.
 */
package jpos.toshibatec.msr.checkhealth;

import java.awt.Dimension;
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

public class MSRPKBST5xCheckHealth implements ICheckHealth,IJavaPOSEventListener, JposConst, MSRConst, MSRServiceConst,SerialPortConst  {

    /**
     * Receives the check-health result text that callers read after a check finishes.
     */
    private MSRPropData propdata = null;
    /**
     * Once this object is registered as its listener, this manager delivers queued events to
     * changeEventState.
     */
    private JavaPOSEventManager eventMgr = null;
	private IMSRDeviceManager devmanager = null;       
    protected ISetting setting = null;
    
    private static Log logger = LogFactory.getLog(MSRPKBST5xCheckHealth.class);
    private JDialog chDialog = null;
    
    /* for GUI */
    private GroupLayout layoutDialog = null;
    
    private JLabel lblStatus;
    private JLabel lblTrack1;
    private JLabel lblTrack2;
    private JLabel lblTrack3;
    private JLabel lblTrack4;
    
    private JTextField txtStatus;
    private JTextField txtTrack1;
    private JTextField txtTrack2;
    private JTextField txtTrack3;
    private JTextField txtTrack4;

    private JButton btnStart;
    private JButton btnFin;

    /**
     * Pressing Start sets this and pressing Fin clears it; while it is false, data and error
     * events leave the dialog untouched.
     */
    private boolean AlreadyStart = false;
    /**
     * Starts true on each interactive run; any NG track, unknown record or error event clears it,
     * and the close handlers read it to choose the result text.
     */
    private boolean CheckResult = true;

    /**
     * Each collaborator is fetched from its factory for the same discernment, so this check shares
     * state with the service that built it.
     */
    public MSRPKBST5xCheckHealth(MSRServiceDiscernment discernment){    
        this.propdata = MSRPropData.getInstance(discernment);
        this.eventMgr = MSREventManagerFactory.getInstance(discernment, null);
    	this.devmanager = MSRDeviceFactory.getInstance(discernment);    	
    	this.setting = MSRSettingFactory.getInstance(discernment);		
    }

    /**
     * CheckHealth(Internal)
     */
    public void InternalCheckHealth() throws JposException {
        // The text is stored before throwing so the caller can still read why the check was
        // refused.
        propdata.setCheckHealthText("Internal HCheck: Illegal");
        throw new JposException(JPOS_E_ILLEGAL);
    }

    /**
     * CheckHealth(External)
     */
    public void ExternalCheckHealth() throws JposException {
        propdata.setCheckHealthText("External HCheck: Illegal");
        throw new JposException(JPOS_E_ILLEGAL);
    }

    /**
     * CheckHealth(Interactive)
     */
    public void InteractiveCheckHealth() throws JposException {
        // The listener is registered before the dialog opens so that card events arriving while it
        // is shown reach changeEventState; any setup exception is reported as JPOS_E_FAILURE with
        // FAILURE text.
        try {        
        	/* Register as listener of JavaPOSEventManager */
			eventMgr.setEventListener(this);
			// Both flags are reset on each run so an NG from an earlier run does not carry over.
			AlreadyStart = false;
			CheckResult = true;
			// The dialog is modal, so this call blocks until it is disposed, and the result text
			// is already set when the method returns.
			view();
        } catch(Exception ex) {
            propdata.setCheckHealthText("Interactive HCheck: FAILURE");
            throw new JposException(JPOS_E_FAILURE);
        }
    }


	/**
	 * Showing comes last because making a modal dialog visible blocks until it closes, so any
	 * setup placed after it would not run in time.
	 */
	private void view(){
	    chDialog = makeDialog();
	    makeDialogArea(chDialog);
	    makeEventListner(chDialog);
	    viewFrame(chDialog);
	}

	private JDialog makeDialog(){
		JDialog FDialog = new JDialog();
		FDialog.setTitle("MSR Interactive CheckHealth");
		return FDialog;
	}

	private void makeDialogArea(JDialog FDialog){
	    // With DISPOSE_ON_CLOSE, the window listener added in makeEventListner still gets
	    // windowClosing before the dialog goes away.
	    FDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        FDialog.setModal(true);
        FDialog.setResizable(false);
        btnStart = new javax.swing.JButton();
        btnFin = new javax.swing.JButton();
        lblStatus = new javax.swing.JLabel();
        lblTrack1 = new javax.swing.JLabel();
        lblTrack2 = new javax.swing.JLabel();
        lblTrack3 = new javax.swing.JLabel();
        lblTrack4 = new javax.swing.JLabel();        
        txtStatus = new javax.swing.JTextField();
        txtTrack1 = new javax.swing.JTextField();
        txtTrack2 = new javax.swing.JTextField();
        txtTrack3 = new javax.swing.JTextField();
        txtTrack4 = new javax.swing.JTextField();
        btnFin.setText("Fin");
    	// Fin clears AlreadyStart so later events are ignored, records the verdict, then disposes
    	// the dialog, which ends the modal wait in viewFrame.
    	btnFin.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		    	AlreadyStart = false;
		    	if(CheckResult == true){
		    		propdata.setCheckHealthText("Interactive HCheck:Successful");
			    }else{			    	
				    propdata.setCheckHealthText("Interactive HCheck:Error");
			    }
			    chDialog.dispose();
			    chDialog = null;
			}
    	});        
        btnStart.setText("Start");
        btnStart.setMaximumSize(new Dimension(30, 18));
        // Start arms the event handler; pressing it again resets the field texts but not
        // CheckResult, so an earlier NG still counts.
        btnStart.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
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
        // These texts stay until Start is pressed, which shows that no card data is processed yet.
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
        
        // Horizontally there are three columns: the Start button, a label column, and a column of
        // 200-pixel fields with Fin placed below them.
        layoutDialog = new GroupLayout(FDialog.getContentPane());        
        FDialog.getContentPane().setLayout(layoutDialog);
        layoutDialog.setHorizontalGroup(layoutDialog.createParallelGroup(GroupLayout.LEADING)
			.add(layoutDialog.createSequentialGroup()
	            .addContainerGap()
	            .add( btnStart )
	            .addPreferredGap(LayoutStyle.UNRELATED)	            
		        .add(layoutDialog.createParallelGroup(GroupLayout.TRAILING, false)
			        .add(GroupLayout.LEADING, lblStatus , GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
	           		.add(GroupLayout.LEADING, lblTrack1 , GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
	           		.add(GroupLayout.LEADING, lblTrack2 , GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
	           		.add(GroupLayout.LEADING, lblTrack3 , GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
	           		.add(GroupLayout.LEADING, lblTrack4 , GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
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
        	.addContainerGap(22, Short.MAX_VALUE)
		)
	    );
	    // Vertically, Start shares the first row with the status label and field, each track takes
	    // an 18-pixel row, and Fin sits last.
	    layoutDialog.setVerticalGroup(layoutDialog.createParallelGroup(GroupLayout.LEADING)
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
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			)
	    );
	}

	private void makeEventListner(JDialog FDialog){
		// This records the same verdict as Fin. Unlike Fin it leaves AlreadyStart as is, and the
		// next InteractiveCheckHealth resets it.
		FDialog.addWindowListener(new java.awt.event.WindowAdapter() {
	            @Override
	            public void windowClosing(java.awt.event.WindowEvent e) {
			    	if(CheckResult == true){
			    		propdata.setCheckHealthText("Interactive HCheck:Successful");
			    	}else{
			    		propdata.setCheckHealthText("Interactive HCheck:Error");
			    	}
			    	chDialog.dispose();
			    	chDialog = null;
			    }
	        });
	}

	private void viewFrame(JDialog FDialog){
		// setVisible on a modal dialog blocks the calling thread until the dialog is disposed.
		FDialog.setModal(true);	// Modal Dialog
		FDialog.setSize(400, 250);
		FDialog.setLocationRelativeTo(null);	// Center Location
		FDialog.setResizable(false);
		FDialog.setVisible(true);
	 }


	/*-----------------------------*
	 * IJavaPOSEventListener method(s)
	********************************/

	/**
	 * state  device status
	 * eventData  Event Data
	 */
	@Override
	public int changeEventState(int state ,Object eventData) {
		DataEvent dataEvent = null;
		DirectIOEvent directIOEvent = null;
		ErrorEvent errorEvent = null;
		OutputCompleteEvent outputCompleteEvent = null;
		StatusUpdateEvent statusEvent = null;

		// eventData must be an EventQueueData. Kinds 1 (data) and 4 (error) fall through to the
		// state check; kinds 2, 8, 16 and any other kind return 2 at once, whatever the state.
		int kind = ((EventQueueData)eventData).getKind();
		logger.debug("CheckHealth : ChangeEventState");
		switch( kind ){

			case 1 :		/* DataEvent */
				dataEvent = (DataEvent)((EventQueueData)eventData).getEvent();
				break;

	    	case 2 :		/* DirectIO */
	    		directIOEvent = (DirectIOEvent)((EventQueueData)eventData).getEvent();
	    		return 2;

	    	case 8 :		/* OutputCompleteEvent*/
	    		outputCompleteEvent = (OutputCompleteEvent)((EventQueueData)eventData).getEvent();
	    		return 2;

	    	case 16 :		/* StatusUpdateEvent*/
	    		statusEvent = (StatusUpdateEvent)((EventQueueData)eventData).getEvent();
	    		return 2;	    	

	    	case 4 :		/* Error Event */
	    		errorEvent = (ErrorEvent)((EventQueueData)eventData).getEvent();				
    			break;

	    	default:		
    			return 2;    			    			
		}


		// Data and error events are acted on only when state is 1; for any other state the method
		// returns -1.
		if( state == 1 )
		{
			if( kind == 1 )
			{
				if( AlreadyStart == true ){
			    		/* input data acquisition from MSR */
			    	byte CheckHealth[] = (byte[])((EventQueueData)eventData).getSpecificData();
			    	byte track[] = new byte[256];
				    // Each field is reset first, so a track that has no record in this swipe keeps
				    // showing No Data.
				    txtTrack1.setText("No Data");
			    	txtTrack2.setText("No Data");
			    	txtTrack3.setText("No Data");
			    	txtTrack4.setText("No Data");
					logger.debug("CheckHealthData = "+ (new String(CheckHealth,0,CheckHealth.length-1)));
					int i = 0;
					// Only these two model names are parsed; for other models the fields stay at
					// No Data.
					if( setting.getSetting("modelName").equals("MSRPKBST-5x") || 
						setting.getSetting("modelName").equals("MSRLKBST-65")  )
					{		    	
				    	logger.debug(setting.getSetting("modelName"));
						// each pass consumes one track record; an unrecognized record ends the analysis
						while( i < CheckHealth.length ){
					    	// Clearing the id means any byte that is not a recognized record falls
					    	// to the default case below, which ends parsing.
					    	track[0] = 0;
							if( ( CheckHealth[i] >= 'a' && CheckHealth[i] <= 'd' ) && i+1 < CheckHealth.length ){
								switch(CheckHealth[i+1] ){
									case 's':
									case 'l':
										ByteBuffer.wrap(CheckHealth,i,2).get(track,0,2);
										i+=2;
										break;
									case 'n':
										// With fewer than 8 bytes left from i, nothing is copied
										// and the record is treated as unrecognized.
										if( i+8 > CheckHealth.length ) 
											break;
										// The three digits are read as a decimal length: "012"
										// gives 0*100 + 1*10 + 2 = 12.
										int len = ((CheckHealth[i+2]-'0')&0xFF)*100;
										len += ((CheckHealth[i+3]-'0')&0xFF)*10;
										len += ((CheckHealth[i+4]-'0')&0xFF);									
										// If the declared length runs past the end of the array,
										// nothing is copied and parsing stops through the default
										// case.
										if( i+len+5 > CheckHealth.length )
											break;
										// The copy covers the id, the 'n', the three digits and
										// len data bytes, which is len+5 bytes; i then moves past
										// the whole record.
										ByteBuffer.wrap(CheckHealth,i,len+5).get(track,0,len+5);
										i+=len+5;
										break;
									default:
										break;
								}    			    	
							}			
							// Ids map to fields as 'a' Track1, 'b' Track4, 'c' Track2 and 'd'
							// Track3. Only status 'n' counts as OK; any other status shows NG and
							// clears CheckResult.
							switch(track[0]){
								case 'a':
									logger.debug("ISO-Track1");
									if( track[1] == 'n' )
										// Handling Get Data
										txtTrack1.setText("OK");
									else{
										logger.debug("Track1 NG");
								    	txtTrack1.setText("NG");
										CheckResult = false;
									}
									break;
								case 'b':
									logger.debug("ISO-Track4(JIS2)");
				    				if( track[1] == 'n' )
				    					// Handling Get Data
										txtTrack4.setText("OK");
									else{
										logger.debug("Track4 NG");
										txtTrack4.setText("NG");
										CheckResult = false;
								}
									break;
								case 'c':
									logger.debug("ISO-Track2");
									if( track[1] == 'n' )
										// Handling Get Data
										txtTrack2.setText("OK");
									else{
										logger.debug("Track2 NG");
										txtTrack2.setText("NG");
										CheckResult = false;
								}
								break;
								case 'd':
									logger.debug("ISO-Track3");
								if( track[1] == 'n' )
									// Handling Get Data
									txtTrack3.setText("OK");
								else{
									logger.debug("Track3 NG");
									txtTrack3.setText("NG");
									CheckResult = false;
								}
								break;
								// An unrecognized record marks all four tracks NG and returns at
								// once, skipping any bytes that follow.
								default:		
									logger.debug("Track ID NG");
									txtTrack1.setText("NG");
									txtTrack2.setText("NG");
									txtTrack3.setText("NG");
									txtTrack4.setText("NG");
									CheckResult = false;
				    				return 2;
				    		}
							logger.debug("Finish One Track Analyze");
						}
					}
			    }
			}else if( kind == 4 ){
				try{
				    logger.debug("Check Health : Error Event");
				}catch(Exception ex){

				}
			    // An error event only affects the result after Start; it then fails all four
			    // tracks together.
			    if( AlreadyStart == true){
			    	txtTrack1.setText("NG");
			    	txtTrack2.setText("NG");
					txtTrack3.setText("NG");
					txtTrack4.setText("NG");
					CheckResult = false;
			    }
			}
			// The value 2 is returned for every event that reaches this point with state 1,
			// whether or not AlreadyStart let it change the dialog.
			return 2;
		}
		return  -1;
	}
}
