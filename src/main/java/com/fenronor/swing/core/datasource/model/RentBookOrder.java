/*
 * Models a pre-rent order whose total, member-discount line, balance line and partner line are
 * built from its items and inherited order fields. The total is summed from RentBookOrderItem
 * subtotals, rounded through LookFeelPreference and stored as the order amount. Member status is
 * inferred from the partner name and picks the labels used by getVipBalance and getVipNo. Property
 * display names come from a class-wide map loaded by populateMapping, with the parent mapping as
 * fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 产品预租订单
 * 
 * 
 */
public class RentBookOrder extends BusinessOrder
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every RentBookOrder instance and null until populateMapping runs, so lookups
	 * before then use only the parent mapping.
	 */
	private static Map m_propMap = null;

	@Override
	public String getPropMappingName(String propName)
	{
		String result = null;
		if (m_propMap != null)
		{
			result = (String) m_propMap.get(propName);
		}
		if (result == null)
		{
			result = super.getPropMappingName(propName);
		}
		return result;
	}

	@Override
	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		// Replaces the class-wide map for all instances, after the parent has loaded its own
		// mapping.
		m_propMap = visitor.getMapping("RentBookOrder");
	}

	public RentBookOrder()
	{
		super();
		this.setBusinessType("预租单");
		this.setStatusE("normal");
	}

	/**
	 * The list must hold RentBookOrderItem objects; any other item type throws
	 * ClassCastException. Null subtotals add 0.
	 */
	public Double computeOrderTotalAmount(List list)
	{
		// An empty list returns 0 without changing the stored amount; a non-empty list also sets
		// the amount.
		if (list.size() == 0)
			return new Double(0d);
		double total = 0d;
		for (int i = 0; i < list.size(); i++)
		{
			RentBookOrderItem item = (RentBookOrderItem) list.get(i);
			double subTotal = item.getSubTotal() != null ? item.getSubTotal()
					.doubleValue() : 0;
			total += subTotal;
		}
		// The rounded total is both stored as the order amount and returned; subtotals 12.5 and
		// null give 12.5 before rounding.
		total = LookFeelPreference.removeFractionDigit(total);
		this.setAmount(new Double(total));
		return new Double(total);
	}

	public void synchronizeStatusE()
	{
		// Only a trashed order hands off to the parent; any other status leaves the order
		// unchanged.
		if (getStatusE().equals("trashed"))
		{
			super.synchronizeStatusE();
		}
	}

	public String getMemberDiscountString()
	{
		if (this.getOrderDiscount() != null)
		{
			StringBuffer result = new StringBuffer("会员折扣:");
			result.append(convertPercent(this.getOrderDiscount()));
			return result.toString();
		}
		return null;

	}

	private String convertPercent(Double percent)
	{
		NumberFormat displayFormat = NumberFormat
				.getNumberInstance(new java.util.Locale("zh", "cn"));
		displayFormat.setMinimumFractionDigits(LookFeelPreference.getFractionDigit());
		displayFormat.setMaximumFractionDigits(LookFeelPreference.getFractionDigit());
		// A discount of 0.85 formats as 85 with the preferred fraction digits and a percent sign;
		// values above 1 return null.
		if (percent <= 1)
		{
			double percentage = percent.doubleValue() * 100;
			return new StringBuffer(String.valueOf(displayFormat
					.format(percentage))).append("%").toString();
		} else
		{
			return null;
		}
	}

	public String getVipBalance()
	{
		// Members get the account balance label and others the deposit label; both show the paid
		// amount in zh-CN currency format.
		if (isMember())
		{
			StringBuffer result = new StringBuffer("账上金额：");
			result.append(convertCurrencyDouble(this.getPaid()));
			return result.toString();
		} else
		{

			StringBuffer result = new StringBuffer("押金：");
			result.append(convertCurrencyDouble(this.getPaid()));
			return result.toString();
		}
	}

	public String getVipNo()
	{
		if (isMember())
		{
			StringBuffer result = new StringBuffer("VIP No：");
			result.append(this.getPartnerName());
			return result.toString();
		} else
		{
			StringBuffer result = new StringBuffer("散客：");
			result.append(this.getPartnerName());
			return result.toString();
		}
	}

	private boolean isMember()
	{
		String partne = this.getPartnerName();
		if (partne == null)
		{
			return false;
		}
		// The ')' is searched for after the '(', and '(' must sit past the first character:
		// abc(12) gives 3 and 6 and counts as a member, while (12) gives index1 0 and does not.
		int index1 = partne.indexOf('(');
		int index2 = partne.indexOf(')', index1 + 1);
		if (index1 > 0 && index2 > 0)
		{
			return true;
		}
		return false;
	}

	private String convertCurrencyDouble(Double d)
	{
		// A null amount prints as an empty string after the label.
		if (d == null)
			return "";
		int fractionDigit = LookFeelPreference.getFractionDigit();
		NumberFormat displayFormat = NumberFormat
				.getCurrencyInstance(new java.util.Locale("zh", "cn"));
		displayFormat.setMinimumFractionDigits(fractionDigit);
		displayFormat.setMaximumFractionDigits(fractionDigit);
		return displayFormat.format(d.doubleValue());
	}
}
