package com.fenronor.swing.common.model;

/**
 * A record of the upgrade files table, registered with the data platform's Hibernate
 * configuration; it holds only the common record columns.
 */
public class UpgradeFileList extends BasicPersistObject {

	/**
	 * Fixed at 1; changing it breaks reading earlier serialized instances.
	 */
	private static final long serialVersionUID = 1L;
}
