/*
 * Writes incoming order records and their items into a Hibernate session. During an initial load
 * it saves fresh copies; otherwise it merges each order into a matching stored order.
 * saveDataRecord decides for each order whether to look up an existing row. It then either
 * rebuilds the stored order's items through updateOldOrder or builds a copy through
 * prepareNewOrder. It stamps the times, and either saves a change record or mirrors a branch
 * move-out into a receiving record through procievedOrder, before saving. Both save methods flush
 * and clear the shared session every 30 records, and a per-order Timer logs a warning when one
 * save runs past 20 minutes.
 */
package com.fenronor.swing.core.datasource.saver;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.impl.AbstractSaver;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.core.datasource.model.BranchMoveOut;
import com.fenronor.swing.core.datasource.model.BranchMoveOutItem;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRev;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRevItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.hibernate.Session;

public class OrderSaver2 extends AbstractSaver {
    /**
     * Starts null and is set by setLogger. saveDataRecord and OrderSaveTask use it directly, so it
     * must be set before saveDataRecord runs.
     */
    private IDataFacadeLogger m_logger = null;

    public void setLogger(IDataFacadeLogger logger) {
        m_logger = logger;
    }

    /**
     * Initial-load path: no lookup is made, so each incoming order becomes a new copy built by
     * prepareNewOrder and goes to saveOrUpdate. A null or empty carrier returns at once.
     */
    public void saveInitDataRecord(Session session, DataCarrier carrier)
            throws Exception {
        if (null == carrier || null == carrier.getDataList()
                || 0 == carrier.getDataList().size())
            return;

        List dataList = carrier.getDataList();

        for (int i = 0; i < dataList.size(); i++) {
            BasicOrder order = (BasicOrder) dataList.get(i);
            BasicOrder needToSaved = prepareNewOrder(order);
            if (null != needToSaved) {
                Timestamp overwriteTime = new Timestamp(System
                        .currentTimeMillis());
                needToSaved.setLastOverwriteTime(overwriteTime);
                // getDownLoading returns a Boolean and null counts as false. When it is true, the
                // upload time gets the same timestamp as the overwrite time.
                if (carrier.getDownLoading() != null
                        && carrier.getDownLoading()) {
                    needToSaved.setLastUpLoadedTime(overwriteTime);
                }
                needToSaved.needCallBeforeSave(null);
                session.saveOrUpdate(needToSaved);
            }
            // Flushes at indices 0, 30, 60 and so on. With 65 orders, those at indices 61 to 64
            // are still pending in the session when the loop ends. clear() detaches everything
            // saved before the flush.
            if (i % 30 == 0) {
                //Flush a batch of inserts and release memory:
                session.flush();
                session.clear();
            }
        }
    }

