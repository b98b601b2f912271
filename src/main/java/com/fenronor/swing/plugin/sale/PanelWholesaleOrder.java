/*
 * Wholesale sales order panel built on the PluginPanelOrder2 framework. It supplies the wholesale
 * bean factories, the config IDs and a wholesale price lookup, and it adds a customer discount to
 * the totals. updateTotalAmount works out the discount into ownDiscount and writes it back to the
 * order: it fetches the customer's value while adding and reads the stored value while viewing.
 * doBeforeAddDiscoutRow then inserts the single reusable discountRow when that value is not 1.0.
 * Deleting that row clears the discount and sets discountLocked, so later recalculations leave it
 * off until a partner is chosen again. doBookOrder lets the user pick one of the partner's booking
 * orders and copies its items into the table.
 */
package com.fenronor.swing.plugin.sale;

import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.StoreCustomer;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrder;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.model.WholesaleOrderItem;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.plugin.AbstractPluginPanel;
import com.fenronor.swing.core.plugin.PluginPanelOrder2;
import com.fenronor.swing.core.ui.dialog.ItemChooseDlg2;
import com.fenronor.swing.core.util.UserDataSourceQueryHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 文件描述: 批发业务的主Panel<br>
 * 销售时需要把客户的折扣考虑进去
 */
public class PanelWholesaleOrder extends PluginPanelOrder2 {
	// 折扣行
	private WholesaleOrderItem discountRow = new WholesaleOrderItem();
	// 客户的自定义折扣
	private Double ownDiscount = null;
	// 手动去掉折扣行后，以后重新计算时将不再加回
	private boolean discountLocked = false;

	/**
	 * Mode 4 with a StoreCustomer is passed to the base as mode 1. The partner name is set only
	 * after super returns, so the customer's name is the value left once the base activation has
	 * run.
	 */
	@Override
	public void onPanelActivated(int mode, Object object) {
		int activeMode = mode;
		if (mode == 4 && (object instanceof StoreCustomer)) {
			activeMode = 1;
		}
		super.onPanelActivated(activeMode, object);
		// 此时重设用户
		if (mode == 4 && (object instanceof StoreCustomer)) {
			updateControl("partnerName", ((StoreCustomer) object).getClientName());
		}
	}

	@Override
	public void doBookOrder() {
		// Importing a booking order works only in status 1, the status that updateTotalAmount
		// treats as adding a new order.
		if (getOrderPanelStatus() != 1) {
			showMessage("only_adding_can_use");
			return;
		}
		String partnerName = (String) getControlValue("partnerName");
		if (null == partnerName || partnerName.length() == 0) {
			showMessage("no_partner_selected");
			return;
		}
		// Single quotes are doubled to keep the name inside the HQL string literal, for example
		// A'B becomes A''B.
		String hql = "from WholesaleBookOrder o where o.partnerName='" + partnerName.replace("'", "''") + "'";
		try {
			// A null or empty result falls through to the no_order_for_selected message.
			List listOrder = getDataSourceManager().universalQuery(hql, null);
			if (null != listOrder && listOrder.size() > 0) {
				String configPath = this.getIPlugin().getResourceLoader()
						.getConfigResourceFrmDB("SALE-BOOK_ORDER_CHOOSE_TABLE_RESOURCE_ID");
				AbstractPluginPanel.StoreTableSaver saver = new AbstractPluginPanel.StoreTableSaver(this,
						"SALE-BOOK_ORDER_CHOOSE_TABLE_RESOURCE_ID");
				ItemChooseDlg2 dlg = new ItemChooseDlg2(configPath, saver, "请选择一个批发定单");
				dlg.setDialogName("WHOLESALE_BOOK_ORDER_LIST");
				dlg.showItemSelectionDlg(listOrder);

				// A null selection leaves the table unchanged.
				WholesaleBookOrder selectedBookOrder = (WholesaleBookOrder) dlg.getSelection();
				if (null != selectedBookOrder) {
					importBookOrder(selectedBookOrder);
				}
			} else {
				showMessage("no_order_for_selected");
			}
		} catch (Exception e) {
			// Any failure in the query, the dialog or the import is printed and otherwise ignored.
			e.printStackTrace();
		}
	}

	/**
	 * Sets up the one discountRow instance that is reused for every order. It is a sum-up,
	 * percent-discount, group-by row that can be removed, and its bar code text labels it. The
	 * (Integer) cast picks the Integer overload so the unit amount can be set to null.
	 */
	public PanelWholesaleOrder() {
		discountRow.setSumupRow(true);
		discountRow.makeSumupRow();

		discountRow.setPercentDiscount(true);
		discountRow.setGroupByRow(true);
		discountRow.setSpecialRemoveable(true);
		// 这是一个特殊行
		discountRow.setBarCode("客户折扣");
		discountRow.setAoumntInUnit((Integer) null);
	}

