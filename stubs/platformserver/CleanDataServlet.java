package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.reuse.OrderTableBean;

/**
 * 系统清理 (PanelClientCleaner): hands the branch the tables to clean and from when, read from the
 * job's configtext (&lt;OrderTableBeans&gt;&lt;OrderTableBean&gt; showName, className, startTime).
 */
public class CleanDataServlet extends MaintainServlet {

	protected String jobName(IHttpVisitor request) {
		return "系统清理";
	}

	protected DataCarrier prepare(String branch, String config, PlatformServer server) throws Exception {
		return carrier(OrderTableBean.parseBean(config));
	}
}
