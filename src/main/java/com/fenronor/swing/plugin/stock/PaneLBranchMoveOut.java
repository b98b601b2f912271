/*
 * Drives the branch move-out order panel on PluginPanelOrder2, supplying the configuration IDs for
 * the input panel and item table plus factories for order and item beans. doRequestOrder and
 * doInboundOrder let the user pick a move request or an inbound order and append converted copies
 * of its items to the item table, but only while the panel status is 1 or 2. setOrderPanelStatus
 * fills the partnerName combo with every unit name except this unit's. processTableListBeforeSave
 * turns the name chosen there into a unit code on a status-1 order before the superclass save
 * processing runs.
 */
package com.fenronor.swing.plugin.stock;

import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.BranchMoveOut;
import com.fenronor.swing.core.datasource.model.BranchMoveOutItem;
import com.fenronor.swing.core.datasource.model.BranchMoveRequest;
import com.fenronor.swing.core.datasource.model.BranchMoveRequestItem;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.model.InboundOrderItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.plugin.AbstractPluginPanel;
import com.fenronor.swing.core.plugin.PluginPanelOrder2;
import com.fenronor.swing.core.ui.dialog.OrderChooseDlg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分公司主机出库单、以及选择申请单、选择入库单进行转出。
 */
public class PaneLBranchMoveOut extends PluginPanelOrder2 {

    protected String getLeftDynamicPanelConfigID() {
        return "STOCK-BRANCH_MOVEOUT_RESOURCE_ID";
    }

    protected String getLeftStoreTableConfigID() {
        return "STOCK-BRANCH_MOVEOUT_TABLE_RESOURCE_ID";
    }

    protected IDynamicPanelBeanFactory getBeanFactory() {
        return new ItemBeanFactory();
    }

    protected IDynamicPanelBeanFactory getOrderBeanFactory() {
        return new OrderBeanFactory();
    }

    protected String getOrderSearchSuffix() {
        return "BranchMoveOut";
    }

    public PaneLBranchMoveOut() {
        super();
    }

    /**
     * Imports the items of one chosen move request. The chooser's table layout is loaded from the
     * database under the same key the StoreTableSaver is given, the dialog is shown, and
     * getSelection is read afterwards. A null selection leaves the table untouched, and in any
     * status other than 1 or 2 only the ONLY_BROWSE_NOT_USE message appears.
     */
    public void doRequestOrder() {
        if (getOrderPanelStatus() == 1
                || getOrderPanelStatus() == 2) {

            String configId = getIPlugin().getResourceLoader()
                    .getConfigResourceFrmDB(
                            "STOCK-REQUEST_ORDER_CHOOSE_TABLE_RESOURCE_ID");
            RequestOrderChooseDlg chooseDlg
                    = new RequestOrderChooseDlg(configId,
                    new AbstractPluginPanel.StoreTableSaver(
                            PaneLBranchMoveOut.this,
                            "STOCK-REQUEST_ORDER_CHOOSE_TABLE_RESOURCE_ID"));
            chooseDlg.showItemSelectionDlg();

            BranchMoveRequest branchMoveRequest
                    = (BranchMoveRequest) chooseDlg.getSelection();
            if (null != branchMoveRequest) {
                List insertList = new ArrayList();
                // The request's items are copied into an ArrayList so they can be walked by index.
                // Each becomes a new BranchMoveOutItem, so the request's own item objects are
                // never placed in the table.
                List allRequestItems = new ArrayList(branchMoveRequest.getOrderItems());
                for (int i = 0; i < allRequestItems.size(); i++) {
                    BranchMoveRequestItem requestItem = (BranchMoveRequestItem) allRequestItems.get(i);
                    insertList.add(toBranchMoveOutItem(requestItem));
                }
                // Rows are inserted and orderModelChanged is called only when the source order had
                // at least one item, so an order with no items leaves the table as it was.
                if (insertList.size() > 0) {
                    getStoreTable().insertList(insertList, true);
                    orderModelChanged(true);
                }
            }
        } else {
            showMessage("ONLY_BROWSE_NOT_USE");
        }
    }

    /**
     * Builds a move-out line from a request line: copyFrom takes the shared fields, then the unit
     * price is replaced by the request line's product price and the discount is fixed at 1. A line
     * with product price 80 therefore enters the table at unit price 80 and discount 1; the amount
     * is copied as is.
     */
    private BranchMoveOutItem toBranchMoveOutItem(BranchMoveRequestItem requestItem) {
        BranchMoveOutItem branchMoveOutItem = new BranchMoveOutItem();
        branchMoveOutItem.copyFrom(requestItem);
        //单价取自BranchMoveRequest明细中的产品价格
        branchMoveOutItem.setUnitPrice(requestItem.getProductPrice());
        branchMoveOutItem.setUnitDiscount(new Double(1));
        branchMoveOutItem.setAmount(requestItem.getAmount());
        return branchMoveOutItem;
    }

    // This method returns the class object associated with the class/interface with the given string name.

