/*
 * Clears old orders out of one order table, described by an OrderTableBean, for dates before a
 * cutoff. processOrder first collects the order numbers dated before the cutoff. It then calls
 * processBalance, which for classes in m_balanceOrders writes one signed PartnerFee balance row
 * per partner and moves the summed orders out of the normal status. It then works through the
 * numbers in batches of FETCH_BATCH_SIZE, optionally copying each batch into parallel "3"/"Item3"
 * classes before deleting items and orders. The cleaner ends by saving the bean with its last
 * clean date, branch and status, and reports progress through the listener throughout.
 */
package com.fenronor.swing.core.clean;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.model.InboundPayment;
import com.fenronor.swing.core.datasource.model.OrderTableBean;
import com.fenronor.swing.core.datasource.model.OutboundOrder;
import com.fenronor.swing.core.datasource.model.PartnerFee;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturn;
import com.fenronor.swing.core.datasource.model.WholesaleRecieve;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title:备份单据清理类
 * </p>
 */
public class BackupOrderCleaner {

	/**
	 * Number of order numbers per backup fetch and per delete batch; a shorter last batch is
	 * flushed when the count reaches the total.
	 */
	private static final int FETCH_BATCH_SIZE = 500;// 批量处理条数

	private static final Logger m_logger = Logger.getLogger(BackupOrderCleaner.class);

	/**
	 * Keyed by the fully qualified order class name; each value is Object[]{notes text, type
	 * Integer, sign Integer}, and only these classes get balance rows.
	 */
	private Map m_balanceOrders = new HashMap();

	/**
	 * Gives the lastCleanDate text stored on the bean, e.g. "2020-01-31 08:05:00" in the shown
	 * pattern.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private IDataSourceManager manager;

	public BackupOrderCleaner() {
		// Every query, save and update in this class goes through this one manager.
		manager = DataSourceFactory.getUserSourceManager();

		// 业务单据类名，结存名称，结存类型，金额符号
		m_balanceOrders.put(InboundOrder.class.getName(), new Object[] { "进货结存", new Integer(1), new Integer(1) });
		// A sign of -1 negates the partner sum, e.g. outbound orders summing to 300 give a
		// PartnerFee amount of -300; the purchase-side entries use type 1 and the wholesale
		// entries type 0.
		m_balanceOrders.put(OutboundOrder.class.getName(), new Object[] { "采购退货结存", new Integer(1), new Integer(-1) });
		m_balanceOrders.put(InboundPayment.class.getName(), new Object[] { "采购付款结存", new Integer(1), new Integer(-1) });
		m_balanceOrders.put(WholesaleOrder.class.getName(), new Object[] { "批发结存", new Integer(0), new Integer(1) });
		m_balanceOrders.put(WholesaleOrderReturn.class.getName(), new Object[] { "批发退货结存", new Integer(0), new Integer(-1) });
		m_balanceOrders.put(WholesaleRecieve.class.getName(), new Object[] { "批发收款结存", new Integer(0), new Integer(-1) });
	};

	/**
	 * 对需要结存的单据按来往单位生成结存记录
	 * 
	 * @param bean
	 * @param date
	 * @return 存在需要修正的数据时返回 false
	 */
	private boolean processBalance(OrderTableBean bean, Date date) {
		// Classes absent from the map skip balancing entirely and fall through to return true.
		Set keys = m_balanceOrders.keySet();
		if (keys.contains(bean.getClassName())) {
			// The converted cutoff is bound as :date in the check, the sum and the status update,
			// so all three cover the same orders.
			Date time = ResourceUtil.convertDate(date);

			Map param = new HashMap();
			param.put("date", time);
			// 判断是否存在没有来往单位的正常单据，存在的话就不处理，让用户先处理完。
			String checkHql = "select count(*) from " + bean.getClassName() +
					" o where o.orderDate<:date and o.statusE='" + "normal" +
					"' AND o.partnerID IS NULL";
			// A non-zero count sets the bean status and returns false, which makes processOrder
			// stop before any order is deleted.
			List checkList = manager.universalQuery(checkHql, param);
			if (checkList != null && checkList.size() > 0) {
				Number num = (Number) checkList.get(0);
				if (num != null && num.intValue() > 0) {
					bean.setStatus("不能做结存需要修正数据");
					return false;
				}
			}

			// 对单据按来往单位分组汇总
			String hql = "select sum(o.amount),o.partnerID,o.partnerName from " +
					bean.getClassName() + " o where o.orderDate<:date and o.statusE='" + "normal" +
					"' group by o.partnerID,o.partnerName";
			// Each row is Object[]{sum of amount, partnerID, partnerName}, one per partner pair.
			List amountList = manager.universalQuery(hql, param);
			// With no normal orders before the cutoff, nothing is saved or updated and the method
			// still returns true.
			if (amountList.size() > 0) {
				List existID = new ArrayList();
				List savingList = new ArrayList();

				for (Iterator objs = amountList.iterator(); objs.hasNext();) {
					Object[] propts = (Object[]) objs.next();

					Double amount = (Double) propts[0];
					String id = (String) propts[1];
					String name = (String) propts[2];
					PartnerFee p = new PartnerFee();
					// The same existID list is passed for every row of this run.
					p.setRecordID(OrderNumberGenerator.getUniqueID(existID));
					p.setPartnerID(id);
					p.setPartnerName(name);
					// The balance row is dated with the current time, not with the cutoff.
					p.setOrderDate(ResourceUtil.convertDate(new Date()));
					p.setDataOwner(UnitInfoUtil.getThisUnitCode());
					p.setBusinessType("结存");
					Object[] os = (Object[]) m_balanceOrders.get(bean.getClassName());
					p.setNotes(os[0].toString());
					p.setType((Integer) os[1]);
					// Stored amount is sum times sign, e.g. a sum of 1200.5 for a sign of -1 gives
					// -1200.5.
					p.setAmount(amount.doubleValue() * ((Integer) os[2]).intValue());
					savingList.add(p);
				}

				// All partner rows for the class are saved in one call, before any order is
				// deleted. The summed orders then leave the normal status, so that a run again
				// after a failed delete batch does not sum the orders left into a second balance.
				manager.universalSaver(savingList);
				// Copies the :date binding so the update marks exactly the orders that were
				// summed, adding :balance for the new status.
				Map mark = new HashMap(param);
				mark.put("balance", "结存");
				manager.universalUpdate(Collections.singletonList("update " + bean.getClassName()
						+ " o set o.statusE=:balance where o.orderDate<:date and o.statusE='normal'"), Collections.singletonList(mark));
				return true;
			}
		}

		return true;
	}

