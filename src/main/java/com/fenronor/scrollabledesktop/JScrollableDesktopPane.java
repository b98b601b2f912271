package com.fenronor.scrollabledesktop;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * An MDI desktop whose area scrolls when internal frames lie beyond the visible part, with a bar
 * of warnings below it. Frames are added, removed and selected through this pane; arranging them
 * and the warnings go through its DesktopMediator.
 */
public class JScrollableDesktopPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private DesktopMediator m_mediator = null;

	private Icon m_defaultFrameIcon = null;

	public JScrollableDesktopPane() {
		// The layout must be BorderLayout before the mediator is built, because it adds children
		// at CENTER and PAGE_END.
		super(new BorderLayout());
		m_mediator = new DesktopMediator(this);
	}

	public DesktopMediator getDesktopMediator() {
		return m_mediator;
	}

	/**
	 * The icon given to frames that are added without an icon of their own.
	 */
	public void registerDefaultFrameIcon(Icon icon) {
		m_defaultFrameIcon = icon;
	}

	public Component add(JInternalFrame frame) {
		if (m_defaultFrameIcon != null
				&& (frame.getFrameIcon() == null || frame.getFrameIcon() instanceof javax.swing.plaf.UIResource)) {
			frame.setFrameIcon(m_defaultFrameIcon);
		}
		m_mediator.add(frame);
		return frame;
	}

	public void remove(JInternalFrame frame) {
		m_mediator.remove(frame);
	}

	public void setSelectedFrame(JInternalFrame frame) {
		m_mediator.setSelectedFrame(frame);
	}
}
