/*
 * Applies an update by copying folders from the update directory under the working directory into
 * the working directory. main shows a small status dialog and exits if the update folder is
 * absent; otherwise it waits three seconds and calls startWork, which spins the bar and runs
 * WorkThread in the background. WorkThread copies and then deletes each known source folder,
 * reporting every file through setInfo. It ends in TaskDone, or on any exception in an error
 * message and exit code 1. The working and update paths are derived from the user.dir property on
 * each call.
 */
package test;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class UpdateInfoDlg extends JDialog {
    private JProgressBar m_progressBar; // 进度条

    private JLabel m_label = new JLabel("开始系统更新。"); // 提示信息

    private JPanel m_contentPanel = null;

    private String m_message = null;

    public UpdateInfoDlg() {
        // The window cannot be closed by the user. The only exits are TaskDone or the error
        // paths.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // The size is fixed before centring, since moveWindowToCenter reads the window's current
        // width and height.
        this.setSize(new Dimension(350,150));
        this.setTitle("系统更新信息框");

        m_contentPanel = new JPanel();
        m_contentPanel.setLayout(new BorderLayout());
        this.setContentPane(m_contentPanel);

        m_contentPanel.add(m_label, BorderLayout.NORTH);

        m_progressBar = new JProgressBar(0, 100);
        m_progressBar.setValue(0);
        // The painted string is empty, so the bar shows no percentage. It is only switched between
        // indeterminate and stopped.
        m_progressBar.setStringPainted(true);
        m_progressBar.setString(""); //$NON-NLS-1$

        m_contentPanel.add(m_progressBar, BorderLayout.CENTER);

        moveWindowToCenter(this);

        // JDialog is non-modal by default, so this call returns and main carries on.
        this.setVisible(true);

    }

    public static void main(String args[]) {
        try {
            UpdateInfoDlg dlg = new UpdateInfoDlg();

            File updateDir = new File(dlg.getUpdateDirectory());
            if (updateDir.exists()) {
                // A three-second pause with the dialog visible comes before any copying.
                Thread.sleep(3000);
              dlg.startWork();
            }
            else {
                JOptionPane.showMessageDialog(null, "更新目录update不存在，系统退出。");
                // With no update folder, the process ends with exit code 0 after the message.
                System.exit(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startWork() {
        try {
            setInfo("开始系统更新。");

            // Indeterminate mode is used because no file total is counted.
            m_progressBar.setIndeterminate(true);
            Thread work = new Thread(new WorkThread());
            work.start();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void TaskDone() {
        // Runs on the worker thread. The final message and the stopped bar are queued to the EDT,
        // then the thread sleeps three seconds so the message can be seen before exit code 0 ends
        // the process.
        m_message = "系统更新完毕。";
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_label.setText(m_message);
                m_progressBar.setIndeterminate(false);
            }
        });

        try {
            Thread.sleep(3000);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        System.exit(0);
    }

    public void setInfo(String msg) {
       m_message = msg;
       // The queued task reads m_message when it runs, not when it was queued, so several quick
       // calls can all display the last message.
       SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                 m_label.setText(m_message);
            }
        });
    }

    private void moveWindowToCenter(Component comp) {
        int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        int totalHigh = Toolkit.getDefaultToolkit().getScreenSize().height - 30;

        int x = (screenWidth - comp.getWidth()) / 2;
        // For example, on a 1920x1080 screen the 350x150 dialog lands at x = (1920-350)/2 = 785
        // and y = (1050-150)/2 = 450, after the height is first reduced by 30.
        int y = (totalHigh - comp.getHeight()) / 2;
        comp.setLocation(x, y);
    }

    private class WorkThread implements Runnable {
        public void run() {
            try {
                // Each folder is copied and then deleted in turn. If one step throws, the
                // remaining folders are skipped, an error is shown and the process exits.
                File dir = new File(getUpdateDirectory()+"/root"); //$NON-NLS-1$
                if (dir.exists()) {
                    // The root folder's contents go straight into the working directory; each
                    // other folder maps to the same-named subfolder.
                    moveFiles(dir, new File(getWorkDirectory()));
                    deleteDir(dir);
                }

                File dir1 = new File(getUpdateDirectory()+"/core"); //$NON-NLS-1$
                if (dir1.exists()) {
                    moveFiles(dir1, new File(getWorkDirectory()+"/core")); //$NON-NLS-1$
                    deleteDir(dir1);
                }
    
                File dir2 = new File(getUpdateDirectory()+"/plugins"); //$NON-NLS-1$
                if (dir2.exists()) {
                    moveFiles(dir2, new File(getWorkDirectory()+"/plugins")); //$NON-NLS-1$
                    deleteDir(dir2);
                }
    
                File dir3 = new File(getUpdateDirectory()+"/lib"); //$NON-NLS-1$
                if (dir3.exists()) {
                    moveFiles(dir3, new File(getWorkDirectory()+"/lib")); //$NON-NLS-1$
                    deleteDir(dir3);
                }

                File dir4 = new File(getUpdateDirectory()+"/lib_client"); //$NON-NLS-1$
                if (dir4.exists()) {
                    moveFiles(dir4, new File(getWorkDirectory()+"/lib_client")); //$NON-NLS-1$
                    deleteDir(dir4);
                }

                File dir5 = new File(getUpdateDirectory()+"/mapping"); //$NON-NLS-1$
                if (dir5.exists()) {
                    moveFiles(dir5, new File(getWorkDirectory()+"/mapping")); //$NON-NLS-1$
                    deleteDir(dir5);
                }
                
                File dir6 = new File(getUpdateDirectory()+"/register_lib"); //$NON-NLS-1$
                if (dir6.exists()) {
                    moveFiles(dir6, new File(getWorkDirectory()+"/register_lib")); //$NON-NLS-1$
                    deleteDir(dir6);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null, "系统更新失败。");
                System.exit(1);
            }

            // Reached only when every copy succeeded.
            TaskDone();
        }
    }

    private String getWorkDirectory() {
        String curDir = System.getProperty("user.dir");

        return curDir;
    }

    private String getUpdateDirectory() {
        String curDir = System.getProperty("user.dir");
        return curDir+"/update";
    }

    /**
     * Files are copied, not moved. The caller deletes the source afterwards with deleteDir.
     */
    private void moveFiles(File srcDir, File destDir) throws IOException {
        // mkdir creates just one level, so the destination's parent must exist. Recursion creates
        // subfolders parent first.
        if (!destDir.exists()) {
            destDir.mkdir();
        }

        File[] files = srcDir.listFiles();

        // Subfolders inside a source folder are copied recursively.
        if (files != null && files.length>0) {
            // 遍历源目录里所有的内容， 逐个移动
            for (int i = 0; i < files.length; i++) {
                File aFile = files[i];

                String fileName = aFile.getName();

                File destFile = new File(destDir.getAbsolutePath()+"/"+fileName);
                // Folders recurse into the matching destination subfolder and skip the copy step.
                if (aFile.isDirectory()) {
                    moveFiles(aFile, destFile);
                    continue;
                }
                if (destFile.exists()) {
                    // An existing target is deleted before the copy writes it again.
                    destFile.delete();
                }
                setInfo("拷贝文件"+fileName);
                copy(aFile, new File(destDir.getAbsolutePath() + "/" + fileName));
            }
        }
    }

    //copy方法
    private void copy(File src, File dst) throws IOException {
        // Copies in 1 KB chunks until read reports the end of the stream. The streams are closed
        // only after the loop finishes.
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    //删除目录及其所有子目录和文件
    private boolean deleteDir(File dir) {
        // Deletes depth first, so a folder's children are removed before the folder itself, and
        // the first failed deletion stops the walk and returns false. A plain file is deleted
        // directly.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
