/*
 * Lets the user change the quantity of one retail order item. prepareUI takes the item as
 * initObject, shows its product name and amount in controls from the panel built by FrontDialog,
 * and listens for Esc on the amount control. Enter writes the entered amount back into that same
 * item object, so the caller's item is changed in place; Esc leaves it as it was.
 */
package com.evviza.ui;

import com.fenronor.swing.common.ui.AbstractKeylListener;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;

public class FrontProductModifyDialog extends FrontDialog {
    private static final long serialVersionUID = 1L;

    // 商品的代码名
    private final static String PRODUCT_NAME = "productName";

    // 数量
    private final static String AMOUNT = "amount";

    private static final String CONFIRM_COMMAND = "confirm";

    // lazy定义这个面板信息的id 再由一个资源文件对应
    private final static String PANEL_RESOURCE_ID = "Panel_Product.xml";

    // 要修改的数据行
    private RetailOrderItem currentItem;

    private IDynamicComponent amountComp;

    public FrontProductModifyDialog(String title, JFrame parent) {
        super(title, parent);
    }

    /**
     * Only events from the amount control are acted on; its Enter and Esc suffixes map to the
     * matching dispatchEvent commands.
     */
    protected void dispatchControlEvent(String name, String suffix) {
        if (AMOUNT.equals(name)) {
            if ("Enter".equals(suffix)) {
                dispatchEvent("Enter");
            } else if ("Esc".equals(suffix)) {
                dispatchEvent("Esc");
            }
        }
    }

    /**
     * Returns early when no panel was built; otherwise initObject must be a RetailOrderItem.
     */
    protected void prepareUI(Object initObject) {
        if (null == panel) {
            return;
        }

        // 更新指定行的信息
        currentItem = (RetailOrderItem) initObject;

        IDynamicComponent productNameComp = panel.getControlByName(PRODUCT_NAME);
        amountComp = panel.getControlByName(AMOUNT);

        if (null != productNameComp) {
            productNameComp.setControlValue(currentItem.getProductName());
        }

        if (null != amountComp) {
            amountComp.setControlValue(currentItem.getAmount());
        }

        ControlKeyListener listener = new ControlKeyListener();
        amountComp.addKeyListener(listener, false);
    }

    // 定义该窗口的配置文件
    protected String getCenterDynPanelResourceID() {
        return PANEL_RESOURCE_ID;
    }

    /**
     * 事件处理
     */
    protected void dispatchEvent(String command) {
        if (null == command || "".equals(command)) {
            return;
        }
        if ("Enter".equals(command)) {
            dlgStatus = "Enter";
            // A null input clears the amount; text such as "3" becomes 3, and text that is not an
            // integer makes the Integer constructor throw NumberFormatException before the dialog
            // closes.
            Object amountObj = amountComp.getControlInputValue();
            // 对比 更新 amount
            if (null == amountObj) {
                currentItem.setAmount(null);
            } else {
                currentItem.setAmount(new Integer(amountObj.toString()));
            }
            closeDlg();

        } else if ("Esc".equals(command)) {
            dlgStatus = "Esc";
            closeDlg();
        }
    }

    /**
     * Only Esc is handled here, and it cancels the edit.
     */
    private class ControlKeyListener extends AbstractKeylListener {
        public void keyPressed(String name, KeyEvent e) {
            if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
                dispatchEvent("Esc");
            }
        }
    }

}
