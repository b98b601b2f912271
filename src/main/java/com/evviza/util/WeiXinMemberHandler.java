/*
 * Posts member notifications to the URL set in lib/weixin.properties under the working directory,
 * one POST per top-level data entry. Entries that fail are kept in cashes under their key and
 * serialized to lib/weixinTemp/weixinSend.data. Every send reloads that file first, so the file is
 * the shared state and it survives restarts. When sending is switched on, a Timer task rereads the
 * file and resends each cached entry, and both paths hold the handler's monitor.
 */
package com.evviza.util;

import com.fenronor.swing.common.util.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

/**
 * 微信会员消息的发送处理
 */
public class WeiXinMemberHandler {

	private Logger m_logger = Logger.getLogger("WeiXinMemberHandler");
	private static final String CONFIG_FILE_NAME = "weixin.properties";
	private static final String NOT_SEND_DATA_FILE_NAME = "weixinTemp/weixinSend.data";

	/**
	 * Appended to each code field's value before hashing in sendWeiXinMessage.
	 */
	private static final String MD5_TOKEN = "YOUR_MD5_TOKEN";
	private static final String FLAG_SEND_DEPOSIT_MONEY = "sendDepositMoney";
	private static final String FLAG_SEND_MEMBER_PTS = "sendMemberPts";

	public static final String API_PARAM_NAM_MEMBER_NAME = "name";
	public static final String API_PARAM_NAM_MEMBER_PHONE = "phone";
	public static final String API_PARAM_NAM_MEMBER_CARDNO = "cardno";
	public static final String API_PARAM_NAM_MEMBER_PRISE = "prise";
	public static final String API_PARAM_NAM_MEMBER_DATE = "date";

	public static final String API_PARAM_NAM_MEMBER_CODE = "code";
	public static final String API_PARAM_NAM_MEMBER_CHANGEAMOUNT = "changeAmount";
	public static final String API_PARAM_NAM_MEMBER_BALANCE = "balance";
	public static final String API_PARAM_NAM_MEMBER_SCORE = "score";
	public static final String API_PARAM_NAM_MEMBER_COUNT = "consumedScore";
	public static final String API_PARAM_NAM_MEMBER_FINALSCOR = "finalScore";
	public static final String API_PARAM_NAM_MEMBER_CHANGE_SCORE = "changeScore";
	public static final String API_PARAM_NAM_MEMBER_EFFECT_SCORE = "effectScore";
	public static final String API_PARAM_NAM_MEMBER_TEMPLATE_TYPE = "template";

	public static final String API_PARAM_TEMPLATE_TYPE_SALE = "counsumed";// 消费
	public static final String API_PARAM_TEMPLATE_TYPE_DEPOSIT = "keep";// 储值
	public static final String API_PARAM_TEMPLATE_TYPE_PTS = "handwork";// 手工积分

	private Properties config = new Properties();

	// 存储发送数据失败的缓存
	private Map cashes = new HashMap();

	/**
	 * Only when isOpen() is true does a new Timer start the retry task, at once, repeating every
	 * checkTimeInterval minutes (default 5); a value of 10 gives 10*60*1000 = 600000 ms. A
	 * non-numeric value throws out of the constructor, and the Timer's thread is not a daemon.
	 */
	public WeiXinMemberHandler() {
		this.loadConfig();
		if (isOpen()) {
			int min = 5;
			if (config.get("checkTimeInterval") != null) {
				min = new Integer(config.get("checkTimeInterval").toString());
			}
			// 定时检查没有发出去的微信数据
			new Timer().schedule(new NotSendMessageCheckTask(), 0, min * 60
					* 1000);
		}
	}

