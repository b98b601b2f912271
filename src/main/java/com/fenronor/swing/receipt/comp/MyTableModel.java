/*
 * Table model for a three-column grid of eleven fixed rows, where each row pairs a label with a
 * show flag (Boolean) and a width (Double). Two parallel arrays hold the state. cell_value has the
 * data, and cell_flag marks each cell "1" for read-only or "0" for editable. cellColor is derived
 * from cell_flag so read-only cells can be shaded. Call setTable before setValueAt or
 * setDefaultData, because both push a refresh straight to that JTable.
 */
package com.fenronor.swing.receipt.comp;

import com.fenronor.swing.core.ui.beans.ColumnBean;

import java.awt.Color;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class MyTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	
	public int getColumnCount() {
		return col_name.length;
	}
	/**
	 * Field initializers have already filled cell_value and cell_flag before this body runs, so
	 * the color grid can be built from them here.
	 */
	public MyTableModel() {
		setColor() ;
	}
	public void setTable(JTable t) {
		m_table = t;
	}
	private void setColor() {
		cellColor = new Color[cell_value.length][col_name.length] ;
		for (int i =0; i < cell_value.length; i++) {
			renewColor(i) ;
		}
	}
	/**
	 * Recomputes one row's colors from cell_flag: "1" gives the grey read-only color and any other
	 * value gives white.
	 */
	public void renewColor(int row) {
		for (int j =0; j < col_name.length; j++) {
				if (cell_flag[row][j].equalsIgnoreCase("1")) {
					
					cellColor[row][j] = unEditCellColor ;
				} else {
				
					cellColor[row][j] = isEditCellColor ;
					
				}
				this.fireTableCellUpdated(row, j) ;
			
		 }
	}
	
	/**
	 * This override lasts only until the next renewColor on the same row resets the color from the
	 * flags.
	 */
	public void setColor(int row, int col, Color color) {
		cellColor[row][col] = color ;
	}
	public int getRowCount() { return cell_value.length; } 
	public String getColumnName(int col) { return col_name[col]; }
	public   Color getColor(int nRow, int nCol) {
		return cellColor[nRow][nCol];
	}
	public Object getValueAt(int nRow, int nCol) { return cell_value[nRow][nCol]; }
	/**
	 * Reports the class of row 0's value, so the table sees column 1 as Boolean and column 2 as
	 * Double and picks its default checkbox and number renderers from that.
	 */
	public Class getColumnClass(int c) {
		return getValueAt(0, c).getClass();
	   }
	/**
	 * Column 0 is flagged "1" in every row, so labels cannot be edited by default, and rows 2 and
	 * 6 also lock their show flag.
	 */
	public boolean isCellEditable(int nRow, int nCol) {
		if (cell_flag[nRow][nCol].equals("1")) {
			return false ;
		} else {
			return true ;	
		}
		
	 }
	/**
	 * Only cell_flag changes here, so isCellEditable sees the change at once, but the shading
	 * stays as it was until renewColor(row) is called.
	 */
	public void setCellEditable(int nRow, int nCol, boolean editable) {
		if (editable) {
			cell_flag[nRow][nCol] = "0" ;
		} else {
			cell_flag[nRow][nCol] = "1" ;
		}
		
	 }     
	public void setValueAt(Object value, int nRow, int nCol) {
		// Rows out of range are dropped without any notification.
		if (nRow < 0 || nRow >= getRowCount()) return;
		// Turning row 0's show flag on clears row 1's flag and sets row 1's width to null. The
		// value must be a Boolean here or the cast throws.
		if (nRow == 0 && nCol == 1) {
			Boolean b = (Boolean)value ;
			if (b.booleanValue() ) {
				cell_value[1][1] = new Boolean(false) ;
				cell_value[1][2] = null ;
			}
		}
		// The mirror case: turning row 1 on switches row 0 off and resets row 0's width to 0.0.
		// Setting either flag to false leaves the other row alone.
		if (nRow == 1 && nCol == 1) {
			Boolean b = (Boolean)value ;
			if (b.booleanValue()) {
				cell_value[0][1] = new Boolean(false) ;
				cell_value[0][2] = new Double(0.0) ;
			}			
		}
		cell_value[nRow][nCol] = value; 
		fireTableCellUpdated(nRow, nCol); 
		// A whole-table refresh on top of the single-cell event, so the changes made to the other
		// row are repainted as well.
		m_table.tableChanged(new TableModelEvent(this)) ;
		
	   } 
	
	
	/**
	 * Matches each ColumnBean by column name to a fixed row and copies its visibility and width
	 * into columns 1 and 2, skipping any name not listed. For productName the width is copied but
	 * the flag is forced to true, in line with its locked flag cell. A null or empty list returns
	 * before any refresh.
	 */
	public void setDefaultData(List columnList) {
		if (columnList == null || columnList.size() <= 0) return ;
		for (int i =0; i < columnList.size(); i++) {
			ColumnBean bean = (ColumnBean)columnList.get(i) ;
			String colName = bean.getColumnName() ;
			if (colName.equals("productModelID")) {
				cell_value[1][1] = bean.getVisible();
				cell_value[1][2] = bean.getWidth();
			} else if (colName.equals("barCode")) {
				cell_value[0][1] = bean.getVisible();
				cell_value[0][2] = bean.getWidth();
			} else if (colName.equals("productPrice")) {
				cell_value[7][1] = bean.getVisible();
				cell_value[7][2] = bean.getWidth();
			} else if (colName.equals("retailDiscount")) {
				cell_value[8][1] = bean.getVisible();
				cell_value[8][2] = bean.getWidth();
			} else if (colName.equals("salePrice")) {
				cell_value[9][1] = bean.getVisible();
				cell_value[9][2] = bean.getWidth();				
			} else if (colName.equals("quantity")) {
				cell_value[6][1] = bean.getVisible();
				cell_value[6][2] = bean.getWidth();		
			} else if (colName.equals("color")) {
				cell_value[3][1] = bean.getVisible();
				cell_value[3][2] = bean.getWidth();
			} else if (colName.equals("size")) {
				cell_value[4][1] = bean.getVisible();
				cell_value[4][2] = bean.getWidth();				
			} else if (colName.equals("productName")) {
				cell_value[2][1] = new Boolean(true);
				cell_value[2][2] = bean.getWidth();
			} else if (colName.equals("subTotal")) {
				cell_value[10][1] = bean.getVisible();
				cell_value[10][2] = bean.getWidth();		
			} else if (colName.equals("brand")) {
				cell_value[5][1] = bean.getVisible();
				cell_value[5][2] = bean.getWidth();					
			}
			
		}
		
		m_table.tableChanged(new TableModelEvent(this)) ;
		
	}
	private JTable m_table = null;

