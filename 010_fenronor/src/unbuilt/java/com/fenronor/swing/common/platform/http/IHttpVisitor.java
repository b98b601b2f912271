/*
 * Fixes the wire vocabulary that client and server share, together with the visitor calls that
 * produce and read a body. Each exchange pairs a request command with a response command for
 * config, upload, download or deletion, carried under the COMMAND_PROC_KEY header. The visitors
 * set that header with addProtocalHeader before constructPostBody serializes the headers and the
 * carrier. On receipt, ClientSideHandler runs parsePostBody on the reply before asking
 * getDataCarrier for the result.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

import java.util.List;

/**
 * 客户端和服务端约定的收发协议：负责构造和解析http body中的头信息和序列化的DataCarrier。
 *
 * @see com.fenronor.swing.common.model.DataCarrier DataCarrier
 * @see AbstractHttpVisitor AbstractHttpVisitor
 */

public interface IHttpVisitor {
    /**
     * These are values of the COMMAND_PROC_KEY header, in request/response pairs; each Client
     * visitor sends a request value and each Server visitor a response value.
     */
    public static final String             CONFIG_REQUEST="config_request";
    public static final String             CONFIG_RESPONSE="config_response";
    public static final String             UPLOAD_REQUEST="upload_request";
    public static final String             UPLOAD_RESPONSE="upload_response";
    public static final String             DOWNLOAD_REQUEST="download_request";
    public static final String             DWONLOAD_RESPONSE="download_response";
    public static final String             DELETION_REQUEST="deletion_request";
    public static final String             DELETION_RESPONSE="deletion_response";
    
    public static final String             SUCCESS="success";
    public static final String             EXCEPTION="exception";
    public static final String             FAIL="fail";
    public static final String             NOT_EXIT="not_exit";
    public static final String             MORE="more";
    //无下载记录
    public static final String             NO_DOWNLOAD_DATA="no_download_data";
    //数据源信息配置
    public static final String             DATA_SOURCE_CONFIG="DataSourceConfig";
    //数据交换配置
    public static final String             DATA_EXCHANGE_CONFIG="ExchangeConfig";
    
    //命令字的属性名
    public static final String             COMMAND_PROC_KEY="Command";
    /**
     * These are header names, unlike the command and status values above.
     */
    public static final String             BRANCH_ID="BranchID";
    public static final String             CUSTOMER_ID="CustomerID";
    public static final String             TABLE_CLASS_NAME="TableClassName";
    public static final String 		REQUEST_STATUS="Status";
    public static final String             TRANSACTION_ID="TransactionID";
    public static final String             LAST_SYN_TIME="LastSynTime";
    
	public static final String             NON_EXIST_RECORD_QUERY="NonExistRecordQuery";
	/**
	 * This is the key under which the visitors put the outgoing DataCarrier into m_map, only when
	 * one is supplied.
	 */
	public static final String             DATA_CONTENT="Content";
	
	public static final String 		SAVER_CLASS="saverClass";
	public static final String 		SELECTOR_CLASS="selectorClass";
	public static final String 		DOWNLOAD_POLICY="downLoadPolicy";
    public static final String             TRANSFORM="transform";
	
	public void addProtocalHeader(String key,String value);
	public List getHeaderNameList();
    public String getHeaderValueByName(String name);
    /**
     * 从http body里取得所有Properties的key-value
     */
	public void parsePostBody(String httpBody)throws Exception;
    
	public DataCarrier getDataCarrier()throws Exception;
	/**
	 * 将需要发送的数据封装到Http body中
	 */
	public String constructPostBody(DataCarrier dataCarrier)throws Exception;
	/**
	 * 取得作为业务标识的customerID
	 */
	public String getCustomerID(String httpBody)throws Exception;
}
