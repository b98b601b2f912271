/*
 * Holds one rental pricing rule keyed by recordID: a business type, product category, a price
 * range given by lower and upper limits, a rent rate, a rental period and an overdue rate.
 * validateData accepts a record only when both limits are set and the lower is below the upper.
 * getDeletionQuery and getIdentityQuery build query strings that select the record by recordID
 * with single quotes doubled. Property names come from a class-wide map loaded by populateMapping,
 * with the parent mapping as fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RentPriceRecord extends AbstractModel
{

	public static final String MEMBER_RETAL = "会员租";
	public static final String NONMEMBER_RETAL = "散客租";
	public static final String CONTRACT_RETAL = "";

	/**
	 * Returns a new list on each call holding only the member and non-member types, in that order.
	 */
	public static List getRentalTypeList()
	{
		List list = new ArrayList();
		list.add(RentPriceRecord.MEMBER_RETAL);
		list.add(RentPriceRecord.NONMEMBER_RETAL);
		return list;
	}

	@Override
	public String getDeletionQuery()
	{
		// The runtime class name is used, so a subclass deletes from its own entity name.
		String className = getClass().getName();
		// single quotes are doubled so the id stays inside the literal
		String query = new StringBuffer("delete from ").append(className)
				.append(" o where o.recordID='")
				.append(String.valueOf(recordID).replace("'", "''")).append("'")
				.toString();
		return query;
	}

	/**
	 * Shared by all instances and null until populateMapping runs, so earlier lookups use only the
	 * parent mapping.
	 */
	private static Map m_propMap = null;

	@Override
	public String getPropMappingName(String propName)
	{
		String result = null;
		if (m_propMap != null)
		{
			result = (String) m_propMap.get(propName);
		}
		if (result == null)
		{
			result = super.getPropMappingName(propName);
		}
		return result;
	}

	@Override
	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("RentPriceRecord");
	}

	private String recordID = null;

	private String businessType = null;// 会员租,散客租

	private String productCategory = null;

	private Double priceDownLimit = null;

	private Double priceUpLimit = null;

	private Double rentRate = null;

	private Integer rentalPeriod = null;

	private Double overDueRate = null;

	public String getBusinessType()
	{
		return businessType;
	}

	public void setBusinessType(String businessType)
	{
		this.businessType = businessType;
	}

	public Double getOverDueRate()
	{
		return overDueRate;
	}

	public void setOverDueRate(Double overDueRate)
	{
		this.overDueRate = overDueRate;
	}

	public Double getPriceDownLimit()
	{
		return priceDownLimit;
	}

	public void setPriceDownLimit(Double priceDownLimit)
	{
		this.priceDownLimit = priceDownLimit;
	}

	public Double getPriceUpLimit()
	{
		return priceUpLimit;
	}

	public void setPriceUpLimit(Double priceUpLimit)
	{
		this.priceUpLimit = priceUpLimit;
	}

	public String getProductCategory()
	{
		return productCategory;
	}

	public void setProductCategory(String productCategory)
	{
		this.productCategory = productCategory;
	}

	public Integer getRentalPeriod()
	{
		return rentalPeriod;
	}

	public void setRentalPeriod(Integer rentalPeriod)
	{
		this.rentalPeriod = rentalPeriod;
	}

	public Double getRentRate()
	{
		return rentRate;
	}

	public void setRentRate(Double rentRate)
	{
		this.rentRate = rentRate;
	}

	public String getRecordID()
	{
		return recordID;
	}

	public void setRecordID(String recordID)
	{
		this.recordID = recordID;
	}

	public boolean validateData()
	{
		// Example: limits 10 and 50 pass; 50 and 50, or any missing limit, fail.
		if (priceDownLimit != null && priceUpLimit != null)
		{
			if (priceDownLimit.doubleValue() >= priceUpLimit.doubleValue())
			{
				return false;
			}
		}else
		{
			return false;
		}
		return true;
	}

	public String getIdentityQuery() {
		// Unlike getDeletionQuery, the entity name here is fixed rather than taken from the
		// runtime class.
		return "from RentPriceRecord o where o.recordID='"+escapeLiteral(recordID)+"'";
	}

	private static String escapeLiteral(String value)
	{
		// Doubling each quote keeps the id inside the literal; a null id is returned as null.
		return null == value ? null : value.replaceAll("'", "''");
	}
}
