/*
 * A Swing window that turns the data-exchange configuration into table rows, lets the user start a
 * handler run for one selected row and then view or fix its results. The constructor sets up
 * logging, the class-to-display-name mapping, the server connection and two handlers. showGUI must
 * follow, since it gives those handlers the progress window and a listener and builds the table
 * from the configuration. A button press runs one handler on a worker thread, and a successful
 * finish redraws the selected row on the Swing event thread.
 */
package com.fenronor.dataplatform.client.syn;

import com.fenronor.swing.common.ui.table.TableLabel;
import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.common.IProgress;
import com.fenronor.dataplatform.client.common.IWorkListener;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.common.Progress;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.dataplatform.client.util.ClientResourceUtil;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class SynchroPanel extends JFrame 
{
  private static final long serialVersionUID= 1L;
  /**
   * All five buttons get MyActionListener instances that dispatch by comparing the event source
   * with these fields, so the fields must keep pointing at the buttons placed on the panel.
   */
  private JButton m_synBtn                  = new JButton( "启动检测" );
  private JButton m_exitBtn                 = new JButton( "退出程序" );
  private JButton m_detailBtn               = new JButton( "详细结果" );
  private JButton m_correctBtn              = new JButton( "修正差异" );
  private JButton m_bandWidthBtn            = new JButton( "参数设置" );
  private JLabel m_infoLabel                = new JLabel( "欢迎示例门店数据同步工具" );
  /**
   * Filled in showGUI with m_rowList; a selected row index of m_table is read back as an index
   * into that same list.
   */
  private SynTableModel m_model             = new SynTableModel();
  private JTable m_table                    = null;
  private Logger m_logger                   = null;
  /**
   * Loaded from mapping.properties in the constructor; maps a record's Java class name to the
   * display name put on its row, and yields null for an unmapped class.
   */
  private Properties m_prop                 = new Properties();

  /**
   * Rows of CompareResultRecord built by processConfig; null until showGUI has run.
   */
  private List m_rowList                    = null;
  /**
   * Both handlers share m_handler's connection and the one progress window; processSyn picks one
   * of them for each run.
   */
  private IDataHandler m_stockHandler       = null;
  private IDataHandler m_defaultHandler     = null;

  private IProgress m_progress              = null;

  /**
   * Worker thread of the latest start; each start replaces it.
   */
  private Thread m_thread                   = null;
  /**
   * Suffix tested in processSyn: a class name ending with this text is sent to m_stockHandler.
   */
  private final String STOCK_CLASS_NAME     = "ProductChangeRecord";
  private IConfigFacade m_facade            = ConfigFacadeFactory.getConfigFacade();
  /**
   * Connection set in the constructor to m_hostIP and the client listen port; shared by both
   * handlers and passed to DiffCorrectDlg.
   */
  private ClientSideHandler m_handler       = null;
  /**
   * Result of getServerIP on the facade's address setting; null when that setting is null or
   * resolving it fails.
   */
  private String m_hostIP                   = null;
  /**
   * Steps run in a fixed order: log4j is configured first so m_logger exists for later steps, then
   * the display-name mapping, the column mappings, the connection and the two handlers. Any
   * exception is only printed, which leaves the fields of the failing step and all later steps
   * null.
   */
  public SynchroPanel()
  {
   super("示例门店数据同步工具" );
   try
   {
    java.io.InputStream in   = SynchroPanel.class.getResourceAsStream( "log4j_syn.properties" );
    java.util.Properties prop = new Properties();
    prop.load( in );
    
    PropertyConfigurator.configure( prop );
    m_logger = Logger.getLogger( SynchroPanel.class );
    m_logger.info( "start to work." );
    
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    m_prop.load( loader.getResourceAsStream( "mapping.properties" ) );
    
    InitPack.initializePack();
    IConfigLoader configLoader = InitPack.getConfigLoader();
    String prefix              = InitPack.getPrefix();
    
    List list                  = configLoader.ProductColNameList( prefix );
    Map map                    = configLoader.getColumShowNameMapping( prefix );
    
    // The product column list and header display names are stored on the CompareRecord class
    // through a static call, not on this frame.
    CompareRecord.setMappingInfo( list, map );
    
    m_handler                  = new ClientSideHandler();
    // getServerIP returns a plain address unchanged and only asks a web server when the value
    // starts with dns:.
    m_hostIP                   = getServerIP( m_facade.getIPAddress() );
    
    int port                   = ClientResourceUtil.getListenPort();
    m_handler.setConnectionInfo( m_hostIP, port );
    m_logger.info( "port=" + port );
    
    // Both handlers receive the same ClientSideHandler, so they use the same host and port.
    m_stockHandler             = new StockCompareHandler( m_handler );
    m_defaultHandler           = new RecordCompareHandler( m_handler );//default

   }
   catch(Exception ex)
   {
    ex.printStackTrace();
   }
  }
  /**
   * Builds and shows the window; it needs the handlers made by the constructor. The progress
   * window is created first and given to both handlers, each with its own listener that redraws
   * the selected row when a run succeeds.
   */
  public void showGUI( Object obj )
  {  
   try
   {
    m_progress                   = new Progress( this );
    
    m_stockHandler.setProgress( m_progress );
    m_stockHandler.addWorkListener( new MyListener() );
    
    m_defaultHandler.setProgress( m_progress );
    m_defaultHandler.addWorkListener( new MyListener() );
    
    UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
    m_infoLabel.setFont( ClientResourceUtil.getFont() );
    m_synBtn.setFont( ClientResourceUtil.getFont() );
    m_exitBtn.setFont( ClientResourceUtil.getFont() );
    m_detailBtn.setFont( ClientResourceUtil.getFont() );
    m_correctBtn.setFont( ClientResourceUtil.getFont() );
    m_bandWidthBtn.setFont( ClientResourceUtil.getFont() );
    
    // Each button gets its own listener instance; they behave the same because they dispatch on
    // the event source.
    m_synBtn.addActionListener( new MyActionListener() );
    m_exitBtn.addActionListener( new MyActionListener() );
    m_detailBtn.addActionListener( new MyActionListener() );
    m_correctBtn.addActionListener( new MyActionListener() );
    m_bandWidthBtn.addActionListener( new MyActionListener() );
    m_table                      = new JTable( m_model );
    
    m_table.getTableHeader().setFont( ClientResourceUtil.getBoldFont( 14 ) );
    m_table.setFont( ClientResourceUtil.getFont() );
    m_table.setRowSelectionAllowed( true );
    m_table.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );
    
    // Columns are found by header text; JTable.getColumn throws IllegalArgumentException for a
    // header the model does not report, and the outer catch then logs it and the window is never
    // shown.
    TableColumn column           = m_table.getColumn( "同步记录名称" );
    column.setCellRenderer( new TextRender() );
    column                       = m_table.getColumn( "同步起始日期" );
    column.setCellRenderer( new DateRender() );
    column                       = m_table.getColumn( "同步发生时间" );
    column.setCellRenderer( new TimestampCellRenderer() );
    column                       = m_table.getColumn( "记录总数" );
    column.setCellRenderer( new TextRender() );
    column                       = m_table.getColumn( "数据同步数" );
    column.setCellRenderer( new TextRender() );
    column                       = m_table.getColumn( "数据不同步数" );
    column.setCellRenderer( new TextRender() );
    
    // The same list object goes to the model and stays in m_rowList, which is what lets
    // checkSelection map a selected row back to its record.
    m_rowList                    = processConfig(  this.getExchangeConfig() );
    
    m_model.setDataList( m_rowList );
        
    JPanel mainpanel             = (JPanel)this.getContentPane();
    mainpanel.setLayout( new BorderLayout() );
    mainpanel.add( m_infoLabel, BorderLayout.NORTH );
    mainpanel.add( new JScrollPane( m_table ), BorderLayout.CENTER );
    
    JPanel buttonpanel = new JPanel();
    buttonpanel.setLayout( new GridLayout( 1, 5 ) );
    
    buttonpanel.add( m_bandWidthBtn );
    buttonpanel.add( m_synBtn );
    buttonpanel.add( m_detailBtn );
    buttonpanel.add( m_correctBtn );
    buttonpanel.add( m_exitBtn );
    
    mainpanel.add( buttonpanel, BorderLayout.SOUTH );
    
    this.setSize( new Dimension( 700, 500 ) ); 
    this.setLocation( 200, 200 );
    // Closing the window ends the JVM, just as the exit button does.
    this.addWindowListener( new WindowAdapter()
    {
      public void windowClosing( WindowEvent e )
      {
       System.exit( 0 );
      }
    } );
    
    this.setVisible( true );
    this.setResizable( true );
   }
   catch(Exception e)
   {
    e.printStackTrace();
    m_logger.error( printExceptionStack( e ) );
   }
  }
  
  /**
   * Tables of the first download list are scanned, then those of the first upload list. A row is
   * made only for a class that hasImplement accepts and that is not yet in recordMap; its display
   * name comes from m_prop and its saver class from the table bean. A table with a transform adds
   * a row for the transform class right after its own. Example, all classes accepted: download
   * tables A and B, B transforming to C, and upload tables B and C give rows A, B, C, with C
   * flagged as a transform row.
   */
  private List processConfig( String config )
  {
   List result = new ArrayList();
   
   try
   {
    ExchangeConfigBean bean = BeanParser.getExchangerConfigBean( config );
    Map recordMap           = new HashMap();
    
    List list               = bean.getDownLoadList();
    // Only the first download list is read; if that list is empty, get(0) throws and the catch
    // returns an empty result.
    DownloadListBean listBean = (DownloadListBean)list.get( 0 );
    List tableBeanList      = listBean.getTables();
    
    for( int i = 0; i < tableBeanList.size(); i++ )
    {
     TableBean tableBean        = (TableBean)tableBeanList.get( i );
     String tableName           = tableBean.getJavaClassName();
          
     if( this.hasImplement( tableName ) )
     {
      // recordMap is shared by both loops and also holds transform classes, so a class seen in
      // either list or as a transform target is skipped here.
      if( null == recordMap.get( tableName ) )
      {
       String showName = m_prop.getProperty( tableName );
       CompareResultRecord record = new CompareResultRecord();
       record.setRecordClassName( tableName );
       record.setRecordName( showName );
       record.setSaverClassName( tableBean.getRecordSaver() );
       recordMap.put( tableName, record );
       result.add( record );
       
       Map map                 = checkTransform( tableBean );
       if( null != map )
       {
        recordMap.putAll( map );
        result.addAll( map.values() );
       }
      }
     }
    }
    
    List list1                 = bean.getUpLoadList();
    // Only the first upload list is read; an exception here still keeps the download rows already
    // added.
    UploadListBean listBean1   = (UploadListBean)list1.get( 0 );
    List tableBeanList1        = listBean1.getTables();
    
    for( int i = 0; i < tableBeanList1.size(); i++ )
    {
     TableBean tableBean        = (TableBean)tableBeanList1.get( i );
     String tableName           = tableBean.getJavaClassName();
          
     if( this.hasImplement( tableName ) )
     {
      if( null == recordMap.get( tableName ) )
      {
       String showName = m_prop.getProperty( tableName );
       CompareResultRecord record = new CompareResultRecord();
       record.setRecordClassName( tableName );
       record.setRecordName( showName );
       record.setSaverClassName( tableBean.getRecordSaver() );
       recordMap.put( tableName, record );
       result.add( record );
       
       Map map                 = checkTransform( tableBean );
       if( null != map )
       {
        recordMap.putAll( map );
        result.addAll( map.values() );
       }
      }
     }
    }
   }
   catch(Exception ex)
   {
    ex.printStackTrace();
   }
   return result;
  }
  
  /**
   * When the table has a non-blank transform command, a fresh instance of the table's class is
   * asked which class the trimmed command maps to. The result is a one-entry map from that class
   * name to a new row flagged as a compare transform, with the source table's saver class. Returns
   * null for a missing or blank command, and also when loading, creating or asking the instance
   * fails, because the catch is empty.
   */
  private Map checkTransform( TableBean tableBean )
  {
   String cmd  = tableBean.getTransform();
   Map map     = null;
   
   if( cmd != null && cmd.trim().length() > 0 )
   {
    try
    {
     String className = tableBean.getJavaClassName();
     Class cl         = Class.forName( className );
     BasicPersistObject obj  = (BasicPersistObject)cl.newInstance();
     String revClass  = obj.getTransformClass( cmd.trim() );
     
     String showName = m_prop.getProperty( revClass );
     CompareResultRecord record = new CompareResultRecord();
     record.setRecordClassName( revClass );
     record.setRecordName( showName );
     record.setSaverClassName( tableBean.getRecordSaver() );
     record.setCompareTransform( true );
     map             = new HashMap();
     map.put( revClass, record );
    }
    catch(Exception ex)
    {
    }
   }
   return map;
  }
  
  /**
   * A class qualifies when it loads, can be built with its no-argument constructor as a
   * BasicPersistObject, and its buildCompareRecord(null, true) returns non-null. Load, creation or
   * cast failures print the stack trace and give false.
   */
  private boolean hasImplement( String className )
  {
   boolean result = false;
   
   try
   {
    Class cl = Class.forName( className );
    BasicPersistObject obj = (BasicPersistObject)cl.newInstance();
    
    if( null == obj.buildCompareRecord( null, true ) )
    {
     return false;
    }
    return true;
   }
   catch( Exception ex )
   {
    ex.printStackTrace();
   }
   return result;
  }
  
  /**
   * Asks a fresh instance of the class whether its runs need a start date; false, after printing
   * the trace, when the class cannot be loaded, built or cast.
   */
  private boolean hasStartDate( String className )
  {
   boolean result = false;
   
   try
   {
    Class cl = Class.forName( className );
    BasicPersistObject obj = (BasicPersistObject)cl.newInstance();
    result = obj.hasSynStartDate();
   }
   catch( Exception ex )
   {
    ex.printStackTrace();
   }
   return result;
  }
  
  /**
   * Renders a java.sql.Timestamp as year-month-day, a comma, then hour and minute on a 24-hour
   * clock; null gives empty text.
   */
  private class TimestampCellRenderer implements TableCellRenderer
  {
   private TableLabel m_label  = new TableLabel();
   private SimpleDateFormat m_format = null;
   public TimestampCellRenderer()
   {
    m_format   = new SimpleDateFormat( "yyyy-MM-dd,HH:mm", new Locale( "zh","cn" ) );
   }
      
   public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col )
   {
    if( null != value )
    {
     String str = m_format.format( (java.sql.Timestamp)value );
     m_label.setText( str );
    }
    else
    {
     m_label.setText( "" );
    }
    // Striping: unselected even rows use the table background and odd rows a fixed light blue,
    // with the border drawn in the fill color. The same label is reused and returned for every
    // cell, so each call must reset text and colors.
    if( isSelected )
    {
     m_label.setForeground( table.getSelectionForeground() );
     m_label.setBackground( table.getSelectionBackground() );
    }
    else
    {
     m_label.setForeground( table.getForeground() );
     if( row % 2 == 0 )
     {
      m_label.setBackground( table.getBackground() );
      m_label.setBorder( new LineBorder( table.getBackground(), 1 ) );
     }
     else
     {
      m_label.setBackground( new Color(227, 238, 254 ) );
      m_label.setBorder( new LineBorder( new Color( 227, 238, 254 ), 1 ) );
     }
    }
    
    return m_label;
   }
  }
  
  /**
   * Renders a java.util.Date as a two-digit year, month and day, each followed by its own suffix
   * label. Colors are set before the null check, so empty cells keep the striping. A value that is
   * not a Date is ignored, and the label keeps whatever text it had.
   */
  private class DateRender implements TableCellRenderer
  {
   private TableLabel m_label = new TableLabel();
   private String m_yearLabel           = "年";
   private String m_monthLabel          = "月";
   private String m_dateLabel           = "日"; 
   public DateRender()
   {
    m_label.setFont( ClientResourceUtil.getFont() );
   }
      
   public Component getTableCellRendererComponent( JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int col )
   {
    if( isSelected )
    {
     m_label.setForeground( table.getSelectionForeground() );
     m_label.setBackground( table.getSelectionBackground() );
    }
    else
    {
     m_label.setForeground( table.getForeground() );
     if( row % 2 == 0 )
     {
      m_label.setBackground( table.getBackground() );
      m_label.setBorder( new LineBorder( table.getBackground(), 1 ) );
     }
     else
     {
      m_label.setBackground( new Color(227, 238, 254 ) );
      m_label.setBorder( new LineBorder( new Color( 227, 238, 254 ), 1 ) );
     }
    }
    if( null == val )
    {
     m_label.setText( "" );
     return m_label;
    } 
    try
    {
     Date value         = (java.util.Date)val;
     Calendar calendar  = Calendar.getInstance( new Locale( "zh", "cn" ) );
     calendar.setTime( value );
     int yearInt        = calendar.get( Calendar.YEAR );
     // Calendar months count from 0, hence the +1: a month index of 0 becomes 1 and is printed as
     // 01.
     int monthInt       = calendar.get( Calendar.MONTH )+1;
     int dateInt        = calendar.get( Calendar.DATE );
     String date        = null;
     String month       = null;
     String year        = null;
     
     // Values below 10 get a leading zero: day 7 becomes 07, while 12 stays 12.
     if( dateInt < 10 )
     {
      date              = "0" + dateInt;
     }
     else
     {
      date              = "" + dateInt;
     }
     if( monthInt < 10 )
     {
      month             = "0" + monthInt;
     }
     else
     {
      month             = "" + monthInt;;
     }
     // A year after 1900 keeps only its last two digits by dropping the first two characters: 2015
     // becomes 15.
     if( yearInt > 1900 )
     {
      year              = "" + yearInt;
      year              = year.substring( 2 ); 
     }
     
     m_label.setText( year + m_yearLabel + month + m_monthLabel + date + m_dateLabel );
    }
    catch(ClassCastException ex)
    {
     ;
    }
    return m_label;
   }
  } 
  
  /**
   * Shows any value through toString and null as empty text, with the same striping as the other
   * renderers.
   */
  private class TextRender implements TableCellRenderer
  {
   private TableLabel m_label = new TableLabel();
   public TextRender()
   {
    m_label.setFont( ClientResourceUtil.getFont() );
   }
      
   public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col )
   {
    if( null != value )
    {
     m_label.setText( value.toString() );
    }
    else
    {
     m_label.setText( "" );
    }
    if( isSelected )
    {
     m_label.setForeground( table.getSelectionForeground() );
     m_label.setBackground( table.getSelectionBackground() );
    }
    else
    {
     m_label.setForeground( table.getForeground() );
     if( row % 2 == 0 )
     {
      m_label.setBackground( table.getBackground() );
      m_label.setBorder( new LineBorder( table.getBackground(), 1 ) );
     }
     else
     {
      m_label.setBackground( new Color(227, 238, 254 ) );
      m_label.setBorder( new LineBorder(  new Color( 227, 238, 254 ), 1 ) );
     }
    }
    return m_label;
   }
  }
  
  /**
   * Dispatches on the button that fired; an event from any other source does nothing.
   */
  private class MyActionListener implements ActionListener
  {
   public void actionPerformed( ActionEvent e )
   {
    Object source = e.getSource();
    if( source == SynchroPanel.this.m_exitBtn )
    {
     System.exit( 0 );
    }
    else if( source == SynchroPanel.this.m_synBtn )
    {
     processSyn();
    }
    else if( source == SynchroPanel.this.m_detailBtn )
    {
     processDetail();
    }
    else if( source == SynchroPanel.this.m_correctBtn )
    {
     processCorrect();
    }
    else if( source == SynchroPanel.this.m_bandWidthBtn )
    {
     processBandSetting();
    }
   }
  }
  
  /**
   * Called by a handler when its run ends. On success it schedules, on the Swing event thread, a
   * one-row tableChanged event so the updated record is redrawn; a failed run changes nothing.
   */
  private class MyListener implements IWorkListener
  {
   public void finished( boolean success )
   {
    if( success )
    {
     javax.swing.SwingUtilities.invokeLater( new Runnable() {
      public void run() {
     // The row selected when this runs is the one refreshed, so a selection moved during the run
     // refreshes the new row; with no selection nothing happens.
     int index = m_table.getSelectedRow();
     if( index >= 0 )
     {
      m_table.tableChanged( new TableModelEvent( m_model, index ) );
     }
      }
     } );
    }
   }
  }
  
  /**
   * Modal dialog owned by the frame: setVisible(true) at the end of the constructor blocks until
   * OK or Cancel closes it, so callers read getStartDate right after construction. OK stores the
   * calendar's time after ClientResourceUtil.convertDate; Cancel or closing the window leaves the
   * date null.
   */
  static class DateInputDlg extends JDialog
  {
   private static final long serialVersionUID  = 1L;
   private JLabel m_label                      = new JLabel( "请输入同步起始日期" );  
   private JButton m_okBtn                     = new JButton( "确定" );
   private JButton m_cancelBtn                 = new JButton( "取消" );
   JCalendarComboBox m_combox                  = new JCalendarComboBox();
   Date m_date                                 = null;
   
   public DateInputDlg( SynchroPanel panel )
   {
    super( panel );  
    this.setTitle( "同步起始日期输入框" );
    this.setModal( true );
    
    m_okBtn.setFont( ClientResourceUtil.getFont() );
    m_cancelBtn.setFont( ClientResourceUtil.getFont() );
    m_label.setFont( ClientResourceUtil.getFont() );
    m_combox.setFont( ClientResourceUtil.getFont() );
    
    JPanel mainpanel             = (JPanel)this.getContentPane();
    mainpanel.setLayout( new BorderLayout() );
    mainpanel.add( m_label, BorderLayout.NORTH );
    mainpanel.add( m_combox, BorderLayout.CENTER );
    
    JPanel buttonpanel = new JPanel();
    buttonpanel.setLayout( new GridLayout( 1, 2 ) );
    
    buttonpanel.add( m_okBtn );
    buttonpanel.add( m_cancelBtn );
    
    mainpanel.add( buttonpanel, BorderLayout.SOUTH );
    
    this.setSize( new Dimension( 180, 120 ) ); 
    ClientResourceUtil.moveWindowToCenter( this );
    // The listeners must be attached before the blocking setVisible call; added after it, they
    // would only exist once the dialog had closed.
    m_okBtn.addActionListener(
      new java.awt.event.ActionListener()
      {
       public void actionPerformed( ActionEvent e )
       {
    	   
        m_date    = ClientResourceUtil.convertDate( m_combox.getCalendar().getTime() );
        setVisible( false );
        dispose();
       }
      }
    );
    
    m_cancelBtn.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
       setVisible( false );
       dispose();
      }
    } );
    this.setVisible( true );
   }
   
   public Date getStartDate()
   {
    return m_date;
   }
  }
  
  /**
   * Starts a run for the selected row. If the row's class reports hasSynStartDate, a start date is
   * asked for first; cancelling aborts before any handler is touched, and a chosen date is stored
   * on the row.
   */
  private void processSyn()
  {
   CompareResultRecord record = checkSelection();
   if( null != record )
   {
    String classTableName = record.getRecordClassName();
    if( this.hasStartDate( classTableName ) )
    {
     DateInputDlg dlg = new DateInputDlg( this );
     Date date        = dlg.getStartDate();
     
     if( null == date )
     {
      return;
     }
     else
     {
      record.setStartDate( date );
     }
    }
    
    // Suffix match: any class name ending in that text, such as a.b.ProductChangeRecord, selects
    // the stock handler; every other class uses the default handler.
    if( classTableName.endsWith( STOCK_CLASS_NAME ) )
    {
     m_currentHandler     = m_stockHandler;
    }
    else
    {
      m_currentHandler    = m_defaultHandler;
    }
    // The record is handed to the handler before the worker thread starts, so startWork() sees this
    // row.
    m_currentHandler.setUserObject( record );
    m_thread              = new Thread()
    {
      public void run()
      {
       m_currentHandler.startWork( null );
      }
     };
    // startWork() runs off the event thread, and the progress window opens right after the thread
    // starts. A second start before the first finishes reassigns m_currentHandler and m_thread.
    m_thread.start();
   
    m_progress.showProgressGUI();
   }
  }
  
  /**
   * Opens the detail dialog only when the selected row's result list is non-null and non-empty;
   * otherwise a message asks for another row.
   */
  private void processDetail()
  {
   CompareResultRecord record = this.checkSelection();
   if( null != record )
   {
    List list = record.getCompareResultList( null );
    if( null != list && list.size() > 0 )
    {
     DetailShowDlg dlg = new DetailShowDlg( this, record );
     dlg.showDetailDlg();
    }
    else
    {
     JOptionPane.showMessageDialog( this, "对不起，比较结果为空，请选择另一个记录。" );
    }
   }
  }
  
  /**
   * Same checks as processDetail; the correction dialog also receives the shared m_handler
   * connection.
   */
  private void processCorrect()
  {
   CompareResultRecord record = this.checkSelection();
   if( null != record )
   {
    List list = record.getCompareResultList( null );
    if( null != list && list.size() > 0 )
    {
     DiffCorrectDlg dlg = new DiffCorrectDlg( this, record, this.m_handler );
     dlg.showDetailDlg();
    }
    else
    {
     JOptionPane.showMessageDialog( this, "对不起，比较结果为空，请选择另一个记录。" );
    }
   }
  }
  
  private void processBandSetting()
  {
   new BandSettingDlg( this );
  }
 
  /**
   * Uses the selected view row directly as an index into m_rowList, the list handed to the model
   * in showGUI. With no selection it shows a message and returns null, which each caller treats as
   * a reason to stop.
   */
  private CompareResultRecord checkSelection()
  {
   int index = m_table.getSelectedRow();
   if( index >= 0 )
   {
    return (CompareResultRecord)m_rowList.get( index );
   }
   else
   {
    JOptionPane.showMessageDialog( this, "请选中表中的一行，然后再继续操作。" );
   }
   return null;
  }
  
  /**
   * Handler of the latest start, chosen in processSyn and read by the worker thread's run method.
   */
  IDataHandler m_currentHandler                  = null;
  /**
   * Captures the full stack trace as text so it can be written to the log4j logger.
   */
  private String printExceptionStack( java.lang.Throwable ex )
  {
    java.io.StringWriter writer = new java.io.StringWriter();
    ex.printStackTrace( new java.io.PrintWriter( writer ) );
    return writer.getBuffer().toString();
  }
  
  /**
   * Values without a dns: prefix are returned unchanged. Otherwise the text after the prefix is
   * split at the first ':', or the first ';' if there is none, into a server name and a request
   * path. An HTTP GET on port 80 of that server must answer with text starting with ip=, and the
   * trimmed rest is returned. For dns:srv:/ip the server is srv and the path is /ip. A reply
   * without ip=, or any failure, including no separator at all, gives null.
   */
  private String getServerIP( String dns )
  {
   if( null == dns )
   {
    return null;
   }
   if( !dns.startsWith( "dns:" ) )
   {
    return dns;
   }
  
   String ip = null;
   try
   {
    // The search starts at position 4 so the colon inside the dns: prefix itself is skipped.
    int index = dns.indexOf( ':', 4 );
    if( index < 0 )
    {
     index = dns.indexOf( ';', 4 );
    }
    String url = dns.substring( index + 1 ).trim();
    String server = dns.substring( 4, index ).trim();
    
    HttpClient client = new HttpClient();
    GetMethod get = new GetMethod( url );
    client.getHostConfiguration().setHost( server, 80, "http" );
    client.getParams().setCookiePolicy( CookiePolicy.BROWSER_COMPATIBILITY );
    client.executeMethod( get );
    
    java.io.InputStream in = get.getResponseBodyAsStream();
    // The reply lines are joined with spaces, so a reply spread over several lines is tested as
    // one string.
    String response = readStream( in );
    if( response.startsWith( "ip=" ) )
    {
     ip = response.substring( 3 ).trim();
    }
   }
   catch( Exception ex )
   {
    m_logger.error( printExceptionStack( ex ) );
   }
   return ip;
  }
  
  /**
   * Reads every line with the platform default charset, appends each with a trailing space, then
   * drops the last character: lines a and b become a b. Line breaks thus turn into single spaces,
   * and closing the reader closes the stream as well.
   */
  private String readStream( java.io.InputStream in ) throws Exception
  {
   java.io.BufferedReader reader = new java.io.BufferedReader( new java.io.InputStreamReader( in ) );
   String line = null;
   StringBuffer content = new StringBuffer();
   while( true )
   {
    line = reader.readLine();
    if( null == line )
    {
     break;
    }
    content.append( line ).append( " " );
   }
   reader.close();
  
   String temp = content.toString();
   temp = temp.substring( 0, temp.length() - 1 );
   return temp;
  }
  
  /**
   * Reads the data_prefix setting from the config store, using the first query result, prepares
   * the loader's data source for it, then returns the exchange config for this unit's name as one
   * string. Returns null when there is no facade or no data_prefix row. The loader class is looked
   * up by name and built with its no-argument constructor.
   */
  private String getExchangeConfig() throws Exception
  {
   IConfigFacade facade = ConfigFacadeFactory.getConfigFacade();
   IConfigLoader loader = (IConfigLoader)Class.forName( "com.fenronor.swing.common.platform.util.ConfigLoaderImpl" ).newInstance();
   String dataPrex      = null;
   
   if( null != facade )
   {
    List unitList = facade.universalQuery( "select o.configInfo from ConfigInfoPair " + " o where o.configKey='data_prefix'", null );
    if( null != unitList && unitList.size() > 0 )
    {
     dataPrex = (String)unitList.get( 0 );
    }
   }
   
   if( null != dataPrex )
   {
    loader.getDataSourceConfig( dataPrex );
    java.io.InputStream input1 = null;
    // Reached only with a non-null facade, since dataPrex can be set only inside the facade check
    // above.
    String branchName = facade.getThisUnitName();
    input1 = loader.getExchangeConfig( branchName );
    return readStream( input1 );
   }
   return null;
  }
}
