package com.fenronor.swing.tools;

/**
 * Describes one import/export type: config names, the source manager class as a name string, table
 * and search rule configs, and the name shown to users.
 */
public class TypeItem {
	private String importConfigName, exportConfigName  ;
	private String sourceManagerClass ;
	private String showName ;
	private String searchRulesConfig;
	private String exportTableConfig;
	private String importTableConfig;
	/**
	 * @return Returns the importTableConfig.
	 */
	public String getImportTableConfig() {
		return importTableConfig;
	}
	/**
	 * @param intableConfig The importTableConfig to set.
	 */
	public void setImportTableConfig(String intableConfig) {
		importTableConfig = intableConfig;
	}
	/**
	 * @return Returns the exportTableConfig.
	 */
	public String getExportTableConfig() {
		return exportTableConfig;
	}
	/**
	 * @param tableConfig The exportTableConfig to set.
	 */
	public void setExportTableConfig(String tableConfig) {
		this.exportTableConfig = tableConfig;
	}

	/**
	 * @return Returns the searchRulesConfig.
	 */
	public String getSearchRulesConfig() {
		return searchRulesConfig;
	}
	/**
	 * @param product_SearchRules The searchRulesConfig to set.
	 */
	public void setSearchRulesConfig(String product_SearchRules) {
		this.searchRulesConfig = product_SearchRules;
	}
	/**
	 * Returns only the show name, so a list or combo box shows that text, and null when no show
	 * name has been set.
	 */
	public String toString() {
		return showName ;
	}
	/**
	 * @return Returns the showName.
	 */
	public String getShowName() {
		return showName;
	}
	/**
	 * @param showName The showName to set.
	 */
	public void setShowName(String showName) {
		this.showName = showName;
	}
	/**
	 * @return Returns the exportConfigName.
	 */
	public String getExportConfigName() {
		return exportConfigName;
	}
	/**
	 * @param exportConfigName The exportConfigName to set.
	 */
	public void setExportConfigName(String exportConfigName) {
		this.exportConfigName = exportConfigName;
	}
	/**
	 * @return Returns the importConfigName.
	 */
	public String getImportConfigName() {
		return importConfigName;
	}
	/**
	 * @param importConfigName The importConfigName to set.
	 */
	public void setImportConfigName(String importConfigName) {
		this.importConfigName = importConfigName;
	}
	/**
	 * @return Returns the sourceManagerClass.
	 */
	public String getSourceManagerClass() {
		return sourceManagerClass;
	}
	/**
	 * @param sourceManagerClass The sourceManagerClass to set.
	 */
	public void setSourceManagerClass(String sourceManagerClass) {
		this.sourceManagerClass = sourceManagerClass;
	}
}
