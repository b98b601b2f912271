/*
 * Builds the backup window: two option check boxes on top, a status label in the centre and a
 * confirm button at the bottom. Its controls and state are public fields that other classes read
 * and set directly, including the backup thread, its running flag, the backup directory and the
 * temporary directory that the shared DeleteDirs removes. setProcessInfo is how status text
 * reaches the window from any thread.
 */
package obviria;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 数据备份窗口. CopyDirectory, DeleteDirs 和 Progress 读取它的选项和运行状态.
 */
public class BackUpPanel extends JFrame {
	private static final long serialVersionUID = 1L;

	// 保留原有备份: 已有的 data.isalebak 改名保留, 否则删除
	public JCheckBox m_savebackupbox = new JCheckBox("保留原有备份");
	// 自动备份
	public JCheckBox m_autobackupbox = new JCheckBox("自动备份");
	public JButton m_confirmbutton = new JButton("确定");
	// 备份线程是否在运行
	public boolean m_isruning = false;
	// 备份线程
	public Thread m_thread = null;
	// 用来删除临时文件夹
	public DeleteDirs m_del = new DeleteDirs();
	// 临时文件夹 (备份目录\data_tem)
	public String m_delurl = null;
	// 备份目录
	public String m_url = null;

	private JLabel m_processInfoLabel = new JLabel();

	public BackUpPanel() {
		super("数据备份");
		JPanel boxPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		boxPane.add(m_savebackupbox);
		boxPane.add(m_autobackupbox);
		JPanel btnPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnPane.add(m_confirmbutton);
		getContentPane().add(boxPane, BorderLayout.NORTH);
		getContentPane().add(m_processInfoLabel, BorderLayout.CENTER);
		getContentPane().add(btnPane, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * 显示处理信息; 可在备份线程中调用.
	 */
	public void setProcessInfo(final String processInfo) {
		// Swing components should be changed only on the event thread. Here the label is set at
		// once; from any other thread the change is queued, so the new text may not show yet when
		// the call returns.
		if (SwingUtilities.isEventDispatchThread()) {
			m_processInfoLabel.setText(processInfo);
		} else
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_processInfoLabel.setText(processInfo);
				}
			});
	}
}
