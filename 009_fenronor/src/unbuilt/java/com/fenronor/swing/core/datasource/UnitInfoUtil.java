/*
 * Caches facts about the business units read from the data source: every unit record, code-to-name
 * and name-to-code maps, this unit's name and code, and the head-office name. Each getter first
 * calls the synchronized getInfoFromDB, which loads only while this unit's name, code or name list
 * is still null, unless reload forces it. Warehouse names per branch are cached separately by
 * getWarehouseNameList; that cache is built on first call and rebuilt only when its own reload
 * flag is set.
 */
package com.fenronor.swing.core.datasource;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.core.datasource.model.UnitNameInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnitInfoUtil {
	/**
	 * Holds the name of the last loaded record whose type is not the branch type;
	 * isThisHeadQuarter compares against it.
	 */
	private static String m_headquarter = null;
	private static String m_thisUnitName = null;
	private static String m_thisUnitCode = null;
	private static List m_allUnitNameList = null;
	private static Map m_code2Name = new HashMap();
	private static Map m_name2Code = new HashMap();
	private static List m_allUnitList = null;
	private static Map m_branchId2WarehouseList = null;
    public static String ALL_WAREHOUSE = "所有仓库";

	public static void reload() {
		getInfoFromDB(true);
	}
	
	/**
	 * The result always starts with ALL_WAREHOUSE, followed by the distinct warehouse names of the
	 * given branches in HashSet order; a null or empty branch list yields only that first entry.
	 */
	public static List getWarehouseNameList(List branchIDs , boolean reload) {
		List ResultList = new ArrayList();		
        ResultList.add(ALL_WAREHOUSE);
        Set set = new HashSet();
        if(null == m_branchId2WarehouseList || reload) {
        	m_branchId2WarehouseList = new HashMap();        
        	String query = "select distinct(o.warehouse),o.branchID from ProductChangeRecord o";
            IDataSourceManager db = DataSourceFactory.getUserSourceManager();
            List warehouseList = db.universalQuery(query, null);
        	if(null != warehouseList && warehouseList.size() > 0){
        		for(int i=0;i<warehouseList.size();i++){
        			Object[] obj = (Object[])warehouseList.get(i);
        			Object[] object = (Object[]) obj;
        			String branchID = null;
        			// Null branch IDs and warehouse names are stored as empty strings, so rows
        			// without them group under the key "" and show as a blank name.
        			if(null != object[1]){
        				branchID = object[1].toString();
					}else{
						branchID = "";
					}
        			String warehouse = null;
        			if(object[0] == null){
        				warehouse = "";
        			}
        			else {
        				warehouse = object[0].toString();
                    }
        				
        			List warhouseValues = null;
        			if(m_branchId2WarehouseList.containsKey(branchID)){
        				warhouseValues = (List)m_branchId2WarehouseList.get(branchID);
        				warhouseValues.add(warehouse);
        			}else{
        				warhouseValues = new ArrayList();
        				warhouseValues.add(warehouse);
        				m_branchId2WarehouseList.put(branchID, warhouseValues);
        			}        			
        		}
        	}        	
        }
        if(null != m_branchId2WarehouseList && null != branchIDs && branchIDs.size() > 0){
        	String branch = branchIDs.get(0).toString();
        	// A list holding only "ALL" collects the warehouses of every branch; the loop below
        	// then also looks up "ALL" as a key, which adds nothing unless a row had that branch
        	// ID.
        	if(branchIDs.size() == 1 && branch.equals("ALL")){
        		List c = new ArrayList(m_branchId2WarehouseList.values());        		
        		for(int i=0;i<c.size();i++){
        			set.addAll((List)c.get(i));
        		}
        	}
        	for(int i=0;i<branchIDs.size();i++){
        		Object obj = (Object)branchIDs.get(i);
        		String branchID = obj.toString();
        		if(null != m_branchId2WarehouseList.get(branchID)){
        			List warehouses = (List)m_branchId2WarehouseList.get(branchID);
        			set.addAll(warehouses);
        		}
        	}
        	ResultList.addAll(set);        		
        }
        return ResultList;
	}
	
	public static List getAllUnitName() {
		getInfoFromDB(false);
		List list = new ArrayList();
		// Returns a copy, so callers may change it without touching the cache; if no load has ever
		// succeeded the cached list is null and addAll throws NullPointerException.
		list.addAll(m_allUnitNameList);
		return list;
	}
	
	public static List getAllUnitList() {
		getInfoFromDB(false);
		List list = new ArrayList();
		list.addAll(m_allUnitList);
		return list;
	}
	
	public static String getUnitNameByCode(String unitCode) {
		getInfoFromDB(false);
		return (String)m_code2Name.get(unitCode);
	}
	
	public static String getUnitCodeByName(String name) {
		getInfoFromDB(false);
		return (String)m_name2Code.get(name);
	}
	
	public static String getThisUnitName() {
		getInfoFromDB(false);
		return m_thisUnitName;
	}
	
	public static String getThisUnitCode() {
		getInfoFromDB(false);
		return m_thisUnitCode;
	}
	
	public static boolean isThisHeadQuarter() {
		// Does not trigger a load, so it returns false until some other getter has filled the
		// cache.
		if ((null != m_headquarter) && (null != m_thisUnitName)) {
			if (m_thisUnitName.startsWith("总店副本")) return true;
			return m_headquarter.equals(m_thisUnitName);
		}
		return false;
	}
	
	public static void setResourceToDBbyID(String config,String id){
		getDataSourceManager().setResourceToDBbyID(config,id);
	}
	
	public static String getConfigResourceFrmDB(String id){
		return getDataSourceManager().getConfigResourceFrmDB(id);
	}
	
	private static IDataSourceManager getDataSourceManager(){
		return DataSourceFactory.getUserSourceManager();
	}
	
	private static synchronized void getInfoFromDB(boolean reload) {
		if (null == m_thisUnitName || null == m_thisUnitCode || null == m_allUnitNameList || reload) {
			IDataSourceManager db = getDataSourceManager();
			if (null != db) {
				List infoList = db.getAllUnitRecord();
				// A null or empty result leaves the previous cache untouched, so data already
				// loaded is kept.
				if (null != infoList && infoList.size() > 0){
					m_allUnitNameList = new ArrayList();
					m_allUnitList = new ArrayList();
					m_code2Name.clear();
					m_name2Code.clear();
					for (int i = 0; i < infoList.size(); i++){
						UnitNameInfo info = (UnitNameInfo)infoList.get(i);
						m_code2Name.put(info.getUnitCode(), info.getUnitName());
						m_name2Code.put(info.getUnitName(), info.getUnitCode());
						// This unit's name and code are not cleared before the loop, so if no
						// record is flagged the values from an earlier load remain.
						if (info.getIsThisUnit()) {
							m_thisUnitName = info.getUnitName();
							m_thisUnitCode = info.getUnitCode();
						}
						m_allUnitList.add(info);
						if (!info.getUnitName().startsWith("总店副本")) m_allUnitNameList.add(info.getUnitName());
						String type = info.getUnitType();
						// Every record whose type is not the branch type, compared ignoring case,
						// overwrites m_headquarter, so with several such records the last one
						// wins.
						if ("分店".equalsIgnoreCase(type)) {
							continue;
						}
						m_headquarter = info.getUnitName();
					}
					// The ALL entry is added after the loop, so it is present when the map is
					// handed to AbstractModel.
					m_code2Name.put("ALL", "所有单位");
					AbstractModel.setBranchNameMap(m_code2Name);
				}
			}
		}
	}
}
