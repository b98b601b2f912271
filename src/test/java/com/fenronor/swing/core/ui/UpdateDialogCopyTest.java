package com.fenronor.swing.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.ui.DialogChild;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * UpdateDialog copies the working folder's update/ into the working folder (update/root/ straight
 * into it, config/ left out) and ends the program; its worker runs in a JVM of its own.
 */
public class UpdateDialogCopyTest {

	@Test
	public void copiesTheUpdateFolderIntoTheWorkingFolder() throws Exception {
		// A fresh temp folder per test serves as the child's working folder, so files copied by
		// one run cannot satisfy another test's checks.
		File dir = Files.createTempDirectory("update-dialog").toFile();
		write(new File(dir, "update/lib/systemDbVersion.properties"), "DbVersion=Postgres");
		write(new File(dir, "update/root/readme.txt"), "top");
		// Files under update/config/ are left out of the copy, which the last assertion checks.
		write(new File(dir, "update/config/PanelList.xml"), "<x/>");

		// result[0] is compared with "0" as the child's exit status; result[1], the child's
		// output, is shown if that fails and carries the "finished=" line.
		String[] result = DialogChild.run(dir, UpdateDialogCopyTest.class, new String[0]);

		assertEquals(result[1], "0", result[0]);
		assertEquals("DbVersion=Postgres", read(new File(dir, "lib/systemDbVersion.properties")));
		assertEquals("top", read(new File(dir, "readme.txt")));
		assertFalse(new File(dir, "config/PanelList.xml").exists());
	}

	/** A file that cannot be written over stops the copy, which is then not shown as finished. */
	@Test
	public void aFailedCopyIsNotShownAsFinished() throws Exception {
		File dir = Files.createTempDirectory("update-dialog").toFile();
		write(new File(dir, "update/lib/a.jar"), "a");
		// lib/a.jar can't be written: a folder stands in its place
		new File(dir, "lib/a.jar").mkdirs();

		String[] result = DialogChild.run(dir, UpdateDialogCopyTest.class, new String[0]);

		assertTrue(result[1], result[1].contains("finished=false"));
	}

	/** In the child JVM: the dialog's copy worker, without the dialog's window. */
	public static void main(String[] args) throws Exception {
		// The dialog's window is never built: only the label field, whose text the shutdown hook
		// reads, is given to it.
		Object dlg = DialogChild.allocate(UpdateDialog.class);
		final JLabel label = new JLabel();
		DialogChild.set(dlg, UpdateDialog.class, "label", label);
		// tells, as the worker ends the program, whether the dialog shows the copy as finished
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				// Only this exact label text counts as finished; any other text, or none, prints
				// false.
				System.out.println("finished=" + "拷贝完成".equals(label.getText()));
			}
		});
		// The worker is an inner class reached by reflection; calling run() directly keeps the
		// copy on this thread until it ends the program.
		Class worker = Class.forName(UpdateDialog.class.getName() + "$CopyFileThread");
		Constructor c = worker.getDeclaredConstructor(new Class[] { UpdateDialog.class });
		c.setAccessible(true);
		((Thread) c.newInstance(new Object[] { dlg })).run();
	}

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8").trim();
	}
}
