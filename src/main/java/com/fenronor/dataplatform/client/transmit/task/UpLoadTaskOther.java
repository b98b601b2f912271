/*
 * Points the upload task at the general change-record table and the other-table bean map from the
 * first configured upload list entry.
 */
package com.fenronor.dataplatform.client.transmit.task;

import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.platform.bean.UploadListBean;

import java.util.List;
import java.util.Map;

public class UpLoadTaskOther extends UpLoadTask {

    protected String getTableName() {
        return RecordChangeGeneral.class.getName();
    }

    protected Map getTableBeanMap() {
        List list = m_configInfo.getExchangeConfigBean().getUpLoadList();
        UploadListBean bean = (UploadListBean) list.get(0);
        return bean.getOtherBeanMap();
    }
}
