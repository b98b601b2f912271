package com.fenronor.swing.core.datasource.impl;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.core.datasource.TestDatabase;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The numbers handed out in blocks by getNextSequence(name, blockSize) against the database made
 * by db/setup.sh; the day is moved on by the default time zone, as the programs set it.
 */
public class SystemSourceManagerTest {

	@Test
	public void blockOfTheDayBeforeIsNotServedAfterMidnight() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
			SystemSourceManager manager = new SystemSourceManager();
			manager.init(TestDatabase.join());
			String name = "T" + System.currentTimeMillis();
			assertEquals(1, manager.getNextSequence(name, 1).intValue());
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
			Set today = new HashSet();
			for (int i = 0; i < 101; i++) {
				today.add(manager.getNextSequence(name, 1));
			}
			assertEquals(101, today.size());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