    /**
     * Sync path: for each order it finds or builds the object to save, stamps it, then either
     * saves a change record or hands the order to procievedOrder. The lookup, in-memory merge and
     * save phases are timed separately for the debug log at the end.
     */
    public void saveDataRecord(Session session, DataCarrier carrier)
            throws Exception {
        if (null == carrier || null == carrier.getDataList()
                || 0 == carrier.getDataList().size())
            return;

        List dataList = carrier.getDataList();

        m_logger.facadeDebug("start to save order,list size=" + dataList.size()
                + ",table name=" + carrier.getClassName(), "");
        // Millisecond totals summed over all orders; they are used only in the closing debug
        // message.
        long loadOrderCost = 0;
        long saveOrderCost = 0;
        long memoryProcessCost = 0;

        for (int j = 0; j < dataList.size(); j++) {
            BasicOrder order = (BasicOrder) dataList.get(j);
            BasicOrder needToSaved = null;
            boolean findOld = false;
            // Unless forceLoad is set, an order with copy version 0 is taken
            // as new and the database lookup is skipped.
            if ((!forceLoad) && order.getCopyVersion().longValue() == 0) {
                //didn't need to search database
                findOld = false;
            } else { //do search database to find object
                long startTime = System.currentTimeMillis();
                String query = order.getIdentityQuery();
                // getIdentityQuery supplies the whole HQL string. If two rows match, the error is
                // logged and the first row is still used.
                List list = session.createQuery(query).list();
                if (null != list && list.size() > 0) {
                    if (list.size() > 1 && null != m_logger) {
                        m_logger.facadeError("order duplicate "
                                + order.getOrderNumber(), "");
                    }
                    needToSaved = (BasicOrder) list.get(0);
                    findOld = true;
                }
                long endTime = System.currentTimeMillis();
                loadOrderCost += (endTime - startTime);
            }
            long memoryStartTime = System.currentTimeMillis();
            // A found row is updated in place, so Hibernate keeps its identity. Otherwise a new
            // transient copy is built from the incoming order.
            if (findOld) {
                updateOldOrder(session, needToSaved, order);
            } else
                needToSaved = prepareNewOrder(order);
            long memoryEndTime = System.currentTimeMillis();
            memoryProcessCost += (memoryEndTime - memoryStartTime);
            if (null != needToSaved) {
                Timestamp overwriteTime = new Timestamp(System
                        .currentTimeMillis());
                needToSaved.setLastOverwriteTime(overwriteTime);
                if (carrier.getDownLoading() != null
                        && carrier.getDownLoading()) {
                    needToSaved.setLastUpLoadedTime(overwriteTime);
                } else {
                    // When procievedOrder handles a branch move-out it returns true, and no
                    // RecordChange is saved for this order. For every other order the change
                    // record is tagged and saved before the order itself.
                    boolean processed = procievedOrder(session, order);
                    if (!processed) {
                        RecordChange recordChange = needToSaved
                                .getRecordChange();
                        if (null != recordChange) {
                            recordChange.setBusinessType("数据传输");
                            recordChange.setRecordChangeType(new Integer( 7 ));
                            session.saveOrUpdate(recordChange);
                        }
                    }
                }
                needToSaved.needCallBeforeSave(null);

                // Warn if saving the order takes longer than 20 minutes
                Timer timer=new Timer();
                // The delay is 20*60*1000 = 1,200,000 ms. Each order gets its own Timer thread,
                // and cancel() after saveOrUpdate returns discards the task, so the warning fires
                // only when this single call blocks longer than that.
                timer.schedule(  new OrderSaveTask(needToSaved.getOrderNumber(),needToSaved.getClass().getName()), 20l*60l*1000l );
                long saveStartTime=System.currentTimeMillis();           
                session.saveOrUpdate(needToSaved);
                long saveEndTime=System.currentTimeMillis();
                saveOrderCost+=(saveEndTime-saveStartTime);

                timer.cancel();

                // Unlike saveInitDataRecord, this flush is inside the null check, so it runs only
                // for orders actually saved at an index that is a multiple of 30.
                if (j % 30 == 0) {
                    //Flush a batch of inserts and release memory:
                    session.flush();
                    session.clear();
                }
            }
        }

        m_logger.facadeDebug("save order cost,loadOrderCost="
                + loadOrderCost + ",memoryProcessCost=" + memoryProcessCost
                + ",saveOrderCost=" + saveOrderCost + ",table name="
                + carrier.getClassName(), "");
    }

    /**
     * Mirrors an incoming BranchMoveOut into a BranchMoveOutRev only when this unit's type is "总店"
     * and its unit code equals the move-out's target branch. In every other case it returns false,
     * which leaves the caller to save a RecordChange. The receiving record is looked up by order
     * number, updated if found, otherwise built new, and then saved.
     */
    private boolean procievedOrder(Session session, BasicOrder netOrder)
            throws Exception {
        if (netOrder instanceof BranchMoveOut == false)
            return false;
        if (m_thisUnitInfo.getUnitType().equals("总店") == false)
            return false;
        BranchMoveOut netOut = (BranchMoveOut) netOrder;
        if (m_thisUnitInfo.getUnitCode().equals(netOut.getTargetBranch()) == false)
            return false;
        BranchMoveOutRev needToSaved = null;
        String query = "from BranchMoveOutRev o where o.orderNumber=:orderNumber";
        List orderList = session.createQuery(query)
                .setParameter("orderNumber", netOrder.getOrderNumber()).list();
        if (null != orderList && orderList.size() > 0) {
            // When several receiving records share the order number, only the first one is
            // updated.
            needToSaved = (BranchMoveOutRev) orderList.get(0);
        }
        if (null != needToSaved)
            updateOldRevOrder(session, needToSaved, netOut);
        else
            needToSaved = prepareNewRevOrder(netOut);
        if (null != needToSaved)
            session.saveOrUpdate(needToSaved);
        return true;
    }

    /**
     * Builds a new BranchMoveOutRev filled from the move-out, plus one BranchMoveOutRevItem per
     * move-out item. Each item is linked both ways through addItem and setOrder.
     */
    private BranchMoveOutRev prepareNewRevOrder(BranchMoveOut order)
            throws Exception {
        BranchMoveOutRev newOrder = new BranchMoveOutRev();

        newOrder.copyFromIdenticalRecord(order);

        Set set = order.getOrderItems();
        if (null != set && set.size() > 0) {
            List list = new ArrayList(set);
            for (int i = 0; i < list.size(); i++) {
                BranchMoveOutItem item = (BranchMoveOutItem) list.get(i);
                BranchMoveOutRevItem newItem = new BranchMoveOutRevItem();
                newItem.copyFromIdenticalRecord(item);
                newOrder.addItem(newItem);
                newItem.setOrder(newOrder);
            }
        }
        return newOrder;
    }

