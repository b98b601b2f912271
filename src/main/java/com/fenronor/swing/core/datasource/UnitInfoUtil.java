/*
 * Caches the unit records returned by the data source in static fields and answers name, code,
 * type and headquarters questions from that cache. Every getter first calls the synchronized
 * getInfoFromDB, which queries only while the cache is incomplete or a reload is asked for, so the
 * first call after DataSourceFactory.setDataSource fills it. Warehouse names are cached
 * separately, per branch, from distinct pairs in ProductChangeRecord, and are rebuilt only on
 * request.
 */
package com.fenronor.swing.core.datasource;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.UnitNameInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnitInfoUtil {
	private static String m_headquarter = null;
	private static String m_thisUnitName = null;
	private static String m_thisUnitCode = null;
	private static List m_allUnitNameList = null;
	private static Map m_code2Name = new HashMap();
	private static Map m_name2Code = new HashMap();
	private static List m_allUnitList = null;
	/**
	 * Branch ID to list of warehouse names; null until the first getWarehouseNameList call, and
	 * never refilled by reload.
	 */
	private static Map m_branchId2WarehouseList = null;
	public static String ALL_WAREHOUSE = "所有仓库";

	public static void reload() {
		getInfoFromDB(true);
	}

	public static List getWarehouseNameList(List branchIDs, boolean reload) {
		List ResultList = new ArrayList();
		// The result always starts with ALL_WAREHOUSE, and is only that entry when branchIDs is
		// null or empty.
		ResultList.add(ALL_WAREHOUSE);
		Set set = new HashSet();
		if (m_branchId2WarehouseList == null || reload) {
			m_branchId2WarehouseList = new HashMap();
			String query = "select distinct(o.warehouse),o.branchID from "
					+ "ProductChangeRecord" + " o";
			IDataSourceManager db = DataSourceFactory.getUserSourceManager();
			List warehouseList = db.universalQuery(query, null);
			if (warehouseList != null && warehouseList.size() > 0) {
				for (int i = 0; i < warehouseList.size(); i++) {
					Object obj[] = (Object[]) warehouseList.get(i);
					Object object[] = obj;
					String branchID = null;
					// A null branch or warehouse column is stored as an empty string, so it still
					// forms a key or an entry.
					if (object[1] != null)
						branchID = object[1].toString();
					else
						branchID = "";
					String warehouse = null;
					if (object[0] == null)
						warehouse = "";
					else
						warehouse = object[0].toString();
					List warhouseValues = null;
					if (m_branchId2WarehouseList.containsKey(branchID)) {
						warhouseValues = (List) m_branchId2WarehouseList
								.get(branchID);
						warhouseValues.add(warehouse);
					} else {
						warhouseValues = new ArrayList();
						warhouseValues.add(warehouse);
						m_branchId2WarehouseList.put(branchID, warhouseValues);
					}
				}

			}
		}
		if (m_branchId2WarehouseList != null && branchIDs != null
				&& branchIDs.size() > 0) {
			String branch = branchIDs.get(0).toString();
			// A single ALL entry collects every branch's warehouses; the loop below then finds
			// nothing under the ALL key, since no map entry uses it unless a row has that branch
			// ID.
			if (branchIDs.size() == 1 && branch.equals("ALL")) {
				List c = new ArrayList(m_branchId2WarehouseList.values());
				for (int i = 0; i < c.size(); i++)
					set.addAll((List) c.get(i));

			}
			for (int i = 0; i < branchIDs.size(); i++) {
				Object obj = branchIDs.get(i);
				String branchID = obj.toString();
				if (m_branchId2WarehouseList.get(branchID) != null) {
					List warehouses = (List) m_branchId2WarehouseList
							.get(branchID);
					// The HashSet drops duplicates across branches and fixes no order; for branch
					// B1 with W1 and W2 and branch B2 with W2, the result is ALL_WAREHOUSE
					// followed by W1 and W2 in set order.
					set.addAll(warehouses);
				}
			}

			ResultList.addAll(set);
			return ResultList;
		} else {
			return ResultList;
		}
	}

	public static List getAllUnitName() {
		getInfoFromDB(false);
		List list = new ArrayList();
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
		return (String) m_code2Name.get(unitCode);
	}

	/**
	 * 单位类型 (分店, 加盟, ...) of the unit with this code; null for a code not loaded.
	 */
	public static String getUnitTyoeByCode(String unitCode) {
		List list = getAllUnitList();
		for (int i = 0; i < list.size(); i++) {
			UnitNameInfo info = (UnitNameInfo) list.get(i);
			if (info.getUnitCode().equals(unitCode))
				return info.getUnitType();
		}
		return null;
	}

	public static String getUnitCodeByName(String name) {
		getInfoFromDB(false);
		return (String) m_name2Code.get(name);
	}

	public static String getThisUnitName() {
		getInfoFromDB(false);
		return m_thisUnitName;
	}

	public static String getThisUnitCode() {
		getInfoFromDB(false);
		return m_thisUnitCode;
	}

	/**
	 * A unit whose name starts with "总店副本" counts as headquarters; loads unit info on first use,
	 * like the other getters, and is false when no unit record is flagged as this unit.
	 */
	public static boolean isThisHeadQuarter() {
		getInfoFromDB(false);
		if (m_headquarter == null || m_thisUnitName == null)
			return false;
		if (m_thisUnitName.startsWith("总店副本"))
			return true;
		else
			return m_headquarter.equals(m_thisUnitName);
	}

	public static void setResourceToDBbyID(String config, String id) {
		getDataSourceManager().setResourceToDBbyID(config, id);
	}

	public static String getConfigResourceFrmDB(String id) {
		return getDataSourceManager().getConfigResourceFrmDB(id);
	}

	private static IDataSourceManager getDataSourceManager() {
		return DataSourceFactory.getUserSourceManager();
	}

	private static synchronized void getInfoFromDB(boolean reload) {
		// If no record is flagged as this unit, m_thisUnitName stays null and every getter queries
		// the data source again.
		if (m_thisUnitName != null && m_thisUnitCode != null
				&& m_allUnitNameList != null && !reload)
			return;
		IDataSourceManager db = getDataSourceManager();
		if (db != null) {
			List infoList = db.getAllUnitRecord();
			// An empty or null result, or no manager, keeps whatever was cached before; on reload
			// the this-unit fields are overwritten only when some record is flagged.
			if (infoList != null && infoList.size() > 0) {
				m_allUnitNameList = new ArrayList();
				m_allUnitList = new ArrayList();
				m_code2Name.clear();
				m_name2Code.clear();
				for (int i = 0; i < infoList.size(); i++) {
					UnitNameInfo info = (UnitNameInfo) infoList.get(i);
					m_code2Name.put(info.getUnitCode(), info.getUnitName());
					m_name2Code.put(info.getUnitName(), info.getUnitCode());

					if (info.getIsThisUnit()) {
						m_thisUnitName = info.getUnitName();
						m_thisUnitCode = info.getUnitCode();
					}
					m_allUnitList.add(info);
					// Headquarter copies are left out of the unit name list
					if (!info.getUnitName().startsWith("总店副本"))
						m_allUnitNameList.add(info.getUnitName());
					String type = info.getUnitType();
					// m_headquarter is rewritten for each record whose type is not 分店, null type
					// included, so the last such record in list order wins.
					if (!"分店".equalsIgnoreCase(type))
						m_headquarter = info.getUnitName();
				}

				// The ALL entry is added after the loop, so it maps to a display name but has no
				// reverse entry in m_name2Code.
				m_code2Name.put("ALL", "所有单位");
				AbstractModel.setBranchNameMap(m_code2Name);
			}
		}
	}

}
