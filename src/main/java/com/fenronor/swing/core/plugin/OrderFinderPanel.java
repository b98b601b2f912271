/*
 * Opens a search window for orders or promotions, runs a configurable query and lists the matches.
 * The constructor does all the setup. It chooses the queried class, builds the search panel from
 * two XML resources next to this class, and wires a search handler that turns the panel's query
 * fragment into a "from <class> o where 1=1 ..." query, capped by the row-count spinner, and fills
 * the store table. Selecting a row asks the owning plugin panel to locate that order. The buttons
 * close the window, and "单据中心" first opens the report path. The window is shown even if setup
 * threw, with whatever content was built by then.
 */
package com.fenronor.swing.core.plugin;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.ui.AbstractSearchHandler;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.UniversalSearchCreator;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.dialog.SizeSavedWindow;

import java.awt.Color;
import java.awt.GridLayout;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * <p>描述: 通用单据搜索框，该画面统一利用配置文件，来进行查询条件的配置。
 *                    配置文件同时与输入规则配置配合，可获得完整的查询条件过滤功能。</p>
 */

public class OrderFinderPanel extends SizeSavedWindow {
	private static final long serialVersionUID = 1L;

	private AbstractPluginPanel m_orderPane = null;

	private UniversalSearchCreator m_creator = null;

	//用于设置最大搜索项的数量。
	private SpinnerPanel m_spinner = new SpinnerPanel("最多显示数", 1, 10000, 500);

	/**
	 * Class that is queried, instantiated as the search model and passed to the table. With a
	 * suffix it is the class whose name is the order's class name with "2" appended, so
	 * com.x.Order becomes com.x.Order2.
	 */
	private Class m_orderClass = null;

	/**
	 * A non-null value selects order mode: the title, the "单据中心" button, the "2" class, and the
	 * argument passed when opening the report path.
	 */
	private String m_orderSuffix = null;