    public void doInboundOrder() {
        // Same flow as doRequestOrder but for inbound orders: the chooser is created for
        // InboundOrder.class and its selection is read straight away. Every item of the chosen
        // order is then converted by the InboundOrderItem overload below and appended.
        if (getOrderPanelStatus() == 1
                || getOrderPanelStatus() == 2) {

            //Passing in class type to retrieve data
            OrderChooseDlg chooseDlg
                    = new OrderChooseDlg(InboundOrder.class);
            // the dialog shows itself when made

            InboundOrder inboundOrder
                    = (InboundOrder) chooseDlg.getSelection();
            if (null != inboundOrder) {
                List insertList = new ArrayList();
                List allRequestItems = new ArrayList(inboundOrder.getOrderItems());
                for (int i = 0; i < allRequestItems.size(); i++) {
                    InboundOrderItem orderItem = (InboundOrderItem) allRequestItems.get(i);
                    insertList.add(toBranchMoveOutItem(orderItem));
                }
                if (insertList.size() > 0) {
                    getStoreTable().insertList(insertList, true);
                    orderModelChanged(true);
                }
            }
        } else {
            showMessage("ONLY_BROWSE_NOT_USE");
        }
    }

    /**
     * Overload for inbound lines, picked at compile time by the InboundOrderItem cast in
     * doInboundOrder. It sets the same fields as the request-line version, with the unit price
     * taken from the inbound line's product price and a discount of 1.
     */
    private BranchMoveOutItem toBranchMoveOutItem(InboundOrderItem orderItem) {
        BranchMoveOutItem branchMoveOutItem = new BranchMoveOutItem();
        branchMoveOutItem.copyFrom(orderItem);
        //单价取自InboundOrder明细中的产品价格
        branchMoveOutItem.setUnitPrice(orderItem.getProductPrice());
        branchMoveOutItem.setUnitDiscount(new Double(1));
        branchMoveOutItem.setAmount(orderItem.getAmount());
        return branchMoveOutItem;
    }

    // 流转单位列表
    public void setOrderPanelStatus(int orderPanelStatus) {
        // The superclass status is set first: it rebuilds the input panel, whose combo gets the
        // units in every status, so a saved or edited order still shows its 调入门店.
        super.setOrderPanelStatus(orderPanelStatus);
        // 设置所有的对方单位为分公司
        List allBranchNames = UnitInfoUtil.getAllUnitName();
        String thisUnitName = UnitInfoUtil.getThisUnitName();
        // List.remove drops only the first entry equal to this unit's name; if that name is absent
        // the list stays as returned, and the combo also offers this unit.
        allBranchNames.remove(thisUnitName);
        try {
            // A missing control, or one that is not a BasicCombox, ends in an exception that is
            // printed and swallowed, so the status change itself still stands.
            BasicCombox combox = (BasicCombox) getOrderInputPanel().getControlByName("partnerName");
            combox.populateChoice(allBranchNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Override method, triggered prior to saving data
    protected List processTableListBeforeSave(List srcList) {
        // Only a status-1 order gets its target branch filled here. In other statuses, or when the
        // partnerName control is missing, the stored target branch is left unchanged, while the
        // superclass processing below runs in every case.
        if (getOrderPanelStatus() == 1)   // 如果是新增
            //Obtain the entity corresponding to the above panel.
        {
            BasicOrder order = (BasicOrder) getCurrentOrder();
            IDynamicComponent control = getOrderInputPanel()
                    .getControlByName("partnerName");
            if (null != control) {
                control.refresh();
                // 取代号
                String targetBranchCode = UnitInfoUtil.getUnitCodeByName(
                        (String)
                                control.getControlInputValue());
                //Configure the target branch with the branch code; the partner keeps the name
                order.setTargetBranch(targetBranchCode);
            }
        }
        return super.processTableListBeforeSave(srcList);
    }

    /**
     * Fills a new move-out order with the next move-out order number, the current date, the
     * current user's name as creator and this unit's code as branch ID. createEmptyBeanInstance
     * returns a blank order with none of these set.
     */
    private class OrderBeanFactory implements IDynamicPanelBeanFactory {
        public Object createNewBeanInstance() {
            BranchMoveOut branchMoveOut = new BranchMoveOut();
            branchMoveOut
                    .setOrderNumber(OrderNumberGenerator
                            .getBranchMoveOutOrderNumber());
            branchMoveOut.setOrderDate(new Date());
            branchMoveOut.setCreator(
                    UserInfo.getCurrentUser()
                            .getUserName());
            branchMoveOut
                    .setBranchID(
                            UnitInfoUtil.getThisUnitCode());
            return branchMoveOut;
        }

        public Class getBeanClass() {
            return BranchMoveOut.class;
        }

        public Object createEmptyBeanInstance() {
            return new BranchMoveOut();
        }
    }


    private class ItemBeanFactory implements IDynamicPanelBeanFactory {
        public Object createNewBeanInstance() {
            return new BranchMoveOutItem();
        }

        public Class getBeanClass() {
            return BranchMoveOutItem.class;
        }

        public Object createEmptyBeanInstance() {
            return new BranchMoveOutItem();
        }
    }


}
