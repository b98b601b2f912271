/*
 * Provides a pair of tables for choosing a product's colours or sizes: the left one lists
 * available attributes and the right one lists chosen ones, with buttons and double-clicks to move
 * rows between them. Each panel is configured by one of two static text sets, and identity checks
 * against SIZE_BEAN switch on the size-only behaviour: the size group button, the single-group
 * check when moving, and reloading size mapping info. Callers construct the panel, call
 * getJComponent (which creates both tables), and only then call setLists, adjustDestList or
 * clearAllSelection, and finally read getDestList. Three lists (allList, sourceList, destList)
 * hold the unfiltered contents behind the tables, so every move, add and delete updates a table
 * and its list together. Adding, editing and deleting go through AttributeEditDlg and the user
 * data source manager, and also change the shared global attribute list.
 */
package com.fenronor.swing.core.ui.productdlg;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.table.IStoreTableSaver;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.hibernate.Session;

public class ColorSizePanel
{
	/**
	 * The two text sets are told apart by reference (texts == SIZE_BEAN), not by content, so a
	 * panel must be given one of these instances for the size-only paths to run.
	 */
	public static final PanelTexts SIZE_BEAN = new PanelTexts();
	public static final PanelTexts COLOR_BEAN = new PanelTexts();
	/**
	 * COLOR_BEAN sets no adjustConfirmMessage or notSameGroupMessage; notSameGroupMessage is only
	 * read on the size path of moveToDest.
	 */
	static
	{
		//尺码
		SIZE_BEAN.selectDeleteMessage = "请选中要删除的尺码";
		SIZE_BEAN.confirmDeleteMessage = "确定要删除所选尺码吗?";
		SIZE_BEAN.confirmDeleteProductMessage = "确定要删除此款下具有这些尺码的商品吗?";
		SIZE_BEAN.adjustConfirmMessage = "您是希望用选中的尺码组中尺码来调节已选的尺码吗？";
		SIZE_BEAN.tableResourceId = "SIZE_TABLE_RESOURCE_ID";
		// attributeColumn is spliced into the SQL in isAttributeUsed as the ProductModel column
		// name, while defaultAttributeValue (the same string) becomes the attribute name of new
		// Attribute objects and is passed to Attribute.setAttrName.
		SIZE_BEAN.attributeColumn = "attribute2";
		// The list object from SizeGroupUtil is shared; addNew and deleteSelected add to and
		// remove from it directly, so other users of SizeGroupUtil see the change.
		SIZE_BEAN.globalAttrList = SizeGroupUtil.globalSizeAttrList;
		SIZE_BEAN.sourceLabelText = "可供选择的尺码";
		SIZE_BEAN.destLabelText = "已经选择的尺码";
		SIZE_BEAN.addText = "添加尺码";
		SIZE_BEAN.editText = "修改尺码";
		SIZE_BEAN.deleteText = "删除尺码";
		// The "$" is replaced with the attribute value in deleteSelected.
		SIZE_BEAN.attributeInUseMessage = "尺码$已经使用了，您不能删除";
		SIZE_BEAN.notSameGroupMessage = "您选择的尺码不在同一个尺码组中。";
		SIZE_BEAN.titleText = "尺码管理";
		SIZE_BEAN.duplicateMessage = "该尺码已经存在了";
		SIZE_BEAN.emptyValueMessage = "请输入新增尺码";
		SIZE_BEAN.attributeTitle = "尺码";
		SIZE_BEAN.defaultAttributeValue = "attribute2";
		SIZE_BEAN.helpText = "帮助提示：若输入了尺码的对应条码,系统将会按   ";

		//颜色
		COLOR_BEAN.selectDeleteMessage = "请选中要删除的颜色";
		COLOR_BEAN.confirmDeleteMessage = "确定要删除所选颜色吗?";
		COLOR_BEAN.confirmDeleteProductMessage = "确定要删除此款下具有这些颜色的商品吗?";
		COLOR_BEAN.tableResourceId = "COLOR_TABLE_RESOURCE_ID";
		COLOR_BEAN.attributeColumn = "attribute1";
		COLOR_BEAN.globalAttrList = SizeGroupUtil.globalColorAttrList;
		COLOR_BEAN.sourceLabelText = "可供选择的颜色";
		COLOR_BEAN.destLabelText = "已经选择的颜色";
		COLOR_BEAN.addText = "添加颜色";
		COLOR_BEAN.editText = "修改颜色";
		COLOR_BEAN.deleteText = "删除颜色";
		COLOR_BEAN.attributeInUseMessage = "颜色$已经使用了，您不能删除";
		COLOR_BEAN.titleText = "颜色管理";
		COLOR_BEAN.duplicateMessage = "该颜色已经存在了";
		COLOR_BEAN.emptyValueMessage = "请输入新增颜色";
		COLOR_BEAN.attributeTitle = "颜色";
		COLOR_BEAN.defaultAttributeValue = "attribute1";
		COLOR_BEAN.helpText = "帮助提示：若输入了颜色的对应条码,系统将会按   ";
	}

