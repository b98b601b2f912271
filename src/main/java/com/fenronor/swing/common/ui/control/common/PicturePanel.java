/*
 * Panel that decodes image file bytes through ImageIcon and paints the image centred, scaled to
 * fit while keeping its aspect ratio.
 */
package com.fenronor.swing.common.ui.control.common;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * 显示一张图片 (图片文件的字节)，按面板大小等比缩放
 */
public class PicturePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private Image m_image = null;

	public PicturePanel(byte[] data, String name) {
		if (data != null)
			m_image = new ImageIcon(data).getImage();
		setToolTipText(name);
		setOpaque(true);
	}

	public PicturePanel(byte[] data, int width, int height) {
		this(data, (String) null);
		setPreferredSize(new Dimension(width, height));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (m_image == null)
			return;
		int iw = m_image.getWidth(this);
		int ih = m_image.getHeight(this);
		// A width or height of 0 or -1 means there is no usable image, so nothing is drawn.
		if (iw <= 0 || ih <= 0)
			return;
		// The smaller ratio makes the image fit both ways: a 200x100 image in a 100x100 panel gets
		// scale 0.5, is drawn 100x50 and starts at y 25.
		double scale = Math.min((double) getWidth() / iw, (double) getHeight() / ih);
		int w = (int) (iw * scale);
		int h = (int) (ih * scale);
		g.drawImage(m_image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, this);
	}
}
