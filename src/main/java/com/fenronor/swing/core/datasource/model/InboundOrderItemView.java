package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

/**
 * Order item model whose column labels come from the "InboundOrderItem" mapping, falling back to
 * the superclass labels.
 */
public class InboundOrderItemView extends BusinessOrderItem {
	public InboundOrderItemView() {
		super();
	}

    /**
     * Static, so one mapping is shared by every instance; stays null until populateMapping runs.
     */
    private static Map m_propMap = null;
    
    /**
     * Returns the property mapping name for the specified property name in JavaBean Introspection.
     * It is used as table column name in the data grid. It can be used for more meaningful UI display
     * than the identifier name of property. This method needs to override in all subclass
     * 
     * @param propName The property name defined in JavaBean.
     * @return The name which one wants to show in the UI.
     */
    public String getPropMappingName(String propName){
        String result = null;
        // Before populateMapping has run, every lookup falls through to the superclass.
        if(m_propMap != null){
            result = (String)m_propMap.get(propName);
        }
        if(result == null){
            result = super.getPropMappingName(propName);
        }
        return result;
    }


    /**
     * Loads the property mapping for this class.
     * 
     * The subclass needs to override this method.
     */
    public void populateMapping(IMappingPopulator visitor){
        // The superclass mapping is loaded first so the fallback lookup has labels of its own.
        super.populateMapping(visitor);
        m_propMap = visitor.getMapping("InboundOrderItem");
    }
}
