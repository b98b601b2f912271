/*
 * Implements the data-source layer over a Hibernate SessionFactory that init builds and that every
 * other method needs. Each public method opens its own Session, runs HQL, native SQL or entity
 * saves and deletes, and closes the session in a finally block, so no session or loaded object is
 * shared between calls. Writes run inside one Transaction that is committed or rolled back as a
 * whole. Heavier jobs such as stock counting, consistency repair, sequences and received
 * quantities go to AbstractHelper subclasses through process(). Saving BasicOrder objects adds
 * load and save hooks and a received-quantity recalculation driven by m_orderTraceMap.
 */
package com.fenronor.swing.core.datasource.impl;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.exception.DataSourceException;
import com.fenronor.swing.core.datasource.exception.RecoverableDataSourceException;
import com.fenronor.swing.core.datasource.impl.helper.AbstractHelper;
import com.fenronor.swing.core.datasource.impl.helper.AvgBuyingPriceHelper;
import com.fenronor.swing.core.datasource.impl.helper.BuildHeadCopyHelper;
import com.fenronor.swing.core.datasource.impl.helper.CommitStockOrderHelper;
import com.fenronor.swing.core.datasource.impl.helper.ConsistentCheckerHelper;
import com.fenronor.swing.core.datasource.impl.helper.DeleteModelInfoHelper;
import com.fenronor.swing.core.datasource.impl.helper.FirstShipInDateHelper;
import com.fenronor.swing.core.datasource.impl.helper.NextSequenceHelper;
import com.fenronor.swing.core.datasource.impl.helper.ProductSupplierHelper;
import com.fenronor.swing.core.datasource.impl.helper.ReceivedQuantityHelper;
import com.fenronor.swing.core.datasource.impl.helper.SaveModelInfoHelper;
import com.fenronor.swing.core.datasource.impl.helper.StoreCustomerHelper;
import com.fenronor.swing.core.datasource.impl.helper.StoreMemberHelper;
import com.fenronor.swing.core.datasource.impl.helper.StoreMemberHelper2;
import com.fenronor.swing.core.datasource.impl.helper.UpdateCostProfitHelper;
import com.fenronor.swing.core.datasource.impl.helper.UpdateUserLoginTimeHelper;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.ConfigInfoPair;
import com.fenronor.swing.core.datasource.model.DeletionRecord;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.datasource.model.PurchaseOrder;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrder;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.metadata.ClassMetadata;

import com.fenronor.swing.common.model.UnitNameInfo;

/**
 * Description :管理数据库读写工作，包括所有对数据库的操作。
 */

public class DataSourceManager implements IDataSourceManager {
	/**
	 * Per-instance logger; init hands it to AbstractHelper so the helper classes log through the
	 * same logger.
	 */
	protected Logger m_logger = Logger.getLogger(getClass());
	/**
	 * Built by init; every other method opens sessions from it, so calling any of them before init
	 * throws a NullPointerException.
	 */
	protected SessionFactory m_factory = null;
	/**
	 * Maps a saved order class to the class of the orders it refers back to: after an InboundOrder
	 * is saved its refresh list is treated as PurchaseOrder numbers, and after a WholesaleOrder as
	 * WholesaleBookOrder numbers. A class not listed here yields null, which is passed on to
	 * ReceivedQuantityHelper as it is.
	 */
	private static Map m_orderTraceMap = new HashMap();
	static {
		m_orderTraceMap.put(InboundOrder.class, PurchaseOrder.class);
		m_orderTraceMap
				.put(WholesaleOrder.class, WholesaleBookOrder.class);
	}

	/**
	 * init the data source
	 */
	public void init(Object param) {
		// The parameter must be a Properties instance, otherwise the cast throws
		// ClassCastException before any factory is built.
		Properties props = (Properties) (param);
		AbstractHelper.setLogger(m_logger);
		m_factory = AbstractHelper.initFactory(props, false);
		// Runs one query against Dates right after building the factory, so a mapping or
		// connection problem throws out of init instead of appearing at the first real call.
		Session s = m_factory.openSession();
		s.createQuery("from Dates").list();
	}

