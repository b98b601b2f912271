/*
 * Dialog for assigning each size to a size group in an editable table. On opening it builds one
 * mapping row per cached size, reusing stored rows and deleting stored rows for sizes that no
 * longer exist. OK saves every row, reloads the SizeGroupUtil caches and sets the changed flag.
 * The group management button edits groups and refreshes the table's group choices.
 */
package com.fenronor.swing.core.ui.productdlg;

import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.datasource.model.SizeGroupMap;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.control.AttributeDlg;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.ui.table.SizeGroupCellEditor;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class SizeMappingDlg extends SizeSavedDlg
{
    private static final long serialVersionUID = 1L;
    private IResourceLoader m_loader = ResourceLoader.getCoreLoader();
	private IDataSourceManager manager = DataSourceFactory.getUserSourceManager();	
	
	/**
	 * Set only after a successful save, so callers can tell whether to reload their views.
	 */
	private boolean mappingChange = false;
	
    public SizeMappingDlg(Dialog owner)
    {
        try
        {
            m_initWidth = 600;
            m_initHeight = 400;
            setTitle("请映射尺码到相应的尺码组");
            m_buttonList.clear();
            m_buttonList.add(new SizeSavedDlg.ButtonBean("尺码组管理(F2)", "F2"));
            m_buttonList.add(new SizeSavedDlg.ButtonBean("确定(F3)", "F3"));
            m_buttonList.add(new SizeSavedDlg.ButtonBean("取消(ESC)", "ESC"));
            
            //先初始化一个尺码表格
            SizeGroupCellEditor.reloadChoiceList();

            buildTableType("SIZE_GROUP_MAPPING_RESOURCE_ID", true, null);
            
            m_storeTable.insertList(loadMappingList(), false);

            ResourceUtil.moveWindowToCenter(this);
            this.setVisible(true);
        }
        catch (Exception ex)
        {
        	m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }
    
    /**
     * True only if the user confirmed and the save succeeded.
     */
    public boolean isMappingChanged()
    {
    	return mappingChange;
    }
    
    @Override
    protected void processButton(String cmd)
    {
    	if ("确定(F3)".equals(cmd))
    	{
            // Ends any open cell edit before the rows are read, so the last typed value is
            // included.
            m_storeTable.stopEditing();
	        
    		List tableList = m_storeTable.getRowList();

    		try
    		{
                manager.universalSaver(tableList);
                //更新
                SizeGroupUtil.loadSizeMappingInfo();
                
                showMessage("DATA_SAVING_SUCCESS");
                mappingChange = true;
                dispose();
    		}
    		catch (Exception ex)
    		{
    			m_logger.error(ResourceUtil.printExceptionStack(ex));
        		// On failure the dialog stays open and mappingChange stays false.
        		showMessage("DATA_SAVING_FAILED");
    		}
    	}
    	else if ("取消(ESC)".equals(cmd))
    	{
    		dispose();
    	}
    	else
    	{
    		// Any command other than OK or cancel is the group management button.
    		try
    		{
        		Attribute.setAttrName("SizeGroup", "尺码组");
        		AttributeDlg dlg = new AttributeDlg();
        		dlg.buildShowDialog("SizeGroup");
                // Reloads the choices after the group dialog returns, so groups added there can be
                // picked.
                SizeGroupCellEditor.reloadChoiceList();
    		}
    		catch (Exception ex)
    		{
    			m_logger.error(ResourceUtil.printExceptionStack(ex));	        		
    		}    		
    		
    	}
    }
    	
	//得到整合好的列表
	private List loadMappingList()
	{
		List resultList = new ArrayList();
    	Map idMapping = new HashMap();
		try
		{
			String recordQuery = "from SizeGroupMap o";
			List recordList = manager.universalQuery(recordQuery, null);
			if (recordList == null)
			{
				recordList = new ArrayList();
			}
			for (int i = 0; i < SizeGroupUtil.globalSizeAttrList.size(); i++)
			{
				Attribute size = (Attribute)SizeGroupUtil.globalSizeAttrList.get(i);
				SizeGroupMap map = getTheMap(size, recordList);
				//没找到就说明是表中没定义的,需要创建一个并放到缺省分组中去
				if (map == null)
				{
					SizeGroupMap newMap = new SizeGroupMap();
					String mappingID = OrderNumberGenerator.getUniqueID();
			        // Regenerates an ID until it differs from those already handed out in this
			        // call.
			        while (idMapping.containsValue(mappingID))
			        {
			        	mappingID = OrderNumberGenerator.getUniqueID();
			        }
			        idMapping.put(mappingID, mappingID);
			        
					newMap.setMappingID(mappingID);
					newMap.setSizeName(size.getAttributeValue());
					newMap.setGroupName("缺省组");
					
					resultList.add(newMap);
				}
				else
				{
					recordList.remove(map);
					resultList.add(map);
				}
			}
			
			// Rows still left match no current size, so they are deleted at once, even if the
			// dialog is cancelled.
			if (recordList.size() > 0)
			{
				manager.universalDeleter(recordList);
			}

			return resultList;
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		
		// After an exception the rows built so far are returned.
		return resultList;
	}
	
	/**
	 * Returns the first row whose size name equals the size's value, or null.
	 */
	private SizeGroupMap getTheMap(Attribute size, List list)
	{
		SizeGroupMap result = null;
		for (int i = 0; i < list.size(); i++)
		{
			result = (SizeGroupMap)list.get(i);
			if (result.getSizeName().equals(size.getAttributeValue()))
			{
				return result;
			}
		}
		
		return null;
	}
	
    private void showMessage(String msgID)
    {
        // A missing resource text shows no box at all.
        String msg = m_loader.getString(msgID);
        if (msg == null)
        {
            return;
        }
        
        OptionPane.showMessageBox(this, msg, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
    }
}
