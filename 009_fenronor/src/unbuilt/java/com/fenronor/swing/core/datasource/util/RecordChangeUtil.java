/*
 * Builds the RecordChange entry that describes a change to a stored object, picking its subclass
 * and fields by the object's runtime type. Orders get a RecordChangeOrder with record type 3,
 * product change records a RecordChangeStock with type 2, and other models a RecordChangeGeneral
 * with type 1. Each is filled with branch, target branch, business type, user fields, class name
 * and a change type from one of the two setRecordChangeType overloads. Pictures instead update the
 * RecordChange object their model returns, and any missing branch is filled with the current unit
 * code.
 */
package com.fenronor.swing.core.datasource.util;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.datasource.model.RecordChange;
import com.fenronor.swing.core.datasource.model.RecordChangeGeneral;
import com.fenronor.swing.core.datasource.model.RecordChangeOrder;
import com.fenronor.swing.core.datasource.model.RecordChangeStock;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;

public class RecordChangeUtil {

    /**
     * 生成RecordChange对象
     * @param obj Object
     * @param delFlag 是否为删除操作
     * @return RecodChange对象
     */
    public static RecordChange getRecordChang(Object obj, boolean delFlag) {
        RecordChange c = null;
        // The instanceof checks run in this order, so an object matching an earlier type never
        // reaches a later branch. Anything that is not an order, change record or picture goes to
        // the general builder, which can return null.
        if (obj instanceof BasicOrder) {
            c = createRecordChangeOrder((BasicOrder)obj, delFlag);
        } else if (obj instanceof ProductChangeRecord) {
            c = createRecordChangeStock((ProductChangeRecord)obj, delFlag);
        } else if (obj instanceof ProductPicture) {
            // The object returned by getRecordChange is updated and returned instead of building a
            // new one; delFlag is not consulted here, and the change type is not set.
            ProductPicture model = (ProductPicture)obj;
            RecordChange recordChange = (RecordChange)model.getRecordChange();
            recordChange.setCopyVersion(model.getCopyVersion());
            if (null == recordChange.getBranchID())
                recordChange.setBranchID(UnitInfoUtil.getThisUnitCode());
            recordChange.setRecordType(new Integer(1));
            recordChange.setClassName(model.getClass().getName());
            return recordChange;
        } else
            c = createRecordChangeGeneral(obj, delFlag);
        return c;
    }

    /**
     * 将Order生成RecordChange对象
     * @param order Order
     * @param delFlag 是否为删除操作
     * @return RecodChange对象
     */
    private static RecordChange createRecordChangeOrder(BasicOrder order, boolean delFlag) {
        RecordChange recordChange = new RecordChangeOrder();
        recordChange.setCopyVersion(order.getCopyVersion());
        // The order's own branch is used; when it is null, the current unit code is used instead.
        if (null == order.getBranchID())
            recordChange.setBranchID(UnitInfoUtil.getThisUnitCode());
        else
            recordChange.setBranchID(order.getBranchID());
        // A target branch is copied only when the order has one.
        if (null != order.getTargetBranch())
            recordChange.setTargetBranch(order.getTargetBranch());
        // User field 1 holds the order number, and field 2 holds the order's statusE value.
        recordChange.setUserDefine1(order.getOrderNumber());
        recordChange.setUserDefine2(order.getStatusE());
        recordChange.setBusinessType(order.getBusinessType());
        recordChange.setRecordType(new Integer(3));
        setRecordChangeType(recordChange, order, delFlag);
        String className = order.getClass().getName();
        // One trailing "2" is removed, so a class name such as ...InboundOrder2 is stored as
        // ...InboundOrder; other names are kept as they are.
        if (className.endsWith("2"))
            className = className.substring(0, className.length() - 1);
        recordChange.setClassName(className);
        return recordChange;
    }

