/*
 * Right-aligned text field that drops typed keys other than digits, '.', '-' and control keys such
 * as backspace.
 */
package com.fenronor.swing.common.ui.control.common;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * 只能输入数字、小数点和负号的输入框；值为去掉前后空格的文本，未输入时为 null
 */
public class NumberInputField extends JTextField {

	private static final long serialVersionUID = 1L;

	public NumberInputField() {
		super();
		setHorizontalAlignment(JTextField.RIGHT);
		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				// Each typed key is judged on its own; getValue hands back the trimmed text
				// without parsing it.
				if (!Character.isDigit(c) && c != '.' && c != '-' && !Character.isISOControl(c))
					e.consume();
			}
		});
	}

	public Object getValue() {
		String text = getText().trim();
		return (text.length() == 0) ? null : text;
	}
}
