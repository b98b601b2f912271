/*
 * Shows a dialog listing the print templates whose applyList contains the given order type. The
 * user picks one to preview or print, or, with the template-editing right, imports, exports, adds,
 * edits or deletes templates. The constructor builds the form, fills the table through
 * populateTable and shows the dialog. processButton and the double-click listener then set
 * m_choose and m_preview before closing it, and the caller reads the outcome through getChoose,
 * getPaperSize, doPreview and isPrintLandScape. Templates travel to and from disk as one
 * serialized list of PrintTemplate2 objects and are matched to stored PrintTemplate rows by name
 * on import.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.PrintTemplate;
import com.fenronor.swing.core.datasource.model.PrintTemplate2;
import com.fenronor.swing.core.util.UserRightConfigFactory;
import com.fenronor.swing.printdesign.PrintDesigner;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class PageFormatDlg extends SizeSavedDlg {

    private static final long serialVersionUID = 1L;

    private JLabel m_label = new JLabel("请选择、添加或编辑模板");

    /**
     * The template picked by Preview, Print or a double-click. It stays null when the dialog
     * closes any other way, so getChoose and getPaperSize then return null.
     */
    private PrintTemplate m_choose = null;

    /**
     * Result of the last populateTable query, in the same order as the table rows, which lets a
     * list index be used as a row index when selecting default templates.
     */
    private List m_templateList = null;

    private Map m_testData = null;

    /**
     * Handed unchanged to PrintDesigner for Add and Edit; it holds the result of makeClone rather
     * than the caller's table, or null when the caller passed null.
     */
    private IStoreTable m_detailTable = null;

    private String m_parameterTableName = null;

    /**
     * Each button press resets this to true and only Print clears it, while a double-click leaves
     * it as it was.
     */
    private boolean m_preview = true;

    private JCheckBox m_landscape = new JCheckBox("横向打印");

    private String m_orderType = null;

    /**
     * Any exception during setup is only logged, and the dialog is then never made visible.
     */
    public PageFormatDlg(IStoreTable table, Map data, String orderType) {
        try {
            m_orderType = orderType;
            if (table != null)
                m_detailTable = table.makeClone();
            else
                m_detailTable = table;

            m_testData = data;
            m_parameterTableName = orderType;

            setTitle("打印模板管理框");
            m_label.setFont(ResourceUtil.getFont());
            m_landscape.setFont(ResourceUtil.getFont());

            JPanel contentPane = new JPanel(new FormLayout("10dlu,p:grow,10dlu",
                "5dlu,p,2dlu,p,2dlu,50dlu:grow,5dlu,p,5dlu"));
            CellConstraints cc = new CellConstraints();

            contentPane.add(m_label, cc.xy(2, 2));
            contentPane.add(m_landscape, cc.xy(2, 4));
            contentPane.add(buildStoreTable(ResourceUtil.readStream(PageFormatDlg.class.getResourceAsStream("Print_Template_Sel.xml")),
                false, null, false), cc.xy(2, 6));

            m_storeTable.setMouseListener(new TableMouseListener());
            m_buttonList.clear();
            // The list is cleared first so only these buttons end up in the panel built next.
            // Without the template-editing right the user gets only Preview, Print and Exit.
            if (UserRightConfigFactory.getUserRightConfig().isAllowed("编辑打印模板")) {
                m_buttonList.add(new ButtonBean("导入", ""));
                m_buttonList.add(new ButtonBean("导出", ""));
                m_buttonList.add(new ButtonBean("添加", ""));
                m_buttonList.add(new ButtonBean("编辑", ""));
                m_buttonList.add(new ButtonBean("删除", ""));
                m_buttonList.add(new ButtonBean("预览", ""));
                m_buttonList.add(new ButtonBean("打印", ""));
                m_buttonList.add(new ButtonBean("退出", ""));

            }
            else {
                m_buttonList.add(new ButtonBean("预览", ""));
                m_buttonList.add(new ButtonBean("打印", ""));
                m_buttonList.add(new ButtonBean("退出", ""));
            }
            contentPane.add(buildBtnPanel(), cc.xy(2, 8));
            setContentPane(contentPane);
            setSize(650, 500);
            ResourceUtil.moveWindowToCenter(this);
            // The table is filled before the dialog is shown, so default templates are already
            // selected when it appears.
            populateTable(orderType);
            setVisible(true);
        }
        catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    public boolean isPrintLandScape() {
        return m_landscape.isSelected();
    }

    public String getPaperSize() {
        if (m_choose != null)
            return m_choose.getPaperSize();
        return null;
    }

    public boolean doPreview() {
        return m_preview;
    }

    public String getChoose() {
        if (m_choose != null)
            return m_choose.getTemplateContent();
        else
            return null;
    }

    protected void processButton(String cmd) {
        // The selection is read once before the branch, so every command below works on the first
        // selected row as it was at the time of the press.
        List sels = m_storeTable.getSelectedRowList();
        m_preview = true;
        if ("导入".equals(cmd)) {
            JFileChooser fDialog = new JFileChooser();
            fDialog.addChoosableFileFilter(new MyFileFilter("isale_template"));
            int result = fDialog.showOpenDialog(this);
            if (result == JFileChooser.APPROVE_OPTION) {
                File file = fDialog.getSelectedFile();
                String filename = file.getAbsolutePath();

                FileInputStream filein = null;
                ObjectInputStream objectin = null;
                try {
                    filein = new FileInputStream(filename);
                    // Reading is limited to the classes accepted by isTemplateClass. Any other
                    // class, or any dynamic proxy, stops reading with InvalidClassException; the
                    // catch below logs it and nothing is saved.
                    objectin = new ObjectInputStream(filein) {
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!isTemplateClass(desc.getName()))
                                throw new InvalidClassException(desc.getName(), "unexpected class in template file");
                            return super.resolveClass(desc);
                        }

                        protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                            throw new InvalidClassException("proxy", "unexpected class in template file");
                        }
                    };

                    List list = (List) objectin.readObject();
                    objectin.close();
                    List saveingList = new ArrayList();
                    IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
                    // Each imported template either overwrites the stored template with the same
                    // name through copyFrom or becomes a new PrintTemplate. All of them are
                    // written in a single universalSaver call before the table is refreshed.
                    // Because String.valueOf is used, a null name is looked up as the text null.
                    if ((list != null) && (list.size() > 0)) {
                        for (int i = 0; i < list.size(); i++) {
                            PrintTemplate2 template = (PrintTemplate2) list.get(i);
                            StringBuilder query = new StringBuilder("from PrintTemplate where name='");
                            // quotes in the name are doubled so they stay inside the literal
                            query.append(String.valueOf(template.getName()).replace("'", "''")).append("'");
                            List resultList = manager.universalQuery(query.toString(), null);
                            if ((resultList != null) && (resultList.size() > 0)) {
                                // 已经存在该模板
                                PrintTemplate old = (PrintTemplate) resultList.get(0);
                                old.copyFrom(template);
                                saveingList.add(old);
                            }
                            else {
                                PrintTemplate newTemplate = new PrintTemplate();
                                newTemplate.copyFrom(template);
                                saveingList.add(newTemplate);
                            }
                        }
                        manager.universalSaver(saveingList);
                        populateTable(m_orderType);
                    }
                }
                catch (Exception ex) {
                    m_logger.error(ResourceUtil.printExceptionStack(ex));
                }
            }
        }
        else if ("导出".equals(cmd)) {
            try {
                IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
                String query = "from PrintTemplate";
                List list = manager.universalQuery(query, null);
                // An empty store shows a message and returns before any file chooser opens.
                if ((list != null) && (list.size() > 0)) {
                    JFileChooser fDialog = new JFileChooser();
                    fDialog.addChoosableFileFilter(new MyFileFilter("isale_template"));
                    int result = fDialog.showSaveDialog(this);
                    if (result == JFileChooser.APPROVE_OPTION) {
                        File file = fDialog.getSelectedFile();
                        String filename = file.getAbsolutePath();
                        // The extension is added when missing so MyFileFilter shows the file on a
                        // later import; for example report becomes report.isale_template.
                        if ((!filename.endsWith(".isale_template")))
                            filename = filename + ".isale_template";
                        List saveList = new ArrayList();
                        for (int i = 0; i < list.size(); i++) {
                            PrintTemplate template = (PrintTemplate) list.get(i);
                            // Each stored template is written as a PrintTemplate2, the type that
                            // import casts each element of the read list to.
                            saveList.add(template.createPrintTemplate2());
                        }
                        FileOutputStream fileout = null;
                        ObjectOutputStream objectout = null;
                        try {
                            fileout = new FileOutputStream(filename);
                            objectout = new ObjectOutputStream(fileout);
                            objectout.writeObject(saveList);
                            objectout.flush();
                            objectout.close();
                        }
                        catch (Exception ex) {
                            m_logger.error(ResourceUtil.printExceptionStack(ex));
                        }
                    }
                }
                else {
                    JOptionPane.showMessageDialog(this, "对不起，没有可导出的模版。");
                    return;
                }
            }
            catch (Exception ex) {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }

        }
        else if ("添加".equals(cmd)) {
            // Add and Edit close this dialog before opening the designer without setting m_choose,
            // so the caller's getChoose returns null afterwards.
            this.dispose();
            PrintDesigner dlg = new PrintDesigner(m_detailTable, m_testData, null, m_parameterTableName);
            try {
                dlg.run(null);
            }
            catch (Exception ex) {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
        }
        else if ("编辑".equals(cmd)) {
            if ((sels != null) && (sels.size() > 0)) {
                PrintTemplate template = (PrintTemplate) sels.get(0);
                String config = template.getTemplateConfig();
                this.dispose();
                // Edit gives the designer the stored configuration of the first selected row,
                // where Add passes null.
                PrintDesigner dlg = new PrintDesigner(m_detailTable, m_testData, config, m_parameterTableName);
                try {
                    dlg.run(null);
                }
                catch (Exception ex) {
                    m_logger.error(ResourceUtil.printExceptionStack(ex));
                }
            }
            else {
                JOptionPane.showMessageDialog(this, "请选择要编辑的模板");
            }
        }
        else if ("预览".equals(cmd)) {
            if ((sels == null) || (sels.size() == 0)) {
                JOptionPane.showMessageDialog(this, "请选择一个模板");
                return;
            }
            if ((sels != null) && (sels.size() > 0))
                m_choose = (PrintTemplate) sels.get(0);
            this.dispose();
        }
        else if ("打印".equals(cmd)) {
            if ((sels == null) || (sels.size() == 0)) {
                JOptionPane.showMessageDialog(this, "请选择一个模板");
                return;
            }
            if ((sels != null) && (sels.size() > 0))
                m_choose = (PrintTemplate) sels.get(0);
            // Print differs from Preview only by clearing m_preview, which doPreview reports to
            // the caller.
            m_preview = false;
            this.dispose();
        }
        else if ("删除".equals(cmd)) {
            // With nothing selected, Delete does nothing and shows no message.
            if ((sels != null) && (sels.size() > 0))
                deleteTemplate((PrintTemplate) sels.get(0));
        }
        else if ("退出".equals(cmd)) {
            this.dispose();
        }
    }

    private static boolean isTemplateClass(String name) {
        String element = name;
        while (element.startsWith("["))
            element = element.substring(1);
        if (name.startsWith("[")) {
            if (element.length() == 1)
                return true;
            if (element.startsWith("L") && element.endsWith(";"))
                element = element.substring(1, element.length() - 1);
        }
        String modelName = PrintTemplate2.class.getName();
        String modelPackage = modelName.substring(0, modelName.lastIndexOf('.') + 1);
        if (element.startsWith("java.lang.reflect.") || element.startsWith("java.lang.invoke."))
            return false;
        return element.startsWith("java.lang.") || element.startsWith("java.util.") || element.startsWith("java.math.")
            || element.startsWith("java.sql.") || element.startsWith(modelPackage);
    }

    /**
     * Clears the table, then loads every template whose applyList contains the trimmed order type
     * anywhere in it, and selects the row of each template marked default. A blank or null type is
     * replaced so the pattern never becomes %%, which would match every non-null applyList.
     * Failures are logged and leave the table empty.
     */
    private void populateTable(String orderType) {
        if (orderType == null || orderType.trim().length() == 0) {
            orderType = "NOT_EXIST";
        }
        m_storeTable.clearTable();
        try {
            StringBuilder query = new StringBuilder("from PrintTemplate p where p.applyList like '%");
            query.append(orderType.trim()).append("%'");
            IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
            m_templateList = manager.universalQuery(query.toString(), null);
            if (m_storeTable != null && m_templateList != null && m_templateList.size() > 0) {
                m_storeTable.insertList(m_templateList, false);
                // m_templateList is inserted in order, so i is also the row index passed to
                // setSelectionRow.
                for (int i = 0; i < m_templateList.size(); i++) {
                    PrintTemplate template = (PrintTemplate) m_templateList.get(i);
                    Boolean isDefault = template.getIsDefault();
                    if (isDefault != null && isDefault) {
                        m_storeTable.setSelectionRow(i);
                    }
                }
            }
        }
        catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    private void deleteTemplate(PrintTemplate choose) {
        if (m_storeTable != null && choose != null) {
            // The confirm dialog offers yes, no and cancel. Yes returns 0, the same value as
            // OK_OPTION, so only yes deletes.
            int answer = JOptionPane.showConfirmDialog(this, "确定要删除模板吗？");
            if (answer == JOptionPane.OK_OPTION) {
                try {
                    IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
                    // The row is removed only after the store deletion returns; if it throws, the
                    // row stays and the error is logged.
                    manager.universalDeleter(choose);
                    m_storeTable.removeOne(choose);
                }
                catch (Exception ex) {
                    m_logger.error(ResourceUtil.printExceptionStack(ex));
                }
            }
        }
    }

    /**
     * A double-click acts like Preview but does not reset m_preview. With nothing selected it
     * still closes the dialog, leaving m_choose unchanged.
     */
    private class TableMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent evt) {
            if (evt.getClickCount() == 2) {
                List sels = m_storeTable.getSelectedRowList();
                if ((sels != null) && (sels.size() > 0))
                    m_choose = (PrintTemplate) sels.get(0);
                PageFormatDlg.this.dispose();
            }
        }
    }

    /**
     * Accepts directories so the chooser can navigate, and files whose text after the last dot
     * equals ext, with the file name's extension lower-cased first.
     */
    private class MyFileFilter extends FileFilter {

        String ext;

        public MyFileFilter(String ext) {
            this.ext = ext;
        }

        public boolean accept(File file) {
            if (file.isDirectory())
                return true;
            String fileName = file.getName();
            int index = fileName.lastIndexOf('.');
            // index > 0 rejects a name whose only dot is its first character, and the upper bound
            // rejects a trailing dot; for example data.ISALE_TEMPLATE yields isale_template and is
            // accepted.
            if (index > 0 && index < fileName.length() - 1) {
                String extension = fileName.substring(index + 1).toLowerCase();
                if (extension.equals(ext))
                    return true;
            }

            return false;
        }

        public String getDescription() {
            return "isale模版文件";
        }

    }
}
