/*
 * Holds a validation failure as three strings: an entry name, the error text and the validator's
 * class name, each set through its setter.
 */
package com.fenronor.swing.count.util;

public class ValidatorErrMsg
{
    private String errName;
    
    private String errInfo;
            
    private String validatorName;

    public ValidatorErrMsg()
    {
    }
    
    /**
     * Leaves validatorName null; the validators here instead use the no-argument constructor and
     * set only the validator name and error text.
     */
    public ValidatorErrMsg(String errName, String errInfo)
    {
        this.errName = errName;
        this.errInfo = errInfo;
    }
    
    public String getErrInfo()
    {
        return errInfo;
    }
    
    public void setErrInfo(String s)
    {
        errInfo = s;
    }
    
    /**
     * 错误条目的名称
     */
    public String getErrName()
    {
        return errName;
    }
    
    public void setErrName(String s)
    {
        errName = s;
    }
        
    /**
     * 返回生成这个错误的Validator类的全路径
     */
    public String getValidatorName()
    {
        return validatorName;
    }
    
    public void setValidatorName(String s)
    {
        validatorName = s;
    }

}
