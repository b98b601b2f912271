/*
 * Builds a search panel from two XML strings: a panel config naming the search conditions and a
 * rules config naming the searchable fields. Each SearchComponent row holds a rule box, an
 * operator box whose choices follow the rule type, and an input component that follows the rule
 * and operator. doSearch joins the condition strings with AND, gathers their named parameters and
 * passes the resulting query to the ISearchHandler. Templates save each row's rule, operator and
 * value through ISearchTemplate. populateRules can run again later to swap rule sets while keeping
 * selections by name.
 */
package com.fenronor.swing.common.ui;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.ui.bean.SearchRuleBean;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.ISearchDynamicComponent;
import com.fenronor.swing.common.ui.control.common.DateInputPanel;
import com.fenronor.swing.common.ui.control.simple.ISearchStringBuilder;
import com.fenronor.swing.common.ui.control.simple.SearchOperator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 按配置建立的检索面板。每个检索条件一行：检索项、运算符、值。
 *
 * <pre>
 * 面板配置：&lt;SearchPanel query="from Product o" timeSpan="search1,search2"&gt;
 *             &lt;Search name="search1" rule="createDate" operator="&amp;gt;="/&gt; ...
 *          &lt;/SearchPanel&gt;
 * 检索规则：&lt;Rules query="from Product o"&gt;
 *             &lt;Rule name="createDate" showName="日期" type="Date"/&gt; ...
 *          &lt;/Rules&gt;
 * </pre>
 *
 * 有 query 时交给 ISearchHandler 的是完整的查询语句，否则只是条件；值都以命名参数传递。
 */
public class UniversalSearchCreator {

	/**
	 * Static, so every instance shares one dialog parent; while it is null, JOptionPane falls back
	 * to its default frame.
	 */
	private static Frame m_mainFrame = null;

	private String m_panelQuery = null;

	private String m_rulesQuery = null;

	private List m_rules = new ArrayList();

	/** 名字 -> 检索条件，按配置顺序 */
	private Map m_components = new LinkedHashMap();

	private String[] m_timeSpan = null;

	private ISearchHandler m_handler = null;

	private ISearchTemplate m_template = null;

	private Map m_btnName2Position = new HashMap();

	private AbstractModel m_model = null;

	private JPanel m_panel = null;

	public static void setMainFrame(Frame frame) {
		m_mainFrame = frame;
	}

