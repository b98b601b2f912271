package platformserver;

import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;

/** upload_request of a correction: stores the branch's rows over the server's. */
public class CorrectingUpServlet implements PlatformHandler {

	public String handle(String body, PlatformServer server) throws Exception {
		IHttpVisitor request = PlatformServer.parse(body, new ClientUploadVisitor());
		try {
			server.getManager().saveDeserializedRecordList(request.getDataCarrier());
		} catch (Exception ex) {
			server.facadeError("correcting upload failed: " + ex, "");
			return PlatformServer.answer(new ServerDownloadVisitor(), IHttpVisitor.EXCEPTION, null);
		}
		return PlatformServer.answer(new ServerDownloadVisitor(), IHttpVisitor.SUCCESS, null);
	}
}
