/*
 * Launches the daemon panel: it builds a class loader from StartupLoader over the "lib" entry and
 * makes it the thread's context loader. It then creates DeamonPanel reflectively and calls its
 * run(Object) method with a placeholder argument. Any failure along the way is only printed.
 */
package com.fenronor.dataplatform.client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动类
 */

public class Startup {
     public Startup() {
     }

     public static void main(String[] args) {
               try {
                    List jarList = new ArrayList();
                    jarList.add("lib");
                    StartupLoader loader =  new StartupLoader();
                    ClassLoader clsloader = loader.getClassLoader(jarList);
                    // Set before loading so that code inside the panel that asks the context
                    // loader finds the same classes.
                    Thread.currentThread().setContextClassLoader(clsloader);

                    Class cls = clsloader.loadClass("com.fenronor.dataplatform.client.transmit.DeamonPanel");
                    Object panel = cls.newInstance();
                    Class paramTypes [] = new Class[1];
                    // getMethod needs the exact parameter type.
                    paramTypes[0] = Object.class;
                    Method m = cls.getMethod("run",paramTypes);
                    Object params[] = new Object[1];
                    params[0] =new Object();
                    m.invoke(panel,params);

                    clsloader.loadClass("org.postgresql.Driver");
               }
               catch (Exception ex) {
                    ex.printStackTrace();
               }
     }


}
