/*
 * Provides the application's Hibernate data-access layer. init registers every mapped model class,
 * builds the SessionFactory and runs a probe query, so it must run before any other method. After
 * that, m_factory is the only shared state. Most methods open a fresh session per call and close
 * it before returning, so returned entities come back detached. Queries bind named parameters by
 * value type, and savers stamp the modification time and owning unit on each object; an order save
 * also writes stock change records and deletes removed items in the same transaction.
 * makeDataConsistent runs a fixed sequence of recalculation passes driven by checker views, some
 * only at the head quarter, and errors are routed through logException into DataSourceException.
 */
package com.fenronor.swing.core.datasource.impl;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.exception.DataSourceException;
import com.fenronor.swing.core.datasource.exception.RecoverableDataSourceException;
import com.fenronor.swing.core.datasource.model.AvgBuyingPriceChecker;
import com.fenronor.swing.core.datasource.model.BranchMoveOut;
import com.fenronor.swing.core.datasource.model.BranchMoveOutItem;
import com.fenronor.swing.core.datasource.model.BranchMoveOutOrderChecker;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRev;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRevItem;
import com.fenronor.swing.core.datasource.model.DeletionRecord;
import com.fenronor.swing.core.datasource.model.NeedCalOrderChecker;
import com.fenronor.swing.core.datasource.model.NeedCalOrderItemChecker;
import com.fenronor.swing.core.datasource.model.OrderPaymentInfo;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.ProductModel;
import com.fenronor.swing.core.datasource.model.ProductModelView;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.datasource.model.ProductStockView;
import com.fenronor.swing.core.datasource.model.ProductSupplierView;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StockCountOrderItem;
import com.fenronor.swing.core.datasource.model.StoreCustomerView;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StaleStateException;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Every public operation depends on m_factory, which init fills. getSession is the one method that
 * hands an open session to the caller instead of closing it itself.
 */
public class DataSourceManager implements IDataSourceManager {
	
	/**
	 * Created in the constructor and again lazily in logException. Keyed to the runtime class, so
	 * a subclass logs under its own name.
	 */
	protected Logger m_logger = null;
	/**
	 * Null until init succeeds. Every query, save and delete method dereferences it without a
	 * check, so calling them before init fails with a NullPointerException.
	 */
	protected SessionFactory m_factory = null;
	public DataSourceManager() {
		super();
		if (null==m_logger){
			m_logger=Logger.getLogger(getClass());					 
		}
	}