	/**
	 * 处理订单纪录
	 * 
	 * @param bean
	 *            OrderTableBean
	 * @param listener
	 *            IOrderCleanerListener
	 * @param date
	 *            清理此日期之前的单据
	 * @throws Exception
	 */
	public void processOrder(OrderTableBean bean, IOrderCleanerListener listener, Date date) throws Exception {
		// Start time, used only for the elapsed minutes logged at the end.
		long start = System.currentTimeMillis();

		try {
			List orderNumberList = null;
			Map emptyMap = Collections.EMPTY_MAP;

			// get all orders in this table
			listener.infoChange("正在搜索要清理的单据：" + bean.getShowName(), emptyMap);

			Date time = ResourceUtil.convertDate(date);
			// Selects every order before the cutoff whatever its status, so orders just marked by
			// processBalance are still deleted.
			String query = "SELECT orderNumber FROM " + bean.getClassName() +
					" WHERE orderDate<:date";
			Map param = new HashMap();
			param.put("date", time);
			orderNumberList = manager.universalQuery(query, param);

			// With nothing to clean, only the status text changes and the bean is not saved.
			if (orderNumberList == null || orderNumberList.isEmpty()) {
				bean.setStatus(bean.getShowName() + ":无可清理数据");
				return;
			}
			// Copied into a LinkedList so each consumed number can be removed through the
			// iterator; the query result is cleared.
			LinkedList linkedList = new LinkedList(orderNumberList);
			orderNumberList.clear();

			// Total is captured before consumption and decides when the last partial batch
			// flushes.
			int total = linkedList.size();
			listener.infoChange("正在清理单据 ：" + bean.getShowName() + ", 共  " + total
					+ " 条单据", emptyMap);

			int count = 0;

			// get original orders query
			String sql = "FROM " + bean.getClassName() +
					" WHERE orderNumber IN(:ids)";
			String delItemSql = "delete FROM " + bean.getClassName() + "Item" +
					" WHERE orderNumber IN(:ids)";
			String delOrderSql = "delete FROM " + bean.getClassName() +
					" WHERE orderNumber IN(:ids)";
			List ids = new ArrayList(FETCH_BATCH_SIZE);

			Iterator it = linkedList.iterator();
			// 相关结存处理
			boolean result = processBalance(bean, date);
			if (!result)
				return;

			int pageNumber = 0;
			while (it.hasNext()) {
				String orderNumber = it.next().toString();
				ids.add(orderNumber);
				it.remove();
				count++;

				// Flush points, e.g. with 1203 orders: at 500, 1000 and 1203, giving three pages.
				if (count % FETCH_BATCH_SIZE == 0 || count == total) {
					// 如果不需要备份就直接删除
					if (bean.needBackup()) {
						Map param1 = new HashMap();
						param1.put("ids", ids);
						List orders = manager.universalQuery(sql, param1);

						if (orders != null && orders.size() > 0)
							saveOrders(bean.getClassName(), orders);

						orders.clear();
					}

					// delete orders and items
					if (ids != null && !ids.isEmpty()) {
						// The item delete is listed before the order delete, and both share one
						// parameter map holding the current ids.
						List updateQueryList = new ArrayList();
						updateQueryList.add(delItemSql);
						updateQueryList.add(delOrderSql);
						List updateParamList = new ArrayList();
						Map map = new HashMap();
						map.put("ids", ids);
						updateParamList.add(map);
						updateParamList.add(map);
						// 执行sql语句
						if (!manager.universalUpdate(updateQueryList, updateParamList))
							throw new Exception("删除单据失败");
					}
					pageNumber++;
					m_logger.info("current page " + pageNumber);
					// The same ids list is reused for the next batch.
					ids.clear();
				}
			}

			// Reached only after every batch succeeded.
			bean.setLastCleanDate(sdf.format(new Date()));
			bean.setBranchID(UnitInfoUtil.getThisUnitCode());
			bean.setStatus("处理成功");
			manager.universalSaver(bean);

			// The processed count reported is the total found.
			String info = bean.getShowName() + " 总共 有 " + total + " 条记录" + ",成功处理  " + total
					+ " 条记录";
			listener.infoChange(info, emptyMap);

			long end = System.currentTimeMillis() - start;
			// Integer division truncates, e.g. 150000 ms gives 2 minutes.
			long time1 = end / 1000 / 60;
			m_logger.info(info + "花费了 : " + time1 + " 分钟");
		} catch (Exception ex) {
			// Logs the stack and rethrows, so the caller sees the original exception.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			throw ex;
		}
	}

