/*
 * Builds a class loader from the jars that FindAllJars lists and starts NorviroConfigUpdate
 * through it. That loader becomes the thread's context loader before run(Object) is called by
 * reflection, and the previous loader is kept in oldLoader.
 */
package norviro;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class ConfigUpdate {
 public static ClassLoader oldLoader = null; 
 public static FindAllJars jarStore = null;

 public static void main(String[] args) throws Exception {
    jarStore = new FindAllJars();
    URL[] jarList = jarStore.getURLList();
    
    // With no parent given, the new loader delegates to the system class loader first.
    URLClassLoader classLoader = URLClassLoader.newInstance(jarList );
    
    oldLoader = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(classLoader );
    
    Class startupClass = classLoader.loadClass("com.evviza.ui.NorviroConfigUpdate");
    Object startupInstance = startupClass.newInstance();

    Class[] classList = new Class[1];
    classList[0] = Object.class;
    
    Method aMethod = startupClass.getMethod("run",classList );
    Object[] objArray = new Object[1];
    // A plain Object is passed because the run method does not use its argument.
    objArray[0] = new Object();
  
    aMethod.invoke(startupInstance, objArray );
    
 }
}
