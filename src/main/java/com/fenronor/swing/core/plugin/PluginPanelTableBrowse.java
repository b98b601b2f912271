/*
 * Abstract plugin browse panel that builds a search area above a result table, which can be split
 * with a lower detail table. It runs queries through the data-source manager and fills the upper
 * table with the results. getMiddlePanel must run first: it reads the saved simple/advanced
 * preference, builds the search creators and left condition panels, and creates the containers
 * that createNormalStoreTable and createBottomStoreTable fill. Row selection drives a product
 * picture popup, and a table popup menu switches between the normal table and two 2D layouts by
 * replacing m_leftStoreTable and carrying its rows across. Subclasses supply config ids and
 * override the protected hooks; print and Excel export act on whichever table the user picks.
 */
package com.fenronor.swing.core.plugin;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.ui.DynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.common.ui.ISearchHandler;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.IStoreTableRowSelectionListener;
import com.fenronor.swing.common.ui.JSxButton;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.StoreTable2D;
import com.fenronor.swing.common.ui.UniversalSearchCreator;
import com.fenronor.swing.common.ui.table.OverlapColumnBuilder;
import com.fenronor.swing.common.util.ExportTable2Excel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.control.ProductPicturePopup;
import com.fenronor.swing.core.ui.dialog.PageFormatDlg;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;
import com.fenronor.swing.core.ui.dialog.setup.SystemCompanyInfoSetup;
import com.fenronor.swing.core.ui.productdlg.SizeGroupUtil;
import com.fenronor.swing.core.util.Sumupable;
import com.fenronor.swing.fop.UniversalPrinter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * The inner listener classes share this panel's mode, table and search state; m_leftStoreTable is
 * replaced whenever the view mode changes, so code should re-read it rather than keep an old
 * reference.
 */
