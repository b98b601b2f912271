/*
 * Checks that DoubleCurrencyTextField shows a Double with the fraction digit count set in
 * LookFeelPreference. It also checks that currency text is read back as a Double, and that text
 * which does not parse, or is empty, gives null.
 */
package com.fenronor.swing.common.ui.control.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenronor.swing.common.ui.LookFeelPreference;

import javax.swing.JTextField;

import org.junit.Test;

public class DoubleCurrencyTextFieldTest {

	@Test
	public void formatsWithFractionDigitsAndParsesCurrencyText() {
		// Set before the field is created, so two fraction digits are in effect for every value
		// below.
		LookFeelPreference.setFractionDigit(2);
		DoubleCurrencyTextField field = new DoubleCurrencyTextField();
		JTextField text = (JTextField) field.getJComponent();

		field.setControlValue(new Double(12.5));
		assertEquals("12.50", text.getText());
		field.setControlValue(new Double(2.675));
		// 2.675 is shown rounded to two digits as 2.68.
		assertEquals("2.68", text.getText());

		// Surrounding spaces, a currency sign and a grouping comma are all accepted: " ￥1,234.5 "
		// reads as 1234.5.
		text.setText(" ￥1,234.5 ");
		assertEquals(new Double(1234.5), field.getControlInputValue());
		text.setText("12a");
		assertNull(field.getControlInputValue());
		text.setText("");
		assertNull(field.getControlInputValue());
	}
}
