/*
 * Compresses and expands whole byte arrays in memory using GZIP. Uncompressing first checks the
 * two-byte gzip magic number, so data that was never compressed passes through unchanged.
 */
package com.fenronor.swing.common.platform.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字节数组的压缩与解压
 */
public class ZipUtil {
	/**
	 * 压缩
	 */
	public static byte[] compressByteArray(byte[] data) throws Exception {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		GZIPOutputStream zOut = new GZIPOutputStream(bOut);
		zOut.write(data);
		// Closing writes the gzip trailer; reading the buffer before this would give incomplete
		// data.
		zOut.close();
		return bOut.toByteArray();
	}

	/**
	 * 解压；不是 gzip 的数据（平台的 AbstractHttpVisitor 发来的不压缩）原样返回
	 */
	public static byte[] uncompressByteArray(byte[] data) throws Exception {
		if (data.length < 2 || data[0] != (byte) 0x1f || data[1] != (byte) 0x8b)
			return data;
		GZIPInputStream zIn = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		// The uncompressed length is not known in advance, so the data is read in 1024-byte chunks
		// until the stream returns -1.
		byte[] buf = new byte[1024];
		int len;
		while ((len = zIn.read(buf)) != -1) {
			bOut.write(buf, 0, len);
		}
		zIn.close();
		return bOut.toByteArray();
	}
}
