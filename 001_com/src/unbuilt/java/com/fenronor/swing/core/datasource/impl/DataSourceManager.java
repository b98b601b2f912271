/*
 * Implements IDataSourceManager on top of a Hibernate SessionFactory. init registers a fixed list
 * of mapped model classes from the supplied Properties and builds the factory, and nearly every
 * other method then opens its own short-lived Session and Transaction from it. The generic query,
 * save and delete methods bind named parameters by their Java type. Writes stamp
 * BasicPersistObjects with the modify time, copy version and local unit code, and save a
 * RecordChange (plus a DeletionRecord for deletions) in the same transaction as the change itself.
 * The maintenance methods read checker views, rewrite rows with HQL bulk updates, then reload the
 * touched rows so each gets a RecordChange. init must run first, since m_factory stays null until
 * it succeeds.
 */
package com.fenronor.swing.core.datasource.impl;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.exception.DataSourceException;
import com.fenronor.swing.core.datasource.exception.RecoverableDataSourceException;
import com.fenronor.swing.core.datasource.model.AccountChangeRecordView;
import com.fenronor.swing.core.datasource.model.AvgBuyingPriceChecker;
import com.fenronor.swing.core.datasource.model.BranchMoveOut;
import com.fenronor.swing.core.datasource.model.BranchMoveOutItem;
import com.fenronor.swing.core.datasource.model.BranchMoveOutOrderChecker;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRev;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRevItem;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.DeletionRecord;
import com.fenronor.swing.core.datasource.model.MemberPtsSumupView;
import com.fenronor.swing.core.datasource.model.NeedCalOrderChecker;
import com.fenronor.swing.core.datasource.model.NeedCalOrderItemChecker;
import com.fenronor.swing.core.datasource.model.OrderPaymentInfo;
import com.fenronor.swing.core.datasource.model.PriceChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord3;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.ProductModel;
import com.fenronor.swing.core.datasource.model.ProductModelView;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.datasource.model.ProductSupplier;
import com.fenronor.swing.core.datasource.model.ProductSupplierView;
import com.fenronor.swing.core.datasource.model.RecordChange;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StockCountOrderItem;
import com.fenronor.swing.core.datasource.model.StoreCustomer;
import com.fenronor.swing.core.datasource.model.StoreCustomerView;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.model.ViewClassReceivedQuantityInfo;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;
import com.fenronor.swing.core.datasource.util.RecordChangeUtil;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StaleStateException;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Keeps no per-call state beyond the logger and the shared factory, and each method opens and
 * closes its own Session. The one exception is getSession, which hands the session to the caller.
 * The private helpers that take a Session write into the caller's transaction, so their records
 * commit or roll back with the caller's work.
 */
public class DataSourceManager implements IDataSourceManager {

	/**
	 * Bound to the runtime class, so a subclass logs under its own category; logException also
	 * creates it if it is still null when an error is reported.
	 */
	protected Logger m_logger=null;

	/**
	 * Built once by init; until then it is null, and any method that opens a session fails with a
	 * NullPointerException at openSession.
	 */
	protected SessionFactory m_factory = null; // Hibernate factory

	/**
	 * The field initializer has already set the logger to null when this body runs, so the check
	 * always passes and the logger is created here from getClass().
	 */
	public DataSourceManager() {
		super();
		if(null==m_logger){
			m_logger=Logger.getLogger(getClass());
		}
	}

