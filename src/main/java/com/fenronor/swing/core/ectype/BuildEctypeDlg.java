/*
 * Shows the copy-processing panel in a non-modal dialog that is disposed when closed and is
 * centred and made visible by its own constructor.
 */
package com.fenronor.swing.core.ectype;

import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Dimension;

import javax.swing.JDialog;

public class BuildEctypeDlg extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Constructing the dialog is enough to display it, because setVisible(true) runs as the last
     * step.
     */
    public BuildEctypeDlg()
    {
    	
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(new Dimension(400, 300));
        setModal(false);
        setTitle("副本处理");        
        BuildEctypePanel pane = new BuildEctypePanel();
        pane.setFont(ResourceUtil.getBoldFont(16));
        getContentPane().add(pane);
        ResourceUtil.moveWindowToCenter(this);
        setVisible(true);
       
    }
    
    
}
