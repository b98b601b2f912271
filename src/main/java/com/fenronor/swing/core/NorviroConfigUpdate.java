/*
 * Rebuilds system-level setup on the chosen data source: it switches to config-update mode, makes
 * sure a system group and user exist, parses the application configuration from the core jar, runs
 * systemSetup for each configured plugin and then CoreSetup.setupSystem, and exits.
 */
package com.fenronor.swing.core;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.SystemGroup;
import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.plugin.BasePluginSetup;
import com.fenronor.swing.core.plugin.IPluginSetup;
import com.fenronor.swing.core.resource.CoreSetup;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.beans.AppConfigParser;
import com.fenronor.swing.core.ui.beans.PluginBean;

import java.util.ArrayList;
import java.util.List;

public class NorviroConfigUpdate extends NorviroAbstract {

	public NorviroConfigUpdate() throws Exception {
		super();

	}

	public void run(Object obj) throws Exception {
		super.run(obj);
		RUNNING_MODE = CONFIG_UPDATE_MODE;
		DataSourceChooser.chooseDataSource();
		System.out.println("begin doing update");

		// 创建用户信息
		List groupList = DBUtil.getSysteGroupFrmDB();
		List userList = DBUtil.getSystemUserFrmDB();
		// If either list is empty, createUsers adds the administrator group and user, and only
		// that new group is passed to UserInfo.
		if (groupList == null || groupList.size() == 0 || userList == null
				|| userList.size() == 0) {
			groupList = createUsers();
		}
		UserInfo.setSystemGroupList(groupList);

		// 加载主框架
		IResourceLoader coreLoader = ResourceLoader.getCoreLoader();
		String in = coreLoader.getConfigResourceFrmJar("APPLCATION_CONFIG_RESOURCE_ID");
		m_mainFrmBean = AppConfigParser.mainFrameParse(in);

		List pluginList = m_mainFrmBean.getPluginList();
		for (int i = 0; i < pluginList.size(); i++) {
			// 取得插件
			PluginBean pluginBean = (PluginBean) pluginList.get(i);
			// 创建插件实例
			IPluginSetup plugin = (IPluginSetup) BasePluginSetup
					.createPluginInstance(pluginBean);
			// 系统级安装部分
			plugin.systemSetup(pluginBean);
		}

		CoreSetup.setupSystem();
		System.out.println("update done");
		System.exit(0);
	}

	/**
	 * The group is saved before the user, which refers to it by the same group name string; only
	 * the group list is returned.
	 */
	private List createUsers() throws Exception {
		List groupList = new ArrayList();
		SystemGroup admin = new SystemGroup();
		admin.setGroupName("系统管理员组");
		admin.setGroupProfile("admin users");
		groupList.add(admin);
		DataSourceFactory.getUserSourceManager().universalSaver(groupList);

		List userList = new ArrayList();
		SystemUser adminUser = new SystemUser();
		adminUser.setGroup("系统管理员组");
		adminUser.setPassword("123456");
		adminUser.setUserID("管理员");
		adminUser.setUserName("管理员");
		adminUser.setIsAdminUser(new Boolean(true));
		userList.add(adminUser);
		DataSourceFactory.getUserSourceManager().universalSaver(userList);

		return groupList;

	}
}
