/*
 * A Swing window that shows the client's connection state and transfer statistics in three tabbed
 * tables, while timer-driven tasks do the actual work. After the user confirms the startup time in
 * run, a connection TimerTask retries every five minutes until it obtains and parses a
 * TransmissionConfiguration. It then schedules the upload, download, deletion and big-data tasks
 * on their own timers at configured intervals. Callers report back through the synchronized
 * update* and connectionFailed methods, which change counters and flags on the calling thread and
 * queue the table refresh on the Swing event thread with invokeLater. connectionFailed cancels and
 * rebuilds the four work timers and their tasks, so the next connection attempt starts from fresh
 * objects.
 */
package com.fenronor.dataplatform.client;

import com.fenronor.dataplatform.client.table.DPanelInfoTableModel;
import com.fenronor.dataplatform.client.table.DownloadInfoTableModel;
import com.fenronor.dataplatform.client.table.UploadInfoTableModel;
import com.fenronor.dataplatform.client.task.BigDataTask;
import com.fenronor.dataplatform.client.task.DeletionDownLoadTask;
import com.fenronor.dataplatform.client.task.DeletionUploadTask;
import com.fenronor.dataplatform.client.task.DownLoadTask;
import com.fenronor.dataplatform.client.task.UpLoadTask;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 客户的主面板
 *
 */
public class DeamonPanel extends JFrame {

  /**
   * Assigned in setupLogger and stays null if the log4j properties cannot be loaded; every later
   * logging call in this class goes through it.
   */
  private Logger m_logger = null;
  private Timer m_uploadTimer = new Timer(); //上载数据任务的timer
  private Timer m_downloadTimer = new Timer(); //下载数据的timer
  private Timer m_deletionTimer = new Timer(); //删除数据的timer
  private Timer m_bigDataTimer = new Timer(); //大数据timer
  private Timer m_connectionTimer = new Timer(); //连接的timer
  /**
   * Task instances are created in run and recreated in connectionFailed. ConnectTask hands them
   * the configuration and schedules them, so they must exist before the connection timer first
   * fires.
   */
  private DownLoadTask m_downloadTask = null;
  private UpLoadTask m_uploadTask = null;
  private DeletionUploadTask m_deletionTask = null;
  private DeletionDownLoadTask m_deletionDownloadTask = null;
  private BigDataTask m_bigDataTask = null;

  //连接信息表格
  JTable m_table = null;
  //下载信息表格
  private JTable m_downLoadtable = null;
  //上载信息表格
  private JTable m_upLoadtable = null;
  //连接信息表格模型
  DPanelInfoTableModel m_tableModel = null;
  private DownloadInfoTableModel m_downLoadTableModel = null;
  private UploadInfoTableModel m_uploadTableModel = null;

  //设置上载成功的次数
  private long m_upLoadSuccess = 0;

  //设置上载失败的次数
  private long m_upLoadrFail = 0;

  //下载成功总数
  private long m_downLoadSuccess = 0;
  //下载失败总数
  private long m_downLoadrFail = 0;

  //服务器端异常总数
  private long m_exceptionTimes = 0;

  //删除操作失败总数
  private long m_deletionFail = 0;

  //删除操作成功总数
  private long m_deletionSuccess = 0;

  //大数据任务失败总数
  private long m_bigDataFail = 0;

  //大数据任务成功总数
  private long m_bigDataSuccess = 0;

  private JTabbedPane m_tabs = null;

  /**
   * Replaced by a new TransmissionConfiguration on each connection attempt in ConnectTask, and
   * null until the first attempt.
   */
  private TransmissionConfiguration m_config = null;

