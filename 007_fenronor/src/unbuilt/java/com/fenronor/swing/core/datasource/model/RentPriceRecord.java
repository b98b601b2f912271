/*
 * Persistent rental price rule that, for a business type and product category, holds a price band,
 * rent rate, rental period and overdue rate. validateData checks the band. getIdentityQuery finds
 * the stored row by recordID. copyFromIdenticalRecord pulls values from a matching RentPriceRecord
 * after the superclass copy.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;

public class RentPriceRecord extends AbstractModel {

	/**
	 * Fixed label constants for rental business types.
	 */
	public final static String MEMBER_RETAL = "会员租";
	public final static String NONMEMBER_RETAL = "散客租";
	public final static String CONTRACT_RETAL = "";

	
	private String recordID = null;
	private String businessType = null;
	private String productCategory = null;
	private Double priceDownLimit = null;
	private Double priceUpLimit = null;
	private Double rentRate = null;
	private Integer rentalPeriod = null;
	private Double overDueRate = null;


	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public Double getOverDueRate() {
		return overDueRate;
	}
	public void setOverDueRate(Double overDueRate) {
		this.overDueRate = overDueRate;
	}
	public Double getPriceDownLimit() {
		return priceDownLimit;
	}
	public void setPriceDownLimit(Double priceDownLimit) {
		this.priceDownLimit = priceDownLimit;
	}
	public Double getPriceUpLimit() {
		return priceUpLimit;
	}
	public void setPriceUpLimit(Double priceUpLimit) {
		this.priceUpLimit = priceUpLimit;
	}

	public String getProductCategory() {
		return productCategory;
	}
	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}

	public Integer getRentalPeriod() {
		return rentalPeriod;
	}
	public void setRentalPeriod(Integer rentalPeriod) {
		this.rentalPeriod = rentalPeriod;
	}
	public Double getRentRate() {
		return rentRate;
	}
	public void setRentRate(Double rentRate) {
		this.rentRate = rentRate;
	}				

	public String getRecordID() {
		return recordID;
	}
	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}		

	/**
	 * Valid only when both limits are set and the lower one is strictly below the upper one. For
	 * example, 10 to 20 passes, while 20 to 20 or 30 to 20 fails.
	 */
	public boolean validateData()
	{
		if(null == priceDownLimit || null == priceUpLimit)
			return false;

		if(priceDownLimit.doubleValue() >= priceUpLimit.doubleValue())
			return false;

		return true;			
	}
	
    /**
     * Quotes in recordID are doubled before it goes into the literal; a null ID becomes the text
     * null.
     */
    public String getIdentityQuery() {
        return "from RentPriceRecord o where o.recordID='"+escapeLiteral(recordID)+"'";
    }

    private static String escapeLiteral(String value)
    {
        return null == value ? null : value.replaceAll("'", "''");
    }
    
	/**
	 * Does nothing unless the argument is a RentPriceRecord.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject template)
	{
		if (null == template || !(template instanceof RentPriceRecord))
			return;

		super.copyFromIdenticalRecord(template);
		RentPriceRecord in = (RentPriceRecord) template;

		// recordID is not copied, so the receiving object keeps its own ID while taking every
		// other price field.
		this.businessType = in.businessType;
		this.overDueRate = in.overDueRate;
		this.priceDownLimit = in.priceDownLimit;
		this.priceUpLimit = in.priceUpLimit;
		this.productCategory = in.productCategory;
		this.rentalPeriod = in.rentalPeriod;
		this.rentRate = in.rentRate;
	}

}
