/*
 * Writes a temporary lib/TextCount_Config.xml under a swapped working directory and reads a small
 * count file with TextBuilder. The config maps comma-separated lines to CountLine, with a required
 * check on the bar code and an integer check on the amount. The test checks which lines become
 * rows and where the first error is reported. writeConfig swaps user.dir before each test and
 * restoreDir puts it back after.
 */
package com.fenronor.swing.count.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextBuilderTest {

	/** One line of a counting machine's file. */
	public static class CountLine {
		/**
		 * Only setters are given, which TextBuilder fills by the column names barCode and amount;
		 * the test reads the fields directly.
		 */
		private String barCode;
		private Integer amount;

		public void setBarCode(String barCode) {
			this.barCode = barCode;
		}

		public void setAmount(Integer amount) {
			this.amount = amount;
		}
	}

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String userDir;

	@Before
	public void writeConfig() throws Exception {
		// TextBuilder reads lib/TextCount_Config.xml under the working directory
		userDir = System.getProperty("user.dir");
		// Set before any TextBuilder is made, because TextBuilder looks for its config under
		// user.dir.
		System.setProperty("user.dir", dir.getRoot().getAbsolutePath());
		// modelClass names CountLine, so each accepted line becomes one CountLine.
		write(dir.newFolder("lib"), "TextCount_Config.xml", "<text_config>"
				+ "<config_mode>unfixed</config_mode><separator>,</separator>"
				+ "<modelClass>" + CountLine.class.getName() + "</modelClass><columns>"
				+ column("barCode", "java.lang.String", "com.fenronor.swing.count.util.RequiredValidator")
				+ column("amount", "java.lang.Integer", "com.fenronor.swing.count.util.IntegerValidator")
				+ "</columns></text_config>");
	}

	@After
	public void restoreDir() {
		System.setProperty("user.dir", userDir);
	}

	/**
	 * Each column binds one input field to a property, its Java type and a validator class.
	 */
	private static String column(String name, String type, String validator) {
		return "<column><type>input</type><name>" + name + "</name><propType>" + type
				+ "</propType><validator class=\"" + validator + "\"/></column>";
	}

	private static File write(File folder, String name, String text) throws Exception {
		File f = new File(folder, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	@Test
	public void readsCountFileAndDropsRowsThatFailTheirValidator() throws Exception {
		File data = write(dir.getRoot(), "count.txt", "6901234,3\n\n6905678,x\n6909999;12\n");
		TextBuilder builder = new TextBuilder();
		List rows = builder.getDataList(data.getAbsolutePath());
		assertEquals(2, rows.size());
		CountLine first = (CountLine) rows.get(0);
		assertEquals("6901234", first.barCode);
		assertEquals(new Integer(3), first.amount);
		// a line with another separator is still read
		assertEquals(new Integer(12), ((CountLine) rows.get(1)).amount);
		String err = builder.getCurrentErrMsg().getErrInfo();
		assertTrue(err, err.startsWith("错误发生在第3行,第2列"));
	}
}
