/*
 * Currency text field whose changeLabelText only calls getLabel and ignores the result, so the
 * given text does not change the label.
 */
package com.fenronor.swing.core.ui.control;

import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField;

public class DoubleCurrencyTextField2 extends DoubleCurrencyTextField {
    public void changeLabelText(String svalue) {
        this.getLabel();
    }
}
