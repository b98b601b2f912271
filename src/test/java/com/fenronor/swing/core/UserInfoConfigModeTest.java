package com.fenronor.swing.core;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.core.datasource.model.SystemGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * In a config mode (the config update, the barcode designer's config start) the group is the first
 * of the system groups that the start loaded; the first data holds one, 系统管理员组.
 */
public class UserInfoConfigModeTest {

	@Before
	public void oneGroupInConfigMode() {
		NorviroAbstract.RUNNING_MODE = NorviroAbstract.CONFIG_UPDATE_MODE;
		SystemGroup admin = new SystemGroup();
		admin.setGroupName("系统管理员组");
		List groups = new ArrayList();
		groups.add(admin);
		UserInfo.setSystemGroupList(groups);
		UserInfo.setCurrentGroupName(null);
	}

	@After
	public void userMode() {
		NorviroAbstract.RUNNING_MODE = NorviroAbstract.USER_RUNNING_MODE;
		UserInfo.setSystemGroupList(null);
		UserInfo.setCurrentGroupName(null);
	}

	@Test
	public void theOnlyGroupIsTheCurrentGroup() {
		assertEquals("系统管理员组", UserInfo.getCurrentGroupName());
		UserInfo.setCurrentGroupName(null);
		assertEquals("系统管理员组", UserInfo.getCurrentGroupName(true));
	}
}
