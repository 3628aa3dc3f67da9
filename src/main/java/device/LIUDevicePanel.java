/*
 * Shows a Swing panel whose three buttons each run one JavaPOS LineDisplay check-health level
 * (internal, external, interactive) and write the outcome into two text fields. Every button
 * handler follows the same order: skip if a run is already in progress, disable its own button,
 * call runDevice to open, claim and enable the device, run checkHealth, read the check-health
 * text, close through stopDevice, then clear the flag and re-enable the button. The one
 * LineDisplay instance and btnFlag are shared by all three handlers. runDevice opens whatever name
 * setLogicalName last stored. Error codes become display text through the CheckHealthPanel object
 * taken at construction, and each step is traced to standard output.
 */
package device;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplay;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Implementing JposConst lets the handlers use JPOS_CH_INTERNAL, JPOS_CH_EXTERNAL and
 * JPOS_CH_INTERACTIVE without qualification.
 */
public class LIUDevicePanel extends javax.swing.JPanel implements Const, JposConst{

	//****************************************************************
	//			フィールド
	//****************************************************************
	private String 			 logicalName;							/* 論理名							*/
	/**
	 * One control object is reused for every run. Each successful runDevice opens it and a later
	 * stopDevice closes it, so the two calls must stay paired or the next open will meet a device
	 * that is still open.
	 */
	private	LineDisplay		 liu = new LineDisplay();				/* LiuDevice						*/
	/**
	 * Obtained once, when the panel is constructed, and used here only through getErrorMes to turn
	 * a JavaPOS error code into message text.
	 */
	private CheckHealthPanel parent  = CheckHealthPanel.getObj();
	/**
	 * True while a check-health run is in progress. All three handlers return at once when it is
	 * set, so only one run can use the shared device at a time.
	 */
	private boolean			 btnFlag = false;						/* ボタンフラグ						*/

	//****************************************************************
	//			コンストラクタ
	//****************************************************************
	public LIUDevicePanel() {
		// The text fields must exist before runDevice or any handler writes to them.
		initComponents();
	}

	//****************************************************************
	//			set and getメソット
	//****************************************************************
	public void setLogicalName(String name){
		// Stored without checking. It is read on each run, so a new name takes effect from the
		// next button press.
		this.logicalName = name;
	}

	//****************************************************************
	//			メインメソット
	//****************************************************************

	/*=====================================
	 *						runDevice()
	 =======================================*/
	public int runDevice(){
		// Counts the steps that have succeeded so the catch can tell which call threw: 0 means
		// open failed, 1 means claim failed after open, 2 means enable failed after claim.
		int i = 0;							/* チェック位置							*/

		try{
			//LineDisplay OPEN
			out(">>>LineDisplay OPEN START");			
			liu.open(logicalName);
			out("<<<LineDisplay OPEN SUCCESS");	
			i++;
			//LineDisplay Claim
			out(">>>LineDisplay Claim START");
			// The claim timeout is 100 milliseconds, so a device held elsewhere fails quickly
			// instead of blocking the button handler.
			liu.claim(100);
			out("<<<LineDisplay Claim SUCCESS");	
			i++;
			//LineDisplay setDeviceEnabled
			out(">>>LineDisplay DeviceEnable START");
			liu.setDeviceEnabled(true);
			out("<<<LineDisplay DeviceEnable SUCCESS");	
			i++;
		}catch(JposException je){
			//エラー処理
			switch(i){
				// Open did not succeed, so there is nothing to close and stopDevice is not called
				// here.
				case 0:
					out("***LineDisplay OPEN ERROR : " + parent.getErrorMes(je.getErrorCode()));
					jTextField1.setText("OPEN ERROR : " + parent.getErrorMes(je.getErrorCode()));
					// The old check-health text is cleared so it is not shown beside the new
					// error.
					jTextField2.setText("");
				break;
				case 1:
					out("***LineDisplay Claim ERROR : " + parent.getErrorMes(je.getErrorCode()));
					jTextField1.setText("Claim ERROR : " + parent.getErrorMes(je.getErrorCode()));
					jTextField2.setText("");
					// The device is open at this point, so it is closed to leave it free for the
					// next run.
					stopDevice();
				break;
				case 2:
					out("***LineDisplay DeviceEnable ERROR : " + parent.getErrorMes(je.getErrorCode()));	
					jTextField1.setText("DeviceEnable ERROR : " + parent.getErrorMes(je.getErrorCode()));
					jTextField2.setText("");
					stopDevice();
				break;
			}
			// Any failure returns 1 after the error has been shown. Callers treat a non-zero value
			// as meaning the device is not ready and skip the health check.
			return 1;
		}
		// 0 means the device is open, claimed and enabled; the caller then owns it and must call
		// stopDevice.
		return 0;
	}

