/*
 * Merges incoming orders from a DataCarrier into the local database through a Hibernate session.
 * For each order, saveDataRecord runs the order's own identity query. A match is overwritten in
 * place by updateOldOrder, which deletes the match's old items and attaches fresh copies of the
 * incoming ones. With no match, prepareNewOrder builds a new order with item copies, or returns
 * null for a trashed order. Either path yields an object distinct from the incoming one, which is
 * stamped with times, passed through the needCallBeforeSave hook and saved.
 */
package com.fenronor.swing.core.datasource.saver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordSaver;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrderItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;

public class OrderSaver implements IDataRecordSaver{
    /**
     * Optional logger, null until setLogger is called; the duplicate report below checks for null
     * before using it.
     */
    private IDataFacadeLogger m_logger =null;

    public OrderSaver() {
    }

    public void setLogger(IDataFacadeLogger logger){
        m_logger =logger;
    }

    /**
     * update的逻辑是
     * update : 如果数据库中已经有相同的订单存在，那么需要把非identity属性全部赋值给对方
     *            如果没有record，那么就插入一条新的记录
     *      ---如果原来存在相同的订单，那么需要把那些operation step 抛弃，并且重新生成
     * @param session Session
     * @param carrier DataCarrier
     * @throws Exception
     */
    public void saveDataRecord(Session session,DataCarrier carrier)throws Exception{
        // A null carrier, null list or empty list ends the call without touching the session.
        if(null==carrier ||
           null==carrier.getDataList() ||
           0==carrier.getDataList().size()){
            return ;
        }
        List dataList =carrier.getDataList();
        for(int j=0; j<dataList.size(); j++){
            BasicOrder obj =(BasicOrder)dataList.get(j);
            //check if there is exists record all ready
            BasicOrder needToSaved =null;
            String query =obj.getIdentityQuery();
            // The order supplies its own HQL identity query, so what counts as "the same order" is
            // decided by the BasicOrder subclass.
            List list =session.createQuery(query).list();
            //if record already exists
            if(null!=list && list.size()>0){
                // Two or more matches only produce a logged error; processing continues with the
                // first match, so any further duplicates stay in the database untouched.
                if(list.size() >1){
                    if(null!=m_logger){
                        m_logger.facadeError(new StringBuffer().append("order duplicate ").append(obj.getOrderNumber()).toString());
                    }
                }
                // The persistent match is the object that gets saved; the incoming order only
                // supplies values and item copies to it.
                needToSaved=(BasicOrder)list.get(0);
                //铲除原始order item
                //如果原来存在相同的订单，那么需要把那些operation step 抛弃，并且重新生成
                //--清楚原始的order item items
                //--复制新的
                updateOldOrder(session,needToSaved,obj);
            }
            else{
                // Returns null for a trashed order, which the null check below turns into a skip
                // with no save.
                needToSaved=prepareNewOrder(obj);
            }
            if(null!=needToSaved){
                //设置本地覆盖时间
                Timestamp overwriteTime = new Timestamp(System.currentTimeMillis());
                // The same timestamp object serves as the overwrite time and, during a download,
                // as the upload time, so both fields hold an identical instant.
                needToSaved.setLastOverwriteTime(overwriteTime);
                //主要是设置订单被下载
                if(carrier.getDownLoading() !=null  &&  carrier.getDownLoading().booleanValue() ){
                    needToSaved.setLastUpLoadedTime(overwriteTime);
                }
                //give a call back hook
                needToSaved.needCallBeforeSave(null);
                // Inserts a new order or updates the matched persistent one; the new items were
                // linked to the order in both directions beforehand.
                session.saveOrUpdate(needToSaved);
            }
        }
    }

    /**
     * Builds a fresh instance of the incoming order's runtime class, filled through
     * copyFromIdenticalRecord, plus a new instance for each item linked in both directions. An
     * order whose status equals "trashed" in any letter case is not copied and null is returned.
     */
    private BasicOrder prepareNewOrder(BasicOrder order)throws Exception{
        BasicOrder newOrder =null;
        //如果是已经被删除的订单，并且没有保存过，不需要保存
        if(!order.getStatusE().equalsIgnoreCase("trashed")){
            newOrder = (BasicOrder)order.getClass().newInstance();
            newOrder.copyFromIdenticalRecord(order);
            Set set =order.getOrderItems();
            if(null!=set && set.size()>0){
                List list =new ArrayList(set);
                for (int i = 0; i < list.size(); i++) {
                    BasicOrderItem item =(BasicOrderItem)list.get(i);
                    BasicOrderItem newItem =(BasicOrderItem)item.getClass().newInstance();
                    newItem.copyFromIdenticalRecord(item);
                    newOrder.addOrderItem(newItem);
                    newItem.setOrder(newOrder);
                }
            }
        }
        else{
            // This path uses the logger without a null check, unlike saveDataRecord.
            m_logger.facadeLog(new StringBuffer().append("cancel-and-deleted order not SAVED ").append(order.getOrderNumber()).toString());
        }
        return newOrder;
    }


    /**
     * Copies the incoming order's values onto the persistent one, then replaces its item set:
     * every old item is unlinked and deleted, and a new instance of each incoming item is added.
     * Null for either argument does nothing.
     */
    private void updateOldOrder(Session session,BasicOrder needUpdate,BasicOrder net)throws Exception{
        if(null==needUpdate || null==net){
            return;
        }
        //set all ready exists order items null
        needUpdate.copyFromIdenticalRecord(net);
        //touch the persistent state so the order items are loaded
        needUpdate.getDatabaseID();
        needUpdate.getOrderItems();
        needUpdate.getOrderItems().size();
        Set oldSet =needUpdate.getOrderItems();
        if(null!=oldSet && oldSet.size()>0){
            // Iterates over a copy of the item set because the loop removes entries from the set
            // itself.
            List removeList =new ArrayList(oldSet);
            for(int i=0; i<removeList.size(); i++){
                BasicOrderItem item =(BasicOrderItem)removeList.get(i);
                needUpdate.getOrderItems().remove(item);
                item.setOrder(null);
                session.delete(item);
                // Flushing after each delete sends that delete to the database before the next
                // item is processed and before any new item is added.
                session.flush();

            }
        }
        //set new one to order
        Set newSet =net.getOrderItems();
        if(null!=newSet && newSet.size()>0){
            List list =new ArrayList(newSet);
            for (int i = 0; i < list.size(); i++) {
                BasicOrderItem item =(BasicOrderItem)list.get(i);
                // New instances are created instead of reusing the incoming items, so the incoming
                // object graph is never attached to the session.
                BasicOrderItem newItem =(BasicOrderItem)item.getClass().newInstance();
                newItem.copyFromIdenticalRecord(item);
                needUpdate.addOrderItem(newItem);
                newItem.setOrder(needUpdate);
            }
        }

    }

}
