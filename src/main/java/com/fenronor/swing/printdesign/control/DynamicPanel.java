/*
 * Builds an editable grid of text cells for a print layout from a PanelBean, placing each cell
 * with a JGoodies FormLayout whose column widths are fractions of the panel width. buildComponent
 * must run first: it makes one TextControl per ControlBean, attaches focus and mouse listeners,
 * fills four lookup maps, lays out the cells and registers the maps with JComponentMapping. Later
 * edits (column resize, merging cells, alignment, font, grid lines, footer, padding) arrive either
 * through processToolBarCmd or through a right-click popup. Both routes act on the current unit
 * and the drag list held in JComponentMapping. xmlOutput writes the panel and its cells in one of
 * two XML formats chosen by its flag.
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
import com.fenronor.swing.printdesign.model.RowBean;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

public class DynamicPanel extends AbstractControl {

	/**
	 * Model for this panel, set by buildComponent; every method except getComponentName
	 * dereferences it unchecked, so buildComponent must be called before them.
	 */
	private PanelBean m_pBean = null;

	private JPanel m_mainPanel = null;

	/**
	 * Pixel width that header fractions are multiplied by, e.g. a fraction of 0.25 with width 800
	 * gives a 200px column.
	 */
	private int m_panelWidth;

	/**
	 * Cell component to its TextControl; showGrid casts every value to TextControl, which holds
	 * because buildComponent inserts only TextControls.
	 */
	private Map m_comp2IDesignCtrlMap = null;

	/**
	 * Cell component to its ControlBean; its key set is exactly what componentLayout places.
	 * combineUnits removes merged-away cells here, and xmlOutput then skips their beans.
	 */
	private Map m_compConfigMap = null;

	/**
	 * Cell component to this panel; combineUnits uses its keys to refuse cells that belong to
	 * another panel.
	 */
	private Map m_comp2DesignPaneltMap = null;

	/**
	 * ControlBean to its control, used by xmlOutput to find the control that writes each bean.
	 */
	private Map m_controlBeanToIDesignControlMap = null;

	/**
	 * Set through headerChangeState; while true, mouse enter and drag stop adding cells to the
	 * drag selection.
	 */
	private boolean isHeaderChanged = false;

	/**
	 * Footer flag toggled by setFooter; xmlOutput writes it as true only when this panel is also
	 * the last one.
	 */
	private boolean m_isFooter = false;

	/**
	 * Height with its "mm" unit; buildComponent overwrites it with the bean's value as returned.
	 */
	private String m_footerHeight = "10mm";

	// 单元格衬距
	private Integer m_padding = new Integer(2);

	// 当前文字的对齐方式
	private int m_currentAlign = JLabel.LEFT;

	// 是否拖动的标志
	private int m_flag;

	/**
	 * Only the empty panel is made here; its layout and cells are set by buildComponent.
	 */
	public DynamicPanel(int width) {
		m_panelWidth = width;

		m_mainPanel = new JPanel();
	}

	public Integer getPadding() {
		return m_padding;
	}

	/**
	 * obj must be a PanelBean, since it is cast unchecked.
	 */
	public JComponent buildComponent(Object obj) {

		m_pBean = (PanelBean) obj;

		// The default padding of 2 stays when the bean carries none.
		if (m_pBean.getPadding() != null) {
			m_padding = m_pBean.getPadding();
		}

		// 设置尾注
		m_isFooter = m_pBean.getIsFooter();
		m_footerHeight = m_pBean.getFooterHeight();

		// panel的布局设置
		panelLayout();

		// All four maps are recreated here, so a second call discards the previous mappings.
		m_comp2IDesignCtrlMap = new HashMap();

		m_comp2DesignPaneltMap = new HashMap();

		m_compConfigMap = new HashMap();

		m_controlBeanToIDesignControlMap = new HashMap();

		ControlBean controlbean;

		IDesignControl textControl;

		JComponent component = null;

		// Each ControlBean in each row gets its own TextControl, built with the panel's grid flag.
		for (int j = 0; j < m_pBean.getRowList().size(); j++) {
			RowBean rowbean = (RowBean) m_pBean.getRowList().get(j);
			for (int k = 0; k < rowbean.getControlList().size(); k++) {
				controlbean = (ControlBean) rowbean.getControlList().get(k);

				textControl = new TextControl(this, m_pBean.isShowGrid());

				component = textControl.buildComponent(controlbean);

				// Overwritten per cell, so after the loops this holds the alignment of the last
				// cell built; the popup's alignment checkmarks read it.
				this.m_currentAlign = textControl.getAlignment();

				// Every cell gets the same listener set, so focus, clicks and drags behave
				// identically for all cells.
				component.addFocusListener(new FocusL());

				component.addMouseListener(new MouseL());

				component.addMouseMotionListener(new MouseMotionL());

				m_comp2IDesignCtrlMap.put(component, textControl);

				m_comp2DesignPaneltMap.put(component, this);

				m_compConfigMap.put(component, controlbean);

				m_controlBeanToIDesignControlMap.put(controlbean, textControl);
			}
		}

		// 把所有单元格加入Panel中
		componentLayout();

		// 注册
		JComponentMapping.unitComponentRegister(m_comp2IDesignCtrlMap);

		// The cell-to-control map is registered just above and the cell-to-panel map here, letting
		// focus and drag handling resolve a cell back to its control and owning panel.
		JComponentMapping.register(m_comp2DesignPaneltMap);

		return m_mainPanel;

	}

	/**
	 * Builds the FormLayout specs: one "default" row per row and one fixed pixel column per header
	 * fraction. Example: 2 rows, headers 0.5, 0.3, 0.2, width 600 give rows "default,default" and
	 * columns "300px,180px,120px". Row and column counts must be at least 1, since with an empty
	 * spec lastIndexOf returns -1 and substring(0, -1) throws; the header list needs at least
	 * columNum entries.
	 */
	private void panelLayout() {

		String rowstr = "";
		String colstr = "";

		// 行列数目
		int col = m_pBean.getColumNum();
		int row = m_pBean.getRowNum();

		// 根据行列数目计算布局
		for (int k = 1; k <= row; k++) {
			rowstr += "default,";
		}
		// Drops the trailing comma left by the loop.
		rowstr = rowstr.substring(0, rowstr.lastIndexOf(","));

		for (int k = 1; k <= col; k++) {
			Double header = (Double) m_pBean.getHeaderList().get(k - 1);

			// intValue truncates, so 0.333 of 600 (199.8) becomes 199px.
			Double d = new Double(header.doubleValue() * m_panelWidth);

			colstr += d.intValue() + "px,";
		}

		colstr = colstr.substring(0, colstr.lastIndexOf(","));

		// A fresh layout replaces the old one, which is how resetHeader applies new column widths.
		FormLayout layout = new FormLayout(colstr, rowstr);

		m_mainPanel.setLayout(layout);

	}

	// 所有控件加入ControlPanel 中
	private void componentLayout() {

		// The HashMap key order is arbitrary, but each cell's position comes from its constraints,
		// so order does not matter here. Re-adding a component already in the panel moves it
		// rather than duplicating it, so repeated calls are harmless.
		List keyList = new ArrayList(m_compConfigMap.keySet());

		CellConstraints cc = new CellConstraints();

		for (int i = 0; i < keyList.size(); i++) {
			ControlBean controlbean = (ControlBean) m_compConfigMap.get(keyList
					.get(i));

			// Arguments are column, row, column span from getSpan and row span from getWidth.
			m_mainPanel.add((JComponent) keyList.get(i), cc.xywh(controlbean
					.getColPos(), controlbean.getRowPos(), controlbean.getSpan(),
					controlbean.getWidth()));
		}
		// Without validate and repaint the new constraints would not show until some other event
		// relaid the panel.
		m_mainPanel.validate();
		m_mainPanel.repaint();
	}

	// 列宽调整时的状态
	public void headerChangeState(boolean b) {
		// True while a column border is being dragged, which keeps cell drag selection off.
		isHeaderChanged = b;
	}

	/**
	 * Moves the border on the left of 1-based column col by distance pixels: the column shrinks
	 * and its left neighbour grows, keeping the sum. Example: width 600, headers 0.5, 0.3, 0.2,
	 * col 2, distance 60: column 1 becomes (180-60)/600 = 0.2 and column 0 becomes (300+60)/600 =
	 * 0.6. The first column has no left neighbour, so col 1 and anything past the end are ignored.
	 */
	public void resetHeader(int col, int distance) {

		int column = col - 1;

		if (column <= 0 || column >= m_pBean.getHeaderList().size())
			return;

		Double d1 = (Double) m_pBean.getHeaderList().get(column);
		Double d2 = (Double) m_pBean.getHeaderList().get(column - 1);

		// Refuses a move that would make either column negative, e.g. distance 200 against a 180px
		// column, showing a message and leaving widths unchanged.
		if (d1 * m_panelWidth - distance < 0) {
			JOptionPane.showMessageDialog(null, "移动的距离不能够超过移动方向列的边界",
					"提示", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (d2 * m_panelWidth + distance < 0) {
			JOptionPane.showMessageDialog(null, "移动的距离不能够超过移动方向列的边界",
					"提示", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		d1 = new Double((d1.doubleValue() * m_panelWidth - distance)
				/ m_panelWidth);
		d2 = new Double((d2.doubleValue() * m_panelWidth + distance)
				/ m_panelWidth);

		m_pBean.getHeaderList().set(column, d1);
		m_pBean.getHeaderList().set(column - 1, d2);

		// The layout must be rebuilt before the cells are re-added so they attach to the new
		// column specs.
		panelLayout();

		componentLayout();
	}

	public JComponent getComponent() {

		return this.m_mainPanel;
	}

	/**
	 * Selection shows an etched border; deselection replaces it with an empty border.
	 */
	public void setSelected(boolean bool) {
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
	 * Returns an empty string before buildComponent has set the bean.
	 */
	public String getComponentName() {

		String m_componentName = "";
		if (m_pBean != null) {
			m_componentName = m_pBean.getName();
		}
		return m_componentName;

	}

	/**
	 * With convert true it writes the output format (TableRow elements, Header/width, padding with
	 * a "pt" suffix); with false it writes the save format (name, type and showGrid attributes,
	 * ColumNum and RowNum, Row elements, bare padding). Name and type pass through
	 * ResourceUtil.saveConvert with escapeSpace true.
	 */
	public String xmlOutput(boolean convert) {
		boolean escapeSpace = true;
		StringBuffer output = new StringBuffer();
		if (convert) {
			output.append("<!-- dinamic panel  part  -->").append("\n");

			output.append("<Panel>");
			output.append("\n");
			output.append("<ShowGrid>").append(m_pBean.isShowGrid()).append(
					"</ShowGrid>").append("\n");

			// 是否是尾注
			if (m_isFooter && PrintDesigner.getMainFrame().isLastPanel(this)) {
				output.append("<IsFooter>").append("true").append("</IsFooter>")
					.append("\n");
			output.append("<FooterHeight>").append(m_footerHeight).append("</FooterHeight>")
				.append("\n");

			} else {
				output.append("<IsFooter>").append("false").append("</IsFooter>")
					.append("\n");

			}

			output.append("<Padding>").append(m_padding).append("pt</Padding>")
					.append("\n");

			for (int i = 0; i < m_pBean.getHeaderList().size(); i++) {

				output.append("<Header>").append("<width>").append(
						m_pBean.getHeaderList().get(i)).append("</width>")
						.append("</Header>").append("\n");

			}

			for (int i = 0; i < m_pBean.getRowList().size(); i++) {

				RowBean rowbean = (RowBean) m_pBean.getRowList().get(i);

				output.append("<TableRow>").append("\n");
				for (int k = 0; k < rowbean.getControlList().size(); k++) {
					ControlBean controlbean = (ControlBean) rowbean
							.getControlList().get(k);
					// Cells removed by combineUnits are no longer values of m_compConfigMap, so
					// their beans are skipped even though they remain in the row list.
					if (m_compConfigMap.containsValue(controlbean)
							&& m_controlBeanToIDesignControlMap
									.containsKey(controlbean)) {
						IDesignControl control = (IDesignControl) m_controlBeanToIDesignControlMap
								.get(controlbean);

						output.append(control.xmlOutput(convert));
					}
				}

				output.append("</TableRow>").append("\n");
			}
			output.append("</Panel>");
			output.append("\n");
		} else {
			// Save format: the panel element carries name, type and showGrid as attributes instead
			// of child elements.
			output.append("<Panel  name= \"").append(
					ResourceUtil.saveConvert(m_pBean.getName(), escapeSpace))
					.append("\"  type=\"").append(
							ResourceUtil.saveConvert(m_pBean.getType(),
									escapeSpace)).append("\" showGrid=\"")
					.append(m_pBean.isShowGrid()).append("\">").append("\n");

			output.append("<ColumNum>").append(m_pBean.getColumNum()).append(
					"</ColumNum>").append("\n");
			output.append("<RowNum>").append(m_pBean.getRowNum()).append(
					"</RowNum>").append("\n");

			if (m_isFooter && PrintDesigner.getMainFrame().isLastPanel(this)) {
				output.append("<IsFooter>").append("true").append("</IsFooter>")
					.append("\n");
			output.append("<FooterHeight>").append(m_footerHeight).append("</FooterHeight>")
				.append("\n");

			} else {
				output.append("<IsFooter>").append("false").append("</IsFooter>")
					.append("\n");

			}

			output.append("<Padding>").append(m_padding).append("</Padding>")
					.append("\n");

			for (int i = 0; i < m_pBean.getHeaderList().size(); i++) {

				output.append("<Header>").append(
						m_pBean.getHeaderList().get(i)).append("</Header>")
						.append("\n");
			}

			for (int i = 0; i < m_pBean.getRowList().size(); i++) {

				RowBean rowbean = (RowBean) m_pBean.getRowList().get(i);

				output.append("<Row>").append("\n");
				for (int k = 0; k < rowbean.getControlList().size(); k++) {
					ControlBean controlbean = (ControlBean) rowbean
							.getControlList().get(k);
					// Same skip rule as the other branch; each cell writes itself in save format.
					if (m_compConfigMap.containsValue(controlbean)
							&& m_controlBeanToIDesignControlMap
									.containsKey(controlbean)) {
						IDesignControl control = (IDesignControl) m_controlBeanToIDesignControlMap
								.get(controlbean);

						output.append(control.xmlOutput(false));
					}
				}
				output.append("</Row>").append("\n");
			}

			output.append("</Panel>");
			output.append("\n");
		}

		return output.toString();
	}

	/**
	 * A null or unrecognised command does nothing; the insert and delete commands are delegated to
	 * the main frame.
	 */
	public void processToolBarCmd(String cmd, Object userObj) {
		if (cmd == null)
			return;
		if (cmd.equals("insertTable")) {
			PrintDesigner.getMainFrame().addPanelBeanToList();
		} else if (cmd.equals("insertDistance")) {
			PrintDesigner.getMainFrame().addSpacingPanelBeanToList();
		} else if (cmd.equals("insertItemList")) {
			PrintDesigner.getMainFrame().addDetailedPanelBeanToList();
		} else if (cmd.equals("delete")) {
			PrintDesigner.getMainFrame().removePanelBeanFromList();
		} else if (cmd.equals("center")) {
			setPanelAlignment("center");
		} else if (cmd.equals("left")) {
			setPanelAlignment("left");
		} else if (cmd.equals("right")) {
			setPanelAlignment("right");
		} else if (cmd.equals("setCellLine")) {
			showGrid(true);
		} else if (cmd.equals("deleteCellLine")) {
			showGrid(false);
		} else if (cmd.equals("cellPadding")) {

			String inputValue;
			inputValue = JOptionPane.showInputDialog("请输入单元格衬距(mm)");

			// Cancelling gives null and non-numeric text fails to parse; both throw and are
			// swallowed, leaving the padding unchanged.
			try {
				m_padding = new Integer(inputValue);
			} catch (Exception exp) {
			}

		} else if (cmd.equals("setFootNote")) {
			setFooter();
		} else if (cmd.equals("combineCell")) {
			combineUnits();
		}
	}

	/**
	 * Updates the bean first, then shows or hides every cell's border from that stored value.
	 */
	private void showGrid(boolean b) {
		m_pBean.setShowGrid(b);
		List list = new ArrayList(m_comp2IDesignCtrlMap.values());
		TextControl control;
		for (int i = 0; i < list.size(); i++) {
			control = (TextControl) list.get(i);
			control.setBorderVisible(m_pBean.isShowGrid());
		}
	}

	/**
	 * Focusing a cell makes it the current panel and current unit, then copies its font into the
	 * toolbar; setLoopStopper(true) brackets only the setFontInfo call and is reset to false
	 * afterwards.
	 */
	private class FocusL extends FocusAdapter {

		public void focusGained(FocusEvent e) {

			JComponentMapping.setCurrentPanel((JComponent) e.getSource());
			JComponentMapping.setcurrentUnitComponent((JComponent) e
					.getSource());

			IDesignControl focusOne = JComponentMapping
					.getcurrentUnitComponent();

			if (null != focusOne) {
				DesignerToolBar.getDesignerToolBar().setLoopStopper(true);
				DesignerToolBar.getDesignerToolBar().setFontInfo(
						focusOne.getComponentFont());
				DesignerToolBar.getDesignerToolBar().setLoopStopper(false);
			}

		}
	}

	/**
	 * Mouse handling for drag selection and the popup: a drag sets m_flag to 2, so each cell
	 * entered while dragging joins the selection; release sets it back to 0.
	 */
	private class MouseL extends MouseAdapter {

		public void mouseEntered(MouseEvent e) {
			if (!isHeaderChanged && m_flag == 2) {
				JComponentMapping
						.setCurrentDraggComponentList((JComponent) e.getSource());
			}
		}

		public void mouseReleased(MouseEvent e) {
			m_flag = 0;
		}

		/**
		 * A left click deselects every control in the drag list and empties it; a right click
		 * builds a new popup and shows it at the click point.
		 */
		public void mouseClicked(MouseEvent e) {

			if (e.getButton() == MouseEvent.BUTTON1) {

				List componentList = JComponentMapping
						.getCurrentDraggComponentList();

				for (int i = 0; i < componentList.size(); i++) {
					IDesignControl control = (IDesignControl) componentList
							.get(i);

					control.setSelected(false);
				}
				JComponentMapping.getCurrentDraggComponentList().clear();
			}

			if (e.getButton() == MouseEvent.BUTTON3) {
				getJPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Passes the cell where the drag happens to the drag selection, unless a column border is
	 * being resized, and marks dragging for MouseL.
	 */
	private class MouseMotionL extends MouseMotionAdapter {

		public void mouseDragged(MouseEvent e) {
			m_flag = 2;
			if (!isHeaderChanged) {
				JComponentMapping
						.setCurrentDraggComponentList((JComponent) e.getSource());
			}
		}
	}

	/**
	 * Rebuilt on every right click, so check states (grid, underline, alignment) reflect the state
	 * at that moment.
	 */
	private JPopupMenu getJPopupMenu() {

		JPopupMenu jPopupMenu = new javax.swing.JPopupMenu();

		// 插入表格、间距、明细
		jPopupMenu.add(getInsertMenuItem());

		jPopupMenu.add(getInsertSpacingMenuItem());

		jPopupMenu.add(getInsertDetailedMenuItem());

		jPopupMenu.add(getRemoveMenuItem());

		jPopupMenu.add(getMergeUnitMenuItem());

		jPopupMenu.addSeparator();

		jPopupMenu.add(getWordStyleMenuItem());

		jPopupMenu.addSeparator();

		// 设置对齐
		// centerAlignment
		jPopupMenu.add(getCenterUnevenMenuItem());

		// rightAlignment
		jPopupMenu.add(getRightUnevenMenuItem());

		// leftAlignment
		jPopupMenu.add(getLeftUnevenMenuItem());

		// 参数设置
		jPopupMenu.addSeparator();

		jPopupMenu.add(getPropertiesMenuItem());

		jPopupMenu.add(getFooterMenuItem());

		jPopupMenu.add(getShowBorderMenuItem());

		jPopupMenu.add(getPaddingMenuItem());

		jPopupMenu.add(getDecorationMenuItem());

		return jPopupMenu;

	}

	/**
	 * Checked when the current unit's decoration is "underline"; toggling sets "underline" or
	 * "none" on the current unit only, not on the drag selection.
	 */
	private JMenuItem getDecorationMenuItem() {
		JCheckBoxMenuItem wordStyleMenuItem = new JCheckBoxMenuItem();
		wordStyleMenuItem.setText("加下划线");

		IDesignControl control = JComponentMapping.getcurrentUnitComponent();

		if ("underline".equals(control.getTextDecoration())) {
			wordStyleMenuItem.setSelected(true);
		} else {
			wordStyleMenuItem.setSelected(false);
		}

		wordStyleMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();

				IDesignControl control = JComponentMapping
						.getcurrentUnitComponent();

				if (item.isSelected()) {
					control.setTextDecoration("underline");
				} else {
					control.setTextDecoration("none");
				}
			}
		});

		return wordStyleMenuItem;
	}

	/**
	 * Same input handling as the toolbar's cellPadding command: invalid or cancelled input keeps
	 * the old value.
	 */
	private JMenuItem getPaddingMenuItem() {
		JMenuItem wordStyleMenuItem = new JMenuItem();
		wordStyleMenuItem.setText("单元格衬距");
		wordStyleMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				String inputValue;
				inputValue = JOptionPane.showInputDialog("请输入单元格衬距(mm)");

				try {
					m_padding = new Integer(inputValue);
				} catch (Exception exp) {
				}

			}
		});

		return wordStyleMenuItem;
	}

	/**
	 * Starts checked to match the bean's grid flag; toggling calls showGrid with the new state.
	 */
	private JMenuItem getShowBorderMenuItem() {
		JCheckBoxMenuItem wordStyleMenuItem = new JCheckBoxMenuItem();
		wordStyleMenuItem.setText("显示边框");
		wordStyleMenuItem.setSelected(m_pBean.isShowGrid());
		wordStyleMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();

				if (item.isSelected()) {
					showGrid(true);
				} else {
					showGrid(false);
				}
			}
		});

		return wordStyleMenuItem;
	}

	private JMenuItem getFooterMenuItem() {
		JMenuItem wordStyleMenuItem = new JMenuItem();
		wordStyleMenuItem.setText("设置尾注");
		wordStyleMenuItem.addActionListener(new FooterListener());

		return wordStyleMenuItem;
	}

	private JMenuItem getWordStyleMenuItem() {
		JMenuItem wordStyleMenuItem = new JMenuItem();
		wordStyleMenuItem.setText("设置字体");
		// set TextControl Font
		wordStyleMenuItem.addActionListener(new WordStyleListener());

		return wordStyleMenuItem;
	}

	/**
	 * Checked when the last cell built was centered; the action command "center" is what
	 * SetAlignment passes to setPanelAlignment.
	 */
	private JMenuItem getCenterUnevenMenuItem() {
		JCheckBoxMenuItem centerUnevenMenuItem = new JCheckBoxMenuItem();
		if ((m_currentAlign == JLabel.CENTER)) {
			centerUnevenMenuItem.setSelected(true);
		} else {
			centerUnevenMenuItem.setSelected(false);
		}

		centerUnevenMenuItem.setText("居中对齐");

		centerUnevenMenuItem.setActionCommand("center");

		centerUnevenMenuItem.addActionListener(new SetAlignment());

		return centerUnevenMenuItem;
	}

	private JMenuItem getRightUnevenMenuItem() {
		JCheckBoxMenuItem rightUnevenMenuItem = new JCheckBoxMenuItem();
		if (m_currentAlign == JLabel.RIGHT) {
			rightUnevenMenuItem.setSelected(true);
		} else {
			rightUnevenMenuItem.setSelected(false);
		}
		rightUnevenMenuItem.setText("右对齐");

		rightUnevenMenuItem.setActionCommand("right");

		rightUnevenMenuItem.addActionListener(new SetAlignment());

		return rightUnevenMenuItem;
	}

	private JMenuItem getLeftUnevenMenuItem() {
		JCheckBoxMenuItem leftUnevenMenuItem = new JCheckBoxMenuItem();
		if (m_currentAlign == JLabel.LEFT) {
			leftUnevenMenuItem.setSelected(true);
		} else {
			leftUnevenMenuItem.setSelected(false);
		}

		leftUnevenMenuItem.setText("左对齐");

		leftUnevenMenuItem.setActionCommand("left");

		leftUnevenMenuItem.addActionListener(new SetAlignment());

		return leftUnevenMenuItem;
	}

	/**
	 * The popup's action commands ("insert", "insertSpacing", "insertDetailed") differ from the
	 * toolbar's; InsertControlListener matches these.
	 */
	private JMenuItem getInsertMenuItem() {
		JMenuItem insertMenuItem = new JMenuItem();

		insertMenuItem.setText("插入表格");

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

	private JMenuItem getRemoveMenuItem() {

		JMenuItem removeMenuItem = new JMenuItem();

		removeMenuItem.setText("删除");

		removeMenuItem.setActionCommand("remove");

		removeMenuItem.addActionListener(new RemoveControlListener());

		return removeMenuItem;
	}

	private JMenuItem getMergeUnitMenuItem() {

		JMenuItem mergeUnitMenuItem = new JMenuItem();

		mergeUnitMenuItem.setText("合并单元格");

		mergeUnitMenuItem.addActionListener(new MergeUnitControlListener());

		return mergeUnitMenuItem;
	}

	private JMenuItem getPropertiesMenuItem() {

		JMenuItem mergeUnitMenuItem = new JMenuItem();

		mergeUnitMenuItem.setText("参数设置");

		mergeUnitMenuItem.addActionListener(new PropertiesControlListener());

		return mergeUnitMenuItem;
	}

	// 设置脚注
	private void setFooter() {

		String message = null;

		if (m_isFooter) {
			message = "此面板已经设为尾注，要取消设置吗？";
		} else {
			message = "要设置此面板为尾注吗？";
		}

		int option = JOptionPane.showConfirmDialog(m_mainPanel, message, "提示",
				JOptionPane.YES_NO_OPTION);

		if (option == JOptionPane.YES_OPTION) {

			m_isFooter = !m_isFooter;

			if(m_isFooter) {

				String inputValue;
				inputValue = JOptionPane.showInputDialog("请输入尾注的高度(mm)");

				try {
					// 仅校验输入是否为整数
					Integer.parseInt(inputValue);
					m_footerHeight = inputValue.trim() + "mm";

				} catch (Exception exp) {
				}
			}
		}

	}

	private class FooterListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			setFooter();

		}
	}

	/**
	 * Opens the font chooser seeded with the current unit's font; on OK the font goes to every
	 * control in the drag selection.
	 */
	private class WordStyleListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			IDesignControl currentControl = JComponentMapping
					.getcurrentUnitComponent();

			JFontChooserDialog fontChooser = new JFontChooserDialog(
					currentControl.getComponentFont());
			int result = fontChooser.showDialog(PrintDesigner.getMainFrame());
			if (result == JFontChooserDialog.OK_OPTION) {
				Font font = fontChooser.getSelectedFont();

				List componentList = JComponentMapping
						.getCurrentDraggComponentList();

				// With no drag selection, the current unit alone is the target; the shared list is
				// left empty.
				if (componentList.size() == 0)
					componentList = Collections.singletonList(JComponentMapping
							.getcurrentUnitComponent());

				IDesignControl control;
				for (int i = 0; i < componentList.size(); i++) {
					control = (IDesignControl) componentList.get(i);

					// A null entry ends the loop, leaving later controls unchanged.
					if (control == null)
						return;

					control.setComponentFont(font);
				}
			}
		}
	}

	/**
	 * Any value other than "center" or "right" gives left alignment. Targets are the drag
	 * selection, or the current unit alone when it is empty; m_currentAlign is not updated here.
	 */
	private void setPanelAlignment(String align) {
		int alignment = JLabel.CENTER;
		if ("center".equals(align)) {
			alignment = JLabel.CENTER;
		} else if ("right".equals(align)) {
			alignment = JLabel.RIGHT;
		} else {
			alignment = JLabel.LEFT;
		}

		List componentList = JComponentMapping
				.getCurrentDraggComponentList();

		if (componentList.size() == 0)
			componentList = Collections.singletonList(JComponentMapping
					.getcurrentUnitComponent());

		IDesignControl control;
		for (int i = 0; i < componentList.size(); i++) {
			control = (IDesignControl) componentList.get(i);

			if (control == null)
				return;

			control.setAlignment(alignment);
		}
	}

	/**
	 * Relies on each alignment item's action command being one of "center", "right" or "left".
	 */
	private class SetAlignment implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			setPanelAlignment(e.getActionCommand());
		}
	}

	// 右击添加
	private class InsertControlListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("insert")) {
				PrintDesigner.getMainFrame().addPanelBeanToList();
			} else if (e.getActionCommand().equals("insertSpacing")) {
				PrintDesigner.getMainFrame().addSpacingPanelBeanToList();
			} else if (e.getActionCommand().equals("insertDetailed")) {
				PrintDesigner.getMainFrame().addDetailedPanelBeanToList();
			}
		}

	}

	private class RemoveControlListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			PrintDesigner.getMainFrame().removePanelBeanFromList();
		}
	}

	/**
	 * Merges the selected cells of one row into the leftmost of them, whose span becomes the sum
	 * of all spans. Example: cells at columns 2, 3, 4 with span 1 and current cell at 3 leave
	 * column 2 with span 3; the other two are removed from the panel and from m_compConfigMap.
	 */
	private void combineUnits() {

		List componentList = JComponentMapping
				.getCurrentDraggComponentList();

		// Unlike the font and alignment paths, this adds the current unit into the shared drag
		// list itself.
		if (componentList.size() == 0)
			componentList.add(JComponentMapping
					.getcurrentUnitComponent());

		IDesignControl currentControl = (IDesignControl) JComponentMapping
				.getcurrentUnitComponent();

		if (currentControl == null)
			return;

		int totalRowSpan = 0;

		int rowPos = currentControl.getControlRowPos();

		int colPos = currentControl.getControlColPos();

		// 添加检查不能够跨行合并
		for (int i = 0; i < componentList.size(); i++) {

			IDesignControl control = (IDesignControl) componentList.get(i);

			if (!(m_comp2DesignPaneltMap.containsKey(control.getComponent()))) {
				JOptionPane.showMessageDialog(null, "不能够跨行合并单元格！", "提示",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			} else if (control.getControlRowPos() != rowPos) {
				JOptionPane.showMessageDialog(null, "不能够跨行合并单元格！", "提示",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}

		// 开始合并相邻的
		for (int i = 0; i < componentList.size(); i++) {

			IDesignControl control = (IDesignControl) componentList.get(i);

			totalRowSpan += control.getControlSpan();

			if (control != currentControl) {

				// A cell left of the kept one replaces it, and the previously kept cell is removed
				// instead.
				if(control.getControlColPos()<colPos){

					m_mainPanel.remove(currentControl.getComponent());

					m_compConfigMap.remove(currentControl.getComponent());

					colPos=control.getControlColPos();

					currentControl= control;

				}else{
					m_mainPanel.remove(control.getComponent());

					m_compConfigMap.remove(control.getComponent());
				}
			}

		}

		// Afterwards the selection holds only the surviving cell.
		JComponentMapping.getCurrentDraggComponentList().clear();

		JComponentMapping
				.setCurrentDraggComponentList(currentControl.getComponent());

		currentControl.setControlSpan(totalRowSpan);

		currentControl.setControlColPos(colPos);

		currentControl.setControlRowPos(rowPos);

		// Re-lays out from m_compConfigMap, so removed cells stay out and the survivor takes its
		// new span.
		componentLayout();

	}

	private class MergeUnitControlListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			combineUnits();
		}
	}

	/**
	 * Offers parameter names from the main frame's parameter table; on OK with a chosen name, that
	 * name becomes the current unit's value.
	 */
	private class PropertiesControlListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			PropertiesDialog properties = new PropertiesDialog(PrintDesigner
					.getMainFrame().getParamTableName());

			int result = properties.showDialog(PrintDesigner
					.getMainFrame());

			if (result == PropertiesDialog.OK_OPTION) {

				Object propertyName = properties.getPropertyName();

				if (propertyName != null) {

					IDesignControl currentControl = JComponentMapping
							.getcurrentUnitComponent();

					if (currentControl == null)
						return;

					// 设置值

					currentControl.setControlValue(propertyName);
				}
			}

		}
	}

}
