/*
 * Slow-moving product record that, after the inherited adjustment, widens its sell-date range from
 * a product model. The first sell date only ever moves earlier and the last sell date only later.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.ProductCustomMoving;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.util.Date;

/**
 * 滞销品实体类片段
 */
public class SlowCustomMoving extends ProductCustomMoving
{
	private static final long serialVersionUID = 1L;

	/* 
	 * 更新商品首次/最近一次售出时间
	 */
	public void adjustProductInfo(ProductModelBase productModel)
	{
		// A null product returns before the inherited adjustment as well, so nothing changes.
		if(null==productModel)return;
		super.adjustProductInfo(productModel);
		final Date paramFirstSellDate = productModel.getFirstSellDate();
		final Date paramLastSellDate = productModel.getLastSellDate();
		final Date firstSellDate = getFirstSellDate();
		final Date lastSellDate = getLastSellDate();
		// A null own date is filled from the product; a set one is replaced only by a strictly
		// earlier product date, and an equal or later one leaves it unchanged.
		if (null == firstSellDate)
		{
			if (paramFirstSellDate != null)
				this.setFirstSellDate(paramFirstSellDate);
		}
		else if (null != paramFirstSellDate && null != firstSellDate && paramFirstSellDate.before(firstSellDate))
		{
			this.setFirstSellDate(paramFirstSellDate);
		}

		// Mirror rule for the last sell date: only a strictly later product date replaces a set
		// value.
		if (null == lastSellDate)
		{
			if (paramLastSellDate != null)
				this.setLastSellDate(paramLastSellDate);
		}
		else if (null != paramLastSellDate && null != lastSellDate && paramLastSellDate.after(lastSellDate))
		{
			this.setLastSellDate(paramLastSellDate);
		}
	}
}
