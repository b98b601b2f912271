/*
 * Packs the data_tem folder under a target folder into a zip named data_tem.isalebak and, once the
 * stream is closed, renames it to data.isalebak. listFile walks the tree and fills three lists:
 * file objects, their entry names relative to data_tem, and the relative paths of empty folders.
 * Files are written first, then one entry for each empty folder.
 */
package obviria;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipDirectory {
	public String url = null;
	private Progress m_progress = null;

	public void setProgress(Progress progress) {
		this.m_progress = progress;
	}

	public void doZipDirectory(String aimpath) {
		this.url = aimpath.trim();
		this.url = this.url + "\\" + "data_tem";
		List fileNames = new ArrayList();
		List files = new ArrayList();
		List emptydir = new ArrayList();
		String backupDir = null;
		try {
			// backupDir is the trimmed aimpath again, the folder that holds data_tem.
			backupDir = this.url.substring(0, this.url.lastIndexOf("\\"));
			FileOutputStream fileOut = new FileOutputStream(backupDir + "\\"
					+ "data_tem.isalebak");
			ZipOutputStream outputStream = new ZipOutputStream(fileOut);
			File rootFile = new File(this.url);

			listFile(rootFile, fileNames, files, emptydir);
			FileInputStream fileIn;
			System.out.println("正在压缩指定文件夹......");
			for (int loop = 0; loop < files.size(); loop++) {
				fileIn = new FileInputStream((File) files.get(loop));
				outputStream
						.putNextEntry(new ZipEntry((String) fileNames
								.get(loop)));
				String name = fileNames.get(loop).toString();
				if (this.m_progress != null)
					this.m_progress.setPathLabelInfo("正在压缩 " + name);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = fileIn.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				outputStream.closeEntry();
				fileIn.close();
			}

			for (int loop = 0; loop < emptydir.size(); loop++) {
				// The appended file.separator marks the entry as a folder; on Windows this is the
				// trailing backslash UnZipFile checks for.
				ZipEntry dirEntry = new ZipEntry(emptydir.get(loop) + System.getProperty("file.separator"));
				outputStream.putNextEntry(dirEntry);
				outputStream.closeEntry();
			}
			System.out.println("压缩完成！");

			outputStream.close();
			// The rename happens only after close, so data.isalebak appears only as a complete
			// archive; doCopyDirectory renames or deletes any earlier data.isalebak in the same
			// folder.
			if (new File(backupDir + "\\" + "data_tem.isalebak").exists()) {
				new File(backupDir + "\\" + "data_tem.isalebak")
						.renameTo(new File(backupDir + "\\" + "data.isalebak"));
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	private void listFile(File parentFile, List nameList, List fileList, List emptydir)
			throws IOException {
		// dirname is "data_tem", and each name is the text after its first occurrence plus one
		// separator, so C:\bak\data_tem\base\1\f becomes base\1\f with backslashes, which
		// UnZipFile joins back under its data folder.
		String dirname = this.url.substring(this.url.lastIndexOf("\\") + 1, this.url.length());
		if (parentFile.isDirectory()) {
			File[] files = parentFile.listFiles();
			for (int loop = 0; loop < files.length; loop++) {
				listFile(files[loop], nameList, fileList, emptydir);
				if(files[loop].isDirectory() && files[loop].listFiles().length == 0) {
					String parentdir = new String(files[loop].getPath());
					String dir = parentdir.substring(parentdir.indexOf(dirname) + dirname.length() + 1, parentdir.length());
					emptydir.add(dir);
				}
			}
		} else {
			fileList.add(parentFile);
			String parentdir = new String(parentFile.getPath());
			nameList.add(parentdir.substring(parentdir.indexOf(dirname) + dirname.length() + 1, parentdir.length()));
		}
	}
}
