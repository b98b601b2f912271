/*
 * Holds one parsed layout: the file mode, the separator, the model class name and the column
 * configurations split into an import list and an export list. TextCountParser passes each column
 * to addColumnConfig. TextBuilder reads getInputColumnConfigs when parsing lines and
 * getOutputColumnConfigs when writing them.
 */
package com.fenronor.swing.count.model;

import java.util.ArrayList;
import java.util.List;

public class TextConfigBean {
	private String configPath;	//xml定义的路径
	private String fileName;    //文件名
	/**
	 * TextBuilder treats "unfixed" as delimited and any other value as fixed-width.
	 */
	private String configMode;  //文件格式的配置方式
	/**
	 * Comma unless the config sets one; when splitting input, TextBuilder also retries with a
	 * comma and then a semicolon.
	 */
	private String separator=","; //分隔符
	private String model; //数据模型的类名
	private Class modelClass; //这个占时没有用到

	//按用途不同，分成了两组
	private List inputColumnConfigs = new ArrayList(); //导入使用的column配置
	private List outputColumnConfigs = new ArrayList(); //导出所使用的column配置

	public TextConfigBean() {

	}

	/**
	 * 根据不同的用途增加到具体的列表中去
	 */
	public void addColumnConfig(TextColumnConfigBean columnConfig){
		if(columnConfig==null) return ;
		
		String type = columnConfig.getUsedType();
		// Routing ignores case. A type other than input, output or all is dropped without error,
		// and a null type throws NullPointerException.
		if(type.equalsIgnoreCase("input")){
			this.addInputColumnConfig(columnConfig);
		}else if(type.equalsIgnoreCase("output")){
			this.addOutputColumnConfig(columnConfig);
		}else if(type.equalsIgnoreCase("all")){
			// "all" adds the same instance to both lists, so a change to it is seen by import and
			// export alike.
			this.addAllColumnConfig(columnConfig);
		}		
	}

	public void addInputColumnConfig(TextColumnConfigBean columnConfig){
		// The lists are null only after a setter replaced them with null, and the add methods
		// recreate them in that case.
		if(inputColumnConfigs==null){
			inputColumnConfigs = new ArrayList();
		}
		inputColumnConfigs.add(columnConfig);
	}
	public void removeInputColumnConfig(TextColumnConfigBean columnConfig){
		if(inputColumnConfigs==null){
			return ;
		}
		inputColumnConfigs.remove(columnConfig);
	}
	public void addOutputColumnConfig(TextColumnConfigBean columnConfig){
		if(outputColumnConfigs==null){
			outputColumnConfigs = new ArrayList();
		}
		outputColumnConfigs.add(columnConfig);
	}
	public void removeOutputColumnConfig(TextColumnConfigBean columnConfig){
		if(outputColumnConfigs==null){
			return ;
		}
		outputColumnConfigs.remove(columnConfig);
	}
	public void addAllColumnConfig(TextColumnConfigBean columnConfig){
		if(inputColumnConfigs==null){
			inputColumnConfigs = new ArrayList();
		}
		inputColumnConfigs.add(columnConfig);
		if(outputColumnConfigs==null){
			outputColumnConfigs = new ArrayList();
		}
		outputColumnConfigs.add(columnConfig);
	}
	public void removeAllColumnConfig(TextColumnConfigBean columnConfig){
		// If either list is null, the column is removed from neither.
		if(inputColumnConfigs==null){
			return ;
		}
		if(outputColumnConfigs==null){
			return ;
		}
		inputColumnConfigs.remove(columnConfig);	
		outputColumnConfigs.remove(columnConfig);
	}

	public String getConfigMode() {
		return configMode;
	}

	public void setConfigMode(String configMode) {
		this.configMode = configMode;
	}

	public String getConfigPath() {
		return configPath;
	}

	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public Class getModelClass() {
		return modelClass;
	}

	public void setModelClass(Class modelClass) {
		this.modelClass = modelClass;
	}

	/**
	 * @return the inputColumnConfigs
	 */
	public List getInputColumnConfigs() {
		return inputColumnConfigs;
	}

	/**
	 * @param inputColumnConfigs the inputColumnConfigs to set
	 */
	public void setInputColumnConfigs(List inputColumnConfigs) {
		this.inputColumnConfigs = inputColumnConfigs;
	}

	/**
	 * @return the outputColumnConfigs
	 */
	public List getOutputColumnConfigs() {
		return outputColumnConfigs;
	}

	/**
	 * @param outputColumnConfigs the outputColumnConfigs to set
	 */
	public void setOutputColumnConfigs(List outputColumnConfigs) {
		this.outputColumnConfigs = outputColumnConfigs;
	}    
}
