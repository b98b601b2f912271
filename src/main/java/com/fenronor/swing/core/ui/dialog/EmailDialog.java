/*
 * Collects a mail's recipient, subject and body in a form dialog that shows the attachment file
 * name as a fixed label. A caller shows it with showDynamicDialog, reads getDialogOption, and on
 * OK_OPTION takes the typed values from getEmailBean. The form is built on the first show only, so
 * later shows reuse the same fields and keep their text.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 发送邮件对话框: 输入收件人、标题和内容, 附件为给定的文件名
 * 
 */
public class EmailDialog extends SizeSavedDlg {

	private static final long serialVersionUID = 1L;

	private int OPTION = CANCEL_OPTION;

	private String m_attachFile = null;

	private JTextField m_reciever = new JTextField();

	private JTextField m_title = new JTextField();

	private JTextArea m_content = new JTextArea();

	/**
	 * 创建对话框, dlgClass 为 EmailDialog 或其子类, 需有以附件文件名为参数的构造函数
	 */
	public static SizeSavedDlg createDialog(String attachFile, Class dlgClass)
			throws Exception {
		// Uses the public constructor that takes one String, so a dlgClass without one fails with
		// NoSuchMethodException; an exception thrown inside that constructor comes wrapped in
		// InvocationTargetException.
		return (SizeSavedDlg) dlgClass.getConstructor(new Class[] { String.class })
				.newInstance(new Object[] { attachFile });
	}

	public EmailDialog(String attachFile) {
		setTitle("发送邮件");
		m_attachFile = attachFile;
		m_initWidth = 450;
		m_initHeight = 350;
	}

	/**
	 * 构建并显示对话框; 点击确定后 getDialogOption() 为 OK_OPTION, 否则为 CANCEL_OPTION
	 */
	public void showDynamicDialog(boolean modal) {
		// Reset on every show, so closing without the OK button leaves CANCEL_OPTION even after an
		// earlier OK.
		OPTION = CANCEL_OPTION;
		if (!m_buildReady) {
			// Columns are margin, label, gap, growing field and margin; the content row is at
			// least 40dlu high and takes the spare height.
			JPanel panel = new JPanel(new FormLayout("10dlu,p,5dlu,fill:p:grow,10dlu",
					"10dlu,p,5dlu,p,5dlu,fill:40dlu:grow,5dlu,p,5dlu,p,10dlu"));
			CellConstraints cc = new CellConstraints();
			panel.add(createLabel("收件人:"), cc.xy(2, 2));
			panel.add(m_reciever, cc.xy(4, 2));
			panel.add(createLabel("标题:"), cc.xy(2, 4));
			panel.add(m_title, cc.xy(4, 4));
			panel.add(createLabel("内容:"), cc.xy(2, 6, "left,top"));
			panel.add(new JScrollPane(m_content), cc.xy(4, 6));
			panel.add(createLabel("附件:"), cc.xy(2, 8));
			panel.add(createLabel(m_attachFile), cc.xy(4, 8));
			panel.add(buildBtnPanel(), cc.xyw(2, 10, 3));
			setContentPane(panel);
			registerShortCut();
			m_buildReady = true;
		}
		// With modal true, setVisible blocks until processButton disposes the dialog, so the
		// option can be read right after this call.
		setModal(modal);
		ResourceUtil.moveWindowToCenter(this);
		setVisible(true);
	}

	public int getDialogOption() {
		return OPTION;
	}

	public EmailBean getEmailBean() {
		return new EmailBean(m_reciever.getText().trim(), m_title.getText(),
				m_content.getText());
	}

	protected void processButton(String cmd) {
		// Every button command closes the dialog; only OK_BUTTON changes the option.
		if (OK_BUTTON.equals(cmd)) {
			OPTION = OK_OPTION;
		}
		dispose();
	}

	private JLabel createLabel(String text) {
		JLabel label = new JLabel(text);
		label.setFont(ResourceUtil.getFont());
		return label;
	}

	/**
	 * 用户输入的邮件内容
	 */
	public static class EmailBean {

		private String m_reciever = null;

		private String m_title = null;

		private String m_content = null;

		public EmailBean(String reciever, String title, String content) {
			m_reciever = reciever;
			m_title = title;
			m_content = content;
		}

		public String getReciever() {
			return m_reciever;
		}

		public String getTitle() {
			return m_title;
		}

		public String getContent() {
			return m_content;
		}
	}
}
