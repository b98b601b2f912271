/*
 * Carries a member ID with two balance figures, balance and realBalance, as plain nullable
 * properties with no mapping or query logic of its own.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

public class AccountChangeRecordView extends AbstractModel{

	private static final long serialVersionUID = 1L;
	
	private Double balance = null;
	
	private Double realBalance = null;
	
    private String memberID = null;

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public Double getRealBalance() {
		return realBalance;
	}

	public void setRealBalance(Double realBalance) {
		this.realBalance = realBalance;
	}

}
