/*
 * Shared static plumbing for Hibernate-backed helpers: initFactory registers every model class on
 * one Configuration and, unless asked not to, builds the SessionFactory that subclasses reach
 * through m_factory. The same Configuration is kept, so getColumnNameMapping and
 * getTableNameMapping can turn a mapped class or property into its table or column name, but only
 * after initFactory has run. Inside a caller's Session, saveRecordChange and
 * saveProductChangeRecord3 write audit copies of a persisted object, skipping product change
 * records whose business type is 清理合并. processParam binds a map of named values onto a Query by
 * runtime type, and logException sends a stack trace both to standard error and to a given log.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord2;
import com.fenronor.swing.core.datasource.model.ProductChangeRecordView;
import com.fenronor.swing.core.datasource.model.ProductChangeRecordView2;
import com.fenronor.swing.core.datasource.model.ProductStockRentalViewDown;
import com.fenronor.swing.core.datasource.model.ProductStockRentalViewUp;
import com.fenronor.swing.core.datasource.model.ReturnableItem;
import com.fenronor.swing.core.datasource.model.ReturnableItemWarningView;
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
import com.fenronor.swing.core.datasource.model.BranchMoveDiff2;
import com.fenronor.swing.core.datasource.model.BranchMoveIn;
import com.fenronor.swing.core.datasource.model.BranchMoveIn2;
import com.fenronor.swing.core.datasource.model.BranchMoveInItem;
import com.fenronor.swing.core.datasource.model.BranchMoveMsg;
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
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.core.datasource.model.RecordChangeBig;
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
import com.fenronor.swing.core.datasource.model.StockCleanChangeView;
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
import com.fenronor.swing.core.datasource.util.RecordChangeUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;

/**
 * All state here is static, so every subclass and every instance shares the one factory, logger
 * and configuration, and changing any of them affects all helpers at once.
 */
public class AbstractHelper {
    /**
     * Read by subclasses to open sessions; it stays null until initFactory runs with dummy false,
     * and each later such call replaces it with a newly built factory.
     */
    protected static SessionFactory m_factory = null;

    /**
     * Assigned only through setLogger and null until then, so subclass code that logs through it
     * needs setLogger to have been called first.
     */
    protected static Logger m_logger = null;

    /**
     * Holds the Configuration from the latest initFactory call and outlives the factory build, so
     * the two name-mapping lookups can still read class and property mappings; it is null before
     * the first initFactory call.
     */
    private static Configuration cfg = null;

    /**
     * Default outcome for helpers that do not override it: reports success without doing any work.
     */
    public boolean process() {
        return true;
    }

    /**
     * Because the field is static, this swaps the logger for every helper at once; passing null
     * clears it.
     */
    public static void setLogger(Logger logger) {
        m_logger = logger;

    }

    /**
     * Records an audit entry for obj inside the caller's session and passes delFlag on to
     * RecordChangeUtil unchanged. The method does not open, flush or commit a transaction, so the
     * entry is written only when the caller's unit of work completes.
     */
    public static void saveRecordChange(Object obj, boolean delFlag,
            Session session) {
        // The business-type check comes before the entry is built, so a ProductChangeRecord with
        // type 清理合并 produces nothing at all; every other type, and every other class, goes on to
        // RecordChangeUtil.
        if (obj instanceof ProductChangeRecord) {
            // 清理合并的记录不保存变更
            ProductChangeRecord r = (ProductChangeRecord) obj;
            if ("清理合并".equals(r.getBusinessType())) {
                return;
            }
        }

        RecordChange recordChange = RecordChangeUtil.getRecordChang(obj,
                delFlag);
        // A null result means RecordChangeUtil built no entry for this object, so nothing is saved
        // and session.save is never handed null.
        if (recordChange != null) {
            session.save(recordChange);
        }

    }

    /**
     * Writes a ProductChangeRecord3 copy of a product change record into the same session as the
     * original. Any other object type, and any record whose business type is 清理合并, is skipped
     * without error.
     */
    public static void saveProductChangeRecord3(Session session, Object record) {
        if (record instanceof ProductChangeRecord) {
            ProductChangeRecord r = (ProductChangeRecord) record;
            if (!"清理合并".equals(r.getBusinessType())) {
                ProductChangeRecord3 record3 = new ProductChangeRecord3();
                record3.makeFrom(r);

                // The database ID is set from the source after makeFrom has run, so the copy
                // carries the source record's value whatever makeFrom filled in.
                record3.setDatabaseID(r.getDatabaseID());

                // Because it is saved through the caller's session, the copy commits or rolls back
                // together with the caller's transaction.
                session.save(record3);
            }
        }

    }

    /**
     * Reports a failure in two places: the raw trace on standard error, and the text from
     * ResourceUtil.printExceptionStack at error level on the given log rather than on m_logger. A
     * null log throws only after the trace has already been printed.
     */
    public static void logException(Throwable ex, Logger log) {
        ex.printStackTrace();
        String error = ResourceUtil.printExceptionStack(ex);
        log.error(error);
    }

