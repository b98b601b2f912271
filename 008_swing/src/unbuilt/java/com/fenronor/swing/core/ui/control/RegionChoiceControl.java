/*
 * A Swing form control that lets the user pick unit codes, either one entry from an auto-complete
 * combo box (SIMPLE_SET) or a list built in the two-pane RegionChoiceDlg (ADVANCED_SET). The
 * chosen value lives in m_value as "ALL" or as codes joined by ";", and parseValue splits it into
 * selectedList and updates the read-only text field. The settings button's drop-down menu calls
 * changeType, which rebuilds the panel; in advanced mode it also opens the dialog, which writes
 * m_value and selectedList back and then asks the registered listener whether it may close. In
 * label status both getControlInputValue and getUnitList report only this unit's code.
 */
package com.fenronor.swing.core.ui.control;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.JSxButton;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.common.AutoCompleteJCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.UnitNameInfo;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class RegionChoiceControl extends AbstractDynamicComponent {
	
	//标签
	private JTextField m_textField = new JTextField("默认全部单位");
	
	//选择按钮
	private JButton m_chocie = new JButton("选择");
	
	//设置工具按钮
	private JSxButton m_setStatus = new JSxButton("设置");
	
	//组合框
	private AutoCompleteJCombox m_comboBox = new AutoCompleteJCombox();
	
	/**
	 * Panel returned by getJComponent; addComponet fills its cells again on every changeType.
	 */
	private JPanel m_main = new JPanel();
	
	/**
	 * Either "ALL", meaning no restriction, or codes separated by ";", e.g. "A01;B02", which
	 * parseValue turns into [A01, B02].
	 */
	private String m_value = "ALL";
	
	//用于保存最终选择的单位
	private List selectedList = new ArrayList();
	
	//候选集合
	private List choosableList = null;
	
	//是否全选标志
	private boolean m_allSelected = false;
	
	//选择对话框
	private RegionChoiceDlg m_dlg = null;
	
	//监听外在对象的完成选择后的动作
	private IRegionChoiceListener m_regionChoiceListener = null;
	
	//是否是标签状态
	private boolean m_labelStatus = false;
	
	//状态设置为高级设置
	private String m_type = "高级设置";
	
	//高级设置
	public final static String ADVANCED_SET = "高级设置";
	
	//简单设置
	public final static String SIMPLE_SET = "简单设置";
	
	//本店
	public static final String THIS_UNIT = "本店";
	
	//全部
	public static final String ALL_UNIT = "全部";
	
	//简单设置集合
	private List m_simpleItems = new ArrayList();
	
	//菜单集合
	private List m_menuItemList = new ArrayList();
	
	/**
	 * Keyed by a menu item's action command; ButtonListener stores the entry's toString as
	 * m_value.
	 */
	private Map m_unitTemplates = new HashMap();
	
	/**
	 * Shared constraints object; addComponet and the dialog's buildShowDialog both place
	 * components with it.
	 */
	private CellConstraints cc = new CellConstraints();
	
	/**
	 * 设置选择单位操作的监听器
	 */
	public void setRegionChoiceListener(IRegionChoiceListener listener) {
		this.m_regionChoiceListener = listener;
	}
	
	/**
	 * 设置可供选择的所有单位候选集
	 */
	public void setChoosableList(List l) {
		// This assigns this instance's list and rebuilds the combo box items from it.
		this.choosableList = l;
		// popItems only appends, so both the item list and the combo box must be emptied first or
		// the ALL entry and every unit would appear twice.
		m_simpleItems.clear();
		m_comboBox.removeAllItems();
		popItems();
		// Reselects the entry whose code equals the current value; a multi-code value such as
		// "A01;B02" matches no entry, so the selection is left as the combo box set it.
		setSimpleSetSelected(m_value);
	}
	
	/**
	 * 构造器
	 */
	public RegionChoiceControl() {
		// Loaded for each new instance; setChoosableList can replace it afterwards.
		if (this.choosableList == null) {
			// The field starts as null, so a new control always loads the full unit list here.
			choosableList = UnitInfoUtil.getAllUnitList();
		}
		// Both menu items get a ButtonListener through createItem, with the mode constant as their
		// action command.
		m_menuItemList.add(createItem("高级设置", ADVANCED_SET));
		m_menuItemList.add(createItem("简单设置", SIMPLE_SET));
		// Columns are margin, main field (60dlu, growing), gap, settings button, margin; the
		// single content row fills the height.
		FormLayout layout = new FormLayout("1dlu,fill:60dlu:grow,5dlu,fill:10dlu:grow,5dlu",
									   "1dlu,fill:p:grow,1dlu");
		m_main.setLayout(layout);
		m_main.setOpaque(false);
		m_main.setBorder(BorderFactory.createLineBorder(new Color(187, 224, 227)));
		JPopupMenu menu = new JPopupMenu();
		// The menu must be installed before addDropMenu, which reads it back with getDropDownMenu.
		m_setStatus.setDropDownMenu(menu);
		//添加好本地化菜单
		addDropMenu();
		popItems();
		m_textField.setEditable(false);
		m_textField.setOpaque(false);
		m_textField.setFont(ResourceUtil.getFont(14));
		m_comboBox.setOpaque(false);
		m_comboBox.setFont(ResourceUtil.getFont(14));
		// Added after the first popItems, so the constructor's own fill does not notify
		// m_regionChoiceListener.
		m_comboBox.addItemListener(new MyItemchangeList());
		// m_type starts as ADVANCED_SET, so the text field rather than the combo box is placed
		// first.
		addComponet();

	}
	
	/**
	 * 设置为标签化处理
	 */
	public void turn2LabelStatus(String info) {
		// Once set, getControlInputValue and getUnitList ignore m_value and return this unit's
		// code.
		m_labelStatus = true;
		changeType(ADVANCED_SET);
		m_textField.setText(info);
		// Removed after changeType, because changeType re-adds the settings button; a later
		// changeType call would add it back.
		m_main.remove(m_setStatus);
	}
	
	
	/**
	 * 
	 * 得到主组建
	 */
	public JComponent getJComponent() {
		return m_main;
	}
	
	/**
	 * 填充下拉框的简单设置
	 */
	private void popItems() {
		// Synthetic first entry with code "ALL", so picking it in simple mode yields the same
		// value as the all-units default.
		UnitNameInfo all = new UnitNameInfo();
		all.setUnitName(ALL_UNIT);
		all.setUnitCode("ALL");
		m_simpleItems.add(all);
		List groups = new ArrayList();
		// Resulting order is ALL, then units flagged as this unit, then the others, each in list
		// order; for [G1, T, G2] with T flagged this gives [ALL, T, G1, G2].
		for (Object obj : choosableList) {
			UnitNameInfo u = (UnitNameInfo) obj;
			if(u.getIsThisUnit()){
				m_simpleItems.add(u);
			}else{
				groups.add(u);
			}
		}
		m_simpleItems.addAll(groups);
		for (Object o : m_simpleItems) {
			m_comboBox.addItem(o);
		}
	}
	
	
	
	/**
	 * 在简单设置里面设置一个单位code
	 */
	private void setSimpleSetSelected(String unitCode) {
		// Linear search on the exact code; only the first match is selected.
		for (int i = 0; i < m_simpleItems.size(); i++) {
			UnitNameInfo inf = (UnitNameInfo) m_simpleItems.get(i);
			if (inf.getUnitCode().equals(unitCode)) {
				m_comboBox.setSelectedItem(inf);
				break;
			}
		}
	}
	
	
	/**
	 * 菜单项动作监听器
	 */
	private class ButtonListener implements ActionListener {
		
		/**
		 * 处理事件
		 */
		public void actionPerformed(ActionEvent e) {
			JMenuItem item = (JMenuItem) e.getSource();
			//如果不是高级设置和简单设置的话，就是模板设置了
			if (!item.getActionCommand().equals(ADVANCED_SET) && !item.getActionCommand().equals(SIMPLE_SET)) {
				changeType(ADVANCED_SET);
				// The template value is stored as m_value without reparsing; getUnitList parses it
				// when called.
				String ids = m_unitTemplates.get(item.getActionCommand()).toString();
				m_textField.setEditable(false);
				m_textField.setText("值已经设置");
				m_value = ids;
				return;
			}
			// m_type must be updated first, because the check below reads it.
			changeType(item.getActionCommand());
			if (m_type.equals(ADVANCED_SET)) {
				// Created lazily and reused; buildShowDialog reloads both sides from the current
				// state on every open.
				if (m_dlg == null) {
					m_dlg = new RegionChoiceDlg();
				}
				m_dlg.buildShowDialog();
			}
		}
		
	}
	
	
	
	/**
	 * Called after each combo box change and when the dialog is confirmed; only the dialog uses
	 * the return value, to decide whether to close.
	 */
	public interface IRegionChoiceListener {
		/**
		 * 当选择时，会调用此方法，没有选择好的话返回 false，否则返回true
		 * 如果返回false，系统会中止窗口的关闭操作
		 */
		public boolean doAction();
	}
	
	
	/**
	 * 得到用户输入的值
	 *
	 * @return Object
	 */
	public Object getControlInputValue() {
		if (m_labelStatus) {
			return UnitInfoUtil.getThisUnitCode();
		}
		// In simple mode the value is read from the combo box at call time and copied into
		// m_value, so a pending m_value is replaced by the visible selection.
		if (m_type.equals(SIMPLE_SET)) {
			UnitNameInfo u = (UnitNameInfo) m_comboBox.getSelectedItem();
			m_value = u.getUnitCode();
		}
		return m_value;
	}
	
	/**
	 * 设置控件值
	 */
	public void setControlValue(Object v) {
		// A null argument is ignored and the previous value kept.
		if (v != null) {
			m_value = v.toString();
			// Parsing first keeps selectedList and the text field in step with v in either mode.
			parseValue();
			if (m_type.equals(SIMPLE_SET)) {
				// A blank value leaves the combo box selection unchanged.
				if (!"".equals(v.toString().trim())) {
					this.setSimpleSetSelected(v.toString());
				}
			}
		}
	}
	
	/**
	 * 设置控件编辑
	 */
	public void setControlEditable(boolean b) {
		m_chocie.setText("详细");
		
	}
	
	/**
	 * 将控件信息保存到Beanclass
	 *
	 * @throws java.lang.Exception
	 */
	public void saveToBeanClass(Object obj) throws Exception {
		// This saves the current input value, reading the combo box in simple mode.
		setValueByName(obj, getControlInputValue());
	}
	
	
	/**
	 * 从Bean中读取数据
	 *
	 * @throws java.lang.Exception
	 */
	public void restoreFromBeanClass(Object obj) throws Exception {
		// The stored property is cast to String; when it is null the control falls back to "ALL".
		Object s = getValueByName(obj);
		if (s != null) {
			m_value = (String) s;
		} else {
			m_value = "ALL";
		}
		this.parseValue();
	}
	
	
	/**
	 * 返回当前配置的单位列表
	 * @return java.util.List
	 */
	public List getUnitList() {
		// Returns the same list instance the control clears and refills, so its contents change on
		// later calls.
		if (m_labelStatus) {
			selectedList.clear();
			selectedList.add(UnitInfoUtil.getThisUnitCode());
		} else {
			// Reparsing picks up values set by templates or setControlValue; for "ALL" the list
			// ends up empty.
			parseValue();
		}
		return selectedList;
	}
	
	
	/**
	 * 当前的状态
	 *
	 * @return String
	 */
	public String getType() {
		return m_type;
	}
	
	/**
	 * 添加组件到面板
	 */
	private void addComponet() {
		// The mode decides whether the text field or the combo box takes cell (2,2); the settings
		// button always sits at (4,2).
		if (m_type.equals(ADVANCED_SET)) {
			m_main.add(m_textField, cc.xy(2, 2));
		} else {
			m_main.add(m_comboBox, cc.xy(2, 2));
		}
		m_main.add(m_setStatus, cc.xy(4, 2));
	}
	
	/**
	 * 添加本地化菜单到弹出菜单
	 */
	private void addDropMenu() {
		JPopupMenu menu = m_setStatus.getDropDownMenu();
		for (Object o : m_menuItemList) {
			menu.add((JMenuItem) o);
		}
	}
	
	
	/**
	 * 解析当前的值
	 */
	private void parseValue() {
		// Example: "A01; ;B02;" splits into "A01", " ", "B02" (split drops the trailing empty
		// piece), the blank is skipped, and the list becomes [A01, B02].
		selectedList.clear();
		if (!m_value.equals("ALL")) {
			// 按照 ; 分开
			String[] units = m_value.split(";");
			if (units != null) {
				for (int i = 0; i < units.length; i++) {
					String code = units[i];
					if (code != null && code.trim().length() > 0) {
						selectedList.add(code.trim());
					}
				}
			}
		}

		if (!"ALL".equals(m_value)) {
			m_textField.setText("值已经设置");
		} else {
			m_textField.setText("默认全部单位");
		}
	}
	
	/**
	 * 这个用来更换外观
	 * 更换组件的类型到 高级设置或简单设置
	 */
	public void changeType(String type) {
		// Everything is removed and re-added; validate and repaint are needed so Swing lays out
		// and draws the swapped component.
		m_type = type;
		m_main.removeAll();
		this.addComponet();
		m_main.validate();
		m_main.repaint();
	}
	
	
	/**
	 * 创建菜单项
	 *
	 * @return JMenuItem
	 */
	private JMenuItem createItem(String name, String cmd) {
		// The action command, not the label, is what ButtonListener compares.
		JMenuItem item = new JMenuItem(name);
		item.setActionCommand(cmd);
		item.addActionListener(new ButtonListener());
		return item;
	}
	
	
	
	/**
	 * 监听简单设置中组合框的变化
	 */
	private class MyItemchangeList implements ItemListener {
		
		/**
		 * 状态发生改变
		 */
		public void itemStateChanged(ItemEvent e) {
			// The listener's return value is ignored here.
			if (m_regionChoiceListener != null) {
				m_regionChoiceListener.doAction();
			}
		}
		
	}
	
	
	/*************************** 以下是高级设置的对话框   *****************/
	
	public class RegionChoiceDlg extends SizeSavedDlg {
		private static final long serialVersionUID = 1L;
		private JList m_sourceList = new JList();
		private JList m_destList = new JList();
		private DefaultListModel m_srcModel = new DefaultListModel();
		private DefaultListModel m_dstModel = new DefaultListModel();
		// 用于进行拼音匹配使用
		private List m_srcTotalList = new ArrayList();
		/**
		 * The two total lists hold each side's full contents, while the models show only the
		 * entries matching the filter field; every move updates both.
		 */
		private List m_destTotalList = new ArrayList();
		private JLabel m_sourceLabel = new JLabel("可选择  简拼查找");
		private JLabel m_destLabel = new JLabel("已选择  简拼查找");
		private JButton m_addButton = new JButton(">");
		private JButton m_removeButton = new JButton("<");
		private JButton m_addAllButton = new JButton(">>");
		private JButton m_removeAllButton = new JButton("<<");
		private JLabel m_info = new JLabel("请您选择门店");
		private JTextField m_srcField = new JTextField();
		private JTextField m_destField = new JTextField();
		
		public RegionChoiceDlg() {
			this.setSize(640, 450);
			this.setTitle("门店选择");
		}
		
		
		/**
		 * 打开对话框
		 */
		public void buildShowDialog() {
			// The layout is built only on the first open; m_buildReady is set at the end so later
			// opens skip this block.
			if (!m_buildReady) {
				m_sourceList.setModel(m_srcModel);
				m_sourceList.addMouseListener(new MouseClicked());
				m_destList.setModel(m_dstModel);
				m_destList.addMouseListener(new MouseClicked());
				m_sourceList.setFont(ResourceUtil.getFont());
				m_destList.setFont(ResourceUtil.getFont());
				m_info.setFont(ResourceUtil.getFont());
				JPanel content = new JPanel(new FormLayout(
						"5dlu,p:grow,5dlu",
						"5dlu,p,2dlu,fill:p:grow,2dlu,p,5dlu"));
				content.add(m_info, cc.xy(2, 2));
				content.add(buildMainPanel(), cc.xy(2, 4));
				content.add(buildBtnPanel(), cc.xy(2, 6));
				setContentPane(content);
				registerShortCut();
				m_buildReady = true;
			}

			//清空model
			m_srcModel.clear();
			m_dstModel.clear();
			m_destTotalList.clear();
			m_srcTotalList.clear();
			m_srcField.setText("");
			m_destField.setText("");
			//先排序
			Collections.sort(choosableList, new UnitComparator());
			for (int i = 0; i < choosableList.size(); i++) {
				UnitNameInfo u = (UnitNameInfo) choosableList.get(i);
				// With m_value "ALL" every unit goes to the selected side; otherwise for "A01;B02"
				// with candidates A01, B02, C03, A01 and B02 go right and C03 left.
				if(!selectedList.contains(u.getUnitCode()) && !m_value.equals("ALL")){
					m_srcModel.addElement(u);
					m_srcTotalList.add(u);
				}else{
					m_dstModel.addElement(u);
					m_destTotalList.add(u);
				}
			}
			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);
		}
		



		/**
		 * 处理本类中的所有按钮事件
		 *
		 * @param cmd 是进行本地化的文字串
		 */
		protected void processButton(String cmd) {
			// Cancel closes without touching the stored value.
			if ("取消(ESC)".equals(cmd)) {
				dispose();
				return;
			}
			// Confirming with nothing selected only shows a message and keeps the dialog open.
			if (m_destTotalList.size() == 0) {
				m_info.setText("您需要至少选择一个单位");
				return;
			}
			StringBuffer buffer = new StringBuffer();
			// Rebuilt from the right-hand total list rather than its model, so entries hidden by
			// the filter still count.
			selectedList.clear();
			for (int i = 0; i < m_destTotalList.size(); i++) {
				UnitNameInfo value = (UnitNameInfo) m_destTotalList.get(i);
				buffer.append(value.getUnitCode() + ";");
				selectedList.add(value.getUnitCode());
			}
			// An empty left side means everything is chosen, which is stored as "ALL" instead of a
			// code list; selectedList still holds every code until the next parseValue.
			if (m_srcTotalList.size() == 0) {
				m_allSelected = true;
			} else {
				m_allSelected = false;
			}

			String value = buffer.toString();
			if ((value == null) || "".equals(value) || m_allSelected) {
				m_textField.setText("默认全部单位");
				m_value = "ALL";
			} else {
				m_textField.setText("值已经设置");
				// 裁剪掉最后一个 ；
				m_value = value.substring(0, value.length() - 1);
			}
			// The listener can veto closing by returning false; m_value is already updated by
			// then.
			boolean result = true;
			if (m_regionChoiceListener != null) {
				result = m_regionChoiceListener.doAction();
			}
			if (result) {
				this.dispose();
			}
		}
		
		
		/**
		 * 创立主窗口控制板
		 *
		 * @return JPanel
		 */
		private JPanel buildMainPanel() {
			JPanel main = new JPanel();
			m_sourceLabel.setFont(ResourceUtil.getFont());
			m_destLabel.setFont(ResourceUtil.getFont());
			JPanel sourceListPane = layoutJListPanel(m_sourceList, m_sourceLabel, m_srcField);
			// Each filter field gets its own adapter bound to that side's model and total list.
			m_srcField.addKeyListener(new PinYinKeyAdpater(m_srcModel, m_srcTotalList));
			JPanel destPane = layoutJListPanel(m_destList, m_destLabel, m_destField);
			m_destField.addKeyListener(new PinYinKeyAdpater(m_dstModel, m_destTotalList));
			JPanel middleButton = createButtonPanel();

//       =====执行排版=====
			main.setBorder(BorderFactory.createEtchedBorder());
			// Columns are margin, source list, gap, buttons, gap, selected list, margin; the two
			// list columns share the extra width equally.
			FormLayout layout = new FormLayout("5dlu,20dlu:grow(0.5),3dlu,p,3dlu,20dlu:grow(0.5),5dlu",
											   "fill:50dlu:grow");
			main.setLayout(layout);
			CellConstraints cc = new CellConstraints();
			main.add(sourceListPane, cc.xy(2, 1));
			main.add(middleButton, cc.xy(4, 1));
			main.add(destPane, cc.xy(6, 1));
			return main;
		}
		
		
		/**
		 * 设计某一边的JList
		 *
		 * @return JPanel
		 */
		private JPanel layoutJListPanel(JComponent comp, JLabel label, JTextField txt) {
			// Top row holds the label and the filter field; the scrolled list fills the rest.
			CellConstraints cc = new CellConstraints();
			txt.setFont(ResourceUtil.getFont());
			JPanel p = new JPanel(new FormLayout("p,fill:10dlu:grow", "p"));
			p.add(label, cc.xy(1, 1));
			p.add(txt, cc.xy(2, 1));
			JPanel panel = new JPanel(new FormLayout("fill:50dlu:grow",
													 "p,fill:50dlu:grow"));
			panel.add(p, cc.xy(1, 1));
			panel.add(new JScrollPane(comp), cc.xy(1, 2));
			return panel;
		}
		
		
		/**
		 * 建立中间按钮区
		 *
		 * @return JPanel
		 */
		private JPanel createButtonPanel() {
			JPanel panel = new JPanel();
			// The 0.3/0.4/0.3 grow weights center the add pair and the remove pair with a larger
			// gap between them.
			FormLayout layout = new FormLayout("p", "20dlu:grow(0.3),p,5dlu,p,20dlu:grow(0.4),p,5dlu,p,20dlu:grow(0.3)");
			panel.setLayout(layout);
			CellConstraints cc = new CellConstraints();
			m_addButton.setFont(ResourceUtil.getFont());
			// Each button gets its own AddListener, which dispatches on the event source.
			m_addButton.addActionListener(new AddListener());
			panel.add(m_addButton, cc.xy(1, 2));
			m_addAllButton.setFont(ResourceUtil.getFont());
			m_addAllButton.addActionListener(new AddListener());
			panel.add(m_addAllButton, cc.xy(1, 4));
			m_removeButton.setFont(ResourceUtil.getFont());
			m_removeButton.addActionListener(new AddListener());
			panel.add(m_removeButton, cc.xy(1, 6));
			m_removeAllButton.setFont(ResourceUtil.getFont());
			m_removeAllButton.addActionListener(new AddListener());
			panel.add(m_removeAllButton, cc.xy(1, 8));
			return panel;
		}
		
		
		/**
		 * 监听鼠标的点击操作
		 */
		private class MouseClicked extends MouseAdapter {
			public MouseClicked() {
			}
			
			/**
			 * 鼠标点击操作
			 */
			public void mouseClicked(MouseEvent e) {
				// A double-click moves the single selected entry to the other side, just as the
				// ">" and "<" buttons do.
				if (e.getClickCount() > 1) {
					if (e.getSource() == m_sourceList) {
						Object sel = checkingSelection(m_sourceList);
						if (sel == null) {
							return;
						}
						m_srcModel.removeElement(sel);
						m_srcTotalList.remove(sel);
						m_dstModel.addElement(sel);
						m_destTotalList.add(sel);
					} else {
						Object sel = checkingSelection(m_destList);
						if (sel == null) {
							return;
						}
						m_dstModel.removeElement(sel);
						m_destTotalList.remove(sel);
						m_srcModel.addElement(sel);
						m_srcTotalList.add(sel);
					}
				}
			}
			
		}
		
		/**
		 * Filters one side's list by the pinyin initials of unit names typed into that side's
		 * filter field.
		 */
		private class PinYinKeyAdpater extends KeyAdapter {
			private boolean m_backSpace = false;
			private DefaultListModel m_model = null;
			private List m_totalList = null;
			
			public PinYinKeyAdpater(DefaultListModel m, List l) {
				m_model = m;
				m_totalList = l;
			}
			
			/**
			 * keyTyped arrives before the character is inserted, so it is appended to predict the
			 * resulting text; after a backspace keyPressed has already filtered, so the flag skips
			 * this and is then reset.
			 */
			public void keyTyped(KeyEvent e) {
				JTextField t = (JTextField) e.getSource();
				String str = t.getText();
				if (m_backSpace) {
					str = str.substring(0, str.length());
				} else {
					str += e.getKeyChar();
					if (str != null) {
						findTheRightOne(str);
					}
				}
				m_backSpace = false;
			}
			
			/**
			 * keyPressed also arrives before the deletion, so the last character is cut off to
			 * predict the text; "bj" plus backspace filters by "b", and an empty or blank field
			 * shows the whole list.
			 */
			public void keyPressed(KeyEvent e) {
				JTextField t = (JTextField) e.getSource();
				String str = t.getText();
				if (str == null) {
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					if (!"".equals(str.trim())) {
						str = str.substring(0, str.length() - 1);
						if (str != null) {
							findTheRightOne(str);
						}
						m_backSpace = true;
					} else {
						findTheRightOne(str);
					}
				}
			}
			
			/**
			 * Rebuilds the model from the total list: a blank query shows everything, otherwise
			 * prefix matches, and either way the result is sorted by unit code.
			 */
			private void findTheRightOne(String str) {
				m_model.clear();
				UnitNameInfo currentItem = null;
				List resultList = new ArrayList();
				if ((str != null) && !"".equals(str.trim())) {
					for (int i = 0; i < m_totalList.size(); i++) {
						currentItem = (UnitNameInfo) m_totalList.get(i);
						if (startsWithIgnoreCase(currentItem.getUnitName(), str)) {
							resultList.add(currentItem);
						}
					}
				} else {
					resultList.addAll(m_totalList);
				}
				//填充model
				Collections.sort(resultList,new UnitComparator());
				//如果有搜索到的情况，则需要按照单位码大小排列
				for (int i = 0; i < resultList.size(); i++) {
					m_model.addElement(resultList.get(i));
				}
			}
			
			/**
			 * Compares the name's pinyin abbreviation against the typed text as a case-insensitive
			 * prefix, so an abbreviation "BJD" matches "bj"; a null abbreviation never matches.
			 */
			private boolean startsWithIgnoreCase(String str1, String str2) {
				String pin = ResourceUtil.getPinYinShort(str1, 200);
				if ((pin != null) && (str2 != null)) {
					return pin.toUpperCase().startsWith(str2.toUpperCase());
				} else {
					return false;
				}
			}
		}
		
		
		/**
		 * 按钮事件监听器
		 */
		private class AddListener implements ActionListener {
			/**
			 * 按下按钮的事件处理动作
			 */
			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				if (source == m_addButton) {
					Object sel = checkingSelection(m_sourceList);
					if (sel == null) {
						return;
					}
					m_srcModel.removeElement(sel);
					m_srcTotalList.remove(sel);
					m_dstModel.addElement(sel);
					m_destTotalList.add(sel);
					return;
				}
				if (source == m_addAllButton) {
					if (m_srcModel.size() > 0) {
						// Walks from the end so removals do not shift entries not yet visited;
						// only entries visible in the filtered model move, and they arrive on the
						// other side in reverse order.
						for (int i = m_srcModel.size() - 1; i >= 0; i--) {
							Object o = m_srcModel.elementAt(i);
							m_srcModel.removeElement(o);
							m_srcTotalList.remove(o);
							m_dstModel.addElement(o);
							m_destTotalList.add(o);
						}
						return;
					}
				}
				if (source == m_removeButton) {
					Object sel = checkingSelection(m_destList);
					if (sel == null) {
						return;
					}
					m_dstModel.removeElement(sel);
					m_destTotalList.remove(sel);
					m_srcModel.addElement(sel);
					m_srcTotalList.add(sel);
					return;
				}
				if (source == m_removeAllButton) {
					if (m_dstModel.size() > 0) {
						// Same backward walk as the add-all branch, moving visible selected
						// entries back to the source side.
						for (int i = m_dstModel.size() - 1; i >= 0; i--) {
							Object o = m_dstModel.elementAt(i);
							m_dstModel.removeElement(o);
							m_destTotalList.remove(o);
							m_srcModel.addElement(o);
							m_srcTotalList.add(o);
						}
						return;
					}
				}
			}
		}
		
		/**
		 * 检查用户选择
		 *
		 * @return Object
		 */
		private Object checkingSelection(JList l) {
			// Only a selection of exactly one entry is returned; none or several give null, and
			// callers then do nothing.
			int[] sels = l.getSelectedIndices();
			if ((sels != null) && (sels.length == 1)) {
				return l.getSelectedValue();
			}
			return null;
		}
		
	}
	
	
	
	/**
	 * 候选集合中单位的比较器
	 */
	private class UnitComparator implements Comparator {
		
		/**
		 * 默认按照单位编号大小排序
		 *
		 * @return int
		 */
		public int compare(Object o1, Object o2) {
			// Plain string comparison of codes, so ordering is lexicographic: "10" sorts before
			// "9".
			UnitNameInfo item1 = (UnitNameInfo)o1;
			UnitNameInfo item2 = (UnitNameInfo)o2;
			return item1.getUnitCode().compareTo(item2.getUnitCode());
		}

		public boolean equals(Object obj) {
			return true;
		}
	}
	
}
