/*
 * Implements the configurable table on a JTable whose StoreTableModel reads and writes cells
 * through the CellHandler callbacks. init parses the XML layout into configuration columns, and
 * rebuildColumns turns the visible ones into model columns with widths, renderers and editors.
 * Data rows, special rows and generated group total rows are kept in separate collections, and
 * refreshDisplay merges them into the model's display rows after every change. Releasing the mouse
 * on the header passes the layout as XML to the saver when permitted and changed. Protected hooks
 * such as buildModelColumns, toDataRows and the cell methods let subclasses map rows and columns
 * differently.
 */
package com.fenronor.swing.common.ui;

import com.fenronor.swing.common.ui.table.IStoreTableEditListener;
import com.fenronor.swing.common.ui.table.IStoreTableSaver;
import com.fenronor.swing.common.ui.table.StoreTableEditEvent;
import com.fenronor.swing.common.ui.table.StoreTableModel;
import com.fenronor.swing.common.ui.table.render.AbstractTableCellRenderer;

import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 按 XML 配置建立的表格。配置形如：
 *
 * <pre>
 * &lt;Table selectCol="false"&gt;
 *   &lt;Column name="productName" label="品名" width="120" editable="false" visible="true"
 *           renderer="渲染器类名" editor="编辑器类名"/&gt;
 * &lt;/Table&gt;
 * </pre>
 *
 * 用户拖动列或改变列宽后，当前布局以同样的格式交给登记的 IStoreTableSaver 保存。
 */
public class StoreTable extends AbstractStoreTable {

	private static Logger m_logger = Logger.getLogger(StoreTable.class);

	protected JTable m_table = null;

	protected StoreTableModel m_model = null;

	/** 配置中的全部列 (含不可见的列)，按配置顺序 */
	protected List m_configColumns = new ArrayList();

	protected Class m_rowClass = null;

	/**
	 * Read from the root selectCol attribute and passed to the model together with the columns.
	 */
	private boolean m_selectCol = false;

	private IStoreTableSaver m_saver = null;

	/** 最近一次保存的布局 */
	private String m_savedConfig = null;

	private JPopupMenu m_popup = new JPopupMenu();

	private List m_selectionListeners = new ArrayList();

	private List m_funcKeyListeners = new ArrayList();

	private IStoreTableEditListener m_editListener = null;

	private String m_groupByColumnName = null;

	protected int m_displayProperty = 0;

	/** 数据行 */
	protected List m_dataRows = new ArrayList();

	/** 特殊行 (折扣行、费用行)，显示在数据行之后 */
	private List m_specialRows = new ArrayList();

	/** 表格生成的分组合计行 */
	private Map m_groupRows = new IdentityHashMap();

	/**
	 * Once addGroupbyRow sets it, every refresh with a grouping column adds one total row per
	 * group; no method here clears it.
	 */
	private boolean m_showGroupRows = false;

	public StoreTable() {
		// The model gets cell access through CellHandler, so overriding getCellValue, setCellValue
		// or getCellClass changes what the model shows and stores.
		m_model = new StoreTableModel(new CellHandler());
		m_table = new InnerTable(m_model);
		m_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// With auto resize off, each column keeps its own width, and the table can grow wider than
		// its viewport.
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// A Swing client property that ends editing when the table loses focus, so a typed value
		// is committed rather than left in an open editor.
		m_table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		m_table.getSelectionModel().addListSelectionListener(new SelectionHandler());
		m_table.addMouseListener(new PopupHandler());
		m_table.addKeyListener(new FuncKeyHandler());
		// The header listener saves the layout when the mouse is released after a column drag or
		// resize.
		m_table.getTableHeader().addMouseListener(new HeaderHandler());
	}

	// ------------------------------------------------------------------
	// 配置
	// ------------------------------------------------------------------

