/*
 * Chinese user-facing messages for failures reaching the server, DNS lookups, config parsing and
 * server-side errors, shared as interface constants.
 */
package com.fenronor.dataplatform.client.util;

public interface IErroDefine {
	
	//异常
	public static final String PORT_CONNECT_ERROR = "连接服务器失败：服务器可能未开";
	public static final String CONNECT_TO_IP_ERROR = "连接服务器失败：IP地址连接不上";
	public static final String CONNECT_TO_SEVER_FAILED_STR = "连接服务器失败：防火墙可能阻挡";
	public static final String CONNECT_TO_ROUT_ERROR = "连接服务器失败：通路不通";
	public static final String SERVLET_NOT_READY = "连接服务器失败：SERVLET不存在";
	public static final String SERVLET_INTERNAL_ERROR = "连接服务器失败：内部错误";
	public static final String DNS_NOT_ACCESS ="DNS服务器可能访问不了:";
	public static final String DNS_RETURN_ERROR = "DNS服务器返回错误";
	public static final String PARSE_CONFIG_WRONG = "配置文件解析错误";
	public static final String SERVER_CLASS_NOT_CONSISTENT = "服务器和客户端代码不一致";
	/**
	 * ReponseHandler's error table repeats four of these server messages as its own literals, so
	 * editing a constant here does not change what that handler reports.
	 */
	public static final String SERVER_EXCEPION ="服务器数据发生异常";
	public static final String SERVER_DB_CONNECT_ERROR = "服务器数据连接失败";
	public static final String SERVER_OUT_OF_MEMOERY ="服务器内存溢出";
	
}
