/*
 * Links a retail return order to member data across load, line adjustment and save. After load it
 * fetches the member, plus the payment, points and account-change records stored under the order
 * number. adjustOrderItems totals cost and profit and creates or redistributes payment records.
 * doSaveOrder saves changed records, or opposite records when the order is being trashed. At a
 * branch it then applies the collected balance and points change to the member before the base
 * save. The saveOldValues snapshots taken after load and after each save are what the change
 * checks compare against.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.AccountChangeRecord;
import com.fenronor.swing.core.datasource.model.MemberPtsRecord;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.RetailOrderReturn;
import com.fenronor.swing.core.datasource.model.RetailOrderReturnItem;
import com.fenronor.swing.core.datasource.model.StoreMember;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class RetailOrderReturnLogic
    extends com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic {

    // constructor
    public RetailOrderReturnLogic(com.fenronor.swing.core.datasource.reuse.
                                  BasicOrder order) {
        super(order);
    }

    public void doAfterLoadOrder() {

        RetailOrderReturn order = (RetailOrderReturn) m_order;

        // An unsaved order has nothing stored under its number, so loading stops here.
        if (null == m_order.getDatabaseID()) {
            return;
        }

        String orderNumber = m_order.getOrderNumber();
        String partnerID = order.getPartnerID();

        // The member is loaded before the payment list is built, because createPaymentList is told
        // whether a member exists.
        if (null != partnerID && partnerID.trim().length() > 0) {
            order.setMember(loadStoreMember(partnerID));
        }

        List paymentRecordList = loadPaymentList(orderNumber);
        paymentRecordList = PaymentRecord.createPaymentList(
            null != order.getMember(), false, paymentRecordList);
        order.setMixPaymentRecord(paymentRecordList);

        // Only the first points and account records found are kept; saveOldValues snapshots each
        // so a later save can tell what changed.
        List list = loadMemberPtsList(orderNumber);
        if (null != list && list.size() > 0) {
            MemberPtsRecord ptsRecord = (MemberPtsRecord) list.get(0);
            ptsRecord.saveOldValues();
            order.setPtsRecord(ptsRecord);
        }

        list = loadAccountRecord(orderNumber);
        if (null != list && list.size() > 0) {
            AccountChangeRecord acctRecord = (AccountChangeRecord) list.get(0);
            acctRecord.saveOldValues();
            order.setAcctRecord(acctRecord);
        }

    }

    /**
     * Writes the return's payment, points and account records in the given session, updates the
     * member from what changed, then runs the base save.
     */
    public void doSaveOrder(org.hibernate.Session session) throws
        RuntimeException {
        RetailOrderReturn retailReturn = (RetailOrderReturn) m_order;
        StoreMember member = retailReturn.getMember();
        List paymentRecordList = retailReturn.getMixPaymentRecord();
        MemberPtsRecord ptsRecord = retailReturn.getPtsRecord();
        AccountChangeRecord acctRecord = retailReturn.getAcctRecord();
        String user = DataSourceFactory.getCurrentUser().getUserName();
        // balChange and addPtsChange collect how far the member's balance and points move in this
        // save; both staying 0 skips the member update below.
        double balChange = 0;
        int addPtsChange = 0;

        // A trashing order is undone by saving opposite records next to the originals; any other
        // status saves new or changed records.
        if (m_order.getStatusE().equalsIgnoreCase("trashing")) {
            // reverse the saved payments, points and account changes

            if (null != paymentRecordList && paymentRecordList.size() > 0) {

                // The same ids list is passed to every getUniqueID call in this loop.
                java.util.List ids = new java.util.ArrayList();
                for (int i = 0; i < paymentRecordList.size(); i++) {
                    PaymentRecord r = (PaymentRecord) paymentRecordList.get(i);
                    // A payment never saved has nothing to reverse, and a null opposite record is
                    // skipped as well.
                    if (null == r.getDatabaseID()) {
                        continue;
                    }

                    PaymentRecord op = r.createOppositeRecord();
                    if (null == op) {
                        continue;
                    }
                    // Each opposite payment takes the return's order date, a new payment ID, the
                    // current time and the current user as cashier.
                    op.setOrderDate(retailReturn.getOrderDate());
                    op.setPaymentID(OrderNumberGenerator.getUniqueID(ids));
                    op.setPaymentTime(new Timestamp(System.currentTimeMillis()));
                    op.setCashier(user);
                    op.increaseCopyVersion();
                    com.fenronor.swing.core.datasource.impl.helper.
                        AbstractHelper.saveRecordChange(op, false, session);
                    session.save(op);
                }
            }

            if (null != ptsRecord) {
                MemberPtsRecord op = ptsRecord.makeOppositeRecord();
                // An invalid opposite points record is not saved and leaves the points change at
                // 0.
                if (op.isValidRecord()) {
                    op.setMemberPtsRecordId(OrderNumberGenerator.
                                            getUniqueID());
                    op.setDataCreator(user);
                    op.increaseCopyVersion();
                    com.fenronor.swing.core.datasource.impl.helper.
                        AbstractHelper.saveRecordChange(op, false, session);
                    session.save(op);
                    if (null != op.getTotalPoints()) {
                        addPtsChange += op.getTotalPoints().intValue();
                    }
                }
            }

            if (null != acctRecord) {
                AccountChangeRecord record = acctRecord.makeOppositeRecord(
                    false);
                record.setDataCreator(user);
                // The opposite account record's change amount becomes the balance change applied
                // to the member.
                balChange = record.getChangeAmount();
                record.increaseCopyVersion();
                session.saveOrUpdate(record);
                com.fenronor.swing.core.datasource.impl.helper.
                    AbstractHelper.saveRecordChange(record, false, session);
            }

        }
        else {

            if (null != paymentRecordList && paymentRecordList.size() > 0) {
                for (int i = 0; i < paymentRecordList.size(); i++) {
                    PaymentRecord r = (PaymentRecord) paymentRecordList.get(i);
                    // Only valid records that report a change are written; an unchanged list
                    // causes no writes.
                    if (!r.isValidRecord() || !r.isRecordChanged()) {
                        continue;
                    }

                    r.increaseCopyVersion();

                    // The modify time is set only for records already in the database; new ones
                    // are saved without it.
                    if (null != r.getDatabaseID()) {
                        r.setLastModifyTime(new Timestamp(System.
                            currentTimeMillis()));
                    }
                    session.saveOrUpdate(r);
                    com.fenronor.swing.core.datasource.impl.helper.
                        AbstractHelper.saveRecordChange(r, false, session);
                }
            }

            if (null != member) {
                // Points are the order amount divided by the amount-per-point setting, truncated
                // toward zero and negated. Example: amount 95 at 10 per point gives 9.5, stored as
                // -9.
                double pts = retailReturn.getAmount() / getPtsRules();

                // A new points record adds its whole negative points to the change. An existing
                // one is rewritten, and is saved only when its points differ from the snapshot.
                if (null == ptsRecord) {
                    ptsRecord = new MemberPtsRecord();
                    ptsRecord.setMemberID(member.getClientID());
                    ptsRecord.setMemberName(member.getClientName());
                    ptsRecord.setBusinessType(retailReturn.getBusinessType());
                    ptsRecord.setBranchID(retailReturn.getBranchID());
                    ptsRecord.setOrderNumber(retailReturn.getOrderNumber());
                    ptsRecord.setTotalPoints(new Integer(0 - (int) pts));
                    ptsRecord.setDataCreator(user);
                    ptsRecord.increaseCopyVersion();
                    session.saveOrUpdate(ptsRecord);
                    com.fenronor.swing.core.datasource.impl.helper.
                        AbstractHelper.saveRecordChange(ptsRecord, false,
                        session);
                    retailReturn.setPtsRecord(ptsRecord);
                    addPtsChange = ptsRecord.getTotalPoints().intValue();
                    ptsRecord.saveOldValues();
                }
                else {
                    ptsRecord.setTotalPoints(new Integer(0 - (int) pts));
                    if (ptsRecord.getTotalPtsChanged() != 0) {
                        ptsRecord.increaseCopyVersion();
                        ptsRecord.setLastModifyTime(new Timestamp(System.
                            currentTimeMillis()));
                        session.saveOrUpdate(ptsRecord);
                        com.fenronor.swing.core.datasource.impl.helper.
                            AbstractHelper.saveRecordChange(ptsRecord, false,
                            session);
                    }
                }
                // For a new record the snapshot was taken after the save, so this delta is 0 and
                // only the new record's points taken above are applied.
                addPtsChange += ptsRecord.getTotalPtsChanged();
            }

            // Null comes back without a partner name, or when there is no account record yet and
            // no stored-value card payment. A changed value of 0 also skips the write.
            AccountChangeRecord r = createAccountChangeRecord(user);
            if (null != r && r.recordChangedValue() != 0) {
                r.increaseCopyVersion();

                if (null != r.getDatabaseID()) {
                    r.setLastModifyTime(new Timestamp(System.
                                                      currentTimeMillis()));
                }

                session.saveOrUpdate(r);
                retailReturn.setAcctRecord(r);
                // balChange is read before saveOldValues, since the snapshot resets what
                // recordChangedValue reports afterward.
                balChange = r.recordChangedValue();
                r.saveOldValues();

                com.fenronor.swing.core.datasource.impl.helper.
                    AbstractHelper.saveRecordChange(r, false, session);
            }

        }

        // The member row is changed only at a branch, not at headquarters, and only when a member
        // is set and something changed. Example: balance 200 with balChange 50 becomes 250. Total
        // points 1000 with addPtsChange -9 become 991, and available points move by the same -9.
        if (!UnitInfoUtil.isThisHeadQuarter() &&
            (balChange != 0 || addPtsChange != 0) && null != member) {
            if (balChange != 0) {
                Double bal = member.getBalance();
                double newBal = bal.doubleValue() + balChange;
                member.setBalance(new Double(newBal));
            }
            if (addPtsChange != 0) {
                Long totalPts = member.getTotalPoints();
                member.setTotalPoints(new Long(totalPts.longValue() +
                    addPtsChange));
            }
            if (addPtsChange != 0) {
                long avail = addPtsChange;
                Long availPts = member.getAvailablePoints();
                member.setAvailablePoints(new Long(availPts.longValue() +
                    avail));
            }
            session.saveOrUpdate(member);
        }

        super.doSaveOrder(session);
    }

    /**
     * After the base adjustment, sums each line's cost and profit into the order and stamps every
     * line with one shared current time as its refer order date. It then prepares payment records
     * so their amounts follow the order's payment method.
     */
    protected void adjustOrderItems(List list) {

        super.adjustOrderItems(list);

        RetailOrderReturn order = (RetailOrderReturn) m_order;
        List paymentRecordList = order.getMixPaymentRecord();

        java.util.List itemsList = new ArrayList(m_order.getOrderItems());
        double profit = 0;
        double cost = 0;
        RetailOrderReturnItem line;
        java.util.Date salesTime = new java.util.Date();
        for (int i = 0; i < itemsList.size(); i++) {
            line = (RetailOrderReturnItem) itemsList.get(i);
            line.calculateProfit();
            cost += line.getDoubleField1().doubleValue();
            profit += line.getDoubleField2().doubleValue();
            line.setReferOrderDate(salesTime);
        }

        order.setDoubleField1(new Double(cost));
        order.setDoubleField2(new Double(profit));

        // A new order gets freshly filled payment records; a saved order keeps its records and
        // only fills in new ones or redistributes amounts.
        if (null == order.getDatabaseID()) {
            // With the mixed payment method the entered records are kept, and each valid one gets
            // an ID from the shared paymentIDList and the order details. Any other method gets one
            // record carrying the whole amount, replacing the list.
            if ( ("混合支付").equals(order.getPaymentMethod()) ) {
                java.util.Iterator it = paymentRecordList.iterator();
                java.util.List paymentIDList = new ArrayList();
                while (it.hasNext()) {
                    PaymentRecord record = (PaymentRecord) it.next();
                    if (record.isValidRecord()) {
                        record.setPaymentID(OrderNumberGenerator.
                                            getUniqueID(
                            paymentIDList));
                        populatePaymentRecord(record);
                    }
                }
            }
            else {
                PaymentRecord record = new PaymentRecord();
                record.setPaymentID(OrderNumberGenerator.getUniqueID());
                record.setPaymentMethod(order.getPaymentMethod());
                record.setPaymentAmount(order.getAmount());
                populatePaymentRecord(record);
                paymentRecordList = new ArrayList();
                paymentRecordList.add(record);
                order.setMixPaymentRecord(paymentRecordList);
            }
        }
        else if (null != paymentRecordList && paymentRecordList.size() > 0) {

            if (("混合支付").equals(order.getPaymentMethod()) ) {

                java.util.Iterator it = paymentRecordList.iterator();
                java.util.List paymentIDList = new ArrayList();
                while (it.hasNext()) {
                    PaymentRecord record = (PaymentRecord) it.next();

                    // Only valid records not yet in the database get an ID and details; stored
                    // ones keep theirs.
                    if (record.isValidRecord() && null == record.getDatabaseID()
                        ) {
                        record.setPaymentID(OrderNumberGenerator.getUniqueID(
                            paymentIDList));
                        populatePaymentRecord(record);
                    }

                }
            }
            else {

                // keep the record of the chosen method, zero the others
                java.util.Iterator it = paymentRecordList.iterator();
                PaymentRecord record;
                PaymentRecord r = null;
                while (it.hasNext()) {
                    record = (PaymentRecord) it.next();

                    if (order.getPaymentMethod().equals(record.
                        getPaymentMethod())) {
                        r = record;
                    }
                    else {
                        record.setPaymentAmount(new Double(0));
                    }

                }

                // If several records match the method, the last one kept wins. Example: a card
                // refund of 80 with records cash 80 and card 0 ends as cash 0 and card 80. With no
                // card record, cash is zeroed and a new card record of 80 is appended.
                if (null != r) {
                    r.setPaymentAmount(order.getAmount());
                    // The matching record gets an ID and the order details only when it has no
                    // payment ID yet.
                    if (null == r.getPaymentID()) {
                        r.setPaymentID(OrderNumberGenerator.getUniqueID());
                        populatePaymentRecord(r);
                    }
                }
                else {
                    record = new PaymentRecord();
                    record.setPaymentID(OrderNumberGenerator.getUniqueID());
                    record.setPaymentMethod(order.getPaymentMethod());
                    record.setPaymentAmount(order.getAmount());
                    populatePaymentRecord(record);
                    paymentRecordList.add(record);
                }
            }

        }

    }

    /**
     * Fills a payment record with this order's number, business type, date and branch, the order
     * creator as cashier, and the current time. The station number comes from the first order
     * line, so the order must have at least one line.
     */
    private void populatePaymentRecord(PaymentRecord record) {
        RetailOrderReturn order = (RetailOrderReturn) m_order;
        java.util.List itemsList = new ArrayList(m_order.getOrderItems());

        record.setOrderNumber(order.getOrderNumber());
        record.setBusinessType("零售退货单");
        record.setPaymentTime(new java.sql.Timestamp(System.
            currentTimeMillis()));
        RetailOrderReturnItem item = (RetailOrderReturnItem) itemsList.get(0);
        record.setStationNumber(item.getStationNumber());
        record.setOrderDate(order.getOrderDate());

        record.setBranchID(order.getBranchID());
        record.setCashier(order.getCreator());
    }

    /**
     * Sums the amounts of payment records using the stored-value card method, skipping null
     * amounts. An existing account record is updated with that sum, even when it is 0. Without
     * one, a zero sum gives null; otherwise a new record is made for the order's member. Example:
     * card records of 30 and 20 give a change amount of 50.
     */
    private AccountChangeRecord createAccountChangeRecord(String user) {
        String partnerName = m_order.getPartnerName();
        if (null == partnerName || partnerName.trim().length() == 0) {
            return null;
        }

        RetailOrderReturn order = (RetailOrderReturn) m_order;
        List paymentRecordList = order.getMixPaymentRecord();
        com.fenronor.swing.core.datasource.model.StoreMember member = order.
            getMember();
        AccountChangeRecord acctRecord = order.getAcctRecord();
        double memberCardPayAmount = 0;
        for (int i = 0; i < paymentRecordList.size(); i++) {
            PaymentRecord rec = (PaymentRecord) paymentRecordList.get(i);
            if (rec.getPaymentMethod().equals("储值卡") && null !=
                rec.getPaymentAmount()) {
                memberCardPayAmount += rec.getPaymentAmount().doubleValue();
            }
        }

        if (null != acctRecord) {
            acctRecord.setChangeAmount(new Double(memberCardPayAmount));
            return acctRecord;
        }
        else {

            if (memberCardPayAmount == 0.0) {
                return null;
            }

            AccountChangeRecord record = new AccountChangeRecord();

            record.setBranchID(m_order.getBranchID());
            record.setDataCreator(user);
            record.setReferOrderNumber(m_order.getOrderNumber());
            record.setBusinessType("零售退货单");
            record.setMemberID(member.getClientID());
            record.setMemberName(member.getClientName());
            record.setActionType("退货返值");
            record.setChangeAmount(new Double(memberCardPayAmount));
            return record;
        }
    }

    // amount per point from the 'ptsSetup' setting, 1 if missing or invalid
    private double getPtsRules() {
        // Only the first ComboxValues row named ptsSetup is read, and it is queried again on every
        // call.
        double result = 1d;

        try {
            String query = "from ComboxValues o where o.name='ptsSetup'";
            java.util.List list =
                DataSourceFactory.getUserSourceManager().universalQuery(query,
                null);
            if (null != list && list.size() > 0) {
                com.fenronor.swing.core.datasource.model.ComboxValues box =
                    (com.fenronor.swing.core.datasource.model.ComboxValues) list.
                    get(0);
                result = Double.parseDouble(box.getValue());
            }
        }
        catch (Exception ex) {
        }

        return result;
    }

}