//Colors for the cells 
	public static final Color unEditCellColor = new Color(240, 240, 240);
	public static final Color isEditCellColor = new Color(255, 255, 255);
	private Color[][] cellColor ;
//Column names 
	private final String[] col_name = {"名称", "是否显示", "宽度(cm)"};
	
//Data of JTable 
	private Object[][] cell_value = { {"条码", new Boolean(false), new Double(0.0)},
	                                 {"款号", new Boolean(true), new Double(2.0)},  
	                                 {"名称", new Boolean(true), new Double(0.0)},  
	                                 {"颜色", new Boolean(false), new Double(0.0)},  
	                                 {"尺码", new Boolean(false), new Double(0.0)},  
	                                 {"品牌", new Boolean(false), new Double(0.0)},  
	                                 {"数量", new Boolean(true), new Double(0.8)},  
	                                 {"定价", new Boolean(false), new Double(0.0)},  
	                                 {"折扣", new Boolean(false), new Double(0.0)}, 
	                                 {"单价", new Boolean(true), new Double(1.0)},
	                                 {"金额", new Boolean(false), new Double(0.0)}
										
									};
/**
 * Runs parallel to cell_value row for row, and "1" marks a read-only cell.
 */
private String[][] cell_flag = {	{"1", "0", "0"},  
	                                {"1", "0", "0"},  
	                                {"1", "1", "0"},  
	                                {"1", "0", "0"},
	                                {"1", "0", "0"},
	                                {"1", "0", "0"},
	                                {"1", "1", "0"},
	                                {"1", "0", "0"},
	                                {"1", "0", "0"},
	                                {"1", "0", "0"},
	                                {"1", "0", "0"}
	                                
                                 };
}
