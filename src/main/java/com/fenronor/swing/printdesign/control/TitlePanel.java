/*
 * Builds and runs the print designer's title area: a FormLayout panel with a logo label, a
 * one-line title and a multi-line detail title, each taken from the panel bean's rows by control
 * name. buildComponent has to run first, because it creates the main panel and the three controls
 * that the XML output, the column-width calculation and the menu actions later use. Each built
 * component is stored in two maps (component to control, component to this panel), and both maps
 * go to JComponentMapping, where the focus and mouse listeners look up the current control.
 * Right-clicks open a picture menu for the logo or a general menu for the titles, and toolbar
 * commands reach the same actions through processToolBarCmd.
 */
package com.fenronor.swing.printdesign.control;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.printdesign.DesignerToolBar;
import com.fenronor.swing.printdesign.JComponentMapping;
import com.fenronor.swing.printdesign.JFontChooserDialog;
import com.fenronor.swing.printdesign.PrintDesigner;
import com.fenronor.swing.printdesign.PropertiesDialog;
import com.fenronor.swing.printdesign.model.ControlBean;
import com.fenronor.swing.printdesign.model.PanelBean;
import com.fenronor.swing.printdesign.model.PanelListBean;
import com.fenronor.swing.printdesign.model.RowBean;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

/**
 * 标题面板
 */
public class TitlePanel extends AbstractControl {
	
	
	/**
	 * Bean the panel was built from. buildComponent sets it, and until then getComponentName
	 * returns null.
	 */
	private PanelBean m_panelBean = null;
	/**
	 * buildComponent replaces this with a new panel on each call, so getComponent returns
	 * whichever panel was built last.
	 */
	private JPanel m_mainPanel = new JPanel();
	/**
	 * Maps each built Swing component to the design control that made it. The right-click handler
	 * uses it to tell the logo from the titles.
	 */
	private Map m_comp2DesignControlMap = null;
	/**
	 * Maps each built component to this TitlePanel. It is registered with JComponentMapping so a
	 * component can be resolved to its owning panel.
	 */
	private Map m_Comp2DesignPanelMap = null;
	/**
	 * Set only when buildComponent meets a control named "titledetail". It is null before that,
	 * and the later methods call it directly.
	 */
	private TextAreaControl m_secondTitle = null;
	/**
	 * Set only when buildComponent meets a control named "title". It is null before that.
	 */
	private TextControl m_firstTitle = null;
	/**
	 * Set only when buildComponent meets a control named "logo". It is null before that.
	 */
	private LabelControl m_logo = null;
	
	/**
	 * Nothing in this class changes the padding from 2.
	 */
	private Integer m_padding = new Integer(2); 
	
	public Integer getPadding(){
		return m_padding;
	}
	
	/**
	 * 初始化标题面板
	 * @param pageWeight 未使用
	 */
	
	public TitlePanel(int pageWeight){
	}
	
	/**
	 * 标题格式
	 * 间隙,logo,标题,间隙列宽的毫米数
	 * 
	 * 另外，假定两个标题栏位置一样
	 * 
	 * @param pb
	 * @return
	 */
	
