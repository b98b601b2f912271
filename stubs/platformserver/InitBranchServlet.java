package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.DownloadListBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.util.ConfigLoaderImpl;
import com.fenronor.swing.common.reuse.SynchroBean;
import com.fenronor.swing.common.util.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 初始门店 (PanelInitUnit): the first data of a new branch, the head office's rows of the tables of
 * Common_Init.xml, as the first data tool's files (&lt;Table&gt;_&lt;time&gt;_&lt;pages&gt;_&lt;page&gt;.data, a
 * serialized carrier each) under /init_&lt;branch&gt;; DOWNLOAD_STARTED lists them per table, REQUEST_AFILE
 * hands one file's bytes. The files are made at DOWNLOAD_STARTED and kept in the server's store.
 */
public class InitBranchServlet extends MaintainServlet {

	protected String jobName(IHttpVisitor request) {
		return "初始门店";
	}

	protected DataCarrier prepare(String branch, String config, PlatformServer server) throws Exception {
		String init = ResourceUtil.readStream(new ConfigLoaderImpl().getInitConfig("Common"));
		List tables = ((DownloadListBean) BeanParser.getExchangerConfigBean(init).getDownLoadList().get(0)).getTables();
		IDataSourceManager manager = server.getManager();
		Map extra = new HashMap();
		extra.put(IDataSourceManager.REQUESTER_BRANCH_ID, branch);
		extra.put(IDataSourceManager.REQUESTER_CUSTOMER_ID, "AAAA");
		String folder = "/init_" + branch;
		String time = String.valueOf(System.currentTimeMillis());
		List beans = new ArrayList();
		for (int i = 0; i < tables.size(); i++) {
			TableBean table = (TableBean) tables.get(i);
			SynchroBean bean = new SynchroBean();
			bean.setJavaClassName(table.getJavaClassName());
			bean.setShowName(table.getName());
			bean.setFilePath(folder);
			DataCarrier page = manager.getNeedDownLoadInitList(table, -1, extra);
			int total = (null == page || null == page.getTotalPages()) ? 1 : page.getTotalPages().intValue();
			for (int p = 0; null != page && p < total; p++) {
				if (p > 0) page = manager.getNeedDownLoadInitList(table, p, extra);
				if (null == page) break;
				String name = "/" + table.getName() + "_" + time + "_" + total + "_" + p + ".data";
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
					out.writeObject(page);
				}
				server.getStore().put("InitBranchServlet." + branch + folder + name, bytes.toByteArray());
				bean.add2FileNameList(name);
			}
			beans.add(bean);
		}
		return carrier(beans);
	}

	protected DataCarrier page(String branch, String page, PlatformServer server) {
		List rows = new ArrayList();
		rows.add(server.getStore().get("InitBranchServlet." + branch + page));
		return carrier(rows);
	}
}
