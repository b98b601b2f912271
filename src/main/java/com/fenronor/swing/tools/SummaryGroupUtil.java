/*
 * Groups a list of detail rows by one or two properties and sums each group into an OrderSumupRow.
 * Keys are read by reflection, turning a property name into a getter call; a failed call yields a
 * null key, so all such rows land in one group. groupRows sums order items (quantity, real
 * subtotal, profit, label price total), and groupRowsByStock sums stock rows (quantity, cost,
 * value). The two-level methods first split the list by the first key, run the matching one-level
 * method on each part with the second key, then rewrite the keys on each result row. The output
 * follows HashMap iteration order and is not sorted.
 */
package com.fenronor.swing.tools;

import com.fenronor.swing.core.datasource.model.ProductStockView;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryGroupUtil {

	/*
	 * 详单只要对BusinessOrderItem 操作就行
	 */
	@SuppressWarnings("unchecked")
	public static List groupRows(ParamBean bean) {
		// A null or empty input list gives a new empty list; otherwise rows merge whenever their
		// key objects are equal under equals and hashCode.
		List list = bean.getNeedSummaryList();
		String summaryName = bean.getSummaryName();
		if (list == null || list.size() == 0) {
			return new ArrayList();
		} else {
			Map map = new HashMap();
			for (int i = 0; i < list.size(); i++) {
				OrderSumupRow summaryBean = null;
				Object o = list.get(i);
				Object sumName = getMethodValue(o, summaryName);
				Object sumBean = map.get(sumName);
				// The first row seen for a key creates a summary row with zeroed totals; product
				// details are copied only when grouping by productID or productModelID, and the
				// bar code, attributes 1 and 2 and the model ID only for productID.
				if (sumBean == null) {
					summaryBean = new OrderSumupRow();
					summaryBean.setGroupItem(sumName);
					summaryBean.setQuantity(new Integer(0));
					summaryBean.setTotal(new Double(0));
					summaryBean.setProfit(new Double(0));
					summaryBean.setLabelPriceTotal(new Double(0));
					if (o instanceof BusinessOrderItem) {
						BusinessOrderItem item = (BusinessOrderItem) o;
						if (summaryName.equals("productID")
								|| summaryName.equals("productModelID")) {
							summaryBean.setProductName(item.getProductName());
							summaryBean.setProductCategory(item
									.getProductCategory());
							summaryBean.setAttribute3(item.getAttribute3());

							summaryBean.setAttribute4(item.getAttribute4());

							summaryBean.setProductPrice(item.getProductPrice());// 单价
							if (summaryName.equals("productID")) {
								summaryBean.setBarCode(item.getBarCode());
								summaryBean.setAttribute1(item.getAttribute1());
								summaryBean.setAttribute2(item.getAttribute2());
								summaryBean.setProductModelID(item
										.getProductModelID());

							}
						}
					}
				} else {
					summaryBean = (OrderSumupRow) sumBean;
				}
				if (o instanceof BusinessOrderItem) {
					BusinessOrderItem item = (BusinessOrderItem) o;
					int newQuantity = item.getAmount();
					double newTotal = item.getRealSubTotal();
					// Profit is added only when doubleField2 is set, so an item without it leaves
					// the running profit unchanged.
					if (item.getDoubleField2() != null) {
						double newProfit = item.getDoubleField2();
						summaryBean.setProfit(new Double(summaryBean
								.getProfit().doubleValue()
								+ newProfit));
					}

					// 定价金额不算折扣
					double newLabelPriceTotal = newQuantity
							* item.getProductPrice();

					// For example, an item with amount 3, price 10.0 and real subtotal 27.0 adds 3
					// to quantity, 27.0 to total and 30.0 to the label price total.
					summaryBean.setQuantity(new Integer(summaryBean
							.getQuantity().intValue()
							+ newQuantity));
					summaryBean.setTotal(new Double(summaryBean.getTotal()
							.doubleValue()
							+ newTotal));
					summaryBean
							.setLabelPriceTotal(new Double(summaryBean
									.getLabelPriceTotal().doubleValue()
									+ newLabelPriceTotal));

				}
				// For an existing group this stores the same object again and changes nothing.
				map.put(sumName, summaryBean);

			}
			return new ArrayList(map.values());
		}

	}

	@SuppressWarnings("unchecked")
	public static List groupRows2(ParamBean bean) {// 分两组

		List summaryList = new ArrayList();
		List list = bean.getNeedSummaryList();
		String fristSummaryName = bean.getSummaryName();
		String secondSummaryName = bean.getSummaryName2();
		Map map = new HashMap();
		if (list == null || list.size() == 0) {
			return new ArrayList();
		} else {
			// First pass puts the rows into buckets by the first key, keeping input order within
			// each bucket; a null key is allowed by HashMap and forms its own bucket.
			for (int i = 0; i < list.size(); i++) {
				Object o = list.get(i);
				Object value = getMethodValue(o, fristSummaryName);
				Object itemList = map.get(value);
				List item = null;
				if (itemList == null) {
					item = new ArrayList();
					map.put(value, item);
				} else {
					item = (List) itemList;
				}
				item.add(o);

			}
			if (map.size() > 0) {
				List keyList = new ArrayList(map.keySet());

				for (int i = 0; i < keyList.size(); i++) {
					Object fristValue = keyList.get(i);
					List itemList = (List) map.get(fristValue);// 取得分组后的详单列表
					ParamBean paramBean = new ParamBean();
					paramBean.setSummaryName(secondSummaryName);
					paramBean.setNeedSummaryList(itemList);
					// Each bucket is summed on its own, so the same second key under two first
					// keys gives two rows.
					List s_list = groupRows(paramBean);
					for (int j = 0; j < s_list.size(); j++) {
						OrderSumupRow summaryBean = (OrderSumupRow) s_list
								.get(j);
						// The second key comes back as display text, with null as "" and a Date
						// formatted, while the first key is stored as the raw object.
						String secondName = summaryBean.getGroupItem()
								.toString();
						summaryBean.setGroupItem(fristValue);
						summaryBean.setGroupItem2(secondName);
						summaryList.add(summaryBean);
					}
				}
				return summaryList;

			} else {
				return summaryList;
			}

		}

	}

	/**
	 * Calls the public no-argument getter named "get" plus the property name with its first letter
	 * uppercased; any exception, such as a missing getter, is printed and gives a null result.
	 */
	private static Object getMethodValue(Object o, String method) {
		try {
			Class[] classList = new Class[] {};
			Object[] objArray = new Object[] {};
			Method aMethod = o.getClass().getMethod(
					"get" + changeToGetMethod(method), classList);
			return aMethod.invoke(o, objArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Uppercases only the first character and copies the rest unchanged, so "productModelID"
	 * becomes "ProductModelID".
	 */
	private static String changeToGetMethod(String method) {
		char[] str = method.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length; i++) {
			if (i == 0) {
				char m = str[0];
				String fristChar = new StringBuilder(String.valueOf(m)).toString()
						.toUpperCase();

				sb.append(fristChar);
			} else {
				sb.append(str[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 把详单ProductStockView进行分组
	 */
	public static List groupRowsByStock(ParamBean bean) {
		List list = bean.getNeedSummaryList();
		String summaryName = bean.getSummaryName();
		if (list == null || list.size() == 0) {
			return new ArrayList();
		} else {
			Map map = new HashMap();
			for (int i = 0; i < list.size(); i++) {
				OrderSumupRow summaryBean = null;
				Object o = list.get(i);
				Object sumName = getMethodValue(o, summaryName);
				Object sumBean = map.get(sumName);
				// Same steps as groupRows, but the new row starts quantity, cost, value and label
				// price total at zero, and leaves profit and total null.
				if (sumBean == null) {
					summaryBean = new OrderSumupRow();
					summaryBean.setGroupItem(sumName);
					summaryBean.setQuantity(new Integer(0));
					summaryBean.setCost(new Double(0));
					summaryBean.setValue(new Double(0));
					summaryBean.setLabelPriceTotal(new Double(0));
					if (o instanceof ProductStockView) {
						ProductStockView item = (ProductStockView) o;
						if (summaryName.equals("productID")
								|| summaryName.equals("productModelID")) {
							summaryBean.setProductName(item.getProductName());
							summaryBean.setProductCategory(item
									.getProductCategory());
							summaryBean.setAttribute3(item.getAttribute3());

							summaryBean.setAttribute4(item.getAttribute4());

							summaryBean.setProductPrice(item.getProductPrice());// 单价
							if (summaryName.equals("productID")) {
								summaryBean.setBarCode(item.getBarCode());
								summaryBean.setAttribute1(item.getAttribute1());
								summaryBean.setAttribute2(item.getAttribute2());
								summaryBean.setProductModelID(item
										.getProductModelID());

							}
						}
					}
				} else {
					summaryBean = (OrderSumupRow) sumBean;
				}
				if (o instanceof ProductStockView) {
					ProductStockView item = (ProductStockView) o;
					Double cost = item.getStockCost();// 库存成本
					Double value = item.getStockValueAmount();// 库存金额
					Integer quantity = item.getAmountInstock();// 库存数量

					double newCost = summaryBean.getCost();
					double newValue = summaryBean.getValue();
					int newQuantity = summaryBean.getQuantity();
					// Null or zero figures are skipped; adding a zero would not change the sum
					// anyway.
					if (cost != null && 0 != cost) {
						newCost += cost.doubleValue();
					}
					if (value != null && 0 != value) {
						newValue += value.doubleValue();
					}
					if (quantity != null && 0 != quantity) {
						// The compound assignment narrows the double sum back to int, so a running
						// 5 plus a stock of 2 gives 7.
						newQuantity += quantity.doubleValue();
					}


					// The label price total is not added to here, so stock rows keep the zero they
					// started with.
					summaryBean.setQuantity(new Integer(newQuantity));
					summaryBean.setCost(new Double(newCost));
					summaryBean.setValue(new Double(newValue));

				}
				map.put(sumName, summaryBean);

			}
			return new ArrayList(map.values());
		}

	}

	public static List groupRows2ByStock(ParamBean bean) {// 分两组

		List summaryList = new ArrayList();
		List list = bean.getNeedSummaryList();
		String fristSummaryName = bean.getSummaryName();
		String secondSummaryName = bean.getSummaryName2();
		Map map = new HashMap();
		if (list == null || list.size() == 0) {
			return new ArrayList();
		} else {

			for (int i = 0; i < list.size(); i++) {
				Object o = list.get(i);
				Object summaryValue = getMethodValue(o, fristSummaryName);
				// Unlike groupRows2, a null first key becomes "", so it shares a bucket with rows
				// whose key is an empty string, and the resulting rows carry "" as their first
				// key.
				Object value = (summaryValue == null) ? "" : summaryValue;
				Object itemList = map.get(value);
				List item = null;
				if (itemList == null) {
					item = new ArrayList();
					map.put(value, item);
				} else {
					item = (List) itemList;
				}
				item.add(o);

			}
			if (map.size() > 0) {
				List keyList = new ArrayList(map.keySet());

				for (int i = 0; i < keyList.size(); i++) {
					Object fristValue = keyList.get(i);
					List itemList = (List) map.get(fristValue); // 取得分组后的详单列表
					ParamBean paramBean = new ParamBean();
					paramBean.setSummaryName(secondSummaryName);
					paramBean.setNeedSummaryList(itemList);
					// Uses the stock summing, so every row in the result has quantity, cost and
					// value filled in.
					List s_list = groupRowsByStock(paramBean);
					for (int j = 0; j < s_list.size(); j++) {
						OrderSumupRow summaryBean = (OrderSumupRow) s_list
								.get(j);
						String secondName = summaryBean.getGroupItem()
								.toString();
						summaryBean.setGroupItem(fristValue);
						summaryBean.setGroupItem2(secondName);
						summaryList.add(summaryBean);
					}
				}
				return summaryList;

			} else {
				return summaryList;
			}

		}

	}

}
