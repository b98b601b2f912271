/*
 * Draws one-pixel lines in a fixed colour only on the sides enabled in the constructor. It reports
 * a one-pixel inset on exactly those sides, so content is laid out inside the lines.
 */
package com.evviza.ui.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * 面板分隔线: 只在指定的边 (上, 左, 下, 右) 画一条线.
 */
public class PanelBorder extends AbstractBorder {
	private static final long serialVersionUID = 1L;

	private static final Color LINE_COLOR = new Color(195, 235, 254);

	private boolean m_top;
	private boolean m_left;
	private boolean m_bottom;
	private boolean m_right;

	public PanelBorder(boolean top, boolean left, boolean bottom, boolean right) {
		m_top = top;
		m_left = left;
		m_bottom = bottom;
		m_right = right;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// The old colour is restored at the end, so later painting with the same Graphics keeps
		// its colour.
		Color old = g.getColor();
		g.setColor(LINE_COLOR);
		// The -1 keeps each line on the last pixel row or column inside the given width and
		// height.
		if (m_top)
			g.drawLine(x, y, x + width - 1, y);
		if (m_left)
			g.drawLine(x, y, x, y + height - 1);
		if (m_bottom)
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		if (m_right)
			g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
		g.setColor(old);
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(m_top ? 1 : 0, m_left ? 1 : 0, m_bottom ? 1 : 0, m_right ? 1 : 0);
	}
}
