/*
 * Status model for one transfer task at a branch. It holds the branch name, a status label, a
 * detail label, config text, a begin time, a numeric process stage, result and error text, and a
 * downClose flag. The string constants are ready-made label values and the Integer constants are
 * process stages, but the setters store any value without checking it against them. toString joins
 * four of the fields into one line for display.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.model.AbstractModel;

import java.sql.Timestamp;

public class TransferInfo extends AbstractModel {

	private static final long serialVersionUID = 1L;

	/**
	 * PREPARE, READY_START and PROCESS_END are separate objects made with new Integer, so an ==
	 * test matches only these exact instances; equals compares the values 0, 1 and 2.
	 */
	public static final Integer PREPARE = new Integer(0);

	public static final Integer READY_START = new Integer(1);

	public static final Integer PROCESS_END = new Integer(2);

	/**
	 * Several labels share the same text: RUN_SCRIPT and BEGIN_RUN_SCRIPT; EXPORT_CONFIG_SATUS and
	 * CONFIG_DOING; UPDATE_DONE_STATUS and CONFIG_DONE; and UPLOAD_DNONE, UPLOAD_SETTING_DONE,
	 * EXPORT_CONFIG_DONE, SYN_CONFIG_DONE and INIT_CONFIG_DONE. A stored label therefore cannot
	 * tell these constants apart by value.
	 */
	public static final String TRANSMIT_STATUS = "数据传输";

	public static final String SYN_STATUS = "同步数据";

	public static final String SYN_FULL = "全面同步";

	public static final String INIT_STATUS = "初始门店";

	public static final String UPDATE_STATUS = "升级系统";

	public static final String SYSTEM_CLEAN_STATUS = "系统清理";

	public static final String RUN_SCRIPT = "运行脚本";

	public static final String EXPORT_CONFIG_SATUS = "更新配置";

	public static final String TRANSMIT_PAUSE_STATUS = "传输暂停";

	public static final String UNDER_DECOMPOSE = "分解文件";

	public static final String FINISH_DECOMPOSE = "分解完成";

	public static final String DOWNLOAD_STATUS = "下载文件";

	public static final String BEGIN_UPDATE_STATUS = "开始更新";

	public static final String UPDATE_DONE_STATUS = "更新结束";

	public static final String UPLOAD_SCRIPT = "准备脚本";

	public static final String UPLOAD_DNONE = "准备结束";

	public static final String DOWNLOAD_SCRIPT = "下载脚本";

	public static final String BEGIN_RUN_SCRIPT = "运行脚本";

	public static final String RUN_SCRIPT_SUCCESS = "运行成功";

	public static final String UPLOAD_SETTING = "准备清理";

	public static final String UPLOAD_SETTING_DONE = "准备结束";

	public static final String BEGIN_CLEAN = "下载清理";

	public static final String CLEAN_DONING = "正在清理";

	public static final String CLEAN_DONE = "清理结束";

	public static final String EXPORT_CONFIG = "准备配置";

	public static final String EXPORT_CONFIG_DONE = "准备结束";

	public static final String BEGIN_CONFIG = "下载配置";

	public static final String CONFIG_DOING = "更新配置";

	public static final String CONFIG_DONE = "更新结束";

	public static final String SYN_CONFIG = "准备同步";

	public static final String SYN_CONFIG_DONE = "准备结束";

	public static final String START_SYN = "正在同步";

	public static final String END_SYN = "同步结束";

	public static final String INIT_CONFIG = "准备初始";

	public static final String INIT_CONFIG_DONE = "准备结束";

	public static final String START_EXPORT = "正在导出";

	public static final String END_EXPORT = "导出完成";

	public static final String DOWN_LOAD = "下载初始";

	public static final String START_INIT = "正在初始";

	public static final String END_INIT = "初始结束";

	public static final String UPDATE_USER_ONLINE_ERROR = "升级中断，用户在线";

	private String branchName;

	private String status;

	private String statusDetail;

	private String configText;

	private Timestamp beginTime;

	/**
	 * A new object starts at PREPARE, the very instance the constant holds.
	 */
	private Integer processStatus = PREPARE;

	private String resultText = null;

	private String errorInfo = null;

	/**
	 * Starts false; being a Boolean it can also be set to null.
	 */
	private Boolean downClose = new Boolean(false);

	public String getResultText() {
		return resultText;
	}

	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public Integer getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(Integer processStatus) {
		this.processStatus = processStatus;
	}

	public Timestamp getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Timestamp beginTime) {
		this.beginTime = beginTime;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusDetail() {
		return statusDetail;
	}

	public void setStatusDetail(String statusDetail) {
		this.statusDetail = statusDetail;
	}

	public String getConfigText() {
		return configText;
	}

	public void setConfigText(String configText) {
		this.configText = configText;
	}

	@Override
	public String toString() {
		// Unset fields print as null, so an object with only branchName B1 set gives
		// B1:null:null:null. beginTime, processStatus, resultText, errorInfo and downClose are
		// left out.
		return branchName + ":" + status + ":" + statusDetail + ":" + configText;
	}

	public Boolean getDownClose() {
		return downClose;
	}

	public void setDownClose(Boolean downClose) {
		this.downClose = downClose;
	}
}
