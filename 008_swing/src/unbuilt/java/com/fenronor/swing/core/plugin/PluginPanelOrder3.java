/*
 * Drives an order-entry panel whose item table can show as a plain list, as color or size grids,
 * or with lines of one model combined, and keeps totals, discount rows and fee rows in step with
 * it. Products arrive by model ID through a product input dialog, by barcode one unit at a time,
 * or from stock-file and spreadsheet imports, and each path ends in orderModelChanged, which
 * recomputes amounts and rebuilds special rows. The active table is swapped in m_leftStoreTable
 * while m_table keeps the plain one; m_processor tracks shown and complete item lists, and
 * m_deletionList holds removed database items for reuse.
 */
package com.fenronor.swing.core.plugin;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.StoreTable2D;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.label.ChoiceLabel;
import com.fenronor.swing.common.ui.control.label.ChoiceObject;
import com.fenronor.swing.common.ui.table.OverlapColumnBuilder;
import com.fenronor.swing.common.util.ICacheItem;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.PartnerFee;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.ProductModelView;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;
import com.fenronor.swing.core.plugin.handler.AbstractHandler;
import com.fenronor.swing.core.plugin.handler.ShowHideProcessor;
import com.fenronor.swing.core.ui.control.CachedProductInputField;
import com.fenronor.swing.core.ui.control.ProductPicturePopup;
import com.fenronor.swing.core.ui.dialog.ExpensesDialog;
import com.fenronor.swing.core.ui.dialog.OrderDiscountDlg;
import com.fenronor.swing.core.ui.dialog.OrderItemDiscountDlg;
import com.fenronor.swing.core.ui.dialog.ProductInputDlg;
import com.fenronor.swing.core.ui.dialog.SizeSavedWindow;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;
import com.fenronor.swing.core.ui.productdlg.SizeGroupUtil;
import com.fenronor.swing.core.util.OrderItemComparator;
import com.fenronor.swing.core.util.WarningPlayback;
import com.fenronor.swing.count.StockFileImportDlg;
import com.fenronor.swing.tools.OrderImportDlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public abstract class PluginPanelOrder3 extends PluginPanelOrder2 implements
        StockFileImportDlg.FileImportProcessor {

    /**
     * Popup command names; PopupHandler matches action commands against these without regard to
     * case, and takes any command it does not recognise as a table mode name.
     */
    public static final String SWITCH_NORMAL_MODE = "正常模式";

    public static final String SWITCH_MODEL_MODE = "归纳模式";

    public static final String SWITCH_COLOR_MODE = "颜色横排";

    public static final String SWITCH_SIZE_MODE = "尺码横排";

    public static final String SHOW_PICTURE = "显示图片";

    public static final String HIDE_EMPTY_COLROW = "隐藏空行";

    public static final String SHOW_EMPTY_COLROW = "显示空行";

    public static final String DELETE_DATA = "删除数据";

    public static final String SWITCH_UNIT="切换单位";

    /**
     * Name of the total-amount control, written by orderModelChanged and hidden by switchTableMode
     * when price input is not allowed.
     */
    private static final String AMOUNT = "amount";

    /**
     * current order table mode(normal/table2d/order model)
     */
    private String m_currentMode = SWITCH_SIZE_MODE;

    /**
     *  the normal table, kept while the 2D tables are shown
     */
    private IStoreTable m_table = null;

    /**
     * One handler instance is registered for every popup action on every table this class builds,
     * so all commands end up in PopupHandler.actionPerformed.
     */
    private PopupHandler m_handler = new PopupHandler();

    /**
     * Picture popup; loadPicture skips loading while it is closed, and the SHOW_PICTURE command
     * opens it.
     */
    private ProductPicturePopup m_pop = new ProductPicturePopup();

    /**
     * True while a grid table is installed; orderModelChanged and deleteSelectedRow pass it to the
     * order so special rows match the layout of the table in use.
     */
    private boolean m_2DMode = true;

    /**
     * Set while the model-combined table is shown; doEditOrder refuses to edit then, and the next
     * switchTableMode reloads items from the order because the combined rows are not the real
     * items.
     */
    private boolean m_modelMode = false;

    /**
     * Items with a database ID removed from the table; barcode input and createOrderItem reuse an
     * item found here for the same product ID instead of making a new record. Cleared on a new
     * order and on edit.
     */
    private List m_deletionList = new ArrayList();

    private OverlapColumnBuilder m_colorBuilder = null;

    /**
     * Discount that orderModelChanged writes onto every item line; null leaves each line's own
     * discount untouched.
     */
    private Double m_orderItemDiscount = null;

    /**
     * Holds the show list and the complete list of items, both fed through populateBusinessItem.
     */
    protected ShowHideProcessor m_processor = null;

    /**
     * Builds item lines for a model; the constructor wires it into m_processor.
     */
    protected IOrderItemCreator m_creator = null;

    /**
     * When false the panel keeps the plain table only: setOrderPanelStatus never switches modes
     * and registers DELETE_DATA on the plain table instead, and zero-amount lines are dropped from
     * dialog results.
     */
    protected boolean m_support2D = true;

    /**
     * Single total-quantity window shared by all panels; it stays null until
     * showQuantityTotalPopup runs, and orderModelChanged refreshes it only once it exists.
     */
    private static PopupWindow window = null;

    /**
     * Two dialogs kept for reuse: the one built with true is used when price input is allowed, the
     * one built with false otherwise.
     */
    private ProductInputDlg m_hasPriceDlg = new ProductInputDlg(true);

    private ProductInputDlg m_noPriceDlg = new ProductInputDlg(false);

    /**
     * Builds the shared window on first use with its size and location keys, a height of 60 and a
     * width of 226, then shows it.
     */
    public static void showQuantityTotalPopup() {
        if (window == null)
            window = new PopupWindow("SUMUP_SIZE", "SUMUP_LOC", 60, 226,
                    "商品总数显示框");
        window.showWindow(null);
    }

    /**
     * The creator must be handed to the processor before any item is populated; the color mapping
     * is loaded here and again on each activation.
     */
    public PluginPanelOrder3() {
        m_creator = new BaseOrderItemCreator();
        m_processor = new ShowHideProcessor();
        m_processor.setOrderItemCreator(m_creator);
        m_colorBuilder = SizeGroupUtil.loadColorMappingInfo();
    }

    /**
     * Reloads attribute, size and color mappings on each activation so grid tables built
     * afterwards use the current settings.
     */
    public void onPanelActivated(int ativateStatus, Object startObj) {
        super.onPanelActivated(ativateStatus, startObj);
        SizeGroupUtil.loadAttrMap();
        SizeGroupUtil.loadSizeMappingInfo();
        m_colorBuilder = SizeGroupUtil.loadColorMappingInfo();
    }

    /**
     * Keeps the chosen lookup type of the scanPoint control so setOrderPanelStatus can restore it
     * the next time the order becomes editable; nothing is saved when no choice is found.
     */
    public boolean onPanelClosed() {
        boolean result = super.onPanelClosed();
        // save the scanpoint combox info
        IDynamicComponent comp = m_leftInput.getControlByName("scanPoint");
        String c = getControlLabelChoice(comp);
        if (c != null)
            SystemSetupDialog.saveComboxValues("scanPoint", c);
        return result;
    }

    /**
     * After the parent starts a new order, resets what was kept for the previous one: model mode,
     * processor lists, deletion list and the order-wide item discount.
     */
    public void doAddOrder() {
        super.doAddOrder();
        m_modelMode = false;
        m_processor.clearProcessor();
        m_deletionList.clear();
        m_orderItemDiscount = null;
    }

    /**
     * Editing is refused while the combined-model table is shown. After the parent loads the
     * order, the processor's complete list is sorted and replaces the table rows, then totals and
     * special rows are rebuilt.
     */
    public void doEditOrder() {
        if (checkBeforeEdit()) {
            m_deletionList.clear();
            if (m_modelMode) {
                showMessage("order_in_model_mode");
                return;
            }
            super.doEditOrder();
            List completeList = m_processor.getCompleteList();
            Collections.sort(completeList, new OrderItemComparator());
            m_leftStoreTable.insertList(completeList, true);
            orderModelChanged(true);
        }
    }

    /**
     * Forces the scanPoint lookup type to model ID before reading the value, so an item chosen
     * from the cache popup is handled as a model; a label that is not a ChoiceLabel is left as it
     * is.
     */
    public void doApply(ICacheItem item) {
        try {
            IDynamicComponent scanComp = getControlByName("scanPoint");
            ChoiceLabel label = (ChoiceLabel) scanComp.getLabel();
            label.setChoiceByName("productModelID");
        } catch (ClassCastException ex) {
            // ignore the case
        }
        // then process the product
        String modelID = (String) getControlValue("scanPoint");
        processModelIDInput(modelID);
    }

    /**
     * Returns focus to the scan field when the cache popup is cancelled.
     */
    public void doCancel() {
        controlGrabFocus("scanPoint");
    }

    /**
     * use to keep track of selected items change
     */
    public void rowSelectionChanged(IStoreTable table) {
        // Only the first selected row drives the picture; rows that are not products, such as
        // special rows, load none.
        List list = table.getSelectedRowList();
        if (list == null || list.size() == 0)
            return;
        Object row = list.get(0);
        if (row instanceof ProductAttribute) {
            ProductAttribute prod = (ProductAttribute) row;
            loadPicture(prod.getProductModelID(), prod.getAttribute1(), prod
                    .getAttribute2());
        }
        // In size layout the attribute2 values of all selected product rows become the table's
        // selected group; rows that are not ProductAttribute are skipped through the caught cast.
        if (SWITCH_SIZE_MODE.equalsIgnoreCase(m_currentMode)) {
            List sel = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                try {
                    ProductAttribute attr = (ProductAttribute) list.get(i);
                    sel.add(attr.getAttribute2());
                } catch (ClassCastException ex) {
                    // ignore
                }
            }
            m_leftStoreTable.setSelectedGroup(sel);
        }
    }

    /**
     * pop up discount dialog for current order
     */
    public void doDiscountOrder() {
        // Only statuses 1 and 2 allow order discounts; the same check guards the item discount
        // below.
        if (m_orderPanelStatus != 1 && m_orderPanelStatus != 2) {
            showMessage("ONLY_BROWSE_NOT_USE");
            return;
        }
        BusinessOrder order = (BusinessOrder) m_currentOrder;
        List list = m_leftStoreTable.getRowList();
        if (list == null || list.size() == 0 || order == null)
            return;
        try {
            // The dialog opens in amount mode unless the order's discount item is PERCENT_TYPE.
            // For example an order holding 10 with PERCENT_TYPE opens as a percentage of 10, and
            // saving it as an amount stores MINUS_AMOUNT.
            boolean amountType = true;
            if ("PERCENT_TYPE".equals(order.getOrderDiscountItem())) {
                amountType = false;
            }
            OrderDiscountDlg dlg = new OrderDiscountDlg();
            dlg.showOrderDiscountDlg(order.getOrderDiscount(), amountType);
            // Totals are rebuilt on OK even when the dialog returns no discount; the order then
            // keeps its previous discount and type.
            if (dlg.getDialogOption() == OrderDiscountDlg.OK_OPTION) {
                Double d = dlg.getDiscount();
                if (d != null) {
                    order.setOrderDiscount(d);
                    if (dlg.isAmoutType()) {
                        order.setOrderDiscountItem("MINUS_AMOUNT");
                    } else {
                        order.setOrderDiscountItem("PERCENT_TYPE");
                    }
                }
                orderModelChanged(true);
            }
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    /**
     * pop up modify all order item discount dialog
     */
    public void doItemDiscountOrder() {
        if (m_orderPanelStatus != 1 && m_orderPanelStatus != 2) {
            showMessage("ONLY_BROWSE_NOT_USE");
            return;
        }
        BusinessOrder order = (BusinessOrder) m_currentOrder;
        List list = m_leftStoreTable.getRowList();
        if (list == null || list.size() == 0 || order == null)
            return;
        try {
            OrderItemDiscountDlg dlg = new OrderItemDiscountDlg();
            // The dialog opens with the last order-wide item discount; OK with an empty value
            // clears it, after which lines keep their own discounts on the next recompute.
            dlg.showOrderItemDiscountDlg(m_orderItemDiscount);
            if (dlg.getDialogOption() == OrderDiscountDlg.OK_OPTION) {
                if (dlg.getDiscount() != null) {
                    m_orderItemDiscount = dlg.getDiscount();
                } else {
                    m_orderItemDiscount = null;
                }
                // Passes false: item lines and the total are recomputed but discount and fee rows
                // are not rebuilt.
                orderModelChanged(false);
            }
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    /**
     * pop up the expenses dialog and add the fee to the current order
     */
    public void doExpensesOrder() {
        // Fees can be added in any status but 0, and only when the table has lines.
        if (m_orderPanelStatus == 0) {
            JOptionPane.showMessageDialog(this.getJPanel(), "该状态下,不允许添加费用");
            return;
        }
        if (m_leftStoreTable.getRowList().isEmpty())
            return;
        try {
            ExpensesDialog edlg = new ExpensesDialog();
            edlg.showExpenseDlg();
            PartnerFee bean = edlg.getCurrentBean();
            // A fee without an amount, or a dialog closed without a bean, adds nothing.
            if (bean != null && bean.getAmount() != null) {
                BusinessOrder order = (BusinessOrder) m_currentOrder;
                order.addPartnerFee(bean);
                orderModelChanged(true);
            }
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    public void doStockImportOrder() {
        // Stock file import works only in status 1.
        if (m_orderPanelStatus != 1) {
            showMessage("ONLY_USE_WHEN_ADD");
            return;
        }

        // The dialog receives this panel as its FileImportProcessor.
        new StockFileImportDlg(this);
    }

    public void doExcelImportOrder() {
        if (m_orderPanelStatus != 1) {
            showMessage("ONLY_USE_WHEN_ADD");
            return;
        }
        // Lines read by the spreadsheet dialog go through the same import path as stock files.
        OrderImportDlg dlg = new OrderImportDlg();
        List productList = dlg.getOrderItemList();
        processImportProduct(productList);
    }

    /**
     * Each product with a non-zero stock amount becomes one order line with that amount; products
     * with zero or no amount are skipped, and a list of only such products leaves the table empty.
     */
    public void processImportProduct(List productList) {
        if (productList == null || productList.size() <= 0)
            return; // 防御性检测
        List itemList = new ArrayList();
        if (productList != null && productList.size() > 0) {
            for (int i = 0; i < productList.size(); i++) {
                ProductDataView product = (ProductDataView) productList.get(i);
                Integer amoutnInstock = product.getAmountInstock();
                if (amoutnInstock != null && amoutnInstock.intValue() != 0) {
                    BusinessOrderItem item = (BusinessOrderItem) createNewTableRecord();
                    item.copyFromProductAttr(product);
                    // An import price overrides the list price and recompute(false) derives the
                    // remaining fields from it; without one the line takes the list price at
                    // discount 1.0.
                    if (product.getImportPrice() != null) {
                        item.setWholeSalePrice(product.getImportPrice());
                        item.recompute(new Boolean(false));
                    } else {
                        item.setWholeSaleDiscount(new Double(1.0));
                        item.setWholeSalePrice(product.getProductPrice());
                    }
                    item.setAmount(product.getAmountInstock());
                    itemList.add(item);
                }
            }
            // Inserted lines replace the table contents and the processor's items, then totals
            // are recomputed.
            m_leftStoreTable.insertList(itemList, true);
            // The processor receives only the imported lines, matching the replaced table
            // contents.
            m_processor.populateBusinessItem(itemList);
            orderModelChanged(true);
        }
    }

    /**
     * switch the table mode and popup actions for the new panel status
     */
    protected void setOrderPanelStatus(int status) {
        // With 2D support every status change resets to size layout and rebuilds the grid without
        // loading data into it.
        super.setOrderPanelStatus(status);
        // init readonly table status
        if (m_support2D) {
            m_currentMode = SWITCH_SIZE_MODE;
            switchTableMode(false);
        }
        // Statuses 1 and 2 are the editable ones throughout this class.
        if (status == 1 || status == 2) {
            // rebind the popup listerner for combox, as the combox is replaced
            // by new one when orderPanel goes to edit mode
            IDynamicComponent comp = m_leftInput
                    .getControlByName("scanPoint");
            if (comp != null && comp instanceof CachedProductInputField) {
                CachedProductInputField combox = (CachedProductInputField) comp;
                combox.addCachePopupListener(this);
            }
            // load control info for loading combox value
            ComboxValues set = SystemSetupDialog.getComboxByName("scanPoint");
            // Restores the lookup type saved by onPanelClosed.
            if (set != null)
                setControlLabelChoice(comp, set.getValue());
            // add the deletion popup
            if (m_support2D)
                m_leftStoreTable.changeColumnDisplayProperty(0);
            else
                m_leftStoreTable.registerPopupAction(DELETE_DATA, m_handler);
        } else {
            // In other statuses grid tables get display property 2, and the plain table loses its
            // delete action.
            if (m_support2D)
                m_leftStoreTable.changeColumnDisplayProperty(2);
            else
                m_leftStoreTable.removePopupActionByName(DELETE_DATA);
        }
    }

    /**
     * Orders without items stop here, so totals and special rows are not rebuilt for them. Only
     * editable statuses feed the items into the processor; other statuses clear it.
     */
    protected void updateGUIFromOrder(Object orderIn) {
        super.updateGUIFromOrder(orderIn);
        // update order item table
        BasicOrder order = (BasicOrder) orderIn;
        if (order != null) {
            Set set = order.getOrderItems();
            if (set == null || set.size() == 0) {
                return;
            }
            if (m_orderPanelStatus == 1 || m_orderPanelStatus == 2)
                m_processor.populateBusinessItem(new ArrayList(set));
            else
                m_processor.clearProcessor();
            orderModelChanged(true);
        }
    }

    /**
     * Central recompute step, called after each change to the table or order. It does nothing on
     * an empty table, so the total field and quantity window keep their previous values then.
     */
    protected void orderModelChanged(boolean updateTable) {
        List list = m_leftStoreTable.getRowList();
        // model changed occurs several times in one operation
        if (list == null || list.size() <= 0)
            return;

        // set the order item discount value
        if (m_orderItemDiscount != null) {
            // The order-wide item discount overwrites each line's discount, and recompute(true)
            // updates that line's figures from it.
            for (int i = 0; i < list.size(); i++) {
                BusinessOrderItem item = (BusinessOrderItem) list.get(i);
                item.setWholeSaleDiscount(m_orderItemDiscount);
                item.recompute(new Boolean(true));
            }
        }

        // get the current order
        BusinessOrder order = (BusinessOrder) m_currentOrder;
        // (1)amount computing, and update the amount total field
        updateControl(AMOUNT, order.computeOrderTotalAmount(list));
        // (2) update table for discount or partnerFee when the order table is
        // changed
        if (updateTable) {
            // Special rows are rebuilt from scratch so they reflect the current discount and fees:
            // group rows first, then discount rows, then fee rows, each laid out per m_2DMode.
            m_leftStoreTable.removeSpecialRows();
            m_leftStoreTable.addGroupbyRow(false);
            // add discount row
            List rowList = order.getStoreTableDiscountRow(m_2DMode);
            for (int i = 0; i < rowList.size(); i++) {
                m_leftStoreTable.insertSpecialRow(rowList.get(i), false, false);
            }
            // add the fee rows
            List feeList = order.getStoreTableFeeRow(m_2DMode);
            for (int i = 0; i < feeList.size(); i++) {
                m_leftStoreTable.insertSpecialRow(feeList.get(i), false, false);
            }
        }
        m_leftStoreTable.notifyAllTable();

        // Sums item amounts for the quantity window; lines of 2 and 5 show 7. Each row here needs
        // an amount.
        int totalItem = 0;
        for (int i = 0; i < list.size(); i++) {
            BusinessOrderItem item = (BusinessOrderItem) list.get(i);
            totalItem += item.getAmount().intValue();
        }
        // update the total number of order item window
        if (window != null)
            window.refreshWindow("总量:", totalItem + "");
    }

    /**
     * Default hooks for subclasses: price input allowed, every input accepted, order changes
     * allowed, deletion confirmed by the user.
     */
    protected boolean hasPriceInputRight() {
        return true;
    }

    protected boolean doBeforeInput(String id, boolean model, boolean secTime) {
        return true;
    }

    protected boolean canDeleteOrderItem() {
        boolean result = showChoiceMessage("deleting_item_warning");
        return result;
    }

    protected boolean hasRightChangeOrder() {
        return true;
    }

    /**
     * get the table2d color config id from config table
     *
     * @return
     */
    protected abstract String getTable2DColor();

    /**
     * get the table2d size config id from config table
     *
     * @return
     */
    protected abstract String getTable2DSize();

    /**
     * get the table model config id from config table
     *
     * @return
     */
    protected String getTableModelModeConfigID() {
        // Null disables the combined-model view, so PopupHandler ignores SWITCH_MODEL_MODE.
        return null;
    }

    /**
     * Hook to fill the visitor before the dialog is chosen; a price type of -1 set here selects
     * the dialog without prices.
     */
    protected void populateVisitor(ProductInputDlg.ProductInputVisitor v) {
    }

    /**
     * load the product by model id or barcode from the given input control
     */
    protected IDynamicComponent loadRecords(String controlName) {
        // get control to be evaluate
        IDynamicComponent comp = m_leftInput.getControlByName(controlName);
        // The label's current choice decides the lookup: productModelID first passes the raw scan
        // value through doBeforeInput, barCode loads a single product, and any other choice is
        // treated as a model lookup without that first check.
        String input = (String) comp.getControlInputValue();
        ChoiceLabel label = (ChoiceLabel) comp.getLabel();
        ChoiceObject choice = (ChoiceObject) label.getChoice();
        String loadName = choice.getName();
        // check if load model ID, if yes, then evaluate model ID, like
        // DNX-638-42, if not evaluate, then use Bar code field value instead
        boolean barcodeLoad = false;
        boolean modelExist = true;
        if ("productModelID".equals(loadName)) {
            barcodeLoad = false;
            modelExist = doBeforeInput((String) getControlValue("scanPoint"),
                    true, false);
        } else if ("barCode".equals(loadName)) {
            barcodeLoad = true;
        } else {
            // unrecognized case (default model)
            barcodeLoad = false;
        }
        // after evalute the barcodeLoad variable, use it as a flag
        // model input condition check
        if (modelExist) {
            // A model lookup may let the user pick among matches; the picked model goes through
            // doBeforeInput again with secTime true before it is processed.
            boolean productLoaded = false;
            if (!barcodeLoad) {
                ProductModelView chosen = AbstractHandler.loadProductModel(
                        input, loadName,
                        "PRODUCT_MODEL_CHOOSE_TABLE_RESOURCE_ID");
                if (chosen != null
                        && doBeforeInput(chosen.getProductModelID(), true, true)) {
                    processModelIDInput(chosen.getProductModelID());
                    productLoaded = true;
                }
            } else {
                ProductDataView productView = AbstractHandler
                        .loadProductWithBarcode(input,
                                "PRODUCT_CHOOSE_TABLE_RESOURCE_ID");
                if (productView != null
                        && doBeforeInput(productView.getProductID(), false, true)) {
                    processBarcodeInput(productView);
                    productLoaded = true;
                }
            }
            // if product was not loaded
            if (!productLoaded) {
                WarningPlayback.play();
                showMessage("product_not_exist");
            }
        }
        // clear input field and put focus on it
        comp.setControlValue("");
        AbstractDynamicComponent.setTempTransferFocus(false);
        return null;
    }

    /**
     * process single table input
     *
     * @param view
     */
    private void processBarcodeInput(ProductDataView view) {
        // Starts from the processor's current show list so the new line is added to it rather than
        // replacing it.
        List newOrderList = new ArrayList();
        if (this.m_processor.getShowList() != null
                && m_processor.getShowList().size() > 0) {
            newOrderList.addAll(m_processor.getShowList());
        }
        // processed single table input
        BusinessOrderItem item = AbstractHandler.findItem(m_leftStoreTable
                .getRowList(), view.getProductID());
        if (item == null) {
            // A deleted database item for the same product is revived before a new record is made,
            // so its database ID is kept.
            item = AbstractHandler.findItem(m_deletionList, view.getProductID());
            if (item == null)
                item = (BusinessOrderItem) createNewTableRecord();
            item.copyFromProductAttr(view);
            item.setWholeSaleDiscount(new Double(1.0));
            item.setWholeSalePrice(view.getProductPrice());
            // The new line takes the next item number from the table and starts at one unit,
            // discount 1.0 and list price; userPopulate may then adjust it with barcodeInputType
            // true.
            item.setOrderTotal(AbstractHandler.findNextOrderItemNum(
                    m_leftStoreTable.getRowList(), view));
            item.setAmount(new Integer(1));
            m_creator.userPopulate(item, true);
            m_leftStoreTable.insertOneRow(item, false);
            // add new order item to processor
            newOrderList.add(item);
            m_processor.populateBusinessItem(newOrderList);
        } else {
            int newAmount = item.getAmount().intValue() + 1;
            item.setAmount(new Integer(newAmount));
            item.recompute(null);
        }

        orderModelChanged(true);
        // Group rows are refreshed after orderModelChanged so they reflect the new or changed
        // line.
        m_leftStoreTable.updateGroupbyRow(false);
        m_leftStoreTable.notifyAllTable();
    }

    private void loadPicture(String id, String attr1, String attr2) {
        // Skipped while the picture popup is closed.
        if (m_pop.isclose())
            return;
        m_pop.itemChanged(loadPictureFromDB(id, attr1, attr2));
    }

    private boolean switchTableMode(boolean populateData) {
        // Rows are read before any table is replaced, so populateData can move them into the new
        // table.
        List itemList = m_leftStoreTable.getRowList();
        // Leaving the combined-model view: its rows are merged lines, so the real items are taken
        // from the order instead.
        if (m_modelMode) {
            m_modelMode = false;
            BasicOrder order = (BasicOrder) m_currentOrder;
            itemList = new ArrayList(order.getOrderItems());
        }
        // The first table seen here is the plain table; it is kept in m_table with the mode popups
        // so normal mode can put it back after a grid replaced m_leftStoreTable.
        if (m_table == null) {
            m_table = m_leftStoreTable;
            m_table.setGroupByColumnName("productModelID");
            m_table.registerPopupAction(SWITCH_NORMAL_MODE, m_handler);
            m_table.registerPopupAction(SWITCH_MODEL_MODE, m_handler);
            m_table.registerPopupAction(SWITCH_COLOR_MODE, m_handler);
            m_table.registerPopupAction(SWITCH_SIZE_MODE, m_handler);
            m_table.registerPopupAction(SHOW_PICTURE, m_handler);
            m_table.registerPopupAction(SWITCH_UNIT, m_handler);
        }
        JComponent table2D = null;
        // createStore2DTable also installs the new grid as m_leftStoreTable; when it fails the
        // panel falls back to normal mode.
        if (!SWITCH_NORMAL_MODE.equalsIgnoreCase(m_currentMode)) {
            table2D = createStore2DTable();
            if (table2D == null)
                m_currentMode = SWITCH_NORMAL_MODE;
        }
        m_2DMode = true;
        if (SWITCH_NORMAL_MODE.equalsIgnoreCase(m_currentMode)) {
            m_leftTableContainer.removeAll();
            m_leftTableContainer.add(m_defaultTablePanel);
            m_leftTableContainer.repaint();
            m_leftTableContainer.revalidate();
            m_leftStoreTable = m_table;
            m_2DMode = false;
        } else {
            m_leftTableContainer.removeAll();
            m_leftTableContainer.add(table2D);
            m_leftTableContainer.revalidate();
            m_leftTableContainer.repaint();
            m_2DMode = true;
        }
        // Without populateData the new table starts empty, as when setOrderPanelStatus resets the
        // layout.
        if (populateData) {
            m_leftStoreTable.insertList(itemList, false);
            orderModelChanged(true);
        }
        // check table edit right related to current status
        if (m_orderPanelStatus == 1 || m_orderPanelStatus == 2) {
            if (hasRightChangeOrder())
                m_leftStoreTable.enableColumnEdit(null, true);
            else
                m_leftStoreTable.enableColumnEdit(null, false);
        } else {
            m_leftStoreTable.enableColumnEdit(null, false);
        }
        // 检查价格输入权限
        if (m_leftInput != null && !hasPriceInputRight()) {
            m_leftStoreTable.enableColumnEdit("wholeSalePrice", false);
            m_leftStoreTable.enableColumnEdit("wholeSaleDiscount", false);
            // 如果amount存在则隐藏
            IDynamicComponent amountField = getControlByName(AMOUNT);
            if (amountField != null)
                amountField.setContentVisible(false);
        }
        return m_2DMode;
    }

    // query product from model number
    private List queryProductByModel(String model) throws Exception {
        // A null or empty model returns an empty list without a query; the model is trimmed before
        // it is bound.
        if (model == null || "".equals(model))
            return Collections.EMPTY_LIST;
        // query product from database input it to table
        String query = "from ProductDataView o where o.productModelID=:model";
        Map map = new HashMap(1);
        map.put("model", model.trim());
        List list = getDataSourceManager().universalQuery(query, map);
        if (list == null)
            list = Collections.EMPTY_LIST;
        return list;
    }

    private void processModelIDInput(String modelID) {
        // numbOfProduct equals -1 means model exists in the orderitem table
        int numbOfProduct = 0;
        if (modelID == null || modelID.trim().length() == 0)
            ;
        else if (AbstractHandler.modelExistInTable(m_leftStoreTable
                .getRowList(), modelID)) {
            numbOfProduct = -1;
        } else {
            try {
                List list = queryProductByModel(modelID);
                if (list != null && list.size() > 0) {
                    // every time populating table, load the picture again
                    loadPicture(modelID.trim(), null, null);
                    numbOfProduct = list.size();
                    ProductInputDlg.ProductInputVisitor v = new ProductInputDlg.ProductInputVisitor();
                    v.setTableRowClass(createNewTableRecord().getClass());
                    v.setModelID(modelID);
                    v.setPartnerName((String) getControlValue("partnerName"));
                    v.setRightInputPrice(hasPriceInputRight());
                    v.setPanelClass(this.getClass());
                    populateVisitor(v);
                    // The dialog with prices is used unless price input is not allowed or the
                    // visitor's price type is -1.
                    ProductInputDlg dlg = m_hasPriceDlg;
                    if (!hasPriceInputRight() || v.getPriceType() == -1) {
                        // does not pass user input requirement
                        dlg = m_noPriceDlg;
                    }
                    dlg.showProductInputDlg(m_creator, v);
                    if (dlg.getOption() == ProductInputDlg.OK_OPTION) {
                        List itemList = dlg.getItemList();
                        // Zero-amount lines are dropped only when the panel has no grid support.
                        if (!m_support2D)
                            itemList = AbstractHandler
                                    .removeZeroLine(itemList);
                        if (itemList != null && itemList.size() > 0) {
                            // New lines are prepared and appended to the table first, and only
                            // then is the show list added to the same list, so the table gets just
                            // the new lines while the processor receives new plus already shown
                            // items.
                            AbstractHandler.processTableInsertedRows(itemList,
                                    m_leftStoreTable);
                            m_leftStoreTable.addList(itemList, true);
                            itemList.addAll(m_processor.getShowList());
                            m_processor.populateBusinessItem(itemList);
                            orderModelChanged(true);
                        }
                    }
                } else {
                    numbOfProduct = 0;
                }
            } catch (Exception ex) {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
                numbOfProduct = 0;
            }
        }

        // case1 can't find the product in database
        if (numbOfProduct == 0)
            // product with input model id can not be found in database
            showMessage("product_not_exist");
        // case2 model exists in the table
        if (numbOfProduct == -1) {
            // A model already in the table is not added again: a matching cell gets edit focus so
            // the user changes amounts there. A model missing from the database while present in
            // the table raises a mismatch warning but still starts editing.
            Map condition = new HashMap();
            condition.put("productModelID", modelID.trim());
            // get the location of the that model, and make active that
            // location,
            // and let the user to evaluate it
            int[] loc = m_leftStoreTable.locateCellByCondtion(condition);
            if (loc[0] >= 0 && loc[1] >= 0) {
                List productList = null;
                try {
                    productList = queryProductByModel(modelID);
                } catch (Exception ex) {
                    m_logger.error(ResourceUtil.printExceptionStack(ex));
                }
                if (productList == null || productList.isEmpty()) {
                    JOptionPane.showMessageDialog(this.getJPanel(),
                            "商品资料与表格中数据不一致!");
                }
                m_leftStoreTable.startEditAtCell(loc[0], loc[1]);
            } else {
                showMessage("model_exist_in_table");
            }
        }

        // clear input field and put focus on it
        updateControl("scanPoint", "");
        AbstractDynamicComponent.setTempTransferFocus(false);
    }

    /**
     * create the table that shows the order items combined by model
     *
     * @param configID
     */
    private JComponent createModelModeTable(String configID) {
        // Builds a plain StoreTable from the model-mode configuration with the same popups and
        // listeners as the grids but without DELETE_DATA, and installs it as m_leftStoreTable;
        // returns null on any failure.
        try {
            String config = getIPlugin().getResourceLoader()
                    .getConfigResourceFrmDB(configID);
            StoreTable table = new StoreTable();
            table.setRowClass(createNewTableRecord().getClass());
            table.init(config);
            // add table saver
            table.registerSaver(new StoreTableSaver(configID));
            // add table popup
            table.registerPopupAction(SWITCH_NORMAL_MODE, m_handler);
            table.registerPopupAction(SWITCH_MODEL_MODE, m_handler);
            table.registerPopupAction(SWITCH_COLOR_MODE, m_handler);
            table.registerPopupAction(SWITCH_SIZE_MODE, m_handler);
            table.registerPopupAction(SHOW_PICTURE, m_handler);
            table.registerPopupAction(SWITCH_UNIT, m_handler);
            // add row listener
            table.addRowSelectionListener(this);
            // register table edit listner
            table.setStoreTableEditListener(new MyStoreTableEditListener());
            table.addFuncKeyHitListener(new MyFuncKeyHitTableListner());
            JScrollPane tableScroll = new JScrollPane(table.getJTable());
            tableScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            tableScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            m_leftStoreTable = table;
            return tableScroll;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * remove the selected rows from the table, keeping the deleted database
     * items in the deletion list
     */
    private boolean deleteSelectedRow() {
        // Nothing is deleted without a selection.
        List list = m_leftStoreTable.getSelectedRowList();
        if (list == null || list.size() <= 0) {
            showMessage("no_selection_in_table_del");
            return false;
        }
        // delete row selected
        int[] rows = m_leftStoreTable.getJTable().getSelectedRows();
        if (rows != null && rows.length > 0) {
            for (int i = 0; i < rows.length; i++) {
                if (m_leftStoreTable.isSpecialRow(rows[i])) {
                    Object row = m_leftStoreTable.getSpecialRow(rows[i]);
                    BusinessOrder order = (BusinessOrder) m_currentOrder;
                    order.removeSpecialRow(row, m_2DMode);
                }
            }
        }
        // Removed item lines get amount 0. Those stored in the database go to m_deletionList for
        // reuse; if such a line refers to another order, the reference is cleared and
        // m_deleteReferItem is set.
        m_leftStoreTable.removeByList(list);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof BusinessOrderItem) {
                BusinessOrderItem item = (BusinessOrderItem) list.get(i);
                item.setAmount(new Integer(0));
                if (item.getDatabaseID() != null) {
                    if (item.getReferOrderNum() != null) {
                        m_deleteReferItem = true;
                        item.setReferOrderNum(null);
                        item.setReferItemNumber(null);
                    }
                    m_deletionList.add(item);
                }
            }
        }
        return true;
    }

    private JComponent createStore2DTable() {
        try {
            String config = null;
            String configID = null;
            boolean sizeHLayout = false;
            // Color layout loads the size configuration and swaps in the color column builder;
            // every other mode loads the color configuration with sizeHLayout true and also gets
            // the empty-row popups.
            if (SWITCH_COLOR_MODE.equalsIgnoreCase(m_currentMode)) {
                configID = getTable2DSize();
                sizeHLayout = false;
            } else {
                configID = getTable2DColor();
                sizeHLayout = true;
            }
            config = getIPlugin().getResourceLoader().getConfigResourceFrmDB(
                    configID);
            // save current builder, switch to new color/size table column
            // builders
            OverlapColumnBuilder builder = null;
            // The builder returned by switchBuilder is switched back in after init, so the color
            // builder applies only while this grid's columns are built.
            if (!sizeHLayout)
                builder = OverlapColumnBuilder.switchBuilder(m_colorBuilder);
            StoreTable2D table = new StoreTable2D();
            table.setRowClass(createNewTableRecord().getClass());
            table.init(config);
            // change column display properties
            if (m_orderPanelStatus == 1
                    || m_orderPanelStatus == 2)
                table.changeColumnDisplayProperty(0);
            else
                table.changeColumnDisplayProperty(2);
            // add table saver
            table.registerSaver(new StoreTableSaver(configID));
            // add table popup
            table.registerPopupAction(SWITCH_NORMAL_MODE, m_handler);
            table.registerPopupAction(SWITCH_MODEL_MODE, m_handler);
            table.registerPopupAction(SWITCH_COLOR_MODE, m_handler);
            table.registerPopupAction(SWITCH_SIZE_MODE, m_handler);
            table.registerPopupAction(SHOW_PICTURE, m_handler);
            table.registerPopupAction(SWITCH_UNIT, m_handler);
            if (sizeHLayout) {
                table.registerPopupAction(HIDE_EMPTY_COLROW, m_handler);
                table.registerPopupAction(SHOW_EMPTY_COLROW, m_handler);
            }
            // Deletion is offered only in editable statuses.
            if (m_orderPanelStatus == 1
                    || m_orderPanelStatus == 2) {
                table.registerPopupAction(DELETE_DATA, m_handler);
            }
            // add row listener
            table.addRowSelectionListener(this);
            // register table edit listner
            table.setStoreTableEditListener(new MyStoreTableEditListener());
            table.addFuncKeyHitListener(new MyFuncKeyHitTableListner());
            JScrollPane tableScroll = new JScrollPane(table.getJTable());
            tableScroll
                    .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            tableScroll
                    .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            // The grid keeps its scroll pane, and the scroll pane is what the caller places in the
            // container.
            table.setScrollPane(tableScroll);
            m_leftStoreTable = table;
            // switch back the current column builder
            if (!sizeHLayout)
                OverlapColumnBuilder.switchBuilder(builder);
            // Edit rights here follow the status only; switchTableMode then applies
            // hasRightChangeOrder as well.
            if (m_orderPanelStatus == 1
                    || m_orderPanelStatus == 2)
                m_leftStoreTable.enableColumnEdit(null, true);
            else
                m_leftStoreTable.enableColumnEdit(null, false);
            return tableScroll;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * load picutre from the row selected by the table
     */
    private void loadSelectedPicture() {
        // Used by SHOW_PICTURE; a first row that is not a product is ignored.
        List list = m_leftStoreTable.getSelectedRowList();
        if (list != null && list.size() > 0) {
            try {
                ProductAttribute prod = (ProductAttribute) list.get(0);
                loadPicture(prod.getProductModelID(), prod.getAttribute1(),
                        prod.getAttribute2());
            } catch (ClassCastException ex) {
                // ignore the case when exception occurs
            }
        }
    }

    /**
     * Fills the processor from the table rows when its show list is empty, so the hide and show
     * empty-row commands have data to work from.
     */
    private void reCategorize() {
        List itemList = m_leftStoreTable.getRowList();
        if (m_processor.getShowList().size() == 0 && itemList.size() > 0) {
            m_processor.populateBusinessItem(itemList);
        }
    }

    /**
     * the inner class to handle customer popup type
     */
    private class PopupHandler implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            String cmd = evt.getActionCommand();
            if (SHOW_PICTURE.equalsIgnoreCase(cmd)) {
                m_pop.showWindow(null);
                loadSelectedPicture();
            } else if (HIDE_EMPTY_COLROW.equalsIgnoreCase(cmd)) {
                reCategorize();
                m_leftStoreTable.insertList(m_processor.getShowList(), true);
                orderModelChanged(true);
            } else if (SHOW_EMPTY_COLROW.equalsIgnoreCase(cmd)) {
                reCategorize();
                List completeList = m_processor.getCompleteList();
                Collections.sort(completeList, new OrderItemComparator());
                m_leftStoreTable.insertList(completeList, true);
                m_leftStoreTable.insertList(completeList, true);
                orderModelChanged(true); // recompute total
            } else if (DELETE_DATA.equalsIgnoreCase(cmd)) {
                // Totals are rebuilt only when the user confirmed and a selection was deleted.
                if (canDeleteOrderItem() && deleteSelectedRow())
                    orderModelChanged(true);
            } else if (SWITCH_UNIT.equalsIgnoreCase(cmd)) {
                // Flips the order between its first and second unit and redraws the table; totals
                // are not recomputed here.
                BasicOrder order = (BasicOrder)m_currentOrder;
                order.switchUnit(!order.isUsingSecondUnit());
                m_leftStoreTable.notifyAllTable();
            } else if (SWITCH_MODEL_MODE.equalsIgnoreCase(cmd)) {
                // The combined view works only in status 0 with a configuration ID; items come
                // from the order and lines of the same model are merged.
                if (m_orderPanelStatus == 0
                        && getTableModelModeConfigID() != null) {
                    BasicOrder order = (BasicOrder) m_currentOrder;
                    List list = new ArrayList(order.getOrderItems());
                    m_leftTableContainer.removeAll();
                    m_leftTableContainer
                            .add(createModelModeTable(getTableModelModeConfigID()));
                    m_modelMode = true;
                    // added for combine same model
                    m_leftStoreTable.insertList(AbstractHandler
                            .combineSameModel(list), true);
                    m_leftTableContainer.revalidate();
                    m_leftTableContainer.repaint();
                    orderModelChanged(true);
                }
            } else {
                // Any other command is stored as the mode name, covering normal, color and size
                // layouts.
                m_currentMode = cmd;
                switchTableMode(true);
            }
        }
    }

    /**
     * inner class to handle order generation date here, give the base orderItem
     * creator
     */
    public class BaseOrderItemCreator implements IOrderItemCreator {

        /**
         * Reads stock rows for a model after setting the branch and the selected warehouse for the
         * stock view; a failing query yields an empty list.
         */
        public List getStockInfo(String modelID) {
            List list = new ArrayList();
            String warehouse = (String) getControlValue("warehouse");
            String branchID = UnitInfoUtil.getThisUnitCode();
            String query = "from ProductStockView2  o where o.productModelID=:model";
            Map map = new HashMap(1);
            map.put("model", modelID);
            try {
                // set warehouse and branch info with information of current
                // order
                setStockViewInfo(branchID, warehouse);
                list = getDataSourceManager().universalQuery(query, map);
            } catch (Exception ex) {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
            return list;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.fenronor.swing.core.plugin.PluginPanelOrder3.IOrderItemCreator#createOrderItem(java.lang.String)
         */
        public List createOrderItem(String modelID) {
            // Creates one line per product of the model, each at amount 0 with the next item
            // number from the table, reusing a deleted item for the same product when present;
            // returns an empty list when none exist or the query fails.
            List resultList = new ArrayList();
            try {
                String query = "from ProductDataView o where o.productModelID= :model";
                Map map = new HashMap(1);
                map.put("model", modelID);
                List list = getDataSourceManager().universalQuery(query, map);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ProductDataView view = (ProductDataView) list.get(i);
                        BusinessOrderItem item = AbstractHandler.findItem(
                                m_deletionList, view.getProductID());
                        if (item != null) {
                            item.copyFromProductAttr(view);
                        } else {
                            item = (BusinessOrderItem) createNewTableRecord();
                            item.copyFromProductAttr(view);
                        }
                        item.setAmount(new Integer(0));
                        // userPopulate runs with barcodeInputType false, before the item number is
                        // set.
                        userPopulate(item, false);
                        item.setOrderTotal(AbstractHandler.findNextOrderItemNum(m_leftStoreTable
                                .getRowList(), view));
                        resultList.add(item);
                    }
                    return resultList;
                }
            } catch (Exception ex) {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
            return resultList;
        }

        /**
         * @param item
         * @param barcodeInputType
         */
        public void userPopulate(BusinessOrderItem item, boolean barcodeInputType) {
        }

        /**
         * copy the prices of another product of the same model already in the table
         *
         * @param item
         */
        protected boolean useSameModelPrice(BusinessOrderItem item) {
            // Copies price, discount, unit price, unit discount and average buying price from the
            // first table row of the same model, compared without regard to case, that is a
            // different product; returns false and leaves the item unchanged when none exists.
            List orderLines = m_leftStoreTable.getRowList();
            for (int k = 0; k < orderLines.size(); k++) {
                BusinessOrderItem existItem = (BusinessOrderItem) orderLines.get(k);
                if (item.getProductModelID().equalsIgnoreCase(existItem.getProductModelID())
                        && !item.getProductID().equals(existItem.getProductID())) {
                    item.setWholeSaleDiscount(existItem.getWholeSaleDiscount());
                    item.setWholeSalePrice(existItem.getWholeSalePrice());

                    item.setUnitDiscount(existItem.getUnitDiscount());
                    item.setUnitPrice(existItem.getUnitPrice());

                    item.setAvgBuyingPrice(existItem.getAvgBuyingPrice());
                    return true;
                }
            }
            return false;
        }
    }

    /*******************************************************************************
     * inner class to show the totle amount of products in the order
     */

    public static class PopupWindow extends SizeSavedWindow {
        private static final long serialVersionUID = 1L;

        private JTextArea sumupValue;

        private JTextArea sumupLbl;

        /**
         * Height is passed before width, so the 60 and 226 from showQuantityTotalPopup give a
         * window 226 wide and 60 high.
         */
        public PopupWindow(String size, String location, int height, int width,
                           String title) {
            super(title);
            DLG_SIZE = size;
            DLG_LOC = location;
            m_initWidth = width;
            m_initHeight = height;
            sumupLbl = new JTextArea();
            sumupValue = new JTextArea("");
            sumupLbl.setFont(ResourceUtil.getFont(15));
            sumupValue.setFont(ResourceUtil.getFont(15));
            sumupLbl.setEditable(false);
            sumupValue.setEditable(false);
            sumupLbl.setOpaque(false);
            sumupValue.setOpaque(false);
            // Two growing columns between fixed margins hold the label and the value side by side
            // in one row.
            m_mainPanel.setLayout(new FormLayout("5dlu,center:p:grow(0.5),10dlu,left:p:grow(0.5),5dlu",
                            "5dlu,p,5dlu"));
            CellConstraints cc = new CellConstraints();
            m_mainPanel.add(sumupLbl, cc.xy(2, 2));
            m_mainPanel.add(sumupValue, cc.xy(4, 2));
        }

        /**
         * refresh the value displayed in the window and repaint
         */
        public void refreshWindow(String title, String value) {
            sumupValue.setText(value);
            sumupLbl.setText(title);
            m_mainPanel.repaint();
        }
    }

    /**
     * Contract for building order lines, implemented by BaseOrderItemCreator and handed to the
     * processor and to the product input dialog.
     */
    public interface IOrderItemCreator {

        /**
         * use to get stock info of the goods
         *
         * @param modelID
         * @return
         */
        List getStockInfo(String modelID);

        /**
         * use to create order item the order item list
         *
         * @param modelID
         * @return
         */
        List createOrderItem(String modelID);

        /**
         * call back method for creator to do user specialized populate here, and
         * this method will be called after new order item is populated, so user
         * can do specialized operations, such as changing the price field
         */
        void userPopulate(BusinessOrderItem item, boolean barcodeInputType);
    }
}
