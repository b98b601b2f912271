/*
 * Downloads the remaining tables: sends RecordChangeGeneral's class name as the table name, with
 * beans from the first download list entry's other map.
 */
package com.fenronor.dataplatform.client.transmit.task;

import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.platform.bean.DownloadListBean;

import java.util.List;
import java.util.Map;

public class DownLoadTaskOther extends DownLoadTask {
    protected String getTableName() {
        return RecordChangeGeneral.class.getName();
    }

    protected Map getTableBeanMap() {
        List list = m_configInfo.getExchangeConfigBean().getDownLoadList();
        // Only the first list entry is read; an empty list throws here.
        DownloadListBean bean = (DownloadListBean) list.get(0);
        return bean.getOtherBeanMap();
    }
}
