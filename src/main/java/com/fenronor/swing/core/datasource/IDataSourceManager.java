/*
 * Declares the operations the application needs from a data store: generic HQL and SQL queries,
 * saving, updating and deleting records, and named sequences. It also covers unit records, stored
 * configuration resources and consistency repairs. DataSourceFactory calls init on an
 * implementation right after creating it, passing its Properties.
 */
package com.fenronor.swing.core.datasource;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.common.model.UnitNameInfo;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface IDataSourceManager {
	/**
	 * Callback through which buildHeadCopy can report progress text.
	 */
	public interface ProcessListener {
		public void setInfo(String info);
	}
	
	public void init(Object props);

    /**
     * Returns the next value of the sequence with the given name; OrderNumberGenerator calls
     * toString on it, so a null result there ends in an IllegalStateException.
     */
    public Integer getNextSequence(String name);

    public void updateUserLoginTime(SystemUser user, Timestamp loginTime);

    /**
     * UnitInfoUtil passes null params and reads each row of a two-column select as an Object
     * array.
     */
    public List universalQuery(String hql, Map params);

    public List universalQuery(String hql, Map params, int max);

    public List universalSqlQuery(String sql, Class clz, List params);
    
    public List universalSqlQuery(String sql, Class clz, List params, int offset, int max);

    public boolean universalUpdate(List records, List paramsMapList);

    public void universalSaver(List records);

    public Object universalSaver(Object record);

    public void universalDeleter(List records);

    public void universalDeleter(Object record);

    public Object getFrontRecord(BasicPersistObject record);

    public Object getBackRecord(BasicPersistObject record);
    
    public Object loadRecord(Long id, Class clz);
    
    public Object singelObjectQuery(String hql, Map params);
    
    public void saveModelInfo(List changeRecords, List productModList, ProductPicture picture);

    public boolean deleteModel(List modelList);

    public String commitStockCountOrder(StockCountOrder order);

    public void makeDataConsistent();
    
    public void makeStoreMemberConsistent(StoreMember member);
    
    public double getPtsRules();
    
    public void updateOrderCostAndProfit();
    
    public List makeOrderReceivedQuantityInfo(List productIDList, Class clz);
    
    public void makeStoreCustomerConsistent();
    
    public void makeProductSupplierConsistent();
    
    public void registerInfo(String verifiMsg);
    
    /**
     * UnitInfoUtil forwards to this method and to getConfigResourceFrmDB unchanged.
     */
    public void setResourceToDBbyID(String strResource,String strID);

    public String getConfigResourceFrmDB(String strID);
    
    public void saveUnitNameList(List unitNameList);
    
    public void setThisUnitName(String strUnitName);
    
    /**
     * UnitInfoUtil casts each element to UnitNameInfo and treats a null or empty list as no data.
     */
    public List getAllUnitRecord();
    
    public void saveUnitRecord(UnitNameInfo info);
    
    public void makeShipDateConsistent();
    
    public boolean buildHeadCopy(ProcessListener listener, Properties props, String unitName);
    
    public String consistentChecker();
}
