/*
 * Runs a browse panel's add, edit and view actions through a dialog returned by getOperationDlg,
 * which subclasses override. Each action fills a BrowsePanelDlgBean with a status, the plugin's
 * resource loader and the panel title. After add or edit, if the dialog reports changed data, the
 * tableDataChanged hook runs. Delete removes rows from the data source first and from the table
 * only when that succeeds.
 */
package com.fenronor.swing.core.plugin;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.ui.dialog.BrowsePanel2Dialog;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Plugin panel的通过内部dialog来更新操作
 */
public abstract class PluginPanelTableBrowse2 extends PluginPanelTableBrowse {
	//编辑dialog使用的状态
	protected String editStatusString = "edit";

	/**
	 * 添加操作
	 */
	public void doAdd(){
		// Add passes the left table in the bean and shows the dialog with no object.
		BrowsePanel2Dialog.BrowsePanelDlgBean bean = new BrowsePanel2Dialog.BrowsePanelDlgBean();
    	
    	bean.setDlgStatus("add");
    	bean.setLoader(getIPlugin().getResourceLoader());
    	bean.setTitle(getShowName());
    	bean.setStoreTable(m_leftStoreTable);

    	BrowsePanel2Dialog dlg = getOperationDlg(bean);

		try{
			dlg.showDlg(null);
			if(dlg.needRefreshData()){
				tableDataChanged();
			}

		}catch(Exception ex){
			 m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}
	
	//父类根据模版来读取各种信息，创建BrowsePanelDialog2,子类返回具体实现的dialog
	protected BrowsePanel2Dialog getOperationDlg(BrowsePanel2Dialog.BrowsePanelDlgBean bean){return null;}
	
	/**
	 * 编辑操作
	 */
	public void doEdit(){
		List list = m_leftStoreTable.getSelectedRowList();
		// Only the first selected row is edited; with no selection a message is shown instead.
		if((list != null) &&(!list.isEmpty())){
			Object selected = list.get(0);

			BrowsePanel2Dialog.BrowsePanelDlgBean bean = new BrowsePanel2Dialog.BrowsePanelDlgBean();
			bean.setDlgStatus(editStatusString);
			bean.setLoader(getIPlugin().getResourceLoader());
			bean.setTitle(getShowName());
					    	
	    	BrowsePanel2Dialog dlg = getOperationDlg(bean);
	    			    	
	    	try{
	    		dlg.showDlg(selected);
	    		if(dlg.needRefreshData()){
	    			// Redraws the edited row before the subclass refresh hook runs.
	    			m_leftStoreTable.notifySelectedRowChanged();
	    			
	    			//用户的刷新操作(两个Table的刷新)在这里
	    			tableDataChanged();
	    		}
	    	}catch(Exception ex){
	    		m_logger.error(ResourceUtil.printExceptionStack(ex));
	    	}
		}else{
			JOptionPane.showMessageDialog(getJPanel(), "\u8bf7\u5148\u9009\u62e9\u8981\u4fee\u6539\u7684\u6570\u636e");
			return;
		}
	}

	/**
	 * 删除操作
	 */
	public void doDelete(){
		List sels = m_leftStoreTable.getSelectedRowList();
		// A null selection returns silently, while an empty one shows a message. Rows leave the
		// table only after the user confirms and the data source delete succeeds.
		if(sels == null) return;

		if(sels.size() <=0){
			showMessage("no_selection_in_table_del");
			return ;
		}
		if(showChoiceMessage("deleting_item_warning")){
			String failure = deleteTableRows(sels);
			if(failure == null){
				//从左表格中消除
				m_leftStoreTable.removeByList(sels);

			}else{
				showMessage("deleting_item_failure");
			}
		}
	}
	
	//从表格中删除
	private String deleteTableRows(Object o){
		// Returns null on success and "delete failed" when the deleter throws. A List is deleted
		// as a whole, and anything else as a single object.
		String ret = "delete failed";
    	try{
    		if(!(o instanceof List)){
    			getDataSourceManager().universalDeleter(o);
    		}else{
    			getDataSourceManager().universalDeleter((List)o);
    		}
    		ret = null;
    	}catch(Exception ex){
    		m_logger.error(ResourceUtil.printExceptionStack(ex));
    	}

    	return ret;
    }
  	
  	//在修改或者增加dialog使用的时候,update table data
  	protected void tableDataChanged(){
  	}
  	
	//覆写父类的dblclick事件
	protected void processTableMouseClick(MouseEvent evt, boolean isUpTable,    //表格上鼠标双击事件处理
			boolean is2D) {
		
		// Only a left double click on a selected row opens the dialog, in "browse" status for the
		// first selected row; nothing is refreshed afterwards.
		if(evt.getButton() != MouseEvent.BUTTON1){	
			return;
		}
		if(!(evt.getClickCount() > 1)){
			return;
		}	
	    
		if(m_leftStoreTable == null){
			return;
		}
		int selectedCount = m_leftStoreTable.getSelectedRowList().size();
		if(selectedCount <=0){			
			return;
		}
		Object selectedObj = m_leftStoreTable.getSelectedRowList().get(0);
		
		BrowsePanel2Dialog.BrowsePanelDlgBean bean = new BrowsePanel2Dialog.BrowsePanelDlgBean();
    	
    	bean.setDlgStatus("browse");
    	bean.setLoader(getIPlugin().getResourceLoader());
    	bean.setTitle(getShowName());

    	BrowsePanel2Dialog dlg = getOperationDlg(bean);
    	
    	try{
    		dlg.showDlg(selectedObj);
    	}catch(Exception ex){
    		 m_logger.error(ResourceUtil.printExceptionStack(ex));
    	}
	}

}
