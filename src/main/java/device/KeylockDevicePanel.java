/*
 * Builds a Swing panel that runs JavaPOS CheckHealth on one Keylock device at the internal,
 * external or interactive level, one button per level. Each button handler follows the same
 * sequence: runDevice opens and enables the device by the logical name set earlier, checkHealth
 * runs at the button's level, the result and the device's CheckHealth text go into the two text
 * fields, and stopDevice closes the device again. A single flag shared by all three handlers
 * refuses a new run while one is in progress. Errors are turned into message text by the shared
 * CheckHealthPanel and also echoed to the console.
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
import javax.swing.border.SoftBevelBorder;

import jpos.JposConst;
import jpos.JposException;
import jpos.Keylock;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Implementing JposConst lets the handlers use JPOS_CH_INTERNAL, JPOS_CH_EXTERNAL and
 * JPOS_CH_INTERACTIVE without qualification.
 */
public class KeylockDevicePanel extends JPanel implements Const,JposConst {
	
	/** ロジカルネーム */
    private String logicalName;
    
    /** Keylockオブジェクト */
    private Keylock keylock = new Keylock();
    
    /** CheckHealth実行パネル */
    private CheckHealthPanel parent = CheckHealthPanel.getObj();
    
    /** 実行フラグ */
    private boolean btnFlag = false;
    
    
	/**
	 * The panel is complete after construction, but setLogicalName must be called before any
	 * button is pressed, because runDevice opens the device by that name.
	 */
	public KeylockDevicePanel() {
        initComponents();
    }
    
    /** ロジカルネームをセットする。 */
    public void setLogicalName(String logicalName) {
    	// The name is only read at the next open, so changing it has no effect on a device that is
    	// already open.
    	this.logicalName = logicalName;
    }
    
    
	/** デバイスの動作設定を行う。 */
    public int runDevice() {
    	// The state value records how far the sequence got, so the catch block knows whether the
    	// device is open and needs closing.
    	int state = 0  ;   //0:open  1:deviceEnable
    	try {
	    	out(">>>Keylock OPEN START");
			// The single Keylock instance is reused, so each open here has to be paired with a
			// later close or the next run's open starts on a device that is still open.
			keylock.open(logicalName);
			out("<<<Keylock OPEN SUCCESS");
			state = 1;
			
			out(">>>Keylock DeviceEnable START");
			// The device must be enabled before checkHealth can work on it, which is why a failure
			// here counts as a failed start.
			keylock.setDeviceEnabled(true);
			out("<<<Keylock DeviceEnable SUCCESS");
			// 0 means the device is open and enabled, and the caller may go on to checkHealth.
			return 0;
		}
    	catch(JposException e) {
    		// Both branches show the error in the result field and empty the CheckHealth text
    		// field, so no text from an earlier run is left showing.
    		switch(state) {
    			case 0:
    				// The JposException's error code is passed to the shared panel, which turns it
    				// into the message shown.
    				out("***Keylock OPEN ERROR : " + parent.getErrorMes(e.getErrorCode()));
    				jTextField1.setText("OPEN ERROR : " + parent.getErrorMes(e.getErrorCode()));
    				jTextField2.setText("");
    				break;
    				
    			case 1:
    				out("***Keylock DeviceEnable ERROR : " + parent.getErrorMes(e.getErrorCode()));
    				jTextField1.setText("DeviceEnable ERROR : " + parent.getErrorMes(e.getErrorCode()));
    				jTextField2.setText("");
    				// Open already succeeded in this case, so the device is closed here; in case 0
    				// nothing was opened and nothing needs closing.
    				stopDevice();
    				break;
    		}
    		// 1 tells the button handler to give up; the user-visible message has already been set
    		// above.
    		return 1;
    	}
    }
    
    
	/** デバイスのクローズを行う。 */
    public int stopDevice() {
    	// Returns 0 on success and 1 on failure, but every caller ignores the result, so a close
    	// error appears only on the console and not in the text fields.
    	try {
    		out(">>>Keylock CLOSE START");
			keylock.close();
			out("<<<Keylock CLOSE SUCCESS");
			return 0;
		} 
		catch (JposException e) {
			out("!!!Keylock CLOSE ERROR : " + parent.getErrorMes(e.getErrorCode()));
			return 1;
		}
    }
    
