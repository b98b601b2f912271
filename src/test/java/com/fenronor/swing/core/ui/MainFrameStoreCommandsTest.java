package com.fenronor.swing.core.ui;

import com.fenronor.swing.core.datasource.TestDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.beans.AppConfigParser;
import com.fenronor.swing.core.ui.beans.MainFrameBean;
import com.fenronor.swing.core.ui.beans.ToolBarBean;
import com.fenronor.swing.core.util.UserRightConfigFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The back office's main window as NorviroRunning builds it from MainFrame.xml, for the
 * administrators' group of the database made by db/setup.sh: its menus and its main tool bar
 * reach the commands of StoreCmdHandler. Runs in the program working folder (app/).
 */
public class MainFrameStoreCommandsTest {

	private static MainFrameBean m_bean;

	@BeforeClass
	public static void buildMainFrameConfig() throws Exception {
		TestDatabase.join();
		// the login: the user and the rights of the user's group
		SystemUser user = (SystemUser) DBUtil.getSyserUser("管理员", "123456").get(0);
		DataSourceFactory.setCurrentUser(user);
		UserInfo.setCurrentUser(user);
		// true reloads the rights of the current user before the menus are read.
		UserRightConfigFactory.getUserRightConfig(true);
		String xml = ResourceLoader.getCoreLoader().getConfigResourceFrmJar("APPLCATION_CONFIG_RESOURCE_ID");
		m_bean = AppConfigParser.mainFrameParse(xml);
	}

	private static void addCommands(Component c, Set commands) {
		// JMenu is checked first because a JMenu is also a JMenuItem. Only leaf items' commands
		// are counted.
		if (c instanceof JMenu) {
			Component[] items = ((JMenu) c).getMenuComponents();
			for (int i = 0; i < items.length; i++) {
				addCommands(items[i], commands);
			}
		} else if (c instanceof JMenuItem) {
			commands.add(((JMenuItem) c).getActionCommand());
		}
	}

	private static Set menuCommands() {
		Set commands = new HashSet();
		JMenuBar bar = m_bean.getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			addCommands(bar.getMenu(i), commands);
		}
		return commands;
	}

	private static Set toolBarCommands() {
		Set commands = new HashSet();
		List bars = m_bean.getToolBarBeanList();
		for (int i = 0; i < bars.size(); i++) {
			// Only the bar's direct buttons are counted.
			JToolBar bar = ((ToolBarBean) bars.get(i)).getJToolBar(new StoreCmdHandler(), new HashMap(), null)
					.getJToolBar();
			for (int k = 0; k < bar.getComponentCount(); k++) {
				if (bar.getComponent(k) instanceof AbstractButton) {
					commands.add(((AbstractButton) bar.getComponent(k)).getActionCommand());
				}
			}
		}
		return commands;
	}

	/** Every command of the handler whose code is there has a menu item, and each item is handled. */
	@Test
	public void menusOfferEveryCommandOfTheHandler() throws Exception {
		Set commands = menuCommands();
		List wanted = Arrays.asList(new String[] { "relogin", "exit", "tile", "cascade", "systemSetting",
				"register", "profile", "goHelp", "contactUS", "about", "stockSnap", "stockCountExport",
				"receiptDesign", "barcodeDesign", "imExport", "showPop", "exportConfig", "showBar", "hideBar" });
		assertTrue("missing: " + wanted + " in " + commands, commands.containsAll(wanted));
		// the branch names are set only in the chain version (the database made by setup.sh is not)
		assertEquals(DBUtil.isChainVersion(), commands.contains("branchSetting"));

		Set reports = new HashSet();
		Object[] all = commands.toArray();
		for (int i = 0; i < all.length; i++) {
			String cmd = (String) all[i];
			if (cmd.startsWith("report:")) {
				// as processPluginPath reads it: panel path, then order type(command)
				String path = cmd.substring(7);
				assertEquals("报表中心;单据查询", path.substring(0, path.indexOf(':')));
				String start = path.substring(path.indexOf(':') + 1);
				assertEquals("WholesaleOrder", start.substring(0, start.indexOf('(')));
				reports.add(start.substring(start.indexOf('(') + 1, start.indexOf(')')));
			} else {
				// For example, stockSnap becomes doStockSnap(ActionEvent). getMethod throws when
				// it is absent, and that fails the test.
				String name = "do" + Character.toUpperCase(cmd.charAt(0)) + cmd.substring(1);
				assertNotNull(name, StoreCmdHandler.class.getMethod(name, new Class[] { ActionEvent.class }));
			}
		}
		assertEquals(new HashSet(Arrays.asList(new String[] { "detail", "orderDate", "orderMonth", "partnerName",
				"handlePerson", "branchName", "productModelID", "attribute1", "attribute2", "productCategory",
				"doDateRange", "choose" })), reports);
	}

	/** For a group without 系统设置 the menu hides it, and the tool bar offers nothing the menu hides. */
	@Test
	public void toolBarOffersNothingTheMenuHidesFromAGroupWithoutSystemSetting() throws Exception {
		SystemUser admin = UserInfo.getCurrentUser();
		// The clerk is never saved. Only its group name matters here.
		SystemUser clerk = new SystemUser();
		clerk.setUserID("营业员T20");
		// a group with no rights rows: every right is denied
		clerk.setGroup("营业员组T20");
		UserInfo.setCurrentUser(clerk);
		// The rights are reloaded for the clerk before the menus and bars are read.
		UserRightConfigFactory.getUserRightConfig(true);
		try {
			Set menu = menuCommands();
			Set bar = toolBarCommands();
			assertFalse(menu.contains("systemSetting"));
			assertTrue("tool bar " + bar + ", menu " + menu, menu.containsAll(bar));
		} finally {
			UserInfo.setCurrentUser(admin);
			UserRightConfigFactory.getUserRightConfig(true);
		}
	}

	/** The main tool bar hides itself; showing it again must then be on the menu. */
	@Test
	public void toolBarHidesItselfAndTheMenuShowsItAgain() throws Exception {
		Set commands = toolBarCommands();
		assertTrue(commands.contains("hideBar"));
		// A hidden bar cannot show itself again, so showBar must be on the menu only.
		assertFalse(commands.contains("showBar"));
		assertTrue(menuCommands().contains("showBar"));
		Object[] all = commands.toArray();
		for (int i = 0; i < all.length; i++) {
			String cmd = (String) all[i];
			String name = "do" + Character.toUpperCase(cmd.charAt(0)) + cmd.substring(1);
			assertNotNull(name, StoreCmdHandler.class.getMethod(name, new Class[] { ActionEvent.class }));
		}
	}
}
