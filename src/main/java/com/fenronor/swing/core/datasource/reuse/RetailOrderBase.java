/*
 * Models a front-counter retail order on top of BusinessOrder, adding an order-level discount, an
 * attached store member, payment and change amounts, and display strings for a payment panel.
 * addOrderDiscount writes the discount's kind into IntegerField2 and its name into the order
 * discount item. restoreDiscountRecord later rebuilds the record from those fields plus the stored
 * order discount value. setVipInfo combines the member, the order amount, the used points in
 * IntegerField1 and the mixed payment list into the VIP strings the getters return.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.AccountChangeRecord;
import com.fenronor.swing.core.datasource.model.MemberPtsRecord;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.RetailDiscountRecord;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.model.logic.RetailOrderLogic;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RetailOrderBase extends BusinessOrder {
	/**
	 * 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Sets the business type label and the 'normal' status, and binds a RetailOrderLogic to this
	 * order; createLogic keeps this instance and does not replace it.
	 */
	public RetailOrderBase(){
		super();
		setBusinessType("前台零售单");
		setStatusE("normal");
		m_logic = new RetailOrderLogic(this); 
	}

	/**
	 * Current order-level discount, null when none; filled by addOrderDiscount or
	 * restoreDiscountRecord and read by getOrderDiscountString.
	 */
	private RetailDiscountRecord m_record = null;
	private StoreMember m_member = null;

	/**
	 * Does nothing unless both the discount item name and the discount value are set. A negative
	 * value becomes a positive amount (-5 gives 5). Otherwise an IntegerField2 of 1 makes it an
	 * amount (20 stays 20), and a null or other flag makes it a rate (0.9 stays 0.9).
	 */
	public void restoreDiscountRecord() {
		Double discount  = this.getOrderDiscount();
		if (this.getOrderDiscountItem() == null || discount == null) return;
		m_record  = new RetailDiscountRecord();
		m_record.setDiscountName(this.getOrderDiscountItem());
		double l_discount = discount.doubleValue();
		if (l_discount < 0) {
			m_record.setDiscountAmount(new Double(0 - l_discount));
			return;
		}
		Integer intVal = this.getIntegerField2();
		if (intVal == null) {
			m_record.setDiscountRate(discount);
			return;
		}
		if (intVal.intValue() == 1) //1-折让
			m_record.setDiscountAmount(new Double(l_discount));
		else
		m_record.setDiscountRate(discount);
	}

	/**
	 * Mirrors the record into persisted fields so restoreDiscountRecord can rebuild it: flag 0
	 * means a rate, flag 1 means an amount, and the name is copied across. A null record clears
	 * m_record but leaves those fields unchanged.
	 */
	public void addOrderDiscount(RetailDiscountRecord record) {
		m_record = record;
		if (m_record != null) {
			if (record.getDiscountAmount() == null)
				this.setIntegerField2(new Integer(0)); //0 - 折扣
			else
				this.setIntegerField2(new Integer(1)); //1 - 折让
			this.setOrderDiscountItem(m_record.getDiscountName());
		}
	}
	public RetailDiscountRecord getDiscountRecord() {return m_record;}
	/**
	 * Clears the record and the kind flag, but writes the given name into the discount item
	 * instead of clearing it.
	 */
	public void removeOrderDiscount(String recordName) {
		m_record = null;
		this.setOrderDiscountItem(recordName);
		this.setIntegerField2(null);
	}

	/**
	 * Every element must be a RetailOrderItemBase; null subtotals are skipped, so subtotals 10,
	 * null and 5 give 15, and an empty list gives 0.
	 */
	public Double computeOrderTotalBeforeDiscount(java.util.List list) {
		if (list.size() == 0) return new Double(0);
		double total = 0;
		for (int i=0; i < list.size(); i++) {
			RetailOrderItemBase item = (RetailOrderItemBase)list.get(i);
			if (item.getSubTotal() != null)
				total += item.getSubTotal().doubleValue();
		}
		return new Double(total);
	}
	
	public void setStoreMember(StoreMember storeMember) { m_member = storeMember;}
	public StoreMember getStoreMember() {return m_member;}
	private Double unpaid = null;
	/**
	 * @return Returns the unpaid.
	 */
	public Double getUnpaid() {
		return unpaid;
	}
	/**
	 * @param _unpaid The unpaid to set.
	 */
	public void setUnpaid(Double _unpaid) {
		unpaid = _unpaid;
	}
	
	/**
	 * Static, so every retail order shares one mapping; it stays null until populateMapping runs,
	 * and any missing key falls back to the superclass.
	 */
	private static Map m_propMap = null;
	public String getPropMappingName(String propName){
		String result = null;
		if (m_propMap != null) 
			result = (String)m_propMap.get(propName);
		if (result == null) 
			result = super.getPropMappingName(propName);
		return result;
	}	
	
	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("RetailOrder");
	}

	protected void createLogic(){
		if (m_logic == null ) m_logic = new RetailOrderLogic(this); 
	}

	private List mixPaymentRecord = null;
	private MemberPtsRecord ptsRecord = null;
	private AccountChangeRecord acctRecord = null;
	
	/**
	 * Each call passes whether a member is attached, together with the current list, to
	 * PaymentRecord.createPaymentList, and keeps whatever comes back.
	 */
	public List getMixPaymentRecord() {
		this.mixPaymentRecord = PaymentRecord.createPaymentList(m_member != null  , true, this.mixPaymentRecord);
		return mixPaymentRecord;
	}
	public void setMixPaymentRecord(List paymentRecords) {
		this.mixPaymentRecord = paymentRecords;
	}
	public MemberPtsRecord getPtsRecord() {
		return ptsRecord;
	}
	public void setPtsRecord(MemberPtsRecord ptsRecord) {
		this.ptsRecord = ptsRecord;
	}
	public AccountChangeRecord getAcctRecord() {
		return acctRecord;
	}
	public void setAcctRecord(AccountChangeRecord acctRecord) {
		this.acctRecord = acctRecord;
	}
	
	private double totalBeforeDiscount = 0;
	public double getTotalBeforeDiscount() {
		return totalBeforeDiscount;
	}
	public void setTotalBeforeDiscount(double totalBeforeDiscount) {
		this.totalBeforeDiscount = totalBeforeDiscount;
	}
	
	private Double paymentAmount = null;
	private Double changeAmount = null;
	/**
	 * @return Returns the changeAmount.
	 */
	public Double getChangeAmount() {
		return changeAmount;
	}
	/**
	 * @param change The changeAmount to set.
	 */
	public void setChangeAmount(Double change) {
		changeAmount = change;
	}
	/**
	 * @return Returns the paymentAmount.
	 */
	public Double getPaymentAmount() {
		return paymentAmount;
	}
	/**
	 * @param _paymentAmount The paymentAmount to set.
	 */
	public void setPaymentAmount(Double _paymentAmount) {
		paymentAmount = _paymentAmount;
	}
	
	/**
	 * @return Returns the memberDiscountString.
	 */
	public String getMemberDiscountString() {
		// Null when the own-defined discount is unset, or when convertPercent rejects it because
		// it is 1 or more.
		if(this.getOwnDefinedDiscount() != null) return convertPercent(this.getOwnDefinedDiscount());
		return null;
	}
	/**
	 * @return Returns the orderDiscountString.
	 */
	public String getOrderDiscountString() {
		// An amount takes precedence over a rate; a record holding neither gives null.
		if(this.m_record != null) {
			if (this.m_record.getDiscountAmount() != null) return convertDiscount(this.m_record.getDiscountAmount());
			if (this.m_record.getDiscountRate() != null) return convertPercent(this.m_record.getDiscountRate());
			return null;
		}
		else return null;
		
	}
	/**
	 * A rate below 1 becomes a percentage with the configured digits, e.g. 0.85 with two digits
	 * gives '85.00%'; a rate of 1 or more gives null.
	 */
	private String convertPercent(Double percent) {
		NumberFormat displayFormat = NumberFormat.getNumberInstance(new Locale("zh", "cn"));
		displayFormat.setMinimumFractionDigits(LookFeelPreference.getFractionDigit());
		displayFormat.setMaximumFractionDigits(LookFeelPreference.getFractionDigit());

		if (percent < 1) 
			return displayFormat.format(percent.doubleValue()*100) + "%";
		return null;		
	}
	/**
	 * Prefixes '-' to the zh_CN currency format, so an amount of 5 shows as a negative currency
	 * value.
	 */
	private String convertDiscount(Double discount) {
		NumberFormat displayFormat = NumberFormat.getCurrencyInstance(new Locale("zh", "cn"));
		displayFormat.setMinimumFractionDigits(LookFeelPreference.getFractionDigit());
		displayFormat.setMaximumFractionDigits(LookFeelPreference.getFractionDigit());
		return "-"+displayFormat.format(discount.doubleValue());		
	}
	

	/**
	 * used for payment panel, display member info if have
	 * @param isFirstTime
	 */
	public void setVipInfo(boolean isFirstTime) {
		// Without a member only the number and balance strings are cleared; vipUsed and vipAcctBal
		// keep their earlier text.
		if (m_member == null) {
			this.vipNo = null;
			this.vipBalance = null;
		}
		else {
			String id = m_member.getCardNumber();
			this.vipNo = "VIP No："+id;
			//积分
			Long oldPts = m_member.getAvailablePoints();
			if (oldPts == null) oldPts = new Long(0);
			Double sales = this.getAmount();
			double rules = DataSourceFactory.getUserSourceManager().getPtsRules();
			// When creating, the points earned by this sale are added: the amount divided by the
			// points rule, truncated. The used points are then subtracted. Otherwise the stored
			// points show as they are. E.g. 100 available, sale 250, rule 10 and 20 used give 105.
			int pts = -1;
			if (isFirstTime) // if from payment record, not add 
				pts = oldPts.intValue() + (int)(sales.doubleValue()/rules);
			else
				pts = oldPts.intValue();
			Integer used = this.getIntegerField1();
			if (used != null) { //if used points
				if (isFirstTime) //if createing
					pts -= used.intValue();
				this.vipUsed = "本次使用积分:"+used;
			}
			this.vipBalance = "有效积分:"+ pts;
			if (convertVIPDiscount(this.getOwnDefinedDiscount()) != null)
				this.vipBalance += ", 折扣:"+convertVIPDiscount(this.getOwnDefinedDiscount());
		
			//账户余额 
			double acctBal = 0;
			// When creating, every '储值卡' payment in the mixed list is subtracted, e.g. a balance
			// of 300 with one such payment of 50 shows 250.0.
			if (m_member.getBalance() != null) acctBal = m_member.getBalance().doubleValue(); 
			if (isFirstTime) {
				List paymentRecords = getMixPaymentRecord();
				//如果是新建单据, 需要减去目前支付信息
				for (int i=0; i < paymentRecords.size(); i++) {
					PaymentRecord r = (PaymentRecord)paymentRecords.get(i);
					if ("储值卡".equals(r.getPaymentMethod()) && r.getPaymentAmount() != null)
						acctBal -= r.getPaymentAmount().doubleValue();
				}
			}
			this.vipAcctBal = "账上余额:"+acctBal;
		}
	}
	/**
	 * Unlike convertPercent, this has no below-1 limit and uses plain double text, e.g. 0.5 gives
	 * '50.0%'.
	 */
	private String convertVIPDiscount(Double discountRate) {
		if (discountRate == null) return null;
		double percent = discountRate.doubleValue()*100;
		return percent+"%";
	}
	
	
	/**
	 * Display strings filled by setVipInfo.
	 */
	private String vipNo = null;
	private String vipBalance = null;
	private String vipUsed = null;
	private String vipAcctBal = null;
	/**
	 * @return Returns the thisTimeUsed.
	 */
	public String getThisTimeUsed() {
		return thisTimeUsed;
	}
	/**
	 * @param _thisTimeUsed The thisTimeUsed to set.
	 */
	public void setThisTimeUsed(String _thisTimeUsed) {
		thisTimeUsed = _thisTimeUsed;
	}
	/**
	 * @return Returns the vipAcctBal.
	 */
	public String getVipAcctBal() {
		return vipAcctBal;
	}
	/**
	 * @param _vipAcctBal The vipAcctBal to set.
	 */
	public void setVipAcctBal(String _vipAcctBal) {
		vipAcctBal = _vipAcctBal;
	}
	private String thisTimeUsed = null;
	/**
	 * @return Returns the vipBalance.
	 */
	public String getVipBalance() {
		return vipBalance;
	}
	public String getVipUsed() {
		return vipUsed;
	}
	public void setVipUsed(String usedText) {
		vipUsed = usedText;
	}
	/**
	 * @param _vipBalance The vipBalance to set.
	 */
	public void setVipBalance(String _vipBalance) {
		vipBalance = _vipBalance;
	}
	/**
	 * @return Returns the vipNo.
	 */
	public String getVipNo() {
		return vipNo;
	}
	/**
	 * @param _vipNo The vipNo to set.
	 */
	public void setVipNo(String _vipNo) {
		vipNo = _vipNo;
	}
	
}