	/** コンソールにログを出力する。 */
    private void out(String mes) {
    	// Every step is written to standard output with a prefix: ">>>" for start, "<<<" for
    	// success, "***" for a failed step and "!!!" for a failed close.
    	System.out.println(mes);
    }
	
    
    /** テキストのクリア。 */
    public void clearText() {
    	// Resets both result fields; the device state and the run flag are left unchanged.
    	jTextField1.setText("");
    	jTextField2.setText("");
    }

    
   
	
	/**
	 * The panel nests jPanel1, jPanel2 and jPanel3, and jPanel3 stacks top to bottom the title row
	 * (jPanel6), the button row (jPanel4) and the result area (jPanel5).
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jPanel5 = new JPanel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jTextField2 = new JTextField();
        jPanel6 = new JPanel();
        jLabel3 = new JLabel();

        setPreferredSize(new Dimension(580, 400));
        jPanel1.setPreferredSize(new Dimension(580, 400));
        jPanel2.setPreferredSize(new Dimension(580, 400));
        jPanel3.setBackground(new Color(225, 231, 255));
        jPanel3.setPreferredSize(new Dimension(580, 400));
        jPanel4.setPreferredSize(new Dimension(245, 70));
        // GridLayout with one row and zero columns places the buttons side by side in as many
        // columns as are added, each getting an equal share of the 245 by 70 row.
        jPanel4.setLayout(new GridLayout(1, 0));

        jButton1.setBackground(new Color(225, 231, 255));
        jButton1.setFont(new Font("Arial", Font.BOLD, 18)); // NOI18N
        jButton1.setText("Internal");
        jButton1.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        // A 0 by 0 preferred size has no effect on the grid, because the grid stretches each
        // button to fill its cell.
        jButton1.setPreferredSize(new Dimension(0, 0));
        // Each button forwards to its own handler, which differs from the others only in the
        // CheckHealth level and the button it disables.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel4.add(jButton1);

        jButton2.setBackground(new Color(225, 231, 255));
        jButton2.setFont(new Font("Arial", Font.BOLD, 18)); // NOI18N
        jButton2.setText("External");
        jButton2.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        jButton2.setPreferredSize(new Dimension(0, 0));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel4.add(jButton2);

        jButton3.setBackground(new Color(225, 231, 255));
        jButton3.setFont(new Font("Arial", Font.BOLD, 18)); // NOI18N
        jButton3.setText("Interactive");
        jButton3.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        jButton3.setPreferredSize(new Dimension(0, 0));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jPanel4.add(jButton3);

        jPanel5.setBackground(new Color(225, 231, 255));

        jLabel1.setFont(new Font("Arial Black", Font.PLAIN, 28)); // NOI18N
        jLabel1.setText("Result:");

        jTextField1.setFont(new Font("Arial", Font.BOLD, 14)); // NOI18N
        jTextField1.setPreferredSize(new Dimension(400, 23));

        jLabel2.setFont(new Font("Arial Black", Font.PLAIN, 28)); // NOI18N
        jLabel2.setText("CheckHealthText:");

        jTextField2.setFont(new Font("Arial", Font.BOLD, 14)); // NOI18N
        jTextField2.setMinimumSize(new Dimension(300, 23));
        jTextField2.setPreferredSize(new Dimension(400, 23));

        // Stacks the labels and fields in one left-aligned column, and the trailing gap of 160 to
        // Short.MAX_VALUE takes up spare width so the fields keep their preferred 400-pixel width.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2, GroupLayout.PREFERRED_SIZE, 294, GroupLayout.PREFERRED_SIZE)
                    .add(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(160, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(39, Short.MAX_VALUE))
        );

        jPanel6.setBackground(new Color(225, 231, 255));
        jPanel6.setPreferredSize(new Dimension(100, 50));

        jLabel3.setFont(new Font("Arial Black", Font.PLAIN, 32)); // NOI18N
        jLabel3.setForeground(new Color(153, 153, 153));
        jLabel3.setText("Keylock");

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(jLabel3)
                .addContainerGap(418, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(jLabel3)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The title and button rows may grow from 560 up to Short.MAX_VALUE in width, while the
        // result area fills the same column aligned to the trailing edge.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel6, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel4, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The title row keeps a fixed height of 50, the other rows keep their preferred heights,
        // and the gap after the result area absorbs spare height.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel6, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(74, Short.MAX_VALUE))
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // jPanel2 is held at 580 pixels wide, which matches the preferred widths set on the outer
        // panels.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2, GroupLayout.PREFERRED_SIZE, 580, GroupLayout.PREFERRED_SIZE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }//GEN-END:initComponents

    /**
     * Runs the interactive check; apart from the level and the button it disables, it is the same
     * as the other two handlers.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
    	int result = 1;
    	
    	// The flag is shared by all three handlers, so while any check is running, a press on any
    	// button returns without doing anything.
    	if(btnFlag) {
    		return;
    	}
    	
    	btnFlag = true;
    	// Disabling the button is a visible sign of the flag; both are set together and cleared
    	// together on every exit path below.
    	jButton3.setEnabled(false);
    	
    	result = runDevice();
		// On a failed start, runDevice has already shown the error and closed the device if it had
		// opened it, so only the flag and the button need restoring.
		if(result != 0) {
			btnFlag = false;
			jButton3.setEnabled(true);
			return;
		}
    	//検査を開始
    	try {
    		out(">>>Keylock INTERACTIVE CheckHealth START");
			keylock.checkHealth(JPOS_CH_INTERACTIVE);
			out("<<<Keylock INTERACTIVE CheckHealth SUCCESS");
			// The result field shows SUCCESS or FAIL with the error text, while the second field
			// receives the device's own CheckHealth text.
			jTextField1.setText("SUCCESS");
		} 
		catch (JposException e) {
			out("***Keylock INTERACTIVE CheckHealth FAIL");
			jTextField1.setText("FAIL : " + parent.getErrorMes(e.getErrorCode()));
		}
		
		//メッセージを表示
		try {
			// This read runs whether checkHealth succeeded or failed, so the device's text is
			// shown in both cases; if reading it throws, the field is left empty.
			jTextField2.setText(keylock.getCheckHealthText());
		} 
		catch (JposException e) {
			jTextField2.setText("");
		}
		
		//デバイスを停止
		stopDevice();
    	
    	// Cleared only after close, so a new run cannot open the Keylock while this run still has
    	// it open.
    	btnFlag = false;
    	jButton3.setEnabled(true);
    }//GEN-LAST:event_jButton3ActionPerformed

	/**
	 * Same sequence as the interactive handler, but calls checkHealth with JPOS_CH_EXTERNAL and
	 * guards jButton2.
	 */
	private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
		int result = 1;
    	
