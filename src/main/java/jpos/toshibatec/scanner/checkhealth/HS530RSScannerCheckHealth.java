/*
 * Runs check health for the scanner service. The internal and external levels only record an
 * "Illegal" text and throw JposException 106. The interactive level opens a modal dialog and stays
 * blocked in it until the user ends the test. Before the dialog appears, the object registers
 * itself with the event manager, so queued scanner events reach changeEventState while the dialog
 * is open. The first barcode read becomes the master, and each later read is compared with it,
 * counted as OK or NG and listed in the text area. Pressing End or closing the window writes
 * Successful or Error to the shared property data, depending on whether any NG read occurred, then
 * clears the master, the counters and the list and disposes the dialog.
 */
package jpos.toshibatec.scanner.checkhealth;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.toshibatec.scanner.event.EventQueueData;
import jpos.toshibatec.scanner.event.IJavaPOSEventListener;
import jpos.toshibatec.scanner.event.JavaPOSEventManager;
import jpos.toshibatec.scanner.event.ScannerEventManagerFactory;
import jpos.toshibatec.scanner.propdata.ScannerPropData;
import jpos.toshibatec.scanner.services.ScannerServiceDiscernment;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class HS530RSScannerCheckHealth implements ICheckHealth, IJavaPOSEventListener, JposConst, ScannerConst{

	//property data
	private ScannerPropData	propdata = null;

	/**
	 * Event manager for the same discernment; view() points it at this object so scanner events
	 * reach changeEventState.
	 */
	private JavaPOSEventManager eventMgr = null;

	/**
	 * An empty string means no master has been read yet, so the next data event becomes the master
	 * instead of being compared.
	 */
	private String MasterData = "";
	/**
	 * Reads equal to the master since it was set; the master read itself is not counted.
	 */
	private int CountOK;
	/**
	 * Reads that differ from the master; any nonzero value makes the final result Error.
	 */
	private int CountNG;

	//CheckHealth Dialog
	private JDialog chDialog = null;
	private GroupLayout layoutDialog = null;
    private JPanel pnlMaster = null;
    private JLabel lblMaster = null;
    private JLabel lblBarOK = null;
    private JLabel lblBarNG = null;
    private JTextField txtMaster = null;
    private JTextField txtBarOK = null;
    private JTextField txtBarNG = null;
    private JTextArea txtBarCode = null;
    private JScrollPane  txtBarCodeScr = null;
    private JButton btnFin = null;

	//
	//Constructor
	//
	public HS530RSScannerCheckHealth(
		ScannerServiceDiscernment Discernment) {

		// The check health text of every level is written to this property data object.
		propdata = ScannerPropData.getInstance(Discernment);
		eventMgr = ScannerEventManagerFactory.getInstance(Discernment, null);
	}
	//------------------------------------------------
	//Internal Check Health
	//--
	public void InternalCheckHealth() throws JposException {

		//change check health text
		propdata.setCheckHealthText("Internal HCheck: Illegal");
		//JPOS_E_ILLEGAL
		throw new JposException(
			106);
	}
	//------------------------------------------------
	//External Check Health
	//--
	public void ExternalCheckHealth() throws JposException {
		//change check health text
		propdata.setCheckHealthText("External HCheck: Illegal");
		//JPOS_E_ILLEGAL
		throw new JposException(
			106);
	}
	//------------------------------------------------
	//Interactive Check Health
	//--
	public void InteractiveCheckHealth() throws JposException {
		
		//Display Dialog
		try{
			// Because the dialog is modal, this call returns only after the dialog is closed; any
			// exception while building or showing it becomes JPOS_E_FAILURE (111).
			view();
		}
		catch (Exception e){
			//No Dialog
			throw new JposException(
				111);
		}
	}
	//------------------------------------------------
    private void view() {
    	// The listener must be registered before viewFrame, since setVisible on a modal dialog
    	// blocks this thread until the test ends.
    	eventMgr.setEventListener(this);
    	
        // Kept in a field so the End button and window-closing handlers can dispose it and clear
        // it to null.
        chDialog = makeDialog();
        makeDialogArea(chDialog);        
        makeEventListner(chDialog);
        viewFrame(chDialog);
    }
    //------------------------------------------------
    private JDialog makeDialog() {
    	
        JDialog jDia = new JDialog();
        jDia.setTitle("Scanner Interactive CheckHealth");
        
        return jDia;
    }
    //------------------------------------------------
    private void makeDialogArea(JDialog Dlg) {
    	
    	// Disposal happens after the windowClosing listener added in makeEventListner has recorded
    	// the result.
    	Dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	Dlg.setModal(true);
        Dlg.setResizable(false);
    	
    	pnlMaster = new JPanel();
    	
    	lblMaster = new JLabel();
    	lblBarOK = new JLabel();
    	lblBarNG = new JLabel();
    	
    	txtMaster = new JTextField();
    	txtBarOK = new JTextField();
    	txtBarNG = new JTextField();
    	// Seven visible rows; width comes from the layout, not from a column count.
    	txtBarCode = new JTextArea(7,0);
    	txtBarCodeScr = new JScrollPane(txtBarCode);

    	btnFin = new JButton();
    	
    	//button setting
    	btnFin.setText("End");
    	btnFin.setMaximumSize(new java.awt.Dimension(380, 50));
    	// Ending by button records the same result and performs the same reset as closing the
    	// window, so both paths leave the object ready for another interactive run.
    	btnFin.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent e) {
    			
    			//End of HealthCheck
    			if (CountNG != 0){
					// Even one mismatched read marks the whole interactive check as an error.
					propdata.setCheckHealthText("Interactive HCheck:Error");
    			}
    			else{
    				propdata.setCheckHealthText("Interactive HCheck:Successful");
    			}
    			//Initialize
    			MasterData = "";
    			// Counters and master are reset here so a later run starts by reading a fresh
    			// master.
    			CountOK = 0;
    			CountNG = 0;
        		txtBarCode.setText("");
        		
    			//Dialog end
        		chDialog.dispose();
        		// Clearing the reference lets the next view() build a new dialog.
        		chDialog = null;
    		}
    	});
    	
    	// Style 1 is Font.BOLD; the same bold 14-point face is used for every label and field.
    	lblMaster.setFont(new java.awt.Font("MS UI Gothic", 1, 14)); 
    	lblMaster.setText("Master  ");
    	
    	txtMaster.setEditable(false);
    	txtMaster.setFont(new java.awt.Font("MS UI Gothic", 1, 14)); 
    	// Fields are read-only; their text changes only from changeEventState.
    	txtMaster.setMaximumSize(new java.awt.Dimension(320, 18));
    	
    	lblBarOK.setFont(new java.awt.Font("MS UI Gothic", 1, 14)); 
    	lblBarOK.setText("OK "); 	
    	
    	txtBarOK.setEditable(false);
    	txtBarOK.setFont(new java.awt.Font("MS UI Gothic", 1, 14)); 
    	txtBarOK.setMaximumSize(new java.awt.Dimension(120, 18));
    	
    	lblBarNG.setFont(new java.awt.Font("MS UI Gothic", 1, 14)); 
    	lblBarNG.setText("NG ");
    	
    	txtBarNG.setEditable(false);
    	txtBarNG.setFont(new java.awt.Font("MS UI Gothic", 1, 14)); 
    	txtBarNG.setMaximumSize(new java.awt.Dimension(120, 18));
    	
    	txtBarCode.setEditable(false);
    	txtBarCode.setFont(new java.awt.Font("MS UI Gothic", 1, 14)); 

    	txtBarCodeScr.setMaximumSize(new java.awt.Dimension(380, 100));
    	
    	// The master label and field share one horizontal row inside this panel.
    	pnlMaster.setMaximumSize(new java.awt.Dimension(380, 20));
    	pnlMaster.setLayout(new BoxLayout(pnlMaster, BoxLayout.X_AXIS));
    	pnlMaster.add(lblMaster);
    	pnlMaster.add(txtMaster);

    	//GroupLayout(setting)
    	layoutDialog = new GroupLayout(Dlg.getContentPane());
    	Dlg.getContentPane().setLayout(layoutDialog);
    	
    	// Every row sits in one non-resizable parallel group aligned to the trailing edge, so the
    	// rows line up on the right between container gaps.
    	layoutDialog.setHorizontalGroup(
    			layoutDialog.createSequentialGroup()
    			.addContainerGap()
    			.add(layoutDialog.createParallelGroup(GroupLayout.TRAILING, false)
    					.add(pnlMaster)
    					.add(layoutDialog.createSequentialGroup()
    							.add(lblBarOK, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
    							.add(txtBarOK, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
    							.addPreferredGap(LayoutStyle.UNRELATED)
    							.add(lblBarNG, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
    							.add(txtBarNG, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
    					.add(txtBarCodeScr)
    					.add(btnFin))
    			.addContainerGap());
    	
    	// Rows are stacked with fixed heights of 25, 20 and 110 pixels, and the OK and NG fields
    	// share one row.
    	layoutDialog.setVerticalGroup(
    			layoutDialog.createSequentialGroup()
    			.addContainerGap()
    			.add(pnlMaster, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
    			.add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
    					.add(lblBarOK, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
    					.add(txtBarOK, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
    					.add(lblBarNG, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
    					.add(txtBarNG, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
    			.addPreferredGap(LayoutStyle.UNRELATED)
    			.add(txtBarCodeScr, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
    			.addPreferredGap(LayoutStyle.UNRELATED)
    			.add(btnFin)
    			.addContainerGap());
    }
    //------------------------------------------------
    private void makeEventListner(JDialog Dlg) {
    	
    	//Event Closing
    	Dlg.addWindowListener(new java.awt.event.WindowAdapter() {
    		// Closing the window records the same result as the End button, based on CountNG.
    		public void windowClosing(java.awt.event.WindowEvent e) {
    		
    			//End of HealthCheck
    			if (CountNG != 0){
    				propdata.setCheckHealthText("Interactive HCheck:Error");
    			}
    			else{
    				propdata.setCheckHealthText("Interactive HCheck:Successful");
    			}
    			
    			//Initialize
    			MasterData = "";
    			CountOK = 0;
    			CountNG = 0;
        		txtBarCode.setText("");
    			
    			//Dialog end
        		chDialog.dispose();
        		chDialog = null;
    		}
    	});
    }
    //------------------------------------------------    
    private void viewFrame(JDialog Dlg) {
    	
    	// With a 400 x 260 fixed size, setVisible below blocks until the dialog is disposed.
    	Dlg.setModal(true);       
    	Dlg.setSize(400, 260);       
    	Dlg.setLocationRelativeTo(null);
    	Dlg.setResizable(false);
        Dlg.setVisible(true);
    }

	//******************************************
	//event listener callback
	//******************************************
	public int changeEventState(int loop, Object queueData){
		
		// The event objects are cast from the queue entry by kind; a kind whose event is of
		// another class would fail the cast.
		DataEvent de = null;
		DirectIOEvent dioe = null;
		ErrorEvent ee = null;
		OutputCompleteEvent oce = null;
		StatusUpdateEvent sue = null;
		
		//get queue data
		int kind = ((EventQueueData)queueData).getKind();
		
		// Only data (1) and error (4) kinds continue past this switch; every other kind returns 2
		// at once.
		switch(kind){
		
			//data event
			case 1:
				
				//convert event
				de = (DataEvent)((EventQueueData)queueData).getEvent();

				break;
				
			//direct IO event
			case 2:
				
				//convert event
				dioe = (DirectIOEvent)((EventQueueData)queueData).getEvent();

				return 2;
				
			//error event
			case 4:
				
				//convert event
				ee = (ErrorEvent)((EventQueueData)queueData).getEvent();

				break;
				
			//output complete event
			case 8:
				
				//convert event
				oce = (OutputCompleteEvent)((EventQueueData)queueData).getEvent();

				return 2;
				
			//status update event
			case 16:
				
				//convert event
				sue = (StatusUpdateEvent)((EventQueueData)queueData).getEvent();

				return 2;
				
			default:
				//unity event no associated operation 
				return 2;
		}
		
		// Data and error events are processed only when loop is 1; for any other loop value they
		// return -1.
		if (loop == 1) {

			// Only data events change the test state; an error event just returns 2.
			switch (kind) {
			
				//data event
				case 1:

					//get Barcode Data
					byte bytBarcodeData[] =
						new byte[((byte[])((EventQueueData) queueData).getSpecificData())
						.length];
					// The barcode bytes come from the queue entry's specific data, not from the
					// DataEvent.
					bytBarcodeData =
						(byte[]) ((EventQueueData) queueData).getSpecificData();
					
					//Check MasterBarcode
					String strBarcodeData = new String(bytBarcodeData);
					
					// Example: the first read "ABC" sets the master and shows OK 0 and NG 0; a
					// second "ABC" makes OK 1; a later "XYZ" makes NG 1; both are appended to the
					// list.
					if (MasterData.length() == 0){
						
						MasterData = strBarcodeData;
						CountOK = 0;
						CountNG = 0;
						txtBarOK.setText("0");
						txtBarNG.setText("0");
						txtMaster.setText(MasterData);
						
					}else{
					
						// The comparison is exact and case-sensitive, so any extra character
						// counts as NG.
						if (MasterData.equals(strBarcodeData)){
							
							CountOK++;
							txtBarOK.setText("" + CountOK);
							txtBarCode.append(strBarcodeData + "\n");
						}else{
							
							CountNG++;
							txtBarNG.setText("" + CountNG);
							txtBarCode.append(strBarcodeData + "\n");
						}
					}
					break;

				default:
					;
			}

			// Returned for both data and error events once processed.
			return 2;
		} else {
			//unity event no associated operation
			return -1;
		}
		
	}
	//******************************************
}
