/*
 * Holds what the GUI shows for one transmission task: four display labels, success and failure
 * counters, a status text, an interval and a Timer. buildInfoBean picks the label set for the
 * given task class and reads that task's interval from TimerSetDlg. Callers then bump the counters
 * with increaseSuccess and increaseFailure. getTotal derives the overall count from the two
 * counters instead of storing it.
 */
package com.fenronor.dataplatform.client.transmit;

import java.util.Timer;

/**
 * 封装GUI 上所显示的信息的类
 */
public class InfoBean {

	// 下载资料
	private static final String TOTAL_DOWNLOAD_TIMES_OTHER = "(资料)下载传输次数";
	/**
	 * The constants come in groups of four per task kind: total, failure, success and status
	 * labels. buildInfoBean copies exactly one group into the name fields below.
	 */
	private static final String TOTAL_DOWNLOAD_FAIL_OTHER = "(资料)下载失败次数";
	private static final String TOTAL_DOWNLOAD_SUCCESS_OTHER = "(资料)下载成功次数";
	private static final String DOWNLOAD_STATUS_OTHER = "(资料)下载传输状态";

	// 下载单据
	private static final String TOTAL_DOWNLOAD_TIMES_ORDER = "(单据)下载传输次数";
	private static final String TOTAL_DOWNLOAD_FAIL_ORDER = "(单据)下载失败次数";
	private static final String TOTAL_DOWNLOAD_SUCCESS_ORDER = "(单据)下载成功次数";
	private static final String DOWNLOAD_STATUS_ORDER = "(单据)下载传输状态";

	// 下载库存
	private static final String TOTAL_DOWNLOAD_TIMES_STOCK = "(库存)下载传输次数";
	private static final String TOTAL_DOWNLOAD_FAIL_STOCK = "(库存)下载失败次数";
	private static final String TOTAL_DOWNLOAD_SUCCESS_STOCK = "(库存)下载成功次数";
	private static final String DOWNLOAD_STATUS_STOCK = "(库存)下载传输状态";

	// 上载资料
	private static final String TOTAL_UPLOAD_TIMES_OTHER = "(资料)上载传输次数";
	private static final String TOTAL_UPLOAD_FAIL_OTHER = "(资料)上载失败次数";
	private static final String TOTAL_UPLOAD_SUCCESS_OTHER = "(资料)上载成功次数";
	private static final String UPLOAD_STATUS_OTHER = "(资料)上载传输状态";

	// 上载单据
	private static final String TOTAL_UPLOAD_TIMES_ORDER = "(单据)上载传输次数";
	private static final String TOTAL_UPLOAD_FAIL_ORDER = "(单据)上载失败次数";
	private static final String TOTAL_UPLOAD_SUCCESS_ORDER = "(单据)上载成功次数";
	private static final String UPLOAD_STATUS_ORDER = "(单据)上载传输状态";

	// 上载库存
	private static final String TOTAL_UPLOAD_TIMES_STOCK = "(库存)上载传输次数";
	private static final String TOTAL_UPLOAD_FAIL_STOCK = "(库存)上载失败次数";
	private static final String TOTAL_UPLOAD_SUCCESS_STOCK = "(库存)上载成功次数";
	private static final String UPLOAD_STATUS_STOCK = "(库存)上载传输状态";

	// 大数据传输
	private static final String BIG_DATA_TIMES = "大数据传输次数";
	private static final String BIG_DATA_SUCCESS = "大数据成功次数";
	private static final String BIG_DATA_FAILURE = "大数据失败次数";
	private static final String BIG_DATA_STATUS = "大数据传输状态";

	// 删除上载、操作
	private static final String DELETION_UPLOAD_DATA_TIMES = "删除上载操作次数";
	private static final String DELETION_UPLOAD_DATA_SUCCESS = "删除上载成功次数";
	private static final String DELETION_UPLOAD_DATA_FAILURE = "删除上载失败次数";
	private static final String DELETION_UPLOAD_STATUS = "删除上载操作状态";

	// 删除下载、操作
	private static final String DELETION_DOWNLOAD_DATA_TIMES = "删除下载操作次数";
	private static final String DELETION_DOWNLOAD_DATA_SUCCESS = "删除下载成功次数";
	private static final String DELETION_DOWNLOAD_DATA_FAILURE = "删除下载失败次数";
	private static final String DELETION_DOWNLOAD_STATUS = "删除下载操作状态";

