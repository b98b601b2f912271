/*
 * Supplies a search condition for product attributes whose value is picked from a fixed list
 * instead of typed. When the class is initialized, the static block fills per-attribute lists of
 * Attribute rows from the user data source and records which attribute names use the pick list.
 * getInputComp hands out a clickable label and picks the row list for that attribute. Clicking the
 * label opens ProAttributeChoiceDlg, and its comma-joined result becomes the label text.
 * buildSearchString later reads that text and turns each comma-separated value into an SQL
 * condition, joining them with OR; m_currentAttrList stays null until getInputComp runs.
 */
package com.fenronor.swing.core.ui.control;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.ui.control.simple.ISearchStringBuilder;
import com.fenronor.swing.common.ui.control.simple.SearchOperator;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ProAttributeComboxSearchBuilder implements ISearchStringBuilder {

	/**
	 * Each of these per-attribute maps holds at most one entry, keyed by the attribute name, whose
	 * value is the List of Attribute rows loaded for it; a map stays empty when its query finds
	 * nothing.
	 */
	private static Map productCategoryMap = new HashMap();

	private static Map attribute1Map = new HashMap();

	private static Map attribute2Map = new HashMap();

	private static Map attribute3Map = new HashMap();

	private static Map attribute4Map = new HashMap();

	private static Map attribute5Map = new HashMap();

	private static Map attribute7Map = new HashMap();

	/**
	 * Maps each queried attribute name to its per-attribute map; its keys drive both the queries
	 * in loaderInitDate and the case-insensitive lookup in getInputComp.
	 */
	private static Map queryAttributeMap = new HashMap();

	private static Map attr2ComboType = new HashMap(); // true for combo, false for input box
	/**
	 * Placeholder text that also marks "nothing chosen": the label shows it gray, and both
	 * buildSearchString and the click handler treat it as no value.
	 */
	private final String TIPS = "请点击这里,勾选条件,可以多选";
	private JLabel m_infoLabel = null;

	/**
	 * Attribute rows offered in the dialog; set by getInputComp and read by the label's click
	 * handler.
	 */
	private List m_currentAttrList = null;
	
	/**
	 * When true, buildSearchString replaces the attribute name with m_model's DB mapping name, so
	 * m_model must be non-null then; both fields are set only by enableBuildSql.
	 */
	private boolean m_ensql = false;
	
	private AbstractModel m_model = null;
	
	static {
		// Static field initializers have already run, so the maps exist here; the keys must be
		// registered before loaderInitDate, which runs one query per key.
		queryAttributeMap.put("productCategory", productCategoryMap);
		queryAttributeMap.put("attribute1", attribute1Map);
		queryAttributeMap.put("attribute2", attribute2Map);
		queryAttributeMap.put("attribute3", attribute3Map);
		queryAttributeMap.put("attribute4", attribute4Map);
		queryAttributeMap.put("attribute5", attribute5Map);
		queryAttributeMap.put("attribute7", attribute7Map);
		loaderInitDate();
	}

	public ProAttributeComboxSearchBuilder() {
		// Overrides setText so the placeholder shows gray and any chosen value black, whoever sets
		// the text.
		m_infoLabel = new JLabel() {
			private static final long serialVersionUID = 1L;

			public void setText(String t) {
				if (TIPS.equals(t)) {
					this.setForeground(Color.LIGHT_GRAY);
				} else {
					this.setForeground(Color.BLACK);
				}
				super.setText(t);
			}
		};
		m_infoLabel.setText(TIPS);
		m_infoLabel.setFont(ResourceUtil.getFont());
		m_infoLabel.addMouseListener(new MouseAdapter() {

			// Opens the dialog with the current attribute's rows and, unless the label shows the
			// placeholder, the current selection preselected; the label changes only when the
			// dialog reports OK, so cancelling keeps the old text.
			public void mouseClicked(MouseEvent e) {
				ProAttributeChoiceDlg dlg = new ProAttributeChoiceDlg();
				String input = null;
				if (!TIPS.equals(m_infoLabel.getText())) {
					input = m_infoLabel.getText();
				}
				dlg.showDialog(m_currentAttrList, input);
				if (dlg.chooseOK()) {
					String result = dlg.getResultStr();
					
					// A null result resets the label to the placeholder.
					if(result == null){
						m_infoLabel.setText(TIPS);
					}else{
						m_infoLabel.setText(result);
					}
				}
			}
		});
	}

	public String buildSearchString(String name, SearchOperator operator, Object choiceValue) {
		// Splits a qualified name at its first dot, e.g. 'p.attribute1' gives prefix 'p' and
		// attrName 'attribute1'; a name with no dot, or starting with one, is used whole with no
		// prefix.
		String attrName = name;
		String prefix = null;
		int index = name.indexOf(".");
		if (index > 0) {
			attrName = name.substring(index+1);
			prefix = name.substring(0,index);
		}
		Boolean isCombo = (Boolean) attr2ComboType.get(attrName);
		// Attributes flagged false use a typed input instead, so this builder yields no condition
		// for them.
		if (!isCombo) {
			return null;
		}
		// The prefix is reattached after mapping, so 'p.attribute1' becomes 'p.' followed by the
		// model's column name.
		if(m_ensql){
			name = m_model.getDBMappingName(attrName);
			if(prefix!=null){
				name = prefix + "."+name;
			}
		}
		String value = m_infoLabel.getText();
		// The null checks ignore the chosen values and return before the placeholder test, so they
		// work even when nothing was picked.
		if (operator.getName().equals("isNULL")) {
			return "(" + name + " is null OR trim(" + name + ")='')";
		}
		if (operator.getName().equals("notNULL")) {
			return "(" + name + " is NOT null AND trim(" + name + ")!='')";
		}
		if (value == null || value.trim().equalsIgnoreCase("") || TIPS.equals(value))
			return null;
		// Each value becomes one bracketed condition followed by ')OR('; for '=' and label text
		// 'A,B' on column c the buffer ends as "(c = 'A')OR(c = 'B')OR(", and cutting the last
		// four characters and adding ')' gives "(c = 'A')OR(c = 'B')". Values cannot themselves
		// contain commas.
		StringBuffer buf = new StringBuffer("(");
		String[] values = value.split(",");
		for (int i = 0; i < values.length; i++) {
			// quotes are doubled so a value cannot end the SQL string literal
			String v = values[i].replace("'", "''");
			String result = null;
			// Any operator name not matched by these branches, not just '=', falls to the final
			// equality branch.
			if (operator.getName().equals("LeftContain")) {
				result = name + " like '" + v + "%'";
			} else if (operator.getName().equals("Contain")) {
				result = name + " like " + "'%" + v + "%'";
			} else if (operator.getName().equals("<>")) {
				result = name + " != '" + v + "'";
			} else if (operator.getName().equals("NotContain")) {
				result = name + " NOT like " + "'%" + v + "%'";
			} else { // "="
				result = name + " = '" + v + "'";
			}
			buf.append(result + ")OR(");
		}
		String finalString = buf.toString();
		return finalString.substring(0, finalString.length() - 4) + ")";
	}

	/**
	 * Resets the label to the placeholder on each call, so switching attributes discards the
	 * previous selection; the same label instance is returned every time.
	 */
	public JComponent getInputComp(String name, SearchOperator operator) {

		Boolean isCombo = (Boolean) attr2ComboType.get(name);
		if (!isCombo) {
			return null;
		}
		// Starts as an empty list, so the dialog offers nothing when no key matches.
		m_currentAttrList = new ArrayList();
		if (name != null) {
			Iterator iter = queryAttributeMap.keySet().iterator();
			while (iter.hasNext()) {
				String proAttributeName = (String) iter.next();
				// Keys are compared ignoring case, but the inner map is then read with the stored
				// key, which is the one loadProductAttribute used.
				if (proAttributeName.equalsIgnoreCase(name)) {
					Map proAttributeMap = (Map) queryAttributeMap.get(proAttributeName);
					if (proAttributeMap.size() > 0) {
						m_currentAttrList = (List) proAttributeMap.get(proAttributeName);
					}
				}
			}
		}
		m_infoLabel.setText(TIPS);
		return m_infoLabel;
	}

	/**
	 * Enables or disables building the search string with the model's DB mapping names.
	 * 
	 * @param b true for enable; false for disable.
	 * @param m the model.
	 */
	public void enableBuildSql(boolean b, AbstractModel m) {
		m_ensql = b;
		m_model = m;
	}
	/**
	 * Runs once, during class initialization, so the data source from DataSourceFactory has to be
	 * usable before this class is first touched; the lists are not reloaded afterwards.
	 */
	private static void loaderInitDate() {

		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		Iterator iter = queryAttributeMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Map val = (Map) queryAttributeMap.get(key);
			loadProductAttribute(manager, key, val);
		}

		// custom attribute
		String prefix = "self_define_";
		// Custom attributes are rows named with the self_define_ prefix; the prefix is stripped to
		// get the field name and the second ';'-separated part of the value sets the flag, e.g.
		// 'self_define_color' with value 'x;true' maps 'color' to true. Boolean(String) yields
		// true only for "true" ignoring case, and values without ';' are skipped.
		String query = "from Attribute o where o.attributeName like '" + prefix + "%'";
		List list = manager.universalQuery(query, null);
		for (int i = 0; i < list.size(); i++) {
			Attribute attr = (Attribute) list.get(i);
			String name = attr.getAttributeName();
			name = name.substring(prefix.length());
			String value = attr.getAttributeValue();
			String[] strs = value.split(";");
			if (strs.length > 1)
				attr2ComboType.put(name, new Boolean(strs[1]));
		}

		// Set last, so productCategory stays a pick list even if a custom row of the same name
		// said otherwise.
		attr2ComboType.put("productCategory", new Boolean(true));
	}

	/**
	 * load product attribute object 
	 * @param proAttributeMap
	 */
	@SuppressWarnings("unchecked")
	private static void loadProductAttribute(IDataSourceManager manager, String attr, Map proAttributeMap) {

		// Loads every Attribute row whose name equals attr; a null or empty result leaves the map
		// empty.
		String query = "from Attribute o where o.attributeName='" + attr + "'";
		List list = manager.universalQuery(query, null);
		if (list == null || list.size() == 0) {
			return;
		} else {
			proAttributeMap.put(attr, list);
		}
	}

	/**
	 * Two-list picker: values move between the available and chosen lists, and confirming joins
	 * the chosen ones with commas.
	 */
	public class ProAttributeChoiceDlg extends SizeSavedDlg {

		private static final long serialVersionUID = 1L;

		private String m_resultStr = null; //带逗号的字符串 例如 12,534,54543 ,中间无空格

		private JList m_sourceList;

		private JList m_destList;

		private DefaultListModel m_srcModel;

		private DefaultListModel m_dstModel;

		private JButton m_addButton;

		private JButton m_removeButton;

		private JButton m_addAllButton;

		private JButton m_removeAllButton;

		private JLabel m_info;

		/**
		 * False until confirm succeeds; the label's click handler creates a new dialog per click,
		 * so the flag never carries over.
		 */
		private boolean m_chooseOK;

		public ProAttributeChoiceDlg() {
			super();
			m_sourceList = new JList();
			m_destList = new JList();
			m_srcModel = new DefaultListModel();
			m_dstModel = new DefaultListModel();
			m_addButton = new JButton(">");
			m_removeButton = new JButton("<");
			m_addAllButton = new JButton(">>");
			m_removeAllButton = new JButton("<<");
			m_info = new JLabel("请您选择...");
			m_chooseOK = false;
			setTitle("多项选择");
			m_sourceList.setModel(m_srcModel);
			MouseClicked mouseClicked = new MouseClicked();
			m_sourceList.addMouseListener(mouseClicked);
			m_destList.setModel(m_dstModel);
			m_destList.addMouseListener(mouseClicked);
			m_sourceList.setFont(ResourceUtil.getFont(15));
			m_destList.setFont(ResourceUtil.getFont(15));
			m_info.setFont(ResourceUtil.getFont(13));
		}
		
		/**
		 * Builds the panel only on the first call, then refills both lists: the comma-split input
		 * goes to the chosen list and each attribute value not already chosen goes to the
		 * available one, e.g. input '12,54' with values 12, 54, 77 leaves only 77 available.
		 */
		public void showDialog(List list, String input) {
			if (!m_buildReady) {
                getContentPane().add(buildMainPanel());
                registerShortCut();
                m_buildReady = true;
            }
			m_dstModel.clear();
			m_srcModel.clear();
			if (input != null && !"".equals(input.trim())) {
				String[] v = input.split(",");
				for (int i = 0; i < v.length; i++) {
					m_dstModel.addElement(v[i]);
				}
			}

			if (list != null && !list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					Attribute attr = (Attribute) list.get(i);
					String value = attr.getAttributeValue();
					if(!m_dstModel.contains(value)){
						m_srcModel.addElement(value);
					}
				}
			}
			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);
		}
		/**
		 * Stacks a caption over a scrollable list that takes all remaining height.
		 */
		private JPanel layoutJListPanel(JComponent comp, JLabel label) {
			JScrollPane scrollpane = new JScrollPane(comp);
			JPanel panel = new JPanel();
			FormLayout layout = new FormLayout("fill:50dlu:grow", "p,fill:p:grow");
			panel.setLayout(layout);
			CellConstraints cc = new CellConstraints();
			panel.add(label, cc.xy(1, 1));
			panel.add(scrollpane, cc.xy(1, 2));
			return panel;
		}

		private JPanel createButtonPanel() {
			JPanel panel = new JPanel();
			// Buttons sit in rows 2, 4, 6 and 8; the growing spacer rows (0.3, 0.4, 0.3) center
			// the two pairs and keep the larger gap between the add pair and the remove pair.
			FormLayout layout = new FormLayout("p", "20dlu:grow(0.3),p,5dlu,p,20dlu:grow(0.4),p,5dlu,p,20dlu:grow(0.3)");
			panel.setLayout(layout);
			CellConstraints cc = new CellConstraints();
			m_addButton.setFont(ResourceUtil.getFont());
			// One listener class serves all four buttons and tells them apart by event source.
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
			m_addButton.setEnabled(true);
			m_addAllButton.setEnabled(true);
			m_removeButton.setEnabled(true);
			m_removeAllButton.setEnabled(true);
			return panel;
		}

		private JPanel buildMainPanel() {
			JPanel centerPanel = new JPanel();
			JLabel m_sourceLabel = new JLabel("可选择");
			JLabel m_destLabel = new JLabel("已选择");
			m_sourceLabel.setFont(ResourceUtil.getFont());
			m_destLabel.setFont(ResourceUtil.getFont());
			JPanel sourceListPane = layoutJListPanel(m_sourceList, m_sourceLabel);
			JPanel destPane = layoutJListPanel(m_destList, m_destLabel);
			JPanel middleButton = createButtonPanel();
			centerPanel.setBorder(BorderFactory.createEtchedBorder());
			// Source list, buttons and chosen list go in columns 2, 4 and 6; the two lists share
			// extra width equally.
			FormLayout layout = new FormLayout("5dlu,p:grow(0.5),3dlu,p,3dlu,p:grow(0.5),5dlu", "fill:p:grow");
			centerPanel.setLayout(layout);
			CellConstraints cc = new CellConstraints();
			centerPanel.add(sourceListPane, cc.xy(2, 1));
			centerPanel.add(middleButton, cc.xy(4, 1));
			centerPanel.add(destPane, cc.xy(6, 1));
			// Rows hold the status message, the list area that takes extra height, then the button
			// bar from buildBtnPanel.
			FormLayout mainLayout = new FormLayout("5dlu,p:grow,5dlu", "5dlu,p,fill:p:grow,2dlu,p");
			CellConstraints mainCC = new CellConstraints();
			JPanel mainPanel = new JPanel(mainLayout);
			mainPanel.add(m_info, mainCC.xy(2, 2));
			mainPanel.add(centerPanel, mainCC.xy(2, 3));
			mainPanel.add(buildBtnPanel(), mainCC.xy(2, 5));
			return mainPanel;
		}

		/**
		 * Only the command '取消(ESC)' cancels; every other command is treated as confirm, and
		 * confirming with nothing chosen shows a red message and keeps the dialog open.
		 */
		protected void processButton(String cmd) {
			if ("取消(ESC)".equals(cmd)) {
				m_chooseOK = false;
				this.dispose();
			} else {
				//点击确定按钮
				if(m_dstModel.size() == 0){
					m_info.setText("您需要至少选择一个...");
					m_info.setForeground(Color.RED);
					return;
				}
				// Each value gets a leading comma and the first is then removed, e.g. 12 and 534
				// give ',12,534' then '12,534'; deleteCharAt(0) cannot fail because the empty case
				// returned above.
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < m_dstModel.size(); i++) {
					String value = m_dstModel.get(i).toString();
					buffer.append(",").append(value);
				}
				m_resultStr = buffer.deleteCharAt(0).toString();
				m_chooseOK = true;
				this.dispose();
			}

		}

		public boolean chooseOK() {
			return m_chooseOK;
		}

		/**
		 *  
		 * @return 已选择的值,中间带逗号的
		 */
		public String getResultStr() {
			return m_resultStr;
		}
		
		private class MouseClicked extends MouseAdapter {

			/**
			 * A double click moves the single selected item to the other list; it does nothing
			 * unless exactly one item is selected.
			 */
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					Object sel = null;
					if (e.getSource() == m_sourceList) {
						sel = checkingSelection(m_sourceList);
						if (sel == null)
							return;
						m_srcModel.removeElement(sel);
						m_dstModel.addElement(sel);

					} else {
						sel = checkingSelection(m_destList);
						if (sel == null)
							return;
						m_dstModel.removeElement(sel);
						m_srcModel.addElement(sel);
					}
				}
			}
		}

		private class AddListener implements ActionListener {

			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				Object sel = null;
				if (source == m_addButton) {
					sel = checkingSelection(m_sourceList);
					if (sel == null)
						return;
					m_srcModel.removeElement(sel);
					m_dstModel.addElement(sel);
				} else if (source == m_addAllButton) {
					if (m_srcModel.size() <= 0)
						return;
					// Walks from the end so removals don't shift indices still to visit; the
					// chosen list therefore receives the items reversed, e.g. A, B, C arrive as C,
					// B, A.
					for (int i = m_srcModel.size() - 1; i >= 0; i--) {
						Object o = m_srcModel.elementAt(i);
						m_srcModel.removeElement(o);
						m_dstModel.addElement(o);
					}
				} else if (source == m_removeButton) {
					sel = checkingSelection(m_destList);
					if (sel == null)
						return;
					m_dstModel.removeElement(sel);
					m_srcModel.addElement(sel);
				} else if (source == m_removeAllButton) {
					if (m_dstModel.size() <= 0)
						return;
					for (int i = m_dstModel.size() - 1; i >= 0; i--) {
						Object o = m_dstModel.elementAt(i);
						m_dstModel.removeElement(o);
						m_srcModel.addElement(o);
					}
				}
			}

		}

		/**
		 * Returns the value only when exactly one index is selected, so multi-selections are
		 * ignored by the single-item moves.
		 */
		private Object checkingSelection(JList l) {
			int[] sels = l.getSelectedIndices();
			if (sels == null || sels.length != 1)
				return null;
			return l.getSelectedValue();
		}
	}
}
