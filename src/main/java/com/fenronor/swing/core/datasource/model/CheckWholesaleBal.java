/*
 * Opening-balance record for wholesale receivables that adds only its own property mapping, read
 * under "CheckWholesaleBal", on top of BasicCheckBal.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BasicCheckBal;

import java.util.Map;

/**
 * <p>Title: 批发模块与应收帐款期初模块数据传递</p>
 * <p>Description: 批发模块与应收帐款期初模块数据传递</p>
 */

public class CheckWholesaleBal
    extends BasicCheckBal {
    private static final long serialVersionUID = 1L;

    /**
     * Static and shared by all instances; while it is null or lacks a key, getPropMappingName
     * returns the parent's name.
     */
    private static Map m_propMap = null;

    public String getPropMappingName(String propName) {
        String result = null;
        if (m_propMap != null) {
            result = (String) m_propMap.get(propName);
        }
        if (result == null) {
            result = super.getPropMappingName(propName);
        }
        return result;
    }

    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("CheckWholesaleBal");
    }

}