    	if(btnFlag) {
    		return;
    	}
		
		btnFlag = true;
		jButton2.setEnabled(false);
		
    	result = runDevice();
		// runDevice has already written the error text and closed anything it opened, so this path
		// only releases the guard.
		if(result != 0) {
			btnFlag = false;
			jButton2.setEnabled(true);
			return;
		}
    	//検査を開始
    	try {
    		out(">>>Keylock EXTERNAL CheckHealth START");
			keylock.checkHealth(JPOS_CH_EXTERNAL);
			out("<<<Keylock EXTERNAL CheckHealth SUCCESS");
			jTextField1.setText("SUCCESS");
		} 
		catch (JposException e) {
			out("***Keylock EXTERNAL CheckHealth FAIL");
			jTextField1.setText("FAIL : " + parent.getErrorMes(e.getErrorCode()));
		}
		
		//メッセージを表示
		try {
			// Reads the device's CheckHealth text after a pass or a fail, and leaves the field
			// empty if reading it throws.
			jTextField2.setText(keylock.getCheckHealthText());
		} 
		catch (JposException e) {
			jTextField2.setText("");
		}
		
		//デバイスを停止
		stopDevice();
		
    	btnFlag = false;
    	jButton2.setEnabled(true);
	}//GEN-LAST:event_jButton2ActionPerformed

	/**
	 * Same sequence as the other handlers, but calls checkHealth with JPOS_CH_INTERNAL and guards
	 * jButton1.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
		int result = 1;
    	
    	if(btnFlag) {
    		return;
    	}
    	
    	btnFlag = true;
    	jButton1.setEnabled(false);
    	
    	result = runDevice();
		// A non-zero result means the device is not left open, so returning here without calling
		// stopDevice is consistent with the other handlers.
		if(result != 0) {
			btnFlag = false;
			jButton1.setEnabled(true);
			return;
		}
    	//検査を開始
    	try {
    		out(">>>Keylock INTERNAL CheckHealth START");
			keylock.checkHealth(JPOS_CH_INTERNAL);
			out("<<<Keylock INTERNAL CheckHealth SUCCESS");
			jTextField1.setText("SUCCESS");
		} 
		catch (JposException e) {
			out("***Keylock INTERNAL CheckHealth FAIL");
			jTextField1.setText("FAIL : " + parent.getErrorMes(e.getErrorCode()));
		}
		
		//メッセージを表示
		try {
			// Like the other handlers, this shows whatever text the device reports and falls back
			// to an empty field if the read throws.
			jTextField2.setText(keylock.getCheckHealthText());
		} 
		catch (JposException e) {
			jTextField2.setText("");
		}
		
		//デバイスを停止
		stopDevice();
    	
    	btnFlag = false;
    	jButton1.setEnabled(true);
	}//GEN-LAST:event_jButton1ActionPerformed
	// Variables declaration - do not modify//GEN-BEGIN:variables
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
    private JPanel jPanel6;
    /**
     * Shows the outcome: an OPEN or DeviceEnable error from runDevice, or SUCCESS or FAIL from
     * checkHealth.
     */
    private JTextField jTextField1;
    /**
     * Shows the device's CheckHealth text, and is emptied on start errors or when the text cannot
     * be read.
     */
    private JTextField jTextField2;
    // End of variables declaration//GEN-END:variables

}
