package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.http.ClientConfigVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.platform.http.ServerConfigVisitor;

/** config_request: hands a branch of the server's customer the exchange and data source configs. */
public class ShakeHandServlet implements PlatformHandler {

	public String handle(String body, PlatformServer server) throws Exception {
		IHttpVisitor request = PlatformServer.parse(body, new ClientConfigVisitor());
		ServerConfigVisitor answer = new ServerConfigVisitor();
		String customer = BeanParser.getDataSourceMapBean(server.getDataSourceConfig()).getCustomerID();
		if (!customer.equals(request.getHeaderValueByName(IHttpVisitor.CUSTOMER_ID))
				|| null == request.getHeaderValueByName(IHttpVisitor.BRANCH_ID)) {
			return PlatformServer.answer(answer, IHttpVisitor.FAIL, null);
		}
		// the older client's job panels: a job the head office set ready for this branch switches it
		String job = MaintainServlet.pendingJob(request.getHeaderValueByName(IHttpVisitor.BRANCH_ID), server);
		if (null != job) {
			DataCarrier carrier = new DataCarrier();
			carrier.addData(job);
			return PlatformServer.answer(answer, "CHANGE_STATUS", carrier);
		}
		answer.addProtocalHeader(IHttpVisitor.DATA_EXCHANGE_CONFIG, server.getExchangeConfig());
		answer.addProtocalHeader(IHttpVisitor.DATA_SOURCE_CONFIG, server.getDataSourceConfig());
		return PlatformServer.answer(answer, IHttpVisitor.SUCCESS, null);
	}
}
