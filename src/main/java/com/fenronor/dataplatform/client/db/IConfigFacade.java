package com.fenronor.dataplatform.client.db;

import com.fenronor.swing.common.model.ConfigInfoPair;
import com.fenronor.swing.common.model.DataCarrier;

import java.util.List;
import java.util.Map;

public interface IConfigFacade {

	/**
	 * Each key string is spelled the same as its constant name. Editing the string changes the key
	 * itself, while renaming the field does not.
	 */
	public static final String SERVER_IP_ADDRESS = "SERVER_IP_ADDRESS";
	
	public static final String BRANCH_ID = "BRANCH_ID";
	
	public static final String CLIENT_ID = "CLIENT_ID";

	/**
	 * 查询与 指定key 相对应的配置参数值
	 * @param aKey 对应于参数值的key
	 * @return 与 指定key 相对应的参数值
	 */
	public String getConfigInfo(String aKey);
	/**
	 * 添加新的配置信息
	 * @param pair 新的key-value对
	 */
	public void insertNewInfo(ConfigInfoPair pair);
	/**
	 * @param aFullClassNameToDownLoad 向下载后导入的类的完整名称
	 * @return 该类最后一次下载的时间，以毫秒为单位
	 */
	public Long getLastDownLoadTime(String aFullClassNameToDownLoad);
	/**
	 * @param aFullClassNameToDownLoad 向下载后导入的类的完整名称
	 * @param aNewTimeLong 该类的下载时间，以毫秒为单位
	 */
	public void updateDownLoadTime(
		String aFullClassNameToDownLoad,
		Long aNewTimeLong);
	/**
	 * @return 当前自然单位的编码
	 */
	public String getThisUnitCode();
	/**
	 * @return 当前自然单位的名称
	 */
	public String getThisUnitName();
	/**
	 * @return 判断本单位是否总店
	 */
	public boolean isThisUnitHeadquarter();
	/**
	 * @return 获得配置中的IP地址
	 */
	public String getIPAddress();
	/**
	 * 更新或保存数据载体中的记录到客户端
	 * @return 总是返回 true
	 */
	public boolean saveUserInfo(DataCarrier carrier);
	
	/**
	 * Raw List and Map types leave element and parameter types unchecked, so callers must cast
	 * each result themselves, and a wrong cast fails only at run time.
	 */
	public List universalQuery(String queryString, Map paraMap);
}
