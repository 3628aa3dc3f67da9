/*
 * A Swing panel that drives one JavaPOS POSPrinter. It lets a user open, claim and enable the
 * device, read drawer, cover and paper status, and send test prints to the receipt station. The
 * shared printer field is created once in the constructor and then reused by every button handler.
 * Each step is reported as a timestamped line in a scrolling list that dispMes rebuilds from
 * mesList. Receipt bodies use escape sequences that refer to bitmaps and logos, so setBmpNLogo
 * must run before recFront, recDS1Front or recBack can print them. The double-side handlers
 * bracket their prints with transactionPrint calls, and some also use changePrintSide and
 * directIO.
 */
package lanlavex;

import java.util.ArrayList;

import javax.swing.JPanel;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.events.StatusUpdateEvent;

/**
 * Implementing POSPrinterConst lets the code use receipt-station and barcode constants such as
 * PTR_S_RECEIPT and PTR_BC_CENTER without qualification. Implementing StatusUpdateListener lets
 * the open handler register this panel with the printer, so that statusUpdateOccurred refreshes
 * the cover and paper labels. stopDevice removes that registration again.
 */
public class PrinterPanel extends JPanel implements jpos.POSPrinterConst
                                                  ,jpos.events.StatusUpdateListener{

    /**
     * The single device object behind every handler. It is created unopened in the constructor,
     * opened and closed by the Open and Close buttons, and may be reopened after a close.
     */
    private jpos.POSPrinter printer;
    /**
     * Backing store for the message list. Each dispMes call appends to it, and only clearListData
     * empties it, so it grows for as long as the panel runs without a clear.
     */
    private java.util.List mesList;
    /**
     * Frame reference from MainFrame.getObj(). The panel uses it for the timestamp prefix in
     * dispMes and for getErrorMes, which turns a JposException error code into the text of every
     * error message.
     */
    private MainFrame main;
    
    /**
     * Set to true once open succeeds and back to false once close succeeds in stopDevice. It is
     * public, and no method in this class reads it.
     */
    public boolean runFlag=false;
    /**
     * Shared scratch string for escape sequences and fixed payloads. Every method that uses it
     * assigns it again before printing, so its value between calls carries no meaning.
     */
    public String tempStr=null;
    /**
     * Last cover text and last paper text shown. Both the open handler and statusUpdateOccurred
     * write them just before setting CoverLbl1 and PaperLbl1.
     */
    public String strStatus=null;
    public String strPaper=null;
    /**
     * A one-element array holding the ESC control character. String.valueOf on this array gives
     * the one-character prefix that starts UnifiedPOS escape sequences such as ESC|3B or ESC|tL in
     * the print data.
     */
    public char[] temp1B= new char[]{(char)0x1B};
    
    //Transaction Print
    public static final int PTR_TP_TRANSACTION1 = 411;
    /**
     * Together with PTR_TP_TRANSACTION1 above, these values go to transactionPrint as its control
     * argument. DS1 uses 411, DS2 and RevDS2 use 511, DS3 uses 611, and the define/delete
     * predefined-data handlers use 711. Each block is closed with PTR_TP_NORMAL.
     */
    public static final int PTR_TP_TRANSACTION2 = 511;
    public static final int PTR_TP_TRANSACTION3 = 611;
    public static final int PTR_TP_PREDEFINE    = 711;

    //2 Station Commands
    public static final int TPTR_2STCMD_SET_PRINTINGMODE=  101;
    /**
     * Command codes for directIO. Only the RevDS2 handler sends one of them: SWAPPRINTINGSIDE with
     * data 1 before its transaction and data 0 after it, or from its catch block.
     */
    public static final int TPTR_2STCMD_SET_PRINTINGSIDE=  102;
    public static final int TPTR_2STCMD_SET_UPSIDEDOWN=    103;
    public static final int TPTR_2STCMD_SWAPPRINTINGSIDE=  104;
    public static final int TPTR_2STCMD_PREDEFINE= 105;

    //Commands
    public static final int TPTR_CMD_DRAWER_OPEN=       111;
    /**
     * directIO command codes for the cash drawer. The open and Drawer Status handlers pass
     * DRAWER_STATUS with a one-int array and read element 0, where 1 means open and any other
     * value means closed. The Open Drawer handler sends DRAWER_OPEN with element 0 set to 0.
     */
    public static final int TPTR_CMD_DRAWER_STATUS=     112;
    
    /** Creates new form PrinterPanel */
    public PrinterPanel() {
        // initComponents has to run first because it creates the labels, text field and list that
        // dispMes, stopDevice and the handlers write to.
        initComponents();
        // Only constructs the device object. open, claim and enable happen later, in
        // OpenButton1ActionPerformed, using the logical name typed into deviceNameTB.
        printer=new POSPrinter();
        mesList=new ArrayList();
        main=MainFrame.getObj();
    }

    /**
     * Reverses the open sequence: it removes the listener, then closes the device. runFlag and the
     * five info labels are reset only when close returns normally. If close throws, the message
     * list shows the mapped error and the labels keep their values. Both the Close button and the
     * open handler call this, the latter when claim or enable fails.
     */
    public void stopDevice()
    {
        try{
           dispMes(">>>CLOSE START");
           // The listener is removed before close so that statusUpdateOccurred no longer runs for
           // this panel and does not read properties of a device that is being closed.
           printer.removeStatusUpdateListener(this);
           printer.close();
           dispMes("<<<CLOSE SUCCESS");
           runFlag=false;
           dsVerLB.setText("");
           descriptionLB.setText("");
           PaperLbl1.setText("");
           CoverLbl1.setText("");
           DrawerStatLbl1.setText("");
        }
        catch(JposException e){
           dispMes("!!!CLOSE ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
    }
    
    /**
     * Resets the panel view without touching the device. It empties the message log and blanks the
     * same five labels that stopDevice clears after a successful close.
     */
    public void clearPanel()
    {
        clearListData();
        dsVerLB.setText("");
        descriptionLB.setText("");
        PaperLbl1.setText("");
        CoverLbl1.setText("");
        DrawerStatLbl1.setText("");
    }

    /**
     * Puts the logical device name into the text field that the open handler passes to
     * printer.open.
     */
    public void setLogicalName(String name)
    {
        deviceNameTB.setText(name);
    }

    /**
     * Appends a message and redraws the log. The message is prefixed with main.getTime(), added to
     * mesList, copied into a new array and handed to the JList, which is then scrolled to the last
     * entry. Each call copies the whole log, so the cost grows with the number of messages until
     * clearListData runs. For example, on the third message the array has length 3 and index 2 is
     * scrolled into view.
     */
    public void dispMes(String mes)
    {
        String time=main.getTime();
        mesList.add(time+mes);
        // setListData takes an array, and mesList is a raw List. The loop therefore casts each
        // element back to String into an array of matching size.
        String [] tempLis=new String[mesList.size()];
        for(int i=0;i<tempLis.length;i++)tempLis[i]=(String)mesList.get(i);
        jList1.setListData(tempLis);
        // The index is always at least 0, because one message was added just above.
        jList1.ensureIndexIsVisible(tempLis.length-1);
    }
    /**
     * Both stores have to be emptied. dispMes rebuilds the JList from mesList, so clearing only
     * the JList would bring the old lines back on the next message.
     */
    public void clearListData()
    {
        mesList.clear();
        jList1.setListData(new String[]{});
    }
    
    /**
     * Registers the receipt logos and bitmaps that the receipt methods refer to by number. The top
     * and bottom logo texts are printed wherever ESC|tL or ESC|bL appears. logo1.bmp is bitmap 3
     * (ESC|3B in recFront and recDS1Front) and logo2.bmp is bitmap 4 (ESC|4B in recBack). The
     * Sample Receipt and Set BMP & Logo buttons both call it.
     */
    public void setBmpNLogo()
    {
        // The catch block chooses its message from the value q has when the exception is thrown. q
        // is incremented once the two setLogo calls have returned.
        int q=0;
        try{
              printer.setLogo(jpos.POSPrinterConst.PTR_L_TOP,"Receipt No: 0251" );
              printer.setLogo(jpos.POSPrinterConst.PTR_L_BOTTOM,"CANTEEN-------------------------Receipt No: 0251" );
              q++;
              // Bitmaps are set to the current receipt line width and centered, so each one spans
              // the full printable line. The width is read from the device at call time.
              printer.setBitmap(3,PTR_S_RECEIPT, "logo1.bmp", printer.getRecLineWidth(), jpos.POSPrinterConst.PTR_BM_CENTER);
              printer.setBitmap(4,PTR_S_RECEIPT, "logo2.bmp", printer.getRecLineWidth(), jpos.POSPrinterConst.PTR_BM_CENTER);
              // Reached only when both setLogo and both setBitmap calls return. A failure skips
              // this message and logs one error line instead.
              dispMes("!!!Setting Bitmap and Logo Finished! : ");
        }
        catch(JposException e)
        {
           // q can only be 0 or 1 here. 0 means a setLogo call failed; 1 means a setBitmap call,
           // or the getRecLineWidth read inside it, failed.
           switch(q)
           {
               case 0:
                  dispMes("!!!SetLogo ERROR : "+main.getErrorMes(e.getErrorCode()));
               break;
               case 1:
                  dispMes("!!!SetBitmap ERROR : "+main.getErrorMes(e.getErrorCode()));
               break;
           }
        }
    }
    /**
     * Prints a sample receipt front. Bitmap 3 goes in its own printNormal call, then one string
     * carries the top logo, a rule, one Item1 line, ten Item2 lines and a total, followed by the
     * bottom logo and a barcode. The printed total matches the lines: 25.00 + 10 × 10.00 = 125.00.
     * It catches its own JposException, so callers inside a transaction never see its failures.
     */
    public void recFront()
    {
        String RecStr=null;
        int q=0;
        try{
              tempStr="";
              tempStr=String.valueOf(temp1B);
              tempStr+="|3B";
              // ESC|3B prints bitmap 3, which setBmpNLogo registered. If that bitmap is unset,
              // this call is where the error shows up.
              printer.printNormal(PTR_S_RECEIPT,tempStr);
              RecStr=String.valueOf(temp1B);
              // ESC|tL prints the top logo text set with PTR_L_TOP. The newline ends that line
              // before the item rows begin.
              RecStr+="|tL\n";
              RecStr+="------------------------------------------------\n";
              RecStr+="  5 x Item1      @ $ 5.00            $    25.00 \n";
              // Nine rows here plus the one built below give ten Item2 rows of 10.00 each.
              for(int i=0;i<9;i++)
              {
                  RecStr+="      Item2                          ";
                  RecStr+="$    10.00\n";
              }
              RecStr+="      Item2                          ";
              // The last Item2 row is built separately so that ESC|2uC can underline its price,
              // just above the total.
              RecStr+=String.valueOf(temp1B);
              RecStr+="|2uC";
              RecStr+="$    10.00\n";
              RecStr+=String.valueOf(temp1B);
              // ESC|3C prints the total line in double height and double width.
              RecStr+="|3C";
              RecStr+="                           TOTAL :   $   125.00\n\n";
              RecStr+=String.valueOf(temp1B);
              // ESC|bL prints the bottom logo text set with PTR_L_BOTTOM. The blank lines separate
              // it from the barcode that follows.
              RecStr+="|bL\n\n";
              printer.printNormal(PTR_S_RECEIPT, RecStr);
              // q moves to 1 only after the body has printed, so the catch can tell a printNormal
              // failure from a printBarCode failure.
              q++;
              // Arguments in order: receipt station, 12-digit data, symbology code 104, height
              // 150, width 200, centered, and no human-readable text under the bars.
              printer.printBarCode(PTR_S_RECEIPT, "123456789012", 104, 150,200, PTR_BC_CENTER
                                          , jpos.POSPrinterConst.PTR_BC_TEXT_NONE);
        }
        catch(JposException e)
        {
          switch(q)
          {
              case 0:
                dispMes("!!!PrintNormal ERROR : "+main.getErrorMes(e.getErrorCode()));
              break;
              case 1:
                dispMes("!!!PrintBarCode ERROR : "+main.getErrorMes(e.getErrorCode()));
              break;
          }
        }
    }
    /**
     * Same layout as recFront, but with 50 Item2 rows, so the body is much longer. The total is
     * 25.00 + 50 × 10.00 = 525.00. Only the DS1 handler calls it, inside a PTR_TP_TRANSACTION1
     * block. It catches its own JposException, labelled by q in the same way as recFront.
     */
    public void recDS1Front()
    {
        String RecStr=null;
        int q=0;
        try{
              tempStr="";
              tempStr=String.valueOf(temp1B);
              tempStr+="|3B";
              printer.printNormal(PTR_S_RECEIPT,tempStr);
              RecStr=String.valueOf(temp1B);
              RecStr+="|tL\n";
              RecStr+="------------------------------------------------\n";
              RecStr+="  5 x Item1      @ $ 5.00            $    25.00 \n";
              // Forty-nine rows here plus the underlined one below make 50 rows, which is what the
              // 525.00 total assumes.
              for(int i=0;i<49;i++)
              {
                  RecStr+="      Item2                          ";
                  RecStr+="$    10.00\n";
              }
              RecStr+="      Item2                          ";
              RecStr+=String.valueOf(temp1B);
              RecStr+="|2uC";
              RecStr+="$    10.00\n";
              RecStr+=String.valueOf(temp1B);
              RecStr+="|3C";
              RecStr+="                           TOTAL :   $   525.00\n\n";
              RecStr+=String.valueOf(temp1B);
              RecStr+="|bL\n\n";
              printer.printNormal(PTR_S_RECEIPT, RecStr);
              q++;
              printer.printBarCode(PTR_S_RECEIPT, "123456789012", 104, 150,200, PTR_BC_CENTER
                                          , jpos.POSPrinterConst.PTR_BC_TEXT_NONE);
        }
        catch(JposException e)
        {
          switch(q)
          {
              case 0:
                dispMes("!!!PrintNormal ERROR : "+main.getErrorMes(e.getErrorCode()));
              break;
              case 1:
                dispMes("!!!PrintBarCode ERROR : "+main.getErrorMes(e.getErrorCode()));
              break;
          }
        }
    }
    /**
     * Prints the back side used by the double-side handlers. It prints bitmap 4 (logo2.bmp as
     * registered by setBmpNLogo) and then the same barcode as the front, this time with its text
     * printed below the bars. Failures are logged here and not rethrown.
     */
    public void recBack()
    {
        int q=0;
        try{
              tempStr="";
              tempStr=String.valueOf(temp1B);
              tempStr+="|4B";
              printer.printNormal(PTR_S_RECEIPT,tempStr);
              // q marks that the bitmap print returned, so a later error is reported as a barcode
              // error.
              q++;
              printer.printBarCode(PTR_S_RECEIPT, "123456789012", 104, 150,200, PTR_BC_CENTER
                                          , jpos.POSPrinterConst.PTR_BC_TEXT_BELOW);
        }
        catch(JposException e)
        {
          switch(q)
          {
              case 0:
                dispMes("!!!PrintNormal ERROR : "+main.getErrorMes(e.getErrorCode()));
              break;
              case 1:
                dispMes("!!!PrintBarCode ERROR : "+main.getErrorMes(e.getErrorCode()));
              break;
          }
        }
    }

    /**
     * Sends ESC|100fP, which feeds the paper to the cutter and cuts 100 percent of its width.
     * Errors are logged and swallowed, so callers carry on, including the transaction handlers
     * that call it before closing their block.
     */
    public void FdCut()
    {
        try{
            tempStr="";
            tempStr=String.valueOf(temp1B);
            tempStr+="|100fP";
            printer.printNormal(PTR_S_RECEIPT, tempStr);
        }
        catch(JposException e)
        {
          dispMes("!!!Print ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
    
    }
    
    
    
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Generated form setup. It builds the header labels, the Device Name, status, Simple Test
        // and Double Side Printing groups, and the log list. Each button's listener forwards to a
        // private handler further down.
        jPanel9 = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        dsVerLB = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        descriptionLB = new javax.swing.JLabel();
        jPanel11 = new javax.swing.JPanel();
        OpenButton1 = new javax.swing.JButton();
        CloseButton1 = new javax.swing.JButton();
        deviceNameTB = new javax.swing.JTextField();
        jPanel12 = new javax.swing.JPanel();
        DrawerStatButton1 = new javax.swing.JButton();
        OpenDrawerButton1 = new javax.swing.JButton();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        CoverLbl1 = new javax.swing.JLabel();
        PaperLbl1 = new javax.swing.JLabel();
        DrawerStatLbl1 = new javax.swing.JLabel();
        jPanel16 = new javax.swing.JPanel();
        Print1LineButton2 = new javax.swing.JButton();
        FeedNCuttButton2 = new javax.swing.JButton();
        SetBmpButton2 = new javax.swing.JButton();
        SampleRecButton2 = new javax.swing.JButton();
        PrintBmpButton2 = new javax.swing.JButton();
        jPanel17 = new javax.swing.JPanel();
        DSSetBMPButton1 = new javax.swing.JButton();
        DS1Button1 = new javax.swing.JButton();
        DS2Button1 = new javax.swing.JButton();
        RevDS2Button1 = new javax.swing.JButton();
        DS3Button1 = new javax.swing.JButton();
        DefPredefButton1 = new javax.swing.JButton();
        DelPredefButton1 = new javax.swing.JButton();
        clearList = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList();

        // The panel and its inner container are fixed at a preferred size of 580 × 500. The
        // layouts below size the child groups within that area.
        setPreferredSize(new java.awt.Dimension(580, 500));
        jPanel9.setPreferredSize(new java.awt.Dimension(580, 500));
        jPanel10.setPreferredSize(new java.awt.Dimension(100, 300));
        jLabel3.setFont(new java.awt.Font("Arial Black", 0, 24));
        jLabel3.setText("Printer");

        jLabel11.setFont(new java.awt.Font("Arial", 1, 11));
        jLabel11.setText("DSVersion:");

        dsVerLB.setFont(new java.awt.Font("Arial", 0, 11));
        dsVerLB.setText(" ");
        dsVerLB.setPreferredSize(new java.awt.Dimension(100, 15));

        jLabel12.setFont(new java.awt.Font("Arial", 1, 11));
        jLabel12.setText("Description:");

        descriptionLB.setFont(new java.awt.Font("Arial", 0, 11));
        descriptionLB.setText(" ");
        descriptionLB.setPreferredSize(new java.awt.Dimension(380, 13));

        jPanel11.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Device Name", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial Black", 0, 12), new java.awt.Color(0, 0, 0)));
        jPanel11.setPreferredSize(new java.awt.Dimension(244, 95));
        OpenButton1.setFont(new java.awt.Font("Arial", 1, 12));
        OpenButton1.setText("Open");
        // Each anonymous listener only forwards the event to a named handler method. That keeps
        // the device logic out of the generated block.
        OpenButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OpenButton1ActionPerformed(evt);
            }
        });

        CloseButton1.setFont(new java.awt.Font("Arial", 1, 12));
        CloseButton1.setText("Close");
        CloseButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CloseButton1ActionPerformed(evt);
            }
        });

        deviceNameTB.setFont(new java.awt.Font("Arial", 0, 12));
        deviceNameTB.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        deviceNameTB.setPreferredSize(new java.awt.Dimension(150, 25));
        // Layouts use GroupLayout from the org.jdesktop.layout swing-layout library, not
        // javax.swing.GroupLayout.
        org.jdesktop.layout.GroupLayout jPanel11Layout = new org.jdesktop.layout.GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel11Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel11Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(deviceNameTB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                    .add(jPanel11Layout.createSequentialGroup()
                        .add(OpenButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(CloseButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel11Layout.createSequentialGroup()
                .add(deviceNameTB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel11Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(OpenButton1)
                    .add(CloseButton1))
                .addContainerGap(8, Short.MAX_VALUE))
        );
        jPanel12.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "DIrectIO and Printer Status", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial Black", 0, 12), new java.awt.Color(0, 0, 0)));
        DrawerStatButton1.setFont(new java.awt.Font("Arial", 1, 11));
        DrawerStatButton1.setText("Drawer Status");
        DrawerStatButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DrawerStatButton1ActionPerformed(evt);
            }
        });

        OpenDrawerButton1.setFont(new java.awt.Font("Arial", 1, 11));
        OpenDrawerButton1.setText("Open Drawer");
        OpenDrawerButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OpenDrawerButton1ActionPerformed(evt);
            }
        });

        jLabel7.setFont(new java.awt.Font("Arial", 1, 11));
        jLabel7.setText(" Cover Status");
        jLabel7.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        jLabel8.setFont(new java.awt.Font("Arial", 1, 11));
        jLabel8.setText(" Paper Status");
        jLabel8.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        CoverLbl1.setFont(new java.awt.Font("Arial", 1, 11));
        CoverLbl1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        CoverLbl1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        PaperLbl1.setFont(new java.awt.Font("Arial", 1, 11));
        PaperLbl1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        DrawerStatLbl1.setFont(new java.awt.Font("Arial", 1, 11));
        DrawerStatLbl1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        DrawerStatLbl1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        org.jdesktop.layout.GroupLayout jPanel12Layout = new org.jdesktop.layout.GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel12Layout.createSequentialGroup()
                .add(jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel12Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(10, 10, 10)
                        .add(jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(CoverLbl1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(PaperLbl1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 104, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel12Layout.createSequentialGroup()
                        .add(1, 1, 1)
                        .add(jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, DrawerStatButton1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, OpenDrawerButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 114, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(DrawerStatLbl1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // linkSize gives the two drawer buttons the same width, whichever text is longer.
        jPanel12Layout.linkSize(new java.awt.Component[] {DrawerStatButton1, OpenDrawerButton1}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel12Layout.createSequentialGroup()
                .add(jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel12Layout.createSequentialGroup()
                        .add(OpenDrawerButton1)
                        .add(2, 2, 2)
                        .add(DrawerStatButton1))
                    .add(jPanel12Layout.createSequentialGroup()
                        .add(1, 1, 1)
                        .add(DrawerStatLbl1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 47, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(CoverLbl1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel8)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, PaperLbl1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        jPanel16.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Simple Test", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial Black", 0, 12), new java.awt.Color(0, 0, 0)));
        Print1LineButton2.setFont(new java.awt.Font("Arial", 1, 11));
        Print1LineButton2.setText("Print one line");
        Print1LineButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Print1LineButton2ActionPerformed(evt);
            }
        });

        FeedNCuttButton2.setFont(new java.awt.Font("Arial", 1, 11));
        FeedNCuttButton2.setText("Feed and cut");
        FeedNCuttButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FeedNCuttButton2ActionPerformed(evt);
            }
        });

        SetBmpButton2.setFont(new java.awt.Font("Arial", 1, 11));
        SetBmpButton2.setText("Set&Print Bitmap");
        SetBmpButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SetBmpButton2ActionPerformed(evt);
            }
        });

        SampleRecButton2.setFont(new java.awt.Font("Arial", 1, 11));
        SampleRecButton2.setText("Sample Receipt");
        SampleRecButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SampleRecButton2ActionPerformed(evt);
            }
        });

        PrintBmpButton2.setFont(new java.awt.Font("Arial", 1, 11));
        PrintBmpButton2.setText("Print Bitmap");
        PrintBmpButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                PrintBmpButton2ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel16Layout = new org.jdesktop.layout.GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel16Layout.createSequentialGroup()
                .add(jPanel16Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(SampleRecButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
                    .add(PrintBmpButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
                    .add(SetBmpButton2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 141, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(FeedNCuttButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
                    .add(Print1LineButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel16Layout.createSequentialGroup()
                .add(Print1LineButton2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(FeedNCuttButton2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(SetBmpButton2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(PrintBmpButton2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(11, 11, 11)
                .add(SampleRecButton2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(28, Short.MAX_VALUE))
        );
        jPanel17.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Double Side Printing", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial Black", 0, 12), new java.awt.Color(0, 0, 0)));
        jPanel17.setPreferredSize(new java.awt.Dimension(150, 242));
        DSSetBMPButton1.setFont(new java.awt.Font("Arial", 1, 11));
        DSSetBMPButton1.setText("Set BMP & Logo");
        DSSetBMPButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        DSSetBMPButton1.setMargin(new java.awt.Insets(2, 8, 2, 8));
        DSSetBMPButton1.setMaximumSize(new java.awt.Dimension(140, 25));
        DSSetBMPButton1.setMinimumSize(new java.awt.Dimension(140, 25));
        DSSetBMPButton1.setPreferredSize(new java.awt.Dimension(140, 25));
        DSSetBMPButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DSSetBMPButton1ActionPerformed(evt);
            }
        });

        DS1Button1.setFont(new java.awt.Font("Arial", 1, 11));
        DS1Button1.setText("DS w Sgl Cmd");
        DS1Button1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        DS1Button1.setMargin(new java.awt.Insets(2, 8, 2, 8));
        DS1Button1.setMaximumSize(new java.awt.Dimension(140, 25));
        DS1Button1.setMinimumSize(new java.awt.Dimension(140, 25));
        DS1Button1.setPreferredSize(new java.awt.Dimension(140, 25));
        DS1Button1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DS1Button1ActionPerformed(evt);
            }
        });

        DS2Button1.setFont(new java.awt.Font("Arial", 1, 11));
        DS2Button1.setText("DS w Dbl Cmd");
        DS2Button1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        DS2Button1.setMargin(new java.awt.Insets(2, 8, 2, 8));
        DS2Button1.setMaximumSize(new java.awt.Dimension(140, 25));
        DS2Button1.setMinimumSize(new java.awt.Dimension(140, 25));
        DS2Button1.setPreferredSize(new java.awt.Dimension(140, 25));
        DS2Button1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DS2Button1ActionPerformed(evt);
            }
        });

        RevDS2Button1.setFont(new java.awt.Font("Arial", 1, 11));
        RevDS2Button1.setText("Rev DS w Dbl Cmd");
        RevDS2Button1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        RevDS2Button1.setMargin(new java.awt.Insets(2, 8, 2, 8));
        RevDS2Button1.setMaximumSize(new java.awt.Dimension(140, 25));
        RevDS2Button1.setMinimumSize(new java.awt.Dimension(140, 25));
        RevDS2Button1.setPreferredSize(new java.awt.Dimension(140, 25));
        RevDS2Button1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RevDS2Button1ActionPerformed(evt);
            }
        });

        DS3Button1.setFont(new java.awt.Font("Arial", 1, 11));
        DS3Button1.setText("DS w Predef. Data");
        DS3Button1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        DS3Button1.setMargin(new java.awt.Insets(2, 8, 2, 8));
        DS3Button1.setMaximumSize(new java.awt.Dimension(140, 25));
        DS3Button1.setMinimumSize(new java.awt.Dimension(140, 25));
        DS3Button1.setPreferredSize(new java.awt.Dimension(140, 25));
        DS3Button1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DS3Button1ActionPerformed(evt);
            }
        });

        DefPredefButton1.setFont(new java.awt.Font("Arial", 1, 11));
        DefPredefButton1.setText("Define Predef. Data");
        DefPredefButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        DefPredefButton1.setMargin(new java.awt.Insets(2, 8, 2, 8));
        DefPredefButton1.setMaximumSize(new java.awt.Dimension(140, 25));
        DefPredefButton1.setMinimumSize(new java.awt.Dimension(140, 25));
        DefPredefButton1.setPreferredSize(new java.awt.Dimension(140, 25));
        DefPredefButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DefPredefButton1ActionPerformed(evt);
            }
        });

        DelPredefButton1.setFont(new java.awt.Font("Arial", 1, 11));
        DelPredefButton1.setText("Delete Predef. Data");
        DelPredefButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        DelPredefButton1.setMargin(new java.awt.Insets(2, 8, 2, 8));
        DelPredefButton1.setMaximumSize(new java.awt.Dimension(140, 25));
        DelPredefButton1.setMinimumSize(new java.awt.Dimension(140, 25));
        DelPredefButton1.setPreferredSize(new java.awt.Dimension(140, 25));
        DelPredefButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DelPredefButton1ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel17Layout = new org.jdesktop.layout.GroupLayout(jPanel17);
        jPanel17.setLayout(jPanel17Layout);
        jPanel17Layout.setHorizontalGroup(
            jPanel17Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(4, DelPredefButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(4, DefPredefButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(4, DS3Button1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(4, DS2Button1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(4, DS1Button1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(4, DSSetBMPButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(4, RevDS2Button1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );
        // All seven double-side buttons are linked to one width, on top of each having fixed
        // minimum, preferred and maximum sizes of 140 × 25.
        jPanel17Layout.linkSize(new java.awt.Component[] {DS1Button1, DS2Button1, DS3Button1, DSSetBMPButton1, DefPredefButton1, DelPredefButton1, RevDS2Button1}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        jPanel17Layout.setVerticalGroup(
            jPanel17Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel17Layout.createSequentialGroup()
                .add(DSSetBMPButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(DS1Button1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(DS2Button1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(RevDS2Button1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(DS3Button1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(DefPredefButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(DelPredefButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        clearList.setFont(new java.awt.Font("Arial", 0, 12));
        clearList.setText("ClearList");
        clearList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearListActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel10Layout = new org.jdesktop.layout.GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .add(jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel10Layout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel11)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(dsVerLB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 68, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel12)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(descriptionLB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 249, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(clearList, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jPanel10Layout.createSequentialGroup()
                            .add(jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(jPanel11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 231, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(jPanel12, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 234, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(2, 2, 2)
                            .add(jPanel16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 152, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(3, 3, 3)
                            .add(jPanel17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 153, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .add(5, 5, 5))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(jLabel11)
                    .add(dsVerLB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel12)
                    .add(descriptionLB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel17, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
                    .add(jPanel16, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel10Layout.createSequentialGroup()
                        .add(jPanel11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 96, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel12, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(clearList)
                .addContainerGap())
        );
        jPanel12.getAccessibleContext().setAccessibleName("DirectIO and Printer Status");
        // The list sits in a scroll pane, which is what lets ensureIndexIsVisible in dispMes
        // scroll to the newest message.
        jScrollPane2.setViewportView(jList1);

        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 554, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 563, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jPanel10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 323, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE))
        );
        // The panel's own layout holds jPanel9 at 580 wide and at its preferred height.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 580, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );
    }//GEN-END:initComponents

    private void clearListActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_clearListActionPerformed
    {//GEN-HEADEREND:event_clearListActionPerformed
        // Empties only the message log. Labels and device state are left as they are.
        clearListData();
    }//GEN-LAST:event_clearListActionPerformed

    /**
     * Runs open, listener registration, claim, enable and a first status read, in that order. i
     * counts the stages that completed: 0 before open succeeds, 1 after open, 2 after claim, 3
     * after enable. The catch uses i to choose its message. For example, if claim times out, i is
     * 1, so Claim ERROR is logged and stopDevice closes the device. A failure while reading status
     * (i = 3) leaves the device open and enabled.
     */
    private void OpenButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_OpenButton1ActionPerformed
    {//GEN-HEADEREND:event_OpenButton1ActionPerformed
        int i=0;
        try{
           dispMes(">>>OPEN START");
           // The logical name is taken exactly as typed in deviceNameTB, with no trimming.
           printer.open(deviceNameTB.getText());
           dispMes("<<<OPEN SUCCESS");
           // Once open has succeeded, a failure before enable lands in case 1 or case 2, and both
           // call stopDevice so the device does not stay open.
           i++;
           runFlag=true;
           // The service version integer is shown as its raw decimal value through string
           // concatenation.
           dsVerLB.setText(""+printer.getDeviceServiceVersion());
           descriptionLB.setText(printer.getDeviceServiceDescription());
           // The listener is added after open and before claim. Any later failure path that calls
           // stopDevice removes it again.
           printer.addStatusUpdateListener(this);
           
           dispMes(">>>Claim START");
           // claim waits at most 100 milliseconds for exclusive access before throwing.
           printer.claim(100);
           dispMes("<<<Claim SUCCESS");
           i++;
           dispMes(">>>DeviceEnable START");
           printer.setDeviceEnabled(true);
           dispMes("<<<DeviceEnable SUCCESS");
           i++;
      
           // Status is read only if the device reports that it is enabled. After a successful
           // setDeviceEnabled(true) this guard normally passes.
           if(printer.getDeviceEnabled()){
               int[] tempArrayInt=new int[1];
               // The one-int array is filled by the service. Element 0 equal to 1 is shown as
               // Open, and any other value as Close.
               printer.directIO(TPTR_CMD_DRAWER_STATUS, tempArrayInt, null);
               if(tempArrayInt[0]==1)DrawerStatLbl1.setText("<html>Drawer<br>Open</html>");
               else DrawerStatLbl1.setText("<html>Drawer<br>Close</html>");
                 
               if(printer.getCoverOpen())strStatus="Cover Open";
               else strStatus="Cover Close ";
               CoverLbl1.setText(strStatus);
               // An empty receipt takes precedence over near-end. Paper Low appears only when the
               // station is not empty but near its end.
               if(printer.getRecEmpty())strPaper="Paper Empty";
               else if (printer.getRecNearEnd())strPaper="Paper Low";
               else strPaper="Paper OK";
               PaperLbl1.setText(strPaper);
           }
        }
        catch(JposException e)
        {
           // Cases 1 and 2 close the device because it was opened but not fully enabled. Case 0
           // needs no cleanup because open itself failed.
           switch(i){
             case 0:
              dispMes("!!!OPEN ERROR : "+main.getErrorMes(e.getErrorCode()));
             break;
             case 1:
              dispMes("!!!Claim ERROR : "+main.getErrorMes(e.getErrorCode()));
              stopDevice();
             break;
             case 2:
              dispMes("!!!DeviceEnable ERROR : "+main.getErrorMes(e.getErrorCode()));
              stopDevice();
             break;
             case 3:
              dispMes("!!!Status ERROR : "+main.getErrorMes(e.getErrorCode()));
             break;
          }
          
        }
    }//GEN-LAST:event_OpenButton1ActionPerformed

    private void CloseButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_CloseButton1ActionPerformed
    {//GEN-HEADEREND:event_CloseButton1ActionPerformed
        // Close always goes through stopDevice, which also removes the status listener and blanks
        // the labels.
        stopDevice();
    }//GEN-LAST:event_CloseButton1ActionPerformed

    /**
     * Queries the drawer with a one-int directIO call and shows Open when element 0 is 1,
     * otherwise Close. A failure is logged with the mapped error text.
     */
    private void DrawerStatButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_DrawerStatButton1ActionPerformed
    {//GEN-HEADEREND:event_DrawerStatButton1ActionPerformed
        int tempArrayInt[]=new int[1];
        try{
            printer.directIO(TPTR_CMD_DRAWER_STATUS, tempArrayInt, null);
        }
        catch(JposException e){
            dispMes("!!!DirectIO ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
        if(tempArrayInt[0]==1)DrawerStatLbl1.setText("<html>Drawer<br>Open</html>");
        else DrawerStatLbl1.setText("<html>Drawer<br>Close</html>");
    }//GEN-LAST:event_DrawerStatButton1ActionPerformed

    private void OpenDrawerButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_OpenDrawerButton1ActionPerformed
    {//GEN-HEADEREND:event_OpenDrawerButton1ActionPerformed
        // The command is sent with element 0 set to 0. This handler does not refresh the drawer
        // label, which changes only through Drawer Status or a new open.
        int tempArrayInt[]=new int[1];
        tempArrayInt[0]=0;
        try{
            printer.directIO(TPTR_CMD_DRAWER_OPEN, tempArrayInt, null);
        }
        catch(JposException e){
             dispMes("!!!DirectIO ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
    }//GEN-LAST:event_OpenDrawerButton1ActionPerformed

    private void Print1LineButton2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_Print1LineButton2ActionPerformed
    {//GEN-HEADEREND:event_Print1LineButton2ActionPerformed
       try{
           // A fixed text line ending in a newline, so the whole line prints at once. Without the
           // newline the service could hold the text until more data arrives.
           printer.printNormal(PTR_S_RECEIPT, "----------This is one line Printing! -----------\n");
       }
       catch(JposException e)
       {
          dispMes("!!!Print ERROR : "+main.getErrorMes(e.getErrorCode()));
       }
    }//GEN-LAST:event_Print1LineButton2ActionPerformed

    private void FeedNCuttButton2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_FeedNCuttButton2ActionPerformed
    {//GEN-HEADEREND:event_FeedNCuttButton2ActionPerformed
        // Delegates to FdCut, which logs its own errors.
        FdCut();
    }//GEN-LAST:event_FeedNCuttButton2ActionPerformed

    /**
     * Registers logo1.bmp as bitmap 1 at full line width and centered, then prints it with ESC|1B.
     * Bitmap 1 is separate from bitmaps 3 and 4, which setBmpNLogo sets.
     */
    private void SetBmpButton2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_SetBmpButton2ActionPerformed
    {//GEN-HEADEREND:event_SetBmpButton2ActionPerformed
       // The catch block picks its message from q, which is incremented once setBitmap has
       // returned.
       int q=0;
       try{
           printer.setBitmap(1,PTR_S_RECEIPT, "logo1.bmp", printer.getRecLineWidth(), jpos.POSPrinterConst.PTR_BM_CENTER);
           q++;
           tempStr="";
           tempStr=String.valueOf(temp1B);
           tempStr+="|1B";
           printer.printNormal(PTR_S_RECEIPT,tempStr);
       }
       catch(JposException e)
       {
          switch(q)
          {
              case 0:
                 dispMes("!!!SetBitmap ERROR : "+main.getErrorMes(e.getErrorCode()));
              break;
              case 1:
                 dispMes("!!!PrintNormal ERROR : "+main.getErrorMes(e.getErrorCode()));
              break;
          }
       }

    }//GEN-LAST:event_SetBmpButton2ActionPerformed

    private void PrintBmpButton2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_PrintBmpButton2ActionPerformed
    {//GEN-HEADEREND:event_PrintBmpButton2ActionPerformed
       try{
           tempStr="logo2.bmp";
           // Prints logo2.bmp straight from its file name, with no setBitmap registration. It is
           // sized to the receipt line width read at call time.
           printer.printBitmap(PTR_S_RECEIPT, tempStr, printer.getRecLineWidth(), jpos.POSPrinterConst.PTR_BM_CENTER);
       }
       catch(JposException e)
       {
          dispMes("!!!PrintBitmap ERROR : "+main.getErrorMes(e.getErrorCode()));
       }
    }//GEN-LAST:event_PrintBmpButton2ActionPerformed

    private void SampleRecButton2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_SampleRecButton2ActionPerformed
    {//GEN-HEADEREND:event_SampleRecButton2ActionPerformed
       // The order matters. setBmpNLogo registers bitmap 3 and both logos before recFront prints
       // escape sequences that refer to them, and the cut comes last. Each step catches its own
       // errors, so a failure in one step does not stop the next.
       setBmpNLogo();
       recFront();
       FdCut();
    }//GEN-LAST:event_SampleRecButton2ActionPerformed

    private void DSSetBMPButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_DSSetBMPButton1ActionPerformed
    {//GEN-HEADEREND:event_DSSetBMPButton1ActionPerformed
        // Registers bitmaps 3 and 4 and both logos, which the DS buttons need because recFront,
        // recDS1Front and recBack refer to them.
        setBmpNLogo();
    }//GEN-LAST:event_DSSetBMPButton1ActionPerformed

    private void DS1Button1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_DS1Button1ActionPerformed
    {//GEN-HEADEREND:event_DS1Button1ActionPerformed
      // Sends a long front (recDS1Front), four blank lines and a cut, all inside a
      // PTR_TP_TRANSACTION1 block. inTrans is true only while the block is open, so the catch
      // closes the block through endTransaction. inTrans is cleared just before the closing call,
      // so a failure of that call is not retried. recDS1Front and FdCut catch their own errors, so
      // this catch sees only transactionPrint and the blank-line printNormal.
      int x=0;
      boolean inTrans=false;
      try{
          printer.transactionPrint(PTR_S_RECEIPT, PTR_TP_TRANSACTION1);
          inTrans=true;
          recDS1Front();
          tempStr="\n\n\n\n";
          printer.printNormal(PTR_S_RECEIPT, tempStr);
          FdCut();
          x++;
          inTrans=false;
          printer.transactionPrint(PTR_S_RECEIPT,PTR_TP_NORMAL);//Finalize transaction print
      }
      catch(JposException e){
        switch(x) {
          case 0:
             dispMes("!!!TransactionPrint ERROR : "+main.getErrorMes(e.getErrorCode()));
          break;
          case 1:
            dispMes("!!!PrintNormal ERROR : "+main.getErrorMes(e.getErrorCode()));
          break;
         }
         if(inTrans)endTransaction();
      }  
    }//GEN-LAST:event_DS1Button1ActionPerformed

    private void DS2Button1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_DS2Button1ActionPerformed
    {//GEN-HEADEREND:event_DS2Button1ActionPerformed
       // Prints the front on side 1 and the back on side 2, returns to side 1, then closes the
       // PTR_TP_TRANSACTION2 block. Feed and cut run after the block, as ordinary prints. x
       // selects the catch message, and inTrans again decides whether endTransaction has to close
       // the block.
       int x=0;
       boolean inTrans=false;
       try{
           printer.transactionPrint(PTR_S_RECEIPT,PTR_TP_TRANSACTION2);
           inTrans=true;
           x=0;
           printer.changePrintSide(1);
           x=1;
           recFront();
           printer.changePrintSide(2);
           x=1;
           recBack();
           // Switching back to side 1 before the block closes leaves later prints on the front
           // side.
           printer.changePrintSide(1);
           x=1;
           inTrans=false;
           // inTrans was cleared on the line above, so if this closing call throws, the catch logs
           // the error and does not send a second PTR_TP_NORMAL.
           printer.transactionPrint(PTR_S_RECEIPT,PTR_TP_NORMAL);  
           x=0;
           // The four blank lines and the cut come after the transaction has closed, so they are
           // not part of the two-sided block.
           tempStr="\n\n\n\n";
           printer.printNormal(PTR_S_RECEIPT, tempStr);
           x=2;
           FdCut();
       }
       catch(JposException e){
        switch(x) {
          case 0:
             dispMes("!!!TransactionPrint ERROR : "+main.getErrorMes(e.getErrorCode()));
          break;
          case 1:
            dispMes("!!!ChangePrintSide ERROR : "+main.getErrorMes(e.getErrorCode()));
          break;
          case 2:
            dispMes("!!!PrintNormal ERROR : "+main.getErrorMes(e.getErrorCode()));
          break;
         }
         if(inTrans)endTransaction();
       }
    }//GEN-LAST:event_DS2Button1ActionPerformed

    private void RevDS2Button1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_RevDS2Button1ActionPerformed
    {//GEN-HEADEREND:event_RevDS2Button1ActionPerformed
       // Same side-1/side-2 sequence as DS2, wrapped in directIO SWAPPRINTINGSIDE with data 1
       // before the transaction and data 0 after it. swapOn is true only between those two calls.
       // The catch therefore closes an open transaction first and then turns the swap off, the
       // reverse of the setup order. Like inTrans, swapOn is cleared before the off call, so that
       // call is not retried if it fails.
       int x=0;
       int[] tempArrayInt = new int[1];
       tempArrayInt[0] = 1;
       boolean inTrans=false;
       boolean swapOn=false;
       try{
           //Directio
           printer.directIO(TPTR_2STCMD_SWAPPRINTINGSIDE, tempArrayInt, null);
           swapOn=true;
           x=3;
           printer.transactionPrint(PTR_S_RECEIPT,PTR_TP_TRANSACTION2);
           inTrans=true;
           x=0;
           printer.changePrintSide(1);
           x=1;
           recFront();
           printer.changePrintSide(2);
           x=1;
           recBack();
           printer.changePrintSide(1);
           x=1;
           inTrans=false;
           printer.transactionPrint(PTR_S_RECEIPT,PTR_TP_NORMAL);
           x=0;
           //Directio
           tempArrayInt[0] = 0; 
           swapOn=false;
           printer.directIO(TPTR_2STCMD_SWAPPRINTINGSIDE, tempArrayInt, null);
           x=3;
           // Eight blank lines are fed here, against four in DS2, before the cut.
           tempStr="\n\n\n\n\n\n\n\n";
           printer.printNormal(PTR_S_RECEIPT, tempStr);
           x=2;
           FdCut();
       }
       catch(JposException e){
        switch(x) {
          case 0:
             dispMes("!!!TransactionPrint ERROR : "+main.getErrorMes(e.getErrorCode()));
          break;
          case 1:
            dispMes("!!!ChangePrintSide ERROR : "+main.getErrorMes(e.getErrorCode()));
          break;
          case 2:
            dispMes("!!!PrintNormal ERROR : "+main.getErrorMes(e.getErrorCode()));
          break;
          case 3:
            dispMes("!!!DirectIO ERROR : "+main.getErrorMes(e.getErrorCode()));
          break;
         }
         if(inTrans)endTransaction();
         if(swapOn){
            try{
               // The data is reset to 0 here as well, because the failure may have happened while
               // element 0 still held 1 from the first directIO call.
               tempArrayInt[0] = 0;
               printer.directIO(TPTR_2STCMD_SWAPPRINTINGSIDE, tempArrayInt, null);
            }
            catch(JposException e2){
               dispMes("!!!DirectIO ERROR : "+main.getErrorMes(e2.getErrorCode()));
            }
         }
       }
    }//GEN-LAST:event_RevDS2Button1ActionPerformed

    private void DS3Button1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_DS3Button1ActionPerformed
    {//GEN-HEADEREND:event_DS3Button1ActionPerformed
      // Prints recFront inside a PTR_TP_TRANSACTION3 block and closes it, then sends four blank
      // lines and a cut outside the block. x moves to 1 once the blank lines have printed, just
      // before FdCut, which catches its own errors.
      int x=0;
      try{
          printer.transactionPrint(PTR_S_RECEIPT, PTR_TP_TRANSACTION3);
          recFront();
          printer.transactionPrint(PTR_S_RECEIPT,PTR_TP_NORMAL);
          tempStr="\n\n\n\n";
          printer.printNormal(PTR_S_RECEIPT, tempStr);
          x++;
          FdCut();
      }
      catch(JposException e){
        switch(x) {
          case 0:
             dispMes("!!!TransactionPrint ERROR : "+main.getErrorMes(e.getErrorCode()));
          break;
          case 1:
            dispMes("!!!PrintNormal ERROR : "+main.getErrorMes(e.getErrorCode()));
          break;
         }
      }  
    }//GEN-LAST:event_DS3Button1ActionPerformed

    private void DefPredefButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_DefPredefButton1ActionPerformed
    {//GEN-HEADEREND:event_DefPredefButton1ActionPerformed
        // Everything between the PTR_TP_PREDEFINE call and the PTR_TP_NORMAL call forms one block:
        // bitmap 3 and a barcode, then bitmap 4 and a second barcode. inTrans lets the catch close
        // the block through endTransaction when a call in the middle fails.
        boolean inTrans=false;
        try{
           printer.transactionPrint(PTR_S_RECEIPT,PTR_TP_PREDEFINE);//declare for predefine data 
           inTrans=true;
           tempStr="";
           tempStr=String.valueOf(temp1B);
           tempStr+="|3B";
           printer.printNormal(PTR_S_RECEIPT,tempStr);
           // Symbology code 201, height 75, and width set to half the receipt line width. For
           // example, a 576-dot line gives a width of 288. The text is printed below the bars.
           printer.printBarCode(PTR_S_RECEIPT, "123456789012", 201, 75,printer.getRecLineWidth()/2, PTR_BC_CENTER
                                          , jpos.POSPrinterConst.PTR_BC_TEXT_BELOW);
           tempStr="";
           tempStr=String.valueOf(temp1B);
           tempStr+="|4B";
           printer.printNormal(PTR_S_RECEIPT,tempStr);
           // The second barcode uses symbology code 101, different data, and the full line width.
           printer.printBarCode(PTR_S_RECEIPT, "210987654321", 101, 75, printer.getRecLineWidth(), PTR_BC_CENTER
                                          , jpos.POSPrinterConst.PTR_BC_TEXT_BELOW);
           inTrans=false;
           printer.transactionPrint(PTR_S_RECEIPT, PTR_TP_NORMAL);//Finalize transaction printing
           dispMes("!!!Defining Predifene Data Success!");
        }
        catch(JposException e){
           dispMes("!!!Defining Predifene Data ERROR : "+main.getErrorMes(e.getErrorCode()));       
           if(inTrans)endTransaction();
        }
    }//GEN-LAST:event_DefPredefButton1ActionPerformed

    private void DelPredefButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_DelPredefButton1ActionPerformed
    {//GEN-HEADEREND:event_DelPredefButton1ActionPerformed
        // Opens the same PTR_TP_PREDEFINE block as the define handler, but sends only an empty
        // printNormal before closing it. The block therefore carries no print data.
        boolean inTrans=false;
        try{
            printer.transactionPrint(PTR_S_RECEIPT,PTR_TP_PREDEFINE);//declare for predefine data 
            inTrans=true;
            printer.printNormal(PTR_S_RECEIPT,"");
            inTrans=false;
            printer.transactionPrint(PTR_S_RECEIPT,PTR_TP_NORMAL);//Finalize transaction printing 
            dispMes("!!!Deleting Predifene Data Success!");
        }
        catch(JposException e){
           dispMes("!!!Deleting Predifene Data ERROR : "+main.getErrorMes(e.getErrorCode()));
           if(inTrans)endTransaction();
        }
    }//GEN-LAST:event_DelPredefButton1ActionPerformed

    /**
     * Closes an open transaction block with PTR_TP_NORMAL after a failure. It catches its own
     * exception, so calling it from another handler's catch block never throws a second exception
     * into that block.
     */
    private void endTransaction()
    {
        try{
            printer.transactionPrint(PTR_S_RECEIPT,PTR_TP_NORMAL);
        }
        catch(JposException e){
            dispMes("!!!TransactionPrint ERROR : "+main.getErrorMes(e.getErrorCode()));
        }
    }
    /**
     * Ignores the event's status value and reads the cover and paper properties from the device
     * again, using the same mapping as the open handler. Any JposException is swallowed. If the
     * paper reads fail after the cover label has been set, the cover label is updated and the
     * paper label keeps its old text.
     */
    public void statusUpdateOccurred(StatusUpdateEvent event) {
        try{
        if(printer.getCoverOpen())strStatus="Cover Open";
               else strStatus="Cover Close ";
               CoverLbl1.setText(strStatus);
               if(printer.getRecEmpty())strPaper="Paper Empty";
               else if (printer.getRecNearEnd())strPaper="Paper Low";
               else strPaper="Paper OK";
               PaperLbl1.setText(strPaper);
        }
        catch (JposException e) { }
   } 
   
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton CloseButton1;
    /**
     * Form fields created in initComponents. dsVerLB, descriptionLB, CoverLbl1, PaperLbl1 and
     * DrawerStatLbl1 are the labels written by the handlers and blanked by stopDevice and
     * clearPanel.
     */
    private javax.swing.JLabel CoverLbl1;
    private javax.swing.JButton DS1Button1;
    private javax.swing.JButton DS2Button1;
    private javax.swing.JButton DS3Button1;
    private javax.swing.JButton DSSetBMPButton1;
    private javax.swing.JButton DefPredefButton1;
    private javax.swing.JButton DelPredefButton1;
    private javax.swing.JButton DrawerStatButton1;
    private javax.swing.JLabel DrawerStatLbl1;
    private javax.swing.JButton FeedNCuttButton2;
    private javax.swing.JButton OpenButton1;
    private javax.swing.JButton OpenDrawerButton1;
    private javax.swing.JLabel PaperLbl1;
    private javax.swing.JButton Print1LineButton2;
    private javax.swing.JButton PrintBmpButton2;
    private javax.swing.JButton RevDS2Button1;
    private javax.swing.JButton SampleRecButton2;
    private javax.swing.JButton SetBmpButton2;
    private javax.swing.JButton clearList;
    private javax.swing.JLabel descriptionLB;
    /**
     * The open handler reads this field as the logical device name, and setLogicalName writes it.
     */
    private javax.swing.JTextField deviceNameTB;
    private javax.swing.JLabel dsVerLB;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    /**
     * Shows the message log. Its data is replaced as a whole by dispMes and clearListData, never
     * edited in place.
     */
    private javax.swing.JList jList1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane2;
    // End of variables declaration//GEN-END:variables
    
}
