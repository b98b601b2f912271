/*
 * Runs a single-instance desktop client that lives in the system tray and shows one work panel at
 * a time, chosen by a status string. main builds the one frame and calls startGUI, which opens the
 * database, installs the tray icon and starts a timer that retries the server handshake every
 * minute until a status is known. change2Status is the single switch point: it maps a status to a
 * panel class in m_panelMap, stops or reuses the current panel, and starts the new one. The static
 * methods reach the instance through m_frame, so they need main to have run first.
 */
package com.fenronor.dataplatform.client;

import com.velnevia.trayicon.TrayIconCallback;
import com.velnevia.trayicon.TrayIconPopup;
import com.velnevia.trayicon.TrayIconPopupSimpleItem;
import com.velnevia.trayicon.WindowsTrayIcon;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.dataplatform.client.panel.IPlatformPanel;
import com.fenronor.dataplatform.client.panel.PanelClientCleaner;
import com.fenronor.dataplatform.client.panel.PanelClientConfig;
import com.fenronor.dataplatform.client.panel.PanelClientRunScript;
import com.fenronor.dataplatform.client.panel.PanelClientSystemUpdate;
import com.fenronor.dataplatform.client.panel.PanelInitUnit;
import com.fenronor.dataplatform.client.panel.PanelSynchro;
import com.fenronor.dataplatform.client.panel.PanelSynchro2;
import com.fenronor.dataplatform.client.panel.PanelTransmit;
import com.fenronor.dataplatform.client.trans.AstractTask;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.dataplatform.client.util.HandShakeHelper;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class DeamonFrame extends BaseFrame
{
    private static final long serialVersionUID = 1L;

    /**
     * Status string to panel class, filled by initGUI; change2Status builds panels from it by
     * reflection, so each class needs a public no-argument constructor.
     */
    private static Map<String,Class> m_panelMap = new HashMap<String,Class>();

    /**
     * The only frame, assigned in main before startGUI; every static method dereferences it.
     */
    private static DeamonFrame m_frame = null;

    private static boolean m_shutDownFinished = false;

    private IPlatformPanel m_currentPanel = null;

    /**
     * Status that m_currentPanel was last started or paused under; change2Status compares the
     * incoming status against it.
     */
    private String m_currentStatus = null;

    private Timer m_startTimer = null;

    private JPanel m_container = new JPanel(new GridLayout(1, 1));

    /**
     * Held in a field so the title-update runnable can read it later on the event thread.
     */
    private String m_connectError =null;
    
    /**
     * Marks that change2Status is mid-switch; it is cleared at the end of that method whether the
     * switch succeeded or was logged as failed.
     */
    private static Boolean m_doingTrans = new Boolean(false);

    public static void main(String[] args)
    {
        // Sends 1234 to any window already registered as "platClient"; any result other than -1
        // ends this process before a frame is built. A running copy answers through
        // WindowsMessageCallback.
        long isAleadyExit = WindowsTrayIcon.sendWindowsMessage("platClient", 1234);
        if (isAleadyExit != -1)
        {
            System.exit(0);
        }

        WindowsTrayIcon.initTrayIcon("platClient");

        boolean updateRestart = false;
        // Any argument at all marks this start as a restart after an update. The shutdown flag is
        // set only when args[0] parses as true, ignoring case: ["true"] sets both, ["false"] sets
        // only the restart.
        if (null != args && args.length > 0)
        {
            updateRestart = true;
            if (Boolean.parseBoolean(args[0]))
            {
                turnOnShutDown();
            }
        }
        m_frame = new DeamonFrame(updateRestart);
        m_frame.startGUI();
    }

    public static void turnOnShutDown()
    {
        m_shutDownFinished = true;
    }

    public static boolean needShutDown()
    {
        return m_shutDownFinished;
    }

    public static void setFrameTitle(final String title)
    {
        // Title changes are queued onto the event thread so callers on worker threads never touch
        // the frame directly.
        Runnable doSelect = new Runnable()
        {
            public void run()
            {
                m_frame.setTitle(title);
            }
        };
        SwingUtilities.invokeLater(doSelect);
    }

    public static void change2Status(String status, Object userObj)
    {
        // If a switch is already marked in progress, the call is logged and dropped without
        // changing the title or the panel.
        synchronized(m_doingTrans)
        {
            if(m_doingTrans)
            {
                m_logger.info("reenter swith to " + status);
                return;
            }
            m_doingTrans = new Boolean(true);
        }
        try
        {
            boolean needChangePanel = true;
            // The title is set straight away, on whatever thread called.
            m_frame.setTitle(status);
            Class cl = m_panelMap.get(status);
            // Both the transmit and the paused status map to PanelTransmit, so moving between them
            // reuses the live panel: paused to transmit resumes it, transmit to paused stops it
            // with the status, and paused to paused does nothing. Any other move, including
            // transmit to transmit, stops the old panel and builds a new one.
            if (null != m_frame.m_currentPanel)
            {
                if ("数据传输".endsWith(status) && "传输暂停".equals(m_frame.m_currentStatus)) // resume
                {
                    m_frame.m_currentPanel.startProcess(null, true);
                    m_frame.m_currentStatus = status;
                    needChangePanel = false;
                }
                else if ("传输暂停".endsWith(status) && "数据传输".equals(m_frame.m_currentStatus)) // stop
                {
                    m_frame.m_currentPanel.stopProcess(status);
                    m_frame.m_currentStatus = status;
                    needChangePanel = false;
                }
                else if ("传输暂停".endsWith(status) && "传输暂停".equals(m_frame.m_currentStatus)) // already paused
                {
                    needChangePanel = false;
                }
                else
                {
                    m_logger.info("stop panel " + m_frame.m_currentPanel.getClass());
                    m_frame.m_currentPanel.stopProcess(null);
                }
            }
            else
            {
                m_logger.info("m_frame.m_currentPanel IS NULL");
            }
            if (needChangePanel)
            {
                // A status that is not in m_panelMap leaves cl null, so this throws and the catch
                // below logs it.
                m_frame.m_currentPanel = (IPlatformPanel) cl.newInstance();
                m_frame.m_currentPanel.setLogger(m_logger);
                m_frame.m_currentStatus = status;
                // The swap of the visible panel is queued for the event thread; the rest of this
                // method keeps running on the calling thread.
                Runnable doSelect = new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            m_frame.m_container.removeAll();
                            m_frame.m_container.add(m_frame.m_currentPanel.getMainPanel());
                            m_frame.m_container.validate();
                            m_frame.m_container.repaint();
                        }
                        catch (Exception ex)
                        {
                            m_logger.error(ResourceUtil.printExceptionStack(ex));
                        }
                    }
                };
                SwingUtilities.invokeLater(doSelect);
                // The half-second pause falls between queuing the swap and registering and
                // starting the panel; it does not wait for the swap to finish, and it blocks the
                // caller, which for startGUI is the timer thread.
                Thread.sleep(500);
                ClientSideHandler.registerTransErrorListener(m_frame.m_currentPanel.getTransErrorListener());
                m_logger.info("START PANEL=" + m_frame.m_currentPanel.getClass() + ",status=" + status);
                m_frame.m_currentPanel.setStartStatus(status);
                m_frame.m_currentPanel.startProcess(userObj, true);
            }
        }
        catch (Exception ex)
        {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        m_doingTrans = new Boolean(false);
    }

    protected boolean checkIPatStart()
    {
        return true;
    }

    /** Creates new form DeamonFrame */
    private DeamonFrame(boolean isUpdateRestart)
    {
        super();
        mainStartInit();
        // The logger is handed to the task and handler classes before initGUI so anything they log
        // during setup has somewhere to go.
        AstractTask.setTaskLogger(m_logger);
        ClientSideHandler.setLogger(m_logger);
        m_isUpdateRestart = isUpdateRestart;
        initGUI();
        setSize(new Dimension(650, 550));
        // Closing the window only hides it and shows a notice; the process ends only through
        // ExitListener.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we)
            {
                DeamonFrame.this.setVisible(false);
                JOptionPane.showMessageDialog(DeamonFrame.this, "程序没有退出，而是被缩小放到托盘中，若想退出，请按退出键。");
            }
        });
    }

    private void startGUI()
    {
        try
        {
            // A false result from the database setup ends the process before any tray icon or
            // timer exists.
            if (initDataBase(false))
            {
                TimerSetDlg.reloadInfo();
                WindowsTrayIcon.setWindowsMessageCallback(new WindowsMessageCallback());
                WindowsTrayIcon icon = new WindowsTrayIcon(getImage("Logo.png"), 16, 16);
                icon.setVisible(true);
                RestoreListener listener = new RestoreListener();
                icon.addActionListener(listener);
                icon.setPopup(makePopup());
                m_startTimer = new Timer();
                // Runs at once and then every 60000 ms (1 * 60 * 1000). Each successful branch
                // cancels the timer, so retries stop once a panel is started; only the error
                // branch leaves it scheduled. Calling cancel from inside the running task lets the
                // current run finish.
                m_startTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // Local to this run, so the title runnable captures this run's value.
                        String ip = ClientSideHandler.refreshIP();
                        Runnable doSelect = new Runnable()
                        {
                            public void run()
                            {
                                try
                                {
                                    DeamonFrame.this.setTitle("正在连接服务器,IP=" + ip);
                                }
                                catch (Exception ex)
                                {
                                    m_logger.error(ResourceUtil.printExceptionStack(ex));
                                }
                            }
                        };
                        SwingUtilities.invokeLater(doSelect);
                        // After an update restart the handshake is skipped and the update panel is
                        // started with true as its user object.
                        if(m_isUpdateRestart)
                        {
                            m_startTimer.cancel();
                            m_startTimer = null;
                            DeamonFrame.change2Status("升级系统", new Boolean(true));
                            ClientSideHandler.switchProcessStatusChange(true);
                        }
                        else
                        {
                            HandShakeHelper.setLogger(m_logger);        
                            // A non-null list starts the transmit panel with the list; failing
                            // that, a non-null status from the helper starts that status's panel;
                            // otherwise the helper's error text goes into the title and the next
                            // tick tries again.
                            List list = HandShakeHelper.requestParseConfig();
                            if (null != list)
                            {
                                DeamonFrame.change2Status("数据传输", list);
                                m_startTimer.cancel();
                                m_startTimer = null;
                                ClientSideHandler.switchProcessStatusChange(true);
                            }
                            else
                            {
                                String status = HandShakeHelper.getPanelStatus();
                                if (null != status)
                                {
                                    DeamonFrame.change2Status(status, null);
                                    m_startTimer.cancel();
                                    m_startTimer = null;
                                    ClientSideHandler.switchProcessStatusChange(true);
                                }
                                else
                                {
                                    m_connectError =   HandShakeHelper.getErrorInfo();
                                    Runnable doSelect1 = new Runnable()
                                    {
                                        public void run()
                                        {
                                            try
                                            {
                                                DeamonFrame.this.setTitle(m_connectError);
                                            }
                                            catch (Exception ex)
                                            {
                                                m_logger.error(ResourceUtil.printExceptionStack(ex));
                                            }
                                        }
                                    };
                                    SwingUtilities.invokeLater(doSelect1);    
                                }
                            }
                        }
                    }
                }, 0, 1 * 60 * 1000);
                setVisible(true);
            }
            else
            {
                System.exit(0);
            }
        }
        catch (Exception ex)
        {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    private void initGUI()
    {
        // The static map is refilled on each construction; put replaces existing keys, so repeats
        // leave the same nine entries.
        m_panelMap.put("数据传输", PanelTransmit.class);
        m_panelMap.put("传输暂停", PanelTransmit.class);
        m_panelMap.put("同步数据", PanelSynchro.class);
        m_panelMap.put("全面同步", PanelSynchro2.class);
        m_panelMap.put("初始门店", PanelInitUnit.class);
        m_panelMap.put("升级系统", PanelClientSystemUpdate.class);
        m_panelMap.put("系统清理", PanelClientCleaner.class);
        m_panelMap.put("运行脚本", PanelClientRunScript.class);
        m_panelMap.put("更新配置", PanelClientConfig.class);
        // One growing column and two rows: the panel container takes the spare height and the
        // button row keeps its preferred height.
        getContentPane().setLayout(new FormLayout("fill:p:grow", "fill:p:grow,p"));
        CellConstraints cc = new CellConstraints();
        getContentPane().add(m_container, cc.xy(1, 1));
        getContentPane().add(buildButtonPanel(), cc.xy(1, 2));
    }

    private JPanel buildButtonPanel()
    {
        JPanel buttons = new JPanel();
        // One row with as many columns as buttons, 3-pixel gaps, all buttons the same width.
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
        return buttons;
    }

    private TrayIconPopup makePopup()
    {
        TrayIconPopup popup = new TrayIconPopup();
        TrayIconPopupSimpleItem item = new TrayIconPopupSimpleItem("显示");
        // The default item is the one the tray treats as primary; both it and a plain click on the
        // icon use RestoreListener.
        item.setDefault(true);
        item.addActionListener(new RestoreListener());
        popup.addMenuItem(item);
        item = new TrayIconPopupSimpleItem("退出");
        item.addActionListener(new ExitListener());
        popup.addMenuItem(item);
        return popup;
    }

    private Image getImage(String path)
    {
        try
        {
            // Resolved next to this class; any exception while loading, such as a missing
            // resource, lands in the catch, which prints the path and returns null.
            URL imagePath = DeamonFrame.class.getResource(path);
            return new ImageIcon(imagePath).getImage();
        }
        catch (Exception ex)
        {
            if (null != path)
            {
                System.out.println("cant not find icon of " + path);
            }
            return null;
        }
    }

    /**
     * Brings the frame forward when another launch signals it, and answers with the same number
     * main sends.
     */
    private class WindowsMessageCallback implements TrayIconCallback
    {
        public int callback(int param)
        {
            DeamonFrame.this.setVisible(true);
            DeamonFrame.this.toFront();
            DeamonFrame.this.requestFocus();
            return 1234;
        }
    }

    private class HideListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            DeamonFrame.this.setVisible(false);
        }
    }

    
    /**
     * Does nothing while no panel is shown. A panel with a selected task opens the timer dialog
     * for that task; with none, the band dialog opens.
     */
    private class SettingListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            if (null != m_currentPanel)
            {
                String taskName = m_currentPanel.getSelectedTask();
                if (null != taskName)
                {
                    TimerSetDlg dlg = new TimerSetDlg(DeamonFrame.this, taskName);
                }
                else
                {
                    BandSettingDlg dlg = new BandSettingDlg(DeamonFrame.this);
                }
            }
        }
    }


    private class ExitListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                if (null != m_currentPanel)
                {
                    // A null answer lets the program exit without asking; otherwise the text is
                    // shown as a yes/no question and only Yes continues.
                    String question = m_currentPanel.canExitProgram();
                    if (null != question)
                    {
                        int result = JOptionPane.showConfirmDialog(DeamonFrame.this, question, "退出确认",
                                JOptionPane.YES_NO_OPTION);
                        if (result != javax.swing.JOptionPane.YES_OPTION)
                        {
                            return;
                        }
                    }
                }
                DeamonFrame.this.dispose();
                System.exit(0);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shared by the tray icon and the popup's show item; it shows and raises the frame but does
     * not request focus, unlike WindowsMessageCallback.
     */
    private class RestoreListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            DeamonFrame.this.setVisible(true);
            DeamonFrame.this.toFront();
        }
    }
}
