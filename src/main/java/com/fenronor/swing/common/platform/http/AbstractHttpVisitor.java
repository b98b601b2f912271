/*
 * Holds one request's protocol headers and an optional serialized DataCarrier in a Properties map,
 * and converts them to and from a text body. parsePostBody and getCustomerID read "name:value"
 * lines up to the first blank line into the map; parsePostBody then decodes, unzips and
 * deserializes the block that follows under DATA_CONTENT, which getDataCarrier returns.
 * constructPostBody writes the map back as headers, a blank line and a Base64 block. A static
 * registry maps command names to class names for createHttpVisitor.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.util.ZipUtil;
import com.fenronor.swing.common.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import java.util.Base64;

public abstract class AbstractHttpVisitor implements IHttpVisitor
{

	/**
	 * Null names or values are ignored. BRANCH_ID and CUSTOMER_ID values pass through saveConvert
	 * before storing, and getHeaderValueByName applies convertString when reading them, so the two
	 * must stay paired.
	 */
	public void addProtocalHeader(String headerName, String headerValue)
	{
		if(null == headerName || null == headerValue){
			return;
		}
		if(headerName.equalsIgnoreCase(IHttpVisitor.BRANCH_ID) || headerName.equalsIgnoreCase(IHttpVisitor.CUSTOMER_ID) ){
			headerValue = ResourceUtil.saveConvert(headerValue, false);
		}
		m_map.put(headerName, headerValue);
	}

	public List getHeaderNameList()
	{
		return new ArrayList(m_map.keySet());
	}



	/**
	 * Needs a public no-argument constructor on the concrete class; on failure it prints the trace
	 * and returns null. putAll copies entries by reference, so a parsed carrier object is shared
	 * with the clone.
	 */
	public IHttpVisitor cloneCopy()
	{
		try{
			AbstractHttpVisitor newVisitor = (AbstractHttpVisitor)this.getClass().newInstance();
			newVisitor.m_map = new Properties();
			newVisitor.m_map.putAll(this.m_map);
			return newVisitor;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}



	public String getHeaderValueByName(String headerName)
	{
		String result = (String)m_map.get(headerName);
		if(null != headerName && (headerName.equalsIgnoreCase(IHttpVisitor.BRANCH_ID) || headerName.equalsIgnoreCase(IHttpVisitor.CUSTOMER_ID)) ){
			result = ResourceUtil.convertString(result);
		}
		return result;
	}

	/**
	 * Returns null for a blank body. Each line before the first empty one must contain a colon,
	 * because the value is read from the second split part. The result is the raw stored value,
	 * without the convertString step.
	 */
	public String getCustomerID(String httpBody) throws Exception{
		if (httpBody == null || httpBody.trim().length() == 0) {
			return null;
		}
		httpBody = httpBody.trim();
		ByteArrayInputStream in = new ByteArrayInputStream(httpBody.getBytes());
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line = null;
		while((line = reader.readLine()) != null){
			if(line.length()==0){
				break;
			}
			String[] pair = line.split(":",2);
			String key = pair[0].trim();
			String value = pair[1].trim();
			m_map.put(key, value);
		}
		reader.close();
		in.close();
		return m_map.getProperty(IHttpVisitor.CUSTOMER_ID);
	}

	public void parsePostBody(String httpBody) throws Exception
	{
		if(httpBody == null){
			return;
		}
		httpBody = httpBody.trim();
		ByteArrayInputStream in = new ByteArrayInputStream(httpBody.getBytes());
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line = null;
		StringBuffer content = new StringBuffer();
		boolean isBinay = false;
		int bodyNumOfLine = 0;
		// Example: "a:1\nb:2\n\nQUJD\nREVG\n\nx" stores a and b. The first blank line switches to
		// body mode, two body lines are collected, and the next blank line stops reading, so x is
		// ignored.
		while( (line = reader.readLine()) != null){
			if(line.length()!=0 && isBinay == false){
				String[] pair = line.split(":",2);
				String key = pair[0].trim();
				String value = pair[1].trim();
				m_map.put(key, value);
			}else{
				if(line.length()!=0){
					bodyNumOfLine++;
					content.append(line);
					content.append("\n");
				}else{
					if(bodyNumOfLine > 0){
						break;
					}else{
						isBinay = true;
					}
				}
			}
		}

		reader.close();
		in.close();

		if (content.toString().length() > 0) {
			String contentBody = content.toString();
			// Drops the newline appended after the last body line; the MIME decoder skips the
			// remaining line breaks.
			contentBody = contentBody.substring(0,contentBody.length()-1);
			byte[] buf = Base64.getMimeDecoder().decode(contentBody);
			// the older client's HttpVisitor sends its carrier gzipped
			buf = ZipUtil.uncompressByteArray(buf);
			ByteArrayInputStream bIn = new ByteArrayInputStream(buf);
			ObjectInputStream oIn = new ObjectInputStream(bIn);
			// The filter must be set before readObject, since ObjectInputStream accepts it only
			// before the first read.
			oIn.setObjectInputFilter(CARRIER_FILTER);
			m_map.put(DATA_CONTENT,oIn.readObject());
		}


	}


	public DataCarrier getDataCarrier() throws Exception
	{
		return (DataCarrier)m_map.get(DATA_CONTENT);
	}

	public String constructPostBody(DataCarrier data) throws Exception
	{
		List list = new ArrayList(m_map.keySet());
		StringBuffer buf = new StringBuffer();
		String strContent = null;
		for(int i=0;i<list.size();i++){
			String key = (String)list.get(i);
			if(key.equals(IHttpVisitor.DATA_CONTENT)){
				Object content = m_map.get(key);
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				ObjectOutputStream oOut = new ObjectOutputStream(bOut);
				oOut.writeObject(content);
				Base64.Encoder encoder = Base64.getMimeEncoder();
				strContent = encoder.encodeToString(bOut.toByteArray());
			}else{
				String value = (String)m_map.get(key);
				buf.append(key);
				buf.append(":");
				buf.append(value);
				buf.append("\n");
			}
		}
		// This blank line is what parsePostBody uses to switch from headers to body mode.
		if(strContent != null){
			buf.append("\n");
			buf.append(strContent);
		}
		return buf.toString();
	}

	public static void registerVisitor(Properties props) throws Exception{
		List list = new ArrayList(props.keySet());
		for(int i=0;i<list.size();i++){
			String cmd = (String)list.get(i);
			String clsName = props.getProperty(cmd);
			m_regMap.put(cmd,clsName);
		}
	}

	/**
	 * Returns null when the command is unregistered or the class cannot be instantiated, since
	 * Class.forName(null) and instantiation errors are caught.
	 */
	public static IHttpVisitor createHttpVisitor(String cmd){

		String className = (String)m_regMap.get(cmd);
		IHttpVisitor result = null;
		try{
			Class clazz = Class.forName(className);
			result = (IHttpVisitor)clazz.newInstance();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}


	protected Properties m_map = new Properties();

	protected static Properties m_regMap = new Properties();

	/**
	 * The classes that the carriers, transfer files and answers the program writes are made of: its
	 * model, table and request classes, the JDK's values and collections and Hibernate's persistent
	 * sets (an order's lines). A stream that names any other class is refused.
	 */
	public static final ObjectInputFilter CARRIER_FILTER = ObjectInputFilter.Config.createFilter(
			"java.lang.*;java.util.*;java.math.*;java.sql.Timestamp;com.fenronor.swing.common.model.*;"
			+ "com.fenronor.swing.common.platform.bean.*;com.fenronor.swing.common.reuse.*;"
			+ "com.fenronor.swing.core.datasource.model.*;com.fenronor.swing.core.datasource.reuse.*;"
			+ "com.fenronor.swing.core.datasource.platform.*;com.fenronor.swing.core.datasource.util.TransferBean;"
			+ "org.hibernate.collection.*;!*");

}
