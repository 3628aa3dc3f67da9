/*
 * Runs the keylock's check health functions: internal and external check health only record an
 * "Illegal" text and throw JPOS_E_ILLEGAL, while interactive check health shows a modal Swing
 * dialog with the current key position and position count. InteractiveCheckHealth saves the event
 * manager's and event thread's listeners, makes this object the listener for both, and blocks in
 * view() until OK, NG or closing the window disposes the dialog. Those handlers share the
 * returnException field: NG stores an exception that is thrown after the dialog ends, while OK and
 * close clear it. While the dialog is open, changeEventState refreshes the two read-only fields on
 * key position status updates.
 */
package jpos.toshibatec.keylock.checkhealth;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jpos.JposConst;
import jpos.KeylockConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.toshibatec.keylock.device.IKeylockDeviceManager;
import jpos.toshibatec.keylock.device.KeylockDeviceFactory;
import jpos.toshibatec.keylock.event.EventQueueData;
import jpos.toshibatec.keylock.event.IJavaPOSEventListener;
import jpos.toshibatec.keylock.event.JavaPOSEventManager;
import jpos.toshibatec.keylock.event.KeylockEventThread;
import jpos.toshibatec.keylock.propdata.KeylockPropData;
import jpos.toshibatec.keylock.services.JposExceptionEx;
import jpos.toshibatec.keylock.services.KeylockServiceConst;
import jpos.toshibatec.keylock.services.KeylockServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PKBST5xCheckHealth implements ICheckHealth, IJavaPOSEventListener,JposConst,KeylockConst,KeylockServiceConst{
	
	/**
	 * Used only to warn about status updates outside positions 1 to 9 in changeEventState.
	 */
	private static Log	logger = LogFactory.getLog(PKBST5xCheckHealth.class);
	
	/** サービス識別子 */
    private KeylockServiceDiscernment keylockDiscernment = null;

    /** 作業データ */
    private KeylockPropData propdata = null;

    /** デバイス操作担当クラス */
    private IKeylockDeviceManager deviceMgr = null;

    /** イベントクラス */
    private JavaPOSEventManager eventMgr = null;
    
    /** イベントクラス */
    private KeylockEventThread eventThread = null;
    
    /** 例外情報 */
    private JposExceptionEx			returnException = null;
    
    /** ダイアログ */
    private JDialog						chDialog = null;			
    
    /** ダイアログのレイアウト */
    private GroupLayout					layoutDialog = null;
    
    /** キー情報エリアのレイアウト */
    private GroupLayout					layoutKeyValue = null;
    
    /** キー情報エリア */
    private JPanel						pnlKeyValue = null;		
    
    /** キーポジションラベル */
    private JLabel							lblFamilyCode = null;
    
    /** ポジション数ラベル */
    private JLabel							lblSerialNumber = null;
    
    /** キーポジション */
    private JTextField						txtPositionNumber = null;
    
    /** ポジション数 */
    private JTextField						txtPositionCount = null;
    
    /** OKボタン */
    private JButton							btnOK = null;
    
    /** NGボタン */
    private JButton							btnNG = null;
    
    /**
     * コンストラクタ
     */
    public PKBST5xCheckHealth(){
    	//----- サービス識別子取得
        keylockDiscernment = KeylockServiceDiscernment.getInstance();

        //----- 作業データ取得
        propdata = KeylockPropData.getInstance();

        //----- デバイス操作担当クラスの取得
        deviceMgr = KeylockDeviceFactory.getInstance(keylockDiscernment);
        
        //----- イベントクラスの取得
        eventMgr = JavaPOSEventManager.getInstance();
        
        //----- イベントクラスの取得
        eventThread = KeylockEventThread.getInstance(null);
    }

	/**
	 * 内部チェックヘルスを実行する。
	 * 対応していない。
	 * @throws JposExceptionEx JavaPOS定義例外
	 */
	public void InternalCheckHealth() throws JposExceptionEx {
		//内部チェックヘルス：不正
        propdata.setCheckHealthText("Internal HCheck:Illegal");
        // The check health text is set before throwing, so it still reports the result after this
        // call fails.
        throw new JposExceptionEx(JPOS_E_ILLEGAL ,"000","not supported."
				  ,"Action:The function is not supported in this device service.");
	}

	/**
	 * 外部チェックヘルスを実行する。
	 * 対応していない。
	 * @throws JposExceptionEx JavaPOS定義例外
	 */
	public void ExternalCheckHealth() throws JposExceptionEx {
		//外部チェックヘルス：不正
        propdata.setCheckHealthText("External HCheck:Illegal");
        throw new JposExceptionEx(JPOS_E_ILLEGAL ,"000","not supported."
				  ,"Action:The function is not supported in this device service.");
	}

	/**
	 * 対話型チェックヘルスを実行する。
	 * @throws JposExceptionEx JavaPOS定義例外
	 */
	public void InteractiveCheckHealth() throws JposExceptionEx {
		//元のイベントリスナを取得
        IJavaPOSEventListener oldListener = eventMgr.getEventListener();
        // The event manager and the event thread each keep their own listener, so both are saved
        // here and both are restored in finally.
        IJavaPOSEventListener oldListener2 = eventThread.getEventListener();
        try{
        	// Only the event thread is switched here; the event manager is switched inside view()
        	// before the dialog is built.
        	eventThread.setEventListener(PKBST5xCheckHealth.this);
        	
        	// Because the dialog is modal, view() does not return until a button or window-close
        	// handler disposes it.
        	view();	
        	
	        // Only the NG handler leaves this non-null; OK and window close set it to null, so
	        // those paths return normally.
	        if (returnException != null) {
				throw returnException;
			}
        }
        catch(JposExceptionEx jex) {
			// Rethrown as-is so the generic catch below does not wrap the device service's own
			// exception.
			throw jex;
		}
        catch(Exception ex){
            // Any other failure, such as one raised while building the dialog, becomes
            // JPOS_E_FAILURE with the original as its cause.
            throw new JposExceptionEx(JPOS_E_FAILURE, "", ex.getMessage(), "", ex);
        }
		finally{
            //イベントリスナを元に戻す
            eventMgr.setEventListener(oldListener);
            // Runs on success and on every exception, so the previous listeners get events again
            // once the dialog is gone.
            eventThread.setEventListener(oldListener2);
        }
	}
	
    /**
	 * ダイアログを表示します。
	 */
	private void view() {
		//イベントリスナを登録
        eventMgr.setEventListener(this);
		
		//ダイアログ生成
		chDialog = makeDialog();

		//キー情報エリア生成
		makeKeyValueArea(chDialog);
		
		//フロアボタンエリア生成
		makeFloorButtonArea(chDialog);
		//ダイアログエリア生成
		makeDialogArea(chDialog);
		//ウィンドウイベントリスナ登録
		makeEventListner(chDialog);

		//ダイアログ表示設定
		viewFrame(chDialog);
	}
	
	/**
	 * ダイアログ生成
	 * @return ダイアログ
	 */
	private JDialog makeDialog() {
		// The dialog has no owner window; modality and size are applied later in viewFrame.
		JDialog frame = new JDialog();
		frame.setTitle("Keylock Interactive CheckHealth");
		
		return frame;
	}

	
	/**
	 * キー情報エリア生成
	 * @param frame ダイアログフレーム
	 */
	private void makeKeyValueArea(JDialog frame) {
		pnlKeyValue = new JPanel();
		lblFamilyCode = new JLabel();
		lblSerialNumber = new JLabel();
		txtPositionNumber = new JTextField();
		txtPositionCount = new JTextField();
		
		pnlKeyValue.setBorder(BorderFactory.createTitledBorder("KeyPosition Information"));
		
		lblFamilyCode.setText("Position Number");

		// Both values are read from the shared work data when the panel is built; changeEventState
		// rewrites them on later status updates.
		txtPositionNumber.setText(Integer.toString(propdata.getKeyPosition()));
		txtPositionNumber.setEditable(false);
		
		lblSerialNumber.setText("Positionl Count");

		txtPositionCount.setText(Integer.toString(propdata.getPositionCount()));
		txtPositionCount.setEditable(false);
		
		// GroupLayout here is the org.jdesktop swing-layout version, whose groups are built with
		// add rather than addComponent.
		layoutKeyValue = new GroupLayout(pnlKeyValue);
		pnlKeyValue.setLayout(layoutKeyValue);
		
		// Both labels share one column sized by the wider label, and both text fields are fixed at
		// 135 pixels wide.
		layoutKeyValue.setHorizontalGroup(
				layoutKeyValue.createParallelGroup(GroupLayout.LEADING)
				.add(layoutKeyValue.createSequentialGroup()
					.addContainerGap()
					.add(layoutKeyValue.createParallelGroup(GroupLayout.TRAILING, false)
							.add(GroupLayout.LEADING, lblSerialNumber, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.add(GroupLayout.LEADING, lblFamilyCode , GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE))
					.addPreferredGap(LayoutStyle.UNRELATED)
					.add(layoutKeyValue.createParallelGroup(GroupLayout.LEADING)
						.add(txtPositionNumber, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
						.add(txtPositionCount, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(22, Short.MAX_VALUE))
		);
		
		// Each label sits on the same baseline as its text field, with the position number row
		// above the position count row.
		layoutKeyValue.setVerticalGroup(
				layoutKeyValue.createParallelGroup(GroupLayout.LEADING)
				.add(layoutKeyValue.createSequentialGroup()
					.add(layoutKeyValue.createParallelGroup(GroupLayout.BASELINE)
							.add(lblFamilyCode)
							.add(txtPositionNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(layoutKeyValue.createParallelGroup(GroupLayout.BASELINE)
							.add(lblSerialNumber)
							.add(txtPositionCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.RELATED)
					.addContainerGap(16, Short.MAX_VALUE))

		);
	}
	
	/**
	 * フロアボタンエリア生成
	 * @param frame ダイアログフレーム
	 */
	private void makeFloorButtonArea(JDialog frame) {
		//ボタン
		btnOK = new JButton();
		btnNG = new JButton();
		
		btnOK.setText("OK");
		// A successful answer: the text is set, any earlier NG result is cleared, and the dialog
		// is disposed.
		btnOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				//対話型チェックヘルスOK
				propdata.setCheckHealthText("Interactive HCheck:Successful");
				

				returnException = null;
				// Disposing the modal dialog returns setVisible in viewFrame, which lets
				// InteractiveCheckHealth continue; the field is then cleared.
				chDialog.dispose();
				chDialog = null;
				
			}
		});
		
		btnNG.setText("NG");
		btnNG.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				//対話型チェックヘルスNG
				propdata.setCheckHealthText("Interactive HCheck:Error");
				

				// The exception is only stored here; InteractiveCheckHealth throws it once the
				// dialog has been disposed and view() returns.
				returnException = new JposExceptionEx(JPOS_E_FAILURE,"000","click NG button.",
													"Action:Confirm the device.");
				
				chDialog.dispose();
				chDialog = null;
				
			}
		});
	}
	
	/**
	 * ダイアログエリア生成
	 * @param frame ダイアログフレーム
	 */
	private void makeDialogArea(JDialog frame) {
		// The layout is bound to the dialog's content pane, not to the dialog itself.
		layoutDialog = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(layoutDialog);
		
		// The OK and NG buttons are each 108 pixels wide with a 40-pixel gap, and the key
		// information panel sits above them, right-aligned with a 21-pixel margin.
		layoutDialog.setHorizontalGroup(
				layoutDialog.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, layoutDialog.createSequentialGroup()
								.addContainerGap(24, Short.MAX_VALUE)
								.add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
									.add(layoutDialog.createSequentialGroup()
										.add(10, 10, 10)
										.add(btnOK,  GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
										.add(40, 40, 40)
										.add(btnNG,  GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
										.addContainerGap(38, Short.MAX_VALUE))
										.add(GroupLayout.TRAILING,layoutDialog.createSequentialGroup()
											.add(pnlKeyValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(21, 21, 21))
										)
										        )

				        );
		
		layoutDialog.setVerticalGroup(
				layoutDialog.createParallelGroup(GroupLayout.LEADING)
				.add(layoutDialog.createSequentialGroup()
						.add(24, 24, 24)
						.add(pnlKeyValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layoutDialog.createParallelGroup(GroupLayout.LEADING)
								.add(btnNG)
								.add(btnOK))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

	}
	
	/**
	 * ウィンドウイベントリスナ登録
	 * @param frame ダイアログフレーム
	 */
	private void makeEventListner(JDialog frame) {
		// Closing the window with the title bar is handled exactly like OK: successful text and no
		// exception.
		frame.addWindowListener(new WindowAdapter() {
			//windowが閉じられるときの動作を決める
			@Override
			public void windowClosing(WindowEvent e) {
				propdata.setCheckHealthText("Interactive HCheck:Successful");

				returnException = null;
				chDialog.dispose();
				chDialog = null;												
			}
		});
	}
	
	/**
	 * ダイアログ表示設定
	 * @param frame ダイアログフレーム
	 */
	private void viewFrame(JDialog frame) {
		// Modality must be set before setVisible(true) so that the call blocks until the dialog is
		// disposed.
		frame.setModal(true);
		// A fixed 320 by 200 size that cannot be resized, centred on the screen because no
		// reference component is given.
		frame.setSize(320, 200);
		frame.setLocationRelativeTo(null);
        frame.setResizable(false);
        frame.setVisible(true);
	}
	
	/**
	 * Handles a queued event given as EventQueueData and returns a code chosen from its kind and
	 * the given state; every path returns 2 except a key position status update, which can return
	 * 3 or -1.
	 */
	public int changeEventState(int state, Object eventObject) {
		StatusUpdateEvent	suEvent = null;
		DataEvent			dataEvent = null;
		ErrorEvent			errorEvent = null;
		DirectIOEvent 		directIOEvent = null;
		OutputCompleteEvent outputCompleteEvent = null;
		
		// Per the case comments, kind 1 is data, 2 DirectIO, 4 error, 8 output complete and 16
		// status update; all but 16 are only extracted before returning 2.
		switch(((EventQueueData)eventObject).getKind()) {
		case 1:
			// データイベント
			dataEvent = (DataEvent)((EventQueueData)eventObject).getEvent();
			
			return 2;
			
		case 4:
			// エラーイベント
			errorEvent = (ErrorEvent)((EventQueueData)eventObject).getEvent();
			
			return 2;
			
		case 8:
			// 出力完了イベント
			outputCompleteEvent = (OutputCompleteEvent)((EventQueueData)eventObject).getEvent();
			
			return 2;
			
		case 16:
			// 状態変更イベント
			suEvent = (StatusUpdateEvent)((EventQueueData)eventObject).getEvent();
			
			// キーポジション1～9の状態変更
			if (suEvent.getStatus() >= 1 && 
				suEvent.getStatus() <= 9) {
				// For example, a status of 3 with state 1 returns 3; with state 2 the fields are
				// refreshed and 2 is returned; with any other state, such as 0, -1 is returned.
				if (state == 1) {
					return 3;
				}else if (state == 2) {
					// The text fields exist only after makeKeyValueArea has run; both are created
					// together, so checking one covers both.
					if (txtPositionCount == null) {
						return 2;
					}
					// The shown values come from the shared work data, not from the event's status
					// value.
					txtPositionNumber.setText(Integer.toString(propdata.getKeyPosition()));
					txtPositionCount.setText(Integer.toString(propdata.getPositionCount()));
					return 2;
				}
				return -1;
			}
			// A status outside 1 to 9 is logged and then handled like any other event, returning
			// 2.
			logger.warn(new StringBuffer("search no support event. StatusUpdateEvent(").
					append(suEvent.getStatus()).append(")").toString());
			return 2;
			
		case 2:
			// DirectIOイベント
			directIOEvent = (DirectIOEvent)((EventQueueData)eventObject).getEvent();
			
			return 2;
		}
		
		// A kind that matches no case also returns 2.
		return 2;
	}

	/*
	 * サービス内で生まれたイベントをキューに登録するかチェック
	 * (非 Javadoc)
	 * @see jpos.toshibatec.keylock.event.IJavaPOSEventListener#nowFireEvent()
	 */
	public int nowFireEvent() {
		// Returns the constant 0 on every call.
		return 0;
	}
}
