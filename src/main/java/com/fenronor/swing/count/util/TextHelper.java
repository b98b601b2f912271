/*
 * Static string helpers for class names, byte-length padding, splitting and byte-range extraction;
 * the byte methods use getBytes with the platform default charset.
 */
package com.fenronor.swing.count.util;

import java.util.ArrayList;
import java.util.List;

public class TextHelper {

 	public static final String whiteSpace = " ";

	/**
	 * 根据完全为路径取得类名
	 *
	 */
	public static String getClassName(String strFullPath) {
		if (strFullPath == null) {
			return "";
		} else if (strFullPath.length() <= 1) {
			return strFullPath;
		}

		// Without a dot, lastIndexOf gives -1 and the whole string is returned; "a.b.C" gives "C".
		int iPos = strFullPath.lastIndexOf(".");
		return strFullPath.substring(iPos + 1, strFullPath.length());
	}

	/**
	 * 给字符串后面填充相应的空格符号.填充完毕后,其最终长度为strSignedLen
	 * 
	 * @param str
	 *            ,需要填充空格的字符串
	 * @param strSignedLen
	 *            ,字符串固定的总长度
	 *
	 */
	public static String fillWSpace(String str, int strSignedLen) {
		if (strSignedLen <= 0 || str == null)
			return "";
		// 获取字符串str的长度(按照字节来算)
		byte[] b = str.getBytes();
		int iLen = b.length;
		// 若字符串超过固定长度,则返回截取后的字符串
		if (iLen > strSignedLen) {
			// Cuts to at most strSignedLen characters, then drops characters until the byte count
			// fits; the recursive call pads any bytes left over, so "abcdef" with 4 gives "abcd".
			String s = str.substring(0, Math.min(strSignedLen, str.length()));
			while (s.getBytes().length > strSignedLen)
				s = s.substring(0, s.length() - 1);
			return fillWSpace(s, strSignedLen);
		}
		// 若字符串恰好等于固定长度,则原样返回
		else if (iLen == strSignedLen) {
			return str;
		}
		// 以下部分执行字符串填充
		else {
			// One space is appended per missing byte, so "ab" with 5 becomes "ab" plus three
			// spaces.
			StringBuffer sb = new StringBuffer();
			// 首先将原始的字符串加入
			sb.append(str);
			// 其次补入足够的空格
			for (int i = iLen; i < strSignedLen; i++)
				sb.append(whiteSpace);
			return sb.toString();
		}
	}

	public static String[] parseStrToArray(String str, String strSp) {
		// A separator that is blank after trimming yields null; adjacent separators give empty
		// entries, so "a,,b," with "," gives a, empty, b.
		if (str == null || strSp == null || strSp.trim().length() <= 0)
			return null;

		List list = new ArrayList();
		int iStartPos = 0;
		// Starting at the length keeps the loop running at least once, so an empty str yields one
		// empty entry.
		int iEndPos = str.length();
		// 若字符串以分隔符结束,取消其结尾的分隔符
		if (str.endsWith(strSp))
			str = str.substring(0, str.length() - strSp.length());

		while (iEndPos != -1) {
			String strval = null;
			iEndPos = str.indexOf(strSp, iStartPos);
			if (iEndPos == -1) {
				strval = str.substring(iStartPos, str.length());
			} else {
				strval = str.substring(iStartPos, iEndPos);
			}
			list.add(strval);
			iStartPos = iEndPos + strSp.length();
		}

		String[] array = new String[list.size()];
		list.toArray(array);
		return array;
	}

	/**
	 * 取得从指定初始位点开始,固定长度的子字符串
	 *
	 */
	public static String getSubStrBetween(String str, int iPos,
			int iLength) {
		// 字符串按字节获取
		byte[] b = str.getBytes();

		// Copies iLength bytes from byte offset iPos; a range past the end throws
		// ArrayIndexOutOfBoundsException.
		byte[] bNew = new byte[iLength];
		for (int i = 0; i < iLength; i++) {
			bNew[i] = b[iPos + i];
		}

		return new String(bNew);
	}
}
