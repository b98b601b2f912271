/*
 * Builds the home navigation page that serves as the plugin's main panel: a logo row, a row
 * holding a local HTML summary pane beside an embedded web browser, and a company-name footer. The
 * summary is regenerated by doRefresh. It fills placeholders in the left.htm template with the
 * latest store notice, the current time and counts from several queries, then writes the result
 * and its icons into lib/temp and points the editor pane at that file. A java.util.Timer reruns
 * this refresh every minute. Every five minutes checkNet switches the browser between the address
 * in lib/indexUrl.txt and the local pilot.htm, depending on whether that address answers. Links
 * clicked in the summary are reduced to command names that either refresh the page or open other
 * panels through MainFrame.
 */
package com.fenronor.swing.core.plugin;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.StoreNotes;
import com.fenronor.swing.core.datasource.model.UnprocessOrderView;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;
import com.fenronor.swing.core.ui.dialog.UnprocessOrderListDialog;
import com.fenronor.swing.core.ui.dialog.setup.BirthdayWarningSetup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.browser.WebBrowser;

public class BasePluginMainPanel implements IPluginMainPanel {

    private JPanel m_mainPanel = new JPanel();

    private boolean m_initDone = false;

    protected Logger m_logger = Logger.getLogger(this.getClass());

    private JScrollPane m_scrollPane = new JScrollPane(m_mainPanel);

    public BasePluginMainPanel() {
        m_scrollPane.setBorder(null);
    }

    /**
     * 有一些节点，需要用户响应一些action，比如发送PlugEvent等；这种情况需要设置一个选中监听器，以便例如
     * 在左边点击一个行事，在右边显示相应的详细信息
     */
    @Override
    public void setHyperLinkAction(Action action) {
        // The action is ignored; the navigation page handles its own links through
        // PanelClickListner.
        return;
    }

    @Override
    public JComponent getPanel() {
        // The navigation panel is built only on the first call and later calls return the same
        // instance, so its timer and check thread are started once.
        if (!m_initDone) {
            m_mainPanel = new NavigationPanel();
        }
        m_initDone = true;
        m_mainPanel.grabFocus();
        return m_mainPanel;
    }

    protected URL getPageURL() {
        return null;
    }

    /* 新的面板 */
    private class NavigationPanel extends JPanel {
		private static final long serialVersionUID = 5796426425642837742L;
		private JPanel m_leftInfoPanel = new JPanel();
        private WebBrowser m_panel = new WebBrowser(false);
        private JEditorPane m_localpanel = new JEditorPane();
        private Timer m_timer = new java.util.Timer();

        private ClassLoader loader = Thread.currentThread().getContextClassLoader();
        private CellConstraints cc = new CellConstraints();

        /**
         * Default footer text, replaced in the constructor by the FIRST_TITLE setting when that
         * value is non-empty.
         */
        private String COMPANY_NAME = "示例商贸集团";

        /**
         * Order matters: retailNumCmd must come before retailAmountCmd, because doRefresh reuses
         * the sum row fetched for the first entry instead of querying again for the second. Each
         * entry is also the placeholder name in left.htm (${cmd} and ${cmd_light}) and the last
         * path segment of the matching link.
         */
        private List cmdList = new ArrayList();

        private String retailNumCmd = "retailNum";

        private String retailAmountCmd = "retailAmount";

        private String unprocessCmd = "unprocess_order";

        private String stockWarnCmd = "stock_warn";

        private String newNotesCmd = "recieved_note";

        private String birthdateCmd = "birthdate_warn";
        /**
         * Minutes between summary refreshes; createMainPanel converts it to milliseconds, so 1
         * gives a 60000 ms period.
         */
        private int refreshTime = 1;

        /**
         * Absolute path of the newest generated summary file, set by doRefresh and loaded into the
         * editor pane after each refresh.
         */
        private String htmlString;

