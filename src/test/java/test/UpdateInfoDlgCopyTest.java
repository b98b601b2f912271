package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.ui.DialogChild;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.Test;

/**
 * UpdateInfoDlg copies the working folder's update/ folders into the working folder and ends the
 * program; its worker runs in a JVM of its own.
 */
public class UpdateInfoDlgCopyTest {

	/** A folder inside an update folder is copied with what it holds. */
	@Test
	public void copiesTheFoldersInsideAnUpdateFolder() throws Exception {
		File dir = Files.createTempDirectory("update-info").toFile();
		// ext sits one level inside update/lib, so this checks that the copy recurses.
		write(new File(dir, "update/lib/ext/a.jar"), "a");
		write(new File(dir, "update/lib/b.jar"), "b");

		// The child runs in dir, so the worker's working folder, and its update folder, is dir.
		String[] result = DialogChild.run(dir, UpdateInfoDlgCopyTest.class, new String[0]);

		// Exit code 0 is expected; the child's output becomes the failure message.
		assertEquals(result[1], "0", result[0]);
		assertTrue(result[1], new File(dir, "lib/ext/a.jar").exists());
		assertEquals("a", new String(Files.readAllBytes(new File(dir, "lib/ext/a.jar").toPath()), "UTF-8"));
		assertTrue(new File(dir, "lib/b.jar").exists());
	}

	/** In the child JVM: the dialog's copy worker, without the dialog's window. */
	public static void main(String[] args) throws Exception {
		Object dlg = DialogChild.allocate(UpdateInfoDlg.class);
		// Only m_label and m_progressBar are set; all other fields stay null.
		DialogChild.set(dlg, UpdateInfoDlg.class, "m_label", new JLabel());
		DialogChild.set(dlg, UpdateInfoDlg.class, "m_progressBar", new JProgressBar());
		Class worker = Class.forName(UpdateInfoDlg.class.getName() + "$WorkThread");
		// An inner class whose only parameter is the outer dialog.
		Constructor c = worker.getDeclaredConstructor(new Class[] { UpdateInfoDlg.class });
		c.setAccessible(true);
		((Runnable) c.newInstance(new Object[] { dlg })).run();
	}

	private static void write(File f, String text) throws Exception {
		// Files.write makes no folders, so the parents are made first.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}
}
