/*
 * Abstract Swing panel for browsing and editing one business order at a time: a header of dynamic
 * input controls above a store table that lists the order's items. The field m_orderPanelStatus is
 * 0 for browse, 1 for add and 2 for edit, and every toolbar action checks it before acting. The
 * add, edit, save, trash, delete, navigate, copy, paste, print and export actions all load the
 * current order into the GUI through updateGUIFromOrder and write it back through saveGUI2Order.
 * Edits made in add or edit mode reach subclass methods by reflection, through MyControlListener
 * and dispatchControlEvent. A static list of open panels lets a save or trash reload every other
 * panel that shows an order the data source reports as changed.
 */
package com.fenronor.swing.core.plugin;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.IFuncKeyHitTableListner;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.IStoreTableRowSelectionListener;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IControlListener;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField;
import com.fenronor.swing.common.ui.control.simple.ICachePopupListener;
import com.fenronor.swing.common.ui.table.IStoreTableEditListener;
import com.fenronor.swing.common.ui.table.StoreTableEditEvent;
import com.fenronor.swing.common.util.ExportTable2Excel;
import com.fenronor.swing.common.util.ICacheItem;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.BranchMoveOut;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.plugin.handler.AbstractHandler;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.dialog.OrderCopyDlg;
import com.fenronor.swing.core.ui.dialog.OrderPasteDlg;
import com.fenronor.swing.core.ui.dialog.PageFormatDlg;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.ui.dialog.setup.PaymentMethodSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemCompanyInfoSetup;
import com.fenronor.swing.core.util.ChineseMoney;
import com.fenronor.swing.core.util.IUserRightConfig;
import com.fenronor.swing.core.util.OrderItemComparator;
import com.fenronor.swing.core.util.UserRightConfigFactory;
import com.fenronor.swing.fop.UniversalPrinter;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

/**
 * Subclasses supply the table and header config IDs, the search suffix and the bean factories; the
 * factory getters here return null, so a subclass that leaves getOrderBeanFactory alone fails on
 * the first add, cancel or locate call.
 */
