/*
 * Opens a Hibernate session factory over a fixed list of mapped model classes and offers two ways
 * to use it: running arbitrary HQL reads and inserting whole lists of objects as new rows.
 * getInstance is the only way in: it builds a new instance, runs init, which builds the factory
 * from the given Properties and issues one trial query, and returns null if any of that throws.
 * Each read and each save opens its own short-lived Session from the shared factory and closes it
 * before returning. The save path gives every object a null id and version 0, and stores an
 * order's line items separately in the same transaction.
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
import com.fenronor.swing.core.datasource.model.RecordChangeGeneral;
import com.fenronor.swing.core.datasource.model.RecordChangeOrder;
import com.fenronor.swing.core.datasource.model.RecordChangeStock;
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
import com.fenronor.swing.core.datasource.model.UnitNameInfo;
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

public class ImportToolDataSourceManager {
    
    
    /**
     * Session factory built once by init through initFactory; every query and save opens its
     * sessions from it, so no other public method works before init has completed.
     */
    private SessionFactory m_factory = null;
    /**
     * Static logger shared by all instances, used for query failures and for failures inside
     * getInstance.
     */
    protected static Logger m_logger = Logger.getLogger(ImportToolDataSourceManager.class);
    /**
     * Static, so each call to initFactory, from any instance, replaces the Configuration left by
     * the one before.
     */
    private static Configuration cfg=null;
    /**
     * The parameter must be a java.util.Properties holding the Hibernate settings; anything else
     * fails the cast with a ClassCastException that reaches getInstance.
     */
    public void init(Object param) {
	Properties props = (Properties) param;
	initFactory(props,false);
	// Listing the Dates table forces Hibernate to take a real connection, so bad connection
	// settings or a broken mapping throw here rather than on the first user query; the rows that
	// come back are not used.
	Session s = m_factory.openSession();
	s.createQuery("from Dates").list();	
    }
    /**
     * 用于高级查询.
     * @param query an HQL query, like "from ProductModel o where o.productFullName like ? ".
     * @param param the parameters bound into the query.
     * @return the query result, or <code>null</code> if the query failed.
     */
    public List universalQuery(String query,Map param) {
	// A new session per call keeps the query independent of any other call; the finally block
	// closes it whether the query succeeded or not.
	Session s = m_factory.openSession();
	List list = null;
	try {
	    Query q = s
	    .createQuery(query);
	    // Parameters are bound after the query is parsed, so an HQL syntax error throws from
	    // createQuery before any binding is tried.
	    AbstractHelper.processParam(q, param);
	    list = q.list();
	} catch (Exception ex) {

	    // The exception is logged and swallowed, so callers must tell a null result (failure)
	    // apart from an empty list (no matching rows).
	    AbstractHelper.logException(ex, m_logger);
	} finally {
	    s.close();
	}
	return list;
    }    
    /**
     * 用于高级查询.
     * @param query an HQL query, like "from ProductModel o where o.productFullName like ? ".
     * @param param the parameters bound into the query.
     * @param beginIndex index of the first result row.
     * @param max maximum number of rows returned.
     * @return the query result, or <code>null</code> if the query failed.
     */
    public List universalQuery(String query,Map param,int beginIndex,int max) {
	// Same flow as the two-argument form, with paging limits set on the query before parameters
	// are bound.
	Session s = m_factory.openSession();
	List list = null;
	try {
	    Query q = s.createQuery(query);
	    // Row offsets count from zero: with beginIndex 20 and max 10 the call returns at most ten
	    // rows, the 21st through the 30th of the full result.
	    q.setFirstResult(beginIndex);
	    // Rows are counted by the query as a whole, so in an HQL fetch join several rows may
	    // belong to one parent object.
	    q.setMaxResults(max);
	    AbstractHelper.processParam(q, param);	    
	    list = q.list();
	} catch (Exception ex) {

	    AbstractHelper.logException(ex, m_logger);
	} finally {
	    s.close();
	}
	// Null on failure, as in the unpaged form; a page past the end of the result comes back as an
	// empty list.
	return list;
    }
    /**
     * 用于高级保存.
     * Saves the objects as new rows: ids and versions are reset, and order items are saved separately.
     */
    public void universalSaver(List list) {
	// A null list returns at once without opening a session; an empty list still opens and commits
	// an empty transaction.
	if(list==null)return;
	Session s = m_factory.openSession();
	// One transaction spans the whole list, so if any element fails none of the list is written.
	Transaction tx = s.beginTransaction();
	try{
	for(int i=0;i<list.size();i++){
	    // Every element must extend BasicPersistObject; any other type throws ClassCastException,
	    // which the catch below turns into a rollback.
	    BasicPersistObject item =  (BasicPersistObject) list.get(i);
	    // A null id and version 0 make save insert the object as a new row even if it was read
	    // from another database, so running this twice on the same list inserts duplicates.
	    item.setDatabaseID(null);
	    item.setVersion(0L);
	    Set items = null;
	    // For an order, the item set is taken off the order before the save, so the order row is
	    // written without its items, and the items are saved one by one afterwards.
	    if(item instanceof BasicOrder){
		BasicOrder r = (BasicOrder)item;
		items = r.getOrderItems();
		// The set is not put back after saving, so when the call returns each order in the list
		// has a null item set.
		r.setOrderItems(null);
	    }
	    // The order is inserted before its items, so it already has its new id when the items are
	    // saved in the same session.
	    s.save(item);
	    if(items!=null){
		// An empty set saves nothing; an order whose set was already null skips this step.
		saveItems(items, s);
	    }
	}
	// The commit writes every pending insert; a database error here also ends in the rollback
	// below.
	tx.commit();
	}catch(Exception ex){
	    // The exception is printed and rethrown after the rollback, so the caller learns that the
	    // list was not saved.
	    ex.printStackTrace();
	    tx.rollback();
	    throw new RuntimeException(ex);
	}finally{
	    s.close();
	}
    }        
    /**
     * Works inside the caller's session and transaction and never commits, so its inserts succeed
     * or fail along with the owning order and the rest of the list.
     */
    private void saveItems(Set items,Session s){
	Iterator iter = items.iterator();
	while(iter.hasNext()){
	    // Every element must be a BasicOrderItem; another type throws ClassCastException, which
	    // rolls back the caller's whole transaction.
	    BasicOrderItem item = (BasicOrderItem)iter.next();
	    item.setDatabaseID(null);
	    item.setVersion(0L);
	    // The id and version are reset exactly as for the order, so every item is inserted as a
	    // new row.
	    s.save(item);
	}	
    }
    /**
     * Private, so getInstance is the only way to get an instance; each call to it builds a new
     * instance with its own session factory.
     */
    private ImportToolDataSourceManager(){}
    /**
     * Registers the mapped model classes and, unless dummy is true, builds and stores the session
     * factory; with dummy true only the Configuration is filled and the current m_factory, null on
     * a fresh instance, is returned.
     */
    private SessionFactory initFactory(Properties props,boolean dummy){
	    // A new Configuration is made on each call, so settings from an earlier call never leak
	    // into this one.
	    cfg =new Configuration();
	    cfg.setProperties(props);
	    // addClass loads the Hibernate mapping resource that sits beside each class; a class not
	    // listed here cannot be named in the HQL passed to universalQuery or saved through
	    // universalSaver.
	    cfg.addClass(ComboxValues.class);
	    cfg.addClass(SequenceValues.class);
	    cfg.addClass(ProductSupplier.class);
	    cfg.addClass(ProductSupplierView.class);
	    cfg.addClass(StoreMember.class);
	    cfg.addClass(AccountChangeRecord.class);
	    cfg.addClass(AccountChangeRecord2.class);
	    cfg.addClass(AccountChangeRecordView.class);
	    cfg.addClass(StoreNotes.class);
	    cfg.addClass(StoreMemberLevel.class);
	    cfg.addClass(StoreCustomer.class);
	    cfg.addClass(StoreCustomerView.class);
	    cfg.addClass(MoneyBoxRecord.class);
	    cfg.addClass(MoneyBoxRecordView.class);
	    cfg.addClass(PriceChangeRecord.class);
	    cfg.addClass(RetailDiscountRecord.class);
	    cfg.addClass(ProductChangeRecord.class);
	    cfg.addClass(Dates.class);
	    cfg.addClass(ProductModel.class);
	    cfg.addClass(ProductModel2.class);
	    cfg.addClass(ProductModelView.class);
	    cfg.addClass(ProductDataView.class);
	    cfg.addClass(ProductStockView.class);
	    cfg.addClass(ProductStockView2.class);
	    cfg.addClass(ProductPicture.class);
	    cfg.addClass(StoreStaff.class);
	    cfg.addClass(StockChangeType.class);
	    cfg.addClass(Attribute.class);
	    cfg.addClass(ProductPriceView.class);
	    cfg.addClass(MoneyBoxDetailRecord.class);
	    cfg.addClass(BusinessSummary.class);
	    cfg.addClass(FastMovingAll.class);
	    cfg.addClass(PayRecord.class);
	    cfg.addClass(PayRecordDetail.class);
	    cfg.addClass(RecieveRecord.class);
	    cfg.addClass(RecieveRecordDetail.class);
	    cfg.addClass(CheckPurchase.class);
	    cfg.addClass(CheckPurchaseBal.class);
	    cfg.addClass(CheckWholesale.class);
	    cfg.addClass(CheckWholesaleBal.class);
	    cfg.addClass(ProductStockWarningView.class);
	    cfg.addClass(SystemGroupRight.class);
	    cfg.addClass(SystemUser.class);
	    cfg.addClass(SystemGroup.class);
	    cfg.addClass(ConfigStore.class);
	    cfg.addClass(DialogConfiguration.class);
	    cfg.addClass(BarcodeConfig.class);
	    cfg.addClass(ProductChangeRecordAuditView.class);
	    cfg.addClass(PrintTemplate.class);
	    cfg.addClass(WarehouseType.class);
	    cfg.addClass(OrderPaymentInfo.class);
	    cfg.addClass(AvgBuyingPriceChecker.class);
	    cfg.addClass(AvgBuyingPriceCheckerBranch.class);
	    cfg.addClass(NeedCalOrderChecker.class);
	    cfg.addClass(NeedCalOrderItemChecker.class);
	    cfg.addClass(MemberPtsRecord.class);
	    cfg.addClass(MemberPtsRecordView.class);
	    cfg.addClass(MemberPtsSumupView.class);
	    cfg.addClass(UnprocessOrderView.class);
	    cfg.addClass(DataSourceStartItem.class);
	    cfg.addClass(DeletionRecord.class);
	    cfg.addClass(BranchMoveOutOrderChecker.class);
	    cfg.addClass(SizeGroupMap.class);
	    cfg.addClass(PaymentRecord.class);
	    cfg.addClass(InboundOrder.class);
	    cfg.addClass(InboundOrder2.class);
	    cfg.addClass(InboundOrderItem.class);
	    cfg.addClass(InboundOrderViewItem.class);
	    cfg.addClass(OutboundOrder.class);
	    cfg.addClass(OutboundOrder2.class);
	    cfg.addClass(OutboundOrderItem.class);
	    cfg.addClass(PurchaseOrder.class);
	    cfg.addClass(PurchaseOrder2.class);
	    cfg.addClass(PurchaseOrderItem.class);
	    cfg.addClass(RetailOrder.class);
	    cfg.addClass(RetailOrderView.class);
	    cfg.addClass(RetailOrder2.class);
	    cfg.addClass(RetailOrderItem.class);
	    cfg.addClass(RetailBookOrder.class);
	    cfg.addClass(RetailBookOrder2.class);
	    cfg.addClass(RetailBookOrderItem.class);
	    cfg.addClass(RetailOrderViewItem.class);
	    cfg.addClass(RetailOrderReturn.class);
	    cfg.addClass(RetailOrderReturn2.class);
	    cfg.addClass(RetailOrderReturnItem.class);
	    cfg.addClass(BackModifyOrder.class);
	    cfg.addClass(BackModifyOrder2.class);
	    cfg.addClass(BackModifyOrderItem.class);
	    cfg.addClass(StockChangeOrder.class);
	    cfg.addClass(StockChangeOrder2.class);
	    cfg.addClass(StockChangeOrderItem.class);
	    cfg.addClass(StockCountOrder.class);
	    cfg.addClass(StockCountOrder2.class);
	    cfg.addClass(StockCountOrderItem.class);
	    cfg.addClass(WholesaleBookOrder.class);
	    cfg.addClass(WholesaleBookOrder2.class);
	    cfg.addClass(WholesaleBookOrderItem.class);
	    cfg.addClass(WholesaleOrder.class);
	    cfg.addClass(WholesaleOrder2.class);
	    cfg.addClass(WholesaleOrderItem.class);
	    cfg.addClass(WholesaleOrderReturn.class);
	    cfg.addClass(WholesaleOrderReturn2.class);
	    cfg.addClass(WholesaleOrderReturnItem.class);
	    cfg.addClass(WarehouseTransOrder.class);
	    cfg.addClass(WarehouseTransOrder2.class);
	    cfg.addClass(WarehouseTransOrderItem.class);
	    cfg.addClass(BranchMoveOut.class);
	    cfg.addClass(BranchMoveOut2.class);
	    cfg.addClass(BranchMoveOutItem.class);
	    cfg.addClass(BranchMoveOutRev.class);
	    cfg.addClass(BranchMoveOutRev2.class);
	    cfg.addClass(BranchMoveOutRevItem.class);
	    cfg.addClass(BranchMoveIn.class);
	    cfg.addClass(BranchMoveIn2.class);
	    cfg.addClass(BranchMoveInItem.class);
	    cfg.addClass(BranchMoveDiff.class);
	    cfg.addClass(BranchMoveRequest.class);
	    cfg.addClass(BranchMoveRequest2.class);
	    cfg.addClass(BranchMoveRequestItem.class);
	    cfg.addClass(InboundPayment.class);
	    cfg.addClass(InboundPayment2.class);
	    cfg.addClass(InboundPaymentItem.class);
	    cfg.addClass(WholesaleRecieve.class);
	    cfg.addClass(WholesaleRecieve2.class);
	    cfg.addClass(WholesaleRecieveItem.class);
	    cfg.addClass(MoneyFlowRecieve.class);
	    cfg.addClass(MoneyFlowRecieve2.class);
	    cfg.addClass(MoneyFlowRecieveItem.class);
	    cfg.addClass(MoneyFlowPayment.class);
	    cfg.addClass(MoneyFlowPayment2.class);
	    cfg.addClass(MoneyFlowPaymentItem.class);
	    cfg.addClass(ViewjxcClassAll.class);
	    cfg.addClass(StockSnap.class);
	    cfg.addClass(StockSnap2.class);
	    cfg.addClass(SearchTemplate.class);
	    cfg.addClass(ViewClassReceivedQuantityInfo.class);
	    cfg.addClass(RecordChangeOrder.class);
	    cfg.addClass(RecordChangeStock.class);
	    cfg.addClass(ProductChangeRecord3.class);
	    cfg.addClass(RecordChangeGeneral.class);
	    cfg.addClass(WholesaleOrderViewItem.class);
	    cfg.addClass(WholesaleOrderView.class);
	    cfg.addClass(UnitNameInfo.class);
	    cfg.addClass(DownLoadTimeInfo.class);
	    cfg.addClass(RetailOrderItem3.class);
	    cfg.addClass(RetailOrder3.class);
	    cfg.addClass(WholesaleOrderItem3.class);
	    cfg.addClass(WholesaleOrder3.class);
	    cfg.addClass(OrderTableBean.class);
	    cfg.addClass(RetailOrder4Item.class);
	    cfg.addClass(RetailOrder4.class);
	    cfg.addClass(WholesaleOrder4Item.class);
	    cfg.addClass(WholesaleOrder4.class);
	    cfg.addClass(PartnerFee.class);
	    cfg.addClass(ConfigInfoPair.class);
	    cfg.addClass(ProductDateChecker.class);
	// Building the factory reads every registered mapping, so a missing or broken mapping resource
	// throws here and ends init.
	if(!dummy)
	    m_factory = cfg.buildSessionFactory();
	// Hands back the stored field, so on a dummy call it is whatever factory an earlier call left,
	// if any.
	return m_factory;
    }

    
    /**
     * Builds a fresh, ready-to-use manager from the given Hibernate properties, or returns null if
     * setting it up fails for any reason, so callers must check for null.
     */
    public static ImportToolDataSourceManager getInstance(Properties p){
	
	ImportToolDataSourceManager m_user = null;
	try {
	    // Writes into the caller's own Properties object, so the caller sees the changed password
	    // entry after this returns, and any password it held is replaced before the factory is
	    // built.
	    p.setProperty("hibernate.connection.password","DB_PASSWORD_PLACEHOLDER");
	    m_user = new ImportToolDataSourceManager();
	    // All setup happens here: building the factory and the trial query, so any failure in
	    // either skips the return of a half-built instance.
	    m_user.init(p);
	} catch (Exception ex) {
	    // The instance is dropped on failure, so a manager whose factory was never built is never
	    // handed out.
	    m_user = null;
	    // The full stack trace goes to the log as text and is also printed to standard error.
	    String error = ResourceUtil.printExceptionStack(ex);
	    m_logger.error(error);
	    ex.printStackTrace();
	}
	return m_user;
    }

}
