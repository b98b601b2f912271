/*
 * Lists the data-source configuration files found in ./data_config, shows them in a table and,
 * once the user confirms one, connects the application to it. buildCenterDynPanel must run before
 * prepareUI, because prepareUI fills the m_table it creates without checking for null.
 * Double-click, the Enter and Esc keys and both bottom buttons all end in dispatchEvent. Enter
 * takes the first selected row as m_choiceBean and passes it to initDatasource, which sets the
 * data source behind a splash screen and ends the process if no user source manager results.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.util.ResourceUtils;
import com.fenronor.swing.common.ui.AbstractKeylListener;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.ui.StoreTable;
import test.OpenBrowser;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.ui.dialog.DataSourceBean;
import com.fenronor.swing.core.ui.dialog.NativeSplashScreen;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.DialogConfiguration;
import com.fenronor.swing.core.util.DBDialectUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 多套帐之间的切换
 */
public class FrontModelSelectionDialog extends FrontDialog {
    private static final long serialVersionUID = 5768241828223985870L;

    private IStoreTable m_table = null;

    private static final String CONFIRM_BTN_TEXT = "确定(Enter)";

    private static final String CANCEL_BTN_TEXT = "取消(Esc)";

    private DialogConfiguration m_config = null;

    /**
     * The row chosen with Enter; it is only assigned there, so after a plain Esc it stays null.
     */
    private DataSourceBean m_choiceBean;

    private final static String PANEL_RESOURCE_ID = "Panel_DataSource_Table.xml";

    // -----------------------------------------------------------------------------------------------------------
    public FrontModelSelectionDialog(String title, JFrame parent) {
        super(title, parent);
    }

    /**
     * Returns m_choiceBean without looking at dlgStatus, so the result is null unless Enter picked
     * a row.
     */
    public Object getDlgResult() {
        return m_choiceBean;
    }

    /**
     * Ignores initObject and fills the table from the configuration files on disk; an empty scan
     * leaves the table as built.
     */
    protected void prepareUI(Object initObject) {
        List list = findAllDatasource();
        if (null == list || list.isEmpty()) {
            return;
        }

        m_table.insertList(list, true);
    }

    protected JComponent buildCenterDynPanel() {
        JPanel centerPanel = new JPanel();

        String resourceID = getCenterDynPanelResourceID();

        // With no resource id, an empty panel is returned and m_table stays null.
        if (null == resourceID || "".equals(resourceID)) {
            return centerPanel;
        }

        String leftConfig = null;
        // The table layout comes either from the database or from the class-path file under
        // resource/, chosen by isLoadFromDB.
        if (isLoadFromDB()) {
            leftConfig = ResourceUtils.getConfigResourceFrmDB(resourceID);
        } else {
            leftConfig = ResourceUtils.getResourceStringByName(this.getClass(), "resource/" + resourceID);
        }
        // A RuntimeException from the table setup tells the user the configuration lookup failed
        // and closes the dialog; any other exception is logged against the resource id and an
        // empty panel is returned in place of the table.
        try {
            m_table = new StoreTable();
            m_table.init(leftConfig);

        } catch (RuntimeException e) {
            JOptionPane.showMessageDialog(this, "查找配置文件出现异常");
            closeDlg();
        } catch (Exception e) {
            ResourceUtils.logException(e, resourceID);
            e.printStackTrace();
            return centerPanel;
        }

        // Both listeners route into dispatchEvent: Enter or Esc released on the table, or a
        // double-click on it.
        m_table.setKeyListener(new ControlKeyListener());
        m_table.setMouseListener(new TableMouseListener());

        return packageTable(m_table);
    }

    /**
     * 建立底部按钮的组件
     * 
     * @return
     */
    protected JPanel buildBottomDynPanel() {
        JPanel bottomPanel = new JPanel();
        // Confirm goes in column 4 and cancel in column 6, while the growing columns 2 and 7 take
        // up any extra width.
        FormLayout layout = new FormLayout("10dlu,fill:50dlu:grow,10dlu,p,10dlu,p,10dlu:grow",
                "2dlu,p:grow,2dlu");
        bottomPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();

        // 新建按钮
        Action action = new FunctionKeyAction();
        // Both buttons share one FunctionKeyAction and are told apart only by their action
        // commands "Enter" and "Esc".
        JButton confirmBtn = new JButton(action);

        confirmBtn.setText(ResourceUtil.convertButtonText(CONFIRM_BTN_TEXT));
        confirmBtn.setActionCommand("Enter");

        JButton cancelBtn = new JButton(action);
        cancelBtn.setActionCommand("Esc");
        cancelBtn.setText(ResourceUtil.convertButtonText(CANCEL_BTN_TEXT));

        confirmBtn.setFont(ResourceUtil.getFont());
        cancelBtn.setFont(ResourceUtil.getFont());

        bottomPanel.add(confirmBtn, cc.xy(4, 2));
        bottomPanel.add(cancelBtn, cc.xy(6, 2));

        bottomPanel.setOpaque(true);
        bottomPanel.setBackground(new Color(195, 235, 254));

        return bottomPanel;
    }