	/**
	 * param must be a java.util.Properties holding the Hibernate settings; any other type throws
	 * ClassCastException, which is logged and rethrown as a DataSourceException. A mapping that
	 * cannot be read has the same result and leaves m_factory unset.
	 */
	public void init(Object param) throws DataSourceException {

		try {
			// The properties replace the configuration's own settings, so connection and dialect
			// settings have to be in this object.
			Properties props = (Properties ) param;

			Configuration cfg = new Configuration();
			cfg.setProperties(props);
	
			// Each line looks the Class up once, caches it in the matching static field and reuses
			// it on later init calls; addClass then reads the mapping resource stored beside that
			// class in the same package.
			cfg.addClass(comboxValuesClass==null?(comboxValuesClass=classForName("com.fenronor.swing.core.datasource.model.ComboxValues")):comboxValuesClass);
			cfg.addClass(productSupplierClass==null?(productSupplierClass=classForName("com.fenronor.swing.core.datasource.model.ProductSupplier")):productSupplierClass);
			cfg.addClass(productSupplierViewClass==null?(productSupplierViewClass=classForName("com.fenronor.swing.core.datasource.model.ProductSupplierView")):productSupplierViewClass);
			cfg.addClass(storeMemberClass==null?(storeMemberClass=classForName("com.fenronor.swing.core.datasource.model.StoreMember")):storeMemberClass);
			cfg.addClass(accountChangeRecordClass==null?(accountChangeRecordClass=classForName("com.fenronor.swing.core.datasource.model.AccountChangeRecord")):accountChangeRecordClass);
			cfg.addClass(accountChangeRecord2Class==null?(accountChangeRecord2Class=classForName("com.fenronor.swing.core.datasource.model.AccountChangeRecord2")):accountChangeRecord2Class);
			cfg.addClass(accountChangeRecordViewClass==null?(accountChangeRecordViewClass=classForName("com.fenronor.swing.core.datasource.model.AccountChangeRecordView")):accountChangeRecordViewClass);
			cfg.addClass(storeNotesClass==null?(storeNotesClass=classForName("com.fenronor.swing.core.datasource.model.StoreNotes")):storeNotesClass);
			cfg.addClass(storeMemberLevelClass==null?(storeMemberLevelClass=classForName("com.fenronor.swing.core.datasource.model.StoreMemberLevel")):storeMemberLevelClass);
			cfg.addClass(storeCustomerClass==null?(storeCustomerClass=classForName("com.fenronor.swing.core.datasource.model.StoreCustomer")):storeCustomerClass);
			cfg.addClass(storeCustomerViewClass==null?(storeCustomerViewClass=classForName("com.fenronor.swing.core.datasource.model.StoreCustomerView")):storeCustomerViewClass);
			cfg.addClass(moneyBoxRecordClass==null?(moneyBoxRecordClass=classForName("com.fenronor.swing.core.datasource.model.MoneyBoxRecord")):moneyBoxRecordClass);
			cfg.addClass(moneyBoxRecordViewClass==null?(moneyBoxRecordViewClass=classForName("com.fenronor.swing.core.datasource.model.MoneyBoxRecordView")):moneyBoxRecordViewClass);
			cfg.addClass(priceChangeRecordClass==null?(priceChangeRecordClass=classForName("com.fenronor.swing.core.datasource.model.PriceChangeRecord")):priceChangeRecordClass);
			cfg.addClass(retailDiscountRecordClass==null?(retailDiscountRecordClass=classForName("com.fenronor.swing.core.datasource.model.RetailDiscountRecord")):retailDiscountRecordClass);
			cfg.addClass(productChangeRecordClass==null?(productChangeRecordClass=classForName("com.fenronor.swing.core.datasource.model.ProductChangeRecord")):productChangeRecordClass);
			cfg.addClass(datesClass==null?(datesClass=classForName("com.fenronor.swing.core.datasource.model.Dates")):datesClass);
			cfg.addClass(productModelSimpleClass==null?(productModelSimpleClass=classForName("com.fenronor.swing.core.datasource.model.ProductModelSimple")):productModelSimpleClass);
			cfg.addClass(productModelClass==null?(productModelClass=classForName("com.fenronor.swing.core.datasource.model.ProductModel")):productModelClass);
			cfg.addClass(productModelViewClass==null?(productModelViewClass=classForName("com.fenronor.swing.core.datasource.model.ProductModelView")):productModelViewClass);
			cfg.addClass(productDataViewClass==null?(productDataViewClass=classForName("com.fenronor.swing.core.datasource.model.ProductDataView")):productDataViewClass);
			cfg.addClass(productStockViewClass==null?(productStockViewClass=classForName("com.fenronor.swing.core.datasource.model.ProductStockView")):productStockViewClass);
			cfg.addClass(productStockView2Class==null?(productStockView2Class=classForName("com.fenronor.swing.core.datasource.model.ProductStockView2")):productStockView2Class);
			cfg.addClass(productPictureClass==null?(productPictureClass=classForName("com.fenronor.swing.core.datasource.model.ProductPicture")):productPictureClass);
			cfg.addClass(storeStaffClass==null?(storeStaffClass=classForName("com.fenronor.swing.core.datasource.model.StoreStaff")):storeStaffClass);
			cfg.addClass(stockChangeTypeClass==null?(stockChangeTypeClass=classForName("com.fenronor.swing.core.datasource.model.StockChangeType")):stockChangeTypeClass);
			cfg.addClass(attributeClass==null?(attributeClass=classForName("com.fenronor.swing.core.datasource.model.Attribute")):attributeClass);
			cfg.addClass(productPriceViewClass==null?(productPriceViewClass=classForName("com.fenronor.swing.core.datasource.model.ProductPriceView")):productPriceViewClass);
			cfg.addClass(moneyBoxDetailRecordClass==null?(moneyBoxDetailRecordClass=classForName("com.fenronor.swing.core.datasource.model.MoneyBoxDetailRecord")):moneyBoxDetailRecordClass);
			cfg.addClass(businessSummaryClass==null?(businessSummaryClass=classForName("com.fenronor.swing.core.datasource.model.BusinessSummary")):businessSummaryClass);
			cfg.addClass(fastMovingAllClass==null?(fastMovingAllClass=classForName("com.fenronor.swing.core.datasource.model.FastMovingAll")):fastMovingAllClass);
			cfg.addClass(fastMovingRetailClass==null?(fastMovingRetailClass=classForName("com.fenronor.swing.core.datasource.model.FastMovingRetail")):fastMovingRetailClass);
			cfg.addClass(fastMovingWholesaleClass==null?(fastMovingWholesaleClass=classForName("com.fenronor.swing.core.datasource.model.FastMovingWholesale")):fastMovingWholesaleClass);
			cfg.addClass(slowMovingClass==null?(slowMovingClass=classForName("com.fenronor.swing.core.datasource.model.SlowMoving")):slowMovingClass);
			cfg.addClass(payRecordClass==null?(payRecordClass=classForName("com.fenronor.swing.core.datasource.model.PayRecord")):payRecordClass);
			cfg.addClass(payRecordDetailClass==null?(payRecordDetailClass=classForName("com.fenronor.swing.core.datasource.model.PayRecordDetail")):payRecordDetailClass);
			cfg.addClass(recieveRecordClass==null?(recieveRecordClass=classForName("com.fenronor.swing.core.datasource.model.RecieveRecord")):recieveRecordClass);
			cfg.addClass(recieveRecordDetailClass==null?(recieveRecordDetailClass=classForName("com.fenronor.swing.core.datasource.model.RecieveRecordDetail")):recieveRecordDetailClass);
			cfg.addClass(checkPurchaseClass==null?(checkPurchaseClass=classForName("com.fenronor.swing.core.datasource.model.CheckPurchase")):checkPurchaseClass);
			cfg.addClass(checkPurchaseBalClass==null?(checkPurchaseBalClass=classForName("com.fenronor.swing.core.datasource.model.CheckPurchaseBal")):checkPurchaseBalClass);
			cfg.addClass(checkWholesaleClass==null?(checkWholesaleClass=classForName("com.fenronor.swing.core.datasource.model.CheckWholesale")):checkWholesaleClass);
			cfg.addClass(checkWholesaleBalClass==null?(checkWholesaleBalClass=classForName("com.fenronor.swing.core.datasource.model.CheckWholesaleBal")):checkWholesaleBalClass);
			cfg.addClass(productStockWarningViewClass==null?(productStockWarningViewClass=classForName("com.fenronor.swing.core.datasource.model.ProductStockWarningView")):productStockWarningViewClass);
			cfg.addClass(systemGroupRightClass==null?(systemGroupRightClass=classForName("com.fenronor.swing.core.datasource.model.SystemGroupRight")):systemGroupRightClass);
			cfg.addClass(systemUserClass==null?(systemUserClass=classForName("com.fenronor.swing.core.datasource.model.SystemUser")):systemUserClass);
			cfg.addClass(systemGroupClass==null?(systemGroupClass=classForName("com.fenronor.swing.core.datasource.model.SystemGroup")):systemGroupClass);
			cfg.addClass(configStoreClass==null?(configStoreClass=classForName("com.fenronor.swing.core.datasource.model.ConfigStore")):configStoreClass);
			cfg.addClass(dialogConfigurationClass==null?(dialogConfigurationClass=classForName("com.fenronor.swing.core.datasource.model.DialogConfiguration")):dialogConfigurationClass);
			cfg.addClass(barcodeConfigClass==null?(barcodeConfigClass=classForName("com.fenronor.swing.core.datasource.model.BarcodeConfig")):barcodeConfigClass);
			cfg.addClass(productChangeRecordAuditViewClass==null?(productChangeRecordAuditViewClass=classForName("com.fenronor.swing.core.datasource.model.ProductChangeRecordAuditView")):productChangeRecordAuditViewClass);
			cfg.addClass(printTemplateClass==null?(printTemplateClass=classForName("com.fenronor.swing.core.datasource.model.PrintTemplate")):printTemplateClass);
			cfg.addClass(warehouseTypeClass==null?(warehouseTypeClass=classForName("com.fenronor.swing.core.datasource.model.WarehouseType")):warehouseTypeClass);
			cfg.addClass(orderPaymentInfoClass==null?(orderPaymentInfoClass=classForName("com.fenronor.swing.core.datasource.model.OrderPaymentInfo")):orderPaymentInfoClass);
			cfg.addClass(avgBuyingPriceCheckerClass==null?(avgBuyingPriceCheckerClass=classForName("com.fenronor.swing.core.datasource.model.AvgBuyingPriceChecker")):avgBuyingPriceCheckerClass);
			cfg.addClass(avgBuyingPriceCheckerBranchClass==null?(avgBuyingPriceCheckerBranchClass=classForName("com.fenronor.swing.core.datasource.model.AvgBuyingPriceCheckerBranch")):avgBuyingPriceCheckerBranchClass);
			cfg.addClass(needCalOrderCheckerClass==null?(needCalOrderCheckerClass=classForName("com.fenronor.swing.core.datasource.model.NeedCalOrderChecker")):needCalOrderCheckerClass);
			cfg.addClass(needCalOrderItemCheckerClass==null?(needCalOrderItemCheckerClass=classForName("com.fenronor.swing.core.datasource.model.NeedCalOrderItemChecker")):needCalOrderItemCheckerClass);
			cfg.addClass(memberPtsRecordClass==null?(memberPtsRecordClass=classForName("com.fenronor.swing.core.datasource.model.MemberPtsRecord")):memberPtsRecordClass);
			cfg.addClass(memberPtsRecordViewClass==null?(memberPtsRecordViewClass=classForName("com.fenronor.swing.core.datasource.model.MemberPtsRecordView")):memberPtsRecordViewClass);
			cfg.addClass(memberPtsSumupViewClass==null?(memberPtsSumupViewClass=classForName("com.fenronor.swing.core.datasource.model.MemberPtsSumupView")):memberPtsSumupViewClass);
			cfg.addClass(unprocessOrderViewClass==null?(unprocessOrderViewClass=classForName("com.fenronor.swing.core.datasource.model.UnprocessOrderView")):unprocessOrderViewClass);
			cfg.addClass(dataSourceStartItemClass==null?(dataSourceStartItemClass=classForName("com.fenronor.swing.core.datasource.model.DataSourceStartItem")):dataSourceStartItemClass);
			cfg.addClass(deletionRecordClass==null?(deletionRecordClass=classForName("com.fenronor.swing.core.datasource.model.DeletionRecord")):deletionRecordClass);
			cfg.addClass(branchMoveOutOrderCheckerClass==null?(branchMoveOutOrderCheckerClass=classForName("com.fenronor.swing.core.datasource.model.BranchMoveOutOrderChecker")):branchMoveOutOrderCheckerClass);
			cfg.addClass(sizeGroupMapClass==null?(sizeGroupMapClass=classForName("com.fenronor.swing.core.datasource.model.SizeGroupMap")):sizeGroupMapClass);
			cfg.addClass(paymentRecordClass==null?(paymentRecordClass=classForName("com.fenronor.swing.core.datasource.model.PaymentRecord")):paymentRecordClass);
			// Order types are registered as a family: the order, a variant with suffix 2, an Item
			// class and sometimes a view. makeDataConsistent builds entity names by adding "2" to
			// a class name, and updateOrderCostAndProfit and checkOrderFinished add "Item", so
			// those entities must be registered here.
			cfg.addClass(inboundOrderClass==null?(inboundOrderClass=classForName("com.fenronor.swing.core.datasource.model.InboundOrder")):inboundOrderClass);
			cfg.addClass(inboundOrder2Class==null?(inboundOrder2Class=classForName("com.fenronor.swing.core.datasource.model.InboundOrder2")):inboundOrder2Class);
			cfg.addClass(inboundOrderItemClass==null?(inboundOrderItemClass=classForName("com.fenronor.swing.core.datasource.model.InboundOrderItem")):inboundOrderItemClass);
			cfg.addClass(inboundOrderViewItemClass==null?(inboundOrderViewItemClass=classForName("com.fenronor.swing.core.datasource.model.InboundOrderViewItem")):inboundOrderViewItemClass);
			cfg.addClass(outboundOrderClass==null?(outboundOrderClass=classForName("com.fenronor.swing.core.datasource.model.OutboundOrder")):outboundOrderClass);
			cfg.addClass(outboundOrder2Class==null?(outboundOrder2Class=classForName("com.fenronor.swing.core.datasource.model.OutboundOrder2")):outboundOrder2Class);
			cfg.addClass(outboundOrderItemClass==null?(outboundOrderItemClass=classForName("com.fenronor.swing.core.datasource.model.OutboundOrderItem")):outboundOrderItemClass);
			cfg.addClass(purchaseOrderClass==null?(purchaseOrderClass=classForName("com.fenronor.swing.core.datasource.model.PurchaseOrder")):purchaseOrderClass);
			cfg.addClass(purchaseOrder2Class==null?(purchaseOrder2Class=classForName("com.fenronor.swing.core.datasource.model.PurchaseOrder2")):purchaseOrder2Class);
			cfg.addClass(purchaseOrderItemClass==null?(purchaseOrderItemClass=classForName("com.fenronor.swing.core.datasource.model.PurchaseOrderItem")):purchaseOrderItemClass);
			cfg.addClass(retailOrderClass==null?(retailOrderClass=classForName("com.fenronor.swing.core.datasource.model.RetailOrder")):retailOrderClass);
			cfg.addClass(retailOrderViewClass==null?(retailOrderViewClass=classForName("com.fenronor.swing.core.datasource.model.RetailOrderView")):retailOrderViewClass);
			cfg.addClass(retailOrder2Class==null?(retailOrder2Class=classForName("com.fenronor.swing.core.datasource.model.RetailOrder2")):retailOrder2Class);
			cfg.addClass(retailOrderItemClass==null?(retailOrderItemClass=classForName("com.fenronor.swing.core.datasource.model.RetailOrderItem")):retailOrderItemClass);
			cfg.addClass(retailBookOrderClass==null?(retailBookOrderClass=classForName("com.fenronor.swing.core.datasource.model.RetailBookOrder")):retailBookOrderClass);
			cfg.addClass(retailBookOrder2Class==null?(retailBookOrder2Class=classForName("com.fenronor.swing.core.datasource.model.RetailBookOrder2")):retailBookOrder2Class);
			cfg.addClass(retailBookOrderItemClass==null?(retailBookOrderItemClass=classForName("com.fenronor.swing.core.datasource.model.RetailBookOrderItem")):retailBookOrderItemClass);
			cfg.addClass(retailOrderViewItemClass==null?(retailOrderViewItemClass=classForName("com.fenronor.swing.core.datasource.model.RetailOrderViewItem")):retailOrderViewItemClass);
			cfg.addClass(retailOrderReturnClass==null?(retailOrderReturnClass=classForName("com.fenronor.swing.core.datasource.model.RetailOrderReturn")):retailOrderReturnClass);
			cfg.addClass(retailOrderReturn2Class==null?(retailOrderReturn2Class=classForName("com.fenronor.swing.core.datasource.model.RetailOrderReturn2")):retailOrderReturn2Class);
			cfg.addClass(retailOrderReturnItemClass==null?(retailOrderReturnItemClass=classForName("com.fenronor.swing.core.datasource.model.RetailOrderReturnItem")):retailOrderReturnItemClass);
			cfg.addClass(backModifyOrderClass==null?(backModifyOrderClass=classForName("com.fenronor.swing.core.datasource.model.BackModifyOrder")):backModifyOrderClass);
			cfg.addClass(backModifyOrder2Class==null?(backModifyOrder2Class=classForName("com.fenronor.swing.core.datasource.model.BackModifyOrder2")):backModifyOrder2Class);
			cfg.addClass(backModifyOrderItemClass==null?(backModifyOrderItemClass=classForName("com.fenronor.swing.core.datasource.model.BackModifyOrderItem")):backModifyOrderItemClass);
			cfg.addClass(stockChangeOrderClass==null?(stockChangeOrderClass=classForName("com.fenronor.swing.core.datasource.model.StockChangeOrder")):stockChangeOrderClass);
			cfg.addClass(stockChangeOrder2Class==null?(stockChangeOrder2Class=classForName("com.fenronor.swing.core.datasource.model.StockChangeOrder2")):stockChangeOrder2Class);
			cfg.addClass(stockChangeOrderItemClass==null?(stockChangeOrderItemClass=classForName("com.fenronor.swing.core.datasource.model.StockChangeOrderItem")):stockChangeOrderItemClass);
			cfg.addClass(stockCountOrderClass==null?(stockCountOrderClass=classForName("com.fenronor.swing.core.datasource.model.StockCountOrder")):stockCountOrderClass);
			cfg.addClass(stockCountOrder2Class==null?(stockCountOrder2Class=classForName("com.fenronor.swing.core.datasource.model.StockCountOrder2")):stockCountOrder2Class);
			cfg.addClass(stockCountOrderItemClass==null?(stockCountOrderItemClass=classForName("com.fenronor.swing.core.datasource.model.StockCountOrderItem")):stockCountOrderItemClass);
			cfg.addClass(wholesaleBookOrderClass==null?(wholesaleBookOrderClass=classForName("com.fenronor.swing.core.datasource.model.WholesaleBookOrder")):wholesaleBookOrderClass);
			cfg.addClass(wholesaleBookOrder2Class==null?(wholesaleBookOrder2Class=classForName("com.fenronor.swing.core.datasource.model.WholesaleBookOrder2")):wholesaleBookOrder2Class);
			cfg.addClass(wholesaleBookOrderItemClass==null?(wholesaleBookOrderItemClass=classForName("com.fenronor.swing.core.datasource.model.WholesaleBookOrderItem")):wholesaleBookOrderItemClass);
			cfg.addClass(wholesaleOrderClass==null?(wholesaleOrderClass=classForName("com.fenronor.swing.core.datasource.model.WholesaleOrder")):wholesaleOrderClass);
			cfg.addClass(wholesaleOrder2Class==null?(wholesaleOrder2Class=classForName("com.fenronor.swing.core.datasource.model.WholesaleOrder2")):wholesaleOrder2Class);
			cfg.addClass(wholesaleOrderItemClass==null?(wholesaleOrderItemClass=classForName("com.fenronor.swing.core.datasource.model.WholesaleOrderItem")):wholesaleOrderItemClass);
			cfg.addClass(wholesaleOrderReturnClass==null?(wholesaleOrderReturnClass=classForName("com.fenronor.swing.core.datasource.model.WholesaleOrderReturn")):wholesaleOrderReturnClass);
			cfg.addClass(wholesaleOrderReturn2Class==null?(wholesaleOrderReturn2Class=classForName("com.fenronor.swing.core.datasource.model.WholesaleOrderReturn2")):wholesaleOrderReturn2Class);
			cfg.addClass(wholesaleOrderReturnItemClass==null?(wholesaleOrderReturnItemClass=classForName("com.fenronor.swing.core.datasource.model.WholesaleOrderReturnItem")):wholesaleOrderReturnItemClass);
			cfg.addClass(warehouseTransOrderClass==null?(warehouseTransOrderClass=classForName("com.fenronor.swing.core.datasource.model.WarehouseTransOrder")):warehouseTransOrderClass);
			cfg.addClass(warehouseTransOrder2Class==null?(warehouseTransOrder2Class=classForName("com.fenronor.swing.core.datasource.model.WarehouseTransOrder2")):warehouseTransOrder2Class);
			cfg.addClass(warehouseTransOrderItemClass==null?(warehouseTransOrderItemClass=classForName("com.fenronor.swing.core.datasource.model.WarehouseTransOrderItem")):warehouseTransOrderItemClass);
			cfg.addClass(branchMoveOutClass==null?(branchMoveOutClass=classForName("com.fenronor.swing.core.datasource.model.BranchMoveOut")):branchMoveOutClass);
			cfg.addClass(branchMoveOut2Class==null?(branchMoveOut2Class=classForName("com.fenronor.swing.core.datasource.model.BranchMoveOut2")):branchMoveOut2Class);
			cfg.addClass(branchMoveOutItemClass==null?(branchMoveOutItemClass=classForName("com.fenronor.swing.core.datasource.model.BranchMoveOutItem")):branchMoveOutItemClass);
			cfg.addClass(branchMoveOutRevClass==null?(branchMoveOutRevClass=classForName("com.fenronor.swing.core.datasource.model.BranchMoveOutRev")):branchMoveOutRevClass);
			cfg.addClass(branchMoveOutRev2Class==null?(branchMoveOutRev2Class=classForName("com.fenronor.swing.core.datasource.model.BranchMoveOutRev2")):branchMoveOutRev2Class);
			cfg.addClass(branchMoveOutRevItemClass==null?(branchMoveOutRevItemClass=classForName("com.fenronor.swing.core.datasource.model.BranchMoveOutRevItem")):branchMoveOutRevItemClass);
			cfg.addClass(branchMoveInClass==null?(branchMoveInClass=classForName("com.fenronor.swing.core.datasource.model.BranchMoveIn")):branchMoveInClass);
			cfg.addClass(branchMoveIn2Class==null?(branchMoveIn2Class=classForName("com.fenronor.swing.core.datasource.model.BranchMoveIn2")):branchMoveIn2Class);
			cfg.addClass(branchMoveInItemClass==null?(branchMoveInItemClass=classForName("com.fenronor.swing.core.datasource.model.BranchMoveInItem")):branchMoveInItemClass);
			cfg.addClass(branchMoveDiffClass==null?(branchMoveDiffClass=classForName("com.fenronor.swing.core.datasource.model.BranchMoveDiff")):branchMoveDiffClass);
			cfg.addClass(branchMoveRequestClass==null?(branchMoveRequestClass=classForName("com.fenronor.swing.core.datasource.model.BranchMoveRequest")):branchMoveRequestClass);
			cfg.addClass(branchMoveRequest2Class==null?(branchMoveRequest2Class=classForName("com.fenronor.swing.core.datasource.model.BranchMoveRequest2")):branchMoveRequest2Class);
			cfg.addClass(branchMoveRequestItemClass==null?(branchMoveRequestItemClass=classForName("com.fenronor.swing.core.datasource.model.BranchMoveRequestItem")):branchMoveRequestItemClass);
			cfg.addClass(inboundPaymentClass==null?(inboundPaymentClass=classForName("com.fenronor.swing.core.datasource.model.InboundPayment")):inboundPaymentClass);
			cfg.addClass(inboundPayment2Class==null?(inboundPayment2Class=classForName("com.fenronor.swing.core.datasource.model.InboundPayment2")):inboundPayment2Class);
			cfg.addClass(inboundPaymentItemClass==null?(inboundPaymentItemClass=classForName("com.fenronor.swing.core.datasource.model.InboundPaymentItem")):inboundPaymentItemClass);
			cfg.addClass(outboundRecieveClass==null?(outboundRecieveClass=classForName("com.fenronor.swing.core.datasource.model.OutboundRecieve")):outboundRecieveClass);
			cfg.addClass(outboundRecieve2Class==null?(outboundRecieve2Class=classForName("com.fenronor.swing.core.datasource.model.OutboundRecieve2")):outboundRecieve2Class);
			cfg.addClass(outboundRecieveItemClass==null?(outboundRecieveItemClass=classForName("com.fenronor.swing.core.datasource.model.OutboundRecieveItem")):outboundRecieveItemClass);
			cfg.addClass(wholesaleRecieveClass==null?(wholesaleRecieveClass=classForName("com.fenronor.swing.core.datasource.model.WholesaleRecieve")):wholesaleRecieveClass);
			cfg.addClass(wholesaleRecieve2Class==null?(wholesaleRecieve2Class=classForName("com.fenronor.swing.core.datasource.model.WholesaleRecieve2")):wholesaleRecieve2Class);
			cfg.addClass(wholesaleRecieveItemClass==null?(wholesaleRecieveItemClass=classForName("com.fenronor.swing.core.datasource.model.WholesaleRecieveItem")):wholesaleRecieveItemClass);
			cfg.addClass(wholesaleReturnPaymentClass==null?(wholesaleReturnPaymentClass=classForName("com.fenronor.swing.core.datasource.model.WholesaleReturnPayment")):wholesaleReturnPaymentClass);
			cfg.addClass(wholesaleReturnPayment2Class==null?(wholesaleReturnPayment2Class=classForName("com.fenronor.swing.core.datasource.model.WholesaleReturnPayment2")):wholesaleReturnPayment2Class);
			cfg.addClass(wholesaleReturnPaymentItemClass==null?(wholesaleReturnPaymentItemClass=classForName("com.fenronor.swing.core.datasource.model.WholesaleReturnPaymentItem")):wholesaleReturnPaymentItemClass);
			cfg.addClass(moneyFlowRecieveClass==null?(moneyFlowRecieveClass=classForName("com.fenronor.swing.core.datasource.model.MoneyFlowRecieve")):moneyFlowRecieveClass);
			cfg.addClass(moneyFlowRecieve2Class==null?(moneyFlowRecieve2Class=classForName("com.fenronor.swing.core.datasource.model.MoneyFlowRecieve2")):moneyFlowRecieve2Class);
			cfg.addClass(moneyFlowRecieveItemClass==null?(moneyFlowRecieveItemClass=classForName("com.fenronor.swing.core.datasource.model.MoneyFlowRecieveItem")):moneyFlowRecieveItemClass);
			cfg.addClass(moneyFlowPaymentClass==null?(moneyFlowPaymentClass=classForName("com.fenronor.swing.core.datasource.model.MoneyFlowPayment")):moneyFlowPaymentClass);
			cfg.addClass(moneyFlowPayment2Class==null?(moneyFlowPayment2Class=classForName("com.fenronor.swing.core.datasource.model.MoneyFlowPayment2")):moneyFlowPayment2Class);
			cfg.addClass(moneyFlowPaymentItemClass==null?(moneyFlowPaymentItemClass=classForName("com.fenronor.swing.core.datasource.model.MoneyFlowPaymentItem")):moneyFlowPaymentItemClass);
			cfg.addClass(viewjxcClassAllClass==null?(viewjxcClassAllClass=classForName("com.fenronor.swing.core.datasource.model.ViewjxcClassAll")):viewjxcClassAllClass);
			cfg.addClass(viewjxcClassAllModelClass==null?(viewjxcClassAllModelClass=classForName("com.fenronor.swing.core.datasource.model.ViewjxcClassAllModel")):viewjxcClassAllModelClass);
			cfg.addClass(stockSnapClass==null?(stockSnapClass=classForName("com.fenronor.swing.core.datasource.model.StockSnap")):stockSnapClass);
			cfg.addClass(stockSnap2Class==null?(stockSnap2Class=classForName("com.fenronor.swing.core.datasource.model.StockSnap2")):stockSnap2Class);
			cfg.addClass(searchTemplateClass==null?(searchTemplateClass=classForName("com.fenronor.swing.core.datasource.model.SearchTemplate")):searchTemplateClass);
			cfg.addClass(viewClassReceivedQuantityInfoClass==null?(viewClassReceivedQuantityInfoClass=classForName("com.fenronor.swing.core.datasource.model.ViewClassReceivedQuantityInfo")):viewClassReceivedQuantityInfoClass);
			cfg.addClass(recordChangeOrderClass==null?(recordChangeOrderClass=classForName("com.fenronor.swing.core.datasource.model.RecordChangeOrder")):recordChangeOrderClass);
			cfg.addClass(recordChangeStockClass==null?(recordChangeStockClass=classForName("com.fenronor.swing.core.datasource.model.RecordChangeStock")):recordChangeStockClass);
			cfg.addClass(productChangeRecord3Class==null?(productChangeRecord3Class=classForName("com.fenronor.swing.core.datasource.model.ProductChangeRecord3")):productChangeRecord3Class);
			cfg.addClass(recordChangeGeneralClass==null?(recordChangeGeneralClass=classForName("com.fenronor.swing.core.datasource.model.RecordChangeGeneral")):recordChangeGeneralClass);
			cfg.addClass(fastCustomMovingRetailClass==null?(fastCustomMovingRetailClass=classForName("com.fenronor.swing.core.datasource.model.FastCustomMovingRetail")):fastCustomMovingRetailClass);
			cfg.addClass(fastCustomMovingWholesaleClass==null?(fastCustomMovingWholesaleClass=classForName("com.fenronor.swing.core.datasource.model.FastCustomMovingWholesale")):fastCustomMovingWholesaleClass);
			cfg.addClass(fastCustomMovingAllClass==null?(fastCustomMovingAllClass=classForName("com.fenronor.swing.core.datasource.model.FastCustomMovingAll")):fastCustomMovingAllClass);
			cfg.addClass(slowCustomMovingClass==null?(slowCustomMovingClass=classForName("com.fenronor.swing.core.datasource.model.SlowCustomMoving")):slowCustomMovingClass);
			cfg.addClass(wholesaleOrderViewItemClass==null?(wholesaleOrderViewItemClass=classForName("com.fenronor.swing.core.datasource.model.WholesaleOrderViewItem")):wholesaleOrderViewItemClass);
			cfg.addClass(wholesaleOrderViewClass==null?(wholesaleOrderViewClass=classForName("com.fenronor.swing.core.datasource.model.WholesaleOrderView")):wholesaleOrderViewClass);
			
			// The factory is built only after every class has been added; it is the one shared
			// object all later sessions come from.
			m_factory = cfg.buildSessionFactory();
			
			
		} catch (Exception ex) {
			// logException only returns the exception, so this throw is what makes init fail for
			// the caller.
			throw logException(ex);
		}
	}

