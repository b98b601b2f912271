package platformserver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.datasource.DataSourceManger;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.http.AbstractHttpVisitor;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Stands in for the head office's server of the data platform (not part of these sources): the
 * smallest server that does the work the client expects of it, by the contract below.
 *
 * Contract for the handlers:
 * - It listens on ADDRESS:8080, ADDRESS being the system property platformserver.address
 *   (default 127.0.0.1; it binds only that address). Port: platformserver.port (default 8080,
 *   the client's). Database: platformserver.db, a jdbc URL (default the server's own database
 *   isale_ho made by db/setup.sh).
 * - POST /DataPlatform/&lt;Name&gt; is answered by the class platformserver.&lt;Name&gt; (loaded by
 *   name, public no-argument constructor, one instance kept), implementing PlatformHandler:
 *   handle(body, server) gets the request's body and returns the answer's body (HTTP 200,
 *   UTF-8). A missing class answers 404, an exception 500. Each URL is a file of its own.
 * - A handler parses the request and builds its answer with the project's own visitors
 *   (Client*Visitor / Server*Visitor, AbstractHttpVisitor's format) and stores and reads with
 *   server.getManager(), the platform's IDataSourceManager over the server's database, mapped
 *   with the data source config it hands out (getDataSourceConfig()).
 * - server.getStore() keeps what must live between requests (marks, pending transactions),
 *   by keys the handlers choose, prefixed with the handler's name.
 *
 * Start: java -cp ... [-Dplatformserver.address=127.0.0.1] platformserver.PlatformServer
 */
public class PlatformServer implements IDataFacadeLogger {

	private static final String UTIL = "/com/fenronor/swing/common/platform/util/";

	private final Logger m_logger = Logger.getLogger(PlatformServer.class);
	private final Properties m_settings;
	private final Map m_handlers = new ConcurrentHashMap();
	private final Map m_store = new ConcurrentHashMap();
	private HttpServer m_http;
	private IDataSourceManager m_manager;

	public PlatformServer(Properties settings) {
		m_settings = settings;
	}

	public static void main(String[] args) throws Exception {
		new PlatformServer(System.getProperties()).start();
	}

	public void start() throws Exception {
		String address = m_settings.getProperty("platformserver.address", "127.0.0.1");
		int port = Integer.parseInt(m_settings.getProperty("platformserver.port", "8080"));
		getManager();
		m_http = HttpServer.create(new InetSocketAddress(address, port), 0);
		m_http.createContext("/DataPlatform/", this::serve);
		m_http.start();
		m_logger.info("head office server stand-in on " + address + ":" + port);
	}

	public void stop() {
		if (m_http != null) m_http.stop(0);
	}

	private void serve(HttpExchange ex) throws java.io.IOException {
		int code = 200;
		String answer = "";
		String name = ex.getRequestURI().getPath().substring("/DataPlatform/".length());
		try {
			PlatformHandler handler = (PlatformHandler) m_handlers.get(name);
			if (handler == null) {
				handler = (PlatformHandler) Class.forName("platformserver." + name).getDeclaredConstructor().newInstance();
				m_handlers.put(name, handler);
			}
			answer = handler.handle(read(ex.getRequestBody()), this);
		} catch (ClassNotFoundException | ClassCastException e) {
			code = 404;
		} catch (Exception e) {
			m_logger.error(name, e);
			code = 500;
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			try (OutputStream os = ex.getResponseBody()) { os.write(out); }
		}
		ex.close();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toString(StandardCharsets.ISO_8859_1);
	}

	/** The server's own database, through the platform's manager, mapped with getDataSourceConfig(). */
	public synchronized IDataSourceManager getManager() throws Exception {
		if (m_manager == null) {
			Properties p = new Properties();
			try (InputStream in = PlatformServer.class.getResourceAsStream("/com/fenronor/dataplatform/client/db/client_data_init.properties")) {
				p.load(in);
			}
			p.setProperty("hibernate.connection.url", database());
			DataSourceMapBean bean = BeanParser.getDataSourceMapBean(getDataSourceConfig());
			DataSourceManger manager = new DataSourceManger(bean.getCustomerID(), "");
			manager.setFacadeLogger(this);
			manager.setDataSourceProp(p);
			manager.initMapping(bean);
			m_manager = manager;
		}
		return m_manager;
	}

	/** A plain connection to the server's own database, for the tables the manager does not map. */
	public Connection connect() throws Exception {
		return DriverManager.getConnection(database(), "postgres", "");
	}

	private String database() {
		return m_settings.getProperty("platformserver.db", "jdbc:postgresql://127.0.0.1:5432/isale_ho");
	}

	/** The data source config handed to the branches, on one line. */
	public String getDataSourceConfig() throws Exception {
		return resource("Common_DataSource.xml");
	}

	/** The exchange config handed to the branches, on one line. */
	public String getExchangeConfig() throws Exception {
		return resource("Common_Exchange.xml");
	}

	private static String resource(String name) throws Exception {
		try (InputStream in = PlatformServer.class.getResourceAsStream(UTIL + name)) {
			String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return xml.replaceAll("<!--.*?-->", "").replaceAll("\\s*[\r\n]+\\s*", "");
		}
	}

	/** The request's headers and carrier, read by the given visitor. */
	public static AbstractHttpVisitor parse(String body, AbstractHttpVisitor request) throws Exception {
		request.parsePostBody(body);
		return request;
	}

	/** The answer's body: status, the given visitor's headers and the carrier (may be null). */
	public static String answer(AbstractHttpVisitor answer, String status, DataCarrier carrier) throws Exception {
		answer.addProtocalHeader(IHttpVisitor.REQUEST_STATUS, status);
		return answer.constructPostBody(carrier);
	}

	/** The manager's extraParameters naming the branch and customer that asked. */
	public static Map requester(IHttpVisitor request) {
		Map extra = new HashMap();
		String branch = request.getHeaderValueByName(IHttpVisitor.BRANCH_ID);
		String customer = request.getHeaderValueByName(IHttpVisitor.CUSTOMER_ID);
		if (branch != null) extra.put(IDataSourceManager.REQUESTER_BRANCH_ID, branch);
		if (customer != null) extra.put(IDataSourceManager.REQUESTER_CUSTOMER_ID, customer);
		return extra;
	}

	/** A header holding a number of milliseconds, or null. */
	public static Long time(IHttpVisitor request) {
		String value = request.getHeaderValueByName(IHttpVisitor.LAST_SYN_TIME);
		return value == null || value.trim().length() == 0 ? null : Long.valueOf(value.trim());
	}

	public Properties getSettings() {
		return m_settings;
	}

	/** What handlers keep between requests (marks, pending transactions). */
	public Map getStore() {
		return m_store;
	}

	public void facadeError(String msg, String className) { m_logger.error(msg); }

	public void facadeWarning(String msg, String className) { m_logger.warn(msg); }

	public void facadeLog(String msg, String className) { m_logger.info(msg); }

	public void facadeDebug(String msg, String className) { m_logger.debug(msg); }
}
