/*
 * A stored product row that can export itself as a ProductModel2 snapshot and takes part in record
 * comparison between two databases. Comparison runs in three steps: buildCompareRecSelectQuery
 * selects the extra, key, name and copyVersion columns; buildCompareRecord wraps each returned row
 * in a CompareRecord keyed on productID and compared on copyVersion; and buildCorrectingInfo
 * builds a query that fetches the full rows for the differing product IDs. The select and the
 * wrapper must agree on column order.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类对应于数据库中的一个表,作用是记录所有公司拥有的商品
 */
public class ProductModel extends ProductModelBase {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Copies every product field across except two: the creation time, which is set to the current
	 * time cut to whole seconds, and the data creator, which comes from the argument.
	 */
	public ProductModel2 getProductModel2(String data_creator){
		ProductModel2 pm2 = new ProductModel2();
		pm2.setAmountInstock(this.getAmountInstock());
		pm2.setAttribute1(this.getAttribute1());
		pm2.setAttribute2(this.getAttribute2());
		pm2.setAttribute3(this.getAttribute3());
		pm2.setAttribute4(this.getAttribute4());
		pm2.setAttribute5(this.getAttribute5());
		pm2.setAttribute6(this.getAttribute6());
		pm2.setAttribute7(this.getAttribute7());
		pm2.setAvgBuyingDiscount(this.getAvgBuyingDiscount());
		pm2.setAvgBuyingPrice(this.getAvgBuyingPrice());
		pm2.setBackgroundColor(this.getBackgroundColor());
		pm2.setBarCode(this.getBarCode());
		pm2.setBranchID(this.getBranchID());
		pm2.setCopyVersion(this.getCopyVersion());
		pm2.setCreatedTime(convertDate(new Date()));
		pm2.setDataCreator(data_creator);
		pm2.setDataOwner(this.getDataOwner());
		pm2.setFirstSellDate(this.getFirstSellDate());
		pm2.setFirstShipInDate(this.getFirstShipInDate());
		pm2.setProductID(this.getProductID());
		pm2.setLastModifyTime(this.getLastModifyTime());
		pm2.setLastOverwriteTime(this.getLastOverwriteTime());
		pm2.setLastSellDate(this.getLastSellDate());
		pm2.setLastShipInDate(this.getLastShipInDate());
		
		pm2.setVersion(this.getVersion());
		pm2.setTransmitStatus(this.getTransmitStatus());
		pm2.setTargetBranch(this.getTargetBranch());
		pm2.setProductID(this.getProductID());
		pm2.setProductModelID(this.getProductModelID());
		pm2.setProductName(this.getProductName());
		pm2.setProductCategory(this.getProductCategory());
		pm2.setProductNotes(this.getProductNotes());
		pm2.setUnitName(this.getUnitName());
		pm2.setUnitName2(this.getUnitName2());
		pm2.setUnitRate2(this.getUnitRate2());
		pm2.setSupplierList(this.getSupplierList());
		pm2.setProductPrice(this.getProductPrice());
		pm2.setWholeSaleDiscount(this.getWholeSaleDiscount());
		pm2.setWholeSalePrice(this.getWholeSalePrice());
		pm2.setRetailDiscount(this.getRetailDiscount());
		pm2.setRetailPrice(this.getRetailPrice());
		pm2.setStockHighMark(this.getStockHighMark());
		pm2.setStockLowMark(this.getStockLowMark());
		pm2.setStockOldMark(this.getStockOldMark());
		pm2.setHasMemberDiscount(this.getHasMemberDiscount());
		
		return pm2;
	}
	
	// 去掉毫秒部分，精确到秒
	private Timestamp convertDate( Date date ) {
		// Formatting to seconds and parsing back with Timestamp.valueOf drops the milliseconds;
		// e.g. 10:15:30.789 becomes 10:15:30.0.
		DateFormat sdf2 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
		Timestamp ts = new Timestamp( System.currentTimeMillis());
        ts =  Timestamp.valueOf(sdf2.format(date));
        return ts;
	}

	public String getIdentityQuery() {
		// Quotes are doubled, so product ID A'1 matches o.productID='A''1'.
		String query = "from ProductModel o where o.productID='"
				+ String.valueOf(getProductID()).replace("'", "''") + "'";
		return query;
	}

