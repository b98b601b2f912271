/*
 * Hibernate data access for a branch data-synchronisation platform: initMapping builds one
 * SessionFactory from a list of persistent classes plus a fixed set of platform tables, then loads
 * the row that describes this unit. Other methods open a fresh Session per call and close it in
 * finally. They count and page through records waiting for download, save incoming record lists
 * (retrying once in a forced lookup mode after a constraint violation), apply deletion records,
 * keep per-class upload and download times, and page large comparison reads. Connection-level
 * failures surface as DBConnectionFail, while most other errors are logged through the injected
 * logger. initMapping must run first, because it sets the logger, the factory and the unit record
 * that the other methods use.
 */
package com.fenronor.swing.common.platform.datasource.impl;

import com.fenronor.swing.common.model.BigdataDowntable;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.common.model.ConfigInfoPair;
import com.fenronor.swing.common.model.ConfigStore;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.model.DownLoadTimeInfo;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeBig;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.RecordChangeOrder;
import com.fenronor.swing.common.model.RecordChangeStock;
import com.fenronor.swing.common.model.TransferInfo;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.model.UpLoadTimeInfo;
import com.fenronor.swing.common.model.UpgradeFileList;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.datasource.DBConnectionFail;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordDeleter;
import com.fenronor.swing.common.platform.datasource.IDataRecordSaver;
import com.fenronor.swing.common.platform.datasource.IDataRecordSelector;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.exception.JDBCConnectionException;

/**
 * Holds one Hibernate Configuration and the SessionFactory built from it. Sessions are never
 * shared between calls, so the only state that lives across calls is the configuration, the
 * factory and the cached unit record.
 */
