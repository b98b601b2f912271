package com.fenronor.swing.ui;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * For tests of dialogs whose work ends the process (System.exit) or reads the working folder: runs
 * a main of the test in a new JVM in a given folder, and makes a dialog object there without its
 * constructor (which needs a display) so its worker can run headless.
 */
public class DialogChild {

	/** Runs mainClass in a new headless JVM in dir; returns its exit code and output. */
	public static String[] run(File dir, Class mainClass, String[] args) throws Exception {
		List cmd = new ArrayList();
		// The child runs the same java as this JVM, with the same class path, so it sees the test
		// and main classes.
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		// Headless, so nothing in the child can open a window or needs a display.
		cmd.add("-Djava.awt.headless=true");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(mainClass.getName());
		for (int i = 0; i < args.length; i++)
			cmd.add(args[i]);
		// The child's working folder is dir, so relative paths in the worker resolve there; stderr
		// is merged into the one output.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so a child with much output cannot block
		// on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		// result[0] is the exit code as text and result[1] is the merged output.
		return new String[] { String.valueOf(p.waitFor()), out };
	}

	/** An object of the class made without running its constructors. */
	public static Object allocate(Class cls) throws Exception {
		// allocateInstance skips constructors and field initialisers, so every field stays null, 0
		// or false until set.
		Class unsafeClass = Class.forName("sun.misc.Unsafe");
		Field f = unsafeClass.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Method m = unsafeClass.getMethod("allocateInstance", new Class[] { Class.class });
		return m.invoke(f.get(null), new Object[] { cls });
	}

	/**
	 * The field must be declared on cls itself, not inherited; private fields are reached too.
	 */
	public static void set(Object target, Class cls, String field, Object value) throws Exception {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}
}
