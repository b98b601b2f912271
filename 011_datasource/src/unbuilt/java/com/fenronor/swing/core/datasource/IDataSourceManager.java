/*
 * Data-access contract that DataSourceFactory fills with either a local or a remote
 * implementation, configured through init with the properties passed to setDataSource. Callers in
 * this document use only a few methods: getNextSequence for order-number counters,
 * getAllUnitRecord and universalQuery for the unit and warehouse caches, and the two resource
 * methods wrapped by UnitInfoUtil.
 */
package com.fenronor.swing.core.datasource;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.core.datasource.model.UnitNameInfo;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface IDataSourceManager {

	void init(Object p);

	/**
	 * OrderNumberGenerator passes a two-letter prefix and calls toString on the result, so a null
	 * return makes number generation throw.
	 */
	Integer getNextSequence(String pre);

	void updateUserLoginTime(SystemUser systemuser, Timestamp timestamp);

	/**
	 * UnitInfoUtil passes a null map and reads each row of a two-column select as an Object array.
	 */
	List universalQuery(String query, Map map);

	List universalQuery(String query, Map map, int rowNumber);

	List universalSqlQuery(String sql, Class clazz, List list);

	boolean universalUpdate(List deletedList, List saveList);

	void universalSaver(List objects);

	Object universalSaver(Object object);

	void universalDeleter(List objects);

	void universalDeleter(Object object);

	Object getFrontRecord(BasicPersistObject object);

	Object getBackRecord(BasicPersistObject object);

	Object loadRecord(Long id, Class clazz);

	Object singelObjectQuery(String query, Map map);

	void saveModelInfo(List p2s, List suppliers, ProductPicture img);

	boolean deleteModel(List models);

	String commitStockCountOrder(StockCountOrder stockcountorder);

	void makeDataConsistent();

	void makeStoreMemberConsistent(StoreMember storemember);

	double getPtsRules();

	void updateOrderCostAndProfit();

	List makeOrderReceivedQuantityInfo(List list, Class clazz);

	void makeStoreCustomerConsistent();

	void makeProductSupplierConsistent();

	void registerInfo(String s);

	void setResourceToDBbyID(String s, String s1);

	String getConfigResourceFrmDB(String s);

	void saveUnitNameList(List list);

	void setThisUnitName(String s);

	List getAllUnitRecord();

	void saveUnitRecord(UnitNameInfo unitnameinfo);

	void makeShipDateConsistent();

	boolean buildHeadCopy(ProcessListener processlistener, Properties properties, String s);

	String consistentChecker();

	/**
	 * Callback handed to buildHeadCopy; implementers receive strings through setInfo.
	 */
	public static interface ProcessListener {
		public abstract void setInfo(String s);
	}
}
