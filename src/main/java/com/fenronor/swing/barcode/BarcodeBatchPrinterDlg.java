/*
 * Lets the user check a batch of products, fill in missing barcodes and print barcode labels for
 * them. The constructor turns the incoming order, stock or attribute rows into ProductItem rows in
 * a table whose layout comes from Table_Barcode.xml. Generating barcodes loads the color and size
 * mapping codes into two maps. For each row without a barcode it then reuses the model's stored
 * barcode, or builds one from model ID, color code and size code and saves it on the model.
 * Printing needs every row to have a barcode, sorts the rows, asks for a saved BarcodeConfig by
 * name and hands its bytes and the rows to BarcodeDesignDlg.
 */
package com.fenronor.swing.barcode;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.datasource.model.BarcodeConfig;
import com.fenronor.swing.core.datasource.model.ProductModel;
import com.fenronor.swing.core.datasource.model.ProductStockView;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 批量条码打印
 *
 */
public class BarcodeBatchPrinterDlg extends SizeSavedDlg {


	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys are actual color values (attributeValue of attribute1 rows) and values are their
	 * trimmed mapping codes; generateBarcode fills it, and a blank code adds no entry.
	 */
	private Map m_colorMap = new HashMap();//对颜色的映射
	/**
	 * Same as the color map but for sizes, from attribute2 rows; a size with no entry makes
	 * barcode generation fail for that row.
	 */
	private Map m_sizeMap = new HashMap();
	
