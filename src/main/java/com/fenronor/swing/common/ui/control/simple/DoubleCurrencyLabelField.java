/*
 * Right-aligned read-only field that formats numbers as currency and shows anything else as the
 * plain text of BasicLabelField.
 */
package com.fenronor.swing.common.ui.control.simple;

import com.fenronor.swing.common.ui.LookFeelPreference;

import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.SwingConstants;

/**
 * 显示金额的元件：值为 Double，以人民币格式显示
 */
public class DoubleCurrencyLabelField extends BasicLabelField {

	public DoubleCurrencyLabelField() {
		m_label.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	protected String toText(Object value) {
		if (!(value instanceof Number))
			return super.toText(value);
		int digit = LookFeelPreference.getFractionDigit();
		NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("zh", "cn"));
		// Setting both minimum and maximum to the preference fixes the number of decimals: with 2,
		// a value that reaches the formatter as 1234.5 shows as 1,234.50 after the currency sign.
		format.setMinimumFractionDigits(digit);
		format.setMaximumFractionDigits(digit);
		return format.format(LookFeelPreference.removeFractionDigit(((Number) value).doubleValue()));
	}
}
