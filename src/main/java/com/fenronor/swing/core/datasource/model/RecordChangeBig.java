/*
 * Subclass of RecordChange that adds no fields or methods of its own and inherits all behaviour
 * from its parent.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;

public class RecordChangeBig extends RecordChange
{
	private static final long serialVersionUID = 1L;
}
