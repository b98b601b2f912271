/*
 * Builds and parses a text message made of key:value header lines, a blank line and a Base64 body
 * holding one Java-serialized object. constructPostBody writes the per-instance header map m_map
 * and serializes its DATA_CONTENT entry as the body. parsePostBody reads such text back into m_map
 * and deserializes the body through CARRIER_FILTER; getDataCarrier then returns that object. A
 * class-wide registry, filled by registerVisitor, maps command strings to class names, and
 * createHttpVisitor instantiates visitors from it by reflection.
 */
package com.fenronor.swing.common.platform.http;

import com.fenronor.swing.common.model.DataCarrier;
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

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * 处理上传/下载传送的dataCarrier的visitor。<br>
 * 子类必须实现constructPostBody这个方法，在其中设置请求的命令字<br>
 *
 * @see AbstractHttpVisitor#constructPostBody AbstractHttpVisitor.constructPostBody
 */
public abstract class AbstractHttpVisitor implements IHttpVisitor{
    /**
     * 以property的格式存储头信息,头信息和内容之间用空行区分
     */
	protected Properties m_map=new Properties();
	
    /**
     * 存储请求命令和对应的visitor类名
     */
    protected static Properties m_regMap=new Properties();
    
    /**
     * 程序自己写出的数据载体只由这些类组成（模型类、表类、请求类、JDK的值和集合类、Hibernate的持久集合），
     * 流中出现其他类时拒绝读入
     */
    public static final ObjectInputFilter CARRIER_FILTER=ObjectInputFilter.Config.createFilter(
        "java.lang.*;java.util.*;java.math.*;java.sql.Timestamp;com.fenronor.swing.common.model.*;"
        +"com.fenronor.swing.common.platform.bean.*;com.fenronor.swing.common.reuse.*;"
        +"com.fenronor.swing.core.datasource.model.*;com.fenronor.swing.core.datasource.reuse.*;"
        +"com.fenronor.swing.core.datasource.platform.*;com.fenronor.swing.core.datasource.util.TransferBean;"
        +"org.hibernate.collection.*;!*");
    
	/**
	 * A null key or value is ignored. Branch and customer ID values are stored after
	 * ResourceUtil.saveConvert, and getHeaderValueByName applies convertString to the same two
	 * keys on read; every other header is stored and returned unchanged.
	 */
	public void addProtocalHeader(String key,String value){
        if( null == key || value == null)
            return;
        if (key.equalsIgnoreCase(IHttpVisitor.BRANCH_ID)
           || key.equalsIgnoreCase(IHttpVisitor.CUSTOMER_ID)
           ) 
        {
            value=ResourceUtil.saveConvert(value,false);
        }
		m_map.put(key,value);
	}
	
	/**
	 * Names come from the Properties key set, so their order is not the order in which they were
	 * added.
	 */
	public List getHeaderNameList(){
		List list=new ArrayList(m_map.keySet());
		return list;
	}
	
	public String getHeaderValueByName(String name){
        String result=(String)m_map.get(name);
        if (null != name && (name.equalsIgnoreCase(IHttpVisitor.BRANCH_ID)
           || name.equalsIgnoreCase(IHttpVisitor.CUSTOMER_ID))
           ) 
        {
            result=ResourceUtil.convertString(result);
        }
		return result;
	}
	/**
     * 根据头信息取得CustomerID
	 * 此处取得post数据中的头信息保存到属性值中
	 */
	public String getCustomerID(String httpBody)throws Exception{
        // A null or blank body gives null. Only the header block is read: each line up to the
        // first empty line is split at its first colon and stored in m_map, so time:12:30 gives
        // key time and value 12:30. The returned customer ID is the raw stored text, without the
        // convertString step of getHeaderValueByName.
        if (null==httpBody || httpBody.trim().length()==0)
            return null;
        
            httpBody=httpBody.trim();
            ByteArrayInputStream in=new ByteArrayInputStream(httpBody.getBytes());
            BufferedReader reader=new BufferedReader(new InputStreamReader(in));
            String line=null;
            while((line=reader.readLine())!=null ){
                if (line.length()==0)
                    break;
                String[] pair=line.split(":",2);    
                String key=pair[0].trim();
                String value=pair[1].trim();
                m_map.put(key,value);
            }
            reader.close();
            in.close();
            String customerID=m_map.getProperty(IHttpVisitor.CUSTOMER_ID);
    
        return customerID;
	}
	
