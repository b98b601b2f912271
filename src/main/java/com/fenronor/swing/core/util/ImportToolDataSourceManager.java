/*
 * Builds a Hibernate session factory from caller-supplied connection properties, registering a
 * fixed list of mapped model classes, and exposes it through HQL query helpers and a batch insert.
 * getInstance is the only way to get an instance: it sets the password property, constructs the
 * manager and calls init, which builds the factory and runs a test query. Any failure in that
 * sequence makes getInstance return null instead of a manager. After that, universalQuery opens a
 * fresh session per call and returns null on error, while universalSaver inserts a whole list in
 * one transaction, saving each order before its detached items, and rethrows on failure. The
 * session factory is per instance, but the Configuration it is built from sits in a static field
 * that each build replaces.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.impl.helper.AbstractHelper;
import com.fenronor.swing.core.datasource.model.AccountChangeRecord;
import com.fenronor.swing.core.datasource.model.AccountChangeRecord2;
import com.fenronor.swing.core.datasource.model.AccountChangeRecordView;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.datasource.model.AvgBuyingPriceChecker;
import com.fenronor.swing.core.datasource.model.AvgBuyingPriceCheckerBranch;
import com.fenronor.swing.core.datasource.model.BackModifyOrder;
import com.fenronor.swing.core.datasource.model.BackModifyOrder2;
import com.fenronor.swing.core.datasource.model.BackModifyOrderItem;
import com.fenronor.swing.core.datasource.model.BarcodeConfig;
import com.fenronor.swing.core.datasource.model.BranchMoveDiff;
import com.fenronor.swing.core.datasource.model.BranchMoveIn;
import com.fenronor.swing.core.datasource.model.BranchMoveIn2;
import com.fenronor.swing.core.datasource.model.BranchMoveInItem;
import com.fenronor.swing.core.datasource.model.BranchMoveOut;
import com.fenronor.swing.core.datasource.model.BranchMoveOut2;
import com.fenronor.swing.core.datasource.model.BranchMoveOutItem;
import com.fenronor.swing.core.datasource.model.BranchMoveOutOrderChecker;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRev;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRev2;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRevItem;
import com.fenronor.swing.core.datasource.model.BranchMoveRequest;
import com.fenronor.swing.core.datasource.model.BranchMoveRequest2;
import com.fenronor.swing.core.datasource.model.BranchMoveRequestItem;
import com.fenronor.swing.core.datasource.model.BusinessSummary;
import com.fenronor.swing.core.datasource.model.CheckPurchase;
import com.fenronor.swing.core.datasource.model.CheckPurchaseBal;
import com.fenronor.swing.core.datasource.model.CheckWholesale;
import com.fenronor.swing.core.datasource.model.CheckWholesaleBal;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.ConfigInfoPair;
import com.fenronor.swing.core.datasource.model.ConfigStore;
import com.fenronor.swing.core.datasource.model.DataSourceStartItem;
import com.fenronor.swing.core.datasource.model.Dates;
import com.fenronor.swing.core.datasource.model.DeletionRecord;
import com.fenronor.swing.core.datasource.model.DialogConfiguration;
import com.fenronor.swing.core.datasource.model.DownLoadTimeInfo;
import com.fenronor.swing.core.datasource.model.FastMovingAll;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.model.InboundOrder2;
import com.fenronor.swing.core.datasource.model.InboundOrderItem;
import com.fenronor.swing.core.datasource.model.InboundOrderViewItem;
import com.fenronor.swing.core.datasource.model.InboundPayment;
import com.fenronor.swing.core.datasource.model.InboundPayment2;
import com.fenronor.swing.core.datasource.model.InboundPaymentItem;
import com.fenronor.swing.core.datasource.model.MemberPtsRecord;
import com.fenronor.swing.core.datasource.model.MemberPtsRecordView;
import com.fenronor.swing.core.datasource.model.MemberPtsSumupView;
import com.fenronor.swing.core.datasource.model.MoneyBoxDetailRecord;
import com.fenronor.swing.core.datasource.model.MoneyBoxRecord;
import com.fenronor.swing.core.datasource.model.MoneyBoxRecordView;
import com.fenronor.swing.core.datasource.model.MoneyFlowPayment;
import com.fenronor.swing.core.datasource.model.MoneyFlowPayment2;
import com.fenronor.swing.core.datasource.model.MoneyFlowPaymentItem;
import com.fenronor.swing.core.datasource.model.MoneyFlowRecieve;
import com.fenronor.swing.core.datasource.model.MoneyFlowRecieve2;
import com.fenronor.swing.core.datasource.model.MoneyFlowRecieveItem;
import com.fenronor.swing.core.datasource.model.NeedCalOrderChecker;
import com.fenronor.swing.core.datasource.model.NeedCalOrderItemChecker;
import com.fenronor.swing.core.datasource.model.OrderPaymentInfo;
import com.fenronor.swing.core.datasource.model.OrderTableBean;
import com.fenronor.swing.core.datasource.model.OutboundOrder;
import com.fenronor.swing.core.datasource.model.OutboundOrder2;
import com.fenronor.swing.core.datasource.model.OutboundOrderItem;
import com.fenronor.swing.core.datasource.model.PartnerFee;
import com.fenronor.swing.core.datasource.model.PayRecord;
import com.fenronor.swing.core.datasource.model.PayRecordDetail;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.PriceChangeRecord;
import com.fenronor.swing.core.datasource.model.PrintTemplate;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord3;
import com.fenronor.swing.core.datasource.model.ProductChangeRecordAuditView;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.ProductDateChecker;
import com.fenronor.swing.core.datasource.model.ProductModel;
import com.fenronor.swing.core.datasource.model.ProductModel2;
import com.fenronor.swing.core.datasource.model.ProductModelView;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.datasource.model.ProductPriceView;
import com.fenronor.swing.core.datasource.model.ProductStockView;
import com.fenronor.swing.core.datasource.model.ProductStockView2;
import com.fenronor.swing.core.datasource.model.ProductStockWarningView;
import com.fenronor.swing.core.datasource.model.ProductSupplier;
import com.fenronor.swing.core.datasource.model.ProductSupplierView;
import com.fenronor.swing.core.datasource.model.PurchaseOrder;
import com.fenronor.swing.core.datasource.model.PurchaseOrder2;
import com.fenronor.swing.core.datasource.model.PurchaseOrderItem;
import com.fenronor.swing.core.datasource.model.RecieveRecord;
import com.fenronor.swing.core.datasource.model.RecieveRecordDetail;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.RecordChangeOrder;
import com.fenronor.swing.common.model.RecordChangeStock;
import com.fenronor.swing.core.datasource.model.RetailBookOrder;
import com.fenronor.swing.core.datasource.model.RetailBookOrder2;
import com.fenronor.swing.core.datasource.model.RetailBookOrderItem;
import com.fenronor.swing.core.datasource.model.RetailDiscountRecord;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrder2;
import com.fenronor.swing.core.datasource.model.RetailOrder3;
import com.fenronor.swing.core.datasource.model.RetailOrder4;
import com.fenronor.swing.core.datasource.model.RetailOrder4Item;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;
import com.fenronor.swing.core.datasource.model.RetailOrderItem3;
import com.fenronor.swing.core.datasource.model.RetailOrderReturn;
import com.fenronor.swing.core.datasource.model.RetailOrderReturn2;
import com.fenronor.swing.core.datasource.model.RetailOrderReturnItem;
import com.fenronor.swing.core.datasource.model.RetailOrderView;
import com.fenronor.swing.core.datasource.model.RetailOrderViewItem;
import com.fenronor.swing.core.datasource.model.SearchTemplate;
import com.fenronor.swing.core.datasource.model.SequenceValues;
import com.fenronor.swing.core.datasource.model.SizeGroupMap;
import com.fenronor.swing.core.datasource.model.StockChangeOrder;
import com.fenronor.swing.core.datasource.model.StockChangeOrder2;
import com.fenronor.swing.core.datasource.model.StockChangeOrderItem;
import com.fenronor.swing.core.datasource.model.StockChangeType;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StockCountOrder2;
import com.fenronor.swing.core.datasource.model.StockCountOrderItem;
import com.fenronor.swing.core.datasource.model.StockSnap;
import com.fenronor.swing.core.datasource.model.StockSnap2;
import com.fenronor.swing.core.datasource.model.StoreCustomer;
import com.fenronor.swing.core.datasource.model.StoreCustomerView;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.model.StoreMemberLevel;
import com.fenronor.swing.core.datasource.model.StoreNotes;
import com.fenronor.swing.core.datasource.model.StoreStaff;
import com.fenronor.swing.core.datasource.model.SystemGroup;
import com.fenronor.swing.core.datasource.model.SystemGroupRight;
import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.core.datasource.model.UnprocessOrderView;
import com.fenronor.swing.core.datasource.model.ViewClassReceivedQuantityInfo;
import com.fenronor.swing.core.datasource.model.ViewjxcClassAll;
import com.fenronor.swing.core.datasource.model.WarehouseTransOrder;
import com.fenronor.swing.core.datasource.model.WarehouseTransOrder2;
import com.fenronor.swing.core.datasource.model.WarehouseTransOrderItem;
import com.fenronor.swing.core.datasource.model.WarehouseType;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrder;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrder2;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.model.WholesaleOrder2;
import com.fenronor.swing.core.datasource.model.WholesaleOrder3;
import com.fenronor.swing.core.datasource.model.WholesaleOrder4;
import com.fenronor.swing.core.datasource.model.WholesaleOrder4Item;
import com.fenronor.swing.core.datasource.model.WholesaleOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrderItem3;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturn;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturn2;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturnItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrderView;
import com.fenronor.swing.core.datasource.model.WholesaleOrderViewItem;
import com.fenronor.swing.core.datasource.model.WholesaleRecieve;
import com.fenronor.swing.core.datasource.model.WholesaleRecieve2;
import com.fenronor.swing.core.datasource.model.WholesaleRecieveItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Hibernate data source used by the import tool: builds a session factory
 * for all mapped model classes and offers generic query and save helpers.
 */
