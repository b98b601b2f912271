/*
 * Holds one member-level record (ID, name, rates, point limits and the day fields below) and
 * connects it to the inherited persistence and sync framework. Setters clean input before storing
 * it, and getIdentityQuery finds the stored row by levelID. For comparing copies,
 * buildCompareRecSelectQuery selects levelID and copyVersion pairs, and buildCompareRecord wraps
 * each pair in a CompareRecord on either the local or the remote side. buildCorrectingInfo turns
 * such records back into one query that fetches the listed IDs. copyFromIdenticalRecord overwrites
 * this object with another level's values, and getRecordChange builds the change metadata for
 * transfer.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员等级
 */
public class StoreMemberLevel extends AbstractModel {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Key of the record: setLevelID trims it and ignores null, and getIdentityQuery and
	 * getRecordChange both read it.
	 */
	private String levelID = null; //等级ID
	private String levelName = null;  //等级名称
	
	/**
	 * Starts at 1.0 and, unlike the name and ID, can be set back to null through setDiscountRate.
	 */
	private Double discountRate = new Double(1.0d);  //会员折扣率
	private String notes = null;  //备注
	private Long ptsUpLimit = null;  //升级积分
	private Long ptsDownLimit = null;  //保级积分
	/**
	 * The setter ignores null, so it never makes this null; copyFromIdenticalRecord copies
	 * whatever the template holds.
	 */
	private Boolean levelAutoSet = new Boolean(false);
	
	/**
	 * Defaults to 1.0, and daysForward and daysBackward start at 0; none of the three setters
	 * checks for null or range.
	 */
	private Double birthDiscountRate = new Double(1.0d);
	private Integer daysForward = new Integer(0);
	private Integer daysBackward = new Integer(0);

	/**
	 * Property name used as the primary ID returned by getPrimaryID and as the column and map key
	 * in the comparison queries and records.
	 */
	private static final String ATTRIBUTE_ID_KEY = "levelID";
	/**
	 * Version column read alongside levelID when comparing; buildCompareRecord gives its local and
	 * remote copies separate column labels.
	 */
	private static final String VERSION_KEY="copyVersion";
	/**
	 * @param levelID the levelID to set
	 */
	public void setLevelID(String id) {
		// Null is ignored rather than stored, so once set the ID cannot be cleared here; other
		// values are trimmed, e.g. " VIP1 " becomes "VIP1".
		if(null==id)
			return;
		this.levelID = id.trim();
	}

	/**
	 * @return the levelID
	 */
	public String getLevelID() {
		return levelID;
	}

	/**
	 * @param levelName the levelName to set
	 */
	public void setLevelName(String n) {
		// Same rule as setLevelID: null keeps the old name, anything else is trimmed.
		if(null==n)
			return;
		this.levelName = n.trim();
	}

	/**
	 * @return the levelName
	 */
	public String getLevelName() {
		return levelName;
	}

	/**
	 * @return the discountRate
	 */
	public Double getDiscountRate() {
		return discountRate;
	}