	/**
	 * Plain holder whose fields the outer class reads directly; one instance per attribute kind.
	 */
	private static class PanelTexts
	{
		private String selectDeleteMessage = null;
		private String confirmDeleteMessage = null;
		private String confirmDeleteProductMessage = null;
		private String adjustConfirmMessage = null;
		private String tableResourceId = null;
		private String attributeColumn = null;
		private List globalAttrList = null;
		private String sourceLabelText = null;
		private String destLabelText = null;
		private String addText = null;
		private String editText = null;
		private String deleteText = null;
		private String attributeInUseMessage = null;
		private String notSameGroupMessage = null;
		private String emptyValueMessage = null;
		private String titleText = null;
		private String duplicateMessage = null;
		private String attributeTitle = null;
		private String defaultAttributeValue = null;
		private String helpText=null;
		/**
		 * Shared by both text sets and shown as the second hint line of the edit dialog.
		 */
		private static String hintText="“款号”+“颜色条码”+“尺码条码”自动生成货品条码";
	}

	private JLabel sourceLabel = new JLabel("source");
	private JLabel destLabel = new JLabel("dest");
	/**
	 * Both tables stay null until getJComponent runs createTablePane.
	 */
	private IStoreTable sourceTable = null;
	private IStoreTable destTable = null;
	private JButton addSelectedButton = new JButton(">");
	private JButton removeSelectedButton = new JButton("<");
	private JButton addAllButton = new JButton(">>");
	private JButton removeAllButton = new JButton("<<");
	private JButton createButton = new JButton("create");
	private JButton deleteButton = new JButton("detlete");
	private JButton editButton = new JButton("edit");
	private JButton sizeMappingButton = new JButton("尺码组");
	private JTextField sourceSearchField = new JTextField();
	private JTextField destSearchField = new JTextField();
	private JDialog owner;
	private ButtonActionListener buttonListener = new ButtonActionListener();
	private static final Logger logger = Logger.getLogger(ColorSizePanel.class);
	/**
	 * sourceList and destList hold the full, unfiltered rows of each table; a search only changes
	 * what the table shows and rebuilds it from these lists, so they must change together with the
	 * tables.
	 */
	private List sourceList = new ArrayList();
	private List destList = new ArrayList();
	/**
	 * Every attribute passed to setLists, plus ones added and minus ones deleted here;
	 * clearAllSelection and adjustDestList rebuild both sides from it.
	 */
	private List allList = new ArrayList();
	/**
	 * Orders attributes by the pinyin abbreviation of their value.
	 */
	private Comparator comparator = new AttributeComparator();
	private ISizeGroupChanged changeListener = null;
	private PanelTexts texts = null;

	/**
	 * Only stores the texts and labels the buttons; no tables exist until getJComponent is called.
	 */
	public ColorSizePanel(JDialog parent, PanelTexts _texts)
	{
		texts = _texts;
		this.owner = parent;

		sourceLabel.setText(texts.sourceLabelText);
		destLabel.setText(texts.destLabelText);
		createButton.setText(texts.addText);
		deleteButton.setText(texts.deleteText);
		editButton.setText(texts.editText);
	}

	public void setSizeGroupChanged(ISizeGroupChanged listener)
	{
		changeListener = listener;
	}

