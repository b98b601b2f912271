/*
 * Shows a dialog listing stock snapshots (StockSnap2 records), newest first and optionally limited
 * to one warehouse, above a second table listing the product categories stored in whichever
 * snapshot is current. The add, select and delete buttons act on that current snapshot, and which
 * of them appear depends on the startup mode and the user's rights. Adding opens a nested
 * StockSnapDlg where the user ticks categories. That dialog then queries stock for those
 * categories, serializes two maps into byte arrays and saves them as a new StockSnap. Selecting
 * sets a flag and closes the window, so getSelectedStockSnap can then reload the chosen row as a
 * full StockSnap by database ID. Both category tables share one model class and one checkbox
 * renderer and editor, and only the creation dialog enables editing.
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

public class StockSnapListDlg extends SizeSavedDlg{
	/**
	 * 直接从系统设置中简单的添加一个快照
	 */
	public static final int STARTUP_FROM_SYSSETTING = 0;
	/**
	 * 从商品库存管理面板中打开快照管理窗口，以选择快照为目的
	 */
	public static final int STARTUP_FROM_STOCKPANEL = 1 ;
	private static final long serialVersionUID = 1L;
	private JTable m_productCatTable;
	private TableModel productCatDataModel;
	/**
	 * Set to true only by the select button; until then getSelectedStockSnap returns null, so
	 * closing by exit, add or delete yields no selection.
	 */
	private boolean hasSel = false;
	/**
	 * When non-blank, the list is limited to this warehouse and to snapshots whose
	 * referOrderNumber is null, and the add dialog preselects and locks it if it is among the
	 * warehouse choices.
	 */
	private String warehouse = null;
	/**
	 * The snapshot that the lower table, delete and select act on; the row listener sets it, and
	 * each refresh resets it to the first (newest) row.
	 */
	private StockSnap2 m_currentStockSnap = null;
	/**
	 * buttonStatus is expected to be one of the STARTUP_ constants; any exception while building
	 * the window is only logged, leaving a partly built dialog.
	 */
	public StockSnapListDlg(String warehouse,int buttonStatus) {
		super();
		try {
			this.warehouse = warehouse;
			setTitle("管理库存快照");
			m_initWidth = 700;
			m_initHeight = 550;
			JPanel mainPanel = new JPanel(new FormLayout("2dlu,fill:p:grow,2dlu",
					"5dlu,p,2dlu,fill:p:grow,2dlu,p,5dlu"));
			CellConstraints cc = new CellConstraints();
			//第一行
			JLabel headerLabel = new JLabel("下面是所有已经存在的库存快照及其相应信息");
			headerLabel.setFont(ResourceUtil.getFont());
			mainPanel.add(headerLabel, cc.xy(2,2));
			//中间一行
			JPanel middlePanel = new JPanel(new FormLayout("2dlu,fill:p:grow,2dlu",
					"2dlu,fill:60dlu:grow(0.5),3dlu,fill:p:grow(0.5),2dlu"));
			//现在添加主要的表格
			middlePanel.add(
					buildStoreTable("STOCK_SNAP_TABLE_RESOURCE_ID",
							true, null, false),cc.xy(2,2));
			// Acts only on a non-empty selection; clearing the selection keeps the previous
			// snapshot and its category rows.
			m_storeTable.addRowSelectionListener(new IStoreTableRowSelectionListener(){
				public void rowSelectionChanged(IStoreTable storeTable) {
					//得到选中的行，如果没有选中的行返回null
					List list = storeTable.getSelectedRowList();
					if (list != null && list.size() > 0) {
						m_currentStockSnap = (StockSnap2)list.get(0);
						Object[][] data = getProductCatData(m_currentStockSnap);
						((ProductCategoryModel)productCatDataModel).setData(data);
					}
				}

			});
			//然后创建商品种类面板
			JPanel productCatTablePanel = createProductCatTablePanel();
			// The category panel must exist before refreshMainPanelData runs, because the refresh
			// casts and writes productCatDataModel, which is null until createProductCatTablePanel
			// assigns it.
			middlePanel.add(productCatTablePanel,cc.xy(2,4));
			//得到并刷新主要面板数据
			refreshMainPanelData();
			//正式添加中间的面板
			mainPanel.add(middlePanel,cc.xy(2,4));
			//按钮设置
			m_buttonList.clear();
			//三个按钮分别为：添加、选择和删除快照，最后是退出
			ButtonBean add = new ButtonBean("添加快照","");
			// Buttons are identified by their label text; processButton compares the command
			// string against these same labels.
			ButtonBean sel = new ButtonBean("选择快照","");
			ButtonBean del = new ButtonBean("删除快照","");
			m_buttonList.add(add);
			m_buttonList.add(sel);
			m_buttonList.add(del);
			m_buttonList.add(new ButtonBean("退出",""));
			// Opened from system settings there is nothing to pick, so the select button is
			// dropped; the other buttons stay unless rights remove them.
			if (buttonStatus == STARTUP_FROM_SYSSETTING) {
				m_buttonList.remove(sel);
			}
			// 权限相关设置
			if (!UserRightConfigFactory.getUserRightConfig().isAllowed("添加库存快照")) {
				m_buttonList.remove(add);
			}
			if (!UserRightConfigFactory.getUserRightConfig().isAllowed("删除库存快照")) {
				m_buttonList.remove(del);
			}
			//正式添加按钮面板
			mainPanel.add(buildBtnPanel(), cc.xy(2, 6));
			setContentPane(mainPanel);
			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}
	/**
	 * Result path: null unless select was pressed and a snapshot is current; otherwise the
	 * StockSnap with the same databaseID is queried and the first match returned. A failed query
	 * or an empty result (get(0) throws) is logged and gives null.
	 */
	public StockSnap getSelectedStockSnap(){
		if (hasSel) {
			if (m_currentStockSnap == null) {
				return null;
			}
			Long databaseID = m_currentStockSnap.getDatabaseID();
			String query = "from StockSnap o where o.databaseID='"
					+databaseID + "'";
			try {
				List list = m_dataManager.universalQuery(query, null);
				return (StockSnap)list.get(0);
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		} else {
			return null;
		}
		return null;
	}
	/**
	 * cmd is the clicked button's label. Add refreshes the list right after the StockSnapDlg
	 * constructor returns, so the new snapshot appears only if that dialog finished saving by
	 * then.
	 */
	protected void processButton(String cmd) {
		if ("添加快照".equals(cmd)) {
			new StockSnapDlg();
			refreshMainPanelData();
		} else if ("删除快照".equals(cmd)) {
			if (m_currentStockSnap == null) {
				JOptionPane.showMessageDialog(this,"你要删除数据为空，请重新选择");
				return;
			}
			try {
				m_dataManager.universalDeleter(m_currentStockSnap);
				refreshMainPanelData();
				JOptionPane.showMessageDialog(this,"删除成功");
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
				JOptionPane.showMessageDialog(this,"删除失败");
			}

		} else if ("选择快照".equals(cmd)) {
			// The flag must be set before dispose so a caller reading getSelectedStockSnap
			// afterwards sees the choice; every other label falls through to a plain dispose.
			hasSel = true;
			dispose();
		} else {
			dispose();
		}
	}
	/**
	 * 创建显示所选快照商品种类表格的面板
	 */
	private JPanel createProductCatTablePanel() {
		JPanel productCatTablePanel = new JPanel();
		//在这里把表格建立起来，数据带入，调整列宽，调整式样
		Object[][] data = {{"",""}};
		// modelStatus stays 0 here, so this table is read-only, including its checkbox column.
		productCatDataModel = new ProductCategoryModel(data);
		m_productCatTable = new JTable(productCatDataModel);
		m_productCatTable.setRowSelectionAllowed(true);
		m_productCatTable.setColumnSelectionAllowed(true);
		m_productCatTable.getTableHeader().setFont(ResourceUtil.getFont());
		m_productCatTable.setFont(ResourceUtil.getFont());
		m_productCatTable.setDefaultEditor(Boolean.class,new BooleanEditor());
		m_productCatTable.setDefaultRenderer(Boolean.class,new BooleanRenderer(false));
		TableColumn column = null;
        int colCount = m_productCatTable.getColumnCount();
        // Column 0 holds the category name at width 300; the model has two columns, so only column
        // 1 gets 200.
        for (int i=0; i<colCount; i++) {
            column = m_productCatTable.getColumnModel().getColumn(i);
            //第一列为种类名称，其余为选择列
            if (i == 0)
                column.setPreferredWidth(300);
            else
            	column.setPreferredWidth(200);
        }
        //建立表格与滚动面板
        JScrollPane tablePane = new JScrollPane(m_productCatTable);
        tablePane.setPreferredSize(new Dimension(600, 180));
        //把tablePane加入到相应的面板中
        productCatTablePanel.setLayout(new GridLayout(1,1));
        productCatTablePanel.add(tablePane);
        //创建边界
        TitledBorder borderRight = BorderFactory.createTitledBorder("所选快照包含的商品种类");
        borderRight.setTitleFont(ResourceUtil.getFont());
        productCatTablePanel.setBorder(borderRight);
        return productCatTablePanel;
	}
	//应用主数据刷新
	private void refreshMainPanelData() {
		try {
			// "1=1" lets the optional warehouse conditions be appended uniformly with " and".
			String query = "from StockSnap2 o where 1=1 ";
			Map paramMap = null;
			// A null or blank warehouse lists every snapshot, including those with a
			// referOrderNumber.
			if (warehouse != null && warehouse.trim().length() > 0) {
				query += " and o.warehouse=:warehouse"
						+ " and o.referOrderNumber IS NULL ";
				paramMap = new HashMap(1);
				paramMap.put("warehouse", warehouse);
			}
			// Newest first, so row 0 and the current snapshot set below are the most recent one.
			query += " order by o.createdTime desc";
			List list = m_dataManager.universalQuery(query, paramMap);
			m_storeTable.insertList(list, true);
			if (list != null && list.size() > 0) {
					m_currentStockSnap = (StockSnap2)list.get(0);
			}
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		// Runs outside the try, so even after a failed query the first row of whatever the table
		// holds is selected.
		if (m_storeTable.getRowList() != null && m_storeTable.getRowList().size() > 0) {
			m_storeTable.setSelectionRow(0);
		}
		//刷新商品种类表格
		Object[][] data = {{"",""}};
		// With no current snapshot, the lower table falls back to the single placeholder row.
		if (m_currentStockSnap != null) {
			data = getProductCatData(m_currentStockSnap);
		}
		((ProductCategoryModel)productCatDataModel).setData(data);
	}
	/**
	 * Turns the stored semicolon-joined category string into one row per name. Example: "A;B"
	 * gives {{"A",true},{"B",true}}; null or blank gives the placeholder.
	 */
	private Object[][] getProductCatData(StockSnap2 stockSnap) {
		Object[][] data = {{"",""}};
		if (stockSnap == null) return data;
		String strProductCat = stockSnap.getProductCategory();
		if (strProductCat == null || strProductCat.trim().length() == 0) {
			return data;
		} else {
			String[] categorys = strProductCat.split(";");
			// split drops trailing empty strings, so a value such as ";" yields length 0 and
			// returns the placeholder.
			if (categorys.length <= 0) return data;
			data = new Object[categorys.length][2];
			for (int i=0;i<categorys.length;i++) {
				Object[] row = new Object[2];
				String productCategory = categorys[i];
				row[0] = productCategory;
				// Every category saved in a snapshot was a ticked one, so all rows show as ticked.
				row[1] = new Boolean(true);
				data[i] = row;
			}
			return data;
		}
	}

	/**
	 * Holds the row array by reference: getData returns the same array the table shows, and
	 * setValueAt writes into it, so callers read edits straight from getData.
	 */
	public class ProductCategoryModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private Object[][] data;
		private String[] columnName = {"商品种类","选择"};
		/**
		 * Column index the renderer and editor test to draw the category name as a plain label.
		 */
		public static final int CATEGORY_NAME = 0;
		/**
		 * 0 makes every cell read-only; any other value makes every column after the first
		 * editable.
		 */
		private int modelStatus = 0;
		public int getColumnCount() {
			return columnName.length;
		}

		public int getRowCount() {
			// data is null when the creation dialog found no categories or its query failed,
			// giving an empty table.
			if (data == null) { return 0; }
			return data.length;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (data == null) { return null; }
			return data[rowIndex][columnIndex];
		}
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes into the shared array and fires a full data-changed event; this is how a
			// toggled checkbox reaches doCreateStockSnap.
			data[rowIndex][columnIndex] = aValue; fireTableDataChanged();
		}
        /**
         * Takes the class from row 0; the {"",""} placeholder gives String for both columns, and
         * an empty cell (a product category that is null) is shown as a String.
         */
        public Class getColumnClass(int columnIndex) {
            Object value = getValueAt(0,columnIndex);
            return value == null ? String.class : value.getClass();
        }
        public void setData(Object[][] data) {
        	this.data = data; fireTableDataChanged();
        }
		public String getColumnName(int columnIndex) {
	            return columnName[columnIndex];
	    }
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// modelStatus is tested first, so a read-only model rejects even the checkbox column.
			if (modelStatus == 0) return false;
			if (columnIndex > 0) return true;
            return false;
        }
		/**
		 * @return Returns the data.
		 */
		public Object[][] getData() {
			return data;
		}
		/**
		 * @param data The initial data.
		 */
		public ProductCategoryModel(Object[][] data) {
			super();
			this.data = data;
		}
		/**
		 * @param modelStatus The modelStatus to set.
		 */
		public void setModelStatus(int modelStatus) {
			this.modelStatus = modelStatus;
		}
	}

	/**
	 * A single JCheckBox instance is reused for every checkbox cell, while column 0 gets a new
	 * JLabel on each call; the box is painted white whether or not the row is selected.
	 */
	public class BooleanRenderer extends JCheckBox implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		public boolean EDITABLE=true;
		public BooleanRenderer(boolean editable) {
			this.EDITABLE = editable;
		}
	    // This method is called each time a cell in a column
	    // using this renderer needs to be rendered.
		public Component getTableCellRendererComponent(JTable table, Object val,
                boolean isSelected, boolean hasFocus, int row, int column) {
	        if (column == ProductCategoryModel.CATEGORY_NAME ) {
	            return new JLabel((String)val);
	        }
	        setBackground(Color.WHITE);
	        // val must be a Boolean here; the model stores Boolean objects in column 1.
	        setSelected(((Boolean)val).booleanValue());
	        return this;
	    }
	}
	//只能在表格中使用
	public class BooleanEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		private JCheckBox checkBox;
		public static final boolean EDITABLE = true;
		/**
		 * Each click on the checkbox fires editingStopped at once, so the table takes
		 * getCellEditorValue and writes it through setValueAt without waiting for focus to move.
		 */
		public BooleanEditor() {
		    checkBox = new JCheckBox();
		    checkBox.addActionListener(this);
		}
		public void actionPerformed(ActionEvent e) {
	        fireEditingStopped();
	    }

		public Object getCellEditorValue() {
	        return new Boolean(checkBox.isSelected());
	    }

		public Component getTableCellEditorComponent(JTable table, Object val, boolean isSelected, int row, int column) {
		    	if (column == ProductCategoryModel.CATEGORY_NAME) {
		    		return new JLabel((String)val);
		    	}

				// The shared checkbox is loaded with the cell's current value before being handed
				// to the table.
				boolean checked = ((Boolean)val).booleanValue();
				checkBox.setSelected(checked);
		        checkBox.setEnabled(true);
		    	return checkBox;
		}
	}

	/**
	 * Nested dialog that builds and saves one new StockSnap from the chosen warehouse and ticked
	 * categories; it reads the outer warehouse field to preselect a warehouse.
	 */
	private class StockSnapDlg extends SizeSavedDlg{
		private static final long serialVersionUID = 1L;
		private JLabel m_createdTimeLabel = new JLabel("日期:");
		private JLabel m_dataCreatorLabel = new JLabel("录入人:");
		private JLabel m_warehouseLabel = new JLabel("仓库:");
		private DateInputPanel m_createdTimeControl = new DateInputPanel(false);
		private JTextField m_dataCreatorControl = new JTextField();
		private JComboBox m_warehouseControl = new JComboBox();
		private JTable m_table;
		private TableModel dataModel;
		private JLabel m_notesLabel = new JLabel("备注:");
		private JTextField m_notesControl = new JTextField();
		private JButton m_selectAllBtn = new JButton(ResourceUtil.convertButtonText("全选"));
		private JButton m_deSelectAllBtn = new JButton(ResourceUtil.convertButtonText("全不选"));
		/**
		 * Only the command "确定(F3)" saves (see processButton); any other command closes the dialog
		 * without saving.
		 */
		public StockSnapDlg() {
			super();
			setTitle("添加新库存快照");
			m_initWidth = 600;
			m_initHeight = 520;
			JPanel mainPanel = new JPanel(new FormLayout("2dlu,fill:p:grow,2dlu",
					"5dlu,p,2dlu,fill:p:grow,2dlu,p,5dlu"));
			CellConstraints cc = new CellConstraints();
			//创建上面一行
			mainPanel.add(createTopPanel(), cc.xy(2,2) );
			//创建中间一行
			mainPanel.add(createTablePanel(), cc.xy(2,4));
			//创建最后一行
			mainPanel.add(buildBtnPanel(), cc.xy(2,6));
			setContentPane(mainPanel);
			registerShortCut();
			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);
		}
		protected void processButton(String cmd) {
			if ("确定(F3)".equals(cmd)) {
				doCreateStockSnap();
			} else {
				dispose();
			}
		}
	    /**
	     * The creator field is filled from the current user and locked. The warehouse box lists
	     * distinct warehouse names followed by "主仓库", which remains the only choice when the query
	     * fails.
	     */
	    private JPanel createTopPanel() {
			JPanel topPanel = new JPanel(new FormLayout("2dlu,right:p,1dlu,p:grow(0.5),2dlu,right:p,1dlu,p:grow(0.5),2dlu",
					"2dlu,p,3dlu,p:grow(0.33),3dlu,p:grow(0.33),3dlu,p:grow(0.34),2dlu"));
			m_dataCreatorControl.setText(UserInfo.getCurrentUser().getUserName());
			//在得到当前的仓库信息
			String query = "select distinct(warehouseName) from WarehouseType o";
			List list = null;
			try {
				list = m_dataManager.universalQuery(query, null);

			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
			if (list == null ) list = new ArrayList();
			list.add("主仓库");
			for (int i=0;i<list.size();i++) {
				m_warehouseControl.addItem(list.get(i));
			}
			// The outer warehouse is preselected and locked only if it is one of the listed names;
			// otherwise the box stays enabled on its first item.
			if (warehouse != null && warehouse.trim().length() > 0 && list.contains(warehouse)) {
				m_warehouseControl.setSelectedItem(warehouse);
				m_warehouseControl.setEnabled(false);
			}

			m_createdTimeLabel.setFont(ResourceUtil.getFont());
			m_dataCreatorLabel.setFont(ResourceUtil.getFont());
			m_warehouseLabel.setFont(ResourceUtil.getFont());
			m_notesLabel.setFont(ResourceUtil.getFont());
			// The date control is not editable; the saved time is taken from the clock at save
			// time, not from this control.
			m_createdTimeControl.setControlEditable(false);
			m_dataCreatorControl.setEditable(false);
			m_dataCreatorControl.setEnabled(false);
			m_dataCreatorControl.setFont(ResourceUtil.getFont());
			m_warehouseControl.setFont(ResourceUtil.getFont());
			m_notesControl.setFont(ResourceUtil.getFont());
			CellConstraints cc = new CellConstraints();
			topPanel.add(m_createdTimeLabel,cc.xy(2,4));
			topPanel.add(m_dataCreatorLabel,cc.xy(6,4));
			topPanel.add(m_warehouseLabel,cc.xy(2,6));
			topPanel.add(m_notesLabel, cc.xy(2,8));
			topPanel.add(m_createdTimeControl,cc.xy(4,4));
			topPanel.add(m_dataCreatorControl,cc.xy(8,4));
			topPanel.add(m_warehouseControl,cc.xy(4,6));
			topPanel.add(m_notesControl, cc.xyw(4,8,5));
			return topPanel;
	    }
	    //初始数据开始
	    private JPanel createTablePanel() {
	    	// Lists every distinct product category, each ticked by default; data stays null when
	    	// the query is empty or fails.
	    	JPanel tablePanel = new JPanel();
	    	//在这里把表格建立起来，数据带入，调整列宽，调整式样
			Object[][] data = null;
			try {
				List list = m_dataManager.universalQuery("select distinct(o.productCategory) from ProductModel o", null);
				if (list != null && list.size() >0) {
					data = new Object[list.size()][2];
					Iterator iter = list.iterator();
					int i = 0;
					while (iter.hasNext()) {
						Object[] row = new Object[2];
						// A product without a category gives a null name here; doCreateStockSnap
						// can then pass that null on, and createMapFromDB treats it as the
						// uncategorised case.
						String productCategory = (String)iter.next();
						row[0] = productCategory;
						row[1] = new Boolean(true);
						data[i] = row;
						i++;
					}
				}
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
			dataModel = new ProductCategoryModel(data);
			((ProductCategoryModel)dataModel).setModelStatus(1);
			// modelStatus was set to 1 just before, so column 1 of this table is editable.
			m_table = new JTable(dataModel);
			m_table.setRowSelectionAllowed(true);
			m_table.setColumnSelectionAllowed(true);
			m_table.getTableHeader().setFont(ResourceUtil.getFont());
			m_table.setFont(ResourceUtil.getFont());
			m_table.setDefaultEditor(Boolean.class,new BooleanEditor());
			m_table.setDefaultRenderer(Boolean.class,new BooleanRenderer(true));
			TableColumn column = null;
	        int colCount = m_table.getColumnCount();
	        for (int i=0; i<colCount; i++) {
	            column = m_table.getColumnModel().getColumn(i);
	            //第一列为种类名称，其余为选择列
	            if (i == 0)
	                column.setPreferredWidth(300);
	            else
	            	column.setPreferredWidth(200);
	        }
	        //建立表格与滚动面板
	        JScrollPane tablePane = new JScrollPane(m_table);
	        tablePane.setPreferredSize(new Dimension(560, 280));
	        // The select-all and select-none buttons sit below the table and are wired to the
	        // listener created below.
	        Box selectBox = Box.createHorizontalBox();
	        selectBox.add(m_selectAllBtn);
	        selectBox.add(m_deSelectAllBtn);
	        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.PAGE_AXIS));
	        tablePanel.add(tablePane);
	        tablePanel.add(Box.createVerticalStrut(5));
	        tablePanel.add(selectBox);
	        // One listener serves both buttons and tells them apart by event source.
	        MyActionListener listner = new MyActionListener();
	        m_selectAllBtn.addActionListener(listner);
	        m_deSelectAllBtn.addActionListener(listner);
	        TitledBorder borderRight = BorderFactory.createTitledBorder("种类选择");
	        borderRight.setTitleFont(ResourceUtil.getFont());
	        tablePanel.setBorder(borderRight);
	        return tablePanel;
	    }
	    //数据的最后保存
	    private void doCreateStockSnap() {
			// Steps: check the warehouse, collect ticked categories, query stock, serialize, save,
			// close. A missing warehouse or no ticked category shows a message and returns with
			// the dialog still open.
			StockSnap stockSnap = new StockSnap();
			//检查数据的合理性
			String warehouse = (String)m_warehouseControl.getSelectedItem();
			if (warehouse == null || warehouse.trim().length() == 0) {
				JOptionPane.showMessageDialog(this,"你没有选择仓库或你选择的仓库不存在，请重新选择");
				return;
			}
			//然后再行处理，得到商品分类信息
			//得到商品种类数组
			List selCats = null;
			ProductCategoryModel  tm = (ProductCategoryModel)dataModel;
			Object[][] modelData = tm.getData();
			if (modelData != null && modelData.length > 0) {
				selCats = new ArrayList();
				for (int i=0;i<modelData.length;i++) {
					// Column 1 must hold a Boolean; each ticked row contributes its column-0 name,
					// which may be null.
					if (((Boolean)modelData[i][1]).booleanValue()) {
						selCats.add(modelData[i][0]);
					}
				}
			}
			if (selCats == null || selCats.size() <= 0) {
				JOptionPane.showMessageDialog(this,"你没有任何的种类，请重新选择");
				return;
			}
			//读入相应的数据，形成HashMap;
			String dataCreator = m_dataCreatorControl.getText();
			// getTimeInMillis is the same instant whatever the locale, so the timestamp is simply
			// the current time.
			java.sql.Timestamp createdTime = new java.sql.Timestamp(Calendar.getInstance(new Locale("zh","cn")).getTimeInMillis());
			// null means nothing matched; answering yes closes the dialog, while no keeps it open
			// to change the choice.
			Map[] data = createMapFromDB(selCats);
			if (data == null) {
				//如果当中的数据为null,提示，询问是否退出
				int confirm = JOptionPane.showConfirmDialog(this, "不存在相应的库存数据和你选择的条件相符合，是否退出？","库存快照信息",JOptionPane.YES_NO_OPTION);
				if (confirm == JOptionPane.YES_OPTION) {
					this.dispose();
				}
				return;
			}
			byte[] bytes = null;
			byte[] bytes2 = null;
			String notes = m_notesControl.getText();
			//建立相应的ObjectOutputStream
			try {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				ObjectOutputStream outputStream = new ObjectOutputStream(byteArrayOutputStream);

				// data[0] (productID to amount in stock) goes to data and data[1] (productModelID
				// to 1) goes to data2, each through its own stream.
				outputStream.writeObject(data[0]);
				bytes = byteArrayOutputStream.toByteArray();
				ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
				ObjectOutputStream outputStream2 = new ObjectOutputStream(byteArrayOutputStream2);
				outputStream2.writeObject(data[1]);
				bytes2 = byteArrayOutputStream2.toByteArray();
				//进行存储
				stockSnap.setStockSnapID(OrderNumberGenerator.getUniqueID());
				stockSnap.setWarehouse(warehouse);
				stockSnap.setCreatedTime(createdTime);
				stockSnap.setDataCreator(dataCreator);
				stockSnap.setBranchID(UnitInfoUtil.getThisUnitCode());
				String strProductCat = null;
				if (selCats != null && selCats.size() > 0) {
					StringBuffer buff = new StringBuffer();
					for (int i=0;i<selCats.size();i++) {
						buff.append(selCats.get(i)+";");
					}
					String joined = buff.toString();
					// Join example: "A" and "B" build "A;B;", and dropping the last character
					// gives "A;B", the form getProductCatData splits. A null category is appended
					// as the text "null".
					strProductCat = joined.substring(0,joined.length()-1);
				}
				stockSnap.setProductCategory(strProductCat);
				stockSnap.setData(bytes);
				stockSnap.setData2(bytes2);
				stockSnap.setNotes(notes);
				m_dataManager.universalSaver(stockSnap);
				// The dialog is disposed after either message, so a failed save also closes it.
				JOptionPane.showMessageDialog(this,"库存快照保存成功");
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
				JOptionPane.showMessageDialog(this,"库存快照保存失败，请查看日志");
			}
			//退出程序
			this.dispose();
		}
	    /**
	     * Returns {stock by productID, set of productModelIDs}, or null when no categories are
	     * given, the query fails or no rows match.
	     */
	    private Map[] createMapFromDB(List selCats){
	    	if (selCats == null || selCats.size() <= 0) return null;
	    	//首先暂时允许“其他”以null的类别出现
	    	Iterator iter = selCats.iterator();
	    	String nullCategory = null;
	    	boolean hasSomethingNull = false;
	    	while (iter.hasNext()) {
	    		String category = (String)iter.next();
	    		// A null entry or the literal "null" adds an is-null clause so uncategorised
	    		// products are included; the loop stops at the first such entry.
	    		if (category == null || "null".equals(category)) {
	    			hasSomethingNull = true;
	    			nullCategory = "or o.productCategory is null";
	    			break;
	    		}
	    	}

	    	//首先保存库存查询信息
	    	setStockViewInfo(UnitInfoUtil.getThisUnitCode(),(String)m_warehouseControl.getSelectedItem());
	    	String query = "select o.productID,o.amountInstock,o.productModelID ";
			query += "from ProductStockView2 o where  o.productCategory in (:cs)";
			if (hasSomethingNull) {
				query += nullCategory;
			}
			List list = null;
			Map paramMap = new HashMap(1);
			// The named parameter cs is bound to the whole category list for the in clause.
			paramMap.put("cs",selCats);
			try {
				list = m_dataManager.universalQuery(query, paramMap);
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
			//撤消查询信息
			setStockViewInfo(null,null);
			if (list != null && list.size() > 0) {
				//先得到Map，然后把数据添加进去
				Map[] maps = new Map[2];
				iter = list.iterator();
				maps[0] = new HashMap(list.size());
				maps[1] = new HashMap();
				Object[] row = null;
				while (iter.hasNext()) {
					row = (Object[])iter.next();
					// Maps productID to amountInstock, where a repeated productID keeps the last
					// amount. Each productModelID maps to 1, so maps[1] acts as a set of model
					// IDs.
					maps[0].put(row[0],row[1]);
					maps[1].put(row[2], new Integer(1));
				}
				return maps;
			}
	    	return null;

	    }

	    /**
	     * Loads the first ComboxValues rows named branchID and warehouse, sets them (null becomes
	     * ""), and saves both in one call. Any failure, including a missing row, is only logged.
	     */
	    private void setStockViewInfo(String branchID,String warehouse) {

	    	try {
	    	String branchQuery = "from ComboxValues c where c.name='branchID'";
			List branchList = m_dataManager.universalQuery(branchQuery, null);
			String warehouseQuery = "from ComboxValues c where c.name='warehouse'";
			List warehouseList = m_dataManager.universalQuery(warehouseQuery, null);
			ComboxValues branch = (ComboxValues)branchList.get(0);
			ComboxValues warehouse1 = (ComboxValues)warehouseList.get(0);
			if (warehouse != null) {
				warehouse1.setValue(warehouse);
			} else {
				warehouse1.setValue("");
			}
			if (branchID != null) {
				branch.setValue(branchID);
			} else {
				branch.setValue("");
			}
			List list = new ArrayList();
			list.add(branch);
			list.add(warehouse1);
			m_dataManager.universalSaver(list);
	    	} catch (Exception ex) {
	    		m_logger.error(ResourceUtil.printExceptionStack(ex));
	    	}
	    }
		private class MyActionListener implements ActionListener{
			public void actionPerformed(ActionEvent e){
				// Only the two select buttons register this listener, so the cast holds.
				JButton source = (JButton)e.getSource();
				if (source == m_selectAllBtn) {
					//全选所有的种类
			        selOrdeSelAllCat(true);
				} else if (source == m_deSelectAllBtn) {
					//全部不选
					selOrdeSelAllCat(false);
				}
			}
		}
		/**
		 * Overwrites column 1 of the shared array with the given value, then passes the same array
		 * to setData to fire a repaint; null or empty data is left alone.
		 */
		private void selOrdeSelAllCat(boolean selOrdelSel){
			ProductCategoryModel  tm = (ProductCategoryModel)dataModel;
			Object[][] data = tm.getData();
			if (data != null && data.length > 0) {
				for (int i=0;i<data.length;i++) {
					data[i][1] = new Boolean(selOrdelSel);
				}
				tm.setData(data);
			}
			return;
		}
	}
}
