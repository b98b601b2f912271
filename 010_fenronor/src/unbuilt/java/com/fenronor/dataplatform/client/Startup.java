/*
 * Loads every jar in the relative "lib" directory into a new class loader, sets it as the thread's
 * context loader, then loads DeamonPanel through it, instantiates it and calls its public
 * run(Object) with a fresh Object. The PostgreSQL driver class is loaded only after run returns;
 * exceptions are printed.
 */
package com.fenronor.dataplatform.client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Startup {

  public static void main(String[] args) {
    try{
      // load every jar under "lib" into a fresh class loader and start the panel from it
      List searchList=new ArrayList();
      searchList.add("lib");
      StartupLoader sl=new StartupLoader();
      ClassLoader loader=sl.getClassLoader(searchList);

      Thread.currentThread().setContextClassLoader(loader);

      String className="com.fenronor.dataplatform.client.DeamonPanel";
      Class clazz=loader.loadClass(className);
      Object obj=clazz.newInstance();
      Method m=clazz.getMethod("run",new Class[]{(objectClass==null?objectClass=classForName("java.lang.Object"):objectClass)});
      Object invoKeObj=new Object();

      m.invoke(obj,new Object[]{invoKeObj});

      loader.loadClass("org.postgresql.Driver");

    }catch(Exception e){
      e.printStackTrace();
    }
  }
  static Class objectClass;

  /**
   * Resolves the class cached in objectClass; a ClassNotFoundException becomes
   * NoClassDefFoundError, an Error that main's catch(Exception) does not handle.
   */
  static Class classForName(String x0) {
    try {
      return Class.forName(x0);
    }
    catch (ClassNotFoundException x1) {
      throw new NoClassDefFoundError(x1.getMessage());
    }
  }

}
