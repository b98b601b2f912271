package norviro;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class FrontStartup {
 public static ClassLoader oldLoader = null; 
 public static FindAllJars jarStore = null;

 public static void main(String[] args) throws Exception {
    jarStore = new FindAllJars();
    URL[] jarList = jarStore.getURLList();
    
    // This does the same work as ConfigUpdate but starts NorviroRunning instead. The jars found
    // under core, lib and plugins form the new loader.
    URLClassLoader classLoader = URLClassLoader.newInstance(jarList );
    
    oldLoader = Thread.currentThread().getContextClassLoader();
    // The context loader must be set before run is called, because NorviroRunning loads its log4j
    // settings through it.
    Thread.currentThread().setContextClassLoader(classLoader );
    
    Class startupClass = classLoader.loadClass("com.evviza.ui.NorviroRunning");
    Object startupInstance = startupClass.newInstance();

    Class[] classList = new Class[1];
    classList[0] = Object.class;
    
    // The target must have a public run(Object) method. The argument passed in is a placeholder
    // object.
    Method aMethod = startupClass.getMethod("run",classList );
    Object[] objArray = new Object[1];
    objArray[0] = new Object();
  
    aMethod.invoke(startupInstance, objArray );
    
 }
}
