/*
 * Shows an item-list section of a print layout as a scrollable store table in the designer and
 * writes its settings back out as XML. buildComponent must run first: it takes the PanelBean, gets
 * the main frame's store table or builds a sample one, registers the table against this control,
 * and copies font, alignment, padding and decoration into fields. Toolbar commands change those
 * fields through processToolBarCmd, and so does a right-click popup menu. xmlOutput reads them to
 * write a detailPanel or Panel element. MouseL handles clicks on the table, which publish the
 * font, set the current panel, and either clear the drag selection or open the popup.
 */
package com.fenronor.swing.printdesign.control;

import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.printdesign.DesignerToolBar;
import com.fenronor.swing.printdesign.JComponentMapping;
import com.fenronor.swing.printdesign.JFontChooserDialog;
import com.fenronor.swing.printdesign.PrintDesigner;
import com.fenronor.swing.printdesign.model.PanelBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

public class DetailedPanel extends AbstractControl{

	/**
	 * Set by buildComponent; xmlOutput, getComponentName and the border menu item read the name,
	 * type and grid flag from it.
	 */
	private PanelBean   m_pBean = null;//为解析xml后生成
	private JPanel m_mainPanel = null;
	/**
	 * Holds one entry, the JTable as key and this control as value, and is passed to
	 * JComponentMapping.register.
	 */
	private Map m_panelComponentMap = null;
	private IStoreTable m_table = null;
	/**
	 * Cell padding, 2 unless the bean supplies one; both padding prompts ask for millimetres.
	 */
	private Integer m_padding = new Integer(2);
	private Font DEFAULT_FONT = new Font("monospaced", Font.PLAIN, 12);
	/**
	 * Starts as monospaced plain 12 and returns to it whenever the bean's font fields cannot build
	 * a Font.
	 */
	private Font  m_currentFont  = DEFAULT_FONT;//默认字体
	private String m_textDecoration = "none";
	
	/**
	 * Kept as the lowercase word "left", "center" or "right" and written unchanged into the
	 * Alignment element.
	 */
	private String m_alignment = "left";
	
	/**
	 * Creates only the empty host panel; buildComponent sets its layout and content.
	 */
	public DetailedPanel(int width) {
		m_mainPanel = new JPanel(); 	
	}

	public Integer getPadding() {
		return m_padding;
	}
	
