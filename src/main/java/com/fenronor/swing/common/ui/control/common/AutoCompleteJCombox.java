/*
 * Combo box whose typed keys select the first item whose toString, compared case-insensitively,
 * starts with the keys typed so far. Each instance gets its own selection manager, which holds the
 * prefix and the time of the last key.
 */
package com.fenronor.swing.common.ui.control.common;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * 键入时自动选中以所键入文字 (一秒内连续键入的各字) 开头的第一项的下拉框
 */
public class AutoCompleteJCombox extends JComboBox {

	private static final long serialVersionUID = 1L;

	private static final long TYPE_INTERVAL = 1000;

	public AutoCompleteJCombox() {
		super();
		setKeySelectionManager(new PrefixSelectionManager());
	}

	/**
	 * 以 list 中的各项替换选择项
	 */
	public void populateChoice(List list) {
		removeAllItems();
		for (int i = 0; list != null && i < list.size(); i++)
			addItem(list.get(i));
	}

	private static class PrefixSelectionManager implements KeySelectionManager {

		private String m_prefix = "";

		private long m_lastTime = 0;

		public int selectionForKey(char key, ComboBoxModel model) {
			long now = System.currentTimeMillis();
			// A gap over TYPE_INTERVAL ms starts a new prefix: b then e within a second gives
			// "be", while a pause and then c gives "c". m_lastTime starting at 0 makes the first
			// key start fresh.
			m_prefix = (now - m_lastTime > TYPE_INTERVAL) ? String.valueOf(key) : m_prefix + key;
			m_lastTime = now;
			String prefix = m_prefix.toLowerCase();
			for (int i = 0; i < model.getSize(); i++) {
				Object item = model.getElementAt(i);
				if (item != null && item.toString().toLowerCase().startsWith(prefix))
					return i;
			}
			// -1 tells JComboBox that nothing matched, so the selection stays as it was.
			return -1;
		}
	}
}
