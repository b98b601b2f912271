package com.fenronor.swing.core.resource;

import java.util.List;

/**
 * Loads configuration resources and messages by resource ID, from the jar, a file or the
 * database.
 */
public interface IResourceLoader {
	public String getString(String key);

	public String getConfigResourceFrmJar(String resourceID);

	public String getConfigResourceFrmFile(String resourceID);

	/**
	 * In AbstractResourceLoader this may read from the jar or a local file instead, and returns
	 * null for an unknown ID.
	 */
	public String getConfigResourceFrmDB(String resourceID);

	public void setResourceToFilebyID(String content, String id);

	public void setResourceToDBbyID(String content, String id);

	/**
	 * The resource IDs this loader knows.
	 */
	public List getResourceIDList();
}
