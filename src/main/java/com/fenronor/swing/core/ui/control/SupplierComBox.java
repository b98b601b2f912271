/*
 * Auto-complete combo box of suppliers. init runs the base init and then refresh, which fills the
 * choices from DBUtil's supplier list and logs any failure instead of throwing. The side button
 * opens the supplier table panel, and setControlValue selects the given item directly on the inner
 * combo box.
 */
package com.fenronor.swing.core.ui.control;

import com.fenronor.swing.common.ui.control.simple.AutoCompleteCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.ui.MainFrame;

import org.apache.log4j.Logger;

public class SupplierComBox extends AutoCompleteCombox {
    private Logger m_logger = Logger.getLogger(getClass());
    public SupplierComBox() {
        super();
        m_includeBtn = true;
    }

    public void init(Object param) throws Exception{
        super.init(param);
        
        refresh();
    }

    public void refresh()
    {
        try{
            populateChoice(DBUtil.getSupplierList());
        }catch(Exception ex){
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    protected void ActionButtonClicked() {
        MainFrame.getMainFrame().activePanelByPath("基础资料;供应商表",-1,null);
    }

    public void setControlValue(Object value)
    {
        m_comoBox.setSelectedItem(value);
    }
}
