/*
 * Implements the data-source manager by forwarding each call to a remote servlet over HTTP rather
 * than handling it locally. Every public method packs its remote method name, the declared
 * parameter types and the argument values into a TransferBean and hands it to one of two private
 * senders. sendNoVoidMethodRequest returns the decoded reply object, or null on any failure, while
 * sendVoidMethodRequest marks the bean as void and turns the servlet's reply code into a boolean.
 * Both go through the inner ClientSideHandler, which posts the encoded bean, decodes the answer
 * through ZipUtil, sorts connection and HTTP errors into messages and shows them in a dialog. init
 * must run first, because it sets the server address and port that the handler reads when it is
 * built, and then it probes the link.
 */
package com.fenronor.swing.core.datasource.impl;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.impl.helper.AbstractHelper;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.core.datasource.model.UnitNameInfo;
import com.fenronor.swing.core.datasource.util.TransferBean;
import com.fenronor.swing.core.datasource.util.ZipUtil;

import java.io.InvalidClassException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Logger;

public class DataSourceRemoteManager implements IDataSourceManager {

	/**
	 * Reply codes of void remote calls. Only VOID_FAIL is ever compared, so any reply other than
	 * "01" counts as success in sendVoidMethodRequest.
	 */
	public static final String VOID_SUCCESS = "00";

	public static final String VOID_FAIL = "01";

	/**
	 * Method name of the connection probe. httpSend skips its error dialog for this name.
	 */
	public static final String TEST_LINK = "testLink";

	private ClientSideHandler m_handler = null;

	private Logger m_logger = Logger.getLogger(this.getClass());

	private String m_serverIP = null;

	/**
	 * Holds this value only until init replaces it with the configured port.
	 */
	private int m_port = 8080;

	/**
	 * Expects a Properties object. A missing or non-numeric port property makes Integer.parseInt
	 * throw before any connection is attempted.
	 */
	public void init(Object param) {

		Properties props = (Properties) param;

		AbstractHelper.setLogger(m_logger);
		AbstractHelper.initFactory(props, true);

		m_port = Integer.parseInt(props
				.getProperty("isale.data.remote.port"));
		m_serverIP = props.getProperty("isale.data.remote.ip");

		// The handler is built only after the IP and port fields are set, because its constructor
		// copies them into the HttpClient host configuration. Later changes to these fields do not
		// reach it.
		m_handler = new ClientSideHandler();

		// A null probe reply, whether from a caught exception or a non-200 status, aborts
		// initialisation.
		Object linkResult = testLink();
		if (linkResult == null) {
			throw new RuntimeException("can not connect to remote server");
		}
	}

	public boolean buildHeadCopy(ProcessListener listener,
			Properties down, String lab) {
		Object obj = sendNoVoidMethodRequest("buildHeadCopy", new Object[] {
				ProcessListener.class, Properties.class,
				String.class }, new Object[] { listener, down, lab });
		// A null reply, which means the call failed, maps to false. A non-null reply is cast to
		// Boolean.
		return obj != null && ((Boolean) obj).booleanValue();
	}

	public String commitStockCountOrder(StockCountOrder stockcountorder) {
		Object obj = sendNoVoidMethodRequest("commitStockCountOrder",
				new Object[] { StockCountOrder.class },
				new Object[] { stockcountorder });
		return obj != null ? obj.toString() : null;
	}

	public boolean deleteModel(List needDeletList) {
		Object obj = sendNoVoidMethodRequest("deleteModel",
				new Object[] { List.class }, new Object[] { needDeletList });
		return obj != null && ((Boolean) obj).booleanValue();
	}

	public List getAllUnitRecord() {
		Object obj = sendNoVoidMethodRequest("getAllUnitRecord", null, null);
		return obj != null ? (List) obj : null;
	}

	public Object getBackRecord(BasicPersistObject obj) {
		Object result = sendNoVoidMethodRequest("getBackRecord",
				new Object[] { BasicPersistObject.class },
				new Object[] { obj });
		return result;
	}

	public String getConfigResourceFrmDB(String id) {
		Object obj = sendNoVoidMethodRequest("getConfigResourceFrmDB",
				new Object[] { String.class }, new Object[] { id });
		return obj != null ? obj.toString() : null;
	}

	public Object getFrontRecord(BasicPersistObject obj) {
		Object result = sendNoVoidMethodRequest("getFrontRecord",
				new Object[] { BasicPersistObject.class },
				new Object[] { obj });
		return result;
	}

