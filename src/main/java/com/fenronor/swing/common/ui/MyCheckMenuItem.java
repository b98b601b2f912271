/*
 * A check-box menu item that paints a stretched image behind its normal content, switching to the
 * selected image while the item is armed.
 */
package com.fenronor.swing.common.ui;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;

/**
 * 以图片为背景的勾选菜单项：选中时画 selectedBackground，否则画 background
 */
public class MyCheckMenuItem extends JCheckBoxMenuItem {

	private static final long serialVersionUID = 1L;

	private Image m_selectedBackground;

	private Image m_background;

	public MyCheckMenuItem(String text, Image selectedBackground, Image background, Image icon) {
		super(text);
		m_selectedBackground = selectedBackground;
		m_background = background;
		if (icon != null)
			setIcon(new ImageIcon(icon));
	}

	protected void paintComponent(Graphics g) {
		// Armed means the mouse or keyboard is currently on the item, not that its check mark is
		// set.
		Image bg = isArmed() ? m_selectedBackground : m_background;
		if (bg != null) {
			g.drawImage(bg, 0, 0, getWidth(), getHeight(), this);
			// Once an image is drawn, the item stays non-opaque, so super.paintComponent does not
			// fill over the image; with a null image the default painting is kept.
			setOpaque(false);
		}
		super.paintComponent(g);
	}
}
