/*
 * Writes an amount as Chinese uppercase money text, reading the yuan digits from the left in
 * groups of four.
 */
package com.fenronor.swing.core.util;

/**
 * 金额转为人民币大写, 如 1234.56 为 "壹仟贰佰叁拾肆元伍角陆分".
 */
public class ChineseMoney {
	private static final String[] NUM = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };
	private static final String[] UNIT = { "", "拾", "佰", "仟" };
	private static final String[] GROUP = { "", "万", "亿", "万亿" };

	/**
	 * 金额四舍五入到分.
	 */
	public static String NumToRMBStr(double money) {
		// Works on the absolute value in whole cents, and the sign is added only when a nonzero
		// amount remains, so -0.001 gives 零元整.
		long cents = Math.round(Math.abs(money) * 100);
		long yuan = cents / 100;
		int jiao = (int) (cents / 10 % 10);
		int fen = (int) (cents % 10);
		StringBuffer buffer = new StringBuffer();
		if (money < 0 && cents > 0) {
			buffer.append("负");
		}
		if (yuan > 0) {
			String digits = String.valueOf(yuan);
			int zeros = 0;
			boolean groupHasDigit = false;
			for (int i = 0; i < digits.length(); i++) {
				int d = digits.charAt(i) - '0';
				int pos = digits.length() - 1 - i;
				// A run of zeros becomes one 零 before the next nonzero digit and nothing at the
				// end, so 10005 gives 壹万零伍元.
				if (d == 0) {
					zeros++;
				} else {
					if (zeros > 0) {
						buffer.append(NUM[0]);
					}
					zeros = 0;
					buffer.append(NUM[d]).append(UNIT[pos % 4]);
					groupHasDigit = true;
				}
				// At the last digit of each group, the group unit is added only if that group had
				// a nonzero digit, so 100000000 gives 壹亿元 without 万.
				if (pos % 4 == 0) {
					if (groupHasDigit) {
						buffer.append(GROUP[pos / 4]);
					}
					groupHasDigit = false;
				}
			}
			buffer.append("元");
		}
		if (jiao == 0 && fen == 0) {
			if (yuan == 0) {
				buffer.append("零元");
			}
			return buffer.append("整").toString();
		}
		if (jiao > 0) {
			buffer.append(NUM[jiao]).append("角");
		} else if (yuan > 0) {
			buffer.append(NUM[0]);
		}
		if (fen > 0) {
			buffer.append(NUM[fen]).append("分");
		} else {
			buffer.append("整");
		}
		return buffer.toString();
	}
}
