package com.fenronor.swing.core.ui;

/**
 * A part built from its configuration bean (see MainFrameBean.getLeftPanel).
 */
public interface IConfigurable {
    /**
     * Any failure while building from the bean reaches the caller as a checked Exception.
     */
    public void init(Object in) throws Exception;
}