	/**
	 * Fetches the full result list with no row limit and keeps only the first row. Returns null
	 * both when nothing matches and when the query fails, because universalQuery gives null on
	 * error. A BasicOrder gets its post-load hook before it is returned.
	 */
	public Object singelObjectQuery(String query, Map paramMap) {
		List list = universalQuery(query, paramMap);
		if (null != list && list.size() > 0) {
			Object result = list.get(0);
			if (result instanceof BasicOrder) {
				((BasicOrder) result).doAfterLoadOrder();
			}
			return result;
		}

		return null;
	}

	/**
	 * 
	 * @param query
	 * @param param
	 * @param maxReturn
	 * @return the result list, or null if the query failed
	 */
	public List universalQuery(String query, Map param, int maxReturn) {
		List list = null;
		Session s = m_factory.openSession();
		try {
			// Parameters are bound from the map by AbstractHelper.processParam. Any exception is
			// logged and swallowed, so the caller gets null rather than an exception, while a
			// query that matches nothing gives an empty list.
			Query q = s.createQuery(query);
			q.setMaxResults(maxReturn);
			AbstractHelper.processParam(q, param);
			list = q.list();
		} catch (Exception ex) {
			AbstractHelper.logException(ex, m_logger);
		} finally {
			// The session is closed once list() returns, so the returned entities are detached;
			// associations that were not fetched by then may not be loadable later.
			s.close();
		}
		return list;

	}

	/**
	 * 
	 * @param query
	 * @param param
	 * @return the result list, or null if the query failed
	 */
	public List universalQuery(String query, Map param) {
		Session s = m_factory.openSession();
		List list = null;
		try {
			Query q = s.createQuery(query);
			AbstractHelper.processParam(q, param);

			list = q.list();

		} catch (Exception ex) {
			AbstractHelper.logException(ex, m_logger);
		} finally {
			s.close();
		}
		return list;

	}

	/**
	 * Runs native SQL in one of three modes. With entityClass and no propNames each row maps to an
	 * entity. With propNames each name is turned into its column by
	 * AbstractHelper.getColumnNameMapping and typed from the factory's metadata, so entityClass
	 * must then be a mapped class. With both null, rows come back as the database returns them.
	 */
	public List universalSqlQuery(String query, Class entityClass,
			List propNames) {
		List result = new ArrayList();
		Session s = m_factory.openSession();
		try {
			SQLQuery sqlQuery = s.createSQLQuery(query);
			if (null != entityClass && null == propNames) {
				sqlQuery.addEntity(entityClass);
			} else if (null != propNames) {
				ClassMetadata metadata = m_factory
						.getClassMetadata(entityClass);
				for (Object o : propNames) {
					sqlQuery.addScalar(AbstractHelper.getColumnNameMapping(
							entityClass, o.toString()), metadata
							.getPropertyType(o.toString()));
				}
			}
			// Rows are read one at a time through a cursor. With propNames each element is the
			// whole row array, e.g. two property names give an Object[2] per row; otherwise only
			// column 0 is kept, which is the entity in entity mode or the first column in raw
			// mode.
			ScrollableResults sr = sqlQuery.scroll();
			while (sr.next()) {
				if (null != propNames) {
					result.add(sr.get());
				} else {
					result.add(sr.get(0));
				}
			}
		} catch (Throwable ex) {
			AbstractHelper.logException(ex, m_logger);
		} finally {
			s.close();
		}
		return result;
	}