	/**
	 * param must be a Properties holding the Hibernate connection settings. Any other type fails
	 * the cast, goes to the generic catch and leaves as a RecoverableDataSourceException.
	 */
	public void init(Object param) throws DataSourceException {
		try {
			
			Properties props=(Properties)param;
			Configuration cfg = new Configuration();
			cfg.setProperties(props);// 连接数据库

			
			// Each addClass line loads its class once into a static field and reuses it on later
			// init calls. addClass reads the mapping resource named after the class. A class that
			// cannot be found makes loadClass throw NoClassDefFoundError; that is an Error, so it
			// passes both catch blocks below and leaves init unconverted.
			cfg.addClass(comboxValuesClass==null?(comboxValuesClass=loadClass("com.fenronor.swing.core.datasource.model.ComboxValues")):comboxValuesClass);
			cfg.addClass(productSupplierClass==null?(productSupplierClass=loadClass("com.fenronor.swing.core.datasource.model.ProductSupplier")):productSupplierClass);
			cfg.addClass(productSupplierViewClass==null?(productSupplierViewClass=loadClass("com.fenronor.swing.core.datasource.model.ProductSupplierView")):productSupplierViewClass);
			cfg.addClass(storeNotesClass==null?(storeNotesClass=loadClass("com.fenronor.swing.core.datasource.model.StoreNotes")):storeNotesClass);
			cfg.addClass(storeCustomerClass==null?(storeCustomerClass=loadClass("com.fenronor.swing.core.datasource.model.StoreCustomer")):storeCustomerClass);
			cfg.addClass(storeCustomerViewClass==null?(storeCustomerViewClass=loadClass("com.fenronor.swing.core.datasource.model.StoreCustomerView")):storeCustomerViewClass);
			cfg.addClass(productChangeRecordClass==null?(productChangeRecordClass=loadClass("com.fenronor.swing.core.datasource.model.ProductChangeRecord")):productChangeRecordClass);
			cfg.addClass(datesClass==null?(datesClass=loadClass("com.fenronor.swing.core.datasource.model.Dates")):datesClass);
			cfg.addClass(productModelSimpleClass==null?(productModelSimpleClass=loadClass("com.fenronor.swing.core.datasource.model.ProductModelSimple")):productModelSimpleClass);
			cfg.addClass(productModelClass==null?(productModelClass=loadClass("com.fenronor.swing.core.datasource.model.ProductModel")):productModelClass);
			cfg.addClass(productModelViewClass==null?(productModelViewClass=loadClass("com.fenronor.swing.core.datasource.model.ProductModelView")):productModelViewClass);
			cfg.addClass(productDataViewClass==null?(productDataViewClass=loadClass("com.fenronor.swing.core.datasource.model.ProductDataView")):productDataViewClass);
			cfg.addClass(productStockViewClass==null?(productStockViewClass=loadClass("com.fenronor.swing.core.datasource.model.ProductStockView")):productStockViewClass);
			cfg.addClass(productStockView2Class==null?(productStockView2Class=loadClass("com.fenronor.swing.core.datasource.model.ProductStockView2")):productStockView2Class);


			cfg.addClass(productPictureClass==null?(productPictureClass=loadClass("com.fenronor.swing.core.datasource.model.ProductPicture")):productPictureClass);
			
			cfg.addClass(storeStaffClass==null?(storeStaffClass=loadClass("com.fenronor.swing.core.datasource.model.StoreStaff")):storeStaffClass);
			cfg.addClass(stockChangeTypeClass==null?(stockChangeTypeClass=loadClass("com.fenronor.swing.core.datasource.model.StockChangeType")):stockChangeTypeClass);
			cfg.addClass(attributeClass==null?(attributeClass=loadClass("com.fenronor.swing.core.datasource.model.Attribute")):attributeClass);
			cfg.addClass(businessSummaryClass==null?(businessSummaryClass=loadClass("com.fenronor.swing.core.datasource.model.BusinessSummary")):businessSummaryClass);
			
			
			cfg.addClass(fastMovingWholesaleClass==null?(fastMovingWholesaleClass=loadClass("com.fenronor.swing.core.datasource.model.FastMovingWholesale")):fastMovingWholesaleClass);
			cfg.addClass(slowMovingClass==null?(slowMovingClass=loadClass("com.fenronor.swing.core.datasource.model.SlowMoving")):slowMovingClass);
			
			cfg.addClass(payRecordClass==null?(payRecordClass=loadClass("com.fenronor.swing.core.datasource.model.PayRecord")):payRecordClass);
			cfg.addClass(payRecordDetailClass==null?(payRecordDetailClass=loadClass("com.fenronor.swing.core.datasource.model.PayRecordDetail")):payRecordDetailClass);
			
			cfg.addClass(recieveRecordClass==null?(recieveRecordClass=loadClass("com.fenronor.swing.core.datasource.model.RecieveRecord")):recieveRecordClass);
			cfg.addClass(recieveRecordDetailClass==null?(recieveRecordDetailClass=loadClass("com.fenronor.swing.core.datasource.model.RecieveRecordDetail")):recieveRecordDetailClass);
			cfg.addClass(checkPurchaseClass==null?(checkPurchaseClass=loadClass("com.fenronor.swing.core.datasource.model.CheckPurchase")):checkPurchaseClass);
			cfg.addClass(checkPurchaseBalClass==null?(checkPurchaseBalClass=loadClass("com.fenronor.swing.core.datasource.model.CheckPurchaseBal")):checkPurchaseBalClass);
			cfg.addClass(checkWholesaleClass==null?(checkWholesaleClass=loadClass("com.fenronor.swing.core.datasource.model.CheckWholesale")):checkWholesaleClass);
			cfg.addClass(checkWholesaleBalClass==null?(checkWholesaleBalClass=loadClass("com.fenronor.swing.core.datasource.model.CheckWholesaleBal")):checkWholesaleBalClass);
			cfg.addClass(productStockWarningViewClass==null?(productStockWarningViewClass=loadClass("com.fenronor.swing.core.datasource.model.ProductStockWarningView")):productStockWarningViewClass);
			
			cfg.addClass(systemGroupRightClass==null?(systemGroupRightClass=loadClass("com.fenronor.swing.core.datasource.model.SystemGroupRight")):systemGroupRightClass);
			cfg.addClass(systemGroupClass==null?(systemGroupClass=loadClass("com.fenronor.swing.core.datasource.model.SystemGroup")):systemGroupClass);

			cfg.addClass(configStoreClass==null?(configStoreClass=loadClass("com.fenronor.swing.core.datasource.model.ConfigStore")):configStoreClass);
			cfg.addClass(dialogConfigurationClass==null?(dialogConfigurationClass=loadClass("com.fenronor.swing.core.datasource.model.DialogConfiguration")):dialogConfigurationClass);
			cfg.addClass(barcodeConfigClass==null?(barcodeConfigClass=loadClass("com.fenronor.swing.core.datasource.model.BarcodeConfig")):barcodeConfigClass);
			
			cfg.addClass(productChangeRecordAuditViewClass==null?(productChangeRecordAuditViewClass=loadClass("com.fenronor.swing.core.datasource.model.ProductChangeRecordAuditView")):productChangeRecordAuditViewClass);
			cfg.addClass(printTemplateClass==null?(printTemplateClass=loadClass("com.fenronor.swing.core.datasource.model.PrintTemplate")):printTemplateClass);
			cfg.addClass(warehouseTypeClass==null?(warehouseTypeClass=loadClass("com.fenronor.swing.core.datasource.model.WarehouseType")):warehouseTypeClass);

			cfg.addClass(orderPaymentInfoClass==null?(orderPaymentInfoClass=loadClass("com.fenronor.swing.core.datasource.model.OrderPaymentInfo")):orderPaymentInfoClass);

			cfg.addClass(avgBuyingPriceCheckerClass==null?(avgBuyingPriceCheckerClass=loadClass("com.fenronor.swing.core.datasource.model.AvgBuyingPriceChecker")):avgBuyingPriceCheckerClass);
			cfg.addClass(avgBuyingPriceCheckerBranchClass==null?(avgBuyingPriceCheckerBranchClass=loadClass("com.fenronor.swing.core.datasource.model.AvgBuyingPriceCheckerBranch")):avgBuyingPriceCheckerBranchClass);
			cfg.addClass(needCalOrderCheckerClass==null?(needCalOrderCheckerClass=loadClass("com.fenronor.swing.core.datasource.model.NeedCalOrderChecker")):needCalOrderCheckerClass);
			 

			cfg.addClass(needCalOrderItemCheckerClass==null?(needCalOrderItemCheckerClass=loadClass("com.fenronor.swing.core.datasource.model.NeedCalOrderItemChecker")):needCalOrderItemCheckerClass);
			cfg.addClass(unprocessOrderViewClass==null?(unprocessOrderViewClass=loadClass("com.fenronor.swing.core.datasource.model.UnprocessOrderView")):unprocessOrderViewClass);
			cfg.addClass(dataSourceStartItemClass==null?(dataSourceStartItemClass=loadClass("com.fenronor.swing.core.datasource.model.DataSourceStartItem")):dataSourceStartItemClass);

			cfg.addClass(deletionRecordClass==null?(deletionRecordClass=loadClass("com.fenronor.swing.core.datasource.model.DeletionRecord")):deletionRecordClass);
			
			cfg.addClass(branchMoveOutOrderCheckerClass==null?(branchMoveOutOrderCheckerClass=loadClass("com.fenronor.swing.core.datasource.model.BranchMoveOutOrderChecker")):branchMoveOutOrderCheckerClass);

			
			//入库
			cfg.addClass(inboundOrderClass==null?(inboundOrderClass=loadClass("com.fenronor.swing.core.datasource.model.InboundOrder")):inboundOrderClass);
			// Each business order type is registered as a group: the order class, a second order
			// class and its item class, with view-item classes for some types.
			cfg.addClass(inboundOrder2Class==null?(inboundOrder2Class=loadClass("com.fenronor.swing.core.datasource.model.InboundOrder2")):inboundOrder2Class);
			cfg.addClass(inboundOrderItemClass==null?(inboundOrderItemClass=loadClass("com.fenronor.swing.core.datasource.model.InboundOrderItem")):inboundOrderItemClass);
			cfg.addClass(inboundOrderViewItemClass==null?(inboundOrderViewItemClass=loadClass("com.fenronor.swing.core.datasource.model.InboundOrderViewItem")):inboundOrderViewItemClass);


			//出库
			cfg.addClass(outboundOrderClass==null?(outboundOrderClass=loadClass("com.fenronor.swing.core.datasource.model.OutboundOrder")):outboundOrderClass);
			cfg.addClass(outboundOrder2Class==null?(outboundOrder2Class=loadClass("com.fenronor.swing.core.datasource.model.OutboundOrder2")):outboundOrder2Class);
			cfg.addClass(outboundOrderItemClass==null?(outboundOrderItemClass=loadClass("com.fenronor.swing.core.datasource.model.OutboundOrderItem")):outboundOrderItemClass);
			
			
			cfg.addClass(purchaseOrderClass==null?(purchaseOrderClass=loadClass("com.fenronor.swing.core.datasource.model.PurchaseOrder")):purchaseOrderClass);
			cfg.addClass(purchaseOrder2Class==null?(purchaseOrder2Class=loadClass("com.fenronor.swing.core.datasource.model.PurchaseOrder2")):purchaseOrder2Class);			
			cfg.addClass(purchaseOrderItemClass==null?(purchaseOrderItemClass=loadClass("com.fenronor.swing.core.datasource.model.PurchaseOrderItem")):purchaseOrderItemClass);
			
			
			
			cfg.addClass(stockChangeOrderClass==null?(stockChangeOrderClass=loadClass("com.fenronor.swing.core.datasource.model.StockChangeOrder")):stockChangeOrderClass);
			cfg.addClass(stockChangeOrder2Class==null?(stockChangeOrder2Class=loadClass("com.fenronor.swing.core.datasource.model.StockChangeOrder2")):stockChangeOrder2Class);
			cfg.addClass(stockChangeOrderItemClass==null?(stockChangeOrderItemClass=loadClass("com.fenronor.swing.core.datasource.model.StockChangeOrderItem")):stockChangeOrderItemClass);
			
			cfg.addClass(stockCountOrderClass==null?(stockCountOrderClass=loadClass("com.fenronor.swing.core.datasource.model.StockCountOrder")):stockCountOrderClass);
			cfg.addClass(stockCountOrder2Class==null?(stockCountOrder2Class=loadClass("com.fenronor.swing.core.datasource.model.StockCountOrder2")):stockCountOrder2Class);

			cfg.addClass(stockCountOrderItemClass==null?(stockCountOrderItemClass=loadClass("com.fenronor.swing.core.datasource.model.StockCountOrderItem")):stockCountOrderItemClass);
			
			cfg.addClass(wholesaleBookOrderClass==null?(wholesaleBookOrderClass=loadClass("com.fenronor.swing.core.datasource.model.WholesaleBookOrder")):wholesaleBookOrderClass);
			cfg.addClass(wholesaleBookOrder2Class==null?(wholesaleBookOrder2Class=loadClass("com.fenronor.swing.core.datasource.model.WholesaleBookOrder2")):wholesaleBookOrder2Class);
			cfg.addClass(wholesaleBookOrderItemClass==null?(wholesaleBookOrderItemClass=loadClass("com.fenronor.swing.core.datasource.model.WholesaleBookOrderItem")):wholesaleBookOrderItemClass);
			
			cfg.addClass(wholesaleOrderClass==null?(wholesaleOrderClass=loadClass("com.fenronor.swing.core.datasource.model.WholesaleOrder")):wholesaleOrderClass);
			cfg.addClass(wholesaleOrder2Class==null?(wholesaleOrder2Class=loadClass("com.fenronor.swing.core.datasource.model.WholesaleOrder2")):wholesaleOrder2Class);
			cfg.addClass(wholesaleOrderItemClass==null?(wholesaleOrderItemClass=loadClass("com.fenronor.swing.core.datasource.model.WholesaleOrderItem")):wholesaleOrderItemClass);
			cfg.addClass(wholesaleOrderViewItemClass==null?(wholesaleOrderViewItemClass=loadClass("com.fenronor.swing.core.datasource.model.WholesaleOrderViewItem")):wholesaleOrderViewItemClass);
			
			cfg.addClass(wholesaleOrderReturnClass==null?(wholesaleOrderReturnClass=loadClass("com.fenronor.swing.core.datasource.model.WholesaleOrderReturn")):wholesaleOrderReturnClass);
			cfg.addClass(wholesaleOrderReturn2Class==null?(wholesaleOrderReturn2Class=loadClass("com.fenronor.swing.core.datasource.model.WholesaleOrderReturn2")):wholesaleOrderReturn2Class);
			cfg.addClass(wholesaleOrderReturnItemClass==null?(wholesaleOrderReturnItemClass=loadClass("com.fenronor.swing.core.datasource.model.WholesaleOrderReturnItem")):wholesaleOrderReturnItemClass);
			
			cfg.addClass(warehouseTransOrderClass==null?(warehouseTransOrderClass=loadClass("com.fenronor.swing.core.datasource.model.WarehouseTransOrder")):warehouseTransOrderClass);
			cfg.addClass(warehouseTransOrder2Class==null?(warehouseTransOrder2Class=loadClass("com.fenronor.swing.core.datasource.model.WarehouseTransOrder2")):warehouseTransOrder2Class);
			cfg.addClass(warehouseTransOrderItemClass==null?(warehouseTransOrderItemClass=loadClass("com.fenronor.swing.core.datasource.model.WarehouseTransOrderItem")):warehouseTransOrderItemClass);
			
			cfg.addClass(branchMoveOutClass==null?(branchMoveOutClass=loadClass("com.fenronor.swing.core.datasource.model.BranchMoveOut")):branchMoveOutClass);
			cfg.addClass(branchMoveOut2Class==null?(branchMoveOut2Class=loadClass("com.fenronor.swing.core.datasource.model.BranchMoveOut2")):branchMoveOut2Class);
			cfg.addClass(branchMoveOutItemClass==null?(branchMoveOutItemClass=loadClass("com.fenronor.swing.core.datasource.model.BranchMoveOutItem")):branchMoveOutItemClass);

			cfg.addClass(branchMoveOutRevClass==null?(branchMoveOutRevClass=loadClass("com.fenronor.swing.core.datasource.model.BranchMoveOutRev")):branchMoveOutRevClass);
			cfg.addClass(branchMoveOutRev2Class==null?(branchMoveOutRev2Class=loadClass("com.fenronor.swing.core.datasource.model.BranchMoveOutRev2")):branchMoveOutRev2Class);
			cfg.addClass(branchMoveOutRevItemClass==null?(branchMoveOutRevItemClass=loadClass("com.fenronor.swing.core.datasource.model.BranchMoveOutRevItem")):branchMoveOutRevItemClass);
			 
			
			cfg.addClass(inboundPaymentClass==null?(inboundPaymentClass=loadClass("com.fenronor.swing.core.datasource.model.InboundPayment")):inboundPaymentClass);
			cfg.addClass(inboundPayment2Class==null?(inboundPayment2Class=loadClass("com.fenronor.swing.core.datasource.model.InboundPayment2")):inboundPayment2Class);
			cfg.addClass(inboundPaymentItemClass==null?(inboundPaymentItemClass=loadClass("com.fenronor.swing.core.datasource.model.InboundPaymentItem")):inboundPaymentItemClass);
			
			
			cfg.addClass(outboundRecieveClass==null?(outboundRecieveClass=loadClass("com.fenronor.swing.core.datasource.model.OutboundRecieve")):outboundRecieveClass);
			cfg.addClass(outboundRecieve2Class==null?(outboundRecieve2Class=loadClass("com.fenronor.swing.core.datasource.model.OutboundRecieve2")):outboundRecieve2Class);
			cfg.addClass(outboundRecieveItemClass==null?(outboundRecieveItemClass=loadClass("com.fenronor.swing.core.datasource.model.OutboundRecieveItem")):outboundRecieveItemClass);
			
			
			cfg.addClass(wholesaleRecieveClass==null?(wholesaleRecieveClass=loadClass("com.fenronor.swing.core.datasource.model.WholesaleRecieve")):wholesaleRecieveClass);
			cfg.addClass(wholesaleRecieve2Class==null?(wholesaleRecieve2Class=loadClass("com.fenronor.swing.core.datasource.model.WholesaleRecieve2")):wholesaleRecieve2Class);
			cfg.addClass(wholesaleRecieveItemClass==null?(wholesaleRecieveItemClass=loadClass("com.fenronor.swing.core.datasource.model.WholesaleRecieveItem")):wholesaleRecieveItemClass);
			
			cfg.addClass(wholesaleReturnPaymentClass==null?(wholesaleReturnPaymentClass=loadClass("com.fenronor.swing.core.datasource.model.WholesaleReturnPayment")):wholesaleReturnPaymentClass);
			cfg.addClass(wholesaleReturnPayment2Class==null?(wholesaleReturnPayment2Class=loadClass("com.fenronor.swing.core.datasource.model.WholesaleReturnPayment2")):wholesaleReturnPayment2Class);
			cfg.addClass(wholesaleReturnPaymentItemClass==null?(wholesaleReturnPaymentItemClass=loadClass("com.fenronor.swing.core.datasource.model.WholesaleReturnPaymentItem")):wholesaleReturnPaymentItemClass);


			cfg.addClass(moneyFlowRecieveClass==null?(moneyFlowRecieveClass=loadClass("com.fenronor.swing.core.datasource.model.MoneyFlowRecieve")):moneyFlowRecieveClass);
			cfg.addClass(moneyFlowRecieve2Class==null?(moneyFlowRecieve2Class=loadClass("com.fenronor.swing.core.datasource.model.MoneyFlowRecieve2")):moneyFlowRecieve2Class);
			cfg.addClass(moneyFlowRecieveItemClass==null?(moneyFlowRecieveItemClass=loadClass("com.fenronor.swing.core.datasource.model.MoneyFlowRecieveItem")):moneyFlowRecieveItemClass);
			

			cfg.addClass(moneyFlowPaymentClass==null?(moneyFlowPaymentClass=loadClass("com.fenronor.swing.core.datasource.model.MoneyFlowPayment")):moneyFlowPaymentClass);
			cfg.addClass(moneyFlowPayment2Class==null?(moneyFlowPayment2Class=loadClass("com.fenronor.swing.core.datasource.model.MoneyFlowPayment2")):moneyFlowPayment2Class);
			cfg.addClass(moneyFlowPaymentItemClass==null?(moneyFlowPaymentItemClass=loadClass("com.fenronor.swing.core.datasource.model.MoneyFlowPaymentItem")):moneyFlowPaymentItemClass);
			
			// The factory is built only after every class is registered, because a mapping added
			// to cfg later would not be seen by it. The probe query on Dates right after relies on
			// Dates being registered above, and it raises a DataSourceException if the database
			// cannot be reached. m_factory stays assigned even when the probe fails.
			m_factory = cfg.buildSessionFactory();
			
			// test query to verify the connection
			this.singelObjectQuery("from Dates ",null);
			
		} catch (DataSourceException ex) {
			// Rethrown unchanged, because universalQuery has already logged it; sending it through
			// logException again would log the same stack twice.
			throw ex;
		} catch (Exception ex) {
			// Anything else, such as a bad Properties cast or a mapping error from
			// buildSessionFactory, is logged and replaced by a RecoverableDataSourceException.
			DataSourceException dataEx = logException(ex);
			throw dataEx;
		}
	}