	/**
	 * Converts each loaded order into its backup class and saves the whole batch in one call; null
	 * or empty input saves nothing.
	 */
	private void saveOrders(String beanName, List orders) throws Exception {
		if (orders == null || orders.isEmpty())
			return;
		List order3List = new ArrayList();
		for (int i = 0; i < orders.size(); i++) {
			BusinessOrder order = (BusinessOrder) orders.get(i);
			BusinessOrder order3 = buildBusinessOrder(beanName, order);
			order3List.add(order3);
		}

		manager.universalSaver(order3List);
	}

	/**
	 * Builds backup instances by name, e.g. "pkg.InboundOrder" gives "pkg.InboundOrder3" for the
	 * order and "pkg.InboundOrderItem3" for its items. These classes must load and have public
	 * no-arg constructors; otherwise the exception propagates and the batch is not deleted. Each
	 * item copy is linked back to the new order, and the item set and item list are filled from
	 * the same copies. An order without items returns a copy with no items set.
	 */
	private BusinessOrder buildBusinessOrder(String className, BusinessOrder order) throws Exception {
		String newOrderClassName = className.concat("3");
		String newOrderItemClassName = className.concat("Item3");
		BusinessOrder newOrder = (BusinessOrder) Class.forName(newOrderClassName).newInstance();
		newOrder.copyFromIdenticalRecord(order);
		newOrder.setCreatedTime(new Timestamp(System.currentTimeMillis()));

		Set items = order.getOrderItems();

		if (items == null || items.isEmpty())
			return newOrder;

		Set newItems = new HashSet(items.size());
		BusinessOrderItem item;

		for (Iterator it = items.iterator(); it.hasNext();) {
			item = (BusinessOrderItem) it.next();
			BusinessOrderItem newOrderItem = (BusinessOrderItem) Class.forName(newOrderItemClassName).newInstance();
			newOrderItem.copyFromIdenticalRecord(item);
			newItems.add(newOrderItem);
			newOrderItem.setOrder(newOrder);
		}

		newOrder.setOrderItems(newItems);
		newOrder.setOrderItemsList(new ArrayList(newItems));

		return newOrder;
	}
}
