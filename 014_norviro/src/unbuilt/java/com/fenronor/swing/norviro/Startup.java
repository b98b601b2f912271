/*
 * Starts the ClassPathChecker clock first, then loads NorviroRunning through a URLClassLoader over
 * the FindAllJars URLs and calls its run(Object) with a new Object. The class also exposes rental
 * and wholesale flags through static getters.
 */
package com.fenronor.swing.norviro;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Main launcher: starts the ClassPathChecker clock, builds a loader over the FindAllJars URLs and
 * starts NorviroRunning through it.
 */
public class Startup{
    public static ClassLoader oldLoader = null;
    public static FindAllJars jarStore = null;
    /**
     * Both flags start TRUE and no code in this class reassigns them, so the getters return TRUE.
     */
    private static Boolean  m_wholesale = new  Boolean(true);
    private static Boolean  m_rental    = new  Boolean(true);

    public static void main(String args[]) throws Exception{
        ClassPathChecker.startGetaroudClock();
        jarStore = new FindAllJars();
        URL[] jarList = jarStore.getURLList(); 
        URLClassLoader classLoader = URLClassLoader.newInstance(jarList);    
        // Saved before the switch; main does not restore it.
        oldLoader  = Thread.currentThread().getContextClassLoader();
        // Switched before loading so thread-context lookups inside NorviroRunning see the same
        // jars.
        Thread.currentThread().setContextClassLoader(classLoader);
// The target must have a public no-argument constructor and a public run(Object); objectClass is
// filled on first use.
Class startupClass = classLoader.loadClass("com.fenronor.swing.core.NorviroRunning");Object startupInstance = startupClass.newInstance();Method aMethod = startupClass.getMethod("run", new Class[]{objectClass == null ? objectClass=loadClassByName("java.lang.Object"):objectClass});Object[] objArray=new Object[1];objArray[0]=new Object();aMethod.invoke(startupInstance, objArray);}
    
    public static Boolean isRentalOn() {return m_rental;}

    public static void setRentalOn(Boolean rental) {}

    public static Boolean isWholesaleOn() {return m_wholesale;}
    
    public static void setWholesaleOn(Boolean wholesale) {}


    static Class objectClass;


    static Class loadClassByName(String className){try{return Class.forName(className);}catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}}}
