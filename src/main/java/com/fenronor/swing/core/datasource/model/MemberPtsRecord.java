/*
 * Member points entry holding a total and a used points amount for one member; each instance draws
 * a fresh record ID from OrderNumberGenerator. makeOppositeRecord builds a negated copy,
 * isValidRecord rejects rows whose amounts are both zero, and saveOldValues with
 * getTotalPtsChanged report how far the total moved since the snapshot. The remaining methods
 * build query strings keyed on memberPtsRecordId, passing every literal through quoteLiteral.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MemberPtsRecord extends AbstractModel
{
	private static final long serialVersionUID = 1L;

	public static final Integer RECORD_SUM_UP_TYPE = new Integer(1);
	public static final Integer NORMAL_TYPE = new Integer(6);
	public static final String SUM_UP_BUSINESS_TYPE = "汇总类型";
	public static final String ADJUST_BY_HAND_TYPE = "手工调整";

	private String memberID = null;
	private String businessType = ADJUST_BY_HAND_TYPE;
	private Integer recordType = NORMAL_TYPE;
	private Integer totalPoints = null;
	/**
	 * Snapshot written by saveOldValues and read by getTotalPtsChanged for records that already
	 * have a database ID.
	 */
	private Integer oldTotalPoints = null;
	private Integer usedPointes = null;
	private String notes = null;
	private String orderNumber = null;

	private String memberPtsRecordId = null;
	public String getMemberPtsRecordId()
	{
		return memberPtsRecordId;
	}

	public void setMemberPtsRecordId(String memberPtsRecordId)
	{
		this.memberPtsRecordId = memberPtsRecordId;
	}

	public MemberPtsRecord()
	{
		super();
		// Every construction draws a new ID, including the copies made by makeOppositeRecord.
		setMemberPtsRecordId(OrderNumberGenerator.getMemberPtsRecordNumber());
	}

	public String getOrderNumber()
	{
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public String getBusinessType()
	{
		return businessType;
	}

	public void setBusinessType(String businessType)
	{
		this.businessType = businessType;
	}

	public String getMemberID()
	{
		return memberID;
	}

	public void setMemberID(String productID)
	{
		this.memberID = productID;
	}

	public Integer getRecordType()
	{
		return recordType;
	}

	public void setRecordType(Integer recordType)
	{
		this.recordType = recordType;
	}

	public void setUsedPointes(Integer stockChangeAmount)
	{
		this.usedPointes = stockChangeAmount;
	}

	public Integer getUsedPointes()
	{
		return usedPointes;
	}

	public Integer getTotalPoints()
	{
		return totalPoints;
	}

	public void setTotalPoints(Integer totalPoints)
	{
		this.totalPoints = totalPoints;
	}

	/**
	 * Starts as the current time passed through ResourceUtil.convertDate; the setter applies the
	 * same conversion.
	 */
	private Date createdDate = ResourceUtil.convertDate(new Date());
	public Date getCreatedDate()
	{
		return createdDate;
	}
	public void setCreatedDate(Date createdDate)
	{
		this.createdDate = ResourceUtil.convertDate(createdDate);
	}

	private String memberName = null;

	public String getMemberName()
	{
		return memberName;
	}

	public void setMemberName(String memberName)
	{
		this.memberName = memberName;
	}

	private String cardNumber = null;

	public String getCardNumber()
	{
		return cardNumber;
	}

	public void setCardNumber(String cardNumber)
	{
		this.cardNumber = cardNumber;
	}

	

	private static Map m_propMap = null;
	public String getPropMappingName(String propName)
	{
		String result = null;
		if (m_propMap != null)
			result = (String) m_propMap.get(propName);
		if (result == null){
			result = super.getPropMappingName(propName);
		}
		return result;	
	}

	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("MemberPtsRecord");
	}

	/**
	 * Clears both date and time so the row carries no creation moment; point amounts are left
	 * unchanged.
	 */
	public void makeSumupRow()
	{
		createdDate = null;
		setCreatedTime(null);
	}

	/**
	 * Only this record's ID, placed in userDefine1, and its business type go into the change
	 * record.
	 */
	public RecordChange getRecordChange()
	{
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setUserDefine1(getMemberPtsRecordId());
		recordChange.setBusinessType(getBusinessType());
		return recordChange;
	}

	/**
	 * Copies the descriptive fields and negates both amounts, keeping nulls as null; total 50 and
	 * used 20 give -50 and -20. The copy keeps its own new ID and current created date.
	 */
	public MemberPtsRecord makeOppositeRecord()
	{
		MemberPtsRecord r = new MemberPtsRecord();
		Integer usedPointes = getUsedPointes();
		Integer totalPoints = getTotalPoints();

		r.memberID = getMemberID();
		r.memberName = getMemberName();
		r.cardNumber = getCardNumber();
		r.businessType = getBusinessType();
		r.recordType = getRecordType();
		r.totalPoints = (totalPoints == null ? totalPoints : new Integer(-totalPoints.intValue()));
		r.usedPointes = (usedPointes == null ? usedPointes : new Integer(-usedPointes.intValue()));
		r.notes = getNotes();
		r.orderNumber = getOrderNumber();

		r.setBranchID(getBranchID());

		return r;
	}

	/**
	 * Null amounts count as zero: total null with used 0 is invalid, total 0 with used 5 is valid.
	 */
	public boolean isValidRecord()
	{
		int t = 0;
		if (totalPoints != null)
			t = totalPoints.intValue();
		int u = 0;
		if (usedPointes != null)
			u = usedPointes.intValue();

		if (t == 0 && u == 0)
		{
			return false;
		}
		return true;
	}

	public void saveOldValues(){
		oldTotalPoints = totalPoints;
	}

	/**
	 * An unsaved record reports its whole total (40 gives 40); a stored one reports the total
	 * minus the snapshot (saved 30, now 45 gives 15), and with no snapshot the old value counts as
	 * 0.
	 */
	public int getTotalPtsChanged(){
		if (getDatabaseID() == null){
			int change = 0;
			if (totalPoints != null)
				change = totalPoints.intValue();
			return change;
		}
		else{
			int oldVal = 0;
			if (oldTotalPoints != null)
				oldVal = oldTotalPoints.intValue();
			int newVal = 0;
			if (totalPoints != null)
				newVal = totalPoints.intValue();
			return newVal - oldVal;
		}
	}

	public String getPrimaryID(){return "memberPtsRecordId";}

	public String getIdentityQuery()
	{
		return "from MemberPtsRecord o where o.memberPtsRecordId=" + quoteLiteral(memberPtsRecordId);
	}

	/**
	 * Selects each record's ID and copyVersion from the entity named by the runtime class; a
	 * non-null branchID is trimmed and becomes the only filter, otherwise all rows are selected.
	 */
	public String buildCompareRecSelectQuery(Date startDate, String branchID, boolean local)
	{
		String query = "SELECT " + "memberPtsRecordId" + "," + "copyVersion" +
				" FROM " + getClass().getName();
		if(null != branchID)
		{
			query += " WHERE branchID =" + quoteLiteral(branchID.trim());
		}
		return query;
	}

	/**
	 * Takes each CompareRecord's key from getKeyValue(true), or getKeyValue(false) when that is
	 * null, then trims, quotes and comma-joins them: keys " A1" and "B'2" give IN('A1','B''2'). An
	 * empty or null list returns null.
	 */
	public Object buildCorrectingInfo(List list, boolean localStandard)
	{
		if(null != list && list.size() != 0)
		{
			String query = "FROM " + getClass().getName() + " WHERE " + getPrimaryID() + " IN";
			String where = "";
			int size = list.size();
			for(int i = 0; i < size; ++i)
			{
				CompareRecord rec = (CompareRecord)list.get(i);
				String value = (String)rec.getKeyValue(true);
				if(null == value)
					value = (String)rec.getKeyValue(false);
				where += quoteLiteral(value.trim()) + ",";
			}
			where = where.substring(0,where.length() - 1);
			query += "(" + where + ")";
			return query;
		}
		else
			return null;
	}

	/**
	 * Quotes the value's string form and doubles inner single quotes, so it's becomes 'it''s'.
	 */
	private static String quoteLiteral(Object value)
	{
		return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
	}
}
