/*
 * Wraps a Hibernate SessionFactory so the rest of the application has one gateway for querying,
 * saving and deleting its mapped entities, and for running batch repair passes over stock, cost,
 * payment and member data. init must run first, because it registers every mapped class and builds
 * m_factory. The methods that touch the database mostly open a short-lived Session, do their work
 * and close it before returning, while getSession hands an open one to the caller. Saving an order
 * goes from universalSaver into saveBasicOrder, inside one session and transaction, where stock
 * change, payment, points, account and deletion records are written next to the order. Failures
 * pass through logException: the query and save methods rethrow them as DataSourceException, while
 * makeDataConsistent and makeStoreMemberConsistent log them and move on.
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
import com.fenronor.swing.core.datasource.model.AccountChangeRecord;
import com.fenronor.swing.core.datasource.model.AccountChangeRecordView;
import com.fenronor.swing.core.datasource.model.AvgBuyingPriceChecker;
import com.fenronor.swing.core.datasource.model.BranchMoveOut;
import com.fenronor.swing.core.datasource.model.BranchMoveOutItem;
import com.fenronor.swing.core.datasource.model.BranchMoveOutOrderChecker;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRev;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRevItem;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.DeletionRecord;
import com.fenronor.swing.core.datasource.model.MemberPtsRecord;
import com.fenronor.swing.core.datasource.model.MemberPtsSumupView;
import com.fenronor.swing.core.datasource.model.NeedCalOrderChecker;
import com.fenronor.swing.core.datasource.model.NeedCalOrderItemChecker;
import com.fenronor.swing.core.datasource.model.OrderPaymentInfo;
import com.fenronor.swing.core.datasource.model.PriceChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.ProductModel;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.datasource.model.ProductSupplierView;
import com.fenronor.swing.core.datasource.model.RentReturnOrder;
import com.fenronor.swing.core.datasource.model.RentReturnOrderItem;
import com.fenronor.swing.core.datasource.model.RentSaleOrder;
import com.fenronor.swing.core.datasource.model.RentSaleOrderItem;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrderReturn;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StockCountOrderItem;
import com.fenronor.swing.core.datasource.model.StoreCustomerView;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.datasource.reuse.Client;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Implements IDataSourceManager on top of one SessionFactory per instance. All instances share the
 * static Class cache declared at the end of the class.
 */
public class DataSourceManager implements IDataSourceManager
{
    /**
     * Bound to the runtime class, so a subclass logs under its own name. logException creates it
     * again whenever it is null.
     */
    protected Logger m_logger = null;
    /**
     * Stays null until init succeeds. The methods that open sessions dereference it directly, so
     * calling them before init, or after a failed init, ends in a NullPointerException rather than
     * a DataSourceException.
     */
    protected SessionFactory m_factory = null;

    public DataSourceManager()
    {
        // The field initializer has already set the logger to null by the time this body runs, so
        // the branch always takes effect here. logException repeats the same lazy check later.
        if (m_logger == null)
        {
            m_logger = Logger.getLogger(this.getClass());
        }
    }