	/**
	 * Expects aConfigElement to be a PanelBean; the cast sits inside the first try, so a failure
	 * there is only printed and the method goes on to build the scroll pane.
	 */
	public JComponent buildComponent(Object aConfigElement) {
		try{
		m_pBean   = (PanelBean)aConfigElement;
		
		m_panelComponentMap = new HashMap();
		m_table = PrintDesigner.getMainFrame().getStoreTable();
		// When the main frame has no store table, builds one from the bundled TestOrder_Table.xml
		// resource and fills it with two fixed sample order items so the section has rows to show.
		if (m_table == null){//test only
			m_table = new StoreTable();
			String tableConfig = ResourceUtil.readStream(PrintDesigner.class.getResourceAsStream("TestOrder_Table.xml"));
	
	        //instantiate the table
	        m_table.init(tableConfig);

	        java.util.List itemList = new ArrayList();
			BusinessOrderItem item = new BusinessOrderItem();
			item.setBarCode("A654321BC");
			item.setProductName("ABC");
			item.setProductCategory("图书");
			item.setAttribute1( "一米");
			item.setAttribute2( "铁道出版社");
			item.setAttribute3( "ISO955001");
			item.setAttribute4( "2007-3第10版");
			item.setProductPrice(new Double(50));
			item.setUnitDiscount(new Double(0.90));
			item.setUnitPrice(new Double(50));
			item.setAmountInUnit(new Double(1));
			item.setSubTotal(new Double(100));
			item.setUnitUsed("本");
			item.setExchangeRate( new Integer(1));
			
			itemList.add(item);
			
			BusinessOrderItem item2 = new BusinessOrderItem();
			item2.setBarCode("J654321KL");
			item2.setProductName("JKL");
			item2.setProductCategory("图书");
			item2.setAttribute1( "一米");
			item2.setAttribute2( "铁道出版社");
			item2.setAttribute3( "ISO988000");
			item2.setAttribute4( "2007-2第8版");
			item2.setProductPrice(new Double(50));
			item2.setUnitDiscount(new Double(0.90));
			item2.setUnitPrice(new Double(50));
			item2.setAmountInUnit(new Double(1));
			item2.setSubTotal(new Double(100));
			item2.setUnitUsed("本");
			item2.setExchangeRate( new Integer(1));
			
			itemList.add(item2);
			
			m_table.insertList(itemList, false);
			
			
		}
		
		// Routes table clicks to MouseL, which drives selection and the popup menu.
		m_table.setMouseListener(new MouseL());
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		JScrollPane m_tableScroll = new JScrollPane(m_table.getJTable());
		// Both scroll bars stay visible even when the table fits.
		m_tableScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		m_tableScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		this.m_mainPanel.setLayout(new BorderLayout());
		this.m_mainPanel.add(m_tableScroll);
		
		 //set the initial size on the JComponent
        m_mainPanel.setPreferredSize(new Dimension(200, 150));
        // Registered after the table exists, so the map key is the JTable that the scroll pane
        // shows.
        this.m_panelComponentMap.put(this.m_table.getJTable(), this);//表格mouse listener
		JComponentMapping.register(this.m_panelComponentMap);
		
		
        //3、设置组件的数据
        
        try {
			// Builds the font from the bean's name, style word and size: for example "bold" with
			// size 10 gives Font(name, BOLD, 10), and any other style word, including null, gives
			// PLAIN. A null size throws inside the try, and DEFAULT_FONT is used instead.
			String fontName = m_pBean.getFontName();
			Integer fontSize = m_pBean.getFontSize();
			int type = Font.PLAIN;
			if ("bold".equals(m_pBean.getFontType())){
				type = Font.BOLD;
			} else if ("italic".equals(m_pBean.getFontType())){
				type = Font.ITALIC;
			}
			
			m_currentFont = new Font(fontName, type, fontSize.intValue());
			
		} catch (Exception e) {
			m_currentFont = DEFAULT_FONT;
		}
		
		// A null alignment, padding or decoration in the bean keeps the current field value.
		String align = m_pBean.getAlignment();
		if (align != null){
			m_alignment = align;
		}
		
		if (m_pBean.getPadding() != null){
			m_padding = m_pBean.getPadding();
		}
		
		if (m_pBean.getTextDecoration() != null){
			m_textDecoration = m_pBean.getTextDecoration();
		}

        return m_mainPanel;
	}
	
	public IStoreTable getStoreTable(){
		return m_table;
	}

	public JComponent getComponent(){
		return m_mainPanel;
	}

	/**
	 * With isUnit true, writes a detailPanel element whose padding and font size carry a "pt"
	 * suffix and which has no FontName. Otherwise it writes a Panel element with bare numbers plus
	 * FontName. With padding 2 and size 12 the first gives "<Padding>2pt</Padding>", the second
	 * "<Padding>2</Padding>". The name and type attributes go through ResourceUtil.saveConvert
	 * with escapeSpace set.
	 */
	public String xmlOutput(boolean isUnit) {
		boolean escapeSpace = true;
		StringBuffer output = new StringBuffer();
		if (isUnit){//联单为detail panel
			output.append("<!--Fixed detail  part  -->\n");
			output.append("<detailPanel  name= \"" + ResourceUtil.saveConvert(m_pBean.getName(), escapeSpace) + "\"  type=\"" + ResourceUtil.saveConvert(m_pBean.getType(), escapeSpace) + "\" showGrid=\""+m_pBean.isShowGrid()+"\">\n");
			output.append("<Padding>"+ m_padding  + "pt</Padding>\n");
			//xml和pdf都用字号来指定字体大小
			output.append("<FontSize>"+ m_currentFont.getSize() + "pt"+ "</FontSize>\n");//字体大小
			// PLAIN maps to normal/normal, BOLD to bold/normal and ITALIC to normal/italic. Bold
			// italic has style value 3, matches none of these and falls to the last branch, so it
			// is written as normal/normal.
			if (m_currentFont.getStyle() == Font.PLAIN){
				output.append("<FontWeight>"+ "normal" + "</FontWeight>\n");
				output.append("<FontStyle>"+ "normal" + "</FontStyle>\n");
			} else if (m_currentFont.getStyle() == Font.BOLD){
				output.append("<FontWeight>"+ "bold" + "</FontWeight>\n");	
				output.append("<FontStyle>"+ "normal" + "</FontStyle>\n");
			} else if (m_currentFont.getStyle() == Font.ITALIC){
				output.append("<FontWeight>"+ "normal" + "</FontWeight>\n");	
				output.append("<FontStyle>"+ "italic" + "</FontStyle>\n");
			} else{//normal
				output.append("<FontWeight>"+ "normal" + "</FontWeight>\n");
				output.append("<FontStyle>"+ "normal" + "</FontStyle>\n");
			}
			//对齐，只有左对齐LEFT、居中CENTER、右对齐RIGHT
			output.append("<Alignment>"+ m_alignment + "</Alignment>\n");
			output.append("<TextDecoration>"+ m_textDecoration+ "</TextDecoration>\n");
			
			output.append("</detailPanel>\n");
		} else {
			output.append("<Panel  name= \"" + ResourceUtil.saveConvert(m_pBean.getName(), escapeSpace) + "\"  type=\"" + ResourceUtil.saveConvert(m_pBean.getType(), escapeSpace) + "\" showGrid=\""+m_pBean.isShowGrid()+"\">\n");
			output.append("<Padding>"+ m_padding  + "</Padding>\n");
			//xml和pdf都用字号来指定字体大小
			output.append("<FontName>"+ m_currentFont.getFontName() + "</FontName>\n");//字体名
			output.append("<FontSize>"+ m_currentFont.getSize() + "</FontSize>\n");//字体大小
			// Same style mapping as the detailPanel branch, bold italic included.
			if (m_currentFont.getStyle() == Font.PLAIN){
				output.append("<FontWeight>"+ "normal" + "</FontWeight>\n");
				output.append("<FontStyle>"+ "normal" + "</FontStyle>\n");
			} else if (m_currentFont.getStyle() == Font.BOLD){
				output.append("<FontWeight>"+ "bold" + "</FontWeight>\n");
				output.append("<FontStyle>"+ "normal" + "</FontStyle>\n");
			} else if (m_currentFont.getStyle() == Font.ITALIC){
				output.append("<FontWeight>"+ "normal" + "</FontWeight>\n");
				output.append("<FontStyle>"+ "italic" + "</FontStyle>\n");
			} else{
				output.append("<FontWeight>"+ "normal" + "</FontWeight>\n");
				output.append("<FontStyle>"+ "normal" + "</FontStyle>\n");
			}
			
			
			//对齐，只有左对齐LEFT、居中CENTER、右对齐RIGHT
			output.append("<Alignment>"+ m_alignment + "</Alignment>\n");
			output.append("<TextDecoration>"+ m_textDecoration+ "</TextDecoration>\n");
			output.append("</Panel>\n");
		}

		return output.toString();
	}

	public String getComponentName() {
		// Returns an empty name until buildComponent has stored the bean.
		String m_componentName = "";
		if (m_pBean != null){
			m_componentName = m_pBean.getName();
		}
		return m_componentName;
	}
	
	public Font getComponentFont(){
		return m_currentFont;
	}
	
	/**
	 * Selecting draws an etched border and makes this the current unit component in
	 * JComponentMapping, which the font dialog later reads. Deselecting replaces the border with
	 * an empty one.
	 */
	public void setSelected(boolean selected){
		if (selected){
			if (m_mainPanel != null){
				Border bor = BorderFactory.createEtchedBorder(Color.gray, Color.BLACK);
				m_mainPanel.setBorder(bor);
			}
			
			JComponentMapping.setcurrentUnitComponent(this);
		} else {
			Border bor = BorderFactory.createEmptyBorder();
			m_mainPanel.setBorder(bor);
		}
	}
	
	/**
	 * Null and unrecognised commands are ignored. The insert and delete commands are passed to the
	 * main frame. Both "fontType" and "fontSize" expect userObj to be the complete new Font, not
	 * just a style or size.
	 */
	public void processToolBarCmd(String cmd, Object userObj){
		  if(cmd == null){
			  return;
		  }
		  if(cmd.equals("insertTable")){
			  PrintDesigner.getMainFrame().addPanelBeanToList();
		  } else if(cmd.equals("insertDistance")){
			  PrintDesigner.getMainFrame().addSpacingPanelBeanToList();
		  } else if(cmd.equals("insertItemList")){
			  PrintDesigner.getMainFrame().addDetailedPanelBeanToList();
		  } else if(cmd.equals("delete")){
			  PrintDesigner.getMainFrame().removePanelBeanFromList();
		  } else if(cmd.equals("fontType")){
			  m_currentFont = (Font)userObj;
		  } else if(cmd.equals("fontSize")){
			  m_currentFont = (Font)userObj;
		  } else if(cmd.equals("center")){
			  m_alignment = "center";
		  } else if(cmd.equals("left")){
			  m_alignment = "left";
		  } else if(cmd.equals("right")){
			  m_alignment = "right";
		  } else if(cmd.equals("setCellLine")){
			  m_pBean.setShowGrid(true);
		  } else if(cmd.equals("deleteCellLine")){
			  m_pBean.setShowGrid(false);
		  } else if(cmd.equals("cellPadding")){
			   // Cancelling or typing a non-number makes the Integer constructor throw, and the
			   // catch leaves m_padding unchanged; typing "5" sets it to 5.
			   String inputValue = JOptionPane.showInputDialog("请输入单元格衬距(mm)");
			   try{
				   m_padding = new Integer(inputValue);
			   } catch(Exception e){
				   
			   }
		  } else if(cmd.equals("underline")){
			   // Each "underline" command flips between "underline" and "none".
			   if (m_textDecoration.equals("underline")){
			   	m_textDecoration = "none";
			   } else {
			   	m_textDecoration = "underline";
			   }
		  }
	}
	
	
	/** 弹出菜单内容 */
	private class PopuMenu{
		/**
		 * Replaced on every getJPopupMenu call rather than reused.
		 */
		private JPopupMenu jPopupMenu = null;
		
		/**
		 * Builds a new menu on each call. The check items take their state from the fields at that
		 * moment, and MouseL creates a fresh PopuMenu on every right click, so the ticks match the
		 * current settings.
		 */
		private JPopupMenu getJPopupMenu() {
			{
				jPopupMenu = new JPopupMenu();
				jPopupMenu.add(getInsertMenuItem());//插入
				jPopupMenu.add(getInsertSpacingMenuItem());//插入间距
				jPopupMenu.add(getInsertDetailedMenuItem());//插入明细
				
				jPopupMenu.add(getRemoveMenuItem());//删除
				jPopupMenu.addSeparator();
				
				jPopupMenu.add(getWordStyleMenuItem()); // 设置字体
				jPopupMenu.addSeparator();
				jPopupMenu.add(getCenterUnevenMenuItem());//居中对齐
				jPopupMenu.add(getRightUnevenMenuItem());//右对齐
				jPopupMenu.add(getLeftUnevenMenuItem());//左对齐
				jPopupMenu.addSeparator();
				jPopupMenu.add(getShowBorderMenuItem());//显示边框
				
				jPopupMenu.add(getPaddingMenuItem());//填充
				jPopupMenu.add(getDecorationMenuItem());//加下划线 
			}
			return jPopupMenu;
		}
		
		private JMenuItem getWordStyleMenuItem() {
			JMenuItem wordStyleMenuItem = new JMenuItem();
			wordStyleMenuItem.setText("设置字体");
			wordStyleMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Preselects the font of whichever control JComponentMapping holds as current,
					// but stores the chosen font in this panel; cancelling the dialog changes
					// nothing.
					IDesignControl currentControl = JComponentMapping.getcurrentUnitComponent();
					
					JFontChooserDialog fontChooser = new JFontChooserDialog(currentControl.getComponentFont());
					int result = fontChooser.showDialog(PrintDesigner.getMainFrame());
					if (result == JFontChooserDialog.OK_OPTION){
						m_currentFont = fontChooser.getSelectedFont();
					}
				}
			});
			return wordStyleMenuItem;
		}
		
		private JMenuItem getCenterUnevenMenuItem() {
			JCheckBoxMenuItem centerUnevenMenuItem = new JCheckBoxMenuItem();
			centerUnevenMenuItem.setText("居中对齐");
			// Ticked only when this alignment is active; choosing the item hands its action
			// command to SetAlignment.
			if ("center".equals(m_alignment)){
				centerUnevenMenuItem.setSelected(true);
			} else {
				centerUnevenMenuItem.setSelected(false);
			}
			centerUnevenMenuItem.setActionCommand("center");
			centerUnevenMenuItem.addActionListener(new SetAlignment());
			return centerUnevenMenuItem;
		}

		private JMenuItem getRightUnevenMenuItem() {
			JCheckBoxMenuItem rightUnevenMenuItem = new JCheckBoxMenuItem();
			rightUnevenMenuItem.setText("右对齐");
			if ("right".equals(m_alignment)){
				rightUnevenMenuItem.setSelected(true);
			} else {
				rightUnevenMenuItem.setSelected(false);
			}
			rightUnevenMenuItem.setActionCommand("right");
			rightUnevenMenuItem.addActionListener(new SetAlignment());
			return rightUnevenMenuItem;
		}

		private JMenuItem getLeftUnevenMenuItem() {
			JCheckBoxMenuItem leftUnevenMenuItem = new JCheckBoxMenuItem();
			leftUnevenMenuItem.setText("左对齐");
			if ("left".equals(m_alignment)){
				leftUnevenMenuItem.setSelected(true);
			} else {
				leftUnevenMenuItem.setSelected(false);
			}
			leftUnevenMenuItem.setActionCommand("left");
			leftUnevenMenuItem.addActionListener(new SetAlignment());
			return leftUnevenMenuItem;
		}
		
		/**
		 * Turns the action command into the alignment word; any other command leaves the alignment
		 * as it is.
		 */
		private class SetAlignment implements ActionListener{
			public void actionPerformed(ActionEvent e){
				if (e.getActionCommand().equals("center")){
					m_alignment = "center";
				} else if (e.getActionCommand().equals("right")){
					m_alignment = "right";
				} else if (e.getActionCommand().equals("left")){
					m_alignment = "left";
				}
			}
		}
		
		private JMenuItem getDecorationMenuItem(){
			JCheckBoxMenuItem wordStyleMenuItem = new JCheckBoxMenuItem();
			wordStyleMenuItem.setText("加下划线");
			if ("underline".equals(m_textDecoration)){
				wordStyleMenuItem.setSelected(true);
			} else {
				wordStyleMenuItem.setSelected(false);
			}
			wordStyleMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Reads the item's new tick state: ticked sets "underline", unticked sets
					// "none".
					JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
					if (item.isSelected()){
						m_textDecoration = "underline";
					} else {
						m_textDecoration = "none";
					}
				}
			});
			return wordStyleMenuItem;
		}
		
		private JMenuItem getPaddingMenuItem(){
			JMenuItem wordStyleMenuItem = new JMenuItem();
			wordStyleMenuItem.setText("单元格衬距");
			wordStyleMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same prompt and rules as the toolbar's "cellPadding" command: bad or
					// cancelled input keeps the old padding.
					String inputValue = JOptionPane.showInputDialog("请输入单元格衬距(mm)");
					try{
						m_padding = new Integer(inputValue);
					} catch(Exception e1){
						
					}
				}
			});
			return wordStyleMenuItem;
		}
		
		private JMenuItem getShowBorderMenuItem() {
			JCheckBoxMenuItem wordStyleMenuItem = new JCheckBoxMenuItem();
			wordStyleMenuItem.setText("显示边框");
			// Toggles the bean's grid flag directly, and xmlOutput writes that flag as the
			// showGrid attribute.
			wordStyleMenuItem.setSelected(m_pBean.isShowGrid());
			wordStyleMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
					if (item.isSelected()){
						m_pBean.setShowGrid(true);
					} else {
						m_pBean.setShowGrid(false);
					}
				}
			});
			return wordStyleMenuItem;
		}
		
		private JMenuItem getInsertMenuItem() {
			JMenuItem insertMenuItem = new JMenuItem();
			insertMenuItem.setText("插入表格");
			// These action command strings must match the ones InsertControlListener compares
			// against.
			insertMenuItem.setActionCommand("insert");
			insertMenuItem.addActionListener(new InsertControlListener());
			return insertMenuItem;
		}
		
		private JMenuItem getInsertSpacingMenuItem() {
			JMenuItem insertMenuItem = new JMenuItem();
			insertMenuItem.setText("插入间距");
			insertMenuItem.setActionCommand("insertSpacing");
			insertMenuItem.addActionListener(new InsertControlListener());
			return insertMenuItem;
		}
		
		private JMenuItem getInsertDetailedMenuItem() {
			JMenuItem insertDetailedMenuItem = new JMenuItem();
			insertDetailedMenuItem.setText("插入明细");
			insertDetailedMenuItem.setActionCommand("insertDetailed");
			insertDetailedMenuItem.addActionListener(new InsertControlListener());
			return insertDetailedMenuItem;
		}
		private JMenuItem getRemoveMenuItem(){
			JMenuItem removeMenuItem = new JMenuItem();
			removeMenuItem.setText("删除");
			removeMenuItem.setActionCommand("remove");
			removeMenuItem.addActionListener(new RemoveControlListener());
			return removeMenuItem;
		}
		
	}//end popumenu

	/**
	 * Removal is left to the main frame, which owns the list of panel beans.
	 */
	private class RemoveControlListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			PrintDesigner.getMainFrame().removePanelBeanFromList();
		}
	}//end RemoveListener
	
	private class InsertControlListener implements ActionListener{
		/**
		 * Dispatches on the menu item's action command; a command that matches none of the three
		 * does nothing.
		 */
		public void actionPerformed(ActionEvent e){
			if (e.getActionCommand().equals("insert")){
				PrintDesigner.getMainFrame().addPanelBeanToList();
			} else if (e.getActionCommand().equals("insertSpacing")){
				PrintDesigner.getMainFrame().addSpacingPanelBeanToList();
			} else if (e.getActionCommand().equals("insertDetailed")){
				PrintDesigner.getMainFrame().addDetailedPanelBeanToList();
			}
		}
	}//end InsertControlListener
	
	private class MouseL extends MouseAdapter{
		public void mouseClicked(MouseEvent e){
			// Runs on any button, so a click of any kind publishes this panel's font and makes the
			// clicked component the current panel.
			DesignerToolBar.getDesignerToolBar().setFontInfo(m_currentFont);
			JComponentMapping.setCurrentPanel((JComponent)e.getSource());//当前panel在这里设置
			if(e.getButton() == MouseEvent.BUTTON1){
				// On a left click, deselects each control in the current drag list and then
				// empties the list.
				List componentList = JComponentMapping.getCurrentDraggComponentList();
				for(int i = 0; i < componentList.size(); i++){
					IDesignControl control  = (IDesignControl)componentList.get(i);
					control.setSelected(false);
				}
				JComponentMapping.getCurrentDraggComponentList().clear();
			}
			// On a right click, builds a new popup and opens it at the click point.
			if(e.getButton() == MouseEvent.BUTTON3){
				PopuMenu popup = new PopuMenu();
				popup.getJPopupMenu().show(e.getComponent(),e.getX(),e.getY());
			}
		}
	}
	
	
}
