/*
 * Starts a local HttpServer for each test, with one context that parses the client's upload body
 * and echoes the same carrier back in a download response, and points a ClientSideHandler at it.
 * The tests cover the full send and receive round trip, a path with no context reported as
 * SERVLET_NOT_READY, and an HttpVisitor parsing the body it built itself. tearDown stops the
 * server so each test gets a fresh one.
 */
package com.fenronor.swing.common.platform.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.common.model.DataCarrier;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The client sends a DataCarrier to a tiny local server, which answers with the same rows in a
 * download response; both directions go through the Base64 post body.
 */
public class ClientSideHandlerTest {
	private HttpServer m_server;
	private ClientSideHandler m_handler;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, and the handler later reads the real one from
		// getAddress().getPort().
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/DataPlatform/UploadServlet", (HttpExchange ex) -> {
			try {
				ClientUploadVisitor request = new ClientUploadVisitor();
				request.parsePostBody(read(ex.getRequestBody()));
				ServerDownloadVisitor response = new ServerDownloadVisitor();
				response.addProtocalHeader(IHttpVisitor.REQUEST_STATUS, IHttpVisitor.SUCCESS);
				// Copies the client's branch ID into the response, so the test can check that
				// headers travel in both directions.
				response.addProtocalHeader(IHttpVisitor.BRANCH_ID, request.getHeaderValueByName(IHttpVisitor.BRANCH_ID));
				byte[] body = response.constructPostBody(request.getDataCarrier()).getBytes();
				// The content length is the byte count of the encoded body, not its character
				// count.
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			} catch (Exception e) {
				// Any failure while parsing or building becomes a 500 with no body, because -1
				// means no response body.
				ex.sendResponseHeaders(500, -1);
			}
		});
		m_server.start();
		m_handler = new ClientSideHandler();
		m_handler.setConnectionInfo("127.0.0.1", m_server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		m_server.stop(0);
	}

	@Test
	public void carrierTravelsToTheServerAndBack() throws Exception {
		DataCarrier data = new DataCarrier();
		List rows = new ArrayList();
		// Two hundred rows of non-ASCII text give a body well beyond a few bytes and check that
		// the text survives the encoding.
		for (int i = 0; i < 200; i++) {
			rows.add("记录" + i);
		}
		data.setDataList(rows);
		data.setClassName("a.Stock");
		ClientUploadVisitor request = new ClientUploadVisitor();
		request.addProtocalHeader(IHttpVisitor.BRANCH_ID, "分店01");

		// httpSend posts the carrier, and httpRecieve then reads the answer into the visitor
		// passed in, filling its headers and returning the decoded carrier.
		assertTrue(m_handler.httpSend(request, data, "/DataPlatform/UploadServlet"));
		ServerDownloadVisitor response = new ServerDownloadVisitor();
		DataCarrier back = m_handler.httpRecieve(response);

		assertEquals(IHttpVisitor.SUCCESS, response.getHeaderValueByName(IHttpVisitor.REQUEST_STATUS));
		assertEquals("分店01", response.getHeaderValueByName(IHttpVisitor.BRANCH_ID));
		assertEquals("a.Stock", back.getClassName());
		assertEquals(rows, back.getDataList());
	}

	@Test
	public void missingServletIsReportedAsFailure() throws Exception {
		// The server has no context for this path, so HttpServer answers 404, and the handler
		// reports false with SERVLET_NOT_READY.
		assertFalse(m_handler.httpSend(new ClientDownloadVisitor(), null, "/DataPlatform/NoSuchServlet"));
		assertEquals(ITransmissionHandler.SERVLET_NOT_READY, m_handler.getFailureReason());
	}

	@Test
	public void zippedVisitorReadsBackItsOwnBody() throws Exception {
		DataCarrier data = new DataCarrier();
		data.setDataList(new ArrayList(Arrays.asList("a", "b")));
		HttpVisitor out = new HttpVisitor();
		out.addProtocalHeader(IHttpVisitor.TABLE_CLASS_NAME, "a.Order");
		HttpVisitor in = new HttpVisitor();
		// A single visitor class both builds and parses the body, so headers and rows must survive
		// the round trip without a server.
		in.parsePostBody(out.constructPostBody(data));
		assertEquals("a.Order", in.getHeaderValueByName(IHttpVisitor.TABLE_CLASS_NAME));
		assertEquals(Arrays.asList("a", "b"), in.getDataCarrier().getDataList());
	}

	/**
	 * Reads the stream in 1024-byte chunks until end of stream, then decodes with the platform
	 * default charset, the same one getBytes uses on the way out.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toString();
	}
}
