/*
 * Keeps a clipboard of copied order item lists in a static list shared by every instance, and lets
 * the user pick one entry to paste into the current order. addCopyItem appends one entry per copy,
 * and the constructor builds a table over that list and shows the dialog at once. Choosing a row
 * by button, Enter or double-click runs processSelect. That method converts each copied item
 * through the IOrderPaste callback or, when there is none, through the bean factory, and stores
 * the results for getPasteOrderItemList. The delete and clear buttons remove the selected rows or
 * the whole clipboard.
 */
package com.fenronor.swing.core.ui.dialog;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class defines the order paste operation dialog.
 */
public class OrderPasteDlg extends SizeSavedDlg {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so copied entries outlive any single dialog and each new dialog starts by showing
     * all of them.
     */
    private static List m_list = new ArrayList();

    private IDynamicPanelBeanFactory m_itemFactory = null;

    /**
     * Items built by the last processSelect; null until a row is chosen.
     */
    private List m_pasteItemList = null;

    private IOrderPaste m_paster = null;

    /**
     * Becomes true when a factory-created item has the same class as the copied item, and is not
     * reset afterwards for this instance.
     */
    private boolean isSameTypeCopy = false;

    public boolean isSameTypeCopy() {
        return isSameTypeCopy;
    }
    
    /**
     * Callback that converts a copied item for the target order; returning null means the copy
     * does not fit and stops the paste.
     */
    public interface IOrderPaste {
        public BusinessOrderItem copyBusinessOrderItem(BusinessOrderItem item);
    }

