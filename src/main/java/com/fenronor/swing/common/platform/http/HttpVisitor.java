/*
 * Encodes and decodes a plain-text post body made of "name:value" header lines, a blank line, then
 * a MIME Base64 string of a zipped, Java-serialized object. Headers and the decoded object share
 * one Properties map: parsePostBody fills it, getCustomerID and getDataCarrier read it afterwards,
 * and constructPostBody writes every entry back out with the object last. BRANCH_ID values go
 * through ResourceUtil.saveConvert when added and ResourceUtil.convertString when read.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.common.platform.util.ZipUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

import java.util.Base64;

public class HttpVisitor implements IHttpVisitor{
	private static final String DATA_CONTENT="Content";
	/**
	 * Static, so one logger serves every instance; constructPostBody logs sizes only once it is
	 * set.
	 */
	private static Logger m_logger=null;
	public static void setLogger(Logger log) {
		m_logger=log;
	}

	public void addProtocalHeader(String headerName, String headerValue) {
		if(null==headerName||headerValue==null){
			return;
		}
		// The name match ignores case, but the value is stored under the name exactly as given.
		if(headerName.equalsIgnoreCase(BRANCH_ID)){
			headerValue=ResourceUtil.saveConvert(headerValue, false);
		}
		m_map.put(headerName, headerValue);
	}

	public List getHeaderNameList() {
		return new ArrayList(m_map.keySet());
	}
	
	public IHttpVisitor cloneCopy()
	{
		try {
			// Needs an accessible no-argument constructor on the runtime class; any failure prints
			// the trace and returns null. The new map holds the same value objects, so a stored
			// carrier is shared.
			HttpVisitor newVisitor=(HttpVisitor) this.getClass().newInstance();
			newVisitor.m_map=new Properties();
			newVisitor.m_map.putAll(m_map);
			return newVisitor;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public String getHeaderValueByName(String name) {
		String result=(String) m_map.get(name);
		// The map lookup is case-sensitive even though this conversion check is not.
		if(null!=name && name.equalsIgnoreCase(BRANCH_ID)){
			result=ResourceUtil.convertString(result);
		}
		return result;
	}

	public String getCustomerID(String httpBody) throws Exception {
		// Parsing first means headers in the body overwrite any entries already in the map.
		parsePostBody(httpBody);
		return m_map.getProperty(CUSTOMER_ID);
	}

	/**
	 * 按两步解构post字符串
	 * 即：首先逐行读取，冒号前面的内容为一个变量名，其后面的内容为变量值
	 * 遇到空行后，后面的内容为DataCarrier对象
	 */
	public void parsePostBody(String httpBody)throws Exception {
		if(httpBody==null){
			return;
		}
		httpBody=httpBody.trim();
		ByteArrayInputStream in=new ByteArrayInputStream(httpBody.getBytes());
		BufferedReader reader=new BufferedReader(new InputStreamReader(in));
		String line=null;
		StringBuffer content=new StringBuffer();
		boolean processContent=false;
		int bodyNumOfLine=0;
		while((line=reader.readLine())!=null){
			// The first empty line switches to content mode, and an empty line after content stops
			// reading. For "a:1\n\nQUJD\n\nx", a=1 is stored, the content is "QUJD\n", and "x" is
			// ignored.
			if(line.length()==0||processContent){
				if(line.length()!=0){
					++bodyNumOfLine;
					content.append(line);
					content.append("\n");
				}
				else{
					//是第一个空行
					if(bodyNumOfLine>0){
						break;
					} else{
						processContent=true;
					}
				}
			} else{
				// Limit 2 keeps later colons in the value, so "t:12:30" gives "12:30". A line
				// without a colon makes pair[1] throw.
				String[] pair=line.split(":",2);
				String key=pair[0].trim();
				String value=pair[1].trim();
				m_map.put(key, value);
			}
		}

		reader.close();
		in.close();

		if(content.toString().length()>0){
			String contentBody=content.toString();
			//去掉最后的换行符
			contentBody=contentBody.substring(0,contentBody.length()-1);
			Base64.Decoder decoder=Base64.getMimeDecoder();
			//解码
			byte[] buf=decoder.decode(contentBody);
			//解压
			byte[] unzipped=ZipUtil.uncompressByteArray(buf);
			ByteArrayInputStream bIn=new ByteArrayInputStream(unzipped);
			ObjectInputStream oIn=new ObjectInputStream(bIn);
			// Set before readObject so that only classes accepted by CARRIER_FILTER are
			// deserialized.
			oIn.setObjectInputFilter(AbstractHttpVisitor.CARRIER_FILTER);
			m_map.put(DATA_CONTENT,oIn.readObject());
		}
	}

	public DataCarrier getDataCarrier() throws Exception{
		return (DataCarrier) m_map.get(DATA_CONTENT);
	}

	public String constructPostBody(DataCarrier data)throws Exception {
		// A null argument keeps any carrier already parsed into the map, so it is still encoded.
		if(data!=null){
			m_map.put(DATA_CONTENT,data);
		}
		byte[] beforeZip=null;
		byte[] afterZip=null;

		//遍历存储空间，构造HTTP
		List list=new ArrayList(m_map.keySet());
		StringBuffer buf=new StringBuffer();

		String strContent=null;
		// Key order follows the Properties hash order, not insertion order, but the carrier text
		// is always appended after all headers.
		for(int i=0;i<list.size();++i){
			String key=(String)list.get(i);
			//先处理DataCarrier
			if(key.equals(DATA_CONTENT)){
				Object content=m_map.get(key);
				//准备访问缓冲通道
				ByteArrayOutputStream bOut=new ByteArrayOutputStream();
				ObjectOutputStream oOut=new ObjectOutputStream(bOut);
				//输出对象流
				oOut.writeObject(content);
				//这时它已经被转换为二进制字节数组
				beforeZip=bOut.toByteArray();
				//压缩
				afterZip=ZipUtil.compressByteArray(beforeZip);
				//编码
				strContent=Base64.getMimeEncoder().encodeToString(afterZip);
			} else{
				String value=(String)m_map.get(key);
				buf.append(key);
				buf.append(":");
				buf.append(value);
				buf.append("\n");
			}
		}
		//将DataCarrier加在最后面
		if(strContent!=null){
			// This blank line is what parsePostBody uses to switch to content mode. The MIME
			// encoder's line breaks come back as separate content lines.
			buf.append("\n");
			buf.append(strContent);
		}

		String tableName=null;
		// A carrier taken from the map rather than passed in logs a null table name.
		if(data!=null){
			tableName=data.getClassName();
		}

		if(m_logger!=null&&beforeZip!=null){
			m_logger.debug("tableName="+tableName+",before Zip size ="+beforeZip.length+",after zip size =" + afterZip.length+",after coding="+strContent.getBytes().length);
		}

		return buf.toString();
	}
	
	private Properties m_map = new Properties();
}
