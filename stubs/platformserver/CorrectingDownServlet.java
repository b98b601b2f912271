package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * download_request of a correction. Each batch names its rows by a query (TableClassName, also the
 * carrier's class name), or, from the older client (TableClassName HQLClassName), by the queries of
 * the carrier's list: the rows are gathered under a TransactionID; GET_DOWN_DATA hands them over.
 */
public class CorrectingDownServlet implements PlatformHandler {

	public String handle(String body, PlatformServer server) throws Exception {
		IHttpVisitor request = PlatformServer.parse(body, new ClientDownloadVisitor());
		String table = request.getHeaderValueByName(IHttpVisitor.TABLE_CLASS_NAME);
		String id = request.getHeaderValueByName(IHttpVisitor.TRANSACTION_ID);
		Map store = server.getStore();
		ServerDownloadVisitor answer = new ServerDownloadVisitor();
		if (IHttpVisitor.CLEAR_TRANSACTION.equals(table)) {
			store.remove("CorrectingDown:" + id);
			return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, null);
		}
		if (IHttpVisitor.GET_DOWN_DATA.equals(table)) {
			DataCarrier rows = null == id ? null : (DataCarrier) store.remove("CorrectingDown:" + id);
			return PlatformServer.answer(answer, null == rows ? IHttpVisitor.NO_DOWNLOAD_DATA : IHttpVisitor.SUCCESS, rows);
		}
		DataCarrier asked = request.getDataCarrier();
		List queries = new ArrayList();
		if ("HQLClassName".equals(table) && null != asked) {
			queries.addAll(asked.getDataList());
		} else {
			queries.add(null != asked && null != asked.getClassName() ? asked.getClassName() : table);
		}
		if (null == id) {
			id = UUID.randomUUID().toString();
		}
		for (int i = 0; i < queries.size(); i++) {
			DataCarrier rows = server.getManager().getCorrectingRecords((String) queries.get(i));
			DataCarrier kept = (DataCarrier) store.get("CorrectingDown:" + id);
			if (null == kept && null != rows) {
				store.put("CorrectingDown:" + id, rows);
			} else if (null != rows) {
				kept.mergeData(rows);
			}
		}
		answer.addProtocalHeader(IHttpVisitor.TRANSACTION_ID, id);
		return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, null);
	}
}
