/*
 * Persistent discount rule with an ID, display name, type, rate or amount, validity dates and
 * notes. Besides plain accessors, it builds a change record, a deletion statement, an identity
 * query, a key-and-version select and a fetch-by-keys query. All of these key on discountID, with
 * single quotes doubled by quoteLiteral. Property names resolve through the RetailDiscountRecord
 * map, then AbstractModel, and copyFromIdenticalRecord copies another instance's fields into this
 * one.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.util.ResourceUtil;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 打折记录
 */
public class RetailDiscountRecord extends AbstractModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Labels for discountType; the setter stores any string without checking it against these.
	 */
	public static final String UNIT_DISCOUNT = "单品打折";

	public static final String ORDER_DISCOUNT = "整单打折";

	public static final String USER_DEFINE_DISCOUNT = "自行定义";

	/**
	 * Integer selectors that tell rate discounts apart from amount discounts.
	 */
	public static final int DISCOUNT_RATE = 0;

	public static final int DISCOUNT_AMOUNT = 1;

	public String toString() {
		// Returns the display name, which is null until a name is set.
		return discountName;
	}

	private static Map m_propMap = null;

	public String getPropMappingName(String propName) {
		String result = null;
		if (m_propMap != null) {
			result = (String) m_propMap.get(propName);
		}
		if (result == null) {
			result = super.getPropMappingName(propName);
		}
		return result;
	}

	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("RetailDiscountRecord");
	}

	private String creator = "NOT USED";

	private String discountID = null;

	private String discountName = null;

	private String discountType = null;

	private Double discountRate = null;

	private Double discountAmount = null;

	/**
	 * Defaults to the moment the record is created; setStartDate replaces it with a converted
	 * date.
	 */
	private Date startDate = new Date();

	private Date endDate = null;

	private String notes = null;

	/**
	 * @return Returns the creator.
	 */
	public String getCreator() {
		return creator;
	}

	/**
	 * @param creator
	 *            The creator to set.
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * @return Returns the discountAmount.
	 */
	public Double getDiscountAmount() {
		return discountAmount;
	}

	/**
	 * @param discountAmount
	 *            The discountAmount to set.
	 */
	public void setDiscountAmount(Double discountAmount) {
		this.discountAmount = discountAmount;
	}

	/**
	 * @return Returns the discountID.
	 */
	public String getDiscountID() {
		return discountID;
	}

	/**
	 * @param discountID
	 *            The discountID to set.
	 */
	public void setDiscountID(String discountID) {
		this.discountID = discountID;
	}

	/**
	 * @return Returns the discountName.
	 */
	public String getDiscountName() {
		return discountName;
	}

	/**
	 * @param discountName
	 *            The discountName to set.
	 */
	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	/**
	 * @return Returns the discountRate.
	 */
	public Double getDiscountRate() {
		return discountRate;
	}

	/**
	 * @param discountRate
	 *            The discountRate to set.
	 */
	public void setDiscountRate(Double discountRate) {
		this.discountRate = discountRate;
	}

	/**
	 * @return Returns the discountType.
	 */
	public String getDiscountType() {
		return discountType;
	}

	/**
	 * @param discountType
	 *            The discountType to set.
	 */
	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	/**
	 * @return Returns the endDate.
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate
	 *            The endDate to set.
	 */
	public void setEndDate(Date endDate) {
		// The value is passed through ResourceUtil.convertDate rather than stored as given, as is
		// the start date.
		this.endDate = ResourceUtil.convertDate(endDate);
	}

	/**
	 * @return Returns the notes.
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @param notes
	 *            The notes to set.
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * @return Returns the startDate.
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * @param startDate
	 *            The startDate to set.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = ResourceUtil.convertDate(startDate);
	}

	public RecordChange getRecordChange() {
		RecordChange result = new RecordChangeGeneral();
		// The change record carries the ID in its first user-defined field and the name as its
		// business type.
		result.setUserDefine1(discountID);
		result.setBusinessType(discountName);
		return result;
	}

	/**
	 * 删除语句
	 */
	public String getDeletionQuery() {
		// MessageFormat only substitutes the arguments here. Example: ID D1 yields delete from
		// RetailDiscountRecord where discountID='D1'.
		String sql = "delete from {0} where {1}={2}";
		Object[] arg = new Object[] { "RetailDiscountRecord", "discountID", "'" + quoteLiteral(this.getDiscountID()) + "'" };
		return MessageFormat.format(sql, arg);
	}

	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// Any template that is not a RetailDiscountRecord, including null, is ignored and leaves
		// this record unchanged.
		if (template == null || !(template instanceof RetailDiscountRecord)) {
			return;
		}
		// The superclass copy runs first, then every field here is overwritten from the template.
		// The Date objects are shared with the template, not cloned.
		super.copyFromIdenticalRecord(template);
		RetailDiscountRecord record = (RetailDiscountRecord) template;

		this.creator = record.creator;
		this.discountAmount = record.discountAmount;
		this.discountID = record.discountID;
		this.discountName = record.discountName;
		this.discountRate = record.discountRate;
		this.discountType = record.discountType;
		this.endDate = record.endDate;
		this.notes = record.notes;
		this.startDate = record.startDate;
	}

	public String getPrimaryID() {
		return "discountID";
	}

	public String getIdentityQuery() {
		// A null ID puts the text null between the quotes, because quoteLiteral passes null
		// through.
		String query = "from RetailDiscountRecord o where o." + "discountID"
				+ "='" + quoteLiteral(getDiscountID()) + "'";
		return query;
	}

	public String buildCompareRecSelectQuery(Date startDate,
			String branchID, boolean local) {
		// The date, branch and local arguments are not used. The select covers every row of the
		// runtime class and returns each key with its copyVersion.
		return "SELECT " + "discountID" + "," + "copyVersion" + " FROM " + this.getClass().getName();
	}

	public Object buildCorrectingInfo(List list, boolean localStandard) {
		if (null == list || list.size() == 0) {
			return null;
		}

		// This builder always produces a fetch query; no DELETE form is made.
		String query = "FROM " + this.getClass().getName()
				+ " WHERE " + "discountID" + " IN";

		String where = "";
		for (int i = 0; i < list.size(); i++) {
			CompareRecord rec = (CompareRecord) list.get(i);
			// Uses each record's true-side key, or the false-side key when that is null.
			String value = (String) rec.getKeyValue(true);
			if (null == value) {
				value = (String) rec.getKeyValue(false);
			}
			where += "'" + quoteLiteral(value.trim()) + "'" + ",";
		}

		where = where.substring(0, where.length() - 1);
		// Example: keys D1 and D2 give FROM <class name> WHERE discountID IN('D1','D2'), after the
		// trailing comma from the loop is cut.
		query += "(" + where + ")";

		return query;
	}
}
