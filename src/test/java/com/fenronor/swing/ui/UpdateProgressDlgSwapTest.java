package com.fenronor.swing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * UpdateProgressDlg puts the new program in the old one's place and starts it from there (with
 * the shutdown flag); its worker (30 s + 10 s of waiting) runs in a JVM of its own.
 */
public class UpdateProgressDlgSwapTest {

	@Test
	public void swapsTheProgramAndStartsTheNewOne() throws Exception {
		File dir = Files.createTempDirectory("update-progress").toFile();
		File old = new File(dir, "shop.sh");
		File neu = new File(dir, "shop.sh.new");
		Files.write(old.toPath(), "#!/bin/sh\necho old > started.txt\n".getBytes("UTF-8"));
		// The new script writes next to itself through dirname "$0", whatever folder it runs in;
		// with $1 the file reads "new false".
		Files.write(neu.toPath(), "#!/bin/sh\necho \"new $1\" > \"$(dirname \"$0\")/started.txt\"\n".getBytes("UTF-8"));
		// Files.write gives no execute bit, and the worker starts the scripts directly.
		old.setExecutable(true);
		neu.setExecutable(true);

		String[] result = DialogChild.run(dir, UpdateProgressDlgSwapTest.class,
				new String[] { "shop.sh", "shop.sh.new" });

		// Exit code 0 is expected; the child's output becomes the failure message.
		assertEquals(result[1], "0", result[0]);
		// The .new file is gone because it was moved over shop.sh.
		assertFalse(neu.exists());
		File started = new File(dir, "started.txt");
		// The started program runs on its own, possibly after the child ends, so this waits up to
		// 50 × 100 ms = 5 s.
		for (int i = 0; i < 50 && !started.exists(); i++)
			Thread.sleep(100);
		assertEquals("new false", new String(Files.readAllBytes(started.toPath()), "UTF-8").trim());
	}

	/** In the child JVM: the dialog's swap worker, without the dialog's window. */
	public static void main(String[] args) throws Exception {
		// Only label is set; the dialog's other fields stay null.
		Object dlg = DialogChild.allocate(UpdateProgressDlg.class);
		DialogChild.set(dlg, UpdateProgressDlg.class, "label", new JLabel());
		Class worker = Class.forName(UpdateProgressDlg.class.getName() + "$CopyFileThread");
		// An inner class: the outer dialog comes first, then the two files.
		Constructor c = worker.getDeclaredConstructor(new Class[] { UpdateProgressDlg.class, File.class, File.class });
		c.setAccessible(true);
		((Thread) c.newInstance(new Object[] { dlg, new File(args[0]), new File(args[1]) })).run();
	}
}
