/*
 * Turns a list of search components into one query string on "from <model> o" and collects their
 * named parameters into a shared map. buildQuery resets that state and splits the components into
 * order and item groups. It then renders each group as an AND-joined condition and places the item
 * conditions in an orderNumber subquery on the item table. Last, it appends the optional
 * precondition. setModelName must be called first, and getParameterMap reflects the most recent
 * buildQuery.
 */
package com.fenronor.swing.plugin.report;

import com.fenronor.swing.common.ui.IQueryBuilder;
import com.fenronor.swing.common.ui.bean.SearchRuleBean;
import com.fenronor.swing.common.ui.control.ISearchDynamicComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderQueryBuilder implements IQueryBuilder {

    //要查询的表名
    private String modelName = null;

    //查询参数
    private Map parameterMap = new HashMap();

    // 记录修改的查询条件符
    private List whereComponents = new ArrayList();

    private List itemComponents = new ArrayList();

    //前置条件
    private String preCondition = null;

    public void setPreCondition(String preCondition) {
        this.preCondition = preCondition;
    }

    /**
     * @param modelName The modelName to set.
     */
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * build完整的查询语句
     * 
     * @param list
     * @return
     */
    public String buildQuery(List list) {
        if (null == modelName) {
            throw new RuntimeException("modelName can not be null");
        }

        parameterMap.clear();
        whereComponents.clear();
        itemComponents.clear();

        splitComponents(list);
        StringBuffer query = new StringBuffer();

        // 创建查询语句
        query.append("from ").append(modelName).append(" o  ");

        // Item conditions are rendered first with short name "i." so they point at the subquery
        // alias; order components are then restored to their own short name. Both groups write
        // into parameterMap, so a key present in both ends up with the order component's value.
        String itemCondition = buildCondition(itemComponents, "i.");

        String whereCondition = buildCondition(whereComponents, null);

        boolean isExistWhere = false;
        
        if(whereCondition != null){
        	query.append(" where ").append(whereCondition);
        	isExistWhere = true;
        }

        if (null != itemCondition) {
            // 构建子查询
            String itemTableName = modelName;
            // Drops one trailing "2": RetailOrder2 gives the subquery "select i.orderNumber from
            // RetailOrderItem i where ...".
            if (modelName.endsWith("2")) {
                itemTableName = modelName.substring(0, modelName.length() - 1);
            }

            StringBuffer buff = new StringBuffer();
            buff.append(" o.orderNumber in (select i.orderNumber from ").append(itemTableName).append(
                    "Item i where ").append(itemCondition).append(")");

            if (null != whereCondition) {
                query.append(" AND ").append(buff);
            } else {
                query.append(" where ").append(buff);
            }
            isExistWhere = true;
        }

        // An empty precondition is skipped like a null one; otherwise it is joined with AND when a
        // where clause already exists.
        if (null != preCondition && preCondition.length() > 0) {
            if (isExistWhere) {
                query.append(" AND ").append(preCondition);
            } else {
                query.append(" where ").append(preCondition);
            }
        }

        return query.toString();
    }

    public Map getParameterMap() {
        return parameterMap;
    }

    private void splitComponents(List list) {
        for (int i = 0; i < list.size(); i++) {
            ISearchDynamicComponent com = (ISearchDynamicComponent) list.get(i);

            SearchRuleBean bean = com.getSelectedRuleBean();
            String suffix = null;
            if (null != bean) {
                suffix = bean.getModelClassSuffix();
            }

            // A component whose selected rule has the suffix Item, in any letter case, goes to the
            // item group; a null rule or any other suffix sends it to the order group.
            if (null != suffix && suffix.equalsIgnoreCase("Item")) {
                itemComponents.add(com);
            } else {
                whereComponents.add(com);
            }
        }
    }

    private String buildCondition(List list, String modifyValue) {
        String condition = "";
        Object modifyParameterName = null;

        for (int i = 0; i < list.size(); i++) {
            try {
                ISearchDynamicComponent component = (ISearchDynamicComponent) list.get(i);

                if (null != modifyValue && modifyValue.length() > 0) {
                    component.setShortName(modifyValue);
                } else {
                    component.restoreShortName();
                }

                String con = component.getSearchString();

                // 只加有条件的
                if (null != con) {
                    // Each present condition is followed by " AND ", and the last "AND" is cut off
                    // below: "a=:a" and "b=:b" give "a=:a AND b=:b ".
                    condition += con + " AND ";
                }

                // Parameters are merged even from components that produced no condition.
                Map parameters = component.getParameterMap();
                parameterMap.putAll(parameters);
            } catch (ClassCastException e) {
                // 请注意如果真遇到这里还是要仔细检查一下的
                e.printStackTrace();
            }
        }

        // With no conditions the string stays empty, lastIndexOf returns -1 and null is returned,
        // which buildQuery treats as no clause.
        int io = condition.lastIndexOf("AND");

        if (io > 0) {
            condition = condition.substring(0, io);
            return condition;
        }

        return null;
    }
}