    /**
     * 将ProductChangeRecord生成RecordChange对象
     * @param productChangeRecord ProductChangeRecord
     * @param delFlag 是否为删除操作
     * @return RecodChange对象
     */
    private static RecordChange createRecordChangeStock(ProductChangeRecord productChangeRecord,
                                                        boolean delFlag) {
        // No copy version is set on stock entries, unlike order and general entries.
        RecordChange recordChange = new RecordChangeStock();
        if (null == productChangeRecord.getBranchID())
            recordChange.setBranchID(UnitInfoUtil.getThisUnitCode());
        else
            recordChange.setBranchID(productChangeRecord.getBranchID());
        if (null != productChangeRecord.getTargetBranch())
            recordChange.setTargetBranch(productChangeRecord.getTargetBranch());
        recordChange.setUserDefine1(productChangeRecord.getProductID());
        // User field 2 is the record's own branch ID, which can be null even when the branch field
        // above fell back to the unit code.
        recordChange.setUserDefine2(productChangeRecord.getBranchID());
        recordChange.setUserDefine3(productChangeRecord.getWarehouse());
        recordChange.setBusinessType(productChangeRecord.getBusinessType());
        recordChange.setRecordType(new Integer(2));
        // The ProductChangeRecord argument picks the more specific overload, so the change type
        // follows the record type, not a database ID.
        setRecordChangeType(recordChange, productChangeRecord, delFlag);
        recordChange.setClassName(productChangeRecord.getClass().getName());
        return recordChange;
    }

    /**
     * 将对象生成RecordChange对象
     * @param general 对象
     * @param delFlag 是否为删除操作
     * @return RecodChange对象
     */
    private static RecordChange createRecordChangeGeneral(Object general, boolean delFlag) {
        // Any object that reaches here must be an AbstractModel, or the cast throws
        // ClassCastException.
        AbstractModel model = (AbstractModel)general;
        // Only models that already carry a RecordChange produce an entry; otherwise null comes
        // back to getRecordChang's caller.
        if (null != model.getRecordChange()) {
            RecordChange recordChange = new RecordChangeGeneral();
            recordChange.setCopyVersion(model.getCopyVersion());
            // The model's branch is used when present; otherwise the local unit code is set.
            if (null == model.getBranchID())
                recordChange.setBranchID(UnitInfoUtil.getThisUnitCode());
            else
                recordChange.setBranchID(model.getBranchID());
            if (null != model.getTargetBranch())
                recordChange.setTargetBranch(model.getTargetBranch());
            recordChange.setRecordType(new Integer(1));
            setRecordChangeType(recordChange, model, delFlag);
            recordChange.setClassName(general.getClass().getName());
            // Business type and any non-null user fields come from the model's attached
            // RecordChange, since the general entry has no order or stock fields of its own to
            // read.
            RecordChange modelChange = (RecordChange)model.getRecordChange();
            recordChange.setBusinessType(modelChange.getBusinessType());
            if (null != modelChange.getUserDefine1())
                recordChange.setUserDefine1(modelChange.getUserDefine1());
            if (null != modelChange.getUserDefine2())
                recordChange.setUserDefine2(modelChange.getUserDefine2());
            if (null != modelChange.getUserDefine3())
                recordChange.setUserDefine3(modelChange.getUserDefine3());
            return recordChange;
        }
        return null;
    }

    /**
     * 设置RecordChange类型
     * @param recordChange RecordChange
     * @param model AbstractModel对象
     * @param delFlag 是否为删除操作
     */
    private static void setRecordChangeType(RecordChange recordChange, AbstractModel model,
                                            boolean delFlag) {
        // A null database ID gives change type 7 whatever delFlag says; with an ID, delFlag gives
        // 9, otherwise 8.
        if (null == model.getDatabaseID()) {
            recordChange.setRecordChangeType(new Integer(7));
        } else {
            if (delFlag)
                recordChange.setRecordChangeType(new Integer(9));
            else
                recordChange.setRecordChangeType(new Integer(8));
        }
    }

    /**
     * 设置RecordChange类型
     * @param recordChange RecordChange
     * @param record ProductChangeRecord对象
     * @param delFlag 是否为删除操作
     */
    private static void setRecordChangeType(RecordChange recordChange,
                                            ProductChangeRecord record, boolean delFlag) {
        // NORMAL_TYPE records get 7 whatever delFlag says; other records get 10 when deleting and
        // 8 otherwise, so stock deletions use 10 where model deletions use 9.
        if (ProductChangeRecord.NORMAL_TYPE == record.getRecordType()) {
            recordChange.setRecordChangeType(new Integer(7));
        } else {
            if (delFlag)
                recordChange
                        .setRecordChangeType(new Integer(10));
            else
                recordChange.setRecordChangeType(new Integer(8));
        }
    }
}
