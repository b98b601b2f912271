package com.fenronor.swing.norviro;

import java.lang.reflect.Method;
import java.net.URLClassLoader;

import norviro.FindAllJars;

/**
 * Launcher that loads the database backup and restore tool from the jars FindAllJars lists and calls its run(Object) by
 * reflection.
 */
public class StartDBBackupAndRestore {

	static public ClassLoader oldLoader = null;
	static public FindAllJars jarStore = null;

	static public void main(String args[]) throws Exception {
		jarStore = new FindAllJars();
		java.net.URL[] jarList = jarStore.getURLList();

		// newInstance delegates to the system class loader first, so classes also on the launch
		// class path come from there.
		URLClassLoader classLoader = URLClassLoader.newInstance(jarList);
		oldLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(classLoader);

		// A wrong name throws ClassNotFoundException out of main.
		Class startupClass = classLoader.loadClass("com.fenronor.swing.core.NorviroDBBackupAndRestore");
		Object startupInstance = startupClass.newInstance();
		Method aMethod = startupClass.getMethod("run", new Class[] { Object.class });
		// Exceptions thrown by run arrive wrapped in InvocationTargetException.
		aMethod.invoke(startupInstance, new Object[] { new Object() });
	}

}