	/**
	 * @see IDataSourceManager#singelObjectQuery(String, Map)
	 */
	public Object singelObjectQuery(String query, Map paramMap) throws DataSourceException	{

		// Runs the unbounded query, so all matching rows are fetched even though only the first is
		// kept; returns null when nothing matches.
		List list = universalQuery(query, paramMap);

		if (null != list && list.size() > 0) {
			Object result = (Object) list.get(0);
			return result;
		}

		return null;
	}


	/**
	 * Same as the two-argument universalQuery but caps the row count with setMaxResults. Each
	 * entry of param binds one named parameter, and the value's Java class picks the binding type.
	 */
	public List universalQuery(String query, Map param,int maxReturn) throws DataSourceException	{
		List list=null;
		
		// The session is closed before returning, so the returned entities are detached; any lazy
		// association they hold must be reached while the session is open or not at all.
		Session s = m_factory.openSession();
		Transaction tx = null;
		try {
			tx = s.beginTransaction();
			Query q = s.createQuery(query);
			// Read-only loading means entities from this query are not dirty-checked, so the
			// commit below flushes nothing for them.
			q.setReadOnly(true);
			q.setMaxResults(maxReturn);

			if (null != param) {
				// The keys are copied into a list before iterating; every key must be a String
				// naming a parameter that appears in the query.
				List paramList = new ArrayList(param.keySet());

				for (int i=0; i < paramList.size(); i++) {
					String key = (String) paramList.get(i);
					Object value = (Object) param.get(key);
					// Timestamp is tested before Date because Timestamp extends java.util.Date; in
					// the reverse order a Timestamp would be bound with setDate and lose its time
					// of day.
					if(value instanceof Timestamp){
					    q.setTimestamp(key,(Timestamp)value);
					}else if (value instanceof Date ) {
						q.setDate(key, (Date ) value);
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
					} else {
						// A null value, or any type not listed, such as Float or BigDecimal,
						// aborts the query: the exception is caught below, the transaction is
						// rolled back and a DataSourceException is thrown.
						throw new RuntimeException("Not set for other types yet");
					}
				}
			}

			// The list is fully read before the commit and the close, so callers get loaded
			// objects rather than a live cursor.
			list=q.list();

			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx=logException(ex);
			throw dataEx;
		} finally {
			s.close();
		}
        
		
		
		return list;
		
		
	}

	/**
	 * No row limit; parameters are bound by value type in the same way as the three-argument form,
	 * and the same unsupported types abort the query.
	 */
	public List universalQuery(String query, Map param)  throws DataSourceException{
		Session s = m_factory.openSession();
		List list=null;
		Transaction tx = null;
		try {
			tx = s.beginTransaction();
			Query q = s.createQuery(query);
			q.setReadOnly(true);
			if (null != param) {
				List paramList = new ArrayList(param.keySet());

				for (int i=0; i < paramList.size(); i++) {
					String key = (String) paramList.get(i);
					Object value = (Object) param.get(key);
					if(value instanceof Timestamp){
					    q.setTimestamp(key,(Timestamp)value);
					}else if (value instanceof Date) {
						q.setDate(key, (Date) value);
					} else if (value instanceof Boolean) {
						q.setBoolean(key, (Boolean) value);
				    } else if (value instanceof Timestamp) {
						q.setTimestamp(key, (Timestamp) value);
					} else if (value instanceof String) {
						q.setString(key, (String) value);
					} else if (value instanceof Integer) {
						q.setInteger(key, (Integer) value);
					} else if (value instanceof Double) {
						q.setDouble(key, (Double) value);
					} else if (value instanceof Long) {
						q.setLong(key, (Long) value);
					} else {
						throw new RuntimeException("Not set for other types yet");
					}
				}
			}

			list=q.list();

			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx=logException(ex);
			throw dataEx;
		} finally {
			s.close();
		}		
		return list;
	}

	/**
	 * Runs each HQL update or delete in order inside one transaction, so either all of them take
	 * effect or none do; mapList is matched to updateQuery by index. Null or empty input returns
	 * true without opening a session. Otherwise the method returns true after the commit, because
	 * any failure throws instead of returning false.
	 */
	public  boolean universalUpdate(List updateQuery, List mapList)  throws DataSourceException{
		if (null == updateQuery || updateQuery.size() <= 0)	{
			return true;
		}

		boolean result = false;

		Session s = m_factory.openSession();

		Transaction tx = s.beginTransaction();
		try {
			for (int k=0; k < updateQuery.size(); k++) {
				String query = (String) updateQuery.get(k);
				Map param = null;

				// A missing entry is tolerated: if mapList is null, shorter than updateQuery, or
				// holds a non-Map at this index, the exception is swallowed and the statement runs
				// with no bound parameters.
				try {
					param = (java.util.Map) mapList.get(k);
				} catch (Exception ex) {}			
				Query q = s.createQuery(query);
				if (null != param) {
					List paramList = new ArrayList(param.keySet());

					for (int i=0; i < paramList.size(); i++) {
						String key = (String) paramList.get(i);
						Object value = (Object) param.get(key);
						if(value instanceof Timestamp){
						    q.setTimestamp(key,(Timestamp)value);
						}else if (value instanceof Date) {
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
						} else {
							throw new RuntimeException("Not set for other types yet");
						}
					}
				}
				// Affected-row counts are not collected; success only means no statement threw.
				q.executeUpdate();

			}

			tx.commit();
			result=true;
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx=logException(ex);
			throw dataEx;
		} finally {
			s.close();
		}		
		return result;
	}
	
	/**
	 * Builds the RecordChange for obj through RecordChangeUtil and saves it in the caller's
	 * session, so it commits or rolls back with the change it describes; delFlag is true for
	 * deletions.
	 */
	private void saveRecordChange(Object obj,boolean delFlag,Session session){
		RecordChange recordChange= RecordChangeUtil.getRecordChang(obj,delFlag);
		RecordChangeUtil.saveRecordChange(session,recordChange);
	}
	/**
	 * Builds the RecordChange with this unit's code from UnitInfoUtil passed to getRecordChang;
	 * used by the maintenance methods that log changes made by bulk updates.
	 */
	private void saveRecordChange(Object obj, boolean delFlag, Session session,String branchID) {
		RecordChange recordChange= RecordChangeUtil.getRecordChang(obj,delFlag,UnitInfoUtil.getThisUnitCode());
		RecordChangeUtil.saveRecordChange(session,recordChange);
	}
	
	/**
	 * Only a ProductChangeRecord gets a ProductChangeRecord3 copy, saved in the same session;
	 * every other object is ignored, so callers can pass any entity through it.
	 */
	private void  saveProductChangeRecord3(Session session, Object record) {
		if(record  instanceof ProductChangeRecord){
			ProductChangeRecord3 record3=new ProductChangeRecord3();
			record3.copyIntoThis((ProductChangeRecord)record);
			session.save(record3);
		}
	}
	
	/**
	 * Casts obj to BasicPersistObject (a ClassCastException becomes a DataSourceException) and
	 * stamps it. A BasicOrder is then saved by its own logic, and any other entity is saved
	 * together with its change records. Returns the same instance it was given, which now carries
	 * any id assigned on insert.
	 */
	public Object universalSaver(Object obj)  throws DataSourceException{
		
		if (null == obj) {
			return null;
		}

		Session  s = m_factory.openSession();
		Object returnObj = obj;
		Transaction tx = s.beginTransaction();
		try {			
			BasicPersistObject pobj = (BasicPersistObject ) obj;
			// Stamping happens before the branch so both paths persist the new time, copy version
			// and owner code; after a rollback these in-memory values stay on obj.
			Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
			pobj.setLastModifyTime(modifyTime);
			pobj.increaseCopyVersion();
			pobj.setDataOwner(UnitInfoUtil.getThisUnitCode());	
			if (obj instanceof BasicOrder) {
				BasicOrder order = (BasicOrder) obj;
				// The order's logic receives this open session and does its writes inside this
				// transaction; no RecordChange or ProductChangeRecord3 is written here for orders.
				order.getLogic().doSaveOrder(s);
			} else {
               // The change records are saved before the entity, all inside the same transaction.
               saveRecordChange(obj,false,s);
               saveProductChangeRecord3(s,obj);
                // An object without a databaseID is inserted with save; one with an id goes
                // through saveOrUpdate, which updates the row for that id.
                if(null==pobj.getDatabaseID()){
                    s.save(obj);
                }else{
                    s.saveOrUpdate(obj);
                }
			}

			tx.commit();
		} catch (StaleStateException ex){
			tx.rollback();
			OptionPane.showMessageBox(null, "数据同时被多人修改,数据保存失败", 0,
					-1);
			m_logger.error(new StringBuffer().append("update stale object,obj=").append(obj.getClass()).toString());
			return returnObj;
		}catch (Exception  ex) {
			tx.rollback();
			DataSourceException dataEx=logException(ex);
			throw dataEx;
		} finally {		
			s.close();
		}		
		return returnObj;
		
		
	}
	
