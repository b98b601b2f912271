/*
 * Wraps a PropertyTable in a component that is shown inside a modal OK/Cancel dialog so the user
 * can pick one property row. showDialog resets the result, builds the dialog through createDialog,
 * blocks while it is visible, then disposes it and returns the result code. The OK button, the
 * Cancel button, a left double-click on the table and the window close box each set
 * dialogResultValue before the dialog goes away. The caller can then compare the result with
 * OK_OPTION and read the chosen row with getPropertyName. The field m_dialog links showDialog with
 * these handlers.
 */
package com.fenronor.swing.printdesign;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.printdesign.control.PropertyTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PropertiesDialog extends JComponent
{
    private static final long serialVersionUID = 1L;
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int ERROR_OPTION = -1;
    /**
     * Shared by every handler; ERROR_OPTION remains only if the dialog becomes hidden without any
     * handler setting a value.
     */
    protected int dialogResultValue = ERROR_OPTION;
    private PropertyTable m_table = null;
    /**
     * Assigned in showDialog before the dialog is shown and cleared after it closes; the button
     * actions and the double-click listener hide the dialog through it.
     */
    private JDialog m_dialog = null;

    /**
     * Creates the contents of the property selection dialog.
     */
    public PropertiesDialog(String tableName)
    {
        m_table = new PropertyTable();
        m_table.addMouseListener(new MyMouseListener());
        m_table.setTableName(tableName);

        FormLayout layout = new FormLayout("fill:p", "fill:p");

        // 创建一个布局(网格)
        JPanel contentsPanel = new JPanel(layout);
        contentsPanel.setBorder(Borders.DIALOG_BORDER);

        // 用行列值创建组件构造器
        CellConstraints cc = new CellConstraints();

        contentsPanel.add(new JScrollPane(m_table), cc.xy(1, 1));

        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(contentsPanel);
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * showDialog method constructs and shows a dialog based on this
     * PropertiesDialog object.
     * 
     * @return a value indicating whether the user validated the dialog
     */
    public int showDialog(Component parent)
    {
        // Reset on each call so that a result from an earlier showing is not returned again.
        dialogResultValue = ERROR_OPTION;
        m_dialog = createDialog(parent);
        m_dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dialogResultValue = CANCEL_OPTION;
            }
        });

        // The dialog is modal, so this call blocks until a handler hides it or the window is
        // closed.
        m_dialog.setVisible(true);
        // Disposing after a handler has already disposed does no harm, and it also releases the
        // dialog when the frame's close box only hid it.
        m_dialog.dispose();
        m_dialog = null;

        return dialogResultValue;
    }

    private class DialogOKAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        protected DialogOKAction()
        {
            putValue(DEFAULT, "OK");
            putValue(NAME, "确定");
        }

        public void actionPerformed(ActionEvent e)
        {
            dialogResultValue = OK_OPTION;
            m_dialog.setVisible(false);
            m_dialog.dispose();
        }
    }

    private class DialogCancelAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        protected DialogCancelAction()
        {
            putValue(DEFAULT, "Cancel");
            putValue(NAME, "取消");
        }

        public void actionPerformed(ActionEvent e)
        {
            dialogResultValue = CANCEL_OPTION;
            m_dialog.setVisible(false);
            m_dialog.dispose();
        }
    }

    private JDialog createDialog(Component parent)
    {
        // Uses parent itself when it is a Frame, otherwise its nearest Frame ancestor; that frame
        // owns the dialog and is used to position it.
        Frame frame = (parent instanceof Frame) ? (Frame) parent : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
        JDialog dialog = new JDialog(frame, "参数设置列表", true);
        Action okAction = new DialogOKAction();
        Action cancelAction = new DialogCancelAction();

        JButton okButton = new JButton(okAction);
        okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        JButton cancelButton = new JButton(cancelAction);
        cancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new GridLayout(1, 2));
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 5, 15));

        JPanel dialogbottomPanel = new JPanel();
        dialogbottomPanel.setLayout(new BorderLayout());
        dialogbottomPanel.add(buttonsPanel, BorderLayout.NORTH);

        // Adding this component to the new dialog's content pane removes it from any earlier
        // parent, so a fresh dialog can be built on each showDialog call.
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.getContentPane().add(dialogbottomPanel, BorderLayout.SOUTH);
        dialog.setSize(400, 530);
        dialog.setLocationRelativeTo(frame);

        return dialog;
    }

    public Object getPropertyName()
    {
        Object propertyName = null;
        if (m_table != null)
        {
            // Returns whichever row is selected in the table at call time, so it reflects the
            // user's choice only when called after showDialog returns OK_OPTION.
            propertyName = m_table.getSelectedRowPropertyName();
        }

        return propertyName;
    }

    private class MyMouseListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent evt)
        {
            if (evt.getButton() == MouseEvent.BUTTON1)
            {
                // Any click count of two or more qualifies, so a triple-click also confirms; the
                // table has already selected the clicked row when this fires.
                if (evt.getClickCount() >= 2)
                {
                    dialogResultValue = OK_OPTION;
                    m_dialog.setVisible(false);
                    m_dialog.dispose();
                }
            }
        }
    }
}