	/**
	 * 发送微信消息
	 * 
	 * @param data
	 *            key:发送的模板或者类型 value:具体的数据
	 */
	public synchronized void sendWeiXinMessage(Map data) {

		// 加载本地缓存的发送失败数据
		this.loadFromLocal();
		// The cache is reloaded from disk even for empty input. With no sendUrl configured,
		// nothing is sent or cached.
		if (data == null || data.isEmpty()
				|| config.get("sendUrl") == null) {
			return;
		}
		// Several entries are split into single-entry maps and sent one by one, each succeeding or
		// failing on its own. The monitor is reentrant, so the recursive calls do not block.
		if (data.size() > 1) {
			for (Object o : data.keySet()) {
				Map single = new HashMap();
				single.put(o, data.get(o));
				sendWeiXinMessage(single);
			}
			return;
		}
		try {
			String url = config.get("sendUrl").toString();
			HttpClient client = new HttpClient();
			PostMethod post = new PostMethod(url);
			// 设置提交的的内容的编码为UTF-8
			post.getParams().setParameter("http.protocol.content-charset",
					"UTF-8");
			NameValuePair[] param;
			String key = "";
			// data holds a single entry here, so the body posted and key are that entry's.
			for (Object o : data.keySet()) {
				key = o.toString();
				Map map = (Map) data.get(o);
				param = new NameValuePair[map.keySet().size()];
				List keys = new ArrayList(map.keySet());
				// Every value becomes a form field via toString, except a code field, which is
				// sent as the MD5 hex of its value plus MD5_TOKEN. A null value throws, and the
				// outer catch caches the entry.
				for (int i = 0; i < keys.size(); i++) {
					if (keys.get(i).toString().equals("code")) {
						String beforMd5 = map.get(keys.get(i)).toString()
								+ MD5_TOKEN;
						param[i] = new NameValuePair(keys.get(i).toString(),
								toMD5(beforMd5));
					} else {
						param[i] = new NameValuePair(keys.get(i).toString(),
								map.get(keys.get(i)).toString());
					}
				}
				post.setRequestBody(param);
			}
			// 设置请求地址和协议
			client.getHostConfiguration().setHost(url,
					new Integer(config.getProperty("port")),
					"http");
			// 设置本客户端httpclient的cookie规范为compatibility
			client.getParams().setCookiePolicy("compatibility");
			// The host comes from sendUrl and the port from the port property. A missing or
			// non-numeric port throws before the request, and the entry is cached as failed.
			int statusCode = client.executeMethod(post);
			StringBuilder result = new StringBuilder();
			// Read errors are ignored, so result may be partial; only the status code decides the
			// outcome.
			try {
				// 读取响应内容到result
				InputStream responseStream = post.getResponseBodyAsStream();
				byte[] buffer = new byte[1024];
				int readLength = 0;
				while ((readLength = responseStream.read(buffer)) > 0) {
					result.append(new String(buffer, 0, readLength, post
							.getResponseCharSet()));
				}
			} catch (Exception e) {

			}
			// Any status but 200, including other 2xx codes, counts as a failure and is cached for
			// retry.
			if (statusCode != 200) {
				m_logger.info("返回信息:" + result);
				m_logger.info(key + "发送失败,错误码" + statusCode);

				this.processError(data);
			} else {
				// 如果成功发送,则从错误列表中删除该项
				cashes.remove(key);
				// The cache was reloaded from disk at the start of this call, so removing the key
				// and saving drops any earlier failed copy of this entry from the file.
				saveToLocal();
				m_logger.info("返回信息:" + result);
				m_logger.info(key + ":发送成功!");
			}

		} catch (Exception e) {
			m_logger.info("发送失败,网络连接失败");
			m_logger.error(ResourceUtil.printExceptionStack(e));
			this.processError(data);
		}
	}

	/**
	 * 微信发送开关
	 * 
	 * @return
	 */
	public boolean isOpen() {
		// Only the exact string true enables sending. The flag getters below parse with Boolean,
		// which also accepts TRUE.
		if (config.isEmpty()) {
			return false;
		}
		return "true".equals(config.get("isSend"));
	}

	/**
	 * 是否发送储值信息
	 * 
	 * @return
	 */
	public boolean isSendDepositMoney() {
		if (config.get(FLAG_SEND_DEPOSIT_MONEY) != null)
			return new Boolean(config.get(FLAG_SEND_DEPOSIT_MONEY).toString());
		return false;
	}