	/**
	 * Reads the ComboxValues row named ptsSetup and parses its value as a double. The default 1 is
	 * kept when the row is missing, when the query fails, or when the value is null or not a
	 * number, because every exception here is only logged.
	 */
	public double getPtsRules(){
		double result=1;
		try{
			String query = "from ComboxValues o where o.name=" + "'" + "ptsSetup" + "'";
			List list=universalQuery(query, null);
			if(null!=list&&list.size()>0){
				ComboxValues box=(ComboxValues)list.get(0);
				result=Double.parseDouble(box.getValue());
			}
		}catch(Exception  ex){
			logException(ex);	
		}
		return result;		
	}
	
	
	/**
	 * Saves every element in one transaction, so one failure rolls back the whole list. BasicOrder
	 * elements get no special handling here, and saveOrUpdate is used even when an element has no
	 * id. An element that is not a BasicPersistObject throws ClassCastException, which is rethrown
	 * as a DataSourceException. An empty list still opens and commits an empty transaction.
	 */
	public void universalSaver(List list) throws DataSourceException {

		if (null == list) {
			return;
		}

		Session  s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {
			for (int i=0; i < list.size(); i++) {
				
				BasicPersistObject item = (BasicPersistObject ) list.get(i);
				// Each item gets its own timestamp, so the items of one batch can differ by a few
				// milliseconds.
				Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
				item.setLastModifyTime(modifyTime);
				item.increaseCopyVersion();
				item.setDataOwner(UnitInfoUtil.getThisUnitCode());	
				saveRecordChange(item,false,s);
				
				saveProductChangeRecord3(s,item);
				s.saveOrUpdate(item);
				
			}

			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx=logException(ex);
			throw dataEx;
		} finally {
			
			
			s.close();
		}
		
		
	}
	
	
	/**
	 * Writes a RecordChange marked as a deletion, deletes obj, and stores a DeletionRecord with
	 * obj's deletion query and this unit's code when that query is set, all in one transaction.
	 * Null input returns without opening a session.
	 */
	public void universalDeleter(Object obj)  throws DataSourceException{		

		if (null == obj) {
			return;
		}

		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {					
		    // The RecordChange is built from obj before the delete is scheduled; the SQL delete
		    // itself runs when the commit flushes the session.
		    saveRecordChange(obj,true,s);
			s.delete(obj);
			// An object that is not a BasicPersistObject is still deleted; the ClassCastException
			// only skips the DeletionRecord.
			try{
				BasicPersistObject basic=(BasicPersistObject)obj;
				if(null!=basic.getDeletionQuery()){
					DeletionRecord record=new DeletionRecord();
					record.setBranchID(UnitInfoUtil.getThisUnitCode());
					record.setDelQuery(basic.getDeletionQuery());
					s.save(record);
				}
			}catch(ClassCastException ex){
				
			}
			

			tx.commit();
			
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx;			
			dataEx=logException(ex);
			throw dataEx;
		} finally {
			s.close();
		}
		
	}

	/**
	 * Repeats the single-object steps for each element inside one transaction, so one failure
	 * undoes the whole batch; null or empty input returns before a session is opened.
	 */
	public void universalDeleter(List list)  throws DataSourceException{

		if (null == list || list.size() == 0) {
			return;
		}

		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {
			for (int i=0; i < list.size(); i++) {
				Object item=list.get(i); 
			    saveRecordChange(item,true,s);				
				s.delete(item);
				try{
					BasicPersistObject basic=(BasicPersistObject)item;
					if(null!=basic.getDeletionQuery()){
						DeletionRecord record=new DeletionRecord();
						record.setBranchID(UnitInfoUtil.getThisUnitCode());
						record.setDelQuery(basic.getDeletionQuery());
						s.save(record);
					}
				}catch(ClassCastException ex){
					
				}
			}
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();

			DataSourceException dataEx;
			
			dataEx=logException(ex);
			throw dataEx;

		} finally {
			s.close();
		}
	
		
	}
		

	/**
	 * @see IDataSourceManager#getFrontRecord(BasicPersistObject)
	 */
	public Object getFrontRecord(BasicPersistObject obj)  throws DataSourceException{
		// An unsaved object has no id to compare against, so it has no next record.
		if (null == obj || null == obj.getDatabaseID()) {
			return null;
		}

		Long id = obj.getDatabaseID();
		
		// HQL here uses the unqualified entity name, so the package is cut off at the last '.',
		// the character whose code is 46. For example, ...datasource.model.StockCountOrder becomes
		// StockCountOrder.
		String className = obj.getClass().getName();

		int index = className.lastIndexOf(46);

		if (index > 0) {
			className = className.substring(index + 1);
		}

		// Sorting ascending by id and keeping one row yields the record with the smallest id above
		// obj's, that is, the next one; null when obj already has the largest id.
		String query = new StringBuffer().append("from ").append(className).append(" o where o.databaseID>:p_databaseID order by o.databaseID asc").toString();

		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		List list=null;
		try {
			Query q = s.createQuery(query);
			q.setLong("p_databaseID", id);
			q.setMaxResults(1);
			list=q.list();
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx=logException(ex);
			throw dataEx;
		} finally {
			s.close();
		}
		if(null!=list&&list.size()!=0){
			return list.get(0);
		}else{
			return null;
		}
	}

	/**
	 * @see IDataSourceManager#getBackRecord(BasicPersistObject)
	 */
	public Object getBackRecord(BasicPersistObject obj)  throws DataSourceException{

		if (null == obj) {
			return null;
		}		

		String className = obj.getClass().getName();
		
		int index = className.lastIndexOf(46);

		if (index > 0) {	
			className = className.substring(index + 1);
		}
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		List list=null;
		try {
			Query q = null;		
			if (null == obj.getDatabaseID()) {				
				// Record not saved yet: take the last stored one.
				String query = new StringBuffer().append("from ").append(className).append(" o order by o.databaseID desc").toString();
				q = s.createQuery(query);	
			} else {			
				
				// A saved object uses its own id as the bound; sorting descending and keeping one
				// row gives the nearest lower id.
				String query = new StringBuffer().append("from ").append(className).append(" o where o.databaseID<:p_databaseID order by o.databaseID desc").toString();
				q = s.createQuery(query);
				q.setLong("p_databaseID", obj.getDatabaseID());					
			}
			q.setMaxResults(1);
			list=q.list();
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			DataSourceException dataEx=logException(ex);
			throw dataEx;
		} finally {
			s.close();
		}
		if(null!=list&&list.size()!=0){
			return list.get(0);
		}else{
			return null;
		}		
		
	}

	/**
	 * @see IDataSourceManager#loadRecord(Long, java.lang.Class) 
	 */
	public Object loadRecord(Long recordID, Class cl)  throws DataSourceException{
		Object result = null;
		Session s=m_factory.openSession();
		try {				
			result = s.load(cl, recordID);			
		} catch (Exception ex) {			
			DataSourceException dataEx=logException(ex);
			throw dataEx;
		} finally {
			s.close();			
		}

		return result;
	}
	
	/**
	 * Returns a new session that no method here tracks; the caller owns it and must close it.
	 */
	public Session getSession(){
		Session s=m_factory.openSession();
		return s;
	}
	
	/**
	 * Saves one product model's rows from addList, deletes the rows in removeList and maintains
	 * the model's picture and initial price record. This runs as separate transactions in order:
	 * unlink pictures, save the new picture, delete removed products, then write the price record
	 * and added products. Failures in the picture steps are only logged, while failures in the
	 * later steps are thrown; an earlier commit is not undone by a later failure.
	 */
	public void saveModelInfo(List addList, List removeList,ProductPicture pic)  throws DataSourceException{
		// addList must be non-empty because its first element supplies the model ID used by every
		// step below.
		if((null==addList)||(addList.size()==0)){
			throw new RuntimeException("null==addList||addList.size()==0");	
		}
		
		String modelID=null;
		ProductDataView view=(ProductDataView)addList.get(0);
		modelID=view.getProductModelID(); 
		// With no picture or a new one, every picture linked to the model is unlinked first by
		// setting its productModelID to null, so only the new picture ends up attached. An already
		// saved picture skips this block and the existing links are left as they are.
		if((null==pic)||(null==pic.getDatabaseID())){
			Session s = m_factory.openSession();
			Transaction tx = s.beginTransaction();
			try {
				// Unlinked pictures are deleted later by makeDataConsistent, which removes
				// ProductPicture rows whose productModelID is null.
				String queryStr ="update ProductPicture o set o.productModelID = null  where o.productModelID=:productModelID";
                s.createQuery(queryStr).setString("productModelID",modelID).executeUpdate();
				tx.commit();
			} catch (Exception ex) {
				// A failure here is logged and the method carries on to the remaining steps.
				logException(ex);
				tx.rollback();				
			} finally {
				s.close();
			}

			// A new picture gets a fresh unique ID and the model ID, then is saved through
			// universalSaver in its own session and transaction; errors are logged only.
			if((null!=pic)&&(null==pic.getDatabaseID())){
				try{
					pic.setPictureID(OrderNumberGenerator.getUniqueID());
					pic.setProductModelID(modelID);
					universalSaver(pic);
				}catch(Exception ex){
					logException(ex);
				}				
			}
		}
		// Each removed product's ID goes into one bulk delete of ProductModel rows by productID. A
		// row with a deletion query also gets three DeletionRecords: its own query, and deletes of
		// its ProductChangeRecord and DataSourceStartItem rows by productID. Locally only the
		// ProductModel rows are deleted.
		if((null!=removeList)&&removeList.size()>0){
			Session s=m_factory.openSession();
			Transaction tx=null;
			try{				
				tx=s.beginTransaction();
				List productIDs=new ArrayList(removeList.size());
				for (int i=0; i < removeList.size(); i++) {
					ProductDataView view1=(ProductDataView)removeList.get(i);
					productIDs.add(view1.getProductID());
					if(view1.getDeletionQuery()!=null){						
						DeletionRecord record=new DeletionRecord();
						record.setBranchID(UnitInfoUtil.getThisUnitCode());
						record.setDelQuery(view1.getDeletionQuery());	
						s.save(record);
						
						DeletionRecord changeRecord=new DeletionRecord();
						changeRecord.setBranchID(UnitInfoUtil.getThisUnitCode());
						// The statement is stored as SQL text with the product ID inside single
						// quotes; for product ID P01 it reads delete from ProductChangeRecord
						// where productID='P01'.
						changeRecord.setDelQuery(new StringBuffer().append("delete from ProductChangeRecord where productID='").append(view1.getProductID()).append("'").toString());								
						s.save(changeRecord);
						
						DeletionRecord start=new DeletionRecord();
						start.setBranchID(UnitInfoUtil.getThisUnitCode());
						start.setDelQuery(new StringBuffer().append("delete from DataSourceStartItem where productID='").append(view1.getProductID()).append("'").toString());								
						s.save(start);
					}	
				
				}
				String productDelSQLStr="delete from ProductModel o where o.productID IN (:productIDs)";
				Query productDelCmd=s.createQuery(productDelSQLStr);
				// setParameterList expands the collected IDs into the IN clause, one entry per row
				// in removeList.
				productDelCmd.setParameterList("productIDs",productIDs);
				productDelCmd.executeUpdate();			
				tx.commit();			
			}catch(Exception ex){
				if(null!=tx){
					tx.rollback();
				}
				// Unlike the picture steps, a failure here is rethrown after rollback, so the
				// price and add steps below do not run.
				throw logException(ex);
			}finally{
				if(null!=s){
					s.close();
				}
			}
				
				 
			
		}
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {
	
			ProductDataView view1=(ProductDataView)addList.get(0);
			// A PriceChangeRecord is created only when the model has none, so the first save of a
			// model records its prices and later saves leave price records untouched.
			String priceQuery="from PriceChangeRecord p where p.productModelID =:productModelID";
			List list=s.createQuery(priceQuery).setString("productModelID",view1.getProductModelID()).list();			
			PriceChangeRecord record;
			if((null==list)||(list.size()==0)){
				record=new PriceChangeRecord();
				StringBuffer uniqueID=new StringBuffer();
				// The ID is a generated unique ID and the model ID joined by an underscore, for
				// example <uniqueID>_M001 for model M001.
				uniqueID.append(OrderNumberGenerator.getUniqueID()).append("_").append(view1.getProductModelID());
				record.setPriceChangeID(uniqueID.toString());
				record.setBranchID(UnitInfoUtil.getThisUnitCode());
				// The creator is a fixed label rather than the current user's name.
				record.setCreator("初始价格");
				record.setDataOwner(UnitInfoUtil.getThisUnitCode());				
                record.copyFrom(view1);
                saveRecordChange(record,false,s);
				s.saveOrUpdate(record);	
				System.err.println("record save successfully");
			}
			
			Timestamp modifyTime; 
			ProductDataView view2;
			ProductModel model;
			// One timestamp is shared by every model saved in this batch.
			modifyTime=new Timestamp(System.currentTimeMillis());
			for (int i=0; i < addList.size(); i++) {
				view2=(ProductDataView)addList.get(i);							
				model=null;  
				// Each view is turned into a ProductModel entity, then stamped with the time, copy
				// version and owner before it is saved.
				model=view2.createProductModel(false);
				model.setLastModifyTime(modifyTime);
				model.increaseCopyVersion();
				// The branch ID is set to this unit only for models that already have a
				// databaseID; new models keep the branch createProductModel gave them.
				if(null!=model.getDatabaseID()){
					model.setBranchID(UnitInfoUtil.getThisUnitCode());
				}  
				model.setDataOwner(UnitInfoUtil.getThisUnitCode());
				// The RecordChange is saved before the model, in the same transaction as the price
				// record above, so all of them commit together.
				saveRecordChange(model,false,s);
				s.saveOrUpdate(model);	
			}			
			tx.commit();			
		} catch (Exception ex) {
			tx.rollback();				
			throw logException(ex);
		} finally {
			if(null!=s){
				s.close();
			}
		}		
		
	}
	
	
	/**
	 * Deletes whole product models. For each ProductModelView it collects the model's products,
	 * price records and pictures, and saves DeletionRecords for them plus ProductChangeRecord and
	 * DataSourceStartItem deletes per product. It commits those records, then deletes the rows
	 * locally in two more transactions. Returns true for empty input and on success; failures
	 * throw a DataSourceException.
	 */
	public boolean deleteModel(List needDeletList)  throws DataSourceException{
		if((null==needDeletList)||(needDeletList.size()==0)){
			return true;
		}
		// Only the first element's type is checked up front; a later element of another type
		// throws ClassCastException inside the try, which is rethrown as a DataSourceException.
		if(!(needDeletList.get(0)instanceof ProductModelView)){
			throw new RuntimeException("has to be ProductModelView");
		}
		List modelIDs=new ArrayList();
		List productIDs=new ArrayList();
		ProductModelView view;
		Session s=m_factory.openSession();
		try{				
			Transaction delRecordTx=null;
			delRecordTx=s.beginTransaction();
			for (int i=0; i < needDeletList.size(); i++) {
				view=(ProductModelView)needDeletList.get(i);
				modelIDs.add(view.getProductModelID());
				// Every product row of the model is collected, because the stock records and start
				// items are deleted by productID further down.
				List productList=s.createQuery("from ProductDataView where productModelID=:productModelID").setString("productModelID",view.getProductModelID()).list();
				ProductDataView data;
				for (int k=0; k < productList.size(); k++) {
					data=(ProductDataView)productList.get(k);
					productIDs.add(data.getProductID());
					DeletionRecord record=new DeletionRecord();
					record.setBranchID(UnitInfoUtil.getThisUnitCode());
					record.setDelQuery(data.getDeletionQuery());	
					s.save(record);
					
					DeletionRecord changeRecord=new DeletionRecord();
					changeRecord.setBranchID(UnitInfoUtil.getThisUnitCode());
					changeRecord.setDelQuery(new StringBuffer().append("delete from ProductChangeRecord where productID='").append(data.getProductID()).append("'").toString());								
					s.save(changeRecord);
					
					DeletionRecord start=new DeletionRecord();
					start.setBranchID(UnitInfoUtil.getThisUnitCode());
					start.setDelQuery(new StringBuffer().append("delete from DataSourceStartItem where productID='").append(data.getProductID()).append("'").toString());								
					s.save(start);
				}
				
				// Price records and pictures of the model get DeletionRecords here; their local
				// rows are deleted after this transaction commits.
				List priceList=s.createQuery("from PriceChangeRecord where productModelID=:productModelID").setString("productModelID",view.getProductModelID()).list();
				for (int k=0; k < priceList.size(); k++) {
					PriceChangeRecord priceData=(PriceChangeRecord)priceList.get(k);
					DeletionRecord record=new DeletionRecord();
					record.setBranchID(UnitInfoUtil.getThisUnitCode());
					record.setDelQuery(priceData.getDeletionQuery());	
					s.save(record);
				}
				
				List pictureList=s.createQuery("from ProductPicture where productModelID=:productModelID").setString("productModelID",view.getProductModelID()).list();
				ProductPicture data2;
				for (int k=0; k < pictureList.size(); k++) {
					data2=(ProductPicture)pictureList.get(k);					
					DeletionRecord record=new DeletionRecord();
					record.setBranchID(UnitInfoUtil.getThisUnitCode());
					record.setDelQuery(data2.getDeletionQuery());	
					s.save(record);
				}
				
			
			}
			// The DeletionRecords are committed before any row is deleted, so they remain even if
			// the delete transactions below fail.
			delRecordTx.commit();		
			//handle SQL to delete 
			String productDelSQLStr="delete from ProductModel o where o.productModelID IN (:modelIDs)";
			String priceDelSQLStr="delete from PriceChangeRecord o where o.productModelID IN (:modelIDs)";
			String stockDelSQLStr="delete from ProductChangeRecord o where o.productID IN (:productIDs)";
			// Pictures are deleted by orphan check rather than by model ID: this removes every
			// picture whose model no longer exists in ProductModel, including orphans left from
			// earlier calls.
			String pictureDelSQLStr="delete from ProductPicture o where o.productModelID NOT IN (select distinct(p.productModelID) from ProductModel p)";
			String initDelStr="delete from DataSourceStartItem o where o.productModelID IN (:modelIDs)";
			Transaction tx=s.beginTransaction();
			Query productDelCmd=s.createQuery(productDelSQLStr);
			productDelCmd.setParameterList("modelIDs",modelIDs);
			Query priceDelCmd=s.createQuery(priceDelSQLStr);	
			priceDelCmd.setParameterList("modelIDs",modelIDs);
			// ProductModel and PriceChangeRecord rows are deleted and committed first, so the
			// orphan-picture delete in the second transaction already sees these models as gone.
			productDelCmd.executeUpdate();
			priceDelCmd.executeUpdate();
			
			tx.commit();
			
			// Stock change records, orphan pictures and start items follow in their own
			// transaction, keyed by the product IDs and model IDs collected above.
			Transaction tx2=s.beginTransaction();
			Query stockDelCmd=s.createQuery(stockDelSQLStr);		
			stockDelCmd.setParameterList("productIDs",productIDs);
			stockDelCmd.executeUpdate();
			Query picDelCmd=s.createQuery(pictureDelSQLStr);
			picDelCmd.executeUpdate();
			s.createQuery(initDelStr).setParameterList("modelIDs",modelIDs).executeUpdate(); 
			tx2.commit();
		}catch(Exception ex){
			DataSourceException  dataEx=logException(ex);
			throw dataEx;
		}finally{
			if(null!=s){
				s.close();
			}
		}	
		return true;
	    
	}
	