	public String outputTitleColLayoutXML(PanelListBean pb){
		StringBuffer sb = new StringBuffer();
		
		int logoWidth = m_logo.getTitleColumnWidth();
		int firstTitleWidth = m_firstTitle.getTitleColumnWidth();
		int secondTitleWidth = m_secondTitle.getTitleColumnWidth();
		
		//取两个标题中较宽者作为标题列宽
		int titleWidth = firstTitleWidth > secondTitleWidth ? firstTitleWidth : secondTitleWidth;
		
		// Pixel width of the on-screen panel. The next step splits whatever the logo and the wider
		// title leave into two equal side gaps, and the integer division drops an odd pixel. If
		// logo plus title are wider than the panel, the gap is negative.
		int panelWidth = pb.getPanelWidth();
		
		//间隔
		int spacingWidth = (panelWidth - titleWidth - logoWidth) / 2;
		
		//各部分占面板宽度的比例
		double spacingRadio = (double) spacingWidth / panelWidth;
		// Each ratio is a share of the panel width, worked out in double. Example: panel 600, logo
		// 100, titles 300 and 250 give spacing (600-100-300)/2 = 100, so the spacing and logo
		// ratios are 1/6 and the title ratio is 1/2. A panel width of zero gives Infinity or NaN
		// here rather than an exception.
		double logoRadio  = (double)logoWidth / panelWidth;
		double titleRadio  = (double)titleWidth / panelWidth;
		
		//将上述比例转换为具体的毫米数
		int usablePaperWidth = pb.getPaperWidth() - pb.getLeftMargin() - pb.getRightMargin();
		
		// Applies the on-screen proportions to the paper width between the margins. Example: paper
		// 210 with margins 20 and 20 gives 170, so spacing and logo come to about 28.33 each and
		// the title to 85.0.
		double spacingMM = usablePaperWidth * spacingRadio;
		double logoMM = usablePaperWidth * logoRadio;
		double titleMM = usablePaperWidth * titleRadio;
		
		// The doubles are appended in Java's default format (for example 28.333333333333332mm).
		// The same spacing value is written for both column 1 and column 4.
		sb.append("<TitleColWidth1>").append(spacingMM).append("mm").append("</TitleColWidth1>").append("\n");
		sb.append("<TitleColWidth2>").append(logoMM).append("mm").append("</TitleColWidth2>").append("\n");
		sb.append("<TitleColWidth3>").append(titleMM).append("mm").append("</TitleColWidth3>").append("\n");
		sb.append("<TitleColWidth4>").append(spacingMM).append("mm").append("</TitleColWidth4>").append("\n");
		
		return sb.toString();
	}
	
	
	/*
	 * 以标题面板为基准
	 * 计算控件的位置
	 */
	public JComponent buildComponent(Object obj) {
		
		//一个界面中有4列：间隙, logo, 标题, 间隙
		m_panelBean = (PanelBean)obj;
		// Four columns: two side gaps of at least 10dlu that split any extra width equally (grow
		// 0.5 each), a logo column of at least 50dlu or its preferred size, and a title column of
		// at least 100dlu or its preferred size. There are two rows, each at least 20dlu or its
		// preferred size.
		FormLayout m_layout = new FormLayout("fill:10dlu:grow(0.5),max(50dlu;pref),max(100dlu;pref),fill:10dlu:grow(0.5))","max(20dlu;pref),max(20dlu;pref)");
		
		CellConstraints cc = new CellConstraints();
		
		// Each call starts from a new panel and empty maps, so only the components built in this
		// call are registered below.
		m_mainPanel = new JPanel();
		m_mainPanel.setLayout(m_layout);
		
		m_comp2DesignControlMap = new HashMap();
		m_Comp2DesignPanelMap = new HashMap();
		
		//在这里逐个的添加组件到界面中
    	for(int j = 0; j < m_panelBean.getRowList().size(); j++){
    		
    		// Every control in every row is checked. Their positions in the bean play no part,
    		// because placement is fixed by name.
    		RowBean rowbean = (RowBean)m_panelBean.getRowList().get(j);
    		
    		for(int k = 0; k < rowbean.getControlList().size(); k++){
    			
    			ControlBean controlbean = (ControlBean)rowbean.getControlList().get(k);
    			
    			// Names must match exactly. A control with any other name is skipped and never
    			// added to the panel. If a name appears twice, the field keeps the last control,
    			// while both components stay on the panel and in the maps.
    			if(controlbean.getName().equals("logo")){
    				this.m_logo = (LabelControl)new LabelControl();
    				JComponent component = m_logo.buildComponent(controlbean);
    				
    			    component.addFocusListener(new FocusL());
    			    component.addMouseListener(new MouseL());
    			    
    			    this.m_comp2DesignControlMap.put(component, m_logo);
    			    this.m_Comp2DesignPanelMap.put(component, this);
    			    
    			    // Column 2, row 1, one column wide and two rows high, so the logo sits beside
    			    // both titles.
    			    m_mainPanel.add(component, cc.xywh(2,1,1,2));
    			}else if(controlbean.getName().equals("title")){
    				// The title control gets this panel and the bean's grid flag. The detail title
    				// below gets only the grid flag.
    				this.m_firstTitle = new TextControl(this,m_panelBean.isShowGrid());
    				
    				JComponent component = m_firstTitle.buildComponent(controlbean);
    				
    				component.addFocusListener(new FocusL());
    				component.addMouseListener(new MouseL());
    				
    				this.m_comp2DesignControlMap.put(component, m_firstTitle);
    				this.m_Comp2DesignPanelMap.put(component, this);
    				m_mainPanel.add(component,cc.xy(3,1));
    			}  else if(controlbean.getName().equals("titledetail")){
    				this.m_secondTitle = new TextAreaControl(m_panelBean.isShowGrid());
    				JComponent component = m_secondTitle.buildComponent(controlbean);
    				
    				component.addFocusListener(new FocusL());
    				component.addMouseListener(new MouseL());
    				
    				this.m_comp2DesignControlMap.put(component,m_secondTitle);
    				this.m_Comp2DesignPanelMap.put(component, this);
    				m_mainPanel.add(component,cc.xy(3,2));
    			}
    		}
    		
    	}
    	
    	// The maps are handed over only after the loop, so registration sees every component built
    	// in this call.
    	JComponentMapping.register(this.m_Comp2DesignPanelMap);
    	JComponentMapping.unitComponentRegister(this.m_comp2DesignControlMap);
    	
    	return m_mainPanel;
	}

	
	
	
	/**
	 * 标题面板的布局是固定的，直接返回主面板
	 * @return
	 */
	public JComponent getComponent(){
		// Returns the panel from the most recent buildComponent call, or the empty initial panel
		// if it has not run.
		return m_mainPanel;
	}
	
