/*
 * Builds a two-table chooser for the colors or sizes of a product style. The left table holds
 * attributes still available and the right holds those chosen; buttons, double-clicks and pinyin
 * search boxes move or filter rows between them. One of the two static InfoBean instances supplies
 * the labels, messages, table config ID and shared global attribute list, and size mode adds a
 * size-group button and a same-group check. getJComponent must run before setLists, adjustDestList
 * or clearAllSelection, because it creates the tables those methods use. Create, edit and delete
 * go through an inner dialog and the user data source manager.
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
import com.fenronor.swing.core.datasource.IDataSourceManager;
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

public class ColorSizePanel {

	/**
	 * Per-mode text and keys. A panel compares its bean by identity with SIZE_BEAN to switch on
	 * size-only behaviour, so a copy of SIZE_BEAN would act as color mode.
	 */
	private static class InfoBean {
	    private String selError = null;
	    private String delWarning = null;
	    private String deselectWarning = null;
	    private String userSizeGrp = null;
	    private String tableResourceID = null;
	    private String attrName = null;
	    private List attrList = null;
	    
	    private String selectable = null;
	    private String selected = null;
	    private String addBtnName = null;
	    private String editBtnName = null;
	    private String delBtnName = null;
	    private String usedInProductWarning = null;
	    private String notInSameGrp = null;
	    
	    private String noInputMsg = null;
	    private String existMsg = null;
	    private String dlgTitle = null;
	    private String mappingName = null;
	    private String name = null;
	    
	    private String barTip = null; //处理产品编号,颜色,尺码自动生成时用到的提示文字
	    /**
	     * Static, so both modes share it. The add/edit dialog shows it on a second line below the
	     * mode's barTip.
	     */
	    private static String barTip2 = "“款号”+“颜色条码”+“尺码条码”自动生成货品条码";
	}
	
	/**
	 * Unlike COLOR_BEAN, this bean sets userSizeGrp and notInSameGrp. notInSameGrp is read only
	 * when m_bean is SIZE_BEAN.
	 */
	public static final InfoBean SIZE_BEAN = new InfoBean();	
	static {
	    SIZE_BEAN.selError = "请选中要删除的尺码";
	    SIZE_BEAN.delWarning = "确定要删除所选尺码吗?";
	    SIZE_BEAN.deselectWarning = "确定要删除此款下具有这些尺码的商品吗?";
	    SIZE_BEAN.userSizeGrp = "您是希望用选中的尺码组中尺码来调节已选的尺码吗？";
	    SIZE_BEAN.tableResourceID = "SIZE_TABLE_RESOURCE_ID";
	    // attrName is the ProductModel column queried in checkAttributeUsed. name, set to the same
	    // value below, is stamped onto new Attribute objects and passed to Attribute.setAttrName.
	    SIZE_BEAN.attrName = "attribute2";
	    // Stored by reference, so handleAddNewProp and handleRemoveProp change SizeGroupUtil's
	    // global list directly.
	    SIZE_BEAN.attrList = SizeGroupUtil.globalSizeAttrList;
	    
	    SIZE_BEAN.selectable = "可供选择的尺码";
	    SIZE_BEAN.selected = "已经选择的尺码";
	    SIZE_BEAN.addBtnName = "添加尺码";
	    SIZE_BEAN.editBtnName = "修改尺码";
	    SIZE_BEAN.delBtnName = "删除尺码";
	    // handleRemoveProp replaces "$" with the attribute value before showing this message.
	    SIZE_BEAN.usedInProductWarning = "尺码$已经使用了，您不能删除";
	    SIZE_BEAN.notInSameGrp = "您选择的尺码不在同一个尺码组中。";
	    
	    SIZE_BEAN.dlgTitle = "尺码管理";
	    SIZE_BEAN.existMsg = "该尺码已经存在了";
	    SIZE_BEAN.noInputMsg = "请输入新增尺码";
	    SIZE_BEAN.mappingName = "尺码";
	    SIZE_BEAN.name = "attribute2";
	    
	    SIZE_BEAN.barTip = "帮助提示：若输入了尺码的对应条码,系统将会按   ";
	}
	
	public static final InfoBean COLOR_BEAN = new InfoBean();	
	static {
	    COLOR_BEAN.selError = "请选中要删除的颜色";
	    COLOR_BEAN.delWarning = "确定要删除所选颜色吗?";
	    COLOR_BEAN.deselectWarning = "确定要删除此款下具有这些颜色的商品吗?";
	    COLOR_BEAN.tableResourceID = "COLOR_TABLE_RESOURCE_ID";
	    COLOR_BEAN.attrName = "attribute1";
	    COLOR_BEAN.attrList = SizeGroupUtil.globalColorAttrList;
	    
	    COLOR_BEAN.selectable = "可供选择的颜色";
	    COLOR_BEAN.selected = "已经选择的颜色";
	    COLOR_BEAN.addBtnName = "添加颜色";
	    COLOR_BEAN.editBtnName = "修改颜色";
	    COLOR_BEAN.delBtnName = "删除颜色";
	    COLOR_BEAN.usedInProductWarning = "颜色$已经使用了，您不能删除";
	    
	    COLOR_BEAN.dlgTitle = "颜色管理";
	    COLOR_BEAN.existMsg = "该颜色已经存在了";
	    COLOR_BEAN.noInputMsg = "请输入新增颜色";
	    COLOR_BEAN.mappingName = "颜色";
	    COLOR_BEAN.name = "attribute1";
	    
	    COLOR_BEAN.barTip = "帮助提示：若输入了颜色的对应条码,系统将会按   ";
	}
	
	private JLabel m_sourceLabel = new JLabel("source");
	private JLabel m_destLabel = new JLabel("dest");
	/**
	 * Both tables are created in buildTable and stay null until getJComponent has run.
	 */
	private IStoreTable m_sourceTable;
	private IStoreTable m_destTable;
	
	private JButton m_addButton = new JButton(">");
	private JButton m_removeButton = new JButton("<");
	
	private JButton m_addAllButton = new JButton(">>");
	private JButton m_removeAllButton = new JButton("<<");
	
	private JButton m_createButton = new JButton("create");
	private JButton m_deleteButton = new JButton("detlete");
	private JButton m_editButton = new JButton("edit");
	private JButton m_sizeGrpButton = new JButton("尺码组");
	
	private JTextField m_sourceSearch = new JTextField();
	private JTextField m_destSearch = new JTextField();
	
	private JDialog parent;
	private MyListener m_listener = new MyListener();
	
	private final static Logger logger = Logger.getLogger(ColorSizePanel.class);
	
	/**
	 * sourceList and destList track the rows that belong to each side whatever the search filter
	 * shows. The search filter rebuilds tables from them, so every move must update a table and
	 * its list together. m_totalList holds every attribute from the last setLists, plus additions
	 * and minus deletions.
	 */
	private List sourceList = new ArrayList();
	private List destList = new ArrayList();
	private List m_totalList = new ArrayList();
	/**
	 * Orders attributes by their pinyin initials; see MyCompare.
	 */
	private Comparator comparator = new MyCompare();
	
	private InfoBean m_bean = null;
	
	/**
	 * Called only after the size mapping dialog reports a change.
	 */
	private ISizeGroupChanged m_grpListener = null;
	
	public interface ISizeGroupChanged {
	    public void sizeGroupChanged();
	}
	/**
	 * Only sets texts from the bean; the tables and button panels are built later by
	 * getJComponent.
	 */
	public ColorSizePanel(JDialog parent, InfoBean bean) {
	    m_bean = bean;
	    this.parent = parent;
	    m_sourceLabel.setText(m_bean.selectable);
	    m_destLabel.setText(m_bean.selected);
	    m_createButton.setText(m_bean.addBtnName);
	    m_deleteButton.setText(m_bean.delBtnName);
	    m_editButton.setText(m_bean.editBtnName);
	}
	
	public void setSizeGroupChanged(ISizeGroupChanged l) {
	    m_grpListener = l;
	}
	
	/**
	 * Builds the source table first, then the destination table, each with its search box, and
	 * then the two button panels. If any step throws, the error is logged, a message is shown, and
	 * the possibly partly filled panel is still returned.
	 */
	public JComponent getJComponent() {
		JPanel m_panel = new JPanel();
		try {
			m_sourceLabel.setFont(ResourceUtil.getFont());
			m_destLabel.setFont(ResourceUtil.getFont());
			JPanel sourceListPane = layoutJListPanel(buildTable(true), 
				m_sourceLabel, m_sourceSearch);
			JPanel destPane = layoutJListPanel(buildTable(false), 
				m_destLabel, m_destSearch);
	
			JPanel middleButton = createButtonPanel();
			JPanel leftButton = createLeftButtonPanel();
			m_panel.setBorder(BorderFactory.createEtchedBorder());
	
			// The columns are: margin, left button column, source pane, gap, middle arrows,
			// destination pane, margin. The two panes split spare width evenly through grow(0.5).
			FormLayout layout = new FormLayout("5dlu,p,3dlu,20dlu:grow(0.5),3dlu,p,3dlu,20dlu:grow(0.5),5dlu",
					"fill:50dlu:grow");
			m_panel.setLayout(layout);
	
			CellConstraints cc = new CellConstraints();
			m_panel.add(leftButton, cc.xy(2, 1));
			m_panel.add(sourceListPane, cc.xy(4, 1));
			m_panel.add(middleButton, cc.xy(6, 1));
			m_panel.add(destPane, cc.xy(8, 1));
	
		} catch (Exception e) {
			logger.error(ResourceUtil.printExceptionStack(e));
			JOptionPane.showMessageDialog(null, "面板创建失败");
		}
		return m_panel;
	}
	
	/**
	 * 设置两个显示面板中的内容,注意第一个参数中的.去掉了选中的内容
	 * @param source List(Attribute)
	 * @param dest List(Attribute)
	 */
	public void setLists(List source, List dest) {
	    m_sourceSearch.setText(""); //内容改变后搜索框清空
	    m_destSearch.setText("");
	    
	    m_totalList.clear();
	    sourceList.clear();
        destList.clear();
        // Sorts the caller's own lists in place, so the caller sees them reordered.
        Collections.sort(source, comparator);
        Collections.sort(dest, comparator);
        m_totalList.addAll(source);
        m_totalList.addAll(dest);
	            
		// The tables are filled before the mirror lists; both were cleared above.
		m_sourceTable.insertList(source, true);
		m_destTable.insertList(dest, true);
		sourceList.addAll(source);
        destList.addAll(dest);
	}
	
	/**
	 * Returns a new list, so the caller can't change destList. The Attribute elements are shared.
	 */
	public List getDestList() {
		return new ArrayList(destList);
	}
	
	/**
	 * Moves every known attribute back to the available side, in m_totalList order. No re-sort is
	 * done, so added items stay at the end.
	 */
	public void clearAllSelection() {
	    m_sourceTable.clearTable();
	    sourceList.clear();
		m_destTable.clearTable();
		destList.clear();
		m_sourceSearch.setText("");
	    m_destSearch.setText("");
		
		m_sourceTable.addList(m_totalList, true);
		sourceList.addAll(m_totalList);
	}
	
	/**
	 * Splits m_totalList by membership in list, using contains and therefore equals. Example:
	 * total [S, M, L, XL] with list [M, L] puts M and L on the right and S and XL on the left,
	 * each then sorted. Entries of list missing from m_totalList are ignored. The user is asked
	 * first only if the right table already has rows, and any answer other than OK leaves
	 * everything unchanged.
	 */
	public void adjustDestList(List list){
		if (!m_destTable.getRowList().isEmpty()) {
			int answer = JOptionPane.showConfirmDialog(parent, m_bean.userSizeGrp);
			if (answer != JOptionPane.OK_OPTION) {
				return;
			}
		}
		// These locals shadow the fields of the same names; the fields are reached through this.
		// below.
		List sourceList = new ArrayList();
		List destList = new ArrayList();
		for (int i = 0; i < m_totalList.size(); i++) {
		    Object size = m_totalList.get(i);		   
			if (list.contains(size)) {
			    destList.add(size);
			} else {
				sourceList.add(size);
			}
		}
		m_sourceTable.clearTable();
		m_destTable.clearTable();
		this.sourceList.clear();
		this.destList.clear();
		Collections.sort(sourceList, comparator);
		Collections.sort(destList, comparator);
		m_sourceTable.insertList(sourceList, true);
		this.sourceList.addAll(sourceList);
		m_destTable.insertList(destList, true);
		this.destList.addAll(destList);
	}
	
	/**
	 * Both tables load the same config resource and get savers with the same ID. A column layout
	 * saved from either side is therefore written to one shared DB resource.
	 */
	private JComponent buildTable(boolean src) throws Exception {    
		Attribute.setAttrName(null, null);		
		String resource = ResourceLoader.getCoreLoader().getConfigResourceFrmDB(
		        m_bean.tableResourceID);
		JTable tempTable = null;
		StoreTableSaver saver = new StoreTableSaver(m_bean.tableResourceID);
		if(src) {
		    m_sourceTable = new StoreTable();
		    m_sourceTable.init(resource);
		    tempTable = m_sourceTable.getJTable();	
		    m_sourceTable.registerSaver(saver);
		} else {
		    m_destTable = new StoreTable();
		    m_destTable.init(resource);
		    tempTable = m_destTable.getJTable();
		    m_destTable.registerSaver(saver);
		}
		// Lets a double-click move rows; see MyMouseListener.
		tempTable.addMouseListener(new MyMouseListener());
		JScrollPane tableScroll = new JScrollPane(tempTable);
		tableScroll.setVerticalScrollBarPolicy(
		        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll.setHorizontalScrollBarPolicy(
		        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return tableScroll;
	}
	
	
	
	/**
	 * Row 1 holds the label across both columns. Row 2 holds the pinyin hint and the search field.
	 * Row 3 holds the table and takes the spare height.
	 */
	private JPanel layoutJListPanel(JComponent comp, JLabel label,
			JTextField text) {
		// Each field gets its own T1K, so each field keeps its own backspace flag.
		text.addKeyListener(new T1K());
		JPanel panel = new JPanel();
		text.setFont(ResourceUtil.getFont());
		FormLayout layout = new FormLayout("p,fill:50dlu:grow", "p,p,fill:50dlu:grow");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		panel.add(label, cc.xyw(1, 1, 2));
		JLabel hint = new JLabel("拼音简写查找");
		hint.setFont(ResourceUtil.getFont());
		panel.add(hint, cc.xy(1, 2));
		panel.add(text, cc.xy(2, 2));
		panel.add(comp, cc.xyw(1, 3, 2));
		return panel;
	}

	/**
	 * Buttons sit in rows 2, 4 and 6. Size mode adds a fourth row pair so the size-group button
	 * fits at row 8, and the grow rows keep the column vertically centred.
	 */
	private JPanel createLeftButtonPanel() {
		JPanel panel = new JPanel();
		if(SIZE_BEAN == m_bean) {
		    panel.setLayout(new FormLayout("p", 
			"20dlu:grow(0.5),p,10dlu,p,10dlu,p,10dlu,p,20dlu:grow(0.5)"));
		} else {
		    panel.setLayout(new FormLayout("p", 
		    	"20dlu:grow(0.5),p,10dlu,p,10dlu,p,20dlu:grow(0.5)"));
		}
		
		CellConstraints cc = new CellConstraints();

		m_createButton.setFont(ResourceUtil.getFont());
		m_createButton.addActionListener(m_listener);
		panel.add(m_createButton, cc.xy(1, 2));

		m_editButton.setFont(ResourceUtil.getFont());
		m_editButton.addActionListener(m_listener);
		panel.add(m_editButton, cc.xy(1, 4));
		
		m_deleteButton.setFont(ResourceUtil.getFont());
		m_deleteButton.addActionListener(m_listener);
		panel.add(m_deleteButton, cc.xy(1, 6));
		
		if(SIZE_BEAN == m_bean) {
		    m_sizeGrpButton.setFont(ResourceUtil.getFont());
		    m_sizeGrpButton.addActionListener(m_listener);
		    panel.add(m_sizeGrpButton, cc.xy(1, 8));
		}
		return panel;
	}

	/**
	 * Add and add-all take rows 2 and 4, remove and remove-all take rows 6 and 8. The 0.3/0.4/0.3
	 * grow rows centre the two pairs and set them apart.
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout("p",
				"20dlu:grow(0.3),p,5dlu,p,20dlu:grow(0.4),p,5dlu,p,20dlu:grow(0.3)");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();

		m_addButton.setFont(ResourceUtil.getFont());
		m_addButton.addActionListener(m_listener);
		panel.add(m_addButton, cc.xy(1, 2));

		m_addAllButton.setFont(ResourceUtil.getFont());
		m_addAllButton.addActionListener(m_listener);
		panel.add(m_addAllButton, cc.xy(1, 4));

		m_removeAllButton.setFont(ResourceUtil.getFont());
		m_removeAllButton.addActionListener(m_listener);
		panel.add(m_removeAllButton, cc.xy(1, 8));

		m_removeButton.setFont(ResourceUtil.getFont());
		m_removeButton.addActionListener(m_listener);
		panel.add(m_removeButton, cc.xy(1, 6));

		return panel;
	}
	
	/**
	 * Deletes the selected rows of the available table from the database. If any selected value is
	 * used by a ProductModel, nothing is deleted and the first such value is named. After the user
	 * confirms, the rows are deleted and then removed from the table and from every list. If the
	 * deleter throws, the error is logged and the table and lists stay unchanged. Chosen rows on
	 * the right can't be deleted from here.
	 */
	private void handleRemoveProp() {
		List selected = m_sourceTable.getSelectedRowList();
		if (selected.size() > 0) {
		    for(int i=0;i<selected.size();++i) {
		        Attribute attr = (Attribute)selected.get(i);
		        if(checkAttributeUsed(attr.getAttributeValue())) {
		            JOptionPane.showMessageDialog(parent, 
		                m_bean.usedInProductWarning.replace("$", attr.getAttributeValue()));
		            return;
		        }
		    }
		    int answer = JOptionPane.showConfirmDialog(parent, m_bean.delWarning);
			if (answer == JOptionPane.OK_OPTION) {
				Session session = null;

				try {
					IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
					manager.universalDeleter(selected);					
					m_sourceTable.removeByList(selected);
					//两个List都要更新
					sourceList.removeAll(selected);
					// The global attribute list is shared with SizeGroupUtil, so deleted entries
					// must leave it too, and m_totalList as well.
					m_bean.attrList.removeAll(selected);
					m_totalList.removeAll(selected);
					// Size mapping info depends on the global size list, so it is reloaded after
					// that list changes.
					if(m_bean == SIZE_BEAN) {
					    //重新加载尺码的全局信息
					    SizeGroupUtil.loadSizeMappingInfo();
					}
				} catch (Exception ex) {
					logger.error(ResourceUtil.printExceptionStack(ex));

				} finally {
					if (session != null) {
				        session.close();
				    }
				}
			}
		} else {
			JOptionPane.showMessageDialog(parent, m_bean.selError);
		}
	}
	
	/**
	 * Puts attrName in as the column and the value in quotes, with single quotes doubled; for
	 * example O'Neil becomes 'O''Neil'. A null value is appended by StringBuilder as the text
	 * null. Returns true when at least one ProductModel row matches.
	 */
	private boolean checkAttributeUsed(String attrValue) {
	    // 单引号转义,避免属性值破坏查询语句
	    String escaped = attrValue == null ? null : attrValue.replace("'", "''");
	    StringBuilder sb = new StringBuilder();
	    sb.append("SELECT databaseID FROM ProductModel WHERE ")
	    .append(m_bean.attrName).append("='").append(escaped).append("'");
	    
	    IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		List list = manager.universalQuery(sb.toString(), null);
		if(null != list && 0 != list.size()) {//存在使用该属性值的款
		    return true;
		}
		return false;
	}
	
	/**
	 * Edits the selected row of the available table, or its first row if none is selected; it does
	 * nothing when that table is empty. markOldAttributeValue runs before the dialog so a barcode
	 * conflict can call restoreOldValue. The table is refreshed only on OK, but the original row
	 * is reselected either way.
	 */
	private void modifyAttr() {
	    List rowList = m_sourceTable.getRowList();
	    if(rowList==null || rowList.isEmpty()){
	        return;
	    }
	    List selectedRows = m_sourceTable.getSelectedRowList();
	    // getSelectedRow gives -1 when nothing is selected; the else branch below replaces it with
	    // 0.
	    int index = m_sourceTable.getJTable().getSelectedRow();
	    Attribute bean = null;
	    if(selectedRows != null && !selectedRows.isEmpty()){
	    	bean = (Attribute) selectedRows.get(0);
	    } else {
	        bean = (Attribute) rowList.get(0);
		    index = 0;
	    }
	    ColorSizeManagerDialog csmd = new ColorSizeManagerDialog(m_bean,"edit");
	    bean.markOldAttributeValue();//要保存旧值
		csmd.showDlg(bean);
		if(ColorSizeManagerDialog.OK_OPTION==csmd.getDialogOption()){
			m_sourceTable.notifyAllTable();
		}
		m_sourceTable.setSelectionRow(index);
	}
	
	/**
	 * Opens the dialog in add mode with a null bean, which makes onWindowActivated create a new
	 * Attribute. On OK, the saved attribute is appended to the available table, selected, scrolled
	 * into view, and added to the panel lists and the shared global list. It stays at the end
	 * until the next setLists sorts.
	 */
	private void handleAddNewProp() {
		ColorSizeManagerDialog csmd = new ColorSizeManagerDialog(m_bean,"add");
		csmd.showDlg(null);
		if(ColorSizeManagerDialog.OK_OPTION==csmd.getDialogOption()){
		    Attribute bean = csmd.getDlgResult();
		    if(bean != null) {
		        m_sourceTable.insertOneRow(bean, true);
			    sourceList.add(bean);
			    JTable table = m_sourceTable.getJTable();
			    // Selects the last row of the table, which is taken to be the row just inserted.
			    int selectedIndex = m_sourceTable.getRowList().size()-1;
			    m_sourceTable.setSelectionRow(selectedIndex);
			    table.scrollRectToVisible(table.getCellRect(selectedIndex, 0, false));
			    
			    m_bean.attrList.add(bean);
		        m_totalList.add(bean);
		        
		        if(m_bean == SIZE_BEAN) {
				    //更新尺码结构中尺码组的尺码列表
				    SizeGroupUtil.loadSizeMappingInfo();
				}
		    }
		}
	}
	
	/**
	 * Returns false only when size mode refuses the move because the current right rows plus src
	 * would span more than one size group, as counted by SizeGroupUtil.getTheGroup. Null or empty
	 * input returns true with no change. Moved rows are appended to the right without re-sorting.
	 */
	private boolean addToDestTable(List src) {
	    if(src != null && !src.isEmpty()) {
	        if(SIZE_BEAN == m_bean) {
	            List dest = m_destTable.getRowList();
	            List list = new ArrayList(dest.size() + src.size());
	            list.addAll(dest);
	            list.addAll(src);
	            if(SizeGroupUtil.getTheGroup(list).size() > 1) {
	                JOptionPane.showMessageDialog(parent, m_bean.notInSameGrp);
	                return false;
	            }
	        }
	        m_sourceTable.removeByList(src);
	        sourceList.removeAll(src);
	        m_destTable.addList(src, true);
	        destList.addAll(src);
	    }
	    return true;
	}
	
	/**
	 * Asks before moving rows back, because the message warns that products of this style with
	 * these values will be deleted. Returns false if the user declines, and true after a move or
	 * on null or empty input.
	 */
	private boolean removeFromDestTable(List src) {
	    if(src != null && !src.isEmpty()) { 
	        int answer = JOptionPane.showConfirmDialog(parent, m_bean.deselectWarning);
			if (answer == JOptionPane.OK_OPTION) {
			    m_sourceTable.addList(src, true);
	        	sourceList.addAll(src);
	        	m_destTable.removeByList(src);
	        	destList.removeAll(src);
	        	return true;
			}
			return false;
	    }
	    return true;
	}
	
	/**
	 * Dispatches on the button instance. The final else covers the edit button, the one remaining
	 * button this listener is registered on.
	 */
	private class MyListener implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if(source == m_addButton) {
				addToDestTable(m_sourceTable.getSelectedRowList());
			} else if(source == m_addAllButton) {
			    addToDestTable(m_sourceTable.getRowList());
			} else if(source == m_removeButton) {
				removeFromDestTable(m_destTable.getSelectedRowList());
			} else if(source == m_removeAllButton) {
				removeFromDestTable(m_destTable.getRowList());
			} else if(source == m_createButton) {
				handleAddNewProp();		
			} else if(source == m_deleteButton) {
			    handleRemoveProp();
			} else if(source == m_sizeGrpButton) {
			    // isMappingChanged is read right after construction, and the group listener runs
			    // before the table refresh.
			    SizeMappingDlg dlg = new SizeMappingDlg(parent);
			    if(dlg.isMappingChanged() && m_grpListener != null) {
	                m_grpListener.sizeGroupChanged();
	                m_sourceTable.notifyAllTable();//table的model中的内容这时还没有更新，所以这里需要更新一下
	            }
			} else {
			    modifyAttr();
			}
			
		}
	}
	
	/**
	 * A left double-click on the available table moves its selected rows right. A double-click on
	 * any other table, meaning the right one, moves its selected rows back.
	 */
	private class MyMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent evt) {
			if(evt.getButton() == MouseEvent.BUTTON1 &&
			        evt.getClickCount() >= 2) {
				Object source = evt.getSource();
				if (source == m_sourceTable.getJTable()) {
					addToDestTable(m_sourceTable.getSelectedRowList());
				} else {
					removeFromDestTable(m_destTable.getSelectedRowList());
				}
			}
		}
	}
	
	/**
	 * Incremental pinyin search. keyTyped runs before the typed character is in the field, so it
	 * appends getKeyChar to predict the new text; for example, typing y into "hs" searches "hsy".
	 * Backspace is handled in keyPressed, which searches with the last character dropped and sets
	 * m_backSpace. The following keyTyped then skips its own search and clears the flag.
	 */
	private class T1K extends KeyAdapter {
		private boolean m_backSpace = false;
		public void keyTyped(java.awt.event.KeyEvent e) {
			JTextField field = (JTextField)e.getSource();
			String text = field.getText();
			if (m_backSpace) {
				// After a backspace no search runs here, because keyPressed already searched with
				// the shortened text.
				text = text.substring(0, text.length());
			} else {
				text = text + e.getKeyChar();
				if (text != null) {
					// Removes a typed newline from Enter and trims spaces before matching.
					text = text.replace("\n", "").trim();
					if (field == m_sourceSearch) {
						findTheRightOne(text, true);
					} else {
						findTheRightOne(text, false);
					}
				}
			}
			m_backSpace = false;
		}

		public void keyPressed(java.awt.event.KeyEvent e) {
			JTextField field = (JTextField)e.getSource();
			String text = field.getText();
			if (text != null && e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				// With an empty field the search text stays empty, and setTableSelected then
				// restores the side's full list.
				if (text.length() == 0) {
					text = "";
				} else {
					text = text.substring(0, text.length() - 1);
				}
				if (text != null) {
					if (field == m_sourceSearch) {
						findTheRightOne(text, true);
					} else {
						findTheRightOne(text, false);
					}
				}
				m_backSpace = true;
			}
		}

		private void findTheRightOne(String text, boolean isSource) {
			if (isSource){
				setTableSelected(text,m_sourceTable,sourceList);
			} else{
				setTableSelected(text,m_destTable,destList);
			}
		}
		
		/**
		 * Converts the item value to pinyin initials, capped at 200, and compares the prefix
		 * ignoring case. For example, a value whose initials are HS matches h or hs. A null result
		 * or null prefix gives false.
		 */
		private boolean startsWithIgnoreCase(String text, String prefix){
			text = ResourceUtil.getPinYinShort(text, 200);//将指定的字符串转换成拼音
			if( text == null || prefix == null ){
				return false;
			}
			return text.toUpperCase().startsWith(prefix.toUpperCase());
		}
		
		/**
		 * Blank text shows the whole of allList again. Otherwise the table shows only the matches
		 * with the first selected, or is emptied with no selection if nothing matches. Only the
		 * table changes, never allList, so clearing the search restores the rows. An empty allList
		 * leaves the table as it is.
		 */
		private void setTableSelected(String text, IStoreTable storeTable, List allList) {
			if(text == null || "".equals(text.trim())){
				storeTable.insertList(allList, true);
				return;
			}
			List m_list = allList;
			if (m_list != null && !m_list.isEmpty()){
				List resultList = new ArrayList();
				JTable table = storeTable.getJTable();
				// Used only as a found flag; its final index is not used for selection.
				int selectedIndex = -1;
				for(int i = 0; i < m_list.size(); i++){
					Attribute currentItem = (Attribute)m_list.get(i);
					if(startsWithIgnoreCase(currentItem.getAttributeValue(),text)){
						resultList.add(currentItem);
						selectedIndex = i;
					}
				}
				if(-1 != selectedIndex){
					storeTable.clearTable();
					if(!resultList.isEmpty()){
						storeTable.insertList(resultList, true);
						storeTable.setSelectionRow(0);
					}
				}else{
					storeTable.clearTable();
					table.clearSelection();
				}
			}
		}
	}
	
	/**
	 * Compares pinyin initials, capped at 1000, with String.compareTo. A value with null pinyin
	 * sorts before any non-null one, and two nulls compare equal.
	 */
	private class MyCompare implements Comparator {

        public int compare(Object o1, Object o2) {
            Attribute attr1 = (Attribute)o1;
            Attribute attr2 = (Attribute)o2;
            String value1 = attr1.getAttributeValue();
            String value2 = attr2.getAttributeValue();
			String pinyin1 = ResourceUtil.getPinYinShort(value1, 1000);
			String pinyin2 = ResourceUtil.getPinYinShort(value2, 1000);
	        if ( null == pinyin1 && null == pinyin2 ) {
	        	return 0;
	        } else if ( null != pinyin1 && null == pinyin2 ) {
	        	return 1;
	        } else if ( null == pinyin1 && null != pinyin2 ) {
	        	return -1;
	    	}
            return pinyin1.compareTo(pinyin2);
        }

        public boolean equals(Object obj) {
            return true;
        }
	    
	}
	
	/**
	 * Persists table layout config to the DB under the given ID. Nothing is saved while the ID is
	 * null.
	 */
	private class StoreTableSaver implements IStoreTableSaver {
		private String m_configID = null;
		public void setConfigID(String id) {
			m_configID = id;
		}
		public StoreTableSaver(String configID){
			m_configID = configID;
		}
		public void saveConfig(String config) {
			IResourceLoader loader = ResourceLoader.getCoreLoader();
			if (m_configID != null)
				loader.setResourceToDBbyID(config, m_configID);
		}
	}
	
	/**
	 * this class is only used for AddOption and EditOption
	 */
	private class ColorSizeManagerDialog extends SizeSavedDlg {
		
		private static final long serialVersionUID = 1L;
		/**
		 * Stays CANCEL_OPTION unless processButton saves successfully. Callers read it through
		 * getDialogOption after showDlg.
		 */
		private int OPTION = CANCEL_OPTION;
		private Attribute bean;
		private InfoBean m_infoBean;

		/**
		 * visibility is passed to buildDynamicPanel, with "add" or "edit" from the callers. Any
		 * construction error is logged, and the dialog may then lack its content.
		 */
		public ColorSizeManagerDialog(InfoBean bean,String visibility){
			try {
			    m_infoBean = bean;
			    this.setTitle(bean.dlgTitle);
				JPanel panel = new JPanel(new FormLayout("10dlu,p:grow,10dlu", 
					"10dlu,p,10dlu,p:grow,10dlu,p,10dlu"));
				CellConstraints cc = new CellConstraints();
				//两行条码生成提示文字
				JPanel barPanel = new JPanel(new GridLayout(2,1));
				JLabel label = new JLabel(m_infoBean.barTip);
				JLabel label2 = new JLabel(InfoBean.barTip2);
				Font font = ResourceUtil.getFont(12);
				label.setFont(font);
				label2.setFont(font);
				barPanel.add(label);
				barPanel.add(label2);
				barPanel.setOpaque(false);
				panel.add(barPanel,cc.xy(2, 2));
				
				// Set just before the input panel is built from AttrInputDlg.xml, which is read
				// from the classpath next to this class.
				Attribute.setAttrName(m_infoBean.name,m_infoBean.mappingName);
				String resource= ResourceUtil.readStream(ColorSizeManagerDialog.class.getResourceAsStream("AttrInputDlg.xml"));				
				panel.add(buildDynamicPanel(resource, new AttributeFactory(), visibility),
					cc.xy(2, 4));
				panel.add(buildBtnPanel(), cc.xy(2, 6));
				setContentPane(panel);
				registerShortCut();
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}
		
		/**
		 * A null bean means add mode; the new Attribute is then created in onWindowActivated.
		 */
		public void showDlg(Attribute bean) {
		    this.bean = bean;
			pack();
			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);
		}
		public int getDialogOption(){
			return OPTION;
		}
		
		public Attribute getDlgResult(){
			return bean;
		}	
		
		/**
		 * For a new entry, creates an Attribute with a unique ID, this unit's branch code and the
		 * mode's attribute name, then focuses the value field. For an existing entry, fills the
		 * panel from the bean and focuses the barcode field. Because of the null check, an add
		 * dialog creates only one bean.
		 */
		protected void onWindowActivated(){
			if (bean == null) {
				bean = new Attribute();
				bean.setAttributeID(OrderNumberGenerator.getUniqueID());
				bean.setBranchID(UnitInfoUtil.getThisUnitCode());
				bean.setAttributeName(m_infoBean.name);
				m_dynamicPanel.getControlByName("attributeValue")
						.getFocusGrabber(true).grabFocus();
			} else {
				try {
					m_dynamicPanel.restoreFromBeanClass(bean);
				} catch (Exception ex) {
					m_logger.error(ResourceUtil.printExceptionStack(ex));
				}
				m_dynamicPanel.getControlByName("valueMappingCode").getFocusGrabber(true).grabFocus();
			}
		}
		
		/**
		 * Only the exact OK button command saves; any other command cancels and closes. Validation
		 * errors are shown in the title bar, and the dialog stays open so the user can correct the
		 * input.
		 */
		protected void processButton(String cmd){
			if("确定(F3)".equals(cmd)) {
    			try {
    				m_dynamicPanel.saveToBeanClass(bean);
    			} catch (Exception ex) {
    				m_logger.error(ResourceUtil.printExceptionStack(ex));
    			}
    			
    			String value = null;//尺码或者颜色
    			// The blank-value and uniqueness checks run only for attributes not yet stored,
    			// that is with no databaseID; edits skip them.
    			if(bean.getDatabaseID() == null) { //如果是新的,检测一下唯一性
    			    value = bean.getAttributeValue();
    			    if(value == null || value.trim().equals("")) {
    			        this.setTitle(m_infoBean.noInputMsg);
        			    return;
    			    }
    			    if(SizeGroupUtil.checkAttributeExist(bean)) {
        			    this.setTitle(m_infoBean.existMsg);
        			    return;
        			}
    			}
    			
    			String code = bean.getValueMappingCode();
    			if(code != null && !code.trim().equals("")) {
            		Attribute mapped = null;
            		// A non-blank barcode already mapped to another attribute is rejected, and the
            		// bean's values are reverted through restoreOldValue.
            		if( (mapped=SizeGroupUtil.checkMappingInfo(bean)) != null ){
            			String info = new StringBuilder("条码").append(bean.getValueMappingCode())
            			.append("已经映射到").append(mapped.getAttributeValue()).toString();
            			this.setTitle(info);
            			bean.restoreOldValue();
            			return;
            		}
            	} else {
            	    // A blank barcode is stored as null rather than as an empty or space-only
            	    // string.
            	    bean.setValueMappingCode(null);
            	}
            	
            	// The saved object replaces bean, so getDlgResult returns the instance the saver
            	// gave back.
            	bean = (Attribute)m_dataManager.universalSaver(bean);
    			this.dispose();
                OPTION = OK_OPTION;
			}else{
			    OPTION = CANCEL_OPTION;
				this.dispose();
			}
		}
		
	}
	
	/**
	 * Supplies blank Attribute instances to the dynamic input panel; both creation methods return
	 * a new, empty Attribute.
	 */
	private class AttributeFactory implements IDynamicPanelBeanFactory {

		public Object createNewBeanInstance() {
			return new Attribute();
		}

		public Class getBeanClass() {
			return Attribute.class;
		}

		public Object createEmptyBeanInstance() {
			return new Attribute();
		}
	}
}
