/*
 * Top part of an order form: a DynamicPanel whose configured controls sit under a header. The
 * header shows the business type in a large bold font and a title grid with the branch, date,
 * order number and optional target branch. A static initializer maps order statuses to images, and
 * the header paints the current status image behind its contents. Instances come only from the
 * createDynamicPanel factories. setControlVisibilityType must run before buildPanel, and
 * buildPanel before any method that touches the title panel, since buildPanel creates it and its
 * constructor reads the visibility mode. restoreFromBeanClass fills the header from a BasicOrder;
 * saveToBeanClass writes the date and target branch back before delegating.
 */
package com.fenronor.swing.core.plugin;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.AbstractCommandDispatcher;
import com.fenronor.swing.common.ui.DynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.MyMenuItem;
import com.fenronor.swing.common.ui.bean.ControlLayoutBean;
import com.fenronor.swing.common.ui.bean.DynamicCompParser;
import com.fenronor.swing.common.ui.control.common.DateInputPanel;
import com.fenronor.swing.common.ui.control.simple.AutoCompleteCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.util.UserRightConfigFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class OrderTopPanel extends DynamicPanel {

	/**
	 * Outer panel returned by buildPanel: header in row 1, configured controls in the growing row
	 * 2.
	 */
	private JPanel m_orderPanel = new JPanel();

	private JPanel m_orderInfo = null;

	private JLabel m_orderType = new JLabel(); // 单据类型．

	/**
	 * Mode string compared with "browse" and "add". It stays null until setControlVisibilityType
	 * runs.
	 */
	private String m_visibility = null;

	// 标题面板
	private TitlePanel m_titlePanel = null;

	/**
	 * Status from the last restored order, used as the key into m_statusMap when painting.
	 */
	private String m_currentStatus = null;

	/**
	 * This unit's code. Order numbers owned by any other branch are shown in red.
	 */
	private String m_thisBranchCode = null;

	/**
	 * Static and shared by all instances. It maps trimmed status keys to images and stays partly
	 * filled or empty if loading fails.
	 */
	private static Map m_statusMap = new HashMap();

	static {
		try {
			Properties prop = new Properties();
			prop.load(OrderTopPanel.class
					.getResourceAsStream("order_status_mapping.properties"));
			// Keys are copied to a list and read by index, and both keys and paths are trimmed.
			// One failing entry ends the loop, keeping the entries mapped so far.
			List keys = new ArrayList(prop.keySet());
			for (int i = 0; i < keys.size(); i++) {
				String status = (String) keys.get(i);
				status = status.trim();
				String path = prop.getProperty(status).trim();
				Image img = ResourceUtil.getIcon(path).getImage();
				m_statusMap.put(status, img);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Private constructors, so construction goes through the factories, which parse the text and
	 * call init.
	 */
	private OrderTopPanel() {
	
		initData();
	}

	private OrderTopPanel(AbstractCommandDispatcher dispatcher) {
		super(dispatcher);
		initData();
	}

	private void initData() {
		// 初始化开单讯息显示面板
		m_orderInfo = new JPanel() {
			private static final long serialVersionUID = 1L;

			public void paintComponent(Graphics g) {
				// The image is drawn at x=200, y=0 before super.paintComponent. The panel is made
				// non-opaque in buildPanel, so no background covers it, and the labels painted
				// afterwards appear on top.
				if (m_currentStatus != null) {
					Image img = (Image) m_statusMap.get(m_currentStatus);
					if (img != null) {
						g.drawImage(img, 200, 0, this);
					}
				}
				super.paintComponent(g);
			}
		};
		m_thisBranchCode = UnitInfoUtil.getThisUnitCode();
	}

	public static IDynamicPanel createDynamicPanel(String in) throws Exception {
		IDynamicPanel orderPanel = new OrderTopPanel();
		ControlLayoutBean bean = DynamicCompParser.panelParse(in);
		orderPanel.init(bean);
		return orderPanel;
	}

	public static IDynamicPanel createDynamicPanel(String in,
			AbstractCommandDispatcher handler) throws Exception {
		IDynamicPanel orderPanel = new OrderTopPanel(handler);
		ControlLayoutBean bean = DynamicCompParser.panelParse(in);
		orderPanel.init(bean);
		return orderPanel;
	}

	public static IDynamicPanel createDynamicPanel(String in,
			AbstractCommandDispatcher handler, IDynamicPanelBeanFactory factory)
			throws Exception {
		OrderTopPanel orderPanel = new OrderTopPanel(handler);
		ControlLayoutBean bean = DynamicCompParser.panelParse(in);
		orderPanel.init(bean);
		// The bean factory is set only after init, in both factory variants that take one.
		orderPanel.setBeanFactory(factory);
		return orderPanel;
	}

	public static IDynamicPanel createDynamicPanel(String in,
			IDynamicPanelBeanFactory factory) throws Exception {
		OrderTopPanel orderPanel = new OrderTopPanel();
		ControlLayoutBean bean = DynamicCompParser.panelParse(in);
		orderPanel.init(bean);
		orderPanel.setBeanFactory(factory);
		return orderPanel;
	}

	public void setControlVisibilityType(String type) {
		super.setControlVisibilityType(type);
		// 在此方法中，m_visibility 必须设定 !
		m_visibility = type;
	}

	/**
	 * Writes the edited date every time. The chosen target branch is translated from a display
	 * name to a unit code only while the target combo is in use. A non-BasicOrder object becomes a
	 * RuntimeException, and super then stores the configured controls.
	 */
	public void saveToBeanClass(Object obj) throws Exception {
		if (obj == null) {
			return;
		}
		String target = m_titlePanel.getTargetBranch();
		BasicOrder order = null;
		try {
			order = (BasicOrder) obj;
		} catch (ClassCastException ex) {
			throw new RuntimeException("obj has be BasicOrder type");
		}
		// 保留外出单据的日期．
		order.setOrderDate(m_titlePanel.getDate());
		if (target != null) {
			String unitCode = UnitInfoUtil.getUnitCodeByName(target);
			order.setTargetBranch(unitCode);
		}
		super.saveToBeanClass(obj);
	}

	public void restoreFromBeanClass(Object obj) throws Exception {
		if (obj == null) {
			return;
		}
		// Values stay null for objects that are not BasicOrder, so the header then shows the
		// placeholders from setInfo.
		String type = null;
		String number = null;
		String unitCode = null;
		Date date = null;
		String status = null;
		if (obj instanceof BasicOrder) {
			BasicOrder order = null;
			try {
				order = (BasicOrder) obj;
			} catch (ClassCastException ex) {
				throw new RuntimeException("obj has be BasicOrder type");
			}
			type = order.getBusinessType();
			number = order.getOrderNumber();
			unitCode = order.getBranchID();
			date = order.getOrderDate();
			status = order.getStatus();
		}
		super.restoreFromBeanClass(obj);

		// 填充上部讯息内容，单据类型，门店号．
		m_orderType.setText(type);
		// The name is only for display. The raw code goes to setInfo to decide the number's color.
		String unitName = UnitInfoUtil.getUnitNameByCode(unitCode);
		m_titlePanel.setInfo(number, date, unitName, unitCode);
		m_currentStatus = status;
		// Repaint so the image for the new status is drawn.
		m_orderInfo.repaint();
	}

	public JPanel buildPanel() throws Exception {
		// Required because the TitlePanel constructor dereferences m_visibility.
		if (m_visibility == null)
			throw new RuntimeException("m_visibility has to be set");
		// 初始化标题面板
		m_titlePanel = new TitlePanel();
		// 单据上部 --> 开单讯息显示面板
		FormLayout layout = new FormLayout("8dlu,p,fill:2dlu:grow,p,2dlu",
				"2dlu,35dlu,2dlu");
		m_orderInfo.setLayout(layout);
		m_orderInfo.setOpaque(false);
		CellConstraints cc = new CellConstraints();
		m_orderType.setFont(ResourceUtil.getBoldFont(24));
		m_orderInfo.add(m_orderType, cc.xy(2, 2));
		m_orderInfo.add(m_titlePanel, cc.xy(4, 2));
		// 设置单据窗口布局策略
		FormLayout orderLayout = new FormLayout("fill:p:grow", "p,fill:p:grow");
		m_orderPanel.setLayout(orderLayout);
		CellConstraints orderCc = new CellConstraints();
		m_orderPanel.add(m_orderInfo, orderCc.xy(1, 1));
		// The configured controls are made transparent so the white m_orderPanel background shows
		// through.
		JPanel dyn = super.buildPanel();
		dyn.setOpaque(false);
		m_orderPanel.add(dyn, orderCc.xy(1, 2));
		m_orderPanel.setBackground(Color.WHITE);
		m_orderPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
		return m_orderPanel;
	}

	public void populateTargetBranch(List list) {
		// This and the next two delegates need buildPanel to have run, since m_titlePanel is null
		// until then.
		m_titlePanel.populateTargetBranch(list);
	}

	public void setTargetEnabled(boolean enabled, String value) {
		m_titlePanel.setTargetEnabled(enabled, value);
	}

	public boolean inputIsValid() {
		return m_titlePanel.inputIsValid();
	}

	private class TitlePanel extends JPanel {
		private static final long serialVersionUID = 1L;

		private JLabel m_branchLabel = new JLabel(" 开单门店 ");

		private JLabel m_branchName = new JLabel();

		private JLabel m_numberLabel = new JLabel("单   号");

		private JLabel m_orderNumber = new JLabel();

		private JLabel m_dateLabel = new JLabel("日   期");

		// Used for browse mode
		private JLabel m_date = new JLabel();

		// used for add, edit, delete mode
		private DateInputPanel m_dateEdit = new DateInputPanel(false);

		// the date being shown in m_dateEdit
		private Date m_orderDate = new Date();

		private JLabel m_targetBranchLabel = new JLabel("目标门店 ");

		private AutoCompleteCombox m_box = new AutoCompleteCombox();

		private JLabel m_targetBranch = new JLabel();

		/**
		 * True only after populateTargetBranch in "add" mode with a non-empty list. It gates
		 * setTargetEnabled, inputIsValid and getTargetBranch.
		 */
		private boolean m_needCheckCombo = false;

		private TitlePanel() {
			setOpaque(false);
			setCtrl(m_targetBranchLabel);
			setCtrl(m_targetBranch);
			// Column 1 holds the target branch, 3 the branch, 5 the date and 7 the number. Row 1
			// has the labels, row 2 the values.
			FormLayout layout = new FormLayout(
					"fill:68dlu:grow,1dlu,p,1dlu,fill:68dlu:grow,1dlu,p",
					"p,p");
			setLayout(layout);
			CellConstraints cc = new CellConstraints();
			// 门店标签部分
			add(m_branchLabel, cc.xy(3, 1));
			setCtrl(m_branchLabel);
			add(m_branchName, cc.xy(3, 2));
			setCtrl(m_branchName);
			// 日期标签部分
			add(m_dateLabel, cc.xy(5, 1));
			setCtrl(m_dateLabel);
			if (!m_visibility.equals("browse")
					&& UserRightConfigFactory.getUserRightConfig().isAllowed(
							"修改单据日期")) {
				m_dateEdit.setControlFont(ResourceUtil.getFont(12));
				add(m_dateEdit, cc.xy(5, 2));
			} else {
				add(m_date, cc.xy(5, 2));
				setCtrl(m_date);
			}
			// 单号表部分
			add(m_numberLabel, cc.xy(7, 1));
			setCtrl(m_numberLabel);
			add(m_orderNumber, cc.xy(7, 2));
			setCtrl(m_orderNumber);
			// 目标门店部分由外部调用populateTargetBranch时添加
			// 为单号加上右键菜单监听器
			m_orderNumber.addMouseListener(new MyMouseListener());
			// Starts with the placeholder number and branch name and the current date.
			setInfo("", null, "", null);
		}

		/**
		 * 设置目标门店下拉框的值和可用状态。
		 */
		private void setTargetEnabled(boolean enabled, String value) {
			if (m_needCheckCombo) {
				if (value != null) {
					m_box.setControlValue(value);
				}
				m_box.setControlEnabled(enabled);
			}
		}

		/**
		 * 当保存的时候，需要判断目标门店是否为空
		 */
		private boolean inputIsValid() {
			if (m_needCheckCombo) {
				String sel = (String) m_box.getControlInputValue();
				// The leading " " choice added by populateTargetBranch trims to empty, so leaving
				// it selected fails validation.
				if (sel.trim().length() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}

		private String getTargetBranch() {
			if (m_needCheckCombo) {
				return (String) m_box.getControlInputValue();
			} else {
				return null;
			}
		}

		/**
		 * 填充目标门店，如果传入的是null或者空列表，就从界面省去目标门店这一块，否则就添加显示出来。
		 */
		private void populateTargetBranch(List branch) {
			if (branch == null || branch.size() == 0) {
				// remove
				remove(m_box.getJComboBox());
				remove(m_targetBranchLabel);
				remove(m_targetBranch);
				m_needCheckCombo = false;
			} else {
				CellConstraints cc = new CellConstraints();
				// In "add" mode, a blank entry comes first so the user has to choose: ["A","B"]
				// becomes [" ","A","B"]. In the other modes only the first entry is shown, as a
				// fixed label, and nothing is validated.
				if (m_visibility.equals("add")) {
					// 分发单据放在第一行
					add(m_targetBranchLabel, cc.xy(1, 1));
					add(m_box.getJComboBox(), cc.xy(1, 2));
					List choiceList = new ArrayList();
					choiceList.add(" ");
					choiceList.addAll(branch);
					m_box.populateChoice(choiceList);
					m_needCheckCombo = true;
				} else {
					add(m_targetBranchLabel, cc.xy(1, 1));
					add(m_targetBranch, cc.xy(1, 2));
					String target = (String) branch.get(0);
					m_targetBranch.setText(target);
				}
			}
			// Revalidate because children were added or removed after layout.
			this.revalidate();
			this.repaint();
		}

		private void setCtrl(JLabel label) {
			label.setFont(ResourceUtil.getFont());
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setBorder(new CompoundBorder(new LineBorder(Color.BLACK),
					new EmptyBorder(0, 2, 0, 2)));
		}

		/**
		 * 外出单据保存的时候，调用该方法
		 */
		private Date getDate() {
			if (!m_visibility.equals("browse")) {
				// Outside browse mode the editor's value replaces the stored date before it is
				// returned.
				m_orderDate = (Date) m_dateEdit.getValue();
			}
			return m_orderDate;
		}

		private void setInfo(String num, Date date, String branch,
				String orderBranch) {
			if (date != null) {
				m_orderDate = date;
			}
			if (num == null || num.trim().length() == 0) {
				num = " 空单号 ";
			}
			if (branch == null || branch.trim().length() == 0) {
				branch = " 空店名 ";
			}
			// Red marks an order from another branch. A null code or this unit's code gives black.
			if (orderBranch != null && !orderBranch.equals(m_thisBranchCode)) {
				m_orderNumber.setForeground(Color.RED);
			} else {
				m_orderNumber.setForeground(Color.BLACK);
			}
			m_orderNumber.setText(num);
			m_branchName.setText(branch);
			if (!m_visibility.equals("browse")
					&& UserRightConfigFactory.getUserRightConfig().isAllowed(
							"修改单据日期")) {
				m_dateEdit.setValue(m_orderDate);
			} else {
				Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
				calendar.setTime(m_orderDate);
				int yearInt = calendar.get(Calendar.YEAR);
				int monthInt = calendar.get(Calendar.MONTH) + 1;
				int dateInt = calendar.get(Calendar.DAY_OF_MONTH);
				String day = null;
				String month = null;
				String year = null;
				if (dateInt < 10) {
					day = "0" + dateInt;
				} else {
					day = "" + dateInt;
				}
				if (monthInt < 10) {
					month = "0" + monthInt;
				} else {
					month = "" + monthInt;
				}
				// The year is cut to its last two digits, so 2009 gives "09". Days and months
				// below 10 get a leading zero, so day 5 gives "05".
				if (yearInt > 1900) {
					year = "" + yearInt;
					year = year.substring(2);
				}
				m_date.setText(year + "年" + month + "月" + day + "日");
			}
		}
	}

	// ----------------------------------------------------------------------
	// 右键菜单显示
	// ----------------------------------------------------------------------
	private class MyMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent evt) {
			// Any button other than the left one, such as a right click, opens the copy menu at
			// the click point.
			if (evt.getButton() != MouseEvent.BUTTON1) {
				// 非左键，弹出菜单
				JPopupMenu pop = createJPopupMenu();
				pop.show(evt.getComponent(), evt.getX(), evt.getY());
			}
		}
	}

	/**
	 * 右键菜单的拷贝操作，把单号复制到剪贴板
	 */
	private class PopupHandler implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
			Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			// Copies the label's current text, which is the " 空单号 " placeholder when no number is
			// set.
			Object value = m_titlePanel.m_orderNumber.getText();
			if (value instanceof String) {
				StringSelection contents = new StringSelection((String) value);
				cb.setContents(contents, null);
			}
		}
	}

	private JPopupMenu createJPopupMenu() {
		JPopupMenu popup = new JPopupMenu();
		popup.setBorder(LineBorder.createGrayLineBorder());
		// The menu holds this single item. PopupHandler copies without checking the "copy"
		// command.
		MyMenuItem copy = createMenuItem("拷贝", "copy");
		popup.add(copy);
		return popup;
	}

	/**
	 * 设置弹出的菜单，定制背景
	 */
	private MyMenuItem createMenuItem(String showName, String cmd) {
		// The title goes through ResourceUtil.convertString. The two images are the highlighted
		// and normal backgrounds, and the leading spaces pad the text.
		String title = ResourceUtil.convertString(showName);
		Image selectecBackGrd = ResourceUtil
				.getImage("system/Background_menu_highlight.png");
		Image backGrd = ResourceUtil.getImage("system/Background_menu.PNG");
		MyMenuItem item = new MyMenuItem("  " + title, selectecBackGrd,
				backGrd, null);
		item.setFont(ResourceUtil.getFont(LookFeelPreference.getMenuFontSize()));
		item.setActionCommand(cmd);
		item.addActionListener(new PopupHandler());
		item.setHorizontalAlignment(SwingConstants.LEFT);
		return item;
	}

}