	/**
	 * Lays out four cells in columns 2, 4, 6 and 8: action buttons, source table, move buttons,
	 * dest table; the two 20dlu:grow(0.5) columns split spare width equally between the tables. On
	 * any failure it logs, shows a message and still returns the panel, possibly partly filled.
	 */
	public JComponent getJComponent()
	{
		JPanel retPane = new JPanel();
		try
		{
			sourceLabel.setFont(ResourceUtil.getFont());
			destLabel.setFont(ResourceUtil.getFont());

			JPanel sourcePane = createSearchPanel(createTablePane(true),
					sourceLabel, sourceSearchField);
			JPanel destPane = createSearchPanel(createTablePane(false),
					destLabel, destSearchField);

			JPanel movePanel = createMoveButtonPanel();
			JPanel actionPane = createActionPanel();
			retPane.setBorder(BorderFactory.createEtchedBorder());
			retPane.setLayout(new FormLayout(
					"5dlu,p,3dlu,20dlu:grow(0.5),3dlu,p,3dlu,20dlu:grow(0.5),5dlu",
					"fill:50dlu:grow"));
			CellConstraints cCon = new CellConstraints();

			retPane.add(actionPane, cCon.xy(2, 1));
			retPane.add(sourcePane, cCon.xy(4, 1));
			retPane.add(movePanel, cCon.xy(6, 1));
			retPane.add(destPane, cCon.xy(8, 1));
		}
		catch (Exception e)
		{
			logger.error(ResourceUtil.printExceptionStack(e));
			JOptionPane.showMessageDialog(null, "面板创建失败");
		}
		return retPane;
	}

	/**
	 * sizeList fills the source side and otherSize the dest side; both argument lists are sorted
	 * in place by the pinyin comparator before being copied.
	 */
	public void setLists(List sizeList, List otherSize)
	{
		sourceSearchField.setText("");
		destSearchField.setText("");
		allList.clear();
		sourceList.clear();
		destList.clear();

		Collections.sort(sizeList, comparator);
		Collections.sort(otherSize, comparator);
		allList.addAll(sizeList);
		allList.addAll(otherSize);

		sourceTable.insertList(sizeList, true);
		destTable.insertList(otherSize, true);
		sourceList.addAll(sizeList);
		destList.addAll(otherSize);
	}

	public List getDestList()
	{
		// A copy, so callers cannot change destList through the returned list.
		return new ArrayList(destList);
	}

	/**
	 * Puts every known attribute back on the source side, in allList order without re-sorting, and
	 * empties the dest side.
	 */
	public void clearAllSelection()
	{
		sourceTable.clearTable();
		sourceList.clear();
		destTable.clearTable();
		destList.clear();

		sourceSearchField.setText("");
		destSearchField.setText("");
		sourceTable.addList(allList, true);
		sourceList.addAll(allList);
	}

	/**
	 * The user is asked only when the dest table already has rows; any answer other than
	 * YES_OPTION leaves both sides unchanged.
	 */
	public void adjustDestList(List mapedList)
	{
		if (!destTable.getRowList().isEmpty())
		{
			if (JOptionPane.showConfirmDialog(owner, texts.adjustConfirmMessage) != JOptionPane.YES_OPTION)
			{
				return;
			}
		}

		// Splits allList by membership in mapedList (using equals); entries of mapedList not in
		// allList are ignored. Example: allList [S, M, L, XL] and mapedList [M, L] give dest [M,
		// L] and source [S, XL], each then sorted.
		List newSource = new ArrayList();
		List newDest = new ArrayList();
		for (int i = 0; i < allList.size(); i++)
		{
			Object obtemp = allList.get(i);
			if (mapedList.contains(obtemp))
			{
				newDest.add(obtemp);
			}
			else
			{
				newSource.add(obtemp);
			}
		}
		sourceTable.clearTable();
		destTable.clearTable();
		sourceList.clear();
		destList.clear();
		Collections.sort(newSource, comparator);
		Collections.sort(newDest, comparator);
		sourceTable.insertList(newSource, true);
		sourceList.addAll(newSource);
		destTable.insertList(newDest, true);
		destList.addAll(newDest);
	}

	/**
	 * Both tables load their layout from the database under the same tableResourceId and save back
	 * under it through ConfigSaver, so column settings are shared by the source and dest tables of
	 * one kind.
	 */
	private JComponent createTablePane(boolean isSource) throws Exception
	{
		// Passes nulls to Attribute.setAttrName before the table is configured; AttributeEditDlg
		// sets it again from the texts when it opens.
		Attribute.setAttrName(null, null);
		String configID = ResourceLoader.getCoreLoader()
				.getConfigResourceFrmDB(texts.tableResourceId);

		JTable table;
		IStoreTableSaver saver = null;
		saver = new ConfigSaver(texts.tableResourceId);
		if (isSource)
		{
			sourceTable = new StoreTable();
			sourceTable.init(configID);
			table = sourceTable.getJTable();
			sourceTable.registerSaver(saver);
		}
		else
		{
			destTable = new StoreTable();
			destTable.init(configID);
			table = destTable.getJTable();
			destTable.registerSaver(saver);
		}

		// The same listener class serves both tables and tells them apart by the event source.
		table.addMouseListener(new TableDoubleClickListener());

		JScrollPane retPane = new JScrollPane(table);
		retPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		retPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		return retPane;
	}

