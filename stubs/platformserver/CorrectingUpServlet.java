package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * upload_request of a correction: stores the branch's rows over the server's. A stock correction
 * (TableClassName ProductChangeRecord) carries HQL updates and deletions and new stock rows, which
 * the manager applies as the branch does its own (doCorrectUpdate); the branch's stock is then new
 * to the other branches' stock download. From the older client (TableClassName HQLClassName) the
 * carrier's list holds HQL statements (the deletions of 分部标准), which are run as they are.
 */
public class CorrectingUpServlet implements PlatformHandler {

	public String handle(String body, PlatformServer server) throws Exception {
		IHttpVisitor request = PlatformServer.parse(body, new ClientUploadVisitor());
		try {
			if ("ProductChangeRecord".equals(request.getHeaderValueByName(IHttpVisitor.TABLE_CLASS_NAME))) {
				server.getManager().doCorrectUpdate(request.getDataCarrier().getDataList());
				Map param = new HashMap();
				param.put("time", new Timestamp(System.currentTimeMillis()));
				param.put("branch", request.getHeaderValueByName(IHttpVisitor.BRANCH_ID));
				server.getManager().executeQuery("update ProductChangeRecord o set o.lastOverwriteTime=:time where o.branchID=:branch AND o.recordType=9", param);
			} else if ("HQLClassName".equals(request.getHeaderValueByName(IHttpVisitor.TABLE_CLASS_NAME))) {
				if (!server.getManager().executeQueryList(request.getDataCarrier().getDataList(), null)) {
					return PlatformServer.answer(new ServerDownloadVisitor(), IHttpVisitor.EXCEPTION, null);
				}
			} else {
				DataCarrier data = request.getDataCarrier();
				data.setDoingSynchro(Boolean.TRUE); // over the server's copy, though that was modified later
				server.getManager().saveDeserializedRecordList(data);
			}
		} catch (Exception ex) {
			server.facadeError("correcting upload failed: " + ex, "");
			return PlatformServer.answer(new ServerDownloadVisitor(), IHttpVisitor.EXCEPTION, null);
		}
		return PlatformServer.answer(new ServerDownloadVisitor(), IHttpVisitor.SUCCESS, null);
	}
}
