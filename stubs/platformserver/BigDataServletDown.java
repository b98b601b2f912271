package platformserver;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Big data download (the older client's BigDataDownTask): DOWNLOAD_STARTED with TableClassName and
 * LastSynTime answers the keys of that class's records other branches uploaded since then
 * (recordchangebig) and the new LastSynTime; REQUEST_AFILE with TRANS_PAGE_NUMBER "class;key"
 * answers that record.
 */
public class BigDataServletDown implements PlatformHandler {

	public String handle(String body, PlatformServer server) throws Exception {
		IHttpVisitor request = PlatformServer.parse(body, new ClientUploadVisitor());
		ServerDownloadVisitor answer = new ServerDownloadVisitor();
		String branch = request.getHeaderValueByName(IHttpVisitor.BRANCH_ID);
		String cmd = request.getHeaderValueByName("CMD_KEY");
		DataCarrier carrier = new DataCarrier();
		if ("REQUEST_AFILE".equals(cmd)) {
			String[] page = request.getHeaderValueByName("TRANS_PAGE_NUMBER").split(";", 2);
			BasicPersistObject obj = (BasicPersistObject) Class.forName(page[0]).getDeclaredConstructor().newInstance();
			Map param = new HashMap();
			param.put("key", page[1]);
			carrier.setDataList(server.getManager().universalQuery("from " + page[0] + " o where o." + obj.getPrimaryID() + "=:key", param));
			carrier.setClassName(page[0]);
			return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, carrier);
		}
		long now = System.currentTimeMillis();
		Long since = PlatformServer.time(request);
		List keys = new ArrayList();
		try (Connection conn = server.connect();
				PreparedStatement ps = conn.prepareStatement("select distinct userdefine1 from recordchangebig where classname=? and branchid<>? and createdtime>?")) {
			ps.setString(1, request.getHeaderValueByName("TableClassName"));
			ps.setString(2, String.valueOf(branch));
			ps.setTimestamp(3, new Timestamp(null == since ? 0 : since.longValue()));
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) keys.add(rs.getString(1));
			}
		}
		carrier.setDataList(keys);
		answer.addProtocalHeader(IHttpVisitor.LAST_SYN_TIME, String.valueOf(now));
		return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, carrier);
	}
}