	private JPanel createSearchPanel(JComponent table, JLabel title,
			JTextField field)
	{
		// Each field gets its own listener, which picks the table to filter by comparing the field
		// with sourceSearchField.
		field.addKeyListener(new PinyinSearchListener());
		JPanel panel = new JPanel();
		field.setFont(ResourceUtil.getFont());
		// Rows are: title across both columns, then search label and field, then the table taking
		// the remaining height.
		panel.setLayout(new FormLayout("p,fill:50dlu:grow",
				"p,p,fill:50dlu:grow"));
		CellConstraints cc = new CellConstraints();
		panel.add(title, cc.xyw(1, 1, 2));
		JLabel searchLabel = new JLabel("拼音简写查找");
		searchLabel.setFont(ResourceUtil.getFont());
		panel.add(searchLabel, cc.xy(1, 2));
		panel.add(field, cc.xy(2, 2));
		panel.add(table, cc.xyw(1, 3, 2));
		return panel;
	}

	private JPanel createActionPanel()
	{
		JPanel panel = new JPanel();

		// The size panel has one more button row for the size group dialog.
		if (SIZE_BEAN == texts)
		{
			panel.setLayout(new FormLayout("p",
					"20dlu:grow(0.5),p,10dlu,p,10dlu,p,10dlu,p,20dlu:grow(0.5)"));
		}
		else
		{
			panel.setLayout(new FormLayout("p",
					"20dlu:grow(0.5),p,10dlu,p,10dlu,p,20dlu:grow(0.5)"));
		}
		CellConstraints cc = new CellConstraints();

		createButton.setFont(ResourceUtil.getFont());
		createButton.addActionListener(buttonListener);
		panel.add(createButton, cc.xy(1, 2));

		editButton.setFont(ResourceUtil.getFont());
		editButton.addActionListener(buttonListener);
		panel.add(editButton, cc.xy(1, 4));

		deleteButton.setFont(ResourceUtil.getFont());
		deleteButton.addActionListener(buttonListener);
		panel.add(deleteButton, cc.xy(1, 6));

		if (SIZE_BEAN == texts)
		{
			sizeMappingButton.setFont(ResourceUtil.getFont());
			sizeMappingButton.addActionListener(buttonListener);
			panel.add(sizeMappingButton, cc.xy(1, 8));
		}

		return panel;
	}

	private JPanel createMoveButtonPanel()
	{
		JPanel panel = new JPanel();

		panel.setLayout(new FormLayout("p",
				"20dlu:grow(0.3),p,5dlu,p,20dlu:grow(0.4),p,5dlu,p,20dlu:grow(0.3)"));

		CellConstraints cc = new CellConstraints();

		addSelectedButton.setFont(ResourceUtil.getFont());
		addSelectedButton.addActionListener(buttonListener);
		panel.add(addSelectedButton, cc.xy(1, 2));

		addAllButton.setFont(ResourceUtil.getFont());
		addAllButton.addActionListener(buttonListener);
		panel.add(addAllButton, cc.xy(1, 4));

		removeAllButton.setFont(ResourceUtil.getFont());
		removeAllButton.addActionListener(buttonListener);
		// removeAll goes in row 8 and removeSelected in row 6, so top to bottom the order is >,
		// >>, <, <<.
		panel.add(removeAllButton, cc.xy(1, 8));

		removeSelectedButton.setFont(ResourceUtil.getFont());
		removeSelectedButton.addActionListener(buttonListener);
		panel.add(removeSelectedButton, cc.xy(1, 6));

		return panel;
	}

	/**
	 * Deletes only rows selected in the source table. If any selected attribute is already used by
	 * a product, the first one found is reported and nothing is deleted. After confirmation the
	 * rows are removed in the database, then from the source table, sourceList, the shared global
	 * list and allList; if the delete throws, the error is only logged.
	 */
	private void deleteSelected()
	{
		List selectedList = sourceTable.getSelectedRowList();
		if (selectedList.size() <= 0)
		{
			JOptionPane.showMessageDialog(owner, texts.selectDeleteMessage);
			return;
		}

		for (int i = 0; i < selectedList.size(); i++)
		{
			Attribute temp = (Attribute) selectedList.get(i);
			// One ProductModel query per selected attribute.
			if (isAttributeUsed(temp.getAttributeValue()))
			{
				JOptionPane.showMessageDialog(owner, texts.attributeInUseMessage.replace("$",temp.getAttributeValue()));
				return;
			}
		}

		if (JOptionPane.showConfirmDialog(owner, texts.confirmDeleteMessage) == JOptionPane.YES_OPTION)
		{
			Session s = null;
			try
			{
				DataSourceFactory.getUserSourceManager()
						.universalDeleter(selectedList);
				sourceTable.removeByList(selectedList);
				sourceList.removeAll(selectedList);
				texts.globalAttrList.removeAll(selectedList);
				allList.removeAll(selectedList);
				if (texts == SIZE_BEAN)
				{
					SizeGroupUtil.loadSizeMappingInfo();
				}
			}
			catch (Exception e)
			{
				logger.error(ResourceUtil.printExceptionStack(e));
			}
			finally
			{
				if (null != s)
				{
					s.close();
				}
			}
		}
	}

