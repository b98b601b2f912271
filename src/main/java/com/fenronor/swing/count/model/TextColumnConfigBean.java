/*
 * Describes one column of the text layout. TextCountParser fills it from a column element's
 * children and validator attributes, and TextConfigBean.addColumnConfig files it into the input
 * list, the output list or both according to usedType. TextBuilder reads name to build getter and
 * setter names, propType as the parameter class, fixedLength as the field width and validators as
 * the conversion chain.
 */
package com.fenronor.swing.count.model;

import com.fenronor.swing.count.util.IValidator;

import java.util.ArrayList;
import java.util.List;

public class TextColumnConfigBean  {
	/**
	 * Default "all" means a column element without a type child lands in both the input and the
	 * output list.
	 */
	private String usedType="all";//定义当前的列配置在什么地方使用  "input" 表示在导入里使用，
	// "output" 表示在导出时使用 all 表示都使用
	private String name;	//当前的列的名字
	private String showName;//这个值暂时没有用到
	private String propName;//定义当前class属性的名字
	/**
	 * Boxed, so it can stay null; a fixed-width import or export then fails on unboxing for that
	 * column.
	 */
	private Integer fixedLength;
	private String propType;    
	private Boolean notNull = new Boolean(false);
	private TextConfigBean parent;

	//三个验证组
	private List afterValidators = new ArrayList();
	private List beforeValidators = new ArrayList();
	/**
	 * Only this list is run by TextBuilder.validateRealType. The before and after lists are filled
	 * only through the two-argument addValidatorByName.
	 */
	private List  validators = new ArrayList();

	public TextColumnConfigBean() {

	}

//	以下的方法都是根据情况供配置的类调用的。

	/**
	 * addAfterValidator
	 *
	 * @param validator IValidator
	 */
	private void addAfterValidator(IValidator validator){
		afterValidators.add(validator);
	}

	/**
	 * addAfterValidatorByName
	 *
	 * @param validatorClass String
	 */
	private void addAfterValidatorByName(String validatorClass){    	
		try {
			// The class needs a public no-argument constructor and must implement IValidator.
			// Otherwise the exception, ClassCastException included, is printed and no validator is
			// added.
			Object validator = Class.forName(validatorClass).newInstance();
			this.addAfterValidator(((IValidator)validator));

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * addBeforeValidator
	 *
	 * @param validator IValidator
	 */
	private void addBeforeValidator(IValidator validator){
		this.beforeValidators.add(validator);
	}

	/**
	 * addBeforeValidatorByName
	 *
	 * @param validatorClass String
	 */
	private void addBeforeValidatorByName(String validatorClass){
		try {
			Object validator = Class.forName(validatorClass).newInstance();
			this.addBeforeValidator(((IValidator)validator));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * addValidatorByName
	 *
	 * @param validatorClass String
	 * @param beforeOrAfter String
	 */
	public void addValidatorByName(String validatorClass,String beforeOrAfter){
		// The position match ignores case, so "Before" and "BEFORE" both add to beforeValidators.
		// Any value other than before or after adds nothing.
		if("before".equalsIgnoreCase(beforeOrAfter)){
			this.addBeforeValidatorByName(validatorClass);
		}
		if("after".equalsIgnoreCase(beforeOrAfter)){
			this.addAfterValidatorByName(validatorClass);
		}
	}

	/**
	 * addValidator
	 *
	 * @param validator IValidator
	 */
	public void addValidator(IValidator validator){
		this.validators.add(validator);
	}

	/**
	 * addValidator
	 *
	 * @param validatorClass Validator的class name
	 */
	public void addValidatorByName(String validatorClass)  {   
		try {
			Object validator = Class.forName(validatorClass).newInstance();
			addValidator((IValidator)validator);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public Integer getFixedLength() {
		return fixedLength;
	}
	public void setFixedLength(Integer fixedLength) {
		this.fixedLength = fixedLength;
	}
	public void setFixedLength(String fixedLength) {
		// Integer.valueOf throws NumberFormatException for non-numeric text and for null.
		this.fixedLength = Integer.valueOf(fixedLength);
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Boolean getNotNull() {
		return notNull;
	}

	public void setNotNull(Boolean notNull) {
		this.notNull = notNull;
	}    
	
	public String getPropName() {
		return propName;
	}

	public void setNotNull(String notNull) {
		// Boolean.valueOf gives true only for "true" in any letter case; anything else, null
		// included, gives false.
		this.notNull = Boolean.valueOf(notNull);
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}
	public String getPropType() {
		return propType;
	}
	public void setPropType(String propType) {
		this.propType = propType;
	}
	public String getShowName() {
		return showName;
	}
	public void setShowName(String showName) {
		this.showName = showName;
	}    
	public TextConfigBean getParent() {
		return parent;
	}
	public void setParent(TextConfigBean parent) {
		this.parent = parent;
	}

	/**
	 * @return the usedType
	 */
	public String getUsedType() {
		return usedType;
	}

	/**
	 * @param usedType the usedType to set
	 */
	public void setUsedType(String usedType) {
		this.usedType = usedType;
	}

	/**
	 * @return the afterValidators
	 */
	public List getAfterValidators() {
		return afterValidators;
	}

	/**
	 * @param validators the afterValidators to set
	 */
	public void setAfterValidators(List validators) {
		this.afterValidators = validators;
	}

	/**
	 * @return the beforeValidators
	 */
	public List getBeforeValidators() {
		return beforeValidators;
	}

	/**
	 * @param beforeValidators the beforeValidators to set
	 */
	public void setBeforeValidators(List beforeValidators) {
		this.beforeValidators = beforeValidators;
	}

	/**
	 * @return the validators
	 */
	public List getValidators() {
		return validators;
	}

	/**
	 * @param validators the validators to set
	 */
	public void setValidators(List validators) {
		this.validators = validators;
	}    
}
