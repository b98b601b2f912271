/*
 * Runs a desktop data-exchange client as a Swing window with a tray icon. It owns the transfer
 * tasks and their timers and shows their progress in three tables. run() stops if another instance
 * answers the tray-icon message check; otherwise it builds the tray icon and five tasks and starts
 * a connection check every five minutes. ConnectTask fetches and parses the configuration, hands
 * it to each task, and only then schedules the five task timers; connectionFailed() tears those
 * timers down so the next check reconnects. Tasks report back through the synchronized update
 * methods, which change counters, status text and busy flags and then post table refreshes to the
 * Swing event thread.
 */
package com.fenronor.dataplatform.client.transmit;

import com.velnevia.trayicon.TrayIconCallback;
import com.velnevia.trayicon.TrayIconPopup;
import com.velnevia.trayicon.TrayIconPopupSimpleItem;
import com.velnevia.trayicon.WindowsTrayIcon;
import com.fenronor.dataplatform.client.table.DPanelInfoTableModel;
import com.fenronor.dataplatform.client.table.DownloadInfoTableModel;
import com.fenronor.dataplatform.client.table.UploadInfoTableModel;
import com.fenronor.dataplatform.client.task.BigDataTask;
import com.fenronor.dataplatform.client.task.DeletionDownLoadTask;
import com.fenronor.dataplatform.client.task.DeletionUploadTask;
import com.fenronor.dataplatform.client.task.DownLoadTask;
import com.fenronor.dataplatform.client.task.UpLoadTask;
import com.fenronor.dataplatform.client.util.ClientResourceUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class DeamonPanel extends JFrame{
	/**
	 * Created in setupLogger(), which the constructor calls first, so it is non-null in every
	 * later method, including the timer tasks.
	 */
	private Logger m_logger = null ;
	/**
	 * One Timer per periodic job, each running its task on its own thread. connectionFailed()
	 * cancels and replaces the five transfer timers, since a cancelled java.util.Timer accepts no
	 * further tasks; the connection timer is never replaced.
	 */
	private Timer m_uploadTimer = new Timer();
	private Timer m_downloadTimer = new Timer();
	private Timer m_deletionTimer = new Timer();
	private Timer m_deletionDownTimer = new Timer();
	private Timer m_bigDataTimer = new Timer();
	private Timer m_connectionTimer = new Timer();

	/**
	 * Created in run() and again in connectionFailed(). They are scheduled only by ConnectTask
	 * after a configuration has loaded, because a TimerTask can be scheduled just once.
	 */
	private DownLoadTask m_downloadTask = null ;
	private UpLoadTask m_uploadTask = null ;
	private DeletionUploadTask m_deletionTask = null ;
	private DeletionDownLoadTask m_deletionDownloadTask = null ;
	private BigDataTask m_bigDataTask = null ;
	
	JTable m_table = null;
	private JTable m_downLoadtable = null;
	private JTable m_upLoadtable = null;
	
	/**
	 * Key/value model for the first tab. The label constants below are the keys given to setData,
	 * and each change is followed by tableChanged, revalidate and repaint on the event thread.
	 */
	DPanelInfoTableModel m_tableModel = null ;
	private DownloadInfoTableModel m_downLoadTableModel = null ;
	private UploadInfoTableModel m_uploadTableModel = null ;
	/**
	 * Running success and failure counts that are never reset. Each displayed total is their sum,
	 * e.g. 3 successes and 1 failure show as 4. They change only inside synchronized methods.
	 */
	private long m_upLoadSuccess = 0 ;
	private long m_upLoadrFail = 0 ;
	private long m_downLoadSuccess = 0 ;
	private long m_downLoadrFail = 0 ;
	private long m_exceptionTimes = 0 ;
	private long m_deletionUploadFail = 0 ;
	private long m_deletionUploadSuccess = 0 ;
	private long m_deletionDownloadFail = 0 ;
	private long m_deletionDownloadSuccess = 0 ;
	private long m_bigDataFail = 0;
	private long m_bigDataSuccess = 0 ;
	
	private JTabbedPane m_tabs = null ;
	/**
	 * Replaced by ConnectTask on every connection attempt. It is null until the first attempt, so
	 * getTransmissionConfig() can return null before then.
	 */
	private TransmissionConfiguration m_config = null ;
	
	/**
	 * Row keys for the status table; a row set earlier is updated by passing the same string
	 * again.
	 */
	private static final String IP_ADDRESS = "IP地址" ;
	private static final String TOTAL_DOWNLOAD_TIMES = "下载传输次数" ;
	private static final String TOTAL_DOWNLOAD_FAIL = "下载失败次数" ;
	private static final String TOTAL_DOWNLOAD_SUCCESS = "下载成功次数" ;
	private static final String DOWNLOAD_STATUS = "下载传输状态" ;
	private static final String TOTAL_UPLOAD_TIMES = "上载传输次数" ;
	private static final String TOTAL_UPLOAD_FAIL= "上载失败次数" ;
	private static final String TOTAL_UPLOAD_SUCCESS = "上载成功次数" ;
	private static final String UPLOAD_STATUS = "上载传输状态" ;
	private static final String CONNECT_STATUS = "连接状态" ;
	private static final String GET_CONFIG_FILE = "获得配置文件" ;
	private static final String SERVLET_EXCEPTION_TIMES = "异常次数" ;
	private static final String LAST_TRANSMIT_TIME = "最后传输时间" ;
	private static final String BIG_DATA_TIMES = "大数据传输次数" ;
	private static final String BIG_DATA_SUCCESS = "大数据成功次数" ;
	private static final String BIG_DATA_FAILURE = "大数据失败次数" ;
	private static final String BIG_DATA_STATUS = "大数据传输状态" ;
	private static final String DELETION_UPLOAD_DATA_TIMES = "删除上载操作次数" ;
	private static final String DELETION_UPLOAD_DATA_SUCCESS = "删除上载成功次数" ;
	private static final String DELETION_UPLOAD_DATA_FAILURE = "删除上载失败次数" ;
	private static final String DELETION_UPLOAD_STATUS = "删除上载操作状态" ;
	private static final String DELETION_DOWNLOAD_DATA_TIMES = "删除下载操作次数" ;
	private static final String DELETION_DOWNLOAD_DATA_SUCCESS = "删除下载成功次数" ;
	private static final String DELETION_DOWNLOAD_DATA_FAILURE = "删除下载失败次数" ;
	private static final String DELETION_DOWNLOAD_STATUS = "删除下载操作状态" ;
	
	private String m_status = null ;
	/**
	 * m_isConnected gates reconnection: ConnectTask works only while it is false, and
	 * connectionFailed() acts only while it is true. m_doingConnectionNow stops an overlapping
	 * ConnectTask run from starting a second attempt.
	 */
	private boolean m_isConnected = false;
	private boolean m_doingConnectionNow = false ;

	/**
	 * Each busy flag is set from the boolean passed to its status updater. The window-close
	 * handler and ExitListener read these flags to decide whether to ask before quitting.
	 */
	private String m_downloadStatus = null ;
	private boolean m_doingDownLoading = false ;
	private String m_uploadStatus = null ;
	private boolean m_doingUpLoading = false ;
	private String m_bigDataStatus = null ;
	private boolean m_doingBigData = false ;
	private String m_deletionUploadStatus = null ;
	private String m_deletionDownloadStatus = null ;
	private boolean m_doingDeletion = false ;
	
	private WindowsTrayIcon m_icon = null;

	private final static String APP_TITLE = "数据交换客户端" ;
	
	public DeamonPanel() {
		super();

		setupLogger() ;
		initGUI() ;
		
		this.setSize( new Dimension(400 , 300));
		this.setTitle(APP_TITLE);
		// Closing does nothing by default, so the listener below can ask for confirmation while a
		// transfer is marked busy.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter(){
		    public void windowClosing(WindowEvent evt) 
		    {
		    	try {
					// Any of the four busy flags set by the status updaters asks the user first;
					// only an explicit Yes exits.
					if( m_doingDownLoading || m_doingUpLoading || m_doingBigData || m_doingDeletion )
					{
						int n = JOptionPane.showConfirmDialog( DeamonPanel.this, "传输在进行中，确定退出吗", 
								"退出确认", JOptionPane.YES_NO_OPTION);
						if( n != JOptionPane.YES_OPTION )		return ;
					}
					// The timer threads are not daemons, so dispose() alone would not end the
					// process; System.exit does.
					dispose();
					System.exit(0) ;
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		})	;		
	}
	
	public void run( Object argv ) throws Exception
	{
		// A result other than -1 ends this process before it registers its own tray icon. In a
		// running instance, the callback registered below answers such messages with 1234 after
		// raising its window.
		long check = WindowsTrayIcon.sendWindowsMessage("platClient", 1234) ;
		if( check != -1 )
			System.exit(0) ;
			
		WindowsTrayIcon.initTrayIcon("platClient");
		// Minute-precision current time, shown for the user to confirm before the client starts.
		SimpleDateFormat bartDateFormat = new SimpleDateFormat ("yyyy-MM-dd,HH:mm", new Locale("zh", "cn"));
		int y = JOptionPane.showConfirmDialog( DeamonPanel.this, "当前的时间是：" + bartDateFormat.format( new Date() ), 
				"信息提示", JOptionPane.YES_NO_OPTION);
		// Any answer but Yes, including closing the dialog, ends the process in the else branch.
		if( y == JOptionPane.YES_OPTION )	
		{
			WindowsTrayIcon.setWindowsMessageCallback(new WindowsMessageCallback());
			m_icon = new WindowsTrayIcon(getImage("Logo.png"),16, 16);
			m_icon.setVisible(true);

			RestoreListener listener = new RestoreListener();
			m_icon.addActionListener(listener);
			TrayIconPopup popup = makePopup();
			m_icon.setPopup(popup);
			

			try 
			{
				// Here the tasks are only created and bound to this panel; they get their
				// configuration and schedule from ConnectTask.
				m_downloadTask = new DownLoadTask() ;
				m_downloadTask.setPanel( this );

				m_uploadTask = new UpLoadTask() ;
				m_uploadTask.setPanel(this);

				m_deletionTask = new DeletionUploadTask() ;
				m_deletionTask.setPanel( this );
				
				m_deletionDownloadTask = new DeletionDownLoadTask() ;
				m_deletionDownloadTask.setPanel( this );
				
				m_bigDataTask = new BigDataTask();
				m_bigDataTask.setPanel( this );
				
				// The first check runs at once, then every 300000 ms. A run does nothing while
				// connected or while another attempt is in progress.
				m_connectionTimer.scheduleAtFixedRate(new ConnectTask( this ) , 0 , 5 * 60 * 1000 );//5 minutes
				
				setVisible( true );
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				m_logger.error( this.printExceptionStack( e ) ) ;
			}
		}
		else	System.exit(0) ;
		
	}
	
	public TransmissionConfiguration getTransmissionConfig()
	{
		return m_config ;
	}

	private void setupLogger()
	{
		try {
			// This call shares the try block, so if it fails the logging configuration is skipped
			// as well.
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
			// The logging configuration is read from a resource next to this class; if it cannot
			// be loaded the exception is printed and m_logger is still created without it.
			InputStream in = DeamonPanel.class.getResourceAsStream("log4j.properties") ;
			Properties prop = new Properties() ;
			// If the resource is absent, getResourceAsStream gives null and load() throws, which
			// sends control to the catch.
			prop.load( in);			
			PropertyConfigurator.configure( prop );
			m_logger = Logger.getLogger( DeamonPanel.class ) ;
			m_logger.info("start to work.") ;
		} catch ( Exception ex) {
			ex.printStackTrace();
			if( null == m_logger )		m_logger = Logger.getLogger( DeamonPanel.class ) ;
		}
	}
	
	/**
	 * Builds status, download and upload tabs, each a JTable over its own model, plus a bottom row
	 * of three buttons for settings, hiding and exit.
	 */
	private void initGUI()
	{
		m_tabs = new JTabbedPane();
		m_tabs.setFont( ClientResourceUtil.getFont( 14 ) );
		
		m_tableModel = new DPanelInfoTableModel() ;
		m_table = new JTable( m_tableModel );
		m_table.setFont( ClientResourceUtil.getFont() );
		m_tabs.add( "传输状态", new JScrollPane( m_table )	);

		m_downLoadTableModel = new DownloadInfoTableModel() ;
		m_downLoadtable = new JTable( m_downLoadTableModel);
		m_downLoadtable.setFont( ClientResourceUtil.getFont() );
		m_tabs.add( "下载信息", new JScrollPane( m_downLoadtable ) );

		m_uploadTableModel = new UploadInfoTableModel( this ) ;
		m_upLoadtable = new JTable( m_uploadTableModel );
		m_upLoadtable.setFont( ClientResourceUtil.getFont() );
		m_tabs.add( "上载信息", new JScrollPane( m_upLoadtable ) );
		
		this.getContentPane().add( m_tabs );
		
		
		JPanel buttons = new JPanel();
		// A single row with as many columns as buttons and 3-pixel gaps.
		buttons.setLayout( new GridLayout( 1, 0, 3, 3 ) );
		JButton btn ;
		buttons.add( btn = new JButton("设置") );
		btn.addActionListener( new SettingListener() );
		btn.setFont( ClientResourceUtil.getBoldFont( 14 ) );
		buttons.add( btn = new JButton("隐藏") );
		btn.addActionListener( new HideListener() );
		btn.setFont( ClientResourceUtil.getBoldFont( 14 ) );
		buttons.add( btn = new JButton("退出") );
		btn.setFont( ClientResourceUtil.getBoldFont( 14 ) );
		btn.addActionListener( new ExitListener() );		
		this.getContentPane().add( buttons , BorderLayout.SOUTH );		
	}

	public synchronized void appendInfo( String info )
	{
		if( info == null || info.trim().length() <= 0 )		return ;
	}
	
	/**
	 * Each status updater stores its value under the lock, then posts a Runnable that reads the
	 * field when it runs on the event thread. If two calls arrive before it runs, both refreshes
	 * show the later value. A null or blank status is ignored.
	 */
	public synchronized void updateConnectStatus( String status )
	{
		if( null == status || status.trim().length() == 0 )		return ;
		this.m_status = status ;		
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
		    	m_tableModel.setData(CONNECT_STATUS, m_status);
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);
	}
	
	/**
	 * Called by a task that has lost the server. Only the first report after a successful
	 * connection acts; later reports return at once until ConnectTask connects again.
	 */
	public synchronized void connectionFailed( String reporter )
	{
		if( !m_isConnected )		return ;
		m_isConnected = false ;
		m_logger.info( reporter + " report connetion failed" ) ;
		// cancel() drops scheduled runs but does not stop a run already executing. Neither a
		// cancelled Timer nor an already scheduled TimerTask can be reused, so new ones are built
		// below for ConnectTask to schedule.
		m_uploadTimer.cancel() ;
		m_downloadTimer.cancel() ;
		m_deletionTimer.cancel() ;
		m_deletionDownTimer.cancel();
		m_bigDataTimer.cancel() ;
		
		m_uploadTimer = new Timer() ;
		m_downloadTimer = new Timer() ;
		m_deletionTimer = new Timer() ;
		m_deletionDownTimer = new Timer() ;
		m_bigDataTimer = new Timer() ;

		// The fresh tasks have no configuration yet; ConnectTask supplies it on the next
		// successful attempt.
		m_downloadTask = new DownLoadTask() ;
		m_downloadTask.setPanel( this );

		m_uploadTask = new UpLoadTask() ;
		m_uploadTask.setPanel(this);

		m_deletionTask = new DeletionUploadTask() ;
		m_deletionTask.setPanel( this );
		
		m_deletionDownloadTask = new DeletionDownLoadTask() ;
		m_deletionDownloadTask.setPanel( this );
		
		m_bigDataTask = new BigDataTask();
		m_bigDataTask.setPanel( this );
		
		// m_isConnected is now false, so the next five-minute ConnectTask run retries the
		// connection.
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
		    	m_tableModel.setData(CONNECT_STATUS, "连接断开,系统正在自动重新连接。");
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);

	}
	
	/**
	 * Adds the given count to the exception total instead of incrementing by one.
	 */
	public synchronized void moreServeSideExceptioin( int times )
	{
		m_exceptionTimes += times ;		
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
		    	m_tableModel.setData(SERVLET_EXCEPTION_TIMES, new Long( m_exceptionTimes ));
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);
	}

	public synchronized void updateDownLoadStatus( String status, boolean doing )
	{
		// A null or blank status returns before the busy flag is touched, so the flag keeps its
		// previous value.
		if( null == status || status.trim().length() == 0 )		return ;
		this.m_doingDownLoading = doing ;
		this.m_downloadStatus = status ;
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
				m_tableModel.setData(DOWNLOAD_STATUS, m_downloadStatus);
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);
	}
	
	/**
	 * Counts one download outcome and stamps the last-transmit time when the refresh runs. The
	 * same Runnable then reloads the download-info table.
	 */
	public synchronized void updateDownLoad( boolean success )
	{
		if( success )	m_downLoadSuccess ++ ;
		else			m_downLoadrFail ++ ;
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
		    	m_tableModel.setData(TOTAL_DOWNLOAD_TIMES, new Long( m_downLoadSuccess + m_downLoadrFail ) );
		    	m_tableModel.setData(TOTAL_DOWNLOAD_FAIL , new Long( m_downLoadrFail ) );
		    	m_tableModel.setData(TOTAL_DOWNLOAD_SUCCESS, new Long( m_downLoadSuccess ) );
		    	java.sql.Timestamp now = new java.sql.Timestamp(new Date().getTime() ) ;
		    	m_tableModel.setData(LAST_TRANSMIT_TIME, now ) ;
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
				
				// getAllInfo() reloads the model's rows; tableChanged with a whole-table event
				// then makes the JTable re-read them.
				m_downLoadTableModel.getAllInfo();
				m_downLoadtable.tableChanged( new TableModelEvent( m_downLoadTableModel ) );
				m_downLoadtable.revalidate() ;
				m_downLoadtable.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);		
	}

	public synchronized void updateUploadStatus( String status, boolean doing )
	{
		if( null == status || status.trim().length() == 0 )		return ;
		this.m_uploadStatus = status ;
		this.m_doingUpLoading = doing ;
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
				m_tableModel.setData(UPLOAD_STATUS, m_uploadStatus );
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);
	}
	
	/**
	 * Upload counterpart of updateDownLoad. The upload-info table is refreshed through
	 * updateUploadTable(), posted after the status refresh so it runs after it on the event
	 * thread.
	 */
	public synchronized void updateUpdLoad(boolean success)
	{
		if( success )	m_upLoadSuccess ++ ;
		else	m_upLoadrFail ++ ;
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
		    	m_tableModel.setData(TOTAL_UPLOAD_TIMES , new Long( m_upLoadrFail + m_upLoadSuccess ) ) ;
		    	m_tableModel.setData(TOTAL_UPLOAD_FAIL , new Long( m_upLoadrFail ) ) ;
		    	m_tableModel.setData(TOTAL_UPLOAD_SUCCESS , new Long( m_upLoadSuccess ) ) ;
		    	java.sql.Timestamp now = new java.sql.Timestamp(new Date().getTime() ) ;
		    	m_tableModel.setData(LAST_TRANSMIT_TIME, now) ;
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);
		this.updateUploadTable();	
	}
	
	public synchronized void updateDeletionUploadStatus( String status, boolean doing  )
	{
		if( null == status || status.trim().length() == 0 )		return ;
		this.m_deletionUploadStatus = status ;
		this.m_doingDeletion = doing;
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
				m_tableModel.setData( DELETION_UPLOAD_STATUS , m_deletionUploadStatus ) ;
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);
	}

	
	public synchronized void updateDeletionDownLoadStatus( String status, boolean doing  )
	{
		if( null == status || status.trim().length() == 0 )		return ;
		this.m_deletionDownloadStatus = status ;
		this.m_doingDeletion = doing;
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
				m_tableModel.setData( DELETION_DOWNLOAD_STATUS , m_deletionDownloadStatus ) ;
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);
	}
	
	/**
	 * Also refreshes the upload-info table, as updateUpdLoad and updateBigData do.
	 * Deletion-download outcomes below refresh neither detail table.
	 */
	public synchronized void updateDeletionUpload(boolean success)
	{
		if( success )	m_deletionUploadSuccess ++ ;
		else	m_deletionUploadFail ++ ;
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
		    	m_tableModel.setData( DELETION_UPLOAD_DATA_TIMES , new Long( m_deletionUploadFail + m_deletionUploadSuccess ) ) ;
		    	m_tableModel.setData( DELETION_UPLOAD_DATA_FAILURE , new Long( m_deletionUploadFail ) ) ;
		    	m_tableModel.setData( DELETION_UPLOAD_DATA_SUCCESS , new Long( m_deletionUploadSuccess ) ) ;
		    	java.sql.Timestamp now = new java.sql.Timestamp(new Date().getTime() ) ;
		    	m_tableModel.setData(LAST_TRANSMIT_TIME, now) ;
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);		
		this.updateUploadTable();
	}

	
	/**
	 * The total is failures plus successes, e.g. 0 successes and 2 failures show 2.
	 */
	public synchronized void updateDeletionDownload(boolean success)
	{
		if( success )	m_deletionDownloadSuccess ++ ;
		else	m_deletionDownloadFail ++ ;
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
		    	m_tableModel.setData( DELETION_DOWNLOAD_DATA_TIMES , new Long( m_deletionDownloadFail + m_deletionDownloadSuccess ) ) ;
		    	m_tableModel.setData( DELETION_DOWNLOAD_DATA_FAILURE , new Long( m_deletionDownloadFail ) ) ;
		    	m_tableModel.setData( DELETION_DOWNLOAD_DATA_SUCCESS , new Long( m_deletionDownloadSuccess ) ) ;
		    	java.sql.Timestamp now = new java.sql.Timestamp(new Date().getTime() ) ;
		    	m_tableModel.setData(LAST_TRANSMIT_TIME , now) ;
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);		
	}

	
	
	public synchronized void updateBigDataStatus( String status, boolean doing  )
	{
		if( null == status || status.trim().length() == 0 )		return ;
		this.m_bigDataStatus = status ;
		this.m_doingBigData = doing ;
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
		    	m_tableModel.setData(BIG_DATA_STATUS , m_bigDataStatus);
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);
	}
	
	/**
	 * Every outcome counter writes the same last-transmit row, so that row shows whichever outcome
	 * was recorded last.
	 */
	public synchronized void updateBigData( boolean success )
	{
		if( success )	m_bigDataSuccess ++ ;
		else			m_bigDataFail ++ ;
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
		    	m_tableModel.setData(BIG_DATA_TIMES , new Long( m_bigDataSuccess + m_bigDataFail ) );
		    	m_tableModel.setData(BIG_DATA_FAILURE , new Long( m_bigDataFail ) );
		    	m_tableModel.setData(BIG_DATA_SUCCESS , new Long( m_bigDataSuccess ) );
		    	java.sql.Timestamp now = new java.sql.Timestamp(new Date().getTime() ) ;
		    	m_tableModel.setData(LAST_TRANSMIT_TIME,  now ) ;
				m_table.tableChanged( new TableModelEvent( m_tableModel ) ) ;
				m_table.revalidate() ;
				m_table.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);
		this.updateUploadTable();
	}
	
	/**
	 * Posts a reload of the upload-info model. The outcome updaters call it while holding the
	 * lock, which is reentrant, and ConnectTask calls it after a configuration loads.
	 */
	private synchronized void updateUploadTable()
	{
		Runnable doSelect = new Runnable() 
		{
		    public void run() 
		    {
				m_uploadTableModel.getAllInfo();
				m_upLoadtable.tableChanged( new TableModelEvent( m_uploadTableModel ) );
				m_upLoadtable.revalidate() ;
				m_upLoadtable.repaint() ;
		    }
		};
		SwingUtilities.invokeLater(doSelect);
	}
	
	/**
	 * Renders the full stack trace, with causes, into one string so it goes to the log as a single
	 * message.
	 */
	private String printExceptionStack( Throwable ex )
	{
		StringWriter writer = new StringWriter() ;
		ex.printStackTrace( new PrintWriter( writer) );
		return writer.getBuffer().toString() ;
	}
	
	/**
	 * Only hides the window; the tray icon's click or its show item brings it back through
	 * RestoreListener.
	 */
	private class HideListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt) 
		{
			DeamonPanel.this.setVisible(false) ;
		}		
	}
	
	private class SettingListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt) 
		{
			// ConnectTask reads TimerSetDlg's periods only when it connects, so changed periods
			// apply from the next successful connection.
			new TimerSetDlg() ;
		}
	}
	
	private class ExitListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt) 
		{
			try {
				// Same confirmation rule as the window-close handler.
				if( m_doingDownLoading || m_doingUpLoading || m_doingBigData || m_doingDeletion )
				{
					int n = JOptionPane.showConfirmDialog( DeamonPanel.this, "传输在进行中，确定退出吗", 
							"退出确认", JOptionPane.YES_NO_OPTION);
					if( n != JOptionPane.YES_OPTION )		return ;
				}
				dispose();
				System.exit(0) ;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	private class RestoreListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt) 
		{
			DeamonPanel.this.setVisible( true );
			DeamonPanel.this.toFront();
		}
	}
		
	/**
	 * Registered in run() for messages sent to this instance; the return value is what the startup
	 * check of a second instance compares with -1.
	 */
	private class WindowsMessageCallback implements TrayIconCallback
	{
		public int callback(int apparam) 
		{
			DeamonPanel.this.setVisible( true );
			DeamonPanel.this.toFront();
			DeamonPanel.this.requestFocus();
			return 1234 ;
		}
	}
	
    /**
     * Tray menu with a default show item and an exit item. The exit item goes through
     * ExitListener, so it asks first while a transfer is busy.
     */
    private TrayIconPopup makePopup()
    {
        TrayIconPopup popup = new TrayIconPopup();
        
        TrayIconPopupSimpleItem item = new TrayIconPopupSimpleItem("显示");
        item.setDefault(true);
        item.addActionListener( new RestoreListener() );
        popup.addMenuItem(item);

        item = new TrayIconPopupSimpleItem("退出");
        item.addActionListener( new ExitListener() );
        popup.addMenuItem(item);
        
        return popup;
    }	
	
    /**
     * A missing resource gives a null URL, which ImageIcon rejects with an exception. The catch
     * then prints a message and null is returned.
     */
    private Image getImage(String path)
    {
        try 
        {
            Thread.currentThread().getContextClassLoader();
	        URL imagePath = DeamonPanel.class.getResource(path);
	        return (new ImageIcon(imagePath)).getImage();
        } catch( Exception ex)
        {
        		if( null != path )		
        		{
        			System.out.println("cant not find icon of " + path );
        		}
        }
        return null;
    }

    /**
     * A static nested class, so it holds the panel explicitly and reads and writes the panel's
     * private fields through it.
     */
    static class ConnectTask extends TimerTask
    {
    		final DeamonPanel panel ;

    		private ConnectTask( DeamonPanel panel )
    		{
    			this.panel = panel ;
    		}
		public void run() 
		{
			// Skips while connected or while another run is mid-attempt. A successful attempt sets
			// m_isConnected, which stops further attempts until connectionFailed() clears it.
			if( !this.panel.m_isConnected && !this.panel.m_doingConnectionNow )
			{
				this.panel.m_doingConnectionNow = true ;
				this.panel.m_logger.info("trying to do connection" ) ;
				try
				{
					// Rows are cleared before each attempt, so the table shows only what this
					// attempt sets.
					this.panel.m_tableModel.clearData();
					// A new configuration object per attempt; each task keeps whichever one it was
					// last given.
					this.panel.m_config = new TransmissionConfiguration( this.panel ) ;
					this.panel.setCursor( new Cursor( Cursor.WAIT_CURSOR ));
					// parseConfig() runs only if requestConfig() succeeded. If either fails,
					// m_isConnected stays false and the next tick retries.
					if( this.panel.m_config.requestConfig() && this.panel.m_config.parseConfig() )
					{
						this.panel.updateUploadTable() ;
						// Without a branch ID the client still counts as connected but schedules
						// no task timers. Transfers then wait until a reported failure forces a
						// new attempt.
						if( null == this.panel.m_config.getBranchID() )		
						{
							this.panel.m_tableModel.setData( CONNECT_STATUS, "单位名称未设" ) ;
						}
						else
						{
							this.panel.m_tableModel.setData( GET_CONFIG_FILE, "成功" ) ;
							this.panel.m_tableModel.setData( CONNECT_STATUS, "成功" ) ;
						
							// Periods are read from TimerSetDlg at connect time and used as
							// milliseconds. A non-positive value makes scheduleAtFixedRate throw,
							// which the catch below logs.
							int l_upSlot = TimerSetDlg.getUploadTimer() ;
							int l_downSlot = TimerSetDlg.getDownloadTimer() ;
							int l_deletionSlot = TimerSetDlg.getDelTimer() ;
							int l_bigDataSlot = TimerSetDlg.getBigTimer() ;
							
							// Each task gets the configuration before its timer starts, because
							// every timer's first run is immediate.
							this.panel.m_deletionTask.setConfigInfo( this.panel.m_config );
							this.panel.m_deletionDownloadTask.setConfigInfo( this.panel.m_config );
							this.panel.m_uploadTask.setConfigInfo( this.panel.m_config );
							this.panel.m_downloadTask.setConfigInfo( this.panel.m_config );
							this.panel.m_bigDataTask.setConfigInfo( this.panel.m_config );
						
							this.panel.m_logger.info("upload timer slot = " + l_upSlot );
							this.panel.m_logger.info("download timer slot = " + l_downSlot );
							this.panel.m_logger.info("deletion timer slot = " + l_deletionSlot );
							this.panel.m_logger.info("big data timer slot = " + l_bigDataSlot );

							this.panel.m_uploadTimer.scheduleAtFixedRate( this.panel.m_uploadTask , 0 , l_upSlot);
							this.panel.m_downloadTimer.scheduleAtFixedRate( this.panel.m_downloadTask , 0 , l_downSlot);
							this.panel.m_deletionTimer.scheduleAtFixedRate( this.panel.m_deletionTask , 0 , l_deletionSlot);
							// Both deletion jobs use the same deletion period.
							this.panel.m_deletionDownTimer.scheduleAtFixedRate( this.panel.m_deletionDownloadTask , 0 , l_deletionSlot);
							this.panel.m_bigDataTimer.scheduleAtFixedRate( this.panel.m_bigDataTask , 0 , l_bigDataSlot);
						}
						this.panel.m_isConnected = true ;
					}
					else 
					{
						this.panel.m_tableModel.setData( GET_CONFIG_FILE, "失败" ) ;
					}
					// Reached on both outcomes, so the host IP row is shown even when fetching the
					// configuration failed.
					this.panel.m_tableModel.setData( IP_ADDRESS, this.panel.m_config.getHostIP() ) ;
		    				this.panel.setCursor( Cursor.getDefaultCursor() ) ;
		    				// The table rows were set from this timer thread; only the table
		    				// refresh is posted to the event thread.
		    				Runnable doSelect = new Runnable() 
					{
					    public void run() 
					    {
								panel.m_table.tableChanged( new TableModelEvent( panel.m_tableModel ) ) ;
								panel.m_table.revalidate() ;
								panel.m_table.repaint() ;
					    }
					};
					SwingUtilities.invokeLater(doSelect);
				}
				catch ( Throwable e ) 
				{
					e.printStackTrace();
					this.panel.m_logger.error( this.panel.printExceptionStack(e) ) ;
				}
				// This reset sits outside the try, so after an exception the next tick can still
				// try again.
				this.panel.m_doingConnectionNow = false ;
			}
			else
			{
				// Logged only when an attempt is still in progress; a tick while connected is
				// silent.
				if( this.panel.m_doingConnectionNow )		this.panel.m_logger.info("connection task reentry" );
			}
		}
    }

}
