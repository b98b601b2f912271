/*
 * BasicCombox built on the prefix-typing combo box, so all of its listeners attach to that box.
 */
package com.fenronor.swing.common.ui.control.simple;

import com.fenronor.swing.common.ui.control.common.AutoCompleteJCombox;

/**
 * 键入时自动选中以所键入文字开头的项的下拉选择元件
 */
public class AutoCompleteCombox extends BasicCombox {

	public AutoCompleteCombox() {
		super(new AutoCompleteJCombox());
	}
}
