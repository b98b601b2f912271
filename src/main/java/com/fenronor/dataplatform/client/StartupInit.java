/*
 * Launches the initialization tool window through start. start sets the default time zone and
 * installs a StartupLoader class loader over "lib" as the context loader. It then creates the
 * given class reflectively and calls its showGUI(Object); any exception is only printed.
 */
package com.fenronor.dataplatform.client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class StartupInit {
	

	/***********************************************************
	 * main函数
	 * @param args
	 ***********************************************************/
	public static void main(String[] args) {
		start("com.fenronor.dataplatform.client.init.InitToolFrame");
	}

	/** Starts the frame class given (also for StartupTransfer) through the "lib" class loader. */
	static void start(String frameClass) {
		try {
			// Etc/GMT-8 means UTC+8, because these zone IDs invert the sign; it is set before any
			// frame class loads.
			TimeZone defaultTimeZone = TimeZone.getTimeZone("Etc/GMT-8");
			TimeZone.setDefault(defaultTimeZone);
			List jarList = new ArrayList();
			jarList.add("lib");
			StartupLoader loader = new StartupLoader();
			ClassLoader clsloader = loader.getClassLoader(jarList);
			Thread.currentThread().setContextClassLoader(clsloader);

			Class cls = clsloader
					.loadClass(frameClass);
			Object frame = cls.newInstance();
			Class paramTypes[] = new Class[1];
			paramTypes[0] = Object.class;
			Method m = cls.getMethod("showGUI", paramTypes);
			Object params[] = new Object[1];
			params[0] = new Object();
			m.invoke(frame, params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


}
