/*
 * Combo box that shows unit names but reads and writes unit codes on the bound bean. refresh loads
 * all unit names from UnitInfoUtil and drops those starting with 总店副本 unless headquarterCopy
 * equals "include". saveToBeanClass and getControlInputValue turn the selected name into a code,
 * and restoreFromBeanClass turns a stored code into a name to select. init calls refresh, so
 * headquarterCopy must be set before init, and a later change needs another refresh.
 */
package com.fenronor.swing.core.ui.control;

import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.core.datasource.UnitInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class BranchComBox extends BasicCombox
{

  /**
   * Only this exact value keeps the copy units; any other value, including null, filters them out.
   */
  private static final String INCLUDE_HEADQUARTER_COPY = "include";
  private String headquarterCopy;

  /**
   * Getter of the property <tt>headquarterCopy</tt>
   *
   * @return Returns the headquarterCopy.
   */
  public String getHeadquarterCopy()
  {
    return headquarterCopy;
  }

  /**
   * Setter of the property <tt>headquarterCopy</tt>
   *
   * @param headquarterCopy The headquarterCopy to set.
   */
  public void setHeadquarterCopy(String headquarterCopy)
  {
    this.headquarterCopy = headquarterCopy;
  }

  public BranchComBox()
  {
    super();
    m_includeBtn = false;
  }

  public void init(Object param) throws Exception
  {
    super.init(param);
    refresh();
  }

  public void refresh()
  {
    /*
     * 首先取到所有单位名称，如果不包含总店副本则过滤掉总店副本
     */
    List allBranch = UnitInfoUtil.getAllUnitName(); //step 1
    List nameList = new ArrayList();
    if (!INCLUDE_HEADQUARTER_COPY.equals(headquarterCopy))
    { //step 2 if not special headquarter then
      for (int i = 0; i < allBranch.size(); i++)
      {
        String name = (String) allBranch.get(i);
        if (!name.startsWith("总店副本"))
        {
          nameList.add(name);
        }
      }
    } else
    {
      nameList.addAll(allBranch);
    }
    populateChoice(nameList);
  }

  public void saveToBeanClass(Object obj) throws Exception
  {
    String name = (String) m_comoBox.getSelectedItem();
    String code = null;
    if (name != null)
    {
      // With no selection the code stays null, and that null is still written to the bean.
      code = UnitInfoUtil.getUnitCodeByName(name);
    }
    setValueByName(obj, code);
  }

  public Object getControlInputValue()
  {
    String name = (String) m_comoBox.getSelectedItem();
    String code = null;
    if (name != null)
    {
      code = UnitInfoUtil.getUnitCodeByName(name);
    }
    return code;
  }

  public void restoreFromBeanClass(Object obj) throws Exception
  {
    Object code = getValueByName(obj);
    // A null code leaves the current selection as it is.
    if (code != null)
    {
      String name = UnitInfoUtil.getUnitNameByCode((String) code);
      m_comoBox.setSelectedItem(name);
    }
  }
}