        public NavigationPanel() {
            ComboxValues companyName = (ComboxValues)SystemSetupDialog.getComboxByName("FIRST_TITLE");
            if(companyName != null){
                if(companyName.getValue()!=null&&(!"".equals(companyName.getValue()))){
                    COMPANY_NAME = companyName.getValue();
                }
            }
            cmdList.add(retailNumCmd);
            cmdList.add(retailAmountCmd);
            cmdList.add(unprocessCmd);
            cmdList.add(stockWarnCmd);
            cmdList.add(newNotesCmd);
            cmdList.add(birthdateCmd);
            createMainPanel();
        }

        private void createMainPanel() {
            try {
                /*------------主面板-------------*/
                FormLayout layout = new FormLayout("fill:p:grow", "60dlu,fill:p:grow,p");
                FormLayout leftLayOut = new FormLayout("250dlu,238dlu", "fill:220dlu");
                FormLayout lLayOut = new FormLayout("20dlu,p", "80dlu,100dlu,20dlu");
                setLayout(layout);
                setBackground(Color.white);

                JLabel topLabel = new JLabel(new ImageIcon(loader.getResource("navigation/topLogo.png")));

                /*------------底部面板-------------*/
                JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
                JLabel bottomLabel = new JLabel(COMPANY_NAME);
                bottomLabel.setFont(ResourceUtil.getFont(35));
                bottomLabel.setForeground(Color.gray);
                bottomPanel.setOpaque(false);
                bottomPanel.add(bottomLabel);

                /*------------左边面板-------------*/
                JPanel leftPanel = new JPanel(lLayOut);
                leftPanel.setOpaque(false);

                {
                    // doRefresh must run before setPage below, because it creates the temp file
                    // and sets htmlString; the browser starts on pilot.htm, and CheckThread can
                    // swap in the remote page after one minute.
                    doRefresh();
                    m_panel.setURL(new URL(getLocalHtmlUrl()));
                    new CheckThread().start();
                    m_panel.back();
                }
                m_localpanel.setPage("file:///" + htmlString);
                m_localpanel.setEditable(false);
                m_localpanel.addHyperlinkListener(new PanelClickListner());
                m_leftInfoPanel.setLayout(leftLayOut);
                // leftLayOut has two columns: the summary pane takes the 250dlu column 1 and the
                // browser wrapper takes the 238dlu column 2.
                m_leftInfoPanel.add(m_localpanel, cc.xyw(1, 1, 1));

                JPanel panel = new JPanel();
                panel.setLayout(new BorderLayout());
                panel.add(m_panel, BorderLayout.CENTER);
                panel.setOpaque(false);

                m_leftInfoPanel.add(panel, cc.xy(2, 1));
                m_leftInfoPanel.setOpaque(false);

                add(topLabel, cc.xy(1, 1));
                add(m_leftInfoPanel, cc.xy(1, 2));
                add(bottomPanel, cc.xy(1, 3));
                // MyTask starts at once and repeats every refreshTime minutes; MyTask2 waits one
                // minute and then runs checkNet every five minutes. Both run on m_timer's single
                // background thread.
                m_timer.schedule(new MyTask(), 0, refreshTime * 60 * 1000);
                m_timer.schedule(new MyTask2(), 60 * 1000, 5 * 60 * 1000);
            } catch (Exception e) {
                m_logger.error(ResourceUtil.printExceptionStack(e));
                e.printStackTrace();
            }
        }

