/*
 * Builds identifier strings for business records from the current unit's code and the clock. Each
 * order-number method formats today's date as yyMMdd and puts a two-letter prefix before it. It
 * puts the unit code from UnitInfoUtil in front and appends the next value of the sequence named
 * by that prefix, which getOrderSeq fetches through the manager that DataSourceFactory holds.
 * getUniqueID skips the sequence and uses a millisecond timestamp instead. All methods are static
 * and keep no state of their own, so the unit cache and the data source must be set up before any
 * number is made.
 */
package com.fenronor.swing.core.datasource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class OrderNumberGenerator {
	static Logger m_logger = Logger.getLogger(OrderNumberGenerator.class);
	
	/**
	 * Returns unitCode-timestamp; the unit code is read through the lazily loaded unit cache, and
	 * string concatenation turns a null code into the text null.
	 */
	public static String getUniqueID() {
		// S prints milliseconds unpadded, so 7 ms ends the id in 7 and 123 ms ends it in 123; a
		// new formatter per call keeps SimpleDateFormat, which is not thread-safe, out of shared
		// state.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssS");
		String id = UnitInfoUtil.getThisUnitCode() + "-" + format.format(new Date());
		return id;
    }
	
	public static String getUniqueID(List existOnes) {
		String id = getUniqueID();
        // Calls in the same millisecond yield the same id, so this loop keeps regenerating until
        // the clock reaches a millisecond whose id is not yet in existOnes.
        while (existOnes.contains(id)) {
        	id = getUniqueID();
        }
        // The id is recorded in the caller's list, so passing one mutable list to repeated calls
        // keeps every returned id distinct; a null list fails at contains.
        existOnes.add(id);
        return id;
    }
	
    public static String getMoneyBoxNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "MB-" + format.format(new Date());
        // Operands are evaluated left to right, so the unit code is read before a sequence value
        // is drawn. With unit code A01 and a next MB value of 42, the result is A01-MB-yyMMdd-42
        // with today's date filled in, and the sequence value is not zero-padded.
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("MB");
    }
    
    public static String getRetailBookNumber() {
    	SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "LD-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("LD");
    }
    
    public static String getWholesaleBookNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "PD-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("PD");
    }

    public static String getWholesaleNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "PF-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("PF");
    }

    public static String getWholesaleReturnNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "PT-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("PT");
    }

    public static String getRetailReturnNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "LT-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("LT");
    }


    public static String getRetailOrderNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "LS-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("LS");
    }

    public static String getBackModifyOrderNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "FX-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("FX");
    }

    public static String getPaymentOrderNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "FK-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("FK");
    }

    public static String getRecieveOrderNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "SK-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("SK");
    }

    public static String getStockCountOrderNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "PD-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("PD");
    }

    public static String getStockChangeOrderNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "KC-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("KC");
    }
    
    public static String getWarehouseTransOrderNumber(){
    	SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "WT-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("WT");
    }
    
    public static String getBranchMoveRequestOrderNumber(){
    	SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "BR-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("BR");
    }

    public static String getBranchMoveInOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "BI-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("BI");
    }

    public static String getBranchMoveOutOrderNumber(){
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "BM-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("BM");
    }

    public static String getInboundOrderNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "JH-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("JH");
    }

    public static String getPurchaseOrderNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "CG-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("CG");
    }

    public static String getOutboundOrderNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "CT-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("CT");
    }

    /**
     * On any failure, including a null manager, throws an IllegalStateException, so no number is
     * built.
     */
    private static String getOrderSeq(String type) {
    	String seq = null;
    	try {
    		// The type string names the sequence, so each prefix keeps its own counter; a null
    		// manager or a null return throws here and lands in the catch.
    		Integer seqNumber = DataSourceFactory.getUserSourceManager().getNextSequence(type);
    		seq = seqNumber.toString();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		m_logger.error("generator order number error" + ex);
    		// Rethrowing means no caller gets a number with a blank sequence part, and the
    		// original exception stays attached as the cause.
    		throw new IllegalStateException("generator order number error", ex);
    	}
    	return seq;
    }
    
    public static String getAccountChangeRecordNumber(){
    	SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "CZ-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("CZ");
    }
    
    public static String getMemberPtsRecordNumber(){
    	SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "MP-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("MP"); 
    }
    
    /**
     * The date part uses new Date() in the default time zone at the moment of the call, so a
     * number made just after midnight carries the new day's date.
     */
    public static String getRetailDiscountRecordNumber(){
    	SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String number = "RD-" + format.format(new Date());
        return UnitInfoUtil.getThisUnitCode() + "-" + number + "-" + getOrderSeq("RD");
    }
}
