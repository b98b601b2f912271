/*
 * Autocomplete combo box of customers, loaded through DBUtil.getCustomerList both on init and on
 * refresh. A failed load is only logged, so the choices stay as they were. Its action button opens
 * the customer data panel in the main frame.
 */
package com.fenronor.swing.core.ui.control;

import com.fenronor.swing.common.ui.control.simple.AutoCompleteCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.ui.MainFrame;

import org.apache.log4j.Logger;

public class ClientComBox extends AutoCompleteCombox {
    private static Logger m_logger = Logger.getLogger(ClientComBox.class);

    public ClientComBox() {
        // Set true here, which goes with the ActionButtonClicked override below.
        this.m_includeBtn = true;
    }

    public void init(Object param) throws Exception {
        super.init(param);
        this.refresh();
    }

    public void refresh() {
        try {
            this.populateChoice(DBUtil.getCustomerList());
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }

    }

    protected void ActionButtonClicked() {
        MainFrame.getMainFrame().activePanelByPath("基础资料;客户资料", -1, null);
    }
}