public class ImportToolDataSourceManager {
	
   /**
    * Set by createSessionFactory when hibernateHbm is false, and used by every query and save
    * method to open sessions. Any manager returned by getInstance has it set, because getInstance
    * discards the manager when init throws.
    */
   private  SessionFactory sessionFactory = null;
   /**
    * Shared by all instances and by the static getInstance; query failures reach it through
    * AbstractHelper.logException, and getInstance logs its own failures here.
    */
   protected static Logger m_logger = Logger.getLogger(ImportToolDataSourceManager.class);
   
   /**
    * Static, so it holds the Configuration from the latest createSessionFactory call across all
    * instances; nothing in this class reads it after the factory is built.
    */
   private static Configuration configuration = null;
   
   /**
    * Private, so instances come only from getInstance, which always follows construction with
    * init.
    */
   private ImportToolDataSourceManager(){
      	
   }
      
   /**
    * Expects a java.util.Properties passed as Object; any other type fails the cast with
    * ClassCastException, which getInstance catches. The factory is built with hibernateHbm false
    * so it is actually created, and only then is the test query run. A bad connection setting or
    * mapping therefore fails here rather than at the first import call.
    */
   public void init(Object parameter){

	     Properties prop = (Properties)parameter;
	     sessionFactory = createSessionFactory(prop,false);
	     // run a first query to check the connection
	     Session session = sessionFactory.openSession();
	     // Every Dates row is loaded but the list is never used; only whether the call throws
	     // matters. An exception here propagates out of init to getInstance, which then returns
	     // null.
	     List list = session.createQuery("from Dates").list();
   }
   
