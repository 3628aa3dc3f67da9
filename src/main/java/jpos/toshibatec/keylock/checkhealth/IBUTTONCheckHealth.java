/*
 * Runs the three check-health routines for an IBUTTON keylock, using a modal Swing dialog for the
 * interactive check. InternalCheckHealth always fails with JPOS_E_ILLEGAL. ExternalCheckHealth
 * turns the result of device control 3 into CheckHealthText and an error code.
 * InteractiveCheckHealth saves the listeners of the shared event manager and event thread and
 * makes this object their listener. It then runs device control 2, blocks on the dialog until OK,
 * NG or a window close, and finally restores the listeners and sends the electronic key value
 * back. While the dialog is open, changeEventState receives queued events and passes status-update
 * byte data to addList, which fills the family, serial and CRC fields.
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

/**
 * Implements IJavaPOSEventListener so that InteractiveCheckHealth can install this object in place
 * of the normal listeners; the constant interfaces supply the JPOS_E_* codes used in the
 * exceptions.
 */
public class IBUTTONCheckHealth
    implements ICheckHealth, IJavaPOSEventListener, JposConst, KeylockConst, KeylockServiceConst
{
	/** ロガー */
	private static Log logger = 
		LogFactory.getLog(IBUTTONCheckHealth.class);

	//-------------------------------------------------------------------------
	//		　　　データ定義
	//-------------------------------------------------------------------------
	//	keylockサービスのインステンス
	private KeylockServiceDiscernment	keylockDiscernment	= null;
	//	プロパティデータのインスタンス
	private KeylockPropData	propdata	= null;

	//	接続デバイス管理抽象クラス
	private IKeylockDeviceManager		deviceMgr			= null;
    //  Eventマネージャイベントクラス
    private JavaPOSEventManager  eventMgr   = null;
    //  Eventスレッドイベントクラス
    private KeylockEventThread  eventThread = null;

	//	InteractiveCheckHealthメソッドで返却する例外
	private JposExceptionEx		returnException	= null;

//  以下は、SwingでViewを構築した領域
//-------------------------------------------------------------------------
//		　　　データ定義
//-------------------------------------------------------------------------
    private JDialog chDialog = null;

    //  ダイアログレイアウト
    private GroupLayout layoutDialog = null;
    //  電子キー値表示エリアレイアウト
    private GroupLayout layoutELKeyValue = null;

    //  Electronic Key Value エリア
    private JPanel pnlELKeyValue = null;
    /**
     * Labels and read-only fields of the key-value panel; they are rebuilt on each dialog and stay
     * null until the first dialog is made, which addList checks before writing.
     */
    private JLabel lblFamilyCode = null;
    private JLabel lblSerialNumber = null;
    private JLabel lblCRCCode = null;
    private JTextField txtFamilyCode = null;
    private JTextField txtSerialNumber = null;
    private JTextField txtCRCCode = null;

    //  Button エリア
    private JButton btnOK = null;
    /**
     * Buttons whose handlers record the outcome in returnException and close the dialog.
     */
    private JButton btnNG = null;
    
//-------------------------------------------------------------------------
//		　　　メソッド定義
//-------------------------------------------------------------------------
	//	コンストラクタ
	public IBUTTONCheckHealth()
	{
		//	インスタンスの取得
		keylockDiscernment = KeylockServiceDiscernment.getInstance();
		// All four collaborators come from getInstance calls, so the listener swaps below act on
		// whatever objects those calls return rather than on objects created here.
		propdata = KeylockPropData.getInstance();
		deviceMgr = KeylockDeviceFactory.getInstance(keylockDiscernment);
        eventMgr    = JavaPOSEventManager.getInstance();
        eventThread = KeylockEventThread.getInstance(null);
	}
	
	//	内部CheckHealthメソッド
	public void InternalCheckHealth()
		throws JposExceptionEx
	{
		//	プロパティデータの設定
		propdata.setCheckHealthText( "Internal HCheck:Illegal" );
		//	未サポート
		throw new JposExceptionEx(JPOS_E_ILLEGAL,"000","not supported.",
		"Action:The function is not supported in this device service.");
	}
	
	//	外部CheckHealthメソッド
	public void ExternalCheckHealth()
		throws JposExceptionEx
	{
		// A JposExceptionEx from the device call is reported as "no hardware" (code "200"); any
		// other exception is reported as a driver error (code "100") and kept as the cause.
		try{
			//	デバイスに接続されているdevice数をチェック
			deviceMgr.deviceIOCtrl(3,null);
			//	プロパティデータの設定
			propdata.setCheckHealthText( "External HCheck: Successful" );
		}
		catch(JposExceptionEx ex){
			//	プロパティデータの設定
			propdata.setCheckHealthText( "External HCheck: No Hardware" );
			//	デバイスと接続されていない
			throw new JposExceptionEx(JPOS_E_FAILURE,"200","no hardware.",
			"Action:Connect the device.");
		}
		catch(Exception e){
			//	プロパティデータの設定
			propdata.setCheckHealthText( "External HCheck: Driver Error" );
			//	デバイス操作でエラーが発生
			throw new JposExceptionEx(JPOS_E_FAILURE,"100","driver error.",
			"Action:Confirm driver's state of the installation and environment.",e);
		}
	}
	
	//	対話CheckHealthメソッド
	public void InteractiveCheckHealth()
		throws JposExceptionEx
	{
        //  イベント差し替え
        IJavaPOSEventListener   l1 = eventMgr.getEventListener();
        // Both current listeners are saved before any swap so the finally block can put them back
        // whichever way the check ends.
        IJavaPOSEventListener   l2 = eventThread.getEventListener();
		try
		{
		    // Only the event thread is redirected here; the event manager is redirected later
		    // inside view(). If the device call fails first, the finally block restores l1, which
		    // that manager still holds.
		    eventThread.setEventListener(this);
		    
		    //	デバイス制御(2)を実行
		    deviceMgr.deviceIOCtrl(2,null);
		
			//  ＧＵＩ表示
	        view();
			//	例外発生
			if(returnException != null){
				// The dialog is modal, so view() returns only after a handler has closed it;
				// returnException is non-null only if NG was pressed.
				throw returnException;
			}
		}
		catch(JposExceptionEx ex){
			// Rethrown as is, so the generic catch below does not wrap it a second time.
			throw ex;
		}
		catch(Exception e){
			// Any other failure becomes JPOS_E_FAILURE with an empty code and action text and the
			// original exception as the cause.
			throw new JposExceptionEx(JPOS_E_FAILURE,"",e.getMessage(),"",e);
		}
		finally{
		    //  イベントを元に戻す
		    eventMgr.setEventListener(l1);
		    // Runs on success and on failure. If the device call below throws, that exception
		    // replaces any exception already leaving the try block.
		    eventThread.setEventListener(l2);

		    //	電子キー値を指定してデバイス制御(2)を実行
			deviceMgr.deviceIOCtrl( 2
			         ,propdata.getElectronicKeyValue() );
		}
	}
	
	/************************************************************************
		以下は、GUI構築の内容
	 ************************************************************************/
    private void view() {
    
        //  イベント差し替え
        eventMgr.setEventListener(this);
        
        //  フレーム生成
        chDialog = makeDialog();

        //  電子キー値表示エリアの準備
        makeELKeyValueArea(chDialog);
        
        //  ボタンエリア作成
        makeFloorButtonArea(chDialog);
        
        //  ダイアログ領域作成
        makeDialogArea(chDialog);
        
        //  イベント設定
        makeEventListner(chDialog);
        
        //  ダイアログの表示
        viewFrame(chDialog);
    }

    //  ダイアログの作成
    private JDialog makeDialog() {
    
        // The dialog has no owner window; modality, size and position are set in viewFrame.
        JDialog wkChDialog = new JDialog();
        //  Title設定
        wkChDialog.setTitle( "Keylock Interactive CheckHealth" );
        
        return wkChDialog;
    }

    //  電子キー値表示エリア作成
    private void makeELKeyValueArea(JDialog wkChDialog) {
    
        //	パネルの用意
        pnlELKeyValue = new JPanel();
        // New components are made for each dialog, so addList always writes to the set shown by
        // the current check.
        lblFamilyCode = new JLabel();
        lblSerialNumber = new JLabel();
        lblCRCCode = new JLabel();
        txtFamilyCode = new JTextField();
        txtSerialNumber = new JTextField();
        txtCRCCode = new JTextField();
        
        //  Border情報の設定
        pnlELKeyValue.setBorder( BorderFactory.createTitledBorder(
            "Electronic Key Value" ) );
        
        //	Familyコード
        lblFamilyCode.setText( "Family Code" );
        // A single space matches the value addList writes for an empty buffer, so the fields look
        // the same before data arrives and after empty data.
        txtFamilyCode.setText( " " );
        txtFamilyCode.setEditable( false );
        //  デバイスシリアル番号
        lblSerialNumber.setText( "Serial Number" );
        txtSerialNumber.setText( " " );
        txtSerialNumber.setEditable( false );
        //  CRCコード
        lblCRCCode.setText( "CRC Code" );
        txtCRCCode.setText( " " );
        txtCRCCode.setEditable( false );
    
        // Horizontal layout: the labels share a left column sized to the widest label (family
        // label preferring 90), and the fields follow with fixed widths of 36, 135 and 36.
        layoutELKeyValue = new GroupLayout( pnlELKeyValue );
        pnlELKeyValue.setLayout( layoutELKeyValue );
        layoutELKeyValue.setHorizontalGroup(
            layoutELKeyValue.createParallelGroup( GroupLayout.LEADING )
            .add( layoutELKeyValue.createSequentialGroup()
                .addContainerGap()
                .add( layoutELKeyValue.createParallelGroup( GroupLayout.TRAILING, false )
                    .add( GroupLayout.LEADING, lblCRCCode
                        , GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE
                        , Short.MAX_VALUE )
                    .add( GroupLayout.LEADING, lblSerialNumber
                        , GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE
                        , Short.MAX_VALUE )
                    .add( GroupLayout.LEADING, lblFamilyCode
                        , GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE
                    )
                )
                .addPreferredGap( LayoutStyle.UNRELATED )
                .add( layoutELKeyValue.createParallelGroup( GroupLayout.LEADING )
                    .add( txtFamilyCode, GroupLayout.PREFERRED_SIZE, 36
                        , GroupLayout.PREFERRED_SIZE )
                    .add( txtSerialNumber, GroupLayout.PREFERRED_SIZE, 135
                        , GroupLayout.PREFERRED_SIZE )
                    .add( txtCRCCode, GroupLayout.PREFERRED_SIZE, 36
                        , GroupLayout.PREFERRED_SIZE )
                )
                .addContainerGap( 22, Short.MAX_VALUE )
            )
        );

        // Vertical layout: three baseline-aligned label/field rows with related gaps and a
        // flexible bottom gap of at least 16.
        layoutELKeyValue.setVerticalGroup(
            layoutELKeyValue.createParallelGroup( GroupLayout.LEADING )
            .add( layoutELKeyValue.createSequentialGroup()
                .add( layoutELKeyValue.createParallelGroup( GroupLayout.BASELINE )
                    .add( lblFamilyCode )
                    .add( txtFamilyCode, GroupLayout.PREFERRED_SIZE
                        , GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE )
                )
                .addPreferredGap( LayoutStyle.RELATED )
                .add( layoutELKeyValue.createParallelGroup( GroupLayout.BASELINE )
                    .add( lblSerialNumber )
                    .add( txtSerialNumber, GroupLayout.PREFERRED_SIZE
                        , GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE )
                )
                .addPreferredGap( LayoutStyle.RELATED )
                .add( layoutELKeyValue.createParallelGroup( GroupLayout.BASELINE )
                    .add( lblCRCCode )
                    .add( txtCRCCode, GroupLayout.PREFERRED_SIZE
                        , GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE )
                )
                .addContainerGap( 16, Short.MAX_VALUE )
             )
         );
        
    }

    //  ボタンエリア作成
    private void makeFloorButtonArea(JDialog wkChDialog) {
    
        //	ボタン
        btnOK = new JButton();
        btnNG = new JButton();
        //	ボタン設定
        btnOK.setText( "OK" );
        // Disposing the dialog ends the modal setVisible call in viewFrame, so
        // InteractiveCheckHealth continues and finds returnException null.
        btnOK.addActionListener( new ActionListener(){
        
            public void actionPerformed( ActionEvent evt ){
            
                //	プロパティデータの設定
                propdata.setCheckHealthText( "Interactive HCheck:Successful" );
                //	例外なしでGUIを終了
                returnException = null;
                chDialog.dispose();
                // Cleared after disposal; the next check builds a new dialog in view().
                chDialog = null;
            }
        } );
    
        btnNG.setText( "NG" );
        // The exception built here is thrown by InteractiveCheckHealth once the modal dialog has
        // returned.
        btnNG.addActionListener( new ActionListener(){
        
            public void actionPerformed( ActionEvent evt ){
            
                //	プロパティデータの設定
                propdata.setCheckHealthText( "Interactive HCheck:Error" );
                //	例外を返却してGUIを終了
                returnException =
                    new JposExceptionEx( JPOS_E_FAILURE,"000","click NG button."
                        ,"Action:Confirm the device." );
                chDialog.dispose();
                chDialog = null;
            }
        } );
            
    }
    
    //  ダイアログ領域作成
    private void makeDialogArea(JDialog wkChDialog) {
    
        // Places the key-value panel above the OK/NG row, with the buttons 108 wide and 40 apart.
        layoutDialog = new GroupLayout( wkChDialog.getContentPane() );
        wkChDialog.getContentPane().setLayout(layoutDialog);
        layoutDialog.setHorizontalGroup(
            layoutDialog.createParallelGroup( GroupLayout.LEADING )
            .add( GroupLayout.TRAILING, layoutDialog.createSequentialGroup()
                .addContainerGap( 24, Short.MAX_VALUE )
                .add( layoutDialog.createParallelGroup( GroupLayout.LEADING )
                    .add( layoutDialog.createSequentialGroup()
                        .add( 10, 10, 10 )
                        .add( btnOK, GroupLayout.PREFERRED_SIZE, 108
                            , GroupLayout.PREFERRED_SIZE )
                        .add( 40, 40, 40 )
                        .add( btnNG, GroupLayout.PREFERRED_SIZE, 108
                            , GroupLayout.PREFERRED_SIZE )
                        .addContainerGap( 38, Short.MAX_VALUE )
                    )
                    .add( GroupLayout.TRAILING
                        , layoutDialog.createSequentialGroup()
                            .add( pnlELKeyValue, GroupLayout.PREFERRED_SIZE
                                , GroupLayout.DEFAULT_SIZE
                                , GroupLayout.PREFERRED_SIZE )
                            .add( 21, 21, 21 ) ) ) ) );

        // Vertical order: a 24 gap, the panel, a related gap, then both buttons in one row.
        layoutDialog.setVerticalGroup(
            layoutDialog.createParallelGroup( GroupLayout.LEADING )
             .add( layoutDialog.createSequentialGroup()
                 .add( 24, 24, 24 )
                 .add( pnlELKeyValue, GroupLayout.PREFERRED_SIZE
                     , GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE )
                 .addPreferredGap( LayoutStyle.RELATED )
                 .add( layoutDialog.createParallelGroup( GroupLayout.LEADING )
                     .add( btnNG )
                     .add( btnOK ) )
                 .addContainerGap( -1, Short.MAX_VALUE )
              )
         );
            
    }
    
    //  イベント領域作成
    private void makeEventListner(JDialog wkChDialog) {
    
        // Closing the window counts as OK: success text, no exception.
        wkChDialog.addWindowListener( new WindowAdapter() {
        
            public void windowClosing(WindowEvent evt) {
            
                // フレームのWindowClosingイベントを処理する
                //	プロパティデータの設定
                propdata.setCheckHealthText( "Interactive HCheck:Successful" );
                //	例外なしでGUIを終了
                returnException = null;
                chDialog.dispose();
                chDialog = null;
            }        
        });    
    }    
          
    //  ダイアログの表示
    private void viewFrame( JDialog wkChDialog ) {
    
        //  ダイアログ設定
        wkChDialog.setModal( true );
        // The dialog is fixed at 320x200 and centred on the screen, because
        // setLocationRelativeTo(null) is passed no component.
        wkChDialog.setSize( 320,200 );
        wkChDialog.setLocationRelativeTo( null );
        // Being modal, the setVisible(true) call that follows blocks until one of the handlers
        // disposes the dialog.
        wkChDialog.setResizable( false );
    
        // フレームの表示
        wkChDialog.setVisible(true);
        
    }

	/************************************************************************
	 *	IJavaPOSEventListnerの実装
	 *	・対話CheckHealth中にISがイベントを捕捉したときのコールバック処理関数
	 ************************************************************************/
	/** 
	 * ISのイベントをクライアントアプリに転送する (イベント前)
	 */
	public int changeEventState(int flag, Object queData){
		//	イベント種別の取得
		DataEvent			ev1	= null;
		DirectIOEvent		ev2	= null;
		ErrorEvent			ev3	= null;
		OutputCompleteEvent	ev4	= null;
		StatusUpdateEvent	ev5	= null;
		
		//	イベントのスウィッチ処理
		switch( ( ( EventQueueData )queData ).getKind() ){

		// Kinds 1, 2, 4 and 8 are only cast to their event types; control then leaves the switch
		// and returns 2, as for any other kind.
		case 1:	//	DataEvent
			ev1 = ( DataEvent )( ( EventQueueData )queData ).getEvent();
			break;

		case 2:	//	DirectIOEvent
			ev2 = ( (DirectIOEvent)( (EventQueueData)queData ).getEvent() );
			break;

		case 4:		//	ErrorEvent
			ev3 = ( ErrorEvent )( ( EventQueueData )queData ).getEvent();
			break;

		case 8:		//	OutputCompleteEvent
			ev4 = ( OutputCompleteEvent )( ( EventQueueData )queData ).getEvent();
			break;

		case 16:		//	StatusUpdateEvent
			ev5 = ( StatusUpdateEvent )( ( EventQueueData )queData ).getEvent();
			// Only status 0 is handled; any other status breaks out and returns 2.
			switch(ev5.getStatus()) {
				case 0:
					//
					//	対話CheckHealth受付中にデバイス固有の電子キーのｵﾌﾟｼｮﾝ値を取得
					if( flag == 1 ){
						// For flag 1 the method returns 3 and does not touch the dialog.
						return 3;
					}
					//
					//	対話checkhealth受付中にイベントリストを登録
					else if( flag == 2 ){
						//	specificDataがnullの場合は空の配列で
						//	iボタン値の表示を更新する。
						if( ( ( EventQueueData )queData ).getSpecificData() == null ){
							// Null specific data becomes an empty array, so addList writes single
							// spaces to all three fields.
							addList( new byte[ 0 ] );						
						}
						else{
							// The specific data must be a byte array; any other type makes this
							// cast throw ClassCastException.
							addList( ( byte[] )( ( EventQueueData )queData ).getSpecificData() );
						}
						// Reached after the fields are updated for flag 2; any flag other than 1
						// or 2 returns -1 below.
						return 2;
					}
					//	想定外のflag
					return -1;
			}
			break;

	    // Unknown kinds are not forwarded and end with the same return value 2.
	    default:
			//
	    //	サポート対象外イベント(対話CheckHealth受付中)
		}
		
		//	対話CheckHealth受付中に発生したISイベントは発生しない。
		return 2;
	}

	/** 
	 * ISのイベントをクライアントアプリに転送する (イベント後)
	 */
	public int nowFireEvent()
	{
		
		// Always returns 0 and does nothing else.
		return 0;
	}
	
    //	デバイスから通知されたiボタンリスト追加
    public void addList(byte[] buffer){
    
        // Each byte is cast directly to a char, so ASCII bytes keep their character and a negative
        // byte such as -1 sign-extends to U+FFFF.
        char[]  wkChar  = new char[buffer.length];
        
        //  byte配列をchar配列に変換
        for ( int idx = buffer.length - 1; idx >= 0 ;idx-- ) {
        
            wkChar[idx] = (char)buffer[idx];
        
        }

        // wkCnt moves through the chars on its own; the loop index only sets how many serial chars
        // are taken.
        String  wk1     = "";
        String  wk2     = "";
        String  wk3     = "";
        int     wkCnt   = 0;
        
        // An empty buffer blanks all three fields instead of being split.
        if ( buffer.length == 0 ) {
        
            wk1 = " ";
            wk2 = " ";
            wk3 = " ";
        
        }
        else {
        
            //  最初の２文字はFamilyコード
            wk1 = "" + wkChar[wkCnt++] + wkChar[wkCnt++];
            
            //  間の文字はシリアル番号
            for ( int idx = 2; idx < buffer.length-2; idx++ ) {
            
                // A 10-byte buffer gives family = chars 0–1, serial = chars 2–7 (six chars) and
                // CRC = chars 8–9. A non-empty buffer needs at least four bytes; a shorter one
                // runs past the array and throws.
                wk2 = wk2 + wkChar[wkCnt++];
            
            }
            
            //  続く２文字はCRCコード
            wk3 = "" + wkChar[wkCnt++] + wkChar[wkCnt++];
        
        }
        
        // Data that arrives before the first dialog is built is parsed and then dropped, because
        // the fields do not exist yet.
        if ( txtCRCCode == null ) {
            return;
        }
        txtFamilyCode.setText( wk1 );
        txtSerialNumber.setText( wk2 );
        txtCRCCode.setText( wk3 );

    }
}
