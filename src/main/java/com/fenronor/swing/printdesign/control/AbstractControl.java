/*
 * Supplies do-nothing defaults for the IDesignControl methods, so a design control subclass
 * overrides only what it supports. Setters discard their argument, and getters return fixed
 * values: the name "dummy", a null component and font, LEFT alignment, zero span and positions,
 * "none" decoration and zero padding. Callers that reach an un-overridden getComponent,
 * buildComponent or getComponentFont must cope with null.
 */
package com.fenronor.swing.printdesign.control;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class AbstractControl implements IDesignControl {

    public String getComponentName() {
        return "dummy";
    }

    public JComponent getComponent() {
        return null;
    }

    public JComponent buildComponent(Object aConfigElement) {
        return null;
    }

    /**
     * The empty string means a control that keeps this default writes no XML of its own.
     */
    public String xmlOutput(boolean isUnit) {
        return "";
    }

    public void setAlignment(int alignment) {
    }

    public int getAlignment() {
        return SwingConstants.LEFT;
    }

    public void setSelected(boolean is_selected) {
    }

    public int getControlSpan() {
        return 0;
    }

    public void setControlSpan(int controlSpan) {
    }

    public int getControlColPos() {
        return 0;
    }

    public void setControlColPos(int colPos) {
    }

    public int getControlRowPos() {
        return 0;
    }

    public void setControlRowPos(int rowPos) {
    }

    public void setControlValue(Object value) {
    }

    public void setComponentFont(Font theFont) {
    }

    public Font getComponentFont() {
        return null;
    }

    public void setTextDecoration(String textDecoration) {
    }

    public String getTextDecoration() {
        return "none";
    }

    public Integer getPadding() {
        return new Integer(0);
    }

    /**
     * Ignores every toolbar command; DetailedPanel overrides this to act on them.
     */
    public void processToolBarCmd(String cmd, Object userObj){

    }
}
