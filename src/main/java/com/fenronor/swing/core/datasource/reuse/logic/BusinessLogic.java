/*
 * Supplies the save, load and pricing rules for business orders held in the inherited m_order,
 * using m_dataSource, m_logger and super.doSaveOrder from BasicLogic. adjustOrderItems replaces
 * the item list, works out which old items were dropped and stores them as the order's delete
 * list. doSaveOrder then turns that list and the remaining items into stock change records and
 * deletions inside one Hibernate session, and clears the list. computeOrderTotalAmount spreads the
 * order-level discount back onto each item's unit price. The load helpers build HQL by pasting
 * escaped values into quoted literals.
 */
package com.fenronor.swing.core.datasource.reuse.logic;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.DeletionRecord;
import com.fenronor.swing.core.datasource.model.PartnerFee;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord3;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.model.WholesaleRecieveItem;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

public class BusinessLogic extends BasicLogic{
    /**
     * Maps an order class to the class of its payment receipts. Only WholesaleOrder has an entry,
     * so doAfterLoadOrder and isShowPaymentDlg do nothing for other order classes. Lookup uses the
     * exact runtime class, so subclasses get no entry.
     */
    private static Map m_paymentGenMap = new HashMap();
    static{
        //order -> payment
        m_paymentGenMap.put(WholesaleOrder.class,WholesaleRecieveItem.class);
    }

    public BusinessLogic(BasicOrder anOrder) {
        super(anOrder);
    }

    public void doAfterLoadOrder(){
        Class relateClass = (Class) m_paymentGenMap.get(m_order.getClass());
        if(relateClass!=null){
            String hql = "from "+relateClass.getSimpleName()+" o where o.referOrderNum = '"+escapeHql(m_order.getOrderNumber())
                            +"' and o.statusE='normal'";
            BusinessOrder order = (BusinessOrder)m_order;
            // Loads only receipts still in normal status. An empty result leaves any receipts
            // already on the order untouched.
            List recieves = m_dataSource.universalQuery(hql,null);
            if(recieves!=null && recieves.size()>0){
                order.setRecieves(recieves);
            }
        }
    }

    /**
     * Returns true only for a mapped order class whose order has no receipts yet, so the dialog is
     * suppressed once receipts exist.
     */
    public boolean isShowPaymentDlg(){
        Class relateClass = (Class) m_paymentGenMap.get(m_order.getClass());
        if(relateClass!=null){
            BusinessOrder order = (BusinessOrder)m_order;
            List recieves = order.getRecieves();
            if(recieves!=null && recieves.size()!=0){
                return false;
            }
            else
                return true;
        }
        else
            return false;
    }

    public Map getOrderPrintInfo(){
        return super.getOrderPrintInfo();
    }

    /**
     * Sets the fee amount, sums item subtotals, then applies the user-defined discount and then
     * the order discount, and writes the resulting ratio back onto every priced item. Example:
     * subtotals 100 and 50 give 150; a user discount of 0.9 gives 135; a PERCENT_TYPE discount of
     * 0.8 gives 108; the ratio is 108/150 = 0.72; the result is 108 plus the fee.
     */
    public Double computeOrderTotalAmount(List list){
        BusinessOrder order = (BusinessOrder)m_order;
        //手续费计算
        double specialAmount = order.computeFeeAmount();
        order.setFeeAmount(new Double(specialAmount));
        
        double totalBeforeDiscount = 0.0;
        // With no items the result is 0 and the fee is not added, although the fee amount has
        // already been stored on the order.
        if(list==null || list.size()==0){
            return new Double(totalBeforeDiscount);
        }
        for(int i=0;i<list.size();i++){
            BusinessOrderItem item = (BusinessOrderItem) list.get(i);
            if(item.getSubTotal()!=null){
                totalBeforeDiscount+=item.getSubTotal().doubleValue();
            }
        }

        double amountAfterDiscount = totalBeforeDiscount;
        double final_discount = 1.0;

        Double userDefined = order.getOwnDefinedDiscount();
        if(userDefined!=null && userDefined.doubleValue()!=1.0){
            amountAfterDiscount = amountAfterDiscount * userDefined.doubleValue();
        }
        // Any other discount kind is a fixed amount, e.g. 10 off 150 leaves 140 and a ratio of
        // about 0.933.
        Double orderDiscount = order.getOrderDiscount();
        if(orderDiscount != null){
            if("PERCENT_TYPE".equals(order.getOrderDiscountItem()))
                amountAfterDiscount = amountAfterDiscount * orderDiscount.doubleValue();
            else
                amountAfterDiscount = amountAfterDiscount - orderDiscount.doubleValue();
        }

        //find out the final real discount of this order
        if(totalBeforeDiscount!=0.0)
            final_discount = amountAfterDiscount/totalBeforeDiscount;

        //apply it to the discount of every BusinessOrderItem
        for(int i=0;i<list.size();i++){
            BusinessOrderItem item = (BusinessOrderItem) list.get(i);
            // Items missing either price keep their old unit price and discounts.
            if(item.getWholeSalePrice()==null || item.getProductPrice()==null){
                continue;
            }
            // Continuing the example, a wholesale price of 20 against a product price of 25 gives
            // a wholesale discount of 0.8, a unit price of 14.4 and a unit discount of 0.576.
            item.setUnitPrice(new Double(item.getWholeSalePrice().doubleValue()*final_discount));
            //unitDiscount is calculated based on original product price
            double wholeDiscount = item.getWholeSalePrice()/item.getProductPrice();
            item.setWholeSaleDiscount(new Double(wholeDiscount));
            item.setUnitDiscount(new Double(wholeDiscount*final_discount));
        }

        return new Double(amountAfterDiscount+specialAmount);
    }

