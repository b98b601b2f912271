package com.fenronor.swing.core.datasource.model;

public class RecordChangeBig extends RecordChange
{
	private static final long serialVersionUID = 1L;
}
