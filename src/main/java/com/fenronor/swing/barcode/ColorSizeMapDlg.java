/*
 * Edits the mapping codes for colors or for sizes, chosen by the type passed in, stored as
 * Attribute rows. The table layout comes from a type-specific XML resource and is filled with the
 * Attribute rows named attribute1 for color or attribute2 for size. On "确定(F3)" the table's edits
 * are committed, checked for duplicate codes and saved as a whole; any other command closes
 * without saving. BarcodeBatchPrinterDlg reads these codes back when it builds barcodes.
 */
package com.fenronor.swing.barcode;

import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 尺码映射、颜色映射类
 */
public class ColorSizeMapDlg extends SizeSavedDlg {

	private static final long serialVersionUID = 1L;
	public static final int COLOR_TYPE = 0;
	public static final int SIZE_TYPE = 1;
	/**
	 * Stays -1 only until the constructor runs; any type other than COLOR_TYPE is treated as size.
	 */
	private int m_type = -1;
	
	public ColorSizeMapDlg(int type){
		try {
			m_initWidth = 500;
			m_initHeight = 400;
			m_type = type;
			if(type == COLOR_TYPE){
				setTitle("颜色映射表");
			}else{
				setTitle("尺码映射表");
			}
			
			if(m_type == COLOR_TYPE){
				buildTableType(ResourceUtil.readStream(ColorSizeMapDlg.class
						.getResourceAsStream("Table_Color_Mapping.xml")), false, null);
				
				populateData("attribute1",m_storeTable);
				
			}else{
				buildTableType(ResourceUtil.readStream(ColorSizeMapDlg.class
						.getResourceAsStream("Table_Size_Mapping.xml")), false, null);
				
				populateData("attribute2",m_storeTable);
			}
			
			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
	}

	protected void processButton(String cmd) {
		if("确定(F3)".equals(cmd)){
			//保存数据，并检查
			m_storeTable.stopEditing();
			// A validation or save failure returns here, leaving the dialog open with the user's
			// edits.
			if(!validateMapping(m_storeTable))
				return;
			
			if(!saveMappingData(m_storeTable))
				return;
		}
		
		dispose();
	}
	
	/**
	 * 当用户选择确定后写数据到数据库
	 * @param table
	 */
	private boolean saveMappingData(IStoreTable table){
		List list = table.getRowList();
		
		IDataSourceManager mgr = DataSourceFactory.getUserSourceManager();
		
		try {
			
			// Saves every row, including ones left unchanged. A failure that reaches here is shown,
			// and the dialog stays open with the edits.
			mgr.universalSaver(list);
		}catch(Exception e){
			m_logger.error(ResourceUtil.printExceptionStack(e));
			JOptionPane.showMessageDialog(this, "保存失败。");
			return false;
		}
		return true;
	}
	
	/**
	 * 打开界面时首先读出上次做过的修改
	 * @param name,attribute1代表颜色,attribute2代表尺码
	 * @param table
	 */
	private void populateData(String name,IStoreTable table){
		IDataSourceManager mgr = DataSourceFactory.getUserSourceManager();
		
		try {
			
			// name comes only from the constructor's fixed literals attribute1 and attribute2.
			String query = "from Attribute o where o.attributeName='"+name+"'";
			List attributes = mgr.universalQuery(query, null);
			
			if(attributes != null  && attributes.size() > 0){
				table.insertList(attributes,false);
			}
		}catch(Exception e){
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
		
	}
	
	/**
	 * 验证映射是否正确，映射码不能重复，映射码可以为空
	 * @param table
	 */
	private boolean validateMapping(IStoreTable table){
		// Maps each trimmed code to the value that first used it. Example: red with "01" and blue
		// with " 01" both trim to "01", so blue triggers the duplicate message. Blank codes are
		// skipped, so any number of values can stay unmapped.
		Map temp_map = new HashMap();
		
		List list = table.getRowList();
		if(list != null && list.size() > 0){
			for(int i = 0; i < list.size(); i++){
				Attribute attribute = (Attribute)list.get(i);
				
				String value = attribute.getAttributeValue().trim();
				
				String key = attribute.getValueMappingCode();
				if(key != null && key.trim().length() > 0){
					if(temp_map.get(key.trim()) != null){
						
						String message = key+"映射成了"+value+"和"+temp_map.get(key.trim())+",映射发生重复。";
						
						JOptionPane.showMessageDialog(this, message);
						return false;
					}
					temp_map.put(key.trim(), value);
				}
			}
		}
		
		return true;
	}
}
