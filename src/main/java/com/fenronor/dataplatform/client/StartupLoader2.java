/*
 * A URLClassLoader that, with the encrypt flag set, reads every ".class" entry of each jar in the
 * given directory into a map at construction and defines com/fenronor classes from it before
 * searching its URLs. findClass runs only after parent delegation fails, so classes the parent can
 * load never come from the map. With the flag off the map stays empty.
 */
package com.fenronor.dataplatform.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StartupLoader2 extends URLClassLoader {
  /**
   * Keys are jar entry paths such as "com/fenronor/a/B.class"; a later jar with the same entry
   * overwrites the earlier one.
   */
  private Map m_map=new HashMap();
  private boolean m_encrypt=false;
  public StartupLoader2(URL[] urls,String dirStr,boolean encrypt) {
    super(urls);
    m_encrypt=encrypt;
    if(encrypt){
    File dir=new File(dirStr);
    if(dir.exists()){
      File[] files=dir.listFiles(new MyFilenameFilter());
      if(null!=files){
		for (int i = 0; i < files.length; i++) {
			loadJar(files[i]);
		} 
      }
    }    
    }
  }
  
  protected Class findClass(String name) throws ClassNotFoundException {
    // "com.fenronor.a.B" becomes "com/fenronor/a/B.class", matching the map keys.
    String nameStr=name.replace('.','/').concat(".class");
    // Only com/fenronor classes that were preloaded into the map are defined from memory; anything
    // else, or a name missing from the map, falls through to the URL search path.
    if(nameStr.startsWith("com/fenronor")&&m_encrypt){
    byte[] b=(byte[])m_map.get(nameStr);
    if(null!=b){
      return defineClass(name,b);
    }}
    return super.findClass(name);
  }
  
  private void loadJar(File dir){
    try{
      ZipFile zf = new ZipFile(dir);
      Enumeration e=zf.entries();
      while(e.hasMoreElements()){
        ZipEntry ze=(ZipEntry)e.nextElement();
        String nameStr=ze.getName();
        // Re-encodes the name as ISO-8859-1 bytes and decodes them as UTF-8; ASCII names pass
        // through unchanged.
        nameStr=new String(nameStr.getBytes("ISO-8859-1"),"UTF-8");
        if(nameStr.endsWith(".class")){
          byte[] bb=new byte[1024];
          InputStream inputStream=zf.getInputStream(ze);
          ByteArrayOutputStream bos=new ByteArrayOutputStream();
          int rb=0;
          while((rb=inputStream.read(bb))!=-1){
            bos.write(bb,0,rb);
          }
          m_map.put(nameStr,bos.toByteArray());
          inputStream.close();
          bos.close();
        }
      }
      zf.close();
    }
    catch(Exception e){
      // A failing jar is printed and abandoned; entries already read from it stay in the map.
      e.printStackTrace();
    }
  }
  
  /**
   * Defines the package with all-null attributes the first time one of its classes is defined, so
   * getPackage finds it afterwards.
   */
  private Class defineClass(String classname,byte[] classBytes){
    int lastdot=classname.lastIndexOf('.');
    if(lastdot!=-1){
      String pkgname=classname.substring(0,lastdot);
      Package pkg=getPackage(pkgname);
      if(pkg==null){
        definePackage(pkgname,null,null,null,null,null,null,null);
      }
    }
    return defineClass(classname,classBytes,0,classBytes.length);
  }
  class MyFilenameFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
      if(name.indexOf(".jar")>0){
        return true;
      }
      else{
      return false;
      }
    }

  }

}