	/**
	 * Splits script on ';' and runs each piece as raw SQL through the session's JDBC connection,
	 * each in its own transaction. A failing statement is rolled back and logged and the remaining
	 * ones still run; nothing is returned or thrown to the caller.
	 */
	public void runSQLScript(String script){
		if((null==script)||(script.trim().length()==0)){
			return;
		}
		// StringTokenizer skips empty tokens, so ';;' or a trailing ';' adds no empty statement.
		// For the script A;B%10%C the statements run are A and then B;C.
		StringTokenizer tokenizer=new StringTokenizer(script.trim(),";");
		Session s=m_factory.openSession();
		Transaction tx=null;
		while(tokenizer.hasMoreTokens()){
			try{
				tx=s.beginTransaction();
				String sql=tokenizer.nextToken();
				// "%10%" stands for a ';' inside a single statement
				sql=sql.replaceAll("%10%",";");
				m_logger.info(sql);
				// The connection belongs to the session, so the raw statement runs inside the
				// transaction begun above and commits with it.
				Connection conn=s.connection();
				Statement st=conn.createStatement();
				st.executeUpdate(sql);
				st.close();
				s.flush();
				tx.commit();
			}catch(Exception ex){
				if(null!=tx){
					tx.rollback();
					// Clearing tx after rollback stops a later failure at beginTransaction from
					// rolling back this same transaction a second time.
					tx=null;
				}				
				logException(ex);
			}						
		}
		s.close();		
	}
	
	
	/**
	 * Applies a stock count. For each item with a non-zero difference it writes a
	 * ProductChangeRecord with its RecordChange and ProductChangeRecord3 copy, then marks the
	 * order with the applied status and saves it, all in one transaction. Returns a message string
	 * instead of throwing: one for bad input, one if already applied, one on success and one on
	 * any database failure.
	 */
	public String  commitStockCountOrder(StockCountOrder order){
		// Short-circuit evaluation means a null order returns before getOrderItems is called; an
		// order with no items gets the same message.
		if((null==order)||(order.getOrderItems().size()<=0)){
			return "您的单据数据格式有错误。";
		}
		// The status compared here is the same value the method writes below, so an order can be
		// applied only once; getStatusE() must not return null, because this check sits outside
		// the try.
		if(order.getStatusE().equals("已应用")){
			return "您的单据已经应用过啦。";
		}
		boolean result=false;
		Session s=m_factory.openSession();
		Transaction tx=null;		
		try{
			// The item set is copied into a list so it can be walked by index.
			List itemList=new ArrayList(order.getOrderItems());
			List stockChangeList=new ArrayList();
			for (int i=0; i < itemList.size(); i++) {
				StockCountOrderItem item=(StockCountOrderItem)itemList.get(i);
				// The difference is computed first so that integerField2, read next, holds it. A
				// difference of -3 becomes a stock change amount of -3, and 0 or null writes no
				// record for that item.
				item.calculateDifferene();
				Integer diff=item.getIntegerField2();				
				if((null!=diff)&&diff.intValue()!=0){
					ProductChangeRecord record=new ProductChangeRecord();					
					record.setOrderDate(order.getOrderDate());			
					record.setBranchID(UnitInfoUtil.getThisUnitCode());
					record.setBusinessType("盘点录入单");
					record.setProductID(item.getProductID());
					record.setStockChangeAmount(diff);
					// This replaces the unit code set a few lines above, so the record carries the
					// order's own branch ID.
					record.setBranchID(order.getBranchID());
					record.setWarehouse(item.getWarehouse());
					record.setDataCreator(item.getOrderNumber());
					record.setTargetBranch(DataSourceFactory.getCurrentUser().getUserName());
					stockChangeList.add(record);					
				}				
			}
			// The records are built before the transaction begins, so the loop above does no
			// database work.
			tx=s.beginTransaction();
			ProductChangeRecord record;
			for (int i=0; i < stockChangeList.size(); i++) {
				record=(ProductChangeRecord)stockChangeList.get(i);
				saveRecordChange(record,false,s);
				saveProductChangeRecord3(s,record);
	            s.saveOrUpdate(record);				
			}
			order.setStatusE("已应用");
			order.synchronizeStatusE();	
			order.increaseCopyVersion();
			Timestamp lastUploadTime=order.getLastUpLoadedTime();
			Timestamp lastModifyTime=order.getLastModifyTime();
			// The committed flag is decided before the new modify time is set. Upload at 10:05
			// with last modify at 10:00 sets it; upload at 9:55 does not.
			if((null!=lastUploadTime)&&(null!=lastModifyTime)&&
					(lastUploadTime.after(lastModifyTime))){
				order.setCommited(new Boolean(true));
			}
			
			// The modify time is set only after the comparison, because setting it first would
			// make it later than any earlier upload time.
			Timestamp modifyTime=new Timestamp(System.currentTimeMillis());
			order.setLastModifyTime(modifyTime);
			saveRecordChange(order,false,s);			
			s.saveOrUpdate(order);			
			tx.commit();
			result=true;
			System.err.println(order.getStatusE());
		}catch(Exception ex){
			if(null!=tx){
				tx.rollback();
			}						
			// Failures are logged, not thrown; result stays false and the failure message is
			// returned.
			logException(ex);		
		}finally{
			s.close();
		}
		if(result){
			return "盘点单应用成功。";
		}else{
			return "数据库访问失败。";
		}		
	}
	
	
	
