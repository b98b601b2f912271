/*
 * Checks the capital form that NumToRMBStr gives. A run of zeros inside becomes one 零, an amount
 * with no cents ends with 整, and an amount under one yuan starts at 角.
 */
package com.fenronor.swing.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChineseMoneyTest {

	@Test
	public void amountInCapitals() {
		assertEquals("壹仟贰佰叁拾肆元伍角陆分", ChineseMoney.NumToRMBStr(1234.56));
	}

	@Test
	public void zerosInsideAndWholeYuan() {
		assertEquals("壹亿零壹元整", ChineseMoney.NumToRMBStr(100000001));
		assertEquals("壹拾万零叁佰元整", ChineseMoney.NumToRMBStr(100300));
		assertEquals("壹拾元零伍分", ChineseMoney.NumToRMBStr(10.05));
	}

	@Test
	public void centsOnlyAndZero() {
		assertEquals("伍角整", ChineseMoney.NumToRMBStr(0.5));
		assertEquals("零元整", ChineseMoney.NumToRMBStr(0));
	}
}
