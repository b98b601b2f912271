/*
 * Singleton facade over DataSourceFactory's user source manager. Most methods build a query string
 * with named parameters in a map and pass it to universalQuery or singelObjectQuery. Other methods
 * save retail orders, apply the stored digit setting to LookFeelPreference, and resolve the
 * current SoftwareType from the "data_prefix" config. The software types and the startup code
 * reach it through getInstaService.
 */
package com.evviza.service;

import com.evviza.util.ResourceUtils;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.exception.DataSourceException;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.SystemUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIService {
	
	/**
	 * Created eagerly; the private constructor leaves getInstaService as the only way to reach it.
	 */
	private static final UIService instance = new UIService();
	private UIService(){}
	public static UIService getInstaService() {
		return instance;
	}
	
	/**
	 * Any error is printed and turned into the shared immutable empty list, so callers never see
	 * an exception here. A null query result is passed through unchanged.
	 */
	public List queryMemberByCondition(String queryStr, Map params) {
		IDataSourceManager userSourceManager;
		List list = null;
		try {
			userSourceManager = DataSourceFactory.getUserSourceManager();
			list = userSourceManager.universalQuery(queryStr, params);
		} catch (Exception e) {
			e.printStackTrace();
			return Collections.EMPTY_LIST;
		}
		return list;
	}
	
	public SystemUser queryUserByUsernameAndPassword(String username,
			String password) throws Exception {
		// A blank username or password returns null without touching the database, which is the
		// same result as no match.
		if (null == username || "".equals(username.trim())) {
			return null;
		}
		if (null == password || "".equals(password.trim())) {
			return null;
		}

		IDataSourceManager userSourceManager = DataSourceFactory
				.getUserSourceManager();
		SystemUser user = null;
		String queryStr = "from SystemUser s where s.userName = :username and s.password = :password";
		Map params = new HashMap();
		params.put("username", username);
		params.put("password", password);
		user = (SystemUser) userSourceManager
				.singelObjectQuery(queryStr, params);
		return user;
	} // queryUserByUsernameAndPassword
	
	/**
	 * Returns the staff name stored for the given client ID, or null for a blank code.
	 */
	public String getEmployeeByCode(String code) throws Exception {
		if (null == code || "".equals(code.trim())) {
			return null;
		}

		IDataSourceManager userSourceManager = DataSourceFactory
				.getUserSourceManager();
		String queryStr = "select s.clientName from StoreStaff s where s.clientID = :clientID";
		Map params = new HashMap();
		params.put("clientID", code);
		return (String) userSourceManager.singelObjectQuery(queryStr, params);
	} // getEmployeeByCode
	
	public List getAllWarehouse() throws Exception {
		String queryStr = "select w.warehouseName from WarehouseType w";
		IDataSourceManager userSourceManager = DataSourceFactory
				.getUserSourceManager();
		List list = userSourceManager.universalQuery(queryStr, null);
		
		List resultList = list;
		String MAIN_WAREHOUSE = "主仓库";
		// The main-warehouse label always comes first. A null result becomes a new one-item list,
		// and an empty result gets the label added to that same list. Otherwise a new list holds
		// the label followed by the queried names, so ["A","B"] becomes [label,"A","B"].
		if (null == list) {
			list = new ArrayList(1);
			list.add(MAIN_WAREHOUSE);
			resultList = list;
		} else if (list.isEmpty()) {
			list.add(MAIN_WAREHOUSE);
		} else {
			List warehouses = new ArrayList(list.size() + 1);
			warehouses.add(0, MAIN_WAREHOUSE);
			warehouses.addAll(list);
			resultList = warehouses;
		}
		return resultList;
	} // getAllWarehouse
	
	
	public List queryProductByBarcode(String barcode) throws Exception {
		// A blank barcode returns the shared immutable empty list without a query.
		if (null == barcode || "".equals(barcode.trim())) {
			return Collections.EMPTY_LIST;
		}

		String queryBarcode = "from ProductDataView p where p.barCode = :barCode";
		Map map = new HashMap();
		map.put("barCode", barcode);
		IDataSourceManager userSourceManager = DataSourceFactory
				.getUserSourceManager();
		return userSourceManager.universalQuery(queryBarcode, map);
	} // queryProductByBarcode
	
	public List queryProductByID(String productID) throws Exception {
		String queryProduct = "from ProductDataView p where p.productID = :productID";
		Map map = new HashMap();
		map.put("productID", productID);
		IDataSourceManager userSourceManager = DataSourceFactory
				.getUserSourceManager();
		return userSourceManager.universalQuery(queryProduct, map);
	} // queryProductByID
	
	public List queryProduListByModelID(String modelID) throws Exception {
		String queryModel = "from ProductDataView p where p.productModelID = :productModelID";
		Map map = new HashMap();
		map.put("productModelID", modelID);
		IDataSourceManager userSourceManager = DataSourceFactory
				.getUserSourceManager();
		return userSourceManager.universalQuery(queryModel, map);
	} // queryProduListByModelID
	
	public List queryAllProductModel() throws Exception {
		StringBuffer buffer = new StringBuffer();
		// The entity queried depends on the configured type: FashionRetail builds "from
		// ProductModelView o", and a null type yields an empty list.
		SoftwareType type = getCurrentSoftwareType();
		if (null == type)
			return new ArrayList(0);
		buffer.append("from ").append(type.getSelectionProductName()).append(
				" o ");
		IDataSourceManager userSourceManager = DataSourceFactory
				.getUserSourceManager();
		return userSourceManager.universalQuery(buffer.toString(), null);
	} // queryAllProductModel
	
	/**
	 * Returns users of this branch plus the user with the fixed admin ID. Query errors are logged
	 * and rethrown unchecked.
	 */
	public List queryUserList() throws RuntimeException {
		IDataSourceManager userSourceManager = DataSourceFactory
				.getUserSourceManager();
		Map map = new HashMap(2);
		map.put("branchIn", UnitInfoUtil.getThisUnitCode());
		map.put("userID", "管理员");
		String query = "from SystemUser where branchIn= :branchIn OR userID= :userID";
		try {
			return userSourceManager.universalQuery(query, map);
		} catch (DataSourceException e) {
			ResourceUtils.logException(e, "UIService queryUserList exception");
			throw new RuntimeException(e);
		}
	} // end queryUserList
	
	public void saveRetailOrder(RetailOrder order) throws Exception {
		Map map = new HashMap(2);
		// The items go into the map only to be read back as the argument to needCallBeforeSave,
		// and the order is saved only when that returns true.
		map.put("ODER_ITEMS", order.getOrderItemsList());
		boolean sync = order.needCallBeforeSave((List) map.get("ODER_ITEMS"));
		if (sync) {
			IDataSourceManager userSourceManager = DataSourceFactory
					.getUserSourceManager();
			userSourceManager.universalSaver(order);
		}
	} // end saveRetailOrder
	
	public void excuteBackgroundTask() {
		// The digit count is applied before store members are made consistent, and a failure in
		// the consistency step is logged and swallowed.
		LookFeelPreference.setFractionDigit(getDigitNumber());
		
		IDataSourceManager userSourceManager = DataSourceFactory.getUserSourceManager();
		try {
			userSourceManager.makeStoreMemberConsistent(null);
		} catch (Exception e) {
			ResourceUtils.logException(e, "UIService excuteBackgroundTask exception");
			e.printStackTrace();
		}
	}
	
	private Integer getDigitNumber() {
		ComboxValues comboxValue = null;
		String query = "from ComboxValues o where o.name= :name";
		Map paramMap = new HashMap();
		paramMap.put("name", "digitSetup");
		try {
			comboxValue = (ComboxValues) DataSourceFactory.getUserSourceManager().singelObjectQuery(query, paramMap);
		} catch (Exception e1) {
			ResourceUtils.logException(e1, "UIService getDigitNumber exception");
		}
		// A missing setting, or a lookup that threw, falls back to 1; otherwise the stored value
		// is passed to new Integer.
		if (null == comboxValue) {
			return Integer.valueOf(1);
		}
		return new Integer(comboxValue.getValue());
	}
	
	public SoftwareType getCurrentSoftwareType() {
		String type = null;
		try {
			type = DataSourceFactory.getUserSourceManager().getConfigResourceFrmDB(
					"data_prefix");
		} catch (Exception e) {
			ResourceUtils.logException(e, "UIService getCurrentSoftwareType exception");
			// A config read failure becomes an unchecked exception. The type name read is passed
			// to ResourceUtils.getSoftwareType unchanged, even when it is null.
			throw new RuntimeException("找不到软件的类型", e);
		}
		return ResourceUtils.getSoftwareType(type);
	}
} // the end class