    /**
     * Steps run in this order: stock records for removed items, stock records for current items,
     * related orders, partner fees, partner fee deletions, and the order-date sync of earlier
     * records. The base save and the clearing of the delete list come last.
     */
    public void doSaveOrder(Session session) throws RuntimeException {
        boolean generateRecord = true;
        BusinessOrder order = (BusinessOrder) m_order;
        String statusE = order.getStatusE();
        // Drafts, already-trashed orders and orders that opt out produce no stock change records.
        if (statusE.equals("draft") || statusE.equals("trashed")
                || order.isGenStockChangeRecord()==false)
            generateRecord = false;

        List deletedList = order.getDeleteList();

        // Trashing treats every current item as removed, so each item's records are made with the
        // deleted flag. The item rows themselves stay, because the delete below skips trashing
        // orders.
        if (statusE.equals("trashing"))
            deletedList = new ArrayList(m_order.getOrderItems());



        if (deletedList!=null && !deletedList.isEmpty()) {
            for (int i = 0; i < deletedList.size(); i++) {
                BusinessOrderItem item = (BusinessOrderItem) deletedList
                        .get(i);
                if (statusE.equals("trashing")) {
                    m_logger.debug("TRASH ORDER, create ProductChangeRecord,NUMBER ="
                            + m_order.getOrderNumber()
                            + ",m_deleteList size="
                            + (deletedList.size()));
                }
                if (generateRecord) {
                    List recordList = item.getProductChangeRecord(true);
                    if (recordList != null && recordList.size() > 0) {
                        for (int k = 0; k < recordList.size(); k++) {
                            ProductChangeRecord r = (ProductChangeRecord) recordList.get(k);
                            saveRecord(session, r,true);
                        }
                    }
                }
                // Items never saved have no row to delete, and a trashing order keeps its item
                // rows.
                if (item.getDatabaseID() != null && !"trashing".equalsIgnoreCase(statusE)) {
                    item.setOrder(null);
                    session.delete(item);
                }
            }
        }
        if(generateRecord){
            List itemList = new ArrayList(order.getOrderItems());
            for(int i=0;i<itemList.size();i++){
                BusinessOrderItem item = (BusinessOrderItem) itemList.get(i);
                // resetOriginalAmount runs only after the item's records are fetched, and only
                // when records are generated at all.
                List recordList = item.getProductChangeRecord(false);
                item.resetOriginalAmount();
                if(recordList!=null&&recordList.size()>0){
                    for(int k=0;k<recordList.size();k++){
                        ProductChangeRecord record = (ProductChangeRecord) recordList.get(k);
                        saveRecord(session, record,false);
                    }
                }
            }
        }
        //save the related orders created by this order
        List list = createRelatedOrders();
        if(list!=null && !list.isEmpty()){
            for(int i=0;i<list.size();i++){
                BasicOrder relatedOrder = (BasicOrder) list.get(i);
                // Each related order receives this order's payment records and is saved in the
                // same session.
                relatedOrder.setPaymentRecords(m_order.getPaymentRecords());
                relatedOrder.doSaveOrder(session);
            }
        }


        List feeList = order.getPartnerFeeList();
        boolean trashingNow = false;
        if (order.getDatabaseID() != null&&"trashing".equalsIgnoreCase(statusE)) {
            //in case of trashing, a 作废 mark is added to fee record
            trashingNow = true;
        }

        // Unchanged fees are skipped unless the order is being trashed. In that case every fee
        // gets the status below, a version bump, a timestamp, a save and a change record.
        for (int i = 0; i < feeList.size(); i++) {
            com.fenronor.swing.core.datasource.model.PartnerFee f = (com.fenronor.swing.core.datasource.model.PartnerFee) feeList.get(i);
            if (trashingNow)
                f.setStatusE("\u4f5c\u5e9f");
            if (trashingNow || f.isDataChanged()) {
                f.increaseCopyVersion();
                f.setLastModifyTime(new Timestamp(System.currentTimeMillis()));
                session.saveOrUpdate(f);
                saveRecordChange(f,trashingNow,session);
            }
        }

        //deal with delete list
        List delList = order.getPartnerFeeDelList();
        // Each deleted fee also leaves a DeletionRecord carrying this unit's code and the fee's
        // own deletion query.
        for(int i=0;i<delList.size();i++){
            PartnerFee f = (PartnerFee) delList.get(i);
            session.delete(f);
            DeletionRecord record = new DeletionRecord();
            record.setBranchID(UnitInfoUtil.getThisUnitCode());
            record.setDelQuery(f.getDeletionQuery());
            session.save(record);
        }


        //when order date is modified, the generated ProductChangeRecords must be updated
        if(order.getDatabaseID()!=null){
            // For an order already in the database, records it created earlier may carry an old
            // date. Both record tables are updated wherever dataCreator is the order number and
            // the date differs, so moving the order date rewrites all such records at once.
            String hql = "update ProductChangeRecord set orderDate=:date1 where dataCreator= :orderNumber AND  orderDate!=:date2";
            Query update = session.createQuery(hql);
            update.setDate("date1", order.getOrderDate());
            update.setString("orderNumber", order.getOrderNumber());
            update.setDate("date2", order.getOrderDate());
            update.executeUpdate();
            String productChange="update ProductChangeRecord3 set orderDate=:date1 where dataCreator= :orderNumber AND  orderDate!=:date2";

            Query exeUpdate = session.createQuery(productChange);
            exeUpdate.setDate("date1", order.getOrderDate());
            exeUpdate.setString("orderNumber", order.getOrderNumber());
            exeUpdate.setDate("date2", order.getOrderDate());
            exeUpdate.executeUpdate();
            
        }

        // The base save runs after all dependent rows. The delete list is then cleared so a later
        // save does not process the same removed items again.
        super.doSaveOrder(session);
        order.setDeleteList(null);
    }

