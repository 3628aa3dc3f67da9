/*
 * Runs the check-health operations for a serial line display. The internal and external checks are
 * refused with JPOS_E_ILLEGAL, while the interactive check shows a modal Swing dialog that lets an
 * operator judge the display by eye. The dialog's first button starts a background thread, this
 * object's run, which writes rows of one repeated printable character to the device through the
 * device manager and mirrors each row into eight labels, scrolling once the rows for the current
 * screen mode are full. The volatile flags threadRunflag and stopThreadEnabledFlag are shared
 * between that thread and the Swing button handlers so the handlers can stop it. OK or NG stops
 * the thread, homes and clears the display, records a result string and closes the dialog, after
 * which InteractiveCheckHealth stores that result in the property data.
 */
package jpos.toshibatec.linedisplay.checkhealth;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import jpos.JposConst;
import jpos.JposException;
import jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager;
import jpos.toshibatec.linedisplay.device.LineDisplayDeviceFactory;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;
import jpos.toshibatec.linedisplay.services.LineDisplayService;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceConst;
import jpos.toshibatec.linedisplay.services.LineDisplayServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class LIUST53SerialLineDisplayCheckHealth implements ICheckHealth, JposConst, LineDisplayServiceConst, Runnable
{
	private JDialog mainFrame;
	private JButton jButton1;
	private JButton jButton3;
	private JButton jButton4;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JPanel jPanel1;
	private JPanel jPanel3;
	/**
	 * Result text chosen by the OK or NG handler and copied into the property data once the modal
	 * dialog returns; it is reset to empty at the start of each interactive check.
	 */
	private String CHResult;
	
	/** ロガー */	
	private static Log logger = LogFactory.getLog(LineDisplayService.class);
	
	/** デバイス抽象化レイヤ */
	protected ILineDisplayDeviceManager deviceMgr = null;					// デバイス抽象化レイヤー
	protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;
	/**
	 * Property data for this device: it supplies the screen mode that decides row count and width,
	 * and it receives the check-health text.
	 */
	protected LineDisplayPropData propdata = null;
	/**
	 * The scroll thread started by the first button; null when no pattern is running or after a
	 * handler has stopped it.
	 */
	private Thread th;
	/**
	 * Loop condition of scrollLines: set true just before the thread starts and cleared by every
	 * path that stops it, including display after the dialog closes.
	 */
	private volatile boolean threadRunflag;
	/**
	 * True while no scroll thread is active; jButton1ActionPerformed spins on it to know that the
	 * previous thread has left its loop.
	 */
	private volatile boolean stopThreadEnabledFlag;
	
	
	/**
	 * Looks up the device manager and property data by the given discernment. The stopped flag
	 * starts true, so the first press of the pattern button never waits.
	 */
	public LIUST53SerialLineDisplayCheckHealth(LineDisplayServiceDiscernment lineDisplayDiscernment)
	{
		super();
		
		this.deviceMgr = LineDisplayDeviceFactory.getInstance(lineDisplayDiscernment);
		this.propdata = LineDisplayPropData.getInstance(lineDisplayDiscernment);
		logger.debug("LIUST53SerialLineDisplayCheckHealth()");
		threadRunflag = false;
		stopThreadEnabledFlag = true;
		CHResult = "";
	}

	/* (非 Javadoc)
	 * @see jpos.toshibatec.linedisplay.checkhealth.ICheckHealth#InternalCheckHealth()
	 */
	public void InternalCheckHealth() throws JposException
	{
		// The text is stored before the exception is thrown, so callers reading the check-health
		// text still see why the check failed.
		propdata.setCheckHealthText("Internal HCheck: Illegal");
		logger.error("InternalCheckHealth() is not supported.");
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "not supported.");
	}

	/* (非 Javadoc)
	 * @see jpos.toshibatec.linedisplay.checkhealth.ICheckHealth#ExternalCheckHealth()
	 */
	public void ExternalCheckHealth() throws JposException
	{
		// Same pattern as the internal check: the text is recorded first, then JPOS_E_ILLEGAL is
		// thrown.
		propdata.setCheckHealthText("External HCheck: Illegal");
		logger.error("ExternalCheckHealth() is not supported.");
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "not supported.");
	}

	/* (非 Javadoc)
	 * @see jpos.toshibatec.linedisplay.checkhealth.ICheckHealth#InteractiveCheckHealth()
	 */
	public void InteractiveCheckHealth() throws JposException
	{
		logger.debug("InteractiveCheckHealth()");
		try
		{
			// Cleared so that a result from an earlier run cannot leak into this one if the dialog
			// is closed without OK or NG.
			CHResult = "";
			// 対話式フレーム生成
			mainFrame = new JDialog();
			//ダイアログを初期化
			view(propdata.getScreenMode());
			// 対話式ダイアログを表示する
    			display();
    			// プロパティデータを設定
    			propdata.setCheckHealthText(CHResult);
		}
		catch(Exception ex)
		{
			// Any failure here is reported only as JPOS_E_ILLEGAL and the cause is dropped. Errors
			// raised while building the dialog are caught and logged inside view, so they do not
			// arrive here.
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}
	
	/**
	 * ダイアログを初期化する
	 */
	private void view(int screenmode) throws JposException
	{
		try
		{
			logger.debug("InteractiveCheckHealth : view()");
	        
	        	//create components
	        	jPanel1 = new JPanel();
	        	jButton1 = new JButton();
	        	jLabel1 = new JLabel();
	        	jLabel2 = new JLabel();
	        	jLabel3 = new JLabel();
	        	jLabel4 = new JLabel();
	        	jLabel5 = new JLabel();
	        	jLabel6 = new JLabel();
	        	jLabel7 = new JLabel();
	        	jLabel8 = new JLabel();
	        	jPanel3 = new JPanel();
	        	jButton3 = new JButton();
	        	jButton4 = new JButton();
	        	// Closing the window from its frame disposes it without running either result
	        	// handler, which is why CHResult can stay empty.
	        	mainFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	        	mainFrame.setTitle("Line Display Interactive CheckHealth");
	        	mainFrame.setSize(800, 400);
	        	mainFrame.setLocationRelativeTo(null);
	        	mainFrame.setResizable(false);
	        	// Modality must be set before display calls setVisible, or setVisible would return
	        	// at once and the empty result would be stored before the operator answers.
	        	mainFrame.setModal(true);
	
	        	// Builds the upper panel holding the pattern button and the eight row labels,
	        	// greying the rows the screen mode does not use.
	        	createJPanel1(screenmode);

	        	jButton3.setText("OK");
	        	jButton3.addActionListener(new ActionListener() {
	        		public void actionPerformed(ActionEvent evt)
	        		{
	        			try{
	        				jButton3ActionPerformed(evt);
	        			}catch(Exception ex){
	        				logger.error("jButton3ActionPerformed : " + ex);
	        			}
	        		}
	        	});
	        	
	        	jButton4.setText("NG");
	        	jButton4.addActionListener(new ActionListener() {
	        		public void actionPerformed(ActionEvent evt)
	        		{
	        			try{
	        				jButton4ActionPerformed(evt);
	        			}catch(Exception ex){
	        				logger.error("jButton4ActionPerformed : " + ex);
	        			}
	        		}
	        	});

	        	
	        	// Lays out the lower panel with OK on the left and NG on the right, each 131 by 49
	        	// pixels, with a stretchable gap between them.
	        	GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
	        	jPanel3.setLayout(jPanel3Layout);
	        	jPanel3Layout.setHorizontalGroup(
	        		jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
	        		.add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
	        			.add(81, 81, 81)
	        			.add(jButton3, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
	        			.addPreferredGap(LayoutStyle.RELATED, 113, Short.MAX_VALUE)
	        			.add(jButton4, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
	        			.add(105, 105, 105))
				);
	        	jPanel3Layout.setVerticalGroup(
	        		jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
					.add(jPanel3Layout.createSequentialGroup()
		        			.add(18, 18, 18)
		        			.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
		        				.add(jButton4, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
		        				.add(jButton3, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
		        			.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

	        	// The content pane stacks the row panel above the button panel, 23 pixels from the
	        	// top.
	        	GroupLayout layout = new GroupLayout(mainFrame.getContentPane());
	        	mainFrame.getContentPane().setLayout(layout);
	        	layout.setHorizontalGroup(
	        		layout.createParallelGroup(GroupLayout.LEADING)
	        		.add(GroupLayout.TRAILING, layout.createSequentialGroup()
	        			.add(layout.createParallelGroup(GroupLayout.TRAILING)
	        				.add(layout.createSequentialGroup()
	        					.add(31, 31, 31)
	        					.add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	        				.add(GroupLayout.LEADING, layout.createSequentialGroup()
	        					.addContainerGap()
	        					.add(layout.createParallelGroup(GroupLayout.LEADING)
	        						.add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
	        			.addContainerGap())
	        	);
	        	layout.setVerticalGroup(
	        		layout.createParallelGroup(GroupLayout.LEADING)
	        		.add(layout.createSequentialGroup()
	        			.add(23, 23, 23)
	        			.add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	        			.addPreferredGap(LayoutStyle.RELATED)
	        			.add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	        			.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	        		)
	        	);
		}
		catch(Exception ex)
		{
			logger.error("<<< InteractiveCheckHealth() -> view() Exception:" + ex);
		}
	}

	//JLabelを８行追加するためのメソッド
	private void createJPanel1(int screenmode)throws Exception{
		jButton1.setText("Indicates ANK Code");
		jButton1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt)
				{
					try{
						jButton1ActionPerformed(evt);
					}catch(Exception e){
						logger.error("jButton1ActionPerformed : " + e);
					}
				}
			});

		// Each label gets a black line border so that rows that are blank stay visible as empty
		// boxes.
		jLabel1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		jLabel2.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		jLabel3.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		jLabel4.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		jLabel5.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		jLabel6.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		jLabel7.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		jLabel8.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

		// 表示モードで使われない行をグレーにする
		if(screenmode != 0 && screenmode != 1){
			jLabel5.setOpaque(true);
			jLabel5.setBackground(new java.awt.Color(128, 128, 128));

			jLabel6.setOpaque(true);
			jLabel6.setBackground(new java.awt.Color(128, 128, 128));

			jLabel7.setOpaque(true);
			jLabel7.setBackground(new java.awt.Color(128, 128, 128));

			jLabel8.setOpaque(true);
			jLabel8.setBackground(new java.awt.Color(128, 128, 128));

			if(screenmode != 4){
				jLabel4.setOpaque(true);
				jLabel4.setBackground(new java.awt.Color(128, 128, 128));
			}
			if(screenmode == 3){
				jLabel3.setOpaque(true);
				jLabel3.setBackground(new java.awt.Color(128, 128, 128));
			}
		}
		
		// The labels sit to the right of the 157-pixel-wide button, each 24 pixels high and
		// stacked from label 1 downward.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
			.add(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.add(jButton1, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
					.add(jLabel8, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
					.add(jLabel7, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
					.add(jLabel6, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
					.add(jLabel5, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
					.add(jLabel4, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
					.add(jLabel3, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
					.add(jLabel2, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
					.add(jLabel1, GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)
				)
				.addContainerGap(21, Short.MAX_VALUE)
			)
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
			.add(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
					.add(GroupLayout.LEADING, jButton1, GroupLayout.DEFAULT_SIZE, 54, 54)
					.add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
						.add(jLabel1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jLabel2, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jLabel3, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jLabel4, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jLabel5, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jLabel6, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jLabel7, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jLabel8, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
					)
				)
				.addContainerGap()
			)
		);
			
	}
	
	//---------------------------------------------------------------
	private void jButton4ActionPerformed(ActionEvent evt) throws Exception
	{
		logger.debug("InteractiveCheckHealth : jButton4ActionPerformed()");
		try
		{
			// th is null when the pattern was never started, so the display is cleared with no
			// thread to stop.
			if(th != null){
				//停止処理
				logger.debug("Thread is null");
				// Signals the scroll thread to leave its loop at its next check and waits for the
				// thread to finish.
				threadRunflag = false;
				// Joining waits out the thread's current write and its 500 ms sleep, so it cannot
				// write to the device after the home and clear commands below.
				th.join();
				th = null;
			}
			// Homes the cursor and clears the screen so the display is left blank whatever the
			// outcome.
			deviceMgr.writeDevice(CMD_HOME_POSITION);
	 		deviceMgr.writeDevice(CMD_CLEAR_DISPLAY);

			//異常終了を設定
			CHResult = "Interactive HCheck:Error";
			
			// フレームを閉じる
			mainFrame.dispose();
		}
		catch(Exception ex)
		{
			logger.error("<<< InteractiveCheckHealth() -> jButton4ActionPerformed() Exception:" + ex);
			throw ex;
		}
	}

	private void jButton3ActionPerformed(ActionEvent evt) throws Exception
	{
		logger.debug("InteractiveCheckHealth : jButton3ActionPerformed()");
		try
		{
			// Same stopping sequence as the NG handler; the two differ only in the result text
			// they store.
			if(th != null){
				//停止処理
				logger.debug("Thread is null");
				// Signals the scroll thread to leave its loop at its next check and waits for the
				// thread to finish.
				threadRunflag = false;
				th.join();
				th = null;
			}
			deviceMgr.writeDevice(CMD_HOME_POSITION);
	 		deviceMgr.writeDevice(CMD_CLEAR_DISPLAY);
			//正常終了を設定
			CHResult = "Interactive HCheck:Successful";
			
			// フレームを閉じる
			mainFrame.dispose();
		}
		catch(Exception ex)
		{
			logger.error("<<< InteractiveCheckHealth() -> jButton3ActionPerformed() Exception:" + ex);
			throw ex;
		}
	}
	
	private void jButton1ActionPerformed(ActionEvent evt) throws Exception
	{
		logger.debug("InteractiveCheckHealth : jButton1ActionPerformed()");
		try{
				// A second press restarts the pattern. The flag is cleared and the loop spins
				// until the running thread reports that it has stopped, so two threads never write
				// to the device at once.
				if(th != null){
					//停止処理
					threadRunflag = false;
					while(!stopThreadEnabledFlag){};
					th = null;
				logger.debug("Thread is null");
			}
			if(th == null){
				//開始処理
				threadRunflag = true;
				// Marked as running before the thread starts, so an immediate further press waits
				// for this thread instead of skipping the wait.
				stopThreadEnabledFlag = false;
				// Empties every label because the new thread starts again from the first row.
				jLabel1.setText("");
				jLabel2.setText("");
				jLabel3.setText("");
				jLabel4.setText("");
				jLabel5.setText("");
				jLabel6.setText("");
				jLabel7.setText("");
				jLabel8.setText("");
				th = new Thread(this);
				th.start();
				logger.debug("th.start()");
			}
		}catch(Exception ex){
			logger.error("InteractiveCheckHealth() : jButton1ActionPerformed() Exception:" + ex);
			throw ex; 
		}
	}

	//-----------------------------------------------------------------
	/**
	 * ダイアログを表示する
	 */
	public void display() throws JposException
	{
		logger.debug("InteractiveCheckHealth : display()");
		// The dialog is modal, so setVisible blocks until OK or NG disposes it. Only after that
		// does InteractiveCheckHealth copy CHResult into the properties. Closing the window from
		// its frame leaves CHResult as the empty string InteractiveCheckHealth set.
		mainFrame.setVisible(true);
		// Also stops a scroll thread still running when the window was closed from its frame; the
		// thread is not joined here, so it may finish its current row after this returns.
		threadRunflag = false;
	}

	/**
	 * Body of the scroll thread. Every exit path, normal or exceptional, ends in the finally
	 * block, which marks the thread as stopped so that a waiting button handler is released.
	 */
	public void run() 
	{
		try 
		{
			logger.debug("InteractiveCheckHealth : run()");
			// スレッド実行中を示す
			stopThreadEnabledFlag = false;
			//ホームポジションを設定する
			deviceMgr.writeDevice(CMD_HOME_POSITION);
			//ディスプレイをクリアする
			deviceMgr.writeDevice(CMD_CLEAR_DISPLAY);
			//画面表示モードに応じて行をスクロール表示する
				scrollLines(propdata.getScreenMode());
		}
		catch(JposException ex)
		{
			logger.error(ex);
		}
		catch(InterruptedException ex)
		{
			logger.error("InteractiveCheckHealth : run() : InterruptedExceptionError : " + ex);

    		}
    		catch(Exception ex)
    		{
			logger.error("InteractiveCheckHealth : run() : program error occured : " + ex);
		}
		finally
		{
			// Runs even when a device write fails, so the spin loop in jButton1ActionPerformed
			// cannot wait forever.
			stopThreadEnabledFlag = true;
		}
	}
	
	/**
	 * Writes one row per 500 ms until threadRunflag is cleared. Index by screen mode gives columns
	 * and rows, for example mode 3 gives 2 rows of 20 characters, and mode 0 gives 8 rows of 42.
	 */
	private void scrollLines(int screenmode)throws Exception{
		final int MaxColumns[] = {42, 42, 32, 20, 32};
		final int MaxRows[] = {8, 8, 3, 2, 4};
		int count = 0;
		// Guards the table lookups below; an out-of-range mode ends the thread through run's catch
		// block.
		if(screenmode < 0 || screenmode > 4){
			throw new Exception();
		}
		byte[] bt = new byte[MaxColumns[screenmode]];
		byte tmpbt = ' ';
		String tmpdisplaydata = "";
		// Maps row index 0 to 7 onto labels 1 to 8 so rows can be addressed by number.
		JLabel[] jTmpLabel = new JLabel[8];
		int i = 0;
		for(i = 0; i < 8; i++){
			if(i == 0){
				jTmpLabel[i] = jLabel1;
			}else if(i == 1){
				jTmpLabel[i] = jLabel2;
			}else if(i == 2){
				jTmpLabel[i] = jLabel3;
			}else if(i == 3){
				jTmpLabel[i] = jLabel4;
			}else if(i == 4){
				jTmpLabel[i] = jLabel5;
			}else if(i == 5){
				jTmpLabel[i] = jLabel6;
			}else if(i == 6){
				jTmpLabel[i] = jLabel7;
			}else if(i == 7){
				jTmpLabel[i] = jLabel8;
			}
		}
		while(threadRunflag){
			logger.debug("loop");
				tmpdisplaydata = "";
				// 表示文字を ' ' から '~' まで順に切り替える
				if(tmpbt == '~'){
					tmpbt = ' ';
				}else{
					tmpbt++;
				}
				// The device bytes and the label text carry the same character, so the screen and
				// the dialog show identical rows.
				for(int j = 0; j < MaxColumns[screenmode]; j++){
					bt[j] = tmpbt;
					tmpdisplaydata+=(char)tmpbt;
				}
				// Fill phase: rows are written top to bottom until the mode's row count is
				// reached.
				if(count < MaxRows[screenmode]){
					// The first row needs no line feed because run has already homed the cursor.
					if(count != 0){
						deviceMgr.writeDevice(CMD_LINE_FEED);
						deviceMgr.writeDevice(CMD_CARRIAGE_RETURN);
					}
					jTmpLabel[count].setText(tmpdisplaydata);
					logger.debug("displaydata=" + tmpbt);
					deviceMgr.writeDevice(bt);
					Thread.sleep(500);
				}else{
					// 全行表示済みの場合は1行ずつ上へスクロールする
					String[] tmp = new String[MaxRows[screenmode]];
					for(i = 0; i < (MaxRows[screenmode]-1); i++){
						tmp[i] = jTmpLabel[i+1].getText();
					}
					for(i = 0; i < (MaxRows[screenmode]-1); i++){
						jTmpLabel[i].setText(tmp[i]);
					}
					deviceMgr.writeDevice(CMD_LINE_FEED);
					deviceMgr.writeDevice(CMD_CARRIAGE_RETURN);
					logger.debug("displaydata=" + tmpbt);
					// After the copy loop, i equals MaxRows minus one, which is the index of the
					// last visible row.
					jTmpLabel[i].setText(tmpdisplaydata);
					deviceMgr.writeDevice(bt);
					Thread.sleep(500);
				}
			count++;
		}
		// Marks the thread as stopped as soon as the loop ends, before run's finally block runs.
		stopThreadEnabledFlag = true;
		logger.debug("stopThreadEnabledFlag = true");
	}
}
