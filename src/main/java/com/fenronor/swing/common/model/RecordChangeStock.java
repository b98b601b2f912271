/*
 * Adds nothing to RecordChange; it differs only by its type.
 */
package com.fenronor.swing.common.model;

public class RecordChangeStock extends RecordChange {

	private static final long serialVersionUID = 1L;

}