	/**
	 * 输出标题面板的XML数据
	 */
	public String xmlOutput(boolean convert) {   	
		// Unicode conversion is always on. The convert flag only chooses whether the Panel and Row
		// wrapper is written.
		boolean convertUnicode = true;
		StringBuffer buf = new StringBuffer();
		if (!convert) {
			// With convert false, writes a full Panel element: name, type and showGrid attributes,
			// the column and row counts, one Header per header entry, then a single Row holding
			// the three controls.
			buf.append(
					"<Panel  name= \""
							+ ResourceUtil.saveConvert(m_panelBean.getName(), convertUnicode)
							+ "\"  " + "type=\""
							+ ResourceUtil.saveConvert(m_panelBean.getType(), convertUnicode)
							+ "\" "+"showGrid=\""
							+ String.valueOf(m_panelBean.isShowGrid())
							+ "\"" + ">\n");
			buf.append("<ColumNum>").append(m_panelBean.getColumNum()).append(
					"</ColumNum>\n");
			buf.append("<RowNum>").append(m_panelBean.getRowNum()).append(
					"</RowNum>\n");
			for (int i = 0; i < m_panelBean.getHeaderList().size(); i++) {
				buf.append("<Header>").append(m_panelBean.getHeaderList().get(i))
						.append("</Header>\n");
			}
			buf.append("<Row>\n");
				
			// The controls are always written as logo, first title, detail title, all in one Row,
			// whatever rows the bean held them in.
			buf.append(m_logo.xmlOutput(convert));
			buf.append(m_firstTitle.xmlOutput(convert));
			buf.append(m_secondTitle.xmlOutput(convert));
			buf.append("</Row>\n");
			buf.append("</Panel>\n");
		} else {
			
			// With convert true, only the three controls' own XML is returned, with no Panel or
			// Row wrapper.
			buf.append(m_logo.xmlOutput(convert));
			buf.append(m_firstTitle.xmlOutput(convert));
			buf.append(m_secondTitle.xmlOutput(convert));
		}
		return buf.toString();
	}

	/**
	 * 得到面板的名称
	 */
	public String getComponentName() {
		String componentName = null;
		if (m_panelBean != null) {
			componentName = m_panelBean.getName();
		}

		return componentName;
	}
    
	
	
	
    /**
     * 设置面板的选中状态
     */
	