        /**
         * Reads the remote page address from lib/indexUrl.txt under the working directory; returns
         * null when the file is absent or cannot be read, which callers treat as "use the local
         * page".
         */
        private String getUrlString() {
            try {
                File file = new File(System.getProperty("user.dir") + "/lib/" + "/indexUrl.txt");
                if (!file.exists()) {// 不存在就使用本地页面
                    return null;
                }
                FileInputStream input = new FileInputStream(file);
                return ResourceUtil.readStream(input);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * 用于测试连接是否正常
         */
        private boolean testLink() {
            // Reports success only if a connection to the configured address opens within the 3000
            // ms connect timeout; having no address also gives false.
            try {
                if (getUrlString() == null) {
                    return false;
                }
                URL url = new URL(getUrlString());
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(3000);
                conn.connect();
                return true;
            } catch (Exception e) {
                m_logger.error(ResourceUtil.printExceptionStack(e));
                return false;
            }
        }

        /**
         * 获取本门店最新的公告
         */
        private StoreNotes getLastStoreNotes() {
            // Selects notes addressed to this unit or to ALL whose composeTime equals the latest
            // such time; if several share that time, the first row returned is used.
            String unit = UnitInfoUtil.getThisUnitCode();
            String hql = "from StoreNotes o where (o.targetBranch='" + unit + "' or o.targetBranch='ALL')" +
                         " and o.composeTime =(select max(composeTime) from StoreNotes where (targetBranch='" +
                         unit + "' or targetBranch='ALL'))";
            List list = DataSourceFactory.getUserSourceManager().universalQuery(hql, null);
            if (list != null && !list.isEmpty()) {
                return (StoreNotes) list.get(0);
            }
            return null;
        }

        /**
         * The weekday name is placed into the pattern as literal text; SimpleDateFormat treats
         * only ASCII letters as pattern letters, so the Chinese characters pass through unchanged
         * between the date and HH:mm.
         */
        private String getTimeString() {
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            String weekDay = "";
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case java.util.Calendar.SUNDAY:
                weekDay = "星期日";
                break;
            case java.util.Calendar.MONDAY:
                weekDay = "星期一";
                break;
            case java.util.Calendar.TUESDAY:
                weekDay = "星期二";
                break;
            case java.util.Calendar.WEDNESDAY:
                weekDay = "星期三";
                break;
            case java.util.Calendar.THURSDAY:
                weekDay = "星期四";
                break;
            case java.util.Calendar.FRIDAY:
                weekDay = "星期五";
                break;
            case java.util.Calendar.SATURDAY:
                weekDay = "星期六";
                break;
            default:
                break;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 " + weekDay + " HH:mm");
            return format.format(date);
        }

        /**
         * Fills the notice and time placeholders first, then one value per cmdList entry, then
         * replaces the contents of lib/temp with the new page and its icons. When there is no
         * notice, time, author and content stay empty strings.
         */
        private void doRefresh() {
            String html = ResourceUtil.readStream(loader.getResourceAsStream("left.htm"));

            String time = "";
            String author = "";
            String content = "";

            //最新公告
            StoreNotes note = getLastStoreNotes();
            if (note != null) {
                SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                time = formate.format(note.getComposeTime());
                author = note.getAuthor() == null ? "" : note.getAuthor();
                content = note.getContent() == null ? "" : note.getContent();
            }

            // Each line of the notice becomes its own left-aligned div so the line breaks survive
            // as HTML; for example "a\nb" becomes "<div align=left>a</div><div
            // align=left>b</div>".
            if (content != null && (content.contains("\n"))) {
                String[] strs = content.split("\n");
                String result = "";
                for (Object o : strs) {
                    result += "<div align=left>" + o + "</div>";
                }
                content = result;
            }

            // The 150-character cut is applied after the div wrapping, so the markup characters
            // count toward the limit.
            if (content != null && (content.length() > 150)) {
                content = content.substring(0, 150) + "。。。";
            }

            // A note without author or content shows them blank.
            html = html.replace("${newPng}", "news.png").replace("${composeTime}", time).replace("${author}",
                      author).replace("${content}", content);
            html = html.replace("${currentTime}", getTimeString());

            List retailInfoList = null;
            for (Object o : cmdList) {
                String query = null;
                Map param = null;
                List list = null;
                // n defaults to 0, so a command whose query returns no rows shows 0.
                Object n = 0;
                //订单数量
                if (o.equals(retailNumCmd)) {
                    SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd ");
                    query = "select sum(amount),sum(realSubTotal) from RetailOrderItem where orderDate ='" +
                            formate.format(new Date()) + "' and statusE ='normal'";
                }
                if (o.equals(unprocessCmd)) {
                    query = "from UnprocessOrderView ";
                }
                if (o.equals(stockWarnCmd)) {
                    query = "from ProductStockWarningView o";
                }
                if (o.equals(newNotesCmd)) {
                    query = "from StoreNotes o where o.isNewNote=true AND (o.targetBranch='ALL' or o.targetBranch='" +
                            UnitInfoUtil.getThisUnitCode() + "') " +
                            " AND o.mailType='" + "收件" +
                            "'";
                }

                if (o.equals(birthdateCmd)) {
                    query = createSqlForBirthDate();
                }
                // retailAmountCmd runs no query. It reads column 1 (the sum of realSubTotal) from
                // the row saved by retailNumCmd, whose column 0 is the sum of amount over today's
                // orders with status normal.
                if (o.equals(retailAmountCmd)) {
                    list = retailInfoList;
                } else {
                    list = DataSourceFactory.getUserSourceManager().universalQuery(query, param);
                }
                if (list != null && !list.isEmpty()) {
                    // The birthday query yields a single COUNT(*) value and the two retail entries
                    // read one column of the sum row; every other command shows the number of rows
                    // returned.
                    if (o.equals(birthdateCmd)) {
                        n = list.get(0);
                    } else if (o.equals(retailNumCmd)) {
                        Object[] ob = (Object[]) list.get(0);
                        n = ob[0];
                        retailInfoList = list;
                    } else if (o.equals(retailAmountCmd)) {
                        Object[] ob = (Object[]) list.get(0);
                        n = ob[1];
                    } else {
                        n = list.size();
                    }
                }
                String lightPng = "Stock_warning_on.png";
                n = n == null ? 0 : n;
                // The off icon is chosen only when n equals Integer 0, which covers the default
                // and a null result; any other value shows the on icon.
                if (n.equals(0)) {
                    lightPng = "Stock_warning_off.png";
                }
                html = html.replace("${" + o + "_light}", lightPng).replace("${" + o + "}", n + "");
            }

            try {
                htmlString = System.getProperty("user.dir") + "/lib/" + "/temp/leftTemp" + System.currentTimeMillis() +
                             ".htm";
                // Every file in lib/temp is deleted before the new leftTemp<millis>.htm is
                // written, so only the newest page remains. The icons are then copied back because
                // the page refers to them by bare file name in the same folder.
                File file = new File(System.getProperty("user.dir") + "/lib/" + "/temp");
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File f : files) {
                        f.delete();
                    }
                }
                file.mkdir();
                File htmlFile = new File(htmlString);
                FileWriter fw = new FileWriter(htmlFile);
                fw.write(html);
                fw.flush();
                fw.close();
                copyPictures();
            } catch (Exception e) {
                m_logger.error(ResourceUtil.printExceptionStack(e));
            }
        }


