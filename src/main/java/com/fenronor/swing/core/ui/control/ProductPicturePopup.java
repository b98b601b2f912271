/*
 * Shows the first picture of the current item in a window, redrawing it whenever the item or the
 * window size changes. showWindow and resizeFinished record the size, itemChanged picks the
 * picture, and repainPicture rebuilds the single panel from both.
 */
package com.fenronor.swing.core.ui.control;

import com.fenronor.swing.common.ui.control.common.PicturePanel;
import com.fenronor.swing.core.datasource.model.ProductPicture;
import com.fenronor.swing.core.ui.dialog.SizeSavedWindow;

import java.awt.GridLayout;
import java.util.List;

/**
 * Display product picture in a window.
 *
 */
public class ProductPicturePopup extends SizeSavedWindow {

	private static final long serialVersionUID = 1L;
	private ProductPicture m_pic = null;
	private int m_width = -1;
	private int m_height = -1;

	public ProductPicturePopup() {
		super("图片展示窗口");
		m_mainPanel.setLayout(new GridLayout(1,1));
	}
	
	public void showWindow(Object o) {
		
		super.showWindow(o);
		m_width = dlgSize.getWidth();
		m_height = dlgSize.getHeight();
	}
	
	public void itemChanged(Object pictureList) {
		
		// Clears the picture first, so a closed window, an empty list or a non-list argument all
		// leave no picture; a closed window also skips redrawing.
		m_pic = null;
		if(closed) {
			return;
		}
		if(pictureList instanceof List) {
			try {
				List list = (List)pictureList;
				if(list!=null && list.size()>0) {
					m_pic = (ProductPicture)list.get(0);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		repainPicture();
	}
	protected void resizeFinished(int width, int height) {
		m_width = width;
		m_height = height;
		repainPicture();
	}
	
	private void repainPicture() {
		
		m_mainPanel.removeAll();
		if(m_pic != null) {
			PicturePanel panel = new PicturePanel(m_pic.getPictureData(), m_width, m_height);
			m_mainPanel.add(panel);
			pack();
		}
		m_mainPanel.revalidate();
		m_mainPanel.repaint();
	}
}
