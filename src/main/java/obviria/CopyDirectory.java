/*
 * Backs up the database folder by copying it into a temporary folder under a chosen target folder.
 * doCopyDirectory finds the source as isale_postgres\data beside the parent of the working
 * directory and clears leftovers of an earlier run. It keeps or drops the previous data.isalebak,
 * then copies top-level files itself and hands each subfolder to copyDirectiory, which recurses.
 * Both copy paths report each file name through the optional Progress dialog, and the result is
 * the data_tem folder that ZipDirectory packs.
 */
package obviria;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class CopyDirectory {
	private BackUpPanel m_panel=null;
	private DeleteDirs del=null;
	private Progress m_progress=null;
	private String sourcePath =null;
    private String targetPath = null;
    public void setBackUpPanel(BackUpPanel back){
    	this.m_panel=back;
    }
    
	public void setProgress(Progress progress) {
		m_progress = progress;
	}
    
	public boolean doCopyDirectory(String aimpath) {
		targetPath = aimpath.trim();
		// Drops the last path component of user.dir and appends isale_postgres\data, so a working
		// directory C:\app\bin gives C:\app\isale_postgres\data.
		sourcePath = System.getProperty("user.dir");
		sourcePath =sourcePath.substring(0,sourcePath.lastIndexOf("\\"));
		sourcePath = sourcePath+"\\"+"isale_postgres"+"\\"+"data";
		System.out.println("copydirectory" + sourcePath);
		File exfile = new File(targetPath + "\\data.isalebak");
		File tempDir = new File(targetPath + "\\data_tem");
		File tempBackup = new File(targetPath + "\\data_tem.isalebak");
		// A data_tem folder or data_tem.isalebak left by an interrupted run is removed so the new
		// copy and archive start empty.
		if(tempDir.exists()){
			del = new DeleteDirs();
			del.doDeleteDirs(targetPath + "\\data_tem");
		}
		if(tempBackup.exists()){
			tempBackup.delete();
		}
		if (exfile.exists()) {
			// Needs setBackUpPanel to have been called first; m_panel is otherwise null here.
			if (this.m_panel.m_savebackupbox.isSelected()) {
				// The kept archive is stamped with its own last-modified time as data_before_ plus
				// the yyyy-MM-dd HH-mm-ss pattern, which has no colons, since Windows file names
				// do not allow them.
				long curTime = exfile.lastModified();
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTimeInMillis(curTime);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH-mm-ss");
				File renamefile = new File(targetPath + "\\data" + "_before_"
						+ sdf.format(gc.getTime()).toString()+".isalebak");
				exfile.renameTo(renamefile);
			} else {
				exfile.delete();
			}
		}
		try {
			// From here on targetPath names the copy target, and copyDirectiory reports it in its
			// progress text.
			targetPath = targetPath + "\\"+ "data_tem";			
			File f = new File(targetPath);
			f.mkdirs();
			
			// If the source folder is missing, listFiles returns null and the resulting exception
			// is caught below, so the method returns false.
			File file[] = new File(sourcePath).listFiles();
			for (int i = 0; i < file.length; i++) {
				if (file[i].isFile()) {

					FileInputStream input = new FileInputStream(file[i]);
					FileOutputStream output = new FileOutputStream(targetPath + "\\"
							+ file[i].getName());
					String filename = file[i].getName();
					if (this.m_progress != null)
						this.m_progress.setPathLabelInfo("正在复制 "+filename+"   到 "+targetPath);
					byte[] b = new byte[1024];
					int len;
					while ((len = input.read(b)) != -1) {
						output.write(b, 0, len);
					}
					output.flush();
					output.close();
					input.close();
				}
				if (file[i].isDirectory()) {
					copyDirectiory(targetPath + "\\" + file[i].getName(), sourcePath + "\\"
							+ file[i].getName());
				}
			}
			System.out.println("copy is ok");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return false;
	}

	/**
	 * Recursively copies the folder sourceDir into targetDir, creating targetDir first.
	 */
	private  void copyDirectiory(String targetDir, String sourceDir) throws IOException {
		// The folder is created before listing, so an empty source subfolder still appears as an
		// empty folder in the copy.
		new File(targetDir).mkdirs();
		File[] file = (new File(sourceDir)).listFiles();
		for (int i = 0; i < file.length; i++) {
			if (file[i].isFile()) {

				FileInputStream input = new FileInputStream(file[i]);
				FileOutputStream output = new FileOutputStream(targetDir + "\\"
						+ (file[i].getName()));
				String filename2 = file[i].getName();
				if (this.m_progress != null)
					this.m_progress.setPathLabelInfo("正在复制"+filename2+"   到"+targetPath);
				byte[] b = new byte[1024];
				int len;
				while ((len = input.read(b)) != -1) {
					output.write(b, 0, len);
				}
				output.flush();
				output.close();
				input.close();
			}
			if (file[i].isDirectory()) {
				copyDirectiory(targetDir + "\\" + file[i].getName(), sourceDir + "\\"
						+  file[i].getName());
			}
		}
	}
}
