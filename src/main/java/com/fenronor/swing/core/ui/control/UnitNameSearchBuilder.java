/*
 * Builds a query condition on a unit field from one or more unit names separated by ASCII or
 * full-width commas. Each name becomes a bracketed term. For plain operators the term is an
 * equality with the name's unit code. For the operators in map, it is an OR list of equality tests
 * over every known unit whose name passes the check. Terms are joined with OR, or with AND for
 * NotContain and <>. After enableBuildSql(true, model), the field name is first mapped to its
 * database name.
 */
package com.fenronor.swing.core.ui.control;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.ui.control.simple.ISearchStringBuilder;
import com.fenronor.swing.common.ui.control.simple.SearchOperator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class UnitNameSearchBuilder implements ISearchStringBuilder {
    private static final String LEFT_CONTAIN = "LeftContain";
    private static final String CONTAIN = "Contain";
    private static final String NOT_CONTAIN = "NotContain";
    private static final String NOT_EQUAL = "<>";
    /**
     * Operators resolved by scanning all unit names in contructLikeType; any other operator is
     * treated as an equality on the unit code.
     */
    private static Map map = new HashMap(8);
    static{
      map.put(LEFT_CONTAIN, LEFT_CONTAIN);
      map.put(CONTAIN, CONTAIN);
      map.put(NOT_CONTAIN, NOT_CONTAIN);
      map.put(NOT_EQUAL, NOT_EQUAL);
    }

    private final String TIPS = "请输入1个或者多个单位,多个用逗号,分开";
    private boolean m_ensql = false;
    private AbstractModel m_model = null;

    public UnitNameSearchBuilder() {
    }

    /**
     * 构造query string
     * @param name String
     * @param op SearchOperator
     * @param choiceValue Object
     * @return String
     */
    public String buildSearchString(String name, SearchOperator op,
                                    Object choiceValue) {
        String operator = op.getName();
        // m_model must be non-null here; enableBuildSql sets it together with the flag.
        if(m_ensql){
          name = m_model.getDBMappingName(name);
        }
        if (operator.equals("isNULL")) {
            return name + " is null ";
        } else if (operator.equals("notNULL")) {
            return name + " is not null ";
        }

        String input = (String) choiceValue;
        if (input == null || input.trim().equalsIgnoreCase("") ||
            TIPS.equals(input))
            return null;
        else {
            input = input.trim();
            StringBuffer buf = new StringBuffer("(");
            input = input.replaceAll("，", ",");
            // For example, "A，B" becomes ["A","B"]; a piece between two adjacent commas is kept as
            // an empty name.
            String []values = input.split(",");
            String oper = "OR";
            //如果为不等于或者不包含，则用AND隔开，否则用OR隔开
            for (int i = 0; i < values.length; i++)
            {
                String v = values[i].trim();
                String result = null;
                // Negated operators join the values with AND, others with OR; for "A,B" with "=",
                // this gives "((x = 'a')OR(x = 'b'))".
                if(operator.equals(NOT_CONTAIN) || operator.equals(NOT_EQUAL)){
                  oper = "AND";
                }
                if(map.get(operator) != null){
                  result = contructLikeType(operator, v, name);
                } else{
                  v = UnitInfoUtil.getUnitCodeByName(v);
                  result = name + " = '" + quoteLiteral(v) + "'";
                }
                // Every term, including the last, is followed by ")" + oper + "(", which the
                // trimming below removes.
                buf.append(result + ")" + oper + "(");
            }
            //结果去掉最后的OR/AND连接字符串，加上结尾括号
            String finalString = buf.toString();
            // Strips the trailing operator plus ")(" that the loop always appends: oper length + 2
            // characters, 4 for "OR" and 5 for "AND"; the whole is bracketed, as the caller joins
            // it to the other conditions with AND.
            finalString = "(" + finalString.substring(0 ,finalString.length() - (oper.length() + 2)) + "))";
            return finalString;
        }
    }



    public JComponent getInputComp() {
        return null;
    }

    // 转义单引号
    private static String quoteLiteral(String value) {
        // String.valueOf turns a null code into the text null instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

    public JComponent getInputComp(String name, SearchOperator op)
    {
      return null;
    }


    /**
     * Stores the flag and model that buildSearchString uses to map field names; call it before
     * building.
     */
    public void enableBuildSql(boolean enable, AbstractModel model)
    {
      m_ensql = enable;
      m_model = model;
    }

    /**
     * Collects an equality test on the code of each unit whose name starts with input
     * (LeftContain), contains it (Contain), differs from it (<>) or does not contain it
     * (otherwise). For example, Contain "Sh" over units Shop1 (code S1) and Main (code M) yields
     * "(x = 'S1') ".
     */
    private String contructLikeType(String containType, String input,
                                    String name) {
      String result = "";
      List list = UnitInfoUtil.getAllUnitName();
      for (int i = 0; i < list.size(); i++)
      {
        String unitName = (String) list.get(i);
        String unitCode = UnitInfoUtil.getUnitCodeByName(unitName);
        if(LEFT_CONTAIN.equals(containType)){
          if (unitName.startsWith(input)){
            result = result + "(" + name + " = '" + quoteLiteral(unitCode) + "') OR";
          }
        } else if(CONTAIN.equals(containType)){
          if (unitName.indexOf(input) >= 0)
            result = result + "(" + name + " = '" + quoteLiteral(unitCode) + "') OR ";
        } else if(NOT_EQUAL.equals(containType)){
          if (!unitName.equals(input))
            result = result + "(" + name + " = '" + quoteLiteral(unitCode) + "') OR ";
        } else { // 不包含
          if (unitName.indexOf(input) == -1)
            result = result + "(" + name + " = '" + quoteLiteral(unitCode) + "') OR ";
        }

      }
      // With no match the term becomes 1=2 and matches nothing. Otherwise the last 3 characters
      // are cut, which removes " OR" for LeftContain and "OR " for the rest.
      if (result.equals(""))
        result = "1=2";
      else
        result = result.substring(0, result.length() - 3);

      return result;
  }
}
