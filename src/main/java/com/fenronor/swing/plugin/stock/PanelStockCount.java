/*
 * Swing panel for stock-count orders. doAddOrder asks for a warehouse and a count type. A "全盘"
 * (full) count binds a StockSnap whose product map gives book amounts and limits which products
 * may be added; a "半盘" (half) count reads book amounts from the stock view instead. Table edits,
 * loads and imports all store the book amount in IntegerField1 and recompute the difference.
 * Saving moves the order to "待应用", optionally first filling in snapshot products the table lacks.
 * Applying checks rights and status, sets the applying flag and starts the worker, and
 * commitStockCountOrderAfter clears that flag.
 */
package com.fenronor.swing.plugin.stock;

import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.table.IStoreTableEditListener;
import com.fenronor.swing.common.ui.table.StoreTableEditEvent;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.ProductStockView;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StockCountOrderItem;
import com.fenronor.swing.core.datasource.model.StockSnap;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.plugin.PluginPanelOrder2;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.util.Profiler;
import com.fenronor.swing.core.util.UserRightConfigFactory;
import com.fenronor.swing.count.StockFileImportDlg;
import com.fenronor.swing.count.StockSnapListDlg;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * 盘点单面板
 */
public class PanelStockCount extends PluginPanelOrder2 implements StockFileImportDlg.FileImportProcessor, IStoreTableEditListener
{

    private Logger logger = Logger.getLogger(PanelStockCount.class);

    /**
     * Message returned by the data source in commitStockCountOrder; commitStockCountOrderAfter
     * reads it, so it carries the worker's outcome from one step to the next.
     */
    private String commitMessage = null;

    /**
     * Set true by doStockOrder only after every check and the confirmation have passed, and reset
     * only in commitStockCountOrderAfter; while it is true, doStockOrder returns at once.
     */
    private boolean applying = false;

    /**
     * Set in doAddOrder and used by half-count book-amount queries and imported items; doEditOrder
     * leaves it unchanged.
     */
    private String warehouse = null;

    // Store the counting type
    private String countType = null;

    // Store the current snapshot used by the count order.
    private StockSnap stockSnap = null;

    // Store the flag indicating whether the countorder is deletable.
    private boolean deletable = true;

    public static final int SAVE_DIRECT_UNAPPLIED = 1;

    public static final int SAVE_ALL_UNAPPLIED = 2;

    public static final int SAVE_DIRECT_NORMAL = 3;

    public static final int SAVE_ABNOMAL = -1;

    /**
     * Runs after a cell edit ends (registered in createScrollStoreTable); it recomputes every
     * row's difference and then refreshes group rows and the view, and a null or empty row list
     * leaves the table untouched.
     */
    public void editingStopped(StoreTableEditEvent e)
    {
        List list = getStoreTable().getRowList();

        if(null == list || list.size() <= 0)
        {
            return;
        }

        // Update differences.
        for(int i = 0; i < list.size(); i++)
        {
            StockCountOrderItem item = (StockCountOrderItem)list.get(i);
            item.calculateDifferene();
        }
        // Group rows are rebuilt only after all differences are recalculated, so their totals use
        // the new values.
        getStoreTable().updateGroupbyRow(true);
        getStoreTable().notifyAllTable();
    }

    /**
     * isCheckIn is not read; this performs the same recompute as editingStopped, so either trigger
     * leaves differences and group totals consistent.
     */
    public void updateTotalAmount(boolean isCheckIn)
    {
        List list = getStoreTable().getRowList();

        if(null == list || list.size() <= 0)
        {
            return;
        }

        // Update differences.
        for(int i = 0; i < list.size(); i++)
        {
            StockCountOrderItem item = (StockCountOrderItem)list.get(i);
            item.calculateDifferene();
        }

        getStoreTable().updateGroupbyRow(true);
        getStoreTable().notifyAllTable();
    }