	@Override
	public void refresh() {
		IDynamicComponent partnerComp = getOrderInputPanel().getControlByName("partnerName");
		if (null != partnerComp) {
			// 重设客户选择
			partnerComp.refresh();
		}
	}

	@Override
	public void doPartnerNameItem() {
		// Choosing a partner unlocks the discount, so a row deleted for the previous customer does
		// not suppress the new customer's discount; the totals are then recalculated.
		discountLocked = false;
		updateTotalAmount(true);
	}

	@Override
	public void doAddOrder() {
		super.doAddOrder();

		// Cleared after super so the previous order's discount is not carried into the new one.
		// discountLocked keeps its value until a partner is chosen.
		ownDiscount = null;
	}

	@Override
	public void updateTotalAmount(boolean fireEvent) {
		List items = getStoreTable().getRowList();
		// With an empty table the method returns before super runs, so the totals and the discount
		// row are not recalculated.
		if (null == items || items.size() <= 0) {
			return;
		}

		// Assumes that the current order is a WholesaleOrder, as WholesaleOrderFactory creates.
		WholesaleOrder order = (WholesaleOrder) getCurrentOrder();
		// 增加时需要重新获取客户折扣信息
		if (getOrderPanelStatus() == 1 && !discountLocked) {
			// Fetched again on every recalculation while adding, so a change of partner picks up
			// the new customer's discount.
			ownDiscount = fetchCustomerDiscount();
			order.setOwnDefinedDiscount(ownDiscount);
		}
		// 查看时需要重新设定当前折扣
		if (getOrderPanelStatus() == 2 && !discountLocked) {
			// While viewing, the discount saved on the order is used instead of the customer's
			// current one.
			ownDiscount = order.getOwnDefinedDiscount();
		}

		// When locked, ownDiscount is null after the row was deleted, so the order is written with
		// no discount. For a customer discount of 0.9, the order gets 0.9 and the discount row
		// later gets a subTotal of 0.9.
		order.setOwnDefinedDiscount(ownDiscount);
		// 计算合计
		super.updateTotalAmount(fireEvent);
	}

	// 从单据中读取客户折扣
	@Override
	protected void updateGUIFromOrder(Object order) {
		// Keeps ownDiscount in line with a loaded order before the base fills the GUI; a null
		// order keeps the previous value.
		if (null != order) {
			ownDiscount = ((BusinessOrder) order).getOwnDefinedDiscount();
		}
		super.updateGUIFromOrder(order);
	}

	@Override
	protected Double loadPrice(String barCode) {
		// A blank bar code returns null without querying.
		if (null == barCode || barCode.trim().length() == 0) {
			return null;
		}
		// The bar code is trimmed and upper-cased before matching productModelID, so " ab1 " is
		// looked up as 'AB1'.
		String hql = "from ProductDataView o where o.productModelID='"
				+ barCode.trim().toUpperCase().replace("'", "''") + "'";
		HashMap params = new HashMap();
		try {
			// 查询商品的批发价
			ProductDataView view = (ProductDataView) getDataSourceManager().singelObjectQuery(hql, params);
			// Returns null both when no product matches and when the query fails, so the caller
			// sees no price in either case.
			if (null == view) {
				return null;
			}

			return view.getWholeSalePrice();
		} catch (Exception exc) {
			exc.printStackTrace();
			return null;
		}
	}

	@Override
	protected boolean useWholesalePrice() {
		return true;
	}

	@Override
	protected String getOrderSearchSuffix() {
		return "WholesaleOrder";
	}

	@Override
	protected IDynamicPanelBeanFactory getBeanFactory() {
		return new WholesaleOrderItemFactory();
	}

	@Override
	protected IDynamicPanelBeanFactory getOrderBeanFactory() {
		return new WholesaleOrderFactory();
	}

	@Override
	protected String getLeftDynamicPanelConfigID() {
		return "SALE-WHOLESALE_MAIN_PANEL_RESOURCE_ID";
	}

	@Override
	protected String getLeftStoreTableConfigID() {
		return "SALE-WHOLESALE_ITEM_TABLE_RESOURCE_ID";
	}

	@Override
	protected boolean isSuppplier() {
		return false;
	}

