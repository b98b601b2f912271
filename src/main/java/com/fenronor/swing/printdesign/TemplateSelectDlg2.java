/*
 * Shows a modal dialog over print templates stored as PrintTemplate records in the data source,
 * used either to open one or to save the current design. Passing a bean selects save mode, and
 * passing null selects open mode. The constructor loads the records returned by the query "from
 * PrintTemplate", keys them by name in m_recordMap, lists the names and blocks in setVisible until
 * an action disposes the dialog. Open converts the chosen record into a PrintTemplateBean, which
 * getPrintTemplateBean returns. Save writes the bean's config and content into the chosen record,
 * and save-as builds a new record from the bean.
 */
package com.fenronor.swing.printdesign;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.PrintTemplate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TemplateSelectDlg2 extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * 数据库数列表
     */
    private JList m_dblist = new JList();
    private JLabel m_label = new JLabel();
    private JButton m_new = new JButton("另存为");
    private JButton m_save = new JButton("保存");
    private JButton m_cancel = new JButton("取消");
    private JButton m_open = new JButton("打开");
    
    /**
     * Name-to-record map filled by buildJScrollPaneDB; records sharing a name keep only the last
     * one loaded, though each name still appears in the list.
     */
    private Map m_recordMap = new HashMap();

    /**
     * Holds the caller's bean in save mode and the loaded result in open mode; processOpen clears
     * it first, so an unselected or failed open leaves it null.
     */
    private PrintTemplateBean m_templateConfig = null;
    /**
     * True only when a bean was passed; it chooses the button set and what a double click does.
     */
    private  boolean m_saveType = false;
    public TemplateSelectDlg2(PrintTemplateBean bean) {
        super(PrintDesigner.getMainFrame());
        this.setModal(true);
        
        m_label.setFont(ResourceUtil.getFont());

        m_templateConfig = bean;
        m_saveType = false;
        if (bean != null) {
            this.setTitle("模板保存框(到数据库)");
            m_label.setText("您可以保存到一个存在的模板中，或新建一个模板");
            m_saveType = true;
        } else {
            this.setTitle("模板选择框(从数据库)");
            m_label.setText("请选择一个模板。");
        }

        FormLayout layout = new FormLayout("10dlu,fill:p:grow,10dlu",
                "10dlu,p,5dlu,fill:20dlu:grow,5dlu,p,5dlu,p,10dlu");
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        contentPanel.add(m_label, cc.xy(2, 2));
        // Must run before the listener and font are set below, because buildJScrollPaneDB may
        // replace m_dblist with a new list.
        contentPanel.add(buildJScrollPaneDB(), cc.xy(2, 4));
        contentPanel.add(createButtonPanel(m_saveType), cc.xy(2, 8));

        this.setContentPane(contentPanel);
        this.setSize(600, 400);
        ResourceUtil.moveWindowToCenter(this);
        // Attached after the list has been built, so it lands on the list actually shown.
        m_dblist.addMouseListener(new MyMouseListener());
        m_dblist.setFont(ResourceUtil.getFont());
        this.setVisible(true);
    }

    public PrintTemplateBean getPrintTemplateBean() {
        return m_templateConfig;
    }


    private JScrollPane buildJScrollPaneDB() {
        try {
            String query = "from PrintTemplate";
            // The query runs with no parameters and the result is expected to hold PrintTemplate
            // objects, which are cast below.
            List list = DataSourceFactory.getUserSourceManager()
                    .universalQuery(query, null);
            if (list != null && list.size() > 0) {
                Object[] array = new Object[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    PrintTemplate template = (PrintTemplate) list.get(i);
                    String name = template.getName();
                    m_recordMap.put(name,template);
                    array[i] = name;
                    m_dblist = new JList(array);
                }
            }
        } catch (Exception ex) {
            // Any load failure is only printed, and the empty default list is shown.
            ex.printStackTrace();
        }
        
        return new JScrollPane(m_dblist);
    }

    private JPanel createButtonPanel(boolean isSaveType) {
        ButtonActionListener l = new ButtonActionListener();

        this.m_cancel.setFont(ResourceUtil.getFont());
        this.m_cancel.addActionListener(l);
        this.m_open.setFont(ResourceUtil.getFont());
        
        this.m_open.addActionListener(l);
        this.m_save.setFont(ResourceUtil.getFont());
        this.m_save.addActionListener(l);
        this.m_new.setFont(ResourceUtil.getFont());
        this.m_new.addActionListener(l);

        ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.addGlue();
        // Save mode shows save-as, save and cancel; open mode shows open and cancel.
        JButton[] btnArray = null;
        if (isSaveType) {
            btnArray = new JButton[3];
            btnArray[0] = this.m_new;
            btnArray[1] = m_save;
            btnArray[2] = m_cancel;
        } else {
            btnArray = new JButton[2];
            btnArray[0] = m_open;
            btnArray[1] = m_cancel;
        }
        builder.addGriddedButtons(btnArray);
        JPanel buttonPanel = builder.getPanel();
        buttonPanel.setOpaque(true);
        return buttonPanel;
    }

    private class ButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();
            try {
                if (o == m_open) {
                    processOpen();
                } else if (o == m_save) {
                    processSave();
                } else if (o == m_new) {
                    // The bean is handed to PrintTemplatePanel first; a new record is saved only
                    // when the bean then has a name, otherwise the dialog just closes.
                    new PrintTemplatePanel(m_templateConfig,false);
                    boolean saveOk = false;
                    if (m_templateConfig.getName() != null) {
                        //保存他.
                        PrintTemplate template = new PrintTemplate();
                        // The branch comes from the current unit code, and every other field is
                        // copied from the bean.
                        template.setBranchID(UnitInfoUtil.getThisUnitCode());
                        template.setApplyList(m_templateConfig.getApply());
                        template.setName(m_templateConfig.getName());
                        template.setNotes(m_templateConfig.getNotes());
                        template.setPaperSize(m_templateConfig.getPaperSize());
                        template.setTemplateConfig(m_templateConfig.getControlConfig());
                        template.setTemplateContent(m_templateConfig.getTemplate());
                        try {
                            DataSourceFactory.getUserSourceManager().universalSaver(template);
                            saveOk = true;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            JOptionPane.showMessageDialog(TemplateSelectDlg2.this, "模板保存失败。", "提示",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    // The dialog closes whether or not saving worked, and the success message
                    // appears after the close.
                    TemplateSelectDlg2.this.dispose();
                    if (saveOk) {
                        JOptionPane.showMessageDialog(TemplateSelectDlg2.this, "模板保存成功啦。", "提示",
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                } else if (o == m_cancel){
                    TemplateSelectDlg2.this.dispose();
                }
            } catch (Exception e2) {
                // Any other failure in an action is printed, and the dialog stays as it is.
                e2.printStackTrace();
            }
        }

    }

    private void processSave() {
        if (m_dblist.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(TemplateSelectDlg2.this, "请选择一个模板", "提示",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        } else {
            try {
                // Only the config and content are overwritten; the record keeps its name, notes,
                // paper size and other fields.
                PrintTemplate template = (PrintTemplate)m_recordMap.get(m_dblist.getSelectedValue());
                template.setTemplateConfig(m_templateConfig.getControlConfig());
                template.setTemplateContent(m_templateConfig.getTemplate());
                DataSourceFactory.getUserSourceManager().universalSaver(template);
                // The dialog closes only after a successful save; on failure the error message
                // shows and the dialog stays open for another try.
                TemplateSelectDlg2.this.dispose();
                JOptionPane.showMessageDialog(TemplateSelectDlg2.this, "模板保存成功啦。", "提示",
                        JOptionPane.INFORMATION_MESSAGE);
                
            } catch (Exception e1) {
                e1.printStackTrace();
                JOptionPane.showMessageDialog(TemplateSelectDlg2.this, "模板保存失败。", "提示",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void processOpen() {
        // Cleared first, so the caller sees null unless a template is loaded.
        m_templateConfig = null;
        if (m_dblist.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(TemplateSelectDlg2.this, "请选择一个模板", "提示",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        } else {
            try {
                PrintTemplate template = (PrintTemplate)m_recordMap.get(m_dblist.getSelectedValue());
                // PrintTemplateBean.getBean converts the record into a bean; if anything here
                // throws, the dialog stays open with a null result.
                m_templateConfig = PrintTemplateBean.getBean(template);
                TemplateSelectDlg2.this.dispose();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private class MyMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // A double click in save mode overwrites the selected record at once, with no
            // confirmation; in open mode it opens the record.
            if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 2) {// 双击
                if (m_saveType) {
                    processSave();
                } else {
                    processOpen();
                }
            }
        }
    }
}