    /**
     * param must be a Properties object. Each mapped class is added by name, and a missing class
     * raises NoClassDefFoundError. Other exceptions are logged and thrown as DataSourceException.
     */
    public void init(Object param) throws DataSourceException
    {
        // A param that is not a Properties fails the cast below with ClassCastException. That
        // exception lands in the outer catch, so the caller receives the
        // RecoverableDataSourceException built by logException, and the underlying cause appears
        // only in the log.
        try
        {
            Properties props = (Properties) param;
            // The Properties supply the connection and dialect settings. Each addClass then reads
            // that class's mapping resource from the classpath, located beside the class by its
            // name, so every class registered below needs such a mapping file.
            Configuration cfg = new Configuration();
            cfg.setProperties(props);

            try
            {
                // Each block looks its class up by fully qualified name once and caches it in the
                // matching static field, so a second init in the same JVM skips Class.forName.
                // Only the message of the ClassNotFoundException is carried into the
                // NoClassDefFoundError.
                cfg.addClass(comboxValuesClass == null ? (comboxValuesClass = Class.forName("com.fenronor.swing.core.datasource.model.ComboxValues")) : comboxValuesClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(productSupplierClass == null ? (productSupplierClass = Class.forName("com.fenronor.swing.core.datasource.model.ProductSupplier")) : productSupplierClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // Classes whose names end in View are registered just like tables.
                // makeDataConsistent reads ProductSupplierView and StoreCustomerView, and
                // makeStoreMemberConsistent reads MemberPtsSumupView and AccountChangeRecordView.
                cfg.addClass(productSupplierViewClass == null ? (productSupplierViewClass = Class.forName("com.fenronor.swing.core.datasource.model.ProductSupplierView")) : productSupplierViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // StoreMember is the entity whose balance saveBasicOrder adjusts and whose points
                // and balance makeStoreMemberConsistent rewrites.
                cfg.addClass(storeMemberClass == null ? (storeMemberClass = Class.forName("com.fenronor.swing.core.datasource.model.StoreMember")) : storeMemberClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // AccountChangeRecord rows are written by saveBasicOrder whenever a retail or
                // rental order yields one through createAccountChangeRecord.
                cfg.addClass(accountChangeRecordClass == null ? (accountChangeRecordClass = Class.forName("com.fenronor.swing.core.datasource.model.AccountChangeRecord")) : accountChangeRecordClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(accountChangeRecord2Class == null ? (accountChangeRecord2Class = Class.forName("com.fenronor.swing.core.datasource.model.AccountChangeRecord2")) : accountChangeRecord2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // AccountChangeRecordView supplies the real balance that makeStoreMemberConsistent
                // copies onto each StoreMember.
                cfg.addClass(accountChangeRecordViewClass == null ? (accountChangeRecordViewClass = Class.forName("com.fenronor.swing.core.datasource.model.AccountChangeRecordView")) : accountChangeRecordViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(storeNotesClass == null ? (storeNotesClass = Class.forName("com.fenronor.swing.core.datasource.model.StoreNotes")) : storeNotesClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(storeMemberLevelClass == null ? (storeMemberLevelClass = Class.forName("com.fenronor.swing.core.datasource.model.StoreMemberLevel")) : storeMemberLevelClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(storeCustomerClass == null ? (storeCustomerClass = Class.forName("com.fenronor.swing.core.datasource.model.StoreCustomer")) : storeCustomerClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(storeCustomerViewClass == null ? (storeCustomerViewClass = Class.forName("com.fenronor.swing.core.datasource.model.StoreCustomerView")) : storeCustomerViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(moneyBoxRecordClass == null ? (moneyBoxRecordClass = Class.forName("com.fenronor.swing.core.datasource.model.MoneyBoxRecord")) : moneyBoxRecordClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(moneyBoxRecordViewClass == null ? (moneyBoxRecordViewClass = Class.forName("com.fenronor.swing.core.datasource.model.MoneyBoxRecordView")) : moneyBoxRecordViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // PriceChangeRecord is reused or created by saveProduct and bulk-deleted by
                // deleteProduct.
                cfg.addClass(priceChangeRecordClass == null ? (priceChangeRecordClass = Class.forName("com.fenronor.swing.core.datasource.model.PriceChangeRecord")) : priceChangeRecordClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(retailDiscountRecordClass == null ? (retailDiscountRecordClass = Class.forName("com.fenronor.swing.core.datasource.model.RetailDiscountRecord")) : retailDiscountRecordClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // ProductChangeRecord is the stock movement row. saveBasicOrder and
                // commitStockCountOrder create these rows, and deleteProduct removes them. The
                // dataCreator field holds the order number, and saveBasicOrder uses it to keep
                // orderDate in step.
                cfg.addClass(productChangeRecordClass == null ? (productChangeRecordClass = Class.forName("com.fenronor.swing.core.datasource.model.ProductChangeRecord")) : productChangeRecordClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(datesClass == null ? (datesClass = Class.forName("com.fenronor.swing.core.datasource.model.Dates")) : datesClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(productModelSimpleClass == null ? (productModelSimpleClass = Class.forName("com.fenronor.swing.core.datasource.model.ProductModelSimple")) : productModelSimpleClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // ProductModel is written by saveProduct, bulk-updated by the average-price pass
                // of makeDataConsistent and bulk-deleted by deleteProduct.
                cfg.addClass(productModelClass == null ? (productModelClass = Class.forName("com.fenronor.swing.core.datasource.model.ProductModel")) : productModelClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // ProductDataView is the type that saveProduct and deleteProduct receive. Because
                // it is mapped as well, it can also be queried directly.
                cfg.addClass(productDataViewClass == null ? (productDataViewClass = Class.forName("com.fenronor.swing.core.datasource.model.ProductDataView")) : productDataViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(productInfoCenterClass == null ? (productInfoCenterClass = Class.forName("com.fenronor.swing.core.datasource.model.ProductInfoCenter")) : productInfoCenterClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(productStockViewClass == null ? (productStockViewClass = Class.forName("com.fenronor.swing.core.datasource.model.ProductStockView")) : productStockViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(productStockRentalViewClass == null ? (productStockRentalViewClass = Class.forName("com.fenronor.swing.core.datasource.model.ProductStockRentalView")) : productStockRentalViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(productStockView2Class == null ? (productStockView2Class = Class.forName("com.fenronor.swing.core.datasource.model.ProductStockView2")) : productStockView2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // ProductPicture links to a product through productModelID. saveProduct and
                // deleteProduct only clear that link, and makeDataConsistent deletes the rows left
                // unlinked.
                cfg.addClass(productPictureClass == null ? (productPictureClass = Class.forName("com.fenronor.swing.core.datasource.model.ProductPicture")) : productPictureClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(storeStaffClass == null ? (storeStaffClass = Class.forName("com.fenronor.swing.core.datasource.model.StoreStaff")) : storeStaffClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(stockChangeTypeClass == null ? (stockChangeTypeClass = Class.forName("com.fenronor.swing.core.datasource.model.StockChangeType")) : stockChangeTypeClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(attributeClass == null ? (attributeClass = Class.forName("com.fenronor.swing.core.datasource.model.Attribute")) : attributeClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(moneyBoxDetailRecordClass == null ? (moneyBoxDetailRecordClass = Class.forName("com.fenronor.swing.core.datasource.model.MoneyBoxDetailRecord")) : moneyBoxDetailRecordClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(businessSummaryClass == null ? (businessSummaryClass = Class.forName("com.fenronor.swing.core.datasource.model.BusinessSummary")) : businessSummaryClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(fastMovingAllClass == null ? (fastMovingAllClass = Class.forName("com.fenronor.swing.core.datasource.model.FastMovingAll")) : fastMovingAllClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(fastMovingRetailClass == null ? (fastMovingRetailClass = Class.forName("com.fenronor.swing.core.datasource.model.FastMovingRetail")) : fastMovingRetailClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(fastMovingWholesaleClass == null ? (fastMovingWholesaleClass = Class.forName("com.fenronor.swing.core.datasource.model.FastMovingWholesale")) : fastMovingWholesaleClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(slowMovingClass == null ? (slowMovingClass = Class.forName("com.fenronor.swing.core.datasource.model.SlowMoving")) : slowMovingClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(payRecordClass == null ? (payRecordClass = Class.forName("com.fenronor.swing.core.datasource.model.PayRecord")) : payRecordClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(payRecordDetailClass == null ? (payRecordDetailClass = Class.forName("com.fenronor.swing.core.datasource.model.PayRecordDetail")) : payRecordDetailClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(recieveRecordClass == null ? (recieveRecordClass = Class.forName("com.fenronor.swing.core.datasource.model.RecieveRecord")) : recieveRecordClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(recieveRecordDetailClass == null ? (recieveRecordDetailClass = Class.forName("com.fenronor.swing.core.datasource.model.RecieveRecordDetail")) : recieveRecordDetailClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(checkPurchaseClass == null ? (checkPurchaseClass = Class.forName("com.fenronor.swing.core.datasource.model.CheckPurchase")) : checkPurchaseClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(checkPurchaseBalClass == null ? (checkPurchaseBalClass = Class.forName("com.fenronor.swing.core.datasource.model.CheckPurchaseBal")) : checkPurchaseBalClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(checkWholesaleClass == null ? (checkWholesaleClass = Class.forName("com.fenronor.swing.core.datasource.model.CheckWholesale")) : checkWholesaleClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(checkWholesaleBalClass == null ? (checkWholesaleBalClass = Class.forName("com.fenronor.swing.core.datasource.model.CheckWholesaleBal")) : checkWholesaleBalClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(productStockWarningViewClass == null ? (productStockWarningViewClass = Class.forName("com.fenronor.swing.core.datasource.model.ProductStockWarningView")) : productStockWarningViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(systemGroupRightClass == null ? (systemGroupRightClass = Class.forName("com.fenronor.swing.core.datasource.model.SystemGroupRight")) : systemGroupRightClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(systemGroupClass == null ? (systemGroupClass = Class.forName("com.fenronor.swing.core.datasource.model.SystemGroup")) : systemGroupClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(configStoreClass == null ? (configStoreClass = Class.forName("com.fenronor.swing.core.datasource.model.ConfigStore")) : configStoreClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(dialogConfigurationClass == null ? (dialogConfigurationClass = Class.forName("com.fenronor.swing.core.datasource.model.DialogConfiguration")) : dialogConfigurationClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(barcodeConfigClass == null ? (barcodeConfigClass = Class.forName("com.fenronor.swing.core.datasource.model.BarcodeConfig")) : barcodeConfigClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(productChangeRecordAuditViewClass == null ? (productChangeRecordAuditViewClass = Class.forName("com.fenronor.swing.core.datasource.model.ProductChangeRecordAuditView")) : productChangeRecordAuditViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(printTemplateClass == null ? (printTemplateClass = Class.forName("com.fenronor.swing.core.datasource.model.PrintTemplate")) : printTemplateClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(warehouseTypeClass == null ? (warehouseTypeClass = Class.forName("com.fenronor.swing.core.datasource.model.WarehouseType")) : warehouseTypeClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                // OrderPaymentInfo rows drive the first pass of makeDataConsistent, which copies
                // the real paid amount onto the order entity each row names.
                cfg.addClass(orderPaymentInfoClass == null ? (orderPaymentInfoClass = Class.forName("com.fenronor.swing.core.datasource.model.OrderPaymentInfo")) : orderPaymentInfoClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                // AvgBuyingPriceChecker and the Branch class registered next are alternatives.
                // makeDataConsistent queries one or the other depending on whether this unit is
                // headquarters.
                cfg.addClass(avgBuyingPriceCheckerClass == null ? (avgBuyingPriceCheckerClass = Class.forName("com.fenronor.swing.core.datasource.model.AvgBuyingPriceChecker")) : avgBuyingPriceCheckerClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(avgBuyingPriceCheckerBranchClass == null ? (avgBuyingPriceCheckerBranchClass = Class.forName("com.fenronor.swing.core.datasource.model.AvgBuyingPriceCheckerBranch")) : avgBuyingPriceCheckerBranchClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // NeedCalOrderChecker and NeedCalOrderItemChecker feed the two passes of
                // updateOrderCostAndProfit.
                cfg.addClass(needCalOrderCheckerClass == null ? (needCalOrderCheckerClass = Class.forName("com.fenronor.swing.core.datasource.model.NeedCalOrderChecker")) : needCalOrderCheckerClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                cfg.addClass(needCalOrderItemCheckerClass == null ? (needCalOrderItemCheckerClass = Class.forName("com.fenronor.swing.core.datasource.model.NeedCalOrderItemChecker")) : needCalOrderItemCheckerClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                // MemberPtsRecord rows are created and deleted by saveBasicOrder for retail orders
                // and retail returns. MemberPtsSumupView aggregates the points that
                // makeStoreMemberConsistent writes back.
                cfg.addClass(memberPtsRecordClass == null ? (memberPtsRecordClass = Class.forName("com.fenronor.swing.core.datasource.model.MemberPtsRecord")) : memberPtsRecordClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                cfg.addClass(memberPtsSumupViewClass == null ? (memberPtsSumupViewClass = Class.forName("com.fenronor.swing.core.datasource.model.MemberPtsSumupView")) : memberPtsSumupViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                cfg.addClass(unprocessOrderViewClass == null ? (unprocessOrderViewClass = Class.forName("com.fenronor.swing.core.datasource.model.UnprocessOrderView")) : unprocessOrderViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // DataSourceStartItem rows are among those deleteProduct removes by product ID.
                cfg.addClass(dataSourceStartItemClass == null ? (dataSourceStartItemClass = Class.forName("com.fenronor.swing.core.datasource.model.DataSourceStartItem")) : dataSourceStartItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // DeletionRecord stores the text of deletes performed here, tagged with this
                // unit's code. saveBasicOrder, both universalDeleter forms, deleteProduct and the
                // picture cleanup write these rows.
                cfg.addClass(deletionRecordClass == null ? (deletionRecordClass = Class.forName("com.fenronor.swing.core.datasource.model.DeletionRecord")) : deletionRecordClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // BranchMoveOutOrderChecker lists the order numbers that makeDataConsistent hands
                // to processBranchMoveOut at headquarters.
                cfg.addClass(branchMoveOutOrderCheckerClass == null ? (branchMoveOutOrderCheckerClass = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveOutOrderChecker")) : branchMoveOutOrderCheckerClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(rentPriceRecordClass == null ? (rentPriceRecordClass = Class.forName("com.fenronor.swing.core.datasource.model.RentPriceRecord")) : rentPriceRecordClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(publisherMapClass == null ? (publisherMapClass = Class.forName("com.fenronor.swing.core.datasource.model.PublisherMap")) : publisherMapClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                // PaymentRecord rows are saved for new retail and rental orders and deleted by
                // order number when such an order is trashed.
                cfg.addClass(paymentRecordClass == null ? (paymentRecordClass = Class.forName("com.fenronor.swing.core.datasource.model.PaymentRecord")) : paymentRecordClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                // From here on, most order types are registered as a triple: the order class, the
                // same name with a 2 suffix, and the Item class. updateOrderCostAndProfit builds
                // its target entity name as the order entity name followed by Item, so that naming
                // must hold for the orders it touches.
                cfg.addClass(inboundOrderClass == null ? (inboundOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.InboundOrder")) : inboundOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(inboundOrder2Class == null ? (inboundOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.InboundOrder2")) : inboundOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(inboundOrderItemClass == null ? (inboundOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.InboundOrderItem")) : inboundOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(inboundOrderViewItemClass == null ? (inboundOrderViewItemClass = Class.forName("com.fenronor.swing.core.datasource.model.InboundOrderViewItem")) : inboundOrderViewItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(outboundOrderClass == null ? (outboundOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.OutboundOrder")) : outboundOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(outboundOrder2Class == null ? (outboundOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.OutboundOrder2")) : outboundOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(outboundOrderItemClass == null ? (outboundOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.OutboundOrderItem")) : outboundOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(purchaseOrderClass == null?(purchaseOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.PurchaseOrder")):purchaseOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(purchaseOrder2Class== null?(purchaseOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.PurchaseOrder2")):purchaseOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(purchaseOrderItemClass== null?(purchaseOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.PurchaseOrderItem")):purchaseOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                // RetailOrder receives the most handling in saveBasicOrder: points on first save,
                // payment records, account change records and member balance updates.
                cfg.addClass(retailOrderClass == null ? (retailOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.RetailOrder")) : retailOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(retailOrderViewClass == null ? (retailOrderViewClass = Class.forName("com.fenronor.swing.core.datasource.model.RetailOrderView")) : retailOrderViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(retailOrder2Class == null ? (retailOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.RetailOrder2")) : retailOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(retailOrderItemClass == null ? (retailOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.RetailOrderItem")) : retailOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(retailBookOrderClass == null ? (retailBookOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.RetailBookOrder")) : retailBookOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(retailBookOrder2Class == null ? (retailBookOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.RetailBookOrder2")) : retailBookOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(retailBookOrderItemClass == null ? (retailBookOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.RetailBookOrderItem")) : retailBookOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(retailOrderViewItemClass == null ? (retailOrderViewItemClass = Class.forName("com.fenronor.swing.core.datasource.model.RetailOrderViewItem")) : retailOrderViewItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                // RetailOrderReturn writes negative points in saveBasicOrder and saves its payment
                // records on every save, not only the first.
                cfg.addClass(retailOrderReturnClass == null ? (retailOrderReturnClass = Class.forName("com.fenronor.swing.core.datasource.model.RetailOrderReturn")) : retailOrderReturnClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                cfg.addClass(retailOrderReturn2Class == null ? (retailOrderReturn2Class = Class.forName("com.fenronor.swing.core.datasource.model.RetailOrderReturn2")) : retailOrderReturn2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(retailOrderReturnItemClass == null ? (retailOrderReturnItemClass = Class.forName("com.fenronor.swing.core.datasource.model.RetailOrderReturnItem")) : retailOrderReturnItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                // StockChangeOrder, StockCountOrder and the wholesale families that follow are
                // saved through saveBasicOrder like any BasicOrder.
                cfg.addClass(stockChangeOrderClass == null ? (stockChangeOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.StockChangeOrder")) : stockChangeOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(stockChangeOrder2Class == null ? (stockChangeOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.StockChangeOrder2")) : stockChangeOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(stockChangeOrderItemClass == null ? (stockChangeOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.StockChangeOrderItem")) : stockChangeOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                // StockCountOrder is applied by commitStockCountOrder. Its partnerName is used as
                // a StockSnap ID in saveBasicOrder.
                cfg.addClass(stockCountOrderClass == null ? (stockCountOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.StockCountOrder")) : stockCountOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(stockCountOrder2Class == null ? (stockCountOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.StockCountOrder2")) : stockCountOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(stockCountOrderItemClass == null ? (stockCountOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.StockCountOrderItem")) : stockCountOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                cfg.addClass(wholesaleBookOrderClass == null ? (wholesaleBookOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleBookOrder")) : wholesaleBookOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(wholesaleBookOrder2Class == null ? (wholesaleBookOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleBookOrder2")) : wholesaleBookOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(wholesaleBookOrderItemClass == null ? (wholesaleBookOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleBookOrderItem")) : wholesaleBookOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                // The wholesale order and wholesale return triples follow the same three-class
                // pattern. Their class names are among those the cost and profit passes can
                // target.
                cfg.addClass(wholesaleOrderClass == null ? (wholesaleOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleOrder")) : wholesaleOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(wholesaleOrder2Class == null ? (wholesaleOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleOrder2")) : wholesaleOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(wholesaleOrderItemClass == null ? (wholesaleOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleOrderItem")) : wholesaleOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                cfg.addClass(wholesaleOrderReturnClass == null ? (wholesaleOrderReturnClass = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleOrderReturn")) : wholesaleOrderReturnClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(wholesaleOrderReturn2Class == null ? (wholesaleOrderReturn2Class = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleOrderReturn2")) : wholesaleOrderReturn2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(wholesaleOrderReturnItemClass == null ? (wholesaleOrderReturnItemClass = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleOrderReturnItem")) : wholesaleOrderReturnItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                cfg.addClass(warehouseTransOrderClass == null ? (warehouseTransOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.WarehouseTransOrder")) : warehouseTransOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(warehouseTransOrder2Class == null ? (warehouseTransOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.WarehouseTransOrder2")) : warehouseTransOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(warehouseTransOrderItemClass == null ? (warehouseTransOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.WarehouseTransOrderItem")) : warehouseTransOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(branchMoveRequestClass == null ? (branchMoveRequestClass = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveRequest")) : branchMoveRequestClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(branchMoveRequest2Class == null ? (branchMoveRequest2Class = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveRequest2")) : branchMoveRequest2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(branchMoveRequestItemClass == null ? (branchMoveRequestItemClass = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveRequestItem")) : branchMoveRequestItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                // BranchMoveOut is the source order that processBranchMoveOut copies into the
                // BranchMoveOutRev triple registered further down.
                cfg.addClass(branchMoveOutClass == null ? (branchMoveOutClass = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveOut")) : branchMoveOutClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(branchMoveOut2Class == null ? (branchMoveOut2Class = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveOut2")) : branchMoveOut2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(branchMoveOutItemClass == null ? (branchMoveOutItemClass = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveOutItem")) : branchMoveOutItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
         
            
            try
            {
                cfg.addClass(branchMoveInClass == null ? (branchMoveInClass = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveIn")) : branchMoveInClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(branchMoveIn2Class == null ? (branchMoveIn2Class = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveIn2")) : branchMoveIn2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(branchMoveInItemClass == null ? (branchMoveInItemClass = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveInItem")) : branchMoveInItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                // BranchMoveOutRev and its items are the copies that prepareNewOrder builds and
                // updateOldOrder overwrites.
                cfg.addClass(branchMoveOutRevClass == null ? (branchMoveOutRevClass = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveOutRev")) : branchMoveOutRevClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(branchMoveOutRev2Class == null ? (branchMoveOutRev2Class = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveOutRev2")) : branchMoveOutRev2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(branchMoveOutRevItemClass == null ? (branchMoveOutRevItemClass = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveOutRevItem")) : branchMoveOutRevItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(branchMoveDiffClass == null ? (branchMoveDiffClass = Class.forName("com.fenronor.swing.core.datasource.model.BranchMoveDiff")) : branchMoveDiffClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(inboundOrderItemViewClass == null ? (inboundOrderItemViewClass = Class.forName("com.fenronor.swing.core.datasource.model.InboundOrderItemView")) : inboundOrderItemViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(outboundOrderItemViewClass == null ? (outboundOrderItemViewClass = Class.forName("com.fenronor.swing.core.datasource.model.OutboundOrderItemView")) : outboundOrderItemViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(saleOrderItemViewClass == null ? (saleOrderItemViewClass = Class.forName("com.fenronor.swing.core.datasource.model.SaleOrderItemView")) : saleOrderItemViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(returnOrderItemViewClass == null ? (returnOrderItemViewClass = Class.forName("com.fenronor.swing.core.datasource.model.ReturnOrderItemView")) : returnOrderItemViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            
            try
            {
                // The rental sale, rental book and rental return triples are the entities that
                // processRentSaleOrder and processRentReturnOrder update through HQL.
                cfg.addClass(rentSaleOrderClass == null ? (rentSaleOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.RentSaleOrder")) : rentSaleOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(rentSaleOrder2Class == null ? (rentSaleOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.RentSaleOrder2")) : rentSaleOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(rentSaleOrderItemClass == null ? (rentSaleOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.RentSaleOrderItem")) : rentSaleOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(rentBookOrderClass == null ? (rentBookOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.RentBookOrder")) : rentBookOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(rentBookOrder2Class == null ? (rentBookOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.RentBookOrder2")) : rentBookOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(rentBookOrderItemClass == null ? (rentBookOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.RentBookOrderItem")) : rentBookOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(rentReturnOrderClass == null ? (rentReturnOrderClass = Class.forName("com.fenronor.swing.core.datasource.model.RentReturnOrder")) : rentReturnOrderClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                cfg.addClass(rentReturnOrder2Class == null ? (rentReturnOrder2Class = Class.forName("com.fenronor.swing.core.datasource.model.RentReturnOrder2")) : rentReturnOrder2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(rentReturnOrderItemClass == null ? (rentReturnOrderItemClass = Class.forName("com.fenronor.swing.core.datasource.model.RentReturnOrderItem")) : rentReturnOrderItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                cfg.addClass(inboundPaymentClass == null ? (inboundPaymentClass = Class.forName("com.fenronor.swing.core.datasource.model.InboundPayment")) : inboundPaymentClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(inboundPayment2Class == null ? (inboundPayment2Class = Class.forName("com.fenronor.swing.core.datasource.model.InboundPayment2")) : inboundPayment2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(inboundPaymentItemClass == null ? (inboundPaymentItemClass = Class.forName("com.fenronor.swing.core.datasource.model.InboundPaymentItem")) : inboundPaymentItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(outboundRecieveClass == null ? (outboundRecieveClass = Class.forName("com.fenronor.swing.core.datasource.model.OutboundRecieve")) : outboundRecieveClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(outboundRecieve2Class == null ? (outboundRecieve2Class = Class.forName("com.fenronor.swing.core.datasource.model.OutboundRecieve2")) : outboundRecieve2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(outboundRecieveItemClass == null ? (outboundRecieveItemClass = Class.forName("com.fenronor.swing.core.datasource.model.OutboundRecieveItem")) : outboundRecieveItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(wholesaleRecieveClass == null ? (wholesaleRecieveClass = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleRecieve")) : wholesaleRecieveClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(wholesaleRecieve2Class == null ? (wholesaleRecieve2Class = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleRecieve2")) : wholesaleRecieve2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(wholesaleRecieveItemClass == null ? (wholesaleRecieveItemClass = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleRecieveItem")) : wholesaleRecieveItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(wholesaleReturnPaymentClass == null ? (wholesaleReturnPaymentClass = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleReturnPayment")) : wholesaleReturnPaymentClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(wholesaleReturnPayment2Class == null ? (wholesaleReturnPayment2Class = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleReturnPayment2")) : wholesaleReturnPayment2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(wholesaleReturnPaymentItemClass == null ? (wholesaleReturnPaymentItemClass = Class.forName("com.fenronor.swing.core.datasource.model.WholesaleReturnPaymentItem")) : wholesaleReturnPaymentItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(moneyFlowRecieveClass == null ? (moneyFlowRecieveClass = Class.forName("com.fenronor.swing.core.datasource.model.MoneyFlowRecieve")) : moneyFlowRecieveClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(moneyFlowRecieve2Class == null ? (moneyFlowRecieve2Class = Class.forName("com.fenronor.swing.core.datasource.model.MoneyFlowRecieve2")) : moneyFlowRecieve2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(moneyFlowRecieveItemClass == null ? (moneyFlowRecieveItemClass = Class.forName("com.fenronor.swing.core.datasource.model.MoneyFlowRecieveItem")) : moneyFlowRecieveItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(moneyFlowPaymentClass == null ? (moneyFlowPaymentClass = Class.forName("com.fenronor.swing.core.datasource.model.MoneyFlowPayment")) : moneyFlowPaymentClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(moneyFlowPayment2Class == null ? (moneyFlowPayment2Class = Class.forName("com.fenronor.swing.core.datasource.model.MoneyFlowPayment2")) : moneyFlowPayment2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(moneyFlowPaymentItemClass == null ? (moneyFlowPaymentItemClass = Class.forName("com.fenronor.swing.core.datasource.model.MoneyFlowPaymentItem")) : moneyFlowPaymentItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                cfg.addClass(returnableItemClass == null ? (returnableItemClass = Class.forName("com.fenronor.swing.core.datasource.model.ReturnableItem")) : returnableItemClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(returnableItemViewClass == null ? (returnableItemViewClass = Class.forName("com.fenronor.swing.core.datasource.model.ReturnableItemView")) : returnableItemViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(returnableItemWarningViewClass == null ? (returnableItemWarningViewClass = Class.forName("com.fenronor.swing.core.datasource.model.ReturnableItemWarningView")) : returnableItemWarningViewClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                cfg.addClass(viewjxcClassAllClass == null ? (viewjxcClassAllClass = Class.forName("com.fenronor.swing.core.datasource.model.ViewjxcClassAll")) : viewjxcClassAllClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            try
            {
                // StockSnap's referOrderNumber is set and cleared by saveBasicOrder for stock
                // count orders.
                cfg.addClass(stockSnapClass == null ? (stockSnapClass = Class.forName("com.fenronor.swing.core.datasource.model.StockSnap")) : stockSnapClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try
            {
                cfg.addClass(stockSnap2Class == null ? (stockSnap2Class = Class.forName("com.fenronor.swing.core.datasource.model.StockSnap2")) : stockSnap2Class);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }

            try
            {
                cfg.addClass(searchTemplateClass == null ? (searchTemplateClass = Class.forName("com.fenronor.swing.core.datasource.model.SearchTemplate")) : searchTemplateClass);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            
            
            // Reached only after every addClass succeeds. m_factory is assigned last, so a failure
            // anywhere above leaves it unchanged, which is null on a first call.
            m_factory = cfg.buildSessionFactory();
        }
        catch (Exception ex)
        {
            // Failures from buildSessionFactory itself, such as a mapping error, also end here and
            // reach the caller as a DataSourceException.
            throw logException(ex);
        }
    }

    /**
     * Runs the full query through universalQuery with no row cap and returns the first row, or
     * null when there are no rows. A query matching many rows still fetches all of them before one
     * is picked.
     */
    public Object singelObjectQuery(String query, Map paramMap) throws DataSourceException
    {
        List list = universalQuery(query, paramMap);
        if (list != null && list.size() > 0)
        {
            Object result = list.get(0);
            return result;
        }
        return null;

    }

    /**
     * Binds each map entry to the named parameter of the same key according to the value's runtime
     * type, caps the rows with setMaxResults, and returns the list after the session is closed, so
     * the entities returned are detached. Apart from the cap it matches the two-argument form.
     */
    public List universalQuery(String query, Map param, int maxReturn) throws DataSourceException
    {
        List list = null;
        Session s = m_factory.openSession();
        try
        {
            Query q = s.createQuery(query);
            q.setMaxResults(maxReturn);
            if (param != null)
            {
                // The keys are copied into a list for indexed access, and each key must be a
                // String naming a query parameter. A non-String key fails its cast and is
                // converted like any other failure.
                List paramList = new java.util.ArrayList(param.keySet());
                for (int i = 0; i < paramList.size(); i++)
                {
                    String key = (String) paramList.get(i);
                    Object value = param.get(key);
                    // Timestamp is tested before Date because Timestamp extends java.util.Date. In
                    // the other order, timestamps would go through setDate, which binds only the
                    // date part.
                    if (value instanceof java.sql.Timestamp)
                    {
                        q.setTimestamp(key, (java.sql.Timestamp) value);
                    }
                    else if (value instanceof java.util.Date)
                    {
                        q.setDate(key, (java.util.Date) value);
                    }
                    else if (value instanceof Boolean)
                    {
                        q.setBoolean(key, ((Boolean) value).booleanValue());
                    }
                    else if (value instanceof String)
                    {
                        q.setString(key, (String) value);
                    }
                    else if (value instanceof Integer)
                    {
                        q.setInteger(key, ((Integer) value).intValue());
                    }
                    else if (value instanceof Double)
                    {
                        q.setDouble(key, ((Double) value).doubleValue());
                    }
                    else if (value instanceof Long)
                    {
                        q.setLong(key, ((Long) value).longValue());
                    }
                    else if (value instanceof java.util.Collection)
                    {
                        // A Collection is bound as a parameter list for IN (:name) clauses. For
                        // example, a list of three order numbers expands to three bind values.
                        q.setParameterList(key, (java.util.Collection) value);
                    }
                    else
                    {
                        // Any other value, including null, fails every instanceof test and aborts
                        // the query. This RuntimeException is caught just below and reaches the
                        // caller as a DataSourceException.
                        throw new RuntimeException("Not set for other types yet");
                    }
                }
            }
            list = q.list();
        }
        catch (Exception ex)
        {
            DataSourceException dataEx = logException(ex);
            throw dataEx;
        }
        finally
        {
            // The session is closed on every path, so lazy associations of the returned entities
            // can no longer be loaded through it.
            s.close();
        }
        return list;
    }

    /**
     * Uses the same binding and error handling as the capped form, with no row limit. The
     * unsupported-type branch also logs the offending value at info level before failing.
     */
    public List universalQuery(String query, Map param) throws DataSourceException
    {
        Session s = m_factory.openSession();
        List list = null;
        try
        {
            Query q = s.createQuery(query);
            if (param != null)
            {
                List paramList = new java.util.ArrayList(param.keySet());
                for (int i = 0; i < paramList.size(); i++)
                {
                    String key = (String) paramList.get(i);
                    Object value = param.get(key);
                    if (value instanceof java.sql.Timestamp)
                    {
                        q.setTimestamp(key, (java.sql.Timestamp) value);
                    }
                    else if (value instanceof java.util.Date)
                    {
                        q.setDate(key, (java.util.Date) value);
                    }
                    else if (value instanceof Boolean)
                    {
                        q.setBoolean(key, ((Boolean) value).booleanValue());
                    }
                    else if (value instanceof String)
                    {
                        q.setString(key, (String) value);
                    }
                    else if (value instanceof Integer)
                    {
                        q.setInteger(key, ((Integer) value).intValue());
                    }
                    else if (value instanceof Double)
                    {
                        q.setDouble(key, ((Double) value).doubleValue());
                    }
                    else if (value instanceof Long)
                    {
                        q.setLong(key, ((Long) value).longValue());
                    }
                    else if (value instanceof java.util.Collection)
                    {
                        q.setParameterList(key, (java.util.Collection) value);
                    }
                    else
                    {
                        m_logger.info(value);
                        throw new RuntimeException("Not set for other types yet");
                    }
                }
            }
            list = q.list();
        }
        catch (Exception ex)
        {
            DataSourceException dataEx = logException(ex);
            throw dataEx;
        }
        finally
        {
            s.close();
        }
        return list;

    }

    /**
     * Runs the HQL strings of updateQuery in order inside one transaction, pairing each with the
     * map at the same index of mapList, so all statements commit or roll back together. A null or
     * empty updateQuery returns true without opening a session. Because any failure is rethrown,
     * the method returns true whenever it returns at all.
     */
    public boolean universalUpdate(List updateQuery, List mapList) throws DataSourceException
    {
        if (updateQuery != null && updateQuery.size() > 0)
        {
            boolean result = false;
            Session s = m_factory.openSession();
            // Statements run in list order within one transaction, so a later statement sees the
            // rows changed by an earlier one.
            Transaction tx = s.beginTransaction();
            try
            {
                for (int k = 0; k < updateQuery.size(); k++)
                {
                    String query = (String) updateQuery.get(k);
                    Map param = null;
                    try
                    {
                        // A null or short mapList, or a null entry, leaves param null, and the
                        // statement then runs with no bindings. The exception thrown by get is
                        // swallowed here.
                        param = (Map) mapList.get(k);
                    }
                    catch (Exception e)
                    {

                    }
                    Query q = s.createQuery(query);
                    if (param != null)
                    {
                        List paramList = new java.util.ArrayList(param.keySet());
                        for (int i = 0; i < paramList.size(); i++)
                        {
                            String key = (String) paramList.get(i);
                            Object value = param.get(key);
                            // Only these scalar types can be bound in an update. Any other value,
                            // including null, aborts the whole batch through the rollback below.
                            if (value instanceof java.util.Date)
                            {
                                q.setDate(key, (java.util.Date) value);
                            }
                            else if (value instanceof Boolean)
                            {
                                q.setBoolean(key, ((Boolean) value).booleanValue());
                            }
                            else if (value instanceof String)
                            {
                                q.setString(key, (String) value);
                            }
                            else if (value instanceof Integer)
                            {
                                q.setInteger(key, ((Integer) value).intValue());
                            }
                            else if (value instanceof Double)
                            {
                                q.setDouble(key, ((Double) value).doubleValue());
                            }
                            else if (value instanceof Long)
                            {
                                q.setLong(key, ((Long) value).longValue());
                            }
                            else
                            {
                                throw new RuntimeException("Not set for other types yet");
                            }
                        }
                    }
                    q.executeUpdate();
                }
                tx.commit();
                result = true;

            }
            catch (Exception ex)
            {
                // The rollback also undoes statements already executed earlier in the loop, so a
                // failure in the third statement discards the first two as well.
                tx.rollback();
                DataSourceException dataEx = logException(ex);
                throw dataEx;
            }
            finally
            {
                s.close();
            }
            return result;
        }

        return true;
    }

    /**
     * Stamps the current time and this unit's code on the object, then persists it in one
     * transaction. A BasicOrder goes through saveBasicOrder in the same session and transaction,
     * so the order and every side record it writes commit or roll back as a unit. Null input
     * returns null without opening a session.
     */
    public Object universalSaver(Object obj) throws DataSourceException
    {
        if (obj == null)
        {
            return null;
        }
        Session s = m_factory.openSession();
        Object returnObj = obj;
        Transaction tx = s.beginTransaction();
        try
        {

            // An object that is not a BasicPersistObject fails this cast and leaves through the
            // generic catch as a DataSourceException.
            BasicPersistObject pobj = (BasicPersistObject) obj;
            java.sql.Timestamp modifyTime = new java.sql.Timestamp(System.currentTimeMillis());
            // These stamps are set on the caller's object before any database work, so they stay
            // on it even when the save is rolled back.
            pobj.setLastModifyTime(modifyTime);
            pobj.setDataOwner(UnitInfoUtil.getThisUnitCode());
            if (obj instanceof BasicOrder)
            {
                // saveBasicOrder hands back the order it was given, and that object becomes the
                // return value.
                returnObj = saveBasicOrder(s, (BasicOrder) obj);
            }
            else
            {
                // A null databaseID marks an object that was never persisted, so save inserts it.
                // Otherwise saveOrUpdate lets Hibernate reattach the object and update it.
                if (pobj.getDatabaseID() == null)
                {
                    s.save(obj);
                }
                else
                {
                    s.saveOrUpdate(obj);
                }
            }
            // Commit flushes everything queued in the session, including all of saveBasicOrder's
            // writes, so constraint or version conflicts can first surface here and fall into the
            // catches below.
            tx.commit();

        }
        catch (org.hibernate.StaleStateException ex)
        {
            // Hibernate raises StaleStateException when an update or delete affects a different
            // number of rows than expected, for example when another user has already changed a
            // versioned row. Here the user sees a dialog instead of an exception, and returnObj
            // comes back just as it does on success. This catch must stay before the generic one
            // because the exception is an Exception subclass.
            tx.rollback();
            OptionPane.showMessageBox(null, "数据同时被多人修改,数据保存失败", 0, -1);
            m_logger.error("update stale object,obj=" + obj.getClass());
            return returnObj;
        }
        catch (Exception ex)
        {
            tx.rollback();
            DataSourceException dataEx = logException(ex);
            throw dataEx;
        }

        finally
        {
            s.close();
        }

        return returnObj;
    }

    private Object saveBasicOrder(Session s, BasicOrder order) throws Exception
    {
        // Only a branch unit picks up the member of a retail or rental order for balance changes.
        // At headquarters memberNeedSave stays null, and every balance adjustment below is
        // skipped.
        boolean isHead = UnitInfoUtil.isThisHeadQuarter();
        StoreMember memberNeedSave = null;
        if (!isHead && order instanceof RetailOrder)
        {
            RetailOrder retail = (RetailOrder) order;
            memberNeedSave = retail.getStoreMember();
        }
        if (!isHead && order instanceof RetailOrderReturn)
        {
            RetailOrderReturn retail = (RetailOrderReturn) order;
            memberNeedSave = retail.getStoreMember();
        }

        if (!isHead && order instanceof RentSaleOrder)
        {
            RentSaleOrder retail = (RentSaleOrder) order;
            memberNeedSave = retail.getStoreMember();
        }
        if (!isHead && order instanceof RentReturnOrder)
        {
            RentReturnOrder retail = (RentReturnOrder) order;
            memberNeedSave = retail.getStoreMember();
        }
        
        boolean generateRecord = true;

        // No stock change records are written for a draft order, an already trashed order, or an
        // order whose isGenStockChangeRecord is false. An order in the trashing state is not
        // excluded, so its removed items still get records. draft and trashed are matched exactly,
        // while the trashing checks below ignore case.
        String statusE = order.getStatusE();
        if (statusE.equals("draft") || statusE.equals("trashed") || !order.isGenStockChangeRecord())
        {
            generateRecord = false;
        }

        // Each item reported by getDeletingList first gets the change records returned for the
        // true flag, and is then deleted from the database if it was ever persisted.
        List list = order.getDeletingList();
        for (int i = 0; i < list.size(); i++)
        {
            BasicOrderItem item = (BasicOrderItem) list.get(i);
            if (item instanceof BusinessOrderItem && generateRecord)
            {
                List recordList = ((BusinessOrderItem) item).getProductChangeRecord(true);
                if (recordList != null && recordList.size() > 0)
                {
                    for (int k = 0; k < recordList.size(); k++)
                    {
                        s.save(recordList.get(k));

                    }
                }
            }

            // A persisted item has its order reference cleared before delete, so it no longer
            // points at the order. While the order is trashing, the items are kept rather than
            // deleted, so the trashed order still holds them.
            if ((((BasicPersistObject) item).getDatabaseID() != null) && (!"trashing".equalsIgnoreCase(order.getStatusE())))
            {
                item.setOrder(null);
                s.delete(item);
            }
        }
        // For each current item of a business order, the change records are fetched before
        // resetOriginalAmount is called on that item, so they are built before the reset takes
        // effect. A trashing order skips this block, so no new records are made for its current
        // items.
        if (order instanceof BusinessOrder && !"trashing".equalsIgnoreCase(order.getStatusE()) && generateRecord)
        {
            List itemList = new ArrayList(order.getOrderItems());
            for (int i = 0; i < itemList.size(); i++)
            {
                BusinessOrderItem item = (BusinessOrderItem) itemList.get(i);
                List recordList = item.getProductChangeRecord(false);
                item.resetOriginalAmount();
                if (recordList != null && recordList.size() > 0)
                {
                    for (int k = 0; k < recordList.size(); k++)
                    {
                        s.save(recordList.get(k));

                    }
                }
            }
        }

        // for retail order, need to create member point and other record
        if (order instanceof RetailOrder && ((BasicPersistObject) order).getDatabaseID() == null)
        {
            // Together with the databaseID check, this limits the points and payment records to
            // the first save of a retail order, so saving an existing order again adds no second
            // points record.
            RetailOrder retail = (RetailOrder) order;
            StoreMember member = retail.getStoreMember();
            if (member != null)
            {
                // integerField1 of the order is what gets stored as used points. A null value is
                // recorded as 0.
                Integer usedPts = ((BusinessOrder) retail).getIntegerField1();
                if (usedPts == null)
                {
                    usedPts = new Integer(0);
                }
                // Points are the order amount divided by the rate from getPtsRules, truncated
                // toward zero: an amount of 257.8 with a rate of 10 gives 25.78, and 25 is
                // recorded. getPtsRules runs its own query in a separate session, outside this
                // transaction.
                double pts = ((BasicOrder) retail).getAmount() / getPtsRules();
                Integer totalPts = new Integer((int) pts);

                MemberPtsRecord record = new MemberPtsRecord();
                record.setMemberID(((Client) member).getClientID());
                record.setBusinessType("生成零售单");
                record.setNotes("零售单消费生成");
                ((BasicPersistObject) record).setBranchID(((BasicPersistObject) retail).getBranchID());
                record.setTotalPoints(totalPts);
                record.setUsedPointes(usedPts);
                record.setOrderNumber(((BasicOrder) retail).getOrderNumber());
                ((BasicPersistObject) record).setDataCreator(DataSourceFactory.getCurrentUser().getUserName());
                s.save(record);
            }

            // Payment records of a new retail order are inserted in the same transaction as the
            // order. The list must not be null, because size() is called on it.
            List payemntList = retail.getPaymentRecord();
            for (int i = 0; i < payemntList.size(); i++)
            {
                s.save(payemntList.get(i));
            }
        }
        
        // for rental orders, save the payment records
        if (order instanceof RentSaleOrder && ((BasicPersistObject) order).getDatabaseID() == null)
        {
            // Rental sale orders here, and rental return orders below, save their payment records
            // only on first save. The retail return block after them has no such check and saves
            // its payment records on every call.
            RentSaleOrder rentalSale = (RentSaleOrder) order;
            List payemntList = rentalSale.getPaymentRecord();
            for (int i = 0; i < payemntList.size(); i++)
            {
                s.save(payemntList.get(i));
            }
        }
        
        if (order instanceof RentReturnOrder && ((BasicPersistObject) order).getDatabaseID() == null)
        {
            RentReturnOrder rentalReturn = (RentReturnOrder) order;
            List payemntList = rentalReturn.getPaymentRecord();
            for (int i = 0; i < payemntList.size(); i++)
            {
                s.save(payemntList.get(i));
            }
        }
        
        if (order instanceof RetailOrderReturn)
        {
            RetailOrderReturn retailReturn = (RetailOrderReturn) order;
            List payemntList = retailReturn.getPaymentRecord();
            for (int i = 0; i < payemntList.size(); i++)
            {
                s.save(payemntList.get(i));
            }
        }

        // A related order is saved or updated in the same transaction, without the timestamp and
        // owner stamping that universalSaver applies to the main object.
        BasicOrder related = order.getRelatedOrder();
        if (related != null)
        {
            s.saveOrUpdate(related);
        }
        // The current user's name is read once and passed to every createAccountChangeRecord call
        // below.
        String user = DataSourceFactory.getCurrentUser().getUserName();
        if (order.getStatusE().equalsIgnoreCase("trashing"))
        { // need to delete
            // The status becomes trashed before the type-specific work, so synchronizeStatusE and
            // the rental follow-ups later in the method already see trashed.
            order.setStatusE("trashed");
            if (order instanceof RetailOrder)
            {
                RetailOrder retail = (RetailOrder) order;
                // The member-card payment amount is loaded through this session before
                // createAccountChangeRecord is called. The retail return blocks do not make this
                // call.
                retail.loadMemberCardPayAmount(s);
                AccountChangeRecord record = retail.createAccountChangeRecord(true, user);
                if (record != null)
                {
                    s.saveOrUpdate(record);

                    if (memberNeedSave != null)
                    {
                        // The change amount is added to the stored balance: a balance of 100.0
                        // with a change of -30.0 becomes 70.0. The member is marked dirty so that
                        // it is saved right after the order.
                        Double amount = record.getChangeAmount();
                        Double bal = memberNeedSave.getBalance();
                        double newBal = bal.doubleValue() + amount.doubleValue();
                        memberNeedSave.setBalance(new Double(newBal));
                        memberNeedSave.setDirty();
                    }
                }
                // The order number is quoted with hqlLiteral rather than bound, so the statement
                // is complete text that can be kept in the DeletionRecord below. For order R-001
                // the stored text is delete from PaymentRecord where orderNumber='R-001'.
                String delQuery = ("delete from PaymentRecord where orderNumber=" + hqlLiteral(((BasicOrder) retail).getOrderNumber()));
                s.createQuery(delQuery).executeUpdate();
                // The DeletionRecord carries this unit's code as its branch ID plus the delete
                // text, and it is saved in the same transaction as the delete itself.
                DeletionRecord delRecord = new DeletionRecord();

                ((BasicPersistObject) delRecord).setBranchID(UnitInfoUtil.getThisUnitCode());
                delRecord.setDelQuery(delQuery);
                s.saveOrUpdate(delRecord);
                
                // Points records for the order number are removed the same way, so a trashed
                // retail order leaves no MemberPtsRecord rows behind.
                String delQuery1 = ("delete from MemberPtsRecord where orderNumber=" + hqlLiteral(((BasicOrder) retail).getOrderNumber()));
                s.createQuery(delQuery1).executeUpdate();
                DeletionRecord delRecord1 = new DeletionRecord();
                ((BasicPersistObject) delRecord1).setBranchID(UnitInfoUtil.getThisUnitCode());
                delRecord1.setDelQuery(delQuery1);
                s.saveOrUpdate(delRecord1);
            }
            
            if (order instanceof RetailOrderReturn)
            {
                // A trashed retail return follows the retail branch above, except that it does not
                // call loadMemberCardPayAmount.
                RetailOrderReturn retailReturn = (RetailOrderReturn) order;
                AccountChangeRecord record = retailReturn.createAccountChangeRecord(true, user);
                if (record != null)
                {
                    s.saveOrUpdate(record);

                    if (memberNeedSave != null)
                    {
                        Double amount = record.getChangeAmount();
                        Double bal = memberNeedSave.getBalance();
                        double newBal = bal.doubleValue() + amount.doubleValue();
                        memberNeedSave.setBalance(new Double(newBal));
                        memberNeedSave.setDirty();
                    }
                }
                String delQuery = ("delete from PaymentRecord where orderNumber=" + hqlLiteral(((BasicOrder) retailReturn).getOrderNumber()));
                s.createQuery(delQuery).executeUpdate();
                DeletionRecord delRecord = new DeletionRecord();
                ((BasicPersistObject) delRecord).setBranchID(UnitInfoUtil.getThisUnitCode());
                delRecord.setDelQuery(delQuery);
                s.saveOrUpdate(delRecord);
                
                String delQuery1 = ("delete from MemberPtsRecord where orderNumber=" + hqlLiteral(((BasicOrder) retailReturn).getOrderNumber()));
                s.createQuery(delQuery1).executeUpdate();
                DeletionRecord delRecord1 = new DeletionRecord();
                ((BasicPersistObject) delRecord1).setBranchID(UnitInfoUtil.getThisUnitCode());
                delRecord1.setDelQuery(delQuery1);
                s.saveOrUpdate(delRecord1);
            }
            
            if (order instanceof RentSaleOrder)
            {
                // A trashed rental sale, and a trashed rental return below, removes only its
                // PaymentRecord rows. Any MemberPtsRecord rows under its order number are left in
                // place.
                RentSaleOrder retail = (RentSaleOrder) order;
                retail.loadMemberCardPayAmount(s);
                AccountChangeRecord record = retail.createAccountChangeRecord(true, user);
                if (record != null)
                {
                    s.saveOrUpdate(record);

                    if (memberNeedSave != null)
                    {
                        Double amount = record.getChangeAmount();
                        Double bal = memberNeedSave.getBalance();
                        double newBal = bal.doubleValue() + amount.doubleValue();
                        memberNeedSave.setBalance(new Double(newBal));
                        memberNeedSave.setDirty();
                    }
                }
                String delQuery = ("delete from PaymentRecord where orderNumber=" + hqlLiteral(((BasicOrder) retail).getOrderNumber()));
                s.createQuery(delQuery).executeUpdate();
                DeletionRecord delRecord = new DeletionRecord();

                ((BasicPersistObject) delRecord).setBranchID(UnitInfoUtil.getThisUnitCode());
                delRecord.setDelQuery(delQuery);
                s.saveOrUpdate(delRecord);
            }
            
            if (order instanceof RentReturnOrder)
            {
                RentReturnOrder rental = (RentReturnOrder) order;
                rental.loadMemberCardPayAmount(s);
                AccountChangeRecord record = rental.createAccountChangeRecord(true, user);
                if (record != null)
                {
                    s.saveOrUpdate(record);

                    if (memberNeedSave != null)
                    {
                        Double amount = record.getChangeAmount();
                        Double bal = memberNeedSave.getBalance();
                        double newBal = bal.doubleValue() + amount.doubleValue();
                        memberNeedSave.setBalance(new Double(newBal));
                        memberNeedSave.setDirty();
                    }
                }
                String delQuery = ("delete from PaymentRecord where orderNumber=" + hqlLiteral(((BasicOrder) rental).getOrderNumber()));
                s.createQuery(delQuery).executeUpdate();
                DeletionRecord delRecord = new DeletionRecord();
                ((BasicPersistObject) delRecord).setBranchID(UnitInfoUtil.getThisUnitCode());
                delRecord.setDelQuery(delQuery);
                s.saveOrUpdate(delRecord);
            }
            
            // For a stock count order, partnerName holds the ID of a StockSnap. Trashing a stored
            // count clears that snapshot's referOrderNumber. A partnerName of " 42 " is trimmed to
            // 42 before matching.
            if (((BasicPersistObject) order).getDatabaseID() != null && order instanceof StockCountOrder)
            {
                String id = order.getPartnerName();
                if (id != null && id.trim().length() > 0)
                {
                    String updateSQL = "update StockSnap set referOrderNumber = null  where stockSnapID=:snapID";
                    s.createQuery(updateSQL).setString("snapID", id.trim()).executeUpdate();
                }

            }

        }
        else
        { // save or generate
            // When the order is not being trashed, each retail or rental order gets an account
            // change record with the false flag, plus the same member balance adjustment as above.
            if (order instanceof RetailOrder)
            {
                RetailOrder retail = (RetailOrder) order;
                retail.loadMemberCardPayAmount(s);
                AccountChangeRecord record = retail.createAccountChangeRecord(false, user);
                if (record != null)
                {
                    s.saveOrUpdate(record);
                    if (memberNeedSave != null)
                    {
                        Double amount = record.getChangeAmount();
                        Double bal = memberNeedSave.getBalance();
                        double newBal = bal.doubleValue() + amount.doubleValue();
                        memberNeedSave.setBalance(new Double(newBal));
                        memberNeedSave.setDirty();
                    }
                }
            }
            
            if (order instanceof RetailOrderReturn)
            {
                RetailOrderReturn retail = (RetailOrderReturn) order;
                AccountChangeRecord record = retail.createAccountChangeRecord(false, user);
                if (record != null)
                {
                    s.saveOrUpdate(record);
                    if (memberNeedSave != null)
                    {
                        Double amount = record.getChangeAmount();
                        Double bal = memberNeedSave.getBalance();
                        double newBal = bal.doubleValue() + amount.doubleValue();
                        memberNeedSave.setBalance(new Double(newBal));
                        memberNeedSave.setDirty();
                    }
                }

                // A retail return with a member writes negative points. The fresh record built
                // here is replaced by the first existing MemberPtsRecord for the order number if
                // one exists, and only totalPoints is then set, so an existing record keeps its
                // stored member ID, name and type. An amount of 120 with a rate of 10 stores -12.
                StoreMember member = retail.getStoreMember();
                if (member != null)
                {
                    String query = "from MemberPtsRecord where  orderNumber=:orderNumber";
                    List recordList = s.createQuery(query).setString("orderNumber", ((BasicOrder) retail).getOrderNumber()).list();
                    MemberPtsRecord ptsRecord = new MemberPtsRecord();
                    ptsRecord.setMemberID(((Client) member).getClientID());
                    ptsRecord.setMemberName(((Client) member).getClientName());
                    ptsRecord.setBusinessType("零售退货单");
                    ((BasicPersistObject) ptsRecord).setBranchID(((BasicPersistObject) order).getBranchID());
                    ptsRecord.setOrderNumber(((BasicOrder) retail).getOrderNumber());
                    if (recordList != null && recordList.size() > 0)
                    {
                        ptsRecord = (MemberPtsRecord) recordList.get(0);
                    }

                    double pts = ((BasicOrder) retail).getAmount() / getPtsRules();
                    ptsRecord.setTotalPoints(new Integer(0 - (int) pts));

                    s.saveOrUpdate(ptsRecord);
                }
            }
            
            if (order instanceof RentSaleOrder)
            {
                RentSaleOrder retail = (RentSaleOrder) order;
                retail.loadMemberCardPayAmount(s);
                AccountChangeRecord record = retail.createAccountChangeRecord(false, user);
                if (record != null)
                {
                    s.saveOrUpdate(record);
                    if (memberNeedSave != null)
                    {
                        Double amount = record.getChangeAmount();
                        Double bal = memberNeedSave.getBalance();
                        double newBal = bal.doubleValue() + amount.doubleValue();
                        memberNeedSave.setBalance(new Double(newBal));
                        memberNeedSave.setDirty();
                    }
                }
            }
            
            if (order instanceof RentReturnOrder)
            {
                RentReturnOrder rental = (RentReturnOrder) order;
                rental.loadMemberCardPayAmount(s);
                AccountChangeRecord record = rental.createAccountChangeRecord(false, user);
                if (record != null)
                {
                    s.saveOrUpdate(record);
                    if (memberNeedSave != null)
                    {
                        Double amount = record.getChangeAmount();
                        Double bal = memberNeedSave.getBalance();
                        double newBal = bal.doubleValue() + amount.doubleValue();
                        memberNeedSave.setBalance(new Double(newBal));
                        memberNeedSave.setDirty();
                    }
                }
            }

            // A stock count order saved for the first time stamps its order number onto the
            // referenced StockSnap. This is the counterpart of the clearing done when a stored
            // count is trashed.
            if (((BasicPersistObject) order).getDatabaseID() == null && order instanceof StockCountOrder)
            {
                String id = order.getPartnerName();
                if (id != null && id.trim().length() > 0)
                {
                    String updateSQL = "update StockSnap set referOrderNumber=:orderNumber where stockSnapID=:snapID";
                    s.createQuery(updateSQL).setString("orderNumber", order.getOrderNumber()).setString("snapID", id.trim()).executeUpdate();
                }
            }
        }
        
        // lastly, update validate state
        if (order.getStatusE().equalsIgnoreCase("undrafting"))
        {
            // An order leaving draft becomes normal only at this point. Earlier in this save it
            // was therefore not treated as a draft, and its stock change records were written.
            order.setStatusE("normal");
        }
        ((BasicOrder) order).synchronizeStatusE();
        
        if (order instanceof RentSaleOrder)
        {
            // The rental follow-ups run after the status is final, so a trashed rental sale is
            // skipped and a trashed rental return writes its reverting status onto the sale items.
            processRentSaleOrder(s,(RentSaleOrder) order);
        }
        
        if (order instanceof RentReturnOrder)
        {
            processRentReturnOrder(s,(RentReturnOrder) order);
        }

        // The order is saved only after all side records have been written, and the member after
        // the order, all in the caller's transaction.
        s.saveOrUpdate(order);

        if (memberNeedSave != null && memberNeedSave.isDirty())
        {
            s.saveOrUpdate(memberNeedSave);
        }

        if (((BasicPersistObject) order).getDatabaseID() != null)
        { // update order date
            // Once the order has a databaseID, every ProductChangeRecord whose dataCreator equals
            // the order number takes the order's date, and the != condition restricts the update
            // to rows that differ. setDate binds the date part only.
            String hql = "update ProductChangeRecord set orderDate=:date1 where dataCreator=:creator AND  orderDate!=:date2";
            Query update = s.createQuery(hql);
            update.setString("creator", order.getOrderNumber());
            update.setDate("date1", order.getOrderDate());
            update.setDate("date2", order.getOrderDate());
            update.executeUpdate();
        }
        return order;
    }

    /**
     * For each item of a rental sale that names a reference order, marks the RentBookOrderItem
     * with the same product ID and order number with the status literal '已处理'. It then refreshes
     * lastModifyTime on every referenced RentBookOrder in one IN update. It runs inside the
     * caller's transaction, and a trashed order or one with no items changes nothing.
     */
    private void processRentSaleOrder(Session s, RentSaleOrder order) throws Exception
    {
        if ("trashed".equals(order.getStatusE()))
        {
            return;
        }
        Set items = ((BasicOrder) order).getOrderItems();
        if (items == null || items.size() == 0)
        {
            return;
        }

        List itemList = new ArrayList(items);
        List bookOrder = new ArrayList();
        for (int i = 0; i < itemList.size(); i++)
        {
            RentSaleOrderItem item = (RentSaleOrderItem) itemList.get(i);
            String referNumber = ((BasicOrderItem) item).getReferOrderNum();
            String productID = ((ProductAttribute) item).getProductID();
            if (referNumber != null && referNumber.trim().length() > 0)
            {
                String updateStr = "update RentBookOrderItem set statusE='已处理'  where productID=:productID AND orderNumber=:orderNumber";
                s.createQuery(updateStr).setString("productID", productID).setString("orderNumber", referNumber).executeUpdate();

                // Each matched reference is collected, duplicates included, for the single
                // timestamp update below. The empty check means no IN update is issued with an
                // empty list.
                bookOrder.add(referNumber);
            }

        }
        if (!bookOrder.isEmpty())
        {
            String update = "update RentBookOrder set  lastModifyTime=:time  where orderNumber IN (:orders)";
            Query cmd = s.createQuery(update);
            cmd.setParameterList("orders", bookOrder);
            cmd.setTimestamp("time", new java.sql.Timestamp(System.currentTimeMillis()));
            cmd.executeUpdate();
        }
        return;

    }
    
    /**
     * Applies a rental return to the RentSaleOrderItem rows it refers to, matched by product ID
     * and reference order number, and refreshes the referenced RentSaleOrder rows. Unlike
     * processRentSaleOrder, it also runs for trashed orders and picks the status to write from the
     * order's own status.
     */
    private void processRentReturnOrder(Session s, RentReturnOrder order)
    {
        Set items = ((BasicOrder) order).getOrderItems();
        if (items == null || items.size() == 0)
        {
            return;
        }
        String statusTo = null;
        // A trashed return writes '外借中' onto the matched sale items, and any other status writes
        // '已归还'. Because saveBasicOrder has already turned trashing into trashed, trashing a
        // return takes the first branch.
        if ("trashed".equals(order.getStatusE()))
        {
            statusTo = "外借中";
        }
        else
        {
            statusTo = "已归还";
        }
        List itemList = new ArrayList(items);
        List saleOrder = new ArrayList();
        for (int i = 0; i < itemList.size(); i++)
        {
            RentReturnOrderItem item = (RentReturnOrderItem) itemList.get(i);
            String referNumber = ((BasicOrderItem) item).getReferOrderNum();
            String productID = ((ProductAttribute) item).getProductID();
            if (referNumber != null && referNumber.trim().length() > 0)
            {
                String updateStr = "update RentSaleOrderItem set statusE=:status where productID=:productID AND orderNumber=:orderNumber";
                // Status, product ID and order number are all bound. One update runs per item, so
                // two items pointing at the same sale order produce two updates.
                s.createQuery(updateStr).setString("status", statusTo).setString("productID", productID).setString("orderNumber", referNumber).executeUpdate();

                saleOrder.add(referNumber);
            }

        }
        if (!saleOrder.isEmpty())
        {
            String update = "update RentSaleOrder set  lastModifyTime=:time  where orderNumber IN (:orders)";
            Query cmd = s.createQuery(update);
            cmd.setParameterList("orders", saleOrder);
            cmd.setTimestamp("time", new java.sql.Timestamp(System.currentTimeMillis()));
            cmd.executeUpdate();
        }
        return;

    }

    /**
     * Returns the divisor that saveBasicOrder uses to turn an order amount into member points,
     * parsed as a double from the ComboxValues row named ptsSetup. With no such row, or when the
     * query or parsing fails, it returns 1, which gives one point per unit of amount. Each call
     * runs a fresh query in its own session.
     */
    public double getPtsRules()
    {
        double result = 1;
        try
        {
            String query = "from ComboxValues o where o.name='ptsSetup'";
            // universalQuery skips binding entirely when given null params.
            List list = universalQuery(query, null);
            if (list != null && list.size() > 0)
            {
                ComboxValues box = (ComboxValues) list.get(0);
                // Only the first matching row is used. A non-numeric or null value throws here and
                // leaves result at 1.
                result = Double.parseDouble(box.getValue());
            }

        }
        catch (Exception ex)
        {
            logException(ex);
        }
        return result;
    }

    //save or update multi records at the same
    public void universalSaver(List list) throws DataSourceException
    {
        // Stamps each element and calls saveOrUpdate on it, all in one transaction. Unlike the
        // single-object form, this does not route orders through saveBasicOrder, so none of its
        // side records are written. A null list returns at once, while an empty list still opens
        // and commits an empty transaction.
        if (list == null)
        {
            return;
        }
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try
        {
            for (int i = 0; i < list.size(); i++)
            {
                // Every element must be a BasicPersistObject. One failed cast or save rolls back
                // all elements handled before it.
                BasicPersistObject item = (BasicPersistObject) list.get(i);
                java.sql.Timestamp modifyTime = new java.sql.Timestamp(System.currentTimeMillis());
                item.setLastModifyTime(modifyTime);
                item.setDataOwner(UnitInfoUtil.getThisUnitCode());
                s.saveOrUpdate(item);
            }
            tx.commit();
        }
        catch (Exception ex)
        {
            tx.rollback();
            DataSourceException dataEx = logException(ex);
            // The stack trace is printed to standard error in addition to being logged.
            ex.printStackTrace();
            throw dataEx;
        }
        finally
        {
            s.close();
        }

    }

    /**
     * Deletes one object in its own transaction. When the object is a BasicPersistObject with a
     * deletion query, that query text is also stored in a DeletionRecord in the same transaction.
     */
    public void universalDeleter(Object obj) throws DataSourceException
    {
        if (obj == null)
        {
            return;
        }
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try
        {
            // delete runs before the cast, so an object that is not a BasicPersistObject is still
            // deleted, and the ClassCastException only skips the DeletionRecord.
            s.delete(obj);
            try
            { // if class cast exception, skip it
                BasicPersistObject basic = (BasicPersistObject) obj;
                if (basic.getDeletionQuery() != null)
                {
                    DeletionRecord record = new DeletionRecord();
                    ((BasicPersistObject) record).setBranchID(UnitInfoUtil.getThisUnitCode());
                    record.setDelQuery(basic.getDeletionQuery());
                    s.save(record);
                }
            }
            catch (ClassCastException e)
            {

            }
            tx.commit();

        }
        catch (Exception ex)
        {
            tx.rollback();
            DataSourceException dataEx = logException(ex);
            throw dataEx;
        }
        finally
        {
            s.close();
        }
    }

    /**
     * List form of the method above. A null or empty list returns immediately, and all deletes and
     * DeletionRecords share one transaction, so a failure on any element rolls back the whole
     * list.
     */
    public void universalDeleter(List list) throws DataSourceException
    {
        if (list == null || list.size() == 0)
        {
            return;
        }
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try
        {
            for (int i = 0; i < list.size(); i++)
            {
                Object item = list.get(i);
                s.delete(item);
                try
                { // if class cast exception, skip it
                    BasicPersistObject basic = (BasicPersistObject) item;
                    if (basic.getDeletionQuery() != null)
                    {
                        DeletionRecord record = new DeletionRecord();
                        ((BasicPersistObject) record).setBranchID(UnitInfoUtil.getThisUnitCode());
                        record.setDelQuery(basic.getDeletionQuery());
                        s.save(record);
                    }
                }
                catch (ClassCastException e)
                {

                }
            }
            tx.commit();
        }
        catch (Exception ex)
        {
            tx.rollback();
            DataSourceException dataEx = logException(ex);
            throw dataEx;
        }
        finally
        {
            s.close();
        }
    }

    /**
     * Returns the next stored object of the same class, meaning the one with the smallest
     * databaseID greater than obj's, or null when obj is null, unsaved or already the last. The
     * entity name is the class's simple name, so for a RetailOrder with ID 41 the query selects
     * RetailOrder rows above 41 in ascending ID order, limited to one row.
     */
    public Object getFrontRecord(BasicPersistObject obj) throws DataSourceException
    {
        if (obj == null || obj.getDatabaseID() == null)
        {
            return null;
        }
        Long id = obj.getDatabaseID();
        String className = obj.getClass().getName();
        // Strips the package name. A class in the default package has no dot, so index is -1 and
        // the full name is kept.
        int index = className.lastIndexOf('.');
        if (index > 0)
        {
            className = className.substring(index + 1);
        }
        String query = "from " + className + " o where o.databaseID>:p_databaseID order by o.databaseID asc";
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        List list = null;
        try
        {
            Query q = s.createQuery(query);
            q.setLong("p_databaseID", id.longValue());
            q.setMaxResults(1);
            list = q.list();
            tx.commit();
        }
        catch (Exception ex)
        {
            tx.rollback();
            DataSourceException dataEx = logException(ex);
            throw dataEx;
        }
        finally
        {
            s.close();
        }
        if (list == null || list.size() == 0)
        {
            return null;
        }
        return list.get(0);

    }

    /**
     * Mirror of getFrontRecord that returns the previous object by databaseID. When obj has no
     * databaseID yet, it returns the object with the highest databaseID, so an unsaved object
     * steps back to the newest stored record.
     */
    public Object getBackRecord(BasicPersistObject obj) throws DataSourceException
    {
        if (obj == null)
        {
            return null;
        }
        String className = obj.getClass().getName();
        int index = className.lastIndexOf('.');
        if (index > 0)
        {
            className = className.substring(index + 1);
        }
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        List list = null;
        try
        {
            Query q = null;

            if (obj.getDatabaseID() == null)
            {
                String query = "from " + className + " o order by o.databaseID desc";
                q = s.createQuery(query);
            }
            else
            {
                String query = "from " + className + " o where o.databaseID<:p_databaseID order by o.databaseID desc";
                q = s.createQuery(query);
                q.setLong("p_databaseID", obj.getDatabaseID().longValue());
            }
            q.setMaxResults(1);
            list = q.list();
            tx.commit();
        }
        catch (Exception ex)
        {
            tx.rollback();
            DataSourceException dataEx = logException(ex);
            throw dataEx;
        }
        finally
        {
            s.close();
        }
        if (list == null || list.size() == 0)
        {
            return null;
        }
        return list.get(0);

    }

    /**
     * Uses Session.load, which may return an uninitialized proxy without reading the row,
     * depending on the mapping. The session is closed before returning, so such a proxy cannot be
     * loaded when it is touched later, and a nonexistent ID surfaces only at that point.
     */
    public Object loadRecord(Long recordID, Class cl) throws DataSourceException
    {
        Object result = null;
        Session s = m_factory.openSession();
        try
        {
            result = s.load(cl, recordID);
        }
        catch (Exception ex)
        {
            DataSourceException dataEx = logException(ex);
            throw dataEx;
        }
        finally
        {
            s.close();
        }
        return result;
    }

    /**
     * Hands the caller a new open session from the factory. Unlike the other methods that open
     * sessions, closing this one is the caller's job.
     */
    public Session getSession()
    {
        Session s = m_factory.openSession();
        return s;
    }

    /**
     * Runs a semicolon-separated script as raw SQL over the session's JDBC connection, with each
     * statement in its own transaction. A failing statement is rolled back and logged while the
     * remaining statements still run, so statements that succeeded earlier stay committed.
     */
    public void runSQLScript(String script)
    {
        if (script == null || script.trim().length() == 0)
        {
            return;
        }
        // StringTokenizer skips empty tokens, so ;; or a trailing semicolon produce no empty
        // statement. A literal semicolon inside a statement must be written as %10% and is
        // restored just before execution: insert into t values ('a%10%b');delete from u gives two
        // statements, and the first inserts a;b.
        StringTokenizer tokenizer = new StringTokenizer(script.trim(), ";");
        Session s = m_factory.openSession();
        Transaction tx = null;
        while (tokenizer.hasMoreTokens())
        {
            try
            {
                tx = s.beginTransaction();
                String sql = tokenizer.nextToken();
                sql = sql.replaceAll("%10%", ";");
                m_logger.info(sql);
                // The statement bypasses HQL and the mappings, so any SQL the database accepts
                // through executeUpdate can run, DDL included.
                java.sql.Connection conn = s.connection();
                java.sql.Statement st = conn.createStatement();
                st.executeUpdate(sql);
                st.close();
                s.flush();
                tx.commit();
            }
            catch (Exception ex)
            {
                // tx is reset to null so that, if beginTransaction itself fails on the next
                // statement, this catch does not roll back a transaction that has already
                // finished.
                if (tx != null)
                {
                    tx.rollback();
                    tx = null;
                }
                logException(ex);

            }
        }

        s.close();

    }

    /**
     * Applies a stock count. For every item whose target amount differs from its book amount, it
     * writes a ProductChangeRecord for the difference, then marks the order with the applied
     * status, bumps its copy version and saves it, all in one transaction. It returns a message
     * string instead of throwing: one for a null or itemless order, one for an order already
     * applied, one for success and one for any database failure.
     */
    public String commitStockCountOrder(StockCountOrder order)
    {
        if (order != null && ((BasicOrder) order).getOrderItems().size() > 0)
        {
            // An order already carrying the applied status is refused, so the same differences
            // cannot be booked twice.
            if (((BasicOrder) order).getStatusE().equals("已应用"))
            {
                return "您的单据已经应用过啦。";
            }
            boolean result = false;
            Session s = m_factory.openSession();
            Transaction tx = null;
            try
            {
                List itemList = new ArrayList(((BasicOrder) order).getOrderItems());
                List stockChangeList = new ArrayList();
                for (int i = 0; i < itemList.size(); i++)
                {
                    StockCountOrderItem item = (StockCountOrderItem) itemList.get(i);
                    // amount is the target quantity and integerField1 the book quantity, each
                    // taken as 0 when null. A target of 8 against a book of 10 gives a diff of -2,
                    // so a record with -2 is written, while equal amounts write nothing.
                    int targetAmount = 0;
                    int bookAmount = 0;
                    if (((BusinessOrderItem) item).getAmount() != null)
                    {
                        targetAmount = ((BusinessOrderItem) item).getAmount().intValue();
                    }
                    if (((BusinessOrderItem) item).getIntegerField1() != null)
                    {
                        bookAmount = ((BusinessOrderItem) item).getIntegerField1().intValue();
                    }
                    int diff = targetAmount - bookAmount;
                    if (diff != 0)
                    {
                        ProductChangeRecord record = new ProductChangeRecord();
                        // The record's branch ID is first set to this unit's code and then
                        // replaced with the order's branch ID. dataCreator holds the item's order
                        // number, which is the key saveBasicOrder uses to sync ProductChangeRecord
                        // dates, and targetBranch holds the current user name.
                        record.setOrderDate(((BasicOrder) order).getOrderDate());
                        ((BasicPersistObject) record).setBranchID(UnitInfoUtil.getThisUnitCode());
                        record.setBusinessType("盘点录入单");
                        record.setProductID(((ProductAttribute) item).getProductID());
                        record.setStockChangeAmount(new Integer(diff));
                        ((BasicPersistObject) record).setBranchID(((BasicPersistObject) order).getBranchID());
                        record.setWarehouse(item.getWarehouse());
                        ((BasicPersistObject) record).setDataCreator(((BasicOrderItem) item).getOrderNumber());
                        ((BasicPersistObject) record).setTargetBranch(DataSourceFactory.getCurrentUser().getUserName());
                        stockChangeList.add(record);

                        // For the warehouse literal '租赁仓库', a second record identical to the first
                        // but typed RENT_AVAILABLE_TYPE is added with the same diff. A null order
                        // warehouse throws here, inside the try, and produces the failure message.
                        if (((BasicOrder) order).getWarehouse().equals("租赁仓库"))
                        {
                            ProductChangeRecord record2 = new ProductChangeRecord();
                            record2.setOrderDate(((BasicOrder) order).getOrderDate());
                            ((BasicPersistObject) record2).setBranchID(UnitInfoUtil.getThisUnitCode());
                            record2.setBusinessType("盘点录入单");
                            record2.setProductID(((ProductAttribute) item).getProductID());
                            record2.setStockChangeAmount(new Integer(diff));
                            ((BasicPersistObject) record2).setBranchID(((BasicPersistObject) order).getBranchID());
                            record2.setWarehouse(item.getWarehouse());
                            ((BasicPersistObject) record2).setDataCreator(((BasicOrderItem) item).getOrderNumber());
                            ((BasicPersistObject) record2).setTargetBranch(DataSourceFactory.getCurrentUser().getUserName());

                            record2.setRecordType(ProductChangeRecord.RENT_AVAILABLE_TYPE);
                            stockChangeList.add(record2);
                        }
                    }

                }
                // All records are built before the transaction starts, so a failure while building
                // them never opens one: tx stays null and the catch skips the rollback.
                tx = s.beginTransaction();
                for (int i = 0; i < stockChangeList.size(); i++)
                {
                    ProductChangeRecord record = (ProductChangeRecord) stockChangeList.get(i);
                    s.saveOrUpdate(record);
                }
                ((BasicOrder) order).setStatusE("已应用");
                ((BasicOrder) order).synchronizeStatusE();
                ((BasicPersistObject) order).increaseCopyVersion();
                java.sql.Timestamp lastUploadTime = ((BasicPersistObject) order).getLastUpLoadedTime();
                java.sql.Timestamp lastModifyTime = ((BasicPersistObject) order).getLastModifyTime();
                // This comparison runs before lastModifyTime is reset below. An order last
                // uploaded after its last modification is marked committed, whereas after the
                // reset the comparison would see the new time instead.
                if (lastUploadTime != null && lastModifyTime != null && lastUploadTime.after(lastModifyTime))
                {
                    ((BasicOrder) order).setCommited(new Boolean(true));
                }
                java.sql.Timestamp modifyTime = new java.sql.Timestamp(System.currentTimeMillis());
                ((BasicPersistObject) order).setLastModifyTime(modifyTime);
                // The order is saved in the same transaction as the records, so the applied status
                // and the stock differences commit together.
                s.saveOrUpdate(order);
                tx.commit();
                result = true;
            }
            catch (Exception ex)
            {
                if (tx != null)
                {
                    tx.rollback();
                }
                logException(ex);
            }
            finally
            {
                s.close();
            }
            if (result)
            {
                return "盘点单应用成功。";
            }
            else
            {
                return "数据库访问失败。";
            }

        }
        else
        {
            return "您的单据数据格式有错误。";
        }
    }

    /**
     * Copies the computed cost, profit and average buying price from NeedCalOrderItemChecker rows
     * onto order items, then copies cost and profit from NeedCalOrderChecker rows onto orders,
     * each pass in its own session and transaction. Target entity names come from each row's
     * className, and the numeric values are written into the HQL text while the keys are bound. A
     * failed pass is rolled back and rethrown wrapped in a RuntimeException, and the second pass
     * then does not run.
     */
    public void updateOrderCostAndProfit() throws RuntimeException
    {
        Session s = m_factory.openSession();

        //ItemList
        String query = "from NeedCalOrderItemChecker ";
        // The checker rows are read before any transaction starts. A failure in this read is not
        // caught here and propagates to the caller.
        List list = s.createQuery(query).list();

        if (list != null && list.size() > 0)
        {

            Transaction tx = s.beginTransaction();
            try
            {
                int total = 0;
                for (int i = 0; i < list.size(); i++)
                {
                    NeedCalOrderItemChecker info = (NeedCalOrderItemChecker) list.get(i);
                    String className = info.getClassName();
                    Double profit = info.getProfit();
                    Double cost = info.getCost();
                    // For a class name ending in Return, the profit sign is flipped and the cost
                    // kept as is: a profit of 15.5 on WholesaleOrderReturn becomes -15.5 and is
                    // written to WholesaleOrderReturnItem. The item entity name is always
                    // className followed by Item.
                    if (className.endsWith("Return"))
                    {
                        profit = new Double(0 - profit.doubleValue());
                        cost = new Double(cost.doubleValue());
                    }
                    String update = "update " + info.getClassName() + "Item " + " o set o.avgBuyingPrice=" + info.getAvgBuying() + ",o.doubleField1=" + cost + ",o.doubleField2=" + profit + ", o.dataOwner=:owner ";
                    update += " where o.orderNumber=:orderNumber AND o.productID=:productID";
                    Query cmd = s.createQuery(update);
                    cmd.setString("orderNumber", info.getOrderNumber());
                    cmd.setString("productID", info.getProductID());
                    cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                    // Each update targets one order number and product ID. The running total of
                    // affected rows is only logged.
                    int num = cmd.executeUpdate();
                    total = total + num;
                }

                tx.commit();
                m_logger.info("update by NeedCalOrderItemChecker,number updated=" + total);
            }
            catch (Exception ex)
            {
                tx.rollback();
                logException(ex);
                throw new RuntimeException(" NeedCalOrderItemChecker Exception ", ex);
            }
        }
        s.close();
        Session s1 = m_factory.openSession();

        //OrderList
        String query1 = "from NeedCalOrderChecker ";
        List list1 = s1.createQuery(query1).list();

        if (list1 != null && list1.size() > 0)
        {

            Transaction tx = s1.beginTransaction();
            try
            {
                int total = 0;
                for (int i = 0; i < list1.size(); i++)
                {
                    NeedCalOrderChecker info = (NeedCalOrderChecker) list1.get(i);

                    // Order-level rows receive cost and profit exactly as reported, with no sign
                    // flip for return orders, plus a fresh lastModifyTime that the item pass does
                    // not set.
                    String update = "update " + info.getClassName() + " o set o.doubleField1=" + info.getCost() + ",o.doubleField2=" + info.getProfit() + ",o.lastModifyTime=:time " + ", o.dataOwner=:owner ";
                    update += " where o.orderNumber=:orderNumber";
                    Query cmd = s1.createQuery(update);
                    cmd.setString("orderNumber", info.getOrderNumber());
                    cmd.setTimestamp("time", new java.sql.Timestamp(System.currentTimeMillis()));
                    cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                    int num = cmd.executeUpdate();
                    total = total + num;
                }

                tx.commit();
                m_logger.info("update by NeedCalOrderChecker,number updated=" + total);
            }
            catch (Exception ex)
            {
                tx.rollback();
                logException(ex);
                throw new RuntimeException("NeedCalOrderChecker Exception ", ex);
            }
        }
        s1.close();

    }

    /**
     * Runs six repair passes in turn, each with its own session and, where it writes, its own
     * transaction: order paid amounts, product average buying prices, supplier totals, customer
     * totals, branch move-out copies and orphaned product pictures. The writes of each pass are
     * caught, rolled back and logged within that pass, so later passes still run. The supplier,
     * customer and branch move-out passes run only at headquarters.
     */
    public void makeDataConsistent()
    {
        Session s = m_factory.openSession();

        String query = "from OrderPaymentInfo ";
        List list = s.createQuery(query).list();

        if (list != null && list.size() > 0)
        {

            Transaction tx = s.beginTransaction();
            try
            {
                int total = 0;
                for (int i = 0; i < list.size(); i++)
                {
                    OrderPaymentInfo info = (OrderPaymentInfo) list.get(i);
                    // The entity name is the row's className, and paid becomes the row's real paid
                    // amount. For a row naming RetailOrder with 120.0 paid, the statement sets
                    // o.paid=120.0 on the RetailOrder with that order number.
                    String update = "update " + info.getClassName() + " o set o.paid=" + info.getPaidReal() + ",o.lastModifyTime=:time, o.dataOwner=:owner ";
                    update += " where o.orderNumber=:orderNumber";
                    Query cmd = s.createQuery(update);
                    cmd.setString("orderNumber", info.getOrderNumber());
                    cmd.setTimestamp("time", new java.sql.Timestamp(System.currentTimeMillis()));
                    cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                    int num = cmd.executeUpdate();
                    total = total + num;
                }

                tx.commit();
                m_logger.info("update by OrderPaymentInfo,number updated=" + total);
            }
            catch (Exception ex)
            {
                tx.rollback();
                logException(ex);
            }
        }
        s.close();

        Session s1 = m_factory.openSession();

        String query1 = "from AvgBuyingPriceChecker ";
        // Headquarters reads AvgBuyingPriceChecker and a branch reads AvgBuyingPriceCheckerBranch.
        // The loop below reads both through the AvgBuyingPriceChecker type.
        if (!UnitInfoUtil.isThisHeadQuarter())
        {
            query1 = "from AvgBuyingPriceCheckerBranch ";
        }
        List list1 = s1.createQuery(query1).list();

        if (list1 != null && list1.size() > 0)
        {

            Transaction tx = s1.beginTransaction();
            try
            {
                int total = 0;
                for (int i = 0; i < list1.size(); i++)
                {
                    AvgBuyingPriceChecker info = (AvgBuyingPriceChecker) list1.get(i);
                    // doUpdate starts out true, so headquarters rewrites
                    // ProductModel.avgBuyingPrice for every row the checker returns.
                    boolean doUpdate = true;
                    if (!UnitInfoUtil.isThisHeadQuarter())
                    { // branches only fill in a missing average price
                        if (info.getAvgBuying() != null)
                        {
                            doUpdate = false;
                        }
                    }
                    if (doUpdate)
                    {

                        String update = "update ProductModel  o set o.avgBuyingPrice=" + info.getRealAvgBuying() + ",o.lastModifyTime=:time, o.dataOwner=:owner ";

                        update += " where o.productID=:productID";
                        Query cmd = s1.createQuery(update);
                        cmd.setString("productID", info.getProductID());
                        cmd.setTimestamp("time", new java.sql.Timestamp(System.currentTimeMillis()));
                        cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                        int num = cmd.executeUpdate();
                        total = total + num;
                    }
                }

                tx.commit();
                m_logger.info("update by AvgBuyingPriceChecker,number updated=" + total);
            }
            catch (Exception ex)
            {
                tx.rollback();
                logException(ex);
            }
        }
        s1.close();

        if (UnitInfoUtil.isThisHeadQuarter())
        {
            Session s2 = m_factory.openSession();

            String query2 = "from ProductSupplierView ";
            List list2 = s2.createQuery(query2).list();
            if (list2 != null && list2.size() > 0)
            {
                Transaction tx = s2.beginTransaction();
                try
                {
                    int total = 0;
                    for (int i = 0; i < list2.size(); i++)
                    {
                        ProductSupplierView info = (ProductSupplierView) list2.get(i);

                        // Unpaid is the business amount minus the returned amount: 1000.0 and
                        // 650.0 store an unpaid of 350.0, with paid set to the returned figure and
                        // currentBal to the real balance. Rows are matched by client name, so
                        // every supplier row with that name is updated.
                        Double unpaid = new Double(info.getBusinessAmountReal().doubleValue() - info.getReturnAmountReal().doubleValue());

                        String update = "update ProductSupplier o set o.businessAmount=" + info.getBusinessAmountReal() + ",o.paid=" + info.getReturnAmountReal() + ",o.unpaid=" + unpaid + ",o.currentBal=" + info.getBalReal() + ",o.lastModifyTime=:time ";
                        update += ",o.dataOwner=:owner " + " where o.clientName=:clientName";
                        Query cmd = s2.createQuery(update);
                        cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                        cmd.setTimestamp("time", new java.sql.Timestamp(System.currentTimeMillis()));
                        cmd.setString("clientName", info.getClientName());
                        int num = cmd.executeUpdate();
                        total = total + num;
                    }
                    tx.commit();
                    m_logger.info("update by ProductSupplierView,number updated=" + total);
                }
                catch (Exception ex)
                {
                    tx.rollback();
                    logException(ex);
                }

            }
            s2.close();
        }
        if (UnitInfoUtil.isThisHeadQuarter())
        {
            Session s2 = m_factory.openSession();

            String query2 = "from StoreCustomerView ";
            List list2 = s2.createQuery(query2).list();
            if (list2 != null && list2.size() > 0)
            {
                Transaction tx = s2.beginTransaction();
                try
                {
                    int total = 0;
                    for (int i = 0; i < list2.size(); i++)
                    {
                        StoreCustomerView info = (StoreCustomerView) list2.get(i);
                        // Applies the same arithmetic as the supplier pass to StoreCustomer rows
                        // matched by client name.
                        Double unpaid = new Double(info.getBusinessAmountReal().doubleValue() - info.getReturnAmountReal().doubleValue());

                        String update = "update StoreCustomer o set o.businessAmount=" + info.getBusinessAmountReal() + ",o.paid=" + info.getReturnAmountReal() + ",o.unpaid=" + unpaid + ",o.currentBal=" + info.getBalReal() + ",o.lastModifyTime=:time ";
                        update += ",o.dataOwner=:owner " + " where o.clientName=:clientName";
                        Query cmd = s2.createQuery(update);
                        cmd.setTimestamp("time", new java.sql.Timestamp(System.currentTimeMillis()));
                        cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                        cmd.setString("clientName", info.getClientName());
                        int num = cmd.executeUpdate();
                        total = total + num;
                    }
                    tx.commit();
                    m_logger.info("update by StoreCustomerView,number updated=" + total);
                }
                catch (Exception ex)
                {
                    tx.rollback();
                    logException(ex);
                }

            }
            s2.close();
        }
        if (UnitInfoUtil.isThisHeadQuarter())
        {
            Session s2 = m_factory.openSession();

            String query2 = "from BranchMoveOutOrderChecker ";
            List orders = s2.createQuery(query2).list();
            // The session is closed right after the read. Each order number then goes to
            // processBranchMoveOut, which opens and commits its own session, so one failing order
            // does not undo the others.
            s2.close();
            if (orders != null && orders.size() > 0)
            {
                for (int i = 0; i < orders.size(); i++)
                {
                    BranchMoveOutOrderChecker check = (BranchMoveOutOrderChecker) orders.get(i);
                    processBranchMoveOut(check.getOrderNumber());
                }
                m_logger.info("process BranchMoveOutOrderChecker, numbers=" + orders.size());
            }
        }

        Session s2 = m_factory.openSession();
        Transaction tx = s2.beginTransaction();
        try
        {
            // Pictures with no productModelID include those that saveProduct and deleteProduct
            // unlinked. They are deleted in bulk after their IDs have been recorded.
            String query2 = " from ProductPicture o where o.productModelID IS NULL ";
            List list2 = s2.createQuery(query2).list();
            if (list2 != null && list2.size() > 0)
            {

                String owner = "";

                // The IN list and the owner text are built in the same loop, which skips pictures
                // with a null pictureID. For IDs p1 and p2 the results are p1;p2 and delete from
                // ProductPicture where pictureID IN ('p1','p2').
                String delQuery2 = "delete from ProductPicture where pictureID IN (";
                for (int i = 0; i < list2.size(); i++)
                {
                    ProductPicture pic = (ProductPicture) list2.get(i);
                    if (pic.getPictureID() != null)
                    {
                        owner = owner + pic.getPictureID() + ";";

                        delQuery2 = delQuery2 + hqlLiteral(pic.getPictureID()) + ",";
                    }
                }
                // At this point both strings end with one extra separator, which these two
                // substring calls remove.
                owner = owner.substring(0, owner.length() - 1);

                delQuery2 = delQuery2.substring(0, delQuery2.length() - 1) + ")";

                // The DeletionRecord holding the delete text and the ID list is saved before the
                // delete runs, and both happen in the same transaction.
                DeletionRecord record = new DeletionRecord();
                ((BasicPersistObject) record).setBranchID(UnitInfoUtil.getThisUnitCode());
                record.setUserInfo(owner);
                record.setDelQuery(delQuery2);
                s2.save(record);

                s2.createQuery(delQuery2).executeUpdate();

                m_logger.info("ProductPicture deletion,number updated=" + list2.size() + ",owner=" + owner + ",delQuery=" + delQuery2);
            }
            tx.commit();
        }
        catch (Exception ex)
        {
            tx.rollback();
            logException(ex);
        }
        s2.close();
    }

    /**
     * At headquarters only, writes member points from MemberPtsSumupView, calls synRecordInfo on
     * members whose level is set automatically, and then overwrites member balances from
     * AccountChangeRecordView. The points and level steps share one session but use two
     * transactions, the balance step has its own session and transaction, and each step rolls back
     * and logs its own failure.
     */
    public void makeStoreMemberConsistent()
    {
        if (UnitInfoUtil.isThisHeadQuarter())
        {
            Session s = m_factory.openSession();

            String query = "from MemberPtsSumupView ";
            List list = s.createQuery(query).list();

            if (list != null && list.size() > 0)
            {
                List idList = new ArrayList();

                Transaction tx = s.beginTransaction();
                try
                {
                    int total = 0;
                    for (int i = 0; i < list.size(); i++)
                    {
                        MemberPtsSumupView info = (MemberPtsSumupView) list.get(i);
                        // Member IDs are collected for the level step. When the view is empty,
                        // neither the points step nor the level step runs.
                        idList.add(info.getMemberID());

                        String update = "update StoreMember o set o.availablePoints=" + info.getNewAvailabePointes() + ",o.totalPoints=" + info.getNewTotalPoints() + ",o.lastModifyTime=:time ";
                        update += ",o.dataOwner=:owner " + " where o.clientID=:clientID";
                        Query cmd = s.createQuery(update);
                        // setParameter lets Hibernate choose the binding type from the runtime
                        // type of the member ID.
                        cmd.setParameter("clientID", info.getMemberID());
                        cmd.setTimestamp("time", new java.sql.Timestamp(System.currentTimeMillis()));
                        cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                        int num = cmd.executeUpdate();
                        total = total + num;
                    }
                    tx.commit();
                    m_logger.info("update by MemberPtsSumupView,number updated=" + total);
                }
                catch (Exception ex)
                {
                    tx.rollback();
                    logException(ex);
                }
                // A new transaction starts even if the points update failed and was rolled back.
                // The members are loaded only now, after the bulk updates went straight to the
                // database, so synRecordInfo works on the updated point totals.
                tx = s.beginTransaction();
                try
                {
                    String memberQuery = "from StoreMember o where o.clientID IN (:ids)";

                    // setParameterList expands the collected IDs into the IN clause, so one query
                    // fetches every member touched by the points step.
                    List memberList = s.createQuery(memberQuery).setParameterList("ids", idList).list();
                    if (memberList != null && memberList.size() > 0)
                    {
                        for (int i = 0; i < memberList.size(); i++)
                        {
                            StoreMember member = (StoreMember) memberList.get(i);
                            // Only members with getLevelAutoSet true get synRecordInfo, are
                            // restamped with this unit's code and are saved. All other members are
                            // left as loaded.
                            if (member.getLevelAutoSet())
                            {
                                member.synRecordInfo();
                                ((BasicPersistObject) member).setDataOwner(UnitInfoUtil.getThisUnitCode());
                                s.saveOrUpdate(member);
                            }
                        }
                    }
                    tx.commit();
                }
                catch (Exception ex)
                {
                    tx.rollback();
                    logException(ex);
                }

            }
            s.close();

        }
        if (UnitInfoUtil.isThisHeadQuarter())
        {
            Session s = m_factory.openSession();
            Transaction tx = s.beginTransaction();
            try
            {
                String query = "from AccountChangeRecordView ";
                List members = s.createQuery(query).list();

                if (members != null && members.size() > 0)
                {
                    for (int i = 0; i < members.size(); i++)
                    {
                        AccountChangeRecordView view = (AccountChangeRecordView) members.get(i);

                        // Each view row loads its member by client ID and takes the first match.
                        // The whole balance step is one transaction, so one failing row rolls back
                        // every balance change in it.
                        String memberQuery = "from StoreMember o where o.clientID=:clientID";
                        List list = s.createQuery(memberQuery).setParameter("clientID", view.getMemberID()).list();
                        StoreMember member = (StoreMember) list.get(0);
                        // The balance is replaced outright with the view's real balance, rather
                        // than adjusted by a change amount as saveBasicOrder does.
                        member.setBalance(view.getRealBalance());
                        java.sql.Timestamp modifyTime = new java.sql.Timestamp(System.currentTimeMillis());
                        ((BasicPersistObject) member).setLastModifyTime(modifyTime);
                        ((BasicPersistObject) member).setDataOwner(UnitInfoUtil.getThisUnitCode());
                        s.saveOrUpdate(member);
                    }
                }
                tx.commit();
                if (members != null && members.size() > 0)
                {
                    m_logger.info("update by AccountChangeRecordView,number updated=" + members.size());
                }

            }
            catch (Exception ex)
            {
                tx.rollback();
                logException(ex);
            }
            s.close();
        }

    }

    /**
     * Keeps the BranchMoveOutRev copy of a branch move-out order in step with the BranchMoveOut of
     * the same order number. An existing copy is overwritten from the source, otherwise a new copy
     * is built, and the result is saved in one transaction. A blank number does nothing, and
     * failures are swallowed, being logged only when the transaction had already begun.
     */
    private void processBranchMoveOut(String orderNumber)
    {
        if (orderNumber == null || orderNumber.trim().length() == 0)
        {
            return;
        }
        Session s = m_factory.openSession();
        Transaction tx = null;
        try
        {
            BranchMoveOut order = null;
            String query = "from BranchMoveOut o where o.orderNumber=:orderNumber";
            // Both queries use the trimmed order number and take the first row, so later rows with
            // the same number are ignored.
            List orderList = s.createQuery(query).setString("orderNumber", orderNumber.trim()).list();
            if (orderList != null && orderList.size() > 0)
            {
                order = (BranchMoveOut) orderList.get(0);
            }
            BranchMoveOutRev needToSaved = null;
            String query1 = "from BranchMoveOutRev o where o.orderNumber=:orderNumber";
            List orderList1 = s.createQuery(query1).setString("orderNumber", orderNumber.trim()).list();
            if (orderList1 != null && orderList1.size() > 0)
            {
                needToSaved = (BranchMoveOutRev) orderList1.get(0);
            }
            // When no BranchMoveOut is found, nothing is rebuilt, and an existing copy, if any, is
            // passed to saveOrUpdate unchanged.
            if (order != null)
            {
                if (needToSaved != null)
                {
                    updateOldOrder(s, needToSaved, order);
                }
                else
                {
                    // prepareNewOrder returns null for a trashed source, in which case no copy is
                    // created or saved.
                    needToSaved = prepareNewOrder(order);
                }
            }

            tx = s.beginTransaction();
            if (needToSaved != null)
            {
                s.saveOrUpdate(needToSaved);
            }
            tx.commit();
        }
        catch (Exception ex)
        {
            if (tx != null)
            {
                tx.rollback();
                logException(ex);
            }
            return;
        }
        finally
        {
            s.close();
        }
    }

    /**
     * Builds a new, unsaved BranchMoveOutRev copied from the source order. Each source item gets a
     * copied BranchMoveOutRevItem, linked in both directions through addItem and setOrder. A
     * trashed source yields null and only an info log entry.
     */
    private BranchMoveOutRev prepareNewOrder(BranchMoveOut order) throws Exception
    {
        BranchMoveOutRev newOrder = null;

        if (!((BasicOrder) order).getStatusE().equalsIgnoreCase("trashed"))
        { // do not save trashed record
            newOrder = new BranchMoveOutRev();
            ((BusinessOrder) newOrder).copyFromIdenticalRecord(order);

            Set set = ((BasicOrder) order).getOrderItems();
            if (set != null && set.size() > 0)
            {
                List list = new java.util.ArrayList(set);
                for (int i = 0; i < list.size(); i++)
                {
                    BranchMoveOutItem item = (BranchMoveOutItem) list.get(i);
                    // Each copy is a new BranchMoveOutRevItem filled by copyFromIdenticalRecord
                    // from the matching source item, so the source's own items are never moved.
                    BranchMoveOutRevItem newItem = new BranchMoveOutRevItem();
                    ((BusinessOrderItem) newItem).copyFromIdenticalRecord(item);
                    ((BasicOrder) newOrder).addItem(newItem);
                    ((BasicOrderItem) newItem).setOrder(newOrder);

                }
            }
        }
        else
        {
            m_logger.info("cancel-and-deleted order not SAVED " + ((BasicOrder) order).getOrderNumber());
        }

        return newOrder;
    }

    /**
     * Overwrites an existing copy from the source: first the header fields, then a lastModifyTime
     * taken from the source's lastOverwriteTime rather than the clock, and finally all items, by
     * deleting the old ones and adding fresh copies. It works in the caller's session and opens no
     * transaction of its own.
     */
    private void updateOldOrder(Session session, BranchMoveOutRev needUpdate, BranchMoveOut net) throws Exception
    {
        if (needUpdate == null || net == null)
        {
            return;
        }
        ((BusinessOrder) needUpdate).copyFromIdenticalRecord(net);
        ((BasicPersistObject) needUpdate).setLastModifyTime(((BasicPersistObject) net).getLastOverwriteTime());
        // touch the id and items so the lazy collection is loaded
        ((BasicPersistObject) needUpdate).getDatabaseID();
        ((BasicOrder) needUpdate).getOrderItems();
        ((BasicOrder) needUpdate).getOrderItems().size();
        //delete old items
        Set oldSet = ((BasicOrder) needUpdate).getOrderItems();
        if (oldSet != null && oldSet.size() > 0)
        {
            // The old items are copied into a list first, because removing from the Set while
            // iterating over it would throw ConcurrentModificationException.
            List removeList = new java.util.ArrayList(oldSet);
            for (int i = 0; i < removeList.size(); i++)
            {
                BasicOrderItem item = (BasicOrderItem) removeList.get(i);
                ((BasicOrder) needUpdate).getOrderItems().remove(item);
                // Each old item's order reference is cleared before the delete, and flush sends
                // each delete at once, before any replacement item is added.
                item.setOrder(null);
                session.delete(item);
                session.flush();
            }
        }

        Set newSet = ((BasicOrder) net).getOrderItems();
        if (newSet != null && newSet.size() > 0)
        {
            // The new items are fresh copies rather than the source's items, so the source order's
            // collection is left untouched.
            List list = new java.util.ArrayList(newSet);
            for (int i = 0; i < list.size(); i++)
            {
                BranchMoveOutItem item = (BranchMoveOutItem) list.get(i);
                BranchMoveOutRevItem newItem = new BranchMoveOutRevItem();
                ((BusinessOrderItem) newItem).copyFromIdenticalRecord(item);

                ((BasicOrder) needUpdate).addItem(newItem);
                ((BasicOrderItem) newItem).setOrder(needUpdate);

            }
        }
    }

    /**
     * Saves a product from its view in up to three steps: unlinking old pictures, saving a new
     * picture, then saving the ProductModel together with its PriceChangeRecord in one
     * transaction. Only the last step decides the result, and picture failures are logged without
     * stopping it.
     */
    public boolean saveProduct(ProductDataView view, ProductPicture pic)
    {
        boolean result = false;

        // With no picture or a new one, every picture currently linked to the product is unlinked
        // first, so afterwards at most the new picture is linked. An already stored picture leaves
        // the existing links alone. Unlinked pictures become orphans that makeDataConsistent later
        // deletes.
        if (pic == null || ((BasicPersistObject) pic).getDatabaseID() == null)
        {
            Session s = m_factory.openSession();
            Transaction tx = s.beginTransaction();
            try
            {
                // The unlink runs and commits in its own session, before the new picture or the
                // product is saved.
                String queryStr = "update ProductPicture o set o.productModelID = null  where o.productModelID=:productID";
                s.createQuery(queryStr).setString("productID", ((ProductAttribute) view).getProductID()).executeUpdate();
                tx.commit();
            }
            catch (Exception ex)
            {
                logException(ex);
                tx.rollback();
            }
            finally
            {
                s.close();
            }

            if (pic != null && ((BasicPersistObject) pic).getDatabaseID() == null)
            {
                try
                {
                    // The new picture gets a fresh unique ID and the product's ID as its link,
                    // then goes through universalSaver, which stamps it and saves it in a session
                    // of its own.
                    pic.setPictureID(OrderNumberGenerator.getUniqueID());
                    ((ProductAttribute) pic).setProductModelID(((ProductAttribute) view).getProductID());
                    universalSaver(pic);
                }
                catch (Exception ex)
                {
                    logException(ex);
                }
            }

        }
        Session s = m_factory.openSession();
        Transaction tx = null;
        try
        {
            PriceChangeRecord record = null;
            // The first stored PriceChangeRecord for the product is reused. Without one, a new
            // record is created with its own unique ID and the creator literal '初始价格'. In either
            // case copyFrom then overwrites its product fields from the view.
            String priceQuery = "from PriceChangeRecord p where p.productID =:productID";
            List list = s.createQuery(priceQuery).setString("productID", ((ProductAttribute) view).getProductID()).list();
            if (list != null && list.size() > 0)
            {
                record = (PriceChangeRecord) list.get(0);
            }
            else
            {
                record = new PriceChangeRecord();
                record.setPriceChangeID(OrderNumberGenerator.getUniqueID());
                ((BasicPersistObject) record).setBranchID(UnitInfoUtil.getThisUnitCode());
                record.setCreator("初始价格");
                ((BasicPersistObject) record).setDataOwner(UnitInfoUtil.getThisUnitCode());
            }
            ((ProductAttribute) record).copyFrom(view);
            java.sql.Timestamp modifyTime = new java.sql.Timestamp(System.currentTimeMillis());
            tx = s.beginTransaction();
            ProductModel model = null;
            // createProductModel(false) builds the model to store. A model that already has a
            // databaseID is restamped with this unit's code as its branch, while a new one keeps
            // whatever branch createProductModel gave it.
            model = view.createProductModel(false);

            ((BasicPersistObject) model).setLastModifyTime(modifyTime);
            if (((BasicPersistObject) model).getDatabaseID() != null)
            {
                ((BasicPersistObject) model).setBranchID(UnitInfoUtil.getThisUnitCode());
            }
            ((BasicPersistObject) model).setDataOwner(UnitInfoUtil.getThisUnitCode());
            s.saveOrUpdate(model);
            s.saveOrUpdate(record);

            tx.commit();
            result = true;

        }
        catch (Exception ex)
        {
            logException(ex);
            if (tx != null)
            {
                tx.rollback();
            }
            // Returns false after the rollback. The picture work done above is not undone.
            return result;
        }
        finally
        {
            s.close();
        }
        return result;
    }

    /**
     * Deletes products, and the rows keyed by their product IDs, in one transaction: models, price
     * records, stock change records and start items are deleted, while pictures are only unlinked.
     * For each product a DeletionRecord is stored whose text is the fixed deleter prefix followed
     * by the product ID. Returns true for null or empty input and on success, and false after any
     * failure.
     */
    public boolean deleteProduct(List needDeletList)
    {
        if (needDeletList == null || needDeletList.size() == 0)
        {
            return true;
        }
        boolean result = false;
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        List productIDs = new ArrayList();
        try
        {
            for (int i = 0; i < needDeletList.size(); i++)
            {
                // Every element must be a ProductDataView. A failed cast rolls everything back and
                // makes the method return false.
                ProductDataView view = (ProductDataView) needDeletList.get(i);
                productIDs.add(((ProductAttribute) view).getProductID());
                DeletionRecord record = new DeletionRecord();
                ((BasicPersistObject) record).setBranchID(UnitInfoUtil.getThisUnitCode());
                record.setDelQuery("deleter:com.fenronor.swing.core.datasource.deleter.ProductDeleterBook:" + ((ProductAttribute) view).getProductID());
                s.save(record);
            }
            String productDelSQLStr = "delete from ProductModel o where o.productID IN (:ids)";
            String priceDelSQLStr = "delete from PriceChangeRecord o where o.productID IN (:ids)";
            String stockDelSQLStr = "delete from ProductChangeRecord o where o.productID IN (:ids)";
            String pictureDelSQLStr = "update ProductPicture o set o.productModelID = null  where o.productModelID IN (:ids)";
            String initDelStr = "delete from DataSourceStartItem o where o.productID IN (:ids)";
            // All five statements bind the same ID list, so with three products each IN clause
            // receives three values.
            s.createQuery(productDelSQLStr).setParameterList("ids", productIDs).executeUpdate();
            s.createQuery(priceDelSQLStr).setParameterList("ids", productIDs).executeUpdate();
            s.createQuery(stockDelSQLStr).setParameterList("ids", productIDs).executeUpdate();
            s.createQuery(pictureDelSQLStr).setParameterList("ids", productIDs).executeUpdate();
            s.createQuery(initDelStr).setParameterList("ids", productIDs).executeUpdate();
            tx.commit();
            result = true;

        }
        catch (Exception ex)
        {

            logException(ex);
            tx.rollback();
            return result;
        }
        finally
        {
            s.close();
        }
        return result;
    }

    /**
     * Logs the full stack trace of ex at error level and returns the exception callers throw: ex
     * itself when it already is a DataSourceException, otherwise a new
     * RecoverableDataSourceException built without ex, so the cause is available only in the log.
     * Several callers ignore the return value and use this purely for logging.
     */
    protected DataSourceException logException(Exception ex)
    {

        if (m_logger == null)
        {
            m_logger = Logger.getLogger(this.getClass());
        }
        String error = ResourceUtil.printExceptionStack(ex);
        m_logger.error(error);
        if (ex instanceof DataSourceException)
        {
            // Returning a DataSourceException unchanged keeps its concrete subtype for the caller.
            return (DataSourceException) ex;
        }
        else
        {
            return new RecoverableDataSourceException();
        }
    }

    /**
     * Turns a value into a single-quoted HQL string literal by doubling each embedded quote, so
     * O'Brien becomes 'O''Brien'. A null value becomes the quoted text null, because
     * String.valueOf renders a null reference as null.
     */
    private static String hqlLiteral(Object value)
    {
        return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
    }
    /**
     * Class objects cached by init, one per mapped class. They are static, so a single lookup
     * serves every instance in the JVM, and each field stays null until init first reaches its
     * block.
     */
    static Class comboxValuesClass;
    static Class productSupplierClass;
    static Class productSupplierViewClass;
    static Class storeMemberClass;
    static Class accountChangeRecordClass;
    static Class accountChangeRecord2Class;
    static Class accountChangeRecordViewClass;
    static Class storeNotesClass;
    static Class storeMemberLevelClass;
    static Class storeCustomerClass;
    static Class storeCustomerViewClass;
    static Class moneyBoxRecordClass;
    static Class moneyBoxRecordViewClass;
    static Class priceChangeRecordClass;
    static Class retailDiscountRecordClass;
    static Class productChangeRecordClass;
    static Class datesClass;
    static Class productModelSimpleClass;
    static Class productModelClass;
    static Class productDataViewClass;
    static Class productInfoCenterClass;
    static Class productStockViewClass;
    static Class productStockRentalViewClass;
    static Class productStockView2Class;
    static Class productPictureClass;
    static Class storeStaffClass;
    static Class stockChangeTypeClass;
    static Class attributeClass;
    static Class moneyBoxDetailRecordClass;
    static Class businessSummaryClass;
    static Class fastMovingAllClass;
    static Class fastMovingRetailClass;
    static Class fastMovingWholesaleClass;
    static Class slowMovingClass;
    static Class payRecordClass;
    static Class payRecordDetailClass;
    static Class recieveRecordClass;
    static Class recieveRecordDetailClass;
    static Class checkPurchaseClass;
    static Class checkPurchaseBalClass;
    static Class checkWholesaleClass;
    static Class checkWholesaleBalClass;
    static Class productStockWarningViewClass;
    static Class systemGroupRightClass;
    static Class systemGroupClass;
    static Class configStoreClass;
    static Class dialogConfigurationClass;
    static Class barcodeConfigClass;
    static Class productChangeRecordAuditViewClass;
    static Class printTemplateClass;
    static Class warehouseTypeClass;
    static Class orderPaymentInfoClass;
    static Class avgBuyingPriceCheckerClass;
    static Class avgBuyingPriceCheckerBranchClass;
    static Class needCalOrderCheckerClass;
    static Class needCalOrderItemCheckerClass;
    static Class memberPtsRecordClass;
    static Class memberPtsSumupViewClass;
    static Class unprocessOrderViewClass;
    static Class dataSourceStartItemClass;
    static Class deletionRecordClass;
    static Class branchMoveOutOrderCheckerClass;
    static Class rentPriceRecordClass;
    static Class publisherMapClass;
    static Class paymentRecordClass;
    /**
     * Order families are declared as triples of base, 2-suffixed and Item class, in the same order
     * in which init registers them.
     */
    static Class inboundOrderClass;
    static Class inboundOrder2Class;
    static Class inboundOrderItemClass;
    static Class inboundOrderViewItemClass;
    
    static Class outboundOrderClass;
    static Class outboundOrder2Class;
    static Class outboundOrderItemClass;
    
    static Class purchaseOrderClass;
    static Class purchaseOrder2Class;
    static Class purchaseOrderItemClass;
    
    static Class retailOrderClass;
    static Class retailOrderViewClass;
    static Class retailOrder2Class;
    static Class retailOrderItemClass;
    
    static Class retailBookOrderClass;
    static Class retailBookOrder2Class;
    static Class retailBookOrderItemClass;
    
    static Class retailOrderViewItemClass;
    
    static Class retailOrderReturnClass;
    static Class retailOrderReturn2Class;
    static Class retailOrderReturnItemClass;
    
    static Class stockChangeOrderClass;
    static Class stockChangeOrder2Class;
    static Class stockChangeOrderItemClass;
    
    static Class stockCountOrderClass;
    static Class stockCountOrder2Class;
    static Class stockCountOrderItemClass;
    
    static Class wholesaleBookOrderClass;
    static Class wholesaleBookOrder2Class;
    static Class wholesaleBookOrderItemClass;
    
    static Class wholesaleOrderClass;
    static Class wholesaleOrder2Class;
    static Class wholesaleOrderItemClass;
    
    static Class wholesaleOrderReturnClass;
    static Class wholesaleOrderReturn2Class;
    static Class wholesaleOrderReturnItemClass;
    
    static Class warehouseTransOrderClass;
    static Class warehouseTransOrder2Class;
    static Class warehouseTransOrderItemClass;
    
    static Class branchMoveRequestClass;
    static Class branchMoveRequest2Class;
    static Class branchMoveRequestItemClass;
    
    /**
     * The BranchMoveOut and BranchMoveOutRev triples back processBranchMoveOut and its two
     * helpers.
     */
    static Class branchMoveOutClass;
    static Class branchMoveOut2Class;
    static Class branchMoveOutItemClass;
    
    static Class branchMoveInClass;
    static Class branchMoveIn2Class;
    static Class branchMoveInItemClass;
    
    static Class branchMoveOutRevClass;
    static Class branchMoveOutRev2Class;
    static Class branchMoveOutRevItemClass;
    
    static Class branchMoveDiffClass;
    
    static Class inboundOrderItemViewClass;
    static Class outboundOrderItemViewClass;
    static Class saleOrderItemViewClass;
    static Class returnOrderItemViewClass;
    
    /**
     * The rental triples correspond to the entities that processRentSaleOrder and
     * processRentReturnOrder update through HQL.
     */
    static Class rentSaleOrderClass;
    static Class rentSaleOrder2Class;
    static Class rentSaleOrderItemClass;
    
    static Class rentBookOrderClass;
    static Class rentBookOrder2Class;
    static Class rentBookOrderItemClass;
    
    static Class rentReturnOrderClass;
    static Class rentReturnOrder2Class;
    static Class rentReturnOrderItemClass;
    
    static Class inboundPaymentClass;
    static Class inboundPayment2Class;
    static Class inboundPaymentItemClass;
    
    static Class outboundRecieveClass;
    static Class outboundRecieve2Class;
    static Class outboundRecieveItemClass;
    
    static Class wholesaleRecieveClass;
    static Class wholesaleRecieve2Class;
    static Class wholesaleRecieveItemClass;
    
    static Class wholesaleReturnPaymentClass;
    static Class wholesaleReturnPayment2Class;
    static Class wholesaleReturnPaymentItemClass;
    
    static Class moneyFlowRecieveClass;
    static Class moneyFlowRecieve2Class;
    static Class moneyFlowRecieveItemClass;
    
    static Class moneyFlowPaymentClass;
    static Class moneyFlowPayment2Class;
    static Class moneyFlowPaymentItemClass;
    
    static Class returnableItemClass;
    static Class returnableItemViewClass;
    static Class returnableItemWarningViewClass;
    
    static Class viewjxcClassAllClass;
    
    /**
     * StockSnap is the entity whose referOrderNumber saveBasicOrder sets and clears for stock
     * count orders.
     */
    static Class stockSnapClass;
    static Class stockSnap2Class;
    
    /**
     * The last class init registers before it builds the session factory.
     */
    static Class searchTemplateClass;

}
