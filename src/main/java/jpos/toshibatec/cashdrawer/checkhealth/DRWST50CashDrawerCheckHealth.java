/*
 * Runs the three check health levels for a DRW-ST50 drawer service, using property data, a device
 * manager, an event manager and an event thread fetched from their factories by the same
 * discernment. Internal and external only record a failure text and throw. Interactive makes this
 * object the listener of both the event manager and the event thread, then shows a modal dialog.
 * The call blocks until OK, NG or the window's close button disposes the dialog, and the result is
 * left in CheckHealthText. While this object is the listener, changeEventState answers 2 for state
 * 1 and state 2, so drawer status updates only refresh the dialog label.
 */
package jpos.toshibatec.cashdrawer.checkhealth;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.toshibatec.cashdrawer.device.CashDrawerDeviceFactory;
import jpos.toshibatec.cashdrawer.device.ICashDrawerDeviceManager;
import jpos.toshibatec.cashdrawer.event.CashDrawerEventManagerFactory;
import jpos.toshibatec.cashdrawer.event.CashDrawerEventThreadFactory;
import jpos.toshibatec.cashdrawer.event.EventQueueData;
import jpos.toshibatec.cashdrawer.event.IJavaPOSEventListener;
import jpos.toshibatec.cashdrawer.event.JavaPOSEventManager;
import jpos.toshibatec.cashdrawer.event.JavaPOSEventThread;
import jpos.toshibatec.cashdrawer.propdata.CashDrawerPropData;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceConst;
import jpos.toshibatec.cashdrawer.services.CashDrawerServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.layout.GroupLayout;

/**
 * Check health of the DRW-ST50 drawer: internal and external are not supported, interactive shows a
 * modal dialog that opens the drawer and records the operator's OK or NG.
 */
public class DRWST50CashDrawerCheckHealth implements ICheckHealth, IJavaPOSEventListener, JposConst, CashDrawerConst, CashDrawerServiceConst {

	private static Log logger = LogFactory.getLog(DRWST50CashDrawerCheckHealth.class);
	private CashDrawerServiceDiscernment discernment = null;
	private CashDrawerPropData propdata = null;
	private ICashDrawerDeviceManager deviceMgr = null;
	private JavaPOSEventManager eventMgr = null;
	private JavaPOSEventThread eventThread = null;
	/**
	 * Set by view() and nulled by whichever of OK, NG or window closing disposes it.
	 */
	private JDialog chDialog = null;
	private GroupLayout layout = null;
	/**
	 * Kept across calls, so a failed drawer read reuses the previous text.
	 */
	private String drawerStatus = "";
	private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JPanel jPanel1;

	public DRWST50CashDrawerCheckHealth(CashDrawerServiceDiscernment discernment) {
		this.discernment = discernment;
		this.propdata = CashDrawerPropData.getInstance(this.discernment);
		this.deviceMgr = CashDrawerDeviceFactory.getInstance(this.discernment);
		this.eventMgr = CashDrawerEventManagerFactory.getInstance(this.discernment);
		this.eventThread = CashDrawerEventThreadFactory.getInstance(this.discernment);
	}

    @Override
	public void InternalCheckHealth() throws JposException {
		// The text is set before the throw, so the property reflects the rejected request.
		this.propdata.setCheckHealthText("Internal HCheck:Illegal");
		throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
	}

    @Override
	public void ExternalCheckHealth() throws JposException {
		this.propdata.setCheckHealthText("External HCheck:Illegal");
		throw new JposException(JPOS_E_ILLEGAL, "000:not supported.");
	}

    @Override
	public void InteractiveCheckHealth() throws JposException {

		try {
	        // Both listeners must be switched before the dialog opens, so that status events
	        // arriving while it is shown reach changeEventState below.
	        this.eventMgr.setEventListener(this);
	        this.eventThread.setEventListener(this);
            
			view();
		}
		catch (Exception e) {
			// Any exception from listener setup or dialog building is wrapped as JPOS_E_FAILURE
			// with the prefix 300. An example is the HeadlessException that Swing raises when no
			// display is available.
			throw new JposException(JPOS_E_FAILURE, "300:" + e.getMessage());
		}
	}