	/*=====================================
	 *						stopDevice()
	 =======================================*/
	public int stopDevice(){
		// Returns 0 when close succeeds and 1 when it throws. The failure is only logged, not
		// shown in the fields, and no caller in this class checks the value.
		try{
			//Device Close
			out(">>>LineDisplay CLOSE START");
			liu.close();
			out("<<<LineDisplay CLOSE SUCCESS");	
		}catch (JposException je) {
				out("!!!LineDisplay CLOSE ERROR : " + parent.getErrorMes(je.getErrorCode()));
			return 1;
		}
		return 0;
	}

	/*=====================================
	 *						out()
	 =======================================*/
	private void out(String mes){
		// Trace prefixes: >>> marks a step starting, <<< a step succeeding, *** a step failing,
		// and !!! a failed close.
		System.out.println(mes);
	}

	/*=====================================
	 *						clearText()
	 =======================================*/
	public void clearText(){
		// Resets both result fields to empty.
		jTextField1.setText("");
		jTextField2.setText("");
	}

    /**
     * Nesting, from the outside in: this panel holds jPanel1, which holds jPanel2, which stacks
     * the title panel jPanel5, the button row jPanel3 and the result panel jPanel4 from top to
     * bottom.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jTextField2 = new JTextField();
        jPanel5 = new JPanel();
        jLabel3 = new JLabel();

        jPanel1.setPreferredSize(new Dimension(580, 400));

        jPanel2.setBackground(new Color(225, 231, 255));
        jPanel2.setPreferredSize(new Dimension(580, 400));

        jPanel3.setPreferredSize(new Dimension(245, 70));
        // One row with any number of columns, so the three buttons share the row width equally.
        jPanel3.setLayout(new GridLayout(1, 0));

        jButton1.setBackground(new Color(225, 231, 255));
        jButton1.setFont(new Font("Arial", 1, 18)); 
        jButton1.setText("Internal");
        jButton1.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        // Each button forwards to its own handler: jButton1 to the internal check, jButton2 to the
        // external check, jButton3 to the interactive check.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton1);

        jButton2.setBackground(new Color(225, 231, 255));
        jButton2.setFont(new Font("Arial", 1, 18)); 
        jButton2.setText("External");
        jButton2.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        // GridLayout gives every cell the same size, so this button still gets the same width as
        // the other two.
        jButton2.setPreferredSize(new Dimension(0, 0));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton2);

        jButton3.setBackground(new Color(225, 231, 255));
        jButton3.setFont(new Font("Arial", 1, 18)); 
        jButton3.setText("Interactive");
        jButton3.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton3);

        jPanel4.setBackground(new Color(225, 231, 255));

        jLabel1.setFont(new Font("Arial Black", 0, 28)); 
        jLabel1.setText("Result:");

        jTextField1.setFont(new Font("Arial", 1, 14)); 
        jTextField1.setPreferredSize(new Dimension(400, 23));

        jLabel2.setFont(new Font("Arial Black", 0, 28)); 
        jLabel2.setText("CheckHealthText:");

        jTextField2.setFont(new Font("Arial", 1, 14)); 
        jTextField2.setPreferredSize(new Dimension(400, 23));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // All four result widgets sit left-aligned in one column. jLabel2 may stretch from 532
        // pixels upward, and a fixed 28-pixel gap follows on the right.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
                    .add(jLabel1)
                    .add(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(28, 28, 28))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(28, Short.MAX_VALUE))
        );

        jPanel5.setBackground(new Color(225, 231, 255));
        jPanel5.setPreferredSize(new Dimension(100, 50));

        jLabel3.setFont(new Font("Arial Black", 0, 32)); // NOI18N
        jLabel3.setForeground(new Color(153, 153, 153));
        jLabel3.setText("LineDisplay");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jLabel3)
                .addContainerGap(357, Short.MAX_VALUE))
        );
        // A gap of -1 is GroupLayout.DEFAULT_SIZE, so the space below the title uses the default
        // container gap and can grow.
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jLabel3)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel5, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .add(jPanel3, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The title is held at 50 pixels high, then come the buttons, then the results, with a
        // bottom gap of at least 85 pixels.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(85, Short.MAX_VALUE))
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // The whole panel is pinned to 580 pixels wide at its preferred height.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, 580, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }

    //End Interactiveボタン押下
    private void jButton3ActionPerformed(ActionEvent evt) {
    	int result				 = 1;						/* 復帰値								*/

    	//ボタンフラグ
		if(btnFlag){
			// A click that arrives while another run holds the flag is ignored.
			return;
		}

    	//ボタンフラグ
		btnFlag = true;

    	//ボタン制御
		jButton3.setEnabled(false);

    	//Send Device Start
    	result = runDevice();
		// runDevice has already shown the error and closed the device where needed, so only the
		// flag and the button are restored. Without that reset every button would stay blocked.
		if(result != 0){
			//ボタンフラグ
			btnFlag = false;
			//ボタン制御
			jButton3.setEnabled(true);
			return;
		}

