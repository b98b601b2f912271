/*
 * One-method check that converts a column value or signals an error.
 */
package com.fenronor.swing.count.util;

/**
 * 校验并转换一列的值：validate 返回转换后的值，不合格时返回 ValidatorErrMsg。
 */
public interface IValidator
{
    public Object validate(Object str);
}