   /**
    * Runs an HQL query on its own short-lived session and returns every matching row. The map is
    * handed to AbstractHelper.processParam before execution, so query parameters are supplied
    * through it. Any exception, from HQL parsing through execution, is logged and swallowed. A
    * null return therefore means failure, while an empty list means no rows matched.
    */
   public List universalQuery(String query,Map map){

	   Session session = sessionFactory.openSession();

       List result = null;
       try{
	       Query q = session.createQuery(query);
	       AbstractHelper.processParam(q,map);
	       result = q.list();
       }
       catch(Exception e){
    	   AbstractHelper.logException(e,m_logger);
       }
       finally{
	       // Closing in finally releases the session on both the success and failure paths.
	       // Entities in the returned list are detached from then on, so touching lazy
	       // associations that were not loaded during the query fails in Hibernate.
	       session.close();
       }
       return result;
    }
   
   /**
    * Paged form of the query above: start is the zero-based index of the first row and limit is
    * the maximum row count. For example, start 20 and limit 10 return at most the 21st through
    * 30th rows in the query's own order, so the HQL needs a stable ORDER BY for consistent pages.
    * Errors are handled as in the unpaged version, returning null.
    */
   public List universalQuery(String query,Map map,int start,int limit){

	   Session session = sessionFactory.openSession();

       List result = null;
       try{
	       Query q = session.createQuery(query);
	       q.setFirstResult(start);
	       q.setMaxResults(limit);
	       AbstractHelper.processParam(q,map);
	       result = q.list();
       }
       catch(Exception e){
    	   AbstractHelper.logException(e,m_logger);
       }
       finally{
	       session.close();
       }
       return result;
    }
   

