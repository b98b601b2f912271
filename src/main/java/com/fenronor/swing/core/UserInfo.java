/*
 * Holds the logged-in session in static fields shared by every caller: the group list, current
 * group name, user and login time. A static block scans a people folder once for .png files and
 * maps each file name to its absolute path, and both image lookups and the user picture go through
 * that map. Group names come from the first configured group in config mode and from the user's
 * own group otherwise. It also offers a backup prompt that launches a backup executable, and a
 * check of the working directory's file system.
 */
package com.fenronor.swing.core;

import com.fenronor.swing.core.datasource.model.SystemGroup;
import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.core.ui.MainFrame;

import java.awt.Image;
import java.io.File;
import java.io.FileFilter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class UserInfo {
	/**
	 * SystemGroup objects set by setSystemGroupList; null until then.
	 */
	private static List systemGroupList = null;// SystemGroup
	private static String currentGroupName = null;

	private static SystemUser currentUser = null;// 当前登录用户
	private static Timestamp loginTime = null;

	/**
	 * Maps each png file name to its absolute path, filled once at class load.
	 */
	private static Map imageMap = new HashMap();

	static {
		File fdir = new File("./people");
		if (!fdir.exists()) {
			// Falls back to a people folder under StoreMaster; if that is missing too, listFiles
			// returns null and the map stays empty.
			fdir = new File("./StoreMaster/people");
		}
		File files[] = fdir.listFiles(new PngFileFilter());
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				imageMap.put(file.getName(), file.getAbsolutePath());
			}
		}
	}

	/**
	 * @return the loginTime
	 */
	public static Timestamp getLoginTime() {
		return loginTime;
	}

	/**
	 * @param loginTime
	 *            the loginTime to set
	 */
	public static void setLoginTime(Timestamp loginTime) {
		UserInfo.loginTime = loginTime;
	}

	/************************************************************
	 * @param list
	 *            SystemGroup 列表
	 ************************************************************/
	public static void setSystemGroupList(List list) {
		systemGroupList = list;
	}

	/**
	 * @return 返回 SystemGroup 列表
	 */
	public static List getSystemGroupList() {
		return systemGroupList;
	}

	/************************************************************
	 * @return 返回 SystemGroup name 列表
	 ************************************************************/
	public static List getSystemGroupNameList() {
		// Returns null rather than an empty list when no groups are set, so callers must check.
		if (null == systemGroupList || systemGroupList.size() <= 0) {
			return null;
		}
		List nameList = new ArrayList();
		for (int t = 0; t < systemGroupList.size(); t++) {
			SystemGroup systemGroup = (SystemGroup) systemGroupList.get(t);
			nameList.add(systemGroup.getGroupName());
		}
		return nameList;
	}

	/************************************************************
	 * @param user
	 *            当前用户对象
	 ************************************************************/
	public static void setCurrentUser(SystemUser user) {
		currentUser = user;
	}

	public static boolean isCurrentUserAdmin() {
		if (null == currentUser) {
			return false;
		}
		// Admin only when the group equals this exact name; a null group gives false.
		if ("系统管理员组".equals(currentUser.getGroup())) {
			return true;
		} else {
			return false;
		}
	}

	/************************************************************
	 * @return 返回当前用户对象
	 ************************************************************/
	public static SystemUser getCurrentUser() {
		// With no user set, creates one with a fixed id, name and password and keeps it, so later
		// calls return the same object.
		if (null == currentUser) {
			currentUser = new SystemUser();
			currentUser.setUserID("durmmy");
			currentUser.setUserName("durmmy");
			currentUser.setPassword("durmmy");
		}
		return currentUser;
	}

	public static void setCurrentGroupName(String groupName) {
		currentGroupName = groupName;
	}

	public static String getCurrentGroupName(boolean fromDb) {
		if (NorviroAbstract.isInConfigMode()) {
			// The first group is chosen whenever one exists; with none, the previous value is
			// returned unchanged.
			if (null != systemGroupList && systemGroupList.size() > 0) {
				currentGroupName = (String) getSystemGroupNameList().get(0);
			}
		} else {
			// Reads the group of the user given to setCurrentUser.
			currentGroupName = currentUser.getGroup();
		}
		return currentGroupName;
	}

	/************************************************************
	 * @return 当前组名
	 ************************************************************/
	public static String getCurrentGroupName() {
		// Once a name is stored it is returned as is, so unlike the overload this does not refresh
		// from the group list or user.
		if (null != currentGroupName) {
			return currentGroupName;
		}
		if (NorviroAbstract.isInConfigMode()) {
			if (null != systemGroupList && systemGroupList.size() > 0) {
				currentGroupName = (String) getSystemGroupNameList().get(0);
			}
		} else {
			currentGroupName = currentUser.getGroup();
		}
		return currentGroupName;
	}

	public static String getFeelLookConfigClass() {
		return "com.fenronor.swing.common.ui.feellook.XPFeelLookConfig";
	}

	public static String getDefaultEmailFile() {
		return "report.xls";
	}

	public static Image getImageByName(Object name) {
		// Keys are bare file names such as "a.png"; an unknown name gives null.
		String path = (String) imageMap.get(name);
		if (null == path) {
			return null;
		}
		ImageInfo imgInfo = new ImageInfo();
		imgInfo.setImagePath(path);
		return imgInfo.getImage();
	}

	public static List getImageNameList() {
		// Builds a new list from the key set, in the HashMap's unspecified order.
		return new ArrayList(imageMap.keySet());
	}

	public static ImageInfo getUserImageInfo() {
		String imagePath = null;
		try {
			imagePath = currentUser.getPicturePath();
			// The user's picture path is used as a key into imageMap, so it must be a bare png
			// file name; if it is not found, the first image path in the map is used.
			imagePath = (String) imageMap.get(imagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == imagePath) {
			List vs = new ArrayList(imageMap.values());
			if (null != vs && vs.size() > 0) {
				imagePath = (String) vs.get(0);
			}
		}
		if (null == imagePath) {
			return null;
		}
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setImagePath(imagePath);
		// Sets a fixed picture position of (-84, 20) on the returned info.
		imageInfo.setImagePos(-84, 20);
		return imageInfo;
	}

	public static void askBackup() {
		String cmd = System.getProperty("user.dir");
		if (null == cmd) {
			return;
		}
		try {
			// Keeps the parent folder of the working directory, e.g. "/opt/app" gives "/opt/", so
			// the data folder is looked for beside it; with no separator, sepIndex stays -1 and the
			// prefix is empty.
			int sepIndex = cmd.lastIndexOf('/');
			if (sepIndex < 0) {
				sepIndex = cmd.lastIndexOf('\\');
			}
			String backup = cmd.substring(0, sepIndex + 1);
			backup += "isale_postgres/data";
			File bfile = new File(backup);
			// The executable is looked for in the working directory itself, while the data folder
			// sits beside it; if either is missing, no question is asked.
			File exeFile = new File(cmd + "/backup.exe");
			if (!bfile.exists() || !exeFile.exists()) {
				return;
			}
			int answer = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), "要备份数据吗？", "备份提示框",
					JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				Process child = null;
				String[] commands = new String[1];
				commands[0] = "backup.exe";

				// Starts backup.exe by its bare name without waiting for the process to end.
				child = Runtime.getRuntime().exec(commands);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whether the working directory lies on an NTFS disk; false when the file system cannot be
	 * told.
	 */
	public static boolean isNTFSDisk() {
		try {
			return "NTFS".equalsIgnoreCase(java.nio.file.Files.getFileStore(
					new File(System.getProperty("user.dir")).toPath()).type());
		} catch (Exception e) {
			return false;
		}
	}

	private static class PngFileFilter implements FileFilter {
		public boolean accept(File file) {
			// The match is case sensitive, so files ending in .PNG are skipped.
			if (file.getName().endsWith(".png")) {
				return true;
			}
			return false;
		}
	}

}
