package com.fenronor.swing.core;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * A picture file and where it is drawn.
 */
public class ImageInfo {
	private String m_imagePath = null;
	private int m_x = 0;
	private int m_y = 0;

	public void setImagePath(String path) {
		m_imagePath = path;
	}

	public void setImagePos(int x, int y) {
		m_x = x;
		m_y = y;
	}

	/**
	 * The picture read from the file, or null when there is no path.
	 */
	public Image getImage() {
		if (m_imagePath == null) {
			return null;
		}
		// A path to a missing or unreadable file still gives an Image object. Only a null path
		// returns null.
		return new ImageIcon(m_imagePath).getImage();
	}
}