   /**
    * Inserts every object in the list as a new row within one transaction. Any exception rolls
    * back the whole batch and is printed and rethrown, so callers can tell a failed import from a
    * successful one.
    */
   public void universalSaver(List list){

	   // A null list is a no-op, and no session or transaction is opened. An empty list still
	   // opens a transaction and commits it with nothing saved.
	   if(null==list) return;

	   Session session = sessionFactory.openSession();
       // One transaction spans the whole list, so either every object and item is inserted or,
       // after a rollback, none are.
       Transaction tx = session.beginTransaction();
       
       try{

		   for(int i=0;i<list.size();i++){
			   // Every element must be a BasicPersistObject. Anything else, or a null element,
			   // throws inside the try and rolls back the whole batch.
			   BasicPersistObject o = (BasicPersistObject)list.get(i);
			   // Clearing the ID and resetting the version to 0 stop the identifier from the
			   // source data being reused; session.save then gives the object an identifier
			   // through its mapping. These changes are made to the caller's own objects, and the
			   // objects keep them after the call.
			   o.setDatabaseID(null);
			   o.setVersion(0L);
			   
			   // order items are detached and saved after their order
			   Set items = null;
			   // For an order, the item set is taken out before the save. The order object keeps
			   // the null item set after the method returns, whether or not the batch succeeds, so
			   // callers reading getOrderItems afterwards see null.
			   if(o instanceof BasicOrder){
				   BasicOrder order = (BasicOrder)o;
				   items = order.getOrderItems();
				   order.setOrderItems(null);
			   }
	           // Saving a transient object gives it an identifier within this session before its
	           // items are written just below.
	           session.save(o);
	           // The check is for null rather than for empty. An order whose set was already null
	           // skips item saving, while an empty set just loops zero times.
	           if(null!=items){
	        	   saveOrderItems(items,session);
	           }
		   }

		   // Commit flushes all pending inserts; a constraint violation that surfaces at flush is
		   // caught below like any other failure.
		   tx.commit();		   
	   }
	   catch(Exception e){
		   // The stack trace is printed, the transaction rolled back, and the cause wrapped in an
		   // unchecked RuntimeException, so callers see the failure without having to declare a
		   // checked exception.
		   e.printStackTrace();
		   tx.rollback();
		   throw new RuntimeException(e);
	   }
	   finally{
		   // Runs after commit, or after rollback and before the rethrow reaches the caller.
		   session.close();
	   }
   }

