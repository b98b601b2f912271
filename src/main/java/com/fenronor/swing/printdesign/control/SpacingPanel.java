/*
 * Provides an empty spacer band in the print layout. Its height is the PanelBean's spacing and its
 * width is the unit width times the bean's header value. buildComponent must run first: it binds
 * the bean, sizes the panel and registers the panel-to-control map with JComponentMapping. A click
 * marks the panel as current; a left click deselects the dragged controls and a right click opens
 * a popup. The popup's items edit the spacing or ask the main frame to insert or remove panels.
 * xmlOutput writes the bean as a Panel element in an export form or a save form.
 */
package com.fenronor.swing.printdesign.control;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.printdesign.JComponentMapping;
import com.fenronor.swing.printdesign.PrintDesigner;
import com.fenronor.swing.printdesign.SpacingDialog;
import com.fenronor.swing.printdesign.model.PanelBean;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

/**
 * 间距panel
 * 
 */
public class SpacingPanel extends AbstractControl {
	private PanelBean m_pBean = null;

	private JPanel m_mainPanel = null;

	/**
	 * Width of one header unit, multiplied by the bean's header value to get the panel width.
	 */
	private int m_panelWidth;

	/**
	 * Rebuilt on each buildComponent call, mapping the Swing panel back to this control so
	 * JComponentMapping can find it.
	 */
	private Map m_panelComponentMap = null;

	public SpacingPanel(int width) {
		m_panelWidth = width;
		m_mainPanel = new JPanel();
	}

	public JComponent buildComponent(Object obj) {
		m_pBean = (PanelBean) obj;
		m_panelComponentMap = new HashMap();
		// For example, a unit width of 100 and a header of 3 give a 300-pixel-wide band whose
		// height is the spacing value.
		int width = m_panelWidth * m_pBean.getHeader().intValue();
		m_mainPanel.setPreferredSize(new Dimension(width, m_pBean.getSpacing()));
		m_mainPanel.addMouseListener(new MouseL());
		m_panelComponentMap.put(m_mainPanel, this);
		JComponentMapping.register(m_panelComponentMap);

		return m_mainPanel;
	}

	public JComponent getComponent() {
		return m_mainPanel;
	}

	/**
	 * With convert true, writes the spacing with an mm unit and a fixed IsFooter false. Otherwise
	 * it writes the escaped name, the type, the grid flag, the raw spacing and the header, so the
	 * layout can be rebuilt.
	 */
	public String xmlOutput(boolean convert) {
		boolean escapeSpace = true;
		StringBuffer output = new StringBuffer();
		if (convert) {
			output.append("<!--spacing panel  part  -->\n");
			output.append("<Panel>\n");

			output.append("<Spacing>" + m_pBean.getSpacing() + "mm</Spacing>\n");
			output.append("<IsFooter>false</IsFooter>\n");
			output.append("</Panel>\n");

		} else {
			output.append("<Panel  name= \""
					+ ResourceUtil.saveConvert(m_pBean.getName(), escapeSpace)
					+ "\"  type=\""
					+ ResourceUtil.saveConvert(m_pBean.getType(), escapeSpace)
					+ "\" showGrid=\"" + m_pBean.isShowGrid() + "\">\n");
			output.append("<Spacing>" + m_pBean.getSpacing() + "</Spacing>\n");
			output.append("<Header>" + m_pBean.getHeader() + "</Header>\n");
			output.append("</Panel>\n");

		}
		return output.toString();
	}

	/**
	 * 获得组件名称
	 */
	public String getComponentName() {
		String m_componentName = "";
		if (m_pBean != null) {
			m_componentName = m_pBean.getName();
		}
		return m_componentName;
	}

