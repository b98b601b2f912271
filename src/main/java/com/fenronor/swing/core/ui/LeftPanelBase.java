/*
 * Abstract left-hand panel that supplies a Swing component; one static instance, set by subclasses
 * or package code, is returned by getLeftPanelBase.
 */
package com.fenronor.swing.core.ui;

import javax.swing.JComponent;

public abstract class LeftPanelBase implements IConfigurable {
    protected static LeftPanelBase m_leftBase = null;

    public static LeftPanelBase getLeftPanelBase() {
        return m_leftBase;
    }

    public abstract JComponent getJComponent();
    public void init(Object in) throws Exception { }
}
