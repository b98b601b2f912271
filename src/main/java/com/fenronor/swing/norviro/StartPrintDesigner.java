/*
 * Launches PrintDesigner the same way: a URLClassLoader over the norviro.FindAllJars URLs becomes
 * the thread context loader, then a new instance gets run called with one fresh Object.
 */
package com.fenronor.swing.norviro;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import norviro.FindAllJars;

public class StartPrintDesigner{
    public static ClassLoader oldLoader = null;
    public static FindAllJars jarStore = null;

    public static void main(String args[]) throws Exception{
        jarStore = new FindAllJars();
        URL[] jarList = jarStore.getURLList(); 
        URLClassLoader classLoader = URLClassLoader.newInstance(jarList);    
        oldLoader  = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(classLoader);
// Needs a public no-argument constructor and a public run(Object); errors from either propagate
// out of main.
Class startupClass = classLoader.loadClass("com.fenronor.swing.printdesign.PrintDesigner");Object startupInstance = startupClass.newInstance();Method aMethod = startupClass.getMethod("run", new Class[]{Object.class});Object[] objArray=new Object[1];objArray[0]=new Object();aMethod.invoke(startupInstance, objArray);}



}
