/*
 * Store transfer-out order. The constructor fixes the business type and attaches a
 * BranchMoveOutOrderLogic, and the class holds a list of BaseMsg entries. Column names come from a
 * static "BranchMoveOut" mapping with the base class as fallback. When deletion-query generation
 * is on, it builds one semicolon-joined text that deletes, by order number, the item rows, the
 * order row and the matching BranchMoveOutRev and BranchMoveOutRevItem rows.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.BranchMoveOutOrderLogic;
import com.fenronor.swing.core.datasource.reuse.BaseMsg;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.List;

public class BranchMoveOut extends BusinessOrder {
    private static final long serialVersionUID = 1L;

    /**
     * Stored by reference; the getter hands back the same list object.
     */
    private List<BaseMsg> orderMsgList = null;

    public BranchMoveOut() {
        this.setBusinessType("门店调出单");
        m_logic = new BranchMoveOutOrderLogic(this);
    }

    public List<BaseMsg> getOrderMsgList() {
        return orderMsgList;
    }

    public void setOrderMsgList(List<BaseMsg> orderMsgList) {
        this.orderMsgList = orderMsgList;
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

        m_propMap = visitor.getMapping("BranchMoveOut");
    }

    /**
     * Returns null when generation is switched off.
     */
    public String getDeletionQuery() {
        if (this.isGenerateDelQuery()) {
            // Uses the runtime class's fully qualified name, so a subclass deletes from its own
            // entity and its own name plus "Item".
            String className = this.getClass().getName();
            String itemClassName = className + "Item";
            // quotes in the order number are doubled so it stays inside the string literal
            String orderNumber = getOrderNumber() == null ? null : getOrderNumber().replace("'", "''");

            // 删除订单详细的sql
            String query = "delete from " + itemClassName + " o where o.orderNumber='" + orderNumber + "'";

            // 删除订单的 sql
            query += ";delete from " + className + " o where o.orderNumber='" + orderNumber + "'";

            // 添加删除 BranchMoveOutRev 的订单的 sql
            query += ";delete from " + "BranchMoveOutRev" + " o where o.orderNumber='" + orderNumber + "'";

            // 添加删除 BranchMoveOutRevItem 的订单解单详细的sql
            query += ";delete from " + "BranchMoveOutRevItem" + " o where o.orderNumber='" + orderNumber + "'";
            // Four statements separated by semicolons: items, then the order, then the receiving
            // order, then its items.
            return query;
        }
        return null;
    }

    protected void createLogic() {
        if (m_logic == null) {
            m_logic = new BranchMoveOutOrderLogic(this);
        }
    }
}
