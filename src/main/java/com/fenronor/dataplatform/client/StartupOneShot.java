/*
 * Launches the one-shot dialog the same way Startup launches its panel: a StartupLoader class
 * loader over "lib" becomes the context loader, then IsaleDialog is created reflectively and its
 * run(Object) is called with a placeholder object.
 */
package com.fenronor.dataplatform.client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StartupOneShot {
     public StartupOneShot() {
     }

     public static void main(String[] args) {
               try {
                    List jarList = new ArrayList();
                    jarList.add("lib");
                    StartupLoader loader =  new StartupLoader();
                    ClassLoader clsloader = loader.getClassLoader(jarList);
                    Thread.currentThread().setContextClassLoader(clsloader);

                    Class cls = clsloader.loadClass("com.fenronor.dataplatform.client.oneshot.IsaleDialog");
                    Object dialog = cls.newInstance();
                    Class paramTypes [] = new Class[1];
                    paramTypes[0] = Object.class;
                    Method m = cls.getMethod("run",paramTypes);
                    Object params[] = new Object[1];
                    params[0] =new Object();
                    m.invoke(dialog,params);

                    // Reached only after run returns normally; if the driver class is absent, the
                    // catch below prints the error.
                    clsloader.loadClass("org.postgresql.Driver");
               }
               catch (Exception ex) {
                    ex.printStackTrace();
               }
     }


}
