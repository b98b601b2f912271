/*
 * Defines the string vocabulary of the sync protocol and the visitor that builds and parses HTTP
 * POST bodies. A sender calls constructPostBody. A receiver calls parsePostBody with the response
 * text, then reads headers with getHeaderValueByName and the payload with getDataCarrier, as
 * ClientSideHandler does.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;

import java.util.List;

public interface IHttpVisitor {

	/**
	 * Values for the COMMAND_PROC_KEY header, in request and response pairs.
	 */
	public static final String CONFIG_REQUEST = "config_request";
    public static final String CONFIG_RESPONSE = "config_response";
    public static final String UPLOAD_REQUEST = "upload_request";
    public static final String UPLOAD_RESPONSE = "upload_response";
    public static final String DOWNLOAD_REQUEST = "download_request";
    public static final String DWONLOAD_RESPONSE = "download_response";
	public static final String DELETION_REQUEST = "deletion_request";
	public static final String DELETION_RESPONSE = "deletion_response";

    public static final String SUCCESS = "success";
    public static final String EXCEPTION = "exception";
    public static final String FAIL = "fail";
    public static final String NOT_EXIT  = "not_exit";
    public static final String MORE = "more";
    public static final String NO_DOWNLOAD_DATA = "no_download_data";


    public static final String DATA_SOURCE_CONFIG = "DataSourceConfig";
    public static final String DATA_EXCHANGE_CONFIG = "ExchangeConfig";

    /**
     * These are header names: ClientDownloadVisitor sets COMMAND_PROC_KEY, and ClientSideHandler
     * logs the body when REQUEST_STATUS is absent.
     */
    public static final String COMMAND_PROC_KEY = "Command";
	public static final String BRANCH_ID = "BranchID";
    public static final String CUSTOMER_ID = "CustomerID";
	public static final String TABLE_CLASS_NAME = "TableClassName";
	public static final String REQUEST_STATUS = "Status";
	public static final String TRANSACTION_ID = "TransactionID";
	public static final String LAST_SYN_TIME = "LastSynTime";
	public static final String NON_EXIST_RECORD_QUERY = "NonExistRecordQuery";


	/**
	 * The key under which ClientDownloadVisitor places the outgoing DataCarrier.
	 */
	public static final String DATA_CONTENT = "Content";

    public static final String SAVER_CLASS = "saverClass";
	public static final String SELECTOR_CLASS = "selectorClass";
	public static final String DOWNLOAD_POLICY = "downLoadPolicy";

    public static final String TRANSFORM = "transform";
    public static final String ALL_TABLE = "all_table";

	/**
	 * Paging keys, which are strings, unlike the int page sizes in IDataSourceManager.
	 */
	public static final String PAGE_SIZE = "PAGE_SIZE";
	public static final String PAGE_NUMBER = "PAGE_NUMBER";
	public static final String TOTAL_NUMBER = "TOTAL_NUMBER";
	public static final String CLEAR_TRANSACTION = "CLEAR_TRANSACTION";
	public static final String TRANS_PAGE_SIZE = "TRANS_PAGE_SIZE";
	public static final String TRANS_PAGE_NUMBER = "TRANS_PAGE_NUMBER";
	public static final String DO_DOWN_QUERY = "DO_DOWN_QUERY";
	public static final String GET_DOWN_DATA = "GET_DOWN_DATA";
	
    public void addProtocalHeader(String headerName, String headerValue);

    public List getHeaderNameList();

    public String getHeaderValueByName(String headerName);

	/**
	 * ClientSideHandler calls this before the getters and passes the body stored for its thread,
	 * which is null if no send ran on that thread.
	 */
	public void parsePostBody(String bodyContent) throws Exception;

	public DataCarrier getDataCarrier() throws Exception;

	/**
	 * ClientSideHandler sends the returned string as a form-urlencoded request entity.
	 */
	public String constructPostBody(DataCarrier data) throws Exception;

	public String getCustomerID(String httputil) throws Exception;

	public IHttpVisitor cloneCopy();
}
