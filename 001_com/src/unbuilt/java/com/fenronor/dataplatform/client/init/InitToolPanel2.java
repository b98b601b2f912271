/*
 * Builds a Swing panel that runs either an export through DataExtractor or an import through
 * DataInserter, chosen by the constructor's isOut flag. The user picks a target directory or input
 * file, and that path is passed to the chosen IDataHandler as its user object. The constructor
 * links the handler and the Progress object to each other, so the Start button only has to set the
 * user object and call startProcess. startProcess runs startWork on a new thread and then shows
 * the progress GUI. For an export built with head true, an extra row lets the user pick a branch
 * to restore, and the branch data is appended to the path with "$id$" separators.
 */
package com.fenronor.dataplatform.client.init;

import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.common.IProgress;
import com.fenronor.dataplatform.client.common.Progress;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.dataplatform.client.util.ResourceUtil;
import com.fenronor.swing.common.model.UnitNameInfo;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class InitToolPanel2 extends JPanel{

	private static final long serialVersionUID = 1L;

	private JTextField m_aimtextfield = null;

	private JButton m_confirmbutton;

	private JButton m_cancelbutton;

	private JLabel m_progressInfoLabel;

	private File m_helpfile = null;

	private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();

	/**
	 * True selects export mode, which uses a directory chooser, a save dialog and DataExtractor;
	 * false selects import mode, which uses a file chooser, an open dialog and DataInserter.
	 */
	private boolean m_outStyle = false;

	IDataHandler m_handler = null;

	private IProgress m_progress = null;

	private Thread m_thread = null;

	private Logger m_logger = Logger.getLogger(InitToolPanel2.class);

	/**
	 * Set only when exporting with head true; it controls whether the branch row is built and
	 * whether the branch checks run on confirm.
	 */
	private boolean m_needBranchId = false;

	private JRadioButton m_new = new JRadioButton("初始新店");

	private JRadioButton m_old = new JRadioButton("恢复旧店");

	private JComboBox m_sel = new JComboBox();

	private boolean m_isHead = false;

	/**
	 * Sentinel entry with an empty name and code. Confirm compares against it by identity to
	 * detect that no branch was chosen, and choosing "new store" resets the combo to it.
	 */
	private BranchInfo m_blank = new BranchInfo("", "");

	public InitToolPanel2(JFrame owner, boolean isOut, boolean head) {
		try {
			m_outStyle = isOut;
			m_isHead = head;
			JPanel inforpanel = new JPanel();
			m_progress = new Progress(owner);
			if (m_outStyle) {
				m_progressInfoLabel = new JLabel("请设定导出文件存放目录.");
				if (head) {
					m_needBranchId = true;
				}
				m_handler = new DataExtractor(head);
			} else {
				m_progressInfoLabel = new JLabel("请选择导入文件.");
				m_handler = new DataInserter(head);
			}
			// These two calls link the handler and the progress object in both directions before
			// any work can start.
			m_handler.setProgress(m_progress);
			m_progress.setDataHandler(m_handler);
			m_progressInfoLabel.setFont(ResourceUtil.getFont());
			inforpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			inforpanel.add(m_progressInfoLabel);
			inforpanel.setFont(ResourceUtil.getFont());

			JPanel buttonpanel = new JPanel();
			JPanel helpPanel = new JPanel();
			JLabel helpLinkLabel = new JLabel();
			String showName = "<html><font color=\"#800080\" size=\"4\"><u>技术支持</u></font></html>";

			/* 配置帮助文件位置 */
			m_helpfile = new File(System.getProperty("user.dir")
					+ "\\备份帮助.htm");
			helpLinkLabel.setText(showName);
			helpLinkLabel.addMouseListener(new MyMouseHandler());
			helpLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			helpLinkLabel.setHorizontalAlignment(SwingConstants.CENTER);
			helpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			helpPanel.add(helpLinkLabel);

			JPanel buttPanel = new JPanel();

			m_confirmbutton = new JButton("开始");
			m_confirmbutton.setFont(ResourceUtil.getFont());
			m_confirmbutton.setActionCommand("confirm");
			m_confirmbutton.addActionListener(new MyActionListener());

			m_cancelbutton = new JButton("退出");
			m_cancelbutton.setFont(ResourceUtil.getFont());
			m_cancelbutton.setActionCommand("cancel");
			m_cancelbutton.addActionListener(new MyActionListener());

			buttPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			buttPanel.add(m_confirmbutton);
			buttPanel.add(m_cancelbutton);

			buttonpanel.setLayout(new BorderLayout());
			buttonpanel.add(helpPanel, BorderLayout.WEST);
			buttonpanel.add(buttPanel, BorderLayout.EAST);

			this.setLayout(new BorderLayout());
			this.add(inforpanel, BorderLayout.NORTH);
			// buildMain reads m_outStyle and m_needBranchId, so it must run after both are set
			// above.
			this.add(buildMain(head), BorderLayout.CENTER);
			this.add(buttonpanel, BorderLayout.SOUTH);
		} catch (Exception e) {
			// Any failure during construction is printed and logged but not rethrown, so the panel
			// may be left partly built.
			e.printStackTrace();
			m_logger.error(printExceptionStack(e));
		}
	}

	private JPanel buildMain(boolean head) {
		JPanel browserpanel = new JPanel();

		JPanel aimpanel = new JPanel();
		JLabel aimlabel = null;
		if (m_outStyle) {
			aimlabel = new JLabel("请设定导出文件存放目录：");
		} else {
			aimlabel = new JLabel("请选择导入文件：");
		}
		aimlabel.setFont(ResourceUtil.getFont());
		m_aimtextfield = new JTextField(30);
		m_aimtextfield.setEditable(false);

		JButton aimbrowser = new JButton("浏览");
		aimbrowser.setFont(ResourceUtil.getFont());
		aimbrowser.setActionCommand("aimbrowser");
		aimbrowser.addActionListener(new MyActionListener());
		aimpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		aimpanel.add(aimlabel);
		aimpanel.add(m_aimtextfield);
		aimpanel.add(aimbrowser);
		// When a branch is needed, the branch row and the path row are stacked in a two-row grid;
		// otherwise the path row alone fills the center.
		if (m_needBranchId) {
			browserpanel.setLayout(new GridLayout(2, 1));
			browserpanel.add(buildBranchInfoPanel());
			browserpanel.add(aimpanel);
		} else {
			browserpanel.setLayout(new BorderLayout());
			browserpanel.add(aimpanel, BorderLayout.CENTER);
		}
		
		JPanel mainpanel = new JPanel();
		TitledBorder border = BorderFactory
				.createTitledBorder("选项");
		border.setTitleFont(ResourceUtil.getFont());
		
		mainpanel.setBorder(border);
		mainpanel.setLayout(new BorderLayout());
		mainpanel.add(browserpanel, BorderLayout.CENTER);

		return mainpanel;
	}

	private JPanel buildBranchInfoPanel() {
		JPanel mainpanel = new JPanel();
		mainpanel.setLayout(new FlowLayout());

		ButtonGroup group = new ButtonGroup();

		group.add(m_new);
		group.add(m_old);

		m_new.setFont(ResourceUtil.getFont());
		m_old.setFont(ResourceUtil.getFont());
		m_sel.setFont(ResourceUtil.getFont());

		mainpanel.add(m_new);
		mainpanel.add(m_old);
		mainpanel.add(m_sel);

		m_new.setSelected(true);
		m_sel.setEnabled(false);

		m_new.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_sel.setEnabled(false);
				m_sel.setSelectedItem(m_blank);
			}
		});

		m_old.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_sel.setEnabled(true);
			}
		});

		// Each UnitNameInfo row becomes a BranchInfo, shown in the combo by its unit name. A null
		// or empty result leaves only the blank entry, which is added last and selected by
		// default.
		List unitList = m_facade.universalQuery("from UnitNameInfo ", null);
		if (null != unitList && unitList.size() > 0) {
			for (int i = 0; i < unitList.size(); i++) {
				UnitNameInfo info = (UnitNameInfo) unitList.get(i);
				BranchInfo b = new BranchInfo(info.getUnitName(), info
						.getUnitCode());
				m_sel.addItem(b);
			}
		}
		m_sel.addItem(m_blank);
		m_sel.setSelectedItem(m_blank);

		return mainpanel;
	}

	/**
	 * Returns the first row whose unitType is '总店' and ignores any later rows, or returns null
	 * when no row matches.
	 */
	private UnitNameInfo getHeadInfo() {
		UnitNameInfo info = null;
		List unitList = m_facade.universalQuery(
				"from UnitNameInfo where unitType='总店'", null);
		if (null != unitList && unitList.size() > 0) {
			info = (UnitNameInfo) unitList.get(0);
		}

		return info;
	}

	/**
	 * Handles all three buttons, dispatching on the action command set when each one was built:
	 * aimbrowser, confirm and cancel.
	 */
	private class MyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("aimbrowser")) {
				JFileChooser fDialog = new JFileChooser();
				int result;
				if (m_outStyle) {
					// Export asks for a directory in a save dialog; import limits the choice to
					// files and adds an isaleini filter.
					int mode = JFileChooser.DIRECTORIES_ONLY;
					fDialog.setFileSelectionMode(mode);
					result = fDialog.showSaveDialog(InitToolPanel2.this);
				} else {
					fDialog.addChoosableFileFilter(new MyFileFilter("isaleini"));
					int mode = JFileChooser.FILES_ONLY;
					fDialog.setFileSelectionMode(mode);
					result = fDialog.showOpenDialog(InitToolPanel2.this);
				}
				// On cancel the text field is left as it was. The field is not editable, so this
				// chooser is the only way it gets filled.
				if (result == JFileChooser.APPROVE_OPTION) {
					String path = fDialog.getSelectedFile().getPath();
					m_aimtextfield.setText(path);
				}
			} else if (e.getActionCommand().equals("confirm")) {
				// In restore mode, start is blocked with a message while the blank sentinel is
				// still selected, and this check runs before any path check.
				if (m_needBranchId) {
					if (m_old.isSelected()) {
						Object sel = m_sel.getSelectedItem();
						if (sel == m_blank) {
							String msg = "请您选择要需要恢复数据的店。";
							JOptionPane.showMessageDialog(InitToolPanel2.this, msg);
							
							return;
						}
					}
				}

				if (m_outStyle) {
					if (m_aimtextfield.getText() != null
							&& (m_aimtextfield.getText()).trim().length() > 0) {
						// Example: exporting to C:\out on a non-head panel, where the head store
						// has code 01 and name A, gives the user object "C:\out$id$01$id$A".
						if (new File(m_aimtextfield.getText()).isDirectory()) {
							String userObject = m_aimtextfield.getText();
							if (m_needBranchId) {
								if (m_old.isSelected()) {
									BranchInfo sel = (BranchInfo) m_sel.getSelectedItem();
									// The branch segment adds the code first and then the name,
									// the same order used for the head segment below.
									userObject += "$id$" + sel.m_branchID
											+ "$id$" + sel.m_branchName;
								}
							}
							// When this panel is not for the head store, the head store's code and
							// name are appended after any branch segment. getHeadInfo returns null
							// when no row has unitType '总店', and the export is then not started.
							if (!m_isHead) {
								// 非总店时附加总店的编码和名称
								UnitNameInfo info = getHeadInfo();
								if (info == null) {
									String msg = "未找到总店信息!";
									JOptionPane.showMessageDialog(InitToolPanel2.this, msg);
									return;
								}
								userObject += "$id$" + info.getUnitCode()
										+ "$id$" + info.getUnitName();
							}
							m_handler.setUserObject(userObject);
							startProcess();
						} else {
							String msg = "选择的导出文件的保存目录不存在!";
							JOptionPane.showMessageDialog(InitToolPanel2.this, msg);
						}
					} else {
						String msg = "请选择导出文件的的保存目录!";
						JOptionPane.showMessageDialog(InitToolPanel2.this, msg);
					}
				} else {
					if (m_aimtextfield.getText() != null
							&& m_aimtextfield.getText().trim().length() > 0) {
						// Import passes the chosen path unchanged; unlike export, the path is not
						// checked on disk here.
						m_handler.setUserObject(m_aimtextfield.getText());
						startProcess();
					} else {
						String msg = "请选择要导入的文件!";
						JOptionPane.showMessageDialog(InitToolPanel2.this, msg);
					}
				}
			} else if (e.getActionCommand().equals("cancel")) {
				// Exits the whole JVM rather than only closing this panel.
				System.exit(0);
			}
		}
	}

	private String printExceptionStack(Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));

		return writer.getBuffer().toString();
	}

	/**
	 * The handler's work runs off the event thread while the progress GUI is shown. Each call
	 * starts a new thread and replaces m_thread.
	 */
	private void startProcess() {
		m_thread = new Thread() {
			public void run() {
				m_handler.startWork(null);
			}
		};

		m_thread.start();
		m_progress.showProgressGUI();
	}

	private static class MyFileFilter extends FileFilter {
		String ext;

		public MyFileFilter(String ext) {
			this.ext = ext;
		}

		/**
		 * Directories are always accepted so the user can navigate. A file matches only when there
		 * is text on both sides of its last dot and the part after the dot, lower-cased, equals
		 * ext. For example, "Data.ISALEINI" matches, while ".isaleini" and "data." do not.
		 */
		public boolean accept(File file) {
			if (file.isDirectory()) {
				return true;
			}

			String fileName = file.getName();
			int index = fileName.lastIndexOf('.');

			if (index > 0 && index < fileName.length() - 1) {
				String extension = fileName.substring(index + 1).toLowerCase();

				if (extension.equals(ext)) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Only the isaleini extension gets a pattern description; any other ext gets an empty
		 * description.
		 */
		public String getDescription() {
			if (ext.equals("isaleini")) {
				return "*.isaleini";
			} else {
				return "";
			}
		}
	}

	/**
	 * Combo box item; toString returns the name, so the blank sentinel shows as an empty entry.
	 */
	private class BranchInfo {
		private String m_branchName = null;

		private String m_branchID = null;

		public BranchInfo(String name, String id) {
			m_branchName = name;
			m_branchID = id;
		}

		public String toString() {
			return m_branchName;
		}
	}

	/**
	 * 鼠标事件监听器，处理超级链接的开启。
	 */
	private class MyMouseHandler extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			int count = e.getClickCount();
			int btn = e.getButton();

			if (count >= 1 && btn == MouseEvent.BUTTON1) {
				try {
					Runtime.getRuntime().exec(
							"rundll32 url.dll,FileProtocolHandler" + " file://"
									+ m_helpfile);
				} catch (Exception exc1) {
					try {
						Runtime.getRuntime().exec("file://" + m_helpfile);
					} catch (Exception exc3) {
						exc3.printStackTrace();
					}
				}
			}
		}
	}
}
