/*
 * Supplies the record-level transfers for the base reconciliation. Uploads query the local rows
 * page by page and send the combined rows as objects. Downloads send per-page queries to the
 * server as HQL, fetch the results under the returned transaction ID, and save them locally in
 * bandwidth-sized pages. Both rely on m_record having been set by startWork.
 */
package com.fenronor.dataplatform.client.synch;

import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.dataplatform.client.util.TheadHandleMore;
import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;

import java.util.ArrayList;
import java.util.List;

/** 整理Record的Correcting Handler，实现了非HQL的数据处理
 */
public class RecordCorrectingHandler extends BaseCorrectingHandler {

    /**
     * 分页查询本地数据库中的数据，并上传到服务器
     *
     * @param up， 需要上传的list
     * @param exist， true,服务器已存在但有差异的; false,服务器不存在的。
     * @param batch， 分页的记录数
     *
     * @throws java.lang.Exception
     */
    protected void processUpLoad(List up, boolean exist, int batch) throws Exception {

        if (exist) {
            displayMessage("开始读取本地存在，但和服务器有差异的数据。");
        } else {
            displayMessage(
                    "开始读取本地存在，但服务器不存在的数据。");
        }
        Class cl = Class.forName(this.m_record.getJavaClassName());
        BasicPersistObject obj = (BasicPersistObject) cl.newInstance();

        List dataList = new ArrayList();
        // Each page of compare records yields one local query; buildCorrectingInfo with true
        // targets the local side.
        List pagesList = this.makeSubList(up, batch);
        for (int i = 0; i < pagesList.size(); i++) {
            List aPagList = (List) pagesList.get(i);
            String uploadQuery = (String) obj.buildCorrectingInfo(aPagList,
                    true);
            if (null != uploadQuery) {
                // Rows from all pages are collected into one list, so uploadData splits them by
                // bandwidth rather than by batch.
                List list = this.manager.universalQuery(uploadQuery, null);
                if (null != list && list.size() > 0) {
                    dataList.addAll(list);
                }
            }
        }
        if (exist) {
            displayMessage("开始上载本地存在，但和服务器有差异的数据。");
        } else {
            displayMessage("开始上载本地存在，但服务器不存在的数据。");
        }
        if (null != dataList && dataList.size()>0){
            // hqlData false sends the rows as records through the parallel upload tasks.
            this.uploadData(dataList, exist, false, this.m_urlUp);
        }
    }

    protected void processDownload(List down, boolean exist, int batch) throws Exception {

        if (exist) {
            displayMessage("开始下载本地存在，但和服务器有差异的数据。");
        } else {
            displayMessage("开始下载本地不存在，但服务器存在的数据。");
        }
        Class cl = Class.forName(this.m_record.getJavaClassName());
        BasicPersistObject obj = (BasicPersistObject) cl.newInstance();
        //生成下载用的查询hql list
        List pagesList = this.makeSubList(down, batch);
        List queryList = new ArrayList();
        for (int i = 0; i < pagesList.size(); i++) {
            List aPagList = (List) pagesList.get(i);
            // false builds queries meant to run on the server.
            String downQuery = (String) obj.buildCorrectingInfo(aPagList, false);
            if (null != downQuery) {
                queryList.add(downQuery);
            }
        }
        //上传查询hql，取得交易号
        String transactionID = this.uploadData(queryList, false, true, this.m_urlDown);
        displayMessage("开始从服务器返回数据");
        HttpVisitor requestVisitor = new HttpVisitor();
        requestVisitor.addProtocalHeader("BranchID", this.m_branchID);
        // The marker class name asks the server to return the data gathered for the given
        // transaction ID.
        requestVisitor.addProtocalHeader("TableClassName", "GET_DOWN_DATA");
        //传递交易号
        requestVisitor.addProtocalHeader("TransactionID", transactionID);
        DataCarrier recieveData = this.downloadCorrectingData(requestVisitor);
        if (null != recieveData) {
            //set table bean
            recieveData.setTableBean(this.m_record);
            recieveData.sortData();
            //save into local db
            List saveList = new ArrayList();
            // Large results are split by the same band-scaled size used for uploads, so each page
            // is saved separately.
            int splitSize = this.m_band.intValue() * this.UNIT_SPLIT_SIZE;
            if (recieveData.needSplit(splitSize)) {
                //按带宽分页
                List splitList = recieveData.splitIntoList(splitSize);
                saveList = splitList;
            } else {
                saveList.add(recieveData);
            }
            String info = "正在保存下载的数据,总页数=" + saveList.size();
            displayMessage(info);
            for (int i = 0; i < saveList.size(); i++) {
                DataCarrier d = (DataCarrier) saveList.get(i);
                d.doTransform(true);
                d.setDownLoading(new Boolean(true));
                d.setDoingSynchro(new Boolean(true));
                displayMessage(info + ",正在处理页数:" + i);
                // Rows that differ or come from a partial comparison use the normal save; only new
                // rows from a complete comparison use the initial save.
                if (exist || (!this.m_record.isCompleteCompare())) {
                    manager.saveDeserializedRecordList(d);
                } else {
                    //本地不存在且为完整比较时，按初始化方式保存
                    manager.saveInitDeserializedRecordList(d);
                }
            }
        }
    }

    private DataCarrier downloadCorrectingData(HttpVisitor requestVisitor) throws Exception{
        DataCarrier downCarrier = null;
        if(startFromClient){
            //由client发起同步的标志
            requestVisitor.addProtocalHeader("SYN_CLIENT","true");
        }
        // Tells the server the client band, sent as the requested page size.
        requestVisitor.addProtocalHeader("TRANS_PAGE_SIZE", this.m_band.toString()); //client请求带宽
        // The request carries no body; if the send fails, null is returned and processDownload
        // saves nothing.
        if (ClientSideHandler.httpSend(requestVisitor, null, this.m_urlDown)) { //建立连接
            //get respond from server, 确定是否收到，这个信息可能会首先得到。
            HttpVisitor responseVisitor = new HttpVisitor();
            downCarrier = ClientSideHandler.httpRecieve(responseVisitor);
            String responseStatus = responseVisitor.getHeaderValueByName(
                    "Status");
            // On success the first carrier is returned as is; any other status except more also
            // returns whatever carrier arrived.
            if ("success".equalsIgnoreCase(responseStatus)) {

            } else if ("more".equalsIgnoreCase(responseStatus)) {
                //handle more
                TheadHandleMore handler = new TheadHandleMore(requestVisitor,this.m_urlDown, m_logger);
                // When the status is more, the helper fetches the remaining pages, and each one is
                // merged into the first carrier.
                handler.handleMore(responseVisitor);
                List dataList = handler.getDataList();
                for (int i = 0; i< dataList.size(); i++){
                    DataCarrier data = (DataCarrier)dataList.get(i);
                    downCarrier.mergeData(data);
                }
            }

        }
        return downCarrier;
    }

}