        /**
         * Local fallback page for the browser: lib/pilot.htm under the working directory.
         */
        private String getLocalHtmlUrl() {
            return "file://" + System.getProperty("user.dir") + "/lib/pilot.htm";
        }

        /**
         * Counts members whose normalized birthday (year 2000) falls between today and today plus
         * the configured advance days. For example, a start of 12-25 with 10 days ends at 01-04 of
         * year 2001. Because that year exceeds 2000, the range splits into 12-25..12-31 OR
         * 01-01..01-04, all in year 2000.
         */
        private String createSqlForBirthDate() {
            SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
            Date start = normalizeDate(new Date());
            Integer advancedDays = BirthdayWarningSetup.getAdvancedDays();
            Date end = computeDate(advancedDays, start);

            Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
            calendar.setTime(end);
            int endYear = calendar.get(Calendar.YEAR);

            //如果到今年末还不够提示天数
            if (endYear > 2000) {

                //将结束日期设为2000年份
                calendar.set(Calendar.YEAR, 2000);
                return "Select COUNT(*) from StoreMember o" +
                        " WHERE (o.birthDateNorm>='" + formate.format(start) + "' AND " +
                        "o.birthDateNorm <='2000-12-31') OR (o.birthDateNorm>='2000-01-01'" +
                        "  AND o.birthDateNorm<='" + formate.format(calendar.getTime()) + "')";
            } else { //在今年内

                return "Select COUNT(*) from StoreMember o" +
                        " WHERE o.birthDateNorm>='" + formate.format(start) + "' AND " +
                        "o.birthDateNorm<='" + formate.format(end) + "'";
            }
        }

