/*
 * The main Swing window of a transfer client that lives in the Windows system tray. It shows
 * connection status, download and upload tables, and drives a set of background transfer tasks.
 * run() exits if another instance answers a window message, installs the tray icon, creates the
 * tasks and schedules ConnectTask every five minutes. ConnectTask fetches and parses a
 * TransmissionConfiguration and, when a branch ID is present, starts all nine tasks. Tasks report
 * back through the synchronized update methods, which write to the status table model and queue a
 * repaint on the event thread. connectionFailed clears m_isConnected and recreates the tasks so
 * the next timer run reconnects.
 */
package com.fenronor.dataplatform.client.transmit;

import com.velnevia.trayicon.TrayIconCallback;
import com.velnevia.trayicon.TrayIconPopup;
import com.velnevia.trayicon.TrayIconPopupSimpleItem;
import com.velnevia.trayicon.WindowsTrayIcon;
import com.fenronor.dataplatform.client.transmit.table.DPanelInfoTableModel;
import com.fenronor.dataplatform.client.transmit.table.DownloadInfoTableModel;
import com.fenronor.dataplatform.client.transmit.table.UploadInfoTableModel;
import com.fenronor.dataplatform.client.transmit.task.AstractTask;
import com.fenronor.dataplatform.client.transmit.task.BigDataTask;
import com.fenronor.dataplatform.client.transmit.task.DeletionDownLoadTask;
import com.fenronor.dataplatform.client.transmit.task.DeletionUploadTask;
import com.fenronor.dataplatform.client.transmit.task.DownLoadTaskOrder;
import com.fenronor.dataplatform.client.transmit.task.DownLoadTaskOther;
import com.fenronor.dataplatform.client.transmit.task.DownLoadTaskStock;
import com.fenronor.dataplatform.client.transmit.task.UpLoadTaskOrder;
import com.fenronor.dataplatform.client.transmit.task.UpLoadTaskOther;
import com.fenronor.dataplatform.client.transmit.task.UpLoadTaskStock;
import com.fenronor.swing.common.util.ResourceUtil;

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
import javax.swing.WindowConstants;
import javax.swing.event.TableModelEvent;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class DeamonPanel extends JFrame {
	private static final long serialVersionUID = 1L;
	private Logger m_logger = null;

	/**
	 * The nine task fields from here to m_bigDataTask are all replaced together by createTask, and
	 * connectionFailed cancels the old instances before replacing them.
	 */
	private DownLoadTaskOther m_downloadOtherTask = null;

	private DownLoadTaskOrder m_downloadOrderTask = null;

	private DownLoadTaskStock m_downloadStockTask = null;
	
	private UpLoadTaskOther m_uploadOtherTask = null;

	private UpLoadTaskOrder m_uploadOrderTask = null;

	private UpLoadTaskStock m_uploadStockTask = null;

	private DeletionUploadTask m_deletionTask = null;
	
	private DeletionDownLoadTask m_deletionDownloadTask = null;
	
	private BigDataTask m_bigDataTask = null;

	/**
	 * Package-visible because the nested ConnectTask reads and repaints it directly; it shows
	 * m_tableModel, whose rows are keyed by the label constants below.
	 */
	JTable m_table = null;

	private JTable m_downLoadtable = null;

	private JTable m_upLoadtable = null;

	// table model
	DPanelInfoTableModel m_tableModel = null;

	private DownloadInfoTableModel m_downLoadTableModel = null;

	private UploadInfoTableModel m_uploadTableModel = null;

	// tabs
	private JTabbedPane m_tabs = null;

	/**
	 * Null until the first ConnectTask run, then replaced by a fresh instance on every connection
	 * attempt.
	 */
	private TransmissionConfiguration m_config = null;

	/**
	 * java.util.Timer runs ConnectTask on its own background thread, not the Swing event thread.
	 */
	private Timer m_connectionTimer = new Timer();

	/**
	 * These labels are the row keys passed to m_tableModel.setData, so each status update
	 * overwrites the same row.
	 */
	private final static String IP_ADDRESS = "IP地址";

	private final static String CONNECT_STATUS = "连接状态";

	private final static String GET_CONFIG_FILE = "获得配置文件";

	private final static String SERVLET_EXCEPTION_TIMES = "异常次数";
	
	private final static String LAST_TRANSMIT_TIME = "最后传输时间";
	
	private final static String APP_TITLE="数据交换客户端";

	/**
	 * Running total of reported server-side exceptions, added to by moreServeSideExceptioin.
	 */
	private long m_exceptionTimes = 0;

	/**
	 * Set true by ConnectTask after a config fetch and parse succeed, even when the branch ID is
	 * missing; set false only by connectionFailed.
	 */
	private boolean m_isConnected = false;

	/**
	 * Set while a ConnectTask attempt is underway and cleared in its finally block.
	 */
	private boolean m_doingConnectionNow = false;

	/**
	 * Written by updateBigDataStatus and read by ExitListener to decide whether exiting needs
	 * confirmation.
	 */
	private boolean m_doingTransmit=false;

	private WindowsTrayIcon m_icon=null;

	/**
	 * setupLogger runs before initGUI because it also installs the system look and feel, which
	 * must be set before the components are created. Closing the window only hides it; only
	 * ExitListener ends the process.
	 */
	public DeamonPanel() {
		super();
		setupLogger();
		initGUI();
		this.setSize(new Dimension(400, 300));
		this.setTitle(APP_TITLE);
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
		    public void windowClosing( WindowEvent we ) {
		      setVisible( false );
		      JOptionPane.showMessageDialog(DeamonPanel.this,"程序没有退出，而是被缩小放到托盘中，若想退出，请按退出键。");
		    }
		  });
	}

	public void run(Object o) throws Exception{
		// a running instance answers the message, so exit in that case
		long isAleadyExit = WindowsTrayIcon.sendWindowsMessage("platClient", 1234);
		// The reply counts as "already running" for any value other than -1;
		// WindowsMessageCallback in a running instance replies 1234.
		if (isAleadyExit != -1L){
			System.exit(0);
		}
		// Registers this process under the same name, so later instances' messages reach the
		// callback installed below.
		WindowsTrayIcon.initTrayIcon("platClient");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd,HH:mm",
				new Locale("zh", "cn"));
		int result=JOptionPane.showConfirmDialog(this,"当前的时间是："+format.format(new Date()),"信息提示",JOptionPane.YES_NO_OPTION);
		// Any answer other than YES to the time confirmation ends the program.
		if (result == JOptionPane.YES_OPTION){
			WindowsTrayIcon.setWindowsMessageCallback(new WindowsMessageCallback());
	        // getImage returns null if Logo.png can't be loaded.
	        m_icon=new WindowsTrayIcon(getImage("Logo.png"),16,16);
			m_icon.setVisible(true);
			RestoreListener listener=new RestoreListener();
			m_icon.addActionListener(listener);
			m_icon.setPopup(makePopup());
			try {
				// The tasks must exist before the timer starts, because its first run (delay 0)
				// calls startTask on each field. The period 5*60*1000 is 300000 ms, so
				// reconnection is retried every five minutes.
				createTask();
				m_connectionTimer.scheduleAtFixedRate(new ConnectTask(this),
						0, 5*60*1000);
				this.setVisible(true);
			} catch (Exception ex) {
				ex.printStackTrace();
				m_logger.error(printExceptionStack(ex));
			}
		}else{
			System.exit(0);
		}
	}

	/**
	 * Returns null until ConnectTask has run at least once.
	 */
	public TransmissionConfiguration getTransmissionConfig(){
		return m_config;
	}

	/**
	 * Gives each task a back-reference to this panel so it can call the update and
	 * connectionFailed methods. Nothing is started here; ConnectTask starts the tasks after a
	 * successful connection.
	 */
	private void createTask() {
		m_downloadOtherTask = new DownLoadTaskOther();
		m_downloadOtherTask.setPanel(this);
		m_downloadOrderTask = new DownLoadTaskOrder();
		m_downloadOrderTask.setPanel(this);
		m_downloadStockTask = new DownLoadTaskStock();
		m_downloadStockTask.setPanel(this);
		m_uploadOtherTask = new UpLoadTaskOther();
		m_uploadOtherTask.setPanel(this);
		m_uploadOrderTask = new UpLoadTaskOrder();
		m_uploadOrderTask.setPanel(this);
		m_uploadStockTask = new UpLoadTaskStock();
		m_uploadStockTask.setPanel(this);
		m_deletionTask = new DeletionUploadTask();
		m_deletionTask.setPanel(this);
		m_deletionDownloadTask = new DeletionDownLoadTask();
		m_deletionDownloadTask.setPanel(this);
		m_bigDataTask=new BigDataTask();
		m_bigDataTask.setPanel(this);
	}

	private void setupLogger() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// log4j.properties is read from this class's package on the classpath. If the
			// resource is missing, the exception is caught here and m_logger stays null.
			InputStream in = DeamonPanel.class
					.getResourceAsStream("log4j.properties");
			Properties prop = new Properties();
			prop.load(in);
			PropertyConfigurator.configure(prop);
			m_logger = Logger.getLogger(DeamonPanel.class);
			m_logger.info("start to work.");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds three tabs (status, download, upload) and a one-row button grid with 3-pixel gaps
	 * holding the settings, hide and exit buttons. The upload model receives the panel itself.
	 */
	private void initGUI() {
		// create tables
		m_tabs = new JTabbedPane();
		m_tabs.setFont(ResourceUtil.getFont(14));
		m_tableModel = new DPanelInfoTableModel();
		m_table = new JTable(m_tableModel);
		m_table.setFont(ResourceUtil.getFont());
		m_tabs.add("传输状态", new JScrollPane(m_table));
		m_downLoadTableModel = new DownloadInfoTableModel();
		m_downLoadtable = new JTable(m_downLoadTableModel);
		m_downLoadtable.setFont(ResourceUtil.getFont());
		m_tabs.add("下载信息",new JScrollPane(m_downLoadtable));
		m_uploadTableModel = new UploadInfoTableModel(this);
		m_upLoadtable = new JTable(m_uploadTableModel);
		m_upLoadtable.setFont(ResourceUtil.getFont());
		m_tabs.add("上载信息",new JScrollPane(m_upLoadtable));
		getContentPane().add(m_tabs);
		// create button panel
		JPanel buttons = new JPanel();
		buttons.setLayout(new GridLayout(1, 0, 3, 3));
		JButton button;
		buttons.add(button = new JButton("设置"));
		button.addActionListener(new SettingListener());
		button.setFont(ResourceUtil.getBoldFont(14));
		buttons.add(button = new JButton("隐藏"));
		button.addActionListener(new HideListener());
		button.setFont(ResourceUtil.getBoldFont(14));
		buttons.add(button = new JButton("退出"));
		button.setFont(ResourceUtil.getBoldFont(14));
		button.addActionListener(new ExitListener());
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Null or blank status is ignored. The model is changed on the caller's thread under the panel
	 * lock, and only the table refresh is queued onto the event thread.
	 */
	public synchronized void updateConnectStatus(String status) {
		if (null == status || status.trim().length() == 0) {
			return;
		}
		m_tableModel.setData(CONNECT_STATUS, status);
		Runnable doSelect = new Runnable() {
			public void run() {
				m_table.tableChanged(new TableModelEvent(m_tableModel));
				m_table.revalidate();
				m_table.repaint();
			}
		};
		SwingUtilities.invokeLater(doSelect);
	}

	public synchronized void connectionFailed(String reporter) {
		// The early return means that when several tasks report the same failure, the tasks are
		// cancelled and recreated only once.
		if (!m_isConnected) {
			return;
		}
		m_isConnected = false;
		m_logger.info(reporter + " report connetion failed");
		m_downloadOtherTask.cancelTask();
		m_downloadOrderTask.cancelTask();
		m_downloadStockTask.cancelTask();
		m_uploadOtherTask.cancelTask();
		m_uploadOrderTask.cancelTask();
		m_uploadStockTask.cancelTask();
		m_deletionTask.cancelTask();
		m_deletionDownloadTask.cancelTask();
		m_bigDataTask.cancelTask();
		// Fresh, unstarted tasks are created so the next ConnectTask run can start them. Clearing
		// m_isConnected above is what lets that run proceed.
		createTask();
		Runnable doSelect = new Runnable() {
			public void run() {
				m_tableModel.setData(CONNECT_STATUS, "连接断开,系统正在自动重新连接。");
				m_table.tableChanged(new TableModelEvent(m_tableModel));
				m_table.revalidate();
				m_table.repaint();
			}
		};
		SwingUtilities.invokeLater(doSelect);
		// m_config is non-null here, since m_isConnected only becomes true after ConnectTask
		// assigns it.
		m_config.refreshIP();
	}

	/**
	 * The queued runnable reads m_exceptionTimes when it runs, not when it is queued. For example,
	 * calls with 2 and then 3 before the event thread runs both display 5.
	 */
	public synchronized void moreServeSideExceptioin(int times) {
		m_exceptionTimes += times;
		Runnable doSelect = new Runnable() {
			public void run() {
				m_tableModel.setData(SERVLET_EXCEPTION_TIMES, new Long(
						m_exceptionTimes));
				m_table.tableChanged(new TableModelEvent(m_tableModel));
				m_table.revalidate();
				m_table.repaint();
			}
		};
		SwingUtilities.invokeLater(doSelect);
	}

	/**
	 * The bean supplies the row key. When the status is blank, the method returns before recording
	 * the doing flag, so m_doingTransmit keeps its old value.
	 */
	public synchronized void updateBigDataStatus(String status,boolean doing,InfoBean bean) {
		if (null == status || status.trim().length() == 0) {
			return;
		}
		this.m_doingTransmit=doing;
		m_tableModel.setData(bean.getStatusName(), status);
		Runnable doSelect = new Runnable() {
			public void run() {
				m_table.tableChanged(new TableModelEvent(m_tableModel));
				m_table.revalidate();
				m_table.repaint();
			}
		};
		SwingUtilities.invokeLater(doSelect);
	}
	
	/**
	 * Increments the bean's success or failure counter, then rewrites its total, failed and
	 * success rows plus the last transmit time, and finally refreshes the upload tab.
	 */
	public synchronized void updateBigData(boolean success,InfoBean bean) {
		if(success){
			bean.increaseSuccess();
		}else{
		    bean.increaseFailure();
		}
		m_tableModel.setData(bean.getTotalName(), bean.getTotal());
		m_tableModel.setData(bean.getFailedName(), bean.getFailed());
		m_tableModel.setData(bean.getSuccessName(), bean.getSuccess());
		Timestamp now=new Timestamp(new Date().getTime());
		m_tableModel.setData(LAST_TRANSMIT_TIME, now);
		Runnable doSelect = new Runnable() {
			public void run() {
				m_table.tableChanged(new TableModelEvent(m_tableModel));
				m_table.revalidate();
				m_table.repaint();
			}
		};
		SwingUtilities.invokeLater(doSelect);
		updateUploadTable();
	}

	/**
	 * getAllInfo runs inside the event-thread runnable, so the model is reloaded just before the
	 * table is told it changed.
	 */
	private synchronized void updateUploadTable(){
		Runnable doSelect = new Runnable() {
			public void run() {
				m_uploadTableModel.getAllInfo();
				m_upLoadtable.tableChanged(new TableModelEvent(m_uploadTableModel));
				m_upLoadtable.revalidate();
				m_upLoadtable.repaint();
			}
		};
		SwingUtilities.invokeLater(doSelect);
	}

	/**
	 * Renders the full stack trace into a string so it can be written through the logger.
	 */
	private String printExceptionStack(Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		return writer.getBuffer().toString();
	}

	/**
	 * The exit item shares ExitListener with the exit button, so the same transfer-in-progress
	 * confirmation applies to both.
	 */
	private TrayIconPopup makePopup() {
		TrayIconPopup popup=new TrayIconPopup();
		TrayIconPopupSimpleItem item = new TrayIconPopupSimpleItem("显示");
		item.setDefault(true);
		item.addActionListener(new RestoreListener());
		popup.addMenuItem(item);
		item = new TrayIconPopupSimpleItem("退出");
		item.addActionListener(new ExitListener());
		popup.addMenuItem(item);
		return popup;
	}

	/**
	 * The path is resolved relative to this class's package. Any exception, such as one from a
	 * resource that can't be found, is caught and null is returned.
	 */
	private Image getImage(String path) {
		try {
			URL imagePath = DeamonPanel.class.getResource(path);
			return new ImageIcon(imagePath).getImage();
		} catch (Exception ex) {
			if(null!=path){
			   System.out.println("cant not find icon of "+path);
			}
			return null;
		}
	}

	/**
	 * Static nested task that reads and writes the panel's private fields directly, always on the
	 * Timer thread.
	 */
	static class ConnectTask extends TimerTask {
		final DeamonPanel panel;

		private ConnectTask(DeamonPanel panel) {
			super();
			this.panel = panel;
		}

		public void run() {
			// An attempt is made only when disconnected and no attempt is in progress. If already
			// connected, the run does nothing.
			if (!panel.m_isConnected && !panel.m_doingConnectionNow) {
				panel.m_doingConnectionNow = true;
				panel.m_logger.info("trying to do connection");
				try {
					// Clears previous rows so stale values from an earlier connection don't
					// remain.
					panel.m_tableModel.clearData();
					
					panel.m_config=new TransmissionConfiguration(panel);
					panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					// parseConfig is called only when requestConfig returned true.
					if (panel.m_config.requestConfig()
							&& panel.m_config.parseConfig()) {
						panel.updateUploadTable();
						// Without a branch ID no task is started, but the panel is still marked
						// connected, so the timer won't retry until connectionFailed is called.
						if (null==panel.m_config.getBranchID()){
							panel.m_tableModel.setData(CONNECT_STATUS,
							"单位名称未设");						
						}
						else{
						    panel.m_tableModel.setData(GET_CONFIG_FILE, "成功");
						    panel.m_tableModel.setData(CONNECT_STATUS, "成功");
							// The configuration is set statically on the task base class before
							// any task starts, so all tasks share it.
							AstractTask
									.setTransmissionConfiguration(panel.m_config);
						    panel.m_downloadOtherTask.startTask();
						    panel.m_downloadOrderTask.startTask();
						    panel.m_downloadStockTask.startTask();
						    panel.m_uploadOtherTask.startTask();
						    panel.m_uploadOrderTask.startTask();
						    panel.m_uploadStockTask.startTask();
						    panel.m_deletionTask.startTask();
						    panel.m_deletionDownloadTask.startTask();
						    panel.m_bigDataTask.startTask();
						}
						panel.m_isConnected = true;
					} else {
						panel.m_tableModel.setData(GET_CONFIG_FILE, "失败");
					}
					// The IP row is written whether or not the configuration succeeded.
					panel.m_tableModel.setData(IP_ADDRESS, panel.m_config
							.getHostIP());
					panel.setCursor(Cursor.getDefaultCursor());
					Runnable doSelect = new Runnable() {
						public void run() {
							panel.m_table.tableChanged(new TableModelEvent(
									panel.m_tableModel));
							panel.m_table.revalidate();
							panel.m_table.repaint();
						}
					};
					SwingUtilities.invokeLater(doSelect);
				} catch (Throwable e) {
					e.printStackTrace();
					panel.m_logger.error(panel.printExceptionStack(e));
				} finally {
					// allow the next scheduled run to reconnect
					panel.m_doingConnectionNow = false;
				}
			} else if (panel.m_doingConnectionNow) {
				panel.m_logger.info("connection task reentry");
			}
		}

	}

	/**
	 * Runs when another starting instance sends its window message. It brings this window forward
	 * and returns 1234, the non -1 reply that makes the sender exit.
	 */
	private class WindowsMessageCallback implements TrayIconCallback{

		public int callback(int param) {
			setVisible(true);
			toFront();
			requestFocus();
			return 1234;
		}
		
	}

	private class RestoreListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			setVisible(true);
			toFront();
		}
	}

	/**
	 * Disposes the frame and then ends the JVM, which also stops the connection timer and the
	 * tasks.
	 */
	private class ExitListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			try {
				// Asks for confirmation only while a transfer is flagged as active. Only YES
				// proceeds to exit.
				if (m_doingTransmit){
					int result=JOptionPane.showConfirmDialog(DeamonPanel.this,"传输在进行中，确定退出吗","退出确认",JOptionPane.YES_NO_OPTION);
					if (result!=JOptionPane.YES_OPTION){
						return;
					}
				}
				dispose();
				System.exit(0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Constructs a new TimerSetDlg on each click; no reference to it is kept here.
	 */
	private class SettingListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			new TimerSetDlg();
		}
	}

	/**
	 * Only hides the frame; the tray icon, timer and tasks keep running.
	 */
	private class HideListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			setVisible(false);
		}
	}

}
