package platformserver;

import com.fenronor.swing.common.model.ConfigStore;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.core.datasource.model.ComboxValues;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 更新配置 (PanelClientConfig): the head office's screen settings (configstore) and combo box values
 * (comboxvalues) in two pages, "0" and "1"; the branch replaces its own with them.
 */
public class UpdateConfigServlet extends MaintainServlet {

	protected String jobName(IHttpVisitor request) {
		return "更新配置";
	}

	protected DataCarrier prepare(String branch, String config, PlatformServer server) {
		List pages = new ArrayList();
		pages.add("0");
		pages.add("1");
		return carrier(pages);
	}

	protected DataCarrier page(String branch, String page, PlatformServer server) throws Exception {
		List rows = new ArrayList();
		try (Connection conn = server.connect(); Statement st = conn.createStatement()) {
			if ("0".equals(page)) {
				try (ResultSet rs = st.executeQuery("select groupname, resourceid, configtext from configstore order by databaseid")) {
					while (rs.next()) {
						ConfigStore store = new ConfigStore();
						store.setGroupName(rs.getString(1));
						store.setResourceID(rs.getString(2));
						store.setConfigText(rs.getString(3));
						rows.add(store);
					}
				}
			} else {
				try (ResultSet rs = st.executeQuery("select name, \"value\" from comboxvalues order by databaseid")) {
					while (rs.next()) {
						ComboxValues value = new ComboxValues();
						value.setName(rs.getString(1));
						value.setValue(rs.getString(2));
						rows.add(value);
					}
				}
			}
		}
		return carrier(rows);
	}
}
