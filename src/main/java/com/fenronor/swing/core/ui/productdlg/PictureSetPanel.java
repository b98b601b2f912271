/*
 * Shows one product picture scaled to a bordered container and, when built editable, lets the user
 * pick a JPEG file to replace it or remove it after confirming. The current picture lives in
 * m_picture. Add, delete and resize all end in pastePicture, which rebuilds the container from
 * that field and from the size cached by the resize listener. setProductPicture only stores the
 * picture, so it is drawn on the next resize or add.
 */
package com.fenronor.swing.core.ui.productdlg;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ProductPicture;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

public class PictureSetPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds at most one label with the scaled icon. Its initial GridLayout is swapped for a
	 * one-cell FormLayout the first time a non-null picture is pasted.
	 */
	private JPanel m_container = new JPanel(new GridLayout(1, 1));

	private JButton m_addBtn = new JButton(ResourceUtil
			.convertButtonText("添加图片"));

	private JButton m_deleteBtn = new JButton(ResourceUtil
			.convertButtonText("删除图片"));

	private JFileChooser m_fc = new JFileChooser();

	private ProductPicture m_picture = null;

	private JPanel m_buttonPanel = null;
	
	/**
	 * Last width and height seen by the resize listener; both stay -1 until the container is first
	 * resized.
	 */
	private int m_containerWidth = -1;
	
	private int m_containerHeight = -1;

	/**
	 * 100 * 1024 = 102400 bytes, so a file of exactly 102400 bytes is accepted and one of 102401
	 * bytes is rejected by validatePicture.
	 */
	private static final int MAX_FILE_SIZE = 100 * 1024;

	public PictureSetPanel(boolean editable) {
		m_container.setBorder(LineBorder.createBlackLineBorder());
		// Each resize re-pastes the picture so the icon is refitted to the new size.
		m_container.addComponentListener(new MyComponentListener());
		layoutGUI(editable);
	}

	public ProductPicture getProductPicture() {
		return m_picture;
	}

	public void setProductPicture(ProductPicture pic) {
		this.m_picture = pic;
	}

	/**
	 * Drops the picture and empties the container without asking, unlike doDelete.
	 */
	public void clearGUI() {
		m_picture = null;
		m_container.removeAll();
		revalidate();
		repaint();
	}

	private void pastePicture() {
		// Clearing first means a null picture leaves the container empty.
		m_container.removeAll();
		if (m_picture != null) {
			FormLayout layout = new FormLayout("p", "p");
			m_container.setLayout(layout);
			// Before the first resize both cached sizes are -1, so the fit request becomes -3 by
			// -3.
			JLabel label = new JLabel();
			// leave room for the 1px border on each side
			label.setIcon(m_picture.getFitImageIcon(m_containerWidth - 2, m_containerHeight - 2));
			CellConstraints cc = new CellConstraints();
			m_container.add(label, cc.xy(1, 1));
		}
		this.revalidate();
		this.repaint();
	}

	private void layoutGUI(boolean editable) {

		m_fc.setFileFilter(new ImageFilter());

		m_addBtn.setFont(ResourceUtil.getFont());
		m_deleteBtn.setFont(ResourceUtil.getFont());

		m_addBtn.setActionCommand("add");
		m_deleteBtn.setActionCommand("delete");

		ButtonActionListener listener = new ButtonActionListener();
		m_addBtn.addActionListener(listener);
		m_deleteBtn.addActionListener(listener);
		
		// The editable form adds a preferred-height row for the button bar under the 140dlu
		// picture cell. The read-only form has only the picture cell and leaves m_buttonPanel
		// null, though the buttons still carry their listeners.
		if (editable) {
			FormLayout layout = new FormLayout("fill:140dlu:grow",
					"fill:140dlu:grow,p");
			this.setLayout(layout);
			CellConstraints cc = new CellConstraints();

			ButtonBarBuilder builder = new ButtonBarBuilder();
			builder.addGlue();
			JButton[] btnArray = new JButton[2];
			btnArray[0] = m_addBtn;
			btnArray[1] = m_deleteBtn;

			builder.addGriddedButtons(btnArray);
			m_buttonPanel = builder.getPanel();
			m_buttonPanel.setOpaque(false);

			this.add(m_buttonPanel, cc.xy(1, 2));
			this.add(m_container, cc.xy(1, 1));
		} else {
			FormLayout layout = new FormLayout("fill:140dlu:grow",
					"fill:140dlu:grow");
			this.setLayout(layout);
			CellConstraints cc = new CellConstraints();
			this.add(m_container, cc.xy(1, 1));
		}

	}

	private class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equalsIgnoreCase("add")) {
				doAdd();
			} else if (cmd.equalsIgnoreCase("delete")) {
				doDelete();
			}
		}
	}

	/**
	 * Only a yes answer clears m_picture and repaints the empty container.
	 */
	private void doDelete() {
		boolean result = showChoiceMessage("你要删除这些项目吗?");
		if (result) {
			m_picture = null;
			this.pastePicture();
		}
	}

	private void doAdd() {
		int returnVal = m_fc.showOpenDialog(m_container);

		// Cancelling the chooser changes nothing, and a null or oversized file returns before
		// m_picture is touched.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = m_fc.getSelectedFile();
			if(!validatePicture(file)){
				return;
			}
			// createPicture returns null if reading fails; in that case the picture becomes null
			// and the area is emptied.
			m_picture = createPicture(file);
			pastePicture();
		}
	}

	private boolean validatePicture(File file) {
		if(file == null){
			return false;
		}
		if (file.length() > MAX_FILE_SIZE){
			JOptionPane.showMessageDialog(null,
					"对不起，您添加的图片文件不能超过100K，请把图片缩小后再添加");
			return false;
		}
		
		return true;
	}

	/**
	 * Reads the file into a byte array sized from available() and names the picture after the
	 * file. Any exception is printed and yields null.
	 */
	private ProductPicture createPicture(File file) {
		try (FileInputStream stream = new FileInputStream(file)) {
			int length = stream.available();
			byte[] data = new byte[length];
			stream.read(data);

			ProductPicture picture = new ProductPicture();
			picture.setFileName(file.getName());
			picture.setPictureData(data);

			return picture;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Directories always pass so the user can navigate. Files pass only with a jpg or jpeg
	 * extension, in any letter case.
	 */
	private class ImageFilter extends FileFilter {
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String fileName = f.getName();
			int index = fileName.lastIndexOf('.');

			// With no dot, lastIndexOf gives -1 and the whole name is compared, so a file named
			// just "jpeg" passes; "photo.JPG" yields "JPG", which matches.
			String extension = fileName.substring(index + 1);
			if ("jpg".equalsIgnoreCase(extension)
					|| "jpeg".equalsIgnoreCase(extension)) {
				return true;
			}
			return false;
		}

		public String getDescription() {
			return "图片(*.jpg,*.jpeg";
		}
	}

	/**
	 * True only for a yes answer; any other result counts as no.
	 */
	private boolean showChoiceMessage(String msg) {
		int result = OptionPane.showMessageBox(m_container, msg, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}

	/**
	 * Caches the new size before re-pasting, since pastePicture reads these fields rather than the
	 * live size.
	 */
	private class MyComponentListener extends ComponentAdapter {
		public void componentResized(ComponentEvent e) {
			m_containerWidth = m_container.getWidth();
			m_containerHeight = m_container.getHeight();
			pastePicture();
		}
	}
}
