/*
 * Handles cash flow orders. After load, a WholesaleRecieve order gets its payment records. On
 * save, the base save runs first, then each valid, changed payment record is filled from the order
 * and saved in the same session. getAccountBal and isShowPaymentDlg supply the balance and the
 * dialog rule for this order kind.
 */
package com.fenronor.swing.core.datasource.reuse.logic;

import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.WholesaleRecieve;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrder;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

/**
 * cash flow order
 */
public class CashflowLogic extends BasicLogic{
    /**
     * Exact order classes that carry payment records; only WholesaleRecieve is listed.
     */
    private static List m_paymentGenList = new ArrayList();
    static{
        m_paymentGenList.add(WholesaleRecieve.class);
    }

    public CashflowLogic(BasicOrder anOrder) {
        super(anOrder);
    }

    public void doAfterLoadOrder(){
        super.doAfterLoadOrder();
        if(m_paymentGenList.contains(m_order.getClass())){
            String hql = "from  PaymentRecord o where o.orderNumber = '" + escapeHql(m_order.getOrderNumber())+"'";
            List result = m_dataSource.universalQuery(hql,null);
            List<PaymentRecord> paymentList = getPaymentMethods(result);
            CashFlowOrder order = (CashFlowOrder) m_order;
            order.setPaymentRecords(paymentList);
        }
    }

    /**
     * Balance is the previous unpaid amount minus this order's amount, with nulls counting as 0.
     * For example, 100 unpaid and a 40 amount give 60.
     */
    public Double getAccountBal() {
        double prevBalance = 0.0;
        if (m_order.getUnpaid() != null)
            prevBalance = m_order.getUnpaid().doubleValue();
            
        double bal = prevBalance;
        if (m_order.getAmount() != null)
            bal -= m_order.getAmount().doubleValue();                   
        
        return new Double(bal);
    }    

    public void doSaveOrder(Session session) throws RuntimeException{
        CashFlowOrder order = (CashFlowOrder) m_order;
        List<PaymentRecord> paymentList = order.getPaymentRecords();

        // Trashing zeroes every payment amount before the base save, so the records are saved with
        // zero amounts.
        if(m_order.getStatusE().equalsIgnoreCase("trashing")&&paymentList!=null){
            for(int i=0;i<paymentList.size();i++){
                PaymentRecord r = paymentList.get(i);
                r.setPaymentAmount(new Double(0));
            }
        }
        super.doSaveOrder(session);

        if(paymentList==null)
            return;
        //do payment list
        List ids = new ArrayList();
        for(int i=0;i<paymentList.size();i++){
            PaymentRecord r = paymentList.get(i);
            if(r.isValidRecord() && r.isRecordChanged()){
                // New records take their links, dates and parties from the order; existing ones
                // only get a new modify time.
                if(r.getDatabaseID()==null){
                     r.setPaymentID(OrderNumberGenerator.getUniqueID(ids));
                     //link the PaymentRecord to this order
                     r.setOrderNumber(m_order.getOrderNumber());
                     r.setOrderNumber2(m_order.getReferOrderNumber());
                     r.setPaymentTime(new Timestamp(System.currentTimeMillis()));
                     r.setBusinessType(m_order.getBusinessType());
                     r.setOrderDate(m_order.getOrderDate());
                     r.setBranchID(m_order.getBranchID());
                     r.setCashier(m_order.getCreator());
                     r.setPartnerName(m_order.getPartnerName());
                     r.setPartnerID(m_order.getPartnerID());
                }
                else
                    r.setLastModifyTime(new java.sql.Timestamp(System.currentTimeMillis()));

                session.saveOrUpdate(r);
                // Each saved record is logged as a change with the flag set to true.
                saveRecordChange(r,true,session);
            }
        }
    }

    /**
     * True only when the order's exact class is listed, whether or not payments already exist.
     */
    public boolean isShowPaymentDlg(){
        if(m_paymentGenList.contains(m_order.getClass())){
            return true;
        }
        else
            return false;
    }

    /**
     * Doubles single quotes for a quoted HQL literal; a null value becomes the text null.
     */
    private static String escapeHql(Object value){
        return String.valueOf(value).replace("'", "''");
    }
}