    /**
     * Applies the order to stock. The checks run in order: apply right, re-entry, a fresh reload,
     * trashed status, status must equal "待应用", branch must equal this unit, then user
     * confirmation. Only after all of them does it set applying and start the worker. Any
     * Throwable is logged with its full stack trace and not rethrown.
     */
    public void doStockOrder()
    {
        try
        {
            logger.info("start doStockOrder.");

            // 确认是否有权利
            if(!UserRightConfigFactory.getUserRightConfig().isAllowed("应用盘点单"))
            {
                // 警告一下，没有权利应用盘点单
                showMessage("STOCK-NO_RIGHT_APPLY_COUNT");
                logger.info("not right to apply.");
                return;
            }

            if(this.applying == true)
            {
                // 重入，防止应用过程中发生的任何事件。
                logger.info("re entry happens.");
                return;
            }

            // 强制重载单据，确认为最新
            logger.info("start reload order.");
            // Reloading before the checks makes them test the persisted state rather than the copy
            // loaded when the panel opened.
            reloadOrder();

            StockCountOrder order = (StockCountOrder)this.getCurrentOrder();
            logger.info("status=." + order.getStatusE());

            if(order.getStatusE().equals("trashed"))
            {
                // 已经删除，不允许再应用了
                showMessage("STOCK-COUNT_ORDER_ALREADY_TRASHED");
                return;
            }
            // Only a "待应用" order goes further; every other status shows the ready-to-apply message
            // and stops here.
            if(!order.getStatusE().equals("待应用"))
            {
                // 仅当单据的状态是待应用的时候，才会进行单据的应用。
                showMessage("STOCK-COUNT_ORDER_READY_APPLY");
                return;
            }
            else if(order.getStatusE().equals("已应用"))
            {
                // 盘点单已经应用了，不需要再次应用了
                showMessage("STOCK-COUNT_ORDER_ALREADY_APPLIED");
                return;
            }
            else if(!order.getBranchID().equals(UnitInfoUtil.getThisUnitCode()))
            {
                // 不能应用非本网的盘点单据
                showMessage("STOCK-COUNT_ORDER_NOT_THIS_UNIT");
                return;
            }

            if(!showChoiceMessage("adjust_stock_warning"))
            {
                // user confirmed "NO"
                return;
            }

            // 设置为正在进行中了
            this.applying = true;

            // Store the working status.
            this.setLastProcessMethod("commitStockCountOrder");

            // 启动工作线程
            logger.info("start the thread");
            runTaskInThread();
        }
        catch(Throwable e)
        {
            // The trace is rendered into a string so the logger receives the whole stack rather
            // than just the message.
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            logger.error(writer.getBuffer().toString());
        }
    }

    public void commitStockCountOrder()
    {
        // Worker step: the entire commit is done by the data source manager, and only its returned
        // message is kept; no dialog is shown here.
        StockCountOrder order = (StockCountOrder)this.getCurrentOrder();

        // 在本线程中，完成所有的数据库操作。
        // 这一操作可能持续的时间较长。
        commitMessage = getDataSourceManager().commitStockCountOrder(order);
    }

    /**
     * Completion step: it shows the commit message if there is one, then reloads so the panel
     * displays the post-commit status. applying is cleared last, so a new apply cannot start
     * before the reload.
     */
    public void commitStockCountOrderAfter()
    {
        // 显示盘点操作返回的消息。
        if(null != commitMessage)
        {
            showDirectMessage(commitMessage);
        }

        // 强制重载单据，确认为最新
        reloadOrder();

        // 工作结束
        this.applying = false;
    }

    public void doAddOrder()
    {
        // Only doEditOrder restricts deletion, so a new order starts deletable.
        this.deletable = true;
        super.doAddOrder();

        // 准备选择仓库和盘点方式
        WarehouseChooseDlg dlg = new WarehouseChooseDlg();
        this.warehouse = (String)dlg.getSelection();
        // Stays true unless a warehouse is chosen and, for a full count, a snapshot is also
        // selected; in every other case the new order is cancelled below.
        boolean isCancel = true;

        // 处理仓库选择对话框
        if(null != warehouse)
        {
            // Show the selected warehouse in the order form.
            this.updateControl("warehouse", warehouse);

            // Show the counting type in the order form.
            this.countType = dlg.getCountType();
            // The count type is stored in the order's payment-method field; doEditOrder reads
            // getPaymentMethod back to restore countType.
            this.updateControl("paymentMethod", countType);
            if("全盘".equals(dlg.getCountType()))
            {
                // 获取当前盘点单对于的盘点快照ID
                // 主要用来设定类别; the dialog shows itself
                StockSnapListDlg dlg2 = new StockSnapListDlg(warehouse, StockSnapListDlg.STARTUP_FROM_STOCKPANEL);
                StockSnap snap2 = dlg2.getSelectedStockSnap();
                if(null != snap2)
                {
                    // 操作成功
                    setStockSnap(snap2);
                    isCancel = false;
                }
                // 未选择盘点快照，用户取消选择。
            }
            else
            {
                // 半盘，不需要盘点快照
                this.stockSnap = null;
                // A half count needs no snapshot, so choosing a warehouse is enough to keep the
                // order.
                isCancel = false;
            }
        }

        // 如果发现用户不输入仓库号，则单据操作将无法继续。
        if(isCancel)
        {
            doCancelOrder();
        }
    }