	/**
	 * 此处解析的post数据中的内容保存到属性值中
	 */
	public void parsePostBody(String httpBody)throws Exception{
        if (null==httpBody)
            return;
        
            httpBody=httpBody.trim();
            ByteArrayInputStream in=new ByteArrayInputStream(httpBody.getBytes());
            BufferedReader reader=new BufferedReader(new InputStreamReader(in));
            String line=null;
            StringBuffer content=new StringBuffer();
            // Header lines come first, and the first empty line switches to content. Empty lines
            // before any content line are skipped, and an empty line after content ends reading,
            // so any text after the body is ignored. If there is no empty line, every line is read
            // as a header.
            boolean processContent=false;
            int bodyNumOfLine=0;
            while((line=reader.readLine())!=null ){
                //头信息行
                if (line.length()!=0 && processContent==false){
                    String[] pair=line.split(":",2);    
                    String key=pair[0].trim();
                    String value=pair[1].trim();
                    m_map.put(key,value);
                    continue;
                }
                //内容行
                if (line.length()!=0){
                    bodyNumOfLine++;
                    content.append(line);
                    content.append("\n");
                    continue;
                }
                //是line.length()==0
                if (bodyNumOfLine>0)
                    break;
                processContent=true;           
            }
            reader.close();
            in.close();
            // The Base64 body spans several lines; they are joined with newlines before decoding,
            // and the last newline is dropped.
            if (content.toString().length()>0){
                String contentBody=content.toString();
                //去掉最后一个行的换行符
                contentBody=contentBody.substring(0,contentBody.length()-1);
                BASE64Decoder decoder=new BASE64Decoder();
                byte[] buf=decoder.decodeBuffer(contentBody);
                ByteArrayInputStream bIn=new ByteArrayInputStream(buf);
                ObjectInputStream oIn=new ObjectInputStream(bIn);
                // The filter has to be set before readObject, since ObjectInputStream refuses a
                // filter change once reading has started. Patterns are tried in order and the
                // closing !* rejects any class no earlier pattern allows; a pattern ending in .*
                // covers one package, not its subpackages.
                oIn.setObjectInputFilter(CARRIER_FILTER);
                this.m_map.put(IHttpVisitor.DATA_CONTENT,oIn.readObject());
            }
	}
	
	/**
	 * Returns null until parsePostBody has read a body; a stored object that is not a DataCarrier
	 * throws ClassCastException.
	 */
	public DataCarrier getDataCarrier()throws Exception{
        DataCarrier obj=(DataCarrier)this.m_map.get(IHttpVisitor.DATA_CONTENT);
        return obj;
    
	}
	
	public String constructPostBody(DataCarrier dataCarrier)throws Exception{
        // Output is each header as key:value on its own line. If m_map holds a DATA_CONTENT entry,
        // an empty line follows, then that entry serialized and Base64-encoded, which is the
        // layout parsePostBody reads. Every entry other than DATA_CONTENT must be a String.
        List list=new ArrayList(m_map.keySet());
        StringBuffer buf=new StringBuffer();
        String strContent=null;
        for (int i=0;i<list.size();i++){
            String key=(String)list.get(i);
            if (key.equals(IHttpVisitor.DATA_CONTENT)){
                Object content=m_map.get(key);
                //将content进行序列化
                ByteArrayOutputStream bOut=new ByteArrayOutputStream();
                ObjectOutputStream oOut=new ObjectOutputStream(bOut);
                oOut.writeObject(content);
                BASE64Encoder encoder=new BASE64Encoder();
                strContent=encoder.encode(bOut.toByteArray());
            }
            else{
                String value=(String)m_map.get(key);
                buf.append(key);
                buf.append(":");
                buf.append(value);
                buf.append("\n");
            }
        }
        if (strContent!=null){
            buf.append("\n");
            buf.append(strContent);
        }
        return buf.toString();
	}
    /**
     * 映射请求的命令字符串和实现的visitor类名
     */
    public static void registerVisitor(java.util.Properties p)throws Exception{    
        // Each command in p is copied into the shared registry; a command that is already present
        // takes the new class name.
        List list=new ArrayList(p.keySet());
        for (int i=0;i<list.size();i++){
            String cmd=(String)list.get(i);
            String clsName=p.getProperty(cmd);
            m_regMap.put(cmd,clsName);
        }
    }
    /**
     * 根据请求命令创建相关的visitor对象
     */
    public static IHttpVisitor createHttpVisitor(String command){
        // Any failure, including an unregistered command whose class name is null, is printed and
        // gives null. A registered class needs a public no-argument constructor.
        String className=(String)m_regMap.get(command);
        IHttpVisitor result=null;
        try{
            Class cl=Class.forName(className);
            result=(com.fenronor.swing.common.platform.http.IHttpVisitor)cl.newInstance();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
