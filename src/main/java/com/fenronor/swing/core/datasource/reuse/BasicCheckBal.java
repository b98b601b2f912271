/*
 * Serves as a single named balance row and, once populate has run, as a lookup over such rows.
 * populate indexes a list of rows by name into this instance's map. The start, period and end
 * balance getters then read fixed names from that map, and getEndDue subtracts the credit line
 * from the end balance. Their setters do nothing, so these derived values can only change by
 * repopulating.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.AbstractModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicCheckBal extends AbstractModel {
	private static final long serialVersionUID = 1L;

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double amount) {
		this.balance = amount;
	}

	private String name = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private Double balance = null;

	/**
	 * Maps a row name to its row for this instance only; nothing clears it, so repeated populate
	 * calls add to or overwrite earlier entries.
	 */
	private Map m_map=new HashMap();
	
	/**
	 * Every element must be a BasicCheckBal. When two rows share a name, the later one wins, and a
	 * null or empty list leaves the map as it was.
	 */
	public void populate(List data)
	{
		if(data==null || data.size()==0)return;
		for(int i=0;i<data.size();i++)
		{
			BasicCheckBal bal=(BasicCheckBal)data.get(i);
			m_map.put(bal.getName(),bal);
		}
	}
	
	
	private Double creditLine = null;

	public Double getCreditLine() {
		return creditLine;
	}

	public void setCreditLine(Double creditLine) {
		this.creditLine = creditLine;
	}

	public Double getEndBalance() {
		return getBasicCheckBalByName("end_balance");
	}

	/**
	 * The derived balance setters below have empty bodies, so any value written through them is
	 * dropped.
	 */
	public void setEndBalance(Double endBalance) {
	}

	/**
	 * A null credit line or end balance counts as 0. For example, an end balance of 500 and a
	 * credit line of 200 give 300; with no end_balance row and a credit line of 200, the result is
	 * -200.
	 */
	public Double getEndDue() {

		Double l_creditLine=new Double(0);
		
		if(getCreditLine()!=null)l_creditLine=getCreditLine();
		
		Double l_endBalance=new Double(0);
		
		if(getEndBalance()!=null)l_endBalance=getEndBalance();
		
		
		return new Double(l_endBalance.doubleValue()-l_creditLine.doubleValue());
	}

	public void setEndDue(Double endDue) {
	}

	public Double getPeriodBalance() {
		return getBasicCheckBalByName("period_balance");
	}

	public void setPeriodBalance(Double periodBalance) {
	}

	public Double getStartBalance() {
		return getBasicCheckBalByName("start_balance");
	}

	public void setStartBalance(Double startBalance) {
	}
	
	/**
	 * An unknown name falls back to a fresh empty row, so the result is null rather than an
	 * exception.
	 */
	private Double getBasicCheckBalByName(String name)
	{
		BasicCheckBal bal=(BasicCheckBal)m_map.get(name);
		if(bal==null)bal=new BasicCheckBal();
		return bal.getBalance();
	}
}
