/*
 * Deletes a folder and everything under it. doDeleteDirs passes the path to deleteDirs, which
 * checks that it is a folder and seeds the shared list m_dirs with the root. myDelete has visitAll
 * append every descendant, then deletes the list from its end. Afterwards, a linked BackUpPanel in
 * automatic-backup mode shows that state and disables its confirm button.
 */
package obviria;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeleteDirs {
	private String dirsurl=null;
	private Progress m_progress=null;
	private BackUpPanel m_panel=null;
	private File m_root;// 根目录
    private ArrayList m_dirs; // 根目录及其下的全部文件和文件夹
    
	public void setBackUpPanel(BackUpPanel back){
    	this.m_panel=back;
    }
	public void setProgress(Progress progress){
		this.m_progress=progress;
	}
	public void doDeleteDirs(String path){
		this.dirsurl=path.trim();
		try {
			deleteDirs(dirsurl);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		System.out.println("删除临时文件夹~OK");
		if(this.m_panel!=null){
			if(this.m_panel.m_autobackupbox.isEnabled()&&this.m_panel.m_autobackupbox.isSelected()){
				this.m_panel.setProcessInfo("程序处于自动备份数据状态!");
				this.m_panel.m_confirmbutton.setEnabled(false);
			}
		}
	}
	/**
	 * A path that is not a folder throws here, and doDeleteDirs only prints the trace, so nothing
	 * is deleted and the panel update still runs.
	 */
	private void deleteDirs(File dir) throws Exception {
		m_root = dir;
		m_dirs = new ArrayList();
		if (!(m_root.isDirectory())) {
			throw new Exception("Exception:\"" + m_root.toString()
					+ "\" is not a director");
		}
		for (int i = 0; i < m_dirs.size(); i++)
			System.out.println(m_dirs.get(i).toString());
		try {
			m_dirs.add(m_root);
			myDelete(); // 删除该文件夹下全部文件
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void deleteDirs(String dirPath) throws Exception {

		m_root = new File(dirPath);
		deleteDirs(m_root);

	}

	/**
	 * Each folder's children are appended before their own children, so every entry sits after its
	 * parent in the list.
	 */
	private void visitAll(File tempRoot) {
		File[] dirs = tempRoot.listFiles();
		if (dirs != null) {
			List dirsList = Arrays.asList(dirs);

			if (dirsList != null) {
				m_dirs.addAll(dirsList);// 加入该文件夹下所以得子文件夹
				for (int i = 0; i < dirsList.size(); i++) {
					// 循环处理子文件夹里的文件夹
					tempRoot = (File) dirsList.get(i);
					visitAll(tempRoot);
				}
			} else {
				try {
					tempRoot.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void myDelete() throws Exception {
		visitAll(m_root);
		if (m_dirs != null) {
			// Example: root R holding folder A with file f gives [R, A, f], deleted as f, A, R, so
			// each folder is already empty when its turn comes.
			for (int i = m_dirs.size() - 1; i >= 0; i--) { // 由于是先加入的文件夹路径，因此需要从最后一个开始删除
				File f = (File) m_dirs.remove(i);
				String fileName = f.toString();
				if (this.m_progress != null) {
					this.m_progress.setPathLabelInfo("正在删除临时文件 "+fileName);
				}
				int times_try;
				// Up to eleven delete calls are made; if all fail, deleteOnExit queues the path
				// for removal when the JVM exits.
				for (times_try = 0; !f.delete() && times_try < 10; times_try++) {
					System.out.println("删除文件/文件夹" + fileName + "失败!");
				}
				if(times_try>=10){
					f.deleteOnExit();
				}
			}
		} else {
			throw new Exception("Exception: read file list of "
					+ m_root.toString() + "false!");
		}
	}

}
