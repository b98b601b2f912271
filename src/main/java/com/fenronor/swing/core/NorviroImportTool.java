/*
 * Gates a desktop data tool behind an administrator password check, then opens a dialog that
 * either exports or imports table records. run first picks a data source manager, which both the
 * login query and the dialog's worker threads use. Export clears an output folder, reads table
 * names and page sizes from dataSetting.properties, and writes each page of records as one
 * serialized list per file named table.page.data. Import reads such files from a chosen folder in
 * table-then-page order, deserializes them through an object input filter, and saves them through
 * the same manager. While a worker thread runs, the confirm shortcut and operation combo stay
 * disabled until the thread ends.
 */
package com.fenronor.swing.core;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.platform.http.AbstractHttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.dialog.PasswordInputDlg;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.util.ImportToolDataSourceChoose;
import com.fenronor.swing.core.util.ImportToolDataSourceManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * 类名称：NorviroImportTool 类描述：导入导出数据库<br>
 */
public class NorviroImportTool extends NorviroAbstract {

    /**
     * Set once at the start of run, before the dialog exists, and shared by the login check,
     * searchData and ImportThread.
     */
    private ImportToolDataSourceManager m_manager;

    public NorviroImportTool() throws Exception {
    }

    /**
     * Prompts until a password matches an administrator row or the prompt returns null; any
     * exception is logged and the loop prompts again.
     */
    @Override
    public void run(Object obj) throws Exception {
        super.run(obj);
        m_manager = ImportToolDataSourceChoose.chooseDataSource();
        boolean exitProgram = false;
        while (!exitProgram) {
            try {
                PasswordInputDlg dlg = new PasswordInputDlg("请输入管理员密码:");
                String pass = dlg.getPassword();
                // 检查权限
                if (pass != null) {
                    // Keys ID and PASSWORD bind the :ID and :PASSWORD named parameters in the
                    // query below.
                    Map paramMap = new HashMap();
                    paramMap.put("ID", "管理员");
                    paramMap.put("PASSWORD", pass);
                    List resultList = m_manager.universalQuery(
                            "from SystemUser s where s.userID =:ID and s.password= :PASSWORD",
                            paramMap);
                    // Any non-empty result is taken as a match; null or empty shows the error and
                    // the loop asks again.
                    if (resultList != null && resultList.size() > 0) {
                        exitProgram = true;
                        // 加载主程序资源
                        ResourceLoader.getCoreLoader();
                        // 这里消除启动界面
                        m_splash.setVisible(false);
                        m_splash.dispose();
                        UnitInfoUtil.getThisUnitName();
                        // The dialog constructor makes itself visible, so no reference is kept
                        // here.
                        new ImportToolDlg();
                    } else {
                        JOptionPane.showMessageDialog(null, "密码不正确。");
                    }
                } else {
                    exitProgram = true;
                    JOptionPane.showMessageDialog(null, "退出系统。");
                    // A null password is treated as cancel and ends the JVM, so the loop never
                    // runs again.
                    System.exit(0);
                }
            } catch (Exception ex) {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
        }
    }

    /**
     * Dialog holding the operation combo, path control, status label and progress bar, with F3 to
     * run the chosen operation and ESC to quit.
     */
    private class ImportToolDlg extends SizeSavedDlg {

        private static final long serialVersionUID = 1L;

        private JComboBox m_optionCombox;

        private FileChooserControl m_path;

        private JLabel m_statusLabel;

        private JProgressBar m_progress;

        /**
         * Keys are table names used in HQL and values are page sizes parsed as int; loaded in the
         * constructor and iterated by ExportThread.
         */
        private Properties m_dataSettings;

        private static final String EXPORT_OPTION = "导出数据";

        private static final String IMPORT_OPTION = "导入数据";

        /**
         * Export always writes here, under the working directory; it is also the path shown while
         * export is selected.
         */
        private String m_rootPath;

        /**
         * loadProperties runs before any UI is built, so a missing settings file ends the program
         * first; the two button beans are set before getMiddlePanel builds the button panel and
         * registers shortcuts.
         */
        public ImportToolDlg() {
            m_initWidth = 361;
            m_initHeight = 313;
            autoSaveSize = false;
            m_buttonList.clear();
            // 添加按钮
            m_buttonList.add(new ButtonBean("确定(F3)", "F3"));
            m_buttonList.add(new ButtonBean("退出(ESC)", "ESC"));
            this.setTitle("数据库导入导出工具");
            this.m_rootPath = System.getProperty("user.dir") + "/output";
            loadProperties();
            getMiddlePanel();
            ResourceUtil.moveWindowToCenter(this);
            this.setVisible(true);
        }

        /**
         * Only the confirm label runs an operation; every other command asks to quit, and
         * answering no keeps the dialog open.
         */
        protected void processButton(String cmd) {
            if (cmd.equals("确定(F3)")) {
                doOptions(m_optionCombox.getSelectedItem().toString());
            } else {
                // 退出该软件系统,根据（确认程序 0，取消程序 1）
                int option = JOptionPane.showConfirmDialog(this, "确认退出？", "确认退出",
                        JOptionPane.YES_NO_OPTION);

                if (option == JOptionPane.YES_OPTION) {
                    System.exit(0);
                }
            }
        }

        /**
         * A missing file exits the program; a failed load is only logged and leaves m_dataSettings
         * holding whatever was read before the failure.
         */
        private void loadProperties() {
            File file = new File(System.getProperty("user.dir")
                    + "/dataSetting.properties");
            if (file.exists()) {
                try {
                    m_dataSettings = new Properties();
                    m_dataSettings.load(new FileInputStream(file));
                } catch (Exception e) {
                    m_logger.error(ResourceUtil.printExceptionStack(e));
                }
            } else {
                JOptionPane
                        .showMessageDialog(this, "请提供\"dataSetting.properties\"配置文件");
                System.exit(0);
            }
        }

        /**
         * Outer grid has 10dlu side margins, with the operation and path rows in row 2, the status
         * and progress in row 4 and the buttons in row 6.
         */
        private void getMiddlePanel() {
            JPanel contentPanel = new JPanel();

            Font font = ResourceUtil.getFont(14);

            FormLayout layout = new FormLayout("10dlu,fill:p:grow,10dlu",
                    "10dlu,fill:p:grow,5dlu,fill:p:grow,5dlu,fill:p:grow");
            contentPanel.setLayout(layout);

            CellConstraints cc = new CellConstraints();

            JPanel topPanel = new JPanel();
            FormLayout topLayout = new FormLayout(
                    "fill:40dlu,5dlu,fill:p:grow", "fill:20dlu,5dlu,fill:20dlu");

            topPanel.setLayout(topLayout);

            JLabel optionLabel = new JLabel("操作");

            m_optionCombox = new JComboBox(new String[] { EXPORT_OPTION,
                    IMPORT_OPTION });
            m_optionCombox.addActionListener(new OptionChangeListener());

            JLabel pathLabel = new JLabel("路径");
            m_path = new FileChooserControl();
            m_path.setControlVale(this.m_rootPath);
            // Disabled at start because export is the first combo item and always uses m_rootPath.
            m_path.setEnabled(false);

            topPanel.add(optionLabel, cc.xy(1, 1));
            topPanel.add(m_optionCombox, cc.xy(3, 1));
            topPanel.add(pathLabel, cc.xy(1, 3));
            topPanel.add(m_path.getJComponent(), cc.xy(3, 3));

            JPanel middlePanel = new JPanel();
            FormLayout middleLayput = new FormLayout("fill:p:grow",
                    "fill:p:grow,5dlu,fill:p");
            middlePanel.setLayout(middleLayput);
            m_statusLabel = new JLabel("导出数据");
            m_progress = new JProgressBar();
            middlePanel.add(m_statusLabel, cc.xy(1, 1));
            middlePanel.add(m_progress, cc.xy(1, 3));

            optionLabel.setFont(font);
            m_optionCombox.setFont(font);
            pathLabel.setFont(font);
            m_statusLabel.setFont(font);

            contentPanel.add(topPanel, cc.xy(2, 2));
            contentPanel.add(middlePanel, cc.xy(2, 4));
            contentPanel.add(buildBtnPanel(), cc.xy(2, 6));

            setContentPane(contentPanel);
            registerShortCut();
        }

        /**
         * true spins the indeterminate progress bar while work goes on; false stops it when a run
         * ends.
         */
        private void showInfo(String message, boolean notStop) {
            m_statusLabel.setText(message);
            m_progress.setIndeterminate(notStop);
        }

        /**
         * Disabling F3 and the combo blocks a second run while a worker thread is active; each
         * thread re-enables them when it finishes. An empty import path re-enables them at once
         * and starts nothing.
         */
        private void doOptions(String option) {
            m_shortCutMap.get("F3").setEnabled(false);
            m_optionCombox.setEnabled(false);
            if (option.equals(EXPORT_OPTION)) {
                File file = new File(m_rootPath);
                if (file.exists()) {
                    deleteAllFiles(file);
                } else {
                    file.mkdir();
                }
                ExportThread t = new ExportThread();
                t.start();
            }

            if (option.equals(IMPORT_OPTION)) {
                if (m_path.getControlValue() == null
                        || m_path.getControlValue().isEmpty()) {
                    JOptionPane.showMessageDialog(this, "请选择导入文件");
                    m_shortCutMap.get("F3").setEnabled(true);
                    m_optionCombox.setEnabled(true);
                    return;
                }
                ImportThread t = new ImportThread();
                t.start();
            }
        }

        /**
         * Removes the folder's direct entries so files from an earlier export cannot mix with the
         * new ones on import.
         */
        private void deleteAllFiles(File folder) {
            File files[] = folder.listFiles();
            for (File file : files) {
                file.delete();
            }
        }

        /**
         * Tables are visited in the key order of the Properties table; a failure in one table is
         * logged and the rest still export.
         */
        private class ExportThread extends Thread {
            @Override
            public void run() {
                m_path.setEnabled(false);
                List tables = new ArrayList(
                        ImportToolDlg.this.m_dataSettings.keySet());
                for (Object o : tables) {
                    try {
                        showInfo("正在导出" + o.toString(), true);
                        // A non-numeric page size throws NumberFormatException, caught per table
                        // like any other export error.
                        searchData(
                                o.toString(),
                                Integer.parseInt(ImportToolDlg.this.m_dataSettings
                                        .getProperty(o.toString())));
                    } catch (Exception e) {
                        m_logger.error(ResourceUtil.printExceptionStack(e));
                    }
                }
                showInfo("导出结束", false);
                ImportToolDlg.this.m_shortCutMap.get("F3")
                        .setEnabled(true);
                m_path.setEnabled(true);
                m_optionCombox.setEnabled(true);
                JOptionPane.showMessageDialog(null, "导出结束");
            }
        }

        /**
         * Works in two steps: fetches every databaseID ascending, splits the IDs into pages of
         * prePage, then loads each page's full records by an IN query. For 2,500 IDs and prePage
         * 1000 the pages hold 1000, 1000 and 500 IDs, written as T.0.data, T.1.data and T.2.data;
         * an empty table writes no file.
         */
        private void searchData(String tableName, int prePage) throws Exception {
            String countHql = "select databaseID from " + tableName
                    + " ORDER BY databaseID ASC";
            List list = m_manager.universalQuery(countHql, null);
            List pages = makeSubList(list, prePage);// 根据每页所显示条数进行分组

            // The whole ID list of one page is bound to :list; this query has no ORDER BY, so
            // record order in a file is not fixed here.
            String hql = "from " + tableName + " where databaseID in(:list)";
            int countOfPage = pages.size();
            for (int i = 0; i < countOfPage; i++) {
                showInfo("正在导出" + tableName + ",完成"
                        + calculatePercent(i + 1, countOfPage), true);
                Map param = new HashMap();
                param.put("list", pages.get(i));
                List records = m_manager.universalQuery(hql, param);
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                ObjectOutputStream oOut = new ObjectOutputStream(bOut);
                oOut.writeObject(records);
                // The page index sits between the two dots because ImportThread's splitName and
                // comparator parse that exact pattern.
                String path = m_rootPath + "/" + tableName + "." + i + "."
                        + "data";
                saveFile(path, bOut.toByteArray());
            }
        }

        /**
         * Imports every page file in the selected folder, one file at a time.
         */
        private class ImportThread extends Thread {

            /**
             * Returns the text before the first dot and between the first and second dots, so
             * "Person.12.data" gives ["Person", "12"]; a name with fewer than two dots makes
             * substring throw.
             */
            private String[] splitName(String name) {
                int index1 = name.indexOf(".");
                int index2 = name.indexOf(".", index1 + 1);
                String[] result = new String[2];
                result[0] = name.substring(0, index1);
                result[1] = name.substring(index1 + 1, index2);
                return result;
            }

            @Override
            public void run() {
                // MyFileFilter accepts files ending in .data and also accepts directories.
                File dir = new File(m_path.getControlValue());
                File files[] = dir.listFiles(new MyFileFilter());

                List<String> fileNames = new ArrayList<String>();
                for (int i = 0; i < files.length; i++) {
                    fileNames.add(files[i].getName());
                }

                // Orders by table name, then by page number as an integer, so T.2 comes before
                // T.10, which plain string order would put first.
                Collections.sort(fileNames, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        String row1[] = splitName((String) o1);
                        String row2[] = splitName((String) o2);

                        int c = row1[0].compareTo(row2[0]);
                        if (c != 0) {
                            return c;
                        }

                        Integer num1 = new Integer(row1[1]);
                        Integer num2 = new Integer(row2[1]);

                        return num1.compareTo(num2);
                    }
                });

                int total_size = fileNames.size();

                // Each file is read and saved separately, so a failure on one file shows a message
                // and the loop moves on to the next.
                for (int i = 0; i < total_size; i++) {
                    File f = new File(m_path.getControlValue() + "/"
                            + fileNames.get(i));
                    ImportToolDlg.this.showInfo("正在导入" + f.getName() + "，完成"
                            + ImportToolDlg.this.calculatePercent(i + 1,
                                    total_size), true);
                    List records = null;
                    try {
                        records = readFile(f);
                        // Sorting by databaseID restores ascending ID order within a page, since
                        // the export query for a page does not order the records.
                        Collections.sort(records, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                BasicPersistObject item1 = (BasicPersistObject) o1;
                                BasicPersistObject item2 = (BasicPersistObject) o2;
                                return item1.getDatabaseID().compareTo(
                                        item2.getDatabaseID());
                            }
                        });
                    } catch (Exception e) {
                        m_logger.error(ResourceUtil.printExceptionStack(e));
                        JOptionPane.showMessageDialog(null, "导入出现异常");
                    }
                    if (records != null) {
                        try {
                            // Only RuntimeException is caught here; a save failure is logged and
                            // reported, and later files still import.
                            m_manager.universalSaver(records);
                        } catch (RuntimeException e) {
                            m_logger.error(ResourceUtil.printExceptionStack(e));
                            JOptionPane.showMessageDialog(null, "导入出现异常");
                        }
                    }
                }
                showInfo("导入结束", false);
                ImportToolDlg.this.m_shortCutMap.get("F3")
                        .setEnabled(true);
                m_optionCombox.setEnabled(true);
                JOptionPane.showMessageDialog(null, "导入结束");
            }
        }

        /**
         * Splits the list into consecutive chunks of pageSize, flushing a chunk once it is full
         * before adding the next item. For five items and pageSize 2: [a,b], then [c,d], and the
         * last shorter chunk [e] is added after the loop. An empty input gives an empty result.
         */
        private List makeSubList(List allList, int pageSize) {
            List list = new ArrayList();// 第一个容器，装各个分页内容

            int pageNum = 0;// 记录已分页数量
            List pageList = new ArrayList();// 第二个容器，装载所有内容中的一页

            for (int i = 0; i < allList.size(); i++) {
                if (pageNum >= pageSize) {
                    list.add(pageList);
                    pageList = new ArrayList();// 重新创建，保证两个容器之间互不干扰
                    pageNum = 0;
                }
                pageList.add(allList.get(i));
                pageNum++;
            }

            if (pageList.size() > 0) {// 注意最后一页可能不足rows条
                list.add(pageList);
            }
            return list;
        }

        /**
         * Float division times 100, formatted with at most one fraction digit in the default
         * locale: 1 of 3 gives 33.333, shown as "33.3%", and 3 of 3 gives "100%".
         */
        private String calculatePercent(Integer num1, Integer num2) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(1);
            String result = numberFormat.format((float) num1 / (float) num2
                    * 100);
            result += "%";
            return result;
        }

        /**
         * FileOutputStream replaces any existing file at this path.
         */
        private void saveFile(String path, byte bytes[]) throws Exception {
            File file = new File(path);

            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
        }

        /**
         * Loads the whole file into memory and then deserializes one object. CARRIER_FILTER is
         * applied before readObject, so classes the filter rejects fail during deserialization;
         * content that is not a List fails the cast, and ImportThread catches both.
         */
        private List readFile(File file) throws Exception {
            InputStream input = new FileInputStream(file);
            byte byt[] = new byte[input.available()];
            input.read(byt);
            input.close();
            ByteArrayInputStream bIn = new ByteArrayInputStream(byt);
            ObjectInputStream oIn = new ObjectInputStream(bIn);
            oIn.setObjectInputFilter(AbstractHttpVisitor.CARRIER_FILTER);
            return (List) oIn.readObject();
        }

        /**
         * Export fixes the path to m_rootPath and locks the field; import clears it and enables
         * browsing, so doOptions refuses to run until a folder is picked.
         */
        private class OptionChangeListener implements ActionListener {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_optionCombox.getSelectedItem().equals(EXPORT_OPTION)) {
                    m_path.setControlVale(m_rootPath);
                    m_path.setEnabled(false);
                    m_statusLabel.setText("导出数据");
                } else {
                    m_path.setControlVale("");
                    m_path.setEnabled(true);

                    m_statusLabel.setText("导入数据");
                }
            }

        }

    }

    /**
     * Read-only text field plus a browse button; the path changes only through the directory
     * chooser or setControlVale.
     */
    private class FileChooserControl {

        private JPanel m_panel = null;

        private JTextField m_path = null;

        private JButton m_button = null;

        public FileChooserControl() {
            m_panel = new JPanel();
            m_panel.setOpaque(false);

            m_panel.setFont(ResourceUtil.getFont(14));
            m_panel
                    .setBorder(BorderFactory.createLineBorder(new Color(187,
                            224, 227)));

            buildControl();
        }

        /**
         * The field and button are switched together so the path cannot be changed through either
         * one while the other is off.
         */
        public void setEnabled(boolean enabled) {
            m_button.setEnabled(enabled);
            m_path.setEnabled(enabled);
        }

        public JComponent getJComponent() {
            return m_panel;
        }

        public String getControlValue() {
            return m_path.getText();
        }

        public void setControlVale(String value) {
            m_path.setText(value);
        }

        private void buildControl() {
            m_path = new JTextField(30);
            m_path.setEditable(false);

            m_button = new JButton("浏览");
            m_button.addActionListener(new BrowseButtonListener());

            FormLayout topLayOut = new FormLayout("p,2dlu,p", "1dlu," + "fill:p");

            CellConstraints cc = new CellConstraints();

            m_panel.setLayout(topLayOut);

            m_panel.add(m_path, cc.xy(1, 2));
            m_panel.add(m_button, cc.xy(3, 2));
        }

        /**
         * Only directories can be chosen; cancelling the chooser leaves the previous path
         * unchanged.
         */
        private class BrowseButtonListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fDialog = new JFileChooser();

                fDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

                int result = fDialog.showSaveDialog(m_button);

                if (result == JFileChooser.APPROVE_OPTION) {
                    m_path.setText(fDialog.getSelectedFile().getPath());
                }
            }
        }

    }

    /**
     * Accepts directories, plus files whose text after the last dot is "data" in any letter case:
     * "T.0.DATA" passes, while ".data" fails because the dot must come after the first character,
     * and "T." fails for having nothing after the dot.
     */
    private class MyFileFilter implements FileFilter {
        private static final String FILEFILTEREXT = "data";// 文件扩展名

        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            String fileName = file.getName();
            int index = fileName.lastIndexOf('.');
            // 判断文件扩展名
            if (index > 0 && index < fileName.length() - 1) {
                String extension = fileName.substring(index + 1).toLowerCase();
                if (extension.equals(FILEFILTEREXT)) {
                    return true;
                }
            }
            return false;
        }
    }
}
