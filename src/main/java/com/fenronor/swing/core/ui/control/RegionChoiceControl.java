/*
 * Lets the user pick which units a query covers and keeps the choice as a code string: either ALL
 * or unit codes joined by semicolons. The host shows the panel from getJComponent, then reads and
 * writes the value through getControlInputValue, setControlValue and the bean methods. In advanced
 * mode a read-only text field sums up the choice, and a two-list dialog edits it. In simple mode a
 * combo picks one unit. The settings button's drop-down switches mode, and an optional callback is
 * told when the combo or the dialog changes the choice.
 */
package com.fenronor.swing.core.ui.control;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.JSxButton;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.common.AutoCompleteJCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.common.model.UnitNameInfo;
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
import java.util.Iterator;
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

/**
 * 选择单位控件
 * 
 */
public class RegionChoiceControl extends AbstractDynamicComponent
{
	/**
	 * Summary text shown in advanced mode; refreshSelectedCodes and the dialog switch it between
	 * the all-units text and the value-set text.
	 */
	private JTextField summaryField 		= new JTextField("默认全部单位");

	private JButton detailButton 			= new JButton("选择");

	private JSxButton settingsButton 		= new JSxButton("设置");

	/**
	 * Simple-mode picker; its items are the UnitNameInfo objects held in unitItems, in the same
	 * order.
	 */
	private AutoCompleteJCombox unitCombo 	= new AutoCompleteJCombox();

	private JPanel panel					= new JPanel();

	/**
	 * Current choice: the literal ALL for every unit, otherwise unit codes joined by semicolons,
	 * e.g. U01;U02. This is the value saved to the bean.
	 */
	private String selectedCodes 			= "ALL";

	/**
	 * Parsed form of selectedCodes, rebuilt by refreshSelectedCodes and by the dialog's confirm;
	 * empty when the choice is ALL. getUnitList hands out this same list object.
	 */
	private List selectedUnitCodes 			= new ArrayList();

	/**
	 * Source units for both the combo and the dialog; set in the constructor or by
	 * setChoosableList.
	 */
	private List unitList 					= null;

	/**
	 * Set by the dialog's confirm when no unit is left on the available side, which turns the
	 * stored value into ALL.
	 */
	private boolean allUnitsSelected		= false;

	/**
	 * Created on first use by the advanced-set menu item and reused afterwards, so its window is
	 * built only once.
	 */
	private RegionChoiceDlg regionDialog	= null;

	private IRegionChoiceListener regionChoiceListener	= null;

	/**
	 * Once true, getControlInputValue and getUnitList report only this unit's code, whatever was
	 * chosen.
	 */
	private boolean labelStatus				= false;

	/**
	 * Decides what layoutComponents puts in the first cell; changed only through changeType.
	 */
	private String type						= ADVANCED_SET;

	public final static String ADVANCED_SET	= "高级设置";

	public final static String SIMPLE_SET	= "简单设置";

	public final static String THIS_UNIT	= "本店";

	public final static String ALL_UNIT		= "全部";

	private List unitItems 					= new ArrayList(); //下拉框中的数据

	private List menuItems					= new ArrayList(); //下拉按钮中的数据

	/**
	 * Looked up by MenuItemListener for any action command other than the two mode names; the
	 * found value becomes selectedCodes.
	 */
	private Map menuValues					= new HashMap(); //下拉按钮中构造的值

	/**
	 * Shared constraints object, reused by the dialog's main panel as well.
	 */
	private CellConstraints cellConstraints = new CellConstraints();

	/**
	 * Constructor.
	 */
    public RegionChoiceControl ()
	{
        //单位
        if(null == unitList){
        	// Each control loads its own list; setChoosableList replaces it for this control only.
        	unitList = UnitInfoUtil.getAllUnitList();
        }

        // 构造下拉按钮中的数据
		menuItems.add(createMenuItem(ADVANCED_SET,ADVANCED_SET));
		menuItems.add(createMenuItem(SIMPLE_SET,SIMPLE_SET));

        FormLayout layout = new FormLayout("1dlu,fill:60dlu:grow,5dlu,fill:10dlu:grow,5dlu",
			"1dlu,fill:p:grow,1dlu"
		);
		panel.setLayout(layout);
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createLineBorder(new Color(187,224,227)));


