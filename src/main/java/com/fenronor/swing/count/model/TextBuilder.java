/*
 * Turns text files into model objects and model objects into text files, driven by a column layout
 * read once at construction from TextCount_Config.xml in the working directory's lib folder. On
 * import, getDataList reads all lines and builds one model instance per non-blank line through
 * getDataObject, which fills each property with a reflected setter and drops any line that fails a
 * validator. On export, writeToFile renders each object through appendRow and appendColumnInRow
 * using reflected getters. A configMode of "unfixed" means delimited fields, and any other value
 * means fixed-width fields. currentRow, currentColumn and currentErrMsg are rewritten as
 * processing moves, and getCurrentErrMsg reports the last error set.
 */
package com.fenronor.swing.count.model;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.count.util.IValidator;
import com.fenronor.swing.count.util.TextHelper;
import com.fenronor.swing.count.util.ValidatorErrMsg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class TextBuilder {

    private Logger m_logger = Logger.getLogger(getClass());

    /**
     * Stays null when the config file is absent, when parseConfig returns null or when parsing
     * throws; writeToFile and getDataList both check it first and give up.
     */
    private TextConfigBean textConfigBean = null;
    /**
     * Zero-based index of the row and column being processed. Error messages built in
     * getDataObject add 1, so row index 2 with column index 0 is reported as row 3, column 1.
     */
    private int currentRow = 0;
	private int currentColumn = 0;
    
    /**
     * Last error produced by getDataList: either a missing-config message or a ValidatorErrMsg
     * returned by a validator, with its text prefixed by the row and column. Read it through
     * getCurrentErrMsg after getDataList returns.
     */
    private ValidatorErrMsg currentErrMsg = null;
    
    public TextBuilder(){
        try {
            //配置文件TextCount_Config.xml放在当前目录的lib下面
            File configFile = new File(System.getProperty("user.dir")+"/lib/"+ "TextCount_Config.xml");
            // When the file is missing no parser runs and textConfigBean stays null. Any exception
            // from parsing is only logged, so a bad config does not make construction throw.
            if (configFile.exists()) {
            	
                TextCountParser parser = new TextCountParser();
                textConfigBean = parser.parseConfig(configFile);
            }
        } catch (Exception ex) {
        	m_logger.error(ResourceUtil.printExceptionStack(ex));
        }        
    }

    public ValidatorErrMsg getCurrentErrMsg() {
		return currentErrMsg;
	}



	/**
     * 根据所选定的填充器进行写入文件
     * @param file
     * @param exportData 这个值都必须是针对所按配置文件而对应的实体,也就是同时得到一个实体
     * @return
     */
    public boolean writeToFile(File file, List exportData) {
        // Returns true only when the whole text was written and flushed. A missing config returns
        // false before the file is opened, and an exception during rendering or writing returns
        // false after logging. The finally block closes the stream whenever it was opened.
        boolean result = true;
        BufferedWriter bw = null;
        try {
            if (null == textConfigBean) {
                m_logger.error("null==textConfigBean");
                return false;
            }
            
            // Truncates any existing file and encodes with the platform default charset, since no
            // charset is given to OutputStreamWriter.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            StringBuffer buffer = new StringBuffer();
            
            Iterator iter = exportData.iterator();
            int i = 0;
            
            // All rows are rendered into memory first and written with a single write call after
            // the loop. currentRow is set before each row so that column rendering runs with the
            // right position.
            while (iter.hasNext()) {
            	currentRow = i;
                Object data = iter.next();
                buffer.append(appendRow(textConfigBean, data)); 
                i++;
            }
            
            m_logger.info("盘点机文件的配置方式：（定长或不定长） configMode="+textConfigBean.getConfigMode());
           
            //最后将内容整个写到文件中
            bw.write(buffer.toString());
            bw.flush();
           
        } catch (Exception ex) {
            m_logger.info("写出文件到："+file.getAbsolutePath()+"出错！");
            m_logger.error(ResourceUtil.printExceptionStack(ex));
            result = false;
        } finally {
        	try {
        		if (null != bw) {
        			bw.close();
        		}
        	} catch (IOException ioe) {
        		m_logger.info("文件流不能被关闭");
        		m_logger.error(ResourceUtil.printExceptionStack(ioe));
        	}
        }
        
        return result;
    }
    
    /**
     * Returns null with currentErrMsg set when there is no config. Returns null without setting
     * currentErrMsg when the file cannot be read or has no lines. Otherwise it returns the private
     * overload's list, which is empty if every line was blank or failed.
     */
    public List getDataList(String absFilename){
        if(null==textConfigBean){
            currentErrMsg = new ValidatorErrMsg();
            currentErrMsg.setErrInfo("配置文件初始化失败");
            m_logger.error("null==textConfigBean");
            return null;
        }
        
        String[] dataArray = null;
        String data = null;
        try {
            File file = new File(absFilename);
            // Reads with the platform default charset, and blank lines are kept, so array index i
            // is file line i+1.
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file)));
            List list = new ArrayList();
            while ((data = bufferedReader.readLine()) != null) {
                list.add(data);
            }           
            bufferedReader.close();
            if(list.size()<=0){
                return null;
            }
            //将list变成Array
            dataArray = new String[list.size()];
            list.toArray(dataArray);
        } catch (Exception ioe) {
            m_logger.error(ResourceUtil.printExceptionStack(ioe));
            return null;
        }
        
        return getDataList(textConfigBean,dataArray);
    }

    /**
     * 增加行
     */
	private String appendRow(TextConfigBean bean,Object data) {
    	// Renders one object as a line: each output column in configured order, then the system
    	// line separator. Null data or an empty output column list returns "" with no line
    	// separator, so such an entry adds nothing to the file.
    	StringBuffer rowBuffer = new StringBuffer();
        if(null==data) return "";

        List columnConfigs = bean.getOutputColumnConfigs();
        if(null==columnConfigs||columnConfigs.size()<=0) return "";
        TextColumnConfigBean columnConfigBean = null;
        Iterator iter = columnConfigs.iterator();
        int i=0;
        while (iter.hasNext()) {
			currentColumn = i;
            columnConfigBean = (TextColumnConfigBean)iter.next();
            rowBuffer.append(appendColumnInRow(columnConfigBean, data));
            i++;
        }
        rowBuffer.append(System.getProperty("line.separator"));
		return rowBuffer.toString();
	}
    
	/**
	 * 将数据对象中当前列对应的属性值转换为输出的字符串
	 * @param columnConfigBean
	 * @param data
	 * @return
	 */
	private String appendColumnInRow(TextColumnConfigBean columnConfigBean,Object data){
		// Reads the column's value through a getter named "get" plus the column name with its
		// first letter upper-cased, so column "itemCode" calls getItemCode(). In unfixed mode the
		// separator follows every column, the last included: "A" and "B" with "," render as
		// "A,B,". Otherwise the text is padded by TextHelper.fillWSpace to the column width. Any
		// exception, such as a missing getter, an unknown propType class or a null fixedLength or
		// configMode, is logged, and the column renders as "".
		String result = "";
        String seperator = textConfigBean.getSeparator();//得到分隔符
		String methodName = "get"+this.convertToClassNaming(columnConfigBean.getName());
		try{
			Class ownerClass  = data.getClass();
			Class propClass = Class.forName(columnConfigBean.getPropType());
			Method method = ownerClass.getMethod(methodName,null);
			Object returnValue = method.invoke(data,null);    
            if(textConfigBean.getConfigMode().equals("unfixed")){
                //不定长
                return this.convert2Str(returnValue,propClass)+seperator;                
            }else{
                //定长
                int fixedlength = columnConfigBean.getFixedLength();
                //用空格填充到指定长度
                return TextHelper.fillWSpace(this.convert2Str(returnValue,propClass),fixedlength);
            }             
		}catch(Exception e ){
			m_logger.error(ResourceUtil.printExceptionStack(e));
		}
		return result;
	}
	
    /**
     * null becomes "", a String is returned unchanged, and any other value ends up as its
     * toString() text.
     */
    private String convert2Str(Object returnValue,Class propClass){
        String result = "";
        if(null==returnValue) return result;
        
        if(returnValue instanceof Integer){
            result = String.valueOf(((Integer)returnValue).intValue());
        }
        if(returnValue instanceof Long){
            result = String.valueOf(((Long)returnValue).longValue());
        }        
        if(returnValue instanceof Double){
            result = String.valueOf(((Double)returnValue).doubleValue());
        }
        if(returnValue instanceof Float){
            result = String.valueOf(((Float)returnValue).floatValue());
        }
        if(returnValue instanceof Boolean){
            result = String.valueOf(((Boolean)returnValue).booleanValue());
        }
        if(returnValue instanceof String){
            return (String)returnValue;
        }else{
            result = returnValue.toString();
        }
        
        return result;
    }


    /**
     * 得到数据对象的列表。
     * 由于要对行中的内容进行校验，校验出错的行不会加入到列表中
     * @param bean
     * @param strArray
     * @return
     */
    private List getDataList(TextConfigBean bean,String[] strArray){

        // Returns null for a missing config or an empty array; otherwise it returns a list,
        // possibly empty.
        if(null==bean||null==strArray||strArray.length<=0){
            return null;
        }

        List resultList = new ArrayList();
        String currentStr = null;
        //依次处理每一行
        for (int i = 0; i < strArray.length; i++) {
        	// currentRow keeps the array index even across skipped blank lines, so the reported
        	// row numbers match the file's line numbers.
        	currentRow = i;
            currentStr = strArray[i];
            if(null==currentStr||currentStr.trim().length()<=0){
                continue;
            }

            // getDataObject returns null both on a validation failure and on a reflection error,
            // and either way the line is dropped here. Only validation failures and missing fields
            // set a new currentErrMsg.
            Object data = getDataObject(bean,currentStr);
            if(data!=null){
                //如果校验没有出错就增加
                resultList.add(data);
            }
        }

        return resultList;
    }

    /**
     * 
     * 这个数据对象的模型是根据所选定的配置文件进行初始化的
     * 
     * @param bean
     *            TextConfigBean
     * @param rowText
     *            String
     * @return Object
     */
    private Object getDataObject(TextConfigBean bean,String rowText){
        // Creates one model instance through the no-argument constructor of the class named by the
        // config's model. It then walks the input columns in order, cuts out each field, runs the
        // field through validateRealType and injects it with setProperty. The first problem stops
        // the walk, and null is returned instead of a partly filled object: a null column entry,
        // too few delimited fields, a validator error or any exception. An empty input column list
        // also gives null.
        Object data = null;
        boolean isCommit = true;
        try {
        	//得到一个TextConfigBean对应的model对象
            data  = Class.forName(bean.getModel()).newInstance();
            List columnConfigs = bean.getInputColumnConfigs();//配置文件中的内容
            if(null==columnConfigs||columnConfigs.size()<=0) return null;
            
            Iterator iter = columnConfigs.iterator();
            TextColumnConfigBean columnConfigBean = null;
            int currentIndex = 0;
            String subStr = null;
            int fixedLength = 0;
            String[] rowStrArray = null;

            // Delimited mode splits the line once, before the column loop. A split giving at most
            // one element triggers a retry with a comma and then with a semicolon, and the last
            // array produced is used whatever its length.
            if(textConfigBean.getConfigMode().equals("unfixed")){
                //不定长，依次尝试不同的分隔符
                rowStrArray = TextHelper.parseStrToArray(rowText,bean.getSeparator());
                //尝试一下其他的分隔符
                if(rowStrArray.length<=1){
                    //再次尝试,如果分隔符是用逗号
                    rowStrArray=TextHelper.parseStrToArray(rowText,",");
                }
                if(rowStrArray.length<=1){
                    // 再再次尝试
                    rowStrArray=TextHelper.parseStrToArray(rowText,";");
                }
            }
        	
            int i = 0;
            while (iter.hasNext()) {
            	currentColumn = i;
                columnConfigBean = (TextColumnConfigBean)iter.next();
                if(null==columnConfigBean){
                    // 当前的columnConfigBean的值有问题
                    isCommit = false;
                    break;
                }
                
                // In delimited mode the i-th input column takes the i-th field. A line with fewer
                // fields than columns stops with a positioned error: a three-field line reaching a
                // fourth column reports column 4 of row currentRow+1.
                if(textConfigBean.getConfigMode().equals("unfixed")){
                    //不定长
                    if(i>=rowStrArray.length){
                        //需要的值不存在
                    	currentErrMsg = new ValidatorErrMsg();
                        String errInfo = "需要的值不存在";
                        int errRow = currentRow+1;
                        int errColumn = currentColumn+1;
                        currentErrMsg.setErrInfo("错误发生在第"+errRow+"行"+",第"+errColumn+"列"+errInfo);
                        isCommit = false;
                        break;
                    }
                    subStr = rowStrArray[i];
                }else{
                    //定长
                    //首先得到当前字段的值
                    fixedLength = columnConfigBean.getFixedLength();
					// Fixed-width fields are taken at a running offset, so widths 5 and 3 start
					// the columns at offsets 0 and 5. A column with no fixedLength fails on
					// unboxing, and the outer catch turns that into a null result.
					subStr = TextHelper.getSubStrBetween(rowText, currentIndex,fixedLength);                	
                	currentIndex += fixedLength;
                }

                //将当前的值调到字符串的形式后， 需要变成实际类型的值,并进行校验
                Object validated = validateRealType(subStr,columnConfigBean);
                // The message text of the ValidatorErrMsg the validator returned is replaced with
                // one prefixed by the 1-based row and column.
                if(validated!=null&&validated instanceof ValidatorErrMsg){
                    //如果得到校验错误的提示对象，就认为是校验出错
                    currentErrMsg = (ValidatorErrMsg)validated;
                    String errInfo = currentErrMsg.getErrInfo();
                    int errRow = currentRow+1;
                    int errColumn = currentColumn+1;
                    currentErrMsg.setErrInfo("错误发生在第"+errRow+"行"+",第"+errColumn+"列"+errInfo);
                    m_logger.info("validator name="+currentErrMsg.getValidatorName());
                    isCommit = false;
                    break;
                }

                //将实际类型的值注入到对象中
                setProperty(data,columnConfigBean,subStr);
                i++;
            }
            
        } catch (Exception ex) {
        	m_logger.error(ResourceUtil.printExceptionStack(ex));
            isCommit = false;
        }

        if(!isCommit) 
        	return null;
        
        return data;
    }
    

    /**
     * 将字符串subStr注入到model对象
     * 
     * @param data
     *            Object
     * @param columnConfigBean
     *            TextColumnConfigBean
     * @param subStr
     *            String
     */
    private void setProperty( Object data, TextColumnConfigBean columnConfigBean,String subStr) {
    	// Calls the setter named "set" plus the capitalized column name. It is looked up with
    	// exactly one parameter of the class named by propType, so propType java.lang.Integer
    	// needs a setter taking Integer. Any failure (missing setter, unknown type, an argument
    	// the setter cannot take) is only logged, so the property stays unset while the row is
    	// still kept.
    	String methodName = "set"+this.convertToClassNaming(columnConfigBean.getName());
    	try{
			Class ownerClass  = data.getClass();
			Class[] args   = {Class.forName(columnConfigBean.getPropType())};
			Method method = ownerClass.getMethod(methodName,args);
			//校验并得到实际类型的值
			Object paramObj = validateRealType(subStr,columnConfigBean);
			Object[] params = {paramObj};
			method.invoke(data,params);
    	}catch(Exception e ){
    		m_logger.error(ResourceUtil.printExceptionStack(e));
    	}
    }

    /**
     * 对传入的 value值进行校验，没有错误，则直接变成column
     * 对应的类型
     * @param value
     *            String
     * @param columnConfigBean
     *            TextColumnConfigBean
     * @return Object
     */
    private Object validateRealType(String value, TextColumnConfigBean columnConfigBean) {
        //首先检查列节点对应的type
        String propType = columnConfigBean.getPropType();
        // Chains the column's validators in list order, feeding each one's output to the next, so
        // a validator can turn the text into a typed value for the setter. The first
        // ValidatorErrMsg ends the chain and is returned. With no validators the raw String comes
        // back, and a column with no propType yields null without running any validator.
        if (propType == null) {
            return null;
        }

        boolean validate = true;
        //依次取出要执行的校验者
        List validators = columnConfigBean.getValidators();
        if (validators == null || validators.size() <= 0) {
            validate = false;
        }
        
        Object obj = value;
        Object returnValue = obj;
        if (validate == true) {
        	IValidator validator = null;
        	
            for (int i = 0; i < validators.size(); i++) {
                validator = (IValidator) validators.get(i);
                returnValue = validator.validate(obj);
                obj = returnValue;
                if(returnValue instanceof ValidatorErrMsg){
                    //如果得到校验错误的提示对象，就认为是校验出错
                    return returnValue;
                }                
            }
            return returnValue;
        } else {
            return returnValue;
        }
    }


	/**
	 * Upper-cases only the first character and keeps the rest, so "qty" becomes "Qty". A null or
	 * blank name gives "", which makes the reflected method name plain "get" or "set".
	 */
	private String convertToClassNaming(String naming){
		if(null==naming||naming.trim().length()<=0) return "";

		String part1 = naming.substring(0,1).toUpperCase();
		String part2 = naming.substring(1,naming.length());
		StringBuffer buffer = new StringBuffer();
		buffer.append(part1).append(part2);
		return buffer.toString();
	}
}
