/*
 * Points the upload task at the order change-record table and the order table-bean map from the
 * first configured upload list entry.
 */
package com.fenronor.dataplatform.client.transmit.task;

import com.fenronor.swing.common.model.RecordChangeOrder;
import com.fenronor.swing.common.platform.bean.UploadListBean;

import java.util.List;
import java.util.Map;

public class UpLoadTaskOrder extends UpLoadTask {

    protected String getTableName() {
        return RecordChangeOrder.class.getName();
    }

    protected Map getTableBeanMap() {
        List list = m_configInfo.getExchangeConfigBean().getUpLoadList();
        UploadListBean bean = (UploadListBean) list.get(0);
        return bean.getOrderBeanMap();
    }
}
