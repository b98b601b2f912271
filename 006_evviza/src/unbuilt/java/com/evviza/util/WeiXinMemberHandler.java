/*
 * Sends member notifications as HTTP POSTs to an address read from lib/weixin.properties, and
 * keeps a retry cache of failed messages that is serialized under lib/weixinTemp. Each message is
 * a single-entry map from a message key to its parameter map. A send that fails is stored in the
 * cache, and a send that gets status 200 is removed from it. When sending is enabled, the
 * constructor starts a Timer task that re-sends every cached entry. Sends and the task lock on the
 * same handler instance, so the cache and its file are changed by one thread at a time.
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

public class WeiXinMemberHandler {
	private Logger m_logger = Logger.getLogger("WeiXinMemberHandler");

	private static final String CONFIG_FILE_NAME = "weixin.properties";
	private static final String NOT_SEND_DATA_FILE_NAME = "weixinTemp/weixinSend.data";
	private static final String MD5_TOKEN = "MD5_TOKEN_PLACEHOLDER";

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
	public static final String API_PARAM_TEMPLATE_TYPE_SALE = "counsumed";
	public static final String API_PARAM_TEMPLATE_TYPE_DEPOSIT = "keep";
	public static final String API_PARAM_TEMPLATE_TYPE_PTS = "handwork";

	private Properties config = new Properties();

	/**
	 * Maps each message key to the whole single-entry map {key -> parameters}, so a cached value
	 * can be passed straight back to sendWeiXinMessage. loadFromLocal replaces this object, so it
	 * is never modified in place for long.
	 */
	private Map cashes = new HashMap();

	public WeiXinMemberHandler() {
		loadConfig();

		if (this.isOpen()) {
			// The check interval is in minutes and defaults to 5; for example, 10 gives 10 * 60 *
			// 1000 = 600000 ms. A value that is not an integer throws from the constructor. The
			// first run starts at once.
			int min = 5;
			if (null != config.get("checkTimeInterval")) {
				min = new Integer(config.get("checkTimeInterval").toString());
			}

			new Timer().schedule(new NotSendMessageCheckTask(), 0,
					(min * 60 * 1000));
		}
	}

	/**
	 * Posts each entry of data as its own request; every outcome updates the persisted retry
	 * cache.
	 */
	public synchronized void sendWeiXinMessage(Map data) {
		// Reloads the cache from disk first, so the removal or addition below applies to the
		// latest saved state.
		this.loadFromLocal();

		if (null != data && (!data.isEmpty())
				&& null != config.get("sendUrl")) {
			// Several entries are split into single-entry maps and sent one by one through this
			// same method, which takes the lock again.
			if (data.size() > 1) {
				for (Object o : data.keySet()) {
					Map single = new HashMap();
					single.put(o, data.get(o));
					this.sendWeiXinMessage(single);
				}
				return;
			}
			try {
				String url = config.get("sendUrl").toString();
				HttpClient client = new HttpClient();
				PostMethod post = new PostMethod(url);
				post.getParams().setParameter("http.protocol.content-charset",
						"UTF-8");

				String key = "";
				// Each outer key identifies one message and its value is the parameter map. data
				// holds a single entry here, so the body posted and key are that entry's.
				for (Object o : data.keySet()) {
					key = o.toString();
					Map map = (Map) data.get(o);
					NameValuePair[] param = new NameValuePair[map.keySet().size()];
					List keys = new ArrayList(map.keySet()); 
					for(int i=0;i<keys.size();i++){
						// Only the value of the "code" parameter is hashed, after MD5_TOKEN is
						// appended, so the posted value is a 32-character hex string.
						if (keys.get(i).toString().equals("code")) {
							// 这里进行加密处理
							String mixedString = map.get(keys.get(i)).toString();
							String beforMd5 = mixedString + MD5_TOKEN;
							param[i] = new NameValuePair(keys.get(i).toString(),
									this.toMD5(beforMd5));
						} else {
							param[i] = new NameValuePair(keys.get(i).toString(),
									map.get(keys.get(i)).toString());
						}
					}
					post.setRequestBody(param);
				}
				// The port property must be set; if it is missing or not a number, the exception
				// reaches the outer catch and the message is cached for retry.
				client.getHostConfiguration().setHost(url, new Integer(config.getProperty("port")), "http");
				client.getParams().setCookiePolicy("compatibility");
				int i = client.executeMethod(post);
				StringBuilder result = new StringBuilder();
				// Errors while reading the response are ignored, so the logged result can be empty
				// or partial.
				try {
					InputStream in = post.getResponseBodyAsStream(); // 返回结果
					byte[] b = new byte[1024];
					int r_len = 0;
					while ((r_len = in.read(b)) > 0) {
						result.append(new String(b, 0, r_len, post
								.getResponseCharSet()));
					}
				} catch (Exception e) {
				}

				// Only status 200 counts as success. Any other status caches the message again.
				if (i == 200) {
					this.cashes.remove(key);
					this.saveToLocal();
					
					m_logger.info("返回信息:" + result);
					m_logger.info(key + ":发送成功!");
				} else {
					m_logger.info("返回信息:" + result);
					m_logger.info(key + "发送失败,错误码" + i);
					this.processError(data);
				}
			} catch (Exception e) {
				m_logger.info("发送失败,网络连接失败");
				m_logger.error(ResourceUtil.printExceptionStack(e));
				this.processError(data);
			}
		}
	}

	public boolean isOpen() {
		// Without a loaded config file, sending stays off. Otherwise isSend must equal exactly
		// "true".
		if (config.isEmpty()) {
			return false;
		} else {
			return "true".equals(config.get("isSend"));
		}
	}

	public boolean isSendDepositMoney() {
		if(null != this.config.get(FLAG_SEND_DEPOSIT_MONEY)) {
			// Boolean(String) is true only for "true", with case ignored.
			return new Boolean(this.config.get(FLAG_SEND_DEPOSIT_MONEY).toString());
		} else {
			return false;
		}
	}

	public boolean isSendMemberPts() {
		if(null != this.config.get(FLAG_SEND_MEMBER_PTS)) {
			return new Boolean(this.config.get(FLAG_SEND_MEMBER_PTS).toString());
		} else {
			return false;
		}
	}

	/**
	 * 读取文件微信配置文件
	 */
	private void loadConfig() {
		try {
			File file = new File(System.getProperty("user.dir") + "/lib/"
					+ CONFIG_FILE_NAME);
			// If the file is missing, config is left as it was, which at construction is empty.
			if (file.exists()) {
				config.clear();
				FileInputStream stream = new FileInputStream(file);
				config.load(stream);
			}
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
			e.printStackTrace();
		}
	}

	/**
	 * 处理失败的数据
	 */
	private void processError(Map data) {
		for (Object o : data.keySet()) {
			// Stores the whole data map under each of its keys; data has one entry here, which
			// keeps the value shape that the timer task expects.
			this.cashes.put(o, data);
		}
		this.saveToLocal();
	}

	/**
	 * 保存到本地
	 */
	private void saveToLocal() {
		try {
			if (null == cashes) {
				return;
			}

			// mkdir creates only one level, so the lib directory must already exist for the save
			// to succeed.
			File dir = new File(System.getProperty("user.dir") + "/lib/weixinTemp");
			if (!dir.exists()) {
				dir.mkdir();
			}

			File file = new File(System.getProperty("user.dir") + "/lib/"
					+ NOT_SEND_DATA_FILE_NAME);
			// The whole cache is written again on each save, so the file always holds a full
			// snapshot.
			if (file.exists()) {
				file.delete();
			}

			FileOutputStream fileOut = new FileOutputStream(file);
			ObjectOutputStream objOut = new ObjectOutputStream(fileOut);
			objOut.writeObject(this.cashes);
			objOut.close();
			fileOut.close();
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			ex.printStackTrace();

		}
	}

	/**
	 * 加载出错数据
	 */
	private void loadFromLocal() {
		try {
			File dir = new File(System.getProperty("user.dir") + "/lib/weixinTemp");
			if (!dir.exists()) {
				dir.mkdir();
			}

			File file = new File(System.getProperty("user.dir") + "/lib/"
					+ NOT_SEND_DATA_FILE_NAME);
			// On success, the in-memory cache is replaced by the file contents. On any error, the
			// current map is kept and the error is logged.
			if (null != file && file.exists()) {
				FileInputStream fileIn = new FileInputStream(file);
				ObjectInputStream objIn = new ObjectInputStream(fileIn);
				this.cashes = (Map) objIn.readObject();
				objIn.close();
				fileIn.close();
			}
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
	}

	/**
	 * 转成32位的md5,加密
	 */
	private String toMD5(String sourceStr) {
		// If MD5 is unavailable, the empty string is returned.
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest depends on the host
			// encoding.
			md.update(sourceStr.getBytes());
			byte b[] = md.digest();

			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Turns the signed byte into the range 0..255 and pads it to two hex digits; for
				// example, -1 becomes 255 and then "ff", and 10 becomes "0a".
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
		}

		return result;
	}

	/**
	 * 没发送成功数据检测任务
	 */
	private class NotSendMessageCheckTask extends TimerTask {

		@Override
		public void run() {
			// The check is made on each run, but config is loaded only in the constructor.
			if (!WeiXinMemberHandler.this.isOpen()) {
				return;
			}

			// Holding the handler lock for the whole pass stops new sends from interleaving. The
			// nested sendWeiXinMessage calls take the same lock again.
			synchronized (WeiXinMemberHandler.this) {
				WeiXinMemberHandler.this.loadFromLocal();

				SimpleDateFormat formate = new SimpleDateFormat("yy-MM-dd hh:mm:ss");
				if (null != WeiXinMemberHandler.this.cashes
						&& !WeiXinMemberHandler.this.cashes.isEmpty()) {
					// The key set comes from the map loaded just above. Each send reloads and
					// replaces cashes, and the lookup reads the current field.
					for (Object o : WeiXinMemberHandler.this.cashes.keySet()) {
						m_logger.info("在" + formate.format(new Date())
								+ " 重新发送单号： " + o);
						WeiXinMemberHandler.this.sendWeiXinMessage(
								(Map) WeiXinMemberHandler.this.cashes.get(o));
					}
				}
			}
		}
	}
}