	/**
	 * Reports true when at least one ProductModel row has this value in the kind's column; a null
	 * or empty query result counts as unused.
	 */
	private boolean isAttributeUsed(String attribute)
	{
		// single quotes are doubled so the value stays inside the literal
		String querySql = "SELECT databaseID FROM ProductModel WHERE "
				+ texts.attributeColumn + "='"
				+ (null == attribute ? null : attribute.replace("'", "''")) + "'";
		List returnList = DataSourceFactory.getUserSourceManager()
				.universalQuery(querySql, null);
		if (null == returnList || returnList.size() == 0)
		{
			return false;
		}
		return true;
	}

	/**
	 * Edits the first selected row of the source table, or the first row when nothing is selected;
	 * an empty table does nothing. The dialog changes the same Attribute object, so only a table
	 * refresh is needed on OK, and the row at rowAt is reselected whatever the result.
	 */
	private void editSelected()
	{
		List objlist = sourceTable.getRowList();

		if (null == objlist || objlist.isEmpty())
		{
			return;
		}
		List results = sourceTable.getSelectedRowList();
		int rowAt = sourceTable.getJTable().getSelectedRow();
		Attribute source;
		if (null != results && !results.isEmpty())
		{
			source = (Attribute) results.get(0);
		}
		else
		{
			source = (Attribute) objlist.get(0);
			rowAt = 0;
		}

		AttributeEditDlg dlg = new AttributeEditDlg(texts, "edit");
		// Marks the current value so the dialog can call restoreOldValue when the mapping code
		// clashes.
		source.markOldAttributeValue();
		dlg.showDialog(source);
		if (AttributeEditDlg.OK_OPTION == dlg.getResult())
		{
			sourceTable.notifyAllTable();
		}
		sourceTable.setSelectionRow(rowAt);
	}

	/**
	 * Passing null puts the dialog in add mode, where it builds a new Attribute itself. On OK the
	 * saved attribute is appended to the end of the source table (not sorted in), selected and
	 * scrolled into view, and also added to the shared global list and allList; sizes then reload
	 * the size mapping info.
	 */
	private void addNew()
	{
		AttributeEditDlg dlg = new AttributeEditDlg(texts, "add");
		dlg.showDialog(null);
		Attribute attri;
		if (AttributeEditDlg.OK_OPTION == dlg.getResult()
				&& null != (attri = dlg.getAttribute()))
		{
			sourceTable.insertOneRow(attri, true);
			sourceList.add(attri);
			JTable jtable = sourceTable.getJTable();
			int lastRow = sourceTable.getRowList().size() - 1;
			sourceTable.setSelectionRow(lastRow);
			jtable.scrollRectToVisible(jtable
					.getCellRect(lastRow, 0, false));
			texts.globalAttrList.add(attri);
			allList.add(attri);
			if (texts == SIZE_BEAN)
			{
				SizeGroupUtil.loadSizeMappingInfo();
			}
		}
	}

	/**
	 * Returns true with nothing done for a null or empty list. For sizes, the rows already in dest
	 * plus the new ones must all fall in one size group as reported by SizeGroupUtil.getTheGroup;
	 * otherwise a message is shown, false is returned and nothing moves.
	 */
	private boolean moveToDest(List addList)
	{
		if (null == addList || addList.isEmpty())
		{
			return true;
		}

		if (SIZE_BEAN == texts)
		{
			// 组合所有的尺码
			List destAttri = destTable.getRowList();
			List allAttri = new ArrayList(destAttri.size() + addList.size());
			allAttri.addAll(destAttri);
			allAttri.addAll(addList);
			if (SizeGroupUtil.getTheGroup(allAttri).size() > 1)
			{
				JOptionPane.showMessageDialog(owner, texts.notSameGroupMessage);
				return false;
			}
		}

		sourceTable.removeByList(addList);
		sourceList.removeAll(addList);
		destTable.addList(addList, true);
		destList.addAll(addList);
		return true;
	}

