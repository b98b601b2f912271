/*
 * Main launcher: after calling ClassPathChecker.startGetaroudClock, it gets the jar list and makes
 * sure fenronor.resource.dir is set. It then loads com.fenronor.swing.core.NorviroRunning in a new
 * URLClassLoader and calls its run(Object) by reflection. A system property is JVM-wide, so code
 * loaded later can read it.
 */
package com.fenronor.swing.norviro;

import java.lang.reflect.Method;
import java.net.URLClassLoader;

import norviro.FindAllJars;

public class Startup{
	
	static public ClassLoader oldLoader = null;
	static public FindAllJars jarStore = null;
	
	static public void main(String args[]) throws Exception {
		ClassPathChecker.startGetaroudClock();

		jarStore = new FindAllJars();
		java.net.URL[] jarList = jarStore.getURLList();
		
		// 未设置webdesk.resource.dir时使用user.dir
		String dir = System.getProperty("fenronor.resource.dir");
		// A null, empty or whitespace-only value falls back to the working directory, and that
		// fallback is written back as the property.
		if(null == dir || dir.trim().length() == 0) {
			dir = System.getProperty("user.dir");
			System.setProperty("fenronor.resource.dir",dir);
		}
		
		// Set the property before loading so NorviroRunning reads the resolved value.
		URLClassLoader classLoader = URLClassLoader.newInstance(jarList);
		oldLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(classLoader);

		Class startupClass = classLoader.loadClass("com.fenronor.swing.core.NorviroRunning");
		Object startupInstance = startupClass.newInstance();
		
		Class[] classList = new Class[1];
		classList[0] = Object.class;
		
		Method aMethod = startupClass.getMethod("run", classList);
		Object[] objArray = new Object[1];
		objArray[0] = new Object();
		aMethod.invoke(startupInstance, objArray);
	}
}