    /**
     * 这里需要动态设置单据中的日期时间对象
     */
    private void setStockSnap(StockSnap snap)
    {
        // The snapshot's creation time is shown in the "orderDiscountItem" control, and its ID is
        // saved as the order's partner name; findStockSnap later uses that partner name to find
        // the snapshot again.
        this.stockSnap = snap;
        if(stockSnap != null)
        {
            this.updateControl("orderDiscountItem", stockSnap.getCreatedTime().toString());
            ((BasicOrder)getCurrentOrder()).setPartnerName(stockSnap.getStockSnapID());
        }
    }

    /**
     * Refuses applied orders and restores countType from the payment method. For a full count it
     * reloads the snapshot and refuses to edit when none is found; a "待应用" full count also becomes
     * non-deletable. Every early return skips super.doEditOrder.
     */
    public void doEditOrder()
    {
        deletable = true;
        StockCountOrder order = (StockCountOrder)this.getCurrentOrder();
        // 如果已经应用，则不应该再修改
        if(order.getStatusE().equals("已应用"))
        {
            showMessage("STOCK-NOT_EDIT_APPPLIED_ORDER");
            return;
        }

        // 半盘的单据和全盘的单据处理有所不同。
        this.countType = order.getPaymentMethod();
        if("半盘".equals(countType))
        {
            this.stockSnap = null;
        }
        else if("全盘".equals(countType))
        {
            // The snapshot is found again through the ID that setStockSnap stored in the partner
            // name.
            StockSnap snap = findStockSnap((StockCountOrder)this.getCurrentOrder());
            // 记录当前的盘点快照
            setStockSnap(snap);
            // A null snapshot, a null ID or a blank ID all block editing a full count, because
            // book amounts and allowed products come from the snapshot.
            if(snap == null || snap.getStockSnapID() == null || snap.getStockSnapID().trim().length() <= 0)
            {
                // 未能成功找到快照ID,全盘的时候不能再修改
                JOptionPane.showMessageDialog(MainFrame.getMainFrame(), "盘点单对应的库存快照为空,盘点单不能修改");
                return;
            }

            String status = order.getStatusE();
            if(status == null)
            {
                return;
            }

            // deletable stays false until the next doAddOrder or doEditOrder, and
            // beforeDeleteOrderItem reads it only for full counts.
            if("待应用".equals(status))
            {
                // 未应用的盘点单据，全盘的时候不能再删除项目。
                this.deletable = false;
            }
            else if("normal".equals(status))
            {
            }
        }
        super.doEditOrder();
    }

    public void doSaveOrder()
    {
        super.doSaveOrder();
        // Clear the current snap shot reference to current..
        this.stockSnap = null;
        System.runFinalization();
    }

    public void doCancelOrder()
    {
        super.doCancelOrder();
        // Clear the current snap shot reference to current..
        this.stockSnap = null;
        System.runFinalization();
    }