	public void setSelected(boolean bool) {
		// Selection draws an etched gray and black border, and deselection swaps in an empty
		// border.
		if (bool) {
			if (m_mainPanel != null) {
				Border bor = BorderFactory.createEtchedBorder(Color.gray,
						Color.BLACK);
				m_mainPanel.setBorder(bor);
			}
		} else {
			Border bor = BorderFactory.createEmptyBorder();
			m_mainPanel.setBorder(bor);
		}
	}
	
    /**
     * When a component gains focus it becomes both the current panel and the current unit
     * component. If a control is then found, its font is shown in the toolbar.
     */
    private class FocusL extends FocusAdapter{
		public FocusL() {

		}
		public void focusGained(FocusEvent evt) {
			JComponentMapping.setCurrentPanel((JComponent)evt.getSource());
			JComponentMapping.setcurrentUnitComponent((JComponent)evt.getSource());
			
			IDesignControl DC = JComponentMapping.getcurrentUnitComponent();
			if (DC != null) {
				// setFontInfo sits between setLoopStopper(true) and setLoopStopper(false). Keep
				// the pair around it so the stopper is not left switched on.
				DesignerToolBar.getDesignerToolBar().setLoopStopper(true);
				DesignerToolBar.getDesignerToolBar().setFontInfo(
						DC.getComponentFont());
				DesignerToolBar.getDesignerToolBar().setLoopStopper(
						false);
			}
		}
	}

    /**
     * A left click deselects every control in the shared dragged list and then empties that list.
     * A right click opens a context menu chosen by the clicked control's type.
     */
    private class MouseL extends MouseAdapter {
		public MouseL() {

		}

		public void mouseClicked(MouseEvent e) {
			if(e.getButton()==java.awt.event.MouseEvent.BUTTON1){
				List acList = JComponentMapping.getCurrentDraggComponentList();
				
				for(int i = 0; i < acList.size(); i++){
					IDesignControl dc = (IDesignControl)acList.get(i);
					dc.setSelected(false);
				}
				
				JComponentMapping.getCurrentDraggComponentList().clear();
			}else 
			if(e.getButton()==java.awt.event.MouseEvent.BUTTON3){
				//取得当前底层组件类型,若为图片标签则弹出图片菜单
				Class c=((TitlePanel.this.m_comp2DesignControlMap.get(e.getSource())).getClass());
				LabelControl label=new LabelControl();
				if(c.isInstance(label)){
					// The logo is made current and asked for focus before its menu opens, so
					// SetLogo's picture commands act on it. The title menu instead relies on the
					// current control set earlier, for example by FocusL.
					JComponentMapping.setcurrentUnitComponent((JComponent) e.getSource());
					IDesignControl DC = JComponentMapping.getcurrentUnitComponent();
					DC.getComponent().requestFocus();
					new LogoPopMenu().getJPopupMenu().show(e.getComponent(), e.getX(), e.getY());
				}else{
					new PopuMenu().getJPopupMenu().show(e.getComponent(), e.getX(), e.getY());
				}
								
			}
			
		}
	}

	private class PopuMenu {

		private JPopupMenu jPopupMenu = null;

		/**
		 * 构建标题控件的右键菜单
		 * 
		 * @return 右键菜单
		 */
		private JPopupMenu getJPopupMenu() {
			// Built again on each right-click, so the underline checkbox always shows the detail
			// title's current state.
			jPopupMenu = new javax.swing.JPopupMenu();
			jPopupMenu.add(this.getInsertMenuItem());
			jPopupMenu.add(this.getInsertSpacingMenuItem());
			jPopupMenu.add(this.getInsertDetailedMenuItem());
			jPopupMenu.addSeparator();
			jPopupMenu.add(this.getWordStyleMenuItem());
			jPopupMenu.addSeparator();
			jPopupMenu.add(getPropertiesMenuItem());
			
			// Compared by identity: the underline item appears only when the current unit
			// component is the detail title object itself.
			if (JComponentMapping.getcurrentUnitComponent() == m_secondTitle) {
				jPopupMenu.add(getDecorationMenuItem());
			}
			return jPopupMenu;
		}

