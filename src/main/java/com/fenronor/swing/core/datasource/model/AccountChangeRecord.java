/*
 * Persistent model of one change to a member's stored-value account. Each instance draws a
 * generated record number on construction and carries the amount, member, card and referenced
 * order. It can also produce a reversing record. saveOldValues and recordChangedValue work as a
 * pair to tell callers how far an edit moved the amount. The key column accountChangeId drives the
 * identity, comparison and correcting queries, and column display names come from a map shared by
 * every instance.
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

public class AccountChangeRecord extends AbstractModel{

	private static final long serialVersionUID = 1L;
	
	//充值,消费
	/**
	 * 储值卡储值
	 */
	public static final String ADD_MONEY  = "储值卡储值";
	
	/**
	 * 赠送金
	 */
	public static final String GIFT_MONEY  = "赠送金";
	
	/**
	 * 用于初始化
	 */
	public static final String INIT = "初始化";
	
	/**
	 * 零售消费
	 */
	public static final String RETAIL_USE = "零售消费";
	
	/**
	 * 作废返值
	 */
	public static final String TRASHED_RETURN = "作废返值";
	
	/**
	 * 退货返值
	 */
	public static final String RETAIL_RETURN_ADD = "退货返值";
	
	/**
	 * 退货返值更新
	 */
	public static final String RETAIL_RETURN_UPDATE = "退货返值更新";
	
	/**
	 * Shared by all instances; it stays null until populateMapping runs, and each later call
	 * replaces it.
	 */
	private static Map m_propMap = null;
	
	/**
	 * Looks in the shared map first and falls back to the superclass when the map is unset or has
	 * no entry for propName.
	 */
	public String getPropMappingName(String propName)
	{
	    String result = null;
	    if(m_propMap != null)
	    {
	        result = (String) m_propMap.get(propName);
	    }
	    if(result == null)
	    {
	        result = super.getPropMappingName(propName);
	    }
	    return result;
	}
	
	public void populateMapping(IMappingPopulator visitor)
	{
	    super.populateMapping(visitor);
	    // Runs after the superclass call and is assigned on every call, unlike BackModifyOrder,
	    // which keeps the first map it gets.
	    m_propMap = visitor.getMapping("AccountChangeRecord");
	}
	
	private String referOrderNumber = null;
	
	private String businessType = null;

	private String actionType = null;
	
	private Double changeAmount = null;
	
	private Double oldChangeAmount = null;
	
	private String memberID = null;

	private String notes = null;
	
	/**
	 * Passed through ResourceUtil.convertDate, the same conversion setCreatedDate applies, so the
	 * default and any later value are stored in the same form.
	 */
	private Date createdDate = ResourceUtil.convertDate(new Date());
	
    private String accountChangeId = null;  // 构造时生成的记录编号
	
    public void setAccountChangeId(String accountChangeId)
    {
		this.accountChangeId = accountChangeId;
	}
	
	public String getAccountChangeId()
	{
		return accountChangeId;
	}
	
	public AccountChangeRecord(){
		// Every new instance draws a fresh number here, including the one made by
		// makeOppositeRecord, so a key read from storage must be set afterwards through
		// setAccountChangeId.
		setAccountChangeId(OrderNumberGenerator.getAccountChangeRecordNumber());
	}
	
	public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = ResourceUtil.convertDate(createdDate);
    }

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public Double getChangeAmount() {
		return changeAmount;
	}

	public void setChangeAmount(Double changeAmount) {
		this.changeAmount = changeAmount;
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberName) {
		this.memberID = memberName;
	}

	public String getReferOrderNumber() {
		return referOrderNumber;
	}

	public void setReferOrderNumber(String referOrderNumber) {
		this.referOrderNumber = referOrderNumber;
	}

	private String memberName = null;

    private Double paymentAmount = null;
	
    private String cardNumber = null;
    
    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public Double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
    
	/**
	 * Clears both date and time so a summary row shows no timestamp.
	 */
	public void makeSumupRow()
	{
		createdDate = null;
		setCreatedTime(null);
	}
	
	/**
	 * Builds a new, unsaved record that negates this one. Member, business type, referenced order
	 * and branch are copied, isRetail chooses the action type, and the amount flips sign, so 50.0
	 * becomes -50.0. Notes, card number, member name and payment amount are not copied, and the
	 * copy gets its own accountChangeId from the constructor.
	 */
	public AccountChangeRecord makeOppositeRecord(boolean isRetail) {
		AccountChangeRecord r = new AccountChangeRecord();
		r.setMemberID(getMemberID());
		r.setBusinessType(getBusinessType());
		r.setReferOrderNumber(referOrderNumber);
		
		// 根据零售还是系统销售有所不同
		if (isRetail) {
			r.setActionType(TRASHED_RETURN);
		} else {
			r.setActionType(RETAIL_RETURN_UPDATE);
		}
		
		// A null amount stays null rather than becoming zero.
		r.setChangeAmount(changeAmount == null ? 
				changeAmount : new Double(0.0-changeAmount.doubleValue()));
		r.setBranchID(getBranchID());
		return r;
	}

	/**
	 * 保存旧值，在调用之前，此类的属性一定是旧值
	 *
	 */
	public void saveOldValues()
	{
		// Only the amount is snapshotted; recordChangedValue compares against this copy.
		oldChangeAmount = changeAmount;
	}
	
	/**
	 * @return 返回变化值
	 */
	public double recordChangedValue() {
		// A record with no database ID counts in full, so an amount of 30.0 yields 30.0. A stored
		// record yields the difference from the value kept by saveOldValues, so old 30.0 and new
		// 45.0 yield 15.0. A null on either side counts as 0.
		if (getDatabaseID() == null) { // 新建记录
			double v = 0D;
			if (changeAmount != null) {
				v = changeAmount.doubleValue();
			}
			return v;
		} else {
			double oldVal = 0D;
			if (oldChangeAmount != null) {
				oldVal = oldChangeAmount.doubleValue();
			} 
			double newVal = 0D;
			if (changeAmount != null) {
				newVal = changeAmount.doubleValue();
			}
			return newVal - oldVal;
		}
	}

	/**
	 * Puts the record number into userDefine1 and copies the business type.
	 */
	public RecordChange getRecordChange() {
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setUserDefine1(getAccountChangeId());
		recordChange.setBusinessType(getBusinessType());
		return recordChange;
	}

	public String getPrimaryID() {
		return "accountChangeId";
	}

	/**
	 * Matches the single row whose accountChangeId equals this record's, using the runtime class
	 * name as the entity.
	 */
	public String getIdentityQuery() {
		String className=this.getClass().getName();
		return "from "+ className+" o where o.accountChangeId='" + accountChangeId + "'";
	}

	/**
	 * Selects key and copyVersion for each row, limited to the trimmed branch when branch is not
	 * null; baseDate and local do not affect the query.
	 */
	public String buildCompareRecSelectQuery(Date baseDate, String branch,
			boolean local) {		
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("SELECT ");
		strBuf.append("accountChangeId");
		strBuf.append(",");
		strBuf.append("copyVersion");
		strBuf.append(" FROM ");
		strBuf.append(this.getClass().getName());
		if(null != branch ){
			strBuf.append(" WHERE branchID ='");
			strBuf.append(branch.trim());
			strBuf.append("'");
		}	
		return strBuf.toString();
	}

	@Override
	public Object buildCorrectingInfo(List inList, boolean localStandard){
		// Returns null for a null or empty list, so no query with an empty IN list is ever built.
		if(null == inList || inList.size() == 0){
			return null;
		}
		String query = "FROM "+ this.getClass().getName()+" WHERE accountChangeId IN";
		String values = "";
		for (int i = 0; i < inList.size(); i++) {
			CompareRecord record = (CompareRecord) inList.get(i);
			// Takes the key from the true side of each compare record and falls back to the false
			// side when that is null.
			String me = (String) record.getKeyValue(true);
			if(null == me){
				me = (String) record.getKeyValue(false);
			}
			values = values + "'" + me.trim() + "',";
		}
		// Drops the trailing comma left by the loop; at least one entry was appended, so values is
		// not empty here.
		values = values.substring(0,values.length() -  1);
		query = query + "(" + values + ")";
		return query;
	}
}