    /**
     * Loads itemList when both it and the table exist, then resizes only if m_config gives a
     * positive width and height; 600 by 400 sets that size, while 600 by 0 keeps the current one.
     */
    public void showItemSelectionDlg(List itemList) {
        // 处理物品列表
        if (null != itemList && null != m_table) {
            m_table.insertList(itemList, true);
        }

        // 处理配置，并调整弹出对话框的大小
        if (null == m_config) {
            return;
        }
        if (null == m_config.getWidth() || null == m_config.getHeight()) {
            return;
        }

        int width = m_config.getWidth().intValue();
        int height = m_config.getHeight().intValue();

        if (width <= 0 || height <= 0) {
            return;
        }
        this.setSize(new Dimension(width, height));
    }

    private JComponent packageTable(IStoreTable table) {
        JScrollPane tableScroll = new JScrollPane(table.getJTable());

        tableScroll.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tableScroll.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        return tableScroll;
    }

    /**
     * Only a double click confirms; a single click just changes the table's selection.
     */
    private class TableMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent evt) {
            if (evt.getClickCount() == 2) {
                dispatchEvent("Enter");
            }
        }
    }

    /**
     * Acts on key release, not press, and handles only Enter and Esc.
     */
    private class ControlKeyListener extends AbstractKeylListener {
        public void keyReleased(String name, KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                dispatchEvent("Enter");
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                dispatchEvent("Esc");
            }
        }
    }

    // ----------------------------------------------------------------------------
    protected String getCenterDynPanelResourceID() {
        return PANEL_RESOURCE_ID;
    }

    /**
     * 该函数需要根据两个事件来进行逻辑处理 "确认" "取消"
     */
    protected void dispatchEvent(String command) {
        // Null or empty commands are ignored, as is any command other than "Enter" and "Esc".
        if (null == command || "".equals(command)) {
            return;
        }
        if ("Enter".equals(command)) {
            dlgStatus = "Enter";

            // With no selected row the user is asked to choose one and the dialog stays open.
            List list = m_table.getSelectedRowList();
            if (null == list || list.isEmpty()) {
                JOptionPane.showMessageDialog(this, "请选择账套 ");
                return;
            }
            // When several rows are selected, only the first is used.
            m_choiceBean = (DataSourceBean) list.get(0);
            this.initDatasource();
            closeDlg();

        } else if ("Esc".equals(command)) {
            dlgStatus = "Esc";
            closeDlg();
        }
    }

    /**
     * Scans ./data_config, relative to the working directory, and builds one DataSourceBean per
     * file that passes both checks below; a file that fails to load is skipped after its stack
     * trace is printed.
     */
    private List findAllDatasource() {
        ArrayList list = new ArrayList();
        File configDir = new File("./data_config");

        // listFiles returns null when the directory is missing or unreadable, so that case yields
        // an empty list rather than an exception.
        File[] files = configDir.listFiles(new DataSourceFileFilter());
        if (null == files || files.length <= 0) {
            return list;
        }
        for (int i = 0; i < files.length; i++) {
            File configFile = files[i];
            Properties configProp = new Properties();
            try {
                configProp.load(new FileInputStream(configFile));
                String url = configProp.getProperty("hibernate.connection.url");
                // Files whose connection URL does not pass DBDialectUtil.isCorrectDialect are
                // skipped.
                if (!DBDialectUtil.isCorrectDialect(url)) {
                    continue;
                }
                DataSourceBean bean = new DataSourceBean();
                // 取得该配置文件中的对应数据源的名字
                String name = configProp.getProperty("isale.data.name");
                // A missing or blank data name, such as "  ", drops the file.
                if (null == name || name.trim().length() <= 0) {
                    continue;
                }
                bean.setDataSourceName(name);
                bean.setFile(configFile);
                bean.setDescription(configProp.getProperty("isale.data.desc"));
                // The whole Properties object is kept so that initDatasource can hand it to
                // DataSourceFactory.
                bean.setProp(configProp);
                list.add(bean);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 数据文件后缀为".properties"
     */
    private class DataSourceFileFilter implements FilenameFilter {
        /**
         * Accepts any name containing ".properties" after its first character: "shop.properties"
         * and "shop.properties.bak" pass, while a file named exactly ".properties" does not.
         */
        public boolean accept(File dir, String name) {
            if (name.indexOf(".properties") > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * 初始化数据源
     */
    private void initDatasource() {
        // 根据获取的数据 进行数据源的初始化
        setVisible(false);
        // The splash image is looked up next to this class and stays up only while the data source
        // is being set.
        ImageIcon icon = new ImageIcon(getClass().getResource("Start.png"));
        NativeSplashScreen m_splash = new NativeSplashScreen(icon);
        m_splash.setVisible(true);

        m_choiceBean.convertDNS2IP();
        DataSourceFactory.setDataSource(m_choiceBean.getProp());

        m_splash.setVisible(false);
        m_splash.dispose();
        // 检查数据来源管理器是否正常
        if (DataSourceFactory.getUserSourceManager() == null) {
            int choice = OptionPane.showConfirmDialog(this, "数据库连接失败，要检查未启动原因吗？", "数据库连接失败",
                    JOptionPane.YES_NO_OPTION);
            if (choice == JOptionPane.YES_OPTION) {
                String path = System.getProperty("user.dir");
                // The help page is looked for under the first help folder and then under the
                // second; OpenBrowser gets whichever path was tried last, even if that file is
                // also missing.
                File file = new File(path + "/help.files/start/logonfq.htm");
                if (!file.exists()) {
                    file = new File(path + "/颐讯在线帮助.files/start/logonfq.htm");
                }
                try {
                    new OpenBrowser(file);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            // Whether or not the help page opened, a failed connection ends the whole application.
            System.exit(0);
        }

    }
}