public class DataSourceManger implements IDataSourceManager
	{

		/**
		 * Properties passed to initMapping. Its connection URL entry is read, logged and written
		 * back before the whole set is handed to the Configuration.
		 */
		private Properties						m_prop;
		/**
		 * Collects every mapped class during initMapping and is kept afterwards so reconnect can
		 * build a new factory. destroyManager sets it to null, so reconnect must not be called
		 * after destroyManager.
		 */
		private Configuration					m_cfg					= new Configuration();
		/**
		 * Built in initMapping, replaced in reconnect and closed in destroyManager. Every public
		 * query method opens its own Session from whatever factory this field holds at that
		 * moment.
		 */
		private SessionFactory					m_sessionFactory;
		/**
		 * The UnitNameInfo row whose isThisUnit column is 'true', loaded by initMapping. It stays
		 * null when no such row exists, yet updateUnitType and saveUnitNameInfo dereference it. It
		 * is also handed to every selector and saver class created here.
		 */
		private UnitNameInfo					m_unitInfo				= null;
		/**
		 * Set in initMapping and used on every error path, so no other method may run before
		 * initMapping.
		 */
		private IDataFacadeLogger				m_logger				= null;

		/**
		 * Static list shared by all instances, filled once with two marker strings when the class
		 * loads.
		 */
		private static List						m_trashCheckList		= new ArrayList();
		static
		{
			m_trashCheckList.add("trashed");
			m_trashCheckList.add("\u4f5c\u5e9f");
		}

		/**
		 * Returns the cached unit record, or null when initMapping found none. saveUnitNameInfo
		 * and updateUnitType update this same instance in place.
		 */
		public UnitNameInfo getThisUnitInfo()
		{
			return m_unitInfo;
		}

		/**
		 * Must be called once before any other method. Each named class must be a
		 * BasicPersistObject with a public no-argument constructor, because an instance is created
		 * only to ask isOrderClass. Failures in class loading, mapping or factory building
		 * propagate to the caller.
		 */
		public void initMapping(DataSourceMapBean mapBean, Properties p,
				IDataFacadeLogger l) throws Exception
			{
				m_prop = p;
				m_logger = l;
				// The URL is read with a raw map lookup so it can be logged, then stored again
				// through setProperty. A missing URL therefore makes setProperty throw
				// NullPointerException, because Properties rejects null values.
				String url = (String)m_prop.get("hibernate.connection.url");
				m_logger.facadeLog("database url=" + url, "");
				m_prop.setProperty("hibernate.connection.url", url);
				m_cfg.setProperties(m_prop);
				List javaClassNames = mapBean.getJavaClassNames();
				for(int i = 0; i < javaClassNames.size(); i++)
					{
						Class cls = Class.forName((String)javaClassNames.get(i));
						BasicPersistObject bean = (BasicPersistObject)cls
								.newInstance();
						m_cfg = m_cfg.addClass(cls);
						// An order class also maps a companion class named by appending "Item" to
						// its name. For example, com.x.SaleOrder also maps com.x.SaleOrderItem,
						// and that class must exist or Class.forName throws.
						if(bean.isOrderClass())
							{
								Class clsItem = Class
										.forName((String)javaClassNames.get(i) + "Item");
								m_cfg = m_cfg.addClass(clsItem);
							}
					}
				// These platform tables are mapped whatever the bean lists, because the methods
				// below query DeletionRecord, UnitNameInfo and the time-info classes directly.
				m_cfg.addClass(DeletionRecord.class);
				m_cfg.addClass(RecordChangeGeneral.class);
				m_cfg.addClass(RecordChangeOrder.class);
				m_cfg.addClass(RecordChangeStock.class);
				m_cfg.addClass(RecordChangeBig.class);
				m_cfg.addClass(UnitNameInfo.class);
				m_cfg.addClass(ComboxValues.class);
				m_cfg.addClass(BigdataDowntable.class);
				m_cfg.addClass(ConfigStore.class);
				m_cfg.addClass(TransferInfo.class);
				m_cfg.addClass(UpgradeFileList.class);
				m_cfg.addClass(DownLoadTimeInfo.class);
				m_cfg.addClass(UpLoadTimeInfo.class);
				
				m_cfg.addClass(ConfigInfoPair.class);
				
				// The factory is built only after every addClass call. A class added to m_cfg
				// later is not visible until reconnect builds a new factory.
				m_sessionFactory = m_cfg.buildSessionFactory();
				//query unit info
				Session sess = m_sessionFactory.openSession();
				String queryString = "from UnitNameInfo WHERE isThisUnit ='true'";

				Query qery = sess.createQuery(queryString);
				List list = qery.list();
				// If several rows are flagged as this unit, only the first returned row is cached.
				// If none are flagged, m_unitInfo stays null.
				if(null != list && list.size() > 0)
					{
						m_unitInfo = (UnitNameInfo)list.get(0);
						m_logger.facadeLog("m_unitInfo=" + m_unitInfo, "");
					}
				sess.close();
			}

		/**
		 * Works as an upsert keyed by class name. A null lookup result means no row exists, so a
		 * new row is inserted; otherwise the existing row is updated in place. A lookup that
		 * failed also returns null and so leads to an insert.
		 */
		public void updateDownLoadTime(String classFullName, Long time)
			{
				Long oldTime = this.getLastDownLoadTime(classFullName);
				if(null == oldTime)
					{
						saveNewTime(classFullName, time);
					}
				else
					{
						updateOldTime(classFullName, time);
					}
			}

		/**
		 * Upload counterpart of updateDownLoadTime, working on UpLoadTimeInfo rows through
		 * saveNewTime2 and updateOldTime2.
		 */
		public void updateUpLoadTime(String classFullName, Long time)
			{
				Long oldTime = this.getLastUpLoadTime(classFullName);
				if(null == oldTime)
					{
						saveNewTime2(classFullName, time);
					}
				else
					{
						updateOldTime2(classFullName, time);
					}
			}

		/**
		 * Returns null for a null or blank name, when no row matches the trimmed name, or when the
		 * query fails (the error is logged). Otherwise it returns the first stored downLoadTime
		 * value.
		 */
		public Long getLastDownLoadTime(String classFullName)
			{
				Long result = null;
				if(null == classFullName || classFullName.trim().length() <= 0)
					{
						return result;
					}
				Session s = m_sessionFactory.openSession();
				try
					{
						String query = "select o.downLoadTime from DownLoadTimeInfo o  where o.classFullName=:className";
						Query q = s.createQuery(query);
						q.setString("className", classFullName.trim());
						List list = q.list();
						if(null != list && list.size() > 0)
							{
								result = (Long)list.get(0);
							}
					}
				catch(Exception ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
					}
				finally
					{
						s.close();
					}
				return result;
			}

		/**
		 * Acts only when the new type differs from the cached one, which requires m_unitInfo and
		 * its unit type to be non-null. The cached value is changed before the database update,
		 * and a failed update is only logged and rolled back. The HQL updates every row flagged as
		 * this unit.
		 */
		public void updateUnitType(String type)
			{
				if(!m_unitInfo.getUnitType().equals(type))
					{
						m_unitInfo.setUnitType(type);
						Session s = m_sessionFactory.openSession();
						Transaction tx = s.beginTransaction();
						try
							{
								String s1 = "UPDATE UnitNameInfo SET unitType=:unitType"
										+ " WHERE isThisUnit ='true'";
								Query q = s.createQuery(s1);
								q.setString("unitType", type);
								q.executeUpdate();
								tx.commit();
							}
						catch(Exception ex)
							{
								if(null != tx)
									{
										tx.rollback();
									}
								m_logger.facadeError(printExceptionStack(ex), "");
							}
						finally
							{
								s.close();
							}
					}
			}

		/**
		 * Replaces the stored unit list with the incoming one, matching rows by unitCode. Unknown
		 * units are inserted, known units are overwritten when newer or differently flagged, and
		 * stored units missing from the input are deleted. Example: stored A(v1), B and C with
		 * incoming A(v2) and D gives A updated, D inserted, and B and C deleted. Every return path
		 * yields true.
		 */
		public boolean saveUnitNameInfo(DataCarrier data)
			{
				if(null == data)
					{
						return true;
					}
				List list = data.getDataList();
				if(null == list || list.size() <= 0)
					{
						return true;
					}
				Session s = m_sessionFactory.openSession();
				// All stored units are loaded before the transaction starts. Each matched unit is
				// removed from this list, so what is left at the end are the units absent from the
				// input.
				List unitList = s.createQuery("from UnitNameInfo").list();
				Transaction tx = s.beginTransaction();
				try
					{
						for(int i = 0; i < list.size(); i++)
							{
								UnitNameInfo unit = (UnitNameInfo)list.get(i);
								UnitNameInfo existing = findInfo(unit, unitList);
								if(null == existing)
									{
										// Clearing the incoming id makes saveOrUpdate insert a new
										// row instead of writing over whatever row carries the
										// sender's id.
										unit.setDatabaseID(null);
										s.saveOrUpdate(unit);
									}
								else
									{
										Integer status1 = unit.getTransmitStatus();
										Integer status2 = existing.getTransmitStatus();
										// Both copyVersion values and the incoming transmitStatus
										// are unboxed or dereferenced here, so they must be
										// non-null. An update happens when the incoming copy is
										// strictly newer or its transmit status differs, even if
										// it is older.
										if(unit.getCopyVersion() > existing.getCopyVersion()
												|| !status1.equals(status2))
											{
												existing.copyFromIdenticalRecord(unit);
												s.saveOrUpdate(existing);
												// Keeps the cached unit record in step when the row
												// just updated is this unit's own row.
												if(existing.getUnitCode().equals(m_unitInfo.getUnitCode()))
													{
														m_unitInfo.copyFromIdenticalRecord(unit);
													}
											}
										// existing came from unitList itself, so remove finds and
										// drops that entry, marking the unit as still present.
										unitList.remove(existing);
									}
							}
						// Units still listed here had no counterpart in the input and are deleted
						// inside the same transaction.
						if(unitList.size() > 0)
							{
								for(int i = 0; i < unitList.size(); i++)
									{
										s.delete(unitList.get(i));
									}
						}
						tx.commit();
					}
				catch(Exception ex)
					{
						if(null != tx)
							{
								tx.rollback();
							}
						m_logger.facadeError(printExceptionStack(ex), "");
					}
				finally
					{
						s.close();
					}
				return true;
			}

		/**
		 * Linear search that returns the first stored unit whose unitCode equals the incoming one.
		 * It returns null for a null or empty list or when nothing matches. Every stored unitCode
		 * must be non-null.
		 */
		private UnitNameInfo findInfo(UnitNameInfo info, List list)
			{
				if(null == list || list.size() == 0)
					{
						return null;
					}
				for(int i = 0; i < list.size(); i++)
					{
						UnitNameInfo candidate = (UnitNameInfo)list.get(i);
						if(candidate.getUnitCode().equals(info.getUnitCode()))
							{
								return candidate;
					}
				}
				return null;
			}
		
		/**
		 * Builds the new factory before closing the old one, so m_sessionFactory never points at a
		 * closed factory. It then runs a UnitNameInfo query to prove the connection works; any
		 * failure in that query propagates to the caller. The cached unit record is not reloaded.
		 */
		public void reconnect(){
			SessionFactory oldFactory = m_sessionFactory;
			m_sessionFactory = m_cfg.buildSessionFactory();
			if(null != oldFactory)
				{
					oldFactory.close();
				}
			Session sess = m_sessionFactory.openSession();
			try
				{
					String queryString = "from UnitNameInfo";
					Query qery = sess.createQuery(queryString);
					qery.list();
				}
			finally
				{
					sess.close();
				}
		}

		/**
		 * Runs one HQL update or delete in its own transaction, binding each map entry as a named
		 * parameter chosen by the value's runtime type. It returns true after commit and false
		 * after any logged, rolled-back error. A lost connection throws DBConnectionFail instead
		 * of returning.
		 */
		@SuppressWarnings("unchecked")
		public boolean executeQuery(String queryString, Map params)
			{
				boolean result = false;
				Session session = m_sessionFactory.openSession();
				Transaction transaction = null;
				try
					{
						transaction = session.beginTransaction();
						Query query = session.createQuery(queryString);
						if(null != params)
							{
								ArrayList names = new ArrayList(params.keySet());
								for(int j = 0; j < names.size(); j++)
									{
										String name = (String)names.get(j);
										Object value = params.get(name);
										// Timestamp is tested before Date because Timestamp
										// extends Date. Reversing the order would bind timestamps
										// through setDate.
										if(value instanceof Timestamp)
											{
												query.setTimestamp(name, (Timestamp)value);
					}
										else if(value instanceof Date)
											{
												query.setDate(name, (Date)value);
											}
										else if(value instanceof Boolean)
											{
												query.setBoolean(name, ((Boolean)value).booleanValue());
											}
										else if(value instanceof String)
											{
												query.setString(name, (String)value);
											}
										else if(value instanceof Integer)
											{
												query.setInteger(name, ((Integer)value).intValue());
											}
										else if(value instanceof Double)
											{
												query.setDouble(name, ((Double)value).doubleValue());
											}
										else if(value instanceof Long)
											{
												query.setLong(name, ((Long)value).longValue());
											}
										else if(value instanceof List)
											{
												query.setParameterList(name, (List)value);
											}
										else
											{
												// Any other value type, including a null value
												// (which matches no instanceof test), throws here.
												// The throw is caught below, so the method rolls
												// back and returns false.
												throw new RuntimeException("Not set for other types yet");
					}
					}
					}
						query.executeUpdate();
						transaction.commit();
						result = true;
					}
				catch(JDBCConnectionException ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
					}
				catch(Exception e)
					{
						m_logger.facadeError("query is=" + queryString, "");
						m_logger.facadeError(printExceptionStack(e), "");
						if(null != transaction)
							{
								transaction.rollback();
					}
					}
				finally
					{
						session.close();
			}
				return result;
			}

		/**
		 * Runs several HQL update strings in one transaction, so one failure rolls back the whole
		 * batch. Map j in paramMapList supplies parameters for every statement split from entry j.
		 * Unlike executeQuery, List values are not supported here and throw. An empty or null list
		 * returns true without opening a session.
		 */
		@SuppressWarnings("unchecked")
		public boolean executeQueryList(List list, List paramMapList)
			{
				if(null == list || list.size() == 0)
					{
						return true;
					}
				boolean result = false;
				Session session = m_sessionFactory.openSession();
				Transaction transaction = null;
				try
					{
						transaction = session.beginTransaction();
						for(int j = 0; j < list.size(); j++)
							{
								String queryString = (String)list.get(j);
								// Entry "update A set x=:v;delete from B" runs as two statements
								// that share map j. String.split drops trailing empty strings, so
								// a trailing ';' adds no empty statement.
								String[] queryAry = queryString.split(";");
								for(int k = 0; k < queryAry.length; k++)
									{
										Query query = session.createQuery(queryAry[k]);
										Map params = null;
										try
											{
												// A paramMapList that is null or shorter than list
												// makes get throw. The throw is swallowed, so those
												// statements run without parameters.
												params = (Map)paramMapList.get(j);
											}
										catch(Exception ex)
											{
												// no parameters for this query
											}
										if(null != params)
											{
												ArrayList names = new ArrayList(params.keySet());
												for(int i = 0; i < names.size(); i++)
													{
														String name = (String)names.get(i);
														Object value = params.get(name);
														if(value instanceof Timestamp)
															{
																query.setTimestamp(name, (Timestamp)value);
															}
														else if(value instanceof Date)
															{
																query.setDate(name, (Date)value);
															}
														else if(value instanceof Boolean)
															{
																query.setBoolean(name, ((Boolean)value)
																		.booleanValue());
															}
														else if(value instanceof String)
															{
																query.setString(name, (String)value);
															}
														else if(value instanceof Integer)
															{
																query.setInteger(name, ((Integer)value)
																		.intValue());
															}
														else if(value instanceof Double)
															{
																query.setDouble(name, ((Double)value)
																		.doubleValue());
															}
														else if(value instanceof Long)
															{
																query.setLong(name, ((Long)value).longValue());
															}
														else
															{
																throw new RuntimeException("Not set for other types yet");
					}
					}
					}
										query.executeUpdate();
									}
								// Flushes and clears after entries 0, 30, 60 and so on, including
								// the very first entry.
								if(j % 30 == 0)
									{
										//flush a batch of updates and release memory:
										session.flush();
										session.clear();
					}
					}
						transaction.commit();
						result = true;
					}
				catch(JDBCConnectionException ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
					}
				catch(Exception e)
					{
						m_logger.facadeError(printExceptionStack(e), "");
						if(null != transaction)
							{
								transaction.rollback();
					}
					}
				finally
					{
						session.close();
			}
				return result;
			}

		/**
		 * Calls uploadDone on each object and saves it, all in one transaction. A null carrier
		 * does nothing, and a null or empty list commits an empty transaction. Any failure other
		 * than a lost connection is logged, rolled back and rethrown as a RuntimeException, so
		 * callers cannot mistake a failed mark for success.
		 */
		@SuppressWarnings("unchecked")
		public void updateUploadTimeMark(DataCarrier dataCarrier)
			{
				if(null == dataCarrier)
					{
						return;
					}
				Session session = m_sessionFactory.openSession();
				Transaction transaction = null;
				try
					{
						transaction = session.beginTransaction();
						List dataList = dataCarrier.getDataList();
						if(null != dataList && dataList.size() > 0)
							{
								for(int i = 0; i < dataList.size(); i++)
									{
										BasicPersistObject persistObj = (BasicPersistObject)dataList
												.get(i);
										persistObj.uploadDone();
										session.saveOrUpdate(persistObj);
									}
							}
						transaction.commit();
					}
				catch(JDBCConnectionException ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
					}
				catch(Throwable t)
					{
						m_logger.facadeError(printExceptionStack(t), dataCarrier
								.getClassName());
						if(null != transaction)
							{
								transaction.rollback();
							}
						throw new RuntimeException("SAVE UPLOAD TIME MARK ERROR");
					}
				finally
					{
						session.close();
					}
			}

		/**
		 * Counts change records in recordTable newer than lastSynTime for one class, filtered by
		 * the download policy, or delegates to a configured selector class. It returns null for an
		 * invalid bean, for a zero count, or after a logged error. userObject must be non-null,
		 * because BranchID is read before the try block.
		 */
		@SuppressWarnings("unchecked")
		public Integer hasStuffForDownLoad(TableBean bean, Long lastSynTime,
				Map userObject, String recordTable)
			{
				if(null == bean || null == bean.getJavaClassName()
						|| bean.getJavaClassName().trim().length() == 0)
					{
						return null;
				}
				String requestBranchID = (String)userObject.get("BranchID");
				Integer result = null;
				String tableClass = bean.getJavaClassName();
				Session sess = m_sessionFactory.openSession();
				try
					{
						if(null != bean.getRecordSelector()
								&& bean.getRecordSelector().trim().length() > 0)
							{
								result = processDownLoadingSelector2(sess, bean, lastSynTime,
										userObject);
							}
						else
							{
								// With no previous sync time the lower bound becomes 1000 ms after
								// the epoch, so in effect every record counts.
								if(null == lastSynTime)
									{
										lastSynTime = new Long(1000);
									}
								Timestamp lastSynTimestamp = new Timestamp(lastSynTime
										.longValue());
								// The class name is placed into the HQL as a quoted literal, and
								// recordTable is used as the entity name.
								String query = "SELECT COUNT(*) from " + recordTable
										+ " c " + " where (c.createdTime>:stamp1) AND c.className = '"
										+ tableClass + "' ";
								// the requesting branch is bound as a query parameter
								boolean branchParam = false;
								boolean branchLikeParam = false;
								if(null != bean.getDownLoadPolicy())
									{
										String policy = bean.getDownLoadPolicy().trim();
										// DOWNLOAD_TO_TARGET matches records aimed exactly at the
										// branch, records whose semicolon-separated target list
										// contains the branch followed by ';', or records aimed at
										// ALL. For branch B01 this matches "B01", "A;B01;C" and
										// "ALL".
										if(policy.equalsIgnoreCase("DOWNLOAD_TO_TARGET"))
											{
						query += " AND (c.targetBranch=:branch"
												+ " OR c.targetBranch LIKE :branchLike"
															+ " OR c.targetBranch='" + "ALL"
										+ "')";
												branchParam = true;
												branchLikeParam = true;
									}
										else if(policy
														.equalsIgnoreCase("DOWNLOAD_OTHER_BRANCH_DATA"))
						{
										// DOWNLOAD_OTHER_BRANCH_DATA keeps only records created by
										// other branches. A null or any other policy adds no
										// branch filter.
										query += " AND c.branchID!=:branch";
										branchParam = true;
									}
								}
								Query q = sess.createQuery(query);
								q.setTimestamp("stamp1", lastSynTimestamp);
								// The flags make sure only parameters present in the HQL are
								// bound, because binding a name the query lacks makes Hibernate
								// throw.
								if(branchParam)
									{
										q.setString("branch", requestBranchID);
									}
								if(branchLikeParam)
									{
										q.setString("branchLike", "%" + requestBranchID + ";%");
									}
								m_logger.facadeDebug(
										"In hasStuffForDownLoad\uff0cpolicy="
												+ bean.getDownLoadPolicy() + ", query =  " + query
												+ ",last time down =" + lastSynTimestamp, "");
								List list = q.list();
								if(null != list && list.size() > 0)
									{
										// The count is cast to Integer. Only a positive count is
										// stored, so zero and "nothing to download" both come back
										// as null.
										Integer num = (Integer)list.get(0);
										if(num.intValue() > 0)
											{
												m_logger.facadeLog("checking downloading table "
										+ tableClass + " for branchID=" + requestBranchID
														+ ", has " + num + " records for download.", "");
												result = num;
									}
								}
							}
					}
				catch(JDBCConnectionException ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
					}
				catch(OutOfMemoryError ex)
					{
						m_logger.facadeError("OutOfMemoryError while downloading "
								+ recordTable + " for " + requestBranchID, "");
						m_logger.facadeError(printExceptionStack(ex), "");
					}
				catch(Throwable ex)
					{
						m_logger.facadeError("process downloading table " + recordTable
								+ ",branchID=" + requestBranchID, "");
						m_logger.facadeError(printExceptionStack(ex), "");
					}
				finally
					{
						sess.close();
			}
				return result;
			}

		/**
		 * Loads the selector class by name and creates a new instance on every call, gives it the
		 * logger and unit record, and lets it count using the caller's session, which the caller
		 * closes.
		 */
		private Integer processDownLoadingSelector2(Session session,
				TableBean table, Long lastSynTime, Map userObject) throws Exception
			{
				String selectorName = table.getRecordSelector().trim();
				Class cls = Class.forName(selectorName);
				IDataRecordSelector selector = (IDataRecordSelector)cls
						.newInstance();
				selector.setLogger(m_logger);
				selector.setThisUnitInfo(m_unitInfo);
				Integer num = selector.hasStuffForDownLoad(session, table,
						lastSynTime, userObject);
				return num;
			}

		/**
		 * Pages through change records created after lastSynTime and up to userObject's
		 * DOWN_CHECK_PTS, maps each page to entity rows with processRecordTable, and collects them
		 * into one carrier. It returns null for an invalid bean, an empty result or an error. A
		 * configured selector class replaces the paging entirely.
		 */
		@SuppressWarnings("unchecked")
		public DataCarrier getNeedDownLoadList(TableBean bean, Long lastSynTime,
				Map userObject, String recordTableName)
			{
				if(null == bean || null == bean.getJavaClassName()
						|| bean.getJavaClassName().trim().length() == 0)
					{
						return null;
				}
				List result = new ArrayList();
				Session session = m_sessionFactory.openSession();
				String tableClass = bean.getJavaClassName();
				String requestBranchID = (String)userObject.get("BranchID");
				try
					{
						int pageSize = BasicPersistObject.getDBPageSize(tableClass);
						Integer totalCount = bean.getNumOfReturn();
						m_logger
								.facadeDebug("coming into getNeedDownLoadList,tableClass= "
										+ tableClass
										+ ",pageSize="
										+ pageSize
										+ ", totalCount= "
										+ totalCount
										+ ", requestBranchID ="
										+ requestBranchID, "");
						// The page count is a rounded-up division, used only when totalCount
						// exceeds pageSize. For example, totalCount 250 with pageSize 100 gives
						// 250/100 = 2, and 200 < 250 makes it 3. A null or small totalCount leaves
						// one page, still capped at pageSize rows.
						int pages = 1;
						if(null != totalCount && totalCount.intValue() > pageSize)
							{
								pages = totalCount.intValue() / pageSize;
								if(pages * pageSize < totalCount.intValue())
									{
										pages++;
									}
								m_logger.facadeDebug("checking downloading table "
												+ tableClass + " for branchID=" + requestBranchID
												+ ", page size= " + pageSize + ", num of page ="
												+ pages + ",total records=" + totalCount, "");
							}
						if(null != bean.getRecordSelector()
								&& bean.getRecordSelector().trim().length() > 0)
							{
								result = this.processDownLoadingSelector(session, bean,
										lastSynTime, userObject);
							}
						else
							{
								for(int j = 0; j < pages; j++)
									{
										if(null == lastSynTime)
											{
												lastSynTime = new Long(1000);
											}
										Timestamp lastSynTimestamp = new Timestamp(lastSynTime
												.longValue());
										// The upper bound is read from userObject and is
										// inclusive, while the lower bound is exclusive. A record
										// created exactly at lastSynTime is therefore excluded.
										Timestamp checkPts = (Timestamp)userObject
												.get("DOWN_CHECK_PTS");
										String query = "from "
												+ recordTableName
												+ " c "
												+ "where (c.createdTime>:stamp1) AND (c.createdTime<=:stamp2) "
												+ "AND c.className = '" + tableClass + "' ";
										// the requesting branch is bound as a query parameter
										boolean branchParam = false;
										boolean branchLikeParam = false;
										if(null != bean.getDownLoadPolicy())
											{
												String policy = bean.getDownLoadPolicy().trim();
												if(policy.equalsIgnoreCase("DOWNLOAD_TO_TARGET"))
													{
									query += " AND (c.targetBranch=:branch"
															+ " OR c.targetBranch LIKE :branchLike"
														+ " OR c.targetBranch='" + "ALL"
										+ "')";
														branchParam = true;
														branchLikeParam = true;
									}
												else if(policy
																.equalsIgnoreCase("DOWNLOAD_OTHER_BRANCH_DATA"))
									{
													query += " AND c.branchID!=:branch";
													branchParam = true;
												}
										}
										// Ordering by databaseID gives a stable row order. That
										// stability lets setFirstResult pages follow one another
										// without skipping or repeating rows.
										query += " ORDER BY c.databaseID ";
										Query q = session.createQuery(query);
										q.setTimestamp("stamp1", lastSynTimestamp);
										q.setTimestamp("stamp2", checkPts);
										if(branchParam)
											{
												q.setString("branch", requestBranchID);
											}
										if(branchLikeParam)
											{
												q.setString("branchLike", "%" + requestBranchID + ";%");
											}
										// Page j covers rows j*pageSize up to
										// j*pageSize+pageSize-1. With pageSize 100, page 2 is rows
										// 200 to 299.
										q.setFirstResult(j * pageSize);
										q.setMaxResults(pageSize);
										m_logger.facadeDebug("query =  " + query, "");
										List batch = this.processRecordTable(tableClass,
												q.list());
										if(null != batch && batch.size() > 0)
											{
												m_logger.facadeDebug(
														"load downloading table " + tableClass
																+ ",page number=" + j, "");
												m_logger.facadeDebug("load downloading table "
														+ tableClass + " Done, size=" + batch.size(),
														"");
												result.addAll(batch);
											}
									}
							}
					}
				catch(JDBCConnectionException ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
					}
				catch(OutOfMemoryError oom)
					{
						m_logger.facadeError("OutOfMemoryError while downloading "
								+ tableClass + " for " + requestBranchID, bean
								.getJavaClassName());
						m_logger.facadeError(printExceptionStack(oom), bean
								.getJavaClassName());
						// After a failure the partial result is discarded, so the method returns
						// null rather than a truncated list.
						result = null;
					}
				catch(Throwable t)
					{
						m_logger.facadeError("process downloading table "
								+ tableClass + ",branchID=" + requestBranchID, bean
								.getJavaClassName());
						m_logger.facadeError(printExceptionStack(t), bean.getJavaClassName());
						result = null;
					}
				finally
					{
						session.close();
					}
				// An empty result yields null, never an empty carrier.
				if(null != result && result.size() > 0)
					{
						DataCarrier data = new DataCarrier();
						data.setDataList(result);
						return data;
					}
				else
					{
						return null;
				}
			}

		/**
		 * Instantiates the entity class and lets it turn the change records into condition
		 * strings. Each string is appended after "FROM <class> WHERE <primaryID> " and run through
		 * universalQuery. universalQuery returns null after an error, so a failing fragment
		 * contributes nothing, and the remaining fragments still run.
		 */
		@SuppressWarnings("unchecked")
		private List processRecordTable(String tableName, List recordList)
				throws Exception
			{
				ArrayList list = new ArrayList();
				Class cls = Class.forName(tableName);
				BasicPersistObject obj = ((BasicPersistObject)cls.newInstance());
				List queryList = obj.buildQuery(recordList, 100000);
				if(null != queryList)
					{
						for(int i = 0; i < queryList.size(); i++)
							{
								String query = "FROM " + obj.getClass().getName()
										+ " WHERE " + obj.getPrimaryID() + " "
										+ (String)queryList.get(i);
								m_logger.facadeDebug("processRecordTable i=" + i
										+ "--------- query =  " + query, "");
								List found = this.universalQuery(query, null);
								if(null != found && found.size() > 0)
									{
										list.addAll(found);
									}
							}
					}
				return list;
			}

		/**
		 * Same delegation as processDownLoadingSelector2, but it returns the selected list. Extra
		 * debug lines are written only when more than 500 rows come back.
		 */
		@SuppressWarnings("unchecked")
		private List processDownLoadingSelector(Session session, TableBean table,
				Long lastSynTime, Map userObj) throws Exception
			{
				List result = null;
				String selectorName = table.getRecordSelector().trim();
				Class cls = Class.forName(selectorName);
				IDataRecordSelector sel = (IDataRecordSelector)cls.newInstance();
				sel.setLogger(m_logger);
				sel.setThisUnitInfo(m_unitInfo);
				result = sel.getNeedDownLoadList(session, table, lastSynTime, userObj);
				if(null != result && result.size() > 500)
					{
						String branchID = (String)userObj.get("BranchID");
						m_logger.facadeDebug("use " + selectorName + " select for "
								+ table.getJavaClassName(), "");
						m_logger.facadeDebug("result size = " + result.size(), "");
						m_logger.facadeDebug("request branch = " + branchID, "");
					}
				return result;
			}

		/**
		 * Saves one carrier. The first attempt runs without forceLoad; a
		 * ConstraintViolationException makes it retry once on a new session with forceLoad set.
		 * Any other failure is logged and wrapped in Exception, and a lost connection becomes
		 * DBConnectionFail. A null carrier does nothing, and every normal return yields 0.
		 */
		public int saveDeserializedRecordList(DataCarrier data) throws Exception
			{
				if(null != data)
					{
						Session session = m_sessionFactory.openSession();
						long startTime = System.currentTimeMillis();
						try
							{
								boolean retry = saveDeserializedRecordList2(session, data,
										false);
								if(retry)
									{
										m_logger.facadeError("processs ConstraintViolationException "
														+ "retry to  save data =" + ",table name="
												+ data.getClassName(), "");
										// The first session saw a rolled-back failure, so it is
										// closed and replaced. The finally block then closes
										// whichever session the variable holds.
										session.close();
										session = m_sessionFactory.openSession();
										saveDeserializedRecordList2(session, data, true);
					}
							}
						catch(JDBCConnectionException ex)
							{
								m_logger.facadeError(printExceptionStack(ex), "");
								throw new DBConnectionFail();
							}
						catch(Throwable t)
							{
								m_logger.facadeError("process saving table "
								+ data.getClassName() + ",branchID="
								+ data.getRequestBranchID() + ",data size="
										+ data.getTotalSize(), data.getClassName());
								m_logger.facadeError(printExceptionStack(t), data
										.getClassName());
								throw new Exception(t);
							}
						finally
							{
								session.close();
						}
						long endTime = System.currentTimeMillis();
						long timeUse = endTime - startTime;
						// Saves that take longer than 5000 ms are logged as warnings with the
						// branch and item count.
						if(timeUse > 5000)
							{
								m_logger.facadeWarning("finish saving "
										+ data.getClassName() + ",cost=" + timeUse, data
										.getClassName());
								m_logger.facadeWarning(
										"saving for branch =" + data.getRequestBranchID(),
										data.getClassName());
								List list = data.getDataList();
								if(null != list)
									{
										m_logger.facadeWarning("num of item =" + list.size(), "");
									}
							}
					}
				return 0;
			}

		/**
		 * Runs one save attempt in its own transaction, using the carrier's saver class when one
		 * is named and the default logic otherwise. It returns true only when a first, unforced
		 * attempt hit a constraint violation and was rolled back. A forced attempt rethrows that
		 * exception, and any other error is rolled back and rethrown.
		 */
		@SuppressWarnings("unchecked")
		private boolean saveDeserializedRecordList2(Session session,
				DataCarrier data, boolean forceLoad) throws Throwable
			{
				boolean fail = false;
				Transaction tx = session.beginTransaction();
				try
					{
						m_logger.facadeLog("star to  save order forceLoad=" + forceLoad
								+ ",table name=" + data.getClassName(), "");
						if(null != data.getDataSaveClass()
								&& data.getDataSaveClass().trim().length() > 0)
							{
								String saverClass = data.getDataSaveClass().trim();
								m_logger.facadeLog("saveDeserializedRecordList use "
										+ saverClass + " saver for " + data.getClassName(),
										"");
								Class cls = Class.forName(saverClass);
								IDataRecordSaver saver = (IDataRecordSaver)cls.newInstance();
								saver.setLogger(m_logger);
								saver.setThisUnitNameInfo(m_unitInfo);
								saver.setForceLoad(forceLoad);
								saver.saveDataRecord(session, data);
							}
						else
							{
								processDefaultSaving(session, data, forceLoad);
					}
						tx.commit();
					}
				catch(ConstraintViolationException ex)
					{
						if(null != tx)
							{
								tx.rollback();
							}
						if(forceLoad)
							{
								throw ex;
							}
						fail = true; // retry to save data
					}
				catch(Throwable t)
					{
						if(null != tx)
							{
								tx.rollback();
							}
						throw t;
					}

				return fail;
			}
		/**
		 * Initial bulk load in one transaction. A named saver class handles it through
		 * saveInitDataRecord; otherwise every object is inserted as a new row with both time
		 * fields set to now. Any failure rolls back the whole load and is rethrown wrapped, or as
		 * DBConnectionFail for a lost connection. A null carrier does nothing.
		 */
		@SuppressWarnings("rawtypes")
		public int saveInitDeserializedRecordList(DataCarrier data) throws Exception
			{
				if(null != data)
					{
						Session session = m_sessionFactory.openSession();
						Transaction tx = session.beginTransaction();
						try
							{
								if(null != data.getDataSaveClass()
										&& data.getDataSaveClass().trim().length() > 0)
									{
										String saverName = data.getDataSaveClass().trim();
										m_logger.facadeLog("saveInitDeserializedRecordList use "
												+ saverName + " saver for " + data.getClassName(),
												"");
										Class cls = Class.forName(saverName);
										IDataRecordSaver saver = (IDataRecordSaver)cls
												.newInstance();
										saver.setLogger(m_logger);
										saver.setThisUnitNameInfo(m_unitInfo);
										saver.saveInitDataRecord(session, data);
									}
								else
									{
										m_logger
												.facadeLog("saveInitDeserializedRecordList use default saving for "
														+ data.getClassName(), "");
										List list = data.getDataList();
										for(int j = 0; j < list.size(); j++)
											{
												BasicPersistObject obj = (BasicPersistObject)list.get(j);
												// Clearing the id makes session.save insert a fresh
												// row for every incoming object.
												obj.setDatabaseID(null);
												Timestamp time = new Timestamp(System
														.currentTimeMillis());
												obj.setLastOverwriteTime(time);
												obj.setLastUpLoadedTime(time);
												session.save(obj);
												// Flushing after objects 0, 30, 60 and so on writes
												// pending inserts and then empties the session
												// cache. Already-saved objects become detached,
												// which keeps memory bounded on large loads.
												if(j % 30 == 0)
													{
														//flush a batch of inserts and release memory:
														session.flush();
														session.clear();
						}
											}
					}
								tx.commit();
							}
						catch(JDBCConnectionException ex)
							{
								m_logger.facadeError(printExceptionStack(ex), "");
								throw new DBConnectionFail();
							}
						catch(Throwable t)
							{
								m_logger.facadeError(printExceptionStack(t), data
										.getClassName());
								if(null != tx)
									{
										tx.rollback();
									}
								throw new Exception(t);
							}
						finally
							{
								session.close();
					}
					}
				return 0;
			}

		/**
		 * For each incoming object it either merges into an existing row found by its identity
		 * query or inserts it as new. It then stamps the overwrite time and, for uploads, tags and
		 * saves the object's change records. Everything runs in the caller's transaction, so one
		 * failure affects the whole carrier.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private void processDefaultSaving(Session session, DataCarrier carrier,
				boolean forceLoad) throws Exception
				{
				m_logger.facadeLog("saveDeserializedRecordList use default saving for "
						+ carrier.getClassName(), "");
					List dataList = carrier.getDataList();
					for(int j = 0; j < dataList.size(); j++)
						{
							BasicPersistObject obj = (BasicPersistObject)dataList.get(j);
					BasicPersistObject needToSaved = obj;
							boolean findOld = false;
							// The lookup runs only in forced mode or when copyVersion is not 0. A
							// copyVersion of 0 without forceLoad is always inserted as new, which
							// can raise the constraint violation that triggers the forced retry.
							if(forceLoad || obj.getCopyVersion().longValue() != 0L)
								{
							String query = obj.getIdentityQuery();
							List list = null;
							if(null != query)
										{
											list = session.createQuery(query).list();
										}
								if(null != list && list.size() > 0)
						{
									// Several matches are only warned about, and the first match
									// receives the incoming data.
									if(list.size() > 1)
										{
											m_logger
													.facadeWarning(
															"processDefaultSaving duplicate data for"
																	+ carrier.getClassName() + ",query"
																	+ query, "");
										}
									needToSaved = (BasicPersistObject)list.get(0);
									// A null downLoading flag is treated as false.
									if(null != carrier.getDownLoading()
											&& carrier.getDownLoading().booleanValue())
										{
											needToSaved.setDownLoading(true);
										}
									else
										{
											needToSaved.setDownLoading(false);
										}
									needToSaved.copyFromIdenticalRecord(obj);
									findOld = true;
								}
							}
						if(!findOld)
							{
								// Without a stored match, clearing the id makes saveOrUpdate
								// insert rather than touch a row that has the sender's id.
								needToSaved.setDatabaseID(null);
							}
						Timestamp overwriteTime = new Timestamp(System
								.currentTimeMillis());
						needToSaved.setLastOverwriteTime(overwriteTime);
						// Downloaded data also gets lastUpLoadedTime set to the same instant as
						// lastOverwriteTime.
						if(null != carrier.getDownLoading()
								&& carrier.getDownLoading().booleanValue())
							{
								needToSaved.setLastUpLoadedTime(overwriteTime);
							}
						else
							{
								// Uploaded data has its single change record and each listed
								// change record stamped with a fixed business-type string and
								// change type 7 before they are saved.
								RecordChange recordChange = needToSaved.getRecordChange();
								if(null != recordChange)
									{
										recordChange.setBusinessType("\u6570\u636e\u4f20\u8f93");
										recordChange.setRecordChangeType(new Integer(7));
										session.saveOrUpdate(recordChange);
									}
								List recordChangeList = needToSaved.getRecordChangeList();
								if(null != recordChangeList)
						{
									for(int k = 0; k < recordChangeList.size(); k++)
										{
											RecordChange record = (RecordChange)recordChangeList
													.get(k);
											record.setBusinessType("\u6570\u636e\u4f20\u8f93");
											record.setRecordChangeType(new Integer(7));
											session.saveOrUpdate(record);
										}
								}
							}
						session.saveOrUpdate(needToSaved);
						// Flushes and clears every 30 objects, starting with the first, to bound
						// the session cache during large saves.
						if(j % 30 == 0)
							{
						//flush a batch of inserts and release memory:
								session.flush();
								session.clear();
				}
				}
				}

		/**
		 * Returns deletion records from branches other than the requester, newest databaseID
		 * first. With a lastTime it returns only records modified after it; without one it returns
		 * at most the 500 newest. It returns null when nothing matches or after a logged error,
		 * and userObject must be non-null.
		 */
		@SuppressWarnings("unchecked")
		public DataCarrier getDownLoadDeletionRecords(Long lastTime, Map userObject)
			{
				DataCarrier data = null;
				String requestBranch = (String)userObject.get("BranchID");
				Session session = m_sessionFactory.openSession();
				try
					{
						String queryStr = "from DeletionRecord c where c.branchID!=:branch ";
						if(null != lastTime)
							{
								queryStr += " AND c.lastModifyTime>:lastTime";
							}
						queryStr += " ORDER BY c.databaseID desc";
						Query query = session.createQuery(queryStr);
						query.setString("branch", requestBranch);
						if(null != lastTime)
							{
								Timestamp timestamp = new Timestamp(lastTime.longValue());
								query.setTimestamp("lastTime", timestamp);
							}
						if(null == lastTime)
							{
								query.setMaxResults(500);
							}
						List list = query.list();
						if(null != list && list.size() > 0)
							{
								data = new DataCarrier();
								data.setDataList(list);
							}
					}
				catch(JDBCConnectionException ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
					}
				catch(Throwable t)
					{
						m_logger.facadeError("process getUpLoadDeletionRecords error for"
								+ "", "");
						m_logger.facadeError(printExceptionStack(t), "");
					}
				finally
					{
						session.close();
					}
				return data;
			}

		/**
		 * Selects deletion records modified since their last upload or never uploaded, and sets an
		 * upload time mark of now on each returned object. No transaction is opened and nothing is
		 * flushed, so the mark travels only with the returned objects. It returns null when
		 * nothing matches or after a logged error.
		 */
		@SuppressWarnings("unchecked")
		public DataCarrier getUpLoadDeletionRecords()
			{
				DataCarrier data = null;
				Session sess = m_sessionFactory.openSession();
				try
					{
						Timestamp time = new Timestamp(System.currentTimeMillis());
						String hql = "from DeletionRecord  c where "
								+ "c.lastModifyTime>c.lastUpLoadedTime  or c.lastUpLoadedTime IS NULL ";
						Query query = sess.createQuery(hql);
						List list = query.list();
						if(null != list && list.size() > 0)
							{
								for(int i = 0; i < list.size(); i++)
									{
										BasicPersistObject obj = (BasicPersistObject)list.get(i);
										obj.setUploadTimeMark(time);
									}
								data = new DataCarrier();
								data.setDataList(list);
							}
					}
				catch(JDBCConnectionException ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
					}
				catch(Exception e)
					{
						m_logger.facadeError("process getUpLoadDeletionRecords error for ",
								"");
						m_logger.facadeError(printExceptionStack(e), "");
					}
				finally
					{
						sess.close();
					}
				return data;
			}

		/**
		 * Applies each DeletionRecord that has a non-blank delQuery, either through a deleter
		 * class or as ';'-separated HQL statements. When the carrier's downLoading flag is
		 * explicitly false, the record itself is then stored as a new row. Records with a blank
		 * delQuery are skipped. Work is committed statement by statement, so earlier deletions
		 * stay if a later one fails, and the error is rethrown.
		 */
		@SuppressWarnings("unchecked")
		public boolean doDeletionUpdate(DataCarrier data) throws Exception
			{
				if(null == data || data.getDataList() == null
						|| data.getDataList().size() == 0)
					{
						return true;
					}
				Session sess = m_sessionFactory.openSession();
				List list = data.getDataList();
				Transaction tx = null;
				try
					{
						for(int j = 0; j < list.size(); j++)
							{
								DeletionRecord record = (DeletionRecord)list.get(j);
								if(null != record.getDelQuery()
										&& record.getDelQuery().trim().length() != 0)
									{
										String delQuery = record.getDelQuery().trim();
										/*
										 * Deletion could be as: 1. query sentences 2. a Deletion Class.
										 * Deleting is done in the class with a given parameter.
										 * 
										 * Rule for 2:
										 * delQuery="deleter:className:privateParameter" where
										 * 'className' is the calss name for the deleter interface
										 * (without the suffix '.java') 'privateParameter' is the
										 * parameter to pass in.
										 */
										if(delQuery.startsWith("deleter:"))
											{
												// The deleter runs on the shared session without a
												// transaction started here.
												this.processDeleter(sess, delQuery);
											}
										else
											{
												List delList = this.parseQuery(delQuery);
												for(int k = 0; k < delList.size(); k++)
													{
														// Each statement commits in its own transaction. On
														// failure only the transaction in tx, the latest
														// one, is rolled back.
														tx = sess.beginTransaction();
														String hql = (String)delList.get(k);
														Query query = sess.createQuery(hql);
														query.executeUpdate();
														tx.commit();
													}
						}
										// A null downLoading flag, like true, skips storing the
										// record.
										Boolean downLoading = data.getDownLoading();
										if(null != downLoading
												&& !downLoading.booleanValue())
							{
										// With its id cleared and fresh created and modified
										// times, the record is inserted as a new row and credited
										// to "DataPlatform".
										record.setDatabaseID(null);
										record.setCreatedTime(new Timestamp(System
												.currentTimeMillis()));
										record.setLastModifyTime(new Timestamp(System
												.currentTimeMillis()));
										record.setDataCreator("DataPlatform");
										tx = sess.beginTransaction();
										sess.saveOrUpdate(record);
										tx.commit();
									}
					}
					}
					}
				catch(JDBCConnectionException ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
					}
				catch(Exception e)
					{
						if(null != tx)
							{
								tx.rollback();
							}
						throw e;
					}
				finally
					{
						sess.close();
					}
				return true;
			}

		/**
		 * Runs the caller's HQL capped at maxRows and attaches the bean to the resulting carrier.
		 * It returns null for no rows or after a logged error, and a lost connection throws
		 * DBConnectionFail.
		 */
		public DataCarrier getBigData(TableBean bean, String hql, Map userObject,
				int maxRows)
			{
				Session sess = m_sessionFactory.openSession();
				DataCarrier data = null;
				try
					{
						Query query = sess.createQuery(hql);
						query.setMaxResults(maxRows);
						List found = query.list();
						if(null != found && found.size() > 0)
							{
								data = new DataCarrier();
								data.setDataList(found);
								data.setTableBean(bean);
							}
					}
				catch(JDBCConnectionException ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
					}
				catch(Exception e)
					{
						m_logger.facadeError(printExceptionStack(e), "");
					}
				finally
					{
						sess.close();
					}
				return data;
			}

		/**
		 * Runs a select with the same type-based parameter binding as executeQuery, including List
		 * values. The results and the still-open session go to DataSouceHelper.processOrderResult
		 * before the session closes. Any error other than a lost connection is logged with the
		 * HQL, and null is returned.
		 */
		@SuppressWarnings("unchecked")
		public List universalQuery(String hql, Map params)
			{
				Session sess = m_sessionFactory.openSession();
				List resultList = null;
				try
					{
						Query query = sess.createQuery(hql);
						if(null != params)
							{
								List names = new ArrayList(params.keySet());
								for(int i = 0; i < names.size(); i++)
									{
										String name = (String)names.get(i);
										Object value = params.get(name);
										if(value instanceof Timestamp)
											{
												query.setTimestamp(name, (Timestamp)value);
					}
										else if(value instanceof Date)
											{
												query.setDate(name, (Date)value);
											}
										else if(value instanceof Boolean)
											{
												query.setBoolean(name, ((Boolean)value).booleanValue());
											}
										else if(value instanceof String)
											{
												query.setString(name, (String)value);
											}
										else if(value instanceof Integer)
											{
												query.setInteger(name, ((Integer)value).intValue());
											}
										else if(value instanceof Double)
											{
												query.setDouble(name, ((Double)value).doubleValue());
											}
										else if(value instanceof Long)
											{
												query.setLong(name, ((Long)value).longValue());
											}
										else if(value instanceof List)
											{
												query.setParameterList(name, (List)value);
											}
										else
											{
												// A null or unsupported value throws here and is
												// caught below, so the caller receives null.
												throw new RuntimeException("Not set for other types yet");
					}
					}
					}
						resultList = query.list();
						DataSouceHelper helper = new DataSouceHelper(m_logger,
								"universalQuery");
						helper.processOrderResult(resultList, sess);
					}
				catch(JDBCConnectionException ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
					}
				catch(Exception e)
					{
						m_logger.facadeError("query is=" + hql, "");
						m_logger.facadeError(printExceptionStack(e), "");
					}
				finally
					{
						sess.close();
			}
				return resultList;
			}

		/**
		 * Initial download of one table. A configured selector fetches the rows and may report a
		 * page count under TOTAL_PAGE_NUMBERS in userObject; otherwise HQL is built from the
		 * policy, an optional ORDER_SINCE date and the class's own init condition. pageNum -1 asks
		 * for a count first. The method returns null for an invalid bean, no rows or an error.
		 */
		@SuppressWarnings("unchecked")
		public DataCarrier getNeedDownLoadInitList(TableBean bean, int pageNum,
				Map userObject)
			{
				int numOfPages = -1;
				if(null == bean || null == bean.getJavaClassName()
						|| bean.getJavaClassName().trim().length() == 0)
					{
						return null;
				}
				String targetbranchID = (String)userObject.get("BranchID");
				List result = null;
				String tableClassName = bean.getJavaClassName();
				Session session = m_sessionFactory.openSession();
				try
					{
						if(null != bean.getRecordSelector()
								&& bean.getRecordSelector().trim().length() > 0)
							{
								String selectorName = bean.getRecordSelector().trim();
								m_logger.facadeLog("use " + selectorName + " select for "
										+ bean.getJavaClassName(), "");
								Class cls = Class.forName(selectorName);
								IDataRecordSelector sel = (IDataRecordSelector)cls
										.newInstance();
								sel.setLogger(m_logger);
								sel.setThisUnitInfo(m_unitInfo);
								result = sel.getNeedDownLoadInitList(session, bean, pageNum,
										userObject);
								Integer totalPages = (Integer)userObject
										.get("TOTAL_PAGE_NUMBERS");
								if(null != totalPages)
									{
										numOfPages = totalPages.intValue();
							}
							}
						else
							{
								String query = "from " + tableClassName + " c ";
								// the target branch is bound as a query parameter
								boolean branchParam = false;
								// These policy checks are exact and case-sensitive, unlike the
								// trimmed, case-insensitive checks in the change-record queries.
								// Policies other than these three add no branch filter.
								if("DOWNLOAD_TO_TARGET".equals(bean
										.getDownLoadPolicy()))
									{
										query += " WHERE c.targetBranch=:branch";
										branchParam = true;
									}
								else if("OWN_AND_TARGET".equals(bean
										.getDownLoadPolicy()))
									{
										// OWN_AND_TARGET uses :branch twice, and the single
										// setString binds both occurrences.
										query += " WHERE (c.branchID=:branch"
												+ " OR c.targetBranch=:branch)";
										branchParam = true;
									}
								else if("OWN_DATA".equals(bean.getDownLoadPolicy()))
									{
										query += " WHERE c.branchID=:branch";
										branchParam = true;
									}
								Date dateParam = (Date)userObject.get("ORDER_SINCE");
								if(null != dateParam)
									{
										// The query always starts with "from ", so a positive
										// index means an earlier step already added a WHERE
										// clause, and further conditions are joined with AND.
										if(query.indexOf("WHERE") > 0)
											{
												query += " AND c.orderDate>:since";
											}
										else
											{
												query += " WHERE c.orderDate>:since";
											}
									}
								// The class-specific condition is appended as raw HQL after any
								// branch and date conditions.
								String ownCondition = BasicPersistObject
										.getInitCondition(tableClassName);
								if(null != ownCondition)
									{
										if(query.indexOf("WHERE") > 0)
											{
												query += " AND " + ownCondition;
											}
										else
											{
												query += " WHERE " + ownCondition;
											}
						}
								int pageSize = BasicPersistObject.getDBPageSize(tableClassName);
								// Only the -1 request counts rows. For example, count 2500 with
								// pageSize 1000 gives 2 pages, then 3 because 2500 > 2000, and the
								// first page is fetched. When count is at most pageSize, pageNum
								// stays -1 and the fetch below is not paged.
								if(pageNum == -1)
									{
										Query countQuery = session
												.createQuery("select count(c.databaseID) "
														+ query);
										if(branchParam)
											{
												countQuery.setString("branch", targetbranchID);
											}
										if(null != dateParam)
											{
												countQuery.setDate("since", dateParam);
											}
										Integer count = (Integer)countQuery.uniqueResult();
										if(null != count && count.intValue() > pageSize)
											{
												numOfPages = count.intValue() / pageSize;
												if(count.intValue() > numOfPages * pageSize)
													{
														numOfPages += 1;
													}
												m_logger.facadeLog("do paging for " + tableClassName,
														"");
												m_logger.facadeLog("total rows = " + count, "");
												m_logger.facadeLog("page size = " + pageSize, "");
												m_logger.facadeLog("page number = " + numOfPages, "");
												pageNum = 0;
							}
									}
								Query q = session.createQuery(query + " ORDER BY c.databaseID ");
								if(branchParam)
									{
										q.setString("branch", targetbranchID);
									}
								if(null != dateParam)
									{
										q.setDate("since", dateParam);
									}
								// A non-negative page number limits the fetch to that page, and -1
								// returns every matching row.
								if(pageNum >= 0)
									{
										q.setFirstResult(pageNum * pageSize);
										q.setMaxResults(pageSize);
									}
								result = q.list();
								DataSouceHelper helper = new DataSouceHelper(m_logger,
										"getNeedDownLoadInitList");
								helper.processOrderResult(result, session);
					}
					}
				catch(JDBCConnectionException ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
					}
				catch(Throwable ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
					}
				finally
					{
						session.close();
			}
				if(null != result && result.size() > 0)
					{
						DataCarrier data = new DataCarrier();
						// The page count is set only when counting or the selector produced a
						// positive number. Callers see no total when everything fit in one fetch.
						if(numOfPages > 0)
							{
								data.setTotalPages(new Integer(numOfPages));
							}
						data.setDataList(result);
						data.setTableBean(bean);
						return data;
					}
				else
					{
						return null;
					}
			}

		/**
		 * Loads comparison records for a class, branch and start date, and passes them through
		 * buildCompareRecord. Counts above 5000 are read in pages through retrieveBigVolume;
		 * smaller sets are read with one query. A class that cannot be created returns null, and
		 * query failures are rethrown as RuntimeException or DBConnectionFail.
		 */
		public List retrieveCompareRecords(String className, String branchID,
				Date startDate, boolean local)
			{
			BasicPersistObject obj = null;
				try
					{
						Class cls = Class.forName(className);
					obj = (BasicPersistObject)cls.newInstance();
					}
				catch(Exception ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
					return null;
					}
				// hasTooMuchRecords returns a positive count only above 5000, and -1 otherwise.
				int num = this.hasTooMuchRecords(obj, branchID, startDate);
				if(num > 0)
					{
					long start = System.currentTimeMillis();
					List list = retrieveBigVolume(obj, branchID, startDate, num, local);
					long end = System.currentTimeMillis();
					m_logger.facadeLog("retrieveCompareRecords hasTooMuchRecords total cost="
									+ (end - start) + ",className=" + className, "");
					return obj.buildCompareRecord(list, local);
				}
				Session s = m_sessionFactory.openSession();
			List list = null;
				try
					{
						String query = obj.buildCompareRecSelectQuery(startDate, branchID,
								local);
						List records = s.createQuery(query).list();
					list = obj.buildCompareRecord(records, local);
					}
				catch(JDBCConnectionException ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
					}
				catch(Exception ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
						throw new RuntimeException(ex);
					}
				finally
					{
						s.close();
					}
			return list;
			}

		/**
		 * Reads the comparison query page by page on one session and concatenates the pages. The
		 * page count is rounded up: total 12000 with pageSize 5000 gives 2, then 3 because 12000 >
		 * 10000. Any page failure is rethrown as RuntimeException or DBConnectionFail.
		 */
		@SuppressWarnings("unchecked")
		private List retrieveBigVolume(BasicPersistObject obj, String branchID,
				Date startDate, int total, boolean local)
			{
				int pageSize = BasicPersistObject.getDBPageSize(obj.getClass().getName());
			int numOfPages = total / pageSize;
				if(total > numOfPages * pageSize)
				{
					numOfPages++;
				}
				m_logger.facadeLog("retrieveBigVolume numOfPages=" + numOfPages, "");
			List result = new ArrayList();
			String query = obj.buildCompareRecSelectQuery(startDate, branchID, local);
			Session s = m_sessionFactory.openSession();
				for(int i = 0; i < numOfPages; i++)
				{
					try
						{
							Query q = s.createQuery(query);
							q.setFirstResult(i * pageSize);
							q.setMaxResults(pageSize);
						List list = q.list();
							if(null != list && list.size() > 0)
							{
								result.addAll(list);
							}
						}
					catch(JDBCConnectionException ex)
						{
							m_logger.facadeError(printExceptionStack(ex), "");
						throw new DBConnectionFail();
						}
					catch(Exception ex)
						{
							m_logger.facadeError(printExceptionStack(ex), "");
							throw new RuntimeException(ex);
						}
				}
			s.close();
				return result;
			}

		/**
		 * Builds the count query always with local set to true. It returns -1 when there is no
		 * count query, when the query fails (logged), or when the count is 5000 or less. For
		 * example, 5000 gives -1 and 5001 gives 5001.
		 */
		@SuppressWarnings("unchecked")
		private int hasTooMuchRecords(BasicPersistObject obj, String branchID,
				Date startDate)
			{
				String query = obj.buildCompareRecCountQuery(startDate, branchID, true);
				if(null == query)
				{
					return -1;
				}
			Session s = m_sessionFactory.openSession();
			int numOfRecords = -1;
				try
					{
						List records = s.createQuery(query).list();
						if(null != records && records.size() > 0)
						{
							Integer num = (Integer)records.get(0);
							numOfRecords = num.intValue();
						}
					}
				catch(Exception ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
					}
				finally
					{
						s.close();
				}
				if(numOfRecords > 5000)
				{
					return numOfRecords;
				}
				return -1;
			}

		/**
		 * Drops the configuration and closes the factory. The factory field keeps pointing at the
		 * closed factory, so no other method can be used afterwards.
		 */
		public void destroyManager()
			{
				m_cfg = null;
				if(null != this.m_sessionFactory)
					{
						m_sessionFactory.close();
					}
			}

		/**
		 * Returns null on every call.
		 */
		public List<String> getOnlineUsers()
			{
				return null;
			}

		/**
		 * Saves or updates every object in one transaction and returns true only after commit. A
		 * null or empty list returns false without opening a session, and any error is logged,
		 * rolled back and reported as false.
		 */
		@SuppressWarnings("unchecked")
		public boolean universalSaver(List dataList)
			{
				boolean sucess = false;
				if(null != dataList && dataList.size() > 0)
					{
						Session s = m_sessionFactory.openSession();
						Transaction tx = s.beginTransaction();
						try
							{
								for(int i = 0; i < dataList.size(); i++)
									{
										s.saveOrUpdate(dataList.get(i));
									}
								tx.commit();
								sucess = true;
							}
						catch(Exception ex)
							{
								if(null != tx)
									{
										tx.rollback();
					}
								m_logger.facadeError(printExceptionStack(ex), "");
							}
						finally
							{
								s.close();
							}
					}
				return sucess;
			}

		/**
		 * StringTokenizer skips empty tokens, so "delete from A;;delete from B;" yields exactly
		 * two statements.
		 */
		@SuppressWarnings("unchecked")
		private List parseQuery(String query)
			{
				List list = new ArrayList();
				StringTokenizer tokenizer = new StringTokenizer(query, ";");
				while(tokenizer.hasMoreTokens())
					{
						list.add(tokenizer.nextToken());
					}
				return list;
			}

		/**
		 * deleter:className:parameter
		 */
		private void processDeleter(Session session, String deleterSpec)
				throws Exception
			{
				// Splits the spec at its first two colons: "deleter:com.x.Del:42" gives class
				// com.x.Del and argument 42. The argument is the remainder and may itself contain
				// colons. A spec with only one colon makes substring throw.
				int index1 = deleterSpec.indexOf(":");
				int index2 = deleterSpec.indexOf(":", index1 + 1);
				String className = deleterSpec.substring(index1 + 1, index2);
				String argument = deleterSpec.substring(index2 + 1);
				Class delClass = Class.forName(className);
				IDataRecordDeleter deleter = (IDataRecordDeleter)delClass.newInstance();
				deleter.setLogger(m_logger);
				deleter.deleteRecord(session, argument);
			}

		/**
		 * Renders the full stack trace as text so it can be passed to the string-based logger
		 * methods.
		 */
		private String printExceptionStack(Throwable ex)
			{
				StringWriter writer = new StringWriter();
				ex.printStackTrace(new PrintWriter(writer));
				return writer.getBuffer().toString();
			}

		/**
		 * Inserts a DownLoadTimeInfo row holding the time both as a Long and as a Timestamp. A
		 * blank name or null time writes nothing, and failures are logged and rolled back.
		 */
		private void saveNewTime(String classFullName, Long time)
			{
				if(null == classFullName || classFullName.trim().length() <= 0
						|| null == time)
					{
					return;
				}
				DownLoadTimeInfo info = new DownLoadTimeInfo();
				info.setClassFullName(classFullName);
				info.setDownLoadTime(time);
				info.setDownLoadTime2(new Timestamp(time.longValue()));
				Session s = m_sessionFactory.openSession();
				Transaction tx = null;
				try
					{
						tx = s.beginTransaction();
						s.saveOrUpdate(info);
						tx.commit();
					}
				catch(Exception ex)
					{
						if(null != tx)
							{
								tx.rollback();
					}
						m_logger.facadeError(printExceptionStack(ex), "");
					}
				finally
					{
						s.close();
					}
			}

		/**
		 * Upload counterpart of getLastDownLoadTime. It returns null for a blank name, no matching
		 * row or a logged error.
		 */
		private Long getLastUpLoadTime(String classFullName)
			{
				Long result = null;
				if(null == classFullName || classFullName.trim().length() <= 0)
					{
						return result;
					}
				Session s = m_sessionFactory.openSession();
				try
					{
						String query = "select o.upLoadTime from UpLoadTimeInfo o  where o.classFullName=:className";
						Query q = s.createQuery(query);
						q.setString("className", classFullName.trim());
						List list = q.list();
						if(null != list && list.size() > 0)
							{
								result = (Long)list.get(0);
							}
					}
				catch(Exception ex)
					{
						m_logger.facadeError(printExceptionStack(ex), "");
					}
				finally
					{
						s.close();
					}
				return result;
			}

		/**
		 * Upload counterpart of saveNewTime, writing both the Long and the Timestamp form of the
		 * time.
		 */
		private void saveNewTime2(String classFullName, Long time)
			{
				if(null == classFullName || classFullName.trim().length() <= 0
						|| null == time)
					{
					return;
				}
				UpLoadTimeInfo info = new UpLoadTimeInfo();
				info.setClassFullName(classFullName);
				info.setUpLoadTime(time);
				info.setUpLoadTime2(new Timestamp(time.longValue()));
				Session s = m_sessionFactory.openSession();
				Transaction tx = null;
				try
					{
						tx = s.beginTransaction();
						s.saveOrUpdate(info);
						tx.commit();
					}
				catch(Exception ex)
					{
						if(null != tx)
							{
								tx.rollback();
				}
						m_logger.facadeError(printExceptionStack(ex), "");
					}
				finally
					{
						s.close();
					}
			}

		/**
		 * Updates every DownLoadTimeInfo row with the trimmed class name. The Long time is written
		 * into the HQL as its decimal text, while the Timestamp form is bound as a parameter.
		 * Failures are logged and rolled back.
		 */
		private void updateOldTime(String classFullName, Long time)
			{
				if(null == classFullName || classFullName.trim().length() <= 0
						|| null == time)
					{
					return;
				}
				Session s = m_sessionFactory.openSession();
				Transaction tx = null;
				try
					{
						tx = s.beginTransaction();
						String hqlUpdate = "update DownLoadTimeInfo set downLoadTime ="
								+ time + " , downLoadTime2=:time2 where classFullName=:className";
						Query q = s.createQuery(hqlUpdate);
						q.setTimestamp("time2", new Timestamp(time.longValue()));
						q.setString("className", classFullName.trim());
						q.executeUpdate();
						tx.commit();
					}
				catch(Exception ex)
					{
						if(null != tx)
							{
								tx.rollback();
							}
						m_logger.facadeError(printExceptionStack(ex), "");
					}
				finally
					{
						s.close();
			}
			}

		/**
		 * Upload counterpart of updateOldTime, updating every UpLoadTimeInfo row with the trimmed
		 * class name.
		 */
		private void updateOldTime2(String classFullName, Long time)
			{
				if(null == classFullName || classFullName.trim().length() <= 0
						|| null == time)
					{
					return;
				}
				Session s = m_sessionFactory.openSession();
				Transaction tx = null;
				try
					{
						tx = s.beginTransaction();
						String hqlUpdate = "update UpLoadTimeInfo set upLoadTime =" + time
								+ " , upLoadTime2=:time2 where classFullName=:className";
						Query q = s.createQuery(hqlUpdate);
						q.setTimestamp("time2", new Timestamp(time.longValue()));
						q.setString("className", classFullName.trim());
						q.executeUpdate();
						tx.commit();
					}
				catch(Exception ex)
					{
						if(null != tx)
							{
							tx.rollback();
					}
						m_logger.facadeError(printExceptionStack(ex), "");
					}
				finally
					{
						s.close();
					}
			}
	}
