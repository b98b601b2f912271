/*
 * Launches NorviroBarcode: loads it through a URLClassLoader over the URLs from
 * norviro.FindAllJars, sets that loader as the thread context loader, and calls run(Object) on a
 * new instance.
 */
package com.fenronor.swing.norviro;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import norviro.FindAllJars;

public class StartDesigner{
    public static ClassLoader oldLoader = null;
    public static FindAllJars jarStore = null;

    public static void main(String args[]) throws Exception{
        jarStore = new FindAllJars();
        URL[] jarList = jarStore.getURLList(); 
        URLClassLoader classLoader = URLClassLoader.newInstance(jarList);    
        oldLoader  = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(classLoader);
// Object.class is passed directly, so no lookup helper or cached field is needed.
Class startupClass = classLoader.loadClass("com.fenronor.swing.core.NorviroBarcode");Object startupInstance = startupClass.newInstance();Method aMethod = startupClass.getMethod("run", new Class[]{Object.class});Object[] objArray=new Object[1];objArray[0]=new Object();aMethod.invoke(startupInstance, objArray);}



}
