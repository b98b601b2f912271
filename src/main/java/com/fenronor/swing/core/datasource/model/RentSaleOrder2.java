/*
 * Rental order entity that sets the rental business type and normal status on creation and
 * resolves property mapping names, with none of RentSaleOrder's totals or payment handling.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.Map;

/**
 * 租售业务实体数据对象
 * 
 */
public class RentSaleOrder2 extends BusinessOrder {

    private static final long serialVersionUID = 1L;

    /**
     * 构造函数
     */
    public RentSaleOrder2() {
        this.setBusinessType("租书单");
        this.setStatusE("normal");
    }

    /**
     * 获取属性对应的键值
     */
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

    /**
     * 填充属性键值对到模型属性map
     */
    public void populateMapping(IMappingPopulator visitor) {
        super.populateMapping(visitor);
        // Reads the same RentSaleOrder mapping key, but stores it in this class's own static map,
        // which is shared by all RentSaleOrder2 instances.
        m_propMap = visitor.getMapping("RentSaleOrder");
    }

    private static Map m_propMap = null;

}
