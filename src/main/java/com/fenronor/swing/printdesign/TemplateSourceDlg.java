/*
 * Modal dialog that asks where a template should be opened from or saved to and records the answer
 * as an int code. The saveType flag switches the label texts and, when true, leaves the
 * empty-template option off the panel. The constructor blocks until OK or cancel disposes the
 * dialog, after which callers read the result with getSelectOption.
 */
package com.fenronor.swing.printdesign;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TemplateSourceDlg extends JDialog {

private static final long serialVersionUID = 1L;
    private JLabel m_label = new JLabel();
    private JButton m_select = new JButton("确定");
    private JButton m_cancel = new JButton("取消");
    private JRadioButton m_emtpyFile = new JRadioButton("空模板");
    private JRadioButton m_fromFile = new JRadioButton("template目录(仅作备份)");
    private JRadioButton m_fromDB = new JRadioButton("数据库(用于打印)");
    private ButtonGroup m_group = new ButtonGroup();
    /**
     * Result codes returned by getSelectOption; they are plain static ints, not final.
     */
    public static int FROM_DB = 0;
    public static int FROM_FILE = 1;
    public static int NO_SELECT = 2;
    public static int NEW_TEMPLATE = 3;
    /**
     * Stays NO_SELECT when the dialog is closed by the window frame rather than a button.
     */
    private int m_selectOption = NO_SELECT;

    public TemplateSourceDlg(boolean saveType) {
        super(PrintDesigner.getMainFrame());
        this.setModal(true);
        m_label.setFont(ResourceUtil.getFont());
        m_fromFile.setFont(ResourceUtil.getFont());
        m_fromDB.setFont(ResourceUtil.getFont());
        m_emtpyFile.setFont(ResourceUtil.getFont());
        m_group.add(m_emtpyFile);
        m_group.add(m_fromFile);
        m_group.add(m_fromDB);
        // The file option starts selected and the ButtonGroup keeps at most one of the three
        // selected.
        m_fromFile.setSelected(true);
        m_fromDB.setSelected(false);
        m_emtpyFile.setSelected(false);
        this.setTitle("模板源选择框");
        if (saveType) {
            m_label.setText("您可以把模板保存到template目录或数据库。");
        } else {
            m_label.setText("您可以从template目录或数据库读取模板。");
            m_fromFile.setText("从template目录打开旧模板");
            m_fromDB.setText("从数据库打开旧模板");
        }

        FormLayout layout = new FormLayout(
                "10dlu,fill:p:grow,10dlu",
                "10dlu,p,5dlu,p,5dlu,p,5dlu,p,5dlu,p,10dlu");

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        contentPanel.add(m_label, cc.xy(2, 2));
        // In save mode the empty-template button is never shown and starts unselected, so OK there
        // yields FROM_DB or FROM_FILE; row 4 is simply left empty.
        if (!saveType) {
            contentPanel.add(m_emtpyFile, cc.xy(2, 4));
        }
        contentPanel.add(m_fromFile, cc.xy(2, 6));
        contentPanel.add(m_fromDB, cc.xy(2, 8));
        contentPanel.add(this.createButtonPanel(), cc.xy(2, 10));
        this.setContentPane(contentPanel);
        this.setSize(350, 200);
        ResourceUtil.moveWindowToCenter(this);
        this.setVisible(true);
    }

    public int getSelectOption() {
        return m_selectOption;
    }

    private JPanel createButtonPanel() {
        ButtonActionListener l = new ButtonActionListener();
        m_cancel.setFont(ResourceUtil.getFont());
        m_cancel.addActionListener(l);
        m_select.setFont(ResourceUtil.getFont());
        m_select.addActionListener(l);
        ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.addGlue();
        JButton[] btnArray = new JButton[2];
        btnArray[0] = m_select;
        btnArray[1] = m_cancel;
        builder.addGriddedButtons(btnArray);
        JPanel buttonPanel = builder.getPanel();
        buttonPanel.setOpaque(true);
        return buttonPanel;
    }

    private class ButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            Object source = evt.getSource();
            // Checked in order: database first, then file, and any other state counts as a new
            // template, e.g. in open mode with the empty-template button chosen OK gives 3.
            if (source == m_select) {
                if (m_fromDB.isSelected()) {
                    m_selectOption = FROM_DB;
                } else if (m_fromFile.isSelected()) {
                    m_selectOption = FROM_FILE;
                } else {
                    m_selectOption = NEW_TEMPLATE;
                }
            } else {
                // Only the cancel button reaches this branch, giving NO_SELECT.
                m_selectOption = NO_SELECT;
            }
            // Disposing ends the modal wait in the constructor, after which the stored code is
            // ready to read.
            TemplateSourceDlg.this.dispose();
        }
    }
}