	/**
	 * Returns the first row, or null when the query yields no rows. The full result is fetched
	 * with no row limit, so a broad query loads every row to keep only one.
	 */
	public Object singelObjectQuery(String query,Map paramMap) throws DataSourceException {
		List list=universalQuery(query,paramMap);
		if (null != list && list.size() > 0) {
			Object result=list.get(0);
			
			return result;
		}
		return null;
	}
	/**
	 * Same parameter binding as the two-argument version, but setMaxResults caps the rows fetched.
	 * For example, maxReturn 50 on a query matching 200 rows returns the first 50 in the query's
	 * order.
	 */
	public List universalQuery(String query,Map param,int maxReturn) throws DataSourceException {
		List list=null;
		Session s=m_factory.openSession();
		try{
			Query q=s.createQuery(query);		
			q.setMaxResults(maxReturn);
			if (null!=param){
				// The keys are copied into a list only to walk them by index. Each key must be a
				// String naming a ":name" parameter in the query text.
				List paramList=new ArrayList(param.keySet());
				for (int i=0;i<paramList.size();i++){
					String key=(String)paramList.get(i);
					Object value=param.get(key);
					// Timestamp is tested before Date because java.sql.Timestamp extends
					// java.util.Date. In the other order a Timestamp would be bound with setDate
					// and lose its time of day.
					if (value instanceof Timestamp) {
						q.setTimestamp(key,(Timestamp)value);
					}else if (value instanceof Date) {
						q.setDate(key,(Date)value);
					}else if (value instanceof Boolean){
						q.setBoolean(key,((Boolean)value).booleanValue());
					}else if (value instanceof String) {
						q.setString(key,(String)value);
					} else if (value instanceof Integer) {
						q.setInteger(key,((Integer)value).intValue());
					} else if (value instanceof Double) {
						q.setDouble(key,((Double)value).doubleValue());
					} else if (value instanceof Long) {
						q.setLong(key,((Long) (value)).longValue());
					}else{
						// Any other value type, and also a null value (which matches no instanceof
						// test), ends here. The RuntimeException is caught by the catch below and
						// turned into a RecoverableDataSourceException.
						throw new RuntimeException("Not set for other types yet");
					}
				}
			}
			// The session closes in finally right after this, so the entities come back detached.
			// Lazy associations they did not load already cannot be fetched through them later.
			list=q.list();
			
		}catch(Exception ex){
			DataSourceException dataEx=this.logException(ex);
			throw dataEx;
		}finally{
			s.close();			
		}
		return list;
	}
	/**
	 * Binds parameters the same way as the three-argument version but returns every matching row.
	 * The Timestamp-before-Date order matters here too.
	 */
	public List universalQuery(String query,Map param) throws DataSourceException {
		Session s=m_factory.openSession();
		List list=null;
		try{
			Query q=s.createQuery(query);			
			if (null!=param){
				List paramList=new ArrayList(param.keySet());
				for (int i=0;i<paramList.size();i++){
					String key=(String)paramList.get(i);
					Object value=param.get(key);
					if (value instanceof Timestamp) {
						q.setTimestamp(key,(Timestamp)value);
					}else if (value instanceof Date) {
						q.setDate(key,(Date)value);
					}else if (value instanceof Boolean){
						q.setBoolean(key,((Boolean)value).booleanValue());
					}else if (value instanceof String) {
						q.setString(key,(String)value);
					} else if (value instanceof Integer) {
						q.setInteger(key,((Integer)value).intValue());
					}else if (value instanceof Double) {
						q.setDouble(key,((Double)value).doubleValue());
					}else if (value instanceof Long) {
						q.setLong(key,((Long) (value)).longValue());
					}else{
						throw new RuntimeException("Not set for other types yet");
					}
				}
			}
			list=q.list();			
		}catch(Exception ex){
			DataSourceException dataEx=this.logException(ex);
			throw dataEx;
		}finally{
			s.close();			
		}
		return list;
	}
	// 将DataTransferObject保存到数据库
	public Object universalSaver(Object obj) throws DataSourceException {
		// A null argument returns null without opening a session.
		if (null == obj) {
			return null;
		}
		Session s = m_factory.openSession();
		// Defaults to the argument. Only the BasicOrder path replaces it, with the order returned
		// by saveBasicOrder, which is the same object.
		Object returnObj=obj;
		
		Transaction tx = s.beginTransaction();
		try {
			// The object must be a BasicPersistObject. Otherwise the ClassCastException is rolled
			// back and thrown as a RecoverableDataSourceException.
			BasicPersistObject pobj=(BasicPersistObject)obj;
			Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
			// The timestamp and owning unit are set before the save so that they are written in
			// the same insert or update.
			pobj.setLastModifyTime(modifyTime);
			pobj.setDataOwner(UnitInfoUtil.getThisUnitName());
						
			if (obj instanceof BasicOrder){
				returnObj=saveBasicOrder(s,(BasicOrder)obj);
			}else {
				// An object with no database ID goes through save, which always inserts. One with
				// an ID goes through saveOrUpdate, which updates the existing row.
				if (null==pobj.getDatabaseID()){
					s.save(obj);
				}else{
					s.saveOrUpdate(obj);
				}
			}
			tx.commit();
		} catch(StaleStateException ex){
			// A StaleStateException (the row changed or vanished since it was read) is rolled back
			// and reported with a modal message box. The method then returns the object normally
			// instead of throwing, so the caller sees the same return as on success.
			tx.rollback();
			
			OptionPane.showMessageBox(null,"数据同时被多人修改,数据保存失败",0,-1);
			m_logger.error("update stale object,obj="+obj.getClass());
			return returnObj;
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx = logException(ex);
			throw dataEx;
		} finally {
			s.close();
		}
		return returnObj;
	}
	/**
	 * Runs inside the caller's session and transaction and never commits itself. universalSaver
	 * commits, or rolls back everything written here if any step throws.
	 */
	private Object saveBasicOrder(Session s,BasicOrder order) throws Exception{
		boolean generateRecord=true;
		// statusE must be non-null, because the equals calls below are made on it. A null status
		// throws, and the caller rolls the whole save back.
		String statusE=order.getStatusE();
		//如果是草稿或删除的状态不产生记录或用户指定不产生记录
		if (statusE.equals("draft") || statusE.equals("trashed")){
			generateRecord=false;
		}else if (!order.isGenStockChangeRecord()){
			generateRecord=false;
		}
		
		// The deleting list holds items removed from the order. For a BusinessOrderItem its change
		// records are saved here, fetched with true, while live items below fetch theirs with
		// false.
		List list=order.getDeletingList();
		for (int i=0;i<list.size();i++){
			BasicOrderItem item=(BasicOrderItem)list.get(i);
			
			if (item instanceof BusinessOrderItem){
				if (generateRecord){
					List recordList=((BusinessOrderItem)item).getProductChangeRecord(true);
					if (null!=recordList && recordList.size()>0){
						for (int k=0;k<recordList.size();k++){
							s.save(recordList.get(k));
						}						
					}					
				}
			}
			// Only items already stored (non-null ID) are deleted, and not while the order is
			// "trashing", so a trashed order keeps its item rows. The back-reference is cleared
			// before the delete.
			if (item.getDatabaseID()!=null && !"trashing".equalsIgnoreCase(order.getStatusE()) ){
				item.setOrder(null);
				s.delete(item);
				
			}
			
		}
		//====如果生成记录,保存商品变化记录
		if (order instanceof BusinessOrder){
			// Change records are written only when generateRecord survived the status and flag
			// checks above. The item set is copied into a list only so it can be walked by index.
			if (generateRecord){
				List itemList=new ArrayList(order.getOrderItems());
				for (int i=0;i<itemList.size();i++){
					BusinessOrderItem item=(BusinessOrderItem)itemList.get(i);
					List recordList=item.getProductChangeRecord(false);
					// The reset comes after getProductChangeRecord, so the records just built use
					// the amounts from before the reset.
					item.resetOriginalAmount();
					if (null!=recordList && recordList.size()>0){
						for (int k=0;k<recordList.size();k++){
							s.save(recordList.get(k));
						}						
					}					
				}
			}			
		}
		// The related order is saved in the same transaction, so it commits or rolls back together
		// with this order.
		BasicOrder related=order.getRelatedOrder();
		if (null!=related){
			s.saveOrUpdate(related);
		}
		// The status changes happen after generateRecord was decided from the old status. For
		// example, with the record flag set, an "undrafting" order is neither "draft" nor
		// "trashed", so it writes change records and is then stored as "normal". These checks
		// ignore case, while the draft and trashed checks above are case-sensitive.
		if (order.getStatusE().equalsIgnoreCase("trashing")){
			order.setStatusE("trashed");
		}
		if (order.getStatusE().equalsIgnoreCase("undrafting")){
			order.setStatusE("normal");
		}
		// synchronizeStatusE runs after the status changes above and before saveOrUpdate.
		order.synchronizeStatusE();
		s.saveOrUpdate(order);		
		return order;
	}
	/**
	 * Saves every element in one transaction, so one failure rolls back all of them. Each element
	 * gets its own currentTimeMillis stamp. Orders in the list get a plain saveOrUpdate and skip
	 * the item and stock-record handling of the single-object saver. An empty list still opens a
	 * session and commits an empty transaction.
	 */
	public void universalSaver(List list) throws DataSourceException {
		if (null == list) {
			return;
		}
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {
			for (int i=0;i<list.size();i++){
				BasicPersistObject item=(BasicPersistObject)list.get(i);
				Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
				item.setLastModifyTime(modifyTime);
				item.setDataOwner(UnitInfoUtil.getThisUnitName());
				
				s.saveOrUpdate(item);				
			}			
			tx.commit();			
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx = logException(ex);
			throw dataEx;
		} finally {
			s.close();
		}		
	}
	/**
	 * The delete and its DeletionRecord share one transaction, so the record exists exactly when
	 * the delete commits.
	 */
	public void universalDeleter(Object obj) throws DataSourceException {
		if (null == obj) {
			return;
		}
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {
			s.delete(obj);
			
			try{
				// An object that is not a BasicPersistObject is deleted without a record; the
				// ClassCastException from the cast is swallowed on purpose. A BasicPersistObject
				// whose getDeletionQuery returns null also gets no record.
				BasicPersistObject basic=(BasicPersistObject) obj;
				if (null!=basic.getDeletionQuery()){
					DeletionRecord record=new DeletionRecord();
					record.setDelQuery(basic.getDeletionQuery());
					s.save(record);
				}
			}catch(ClassCastException ex){
				//do nothing
			}
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx = logException(ex);
			throw dataEx;
		} finally {
			s.close();
		}				
	}
	/**
	 * Unlike universalSaver(List), an empty list returns before any session is opened. All deletes
	 * and their records commit together or roll back together.
	 */
	public void universalDeleter(List list) throws DataSourceException {
		if (null == list || list.size()==0) {
			return;
		}
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				Object item=list.get(i);
				s.delete(item);
				try{
					BasicPersistObject basic=(BasicPersistObject) item;
					if (null!=basic.getDeletionQuery()){
						DeletionRecord record=new DeletionRecord();
						record.setDelQuery(basic.getDeletionQuery());
						s.save(record);
					}
				}catch(ClassCastException ex){
					//do nothing
				}
			}
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx = logException(ex);
			throw dataEx;
		} finally {
			s.close();
		}
	}
	
	/**
	 * Finds the record of the same mapped class with the next higher databaseID, or null. An
	 * unsaved object (null ID) has no successor and returns null at once.
	 */
	public Object getFrontRecord(BasicPersistObject obj) throws DataSourceException{
		if (null==obj || null==obj.getDatabaseID()){
			return null;
		}
		Long id=obj.getDatabaseID();
		
		// The simple class name serves as the HQL entity name, so this works only for classes
		// mapped under that name. For example
		// "com.fenronor.swing.core.datasource.model.ProductModel" becomes "ProductModel". A class
		// in the default package has no dot and is used unchanged.
		String className=obj.getClass().getName();
		int index=className.lastIndexOf('.');
		if (index>0){
			className=className.substring(index+1);
		}

		
		String query="from "+className+" o where o.databaseID>:p_databaseID order by o.databaseID asc"; 
		
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		List list=null;
		try {
			Query q=s.createQuery(query);
			// Ordering by ascending ID with one result picks the nearest higher ID. For example,
			// with stored IDs 3, 8 and 12, and 8 passed in, the query returns 12.
			q.setLong("p_databaseID",id);
			q.setMaxResults(1);
			list=q.list();
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx = logException(ex);
			throw dataEx;
		} finally {
			s.close();
		}
		if (null != list && list.size() != 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Mirror of getFrontRecord, working downward. With a null ID it returns the record with the
	 * highest ID, so an unsaved form can step back to the last stored record.
	 */
	public Object getBackRecord(BasicPersistObject obj) throws DataSourceException{
		if (null==obj){
			return null;
		}
		String className=obj.getClass().getName();
		int index=className.lastIndexOf('.');
		if (index>0){
			className=className.substring(index+1);
		}
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		List list=null;
		try {
			Query q=null;
			if (null==obj.getDatabaseID()){
				String query="from "+className+" o order by o.databaseID desc";	
				q=s.createQuery(query);
			}else{
				// With stored IDs 3, 8 and 12 and an ID of 8, the descending order with one result
				// returns 3. An ID of 3 returns null.
				String query="from "+className+" o where o.databaseID<:p_databaseID order by o.databaseID desc"; 
				q=s.createQuery(query);
				q.setLong("p_databaseID",obj.getDatabaseID());
			}
			q.setMaxResults(1);
			list=q.list();
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx = logException(ex);
			throw dataEx;
		} finally {
			s.close();
		}
		if (null != list && list.size() != 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Session.load can hand back an uninitialized proxy without reading the row. Because the
	 * session closes before returning, the caller should not expect to load the entity's state or
	 * detect a missing row through the result.
	 */
	public Object loadRecord(Long recordID,Class cl) throws DataSourceException {
		Object result=null;
		Session s=m_factory.openSession();
		try{
			result=s.load(cl,recordID);
		}catch(Exception ex){
			DataSourceException dataEx=this.logException(ex);
			throw dataEx;
		}finally{
			s.close();			
		}
		return result;		
	}
	/**
	 * The caller owns the returned session and must close it; nothing in this class keeps a
	 * reference to it.
	 */
	public Session getSession(){
		Session s=m_factory.openSession();
		return s;		
	}
	/**
	 * addList must be non-empty, and its first element supplies the model ID used for the picture
	 * steps. The three steps commit separately; errors in the first are only logged and errors in
	 * the other two are thrown, so an earlier step stays committed when a later one fails.
	 */
	public void saveModelInfo(List addList, List removeList,ProductPicture pic)
		throws DataSourceException {
		if (null == addList || addList.size() == 0) {
			throw new RuntimeException("null==addList||addList.size()==0");
		}
		// Only the first view's productModelID drives the picture step below. The remove and add
		// steps take their IDs from each element.
		String modelID=null;
		ProductDataView view=(ProductDataView) addList.get(0);
		modelID=view.getProductModelID();
		// The picture step runs when there is no picture or the picture is new. It first deletes
		// every stored picture of the model, then saves the new picture if there is one. A picture
		// that already has an ID leaves the stored pictures untouched. Passing null therefore only
		// clears the model's pictures.
		if (null==pic || null==pic.getDatabaseID()){
			//remove old pictures first
			String queryStr = "delete from ProductPicture o where o.productModelID=:p_modelID";				
			Session s=m_factory.openSession();
			try{
				Transaction tx = s.beginTransaction();
				Query updateCmd = s
						.createQuery(queryStr);
				updateCmd.setString("p_modelID",modelID);
				updateCmd.executeUpdate();
				tx.commit();
				if (null!=pic && null==pic.getDatabaseID()){
					pic.setProductModelID(modelID);
					// universalSaver opens its own session and transaction, so the picture insert
					// commits separately from the bulk delete just committed.
					this.universalSaver(pic);
				}
			}catch(Exception ex){
				this.logException(ex);
			}finally{
				if (null!=s){
					s.close();
				}
			}			
		}
		if (null != removeList && removeList.size()>0) {
			Session s=m_factory.openSession();
			Transaction tx = null;
			try{
				tx = s.beginTransaction();
				// Deletion records are saved in the same transaction as the bulk delete, so both
				// commit or neither does.
				List productIDs=new ArrayList();
				for (int i=0;i<removeList.size();i++) {
					ProductDataView view1 = (ProductDataView) removeList.get(i);
					productIDs.add(view1.getProductID());
					if (view1.getDeletionQuery()!=null){
						DeletionRecord record=new DeletionRecord();
						record.setDelQuery(view1.getDeletionQuery());
						s.save(record);
					}
				}
				
				
				// A bulk HQL delete runs directly against the table. It does not cascade to
				// associations and does not touch objects already held in a session.
				String productDelSQLStr = "delete from ProductModel o where o.productID IN (:p_productIDs)";
				Query productDelCmd = s
						.createQuery(productDelSQLStr);
				// The IDs are bound as strings through Hibernate.STRING. The list is never empty
				// here because removeList was checked for a size above zero.
				productDelCmd.setParameterList("p_productIDs",productIDs,Hibernate.STRING);
				productDelCmd.executeUpdate();				
				tx.commit();
			}catch(Exception ex){
				if (null!=tx){
					tx.rollback();
				}
				throw this.logException(ex);
			}finally{
				if (null!=s){
					s.close();
				}
			}			
		}
		Session s=m_factory.openSession();
		try{
			Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
			Transaction tx = s.beginTransaction();
			// Every model in the batch gets the same modifyTime taken once before the loop, and
			// all are saved in one transaction.
			for (int i=0;i<addList.size();i++) {
				ProductDataView view1 = (ProductDataView) addList.get(i);
				ProductModel model = null;
	
				model = view1.createProductModel(false);
				model.setLastModifyTime(modifyTime);

				// branchID is assigned only to models that already have a database ID; dataOwner
				// is assigned to every model.
				if (null!=model.getDatabaseID()){
					model.setBranchID(UnitInfoUtil.getThisUnitName());
				}				
				model.setDataOwner(UnitInfoUtil.getThisUnitName());

				s.saveOrUpdate(model);
				
			}	
			tx.commit();
		}catch(Exception ex){
			throw this.logException(ex);
		}finally{
			if (null!=s){
				s.close();
			}
		}
	}
	/**
	 * Only the first element's type is checked; each later element is cast on its own and fails
	 * with a ClassCastException if it is not a ProductModelView. An empty or null list returns
	 * true without work. On success the result is always true; failures throw.
	 */
	public boolean deleteModel(List needDeletList)
		throws DataSourceException {
		if (null == needDeletList || needDeletList.size() == 0) {
			return true;
		}
		if (needDeletList.get(0) instanceof ProductModelView) {
			List modelIDs=new ArrayList();
			Session s=m_factory.openSession();
			try{
				Transaction delRecordTx=s.beginTransaction();
				for (int i=0;i<needDeletList.size();i++) {
					ProductModelView view = (ProductModelView) needDeletList.get(i);
					modelIDs.add(view.getProductModelID());
					
					DeletionRecord record=new DeletionRecord();
					// The record text has the form "deleter:" plus the deleter class name, a colon
					// and the model ID. These records commit in their own transaction before the
					// delete, so they stay stored even if a later step fails.
					record.setDelQuery("deleter:com.fenronor.swing.core.datasource.deleter.ProductModelDeleter:"+view.getProductModelID());
					s.save(record);
				}
				delRecordTx.commit();

				
				String productDelSQLStr = "delete from ProductModel o where o.productModelID IN (:p_modelIDs)";
				// The two NOT IN deletes remove change records and pictures that no longer match
				// any ProductModel. They therefore also clear orphans left by earlier deletions,
				// not only rows of the models named here.
				String stockDelSQLStr = "delete from ProductChangeRecord o where o.productID NOT IN (select p.productID from ProductModel p)";
				String pictureDelSQLStr = "delete from ProductPicture o where o.productModelID NOT IN (select distinct(p.productModelID) from ProductModel p)";
				String initDelStr="delete from DataSourceStartItem o where o.productModelID IN (:p_modelIDs)";
				
				// The models are deleted and committed first, so that the orphan subqueries in the
				// next transaction already see them gone. Start items are removed by the same
				// model ID list.
				Transaction tx = s.beginTransaction();
				Query productDelCmd = s
						.createQuery(productDelSQLStr);
				productDelCmd.setParameterList("p_modelIDs",modelIDs,Hibernate.STRING);
				productDelCmd.executeUpdate();				
				tx.commit();
				
				Transaction tx2 = s.beginTransaction();				
				Query stockDelCmd = s
						.createQuery(stockDelSQLStr);				
				stockDelCmd.executeUpdate();
				Query picDelCmd = s
					.createQuery(pictureDelSQLStr);
				picDelCmd.executeUpdate();	
				Query initCmd=s.createQuery(initDelStr);
				initCmd.setParameterList("p_modelIDs",modelIDs,Hibernate.STRING);
				initCmd.executeUpdate();
				tx2.commit();				
			}catch(Exception ex){
				DataSourceException dataEx=this.logException(ex);
				throw dataEx;
			}finally{
				if (null!=s){
					s.close();
				}
			}
			return true;
		} else {
			throw new RuntimeException("has to be ProductModelView");
		}
	}
	/**
	 * Returns false when the records cannot be built or saved; failures are logged. A null order or
	 * one with no items returns true at once.
	 */
	public boolean commitStockCountOrder(StockCountOrder order){
		// A null order or an empty item set returns true with no database access.
		if (null==order || order.getOrderItems().size()<=0){
			return true;
		}
		boolean result=true;
		Session s = m_factory.openSession();
		List stockChangeList=null;
		Transaction tx=null;
		try {
			// Each item is matched against ProductStockView by product ID and warehouse. An item
			// with no stock row there produces no record. The reads run before any transaction is
			// started.
			List itemList=new ArrayList(order.getOrderItems());
			stockChangeList=new ArrayList();
			for (int i=0;i<itemList.size();i++){
				StockCountOrderItem item=(StockCountOrderItem)itemList.get(i);
				
				String query="from ProductStockView o where o.productID=:p_productID AND o.warehouse=:p_warehouse";
				List productList=(List)s.createQuery(query)
						.setParameter("p_productID",item.getProductID())
						.setParameter("p_warehouse",item.getWarehouse())
						.list();
				if (null!=productList && productList.size()>0){
					//order需要产生库存变化记录
					ProductStockView view=(ProductStockView)productList.get(0);
					//盘点数量与账面数量之差
					int targetAmount=0;
					// A null book amount or a null counted amount counts as 0. For example, a
					// counted amount of 7 against a book amount of 10 gives a diff of -3, which
					// becomes the record's stock change amount. A diff of 0 writes nothing.
					int bookAmount=0;
					if (null!=view.getAmountInstock()){
						bookAmount=view.getAmountInstock().intValue();
					}
					if (null!=item.getAmount()){
						targetAmount=item.getAmount().intValue();
					}
					int diff=targetAmount-bookAmount;
					if (diff!=0){
						ProductChangeRecord record=new ProductChangeRecord();
						// branchID is set twice; the later call at the order's branchID is the
						// value that is stored.
						record.setBranchID(UnitInfoUtil.getThisUnitName());
						record.setBusinessType("盘点录入单");
						record.setProductID(view.getProductID());
						record.setStockChangeAmount(new Integer(diff));
						record.setBranchID(order.getBranchID());//branchID
						record.setWarehouse(item.getWarehouse());																													
						//=====dataOwner
						String modelID=item.getProductModelID();
						// Each non-null part is appended after a semicolon, in the order model,
						// size, colour, barcode. For example model "M1", a null size, colour "RED"
						// and barcode "123" give ";M1;RED;123", which is stored as the record's
						// dataOwner.
						String size=item.getAttribute1();
						String color=item.getAttribute2();
						String barCode=item.getBarCode();									
						String productStr="";
						if (null!=modelID){
							productStr+=";"+modelID;
						}
						if (null!=size){
							productStr+=";"+size;
						}
						if (null!=color){
							productStr+=";"+color;
						}
						if (null!=barCode){
							productStr+=";"+barCode;
						}
						record.setDataOwner(productStr);
						// The item's order number goes into dataCreator and the current user's
						// name into targetBranch.
						record.setDataCreator(item.getOrderNumber());
						record.setTargetBranch(DataSourceFactory.getCurrentUser().getUserName());
						stockChangeList.add(record);
					}
				}
			}
			
			// The transaction opens only after every record has been built, so all records are
			// saved together or, on any failure, none are.
			tx = s.beginTransaction();
			for (int i=0;i<stockChangeList.size();i++){
				ProductChangeRecord record=(ProductChangeRecord)stockChangeList.get(i);								
				s.saveOrUpdate(record);								
			}
			tx.commit();
		} catch (Exception ex) {
			if (null!=tx){
				tx.rollback();
			}
			result=false;
			this.logException(ex);
		} finally {
			s.close();
		}
		
		return result;
	}
	/**
	 * A null or blank script returns at once. Otherwise each statement runs as raw SQL on the
	 * session's JDBC connection, bypassing HQL and the mapped entities.
	 */
	public void runSQLScript(String script){
		if (null==script || script.trim().length()==0){
			return;
		}
		// The trimmed script is split on ';'. StringTokenizer skips empty tokens, so ";;" or a
		// trailing ';' adds no statement.
		StringTokenizer tokenizer=new StringTokenizer(script.trim(),";");
		Session s = m_factory.openSession();
		Transaction tx=null;
		while (tokenizer.hasMoreTokens()){
			try{
 				// Each statement gets its own transaction. A failing statement is rolled back and
 				// logged, and the loop continues with the next one.
 				tx=s.beginTransaction();
				
				String sql=tokenizer.nextToken();
				// "%10%" inside a statement is turned back into ';' after the split, which lets a
				// single statement carry a literal semicolon.
				sql=sql.replaceAll("%10%",";");
				m_logger.info(sql);
				
				Connection conn=s.connection();
				Statement st=conn.createStatement();
				st.executeUpdate(sql);
				st.close();
				// The session is flushed before the commit of each statement.
				s.flush();
				tx.commit();
			}catch(Exception ex){				
				if (null!=tx){
					tx.rollback();
					tx=null;
				}				
				this.logException(ex);
			} 
		}
		// Closed only after the loop; failing statements are caught inside it, so the loop itself
		// does not exit early on them.
		s.close();					
	}
	/**
	 * Runs seven passes in a fixed order; the last three run only at the head quarter. Each of the
	 * first six reads a checker view and then issues bulk HQL updates in its own session and
	 * transaction. A failed update is rolled back and logged, and the next pass still runs. The
	 * reading list() calls sit outside the try blocks, so a failing read ends the whole method
	 * with that exception.
	 */
	public void makeDataConsistent() {
		Session s = m_factory.openSession();
		String query="from OrderPaymentInfo ";
		List list=(List)s.createQuery(query).list();
		
		if (null!=list && list.size()>0){
			Transaction tx=s.beginTransaction();
			try{
				int total=0;
				for (int i=0;i<list.size();i++){
					OrderPaymentInfo info=(OrderPaymentInfo)list.get(i);
					// The entity name comes from the row, and the numbers are written into the HQL
					// text. For example, with amount 500 and paidReal 200, the order matching the
					// orderNumber gets paid 200 and unpaid 300.
					String update="update "+info.getClassName()+" o set o.paid="+info.getPaidReal()+",o.unpaid=o.amount-"+info.getPaidReal()+",o.lastModifyTime=:time, o.dataOwner=:owner "+" where o.orderNumber=:orderNumber";
					Query cmd=s.createQuery(update);
					cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
					cmd.setString("owner",UnitInfoUtil.getThisUnitName());
					cmd.setParameter("orderNumber",info.getOrderNumber());
					
					int num=cmd.executeUpdate();
					total+=num;					
				}
				tx.commit();
				m_logger.info("update by OrderPaymentInfo,number updated="+total);
			}catch(Exception ex){
				tx.rollback();
				logException(ex);
			}	
		}
		s.close();
		
		Session s1 = m_factory.openSession();
		String query1="from AvgBuyingPriceChecker ";
		// A branch reads AvgBuyingPriceCheckerBranch, and the head quarter reads
		// AvgBuyingPriceChecker. Both are cast to AvgBuyingPriceChecker in the loop below.
		if (!UnitInfoUtil.isThisHeadQuarter()){
			query1="from AvgBuyingPriceCheckerBranch ";
		}
		List list1=(List)s1.createQuery(query1).list();
		
		if (null!=list1 && list1.size()>0){
			Transaction tx=s1.beginTransaction();
			try{
				int total=0;
				for (int i=0;i<list1.size();i++){
					AvgBuyingPriceChecker info=(AvgBuyingPriceChecker)list1.get(i);
					boolean doUpdate=true;
					// At a branch, rows whose avgBuying is already set are skipped, so only models
					// without a value are filled in. At the head quarter every row updates its
					// model's avgBuyingPrice.
					if (!UnitInfoUtil.isThisHeadQuarter() && info.getAvgBuying()!=null){
						doUpdate=false;
					}
					if (doUpdate){
						String update="update ProductModel  o set o.avgBuyingPrice="+info.getRealAvgBuying()+",o.lastModifyTime=:time, o.dataOwner=:owner "+" where o.productModelID=:modelID";
						Query cmd=s1.createQuery(update);					
						cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
						cmd.setString("owner",UnitInfoUtil.getThisUnitName());
						cmd.setParameter("modelID",info.getProductModelID());
						
						int num=cmd.executeUpdate();
						total+=num;
					}					
				}
				tx.commit();
				m_logger.info("update by AvgBuyingPriceChecker,number updated="+total);
			}catch(Exception ex){
				tx.rollback();
				logException(ex);
			}	
		}
		s1.close(); 		
		//update orderItems
		Session s2 = m_factory.openSession();
		String query2="from NeedCalOrderItemChecker ";
		List list2=(List)s2.createQuery(query2).list();
		if (null!=list2 && list2.size()>0){
			Transaction tx=s2.beginTransaction();
			try{
				int total=0;
				for (int i=0;i<list2.size();i++){
					NeedCalOrderItemChecker info=(NeedCalOrderItemChecker)list2.get(i);
					String className=info.getClassName();
					Double profit=info.getProfit();
					Double cost=info.getCost();
					// Classes whose name ends with "Return" get profit and cost negated. For
					// example, profit 12.5 and cost 40 are written as -12.5 and -40.
					if (className.endsWith("Return")){
						profit=new Double(0.0-profit.doubleValue());
						cost=new Double(0.0-cost.doubleValue());
					}
					// The target entity is the class name with "Item" appended, and rows are
					// matched by order number and product ID. Unlike the order-level pass below,
					// lastModifyTime is not set here.
					String update="update "+info.getClassName()+"Item "+" o set o.avgBuyingPrice="+info.getAvgBuying()+",o.doubleField1="+cost+",o.doubleField2="+profit+", o.dataOwner=:owner "+" where o.orderNumber=:orderNumber AND o.productID=:productID";
					Query cmd=s2.createQuery(update);
					cmd.setString("owner",UnitInfoUtil.getThisUnitName());
					cmd.setParameter("orderNumber",info.getOrderNumber());
					cmd.setParameter("productID",info.getProductID());
					
					int num=cmd.executeUpdate();
					total+=num;
				}
				tx.commit();
				m_logger.info("update by NeedCalOrderItemChecker,number updated="+total);
			}catch(Exception ex){
				tx.rollback();
				logException(ex);
			}	
		} 
		s2.close();
		
		Session s3 = m_factory.openSession();
		String query3="from NeedCalOrderChecker ";
		List list3=(List)s3.createQuery(query3).list();
		if (null!=list3 && list3.size()>0){
			Transaction tx=s3.beginTransaction();
			try{
				int total=0;
				for (int i=0;i<list3.size();i++){
					NeedCalOrderChecker info=(NeedCalOrderChecker)list3.get(i);
					// Writes the checker's cost into doubleField1 and its profit into doubleField2
					// on the order row matched by order number, with no sign change for returns.
					String update="update "+info.getClassName()+" o set o.doubleField1="+info.getCost()+",o.doubleField2="+info.getProfit()+",o.lastModifyTime=:time "+", o.dataOwner=:owner "+" where o.orderNumber=:orderNumber";
					Query cmd=s3.createQuery(update);					
					cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
					cmd.setString("owner",UnitInfoUtil.getThisUnitName());
					cmd.setParameter("orderNumber",info.getOrderNumber());
					
					int num=cmd.executeUpdate();
					total+=num;					
				}
				tx.commit();
				m_logger.info("update by NeedCalOrderChecker,number updated="+total);
			}catch(Exception ex){
				tx.rollback();
				logException(ex);
			}	
		}	
		s3.close();
		
		// At the head quarter, each supplier's totals are rebuilt from ProductSupplierView,
		// matched by clientName.
		if (UnitInfoUtil.isThisHeadQuarter()){
			Session s4 = m_factory.openSession();
			String query4="from ProductSupplierView ";
			List list4=(List)s4.createQuery(query4).list();
			
			if (null!=list4 && list4.size()>0){
				Transaction tx=s4.beginTransaction();
				try{
					int total=0;
					for (int i=0;i<list4.size();i++){
						ProductSupplierView info=(ProductSupplierView)list4.get(i);
						// unpaid is the business amount minus the return amount, and paid takes
						// the return amount. For example, 1000 and 600 store businessAmount 1000,
						// paid 600 and unpaid 400. The Real getters are unboxed without null
						// checks.
						Double unpaid=new Double(info.getBusinessAmountReal().doubleValue() - info.getReturnAmountReal().doubleValue());
						String update="update ProductSupplier o set o.businessAmount="+info.getBusinessAmountReal()+",o.paid="+info.getReturnAmountReal()+",o.unpaid="+unpaid+",o.currentBal="+info.getBalReal()+",o.lastModifyTime=:time "+",o.dataOwner=:owner "+" where o.clientName=:clientName";
						Query cmd=s4.createQuery(update);
						cmd.setString("owner",UnitInfoUtil.getThisUnitName());					
						cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
						cmd.setParameter("clientName",info.getClientName());
						int num=cmd.executeUpdate();
						total+=num;
					}
					tx.commit();
					m_logger.info("update by ProductSupplierView,number updated="+total);
				}catch(Exception ex){
					tx.rollback();
					logException(ex);
				}	
			} 
			s4.close();			
		}
		// The same recalculation as the supplier pass, applied to StoreCustomer from
		// StoreCustomerView.
		if (UnitInfoUtil.isThisHeadQuarter()){
			Session s4 = m_factory.openSession();
			String query4="from StoreCustomerView ";
			List list4=(List)s4.createQuery(query4).list();
			
			if (null!=list4 && list4.size()>0){
				Transaction tx=s4.beginTransaction();
				try{
					int total=0;
					for (int i=0;i<list4.size();i++){
						StoreCustomerView info=(StoreCustomerView)list4.get(i);
						Double unpaid=new Double(info.getBusinessAmountReal().doubleValue() - info.getReturnAmountReal().doubleValue());
						String update="update StoreCustomer o set o.businessAmount="+info.getBusinessAmountReal()+",o.paid="+info.getReturnAmountReal()+",o.unpaid="+unpaid+",o.currentBal="+info.getBalReal()+",o.lastModifyTime=:time "+",o.dataOwner=:owner "+" where o.clientName=:clientName";
						Query cmd=s4.createQuery(update);
						cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
						cmd.setString("owner",UnitInfoUtil.getThisUnitName());
						cmd.setParameter("clientName",info.getClientName());
						int num=cmd.executeUpdate();
						total+=num;
					}
					tx.commit();
					m_logger.info("update by StoreCustomerView,number updated="+total);
				}catch(Exception ex){
					tx.rollback();
					logException(ex);
				}	
			}
			s4.close();
		}
		// The checker list is read and its session closed before processing. Each order number
		// then goes through processBranchMoveOut in its own session, and a failure there does not
		// stop the loop.
		if (UnitInfoUtil.isThisHeadQuarter()){
			Session s4 = m_factory.openSession();
			String query4="from BranchMoveOutOrderChecker ";
			List orders=(List)s4.createQuery(query4).list();
			s4.close();
			
			if (null!=orders && orders.size()>0){
				for (int i=0;i<orders.size();i++){
					BranchMoveOutOrderChecker check=(BranchMoveOutOrderChecker)orders.get(i);
					this.processBranchMoveOut(check.getOrderNumber());
				}
				m_logger.info("process BranchMoveOutOrderChecker, numbers="+orders.size());
			}
		}
	}
	/**
	 * Copies one BranchMoveOut into its BranchMoveOutRev counterpart, matched by the trimmed order
	 * number. An existing counterpart is overwritten; otherwise one is built, unless the source is
	 * trashed. A blank order number returns at once.
	 */
	private void processBranchMoveOut(String orderNumber){
		if (null==orderNumber || orderNumber.trim().length()==0){
			return;
		}
		Session s = m_factory.openSession();
		Transaction tx=null;
		try {
			
			BranchMoveOut order=null;
			String query="from BranchMoveOut o where o.orderNumber=:orderNumber";
			List orderList=(List)s.createQuery(query).setString("orderNumber",orderNumber.trim()).list();
			if (null!=orderList && orderList.size()>0){
				order=(BranchMoveOut)orderList.get(0);
			}
			BranchMoveOutRev needToSaved=null;
			String query1="from BranchMoveOutRev o where o.orderNumber=:orderNumber";
			List orderList1=(List)s.createQuery(query1).setString("orderNumber",orderNumber.trim()).list();
			if (null!=orderList1 && orderList1.size()>0){
				needToSaved=(BranchMoveOutRev)orderList1.get(0);
			}
			// With no source order, needToSaved keeps whatever counterpart was found and is saved
			// unchanged. An existing counterpart is updated even when the source is trashed; only
			// a new counterpart is skipped for trashed sources.
			if (null!=order){
				if (null!=needToSaved){
					updateOldOrder(s,needToSaved,order);
				}else{
					needToSaved=prepareNewOrder(order);
				}
			}
			// The transaction opens only after updateOldOrder has already deleted and flushed the
			// old items, and it covers the final saveOrUpdate.
			tx=s.beginTransaction();
			if (null != needToSaved) {
				s.saveOrUpdate(needToSaved);
			}
			tx.commit();
		} catch (Exception ex) {
			// Rollback and logging both sit inside the null check, so a failure that happens
			// before the transaction begins is neither rolled back nor logged.
			if (tx!=null){
				tx.rollback();
				this.logException(ex);
			}
		}finally{
			s.close();
		}
	}
	/**
	 * Returns null for a trashed source, which processBranchMoveOut treats as nothing to save.
	 * statusE must be non-null. Otherwise it copies the header and every item, linking each new
	 * item both ways.
	 */
	private BranchMoveOutRev prepareNewOrder(BranchMoveOut order)throws Exception{
		BranchMoveOutRev newOrder=null;
		if (!order.getStatusE().equalsIgnoreCase("trashed")){
			newOrder=new BranchMoveOutRev();
			newOrder.copyFromIdenticalRecord(order);
		
			Set set=order.getOrderItems();
			if (null!=set && set.size()>0){
				List list=new ArrayList(set);
				for (int i=0;i<list.size();i++){
					BranchMoveOutItem item=(BranchMoveOutItem)list.get(i);
					BranchMoveOutRevItem newItem=new BranchMoveOutRevItem();
					newItem.copyFromIdenticalRecord(item);
					
					newOrder.addItem(newItem);
					newItem.setOrder(newOrder);
				}				
			}			
		}else{
			m_logger.info("cancel-and-deleted order not SAVED "+order.getOrderNumber());
		}
		return newOrder;
	}
	/**
	 * Overwrites the counterpart's header from the source, then rebuilds its items: every old item
	 * is deleted, and a fresh copy of each source item is added. Null arguments make it a no-op.
	 */
	private void updateOldOrder(Session session,BranchMoveOutRev needUpdate,BranchMoveOut net)throws Exception{
		if (null==needUpdate || null==net){
			return;
		}
		needUpdate.copyFromIdenticalRecord(net);
		needUpdate.getDatabaseID();
		// touch the item set so the lazy collection is loaded before it is changed
		needUpdate.getOrderItems().size();
		// The set is copied into a list so items can be removed from it without disturbing the
		// iteration.
		Set oldSet=needUpdate.getOrderItems();
		if (null!=oldSet && oldSet.size()>0){
			List removeList=new ArrayList(oldSet);			
			for (int i=0;i<removeList.size();i++){
				BasicOrderItem item=(BasicOrderItem)removeList.get(i);
				
				needUpdate.getOrderItems().remove(item);
				item.setOrder(null);
				session.delete(item);
				// Each delete is flushed at once, so the old item rows are gone from the database
				// before the new copies are attached.
				session.flush();
			}
		}
		Set newSet=net.getOrderItems();		
		if (null!=newSet && newSet.size()>0){
			List list=new ArrayList(newSet);
			for (int i=0;i<list.size();i++){
				BranchMoveOutItem item=(BranchMoveOutItem)list.get(i);
				BranchMoveOutRevItem newItem=new BranchMoveOutRevItem();
				newItem.copyFromIdenticalRecord(item);
				
				needUpdate.addItem(newItem);
				newItem.setOrder(needUpdate);
			}				
		}		
	}
	
	
	/**
	 * Logs the full stack trace, then returns the exception for the caller to throw. A
	 * DataSourceException comes back as is; anything else becomes a new
	 * RecoverableDataSourceException built without the original exception attached, so the stack
	 * trace survives only in the log.
	 */
	protected DataSourceException logException(Exception ex) {
		if (null==m_logger){
			m_logger=Logger.getLogger(getClass());
		}
		String error=ResourceUtil.printExceptionStack(ex);
		m_logger.error(error);
		// 把捕获的标准异常转为数据中心异常
		if (ex instanceof DataSourceException) {
			return (DataSourceException)ex;
		} else {
			return new RecoverableDataSourceException();
		}
	}

	/**
	 * Class objects cached across every instance, each filled the first time init needs it and
	 * reused by later init calls. All are null before the first init.
	 */
	static Class 
	comboxValuesClass,
	productSupplierClass,
	productSupplierViewClass,
	storeNotesClass,
	storeCustomerClass,
	storeCustomerViewClass,
	productChangeRecordClass,
	datesClass,
	productModelSimpleClass,
	productModelClass,
	productModelViewClass,
	productDataViewClass,
	productStockViewClass,
	productStockView2Class,
	productPictureClass,
	storeStaffClass,
	stockChangeTypeClass,
	attributeClass,
	businessSummaryClass,
	fastMovingWholesaleClass,
	slowMovingClass,
	payRecordClass,
	payRecordDetailClass,
	
	recieveRecordClass,
	recieveRecordDetailClass,
	checkPurchaseClass,
	checkPurchaseBalClass,
	checkWholesaleClass,
	checkWholesaleBalClass,
	productStockWarningViewClass,
	systemGroupRightClass, 
	systemGroupClass,
	
	configStoreClass,
	dialogConfigurationClass,
	barcodeConfigClass,
	productChangeRecordAuditViewClass,
	printTemplateClass,
	warehouseTypeClass,
	
	orderPaymentInfoClass,
	
	avgBuyingPriceCheckerClass,
	avgBuyingPriceCheckerBranchClass,
	
	needCalOrderCheckerClass,
	needCalOrderItemCheckerClass,
	unprocessOrderViewClass,
	dataSourceStartItemClass,
	deletionRecordClass,
	branchMoveOutOrderCheckerClass,
	
	inboundOrderClass,
	inboundOrder2Class,
	inboundOrderItemClass,
	inboundOrderViewItemClass,
	
	outboundOrderClass,
	outboundOrder2Class,
	outboundOrderItemClass,
	
	purchaseOrderClass,
	purchaseOrder2Class,
	purchaseOrderItemClass,
	
	stockChangeOrderClass,
	stockChangeOrder2Class,
	stockChangeOrderItemClass,
	
	stockCountOrderClass,
	stockCountOrder2Class,
	stockCountOrderItemClass,
	
	wholesaleBookOrderClass,
	wholesaleBookOrder2Class,
	wholesaleBookOrderItemClass,
	
	wholesaleOrderClass,
	wholesaleOrder2Class,
	wholesaleOrderItemClass,
	wholesaleOrderViewItemClass,
		
	wholesaleOrderReturnClass,
	wholesaleOrderReturn2Class,
	wholesaleOrderReturnItemClass,
	
	warehouseTransOrderClass,
	warehouseTransOrder2Class,
	warehouseTransOrderItemClass,
	
	branchMoveOutClass,
	branchMoveOut2Class,
	branchMoveOutItemClass,
	
	branchMoveOutRevClass,
	branchMoveOutRev2Class,
	branchMoveOutRevItemClass,
	
	inboundPaymentClass,
	inboundPayment2Class,
	inboundPaymentItemClass,
	
	outboundRecieveClass,
	outboundRecieve2Class,
	outboundRecieveItemClass,
	
	wholesaleRecieveClass,
	wholesaleRecieve2Class,
	wholesaleRecieveItemClass,
	
	wholesaleReturnPaymentClass,
	wholesaleReturnPayment2Class,
	wholesaleReturnPaymentItemClass,
	
	moneyFlowRecieveClass,
	moneyFlowRecieve2Class,
	moneyFlowRecieveItemClass,
	
	moneyFlowPaymentClass,
	moneyFlowPayment2Class,
	moneyFlowPaymentItemClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError. This lets the lookup run
	 * inside the field-assigning expressions in init without a try block, and the error passes
	 * through init's catch(Exception) unconverted.
	 */
	static Class loadClass(String className){
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	
}