	/**
	 * Moving back needs the user to confirm with confirmDeleteProductMessage; any other answer
	 * returns false and moves nothing. An empty or null list returns true without asking.
	 */
	private boolean moveToSource(List removeList)
	{
		if (null == removeList || removeList.isEmpty())
		{
			return true;
		}
		if (JOptionPane.showConfirmDialog(owner,
				texts.confirmDeleteProductMessage) != JOptionPane.YES_OPTION)
		{
			return false;
		}
		sourceTable.addList(removeList, true);
		sourceList.addAll(removeList);
		destTable.removeByList(removeList);
		destList.removeAll(removeList);
		return true;
	}

	/**
	 * Called after the size group dialog reports a mapping change.
	 */
	public interface ISizeGroupChanged
	{
		void sizeGroupChanged();
	}

	/**
	 * Writes a table's layout XML to the database under configId; when configId is null nothing is
	 * saved.
	 */
	private class ConfigSaver implements IStoreTableSaver
	{
		private String configId = null;

		public void setConfigID(String s)
		{
			configId = s;
		}

		public ConfigSaver(String _id)
		{
			configId = _id;
		}

		public void saveConfig(String xml)
		{
			IResourceLoader loader = ResourceLoader.getCoreLoader();
			if (null != configId)
			{
				loader.setResourceToDBbyID(xml, configId);
			}
		}
	}

	/**
	 * Supplies Attribute instances to the dynamic input panel built from AttrInputDlg.xml.
	 */
	private class AttributeBeanFactory implements IDynamicPanelBeanFactory
	{
		public Object createNewBeanInstance()
		{
			return new Attribute();
		}

		public Class getBeanClass()
		{
			return Attribute.class;
		}

		public Object createEmptyBeanInstance()
		{
			return new Attribute();
		}
	}

