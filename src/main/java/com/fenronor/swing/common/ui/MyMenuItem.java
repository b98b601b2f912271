/*
 * A menu item that paints a stretched background image behind its content, using the selected
 * image while armed or while setHasFocus(true) is in effect.
 */
package com.fenronor.swing.common.ui;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * 以图片为背景的菜单项：选中 (或设为有焦点) 时画 selectedBackground，否则画 background
 */
public class MyMenuItem extends JMenuItem {

	private static final long serialVersionUID = 1L;

	private Image m_selectedBackground;

	private Image m_background;

	private boolean m_hasFocus = false;

	public MyMenuItem(String text, Image selectedBackground, Image background, Image icon) {
		super(text);
		m_selectedBackground = selectedBackground;
		m_background = background;
		if (icon != null)
			setIcon(new ImageIcon(icon));
	}

	public void setHasFocus(boolean hasFocus) {
		m_hasFocus = hasFocus;
		// Repainting at once makes the image swap visible without waiting for another paint.
		repaint();
	}

	protected void paintComponent(Graphics g) {
		Image bg = (isArmed() || m_hasFocus) ? m_selectedBackground : m_background;
		if (bg != null) {
			g.drawImage(bg, 0, 0, getWidth(), getHeight(), this);
			// Turning opacity off keeps the superclass from filling its background over the drawn
			// image, and it stays off for later paints.
			setOpaque(false);
		}
		super.paintComponent(g);
	}
}