	public Integer getNextSequence(String name) {
		Object obj = sendNoVoidMethodRequest("getNextSequence",
				new Object[] { String.class }, new Object[] { name });
		return obj != null ? (Integer) obj : null;
	}

	public Object loadRecord(Long recordID, Class cl) {
		Object obj = sendNoVoidMethodRequest("loadRecord", new Object[] {
				Long.class, Class.class }, new Object[] { recordID, cl });
		return obj != null ? obj : null;
	}

	public void makeDataConsistent() {
		sendVoidMethodRequest("makeDataConsistent", null, null);
	}

	public List makeOrderReceivedQuantityInfo(List orderNumbers,
			Class orderClass) {
		Object obj = sendNoVoidMethodRequest("makeOrderReceivedQuantityInfo",
				new Object[] { List.class, Class.class }, new Object[] {
						orderNumbers, orderClass });
		return obj != null ? (List) obj : null;
	}

	public void makeProductSupplierConsistent() {
		sendVoidMethodRequest("makeProductSupplierConsistent", null, null);
	}

	public void makeShipDateConsistent() {
		sendVoidMethodRequest("makeShipDateConsistent", null, null);
	}

	public void makeStoreCustomerConsistent() {
		sendVoidMethodRequest("makeStoreCustomerConsistent", null, null);
	}

	public void makeStoreMemberConsistent(StoreMember m) {
		sendVoidMethodRequest("makeStoreMemberConsistent",
				new Object[] { StoreMember.class }, new Object[] { m });
	}

	public void registerInfo(String ip) {
		sendVoidMethodRequest("registerInfo", new Object[] { String.class },
				new Object[] { ip });
	}

	public void saveModelInfo(List addList, List removeList, ProductPicture pic) {
		// Unlike most void calls here, this one treats a failed send or a "01" reply as an error
		// and throws.
		if (!sendVoidMethodRequest("saveModelInfo", new Object[] { List.class,
				List.class, ProductPicture.class }, new Object[] { addList,
				removeList, pic })) {
			throw new RuntimeException("saveModelInfo failed");
		}
	}

	public void saveUnitNameList(List list) {
		sendVoidMethodRequest("saveUnitNameList", new Object[] { List.class },
				new Object[] { list });
	}

	public void setResourceToDBbyID(String config, String id) {
		sendVoidMethodRequest("setResourceToDBbyID", new Object[] {
				String.class, String.class }, new Object[] { config, id });
	}

	public Object singelObjectQuery(String query, Map paramMap) {
		return sendNoVoidMethodRequest("singelObjectQuery", new Object[] {
				String.class, Map.class }, new Object[] { query, paramMap });
	}

	public void universalDeleter(List list) {
		if (!sendVoidMethodRequest("universalDeleter", new Object[] { List.class },
				new Object[] { list })) {
			throw new RuntimeException("universalDeleter failed");
		}
	}

	public void universalDeleter(Object obj) {
		if (!sendVoidMethodRequest("universalDeleter", new Object[] { Object.class },
				new Object[] { obj })) {
			throw new RuntimeException("universalDeleter failed");
		}
	}

	public List universalQuery(String query, Map paramMap) {
		return (List) sendNoVoidMethodRequest("universalQuery", new Object[] {
				String.class, Map.class }, new Object[] { query, paramMap });
	}

	public List universalQuery(String query, Map paramMap, int maxReturn) {
		// maxReturn is boxed into an Integer for the argument array, while its declared type stays
		// int.class, so this overload sends a different signature from the two-argument one.
		return (List) sendNoVoidMethodRequest(
				"universalQuery",
				new Object[] { String.class, Map.class, int.class },
				new Object[] { query, paramMap, new Integer(maxReturn) });
	}

	public void universalSaver(List list) {
		if (!sendVoidMethodRequest("universalSaver", new Object[] { List.class },
				new Object[] { list })) {
			throw new RuntimeException("universalSaver failed");
		}
	}

	/**
	 * Throws only when a non-null object produced no reply. Saving null returns whatever came
	 * back, possibly null, without an error.
	 */
	public Object universalSaver(Object obj) {
		Object result = sendNoVoidMethodRequest("universalSaver",
				new Object[] { Object.class }, new Object[] { obj });
		if (null != obj && null == result) {
			throw new RuntimeException("universalSaver failed");
		}
		return result;
	}

