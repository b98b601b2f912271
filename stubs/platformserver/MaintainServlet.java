package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;
import com.fenronor.swing.common.util.ResourceUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/**
 * The head office's side of a maintenance job that the older client's DeamonFrame panels run
 * (初始门店, 升级系统, 系统清理, 运行脚本, 更新配置). A job is a row of the server's table
 * transferinfo: branchid, status (the job, the panel's name), configtext (its setting: a script,
 * a clean setting), processstatus 0 prepared / 1 ready to start / 2 ended, statusdetail (the step
 * reached), resulttext and errorinfo (what the branch reported). The panel posts CMD_KEY
 * DOWNLOAD_STARTED (answered with the job's data; 全面同步's carries its first round's result,
 * kept before the final one), REQUEST_AFILE with TRANS_PAGE_NUMBER (one page of it),
 * DOWNLOAD_FISHIED, PROCESS_FINISHED (the job ends, with the branch's result), or a userError
 * header. Subclasses give the job's name and its data.
 */
public abstract class MaintainServlet implements PlatformHandler {

	/** 运行脚本, 系统清理 ... as in transferinfo.status */
	protected abstract String jobName(IHttpVisitor request);

	/** The carrier answering DOWNLOAD_STARTED. */
	protected abstract DataCarrier prepare(String branch, String config, PlatformServer server) throws Exception;

	/** The carrier answering REQUEST_AFILE for one page (jobs without pages answer none). */
	protected DataCarrier page(String branch, String page, PlatformServer server) throws Exception {
		return null;
	}

	public String handle(String body, PlatformServer server) throws Exception {
		IHttpVisitor request = PlatformServer.parse(body, new ClientUploadVisitor());
		ServerDownloadVisitor answer = new ServerDownloadVisitor();
		String branch = request.getHeaderValueByName(IHttpVisitor.BRANCH_ID);
		String cmd = request.getHeaderValueByName("CMD_KEY");
		try (Connection conn = server.connect()) {
			Object[] job = job(conn, branch, jobName(request));
			if (null == job) {
				answer.addProtocalHeader("errorInfo", "没有" + jobName(request) + "的任务");
				return PlatformServer.answer(answer, "noUnit", null);
			}
			String error = request.getHeaderValueByName("userError");
			if (null != error) {
				update(conn, "update transferinfo set errorinfo=? where databaseid=?", ResourceUtil.convertString(error), job[0]);
				return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, null);
			}
			DataCarrier carrier = null;
			if ("DOWNLOAD_STARTED".equals(cmd)) {
				// 全面同步 asks to go on with its first round's result: kept until the job ends
				DataCarrier round = request.getDataCarrier();
				if (null != round && !round.getDataList().isEmpty())
					update(conn, "update transferinfo set resulttext=? where databaseid=?", String.valueOf(round.getDataList().get(0)), job[0]);
				carrier = prepare(branch, (String) job[1], server);
			} else if ("REQUEST_AFILE".equals(cmd)) {
				carrier = page(branch, request.getHeaderValueByName("TRANS_PAGE_NUMBER"), server);
			} else if ("PROCESS_FINISHED".equals(cmd)) {
				DataCarrier result = request.getDataCarrier();
				String text = (null == result || result.getDataList().isEmpty()) ? "成功" : String.valueOf(result.getDataList().get(0));
				update(conn, "update transferinfo set processstatus=2, resulttext=coalesce(resulttext || ' ', '') || ?, lastmodifytime=now() where databaseid=?", text, job[0]);
			}
			update(conn, "update transferinfo set statusdetail=?, lastmodifytime=now() where databaseid=?", cmd, job[0]);
			return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, carrier);
		}
	}

	/** The job the head office has set ready (processstatus 1) for the branch: what its client's handshake switches to, or null. */
	public static String pendingJob(String branch, PlatformServer server) throws Exception {
		try (Connection conn = server.connect();
				PreparedStatement ps = conn.prepareStatement("select status from transferinfo where branchid=? and processstatus=1 order by databaseid")) {
			ps.setString(1, branch);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/** The branch's unfinished job of that name: its databaseid and configtext. */
	private static Object[] job(Connection conn, String branch, String name) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement("select databaseid, configtext from transferinfo where branchid=? and status=? and processstatus<>2 order by databaseid")) {
			ps.setString(1, branch);
			ps.setString(2, name);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? new Object[] {rs.getLong(1), rs.getString(2)} : null;
			}
		}
	}

	private static void update(Connection conn, String sql, String text, Object id) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			ps.setString(1, text);
			ps.setLong(2, (Long) id);
			ps.executeUpdate();
		}
	}

	/** A carrier holding the given rows. */
	protected static DataCarrier carrier(List rows) {
		DataCarrier carrier = new DataCarrier();
		carrier.setDataList(rows);
		return carrier;
	}
}
