/*
 * Shows a small dialog with a prompt and a masked field. It keeps the typed password only when the
 * input is confirmed, either by the confirm button or by Enter, which is bound on the field to the
 * same command. Any other command closes the dialog and leaves getPassword returning null.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

public class PasswordInputDlg extends SizeSavedDlg {

    private static final long serialVersionUID = 1L;

    private JPasswordField m_text = new JPasswordField();

    private JLabel m_label = new JLabel();
    
    /**
     * Stays null unless the input is confirmed, so a caller can tell a cancel from an empty
     * password, which gives an empty string.
     */
    private String m_password = null;
    

    public PasswordInputDlg(String info) {
        setTitle("密码对话框");

        m_initWidth = 280;
        m_initHeight = 150;
        autoSaveSize = false;

        m_label.setFont(ResourceUtil.getFont());
        m_text.setFont(ResourceUtil.getFont());
        m_text.setEchoChar('*');
        if (info == null) {
            info = "请输入密码：";
        }

        m_label.setText(info);
        FormLayout layout = new FormLayout("10dlu,fill:p:grow,10dlu", "10dlu,p,5dlu,p,5dlu,p,10dlu");
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();

        contentPanel.add(m_label, cc.xy(2, 2));
        contentPanel.add(m_text, cc.xy(2, 4));
        contentPanel.add(buildBtnPanel(), cc.xy(2, 6));
        setContentPane(contentPanel);
        registerShortCut();
        m_text.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "transfer"); // add Enter key
                                                                                            // processor;
        m_text.getActionMap().put("transfer", new EnterKeyHandler()); // Enter confirms the input
        ResourceUtil.moveWindowToCenter(this);
        setVisible(true);
    }

    public String getPassword() {
        return m_password;
    }

    protected void processButton(String cmd) {
        if ("确定(F3)".equals(cmd)) {
            // The field's char array is turned into a String here, so getPassword can still return
            // it after the dialog is disposed.
            m_password = new String(m_text.getPassword());
            this.dispose();
        }
        else {
            this.dispose();
        }

    }

    private class EnterKeyHandler extends AbstractAction {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e) {
            // Enter goes through the same command string as the confirm button, so both paths
            // store the password the same way.
            processButton("确定(F3)");
        }

    }

    /**
     * Puts the focus in the password field each time the window becomes active, so typing can
     * start at once.
     */
    protected void onWindowActivated() {
        m_text.grabFocus();
    }

}
