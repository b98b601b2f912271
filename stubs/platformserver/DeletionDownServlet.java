package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientDeletionVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDeletionVisitor;

/** deletion_request (download): the other branches' deletions since the branch's LastSynTime, and the new mark. */
public class DeletionDownServlet implements PlatformHandler {

	public String handle(String body, PlatformServer server) throws Exception {
		IHttpVisitor request = PlatformServer.parse(body, new ClientDeletionVisitor());
		ServerDeletionVisitor answer = new ServerDeletionVisitor();
		long now = System.currentTimeMillis();
		DataCarrier rows = server.getManager().getDownLoadDeletionRecords(PlatformServer.time(request), PlatformServer.requester(request));
		if (null == rows) {
			return PlatformServer.answer(answer, IHttpVisitor.NO_DOWNLOAD_DATA, null);
		}
		answer.addProtocalHeader(IHttpVisitor.LAST_SYN_TIME, String.valueOf(now));
		return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, rows);
	}
}
