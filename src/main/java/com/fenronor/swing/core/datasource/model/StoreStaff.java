/*
 * Extends a client record with a branch code and a staff ID. Property names resolve through a map
 * shared by all instances, loaded once from the visitor under the StoreStaff key, with the
 * superclass as fallback. The change record is keyed by the client ID, and copies from a template
 * carry the two extra fields.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.reuse.Client;

import java.util.Map;

public class StoreStaff extends Client {

    private static final long serialVersionUID = 1L;

    private static Map m_propMap = null;

    /**
     * A name missing from the map, or any name looked up before populateMapping has run, resolves
     * through the superclass.
     */
    public String getPropMappingName(final String propName) {
        String result = null;
        if (m_propMap != null) {
            result = (String) m_propMap.get(propName);
        }
        if (result == null) {
            result = super.getPropMappingName(propName);
        }
        return result;
    }

    public void populateMapping(final IMappingPopulator visitor) {
        super.populateMapping(visitor);
        // Loads the map on the first call only; later visitors do not replace the static map.
        if (m_propMap == null) {
            m_propMap = visitor.getMapping("StoreStaff");
        }
    }

    private String branchIn = null;
    private String staffID = null;

    public String getStaffID() {
        return staffID;
    }

    public void setStaffID(final String staffID) {
        this.staffID = staffID;
    }

    public String getBranchIn() {
        return branchIn;
    }

    public void setBranchIn(final String branchIn) {
        this.branchIn = branchIn;
    }

    public String getBranchInName() {
        return UnitInfoUtil.getUnitNameByCode(branchIn);
    }

    /**
     * Empty because the name is derived from branchIn in getBranchInName.
     */
    public void setBranchInName(final String branchInName) {

    }

    @Override
    public RecordChange getRecordChange() {
        final RecordChange recordChange = new RecordChangeGeneral();
        recordChange.setUserDefine1(this.getClientID());
        return recordChange;
    }

    @Override
    public void copyFromIdenticalRecord(final BasicPersistObject template) {
        if (template == null || !(template instanceof StoreStaff)) {
            return;
        }
        super.copyFromIdenticalRecord(template);
        final StoreStaff in = (StoreStaff) template;
        this.branchIn = in.branchIn;
        this.staffID = in.staffID;
    }
}
