/*
 * A borderless window that the user resizes by dragging its bottom-right corner. One mouse handler
 * on the root pane switches the cursor over a 5-pixel corner zone. A resize starts only when the
 * press lands in that zone, and the size then follows the drag point.
 */
package com.fenronor.swing.common.ui;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JWindow;

/**
 * 可拖动右下边缘改变大小的无边框窗口
 */
public class ResizableJWindow extends JWindow {

	private static final long serialVersionUID = 1L;

	private static final int EDGE = 5;

	private boolean m_resizing = false;

	public ResizableJWindow(Frame owner) {
		super(owner);
		MouseAdapter handler = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				setCursor(Cursor.getPredefinedCursor(onEdge(e) ? Cursor.SE_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR));
			}

			public void mousePressed(MouseEvent e) {
				// A press anywhere else clears the flag, so drags that start elsewhere do nothing.
				m_resizing = onEdge(e);
			}

			public void mouseDragged(MouseEvent e) {
				// The drag point, relative to the root pane, becomes the new width and height,
				// never below 50 pixels on either side.
				if (m_resizing)
					setSize(Math.max(e.getX(), 50), Math.max(e.getY(), 50));
			}

			public void mouseReleased(MouseEvent e) {
				m_resizing = false;
				validate();
			}
		};
		getRootPane().addMouseListener(handler);
		getRootPane().addMouseMotionListener(handler);
	}

	private boolean onEdge(MouseEvent e) {
		// Example: in a 200 by 100 window, the point (196, 97) is on the corner edge, while (196,
		// 90) is not.
		return e.getX() >= getWidth() - EDGE && e.getY() >= getHeight() - EDGE;
	}
}
