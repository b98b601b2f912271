package com.fenronor.dataplatform.client.util;

import com.fenronor.swing.common.util.ResourceUtil;

/**
 * 客户端工具使用的资源工具类，字体、日期和窗口位置等都沿用 ResourceUtil
 */
public class ClientResourceUtil extends ResourceUtil {
}