	/**
	 * itemList may hold BusinessOrderItem, ProductStockView or other ProductAttribute rows; any
	 * exception is only logged, and if it happens before setVisible the dialog never appears.
	 */
	public BarcodeBatchPrinterDlg(List itemList) {
		try {
			setTitle("请调整打印条码的数量");
			m_initWidth = 700;
			m_initHeight = 600;
			// The labels added here are the exact commands compared in processButton, so a label
			// change needs the matching branch changed too.
			m_buttonList.clear();
			m_buttonList.add(new ButtonBean("生成条码",""));
			m_buttonList.add(new ButtonBean("尺码映射",""));
			m_buttonList.add(new ButtonBean("颜色映射",""));
			m_buttonList.add(new ButtonBean("删除",""));//可以删除选中的那些,这些是不存到数据库的
			m_buttonList.add(new ButtonBean("打印预览",""));//从数据库中取回设计的条码，然后打印
			m_buttonList.add(new ButtonBean("取消",""));
			
			String tableConfig = ResourceUtil.readStream(BarcodeBatchPrinterDlg.class
					.getResourceAsStream("Table_Barcode.xml"));
			
			buildTableType(tableConfig, false, null);
			
			//将itemlist中的行转为ProductItem
			final List list = processItemList(itemList);
			
			
			// processItemList hands back null for null input, hence the null check before filling
			// the table.
			if (list != null && list.size() > 0) {
				m_storeTable.insertList(list,true);
			}
			
			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
	}
	
	
	
	/**
	 * Generate, mapping and delete leave the dialog open; print preview, cancel and any unmatched
	 * command close it.
	 */
	protected void processButton(String cmd) {
		if("生成条码".equals(cmd)){
			generateBarcode();
		}else if("尺码映射".equals(cmd)){
			// The mapping dialogs save Attribute rows, and generateBarcode rereads those rows on
			// every click, so saved edits apply to the next generation.
			new ColorSizeMapDlg(ColorSizeMapDlg.SIZE_TYPE);
		}else if("颜色映射".equals(cmd)){
			new ColorSizeMapDlg(ColorSizeMapDlg.COLOR_TYPE);
		}else if("删除".equals(cmd)){
			List selList = m_storeTable.getSelectedRowList();
			if(selList != null && selList.size() > 0){
				m_storeTable.removeByList(selList);
			}
		}else if("打印预览".equals(cmd)){
			// doValidation shows its own message; returning here keeps the dialog open so the user
			// can delete or fix rows.
			if(!doValidation()){
				return;
			}
			List printList = m_storeTable.getRowList();
			if(printList != null && printList.size() > 0){
				// Sorts by model, then color, then size so that labels for the same model print
				// together. A missing model, color or size sorts before any present one.
				Collections.sort(printList,new ProductAttributeComparator());//排序
				//弹出一个选择框
				try {
					String query = "select configName from BarcodeConfig";
					List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
					// Open mode lists the names from the query; getConfigName gives null when the
					// user cancels or closes without choosing, and then nothing is printed.
					ConfigOpenSaveDlg dlg = new ConfigOpenSaveDlg(true,list);
					String sel = dlg.getConfigName();
					
					if(sel != null){
						
						//查询套打数据
	        			String query2 = ("from BarcodeConfig o where o.configName='").concat(sel.trim().replace("'", "''")).concat("'");
	        			

	        			// The chosen name is trimmed and each single quote doubled before it goes
	        			// into the query, so O'Neil becomes 'O''Neil'; if several configs share
	        			// the name only the first is used.
	        			List list2 = DataSourceFactory.getUserSourceManager().universalQuery(query2, null);
	        			if(list2 != null && list2.size() > 0){
	    		    		BarcodeConfig config = (BarcodeConfig)list2.get(0);
	    			    	  
	    			    	//打印流程
	    				    //得到配置方案
	    				    ByteArrayInputStream input = new ByteArrayInputStream(config.getConfigText());
	    				    
	    				    // The stored configText bytes are read through a stream, and the rows
	    				    // go in their sorted order with the main frame as parent.
	    				    BarcodeDesignDlg printDlg = new BarcodeDesignDlg(false);
	    				    
	    				    printDlg.batchGenerateBarcode(MainFrame.getMainFrame(),input,printList,null);//传打印的对象
	    				    
	        			}
					}
				}catch(Exception e){
					m_logger.error(ResourceUtil.printExceptionStack(e));
				}
			}
			
			// Closes even when no config was chosen or an exception was only logged.
			dispose();
		}else{
			dispose();
		}
	}
	
	/**
	 * 生成条码，并且写数据库
	 */
	private void generateBarcode(){
		IDataSourceManager mgr = DataSourceFactory.getUserSourceManager();
		List list = m_storeTable.getRowList();//这里存放的是ProductItem
		if(list != null && list.size() > 0){
			// A failure while loading mappings is only logged; the loop below still runs with
			// whatever the maps hold, so affected rows count as mapping failures.
			try{
				//取得color的映射数据
				String query = "from Attribute o where o.attributeName='attribute1'";
				List colorAttributes = mgr.universalQuery(query, null);
				if(colorAttributes != null && colorAttributes.size() > 0){
					for(int i = 0; i < colorAttributes.size();i++){
						Attribute attribute = (Attribute)colorAttributes.get(i);
						String key = attribute.getAttributeValue();//key是真实的颜色
						String value = attribute.getValueMappingCode();
						if(value != null && value.trim().length() > 0)
							m_colorMap.put(key, value.trim());
					}
				}
				
				//取得尺码的映射数据
				String query2 = "from Attribute o where o.attributeName='attribute2'";
				List sizeAttributes = mgr.universalQuery(query2, null);
				if(sizeAttributes != null && sizeAttributes.size() > 0){
					for(int i = 0; i < sizeAttributes.size();i++){
						Attribute attribute = (Attribute)sizeAttributes.get(i);
						String key = attribute.getAttributeValue();//key是真实的尺码
						String value = attribute.getValueMappingCode();
						if(value != null && value.trim().length() > 0)
							m_sizeMap.put(key, value.trim());
					}
				}
				
			}catch(Exception e){
				m_logger.error(ResourceUtil.printExceptionStack(e));
			}
			
			int generated_num = 0;
			int failed_num = 0;
			int deleted_num = 0;
			for(int i =0 ; i < list.size(); i++){
				ProductItem pitem = (ProductItem)list.get(i);
				String existBarCode = pitem.getBarCode();
				// Rows that already have a barcode are skipped and appear in none of the three
				// counters.
				if(existBarCode == null || existBarCode.trim().length() == 0){//表示没有条码
					try {
						// Looks up the model by productID with quotes doubled; if nothing matches,
						// m.get(0) throws and the row counts under deleted_num.
						String query = "from ProductModel o where o.productID='" + String.valueOf(pitem.getProductID()).replace("'", "''") + "'";
						List m = mgr.universalQuery(query, null);
						ProductModel model = (ProductModel)m.get(0);
						
						String modelBarcode = model.getBarCode();
						
						// A barcode already stored on the model is copied to the row only; nothing
						// is written to the database in this branch.
						if(modelBarcode != null && modelBarcode.trim().length() != 0){
							//型号表中已有条码，直接使用
							pitem.setBarCode(modelBarcode);
							
							generated_num ++;
						}else{
							String color = (String)m_colorMap.get(model.getAttribute1());
							String size = (String)m_sizeMap.get(model.getAttribute2());
							
							if(color != null && size != null){
								// Example: model ID "A100 " with color code "01" and size code "M"
								// gives "A10001M". The model is saved before the row is updated,
								// so a failed save leaves the row empty and counts under
								// deleted_num.
								String barcode = model.getProductModelID().trim().concat(color.trim()).concat(size.trim());
								model.setBarCode(barcode);
								mgr.universalSaver(model);
								pitem.setBarCode(barcode);
								
								generated_num ++;
							}else{
								failed_num ++;
							}
						}
							
					}catch(Exception e){
						deleted_num ++;
						m_logger.error(ResourceUtil.printExceptionStack(e));
					}
				}
			}
			
			// The table is refreshed only when at least one row received a barcode.
			if(generated_num > 0){
				//刷新表
				m_storeTable.notifyAllTable();
			}
			// failed_num counts rows whose color or size has no mapping code; deleted_num counts
			// rows that threw an exception.
			String msg = "本次操作生成条码数:"+generated_num+"\n"+"没有尺码或颜色映射而失败数:"+failed_num+"\n"+"其它原因失败数:"+deleted_num;
			
			JOptionPane.showMessageDialog(this, msg);
		}
	}
	
	/**
	 * 处理不同的单据类型，将它们转换为product item
	 */
	private List processItemList(List itemList){
		// Null or empty input is returned as is rather than as a new list.
		if(itemList == null || itemList.size() == 0)
			return itemList;
		
		List resultList = new ArrayList();
		
		
		for(int i = 0; i < itemList.size();i++){
			Object item = itemList.get(i);
			
			// BusinessOrderItem and ProductStockView are passed to
			// createProductItem(ProductAttribute), so they are tested first to take their own
			// quantity. Anything else is cast to ProductAttribute, and a type that is not one
			// throws, which the constructor logs.
			if(item instanceof BusinessOrderItem){
				BusinessOrderItem iitem = (BusinessOrderItem)item;
				ProductItem pitem = createProductItem(iitem);
				// One label per unit on the order line.
				pitem.setNumOfBarcode(iitem.getAmount());
				resultList.add(pitem);
				
			}else if(item instanceof ProductStockView){
				ProductStockView iitem = (ProductStockView)item;
				ProductItem pitem = createProductItem(iitem);
				// One label per unit in stock.
				pitem.setNumOfBarcode(iitem.getAmountInstock());
				resultList.add(pitem);
			}else{
				ProductAttribute iitem = (ProductAttribute)item;
				ProductItem pitem = createProductItem(iitem);
				// Plain attribute rows get a single label.
				pitem.setNumOfBarcode(new Integer(1));
				resultList.add(pitem);
			}
		}
		
		return resultList;
	}
	
	/**
	 * Copies identity, barcode, the seven attributes, prices, discounts, name and category; the
	 * label count is left for the caller to set.
	 */
	private ProductItem createProductItem(ProductAttribute item){
		ProductItem pitem = new ProductItem();
		//属性赋值
		pitem.setProductID(item.getProductID());
		pitem.setBarCode(item.getBarCode());
		pitem.setProductModelID(item.getProductModelID());
		pitem.setAttribute1(item.getAttribute1());
		pitem.setAttribute2(item.getAttribute2());
		pitem.setAttribute3(item.getAttribute3());
		pitem.setAttribute4(item.getAttribute4());
		pitem.setAttribute5(item.getAttribute5());
		pitem.setAttribute6(item.getAttribute6());
		pitem.setAttribute7(item.getAttribute7());
		pitem.setProductPrice(item.getProductPrice());
		pitem.setRetailPrice(item.getRetailPrice());
		pitem.setRetailDiscount(item.getRetailDiscount());
		pitem.setWholeSalePrice(item.getWholeSalePrice());
		pitem.setWholeSaleDiscount(item.getWholeSaleDiscount());
		pitem.setProductName(item.getProductName());
		pitem.setProductCategory(item.getProductCategory());
		
		return pitem;
	}
	
	
	/**
	 * Stops and warns at the first row with a blank barcode, so one bad row blocks the whole
	 * print.
	 */
	private boolean doValidation(){
		List printList = m_storeTable.getRowList();
		if(printList == null || printList.size() == 0){
			JOptionPane.showMessageDialog(this, "没有可打印条码的信息");
			return false;
		}
		
		for(int i = 0; i < printList.size(); i++){
			ProductItem pitem = (ProductItem)printList.get(i);
			String barcode = pitem.getBarCode();
			
			if(barcode == null || barcode.trim().length() == 0){
				JOptionPane.showMessageDialog(this, "表中有的行没有条码\n请从表中删除没条码的行或为它们生成条码");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 排序，a.产品型号 b.颜色 c.尺码
	 */
	private class ProductAttributeComparator implements Comparator{
		/**
		 * Throws for anything but two ProductItems; attribute1 is taken as color and attribute2 as
		 * size, matching the mapping queries. Example: ("A1","red","M") against ("A1",null,"S")
		 * returns 1, since only color differs and null sorts first.
		 */
		public int compare(Object o1, Object o2) {
			if(o1 instanceof ProductItem && o2 instanceof ProductItem){
				ProductItem item1 = (ProductItem)o1;
				ProductItem item2 = (ProductItem)o2;
				
				String modelID1 = item1.getProductModelID();
				String color1 = item1.getAttribute1();
				String size1 = item1.getAttribute2();
				
				String modelID2 = item2.getProductModelID();
				String color2 = item2.getAttribute1();
				String size2 = item2.getAttribute2();
				
				//产品型号 b.颜色 c.尺码, 空值排在前面
				int result = compareString(modelID1,modelID2);
				if(result != 0)
					return result;
				result = compareString(color1, color2);
				if(result != 0)
					return result;
				return compareString(size1,size2);
				
			}else{
				throw new RuntimeException("input have to be ProductItem");
			}
		}
		
		/**
		 * Orders null before non-null.
		 */
		private int compareString(String str1 , String str2){
			// Non-null strings use case-sensitive String.compareTo, so "10" sorts before "9" and
			// "B" before "a".
			if(str1 == null && str2 == null){
				return 0;
			}else if(str1 != null && str2 == null){
				return 1;
			}else if(str1 == null && str2 != null){
				return -1;
			}else{
				return str1.compareTo(str2);
			}
		}
		
		public boolean equals(Object obj) {
			return true;
		}
		
	}
}
