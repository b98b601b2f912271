package com.fenronor.dataplatform.client;

import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class StartupLoaderTest {

	/** Without a lib folder the starts still find the panels on the plain class path. */
	@Test
	public void loaderWithoutLibFolderFindsClassesOnTheClassPath() throws Exception {
		ClassLoader loader = new StartupLoader().getClassLoader(Arrays.asList(new String[] {"no-such-lib"}));
		assertSame(StartupLoader.class, loader.loadClass("com.fenronor.dataplatform.client.StartupLoader"));
	}

	@Test(expected = RuntimeException.class)
	public void emptySearchListIsRefused() throws Exception {
		new StartupLoader().getClassLoader(new ArrayList());
	}
}
