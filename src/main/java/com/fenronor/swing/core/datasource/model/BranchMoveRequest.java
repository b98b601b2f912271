/*
 * Holds a transfer-in request as a BusinessOrder with business type "调入申请单" and a
 * BranchMoveRequestLogic bound to it. Property mapping names come from a class-wide map that
 * populateMapping loads, and fall back to the parent's names. buildCompareRecSelectQuery builds a
 * query text that selects order number, date, copy version and status, optionally filtered by a
 * start date and by branch.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.BranchMoveRequestLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class BranchMoveRequest
    extends BusinessOrder {
    private static final long serialVersionUID = 1L;

    public BranchMoveRequest() {
        this.setBusinessType("调入申请单");
        // The constructor installs the logic directly, and createLogic only builds one while the
        // field is null, so createLogic never replaces this instance.
        super.m_logic = new BranchMoveRequestLogic(this);
    }

    /**
     * Static, so one populateMapping call sets the map for every instance; until then it is null
     * and every lookup goes to the parent.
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
        m_propMap = visitor.getMapping("BranchMoveRequest");
    }

    protected void createLogic() {
        if (super.m_logic == null) {
            super.m_logic = new BranchMoveRequestLogic(this);
        }
    }

    public String buildCompareRecSelectQuery(Date baseDate,String branch, boolean local) {
        // The entity name is the runtime class's full name, so a subclass queries its own entity.
        String query = "SELECT orderNumber,orderDate,copyVersion,statusE FROM "
                + this.getClass().getName();
        if (null != baseDate) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String date = format.format(baseDate);
            query = query + " WHERE orderDate>='" + date + "'";
        }
        if (null != branch) {
            // A positive index means the date clause was added, so the branch filter is joined
            // with AND inside parentheses; otherwise it opens its own WHERE. For example, branch
            // B1 plus a date gives "... AND (targetBranch ='B1' OR branchID='B1')".
            int p=query.indexOf("WHERE");
            if(p>0){
                query = query + " AND (targetBranch ='" + branch + "' OR branchID='"+branch+"')";
            }else{
                query = query + " WHERE  targetBranch ='" + branch + "' OR branchID='"+branch+"'";
            }				
        }
        return query;
    }
}