public abstract class PluginPanelOrder2 extends AbstractPluginPanel implements IStoreTableRowSelectionListener,
        ICachePopupListener {

    /**
     * JGoodies row spec for the left column: the header in row 1, a 2dlu gap, and the item table
     * in row 3, which starts at 75dlu and takes the spare height.
     */
    private static final String DEFAULT_LEFT_ROW_LAYOUT_STR = "p,2dlu,fill:75dlu:grow";

    private static final String DEFAULT_LEFT_COL_LAYOUT_STR = "fill:p:grow";

    /**
     * Holder that changeOrderPanelVisibility empties and refills with a freshly built header panel
     * each time the mode changes.
     */
    private JPanel m_orderInputContainer = null;

    /**
     * Name of the control that the delayed controlGrabFocus timer focuses; it is read when the
     * timer fires, not when the timer is created.
     */
    private String m_controlName = null;

    /**
     * Identity of the object the last save returned; doEditOrder and doTrashedOrder compare it
     * with == to decide whether to reload the order from the database first.
     */
    private Object m_lastSavedOrder = null;

    /**
     * Shared by every instance: panels are added on activation and removed on a successful close,
     * and refreshOrder walks this list to reload stale orders.
     */
    private static List m_panelActivated = new ArrayList();
    
    private Timer m_timer;
    
    /**
     * Only orders whose exact runtime class is in this list get the negative-stock check in
     * saveGUI2Order; contains on getClass does not match subclasses.
     */
    private static List m_checkOverFlowList = new ArrayList();
    static {
        m_checkOverFlowList.add(BranchMoveOut.class);
        m_checkOverFlowList.add(WholesaleOrder.class);
    }

    protected boolean m_deleteReferItem = false;

    protected JComponent m_defaultTablePanel = null;

    /**
     * The order being shown, kept as Object and cast to BasicOrder or BasicPersistObject where
     * needed; null means no order is loaded.
     */
    protected Object m_currentOrder = null;

    /**
     * Header panel that is rebuilt by changeOrderPanelVisibility on every mode change, so any
     * listener or state set on an earlier instance is lost.
     */
    protected IDynamicPanel m_leftInput = null;
    
    protected JPanel m_leftTableContainer = new JPanel();

    protected IStoreTable m_leftStoreTable = null;

    /**
     * Caches available to subclasses; doSaveOrder and doCancelOrder empty both, so cached values
     * never carry over from one order to the next.
     */
    protected Map priceCache = new HashMap();
    protected Map m_saleTypeMapCache = new HashMap();
    
    public void rowSelectionChanged(IStoreTable paramIStoreTable) {
    }

    @Override
    public void doApply(ICacheItem paramObject) {
    }

    public void doCancel() {
    }

    /**
     * Works out the starting mode from the activation code and the user's add right, then records
     * this panel as open.
     */
    @Override
    public void onPanelActivated(int ativateStatus, Object startObj) {
        // Default is add mode, dropped to browse when the user may not add orders in this panel;
        // an explicit code of 0, 1, 2 or 4 then overrides both, so the right check only decides
        // for other codes such as 3.
        int status = 1;

        IUserRightConfig userRightConfig = UserRightConfigFactory.getUserRightConfig();
        if (!userRightConfig.isPanelAddable(getIPlugin().getPluginShowName(), getShowName())) {
            status = 0;
        }
        
        if (ativateStatus == 0 || ativateStatus == 1 
                || ativateStatus == 2 || ativateStatus == 4) {
            status = ativateStatus;
        }
            
        if (status == 1) {
            doAddOrder();
        } else if (status == 4) {
            setOrderPanelStatus(0);
            if (startObj != null) {
                if (!locateOrder((String) startObj))
                    showDirectMessage("对不起，没有找到单据" + startObj);
            }
            adjustOrderToolBar();
        } else {
            // Codes 0 and 2 clear the current order and fetch one through doBackwardOrder. In mode
            // 2 the saveWarning inside it routes to doSaveOrder or doCancelOrder, which normally
            // returns the panel to browse before the record is loaded.
            setOrderPanelStatus(status);
            m_currentOrder = null;
            doBackwardOrder();
        }
        
        m_panelActivated.add(this);
    }

    /**
     * Returns false to veto closing when an add or edit has rows and the user declines the
     * warning; only an allowed close removes the panel from the shared list.
     */
    @Override
    public boolean onPanelClosing(JInternalFrame paramFrame) {
        if (m_orderPanelStatus == 2
                || m_orderPanelStatus == 1) {
            List rowList = m_leftStoreTable.getRowList();
            if (rowList != null && rowList.size() > 0 ) {
                if (!showChoiceMessage("order_saving_warning")) {
                    return false;
                }
            }
        }
        m_panelActivated.remove(this);
        return true;
    }
    
    @Override
    public void refresh() {
        IDynamicComponent com = m_leftInput.getControlByName("handlePerson");
        if (com != null)
            com.refresh();
    }
    
    /**
     * Builds a fresh bean and switches to add mode before filling the GUI, because
     * setOrderPanelStatus rebuilds the header panel that updateGUIFromOrder then fills.
     */
    public void doAddOrder() {
        m_deleteReferItem = false;
        m_currentOrder = getOrderBeanFactory().createNewBeanInstance();
        setOrderPanelStatus(1);
        updateGUIFromOrder(m_currentOrder);
        // Focus moves to the scan field after a 500 ms delay, once the rebuilt panel is laid out;
        // the timer callback then turns automatic focus transfer back on.
        controlGrabFocus("scanPoint", 500);
    }

    public void doEditOrder() {
        if (checkBeforeEdit()) {
            // A just-saved order is reloaded by number so that editing starts from the stored copy
            // rather than from the object the saver returned.
            if (m_lastSavedOrder == m_currentOrder) {
                reloadOrder();
            }
            m_deleteReferItem = false;
            setOrderPanelStatus(2);
            updateGUIFromOrder(m_currentOrder);
        }
    }

    /**
     * Deletes the current order from the database, but only if it is already trashed and the user
     * confirms, then moves to the previous order or shows an empty form.
     */
    public void doDeleteOrder() {
        if (m_currentOrder == null) {
            showMessage("no_order_delete");
            return;
        }

        BasicOrder order = (BasicOrder) m_currentOrder;
        if (!order.getStatusE().equalsIgnoreCase("trashed")) {
            showMessage("only_can_delete_trashed");
            return;
        }

        if (!showChoiceMessage("order_delete_warning"))
            return;

        try {
            BasicPersistObject obj = (BasicPersistObject) m_currentOrder;
            obj.setGenerateDelQuery(!isHandleRevdOrder()); //本帐套的单据才能删除入库项
            DataSourceFactory.getUserSourceManager().universalDeleter(order);
            // Clearing the current order makes doBackwardOrder search from an empty bean; if it
            // still finds nothing, an empty bean is shown and the status field is blanked.
            m_currentOrder = null;
            doBackwardOrder();
            if (m_currentOrder == null) {
                BasicPersistObject empty = (BasicPersistObject) getOrderBeanFactory()
                        .createEmptyBeanInstance();
                updateGUIFromOrder(empty);
                updateControl("status", "");
                adjustOrderToolBar();
            }
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    /**
     * Validates and confirms, copies the GUI into the order, persists it, then returns to browse
     * and reloads any other open orders that the save affected.
     */
    public void doSaveOrder() {
        if (!m_leftInput.validateInput())
            return;
        List itemList = m_leftStoreTable.getRowList();
        if (itemList == null || itemList.size() == 0) {
            if (!showChoiceMessage("order_saving_emtpy"))
                return;
        }
        BasicOrder order = (BasicOrder) m_currentOrder;
        // A draft stays a draft unless the user agrees to save it as final, in which case it is
        // marked undrafting, the status that the negative-stock check in saveGUI2Order looks for.
        if ("draft".equalsIgnoreCase(order.getStatusE()) && showChoiceMessage("order_saving_as_drafting")) {
            order.setStatusE("undrafting");
        }
        try {
            if (saveGUI2Order(order)) {
                // The saver's return value replaces the current order and is recorded in
                // m_lastSavedOrder for the identity test in doEditOrder and doTrashedOrder.
                m_currentOrder = getDataSourceManager().universalSaver(order);
                m_lastSavedOrder = m_currentOrder;
                priceCache.clear();
                m_saleTypeMapCache.clear();
                setOrderPanelStatus(0);
                updateGUIFromOrder(m_currentOrder);
                
                //    update order which need changed
                order = (BasicOrder)m_currentOrder;
                // Order numbers that the saved order lists as needing an update; refreshOrder
                // reloads every open panel currently showing one of them.
                List list = order.getNeedUpdateList();
                if (list !=null) {
                    refreshOrder(list);
                }
            }

        } catch (Exception ex) {
            // Every exception from the save path gets this same duplicate-number message, whatever
            // its cause.
            showMessage("may_duplicate_order_number");
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    /**
     * Marks the current order as trashing and saves it, after confirmation; an order that is
     * already trashed is rejected after the reload.
     */
    public void doTrashedOrder() {
        if (m_currentOrder == null)
            return;
        try {
            if (!showChoiceMessage("order_trash_confirmed"))
                return;
            if (m_lastSavedOrder == m_currentOrder) {
                reloadOrder();
            }
            BasicOrder order = (BasicOrder) m_currentOrder;
            if (order.getStatusE().equalsIgnoreCase("trashed")) {
                showMessage("order_already_trashed");
                return;
            }
            
            // Stock change records are generated only for this unit's own orders and never for
            // drafts; the draft test here is case-sensitive, unlike the trashed test above.
            order.setGenStockChangeRecord(!isHandleRevdOrder()); //本帐套的单据才操作库存
            if (order.getStatusE().equals("draft")) {
                order.setGenStockChangeRecord(false);
            } 
            order.setStatusE("trashing");
            m_currentOrder = getDataSourceManager().universalSaver(order);
            // Only the header is refreshed from the pre-save object; the table keeps its rows.
            m_leftInput.restoreFromBeanClass(order);
            adjustOrderToolBar();
            
            //    update order which need changed
            order = (BasicOrder)m_currentOrder;
            List list = order.getNeedUpdateList();
            if (list !=null) {
                refreshOrder(list);
            }
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    /**
     * Leaves add or edit mode without saving, after emptying the caches.
     */
    public void doCancelOrder() {
        priceCache.clear();
        m_saleTypeMapCache.clear();
        BasicOrder order = (BasicOrder) m_currentOrder;
        // Browse mode is set first, so the saveWarning inside doBackwardOrder or locateOrder finds
        // no edit in progress and does not prompt again.
        setOrderPanelStatus(0);
        // An order without a database ID was never stored, so the panel falls back to the previous
        // stored order; a stored order is reloaded by its number, which drops the unsaved changes.
        if (order == null || order.getDatabaseID() == null) {
            m_currentOrder = null;
            doBackwardOrder();
            if (m_currentOrder == null) {
                updateGUIFromOrder(getOrderBeanFactory().createEmptyBeanInstance());
                updateControl("status", "");
                adjustOrderToolBar();
            }
        } else {
            locateOrder(order.getOrderNumber());
        }
    }

    /**
     * Copies items to OrderPasteDlg's clipboard; it is allowed only in browse mode.
     */
    public void doCopyOrder() {
        if (m_orderPanelStatus != 0) {
            showMessage("ONLY_USER_WHEN_BROWSE");
            return;
        }
        OrderCopyDlg dlg = new OrderCopyDlg();
        List resultList = null;        
        BasicOrder order = (BasicOrder) m_currentOrder;
        // Dialog choice 0 copies all of the order's items and choice 1 copies the selected table
        // rows; for any other choice resultList stays null and is passed on as it is.
        if (dlg.getSelection() == 0) {
            resultList = new ArrayList(order.getOrderItems());
        } else if (dlg.getSelection() == 1) {
            List items = m_leftStoreTable.getSelectedRowList();
            if (items == null || items.size() == 0) {
                showMessage("NO_SELECT_FOR_COPY");
                return;
            }
            resultList = new ArrayList();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    try {
                        AbstractModel model = (AbstractModel) items.get(i);
                        // Summary and group-by rows are display rows, not items, so they are
                        // skipped; rows that are not AbstractModel are dropped by the
                        // ClassCastException catch.
                        if (model.isSumupRow() || model.isGroupByRow())
                            continue;
                        resultList.add(model);
                    } catch (ClassCastException ex) {
                    }
                }
            }
        }
        OrderPasteDlg.addCopyItem(order, AbstractHandler.combineSameProduct(resultList));
    }

    /**
     * Pastes copied items into a new order; only add mode accepts them, and the paste dialog
     * supplies both the items and whether they came from the same order type.
     */
    public void doPasteOrder() {
        if (m_orderPanelStatus != 1) {
            showMessage("ONLY_PASTE_WHEN_ADD");
            return;
        }
        OrderPasteDlg dlg = new OrderPasteDlg(getBeanFactory(), getOrderPaste());
        List itemList = dlg.getPasteOrderItemList();

        processPasteOrder(itemList, dlg.isSameTypeCopy());
        if (itemList != null)
            m_leftStoreTable.addList(itemList, true);
    }

    /**
     * Moves to the next stored order. saveWarning may save or cancel a pending edit first, and the
     * method stops if the panel is still not in browse mode, for example after a failed
     * validation.
     */
    public void doForwardOrder() {
        saveWarning();
        if (m_orderPanelStatus != 0)
            return;
        BasicPersistObject order = (BasicPersistObject) m_currentOrder;
        if (order == null)
            return;

        order = (BasicPersistObject) getDataSourceManager().getFrontRecord(order);
        if (order != null) {
            m_currentOrder = order;
            updateGUIFromOrder(m_currentOrder);
            adjustOrderToolBar();
        } else {
            // Beeps when there is no record beyond the current one, leaving the current order and
            // GUI unchanged.
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void doBackwardOrder() {
        saveWarning();
        if (m_orderPanelStatus != 0)
            return;
        // With no current order, an empty bean is passed as the starting point, so getBackRecord
        // can still return an order to show.
        BasicPersistObject order = (BasicPersistObject) m_currentOrder;

        if (order == null) {
            try {
                order = (BasicPersistObject) getOrderBeanFactory().createEmptyBeanInstance();
            } catch (Exception ex) {
            }
        }

        order = (BasicPersistObject) getDataSourceManager().getBackRecord(order);
        if (order != null) {
            m_currentOrder = order;
            updateGUIFromOrder(m_currentOrder);
            adjustOrderToolBar();
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void doExcelOrder() {
        if (!hasRightExcelExport())
            return;
        try {
            BasicOrder order = (BasicOrder) m_currentOrder;
            ExportTable2Excel excel = new ExportTable2Excel();

            if (!excel.showFileSelection(getJPanel())) {
                return;
            }
            // Exports the on-screen table, so the sheet follows the table's current rows and
            // columns together with the order's export header info.
            excel.exportOrderToSheet(m_leftStoreTable.getJTable(), order.getExcelExportInfo(), 6);
            excel.saveFile();
        } catch (Exception ex) {
            ex.printStackTrace();
            m_logger.error(ex);
            showMessage("export_to_excel_failure");
        }
    }

    public void doPrintOrder() {
        if (!hasRightPrint())
            return;
        BasicOrder order = (BasicOrder) m_currentOrder;
        if (order == null)
            return;
        // The order's print map is extended with company header fields and, when the amount is
        // known, the amount written out in Chinese currency words, then handed to the FOP printer.
        Map orderInfo = order.getOrderPrintInfo();

        orderInfo.put("FIRST_TITLE", SystemCompanyInfoSetup.getCompanyInfo("FIRST_TITLE"));
        orderInfo.put("COMPANY_PHONE", SystemCompanyInfoSetup.getCompanyInfo("COMPANY_PHONE"));
        orderInfo.put("COMPANY_ADDRESS", SystemCompanyInfoSetup.getCompanyInfo("COMPANY_ADDRESS"));

        Double totalAmount = order.getAmount();
        if (totalAmount != null)
            orderInfo.put("TOTAL_AMOUNT_CHINESE", ChineseMoney.NumToRMBStr(totalAmount));

        PageFormatDlg dlg = new PageFormatDlg(m_leftStoreTable, orderInfo, order
                .getBusinessType());
        String config = dlg.getChoose();
        // An empty or blank layout choice means the page-format dialog was cancelled, so nothing
        // is printed.
        if (config == null || config.trim().length() == 0)
            return;
        UniversalPrinter.setDebug(false);
        UniversalPrinter.setPrintLandScape(dlg.isPrintLandScape());
        UniversalPrinter.print2AWT(orderInfo, m_leftStoreTable, config, dlg.doPreview());
    }

    /**
     * Loads the order with the given number into the panel and returns true, or false when it is
     * not found, the query fails, or the panel is still in add or edit mode after saveWarning.
     */
    @Override
    public boolean locateOrder(String orderNumber) {
        saveWarning();
        if (m_orderPanelStatus != 0)
            return false;
        // The entity name for the query is the simple class name of a new bean, e.g.
        // com.x.model.WholesaleOrder gives WholesaleOrder.
        String orderClassName = getOrderBeanFactory().createNewBeanInstance().getClass().getName();
        int index = orderClassName.lastIndexOf('.');
        orderClassName = orderClassName.substring(index + 1);
        // quotes are doubled so the number stays inside the query literal
        String safeNumber = orderNumber == null ? null : orderNumber.replace("'", "''");
        String query = "from " + orderClassName + " o where o.orderNumber='" + safeNumber + "'";

        try {
            Object order = getDataSourceManager().singelObjectQuery(query, null);
            if (order == null)
                return false;
            m_currentOrder = order;
            updateGUIFromOrder(m_currentOrder);
            adjustOrderToolBar();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public void doSearchOrder() {
        new OrderFinderPanel(this, "ORDER_SEARCH_TABLE_RESOURCE_ID", getOrderBeanFactory()
                .createNewBeanInstance(), getOrderSearchSuffix());
    }

    /**
     * Refuses editing when there is no order, when the order is trashed, or when its status is the
     * completed status literal; the comparisons ignore case.
     */
    protected boolean checkBeforeEdit() {
        if (m_currentOrder == null) {
            showMessage("no_order_edit");
            return false;
        }

        BasicOrder order = (BasicOrder) m_currentOrder;
        
        if ("trashed".equalsIgnoreCase(order.getStatusE())) {
            showMessage("EDIT_TRAHSED_ORDER_ERROR");
            return false;
        }
        
        if ("完成".equalsIgnoreCase(order.getStatusE())) {
            showDirectMessage("对不起，您不能修改完成状态的单据");
            return false;
        }

        return true;
    }

    /**
     * Items pasted from an order of another type get their product price as wholesale price and a
     * discount of 1.0; same-type pastes keep their prices. Every item is cast to
     * BusinessOrderItem.
     */
    protected void processPasteOrder(List itemList, boolean sametype) {
        if (sametype || itemList == null)
            return;

        for (int i = 0; i < itemList.size(); i++) {
            BusinessOrderItem item = (BusinessOrderItem) itemList.get(i);
            item.setWholeSalePrice(item.getProductPrice());
            item.setWholeSaleDiscount(new Double(1.0));
        }
    }

    protected OrderPasteDlg.IOrderPaste getOrderPaste() {
        return null;
    }

    protected abstract String getOrderSearchSuffix();

    protected void orderModelChanged(boolean updateTable) {
    }

    /**
     * Sets the mode and rebuilds the header panel for it. Only add and edit attach a
     * MyControlListener, so control events are dispatched only while editing, and each rebuild
     * starts from a new panel without listeners.
     */
    protected void setOrderPanelStatus(int status) {
        m_orderPanelStatus = status;

        if (m_orderPanelStatus == 0) {
            changeOrderPanelVisibility("browse");
            m_leftInput.setEditable(false);
            adjustOrderToolBar();
        } else {
            if (m_orderPanelStatus == 2) {
                changeOrderPanelVisibility("edit");
            } else {
                changeOrderPanelVisibility("add");
            }
            m_leftInput.addControlListener(new MyControlListener());
            adjustOrderToolBar();
        }
    }

    /**
     * Browse mode enables all buttons except save, cancel and stockImport. It then allows edit and
     * trash only for orders that are not trashed, and delete only for trashed ones. Add and edit
     * modes allow only save, cancel, navigation, search and stockImport.
     */
    protected void adjustOrderToolBar() {
        if (m_orderPanelStatus == 0) {
            setAllBtnEnabled(true);
            setBtnEnabledByName("save", false);
            setBtnEnabledByName("cancel", false);
            setBtnEnabledByName("stockImport", false);
            if (m_currentOrder != null) {
                BasicOrder order = (BasicOrder) m_currentOrder;
                if (order.getStatusE().equalsIgnoreCase("trashed")) {
                    setBtnEnabledByName("trashed", false);
                    setBtnEnabledByName("edit", false);
                } else {
                    setBtnEnabledByName("delete", false);
                    setBtnEnabledByName("trashed", true);
                    setBtnEnabledByName("edit", true);
                }
                String orderBranch = order.getBranchID();
                String thisUnit = UnitInfoUtil.getThisUnitCode();
                // Orders from another branch stay read-only here even when not trashed, because
                // edit is disabled whenever the branch differs from this unit's code.
                if (!thisUnit.equalsIgnoreCase(orderBranch)) {
                    setBtnEnabledByName("edit", false);                    
                }
            } else {
                // With no order loaded, add is the only button left enabled.
                setAllBtnEnabled(false);
                setBtnEnabledByName("add", true);
            }
        } else {
            setAllBtnEnabled(false);
            setBtnEnabledByName("save", true);
            setBtnEnabledByName("cancel", true);
            setBtnEnabledByName("forward", true);
            setBtnEnabledByName("backward", true);
            setBtnEnabledByName("search", true);
            setBtnEnabledByName("stockImport", true);
        }
    }

    /**
     * Clears the table, fills the header controls from the bean, then inserts its items. A null
     * order leaves the GUI as it is; an exception is only logged and can leave the table empty.
     */
    protected void updateGUIFromOrder(Object orderIn) {
        if (orderIn == null)
            return;
        BasicOrder order = (BasicOrder)orderIn;

        m_leftStoreTable.clearTable();
        try {
            m_leftInput.restoreFromBeanClass(orderIn);
            
            // Items are sorted in a new list, so the order's own item collection is not reordered
            // by the comparator.
            List itemList = new ArrayList(order.getOrderItems());
            Collections.sort(itemList, new OrderItemComparator());
            m_leftStoreTable.insertList(itemList, false);
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }

    }

    /**
     * Copies the GUI into the order and runs the checks that can veto a save. It returns the
     * order's needCallBeforeSave result, or false when the payment dialog is cancelled, when the
     * user declines negative stock, when that stock needs a right the user lacks, or when any
     * exception occurs.
     */
    protected boolean saveGUI2Order(Object orderIn) {
        if (orderIn == null) {
            return true;
        }

        try {
            // Editing stops first so that a value still in a cell editor is committed before the
            // rows are read.
            m_leftStoreTable.stopEditing();
            m_leftInput.saveToBeanClass(orderIn);
            List itemList = m_leftStoreTable.getRowList();
            if (itemList == null) {
                return true;
            }

            BasicOrder order = (BasicOrder) orderIn;
            boolean result =  order.needCallBeforeSave(itemList);
            // The payment dialog is skipped for drafts, and it sets the paid amount only when
            // confirmed.
            if (!"draft".equals(order.getStatusE())) {
                if (order.isShowPaymentDlg()) {                    
                   PaymentDialog payDlg = new PaymentDialog(order);
                   if (payDlg.getFinalPaymentAmount() == null) { //取消事件
                       return false;
                   } else {
                       order.setPaid(payDlg.getFinalPaymentAmount());
                   }
                }
            }
            
            if (!(orderIn instanceof BusinessOrder)) 
                return result;
            BusinessOrder busiOrder = (BusinessOrder)orderIn; 
            // Negative stock is checked only for the listed order classes while undrafting. A null
            // message means no item would go negative; otherwise the user must confirm and also
            // hold the negative-stock-sale right.
            if (m_checkOverFlowList.contains(busiOrder.getClass())) {
                if (!"undrafting".equalsIgnoreCase(busiOrder.getStatusE())) {
                    return result;
                }
                String msg = AbstractHandler.showMinusStockMsg(busiOrder);
                if (msg == null) {
                    return result;
                }
                msg = "下列商品库存已经不足，会产生负库存，您还要继续吗?\n" + msg;
                if (!showDirectChoiceMessage(msg)) {
                    return false;
                }
                if (UserRightConfigFactory.getUserRightConfig()
                        .isAllowed("允许负库存销售")) {
                    return result;
                }
                showDirectMessage("对不起，您没有进行负库存销售的权限。");
                return false;
            } else {
                return result;
            }
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
            return false;
        }
    }

    protected abstract String getLeftStoreTableConfigID();

    protected abstract String getLeftDynamicPanelConfigID();

    protected IDynamicPanelBeanFactory getOrderBeanFactory() {
        return null;
    }

    protected Object createNewTableRecord() {
        return getBeanFactory().createNewBeanInstance();
    }

    protected IDynamicPanelBeanFactory getBeanFactory() {
        return null;
    }

    protected IDynamicComponent loadRecords(String name) {
        return null;
    }

    @Override
    protected Map getToolBtnTextTipMap() {
        Map map = new HashMap();
        map.put("add", "添加一个单据，进入编辑状态");
        map.put("edit", "编辑一个存在单据，进入编辑状态");
        map.put("save", "退出单据编辑状态到浏览状态，保存所编辑的单据");
        map.put("cancel", "退出单据编辑状态到浏览状态，不保存所编辑的单据");
        map.put("trashed", "作废一个单据");
        map.put("delete", "从数据库中删除一个单据");
        map.put("print", "打印或打印预览单据");
        map.put("email", "用电子邮件发送单据");
        map.put("excel", "输出单据到EXCEL表格");
        map.put("backward", "后退浏览上一张单");
        map.put("forward", "前进浏览下一张单");
        map.put("search", "跳转到单据搜寻界面");
        return map;
    }

    @Override
    protected String getToolBarCmdSuffix() {
        return "Order";
    }

    @Override
    protected JPanel getMiddlePanel() {

        JPanel main = new JPanel();
        main.setOpaque(false);
        // The outer form has 2dlu margins on all sides around one growing cell that holds the left
        // panel.
        main.setLayout(new FormLayout("2dlu,fill:p:grow,2dlu", "2dlu,fill:75dlu:grow,2dlu"));
        CellConstraints cc = new CellConstraints();
        JPanel leftPanel = new JPanel();

        try {
            m_orderInputContainer = new JPanel();
            m_orderInputContainer.setOpaque(false);
            m_orderInputContainer.setLayout(new GridLayout(1, 1));
            m_orderInputContainer.setBorder(new DropShadowBorder());
            
            leftPanel.setOpaque(false);
            FormLayout lefLayout = new FormLayout(DEFAULT_LEFT_COL_LAYOUT_STR, DEFAULT_LEFT_ROW_LAYOUT_STR);
            leftPanel.setLayout(lefLayout);
            CellConstraints leftCC = new CellConstraints();            
            leftPanel.add(m_orderInputContainer, leftCC.xy(1, 1));
            
            m_leftTableContainer.setLayout(new GridLayout(1, 1));
            m_leftTableContainer.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
            // Creating the table can throw while loading its config; the exception is only logged
            // and the panel is still returned, so the item table may be missing.
            m_defaultTablePanel = createScrollStoreTable();
            m_leftTableContainer.add(m_defaultTablePanel);
            leftPanel.add(m_leftTableContainer, leftCC.xy(1, 3));
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        main.add(leftPanel, cc.xy(2, 2));
        return main;
    }

    /**
     * Reloads the current order from the database by its number; it does nothing when no order is
     * loaded or the number is blank.
     */
    protected void reloadOrder() {
        if (m_currentOrder == null)
            return;
        BasicOrder order = (BasicOrder) m_currentOrder;
        String number = order.getOrderNumber();
        if (number == null || number.trim().length() <= 0)
            return;

        locateOrder(number);
    }

    /**
     * Sets a header control's value and, when an order is loaded and the control exchanges data,
     * also writes it into the order bean, so the GUI and the bean stay in step without a full
     * saveGUI2Order.
     */
    protected void updateControl(String name, Object value) {
        IDynamicComponent comp = m_leftInput.getControlByName(name);
        if (comp != null) {
            comp.setControlValue(value);
            if (m_currentOrder != null) {
                if (comp.canDataExchange())
                    try {
                        comp.saveToBeanClass(m_currentOrder);
                    } catch (Exception ex) {
                        m_logger.error(ResourceUtil.printExceptionStack(ex));
                    }
            }
        }
    }

    /**
     * Focus goes to one grabber and then the other, and automatic focus transfer is switched off
     * so that grabbing focus does not jump on to the next control.
     */
    protected void controlGrabFocus(String controlName) {
        IDynamicComponent control = m_leftInput.getControlByName(controlName);
        if (control != null) {
            control.getFocusGrabber(false).grabFocus();
            control.getFocusGrabber(true).grabFocus();
            AbstractDynamicComponent.setTempTransferFocus(false);            
        }
    }

    /*
     * 本函数执行后必须接得有效的setTempTransferFocus来抑制、激活自动转焦点
     */
    protected void controlGrabFocus(String controlName, int delays) {
         // The name is stored in a field rather than captured, so a second call before the first
         // timer fires makes both timers focus the newer control.
         m_controlName = controlName;

        // One-shot timer: the callback stops its own timer, grabs focus, then turns automatic
        // focus transfer back on.
        m_timer = new Timer(delays, 
                new ActionListener() {
              public void actionPerformed(ActionEvent evt) {            
                  ((Timer) evt.getSource()).stop();
                  controlGrabFocus(m_controlName);
                  AbstractDynamicComponent.setTempTransferFocus(true);
              }
            });
        m_timer.start();
    }

    protected Object getControlValue(String controlName) {
        IDynamicComponent control = m_leftInput.getControlByName(controlName);
        if (control != null) {
            return control.getControlInputValue();
        }
        return null;
    }

    /**
     * Returns the control with that name from the current header panel, or null; it behaves the
     * same as calling m_leftInput directly.
     */
    protected IDynamicComponent getControlByName(String controlName) {
        IDynamicComponent control = m_leftInput.getControlByName(controlName);
        if (control != null) {
            return control;
        }
        return null;
    }

    /**
     * Resolves a pending add or edit before navigating. If the table has rows and the user chooses
     * to save, the order is saved; in every other case, including an empty table, the edit is
     * cancelled.
     */
    private void saveWarning() {
        if (m_orderPanelStatus == 1 || m_orderPanelStatus == 2) {
            List rowList = m_leftStoreTable.getRowList();
            if (rowList != null && rowList.size() > 0 
                    && showChoiceMessage("order_saving_warning_3")) {
                doSaveOrder();
            } else {
                doCancelOrder();
            }
        }
    }

    /**
     * Static, so it can reach every open panel: each one whose current order number is in the list
     * reloads that order from the database.
     */
    private static void refreshOrder(List orderNumList) {
       
        if (orderNumList == null || orderNumList.size() == 0) {
            return;
        }
        for (int i = 0; i < m_panelActivated.size(); i++) {
            PluginPanelOrder2 p = (PluginPanelOrder2)m_panelActivated.get(i);
            BasicOrder o = (BasicOrder)p.m_currentOrder;
            if (o != null && orderNumList.contains(o.getOrderNumber())) {
                p.reloadOrder();
            }
        }
    }
    
    /**
     * True when the current order belongs to another branch than this unit; the current order must
     * not be null.
     */
    private boolean isHandleRevdOrder() {
        BasicOrder order = (BasicOrder) m_currentOrder;
        String orderBranch = order.getBranchID();
        String thisUnit = UnitInfoUtil.getThisUnitCode();
        if (!thisUnit.equalsIgnoreCase(orderBranch)) {
            return true;
        }
        return false;        
    }
    
    /**
     * Builds the item table from a config stored in the database, then registers this panel for
     * row selection, a saver for the same config ID, the edit listener that recomputes rows and
     * the Escape key handler.
     */
    private JComponent createScrollStoreTable() throws Exception {
        IPluginResourceLoader pluginLoader = getIPlugin().getResourceLoader();
        String leftConfig = pluginLoader.getConfigResourceFrmDB(this.getLeftStoreTableConfigID());
        m_leftStoreTable = new StoreTable();
        m_leftStoreTable.init(leftConfig);

        m_leftStoreTable.addRowSelectionListener(this);
        m_leftStoreTable.registerSaver(new StoreTableSaver(this.getLeftStoreTableConfigID()));
        m_leftStoreTable.setStoreTableEditListener(new MyStoreTableEditListener());
        m_leftStoreTable.addFuncKeyHitListener(new MyFuncKeyHitTableListner());
        JScrollPane tableScroll = new JScrollPane(m_leftStoreTable.getJTable());
        tableScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        tableScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        return tableScroll;
    }

    /**
     * Escape ends cell editing and sends focus back to the scan field, so keyboard entry can
     * continue.
     */
    protected class MyFuncKeyHitTableListner implements IFuncKeyHitTableListner {

        public void funcKeyHit(int keyCode) {
            if (keyCode == KeyEvent.VK_ESCAPE) { //ESC 
                m_leftStoreTable.stopEditing();
                controlGrabFocus("scanPoint");
            }
        }
    }

    protected class MyStoreTableEditListener implements IStoreTableEditListener {
        public void editingStarted(StoreTableEditEvent e) {
        }

        /**
         * After a cell edit, the row is recomputed with true only for columns whose name ends in
         * Discount; price and all other columns pass false. The subclass hook then sees the
         * change.
         */
        public void editingStopped(StoreTableEditEvent e) {
            int col = e.getColNumber();
            int row = e.getRowNumber();
            String name = m_leftStoreTable.getColumNameByIndex(col);
            if (name != null && name.endsWith("Discount")) {
                m_leftStoreTable.recomputeDataRow(row, new Boolean(true));
            } else if (name != null && name.endsWith("Price")) {
                m_leftStoreTable.recomputeDataRow(row, new Boolean(false));
            } else {
                m_leftStoreTable.recomputeDataRow(row, new Boolean(false));
            }

            orderModelChanged(true);
        }

        public void editingCanceled(StoreTableEditEvent e) {
        }
    }

    /**
     * Rebuilds the header panel from its config, with the order factory when there is one, and
     * sets the control visibility type to browse, add or edit. On failure an empty panel is shown
     * and m_leftInput may keep the old instance.
     */
    private void changeOrderPanelVisibility(String visibility) {
        JPanel controlPanel = new JPanel();
        try {
            IPluginResourceLoader pluginLoader = getIPlugin().getResourceLoader();
            String leftConfig = pluginLoader
                    .getConfigResourceFrmDB(this.getLeftDynamicPanelConfigID());
            IDynamicPanelBeanFactory factory = getOrderBeanFactory();

            if (factory != null) {
                m_leftInput = OrderTopPanel.createDynamicPanel(leftConfig, factory);
            } else {
                m_leftInput = OrderTopPanel.createDynamicPanel(leftConfig);
            }
            m_leftInput.setControlVisibilityType(visibility);
            controlPanel = m_leftInput.buildPanel();
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }

        m_orderInputContainer.removeAll();
        m_orderInputContainer.add(controlPanel);
        m_orderInputContainer.validate();
        m_orderInputContainer.repaint();
    }

    /**
     * Calls the public no-argument method named "do" plus the capitalised control name plus the
     * suffix, e.g. control customer with suffix Item calls doCustomerItem. A missing method is
     * ignored and an exception thrown by the method is logged.
     */
    private void dispatchControlEvent(String name, String suffix) {
        String methodName = "do" + this.convertString(name);
        if (suffix != null) {
            methodName = methodName + suffix;
        }
        Class[] classList = new Class[0];
        Method aMethod = null;
        try {
            Class theClass = this.getClass();
            aMethod = theClass.getMethod(methodName, classList);
        } catch (Exception e) {
        }
        if (aMethod == null) {
            return;
        }
        Object[] objArray = new Object[0];
        try {
            aMethod.invoke(this, objArray);
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    /**
     * Upper-cases only the first character, e.g. discount gives Discount; names shorter than two
     * characters throw a RuntimeException.
     */
    private String convertString(String text) {
        int len = text.length();
        if (len < 2) {
            throw new RuntimeException("property name length have to bigger than 2");
        }
        String first = text.substring(0, 1).toUpperCase();
        return first + text.substring(1, len);
    }

    /**
     * Maps control events to subclass methods: an item change to the Item suffix, a finished edit
     * to no suffix, focus gain to the Focus suffix. Enter with type load asks loadRecords for a
     * control to focus.
     */
    private class MyControlListener implements IControlListener {

        public void itemChanged(String name) {
            dispatchControlEvent(name, "Item");
        }

        public void editFinished(String name) {
            dispatchControlEvent(name, null);
        }

        public void controlGainFocus(String name) {
            dispatchControlEvent(name, "Focus");
        }

        public void enterHit(String name, String type) {
            if (type != null && type.equalsIgnoreCase("load")) {
                IDynamicComponent comp = loadRecords(name);
                if (comp != null) {
                    // Automatic focus transfer is switched off before the grabs, so focus stays on
                    // the control that loadRecords returned.
                    AbstractDynamicComponent.setTempTransferFocus(false);
                    comp.getFocusGrabber(true).grabFocus();
                    comp.getFocusGrabber(false).grabFocus();
                }
            }
        }
    }
    
    /**
     * Payment entry for an order, with cash, bank card, agency-fund and two user-defined methods.
     * The total it leaves in paymentTotal is the paid amount, and null means cancelled;
     * saveGUI2Order reads it right after construction.
     */
    protected class PaymentDialog extends SizeSavedDlg
    {
        private static final long serialVersionUID = 1L;
        private DoubleCurrencyTextField cashControl;
        private DoubleCurrencyTextField debitcardControl;
        private DoubleCurrencyTextField agencyFundControl;
        private DoubleCurrencyTextField selfDefineControl1;
        private DoubleCurrencyTextField selfDefineControl2;
        private Double paymentTotal;
        public static final String ENTER_SHORTCUT = "ENTER";
        public static final String ESC_SHORTCUT = "ESC";  
        private BasicOrder m_order = null;
        private String define1;
        private String define2;

        public PaymentDialog(BasicOrder order) {          
            setTitle("付款");
            // load input panel
            m_initWidth = 488;
            m_initHeight = 264;
            m_order = order;
            IResourceLoader coreLoader = ResourceLoader.getCoreLoader();
            String config = coreLoader.getConfigResourceFrmDB("PAYMENTRECORD_PANEL");
            try {
                buildDynamicType(config, null, null);
            } catch (Exception ex) {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
            debitcardControl = (DoubleCurrencyTextField) m_dynamicPanel.getControlByName("card");
            cashControl = (DoubleCurrencyTextField) m_dynamicPanel.getControlByName("cash");
            agencyFundControl = (DoubleCurrencyTextField) m_dynamicPanel.getControlByName("agencyFund");
            selfDefineControl1 = (DoubleCurrencyTextField) m_dynamicPanel.getControlByName("selfDefine1");
            selfDefineControl2 = (DoubleCurrencyTextField) m_dynamicPanel.getControlByName("selfDefine2");
            
            // Needs at least two user-defined payment methods; their names label the two extra
            // fields and are matched against payment records below.
            List selfDefinePaymentMethods = PaymentMethodSetup.getSelfDefinePaymentMethods();
            define1 = selfDefinePaymentMethods.get(0).toString();
            define2 = selfDefinePaymentMethods.get(1).toString();
            
            List<PaymentRecord> records = order.buildPaymentList();
            selfDefineControl1.getLabel().setLabelText(define1 + ":");
            selfDefineControl2.getLabel().setLabelText(define2 + ":");
            
            
            // Fills the fields from the order's payment records; any method other than the three
            // fixed ones and the first user-defined one goes to the second user-defined field.
            for (PaymentRecord r : records) {
               if ("现金".equals(r.getPaymentMethod())) {
                   cashControl.setControlValue(r.getPaymentAmount());
               } else if ("银行卡".equals(r.getPaymentMethod())) {
                   debitcardControl.setControlValue(r.getPaymentAmount());
               } else if ("代收货款".equals(r.getPaymentMethod())) {
                  agencyFundControl.setControlValue(r.getPaymentAmount()); 
               } else if (define1.equals(r.getPaymentMethod())) {
                   selfDefineControl1.setControlValue(r.getPaymentAmount());
               } else {
                   selfDefineControl2.setControlValue(r.getPaymentAmount());
               }
            }
            
            ResourceUtil.moveWindowToCenter(this);
            setVisible(true);           
        }

        public Double getFinalPaymentAmount() {
            return paymentTotal;
        }
        
        /**
         * The confirm command collects the amounts and closes only when they pass validation,
         * otherwise the dialog stays open; any other command clears the total as a cancel and
         * closes. Shortcuts go through the same path.
         */
        @Override
        protected void processButton(String cmd) {
           if ("确定(F3)".equals(cmd)) {
               collectPaymentData();
               if (!validateTotalAmount())
                   return;
           } else {
               paymentTotal = null;
           }
           dispose();  
        }

        @Override
        protected void processShortCut(String cmd) {
           processButton(cmd);
        }
        
        /**
         * Recomputes the displayed total from all five fields after each edit, treating empty
         * fields as zero, e.g. cash 100 and card 50.5 show 150.5.
         */
        @Override
        protected void processEditFinished(String cmd) {
           double sum = 0;
           Double v1 = (Double)cashControl.getControlInputValue();
           if (v1 != null) sum =sum + v1.doubleValue();
           Double v2 = (Double)debitcardControl.getControlInputValue();
           if (v2 != null) sum = sum + v2;
           Double v3 = (Double)agencyFundControl.getControlInputValue();
           if (v3 != null) sum = sum + v3;
           Double v4 = (Double)selfDefineControl1.getControlInputValue();
           if (v4 != null) sum = sum + v4;
           Double v5 = (Double)selfDefineControl2.getControlInputValue();
           if (v5 != null) sum = sum + v5;
           
           DoubleCurrencyLabelField total = (DoubleCurrencyLabelField) m_dynamicPanel 
           .getControlByName("totalAmount");
           total.setControlValue(new Double(sum));
        }
        
        /**
         * Checks the outer panel's current order rather than m_order. A BusinessOrder accepts any
         * total, while other orders must match the order amount exactly as a double; a mismatch
         * shows the hint in the title.
         */
        private boolean validateTotalAmount() {
            BasicOrder order = (BasicOrder)m_currentOrder;
            if (!(order instanceof BusinessOrder)) {
               if (order.getAmount().doubleValue() != paymentTotal.doubleValue()) {
                   setTitle("付款:您的付款金额需要等于单据金额");
                   return false;
               }
            }
            setTitle("付款");
            return true;
        }
        
        /**
         * Writes each field into the matching payment record, with empty or zero fields stored as
         * 0, and sums only the amounts of methods present among the records.
         */
        private void collectPaymentData() {
           Double cashVal = (Double)cashControl.getControlInputValue();
           Double debitcard = (Double)debitcardControl.getControlInputValue();
           Double agencyFund = (Double)agencyFundControl.getControlInputValue();
           
           Double self1 = (Double)selfDefineControl1.getControlInputValue();
           Double self2 = (Double)selfDefineControl2.getControlInputValue();
           double cash = 0;
           double card = 0;
           double agfu = 0;
           double s1 = 0;
           double s2 = 0;
           
           List<PaymentRecord> records = m_order.getPaymentRecords();
           for (PaymentRecord r : records) {
               if ("现金".equals(r.getPaymentMethod())) {
                   if (cashVal != null && cashVal.doubleValue() != 0) {
                       cash = cashVal.doubleValue();
                   }
                   r.setPaymentAmount(new Double(cash));
               } else if ("银行卡".equals(r.getPaymentMethod())) {
                   if (debitcard != null && debitcard.doubleValue() != 0) {
                       card = debitcard.doubleValue();
                   }
                   r.setPaymentAmount(new Double(card));
               } else if ("代收货款".equals(r.getPaymentMethod())) {
                   if (agencyFund != null && agencyFund.doubleValue() != 0) {
                       agfu = agencyFund.doubleValue();
                   }
                   r.setPaymentAmount(new Double(agfu));
               } else if (define1.equals(r.getPaymentMethod())) {
                   if (self1 != null && self1.doubleValue() != 0) {
                       s1 = self1.doubleValue();
                   }
                   r.setPaymentAmount(new Double(s1));
               } else {
                   if (self2 != null && self2.doubleValue() != 0) {
                       s2 = self2.doubleValue();
                   }
                   r.setPaymentAmount(new Double(s2));
               }
             }
           // E.g. records for cash and card only, with cash 80, card 20 and a stray value in
           // agency fund, give a total of 100, because the agency-fund field is never read without
           // a matching record.
           paymentTotal = cash + card + agfu + s1 +s2;
        }
    }
}