	// 显示在界面上的信息名称
	private String failedName = null;
	/**
	 * These names stay null until buildInfoBean matches a task class or a setter is called.
	 */
	private String totalName = null;
	private String successName = null;
	private String statusName = null;

	// 失败次数
	private Long failed = new Long(0L);

	// 成功次数
	private Long success = new Long(0L);

	// 计时器，
	private Timer timer = new Timer();

	// 表示 程序的传输状态的
	private String status = null;

	// 时间间隔
	private int timeSlot = 0;

	/**
	 * 返回一个时间间隔
	 * 
	 * @return int 时间间隔
	 */
	public int getTimeSlot() {
		// Stays 0 unless buildInfoBean matched a class. The value is whatever the matching
		// TimerSetDlg getter returned, in that getter's unit.
		return timeSlot;
	}

	/**
	 * 返回一个状态
	 * 
	 * @return 返回该传输任务对应的状态
	 */
	public String getStatus() {

		// Null until setStatus is first called.
		return status;
	}

	/**
	 * 设置该传输任务的状态
	 * 
	 * @param string
	 */
	public void setStatus(String string) {
		status = string;
	}

	/**
	 * 返回失败次数的名字
	 */
	public String getFailedName() {
		return failedName;
	}

	public void setFailedName(String failedName) {
		this.failedName = failedName;
	}

	/**
	 * 返回总次数的名字
	 */
	public String getTotalName() {
		return totalName;
	}

	public void setTotalName(String totalName) {
		this.totalName = totalName;
	}

	/**
	 * 返回成功次数的名字
	 */
	public String getSuccessName() {
		return successName;
	}

	public void setSuccessName(String successName) {
		this.successName = successName;
	}

	/**
	 * 返回状态的名字
	 */
	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	/**
	 * 返回失败次数
	 */

	public Long getFailed() {
		// increaseFailure replaces this Long instead of changing it, so a reference fetched
		// earlier keeps the old count.
		return failed;
	}

	/**
	 * Passing null here makes getTotal and increaseFailure throw NullPointerException when they
	 * call longValue.
	 */
	public void setFailed(Long failed) {
		this.failed = failed;
	}

	/**
	 * 返回成功次数
	 */

	public Long getSuccess() {
		return success;
	}

	public void setSuccess(Long success) {
		this.success = success;
	}

	/**
	 * 返回总次数（成功次数与失败次数之和）
	 */
	public Long getTotal() {
		// Computed on each call rather than stored, so it cannot drift from the counters. For
		// example, success 7 and failed 2 give 9.
		return new Long(success.longValue() + failed.longValue());
	}

	/**
	 * The argument is discarded; to change the total, change success or failed.
	 */
	public void setTotal(Long total) {
		// 总次数由成功次数和失败次数计算得出
	}

	public Timer getTimer() {
		// Each bean creates its own java.util.Timer at construction, which starts its background
		// thread. Nothing here schedules work on it; callers use this getter.
		return timer;
	}

	/**
	 * 成功次数累加
	 */
	public void increaseSuccess() {
		// Unboxes, adds one and boxes a new Long, so 3 becomes 4. At Long.MAX_VALUE the increment
		// wraps to Long.MIN_VALUE.
		long s = success.longValue();
		s++;
		success = new Long(s);
	}

	/**
	 * 失败次数累加
	 */
	public void increaseFailure() {
		// Same steps as increaseSuccess, applied to the failure counter.
		long s = failed.longValue();
		s++;
		failed = new Long(s);
	}

