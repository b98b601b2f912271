/*
 * Builds a Swing window that moves table data between spreadsheet files and a data source. The
 * import tab loads a chosen .xls file into a table, where it can be checked, auto-corrected and
 * saved. The export tab runs a search, shows the results and writes them to an .xls file in a
 * chosen directory. The constructor sets up logging, shows a splash screen and repeats an
 * administrator password check before it builds the buttons and both tabs; run() then shows the
 * frame. Table types come from .properties files in the config directory, and each type names its
 * config files and an IDataSource class, which is created by reflection and cached per type.
 * Buttons dispatch through actionPerformed, and long tasks run on a new thread guarded by the
 * shared canDoOthers flag.
 */
package com.fenronor.swing.tools;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.norviro.ClassPathChecker;
import com.fenronor.swing.common.ui.ISearchHandler;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.UniversalSearchCreator;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.DataSourceChooser;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.util.MyUtil;
import com.fenronor.swing.core.ui.dialog.NativeSplashScreen;
import com.fenronor.swing.core.ui.dialog.PasswordInputDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 *    
 * 类    名： TabbedPane  
 * 功 能 ：该类实现了本程序运行界面的UI
 */
public class TabbedPane extends JFrame  implements
    ISearchHandler, IDataChangeListener , ActionListener{

	/**
	 * Created in the constructor and kept visible through data source choice and login; run()
	 * hides and disposes it, as does cancelling login when exeStartup is false.
	 */
	public static NativeSplashScreen m_splash = null;
	
	private JTabbedPane m_tabs = new JTabbedPane();

	/**
	 * Builds the export tab's search panel and receives reloaded rules in updateTable. Constructor
	 * calls updateTable for the export combo before buildExportPanel creates this object, so it is
	 * still null on that first call and updateTable checks for null. It also stays null if setup
	 * in buildExportPanel throws.
	 */
	private UniversalSearchCreator m_creator = null;

	/**
	 * Table shown in the import tab. It is replaced on every import combo change, and is null when
	 * buildTable failed for the selected type.
	 */
	private IStoreTable m_imTable = null;

	/**
	 * Given a 1x1 GridLayout so that the single scroll pane put in by updateTable fills the whole
	 * container.
	 */
	private JPanel m_importTableContainer = new JPanel();

	private IStoreTable m_exTable = null;

	private JPanel m_exportTableContainer = new JPanel();

	/**
	 * Stays null until buildImportPanel runs, which is after the first updateTable call; the
	 * import worker reads its text as the source file path.
	 */
	private JTextField m_imFilePath = null;

	private JTextField m_exFilePath = null;

	private JButton m_comfirmButton, m_cancleButton, m_delButton,m_deleteAll,m_correct,m_checkBtn;

	/**
	 * Both combos hold TypeItem objects produced by searchConfigItem; the selected item decides
	 * the table config, search rules and data source class.
	 */
	private JComboBox m_exportJcb, m_importJcb;

	private JLabel m_importLabel,m_exportLabel;
	
	private JProgressBar m_importBar,m_exportBar;

	/**
	 * True after the user re-picks a file path, meaning the loaded rows have not been checked yet.
	 * The import task runs checkTableData first while it is set, and checkTableData clears it only
	 * after it checked a non-empty list.
	 */
	private boolean m_dirtFlag = true;
	
	/**
	 * Set to true only when the password query returns at least one row.
	 */
	private boolean isSuccessful = false;
	
	/**
	 * When true, cancelling login and the Close button end the process with System.exit; when
	 * false they only hide and dispose this frame.
	 */
	private boolean exeStartup = true;  //是否程序启动的时候，系统退出
	
	public boolean isSuccessful() {
		return isSuccessful;
	}

	public void setSuccessful(boolean isSuccessful) {
		this.isSuccessful = isSuccessful;
	}

	/**
	 * Chooses which progress bar changeBar drives. It is set only when Run is pressed, so check,
	 * correct and load tasks use the bar of the tab where Run was last pressed; it starts at 0,
	 * the import bar.
	 */
	private int m_status; //0表示导入，1为导出
	
	/**
	 * Lazily filled by getDataSource with one IDataSource per TypeItem, so check, correct and
	 * import on the same selected item all use the same instance.
	 */
	private Map m_dataSourceMap = new HashMap();
	
	private static final int IMPORT_STATUS = 0 , EXPORT_STATUS = 1;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Relative to the process working directory. Every config file name read from the properties
	 * is joined to it with "/", for example "users.xml" becomes "./port_config/users.xml".
	 */
	private static final String DEFAULT_DIR = "./port_config";
	
	/** 日志  */
	private static Logger m_logger = null;
	
	/**
	 * Asks for a data source and ends the whole process if login is cancelled.
	 */
	public TabbedPane(){
		this(true,true);
	}

	/**
	 * If choseDatasource is false, the data source chooser is skipped. If exeStartup is false,
	 * cancelling login disposes the frame instead of exiting.
	 */
	public TabbedPane(boolean choseDatasource, boolean exeStartup) {
	    this.exeStartup = exeStartup;
	    
		try{
		    // Any failure in this block is logged and construction goes on. A missing
		    // log4j.properties makes getResourceAsStream return null, so Properties.load throws
		    // and logging is left without that configuration.
		    ClassPathChecker.loadLibary();
		    
		    Properties prop = new Properties();
	    	prop.load(TabbedPane.class.getResourceAsStream("log4j.properties"));
	    	PropertyConfigurator.configure(prop);
	    	m_logger = Logger.getLogger(TabbedPane.class);		    
		}catch(Exception e){
			StringWriter str = new StringWriter();
			e.printStackTrace(new PrintWriter(str));
			// m_logger is static and may already be set by an earlier instance; otherwise a plain
			// logger is fetched so the error can still be written.
			if (m_logger == null)
				m_logger = Logger.getLogger(TabbedPane.class);
			m_logger.error(str.getBuffer().toString());    		
		}
		m_splash = new NativeSplashScreen(ResourceUtil.getIcon("system/Start.png"));
		
		m_splash.setVisible(true);
		if ( choseDatasource ) {
			DataSourceChooser.chooseDataSource();
		}
		boolean exitProgram = false;
    	// Repeats until a password matches or the dialog is cancelled. A wrong password shows a
    	// message and prompts again, and an exception is logged and the loop also prompts again.
    	while(!exitProgram)
    	{
    		try{
		    	PasswordInputDlg dlg = new PasswordInputDlg("请输入管理员密码:");
		    	// A null return means the dialog was cancelled, which is handled in the else
		    	// branch below.
		    	String pass = dlg.getPassword();
		    	if(pass != null)
		    	{
		    		// Logs only a placeholder, never the entered password.
		    		m_logger.info("pass=***");
		    		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		    		
		    		// 根据输入的用户和密码查询出相应的数据
		    		Map paramMap = new HashMap();
		    		paramMap.put("ID","管理员");
		    		paramMap.put("PASSWORD",pass);
		    		
		    		// Named parameters ID and PASSWORD are bound from paramMap; the user ID is
		    		// always the fixed administrator name put above, and any non-empty result
		    		// counts as a match.
		    		List resultList = manager.universalQuery("from SystemUser s where s.userID =:ID and s.password= :PASSWORD", paramMap);
		    		if(resultList != null && resultList.size() > 0)
		    		{//密码正确，登入系统
		    			m_logger.info("porter  start to work");
		    			exitProgram = true;
		    			isSuccessful = true;
		    			
		    		}
		    		else
		    		{
		    		    JOptionPane.showMessageDialog(null, "密码不正确。");
		    		    isSuccessful = false;
		    		}
		    	}
		    	else
		    	{//不登入系统退出。
		    		exitProgram = true;
		    		isSuccessful = false;
		    		// On the non-exit path the constructor returns here, before any button, combo
		    		// or tab is built, so this instance has no usable UI.
		    		if ( exeStartup ) {
		    			JOptionPane.showMessageDialog(null, "退出系统。");
		    			System.exit(-1);
		    		} else {
		    			m_splash.setVisible(false);
		    		    m_splash.dispose();
		    			setVisible(false);
		    			dispose();
		    			return;
		    		}
		    	}
    		}catch(Exception ex)
    		{
			StringWriter str = new StringWriter();
			ex.printStackTrace(new PrintWriter(str));
			m_logger.error(str.getBuffer().toString());
    		}
    	}
		// Reached only after a successful login, because every other way out of the loop exits or
		// returns.
		setTitle("数据导入导出");
		m_tabs.setFont(ResourceUtil.getFont());
		
		m_delButton = new JButton("删除行");
		m_delButton.addActionListener(this);
		// Each action command string is compared literally in actionPerformed, so the spelling
		// "comfirm" must match there.
		m_delButton.setActionCommand("delRow");
		m_delButton.setFont(ResourceUtil.getFont());
		m_comfirmButton = new JButton("运行");
		m_comfirmButton.addActionListener(this);
		m_comfirmButton.setActionCommand("comfirm");
		m_comfirmButton.setFont(ResourceUtil.getFont());
		m_cancleButton = new JButton("关闭");
		m_cancleButton.setActionCommand("close");
		m_cancleButton.addActionListener(this);	
		m_cancleButton.setFont(ResourceUtil.getFont());
		
		m_deleteAll = new JButton("删除全部");
		m_deleteAll.setActionCommand("deleteAll");
		m_deleteAll.addActionListener(this);
		m_deleteAll.setFont(ResourceUtil.getFont());
		
		m_correct = new JButton("自动修正");
		m_correct.setActionCommand("correct");
		m_correct.addActionListener(this);
		m_correct.setFont(ResourceUtil.getFont());
		
		m_checkBtn = new JButton("检错");
		m_checkBtn.setActionCommand("check");
		m_checkBtn.addActionListener(this);
		m_checkBtn.setFont(ResourceUtil.getFont());
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(m_checkBtn);
		buttonPanel.add(m_correct);
		buttonPanel.add(m_deleteAll);
		buttonPanel.add(m_delButton);
		buttonPanel.add(m_comfirmButton);
		buttonPanel.add(m_cancleButton);
		
		// add with no constraint puts the tabs in the BorderLayout center; the "South" string form
		// places the button row at the bottom.
		this.getContentPane().add(m_tabs);
		this.getContentPane().add("South", buttonPanel);
		// Each combo is assigned before updateTable is called for it, because updateTable tells
		// the two apart with box == m_exportJcb. If the call came first, the export combo would
		// take the import branch. Both combos must also exist before the panel builders add them.
		m_exportJcb = buildJComboBox();
		updateTable(m_exportJcb);
		m_importJcb = buildJComboBox();
		updateTable(m_importJcb);
		

		// Tab index 0 is import and 1 is export; actionPerformed and loadImportData depend on this
		// order through getSelectedIndex.
		m_tabs.addTab("导入数据", this.buildImportPanel());
		m_tabs.addTab("导出数据", this.buildExportPanel());

	}
	


	/**
	 * obj is not used. The splash is disposed here, so this should follow a constructor that
	 * completed login.
	 */
	public void run(Object obj) throws Exception{
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setSize(883, 600);
		this.setLocation(100, 100);
		m_splash.setVisible(false);
		m_splash.dispose();
		this.setVisible(true);
	}

	/**
	 * IDataChangeListener callback from data sources, which register this frame in getDataSource;
	 * it refreshes the import table if there is one.
	 */
	public void dataChanged() {
		if(m_imTable != null)
			m_imTable.notifyAllTable();
	}
	
	/**
	 * Lets a data source report progress text in the import tab's status label.
	 */
	public void dataChanged(String txt) {
		m_importLabel.setText(txt);
	}

	/**
	 * Rescans the config directory on each call, so the two combos hold separate TypeItem objects.
	 * The listener is added after the items, so the automatic selection of the first item fires no
	 * event, which is why the constructor calls updateTable itself. A later change fires both a
	 * DESELECTED and a SELECTED event, and since updateTable reads getSelectedItem, both rebuild
	 * the table for the new item.
	 */
	private JComboBox buildJComboBox() {
		List list = searchConfigItem();
		JComboBox jcb = new JComboBox();
		for (int i = 0; i < list.size(); i++) {
			jcb.addItem(list.get(i));
		}
		jcb.setPreferredSize(new Dimension(160, 20));
		jcb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				JComboBox box = (JComboBox) evt.getSource();
				updateTable(box);
			}
		});
		return jcb;
	}

	/**
	 * Rebuilds the table for the combo's selected type and swaps it into that tab's container. The
	 * export path also reloads the search rules, and the import path clears the file path field.
	 * Any failure is logged: for example, no selection, an unreadable file, or a null table from
	 * buildTable making packageTable throw after removeAll, which leaves the container empty.
	 */
	private void updateTable(JComboBox box) {
		try {
			TypeItem typeItem = (TypeItem) box.getSelectedItem();
			if (box == m_exportJcb) {
				String exportConfig = DEFAULT_DIR + "/" + typeItem.getExportTableConfig();
				m_exTable = buildTable(exportConfig);
				this.m_exportTableContainer.removeAll();
				this.m_exportTableContainer.add(packageTable(m_exTable));
				// validate and repaint make a visible container show its new child after removeAll
				// and add.
				this.m_exportTableContainer.validate();
				this.m_exportTableContainer.repaint();
				String ruleFile = DEFAULT_DIR + "/" + typeItem.getSearchRulesConfig();
				String rules = ResourceUtil.readStream( new FileInputStream(ruleFile));
				if(m_creator!=null){
					m_creator.populateRules(rules);
					m_creator.getSearchPanel().validate();
					m_creator.getSearchPanel().revalidate();
					m_creator.getSearchPanel().repaint();
				}
			} else {
				String importConfig = DEFAULT_DIR + "/" + typeItem.getImportTableConfig();
				m_imTable = buildTable(importConfig);
				
				this.m_importTableContainer.removeAll();
				this.m_importTableContainer.add(packageTable(m_imTable));
				this.m_importTableContainer.validate();
				this.m_importTableContainer.repaint();
				if (m_imFilePath != null)
					m_imFilePath.setText("");
			}
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * Lays out the export tab: a status label and progress bar, a directory field and type combo,
	 * then the search panel above the result table. The search creator is built from
	 * SearchPanel.xml on the classpath and the rules of the first config item, which matches the
	 * combo's initial selection as long as both scans list the directory in the same order.
	 */
	private JPanel buildExportPanel() {
		JPanel inforPanel = new JPanel();
		m_exportLabel = new JLabel("将对应表的数据从数据库导出到Excel表格中。");
		m_exportLabel.setFont(ResourceUtil.getFont());
		inforPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		inforPanel.add(m_exportLabel);

		JPanel aimPanel = new JPanel();
		JLabel fileNameLabel = new JLabel("文件路径");
		fileNameLabel.setFont(ResourceUtil.getFont());
		m_exFilePath = new JTextField(25);
		m_exFilePath.setEditable(false);
		JButton aimbrowser = new JButton("....");
		aimbrowser.setFont(ResourceUtil.getFont());
		aimbrowser.setActionCommand("aimbrowser");
		aimbrowser.addActionListener(this);
		aimPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		aimPanel.add(fileNameLabel);
		aimPanel.add(m_exFilePath);
		aimPanel.add(aimbrowser);
		
		
		JPanel typePanel = new JPanel();
		JLabel typeLabel = new JLabel("对应的表");
		typeLabel.setFont(ResourceUtil.getFont());
		typePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		typePanel.add(typeLabel);
		typePanel.add(m_exportJcb);
		
		
		JPanel mapPanel = new JPanel();
		mapPanel.setLayout(new GridLayout(1,2));
		mapPanel.add(aimPanel);
		mapPanel.add(typePanel);
		
		try{
			//build serchpanel
			String searchPanelConfig = ResourceUtil.readStream(TabbedPane.class.getResourceAsStream("SearchPanel.xml"));
			List list = searchConfigItem();
			TypeItem typeItem = (TypeItem)list.get(0);
			String ruleFile = DEFAULT_DIR + "/" + typeItem.getSearchRulesConfig();
			String rules = ResourceUtil.readStream( new FileInputStream(ruleFile));
			m_creator = new UniversalSearchCreator(searchPanelConfig,rules);
			m_creator.setSearchHandler(this);


		}catch(Exception ex){
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}	
		
		
		JPanel tPanel = new JPanel();
		
		CellConstraints cc = new CellConstraints();
		// Columns are a 5dlu gap, a growing column at least 200dlu wide, and a preferred-width
		// column; rows are the label row, a 5dlu gap and the bar row, so content goes in column 2,
		// rows 1 and 3.
		FormLayout ly = new FormLayout("5dlu,fill:200dlu:grow,p", "fill:p,5dlu,fill:p");
		
		JPanel barPanel = new JPanel();
		FormLayout ly2 = new FormLayout("fill:200dlu,p", "fill:p");
		barPanel.setLayout(ly2);
		m_exportBar = new JProgressBar();
		barPanel.add(m_exportBar, cc.xy(1, 1));
		
		tPanel.setLayout(ly);
		tPanel.add(inforPanel, cc.xy(2, 1));
		tPanel.add(barPanel, cc.xy(2, 3));
		
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new GridLayout(2,1));
		northPanel.add(tPanel);
		northPanel.add(mapPanel);
		
		JPanel searchPanel = m_creator.getSearchPanel(null);
		searchPanel.setBorder(new LineBorder(new Color(117,152,227)));
		searchPanel.setOpaque(true);
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(searchPanel,BorderLayout.NORTH);
		
		m_exportTableContainer.setLayout(new GridLayout(1,1));
		
		centerPanel.add(m_exportTableContainer,BorderLayout.CENTER);
		
		JPanel exportPanel = new JPanel();
		exportPanel.setLayout(new BorderLayout());
		exportPanel.add(northPanel,BorderLayout.NORTH);
		exportPanel.add(centerPanel,BorderLayout.CENTER);

		return exportPanel;
	}

	/**
	 * Lays out the import tab in the same way as the export tab, but with a read-only source file
	 * field, the type combo and two buttons that open Excel for the selected type's show name. The
	 * two buttons differ only in the boolean they pass to MyUtil.openExcel.
	 */
	private JPanel buildImportPanel() {
		JPanel inforPanel = new JPanel();
		m_importLabel = new JLabel("将Excel表中的数据导入到数据对应的表中。");
		m_importLabel.setFont(ResourceUtil.getFont());
		inforPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		inforPanel.add(m_importLabel);

		JPanel aimPanel = new JPanel();
		JLabel m_fileNameLabel = new JLabel("文件路径");
		m_fileNameLabel.setFont(ResourceUtil.getFont());
		m_imFilePath = new JTextField(35);
		m_imFilePath.setEditable(false);
		JButton aimbrowser = new JButton("..");
		aimbrowser.setFont(ResourceUtil.getFont());
		aimbrowser.setActionCommand("aimbrowser");
		aimbrowser.addActionListener(this);
		aimPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		aimPanel.add(m_fileNameLabel);
		aimPanel.add(m_imFilePath);
		aimPanel.add(aimbrowser);
		
		JPanel typePanel = new JPanel();
		JLabel typeLabel = new JLabel("对应的表");
		typeLabel.setFont(ResourceUtil.getFont());
		typePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		typePanel.add(typeLabel);
		typePanel.add(m_importJcb);
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton formatBtn = new JButton("导入格式");
		formatBtn.setFont(ResourceUtil.getFont());
		formatBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TypeItem typeItem = (TypeItem) m_importJcb.getSelectedItem();
				
				MyUtil.openExcel(typeItem.getShowName(), true);				
			}		
		});
		btnPanel.add(formatBtn);
		JButton emptyBtn = new JButton("导入模板");
		emptyBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TypeItem typeItem = (TypeItem) m_importJcb.getSelectedItem();
				MyUtil.openExcel(typeItem.getShowName(), false);
			}			
		});
		emptyBtn.setFont(ResourceUtil.getFont());
		btnPanel.add(emptyBtn);
		
		JPanel mapPanel = new JPanel();
		mapPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		mapPanel.add(aimPanel);
		mapPanel.add(typePanel);
		mapPanel.add(btnPanel);
		
		
		JPanel tPanel = new JPanel();
		
		CellConstraints cc = new CellConstraints();
		FormLayout ly = new FormLayout("5dlu,fill:200dlu:grow,p", "fill:p,5dlu,fill:p");
		
		JPanel barPanel = new JPanel();
		FormLayout ly2 = new FormLayout("fill:200dlu,p", "fill:p");
		barPanel.setLayout(ly2);
		m_importBar = new JProgressBar();
		barPanel.add(m_importBar, cc.xy(1, 1));
		
		tPanel.setLayout(ly);
		tPanel.add(inforPanel, cc.xy(2, 1));
		tPanel.add(barPanel, cc.xy(2, 3));
		
		JPanel northPanel = new JPanel();
		// A single preferred-width column with two rows stacks the status block above the file,
		// type and button row.
		FormLayout lefLayout=new FormLayout("p","fill:p,fill:p");
		northPanel.setLayout(lefLayout);
		northPanel.add(tPanel,cc.xy(1, 1));
		northPanel.add(mapPanel,cc.xy(1, 2));
		
		JPanel importPanel = new JPanel();
		importPanel.setLayout(new BorderLayout());
		importPanel.add(northPanel, BorderLayout.NORTH);
		
		importPanel.add(m_importTableContainer, BorderLayout.CENTER);
		m_importTableContainer.setLayout(new GridLayout(1,1));
		return importPanel;
	}

	/**
	 * Reads the config file from disk and initializes a new StoreTable from its text; any failure
	 * is logged and the method returns null.
	 */
	private IStoreTable buildTable(String config) {
		try {
			IStoreTable table = new StoreTable();
			String tableConfig = ResourceUtil.readStream(new FileInputStream(config));
			table.init(tableConfig);
			return table;
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
			return null;
		}
	}

	/**
	 * Both scroll bars are always shown, whatever the table size.
	 */
	private JScrollPane packageTable(IStoreTable table) {
		JScrollPane tableScroll = new JScrollPane(table.getJTable());
		tableScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		return tableScroll;
	}
	
	/**
	 * 读取配置目录下的 .properties 文件，生成可选的表项
	 * @return List
	 */
	private List searchConfigItem(){
		// Items appear in the order returned by File.listFiles, which is not specified, so the
		// combos' default first item depends on the file system.
		List list = new ArrayList();
		
		File dir = new File(DEFAULT_DIR);
		// listFiles calls MyFileFilter.accept(File, String), so only names containing
		// ".properties" after the first character are read.
		File[] files = dir.listFiles(new MyFileFilter());
		for(int i=0;i<files.length;++i){
			try{
				File file = files[i];
				String filePath = file.getPath();
				Properties prop = new Properties();
				// A file that fails to load is logged and skipped, so the list can be shorter than
				// the number of matching files; a missing key leaves the matching TypeItem field
				// null.
				prop.load(new FileInputStream(filePath));
				
				TypeItem typeItem = new TypeItem();
				typeItem.setShowName(prop.getProperty("showName"));
				typeItem.setImportConfigName(prop.getProperty("importConfigName"));
				typeItem.setExportConfigName(prop.getProperty("exportConfigName"));
				typeItem.setSourceManagerClass(prop.getProperty("sourceManagerClass"));
				typeItem.setSearchRulesConfig(prop.getProperty("searchRulesConfig"));
				typeItem.setImportTableConfig(prop.getProperty("im_tableConfig"));
				typeItem.setExportTableConfig(prop.getProperty("ex_tableConfig"));
				
				list.add(typeItem);
			}catch(Exception e)
			{
				m_logger.error(ResourceUtil.printExceptionStack(e));
			}
		}
		return list;
	}
	
	/**
	 * This method and the two below satisfy ISearchHandler; here they return null or do nothing.
	 */
	public List getFilteringList() {
		return null;
	}

	public void outputFilering(List list) {
	}

	public void doClear() {
	}
	
	/**
	 * Called by the search panel, which registers this frame in buildExportPanel. The export table
	 * is cleared first, so an empty or null query leaves it empty. The query runs with the panel's
	 * parameters on the user source manager, and an empty result shows a message instead of
	 * inserting rows. Failures are logged with their stack trace.
	 */
	public void doSearch(String query,Map param) {
		m_exTable.clearTable();
		if (query == null || query.length() == 0) {
			return;
		} 
		
		try{
    		List list = DataSourceFactory.getUserSourceManager().universalQuery(query,param);
    		System.out.println(query);
    		if(list.size()<=0){
    			JOptionPane.showMessageDialog(this,"搜索的记录为空");
    		}else{
    			m_exTable.insertList(list,false);
    		}
    	}catch(Exception ex){
			StringWriter str = new StringWriter();
			ex.printStackTrace(new PrintWriter(str));
			m_logger.error(str.getBuffer().toString());
    	}
	}
	
	/**
	 * False while a worker task runs. The worker sets it false at the start of run(), and its
	 * branches set it back to true when they finish or fail.
	 */
	private boolean canDoOthers = true;
	/**
	 * Close is handled even during a task, after a confirmation. Every other command is refused
	 * while canDoOthers is false, and the selected tab index decides whether import or export
	 * state is used.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals("close")) {
			if(!canDoOthers){
				if(JOptionPane.showConfirmDialog(this,"正在执行任务中，确认退出么？","退出",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					if ( !exeStartup ) {
						this.setVisible(false);
						this.dispose();
						return;
					}
					System.exit(0);
					return;
				}
				else
					return;
			}
			if ( !exeStartup ) {
				this.setVisible(false);
				this.dispose();
				return;
			}
			System.exit(0);
		}
		if(!canDoOthers) {
			JOptionPane.showMessageDialog(this,"正在执行一项任务，请等待完成后再开始其他任务!");
			return;
		}
		if (ev.getActionCommand().equals("aimbrowser")) {
			JFileChooser fDialog = new JFileChooser();
			// For import, only files are selectable and an .xls filter is added beside the
			// chooser's default all-files filter. Approving a file starts loading its rows at
			// once.
			if (m_tabs.getSelectedIndex() == 0) {
				int m = JFileChooser.FILES_ONLY;
				fDialog.setFileSelectionMode(m);
				fDialog.addChoosableFileFilter(new MyFileFilter("xls"));
				int result = fDialog.showOpenDialog(this);
				if (result == JFileChooser.APPROVE_OPTION) {
					String path = fDialog.getSelectedFile().getPath();
					m_imFilePath.setText(path);
					startThread("loadImportData");
				}
			} else {
				// For export, a directory is picked as the output location and no load is started.
				int m = JFileChooser.DIRECTORIES_ONLY;
				fDialog.setFileSelectionMode(m);
				int result = fDialog.showSaveDialog(this);
				if (result == JFileChooser.APPROVE_OPTION) {
					String path = fDialog.getSelectedFile().getPath();
					m_exFilePath.setText(path);
				}
			}
			// Set after either chooser, even if the dialog was cancelled, so the next import
			// checks the rows again.
			m_dirtFlag = true;	//用户重选了文件路径
		} else if (ev.getActionCommand().equals("comfirm")) {
			if (m_tabs.getSelectedIndex() == 0) {
				// m_status is set before the thread starts so changeBar animates the bar of this
				// tab.
				m_status = IMPORT_STATUS;
				startThread("import");
			} else if (m_tabs.getSelectedIndex() == 1) {
				m_status = EXPORT_STATUS;
				startThread("export");
			}
		} else if (ev.getActionCommand().equals("delRow")) {
			int choice = JOptionPane.showConfirmDialog(this, "您确定删除表中已被选中的记录吗？",
					"确认删除", JOptionPane.YES_NO_OPTION);
			if (choice != JOptionPane.YES_OPTION)
				return;
			if (m_tabs.getSelectedIndex() == 0) {
				List list = m_imTable.getSelectedRowList();
				m_imTable.removeByList(list);
			} else if (m_tabs.getSelectedIndex() == 1) {
				List list = m_exTable.getSelectedRowList();
				m_exTable.removeByList(list);
			}
		} else if(ev.getActionCommand().equals("deleteAll")){
			int choice = JOptionPane.showConfirmDialog(this, "您确定删除表中所有记录吗？",
					"确认删除", JOptionPane.YES_NO_OPTION);
			if (choice != JOptionPane.YES_OPTION)
				return;
			if (m_tabs.getSelectedIndex() == 0) {
				m_imTable.clearTable();
			} else if (m_tabs.getSelectedIndex() == 1) {
				m_exTable.clearTable();
			}
		} else if (ev.getActionCommand().equals("check")) {
			// Check and auto-correct act only on the import tab; on the export tab these buttons
			// do nothing.
			if (m_tabs.getSelectedIndex() == 0) {
				startThread("checkTableData");
			} else {
				
			}
		} else if (ev.getActionCommand().equals("correct")) {
			if (m_tabs.getSelectedIndex() == 0) {
				startThread("correct");
			} else {
				
			}
		}
	}
	
    /**
     * Starts a new thread for each accepted command. The busy flag is only read here; the worker
     * itself sets it, so UI components are updated from that worker thread.
     */
    private void startThread(String cmd) {
    	if(!canDoOthers) {
    		JOptionPane.showMessageDialog(this,"正在执行一项任务，请等待完成后再开始其他任务!");
			return;
    	}
    	ExecuteThread et = new ExecuteThread(cmd);
    	Thread t = new Thread(et);
    	t.start();
    }
	
	/**
	 * The bar is chosen by m_status, not by the current tab.
	 */
	private void changeBar(boolean indeterminate)
	{
		if ( m_status == IMPORT_STATUS )
			m_importBar.setIndeterminate(indeterminate);
		else
			m_exportBar.setIndeterminate(indeterminate);
	}
	
    /**
     * Runs one named command on a background thread. Import, export, load, check and correct each
     * have their own branch in run().
     */
    private class ExecuteThread implements Runnable {

    	private String cmd;
    	
    	
    	public ExecuteThread(String cmd)
    	{
    		this.cmd = cmd;
    	}
    	
		/**
		 * Commands are compared with separate if statements, so only the branch whose string
		 * matches runs.
		 */
		public void run() {
			canDoOthers = false;
        	if ( cmd.equals("import") ) {
        		try {
        			IDataSource datasource;
            		//如果选择的文件路径中已经没有了导入的文件，要提示给用户
            		if(!new File(m_imFilePath.getText()).isFile())
            		{
            			// A path that is not an existing file stops the import before any check or
            			// save.
            			m_importLabel.setText("系统找不到指定的文件，请重新指定文件！");
            			JOptionPane.showMessageDialog(TabbedPane.this, "系统找不到指定的文件!");
            			changeBar(false);
            			canDoOthers = true;
                	    return;
            		}

            		// The boolean result of checkTableData is not used here; whether to stop is
            		// decided by stillHasError on the data source below.
            		if(m_dirtFlag)//重取文件路径后，检查一下导入数据
            		{
            		    m_importLabel.setText("开始检错！");
            			changeBar(true);
            			checkTableData();  //导入数据是否合法检查
            			changeBar(false);
            		}
            	    
            		// getDataSource(true) returns the cached instance for the selected import
            		// type, the same one checkTableData used.
            		datasource = getDataSource(true);
            		if(datasource.stillHasError())
            		{
	            		JOptionPane.showMessageDialog(TabbedPane.this, "请先修正数据错误!");
	            		m_importLabel.setText("存在错误，请先进行自动修正！");
	            		canDoOthers = true;
	            		return;
            		}
            		// importData turns the Run button back on in both its success and failure
            		// paths.
            		m_comfirmButton.setEnabled(false);
            	    List list = m_imTable.getRowList();

                	m_importLabel.setText("开始导入数据！");
                	changeBar(true);
            		// importData rethrows any failure as a RuntimeException, which the catch below
            		// logs before it shows the error label.
            		importData(list,datasource);
            		canDoOthers = true;
            		
            		m_importLabel.setText("导入数据完毕！");
            		changeBar(false);
            	    
            	  }catch(Exception e){
            		m_logger.error(ResourceUtil.printExceptionStack(e));
            		m_importLabel.setText("发生异常！");
            		changeBar(false);
            		canDoOthers = true;
        		}  
        	}
    		// Export reads the type's export config and writes the table's rows to an .xls file in
    		// the chosen directory.
    		if(cmd.equals("export")) {
    			try {
    				m_exportLabel.setText("开始导出数据");
    				changeBar(true);
        			TypeItem typeItem = (TypeItem) m_exportJcb.getSelectedItem();
        			
        			String configName = DEFAULT_DIR + "/" + typeItem.getExportConfigName();
            		// The output path must be an existing directory; otherwise only a message is
            		// shown and nothing is written.
            		if (!new File(m_exFilePath.getText()).isDirectory() || configName == null) {
            			
        				String msg = "系统找不到指定的文件路径！";
        				JOptionPane.showMessageDialog(TabbedPane.this, msg);
        				m_exportLabel.setText(msg);
        				canDoOthers = true;
        				changeBar(false);
            		} else {
            			String config = ResourceUtil.readStream(new FileInputStream(configName));
            			// The output file is named after the table type's display name, for
            			// example directory /out with show name Users gives /out/Users.xls,
            			// joined with the platform's separator.
            			String buildFileName = m_exFilePath.getText() + File.separator + typeItem.getShowName() + ".xls"; 
                		// The rows shown in the export table go through the data source before
                		// writing. When the processed list is empty, nothing is written, no
                		// message is shown, and the Run button is not disabled.
                		List beanList = m_exTable.getRowList();
                		IDataSource datasource = getDataSource(false);
                		beanList = datasource.processBeanListFromJTabel(beanList);
        	    		if (beanList.size() > 0 && config!=null && buildFileName!=null) {
        	    			m_comfirmButton.setEnabled(false);
        	    			exportData(beanList,config,buildFileName);
        	    			m_exportLabel.setText("将对应表的数据从数据库导出到Excel表格中。");
        	    		}
        	    		changeBar(false);
            		}
            		canDoOthers = true;
    			}catch(Exception e) {
    				m_logger.error(ResourceUtil.printExceptionStack(e));
            		m_exportLabel.setText("导出失败！");
            		changeBar(false);
            		canDoOthers = true;
    			}
        	}
    		// This branch has no try block of its own; loadImportData catches and reports its own
    		// parse failures.
    		if(cmd.equals("loadImportData"))
    		{
    			m_importLabel.setText("读入数据中，请稍后....");
    			changeBar(true);
    			loadImportData();
    			changeBar(false);
    			m_importLabel.setText("读入数据完毕");
    			canDoOthers = true;
    		}
    		if(cmd.equals("checkTableData")) {
    			try {
    			m_importLabel.setText("开始进行检错，请稍后....");
    			changeBar(true);
    			checkTableData();
    			changeBar(false);
    			m_importLabel.setText("检错完毕");
    			canDoOthers = true;
    			} catch (Exception e) {
    				m_logger.error(ResourceUtil.printExceptionStack(e));
    				m_importLabel.setText("发生异常！");
    				changeBar(false);
    				canDoOthers = true;
    			}
    		}
    		// Replaces the import table's contents with the data source's corrected list;
    		// m_dirtFlag is left as it is.
    		if(cmd.equals("correct")) {
    			try {
    			m_importLabel.setText("开始自动修正，请稍后....");
    			changeBar(true);
        	    List list = m_imTable.getRowList();
        	    IDataSource datasource = getDataSource(true);
    			List newList = datasource.correctImportData(list);
    			
    			m_imTable.clearTable();
    			// The second insertList argument is true here and false on the other call sites.
    			m_imTable.insertList(newList, true);
    			
    			m_importLabel.setText("自动修正完毕");
    			canDoOthers = true;
    			changeBar(false);
    			} catch (Exception e) {
    				m_logger.error(ResourceUtil.printExceptionStack(e));
    				m_importLabel.setText("发生异常！");
    				changeBar(false);
    				canDoOthers = true;
    			}
    		}
    	}
    	
    	//检查导入表中的数据，有错误时提示检错信息并返回 false
    	private boolean checkTableData()
    	{
    		String checkMessage;
		   // An empty table or a null data source skips the check, returns true and leaves
		   // m_dirtFlag unchanged.
		   List list = m_imTable.getRowList();
		   IDataSource datasource = getDataSource(true);
    		if(list.size() > 0 && datasource != null)
    		{//检查导入的数据
    			checkMessage = datasource.checkImportData(list);
    			m_dirtFlag = false;
    			if(checkMessage != null){
    				JOptionPane.showMessageDialog(TabbedPane.this, checkMessage);
    				return false;
    			}
		    }
    		return true;
    	}
    	
    	/**
    	 * Reports the boolean result of ConfigParser's export call in a dialog and turns the Run
    	 * button back on, including after an exception.
    	 */
    	private void exportData(List beanList,String config,String outputFileName) {
    		try {
    			if(ConfigParser.explortDataTOExcel(beanList,config,outputFileName))
    			{
    				String msg = "导出成功！";
    				JOptionPane.showMessageDialog(TabbedPane.this, msg);
    			}
    			else {
    				String msg = "导出失败！";
    				JOptionPane.showMessageDialog(TabbedPane.this, msg);
    			}
    			
    			m_comfirmButton.setEnabled(true);
    		} catch (Exception e) {
    			m_logger.error(ResourceUtil.printExceptionStack(e));
    			m_comfirmButton.setEnabled(true);
    			JOptionPane.showMessageDialog(TabbedPane.this, "导出失败！");
    		}
    	}
    	
    	/**
    	 * Parses the selected file with the import type's config, but only while the import tab is
    	 * selected and the path names an existing file. The parser's list holds either row objects
    	 * or messages, and the type of its first element decides which. An empty list shows a
    	 * message and inserts nothing.
    	 */
    	private void loadImportData() {
    		TypeItem typeItem = (TypeItem) m_importJcb.getSelectedItem();
    		
    		String configName = DEFAULT_DIR + "/" + typeItem.getImportConfigName();
    		
    		if(m_tabs.getSelectedIndex() == 0
    				&&new File(m_imFilePath.getText()).isFile()
    				&& configName != null) {
    			try{
    				String impotConfig = ResourceUtil.readStream(new FileInputStream(configName));
            	    InputStream fileStream = new FileInputStream(m_imFilePath.getText());
            	    
            	    List list = ConfigParser.processTestDataGroup(impotConfig,fileStream);
            	   
            	    if(list.size()<=0){
            	    	JOptionPane.showMessageDialog(TabbedPane.this, "记录为空");
            	    }else{
            	    	Object first = list.get(0);
                	    // A list of strings is treated as messages: they are joined one per line,
                	    // shown, and no rows are inserted.
                	    if(first instanceof String)
                	    {
                	    	StringBuffer  buffer = new StringBuffer();
                    		for(int i=0;i<list.size();++i){
                    		    buffer.append(list.get(i)+"\n");
                    		}
                       		JOptionPane.showMessageDialog(TabbedPane.this, buffer.toString());
                       		return;
                	    }
                	    else
                	    	m_imTable.insertList(list,false);
            	    }
            	} catch (Exception e) {
            		StringWriter str = new StringWriter();
        			e.printStackTrace(new PrintWriter(str));
        			m_logger.error(str.getBuffer().toString());
            		JOptionPane.showMessageDialog(TabbedPane.this, "对不起，导入数据失败。");
    			}
    		}
    	}
    	
    	/**
    	 * The table is cleared and the data source's import report is shown only when
    	 * saveBeanListToDB returns true; an empty or null list saves nothing.
    	 */
    	private void importData(List list,IDataSource datsource) {
        	try {
        		if (list != null && list.size() > 0) {
        			if ( datsource.saveBeanListToDB(list) ) {
        				JOptionPane.showMessageDialog(TabbedPane.this, datsource.getImportReport());		   
        				m_imTable.clearTable();
        			}
        		}
        		m_comfirmButton.setEnabled(true);
        	} catch (Exception e) {     
        		m_logger.error(ResourceUtil.printExceptionStack(e));
        		m_comfirmButton.setEnabled(true);
        		throw new RuntimeException(e);
			}
    	}
    	
    }
    
    /**
     * Looks up the data source for the selected import or export type. On a cache miss, it creates
     * an instance of the class named in the type's properties through its no-argument constructor,
     * registers this frame as its change listener and caches it. A failure is logged and returns
     * null, and nothing is cached, so the next call tries again.
     */
    private IDataSource getDataSource(boolean isImport)
    {
    	TypeItem typeItem = null;
		if(isImport)
		{
			typeItem = (TypeItem) m_importJcb.getSelectedItem();
		}
		else
		{
		    typeItem = (TypeItem) m_exportJcb.getSelectedItem();
		}
		
		IDataSource datasource =(IDataSource)m_dataSourceMap.get(typeItem);
		if( datasource == null)
		{
			try {
	    		String className = typeItem.getSourceManagerClass();
	    		Class clazz = Class.forName(className);
	    		datasource = (IDataSource)clazz.newInstance();
	    		datasource.addDataChangeListener(this);
	    		m_dataSourceMap.put(typeItem, datasource);
	    		return datasource;
	    	} catch (Exception ex) {
	    		m_logger.error(ResourceUtil.printExceptionStack(ex));
	    		return null;
	    	}
		}
		return datasource;
    }
    
    /**
     * Used in two ways: as a FileFilter for the import file chooser, matched by extension, and as
     * a FilenameFilter that lists .properties files in the config directory. The no-argument
     * instance is used only for the second.
     */
    private class MyFileFilter extends FileFilter implements FilenameFilter{
    	
    	String ext;
        public MyFileFilter(String ext){
    	    this.ext=ext;
        }    
        public MyFileFilter(){
        }
    	public boolean accept(File file){
    	    // Directories are always accepted so the chooser can still move between folders.
    	    if (file.isDirectory()){
                return true;
            }
            String fileName = file.getName();
            // The dot must be neither first nor last. For example, "data.XLS" has its dot at index
            // 4 of 8 and yields "xls", which matches; ".xls" (dot at 0) and "data." (dot at the
            // end) are rejected.
            int index = fileName.lastIndexOf('.');
            if(index > 0 && index < fileName.length() - 1) {
                String extension = fileName.substring(index + 1).toLowerCase();
                if (extension.equals(ext))
                    return true;
            } 
            return false;
    	}
    	
    	public boolean accept(File dir,String name){
    		// Example: "users.properties" has the match at index 5 and is accepted, a bare
    		// ".properties" has it at 0 and is rejected, and "a.properties.bak" is accepted
    		// because only containment is checked.
    		if(name.indexOf(".properties")>0)
    			return true;
    		return false;
    	}
    	/**
    	 * Reads ext, so it is meant for the extension-based instance; the "xls" filter shows
    	 * "*.xls" and any other extension an empty description.
    	 */
    	public String getDescription(){
    	    if(ext.equals("xls"))
    		    return "*.xls";
    		else
    		    return "";
    	}
    }


}
