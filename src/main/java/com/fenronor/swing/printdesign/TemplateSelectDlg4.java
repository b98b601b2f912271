/*
 * Modal dialog that lists the names returned by PropertyTable.getTableNameList and lets the user
 * pick one. Choosing a name by the button or a double click trims it, stores it on the main frame
 * with setParamTableName and closes the dialog. Cancel closes without changing anything, and with
 * no selection the dialog shows a notice and stays open.
 */
package com.fenronor.swing.printdesign;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.printdesign.control.PropertyTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TemplateSelectDlg4 extends JDialog {

private static final long serialVersionUID = 1L;
    private JList m_list = new JList();
    private JLabel m_label = new JLabel();
    private JButton m_edit = new JButton("选择");
    private JButton m_exit = new JButton("取消");

    public TemplateSelectDlg4() {
        super(PrintDesigner.getMainFrame());
        this.setModal(true);
        m_label.setFont(ResourceUtil.getFont());
        this.setTitle("在这里您可以调整模板的应用类型");
        FormLayout layout = new FormLayout(
                "10dlu,fill:p:grow,10dlu",
                "10dlu,p,5dlu,fill:20dlu:grow,5dlu,p,5dlu,p,10dlu");

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        contentPanel.add(this.m_label, cc.xy(2, 2));
        contentPanel.add(this.buildJScrollPaneDB(), cc.xy(2, 4));
        contentPanel.add(this.createButtonPanel(), cc.xy(2, 8));
        this.setContentPane(contentPanel);
        this.setSize(600, 400);
        ResourceUtil.moveWindowToCenter(this);
        // Added after buildJScrollPaneDB because that method may swap m_list for a new JList,
        // which would drop a listener added earlier.
        m_list.addMouseListener(new MyMouseListener());
        m_list.setFont(ResourceUtil.getFont());
        this.setVisible(true);
    }

    private class MyMouseListener extends java.awt.event.MouseAdapter {

        public void mouseClicked(MouseEvent evt) {
            // A left double click acts the same as pressing the select button.
            if (evt.getButton() == evt.BUTTON1 &&
                    evt.getClickCount() >= 2) {
                processEdit();
            }
        }
    }

    private JScrollPane buildJScrollPaneDB() {
        try {
            // With a null or empty result, or an exception, the empty JList from the field
            // initializer is shown and selecting only brings up the notice.
            List list = PropertyTable.getTableNameList();
            if (list != null && list.size() > 0) {
                Object[] array = new Object[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    array[i] = list.get(i);
                    // Rebuilt on every pass; only the last one, with the array fully filled, is
                    // kept.
                    m_list = new JList(array);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new JScrollPane(m_list);
    }

    private JPanel createButtonPanel() {
        ButtonActionListener l = new ButtonActionListener();
        m_edit.setFont(ResourceUtil.getFont());
        m_edit.addActionListener(l);
        m_exit.setFont(ResourceUtil.getFont());
        m_exit.addActionListener(l);
        ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.addGlue();
        JButton[] btnArray = new JButton[2];
        btnArray[0] = m_edit;
        btnArray[1] = m_exit;
        builder.addGriddedButtons(btnArray);
        JPanel buttonPanel = builder.getPanel();
        buttonPanel.setOpaque(true);
        return buttonPanel;
    }

    private class ButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            Object source = evt.getSource();
            try {
                if (source == m_edit) {
                    processEdit();
                } else if (source == m_exit) {
                    TemplateSelectDlg4.this.dispose();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    private void processEdit() {

        if (m_list.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(TemplateSelectDlg4.this,
                    "请选择一个模板应用类型", "提示", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Entries are assumed to be Strings; trim drops surrounding blanks, so " A " is stored as
        // "A".
        String name = (String) m_list.getSelectedValue();
        PrintDesigner.getMainFrame().setParamTableName(name.trim());
        // Disposing only after a valid choice leaves the dialog open when nothing was selected.
        TemplateSelectDlg4.this.dispose();
    }
}
