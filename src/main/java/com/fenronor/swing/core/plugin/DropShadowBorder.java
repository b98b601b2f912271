/*
 * Paints a grey outline with four fading shadow lines outside its right and bottom edges, and
 * restores the caller's colour afterwards.
 */
package com.fenronor.swing.core.plugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A thin line round the component with a grey shadow along its right and bottom edges.
 */
public class DropShadowBorder extends AbstractBorder {
	private static final long serialVersionUID = 1L;
	private static final int SHADOW = 4;

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color old = g.getColor();
		// Leaves SHADOW+1 pixels on the right and bottom: width 100 gives w 95, the rectangle
		// covers columns 0 to 95 and the shadow 96 to 99.
		int w = width - SHADOW - 1;
		int h = height - SHADOW - 1;
		for (int i = 1; i <= SHADOW; i++) {
			// Alpha 48, 36, 24, 12 for i from 1 to 4, so the shadow fades outward.
			g.setColor(new Color(0, 0, 0, 60 - i * 12));
			g.drawLine(x + w + i, y + SHADOW, x + w + i, y + h + i);
			g.drawLine(x + SHADOW, y + h + i, x + w + i, y + h + i);
		}
		g.setColor(Color.GRAY);
		g.drawRect(x, y, w, h);
		g.setColor(old);
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(1, 1, SHADOW + 1, SHADOW + 1);
	}
}
