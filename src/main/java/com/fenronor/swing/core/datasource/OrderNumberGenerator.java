/*
 * Builds document numbers from this unit's code from UnitInfoUtil, a date stamp, and for most
 * kinds a counter fetched from the data source under a two-letter key. Every prefixed getter
 * follows the pattern unitCode-XX-yyMMdd-sequence and differs only in the key, which also serves
 * as the text prefix. getUniqueID instead uses a millisecond timestamp and no database counter.
 * DataSourceFactory must hold an initialized manager before a prefixed number is requested.
 */
package com.fenronor.swing.core.datasource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class OrderNumberGenerator {
    /**
     * Shared logger, used only by getOrderSeq to record sequence failures.
     */
    static Logger m_logger = Logger.getLogger(OrderNumberGenerator.class);
    
    public static String getUniqueID(){
        // A new SimpleDateFormat is made per call because that class keeps mutable state and is
        // not safe to share between threads. The trailing S is milliseconds without zero padding,
        // so the stamp length varies and two calls in one millisecond return the same string.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssS");
        return UnitInfoUtil.getThisUnitCode() + "-" + format.format(new Date());
    }
    
    /**
     * Retries until the clock yields a string absent from existOnes, which can spin until the next
     * millisecond, then adds the result to that list, so the caller's list must be modifiable and
     * grows on each call.
     */
    public static String getUniqueID(List existOnes){
        String id = getUniqueID();
        while (existOnes.contains(id)) {
			id = getUniqueID();
		}
        existOnes.add(id);
        return id;
    }
    
   
    //MB钱箱
    public static String getMoneyBoxNumber(){
        //yyMMdd
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        // yyMMdd gives a two-digit year, month and day, so the date part is six digits; nothing
        // here resets the counter when the date changes.
        String number = "MB-"+format.format(new Date());
        // Parts join left to right, so the unit code is loaded before the counter is fetched. With
        // unit code U1 and sequence 17 the result reads U1-MB-<yyMMdd>-17, the sequence unpadded;
        // a null unit code appears as the text null.
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("MB");
    }
    
    //零售单
    public static String getRetailBookNumber(){
        //yyMMdd
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "LD-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("LD");
    }
    
    //批发开单
    public static String getWholesaleBookNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "PD-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("PD");
    }
    
    //批发单
    public static String getWholesaleNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "PF-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("PF");
    }
    
    //批发退货单
    public static String getWholesaleReturnNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "PT-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("PT");
    }
    //零售退货单
    public static String getRetailReturnNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "LT-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("LT");
    }
    //零售单
    public static String getRetailOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "LS-"+format.format(new Date());
        // LS differs from the LD key of getRetailBookNumber, so these two retail kinds keep
        // separate counters.
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("LS");
    }
    
    //返销
    public static String getBackModifyOrderNumber(){
        //yyMMdd
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "FX-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("FX");
    }
    
    //付款单
    public static String getPaymentOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "FK-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("FK");
    }
    
    //收款单
    public static String getRecieveOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "SK-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("SK");
    }
    
    //盘点
    public static String getStockCountOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "PD-"+format.format(new Date());
        // Same PD prefix and sequence key as getWholesaleBookNumber, so stock-count and
        // wholesale-book numbers share one counter and one format.
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("PD");
    }
    
    //库存调整
    public static String getStockChangeOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "KC-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("KC");
    }
    
    //仓库间调拨
    public static String getWarehouseTransOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "WT-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("WT");
    }
    
    //分店调拨申请
    public static String getBranchMoveRequestOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "BR-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("BR");
    }
    
    //分店调拨调入单
    public static String getBranchMoveInOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "BI-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("BI");
    }
    
    //分店调拨调出单
    public static String getBranchMoveOutOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "BM-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("BM");
    }
    
    //批量入库
    public static String getInboundOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "JH-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("JH");
    }
    
    //采购订单
    public static String getPurchaseOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "CG-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("CG");
    }
    
    //批量出库
    public static String getOutboundOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "CT-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("CT");
    }
    
    /**
     * On any failure, including no data source, throws an IllegalStateException, so no number is
     * built.
     */
    private static String getOrderSeq(String type){
        String seq = null;
        try{
            IDataSourceManager db = DataSourceFactory.getUserSourceManager();
            // The type string goes unchanged to getNextSequence, so the visible prefix and the
            // counter key are always the same.
            Integer seqNumber = db.getNextSequence(type);
            seq = seqNumber.toString();
        }catch(Exception ex){
            ex.printStackTrace();
            m_logger.error("generator order number error" + ex);
            // Logged and printed first, then rethrown with the cause attached so callers see the
            // original exception.
            throw new IllegalStateException("generator order number error", ex);
        }
        return seq;
    }
    public static String getAccountChangeRecordNumber(){
        //yyMMdd
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        // CZ, MP and RD numbers follow the same pattern and also consume counters, one per key.
        String number = "CZ-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("CZ");
    }
    public static String getMemberPtsRecordNumber(){
        //yyMMdd
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "MP-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("MP");
    }
    
    public static String getRetailDiscountRecordNumber(){
        //yyMMdd
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "RD-"+format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-"+getOrderSeq("RD");
    }
}
