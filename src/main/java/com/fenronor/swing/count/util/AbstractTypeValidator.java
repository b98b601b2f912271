package com.fenronor.swing.count.util;

 /**
  * Adapts the Object-based validator calls to typed String checks, always in strict mode. The
  * argument must be a String; any other type fails the cast.
  */
 public abstract class AbstractTypeValidator extends AbstractValidator
 {
    /**
     * The type of String will be checked whether it can be given type
     *
     */
    public Object validate(Object str)
    {
       // A non-String argument throws ClassCastException here, before any conversion is tried.
       String strTemp = (String)str;
       return validate(strTemp,true);
    }

    public abstract Object validate(String str, boolean strict);

    public boolean isValid(Object str)
    {
        String strTemp = (String)str;
        return isValid(strTemp,true);
    }

    public abstract boolean isValid(String str, boolean strict);
 
 }
