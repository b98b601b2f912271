/*
 * Finds the jar files a launcher loads and works out the core and plugin base directories. The
 * constructor sets the search folders and picks a base directory from system properties.
 * getURLList scans the folders and turns each jar file into a URL, noting the core and plugin jar
 * names as it goes. The name getters only hold values after getURLList has run.
 */
package norviro;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FindAllJars {
 private List m_searchPath = new ArrayList();
 private URL[] m_urlList = null;
 private String m_pluginBase = null;
 private String m_coreBase = null;
 private String m_currentDir = null;
 private String m_installDir = null;
 
 private String  m_coreJarName = null;
 private List m_pluginJarNameList = new ArrayList();

 private boolean m_doUnzip = true;

 public FindAllJars() 
 {
  m_searchPath.add("core");
  m_searchPath.add("lib");
  m_searchPath.add("plugins");

  m_currentDir = System.getProperty("user.dir");
  m_installDir = System.getProperty("fenronor.install.dir");
  String resourceBaseDir = System.getProperty("fenronor.resource.dir");
  
  String dir = null;
  // A resource directory, when set, takes priority for the base paths and clears the unzip flag;
  // otherwise the install directory is used, then the working directory.
  if (resourceBaseDir != null)
  {
	dir = resourceBaseDir;
	m_doUnzip = false;
  }
  else
	dir = (m_installDir != null) ? m_installDir : m_currentDir;
  m_coreBase =dir+ "/core";
  m_pluginBase =dir + "/plugins";
 }

 public boolean getDoUnZip() 
 {
	 return m_doUnzip;
 }
 
 public String getCoreBase() 
 {
  return m_coreBase;
 }

 public String  getPluinBase() 
 {
  return m_pluginBase;
 }
 
 public String getCoreJarName() 
 {
  return m_coreJarName;
 }
 
 public List getPluginJarNameList() 
 {
  return m_pluginJarNameList;
 }

 public URL[] getURLList() 
	 throws Exception 
 {
  // Each call scans again and adds to the plugin name list, so a second call lists each plugin
  // name twice.
  searchJars();
  return m_urlList;
 }

 protected void searchJars() 
 	throws Exception 
 {
  List jarList = new ArrayList();
  String dir = null;
  // The jar search ignores the resource directory and uses only the install directory or the
  // working directory.
  if(m_installDir != null)
   dir = m_installDir;
  else
   dir = m_currentDir;
  for (int i = 0; i < m_searchPath.size(); i++) {
   String path = (String) m_searchPath.get(i);
   File aDir = new File(dir + "/"+ path);
   File[] files = searchDir(aDir);
   // A folder that is missing gives null from listFiles and is skipped.
   if (files != null) {
    for (int j = 0; j < files.length; j++) {
     File aJar = files[j];
     jarList.add(aJar.toURL());
     if(path.equalsIgnoreCase("core"))
      m_coreJarName = aJar.getName();
     if(path.equalsIgnoreCase("plugins"))
      m_pluginJarNameList.add(aJar.getName());
    }
   }
  }
 
  // The URLs follow the folder order core, lib, plugins.
  m_urlList = new URL[jarList.size()];
  for (int i = 0; i < jarList.size(); i++) {
   m_urlList[i] = (URL) jarList.get(i);
  }
 }

 public File[] searchDir(File input) 
	 throws Exception 
 {
	 return input.listFiles(new MyFilenameFilter());
 }
  
 class MyFilenameFilter implements FilenameFilter 
 {
  public boolean accept(File dir, String name) {
    // Any name with ".jar" after its first character passes, so "a.jar.bak" is accepted but ".jar"
    // alone is not.
    if (name.indexOf(".jar")>0)
      return true;
    else
      return false; 
   }
 }
}
