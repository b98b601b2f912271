/*
 * A Swing wizard frame that moves data between this unit and others through files. The constructor
 * configures log4j and initializes the client pack, and showGUI asks the user to confirm the
 * current time before showing a first-step panel chosen by whether the facade reports this unit as
 * headquarters. Every button carries an action command string and a MyActionListener, which
 * dispatches on that string to swap content panes, open file choosers, or build and start an
 * IDataHandler. Browse buttons are registered in m_map against the text field they fill, so the
 * listener finds the field from the event source. A run step gives the handler a user object from
 * the current panel, links handler and shared progress object both ways, and calls startProcess,
 * which runs the handler on a new thread while the progress window is shown.
 */
package com.fenronor.dataplatform.client.transfer;

import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.common.IProgress;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.common.Progress;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.dataplatform.client.util.ClientResourceUtil;
import com.fenronor.swing.common.model.UnitNameInfo;

import de.obritro.jcalendar.JCalendarComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

 /**
  * Top-level frame that owns all wizard panels as inner classes, so each panel and listener
  * reaches the facade, progress object, handler and m_map through TransferToolPanel.this.
  */
 public class TransferToolPanel extends JFrame {
    public static final String   BRANCH_ID_KEY = "BRANCH_ID_KEY";
    private Logger m_logger = null;
    
    /**
     * Command strings; MyActionListener compares each with equals, so every button meant to
     * trigger a step must carry exactly the same constant.
     */
    private static final String ACTION_CMD_EXIT = "ACTION_CMD_EXIT" ;
    private static final String ACTION_CMD_BRANCH_NEXT = "ACTION_CMD_BRANCH_NEXT" ;
    private static final String ACTION_CMD_HEAD_NEXT = "ACTION_CMD_HEAD_NEXT" ;
    private static final String ACTION_CMD_BRANCH_IN = "ACTION_CMD_BRANCH_IN" ;
    private static final String ACTION_CMD_BRANCH_OUT = "ACTION_CMD_BRANCH_OUT" ;
    private static final String ACTION_CMD_HEAD_IN = "ACTION_CMD_HEAD_IN" ;
    private static final String ACTION_CMD_HEAD_OUT = "ACTION_CMD_HEAD_OUT" ;
    private static final String ACTION_CMD_BRANCH_LAST_STEP = "ACTION_CMD_BRANCH_LAST_STEP" ;
    private static final String ACTION_CMD_HEAD_LAST_STEP = "ACTION_CMD_HEAD_LAST_STEP" ;
    
    // browse button -> text field that receives the chosen path
    private Map m_map = new HashMap() ;
    
    /**
     * Panels are created when their step is reached: one choose panel in showGUI, the others on
     * each next step, replacing any earlier instance. The last-step commands return to the stored
     * choose panel, so it must stay set.
     */
    private BranchChoosePanel      m_choosePanel  = null;
    private BranchTranferInPanel   m_branchInPanel = null;
    private BranchTransferOutPanel m_branchOutPanel = null;
    private HeaderChoosePanel      m_headerChoosePanel = null;
    private HeaderOutPanel         m_headerOutPanel = null;
    private HeaderInPanel          m_headerInPanel = null;
    /**
     * Worker thread of the most recent run; startProcess overwrites it on every start.
     */
    private Thread                 m_thread = null;
    /**
     * Handler of the current run, read by the worker thread's run method; the listener assigns a
     * new one before each start.
     */
    IDataHandler                   m_handler = null;    
    /**
     * Created in showGUI with this frame as its owner; null until then.
     */
    private IProgress              m_progress  = null;
    /**
     * Obtained once at construction and used for the unit's role, its code and name, and the unit
     * list query.
     */
    private IConfigFacade          m_facade = ConfigFacadeFactory.getConfigFacade();
    /**
     * Filled from the facade in showGUI; read when a branch run starts, for the import user object
     * and the export info map.
     */
    private String                 m_branchID = null; 
    private String                 m_branchName = null ;
    
    /**
     * Sets the frame title, then loads log4j settings, creates the logger and initializes the
     * client pack. Any exception is only printed, so the frame is still built; nothing is shown
     * until showGUI is called.
     */
    public TransferToolPanel() {
        super("\u793a\u4f8b\u624b\u52a8\u6570\u636e\u4f20\u8f93\u5de5\u5177");
        try {
            // The resource name is relative, so the file is looked up in this class's package on
            // the classpath.
            InputStream in = TransferToolPanel.class.getResourceAsStream("log4j_init.properties");
            Properties prop = new Properties();
            prop.load(in);
            // Logging is configured before the logger is fetched and before InitPack runs, so
            // messages from that point on use these settings.
            PropertyConfigurator.configure(prop);
            m_logger = Logger.getLogger(TransferToolPanel.class);
            m_logger.info("start to work.");
            
            InitPack.initializePack();
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds and shows the first wizard step; call once, after construction. Any exception is
     * printed and also logged as a full stack trace through printExceptionStack.
     */
    public void showGUI(Object obj) {
        try {
            // Set before any panel is created so the new components pick up the system look and
            // feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            
            // The pattern gives year-month-day, a comma, then 24-hour hours and minutes, shown to
            // the user for confirmation.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd,HH:mm", new Locale("zh","cn"));
            
            int result = JOptionPane.showConfirmDialog(
            		this,
            		"\u5f53\u524d\u7684\u65f6\u95f4\u662f\uff1a"
            		        + format.format(new Date()),
            		"\u4fe1\u606f\u63d0\u793a",
            		JOptionPane.YES_NO_OPTION);
            
            // Any answer other than yes, including closing the dialog, ends the JVM before the
            // frame is laid out.
            if(result != JOptionPane.YES_OPTION){
            	System.exit(0);
            }
            
            this.setSize(new Dimension(450, 320));
            this.setLocation(200, 200);
            // Closing the window ends the whole process, including a worker thread that is still
            // running.
            this.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });
            
            // Created before the first panel so every later run step finds m_progress set.
            this.m_progress = new Progress(this);
            
            JPanel  p = null ;
            
            // headquarters and branches get different wizards
            if(this.m_facade.isThisUnitHeadquarter()){
                this.m_headerChoosePanel = new HeaderChoosePanel();
                p = this.m_headerChoosePanel;
            } else {
                m_choosePanel = new BranchChoosePanel();
                p = this.m_choosePanel;
            }
            
            // Read after the panel is built; the branch panels use these only when a run starts,
            // by which time they are set.
            m_branchID = this.m_facade.getThisUnitCode(); 
            m_branchName = this.m_facade.getThisUnitName();
            // The content pane is set before the frame becomes visible, so the first step appears
            // already laid out.
            this.setContentPane(p);
            this.setVisible(true);
            this.setResizable(true);
        } catch (Exception e) {
            e.printStackTrace();
            m_logger.error(this.printExceptionStack(e));
        }
    }
    
    // runs the current handler in the background while the progress window is shown
    private void startProcess(){
        // The handler is read when the thread runs, not when it is created; every caller assigns
        // m_handler and links it to m_progress first.
        m_thread = new Thread() {
            public void run() {
                m_handler.startWork(null);
            }
        };
        // The thread is started before the progress window is shown, so work may begin before the
        // window appears.
        m_thread.start();
        m_progress.showProgressGUI();
    }
    
    /**
     * Renders a throwable's full stack trace into a string so it can be passed to the logger.
     */
    private String printExceptionStack(Throwable ex) {
        StringWriter str = new StringWriter();
        ex.printStackTrace(new PrintWriter(str)) ;
        return str.getBuffer().toString();
    }

    /**
     * Combo box item pairing a unit name with its code. toString returns the name, so the combo
     * shows names while getOutputInfo reads both fields directly. It is an inner class, hence the
     * TransferToolPanel.this.new form when building one.
     */
    private class BranchInfo {
        private String m_branchName = null;
        private String m_branchID = null;
        
        public BranchInfo(String name, String id) {
            this.m_branchName = name;
            this.m_branchID = id;
        }
        
        public String getBranchID() {
            return this.m_branchID;
        }
        
        public String toString() {
            return this.m_branchName;
        }
    }
   
    /**
     * Chooser filter that accepts every directory, so the user can navigate, and any file whose
     * text after the last dot, lowercased, equals ext. For ext "up_data": "data.UP_DATA" passes,
     * ".up_data" fails (dot at index 0), and "data." fails (dot is the last character).
     */
    private static class MyFileFilter extends FileFilter {
        String ext;
        
        public MyFileFilter(String ext) {
            this.ext = ext;
        }
        
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            String fileName = file.getName();
            int index = fileName.lastIndexOf('.');
            // index > 0 rejects names starting with the dot; index < length - 1 rejects a trailing
            // dot with nothing after it.
            if (index > 0 && index < fileName.length() - 1) {
                String extension = fileName.substring(index + 1).toLowerCase();
                // Only the file's extension is lowercased, so ext must be given in lowercase to
                // match.
                if (extension.equals(ext)) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * The description shown in the chooser is chosen by extension: two fixed cases, and one
         * text for any other extension, including "down_data".
         */
        public String getDescription() {
            if (ext.equals("up_data"))
                return "\u624b\u52a8\u4e0a\u8f7d\u6587\u4ef6\u7c7b\u578b";
            else if (ext.equals("down_info"))
                return "\u4e0b\u8f7d\u65f6\u95f4\u4fe1\u606f\u6587\u4ef6";
            else
                return "\u624b\u52a8\u4e0b\u8f7d\u6587\u4ef6\u7c7b\u578b";
        }
    }
   
    /**
     * Headquarters export step: the user picks a target unit from the stored unit list, a start
     * date and an output directory, and getOutputInfo packs these into a map for HeadOutProcessor.
     */
    private class HeaderOutPanel extends JPanel {
        private JLabel  m_infoLabel ;
        private JButton m_exitBtn;
        private JButton m_startBtn;
        private JCalendarComboBox m_startDateBox ;
        private JComboBox          m_branches;
        private JTextField         m_aimtextfield2;
        private JButton m_lastStep;
        public HeaderOutPanel() {
            this.m_infoLabel = new JLabel("\u60a8\u5728\u8fd9\u91cc\u5bfc\u51fa\u603b\u5e97\u6570\u636e");
            this.m_exitBtn = new JButton("\u9000\u51fa");
            this.m_startBtn = new JButton("\u5f00\u59cb");
            this.m_startDateBox = new JCalendarComboBox();
            this.m_branches = new JComboBox() ;
            this.m_aimtextfield2 = new JTextField(30);
            this.m_lastStep = new JButton("\u4e0a\u4e00\u6b65");
            
            this.setLayout(new BorderLayout());
            m_infoLabel.setFont(ClientResourceUtil.getFont());
            this.add(m_infoLabel, BorderLayout.NORTH);


            JPanel centerPanel = new JPanel();
            // Six rows: branch label, branch combo, date label, date box, directory label, then
            // the field with its browse button.
            centerPanel.setLayout(new GridLayout(6, 1));
            
            // Loads every unit record through the facade; a null or empty result leaves the combo
            // with no items.
            List unitList = TransferToolPanel.this.m_facade.universalQuery("from UnitNameInfo ", null) ;
            if(null != unitList && unitList.size() > 0){
                for(int i = 0; i < unitList.size(); i++){
                    UnitNameInfo info = (UnitNameInfo)unitList.get(i);
                    // The item is built before the type check, so skipped records still create a
                    // BranchInfo that is simply dropped.
                    BranchInfo b = TransferToolPanel.this.new BranchInfo(
                            info.getUnitName(), info.getUnitCode()) ;
                    
                    // the headquarters itself is not an export target
					if(info.getUnitType().equals("\u603b\u5e97")){
						continue ;
					}
	                m_branches.addItem(b);
                }
            }
            
            JLabel branchLabel = new JLabel("\u8bf7\u9009\u62e9\u5bfc\u51fa\u7684\u76ee\u6807\u95e8\u5e97\uff1a");
            branchLabel.setFont(ClientResourceUtil.getFont());
            centerPanel.add(branchLabel);
            centerPanel.add(this.m_branches) ;
            this.m_branches.setFont(ClientResourceUtil.getFont());
        
            JLabel aimlabel1 = new JLabel("\u8bf7\u8f93\u5165\u8d77\u59cb\u65e5\u671f\uff1a");
            aimlabel1.setFont(ClientResourceUtil.getFont());
            centerPanel.add(aimlabel1);
            centerPanel.add(this.m_startDateBox);
        
            JLabel aimlabel2 = new JLabel("\u8bf7\u8bbe\u5b9a\u603b\u5e97\u5bfc\u51fa\u6587\u4ef6\u5b58\u653e\u76ee\u5f55\uff1a");
            aimlabel2.setFont(ClientResourceUtil.getFont());
            centerPanel.add(aimlabel2);
            // The ":out" suffix makes the browse button open a directory chooser in save mode.
            centerPanel.add(this.buildPanel(m_aimtextfield2, ":out"));
            this.add(centerPanel, BorderLayout.CENTER);
        
            JPanel buttPanel = new JPanel();
            m_lastStep.setFont(ClientResourceUtil.getFont());
            m_lastStep.setActionCommand(ACTION_CMD_HEAD_LAST_STEP);
            // Each button gets its own listener instance; the listener keeps no state, so any
            // instance handles any command.
            m_lastStep.addActionListener(TransferToolPanel.this.new MyActionListener());
            m_exitBtn.setFont(ClientResourceUtil.getFont());
            m_exitBtn.setActionCommand(ACTION_CMD_EXIT);
            m_exitBtn.addActionListener(TransferToolPanel.this.new MyActionListener());
            m_startBtn.setFont(ClientResourceUtil.getFont());
            m_startBtn.setActionCommand(ACTION_CMD_HEAD_OUT);
            m_startBtn.addActionListener(TransferToolPanel.this.new MyActionListener());
            buttPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttPanel.add(m_lastStep);
            buttPanel.add(m_startBtn);
        
            buttPanel.add(m_exitBtn);
        
            this.add(buttPanel, BorderLayout.SOUTH);
        }
    
        /** Collects the export settings, or returns null after warning if no directory is set. */
        public Map getOutputInfo() {
            String outFile = this.m_aimtextfield2.getText() ;
            
            if(null == outFile || outFile.trim().length() == 0){
                JOptionPane.showMessageDialog(TransferToolPanel.this,
                        "\u8bf7\u60a8\u8f93\u5165\u603b\u5e97\u5bfc\u51fa\u6587\u4ef6\u4fdd\u5b58\u76ee\u5f55") ;
                return null ;
            }
            
            // The selected item is cast to BranchInfo, the only item type the constructor adds to
            // the combo.
            BranchInfo info = (BranchInfo)this.m_branches.getSelectedItem();
            // The chosen calendar time goes through ClientResourceUtil.convertDate and is stored
            // as epoch milliseconds under DOWNLOAD_START_TIME.
            Date date = ClientResourceUtil.convertDate(this.m_startDateBox.getCalendar().getTime());
            Map map = new HashMap() ;
            // These four keys form the contract with the handler that receives the map;
            // BranchTransferOutPanel fills the same keys.
            map.put("OUT_PUT_FILE", this.m_aimtextfield2.getText());
            
            map.put("OUT_PUT_BRANCH_NAME", info.m_branchName);
            map.put("OUT_PUT_BRANCH_ID", info.m_branchID);
            map.put("DOWNLOAD_START_TIME", new Long(date.getTime())) ;
            
            return map ;
        }
        
        /**
         * Makes the text field read-only, so a path can only come from the chooser, and adds a
         * browse button with command "aimbrowser" plus the suffix, e.g. ":out" gives
         * "aimbrowser:out". The button is registered in m_map against the field so the listener
         * knows where to write the chosen path.
         */
        private JPanel buildPanel(JTextField t, String suffix){
            JPanel panel = new JPanel();
            t.setEditable(false);
            JButton aimbrowser = new JButton("\u6d4f\u89c8");
            aimbrowser.setFont(ClientResourceUtil.getFont());
            aimbrowser.setActionCommand("aimbrowser" + suffix);
            aimbrowser.addActionListener(TransferToolPanel.this.new MyActionListener());
            panel.setLayout(new FlowLayout(FlowLayout.LEFT));
            panel.add(t);
            panel.add(aimbrowser);
            TransferToolPanel.this.m_map.put(aimbrowser, t);
            return panel;
        }
    }
   
    /**
     * Headquarters import step: one text field for the file to import, filled only through a
     * browse button filtered to the "up_data" extension.
     */
    private class HeaderInPanel extends JPanel {
        private JLabel  m_infoLabel ;
        private JButton m_exitBtn;
        private JButton m_startBtn;
        private JButton m_lastStep;
        private JTextField m_aimtextfield ;
        public HeaderInPanel() {
            this.m_infoLabel = new JLabel("\u60a8\u5728\u8fd9\u91cc\u5bfc\u5165\u5206\u5e97\u7684\u6570\u636e\u5230\u603b\u5e97");
            this.m_exitBtn = new JButton("\u9000\u51fa");
            this.m_startBtn = new JButton("\u5f00\u59cb");
            this.m_lastStep = new JButton("\u4e0a\u4e00\u6b65");
            this.m_aimtextfield = new JTextField(30) ;
            
            this.setLayout(new BorderLayout());
            m_infoLabel.setFont(ClientResourceUtil.getFont());
            this.add(m_infoLabel, BorderLayout.NORTH);
        
        
            JPanel centerPanel = new JPanel();
            centerPanel.setLayout(new GridLayout(2, 1));
           
            
            JLabel aimlabel1 = new JLabel("\u8bf7\u8bbe\u5b9a\u5206\u5e97\u5bfc\u5165\u6587\u4ef6\uff1a");
            aimlabel1.setFont(ClientResourceUtil.getFont());
            centerPanel.add(aimlabel1);
            // For ":in:up_data" the listener finds no ":out", so it opens a file chooser and takes
            // the text after the last colon, "up_data", as the filter extension.
            centerPanel.add(this.buildPanel(m_aimtextfield, ":in:up_data"));
        
            this.add(centerPanel, BorderLayout.CENTER);
        
            JPanel buttPanel = new JPanel();
            
            m_lastStep.setFont(ClientResourceUtil.getFont());
            m_lastStep.setActionCommand(ACTION_CMD_HEAD_LAST_STEP);
            m_lastStep.addActionListener(TransferToolPanel.this.new MyActionListener());
            
            m_exitBtn.setFont(ClientResourceUtil.getFont());
            m_exitBtn.setActionCommand(ACTION_CMD_EXIT);
            m_exitBtn.addActionListener(TransferToolPanel.this.new MyActionListener());
            
            m_startBtn.setFont(ClientResourceUtil.getFont());
            m_startBtn.setActionCommand(ACTION_CMD_HEAD_IN);
            m_startBtn.addActionListener(TransferToolPanel.this.new MyActionListener());
            buttPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttPanel.add(m_lastStep);
            buttPanel.add(m_startBtn);

            buttPanel.add(m_exitBtn);
        
            this.add(buttPanel, BorderLayout.SOUTH);
        }
    
        /**
         * Returns the raw field text; the caller trims it and rejects it when blank.
         */
        public String getFilePath(boolean out) {
                return this.m_aimtextfield.getText() ;
        }
        
        /**
         * Same construction as HeaderOutPanel.buildPanel: read-only field, browse button with
         * "aimbrowser" plus the suffix, and an m_map entry from button to field.
         */
        private JPanel buildPanel(JTextField t, String suffix){
            JPanel panel = new JPanel();
            t.setEditable(false);
            JButton aimbrowser = new JButton("\u6d4f\u89c8");
            aimbrowser.setFont(ClientResourceUtil.getFont());
            aimbrowser.setActionCommand("aimbrowser" + suffix);
            aimbrowser.addActionListener(TransferToolPanel.this.new MyActionListener());
            panel.setLayout(new FlowLayout(FlowLayout.LEFT));
            panel.add(t);
            panel.add(aimbrowser);
            TransferToolPanel.this.m_map.put(aimbrowser, t);
            return panel;
        }
    }
   
    /**
     * First step for a headquarters unit: two radio buttons choose import or export, and the next
     * button sends ACTION_CMD_HEAD_NEXT.
     */
    private class HeaderChoosePanel extends JPanel {
        private JLabel  m_infoLabel ;
        private JButton m_exitBtn;
        private JButton m_nextBtn;
        private JRadioButton m_in;
        private JRadioButton m_out;
        private ButtonGroup  m_group ;
        
        public HeaderChoosePanel() {
            m_infoLabel = new JLabel("\u8bf7\u9009\u62e9\u4ece\u603b\u5e97\u5bfc\u5165\u8fd8\u662f\u5bfc\u51fa\u6570\u636e");
            m_exitBtn = new JButton("\u9000\u51fa");
            m_nextBtn = new JButton("\u4e0b\u4e00\u6b65");
            m_in = new JRadioButton("\u5bfc\u5165\u6570\u636e");
            m_out = new JRadioButton("\u5bfc\u51fa\u6570\u636e");
            m_group = new ButtonGroup() ;
            m_in.setFont(ClientResourceUtil.getFont());
            m_in.setFont(ClientResourceUtil.getFont());
            
            this.setLayout(new BorderLayout());
            m_infoLabel.setFont(ClientResourceUtil.getFont());
            this.add(m_infoLabel, BorderLayout.NORTH);
        
            JPanel centerPanel = new JPanel();
            centerPanel.setLayout(new FlowLayout());
            centerPanel.add(m_in);
            // Import is preselected, so the next button always has a direction to read.
            m_in.setSelected(true);
            centerPanel.add(m_out);
            // The ButtonGroup makes the two buttons mutually exclusive, so exactly one stays
            // selected.
            m_group.add(m_in) ;
            m_group.add(m_out) ;
            this.add(centerPanel, BorderLayout.CENTER);
        
            JPanel buttPanel = new JPanel();
            m_exitBtn.setFont(ClientResourceUtil.getFont());
            m_exitBtn.setActionCommand(ACTION_CMD_EXIT);
            m_exitBtn.addActionListener(TransferToolPanel.this.new MyActionListener());
            m_nextBtn.setFont(ClientResourceUtil.getFont());
            m_nextBtn.setActionCommand(ACTION_CMD_HEAD_NEXT);
            m_nextBtn.addActionListener(TransferToolPanel.this.new MyActionListener());
            buttPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttPanel.add(m_nextBtn);

            buttPanel.add(m_exitBtn);

            this.add(buttPanel, BorderLayout.SOUTH);
        }
        
        /**
         * True when the export button is selected; the listener then opens HeaderOutPanel,
         * otherwise HeaderInPanel.
         */
        public boolean isBranchMoveOut(){
            return this.m_out.isSelected() ;
        }
    }
   
    /**
     * Branch export step: the user picks a start date and an output directory; the unit's own code
     * and name come from the frame fields rather than from a combo.
     */
    private class BranchTransferOutPanel extends JPanel {
        private JLabel  m_infoLabel ;
        private JButton m_exitBtn;
        private JButton m_moveOutBtn;
        private JButton m_lastStep;
        private JTextField m_aimtextfield;
        private JCalendarComboBox m_startDateBox ;
        
        public BranchTransferOutPanel() {
            m_infoLabel = new JLabel("\u60a8\u9009\u62e9\u4e86\u5bfc\u51fa\u5206\u5e97\u6570\u636e\u5230\u603b\u5e97");
            m_exitBtn = new JButton("\u9000\u51fa");
            m_moveOutBtn = new JButton("\u5bfc\u51fa");
            m_lastStep = new JButton("\u4e0a\u4e00\u6b65");
            m_aimtextfield = new JTextField(30);
            m_startDateBox = new JCalendarComboBox() ;
            this.setLayout(new BorderLayout());
            m_infoLabel.setFont(ClientResourceUtil.getFont());
            this.add(m_infoLabel, BorderLayout.NORTH);
            JPanel centerPanel = new JPanel();
            // Four rows: date label, date box, directory label, then the field with its browse
            // button.
            centerPanel.setLayout(new GridLayout(4, 1));
            JLabel aimlabel1 = new JLabel("\u8bf7\u8f93\u5165\u8d77\u59cb\u65e5\u671f\uff1a");
            aimlabel1.setFont(ClientResourceUtil.getFont());
            centerPanel.add(aimlabel1);
            centerPanel.add(this.m_startDateBox);
        
            JLabel aimlabel2 = new JLabel("\u8bf7\u8bbe\u5b9a\u5206\u5e97\u5bfc\u51fa\u6587\u4ef6\u5b58\u653e\u76ee\u5f55\uff1a");
            aimlabel2.setFont(ClientResourceUtil.getFont());
            centerPanel.add(aimlabel2);
            centerPanel.add(this.buildPanel(m_aimtextfield, ":out"));
        
            this.add(centerPanel, BorderLayout.CENTER);
        
            JPanel buttPanel = new JPanel();
            m_lastStep.setFont(ClientResourceUtil.getFont());
            m_lastStep.setActionCommand(ACTION_CMD_BRANCH_LAST_STEP);
            m_lastStep.addActionListener(TransferToolPanel.this.new MyActionListener());
            m_exitBtn.setFont(ClientResourceUtil.getFont());
            m_exitBtn.setActionCommand(ACTION_CMD_EXIT);
            m_exitBtn.addActionListener(TransferToolPanel.this.new MyActionListener());
            m_moveOutBtn.setFont(ClientResourceUtil.getFont());
            m_moveOutBtn.setActionCommand(ACTION_CMD_BRANCH_OUT);
            m_moveOutBtn.addActionListener(TransferToolPanel.this.new MyActionListener());
            buttPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttPanel.add(m_lastStep) ;

            buttPanel.add(m_moveOutBtn);

            buttPanel.add(m_exitBtn);
        
            this.add(buttPanel, BorderLayout.SOUTH);
        }
        
        /** Collects the export settings, or returns null after warning if no directory is set. */
        public Map getOutputInfo() {
            String outFile = this.m_aimtextfield.getText() ;
            
            if(null == outFile || outFile.trim().length() == 0){
                JOptionPane.showMessageDialog(TransferToolPanel.this,
                        "\u8bf7\u60a8\u8f93\u5165\u5206\u5e97\u5bfc\u51fa\u6587\u4ef6\u4fdd\u5b58\u76ee\u5f55") ;
                return null ;
            }
            
            // Same date handling as the headquarters export: converted through ClientResourceUtil
            // and stored as epoch milliseconds.
            Date date = ClientResourceUtil.convertDate(this.m_startDateBox.getCalendar().getTime());
            Map map = new HashMap() ;
            map.put("OUT_PUT_FILE", this.m_aimtextfield.getText());
            
            // Same keys as HeaderOutPanel.getOutputInfo, filled with this unit's own name and code
            // read from the facade in showGUI.
            map.put("OUT_PUT_BRANCH_NAME", TransferToolPanel.this.m_branchName);
            map.put("OUT_PUT_BRANCH_ID", TransferToolPanel.this.m_branchID);
            map.put("DOWNLOAD_START_TIME", new Long(date.getTime())) ;
            
            return map ;
        }
        
        /**
         * Same construction as the other buildPanel methods: read-only field, browse button, and
         * an m_map entry linking the button to the field.
         */
        private JPanel buildPanel(JTextField t, String suffix){
            JPanel panel = new JPanel();
            t.setEditable(false);
            JButton aimbrowser = new JButton("\u6d4f\u89c8");
            aimbrowser.setFont(ClientResourceUtil.getFont());
            aimbrowser.setActionCommand("aimbrowser" + suffix);
            aimbrowser.addActionListener(TransferToolPanel.this.new MyActionListener());
            panel.setLayout(new FlowLayout(FlowLayout.LEFT));
            panel.add(t);
            panel.add(aimbrowser);
            TransferToolPanel.this.m_map.put(aimbrowser, t);
            return panel;
        }
    }
   
    /**
     * Branch import step: one file field and a browse button built inline instead of through a
     * buildPanel helper.
     */
    private class BranchTranferInPanel extends JPanel {
        private JLabel  m_infoLabel ;
        private JButton m_exitBtn;
        private JButton m_moveInBtn;
        private JTextField m_aimtextfield;
        private JButton    m_lastStep;
        
        public BranchTranferInPanel() {
            m_infoLabel = new JLabel("\u60a8\u9009\u62e9\u4e86\u5bfc\u5165\u603b\u5e97\u7684\u5bfc\u51fa\u6587\u4ef6");
            m_exitBtn = new JButton("\u9000\u51fa");
            m_moveInBtn = new JButton("\u5bfc\u5165");
            m_aimtextfield = new JTextField();
            m_lastStep = new JButton("\u4e0a\u4e00\u6b65");
            
            this.setLayout(new BorderLayout());
            m_infoLabel.setFont(ClientResourceUtil.getFont());
            this.add(m_infoLabel, BorderLayout.NORTH);
        
            JPanel centerPanel = new JPanel();
            JLabel aimlabel = new JLabel("\u8bf7\u8bbe\u5b9a\u603b\u5e97\u5bfc\u51fa\u6587\u4ef6\uff1a");
            aimlabel.setFont(ClientResourceUtil.getFont());
            // The field is created again here; this second instance is the one added to the panel,
            // registered in m_map and read by getFilePath, so chooser and reader share it.
            m_aimtextfield = new JTextField(30);
            m_aimtextfield.setEditable(false);
            JButton aimbrowser = new JButton("\u6d4f\u89c8");
            aimbrowser.setFont(ClientResourceUtil.getFont());
            // The listener takes the text after the last colon, "down_data", as the filter
            // extension and opens a file chooser, since the command has no ":out".
            aimbrowser.setActionCommand("aimbrowser:in:down_data");
            aimbrowser.addActionListener(TransferToolPanel.this.new MyActionListener());
            centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            centerPanel.add(aimlabel);
            centerPanel.add(m_aimtextfield);
            centerPanel.add(aimbrowser);
        
            this.add(centerPanel, BorderLayout.CENTER);
        
            JPanel buttPanel = new JPanel();
            m_lastStep.setFont(ClientResourceUtil.getFont());
            m_lastStep.setActionCommand(ACTION_CMD_BRANCH_LAST_STEP);
            m_lastStep.addActionListener(TransferToolPanel.this.new MyActionListener());
            m_exitBtn.setFont(ClientResourceUtil.getFont());
            m_exitBtn.setActionCommand(ACTION_CMD_EXIT);
            m_exitBtn.addActionListener(TransferToolPanel.this.new MyActionListener());
            m_moveInBtn.setFont(ClientResourceUtil.getFont());
            m_moveInBtn.setActionCommand(ACTION_CMD_BRANCH_IN);
            m_moveInBtn.addActionListener(TransferToolPanel.this.new MyActionListener());
            buttPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttPanel.add(m_lastStep);
            buttPanel.add(m_moveInBtn);
            buttPanel.add(m_exitBtn);
        
            this.add(buttPanel, BorderLayout.SOUTH);
            // Registered last, against the same field getFilePath reads, so an approved chooser
            // selection is what the import step receives.
            TransferToolPanel.this.m_map.put(aimbrowser, m_aimtextfield);
        }
        
        /**
         * Returns the untrimmed field text; the branch import step uses it as is when building the
         * user object.
         */
        public String getFilePath(boolean out) {
            return this.m_aimtextfield.getText() ;
        }
    }
    
    /**
     * First step for a non-headquarters unit; same layout as HeaderChoosePanel, but export is
     * preselected and the next button sends ACTION_CMD_BRANCH_NEXT.
     */
    private class BranchChoosePanel extends JPanel {
        private JLabel  m_infoLabel ;
        private JButton m_exitBtn;
        private JButton m_nextBtn;
        private JRadioButton m_in;
        private JRadioButton m_out;
        private ButtonGroup  m_group ;
        
        public BranchChoosePanel() {
            m_infoLabel = new JLabel("\u8bf7\u9009\u62e9\u4ece\u5206\u5e97\u5bfc\u5165\u8fd8\u662f\u5bfc\u51fa\u6570\u636e");
            m_exitBtn = new JButton("\u9000\u51fa");
            m_nextBtn = new JButton("\u4e0b\u4e00\u6b65");
            m_in = new JRadioButton("\u5bfc\u5165\u6570\u636e");
            m_out = new JRadioButton("\u5bfc\u51fa\u6570\u636e");
            m_group = new ButtonGroup() ;
            m_in.setFont(ClientResourceUtil.getFont());
            m_in.setFont(ClientResourceUtil.getFont());
            
            this.setLayout(new BorderLayout());
            m_infoLabel.setFont(ClientResourceUtil.getFont());
            this.add(m_infoLabel, BorderLayout.NORTH);
        
            JPanel centerPanel = new JPanel();
            centerPanel.setLayout(new FlowLayout());
            centerPanel.add(this.m_in);
            
            // Export is selected before the group is formed; the ButtonGroup then keeps exactly
            // one of the two selected.
            m_out.setSelected(true);
            centerPanel.add(this.m_out);
            m_group.add(m_in) ;
            m_group.add(m_out) ;
            this.add(centerPanel, BorderLayout.CENTER);
        
            JPanel buttPanel = new JPanel();
            m_exitBtn.setFont(ClientResourceUtil.getFont());
            m_exitBtn.setActionCommand(ACTION_CMD_EXIT);
            m_exitBtn.addActionListener(TransferToolPanel.this.new MyActionListener());
            
            m_nextBtn.setFont(ClientResourceUtil.getFont());
            m_nextBtn.setActionCommand(ACTION_CMD_BRANCH_NEXT);
            m_nextBtn.addActionListener(TransferToolPanel.this.new MyActionListener());
            buttPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttPanel.add(m_nextBtn) ;
            buttPanel.add(m_exitBtn);

            this.add(buttPanel, BorderLayout.SOUTH);
        }
        
        /**
         * True when export is selected; the listener then opens BranchTransferOutPanel, otherwise
         * BranchTranferInPanel.
         */
        public boolean isBranchMoveOut(){
            return this.m_out.isSelected() ;
        }
    }
    
    /**
     * Stateless dispatcher shared by all buttons. Browse commands are matched by their
     * "aimbrowser:" prefix first; every other command is matched by exact equality with one of the
     * constants.
     */
    private class MyActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand() ;
            
            if (cmd.startsWith("aimbrowser:")) {
                JFileChooser fDialog = new JFileChooser();
                
                int result ;
                
                // output targets are directories; inputs are files filtered by the trailing extension
                if(cmd.indexOf(":out") > 0){
                    final int m = JFileChooser.DIRECTORIES_ONLY ;
                    fDialog.setFileSelectionMode(m);
                    result = fDialog.showSaveDialog(TransferToolPanel.this);
                    
                } else {
                    // For "aimbrowser:in:up_data", lastIndexOf(':') finds the colon before
                    // "up_data", so fileSuffix becomes "up_data".
                    final int index = cmd.lastIndexOf(":");
                    final String fileSuffix = cmd.substring(index + 1);
                    // The filter is added beside the chooser's default accept-all filter, so the
                    // user can still switch to seeing every file.
                    fDialog.addChoosableFileFilter(new MyFileFilter(fileSuffix));
                    fDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    result = fDialog.showOpenDialog(TransferToolPanel.this);
                }
               
                // On cancel or error the text field keeps its previous path.
                if (result == JFileChooser.APPROVE_OPTION) {
                    final String path = fDialog.getSelectedFile().getPath();
                    // The event source is the browse button, which buildPanel or the
                    // BranchTranferInPanel constructor registered in m_map.
                    final JTextField text = (JTextField)TransferToolPanel.this.m_map.get(e.getSource()) ;
                    text.setText(path);
                    text.setToolTipText(path);
                }
              
            } else if(e.getActionCommand().equals(ACTION_CMD_EXIT)){
                System.exit(0) ;
                
            } else if(e.getActionCommand().equals(ACTION_CMD_BRANCH_NEXT)){
                // m_choosePanel is set only for non-headquarters units, and only BranchChoosePanel
                // sends this command.
                boolean out = TransferToolPanel.this.m_choosePanel.isBranchMoveOut();
                JPanel p = null ;
                
                if(out){
                    // A new panel is built on every next step, so returning and coming forward
                    // again starts with empty fields.
                    TransferToolPanel.this.m_branchOutPanel = new BranchTransferOutPanel(); 
                    p = TransferToolPanel.this.m_branchOutPanel ;
                } else {
                    TransferToolPanel.this.m_branchInPanel = new BranchTranferInPanel(); 
                    p = TransferToolPanel.this.m_branchInPanel;
                }
                
                TransferToolPanel.this.setContentPane(p);
                // validate and repaint after swapping the content pane make the new panel lay out
                // and draw at once.
                TransferToolPanel.this.validate() ;
                TransferToolPanel.this.repaint()  ;
                
            } else if(e.getActionCommand().equals(ACTION_CMD_BRANCH_IN)){
                // The user object is one string: unit code, the separator "%10%", then the file
                // path. For code "B01" and path "C:\in.down_data" it becomes
                // "B01%10%C:\in.down_data". The path is not checked for blankness here.
                m_handler = new BranchMoveIn() ;
                m_handler.setUserObject(
                    TransferToolPanel.this.m_branchID
                                      + "%10%"
                                      + TransferToolPanel.this
                                                  .m_branchInPanel.getFilePath(true)); 
                // The handler gets the progress object and dialog parent, and the progress object
                // gets the handler, before startProcess runs it.
                m_handler.setProgress(TransferToolPanel.this.m_progress) ;
                m_handler.setDialogParent(TransferToolPanel.this) ;
              
                TransferToolPanel.this.m_progress.setDataHandler(TransferToolPanel.this.m_handler);
              
                TransferToolPanel.this.startProcess();
              
            } else if(e.getActionCommand().equals(ACTION_CMD_BRANCH_OUT)){
                
                // A null map means the user was already warned about a missing directory, so
                // nothing is built or started.
                Map info = TransferToolPanel.this.m_branchOutPanel.getOutputInfo() ;
                if(null == info){
                    return ;
                }
                
                m_handler = new BranchMoveOut() ;
                m_handler.setUserObject(
                    info); 
                m_handler.setProgress(TransferToolPanel.this.m_progress) ;
                m_handler.setDialogParent(TransferToolPanel.this) ;
               
                TransferToolPanel.this.m_progress.setDataHandler(TransferToolPanel.this.m_handler);
              
                TransferToolPanel.this.startProcess();
              
            } else if(e.getActionCommand().equals(ACTION_CMD_HEAD_NEXT)){
              
                boolean out = TransferToolPanel.this.m_headerChoosePanel.isBranchMoveOut();
              
                JPanel p = null ;
              
                if(out){
                    TransferToolPanel.this.m_headerOutPanel  = new HeaderOutPanel(); 
                    p = TransferToolPanel.this.m_headerOutPanel ;
                } else {
                    TransferToolPanel.this.m_headerInPanel = new HeaderInPanel(); 
                    p = TransferToolPanel.this.m_headerInPanel;
                }
              
                TransferToolPanel.this.setContentPane(p);
                TransferToolPanel.this.validate() ;
                TransferToolPanel.this.repaint()  ;
              
            } else if(e.getActionCommand().equals(ACTION_CMD_HEAD_OUT)){
                // m_handler is replaced before the directory check, so a missing directory leaves
                // a new handler in the field that is never started.
                m_handler = new HeadOutProcessor() ;
                
                Map map = TransferToolPanel.this.m_headerOutPanel.getOutputInfo() ;
                if(null == map){
                    return ;
                }
                m_handler.setUserObject(map); 
                m_handler.setProgress(TransferToolPanel.this.m_progress) ;
                m_handler.setDialogParent(TransferToolPanel.this) ;
              
                TransferToolPanel.this.m_progress.setDataHandler(TransferToolPanel.this.m_handler);
              
                TransferToolPanel.this.startProcess();
              
            } else if(e.getActionCommand().equals(ACTION_CMD_HEAD_IN)){
                m_handler = new HeadInProcessor() ;
                
                // The path is checked and trimmed here, so HeadInProcessor receives a non-blank
                // trimmed string.
                String inFile = TransferToolPanel.this.m_headerInPanel.getFilePath(true) ;
                if(null == inFile || inFile.trim().length() ==0){
                    JOptionPane.showMessageDialog(TransferToolPanel.this,
                            "\u8bf7\u60a8\u8f93\u5165\u95e8\u5e97\u5bfc\u51fa\u6587\u4ef6") ; 
                    return ;
                }
                
                inFile = inFile.trim() ;
                m_handler.setUserObject(inFile); 
                m_handler.setProgress(TransferToolPanel.this.m_progress) ;
                m_handler.setDialogParent(TransferToolPanel.this) ;
              
                TransferToolPanel.this.m_progress.setDataHandler(TransferToolPanel.this.m_handler);
              
                TransferToolPanel.this.startProcess();
              
            } else if(e.getActionCommand().equals(ACTION_CMD_HEAD_LAST_STEP)){
                // Returns to the headquarters choose panel kept from showGUI, so its radio
                // selection is unchanged.
                TransferToolPanel.this.setContentPane(TransferToolPanel.this.m_headerChoosePanel);
                TransferToolPanel.this.validate() ;
                TransferToolPanel.this.repaint()  ;
              
            } else if(e.getActionCommand().equals(ACTION_CMD_BRANCH_LAST_STEP)){
                // Returns to the branch choose panel kept from showGUI; the branch panels send
                // this command, and they exist only when that panel was set.
                TransferToolPanel.this.setContentPane(TransferToolPanel.this.m_choosePanel);
                TransferToolPanel.this.validate() ;
                TransferToolPanel.this.repaint()  ;
              
            }
        }
    }
}
