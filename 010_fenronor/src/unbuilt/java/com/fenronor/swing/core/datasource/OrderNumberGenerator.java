/*
 * Builds readable document numbers of the form unitCode-PREFIX-yyMMdd-seq: the unit code comes
 * from UnitInfoUtil, the date from the local clock, and seq from a database counter keyed by the
 * prefix. Apart from getUniqueID, each public getter differs only in its two-letter prefix and
 * delegates to getOrderSeq, which asks the system source manager for the next value of that
 * prefix's sequence. getUniqueID instead appends a millisecond timestamp and uses no counter.
 * DataSourceFactory.setDataSource must have succeeded first, or every numbered getter throws
 * IllegalStateException.
 */
package com.fenronor.swing.core.datasource;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class OrderNumberGenerator {
	
	/**
	 * Package-private logger, used only by getOrderSeq.
	 */
	static Logger m_logger = Logger
			.getLogger(OrderNumberGenerator.class);

    
    public static String getUniqueID(){
    	// Pattern S prints milliseconds without zero padding, so 7 ms ends the ID in 7 and 70 ms
    	// ends it in 70; creating a formatter per call keeps SimpleDateFormat instances unshared
    	// between threads.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
    	// A null unit code, as before the unit info has loaded, is concatenated as the text null.
    	String uniqueID = UnitInfoUtil.getThisUnitCode() + "-" + dateFormat.format( new Date() );
    	return uniqueID;
    }
    
    
    public static String getRetailBookNumber(){
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        
        String generatedNumber = "LD" +
                "-" +
                dateFormat.format(new Date());
        
        // Example: unit code A01 and sequence value 42 give A01-LD-yyMMdd-42 with today's date;
        // the sequence is not zero-padded, so number length varies.
        return UnitInfoUtil.getThisUnitCode() + "-" + generatedNumber + "-" + getOrderSeq("LD");
    }
    
    public static String getWholesaleBookNumber(){
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        
        String generatedNumber = "PD" +
                "-" +
                dateFormat.format(new Date());
        
        // Uses the PD prefix and its counter, the same as getStockCountOrderNumber, so both kinds
        // of document draw values from one sequence.
        return UnitInfoUtil.getThisUnitCode() + "-" + generatedNumber + "-" + getOrderSeq("PD");
    }
    
    public static String getWholesaleNumber(){
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        
        String generatedNumber = "PF" +
                "-" +
                dateFormat.format(new Date());
        
        return UnitInfoUtil.getThisUnitCode() + "-" + generatedNumber + "-" + getOrderSeq("PF");
    }
    
    public static String getWholesaleReturnNumber(){
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        
        String generatedNumber = "PT" +
                "-" +
                dateFormat.format(new Date());
        
        return UnitInfoUtil.getThisUnitCode() + "-" + generatedNumber + "-" + getOrderSeq("PT");
    }
    
    public static String getRetailReturnNumber(){
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        
        String generatedNumber = "LT" +
                "-" +
                dateFormat.format(new Date());
        
        return UnitInfoUtil.getThisUnitCode() + "-" + generatedNumber + "-" + getOrderSeq("LT");
    }
    
    public static String getRetailOrderNumber(){
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        
        String generatedNumber = "LS" +
                "-" +
                dateFormat.format(new Date());
        
        return UnitInfoUtil.getThisUnitCode() + "-" + generatedNumber + "-" + getOrderSeq("LS");
    }
    
    public static String getPaymentOrderNumber() {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyMMdd");
        
        String gerenatedNumber = "FK" + 
                "-" +
                dateFormater.format(new Date());
        
        return UnitInfoUtil.getThisUnitCode() + "-" + gerenatedNumber + "-" + getOrderSeq("FK");
    }
    
    public static String getRecieveOrderNumber() {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyMMdd");
        
        String gerenatedNumber = "SK" + 
                "-" +
                dateFormater.format(new Date());
        
        return UnitInfoUtil.getThisUnitCode() + "-" + gerenatedNumber + "-" + getOrderSeq("SK");
    }

    public static String getStockCountOrderNumber() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");

        String generatedNumber = "PD" +
                                 "-" +
                                 dateFormat.format(new Date());

        // Same PD prefix and counter as getWholesaleBookNumber.
        return UnitInfoUtil.getThisUnitCode() + "-" + generatedNumber + "-" + getOrderSeq("PD");
    }
    
    public static String getStockChangeOrderNumber() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");

        String generatedNumber = "KC" +
                                 "-" +
                                 dateFormat.format(new Date());

        return UnitInfoUtil.getThisUnitCode() + "-" + generatedNumber + "-" + getOrderSeq("KC");
    }
    
    public static String getWarehouseTransOrderNumber() {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyMMdd");
        
        String gerenatedNumber = "WT" + 
                "-" +
                dateFormater.format(new Date());
        
        return UnitInfoUtil.getThisUnitCode() + "-" + gerenatedNumber + "-" + getOrderSeq("WT");
    }
    
    public static String getBranchMoveOutOrderNumber() {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyMMdd");
        
        String gerenatedNumber = "BM" + 
                "-" +
                dateFormater.format(new Date());
        
        return UnitInfoUtil.getThisUnitCode() + "-" + gerenatedNumber + "-" + getOrderSeq("BM");
    }
    
    /**
     * Only the JH prefix differs here; the prefix string is also the key passed to
     * getNextSequence.
     */
    public static String getInboundOrderNumber() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        
        String generatedNumber = "JH" + 
                                 "-" +
                                 dateFormat.format(new Date());
        
        return UnitInfoUtil.getThisUnitCode() + "-" + generatedNumber + "-" + getOrderSeq("JH");
    }
    
    public static String getPurchaseOrderNumber() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        
        String generatedNumber = "CG" +
                                 "-" + 
                                 dateFormat.format(new Date());
        
        return UnitInfoUtil.getThisUnitCode() + "-" + generatedNumber + "-" + getOrderSeq("CG");
    }
    
    public static String getOutboundOrderNumber() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        
        String generatedNumber = "CT" +
                                 "-" +
                                 dateFormat.format(new Date());
        
        return UnitInfoUtil.getThisUnitCode() + "-" + generatedNumber + "-" + getOrderSeq("CT");
    }
    
    
    
    // throws an unchecked exception when no sequence number can be obtained
    private static String getOrderSeq( String orderType ){
        // Stays null only if the try block throws, and that path rethrows, so null is never
        // returned.
        String lastSeq = null;
        
        try{
            // A null manager (setDataSource failed or not yet called) throws here and is caught
            // below, then rethrown.
            ISystemSourceManager systemSourceManager = DataSourceFactory.getSystemSourceManager();
            // Requests one value (count 1) for the prefix; a DataSourceException, or a null result
            // that fails at toString, ends in the catch block.
            Integer seq = systemSourceManager.getNextSequence( orderType , 1 );
            
            lastSeq = seq.toString();
            
        }catch ( Exception ex ){
            ex.printStackTrace();
            // The log line holds only the cause's toString; the full cause travels on inside the
            // wrapping exception.
            m_logger.error( "generator order number error" + ex );
            // On failure no order number is produced.
            throw new IllegalStateException( "generator order number error", ex );
        }
        
        return lastSeq;
    }
    
}
