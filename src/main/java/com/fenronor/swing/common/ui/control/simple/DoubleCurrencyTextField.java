/*
 * Right-aligned amount field that filters typed keys, parses its text into a Double and writes
 * numbers back without grouping.
 */
package com.fenronor.swing.common.ui.control.simple;

import com.fenronor.swing.common.ui.LookFeelPreference;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 金额输入元件：只能输入数字、小数点和负号；值为 Double (可带 ￥ 和千分位逗号输入)，
 * 未输入或不是数字时为 null；显示按设定的小数位数。
 */
public class DoubleCurrencyTextField extends BasicTextField {

	public DoubleCurrencyTextField() {
		// super() runs first so the shared BasicTextField listeners are in place; the key filter
		// below is added next to them.
		super();
		m_text.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		m_text.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				if (!Character.isDigit(c) && c != '.' && c != '-' && !Character.isISOControl(c))
					e.consume();
			}
		});
	}

	public Object getControlInputValue() {
		// Both yen sign forms and commas are stripped first, so ￥1,234.50 reads as 1234.5. Text
		// that still is not a number, such as 1-2, gives null.
		String text = m_text.getText().trim().replace("￥", "").replace("¥", "").replace(",", "");
		if (text.length() == 0)
			return null;
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public void setControlValue(Object value) {
		if (!(value instanceof Number)) {
			super.setControlValue(value);
			return;
		}
		int digit = LookFeelPreference.getFractionDigit();
		NumberFormat format = NumberFormat.getNumberInstance(new Locale("zh", "cn"));
		// With grouping off no commas are written, so the shown text parses straight back through
		// getControlInputValue.
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(digit);
		format.setMaximumFractionDigits(digit);
		m_text.setText(format.format(LookFeelPreference.removeFractionDigit(((Number) value).doubleValue())));
	}
}