	public static InfoBean buildInfoBean(Class taskClass) {
		// A null taskClass throws NullPointerException at the first equals call. A class matching
		// no branch gets a bean with null labels and timeSlot 0.
		InfoBean info = new InfoBean();
		// Matching uses Class.equals, so a subclass of a task class matches no branch.
		if (taskClass.equals(com.fenronor.dataplatform.client.transmit.task.UpLoadTaskOrder.class)) {
			info.setStatusName(UPLOAD_STATUS_ORDER);
			info.setFailedName(TOTAL_UPLOAD_FAIL_ORDER);
			info.setSuccessName(TOTAL_UPLOAD_SUCCESS_ORDER);
			info.setTotalName(TOTAL_UPLOAD_TIMES_ORDER);

			// Each branch writes the private timeSlot field directly, because the class has no
			// setter for it.
			info.timeSlot = TimerSetDlg.getUploadTimerOrder();

		} else if (taskClass.equals(com.fenronor.dataplatform.client.transmit.task.UpLoadTaskOther.class)) {
			info.setStatusName(UPLOAD_STATUS_OTHER);
			info.setFailedName(TOTAL_UPLOAD_FAIL_OTHER);
			info.setSuccessName(TOTAL_UPLOAD_SUCCESS_OTHER);
			info.setTotalName(TOTAL_UPLOAD_TIMES_OTHER);

			info.timeSlot = TimerSetDlg.getUploadTimerOther();

		} else if (taskClass.equals(com.fenronor.dataplatform.client.transmit.task.UpLoadTaskStock.class)) {
			info.setStatusName(UPLOAD_STATUS_STOCK);
			info.setFailedName(TOTAL_UPLOAD_FAIL_STOCK);
			info.setSuccessName(TOTAL_UPLOAD_SUCCESS_STOCK);
			info.setTotalName(TOTAL_UPLOAD_TIMES_STOCK);

			info.timeSlot = TimerSetDlg.getUploadTimerStock();

		} else if (taskClass.equals(com.fenronor.dataplatform.client.transmit.task.DownLoadTaskOrder.class)) {
			info.setStatusName(DOWNLOAD_STATUS_ORDER);
			info.setFailedName(TOTAL_DOWNLOAD_FAIL_ORDER);
			info.setSuccessName(TOTAL_DOWNLOAD_SUCCESS_ORDER);
			info.setTotalName(TOTAL_DOWNLOAD_TIMES_ORDER);

			info.timeSlot = TimerSetDlg.getDownloadTimerOrder();

		} else if (taskClass.equals(com.fenronor.dataplatform.client.transmit.task.DownLoadTaskOther.class)) {
			info.setStatusName(DOWNLOAD_STATUS_OTHER);
			info.setFailedName(TOTAL_DOWNLOAD_FAIL_OTHER);
			info.setSuccessName(TOTAL_DOWNLOAD_SUCCESS_OTHER);
			info.setTotalName(TOTAL_DOWNLOAD_TIMES_OTHER);

			info.timeSlot = TimerSetDlg.getDownloadTimerOther();

		} else if (taskClass.equals(com.fenronor.dataplatform.client.transmit.task.DownLoadTaskStock.class)) {
			info.setStatusName(DOWNLOAD_STATUS_STOCK);
			info.setFailedName(TOTAL_DOWNLOAD_FAIL_STOCK);
			info.setSuccessName(TOTAL_DOWNLOAD_SUCCESS_STOCK);
			info.setTotalName(TOTAL_DOWNLOAD_TIMES_STOCK);

			info.timeSlot = TimerSetDlg.getDownloadTimerStock();

		} else if (taskClass.equals(com.fenronor.dataplatform.client.transmit.task.DeletionDownLoadTask.class)) {
			info.setStatusName(DELETION_DOWNLOAD_STATUS);
			info.setFailedName(DELETION_DOWNLOAD_DATA_FAILURE);
			info.setSuccessName(DELETION_DOWNLOAD_DATA_SUCCESS);
			info.setTotalName(DELETION_DOWNLOAD_DATA_TIMES);

			// The two deletion tasks share the interval from getDelTimer, but each keeps its own
			// labels and counters.
			info.timeSlot = TimerSetDlg.getDelTimer();

		} else if (taskClass.equals(com.fenronor.dataplatform.client.transmit.task.DeletionUploadTask.class)) {
			info.setStatusName(DELETION_UPLOAD_STATUS);
			info.setFailedName(DELETION_UPLOAD_DATA_FAILURE);
			info.setSuccessName(DELETION_UPLOAD_DATA_SUCCESS);
			info.setTotalName(DELETION_UPLOAD_DATA_TIMES);

			info.timeSlot = TimerSetDlg.getDelTimer();

		} else if (taskClass.equals(com.fenronor.dataplatform.client.transmit.task.BigDataTask.class)) {
			info.setStatusName(BIG_DATA_STATUS);
			info.setFailedName(BIG_DATA_FAILURE);
			info.setSuccessName(BIG_DATA_SUCCESS);
			info.setTotalName(BIG_DATA_TIMES);

			// The big-data task takes its interval from getBigTimer, separate from the upload,
			// download and deletion intervals.
			info.timeSlot = TimerSetDlg.getBigTimer();

		}

		// The counters start at 0 and the status is null whichever branch ran.
		return info;
	}

}
