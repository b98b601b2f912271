/*
 * Retail return order. The constructor stamps its business type and normal status and attaches a
 * RetailOrderReturnLogic bound to this order; createLogic recreates that logic only when the field
 * is empty. Beyond the base order it holds a member, a list of mixed payment records, a points
 * record and an account-change record as plain get/set state. isPaymentValid checks a chosen
 * payment method against the member field. Property names resolve through a class-wide map loaded
 * under the RetailOrderReturn key, then through the parent.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.model.logic.RetailOrderReturnLogic;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.util.List;
import java.util.Map;

public class RetailOrderReturn extends BusinessOrder
{
	private static final long serialVersionUID = 1L;
	
	public RetailOrderReturn()
	{
		setBusinessType("零售退货单");
		setStatusE("normal");
		m_logic=new RetailOrderReturnLogic(this);
	}
	
	/**
	 * Static, so one mapping serves all instances of this class; RetailOrderReturn2 keeps its own
	 * separate map even though it loads the same key.
	 */
	private static Map m_propMap=null;
	/**
	 * @see com.fenronor.swing.core.datasource.reuse.BusinessOrder#getPropMappingName(java.lang.String)
	 */
	public String getPropMappingName(String propName)
	{
		String result=null;
		if(m_propMap!=null)
		{
			result=(String)m_propMap.get(propName);
		}
		if(result==null)
		{
			result=super.getPropMappingName(propName);
		}
		return result;
	}

	/**
	 * @see com.fenronor.swing.common.model.AbstractModel#populateMapping(com.fenronor.swing.common.model.IMappingPopulator)
	 */
	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap=visitor.getMapping("RetailOrderReturn");		
	}
	
	private StoreMember member=null;
	private List paymentRecordList = null;
	private MemberPtsRecord ptsRecord = null;
	private AccountChangeRecord acctRecord = null;
	
	public StoreMember getMember()
	{
		return member;
	}

	public void setMember(StoreMember member2)
	{
		member= member2;
	}
	
	public MemberPtsRecord getPtsRecord(){
		return ptsRecord;
	}
	
	public void setPtsRecord(MemberPtsRecord record){
		this.ptsRecord = record;
	}

	public AccountChangeRecord getAcctRecord(){
		return acctRecord;
	}
	
	public void setAcctRecord(AccountChangeRecord record){
		this.acctRecord = record;
	}

	public List getMixPaymentRecord(){
		return paymentRecordList;
	}
	
	public void setMixPaymentRecord(List l){
		paymentRecordList = l;
	}
	
	public String isPaymentValid(String method){
		// Returns null when the method is allowed. The stored-value card needs a member, so with
		// member null it returns the refusal message; any other method passes.
		if("储值卡".equals(method) && member == null)
			return "对不起，只有会员单据才能使用储值卡退付";
		else
			return null;
	}
	
	/**
	 * @see com.fenronor.swing.core.datasource.reuse.BusinessOrder#createLogic()
	 */
	protected void createLogic()
	{
		if(m_logic==null)
		{
			m_logic=new RetailOrderReturnLogic(this);
		}
	}
}
