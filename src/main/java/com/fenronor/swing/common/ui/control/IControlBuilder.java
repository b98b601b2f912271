package com.fenronor.swing.common.ui.control;

import com.fenronor.swing.common.ui.bean.ControlBean;
import com.jgoodies.forms.builder.PanelBuilder;

/**
 * 按 ControlBean 在 PanelBuilder 上建立标签和元件
 */
public interface IControlBuilder {

	/**
	 * @return true 表示该元件占满了本行，下一个元件从新行开始
	 */
	public boolean buildControl(PanelBuilder pb, ControlBean cb) throws Exception;

	/**
	 * Gives the dynamic component this builder works with. buildControl may throw on a bad
	 * ControlBean.
	 */
	public IDynamicComponent getDynamicComp();
}