    /**
     * Binds each entry of param to the query's named parameter of the same key, choosing the typed
     * setter from the value's runtime class. Keys must name parameters the query declares, and a
     * null or empty map leaves q untouched.
     */
    public static void processParam(Query q, Map param) {
        if (param == null || param.size() == 0) {
            return;
        }

        // Keys are copied into a list so they can be walked by index; binding order does not
        // matter, because each value goes to its own named slot.
        List paramList = new ArrayList(param.keySet());
        for (int i = 0; i < paramList.size(); i++) {
            // A key that is not a String fails this cast with ClassCastException before its value
            // is bound.
            String key = (String) paramList.get(i);
            Object value = param.get(key);
            // Timestamp is tested before Date because Timestamp extends Date; with the two tests
            // swapped, a Timestamp would match the Date branch and go through setDate instead of
            // setTimestamp.
            if (value instanceof Timestamp) {
                q.setTimestamp(key, (Timestamp) value);
            } else if (value instanceof Date) {
                q.setDate(key, (Date) value);
            } else if (value instanceof Boolean) {
                q.setBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                q.setString(key, (String) value);
            } else if (value instanceof Integer) {
                q.setInteger(key, (Integer) value);
            } else if (value instanceof Double) {
                q.setDouble(key, (Double) value);
            } else if (value instanceof Long) {
                q.setLong(key, (Long) value);
            } else if (value instanceof List) {
                q.setParameterList(key, (List) value);
            } else {
                throw new RuntimeException("Not set for other types yet");
            }

        }
    }

    /**
     * Builds a fresh Configuration from props, registers every model class and, when dummy is
     * false, builds and stores a new SessionFactory. Each call replaces cfg; with dummy true the
     * return value is whatever m_factory already held, which is null if no real build has happened
     * yet.
     */
    public static SessionFactory initFactory(Properties props, boolean dummy) {
        cfg = new Configuration();
        cfg.setProperties(props);
        // addClass reads the Hibernate mapping resource stored beside each class on the classpath
        // (ClassName.hbm.xml). An absent or invalid mapping file makes addClass throw, and
        // initFactory stops there with cfg already replaced and m_factory untouched.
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
        // ProductChangeRecord3, which saveProductChangeRecord3 writes, is registered here. An
        // entity saved through a session from this factory has to appear in this list, or
        // Hibernate rejects it as an unknown entity.
        cfg.addClass(ProductChangeRecord3.class);
        cfg.addClass(RecordChangeGeneral.class);
        cfg.addClass(RecordChangeBig.class);
        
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
        cfg.addClass(StockCleanChangeView.class);
        cfg.addClass(BranchMoveMsg.class);
        cfg.addClass(BranchMoveDiff2.class);
        cfg.addClass(ProductChangeRecord2.class);
        cfg.addClass(ProductChangeRecordView.class);
        cfg.addClass(ProductChangeRecordView2.class);
        cfg.addClass(ProductStockRentalViewDown.class);
        cfg.addClass(ProductStockRentalViewUp.class);
        cfg.addClass(ReturnableItem.class);
        cfg.addClass(ReturnableItemWarningView.class);

        // dummy 为 true 时只加载映射，不创建 SessionFactory
        if (!dummy) {
            // Building checks all registered mappings together, so a mapping that refers to an
            // unregistered class fails here rather than in addClass; if the build throws,
            // m_factory keeps its previous value.
            m_factory = cfg.buildSessionFactory();
        }
        // With dummy true the mappings are still loaded into cfg, so the name lookups below work
        // even though no factory was built on this call.
        return m_factory;
    }

    /**
     * Returns the database column behind a mapped property, or null when any step fails: cfg not
     * yet set, the class not registered, the property unknown, or its first mapped item not a
     * plain Column. For a property mapped to several columns, only the first column's name comes
     * back.
     */
    public static String getColumnNameMapping(Class entityClass,
            String propertyName) {
        try {
            // getClassMapping looks the class up by its fully qualified name and yields null for
            // an unregistered class; the NullPointerException that follows is caught below like
            // every other failure.
            PersistentClass pc = cfg.getClassMapping(entityClass.getName());
            // A formula-mapped property yields no Column here, so the cast fails and the method
            // returns null.
            Column col = (Column) pc.getProperty(propertyName)
                    .getColumnIterator().next();
            return col.getName();
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Returns the table a mapped class is stored in, or null if initFactory has not run or the
     * class was not registered. It reads the same cfg as getColumnNameMapping, so after any
     * initFactory call, dummy or not, both lookups reflect that call's registration list.
     */
    public static String getTableNameMapping(Class entityClass) {
        try {
            PersistentClass pc = cfg.getClassMapping(entityClass.getName());
            return pc.getTable().getName();
        } catch (Exception e) {
            return null;
        }
    }
}
