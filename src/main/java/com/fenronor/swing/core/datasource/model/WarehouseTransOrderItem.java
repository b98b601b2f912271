/*
 * Line of a warehouse transfer order that turns its amount into a pair of product change records
 * with opposite signs, one against its own warehouse and one against the partner name used as the
 * other warehouse. It prices non-summary rows as product price × amount, and maps property names
 * through a class-wide map set by populateMapping.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WarehouseTransOrderItem extends BusinessOrderItem {

	private static final long serialVersionUID = 1L;

	private static Map m_propMap = null;

	public String getPropMappingName(String propName) {
		String result = null;
		if (m_propMap != null)
			result = (String) m_propMap.get(propName);

		if (result == null)
			result = super.getPropMappingName(propName);

		return result;
	}

	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("WarehouseTransOrderItem");
	}

	/**
	 * 获取将订单应反映到本地统计数据中的产品变化记录
	 * 
	 * @param delete
	 *            是否删除根据删除订单或订单项对产品的影响类型
	 * @return 产品的变化记录
	 */
	public List getProductChangeRecord(boolean delete) {
		// Deleting a line that has no original amount leaves nothing to undo, so no records are
		// produced. The delete branches below rely on originalAmount being non-null.
		if (originalAmount == null && delete)
			return null;

		ProductChangeRecord r = new ProductChangeRecord();
		r.setBranchID(UnitInfoUtil.getThisUnitCode());
		r.setOrderDate(this.getOrderDate());
		r.setDataCreator(getOrderNumber());
		r.setTargetBranch(DataSourceFactory.getCurrentUser().getUserName());
		r.setProductID(getProductID());
		r.setBusinessType(getBusinessType());
		r.setWarehouse(this.getWarehouse());

		// This first record describes the source warehouse. Deleting gives back the original
		// amount (+originalAmount), a new line takes its amount out (−amount), and an edit takes
		// out the change (−changeAmount).
		if (delete) {
			r.setRecordType(ProductChangeRecord.ITEM_DELETE_TYPE);

			int sc = originalAmount;//变化量，如增5，减-3；
			if (sc != 0)
				r.setStockChangeAmount(new Integer(sc));
		}
		else {
			// A new line leaves the record type unset; only the delete and update branches set
			// one.
			if (originalAmount == null) {
				int sc = (0 - getAmount().intValue());//变化量，如增5，减-3；
				if (sc != 0)
					r.setStockChangeAmount(new Integer(sc));
			}
			else {
				//changeAmount 仅为变化量，而非修改后数量
				//如订货量由10变为7，则changeAmount为-3，而非7
				if (getChangeAmount() == 0)
					return null;

				r.setRecordType(ProductChangeRecord.ITEM_UPDATE_TYPE);
				// For example, an edit from 10 to 7 has changeAmount −3, so the source warehouse
				// gains 3 here and the partner side loses 3 below.
				int sc = (0 - getChangeAmount());//变化量，如增5，减-3；
				r.setStockChangeAmount(new Integer(sc));
			}
		}
		List result = new ArrayList();
		result.add(r);

		// This second record uses getPartnerName() as its warehouse and repeats each amount of the
		// first record with the opposite sign. An unchanged edit has already returned null above,
		// so either both records are returned or neither is.
		r = new ProductChangeRecord();
		r.setBranchID(UnitInfoUtil.getThisUnitCode());
		r.setOrderDate(this.getOrderDate());
		r.setDataCreator(getOrderNumber());
		r.setTargetBranch(DataSourceFactory.getCurrentUser().getUserName());
		r.setProductID(getProductID());
		r.setBusinessType(getBusinessType());
		r.setWarehouse(this.getPartnerName());

		if (delete) {
			r.setRecordType(ProductChangeRecord.ITEM_DELETE_TYPE);

			int sc = (0 - originalAmount.intValue());
			if (sc != 0)
				r.setStockChangeAmount(new Integer(sc));
		}
		else {
			if (originalAmount == null) {
				int sc = getAmount();//变化量，如增5，减-3；
				if (sc != 0)
					r.setStockChangeAmount(new Integer(sc));
			}
			else {
				//changeAmount 仅为变化量，而非修改后数量
				//如订货量由10变为7，则changeAmount为-3，而非7
				if (getChangeAmount() == 0)
					return null;

				r.setRecordType(ProductChangeRecord.ITEM_UPDATE_TYPE);
				int sc = getChangeAmount();//变化量，如增5，减-3；
				r.setStockChangeAmount(new Integer(sc));
			}
		}
		result.add(r);

		return result;
	}

	/**
	 * Sum-up and group-by rows use the superclass total. Other rows return product price × amount,
	 * e.g. 12.5 × 4 = 50.0, or null if either value is missing.
	 */
	public Double getRealSubTotal() {
		if (isSumupRow() || isGroupByRow()) {
			return super.getRealSubTotal();
		}
		else if (getProductPrice() == null || getAmount() == null)
			return null;
		else {
			double p = getProductPrice().doubleValue();
			int a = getAmount().intValue();
			return new Double(p * a);
		}

	}

	/**
	 * Only sum-up rows skip getRealSubTotal; group-by rows reach it and are sent to the superclass
	 * from there.
	 */
	public Double getSubTotal() {
		if (isSumupRow()) {
			return super.getSubTotal();
		} else
			return getRealSubTotal();
	}

}
