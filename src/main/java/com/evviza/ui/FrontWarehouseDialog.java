/*
 * Asks the user to pick a warehouse from a read-only combo box filled by
 * UIService.getAllWarehouse. It returns the chosen value after confirm, or an empty string
 * otherwise. prepareUI records initObject's text as the current user and loads the choices.
 */
package com.evviza.ui;

import com.evviza.service.UIService;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;

import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

public class FrontWarehouseDialog extends FrontDialog {

    private static final long serialVersionUID = -6446546681903612940L;

    private static final String CONFIRM = "确定";

    private static final String CANCEL = "取消";

    // 仓库列表框
    private final static String WARE_HOUSE = "warehouse";

    private static final String CONFIRM_COMMAND = "confirm";

    // lazy定义这个面板信息的id 再由一个资源文件对应
    private final static String PANEL_RESOURCE_ID = "Panel_Warehouse.xml";

    private String currentUser;

    private BasicCombox warehouse;

    public FrontWarehouseDialog(String title, JFrame parent) {
        super(title, parent);
    }

    /**
     * Only a control event named "Enter" confirms; the suffix is not looked at.
     */
    protected void dispatchControlEvent(String name, String suffix) {
        if ("Enter".equals(name)) {
            dispatchEvent(CONFIRM);
        }
    }

    protected void prepareUI(Object initObject) {
        if (null == panel) {
            return;
        }

        // 记录当前的用户
        currentUser = initObject.toString();

        // When the panel has no control named warehouse, the field stays null, no choices are
        // loaded and getDlgResult returns "".
        warehouse = (BasicCombox) panel.getControlByName(WARE_HOUSE);

        if (null != warehouse) {
            warehouse.setControlEditable(false);
            UIService service = UIService.getInstaService();

            List list = null;
            // If loading the warehouses fails, the stack trace is printed and the combo box gets
            // an empty list of choices.
            try {
                list = service.getAllWarehouse();
            } catch (Exception e) {
                e.printStackTrace();
                list = Collections.EMPTY_LIST;
            }
            warehouse.populateChoice(list);
        }
    }

    public Object getDlgResult() {
        if ("Enter".equals(dlgStatus) && null != warehouse) {
            return warehouse.getControlInputValue();
        }
        return "";
    }

    // 定义该窗口的配置文件
    protected String getCenterDynPanelResourceID() {
        return PANEL_RESOURCE_ID;
    }

    /**
     * 事件处理 确定和取消 事件 后置处理
     */
    protected void dispatchEvent(String command) {
        if (null == command || "".equals(command)) {
            return;
        }
        // CONFIRM is compared after trimming the command, while "Enter" must match exactly.
        if (CONFIRM.equals(command.trim()) || "Enter".equals(command)) {
            dlgStatus = "Enter";
            closeDlg();
        } else if ("Esc".equals(command)) {
            dlgStatus = "Esc";
            closeDlg();
        }
    }

}
