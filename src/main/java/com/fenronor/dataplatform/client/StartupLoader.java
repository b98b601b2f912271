/*
 * Turns a list of directory paths into a URLClassLoader whose search path holds every file
 * directly inside those directories whose name contains ".jar"; subdirectories are not searched.
 */
package com.fenronor.dataplatform.client;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class StartupLoader {

  public StartupLoader() {
  }

  public ClassLoader getClassLoader(List searchList)throws Exception{
    // A null or empty list throws instead of returning a loader with no URLs.
    if(null==searchList||searchList.size()==0){
      throw new RuntimeException("null==searchList||searchList.size()==0");
    }
    List fileList=new ArrayList();
    for (int i = 0; i < searchList.size(); i++) {
      String path = (String)searchList.get(i);
      File dir=new File(path);
      try{
        File[] files=searchDir(dir);
        if(null==files||files.length==0){
          continue;
        }
        for (int j = 0; j < files.length; j++) {
          File f = files[j];
          fileList.add(f.toURL());
        }
      }catch(Exception e){
        e.printStackTrace();
      }
    }
    URL[] urlList=new URL[fileList.size()];
    for (int i = 0; i < fileList.size(); i++) {
      urlList[i]=(URL)fileList.get(i);
    }
    return new URLClassLoader(urlList);
  }
  private File[] searchDir(File dir) throws Exception{
    return dir.listFiles(new MyFilenameFilter());
  }

  class MyFilenameFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
      // Requires ".jar" after the first character, so "a.jar.bak" matches but a file named just
      // ".jar" does not.
      if(name.indexOf(".jar")>0){
        return true;
      }
      else{
        return false;
      }
    }

  }

}