        /**
         * A null or zero count returns a copy of d; otherwise Calendar.add shifts the date by that
         * many days, and a negative count moves it backwards.
         */
        private Date computeDate(Integer days, Date d) {
            if (days == null || days == 0) {
                return new Date(d.getTime());
            }
            Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
            calendar.setTime(d);
            calendar.add(Calendar.DATE, days);
            return calendar.getTime();
        }

        /**
         * These three file names must match the ${newPng} value and the light icon names that
         * doRefresh writes into the page.
         */
        private void copyPictures() {
            InputStream onStream = loader.getResourceAsStream("system/Stock_warning_on.png");
            InputStream offStream = loader.getResourceAsStream("system/Stock_warning_off.png");
            InputStream newsStream = loader.getResourceAsStream("navigation/news.png");
            writeFileToTemp(onStream, "Stock_warning_on.png");
            writeFileToTemp(offStream, "Stock_warning_off.png");
            writeFileToTemp(newsStream, "news.png");
        }

        /**
         * Copies the stream into lib/temp/fileName in 1024-byte chunks and closes both the source
         * and the file; errors are only printed.
         */
        private void writeFileToTemp(InputStream fin, String fileName) {
            InputStream in = null;
            BufferedOutputStream out = null;
            FileOutputStream fo = null;
            try {
                String fname = System.getProperty("user.dir") + "/lib/" + "/temp/" + fileName;
                File htmlFile = new File(fname);
                in = new BufferedInputStream(fin);
                fo = new FileOutputStream(htmlFile);
                out = new BufferedOutputStream(fo);
                byte[] buf = new byte[1024];
                int len = in.read(buf);
                while (len != -1) {
                    out.write(buf, 0, len);
                    len = in.read(buf);
                }
                out.close();
                fo.close();
                in.close();
                fin.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 生日判断是按月日判断，和年份无关； userdatabase中的生日是带了年份的；
         * 所以需要把year归一化
         */
        private Date normalizeDate(Date d) {
            // 2000 is a leap year, so a February 29 birthday still maps to a valid normalized
            // date.
            Date converted = ResourceUtil.convertDate(d);
            Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
            calendar.setTime(converted);
            calendar.set(Calendar.YEAR, 2000);
            return calendar.getTime();
        }

        //执行定时器
        private class MyTask extends TimerTask {
            @Override
            public void run() {
                m_localpanel.removeAll();
                // A failed refresh is logged and the shared timer thread goes on, so this task and
                // MyTask2 keep running.
                try {
                    doRefresh();
                    m_localpanel.setPage("file:///" + htmlString);
                    m_localpanel.validate();
                    m_localpanel.repaint();
                } catch (Exception e1) {
                    m_logger.error(ResourceUtil.printExceptionStack(e1));
                }

            }
        }

        /**
         * Periodic network check, first run one minute after scheduling and every five minutes
         * after that.
         */
        private class MyTask2 extends TimerTask {
            @Override
            public void run() {
                checkNet();
            }
        }

        /**
         * Shows the remote page when testLink succeeds. A failed load of that page, a missing
         * address or a failed test each load the local pilot.htm instead, and any other error is
         * only logged.
         */
        private void checkNet() {
            try {
                if (testLink()) {
                    URL url = null;
                    if (getUrlString() != null) {
                        url = new URL(getUrlString());
                    }
                    if (url != null) {
                        try {
                            m_panel.setURL(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            m_logger.error(ResourceUtil.printExceptionStack(e));
                            m_panel.setURL(new URL(getLocalHtmlUrl()));
                            m_panel.repaint();
                        }
                    } else {
                        m_panel.setURL(new URL(getLocalHtmlUrl()));
                        m_panel.repaint();
                    }
                } else {
                    m_panel.setURL(new URL(getLocalHtmlUrl()));
                    m_panel.repaint();
                }
            } catch (Exception e) {
                m_logger.error(ResourceUtil.printExceptionStack(e));
            }
        }

        /**
         * 检查网络
         */
        private class CheckThread extends Thread {
            @Override
            public void run() {
                try {
                    sleep(1 * 60 * 1000);
                    checkNet();
                } catch (Exception e) {
                    m_logger.error(ResourceUtil.printExceptionStack(e));
                }
            }
        }

        private class PanelClickListner implements HyperlinkListener {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e){
                if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
                    // The command is the last path segment of the link; for example, a link ending
                    // in /stock_warn yields stock_warn, which is then compared with "refresh" and
                    // the cmdList names.
                    String cmd = e.getURL().getPath();
                    int index = cmd.lastIndexOf('/');
                    if (index > 0) {
                        cmd = cmd.substring(index+1);
                    }
                    if(cmd.equals("refresh")) {
                        m_localpanel.removeAll();
                        doRefresh();
                        try {
                            m_localpanel.setPage("file:///" + htmlString);
                            m_localpanel.validate();
                            m_localpanel.repaint();
                        } catch (Exception e1) {
                            m_logger.error(ResourceUtil.printExceptionStack(e1));
                        }
                    }
                    if (cmd.equals(unprocessCmd)) {
                        UnprocessOrderListDialog dlg = new
                                UnprocessOrderListDialog();
                        dlg.showDialog();
                        List list = dlg.getSelectList();
                        if (list != null && list.size() > 0) {
                            UnprocessOrderView view = (UnprocessOrderView) list.get(0);
                            String orderNumber = view.getOrderNumber();
                            // For an order from a franchise-type branch the user may turn it into
                            // a wholesale return. Answering yes opens that panel with the order
                            // number and returns; otherwise the store transfer-in panel opens.
                            if (UnitInfoUtil.getUnitTyoeByCode(view.getBranchID())
                                    .equals("加盟")) { //来自加盟店
                                int result = JOptionPane.showConfirmDialog(null,
                                        "该单来自加盟店，是否需要转换为批发退货？",
                                        "加盟店的调出单提示", JOptionPane.YES_NO_OPTION);
                                if (result == JOptionPane.YES_OPTION) {
                                    MainFrame.getMainFrame().
                                    activePanelByPath("销售业务;批发退货",
                                                      1, orderNumber);
                                    return;
                                }
                            }
                            MainFrame.getMainFrame().activePanelByPath("调拨管理;门店调入",
                                1, orderNumber);
                        }
                    }

                    // Report panels open with mode 0 and no key, while the order panels above pass
                    // 1 and the order number.
                    if (cmd.equals(stockWarnCmd)) {
                        MainFrame.getMainFrame().
                                activePanelByPath("报表中心;库存报警报表", 0,
                                                  null);
                    }
                    if (cmd.equals(birthdateCmd)) {
                        MainFrame.getMainFrame().activePanelByPath("会员管理;生日提醒报表", 0,
                                null);
                    }
                    if(cmd.equals(newNotesCmd)){
                        MainFrame.getMainFrame().activePanelByPath("管理短信;收件箱",
                                0, null);
                    }
                }
            }
        }
    }

}
