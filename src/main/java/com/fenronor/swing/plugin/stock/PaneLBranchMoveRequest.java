/*
 * Runs the branch move request panel on PluginPanelOrder2: it names the input panel and item table
 * configurations, supplies order and item factories, and handles the partner the same way as the
 * move-out panel. Each status change refills the partnerName combo with all unit names except this
 * unit's. Saving a status-1 request stores the code of the chosen unit as its target branch before
 * the superclass processes the table list.
 */
package com.fenronor.swing.plugin.stock;

import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.BranchMoveRequest;
import com.fenronor.swing.core.datasource.model.BranchMoveRequestItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.plugin.PluginPanelOrder2;

import java.util.Date;
import java.util.List;

/**
 * 分公司主机申请单具体执行类。
 */
public class PaneLBranchMoveRequest extends PluginPanelOrder2 {


    protected String getLeftDynamicPanelConfigID() {
        return "STOCK-BRANCH_MOVEREQUEST_RESOURCE_ID";
    }

    protected String getLeftStoreTableConfigID() {
        return "STOCK-BRANCH_MOVEREQUEST_TABLE_RESOURCE_ID";
    }

    protected IDynamicPanelBeanFactory getBeanFactory() {
        return new ItemBeanFactory();
    }

    protected IDynamicPanelBeanFactory getOrderBeanFactory() {
        return new OrderBeanFactory();
    }

    protected String getOrderSearchSuffix() {
        return "BranchMoveRequest";
    }

    // This method returns the class object associated with the class/interface with the given string name.

    // 流转单位列表
    public void setOrderPanelStatus(int orderPanelStatus) {
        // The superclass status is set first: it rebuilds the input panel, whose combo gets the
        // units in every status, so a saved or edited request still shows its unit.
        super.setOrderPanelStatus(orderPanelStatus);
        // 设置所有的对方单位为分公司
        List allBranchNames = UnitInfoUtil.getAllUnitName();
        String thisUnitName = UnitInfoUtil.getThisUnitName();
        // Only the first entry equal to this unit's name is removed; when that name is missing,
        // every unit, this one included, is offered.
        allBranchNames.remove(thisUnitName);
        try {
            // A null control, or a control of another type, raises an exception that is printed
            // and ignored, leaving the combo unfilled while the new status stays set.
            BasicCombox combox = (BasicCombox) getOrderInputPanel().getControlByName("partnerName");
            combox.populateChoice(allBranchNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Override method, triggered prior to saving data
    protected List processTableListBeforeSave(List srcList) {
        // Status 1 is the new-request case. In other statuses, or when the partnerName control is
        // absent, the target branch is not touched, but the superclass processing below still
        // runs.
        if (getOrderPanelStatus() == 1) // 如果是新增
        //Obtain the entity corresponding to the above panel.
        {
            BasicOrder order = (BasicOrder) getCurrentOrder();
            IDynamicComponent control = getOrderInputPanel()
                    .getControlByName("partnerName");
            if (null != control) {
                // The value is read after refresh and is a unit name, since the combo was filled
                // with names; getUnitCodeByName turns it into the code that setTargetBranch
                // receives.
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
     * A new request gets the next request order number, the current date, the current user's name
     * and this unit's code as branch ID. The empty instance is a bare BranchMoveRequest.
     */
    private class OrderBeanFactory implements IDynamicPanelBeanFactory {
        public Object createNewBeanInstance() {
            BranchMoveRequest branchMoveRequest = new BranchMoveRequest();
            branchMoveRequest
                    .setOrderNumber(OrderNumberGenerator
                            .getBranchMoveRequestOrderNumber());
            branchMoveRequest.setOrderDate(new Date());
            branchMoveRequest.setCreator(
                    UserInfo.getCurrentUser()
                            .getUserName());
            branchMoveRequest
                    .setBranchID(
                            UnitInfoUtil.getThisUnitCode());
            return branchMoveRequest;
        }

        public Class getBeanClass() {
            return BranchMoveRequest.class;
        }

        public Object createEmptyBeanInstance() {
            return new BranchMoveRequest();
        }
    }

    private class ItemBeanFactory implements IDynamicPanelBeanFactory {
        public Object createNewBeanInstance() {
            return new BranchMoveRequestItem();
        }

        public Class getBeanClass() {
            return BranchMoveRequestItem.class;
        }

        public Object createEmptyBeanInstance() {
            return new BranchMoveRequestItem();
        }
    }

}
