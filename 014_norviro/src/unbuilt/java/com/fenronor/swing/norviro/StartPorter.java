/*
 * Builds a URLClassLoader over FindAllJars.getURLList() and makes it the current thread's context
 * loader before loading the target. It then creates the target with its no-argument constructor
 * and invokes run with one new Object; any failure on the way propagates out of main.
 */
package com.fenronor.swing.norviro;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Launcher that loads com.fenronor.swing.tools.TabbedPane through a class loader built from the
 * FindAllJars URLs and calls its run(Object).
 */
public class StartPorter{
    /**
     * Holds the context loader that was in place before main replaced it; main does not restore
     * it.
     */
    public static ClassLoader oldLoader = null;
    public static FindAllJars jarStore = null;

    public static void main(String args[]) throws Exception{
        jarStore = new FindAllJars();
        URL[] jarList = jarStore.getURLList(); 
        URLClassLoader classLoader = URLClassLoader.newInstance(jarList);    
        oldLoader  = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(classLoader);
// getMethod matches parameter types exactly, so the target needs a public run(Object) as well as a
// public no-argument constructor.
Class startupClass = classLoader.loadClass("com.fenronor.swing.tools.TabbedPane");Object startupInstance = startupClass.newInstance();Method aMethod = startupClass.getMethod("run", new Class[]{objectClass == null ? objectClass=loadClassByName("java.lang.Object"):objectClass});Object[] objArray=new Object[1];objArray[0]=new Object();aMethod.invoke(startupInstance, objArray);}


    static Class objectClass;


    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the lookup can sit
     * inside the expression in main.
     */
    static Class loadClassByName(String className){try{return Class.forName(className);}catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}}}
