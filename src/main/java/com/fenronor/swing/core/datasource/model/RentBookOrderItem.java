/*
 * Models one pre-rent order line that starts in the reserving status, keeps its unit price and
 * unit discount consistent with the retail price, and reports stock moves between the rental
 * warehouse's available and reserved counts. Its subtotal is the unit price itself, which
 * RentBookOrder sums into the order total. Property names come from a class-wide map loaded by
 * populateMapping, with the parent mapping as fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 预租订单分项
 */
public class RentBookOrderItem extends BusinessOrderItem
{
	public static final String RESERVING_STATUS = "预留中";
	public static final String COMMITED_STATUS = "已处理";

	public RentBookOrderItem()
	{
		super();
		// New items begin reserving; getProductChangeRecord only reverses stock for saved web
		// items still in this status.
		setStatusE(RESERVING_STATUS);
	}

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
		m_propMap = visitor.getMapping("RentBookOrderItem");
	}

	/**
	 * The Boolean selects the direction: true derives the unit price from retail price times
	 * discount, false derives the discount from unit price over retail price; any other argument
	 * is ignored.
	 */
	public void recompute(Object userObj)
	{
		if (userObj == null)
			return;
		if (!(userObj instanceof Boolean))
			return;
		Double orig = this.getRetailPrice();
		// Retail price must be positive, which also keeps the division below from dividing by
		// zero. Example: retail 20 with discount 0.8 sets price 16; price 15 sets discount 0.75.
		if (orig == null || orig <= 0)
			return;
		boolean discountType = ((Boolean) userObj).booleanValue();
		if (discountType)
		{
			Double discount = getUnitDiscount();
			if (discount != null)
			{
				setUnitPrice(new Double(orig.doubleValue()
						* discount.doubleValue()));

			}
		} else
		{
			Double price = getUnitPrice();
			if (price != null)
			{
				setUnitDiscount(new Double(price.doubleValue()
						/ orig.doubleValue()));
			}
		}
	}

	@Override
	public List getProductChangeRecord(boolean isFromWeb)
	{
		// Unsaved items produce records only on the non-web path and saved items only on the web
		// path; the other two combinations return null.
		if (this.getDatabaseID() == null && isFromWeb)
			return null;
		if (this.getDatabaseID() != null && !isFromWeb)
			return null;

		ProductChangeRecord record1 = new ProductChangeRecord();
		ProductChangeRecord record2 = new ProductChangeRecord();

		record1.setBranchID(UnitInfoUtil.getThisUnitCode());
		record2.setBranchID(UnitInfoUtil.getThisUnitCode());
		record1.setDataCreator(this.getOrderNumber());
		record2.setDataCreator(this.getOrderNumber());
		record1.setTargetBranch(DataSourceFactory.getCurrentUser()
				.getUserName());
		record2.setTargetBranch(DataSourceFactory.getCurrentUser()
				.getUserName());

		record1.setProductID(getProductID());
		record2.setProductID(getProductID());
		record1.setBusinessType(new StringBuffer(String.valueOf(this
				.getBusinessType())).append("(可借)").toString());
		record2.setBusinessType(new StringBuffer(String.valueOf(this
				.getBusinessType())).append("(预留)").toString());
		record1.setWarehouse("租赁仓库");
		record2.setWarehouse("租赁仓库");
		List result = new ArrayList();
		// Non-web: one unit moves from available (-1) to reserved (+1). Web while still reserving:
		// the move is reversed. Web in any other status: an empty list.
		if (!isFromWeb)
		{
			record1.setRecordType(ProductChangeRecord.RENT_AVAILABLE_TYPE);
			record1.setStockChangeAmount(new Integer(-1));

			record2.setRecordType(ProductChangeRecord.RENT_RESERVE_TYPE);
			record2.setStockChangeAmount(new Integer(1));

			result.add(record1);
			result.add(record2);
		} else
		{
			boolean isReserving = this.getStatusE().equals(RESERVING_STATUS);

			if (isReserving)
			{
				record1.setRecordType(ProductChangeRecord.RENT_AVAILABLE_TYPE);
				record1.setStockChangeAmount(new Integer(1));

				record2.setRecordType(ProductChangeRecord.RENT_RESERVE_TYPE);
				record2.setStockChangeAmount(new Integer(-1));

				result.add(record1);
				result.add(record2);
			}
		}
		return result;
	}

	@Override
	public Double getRealSubTotal()
	{
		// Sum-up rows keep the parent calculation; other rows use the unit price as the whole line
		// amount, unrounded and 0 when missing.
		if(isSumupRow())return super.getRealSubTotal();
		if (this.getUnitPrice() != null)
		{
			return this.getUnitPrice();
		} else
		{
			return new Double(0);
		}
	}

	@Override
	public Double getSubTotal()
	{
		if(isSumupRow())return super.getSubTotal();
		if (this.getUnitPrice() != null)
		{
			// Unlike getRealSubTotal this rounds through LookFeelPreference and returns null when
			// no price is set, which computeOrderTotalAmount counts as 0.
			return LookFeelPreference.removeFractionDigit(this.getUnitPrice());
		} else
			return null;
	}
}