    /**
     * Uses the same replace-all-items approach as updateOldOrder, applied to a receiving record.
     * It also sets the last modify time from the move-out's overwrite time.
     */
    private void updateOldRevOrder(Session session,
            BranchMoveOutRev needUpdate, BranchMoveOut net) throws Exception {
        needUpdate.copyFromIdenticalRecord(net);
        needUpdate.setLastModifyTime(net.getLastOverwriteTime());
        // These results are unused. If the item set is lazily mapped, size() makes Hibernate load
        // it before the loop below reads it.
        needUpdate.getDatabaseID();
        needUpdate.getOrderItems();
        needUpdate.getOrderItems().size();
        Set oldSet = needUpdate.getOrderItems();
        if (null != oldSet && oldSet.size() > 0) {
            // Iterating over a copy lets items be removed from the live set without a
            // ConcurrentModificationException.
            List removeList = new ArrayList(oldSet);
            for (int i = 0; i < removeList.size(); i++) {
                BasicOrderItem item = (BasicOrderItem) removeList.get(i);
                needUpdate.getOrderItems().remove(item);
                item.setOrder(null);
                session.delete(item);
                session.flush();
            }
        }
        Set newSet = net.getOrderItems();
        if (null != newSet && newSet.size() > 0) {
            List list = new ArrayList(newSet);
            for (int i = 0; i < list.size(); i++) {
                BranchMoveOutItem item = (BranchMoveOutItem) list.get(i);
                BranchMoveOutRevItem newItem = new BranchMoveOutRevItem();
                newItem.copyFromIdenticalRecord(item);
                needUpdate.addItem(newItem);
                newItem.setOrder(needUpdate);
            }
        }
    }

    /**
     * Creates instances of the incoming order's and items' own runtime classes through
     * newInstance, so subclasses keep their type. Each class needs an accessible no-argument
     * constructor, or this throws. The result is not yet attached to the session.
     */
    private BasicOrder prepareNewOrder(BasicOrder netOrder) throws Exception {
        BasicOrder newOrder = (BasicOrder) (netOrder.getClass().newInstance());

        newOrder.copyFromIdenticalRecord(netOrder);

        Set set = netOrder.getOrderItems();
        if (null != set && set.size() > 0) {
            List list = new ArrayList(set);
            for (int i = 0; i < list.size(); i++) {
                BasicOrderItem item = (BasicOrderItem) list.get(i);
                BasicOrderItem newItem = (BasicOrderItem) (item.getClass()
                        .newInstance());
                newItem.copyFromIdenticalRecord(item);
                newOrder.addItem(newItem);
                newItem.setOrder(newOrder);
            }
        }
        return newOrder;
    }

    /**
     * Replaces every stored item instead of matching items one by one: all old items are unlinked
     * and deleted, then copies of the incoming items are added. For example, stored items A and B
     * with incoming item C leave the stored order holding only a copy of C. Nothing changes if
     * either order is null.
     */
    private void updateOldOrder(Session session, BasicOrder needUpdate,
            BasicOrder net) throws Exception {
        if (null == needUpdate || null == net)
            return;
        needUpdate.copyFromIdenticalRecord(net);
        needUpdate.getDatabaseID();
        needUpdate.getOrderItems();
        needUpdate.getOrderItems().size();
        Set oldSet = needUpdate.getOrderItems();
        if (null != oldSet && oldSet.size() > 0) {
            List removeList = new ArrayList(oldSet);
            for (int i = 0; i < removeList.size(); i++) {
                BasicOrderItem item = (BasicOrderItem) removeList.get(i);
                needUpdate.getOrderItems().remove(item);
                item.setOrder(null);
                // Each delete is flushed at once, so the old item rows are gone before the new
                // items are added and saved with the order.
                session.delete(item);
                session.flush();
            }
        }
        Set newSet = net.getOrderItems();
        if (null != newSet && newSet.size() > 0) {
            List list = new ArrayList(newSet);
            for (int i = 0; i < list.size(); i++) {
                BasicOrderItem item = (BasicOrderItem) list.get(i);
                BasicOrderItem newItem = (BasicOrderItem) (item.getClass()
                        .newInstance());
                newItem.copyFromIdenticalRecord(item);
                needUpdate.addItem(newItem);
                newItem.setOrder(needUpdate);
            }
        }

    }
    
    /**
     * An inner class, so run() can reach the outer m_logger. run() executes on the Timer's own
     * thread, not on the saving thread.
     */
    private class OrderSaveTask extends TimerTask
    {
        private String orderNumber=null;
        private String orderClassName=null;
        public OrderSaveTask(String num,String className)
        {
            orderNumber=num;
            orderClassName=className;
        }
        public void run()
        {
            m_logger.facadeWarning("保存单据"+orderNumber+"超时20min，可能发生死锁。orderClassName="+orderClassName,"");
        }
    }
}
