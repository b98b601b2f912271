/*
 * Defines a codec that works through named headers and a body string: headers are added by name
 * and read back by name or as a list, a posted body is parsed, and a DataCarrier is turned into a
 * body string for sending. getDataCarrier takes no argument, so it can only return data the
 * visitor already holds, such as a body given to parsePostBody. The String constants are the
 * header names and status values the two sides share, and cloneCopy returns another IHttpVisitor.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.reuse.DataCarrier;

import java.util.List;

public interface IHttpVisitor {
   /**
    * Fields in an interface are implicitly public, static and final, so these keys and values are
    * compile-time constants that implementing classes and callers read without qualification.
    */
   String VERSION_ID="2014-12-01";
   String REQUEST_STATUS="Status";
   String EXTRA_INFO="errorInfo";
   String SHUTDOWN_FINISHED="SHUTDOWN_FINISHED";
   String SUCCESS="success";
   String MORE="more";
   String CHANGE_STATUS="CHANGE_STATUS";
   String EXCEPTION="exception";
   String CLASS_NOT_CONSISTENT="inconsistent";
   String OUT_OF_MEMOERY="memoryout";
   String DB_CONNECT_ERROR="dbconnect";
   String TIMER_ERROR="timeError";
   String VERSION_ERROR="versionError";
   String UNIT_NOT_EXIST="noUnit";
   String CMD_KEY="CMD_KEY";
   String USER_ERROR="userError";
   String DOWNLOAD_STARTED="DOWNLOAD_STARTED";
   String DOWNLOAD_FISHIED="DOWNLOAD_FISHIED";
   String PROCESS_FINISHED="PROCESS_FINISHED";
   String REQUEST_AFILE="REQUEST_AFILE";
   String FINISH_AFILE="FINISH_AFILE";
   String BRANCH_ID="BranchID";
   String NOT_CHECK="NOT_CHECK";
   String TABLE_CLASS_NAME="TableClassName";
   String TRANSACTION_ID="TransactionID";
   String LAST_SYN_TIME="LastSynTime";
   String ALL_TABLE="all_table";
   String HQL_CLASS_NAME="HQLClassName";
   String SYN_BRANCH_ID="SYN_BranchID";
   String SYN_CLIENT="SYN_CLIENT";
   String SYN_FULL="SYN_FULL";
   String IS_PART_SYN="IS_PART_SYN";
   String TRANS_PAGE_SIZE="TRANS_PAGE_SIZE";
   String TRANS_PAGE_NUMBER="TRANS_PAGE_NUMBER";
   String TRANS_TOTAL_PAGE="TRANS_TOTAL_PAGE";
   String CLEAR_TRANSACTION="CLEAR_TRANSACTION";
   String GET_DOWN_DATA="GET_DOWN_DATA";
   String DOWN_CHECK_PTS="DOWN_CHECK_PTS";
   String ORDER_SINCE="ORDER_SINCE";
   String DB_TOTAL_PAGE_NUMBERS="TOTAL_PAGE_NUMBERS";
   
   
	void addProtocalHeader(String name,String value);
	List getHeaderNameList();
	String getHeaderValueByName(String name);
	void parsePostBody(String body)throws Exception;
	DataCarrier getDataCarrier()throws Exception;
	String constructPostBody(DataCarrier data)throws Exception;
	IHttpVisitor cloneCopy();
}
