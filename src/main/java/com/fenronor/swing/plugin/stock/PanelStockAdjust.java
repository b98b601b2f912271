/*
 * Provides the stock adjustment order panel on PluginPanelOrder3 with the two-dimensional table
 * turned off. Entering status 1 fetches the partnerName control as a StockChangeComBox and hands
 * it the plugin's resource loader. Saving an order without a database ID then asks that combo
 * whether the change is an increase, and stamps 1 or -1 into IntegerField2 of every item and of
 * the order. The factories build orders numbered by the stock change generator and blank items.
 */
package com.fenronor.swing.plugin.stock;

import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.StockChangeOrder;
import com.fenronor.swing.core.datasource.model.StockChangeOrderItem;
import com.fenronor.swing.core.plugin.PluginPanelOrder3;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PanelStockAdjust extends PluginPanelOrder3 {

    /**
     * Set only when the panel enters status 1 and kept afterwards. saveGUI2Order reads it for any
     * order without a database ID, so a new order may be saved only after status 1 has been
     * entered.
     */
    private StockChangeComBox partnerComBox = null;

    public PanelStockAdjust() {
        super();
        m_support2D = false;
    }

    public void setOrderPanelStatus(int orderPanelStatus) {
        super.setOrderPanelStatus(orderPanelStatus);
        if (getOrderPanelStatus() == 1) {
            partnerComBox = (StockChangeComBox)
                    getOrderInputPanel().getControlByName("partnerName");
            partnerComBox
                    .setPluginResourceLoader(
                            getIPlugin().getResourceLoader());
        }
    }

    protected boolean saveGUI2Order(Object obj) {
        // The superclass runs first and its result is returned unchanged. The direction is stamped
        // afterwards, and orders that already have a database ID keep their existing values.
        boolean result = super.saveGUI2Order(obj);
        StockChangeOrder order = (StockChangeOrder) obj;
        //新单据
        if (null == order.getDatabaseID()) {
            // One answer applies to the whole order. If causeIncrease is false, an order with
            // three lines gets -1 on all three lines and on the order itself; if it is true, every
            // one of them gets 1.
            boolean causeIncrease = partnerComBox.causeIncrease();
            // 判断是否影响库存, 全新增加还是减少
            List allSucOrderItems = new ArrayList(order.getOrderItems());
            // The copied list holds the same item objects, so the values set in this loop land on
            // the order's own items.
            for (int i = 0; i < allSucOrderItems.size(); i++) {
                StockChangeOrderItem item =
                        (StockChangeOrderItem) allSucOrderItems.get(i);
                if (causeIncrease) {
                    item.setIntegerField2(new Integer(1));
                } else {
                    item.setIntegerField2(new Integer(-1));
                }
            }
            //单据本身只记录增减方向
            if (causeIncrease) {
                order.setIntegerField2(new Integer(1));
            } else {
                order.setIntegerField2(new Integer(-1));
            }
        }
        return result;
    }

    protected String getLeftDynamicPanelConfigID() {
        return "STOCK-ADJUST_RESOURCE_ID";
    }

    protected String getLeftStoreTableConfigID() {
        return "STOCK-ADJUST_ITEM_TABLE_RESOURCE_ID";
    }

    // 库存变动只用普通表格 (m_support2D 为 false), 没有双向表格
    protected String getTable2DColor() {
        return null;
    }

    protected String getTable2DSize() {
        return null;
    }

    protected IDynamicPanelBeanFactory getBeanFactory() {
        return new ItemBeanFactory();
    }

    protected IDynamicPanelBeanFactory getOrderBeanFactory() {
        return new OrderBeanFactory();
    }

    protected String getOrderSearchSuffix() {
        return "StockAdjustOrder";
    }

    // This method returns the class object associated with the class/interface with the given string name.

    private class OrderBeanFactory implements IDynamicPanelBeanFactory {
        /**
         * New orders get the next stock change order number, the current date, the current user's
         * name as creator and this unit's code as branch ID. The empty instance sets none of
         * these.
         */
        public Object createNewBeanInstance() {
            StockChangeOrder order = new StockChangeOrder();
            order
                    .setOrderNumber(
                            OrderNumberGenerator
                                    .getStockChangeOrderNumber());
            order.setOrderDate(new Date());
            order.setCreator(
                    UserInfo.getCurrentUser()
                            .getUserName());
            order
                    .setBranchID(UnitInfoUtil.getThisUnitCode());
            return order;
        }

        public Class getBeanClass() {
            return StockChangeOrder.class;
        }

        public Object createEmptyBeanInstance() {
            return new StockChangeOrder();
        }
    }


    private class ItemBeanFactory implements IDynamicPanelBeanFactory {
        public Object createNewBeanInstance() {
            return new StockChangeOrderItem();
        }

        public Class getBeanClass() {
            return StockChangeOrderItem.class;
        }

        public Object createEmptyBeanInstance() {
            return new StockChangeOrderItem();
        }
    }


}