    public OrderPasteDlg(final IDynamicPanelBeanFactory itemFactory, final IOrderPaste paster) {
        try {
            m_paster = paster;
            // 设置数据项类工厂
            m_itemFactory = itemFactory;
            // 设置对话框标题
            setTitle("请您在单据剪贴板中选择一个项目");

            // 设置按钮组
            m_buttonList.clear();
            // processButton matches these labels exactly, so a label changed here must also be
            // changed there.
            m_buttonList.add(new ButtonBean("选中(F3)", "F3"));
            m_buttonList.add(new ButtonBean("删除(F4)", "F4"));
            m_buttonList.add(new ButtonBean("清除(F5)", "F5"));
            m_buttonList.add(new ButtonBean("取消(ESC)", "ESC"));

            // 设置宽高
            m_initWidth = 600;
            m_initHeight = 376;
            // 生成表格
            buildTableType("ORDER_PASTE_TABLE_RESOURCE_ID", true, OrderPastItem.class);
            m_storeTable.setMouseListener(new TableMouseListener());
            // 设置显示列表
            m_storeTable.insertList(m_list, false);
            
            ResourceUtil.moveWindowToCenter(this);
            // The dialog is shown from the constructor, so a caller reads getPasteOrderItemList
            // and isSameTypeCopy after the constructor returns.
            setVisible(true);
        } catch (final Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    /**
     * 返回剪贴的单据子项表
     */
    public List getPasteOrderItemList() {
        return m_pasteItemList;
    }

    /**
     * 
     * @param order
     * @param items
     */
    public static void addCopyItem(BasicOrder order, List items) {
        // A null order, null items or an empty item list adds nothing; otherwise each call appends
        // a new entry, even for an order already on the clipboard.
        if (order == null || items == null || items.size() == 0) {
            return;
        }
        OrderPastItem item = new OrderPastItem();
        item.setOrderType(order.getBusinessType());
        String no = order.getOrderNumber();
        item.setOrderNumber(no);
        // The item list is kept by reference, and setting it also sets the item count.
        item.setItemList(items);
        m_list.add(item);
    }

    /**
     * 处理按钮事件
     */
    @Override
    protected void processButton(final String cmd) {
        if ("选中(F3)".equals(cmd)) {
            if (!checkSelection()) {
                return;
            }
            if (processSelect()) {
                dispose();
            }
        } else if ("删除(F4)".equals(cmd)) {
            if (!checkSelection()) {
                return;
            }
            clearSelected();
        } else if ("清除(F5)".equals(cmd)) {
            clearBuffer();
        } else {
            // Any other button, including the cancel one, just closes the dialog.
            dispose();
        }
    }

    /**
     * 处理快捷键事件
     */
    @Override
    protected void processShortCut(String cmd) {
        // Enter键
        if (("ENTER").equals(cmd)) {
            // Enter behaves like the select button: a row must be selected, and the dialog closes
            // only when processSelect returns true.
            if (!checkSelection()) {
                return;
            }
            if (processSelect()) {
                dispose();
            }
        }
    }

    /**
     * 清空表格数据和缓存数据
     */
    private void clearBuffer() {
        // 清除静态列表数据
        m_list.clear();
        // 清除表格显示数据
        m_storeTable.insertList(m_list, true);

    }

    /**
     * 清除选中数据
     *  
     */
    private void clearSelected() {
        List sels = m_storeTable.getSelectedRowList();
        m_storeTable.removeByList(sels);
        // The static list is replaced by the table's remaining rows, so later dialogs and
        // addCopyItem work on the reduced clipboard.
        m_list = m_storeTable.getRowList();
    }

    /**
     * 处理选取
     * 
     * @return boolean
     */
    private boolean processSelect() {
        // 获得选取行
        try {
            List sels = m_storeTable.getSelectedRowList();
            // Only the first selected row is pasted, even when several rows are selected.
            OrderPastItem item = (OrderPastItem) sels.get(0);
            List orderItemList = item.getItemList();
            // Rebuilt on every call, replacing the result of any earlier selection.
            m_pasteItemList = new ArrayList();
            for (int i = 0; i < orderItemList.size(); i++) {
                BusinessOrderItem orderItem = (BusinessOrderItem) orderItemList.get(i);
                BusinessOrderItem createItem = null;
                if (m_paster != null) {
                    createItem = m_paster.copyBusinessOrderItem(orderItem);
                    // A single unmatched item stops the whole paste after a message, returning
                    // false so the dialog stays open for another choice.
                    if (createItem == null) {
                        OptionPane.showMessageBox(this, "对不起，您粘贴的单据不匹配", JOptionPane.INFORMATION_MESSAGE,
                                JOptionPane.DEFAULT_OPTION);
                        return false;
                    }
                }
                // Reached only when no paster is set: a new bean from the factory gets the product
                // attributes and amount of the copied item, so two copied items yield two new
                // beans in the same order.
                if (createItem == null) {
                    // 生成新对象
                    createItem = (BusinessOrderItem) m_itemFactory.createNewBeanInstance();
                    // 如果剪贴板的类和新对象的类属于同一类型，则标记为同类型复制
                    if (!isSameTypeCopy) {
                        if (createItem.getClass().equals(orderItem.getClass())) {
                            isSameTypeCopy = true;
                        }   
                    }
                    // 复制商品属性和数量
                    createItem.copyFromProductAttr(orderItem);
                    createItem.setAmount(orderItem.getAmount());
                }
                m_pasteItemList.add(createItem);
            }
            return true;
        } catch (final Exception ex) {
            m_pasteItemList = null;
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        return true;
    }

    /**
     * 判断选中行
     * 
     * @return boolean
     */
    private boolean checkSelection() {
        List sels = m_storeTable.getSelectedRowList();
        // A null or empty selection shows a prompt and blocks every action that needs a row.
        if (sels == null || sels.size() == 0) {
            JOptionPane.showMessageDialog(this, "请您选中一行");
            return false;
        }
        return true;
    }

    /**
     * 重载实现焦点处理
     */
    @Override
    protected void onWindowActivated() {
        // Each time the window is activated the first row is selected, so Enter works without a
        // click whenever the clipboard has entries.
        List list = m_storeTable.getRowList();
        if (list == null || list.size() <= 0) {
            return;
        }
        // 默认选中第一行
        m_storeTable.setSelectionRow(0);

    }

    /**
     * 表格鼠标事件
     */
    private class TableMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent evt) {
            // 如果双击，则选取该行
            if (evt.getClickCount() == 2) {
                if (!checkSelection()) {
                    return;
                }
                if (processSelect()) {
                    dispose();
                }
            }
        }
    }

    /**
     * 内置单据剪贴数据项类
     */
    public static class OrderPastItem extends AbstractModel {

        /**
         * One clipboard entry: the source order's type and number, the copied items with their
         * count, and when the entry was created.
         */
        private static final long serialVersionUID = 1L;

        // 单据类型的ID
        private String orderType = null;

        // 单据号
        private String orderNumber = null;

        // 复制的子项数目
        private Integer itemCount = null;

        // 复制时间
        private Timestamp copyTime = new Timestamp(System.currentTimeMillis());

        /**
         * @return Returns the orderType.
         */
        public String getOrderType() {
            return orderType;
        }

        /**
         * @param orderType
         *            The orderType to set.
         */
        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        /**
         * @return Returns the orderNumber.
         */
        public String getOrderNumber() {
            return orderNumber;
        }

        /**
         * @param orderNumber
         *            The orderNumber to set.
         */
        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        /**
         * @return Returns the itemCount.
         */
        public Integer getItemCount() {
            return itemCount;
        }

        /**
         * @param itemCount
         *            The itemCount to set.
         */
        public void setItemCount(Integer itemCount) {
            this.itemCount = itemCount;
        }

        /**
         * @return Returns the copyTime.
         */
        public Timestamp getCopyTime() {
            // Defaults to the moment the entry was constructed, which addCopyItem does at copy
            // time, not at paste time.
            return copyTime;
        }

        /**
         * @param copyTime
         *            The copyTime to set.
         */
        public void setCopyTime(Timestamp copyTime) {
            this.copyTime = copyTime;
        }

        private List itemList = null;

        public void setItemList(List list) {
            itemList = list;
            // The count is derived from the list, so a list of 3 items gives 3; a null list fails
            // here, and addCopyItem prevents that by rejecting null items.
            itemCount = new Integer(itemList.size());
        }

        public List getItemList() {
            return itemList;
        }
    }

}
