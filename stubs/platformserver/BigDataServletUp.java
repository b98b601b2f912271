package platformserver;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientUploadVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerUploadVisitor;
import com.fenronor.swing.common.ui.table.StoreTableModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

/**
 * Big data upload (the older client's BigDataUpTask): stores the branch's record (a picture ...)
 * through the manager and notes it in recordchangebig (class, the record's key, the branch, now),
 * from which BigDataServletDown tells the other branches what to fetch.
 */
public class BigDataServletUp implements PlatformHandler {

	public String handle(String body, PlatformServer server) throws Exception {
		IHttpVisitor request = PlatformServer.parse(body, new ClientUploadVisitor());
		ServerUploadVisitor answer = new ServerUploadVisitor();
		String branch = request.getHeaderValueByName(IHttpVisitor.BRANCH_ID);
		DataCarrier carrier = request.getDataCarrier();
		if (null == branch || null == carrier || null == carrier.getDataList() || carrier.getDataList().isEmpty()) {
			return PlatformServer.answer(answer, IHttpVisitor.FAIL, null);
		}
		server.getManager().saveDeserializedRecordList(carrier);
		List rows = carrier.getDataList();
		try (Connection conn = server.connect();
				PreparedStatement ps = conn.prepareStatement("insert into recordchangebig(databaseid, version, copyversion, branchid, dataowner, "
						+ "createdtime, lastmodifytime, direction, userdefine1, classname) values (nextval('hibernate_sequence'), 0, 0, ?, ?, now(), now(), 0, ?, ?)")) {
			for (int i = 0; i < rows.size(); i++) {
				BasicPersistObject row = (BasicPersistObject) rows.get(i);
				ps.setString(1, branch);
				ps.setString(2, branch);
				ps.setString(3, String.valueOf(StoreTableModel.getProperty(row, row.getPrimaryID())));
				ps.setString(4, row.getClass().getName());
				ps.executeUpdate();
			}
		}
		return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, null);
	}
}
