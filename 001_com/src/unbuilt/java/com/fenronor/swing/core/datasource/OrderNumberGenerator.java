/*
 * Builds readable document numbers for many order and record types, plus one timestamp-based ID.
 * Each numbered getter formats the current date as yyMMdd and puts a two-letter type prefix before
 * it. It then places the current unit code in front and appends a sequence from getOrderSeq,
 * giving unitCode-XX-yyMMdd-seq. The sequence comes from getNextSequence on the system source
 * manager, keyed by the same two letters as the prefix, so the counter is kept outside this class
 * and the class holds no state beyond its logger. A failed sequence lookup aborts the whole call
 * with IllegalStateException.
 */
package com.fenronor.swing.core.datasource;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class OrderNumberGenerator {
    /**
     * Used only by getOrderSeq, to record failed sequence lookups.
     */
    static Logger m_logger = Logger.getLogger(OrderNumberGenerator.class);

    /**
     * Every member is static, so an instance carries nothing and callers use the class directly.
     */
    public OrderNumberGenerator() {
    }

    /**
     * Unlike the other getters this uses no sequence; the result is the unit code, a dash and the
     * current time down to the millisecond, so it varies only with the clock.
     */
    public static String getUniqueID() {
        // The single S letter prints milliseconds unpadded: 5 ms prints as 5 and 123 ms as 123, so
        // IDs vary in length and within one second do not sort by time as plain strings.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
        StringBuffer buff = new StringBuffer();
        // If getThisUnitCode returns null, StringBuffer.append writes the text null in its place.
        buff.append(UnitInfoUtil.getThisUnitCode()).append("-").append(dateFormat.format( new Date()));
         return buff.toString();
    }

    public static String getMoneyBoxNumber(){
           // A fresh SimpleDateFormat is made on each call because its instances keep mutable
           // state and cannot be shared between threads.
           SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
           // The date is read from the clock before the sequence is fetched, so the two parts come
           // from two separate moments.
           String baseStr =new StringBuffer().append("MB-").append(baseDateFormat.format(new Date())).toString();
           // Example: with unit code U1 and a sequence value of 7 the result is U1-MB-yyMMdd-7;
           // Integer.toString adds no zero padding, so sequences 7 and 12 give numbers of
           // different lengths.
           return (new StringBuffer()
                   .append(UnitInfoUtil.getThisUnitCode()).append("-")
                   .append(baseStr).append("-").append(getOrderSeq("MB")))
                   .toString();
       }


    public static String getRetailBookNumber() {
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("LD-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("LD")))
                .toString();
    }

    /**
     * Uses the PD prefix and sequence key, the same pair as getStockCountOrderNumber, so both
     * methods build numbers of identical form through one getNextSequence key.
     */
    public static String getWholesaleBookNumber() {
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("PD-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("PD")))
                .toString();
    }

    //销售单
    public static String getWholesaleNumber(){
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("PF-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("PF")))
                .toString();
    }

    public static String getWholesaleReturnNumber(){
           SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
           String baseStr =new StringBuffer().append("PT-").append(baseDateFormat.format(new Date())).toString();
           return (new StringBuffer()
                   .append(UnitInfoUtil.getThisUnitCode()).append("-")
                   .append(baseStr).append("-").append(getOrderSeq("PT")))
                   .toString();
       }

       public static String getRetailReturnNumber() {
            SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
            String baseStr =new StringBuffer().append("LT-").append(baseDateFormat.format(new Date())).toString();
            return (new StringBuffer()
                    .append(UnitInfoUtil.getThisUnitCode()).append("-")
                    .append(baseStr).append("-").append(getOrderSeq("LT")))
                    .toString();
        }



    /**
     * 获取销售单的唯一编码
     * 
     * @return
     */
    public static String getRetailOrderNumber() {
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("LS-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("LS")))
                .toString();
    }

    /**
     * 获取返修单的唯一编码 
     * 
     * @return
     */
    public static String getBackModifyOrderNumber() {
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("FX-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("FX")))
                .toString();
    }
    
    public static String getPaymentOrderNumber() {
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("FK-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("FK")))
                .toString();
    }
    
    public static String getRecieveOrderNumber() {
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("SK-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("SK")))
                .toString();
    }

    /**
     * Shares the PD key with getWholesaleBookNumber; the number alone does not show which of the
     * two document types it belongs to.
     */
    public static String getStockCountOrderNumber() {
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("PD-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("PD")))
                .toString();
    }

public static String getStockChangeOrderNumber() {
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("KC-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("KC")))
                .toString();
    }

    /** 仓库调拨单 */
    public static String getWarehouseTransOrderNumber() {
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("WT-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("WT")))
                .toString();
    }


    /**
     * The statements are wrapped across lines but build the same unitCode-BR-yyMMdd-seq shape as
     * the other getters.
     */
    public static String getBranchMoveRequestOrderNumber(){
          SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
          String baseStr = new StringBuffer().append("BR-").append(baseDateFormat.format(new
              Date())).toString();
          return (new StringBuffer()
                  .append(UnitInfoUtil.getThisUnitCode()).append("-")
                  .append(baseStr).append("-").append(getOrderSeq("BR")))
                  .toString();
      }

public static String getBranchMoveInOrderNumber(){
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr = new StringBuffer().append("BI-").append(baseDateFormat.format(new
            Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("BI")))
                .toString();
    }

public static String getBranchMoveOutOrderNumber(){
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr = new StringBuffer().append("BM-").append(baseDateFormat.format(new
            Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("BM")))
                .toString();
    }  
    
public static String getInboundOrderNumber() {
    SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
    String baseStr =new StringBuffer().append("JH-").append(baseDateFormat.format(new Date())).toString();
    return (new StringBuffer()
            .append(UnitInfoUtil.getThisUnitCode())
            .append("-")
            .append(baseStr)
            .append("-")
            .append(getOrderSeq("JH")))
            .toString();
}

/**
 * Qualifying getOrderSeq with the class name changes nothing; it is the same private static call
 * the other getters make.
 */
public static String getPurchaseOrderNumber()
{
    SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
    String baseStr = new StringBuffer().append("CG-").append(baseDateFormat.format(new
        Date())).toString();
    return (new StringBuffer()
            .append(UnitInfoUtil.getThisUnitCode()).append("-")
            .append(baseStr).append("-").append(OrderNumberGenerator.
        getOrderSeq(
            "CG")))
            .toString();
}

public static String getOutboundOrderNumber() {
    SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
    String baseStr =new StringBuffer().append("CT-").append(baseDateFormat.format(new Date())).toString();
    return (new StringBuffer()
            .append(UnitInfoUtil.getThisUnitCode())
            .append("-")
            .append(baseStr)
            .append("-")
            .append(getOrderSeq("CT")))
            .toString();
}

// Next sequence number for the given order type; throws IllegalStateException when the lookup fails
private static String getOrderSeq(String type) {
    // If the lookup fails, an IllegalStateException is thrown to the caller and no number is built.
    String seq = null;
    // Any exception from obtaining the system source manager or from getNextSequence lands in the
    // catch below, not only the null case.
    try {
        Integer seqNumber = DataSourceFactory.getSystemSourceManager().
            getNextSequence(type);
        // A null from getNextSequence throws NullPointerException here. The catch below logs
        // it and rethrows it as IllegalStateException.
        seq = seqNumber.toString();
    }
    catch (Exception ex) {
        // The stack trace goes to standard error as well as to the log entry. The log entry holds
        // only the message joined directly to the exception's toString text, with no separator and
        // no trace.
        ex.printStackTrace();
        m_logger.error(new StringBuffer().append(
            "generator order number error").
                       append(ex).toString());
        // Failures are logged and passed on, so no number is built with an empty sequence.
        throw new IllegalStateException("generator order number error", ex);
    }

    // Reached only when the lookup succeeded, so seq is never null here.
    return seq;
}
                                                    

/**
 * Builds a CZ number in the same unitCode-CZ-yyMMdd-seq shape, using CZ as the sequence key.
 */
public static String getAccountChangeRecordNumber(){
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("CZ-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("CZ")))
                .toString();
    }

/**
 * Same pattern with MP as both prefix and sequence key.
 */
public static String getMemberPtsRecordNumber(){
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("MP-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("MP")))
                .toString();
    }

/**
 * As with every numbered getter, a failure inside getOrderSeq surfaces here as
 * IllegalStateException and no partial number is returned.
 */
public static String getRetailDiscountRecordNumber(){
        SimpleDateFormat baseDateFormat = new SimpleDateFormat("yyMMdd");
        String baseStr =new StringBuffer().append("RD-").append(baseDateFormat.format(new Date())).toString();
        return (new StringBuffer()
                .append(UnitInfoUtil.getThisUnitCode()).append("-")
                .append(baseStr).append("-").append(getOrderSeq("RD")))
                .toString();
    }




}
