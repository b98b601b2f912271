/*
 * Restores the database folder from a backup zip. doUnZipFile derives isale_postgres\data the same
 * way the backup does and stops the Windows service through cmd and net.exe. It then asks whether
 * to keep the current data, extracts every entry into the folder and starts the service again.
 * stopAndStartService sets the stop and start flags from the command output, and doUnZipFile reads
 * them to choose the next step and the final message. m_progress must be set first, since status
 * is written to it without a null check.
 */
package obviria;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

public class UnZipFile {
	public String compress = null;
	public String decompression = null;
	private DeleteDirs del=null;
	private boolean stop=false;
	private boolean start=false;
	private Progress m_progress=null;
	private String[] cmdStopArray = {"cmd","/c","net.exe stop isale_pgsql_service"};
	private String[] cmdStartArray = {"cmd","/c","net.exe start isale_pgsql_service"};
	public void setProgress(Progress progress){
		this.m_progress=progress;
	}
	public void doUnZipFile(String compress) {
		this.compress = compress;
		this.decompression = System.getProperty("user.dir");
		this.decompression =this.decompression.substring(0,this.decompression.lastIndexOf("\\"));
		this.decompression =this.decompression+"\\"+"isale_postgres"+"\\"+"data";
		stopAndStartService(cmdStopArray);
		if(this.stop){
			File exfile=new File(this.decompression);
			if(exfile.exists()){
				// Closing the dialog gives neither answer, so the existing folder is neither
				// renamed nor deleted, and extraction writes over it.
				int i=JOptionPane.showConfirmDialog(this.m_progress,"是否要保留现在运行的数据? 如果选择'是',数据文件夹data\n 重命名后将留在系统数安装路径的isale_postgres目录下.","消息",JOptionPane.YES_NO_OPTION);				
				if(i==JOptionPane.YES_OPTION){
					long curTime=System.currentTimeMillis();
					GregorianCalendar gc=new GregorianCalendar();
					gc.setTimeInMillis(curTime);
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
					
					// Unlike the backup, the stamp is the current time and the name has no
					// extension, so data becomes data_before_ plus the stamp.
					File renamefile=new File(this.decompression+"_before_"+sdf.format(gc.getTime()).toString());
					// If the rename fails, the service is restarted on the old data and the
					// restore stops.
					if(!exfile.renameTo(renamefile)){
						stopAndStartService(cmdStartArray);
						this.m_progress.setProcessInfo("数据库恢复失败!");
						this.m_progress.setPathLabelInfo(" ");
						return;
					}
				}else if(i==JOptionPane.NO_OPTION){					
					del=new DeleteDirs();
					del.doDeleteDirs(this.decompression);
				}
			}
			try {				
				File dir = new File(this.decompression);
				ZipFile zf = new ZipFile(compress);
				Enumeration enumer = zf.entries();

				while (enumer.hasMoreElements()) {
					ZipEntry ze = (ZipEntry) enumer.nextElement();
					String zename = ze.getName();
					// The zip reader already decodes entry names, so the name is used as read
					// and non-ASCII characters are kept.
					this.m_progress.setPathLabelInfo("正在解压文件"+ zename);						
					// Names ending in a backslash are the empty-folder entries that ZipDirectory
					// writes; the part before the last backslash is created, so "base\" makes the
					// folder base.
					if (zename.endsWith("\\")) {
						int idx = zename.lastIndexOf("\\");
						File file = entryFile(dir, zename.substring(0, idx));
						file.mkdirs();
						continue;
					}
					if (ze.isDirectory()) {
						File file = entryFile(dir, zename);
						file.mkdirs();
						continue;
					}
					// Parent folders are created here because file entries can arrive without any
					// entry for their folders.
					File target = entryFile(dir, zename);
					File file = target.getParentFile();

					if (!file.exists()) {
						file.mkdirs();
					}
					byte[] zeby = new byte[1024];
					InputStream is = zf.getInputStream(ze);
					FileOutputStream fos = new FileOutputStream(target);
					int len;
					while ((len = is.read(zeby)) != -1) {
						fos.write(zeby, 0, len);
					}
					is.close();
					fos.close();

				}
				zf.close();
				// The start flag is set only when this command's output reports success or is
				// empty.
				stopAndStartService(cmdStartArray);
				if(this.start){
					this.m_progress.setProcessInfo("数据库恢复完成!");
					this.m_progress.setPathLabelInfo(" ");
				}
				else{
					this.m_progress.setProcessInfo("数据库没能启动,恢复失败!");
					this.m_progress.setPathLabelInfo(" ");
				}
			} catch (Exception e) {
				this.m_progress.setProcessInfo("数据库恢复失败!");
				this.m_progress.setPathLabelInfo(" ");
				e.printStackTrace();
			}
		}else {
			this.m_progress.setProcessInfo("数据库恢复失败!");
			this.m_progress.setPathLabelInfo(" ");
		}		
	}

	
	/**
	 * Joins the name to dir with a backslash and compares canonical paths. With dir C:\x\data,
	 * "base\1" stays inside and is returned, while "..\other" resolves to C:\x\other and throws,
	 * which doUnZipFile reports as a failed restore.
	 */
	private File entryFile(File dir, String name) throws IOException {
		File target = new File(dir.getAbsolutePath() + "\\" + name);
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		if (!path.equals(base) && !path.startsWith(base + File.separator)) {
			throw new IOException("Entry is outside the target directory: " + name);
		}
		return target;
	}

	public void stopAndStartService(String[] cmdArray){
		try{
			Process proc = Runtime.getRuntime().exec(cmdArray);

			InputStream inputStream =   proc.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			StringBuffer content = new StringBuffer();
			while((line=reader.readLine())!=null) {
			content.append(line+"\n");
			}

			String response = content.toString();
			                                                                          
			System.out.println("response="+response);
			// Empty output sets both flags to true, so a command that prints nothing counts as
			// success for either step.
			if(response!=null&&response.trim().length()>0){
				System.out.println("response="+response);
				if(response.lastIndexOf("isale_pgsql_service")>0&&response.indexOf("服务已成功停止")>0){
					System.out.println("服务已成功停止");				
					this.m_progress.setProcessInfo("服务已成功停止!");
					this.m_progress.setProcessInfo("数据恢复正在进行中，请等待...");
					this.stop=true;
				}
				else if(response.lastIndexOf("isale_pgsql_service")>0&&response.indexOf("服务已经启动成功")>0){
					this.m_progress.setProcessInfo("服务已经启动成功!");
					this.start=true;
				}
				else{
					this.stop=false;
					this.start=false;
				}
			}else{
				this.stop=true;
				this.start=true;
			}
			reader.close();
		}catch(Exception e){
			// If the command cannot be run, the flags keep their previous values.
			this.m_progress.setProcessInfo("服务停止失败!");
			e.printStackTrace();
		}
	}
	
}
