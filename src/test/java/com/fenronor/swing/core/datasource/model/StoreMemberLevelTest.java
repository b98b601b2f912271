package com.fenronor.swing.core.datasource.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A member level as the member level screen makes it: the points limits may be left empty.
 */
public class StoreMemberLevelTest {

	@Test
	public void freshLevelTakesEveryMember() {
		StoreMember member = new StoreMember();
		member.setTotalPoints(new Long(700));
		StoreMemberLevel level = new StoreMemberLevel();
		assertEquals(0, level.checkStoreMember(member));
		level.setPtsDownLimit(new Long(500));
		assertEquals(0, level.checkStoreMember(member));
		level.setPtsUpLimit(new Long(700));
		assertEquals(1, level.checkStoreMember(member));
	}
}
