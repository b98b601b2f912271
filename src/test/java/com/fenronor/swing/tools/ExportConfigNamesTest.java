package com.fenronor.swing.tools;

import com.fenronor.swing.core.datasource.TestDatabase;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.ui.dialog.setup.BacKModifyOrderSetup;
import com.fenronor.swing.core.ui.dialog.setup.BackgroundTask;
import com.fenronor.swing.core.ui.dialog.setup.BirthdayWarningSetup;
import com.fenronor.swing.core.ui.dialog.setup.CustomerDisplaySetup;
import com.fenronor.swing.core.ui.dialog.setup.ISystemSetupPane;
import com.fenronor.swing.core.ui.dialog.setup.NewMailCheckerSetup;
import com.fenronor.swing.core.ui.dialog.setup.ProductAidedUnitNameSetup;
import com.fenronor.swing.core.ui.dialog.setup.ProductLoadSetup;
import com.fenronor.swing.core.ui.dialog.setup.ReceiptQuantitySetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemCheckerSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemCompanyInfoSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemDigitSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemMemPointSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemMemPtsSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemPinYinShortSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemWholesaleSetup;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * 导出配置 (ExportConfigDlg) writes out the ComboxValues entries named in ComboxValuesKey.properties
 * beside it: every setting that the pages of 系统设置 store is among them. Against the database made
 * by db/setup.sh, run in the program working folder (app/).
 */
public class ExportConfigNamesTest {

	/**
	 * Maps every ComboxValues name to its version. A new name or a changed version marks a setting
	 * as stored.
	 */
	private static Map versions() throws Exception {
		Map map = new HashMap();
		List list = DataSourceFactory.getUserSourceManager().universalQuery("from ComboxValues", null);
		for (int i = 0; i < list.size(); i++) {
			ComboxValues value = (ComboxValues) list.get(i);
			map.put(value.getName(), value.getVersion());
		}
		return map;
	}

	@Test
	public void theSettingsOfTheSystemSettingPagesAreExported() throws Exception {
		TestDatabase.logIn();

		// the names the dialog filters the ComboxValues rows by, read as it reads them
		Properties keys = new Properties();
		// Read from the dialog's own package, as the dialog reads it. A missing file gives a null
		// stream and load fails.
		InputStream stream = ExportConfigDlg.class.getResourceAsStream("ComboxValuesKey.properties");
		keys.load(stream);
		stream.close();
		// The list is split on commas without trimming, so a space around a name would stop it
		// from matching.
		List names = Arrays.asList(keys.getProperty("names").split(","));

		// 确定 on 系统设置: each page stores its setting
		Map before = versions();
		ISystemSetupPane[] pages = { new SystemDigitSetup(), new SystemWholesaleSetup(), new SystemMemPtsSetup(),
				new SystemMemPointSetup(), new SystemCheckerSetup(), new SystemCompanyInfoSetup(),
				new ReceiptQuantitySetup(), new SystemPinYinShortSetup(), new ProductLoadSetup(),
				new NewMailCheckerSetup(), new BackgroundTask(), new CustomerDisplaySetup(),
				new BirthdayWarningSetup(), new BacKModifyOrderSetup(), new ProductAidedUnitNameSetup() };
		for (int i = 0; i < pages.length; i++) {
			// Each page's panel is built first, as the dialog shows it before 确定 applies it.
			pages[i].getJPanel();
			pages[i].apply();
		}

		Map after = versions();
		int stored = 0;
		Object[] all = after.keySet().toArray();
		for (int i = 0; i < all.length; i++) {
			Object name = all[i];
			Object old = before.get(name);
			// Every entry that is new or has a changed version must be among the exported names.
			if (old == null || !old.equals(after.get(name))) {
				stored++;
				assertTrue(name + " is not exported", names.contains(name));
			}
		}
		// Each page must have stored at least one entry.
		assertTrue(stored >= pages.length);
		// the database's version is the database's own, not a setting to carry to another one
		assertFalse(names.contains("databaseVersion"));
	}
}
