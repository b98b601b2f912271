/*
 * Wholesale return order panel built on PluginPanelOrder3. It supplies the return bean factories,
 * the config IDs and 2D table IDs, plus one detail tab, "批发单信息". For the selected return item,
 * that tab lists the partner's earlier wholesale order items for the same product ID.
 * Double-clicking a detail row activates the wholesale panel in mode 4 with that row's order
 * number. Activation in mode 4 with a StoreCustomer is handled the same way as in the wholesale
 * panel.
 */
package com.fenronor.swing.plugin.sale;

import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.StoreCustomer;
import com.fenronor.swing.core.datasource.model.WholesaleOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturn;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturnItem;
import com.fenronor.swing.core.plugin.PluginPanelOrder3;
import com.fenronor.swing.core.ui.MainFrame;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件描述: 对某个批发单的退货单<br>
 */
public class PanelWholesaleReturnOrder2 extends PluginPanelOrder3 {

	@Override
	public void onPanelActivated(int mode, Object object) {
		// Mode 4 with a StoreCustomer is turned into mode 1 for the base, and the partner name is
		// set after the base activation has finished.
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
	public void refresh() {
		// Refreshes the partner chooser so that it reloads its customer choices.
		IDynamicComponent partnerComp = getOrderInputPanel().getControlByName("partnerName");
		if (null != partnerComp) {
			// 重设客户选择
			partnerComp.refresh();
		}
	}

	@Override
	protected List getDetailList(Object selectedOrderItem, String currentTableName) {
		// The selected item must be a WholesaleOrderReturnItem, or the cast throws.
		WholesaleOrderReturnItem orderItem = (WholesaleOrderReturnItem) selectedOrderItem;
		String partnerName = (String) getControlValue("partnerName");
		String productModelID = orderItem.getProductID();

		// String concatenation turns a null product ID or partner name into the text null. A quote
		// in either value is doubled, so A'B becomes A''B.
		String hql = "from WholesaleOrderItem o where o.productID='"
				+ (null == productModelID ? null : productModelID.replace("'", "''")) + "' AND o.partnerName='"
				+ (null == partnerName ? null : partnerName.replace("'", "''")) + "'";
		try {
			// On failure the error is printed and null is returned as the detail list.
			return getDataSourceManager().universalQuery(hql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Map getDetailTableConfigPair() {
		// Maps the detail tab title to the config ID of its table.
		Map result = new HashMap();
		result.put("批发单信息", "SALE-WHOLESALE_RETURN_INFO_TABLE_RESOURCE_ID");
		return result;
	}

	@Override
	protected void detailTableDoubleClicked(String currentTableID) {
		// Only the first selected row is used.
		List selectedRows = getDetailTable(currentTableID).getSelectedRowList();
		if (null != selectedRows && selectedRows.size() > 0) {
			String partnerName = null;
			try {
				// A row that is not a WholesaleOrderItem leaves the value null, so nothing is
				// opened.
				WholesaleOrderItem orderItem = (WholesaleOrderItem) selectedRows.get(0);
				// Despite the variable's name, it holds the item's order number.
				partnerName = orderItem.getOrderNumber();
			} catch (ClassCastException exc) {
			}
			// A blank or missing number does nothing. Otherwise the trimmed order number is passed
			// with mode 4 to the panel at the path "销售业务;批发业务".
			if (null != partnerName && partnerName.trim().length() > 0) {
				// 希望导入订单
				MainFrame.getMainFrame().activePanelByPath("销售业务;批发业务", 4, partnerName.trim());
			}
		}
	}

	@Override
	protected IDynamicPanelBeanFactory getBeanFactory() {
		return new ReturnOrderItemFactory();
	}

	@Override
	protected IDynamicPanelBeanFactory getOrderBeanFactory() {
		return new ReturnOrderFactory();
	}

	@Override
	protected String getLeftDynamicPanelConfigID() {
		return "SALE-WHOLESALE_RETURN_MAIN_PANEL_RESOURCE_ID";
	}

	@Override
	protected String getLeftStoreTableConfigID() {
		return "SALE-WHOLESALE_RETURN_ITEM_TABLE_RESOURCE_ID";
	}

	@Override
	protected String getOrderSearchSuffix() {
		return "WholesaleReturnOrder";
	}

	/**
	 * Config IDs for the colour and size axes of the 2D item table.
	 */
	@Override
	protected String getTable2DColor() {
		return "SALE-WHOLESALE_RETURN_ITEM_TABLE2D_COLOR_RESOURCE_ID";
	}

	@Override
	protected String getTable2DSize() {
		return "SALE-WHOLESALE_RETURN_ITEM_TABLE2D_SIZE_RESOURCE_ID";
	}

	protected boolean isSuppplier() {
		return false;
	}

	/**
	 * New returns get a generated return number, the current date, the current user's name and
	 * this unit's code; empty instances get none of these.
	 */
	private class ReturnOrderFactory implements IDynamicPanelBeanFactory {
		@Override
		public Object createNewBeanInstance() {
			WholesaleOrderReturn returnOrder = new WholesaleOrderReturn();
			returnOrder.setOrderNumber(OrderNumberGenerator.getWholesaleReturnNumber());
			returnOrder.setOrderDate(new java.util.Date());
			returnOrder.setCreator(UserInfo.getCurrentUser().getUserName());
			returnOrder.setBranchID(UnitInfoUtil.getThisUnitCode());
			return returnOrder;
		}

		@Override
		public Class getBeanClass() {
			return WholesaleOrderReturn.class;
		}

		@Override
		public Object createEmptyBeanInstance() {
			return new WholesaleOrderReturn();
		}
	}

	/**
	 * All three methods work with WholesaleOrderReturnItem, and both creation methods return a
	 * fresh instance.
	 */
	private class ReturnOrderItemFactory implements IDynamicPanelBeanFactory {
		@Override
		public Object createNewBeanInstance() {
			return new WholesaleOrderReturnItem();
		}

		@Override
		public Class getBeanClass() {
			return WholesaleOrderReturnItem.class;
		}

		@Override
		public Object createEmptyBeanInstance() {
			return new WholesaleOrderReturnItem();
		}
	}

}
