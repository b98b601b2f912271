package com.fenronor.dataplatform.client.syn;

import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.sql.Timestamp;
import java.util.List;

/**
 * Compares local and remote copies for m_branchID and stores the result in the CompareResultRecord
 * held as the user object.
 */
public class RecordCompareHandler
	extends BaseCompareHandler
{
	public RecordCompareHandler(ClientSideHandler handler){
		super(handler);
	}

	@Override
	public boolean startWork(Object param){
		if(param instanceof SynchroBean){
			return compareBean((SynchroBean)param);
		}
		try{
			// The timestamp is taken before fetching, so the last sync time marks the start of the
			// run.
			Timestamp now = new Timestamp(System.currentTimeMillis());
			List localList = this.getLocalCopyList(m_branchID, m_branchName);
			// m_working is checked after each fetch so that a cancellation stops the run before
			// comparing. In that case failure is reported to both listeners and the progress
			// object.
			if(!m_working){
				this.fireWorkDone(false);
				if(null != m_process)
					m_process.finished(false);
				return false;
			}
			//发送中介请求，得到服务器端数据
			List remoteList = this.getRemoteCopyList(m_branchID, m_branchName);
			// A null list means the server was not reached (the reason is already shown). The
			// DeamonFrame panels set no progress: they take the failure from the return value.
			if(!m_working || null == remoteList){
				this.fireWorkDone(false);
				if(null != m_process)
					m_process.finished(false);
				return false;
			}
			displayMessage("开始对比本地数据和远程数据。");
			//进行比较
			CompareResultRecord record = (CompareResultRecord)m_userObj;
			record.doCompare( localList, remoteList, false );
			record.setLastSynTime(now);
		}catch(Exception ex){
			ex.printStackTrace();
			logError(ex);
			this.fireWorkDone(false);
			if(null != m_process)
				m_process.finished(false);
			return false;
		}
		
		// Completion is reported as success only when the try block finished without an exception.
		displayMessage("处理成功完成。");
		if(null != m_process)
			m_process.finished(true);
		this.fireWorkDone(true);
		return true;
	}
}
