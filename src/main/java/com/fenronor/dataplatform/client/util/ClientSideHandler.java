/*
 * Static HTTP gateway between the client and its data server. refreshIP resolves the server
 * address, either directly from the DNS info or through an HTTP "dns:" lookup with a fallback
 * host, and points the shared HttpClient at it. httpSend posts a body built by an IHttpVisitor and
 * stores the response under the current thread's name. httpRecieve must then run on the same
 * thread to parse that response and react to a CHANGE_STATUS reply. Failures are recorded in
 * m_connectError and passed to the single registered listener. setLogger must be called first,
 * because the logger is used unguarded.
 */
package com.fenronor.dataplatform.client.util;

import com.fenronor.dataplatform.client.DeamonFrame;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.http.IHttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.model.DataCarrier;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Logger;

public class ClientSideHandler {

    /**
     * One client with a multithreaded connection manager is shared by all callers; refreshIP sets
     * its host and port.
     */
    private static HttpClient m_client = new HttpClient(new MultiThreadedHttpConnectionManager());
    private static Logger m_logger = null;
    // last response body per thread name, consumed by httpRecieve
    private static Map m_threadLocalResponse = Collections.synchronizedMap(new HashMap());

    /**
     * Only one listener is kept; registering another replaces it.
     */
    private static ITransErrorListener m_listener = null;
    private static String m_serverIP;
    /**
     * Holds the most recent failure text from httpSend or the DNS lookup; the shown code never
     * clears it.
     */
    private static String m_connectError = null;

    /**
     * When false, CHANGE_STATUS replies still update the unit type and shutdown state but do not
     * switch the frame's status.
     */
    private static boolean m_processStatusChange = false;

    public static void setLogger(Logger l) {
        m_logger = l;
    }

    /**
     * httpSend reports failures with fatal set to true; the DNS lookup reports them with fatal set
     * to false.
     */
    public interface ITransErrorListener {
        public void connectionFailed(String error, boolean fatal);
    }

    public static void registerTransErrorListener(ITransErrorListener l) {
        m_listener = l;
    }

    public static void switchProcessStatusChange(boolean b) {
        m_processStatusChange = b;
    }

    public static String getConnectError() {
        return m_connectError;
    }

    public static String getIPAddress() {
        return m_serverIP;
    }

    /** 内置的对比、修正处理器（client.syn）用的连接：指向 refreshIP 找到的服务器 */
    public static com.fenronor.swing.common.platform.http.ClientSideHandler getHttpHandler() {
        // Each call builds a new handler with the current m_serverIP, so it is only useful after
        // refreshIP has resolved an address.
        com.fenronor.swing.common.platform.http.ClientSideHandler handler = new com.fenronor.swing.common.platform.http.ClientSideHandler();
        handler.setConnectionInfo(m_serverIP, ResourceUtil.getListenPort());
        return handler;
    }

    public static boolean httpSend(IHttpVisitor visitor, DataCarrier data, String url) throws Exception {

        // Until refreshIP succeeds, the method returns false without sending and without notifying
        // the listener.
        if (null == m_serverIP || m_serverIP.trim().length() == 0) {
            m_logger.error("null == m_serverIP || m_serverIP.trim().length() == 0");
            return false;
        }

        String responseBody = "";
        PostMethod post = null;
        boolean result = false;
        String failReason = null;
        try {
            post = new PostMethod(url);
            visitor.addProtocalHeader("errorInfo", "2014-12-01");

            String body = visitor.constructPostBody(data);

            // The body is sent form-encoded; a null charset leaves the encoding to the library
            // default.
            StringRequestEntity entity = new StringRequestEntity(body, "application/x-www-form-urlencoded", null);
            post.setRequestEntity(entity);

            m_client.executeMethod(post);

            // A 200 reply stores the body and succeeds. Replies from 400 to 499 and from 500 up
            // set different reasons. Any other status, such as 302, gives false with no reason and
            // no listener call.
            if (post.getStatusCode() == HttpStatus.SC_OK) {
                responseBody = post.getResponseBodyAsString();
                result = true;
            } else if (post.getStatusCode() >= HttpStatus.SC_BAD_REQUEST && post.getStatusCode() < HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                failReason = "连接服务器失败：SERVLET不存在";
                m_logger.error("m_post.getStatusCode()=" + post.getStatusCode());
            } else if (post.getStatusCode() >= HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                failReason = "连接服务器失败：内部错误";
                m_logger.error("m_post.getStatusCode()=" + post.getStatusCode());
            }
        } catch (ConnectException ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
            failReason = analyzeConnectException(ex);
        } catch (NoRouteToHostException ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
            failReason = "连接服务器失败：通路不通";
        } finally {
            // Releasing returns the connection to the shared manager. The finally block also
            // stores the response for this thread even on failure, so httpRecieve then sees an
            // empty string rather than an older reply.
            if (null != post) {
                post.releaseConnection();
                post = null;
            }
            String threadName = Thread.currentThread().getName();
            m_threadLocalResponse.put(threadName, responseBody);
        }

        if (null != failReason) {
            m_logger.debug("failReason=" + failReason);
            m_logger.debug("m_listener=" + m_listener);
            if (null != m_listener)
                m_listener.connectionFailed(failReason, true);

            m_connectError = failReason;

        }

        return result;
    }