	/**
	 * Runs two passes in separate sessions. The first copies average buying price, cost and profit
	 * from NeedCalOrderItemChecker rows into the matching order item rows. The second copies
	 * order-level cost and profit from NeedCalOrderChecker rows into the orders and writes a
	 * RecordChange per updated order. Errors inside a pass are rolled back and logged, but each
	 * checker query runs outside the try, so a failure there propagates.
	 */
	public void updateOrderCostAndProfit()  throws  RuntimeException{
		Session s=m_factory.openSession();
		String query="from NeedCalOrderItemChecker ";		
		List list=s.createQuery(query).list();
		if(null!=list&&list.size()>0){
			Transaction  tx=s.beginTransaction();
			try{
			int total=0;
			for (int i=0; i < list.size(); i++) {
				NeedCalOrderItemChecker info=(NeedCalOrderItemChecker)list.get(i);
				String className=info.getClassName();			
				// A missing profit or cost counts as 0.
				Double profit=(info.getProfit()==null?new Double(0):info.getProfit());
				Double cost=(info.getCost()==null?new Double(0):info.getCost());
				// For class names ending in Return the profit is negated, so a profit of 12.5 on
				// WholesaleOrderReturn is written as -12.5; the cost keeps its sign.
				if(className.endsWith("Return")){
					profit=new Double(0-profit.doubleValue());
				}
				// The item entity is the order class name plus Item, for example RetailOrder gives
				// RetailOrderItem. The average price, cost (doubleField1) and profit
				// (doubleField2) are written into the HQL text, while owner, order number and
				// product ID are bound.
				String update=new StringBuffer()
							.append("update ").append(info.getClassName()).append("Item ") 
							.append(" o set o.avgBuyingPrice=").append(info.getAvgBuying())
							.append(",o.doubleField1=").append(cost)
							.append(",o.doubleField2=").append(profit)
							.append(", o.dataOwner=:owner ")
							.append(" where o.orderNumber=:orderNumber")
						    .append(" AND o.productID=:productID").toString();				
				Query cmd=s.createQuery(update);
				cmd.setString("owner",UnitInfoUtil.getThisUnitCode());
				cmd.setString("orderNumber",info.getOrderNumber());
				cmd.setString("productID",info.getProductID());
				int num=cmd.executeUpdate();
				total+=num;
			}		
			tx.commit(); 
			m_logger.info(new StringBuffer().append("update by NeedCalOrderItemChecker,number updated=").append(total).toString());
			}catch(Exception ex){
				tx.rollback();
				logException(ex);
			}			
		}
		s.close();
		
		Session s1=m_factory.openSession();
		String query1="from NeedCalOrderChecker ";		
		List list1=s1.createQuery(query1).list();
		if(null!=list1&&list1.size()>0){
			
			// Groups updated order numbers by class name so each class can be reloaded with one IN
			// query to write its RecordChanges.
			Map orderClass2Number = new HashMap();
			
			Transaction  tx=s1.beginTransaction();
			try{
			int total=0;
			for (int i=0; i < list1.size(); i++) {
				NeedCalOrderChecker info=(NeedCalOrderChecker)list1.get(i);
				String className=info.getClassName();
				String orderNumber = info.getOrderNumber();
				
				// Order rows keep cost in doubleField1 and profit in doubleField2, as the items
				// do; here the order number is quoted into the text instead of bound.
				String update=new StringBuffer()
							.append("update ").append(className) 
							.append(" o set o.doubleField1=").append(info.getCost())
							.append(",o.doubleField2=").append(info.getProfit())
							.append(",o.lastModifyTime=:time ")
							.append(", o.dataOwner=:owner ")
							.append(" where o.orderNumber='").append(orderNumber)
							.append("'").toString();				
				Query cmd=s1.createQuery(update);
				cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
				cmd.setString("owner",UnitInfoUtil.getThisUnitCode());
				int num=cmd.executeUpdate();
				total+=num;
				
				List orderNumberList = (List) orderClass2Number.get(className);

				// A list is created only the first time a class appears; a stored list always has
				// at least one element, so an existing list is never replaced.
				if (null == orderNumberList || orderNumberList.isEmpty()) {
					orderNumberList = new ArrayList();
					orderClass2Number.put(className, orderNumberList);
				} 
				orderNumberList.add(orderNumber);				
			}		
	        
			Set set=orderClass2Number.entrySet();
			for (Iterator it = set.iterator(); it.hasNext();) {
			    Map.Entry entry = (Map.Entry) it.next();
			    String className=(String)entry.getKey();
			    List value = (List) entry.getValue();			    
			    if ((null == list1 || list1.isEmpty()) ) {
			    	continue;
			    }			    
			    // Reloading by order number in the same session reads the values the bulk updates
			    // just wrote, so each RecordChange reflects the new cost and profit.
			    Query queryProduct = s1.createQuery(new StringBuffer().append("from ").append(className).append(" o where o.orderNumber in (:list)").toString());
				queryProduct.setParameterList("list", value);
				List orderList = queryProduct.list();
				if (orderList == null || orderList.isEmpty()) {
					continue;
				}
				for (int i = 0; i < orderList.size(); i++) {
					BasicOrder order = (BasicOrder) orderList.get(i);
					saveRecordChange(order, false, s1);
				}
			}
			tx.commit();
			m_logger.info(new StringBuffer().append("update by NeedCalOrderChecker,number updated=").append(total).toString());
			}catch(Exception ex){
				tx.rollback();
				logException(ex);
			}			
		}
		s1.close();		
	}
	
	
	/**
	 * Runs a chain of maintenance steps, mostly each in its own session so one failing step does
	 * not undo the others. It syncs paid amounts from OrderPaymentInfo and average buying prices
	 * from the checker view, then supplier and customer totals, then branch move-out revisions at
	 * headquarters, and finally deletes pictures linked to no model.
	 */
	public void makeDataConsistent(){
		Session s=null;
		Transaction tx=null;
		int total=0;
		String query="from OrderPaymentInfo ";
		try {
			s = m_factory.openSession();
			tx = s.beginTransaction();

			List list = s.createQuery(query).list();
			if (null != list && list.size() > 0) {

				Map orderClass2Number = new HashMap();

				for (int i = 0; i < list.size(); i++) {
					OrderPaymentInfo info = (OrderPaymentInfo) list.get(i);
					String orderNumber = info.getOrderNumber();
					String className = info.getClassName();
					// The paid amount from getPaidReal and the quoted order number are written
					// into the HQL text, while the time and owner are bound.
					String update = new StringBuffer().append("update ").append(
							className).append(" o set o.paid=").append(
							info.getPaidReal()).append(",o.lastModifyTime=:time, o.dataOwner=:owner ")
							.append(" where o.orderNumber='").append(
							orderNumber).append("'").toString();
					Query cmd = s.createQuery(update);
					cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
					cmd.setString("owner",UnitInfoUtil.getThisUnitCode());
					int num = cmd.executeUpdate();

					List orderNumberList = (List) orderClass2Number.get(className);

					if (null == orderNumberList || orderNumberList.isEmpty()) {
						orderNumberList = new ArrayList();
						orderClass2Number.put(className, orderNumberList);
					}
					orderNumberList.add(orderNumber);
					total += num;					
				}
				
				Set set = orderClass2Number.entrySet();
				for (Iterator it = set.iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					String className = (String) entry.getKey();
					List value = (List) entry.getValue();
					if ((null == list || list.isEmpty())) {
						continue;
					}
					// Orders are reloaded through the entity named by the class name plus 2, for
					// example RetailOrder gives RetailOrder2, and each one gets a RecordChange
					// with this unit's code.
					Query queryOrder = s.createQuery(new StringBuffer().append("from ").append(
							className).append("2 o where o.orderNumber in (:list)").toString());
					queryOrder.setParameterList("list", value);
					List orderList = queryOrder.list();
					if (orderList == null || orderList.isEmpty()) {
						continue;
					}
					for (int i = 0; i < orderList.size(); i++) {
						BasicOrder order = (BasicOrder) orderList.get(i);
						saveRecordChange(order, false, s,
								UnitInfoUtil.getThisUnitCode());
					}
				}				
					
				
			}		
			tx.commit();
			m_logger.info(new StringBuffer()
					.append("update by OrderPaymentInfo,number updated=")
					.append(total).toString());
		}catch(Exception ex){
			if(tx!=null){tx.rollback();	}				
			logException(ex);
		}finally{
			if (s != null) {
				s.close();
			}
		}
	    Session s1=m_factory.openSession();
		String query1="from AvgBuyingPriceChecker ";
		// Headquarters reads AvgBuyingPriceChecker and other units read
		// AvgBuyingPriceCheckerBranch; the rows of either are cast to AvgBuyingPriceChecker below.
		if(!UnitInfoUtil.isThisHeadQuarter()){
			query1="from AvgBuyingPriceCheckerBranch ";
		}
		List list=s1.createQuery(query1).list();
		if(null!=list&&list.size()>0){			
			Transaction  tx1=s1.beginTransaction();
			try{
			int total1=0;
			List productModelIDs=new ArrayList(list.size());
			for (int i=0; i < list.size(); i++) {
				AvgBuyingPriceChecker info=(AvgBuyingPriceChecker)list.get(i);				
				boolean doUpdate=true; 
				// At a branch, models whose checker row already has an average buying price are
				// skipped and only those with none are updated; headquarters updates every listed
				// model.
				if(!UnitInfoUtil.isThisHeadQuarter()){
					if(info.getAvgBuying()!=null){
						doUpdate=false;
					}
				}
				if(doUpdate){
					String productModelID=info.getProductModelID();
					String update=new StringBuffer()
	           				.append("update ProductModel  o set o.avgBuyingPrice=")
							.append(info.getRealAvgBuying())
							.append(",o.lastModifyTime=:time, o.dataOwner=:owner ")
							.append(" where o.productModelID=:productModelID").toString();				
					Query cmd=s1.createQuery(update);
					cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
					cmd.setString("owner",UnitInfoUtil.getThisUnitCode());
					cmd.setString("productModelID",productModelID);
					int num=cmd.executeUpdate();					 				
					productModelIDs.add(productModelID);				
					total1+=num;
				}
			}			
			// The updated models are reloaded to write their RecordChanges. evict detaches each
			// one first, so the session flushes nothing for it at commit.
			Query queryProduct = s1.createQuery("from ProductModel p where p.productModelID in (:list)");
			queryProduct.setParameterList("list", productModelIDs);
			List productList = queryProduct.list();
			if ((null != productList && !productList.isEmpty())) {				
				for (int i = 0; i < productList.size(); i++) {
					ProductModel product = (ProductModel) productList.get(i);
					s1.evict(product);
					saveRecordChange(product, false, s1,
							UnitInfoUtil.getThisUnitCode());
				}
			}			
			tx1.commit();
			m_logger.info(new StringBuffer().append("update by AvgBuyingPriceChecker,number updated=").append(total1).toString());
			}catch(Exception ex){
				tx1.rollback();
				logException(ex);
			}			
		}
		s1.close();		
		// These two methods open their own sessions and act only at headquarters.
		makeProductSupplierConsistent();
		makeStoreCustomerConsistent();
		// At headquarters each order listed by BranchMoveOutOrderChecker is copied into a
		// BranchMoveOutRev by processBranchMoveOut, one session per order. The list is read and
		// its session closed before the loop starts.
		if(UnitInfoUtil.isThisHeadQuarter()){
			Session s2=m_factory.openSession();
			String query2="from BranchMoveOutOrderChecker ";
			List orders=s2.createQuery(query2).list();        
            s2.close();        
            if(null!=orders&&orders.size()>0){           
                for (int i=0; i <orders.size(); i++) {                    
                    BranchMoveOutOrderChecker check=(BranchMoveOutOrderChecker)orders.get(i);
                    processBranchMoveOut(check.getOrderNumber());            
                }
                m_logger.info(new StringBuffer().append("process BranchMoveOutOrderChecker, numbers=").append(orders.size()).toString());                
            }
		}
		
		Session s2=m_factory.openSession();
		Transaction tx1=s2.beginTransaction();
		try{
			// Pictures without a model, such as those unlinked by saveModelInfo, are deleted with
			// one statement. A DeletionRecord carries the same statement, with the joined picture
			// IDs as its user info.
			String query2=" from ProductPicture o where o.productModelID IS NULL ";		
			List list1=s2.createQuery(query2).list();
			if(null!=list1&&list1.size()>0){
				String owner="";
				String delQuery2="delete from ProductPicture where pictureID IN (";
				for (int i=0; i <list1.size() ; i++) {
					ProductPicture pic=(ProductPicture)list1.get(i);
					if(pic.getPictureID()!=null){
						// Pictures P1 and P2 build owner P1;P2 and the statement delete from
						// ProductPicture where pictureID IN ('P1','P2'); the substring calls below
						// cut the trailing ';' and ','.
						owner=new StringBuffer().append(owner).append(pic.getPictureID()).append(";").toString();					
						delQuery2=new StringBuffer().append(delQuery2).append("'").append(pic.getPictureID()).append("',").toString();
					}
				}
				owner=owner.substring(0,owner.length()-1);
				delQuery2=new StringBuffer().append(delQuery2.substring(0,delQuery2.length()-1)).append(")").toString(); 	
				DeletionRecord record=new DeletionRecord();
				record.setBranchID(UnitInfoUtil.getThisUnitCode());
				record.setUserInfo(owner);
				record.setDelQuery(delQuery2);	
				s2.save(record);
				s2.createQuery(delQuery2).executeUpdate();	
				m_logger.info(new StringBuffer().append("ProductPicture deletion,number updated=").append(list1.size()).append(",owner=").append(owner).append(",delQuery=").append(delQuery2).toString());
			}	
			tx1.commit();
		}catch(Exception ex){
			tx1.rollback();
			logException(ex);
		}
		s2.close();		
		
	}
	
	/**
	 * Works only at headquarters, in two parts with their own sessions. The first rewrites
	 * members' available and total points from MemberPtsSumupView, then re-saves members with
	 * automatic level setting and writes a RecordChange for every listed member. The second sets
	 * each member's balance from AccountChangeRecordView. Failures are rolled back and logged.
	 */
	public void makeStoreMemberConsistent(){		
		if(UnitInfoUtil.isThisHeadQuarter()){
			//total point
			Session s=m_factory.openSession();
			String query="from MemberPtsSumupView ";	
			Transaction tx=s.beginTransaction();
			List  list=s.createQuery(query).list();
			if(null!=list&&list.size()>0){
				// The ID list is built as quoted, comma-separated text, for example ('A','B',
				// which is closed below to ('A','B').
				String  idList="(";
				MemberPtsSumupView info;
				try{
				int total=0;
				for (int i=0; i < list.size(); i++) {
					info=(MemberPtsSumupView)list.get(i);
					idList=new StringBuffer().append(idList).append("'").append(info.getMemberID()).append("',").toString();
					String update=new StringBuffer()
								.append("update StoreMember o set o.availablePoints=")
								.append(info.getNewAvailabePointes())
								.append(",o.totalPoints=").append(info.getNewTotalPoints())
								.append(",o.lastModifyTime=:time ")
								.append(",o.dataOwner=:owner ")
								.append(" where o.clientID='").append(info.getMemberID())
								.append("'").toString();				
					Query cmd=s.createQuery(update);
					cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
					cmd.setString("owner",UnitInfoUtil.getThisUnitCode());
					int num=cmd.executeUpdate();
					total+=num;
				}
				tx.commit();
				m_logger.info(new StringBuffer().append("update by MemberPtsSumupView,number updated=").append(total).toString());
				}catch(Exception ex){
					tx.rollback();
					logException(ex);
				}			
				// The second transaction runs even when the points update failed, re-reading the
				// members listed in the view.
				tx=s.beginTransaction();
				try{
					idList=new StringBuffer().append(idList.substring(0,idList.length()-1)).append(")").toString();
					String memberQuery=new StringBuffer().append("from StoreMember o where o.clientID IN ").append(idList).toString();
					List memberList=s.createQuery(memberQuery).list();
					if(null!=memberList&&memberList.size()>0){
						StoreMember member;
						for (int i=0; i < memberList.size(); i++) {
							member=(StoreMember)memberList.get(i);
							// Only members with automatic level setting are recomputed and saved;
							// every listed member gets a RecordChange either way.
							if(member.getLevelAutoSet()){
								member.synRecordInfo();
								member.setDataOwner(UnitInfoUtil.getThisUnitCode());
								member.increaseCopyVersion();
								s.saveOrUpdate(member);
							}	
							saveRecordChange(member,false,s,UnitInfoUtil.getThisUnitCode());
						}
					}
					tx.commit();
				}catch(Exception ex){
					tx.rollback();
					logException(ex);
				}
			}
			s.close();
		}
		if(UnitInfoUtil.isThisHeadQuarter()){
			Session  s=m_factory.openSession();
			Transaction tx=s.beginTransaction();
			try{
			    String query="from AccountChangeRecordView ";
				List members=s.createQuery(query).list();
				if(null!=members&&members.size()>0){
					for (int i=0; i < members.size(); i++) {
						AccountChangeRecordView view=(AccountChangeRecordView)members.get(i);
						String memberQuery=new StringBuffer().append("from StoreMember o where o.clientID='").append(view.getMemberID()).append("'").toString();				
						List list=s.createQuery(memberQuery).list();
						// The first member matching the view's member ID is used; with no match
						// get(0) throws, and the whole balance pass is rolled back.
						StoreMember member=(StoreMember)list.get(0);
						member.setBalance(view.getRealBalance());
						Timestamp modifyTime=new Timestamp(System.currentTimeMillis());
						member.setLastModifyTime(modifyTime);
						
						member.setDataOwner(UnitInfoUtil.getThisUnitCode());
						member.increaseCopyVersion();
						saveRecordChange(member,false,s,UnitInfoUtil.getThisUnitCode());
						s.saveOrUpdate(member);
					}
				}
				tx.commit();
				if(null!=members&&members.size()>0){
					m_logger.info(new StringBuffer().append("update by AccountChangeRecordView,number updated=").append(members.size()).toString());
				}				
			}catch(Exception ex){
				tx.rollback();
				logException(ex);
			}
			s.close();
		}
	}
	
	/**
	 * Copies one BranchMoveOut order, found by order number, into its BranchMoveOutRev. An
	 * existing revision is refreshed in place, otherwise a new one is built, and the result is
	 * saved with a RecordChange in one transaction. Blank numbers, a missing move-out order, or a
	 * new revision for a trashed order leave nothing to save.
	 */
	private void processBranchMoveOut(String orderNumber){
        if(null==orderNumber||orderNumber.trim().length()==0){
            return;
        }
        Session s=m_factory.openSession();
        Transaction tx=null;
        try{
            tx=s.beginTransaction();
            BranchMoveOut order=null;
            String query=new StringBuffer().append("from BranchMoveOut o where o.orderNumber='").append(orderNumber.trim()).append("'").toString();
            List orderList=s.createQuery(query).list();
            if(null!=orderList&&orderList.size()>0){
                order=(BranchMoveOut)orderList.get(0);
            }
            BranchMoveOutRev needToSaved=null;
            String query1=new StringBuffer().append("from BranchMoveOutRev o where o.orderNumber='").append(orderNumber.trim()).append("'").toString();
            List orderList1=s.createQuery(query1).list();
            if(null!=orderList1&&orderList1.size()>0){
                needToSaved=(BranchMoveOutRev)orderList1.get(0);
            }
            // An existing revision without a matching move-out order is saved again unchanged,
            // with a fresh RecordChange.
            if(null!=order){
                if(null!=needToSaved){
                    updateOldOrder(s,needToSaved,order);
                }else{
                    needToSaved=prepareNewOrder(order);
                }
            }
            if(null!=needToSaved){
            	 saveRecordChange(needToSaved,false,s,UnitInfoUtil.getThisUnitCode());
                s.saveOrUpdate(needToSaved);
            }
            tx.commit();
        }catch(Exception ex){
        	if(tx!=null){
	            tx.rollback();
	            logException(ex);
        	}
        }finally{
            s.close();
        }   
    }
    
