/*
 * Shows a small modal dialog with a message label, an indeterminate progress bar and an exit
 * button. The button closes the dialog only after complete has been called. The label, bar and
 * button are created in the builder's constructor before the inner dialog, because the dialog's
 * constructor places those same fields into its layout. Because the dialog is modal, showDialog
 * blocks its caller until the dialog is hidden, so complete has to be reached from other code
 * while it is showing.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class SimpleProgressBuilder {
    /**
     * The exit button's listener reads this flag, and complete sets it.
     */
    private boolean isCompleted =false;
    private JLabel m_label =null;
    private JProgressBar m_bar = null;
    private SimpleProgressDialog m_optionPane = null;
    private JButton m_ok =new JButton("退出");

    public SimpleProgressBuilder(JDialog parent,String title) {
        isCompleted = false;
        this.m_label =new JLabel("正在处理后台数据,请稍等...");
        m_bar = new JProgressBar();
        m_bar.setIndeterminate(true);
        m_label.setFont(ResourceUtil.getFont());
        m_ok.setFont(ResourceUtil.getFont());
        // This must come after m_label and m_bar are assigned, since the dialog constructor adds
        // them to its content pane.
        m_optionPane = new SimpleProgressDialog(parent);
        m_optionPane.setTitle(title);

    }
    public void showDialog() {
        // The window's close control does nothing, which leaves the exit button as the only way to
        // close the dialog.
        m_optionPane.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        m_optionPane.setSize(200,100);
        m_optionPane.setModal(true);
        ResourceUtil.moveWindowToCenter(m_optionPane);
        m_optionPane.setVisible(true);
    }

    public void complete() {
        m_bar.setIndeterminate(false);
        // With the JProgressBar default range of 0 to 100, a value of 100 shows a full bar.
        m_bar.setValue(100);
        m_label.setText("数据处理完成");
        isCompleted =true;
    }

    public void complete(String msg) {
        m_bar.setIndeterminate(false);
        m_bar.setValue(100);
        m_label.setText(msg);
        isCompleted =true;
    }

    private class SimpleProgressDialog extends JDialog {
        private static final long serialVersionUID = 1L;
		public SimpleProgressDialog(JDialog parent) {
            super(parent);
            JPanel contentPane = new JPanel(new BorderLayout());
            contentPane.add(m_label ,BorderLayout.NORTH);
            contentPane.add(m_bar,BorderLayout.CENTER);
            contentPane.add(m_ok,BorderLayout.SOUTH);
            // Clicks before completion are ignored, so the dialog stays open while work runs.
            m_ok.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(isCompleted){
                        SimpleProgressDialog.this.setVisible(false);
                        SimpleProgressDialog.this.dispose();
                    }
                }
            });
            this.setContentPane(contentPane);
        }
    }
}