    /**
     * Balance is the previous unpaid amount plus this order's amount minus what was paid, with
     * nulls counting as 0. For example, 30 unpaid, 100 amount and 60 paid give 70.
     */
    public Double getAccountBal() {
        double prevBalance = 0.0;
        if (m_order.getUnpaid() != null)
            prevBalance = m_order.getUnpaid().doubleValue();
        double bal = prevBalance;
        if (m_order.getAmount() != null)
            bal += m_order.getAmount().doubleValue();
        if(m_order.getPaid()!=null)
            bal -= m_order.getPaid().doubleValue();
        return new Double(bal);
    }

    /**
     * Replaces the order's items with list and keeps in deleteList the old items no longer
     * present, plus old zero-amount lines. It then removes zero lines, rebuilds the item list from
     * the set, recomputes the amount, syncs partner fees and stores deleteList for doSaveOrder.
     */
    protected void adjustOrderItems(List list) {
        // The snapshot is taken before the items are replaced; it starts as every old item and is
        // trimmed to those that were removed.
        List deleteList = new ArrayList(m_order.getOrderItems());//may contains zero quantity item

        if (list != null) {
            m_order.setOrderItems(new HashSet(list));
            m_order.setOrderItemsList(list);
        }

        List orderItemsList = m_order.getOrderItemsList();
        // With identity equality, an old item counts as kept only if the same object is in the new
        // list, whatever its property values.
        BasicPersistObject.setEnableOwnEqual(false);//now use Identity equal
        if(deleteList!=null && !deleteList.isEmpty()){
            List listNeedRemove = new ArrayList();
            for(int i=0;i<deleteList.size();i++){
                boolean zeroLine = false;
                BusinessOrderItem item = (BusinessOrderItem) deleteList.get(i);
                //zero quantity lines are removed from the order
                if((item.getAmount()==null || item.getAmount().intValue()==0) && shouldRemoveZeroLine()){
                    zeroLine = true;
                    m_order.getOrderItems().remove(item);
                }
                if(orderItemsList.contains(item) && !zeroLine){
                    listNeedRemove.add(item);
                }
            }
            for(int i=0;i<listNeedRemove.size();i++){
                deleteList.remove(listNeedRemove.get(i));
            }
        }
        // Property equality is restored before the set removals below.
        BasicPersistObject.setEnableOwnEqual(true);//use property equal

        List itemList = m_order.getOrderItemsList();
        if(itemList!=null && !itemList.isEmpty()){
            for(int i=0;i<itemList.size();i++){
                BusinessOrderItem item = (BusinessOrderItem) itemList.get(i);
                item.useSecondUnit(false);
                // Here a null amount is not treated as zero, unlike the check above.
                if(item.getAmount()!=null && item.getAmount().intValue()==0 && shouldRemoveZeroLine()){
                    m_order.getOrderItems().remove(item);
                }
            }
        }
        
        // The list is rebuilt from the HashSet, so the item order of list is not kept.
        m_order.setOrderItemsList(new ArrayList(m_order.getOrderItems()));

        m_order.setAmount(m_order.computeOrderTotalAmount(m_order.getOrderItemsList()));
        BusinessOrder order = (BusinessOrder) m_order;
        order.synchronizePartnerFee();
        order.setDeleteList(deleteList);//store the deleted items
    }
    
