/*
 * Checks which jar files FindAllJars collects from a temporary install folder named by the
 * fenronor.install.dir system property, and in what order.
 */
package norviro;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class FindAllJarsTest {

	@After
	public void clearInstallDir() {
		// Cleared after each test so the temporary folder does not leak into other tests in this
		// JVM.
		System.clearProperty("fenronor.install.dir");
	}

	private static void touch(File dir, String name) throws Exception {
		dir.mkdirs();
		new File(dir, name).createNewFile();
	}

	/** The start loader takes the jars of core, then lib, then plugins, and nothing else. */
	@Test
	public void jarsInSearchOrder() throws Exception {
		File install = Files.createTempDirectory("desk").toFile();
		touch(new File(install, "plugins"), "sale.jar");
		touch(new File(install, "lib"), "log4j.jar");
		// A non-jar file, which must be left out of the list.
		touch(new File(install, "lib"), "readme.txt");
		touch(new File(install, "core"), "core.jar");
		System.setProperty("fenronor.install.dir", install.getPath());

		FindAllJars jars = new FindAllJars();
		URL[] urls = jars.getURLList();

		assertEquals(3, urls.length);
		assertEquals("core.jar", new File(urls[0].toURI()).getName());
		assertEquals("log4j.jar", new File(urls[1].toURI()).getName());
		assertEquals("sale.jar", new File(urls[2].toURI()).getName());
		assertEquals("core.jar", jars.getCoreJarName());
		// Only the plugins folder's jars are reported as plugin names.
		assertEquals(Arrays.asList("sale.jar"), jars.getPluginJarNameList());
	}
}