	@Override
	public RecordChange getRecordChange(){
		RecordChange recordChange = new RecordChangeGeneral();
		// The product ID is the only value carried into the change record.
		recordChange.setUserDefine1(this.getProductID());
		return recordChange;
	}
		

	public String getPrimaryID() {
		return "productID";
	}

	public String buildCompareRecSelectQuery(Date startDate, String branchID,
			boolean local) {

		// The extra comparison columns come first, so buildCompareRecord finds productID,
		// productName and copyVersion right after them.
		List list = CompareRecord.getProductColList();

		String query = "SELECT ";
		for (int i = 0; i < list.size(); i++) {
			query += list.get(i) + ",";
		}

		// The start date is formatted without a time, so the filter compares lastModifyTime
		// against the day only; with no date, every row is selected. The FROM name is the runtime
		// class name.
		if (null != startDate) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = format.format(startDate);

			query += " " + "productID" + " , " + "productName" + ", "
					+ "copyVersion" + " FROM " + this.getClass().getName()
					+ " WHERE lastModifyTime>='" + dateStr + "'" + " ORDER BY "
					+ "productID" + " ";
		} else {
			query += " " + "productID" + " , " + "productName" + ", "
					+ "copyVersion" + " FROM " + this.getClass().getName()
					+ " ORDER BY " + "productID" + " ";
		}

		return query;

	}

	public Object buildCorrectingInfo(List list, boolean localStandard) {
		// Null or empty input yields null.
		if (null == list || list.size() == 0) {
			return null;
		}

		String query = "FROM " + this.getClass().getName()
				+ " WHERE productID IN";

		String where = "";
		for (int i = 0; i < list.size(); i++) {
			CompareRecord rec = (CompareRecord) list.get(i);
			// The local key is preferred, and the remote key is used when the local side has none.
			String value = (String) rec.getKeyValue(true);
			if (null == value) {
				value = (String) rec.getKeyValue(false);
			}
			where += "'" + value.trim().replace("'", "''") + "'" + ",";
		}

		where = where.substring(0, where.length() - 1);
		// The loop's trailing comma has already been cut off, so keys A1 and B'2 give WHERE
		// productID IN('A1','B''2').
		query += "(" + where + ")";

		return query;
	}

	/**
	 * 对数据库返回的记录进行筛选，取出需要对比的数据 <br>
	 * 需要对比的记录包括唯一标识、版本号、用于对比的数据是哪些
	 */
	public List buildCompareRecord(List list, boolean local) {
		// Null or empty input returns an empty list, unlike buildCorrectingInfo.
		if (null == list || list.size() == 0) {
			return new ArrayList();
		}

		List result = new ArrayList();
		List extralColList = CompareRecord.getProductColList();

		// This is the index of productID in each row: with two extra columns, productID is at 2,
		// productName at 3 and copyVersion at 4. Rows must hold a Long version and String extra
		// values, or the casts throw ClassCastException.
		int start = extralColList.size();

		for (int i = 0; i < list.size(); i++) {
			Object[] data = (Object[]) list.get(i);
			String productID = (String) data[start];
			String productName = (String) data[start + 1];
			Long version = (Long) data[start + 2];

			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey("productID");
			record.setCompareKey("copyVersion");

			// build record
			Map map = new HashMap();
			map.put("productID", productID);
			map.put("copyVersion", version);
			map.put("productName", productName);

			List columList = new ArrayList();
			columList.add("productID");
			columList.add("productName");

			for (int k = 0; k < extralColList.size(); k++) {
				String key = (String) extralColList.get(k);
				String value = (String) data[k];
				map.put(key, value);
				columList.add(key);
			}

			// After the key, name and extra columns, the column list ends with the local and
			// remote versions and a state column.
			columList.add("copyVersion" + ":local");
			columList.add("copyVersion" + ":remote");
			columList.add("STATE_COLUMN");
			record.setColumnList(columList);

			// Only the side named by local is filled here.
			if (local) {
				record.setLocalRecord(map);
			} else {
				record.setRemoteRecord(map);
			}

			result.add(record);
		}
		return result;
	}
}
