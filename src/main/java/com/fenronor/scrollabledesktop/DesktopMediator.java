/*
 * Builds the body of a JScrollableDesktopPane: a desktop inside a scroll pane in the centre, and a
 * bar of six hidden red warning labels below it. Frames go in and out through add and remove,
 * which attach or detach a listener that revalidates on move or resize and a FrameWatcher that
 * also detaches them on close. With auto tile on, every add, remove or close tiles the frames
 * again. ScrollDesktop reports the area its frames cover as its preferred size, so the scroll pane
 * scrolls once frames reach past the view. Each switch method sets one label, the bar shows while
 * any label is visible, and a double click sends the label's command to every registered listener.
 */
package com.fenronor.scrollabledesktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Holds the parts of a JScrollableDesktopPane: the desktop in its scroll pane and the warning bar
 * below it. It arranges the frames (tile, cascade, auto tile) and switches the warnings.
 */
public class DesktopMediator {

	public static final String UN_PROCESSED_CMD = "unProcessedOrder";

	public static final String NEW_MAIL_WARNING_CMD = "newMailWarning";

	public static final String STOCK_WARNING_CMD = "stockWarning";

	public static final String RETURN_WARNING_CMD = "returnWarning";

	private static final String FAST_MOVING_WARNING_CMD = "fastMovingWarning";

	private static final String SLOW_MOVING_WARNING_CMD = "slowMovingWarning";

	/** Offset between two frames when cascading. */
	private static final int CASCADE_OFFSET = 24;

	private ScrollDesktop m_desktop = new ScrollDesktop();

