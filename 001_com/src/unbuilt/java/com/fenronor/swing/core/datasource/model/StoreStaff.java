/*
 * Holds a staff record on top of Client, adding the branch the staff member belongs to. Like
 * StoreMember, it keeps its own static alias map. populateMapping loads that map once under the
 * "StoreStaff" key, and getPropMappingName consults it before the base class.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.Client;

import java.util.Map;

public class StoreStaff extends Client {
	private static final long serialVersionUID = 1L;
	/** 保存别名与映射的属性的对照表 */
    private static Map m_propMap = null;
    
    public String getPropMappingName(String propName) {
    	String result = null;
    	if (null != m_propMap) {
    		result = (String) m_propMap.get(propName);
    	}    	
    	if (null == result) {
    		result = super.getPropMappingName(propName);
    	}
    	return result;
    }

	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		if (null == m_propMap) {
			m_propMap = visitor.getMapping("StoreStaff");
		}
	}
	
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Only another StoreStaff is copied; the base fields go first, then branchIn.
		if (null == template || !(template instanceof StoreStaff)) {
			return;
		}
		super.copyFromIdenticalRecord(template);
		StoreStaff in = (StoreStaff) template;		
		this.branchIn = in.branchIn;		
	}
	
	/**
	 * 所属门市
	 */
	private String branchIn = null;
	public String getBranchIn() {
		return this.branchIn;
	}
	public void setBranchIn(String branchIn) {
		this.branchIn = branchIn;
	}
}