public abstract class PluginPanelTableBrowse extends AbstractPluginPanel implements ISearchHandler,
		IStoreTableRowSelectionListener {
	/**
	 * Popup menu commands; the three mode strings are also stored in m_currentMode and compared
	 * with equalsIgnoreCase, and PopupHandler takes any command other than SHOW_PICTURE or
	 * KEEP_SELECTED as a mode name.
	 */
	public static final String SWITCH_NORMAL_MODE = "正常模式";
	public static final String SWITCH_COLOR_MODE = "颜色横排";
	public static final String SWITCH_SIZE_MODE = "尺码横排";
	public static final String SHOW_PICTURE = "显示图片";
	public static final String KEEP_SELECTED = "保留选中";

	public static final int DETAIL_TYPE = 0;
	public static final int ONE_LEVEL_TYPE = 1;
	public static final int TWO_LEVEL_TYPE = 2;
	/**
	 * Whether the advanced search panel is active; loaded from the saved preference in
	 * getMiddlePanel and changed by changeSeachPanel.
	 */
	protected boolean m_isAdvanceSearch = false;
	protected boolean m_buildFilte = false;
	/**
	 * Enables the simple/advanced toggle button and the saved preference; when false the panel
	 * always starts in simple search.
	 */
	protected boolean m_support2Search = false;

	/**
	 * Search area: a two-column FormLayout holding m_leftContainer and the condition panel when a
	 * left panel exists, otherwise a one-cell grid with the condition panel alone.
	 */
	private JPanel m_topContainer = null;
	private JPanel m_leftContainer = new JPanel();
	/**
	 * "ADVANCED_SUPPORT" plus the simple class name; set only when m_support2Search is true, and
	 * used again by changeSeachPanel to save the choice.
	 */
	private String m_advancedSupportKey = null;

	/** 左右排版时，右侧的查询面板 */
	protected JPanel m_conditonPanel = null;
	/** 左右排版时，普通查询的UI生成器 */
	protected UniversalSearchCreator m_creator = null;

	protected JPanel m_advancedConditionPanel = null;
	/** 左右排版时，高级查询的UI生成器 */
	private UniversalSearchCreator m_advancedCreator = null;
	/**
	 * Points at m_creator or m_advancedCreator, whichever search mode is active.
	 */
	protected UniversalSearchCreator m_curCreator = null;
	private IDynamicPanel m_normalConditionLeftPanel = null;
	/**
	 * Same object as the normal left panel when no advanced left config id is given.
	 */
	private IDynamicPanel m_advancedConditionLeftPanel = null;
	/** 左右排版时，左侧的条件面板 */
	protected IDynamicPanel m_conditionLeftPanel = null;
	private AdvanceSearchHandler advancedSearchHandler = new AdvanceSearchHandler();

	/** 基本表格数据 */
	protected IStoreTable m_leftStoreTable = null;
	protected JPanel m_tableContainer = null;
	/** 往往是明细表格 */
	protected IStoreTable m_bottomTable = null;
	protected JPanel m_bottomTableContainer = null;

	/** 是否将当前面板排版为上下排版 */
	protected boolean m_supportBottomTable = false;

	protected boolean m_isBottom2D = false;
	/**
	 * Applied to the upper table before init and to the 2D tables; when null, 2D tables take the
	 * row class from m_defautTable.
	 */
	protected Class m_storeRowClass = null;
	protected Class m_bottomStoreRowClass = null;
	/** 是否支持2D表格动态切换 */
	protected boolean m_is2DModeEnabled = false;
	protected boolean m_isPictureShown = false;

	/**
	 * One handler shared by every popup menu entry on the upper and 2D tables.
	 */
	protected PopupHandler m_handler = new PopupHandler();
	/**
	 * Popup entries in registration order; the mode entries and SHOW_PICTURE are skipped when
	 * their features are off.
	 */
	protected java.util.List m_menuList = new ArrayList();
	/** 基本StoreTable的默认配置项, 供表格配置失效时调用 */
	protected String m_topTableDefaultID = null;
	/** 明细StoreTable的默认配置项, 供表格配置失效时调用 */
	protected String m_bottomTableDefaultID = null;
	/** 2D Table的默认配置项, 供表格配置失效时调用 */
	protected String m_color2DDefaultID = null;
	/**
	 * Fallback ids for the 2D configs: m_size2DDefaultID is tried in SWITCH_COLOR_MODE, pairing
	 * with getTable2DSize, and m_color2DDefaultID in the other 2D mode, pairing with
	 * getTable2DColor.
	 */
	protected String m_size2DDefaultID = null;

	private IResourceLoader m_coreLoader = ResourceLoader.getCoreLoader();
	/**
	 * Starts as SWITCH_SIZE_MODE while the first table built is a normal StoreTable, so until a
	 * mode is picked rowSelectionChanged groups by attribute2 and mouse clicks report is2D as
	 * true.
	 */
	private String m_currentMode = SWITCH_SIZE_MODE;
	/**
	 * The normal-mode table and its scroll pane, kept only when 2D mode is enabled so
	 * switchTableMode can put them back.
	 */
	private IStoreTable m_defautTable = null;
	private JComponent m_defaultTableJComp = null;// record up table's scroll
	private ProductPicturePopup m_pop = new ProductPicturePopup();
	/**
	 * Color mapping loaded once here and switched in while a SWITCH_COLOR_MODE 2D table is built.
	 */
	private OverlapColumnBuilder m_colorBuilder = null;
	/**
	 * Re-entry guard for MouseListener, shared by every table on this panel.
	 */
	private boolean m_procesMouseFlag = false;

	public PluginPanelTableBrowse() {
		m_colorBuilder = SizeGroupUtil.loadColorMappingInfo();
		// The order added here is the order in which the popup entries are registered.
		m_menuList.add(SWITCH_NORMAL_MODE);
		m_menuList.add(SWITCH_SIZE_MODE);
		m_menuList.add(SWITCH_COLOR_MODE);
		m_menuList.add(SHOW_PICTURE);
		m_menuList.add(KEEP_SELECTED);
	}

	/**
	 * 表格选择项发生改变。默认的实现是：如果目标数据实现了ProductAttribute的数据结构，
	 * 那么从DB中取出对应款的图片，并在组件ProductPicturePopup中显示(方法
	 * loadPicture(ProductAttribute))。
	 * 如果目标数据类是Sumupable的实现，那么就从DB中取出所有者的(Product本身)的图片并显示
	 */
	public void rowSelectionChanged(IStoreTable table) {
		// A null or empty selection changes nothing, not even the picture popup.
		java.util.List list = table.getSelectedRowList();
		if ((list == null) || (list.size() == 0)) {
			return;
		}
		// Only the first selected row chooses the picture; a row that is both a ProductAttribute
		// and a Sumupable is loaded twice, the second time by model id alone.
		Object row = list.get(0);
		boolean showPic = false;
		if (row instanceof ProductAttribute) {
			this.loadPicture((ProductAttribute) row);
			showPic = true;
		}
		if (row instanceof Sumupable) {
			Sumupable r = (Sumupable) row;
			if (r.getProductModelID() != null) {
				this.loadPicture(r.getProductModelID(), null, null);
				showPic = true;
			}
		}
		// With no picture for this row, an open popup is cleared so it does not keep showing the
		// previous product.
		if ((showPic == false) && (m_pop.isclose() == false)) {
			m_pop.itemChanged(null);
		}

		// In SWITCH_SIZE_MODE, the attribute2 of every selected ProductAttribute row goes to
		// setSelectedGroup, and other rows are skipped through the caught ClassCastException; for
		// example, selected rows with attribute2 "S" and "M" give [S, M].
		if (SWITCH_SIZE_MODE.equalsIgnoreCase(m_currentMode)) {
			java.util.List sel = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				try {
					ProductAttribute attr = (ProductAttribute) list.get(i);
					sel.add(attr.getAttribute2());
				} catch (ClassCastException e2) {

				}
			}
			m_leftStoreTable.setSelectedGroup(sel);
		}
	}

	public java.util.List getFilteringList() {
		return null;
	}

	public void outputFilering(java.util.List list) {

	}

	public void doClear() {

	}

	/** 执行查询并将结果填入基本表格 */
	public void doSearch(String query, Map param) {
		// Clearing first means an empty query or a failed search leaves the table empty rather
		// than showing old results.
		m_leftStoreTable.clearTable();
		if ((query == null) || (query.length() == 0)) {
			return;
		}

		try {
			// At most getMaximumReturnRecords() rows come back.
			java.util.List list = this.getDataSourceManager().universalQuery(query, param,
					this.getMaximumReturnRecords());
			if ((list == null) || (list.size() <= 0)) {
				showMessage("search_return_nothing");
				return;
			}
			m_leftStoreTable.insertList(list, true);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * 面板激活时清空搜索条件，并将全部数据载入基本表格.
	 */
	public void onPanelActivated(int ativateStatus, Object startObj) {
		// Both creators are cleared so reactivation starts with empty conditions.
		if (m_creator != null) {
			m_creator.clear();
		}
		if (m_advancedCreator != null) {
			m_advancedCreator.clear();
		}
		try {
			// Every row must be a BasicPersistObject; a failed cast is logged, and since insertion
			// happens after the loop, no rows are shown.
			java.util.List list = this.getDataSourceManager().universalQuery(this.selectAllString(), null,
					this.getMaximumReturnRecords());

			if (list == null) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				BasicPersistObject obj = (BasicPersistObject) list.get(i);
				obj.synRecordInfo();
			}

			m_leftStoreTable.insertList(list, true);
			m_leftStoreTable.setSelectionRow(0);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	public boolean onPanelClosed() {
		if (m_leftStoreTable != null) {
			m_leftStoreTable.clearTable();
		}
		if (m_bottomTable != null) {
			m_bottomTable.clearTable();
		}
		return true;
	}

	/**
	 * 打印表格；存在下表时由用户选择打印上表或下表
	 */
	public void doPrint() {
		// Without print rights the call returns silently.
		if (!this.hasRightPrint()) {
			return;
		}
		IStoreTable t = m_leftStoreTable;
		if (m_bottomTable != null) {
			// Yes prints the upper table and No the lower one; with no lower table the upper one
			// is used without asking.
			boolean choice = this.showDirectChoiceMessage("如果您打印上表，请选择是，如果打印下表请选择否");
			if (!choice) {
				t = m_bottomTable;
			}
		}
		if ((t == null) || (t.getRowListWithGroupByRow().size() <= 0)) {
			this.showMessage("no_store_table_for_print");
			return;
		}
		// Header values for the report template; PAGES_NUMBER carries a fixed placeholder string,
		// not a count.
		Map infoMap = new HashMap();
		infoMap.put("FIRST_TITLE", SystemCompanyInfoSetup.getCompanyInfo("FIRST_TITLE"));
		infoMap.put("COMPANY_PHONE", SystemCompanyInfoSetup.getCompanyInfo("COMPANY_PHONE"));
		infoMap.put("COMPANY_ADDRESS", SystemCompanyInfoSetup.getCompanyInfo("COMPANY_ADDRESS"));
		infoMap.put("SECOND_TITLE", getShowName());
		infoMap.put("REPORT_MAKER", UserInfo.getCurrentUser().getUserName());
		infoMap.put("REPORT_DATE", this.convertDate(new Date()));
		infoMap.put("PAGES_NUMBER", "pagenumber");

		PageFormatDlg dlg = new PageFormatDlg(t, infoMap, "一般报表");
		String config = dlg.getChoose();
		// A null or blank choice from the dialog prints nothing.
		if ((config != null) && (config.trim().length() > 0)) {
			UniversalPrinter.setDebug(false);// 工作状态
			UniversalPrinter.setPrintLandScape(dlg.isPrintLandScape());
			UniversalPrinter.print2AWT(infoMap, t, config, dlg.doPreview());
		}
	}

	/**
	 * 导出到Excel表格。
	 */
	public void doExcel() {
		if (!this.hasRightExcelExport()) {
			return;
		}

		IStoreTable t = m_leftStoreTable;
		if (m_bottomTable != null) {
			// Yes exports the upper table, No the lower one; with no lower table there is no
			// question.
			boolean choice = this.showDirectChoiceMessage("如果您输出上表，请选择是，如果输出下表请选择否");
			if (!choice) {
				t = m_bottomTable;
			}
		}
		if ((t == null) || (t.getRowListWithGroupByRow().size() <= 0)) {
			this.showMessage("no_store_table_for_excel");
			return;
		}
		try {
			ExportTable2Excel excel = new ExportTable2Excel();
			// Cancelling the file chooser aborts before anything is written.
			if (excel.showFileSelection(this.getJPanel()) == false) {
				return;
			}
			// Writes the table's JTable starting at row 0, column 0 of the sheet.
			excel.exportTableToSheet(t.getJTable(), 0, 0);
			excel.saveFile();
		} catch (Exception ex) {
			// Any failure while exporting or saving is logged and reported with one message.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			this.showMessage("export_to_excel_failure");
		}
	}

	protected String getPrintTitle() {
		return this.getShowName();
	}

	protected JPanel getMiddlePanel() {
		// The preference must be read before changeLeftSearchVisibility, which picks the left
		// panel from m_isAdvanceSearch.
		if (m_support2Search == true) {
			m_advancedSupportKey = "ADVANCED_SUPPORT" + this.getClass().getSimpleName();
			ComboxValues comboxValues = SystemSetupDialog.getComboxByName(m_advancedSupportKey);
			if (comboxValues != null) {
				// Boolean.valueOf yields false for any value other than a case-insensitive "true".
				m_isAdvanceSearch = Boolean.valueOf(comboxValues.getValue());
			}
		} else {
			m_isAdvanceSearch = false;
		}
		// Created before the try block because createNormalStoreTable and switchTableMode fill
		// this container.
		m_tableContainer = new JPanel();
		m_tableContainer.setLayout(new GridLayout(1, 1));

		JPanel main = new JPanel();
		main.setOpaque(false);
		try {
			String searchPanelConfig = null;
			String searchRules = null;
			IPluginResourceLoader pluginLoader = this.getIPlugin().getResourceLoader();
			m_leftContainer.setOpaque(false);
			m_leftContainer.setLayout(new java.awt.GridLayout(1, 1));
			// Sets m_conditionLeftPanel only when getSearchLeftConfigID() is non-null, and whether
			// it is set decides the borders and layout below.
			this.changeLeftSearchVisibility("normal");
			// The search panel and rules configs are looked up in the plugin's resources first and
			// in the core resources when missing.
			searchPanelConfig = pluginLoader.getConfigResourceFrmDB(this.getSearchPanelConfigID());
			if (searchPanelConfig == null) {
				searchPanelConfig = m_coreLoader.getConfigResourceFrmDB(this.getSearchPanelConfigID());
			}
			searchRules = pluginLoader.getConfigResourceFrmDB(this.getSearchRulesConfigID());
			if (searchRules == null) {
				searchRules = m_coreLoader.getConfigResourceFrmDB(this.getSearchRulesConfigID());
			}
			m_creator = new UniversalSearchCreator(searchPanelConfig, searchRules);
			m_creator.setSearchHandler(this);
			// The private overload adds the simple/advanced toggle button; the no-arg overload is
			// the subclass hook.
			this.decorateSearchCreator(m_creator, false);
			this.decorateSearchCreator();

			JComponent comp = this.getSearchPanelComp(false);
			if (comp != null) {
				comp.setOpaque(false);
			}
			// The hint component from getSearchPanelComp goes to the creator, which builds the
			// condition panel around it.
			m_conditonPanel = m_creator.getSearchPanel(comp);
			m_conditonPanel.setOpaque(true);
			m_conditonPanel.setBackground(Color.WHITE);
			if (m_conditionLeftPanel != null) {
				m_conditonPanel.setBorder(new LineBorder(new Color(117, 152, 227)));
			}

			// The advanced panel is read from the plugin resources only and reuses the simple
			// panel's search rules; it also gets a template saver keyed by the concrete class
			// name.
			if (this.getSearchPanelConfigIDAdvanced() != null) {
				String advancedSearchPanelConfig = pluginLoader.getConfigResourceFrmDB(this.getSearchPanelConfigIDAdvanced());
				m_buildFilte = true;
				m_advancedCreator = new UniversalSearchCreator(advancedSearchPanelConfig, searchRules);
				m_advancedCreator.setSearchHandler(this);
				m_advancedCreator.setTemplateHandler(new TableTemplateSaver(this.getClass().getName()));
				this.decorateSearchCreator(m_advancedCreator, true);
				JComponent advancedComp = this.getSearchPanelComp(true);
				if ((comp != null) && (advancedComp != null)) {
					comp.setOpaque(false);
					advancedComp.setOpaque(false);
				}
				m_advancedConditionPanel = m_advancedCreator.getSearchPanel(advancedComp);
				m_advancedConditionPanel.setOpaque(true);
				m_advancedConditionPanel.setBackground(Color.WHITE);
				if (m_conditionLeftPanel != null) {
					m_advancedConditionPanel.setBorder(new LineBorder(new Color(117, 152, 227)));
				}
			}

			// If the saved preference says advanced but no advanced config id exists, m_advancedCreator
			// is null and so is m_curCreator.
			if (m_isAdvanceSearch == true) {
				m_curCreator = m_advancedCreator;
			} else {
				m_curCreator = m_creator;
			}

			m_topContainer = new JPanel();
			m_topContainer.setOpaque(false);
			// With a left panel, column 1 holds m_leftContainer and column 2 the active condition
			// panel, using the column spec from getSearchRowLayoutStr.
			if (m_conditionLeftPanel != null) {
				String rowLayout = this.getSearchRowLayoutStr();
				FormLayout searchLayout = new FormLayout(rowLayout, "fill:p:grow");
				m_topContainer.setLayout(searchLayout);
				CellConstraints searchCC = new CellConstraints();

				m_topContainer.add(m_leftContainer, searchCC.xy(1, 1));
				m_leftContainer.setOpaque(true);
				m_leftContainer.setBackground(Color.WHITE);
				if (m_isAdvanceSearch == true) {
					m_topContainer.add(m_advancedConditionPanel, searchCC.xy(2, 1));
				} else {
					m_topContainer.add(m_conditonPanel, searchCC.xy(2, 1));
				}
			} else {
				m_topContainer.setLayout(new java.awt.GridLayout(1, 1));
				if (m_isAdvanceSearch == true) {
					m_topContainer.add(m_advancedConditionPanel);
				} else {
					m_topContainer.add(m_conditonPanel);
				}
			}
			m_topContainer.setBorder(new DropShadowBorder());

			// Rows: 2dlu gaps around the search area in row 2 and the table area in row 4, which
			// starts at 75dlu and takes all spare height.
			String rowLayout = "2dlu,p,2dlu,fill:75dlu:grow,2dlu";
			FormLayout lefLayout = new FormLayout("2dlu,fill:p:grow,2dlu", rowLayout);
			main.setLayout(lefLayout);
			CellConstraints cc = new CellConstraints();

			main.add(m_topContainer, cc.xy(2, 2));
			// A null table config id leaves the table container empty for a subclass to fill
			// later.
			if (this.getStoreTableConfigID() != null) {
				this.createNormalStoreTable(this.getStoreTableConfigID());
			}
			m_tableContainer.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

			// The two tables share a vertical split pane whose divider starts 250 pixels down;
			// m_bottomTableContainer exists only on this path, which createBottomStoreTable
			// depends on.
			if (m_supportBottomTable) {
				m_bottomTableContainer = new JPanel(new GridLayout(1, 1));
				JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
				split.add(m_tableContainer, JSplitPane.TOP);
				split.add(m_bottomTableContainer, JSplitPane.BOTTOM);
				split.setDividerLocation(250);
				split.setOneTouchExpandable(true);
				main.add(split, cc.xy(2, 4));
				if (this.getBottomStoreTableConfigID() != null) {
					this.createBottomStoreTable(this.getBottomStoreTableConfigID());
				}
			} else {
				main.add(m_tableContainer, cc.xy(2, 4));
			}
			this.updateSearchPanel();
		} catch (Exception ex) {
			// Any failure is logged and the partly built panel is still returned.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		return main;
	}

	/** 子类可以覆盖本方法来对搜索面板进行最后的布局 */
	protected void updateSearchPanel() {

	}

	/** 子类可以覆盖本方法, 在生成搜索面板之前对基本查询条件生成器进行补充 (如按钮) */
	protected UniversalSearchCreator decorateSearchCreator() {
		return m_creator;
	}

	/** 左边条件面板和查询面板的列布局 */
	protected String getSearchRowLayoutStr() {
		// Used as the column spec of the search area's FormLayout: column 1 at preferred width for
		// the left panel, column 2 growing for the condition panel.
		return "fill:p,fill:p:grow";
	}

	/** 左边的查询条件面板 */
	protected IDynamicPanel getLeftSearchPanel() {
		return m_conditionLeftPanel;
	}

	/** 当前使用的查询条件生成器 */
	protected UniversalSearchCreator getUniversalSearchCreator() {
		return m_curCreator;
	}

	/** 基本表格 */
	protected IStoreTable getStoreTable() {
		return m_leftStoreTable;
	}

	/** 基本表格的容器 */
	protected JPanel getTableContainer() {
		return m_tableContainer;
	}

	/** 基本表格的行类, 在重建表格之前设定 */
	protected void setStoreTableRowClass(Class rowClass) {
		m_storeRowClass = rowClass;
	}

	/** 按配置重建基本表格 */
	protected void changeStoreTable(String id) throws Exception {
		this.createNormalStoreTable(id);
	}

	/**
	 * 按配置重建基本表格并填入数据, 以第一个分组列加分组合计行
	 */
	protected void changeStoreTable(String id, List rows, List groupNames) throws Exception {
		// groupNames must hold at least one name; only the first becomes the group-by column, and
		// group total rows are added after the rows are inserted.
		this.createNormalStoreTable(id);
		m_leftStoreTable.setGroupByColumnName((String) groupNames.get(0));
		m_leftStoreTable.insertList(rows, false);
		m_leftStoreTable.addGroupbyRow(true);
	}

	protected void createNormalStoreTable(String id) throws Exception {
		// Builds a fresh StoreTable and makes it m_leftStoreTable, replacing any earlier one; the
		// config comes from the plugin resources, with m_topTableDefaultID as fallback.
		IPluginResourceLoader pluginLoader = this.getIPlugin().getResourceLoader();
		String tableConfig = pluginLoader.getConfigResourceFrmDB(id);
		/** 如果没有表格配置，则使用默认配置项 */
		if (tableConfig == null) {
			tableConfig = pluginLoader.getConfigResourceFrmDB(m_topTableDefaultID);
		}
		m_leftStoreTable = new StoreTable();
		// The row class is applied before init reads the config.
		if (m_storeRowClass != null) {
			m_leftStoreTable.setRowClass(m_storeRowClass);
		}
		m_leftStoreTable.init(tableConfig);
		// The saver is keyed by the requested id, even when the config came from the default id.
		m_leftStoreTable.registerSaver(new StoreTableSaver(id));
		m_leftStoreTable.addRowSelectionListener(this);
		m_leftStoreTable.setMouseListener(new MouseListener());

		JScrollPane topScroll = new JScrollPane(m_leftStoreTable.getJTable());
		topScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		topScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		if (m_isPictureShown == true) {
			m_leftStoreTable.registerPopupAction(SHOW_PICTURE, m_handler);
		}

		// The table is remembered as the normal-mode table that switchTableMode restores only when
		// 2D mode is enabled.
		if (m_is2DModeEnabled == true) {
			m_defautTable = m_leftStoreTable;
			m_defaultTableJComp = topScroll;
		}

		// Mode entries are registered only when 2D mode is enabled, and SHOW_PICTURE only when
		// pictures are shown; KEEP_SELECTED is always registered.
		java.util.List checkList = new ArrayList();
		checkList.add(SWITCH_NORMAL_MODE);
		checkList.add(SWITCH_COLOR_MODE);
		checkList.add(SWITCH_SIZE_MODE);

		for (int i = 0; i < m_menuList.size(); i++) {
			String menu = (String) m_menuList.get(i);
			if ((checkList.contains(menu)) && (!m_is2DModeEnabled)) {
				continue;
			}
			if ((SHOW_PICTURE.endsWith(menu)) && (!m_isPictureShown)) {
				continue;
			}
			m_leftStoreTable.registerPopupAction(menu, m_handler);
		}

		// Replaces whatever table the container held.
		m_tableContainer.removeAll();
		m_tableContainer.add(topScroll);
		m_tableContainer.validate();
		m_tableContainer.repaint();
	}

	protected void createBottomStoreTable(String id) throws Exception {
		// Needs m_bottomTableContainer, which getMiddlePanel creates only when
		// m_supportBottomTable is true.
		IPluginResourceLoader pluginLoader = this.getIPlugin().getResourceLoader();
		String bottomConfig = pluginLoader.getConfigResourceFrmDB(id);
		/** 如果没有表格配置，则使用默认配置项 */
		if (bottomConfig == null) {
			bottomConfig = pluginLoader.getConfigResourceFrmDB(m_bottomTableDefaultID);
		}
		// m_isBottom2D chooses a StoreTable2D, which also gets changeColumnDisplayProperty(2)
		// after init.
		if (m_isBottom2D == true) {
			m_bottomTable = new StoreTable2D();
		} else {
			m_bottomTable = new StoreTable();
		}
		if (m_bottomStoreRowClass != null) {
			m_bottomTable.setRowClass(m_bottomStoreRowClass);
		}
		m_bottomTable.init(bottomConfig);
		if (m_isBottom2D == true) {
			m_bottomTable.changeColumnDisplayProperty(2);
		}
		m_bottomTable.registerSaver(new StoreTableSaver(id));

		JScrollPane bottomScro = new JScrollPane(m_bottomTable.getJTable());
		bottomScro.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		bottomScro.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		// The lower table gets a saver and the mouse listener, but no row selection listener and
		// no popup entries.
		m_bottomTable.setMouseListener(new MouseListener());
		m_bottomTableContainer.removeAll();
		m_bottomTableContainer.add(bottomScro);
		m_bottomTableContainer.revalidate();
		m_bottomTableContainer.repaint();
	}

	/**
	 * 查询全部数据的语句，子类可重写
	 */
	protected String selectAllString() {
		// Builds the query from the simple name of the upper table's row class; for example,
		// a.b.Product gives "from Product o ", and a name with no dot is used whole.
		String name = this.m_leftStoreTable.getRowClassType().getName();
		if (name == null) {
			return null;
		}
		String className = name;
		int index = className.lastIndexOf('.');
		if (index > 0) {
			className = className.substring(index + 1);
		}
		return "from " + className + " o ";
	}

	protected void setTableMode(String mode) {
		// Lets a subclass switch the view the same way the popup menu does.
		m_currentMode = mode;
		this.switchTableMode();
	}

	protected JComponent getSearchPanelComp(boolean isAdvanced) {
		// Default hint shown inside both search panels; subclasses can return another component
		// per mode.
		JLabel label = new JLabel("请在此处输入搜索条件并点击【搜索】");
		label.setFont(ResourceUtil.getFont(14));
		label.setOpaque(true);
		label.setForeground(new Color(182, 224, 227));
		return label;
	}

	/**
	 * 返回当前对应的基本查询面板的配置id
	 */
	protected String getSearchPanelConfigID() {
		return "SEARCH_PANEL_RESOURCE_ID";
	}

	protected String getSearchLeftConfigID() {
		return null;
	}

	protected String getSearchPanelConfigIDAdvanced() {
		return null;
	}

	protected String getSearchLeftConfigIDAdvanced() {
		return null;
	}

	protected String getSearchRulesConfigID() {
		return "PRODUCT_SEARCH_RULES";
	}

	/**
	 * 返回产品基本表格的配置id
	 */
	protected abstract String getStoreTableConfigID();

	protected String getBottomStoreTableConfigID() {
		return null;
	}

	/**
	 * 返回产品横排表格的配置id
	 */
	protected String getTable2DColor() {
		return null;
	}

	protected String getTable2DSize() {
		return null;
	}

	/**
	 * 表格发生鼠标点击时的处理
	 * 
	 * @param evt
	 * @param isUpTable
	 *            是否是上方或则主表格
	 * @param is2D
	 *            是否是2D表格
	 */
	protected void processTableMouseClick(MouseEvent evt, boolean isUpTable, boolean is2D) {
	}

	private UniversalSearchCreator decorateSearchCreator(UniversalSearchCreator creator, boolean isAdvanceSearch) {
		if (m_support2Search == true) {
			Map map = new HashMap(2);
			JSxButton adButton = null;
			ButtonActionListener listener = new ButtonActionListener();
			java.util.List list = new ArrayList(1);

			if (isAdvanceSearch == false) {
				adButton = new JSxButton("高级搜索");
				adButton.setActionCommand("advacedSearch");
			} else {
				adButton = new JSxButton("简单搜索");
				adButton.setActionCommand("simpleSearch");
			}
			adButton.setFont(ResourceUtil.getFont());
			adButton.addActionListener(listener);
			list.add(adButton);
			map.put("DEFAULT_RIGHT", list);
			creator.setBtnName2Position(map);
		}
		return creator;
	}

	private JComponent createStore2DTable() {
		try {

			String config = null;
			String configID = null;
			boolean sizeHLayout = false;
			// SWITCH_COLOR_MODE takes its config id from getTable2DSize with sizeHLayout false;
			// every other mode uses getTable2DColor with sizeHLayout true.
			if (SWITCH_COLOR_MODE.equalsIgnoreCase(m_currentMode)) {
				configID = this.getTable2DSize();
				sizeHLayout = false;
			} else {
				configID = this.getTable2DColor();
				sizeHLayout = true;
			}
			// A null id reads the XML bundled beside PluginPanelOrder3; an id that yields no
			// config falls back to the matching default id.
			if (configID != null) {
				config = this.getIPlugin().getResourceLoader().getConfigResourceFrmDB(configID);
				if (config == null) {
					if (SWITCH_COLOR_MODE.equalsIgnoreCase(m_currentMode)) {
						config = this.getIPlugin().getResourceLoader().getConfigResourceFrmDB(m_size2DDefaultID);
					} else {
						config = this.getIPlugin().getResourceLoader().getConfigResourceFrmDB(m_color2DDefaultID);
					}
				}
			} else {
				if (SWITCH_COLOR_MODE.equalsIgnoreCase(m_currentMode)) {
					config = ResourceUtil.readStream(PluginPanelOrder3.class
							.getResourceAsStream("2DTable_Stock_Size.xml"));
				} else {
					config = ResourceUtil.readStream(PluginPanelOrder3.class
							.getResourceAsStream("2DTable_Stock_Color.xml"));
				}
			}

			// When sizeHLayout is false, the color mapping is switched in while the table is
			// built, and the builder returned by that call is passed back to switchBuilder
			// afterwards.
			OverlapColumnBuilder builder = null;
			if (sizeHLayout != true) {
				builder = OverlapColumnBuilder.switchBuilder(m_colorBuilder);
			}
			StoreTable2D table = new StoreTable2D();
			Class cl = null;
			// Without m_storeRowClass, the row class comes from m_defautTable, which is set only
			// when 2D mode is enabled.
			if (m_storeRowClass != null) {
				cl = m_storeRowClass;
			} else {
				cl = m_defautTable.getRowClassType();
			}
			table.setRowClass(cl);
			table.init(config);
			// Keyed by configID, which is null when the bundled XML was used.
			table.registerSaver(new StoreTableSaver(configID));

			// Every entry except a hidden SHOW_PICTURE is registered, so the mode entries are
			// there to switch back from a 2D view.
			for (int i = 0; i < m_menuList.size(); i++) {
				String menu = (String) m_menuList.get(i);
				if ((SHOW_PICTURE.endsWith(menu)) && (!m_isPictureShown)) {
					continue;
				}
				table.registerPopupAction(menu, m_handler);
			}
			table.addRowSelectionListener(this);
			table.enableColumnEdit(null, false);
			table.setMouseListener(new MouseListener());

			JScrollPane tableScroll = new JScrollPane(table.getJTable());
			tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

			// The 2D table becomes m_leftStoreTable only after its setup succeeds; on an
			// exception, null is returned and switchTableMode falls back to normal mode.
			m_leftStoreTable = table;
			if (sizeHLayout != true) {
				OverlapColumnBuilder.switchBuilder(builder);
			}
			return tableScroll;
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		return null;
	}

	private void changeLeftSearchVisibility(String visiblity) throws Exception {
		IPluginResourceLoader pluginLoader = this.getIPlugin().getResourceLoader();
		String searchDatesConfig = null;
		JPanel datesPanel = null;
		try {
			// Does nothing without a left config id; without an advanced left id, the normal panel
			// serves both modes. Errors are logged, not thrown.
			if (this.getSearchLeftConfigID() != null) {
				searchDatesConfig = pluginLoader.getConfigResourceFrmDB(this.getSearchLeftConfigID());
				m_normalConditionLeftPanel = DynamicPanel.createDynamicPanel(searchDatesConfig);
				m_normalConditionLeftPanel.setControlVisibilityType(visiblity);
				if (this.getSearchLeftConfigIDAdvanced() != null) {
					String advancedSearchDatesConfig = pluginLoader.getConfigResourceFrmDB(this
							.getSearchLeftConfigIDAdvanced());
					m_advancedConditionLeftPanel = DynamicPanel.createDynamicPanel(advancedSearchDatesConfig);
					m_advancedConditionLeftPanel.setControlVisibilityType(visiblity);
				} else {
					m_advancedConditionLeftPanel = m_normalConditionLeftPanel;
				}
				if (m_isAdvanceSearch == true) {
					m_conditionLeftPanel = m_advancedConditionLeftPanel;
				} else {
					m_conditionLeftPanel = m_normalConditionLeftPanel;
				}
				// The chosen panel's built UI replaces whatever m_leftContainer held.
				datesPanel = m_conditionLeftPanel.buildPanel();
				datesPanel.setOpaque(false);
				m_leftContainer.removeAll();
				m_leftContainer.add(datesPanel);
				m_leftContainer.revalidate();
				m_leftContainer.repaint();
			}
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	private void switchTableMode() {
		// Rows are read from the outgoing table before it is replaced and then reinserted into the
		// new one, so switching keeps the data.
		java.util.List itemList = m_leftStoreTable.getRowList();
		m_tableContainer.removeAll();
		// Normal mode restores the saved table, which exists only if 2D mode was enabled when the
		// upper table was built.
		if (SWITCH_NORMAL_MODE.equalsIgnoreCase(m_currentMode)) {
			m_tableContainer.add(m_defaultTableJComp);
			m_leftStoreTable = m_defautTable;
		} else {
			JComponent comp = this.createStore2DTable();
			// If the 2D table cannot be built, the view falls back to the normal table and mode.
			if (comp == null) {
				comp = m_defaultTableJComp;
				m_leftStoreTable = m_defautTable;
				m_currentMode = SWITCH_NORMAL_MODE;
			}
			m_tableContainer.add(comp);
		}
		m_tableContainer.revalidate();
		m_tableContainer.repaint();
		m_leftStoreTable.insertList(itemList, true);
	}

	private void loadPicture(String id, String attr1, String attr2) {
		// While the popup is closed, loadPictureFromDB is not called.
		if (m_pop.isclose() == true) {
			return;
		}
		m_pop.itemChanged(this.loadPictureFromDB(id, attr1, attr2));
	}

	private void loadPicture(ProductAttribute item) {
		if (item == null) {
			return;
		}
		this.loadPicture(item.getProductModelID(), item.getAttribute1(), item.getAttribute2());
	}

	private void loadSelectedPicture() {
		// Only the first selected row is used, and a row that is not a ProductAttribute is
		// ignored.
		java.util.List list = m_leftStoreTable.getSelectedRowList();
		if ((list == null) || (list.size() <= 0)) {
			return;
		}
		try {
			ProductAttribute prod = (ProductAttribute) list.get(0);
			this.loadPicture(prod.getProductModelID(), prod.getAttribute1(), prod.getAttribute2());
		} catch (ClassCastException e2) {

		}
		return;
	}

	protected class PopupHandler implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			String cmd = evt.getActionCommand();
			if (PluginPanelTableBrowse.SHOW_PICTURE.equalsIgnoreCase(cmd)) {
				// The window is shown first because loadPicture does nothing while the popup is
				// closed.
				m_pop.showWindow(null);
				PluginPanelTableBrowse.this.loadSelectedPicture();
			} else if (PluginPanelTableBrowse.KEEP_SELECTED.equalsIgnoreCase(cmd)) { // 只保留勾选的行
				// Only for tables with a check column: editing is stopped so a pending check edit
				// counts, then the table is reloaded with the rows from getSelectedRowList(true,
				// false) and changeCheckSelections(false) is applied.
				if (m_leftStoreTable.hasSelectCol() == true) {
					m_leftStoreTable.stopEditing();
					java.util.List sel = m_leftStoreTable.getSelectedRowList(true, false);
					m_leftStoreTable.insertList(sel, true);
					m_leftStoreTable.changeCheckSelections(false);
				}
			} else {
				// Any other command is taken as a mode name.
				m_currentMode = cmd;
				PluginPanelTableBrowse.this.switchTableMode();
			}
		}
	}

	protected void changeSeachPanel(boolean isAdvanced) throws Exception {
		// Switches the active creator and saves the choice under m_advancedSupportKey, so the next
		// getMiddlePanel starts in the same mode.
		m_isAdvanceSearch = isAdvanced;
		if (isAdvanced == false) {
			m_curCreator = m_creator;
		} else {
			m_curCreator = m_advancedCreator;
		}
		SystemSetupDialog.saveComboxValues(m_advancedSupportKey, String.valueOf(isAdvanced));

		JPanel datesPanel = null;
		// With a left panel, the condition panel in column 2 and the left panel are swapped;
		// otherwise the one-cell top container is emptied and refilled.
		if (m_conditionLeftPanel != null) {
			CellConstraints searchCC = new CellConstraints();
			if (m_isAdvanceSearch == true) {
				m_topContainer.remove(m_conditonPanel);
				m_topContainer.add(m_advancedConditionPanel, searchCC.xy(2, 1));
				m_conditionLeftPanel = m_advancedConditionLeftPanel;
			} else {
				m_topContainer.remove(m_advancedConditionPanel);
				m_topContainer.add(m_conditonPanel, searchCC.xy(2, 1));
				m_conditionLeftPanel = m_normalConditionLeftPanel;
			}
			datesPanel = m_conditionLeftPanel.buildPanel();
			datesPanel.setOpaque(false);
			m_leftContainer.removeAll();
			m_leftContainer.add(datesPanel);
			m_leftContainer.revalidate();
			m_leftContainer.repaint();
		} else {
			m_topContainer.removeAll();
			if (m_isAdvanceSearch == true) {
				m_topContainer.add(m_advancedConditionPanel);
			} else {
				m_topContainer.add(m_conditonPanel);
			}
		}
		m_topContainer.revalidate();
		m_topContainer.repaint();
		// Subclasses get the same layout hook as after the first build.
		this.updateSearchPanel();
	}

	private class AdvanceSearchHandler {
		public void changeBtnClick(String cmd) {
			try {
				// Any command other than "simpleSearch", including "advacedSearch", selects
				// advanced search; exceptions are logged, not thrown.
				PluginPanelTableBrowse.this.changeSeachPanel(!cmd.equals("simpleSearch"));
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}
	}

	private class MouseListener extends java.awt.event.MouseAdapter {
		public void mouseClicked(java.awt.event.MouseEvent evt) {
			// A click that arrives while another is being handled is ignored; the flag is cleared
			// after the try, which catches Throwable, so a failing handler does not leave clicks
			// blocked.
			if (PluginPanelTableBrowse.this.m_procesMouseFlag == true) {
				return;
			}
			PluginPanelTableBrowse.this.m_procesMouseFlag = true;
			try {
				boolean isUpTable = false;
				boolean is2D = true;
				// isUpTable is true only for clicks from the current m_leftStoreTable; is2D
				// follows m_currentMode for both tables.
				if (m_leftStoreTable.getJTable() == evt.getSource()) {
					isUpTable = true;
				}
				if (SWITCH_NORMAL_MODE.equalsIgnoreCase(PluginPanelTableBrowse.this.m_currentMode)) {
					is2D = false;
				}
				PluginPanelTableBrowse.this.processTableMouseClick(evt, isUpTable, is2D);
			} catch (Throwable ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
			PluginPanelTableBrowse.this.m_procesMouseFlag = false;
		}
	}

	private class ButtonActionListener implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			javax.swing.JButton button = (javax.swing.JButton) e.getSource();
			// The wait cursor shows on the button during the switch; changeBtnClick catches its
			// own exceptions, so the reset below is always reached.
			Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
			button.setCursor(hourglassCursor);
			String cmd = e.getActionCommand();
			advancedSearchHandler.changeBtnClick(cmd);
			Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
			button.setCursor(normalCursor);
		}
	}
}
