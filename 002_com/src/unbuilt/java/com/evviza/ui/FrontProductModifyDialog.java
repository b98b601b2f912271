/*
 * Edits the quantity of a single retail order item. initDynamic takes the item from initObj and
 * shows its product name and amount. On confirm, processButton writes the entered amount back as
 * an Integer, or null when the control gives null, then sets m_needUpdate and closes.
 */
package com.evviza.ui;

import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;

public class FrontProductModifyDialog extends FrontInputDialog {
	private static final long serialVersionUID = 1L;

	private RetailOrderItem currentItem;

	private IDynamicComponent amountComp;

	@Override
	protected String getPanelConfigID() {
		return "FRONT-PRODUCT_PANEL_RESOURCE_ID";
	}

	@Override
	protected void initDynamic(Object initObj) {
		setTitle("数量修改");
		currentItem = (RetailOrderItem) initObj;
		IDynamicComponent productNameComp = m_dynamicPanel
				.getControlByName("productName");
		amountComp = m_dynamicPanel.getControlByName("amount");
		if (productNameComp != null) {
			productNameComp.setControlValue(currentItem.getProductName());
		}
		if (amountComp != null) {
			amountComp.setControlValue(currentItem.getAmount());
		}
	}

	protected void processButton(String command) {
		if (command.equals("确定(F3)")) {
			Object amountObj = amountComp.getControlInputValue();
			if (amountObj == null) {
				currentItem.setAmount(null);
			} else {
				// Text that is not an integer throws here, before m_needUpdate is set or the
				// dialog is closed.
				currentItem.setAmount(new Integer(amountObj.toString()));
			}
			m_needUpdate = true;
			dispose();
		} else {
			dispose();
		}
	}

}
