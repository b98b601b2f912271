/*
 * Declares the contract for a persistence backend. It covers setup through init, free-form queries
 * that take a query string and a parameter map, batched and single-object save, update and delete,
 * stepping to neighbouring records, and routines that recompute or reconcile stored business data.
 * The query, save, delete and record-navigation methods declare DataSourceException. The
 * maintenance routines declare nothing, only RuntimeException, or Exception, so callers handle
 * failures differently depending on which group they call.
 */
package com.fenronor.swing.core.datasource;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.core.datasource.exception.DataSourceException;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.datasource.model.StockCountOrder;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public interface IDataSourceManager
{
	public void init(Object parameter)throws DataSourceException;
	public List universalQuery(String hsql,Map parameter)throws DataSourceException;
	public List universalQuery(String hsql,Map parameter,int limitSize)throws DataSourceException;
	//支持只新增或者只修改
	public boolean universalUpdate(List newObject,List modifiedObject)throws DataSourceException;
	public void universalSaver(List newObject)throws DataSourceException;
	public Object universalSaver(Object newObject)throws DataSourceException;
	public void universalDeleter(List RemoveObject)throws DataSourceException;
	public void universalDeleter(Object RemoveObject)throws DataSourceException;
	
	
	
	public Object getFrontRecord(BasicPersistObject object)throws DataSourceException;
	public Object getBackRecord(BasicPersistObject object)throws DataSourceException;
	public Object loadRecord(Long id,Class  object)throws DataSourceException;
	public Object singelObjectQuery(String hsql,Map parameter)throws DataSourceException;
	/**
	 * Hands out an org.hibernate.Session directly, so callers can work outside the methods of this
	 * interface and are tied to Hibernate.
	 */
	public Session getSession();
	public void saveModelInfo(List newModels,List updateModels,ProductPicture picture)throws DataSourceException;
	public boolean deleteModel(List removeModels)throws DataSourceException;
	public String commitStockCountOrder(StockCountOrder order);
	public void runSQLScript(String sqlFileName);
	public void makeDataConsistent();
	public void makeStoreMemberConsistent();
	public double getPtsRules();
	/**
	 * Listing RuntimeException in the throws clause only documents it; no caller is forced to
	 * catch it.
	 */
	public void updateOrderCostAndProfit()
            throws RuntimeException;
	
	/**
	 * 检查oid这个记录是否所有明细是否都已接收完毕
	 */
	public void checkOrderFinished(Class clazz, List oidList)  throws Exception;
	
	/**
	 * 更新oidList表单明细中的receive quantity与already confirmed quantity
	 */
	public void makeOrderReceivedQuantityInfo(List oidList)  throws Exception;
	
	public void makeStoreCustomerConsistent();
	public void makeProductSupplierConsistent();

}
