/*
 * Turns a model object into a RecordChange that describes how it changed. getRecordChang
 * dispatches on the object's type to an order, stock, picture or general builder. Each builder
 * fills the branch (falling back to this unit's code), an optional target branch, the business
 * type and user-defined fields. It sets a record type of 3 for orders, 2 for stock, and 1 for
 * pictures and general records. The order, stock and general builders choose an action code
 * through one of the setRecordChangeType overloads: 7 for insert, 8 for update, and 9 or 10 for
 * delete depending on the overload.
 */
package com.fenronor.swing.core.datasource.util;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.RecordChangeOrder;
import com.fenronor.swing.common.model.RecordChangeStock;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;

/**
 * 
 * 记录改变记录的工具类
 */
public class RecordChangeUtil {
	
	/**
	 * 根据obj的类型来取相应的生成变动记录
	 * @param obj 数据库表记录对象
	 * @param delFlag 删除标识，true表示删除
	 * @return
	 */
	public static RecordChange getRecordChang(Object obj, boolean delFlag) {
		RecordChange c = null;
		// Any type not matched here goes to the general builder, which casts to AbstractModel and
		// returns null when the model has no RecordChange attached.
		if (obj instanceof BasicOrder) {
			c = createRecordChangeOrder((BasicOrder)obj, delFlag);
		}
		else if (obj instanceof ProductChangeRecord) {
			c = createRecordChangeStock((ProductChangeRecord)obj, delFlag);
		}
		else if (obj instanceof ProductPicture) {
		    // Pictures reuse the model's own RecordChange object rather than a new one, so the
		    // fields set here change that attached object, and its action type is left as it
		    // already was.
		    ProductPicture model = (ProductPicture)obj;
		    RecordChange recordChange = model.getRecordChange();
		    recordChange.setCopyVersion(model.getCopyVersion());
		    if (recordChange.getBranchID() == null) {
		    	recordChange.setBranchID(UnitInfoUtil.getThisUnitCode());
		    } 
		    //图片只在一般记录的方式记录
		    recordChange.setRecordType(new Integer(1)); 
		    recordChange.setClassName(model.getClass().getName());
		    return recordChange; 
		}
		else {
			c = createRecordChangeGeneral(obj, delFlag);
		}
		return c;
	}
	
	/**
	 * 创建单据记录改变对象
	 * @param order 单据对象
	 * @param delFlag 是否删除
	 * @return
	 */
	private static RecordChange createRecordChangeOrder(BasicOrder order, boolean delFlag) {
		// Record type 3; userDefine1 holds the order number and userDefine2 the order status.
		RecordChange recordChange = new RecordChangeOrder();
		recordChange.setCopyVersion(order.getCopyVersion());
		if (order.getBranchID() == null) {
			recordChange.setBranchID(UnitInfoUtil.getThisUnitCode());
		}
		else {
			recordChange.setBranchID(order.getBranchID());
		}
		if (order.getTargetBranch() != null) {
			recordChange.setTargetBranch(order.getTargetBranch());//目标分店编码
		}
		recordChange.setUserDefine1(order.getOrderNumber()); //单据号
		recordChange.setUserDefine2(order.getStatusE()); //单据状态
		recordChange.setBusinessType(order.getBusinessType()); //业务类型
		recordChange.setRecordType(new Integer(3)); //单据记录
		
		// An order with no database ID is an insert (7); otherwise the code is 9 when delFlag is
		// set, else 8.
		setRecordChangeType(recordChange, order, delFlag);
		String className = order.getClass().getName();
		// A trailing "2" is stripped, so a class Foo2 is recorded as Foo; any other name is kept
		// unchanged.
		if (className.endsWith("2")) {
		    className = className.substring(0, className.length() - 1);
		}
		recordChange.setClassName(className);
		return recordChange;
	}
	