	private void view() {

		// The order matters: chDialog must be assigned before the button and window handlers run,
		// because they dispose it through the field. The dialog is shown last because the modal
		// setVisible does not return until it is disposed.
		this.chDialog = makeDialog();
		makeDialogArea(this.chDialog);
		makeEventListner(this.chDialog);
		viewFrame(this.chDialog);
	}

	private JDialog makeDialog() {
		
		JDialog dialog = new JDialog();
		dialog.setTitle("CashDrawer Interactive CheckHealth");
		return dialog;
	}

	private void makeDialogArea(JDialog dialog) {
		
        this.jButton1 = new JButton();
        this.jButton2 = new JButton();
        this.jButton3 = new JButton();
        this.jPanel1 = new JPanel();
        this.jLabel1 = new JLabel();
		
		this.jButton1.setText("Drawer Open");
		this.jButton1.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent event) {
				try {
					// This runs on the Swing event thread. A failure is only logged and the dialog
					// stays open, so the operator can still answer NG.
					deviceMgr.openDrawer();
				}
				catch (JposException e) {
					logger.error("openDrawer() error. " + e.getMessage());
				}
			}
        });
        
		this.jButton2.setText("OK");
		this.jButton2.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent event) {
				propdata.setCheckHealthText("Interactive HCheck:Successful");
				// Disposing ends the modal setVisible in viewFrame, which lets
				// InteractiveCheckHealth return with the text just set.
				chDialog.dispose();
				chDialog = null;
			}
        });
        
		this.jButton3.setText("NG");
		this.jButton3.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent event) {
				propdata.setCheckHealthText("Interactive HCheck:Error");
				chDialog.dispose();
				chDialog = null;
			}
        });
        
		this.jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Drawer Status", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", 0, 12), new Color(0, 0, 0)));

		// The drawer is read once to seed the label. If the read throws, drawerStatus keeps its
		// old value: an empty string on the first run, or OPEN or CLOSED from an earlier
		// interactive check on this same object.
		try {
			if (this.deviceMgr.getDrawerOpened()) {
				this.drawerStatus = "OPEN";
			}
			else {
				this.drawerStatus = "CLOSED";
			}
		}
		catch (JposException e) {
			logger.error("getDrawerOpened() error. " + e.getMessage());
		}
		this.jLabel1.setText(this.drawerStatus);
		
		GroupLayout layout = new GroupLayout(this.jPanel1);
		this.jPanel1.setLayout(layout);
		// In GroupLayout, add(min, pref, max) fixes a gap. The label sits 40 px from the panel's
		// left edge, with a trailing gap of at least 43 px.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(40, 40, 40).add(this.jLabel1).addContainerGap(43, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(this.jLabel1, -1, 21, Short.MAX_VALUE).addContainerGap()));
		
		this.layout = new GroupLayout(dialog.getContentPane());
		dialog.getContentPane().setLayout(this.layout);
		// Two rows. The first row has a 64 px gap, the 129 px Drawer Open button, a 58 px gap and
		// the 140 px status panel, spanning 391 px. The second row has an 87 px gap, the 106 px OK
		// button, a 58 px gap and the 106 px NG button. A width of -2 is GroupLayout's
		// preferred-size marker.
		this.layout.setHorizontalGroup(this.layout.createParallelGroup(GroupLayout.LEADING).add(this.layout.createSequentialGroup().add(this.layout.createParallelGroup(GroupLayout.LEADING).add(this.layout.createSequentialGroup().add(64, 64, 64).add(this.jButton1, -2, 129, -2).add(58, 58, 58).add(this.jPanel1, -2, 140, -2)).add(this.layout.createSequentialGroup().add(87, 87, 87).add(this.jButton2, -2, 106, -2).add(58, 58, 58).add(this.jButton3, -2, 106, -2))).addContainerGap(71, Short.MAX_VALUE)));
		// The vertical layout has a 46 px top gap, then the 58 px Drawer Open button
		// bottom-aligned with the panel, a 75 px gap, then OK and NG at 54 px each on a shared
		// baseline, and a 62 px bottom gap.
		this.layout.setVerticalGroup(this.layout.createParallelGroup(GroupLayout.LEADING).add(this.layout.createSequentialGroup().add(46, 46, 46).add(this.layout.createParallelGroup(GroupLayout.TRAILING).add(this.jButton1, -2, 58, -2).add(this.jPanel1, -2, -1, -2)).add(75, 75, 75).add(this.layout.createParallelGroup(GroupLayout.BASELINE).add(this.jButton2, -2, 54, -2).add(this.jButton3, -2, 54, -2)).add(62, 62, 62)));
	}

	private void makeEventListner(JDialog dialog) {
		
		// Closing the window counts as a pass, the same as OK.
		dialog.addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent event) {
				propdata.setCheckHealthText("Interactive HCheck:Successful");
				chDialog.dispose();
				chDialog = null;
			}
        });
	}

	private void viewFrame(JDialog dialog) {
		
		// Because the dialog is modal, setVisible(true) blocks the calling thread until dispose.
		// The fixed 450 x 330 size is not resizable, which keeps the absolute gaps from
		// makeDialogArea in place, and a null relative location centres it on the screen.
		dialog.setModal(true);
		dialog.setSize(450, 330);
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(false);
		dialog.setVisible(true);
	}

	@Override
	public int changeEventState(int state, Object queueData) {
		
		// 2 is the answer for every path except a drawer status event with a state other than 1 or
		// 2.
		int jpos_e_code = 2;
        DataEvent dataEvent = null;
        DirectIOEvent directIOEvent = null;
        ErrorEvent errorEvent = null;
        OutputCompleteEvent outputEvent = null;
        StatusUpdateEvent statusUpdateEvent = null;

        // event kinds: 1 data, 2 direct IO, 4 error, 8 output complete, 16 status update
        switch (((EventQueueData) queueData).getKind()) {
        
        case 16: {
    		statusUpdateEvent = (StatusUpdateEvent)((EventQueueData) queueData).getEvent();
			switch (statusUpdateEvent.getStatus()) {
			case CASH_SUE_DRAWERCLOSED:
			case CASH_SUE_DRAWEROPEN:
				// State 1 is the event manager's query when an event is added. Answering 2 matches
				// neither its queue case nor its fire-now case, so the event is neither stored nor
				// delivered.
				if (state == 1) {
					// jLabel1 stays null until a dialog has been built, and the label keeps
					// receiving updates after the dialog is disposed.
					if (this.jLabel1 != null && statusUpdateEvent.getStatus() == CASH_SUE_DRAWERCLOSED) {
						this.jLabel1.setText("CLOSED");
					}
					else if (this.jLabel1 != null) {
						this.jLabel1.setText("OPEN");
					}
					jpos_e_code = 2;
				}
				else if (state == 2) {
					// State 2 is the event thread's fire request. Answering 2 makes the thread
					// remove the event from the queue.
					jpos_e_code = 2;
				}
				else {
					jpos_e_code = -1;
				}
				break;

			default:
				// Other status codes are logged and answered with 2, so they are treated like
				// drawer events.
				logger.warn("search no support event. StatusUpdateEvent(" + statusUpdateEvent.getStatus() + ")");
				jpos_e_code = 2;
				break;
			}
			break;
		}
        
        // Data, direct IO, error and output complete events are only logged by kind and answered
        // with 2.
        case 1: {
        	dataEvent = (DataEvent)((EventQueueData) queueData).getEvent();
        	logger.warn("search no support event. DataEvent(" + dataEvent.getStatus() + ")");
        	jpos_e_code = 2;
            break;
        }

        case 2: {
            directIOEvent = (DirectIOEvent)((EventQueueData) queueData).getEvent();
            logger.warn("search no support event. DirectIOEvent(" + directIOEvent.getEventNumber() + ")");
            jpos_e_code = 2;
            break;
        }

        case 4: {
        	errorEvent  = (ErrorEvent)((EventQueueData) queueData).getEvent();
            logger.warn("search no support event. ErrorEvent(" + errorEvent.getErrorCode() + ", " + errorEvent.getErrorCodeExtended() + ")");
            jpos_e_code = 2;
            break;
        }

        case 8: {
            outputEvent = (OutputCompleteEvent)((EventQueueData) queueData).getEvent();
            logger.warn("search no support event. OutputCompleteEvent(" + outputEvent.getOutputID() + ")");
            jpos_e_code = 2;
            break;
        }

		// Kinds outside 1, 2, 4, 8 and 16 are answered with 2 without logging.
		default:
			jpos_e_code = 2;
			break;
		}
		return jpos_e_code;
	}
}
