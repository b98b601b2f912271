/*
 * Builds and runs a Swing window that lists the record classes named in an exchange configuration
 * and, for a chosen row, runs a comparison between local and server data, then shows or corrects
 * the differences. The constructor configures logging, column mappings and the server connection;
 * showGUI must run afterwards, because it wires the progress display and listeners into the two
 * compare handlers the constructor created. Rows come from processConfig, and the same list backs
 * the table model and the row lookup in checkSelection. Each comparison runs on its own thread,
 * and MyListener repaints the selected row when it succeeds.
 */
package com.fenronor.dataplatform.client.syn;

import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.common.IProgress;
import com.fenronor.dataplatform.client.common.IWorkListener;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.common.Progress;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.dataplatform.client.util.ResourceUtil;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.DownloadListBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.bean.UploadListBean;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.util.IConfigLoader;

import de.obritro.jcalendar.JCalendarComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Main window; it must be shown through showGUI after construction, since the constructor only
 * prepares handlers and configuration.
 */
public class SynchroPanel extends JFrame
{
    private static final long serialVersionUID = 1L;

    private JButton m_synBtn = new JButton("启动检测");
    private JButton m_exitBtn = new JButton("退出程序");
    private JButton m_detailBtn = new JButton("详细结果");
    private JButton m_correctBtn= new JButton("修正差异");
    private JButton m_bandWidthBtn= new JButton("参数设置");
    
    private JLabel m_infoLabel = new JLabel("欢迎博远门店数据同步工具");

    
    /**
     * Table model holding the rows produced by processConfig; its column header names must match
     * the names passed to getColumn in showGUI.
     */
    private SynTableModel m_model = new SynTableModel();
    private JTable m_table = null;
    private Logger         	m_logger = null;    
    private Properties 		m_prop = new Properties();
    /**
     * Shared with m_model through setDataList, so a selected view row index is also an index into
     * this list in checkSelection.
     */
    private List    		m_rowList  = null;
    
    /**
     * Handler used only for classes whose name ends with STOCK_CLASS_NAME; every other class goes
     * to m_defaultHandler.
     */
    private IDataHandler    m_stockHandler = null;
    private IDataHandler    m_defaultHandler = null;
    private IProgress       m_progress = null;
    private Thread          m_thread = null;
    /**
     * Matched as a suffix of the fully qualified class name in processSyn, so any package prefix
     * still selects the stock handler.
     */
    private final String STOCK_CLASS_NAME = "ProductChangeRecord";
    private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
    /**
     * Connection to the server, shared by both compare handlers and by the correction dialog.
     */
    private ClientSideHandler   m_handler = null;
    /**
     * Starts at 8080 but the constructor replaces it with ResourceUtil.getListenPort().
     */
    private int                 m_port = 8080;
    private String              m_hostIP = null;
    /**
     * Set on the event thread before each comparison thread starts, then read inside that thread's
     * run method, so it must be assigned before m_thread.start().
     */
    IDataHandler                m_currentHandler = null;
    