	public boolean universalUpdate(List updateQuery, List mapList) {
		Object obj = sendNoVoidMethodRequest("universalUpdate", new Object[] {
				List.class, List.class }, new Object[] { updateQuery,
				mapList });
		return obj != null && ((Boolean) obj).booleanValue();
	}

	public void updateUserLoginTime(SystemUser user, Timestamp time) {
		sendVoidMethodRequest("updateUserLoginTime", new Object[] {
				SystemUser.class, Timestamp.class }, new Object[] { user,
				time });
	}

	public List universalSqlQuery(String query, Class entityClass,
			List propNames) {
		return (List) sendNoVoidMethodRequest("universalSqlQuery",
				new Object[] { String.class, Class.class, List.class },
				new Object[] { query, entityClass, propNames });
	}

	/**
	 * Falls back to a rule of 1 when the remote call fails or yields null.
	 */
	public double getPtsRules() {
		Double rule = (Double) sendNoVoidMethodRequest("getPtsRules",
				new Object[0], new Object[0]);
		if (rule == null) {
			return 1;
		} else {
			return rule.doubleValue();
		}
	}

	public void updateOrderCostAndProfit() {

	}

	public void setThisUnitName(String unitName) {

	}

	public void saveUnitRecord(UnitNameInfo unit) {

	}

	public String consistentChecker() {
		return null;
	}

	/**
	 * Returns null when the server cannot be reached. The dialog for that failure is skipped for
	 * this method name.
	 */
	public Object testLink() {
		return sendNoVoidMethodRequest(TEST_LINK, null, null);
	}

	/**
	 * @param methodName
	 *            远程方法名
	 * @param fps
	 *            FormatParameters数组
	 * @param aps
	 *            ActualParameters数组
	 */
	private Object sendNoVoidMethodRequest(String methodName, Object[] fps,
			Object[] aps) {

		// Any exception from building or sending the bean is logged and swallowed, so callers get
		// null both for a failure and for a genuine null result.
		Object result = null;

		try {

			TransferBean bean = TransferBean.createTransferBean(methodName,
					fps, aps);

			result = m_handler.httpSend(bean);

		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}

		return result;
	}

	private boolean sendVoidMethodRequest(String methodName, Object[] fps,
			Object[] aps) {

		try {

			TransferBean bean = TransferBean.createTransferBean(methodName,
					fps, aps);
			// Marks the call so that the reply is a status code rather than a result object.
			bean.setVoid(true);

			// A null reply makes toString throw. That exception is caught below, and the method
			// returns false.
			String resultCode = m_handler.httpSend(bean).toString();

			if (resultCode.equals(VOID_FAIL)) {
				m_logger.error(ResourceUtil.printExceptionStack(new RuntimeException("调用"
						+ bean.getMethodName() + "失败")));
			}
			// For example, "00" gives true, "01" gives false after logging, and any other code
			// also gives true.
			return !resultCode.equals(VOID_FAIL);

		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}		
		return false;
	}

	private void showErrorMessage(String errorInfo) {
		JOptionPane.showMessageDialog(DataSourceFactory.getMainFrame(),
				errorInfo);
	}

	/**
	 * Performs one HTTP POST per bean against a fixed servlet path on the host that was configured
	 * when the handler was built.
	 */
	private class ClientSideHandler {
		private HttpClient m_client;

		private Logger m_logger = Logger.getLogger(this.getClass());

		/**
		 * Keeps the last response body for each thread name. A later call on the same thread
		 * replaces the earlier entry, and an empty string is stored when no 200 reply was read.
		 */
		private Map m_threadLocalResponse = new HashMap();

		private String url = "/RemoteDataSource/DatasourceServlet";

		private final String PORT_CONNECT_ERROR = "连接服务器失败：服务器可能未开";

		private final String CONNECT_TO_IP_ERROR = "连接服务器失败：IP地址连接不上";

		private final String CONNECT_TO_SEVER_FAILED_STR = "连接服务器失败：防火墙可能阻挡";

		private final String CONNECT_TO_ROUT_ERROR = "连接服务器失败：通路不通";

		private final String SERVLET_NOT_READY = "连接服务器失败：SERVLET不存在";

		private final String SERVLET_INTERNAL_ERROR = "连接服务器失败：内部错误";

