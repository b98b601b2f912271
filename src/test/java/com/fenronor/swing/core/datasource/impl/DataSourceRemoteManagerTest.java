package com.fenronor.swing.core.datasource.impl;

import static org.junit.Assert.fail;

import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.datasource.util.TransferBean;
import com.fenronor.swing.core.datasource.util.ZipUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.Test;

/**
 * The remote data source (isale.data.remote.port set): the client posts each call to the server's
 * DatasourceServlet. Here a server on this machine that answers the link test and reports every
 * other call as failed (code 01).
 */
public class DataSourceRemoteManagerTest {

	@Test
	public void aSaveTheServerReportsAsFailedIsReported() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/RemoteDataSource/DatasourceServlet", (HttpExchange ex) -> {
			String answer;
			try {
				TransferBean bean = (TransferBean) ZipUtil.parsePostBody(
						new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
				answer = DataSourceRemoteManager.TEST_LINK.equals(bean.getMethodName()) ? TransferBean.CONN
						: TransferBean.OK + ZipUtil.constructPostBody(DataSourceRemoteManager.VOID_FAIL);
			} catch (Exception e) {
				answer = "";
			}
			byte[] body = answer.getBytes(StandardCharsets.US_ASCII);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			Properties props = DbFixture.appDataSource();
			props.setProperty("isale.data.remote.ip", "127.0.0.1");
			props.setProperty("isale.data.remote.port", String.valueOf(server.getAddress().getPort()));
			DataSourceRemoteManager manager = new DataSourceRemoteManager();
			manager.init(props);
			try {
				manager.universalSaver(new ArrayList());
				fail("the failed save was taken as done");
			} catch (RuntimeException reported) {
				// the caller learns that nothing was saved
			}
		} finally {
			server.stop(0);
		}
	}
}
