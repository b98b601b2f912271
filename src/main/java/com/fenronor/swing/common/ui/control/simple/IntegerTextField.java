/*
 * Text field that reads its trimmed text as an Integer.
 */
package com.fenronor.swing.common.ui.control.simple;

/**
 * 整数输入元件：值为 Integer，未输入或不是整数时为 null
 */
public class IntegerTextField extends BasicTextField {

	public Object getControlInputValue() {
		String text = m_text.getText().trim();
		if (text.length() == 0)
			return null;
		try {
			// Decimals such as 12.5, and values beyond int range such as 3000000000, fail to parse
			// and give null.
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
