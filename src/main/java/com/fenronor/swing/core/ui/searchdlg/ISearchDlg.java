/*
 * Read-only view of the choices that a search condition dialog hands back.
 */
package com.fenronor.swing.core.ui.searchdlg;

import java.util.Date;

/**
 * <p>查询条件选择框: 选定的起止日期, 以及框中选项是否勾选</p>
 */
public interface ISearchDlg {

	public Date getStartDate();

	public Date getEndDate();

	public boolean isSelected();
}
