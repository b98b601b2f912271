/*
 * Holds the settings of one toolbar action and turns them into a JButton. creatJButton wires the
 * caller's listener and an inner listener to the button. When a link is set, the inner listener
 * splits it into a panel path and a start object and asks the main frame to show that panel.
 */
package com.fenronor.swing.core.ui.beans;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.ui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ActionBean {
	private String m_command = null;

	public void setCommand(String command) {
		m_command = command;
	}

	public String getCommand() {
		return m_command;
	}

	/**
	 * Kept as the default unless a non-blank value is set.
	 */
	private String m_helpInfo = "未设帮助信息";

	public void setHelpInfo(String helpInfo) {
		// Null, empty or whitespace-only text such as "  " leaves the current help text unchanged.
		if ((helpInfo != null) && (!helpInfo.trim().equalsIgnoreCase(""))) {
			m_helpInfo = helpInfo;
		}
	}

	public String getHelpInfo() {
		return m_helpInfo;
	}

	private String m_icon = null;

	public void setIcon(String icon) {
		m_icon = icon;
	}

	public String getIcon() {
		return m_icon;
	}

	private String m_name = null;

	public void setName(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	private String m_showName = null;

	public void setShowName(String showName) {
		m_showName = showName;
	}

	public String getShowName() {
		return m_showName;
	}

	private String m_shortcut = null;

	public void setShortcut(String shortcut) {
		m_shortcut = shortcut;
	}

	public String getShortcut() {
		return m_shortcut;
	}

	private String m_link = null;

	public void setLink(String link) {
		m_link = link;
	}

	public String getLink() {
		return m_link;
	}

	private String m_textTip = null;

	public void setTextTip(String textTip) {
		m_textTip = textTip;
	}

	public String getTextTip() {
		return m_textTip;
	}

	public JButton creatJButton(ActionListener action) {
		JButton btn = new JButton();
		btn.setToolTipText(m_textTip);
		btn.setIcon(ResourceUtil.getIcon(m_icon));
		btn.setActionCommand(m_command);
		btn.addActionListener(action);
		// Added alongside the caller's listener, so a click both fires the caller's command and
		// follows the link.
		btn.addActionListener(new MyActionListener());
		btn.setOpaque(false);
		return btn;
	}

	private class MyActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (ActionBean.this.getLink() != null) {
				String finalPath = null;
				String startObj = null;
				String path = ActionBean.this.getLink();
				finalPath = path;
				// The link is split at its first colon: "Sales:Orders" gives path "Sales" and
				// start object "Orders"; with no colon, or a colon at index 0, the whole link is
				// the path and the start object is null.
				int index = path.indexOf(':');
				if (index > 0) {
					finalPath = path.substring(0, index);
					startObj = path.substring(index + 1);
				}
				MainFrame.getMainFrame().activePanelByPath(finalPath, 0, startObj);
			}
		}
	}
}
