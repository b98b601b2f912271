/*
 * A base row for money sums that holds a nullable Double payment and its percentage; it registers
 * nothing itself, and the two subclasses shown register payment.
 */
package com.fenronor.swing.core.util;

public class SumupRowMoney extends Sumupable {
	
	private static final long serialVersionUID = 1L;
	
	public SumupRowMoney() {
	}

	private Double payment = null;
	public Double getPayment() {
		return payment;
	}

	/**
	 * The parameter is named income, but it is stored in payment.
	 */
	public void setPayment(Double income) {
		this.payment = income;
	}
	
	
	/**
	 * paymentPercent is registered by neither subclass shown, so it holds only what its setter
	 * assigns.
	 */
	private Double paymentPercent = null;
	
	public Double getPaymentPercent() {
		return paymentPercent;
	}

	public void setPaymentPercent(Double paymentPercent) {
		this.paymentPercent = paymentPercent;
	}
}
