/*
 * Text field that shows fractions as percentages and reads percentages back as fractions.
 */
package com.fenronor.swing.common.ui.control.simple;

import com.fenronor.swing.common.ui.LookFeelPreference;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 百分比输入元件：输入 85 (或 85%) 其值为 0.85；未输入或不是数字时为 null。
 */
public class PercentInputControl extends BasicTextField {

	public Object getControlInputValue() {
		String text = m_text.getText().trim().replace("%", "");
		if (text.length() == 0)
			return null;
		try {
			return new Double(Double.parseDouble(text) / 100d);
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
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(digit);
		// A minimum of 0 decimals drops trailing zeros. When the preference allows two decimals,
		// 0.85 shows as 85 and 0.125 as 12.5, which reads back as 0.125. No % sign is written.
		m_text.setText(format.format(((Number) value).doubleValue() * 100d));
	}
}