    /**
     * Parses the body httpSend stored for this thread, so call it on the same thread afterwards.
     * Every exception is logged and swallowed, and data may come back null.
     */
    public static DataCarrier httpRecieve(IHttpVisitor visitor) throws Exception {
        DataCarrier data = null;
        try {
            String threadName = Thread.currentThread().getName();
            String responseBody = (String)m_threadLocalResponse.get(threadName);

            visitor.parsePostBody(responseBody);

            String status = visitor.getHeaderValueByName("Status");

            if (status == null) {
                m_logger.info("REQUEST_STATUS==null");
                m_logger.info(responseBody);
            }

            data = visitor.getDataCarrier();

            if ("CHANGE_STATUS".equals(status)) {
                // Item 1 is read as a unit type only when the list holds exactly two items, while
                // item 0 is read as the new panel status whenever the flag is on.
                if (data.getDataList().size() == 2) {
                    String type = (String)data.getDataList().get(1);
                    DataSourceManagerFactory.getDataSourceManager().updateUnitType(type);
                }
                if (m_processStatusChange) {
                    String newPanelStatus = (String)data.getDataList().get(0);
                    DeamonFrame.change2Status(newPanelStatus, null);
                }

                String shut = visitor.getHeaderValueByName("SHUTDOWN_FINISHED");
                if (null != shut)
                    if (Boolean.parseBoolean(shut)) {
                        DeamonFrame.turnOnShutDown();
                    }
            }
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }

        return data;
    }

    public static String refreshIP() {
        // The first lookup reports nothing. Only the backup lookup tells the listener about DNS
        // errors, and on a full failure m_serverIP stays null, so httpSend refuses to send.
        m_serverIP = getServerIP(null, false);
        if (null == m_serverIP)
            m_serverIP = getServerIP("backup.server.example", true);
        if (null != m_serverIP) {
            int port = ResourceUtil.getListenPort();
            // The shared client now targets the resolved address on the configured listen port.
            m_client.getHostConfiguration().setHost(m_serverIP, port, "http");

            m_logger.info("m_hostIP=" + m_serverIP + ",m_port=" + port);

            return m_serverIP;
        } else {
            return null;
        }
    }

    private static String analyzeConnectException(ConnectException ex) {
        try {
            // The ping arguments depend on the OS: Windows uses its default count, and other
            // systems send four packets.
            String[] pingCommand = System.getProperty("os.name").toLowerCase().startsWith("windows")
                    ? new String[] {"ping", m_serverIP} : new String[] {"ping", "-c", "4", m_serverIP};
            Process process = Runtime.getRuntime().exec(pingCommand);
            // Blocks until ping ends; a non-zero exit value is taken to mean the address is
            // unreachable.
            process.waitFor();
            int exit = process.exitValue();
            if (exit != 0)
                return "连接服务器失败：IP地址连接不上";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When ping succeeds or cannot run, the exception message decides: text containing
        // "refused" gives one reason, anything else the other.
        if (ex.getMessage().indexOf("refused") > 0)
            return "连接服务器失败：服务器可能未开";
        else
            return "连接服务器失败：防火墙可能阻挡";
    }

    private static String getServerIP(String backServer, boolean returnError) {
        String dns = DataSourceManagerFactory.getDNSInfo();
        // DNS info that does not start with "dns:" is returned as the address itself.
        if (!dns.startsWith("dns:")) return dns;
        String ip = null;
        String server = null;
        try {
            // The server part ends at the first ':' after the prefix, or at ';' if there is none.
            // For "dns:h1:/q", server is "h1" and url is "/q".
            int index = dns.indexOf(':', 4);
            if (index < 0) index = dns.indexOf(';', 4);

            String url = dns.substring(index + 1).trim();
            server = dns.substring(4, index).trim();
            // A backup host replaces only the server, and the parsed url is kept.
            if (null != backServer) server = backServer;
            // A separate client on fixed port 80 is used so the lookup does not change the shared
            // client's host.
            HttpClient client = new HttpClient();
            GetMethod get = new GetMethod(url);
            client.getHostConfiguration().setHost(server, 80, "http");
            client.getParams().setCookiePolicy("compatibility");
            client.executeMethod(get);

            InputStream in = get.getResponseBodyAsStream();

            String response = ResourceUtil.readStream(in);

            if (response.startsWith("ip=")) {
                ip = response.substring(3).trim();
            } else {
                if (returnError) {
                    m_connectError = "DNS服务器返回错误";
                    if (null != m_listener)
                        m_listener.connectionFailed("DNS服务器返回错误", false);
                }
                return null;
            }
        } catch (Exception ex) {
            // Exceptions are always logged, but only the backup lookup records them and notifies
            // the listener; the result is null.
            if (returnError) {
                m_connectError = "DNS服务器可能访问不了:";
                if (null != m_listener)
                    m_listener.connectionFailed("DNS服务器可能访问不了:" + server, false);
            }
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        return ip;
    }
}