	/**
	 * Rules are parsed first because each SearchComponent needs the rule list before its
	 * configured rule and operator can be selected by name. m_components is still empty at this
	 * point, so populateRules only stores the rules.
	 */
	public UniversalSearchCreator(String panelConfig, String rulesConfig) throws Exception {
		populateRules(rulesConfig);
		Element root = parse(panelConfig);
		m_panelQuery = attr(root, "query");
		if (attr(root, "timeSpan") != null)
			m_timeSpan = root.getAttribute("timeSpan").split(",");
		// getElementsByTagName matches descendants at any depth, in document order, so the panel
		// rows follow the config order.
		NodeList nodes = root.getElementsByTagName("Search");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			SearchComponent comp = new SearchComponent(e.getAttribute("name"));
			comp.setRules(m_rules);
			comp.setControlStatus(attr(e, "rule"), attr(e, "operator"), null);
			m_components.put(comp.getName(), comp);
		}
	}

	private static Element parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// A config containing a DOCTYPE declaration fails to parse with an exception, and entity
		// references are left unexpanded.
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		f.setExpandEntityReferences(false);
		Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		return doc.getDocumentElement();
	}

	/**
	 * getAttribute gives an empty string for a missing attribute, so missing and empty both become
	 * null for the callers' null checks.
	 */
	private static String attr(Element e, String name) {
		String v = e.getAttribute(name);
		return (v == null || v.length() == 0) ? null : v;
	}

	/**
	 * 换用另一组检索规则
	 */
	public void populateRules(String rulesConfig) throws Exception {
		// A new list replaces m_rules. Model display names are then re-applied and the list is
		// pushed into every existing component.
		Element root = parse(rulesConfig);
		m_rulesQuery = attr(root, "query");
		List rules = new ArrayList();
		NodeList nodes = root.getElementsByTagName("Rule");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			SearchRuleBean rule = new SearchRuleBean();
			rule.setName(e.getAttribute("name"));
			rule.setShowName(attr(e, "showName"));
			// Without a type attribute, the bean keeps its own default type.
			if (attr(e, "type") != null)
				rule.setType(e.getAttribute("type"));
			rule.setModelClassSuffix(attr(e, "modelClassSuffix"));
			rule.setBuilder(attr(e, "builder"));
			rules.add(rule);
		}
		m_rules = rules;
		applyModelNames();
		List comps = new ArrayList(m_components.values());
		for (int i = 0; i < comps.size(); i++)
			((SearchComponent) comps.get(i)).setRules(m_rules);
	}

	/**
	 * 检索项的显示名取自模型的属性名映射
	 */
	public void setModelClass(AbstractModel model) {
		m_model = model;
		applyModelNames();
	}

	/**
	 * The model mapping replaces a show name only where it returns non-null, so setModelClass
	 * works before or after populateRules.
	 */
	private void applyModelNames() {
		if (m_model == null)
			return;
		for (int i = 0; i < m_rules.size(); i++) {
			SearchRuleBean rule = (SearchRuleBean) m_rules.get(i);
			String name = m_model.getPropMappingName(rule.getName());
			if (name != null)
				rule.setShowName(name);
		}
	}

	public void setSearchHandler(ISearchHandler handler) {
		m_handler = handler;
	}

	public void setTemplateHandler(ISearchTemplate template) {
		m_template = template;
	}

	/**
	 * 加在按钮行的组件：键为位置 ("DEFAULT_LEFT" 在按钮前，"DEFAULT_RIGHT" 在按钮后)，值为组件的 List
	 */
	public void setBtnName2Position(Map map) {
		// A null map is swapped for an empty one so the lookups in getSearchPanel need no null
		// check.
		m_btnName2Position = (map == null) ? new HashMap() : map;
	}

	public JPanel getSearchPanel() {
		// Built lazily and cached. getSearchPanel(JComponent) also overwrites the cache, so this
		// returns the most recently built panel.
		if (m_panel == null)
			m_panel = getSearchPanel(null);
		return m_panel;
	}

	/**
	 * 建立检索面板；comp 不为 null 时放在按钮行的最前面
	 */
	public JPanel getSearchPanel(JComponent comp) {
		JPanel panel = new JPanel(new BorderLayout());
		List comps = new ArrayList(m_components.values());
		// One grid row per condition. A Swing component has only one parent, so building another
		// panel moves these condition rows into it.
		JPanel rows = new JPanel(new GridLayout(comps.size(), 1));
		rows.setOpaque(false);
		for (int i = 0; i < comps.size(); i++)
			rows.add(((SearchComponent) comps.get(i)).getJComponent());
		panel.add(rows, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.setOpaque(false);
		if (comp != null)
			buttons.add(comp);
		// Button row order: the caller's component, DEFAULT_LEFT extras, search, clear, the
		// template buttons, then DEFAULT_RIGHT extras.
		addAll(buttons, (List) m_btnName2Position.get("DEFAULT_LEFT"));
		buttons.add(createButton("搜索", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSearch();
			}
		}));
		buttons.add(createButton("清除", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clear();
				if (m_handler != null)
					m_handler.doClear();
			}
		}));
		// Template buttons appear only if a template handler was set before the panel was built.
		if (m_template != null) {
			buttons.add(createButton("保存模板", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					saveTemplate();
				}
			}));
			buttons.add(createButton("读取模板", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					loadTemplate();
				}
			}));
			buttons.add(createButton("删除模板", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteTemplate();
				}
			}));
		}
		addAll(buttons, (List) m_btnName2Position.get("DEFAULT_RIGHT"));
		panel.add(buttons, BorderLayout.SOUTH);
		m_panel = panel;
		return panel;
	}

	private static void addAll(JPanel panel, List comps) {
		for (int i = 0; comps != null && i < comps.size(); i++)
			panel.add((java.awt.Component) comps.get(i));
	}

	private static JButton createButton(String text, ActionListener l) {
		JButton b = new JButton(text);
		b.addActionListener(l);
		return b;
	}

	/**
	 * 清除各检索条件的值
	 */
	public void clear() {
		List comps = new ArrayList(m_components.values());
		for (int i = 0; i < comps.size(); i++)
			((SearchComponent) comps.get(i)).setInputValue(null);
	}

	/**
	 * 由各检索条件生成查询并交给检索处理者
	 */
	public void doSearch() {
		// Conditions that return null (no rule, no operator or no usable value) are skipped. The
		// others are joined with AND, and their parameters are merged.
		StringBuffer condition = new StringBuffer();
		Map params = new HashMap();
		List comps = new ArrayList(m_components.values());
		for (int i = 0; i < comps.size(); i++) {
			SearchComponent comp = (SearchComponent) comps.get(i);
			// getSearchString resets the component's parameter map, so it must run before
			// getParameterMap is read.
			String con = comp.getSearchString();
			if (con == null)
				continue;
			if (condition.length() > 0)
				condition.append(" AND ");
			condition.append(con);
			params.putAll(comp.getParameterMap());
		}
		// The rules query wins over the panel query. With query "from Product o" and condition
		// "o.price >= :p_search1", the handler receives "from Product o where o.price >=
		// :p_search1". With no query and no condition it receives null.
		String query = (m_rulesQuery != null) ? m_rulesQuery : m_panelQuery;
		String result;
		if (query == null)
			result = (condition.length() == 0) ? null : condition.toString();
		else
			result = (condition.length() == 0) ? query : query + " where " + condition;
		if (m_handler != null)
			m_handler.doSearch(result, params);
	}

	public IDynamicComponent getDynamicCompByName(String name) {
		return (IDynamicComponent) m_components.get(name);
	}

	/**
	 * 起止时间两个检索条件 (面板配置的 timeSpan)
	 */
	public ISearchDynamicComponent[] getTimeSpanControls() {
		// Entries follow timeSpan order; an unknown name gives a null entry, and an absent
		// timeSpan gives an empty array.
		if (m_timeSpan == null)
			return new ISearchDynamicComponent[0];
		ISearchDynamicComponent[] result = new ISearchDynamicComponent[m_timeSpan.length];
		for (int i = 0; i < m_timeSpan.length; i++)
			result[i] = (ISearchDynamicComponent) m_components.get(m_timeSpan[i].trim());
		return result;
	}

	// ------------------------------------------------------------------
	// 模板
	// ------------------------------------------------------------------

	private void saveTemplate() {
		String name = JOptionPane.showInputDialog(m_mainFrame, "模板名称");
		if (name == null || name.trim().length() == 0)
			return;
		try {
			// Each condition is stored as [name, rule name, operator name, value]. The list is
			// wrapped with the outside condition and written by Java serialization, and any
			// failure, such as an unserializable value, is shown in a message dialog.
			ArrayList states = new ArrayList();
			List comps = new ArrayList(m_components.values());
			for (int i = 0; i < comps.size(); i++) {
				SearchComponent comp = (SearchComponent) comps.get(i);
				ArrayList state = new ArrayList();
				state.add(comp.getName());
				state.add(comp.getSelectedRuleBean() == null ? null : comp.getSelectedRuleBean().getName());
				state.add(comp.getOperator() == null ? null : comp.getOperator().getName());
				state.add(comp.getInputValue());
				states.add(state);
			}
			ArrayList template = new ArrayList();
			template.add(states);
			template.add(m_template.getOutsideCondition());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(template);
			out.close();
			m_template.saveSearchTemplate(name.trim(), bytes.toByteArray(), false);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(m_mainFrame, "模板保存失败：" + ex.getMessage());
		}
	}

	/**
	 * An empty map returns null without a dialog. Otherwise the first name is preselected, and
	 * cancelling returns null.
	 */
	private String chooseTemplate(Map templates) {
		if (templates.isEmpty())
			return null;
		Object[] names = templates.keySet().toArray();
		return (String) JOptionPane.showInputDialog(m_mainFrame, "请选择模板", "检索模板", JOptionPane.PLAIN_MESSAGE, null,
				names, names[0]);
	}

	private void loadTemplate() {
		Map templates = m_template.loadSearchTemplate();
		String name = chooseTemplate(templates);
		if (name == null)
			return;
		// Element 0 holds the per-condition states, and an optional element 1 holds the outside
		// condition.
		List template = (List) templates.get(name);
		List states = (List) template.get(0);
		for (int i = 0; i < states.size(); i++) {
			List state = (List) states.get(i);
			// States for names that are no longer configured are ignored.
			SearchComponent comp = (SearchComponent) m_components.get(state.get(0));
			if (comp != null)
				comp.setControlStatus((String) state.get(1), (String) state.get(2), state.get(3));
		}
		if (template.size() > 1)
			m_template.restoreOutsideCondition((List) template.get(1));
		// The use time is recorded before the optional immediate search.
		m_template.saveLastUseTime(name, new Timestamp(new Date().getTime()));
		if (m_template.getDoSearchImmediately())
			doSearch();
	}

	private void deleteTemplate() {
		String name = chooseTemplate(m_template.loadSearchTemplate());
		if (name != null)
			m_template.deleteSearchTemplate(new Object[] { name });
	}

	// ------------------------------------------------------------------
	// 检索条件
	// ------------------------------------------------------------------

	private static final String DEFAULT_SHORT_NAME = "o.";

	/**
	 * A null rule or a String type, compared case-insensitively, gets the text-matching operators.
	 * Any other type gets the comparisons. Equality, inequality and the two null tests are offered
	 * for every type.
	 */
	private static List operatorsFor(SearchRuleBean rule) {
		List list = new ArrayList();
		list.add(new SearchOperator("=", "等于"));
		if (rule == null || "String".equalsIgnoreCase(rule.getType())) {
			list.add(new SearchOperator("Contain", "包含"));
			list.add(new SearchOperator("LeftContain", "开头是"));
			list.add(new SearchOperator("NotContain", "不包含"));
		} else {
			list.add(new SearchOperator(">=", "大于等于"));
			list.add(new SearchOperator("<=", "小于等于"));
			list.add(new SearchOperator(">", "大于"));
			list.add(new SearchOperator("<", "小于"));
		}
		list.add(new SearchOperator("<>", "不等于"));
		list.add(new SearchOperator("isNULL", "为空"));
		list.add(new SearchOperator("notNULL", "不为空"));
		return list;
	}

	/**
	 * Picking a rule refills the operators, and picking an operator replaces the input, so the
	 * input always matches the current rule and operator.
	 */
	private static class SearchComponent extends AbstractDynamicComponent implements ISearchDynamicComponent {

		private String m_name;

		private JComboBox m_ruleBox = new JComboBox();

		private JComboBox m_operatorBox = new JComboBox();

		private JPanel m_inputHolder = new JPanel(new BorderLayout());

		private JComponent m_input = new JTextField(12);

		private JPanel m_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));

		private String m_shortName = DEFAULT_SHORT_NAME;

		private Map m_params = new HashMap();

		private SearchComponent(String name) {
			m_name = name;
			m_panel.setOpaque(false);
			m_inputHolder.setOpaque(false);
			m_inputHolder.add(m_input, BorderLayout.CENTER);
			m_panel.add(m_ruleBox);
			m_panel.add(m_operatorBox);
			m_panel.add(m_inputHolder);
			// Only SELECTED events react, so the DESELECTED event for the previous item does not
			// rebuild a second time.
			m_ruleBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						ruleChanged();
				}
			});
			m_operatorBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						resetInput();
				}
			});
		}

		public String getName() {
			return m_name;
		}

		/**
		 * 换用新的规则后，保留原来选中的规则和运算符 (按名称)
		 */
		private void setRules(List rules) {
			// The selection is captured first because clearing and refilling the box changes it
			// and fires the listeners. Old names are then reselected where they still exist, and
			// the value is reset.
			SearchRuleBean oldRule = getSelectedRuleBean();
			SearchOperator oldOperator = (SearchOperator) m_operatorBox.getSelectedItem();
			m_ruleBox.removeAllItems();
			for (int i = 0; i < rules.size(); i++)
				m_ruleBox.addItem(rules.get(i));
			// Called explicitly so the operators are refilled even when the rule list is empty and
			// nothing gets selected.
			ruleChanged();
			setControlStatus(oldRule == null ? null : oldRule.getName(),
					oldOperator == null ? null : oldOperator.getName(), null);
		}

		private void ruleChanged() {
			m_operatorBox.removeAllItems();
			List ops = operatorsFor(getSelectedRuleBean());
			for (int i = 0; i < ops.size(); i++)
				m_operatorBox.addItem(ops.get(i));
			resetInput();
		}

		/**
		 * A fresh builder is created by class name on every call, and reflection failures become
		 * unchecked exceptions.
		 */
		private ISearchStringBuilder getBuilder() {
			SearchRuleBean rule = getSelectedRuleBean();
			if (rule == null || rule.getBuilder() == null)
				return null;
			try {
				return (ISearchStringBuilder) Class.forName(rule.getBuilder()).newInstance();
			} catch (Exception e) {
				throw new RuntimeException("search builder " + rule.getBuilder(), e);
			}
		}

		/**
		 * 按检索项的类型 (或其 ISearchStringBuilder) 换用值的输入元件
		 */
		private void resetInput() {
			// Input choice order: a non-null builder component, then a date panel for Date rules,
			// then a text field. The previous value is discarded.
			SearchRuleBean rule = getSelectedRuleBean();
			JComponent input = null;
			ISearchStringBuilder builder = getBuilder();
			if (builder != null && rule != null)
				input = builder.getInputComp(rule.getName(), getOperator());
			if (input == null) {
				if (rule != null && "Date".equalsIgnoreCase(rule.getType()))
					input = new DateInputPanel(false);
				else
					input = new JTextField(12);
			}
			m_inputHolder.removeAll();
			m_input = input;
			m_inputHolder.add(m_input, BorderLayout.CENTER);
			m_inputHolder.revalidate();
		}

		public SearchRuleBean getSelectedRuleBean() {
			return (SearchRuleBean) m_ruleBox.getSelectedItem();
		}

		public SearchOperator getOperator() {
			return (SearchOperator) m_operatorBox.getSelectedItem();
		}

		public Object getInputValue() {
			if (m_input instanceof DateInputPanel)
				return ((DateInputPanel) m_input).getValue();
			if (m_input instanceof JTextComponent) {
				// Text is trimmed and a blank field counts as no value, so that condition adds
				// nothing to the query.
				String text = ((JTextComponent) m_input).getText().trim();
				return (text.length() == 0) ? null : text;
			}
			if (m_input instanceof JComboBox)
				return ((JComboBox) m_input).getSelectedItem();
			return null;
		}

		public void setInputValue(Object value) {
			// A null value resets a date input to the current date rather than leaving it empty,
			// so clearing fills dates with today.
			if (m_input instanceof DateInputPanel)
				((DateInputPanel) m_input).setValue(value == null ? new Date() : value);
			else if (m_input instanceof JTextComponent)
				((JTextComponent) m_input).setText(value == null ? "" : value.toString());
			else if (m_input instanceof JComboBox)
				((JComboBox) m_input).setSelectedItem(value);
		}

		public void setControlStatus(String ruleName, String operator, Object value) {
			// Selecting the rule fires ruleChanged, which refills the operators, so the operator
			// search below runs against the new rule's list. If names repeat, the last match wins.
			for (int i = 0; ruleName != null && i < m_ruleBox.getItemCount(); i++) {
				if (ruleName.equals(((SearchRuleBean) m_ruleBox.getItemAt(i)).getName()))
					m_ruleBox.setSelectedIndex(i);
			}
			// If the operator name is not offered for the selected rule, the default first
			// operator stays.
			for (int i = 0; operator != null && i < m_operatorBox.getItemCount(); i++) {
				if (operator.equals(((SearchOperator) m_operatorBox.getItemAt(i)).getName()))
					m_operatorBox.setSelectedIndex(i);
			}
			setInputValue(value);
		}

		public void setShortName(String shortName) {
			m_shortName = shortName;
		}

		public void restoreShortName() {
			m_shortName = DEFAULT_SHORT_NAME;
		}

		public Map getParameterMap() {
			return m_params;
		}

		/**
		 * 值转为检索项的类型；不能转换时为 null
		 */
		private Object typedValue(SearchRuleBean rule, Object value) {
			// Non-String values such as dates or combo items pass through. For an Integer rule,
			// "12" becomes 12 and "12a" becomes null, which drops the condition.
			if (!(value instanceof String))
				return value;
			String text = (String) value;
			try {
				if ("Integer".equalsIgnoreCase(rule.getType()))
					return Integer.valueOf(text);
				if ("Double".equalsIgnoreCase(rule.getType()))
					return Double.valueOf(text);
			} catch (NumberFormatException e) {
				return null;
			}
			return text;
		}

		public String getSearchString() {
			// Reset on every call. The builder and null-test paths return without adding
			// parameters, leaving the map empty.
			m_params = new HashMap();
			SearchRuleBean rule = getSelectedRuleBean();
			SearchOperator op = getOperator();
			if (rule == null || op == null)
				return null;
			String field = m_shortName + rule.getName();
			ISearchStringBuilder builder = getBuilder();
			if (builder != null)
				return builder.buildSearchString(field, op, getInputValue());
			String operator = op.getName();
			if ("isNULL".equals(operator))
				return field + " is null";
			if ("notNULL".equals(operator))
				return field + " is not null";
			// Only a null from the value conversion drops the condition; m_shortName, "o." by
			// default, is the prefix on the field name.
			Object value = typedValue(rule, getInputValue());
			if (value == null)
				return null;
			// Condition names are unique map keys, so p_ plus the name keeps parameters apart
			// across conditions.
			String param = "p_" + m_name;
			if ("Contain".equals(operator) || "LeftContain".equals(operator) || "NotContain".equals(operator)) {
				// For the value "ab", LeftContain binds "ab%", while Contain and NotContain bind
				// "%ab%".
				m_params.put(param, ("LeftContain".equals(operator) ? "" : "%") + value + "%");
				return field + ("NotContain".equals(operator) ? " not like :" : " like :") + param;
			}
			m_params.put(param, value);
			return field + " " + operator + " :" + param;
		}

		public JComponent getJComponent() {
			return m_panel;
		}

		public JComponent getFocusGrabber(boolean editable) {
			// Returns the current input component whatever the editable flag is.
			return m_input;
		}

		public Object getControlInputValue() {
			return getInputValue();
		}

		public void setControlValue(Object value) {
			setInputValue(value);
		}

		public void setControlEnabled(boolean enabled) {
			m_ruleBox.setEnabled(enabled);
			m_operatorBox.setEnabled(enabled);
			m_input.setEnabled(enabled);
		}

		public boolean isControlEnabled() {
			// Only the rule box is checked; setControlEnabled changes all three parts together.
			return m_ruleBox.isEnabled();
		}

		public void setControlEditable(boolean editable) {
			setControlEnabled(editable);
		}
	}
}
