/*
 * Maps an XML configuration onto a TestDataBean tree of groups, columns, validations and property
 * beans with Commons Digester. It then uses the first group either to read rows from the first
 * sheet of an HSSF workbook or to write a bean list into a new workbook saved to a file. Both
 * public methods parse the configuration again on every call.
 */
package com.fenronor.swing.tools;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ConfigParser
{
  private static TestDataBean TestDataParse(String config) throws Exception
  {

     // Each addObjectCreate pushes a new object when its element opens, and the property setters
     // fill it from child element text or attributes. Each addSetNext hands the finished child to
     // its parent's add method, so the TestData object comes back from parse holding the whole
     // tree.
     Digester digester = new Digester();
     digester.setValidating(false);
      digester.addObjectCreate("TestData",TestDataBean.class);
      digester.addObjectCreate("TestData/Group", GroupBean.class);
      digester.addBeanPropertySetter("TestData/Group/StartRowNumber","startRowNumber");
      digester.addBeanPropertySetter("TestData/Group/EndRowNumber","endRowNumber");
      digester.addBeanPropertySetter("TestData/Group/BeanClass","beanClassStr");

   digester.addObjectCreate("TestData/Group/Column",ColumnBean.class);
    digester.addBeanPropertySetter("TestData/Group/Column/colSSIndex","colSSIndex");
    digester.addBeanPropertySetter("TestData/Group/Column/colSSType","colSSType");
    digester.addBeanPropertySetter("TestData/Group/Column/propName","propName");
    digester.addBeanPropertySetter("TestData/Group/Column/showName","showName");
    digester.addBeanPropertySetter("TestData/Group/Column/propClassName","propClassName");
     digester.addObjectCreate("TestData/Group/Column/Validation",ControlValidationBean.class);
     digester.addSetProperties("TestData/Group/Column/Validation", "className", "className" );
     digester.addObjectCreate("TestData/Group/Column/Validation/Bean",ControlPropBean.class);
    // A Bean element's body text becomes its value, while its name and type attributes set name
    // and classType.
    digester.addBeanPropertySetter("TestData/Group/Column/Validation/Bean","value");
    digester.addSetProperties("TestData/Group/Column/Validation/Bean", "name", "name" );
    digester.addSetProperties("TestData/Group/Column/Validation/Bean", "type", "classType" );
     digester.addSetNext("TestData/Group/Column/Validation/Bean","addPropBean");
    digester.addSetNext("TestData/Group/Column/Validation", "addValidationBean");
    digester.addSetNext("TestData/Group/Column","addColumnBean");
    digester.addSetNext("TestData/Group","addGroupBean");
    return (TestDataBean)digester.parse(new StringReader(config));
  }
  
  public static List processTestDataGroup(String config,InputStream stream) throws Exception
  {
    POIFSFileSystem fs = new  POIFSFileSystem(stream);
    HSSFWorkbook wb = new HSSFWorkbook(fs);
    HSSFSheet sheet = wb.getSheetAt(0);
    TestDataBean bean = TestDataParse(config);
    List list = bean.getGroupBeanList();
    // Only the first group is used; a configuration with no Group makes get(0) throw.
    GroupBean bean2 = (GroupBean)list.get(0);
    
    return bean2.processExellData(wb,sheet);
  }

  public static boolean explortDataTOExcel(List beanList,String config,String fileName)
  {
    boolean success = false;
    try
    {
      HSSFWorkbook wb = new HSSFWorkbook();
      HSSFSheet sheet = wb.createSheet();
      wb.setSheetName(0, "sheet1");
      TestDataBean bean = TestDataParse(config);
      List grouplist = bean.getGroupBeanList();
      GroupBean bean2 = (GroupBean)grouplist.get(0);
      bean2.processDataToExcel(beanList,wb,sheet);
      FileOutputStream fOut = new FileOutputStream(fileName);
      wb.write(fOut) ;
      fOut.flush();
      fOut.close();
      // success turns true only after the file has been written and closed; any exception on the
      // way leaves it false and is printed.
      success = true;
    }
    catch(Exception e)
    {
      success = false;
      e.printStackTrace();
    }
    
    return success;
  }
  
}
