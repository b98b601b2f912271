/*
 * Shows a sorted list of barcode config names and exposes the user's choice through getConfigName,
 * which BarcodeBatchPrinterDlg reads right after construction. Open mode offers delete, open and
 * cancel; delete removes all selected names with one SQL statement and then drops them from the
 * list. Save mode adds a text field for a new name, and a single click on a list entry copies it
 * there. In either mode a double click on a name chooses it and closes the dialog.
 */
package com.fenronor.swing.barcode;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ConfigOpenSaveDlg extends SizeSavedDlg {
	private static final long serialVersionUID = 1L;

	private MyListModel m_model = null;
	/**
	 * Replaced by the caller's list when one is given; that same list object is sorted in place by
	 * MyListModel and loses entries on delete.
	 */
	private List m_nameList = new ArrayList();
	private JList m_list = null;

	private JLabel m_topLabel = new JLabel();
	
	private JTextField m_inputField = new JTextField();
	
	/**
	 * Null until a name is chosen by save, open or double click; cancel leaves it null.
	 */
	private String m_value = null;

	public ConfigOpenSaveDlg(boolean open,List list) {
		m_initWidth = 500;
		m_initHeight = 400;
		
		if (list != null) {
			m_nameList = list;
		}
		setTitle("条码方案框");
		m_buttonList.clear();
		// These labels are the commands compared in processButton, so both must change together.
		if(!open){
			m_buttonList.add(new ButtonBean("保存(F3)", "F3"));
			m_buttonList.add(new ButtonBean("取消(F4)", "F4"));
		}else{
			m_buttonList.add(new ButtonBean("删除(F2)", "F2"));
			m_buttonList.add(new ButtonBean("打开(F3)", "F3"));
			m_buttonList.add(new ButtonBean("取消(F4)", "F4"));
		}
		
		m_model = new MyListModel(m_nameList);
		
		m_list = new JList(m_model);

		//画界面

		m_inputField.setFont(ResourceUtil.getFont(14));
		m_list.setFont(ResourceUtil.getFont(14));
		
		//界面也支持双击
		m_list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				
				// Only left-button clicks do anything.
				if(e.getButton() != MouseEvent.BUTTON1){
					return;
				}

				Object sel = m_list.getSelectedValue();
				
				if (e.getClickCount() > 1) {// DOUBLE CLICK
					// Only a double click picks the result; a single click just selects, so
					// cancelling or closing the window afterwards still returns null.
					m_value = (String)sel;

					if (m_value != null)
						dispose();

				} 
				else {
					// A single click copies the name into the input field, so saving then reuses
					// an existing name.
					m_inputField.setText((String)sel);
				}
			}
		});

		m_topLabel.setFont(ResourceUtil.getFont(14));
		if(open){
			m_topLabel.setText("请选择一个条码方案");
		}else{
			m_topLabel.setText("已经存在的条码方案");
		}
		
		JPanel contentPane = new JPanel();
		
		// Three columns with 10dlu margins and a growing middle; rows 2, 4, 6 and 8 hold the
		// label, the growing list, the optional input panel and the buttons.
		FormLayout layout = new FormLayout("10dlu,fill:200dlu:grow,10dlu",
        "10dlu,p,5dlu,fill:100dlu:grow,2dlu,p,2dlu,p,10dlu");

		contentPane.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		
		contentPane.add(m_topLabel, cc.xy(2, 2));
		contentPane.add(new JScrollPane(m_list), cc.xy(2, 4));
		
		if(!open)
			contentPane.add(buildInputPanel(),cc.xy(2, 6));
		contentPane.add(buildBtnPanel(), cc.xy(2, 8));
		
		this.setContentPane(contentPane);
		
		registerShortCut();
		
		ResourceUtil.moveWindowToCenter(this);
		
		setVisible(true);
		
	}
	
	public String getConfigName(){
		return m_value;
	}
	
	private JPanel buildInputPanel(){
		JPanel panel = new JPanel();
		
		FormLayout layout = new FormLayout(
		        "p,2dlu,p:grow", // columns
		        "p"); // rows
		
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		
		JLabel label = new JLabel("请输入方案名称");
		label.setFont(ResourceUtil.getFont(14));
		panel.add(label, cc.xy(1, 1));
		panel.add(m_inputField,cc.xy(3, 1));
		
		return panel;
	}

	protected void processButton(String cmd) {

		// A blank or all-space name is rejected and m_value reset to null, so a later cancel still
		// returns null; an accepted name is returned untrimmed.
		if ("保存(F3)".equals(cmd)) {// save
			m_value = m_inputField.getText();
			if(m_value == null || m_value.trim().length() == 0){
				m_value = null;
				JOptionPane.showMessageDialog(this, "方案名称不能为空。");
				return;
			}
			
			dispose();

		} else if ("删除(F2)".equals(cmd)) {//只有打开的情况下才会有删除
			Object[] sels = m_list.getSelectedValues();
			if (sels == null || sels.length == 0){
				JOptionPane.showMessageDialog(this, "请选择想要删除的方案。");
				return;
			}
			//用一句sql语句从数据库中删除
			
			String query = "(";
			// Builds a quoted IN list with quotes doubled; "a" and "b'c" give ('a','b''c'), and
			// the trailing comma is cut off next.
			for (int i = 0; i < sels.length; i++) {
				String value = (String)sels[i];
				query = query.concat("'").concat(String.valueOf(value).replace("'", "''")).concat("',");
			}
			
			query = query.substring(0, query.length() - 1).concat(")");
			
			query = "delete from BarcodeConfig where configName IN ".concat(query);
			
			List l = new ArrayList();
			l.add(query);
			
			// Names leave the list only when universalUpdate reports true; the dialog stays open
			// either way.
			if(DataSourceFactory.getUserSourceManager().universalUpdate(l, null)){
				m_model.removeElements(sels);
			}
			
		}else if ("打开(F3)".equals(cmd)) {//打开选中的方案
			// With several names selected, JList.getSelectedValue returns the first one.
			m_value = (String)m_list.getSelectedValue();
			if(m_value == null){
				JOptionPane.showMessageDialog(this, "请选择一个方案。");
				return;
			}
			
			dispose();
			
		}else {
			dispose();
		}
		

	}

	/**
	 * Keeps names in natural sort order, so entries must be mutually Comparable, such as Strings.
	 * Inside this class m_list means the backing List, not the dialog's JList.
	 */
	class MyListModel extends AbstractListModel {

		private static final long serialVersionUID = 1L;

		public int getSize() {
			return m_list.size();
		}

		public Object getElementAt(int index) {
			return m_list.get(index);
		}

		List m_list = null;

		public MyListModel(List list) {
			m_list = list;
			Collections.sort(m_list);
		}

		public void removeElements(Object[] elements) {
			for (int i = 0; i < elements.length; i++) {
				// The index is found before removal so the removal event reports the position the
				// element held.
				int index = m_list.indexOf(elements[i]);
				m_list.remove(elements[i]);
				fireIntervalRemoved(this, index, index);
			}
		}

		public void addElements(Object[] elements) {
			for (int i = 0; i < elements.length; i++) {
				m_list.add(elements[i]);
			}
			Collections.sort(m_list);
			// Re-sorting can move every element, so the whole range is reported as changed.
			fireContentsChanged(this, 0, getSize());
		}

		public List getAllElements() {
			return m_list;
		}

		public void clearAllElements() {
			// Unlike addElements and removeElements, this method and addElementList fire no change
			// event.
			m_list.clear();
		}

		public void addElementList(List l) {
			m_list.addAll(l);
			Collections.sort(m_list);
		}

		public boolean checkExist(Object b) {
			return m_list.contains(b);
		}
	}
}
