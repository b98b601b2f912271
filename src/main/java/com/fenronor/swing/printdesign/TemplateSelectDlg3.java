/*
 * Modal dialog that loads every PrintTemplate from the user data source, lists them by name and
 * lets the user delete the selected templates or edit one. The constructor builds the list and
 * button bar and then shows the dialog, so it returns only after the dialog is disposed.
 * m_recordMap links each displayed name back to its loaded PrintTemplate, and both delete and edit
 * resolve the selection through it. Editing copies the template into a PrintTemplateBean, opens
 * PrintTemplatePanel on it, and on option 0 copies notes, apply list and paper size back before
 * saving.
 */
package com.fenronor.swing.printdesign;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.PrintTemplate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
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

public class TemplateSelectDlg3 extends JDialog {

private static final long serialVersionUID = 1L;
    private JList m_dblist = new JList();
    private JLabel m_label = new JLabel();
    private JButton m_delete = new JButton("删除");
    private JButton m_edit = new JButton("编辑");
    private JButton m_exit = new JButton("退出");
    /**
     * Keyed by template name, so when two templates share a name the later one overwrites the
     * earlier and both list entries resolve to that one object.
     */
    private Map m_recordMap = new HashMap();
    /**
     * Replaced with a fresh bean on every processEdit call, so no state carries over between
     * edits.
     */
    private PrintTemplateBean m_templateConfig = null;

    public TemplateSelectDlg3() {
        super(PrintDesigner.getMainFrame());
        this.setModal(true);
        m_label.setFont(ResourceUtil.getFont());
        this.setTitle("在这里您可以调整数据库中的模板");
        FormLayout layout = new FormLayout(
                "10dlu,fill:p:grow,10dlu",
                "10dlu,p,5dlu,fill:20dlu:grow,5dlu,p,5dlu,p,10dlu");

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        // Label in row 2, list in the growing row 4, buttons in row 8; row 6 stays empty as
        // spacing.
        contentPanel.add(this.m_label, cc.xy(2, 2));
        contentPanel.add(this.buildJScrollPaneDB(), cc.xy(2, 4));
        contentPanel.add(this.createButtonPanel(), cc.xy(2, 8));
        this.setContentPane(contentPanel);
        this.setSize(600, 400);
        ResourceUtil.moveWindowToCenter(this);
        // Attached only after buildJScrollPaneDB has run, because that method can replace m_dblist
        // with a new JList; a listener added earlier would sit on the discarded list.
        m_dblist.addMouseListener(new MyMouseListener());
        m_dblist.setFont(ResourceUtil.getFont());
        // The dialog is modal, so this call blocks until an action disposes it.
        this.setVisible(true);
    }

    private class MyMouseListener extends java.awt.event.MouseAdapter {

        public void mouseClicked(MouseEvent evt) {
            // Only a double (or faster) left click opens the editor; single clicks just select.
            if (evt.getButton() == evt.BUTTON1 &&
                    evt.getClickCount() >= 2) {
                processEdit();
            }
        }
    }

    private JScrollPane buildJScrollPaneDB() {
        try {
            String query = "from PrintTemplate";
            // The query has no parameters, hence null; every returned element is cast to
            // PrintTemplate below.
            List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
            if (list != null && list.size() > 0) {
                Object[] array = new Object[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    PrintTemplate template = (PrintTemplate) list.get(i);
                    String name = template.getName();
                    m_recordMap.put(name, template);
                    array[i] = name;
                    // The JList is rebuilt on each pass over a partly filled array; the last pass
                    // holds all names. With a null or empty result, or a failing query, the empty
                    // list from the field initializer stays.
                    m_dblist = new JList(array);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new JScrollPane(m_dblist);
    }

    private JPanel createButtonPanel() {
        ButtonActionListener l = new ButtonActionListener();
        m_delete.setFont(ResourceUtil.getFont());
        m_delete.addActionListener(l);
        m_edit.setFont(ResourceUtil.getFont());
        m_edit.addActionListener(l);
        m_exit.setFont(ResourceUtil.getFont());
        m_exit.addActionListener(l);
        ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.addGlue();
        JButton[] btnArray = new JButton[3];
        btnArray[0] = m_edit;
        btnArray[1] = m_delete;
        btnArray[2] = m_exit;
        builder.addGriddedButtons(btnArray);
        JPanel buttonPanel = builder.getPanel();
        buttonPanel.setOpaque(true);
        return buttonPanel;
    }

    private class ButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            Object source = evt.getSource();
            try {
                if (source == m_delete) {
                    if (m_dblist.getSelectedValue() == null) {
                        JOptionPane.showMessageDialog(TemplateSelectDlg3.this,
                                "请选择要删除的模板", "提示", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }

                    int choice = JOptionPane.showConfirmDialog(TemplateSelectDlg3.this,
                            "您确定要删除模板吗？", "提示", JOptionPane.YES_NO_OPTION);
                    if (choice == JOptionPane.YES_OPTION) {
                        List list = new ArrayList();
                        // JList allows multiple selection by default, so every selected name is
                        // mapped back to its template and all are deleted in one call.
                        Object[] values = m_dblist.getSelectedValues();
                        for (int i = 0; i < values.length; i++) {
                            list.add(m_recordMap.get(values[i]));
                        }
                        try {
                            // A failing delete is only printed; the list on screen is not
                            // refreshed either way.
                            DataSourceFactory.getUserSourceManager().universalDeleter(list);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (source == m_edit) {
                    processEdit();
                } else if (source == m_exit) {
                    TemplateSelectDlg3.this.dispose();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    private void processEdit() {
        m_templateConfig = new PrintTemplateBean();

        if (m_dblist.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(TemplateSelectDlg3.this,
                    "请选择一个要编辑的模板", "提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The selected value is a name string, resolved to the loaded template through
        // m_recordMap.
        PrintTemplate template = (PrintTemplate) m_recordMap.get(m_dblist.getSelectedValue());
        m_templateConfig.setName(template.getName());
        m_templateConfig.setNotes(template.getNotes());
        m_templateConfig.setApply(template.getApplyList());
        m_templateConfig.setPaperSize(template.getPaperSize());
        PrintTemplatePanel dlg = new PrintTemplatePanel(m_templateConfig, true);
        // 0: the user confirmed the edit dialog
        if (dlg.getSelectOption() == 0) {
            // The name is not copied back; only notes, apply list and paper size change before the
            // save.
            template.setNotes(m_templateConfig.getNotes());
            template.setApplyList(m_templateConfig.getApply());
            template.setPaperSize(m_templateConfig.getPaperSize());
            try {
                DataSourceFactory.getUserSourceManager().universalSaver(template);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Unlike delete, a failed save is also reported to the user.
                JOptionPane.showMessageDialog(TemplateSelectDlg3.this,
                        "保存模板失败", "提示", JOptionPane.ERROR_MESSAGE);
            }
        }

    }
}
