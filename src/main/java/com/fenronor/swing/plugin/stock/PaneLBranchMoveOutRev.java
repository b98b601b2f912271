/*
 * Backs the branch move-out reversal order panel on PluginPanelOrder2, supplying the configuration
 * IDs, search suffix and bean factories the superclass works with, and normalising every panel
 * activation type other than 4 to 0 before passing it up.
 */
package com.fenronor.swing.plugin.stock;

import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRev;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRevItem;
import com.fenronor.swing.core.plugin.PluginPanelOrder2;

import java.util.Date;

public class PaneLBranchMoveOutRev extends PluginPanelOrder2{

    /**
     * The extra argument is forwarded unchanged in both branches, so only the type is rewritten;
     * for example, type 2 reaches the superclass as 0.
     */
    public void onPanelActivated(int activeType, Object extra) {
        // 除返回(4)外，一律按 0 激活
        if (activeType != 4)
            super.onPanelActivated(0, extra);
        else {
            super.onPanelActivated(4, extra);
        }
    }

    protected String getLeftDynamicPanelConfigID() {
        return "STOCK-BRANCH_MOVEOUT_REV_RESOURCE_ID";
    }

    protected String getLeftStoreTableConfigID() {
        return "STOCK-BRANCH_MOVEOUT_REV_TABLE_RESOURCE_ID";
    }

    protected IDynamicPanelBeanFactory getBeanFactory() {
        return new ItemBeanFactory();
    }

    protected IDynamicPanelBeanFactory getOrderBeanFactory() {
        return new OrderBeanFactory();
    }

    protected String getOrderSearchSuffix() {
        return "BranchMoveOutRev";
    }


    /**
     * New reversal orders take their number from getBranchMoveOutOrderNumber, the same generator
     * call the move-out panel uses, and get a date and creator but no branch ID.
     * createEmptyBeanInstance sets nothing.
     */
    private class OrderBeanFactory implements IDynamicPanelBeanFactory {
        public Object createNewBeanInstance() {
            BranchMoveOutRev branchMoveOut = new BranchMoveOutRev();
            branchMoveOut
                    .setOrderNumber(OrderNumberGenerator
                            .getBranchMoveOutOrderNumber());
            branchMoveOut.setOrderDate(new Date());
            branchMoveOut.setCreator(
                    UserInfo.getCurrentUser()
                            .getUserName());
            return branchMoveOut;
        }

        public Class getBeanClass() {
            return BranchMoveOutRev.class;
        }

        public Object createEmptyBeanInstance() {
            return new BranchMoveOutRev();
        }
    }


    /**
     * Item beans come out blank for both new and empty instances.
     */
    private class ItemBeanFactory implements IDynamicPanelBeanFactory {
        public Object createNewBeanInstance() {
            return new BranchMoveOutRevItem();
        }

        public Class getBeanClass() {
            return BranchMoveOutRevItem.class;
        }

        public Object createEmptyBeanInstance() {
            return new BranchMoveOutRevItem();
        }
    }


}
