/*
 * Lists saved stock snapshots for one warehouse or for all of them, shows the product categories
 * recorded in the highlighted snapshot, and lets the user add, delete or pick a snapshot. The
 * constructor builds both tables and calls loadSnaps, which fills the snapshot table and
 * preselects the newest row. The row listener and loadSnaps both write selectedSnap, which
 * processButton reads for delete. The nested AddSnapDlg reads current stock for the chosen
 * categories, serializes it into two byte arrays and saves a new StockSnap. getSelectedStockSnap
 * returns a result only after the select button has set confirmed.
 */
package com.fenronor.swing.count;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.IStoreTableRowSelectionListener;
import com.fenronor.swing.common.ui.control.common.DateInputPanel;
import com.fenronor.swing.common.ui.table.AbstractCellEditor;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.StockSnap;
import com.fenronor.swing.core.datasource.model.StockSnap2;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.util.UserRightConfigFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class StockSnapListDlg extends com.fenronor.swing.core.ui.dialog.SizeSavedDlg{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Set to true only by the select button in processButton, and getSelectedStockSnap returns
	 * null while it stays false.
	 */
	private boolean confirmed = false;
	/** 提供只能选择当前仓库 null时为全部仓库* */
	private String warehouse = null;
	
	/**
	 * Only STARTUP_FROM_SYSSETTING changes behaviour: it removes the select button. Any other
	 * value keeps it.
	 */
	public static final int STARTUP_FROM_SYSSETTING = 0;
	public static final int STARTUP_FROM_STOCKPANEL = 1;
	
	/**选择后的Snap*/
	private StockSnap2 selectedSnap = null;
	
	/**
	 * Builds the snapshot list, the category table beneath it and a button row trimmed by
	 * startFrom and user rights, then centres and shows the dialog. Any exception during
	 * construction is logged, not thrown to the caller.
	 */
	public StockSnapListDlg(String warehouse,int startFrom){
		super();
		try {
			this.warehouse = warehouse;
			this.setTitle("管理库存快照");
			m_initWidth = 700;
			m_initHeight = 550;
			
			JPanel cp = new JPanel();
			// Column 2 holds everything. Row 2 is the heading label, row 4 is the growing list
			// area and row 6 is the button bar.
			FormLayout fl1 = new FormLayout("2dlu,fill:p:grow,2dlu",
			"5dlu,p,2dlu,fill:p:grow,2dlu,p,5dlu");
			cp.setLayout(fl1);
			CellConstraints cc = new CellConstraints();

			JLabel label1 = new JLabel("下面是所有已经存在的库存快照及其相应信息");
			label1.setFont(ResourceUtil.getFont());
			cp.add(label1,cc.xy(2,2));

			JPanel snapListPanel = new JPanel(new FormLayout("2dlu,fill:p:grow,2dlu"
					,"2dlu,fill:60dlu:grow(0.5),3dlu,fill:p:grow(0.5),2dlu"));
			java.util.List displayCellList = null;	
			// m_storeTable is used on the next line, so buildStoreTable is expected to have set it
			// up.
			JPanel tablePanel = buildStoreTable("STOCK_SNAP_TABLE_RESOURCE_ID",true,displayCellList,false);
			snapListPanel.add(tablePanel,cc.xy(2,2));
			// Takes the first selected row as selectedSnap and redraws the category table from its
			// stored category string. An empty selection leaves selectedSnap as it was.
			m_storeTable.addRowSelectionListener(new IStoreTableRowSelectionListener(){

				public void rowSelectionChanged(IStoreTable table) {
					java.util.List selectedList = table.getSelectedRowList();
					if(selectedList!=null&&selectedList.size()>0){
						selectedSnap = (StockSnap2)selectedList.get(0);
						Object[][] datas = buildCategoryRows(selectedSnap);
						((ProductCategoryModel)tableModel).setData(datas);
					}
				}});			
			

			JPanel categoryPanel = buildProductPanel();
			snapListPanel.add(categoryPanel,cc.xy(2,4));
			// Must run after buildProductPanel, because loadSnaps writes into tableModel, which
			// that method creates.
			loadSnaps();
			cp.add(snapListPanel,cc.xy(2,4));
			
			// processButton matches these exact label strings, so a label changed here must also
			// change there.
			m_buttonList.clear();
			SizeSavedDlg.ButtonBean b2 = new SizeSavedDlg.ButtonBean("添加快照","");
			SizeSavedDlg.ButtonBean b4 = new SizeSavedDlg.ButtonBean("选择快照","");
			SizeSavedDlg.ButtonBean b3 = new SizeSavedDlg.ButtonBean("删除快照","");
			m_buttonList.add(b2);
			m_buttonList.add(b4);
			m_buttonList.add(b3);
			m_buttonList.add(new SizeSavedDlg.ButtonBean("退出",""));

			if(startFrom==this.STARTUP_FROM_SYSSETTING){
				m_buttonList.remove(b4);
			}
			// Users lacking the add or delete right never see those buttons, so processButton
			// cannot reach those branches for them.
			if(!UserRightConfigFactory.getUserRightConfig().isAllowed(
			"添加库存快照")) {
				m_buttonList.remove(b2);
			}
			if(!UserRightConfigFactory.getUserRightConfig().isAllowed(
			"删除库存快照")) {
				m_buttonList.remove(b3);
			}			


			// Built after the list has been trimmed, so only the remaining labels become buttons.
			cp.add(this.buildBtnPanel(),cc.xy(2,6));

			this.setContentPane(cp);
			ResourceUtil.moveWindowToCenter(this);
			this.setVisible(true);
		} catch (Exception e) {
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}	
	}


	
	/**添加一个快照*/
	private class AddSnapDlg extends com.fenronor.swing.core.ui.dialog.SizeSavedDlg{
		private static final long serialVersionUID = 1L;

		private JLabel dateLabel = new JLabel("日期:");
	    private JLabel operatorLabel = new JLabel("录入人:");
	    private JLabel warehouseLabel = new JLabel("仓库:");
	    private DateInputPanel dateInput = new DateInputPanel(false);
	    private JTextField operatorField = new JTextField();
	    /**
	     * Filled by buildFormPanel with the queried warehouse names plus the main warehouse. Its
	     * selection decides the new snapshot's warehouse.
	     */
	    private JComboBox warehouseCombo = new JComboBox();
	    private JTable categoryTable;
	    private TableModel categoryModel ;

	    private JLabel remarkLabel = new JLabel("备注:");
	    private JTextField remarkField = new JTextField();
	    
	    private JButton selectAllButton = new JButton(ResourceUtil.convertButtonText("全选"));
	    private JButton deselectAllButton = new JButton(ResourceUtil.convertButtonText("全不选"));
		
		/**
		 * Lays out the form, the category checklist and the buttons in rows 2, 4 and 6, registers
		 * the shortcuts, then centres and shows itself.
		 */
		public AddSnapDlg(){
			this.setTitle("添加新库存快照");
			m_initWidth = 600;
			m_initHeight = 520;
			
			JPanel cp = new JPanel();
			FormLayout fl1 = new FormLayout("2dlu,fill:p:grow,2dlu","5dlu,p,2dlu,fill:p:grow,2dlu,p,5dlu");
			cp.setLayout(fl1);
			CellConstraints cc = new CellConstraints();
			
			cp.add(this.buildFormPanel(),cc.xy(2,2));
			cp.add(this.buildCategoryPanel(),cc.xy(2,4));
			cp.add(this.buildBtnPanel(),cc.xy(2,6));
			
			this.setContentPane(cp);

			this.registerShortCut();
			ResourceUtil.moveWindowToCenter(this);
			this.setVisible(true);			
		}
		
		/**
		 * Only the F3 confirm label saves. Any other button closes without saving.
		 */
		protected void processButton(String buttonTxt){
			if("确定(F3)".equals(buttonTxt)){
				saveSnap();
			}else{
				this.dispose();
			}
		}
		
		/**
		 * Fills the operator field from the current user and the warehouse combo from a
		 * distinct-name query. When the outer dialog was opened for a warehouse that appears in
		 * that list, the combo is fixed to it.
		 */
		private JPanel buildFormPanel(){
			JPanel main = new JPanel(new FormLayout(
			"2dlu,right:p,1dlu,p:grow(0.5),2dlu,right:p,1dlu,p:grow(0.5),2dlu"
			,"2dlu,p,3dlu,p:grow(0.33),3dlu,p:grow(0.33),3dlu,p:grow(0.34),2dlu"));
			
	        UserInfo uif = UserInfo.getCurrentUser();
	        operatorField.setText(uif.getUserName());
	        
	        String sql = "select distinct(warehouseName) from WarehouseType o";
	        java.util.List warehouseList = null;
	        try{
	        	warehouseList = m_dataManager.universalQuery(sql,null);
	        }catch(Exception ex){
	        	m_logger.error(ResourceUtil.printExceptionStack(ex));
	        }
	        // A failed query leaves the list null. An empty list is used so that the main
	        // warehouse is still offered.
	        if(null == warehouseList)warehouseList = new ArrayList();
	        // Appended whatever the query returned, so if the query already holds this name the
	        // combo shows it twice.
	        warehouseList.add("主仓库");
	        for(int i=0;i<warehouseList.size();i++){
	        	warehouseCombo.addItem(warehouseList.get(i));
	        }
	        // The combo is locked only when the outer filter is non-blank and matches a listed
	        // name. Otherwise the user may pick any warehouse.
	        if(warehouse!=null&&warehouse.trim().length()>0
	        		&&warehouseList.contains(warehouse)){
	        	warehouseCombo.setSelectedItem(warehouse);
	        	warehouseCombo.setEnabled(false);
	        }

	        dateLabel.setFont(ResourceUtil.getFont());
	        operatorLabel.setFont(ResourceUtil.getFont());
	        warehouseLabel.setFont(ResourceUtil.getFont());
	        remarkLabel.setFont(ResourceUtil.getFont());

	        // The date cannot be edited and the operator is fixed to the logged-in user, so only
	        // the warehouse, the categories and the remark are chosen here.
	        dateInput.setControlEditable(false);
	        operatorField.setEditable(false);
	        operatorField.setEnabled(false);
	        operatorField.setFont(ResourceUtil.getFont());
	        warehouseCombo.setFont(ResourceUtil.getFont());
	        remarkField.setFont(ResourceUtil.getFont());
	        
	        CellConstraints cc = new CellConstraints();
	        main.add(dateLabel,cc.xy(2,4));
	        main.add(operatorLabel,cc.xy(6,4));
	        main.add(warehouseLabel,cc.xy(2,6));
	        main.add(remarkLabel,cc.xy(2,8));
	        main.add(dateInput,cc.xy(4,4));
	        main.add(operatorField,cc.xy(8,4));
	        main.add(warehouseCombo,cc.xy(4,6));
	        main.add(remarkField,cc.xyw(4,8,5));
	        
			return main;			
		}
		
		/**
		 * Builds one row per distinct product category, each as {name, TRUE}, so every category
		 * starts ticked. A failed or empty query leaves tableData null, and the model then has
		 * zero rows.
		 */
		private JPanel buildCategoryPanel(){
			JPanel panel = new JPanel();
			
			Object[][] tableData = null;
			try{
		        String sql = "select distinct(o.productCategory) from ProductModel o";
		        java.util.List categoryList = m_dataManager.universalQuery(sql,null);
		        if(null != categoryList&&categoryList.size()>0){
		        	tableData = new Object[categoryList.size()][2];
		        	Object[] rowData = null;
		        	Iterator it = categoryList.iterator();
		        	int i=0;
		        	while(it.hasNext()){
		        		rowData = new Object[2];
		        		// A category stored as null comes back as a null element and becomes a
		        		// null name here. buildSnapData treats such a name as the null category.
		        		rowData[0] = (String)it.next();
		        		rowData[1] = new Boolean(true);
		        		tableData[i] = rowData;
		        		i++;
		        	}
		        }
			}catch(Exception ex){
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
				
			categoryModel = new ProductCategoryModel(tableData);
			((ProductCategoryModel)categoryModel).setModelStatus(1);
	        categoryTable = new JTable(categoryModel);
	        categoryTable.setRowSelectionAllowed(true);
	        categoryTable.setColumnSelectionAllowed(true);
	        categoryTable.getTableHeader().setFont(ResourceUtil.getFont());
	        categoryTable.setFont(ResourceUtil.getFont());

	        // These apply only to columns whose class is Boolean. ProductCategoryModel takes the
	        // class from row 0, so the tick column qualifies only when there is at least one row.
	        categoryTable.setDefaultEditor(Boolean.class, new BooleanEditor());
	        BooleanRenderer bRend = new BooleanRenderer(true);
	        categoryTable.setDefaultRenderer(Boolean.class, bRend);

	        int colCount = categoryTable.getColumnCount();
	        for(int i=0;i<colCount;i++){
	        	TableColumn col = categoryTable.getColumnModel().getColumn(i);
	        	if(i==0)col.setPreferredWidth(300);
	        	else col.setPreferredWidth(200);
	        }
	        
	        JScrollPane sp = new JScrollPane(categoryTable);
	        sp.setPreferredSize(new Dimension(560,280));
			
	        Box btnBox = Box.createHorizontalBox();
	        btnBox.add(selectAllButton);
	        btnBox.add(deselectAllButton);
	        
	        panel.setLayout(new BoxLayout(panel,BoxLayout.PAGE_AXIS));
	        panel.add(sp);
	        panel.add(Box.createVerticalStrut(5));
	        panel.add(btnBox);
	        
	        CategoryCheckListener ccl = new CategoryCheckListener();
	        selectAllButton.addActionListener(ccl);
	        deselectAllButton.addActionListener(ccl);
			TitledBorder tb = BorderFactory.createTitledBorder("种类选择");
			tb.setTitleFont(ResourceUtil.getFont());
			panel.setBorder(tb);

			return panel;			
		}
		
		/**
		 * Overwrites the tick of every row in the model's live array, then passes the same array
		 * back through setData so the table repaints. With no rows it does nothing.
		 */
		private void setAllChecked(boolean isSelected){
			ProductCategoryModel pcm = (ProductCategoryModel)categoryModel;
			Object[][] data = pcm.getData();
			if(data!=null&&data.length>0){
				for(int i=0;i<data.length;i++){
					data[i][1] = new Boolean(isSelected);
				}
				pcm.setData(data);
			}
		}
		
		/**
		 * Shared by both buttons and told apart by the event source.
		 */
		private class CategoryCheckListener implements ActionListener{

			public void actionPerformed(ActionEvent e) {
				JButton com = (JButton)e.getSource();
				if(com==selectAllButton){
					setAllChecked(true);
				}else if(com==deselectAllButton){
					setAllChecked(false);
				}
			}}
		
		/**
		 * Checks in order that a warehouse is chosen, that at least one category is ticked and
		 * that stock data exists, stopping at the first failure. It then serializes the two maps,
		 * fills a new StockSnap and saves it. After a save attempt, successful or not, the dialog
		 * closes.
		 */
		private void saveSnap(){
			// 保存这个快照
			StockSnap snap = new StockSnap();
			// A local, so the outer dialog's warehouse filter stays as it was opened.
			String warehouse = (String)warehouseCombo.getSelectedItem();
			if(warehouse==null||warehouse.trim().length()==0){
				JOptionPane.showMessageDialog(this,"你没有选择仓库或你选择的仓库不存在，请重新选择");
				return;
			}		

			Map[] snapInfo = null;
			java.util.List categoryList = null;
			Object[][] categoryTableData = ((ProductCategoryModel)categoryModel).getData();
			if(categoryTableData!=null&&categoryTableData.length>0){
				categoryList = new ArrayList();
				for(int i=0;i<categoryTableData.length;i++){
					// Column 1 always holds a Boolean here, because buildCategoryPanel and
					// setAllChecked store only Booleans.
					if(((Boolean)categoryTableData[i][1]).booleanValue()){
						categoryList.add(categoryTableData[i][0]);
					}
				}
			}
			if(categoryList==null||categoryList.size()==0){
				JOptionPane.showMessageDialog(this,"你没有任何的种类，请重新选择");
				return;
			}			
			
			String operator = operatorField.getText();
			// getTimeInMillis gives the current instant whatever locale the Calendar uses, so the
			// stored time is simply now.
			Timestamp now = new Timestamp(Calendar.getInstance(new Locale("zh","cn")).getTimeInMillis());
			snapInfo = buildSnapData(categoryList);
			if(snapInfo==null){
				// 0 is the YES answer, which closes the dialog. Any other answer returns and
				// leaves the dialog open so the user can change the selection.
				if(0==JOptionPane.showConfirmDialog(this,"不存在相应的库存数据和你选择的条件相符合，是否退出？","库存快照信息",JOptionPane.YES_NO_OPTION)){
					this.dispose();
				}
				return;
			}
			String notes = remarkField.getText();
			try{
				// Each map goes through its own fresh ObjectOutputStream and buffer, so bs1 and
				// bs2 are separate serialization streams that are read back one by one.
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				ObjectOutputStream obj = new ObjectOutputStream(bout);
				obj.writeObject(snapInfo[0]);
				byte[] bs1 = bout.toByteArray();
				bout = new ByteArrayOutputStream();
				obj = new ObjectOutputStream(bout);
				obj.writeObject(snapInfo[1]);
				byte[] bs2 = bout.toByteArray();
				snap.setStockSnapID(OrderNumberGenerator.getUniqueID());
				snap.setWarehouse(warehouse);
				snap.setCreatedTime(now);
				snap.setDataCreator(operator);
				snap.setBranchID(UnitInfoUtil.getThisUnitCode());
				String categoryStr = null;
				// Joins the names with ';' and cuts off the last one, so [A, B] gives "A;B;" and
				// then "A;B". buildCategoryRows splits on the same character. A null name is
				// written as the text "null".
				if(categoryList!=null&&categoryList.size()>0){
					StringBuffer sb = new StringBuffer();
					for(int i=0;i<categoryList.size();i++){
						sb.append(categoryList.get(i)+";");
					}
					String temp = sb.toString();
					categoryStr = temp.substring(0,temp.length()-1);
				}
				snap.setProductCategory(categoryStr);
				snap.setData(bs1);
				snap.setData2(bs2);
				
				snap.setNotes(notes);
						
				
				m_dataManager.universalSaver(snap);
				JOptionPane.showMessageDialog(this,"库存快照保存成功");
			}catch(Exception ex){
				m_logger.error(ResourceUtil.printExceptionStack(ex));
				JOptionPane.showMessageDialog(this,"库存快照保存失败，请查看日志");
			}
			this.dispose();
		}
		
		/**
		 * 
		 * @param categoryList java.util.List
		 * @return 第一项为显示表，第二项为修改表，如果没有数据返回null
		 */
		private Map[] buildSnapData(java.util.List categoryList) {
			// Returns null when no categories are given or the query yields no rows. Otherwise it
			// maps productID to amount in stock in slot 0 and productModelID to 1 in slot 1. A
			// repeated productID keeps its last amount.
			if(categoryList!=null&&categoryList.size()>0){
				String nullCategorySql = null;
				Iterator it = categoryList.iterator();
				String name = null;
				while(it.hasNext()){
					name = (String)it.next();
					// Matching stops at the first null or "null" name. An OR clause is then added
					// because an IN list cannot match a null column.
					if(null==name||"null".equals(name)){
						nullCategorySql = "or o.productCategory is null";
						break;
					}
				}
				// The stock query names no warehouse or branch. Instead, the selected ones are
				// written into ComboxValues rows before the query and reset to empty strings right
				// after it.
				updateComboxValues(UnitInfoUtil.getThisUnitCode(),(String)warehouseCombo.getSelectedItem());
				String queryHQL = "select o.productID,o.amountInstock,o.productModelID from ProductStockView2 o where "
					+" o.productCategory in (:cs)";
				String fieldName = "cs";
				// Gives "... in (:cs)or o.productCategory is null". The closing parenthesis
				// separates the tokens, so no space is needed.
				if(null != nullCategorySql)queryHQL = queryHQL + nullCategorySql;
				
				List dataList = null;
				Map parameters = new HashMap(1);
				parameters.put(fieldName,categoryList);
				try {
					dataList = m_dataManager.universalQuery(queryHQL,parameters);
				} catch (Exception e) {
					m_logger.error(ResourceUtil.printExceptionStack(e));
				}
				updateComboxValues(null,null);
				// Slot 1 holds every productModelID that was found, each paired with the value 1.
				if(dataList!=null&&dataList.size()>0){
					Map[] infoMap = new Map[2];
					Iterator it1 = dataList.iterator();
					Object[] obs = null;
					infoMap[0] = new HashMap(dataList.size());
					infoMap[1] = new HashMap();
					while(it1.hasNext()){
						obs = (Object[])it1.next();
						infoMap[0].put(obs[0],obs[1]);
						infoMap[1].put(obs[2],new Integer(1));
					}
					return infoMap;
				}else{
					return null;
				}
			}
			return null;
		}

		// 保存branchID和warehouse两项ComboxValues的值，null时置为空串
		private void updateComboxValues(String branchID, String warehouseName){
			try{
				java.util.List branchList = m_dataManager.universalQuery("from ComboxValues c where c.name='branchID'",null);
				java.util.List warehouseList = m_dataManager.universalQuery("from ComboxValues c where c.name='warehouse'",null);
				ComboxValues branchValue = (ComboxValues)branchList.get(0);
				ComboxValues warehouseValue = (ComboxValues)warehouseList.get(0);
				if(warehouseName!=null){
					warehouseValue.setValue(warehouseName);
				}else{
					warehouseValue.setValue("");
				}
				if(branchID!=null){
					branchValue.setValue(branchID);
				}else{
					branchValue.setValue("");
				}
				java.util.List saveList = new ArrayList();
				saveList.add(branchValue);
				saveList.add(warehouseValue);
				m_dataManager.universalSaver(saveList);
			}catch(Exception ex){
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}	}
	
	/**
	 * Returns null unless the select button was used and a snapshot is selected. Otherwise it
	 * loads the full StockSnap whose databaseID matches the listed StockSnap2 row. An empty result
	 * or a query error is logged and gives null.
	 */
	public StockSnap getSelectedStockSnap(){
		if(confirmed){
			if(selectedSnap==null){
				return null;
			}else{
				Long sid = selectedSnap.getDatabaseID();
				String queryHQL = "from StockSnap o where o.databaseID='"+sid+"'";
				try {
					java.util.List s = m_dataManager.universalQuery(queryHQL,null);
					return (StockSnap)s.get(0);
				} catch (Exception e) {
					m_logger.error(ResourceUtil.printExceptionStack(e));
					return null;
				}				
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Add opens AddSnapDlg and reloads the list as soon as its constructor returns. Delete removes
	 * selectedSnap and reloads. Select sets confirmed and closes. Any other label just closes.
	 */
	protected void processButton(String buttonTxt){
		
		if("添加快照".equals(buttonTxt)){
			StockSnapListDlg.AddSnapDlg snapDlg = new AddSnapDlg();
			loadSnaps();
		}else if("删除快照".equals(buttonTxt)){
			// selectedSnap is null only when no snapshot has been loaded or selected since the
			// dialog opened.
			if(null == selectedSnap){
				JOptionPane.showMessageDialog(this,"你要删除数据为空，请重新选择");
				return;
			}
			
			try{
				m_dataManager.universalDeleter(selectedSnap);
				// Reloading selects the newest remaining snapshot, so the next delete targets that
				// row and not a row the user picked.
				loadSnaps();
				JOptionPane.showMessageDialog(this,"删除成功");
			}catch(Exception ex){
				m_logger.error(ResourceUtil.printExceptionStack(ex));
				JOptionPane.showMessageDialog(this,"删除失败");
			}
		}else if("选择快照".equals(buttonTxt)){
			confirmed = true;
			this.dispose();
		}else{
			this.dispose();
		}
	}
	

	
	/**
	 * Builds the read-only category table for the highlighted snapshot. The model keeps status 0,
	 * so no cell can be edited, and the renderer is created with editable false.
	 */
	private JPanel buildProductPanel(){
        JPanel panel = new JPanel();
        // A placeholder row of two empty strings, so row 0 exists and both columns report String
        // until real rows with Boolean ticks are set.
        Object[][] rowData = {{"",""}};
        tableModel = new ProductCategoryModel(rowData);
        table = new JTable(tableModel);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(true);
        table.getTableHeader().setFont(ResourceUtil.getFont());
        table.setFont(ResourceUtil.getFont());

        table.setDefaultEditor(Boolean.class, new BooleanEditor());
        BooleanRenderer bRend = new BooleanRenderer(false);
        table.setDefaultRenderer(Boolean.class, bRend);

        int colCount = table.getColumnCount();
        for(int i=0;i<colCount;i++){
        	TableColumn col = table.getColumnModel().getColumn(i);
        	if(i==0)col.setPreferredWidth(300);
        	else col.setPreferredWidth(200);
        }
        
        JScrollPane sp = new JScrollPane(table);
        sp.setPreferredSize(new Dimension(600,180));
        panel.setLayout(new GridLayout(1,1));
        panel.add(sp);
		TitledBorder tb = BorderFactory.createTitledBorder("所选快照包含的商品种类");
		tb.setTitleFont(ResourceUtil.getFont());
		panel.setBorder(tb);
		

		return panel;

	}

	/**
	 * Queries StockSnap2 rows newest first and loads them into the store table, making the first
	 * one selectedSnap and highlighting it. It then shows that snapshot's categories, or a blank
	 * placeholder row when there is none. Query errors are logged and leave the previous
	 * selectedSnap in place.
	 */
	private void loadSnaps(){
		try{
			String baseHql = "from StockSnap2 o where 1=1 ";
			Map parameters = null;
			if(this.warehouse!=null&&warehouse.trim().length()>0){
				// Only when a warehouse is given does the filter also require a null
				// referOrderNumber. Without a warehouse every snapshot is listed.
				baseHql = baseHql+" and o.warehouse=:wh and o.referOrderNumber IS NULL ";
				parameters = new HashMap(1);
				parameters.put("wh",warehouse);
			}
			baseHql+=" order by o.createdTime desc";
			java.util.List result = m_dataManager.universalQuery(baseHql,parameters);
			m_storeTable.insertList(result,true);
			// selectedSnap changes only when rows came back, so an empty result keeps the earlier
			// value.
			if(result!=null&&result.size()>0){
				selectedSnap = (StockSnap2)result.get(0);
			}			
		}catch(Exception ex){
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		
		if (m_storeTable.getRowList() != null && m_storeTable.getRowList().size() > 0){
			m_storeTable.setSelectionRow(0);
		}
		
		Object[][] rowData = {{"",""}};
		if(selectedSnap!=null){
			rowData = buildCategoryRows(selectedSnap);
		}
		((ProductCategoryModel)tableModel).setData(rowData);		
	}

	/**
	 * Turns the stored category string into table rows, for example "A;B" gives {A, TRUE} and {B,
	 * TRUE}. A null or blank string gives the single placeholder row. So does ";", because split
	 * drops trailing empty parts and returns an empty array.
	 */
	private Object[][] buildCategoryRows(StockSnap2 selectedSnap2) {
		Object[][] rowData = {{"",""}};
		if(selectedSnap2==null){
			return rowData;
		}
		String categoryStr = selectedSnap2.getProductCategory();
		if(categoryStr==null||categoryStr.trim().length()==0){
			return rowData;
		}
		String[] categoryArray = categoryStr.split(";");
		if(categoryArray.length<=0){
			return rowData;
		}
		rowData = new Object[categoryArray.length][2];
		String categoryName = null;
		for(int i=0;i<categoryArray.length;i++){
			categoryName = categoryArray[i];
			rowData[i][0] = categoryName;
			rowData[i][1] = new Boolean(true);
		}
		return rowData;
	}



	/**
	 * The lower category table and its model, both assigned by buildProductPanel and refreshed by
	 * loadSnaps and the row listener.
	 */
	private JTable table;
	private TableModel tableModel;

	// 第一列是JLabel，第二列是JCheckBox
	// Boolean Renderer
	public class BooleanRenderer extends JCheckBox implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

        public boolean EDITABLE = true;

        public BooleanRenderer(boolean editable){
         EDITABLE =  editable;
        }

        /**
         * Column 0 gets a new JLabel on each call. Every other column reuses this checkbox with a
         * white background and ticks it from the value, which must be a Boolean.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (column == 0) {
            	return new JLabel((String)value);
            } else {
                setBackground(Color.WHITE);
                setSelected(((Boolean)value).booleanValue());
                return this;
            }
        }

}

	// Boolean Editor
	public class BooleanEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

        /**
         * One checkbox serves every edited cell. getTableCellEditorComponent resets its state for
         * each cell.
         */
        private JCheckBox checkBox = new JCheckBox();
        public static final boolean EDITABLE = true;

        // Constructor
        public BooleanEditor() {
            super();
            checkBox.addActionListener(this);
        }

        /**
         * Ends editing on the click itself, so one click toggles the tick and commits it to the
         * model through setValueAt.
         */
        public void actionPerformed(ActionEvent e) {
            fireEditingStopped();
        }

        public Object getCellEditorValue() {
            return new Boolean(checkBox.isSelected());
        }

        /**
         * Column 0 returns a plain label. The tick column loads the current Boolean into the
         * shared checkbox and returns it.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            if (column == 0) {
                return new JLabel((String)value);
            } else {
                boolean b = ((Boolean)value).booleanValue();
                checkBox.setSelected(b);
                checkBox.setEnabled(true);
                return checkBox;
            }
        }
	}


    /**
     * A two-column model (category name, tick) over an Object[][] that it holds by reference.
     * getData and setData pass that same array, which setAllChecked relies on to edit rows in
     * place.
     */
    public class ProductCategoryModel extends AbstractTableModel
    {
		private static final long serialVersionUID = 1L;
		private Object[][] data;
        private String[] columnNames = {"商品种类","选择"};
        public static final int CATEGORY_NAME = 0;
        
        /**
         * 0 means every cell is read-only. Any other value makes the tick column editable.
         */
        private int modelStatus = 0;
        public int getColumnCount()
        {
            return columnNames.length;
        }

        public int getRowCount()
        {
        	// A null array means an empty table, not an error.
        	if(null == data){
        		return 0;
        	}
            return data.length;
        }

        public Object getValueAt(int row, int col)
        {
        	if(null == data){
        		return null;
        	}
            return data[row][col];
        }


        /**
         * Fires a whole-table change, not a single-cell change, after storing the value.
         */
        public void setValueAt(Object s, int row, int col)
        {
            data[row][col] = s;
            fireTableDataChanged();
        }

        public Class getColumnClass(int c) {
            // The column class comes from row 0. A null value there falls back to Object.
            Object value = getValueAt(0, c);
            return value == null ? Object.class : value.getClass();
        }

        public void setData(Object[][] data)
        {
            this.data = data;
            fireTableDataChanged();
        }

        public String getColumnName(int numCol)
        {
            return columnNames[numCol];
        }


        /**
         * Only columns to the right of CATEGORY_NAME can be edited, and only when modelStatus is
         * non-zero.
         */
        public boolean isCellEditable(int row, int col)
        {
        	if(modelStatus==0){
        		return false;
        	}
            if (col > this.CATEGORY_NAME){
                    return true;
            }
            else{
                return false;
            }
        }

		/**
		 * @return Returns the data.
		 */
		public Object[][] getData() {
			// Returns the live array, so changes to it show up once fireTableDataChanged runs, for
			// example through setData.
			return data;
		}
		
		public ProductCategoryModel(Object[][] rowData)
        {
            this.data = rowData;
        }

		/**
		 * @param modelStatus The modelStatus to set.
		 */
		public void setModelStatus(int modelStatus) {
			this.modelStatus = modelStatus;
		}
    }

}
