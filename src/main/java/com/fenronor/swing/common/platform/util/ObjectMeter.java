/*
 * Measures an object by writing it with Java serialization into an in-memory buffer and counting
 * the bytes.
 */
package com.fenronor.swing.common.platform.util;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/**
 * 测量对象的尺寸：对象序列化后的字节数
 */
public class ObjectMeter {
	/**
	 * @param obj 要测量的对象，必须可序列化
	 * @return 对象序列化后的字节数
	 * @throws Exception 对象不能序列化时
	 */
	public static int getObjectSize(Object obj) throws Exception {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		ObjectOutputStream oOut = new ObjectOutputStream(bOut);
		oOut.writeObject(obj);
		// Closing flushes the object stream, so the byte count is complete.
		oOut.close();
		return bOut.size();
	}
}
