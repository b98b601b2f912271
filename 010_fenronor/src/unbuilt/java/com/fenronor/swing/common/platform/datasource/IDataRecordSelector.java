package com.fenronor.swing.common.platform.datasource;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * 数据选择器接口，用于定义整个同步机制下获取需要上传的记录的规则，以及在传给目标方（下载）之前的数据选择规则。
 * 对上传/下载规则的详细描述请参见对应方法的JavaDoc
*/
public interface IDataRecordSelector {

	/**
	 * 取得需要传给目标方（下载）的记录
	 * @param session 数据源对应的Session
	 * @param table 对应的表的配置，见{@link com.fenronor.swing.common.platform.bean.TableBean TableBean}<br>
	 * @param lastSynTime 最后同步时间
	 * @param args 用户参数列表
	 * @return 需要下载的记录对象列表，每个元素对应一个java bean
	 */
	public List getNeedDownLoadList(Session session,TableBean table,Long lastSynTime, Map args)throws Exception;
	
	/**
	 * 根据TableBean的配置得到需要上传的数据列表
	 * @param session 数据源对应的Session
	 * @param table 对应需要上传的表的配置，见{@link com.fenronor.swing.common.platform.bean.TableBean TableBean}<br>
	 * @param params 用户参数列表
	 * @return 需要上传的记录对象列表，每个元素对应一个java bean
	 */
	public List getNeedUploadedDataList(Session session, TableBean table, Map params)throws Exception;
	
	
	/**
	 * 完成上传后调用选择器进行时间戳的更新，由选择器实现类完成更新操作
	 * @param session 数据源对应的Session
	 * @param carrier DataCarrier
	 * @throws Exception
	 */
	public void updateUploadTimeMark(Session session,DataCarrier carrier)throws Exception;
	
	/**
	 * 框架同时提供日志支持
	 * @param facadeLogger 选择器可以通过facadeLogger进行日志，
	 * 参见{@link com.fenronor.swing.common.platform.datasource.IDataFacadeLogger IDataFacadeLogger}
	 */
	public void setLogger(IDataFacadeLogger facadeLogger);
}