	/**
	 * 是否发送积分信息
	 * 
	 * @return
	 */
	public boolean isSendMemberPts() {
		if (config.get(FLAG_SEND_MEMBER_PTS) != null)
			return new Boolean(config.get(FLAG_SEND_MEMBER_PTS).toString());
		return false;
	}

	/**
	 * 加载配置信息
	 */
	private void loadConfig() {
		try {
			File file = new File(System.getProperty("user.dir")
					+ "/lib/" + CONFIG_FILE_NAME);
			// With no config file, config stays empty, so isOpen() is false and the constructor
			// schedules no retries.
			if (file.exists()) {
				config.clear();
				FileInputStream out = new FileInputStream(file);
				config.load(out);
			}
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
			e.printStackTrace();
		}
	}

	/**
	 * 发送错误处理
	 * 
	 * @param data
	 */
	private void processError(Map data) {

		// The whole single-entry map is stored under its own key, so a cached value can be passed
		// back to sendWeiXinMessage as it is. A later failure with the same key replaces the
		// earlier one.
		for (Object o : data.keySet()) {
			cashes.put(o, data);
		}
		// 保存到文件中
		saveToLocal();

	}

	/**
	 * 将发送错误的会员信息保存到本地
	 */
	private void saveToLocal() {
		try {
			if (cashes == null) {
				return;
			}
			// 在lib目录下创建weixinTemp目录
			File dir = new File(System.getProperty("user.dir")
					+ "/lib/" + "weixinTemp");
			if (!dir.exists()) {
				dir.mkdir();
			}
			File file = new File(System.getProperty("user.dir")
					+ "/lib/" + NOT_SEND_DATA_FILE_NAME);
			// The file is rewritten with the full cache each time. Entries must be serializable,
			// and write errors are logged, not thrown.
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fout = new FileOutputStream(file);
			ObjectOutputStream oout = new ObjectOutputStream(fout);
			oout.writeObject(cashes);
			oout.close();
			fout.close();
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			ex.printStackTrace();
		}
	}

	/**
	 * 从本地文件加载发送失败的会员信息
	 */
	private void loadFromLocal() {
		try {

			File dir = new File(System.getProperty("user.dir")
					+ "/lib/" + "weixinTemp");
			if (!dir.exists()) {
				dir.mkdir();
			}
			File file = new File(System.getProperty("user.dir")
					+ "/lib/" + NOT_SEND_DATA_FILE_NAME);
			// An existing file replaces the in-memory cache wholesale. Without one, or on a read
			// error, the current map is kept.
			if (file != null && file.exists()) {
				FileInputStream fin = new FileInputStream(file);
				ObjectInputStream oin = new ObjectInputStream(fin);
				cashes = (Map) oin.readObject();
				oin.close();
				fin.close();
			}
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
	}

	/**
	 * 定时检查没有发出去的微信信息
	 */
	private class NotSendMessageCheckTask extends TimerTask {

		@Override
		public void run() {
			if (!isOpen()) {
				return;
			}
			// isOpen is checked outside the lock, while the reload and the resends run holding the
			// handler's monitor, so they cannot interleave with a direct send.
			synchronized (WeiXinMemberHandler.this) {
				// 加载缓存的发送数据
				loadFromLocal();
				SimpleDateFormat formate = new SimpleDateFormat("yy-MM-dd hh:mm:ss");
				if (cashes == null || cashes.isEmpty()) {
					return;
				}
				for (Object o : cashes.keySet()) {
					m_logger.info("在" + formate.format(new Date()) + " 重新发送单号： "
							+ o);
					sendWeiXinMessage((Map) cashes.get(o));
				}
			}
		}
	}

	/**
	 * 计算字符串的MD5值
	 * 
	 * @param sourceStr
	 *            String
	 * @return String
	 */
	private String toMD5(String sourceStr) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sourceStr.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			// Each byte is made unsigned and written as two lowercase hex digits, so -1 becomes ff
			// and 10 becomes 0a, giving 32 characters. If MD5 is unavailable, an empty string is
			// returned.
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}
}
