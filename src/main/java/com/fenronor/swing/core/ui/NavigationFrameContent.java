/*
 * Builds the main frame's content from a MainFrameBean. In config mode it shows only the bean's
 * left panel, filling a one-cell grid. Otherwise it places the left panel beside a container that
 * holds the bean's right panel. setRightPanel swaps what that container shows, and restore puts
 * back the right panel taken from the bean.
 */
package com.fenronor.swing.core.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.core.NorviroAbstract;
import com.fenronor.swing.core.ui.beans.MainFrameBean;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class NavigationFrameContent extends JPanel {

    private static final long serialVersionUID = 1L;
    private LeftPanelBase m_leftPanel = null;
    private JPanel m_rightContainerPanel = new JPanel();
    private JComponent m_rightPanel = null;

    public NavigationFrameContent(MainFrameBean bean) throws Exception {
	if (NorviroAbstract.isInConfigMode()) {
	    m_leftPanel = bean.getLeftPanel();
	    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	    split.setDividerLocation(300);
	    split.add(m_leftPanel.getJComponent(), "left");
	    split.add(m_rightContainerPanel, "right");

	    setLayout(new GridLayout(1, 1));
	    add(m_leftPanel.getJComponent());
	} else {
	    m_leftPanel = bean.getLeftPanel();

	    m_rightContainerPanel.setLayout(new GridLayout(1, 1));

	    // Column one is fixed at 200 pixels and column two grows to fill the rest; the single row
	    // starts at 516 pixels and grows.
	    FormLayout layout = new FormLayout(
		    "200px,fill:p:grow","fill:516px:grow");
	    setLayout(layout);
	    CellConstraints cc = new CellConstraints();

	    add(m_leftPanel.getJComponent(), cc.xy(1, 1));

	    add(m_rightContainerPanel, cc.xy(2, 1));
	    m_rightPanel = bean.getRightPanel().getPanel();
	    m_rightContainerPanel.add(m_rightPanel);
	}
    }

    public void restore() {
	setRightPanel(m_rightPanel);
    }

    public void setRightPanel(Component panel) {
	m_rightContainerPanel.removeAll();
	m_rightContainerPanel.add(panel);
	// validate and repaint are needed after swapping children, so the new panel gets laid out and
	// the old one is no longer drawn.
	m_rightContainerPanel.validate();
	m_rightContainerPanel.repaint();
    }

    public JPanel getJPanel() {
	return this;
    }
}
