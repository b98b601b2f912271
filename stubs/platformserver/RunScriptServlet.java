package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.IHttpVisitor;

import java.util.ArrayList;
import java.util.List;

/** 运行脚本 (PanelClientRunScript): hands the branch the job's SQL script, kept as its configtext. */
public class RunScriptServlet extends MaintainServlet {

	protected String jobName(IHttpVisitor request) {
		return "运行脚本";
	}

	protected DataCarrier prepare(String branch, String config, PlatformServer server) {
		List rows = new ArrayList();
		rows.add(config);
		return carrier(rows);
	}
}