	private JPanel m_warningBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));

	private JLabel m_newMailLabel = createWarningLabel(NEW_MAIL_WARNING_CMD);

	private JLabel m_unprocessedLabel = createWarningLabel(UN_PROCESSED_CMD);

	private JLabel m_stockLabel = createWarningLabel(STOCK_WARNING_CMD);

	private JLabel m_returnLabel = createWarningLabel(RETURN_WARNING_CMD);

	private JLabel m_fastMovingLabel = createWarningLabel(FAST_MOVING_WARNING_CMD);

	private JLabel m_slowMovingLabel = createWarningLabel(SLOW_MOVING_WARNING_CMD);

	private List m_listenerList = new ArrayList();

	private boolean m_autoTile = false;

	private FrameWatcher m_frameWatcher = new FrameWatcher();

	/**
	 * Revalidating makes the scroll pane read ScrollDesktop's preferred size again, so the scroll
	 * range follows frames as they move or resize.
	 */
	private ComponentAdapter m_frameMoveListener = new ComponentAdapter() {
		public void componentMoved(ComponentEvent e) {
			m_desktop.revalidate();
		}

		public void componentResized(ComponentEvent e) {
			m_desktop.revalidate();
		}
	};

	public DesktopMediator(JScrollableDesktopPane pane) {
		pane.add(new JScrollPane(m_desktop), BorderLayout.CENTER);
		pane.add(m_warningBar, BorderLayout.PAGE_END);
		// The labels are added in this order, which fixes their left-to-right order in the bar.
		m_warningBar.add(m_newMailLabel);
		m_warningBar.add(m_unprocessedLabel);
		m_warningBar.add(m_stockLabel);
		m_warningBar.add(m_returnLabel);
		m_warningBar.add(m_fastMovingLabel);
		m_warningBar.add(m_slowMovingLabel);
		// The bar stays hidden until switchWarning makes at least one label visible.
		m_warningBar.setVisible(false);
	}

	public void registerListener(IWarningClickListener listener) {
		m_listenerList.add(listener);
	}

	public void switchNewMail(boolean on, Integer number) {
		switchWarning(m_newMailLabel, "新邮件", on, number);
	}

	public void switchUnprocessedOrder(boolean on, Integer number) {
		switchWarning(m_unprocessedLabel, "未处理单据", on, number);
	}

	public void switchStockWarning(boolean on, Integer number) {
		switchWarning(m_stockLabel, "库存报警", on, number);
	}

	public void switchReturnWarning(boolean on, Integer number) {
		switchWarning(m_returnLabel, "生日提醒", on, number);
	}

	public void switchFastMovingWarning(boolean on, Integer number) {
		switchWarning(m_fastMovingLabel, "畅销提醒", on, number);
	}

	public void switchSlowMovingWarning(boolean on, Integer number) {
		switchWarning(m_slowMovingLabel, "滞销提醒", on, number);
	}

	/**
	 * When on, frames are tiled again each time one is added or closed.
	 */
	public void setAutoTile(boolean autoTile) {
		m_autoTile = autoTile;
	}

	/**
	 * Lays the open frames out side by side in a grid that fills the visible area.
	 */
	public void tileInternalFrames() {
		List frames = getOpenFrames();
		int count = frames.size();
		if (count == 0) {
			return;
		}
		// Columns are the rounded-up square root of the count, and rows are as many as those
		// columns need. For example, 5 frames give 3 columns and 2 rows, filled left to right then
		// top to bottom, with the last cell left empty.
		int cols = (int) Math.ceil(Math.sqrt(count));
		int rows = (int) Math.ceil((double) count / cols);
		Dimension area = getVisibleArea();
		// Integer division can leave fewer than cols pixels unused at the right, and fewer than
		// rows at the bottom.
		int width = area.width / cols;
		int height = area.height / rows;
		for (int i = 0; i < count; i++) {
			JInternalFrame frame = (JInternalFrame) frames.get(i);
			// Restored first so the frame is no longer maximized and counts toward ScrollDesktop's
			// preferred size in its new cell.
			restore(frame);
			frame.setBounds((i % cols) * width, (i / cols) * height, width, height);
		}
		m_desktop.revalidate();
	}

	/**
	 * Lays the open frames out one over another, each moved down and right of the one before.
	 */
	public void cascadeInternalFrames() {
		List frames = getOpenFrames();
		int count = frames.size();
		if (count == 0) {
			return;
		}
		Dimension area = getVisibleArea();
		// Each frame shrinks by the total offset so the last one still ends inside the view, but
		// never below half the view. With a width of 1000, 3 frames get 952, while 30 frames get
		// 500 because 1000 - 29*24 = 304 is less than half.
		int width = Math.max(area.width - (count - 1) * CASCADE_OFFSET, area.width / 2);
		int height = Math.max(area.height - (count - 1) * CASCADE_OFFSET, area.height / 2);
		for (int i = 0; i < count; i++) {
			// The list is walked backwards and each frame is moved to front, so the list's first
			// frame ends on top with the largest offset.
			JInternalFrame frame = (JInternalFrame) frames.get(count - 1 - i);
			restore(frame);
			frame.setBounds(i * CASCADE_OFFSET, i * CASCADE_OFFSET, width, height);
			frame.moveToFront();
		}
		m_desktop.revalidate();
	}

	void add(JInternalFrame frame) {
		m_desktop.add(frame);
		// Both listeners are attached here and detached either in remove or by FrameWatcher when
		// the frame closes.
		frame.addComponentListener(m_frameMoveListener);
		frame.addInternalFrameListener(m_frameWatcher);
		if (m_autoTile) {
			tileInternalFrames();
		}
		m_desktop.revalidate();
	}

	void remove(JInternalFrame frame) {
		frame.removeComponentListener(m_frameMoveListener);
		frame.removeInternalFrameListener(m_frameWatcher);
		m_desktop.remove(frame);
		if (m_autoTile) {
			tileInternalFrames();
		}
		m_desktop.revalidate();
		m_desktop.repaint();
	}

	/**
	 * An iconified frame is first restored, then brought to front and selected; a veto is only
	 * printed, and the desktop still records the frame as selected.
	 */
	void setSelectedFrame(JInternalFrame frame) {
		try {
			if (frame.isIcon()) {
				frame.setIcon(false);
			}
			frame.moveToFront();
			frame.setSelected(true);
		} catch (PropertyVetoException ex) {
			ex.printStackTrace();
		}
		m_desktop.setSelectedFrame(frame);
	}

	private List getOpenFrames() {
		List list = new ArrayList();
		JInternalFrame[] frames = m_desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			// Hidden, iconified and closed frames take no part in tiling or cascading and keep
			// their current bounds.
			if (frames[i].isVisible() && !frames[i].isIcon() && !frames[i].isClosed()) {
				list.add(frames[i]);
			}
		}
		return list;
	}

	private Dimension getVisibleArea() {
		Container parent = m_desktop.getParent();
		// Inside a scroll pane, the viewport's visible size is used rather than the desktop's own
		// size, which can be larger than the view.
		if (parent instanceof JViewport) {
			return ((JViewport) parent).getExtentSize();
		}
		return m_desktop.getSize();
	}

	private void restore(JInternalFrame frame) {
		if (frame.isMaximum()) {
			try {
				frame.setMaximum(false);
			} catch (PropertyVetoException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void switchWarning(JLabel label, String name, boolean on, Integer number) {
		// A null number shows the name alone; a number of 5 shows the name followed by (5).
		label.setText(number == null ? name : name + "(" + number + ")");
		label.setVisible(on);
		boolean anyOn = false;
		// The bar shows while at least one label is visible, so switching off the last warning
		// hides the whole bar.
		for (int i = 0; i < m_warningBar.getComponentCount(); i++) {
			anyOn = anyOn || m_warningBar.getComponent(i).isVisible();
		}
		m_warningBar.setVisible(anyOn);
		m_warningBar.revalidate();
		m_warningBar.repaint();
	}

	private JLabel createWarningLabel(final String cmd) {
		JLabel label = new JLabel();
		label.setForeground(Color.RED);
		label.setVisible(false);
		label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only double clicks notify the listeners, in the order they were registered.
				if (e.getClickCount() == 2) {
					for (int i = 0; i < m_listenerList.size(); i++) {
						((IWarningClickListener) m_listenerList.get(i)).doubleClicked(cmd);
					}
				}
			}
		});
		return label;
	}

	/**
	 * Keeps the desktop's scroll size and the auto tiling up to date as frames close.
	 */
	private class FrameWatcher extends InternalFrameAdapter {
		/**
		 * Closing a frame does not itself call remove, so both listeners are detached here and
		 * auto tile runs on the frames that are left.
		 */
		public void internalFrameClosed(InternalFrameEvent e) {
			JInternalFrame frame = e.getInternalFrame();
			frame.removeComponentListener(m_frameMoveListener);
			frame.removeInternalFrameListener(this);
			if (m_autoTile) {
				tileInternalFrames();
			}
			m_desktop.revalidate();
		}
	}

	/**
	 * A desktop as large as the area its frames cover; it fills the visible area when the frames
	 * fit in it. Maximized frames follow the visible area, so they do not count.
	 */
	private static class ScrollDesktop extends JDesktopPane implements Scrollable {

		private static final long serialVersionUID = 1L;

		/**
		 * Frames at (0,0) sized 400x300 and at (350,200) sized 300x300 give a preferred size of
		 * 650 by 500; hidden and maximized frames are not counted.
		 */
		public Dimension getPreferredSize() {
			int width = 0;
			int height = 0;
			JInternalFrame[] frames = getAllFrames();
			for (int i = 0; i < frames.length; i++) {
				if (frames[i].isVisible() && !frames[i].isMaximum()) {
					Rectangle r = frames[i].getBounds();
					width = Math.max(width, r.x + r.width);
					height = Math.max(height, r.y + r.height);
				}
			}
			return new Dimension(width, height);
		}

		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			// Scrolling moves 20 pixels per unit and 100 per block, in both directions and
			// orientations.
			return 20;
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 100;
		}

		/**
		 * The desktop stretches to the viewport width only while the viewport is wider than the
		 * frames' extent; once frames reach past it, the preferred width applies and the scroll
		 * pane can scroll sideways.
		 */
		public boolean getScrollableTracksViewportWidth() {
			return getParent() instanceof JViewport
					&& getParent().getWidth() > getPreferredSize().width;
		}

		public boolean getScrollableTracksViewportHeight() {
			return getParent() instanceof JViewport
					&& getParent().getHeight() > getPreferredSize().height;
		}
	}
}
