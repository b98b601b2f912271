package com.fenronor.dataplatform.client.transfer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.core.datasource.model.SystemGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The transfer tool's files: a file of an import (HeadInProcessor's .up_data) that names a class the
 * program never writes there is refused.
 */
public class TransferFileFilterTest {

	@Test
	public void anImportFileNamingAClassOfNoTableIsRefused() throws Exception {
		InitPack.initializePack();
		File dir = Files.createTempDirectory("h32-transfer").toFile();
		DataCarrier carrier = new DataCarrier();
		carrier.setClassName(SystemGroup.class.getName());
		carrier.addData(new java.awt.Point(1, 2));
		File table = write(new File(dir, "SystemGroup_1.isale_data"), carrier);

		refused(new HeadInProcessor(), "processOneTable", File.class, table);
		table.delete();
		dir.delete();
	}

	private static File write(File file, Object content) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(content);
		}
		return file;
	}

	/** The handler's reading method, given that file, stops at the class the stream names. */
	private static void refused(Object handler, String method, Class type, Object file) throws Exception {
		Method read = handler.getClass().getDeclaredMethod(method, new Class[] { type });
		read.setAccessible(true);
		try {
			read.invoke(handler, new Object[] { file });
			fail(method + " read the file");
		} catch (InvocationTargetException ex) {
			Throwable cause = ex.getCause();
			while (null != cause && !(cause instanceof InvalidClassException))
				cause = cause.getCause();
			assertNotNull(method + ": " + ex.getCause(), cause);
			assertTrue(cause.getMessage(), cause.getMessage().contains("REJECTED"));
		}
	}
}
