/*
 * Store transfer-in order. The constructor fixes the business type and attaches a
 * BranchMoveInOrderLogic. The class also holds the outbound order's date, the source branch ID and
 * a list of BaseMsg entries, which are plain fields with no checks. Column names come from a
 * static "BranchMoveIn" mapping, with the base class as fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.BranchMoveInOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BaseMsg;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Date;
import java.util.List;

public class BranchMoveIn extends BusinessOrder {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until set; nothing in this class fills it.
     */
    private Date outOrderDate = null;

    private String frmBranchID = null;

    /**
     * Held by reference: the getter returns the stored list itself, so changes made through it
     * affect this order.
     */
    private List<BaseMsg> orderMsgList = null;

    public BranchMoveIn() {
        this.setBusinessType("门店调入单");
        m_logic = new BranchMoveInOrderLogic(this);
    }

    private static java.util.Map m_propMap = null;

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

        // Reassigned on every call and shared by all BranchMoveIn instances.
        m_propMap = visitor.getMapping("BranchMoveIn");
    }

    protected void createLogic() {
        // Creates the logic only when none is attached, so repeated calls keep the instance built
        // in the constructor.
        if (m_logic == null) {
            m_logic = new BranchMoveInOrderLogic(this);
        }
    }

    public Date getOutOrderDate() {
        return outOrderDate;
    }

    public void setOutOrderDate(Date outOrderDate) {
        this.outOrderDate = outOrderDate;
    }

    public String getFrmBranchID() {
        return frmBranchID;
    }

    public void setFrmBranchID(String frmBranchID) {
        this.frmBranchID = frmBranchID;
    }

    public List<BaseMsg> getOrderMsgList() {
        return orderMsgList;
    }

    public void setOrderMsgList(List<BaseMsg> orderMsgList) {
        this.orderMsgList = orderMsgList;
    }

}
