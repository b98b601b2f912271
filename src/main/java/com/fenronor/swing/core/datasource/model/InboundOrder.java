/*
 * Inbound order of type "进货单" with an InboundOrderLogic attached, its own property mapping, and a
 * method that lists the reference order numbers the order touches.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.InboundOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InboundOrder
    extends BusinessOrder {

    private static final long serialVersionUID = 1L;

    public InboundOrder() {
        this.setBusinessType("进货单");
        super.m_logic = new InboundOrderLogic(this);
    }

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
        m_propMap = visitor.getMapping("InboundOrder");
    }

    /**
     * Gathers distinct non-blank reference numbers from the current items, then appends the
     * entries of m_oldReferNumList not already present; it returns null instead of an empty list.
     */
    public List getRefreshOrderList() {
        List result = new ArrayList();
        // getOrderItems must not return null, since an iterator is taken from it at once; the
        // set's iteration order sets the order of the result.
        Set basicSet = this.getOrderItems();
        Iterator it = basicSet.iterator();
        while (it.hasNext()) {
            BasicOrderItem item = (BasicOrderItem) it.next();
            String referNumber = item.getReferOrderNum();
            // Blankness is tested on the trimmed text, but the number is stored untrimmed, so "A "
            // and "A" count as different entries.
            if (referNumber != null && !"".equals(referNumber.trim()) &&
                !result.contains(referNumber)) {
                result.add(referNumber);
            }
        }
        // For example, items referring to A, A and a blank, with an old list of B and A, give [A,
        // B].
        if (m_oldReferNumList != null) {
            for (int i = 0; i < m_oldReferNumList.size(); i++) {
                Object o = m_oldReferNumList.get(i);
                if (!result.contains(o)) {
                    result.add(o);
                }
            }
        }

        if (result.size() > 0) {
            return result;
        }
        else {
            return null;
        }
    }

    /**
     * Builds logic only when none exists, so the instance set in the constructor is kept.
     */
    protected void createLogic() {
        if (super.m_logic == null) {
            super.m_logic = new InboundOrderLogic(this);
        }
    }
}
