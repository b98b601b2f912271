package com.fenronor.dataplatform.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;

public class StartupLoaderTest {

	/** Without a lib folder the starts still find the panels on the plain class path. */
	@Test
	public void loaderWithoutLibFolderFindsClassesOnTheClassPath() throws Exception {
		// The named folder does not exist, so the loader has no jars to add.
		ClassLoader loader = new StartupLoader().getClassLoader(Arrays.asList(new String[] {"no-such-lib"}));
		// assertSame requires the loader to hand back the class-path copy of the class, not a
		// second definition.
		assertSame(StartupLoader.class, loader.loadClass("com.fenronor.dataplatform.client.StartupLoader"));
	}

	@Test(expected = RuntimeException.class)
	public void emptySearchListIsRefused() throws Exception {
		// An empty search list is rejected with a RuntimeException.
		new StartupLoader().getClassLoader(new ArrayList());
	}

	/** The init tool's start sets the shop's zone, UTC+8, as the default before its frame shows. */
	@Test
	public void initToolStartSetsTheDefaultZoneToUtcPlus8() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			StartupInit.start(Frame.class.getName());
			// UTC+8 as a raw offset: 8 × 60 × 60 × 1000 = 28,800,000 ms.
			assertEquals(8 * 60 * 60 * 1000, TimeZone.getDefault().getRawOffset());
		} finally {
			// Restores the zone and the context loader so later tests in the same JVM keep the old
			// values.
			TimeZone.setDefault(zone);
			Thread.currentThread().setContextClassLoader(loader);
		}
	}

	/**
	 * The class start is given by name. Its showGUI is empty, so no window opens.
	 */
	public static class Frame {
		public void showGUI(Object param) { }
	}
}
