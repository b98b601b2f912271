/*
 * Swing panel that lists transmission tasks on the left and shows the selected task's status tabs
 * on the right. List entry 0 is always the connection panel, built around the inner ConnectTask.
 * When the handshake returns TimerTaskBeans, processBeanToStart adds one panel per bean, each
 * wrapping a task from AstractTask.createTimerTask that starts at once. Tasks report back through
 * the update* methods, which write into a ConcurrentHashMap-backed table model and queue a table
 * refresh on the event thread. A connection failure with restart pauses the timer tasks and clears
 * m_isConnected, so that ConnectTask.run performs the handshake again.
 */
package com.fenronor.dataplatform.client.panel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.dataplatform.client.BandSettingDlg;
import com.fenronor.dataplatform.client.DeamonFrame;
import com.fenronor.dataplatform.client.TimerSetDlg;
import com.fenronor.dataplatform.client.trans.AstractTask;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.dataplatform.client.util.HandShakeHelper;
import com.fenronor.swing.common.platform.bean.TimerTaskBean;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class PanelTransmit extends BasePanelPlatform
{
  private static final long serialVersionUID = 1L;
  /**
   * Maps Java class names to display names for the last-time tab. It is loaded once in the
   * constructor and stays empty if loading fails.
   */
  private Properties m_prop = new Properties();
  private JList m_leftList = new JList(new DefaultListModel());
  private JPanel m_container = new JPanel(new GridLayout(1, 1));
  /**
   * Running total of server-side exceptions, grown only by moreServeSideExceptioin and shown on
   * the connection panel.
   */
  private long m_exceptionTimes = 0L;
  /**
   * Set by processBeanToStart and cleared on stop or on a failure with restart. While it is true,
   * ConnectTask.run returns at once and canExitProgram checks for active transfers.
   */
  private boolean m_isConnected = false;
  /**
   * Kept at model index 0, which is why stopProcess and switchTask start their loops at 1.
   */
  private MyTaskPanel m_connectPanel = null;
  /**
   * One tab index shared by all task panels, so a panel switched in opens on the tab last chosen
   * in any panel.
   */
  private int m_currentSelectIndex = 0;
  /**
   * Read only in startProcess, and only when userData is null and it equals the paused-transfer
   * text.
   */
  private String m_startStatus = null;

  /**
   * Serializes writes to the connection panel's table from task and listener threads.
   */
  private Object m_connectPanelLock = new Object();

  private static final String IP_ADDRESS = "IP地址";
  private static final String CONNECT_STATUS = "连接状态";
  private static final String SERVLET_EXCEPTION_TIMES = "异常次数";
  private static final String TRANSMIT_BAND_WIDTH = "传输带宽";
  private static final String TOTAL_TIMES = "传输次数";
  private static final String TOTAL_FAIL = "失败次数";
  private static final String TOTAL_SUCCESS = "成功次数";
  private static final String TRANSMIT_STATUS = "传输状态";
  private static final String LAST_TRANSMIT_TIME = "最后传输时间";
  private static final String STOP_STATUS_INFO = "服务器端暂停传输";
  private static final String TASK_NAME = "连接任务状态类";

  public PanelTransmit()
  {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try
    {
      // A missing resource gives a null stream, and Properties.load then throws; the catch leaves
      // m_prop empty, so no class gets a display name.
      this.m_prop.load(loader.getResourceAsStream("mapping.properties"));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    // Two columns, a fixed 120dlu list and a growing detail area, in one row that fills the
    // height.
    setLayout(new FormLayout("120dlu,p:grow", "fill:p:grow"));
    CellConstraints cc = new CellConstraints();
    add(this.m_leftList, cc.xy(1, 1));
    add(this.m_container, cc.xy(2, 1));
    DefaultListModel model = (DefaultListModel)this.m_leftList.getModel();

    this.m_leftList.setBorder(new EmptyBorder(10, 5, 10, 5));

    this.m_leftList.setFont(ResourceUtil.getBoldFont(14));

    ConnectTask task = new ConnectTask();
    task.setPanelInfo(this);
    this.m_connectPanel = new MyTaskPanel(task);
    // The connection panel is added to the container directly, so it is on screen before any list
    // selection event fires.
    this.m_container.add(this.m_connectPanel);

    this.m_leftList.setSelectedIndex(0);
    model.addElement(this.m_connectPanel);

    this.m_leftList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // The list always has one selected entry after construction, but a cleared selection
        // gives null here and is ignored.
        PanelTransmit.MyTaskPanel panel = (PanelTransmit.MyTaskPanel)PanelTransmit.this.m_leftList.getSelectedValue();
        if (null == panel)
        {
          return;
        }

        // Swing does not lay out again after removeAll/add, so validate and repaint are needed or
        // the old panel stays visible.
        PanelTransmit.this.m_container.removeAll();

        // Restores the shared tab index before the panel is shown.
        panel.doAfterPanelSwitch();

        PanelTransmit.this.m_container.add(panel);

        PanelTransmit.this.m_container.validate();
        PanelTransmit.this.m_container.repaint();
      }
    });
    // Handed out by getTransErrorListener to receive connection failures.
    this.m_errorListener = new MyTransErrorListener();
  }

  /**
   * A non-null userData must be a List of TimerTaskBeans. It always returns true.
   */
  public boolean startProcess(Object userData, boolean checkUser) {
    if (null != userData)
    {
      List taskBeanList = (List)userData;

      processBeanToStart(taskBeanList);
      this.m_connectPanel.updateTableStatus("IP地址", ClientSideHandler.getIPAddress());
    }
    else if ("传输暂停".equals(this.m_startStatus))
    {
      this.m_connectPanel.updateTableStatus("连接状态", "服务器端暂停传输");
    }

    // stopProcess(null) nulls the connection task, so a restart builds a fresh ConnectTask here.
    if (null == this.m_connectPanel.m_task)
    {
      ConnectTask task = new ConnectTask();
      task.setPanelInfo(this);
      this.m_connectPanel.m_task = task;
      this.m_logger.info("m_connectPanel create new task");
    }
    this.m_connectPanel.m_task.startTask();
    return true;
  }

  public void setStartStatus(String status)
  {
    this.m_startStatus = status;
  }

  /**
   * Every task panel from index 1 up is cancelled first. A null reason means a full stop in which
   * the connection task is also cancelled. With a non-null reason the connection task keeps
   * running, and because m_isConnected is false its run will try to connect again.
   */
  public void stopProcess(String stopReason)
  {
    this.m_isConnected = false;
    for (int i = 1; i < this.m_leftList.getModel().getSize(); i++)
    {
      MyTaskPanel panel = (MyTaskPanel)this.m_leftList.getModel().getElementAt(i);
      panel.m_task.cancelTask();
    }
    if (null == stopReason) {
      if (null != this.m_connectPanel.m_task) {
        this.m_connectPanel.m_task.cancelTask();
        this.m_connectPanel.m_task = null;
      }
      this.m_logger.info("m_connectPanel.m_task=null");
    }
    else {
      DefaultListModel model = (DefaultListModel)this.m_leftList.getModel();
      // Removes from the end down to index 1, so indexes of the remaining entries do not shift.
      // With size 4 it removes 3, 2, then 1.
      for (int i = model.size() - 1; i > 0; i--)
      {
        model.removeElementAt(i);
      }
      this.m_connectPanel.updateTableStatus("连接状态", "服务器端暂停传输");
    }
  }

  /**
   * Returns a warning text only while connected and while some entry's bean is flagged as
   * transmitting. Null lets the program exit without a prompt.
   */
  public String canExitProgram()
  {
    if (this.m_isConnected)
    {
      boolean doingTransmit = false;
      DefaultListModel model = (DefaultListModel)this.m_leftList.getModel();
      for (int i = 0; i < model.getSize(); i++)
      {
        MyTaskPanel panel = (MyTaskPanel)model.getElementAt(i);
        if (panel.m_bean.isDoinngTransmit())
        {
          doingTransmit = true;
          break;
        }
      }

      if (doingTransmit)
      {
        return "传输在进行中，确定退出吗";
      }

      return null;
    }
    return null;
  }

  /**
   * Returns null both when nothing is selected and when the connection entry (named TASK_NAME) is
   * selected, so callers get only real task names.
   */
  public String getSelectedTask() {
    MyTaskPanel panel = (MyTaskPanel)this.m_leftList.getSelectedValue();
    if (null == panel)
    {
      return null;
    }
    if ("连接任务状态类".equals(panel.m_bean.getTaskName()))
    {
      return null;
    }
    return panel.m_bean.getTaskName();
  }

  public ClientSideHandler.ITransErrorListener getTransErrorListener() {
    return this.m_errorListener;
  }

  /**
   * The new total is boxed as a Long for the table cell.
   */
  public void moreServeSideExceptioin(int times) {
    synchronized (this.m_connectPanelLock)
    {
      this.m_exceptionTimes += times;
      this.m_connectPanel.updateTableStatus("异常次数", new Long(this.m_exceptionTimes));
    }
  }

  /**
   * time must not be null, since it is unboxed for the Timestamp. The panel is found by task name.
   */
  public void updateClassTransLastTime(String className, Long time, TimerTaskBean bean) {
    MyTaskPanel p = getMyTaskPanel(bean);
    if (null != p)
      p.updateLastTransTime(className, new Timestamp(time.longValue()));
    else
      this.m_logger.info("in updateClassTransLastTime MyTaskPanel p = NULL for " + bean);
  }

  public void connectionRestored()
  {
    synchronized (this.m_connectPanelLock)
    {
      this.m_connectPanel.updateTableStatus("连接状态", "成功");
    }
  }

  /**
   * Null or blank status and a null bean are ignored.
   */
  public void updateTransmitStatus(String status, TimerTaskBean bean)
  {
    if ((null == status) || (status.trim().length() == 0) || (null == bean))
    {
      return;
    }

    // Start and end write to the connection panel, using the task name as the row key, so the
    // connection table lists each task while it is transmitting.
    if ("TRANSMIT_START".equals(status)) {
      synchronized (this.m_connectPanelLock)
      {
        this.m_connectPanel.updateTableStatus(bean.getTaskName(), "正在传输中...");
      }

      // The flag read by canExitProgram.
      bean.setDoinngTransmit(true);
    }
    else if ("TRANSMIT_END".equals(status))
    {
      bean.setDoinngTransmit(false);
      synchronized (this.m_connectPanelLock)
      {
        // A null value removes the task's row, then the connection table's last-transmit time is
        // stamped.
        this.m_connectPanel.updateTableStatus(bean.getTaskName(), null);
        this.m_connectPanel.updateTableStatus("最后传输时间", new Timestamp(System
          .currentTimeMillis()));
      }
    } else {
      // Any other status goes to the task's own panel.
      MyTaskPanel p = getMyTaskPanel(bean);
      if (null != p)
      {
        p.updateTableStatus("传输状态", status);
        p.updateTableStatus("最后传输时间", new Timestamp(System.currentTimeMillis()));
      }
      else
      {
        this.m_logger.info("updateTransmitStatus MyTaskPanel p = NULL for " + bean);
      }
    }
  }

  /**
   * Counters are kept on the bean, and the panel only shows them. A success also marks the
   * connection successful.
   */
  public void updateTransmitResult(boolean success, TimerTaskBean bean) {
    if (success)
    {
      bean.increaseSuccess();
      synchronized (this.m_connectPanelLock)
      {
        this.m_connectPanel.updateTableStatus("连接状态", "成功");
      }
    }
    else {
      bean.increaseFailure();
    }

    MyTaskPanel p = getMyTaskPanel(bean);
    if (null != p)
    {
      p.updateTableStatus("传输次数", bean.getTotal());
      p.updateTableStatus("成功次数", bean.getSuccess());
      p.updateTableStatus("失败次数", bean.getFailed());
    }
    else
    {
      this.m_logger.info("in updateTransmitResult MyTaskPanel p = NULL for " + bean);
    }
  }

  /**
   * Linear search by task name that returns the first match, with the connection panel included at
   * index 0. It returns null when no entry has that name.
   */
  private MyTaskPanel getMyTaskPanel(TimerTaskBean bean) {
    DefaultListModel model = (DefaultListModel)this.m_leftList.getModel();
    for (int i = 0; i < model.getSize(); i++)
    {
      MyTaskPanel panel = (MyTaskPanel)model.getElementAt(i);
      if (panel.m_bean.getTaskName().equals(bean.getTaskName()))
      {
        return panel;
      }
    }
    return null;
  }

  /**
   * A null or empty list returns before m_isConnected is set, so ConnectTask keeps retrying.
   */
  private void processBeanToStart(List taskBeanList) {
    if ((null == taskBeanList) || (taskBeanList.size() == 0)) {
      return;
    }
    this.m_connectPanel.updateTableStatus("连接状态", "成功");
    DefaultListModel model = (DefaultListModel)this.m_leftList.getModel();

    // Size 1 means only the connection entry exists, which is a first start. Otherwise the
    // existing task panels are resumed and the new list is not read.
    if (model.size() == 1)
    {
      Runnable doSelect = new Runnable()
      {
        public void run()
        {
          try
          {
            // This runs later on the event thread, while m_isConnected is already set below.
            DefaultListModel model = (DefaultListModel)PanelTransmit.this.m_leftList.getModel();
            for (int i = 0; i < taskBeanList.size(); i++)
            {
              TimerTaskBean bean = (TimerTaskBean)taskBeanList.get(i);
              // The time slot stored for this task name in TimerSetDlg replaces the one the bean
              // arrived with.
              bean.setTimeSlot(TimerSetDlg.getTaskTimeSlot(bean.getTaskName()));
              AstractTask task = AstractTask.createTimerTask(bean);
              task.setPanelInfo(PanelTransmit.this);
              PanelTransmit.MyTaskPanel panel = new PanelTransmit.MyTaskPanel(task);
              model.addElement(panel);

              // If this loop throws, the beans after the failing one get no panel, while panels
              // already added keep their running tasks.
              task.startTask();
            }
          }
          catch (Exception ex)
          {
            PanelTransmit.this.m_logger.error(ResourceUtil.printExceptionStack(ex));
          }
        }
      };
      SwingUtilities.invokeLater(doSelect);
    }
    else
    {
      switchTask(false, true);
    }
    this.m_isConnected = true;
  }

  /**
   * With includeConnect false the connection task at index 0 is left alone. start true resumes the
   * tasks and false pauses them.
   */
  private void switchTask(boolean includeConnect, boolean start)
  {
    int startIndex = 0;
    if (!includeConnect)
    {
      startIndex = 1;
    }

    for (int i = startIndex; i < this.m_leftList.getModel().getSize(); i++)
    {
      MyTaskPanel panel = (MyTaskPanel)this.m_leftList.getModel().getElementAt(i);
      panel.m_task.swithRunning(start);
    }
  }

  /**
   * Connection-checking task with a time slot of 1. Its bean name is TASK_NAME, which
   * getSelectedTask uses to recognise this entry.
   */
  private class ConnectTask extends AstractTask { public ConnectTask() {
      this.m_taskBean = new TimerTaskBean();
      this.m_taskBean.setTaskName("连接任务状态类");
      this.m_taskBean.setTimeSlot(1);
    }

    /**
     * Does nothing once connected.
     */
    public void run() { if (PanelTransmit.this.m_isConnected)
      {
        return;
      }
      m_logger.info("trying to do connection");
      try
      {
        // A null address skips the whole attempt, leaving it for the next run.
        String ip = ClientSideHandler.refreshIP();
        if (null != ip)
        {
          PanelTransmit.this.m_connectPanel.updateTableStatus("IP地址", ip);
          PanelTransmit.this.m_connectPanel.updateTableStatus("连接状态", "正在连接中...");
          // The wait cursor is reset only when refreshIP returned an address, and not when an
          // exception is thrown.
          PanelTransmit.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
          // On success the bean list starts the task panels. Null means the server refused or
          // paused, and the error text or the paused text is shown instead.
          List taskBeanList = HandShakeHelper.requestParseConfig();
          if (null != taskBeanList)
          {
            PanelTransmit.this.processBeanToStart(taskBeanList);
            DeamonFrame.setFrameTitle("数据传输");
          }
          else
          {
            String error = HandShakeHelper.getErrorInfo();
            if (null == error) {
              error = "服务器端暂停传输";
            }
            PanelTransmit.this.m_connectPanel.updateTableStatus("连接状态", error);
          }
          PanelTransmit.this.setCursor(Cursor.getDefaultCursor());
        } } catch (Throwable ex) {
        m_logger.error(ResourceUtil.printExceptionStack(ex));
      }
    }
  }

  /**
   * Two-column key/value model whose rows are the map's keys sorted on every read.
   */
  private class DPanelInfoTableModel extends AbstractTableModel
  {
    private static final long serialVersionUID = 1L;
    /**
     * ConcurrentHashMap rejects null keys and values, so setData turns a null value into a
     * removal.
     */
    private Map dataMap = new ConcurrentHashMap();
    private boolean m_hasTitle = false;

    public DPanelInfoTableModel(boolean hasTitle) {
      this.m_hasTitle = hasTitle;
    }

    public int getColumnCount()
    {
      return 2;
    }

    public int getRowCount()
    {
      return this.dataMap.size();
    }

    public Object getValueAt(int row, int col)
    {
      try {
        // Sorting copies every key for each cell read, and every key used here is a String. For
        // example, keys B and A show A in row 0.
        List keyList = new ArrayList(this.dataMap.keySet());
        Collections.sort(keyList);
        if (col == 0)
        {
          return keyList.get(row);
        }
        // An out-of-range row throws here. The exception is logged and the cell shows null.
        return this.dataMap.get(keyList.get(row));
      }
      catch (Exception ex)
      {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        PanelTransmit.this.m_logger.error(writer.getBuffer().toString());
      }return null;
    }

    public void setData(Object key, Object value)
    {
      if (null != value)
        this.dataMap.put(key, value);
      else
        this.dataMap.remove(key);
    }

    /**
     * Only the last-time model is built with titles, and the status table gets empty headers.
     */
    public String getColumnName(int col)
    {
      if (this.m_hasTitle)
      {
        if (col == 0)
          return "传输对象";
        return "最后传输时间";
      }
      return "";
    }
  }

  /**
   * A bean with a non-null level makes a task panel with counters and a last-time tab. Otherwise
   * it makes the single-tab connection panel with IP, exception count and bandwidth.
   * m_lastTimeModel and m_lastTimeTable exist only in the task form.
   */
  private class MyTaskPanel extends JPanel
  {
    private static final long serialVersionUID = 1L;
    private JTable m_table = null;
    private DPanelInfoTableModel m_tableModel = null;

    private JTable m_lastTimeTable = null;
    private DPanelInfoTableModel m_lastTimeModel = null;

    private JTabbedPane m_tabs = null;
    private TimerTaskBean m_bean = null;
    private AstractTask m_task = null;

    public MyTaskPanel(AstractTask task)
    {
      setLayout(new GridLayout(1, 1));

      this.m_bean = task.getTimerTaskBean();
      this.m_task = task;
      this.m_tabs = new JTabbedPane();
      this.m_tabs.setFont(ResourceUtil.getFont(14));

      this.m_tableModel = new PanelTransmit.DPanelInfoTableModel(false);
      this.m_table = new JTable(this.m_tableModel);
      this.m_table.setFont(ResourceUtil.getFont());
      this.m_table.getTableHeader().setFont(ResourceUtil.getFont());

      this.m_tabs.add("传输状态", new JScrollPane(this.m_table));
      if (null != this.m_bean.getLevel())
      {
        this.m_tableModel.setData("传输次数", "0");
        this.m_tableModel.setData("失败次数", "0");
        this.m_tableModel.setData("成功次数", "0");
        this.m_tableModel.setData("传输状态", "");
        this.m_tableModel.setData("最后传输时间", "");

        this.m_lastTimeModel = new PanelTransmit.DPanelInfoTableModel(true);
        this.m_lastTimeTable = new JTable(this.m_lastTimeModel);
        this.m_lastTimeTable.setFont(ResourceUtil.getFont());
        this.m_lastTimeTable.getTableHeader().setFont(ResourceUtil.getBoldFont(15));

        this.m_tabs.add("最后时间", new JScrollPane(this.m_lastTimeTable));

        List classList = this.m_bean.getJavaClassList();
        for (int i = 0; i < classList.size(); i++)
        {
          String name = (String)classList.get(i);
          // Classes with no mapping in m_prop are not listed in the last-time tab.
          String showName = PanelTransmit.this.m_prop.getProperty(name);
          Object lastTime = this.m_bean.getLastTransTime(name);
          if (null != showName)
          {
            if (null == lastTime)
              this.m_lastTimeModel.setData(showName, "");
            else {
              this.m_lastTimeModel.setData(showName, lastTime);
            }
          }
        }

      }
      else
      {
        this.m_tableModel.setData("IP地址", "");
        this.m_tableModel.setData("异常次数", "0");
        // The bandwidth setting is shown as a multiple of 64K, for example 4 becomes "4*64K".
        String band = BandSettingDlg.getBandWidth() + "*64K";
        this.m_tableModel.setData("传输带宽", band);
      }

      add(this.m_tabs);

      this.m_tabs.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e) {
          // Writes the shared index that doAfterPanelSwitch applies to other panels.
          PanelTransmit.this.m_currentSelectIndex = PanelTransmit.MyTaskPanel.this.m_tabs.getSelectedIndex();
        }
      });
    }

    /**
     * The model changes on the caller's thread, and the table is told to refresh later on the
     * event thread. A class with no display name is only logged.
     */
    private void updateLastTransTime(String className, Timestamp t) {
      try {
        String showName = PanelTransmit.this.m_prop.getProperty(className);
        if (null != showName)
        {
          if (null != t)
            this.m_lastTimeModel.setData(showName, t);
          else
            this.m_lastTimeModel.setData(showName, "");
        }
        else {
          PanelTransmit.this.m_logger.error("className" + className + ",showName IS NULL");
        }

        Runnable doSelect = new Runnable()
        {
          public void run()
          {
            try
            {
              PanelTransmit.MyTaskPanel.this.m_lastTimeTable.tableChanged(new TableModelEvent(PanelTransmit.MyTaskPanel.this.m_lastTimeModel));

              PanelTransmit.MyTaskPanel.this.m_lastTimeTable.revalidate();
              PanelTransmit.MyTaskPanel.this.m_lastTimeTable.repaint();
            }
            catch (Exception ex)
            {
              PanelTransmit.this.m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
          }
        };
        SwingUtilities.invokeLater(doSelect);
      }
      catch (Exception ex)
      {
        PanelTransmit.this.m_logger.error(ResourceUtil.printExceptionStack(ex));
      }
    }

    /**
     * A null key clears every row (used on disconnect), and a null value removes one row.
     * Refreshing is queued on the event thread.
     */
    private void updateTableStatus(Object key, Object value) {
      try {
        if (null != key)
          this.m_tableModel.setData(key, value);
        else {
          this.m_tableModel.dataMap.clear();
        }

        Runnable doSelect = new Runnable()
        {
          public void run()
          {
            try
            {
              PanelTransmit.MyTaskPanel.this.m_table.tableChanged(new TableModelEvent(PanelTransmit.MyTaskPanel.this.m_tableModel));

              PanelTransmit.MyTaskPanel.this.m_table.revalidate();
              PanelTransmit.MyTaskPanel.this.m_table.repaint();
            }
            catch (Exception ex)
            {
              PanelTransmit.this.m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
          }
        };
        SwingUtilities.invokeLater(doSelect);
      }
      catch (Exception ex)
      {
        PanelTransmit.this.m_logger.error(ResourceUtil.printExceptionStack(ex));
      }
    }

    /**
     * Connection panels have one tab, so the shared index is applied only to multi-tab panels.
     */
    private void doAfterPanelSwitch()
    {
      if (this.m_tabs.getTabCount() > 1)
      {
        this.m_tabs.setSelectedIndex(PanelTransmit.this.m_currentSelectIndex);
      }
    }

    /**
     * JList renders entries with toString, so this text is what the left list shows.
     */
    public String toString()
    {
      return this.m_bean.toString();
    }
  }

  /**
   * synchronized on the listener, so concurrent failure reports are handled one at a time.
   */
  private class MyTransErrorListener
    implements ClientSideHandler.ITransErrorListener
  {
    public synchronized void connectionFailed(String reason, boolean restart)
    {
      PanelTransmit.this.m_logger.debug("m_isConnected=" + PanelTransmit.this.m_isConnected);
      PanelTransmit.this.m_logger.debug("restart=" + restart);
      // When not connected, or when no restart is asked for, only the reason is shown.
      if ((!PanelTransmit.this.m_isConnected) || (!restart))
      {
        synchronized (PanelTransmit.this.m_connectPanelLock)
        {
          PanelTransmit.this.m_connectPanel.updateTableStatus("连接状态", reason);
        }
      }
      else
      {
        // Clearing the flag lets ConnectTask.run redo the handshake. The timer tasks are paused
        // rather than cancelled, so processBeanToStart can resume them through switchTask.
        PanelTransmit.this.m_isConnected = false;
        PanelTransmit.this.m_logger.info("connection failed");
        PanelTransmit.this.switchTask(false, false);

        synchronized (PanelTransmit.this.m_connectPanelLock)
        {
          // Clears all connection rows, including IP, exception count and bandwidth, before the
          // reconnect message is written.
          PanelTransmit.this.m_connectPanel.updateTableStatus(null, null);
          PanelTransmit.this.m_connectPanel.updateTableStatus("连接状态", "连接断开,稍后系统会自动重新连接...");
        }
      }
    }
  }
}
