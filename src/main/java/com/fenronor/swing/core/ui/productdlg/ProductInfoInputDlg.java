/*
 * Builds and runs a Swing dialog that adds, edits or browses one product model. The dialog holds a
 * form built from an XML panel config, a picture panel, size and color pickers, a per-item table
 * and a notes tab. The constructor fixes the mode and builds the layout and buttons.
 * showProductInfoInputDlg then loads existing rows (edit and browse), fills the pickers, restores
 * the form and shows the dialog. On save, the chosen colors × sizes become ProductDataView rows in
 * the per-item table, form values are copied into each row, and the rows go to the data source
 * manager before the caller's table is updated.
 */
package com.fenronor.swing.core.ui.productdlg;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.MyTabbedPane;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.datasource.model.ProductModelView;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.ui.control.AttibuteComBox;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;
import com.fenronor.swing.core.ui.dialog.setup.ProductAidedUnitNameSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemPinYinShortSetup;
import com.fenronor.swing.core.util.ModuleConfigCore;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProductInfoInputDlg extends SizeSavedDlg
{
	/**
	 * Mode constants. The constructor accepts only these four values; any other value leaves
	 * ADDING_STATUS. In ADDING_STATUS the dialog stays open and is cleared after each save.
	 * ADDING_NEW_STATUS and EDITING_STATUS close after a successful save.
	 */
	public static final int ADDING_STATUS = 0;
	public static final int ADDING_NEW_STATUS = 3;//表示添加新记录

	public static final int EDITING_STATUS = 1;
	public static final int BROWSING_STATUS = 2;
	/**
	 * Values returned by getChozenOption. Only a successful saveProductInfo sets CHOOSE_OK_OPTION.
	 */
	public static final int CHOOSE_OK_OPTION = 0;
	public static final int CHOOSE_CANCEL_OPTION = 1;

	private static final long serialVersionUID = 1L;

	/**
	 * 没有分组
	 */
	private static final String BLANK_GROUP_NAME = "";

	private PictureSetPanel m_picturePanel = null;
	private int m_status = ADDING_STATUS;

	private MyTabbedPane m_tabbedPane = new MyTabbedPane(); //标签页

	private ColorSizePanel m_colorPanel = null;
	private ColorSizePanel m_sizePanel = null;
	private StoreTablePanel m_stockLimit = null;

	/**
	 * These lists hold the colors and sizes already stored for the model. populateData fills them,
	 * showProductInfoInputDlg leaves them out of the available lists, and updateGroupBox uses the
	 * sizes to preselect a group.
	 */
	private List m_origColorList = new ArrayList();
	private List m_origSizeList = new ArrayList();

	/**
	 * This is the first stored row of the model. The form is restored from it, and clearGUI resets
	 * it to null.
	 */
	private ProductDataView m_modelData = null;
	private ProductPicture m_picture = null;
	/**
	 * These are all stored rows for the model ID. When saving an edit, stored rows missing from
	 * the new list are passed for deletion.
	 */
	private List m_existProductList = null;
	/**
	 * This is the caller's product table that updateGUI keeps in sync. Null means the dialog is
	 * appending to a given model ID.
	 */
	private IStoreTable m_table = null;

	private int m_option = CHOOSE_CANCEL_OPTION;

	private JTextArea m_noteField = new JTextArea();

	//size group combobox
	private BasicCombox m_groupBox = null;

	//键盘focus设置key
	private String m_configKey = "PRODUCT_INPUT_FOCUS";

	//将折扣和价格焦点放到折扣
	private static final String DISCOUNT_FOCUS = "PRODUCT_INPUT_DISCOUNT_FOCUS";
	//将折扣和价格焦点放到价格
	private static final String PRICE_FOCUS = "PRODUCT_INPUT_PRICE_FOCUS";

	//折扣项和价格项的名称互相对应
	private static Map m_controlPair = new HashMap();

	//存放折扣项的名称
	private static List m_discountNameList = new ArrayList();

	//存放价格项的名称
	private static List m_priceNameList = new ArrayList();

	/**
	 * This block runs once per class load. The wholesale pair is registered only if the module is
	 * enabled at that moment. The name lists drive every loop over discount/price pairs.
	 */
	static
	{
		m_controlPair.put("retailDiscount", "retailPrice");
		m_controlPair.put("retailPrice", "retailDiscount");
		m_priceNameList.add("retailPrice");
		m_discountNameList.add("retailDiscount");

		boolean enableWholesale = new ModuleConfigCore()
				.isWholesaleEnabled();
		if (enableWholesale)
		{
			m_controlPair.put("wholeSaleDiscount", "wholeSalePrice");
			m_controlPair.put("wholeSalePrice", "wholeSaleDiscount");
			m_priceNameList.add("wholeSalePrice");
			m_discountNameList.add("wholeSaleDiscount");
		}
	}

	/**
	 * This flag is true while the code itself sets the group combo box or restores the form.
	 * processItemChanged then skips rebuilding the size list.
	 */
	private boolean m_prepareBox = false;//主要用于标识程序自己在初始化数据时动作

	/**
	 * The status argument picks the fields, tabs, buttons and editability. Any exception is only
	 * logged, so a failed build still leaves a dialog object.
	 */
	public ProductInfoInputDlg(int status)
	{
		super();
		try
		{
			if (status == ADDING_STATUS || status == EDITING_STATUS
					|| status == BROWSING_STATUS || status == ADDING_NEW_STATUS)
			{
				m_status = status;
			}
			setTitle("商品资料");

			boolean enableWholesale = new ModuleConfigCore()
					.isWholesaleEnabled();

			if (enableWholesale)
			{
				// Enabling wholesale makes the initial height taller (651 instead of 610).
				m_initWidth = 840;
				m_initHeight = 651;
			}
			else
			{
				m_initWidth = 840;
				m_initHeight = 610;
			}

			CellConstraints cc = new CellConstraints();
			// The outer layout has a 160dlu top row for the form and picture and a 100dlu row for
			// the tabs. Both rows share extra height equally. The last content row holds the
			// buttons at preferred size.
			JPanel contentPane = new JPanel(new FormLayout(
					"10dlu,fill:200dlu:grow,10dlu",
					"10dlu,fill:160dlu:grow(0.5),fill:100dlu:grow(0.5),p,10dlu"));

			JPanel topPanel = new JPanel(new FormLayout(
					"fill:100dlu:grow,5dlu,140dlu",
					"fill:100dlu:grow"));

			// The mode name is passed as the visibility key to buildDynamicPanel, together with
			// the config chosen by getModelPanelConfig.
			String visiblity = null;

			if (m_status == ADDING_STATUS)
			{
				visiblity = "add";
			}
			else if (m_status == ADDING_NEW_STATUS)
			{
				visiblity = "addNew";
			}
			else if (m_status == EDITING_STATUS)
			{
				visiblity = "edit";
			}
			else
			{
				visiblity = "browse";
			}

			// The picture panel is editable in every mode except browsing.
			m_picturePanel = new PictureSetPanel(m_status != BROWSING_STATUS);

			topPanel.add(buildDynamicPanel(getModelPanelConfig(),
					new BeanFactory(), visiblity),
					cc.xy(1, 1));

			topPanel.add(m_picturePanel, cc.xy(3, 1));

			contentPane.add(topPanel, cc.xy(2, 2));
			m_tabbedPane.setFont(ResourceUtil.getFont(14));

			if (m_status == ADDING_STATUS || m_status == ADDING_NEW_STATUS
					|| m_status == EDITING_STATUS)
			{
				// The size, color and tab-click handling exist only in editable modes. Their tab
				// order gives the indices 0 size, 1 color, 2 per-item info and 3 notes, which
				// TableMouseListener relies on.
				m_tabbedPane.addMouseListener(new TableMouseListener());
				
				m_sizePanel = new ColorSizePanel(this,
						ColorSizePanel.SIZE_BEAN);
				
				// When the size panel reports a group change, the group combo box is rebuilt.
				m_sizePanel
						.setSizeGroupChanged(new ColorSizePanel.ISizeGroupChanged()
						{
		
							public void sizeGroupChanged()
							{
								ProductInfoInputDlg.this.updateGroupBox();
							}
						});
				m_tabbedPane.add("尺码", m_sizePanel.getJComponent());

				m_colorPanel = new ColorSizePanel(this,
						ColorSizePanel.COLOR_BEAN);

				m_tabbedPane.add("颜色", m_colorPanel.getJComponent());

				m_noteField.setEditable(true);

			}
			else
			{
				m_noteField.setEditable(false);
			}
			//读取单品信息表格的配置
			String config = ResourceUtil.readStream(ProductInfoInputDlg.class
					.getResourceAsStream("Product_Limit.xml"));

			m_stockLimit = new StoreTablePanel("单品信息", config);

			m_tabbedPane.add("单品信息", m_stockLimit.getJComponent());

			m_tabbedPane.add("商品备注", new JScrollPane(m_noteField));

			if (m_status == BROWSING_STATUS)
			{
				m_stockLimit.setEditable(false);
			}
			else
			{
				m_stockLimit.setEditable(true);
			}
			IDynamicComponent m_desc = m_dynamicPanel.getControlByName("desc");
			m_desc.setControlValue("定价:即为吊牌价");

			contentPane.add(m_tabbedPane, cc.xy(2, 3));

			// The inherited button list is cleared before the mode's buttons are added. The label
			// text is also the command string that processButton compares, so a label can't change
			// on its own.
			m_buttonList.clear();

			if (m_status == ADDING_STATUS)
			{
				m_buttonList.add(new ButtonBean("加入(F3)", "F3"));
				m_buttonList.add(new ButtonBean("退出(ESC)", "ESC"));
			}
			else if (m_status == EDITING_STATUS || m_status == ADDING_NEW_STATUS)
			{
				m_buttonList.add(new ButtonBean("确定(F3)", "F3"));
				m_buttonList.add(new ButtonBean("取消(ESC)", "ESC"));
			}
			else
			{
				m_buttonList.add(new ButtonBean("退出(ESC)", "ESC"));
			}

			contentPane.add(buildBtnPanel(), cc.xy(2, 4));

			setContentPane(contentPane);

			registerShortCut();

			// In the add modes each discount/price pair gets a check listener. onWindowActivated
			// then checks one member of each pair.
			if (m_status == ADDING_STATUS || m_status == ADDING_NEW_STATUS)
			{
				for (int i = 0; i < m_discountNameList.size(); i++)
				{
					String discountName = (String) m_discountNameList.get(i);
					String priceName = (String) m_controlPair
							.get(discountName);
					List list = new ArrayList();
					list.add(discountName);
					list.add(priceName);
					registerCheckListener(list); //注册折扣和价格的check事件
				}
			}
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * Shows the dialog for the given model ID. table may be null when appending. Only the edit and
	 * browse modes read stored data.
	 */
	public void showProductInfoInputDlg(String modelID, IStoreTable table)
	{
		try
		{
			m_table = table;
			if (m_status == EDITING_STATUS || m_status == BROWSING_STATUS)
			{
				populateData(modelID);
			}

			//勿改动逻辑次序
			if (m_status == ADDING_STATUS || m_status == ADDING_NEW_STATUS
					|| m_status == EDITING_STATUS)
			{
				//先排除已经存在的选项
				List sizesrc = new ArrayList(
						SizeGroupUtil.globalSizeAttrList);
				sizesrc.removeAll(m_origSizeList);
				//设置列表面板内容
				m_sizePanel.setLists(sizesrc, new ArrayList(m_origSizeList));

				List colorsrc = new ArrayList(
						SizeGroupUtil.globalColorAttrList);

				colorsrc.removeAll(m_origColorList);
				m_colorPanel.setLists(colorsrc, new ArrayList(m_origColorList));

				m_noteField.setEditable(true);
			}
			else
			{
				m_noteField.setEditable(false);
			}

			if (m_modelData != null)
			{
				m_noteField.setText(m_modelData.getProductNotes());
			}

			if (m_status == BROWSING_STATUS)
			{
				m_stockLimit.setEditable(false);

				if (m_existProductList != null)
				{
					m_stockLimit.insertRecordList(m_existProductList);
				}
			}

			if (m_status == EDITING_STATUS && m_existProductList != null)
			{
				m_stockLimit.insertRecordList(m_existProductList);
			}

			// With no caller table, the model ID field is filled from the argument.
			if (table == null)
			{//对于 追加的情况
				IDynamicComponent productModelID = m_dynamicPanel
						.getControlByName("productModelID");
				productModelID.setControlValue(modelID);
			}

			// The add modes default both discounts to 1 (full price) and the unit to "件". The
			// wholesale discount control may be absent, so it is null-checked.
			if (m_status == ADDING_STATUS || m_status == ADDING_NEW_STATUS)
			{

				IDynamicComponent wholeDiscount = m_dynamicPanel
						.getControlByName("wholeSaleDiscount");

				if (wholeDiscount != null)
				{
					wholeDiscount.setControlValue(new Double(1));
				}

				IDynamicComponent retailDiscount = m_dynamicPanel.getControlByName("retailDiscount");
				retailDiscount.setControlValue(new Double(1));
				
				m_dynamicPanel.getControlByName("unitName").setControlValue("件");
			}

			if (m_modelData != null)
			{
				// The form is restored after the defaults above, so stored values win. The flag
				// stops the group change fired during restore from replacing the chosen sizes.
				m_prepareBox = true;//设置为系统自己在初始化数据,decided that it's initiating by system itself
				m_dynamicPanel.restoreFromBeanClass(m_modelData);
				m_prepareBox = false;
			}

			// The group combo box is built only outside browse mode. In browse mode m_groupBox
			// stays null.
			if (m_status != BROWSING_STATUS)
			{
				updateGroupBox();
			}

			if (m_picture != null)
			{
				m_picturePanel.setProductPicture(m_picture);
			}

			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);

		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	public int getChozenOption()
	{
		return m_option;
	}

	/**
	 * In the add modes, each pair's check mark goes to the price when PRICE_FOCUS was saved under
	 * that pair's key. In every other case, including no saved value, it goes to the discount.
	 */
	protected void onWindowActivated()
	{
		if ((m_status == ADDING_STATUS || m_status == ADDING_NEW_STATUS))
		{
			for (int i = 0; i < m_discountNameList.size(); i++)
			{
				String discountName = (String) m_discountNameList.get(i);
				ComboxValues value = SystemSetupDialog.getComboxByName(m_configKey
						+ ";" + discountName);

				if (value != null && PRICE_FOCUS.equals(value.getValue()))
				{
					String priceName = (String) m_controlPair.get(discountName);
					m_dynamicPanel.getControlByName(priceName)
							.enableCheckStatus(true);
				}
				else
				{
					m_dynamicPanel.getControlByName(discountName)
							.enableCheckStatus(true);
				}
			}
		}
	}

	/**
	 * Pressing Enter on the model ID runs the duplicate check, and a hit keeps focus in the field.
	 * Pressing Enter on the retail price or discount sends focus to the F3 button.
	 */
	protected void processEnterHit(String name, String type)
	{
		if ("productModelID".equalsIgnoreCase(name))
		{
			if (!validateDuplicate())
			{
				AbstractDynamicComponent.setTempTransferFocus(false);
			}
		}

		if ("retailPrice".equals(name) || "retailDiscount".equals(name))
		{
			AbstractDynamicComponent.setTempTransferFocus(false);
			m_shortCutMap.get("F3").grabFocus();
		}
	}

	/**
	 * A change to the base price recomputes every pair. A change to one discount or price
	 * recomputes only its own pair.
	 */
	protected void processEditFinished(String name)
	{
		if ("productPrice".equals(name))
		{
			for (int i = 0; i < m_discountNameList.size(); i++)
			{
				String discountName = (String) m_discountNameList.get(i);
				updateDiscountORPrice(discountName);
			}
		}
		else if (m_discountNameList.contains(name)
				|| m_priceNameList.contains(name))
		{
			updateDiscountORPrice(name);
		}
	}

	/**
	 * Choosing a size group replaces the chosen sizes with that group's sizes. This is skipped
	 * while m_prepareBox marks a change made by the code itself.
	 */
	protected void processItemChanged(String name)
	{
		if ("groupSet".equals(name))
		{//根据Size Group来调整Size列表的显示
			if (m_prepareBox)
			{
				return;
			}
			String group = (String) m_groupBox.getControlInputValue();
			m_sizePanel.adjustDestList(SizeGroupUtil
					.getSizeListByGroup(group));
		}
	}

	/**
	 * The command is the button label. Any command other than the two F3 labels, ESC included,
	 * exits through exit().
	 */
	protected void processButton(String cmd)
	{
		if ("加入(F3)".equals(cmd))
		{
			if (validateInput(true)) //做必要的数据校验
			{
				// The form is cleared for the next entry only when the save succeeded. On failure
				// the entries stay in place.
				if (addMore())
				{
					clearGUI();
				}
			}
		}
		else if ("确定(F3)".equals(cmd))
		{
			if (validateInput(false)) //做必要的数据校验
			{
				saveProductInfo();
			}
		}
		else
		{
			exit();
		}
	}

	/**
	 * 更新尺码分组下拉框
	 */
	private void updateGroupBox()
	{
		m_groupBox = (BasicCombox) m_dynamicPanel.getControlByName("groupSet");
		List groupList = SizeGroupUtil.getGroupNameList();

		if (!groupList.contains(BLANK_GROUP_NAME))
		{
			groupList.add(BLANK_GROUP_NAME);//add affiliated blank
		}

		Collections.sort(groupList, new Comparator()
		{

			public int compare(Object o1, Object o2)
			{
				String s1 = o1==null?BLANK_GROUP_NAME:o1.toString().trim();
				String s2 = o2==null?BLANK_GROUP_NAME:o2.toString().trim();

				if (BLANK_GROUP_NAME.equals(s1))
				{
					return 1;
				}

				if (BLANK_GROUP_NAME.equals(s2))
				{
					return -1;
				}

				return s1.compareTo(s2);
			}
		});

		// m_prepareBox wraps the populate and set calls so these programmatic selections don't
		// rewrite the size list.
		m_prepareBox = true;

		m_groupBox.populateChoice(groupList);
		m_groupBox.setControlValue(BLANK_GROUP_NAME);

		m_groupBox.setControlEnabled(true);

		List list = SizeGroupUtil.getTheGroup(new ArrayList(
				m_origSizeList));

		// A group is shown only when the stored sizes map to exactly one group. Otherwise the
		// blank entry stays selected.
		if (list.size() == 1)
		{
			//当前被选择的Size形成的列表如果在一个组内直接显示该组名称
			m_groupBox.setControlValue(list.get(0));
		}
		m_prepareBox = false;
	}

	/**
	 * Picks one of four panel configs from the wholesale and aided-unit-name settings. A null
	 * aided-unit setting counts as disabled.
	 */
	private String getModelPanelConfig()
	{
		Boolean  isAidedUnitName = ProductAidedUnitNameSetup.isAidedUnitNameEnabled();
		String config = null;

		boolean enableWholesale = new ModuleConfigCore().isWholesaleEnabled();
		if (enableWholesale)
		{
			if (isAidedUnitName != null && isAidedUnitName)
			{
				config = ResourceUtil.readStream(ProductInfoInputDlg.class
						.getResourceAsStream("Panel_Product_includeWholesale_aidedUnitName.xml"));	
			}
			else
			{
				config = ResourceUtil.readStream(ProductInfoInputDlg.class
						.getResourceAsStream("Panel_Product_includeWholesale.xml"));
			}
		}
		else
		{
			if (isAidedUnitName != null &&  isAidedUnitName)
			{
				config = ResourceUtil.readStream(ProductInfoInputDlg.class
						.getResourceAsStream("Panel_Product_aidedUnitName.xml"));	
			}
			else
			{
				config = ResourceUtil.readStream(ProductInfoInputDlg.class
						.getResourceAsStream("Panel_Product.xml"));
			}
		}

		return config;
	}

	/**
	 * A blank model ID returns at once and leaves all loaded state untouched. Single quotes are
	 * doubled for the quoted query literal, so A'1 becomes A''1. Each of the four queries has its
	 * own catch, so one failure does not stop the others.
	 */
	private void populateData(String modelID)
	{
		if (modelID == null || modelID.trim().length() == 0)
		{
			return;
		}
		modelID = modelID.trim().replace("'", "''");

		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		String query = "from ProductDataView o where o.productModelID='"
				+ modelID + "'";

		try
		{
			List list = manager.universalQuery(query, null);
			if (list != null && list.size() > 0)
			{
				// Only a non-empty result replaces the stored rows. Its first row becomes the
				// form's source.
				m_existProductList = list;
				m_modelData = (ProductDataView) m_existProductList.get(0);
			}
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

		query = "select distinct(o.attribute1) from ProductDataView o where o.productModelID='"
				+ modelID + "'";

		try
		{
			List tempList = manager.universalQuery(query, null);
			// The distinct attribute1 values are the model's colors and become color beans. The
			// next query does the same for attribute2 as sizes.
			m_origColorList = new ArrayList(SizeGroupUtil.convert2Beans(false, //false for color bean
					tempList));
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

		query = "select distinct(o.attribute2) from ProductDataView o where o.productModelID='"
				+ modelID + "'";

		try
		{
			List tempList = manager.universalQuery(query, null);
			m_origSizeList = new ArrayList(SizeGroupUtil.convert2Beans(true, //true for size bean
					tempList));
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		
		//获取图片信息
		query = "from ProductPicture o where o.productModelID='"
				+ modelID + "' ORDER BY o.createdTime DESC";
		try{
			List list = manager.universalQuery(query, null);
			if (list != null && list.size() > 0)
			{
				m_picture = (ProductPicture) list.get(0);
			}
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * Saves all table rows with no deletions, then updates the caller's table. Any exception shows
	 * a message and returns false.
	 */
	private boolean addMore()
	{
		List productList = m_stockLimit.getRecordList();
		List list = saveGUIInfo2Model(productList);
		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		try
		{
			manager.saveModelInfo(list, null, m_picturePanel.getProductPicture());
			updateGUI(productList);
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			JOptionPane.showMessageDialog(this, "数据保存失败!!!");
			return false;
		}
		return true;
	}

	/**
	 * The first row's model ID is matched against the caller's rows. A match has its attributes
	 * copied in; no match inserts a new row. Rows with a null model ID on either side are skipped.
	 */
	private void updateGUI(List productList) //update GUI when adding or editing operation succeeds
	{
		if (productList == null || productList.size() == 0)
		{
			return;
		}

		if (m_table != null)
		{
			boolean newRow = true;
			ProductDataView updatedRow = (ProductDataView) productList
					.get(0); //pick up first one
			List list = m_table.getRowList();

			for (int i = 0; i < list.size(); i++)
			{
				ProductModelView aTableRow = (ProductModelView) list.get(i);

				if (aTableRow.getProductModelID() == null
						|| updatedRow.getProductModelID() == null)
				{
					continue;
				}

				if (aTableRow.getProductModelID().equals(
						updatedRow.getProductModelID()))
				{
					aTableRow.copyFromProductAttr(updatedRow);
					newRow = false;
					break;
				}
			}

			if (newRow)
			{
				ProductModelView aTableRow = new ProductModelView();
				aTableRow.copyFromProductAttr(updatedRow);

				m_table.insertOneRow(aTableRow, false);
			}
			
		
			m_table.notifyAllTable();
		}
	}

	/**
	 * A deletion list is built only when stored rows exist. It holds each stored row that
	 * list.contains (ProductDataView.equals) doesn't find among the rows being saved. The dialog
	 * is disposed and the caller updated only after saveModelInfo returns.
	 */
	private void saveProductInfo()
	{
		List productList = m_stockLimit.getRecordList();

		List list = saveGUIInfo2Model(productList);

		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		try
		{
			List deletionList = null;

			if (m_existProductList != null && m_existProductList.size() > 0)
			{
				deletionList = new ArrayList();

				for (int i = 0; i < m_existProductList.size(); i++)
				{
					ProductDataView view = (ProductDataView) m_existProductList
							.get(i);

					if (!list.contains(view))
					{
						deletionList.add(view);
					}
				}
			}

			manager.saveModelInfo(list, deletionList, m_picturePanel.getProductPicture());
			dispose();
			updateGUI(list);
			m_option = CHOOSE_OK_OPTION;
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			JOptionPane.showMessageDialog(this, "数据保存失败!!!");
		}
	}

	/**
	 * For each pair, the side holding the check mark is stored (DISCOUNT_FOCUS or PRICE_FOCUS),
	 * and onWindowActivated reads it back. This is written only on this exit path.
	 */
	private void exit()
	{
		m_option = CHOOSE_CANCEL_OPTION;

		for (int i = 0; i < m_discountNameList.size(); i++)
		{
			String discountName = (String) m_discountNameList.get(i);
			IDynamicComponent discount = m_dynamicPanel
					.getControlByName(discountName);

			if (discount.getCheckStatus())
			{
				SystemSetupDialog.saveComboxValues(m_configKey + ";"
						+ discountName, DISCOUNT_FOCUS);
			}
			else
			{
				SystemSetupDialog.saveComboxValues(m_configKey + ";"
						+ discountName, PRICE_FOCUS);
			}
		}
		dispose();
	}

	/**
	 * 商品保存完成,或者信息追加完成后GUI信息的处理
	 */
	private void clearGUI()
	{
		m_existProductList = null;

		m_picture = null;

		m_modelData = null;

		m_origColorList.clear();

		m_origSizeList.clear();

		m_noteField.setText("");

		if (m_groupBox != null)
		{
			m_prepareBox = true;
			m_groupBox.setControlValue(BLANK_GROUP_NAME);
			m_prepareBox = false;
		}
		ProductDataView data = new ProductDataView();
		data.setProductID(OrderNumberGenerator.getUniqueID());
		data.setRetailDiscount(new Double(1));
		data.setWholeSaleDiscount(new Double(1));
		AttibuteComBox.setKeppOldValue(true);
		try
		{
			IDynamicComponent comp = m_dynamicPanel
					.getControlByName("keepLast");

			if (comp == null)
			{
				AttibuteComBox.setKeppOldValue(false);
				m_dynamicPanel.restoreFromBeanClass(data);
			}
			else
			{//用户选择是否保持旧的购销信息
				Boolean keepIt = (Boolean) comp.getControlInputValue();

				if (keepIt != null && keepIt.booleanValue())
				{
					IDynamicComponent productModelID = m_dynamicPanel
							.getControlByName("productModelID");
					productModelID.setControlValue("");

					IDynamicComponent productName = m_dynamicPanel
							.getControlByName("productName");
					productName.setControlValue("");
				}
				else
				{
					AttibuteComBox.setKeppOldValue(false);
					m_dynamicPanel.restoreFromBeanClass(data);
				}
			}
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		AttibuteComBox.setKeppOldValue(false);
		IDynamicComponent productModelID = m_dynamicPanel
				.getControlByName("productModelID");
		productModelID.getFocusGrabber(true).grabFocus();
		m_picturePanel.clearGUI();
		m_colorPanel.clearAllSelection();
		m_sizePanel.clearAllSelection();
		m_stockLimit.clearTable();
	}

	/**
	 * The model ID is upper-cased, trimmed and quote-doubled before the query. A failed query
	 * leaves resultList null, which counts as no duplicate.
	 */
	private boolean validateDuplicate()
	{
		IDynamicComponent productModelID = m_dynamicPanel
				.getControlByName("productModelID");

		String modelID = (String) productModelID.getControlInputValue();

		String query = "from ProductDataView o where o.productModelID="
				+ "'" + modelID.toUpperCase().trim().replace("'", "''") + "'";

		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();

		List resultList = null;
		try
		{
			resultList = manager.universalQuery(query, null);
		}
		catch (Exception ex)
		{
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

		if (resultList != null && resultList.size() > 0)
		{
			JOptionPane.showMessageDialog(this, "此款号已经存在!!!");
			return false;
		}
		return true;
	}

	/**
	 * 在已知【商品价格】的情况下,当【实际折扣】、【实际价格】任意一项被修改,自动计算并填充第二项.
	 */
	private void updateDiscountORPrice(String controlName)
	{
		//baseCtrl是提供基数的管理项
		String baseCtrl = controlName;

		IDynamicComponent ctrl = m_dynamicPanel.getControlByName(controlName);

		if (!ctrl.getCheckStatus())
		{//如果当前控件没有被选择
			baseCtrl = (String) m_controlPair.get(controlName);
		}

		String counterPart = (String) m_controlPair.get(baseCtrl);

		double l_productPrice = getControlDoubleValue("productPrice");

		// Nothing is computed unless the base price is positive, which also avoids dividing by
		// zero. A missing control reads as -1, so the >= 0 checks skip it.
		if (l_productPrice > 0)
		{
			// A name containing "Discount" after its first character is treated as a discount,
			// which holds for both discount names.
			if (baseCtrl.indexOf("Discount") > 0)
			{
				double discount = getControlDoubleValue(baseCtrl);
				//当用户输入值为零时,基数发生变化时仍然保持两个值的对应性
				if (discount >= 0)
				{
					double newPrice = l_productPrice * discount;
					setControlDoubleValue(counterPart, newPrice);
				}
			}
			else
			{
				double price = getControlDoubleValue(baseCtrl);
				if (price >= 0)
				{//baseCtrl表示价格（基数）
					double newDiscount = price / l_productPrice;
					setControlDoubleValue(counterPart, newDiscount);
				}
			}
		}
	}

	/**
	 * Returns -1 when the control does not exist and 0 when it is empty.
	 */
	private double getControlDoubleValue(String name)
	{
		IDynamicComponent comp = m_dynamicPanel.getControlByName(name);

		if (comp == null)
		{
			return -1;
		}
		Double value = (Double) comp.getControlInputValue();

		if (value == null)
		{
			return 0;
		}
		return value.doubleValue();
	}

	private void setControlDoubleValue(String name, double d)
	{
		IDynamicComponent comp = m_dynamicPanel.getControlByName(name);

		if (comp != null)
		{
			comp.setControlValue(new Double(d));
		}
	}

	/**
	 * The table rows are first rebuilt from the color and size choices, so an empty table means
	 * nothing was chosen. The duplicate check runs only for the "加入" path.
	 */
	private boolean validateInput(boolean adding)
	{
		prepareProductSpecificInfo();

		List list = m_stockLimit.getRecordList();

		if (list == null || list.size() == 0)
		{
			JOptionPane.showMessageDialog(this, "尺码和颜色选择不能为空");
			return false;
		}
		boolean result = m_dynamicPanel.validateInput();

		if (result)
		{
			if (adding)
			{
				return validateDuplicate();
			}
		}
		return result;
	}

	/**
	 * Rows without a database ID get a product ID that is unique within this call (the loop
	 * retries a repeat), the local branch code and, when editing, the first stored row's average
	 * buying price. Every row then receives the form's shared values, a pinyin short name in
	 * attribute6 and the notes.
	 */
	private List saveGUIInfo2Model(List productList)
	{
		List idList = new ArrayList();

		if (productList == null || productList.size() == 0)
		{
			return productList;
		}
		ProductDataView old = null;

		if (m_status == EDITING_STATUS)
		{
			old = (ProductDataView) m_existProductList.get(0);
		}
		//分配唯一商品ID号,拷贝商品资料
		for (int i = 0; i < productList.size(); i++)
		{
			ProductDataView view = (ProductDataView) productList.get(i);

			if (view.getDatabaseID() == null)
			{
				String id = null;
				while (id == null || idList.contains(id))
				{
					id = OrderNumberGenerator.getUniqueID();
				}
				idList.add(id);

				view.setProductID(id);
				view.setBranchID(UnitInfoUtil.getThisUnitCode());

				if (old != null)
				{
					view.setAvgBuyingPrice(old.getAvgBuyingPrice());
				}
			}
			try
			{
				m_dynamicPanel.saveToBeanClass(view);

				String productName = view.getProductName();

				if (productName != null && productName.trim().length() > 0)
				{
					int num = SystemPinYinShortSetup.getDigitNumber();
					String shortName = ResourceUtil.getPinYinShort(productName,
							num);
					view.setAttribute6(shortName);
				}

				view.setProductNotes(m_noteField.getText());

			}
			catch (Exception ex)
			{
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}
		return productList;
	}

	/**
	 * Builds one row per color × size pair. A table row with the same trimmed color and size is
	 * reused, so its edits survive. The list handed back holds only combinations that are still
	 * chosen. If either selection is empty, the method returns without touching the table.
	 */
	private void prepareProductSpecificInfo()
	{
		List productTableList = new ArrayList(); //包含的商品可以是新的或者旧的
		List colorList = m_colorPanel.getDestList();
		List sizeList = m_sizePanel.getDestList();

		if (colorList == null || sizeList == null || colorList.size() == 0
				|| sizeList.size() == 0)
		{
			return;
		}
		Attribute colorBean = null;
		Attribute sizeBean = null;

		List oldList = m_stockLimit.getRecordList();

		boolean needToGenerateBarcode = false;
		String color = null;
		String size = null;
		//需要返回
		//1.现有+ 新追加
		//2.从现有追删掉已经取消
		for (int i = 0; i < colorList.size(); i++)
		{
			colorBean = (Attribute) colorList.get(i);
			color = colorBean.getAttributeValue();

			for (int k = 0; k < sizeList.size(); k++)
			{
				sizeBean = (Attribute) sizeList.get(k);
				size = sizeBean.getAttributeValue();
				ProductDataView view = new ProductDataView();
				view.setAttribute1(color);
				view.setAttribute2(size);

				ProductDataView identical = getIdenticalOne(oldList, view);

				needToGenerateBarcode = false;

				if (identical != null)
				{
					productTableList.add(identical);

					if (identical.getBarCode() == null
							&& identical.getDatabaseID() == null)
					{
						needToGenerateBarcode = true;
					}
				}
				else
				{
					productTableList.add(view);
					needToGenerateBarcode = true;
				}

				// A new row's barcode is the model ID + color code + size code, set only when both
				// codes are non-blank. For example, "K100", "01" and "38" give "K1000138".
				if (needToGenerateBarcode && m_dynamicPanel != null)
				{
					IDynamicComponent productModelID = m_dynamicPanel
							.getControlByName("productModelID");
					String modeID = (String) productModelID
							.getControlInputValue();
					//条码生成算法是款号+色码+尺码
					String colorID = colorBean.getValueMappingCode();
					String sizeID = sizeBean.getValueMappingCode();

					if (colorID != null && colorID.trim().length() > 0
							&& sizeID != null && sizeID.trim().length() > 0)
					{//当且仅当颜色,尺寸全部存在
						String barcode = modeID + colorID + sizeID;
						view.setBarCode(barcode);
					}
				}
			}
		}
		m_stockLimit.insertRecordList(productTableList);
	}

	/**
	 * 若list包含和view1此项属性相同的记录返回该记录,否则返回null
	 */
	private ProductDataView getIdenticalOne(List list, ProductDataView view)
	{
		if (list == null || list.size() == 0 || view == null)
		{//简化编程逻辑 view == null 将导致Exception
			return null;
		}
		for (int i = 0; i < list.size(); i++)
		{
			ProductDataView view2 = (ProductDataView) list.get(i);

			if (identicalProduct(view, view2))
			{
				return (ProductDataView) list.get(i);
			}
		}
		return null;
	}

	/**
	 * Return "true" if color and size will be all same
	 */
	private boolean identicalProduct(ProductDataView view1, ProductDataView view2)
	{
		if (null == view1 || null == view2)
		{//view1、view2为null,调试状态下立刻抛出异常
			throw new RuntimeException("null==view1||null==view2");
		}
		String color1 = view1.getAttribute1();
		String size1 = view1.getAttribute2();

		String color2 = view2.getAttribute1();
		String size2 = view2.getAttribute2();

		if (color1 == null || color2 == null || size1 == null || size2 == null)
		{
			throw new RuntimeException("color, size is null");
		}
		if (!color1.trim().equals(color2.trim())
				|| !size1.trim().equals(size2.trim()))
		{
			return false;
		}
		return true;
	}

	/**
	 * 标签页点击的处理器
	 */
	private class TableMouseListener extends MouseAdapter
	{
		/**
		 * An open cell edit is stopped first so its value is committed. Clicking the per-item tab
		 * (index 2) rebuilds its rows. The group box is enabled only on the size tab (index 0).
		 */
		public void mouseClicked(MouseEvent e)
		{
			int index = m_tabbedPane.indexAtLocation(e.getX(), e.getY());

			if (index == -1)
			{
				return;
			}

			m_stockLimit.stopTableEdit();//去除正在编辑的单元格,这样Edition事件会被发出.否则难以获取数据
			
			if (index == 2)
			{
				prepareProductSpecificInfo();
			}

			if (index == 0)
			{
				m_groupBox.setControlEnabled(true);
			}
			else
			{
				m_groupBox.setControlEnabled(false);
			}
		}
	}

	/**
	 * Bean工厂
	 */
	private class BeanFactory implements IDynamicPanelBeanFactory
	{
		public Class getBeanClass()
		{
			return ProductDataView.class;
		}

		public Object createEmptyBeanInstance()
		{
			return new ProductDataView();
		}

		/**
		 * A new bean starts with a fresh product ID and a price of 100.
		 */
		public Object createNewBeanInstance()
		{
			ProductDataView model = new ProductDataView();
			model.setProductID(OrderNumberGenerator.getUniqueID());
			model.setProductPrice(new Double(100));
			return model;
		}
	}
}