    /**
     * Steps run in order: logging first so later failures can be logged, then display names,
     * column mappings, connection and handlers. Any exception is printed and construction ends
     * early, so every field assigned after the failing step stays null.
     */
    public SynchroPanel(){
        super("博远门店数据同步工具");
        try{ 
            // The log4j settings file is read as a resource next to this class, not through the
            // context class loader used for the mapping file below.
            InputStream in = loadClass("com.fenronor.dataplatform.client.syn.SynchroPanel").getResourceAsStream("log4j_syn.properties");
        	Properties prop = new Properties();
        	prop.load(in);
        	PropertyConfigurator.configure(prop);
        	m_logger = Logger.getLogger(loadClass("com.fenronor.dataplatform.client.syn.SynchroPanel"));
        	m_logger.info("start to work.");
            
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // Maps each record class name to the name shown in the table; processConfig reads it
            // per class, and a missing key gives a null display name.
            m_prop.load(loader.getResourceAsStream("mapping.properties")); 
            
            //Initialize the column mapping info used by compare records.
            InitPack.initializePack();
    		IConfigLoader configLoader = InitPack.getConfigLoader();
    		String prefix = InitPack.getPrefix();
    		List list=  configLoader.ProductColNameList(prefix);
     		Map map = configLoader.getColumShowNameMapping(prefix);
     		// Gives CompareRecord its column list and display-name map, which must be set before
     		// any comparison builds records.
     		CompareRecord.setMappingInfo(list,map);
            
            m_handler = new ClientSideHandler();
            // The configured address may be a plain host or a "dns:" lookup; getServerIP resolves
            // the second form and may return null.
            m_hostIP = getServerIP(m_facade.getIPAddress());
            m_port = ResourceUtil.getListenPort();
            m_handler.setConnectionInfo(m_hostIP, m_port);
            
            m_stockHandler = new StockCompareHandler(m_handler);
            m_defaultHandler = new RecordCompareHandler(m_handler);
            
            
        }catch(Exception ex){
            ex.printStackTrace();
        }    
    }
 
   
    /**
     * Must run after the constructor: it attaches one Progress window to both handlers and adds a
     * MyListener to each. Exceptions are printed and logged, leaving the window partly built.
     */
    public void showGUI(Object obj)
    {
        try{
            m_progress = new Progress(this);
            m_stockHandler.setProgress(m_progress);
            m_stockHandler.addWorkListener(new MyListener());
            
            m_defaultHandler.setProgress(m_progress);
            m_defaultHandler.addWorkListener(new MyListener());
            
            // Set before the table and panels are created so that they use the system look and
            // feel.
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
            
            m_infoLabel.setFont(ResourceUtil.getFont());
            
            m_synBtn.setFont(ResourceUtil.getFont());
            m_exitBtn.setFont(ResourceUtil.getFont());
            m_detailBtn.setFont(ResourceUtil.getFont());
            m_correctBtn.setFont(ResourceUtil.getFont());
            m_bandWidthBtn.setFont(ResourceUtil.getFont());
            
            m_synBtn.addActionListener( new MyActionListener());
            m_exitBtn.addActionListener(new MyActionListener());
            m_detailBtn.addActionListener(new MyActionListener());
            m_correctBtn.addActionListener(new MyActionListener());
            m_bandWidthBtn.addActionListener(new MyActionListener());
            
            m_table = new JTable( m_model );
            m_table.getTableHeader().setFont(ResourceUtil.getBoldFont(14));
            m_table.setFont(ResourceUtil.getFont());
            m_table.setRowSelectionAllowed(true);
            // Single selection keeps checkSelection, processSyn and MyListener working on exactly
            // one row.
            m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            
            // getColumn looks columns up by header value, so these names must equal the headers
            // supplied by SynTableModel or JTable throws IllegalArgumentException.
            m_table.getColumn("同步记录名称").setCellRenderer(new TextRender());
            m_table.getColumn("同步起始日期").setCellRenderer(new DateRender());
            m_table.getColumn("同步发生时间").setCellRenderer(new TimestampCellRenderer());
            m_table.getColumn("记录总数").setCellRenderer(new TextRender());
            m_table.getColumn("数据同步数").setCellRenderer(new TextRender());
            m_table.getColumn("数据不同步数").setCellRenderer(new TextRender());
            
            // A failure inside processConfig yields an empty or partial list rather than an
            // exception, so the window still opens.
            m_rowList = processConfig(getExchangeConfig());
            m_model.setDataList(m_rowList);
            
            JPanel mainpanel = (JPanel)getContentPane();
            mainpanel.setLayout(new BorderLayout());
            mainpanel.add(m_infoLabel, BorderLayout.NORTH);
            mainpanel.add(new JScrollPane(m_table), BorderLayout.CENTER);
            JPanel buttonpanel = new JPanel();
            
            buttonpanel.setLayout(new GridLayout(1,5));
            buttonpanel.add(m_bandWidthBtn);
            buttonpanel.add(m_synBtn);
            buttonpanel.add(m_detailBtn);
            buttonpanel.add(m_correctBtn);
            buttonpanel.add(m_exitBtn);
            
            mainpanel.add(buttonpanel, BorderLayout.SOUTH);
            setSize(new Dimension(700,500));
            setLocation(200, 200);
            addWindowListener(new WindowAdapter(){ 
                public void windowClosing(WindowEvent e)
                {
                    // Closing the window ends the whole JVM, including any comparison thread still
                    // running.
                    System.exit(0);
                }
            }); 
            
            setVisible(true);    
            setResizable(true);
            
            
        }catch(Exception e)
        {
            e.printStackTrace();
            m_logger.error(printExceptionStack(e));
        }
    }

