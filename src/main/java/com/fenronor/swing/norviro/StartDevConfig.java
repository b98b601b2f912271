package com.fenronor.swing.norviro;

import java.lang.reflect.Method;
import java.net.URLClassLoader;

import norviro.FindAllJars;

/**
 * Launcher that loads the main frame in development configuration mode from the jars FindAllJars lists and calls its run(Object) by
 * reflection.
 */
public class StartDevConfig {

	static public ClassLoader oldLoader = null;
	static public FindAllJars jarStore = null;

	static public void main(String args[]) throws Exception {
		jarStore = new FindAllJars();
		java.net.URL[] jarList = jarStore.getURLList();

		// 未设置fenronor.resource.dir时使用user.dir, as StartConfigUpdate does
		String dir = System.getProperty("fenronor.resource.dir");
		// A blank or whitespace-only value counts as unset; it is set before the target is created
		// so its static code sees it.
		if (null == dir || dir.trim().length() == 0) {
			System.setProperty("fenronor.resource.dir", System.getProperty("user.dir"));
		}

		URLClassLoader classLoader = URLClassLoader.newInstance(jarList);
		oldLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(classLoader);

		// A wrong name throws ClassNotFoundException out of main.
		Class startupClass = classLoader.loadClass("com.fenronor.swing.core.NorviroDevConfig");
		Object startupInstance = startupClass.newInstance();
		Method aMethod = startupClass.getMethod("run", new Class[] { Object.class });
		// Exceptions thrown by run arrive wrapped in InvocationTargetException.
		aMethod.invoke(startupInstance, new Object[] { new Object() });
	}

}
