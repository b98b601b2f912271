/*
 * Wraps JOptionPane dialogs so that a null parent falls back to a static owner frame set with
 * setOwnerFrame; the message methods use one fixed title.
 */
package com.fenronor.swing.common.ui;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * 消息、确认对话框。没有指定父窗口时以主窗口为父窗口。
 */
public class OptionPane {

	private static final String TITLE = "提示";

	private static Frame m_ownerFrame = null;

	public static void setOwnerFrame(Frame frame) {
		m_ownerFrame = frame;
	}

	private static Component owner(Component parent) {
		// When both parent and owner frame are null, JOptionPane falls back to its own default
		// frame.
		return (parent != null) ? parent : m_ownerFrame;
	}

	/**
	 * @param messageType JOptionPane 的消息类型
	 * @param optionType JOptionPane 的选项类型 (如 YES_NO_OPTION)，DEFAULT_OPTION 时只有确定按钮
	 * @return 所按按钮的序号 (YES_NO_OPTION 时 0 为"是")，关闭对话框时为 CLOSED_OPTION
	 */
	public static int showMessageBox(Component parent, String msg, int messageType, int optionType) {
		// JOptionPane takes the option type before the message type, the reverse of this method's
		// parameter order.
		return JOptionPane.showConfirmDialog(owner(parent), msg, TITLE, optionType, messageType);
	}

	public static int showConfirmDialog(Component parent, String msg, String title, int optionType) {
		// Without a message type, JOptionPane shows its question icon.
		return JOptionPane.showConfirmDialog(owner(parent), msg, title, optionType);
	}

	public static void showMessageDialog(Component parent, String msg) {
		JOptionPane.showMessageDialog(owner(parent), msg, TITLE, JOptionPane.INFORMATION_MESSAGE);
	}
}
