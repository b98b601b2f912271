/*
 * Adds product-quantity handling to an order-entry panel: products come in by barcode, by model
 * through a product input dialog, or from stock and spreadsheet imports, and the order takes
 * whole-order discounts, a per-item discount and fees. The left store table can switch among a
 * plain list, a model-grouped view and two-dimensional colour or size grids, and m_leftStoreTable
 * is swapped to whichever table is on screen. m_processor keeps the show and complete item lists
 * that the grids and the empty-row actions read. Every change ends in orderModelChanged, which
 * reapplies the item discount, recomputes the total, rebuilds discount and fee rows and refreshes
 * the shared quantity popup. setOrderPanelStatus resets the view to the size grid on each status
 * change and turns editing on or off.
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
import com.fenronor.swing.common.ui.table.OverlapColumnBuilder;
import com.fenronor.swing.common.util.ICacheItem;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.PartnerFee;
import com.fenronor.swing.core.datasource.model.ProductDataView;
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

/**
 * 有关量化管理的公用操作
 * 
 */
public abstract class PluginPanelOrder3 extends PluginPanelOrder2 implements
		StockFileImportDlg.FileImportProcessor {

	/**
	 * The four SWITCH_ values are both popup menu labels and the values held in tableMode;
	 * PopupActionHandler treats any command it does not match by name as a new tableMode.
	 */
	public static final String SWITCH_NORMAL_MODE = "正常模式";
	public static final String SWITCH_MODEL_MODE = "归纳模式";
	public static final String SWITCH_COLOR_MODE = "颜色横排";
	public static final String SWITCH_SIZE_MODE = "尺码横排";

	/**
	 * Popup action names; PopupActionHandler compares them to the action command without regard to
	 * case.
	 */
	public static final String SHOW_PICTURE = "显示图片";
	public static final String HIDE_EMPTY_COLROW = "隐藏空行";
	public static final String SHOW_EMPTY_COLROW = "显示空行";
	public static final String DELETE_DATA = "删除数据";
	public static final String SWITCH_UNIT = "切换单位";

	/**
	 * Name of the control that shows the order total; orderModelChanged writes it and
	 * switchTableView hides it without price rights.
	 */
	private static final String AMOUNT_KEY = "amount";

	/**
	 * Current layout, compared case-insensitively; switchTableView falls back to
	 * SWITCH_NORMAL_MODE when the grid cannot be built.
	 */
	private String tableMode = SWITCH_SIZE_MODE;

	/**
	 * The plain table, captured on the first switchTableView call so normal mode can restore it
	 * after a grid or grouped table has replaced m_leftStoreTable.
	 */
	private IStoreTable modeStoreTable = null;

	/**
	 * One listener instance handles the popup actions of every table this class builds.
	 */
	private PopupActionHandler popupActionListener = new PopupActionHandler();

	private ProductPicturePopup picturePopup = new ProductPicturePopup();

	/**
	 * Passed to the order when it builds or removes discount and fee rows; switchTableView sets it
	 * false for normal mode and true for the grids.
	 */
	private boolean specialRowsEnabled = true;

	// 标志是否current order 处于归纳模式
	private boolean orderInModelMode = false;
	
	//颜色表头
	private OverlapColumnBuilder colorBuilder = null;
	
	//仅用来显示组合后的总量,所以是静态成员
	private static PopupWindow quantityTotalPopup= null;
	
	/**
	 * Creates the shared window on the first call and reuses it after that; orderModelChanged
	 * refreshes the count only once this window exists.
	 */
	public static void showQuantityTotalPopup(){     
		 if(null == quantityTotalPopup){
			quantityTotalPopup = new PopupWindow("SUMUP_SIZE",
					"SUMUP_LOC",60,226, "商品总数显示框");
		}
		quantityTotalPopup.showWindow(null);
	}
	
	/**
	 * Subclasses may return false; switchTableView then locks the price and discount columns and
	 * hides the total, and handleModelInput uses the dialog without price input.
	 */
	protected boolean hasPriceInputRight() {
		return true;
	}

	// 对所有明细统一使用的折扣, 为null时不使用
	private Double orderItemDiscount = null;

	/**
	 * When false, switchTableView leaves every column read-only even in the add and edit states.
	 */
	protected boolean hasRightChangeOrder() {
		return true;
	}

	/**
	 * Config keys for the grid tables; createTable2D loads getTable2DSize's resource in colour
	 * mode and getTable2DColor's in size mode.
	 */
	protected abstract String getTable2DColor();
	protected abstract String getTable2DSize();

	/**
	 * 归纳模式所用表格的配置ID
	 */
	protected String getTableModelModeConfigID() {
		// A null ID makes the SWITCH_MODEL_MODE action return without doing anything.
		return null;
	}

	/**
	 * 子类可对商品输入对话框的参数进行补充
	 */
	protected void populateVisitor(ProductInputDlg.ProductInputVisitor browser) {
	}

	/**
	 * Holds the show and complete item lists; doAddOrder clears it and every insert path
	 * repopulates it.
	 */
	protected ShowHideProcessor m_processor = null;

	/**
	 * The same creator goes to the processor in the constructor, to the product input dialog, and
	 * to userPopulate for rows added by barcode.
	 */
	protected IOrderItemCreator m_creator = null;

	/**
	 * With 2D support each status change rebuilds the size grid and DELETE_DATA lives on the grid;
	 * without it, DELETE_DATA is registered on the plain table and dialog results lose their zero
	 * lines.
	 */
	protected boolean m_support2D = true;

	/**
	 * Both dialogs are built once and reused; handleModelInput picks one on each call.
	 */
	private ProductInputDlg productInputDlgWithPrice = new ProductInputDlg(true);

	private ProductInputDlg productInputDlgNoPrice = new ProductInputDlg(false);

	/**
	 * The processor must get the creator before any insert; the colour mapping is loaded here and
	 * loaded again on every activation.
	 */
	public PluginPanelOrder3() {
		m_creator = new BaseOrderItemCreator();
		m_processor = new ShowHideProcessor();

		this.m_processor.setOrderItemCreator(m_creator);
		
		colorBuilder = SizeGroupUtil.loadColorMappingInfo();
	}

	/**
	 * Reloads the attribute, size and colour mappings after the parent's activation on every
	 * activation, so later grids use the latest colorBuilder.
	 */
	public void onPanelActivated(int defCmd, Object cmdContent) {
		super.onPanelActivated(defCmd, cmdContent);
		SizeGroupUtil.loadAttrMap();
		SizeGroupUtil.loadSizeMappingInfo();
		colorBuilder = SizeGroupUtil.loadColorMappingInfo();
	}

	/**
	 * Saves the scanPoint label choice so setOrderPanelStatus can restore it on entering add or
	 * edit; a null choice is not saved.
	 */
	public boolean onPanelClosed() {
		boolean ret = super.onPanelClosed();
		String savePoint = getControlLabelChoice(m_leftInput
				.getControlByName("scanPoint"));
		if (null != savePoint) {
			SystemSetupDialog.saveComboxValues("scanPoint", savePoint);
		}
		return ret;
	}

	/**
	 * Clears the model-mode flag, the processor lists, the deleted items and the uniform item
	 * discount so a new order inherits none of them.
	 */
	public void doAddOrder() {
		super.doAddOrder();
		this.orderInModelMode = false;
		m_processor.clearProcessor();
		this.deletedItems.clear();
		this.orderItemDiscount = null;
	}

	/**
	 * Editing is refused while the grouped model table is shown; otherwise the table is refilled
	 * from the processor's complete list, sorted by OrderItemComparator, and totals and special
	 * rows are rebuilt.
	 */
	public void doEditOrder() {

		if (checkBeforeEdit()) {
			this.deletedItems.clear();

			if (this.orderInModelMode) {
				showMessage("order_in_model_mode");
			} else {
				super.doEditOrder();
				List allList = m_processor.getCompleteList();
				Collections.sort(allList, new OrderItemComparator());
				this.m_leftStoreTable.insertList(allList, true);

				orderModelChanged(true);
			}
		}
	}

	// 由ICache exe 点击调用
	public void doApply(ICacheItem cacheItem) {
		// Switches the scan label to model lookup so the scanned text is read as a model ID; if
		// the label is not a ChoiceLabel the cast failure is ignored and the input is still
		// handled.
		try {
			ChoiceLabel label = (ChoiceLabel) this.getControlByName("scanPoint")
					.getLabel();
			label.setChoiceByName("productModelID");
		} catch (ClassCastException e) {

		}
		handleModelInput((String) getControlValue("scanPoint"));
	}

	public void doCancel() {
		controlGrabFocus("scanPoint");
	}

	/**
	 * Shows the picture of the first selected row when it is a ProductAttribute.
	 */
	public void rowSelectionChanged(IStoreTable storeTable) {
		super.rowSelectionChanged(storeTable);
		List rows = storeTable.getSelectedRowList();
		if (null == rows || 0 == rows.size()) {
			return;
		}

		Object firstRow = rows.get(0);
		if (firstRow instanceof ProductAttribute) {
			ProductAttribute recordView = (ProductAttribute) firstRow;
			showProductPicture(recordView.getProductModelID(), recordView
					.getAttribute1(), recordView.getAttribute2());

		}
		/**
		 * 双向sumup部分
		 */
		if (SWITCH_SIZE_MODE.equalsIgnoreCase(tableMode)) {
			// In size mode each selected row's attribute2 is collected and rows of other types are
			// skipped; rows with "M" and "L" give the group list [M, L].
			List tempValue = new ArrayList();
			for (int i = 0; i < rows.size(); i++) {
				try {
					tempValue.add(((ProductAttribute) rows.get(i))
							.getAttribute2());
				} catch (ClassCastException cce) {
				}
			}
			m_leftStoreTable.setSelectedGroup(tempValue);
		}
	}

	/**
	 * Only in status 1 or 2 (the add and edit states named in the comment below), and only with at
	 * least one row and a current order.
	 */
	public void doDiscountOrder() {
		if ((m_orderPanelStatus != 1)
				&& (m_orderPanelStatus != 2)) {
			// 只允许在添加和修改界面使用.
			showMessage("ONLY_BROWSE_NOT_USE");
			return;
		}
		BusinessOrder currentOrder = (BusinessOrder) m_currentOrder;

		List rows = this.m_leftStoreTable.getRowList();

		if (null == rows || 0 == rows.size() || null == currentOrder) {
			return;
		}

		try {
			// true means a fixed amount; any stored type other than PERCENT_TYPE, null included,
			// opens the dialog in amount mode.
			boolean amounType = true;
			if ("PERCENT_TYPE".equals(currentOrder.getOrderDiscountItem())) {
				amounType = false;
			}
			OrderDiscountDlg orderDiscountDlg = new OrderDiscountDlg();
			orderDiscountDlg.showOrderDiscountDlg(currentOrder
					.getOrderDiscount(), amounType);
			if (orderDiscountDlg.getDialogOption() == OrderDiscountDlg.OK_OPTION) {
				Double discount = orderDiscountDlg.getDiscount();
				// On OK with no discount the order keeps its old discount but totals and special
				// rows are still rebuilt.
				if (discount != null) {
					currentOrder.setOrderDiscount(discount);
					if (orderDiscountDlg.isAmoutType()) {
						currentOrder.setOrderDiscountItem("MINUS_AMOUNT");
					} else {
						currentOrder.setOrderDiscountItem("PERCENT_TYPE");
					}
				}
				orderModelChanged(true);
			}
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * The discount goes into orderItemDiscount, not into the order; orderModelChanged then applies
	 * it to every row on this and all later changes.
	 */
	public void doItemDiscountOrder() {
		if ((m_orderPanelStatus != 1)
				&& (m_orderPanelStatus != 2)) {
			// 只允许在添加和修改界面使用.
			showMessage("ONLY_BROWSE_NOT_USE");
			return;
		}
		BusinessOrder currentOrder = (BusinessOrder) m_currentOrder;
		List rows = this.m_leftStoreTable.getRowList();
		if (null == rows || 0 == rows.size() || null == currentOrder) {
			return;
		}
		try {
			OrderItemDiscountDlg orderDiscountDlg = new OrderItemDiscountDlg();
			orderDiscountDlg.showOrderItemDiscountDlg(this.orderItemDiscount);
			if (orderDiscountDlg.getDialogOption() == OrderDiscountDlg.OK_OPTION) {

				if (orderDiscountDlg.getDiscount() != null) {
					this.orderItemDiscount = orderDiscountDlg.getDiscount();
				} else {
					// Clearing only stops further application; rows keep the wholesale discount
					// they already carry.
					this.orderItemDiscount = null;
				}
				// false recomputes prices and the total but leaves the special rows as they are.
				orderModelChanged(false);
			}
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

	}

	/**
	 * Refused only in status 0, with a dialog; unlike the discounts, any other status may add
	 * fees.
	 */
	public void doExpensesOrder() {
		if (0 == m_orderPanelStatus) {
			JOptionPane.showMessageDialog(getJPanel(), "该状态下,不允许添加费用");
			return;
		}

		if (this.m_leftStoreTable.getRowList().isEmpty()) {
			return;
		}
		try {
			ExpensesDialog dialog = new ExpensesDialog();
			dialog.showExpenseDlg();
			PartnerFee fee = dialog.getCurrentBean();
			// A fee is added only if the dialog returns a bean with an amount; closing it
			// otherwise changes nothing.
			if (null != fee && null != fee.getAmount()) {
				((BusinessOrder) m_currentOrder).addPartnerFee(fee);
				orderModelChanged(true);
			}
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * Add status only; the dialog gets this panel as its FileImportProcessor.
	 */
	public void doStockImportOrder() {
		if (m_orderPanelStatus != 1) {
			// 只允许在添加界面使用.
			showMessage("ONLY_USE_WHEN_ADD");
			return;
		}
		StockFileImportDlg dlg = new StockFileImportDlg(this);
	}

	/**
	 * The rows read from OrderImportDlg go through the same processImportProduct path as stock
	 * imports.
	 */
	public void doExcelImportOrder() {
		if (m_orderPanelStatus != 1) {
			// 只允许在添加界面使用.
			showMessage("ONLY_USE_WHEN_ADD");
			return;
		}
		OrderImportDlg oirder = new OrderImportDlg();
		List itemList = oirder.getOrderItemList();
		processImportProduct(itemList);
	}

	/**
	 * Each ProductDataView becomes a new row whose quantity is its amountInstock; null or zero
	 * quantities are skipped, and the rows are inserted in one batch.
	 */
	public void processImportProduct(List itemList) {
		if (null != itemList && itemList.size() > 0) {
			ProductDataView bean;
			Integer amount;
			BusinessOrderItem orderItem;
			List tempList = new ArrayList();
			if (null != itemList && itemList.size() > 0) {
				for (int i = 0; i < itemList.size(); i++) {
					bean = (ProductDataView) itemList.get(i);
					amount = bean.getAmountInstock();
					if (null == amount || 0 == amount.intValue()) {
						continue;
					}
					orderItem = (BusinessOrderItem) this.createNewTableRecord();
					orderItem.copyFromProductAttr(bean);

					// An import price becomes the wholesale price and the row is recomputed from
					// it; without one the row takes discount 1.0 at the list price, so list price
					// 100 gives a row price of 100.
					if (null != bean.getImportPrice()) {
						orderItem.setWholeSalePrice(bean.getImportPrice());
						orderItem.recompute(new Boolean(false));
					} else {
						orderItem.setWholeSaleDiscount(new Double(1.0));
						orderItem.setWholeSalePrice(bean.getProductPrice());
					}
					amount = bean.getAmountInstock();
					orderItem.setAmount(amount);
					tempList.add(orderItem);
				}
				// 插入表格中 整一单
				m_leftStoreTable.insertList(tempList, true);
				// The processor gets only this batch, not the rows already in the table.
				m_processor.populateBusinessItem(tempList);
				orderModelChanged(true);
			}
		}
	}

	// 重载父类的方法

	protected JComponent createScrollStoreTable() throws Exception {
		// The parent's DELETE_DATA is removed; setOrderPanelStatus registers it again only on the
		// plain table in add or edit, and each grid registers its own.
		JComponent pane = super.createScrollStoreTable();
		// 本类按显示模式和单据状态自行登记删除数据
		m_leftStoreTable.removePopupActionByName(DELETE_DATA);
		return pane;
	}

	protected void setOrderPanelStatus(int value) {
		super.setOrderPanelStatus(value);

		/*
		 * 双向表格进行特别处理
		 */
		if (m_support2D) {
			// With 2D support, every status change goes back to the size grid without refilling
			// it, since the rows are about to be reloaded.
			tableMode = SWITCH_SIZE_MODE;
			switchTableView(false);
		}
		
		// Outside add and edit, grids use display property 2 and the plain table loses its delete
		// action.
		if (value != 1 && value != 2) {
			if (m_support2D) {
				m_leftStoreTable.changeColumnDisplayProperty(2);
			} else {				
				/*
				 * 排除无用的删除数据对应操作
				 */
				m_leftStoreTable.removePopupActionByName(DELETE_DATA);
			}
		} else {
			IDynamicComponent scanPoint = m_leftInput
					.getControlByName("scanPoint");

			// Only a CachedProductInputField takes this panel as its cache popup listener.
			if (null != scanPoint
					&& scanPoint instanceof CachedProductInputField) {
				((CachedProductInputField) scanPoint)
						.addCachePopupListener(this);
			}

			// Restores the scan label choice that onPanelClosed saved, if any.
			ComboxValues values = SystemSetupDialog.getComboxByName("scanPoint");
			if (null != values) {
				setControlLabelChoice(scanPoint, values.getValue());
			}
			if(m_support2D){
				m_leftStoreTable.changeColumnDisplayProperty(0);				
			} else {
				m_leftStoreTable.registerPopupAction(DELETE_DATA, popupActionListener);
			}
		}
	}

	/**
	 * In add or edit the order's items are fed to the processor; in other states the processor is
	 * cleared; a null order or one with no items returns before totals are refreshed.
	 */
	protected void updateGUIFromOrder(Object order) {

		super.updateGUIFromOrder(order);

		BasicOrder currentOrder = (BasicOrder) order;
		if (null == currentOrder) {
			return;
		}
		Set orderItems = currentOrder.getOrderItems();
		if (null == orderItems || orderItems.size() == 0) {
			return;
		}
		List tempList = null;
		if ((m_orderPanelStatus == 1)
				|| (m_orderPanelStatus == 2)) {
			tempList = new ArrayList(orderItems);
			m_processor.populateBusinessItem(tempList);
		} else {
			m_processor.clearProcessor();
		}
		orderModelChanged(true);
	}

	/**
	 * 订单的商品发生变化时的处理
	 */
	protected void orderModelChanged(boolean rowChange) {

		// An empty table returns at once, so the total control and the quantity popup keep their
		// old values.
		List itemList = this.m_leftStoreTable.getRowList();
		if (null == itemList || 0 >= itemList.size()) {
			return;
		}
		// The uniform discount is written to every row, and each row is recomputed from it.
		if (null != this.orderItemDiscount) {
			BusinessOrderItem orderItem = null;
			for (int i = 0; i < itemList.size(); i++) {
				orderItem = (BusinessOrderItem) itemList.get(i);
				orderItem.setWholeSaleDiscount(this.orderItemDiscount);
				orderItem.recompute(new Boolean(true));
			}
		}

		BusinessOrder currentOrder = (BusinessOrder) m_currentOrder;
		// The total comes from the rows now in the table, not from the order's item set.
		Double totalAmount = currentOrder.computeOrderTotalAmount(itemList);
		updateControl(AMOUNT_KEY, totalAmount);

		if (rowChange) {
			// Old special rows are removed first so repeated calls do not stack duplicates;
			// discount rows go in before fee rows.
			this.m_leftStoreTable.removeSpecialRows();
			this.m_leftStoreTable.addGroupbyRow(false);
			List specalRows = currentOrder
					.getStoreTableDiscountRow(specialRowsEnabled);
			for (int i = 0; i < specalRows.size(); i++) {
				this.m_leftStoreTable.insertSpecialRow(specalRows.get(i),
						false, false);
			}
			specalRows = currentOrder.getStoreTableFeeRow(specialRowsEnabled);
			for (int i = 0; i < specalRows.size(); i++) {
				this.m_leftStoreTable.insertSpecialRow(specalRows.get(i),
						false, false);
			}

		}
		this.m_leftStoreTable.notifyAllTable();
		
		/**
		 * 显示商品数量总结果
		 */
		int amountSum = 0;
		// Each row must have a non-null amount; rows of 2 and 3 show a total of 5.
		for (int i = 0; i < itemList.size(); i++) {
			amountSum += (((BusinessOrderItem) itemList.get(i)).getAmount()
					.intValue());
		}
		if (null != quantityTotalPopup) {
			quantityTotalPopup.refreshWindow("总量:", "" + amountSum);
		}
	}

	/**
	 * 按款号录入: 商品录入对话框; 找不到时自己提示
	 */
	protected boolean inputModel(String productModelID) {
		// Always returns true, because handleModelInput shows its own message when nothing is
		// found.
		handleModelInput(productModelID);
		return true;
	}

	/**
	 * 根据条码在表格中插入相应的数据记录
	 */
	protected void addProductRow(ProductDataView prodView) {
		// The new row is later added to a copy of the processor's current show list, so earlier
		// items stay in the expansion.
		List populatedlist = new ArrayList();
		if (null != m_processor.getShowList()
				&& m_processor.getShowList().size() > 0) {
			populatedlist.addAll(m_processor.getShowList());
		}
		// 先在storeTable中查找
		BusinessOrderItem orderItem = AbstractHandler.findItem(this.m_leftStoreTable
				.getRowList(), prodView.getProductID());

		// With no row for this product ID, a deleted item with the same ID is reused before a new
		// record is made, so its database identity is kept.
		if (null == orderItem) {
			BusinessOrderItem deletedOne = AbstractHandler.findItem(this.deletedItems,
					prodView.getProductID());
			if (null != deletedOne) {
				orderItem = deletedOne;
			} else {
				orderItem = (BusinessOrderItem) createNewTableRecord();
			}
			orderItem.copyFromProductAttr(prodView);
			orderItem.setWholeSaleDiscount(new Double(1.0));
			orderItem.setWholeSalePrice(prodView.getProductPrice());

			// The new row's order number comes from findNextOrderItemNum over the current rows.
			Double orderTotal = AbstractHandler.findNextOrderItemNum(this.m_leftStoreTable
					.getRowList(), prodView);
			orderItem.setOrderTotal(orderTotal);
			orderItem.setAmount(new Integer(1));

			this.m_creator.userPopulate(orderItem, true);
			this.m_leftStoreTable.insertOneRow(orderItem, false);
			populatedlist.add(orderItem);
			m_processor.populateBusinessItem(populatedlist);
		} else {
			// Scanning a barcode already in the table only adds one to its quantity: three scans
			// give one row with amount 3.
			int amount = orderItem.getAmount().intValue();
			amount++;
			
			orderItem.setAmount(new Integer(amount));
			orderItem.recompute(null);
		}
		orderModelChanged(true);
		// The group-by rows and views are refreshed again after orderModelChanged.
		this.m_leftStoreTable.updateGroupbyRow(false);
		this.m_leftStoreTable.notifyAllTable();
	}

	/**
	 * 弹出图片界面
	 * 
	 * @param productModelID
	 * @param color
	 * @param size
	 */
	private void showProductPicture(String productModelID, String color,
			String size) {
		// A closed popup skips the database lookup entirely.
		if (picturePopup.isclose()) {
			return;
		}
		picturePopup.itemChanged(loadPictureFromDB(productModelID, color, size));
	}

	/**
	 * @return true if current table is in groupby mode.
	 */
	private boolean switchTableView(boolean repopulateTable) {
		List tempList = m_leftStoreTable.getRowList();

		if (this.orderInModelMode) {
			this.orderInModelMode = false;
			BasicOrder order = (BasicOrder) m_currentOrder;
			List completedItems = new ArrayList(order.getOrderItems());
			tempList = completedItems;
		}
		// The first call must capture the plain table before createTable2D replaces
		// m_leftStoreTable, or the grid would be kept as the normal view.
		if (null == modeStoreTable) {
			modeStoreTable = m_leftStoreTable;
			modeStoreTable.setGroupByColumnName("productModelID");
			modeStoreTable.registerPopupAction(SWITCH_NORMAL_MODE,
					popupActionListener);
			modeStoreTable.registerPopupAction(SWITCH_MODEL_MODE,
					popupActionListener);
			modeStoreTable.registerPopupAction(SWITCH_COLOR_MODE,
					popupActionListener);
			modeStoreTable.registerPopupAction(SWITCH_SIZE_MODE,
					popupActionListener);
			modeStoreTable.registerPopupAction(SHOW_PICTURE, popupActionListener);
			modeStoreTable.registerPopupAction(SWITCH_UNIT, popupActionListener);
		}

		JComponent table2D = null;
		if (!SWITCH_NORMAL_MODE.equalsIgnoreCase(tableMode)) {
			// createTable2D also makes the grid the current m_leftStoreTable; a null result falls
			// back to normal mode.
			table2D = createTable2D();
			if (null == table2D)
				tableMode = SWITCH_NORMAL_MODE;
		}
		specialRowsEnabled = true;
		if (SWITCH_NORMAL_MODE.equalsIgnoreCase(tableMode)) {
			this.m_leftTableContainer.removeAll();
			this.m_leftTableContainer.add(m_defaultTablePanel);
			this.m_leftTableContainer.repaint();
			this.m_leftTableContainer.revalidate();
			m_leftStoreTable = modeStoreTable;
			specialRowsEnabled = false;
		} else {

			this.m_leftTableContainer.removeAll();

			this.m_leftTableContainer.add(table2D);
			
			this.m_leftTableContainer.revalidate();
			this.m_leftTableContainer.repaint();
			specialRowsEnabled = true;
		}
		// Refilling puts the saved rows into the new table and rebuilds totals and special rows.
		if (repopulateTable) {
			this.m_leftStoreTable.insertList(tempList, false);
			orderModelChanged(true);
		}

		// Columns are editable only in add or edit with change rights; without price rights the
		// price and discount columns are locked and the total is hidden.
		if ((m_orderPanelStatus == 1)
				|| (m_orderPanelStatus == 2)) {
			if (hasRightChangeOrder()) {
				m_leftStoreTable.enableColumnEdit(null, true);
			} else {
				m_leftStoreTable.enableColumnEdit(null, false);
			}
		} else {
			m_leftStoreTable.enableColumnEdit(null, false);
		}
		if (null != m_leftInput && !hasPriceInputRight()) {
			m_leftStoreTable.enableColumnEdit("wholeSalePrice", false);
			m_leftStoreTable.enableColumnEdit("wholeSaleDiscount", false);
			IDynamicComponent control = getControlByName(AMOUNT_KEY);
			if (null != control) {
				control.setContentVisible(false);
			}
		}
		return specialRowsEnabled;
	}

	/**
	 * A null or empty model ID returns an empty list without querying; the ID is trimmed and bound
	 * as a named parameter, and a null result also becomes an empty list.
	 */
	private List queryProductsByModel(String productModelID) throws Exception {
		if (null != productModelID && !"".equals(productModelID)) {
			String queryStr = "from ProductDataView o" + " where o.productModelID=:model";
 
			Map paramMap = new HashMap(1);
			paramMap.put("model", productModelID.trim());

			List result = this.getDataSourceManager().universalQuery(queryStr,
					paramMap);
			if (null == result) {
				result = Collections.EMPTY_LIST;
			}
			return result;
		} else {
			return Collections.EMPTY_LIST;
		}
	}

	private void handleModelInput(String productModelID) {
		// dealFlag is 0 when nothing is found or a lookup fails, -1 when the model is already in
		// the table, and otherwise the number of products found.
		int dealFlag = 0;
		if (null != productModelID && 0 != productModelID.trim().length()) {

			List currentItems = m_leftStoreTable.getRowList();
			if (AbstractHandler.modelExistInTable(currentItems, productModelID)) {
				dealFlag = -1;
			} else {
				try {
					List correspondProds = queryProductsByModel(productModelID);
					if (null != correspondProds && correspondProds.size() > 0) {
						//查询出相应的图片
						showProductPicture(productModelID.trim(), null, null);
						dealFlag = correspondProds.size();
						
						
						ProductInputDlg.ProductInputVisitor browser = new ProductInputDlg.ProductInputVisitor();
						browser.setTableRowClass(createNewTableRecord().getClass());
						browser.setModelID(productModelID);
						
						//设置partner name 参数
						String partnerName = (String)this.getControlValue("partnerName");
						browser.setPartnerName(partnerName);
						
						browser.setRightInputPrice(this.hasPriceInputRight());
						browser.setPanelClass(this.getClass());
						// update the new production input visitor
						populateVisitor(browser);

						// The no-price dialog is used without price rights, or when
						// populateVisitor left the price type at -1.
						ProductInputDlg dlg = productInputDlgWithPrice;
						// use the dialog without price input
						if(!hasPriceInputRight()||browser.getPriceType() == -1){
							dlg = productInputDlgNoPrice;
						}

						// show the dialog
						dlg.showProductInputDlg(m_creator, browser);

						// 响应用户的选择,将选择的产品记录加入到表格中
						if (dlg.getOption() == ProductInputDlg.OK_OPTION) {
							List selectedItems = dlg.getItemList();

							// Without 2D support, lines with zero quantity are removed from the
							// dialog result.
							if (!m_support2D) {
								selectedItems = AbstractHandler.removeZeroLine(selectedItems);
							}

							if (null != selectedItems
									&& selectedItems.size() > 0) {
								AbstractHandler.processTableInsertedRows(selectedItems, m_leftStoreTable);

								// Only the new items go into the table; they are then merged with
								// the existing show list before the processor expands them again.
								m_leftStoreTable.addList(selectedItems, true);

								// 和原有的展开后的item列表加和,重新进行展开操作
								selectedItems.addAll(this.m_processor
										.getShowList());
								m_processor.populateBusinessItem(selectedItems);

								orderModelChanged(true);
							}
						}
					} else {
						dealFlag = 0;
					}
				} catch (Exception ex) {
					m_logger.error(ResourceUtil.printExceptionStack(ex));
					dealFlag = 0;
				}
			}
		}

		if (dealFlag == 0) {
			showMessage("product_not_exist");
		}
		// For a model already in the table, its cell is found and edited; the repeat query only
		// warns when the product data no longer matches, and editing still starts.
		if (dealFlag == -1) {
			Map matchCondition = new HashMap();
			matchCondition.put("productModelID", productModelID.trim());
			int[] coordinates = this.m_leftStoreTable
					.locateCellByCondtion(matchCondition);
			if (coordinates[0] >= 0 && coordinates[1] >= 0) {
				List correspondProds = null;
				try {
					correspondProds = queryProductsByModel(productModelID);
				} catch (Exception ex) {
					m_logger.error(ResourceUtil.printExceptionStack(ex));
				}
				if (null == correspondProds || correspondProds.isEmpty()) {
					JOptionPane.showMessageDialog(getJPanel(), "商品资料与表格中数据不一致!");
				}
				this.m_leftStoreTable.startEditAtCell(coordinates[0],
						coordinates[1]);
			} else {
				showMessage("model_exist_in_table");
			}
		}

		// Whatever the outcome, the scan field is cleared and the temporary focus transfer is
		// switched off.
		updateControl("scanPoint", "");
		AbstractDynamicComponent.setTempTransferFocus(false);
	}

	/**
	 * 生成和表格的结构保持一致的商品归类的表头
	 */
	private JComponent createModelModeTable(String tableResourceKeyName) {
		// Builds a plain table from the config stored under the given key, with the same row
		// class, saver, popup actions and listeners as the grids, and makes it the current table;
		// any failure returns null.
		try {
			String content = this.getIPlugin().getResourceLoader()
					.getConfigResourceFrmDB(tableResourceKeyName);
			StoreTable table = new StoreTable();
			table.setRowClass(createNewTableRecord().getClass());
			table.init(content);
			table.registerSaver(new StoreTableSaver(tableResourceKeyName));
			table.registerPopupAction(SWITCH_NORMAL_MODE, popupActionListener);
			table.registerPopupAction(SWITCH_MODEL_MODE, popupActionListener);
			table.registerPopupAction(SWITCH_COLOR_MODE, popupActionListener);
			table.registerPopupAction(SWITCH_SIZE_MODE, popupActionListener);
			table.registerPopupAction(SHOW_PICTURE, popupActionListener);
			table.registerPopupAction(SWITCH_UNIT, popupActionListener);

			table.addRowSelectionListener(this);
			table.setStoreTableEditListener(new MyStoreTableEditListener());
			table.addFuncKeyHitListener(new MyFuncKeyHitTableListner());

			JScrollPane scroll = new JScrollPane(table.getJTable());
			scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

			m_leftStoreTable = table;
			return scroll;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除表格中选中的行
	 */
	private boolean deleteSelectedRows() {
		// Special rows are found by their current indexes, so the matching discount or fee is
		// removed from the order before removeByList changes the table.
		List selectedRows = m_leftStoreTable.getSelectedRowList();
		if (null != selectedRows && selectedRows.size() > 0) {
			int[] selectRowIndexes = m_leftStoreTable.getJTable()
					.getSelectedRows();
			if (null != selectRowIndexes && selectRowIndexes.length > 0) {
				for (int i = 0; i < selectRowIndexes.length; i++) {
					BusinessOrder currentOrder = (BusinessOrder) m_currentOrder;
					if (m_leftStoreTable.isSpecialRow(selectRowIndexes[i])) {
						Object specialRow = m_leftStoreTable
								.getSpecialRow(selectRowIndexes[i]);
						currentOrder.removeSpecialRow(specialRow,
								specialRowsEnabled);
					}
				}
			}
			// Removed items are set to zero; only those with a database ID go to deletedItems, and
			// their links to another order are cleared and m_deleteReferItem is set.
			m_leftStoreTable.removeByList(selectedRows);
			for (int i = 0; i < selectedRows.size(); i++) {
				if (selectedRows.get(i) instanceof BusinessOrderItem) {
					BusinessOrderItem item = (BusinessOrderItem) selectedRows
							.get(i);

					item.setAmount(new Integer(0));
					// 标志为空行后在从数据库中删除时，无实际意义
					if (null != item.getDatabaseID()) {
						if(null != item.getReferOrderNum()){
							m_deleteReferItem = true;
							item.setReferOrderNum(null);
							item.setReferItemNumber(null);
						}
						deletedItems.add(item);
					}
				}
			}
			return true;
		} else {
			showMessage("no_selection_in_table_del");
		}
		// An empty selection shows a message and returns false, so the caller skips the recompute.
		return false;
	}

	/**
	 * 生成颜色横排或尺码横排的双向表格
	 * 
	 * @return
	 */
	private JComponent createTable2D() {
		try {
			
			String vertical = null;
			
			String tableResourceKeyName = null;

			// tableType 0 is colour mode and 1 is size mode; only size mode gets the hide and show
			// empty-row actions.
			int tableType = 0;
			
			if (SWITCH_COLOR_MODE.equalsIgnoreCase(tableMode)) {
				tableResourceKeyName = getTable2DSize();
				tableType = 0;
			} else {
				tableResourceKeyName = getTable2DColor();
				tableType = 1;
			}
			String content = this.getIPlugin().getResourceLoader().getConfigResourceFrmDB(tableResourceKeyName);
			Object horizontalHeader = null; 
			
			Object verticalHeader = null;
			OverlapColumnBuilder oldBuilder = null;
			// switchBuilder returns the previous builder, which is put back after init so the
			// colour mapping applies only to this grid.
			if(tableType == 0){
				oldBuilder = OverlapColumnBuilder.switchBuilder(colorBuilder);
			}
				

			StoreTable2D table2D = new StoreTable2D();
			table2D.setRowClass(createNewTableRecord().getClass());
			table2D.init(content);
			
			// Display and edit settings follow the status: property 0 and editable in add or edit,
			// property 2 and read-only otherwise.
			if(this.m_orderPanelStatus == 1 || this.m_orderPanelStatus == 2){
				table2D.changeColumnDisplayProperty(0);
			}else{
				table2D.changeColumnDisplayProperty(2);
			}
			
			table2D.registerSaver(new StoreTableSaver(tableResourceKeyName));
			table2D.registerPopupAction(SWITCH_NORMAL_MODE, this.popupActionListener);
			table2D.registerPopupAction(SWITCH_MODEL_MODE, this.popupActionListener);
			table2D.registerPopupAction(SWITCH_COLOR_MODE, this.popupActionListener);
			table2D.registerPopupAction(SWITCH_SIZE_MODE, this.popupActionListener);
			table2D.registerPopupAction(SHOW_PICTURE, this.popupActionListener);
			table2D.registerPopupAction(SWITCH_UNIT, this.popupActionListener);

			if (tableType != 0) {
				table2D.registerPopupAction(HIDE_EMPTY_COLROW, this.popupActionListener);
				table2D.registerPopupAction(SHOW_EMPTY_COLROW, this.popupActionListener);
			}
			
			// Deleting from the grid is offered only in add or edit.
			if(m_orderPanelStatus == 1 || m_orderPanelStatus == 2){
				table2D.registerPopupAction(DELETE_DATA, this.popupActionListener);
			}
			
			table2D.addRowSelectionListener(this);
			table2D.setStoreTableEditListener(new MyStoreTableEditListener());
			table2D.addFuncKeyHitListener(new MyFuncKeyHitTableListner());

			JScrollPane scroll = new JScrollPane(table2D.getJTable());
			scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			
			// The grid keeps its scroll pane and becomes m_leftStoreTable; any exception returns
			// null and switchTableView falls back to normal mode.
			table2D.setScrollPane(scroll);
			m_leftStoreTable = table2D;

			if(tableType == 0){
				OverlapColumnBuilder.switchBuilder(oldBuilder);
			}
			
			if(this.m_orderPanelStatus == 1 || this.m_orderPanelStatus == 2){
				m_leftStoreTable.enableColumnEdit(null, true);
			}else{
				m_leftStoreTable.enableColumnEdit(null, false);				
			}
			return scroll;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据表格中的选中行刷新图片菜单
	 * 
	 */
	private void showSelectedPicture() {
		// Uses the first selected row; a row that is not a ProductAttribute shows no picture.
		List rows = m_leftStoreTable.getSelectedRowList();
		if (null == rows || 0 == rows.size()) {
			return;
		}

		try {
			ProductAttribute recordView = (ProductAttribute) rows.get(0);
			showProductPicture(recordView.getProductModelID(), recordView
					.getAttribute1(), recordView.getAttribute2());
		} catch (ClassCastException cce) {
		}
	}

	/**
	 * 刷新
	 */
	private void refreshShowList() {
		// Rebuilds the processor from the table rows when its show list is empty, so the empty-row
		// actions below work on the rows on screen.
		List tempList = this.m_leftStoreTable.getRowList();
		if (0 == this.m_processor.getShowList().size() && tempList.size() > 0) {
			this.m_processor.populateBusinessItem(tempList);
		}
	}

	// 仅显示当前单据中的商品总数量
	public static class PopupWindow extends SizeSavedWindow {

		private JTextArea valueArea;
		private JTextArea labelArea;

		/**
		 * The config keys and the starting size go into the fields of SizeSavedWindow; height
		 * comes before width, so the caller's 60 and 226 mean 60 high by 226 wide.
		 */
		public PopupWindow(String sizeConfig, String locationConfig,
				int initHeight, int initWidth, String msg) {
			super(msg);
			DLG_SIZE = sizeConfig;
			DLG_LOC = locationConfig;
			m_initWidth = initWidth;
			m_initHeight = initHeight;
			
			this.labelArea = new JTextArea();
			this.valueArea = new JTextArea("");

			labelArea.setFont(ResourceUtil.getFont(15));
			valueArea.setFont(ResourceUtil.getFont(15));
			
			labelArea.setEditable(false);
			valueArea.setEditable(false);
			labelArea.setOpaque(false);
			valueArea.setOpaque(false);
			
			// Puts the label and value side by side in columns 2 and 4, with padding columns
			// between and around them.
			m_mainPanel
					.setLayout(new FormLayout(
							"5dlu,center:p:grow(0.5),10dlu,left:p:grow(0.5),5dlu",
							"5dlu,p,5dlu"));
			CellConstraints cc = new CellConstraints();
			m_mainPanel.add(labelArea, cc.xy(2, 2));
			m_mainPanel.add(valueArea, cc.xy(4, 2));
			
		}

		/**
		 * Sets both texts and repaints; orderModelChanged calls this with the current quantity
		 * sum.
		 */
		public void refreshWindow(String label,String value){
			valueArea.setText(value);
			labelArea.setText(label);
			m_mainPanel.repaint();
		}
		
		private static final long serialVersionUID = 1L;
	}

	/**
	 * BaseOrderItemCreator is the default implementation; addProductRow calls userPopulate with
	 * delConsider true for each new or reused row.
	 */
	public interface IOrderItemCreator {
		/**
		 * 根据商品条码等可唯一识别的识别码进行编码
		 * 
		 * @param ident
		 *            可唯一识别商品的编码
		 * @return 识别码对应的商品信息
		 */
		public List createOrderItem(String ident);

		/**
		 * 根据商品条码等可唯一识别的识别码进行动态库存编码
		 * 
		 * @param ident
		 *            可唯一识别商品的编码
		 * @return 识别码对应的商品信息
		 */
		public List getStockInfo(String ident);

		/**
		 * 对商品进行自定义加工
		 * 
		 * @param item
		 * @param delConsider
		 *            是否考虑之前删除的components
		 */
		public void userPopulate(BusinessOrderItem item, boolean delConsider);
	}

	/**
	 * 
	 * 主要是stockTable表格中的一些行列事件触发的事件.
	 * 
	 */
	private class PopupActionHandler implements ActionListener {

		/**
		 * The command is compared to each action name without regard to case, and any command left
		 * unmatched becomes the new tableMode.
		 */
		public void actionPerformed(ActionEvent e) {
			String actionCommand = e.getActionCommand();
			if (SHOW_PICTURE.equalsIgnoreCase(actionCommand)) {
				// The window is opened first because showProductPicture does nothing while the
				// popup is closed.
				picturePopup.showWindow(null);
				showSelectedPicture();
			} else if (HIDE_EMPTY_COLROW.equalsIgnoreCase(actionCommand)) {
				refreshShowList();
				// Hiding empty rows shows only the processor's show list; showing them shows the
				// sorted complete list.
				m_leftStoreTable.insertList(m_processor.getShowList(), true);
				orderModelChanged(true);
			} else if (SHOW_EMPTY_COLROW.equalsIgnoreCase(actionCommand)) {
				refreshShowList();
				List allList = m_processor.getCompleteList();
				Collections.sort(allList, new OrderItemComparator());
				m_leftStoreTable.insertList(allList, true);
				m_leftStoreTable.insertList(allList, true);
				orderModelChanged(true);
			} else if (DELETE_DATA.equalsIgnoreCase(actionCommand)) {
				// Rows are deleted only if beforeDeleteOrderItem allows it, and totals are rebuilt
				// only when something was deleted.
				if (beforeDeleteOrderItem()) {
					if (deleteSelectedRows()) {
						orderModelChanged(true);
					}
				}
			} else if (SWITCH_UNIT.equalsIgnoreCase(actionCommand)) {
				BasicOrder order = (BasicOrder) m_currentOrder;
				// Toggles the order's unit and only repaints; totals are not recomputed.
				order.switchUnit(!order.isUsingSecondUnit());
				m_leftStoreTable.notifyAllTable();
			} else if (SWITCH_MODEL_MODE.equalsIgnoreCase(actionCommand)) {
				// The grouped view is offered only in status 0 and only when a config ID exists.
				if (m_orderPanelStatus != 0
						|| null == getTableModelModeConfigID()) {
					return;
				}
				BasicOrder order = (BasicOrder) m_currentOrder;
				List items = new ArrayList(order.getOrderItems());
				// 首先切换归纳模式所用的表格
				m_leftTableContainer.removeAll();
				m_leftTableContainer.add(createModelModeTable(getTableModelModeConfigID()));
				// Setting this flag makes the next switchTableView read the order's items and
				// blocks doEditOrder until the view changes.
				orderInModelMode = true;
				m_leftStoreTable.insertList(AbstractHandler.combineSameModel(items), true);
				m_leftTableContainer.revalidate();
				m_leftTableContainer.repaint();
				orderModelChanged(true);
			} else {
				tableMode = actionCommand;
				switchTableView(true);
			}
		}
	}
}