    /**
     * Orders whose status is trashed, in any letter case, return null so no revision is created.
     * Otherwise the header and each item are copied into new BranchMoveOutRev objects linked in
     * both directions.
     */
    private BranchMoveOutRev prepareNewOrder(BranchMoveOut order) throws Exception {
        BranchMoveOutRev newOrder=null;
        if(!order.getStatusE().equalsIgnoreCase("trashed")){
            newOrder=new BranchMoveOutRev();
            newOrder.copyFromIdenticalRecord(order);
            Set  set=order.getOrderItems();
            if(null!=set&&set.size()>0){
                List list=new ArrayList(set);
                BranchMoveOutItem item;
                BranchMoveOutRevItem newItem;
                for (int i=0; i < list.size(); i++) {
                    item=(BranchMoveOutItem)list.get(i);
                    newItem=new BranchMoveOutRevItem();
                    newItem.copyFromIdenticalRecord(item);					
                    // Both sides of the association are set, so the item sits in the order's set
                    // and points back to the order before it is saved.
                    newOrder.addItem((newItem));
                    newItem.setOrder(newOrder);
                }
            }
        		
        }else{
        	m_logger.info(new StringBuffer().append("cancel-and-deleted order not SAVED ").append(order.getOrderNumber()).toString());
        }
        return newOrder;       
    }
    
    /**
     * Overwrites an existing revision from the move-out order. It copies the header, takes
     * lastModifyTime from the source's last overwrite time, deletes every old item with a flush
     * after each, and adds fresh copies of the source items. Does nothing if either argument is
     * null.
     */
    private void updateOldOrder(Session session, BranchMoveOutRev needUpdate,BranchMoveOut net) throws Exception{
        if(null==needUpdate||null==net){
            return;
        }
        needUpdate.copyFromIdenticalRecord(net);
        needUpdate.setLastModifyTime(net.getLastOverwriteTime());
        
        // touch the id and the items so they are loaded before the items are replaced
        needUpdate.getDatabaseID();
        needUpdate.getOrderItems();
        needUpdate.getOrderItems().size();
        Set	set=needUpdate.getOrderItems();
        if(null!=set&&set.size()>0){
        	// The items are copied into a list first, because the set itself is changed inside the
        	// loop.
        	List removeList=new ArrayList(set);
        	for (int i=0; i <removeList.size();i++) {
				BasicOrderItem item=(BasicOrderItem)removeList.get(i);
				needUpdate.getOrderItems().remove(item);
				item.setOrder(null);
				session.delete(item);
				// The flush sends each item delete to the database before the replacement items
				// are added below.
				session.flush();
			}
        }
        Set	newSet=net.getOrderItems();
        if(null!=newSet&&newSet.size()>0){
        	List list=new ArrayList(newSet);
        	BranchMoveOutItem item;
        	BranchMoveOutRevItem newItem;
        	for (int i=0; i < list.size(); i++) {
        		item=(BranchMoveOutItem)list.get(i);
        		newItem=new BranchMoveOutRevItem();
        		newItem.copyFromIdenticalRecord(item);	
        		needUpdate.addItem((newItem));
        		newItem.setOrder(needUpdate);        		
        	}
        }
    }

	
	/**
	 * Prints the stack trace and logs it at error level, then returns without throwing. The result
	 * is ex itself if it is already a DataSourceException, otherwise a new
	 * RecoverableDataSourceException created without arguments, so the original exception survives
	 * only in the log. Callers decide whether to throw it.
	 */
	protected  DataSourceException logException(Exception ex){
		if(null==m_logger){
			m_logger=Logger.getLogger(this.getClass());
		}
		ex.printStackTrace();
		String error=ResourceUtil.printExceptionStack(ex);
		m_logger.error(error);
		if(ex instanceof DataSourceException){
			return (DataSourceException)ex;
		}
		return new RecoverableDataSourceException();
	}
	
