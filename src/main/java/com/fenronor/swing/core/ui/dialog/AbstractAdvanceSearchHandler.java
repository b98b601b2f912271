package com.fenronor.swing.core.ui.dialog;

/**
 * 面板高级查询处理的基类, 由面板的内部类继承并实现 IAdvancedSearchHandler 的各方法.
 */
public abstract class AbstractAdvanceSearchHandler implements IAdvancedSearchHandler
{
}
