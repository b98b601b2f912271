/*
 * Holds application-wide display settings in static fields: the number of decimal places used to
 * round and format amounts, and the active look-and-feel configuration, plus fixed font sizes.
 */
package com.fenronor.swing.common.ui;

import com.fenronor.swing.common.ui.feellook.XPFeelLookConfig;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 界面偏好：字体大小、金额小数位数、界面风格。
 */
public class LookFeelPreference {

	private static int m_fractionDigit = 2;

	private static IFeelLookConfig m_feelLook = new XPFeelLookConfig();

	public static int getFractionDigit() {
		return m_fractionDigit;
	}

	public static void setFractionDigit(int digit) {
		m_fractionDigit = digit;
	}

	/**
	 * 按设定的小数位数四舍五入，去掉多余的小数位
	 */
	public static double removeFractionDigit(double value) {
		// Goes through Double.toString so the decimal text, not the binary value, is rounded:
		// 2.675 becomes "2.675" and rounds half-up to 2.68 with 2 digits. A negative digit count
		// rounds to tens, hundreds and so on.
		return new BigDecimal(Double.toString(value)).setScale(m_fractionDigit, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static Double removeFractionDigit(Double value) {
		if (value == null)
			return null;
		return new Double(removeFractionDigit(value.doubleValue()));
	}

	/**
	 * 按设定的小数位数格式化，如 2 位时 3.5 为 "3.50"
	 */
	public static String removeFractionDigitToString(Double value) {
		// Grouping is off, and both minimum and maximum digits equal the setting, so 1234.5 prints
		// as "1234.50" with 2 digits; value must not be null.
		NumberFormat format = NumberFormat.getNumberInstance(new Locale("zh", "cn"));
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(m_fractionDigit);
		format.setMaximumFractionDigits(m_fractionDigit);
		return format.format(removeFractionDigit(value.doubleValue()));
	}

	public static int getMenuFontSize() {
		return 12;
	}

	public static int getInformativeFontSize() {
		return 14;
	}

	public static int getDefaultDynamicControlFontSize() {
		return 12;
	}

	public static int getDefautLefPanelFontSize() {
		return 12;
	}

	public static int getDefaultTableFontSize() {
		return 12;
	}

	/**
	 * 大图标资源文件名前缀；缺省图标不加前缀
	 */
	public static String getResourcePrexBig() {
		// An empty prefix leaves icon file names unchanged.
		return "";
	}

	public static IFeelLookConfig getFeelLook() {
		return m_feelLook;
	}

	public static void setFeelLook(IFeelLookConfig config) {
		m_feelLook = config;
	}
}
