/*
 * Saves configuration models through Hibernate, with ConfigStore and ComboxValues mapped.
 * saveConfiguration sorts the given models into ConfigStore rows and everything else. It replaces
 * the stored rows of each group in a transaction of its own on one session. Failure is reported by
 * returning a message rather than throwing, and null means success or nothing to save.
 */
package com.fenronor.swing.common.platform.datasource.impl;

import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.common.model.ConfigStore;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.ISaveConfigManager;
import com.fenronor.swing.common.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

public class SaveConfigManager extends DataManagerBase implements ISaveConfigManager {

	@Override
	public void intManager(IDataFacadeLogger logger,UnitNameInfo thisUnit,
			Properties prop, DataSourceMapBean bean) {
		super.intManager(logger, thisUnit, prop, bean);
		String url = (String) prop.get("hibernate.connection.url");
		m_logger.facadeLog("Calling ISaveConfigManager intManager, database url="+url,getLoggerType());
		prop.setProperty("hibernate.connection.url", url);
		Configuration cfg = new Configuration();
		cfg.setProperties(prop);
		cfg.addClass(ComboxValues.class);
		cfg.addClass(ConfigStore.class);
		m_factory = cfg.buildSessionFactory();
	}
	
	@Override
	public String saveConfiguration(List<AbstractModel> allData) {
		// Null or empty input saves nothing and returns null, the same result as a successful
		// save.
		if(null == allData || allData.size() ==0){
			return null;
		}
		List<AbstractModel> store = new ArrayList<AbstractModel>();
		List<AbstractModel> combox = new ArrayList<AbstractModel>();
		for(int i=0; i< allData.size(); i++){
			AbstractModel m = allData.get(i);
			if(m instanceof ConfigStore){
				store.add(m);
			}else{
				combox.add(m);
			}
		}
		Session session = m_factory.openSession();
		Transaction tx = null;
		String result = null;
		try {
			if(null != store && store.size()>0){
				tx = session.beginTransaction();
				// All ConfigStore rows are deleted, so the given list replaces the whole table.
				// The delete and the inserts are committed together, so a failed insert keeps the old rows.
				session.createQuery("delete from ConfigStore").executeUpdate();
				for(int i=0; i< store.size(); i++){
					session.saveOrUpdate(store.get(i));
				}
				tx.commit();
			}
			// The ConfigStore transaction is already committed at this point, so a failure in this
			// group leaves those rows saved.
			if(null != combox && combox.size()>0){
				List names = new ArrayList();
				for(AbstractModel c : combox){
					ComboxValues cc = (ComboxValues) c;
					names.add(cc.getName());
				}
				tx = session.beginTransaction();
				// Only rows with a name in the list are removed before the new ones are saved.
				// With names a and b, a row named c stays.
				Query  query = session.createQuery("delete from ComboxValues WHERE name IN(:list)");
				query.setParameterList("list", names);
				query.executeUpdate();
				for(int i=0; i< combox.size(); i++){
					session.saveOrUpdate(combox.get(i));
				}
				tx.commit();
			}
		}catch (Exception ex) {
			if (null != tx) {
				tx.rollback();
				tx = null;
			}
			logException(ex);
			result = "保存配置文件信息失败";
		} finally {
			// The session is closed here.
			session.close();
		}
		return result;
	}

}
