/*
 * Lets a window be moved by dragging on it: the press point is remembered, and each drag shifts
 * the window by how far the pointer has moved from it.
 */
package com.evviza.util;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 没有标题栏的窗口用鼠标拖动来移动.
 */
public class WindowMovingUtils {

	public static void enableUndecoratedMoving(final Window window) {
		MouseAdapter adapter = new MouseAdapter() {
			private Point m_pressed = null;

			public void mousePressed(MouseEvent e) {
				m_pressed = e.getPoint();
			}

			public void mouseReleased(MouseEvent e) {
				m_pressed = null;
			}

			public void mouseDragged(MouseEvent e) {
				if (null == m_pressed)
					return;
				Point location = window.getLocation();
				// Event points are relative to the window, which moves along with the pointer. For
				// example, pressing at (10,5) and dragging to (14,8) moves the window by (4,3).
				window.setLocation(location.x + e.getX() - m_pressed.x, location.y + e.getY()
						- m_pressed.y);
			}
		};
		window.addMouseListener(adapter);
		window.addMouseMotionListener(adapter);
	}
}
