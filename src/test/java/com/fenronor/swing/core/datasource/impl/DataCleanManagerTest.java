/*
 * Checks that the stock-merge clean job reports a failure and keeps the earlier records when it
 * cannot save a merged record. RefusingManager wraps the manager's session factory in a dynamic
 * proxy after normal setup. It also wraps each session that factory opens, so any save call for a
 * ProductChangeRecord of PRODUCT throws HibernateException. The test inserts three dated records
 * and runs the job. It then checks the returned message and that the rows' count and sum are
 * unchanged, removing the rows in finally whatever the outcome.
 */
package com.fenronor.swing.core.datasource.impl;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.bean.MappingListBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataManagerBase;
import com.fenronor.swing.common.reuse.OrderTableBean;
import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.junit.Test;

/**
 * The 系统清理 job's stock merge (清理合并库存变化, DataCleanManager): the stock changes made before the
 * day are deleted and saved again as one merged record per product, branch and warehouse. Runs on
 * the working folder's data source (app/data_config/isale.properties).
 */
public class DataCleanManagerTest {

	/**
	 * Both the product whose merged record the session proxy refuses and the key the test inserts,
	 * counts and deletes rows under.
	 */
	private static final String PRODUCT = "H32E拒收";

	/** A manager whose database refuses to save this product's merged record. */
	private static class RefusingManager extends DataCleanManager {
		public void intManager(IDataFacadeLogger logger, UnitNameInfo thisUnit, Properties prop, DataSourceMapBean bean) {
			super.intManager(logger, thisUnit, prop, bean);
			// The real factory is held in a final local before m_factory is replaced, so the
			// handler delegates to it rather than to the proxy, which would recurse.
			final SessionFactory factory = m_factory;
			// This must follow super.intManager, because that call is what sets m_factory.
			m_factory = (SessionFactory) proxy(factory, SessionFactory.class, new InvocationHandler() {
				public Object invoke(Object p, Method m, Object[] args) throws Throwable {
					Object result = call(factory, m, args);
					// Only sessions from openSession are wrapped; every other factory call returns
					// the real result unchanged.
					if (!"openSession".equals(m.getName()))
						return result;
					final Object session = result;
					return proxy(session, m.getReturnType(), new InvocationHandler() {
						public Object invoke(Object p, Method m, Object[] args) throws Throwable {
							// The entity is taken from the last argument because Hibernate's save
							// can be called as save(entity) or save(entityName, entity); in both,
							// args[args.length - 1] is the record.
							if (m.getName().startsWith("save") && args[args.length - 1] instanceof ProductChangeRecord
									&& PRODUCT.equals(((ProductChangeRecord) args[args.length - 1]).getProductID()))
								throw new HibernateException("refused");
							return call(session, m, args);
						}
					});
				}
			});
		}
	}

	private static Object proxy(Object target, Class type, InvocationHandler handler) {
		// The proxy implements only the one given type, so type must be an interface.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, handler);
	}

	/**
	 * The InvocationTargetException is unwrapped so callers see the real object's exception, such
	 * as a HibernateException, rather than the reflection wrapper.
	 */
	private static Object call(Object target, Method m, Object[] args) throws Throwable {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException ex) {
			throw ex.getCause();
		}
	}

	@Test
	public void aMergedRecordThatCannotBeSavedLeavesTheOldRecords() throws Exception {
		Properties db = DbFixture.appDataSource();
		// Three rows totalling 10 - 3 + 5 = 12, all dated 1999-06-01, which is before the job's
		// start of 2000-01-01, so each is due for merging.
		for (int amount : new int[] {10, -3, 5}) {
			DbFixture.update(db, "insert into productchangerecord(databaseid, version, copyversion, branchid, createdtime, lastmodifytime, productid, recordtype, stockchangeamount, warehouse)"
					+ " values (nextval('hibernate_sequence'), 0, 0, '0001', '1999-06-01', '1999-06-01', ?, 0, ?, '主仓库')", PRODUCT, amount);
		}
		MappingListBean mapping = new MappingListBean();
		mapping.addJavaClassName(ProductChangeRecord.class.getName());
		DataSourceMapBean bean = new DataSourceMapBean();
		bean.addMappingList(mapping);
		DataCleanManager manager = new RefusingManager();
		try {
			manager.intManager(new IDataFacadeLogger() {
				public void facadeLog(String m, String d) { }
				public void facadeError(String m, String d) { }
				public void facadeWarning(String m, String d) { }
				public void facadeDebug(String m, String d) { }
			}, null, db, bean);
			manager.setProcessListener(new IDataManagerBase.ProcessListener() {
				public void publishInfo(String info) { }
			});
			OrderTableBean job = new OrderTableBean();
			job.setShowName("清理合并库存变化");
			job.setStartTime("2000-01-01");
			List<OrderTableBean> jobs = new ArrayList<OrderTableBean>();
			jobs.add(job);

			assertEquals("数据清理发生异常，请恢复备份", manager.cleanData(jobs));
			// With PostgreSQL's || concatenation, "3 12" means three rows that still sum to 12:
			// none were deleted and no merged row was added.
			assertEquals("3 12", DbFixture.query(db, "select count(*)||' '||sum(stockchangeamount) from productchangerecord where productid=?", PRODUCT));
		} finally {
			manager.destroyManager();
			DbFixture.update(db, "delete from productchangerecord where productid=?", PRODUCT);
		}
	}
}
