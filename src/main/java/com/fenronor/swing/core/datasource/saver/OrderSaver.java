/*
 * Saves orders received from other units, meaning BasicOrder subclasses with their item sets, into
 * a Hibernate session. prepareNewOrder clones each incoming order and its items into fresh objects
 * of the same runtime classes. The clone is stamped with an overwrite time and saved, then
 * saveOrderItems saves its items. saveDataRecord first deletes stored orders and items with the
 * same order numbers, so re-sent orders replace earlier copies. At a "总店" unit it also converts
 * BranchMoveOut orders addressed to this unit into BranchMoveOutRev records and otherwise stores
 * the order's RecordChange. setLogger must be called before either save method.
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

public class OrderSaver extends AbstractSaver {

    /**
     * Used unguarded by both save methods and by OrderSaveTask, so it must be set first.
     */
    private IDataFacadeLogger m_logger=null;
    
    /* (non-Javadoc)
     * @see com.fenronor.swing.common.platform.datasource.impl.AbstractSaver#setLogger(com.fenronor.swing.common.platform.datasource.IDataFacadeLogger)
     */
    public void setLogger(IDataFacadeLogger logger) {
        m_logger=logger;
    }

    /* (non-Javadoc)
     * @see com.fenronor.swing.common.platform.datasource.impl.AbstractSaver#saveInitDataRecord(org.hibernate.Session, com.fenronor.swing.common.platform.datasource.reuse.DataCarrier)
     */
    public void saveInitDataRecord(Session session,DataCarrier carrier) throws Exception {
        // A null carrier, null list or empty list returns before anything is logged or saved.
        if(null==carrier||null==carrier.getDataList()||0==carrier.getDataList().size())
            return;
      
        m_logger.facadeError("OrderSaver, m_thisUnitInfo.getUnitType()="+m_thisUnitInfo.getUnitType(),"");
        List dataList=carrier.getDataList();
        
        for(int i=0;i<dataList.size();i++)
        {
            BasicOrder order=(BasicOrder)dataList.get(i);
            // The session saves a new copy built by reflection, not the object that arrived in the
            // carrier.
            BasicOrder needToSaved=prepareNewOrder(order);
            if(null!=needToSaved)
            {
                Timestamp overwriteTime=new Timestamp(System.currentTimeMillis());
                needToSaved.setLastOverwriteTime(overwriteTime);
                // The upload time is set to the same stamp as the overwrite time only when the
                // carrier is flagged as downloading.
                if(null!=carrier.getDownLoading()&&carrier.getDownLoading().booleanValue()==true)
                    needToSaved.setLastUpLoadedTime(overwriteTime);
                
                needToSaved.needCallBeforeSave(null);
                //keep the sent target: the logic looks it up by the partner name, which this unit may not know
                needToSaved.setTargetBranch(order.getTargetBranch());
                session.saveOrUpdate(needToSaved);
                this.saveOrderItems(session,needToSaved);
            }
            // Flushing at indices 0, 30, 60 … batches the writes and clears the session cache.
            if(i%30==0)
            {
                session.flush();
                session.clear();
            }
        }
    }
    
    /**
     * Call only after the order itself has been saved. The item set is copied to a list, and each
     * item gets its back-reference to the order before it is saved.
     */
    private void saveOrderItems(Session session,BasicOrder order)
    {
        List items=new ArrayList(order.getOrderItems());
        for(int i=0;i<items.size();i++)
        {
            BasicOrderItem item=(BasicOrderItem)items.get(i);
            item.setOrder(order);
            session.saveOrUpdate(item);
        }
    }

    /* (non-Javadoc)
     * @see com.fenronor.swing.common.platform.datasource.impl.AbstractSaver#saveDataRecord(org.hibernate.Session, com.fenronor.swing.common.platform.datasource.reuse.DataCarrier)
     */
    public void saveDataRecord(Session session, DataCarrier carrier) throws Exception {
        if(null==carrier||null==carrier.getDataList()||0==carrier.getDataList().size())
            return;
        List dataList=carrier.getDataList();
        m_logger.facadeDebug("start to save order,list size="+dataList.size()+",table name="+carrier.getClassName(),"");
        List ids=new ArrayList();
        String orderClassName=null;
        for(int i=0;i<dataList.size();i++)
        {
            BasicOrder order=(BasicOrder)dataList.get(i);
            if(null==orderClassName)
                orderClassName=order.getClass().getName();
            ids.add(order.getOrderNumber());
        }
        // The entity names come from the first order's fully qualified class name, with "Item"
        // appended for the lines. For example, BranchMoveOut orders delete from BranchMoveOutItem
        // and then from BranchMoveOut. The statements cover the whole list only if every order has
        // the first order's class.
        String delItemStr="delete from "+orderClassName+"Item o WHERE o.orderNumber IN (:list)";
        String delStr="delete from "+orderClassName+" o WHERE o.orderNumber IN (:list)";
        // Item rows are deleted before their orders, so no lines are left pointing at a removed
        // order.
        session.createQuery(delItemStr).setParameterList("list",ids).executeUpdate();
        session.createQuery(delStr).setParameterList("list",ids).executeUpdate();
        //delete branch Move Out Revers,if this is head office
        this.deleteRecievedOrder(session,dataList);
        
        for(int j=0;j<dataList.size();j++)
        {
            BasicOrder order=(BasicOrder)dataList.get(j);
            BasicOrder needToSaved=prepareNewOrder(order);
            if(null!=needToSaved)
            {
                Timestamp overwriteTime=new Timestamp(System.currentTimeMillis());
                needToSaved.setLastOverwriteTime(overwriteTime);
                if(null!=carrier.getDownLoading()&&carrier.getDownLoading().booleanValue()==true)
                    needToSaved.setLastUpLoadedTime(overwriteTime);
                else
                {
                    // At a "总店" unit, a BranchMoveOut targeted at this unit is turned into a
                    // receive order, and its RecordChange is not stored. Any other uploaded order
                    // stores its RecordChange as "数据传输" with change type 7.
                    boolean processed=this.procievedOrder(session,order);
                    if(processed==false)
                    {
                        //保存数据传输类的RecordChange
                        RecordChange recordChange=needToSaved.getRecordChange();
                        if(null!=recordChange)
                        {
                            recordChange.setBusinessType("数据传输");
                            recordChange.setRecordChangeType(new Integer(7));
                            session.saveOrUpdate(recordChange);
                        }
                    }
                }
                needToSaved.needCallBeforeSave(null);
                //keep the sent target: the logic looks it up by the partner name, which this unit may not know
                needToSaved.setTargetBranch(order.getTargetBranch());
                // Arms a watchdog for 1,200,000 ms, which is 20 minutes. If saving the order and
                // its items takes longer, OrderSaveTask logs a warning naming the order. cancel
                // stops the timer once saving returns.
                java.util.Timer timer=new java.util.Timer();
                timer.schedule(new OrderSaveTask(needToSaved.getOrderNumber(),needToSaved.getClass().getName()), 1200000);
                session.saveOrUpdate(needToSaved);
                this.saveOrderItems(session,needToSaved);
                timer.cancel();
                // The batch flush here runs only for orders that prepareNewOrder produced.
                if(j%30==0)
                {
                    session.flush();
                    session.clear();
                }
            }
        }
    }

    /**
     * Carries only the order number and class name for the timeout warning, which it writes
     * through the enclosing saver's logger.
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
        /* (non-Javadoc)
         * @see java.util.TimerTask#run()
         */
        public void run() {
            m_logger.facadeWarning("保存单据"+orderNumber+"超时20min，可能发生死锁。orderClassName="+orderClassName,"");
        }
        
    }
    
    /**
     * Only at a "总店" unit, this collects BranchMoveOut orders whose target branch equals this
     * unit's code. It deletes matching BranchMoveOutRev items and then headers, so procievedOrder
     * can store fresh receive orders under the same numbers.
     */
    private void deleteRecievedOrder(Session session,List orderList)
    {
        if(!m_thisUnitInfo.getUnitType().equals("总店"))
            return;
        List ids=new ArrayList();
        for(int i=0;i<orderList.size();i++)
        {
            if(orderList.get(i) instanceof BranchMoveOut)
            {
                BranchMoveOut mov=(BranchMoveOut)orderList.get(i);
                if(m_thisUnitInfo.getUnitCode().equals(mov.getTargetBranch()))
                    ids.add(mov.getOrderNumber());
            }
        }
        // Runs the deletes only when at least one matching order was found.
        if(ids.size()>0)
        {       
            String delItemStr="delete from BranchMoveOutRevItem o WHERE o.orderNumber IN (:list)";
            String delStr="delete from BranchMoveOutRev o WHERE o.orderNumber IN (:list)";
            session.createQuery(delItemStr).setParameterList("list",ids).executeUpdate();
            session.createQuery(delStr).setParameterList("list",ids).executeUpdate();
        }
    }
    
    /**
     * Returns true only for a BranchMoveOut that targets this "总店" unit; that order is saved again
     * as a BranchMoveOutRev with its items. Any other case returns false, so the caller stores the
     * RecordChange instead.
     */
    private boolean procievedOrder(Session session,BasicOrder netOrder) throws Exception
    {
        if(!(netOrder instanceof BranchMoveOut))
            return false;
        if(!m_thisUnitInfo.getUnitType().equals("总店"))
            return false;
        BranchMoveOut netOut=(BranchMoveOut)netOrder;
        if(!m_thisUnitInfo.getUnitCode().equals(netOut.getTargetBranch()))
            return false;  
        BranchMoveOutRev needToSaved=this.prepareNewRevOrder(netOut);
        if(null!=needToSaved)
        {
            session.saveOrUpdate(needToSaved);
            this.saveOrderItems(session,needToSaved);
        }
        return true;
    }
    
    private BranchMoveOutRev prepareNewRevOrder(BranchMoveOut order) throws Exception
    {
        BranchMoveOutRev newOrder=new BranchMoveOutRev();
        // The receive order's own business type is read before copying and restored afterwards, so
        // copyFromIdenticalRecord cannot replace it with the source order's value.
        String oldType=newOrder.getBusinessType();
        newOrder.copyFromIdenticalRecord(order);
        newOrder.setBusinessType(oldType);
        Set set=order.getOrderItems();
        
        if(null!=set&&set.size()>0)
        {
            List list=new ArrayList(set);
            for(int i=0;i<list.size();i++){
                BranchMoveOutItem item=(BranchMoveOutItem)list.get(i);
                BranchMoveOutRevItem newItem=new BranchMoveOutRevItem();
                newItem.copyFromIdenticalRecord(item);
                newOrder.addItem(newItem);
                newItem.setOrder(newOrder);
            }
        }
        return newOrder;
    }
    
    /**
     * Uses each runtime class's no-argument constructor, so every order and item class needs one.
     * Every copied item is linked both ways with the new order through addItem and setOrder. A
     * null or empty item set yields an order with no items added.
     */
    private BasicOrder prepareNewOrder(BasicOrder netOrder) throws Exception
    {
        BasicOrder newOrder=(BasicOrder)netOrder.getClass().newInstance();
        newOrder.copyFromIdenticalRecord(netOrder);
        Set set=netOrder.getOrderItems();
        
        if(null!=set&&set.size()>0)
        {
            List list=new ArrayList(set);
            for(int i=0;i<list.size();i++)
            {
                BasicOrderItem item=(BasicOrderItem)list.get(i);
                BasicOrderItem newItem=(BasicOrderItem)item.getClass().newInstance();
                newItem.copyFromIdenticalRecord(item);
                newOrder.addItem(newItem);
                newItem.setOrder(newOrder);
            }
        }
        return newOrder;
    }
}