  //状态列表表头
  private static final String IP_ADDRESS = "IP地址";
  /**
   * These labels are the keys passed to m_tableModel.setData together with the value to show for
   * them in the status table.
   */
  private static final String TOTAL_DOWNLOAD_TIMES = "下载传输次数";
  private static final String TOTAL_DOWNLOAD_FAIL = "下载失败次数";
  private static final String TOTAL_DOWNLOAD_SUCCESS = "下载成功次数";
  private static final String TOTAL_UPLOAD_TIMES = "上载传输次数";
  private static final String TOTAL_UPLOAD_FAIL = "上载失败次数";
  private static final String TOTAL_UPLOAD_SUCCESS = "上载成功次数";
  private static final String CONNECT_STATUS = "连接状态";
  private static final String GET_CONFIG_FILE = "获得配置文件";
  private static final String SERVLET_EXCEPTION_TIMES = "异常次数";
  private static final String BIG_DATA_TIMES = "大数据传输次数";
  private static final String BIG_DATA_SUCCESS = "大数据成功次数";
  private static final String BIG_DATA_FAILURE = "大数据失败次数";
  private static final String DELETION_DATA_TIMES = "删除操作次数";
  private static final String DELETION_DATA_SUCCESS = "删除成功次数";
  private static final String DELETION_DATA_FAILURE = "删除失败次数";
  private static final String LAST_TRANSMIT_TIME = "最后传输时间";
  private static final String BIG_DATA_STATUS = "大数据传输状态";
  private static final String DOWNLOAD_STATUS = "下载传输状态";
  private static final String UPLOAD_STATUS = "上载传输状态";
  private static final String DELETION_STATUS = "删除操作状态";

  //连接状态描述
  private String m_status = null;
  //是否已经连接
  private boolean m_isConnected = false;
  //是否正在试图连接
  private boolean m_doingConnectionNow = false;
  //下载状态描述
  private String m_downloadStatus = null;

  /**
   * Busy flags, set by the update*Status methods from their doing argument and read by
   * windowClosing to decide whether to ask before exiting.
   */
  boolean m_doingDownLoading = false;
  private String m_uploadStatus = null;
  boolean m_doingUpLoading = false;
  private String m_bigDataStatus = null;
  boolean m_doingBigData = false;
  private String m_deletionStatus = null;
  boolean m_doingDeletion = false;