	/**
	 * 
	 * @param query
	 * @param entityClass
	 * @param propNames
	 * @param begin
	 * @param maxReturn
	 * @return the result list, empty if nothing was found or the query failed
	 */
	public List universalSqlQuery(String query, Class entityClass,
			List propNames, int begin, int maxReturn) {
		List result = new ArrayList();
		Session s = m_factory.openSession();
		try {
			SQLQuery sqlQuery = s.createSQLQuery(query);
			// begin is the zero-based offset of the first row and maxReturn the row cap. For
			// example, begin 40 with maxReturn 20 returns rows 41 to 60, a page of twenty.
			sqlQuery.setFirstResult(begin);
			sqlQuery.setMaxResults(maxReturn);
			if (null != entityClass && null == propNames) {
				sqlQuery.addEntity(entityClass);
			} else if (null != propNames) {
				ClassMetadata metadata = m_factory
						.getClassMetadata(entityClass);
				for (Object o : propNames) {
					sqlQuery.addScalar(AbstractHelper.getColumnNameMapping(
							entityClass, o.toString()), metadata
							.getPropertyType(o.toString()));
				}
			}
			ScrollableResults sr = sqlQuery.scroll();
			while (sr.next()) {
				if (null != propNames) {
					result.add(sr.get());
				} else {
					result.add(sr.get(0));
				}
			}
		} catch (Throwable ex) {
			AbstractHelper.logException(ex, m_logger);
		} finally {
			s.close();
		}
		return result;
	}

	/**
	 * Update(Insert, Update, Delete) data.
	 * 
	 * @param updateQuery
	 *            List of HQL
	 * @param mapList
	 * @return true : success, false : fail.
	 */
	public boolean universalUpdate(List updateQuery, List mapList) {
		// A null or empty statement list counts as success and opens no session.
		if (null == updateQuery || updateQuery.size() <= 0) {
			return true;

		} else {
			boolean result = false;
			Session s = m_factory.openSession();
			Transaction tx = s.beginTransaction();
			try {
				// All statements run in list order inside one transaction; the first failure rolls
				// back every earlier statement and the method returns false.
				for (int k = 0; k < updateQuery.size(); k++) {
					String query = (String) updateQuery.get(k);
					Map param = null;
					// mapList may be null or shorter than updateQuery; the exception from get is
					// caught and that statement runs without parameters. With three statements and
					// a one-element mapList, only the first statement gets parameters.
					try {
						param = (Map) mapList.get(k);
					} catch (Exception ex) {
						param = null;
					}
					Query q = s.createQuery(query);
					AbstractHelper.processParam(q, param);
					q.executeUpdate();
				}
				tx.commit();
				result = true;
			} catch (Exception ex) {
				tx.rollback();
				AbstractHelper.logException(ex, m_logger);
			} finally {
				s.close();
			}
			return result;
		}
	}

	/**
	 * Save Bo
	 * 
	 * @param obj
	 * @return the saved obj
	 */
	public Object universalSaver(Object obj) {
		if (null == obj)
			return null;
		Session s = m_factory.openSession();
		Object returnObj = obj;
		Transaction tx = s.beginTransaction();
		try {
			// obj must be a BasicPersistObject; otherwise the cast fails, the transaction is
			// rolled back and the exception is rethrown.
			BasicPersistObject pobj = (BasicPersistObject) obj;
			// Modify time, copy version and owning unit are set before saving, so they are written
			// in the same transaction as the object itself.
			Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
			pobj.setLastModifyTime(modifyTime);

			pobj.increaseCopyVersion();
			pobj.setDataOwner(UnitInfoUtil.getThisUnitCode());
			boolean doTrashOrder = false;
			if (obj instanceof BasicOrder) {
				BasicOrder order = (BasicOrder) obj;
				if ("trashing".equals(order.getStatusE())) {
					doTrashOrder = true;
				}
				// Orders save themselves through doSaveOrder with this session. The record-change
				// and product-change bookkeeping in the other branch is done here only for objects
				// that are not orders.
				order.doSaveOrder(s);

			} else {
				AbstractHelper.saveRecordChange(obj, false, s);
				// An object without a database ID is inserted with save; one that has an ID goes
				// through saveOrUpdate.
				if (null == pobj.getDatabaseID()) {
					s.save(obj);
				} else {
					s.saveOrUpdate(obj);
				}
				AbstractHelper.saveProductChangeRecord3(s, obj);
			}
			tx.commit();
			// The post-save hook and the received-quantity recalculation run after commit. An
			// exception from them still reaches the catch below and is rethrown wrapped in a
			// RuntimeException.
			if (obj instanceof BasicOrder) {
				BasicOrder order = (BasicOrder) obj;
				order.doAfterSaveOrder();
				// Draft orders skip the recalculation. For other orders, the numbers from
				// getRefreshOrderList and the referenced class from m_orderTraceMap go to
				// makeOrderReceivedQuantityInfo, and the resulting change list is stored on the
				// order for the caller to pick up.
				if (!"draft".equals(order.getStatusE())) {

					List list = order.getRefreshOrderList();
					if (null != list) {
						Class cl = (Class) m_orderTraceMap.get(order.getClass());
						List needUpdateList = makeOrderReceivedQuantityInfo(
								list, cl);
						order.setNeedUpdateList(needUpdateList);
					}
				}

			}
		} catch (Exception ex) {
			// Unlike the query methods, a failed save is rethrown after rollback so the caller
			// sees it.
			tx.rollback();
			AbstractHelper.logException(ex, m_logger);
			throw new RuntimeException(ex);
		} finally {
			s.close();
		}
		return returnObj;
	}

