/*
 * Fetches the records waiting for upload in the current timer run, splits any carrier larger than
 * a bandwidth-scaled chunk size, and sends each piece in turn over HTTP to the upload servlet. The
 * upload time mark is updated only when the reply's Status header reads "success". Every piece's
 * outcome is reported on the daemon pane, and a failure or exception on one piece does not stop
 * the pieces after it.
 */
package com.fenronor.dataplatform.client.task;

import com.fenronor.dataplatform.client.transmit.TimerSetDlg;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.platform.http.ServerUploadVisitor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 负责把新生成的数据上传。
 */
public class UpLoadTask extends AstractTask {
	private Logger m_logger = Logger.getLogger(UpLoadTask.class);

	/**
	 * Base chunk in bytes, scaled by the bandwidth setting: a bandwidth of 2 gives a split size of
	 * 65536 * 2 = 131072.
	 */
	private final int UNIT_SPLIT_SIZE = 65536;
	private String m_upLoadUrl;

	public UpLoadTask() {
		super();
		m_upLoadUrl = "/DataPlatform/UploadServlet";

	}


	

	protected void processTask() throws Exception {

		//把需要上载的数据批量Fetch回来
		List oldList = getConfigInfo().getDataSourceManager().getNeedUploadedDataList(getConfigInfo()
				.getExchangeConfigBean(), new Long(getTimerRunTimes()), null);
		// With nothing pending, the method returns before any header is built or status is shown.
		if (null == oldList || oldList.size() == 0)
			return;

		//对每一个需要上载的类的数据进行循环。

		ClientUploadVisitor requestVisitor = new ClientUploadVisitor();
		// One request visitor carrying the customer and branch headers is reused for every piece
		// sent below.
		requestVisitor.addProtocalHeader("CustomerID", getConfigInfo().getCustomerID());
		requestVisitor.addProtocalHeader("BranchID", getConfigInfo().getBranchID());
		List list = new ArrayList();
		int splitSize = UNIT_SPLIT_SIZE * TimerSetDlg.getBandWidth();
		for (int i = 0; i < oldList.size(); i++) {
			DataCarrier aCarrier = (DataCarrier) oldList.get(i);

			// A carrier over the limit is replaced in the send list by its split pieces, so the
			// original is never sent whole.
			if (aCarrier.needSplit(splitSize)) {
				list.addAll(aCarrier.splitIntoList(splitSize));
				if(aCarrier.getSplitInfo()!=null)
					this.m_logger.info(aCarrier.getSplitInfo());
				
				this.m_logger.info("split " + aCarrier.getClassName()+" SPLIT_SIZE="+splitSize);
				getDeamonPane().updateUploadStatus("正在分解上载数据",true);
			} else {
				list.add(aCarrier);
			}

		}
		for(int i=0; i<list.size(); i++){
			DataCarrier dataCarrier = (DataCarrier)list.get(i);
			this.m_logger.info("upload " + dataCarrier.getClassName() +",size="+dataCarrier.getTotalSize());
			getDeamonPane().updateUploadStatus("正在上载数据："+getClassShowName(dataCarrier.getClassName() ),true);
			//上载数据给总店
			try {
				// A false return from httpSend is treated as a connection failure, and no reply is
				// read.
				if (m_handler.httpSend(requestVisitor, dataCarrier, m_upLoadUrl)) {
					boolean success = false;
					ServerUploadVisitor reponseVisitor = new ServerUploadVisitor();// 获取上载返回对象
					m_handler.httpRecieve(reponseVisitor);
					// The status comparison ignores case, and only this branch records the upload
					// time mark for the piece.
					if (reponseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("success")) {
						// 记录上载成功信息
						getConfigInfo().getDataSourceManager().updateUploadTimeMark(dataCarrier);
						success = true;
					} else if(reponseVisitor.getHeaderValueByName("Status").equalsIgnoreCase("exception")){
						// An "exception" status adds one to the pane's count of server-side
						// exceptions and counts the piece as failed.
						getDeamonPane().moreServeSideExceptioin(1);
					} else {
						m_logger.error("get weird upload resonse");
						m_logger.error(reponseVisitor.getHeaderValueByName("Status"));
					}
					// 将结果显示在面板上
					getDeamonPane().updateUpdLoad(success);
					if(success){
						getDeamonPane().updateUploadStatus("上载数据成功："+getClassShowName(dataCarrier.getClassName() ),false);
					} else {
						getDeamonPane().updateUploadStatus("上载数据失败："+getClassShowName(dataCarrier.getClassName() ),false);
					}
				} else {
					getDeamonPane().updateUpdLoad(false);
					getDeamonPane().connectionFailed("UpLoadTask");
					getDeamonPane().updateUploadStatus("上载数据失败："+getClassShowName(dataCarrier.getClassName() ),false);
				}
			} catch (Exception ex) {
				// Any exception is confined to the current piece: it is logged and shown as a
				// failure, and the loop moves on to the next piece.
				m_logger.error("uploading error:");
				m_logger.error(printExceptionStack(ex));
				getDeamonPane().updateUpdLoad(false);
				getDeamonPane().updateUploadStatus("上载数据失败："+getClassShowName(dataCarrier.getClassName() ),false);
			}
		}
		
	}
	
	
}
