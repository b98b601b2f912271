package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientDeletionVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDeletionVisitor;

/** deletion_request (upload): runs a branch's deletions on the server's rows and keeps the records. */
public class DeletionUploadServlet implements PlatformHandler {

	public String handle(String body, PlatformServer server) throws Exception {
		IHttpVisitor request = PlatformServer.parse(body, new ClientDeletionVisitor());
		DataCarrier carrier = request.getDataCarrier();
		try {
			server.getManager().doDeletionUpdate(carrier);
		} catch (Exception ex) {
			server.facadeError("deletion upload failed: " + ex, "");
			return PlatformServer.answer(new ServerDeletionVisitor(), IHttpVisitor.EXCEPTION, null);
		}
		return PlatformServer.answer(new ServerDeletionVisitor(), IHttpVisitor.SUCCESS, null);
	}
}
