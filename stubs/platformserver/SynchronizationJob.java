package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.reuse.SynchroBean;

/**
 * The job side of SynchronizationServlet, for the requests that carry a CMD_KEY: 同步数据
 * (PanelSynchro: DOWNLOAD_STARTED answers the tables to compare, the job's configtext as
 * &lt;SynchroBeans&gt;&lt;SynchroBean&gt; showName, javaClassName, standerd, autoCorrect ...) and 全面同步
 * (PanelSynchro2, header SYN_FULL: its rounds are fixed in the panel, so DOWNLOAD_STARTED only says
 * that it may go on). The compares and corrections themselves stay SynchronizationServlet's and
 * the Correcting servlets'.
 */
public class SynchronizationJob extends MaintainServlet {

	protected String jobName(IHttpVisitor request) {
		return "true".equals(request.getHeaderValueByName("SYN_FULL")) ? "全面同步" : "同步数据";
	}

	protected DataCarrier prepare(String branch, String config, PlatformServer server) throws Exception {
		return (null == config || config.trim().length() == 0) ? null : carrier(SynchroBean.parseOrderBeanToList(config));
	}
}