	/**
	 * 设置组件是否被选中
	 */
	public void setSelected(boolean bool) {
		// Selection shows as an etched gray and black border, and deselection swaps in an empty
		// border so the band looks blank again.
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

	@Override
	public void processToolBarCmd(String cmd, Object userObj) {
		if (cmd == null) {
			return;
		}
		if (cmd.equals("insertTable")) {
			PrintDesigner.getMainFrame().addPanelBeanToList();
		} else if (cmd.equals("insertItemList")) {
			PrintDesigner.getMainFrame().addDetailedPanelBeanToList();
		} else if (cmd.equals("delete")) {
			PrintDesigner.getMainFrame().removePanelBeanFromList();
		}

	}

	/**
	 * 弹出菜单
	 * 
	 * 
	 */
	private class PopuMenu {
		private JPopupMenu jPopupMenu = null;

		/**
		 * Builds a fresh menu with new listeners on every call, replacing the stored one.
		 */
		private JPopupMenu getJPopupMenu() {
			jPopupMenu = new JPopupMenu();
			jPopupMenu.add(getEditMenuItem());
			jPopupMenu.addSeparator();
			jPopupMenu.add(getInsertMenuItem());
			jPopupMenu.add(getInsertDetailedMenuItem());
			jPopupMenu.add(getRemoveMenuItem());
			return jPopupMenu;
		}

		private JMenuItem getEditMenuItem() {
			JMenuItem insertMenuItem = new JMenuItem();
			insertMenuItem.setText("设置高度");
			insertMenuItem.setActionCommand("editor");
			insertMenuItem.addActionListener(new EditControlListener());
			return insertMenuItem;
		}

		private JMenuItem getInsertMenuItem() {
			JMenuItem insertMenuItem = new JMenuItem();
			insertMenuItem.setText("插入表格");
			insertMenuItem.setActionCommand("insert");
			insertMenuItem.addActionListener(new InsertControlListener());
			return insertMenuItem;
		}

		private JMenuItem getInsertDetailedMenuItem() {
			JMenuItem insertDetailedMenuItem = new JMenuItem();
			insertDetailedMenuItem.setText("插入明细");
			insertDetailedMenuItem.setActionCommand("insertDetailed");
			insertDetailedMenuItem
					.addActionListener(new InsertControlListener());
			return insertDetailedMenuItem;
		}

		private JMenuItem getRemoveMenuItem() {
			JMenuItem removeMenuItem = new JMenuItem();
			removeMenuItem.setText("删除");
			removeMenuItem.setActionCommand("remove");
			removeMenuItem.addActionListener(new RemoveControlListener());
			return removeMenuItem;
		}
	}

	private class RemoveControlListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The panel is not passed in; MouseL marks it as the current panel before the popup
			// appears.
			PrintDesigner.getMainFrame().removePanelBeanFromList();
		}
	}

	private class EditControlListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Seeds the dialog with the current spacing. Only OK applies the new value, to both
			// the bean and the preferred height, with the width recomputed by the same formula as
			// buildComponent.
			SpacingDialog spacingDialog = new SpacingDialog(m_pBean
					.getSpacing());
			int result = spacingDialog.showDialog(PrintDesigner.getMainFrame());
			if (result == JOptionPane.OK_OPTION) {
				int spacing = spacingDialog.getSpacing();
				m_pBean.setSpacing(spacing);
				int width = m_panelWidth * m_pBean.getHeader().intValue();
				m_mainPanel.setPreferredSize(new Dimension(width, spacing));

				// revalidate lets the enclosing layout take up the new height, and repaint redraws
				// the panel.
				m_mainPanel.revalidate();
				m_mainPanel.repaint();
			}
		}

	}

	private class InsertControlListener implements ActionListener {
		/**
		 * The action command set on each menu item decides which main-frame insert runs; an
		 * unmatched command does nothing.
		 */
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

	/**
	 * 内部鼠标监听类
	 * 
	 * 
	 */
	private class MouseL extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Set before the button checks, so later popup actions and selection changes refer to
			// the clicked panel.
			JComponentMapping.setCurrentPanel((JComponent) e.getSource());
			if (e.getButton() == MouseEvent.BUTTON1) {
				List componentList = JComponentMapping
						.getCurrentDraggComponentList();
				// Every dragged control is deselected and the list is then cleared, so a following
				// drag selection starts empty.
				for (int i = 0; i < componentList.size(); i++) {
					IDesignControl control = (IDesignControl) componentList
							.get(i);
					control.setSelected(false);
				}
				JComponentMapping.getCurrentDraggComponentList().clear();
			}
			if (e.getButton() == MouseEvent.BUTTON3) {
				// 弹出菜单
				new PopuMenu().getJPopupMenu().show(e.getComponent(), e.getX(),
						e.getY());
			}
		}
	}

}