	/**
	 * @param discountRate the discountRate to set
	 */
	public void setDiscountRate(Double d) {
		this.discountRate = d;
	}

	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String n) {
		this.notes = n;
	}

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @param ptsUpLimit the ptsUpLimit to set
	 */
	public void setPtsUpLimit(Long n) {
		this.ptsUpLimit = n;
	}

	/**
	 * @return the ptsUpLimit
	 */
	public Long getPtsUpLimit() {
		return ptsUpLimit;
	}

	/**
	 * @param ptsDownLimit the ptsDownLimit to set
	 */
	public void setPtsDownLimit(Long n) {
		this.ptsDownLimit = n;
	}

	/**
	 * @return the ptsDownLimit
	 */
	public Long getPtsDownLimit() {
		return ptsDownLimit;
	}

	/**
	 * @return the levelAutoSet
	 */
	public Boolean getLevelAutoSet() {
		return levelAutoSet;
	}

	/**
	 * @param levelAutoSet the levelAutoSet to set
	 */
	public void setLevelAutoSet(Boolean levelAutoSet) {
		// Null is ignored, keeping the false default or the last value set.
		if(null!=levelAutoSet)
			this.levelAutoSet = levelAutoSet;
	}

	/**
	 * @return the birthDiscountRate
	 */
	public Double getBirthDiscountRate() {
		return birthDiscountRate;
	}

	/**
	 * @param birthDiscountRate the birthDiscountRate to set
	 */
	public void setBirthDiscountRate(Double birthDiscountRate) {
		this.birthDiscountRate = birthDiscountRate;
	}

	/**
	 * @return the daysForward
	 */
	public Integer getDaysForward() {
		return daysForward;
	}

	/**
	 * @param daysForward the daysForward to set
	 */
	public void setDaysForward(Integer daysForward) {
		this.daysForward = daysForward;
	}

	/**
	 * @return the daysBackward
	 */
	public Integer getDaysBackward() {
		return daysBackward;
	}

	/**
	 * @param daysBackward the daysBackward to set
	 */
	public void setDaysBackward(Integer daysBackward) {
		this.daysBackward = daysBackward;
	}
 
	@Override
	public String getPrimaryID() {
		// Returns the property name, not its value.
		return ATTRIBUTE_ID_KEY;
	}

	@Override
	public String getIdentityQuery() {
		// Quotes in the ID are doubled, so levelID A'1 gives from StoreMemberLevel o where
		// o.levelID='A''1'; a null ID becomes the text null through escapeLiteral.
		String query = "from StoreMemberLevel o where o.levelID='" + escapeLiteral(getLevelID()) + "'";
		 
		return query;
	}

	@Override
	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Null and templates of any other type leave this object untouched; inherited fields are
		// copied first, then each field declared here.
		if (null==template || !(template instanceof StoreMemberLevel))
			return;
		super.copyFromIdenticalRecord(template);
		StoreMemberLevel i = (StoreMemberLevel) template;
		discountRate = i.discountRate;
		levelID = i.levelID;
		levelName = i.levelName;
		notes = i.notes;
		ptsDownLimit = i.ptsDownLimit;
		ptsUpLimit = i.ptsUpLimit;
		levelAutoSet = i.levelAutoSet;
		birthDiscountRate = i.birthDiscountRate;
		daysForward = i.daysForward;
		daysBackward = i.daysBackward;
	}

	@Override
	public List buildCompareRecord(List list, boolean local) {
		// Each element must be an Object[] whose slot 0 is the levelID String and slot 1 the Long
		// version, the column order of buildCompareRecSelectQuery.
		if(null==list || list.size()==0)
			return new ArrayList();
		// One column list instance is shared by every record built in this call.
		List<String> columList = new ArrayList<String>();
		columList.add(ATTRIBUTE_ID_KEY);
		columList.add(VERSION_KEY+":local");
		columList.add(VERSION_KEY+":remote");
		columList.add("STATE_COLUMN");
		List<CompareRecord> result = new ArrayList<CompareRecord>();
		for(int i = 0; i<list.size(); i++){
			Object[]data = (Object[])list.get(i);
			String id=(String)data[0];
			Long version = (Long)data[1];
			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(ATTRIBUTE_ID_KEY);
			record.setCompareKey(VERSION_KEY);
			Map map = new HashMap();
			map.put(ATTRIBUTE_ID_KEY,id);
			map.put(VERSION_KEY,version);
			// The map is filed on the local or the remote side depending on the flag, so one call
			// fills only one side of each record.
			if(local)
				record.setLocalRecord(map);
			else record.setRemoteRecord(map);
			record.setColumnList(columList);
			result.add(record);
		}
		return result;
	}

	@Override
	public String buildCompareRecSelectQuery(Date startDate, String branchID,
			boolean local) {

		// Selects levelID and copyVersion for all rows; the date, branch and side arguments do not
		// change the query.
		return "SELECT "+ATTRIBUTE_ID_KEY+","+VERSION_KEY+" FROM "+this.getClass().getName();
	}

	@Override
	public Object buildCorrectingInfo(List list, boolean localStandard) {

		// Returns null, not a query, for a null or empty list.
		if(null==list || list.size()==0)
			return null;
		String query = "FROM "+this.getClass().getName()+" WHERE "+ATTRIBUTE_ID_KEY+" IN";
		String where ="";
		for(int i = 0; i<list.size(); i++){
			CompareRecord rec = (CompareRecord)list.get(i);
			// Takes the key with getKeyValue(true) and falls back to getKeyValue(false) when that
			// is null.
			String value = (String)rec.getKeyValue(true);;
			if(null==value)
				value = (String)rec.getKeyValue(false);
			where+="'"+escapeLiteral(value.trim())+"',";
		}
		where = where.substring(0,where.length()-1);
		// Each key is trimmed, quote-escaped and followed by a comma, and the last comma is cut
		// before wrapping; keys L1 and O'K give FROM <class> WHERE levelID IN('L1','O''K').
		query+="("+where+")";
		return query;
		
	}

	private static String escapeLiteral(String value) {
		// String.valueOf turns null into the text null before single quotes are doubled for the
		// query literal.
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public RecordChange getRecordChange() {
		// Fills the owner and target branch from inherited state, puts the levelID in the first
		// user-defined slot, and sets record type 1 and change type 7.
		RecordChange recordChange = new RecordChangeGeneral();

		recordChange.setBranchID(this.getDataOwner());
		recordChange.setTargetBranch(this.getTargetBranch());
		recordChange.setUserDefine1(levelID);
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));
		recordChange.setClassName(this.getClass().getName());
		return recordChange;
	
	}
}
