/*
 * Turns one search condition on a cash-register field into a query fragment. isNULL and notNULL
 * give null tests on the field, while empty input or the TIPS text gives null, meaning no
 * condition. LeftContain and Contain always give the never-true condition 1=2. Any other operator
 * gives an equality with the input, where a unit name written before a '(' is replaced by its unit
 * code.
 */
package com.fenronor.swing.core.ui.control;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.ui.control.simple.ISearchStringBuilder;
import com.fenronor.swing.common.ui.control.simple.SearchOperator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;

import javax.swing.JComponent;

public class StationSearchBuilder implements ISearchStringBuilder {
    /**
     * A value equal to this hint text counts as no input.
     */
    private final String TIPS = "请输入1个或者多个收银台号,多个用逗号,分开";

    public StationSearchBuilder() {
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
        if (operator.equals("isNULL")) {
            return name + " is null ";
        } else if (operator.equals("notNULL")) {
            return name + " is not null ";
        }

        // choiceValue must be a String or null; any other type fails the cast.
        String input = (String) choiceValue;
        if (input == null || input.trim().equalsIgnoreCase("") ||
            TIPS.equals(input))
            return null;
        else {
            input = input.trim();
            if (operator.equals("LeftContain"))
                return contructLikeType(true, input, name);
            if (operator.equals("Contain"))
                return contructLikeType(false, input, name);

            // For example, "Shop A(3)" becomes the code of "Shop A" followed by "(3)" when that
            // name resolves to a code.
            input = convert2NameType(input);
            // 转义单引号
            return name + " = '" + input.replace("'", "''") + "'";
        }
    }

    /**
     * Splits only at the first '('; when no code is found for the prefix, the text comes back
     * unchanged.
     */
    private String convert2NameType(String posName) {
        if (posName == null)
            return "";
        int index = posName.indexOf('(');
        if (index < 0)
            return posName;
        String first = posName.substring(0, index);
        String second = posName.substring(index);
        String branchID = UnitInfoUtil.getUnitCodeByName(first);
        if (branchID != null)
            return branchID + second;
        return posName;
    }

    public JComponent getInputComp() {
        return null;
    }

    /**
     * Ignores its arguments, so both contain operators match no rows.
     */
    private String contructLikeType(boolean isLeftContain, String input,
                                    String name) {
        String result = "";
        result = "1=2"; //input,name,isLeftContain 暂不使用

        return result;
    }

    public JComponent getInputComp(String name, SearchOperator op)
    {
      return null;
    }

    /**
     * Does nothing, so field names are used exactly as passed in.
     */
    public void enableBuildSql(boolean enable, AbstractModel model)
    {
    }
}
