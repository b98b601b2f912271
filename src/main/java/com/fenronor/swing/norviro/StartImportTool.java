/*
 * Launches the import tool through its own class loader: it builds a URLClassLoader from the jar
 * URLs that FindAllJars supplies, installs it as the thread's context loader, then creates
 * com.fenronor.swing.core.NorviroImportTool by reflection and calls its run(Object).
 */
package com.fenronor.swing.norviro;

import java.lang.reflect.Method;
import java.net.URLClassLoader;

import norviro.FindAllJars;

public class StartImportTool {

	/**
	 * Holds the context loader that main replaces; nothing in this class restores it.
	 */
	static public ClassLoader oldLoader = null;
	static public FindAllJars jarStore = null;

	static public void main(String args[]) throws Exception {
		jarStore = new FindAllJars();
		java.net.URL[] jarList = jarStore.getURLList();

		URLClassLoader classLoader = URLClassLoader.newInstance(jarList);
		oldLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(classLoader);

		Class startupClass = classLoader.loadClass("com.fenronor.swing.core.NorviroImportTool");
		Object startupInstance = startupClass.newInstance();
		
		Class[] classList = new Class[1];
		classList[0] = Object.class;
		
		Method aMethod = startupClass.getMethod("run", classList);
		Object[] objArray = new Object[1];
		objArray[0] = new Object();
		aMethod.invoke(startupInstance, objArray);
	}

}
