/*
 * Builds the main window of a JavaPOS device test tool. It has a header, a navigation tree on the
 * left and a CardLayout panel on the right that shows one card per page or device. init() creates
 * the tree root with the Information pages and their cards. setLogicalName(Object[][]) then adds a
 * category node, a leaf and a device panel for each configured row, and records each logical name
 * in a per-type list. Tree selection looks a leaf's text up in those lists to pick the card.
 * Window activation asks the configuration panel to read its data while no names are recorded, and
 * closing the window runs dest(), which stops running devices and clears every panel.
 */
package lanlavex;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import jpos.JposConst;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * @description The main frame for POS test
 * 
 */
public class MainFrame extends javax.swing.JFrame implements WindowListener,
                                                             JposConst
{
    /**
     * Each of these holds only the panel most recently created for its device type; the full set
     * of panels lives in the matching list below.
     */
    private DrawerPanel  drawer;
    private KeyLockPanel keylock;
    private PKBKeyLockPanel pkbKeylock;
    private LIUPanel     liu;
    private MSRPanel     msr;
    private ScannerPanel scanner;
    private PrinterPanel printer;
    private AboutPanel   about;
    private ConfiguredDevicePanel config;
    /**
     * Set by the constructor, so it refers to the most recently constructed frame; getObj()
     * returns it.
     */
    public static MainFrame obj;
    /**
     * Each panel list is parallel to one name list in DeviceNameList: setLogicalName appends to
     * both in the same step, so index i of a panel list belongs to index i of its name list, and
     * dest() depends on that pairing.
     */
    private ArrayList drawerList;
    private ArrayList keylockList;
    /**
     * Holds the standard keylock panels, paired with StandardKeylockLogicalNameList; keylockList
     * pairs with ElectronicKeylockLogicalNameList.
     */
    private ArrayList pkbkeylockList;
    private ArrayList liuList;
    private ArrayList msrList;
    private ArrayList scannerList;
    private ArrayList printerList;
    /**
     * Per-type logical names, used by jTree1ValueChanged to resolve a leaf to a card, by dest() to
     * bound its loops, and by windowActivated to tell whether anything has been configured.
     */
    private POSDeviceLogicalNameList DeviceNameList;
    
    /**
     * nPOSDevice is the tree root; each nParent* category node is created at most once per
     * setLogicalName call, and each unprefixed device node only keeps the last leaf added for its
     * type.
     */
    DefaultMutableTreeNode nPOSDevice;
    DefaultMutableTreeNode nParentDrawer;
    DefaultMutableTreeNode nDrawer;
    DefaultMutableTreeNode nParentKeylock;
    DefaultMutableTreeNode nKeylock;
    DefaultMutableTreeNode nParentLIU;
    DefaultMutableTreeNode nLIU;
    DefaultMutableTreeNode nParentMSR;
    DefaultMutableTreeNode nMSR;
    DefaultMutableTreeNode nParentPrinter;
    DefaultMutableTreeNode nPrinter;
    DefaultMutableTreeNode nParentScanner;
    DefaultMutableTreeNode nScanner;
    DefaultMutableTreeNode nInformation;
    DefaultMutableTreeNode nConfigDevice;
    DefaultMutableTreeNode nAbout;

    /** Creates new form MainFrame */
    public MainFrame()
    {
        // Must run before init(), because init() adds cards to jPanelDisplay and replaces jTree1's
        // model, and both are created here.
        initComponents();
        
        setTitle("POS Test");
        // Published before init() runs, so code reached during panel construction can already find
        // this frame through getObj().
        obj = this;
        init();
        this.addWindowListener(this);
    }
    
    
    /**
     * Runs every time the window gains focus. The registry read happens only while all seven name
     * lists are empty, so once any logical name is recorded it no longer repeats. If the read
     * records nothing, it runs again on each activation.
     */
    public void windowActivated(WindowEvent e)
    {
    	if(DeviceNameList.MSRLogicalNameList.size()==0&&
    			DeviceNameList.LIULogicalNameList.size()==0&&
    			DeviceNameList.DrawerLogicalNameList.size()==0&&
    			DeviceNameList.ScannerLogicalNameList.size()==0&&
    			DeviceNameList.POSPrinterLogicalNameList.size()==0&&
    			DeviceNameList.StandardKeylockLogicalNameList.size()==0&&
    			DeviceNameList.ElectronicKeylockLogicalNameList.size()==0)
    		config.readReg();
    }
    
    /**
     * With DISPOSE_ON_CLOSE set, this fires after the window is disposed, which makes dest() the
     * shutdown path for every device panel.
     */
    public void windowClosed(WindowEvent e)
    {
    	dest();
    }
    /**
     * These remaining WindowListener callbacks are required by the interface and intentionally do
     * nothing.
     */
    public void windowClosing(WindowEvent e)
    {
    }
    public void windowDeactivated(WindowEvent e)
    {
    }
    public void windowDeiconified(WindowEvent e)
    {
    }
    public void windowIconified(WindowEvent e)
    {
    }
    public void windowOpened(WindowEvent e)
    {
    }
    
    /** This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        // Builds the fixed 800-pixel-wide form: a header panel with two labels, and below it the
        // tree in a scroll pane next to the card panel.
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTree1 = new JTree();
        jPanelDisplay = new JPanel();

        // Closing disposes the frame rather than only hiding it, which is what triggers
        // windowClosed and therefore dest().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        jPanel1.setPreferredSize(new java.awt.Dimension(800, 600));
        jPanel2.setPreferredSize(new java.awt.Dimension(800, 78));
        // Font style 0 is plain and 1 is bold.
        jLabel1.setFont(new java.awt.Font("Arial Black", 0, 36));
        jLabel1.setText("POS TEST");
        jLabel2.setFont(new java.awt.Font("Arial", 1, 18));
        jLabel2.setText("for Java POS");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap(473, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)
                    .add(jLabel2))
                .addContainerGap())
        );

        jPanel4.setPreferredSize(new java.awt.Dimension(800, 511));
        // A placeholder root; init() replaces the whole model with the real device tree.
        DefaultMutableTreeNode treeNode1 = new DefaultMutableTreeNode("JTree");
        
        jTree1.setModel(new DefaultTreeModel(treeNode1));
        // Every selection change is routed to jTree1ValueChanged, which swaps the visible card.
        jTree1.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent evt)
            {
                jTree1ValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(jTree1);

        jPanelDisplay.setPreferredSize(new java.awt.Dimension(590, 500));
        // Cards are added later under string names (the fixed "AboutDlg" and "ConfigDlg" names and
        // each device's logical name), and show() switches between them by those names.
        jPanelDisplay.setLayout(new CardLayout());

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Horizontally: a 10-pixel margin, the tree scroll pane fixed at 193 pixels, a related
        // gap, and then the display panel at its preferred 590-pixel width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 193, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelDisplay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(1, jPanelDisplay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE))
                .addContainerGap())
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel4, GroupLayout.PREFERRED_SIZE, 800, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        // The content pane is locked to the 800-pixel width of jPanel1, and with
        // setResizable(false) the window keeps the size pack() gives it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, 800, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        pack();
    }
    
    private void jTree1ValueChanged(TreeSelectionEvent evt)
    {
        // Shows the card that matches the selected node. The parent node's label picks the
        // category; for device categories, the leaf's text is looked up in that category's name
        // list, and the matching name is the card name.
        CardLayout cl = (CardLayout) jPanelDisplay.getLayout();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)jTree1.getLastSelectedPathComponent();
        
        // A null node means the selection was cleared, and the root has no parent, so both are
        // ignored. Category nodes have the root as parent, match no branch below, and change
        // nothing.
        if (node == null || node.getParent() == null)
        {
            return;
        }
        Object nodeInfo = node.getUserObject();

        // These parent labels must match the node labels created in init() and setLogicalName
        // exactly. For example, rows whose category is "LineDisplay" get a parent labelled "Line
        // Display".
        if (node.getParent().toString().equals("Information"))
        {
            if (nodeInfo.toString().equals("About"))
            {
                cl.show(jPanelDisplay, "AboutDlg");
            }
            else if (nodeInfo.toString().equals("Configured Device"))
            {
                cl.show(jPanelDisplay, "ConfigDlg");
            }
        }
        else if (node.getParent().toString().equals("Line Display"))
        {
            // The loop only confirms that the leaf text is a recorded logical name; the card was
            // added under that same string, so it is passed straight to show(). A leaf not found
            // in the list leaves the current card in place.
            for(int i=0;i<DeviceNameList.LIULogicalNameList.size();i++)
            {
                if(nodeInfo.toString().equals(DeviceNameList.LIULogicalNameList.get(i).toString()))
                {
                    cl.show(jPanelDisplay, DeviceNameList.LIULogicalNameList.get(i).toString());
                    return;
                }
            }
        }
        else if (node.getParent().toString().equals("MSR"))
        {
            for(int i=0;i<DeviceNameList.MSRLogicalNameList.size();i++)
            {
                if(nodeInfo.toString().equals(DeviceNameList.MSRLogicalNameList.get(i).toString()))
                {
                    cl.show(jPanelDisplay, DeviceNameList.MSRLogicalNameList.get(i).toString());
                    return;
                }
            }
        }
        else if (node.getParent().toString().equals("Cash Drawer"))
        {
            for(int i=0;i<DeviceNameList.DrawerLogicalNameList.size();i++)
            {
                if(nodeInfo.toString().equals(DeviceNameList.DrawerLogicalNameList.get(i).toString()))
                {
                    cl.show(jPanelDisplay, DeviceNameList.DrawerLogicalNameList.get(i).toString());
                    return;
                }
            }
        }
        else if (node.getParent().toString().equals("Scanner"))
        {
            for(int i=0;i<DeviceNameList.ScannerLogicalNameList.size();i++)
            {
                if(nodeInfo.toString().equals(DeviceNameList.ScannerLogicalNameList.get(i).toString()))
                {
                    cl.show(jPanelDisplay, DeviceNameList.ScannerLogicalNameList.get(i).toString());
                    return;
                }
            }
        }
        else if (node.getParent().toString().equals("POS Printer"))
        {
            for(int i=0;i<DeviceNameList.POSPrinterLogicalNameList.size();i++)
            {
                if(nodeInfo.toString().equals(DeviceNameList.POSPrinterLogicalNameList.get(i).toString()))
                {
                    cl.show(jPanelDisplay, DeviceNameList.POSPrinterLogicalNameList.get(i).toString());
                    return;
                }
            }
        }
        else if (node.getParent().toString().equals("Keylock"))
        {
            // Electronic and standard keylocks share one tree category but have separate name
            // lists, so both are searched.
            int i;
            for(i=0;i<DeviceNameList.ElectronicKeylockLogicalNameList.size();i++)
            {
                if(nodeInfo.toString().equals(DeviceNameList.ElectronicKeylockLogicalNameList.get(i).toString()))
                {
                    cl.show(jPanelDisplay, DeviceNameList.ElectronicKeylockLogicalNameList.get(i).toString());
                    // This break leaves the loop but not the method, so the standard list is still
                    // scanned. A name present in both lists ends with the standard keylock card
                    // shown.
                    break;
                }            
            }
            for(i=0;i<DeviceNameList.StandardKeylockLogicalNameList.size();i++)
            {
                if(nodeInfo.toString().equals(DeviceNameList.StandardKeylockLogicalNameList.get(i).toString()))
                {
                    cl.show(jPanelDisplay, DeviceNameList.StandardKeylockLogicalNameList.get(i).toString());
                    return;
                }            
            }
        }         
    }
    
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[])
    {
        // Creates and shows the frame on the Swing event dispatch thread.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                new MainFrame().setVisible(true);
            }
        });
    }
    
    public void init()
    {
        try
        {
            // Fresh empty lists. Until setLogicalName adds to them, windowActivated sees every
            // name list empty and asks the configuration panel to read.
            liuList = new ArrayList();
            msrList = new ArrayList();
            drawerList = new ArrayList();
            scannerList = new ArrayList();
            printerList = new ArrayList();
            keylockList = new ArrayList();
            pkbkeylockList = new ArrayList();
            DeviceNameList = new POSDeviceLogicalNameList();
            
            // The root label must match the "POS Device Entry" check in MyRenderer to get its
            // icon.
            nPOSDevice = new DefaultMutableTreeNode("POS Device Entry", true);
            nInformation = new DefaultMutableTreeNode("Information");
            nPOSDevice.add(nInformation);
            
            nAbout = new DefaultMutableTreeNode("About");
            nInformation.add(nAbout);
            about = new AboutPanel();
            // The card name must equal the one shown in jTree1ValueChanged for the "About" leaf;
            // the same holds for "ConfigDlg" below.
            jPanelDisplay.add(about, "AboutDlg");
            nConfigDevice = new DefaultMutableTreeNode("Configured Device");
            nInformation.add(nConfigDevice);
            config = new ConfiguredDevicePanel();
            jPanelDisplay.add(config, "ConfigDlg");
            pack();
            // Replacing the model discards the placeholder root from initComponents. Later
            // category nodes are attached to nPOSDevice, which is this model's root.
            DefaultTreeModel treeModel =  new DefaultTreeModel(nPOSDevice);
            jTree1.setModel(treeModel);
            jTree1.setCellRenderer(new MyRenderer());
        }
        catch (Exception e)
        {
            // Any exception is only printed, and the frame keeps whatever part of the tree and
            // cards was built before it.
            System.out.println("Exception Occurred: " + e);
        }
    }
    
    /**
     * Shuts down every device panel type by type. Each loop runs up to the size of a name list and
     * reads the panel at the same index, relying on the pairing kept by setLogicalName. The casts
     * rely on each list holding only its own panel type.
     */
    public void dest()
    {
        int i;
        for(i=0;i<DeviceNameList.LIULogicalNameList.size();i++)
        {
            LIUPanel tempPanel = (LIUPanel)liuList.get(i);
	    	// stopDevice() is called only for panels whose runFlag is set, while clearPanel() is
	    	// called for every panel.
	    	if(tempPanel.runFlag)
	    	tempPanel.stopDevice();
	    	tempPanel.clearPanel();
        }
        // Only the panel list is cleared here; the name lists, tree nodes and cards remain.
        liuList.clear();
        for(i=0;i<DeviceNameList.MSRLogicalNameList.size();i++)
        {
            MSRPanel tempPanel = (MSRPanel)msrList.get(i);
	    	if(tempPanel.runFlag)
	    	tempPanel.stopDevice();
	    	tempPanel.clearPanel();
        }
        msrList.clear();
        for(i=0;i<DeviceNameList.ElectronicKeylockLogicalNameList.size();i++)
        {
            KeyLockPanel tempPanel = (KeyLockPanel)keylockList.get(i);
	    	if(tempPanel.runFlag)
	    	tempPanel.stopDevice();
	    	tempPanel.clearPanel();
        }
        keylockList.clear();
        for(i=0;i<DeviceNameList.StandardKeylockLogicalNameList.size();i++)
        {
            PKBKeyLockPanel tempPanel = (PKBKeyLockPanel)pkbkeylockList.get(i);
	    	if(tempPanel.runFlag)
	    	tempPanel.stopDevice();
	    	tempPanel.clearPanel();
        }
        pkbkeylockList.clear();
        for(i=0;i<DeviceNameList.POSPrinterLogicalNameList.size();i++)
        {
            PrinterPanel tempPanel = (PrinterPanel)printerList.get(i);
	    	if(tempPanel.runFlag)
	    	tempPanel.stopDevice();
	    	tempPanel.clearPanel();
        }
        printerList.clear();
        for(i=0;i<DeviceNameList.ScannerLogicalNameList.size();i++)
        {
            ScannerPanel tempPanel = (ScannerPanel)scannerList.get(i);
	    	if(tempPanel.runFlag)
	    	tempPanel.stopDevice();
	    	tempPanel.clearPanel();
        }
        scannerList.clear();
        for(i=0;i<DeviceNameList.DrawerLogicalNameList.size();i++)
        {
            DrawerPanel tempPanel = (DrawerPanel)drawerList.get(i);
	    	if(tempPanel.runFlag)
	    	tempPanel.stopDevice();
	    	tempPanel.clearPanel();
        }
        drawerList.clear();
    }

    /**
     *@return The current time as a zero-padded string of the form "[yyyy-MM-dd HH:mm.ss] ".
     */
    public String getTime()
    {
        // Each field is prefixed with zeros and then cut to its last N characters, which left-pads
        // it to a fixed width. For example, minute 7 gives "007", which becomes "07". A four-digit
        // year is kept unchanged.
        Calendar cal = Calendar.getInstance();
        String year = "0000" + cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added; January (0) prints as "01".
        String month = "00" + (cal.get(Calendar.MONTH) + 1);
        String day = "00" + cal.get(Calendar.DAY_OF_MONTH);
        String hour = "00" + cal.get(Calendar.HOUR_OF_DAY);
        String min = "00" + cal.get(Calendar.MINUTE);
        String sec = "00" + cal.get(Calendar.SECOND);
        
        year = year.substring(year.length() - 4, year.length());
        month = month.substring(month.length() - 2, month.length());
        day = day.substring(day.length() - 2, day.length());
        hour = hour.substring(hour.length() - 2, hour.length());
        min = min.substring(min.length() - 2, min.length());
        sec = sec.substring(sec.length() - 2, sec.length());
        // Minutes and seconds are joined with a dot. For example, 09:05:03 gives "...09:05.03] ",
        // with a trailing space so text can follow directly.
        String send = "[" + year + "-" + month + "-" + day + " " + hour + ":" + min + "." + sec + "] ";

        return send;
    }
    
    /**
     * Adds a tree node and a device panel for each configured device row.
     * @param data rows of device category, logical name, ..., device type
     */
    public void setLogicalName(Object[][] data)
    {
        // These flags make sure each category gets at most one parent node per call. Because they
        // are local, a second call adds another parent node with the same label.
        boolean keylockCategory = false;
        boolean scannerCategory = false;
        boolean drawerCategory = false;
        boolean printerCategory = false;
        boolean liuCategory = false;
        boolean msrCategory = false;
        
        for (int i = 0; i < data.length; i++)
        {
            // Column 0 of each row is the device category, column 1 the logical name (cast to
            // String) and column 4 the device type; a null category cell would throw here.
            if (data[i][0].equals("Keylock"))
            {
                if (!keylockCategory)
                {
                    nParentKeylock = new DefaultMutableTreeNode("Keylock");
                    nPOSDevice.add(nParentKeylock);
                    keylockCategory = true;
                }
                // The keylock leaf is added before the type is checked. A row whose type matches
                // neither keylock kind still gets a leaf, but no name or panel, so selecting it
                // shows nothing.
                nKeylock = new DefaultMutableTreeNode((String)data[i][1]);
                nParentKeylock.add(nKeylock);
                if (data[i][4].equals("TEC Electronic Keylock"))
                {
                    // tempNum is the size before the add, so get(tempNum) returns the name just
                    // appended. For example, with two names already present, the new one is at
                    // index 2.
                    int tempNum = DeviceNameList.ElectronicKeylockLogicalNameList.size();
                    DeviceNameList.ElectronicKeylockLogicalNameList.add((String)data[i][1]);
                    keylock = new KeyLockPanel();
                    keylock.setLogicalName(DeviceNameList.ElectronicKeylockLogicalNameList.get(tempNum).toString());
                    // The card name is the logical name itself, which is exactly what
                    // jTree1ValueChanged passes to show() for this leaf.
                    jPanelDisplay.add(keylock, DeviceNameList.ElectronicKeylockLogicalNameList.get(tempNum));
                    keylockList.add(keylock);
                }
                else if(data[i][4].equals("TEC Standard Keylock"))
                {
                    int tempNum = DeviceNameList.StandardKeylockLogicalNameList.size();
                    DeviceNameList.StandardKeylockLogicalNameList.add((String)data[i][1]);
                    pkbKeylock = new PKBKeyLockPanel();
                    pkbKeylock.setLogicalName(DeviceNameList.StandardKeylockLogicalNameList.get(tempNum).toString());
                    jPanelDisplay.add(pkbKeylock, DeviceNameList.StandardKeylockLogicalNameList.get(tempNum));                    
                    pkbkeylockList.add(pkbKeylock);
                }                
            }
            else if (data[i][0].equals("LineDisplay"))
            {
                // The row category "LineDisplay" maps to the node label "Line Display", which is
                // what jTree1ValueChanged and MyRenderer compare against.
                if (!liuCategory)
                {
                    nParentLIU = new DefaultMutableTreeNode("Line Display");
                    nPOSDevice.add(nParentLIU);
                    liuCategory = true;
                }
                
                int tempNum = DeviceNameList.LIULogicalNameList.size();
                DeviceNameList.LIULogicalNameList.add((String)data[i][1]);
                                                        
                // The leaf's user object is the same String as the recorded name and the card
                // name, so the three stay equal.
                nLIU = new DefaultMutableTreeNode(DeviceNameList.LIULogicalNameList.get(tempNum));
                nParentLIU.add(nLIU);
                liu = new LIUPanel();
                liu.setLogicalName(DeviceNameList.LIULogicalNameList.get(tempNum).toString());
                jPanelDisplay.add(liu, DeviceNameList.LIULogicalNameList.get(tempNum));
                liuList.add(liu);
                
                
            }
            else if (data[i][0].equals("MSR"))
            {
                if (!msrCategory)
                {
                    nParentMSR = new DefaultMutableTreeNode("MSR");
                    nPOSDevice.add(nParentMSR);
                    msrCategory = true;
                }

                int tempNum = DeviceNameList.MSRLogicalNameList.size();
                DeviceNameList.MSRLogicalNameList.add((String)data[i][1]);
                
                nMSR = new DefaultMutableTreeNode(DeviceNameList.MSRLogicalNameList.get(tempNum));
                nParentMSR.add(nMSR);
                
                msr = new MSRPanel();
                msr.setLogicalName(DeviceNameList.MSRLogicalNameList.get(tempNum).toString());
                jPanelDisplay.add(msr, DeviceNameList.MSRLogicalNameList.get(tempNum));
                msrList.add(msr);
            }
            else if (data[i][0].equals("Scanner"))
            {
                if (!scannerCategory)
                {
                    nParentScanner = new DefaultMutableTreeNode("Scanner");
                    nPOSDevice.add(nParentScanner);
                    scannerCategory = true;
                }
                
                int tempNum = DeviceNameList.ScannerLogicalNameList.size();
                DeviceNameList.ScannerLogicalNameList.add((String)data[i][1]);
                
                nScanner = new DefaultMutableTreeNode(DeviceNameList.ScannerLogicalNameList.get(tempNum));
                nParentScanner.add(nScanner);
                
                scanner = new ScannerPanel();
                scanner.setLogicalName(DeviceNameList.ScannerLogicalNameList.get(tempNum).toString());
                jPanelDisplay.add(scanner, DeviceNameList.ScannerLogicalNameList.get(tempNum));
                scannerList.add(scanner);
            }
            else if (data[i][0].equals("CashDrawer"))
            {
                // "CashDrawer" rows map to the label "Cash Drawer", which is the text the
                // selection handler and the renderer expect.
                if (!drawerCategory)
                {
                    nParentDrawer = new DefaultMutableTreeNode("Cash Drawer");
                    nPOSDevice.add(nParentDrawer);
                    drawerCategory = true;
                }
                
                int tempNum = DeviceNameList.DrawerLogicalNameList.size();
                DeviceNameList.DrawerLogicalNameList.add((String)data[i][1]);
                
                nDrawer = new DefaultMutableTreeNode(DeviceNameList.DrawerLogicalNameList.get(tempNum));
                nParentDrawer.add(nDrawer);
                
                drawer = new DrawerPanel();
                drawer.setLogicalName(DeviceNameList.DrawerLogicalNameList.get(tempNum).toString());
                jPanelDisplay.add(drawer, DeviceNameList.DrawerLogicalNameList.get(tempNum));
                drawerList.add(drawer);
            }
            else if (data[i][0].equals("POSPrinter"))
            {
                if (!printerCategory)
                {
                    nParentPrinter = new DefaultMutableTreeNode("POS Printer");
                    nPOSDevice.add(nParentPrinter);
                    printerCategory = true;
                }
                
                int tempNum = DeviceNameList.POSPrinterLogicalNameList.size();
                DeviceNameList.POSPrinterLogicalNameList.add((String)data[i][1]);
                
                nPrinter = new DefaultMutableTreeNode(DeviceNameList.POSPrinterLogicalNameList.get(tempNum));
                nParentPrinter.add(nPrinter);
                
                printer = new PrinterPanel();
                printer.setLogicalName(DeviceNameList.POSPrinterLogicalNameList.get(tempNum).toString());
                jPanelDisplay.add(printer, DeviceNameList.POSPrinterLogicalNameList.get(tempNum));
                printerList.add(printer);
            }
        }
        // The nodes were added behind the tree model's back; tell the tree to show them.
        ((DefaultTreeModel)jTree1.getModel()).reload();
    }
    
    /**
     * Picks a tree icon from a node's text; nodes whose text matches none of the labels keep the
     * default icon set by the superclass.
     */
    private class MyRenderer extends DefaultTreeCellRenderer
    {
    	
    	public MyRenderer() 
    	{
    	}

        public java.awt.Component getTreeCellRendererComponent(
                JTree tree,
                Object value,
                boolean sel,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus)
        {
        	// The superclass call sets the text, colours and default leaf or folder icon first, so
        	// the setIcon calls below only override the icon.
        	super.getTreeCellRendererComponent(tree, value,  sel,
                    expanded, leaf, row, hasFocus);
            
            ImageIcon Icon;
            // The match is on text alone, so a device leaf whose logical name equals a category
            // label would get that category's icon too.
            if (value.toString().equals("Cash Drawer"))
            {
                // The icon paths are relative, so they resolve against the process working
                // directory, and a new ImageIcon is built on every paint of a matching node.
                Icon = new ImageIcon("icon//Drawer.gif");
                setIcon(Icon);
            }
            else if (value.toString().equals("Scanner"))
            {
                Icon = new ImageIcon("icon//Hs380.gif");
                setIcon(Icon);
            }
            else if (value.toString().equals("MSR"))
            {
                Icon = new ImageIcon("icon//Keycard.gif");
                setIcon(Icon);
            }
            else if (value.toString().equals("Line Display"))
            {
                Icon = new ImageIcon("icon//Liu.gif");
                setIcon(Icon);
            }
            else if (value.toString().equals("Keylock"))
            {
                Icon = new ImageIcon("icon//Keylock.gif");
                setIcon(Icon);
            }
            else if (value.toString().equals("Information"))
            {
                Icon = new ImageIcon("icon//notes1.gif");
                setIcon(Icon);
            }
            else if (value.toString().equals("POS Device Entry"))
            {
                Icon = new ImageIcon("icon//Tecpos.gif");
                setIcon(Icon);
            }
            else if (value.toString().equals("POS Printer"))
            {
                Icon = new ImageIcon("icon//Srj.gif");
                setIcon(Icon);
            }
            // One renderer component is reused for every cell; each call reconfigures it before
            // returning it.
            return this;
        }
    }
    
    /**
     * Holds the seven per-type logical name lists. Each is filled only by setLogicalName and read
     * by selection, activation and dest().
     */
    private class POSDeviceLogicalNameList
    {
        public ArrayList ElectronicKeylockLogicalNameList = new ArrayList();
        public ArrayList StandardKeylockLogicalNameList = new ArrayList();
        public ArrayList DrawerLogicalNameList = new ArrayList();
        public ArrayList ScannerLogicalNameList = new ArrayList();
        public ArrayList MSRLogicalNameList = new ArrayList();
        public ArrayList LIULogicalNameList = new ArrayList();
        public ArrayList POSPrinterLogicalNameList = new ArrayList();
                        
        public POSDeviceLogicalNameList()
        {
        }
    }
    /**
     * Maps a JposConst error code to the name of its constant. Any other code returns its decimal
     * digits, for example 999 gives "999".
     */
    public String getErrorMes(int key)
    {
        switch (key)
        {
            case JPOS_E_CLOSED :
                return
                "JPOS_E_CLOSED";
            case JPOS_E_CLAIMED :
                return
                "JPOS_E_CLAIMED";
            case JPOS_E_NOTCLAIMED :
                return
                "JPOS_E_NOTCLAIMED";
            case JPOS_E_NOSERVICE :
                return
                "JPOS_E_NOSERVICE";
            case JPOS_E_DISABLED :
                return
                "JPOS_E_DISABLED";
            case JPOS_E_ILLEGAL :
                return
                "JPOS_E_ILLEGAL";
            case JPOS_E_NOHARDWARE :
                return
                "JPOS_E_NOHARDWARE";
            case JPOS_E_OFFLINE :
                return
                "JPOS_E_OFFLINE";
            case JPOS_E_NOEXIST :
                return
                "JPOS_E_NOEXIST";
            case JPOS_E_EXISTS :
                return
                "JPOS_E_EXISTS";
            case JPOS_E_FAILURE :
                return
                "JPOS_E_FAILURE";
            case JPOS_E_TIMEOUT :
                return
                "JPOS_E_TIMEOUT";
            case JPOS_E_BUSY :
                return
                "JPOS_E_BUSY";
            case JPOS_E_EXTENDED :
                return
                "JPOS_E_EXTENDED";
            default :
                return Integer.toString(key);
        }
    }
    
    /**
     * Returns the frame stored by the constructor, or null if none has been constructed yet.
     */
    public static MainFrame getObj()
    {
        return obj;
    }

    
    
    

    private JLabel          jLabel1;
    private JLabel          jLabel2;
    private JPanel          jPanel1;
    private JPanel          jPanel2;
    private JPanel          jPanel4;
    /**
     * The card host: every device panel and information panel is added here under its card name.
     */
    private JPanel          jPanelDisplay;
    private JScrollPane     jScrollPane1;
    private JTree           jTree1;
}
