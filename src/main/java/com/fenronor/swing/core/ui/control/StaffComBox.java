/*
 * Combo box of store staff names. refresh loads the StoreStaff rows whose branchIn equals the
 * current unit's code. It adds each distinct trimmed client name to both m_staffList and the inner
 * combo box, so the two stay index-aligned. init runs the base init and then refresh.
 * insertNewValue appends a typed name to both lists, selects it and saves a new StoreStaff record;
 * getIndexByValue maps a name back to its position through m_staffList.
 */
package com.fenronor.swing.core.ui.control;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.StoreStaff;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.MainFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * 收银员组合框,储存在StoreStaff表中
 *
 */
public class StaffComBox extends BasicCombox {
    private static Logger m_logger = Logger.getLogger(StaffComBox.class);
    /**
     * Names already shown, in combo order; entry i here matches item i in m_comoBox, which
     * getIndexByValue and insertNewValue rely on.
     */
    private List m_staffList = new ArrayList();
    private IResourceLoader m_loader = ResourceLoader.getCoreLoader();

    public StaffComBox() {
        super();
        m_includeBtn = true;
    }

    public void init(Object param) throws Exception {
        super.init(param);
        refresh();
    }
    public void refresh() {
        try {
            String unitCode = UnitInfoUtil.getThisUnitCode();
            String query = "from StoreStaff where branchIn='" + unitCode + "'";

            IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
            // A null or empty result leaves the box unchanged.
            List list = manager.universalQuery(query, null);
            if (list == null || list.size() == 0)
                return;

            for (int i = 0; i < list.size(); i++) {
                StoreStaff staff = (StoreStaff) list.get(i);
                // Names are compared trimmed and case-sensitively, so running refresh again adds
                // only names not yet present and never removes any.
                if (!m_staffList.contains(staff.getClientName().trim())) {
                    m_staffList.add(staff.getClientName().trim());
                    m_comoBox.addItem(staff.getClientName().trim());
                }
            }
            // Moves the selection back to the first item only when a later item is selected; an
            // index of 0 or -1 is left as it is.
            if (m_comoBox.getSelectedIndex() > 0)
                m_comoBox.setSelectedIndex(0);
        } catch (Exception ex) {
            // Errors are logged and swallowed, keeping whatever names were added before the
            // failure.
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    public JComponent getJComponent() {
        FormLayout layout = new FormLayout("fill:p:grow,p",
                                           "fill:p:grow");
        m_panel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        m_panel.add(m_button, cc.xy(2, 1));
        m_panel.add(m_comoBox, cc.xy(1, 1));
        m_panel.setOpaque(false);
        return m_panel;
    }

    protected void ActionButtonClicked() {
        String path = m_loader.getString("store_staff_activation_path");
        MainFrame.getMainFrame().activePanelByPath(path, -1, null);
    }

    /**
     * Returns true without changes when the value is null, blank or already present ignoring case
     * and spaces (" bob " matches "Bob"). Otherwise it appends at the end of both lists so indices
     * stay aligned, selects the new item and saves a StoreStaff with only the name set. An
     * exception returns false after the list and combo have already changed.
     */
    protected boolean insertNewValue(Object value) {
        try {
            if (checkExist(value))
                return true;

            int pos = m_staffList.size();
            m_staffList.add(value);
            m_comoBox.insertItemAt(value, pos);
            m_comoBox.setSelectedIndex(pos);
            StoreStaff client = new StoreStaff();
            client.setClientName((String) value);
            List list = new ArrayList();
            list.add(client);
            DataSourceFactory.getUserSourceManager().universalSaver(list);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Exact, case-sensitive match against m_staffList; returns -1 when the name is absent.
     */
    protected int getIndexByValue(String value) {
        for (int i = 0; i < m_staffList.size(); i++) {
            Object staffName = m_staffList.get(i);
            if (staffName.equals(value))
                return i;
        }
        return -1;
    }

    private boolean checkExist(Object value) {
        if (value == null)
            return true;

        String str = (String) value;
        if (str.trim().equalsIgnoreCase(""))
            return true;

        for (int i = 0; i < m_staffList.size(); i++) {
            String cmpStr = (String) m_staffList.get(i);
            if (cmpStr.trim().equalsIgnoreCase(str.trim()))
                return true;
        }
        return false;
    }
}
