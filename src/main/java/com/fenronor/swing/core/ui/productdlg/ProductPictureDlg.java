/*
 * Modal dialog that edits a list of product pictures shown as tabs. Each tab is a PicturePanel,
 * and m_hashMap maps that panel back to its ProductPicture so the selected tab can be resolved.
 * setPictureList fills the tabs before showPictureDlg displays the dialog. Add, delete and rename
 * then change the list object that was passed in. Deleted pictures that already have a database ID
 * are collected in m_removeList, and both lists are exposed through their getters once the modal
 * show returns.
 */
package com.fenronor.swing.core.ui.productdlg;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.MyTabbedPane;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.ui.control.common.PicturePanel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ProductPicture;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class ProductPictureDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel m_container = new JPanel(new GridLayout(1, 1));

	private MyTabbedPane m_pane = new MyTabbedPane();

	private JButton m_addBtn = new JButton(ResourceUtil.convertButtonText("添加"));

	private JButton m_deleteBtn = new JButton(ResourceUtil
			.convertButtonText("删除"));

	private JButton m_changeNameBtn = new JButton(ResourceUtil
			.convertButtonText("更名"));

	private JButton m_okBtn = new JButton("退出");

	private JFileChooser m_fc = new JFileChooser();

	/**
	 * Replaced by the list given to setPictureList, so additions and removals made here land in
	 * that same list object.
	 */
	private List m_list = new ArrayList();

	/**
	 * Key is the PicturePanel shown in a tab, and value is the picture it displays. getSelected
	 * looks up the selected tab here.
	 */
	private Map m_hashMap = new HashMap();

	/**
	 * Shared with EditDialog. doRename seeds it with the current name, apply sets the new text,
	 * and cancel sets null.
	 */
	private String m_pictureLabelName = null;

	/**
	 * Pictures deleted here that already had a database ID; cleared on every setPictureList call.
	 */
	private List m_removeList = new ArrayList();

	public ProductPictureDlg() {
		m_fc.setFileFilter(new ImageFilter());
		m_pane.setTabPlacement(JTabbedPane.BOTTOM);

		m_addBtn.setFont(ResourceUtil.getFont());
		m_deleteBtn.setFont(ResourceUtil.getFont());
		m_changeNameBtn.setFont(ResourceUtil.getFont());
		m_okBtn.setFont(ResourceUtil.getFont());

		m_addBtn.setActionCommand("add");
		m_deleteBtn.setActionCommand("delete");
		m_changeNameBtn.setActionCommand("rename");
		m_okBtn.setActionCommand("ok");

		ButtonActionListener listener = new ButtonActionListener();
		m_addBtn.addActionListener(listener);
		m_deleteBtn.addActionListener(listener);
		m_changeNameBtn.addActionListener(listener);
		m_okBtn.addActionListener(listener);

		layoutGUI(true);

		// Being modal, setVisible(true) in showPictureDlg blocks until a button disposes the
		// dialog.
		this.setModal(true);
	}

	/**
	 * Resets the tabs, the map and the remove list, then builds one tab per picture titled with
	 * its name. A null list clears the tabs but keeps the previous m_list.
	 */
	public void setPictureList(List list) {
		m_removeList.clear();
		m_pane.removeAll();
		m_hashMap.clear();

		if (list != null) {
			m_list = list;
			for (int i = 0; i < list.size(); i++) {
				ProductPicture picture = (ProductPicture) list.get(i);
				PicturePanel panel = new PicturePanel(picture.getPictureData(),
						picture.getPictureName());
				m_pane.add(picture.getPictureName(), panel);
				m_hashMap.put(panel, picture);
			}
		}
	}

	public List getPictureList() {
		return m_list;
	}

	public List getRemoveList() {
		return m_removeList;
	}

	public void showPictureDlg() {
		this.setSize(500, 400);
		ResourceUtil.moveWindowToCenter(this);
		this.setVisible(true);
	}

	/**
	 * Called only with true here: the tab pane fills a growing top row and the four buttons sit in
	 * a preferred-height row beneath it. The other branch puts the pane alone in a one-cell grid.
	 */
	private void layoutGUI(boolean editable) {
		m_container.removeAll();
		if (editable) {
			FormLayout layout = new FormLayout("fill:200dlu:grow",
					"fill:100dlu:grow,p");
			m_container.setLayout(layout);
			CellConstraints cc = new CellConstraints();

			ButtonBarBuilder builder = new ButtonBarBuilder();
			builder.addGlue();
			JButton[] btnArray = new JButton[4];
			btnArray[0] = m_changeNameBtn;
			btnArray[1] = m_addBtn;
			btnArray[2] = m_deleteBtn;
			btnArray[3] = m_okBtn;

			builder.addGriddedButtons(btnArray);
			JPanel buttonPanel = builder.getPanel();
			buttonPanel.setOpaque(false);

			m_container.add(buttonPanel, cc.xy(1, 2));
			m_container.add(m_pane, cc.xy(1, 1));
		} else {
			m_container.setLayout(new GridLayout(1, 1));
			m_container.add(m_pane);
		}
		m_container.revalidate();
		m_container.repaint();
		// The container becomes the content pane, and the dialog stays hidden until
		// showPictureDlg.
		this.setContentPane(m_container);
		this.setVisible(false);
	}

	private class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equalsIgnoreCase("add")) {
				doAdd();
			} else if (cmd.equalsIgnoreCase("delete")) {
				doDelete();
			} else if (cmd.equalsIgnoreCase("rename")) {
				doRename();
			} else {
				// Any other command, which here is only the exit button's "ok", closes the dialog.
				dispose();
			}
		}
	}

	/**
	 * Confirmation is asked first. With no tab selected, getSelected returns null and nothing
	 * changes.
	 */
	private void doDelete() {
		boolean result = showChoiceMessage("你要删除这些项目吗?");
		if (result) {
			ProductPicture pic = getSelected();
			if (pic == null)
				return;
			// pictures already stored in the database are remembered for removal
			if (pic.getDatabaseID() != null) {
				m_removeList.add(pic);
			}
			// Removes the picture from the working list and its tab; a picture with no database ID
			// is simply dropped.
			m_list.remove(pic);
			m_pane.remove(m_pane.getSelectedComponent());
		}
	}

	/**
	 * A picture that failed to load is skipped. Otherwise it gets a new tab, a map entry and a
	 * place at the end of the working list.
	 */
	private void doAdd() {
		int returnVal = m_fc.showOpenDialog(m_container);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = m_fc.getSelectedFile();
			ProductPicture pic = createPicture(file);
			if (pic == null)
				return;
			PicturePanel panel = new PicturePanel(pic.getPictureData(), pic
					.getPictureName());
			m_pane.add(pic.getPictureName(), panel);
			m_hashMap.put(panel, pic);
			m_list.add(pic);
		}
	}

	/**
	 * Opens EditDialog prefilled with the selected name. Because the dialog is modal, showDialog
	 * returns only after apply or cancel. A non-null m_pictureLabelName then renames both the
	 * picture and its tab.
	 */
	private void doRename() {
		if (getSelected() == null)
			return;
		m_pictureLabelName = getSelected().getPictureName();
		// Must be created after m_pictureLabelName is set, since the constructor reads it to
		// prefill the text field.
		EditDialog dlg = new EditDialog();
		dlg.showDialog();
		if (m_pictureLabelName != null) {
			getSelected().setPictureName(m_pictureLabelName);
			m_pane.setTitleAt(m_pane.getSelectedIndex(), m_pictureLabelName);
		}
	}

	/**
	 * Null when no tab is selected or when the selected component has no map entry.
	 */
	private ProductPicture getSelected() {
		return (ProductPicture) m_hashMap.get(m_pane.getSelectedComponent());
	}

	/**
	 * Reads the file into a byte array sized by available() and names the picture after the file.
	 * Any exception is printed and yields null, which doAdd treats as nothing to add.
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
	 * Directories always pass. Files need exactly "gif" or "jpg" after the last dot,
	 * case-sensitive, so "a.JPG" is hidden. A name with no dot is compared whole, so a file named
	 * "jpg" passes.
	 */
	private class ImageFilter extends FileFilter {
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String fileName = f.getName();
			int index = fileName.lastIndexOf('.');

			String extension = fileName.substring(index + 1);
			if ("gif".equals(extension) || "jpg".equals(extension)) {
				return true;
			}
			return false;
		}

		public String getDescription() {
			return "图片(*.gif,*.jpg";
		}
	}

	/**
	 * Returns true only for a yes answer; any other result counts as no.
	 */
	private boolean showChoiceMessage(String msg) {
		int result = OptionPane.showMessageBox(m_container, msg, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}

	/**
	 * Modal one-field dialog that hands its result back through the outer m_pictureLabelName
	 * rather than a return value.
	 */
	private class EditDialog extends JDialog {

		private static final long serialVersionUID = 1L;

		private JPanel m_cotentPanel = new JPanel();

		private JTextField m_typeName = new JTextField();

		private JLabel m_nameLabel = new JLabel("请输入值");

		public EditDialog() {
			FormLayout layout = new FormLayout("5dlu,p,fill:p:grow,5dlu",
					"20dlu,p,20dlu,p");
			m_cotentPanel.setLayout(layout);
			CellConstraints cc = new CellConstraints();

			m_cotentPanel.add(m_nameLabel, cc.xy(2, 2));
			m_cotentPanel.add(m_typeName, cc.xy(3, 2));

			m_typeName.setFont(ResourceUtil.getFont());
			m_nameLabel.setFont(ResourceUtil.getFont());

			ButtonBarBuilder builder = new ButtonBarBuilder();
			builder.addGlue();
			JButton[] btnArray = new JButton[2];
			JButton applyButton = new JButton(
					ResourceUtil.convertButtonText("确定"));
			JButton cancelButton = new JButton(
					ResourceUtil.convertButtonText("取消"));

			applyButton.setFont(ResourceUtil.getFont());
			cancelButton.setFont(ResourceUtil.getFont());

			applyButton.setActionCommand("apply");
			cancelButton.setActionCommand("cancel");

			ButtonActionListener listener = new ButtonActionListener();
			applyButton.addActionListener(listener);
			cancelButton.addActionListener(listener);

			btnArray[0] = applyButton;
			btnArray[1] = cancelButton;

			builder.addGriddedButtons(btnArray);
			JPanel buttonPanel = builder.getPanel();
			buttonPanel.setOpaque(false);

			m_cotentPanel.add(buttonPanel, cc.xyw(2, 4, 2));

			this.setContentPane(m_cotentPanel);
			this.setVisible(false);
			this.setModal(true);

			// The prefill uses whatever name the outer dialog set just before construction.
			if (m_pictureLabelName != null) {
				m_typeName.setText(m_pictureLabelName);
			}

			// The window close button does nothing, so the dialog ends only through apply or
			// cancel, and each of these sets m_pictureLabelName.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}

		/**
		 * Returns only after the dialog is disposed, because it is modal.
		 */
		public void showDialog() {
			this.setSize(new Dimension(300, 200));
			ResourceUtil.moveWindowToCenter(ProductPictureDlg.EditDialog.this);
			setVisible(true);
			toFront();
		}

		private class ButtonActionListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				String cmd = e.getActionCommand();
				if (cmd.equalsIgnoreCase("apply")) {
					String input = m_typeName.getText();
					// Blank or whitespace-only input shows a message and keeps the dialog open.
					// Otherwise the text is stored untrimmed, so " a " stays " a ".
					if (input == null || input.trim().length() == 0) {

						JOptionPane.showMessageDialog(EditDialog.this, "输入不能为空");
						return;
					}
					m_pictureLabelName = input;
					dispose();
				}
				// Cancel sets the shared name to null, which tells doRename to leave the picture
				// and tab unchanged.
				if (cmd.equalsIgnoreCase("cancel")) {
					dispose();
					m_pictureLabelName = null;
				}
			}
		}
	}
}
