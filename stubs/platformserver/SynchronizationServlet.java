package platformserver;

import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;
import com.fenronor.swing.common.platform.util.ConfigLoaderImpl;

import java.util.Date;
import java.util.List;

/** download_request for compare: the server's compare records of TableClassName for the branch since LastSynTime. */
public class SynchronizationServlet implements PlatformHandler {

	/** Stock compare records lead with the product columns: the same ones the client's compare tool sets (SynchroPanel). */
	public SynchronizationServlet() {
		ConfigLoaderImpl loader = new ConfigLoaderImpl();
		CompareRecord.setMappingInfo(loader.ProductColNameList("Common"), loader.getColumShowNameMapping("Common"));
	}

	public String handle(String body, PlatformServer server) throws Exception {
		IHttpVisitor request = PlatformServer.parse(body, new ClientDownloadVisitor());
		// the older client's 同步数据 and 全面同步 jobs, and the errors their panels report
		if (null != request.getHeaderValueByName("CMD_KEY") || null != request.getHeaderValueByName("userError"))
			return new SynchronizationJob().handle(body, server);
		String className = request.getHeaderValueByName(IHttpVisitor.TABLE_CLASS_NAME);
		ServerDownloadVisitor answer = new ServerDownloadVisitor();
		if (IHttpVisitor.CLEAR_TRANSACTION.equals(className)) {
			return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, null);
		}
		Long start = PlatformServer.time(request);
		List records = server.getManager().retrieveCompareRecords(className,
				request.getHeaderValueByName(IHttpVisitor.BRANCH_ID), null == start ? null : new Date(start.longValue()), false);
		if (null == records) {
			return PlatformServer.answer(answer, IHttpVisitor.EXCEPTION, null);
		}
		DataCarrier carrier = new DataCarrier();
		carrier.setClassName(className);
		carrier.setDataList(records);
		return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, carrier);
	}
}