	public void init(String config) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// A layout text with a DOCTYPE declaration makes parse throw, and entity references are
		// not expanded.
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		f.setExpandEntityReferences(false);
		Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(config)));
		Element root = doc.getDocumentElement();
		// Only "true", in any case, turns the check column on; a missing or other value means off.
		m_selectCol = "true".equalsIgnoreCase(root.getAttribute("selectCol"));
		m_configColumns.clear();
		// Column elements are found at any depth in document order, which becomes the configured
		// column order.
		NodeList nodes = root.getElementsByTagName("Column");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			StoreTableModel.Column c = new StoreTableModel.Column();
			c.name = e.getAttribute("name");
			c.label = attr(e, "label");
			// A missing or empty width leaves the Column's initial width; a non-numeric one makes
			// init throw NumberFormatException.
			if (attr(e, "width") != null)
				c.width = Integer.parseInt(e.getAttribute("width").trim());
			// editable defaults to false and visible to true: only an explicit "false" hides a
			// column.
			c.editable = "true".equalsIgnoreCase(e.getAttribute("editable"));
			c.visible = !"false".equalsIgnoreCase(e.getAttribute("visible"));
			c.renderer = attr(e, "renderer");
			c.editor = attr(e, "editor");
			c.overlap = attr(e, "overlap");
			c.value = attr(e, "value");
			m_configColumns.add(c);
		}
		// Runs after all columns are read, so the table's columns are replaced in one pass.
		rebuildColumns();
	}

	private static String attr(Element e, String name) {
		// DOM getAttribute returns an empty string for a missing attribute, so missing and empty
		// both become null here.
		String v = e.getAttribute(name);
		return (v == null || v.length() == 0) ? null : v;
	}

	/**
	 * 由配置列得出模型列 (可见的列)；二维表格在此展开列
	 */
	protected List buildModelColumns(List configColumns) {
		// Keeps visible config columns in config order; hidden ones stay only in m_configColumns,
		// and getConfig writes them back.
		List list = new ArrayList();
		for (int i = 0; i < configColumns.size(); i++) {
			StoreTableModel.Column c = (StoreTableModel.Column) configColumns.get(i);
			if (c.visible)
				list.add(c);
		}
		return list;
	}

	protected void rebuildColumns() throws Exception {
		// Widths, renderers and editors are applied below, after the model receives its new
		// columns, to the TableColumns the JTable holds at that point.
		m_model.setColumns(buildModelColumns(m_configColumns), m_selectCol);
		for (int i = 0; i < m_table.getColumnCount(); i++) {
			TableColumn tc = m_table.getColumnModel().getColumn(i);
			StoreTableModel.Column c = m_model.getColumn(tc.getModelIndex());
			// A TableColumn with no configured Column behind it gets a fixed preferred width of
			// 30.
			if (c == null) {
				tc.setPreferredWidth(30);
				continue;
			}
			tc.setPreferredWidth(c.width);
			if (c.renderer != null) {
				// Renderer and editor classes are loaded by name and need a public no-argument
				// constructor; a bad name makes rebuildColumns, and therefore init, throw.
				TableCellRenderer r = (TableCellRenderer) Class.forName(c.renderer).newInstance();
				// Renderers of this base class get a back reference to the table.
				if (r instanceof AbstractTableCellRenderer)
					((AbstractTableCellRenderer) r).setStoreTable(this);
				tc.setCellRenderer(r);
			}
			if (c.editor != null)
				tc.setCellEditor((TableCellEditor) Class.forName(c.editor).newInstance());
		}
	}

	/**
	 * 当前布局的配置文本：按显示顺序列出可见列，再列出不可见的列
	 */
	public String getConfig() {
		StringBuffer out = new StringBuffer();
		// selectCol is written as "true" or "false", so init reads back the same check-column
		// setting.
		out.append("<Table selectCol=\"").append(m_selectCol).append("\">\n");
		Set written = new HashSet();
		// Columns are visited in view order, so dragged positions are saved: config a, b, hidden
		// memo, with b dragged first, saves b, a, memo.
		for (int i = 0; i < m_table.getColumnCount(); i++) {
			TableColumn tc = m_table.getColumnModel().getColumn(i);
			StoreTableModel.Column c = m_model.getColumn(tc.getModelIndex());
			if (c == null)
				continue;
			// Columns with a key are written once, through the config column whose overlap
			// matches, and keep that column's stored width rather than the on-screen one.
			if (c.key != null) {
				// 二维表格的展开列写回其配置列
				c = findConfigColumn(c.overlap);
				if (c == null || written.contains(c))
					continue;
			} else {
				// Plain columns take their current on-screen width, so a user resize is saved.
				c.width = tc.getWidth();
			}
			written.add(c);
			appendColumn(out, c);
		}
		// Any config column not written yet, such as a hidden one, follows in config order, so
		// reloading the text loses no column.
		for (int i = 0; i < m_configColumns.size(); i++) {
			StoreTableModel.Column c = (StoreTableModel.Column) m_configColumns.get(i);
			if (!written.contains(c))
				appendColumn(out, c);
		}
		out.append("</Table>\n");
		return out.toString();
	}

	private StoreTableModel.Column findConfigColumn(String overlap) {
		for (int i = 0; i < m_configColumns.size(); i++) {
			StoreTableModel.Column c = (StoreTableModel.Column) m_configColumns.get(i);
			// A null overlap never matches; the first config column with an equal overlap wins.
			if (overlap != null && overlap.equals(c.overlap))
				return c;
		}
		return null;
	}

	private static void appendColumn(StringBuffer out, StoreTableModel.Column c) {
		out.append("  <Column");
		appendAttr(out, "name", c.name);
		appendAttr(out, "label", c.label);
		appendAttr(out, "width", String.valueOf(c.width));
		appendAttr(out, "editable", String.valueOf(c.editable));
		appendAttr(out, "visible", String.valueOf(c.visible));
		appendAttr(out, "renderer", c.renderer);
		appendAttr(out, "editor", c.editor);
		appendAttr(out, "overlap", c.overlap);
		appendAttr(out, "value", c.value);
		out.append("/>\n");
	}

	private static void appendAttr(StringBuffer out, String name, String value) {
		// A null attribute is left out entirely, and init reads the missing attribute back as
		// null.
		if (value == null)
			return;
		// & is replaced first so the ampersands added by the other replacements are not escaped
		// again; a"b becomes a&quot;b.
		String v = value.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("<", "&lt;")
				.replaceAll(">", "&gt;");
		out.append(' ').append(name).append("=\"").append(v).append('"');
	}

	public void registerSaver(IStoreTableSaver saver) {
		// Replaces any earlier saver.
		m_saver = saver;
	}

	/**
	 * 有保存者且用户有权修改表格布局时，保存当前布局
	 */
	protected void saveConfig() {
		// The permission flag is static in AbstractStoreTable, so it turns saving on or off for
		// every table at once.
		if (m_saver == null || !isRightChangeTableConfig())
			return;
		String config = getConfig();
		// 布局未变 (如只是点了一下表头) 时不重复保存
		if (config.equals(m_savedConfig))
			return;
		// m_savedConfig starts null, so the first call after construction always reaches the
		// saver.
		m_savedConfig = config;
		m_saver.saveConfig(config);
	}

	public JTable getJTable() {
		return m_table;
	}

	public void setRowClass(Class rowClass) {
		m_rowClass = rowClass;
	}

	public Class getRowClassType() {
		return m_rowClass;
	}

	// ------------------------------------------------------------------
	// 监听者
	// ------------------------------------------------------------------

	public void registerPopupAction(String name, ActionListener listener) {
		JMenuItem item = new JMenuItem(name);
		// The name doubles as the action command, which removePopupActionByName matches on.
		item.setActionCommand(name);
		item.addActionListener(listener);
		m_popup.add(item);
	}

	public void removePopupActionByName(String name) {
		// Walks backwards so a removal does not shift indexes still to be visited; every menu item
		// with that command goes, and non-menu-item components are skipped.
		for (int i = m_popup.getComponentCount() - 1; i >= 0; i--) {
			if (m_popup.getComponent(i) instanceof JMenuItem
					&& name.equals(((JMenuItem) m_popup.getComponent(i)).getActionCommand()))
				m_popup.remove(i);
		}
	}

	public void setMouseListener(MouseListener listener) {
		// Adds the listener next to the popup handler; nothing is replaced.
		m_table.addMouseListener(listener);
	}

	public void setKeyListener(KeyListener listener) {
		m_table.addKeyListener(listener);
	}

	public void addRowSelectionListener(IStoreTableRowSelectionListener listener) {
		m_selectionListeners.add(listener);
	}

	public void setStoreTableEditListener(IStoreTableEditListener listener) {
		m_editListener = listener;
	}

	public void addFuncKeyHitListener(IFuncKeyHitTableListner listener) {
		m_funcKeyListeners.add(listener);
	}

	// ------------------------------------------------------------------
	// 数据
	// ------------------------------------------------------------------

	/**
	 * 由数据行得出显示行；设定了分组列时，同组的行排在一起 (按各组首次出现的顺序)，
	 * 显示分组行时每组之后跟一个合计行。
	 */
	protected List toDisplayRows(List rows) {
		// The copy matters: refreshDisplay appends special rows to the returned list, and they
		// would otherwise land in m_dataRows.
		if (m_groupByColumnName == null)
			return new ArrayList(rows);
		// Groups keep first-seen order, and a null value forms a group of its own. Keys A, B, A
		// give A1, A2, B1, with a total after each group when totals are shown.
		Map groups = new LinkedHashMap();
		for (int i = 0; i < rows.size(); i++) {
			Object key = StoreTableModel.getProperty(rows.get(i), m_groupByColumnName);
			List g = (List) groups.get(key);
			if (g == null) {
				g = new ArrayList();
				groups.put(key, g);
			}
			g.add(rows.get(i));
		}
		List result = new ArrayList();
		for (Iterator it = groups.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			List g = (List) e.getValue();
			result.addAll(g);
			if (m_showGroupRows) {
				Object groupRow = createGroupRow(e.getKey(), g);
				if (groupRow != null) {
					// Registered by identity, so isGroupRow recognises this exact object even if
					// the row class overrides equals.
					m_groupRows.put(groupRow, groupRow);
					result.add(groupRow);
				}
			}
		}
		return result;
	}

	/**
	 * 分组合计行：行类的新对象，标为分组行，数值列为组内各行之和
	 */
	private Object createGroupRow(Object key, List group) {
		// Without a row class, no total rows are made.
		if (m_rowClass == null)
			return null;
		try {
			Object row = m_rowClass.newInstance();
			// The new row carries a "groupByRow" flag property and the group's value in the
			// grouping column.
			StoreTableModel.setProperty(row, "groupByRow", Boolean.TRUE);
			StoreTableModel.setProperty(row, m_groupByColumnName, key);
			for (int i = 0; i < m_configColumns.size(); i++) {
				StoreTableModel.Column c = (StoreTableModel.Column) m_configColumns.get(i);
				Class type = StoreTableModel.getPropertyType(m_rowClass, c.name);
				// Only config columns whose property type is a Number subclass are summed, hidden
				// ones included, and never the grouping column.
				if (!Number.class.isAssignableFrom(type) || c.name.equals(m_groupByColumnName))
					continue;
				double sum = 0;
				for (int j = 0; j < group.size(); j++) {
					Object v = StoreTableModel.getProperty(group.get(j), c.name);
					// Null or non-numeric values add nothing to the sum.
					if (v instanceof Number)
						sum += ((Number) v).doubleValue();
				}
				Object value = new Double(sum);
				// The sum is accumulated as a double and narrowed for Integer and Long properties,
				// dropping any fraction: 2 and 3 give Integer 5. Other Number types get a Double.
				if (type == Integer.class)
					value = new Integer((int) sum);
				else if (type == Long.class)
					value = new Long((long) sum);
				StoreTableModel.setProperty(row, c.name, value);
			}
			return row;
		} catch (Exception e) {
			// Any reflection failure is logged, and that group simply gets no total row.
			m_logger.error("group row of " + m_rowClass.getName(), e);
			return null;
		}
	}

	/**
	 * 显示行中的数据行 (二维表格把一个显示行还原为其各数据行)
	 */
	protected List toDataRows(List displayRows) {
		// The base version is a copy with no mapping, so callers get a list they can change
		// freely.
		return new ArrayList(displayRows);
	}

	/**
	 * 按数据行、分组行、特殊行重新得出显示行
	 */
	protected void refreshDisplay(boolean refresh) {
		// An open editor is committed first, because the rows under it are about to be replaced.
		stopEditing();
		int old = m_model.getRowCount();
		// Old total rows are forgotten here and toDisplayRows registers new ones, so isGroupRow
		// only recognises the totals currently shown.
		m_groupRows.clear();
		List display = toDisplayRows(m_dataRows);
		// Special rows always follow all data rows and group totals.
		display.addAll(m_specialRows);
		m_model.setRows(display);
		// A full data-changed event is fired when asked for or when rows were already shown.
		// Starting from an empty table, a rows-inserted event is enough: old 0 and 5 new rows
		// without refresh fire fireTableRowsInserted(0, 4).
		if (refresh || old > 0)
			m_model.fireTableDataChanged();
		else if (m_model.getRowCount() > 0)
			m_model.fireTableRowsInserted(0, m_model.getRowCount() - 1);
	}

	public void insertList(List list, boolean refresh) {
		// The caller's list is copied, so later changes to it do not reach the table; null clears
		// the data rows, and special rows are kept.
		m_dataRows = (list == null) ? new ArrayList() : new ArrayList(list);
		refreshDisplay(refresh);
	}

	public void addList(List list, boolean refresh) {
		// Appends the same row objects; null adds nothing but still refreshes the display.
		if (list != null)
			m_dataRows.addAll(list);
		refreshDisplay(refresh);
	}

	public void insertOneRow(Object row, boolean refresh) {
		m_dataRows.add(row);
		refreshDisplay(refresh);
	}

	/**
	 * 加入一个特殊行 (折扣行、费用行等)，显示在数据行之后
	 */
	public void insertSpecialRow(Object row, boolean atTop, boolean refresh) {
		// atTop puts the row first among special rows, which still come after every data row.
		if (atTop)
			m_specialRows.add(0, row);
		else
			m_specialRows.add(row);
		refreshDisplay(refresh);
	}

	public void removeSpecialRows() {
		m_specialRows.clear();
		refreshDisplay(false);
	}

	public boolean isSpecialRow(int row) {
		// row is a model index; an index out of range gives false.
		if (row < 0 || row >= m_model.getRowCount())
			return false;
		Object r = m_model.getRow(row);
		// Matched by identity, so an equal but different object is not treated as a special row.
		for (int i = 0; i < m_specialRows.size(); i++) {
			if (m_specialRows.get(i) == r)
				return true;
		}
		return false;
	}

	public Object getSpecialRow(int row) {
		return isSpecialRow(row) ? m_model.getRow(row) : null;
	}

	/**
	 * 显示各组的合计行
	 */
	public void addGroupbyRow(boolean refresh) {
		// Totals appear only when a grouping column and a row class are also set, since
		// toDisplayRows and createGroupRow produce none otherwise.
		m_showGroupRows = true;
		refreshDisplay(refresh);
	}

	/**
	 * 按当前数据重新计算各组的合计行
	 */
	public void updateGroupbyRow(boolean refresh) {
		// When totals are not shown, nothing is refreshed.
		if (m_showGroupRows)
			refreshDisplay(refresh);
	}

	public void removeByList(List list) {
		if (list == null)
			return;
		// The identity map removes only the very same objects, not merely equal ones; both row
		// lists are rebuilt instead of edited in place.
		Map remove = new IdentityHashMap();
		for (int i = 0; i < list.size(); i++)
			remove.put(list.get(i), list.get(i));
		m_dataRows = removeAll(m_dataRows, remove);
		m_specialRows = removeAll(m_specialRows, remove);
		// Always a full refresh, since positions of the remaining rows shift.
		refreshDisplay(true);
	}

	public void removeOne(Object row) {
		List list = new ArrayList();
		list.add(row);
		removeByList(list);
	}

	private static List removeAll(List rows, Map remove) {
		List left = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			if (!remove.containsKey(rows.get(i)))
				left.add(rows.get(i));
		}
		return left;
	}

	public void clearTable() {
		m_dataRows = new ArrayList();
		m_specialRows = new ArrayList();
		refreshDisplay(true);
	}

	public List getRowList() {
		List result = new ArrayList();
		for (int i = 0; i < m_dataRows.size(); i++) {
			// Drops rows that isGroupRow recognises, including caller rows that flag themselves as
			// group rows.
			if (!isGroupRow(m_dataRows.get(i)))
				result.add(m_dataRows.get(i));
		}
		return result;
	}

	public List getRowListWithGroupByRow() {
		// Model rows in display order, so group totals and special rows are included.
		return toDataRows(m_model.getRows());
	}

	public List getSelectedRowList() {
		return getSelectedRowList(false, false);
	}

	public List getSelectedRowList(boolean checked, boolean withGroupByRow) {
		List display = new ArrayList();
		// With checked set and a check column present, rows come from the check marks in model
		// order. Otherwise they come from the view selection, converted to model indexes so that
		// sorting does not change which objects are returned.
		if (checked && hasSelectCol()) {
			for (int i = 0; i < m_model.getRowCount(); i++) {
				if (m_model.isChecked(m_model.getRow(i)))
					display.add(m_model.getRow(i));
			}
		} else {
			int[] sel = m_table.getSelectedRows();
			for (int i = 0; i < sel.length; i++)
				display.add(m_model.getRow(m_table.convertRowIndexToModel(sel[i])));
		}
		List rows = toDataRows(display);
		List result = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			// Group totals and special rows are dropped unless withGroupByRow is true.
			if (withGroupByRow || !isGroupRow(rows.get(i)))
				result.add(rows.get(i));
		}
		return result;
	}

	/**
	 * 分组行、特殊行：表格生成的合计行，或自身标为分组行的对象
	 */
	protected boolean isGroupRow(Object row) {
		if (m_groupRows.containsKey(row))
			return true;
		for (int i = 0; i < m_specialRows.size(); i++) {
			if (m_specialRows.get(i) == row)
				return true;
		}
		// Last, the row object itself is asked for an "isGroupByRow" flag.
		return StoreTableModel.testFlag(row, "isGroupByRow");
	}

	public void setSelectionRow(int row) {
		// row is a view index; a value out of range leaves the selection unchanged.
		if (row < 0 || row >= m_table.getRowCount())
			return;
		m_table.setRowSelectionInterval(row, row);
		// Scrolls the row's first cell into view, which has an effect when the table sits in a
		// scroll pane.
		m_table.scrollRectToVisible(m_table.getCellRect(row, 0, true));
	}

	/**
	 * 选中行的数据已改变，重画选中行
	 */
	public void notifySelectedRowChanged() {
		int[] sel = m_table.getSelectedRows();
		for (int i = 0; i < sel.length; i++) {
			// Each selected view row is converted to its model index, because model events use
			// model indexes.
			int row = m_table.convertRowIndexToModel(sel[i]);
			m_model.fireTableRowsUpdated(row, row);
		}
	}

	/**
	 * 第一个各属性值都与 condition 相同的行，及该行第一个可编辑的列；没有时为 {-1, -1}
	 */
	public int[] locateCellByCondtion(Map condition) {
		for (int row = 0; row < m_model.getRowCount(); row++) {
			Object r = m_model.getRow(row);
			boolean match = true;
			// Every condition entry must equal the row's property value, with null matching only
			// null, so an empty condition matches the first row.
			for (Iterator it = condition.entrySet().iterator(); it.hasNext() && match;) {
				Map.Entry e = (Map.Entry) it.next();
				// The display row is mapped through toDataRows, and the first resulting row is the
				// one compared.
				Object v = StoreTableModel.getProperty(toDataRows(java.util.Collections.singletonList(r)).get(0),
						(String) e.getKey());
				match = (v == null) ? e.getValue() == null : v.equals(e.getValue());
			}
			if (!match)
				continue;
			// The model row is converted to its view index; the column is the first editable view
			// column, or -1 when the row has none.
			int view = m_table.convertRowIndexToView(row);
			for (int col = 0; col < m_table.getColumnCount(); col++) {
				if (m_table.isCellEditable(view, col))
					return new int[] { view, col };
			}
			return new int[] { view, -1 };
		}
		return new int[] { -1, -1 };
	}

	public void startEditAtCell(int row, int col) {
		if (row < 0 || col < 0 || row >= m_table.getRowCount() || col >= m_table.getColumnCount())
			return;
		// The cell is selected first; focus moves into the editor only when editCellAt actually
		// starts editing.
		m_table.changeSelection(row, col, false, false);
		if (m_table.editCellAt(row, col) && m_table.getEditorComponent() != null)
			m_table.getEditorComponent().requestFocus();
	}

	public void notifyAllTable() {
		m_model.fireTableDataChanged();
	}

	public void stopEditing() {
		// stopCellEditing can refuse a value the editor rejects, which leaves the editor open.
		if (m_table.isEditing())
			m_table.getCellEditor().stopCellEditing();
	}

	/**
	 * 在选中行 (没有选中行时为第一行) 的第一个可编辑单元格开始编辑
	 */
	public void startEdit() {
		if (m_table.getRowCount() == 0)
			return;
		// getSelectedRow gives the first selected view row, or -1 when nothing is selected.
		int row = m_table.getSelectedRow();
		if (row < 0)
			row = 0;
		for (int col = 0; col < m_table.getColumnCount(); col++) {
			if (m_table.isCellEditable(row, col)) {
				m_table.changeSelection(row, col, false, false);
				m_table.editCellAt(row, col);
				if (m_table.getEditorComponent() != null)
					m_table.getEditorComponent().requestFocus();
				// Stops at the first editable column; a row with none leaves everything unchanged.
				return;
			}
		}
	}

	/**
	 * 设定列是否可编辑；columnName 为 null 时设定全部列
	 */
	public void enableColumnEdit(String columnName, boolean editable) {
		stopEditing();
		// Config columns and model columns are both updated, so the flag takes effect now and is
		// also written by getConfig.
		for (int i = 0; i < m_configColumns.size(); i++) {
			StoreTableModel.Column c = (StoreTableModel.Column) m_configColumns.get(i);
			if (columnName == null || columnName.equals(c.name))
				c.editable = editable;
		}
		List cols = m_model.getColumns();
		for (int i = 0; i < cols.size(); i++) {
			StoreTableModel.Column c = (StoreTableModel.Column) cols.get(i);
			if (columnName == null || columnName.equals(c.name))
				c.editable = editable;
		}
	}

	/**
	 * 设定列的显示方式 (二维表格：2 时隐藏没有数据的展开列，0 时全部显示)
	 */
	public void changeColumnDisplayProperty(int type) {
		m_displayProperty = type;
	}

	public void setGroupByColumnName(String columnName) {
		m_groupByColumnName = columnName;
	}

	/**
	 * 选中分组列的值在 groups 中的行；没有分组列或没有分组值时保留用户的选择
	 */
	public void setSelectedGroup(List groups) {
		if (m_groupByColumnName == null || groups == null || groups.isEmpty())
			return;
		m_table.clearSelection();
		for (int i = 0; i < m_model.getRowCount(); i++) {
			Object v = StoreTableModel.getProperty(m_model.getRow(i), m_groupByColumnName);
			// Group values are compared with equals through List.contains; rows are matched by
			// model index and then selected by view index.
			if (groups.contains(v)) {
				int view = m_table.convertRowIndexToView(i);
				m_table.addRowSelectionInterval(view, view);
			}
		}
	}

	public boolean hasSelectCol() {
		return m_model.hasSelectCol();
	}

	public void changeCheckSelections(boolean checked) {
		m_model.setAllChecked(checked);
	}

	/**
	 * 显示列 column 对应的属性名
	 */
	public String getColumNameByIndex(int column) {
		if (column < 0 || column >= m_table.getColumnCount())
			return null;
		// column is a view index and is converted, because the user may have reordered columns.
		StoreTableModel.Column c = m_model.getColumn(m_table.convertColumnIndexToModel(column));
		return (c == null) ? null : c.name;
	}

	/**
	 * 让第 row 行的对象按新值重新计算 (调用其 recompute 方法)，然后刷新该行
	 */
	public void recomputeDataRow(int row, Object userObj) {
		if (row < 0 || row >= m_model.getRowCount())
			return;
		Object bean = m_model.getRow(row);
		try {
			// A public recompute(Object) is looked up on the row's own class. A row without one is
			// left as it is, and other failures are logged; in both cases the row is repainted.
			Method m = bean.getClass().getMethod("recompute", new Class[] { Object.class });
			m.invoke(bean, new Object[] { userObj });
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			m_logger.error("recompute row " + row, e);
		}
		m_model.fireTableRowsUpdated(row, row);
	}

	/**
	 * 第 row 行是否为百分比折扣行
	 */
	public boolean isPercentDiscountRow(int row) {
		if (row < 0 || row >= m_model.getRowCount())
			return false;
		Object r = m_model.getRow(row);
		// Map rows are tested by a fixed key, and bean rows through testFlag with
		// "isPercentDiscount".
		if (r instanceof Map)
			return Boolean.TRUE.equals(((Map) r).get("IS_PER_DICOUNT_ROW_KEY"));
		return StoreTableModel.testFlag(r, "isPercentDiscount");
	}

	public IStoreTable makeClone() throws Exception {
		// The clone is created from the same runtime class, which needs an accessible no-argument
		// constructor.
		StoreTable t = (StoreTable) getClass().newInstance();
		t.setRowClass(m_rowClass);
		// The current layout text, with on-screen widths and column order, configures the clone;
		// the data rows are the same objects, held in a new list.
		t.init(getConfig());
		t.setGroupByColumnName(m_groupByColumnName);
		t.insertList(m_dataRows, true);
		return t;
	}

	// ------------------------------------------------------------------
	// 单元格读写
	// ------------------------------------------------------------------

	protected Object getCellValue(Object row, StoreTableModel.Column column) {
		return StoreTableModel.getProperty(row, column.name);
	}

	protected void setCellValue(Object row, StoreTableModel.Column column, Object value) {
		StoreTableModel.setProperty(row, column.name, value);
	}

	protected Class getCellClass(StoreTableModel.Column column) {
		return StoreTableModel.getPropertyType(m_rowClass, column.name);
	}

	/**
	 * Forwards the model's callbacks to the enclosing table's overridable methods, so subclasses
	 * change cell access without touching the model.
	 */
	private class CellHandler implements StoreTableModel.ICellHandler {
		public Object getCellValue(Object row, StoreTableModel.Column column) {
			return StoreTable.this.getCellValue(row, column);
		}

		public void setCellValue(Object row, StoreTableModel.Column column, Object value) {
			StoreTable.this.setCellValue(row, column, value);
		}

		public Class getCellClass(StoreTableModel.Column column) {
			return StoreTable.this.getCellClass(column);
		}

		public boolean isGroupByRow(Object row) {
			return isGroupRow(row);
		}
	}

	private class InnerTable extends JTable {
		private static final long serialVersionUID = 1L;

		private InnerTable(StoreTableModel model) {
			super(model);
		}

		public void editingStopped(ChangeEvent e) {
			// Row and column are read before super.editingStopped, which ends the editing state.
			// Editing row 3, column 2 still reports (3, 2), although getEditingRow gives -1
			// afterwards.
			int row = getEditingRow();
			int col = getEditingColumn();
			super.editingStopped(e);
			if (m_editListener != null)
				m_editListener.editingStopped(new StoreTableEditEvent(row, col));
		}
	}

	private class SelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Intermediate events during a drag are skipped, so listeners hear once when the
			// selection settles.
			if (e.getValueIsAdjusting())
				return;
			for (int i = 0; i < m_selectionListeners.size(); i++)
				((IStoreTableRowSelectionListener) m_selectionListeners.get(i)).rowSelectionChanged(StoreTable.this);
		}
	}

	private class PopupHandler extends MouseAdapter {
		/**
		 * The popup is checked on both press and release, because platforms differ in which of the
		 * two is the popup trigger.
		 */
		public void mousePressed(MouseEvent e) {
			show(e);
		}

		public void mouseReleased(MouseEvent e) {
			show(e);
		}

		private void show(MouseEvent e) {
			if (!e.isPopupTrigger() || m_popup.getComponentCount() == 0)
				return;
			int row = m_table.rowAtPoint(e.getPoint());
			// Right-clicking an unselected row selects only that row, so popup actions apply to
			// it; a click inside an existing selection keeps that selection.
			if (row >= 0 && !m_table.isRowSelected(row))
				m_table.setRowSelectionInterval(row, row);
			m_popup.show(m_table, e.getX(), e.getY());
		}
	}

	private class FuncKeyHandler extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			int code = e.getKeyCode();
			// VK_F1 to VK_F12 are consecutive key codes, so one range test covers all twelve; each
			// listener receives the raw key code.
			if (code == KeyEvent.VK_ESCAPE || (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12)) {
				for (int i = 0; i < m_funcKeyListeners.size(); i++)
					((IFuncKeyHitTableListner) m_funcKeyListeners.get(i)).funcKeyHit(code);
			}
		}
	}

	/**
	 * 拖动列或改变列宽后保存布局
	 */
	private class HeaderHandler extends MouseAdapter {
		public void mouseReleased(MouseEvent e) {
			// Runs on every header release, plain clicks included; saveConfig skips layouts that
			// have not changed.
			saveConfig();
		}
	}
}
