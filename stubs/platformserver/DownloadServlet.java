package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.TableBeanRecord;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;

import java.util.List;
import java.util.Map;

/**
 * download_request. TableClassName "&lt;RecordChangeX&gt;;all_table": answers the tables of the
 * carrier that have rows changed since the branch's mark. "&lt;RecordChangeX&gt;;&lt;class&gt;":
 * answers that table's rows changed since LastSynTime by others than the branch, and the new mark;
 * the table's saver and selector come from the headers, or from the carrier's TableBean (the older
 * client's).
 */
public class DownloadServlet implements PlatformHandler {

	public String handle(String body, PlatformServer server) throws Exception {
		IHttpVisitor request = PlatformServer.parse(body, new ClientDownloadVisitor());
		IDataSourceManager manager = server.getManager();
		Map extra = PlatformServer.requester(request);
		String table = request.getHeaderValueByName(IHttpVisitor.TABLE_CLASS_NAME);
		String className = table.substring(table.indexOf(';') + 1);
		ServerDownloadVisitor answer = new ServerDownloadVisitor();
		if (IHttpVisitor.ALL_TABLE.equals(className)) {
			DataCarrier asked = request.getDataCarrier();
			DataCarrier result = new DataCarrier();
			result.setClassName(TableBeanRecord.class.getName());
			List records = asked.getDataList();
			for (int i = 0; records != null && i < records.size(); i++) {
				TableBeanRecord record = (TableBeanRecord) records.get(i);
				Integer count = manager.hasStuffForDownLoad(record.getTableBean(), record.getLastSynTime(), extra);
				if (null != count && count.intValue() > 0) {
					result.addData(record);
				}
			}
			return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, result);
		}
		TableBean bean = new TableBean();
		bean.setJavaClassName(className);
		bean.setRecordSaver(request.getHeaderValueByName(IHttpVisitor.SAVER_CLASS));
		bean.setRecordSelector(request.getHeaderValueByName(IHttpVisitor.SELECTOR_CLASS));
		bean.setDownLoadPolicy(request.getHeaderValueByName(IHttpVisitor.DOWNLOAD_POLICY));
		bean.setTransform(request.getHeaderValueByName(IHttpVisitor.TRANSFORM));
		if (null != request.getDataCarrier() && null != request.getDataCarrier().getTableBean()) {
			bean = request.getDataCarrier().getTableBean();
		}
		long now = System.currentTimeMillis();
		DataCarrier rows = manager.getNeedDownLoadList(bean, PlatformServer.time(request), extra);
		if (null == rows) {
			return PlatformServer.answer(answer, IHttpVisitor.NO_DOWNLOAD_DATA, null);
		}
		answer.addProtocalHeader(IHttpVisitor.LAST_SYN_TIME, String.valueOf(now));
		return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, rows);
	}
}