	// 有客户折扣时插入折扣行
	@Override
	protected void doBeforeAddDiscoutRow() {
		// Null or exactly 1.0 means no discount, and no row is inserted. A value of 0.85 inserts
		// discountRow with a subTotal of 0.85.
		if (null == ownDiscount || ownDiscount.doubleValue() == 1.0) {
			return;
		}
		discountRow.setSubTotal(ownDiscount);
		getStoreTable().insertSpecialRow(discountRow, true, true);
	}

	@Override
	protected boolean beforeDeleteOrderItem() {
		// The base decides whether the delete goes ahead. The selected rows are inspected only
		// when it agrees, and before they are removed.
		boolean beforeDeleteOrderItem = super.beforeDeleteOrderItem();
		// 如果成功删除某行，则需要判断该行是否是折扣行，如果是则需要去掉折扣
		if (beforeDeleteOrderItem) {
			int[] selected = getStoreTable().getJTable().getSelectedRows();
			if (null != selected && selected.length > 0) {
				for (int i = 0; i < selected.length; i++) {
					if (getStoreTable().isSpecialRow(selected[i])) {// 已经是特殊行
						Object value = getStoreTable().getSpecialRow(selected[i]);
						// The table gives back the row object itself: the discount row that
						// doBeforeAddDiscoutRow inserts.
						if (discountRow == value) { // 客户折扣
							// Clearing and locking the discount stops the next recalculation while
							// adding from fetching the customer's discount again and re-inserting
							// the row.
							ownDiscount = null;
							// 锁定此状态，以后不再输入
							discountLocked = true;
						}
					}
				}
			}
		}

		return beforeDeleteOrderItem;
	}

	/**
	 * 从批发订单中导入售货单
	 */
	private void importBookOrder(WholesaleBookOrder bookOrder) {
		// 复制一个列表
		List itemList = new ArrayList(bookOrder.getOrderItems());
		List copyItems = new ArrayList();
		// 将每个Item都复制为新的批发单条目
		for (int i = 0; i < itemList.size(); i++) {
			// copyFrom is followed by explicit copies of the total, amount, unit discount and unit
			// price. Each row is inserted without a recalculation, and the totals are updated once
			// after the loop.
			WholesaleBookOrderItem oldItem = (WholesaleBookOrderItem) itemList.get(i);
			WholesaleOrderItem newItem = new WholesaleOrderItem();
			newItem.copyFrom(oldItem);

			newItem.setOrderTotal(oldItem.getOrderTotal());
			newItem.setAmount(oldItem.getAmount());
			newItem.setUnitDiscount(oldItem.getUnitDiscount());
			newItem.setUnitPrice(oldItem.getUnitPrice());

			// 此时可以执行插入行的操作
			getStoreTable().insertOneRow(newItem, false);
			copyItems.add(newItem);
		}

		// 刷新合计
		updateTotalAmount(true);
	}

	private Double fetchCustomerDiscount() {
		// Looks up the customer by the name in the partnerName control. Any exception falls back
		// to 1.0, which doBeforeAddDiscoutRow treats as no discount; a null discount from the
		// customer also inserts no row.
		String partnerName = (String) getControlValue("partnerName");
		try {
			StoreCustomer customer = UserDataSourceQueryHelper.getCustomerByName(partnerName);
			return customer.getDiscount();
		} catch (Exception exc) {
		}

		return new Double(1.0);
	}

	/**
	 * New orders get a generated wholesale number, the current date, the current user's name and
	 * this unit's code; empty instances get none of these.
	 */
	private class WholesaleOrderFactory implements IDynamicPanelBeanFactory {
		@Override
		public Object createNewBeanInstance() {
			WholesaleOrder wholesaleOrder = new WholesaleOrder();
			wholesaleOrder.setOrderNumber(OrderNumberGenerator.getWholesaleNumber());
			wholesaleOrder.setOrderDate(new java.util.Date());
			wholesaleOrder.setCreator(UserInfo.getCurrentUser().getUserName());
			wholesaleOrder.setBranchID(UnitInfoUtil.getThisUnitCode());
			return wholesaleOrder;
		}

		@Override
		public Class getBeanClass() {
			return WholesaleOrder.class;
		}

		@Override
		public Object createEmptyBeanInstance() {
			return new WholesaleOrder();
		}
	}

	/**
	 * Both creation methods return a fresh WholesaleOrderItem.
	 */
	private class WholesaleOrderItemFactory implements IDynamicPanelBeanFactory {
		@Override
		public Object createNewBeanInstance() {
			return new WholesaleOrderItem();
		}

		@Override
		public Class getBeanClass() {
			return WholesaleOrderItem.class;
		}

		@Override
		public Object createEmptyBeanInstance() {
			return new WholesaleOrderItem();
		}
	}

}
