/*
 * Picture control of the print designer: a bordered label that shows an image file or, without
 * one, a prompt text. loadImage is the single place that sets or clears the image, and it keeps
 * the path, width and height in step with the label. Double-click, insertPic and deletePic all go
 * through it. xmlOutput writes either the printed Logo elements or the designer's own Control
 * element from the bound ControlBean.
 */
package com.fenronor.swing.printdesign.control;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.printdesign.model.ControlBean;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * 图片（logo）标签：显示一个图片文件，记住它的路径和大小。
 * 双击或 "insertPic" 命令选择图片，"deletePic" 命令去掉图片。
 */
public class LabelControl extends AbstractControl {

	private static final String NO_LOGO_TEXT = "双击选择图片";

	private JLabel m_label = new JLabel(NO_LOGO_TEXT, SwingConstants.CENTER);

	/**
	 * Set by buildComponent; until then, getComponentName returns null and xmlOutput(false) writes
	 * nothing.
	 */
	private ControlBean m_controlBean = null;

	private String m_logoPath = null;

	/**
	 * Width and height in pixels of the shown image, or 0 when there is none.
	 */
	private int m_logoWidth = 0;

	private int m_logoHeight = 0;

	public LabelControl() {
		m_label.setBorder(BorderFactory.createEtchedBorder());
		m_label.setMinimumSize(new Dimension(50, 40));
		m_label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a left-button double-click opens the file chooser.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 2) {
					choosePicture();
				}
			}
		});
	}

	public JComponent buildComponent(Object bean) {
		m_controlBean = (ControlBean) bean;
		// The saved image path is shown again; a null bean throws a NullPointerException here.
		loadImage(m_controlBean.getImagePath());
		return m_label;
	}

	public JComponent getComponent() {
		return m_label;
	}

	public String getComponentName() {
		return m_controlBean == null ? null : m_controlBean.getName();
	}

	/**
	 * 显示给定路径的图片；路径为空、为 "-1" 或读不出图片时去掉图片。
	 */
	public void loadImage(String path) {
		// State is cleared first, so any path that fails a check below ends with no image and the
		// prompt text.
		m_logoPath = null;
		m_logoWidth = 0;
		m_logoHeight = 0;
		if (path != null && path.trim().length() > 0 && !"-1".equals(path.trim())
				&& new File(path.trim()).isFile()) {
			ImageIcon icon = new ImageIcon(path.trim());
			// ImageIcon reports a size of -1 when the file cannot be decoded, so this check drops
			// files that are not images.
			if (icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
				m_logoPath = path.trim();
				m_logoWidth = icon.getIconWidth();
				m_logoHeight = icon.getIconHeight();
				m_label.setIcon(icon);
				m_label.setText(null);
				m_label.setToolTipText(m_logoPath);
				m_label.revalidate();
				return;
			}
		}
		m_label.setIcon(null);
		m_label.setText(NO_LOGO_TEXT);
		m_label.setToolTipText(null);
		m_label.revalidate();
	}

	public String getLogoPath() {
		return m_logoPath;
	}

	public int getLogoWidth() {
		return m_logoWidth;
	}

	public int getLogoHeight() {
		return m_logoHeight;
	}

	/**
	 * 标题面板中 logo 列的宽度（像素）
	 */
	public int getTitleColumnWidth() {
		// Image width plus 10, or 30 with no image; a 120-pixel logo gives 130.
		return (m_logoWidth > 0 ? m_logoWidth : 20) + 10;
	}

	/**
	 * "insertPic"：选择图片；"deletePic"：去掉图片。
	 */
	public void processPictureCmd(String cmd, Object userObj) {
		if ("insertPic".equals(cmd)) {
			choosePicture();
		} else if ("deletePic".equals(cmd)) {
			loadImage(null);
		}
	}

	private void choosePicture() {
		// Opens at the current image path, or else the working directory; cancelling leaves the
		// image as it is.
		JFileChooser chooser = new JFileChooser(m_logoPath == null ? "." : m_logoPath);
		chooser.setFileFilter(new FileNameExtensionFilter("图片(*.jpg,*.gif,*.png)", "jpg",
				"jpeg", "gif", "png"));
		if (chooser.showOpenDialog(m_label) == JFileChooser.APPROVE_OPTION) {
			loadImage(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * convert 为 true 时输出打印模板中的 Logo 元素（没有图片时为空），否则输出设计器自己的 Control 元素。
	 */
	public String xmlOutput(boolean convert) {
		StringBuffer output = new StringBuffer();
		if (convert) {
			// Without an image, the convert output is an empty string.
			if (m_logoPath != null) {
				output.append("<Logo>" + ResourceUtil.saveConvert(m_logoPath, false) + "</Logo>\n");
				// The pixel sizes are written with a pt unit.
				output.append("<LogoWidth>" + m_logoWidth + "pt</LogoWidth>\n");
				output.append("<LogoHeight>" + m_logoHeight + "pt</LogoHeight>\n");
			}
		} else if (m_controlBean != null) {
			output.append("<Control name= \""
					+ ResourceUtil.saveConvert(m_controlBean.getName(), true)
					+ "\"  type= \""
					+ ResourceUtil.saveConvert(m_controlBean.getType(), true)
					+ "\">\n");
			output.append("<RowPos>" + m_controlBean.getRowPos() + "</RowPos>\n");
			output.append("<ColPos>" + m_controlBean.getColPos() + "</ColPos>\n");
			output.append("<Span>" + m_controlBean.getSpan() + "</Span>\n");
			if (m_logoPath != null) {
				output.append("<ImagePath>" + ResourceUtil.saveConvert(m_logoPath, false)
						+ "</ImagePath>\n");
			}
			// ImagePath is written only while an image is shown, so after deletePic the element
			// carries no path.
			output.append("<width>" + m_controlBean.getWidth() + "</width>\n");
			output.append("</Control>\n");
		}
		return output.toString();
	}
}