		private JMenuItem getDecorationMenuItem() {
			javax.swing.JCheckBoxMenuItem wordStyleMenuItem = new javax.swing.JCheckBoxMenuItem();
			wordStyleMenuItem.setText("加下划线");
			// The box starts ticked only when the decoration is exactly "underline". Toggling it
			// writes "underline" or "none".
			if ("underline".equals(m_secondTitle.getTextDecoration())) {
				wordStyleMenuItem.setSelected(true);
			} else {
				wordStyleMenuItem.setSelected(false);
			}
			wordStyleMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem)e.getSource();					
					if (checkBoxMenuItem.isSelected()) {
						m_secondTitle.setTextDecoration("underline");
					} else {
						m_secondTitle.setTextDecoration("none");
					}
				}
			});
			return wordStyleMenuItem;
		}

		private javax.swing.JMenuItem getInsertMenuItem() {
			javax.swing.JMenuItem insertMenuItem = new javax.swing.JMenuItem();
			insertMenuItem.setText("插入表格");
			//加监听器
			insertMenuItem.setActionCommand("insert");
			insertMenuItem.addActionListener(new InsertControlListener());
			return insertMenuItem;
		}

		private javax.swing.JMenuItem getInsertSpacingMenuItem() {
			javax.swing.JMenuItem insertMenuItem = new javax.swing.JMenuItem();
			insertMenuItem.setText("插入间距");
			
			//加监听器
			insertMenuItem.setActionCommand("insertSpacing");
			insertMenuItem.addActionListener(new InsertControlListener());
						
			return insertMenuItem;
		}
		
		private javax.swing.JMenuItem getInsertDetailedMenuItem() {
			javax.swing.JMenuItem insertMenuItem = new javax.swing.JMenuItem();
			insertMenuItem.setText("插入明细");
			
			//加监听器
			insertMenuItem.setActionCommand("insertDetailed");
			insertMenuItem.addActionListener(new InsertControlListener());
						
			return insertMenuItem;
		}

		private javax.swing.JMenuItem getWordStyleMenuItem() {
			javax.swing.JMenuItem wordStyleMenuItem = new javax.swing.JMenuItem();
			wordStyleMenuItem.setText("设置字体");

			wordStyleMenuItem.addActionListener(new WordStyleListener());
					
			return wordStyleMenuItem;
		}

		private javax.swing.JMenuItem getPropertiesMenuItem() {
			javax.swing.JMenuItem mergeUnitMenuItem = new javax.swing.JMenuItem();
			mergeUnitMenuItem.setText("参数设置");
			mergeUnitMenuItem.addActionListener(new PropertiesControlListener());
			return mergeUnitMenuItem;
		}
		
		public PopuMenu() {
		}

	}
	
	
	
	private class LogoPopMenu {

		private JPopupMenu jPopupMenu = null;

		/**
		 * 构建图片标签的右键菜单
		 * 
		 * @return 右键菜单
		 */
		private JPopupMenu getJPopupMenu() {
			jPopupMenu = new javax.swing.JPopupMenu();
			jPopupMenu.add(this.getAddLogoMenuItem());
			jPopupMenu.add(this.getDelLogoMenuItem());
			return jPopupMenu;
		}
		
		
		private javax.swing.JMenuItem getAddLogoMenuItem() {
			javax.swing.JMenuItem addMenuItem = new javax.swing.JMenuItem();
			addMenuItem.setText("添加图片");
			// SetLogo matches "add" and "del" and turns them into the logo's "insertPic" and
			// "deletePic" picture commands.
			addMenuItem.setActionCommand("add");
			addMenuItem.addActionListener(new SetLogo());
			return addMenuItem;
		}
		
		private javax.swing.JMenuItem getDelLogoMenuItem() {
			javax.swing.JMenuItem delMenuItem = new javax.swing.JMenuItem();
			delMenuItem.setText("删除图片");
			delMenuItem.setActionCommand("del");
			delMenuItem.addActionListener(new SetLogo());
			return delMenuItem;
		}
		
		public LogoPopMenu() {
		}

	}
	
	
	private class SetLogo implements ActionListener{
		public void actionPerformed(ActionEvent event) {
			// Any command other than "add" or "del" is ignored.
			if(event.getActionCommand().equals("add"))
				m_logo.processPictureCmd("insertPic", null);			
			else if(event.getActionCommand().equals("del"))
				//去掉图片
				m_logo.processPictureCmd("deletePic", null);			
		}		
	}
		
	
	/**
	 * 处理工具栏命令
	 */
	public void processToolBarCmd(String actionCommand, Object userObj) {
		// A null command returns at once, and unknown commands fall through with no effect. The
		// toolbar names "insertTable", "insertDistance" and "insertItemList" call the same
		// main-frame methods as the menu's "insert", "insertSpacing" and "insertDetailed".
		if (actionCommand == null) {
			return;
		}
		if (actionCommand.equals("insertTable")) {
			//插入表格				
			PrintDesigner.getMainFrame().addPanelBeanToList();
		} else if (actionCommand.equals("insertDistance")) {
			PrintDesigner.getMainFrame().addSpacingPanelBeanToList();			
		} else if (actionCommand.equals("insertItemList")) {
			PrintDesigner.getMainFrame().addDetailedPanelBeanToList();			
		} else if (actionCommand.equals("insertPic")) {		
			m_logo.processPictureCmd(actionCommand, null);
		} else if (actionCommand.equals("deletePic")) {
			//去除以前的图片
			m_logo.processPictureCmd(actionCommand, null);
		}
	}
	
	private class InsertControlListener implements ActionListener{
		public void actionPerformed(ActionEvent event) {
			if(event.getActionCommand().equals("insert")){//插入表格
				PrintDesigner.getMainFrame().addPanelBeanToList();
			}else if(event.getActionCommand().equals("insertSpacing")){//插入间距
				PrintDesigner.getMainFrame().addSpacingPanelBeanToList();
			}else if(event.getActionCommand().equals("insertDetailed")){
				PrintDesigner.getMainFrame().addDetailedPanelBeanToList();
			}
		}		
	}
	
	private class WordStyleListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {

			// The font chooser opens with the current unit component's font, so a current control
			// must already be set when this menu item is used.
			IDesignControl currentControl = JComponentMapping.getcurrentUnitComponent();			
			JFontChooserDialog fontChooser = new JFontChooserDialog(currentControl.getComponentFont());
			int result = fontChooser.showDialog(PrintDesigner.getMainFrame());
			
			//0 表示确认
			if(result == JFontChooserDialog.OK_OPTION){
				// Runs only on OK. Cancelling leaves every font unchanged.
				Font font = fontChooser.getSelectedFont();
				
				// With no multi-selection the font goes to the current control alone; the shared
				// dragged list is left empty.
				List componentList = JComponentMapping.getCurrentDraggComponentList();
				if (componentList.size() == 0) {
					componentList = Collections.singletonList(JComponentMapping.getcurrentUnitComponent());
				}
		    	
		    	// Every control in the list, whether a dragged multi-selection or just the current
		    	// control, gets the same Font object.
		    	for(int i = 0; i < componentList.size(); i++){
		    		IDesignControl control = (IDesignControl)componentList.get(i);
		    		control.setComponentFont(font);
		    	}			
			}
						
		}
	}
	
	private class PropertiesControlListener implements ActionListener{
		public void actionPerformed(ActionEvent event) {
			
			// The dialog is filled from the main frame's parameter table name. Only a non-null
			// chosen property is written to the current control, so cancelling or choosing nothing
			// changes nothing.
			PropertiesDialog ppd = new PropertiesDialog(PrintDesigner.getMainFrame().getParamTableName());
			int result = ppd.showDialog(PrintDesigner.getMainFrame());
			//0 表示确认
			if(result == PropertiesDialog.OK_OPTION){				
				Object propertyName = ppd.getPropertyName();
				if(propertyName!=null){
					//将选中的参数设置到当前控件
					JComponentMapping.getcurrentUnitComponent().setControlValue(propertyName);
				}
			}			
		}
		
	}
}
