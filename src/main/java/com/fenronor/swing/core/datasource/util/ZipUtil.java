package com.fenronor.swing.core.datasource.util;

import com.fenronor.swing.common.platform.http.AbstractHttpVisitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 远程数据传输的报文编码: an object is serialised, gzipped and written as Base64 text, so the
 * text can go as an HTTP post body or a file, and pages of it can be joined before parsing.
 */
public class ZipUtil
{
	/**
	 * 把对象编码为报文
	 */
	public static String constructPostBody(Object data) throws Exception
	{
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		ObjectOutputStream oOut = new ObjectOutputStream(new GZIPOutputStream(bOut));
		oOut.writeObject(data);
		oOut.close();
		return Base64.getEncoder().encodeToString(bOut.toByteArray());
	}

	/**
	 * 把报文解码为对象
	 */
	public static Object parsePostBody(String body) throws Exception
	{
		byte[] buf = Base64.getMimeDecoder().decode(body.trim());
		ObjectInputStream oIn = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(buf)));
		oIn.setObjectInputFilter(AbstractHttpVisitor.CARRIER_FILTER);
		try
		{
			return oIn.readObject();
		}
		finally
		{
			oIn.close();
		}
	}
}