		//Interactive CheckHealth実施
		try{
			out(">>>LineDisplay INTERACTIVE CheckHealth START");
			// Interactive level. A failure is shown as FAIL with the message, and the run still
			// goes on to read the text and close the device.
			liu.checkHealth(JPOS_CH_INTERACTIVE);
			out("<<<LineDisplay INTERACTIVE CheckHealth SUCCESS");
			jTextField1.setText("SUCCESS");
		}catch (JposException je) {
			out("***LineDisplay INTERACTIVE CheckHealth FAIL");
			jTextField1.setText("FAIL : " + parent.getErrorMes(je.getErrorCode()));
		}

		//CheckHealthText
		try{
			// The text is read even after a failed check. If reading it throws, the field is left
			// empty.
			jTextField2.setText(liu.getCheckHealthText());
		}catch (JposException je) {
			jTextField2.setText("");
		}

        //Send Device Stop
        stopDevice();

    	//ボタンフラグ
    	btnFlag = false;

    	//ボタン制御
		jButton3.setEnabled(true);
    }

    //End Externalボタン押下
    private void jButton2ActionPerformed(ActionEvent evt) {
    	int result				 = 1;						/* 復帰値								*/

    	//ボタンフラグ
		if(btnFlag){
			// Same guard as the interactive handler; the flag is shared, so a run from any button
			// blocks this one.
			return;
		}

    	//ボタンフラグ
		btnFlag = true;

    	//ボタン制御
    	jButton2.setEnabled(false);

    	//Send Device Start
    	result = runDevice();
		// On failure the device is not open, so the flag and button are restored without calling
		// stopDevice.
		if(result != 0){
			//ボタンフラグ
			btnFlag = false;
			//ボタン制御
			jButton2.setEnabled(true);
			return;
		}

		//External CheckHealth実施
		try{
			out(">>>LineDisplay EXTERNAL CheckHealth START");
			// External level; otherwise the flow matches the interactive handler step for step.
			liu.checkHealth(JPOS_CH_EXTERNAL);
			out("<<<LineDisplay EXTERNAL CheckHealth SUCCESS");
			jTextField1.setText("SUCCESS");
		}catch (JposException je) {
			out("***LineDisplay EXTERNAL CheckHealth FAIL");
			jTextField1.setText("FAIL : " + parent.getErrorMes(je.getErrorCode()));
		}

		//CheckHealthText
		try{
			// Filled from the device after the check, whatever its outcome.
			jTextField2.setText(liu.getCheckHealthText());
		}catch (JposException je) {
			jTextField2.setText("");
		}

        //Send Device Stop
        stopDevice();

    	//ボタンフラグ
    	btnFlag = false;

    	//ボタン制御
		jButton2.setEnabled(true);
    }

    //End Internalボタン押下
    private void jButton1ActionPerformed(ActionEvent evt) {
    	int result				 = 1;						/* 復帰値								*/

    	//ボタンフラグ
		if(btnFlag){
			// Returns while another button's run is still in progress.
			return;
		}

    	//ボタンフラグ
		btnFlag = true;

    	//ボタン制御
		jButton1.setEnabled(false);

    	//Send Device Start
    	result = runDevice();
		// Restoring the flag here matters because runDevice failures leave the handler before the
		// normal reset below.
		if(result != 0){
			//ボタンフラグ
			btnFlag = false;
			//ボタン制御
			jButton1.setEnabled(true);
			return;
		}

		//Internal CheckHealth実施
		try{
			out(">>>LineDisplay INTERNAL CheckHealth START");
			// Internal level, the only difference from the other two handlers apart from the
			// button it disables.
			liu.checkHealth(JPOS_CH_INTERNAL);
			out("<<<LineDisplay INTERNAL CheckHealth SUCCESS");
			jTextField1.setText("SUCCESS");	
		}catch (JposException je) {
			out("***LineDisplay INTERNAL CheckHealth FAIL");
			jTextField1.setText("FAIL : " + parent.getErrorMes(je.getErrorCode()));
		}


		//CheckHealthText
		try{
			// A JposException from reading the text only empties the field and does not change the
			// result already shown.
			jTextField2.setText(liu.getCheckHealthText());
		}catch (JposException je) {
			jTextField2.setText("");
		}

        //Send Device Stop
        stopDevice();

    	//ボタンフラグ
    	btnFlag = false;

    	//ボタン制御
		jButton1.setEnabled(true);
    }


    // Variables declaration - do not modify
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    /**
     * Shows SUCCESS, FAIL with an error message, or the step that failed during open, claim or
     * enable.
     */
    private JTextField jTextField1;
    /**
     * Shows the device's check-health text, or stays empty when reading it fails or a setup step
     * fails.
     */
    private JTextField jTextField2;
    // End of variables declaration

}
//		End of file