	/**
	 * 创建库存变动对象
	 * @param productChangeRecord 商品变动记录
	 * @param delFlag 是否删除
	 * @return
	 */
	private static RecordChange createRecordChangeStock(ProductChangeRecord productChangeRecord, boolean delFlag) {
		RecordChange recordChange = new RecordChangeStock();
		if (productChangeRecord.getBranchID() == null) {
			recordChange.setBranchID(UnitInfoUtil.getThisUnitCode());
		}
		else {
			recordChange.setBranchID(productChangeRecord.getBranchID());
		}
		if (productChangeRecord.getTargetBranch() != null) {
			recordChange.setTargetBranch(productChangeRecord.getTargetBranch());//目标分店编码
		}
		recordChange.setUserDefine1(productChangeRecord.getProductID()); //商品ID
		// userDefine2 copies the record's raw branch ID, which can be null even when the branch
		// above fell back to this unit's code.
		recordChange.setUserDefine2(productChangeRecord.getBranchID()); //分店ID
		recordChange.setUserDefine3(productChangeRecord.getWarehouse()); //仓库
		recordChange.setBusinessType(productChangeRecord.getBusinessType()); //业务类型
		recordChange.setRecordType(new Integer(2)); //库存记录
		
		// Uses the ProductChangeRecord overload, which decides by the record's type rather than by
		// its database ID.
		setRecordChangeType(recordChange, productChangeRecord, delFlag);
		recordChange.setClassName(productChangeRecord.getClass().getName());
		return recordChange;
	}

	/**
	 * 通用的变动记录
	 * @param general
	 * @param delFlag 是否删除
	 * @return
	 */
	private static RecordChange createRecordChangeGeneral(Object general, boolean delFlag) {
		AbstractModel model = (AbstractModel)general;
		// Only models that already carry a RecordChange produce one; its business type and any
		// non-null user-defined fields are copied onto a fresh RecordChangeGeneral.
		if (model.getRecordChange() != null) {
			RecordChange recordChange = new RecordChangeGeneral();
			recordChange.setCopyVersion(model.getCopyVersion());
			// The model's branch is used when present; otherwise the local unit code is set.
			if (model.getBranchID() == null) {
				recordChange.setBranchID(UnitInfoUtil.getThisUnitCode());
		    }
			else {
				recordChange.setBranchID(model.getBranchID());
			}
			if (model.getTargetBranch() != null) {
				recordChange.setTargetBranch(model.getTargetBranch());//目标分店编码
			}
			recordChange.setRecordType(new Integer(1)); //通用记录
			setRecordChangeType(recordChange, model, delFlag);
			recordChange.setClassName(general.getClass().getName());
			RecordChange sourceChange = model.getRecordChange();
			recordChange.setBusinessType(sourceChange.getBusinessType()); //业务类型
			if (sourceChange.getUserDefine1() != null) {
				recordChange.setUserDefine1(sourceChange.getUserDefine1());
			}
			if (sourceChange.getUserDefine2() != null) {
				recordChange.setUserDefine2(sourceChange.getUserDefine2());
			}
			if (sourceChange.getUserDefine3() != null) {
				recordChange.setUserDefine3(sourceChange.getUserDefine3());
			}
			return recordChange;
		}
		return null;
	}
	
	/**
	 * 设置变动记录的动作类型
	 * @param recordChange 变动记录
	 * @param model 实体类
	 * @param delFlag 是否删除
	 */
	private static void setRecordChangeType(RecordChange recordChange, AbstractModel model, boolean delFlag) {
		// A null database ID means the model has not been stored yet, so insert (7) wins over
		// delFlag; a new object with delFlag true still yields 7.
		if (model.getDatabaseID() == null) {
			recordChange.setRecordChangeType(new Integer(7)); //插入
		}
		else {
			if (delFlag) {
				recordChange.setRecordChangeType(new Integer(9)); //删除
			}
			else {
				recordChange.setRecordChangeType(new Integer(8)); //更新
			}
		}
	}
	
	/**
	 * 设置变动记录的动作类型
	 * @param recordChange  变动记录
	 * @param record 商品变动记录
	 * @param delFlag 是否删除
	 */
	private static void setRecordChangeType(RecordChange recordChange, ProductChangeRecord record, boolean delFlag) {
		// NORMAL_TYPE records are always inserts (7) whatever delFlag is; other types give 10 on
		// delete and 8 otherwise.
		if (ProductChangeRecord.NORMAL_TYPE == record.getRecordType()) {
			recordChange.setRecordChangeType(new Integer(7)); //插入
		}
		else {
			if (delFlag) {
				recordChange.setRecordChangeType(new Integer(10)); //删除
			}
			else {
				recordChange.setRecordChangeType(new Integer(8)); //更新
			}
		}
	}
}