	/**
	 * Reads the ComboxValues row named ptsSetup and parses its value as a double; with no such row
	 * the result stays 1.0. A value that does not parse, such as text like abc, is logged and 1.0
	 * is returned.
	 */
	public double getPtsRules() {
		double result = 1.0;
		try {
			String query = "from ComboxValues o where o.name='ptsSetup'";
			List list = universalQuery(query, null);
			if (null != list && list.size() > 0) {
				ComboxValues box = (ComboxValues) list.get(0);
				result = Double.parseDouble(box.getValue());
			}

		} catch (Exception ex) {
			AbstractHelper.logException(ex, m_logger);
		}
		return result;

	}

	/**
	 * Save a list of Bo in one transaction
	 * 
	 * @param list
	 */
	public void universalSaver(List list) {
		// Every element must be a BasicPersistObject; one bad element rolls back the whole batch
		// and the exception is rethrown.
		if (null == list)
			return;
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				BasicPersistObject item = (BasicPersistObject) list.get(i);
				// modifyInfo decides whether an element gets a new time stamp, copy version and
				// owner, and whether change records are written for it. Orders in the list skip
				// all of this and are saved as they are.
				boolean modifyInfo = true;
				if (item instanceof BasicOrder) {
					modifyInfo = false;
				}
				if (item instanceof ProductChangeRecord) {// do not modify
					// change type info
					// for product center
					// record
					ProductChangeRecord r = (ProductChangeRecord) item;
					// Product change records whose business type is "清理合并" also keep their
					// existing metadata and get no change records of their own.
					if ("清理合并".equals(r.getBusinessType())) {
						modifyInfo = false;
					}
				}
				if (modifyInfo) {
					Timestamp modifyTime = new Timestamp(System
							.currentTimeMillis());
					item.setLastModifyTime(modifyTime);
					item.increaseCopyVersion();
					item.setDataOwner(UnitInfoUtil.getThisUnitCode());
				}

				// Unlike the single-object saver, every element goes through saveOrUpdate, and the
				// change records are written after the save rather than before it.
				s.saveOrUpdate(item);
				if (modifyInfo) {
					AbstractHelper.saveRecordChange(item, false, s);
					AbstractHelper.saveProductChangeRecord3(s, item);
				}
			}
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			AbstractHelper.logException(ex, m_logger);
			throw new RuntimeException(ex);
		} finally {
			s.close();
		}
	}

	/**
	 * Delete BO
	 * 
	 * @param obj
	 */
	public void universalDeleter(Object obj) {
		// Deletes obj and, when it is a BasicPersistObject with a deletion query, saves a
		// DeletionRecord holding this unit's code and that query in the same transaction. Other
		// objects are deleted without a record because the ClassCastException is ignored.
		if (null == obj)
			return;
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();

		try {
			s.delete(obj);
			try {
				BasicPersistObject basic = (BasicPersistObject) obj;
				if (null != basic.getDeletionQuery()) {
					DeletionRecord record = new DeletionRecord();
					record.setBranchID(UnitInfoUtil.getThisUnitCode());
					record.setDelQuery(basic.getDeletionQuery());
					s.save(record);
				}
			} catch (ClassCastException ex) {

			}
			tx.commit();
		} catch (Exception ex) {
			// Failures are logged and rolled back but not rethrown, and the method returns
			// nothing, so callers cannot tell that the delete did not happen.
			tx.rollback();
			AbstractHelper.logException(ex, m_logger);
		} finally {
			s.close();
		}
	}

	/**
	 * Delete a list of BO in one transaction
	 * 
	 * @param list
	 */
	public void universalDeleter(List list) {
		// Null or empty lists return at once. Everything else runs in one transaction, so a
		// failing element undoes every delete and deletion record in the batch.
		if (null == list || list.size() == 0)
			return;
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				Object item = list.get(i);
				s.delete(item);
				try {
					BasicPersistObject basic = (BasicPersistObject) item;
					if (null != basic.getDeletionQuery()) {
						DeletionRecord record = new DeletionRecord();
						record.setBranchID(UnitInfoUtil.getThisUnitCode());
						record.setDelQuery(basic.getDeletionQuery());
						s.save(record);
					}
				} catch (ClassCastException ex) {

				}

			}
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			AbstractHelper.logException(ex, m_logger);
		} finally {
			s.close();
		}
		return;

	}

	/**
	 * Finds the record of the same entity type with the next larger databaseID, using the simple
	 * class name as the HQL entity name. For a PurchaseOrder with ID 17 the query is limited to
	 * one row and returns the record with the smallest ID above 17, or null if none exists.
	 */
	public Object getFrontRecord(BasicPersistObject obj) {
		// An unsaved object has no ID to compare against, so there is no next record.
		if (null == obj || null == obj.getDatabaseID())
			return null;
		Long id = obj.getDatabaseID();
		String className = obj.getClass().getName();
		int index = className.lastIndexOf('.');
		if (index > 0) {
			className = className.substring(index + 1);
		}
		String query = "from " + className
				+ " o where o.databaseID>:p_databaseID order by o.databaseID asc";
		Session s = m_factory.openSession();
		List list = null;
		try {
			Query q = s.createQuery(query);
			q.setLong("p_databaseID", id.longValue());
			q.setMaxResults(1);
			list = q.list();
		} catch (Exception ex) {
			AbstractHelper.logException(ex, m_logger);
		} finally {
			s.close();
		}
		if (null == list || list.size() == 0)
			return null;
		if (list.get(0) instanceof BasicOrder) {
			((BasicOrder) list.get(0)).doAfterLoadOrder();
		}
		return list.get(0);
	}

	/**
	 * Mirrors getFrontRecord in the other direction, returning the record with the largest ID
	 * below this one. For an unsaved object with no ID it returns the record with the highest ID
	 * of all.
	 */
	public Object getBackRecord(BasicPersistObject obj) {
		if (null == obj)
			return null;
		String className = obj.getClass().getName();
		int index = className.lastIndexOf('.');
		if (index > 0) {
			className = className.substring(index + 1);
		}
		Session s = m_factory.openSession();
		List list = null;

		try {
			Query q = null;
			if (null == obj.getDatabaseID()) {
				String query = "from " + className + " o order by o.databaseID desc";
				q = s.createQuery(query);
			} else {
				String query = "from "
						+ className
						+ " o where o.databaseID<:p_databaseID order by o.databaseID desc";
				q = s.createQuery(query);
				q.setLong("p_databaseID", obj.getDatabaseID().longValue());
			}
			q.setMaxResults(1);
			list = q.list();
		} catch (Exception ex) {
			AbstractHelper.logException(ex, m_logger);
		} finally {
			s.close();
		}
		if (null == list || list.size() == 0)
			return null;
		if (list.get(0) instanceof BasicOrder) {
			((BasicOrder) list.get(0)).doAfterLoadOrder();
		}
		return list.get(0);
	}

	/**
	 * Returns null both when no row has this ID and when the load fails.
	 */
	public Object loadRecord(Long recordID, Class cl) {
		Object result = null;
		Session s = m_factory.openSession();
		try {
			// get returns the initialized record, or null if none exists, before this session is
			// closed.
			result = s.get(cl, recordID);
		} catch (Exception ex) {
			AbstractHelper.logException(ex, m_logger);
		} finally {
			s.close();
		}

		return result;
	}


	/**
	 * addList must be non-empty; otherwise, or when SaveModelInfoHelper.process returns false, a
	 * RuntimeException is thrown. removeList and pic are passed to the helper unchecked.
	 */
	public void saveModelInfo(List addList, List removeList, ProductPicture pic) {
		if (null != addList && addList.size() != 0) {
			if (!new SaveModelInfoHelper(addList, removeList, pic).process()) {
				throw new RuntimeException("saveModelInfo failed");
			}
		} else {
			throw new RuntimeException("null==addList||addList.size()==0");

		}
	}

	public boolean deleteModel(List needDeletList) {
		return new DeleteModelInfoHelper(needDeletList).process();
	}

	/**
	 * @param order
	 *            the stock count order to apply
	 * @return a message describing the result
	 */
	public String commitStockCountOrder(StockCountOrder order) {
		// A null order or one without items gets the format-error message; getOrderItems and
		// getStatusE must not return null here. An order whose status is "已应用" is not applied
		// again, and otherwise the CommitStockOrderHelper result picks the success or
		// database-failure message.
		if (null != order && order.getOrderItems().size() > 0) {
			if (order.getStatusE().equals("已应用")) {
				return "您的单据已经应用过啦。";

			}

			boolean result = new CommitStockOrderHelper(order).process();
			if (result)
				return "盘点单应用成功。";
			else
				return "数据库访问失败。";
		} else {
			return "您的单据数据格式有错误。";
		}
	}

	public void updateOrderCostAndProfit() throws RuntimeException {
		UpdateCostProfitHelper helper = new UpdateCostProfitHelper();
		helper.process();

	}

	public void makeDataConsistent() {
		// Runs the average-buying-price, product-supplier and store-customer helpers one after
		// another in this order.
		List list = new ArrayList();
		list.add(new AvgBuyingPriceHelper());
		list.add(new ProductSupplierHelper());
		list.add(new StoreCustomerHelper());
		for (int i = 0; i < list.size(); i++) {
			AbstractHelper help = (AbstractHelper) list.get(i);
			help.process();
		}
	}

	public void makeShipDateConsistent() {
		new FirstShipInDateHelper().process();
	}

	public void makeStoreCustomerConsistent() {
		new StoreCustomerHelper().process();

	}

	public void makeProductSupplierConsistent() {
		new ProductSupplierHelper().process();
	}

	public void makeStoreMemberConsistent(StoreMember m) {
		// A null member runs StoreMemberHelper; a given member is passed to StoreMemberHelper2
		// instead.
		if (null == m) {
			new StoreMemberHelper().process();
		} else {
			new StoreMemberHelper2(m).process();
		}
	}

	/**
	 * 
	 * @return the change list collected by the received quantity helper
	 */
	public List makeOrderReceivedQuantityInfo(List orderNumbers, Class orderClass) {
		// The change list is read from the helper only after process() has run, and universalSaver
		// stores it on the saved order.
		ReceivedQuantityHelper help = new ReceivedQuantityHelper(orderNumbers,
				orderClass);
		help.process();
		return help.getChangeList();
	}

	/**
	 * 
	 * @param name
	 * @return the next value of the named sequence
	 */
	public Integer getNextSequence(String name) {
		// The result is read from the helper after process(), so it reflects what that run
		// computed.
		NextSequenceHelper helper = new NextSequenceHelper(name);
		helper.process();
		return helper.getResult();
	}

	/**
	 * Update user's login time
	 */
	public void updateUserLoginTime(SystemUser user, Timestamp time) {
		new UpdateUserLoginTimeHelper(user, time).process();
	}

	/**
	 * Upserts the ConfigInfoPair keyed IP with the trimmed address, updating the first matching
	 * row or creating a new one. A null or blank ip commits an empty transaction and changes
	 * nothing.
	 */
	public void registerInfo(String ip) {
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {
			if (null != ip && ip.trim().length() > 0) {
				String query = "from ConfigInfoPair o where o.configKey='IP'";
				ConfigInfoPair pair = new ConfigInfoPair();
				pair.setConfigKey("IP");
				List list = s.createQuery(query).list();
				if (null != list && list.size() > 0) {
					pair = (ConfigInfoPair) list.get(0);
				}
				pair.setConfigInfo(ip.trim());
				s.saveOrUpdate(pair);
			}
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			String error = ResourceUtil.printExceptionStack(ex);
			m_logger.error(error);
		} finally {
			s.close();
		}
	}

	/**
	 * Upserts config under the key id.trim(), updating the first matching row or creating one;
	 * config is stored as given. A null id throws inside the try, is logged, and the transaction
	 * is rolled back.
	 */
	public void setResourceToDBbyID(String config, String id) {
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {
			String query = "from ConfigInfoPair o where o.configKey = :p_configKey";
			List list = s.createQuery(query)
					.setString("p_configKey", id.trim()).list();

			ConfigInfoPair pair = null;
			if (null != list && list.size() > 0) {
				pair = (ConfigInfoPair) list.get(0);
			} else {
				pair = new ConfigInfoPair();
				pair.setConfigKey(id.trim());
			}
			pair.setConfigInfo(config);
			s.saveOrUpdate(pair);
			tx.commit();
		} catch (Exception ex) {
			String error = ResourceUtil.printExceptionStack(ex);
			m_logger.error(error);
			tx.rollback();
		} finally {
			s.close();
		}

	}

	/**
	 * Returns the value of the first row with the trimmed key, or null when no row matches or the
	 * lookup fails.
	 */
	public String getConfigResourceFrmDB(String id) {
		String result = null;
		Session s = m_factory.openSession();
		try {
			String query = "from ConfigInfoPair o where o.configKey = :p_configKey";
			List list = s.createQuery(query)
					.setString("p_configKey", id.trim()).list();
			if (null != list && list.size() > 0) {
				ConfigInfoPair pair = (ConfigInfoPair) list.get(0);
				result = pair.getConfigInfo();
			}
		} catch (Exception ex) {
			String error = ResourceUtil.printExceptionStack(ex);
			m_logger.error(error);
		} finally {
			s.close();
		}
		return result;
	}

	/**
	 * A unit code starting with '-' marks a deletion: '-0003' deletes every UnitNameInfo row with
	 * code 0003. Any other code updates the first row with that trimmed code, or a new one,
	 * copying the name, description and type. All entries share one transaction, so one failure
	 * discards the whole list.
	 */
	public void saveUnitNameList(List list) {
		if (null == list || list.size() == 0)
			return;
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				UnitNameInfo info = (UnitNameInfo) list.get(i);
				String unitCode = info.getUnitCode().trim();
				if (unitCode.startsWith("-")) {// delete!
					unitCode = unitCode.substring(1).trim();
					String query = "delete from UnitNameInfo o where o.unitCode=:p_unitCode";
					s.createQuery(query).setString("p_unitCode", unitCode)
							.executeUpdate();
				} else {
					String query = "from UnitNameInfo o where o.unitCode=:p_unitCode";
					List nameList = s.createQuery(query)
							.setString("p_unitCode", unitCode).list();

					UnitNameInfo targetInfo = new UnitNameInfo();
					targetInfo.setUnitCode(info.getUnitCode());
					if (null != nameList && nameList.size() > 0) {
						targetInfo = (UnitNameInfo) nameList
								.get(0);
					}
					targetInfo.setUnitName(info.getUnitName());
					targetInfo.setUnitDescription(info.getUnitDescription());
					targetInfo.setUnitType(info.getUnitType());
					s.saveOrUpdate(targetInfo);
				}
			}
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			String error = ResourceUtil.printExceptionStack(ex);
			m_logger.error(error);
		} finally {
			s.close();
		}
	}

	/**
	 * Marks the unit with this name as the current unit, then shows a modal Swing message with the
	 * outcome. Failure is reported for a blank name, a name with no row, or a database error.
	 */
	public void setThisUnitName(String unitName) {
		boolean sucess = true;
		if (null != unitName && unitName.trim().length() > 0) {
			Session s = m_factory.openSession();
			Transaction tx = s.beginTransaction();
			try {
				String query = "from UnitNameInfo o where o.unitName=:p_unitName";
				List nameList = s.createQuery(query)
						.setString("p_unitName", unitName.trim()).list();
				// Every other unit is cleared first. If the name is not found, no unit is changed
				// and the method reports failure.
				if (null != nameList && nameList.size() > 0) {
					String update1 = "update UnitNameInfo set isThisUnit=false where unitName!=:p_unitName";
					s.createQuery(update1).setString("p_unitName", unitName.trim())
							.executeUpdate();
					String update2 = "update UnitNameInfo set isThisUnit=true where unitName=:p_unitName";
					s.createQuery(update2)
							.setString("p_unitName", unitName.trim())
							.executeUpdate();
				} else {
					sucess = false;
				}
				tx.commit();
			} catch (Exception ex) {
				sucess = false;
				tx.rollback();
				String error = ResourceUtil.printExceptionStack(ex);
				m_logger.error(error);
			} finally {
				s.close();
			}
		} else {
			sucess = false;
		}
		if (!sucess) {
			JOptionPane.showMessageDialog(null, "本单位名称设置失败。");
		} else {
			JOptionPane.showMessageDialog(null, "本单位名称设置成功。");
		}
	}

	/**
	 * Returns all units ordered by unitCode, or null when the query fails.
	 */
	public List getAllUnitRecord() {
		List result = null;
		Session s = m_factory.openSession();
		try {
			String query = "from UnitNameInfo ORDER BY unitCode";
			result = s.createQuery(query).list();

		} catch (Exception ex) {
			String error = ResourceUtil.printExceptionStack(ex);
			m_logger.error(error);
		} finally {
			s.close();
		}
		return result;

	}

	/**
	 * Only the copy version is increased; unlike universalSaver, no time stamp or owner is set. A
	 * null unit throws inside the try and is logged as an error.
	 */
	public void saveUnitRecord(UnitNameInfo unit) {
		Session s = m_factory.openSession();
		Transaction tx = s.beginTransaction();
		try {
			unit.increaseCopyVersion();
			s.saveOrUpdate(unit);
			tx.commit();
		} catch (Exception ex) {
			tx.rollback();
			String error = ResourceUtil.printExceptionStack(ex);
			m_logger.error(error);
		} finally {
			s.close();
		}
	}

	/**
	 * Returns the error text gathered by ConsistentCheckerHelper during process().
	 */
	public String consistentChecker() {
		ConsistentCheckerHelper helper = new ConsistentCheckerHelper();
		helper.process();
		return helper.getErroInfo();
	}

	public boolean buildHeadCopy(ProcessListener listener, Properties downloadProps,
			String unitName) {
		// The boolean comes straight from BuildHeadCopyHelper.process(), which receives the
		// listener, the download properties and the unit name.
		return new BuildHeadCopyHelper(listener, downloadProps,unitName).process();
	}

	


	/**
	 * Logs the exception; a DataSourceException is returned as it is, any other is returned as a
	 * RecoverableDataSourceException for the caller to throw.
	 */
	protected DataSourceException logException(Exception ex) {
		AbstractHelper.logException(ex, m_logger);
		if (ex instanceof DataSourceException) {
			return (DataSourceException) ex;
		}
		return new RecoverableDataSourceException();
	}
}
