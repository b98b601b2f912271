/*
 * Supplies the stock settings to the download task: the stock change-record class name as the
 * table name, and the stock table-bean map from the first configured download list entry.
 */
package com.fenronor.dataplatform.client.transmit.task;

import com.fenronor.swing.common.model.RecordChangeStock;
import com.fenronor.swing.common.platform.bean.DownloadListBean;

import java.util.List;
import java.util.Map;

public class DownLoadTaskStock extends DownLoadTask {

    protected String getTableName() {
        return RecordChangeStock.class.getName();
    }

    protected Map getTableBeanMap() {
        List list = m_configInfo.getExchangeConfigBean().getDownLoadList();
        DownloadListBean bean = (DownloadListBean) list.get(0);
        return bean.getStockBeanMap();
    }
}
