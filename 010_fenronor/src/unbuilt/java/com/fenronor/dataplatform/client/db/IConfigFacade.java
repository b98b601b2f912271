package com.fenronor.dataplatform.client.db;

import com.fenronor.swing.common.model.ConfigInfoPair;
import com.fenronor.swing.common.model.DataCarrier;

import java.util.List;
import java.util.Map;

public interface IConfigFacade {
    /**
     * Key names for configuration entries. getIPAddress does not use SERVER_IP_ADDRESS; it reads
     * the key 'IP'.
     */
    public static final String SERVER_IP_ADDRESS = "SERVER_IP_ADDRESS";
    public static final String BRANCH_ID = "BRANCH_ID";
    public static final String CLIENT_ID = "CLIENT_ID";
 
    /**
     * @param key String
     * @return String
     */
    public String getConfigInfo(String key);

    /**
     * @param info ConfigInfoPair
     */
    public void insertNewInfo(ConfigInfoPair info);

    /**
     * 查询该客户端上次向服务器发送的时间记录
     * @param classFullName String:应用的Hibernate BO 的类（全名）
     * @return Long:上次发送时间
     */
    public Long getLastDownLoadTime(String classFullName);

    /**
     * 更新该客户端上次向服务器发送的时间记录
     * @param classFullName String
     * @param time Long
     */
    public void updateDownLoadTime(String classFullName, Long time);

    /**
     * 得到当前客户端的机构名称
     * @return String
     */
    public String getThisUnitName();
    /**
     * 得到当前客户端IP
     * @return String
     */
    public String getIPAddress();

    /**
     * 保存用户信息
     * @param data DataCarrier
     * @return boolean
     */
    public boolean saveUserInfo(DataCarrier data);

    /**
     * 通用查询接口
     * @param query String:HQL查询语句
     * @param param Map:HQL命名参数，键为参数名
     * @return List:返回的记录集
     */
    public List universalQuery(String query, Map param);
}