  public DeamonPanel() {
    setupLogger();
    initGUI();
    setSize(new Dimension(400, 300));
    setTitle("数据交换客户端");
    // Closing is handled entirely by the listener below. The frame goes away only when it calls
    // dispose, and windowClosed then ends the JVM.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        try {
          // If any transfer flag is still true the user must confirm; otherwise the window is
          // disposed at once.
          if (m_doingDownLoading || m_doingUpLoading || m_doingBigData ||
              m_doingDeletion) {
            int result = JOptionPane.showConfirmDialog(DeamonPanel.this,
                "传输在进行中，确定退出吗", "退出确认", JOptionPane.YES_NO_OPTION);
            // Only YES lets the window close.
            if (result != JOptionPane.YES_OPTION) {
              return;
            }
          }
          dispose();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      public void windowClosed(WindowEvent we) {
        // Reached after dispose(). Exiting the process here also stops the Timer threads, which
        // are non-daemon and would otherwise keep the JVM alive.
        System.exit(0);
      }
    });
  }

  /**
   * Asks the user to confirm the current local time, shown in yyyy-MM-dd,HH:mm form. YES builds
   * the five tasks and starts the connection timer; any other answer, including closing the
   * dialog, exits the process.
   */
  public void run(Object arg) throws Exception {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd,HH:mm", new
        Locale("zh", "cn"));
    int result = JOptionPane.showConfirmDialog(this,
        "当前的时间是：" + format.format(new Date()), "信息提示", JOptionPane.YES_NO_OPTION);
    if (result == JOptionPane.YES_OPTION) {
      try {
        m_downloadTask = new DownLoadTask();
        m_downloadTask.setPanel(this);
        m_uploadTask = new UpLoadTask();
        m_uploadTask.setPanel(this);
        m_deletionTask = new DeletionUploadTask();
        m_deletionTask.setPanel(this);
        m_deletionDownloadTask = new DeletionDownLoadTask();
        m_deletionDownloadTask.setPanel(this);
        m_bigDataTask = new BigDataTask();
        m_bigDataTask.setPanel(this);
        // Delay 0 makes the first connection attempt run at once. The period is 5 * 60 * 1000 =
        // 300000 ms, so a lost connection is retried within five minutes, on the timer's own
        // thread rather than the Swing event thread.
        m_connectionTimer.scheduleAtFixedRate(new ConnectTask(this), 0, 5 * 60 *
                                              1000);
        setVisible(true);

      }
      catch (Exception ex) {
        ex.printStackTrace();
        m_logger.error(printExceptionStack(ex));
      }
    }
    else {
      System.exit(0);
    }

  }

  /**
   * Returns whatever configuration the last connection attempt created, even one whose request or
   * parse failed, or null before any attempt.
   */
  public TransmissionConfiguration getTransmissionConfig() {
    return m_config;
  }

  private void setupLogger() {
    try {
      // A relative resource name resolves against this class's package, so log4j.properties must
      // sit next to DeamonPanel on the classpath. If the stream is null or loading fails, the
      // exception is only printed and m_logger stays null.
      InputStream in = DeamonPanel.class.getResourceAsStream("log4j.properties");
      Properties prop = new Properties();
      prop.load(in);
      PropertyConfigurator.configure(prop);
      m_logger = Logger.getLogger(DeamonPanel.class);

      m_logger.info("start to work.");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds three tabs, each a JTable over its own model inside a scroll pane: status, download
   * info and upload info. The upload model is given this panel.
   */
  private void initGUI() {
    m_tabs = new JTabbedPane();
    m_tabs.setFont(ResourceUtil.getFont(14));
    m_tableModel = new DPanelInfoTableModel();
    m_table = new JTable(m_tableModel);
    m_tabs.add("传输状态", new JScrollPane(m_table));
    m_downLoadTableModel = new DownloadInfoTableModel();
    m_downLoadtable = new JTable(m_downLoadTableModel);
    m_tabs.add("下载信息", new JScrollPane(m_downLoadtable));

    m_uploadTableModel = new UploadInfoTableModel(this);
    m_upLoadtable = new JTable(m_uploadTableModel);
    m_tabs.add("上载信息", new JScrollPane(m_upLoadtable));
    getContentPane().add(m_tabs);
  }

  public synchronized void appendInfo(String info) {
    if (info != null && info.trim().length() > 0) {

    }

  }

  //更新连接状态信息
  public synchronized void updateConnectStatus(String status) {
    // Null or blank status strings are ignored, leaving the previous value on screen.
    if (null == status || status.trim().length() == 0) {
      return;
    }
    m_status = status;
    // The runnable reads m_status when it runs on the event thread, not when it was queued, so two
    // quick updates both display the later value.
    Runnable doSelect = new Runnable() {
      public void run() {
        m_tableModel.setData(CONNECT_STATUS, m_status);
        m_table.tableChanged(new TableModelEvent(m_tableModel));
        m_table.revalidate();
        m_table.repaint();
      }
    };
    SwingUtilities.invokeLater(doSelect);
  }

  //在连接失败的时候调用
  public synchronized void connectionFailed(String reporter) {
    // Only the first report after a successful connection does the reset. Further reports while
    // disconnected return here, so several callers failing together tear the timers down once.
    if (!m_isConnected) {
      return;
    }
    // Clearing the flag lets the next ConnectTask run, at most five minutes later, reconnect and
    // schedule the fresh tasks.
    m_isConnected = false;
    m_logger.info(reporter + " report connetion failed");
    //关闭所有的timer服务，确保不再调用回调函数
    m_uploadTimer.cancel();
    m_downloadTimer.cancel();
    m_deletionTimer.cancel();
    m_bigDataTimer.cancel();

    //创建新的timer
    m_uploadTimer = new Timer();
    // A cancelled Timer cannot accept new tasks, so each one is replaced before ConnectTask
    // schedules again.
    m_downloadTimer = new Timer();
    m_deletionTimer = new Timer();
    m_bigDataTimer = new Timer();

    //创建新的task.
    m_downloadTask = new DownLoadTask();
    // A TimerTask can be scheduled only once, even after its timer is cancelled, so new task
    // objects are built here. They receive their configuration when ConnectTask next succeeds.
    m_downloadTask.setPanel(this);
    m_uploadTask = new UpLoadTask();
    m_uploadTask.setPanel(this);
    m_deletionTask = new DeletionUploadTask();
    m_deletionTask.setPanel(this);
    m_deletionDownloadTask = new DeletionDownLoadTask();
    m_deletionDownloadTask.setPanel(this);
    m_bigDataTask = new BigDataTask();
    m_bigDataTask.setPanel(this);
    Runnable doSelect = new Runnable() {
      public void run() {
        m_tableModel.setData(CONNECT_STATUS, "连接断开,系统正在自动重新连接。");
        m_table.tableChanged(new TableModelEvent(m_tableModel));
        m_table.revalidate();
        m_table.repaint();
      }
    };
    SwingUtilities.invokeLater(doSelect);
  }

  //服务器端异常
  public synchronized void moreServeSideExceptioin(int times) {
    // times is added as given, so the caller decides the step size. The running total is shown
    // under SERVLET_EXCEPTION_TIMES.
    m_exceptionTimes += times;
    Runnable doSelect = new Runnable() {
      public void run() {
        m_tableModel.setData(SERVLET_EXCEPTION_TIMES,
                             new Long(m_exceptionTimes));
        m_table.tableChanged(new TableModelEvent(m_tableModel));
        m_table.revalidate();
        m_table.repaint();
      }
    };
    SwingUtilities.invokeLater(doSelect);

  }

  //下载状态更新
  public synchronized void updateDownLoadStatus(String status, boolean doing) {
    if (null == status || status.trim().length() == 0) {
      return;
    }
    // The busy flag is updated together with the text, so windowClosing sees the doing value from
    // the latest call.
    m_doingDownLoading = doing;
    m_downloadStatus = status;
    Runnable doSelect = new Runnable() {
      public void run() {
        m_tableModel.setData(DOWNLOAD_STATUS, m_downloadStatus);
        m_table.tableChanged(new TableModelEvent(m_tableModel));
        m_table.revalidate();
        m_table.repaint();
      }
    };
    SwingUtilities.invokeLater(doSelect);

  }

  //下载统计信息更新
  public synchronized void updateDownLoad(boolean success) {
    // Counters change under the panel's lock on the caller's thread, and the event-thread runnable
    // reads them later. The total is recomputed as success plus failure: for example, 3 successes
    // and 1 failure show 4.
    if (success) {
      m_downLoadSuccess++;
    }
    else {
      m_downLoadrFail++;
    }

    Runnable doSelect = new Runnable() {
      public void run() {
        m_tableModel.setData(TOTAL_DOWNLOAD_TIMES,
                             new Long(m_downLoadSuccess + m_downLoadrFail));
        m_tableModel.setData(TOTAL_DOWNLOAD_FAIL, new Long(m_downLoadrFail));
        m_tableModel.setData(TOTAL_DOWNLOAD_SUCCESS,
                             new Long(m_downLoadSuccess));
        // The last-transmit time is taken when the runnable runs on the event thread. The
        // download, upload, deletion and big-data updates share this one entry, so it shows
        // whichever ran last.
        java.sql.Timestamp now = new java.sql.Timestamp( (new java.util.Date()).
            getTime());
        m_tableModel.setData(LAST_TRANSMIT_TIME, now);
        m_table.tableChanged(new TableModelEvent(m_tableModel));
        m_table.revalidate();
        m_table.repaint();
        // A download result also reloads the download info model through getAllInfo and refreshes
        // that table.
        m_downLoadTableModel.getAllInfo();
        m_downLoadtable.tableChanged(new TableModelEvent(m_downLoadTableModel));
        m_downLoadtable.revalidate();
        m_downLoadtable.repaint();
      }
    };
    SwingUtilities.invokeLater(doSelect);

  }

  //上载传输状态更新
  public synchronized void updateUploadStatus(String status, boolean doing) {
    if (null == status || status.trim().length() == 0) {
      return;
    }
    m_uploadStatus = status;
    m_doingUpLoading = doing;
    Runnable doSelect = new Runnable() {
      public void run() {
        m_tableModel.setData(UPLOAD_STATUS, m_uploadStatus);
        m_table.tableChanged(new TableModelEvent(m_tableModel));
        m_table.revalidate();
        m_table.repaint();
      }
    };
    SwingUtilities.invokeLater(doSelect);
  }

  //上载统计信息更新
  public synchronized void updateUpdLoad(boolean success) {
    if (success) {
      m_upLoadSuccess++;
    }
    else {
      m_upLoadrFail++;
    }
    Runnable doSelect = new Runnable() {
      public void run() {
        m_tableModel.setData(TOTAL_UPLOAD_TIMES,
                             new Long(m_upLoadrFail + m_upLoadSuccess));
        m_tableModel.setData(TOTAL_UPLOAD_FAIL, new Long(m_upLoadrFail));
        m_tableModel.setData(TOTAL_UPLOAD_SUCCESS, new Long(m_upLoadSuccess));
        java.sql.Timestamp now = new java.sql.Timestamp( (new java.util.Date()).
            getTime());
        m_tableModel.setData(LAST_TRANSMIT_TIME, now);
        m_table.tableChanged(new TableModelEvent(m_tableModel));
        m_table.revalidate();
        m_table.repaint();
      }
    };
    SwingUtilities.invokeLater(doSelect);
    // The upload table refresh is queued as a second runnable after the status one, and
    // invokeLater runs them in that order. The nested synchronized call is fine because the lock
    // is reentrant.
    updateUploadTable();

  }

  //删除操作状态更新
  public synchronized void updateDeletionStatus(String status, boolean doing) {
    if (null == status || status.trim().length() == 0) {
      return;
    }
    m_deletionStatus = status;
    m_doingDeletion = doing;
    Runnable doSelect = new Runnable() {
      public void run() {
        m_tableModel.setData(DELETION_STATUS, m_deletionStatus);
        m_table.tableChanged(new TableModelEvent(m_tableModel));
        m_table.revalidate();
        m_table.repaint();
      }
    };
    SwingUtilities.invokeLater(doSelect);

  }

  //删除操作统计信息
  public synchronized void updateDeletion(boolean success) {
    if (success) {
      m_deletionSuccess++;
    }
    else {
      m_deletionFail++;
    }
    Runnable doSelect = new Runnable() {
      public void run() {
        m_tableModel.setData(DELETION_DATA_TIMES,
                             new Long(m_deletionFail + m_deletionSuccess));
        m_tableModel.setData(DELETION_DATA_FAILURE, new Long(m_deletionFail));
        m_tableModel.setData(DELETION_DATA_SUCCESS,
                             new Long(m_deletionSuccess));
        java.sql.Timestamp now = new java.sql.Timestamp( (new java.util.Date()).
            getTime());
        m_tableModel.setData(LAST_TRANSMIT_TIME, now);
        m_table.tableChanged(new TableModelEvent(m_tableModel));
        m_table.revalidate();
        m_table.repaint();
      }
    };
    SwingUtilities.invokeLater(doSelect);
    // Deletion results also refresh the upload info table, as upload and big-data results do.
    updateUploadTable();

  }

  //大数据状态更新
  public synchronized void updateBigDataStatus(String status, boolean doing) {
    if (null == status || status.trim().length() == 0) {
      return;
    }
    m_bigDataStatus = status;
    m_doingBigData = doing;
    Runnable doSelect = new Runnable() {
      public void run() {
        m_tableModel.setData(BIG_DATA_STATUS, m_bigDataStatus);
        m_table.tableChanged(new TableModelEvent(m_tableModel));
        m_table.revalidate();
        m_table.repaint();
      }
    };
    SwingUtilities.invokeLater(doSelect);

  }

  //大数据操作统计信息
  public synchronized void updateBigData(boolean success) {
    if (success) {
      m_bigDataSuccess++;
    }
    else {
      m_bigDataFail++;
    }
    Runnable doSelect = new Runnable() {
      public void run() {
        m_tableModel.setData(BIG_DATA_TIMES,
                             new Long(m_bigDataSuccess + m_bigDataFail));
        m_tableModel.setData(BIG_DATA_FAILURE, new Long(m_bigDataFail));
        m_tableModel.setData(BIG_DATA_SUCCESS, new Long(m_bigDataSuccess));
        java.sql.Timestamp now = new java.sql.Timestamp( (new java.util.Date()).
            getTime());
        m_tableModel.setData(LAST_TRANSMIT_TIME, now);
        m_table.tableChanged(new TableModelEvent(m_tableModel));
        m_table.revalidate();
        m_table.repaint();
      }
    };
    SwingUtilities.invokeLater(doSelect);
    updateUploadTable();
  }

  //更新上载信息表格
  private synchronized void updateUploadTable() {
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
   * Renders the full stack trace of ex, including its causes, into a string so it can be written
   * through log4j.
   */
  private String printExceptionStack(Throwable ex) {
    StringWriter writer = new StringWriter();
    ex.printStackTrace(new PrintWriter(writer));
    return writer.getBuffer().toString();
  }

  /**
   * Runs on m_connectionTimer's thread every five minutes and reads and writes the panel's fields
   * directly.
   */
  static class ConnectTask extends TimerTask {
    final DeamonPanel panel;

    private ConnectTask(DeamonPanel panel) {
      this.panel = panel;
    }

    public void run() {
      // Skips the attempt while connected, or while a previous attempt is still marked in
      // progress. Only the second case is logged.
      if (panel.m_isConnected || panel.m_doingConnectionNow) {
        if (panel.m_doingConnectionNow) {
          panel.m_logger.info("connection task reentry");
        }
        return;
      }
      panel.m_doingConnectionNow = true;
      panel.m_logger.info("trying to do connection");
      try {
        //首先清理掉连接显示模型里面的信息
        panel.m_tableModel.clearData();
        // A new configuration object is made for each attempt and stored on the panel before the
        // request, so getTransmissionConfig returns it even if the request fails.
        panel.m_config = new TransmissionConfiguration(panel);
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // parseConfig is called only when requestConfig returned true.
        if (panel.m_config.requestConfig() &&
            panel.m_config.parseConfig()) {
          panel.updateUploadTable();
          // With no branch ID, the status row gets a message and no work timers are scheduled.
          // m_isConnected still becomes true below, so retries stop until connectionFailed is
          // called.
          if (null == panel.m_config.getBranchID()) {
            panel.m_tableModel.setData(CONNECT_STATUS, "单位名称未设");
          }
          else {
            panel.m_tableModel.setData(GET_CONFIG_FILE, "成功");
            panel.m_tableModel.setData(CONNECT_STATUS, "成功");
            // These are the default periods in milliseconds when the configuration gives no unit:
            // 10 s for upload, download and deletion, and 1 s for big data. A configured unit is
            // taken as seconds; for example, an upload unit of 30 gives 30 * 1000 = 30000 ms.
            int l_upSlot = 10 * 1000;
            int l_downSlot = 10 * 1000;
            int l_deletionSlot = 10 * 1000;
            int l_bigDataSlot = 1 * 1000;
            Integer upUnit = panel.m_config.getExchangeConfigBean().
                getUpLoadTimeSlotUnit();
            if (null != upUnit) {
              l_upSlot = 1000 * upUnit.intValue();
            }
            Integer downUnit = panel.m_config.getExchangeConfigBean().
                getDownLoadTimeSlotUnit();
            if (null != downUnit) {
              l_downSlot = 1000 * downUnit.intValue();
            }
            Integer deletionUnit = panel.m_config.getExchangeConfigBean().
                getDeletionTimeSlotUnit();
            if (null != deletionUnit) {
              l_deletionSlot = 1000 * deletionUnit.intValue();
            }
            Integer bigDataUnit = panel.m_config.getExchangeConfigBean().
                getBigDataTimeSlotUnit();
            if (null != bigDataUnit) {
              l_bigDataSlot = 1000 * bigDataUnit.intValue();
            }

            // Each task receives the same configuration object before it is scheduled, because its
            // first run happens immediately with delay 0.
            panel.m_deletionTask.setConfigInfo(panel.m_config);
            panel.m_deletionDownloadTask.setConfigInfo(panel.m_config);
            panel.m_uploadTask.setConfigInfo(panel.m_config);
            panel.m_downloadTask.setConfigInfo(panel.m_config);
            panel.m_bigDataTask.setConfigInfo(panel.m_config);

            panel.m_uploadTimer.scheduleAtFixedRate(panel.m_uploadTask, 0,
                l_upSlot);
            panel.m_downloadTimer.scheduleAtFixedRate(panel.m_downloadTask, 0,
                l_downSlot);
            panel.m_deletionTimer.scheduleAtFixedRate(panel.m_deletionTask, 0,
                l_deletionSlot);
            // Both deletion tasks share m_deletionTimer and one period, so they run one after
            // another on a single thread.
            panel.m_deletionTimer.scheduleAtFixedRate(panel.m_deletionDownloadTask, 0,
                l_deletionSlot);
            panel.m_bigDataTimer.scheduleAtFixedRate(panel.m_bigDataTask, 0,
                l_bigDataSlot);
          }
          // Set only after a successful request and parse. On failure the flag stays false and the
          // next five-minute tick tries again.
          panel.m_isConnected = true;
        }
        else {
          panel.m_tableModel.setData(GET_CONFIG_FILE, "失败");
        }
        // Written in both branches, using whatever host IP the configuration holds.
        panel.m_tableModel.setData(IP_ADDRESS, panel.m_config.getHostIP());
        panel.setCursor(Cursor.getDefaultCursor());
        // The setData calls above ran on the timer thread; only the table notification and repaint
        // are handed to the event thread.
        Runnable doSelect = new Runnable() {
          public void run() {
            panel.m_table.tableChanged(new TableModelEvent(panel.m_tableModel));
            panel.m_table.revalidate();
            panel.m_table.repaint();
          }
        };
        SwingUtilities.invokeLater(doSelect);
      }
      catch (Throwable e) {
        e.printStackTrace();
        panel.m_logger.error(panel.printExceptionStack(e));
      }
      // Reset after the try/catch, so a failed attempt does not block the next one.
      panel.m_doingConnectionNow = false;
    }
  }
}
