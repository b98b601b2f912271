/*
 * Starts BillPanel through a fresh URLClassLoader over the FindAllJars URLs, with that loader set
 * as the thread context loader before the class is loaded, then calls its run(Object) with a new
 * Object.
 */
package com.fenronor.swing.norviro;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class StartReceipt{
    public static ClassLoader oldLoader = null;
    public static FindAllJars jarStore = null;

    public static void main(String args[]) throws Exception{
        jarStore = new FindAllJars();
        URL[] jarList = jarStore.getURLList(); 
        URLClassLoader classLoader = URLClassLoader.newInstance(jarList);    
        oldLoader  = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(classLoader);
// Exceptions from the constructor or from run surface from main, those thrown inside run wrapped
// in InvocationTargetException.
Class startupClass = classLoader.loadClass("com.fenronor.swing.receipt.BillPanel");Object startupInstance = startupClass.newInstance();Method aMethod = startupClass.getMethod("run", new Class[]{objectClass == null ? objectClass=loadClassByName("java.lang.Object"):objectClass});Object[] objArray=new Object[1];objArray[0]=new Object();aMethod.invoke(startupInstance, objArray);}


    /**
     * Filled lazily by main on first use through loadClassByName.
     */
    static Class objectClass;


    static Class loadClassByName(String className){try{return Class.forName(className);}catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}}}
