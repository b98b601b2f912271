/*
 * Turns the Status header of a server response into an integer result type and, for error
 * statuses, a message that getErroInfo returns. Each status is first looked up in a static error
 * table, whose entry is either fixed text or empty; empty means the message comes from the
 * errorInfo header, run through ResourceUtil.convertString. Any other status is mapped through a
 * second static table to a result code.
 */
package com.fenronor.dataplatform.client.util;

import com.fenronor.swing.common.platform.http.HttpVisitor;
import com.fenronor.swing.common.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class ReponseHandler {
	
		public static final int CHANGE_STATUS = -2;
		public static final int ERROR_TYPE = -1;
		public static final int SUCCESS_TYPE = 1;
		public static final int MORE_TYPE = 2;
		// the server has nothing newer for this branch: neither an error nor data
		public static final int NO_DATA_TYPE = 0;
		
		/**
		 * Looked up before m_okMap, so a status present in both tables would be treated as an
		 * error.
		 */
		private static Map<String,String> m_erroMap = new HashMap<String,String>();
		private static Map<String,Integer> m_okMap = new HashMap<String,Integer>();
		
		static {
			m_erroMap.put("memoryout", "服务器内存溢出");
			m_erroMap.put("dbconnect", "服务器数据连接失败");
			m_erroMap.put("inconsistent", "服务器和客户端代码不一致");
			m_erroMap.put("exception", "服务器数据发生异常");
			m_erroMap.put("timeError","");
			m_erroMap.put("versionError","");
			m_erroMap.put("noUnit","");
			
			m_okMap.put("success", SUCCESS_TYPE);
			m_okMap.put("more", MORE_TYPE);
			m_okMap.put("CHANGE_STATUS", CHANGE_STATUS);
			m_okMap.put("no_download_data", NO_DATA_TYPE);			
		}
		
		
		
		private String m_errorInfo = null;
		
		/**
		 * Null after any non-error result, and also after a status found in neither table, even
		 * though that case returns ERROR_TYPE.
		 */
		public String getErroInfo() {
			return m_errorInfo;
		}
		
		public int processResponse(HttpVisitor reponseVisitor){
			m_errorInfo = null;
			String status = reponseVisitor.getHeaderValueByName("Status");
			m_errorInfo =m_erroMap.get(status);
			if (null != m_errorInfo){
				//空字符串表示错误信息由服务器的errorInfo头给出
				if ("".equals(m_errorInfo)) {
					m_errorInfo= reponseVisitor.getHeaderValueByName("errorInfo");
					m_errorInfo = ResourceUtil.convertString(m_errorInfo);
				}
				return ERROR_TYPE;
			}else {
				// A status in neither map yields ERROR_TYPE.
				Integer type = m_okMap.get(status);
				return null == type ? ERROR_TYPE : type.intValue();
			}	
		}

}
