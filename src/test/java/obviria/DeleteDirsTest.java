/*
 * Builds a small nested tree of empty files and folders in a temporary folder and checks that
 * DeleteDirs removes the root itself, not only its contents.
 */
package obviria;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DeleteDirsTest {

	/** The backup's temporary folder goes with everything under it. */
	@Test
	public void deletesWholeTree() throws Exception {
		File root = Files.createTempDirectory("data_tem").toFile();
		File sub = new File(root, "base/1");
		sub.mkdirs();
		new File(sub, "pg_data").createNewFile();
		new File(root, "PG_VERSION").createNewFile();

		new DeleteDirs().doDeleteDirs(root.getPath());

		assertFalse(root.exists());
	}
}
