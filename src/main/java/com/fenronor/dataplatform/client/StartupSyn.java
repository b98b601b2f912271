/*
 * Opens the synchronization panel with the same steps as StartupInit.start, written out inline:
 * the default time zone is set to UTC+8 and a StartupLoader class loader over "lib" becomes the
 * context loader. SynchroPanel is then created reflectively and its showGUI(Object) is invoked.
 */
package com.fenronor.dataplatform.client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class StartupSyn {
	

	/***********************************************************
	 * main函数
	 * @param args
	 ***********************************************************/
	public static void main(String[] args) {
		try {
			TimeZone defaultTimeZone = TimeZone.getTimeZone("Etc/GMT-8");
			TimeZone.setDefault(defaultTimeZone);
			List jarList = new ArrayList();
			jarList.add("lib");
			StartupLoader loader = new StartupLoader();
			ClassLoader clsloader = loader.getClassLoader(jarList);
			Thread.currentThread().setContextClassLoader(clsloader);

			Class cls = clsloader
					.loadClass("com.fenronor.dataplatform.client.syn.SynchroPanel");
			Object panel = cls.newInstance();
			Class paramTypes[] = new Class[1];
			paramTypes[0] = Object.class;
			Method m = cls.getMethod("showGUI", paramTypes);
			Object params[] = new Object[1];
			params[0] = new Object();
			// The new Object only fills the single Object parameter of the signature looked up
			// above.
			m.invoke(panel, params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


}
