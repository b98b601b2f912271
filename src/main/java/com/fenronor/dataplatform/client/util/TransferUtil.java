/*
 * Static helpers for client data transfer: joining numbered part files, copying a file, turning an
 * exchange config into SynchroBean rows, and two database checks through
 * DataSourceManagerFactory's manager. mergeFiles orders the parts with FileNameComparaor before
 * joining them. None of the helpers keeps state between calls.
 */
package com.fenronor.dataplatform.client.util;

import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.DownloadListBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.bean.UploadListBean;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.reuse.SynchroBean;
import com.fenronor.swing.common.util.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class TransferUtil {
	
	/**
	 * 
	 * @param sourceFiles 这些文件是在同一个文件夹里
	 * @param outputPath  这个文件的上级目录
	 * @return 总是返回null
	 * @throws Exception
	 */
	public static File mergeFiles(List sourceFiles,String outputPath) throws Exception {
		File file =null;
		FileInputStream inputstream = null;
		FileOutputStream outputStream = null;
		byte[] b = null;
		// Returns before the output folder is created.
		if (null == sourceFiles || sourceFiles.isEmpty())
			return null;
		// Sorts the caller's list in place. "x.e10" comes after "x.e2" because the numbers 2 and
		// 10 are compared, not the text.
		Collections.sort(sourceFiles, new FileNameComparaor());
		File fileFolder = new File(outputPath);
		if (!fileFolder.exists()) fileFolder.mkdirs();
		
		// A single part is copied under its own name.
		if (sourceFiles.size()==1){
			
			File oFile  = (File)sourceFiles.get(0);

			inputstream = new FileInputStream(oFile);
			file = new File(outputPath, oFile.getName());
			outputStream = new FileOutputStream(file);
			b = new byte[(int)oFile.length()];
			inputstream.read(b);
			outputStream.write(b);

		}else{
		    File oFile = (File)sourceFiles.get(0);
			// Output name is the first part's name without its last extension: "data.zip.e1" gives
			// "data.zip". The name must contain a '.'.
			String name = oFile.getName().substring(0,oFile.getName().lastIndexOf("."));
			file = new File(outputPath, name);
			outputStream = new FileOutputStream(file);
			
			for (int i=0;i<sourceFiles.size();i++){
				// Closes the previous part's stream before opening the next one.
				if (null != inputstream) inputstream.close();
				oFile = (File)sourceFiles.get(i);
				inputstream = new FileInputStream(oFile);
				b = new byte[(int)oFile.length()];
				inputstream.read(b);
				outputStream.write(b);
			}
		}
		
	    inputstream.close();
	    outputStream.close();
		return null;	
	}
	
	/**
	 * Creates the destination's parent folders and copies in 1 KB chunks; an existing destination
	 * file is truncated by FileOutputStream.
	 */
	public static void copyFile(String srcFile,String destFile) throws Exception{
		File file1 = new File(srcFile);
		File file2 = new File(destFile);
		File cFolder = new File(file2.getParent());
		if (!cFolder.exists()){
			cFolder.mkdirs();
		}
		byte[] b = new byte[1024];
		FileInputStream inputStream = new FileInputStream(file1);
		FileOutputStream outPutStream = new FileOutputStream(file2);
		
		int len=0;
		while ((len=inputStream.read(b)) != -1) {
			outPutStream.write(b, 0, len);
		}
		inputStream.close();
		outPutStream.close();						
	}
	
	/**
	 * The tables of an exchange config (ConfigLoaderImpl's files: first its download list, then its
	 * upload list, each class once) as the SynchroBeans the sync and first data tools list; show
	 * names from mapping.properties.
	 */
	public static List toSynchroBeans(InputStream config) throws Exception {
		ExchangeConfigBean bean = BeanParser.getExchangerConfigBean(ResourceUtil.readStream(config));
		Properties names = new Properties();
		// Read from the classpath root; a missing resource gives a null stream, which
		// Properties.load rejects.
		names.load(TransferUtil.class.getResourceAsStream("/mapping.properties"));
		List tables = new ArrayList();
		// Only the first download list and the first upload list are read.
		if (null != bean.getDownLoadList() && bean.getDownLoadList().size() > 0)
			tables.addAll(((DownloadListBean) bean.getDownLoadList().get(0)).getTables());
		if (null != bean.getUpLoadList() && bean.getUpLoadList().size() > 0)
			tables.addAll(((UploadListBean) bean.getUpLoadList().get(0)).getTables());
		List result = new ArrayList();
		Set seen = new HashSet();
		for (int i = 0; i < tables.size(); i++) {
			TableBean table = (TableBean) tables.get(i);
			// A class seen before is skipped, so a class in both lists keeps its download entry.
			if (!seen.add(table.getJavaClassName()))
				continue;
			SynchroBean record = new SynchroBean();
			record.setName(table.getName());
			record.setJavaClassName(table.getJavaClassName());
			// Falls back to the table name when mapping.properties has no key for the class.
			record.setShowName(names.getProperty(table.getJavaClassName(), table.getName()));
			record.setRecordSaver(table.getRecordSaver());
			record.setRecordSelector(table.getRecordSelector());
			record.setTransform(table.getTransform());
			record.setDownLoadPolicy(table.getDownLoadPolicy());
			record.setCheckExist(table.getCheckExist());
			record.setType(table.getType());
			result.add(record);
		}
		return result;
	}

	/**
	 * Builds the IDs of users whose online field is the string 'true', each followed by a comma,
	 * for example "a,b,". Returns null when there are none.
	 */
	public static String checkUserOnLine() {
		IDataSourceManager manager = DataSourceManagerFactory.getDataSourceManager();
		String result = "";
        String hql = "SELECT userID from SystemUser o where o.online =" + "'true'" ;//$NON-NLS-1$		
		List users = manager.universalQuery(hql,null);
		if (null != users && !users.isEmpty()){
			for (int i=0;i<users.size();i++) {
				String user = (String)users.get(i);
				if (null != result){
					result = result + user +",";
				}else {
					result = user;
				}
			}
			return result;
		}else {
			return null;
		}
	}
	
	/**
	 * Non-null, the failure message, when either the download or the upload time-info table has
	 * any row. Null means the database counts as empty.
	 */
	public static String checkEmptyDB() {
		IDataSourceManager manager = DataSourceManagerFactory.getDataSourceManager();
		List checkList = manager.universalQuery("from DownLoadTimeInfo",null);
		List checkList2 = manager.universalQuery("from UpLoadTimeInfo",null);
		if ((null != checkList && checkList.size() > 0)
		    || (null != checkList2 && checkList2.size() > 0)){
			return "数据库里面有数据，初始化数据库需要是空的,初始化失败";
		}
		return null;
	}
	
	//按文件名中最后一个'e'之后的序号排序
	private static class FileNameComparaor implements Comparator{
		public int compare(Object o1,Object o2) {
			File file1 = (File)o1;
			File file2 = (File)o2;
			// A name without digits after its last 'e' throws NumberFormatException during the
			// sort.
			Integer num1 = Integer.parseInt(file1.getName().substring(file1.getName().lastIndexOf("e")+1));
			Integer num2 = Integer.parseInt(file2.getName().substring(file2.getName().lastIndexOf("e")+1));
			return num1.compareTo(num2);
		}
    }


}
