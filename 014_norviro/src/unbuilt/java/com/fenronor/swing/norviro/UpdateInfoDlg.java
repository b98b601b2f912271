/*
 * Shows a small progress dialog while files staged under user.dir/update are copied into user.dir
 * and the staged folders removed, then exits the JVM. main creates the visible dialog, checks the
 * update folder and starts a WorkThread. The worker copies folder by folder, reporting each file
 * through setInfo, and finishes with TaskDone. Progress text passes from the worker to the event
 * thread through the shared m_message field and invokeLater. A missing folder or a successful copy
 * exits with 0, a failed copy with 1.
 */
package com.fenronor.swing.norviro;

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

    private JProgressBar m_progressBar;
    private JLabel       m_label =new JLabel("开始系统更新。");
    private JPanel       m_contentPanel = null;
    /**
     * Written by setInfo and TaskDone on the worker thread and read later by runnables on the
     * event thread, so a label update shows whatever message is current when it runs.
     */
    private String       m_message = null;

    public UpdateInfoDlg(){

        super();

        // Closing is ignored so the window stays up until the process exits.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setSize(new Dimension(350,150));
        this.setTitle("系统更新信息框");

        m_contentPanel = new JPanel();
        m_contentPanel.setLayout(new BorderLayout());
        this.setContentPane(m_contentPanel);

        m_contentPanel.add(m_label, "North");

        // Range 0 to 100, but once work starts the bar runs in indeterminate mode; setString("")
        // keeps the painted text blank.
        m_progressBar = new JProgressBar(0,100);
        m_progressBar.setValue(0);
        m_progressBar.setStringPainted(true);
        m_progressBar.setString("");
        m_contentPanel.add(m_progressBar, "Center");

        this.moveWindowToCenter(this);
        this.setVisible(true);
    }

    /**
     * The dialog is built and shown before the folder check, so it is already on screen when the
     * missing-folder message appears.
     */
    public static void main(String[] args){
        try{
            UpdateInfoDlg dlg = new UpdateInfoDlg();
            File updateDir = new File(dlg.getUpdateDirectory());
            if(updateDir.exists()){
                // Waits three seconds with the start message showing before copying.
                Thread.sleep(3L * 1000);
                dlg.startWork();     
            }else{
                JOptionPane.showMessageDialog(null, "更新目录update不存在，系统退出。");
                System.exit(0);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void startWork(){
        try{
            this.setInfo("开始系统更新。");
            m_progressBar.setIndeterminate(true);
            // Copying runs on its own thread so the event thread stays free to repaint the
            // progress bar and label.
            Thread work  = new Thread(new WorkThread());
            work.start();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    } 

    /**
     * Runs on the worker thread: it queues the final text and stops the animation, then sleeps
     * three seconds so the message can be seen before exit.
     */
    public void TaskDone(){

        m_message = "系统更新完毕。";
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    m_label.setText(m_message);
                    m_progressBar.setIndeterminate(false);
                }
            }
        );

        try{
            Thread.sleep(3L * 1000);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        System.exit(0);

    }

    public void setInfo(String msg) {
        m_message = msg;
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    m_label.setText(m_message);
                }
            }
        );
    }

    /**
     * Centers on screen, leaving 30 pixels off the height; for a 1920x1080 screen and this 350x150
     * dialog, x = (1920-350)/2 = 785 and y = (1050-150)/2 = 450.
     */
    private void moveWindowToCenter(Component comp ){
        int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        int totalHigh = Toolkit.getDefaultToolkit().getScreenSize().height-30;
        int x = (screenWidth-comp.getWidth()) /2 ;
        int y = (totalHigh-comp.getHeight()) /2;
        comp.setLocation(x,y);
    }

    private class WorkThread implements Runnable {

        /**
         * Each folder is copied and deleted only if it exists; root goes to user.dir itself and
         * the others to the same-named subfolder. An exception skips the remaining folders, shows
         * an error and exits.
         */
        public void run(){
            try{
                File dir = new File(getUpdateDirectory()+"/root");
                if(dir.exists()){
                    moveFiles(dir , new File(getWorkDirectory()));
                    deleteDir(dir);
                }
                dir = new File(getUpdateDirectory()+"/core");
                if(dir.exists()){
                    moveFiles(dir , new File(getWorkDirectory()+"/core"));
                    deleteDir(dir);
                }
                dir = new File(getUpdateDirectory()+"/plugins");
                if(dir.exists()){
                    moveFiles(dir , new File(getWorkDirectory()+"/plugins"));
                    deleteDir(dir);
                }
                dir = new File(getUpdateDirectory()+"/lib");
                if(dir.exists()){
                    moveFiles(dir , new File(getWorkDirectory()+"/lib"));
                    deleteDir(dir);
                }
                dir = new File(getUpdateDirectory()+"/lib_client");
                if(dir.exists()){
                    moveFiles(dir , new File(getWorkDirectory()+"/lib_client"));
                    deleteDir(dir);
                }
                dir = new File(getUpdateDirectory()+"/mapping");
                if(dir.exists()){
                    moveFiles(dir , new File(getWorkDirectory()+"/mapping"));
                    deleteDir(dir);
                }
                dir = new File(getUpdateDirectory()+"/register_lib");
                if(dir.exists()){
                    moveFiles(dir , new File(getWorkDirectory()+"/register_lib"));
                    deleteDir(dir);
                }
            }catch(Exception ex){
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null, "系统更新失败。");
                System.exit(1);
            }
            // Reached only when no folder failed, since the catch exits the process.
            TaskDone();
        }
    }

    private String getWorkDirectory() {
        String curDir = System.getProperty("user.dir");
        return curDir;
    }

    /**
     * Both directories come from user.dir, so they depend on the folder the JVM was started in.
     */
    private String getUpdateDirectory() {
        String curDir = System.getProperty("user.dir");
        return curDir + "/update";
    }

    /**
     * Copies the children of srcDir, subfolders recursively. mkdir creates one level only.
     */
    private void moveFiles(File srcDir , File destDir) throws IOException{
        if(!destDir.exists()){
            destDir.mkdir();
        }
        File[] files = srcDir.listFiles();
        // listFiles returns null when srcDir is not a readable directory; that case and an empty
        // folder copy nothing, though destDir has already been created.
        if(null!=files && files.length>0){
            for (int i=0;i<files.length;i++){
                File aFile = files[i];
                String fileName = aFile.getName();
                File destFile = new File(destDir.getAbsolutePath()+"/"+fileName);
                if(aFile.isDirectory()){
                    moveFiles(aFile, destFile);
                    continue;
                }
                if(destFile.exists()){
                    destFile.delete();
                }
                this.setInfo("拷贝文件"+fileName);
                this.copy(aFile,new File(destDir.getAbsolutePath()+"/"+fileName));
            }
        }
    }

    /**
     * Streams bytes in 1024-byte chunks until read returns -1 at end of file; FileOutputStream
     * creates or truncates dst.
     */
    private void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0){
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty folder; the first failure stops
     * the walk and returns false, leaving the rest in place. A plain file goes straight to
     * dir.delete().
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
               for (int i=0; i<children.length; i++) {
                   boolean success = deleteDir(new File(dir, children[i]));
                   if (!success) {
                       return false;
                   }
               }
        }
        return dir.delete();
    }
}
