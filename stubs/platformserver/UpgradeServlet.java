package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.IHttpVisitor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * 升级系统 (PanelClientSystemUpdate): the files of the upgrade folder (setting platformserver.upgrade,
 * default ./upgrade: script/*.sql, config/ with its manifest, root/ and the rest), each handed whole
 * (one piece) as /update/decompose/&lt;path&gt;, which the panel "merges" into /update/merge/&lt;path&gt;;
 * REQUEST_AFILE hands its bytes.
 */
public class UpgradeServlet extends MaintainServlet {

	private static final String PREFIX = "/update/decompose";

	protected String jobName(IHttpVisitor request) {
		return "升级系统";
	}

	protected DataCarrier prepare(String branch, String config, PlatformServer server) throws Exception {
		File root = folder(server);
		List names = new ArrayList();
		List files = new ArrayList();
		collect(root, files);
		for (int i = 0; i < files.size(); i++) {
			String path = ((File) files.get(i)).getPath().substring(root.getPath().length()).replace(File.separatorChar, '/');
			names.add(PREFIX + path);
		}
		return carrier(names);
	}

	protected DataCarrier page(String branch, String page, PlatformServer server) throws Exception {
		if (null == page || !page.startsWith(PREFIX + "/") || page.contains("..")) return null;
		File file = new File(folder(server), page.substring(PREFIX.length()));
		List rows = new ArrayList();
		rows.add(Files.readAllBytes(file.toPath()));
		return carrier(rows);
	}

	private static File folder(PlatformServer server) {
		return new File(server.getSettings().getProperty("platformserver.upgrade", "upgrade")).getAbsoluteFile();
	}

	private static void collect(File dir, List files) {
		File[] list = dir.listFiles();
		for (int i = 0; null != list && i < list.length; i++) {
			if (list[i].isDirectory()) collect(list[i], files);
			else files.add(list[i]);
		}
	}
}
