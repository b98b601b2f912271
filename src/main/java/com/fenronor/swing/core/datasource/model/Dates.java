package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import java.util.Date;

/**
 * 日期参数: a start and end date (and partner) kept under a date id, read by reports and views.
 */
public class Dates extends AbstractModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null and the setters store values as given; nothing here checks that the
	 * start date precedes the end date.
	 */
	private Integer dateID = null;
	private Date startDate = null;
	private Date endDate = null;
	private String partnerName = null;

	public Integer getDateID()
	{
		return dateID;
	}

	public void setDateID(Integer dateID)
	{
		this.dateID = dateID;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public String getPartnerName()
	{
		return partnerName;
	}

	public void setPartnerName(String partnerName)
	{
		this.partnerName = partnerName;
	}
}
