/*
 * Holds one product price change as a ProductAttribute row with its own ID, creator, notes and a
 * validity window, and can derive retail and wholesale prices from the inherited base price and
 * discounts. Property-to-column names come from a class-wide map that populateMapping loads, with
 * the parent's mapping used for any name the map lacks, so populateMapping must run before lookups
 * return class-specific names. The price change ID is used both in the deletion statement and as
 * the key placed in the change record.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.util.TimeUtil;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.util.Date;
import java.util.Map;

/**
 * 此类对应于数据库中的一个表,作用是记录商品价格变更动作
 */
public class PriceChangeRecord extends ProductAttribute{

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances; it stays null until the first populateMapping call, and later calls
	 * keep that first map.
	 */
	private static Map m_propMap = null;
	@Override
	public String getPropMappingName(String propName) {
		String result = null;
		if (m_propMap != null ){
			result = (String)m_propMap.get(propName);
		}
		if (result == null){
			result = super.getPropMappingName(propName);
		}
		return result;
	}
	@Override
	public void populateMapping(IMappingPopulator visitor){
		super.populateMapping(visitor);
		if (m_propMap==null){
			m_propMap = visitor.getMapping("PriceChangeRecord");
		}
	}

    public String getNotes() {
        return notes;
    }

    public void setNotes(String string) {
        notes = string;
    }

    public java.util.Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(java.util.Date value) {
        // Creation and end dates pass through ResourceUtil.convertDate, while setStartDate stores
        // its argument unchanged.
        creationDate = ResourceUtil.convertDate(value);
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String string) {
        creator = string;
    }

    public java.util.Date getStartDate() {
        return startDate;
    }

    public void setStartDate(java.util.Date timestamp) {
        startDate = timestamp;
    }

    public java.util.Date getEndDate() {
        return endDate;
    }

    public void setEndDate(java.util.Date value) {
        endDate = ResourceUtil.convertDate(value);
    }

	public String getPriceChangeID() {
		return priceChangeID;
	}

	public void setPriceChangeID(String string) {
		priceChangeID = string;
	}

	@Override
	public String getDeletionQuery() {
		// 单引号转义，避免破坏查询语句
		return "delete from PriceChangeRecord where priceChangeID='" +String.valueOf(priceChangeID).replace("'", "''")+ "'";

	}

	private String priceChangeID = null;
	private Date creationDate = new Date();
	private String creator = null;
	private Date startDate=new Date();
    private String notes=null;
	/**
	 * Defaults to TimeUtil.getSystemLastDate(), so a new record's window stays open-ended until an
	 * end date is set.
	 */
	private Date endDate=TimeUtil.getSystemLastDate();

	public void computePrice(){
		Double p1 = getProductPrice();
		Double d1 = getRetailDiscount();
		Double d2 = getWholeSaleDiscount();
		// Each price is set only when both its base price and its discount are present; otherwise
		// the existing value is kept. For example, a price of 200 and a retail discount of 0.8
		// give a retail price of 160.
		if ( p1 != null && d1 != null ) {
			double dp = p1.doubleValue()*d1.doubleValue();
			setRetailPrice(new Double(dp));
		}
		if ( p1 != null && d2 != null ) {
			double dp = p1.doubleValue()*d2.doubleValue();
			setWholeSalePrice(new Double(dp));
		}
	}

	@Override
	public AbstractModel getRecordChange() {
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setUserDefine1(this.getPriceChangeID());
		return recordChange;
	}	
	
}