	private class TableDoubleClickListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			// Reacts only to left-button double clicks; a click on the source table moves its
			// selection to dest, and a click on any other table moves the dest selection back.
			if (e.getButton() == MouseEvent.BUTTON1
					&& e.getClickCount() >= 2)
			{
				if (e.getSource() == sourceTable.getJTable())
				{
					moveToDest(sourceTable.getSelectedRowList());
				}
				else
				{
					moveToSource(destTable.getSelectedRowList());
				}
			}
		}
	}

	/**
	 * Dispatches by comparing the event source with each button field; the edit button is handled
	 * by the final else branch.
	 */
	private class ButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			Object src = e.getSource();
			if (src == addSelectedButton)
			{
				moveToDest(sourceTable.getSelectedRowList());
			}
			else if (src == addAllButton)
			{
				moveToDest(sourceTable.getRowList());
			}
			else if (src == removeSelectedButton)
			{
				moveToSource(destTable.getSelectedRowList());
			}
			else if (src == removeAllButton)
			{
				moveToSource(destTable.getRowList());
			}
			else if (src == createButton)
			{
				addNew();
			}
			else if (src == deleteButton)
			{
				deleteSelected();
			}
			else if (src == sizeMappingButton)
			{
				SizeMappingDlg dlg = new SizeMappingDlg(owner);
				// isMappingChanged is read right after the dialog is constructed; the listener is
				// notified and the source table refreshed only when the mapping changed and a
				// listener was set.
				if (dlg.isMappingChanged() && null != changeListener)
				{
					changeListener.sizeGroupChanged();
					sourceTable.notifyAllTable();
				}
			}
			else
			{
				editSelected();
			}
		}
	}

	/**
	 * One dialog class serves both add and edit; the type string goes to buildDynamicPanel, and
	 * result stays CANCEL_OPTION unless the confirm button saves successfully.
	 */
	private class AttributeEditDlg extends SizeSavedDlg
	{
		private static final long serialVersionUID = 1L;
		private int result = CANCEL_OPTION;
		private Attribute attribute;
		private PanelTexts texts;

		public AttributeEditDlg(PanelTexts note, String type)
		{
			try
			{
				texts = note;
				this.setTitle(note.titleText);
				JPanel content = new JPanel(new FormLayout("10dlu,p:grow,10dlu",
						"10dlu,p,10dlu,p:grow,10dlu,p,10dlu"));
				CellConstraints cc = new CellConstraints();

				{
					JPanel addPanel = new JPanel(new GridLayout(2, 1));
					JLabel hintLabel = new JLabel(texts.helpText);
						JLabel autoCodeLabel = new JLabel(PanelTexts.hintText);
					Font font = ResourceUtil.getFont(12);
					hintLabel.setFont(font);
					autoCodeLabel.setFont(font);
					addPanel.add(hintLabel);
					addPanel.add(autoCodeLabel);
					addPanel.setOpaque(false);
					content.add(addPanel, cc.xy(2, 2));
				}
				// Sets the attribute name and title for this kind before the input panel is built
				// from the XML resource.
				Attribute.setAttrName(texts.defaultAttributeValue,texts.attributeTitle);
				content.add(buildDynamicPanel(ResourceUtil.readStream(AttributeEditDlg.class
						.getResourceAsStream("AttrInputDlg.xml")),
						new AttributeBeanFactory(), type), cc.xy(2, 4));
				content.add(buildBtnPanel(), cc.xy(2, 6));
				this.setContentPane(content);

				registerShortCut();
			}
			catch (Exception e)
			{
				m_logger.error(ResourceUtil.printExceptionStack(e));
			}
		}

		/**
		 * A null attribute means add mode; onWindowActivated then creates the new object.
		 */
		public void showDialog(Attribute _tempAttri)
		{
			attribute = _tempAttri;
			this.pack();
			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);
		}

		public int getResult()
		{
			return result;
		}

		public Attribute getAttribute()
		{
			return attribute;
		}

		/**
		 * In add mode it creates an Attribute with a unique ID, this unit's code as branch and the
		 * kind's default name, and focuses the value field; in edit mode it fills the panel from
		 * the attribute and focuses the mapping code field. After the first activation attribute
		 * is no longer null, so later activations take the restore branch.
		 */
		protected void onWindowActivated()
		{
			if (null == attribute)
			{
				attribute = new Attribute();
				attribute.setAttributeID(OrderNumberGenerator.getUniqueID());
				attribute.setBranchID(UnitInfoUtil.getThisUnitCode());
				attribute.setAttributeName(texts.defaultAttributeValue);
				m_dynamicPanel.getControlByName("attributeValue")
						.getFocusGrabber(true).grabFocus();
			}
			else
			{
				try
				{
					m_dynamicPanel.restoreFromBeanClass(attribute);
				}
				catch (Exception e)
				{
					m_logger.error(ResourceUtil.printExceptionStack(e));
				}
				m_dynamicPanel.getControlByName("valueMappingCode")
						.getFocusGrabber(true).grabFocus();
			}
		}

		protected void processButton(String name)
		{
			// Only the button named "确定(F3)" confirms; every other button cancels and closes.
			if ("确定(F3)".equals(name))
			{
				try
				{
					m_dynamicPanel.saveToBeanClass(attribute);
				}
				catch (Exception e)
				{
					m_logger.error(ResourceUtil.printExceptionStack(e));
				}
				
				// Only unsaved attributes (no databaseID) are checked for a blank value and a
				// duplicate; problems are shown in the title bar and the dialog stays open.
				if (null == attribute.getDatabaseID())
				{
					// 检查是否相同
					String chevalue = attribute.getAttributeValue();
					if (null == chevalue || chevalue.trim().equals(""))
					{
						this.setTitle(texts.emptyValueMessage);
						return;
					}
					if (SizeGroupUtil.checkAttributeExist(attribute))
					{
						this.setTitle(texts.duplicateMessage);
						return;
					}
				}
				String mapCode = attribute.getValueMappingCode();
				// A non-blank mapping code must not already map to another attribute; on a clash
				// the value marked before editing is restored and the dialog stays open. A blank
				// code is stored as null.
				if (null != mapCode && !mapCode.trim().equals(""))
				{
					Attribute temp = SizeGroupUtil
							.checkMappingInfo(attribute);
					if (null != temp)
					{
						this.setTitle("条码" + attribute.getValueMappingCode()
								+ "已经映射到" + temp.getAttributeValue());
						attribute.restoreOldValue();
						return;
					}
				}
				else
				{
					attribute.setValueMappingCode(null);
				}

				// The object returned by the saver replaces attribute, so getAttribute hands
				// addNew the saved instance.
				attribute = (Attribute) m_dataManager
						.universalSaver(attribute);

				this.dispose();
				result = OK_OPTION;
			}
			else
			{
				result = CANCEL_OPTION;
				this.dispose();
			}
		}
	}

	/**
	 * Filters a table as the user types, matching pinyin abbreviations. keyTyped filters on the
	 * field text with the typed character appended; keyPressed handles backspace by dropping the
	 * last character itself and sets skipNextKey so the keyTyped that follows does not filter
	 * again.
	 */
	private class PinyinSearchListener extends KeyAdapter
	{
		private boolean skipNextKey = false;

		public void keyTyped(KeyEvent e)
		{
			JTextField field = (JTextField) e.getSource();
			String value = field.getText();
			if (skipNextKey)
			{
				value = value.substring(0, value.length());
			}
			else
			{
				value = value + e.getKeyChar();
				if (null != value)
				{
					// Removes the newline an Enter key adds, and trims spaces.
					value = value.replace("\n", "").trim();
					if (field == sourceSearchField)
					{
						filterFromInput(value, true);
					}
					else
					{
						filterFromInput(value, false);
					}
				}
			}
			skipNextKey = false;
		}

		public void keyPressed(KeyEvent e)
		{
			JTextField field = (JTextField) e.getSource();
			String value = field.getText();
			if (null != value && e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
			{
				if (value.length() == 0)
				{
					value = "";
				}
				else
				{
					// Drops the last character, which assumes the caret is at the end of the text.
					value = value.substring(0, value.length() - 1);
				}
				if (null != value)
				{
					if (field == sourceSearchField)
					{
						filterFromInput(value, true);
					}
					else
					{
						filterFromInput(value, false);
					}
				}
				skipNextKey = true;
			}
		}

		private void filterFromInput(String s, boolean isSource)
		{
			if (isSource)
			{
				filterTable(s, sourceTable, sourceList);
			}
			else
			{
				filterTable(s, destTable, destList);
			}
		}

		/**
		 * Case-insensitive prefix test on the pinyin abbreviation (up to 200 characters) of the
		 * value; for example the search "hs" matches a value whose abbreviation starts with "HS".
		 * A null abbreviation or prefix never matches.
		 */
		private boolean matchesPrefix(String chinese, String prefix)
		{
			String pyJian = ResourceUtil.getPinYinShort(chinese, 200);
			if (null == pyJian || null == prefix)
			{
				return false;
			}
			return pyJian.toUpperCase().startsWith(prefix.toUpperCase());
		}

		/**
		 * A blank search refills the table from the full backing list; an empty backing list
		 * leaves the table as it is. Otherwise the table is cleared and shows only matching rows
		 * with the first one selected, or stays empty with no selection when nothing matches. The
		 * backing lists are never changed here, so moves made while filtered act on the displayed
		 * rows.
		 */
		private void filterTable(String searchCondition, IStoreTable table,
				List sourceList)
		{
			if (null == searchCondition || "".equals(searchCondition.trim()))
			{
				table.insertList(sourceList, true);
				return;
			}

			List sourceObj = sourceList;
			if (null == sourceObj || sourceObj.isEmpty())
				return;
			List dataObj = new ArrayList();
			JTable sourceTable = table.getJTable();
			int selectRow = -1;
			for (int i = 0; i < sourceObj.size(); i++)
			{
				Attribute d = (Attribute) sourceObj.get(i);
				String attributeValue = d.getAttributeValue();
				if (matchesPrefix(attributeValue, searchCondition))
				{
					dataObj.add(d);
					// Holds the last matching index, used only as a flag that something matched.
					selectRow = i;
				}
			}
			if (-1 != selectRow)
			{
				table.clearTable();
				if (!dataObj.isEmpty())
				{
					table.insertList(dataObj, true);
					table.setSelectionRow(0);
				}
			}
			else
			{
				table.clearTable();
				sourceTable.clearSelection();
			}
		}
	}

	/**
	 * Compares the pinyin abbreviations (up to 1000 characters) of the two values; an attribute
	 * whose abbreviation is null sorts before one that has an abbreviation, and two nulls compare
	 * equal.
	 */
	private class AttributeComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			Attribute a1 = (Attribute) o1;
			Attribute a2 = (Attribute) o2;
			String s1 = a1.getAttributeValue();
			String s2 = a2.getAttributeValue();
			String js1 = ResourceUtil.getPinYinShort(s1, 1000);
			String js2 = ResourceUtil.getPinYinShort(s2, 1000);
			if (null == js1 && null == js2)
			{
				return 0;
			}
			else if (null != js1 && null == js2)
			{
				return 1;
			}
			else if (null == js1 && null != js2)
			{
				return -1;
			}
			return js1.compareTo(js2);
		}

		public boolean equals(Object obj)
		{
			return true;
		}
	}
}
