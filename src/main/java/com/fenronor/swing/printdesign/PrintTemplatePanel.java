/*
 * Shows a modal dialog where the user edits a print template bean's name and notes. The bean's
 * paper size and apply text appear as read-only labels. The constructor builds the form and then
 * blocks in setVisible until Save or Cancel disposes the window, so the bean may already be
 * updated when the constructor returns. Save writes back only after the name passes a non-blank
 * check, and it sets the result to OK_OPTION. Cancel or closing the window leaves the bean
 * unchanged and the result at CANCEL_OPTION, which callers read through getSelectOption
 * afterwards.
 */
package com.fenronor.swing.printdesign;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PrintTemplatePanel extends JDialog
{
    private static final long serialVersionUID = 1L;
    private JTextField m_namefield;
    private JLabel m_papersizefield;
    private JTextField m_notesfield;

    private JButton m_JBsave;
    private JButton m_JBcancel;

    private PrintTemplateBean m_BeanObject = null;

    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    /**
     * Starts at CANCEL_OPTION so that closing the window by its frame, which no listener here
     * handles, reports a cancel; only a successful save changes it.
     */
    private int m_option = CANCEL_OPTION;

    /**
     * template must be non-null, since its name, paper size, notes and apply text are read
     * immediately. When edit is true the name field is read-only.
     */
    public PrintTemplatePanel(PrintTemplateBean template, boolean edit)
    {
        // 创建模式对话框
        super(PrintDesigner.getMainFrame());
        // Modality must be set before the setVisible call at the end of the constructor, because
        // that call is what blocks until the dialog is disposed.
        this.setModal(true);
        this.setTitle("类型模版设置");

        m_BeanObject = template;

        JLabel name = new JLabel("名称:");
        name.setFont(new Font("Dialog", Font.PLAIN, 12));

        JLabel papersize = new JLabel("纸张大小:");
        papersize.setFont(new Font("Dialog", Font.PLAIN, 12));

        JLabel notes = new JLabel("备注:");
        notes.setFont(new Font("Dialog", Font.PLAIN, 12));

        JLabel apply = new JLabel("应用对象:");
        apply.setFont(new Font("Dialog", Font.PLAIN, 12));

        m_namefield = new JTextField(m_BeanObject.getName());

        // 如果是编辑模式,则不允许修改模板名称
        if (edit)
        {
            m_namefield.setEditable(false);
        }

        m_papersizefield = new JLabel(m_BeanObject.getPaperSize());

        m_notesfield = new JTextField(m_BeanObject.getNotes());

        m_JBsave = new JButton("保存");
        m_JBsave.setFont(new Font("Dialog", Font.PLAIN, 12));
        m_JBsave.addActionListener(new SaveListener());
        m_JBsave.setActionCommand("save");

        m_JBcancel = new JButton("取消");
        m_JBcancel.setFont(new Font("Dialog", Font.PLAIN, 12));
        m_JBcancel.addActionListener(new CancelListener());
        m_JBcancel.setActionCommand("cancel");

        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new FlowLayout());
        btnPanel.add(m_JBsave);
        btnPanel.add(m_JBcancel);

        JPanel panel = new JPanel();
        // Three columns (label, 8dlu gap, 150dlu field) and nine rows whose even rows are spacing,
        // so components sit only in rows 1, 3, 5 and 7, with the buttons in row 9.
        FormLayout layout = new FormLayout("pref,8dlu,150dlu", "pref,6dlu,pref,6dlu,pref,6dlu,pref,10dlu,pref");
        panel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        panel.add(name, cc.xy(1, 1));
        panel.add(m_namefield, cc.xy(3, 1));

        panel.add(papersize, cc.xy(1, 3));
        panel.add(m_papersizefield, cc.xy(3, 3));

        panel.add(notes, cc.xy(1, 5));
        panel.add(m_notesfield, cc.xy(3, 5));

        panel.add(apply, cc.xy(1, 7));
        JLabel applyText = new JLabel(m_BeanObject.getApply());
        applyText.setFont(new Font("Dialog", Font.PLAIN, 12));
        panel.add(applyText, cc.xy(3, 7));
        // The button panel spans all three columns of the last row, so the buttons centre under
        // both the labels and the fields.
        panel.add(btnPanel, cc.xyw(1, 9, 3));

        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "模式设置", TitledBorder.LEADING, TitledBorder.TOP, new Font("Dialog", Font.PLAIN, 12)));

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(panel);

        this.setSize(new Dimension(356, 232));
        ResourceUtil.moveWindowToCenter(this);
        // Because the dialog is modal, execution stops here until a listener disposes the window
        // or the user closes it.
        this.setVisible(true);
    }

    public int getSelectOption()
    {
        return m_option;
    }

    private class SaveListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            String name = m_namefield.getText();

            // A name of only spaces, such as three blanks, trims to length 0 and is rejected with
            // a message; the dialog stays open and the bean is unchanged.
            if (name == null || name.trim().length() == 0)
            {
                JOptionPane.showMessageDialog(PrintTemplatePanel.this, "请输入模板名称", "提示", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // The name is stored trimmed, but the notes are stored exactly as typed, including any
            // surrounding spaces.
            m_BeanObject.setName(name.trim());
            m_BeanObject.setNotes(m_notesfield.getText());

            // Disposing ends the blocking setVisible call in the constructor, which then returns
            // to the caller with OK_OPTION readable.
            m_option = OK_OPTION;
            PrintTemplatePanel.this.dispose();
        }
    }

    private class CancelListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // Cancel leaves the bean untouched, as closing the window does.
            m_option = CANCEL_OPTION;
            PrintTemplatePanel.this.dispose();
        }
    }
}