		// 构建该按钮(下拉)
		JPopupMenu popup = new JPopupMenu();
		// The popup must be attached before fillDropDownMenu, which reads it back from the button
		// to add the items.
		settingsButton.setDropDownMenu(popup);
		fillDropDownMenu();

		// Needs unitList loaded above; fills unitItems and the combo.
		loadUnitItems(); //下拉框中的数据

		summaryField.setEditable(false);
		summaryField.setOpaque(false);
		summaryField.setFont(ResourceUtil.getFont(14));


		unitCombo.setOpaque(false);
		unitCombo.setFont(ResourceUtil.getFont(14));
		// Fires the callback on every item event. A selection change in a JComboBox gives a
		// deselect and a select event, so doAction runs twice per change, and its return value is
		// ignored here.
		unitCombo.addItemListener(new ComboItemListener());

		// Runs after all parts are set up; with the default type the summary field goes into the
		// panel, not the combo.
		layoutComponents();
    }
    /**
     * 注入单位选择的listener
     * @param regionChoiceListener
     */
	public void setRegionChoiceListener(IRegionChoiceListener regionChoiceListener) {
		// Only one listener is kept; a later call replaces it, and null turns the callbacks off.
		this.regionChoiceListener = regionChoiceListener;
	}
    /**
     * 设置可选择的单位列表
     * @param units
     */
	public void setChoosableList(List units){
		// Replaces this control's list and refills its combo from it, keeping the set value if
		// the new list holds it.
		unitList = units;
		// loadUnitItems appends, so both the list and the combo are emptied first, or the ALL
		// entry and every unit would appear twice.
		unitItems.clear();
		unitCombo.removeAllItems();
		loadUnitItems();
		// If no entry matches selectedCodes, e.g. a semicolon list of several codes, the combo
		// keeps whatever loadUnitItems left selected.
		selectUnit(selectedCodes);
	}
	/**
	 * 将输入状态转换为lable状态
	 * @param thisUnitName
	 */
	public void turn2LabelStatus(String thisUnitName) {
		// changeType must run before the button is removed, because it clears the panel and lays
		// it out again with the settings button; in the other order the button would come back.
		labelStatus = true;
		this.changeType(ADVANCED_SET);
		summaryField.setText(thisUnitName);
		panel.remove(settingsButton);
	}
	public JComponent getJComponent() {
		return panel;
	}
	/**
	 * 加入下拉数据
	 */
	private void loadUnitItems() {
		//加入"全部"选项，它的code为ALL
		UnitNameInfo unitInfo = new UnitNameInfo();
		// A synthetic entry whose code ALL matches the value that means every unit.
		unitInfo.setUnitName("全部");
		unitInfo.setUnitCode("ALL");
		unitItems.add(unitInfo);

		//把本店放在看到的第一位
		List tmpUnits = new ArrayList();
		// Splits the units into this-unit entries and others, each group keeping unitList order.
		// Example: unitList A, B (this unit), C gives combo items 全部, B, A, C.
		for(Iterator iter = unitList.iterator();iter.hasNext();){
			UnitNameInfo bean = (UnitNameInfo)iter.next();
			if(bean.getIsThisUnit()) {
				unitItems.add(bean);
			} else {
				tmpUnits.add(bean);
			}
		}
		unitItems.addAll(tmpUnits);

		for(Iterator iter=unitItems.iterator();iter.hasNext();){
			unitCombo.addItem(iter.next());
		} //~
	}
	/**
	 * 将真正的单位码对应到显示上
	 * @param actualUnitCode
	 */
	private void selectUnit(String actualUnitCode){
		// Looks for the first entry whose code equals the given code; with no match the combo
		// selection is left as it was.
		for(int i=0;i<unitItems.size();i++){
			UnitNameInfo unitInfo =(UnitNameInfo)unitItems.get(i);
			if(unitInfo.getUnitCode().equals(actualUnitCode)){
				unitCombo.setSelectedItem(unitInfo);
				break;
			} //~
		}
	}

	/**
	 * Get the input value from GUI control
	 * @return Object
	 */
	public Object getControlInputValue()
	{
		// Label status answers with this unit's code and leaves selectedCodes untouched.
		if(labelStatus){
			return UnitInfoUtil.getThisUnitCode();
		} else if(type.equals(SIMPLE_SET)){
			// Simple mode reads the combo and stores the result, so later saves see the same code;
			// the cast expects a selected UnitNameInfo item.
			selectedCodes = ((UnitNameInfo)unitCombo.getSelectedItem()).getUnitCode();
		}

		return selectedCodes;
	}
	/**
	 * Set the value to control object.
	 * 联动设置中设置单位
	 * 得到目前单位的显示lable，这个如果是设置成显示本店的那就不适用了。可以另写一个接口setUnitLable把String的lable设进去。
	 * @param value Object the control value
	 */
	public void setControlValue(Object value) {
		// A null value is ignored and the previous choice stays.
		if(null!=value){
			selectedCodes = value.toString();

			// Parses the codes and updates the summary text, even while the combo is the one on
			// show.
			refreshSelectedCodes();

			//根据code得到真正的显示Lable
			if(type.equals(SIMPLE_SET) && !"".equals(value.toString().trim())){
				// Only in simple mode is the combo moved; a multi-code string matches no single
				// entry and leaves it unchanged.
				selectUnit(value.toString());
			}//~
		}
	}

	/**
	 * Set if the control editable.
	 * @param editable boolean
	 */
	@Override
	public void setControlEditable(boolean editable) {
		detailButton.setText("详细");
	}

	/**
	 * Set the value to bean class
	 * @param obj Object the model instance to set value
	 * @exception Exception throw when any exception during this step
	 */
	public void saveToBeanClass(Object obj) throws java.lang.Exception
	{
		// Writes selectedCodes as it stands, not a fresh read of the combo.
		setValueByName(obj, this.selectedCodes);
	}

	/**
	 * Get the value from bean class, then show on the GUI
	 * @param obj Object the bean instance
	 * @exception Exception throw when any exception during this step
	 */
	public void restoreFromBeanClass(Object obj) throws java.lang.Exception
	{
		// A null bean value means every unit; a non-null value must be a String or the cast
		// throws.
		Object value = this.getValueByName(obj);
		if(null != value)
			this.selectedCodes = (String)value;
		else
			this.selectedCodes = "ALL";

		refreshSelectedCodes();
	}
	/**
	 * Get current units which are checked.
	 * @return List
	 */
	public List getUnitList(){
		// In label status the list is rebuilt to hold just this unit's code. Either branch returns
		// the same internal list object, which later refreshes clear and refill.
		if(labelStatus){
			selectedUnitCodes.clear();
			selectedUnitCodes.add(UnitInfoUtil.getThisUnitCode());
		} else {
			refreshSelectedCodes();
		}
		return selectedUnitCodes;
	}
	public String getType() {
		return type;
	}
	/**
	 * 按照不同格式对字段进行排列
	 */
	private void layoutComponents() {

		// Column 2 grows and holds either the summary or the combo; column 4 always gets the
		// settings button.
		if(type.equals(ADVANCED_SET)){
			//高级设置，生成小文本区域
			panel.add(summaryField,cellConstraints.xy(2,2));
		} else {
			//简单设置，生成一个选择框
			panel.add(unitCombo,cellConstraints.xy(2,2));
		}

		panel.add(settingsButton,cellConstraints.xy(4,2));
	}

	/**
	 * 构建下拉按钮的数据
	 */
	private void fillDropDownMenu() {
		JPopupMenu popup = settingsButton.getDropDownMenu();
		for(Iterator it=menuItems.iterator();it.hasNext();)
			popup.add((JMenuItem)it.next());
	}

    /**
     * Both mode items relayout the panel; switching to advanced also opens the dialog. Any other
     * command takes its codes from menuValues and shows the value-set text without parsing them
     * into selectedUnitCodes.
     */
    class MenuItemListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			JMenuItem mitem = (JMenuItem)evt.getSource();
			if( mitem.getActionCommand().equals(ADVANCED_SET) ||  mitem.getActionCommand().equals(SIMPLE_SET)){
				changeType(mitem.getActionCommand());
				if(type.equals(ADVANCED_SET))
				{
					if(null == regionDialog){
						regionDialog = new RegionChoiceDlg();
					}
					regionDialog.buildShowDialog();
				}
			} else {
				changeType(ADVANCED_SET);
				String units = menuValues.get(mitem.getActionCommand()).toString();
				summaryField.setEditable(false);
				summaryField.setText("值已经设置");
				selectedCodes = units;
			}

		}
	} // ~ MenuItemListener

    class ComboItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent evt) {
			if(null != regionChoiceListener){
				regionChoiceListener.doAction();
			}
		}
	} // ~ ComboItemListener
	/**
	 * 刷新单位选择code
	 */
	private void refreshSelectedCodes() {
		// Example: U01; ;U02; splits into U01, a blank piece and U02, since String.split drops
		// trailing empty pieces. The blank piece is skipped, giving U01 and U02. For ALL the list
		// stays empty.
		selectedUnitCodes.clear();
		if(!selectedCodes.equals("ALL"))
        {
			String[] units = selectedCodes.split(";");
			if(null != units)
			{
				for(int i=0;i<units.length;i++){
					String str = units[i];
					if(null != str && str.trim().length() > 0)
					{
						selectedUnitCodes.add(str.trim());
					} //~
				} //~
			} //~
        }//~

        //当前显示的文本框意思，显示
		if(!"ALL".equals(selectedCodes))
			summaryField.setText("值已经设置");
		else
			summaryField.setText("默认全部单位");

	}
	/**
	 * 按照新类型刷新本控件
	 */
	public void changeType(String type){
		// Removing everything and laying out anew is how the first cell changes; validate and
		// repaint make the swap visible at once. Calling it with the current type just rebuilds
		// the same layout.
		this.type = type;
		panel.removeAll();
		layoutComponents();
		panel.validate();
		panel.repaint();
	}
	/**
	 * @param title
	 * @param type
	 * @return
	 */
	private JMenuItem createMenuItem(String title,String type){
		// MenuItemListener compares the action command, so type decides the behaviour and title
		// only the label.
		JMenuItem menuItem = new JMenuItem(title);
		menuItem.setActionCommand(type);
		menuItem.addActionListener(new MenuItemListener());
		return menuItem;
	}

	/**
	 * Orders units by code with String.compareTo, so U10 sorts before U2. Used for the dialog's
	 * opening list and for search results.
	 */
	private class UnitNameComparator implements Comparator {
		/**
		 * 比较算法，按单位代码排序
		 * @param o1 Object
		 * @param o2 Object
		 * @return int
		 */
		public int compare(Object o1, Object o2) {

			UnitNameInfo unit1 = (UnitNameInfo)o1;
			UnitNameInfo unit2 = (UnitNameInfo)o2;

			return unit1.getUnitCode().compareTo(unit2.getUnitCode());
		}

		/**
		 * @param obj Object
		 * @return boolean
		 */
		public boolean equals(Object obj) {
			return true;
		}
	}

	/**
	 * 选择单位的对话框
	 */
	public class RegionChoiceDlg extends SizeSavedDlg {

		private static final long serialVersionUID = 1L;

		//可见单位列表
		private JList availableList 		= new JList();

		//已选单位列表
		private JList selectedList 			= new JList();

		private DefaultListModel availableModel = new DefaultListModel();

		private DefaultListModel selectedModel 	= new DefaultListModel();

		/**
		 * These backing lists mirror what each side holds, while the models may show only a
		 * search-filtered subset; confirm and search read these lists, not the models.
		 */
		private List availableUnits 			= new ArrayList();

		private List selectedUnits				= new ArrayList();

		private JLabel availableLabel			= new JLabel("可选择  简拼查找");

		private JLabel selectedLabel			= new JLabel("已选择  简拼查找");

		//按钮
		private JButton addOneButton			= new JButton(">");

		private JButton removeOneButton			= new JButton("<");

		private JButton addAllButton			= new JButton(">>");

		private JButton removeAllButton			= new JButton("<<");

		private JLabel hintLabel				= new JLabel("请您选择门店");

		private JTextField availableSearchField	= new JTextField();

		private JTextField selectedSearchField	= new JTextField();

		/**
		 * Constructor.
		 */
		public RegionChoiceDlg() {
			super();
			setSize(640,450); // 调整对话框的长宽.
			setTitle("门店选择");
		}

		/**
         * 显示
         */
		public void buildShowDialog()
		{
			// The components and listeners are created only on the first call, so reopening does
			// not stack extra listeners on the lists.
			if(false == m_buildReady)	{
				//设置Model
				availableList.setModel(availableModel);
				availableList.addMouseListener(new ListDoubleClickListener());

				selectedList.setModel(selectedModel);
				selectedList.addMouseListener(new ListDoubleClickListener());

				//设置字体
				availableList.setFont(ResourceUtil.getFont());
				selectedList.setFont(ResourceUtil.getFont());
				hintLabel.setFont(ResourceUtil.getFont());

				//其余面板
				JPanel mainPanel = new JPanel(new FormLayout("5dlu,p:grow,5dlu",
					"5dlu,p,2dlu,fill:p:grow,2dlu,p,5dlu"));

				//本列表之显示lable
				mainPanel.add(hintLabel,cellConstraints.xy(2,2));
				mainPanel.add(this.createListsPanel(),cellConstraints.xy(2,4));

				mainPanel.add(this.buildBtnPanel(),cellConstraints.xy(2,6));

				this.setContentPane(mainPanel);

				// 注册针对相关按钮的快捷键
				registerShortCut();

				// 最后设置本对话框已经创建.
				m_buildReady = true;
			} // ~

            //重新设值
            this.availableModel.clear();
        	// Every opening starts from the control's current choice, dropping any filter text and
        	// any moves from an earlier cancelled session.
        	this.selectedModel.clear();
        	this.selectedUnits.clear();
        	this.availableUnits.clear();
            this.availableSearchField.setText("");
            this.selectedSearchField.setText("");

            // Sorting reorders this control's unitList in place; the combo was filled from it
            // earlier and keeps its own order.
            Collections.sort(unitList, new UnitNameComparator());
            // With ALL every unit starts on the selected side; otherwise only units whose code is
            // in selectedUnitCodes do. Example: codes U01;U03 over U01, U02, U03 put U02 on the
            // left and U01, U03 on the right.
            for(int i=0;i<unitList.size();i++){
            	UnitNameInfo unitInfo = (UnitNameInfo)unitList.get(i);

        		//不在所选的列表中且不是全部选择时，放在左边
            	if(!selectedUnitCodes.contains(unitInfo.getUnitCode()) && !selectedCodes.equals("ALL"))
            	{
            		availableModel.addElement(unitInfo);
            		availableUnits.add(unitInfo);

            	//否则放在右边
            	} else {
            		selectedModel.addElement(unitInfo);
            		selectedUnits.add(unitInfo);
            	}

            } //~

            //居中
            ResourceUtil.moveWindowToCenter(this);
            setVisible(true);
        }

		/**
		 * 处理对应的事件
		 * command : 动作执行命令
		 */
		protected void processButton(String command) {
			//取消
			if("取消(ESC)".equals(command)) {
				// Cancel closes without touching the control's choice.
				this.dispose();	//关闭对话框
			//确定
			}else {
				// Every other command is handled as confirm; with nothing selected the hint
				// changes and the dialog stays open.
				if(selectedUnits.size()==0){
					hintLabel.setText("您需要至少选择一个单位");
					return;
				} //~

				StringBuffer buffer = new StringBuffer();
				UnitNameInfo info 	= null;

				// Rebuilt from the selected side; the buffer gets a semicolon after each code,
				// e.g. U01;U03; for two units.
				selectedUnitCodes.clear();
				for(int i=0;i<selectedUnits.size();i++){
					info = (UnitNameInfo)selectedUnits.get(i);
					buffer.append(info.getUnitCode() +";");
					selectedUnitCodes.add(info.getUnitCode());
				} //~

				//如果选择了全部，那么保存为ALL，这样就可以简化
				if(availableUnits.size() == 0){
					// Reached when the left backing list is empty. Units hidden by a search filter
					// still count as available, so only moving every unit gives ALL.
					allUnitsSelected = true;
				} else {
					allUnitsSelected = false;
				} //~

				String tmp = buffer.toString();
				if(null == tmp || "".equals(tmp) || allUnitsSelected){
					summaryField.setText("默认全部单位");
					selectedCodes = "ALL";
				} else {
					summaryField.setText("值已经设置");
					// Drops the final semicolon: U01;U03; becomes U01;U03.
					selectedCodes =tmp.substring(0,tmp.length()-1); //把最后一个分号去掉
				} //~

				//注入处理
				boolean needClose = true;
				if(null != regionChoiceListener){
					// The choice is already stored before the callback runs; a false answer only
					// keeps the dialog open.
					needClose = regionChoiceListener.doAction();
				} //~

				if(needClose){
					this.dispose();	//关闭对话框
				}
			} //~
		}

		/**
		 * 得到两个列表（previous list和selected list和中间4个小箭头构成的panel）
		 * @return JPanel
		 */
		private JPanel createListsPanel(){
			//得到单个面板
			JPanel panel = new JPanel();

			//赋予font
			availableLabel.setFont(ResourceUtil.getFont());
			selectedLabel.setFont(ResourceUtil.getFont());

			JPanel listColumn1 = createListColumn(availableList,availableLabel,availableSearchField);

			//search文本框加入监听者
			availableSearchField.addKeyListener(new SearchKeyListener(availableModel,availableUnits));

			JPanel listColumn2 = createListColumn(selectedList,selectedLabel,selectedSearchField);

			// Each search field is tied to one side's model and backing list, so filtering shows
			// only units currently on that side.
			selectedSearchField.addKeyListener(new SearchKeyListener(selectedModel,selectedUnits));

			JPanel putsPanel = createArrowPanel();

			//加入到jlist
			panel.setBorder(BorderFactory.createEtchedBorder());
			// The two list columns share extra width equally; the arrow column keeps its preferred
			// width.
			panel.setLayout(new FormLayout(
					"5dlu,20dlu:grow(0.5),3dlu,p,3dlu,20dlu:grow(0.5),5dlu",
					"fill:50dlu:grow"
			));

			CellConstraints cc = new CellConstraints();
			panel.add(listColumn1,cc.xy(2,1));
			panel.add(putsPanel,cc.xy(4,1));
			panel.add(listColumn2,cc.xy(6,1));

			return panel;
		}

		/**
		 * 创建一列(previous和selected)
		 * @return JPanel
		 */
		private JPanel createListColumn(JComponent list,JLabel label,JTextField searchField ){
			CellConstraints cc = new CellConstraints();

			searchField.setFont(ResourceUtil.getFont());
			JPanel topPanel = new JPanel(
				new FormLayout("p,fill:10dlu:grow",
							   "p"));
			topPanel.add(label,cc.xy(1,1));
			topPanel.add(searchField,cc.xy(2,1)); //搜索

			//竖行
			JPanel columnPanel = new JPanel(
				new FormLayout("fill:50dlu:grow",
							   "p,fill:50dlu:grow"));
			columnPanel.add(topPanel, cc.xy(1,1));
			// The list scrolls, while the label and search field stay fixed above it.
			columnPanel.add(new JScrollPane(list), cc.xy(1,2));

			return columnPanel;
		}

		/**
		 * ">,>>,<,<<"
		 * @return JPanel
		 */
		private JPanel createArrowPanel(){
			JPanel panel = new JPanel();
			// Growing gaps above, between and below the button pairs keep the arrows centred
			// vertically.
			panel.setLayout(new FormLayout("p",
					   "20dlu:grow(0.3),p,5dlu,p,20dlu:grow(0.4),p,5dlu,p,20dlu:grow(0.3)"));
			CellConstraints cc = new CellConstraints();

			// > 键.
			this.addOneButton.setFont(ResourceUtil.getFont());
			this.addOneButton.addActionListener(new ArrowButtonListener());
			panel.add(addOneButton,cc.xy(1,2));

			// >> 键.
			this.addAllButton.setFont(ResourceUtil.getFont());
			this.addAllButton.addActionListener(new ArrowButtonListener());
			panel.add(addAllButton,cc.xy(1,4));

			// < 键.
			this.removeOneButton.setFont(ResourceUtil.getFont());
			this.removeOneButton.addActionListener(new ArrowButtonListener());
			panel.add(removeOneButton,cc.xy(1,6));

			// << 键.
			this.removeAllButton.setFont(ResourceUtil.getFont());
			this.removeAllButton.addActionListener(new ArrowButtonListener());
			panel.add(removeAllButton,cc.xy(1,8));

			return panel;
		}

		/**
		 * 得到列表中选择的单个值
		 */
		private Object getSingleSelection(JList list) {
			// Returns null unless exactly one row is selected, so a multi-selection moves nothing.
			int[] selIndexes = list.getSelectedIndices();
			if ((null == selIndexes)
					|| (1 != selIndexes.length))
				return null;

			return list.getSelectedValue();
		}


		/**
		 * listener:四个小箭头
		 */
		private class ArrowButtonListener implements ActionListener {
			/**
			 * @param evt ActionEvent
			 */
			public void actionPerformed(ActionEvent evt) {
				Object src = evt.getSource();
				if(src == addOneButton)
				{//>
					Object data = getSingleSelection(availableList);
					if(null == data) return;
					// Model and backing list are updated together, so search and confirm keep
					// agreeing with what is shown.
					availableModel.removeElement(data); //从可选列表中移出该值
					availableUnits.remove(data);
					selectedModel.addElement(data);		//把该值加入到已选列表中
					selectedUnits.add(data);
				} else if (src == addAllButton) {//>>
					// Moves only what the model shows, so under a search filter hidden units stay
					// where they are. Walking from the end keeps each index valid after the
					// removal before it.
					if(availableModel.size()>0){
						//从后向前删除
						for(int i=availableModel.size()-1;i>=0;i--){
							Object unit = availableModel.elementAt(i);
							availableModel.removeElement(unit);
							availableUnits.remove(unit);
							selectedModel.addElement(unit);
							selectedUnits.add(unit);
						}
					}
				}else if(src == removeOneButton) {//<
					Object data = getSingleSelection(selectedList);
					if(null == data) return;
					selectedModel.removeElement(data);
					selectedUnits.remove(data);
					availableModel.addElement(data);
					availableUnits.add(data);
				}else if(src == removeAllButton) {//<<
					// Same backward walk as the add-all branch, in the other direction.
					if(selectedModel.size()>0){
						for(int i=selectedModel.size()-1;i>=0;i--){
							Object unit = selectedModel.elementAt(i);
							selectedModel.removeElement(unit);
							selectedUnits.remove(unit);
							availableModel.addElement(unit);
							availableUnits.add(unit);
						}
					}
				}
			}
		}

		/**
		 * 搜索输入监听
		 */
		private class SearchKeyListener extends KeyAdapter{
			//跳过过滤
			private boolean skipFilter = false;

			//内部用的变量
			private DefaultListModel targetModel= null;

			//从该列表中找
			private List sourceUnits			= null;

			public SearchKeyListener(DefaultListModel targetModel,List sourceUnits){
				this.targetModel = targetModel;
				this.sourceUnits = sourceUnits;
			}

			/**
			 * The field's text does not yet hold the typed character here, so the character is
			 * appended before filtering. After a backspace, keyPressed has already filtered and
			 * set skipFilter, so the typed event for that key is not filtered again. The flag is
			 * then reset for the next key.
			 */
			public void keyTyped(KeyEvent evt){

				String oldStr = ((JTextField)evt.getSource()).getText();

				if(skipFilter) {
					oldStr.substring(0, oldStr.length());
				} else {
					String newStr = oldStr + evt.getKeyChar();
					if(null != newStr){
						filterList(newStr);
					}//~
				} //~

				skipFilter = false;
			}

			public void keyPressed(KeyEvent evt){
				String oldStr = ((JTextField)evt.getSource()).getText();
				if(null != oldStr){
					// Backspace filters on the text minus its last character. With blank text the
					// full backing list comes back, since filterList treats a blank key as no
					// filter.
					if(evt.getKeyCode() == KeyEvent.VK_BACK_SPACE){
						//长度过滤
						if(!"".equals(oldStr.trim())){
							String newStr = oldStr.substring(0, oldStr.length() - 1);
							if(null != newStr){
								filterList(newStr);
							}//~
							skipFilter = true;
						} else {
							filterList(oldStr);
						} //~
					} //~
				}
			}

			/**
			 * 过滤一个list
			 * @param key String
			 */
			private void filterList(String key){
				// Rebuilds the model from the backing list, never from the model itself, so both
				// narrowing and widening the key work.
				targetModel.clear();

				List targetList = new ArrayList();
				if(null == key || "".equals(key.trim())){
					targetList.addAll(sourceUnits);
				} else {
					for(int i=0;i<sourceUnits.size();i++){
						UnitNameInfo unitInfo = (UnitNameInfo)sourceUnits.get(i);
						if(matchesPrefix(unitInfo.getUnitName(),key)){
							targetList.add(unitInfo);
						}//~
					} //~
				}

				// Results are shown in code order, whatever order the backing list has after
				// moves.
				Collections.sort(targetList,new UnitNameComparator());
				for(int i=0;i<targetList.size();i++){
					targetModel.addElement(targetList.get(i));
				}
			}

			/**
			 * 比较
			 * @param unitName String
			 * @param key String
			 * @return boolean
			 */
			private boolean matchesPrefix(String unitName,String key){

				// Matches when the string getPinYinShort returns for the name starts with the key,
				// ignoring case; e.g. a result abc matches AB but not BC. A null result never
				// matches.
				String pinYong = ResourceUtil.getPinYinShort(unitName,200);
				if(null == pinYong || null == key){
					return false;
				} else {
					return pinYong.toUpperCase().startsWith(key.toUpperCase());
				}

			} //~matchesPrefix
		} //~

		/**
		 * 列表里的双击事件
		 */
		private class ListDoubleClickListener extends MouseAdapter {
			/**
			 * @param evt MouseEvent
			 */
			public void mouseClicked(MouseEvent evt) {
				// Two or more clicks move the single selected row to the other side, like the
				// arrow buttons; any source that is not the available list is treated as the
				// selected list.
				if (evt.getClickCount() > 1) {
					Object data = null;
					//可选择列表
					if(evt.getSource() == availableList){
						data = getSingleSelection(availableList);
						if(null == data) return;
						availableModel.removeElement(data);
						availableUnits.remove(data);

						selectedModel.addElement(data);
						selectedUnits.add(data);
					//已选择列表
					} else {
						data = getSingleSelection(selectedList);
						if(null == data) return;
						selectedModel.removeElement(data);
						selectedUnits.remove(data);
						availableModel.addElement(data);
						availableUnits.add(data);
					}
				}
			}
		}
	} // ~ RegionChoiceDlg

	/**
	 * 联动回调接口
	 */
	public interface IRegionChoiceListener {
		/**
		 * Called after a combo change and after a dialog confirm; only the dialog uses the result,
		 * closing itself when it is true.
		 */
		public boolean doAction();
	}
}