		private final String SERIALIZABLE_ERROR = "数据类型不匹配";

		public ClientSideHandler() {
			// The multi-threaded connection manager lets several threads share this single client.
			// Each call hands its connection back in the finally block.
			m_client = new HttpClient(new MultiThreadedHttpConnectionManager());
			m_client.getHostConfiguration().setHost(m_serverIP, m_port, "http");
		}

		public Object httpSend(TransferBean data) throws Exception {

			// With no server address the call sends nothing and returns Boolean false rather than
			// null.
			if (null == m_serverIP || m_serverIP.trim().length() == 0) {
				m_logger.error("null == m_serverIP || m_serverIP.trim().length() == 0");
				return false;
			}

			String responseBody = "";
			PostMethod post = null;
			Object result = null;
			String failReason = null;

			try {

				post = new PostMethod(url);

				// The logged-in user, when there is one, is attached to every request.
				if (DataSourceFactory.getCurrentUser() != null) {
					data
							.setCurrentUser(DataSourceFactory
									.getCurrentUser());
				}
				String body = ZipUtil.constructPostBody(data);

				// The ZipUtil-encoded bean goes out as a form-encoded string body. The null
				// charset leaves the choice to the library default.
				StringRequestEntity entity = new StringRequestEntity(body,
						"application/x-www-form-urlencoded", null);

				post.setRequestEntity(entity);
				m_client.executeMethod(post);

				// Only a 200 reply is decoded. Any other status leaves result null.
				if (post.getStatusCode() == HttpStatus.SC_OK) {

					responseBody = post.getResponseBodyAsString();
					result = ZipUtil.parsePostBody(responseBody);

				} else {

					// 4xx codes are reported as a missing servlet and 5xx codes as an internal
					// error. Other non-200 codes, such as 3xx, set no reason, so the call returns
					// null without a dialog.
					if (post.getStatusCode() >= 400
							&& post.getStatusCode() < 500) {
						failReason = SERVLET_NOT_READY;
						m_logger.error("m_post.getStatusCode()="
								+ post.getStatusCode());
					} else if (post.getStatusCode() >= 500) {
						failReason = SERVLET_INTERNAL_ERROR;
						m_logger.error("m_post.getStatusCode()="
								+ post.getStatusCode());
					}
				}
			} catch (InvalidClassException ex) {
				// Reported to the user as a data type mismatch.
				failReason = SERIALIZABLE_ERROR;
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			} catch (ConnectException ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
				failReason = analyzeConnectException(ex);
			} catch (NoRouteToHostException ex) {
				failReason = CONNECT_TO_ROUT_ERROR;
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			} finally {

				// Runs on success and on failure alike, so the connection is always released.
				// Exceptions not caught above propagate after this block to the sender, which logs
				// them.
				if (post != null) {
					post.releaseConnection();
					post = null;
				}

				String threadName = Thread.currentThread().getName();
				m_threadLocalResponse.put(threadName, responseBody);

			}

			// Error dialogs are skipped for the testLink probe, so init fails with its own
			// exception instead.
			if (failReason != null
					&& !data.getMethodName().equals(TEST_LINK)) {
				showErrorMessage(failReason);
			}

			return result;

		}

		private String analyzeConnectException(ConnectException ex) {

			try {

				// Pings the server to tell an unreachable host from a closed port. The non-Windows
				// form limits the ping to 4 packets, while the Windows command uses its default
				// count.
				String[] command = System.getProperty("os.name").toLowerCase()
						.startsWith("windows") ? new String[] { "ping",
						m_serverIP } : new String[] { "ping", "-c", "4",
						m_serverIP };

				Process process = Runtime.getRuntime().exec(command);
				process.waitFor();
				int exit = process.exitValue();

				// A non-zero exit from ping is taken to mean the IP cannot be reached. If ping
				// cannot be run, the error is logged and the message check below decides.
				if (exit != 0) {
					return CONNECT_TO_IP_ERROR;
				}
			} catch (Exception e) {
				m_logger.error(ResourceUtil.printExceptionStack(e));
			}

			// A message such as "Connection refused" has "refused" at index 11, which selects the
			// closed-port message. Any other message selects the firewall message.
			if (ex.getMessage().indexOf("refused") > 0) {
				return PORT_CONNECT_ERROR;
			} else {
				return CONNECT_TO_SEVER_FAILED_STR;
			}
		}

	}

}