    private StockSnap findStockSnap(StockCountOrder order)
    {
        // Returns null for a null order, a blank partner name, no match or any query error (which
        // is printed); when several rows match, the first one is used.
        if(order == null)
        {
            return null;
        }
        String snapID = order.getPartnerName();
        if(snapID == null || snapID.trim().length() <= 0)
        {
            return null;
        }

        // escapeLiteral doubles single quotes, e.g. ID ab'c becomes 'ab''c', so the quote does not
        // end the literal early.
        String queryString = "from StockSnap o where o.stockSnapID='" + escapeLiteral(snapID) + "'";
        try
        {
            List list = getDataSourceManager().universalQuery(queryString, null);
            if(list != null && list.size() > 0)
            {
                return (StockSnap)list.get(0);
            }
            else
            {
                return null;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Status 1 or 2 makes the "dummy" column editable and may enable import; any other status
     * disables both. The right panel is hidden on every call, and users without the apply right
     * lose the "stock" button.
     */
    public void setOrderPanelStatus(int status)
    {
        // 不启用右侧面板
        setRightPanelVisible(false);

        if((status == 1) || (status == 2))
        {
            getStoreTable().enableColumnEdit("dummy", true);
        }
        else
        {
            getStoreTable().enableColumnEdit("dummy", false);
        }

        super.setOrderPanelStatus(status);

        // 检出是否有权利应用盘点单
        if(!UserRightConfigFactory.getUserRightConfig().isAllowed("应用盘点单"))
        {
            // 屏蔽掉应用盘点单的按钮
            removeBtnByName("stock");
        }

        // 导入盘点数据
        if((status == 1) || (status == 2))
        {
            StockCountOrder order = (StockCountOrder)this.getCurrentOrder();
            // A null countType falls into the full-count branch, as does any value other than
            // "半盘".
            if(null != this.countType && "半盘".equals(this.countType))
            {
                // 半盘
                setBtnEnabledByName("stockImport", true);
            }
            else
            {
                // 全盘
                if("待应用".equals(order.getStatusE()))
                {
                    // 待应用的单据不能再导入
                    setBtnEnabledByName("stockImport", false);
                }
                else
                {
                    // 非待应用的单据，可以再自动导入
                    setBtnEnabledByName("stockImport", true);
                }
            }
        }
        else
        {
            setBtnEnabledByName("stockImport", false);
        }
    }

    /**
     * Per-item hook. In a full count, a product missing from the snapshot map shows a message and
     * returns false, which rejects the item. Otherwise the book amount from getBookAmount goes
     * into IntegerField1 and the difference is recomputed.
     */
    public boolean doAfterLoad(BusinessOrderItem item, boolean isOrderLoad)
    {
        // 设置对应的账面数量，同样在这里实现。计算账面价值
        if("全盘".equals(countType))
        {
            // 在全盘的时候，需要检验导入项目是否在快照中出现。
            Map map = this.stockSnap.getProductMap();
            if(null == map)
            {
                // 这里可能数据已经被破坏了
                map = new HashMap();
            }
            if(map.get(item.getProductID()) == null)
            {
                // 当前项目不被允许导入
                showMessage("STOCK-PRODUCT_NOT_IN_SHOT");
                return false;
            }
        }

        StockCountOrderItem noi = (StockCountOrderItem)item;
        // IntegerField1 holds the book amount here, in addSnapMissingItems and in
        // processImportProduct.
        noi.setIntegerField1(getBookAmount(item));
        noi.calculateDifferene();

        // 默认返回true。
        return true;
    }

    /**
     * 在用户试图删除单据项目之前，系统执行的方法
     * 在盘点单据的实现中需要加入对执行的判断 如果已经应用的单据，不能删除其中的项目 设定一个标志位，标志什么情况下完全不能删除
     * 
     * @return 如果这里返回false，系统将取消用户的对应删除调用。
     */
    protected boolean beforeDeleteOrderItem()
    {
        // A full count is blocked completely while deletable is false, and otherwise asks for
        // confirmation; a half count leaves the decision to super.
        if("全盘".equals(countType))
        {
            // 如果遇到非正常单据，则不能删除项目
            if(!deletable)
            {
                JOptionPane.showMessageDialog(MainFrame.getMainFrame(), "对于全盘，当盘点单处于待应用状态时，订单项不能被删除！",
                        "warning", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            return showChoiceMessage("STOCK-COUNT_DELETION_WARNING");
        }
        else
        {
            return super.beforeDeleteOrderItem();
        }
    }

    /**
     * 在单据保存之前调用的方法
     */
    protected boolean saveGUI2Order(Object value)
    {
        // Stopping edits first commits the value being typed into its row before the completeness
        // check reads the rows.
        this.getStoreTable().stopEditing();

        boolean continueSave = true;

        // 单据保存到本地对象中，这个时候可以修改状态了
        BasicOrder order = (BasicOrder)value;
        String passStatus = order.getStatusE();

        // Only a "normal" order that is not a half count is checked against the snapshot. If it is
        // incomplete, YES adds the missing products and NO keeps the status unchanged;
        // super.saveGUI2Order runs in both cases.
        if(passStatus.equals("normal"))
        {
            // 实际的存盘步骤发生在保存之前
            // 如果这个时候是半盘，则不会出现类似的需求了。
            if("半盘".equals(countType))
            {
                // Do nothing.
            }
            else if(!isSnapComplete())
            {
                if(JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), "是否调出其他商品?", "提示",
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                {
                    // 这里需要添加一些没有出现的商品进来
                    this.addSnapMissingItems();
                }
                else
                {
                    continueSave = false;
                }
            }
        }
        // Every path except answering NO moves the order to "待应用", including orders that already
        // had that status.
        if(continueSave)
        {
            // 如果确定可以保存的话
            order.setStatusE("待应用");
        }

        // super保存以上修改
        return super.saveGUI2Order(value);
    }

    /**
     * 判断一个快照列表与盘点项列表是否符合要求 原则上，在列表中的商品应该比每个快照里面的商品多或者等
     */
    private boolean isSnapComplete()
    {
        List storeList = getStoreTable().getRowList();
        if(storeList == null || storeList.size() <= 0)
        {
            // An empty table, a missing snapshot or an empty snapshot map all count as incomplete,
            // so an empty full count always triggers the prompt.
            return false;
        }
        if(this.stockSnap == null)
        {
            return false;
        }
        Map snapItems = this.stockSnap.getProductMap();
        if(snapItems == null || snapItems.size() <= 0)
        {
            return false;
        }

        int snapSize = snapItems.size();
        int itemSize = storeList.size();

        // Sizes must match exactly: a snapshot of 3 products with 3 rows all found gives true,
        // while 4 rows gives false even if every product is in the snapshot.
        if(snapSize != itemSize)
        {
            // 如果两者大小不同，则认为是发生了错误。
            return false;
        }

        // 继续算法比较。
        for(Iterator iter = storeList.iterator(); iter.hasNext();)
        {
            BusinessOrderItem orderItem = (BusinessOrderItem)iter.next();
            if(orderItem == null)
            {
                // 查询失败
                return false;
            }

            if(orderItem.getProductID() == null)
            {
                // 失败
                return false;
            }
            if(snapItems.get(orderItem.getProductID()) == null)
            {
                // 在快照中找不到对应项，则发生错误。
                return false;
            }
        }

        // 成功
        return true;
    }

    /**
     * 将快照中不出现在list中的部分对象取出，并填充到列表中。
     */
    private void addSnapMissingItems()
    {
        // 首先取出需要关注的Snapshot的信息
        if(this.stockSnap == null)
        {
            return;
        }
        Map snapItems = this.stockSnap.getProductMap();
        if(snapItems == null || snapItems.size() <= 0)
        {
            // 这里不应该发生。
            return;
        }

        // 需要去掉在列表中已经存在的项目
        snapItems = new HashMap(snapItems);
        List storeList = getStoreTable().getRowList();
        if(storeList != null && storeList.size() > 0)
        {
            for(Iterator iter = storeList.iterator(); iter.hasNext();)
            {
                BusinessOrderItem orderItem = (BusinessOrderItem)iter.next();
                if(orderItem == null)
                {
                    continue;
                }

                if(snapItems.get(orderItem.getProductID()) != null)
                {
                    // 列表中已经存在同样的项目，需要从快照中直接减掉。
                    snapItems.remove(orderItem.getProductID());
                }
            }
        }

        // The remaining keys are the snapshot products that the table does not yet have.
        Set set = snapItems.keySet();
        if(null == set || set.size() <= 0)
        {
            return;
        }

        int renewCount = set.size();
        // 新增的订单项目
        List addList = new ArrayList(renewCount);
        // 包含的ProductDataView中，每个ProductDataView都含有一商品ID。
        List productList = new ArrayList(renewCount);
        // 首先，查询出所有的商品信息，需要从快照为起点，从而不会出现多查询的情况

        Profiler.startProfile("firstPhase");
        long t1 = System.currentTimeMillis();
        // On a query failure the method returns before building any rows, so the table is left as
        // it was.
        if(!queryProductsByIds(set, productList))
        {
            // 出现了异常，查询失败。
            return;
        }
        long t2 = System.currentTimeMillis();
        long time1 = (t2 - t1);
        Profiler.endProfile("firstPhase");

        // 将取到的商品一一填入订单中。
        Profiler.startProfile("secondPhase");
        long t3 = System.currentTimeMillis();
        try
        {
            for(int i = 0; i < productList.size(); i++)
            {
                // Each item comes from a new ItemFactory, so it is a plain StockCountOrderItem.
                StockCountOrderItem noi = (StockCountOrderItem)this.getBeanFactory().createNewBeanInstance();
                ProductDataView pdv = (ProductDataView)productList.get(i);
                // 将商品数据复制到订单中，需要动态增加字段的填充操作
                noi.copyFrom(pdv);
                Integer amount = (Integer)snapItems.get(pdv.getProductID());
                // Products whose snapshot amount is null or 0 get no row. E.g. snapshot {P1:5,
                // P2:0} with neither product in the table adds only P1, with counted amount 0 and
                // book amount 5.
                if(null == amount || amount.intValue() == 0)
                {
                    // 值为空的商品，不加入
                    continue;
                }
                // 实盘的商品数量为0
                noi.setAmount(new Integer(0));
                // 账面数量应该等于快照中的数据。
                noi.setIntegerField1(amount);
                // 这里需要计算盈亏。
                noi.calculateDifferene();

                // 将当前订单项加入到要求添加的列表中。
                addList.add(noi);
            }
        }
        catch(Throwable e)
        {
            // A failure partway through keeps the rows built so far, and those rows are still
            // added below.
            e.printStackTrace();
        }

        long t4 = System.currentTimeMillis();
        long time2 = (t4 - t3);
        Profiler.endProfile("secondPhase");

        // 将以上列表加入到当前的列表中。
        Profiler.startProfile("thirdPhase");
        long t5 = System.currentTimeMillis();
        // All missing items are added in one call, and then the table refreshes once.
        this.getStoreTable().addList(addList, true);
        long t6 = System.currentTimeMillis();
        long time3 = (t6 - t5);
        Profiler.endProfile("thirdPhase");
    }

    /**
     * 根据商品ID的一个集合来查询相关联的商品对象
     * 
     * @param productIds
     *            商品ID的集合
     * @param results
     *            用于填充查询结果的链表对象
     * @return 如果查询成功，则返回true，否则返回false。
     */
    private boolean queryProductsByIds(Set productIds, List results)
    {
        Iterator iter = productIds.iterator();
        // 按照每次200个项目执行一次查询。
        final int splitCount = 200;
        int idSize = productIds.size();
        // Ceiling division: 450 IDs gives 450/200 = 2, and since 2*200 < 450 it becomes 3 queries
        // of 200, 200 and 50. An empty set runs no query and returns true.
        int queryTimes = idSize / splitCount;
        if(queryTimes * splitCount < idSize)
        {
            queryTimes++;
        }

        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();

        for(int i = 0; i < queryTimes; i++)
        {
            StringBuffer idBuffer = new StringBuffer();
            for(int j = 0; j < splitCount; j++)
            {
                if(iter.hasNext())
                {
                    String id = (String)iter.next();
                    idBuffer.append("'").append(escapeLiteral(id)).append("',");
                }
                else
                {
                    // Enough elements.
                    break;
                }
            }

            // 在这里，最后一个元素多了个逗号字符，需要去掉。
            String temp = idBuffer.toString();
            // Each batch holds at least one ID because queryTimes counts only the batches that are
            // needed, so the string is never empty at this point.
            temp = temp.substring(0, temp.length() - 1);

            String queryString = "from ProductDataView o where o.productID in(" + temp + ")";
            try
            {
                List result = manager.universalQuery(queryString, null);
                int querySize = result.size();
                // Results are appended per batch; if a later batch fails, the method returns false
                // with the earlier batches already in results.
                results.addAll(result);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return false;
            }
        }

        // 查询完毕，结果封装在参数中。
        return true;
    }

    /**
     * Registers this panel as the edit listener after super builds the table, so editingStopped
     * recomputes differences after each edit.
     */
    protected JComponent createScrollStoreTable() throws Exception
    {
        // initialize table etc.
        JComponent component = super.createScrollStoreTable();

        // 编辑结束时重新计算盈亏。
        getStoreTable().setStoreTableEditListener(this);

        return component;
    }

    protected String getLeftDynamicPanelConfigID()
    {
        // Resource ID for the order form layout; the next method returns the ID for the item table
        // layout.
        return "STOCK-COUNT_RESOURCE_ID";
    }

    protected String getLeftStoreTableConfigID()
    {
        return "STOCK-COUNT_ITEM_TABLE_RESOURCE_ID";
    }

    protected IDynamicPanelBeanFactory getBeanFactory()
    {
        // Returns a new factory on each call; the factories hold no state, so this is harmless.
        return new ItemFactory();
    }

    protected IDynamicPanelBeanFactory getOrderBeanFactory()
    {
        return new OrderFactory();
    }

    protected String getOrderSearchSuffix()
    {
        return "StockCountOrder";
    }

    /**
     * New orders get a generated number, the current date, the current user as creator and this
     * unit as branch; doStockOrder later requires that branch. Empty instances leave all of these
     * unset.
     */
    private class OrderFactory implements IDynamicPanelBeanFactory
    {
        public Object createNewBeanInstance()
        {
            // 创建Bean对象，设置缺省值
            StockCountOrder order = new StockCountOrder();

            // 主要的初始化操作
            order.setOrderNumber(OrderNumberGenerator.getStockCountOrderNumber());
            order.setOrderDate(new Date());
            order.setCreator(UserInfo.getCurrentUser().getUserName());

            // 这里初始化盘点单的单据网点。
            order.setBranchID(UnitInfoUtil.getThisUnitCode());
            return order;
        }

        public Class getBeanClass()
        {
            return StockCountOrder.class;
        }

        public Object createEmptyBeanInstance()
        {
            return new StockCountOrder();
        }
    }

    /**
     * New and empty items are the same bare StockCountOrderItem; addSnapMissingItems fills them
     * from product data.
     */
    private class ItemFactory implements IDynamicPanelBeanFactory
    {
        public Object createNewBeanInstance()
        {
            return new StockCountOrderItem();
        }

        public Class getBeanClass()
        {
            return StockCountOrderItem.class;
        }

        public Object createEmptyBeanInstance()
        {
            return new StockCountOrderItem();
        }
    }

    private Integer getBookAmount(BusinessOrderItem item)
    {
        // Full count: the snapshot amount, or null when the snapshot, its map, the item or the
        // product is missing; a null value is logged with the item's name and attributes. Any
        // other count type reads amountInstock from ProductStockView for this warehouse, product
        // and unit, and gives 0 when no row matches or the query fails.
        if("全盘".equals(this.countType))
        {
            Integer value = null;
            if(stockSnap != null && item != null && item.getProductID() != null)
            {
                Map products = stockSnap.getProductMap();
                if(products != null)
                {
                    value = (Integer)products.get(item.getProductID());
                }
            }

            if(value == null && null != item)
            {
                // 在下面输出一个警告信息
                logger.info("getBookAmount not found product in snap shot");
                logger.info("productName,author,publisher=" + item.getProductName() + ","
                        + item.getAttribute1() + ","
                        + item.getAttribute2());
            }
            return value;
        }
        else
        {
            // 半盘时，从本网点该仓库的库存视图中查询账面数量
            Integer value = new Integer(0);
            try
            {
                String findString = "from ProductStockView o"
                        + " where o.warehouse='" + escapeLiteral(this.warehouse) + "'"
                        + " AND o.productID='" + escapeLiteral(item.getProductID()) + "'"
                        + " AND o.branchID='" + escapeLiteral(UnitInfoUtil.getThisUnitCode()) + "'";
                List list = getDataSourceManager().universalQuery(findString, null);
                if(null != list && list.size() > 0)
                {
                    ProductStockView stock = (ProductStockView)list.get(0);
                    value = stock.getAmountInstock();
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return value;
        }
    }

    /**
     * 将字符串中的单引号转义，用于查询语句中的字符串常量
     */
    private static String escapeLiteral(String value)
    {
        // null stays null, and each single quote is doubled, e.g. a'b becomes a''b.
        if(value == null)
        {
            return null;
        }
        StringBuffer buffer = new StringBuffer(value.length());
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if(c == '\'')
            {
                buffer.append('\'');
            }
            buffer.append(c);
        }
        return buffer.toString();
    }

    /**
     * 获取盘点快照中的商品范围
     */
    public List getCategoryList()
    {
        // Without a snapshot, for example in a half count or after save or cancel, there is no
        // category range and null is returned.
        if(stockSnap == null)
        {
            return null;
        }
        return stockSnap.getProductCategoryList();
    }

    protected void adjustOrderToolBar()
    {
        super.adjustOrderToolBar();

        StockCountOrder order = (StockCountOrder)this.getCurrentOrder();
        if(null == order)
        {
            return;
        }

        // 只有状态为待应用的时候，应用按钮才可以按下。
        if(!"待应用".equalsIgnoreCase(order.getStatus()))
        {
            setBtnEnabledByName("stock", false);
        }

        // 导入的条件，需要的时候可以和应用按钮设定为一样的状态
        // 目前未用。
        setBtnEnabledByName("stockImport", false);
    }

    public Map getProductMap()
    {
        // Get the product map, only full counting need this method.
        Map productMap = new HashMap();
        // A half count returns a new map whose only key is the marker "productValid". A full count
        // returns the snapshot's own map, or an empty map when there is no snapshot. Any other
        // countType also gives an empty map.
        if("半盘".equals(countType))
        {
            // Half count.
            productMap.put("productValid", "true");
        }
        else if("全盘".equals(countType))
        {
            // Full count.
            if(stockSnap == null)
            {
                return productMap;
            }
            productMap = stockSnap.getProductMap();
        }
        return productMap;
    }

    public void doStockImportOrder()
    {
        new StockFileImportDlg(this);
    }

    /**
     * Receives products from StockFileImportDlg. It filters them by count mode, builds items whose
     * counted amount is the file's amountInstock and whose book amount comes from getBookAmount,
     * then inserts them in one call.
     */
    public void processImportProduct(List productList)
    {
        if(productList == null || productList.size() <= 0)
        {
            return;
        }

        // 找出列表和当前单据的差异部分，
        List productViewList = new ArrayList(productList.size());
        ProductDataView productDataView = null;
        Map productMap = null;
        Iterator iter = productList.iterator();

        // 全盘时，判断是否超出范围
        productMap = getProductMap();
        boolean isHalfCount = false;
        // The marker decides the filter: with it, isHalfCount is false and every product passes;
        // without it, only IDs in the map pass. E.g. snapshot {P1, P2} with file P1, P3 keeps only
        // P1, and an empty map keeps nothing.
        if(productMap.containsKey("productValid"))
        { // 半盘的商品都有效
            isHalfCount = false;
        }
        else
        { // 全盘的商品其实都在productMap中，不在里面的商品都是无效的
            isHalfCount = true;
        }

        while(iter.hasNext())
        {
            productDataView = (ProductDataView)iter.next();
            // 在全盘中忽略无效的商品
            if(isHalfCount)
            {
                // 全盘
                if(productMap.containsKey(productDataView.getProductID()))
                {
                    productViewList.add(productDataView);
                }
            }
            else
            {
                productViewList.add(productDataView);
            }
        }

        List noiList = new ArrayList();
        if(null != productViewList && productViewList.size() > 0)
        {
            for(int i = 0; i < productViewList.size(); i++)
            {
                ProductDataView view = (ProductDataView)productViewList.get(i);
                Integer integer = view.getAmountInstock();
                // A product with a null or zero counted amount produces no item, e.g. a file row
                // with amountInstock 0 is dropped.
                if(null == integer || integer.intValue() == 0)
                {
                    continue;
                }
                StockCountOrderItem noi = new StockCountOrderItem();
                // 将商品数据复制到订单中，需要动态增加字段的填充操作
                noi.copyFrom(view);
                // The item's warehouse is set before getBookAmount runs, but the half-count query
                // uses the panel's warehouse field.
                noi.setWarehouse(this.warehouse);
                noi.setAmount(view.getAmountInstock());
                // 设定账面数量
                noi.setIntegerField1(getBookAmount(noi));
                // 这里需要计算盈亏。
                noi.calculateDifferene();

                // 将当前订单项加入到要求添加的列表中。
                noiList.add(noi);
            }
            // Add item to ui.
            this.getStoreTable().insertList(noiList, true);
        }
    }
}