    /**
     * process the exchange config
     * @param xmlExchangeInfo
     * @return  the list of compare result records
     */    
    private List processConfig(String xmlExchangeInfo)
    {
        List result = new ArrayList();
        try
        {
            ExchangeConfigBean bean = BeanParser.getExchangerConfigBean(xmlExchangeInfo);
            // Keyed by class name; a later table with the same class is skipped even if its saver
            // differs.
            Map recordMap = new HashMap();//to skip class names that were already added
            
            List list = bean.getDownLoadList();
            // Only the first DownloadListBean is read; further entries in the list are ignored.
            DownloadListBean listBean = (DownloadListBean)list.get(0);
            List tableBeanList = listBean.getTables();
            for(int i =0;i<tableBeanList.size();i++)
            {
                TableBean tableBean = (TableBean)tableBeanList.get(i);
                String tableName = tableBean.getJavaClassName();
                if(hasImplement(tableName)&&null==recordMap.get(tableName))
                {
                    String showName = m_prop.getProperty(tableName);
                    CompareResultRecord record = new CompareResultRecord();
                    record.setRecordClassName(tableName);
                    record.setRecordName(showName);
                    record.setSaverClassName(tableBean.getRecordSaver());
                    recordMap.put(tableName,record);
                    result.add(record);
                }
            }
            List list1 = bean.getUpLoadList();
            // As with the download side, only the first UploadListBean contributes tables.
            UploadListBean listBean1 = (UploadListBean)list1.get(0);
            List tableBeanList1 = listBean1.getTables();
            for(int i =0;i<tableBeanList1.size();i++)
            {
                TableBean tableBean = (TableBean)tableBeanList1.get(i);
                String tableName = tableBean.getJavaClassName();
                if(hasImplement(tableName)&&null==recordMap.get(tableName))
                {
                    String showName = m_prop.getProperty(tableName);
                    CompareResultRecord record = new CompareResultRecord();
                    record.setRecordClassName(tableName);
                    record.setRecordName(showName);
                    record.setSaverClassName(tableBean.getRecordSaver());
                    recordMap.put(tableName,record);
                    result.add(record);
                }
                
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * whether the class supports record comparison
     * @param className
     * @return true if an instance of the class builds a compare record, otherwise false.
     */
    private boolean hasImplement(String className)
    {
        boolean result = false;
        try
        {
            Class cl = Class.forName(className);
            BasicPersistObject obj = (BasicPersistObject)cl.newInstance();
            if(null==obj.buildCompareRecord(null,true))
                return false;
            else
                return true;
        }catch(Exception ex)
        {ex.printStackTrace(); return result;}
    }
    
    
    /**
     * to check whether the className has a synchronization start date
     * @param className
     * @return  true if it has the start date
     */
    private boolean hasStartDate(String className)
    {
        boolean result = false;
        try
        {
            Class cl = Class.forName(className);
            BasicPersistObject obj = (BasicPersistObject)cl.newInstance();
            result = obj.hasSynStartDate();
        }catch(Exception ex)
        {
            ex.printStackTrace(); 
        }
        return result;
    }
    
  /**
   * 将异常堆栈信息输出为字符串
   * @param    Throwable ex
   * @return  String
   */
    private String printExceptionStack(Throwable ex)
    {
        // The trace is written into memory so it can be passed to the logger as one string.
        StringWriter str = new StringWriter();
        ex.printStackTrace(new PrintWriter(str));
       
        return str.getBuffer().toString();
        
    }
    
    /**
     * Returns null for null input and the input unchanged unless it begins with "dns:". Otherwise
     * the text after the prefix is split at the first ':' found from position 4, or, if there is
     * none, at the first ';'. The part before is the host and the rest is the request path. For
     * "dns:H:/p", index is 5, so the host is "H" and the path "/p". The host is queried over HTTP
     * on port 80, and a body beginning with "ip=" gives the trimmed remainder; any other body or
     * an exception gives null.
     */
    private String getServerIP(String dns)
    {
        if(null == dns)
            return null;
        if(!dns.startsWith("dns:"))
            return dns;
        
        String ip = null;
        try
        {   
            // A ':' takes precedence even when it comes after a ';', so "dns:H;/p:x" gives the
            // host "H;/p".
            int index = dns.indexOf(':',4);
            int index1 = dns.indexOf(';',4);
            if(index<0)
            {
                index = index1; 
            }    
            String url = dns.substring(index+1).trim();
            String server = dns.substring(4,index).trim();
            HttpClient client = new HttpClient();
            GetMethod get = new GetMethod(url);
            // Host and path are set separately: GetMethod holds only the path, while the host
            // configuration supplies the server name, port 80 and scheme.
            client.getHostConfiguration().setHost(server,80,"http");
            client.getParams().setCookiePolicy(CookiePolicy.COMPATIBILITY);
            client.executeMethod(get);
            InputStream in = get.getResponseBodyAsStream();
            String response = readStream(in);
            
            if(response.startsWith("ip="))
                ip = response.substring(3).trim();
             
        }catch(Exception ex)
        { m_logger.error(printExceptionStack(ex)); 
        }
        return ip;
    }
    
    
    
    /**
     * Joins all lines with single spaces and removes the final trailing space, so the lines "a"
     * and "b" give "a b". The reader is closed only when reading completes without an exception.
     */
    private String readStream(InputStream in)
    throws Exception
    {
        BufferedReader reader = 
            new BufferedReader( new InputStreamReader(in));
        String line = null;
        StringBuffer content = new StringBuffer();
        while((line = reader.readLine())!=null)
            content.append(line+" ");
        
        reader.close();
        String temp = content.toString();
        temp = temp.substring(0,temp.length()-1);
        return temp;
    }
    
    /**
     * Reads the data prefix from the configuration store, then loads the exchange configuration
     * XML for this unit's name. It returns null when there is no facade or no prefix row, and read
     * errors propagate to showGUI.
     */
    private String getExchangeConfig()
    throws Exception
    {
        //get the exchange config from the back-end
        IConfigFacade facade = ConfigFacadeFactory.getConfigFacade();
    
        // The loader class is created by name through reflection, so it must be on the classpath
        // with a public no-argument constructor.
        IConfigLoader loader = (IConfigLoader)Class.forName("com.fenronor.swing.common.platform.util.ConfigLoaderImpl").newInstance();

        String dataPrex = null;
        if(null!=facade)
        {
            List unitList = facade.universalQuery("select o.configInfo from ConfigInfoPair  o where o.configKey='data_prefix'", null);
            // Only the first query result is used; an empty or null result leaves the prefix null
            // and the method returns null.
            if(null!=unitList&&unitList.size()>0)
                    dataPrex= (String)unitList.get(0);
        }    
       if(null!=dataPrex)
        {    
            // The prefix is passed to the loader before the unit lookup; the facade is non-null
            // here, because a null facade leaves the prefix null.
            loader.getDataSourceConfig(dataPrex);
            String branchName = facade.getThisUnitName();
            InputStream input1 = loader.getExchangeConfig(branchName);
            return this.readStream(input1);
        }   
        
        return null;
        
    }
    
    /**
     * start to synchronize the selected record
     */
    private void processSyn()
    {
        CompareResultRecord record = checkSelection();
        if(null!=record)
        {
            String classTableName = record.getRecordClassName();
            
            if(hasStartDate(classTableName))//if the record has a start date, ask for it first.
            {
                DateInputDlg dlg = new DateInputDlg(this);
                Date date = dlg.getStartDate();
                if(null==date)
                    return;
                record.setStartDate(date);
            }
            
            if(classTableName.endsWith(STOCK_CLASS_NAME))
                m_currentHandler = m_stockHandler;
            else
                m_currentHandler = m_defaultHandler;
            
            // The record travels to the worker through the handler, which keeps it as its user
            // object; results are later read back from the same record by processDetail and
            // processCorrect.
            m_currentHandler.setUserObject(record);
            
            
            m_thread = new Thread()
            {
                public void run(){
                    m_currentHandler.startWork(null);
                } 
            };
        
            m_thread.start();
            // Called after start(), so the worker may already be reporting progress when the
            // progress window opens.
            m_progress.showProgressGUI();
        }
    }
    
    /**
     * to show the detail compared result
     */
    private void processDetail()
    {
        CompareResultRecord record = checkSelection();
        if(null !=record)
        {
            List list = record.getCompareResultList(null);
            if(null==list||list.size()<=0)
            {
                JOptionPane.showMessageDialog(this,"对不起，比较结果为空，请选择另一个记录。");
                return;
            }    
            DetailShowDlg dlg = new DetailShowDlg(this,record);
            dlg.showDetailDlg();
        }    
    }
    
    /**
     * to correct the diff info
     */
    private void processCorrect()
    {
      CompareResultRecord record = checkSelection();
      if(null!=record)
      {
          List list = record.getCompareResultList(null);
          if(null==list||list.size()<=0)
          {
              JOptionPane.showMessageDialog(this,"对不起，比较结果为空，请选择另一个记录。");
              return;
          } 
          DiffCorrectDlg dlg = new DiffCorrectDlg(this,record,m_handler);
          dlg.showDetailDlg();
      }
    }
    
    
    private void processBandSetting() {
        // Construction alone is expected to display the dialog; no reference is kept.
        BandSettingDlg dlg = new BandSettingDlg(this);
    }
    
    
    
    /**
     * to check the selection
     * @return  the record of the selected row, or null if no row is selected
     */
    private CompareResultRecord checkSelection()
    {
        int index = m_table.getSelectedRow();
        if(index>=0)
        {
            CompareResultRecord record = (CompareResultRecord)m_rowList.get(index);
            return  record;
        }
        JOptionPane.showMessageDialog(this, "请选中表中的一行，然后再继续操作。");
        return null;
    }
    
    /**
     * Reuses one label for every cell. Selected rows take the table's selection colours, and
     * unselected rows alternate: even rows use the table background, odd rows a fixed light blue,
     * with a matching one-pixel border.
     */
    private class TextRender implements TableCellRenderer
    {
        private TableLabel m_label = new TableLabel();
        
        public TextRender(){
            m_label.setFont(ResourceUtil.getFont());
        }
        
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int col)
        {
            // A null value is shown as empty text so a reused label never keeps the previous
            // cell's text.
            if(null!=value)
                m_label.setText(value.toString());
            else
                m_label.setText("");
            if ( isSelected )
            {
                m_label.setForeground( table.getSelectionForeground() );
                m_label.setBackground( table.getSelectionBackground() );
            }
            else
            {
                m_label.setForeground( table.getForeground() );
               if(row%2==0)
                {    
                    m_label.setBackground(table.getBackground());
                    m_label.setBorder(new LineBorder(table.getBackground(),1));
                }
                else
                {    
                    m_label.setBackground(new Color(227,238,254));
                    m_label.setBorder(new LineBorder(new Color(227,238,254),1));
                }
            }
            return m_label;
        }
    }
    
    
    /**
     * Formats a Date as a two-digit year, month and day, each followed by its marker character;
     * month 3 and day 5 become "03" and "05". Calendar months start at zero, which is why one is
     * added.
     */
    private class DateRender implements TableCellRenderer
    {
        private TableLabel m_label = new TableLabel();
       private String m_yearLabel="年";
       private String m_monthLabel="月";
       private String m_dateLabel="日";
       public DateRender(){
           m_label.setFont(ResourceUtil.getFont());
       }
       
        public Component getTableCellRendererComponent(JTable table,
                Object val, boolean isSelected, boolean hasFocus, int row,
                int col)
        {
            if ( isSelected )
            {
                m_label.setForeground( table.getSelectionForeground() );
                m_label.setBackground( table.getSelectionBackground() );
            }
            else
            {
                m_label.setForeground( table.getForeground() );
               if(row%2==0)
                {    
                    m_label.setBackground(table.getBackground());
                    m_label.setBorder(new LineBorder(table.getBackground(),1));
                }
                else
                {    
                    m_label.setBackground(new Color(227,238,254));
                    m_label.setBorder(new LineBorder(new Color(227,238,254),1));
                }
            }
            // Colours are set before this check so that an empty cell still gets the row striping.
            if(null==val)
            {
                m_label.setText("");
                return m_label;
            }
            try{
            Date value = (Date)val;
            Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
            calendar.setTime(value);
            int yearInt = calendar.get(Calendar.YEAR);
            int monthInt = calendar.get(Calendar.MONTH)+1;
            int dateInt = calendar.get(Calendar.DATE);
            
            
            String date= null;
            String month = null;
            String year = null;
            if(dateInt<10)
                date = "0"+dateInt;
            else
                date = ""+dateInt;
            
            if(monthInt<10)
                month = "0"+monthInt;
            else
                month = ""+monthInt;
            // A four-digit year is cut to its last two digits, while years up to 1900 leave the
            // year string unset.
            if(yearInt>1900)
            {   
                year = ""+yearInt;
                year = year.substring(2);
            }    
            m_label.setText(year+m_yearLabel+month+m_monthLabel+date+m_dateLabel);
            }catch(ClassCastException ex){
                //value is not a Date; keep the label text unchanged
            }
            return m_label;
        }
    }
   /**
    * One instance per button; it branches on the event source rather than on the button text.
    */
   private class MyActionListener implements ActionListener
   {
     public void actionPerformed(ActionEvent e) {
         Object source = e.getSource();
         
         if(source==m_exitBtn)
            System.exit(0);
         
         else if(source==m_synBtn)    
             processSyn();
        
         else if(source==m_detailBtn)
             processDetail();
         else if(source == m_correctBtn)
             processCorrect();
         else if(source== m_bandWidthBtn)
             processBandSetting();
      }
    }
   
   /**
    * After a successful run it sends a row-changed event for the selected row so the updated
    * record is redrawn; failures change nothing.
    */
   private class MyListener implements IWorkListener
   {
       public void finished( boolean success)
       {
           if(success){
               // Uses the row selected when the work ends, and no event is sent when nothing is
               // selected.
               int index = m_table.getSelectedRow();
               if(index>=0)
                   m_table.tableChanged(new TableModelEvent(m_model,index));
               
           }    
       }   
   }
   
   
  /**
   * Modal dialog whose constructor calls setVisible(true), so construction blocks until OK or
   * Cancel closes it.
   */
  static class DateInputDlg extends JDialog
    {
        private static final long serialVersionUID = 1L;
        private JLabel m_label;
        private JButton m_okBtn;
        private JButton m_cancelBtn;
        JCalendarComboBox m_combox;
        /**
         * Stays null unless OK is pressed; processSyn treats null as a cancel.
         */
        Date m_date;
        public DateInputDlg(SynchroPanel owner)
        {
            super(owner);
            m_label = new JLabel("请输入同步起始日期");
            m_okBtn = new JButton("确定");
            m_cancelBtn = new JButton("取消");
            m_combox = new JCalendarComboBox();
            m_date = null;
            
            setTitle("同步起始日期输入框");
            setModal(true);
            
            m_okBtn.setFont(ResourceUtil.getFont());
            m_cancelBtn.setFont(ResourceUtil.getFont());
            m_label.setFont(ResourceUtil.getFont());
            m_combox.setFont(ResourceUtil.getFont());
            JPanel mainpanel = (JPanel)getContentPane();
            mainpanel.setLayout(new BorderLayout());
            mainpanel.add(m_label, BorderLayout.NORTH);
            mainpanel.add(m_combox, BorderLayout.CENTER);
            JPanel buttonpanel = new JPanel();
        
            buttonpanel.setLayout(new GridLayout(1,2));
            buttonpanel.add(m_okBtn);
            buttonpanel.add(m_cancelBtn);
            
            mainpanel.add(buttonpanel, BorderLayout.SOUTH);
            setSize(new Dimension(180,120));
            ResourceUtil.moveWindowToCenter(this);
            m_okBtn.addActionListener( new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    // The chosen calendar time is normalised through ResourceUtil.convertDate
                    // before being stored.
                    m_date =  ResourceUtil.convertDate(m_combox.getCalendar().getTime());
                    setVisible(false);
                    dispose();
                }
            }
            );
            
            m_cancelBtn.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    dispose();
                    dispose();
                }
            }
            );
            
            setVisible(true);
        }    
        
        
        
        public Date getStartDate()
        {
            return m_date;
        }
    }
   
   
    /**
     * Formats a Timestamp as year-month-day, a comma and then hours and minutes in 24-hour form;
     * colouring follows the same striping as TextRender.
     */
    private class TimestampCellRenderer implements TableCellRenderer
    {
       private TableLabel m_label = new TableLabel();
       private SimpleDateFormat m_format = null;
       
       public TimestampCellRenderer(){
           m_format = new SimpleDateFormat("yyyy-MM-dd,HH:mm",new Locale("zh", "cn"));    
       } 
       
       public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus, int row,int col)
       {
           if(null!=value)
           {    
               // The value is cast to Timestamp, so this column must hold Timestamp values or
               // null.
               String str = m_format.format((Timestamp)value);
               m_label.setText(str);
           }
           else
               m_label.setText("");
           
           if ( isSelected )
           {
               m_label.setForeground( table.getSelectionForeground() );
               m_label.setBackground( table.getSelectionBackground() );
           }
           else
           {
               m_label.setForeground( table.getForeground() );
              if(row%2==0)
               {    
                   m_label.setBackground(table.getBackground());
                   m_label.setBorder(new LineBorder(table.getBackground(),1));
               }
               else
               {    
                   m_label.setBackground(new Color(227,238,254));
                   m_label.setBorder(new LineBorder(new Color(227,238,254),1));
               }
           }
           return m_label;
       }
       
    }

/**
 * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
 */
static Class loadClass(String s)
{
 try{
  return Class.forName(s);
 }catch(ClassNotFoundException ex){
  throw new NoClassDefFoundError(ex.getMessage());
 }
}

}