   /**
    * Saves each item in the set on the caller's session and inside its open transaction, so the
    * items commit or roll back together with their order. Each element must be a BasicOrderItem.
    * Its ID is cleared and its version reset to 0, as for top-level objects, so it is inserted as
    * a new row.
    */
   private void saveOrderItems(Set set,Session session){
	   
	   for(Iterator it = set.iterator();it.hasNext();){
		   BasicOrderItem item = (BasicOrderItem)it.next();
		   item.setDatabaseID(null);
		   item.setVersion(0L);
           session.save(item);
	   }   
   }

   /**
    * Replaces the static configuration, applies the given properties, then registers each model
    * class with Hibernate's addClass. addClass loads the mapping resource named after the class
    * from the classpath, so a missing or invalid mapping throws here. When hibernateHbm is true
    * nothing is built, and the method returns whatever the field already holds, which is null on a
    * fresh manager; init always passes false.
    */
   private  SessionFactory createSessionFactory(Properties prop, boolean hibernateHbm) {

	   configuration = new Configuration();

	   // The properties come straight from getInstance's caller, including the password set there,
	   // so connection and dialect settings are taken from this object.
	   configuration.setProperties(prop);

	   // Each class registered here becomes an entity that HQL in universalQuery can name and that
	   // universalSaver can save; an object of an unregistered class fails at session.save.
	   configuration.addClass(ComboxValues.class);
	   configuration.addClass(SequenceValues.class);
	   configuration.addClass(ProductSupplier.class);
	   configuration.addClass(ProductSupplierView.class);
	   configuration.addClass(StoreMember.class);
	   configuration.addClass(AccountChangeRecord.class);
	   configuration.addClass(AccountChangeRecord2.class);
	   configuration.addClass(AccountChangeRecordView.class);
	   configuration.addClass(StoreNotes.class);
	   configuration.addClass(StoreMemberLevel.class);
	   configuration.addClass(StoreCustomer.class);
	   configuration.addClass(StoreCustomerView.class);
	   configuration.addClass(MoneyBoxRecord.class);
	   configuration.addClass(MoneyBoxRecordView.class);
	   configuration.addClass(PriceChangeRecord.class);
	   configuration.addClass(RetailDiscountRecord.class);
	   configuration.addClass(ProductChangeRecord.class);
	   configuration.addClass(Dates.class);
	   configuration.addClass(ProductModel.class);
	   configuration.addClass(ProductModel2.class);
	   configuration.addClass(ProductModelView.class);
	   configuration.addClass(ProductDataView.class);
	   configuration.addClass(ProductStockView.class);
	   configuration.addClass(ProductStockView2.class);
	   configuration.addClass(ProductPicture.class);
	   configuration.addClass(StoreStaff.class);
	   configuration.addClass(StockChangeType.class);
	   configuration.addClass(Attribute.class);
	   configuration.addClass(ProductPriceView.class);
	   configuration.addClass(MoneyBoxDetailRecord.class);
       configuration.addClass(BusinessSummary.class);
       configuration.addClass(FastMovingAll.class);
       configuration.addClass(PayRecord.class);
       configuration.addClass(PayRecordDetail.class);
       configuration.addClass(RecieveRecord.class);
       configuration.addClass(RecieveRecordDetail.class);
       configuration.addClass(CheckPurchase.class);
       configuration.addClass(CheckPurchaseBal.class);
       configuration.addClass(CheckWholesale.class);
       configuration.addClass(CheckWholesaleBal.class);
       configuration.addClass(ProductStockWarningView.class);
       configuration.addClass(SystemGroupRight.class);
       configuration.addClass(SystemUser.class);
       configuration.addClass(SystemGroup.class);
       configuration.addClass(ConfigStore.class);
       configuration.addClass(DialogConfiguration.class);
       configuration.addClass(BarcodeConfig.class);
       configuration.addClass(ProductChangeRecordAuditView.class);
       configuration.addClass(PrintTemplate.class);
       configuration.addClass(WarehouseType.class);
       configuration.addClass(OrderPaymentInfo.class);
       configuration.addClass(AvgBuyingPriceChecker.class);
       configuration.addClass(AvgBuyingPriceCheckerBranch.class);
       configuration.addClass(NeedCalOrderChecker.class);
       configuration.addClass(NeedCalOrderItemChecker.class);
       configuration.addClass(MemberPtsRecord.class);
       configuration.addClass(MemberPtsRecordView.class);
       configuration.addClass(MemberPtsSumupView.class);
       configuration.addClass(UnprocessOrderView.class);
       configuration.addClass(DataSourceStartItem.class);
       configuration.addClass(DeletionRecord.class);
       configuration.addClass(BranchMoveOutOrderChecker.class);
       configuration.addClass(SizeGroupMap.class);
       
       configuration.addClass(PaymentRecord.class);
       
       configuration.addClass(InboundOrder.class);
       configuration.addClass(InboundOrder2.class);
       configuration.addClass(InboundOrderItem.class);
       configuration.addClass(InboundOrderViewItem.class);
       
       
       configuration.addClass(OutboundOrder.class);
       configuration.addClass(OutboundOrder2.class);
       configuration.addClass(OutboundOrderItem.class);
       
       configuration.addClass(PurchaseOrder.class);
       configuration.addClass(PurchaseOrder2.class);
       configuration.addClass(PurchaseOrderItem.class);
       
       configuration.addClass(RetailOrder.class);
       configuration.addClass(RetailOrderView.class);
       configuration.addClass(RetailOrder2.class);
       configuration.addClass(RetailOrderItem.class);
       
       configuration.addClass(RetailBookOrder.class);
       configuration.addClass(RetailBookOrder2.class);
       configuration.addClass(RetailBookOrderItem.class);
       configuration.addClass(RetailOrderViewItem.class);
       
       configuration.addClass(RetailOrderReturn.class);
       configuration.addClass(RetailOrderReturn2.class);
       configuration.addClass(RetailOrderReturnItem.class);
       
       configuration.addClass(BackModifyOrder.class);
       configuration.addClass(BackModifyOrder2.class);
       configuration.addClass(BackModifyOrderItem.class);
       
       configuration.addClass(StockChangeOrder.class);
       configuration.addClass(StockChangeOrder2.class);
       configuration.addClass(StockChangeOrderItem.class);
       
       configuration.addClass(StockCountOrder.class);
       configuration.addClass(StockCountOrder2.class);
       configuration.addClass(StockCountOrderItem.class);
       
       configuration.addClass(WholesaleBookOrder.class);
       configuration.addClass(WholesaleBookOrder2.class);
       configuration.addClass(WholesaleBookOrderItem.class);
       
       configuration.addClass(WholesaleOrder.class);
       configuration.addClass(WholesaleOrder2.class);
       configuration.addClass(WholesaleOrderItem.class);
       
       configuration.addClass(WholesaleOrderReturn.class);
       configuration.addClass(WholesaleOrderReturn2.class);
       configuration.addClass(WholesaleOrderReturnItem.class);
       
       configuration.addClass(WarehouseTransOrder.class);
       configuration.addClass(WarehouseTransOrder2.class);
       configuration.addClass(WarehouseTransOrderItem.class);
       
       configuration.addClass(BranchMoveOut.class);
       configuration.addClass(BranchMoveOut2.class);
       configuration.addClass(BranchMoveOutItem.class);
       
       configuration.addClass(BranchMoveOutRev.class);
       configuration.addClass(BranchMoveOutRev2.class);
       configuration.addClass(BranchMoveOutRevItem.class);
       
       configuration.addClass(BranchMoveIn.class);
       configuration.addClass(BranchMoveIn2.class);
       configuration.addClass(BranchMoveInItem.class);
       
       configuration.addClass(BranchMoveDiff.class);
       
       configuration.addClass(BranchMoveRequest.class);
       configuration.addClass(BranchMoveRequest2.class);
       configuration.addClass(BranchMoveRequestItem.class);

       configuration.addClass(InboundPayment.class);
       configuration.addClass(InboundPayment2.class);
       configuration.addClass(InboundPaymentItem.class);

       configuration.addClass(WholesaleRecieve.class);
       configuration.addClass(WholesaleRecieve2.class);
       configuration.addClass(WholesaleRecieveItem.class);

       configuration.addClass(MoneyFlowRecieve.class);
       configuration.addClass(MoneyFlowRecieve2.class);
       configuration.addClass(MoneyFlowRecieveItem.class);

       configuration.addClass(MoneyFlowPayment.class);
       configuration.addClass(MoneyFlowPayment2.class);
       configuration.addClass(MoneyFlowPaymentItem.class);
       
       configuration.addClass(ViewjxcClassAll.class);
       configuration.addClass(StockSnap.class);
       configuration.addClass(StockSnap2.class);


       configuration.addClass(SearchTemplate.class);
       
       configuration.addClass(ViewClassReceivedQuantityInfo.class);
       
       // These classes, like RecordChangeGeneral and UnitNameInfo below, come from the common
       // model package rather than the datasource model package, but are registered the same way.
       configuration.addClass(RecordChangeOrder.class);
       configuration.addClass(RecordChangeStock.class);
       
       configuration.addClass(ProductChangeRecord3.class);
       
       configuration.addClass(RecordChangeGeneral.class);


       configuration.addClass(WholesaleOrderViewItem.class);
       configuration.addClass(WholesaleOrderView.class);
       
       configuration.addClass(UnitNameInfo.class);
       
       configuration.addClass(DownLoadTimeInfo.class);

       configuration.addClass(RetailOrderItem3.class);
       configuration.addClass(RetailOrder3.class);
       
       configuration.addClass(WholesaleOrderItem3.class);
       configuration.addClass(WholesaleOrder3.class);

       configuration.addClass(OrderTableBean.class);

       configuration.addClass(RetailOrder4Item.class);
       configuration.addClass(RetailOrder4.class);
       
       configuration.addClass(WholesaleOrder4Item.class);
       configuration.addClass(WholesaleOrder4.class);

       configuration.addClass(PartnerFee.class);
       configuration.addClass(ConfigInfoPair.class);
       
       configuration.addClass(ProductDateChecker.class);
       
	// Only a false flag builds the factory, and building it checks all the mappings registered
	// above together.
	if(!hibernateHbm){
		sessionFactory = configuration.buildSessionFactory();
	}
	// Returns the field itself, so init assigns back the same reference that was just stored.
	return sessionFactory;
}
   
   
   /**
    * Each call creates a new manager with its own new session factory rather than returning a
    * shared instance. Returns null when any step fails, after logging and printing the stack
    * trace, so callers must null-check the result before use.
    */
   public static ImportToolDataSourceManager getInstance(Properties prop) {
      ImportToolDataSourceManager manager = null;
      try {
         // Overwrites the hibernate.connection.password entry in the caller's Properties with a
         // fixed value before init. Any password the caller set is replaced, and the caller's
         // object keeps the change after return. A null prop throws here, inside the try, and also
         // ends in a null return.
         prop.setProperty("hibernate.connection.password", "DB_PASSWORD_PLACEHOLDER");
         manager = new ImportToolDataSourceManager();
         manager.init(prop);
      } catch (Exception ex) {
         // Resetting to null discards a manager whose init failed partway, even if its session
         // factory was already built.
         manager = null;
    	 // ResourceUtil.printExceptionStack turns the exception into a string for the log; the
    	 // same stack is also printed to standard error just below.
    	 String exStack = ResourceUtil.printExceptionStack(ex);
         m_logger.error(exStack);
         ex.printStackTrace();
      }
      return manager;
   }
}