	/**
	 * Copies received quantities from ViewClassReceivedQuantityInfo into order rows, for every
	 * view row when orderNumbers is null or empty and otherwise only for the given numbers.
	 * Failures are rolled back, logged and rethrown unchanged.
	 */
	public void makeOrderReceivedQuantityInfo(List orderNumbers) throws Exception{
		Query queryCmd = null;
		Transaction tx = null;
		Session session = null;
		try {
			session = m_factory.openSession();
			tx = session.beginTransaction();
			if(null==orderNumbers||orderNumbers.isEmpty()){
				String query = "from ViewClassReceivedQuantityInfo ";
				queryCmd = session.createQuery(query);
			}else{
				// A single number is compared with = using the element's toString; two or more use
				// an IN list.
				if(orderNumbers.size()==1){
					String query = "from ViewClassReceivedQuantityInfo o where o.orderNumber = :orderNumber";
					queryCmd = session.createQuery(query);
					queryCmd.setString("orderNumber",orderNumbers.get(0).toString());
				}else{
					String query = "from ViewClassReceivedQuantityInfo o where o.orderNumber in (:orderNumbers)";
					queryCmd = session.createQuery(query);
					queryCmd.setParameterList("orderNumbers",orderNumbers);
				}
			}			
			List list = queryCmd.list();
			if(null!=list&&!list.isEmpty()){
				for (int i = 0; i < list.size(); i++) {
					ViewClassReceivedQuantityInfo info = (ViewClassReceivedQuantityInfo)list.get(i);
					StringBuffer updateBuffer = new StringBuffer();
					// The target entity comes from each view row's class name and the row is
					// matched by databaseID. With amount 10 and 7 received, integerField2 becomes
					// 7 and amount_diff becomes 3; a null received quantity counts as 0.
					updateBuffer.append("update ").append(info.getClassName()).append(" o set o.integerField2=:integerField2,amount_diff = o.amount - :integerField2,o.lastModifyTime=:time, o.dataOwner=:owner ")
					.append(" where o.databaseID=:databaseID");
					Query cmd = session.createQuery(updateBuffer.toString());
					cmd.setDouble("integerField2", info.getReceivedQuantityReal() == null ? 0 : info.getReceivedQuantityReal().doubleValue());
					cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));	
					cmd.setString("owner",UnitInfoUtil.getThisUnitCode());				
					cmd.setLong("databaseID", info.getDatabaseID().longValue());
					cmd.executeUpdate();
				}
			}			
			tx.commit();
		} catch (Exception e) {
			if(null!=tx){
				tx.rollback();
			}
			logException(e);
			throw e;
		} finally {
			if(session!=null){
				session.close();
			}
		}		
	}
	
	/**
	 * Decides one order's trace status from its items: if no normal-status item has integerField2
	 * below amount, the order and its items become finished, otherwise normal. Afterwards every
	 * order of that number modified since the call began gets a RecordChange in a separate
	 * session. Errors are logged, not thrown.
	 */
	private void checkOrderFinished(Class orderClass,String orderNumber){
		if(null==orderNumber){
			return;
		}
		// getName gives the fully qualified class name, which HQL accepts as an entity name; the
		// item entity is that name plus Item.
		String orderName=orderClass.getName();
		String orderItemName=new StringBuffer().append(orderName).append("Item").toString();
		Session session=null;
		Transaction tx=null;
		Timestamp time=new Timestamp(System.currentTimeMillis());
		try {
			session=m_factory.openSession();
			tx=session.beginTransaction();
			StringBuffer queryBuffer=new StringBuffer();
			// Items with amount 5 and 5 received plus amount 4 and 2 received give a group count
			// of 1, so the order stays normal; once both are fully received the query returns no
			// rows and the order becomes finished.
			queryBuffer.append("select count(*),o.orderNumber from ").append(orderItemName).append(" o ").append(" where o.orderNumber = ").append("'")
			.append(orderNumber).append("'").append(" and o.statusE=").append("'")
			.append("normal").append("'").append(" and o.integerField2 < o.amount  group by o.orderNumber having count(*) > 0");
			List list=session.createQuery(queryBuffer.toString()).list();
			if(null==list||list.isEmpty()){
				executeTraceUpdate(session,orderName,orderNumber,"finished");
				executeTraceUpdate(session,orderItemName,orderNumber,"finished");				
			}else{
				executeTraceUpdate(session,orderName,orderNumber,"normal");
				executeTraceUpdate(session,orderItemName,orderNumber,"normal");
			}	
			tx.commit();
		} catch (Exception e) {
			if(null!=tx){
				tx.rollback();
			}
			e.printStackTrace();
			logException(e);
		} finally{
			if(session!=null){
				session.close();
			}
		}
		// time was taken before the updates, so every row the trace updates changed has
		// lastModifyTime at or after it.
		updateSaveRecordByTime(time,orderName,orderNumber);
	}
	
	/**
	 * Returns the elements of dest that are not in src, keeping dest's order and any duplicates;
	 * used to pick the order numbers with no unfinished items.
	 */
	private List filterList(Set src,List dest){
		List resultList = new ArrayList();
		for (int i = 0; i < dest.size(); i++) {
			Object obj = dest.get(i);
			if(src.contains(obj)){
				continue;
			}else{
				resultList.add(obj);
			}
		}
		return resultList;
	}
	
	/**
	 * Turns the count-and-orderNumber rows into the set of order numbers taken from the second
	 * column; null or empty input gives the immutable empty set.
	 */
	private Set parseListConsitObjectArray(List list){
		if(null==list||list.isEmpty()){
			return Collections.EMPTY_SET;
		}
		Set resultSet = new HashSet(list.size());
		Object[] objs = null;
		for (int i = 0; i < list.size(); i++) {
			objs =  (Object[]) list.get(i);
			resultSet.add(objs[1]);
		}
		return resultSet;
	}
	
	
	/**
	 * Batch form of checkOrderFinished. With no numbers, every order of the class and its items
	 * are set to finished, then those with unfinished items go back to normal. One number
	 * delegates to the single-order form, and several are each set to normal or finished by the
	 * same test. A null class returns at once; errors are rolled back and logged, not rethrown.
	 */
	public void checkOrderFinished(Class orderClass,List orderNumbers) throws Exception {
		if(null==orderClass){
			return;
		}
		String orderName=orderClass.getName();
		String orderItemName=new StringBuffer().append(orderName).append("Item").toString();
		Session session=null;
		Transaction tx=null;
		long time = System.currentTimeMillis();

		// The fragment starts with the quote that closes the normal literal, so it must come right
		// after the opening quote and the word normal.
		String groupQuery = "' and o.integerField2 < o.amount group by o.orderNumber having count(*) > 0";
		try {
			session=m_factory.openSession();
			tx=session.beginTransaction();
			StringBuffer queryBuffer=new StringBuffer();
			Query query = null;
			queryBuffer.append("select count(*),o.orderNumber from ").append(orderItemName).append(" o ");
			if(null==orderNumbers||orderNumbers.isEmpty()){				
				queryBuffer.append(" where o.statusE=").append("'").append("normal").append(groupQuery);
				query = session.createQuery(queryBuffer.toString());	
			}else{
				// The single-order form writes its own RecordChanges, and returning here skips
				// this method's own RecordChange step.
				if(orderNumbers.size()==1){
					checkOrderFinished(orderClass,orderNumbers.get(0).toString());
					return;
				}
				queryBuffer.append(" where o.orderNumber in (:orderNumbers) ").append(" and o.statusE=").append("'").append("normal").append(groupQuery);				
				query = session.createQuery(queryBuffer.toString());
				query.setParameterList("orderNumbers",orderNumbers);	
			}					
			List list=query.list();			
			if(null!=list&&!list.isEmpty()){
				if(orderNumbers==null||orderNumbers.isEmpty()){
					// Finished orders are set first and unfinished ones set back to normal after,
					// so those get two updates; the trace update skips rows already at the target
					// status.
					executeTraceUpdate(session,orderName,null,"finished");
					executeTraceUpdate(session,orderItemName,null,"finished");
					Iterator itAll = parseListConsitObjectArray(list).iterator();
					while (itAll.hasNext()) {
						String orderNumber = (String) itAll.next();
						executeTraceUpdate(session,orderName,orderNumber,"normal");
						executeTraceUpdate(session,orderItemName,orderNumber,"normal");
					}
				}else{
					Set normalSet = parseListConsitObjectArray(list);
					Iterator itSet = normalSet.iterator();
					while (itSet.hasNext()) {
						String orderNumber = (String) itSet.next();
						executeTraceUpdate(session,orderName,orderNumber,"normal");
						executeTraceUpdate(session,orderItemName,orderNumber,"normal");					
					}
					// Listed numbers not in the unfinished set become finished; for [A, B, C] with
					// only A unfinished, A is set to normal and B and C to finished.
					List finishedList = filterList(normalSet,orderNumbers);
					if(null!=finishedList&&!finishedList.isEmpty()){
						for (int i = 0; i < finishedList.size(); i++) {
							String orderNumber = (String)finishedList.get(i);	
							executeTraceUpdate(session,orderName,orderNumber,"finished");
							executeTraceUpdate(session,orderItemName,orderNumber,"finished");					
						}
					}
				}
			}else{
				if(orderNumbers==null||orderNumbers.isEmpty()){
					executeTraceUpdate(session,orderName,null,"finished");
					executeTraceUpdate(session,orderItemName,null,"finished");	
				}else{
					for (int i = 0; i < orderNumbers.size(); i++) {
						String orderNumber = (String)orderNumbers.get(i);	
						executeTraceUpdate(session,orderName,orderNumber,"finished");
						executeTraceUpdate(session,orderItemName,orderNumber,"finished");					
					}
				}
			}	
			tx.commit();
		} catch (Exception e) {
			if(null!=tx){
				tx.rollback();
			}
			e.printStackTrace();
			logException(e);
		} finally{
			if(session!=null){
				session.close();
			}
		}
		// With no order number, every order of the class modified since this call began gets a
		// RecordChange.
		updateSaveRecordByTime(new Timestamp(time),orderName,null);		
	}

	/** 
	 * orderNumber can be null for all order records 	   
	 */
	private void updateSaveRecordByTime(Timestamp time, String orderName,
			String orderNumber) {
		// Writes a RecordChange for each order of the class modified at or after time, limited to
		// one order number when one is given, in its own transaction. Returns without committing
		// when nothing matches; errors are logged, not thrown.
		if(null==time||null==orderName){
			return ;
		}
		Session s = null;
		Transaction transaction = null;
		try {
			s = m_factory.openSession();
			transaction = s.beginTransaction();
				Query queryOrders = null;
				if(null==orderNumber){
					String query = new StringBuffer().append("from ").append(
							orderName).append(" o where o.lastModifyTime>=:time").toString();
					queryOrders = s.createQuery(query);					
				}else{
					String query = new StringBuffer().append("from ").append(
							orderName).append(" o where o.lastModifyTime>=:time and o.orderNumber = :orderNumber").toString();
					queryOrders = s.createQuery(query);
					queryOrders.setParameter("orderNumber", orderNumber);
				}
				
				queryOrders.setTimestamp("time", time);
				List orders = queryOrders.list();
				if (null == orders || orders.isEmpty()) {
					return;
				}
				for (int j = 0; j < orders.size(); j++) {
					BasicOrder order = (BasicOrder) orders.get(j);
					saveRecordChange(order, false, s);
				}
				transaction.commit();				
			} catch (Exception e) {
				if (null != transaction) {
					transaction.rollback();
				}
				e.printStackTrace();
				logException(e);
			} finally {
				if (s != null) {
					s.close();
				}
			}		
	}
	
	
	
	/**
	 * Runs the trace-status update in the caller's session and transaction, with or without the
	 * order-number condition; a null orderNumber updates every row of the entity.
	 */
	private void executeTraceUpdate(Session session,String orderName,String orderNumber,String traceStatus){		
		String updateBuffer = null;
		if(null==orderNumber){
			updateBuffer = updateTraceStatement(orderName,false);
		}else{
			updateBuffer = updateTraceStatement(orderName,true);
		}		
		Query orderCmd = setCommonParamForUpdateTraceStatement(session.createQuery(updateBuffer),traceStatus,orderNumber);
		orderCmd.executeUpdate();
	}
	
	/**
	 * The orderrNumber parameter is bound only when the statement contains it, matching
	 * updateTraceStatement's includeOrderNumber flag.
	 */
	private Query setCommonParamForUpdateTraceStatement(Query cmd,String traceStatus,String orderNumber){
		cmd.setString("traceStatus",traceStatus);
		cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));	
		cmd.setString("owner",UnitInfoUtil.getThisUnitCode());
		if(null!=orderNumber){
			cmd.setString("orderrNumber",orderNumber);
		}
		return cmd;
	}
	
	/**
	 * The traceStatus != condition skips rows already at the target status, so their
	 * lastModifyTime and owner stay unchanged and updateSaveRecordByTime does not pick them up.
	 */
	private String updateTraceStatement(String orderName,boolean includeOrderNumber){
		StringBuffer updateBuffer = new StringBuffer();
		updateBuffer.append("update ").append(orderName).append(" o ")
		.append("set o.traceStatus=:traceStatus")
		.append(",o.lastModifyTime=:time, o.dataOwner=:owner where o.traceStatus != :traceStatus ");
		if(includeOrderNumber){
			updateBuffer.append("and o.orderNumber=:orderrNumber");
		}		
		return updateBuffer.toString();		
	}
	
	/**
	 * At headquarters, sets each customer's business amount, paid, unpaid and current balance from
	 * StoreCustomerView by client name, then reloads those customers and writes a RecordChange for
	 * each, all in one transaction. Paid is the return amount and unpaid is business minus return
	 * amount; for example, 1000 and 400 give 600.
	 */
	public void makeStoreCustomerConsistent(){
		if(UnitInfoUtil.isThisHeadQuarter()){
			Session s=m_factory.openSession();
			String query="from StoreCustomerView ";		
			List list=s.createQuery(query).list();
			if(null!=list&&list.size()>0){
				List clientNames=new ArrayList(list.size());			
				Transaction  tx=s.beginTransaction();
				try{
				int total=0;
				for (int i=0; i < list.size(); i++) {
					StoreCustomerView info=(StoreCustomerView)list.get(i);
					Double unpaid = new Double(info.getBusinessAmountReal().doubleValue() - info.getReturnAmountReal().doubleValue());
					String clientName=info.getClientName();
					String update=new StringBuffer()
								.append("update StoreCustomer o set o.businessAmount=").append(info.getBusinessAmountReal())
								.append(",o.paid=").append(info.getReturnAmountReal())
								.append(",o.unpaid=").append(unpaid)
								.append(",o.currentBal=").append(info.getBalReal())
								.append(",o.lastModifyTime=:time ")
								.append(",o.dataOwner=:owner ")
								.append(" where o.clientName=:clientName").toString();				
					Query cmd=s.createQuery(update);
					cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
					cmd.setString("owner",UnitInfoUtil.getThisUnitCode());
					cmd.setString("clientName",clientName);
					int num=cmd.executeUpdate();
					clientNames.add(clientName);
					total+=num;
				}
				Query queryCustomer = s.createQuery("from StoreCustomer p where p.clientName in (:list)");
				queryCustomer.setParameterList("list", clientNames);
				List customerList = queryCustomer.list();
				if ((null != customerList && !customerList.isEmpty())) {				
					for (int i = 0; i < customerList.size(); i++) {
						StoreCustomer customer = (StoreCustomer) customerList.get(i);
						// evict detaches the freshly loaded customer, so the commit flushes
						// nothing for it; the RecordChange is built from the values the bulk
						// update wrote.
						s.evict(customer);
						saveRecordChange(customer, false, s, UnitInfoUtil.getThisUnitCode());
					}
				}					
				tx.commit(); 
				m_logger.info(new StringBuffer().append("update by StoreCustomerView,number updated=").append(total).toString());
				}catch(Exception ex){
					tx.rollback();
					logException(ex);
				}			
			}
			s.close();
		}
	}
	
	/**
	 * Same steps as makeStoreCustomerConsistent, but for ProductSupplier rows taken from
	 * ProductSupplierView by client name, again only at headquarters and in one transaction.
	 */
	public void makeProductSupplierConsistent(){
		if(UnitInfoUtil.isThisHeadQuarter()){
			Session s=m_factory.openSession();
			String query="from ProductSupplierView ";		
			List list=s.createQuery(query).list();
			if(null!=list&&list.size()>0){
				List clientNames=new ArrayList(list.size());			
				Transaction  tx=s.beginTransaction();
				try{
				int total=0;
				for (int i=0; i < list.size(); i++) {
					ProductSupplierView info=(ProductSupplierView)list.get(i);
					// For example, a business amount of 800 with 300 returned gives paid 300 and
					// unpaid 500.
					Double unpaid = new Double(info.getBusinessAmountReal().doubleValue() - info.getReturnAmountReal().doubleValue());
					String clientName=info.getClientName();
					String update=new StringBuffer()
								.append("update ProductSupplier o set o.businessAmount=").append(info.getBusinessAmountReal())
								.append(",o.paid=").append(info.getReturnAmountReal())
								.append(",o.unpaid=").append(unpaid)
								.append(",o.currentBal=").append(info.getBalReal())
								.append(",o.lastModifyTime=:time ")
								.append(",o.dataOwner=:owner ")
								.append(" where o.clientName=:clientName").toString();				
					Query cmd=s.createQuery(update);
					cmd.setString("owner",UnitInfoUtil.getThisUnitCode());
					cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
					cmd.setString("clientName",clientName);
					int num=cmd.executeUpdate();
					clientNames.add(clientName);
					total+=num;
				}	
				Query queryProduct = s.createQuery("from ProductSupplier p where p.clientName in (:list)");
				queryProduct.setParameterList("list", clientNames);
				List supplierList = queryProduct.list();
				if ((null != supplierList && !supplierList.isEmpty())) {				
					for (int i = 0; i < supplierList.size(); i++) {
						ProductSupplier supplier = (ProductSupplier) supplierList.get(i);
						// The supplier is detached before its RecordChange is built, so only the
						// bulk update above changes its row.
						s.evict(supplier);
						saveRecordChange(supplier, false, s, UnitInfoUtil.getThisUnitCode());
					}
				}					
				tx.commit(); 
				m_logger.info(new StringBuffer().append("update by ProductSupplierView,number updated=").append(total).toString());
				}catch(Exception ex){
					tx.rollback();
					logException(ex);
				}			
			}
			s.close();
		}		
	}
	
	
	  /**
	   * Class caches shared by every instance and filled by init the first time it runs; a null
	   * field means that class has not been looked up yet.
	   */
	  static Class comboxValuesClass;  
	  static Class  productSupplierClass;  
	  static Class  productSupplierViewClass;  
	  static Class  storeMemberClass;  
	  static Class  accountChangeRecordClass;  
	  static Class  accountChangeRecord2Class;  
	  static Class  accountChangeRecordViewClass;  
	  static Class  storeNotesClass;  
	  static Class  storeMemberLevelClass;  
	  static Class  storeCustomerClass;  
	  static Class  storeCustomerViewClass;  
	  static Class  moneyBoxRecordClass;  
	  static Class  moneyBoxRecordViewClass;  
	  static Class  priceChangeRecordClass;  
	  static Class  retailDiscountRecordClass;  
	  static Class  productChangeRecordClass;  
	  static Class  datesClass;  
	  static Class  productModelSimpleClass;  
	  static Class  productModelClass;  
	  static Class  productModelViewClass;  
	  static Class  productDataViewClass;  
	  static Class  productStockViewClass;  
	  static Class  productStockView2Class;  
	  static Class  productPictureClass;  
	  static Class  storeStaffClass;  
	  static Class  stockChangeTypeClass;  
	  static Class  attributeClass;  
	  static Class  productPriceViewClass;  
	  static Class  moneyBoxDetailRecordClass;  
	  static Class  businessSummaryClass;  
	  static Class  fastMovingAllClass;  
	  static Class  fastMovingRetailClass;  
	  static Class  fastMovingWholesaleClass;  
	  static Class  slowMovingClass;  
	  static Class  payRecordClass;  
	  static Class  payRecordDetailClass;  
	  static Class  recieveRecordClass;  
	  static Class  recieveRecordDetailClass;  
	  static Class  checkPurchaseClass;  
	  static Class  checkPurchaseBalClass;  
	  static Class  checkWholesaleClass;  
	  static Class  checkWholesaleBalClass;  
	  static Class  productStockWarningViewClass;  
	  static Class  systemGroupRightClass;  
	  static Class  systemUserClass;  
	  static Class  systemGroupClass;  
	  static Class  configStoreClass;  
	  static Class  dialogConfigurationClass;  
	  static Class  barcodeConfigClass;  
	  static Class  productChangeRecordAuditViewClass;  
	  static Class  printTemplateClass;  
	  static Class  warehouseTypeClass;  
	  static Class  orderPaymentInfoClass;  
	  static Class  avgBuyingPriceCheckerClass;  
	  static Class  avgBuyingPriceCheckerBranchClass;  
	  static Class  needCalOrderCheckerClass;  
	  static Class  needCalOrderItemCheckerClass;  
	  static Class  memberPtsRecordClass;  
	  static Class  memberPtsRecordViewClass;  
	  static Class  memberPtsSumupViewClass;  
	  static Class  unprocessOrderViewClass;  
	  static Class  dataSourceStartItemClass;  
	  static Class  deletionRecordClass;  
	  static Class  branchMoveOutOrderCheckerClass;  
	  static Class  sizeGroupMapClass;  
	  static Class  paymentRecordClass;  
	  static Class  inboundOrderClass;  
	  static Class  inboundOrder2Class;  
	  static Class  inboundOrderItemClass;  
	  static Class  inboundOrderViewItemClass;  
	  static Class  outboundOrderClass;  
	  static Class  outboundOrder2Class;  
	  static Class  outboundOrderItemClass;  
	  static Class  purchaseOrderClass;  
	  static Class  purchaseOrder2Class;  
	  static Class  purchaseOrderItemClass;  
	  static Class  retailOrderClass;  
	  static Class  retailOrderViewClass;  
	  static Class  retailOrder2Class;  
	  static Class  retailOrderItemClass;  
	  static Class  retailBookOrderClass;  
	  static Class  retailBookOrder2Class;  
	  static Class  retailBookOrderItemClass;  
	  static Class  retailOrderViewItemClass;  
	  static Class  retailOrderReturnClass;  
	  static Class  retailOrderReturn2Class;  
	  static Class  retailOrderReturnItemClass;  
	  static Class  backModifyOrderClass;  
	  static Class  backModifyOrder2Class;  
	  static Class  backModifyOrderItemClass;  
	  static Class  stockChangeOrderClass;  
	  static Class  stockChangeOrder2Class;  
	  static Class  stockChangeOrderItemClass;  
	  static Class  stockCountOrderClass;  
	  static Class  stockCountOrder2Class;  
	  static Class  stockCountOrderItemClass;  
	  static Class  wholesaleBookOrderClass;  
	  static Class  wholesaleBookOrder2Class;  
	  static Class  wholesaleBookOrderItemClass;  
	  static Class  wholesaleOrderClass;  
	  static Class  wholesaleOrder2Class;  
	  static Class  wholesaleOrderItemClass;  
	  static Class  wholesaleOrderReturnClass;  
	  static Class  wholesaleOrderReturn2Class;  
	  static Class  wholesaleOrderReturnItemClass;  
	  static Class  warehouseTransOrderClass;  
	  static Class  warehouseTransOrder2Class;  
	  static Class  warehouseTransOrderItemClass;  
	  static Class  branchMoveOutClass;  
	  static Class  branchMoveOut2Class;  
	  static Class  branchMoveOutItemClass;  
	  static Class  branchMoveOutRevClass;  
	  static Class  branchMoveOutRev2Class;  
	  static Class  branchMoveOutRevItemClass;  
	  static Class  branchMoveInClass;  
	  static Class  branchMoveIn2Class;  
	  static Class  branchMoveInItemClass;  
	  static Class  branchMoveDiffClass;  
	  static Class  branchMoveRequestClass;  
	  static Class  branchMoveRequest2Class;  
	  static Class  branchMoveRequestItemClass;  
	  static Class  inboundPaymentClass;  
	  static Class  inboundPayment2Class;  
	  static Class  inboundPaymentItemClass;  
	  static Class  outboundRecieveClass;  
	  static Class  outboundRecieve2Class;  
	  static Class  outboundRecieveItemClass;  
	  static Class  wholesaleRecieveClass;  
	  static Class  wholesaleRecieve2Class;  
	  static Class  wholesaleRecieveItemClass;  
	  static Class  wholesaleReturnPaymentClass;  
	  static Class  wholesaleReturnPayment2Class;  
	  static Class  wholesaleReturnPaymentItemClass;  
	  static Class  moneyFlowRecieveClass;  
	  static Class  moneyFlowRecieve2Class;  
	  static Class  moneyFlowRecieveItemClass;  
	  static Class  moneyFlowPaymentClass;  
	  static Class  moneyFlowPayment2Class;  
	  static Class  moneyFlowPaymentItemClass;  
	  static Class  viewjxcClassAllClass;  
	  static Class  viewjxcClassAllModelClass;  
	  static Class  stockSnapClass;  
	  static Class  stockSnap2Class;  
	  static Class  searchTemplateClass;  
	  static Class  viewClassReceivedQuantityInfoClass;  
	  static Class  recordChangeOrderClass;  
	  static Class  recordChangeStockClass;  
	  static Class  productChangeRecord3Class;  
	  static Class  recordChangeGeneralClass;  
	  static Class  fastCustomMovingRetailClass;  
	  static Class  fastCustomMovingWholesaleClass;  
	  static Class  fastCustomMovingAllClass;  
	  static Class  slowCustomMovingClass;  
	  static Class  wholesaleOrderViewItemClass;  
	  static Class  wholesaleOrderViewClass;  
		
	/**
	 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError. That is an
	 * Error, which init's catch (Exception) does not catch, so a missing model class escapes init
	 * as that Error rather than as a DataSourceException.
	 */
	static Class classForName(String className){  
		Class  result=null;  
		try{  
			result=Class.forName(className);  
		}catch(ClassNotFoundException ex){  
			throw new NoClassDefFoundError(ex.getMessage());}  
			return result;  }

}