	public OrderFinderPanel(AbstractPluginPanel pane, String id, Object order,
			String suffix) {
		super(suffix != null ? "单据搜索框" : "促销搜索框");
	
			
		try {
			// Inherited field, set before showWindow at the end of the constructor.
			m_initWidth = 700;
			m_orderPane = pane;
			m_orderSuffix = suffix;
			if (suffix != null) {
				// Class.forName throws if the "2" class is absent. The outer catch logs the error
				// and the window still opens with a partial layout.
				String orderClassName = order.getClass().getName() + "2";
				m_orderClass = Class.forName(orderClassName);
			} else {
				m_orderClass = order.getClass();
			}
			// The inherited button list is cleared so only these buttons appear, in this order:
			// "单据中心" (order mode only), then "退出".
			m_buttonList.clear();
			if (m_orderSuffix != null) {
				m_buttonList.add(new ButtonBean("单据中心", ""));
			}
			m_buttonList.add(new ButtonBean("退出", ""));

			// --------------------------------------------------------------------------------
			// 初始化搜索框的内容
			//--------------------------------------------------------------------------------
			String searchPanelConfig = readConfig("SearchPanel.xml");
			// readConfig resolves both names relative to this class's package.
			String searchRules = readConfig("SearchPanel_Rules.xml");

			m_creator = new UniversalSearchCreator(searchPanelConfig,
					searchRules);

			AbstractSearchHandler handler = new AbstractSearchHandler() {
				public void doSearch(String query, Map param) {
					// The table is cleared first, so a search that finds nothing or fails leaves
					// it empty.
					m_storeTable.clearTable();
					// "1=1" lets the optional fragment always be appended with AND. A fragment
					// "o.status = :s" on com.x.Order2 yields "from com.x.Order2 o where 1=1  AND
					// o.status = :s".
					String finalQuery = "from " + m_orderClass.getName()
							+ " o where 1=1 ";
					try {
						if (query != null && query.length() > 0) {
							finalQuery = finalQuery + " AND " + query;
						}
						//添加最大数制约
						int resultNum=5000;
						// The field is initialized at declaration, so the 5000 fallback applies
						// only when it is null.
						if (m_spinner != null){
							resultNum=m_spinner.getCurrentValue();							
						}
						List list = DataSourceFactory.getUserSourceManager()
								.universalQuery(finalQuery, param,resultNum);
						if (list != null && list.size() > 0) {
							m_storeTable.insertList(list, true);
						}
					} catch (Exception ex) {
						// Query failures are only logged, and the table stays cleared.
						m_logger.error(ResourceUtil.printExceptionStack(ex));
					}
				}
			};
			m_creator.setSearchHandler(handler);
//			 设置背景颜色，搜索框都是这种混色的背景颜色
			m_spinner.setOpaque(false);
			// The spinner is passed in, so the returned condition panel carries the row limit next
			// to the search conditions.
			JPanel conditonPanel = m_creator.getSearchPanel(m_spinner);
			conditonPanel.setOpaque(true);
			conditonPanel.setBackground(Color.WHITE);
			// 外面套层透明的画板
			JPanel finalSearchPanel = new JPanel();
			finalSearchPanel.setOpaque(false);
			// A 1x1 GridLayout stretches the white condition panel over the transparent wrapper
			// that carries the shadow border.
			finalSearchPanel.setLayout(new GridLayout(1, 1));
			finalSearchPanel.add(conditonPanel);
			// 设置边界形式
			finalSearchPanel.setBorder(new DropShadowBorder());
			// 如果是单据类的话
			if (m_orderClass != null) {
				// newInstance needs an accessible no-arg constructor. A class that is not an
				// AbstractModel fails the cast, and the outer catch handles it.
				Object model = m_orderClass.newInstance();
				m_creator.setModelClass((AbstractModel) model);
			}
			// Row 2 holds the search panel, row 4 the table (at least 120dlu, growing), and row 6
			// the buttons.
			m_mainPanel.setLayout(new FormLayout("2dlu,fill:50dlu:grow,2dlu",
					"2dlu,p,2dlu,fill:120dlu:grow,2dlu,p,2dlu"));
			CellConstraints cc = new CellConstraints();
			m_mainPanel.add(finalSearchPanel, cc.xy(2, 2));
			JComponent storePanel = buildStoreTable(id, true, m_orderClass, false);
			m_mainPanel.add(storePanel, cc.xy(2, 4));
			m_mainPanel.add(buildBtnPanel(), cc.xy(2, 6));
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		// Outside the try, so the window appears even after a setup failure.
		showWindow(null);
	}

	// 处理双击
	protected void processTableSelection(IStoreTable table) {
		// 判断是否在编辑状态
		if (m_orderPane.m_orderPanelStatus == 0) {
			List sels = table.getSelectedRowList();
			if (sels == null || sels.size() <= 0) {
				return;
			}
			// Only the first selected row is used, and rows that are not BasicOrder are ignored.
			Object selected = sels.get(0);
			if (selected != null) {
				BasicOrder order = null;
				String key = null;
				if (selected instanceof BasicOrder) {
					order = (BasicOrder) selected;
					key = order.getOrderNumber();
					m_orderPane.locateOrder(key);
				}
			}
		} else {
			m_orderPane.showMessage("use_search_while_edit");
		}
	}

	protected void processButton(String cmd) {
		if ("单据中心".equals(cmd)) {
			if (m_orderSuffix != null) {
				MainFrame.getMainFrame().activePanelByPath(
						"报表中心;单据查询", 0,
						m_orderSuffix);
			}
		}
		// Every button, including "退出", ends by closing the window.
		closeWindow();
	}

	private String readConfig(String fileName) {
		InputStream in = OrderFinderPanel.class.getResourceAsStream(fileName);
		return ResourceUtil.readStream(in);
	}

	/**
	 * 用于搜索时，返回的最大值
	 */
	private class SpinnerPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		private JLabel m_label = null;

		private JSpinner m_spinner = new JSpinner();

		/**
		 * The model's range runs from min to max with a starting value; this window uses 1 to
		 * 10000 starting at 500, stepping by the SpinnerNumberModel default of 1.
		 */
		public SpinnerPanel(String title, int min, int max, int current) {
			super();
			m_label = new JLabel(title);
			m_label.setFont(ResourceUtil.getFont());
			m_spinner.setFont(ResourceUtil.getFont());
			SpinnerNumberModel model = new SpinnerNumberModel();
			model.setMinimum(new Integer(min));
			model.setMaximum(new Integer(max));
			model.setValue(new Integer(current));
			m_spinner.setModel(model);
			FormLayout layout = new FormLayout("p,40dlu", "p");
			CellConstraints cc = new CellConstraints();
			setLayout(layout);
			add(m_label, cc.xy(1, 1));
			add(m_spinner, cc.xy(2, 1));
		}

		public int getCurrentValue() {
			// The cast holds because the model was seeded with Integer values.
			Integer value = (Integer) m_spinner.getValue();
			return value.intValue();
		}

	}
}
