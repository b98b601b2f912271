/*
 * Extends the partner record with its own class-wide property mapping, loaded once under
 * "StoreCustomer", and with change records keyed by the client ID.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.Partner;

import java.util.Map;

public class StoreCustomer extends Partner {   
    private static final long serialVersionUID = 1L;
    private static Map m_propMap = null;
    @Override
    public String getPropMappingName(String propName) {
        String result = null;
        if (m_propMap != null) {
            result = (String)m_propMap.get(propName);
        }
        if (result == null) {
            result = super.getPropMappingName(propName);
        }
        return result;
    }
    @Override
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        if (m_propMap == null) {
            m_propMap = visitor.getMapping("StoreCustomer");
        }
    }
    
    @Override
    public RecordChange getRecordChange() {
        // Only userDefine1 is filled, with getClientID().
        RecordChange recordChange = new RecordChangeGeneral();
        recordChange.setUserDefine1(getClientID());
        return recordChange;
    }    
}
