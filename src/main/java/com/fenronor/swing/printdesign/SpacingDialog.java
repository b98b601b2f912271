/*
 * Asks for a single integer spacing value in a modal dialog, with the spinner on the left and
 * stacked OK and Cancel buttons on the right. showDialog resets the result code, builds a fresh
 * dialog through createDialog, blocks while it is visible, then disposes it and returns OK_OPTION,
 * CANCEL_OPTION or ERROR_OPTION. The OK and Cancel actions only set the result and hide the
 * dialog, which ends the blocking call, and showDialog does the disposing. getSpacing reads the
 * spinner's current value, so callers should check the result code before using it.
 */
package com.fenronor.swing.printdesign;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class SpacingDialog extends JComponent
{
    private static final long serialVersionUID = 1L;
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int ERROR_OPTION = -1;
    protected int dialogResultValue = ERROR_OPTION;
    private JSpinner m_spinner = null;
    /**
     * Holds the last value read by getSpacing; it stays zero until getSpacing is first called.
     */
    private int m_spacing;

    /**
     * Creates the contents of the spacing dialog.
     */
    public SpacingDialog(int space)
    {
        JLabel Label = new JLabel("面板高度");
        Label.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The arguments are initial value 5, minimum 1, maximum 500 and step 1, so the arrow
        // buttons stay within 1 to 500; the constructor's space argument replaces the initial 5
        // right away.
        SpinnerModel spinnerModel = new SpinnerNumberModel(5, 1, 500, 1);
        m_spinner = new JSpinner(spinnerModel);
        m_spinner.setPreferredSize(new Dimension(100, 20));
        m_spinner.setValue(new Integer(space));

        // A right-aligned label column at least 10dlu wide, a 3dlu gap and a 50dlu spinner column,
        // all in one row.
        FormLayout layout = new FormLayout("right:max(10dlu;pref), 3dlu, 50dlu", "p");

        // 创建一个布局(网格)
        JPanel contentsPanel = new JPanel(layout);
        contentsPanel.setBorder(Borders.DIALOG_BORDER);

        // 用行列值创建组件构造器
        CellConstraints cc = new CellConstraints();

        contentsPanel.add(Label, cc.xy(1, 1));
        contentsPanel.add(m_spinner, cc.xy(3, 1));

        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(contentsPanel);
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * showDialog method constructs and shows a dialog based on this
     * SpacingDialog object.
     * 
     * @return a value indicating whether the user validated the dialog
     */
    public int showDialog(Component parent)
    {
        dialogResultValue = ERROR_OPTION;
        JDialog dialog = createDialog(parent);
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Closing the window through its frame hides the modal dialog, so it counts as a
                // cancel.
                dialogResultValue = CANCEL_OPTION;
            }
        });

        // Blocks until an action hides the dialog or the window is closed.
        dialog.setVisible(true);
        // Disposed here because the actions only hide the dialog and leave its release to this
        // call.
        dialog.dispose();
        dialog = null;

        return dialogResultValue;
    }

    private class DialogOKAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;
        private JDialog dialog;

        protected DialogOKAction(JDialog dialog)
        {
            this.dialog = dialog;
            putValue(DEFAULT, "OK");
            putValue(NAME, "确定");
        }

        public void actionPerformed(ActionEvent e)
        {
            dialogResultValue = OK_OPTION;
            // Hiding ends the modal setVisible call in showDialog, which then returns OK_OPTION.
            dialog.setVisible(false);
        }
    }

    private class DialogCancelAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;
        private JDialog dialog;

        protected DialogCancelAction(JDialog dialog)
        {
            this.dialog = dialog;
            putValue(DEFAULT, "Cancel");
            putValue(NAME, "取消");
        }

        public void actionPerformed(ActionEvent e)
        {
            dialogResultValue = CANCEL_OPTION;
            dialog.setVisible(false);
        }
    }

    private JDialog createDialog(Component parent)
    {
        Frame frame = (parent instanceof Frame) ? (Frame) parent : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
        JDialog dialog = new JDialog(frame, "插入面板间距对话框", true);
        Action okAction = new DialogOKAction(dialog);
        Action cancelAction = new DialogCancelAction(dialog);

        JButton okButton = new JButton(okAction);
        okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        JButton cancelButton = new JButton(cancelAction);
        cancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new GridLayout(2, 1));
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);
        // GridLayout(2, 1) stacks OK above Cancel, and the 25-pixel top inset lowers the buttons
        // beside the spinner row.
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(25, 0, 10, 10));

        // register the actions in the panel's action map
        ActionMap actionMap = buttonsPanel.getActionMap();
        // Each action is stored under its DEFAULT value, so the two keys are the strings Cancel
        // and OK.
        actionMap.put(cancelAction.getValue(Action.DEFAULT), cancelAction);
        actionMap.put(okAction.getValue(Action.DEFAULT), okAction);

        JPanel dialogEastPanel = new JPanel();
        dialogEastPanel.setLayout(new BorderLayout());
        dialogEastPanel.add(buttonsPanel, BorderLayout.NORTH);

        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.getContentPane().add(dialogEastPanel, BorderLayout.EAST);
        // pack sizes the dialog from the preferred sizes of its contents, including the spinner's
        // fixed 100x20 preferred size.
        dialog.pack();
        dialog.setLocationRelativeTo(frame);

        return dialog;
    }

    public int getSpacing()
    {
        if (m_spinner != null)
        {
            // Converts the spinner value through its text form; for example, Integer 12 becomes
            // "12" and then 12. The result is whatever the spinner holds, whether or not the user
            // confirmed.
            m_spacing = Integer.parseInt(m_spinner.getValue().toString());
        }

        return m_spacing;
    }
}