    /**
     * Always true here, so zero-amount lines are removed unless a subclass overrides this.
     */
    protected boolean shouldRemoveZeroLine(){
        return true;
    }

    //hook for subclasses that create related orders
    protected List createRelatedOrders() {
        return null;
    }

    /**
     * The record is saved first so it has a database ID, which the ProductChangeRecord3 copy
     * reuses. The deleted flag is passed on to saveRecordChange.
     */
    protected void saveRecord(Session session, ProductChangeRecord record, boolean deleted) {
        session.save(record);
        saveRecordChange(record, deleted, session);
        com.fenronor.swing.core.datasource.model.ProductChangeRecord3 record3 =
                new com.fenronor.swing.core.datasource.model.ProductChangeRecord3();
        record3.makeFrom(record);
        record3.setDatabaseID(record.getDatabaseID());
        session.save(record3);
    }

    /**
     * Reads through the user source manager rather than m_dataSource, and replaces the order's fee
     * list with the rows matching the order number.
     */
    protected void loadPartnerFee(){
        //reload partner fee from db
        BusinessOrder o = (BusinessOrder) m_order;
        String query = "from PartnerFee where orderNumber='"+ escapeHql(o.getOrderNumber()) +"'";
        List list = DataSourceFactory.getUserSourceManager().universalQuery(query,null);
        o.populatePartnerFeeList(list);
    }

    /**
     * Returns the first member with that client ID. No match, or any query error, gives null, and
     * the error is logged.
     */
    protected StoreMember loadStoreMember(String memberID){
        String query = "from StoreMember o where o.clientID='"+escapeHql(memberID)+"'";
        try{
            List list = m_dataSource.universalQuery(query,null);
            if(list==null||list.size()<=0)
                return null;
            else{
                return (StoreMember) list.get(0);
            }
        }catch(Exception ex){
            m_logger.error(ResourceUtil.printExceptionStack(ex));
            return null;
        }
    }

    protected List loadPaymentList(String orderNumber){
        return m_dataSource.universalQuery("from PaymentRecord where orderNumber='" + escapeHql(orderNumber)+"'",
                null);
    }

    protected List loadMemberPtsList(String orderNumber){
        return m_dataSource.universalQuery("from MemberPtsRecord where orderNumber='"+escapeHql(orderNumber)+"'",null);
    }

    /**
     * Matches on referOrderNumber rather than orderNumber.
     */
    protected List loadAccountRecord(String orderNumber){
        return m_dataSource.universalQuery("from AccountChangeRecord where" +
                " referOrderNumber='"+escapeHql(orderNumber)+"'",null);
    }

    /**
     * Doubles each single quote so the value fits inside a quoted HQL literal, e.g. ab'c becomes
     * ab''c. A null value becomes the text null.
     */
    private static String escapeHql(Object value){
        return String.valueOf(value).replace("'", "''");
    }
}
