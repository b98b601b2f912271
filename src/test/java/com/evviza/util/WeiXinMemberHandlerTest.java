/*
 * Checks that WeiXinMemberHandler.sendWeiXinMessage posts one request for each entry of its data
 * map to the sendUrl it reads from lib/weixin.properties under user.dir. The test starts a local
 * HttpServer on a free port, writes that properties file into a temporary folder, points user.dir
 * at the folder and then calls the handler. user.dir is restored and the server stopped in the
 * finally block, whether or not the assertions pass.
 */
package com.evviza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * WeiXinMemberHandler posts to the sendUrl of lib/weixin.properties under user.dir: here a
 * server on 127.0.0.1 in a folder of its own.
 */
public class WeiXinMemberHandlerTest {

	/** A data map with two messages posts both, each with its own parameters. */
	@Test
	public void everyMessageOfTheMapIsPosted() throws Exception {
		// The exchange handler runs on the server's threads, so the bodies list is synchronized.
		final List bodies = Collections.synchronizedList(new ArrayList());
		// Port 0 lets the system pick a free port, which is read back through getAddress below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/send", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			bodies.add(body.toString("UTF-8"));
			// A length of -1 sends the 200 reply with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		File dir = Files.createTempDirectory("weixin").toFile();
		String userDir = System.getProperty("user.dir");
		try {
			int port = server.getAddress().getPort();
			new File(dir, "lib").mkdir();
			Properties config = new Properties();
			config.setProperty("isSend", "false");
			config.setProperty("sendUrl", "http://127.0.0.1:" + port + "/send");
			config.setProperty("port", String.valueOf(port));
			FileOutputStream out = new FileOutputStream(new File(dir, "lib/weixin.properties"));
			config.store(out, null);
			out.close();
			// This is set only after the file is written, and sendWeiXinMessage is called after
			// it.
			System.setProperty("user.dir", dir.getPath());

			Map data = new LinkedHashMap();
			Map first = new LinkedHashMap();
			first.put(WeiXinMemberHandler.API_PARAM_NAM_MEMBER_CARDNO, "8000001");
			data.put("order-1", first);
			Map second = new LinkedHashMap();
			second.put(WeiXinMemberHandler.API_PARAM_NAM_MEMBER_CARDNO, "8000002");
			data.put("order-2", second);
			new WeiXinMemberHandler().sendWeiXinMessage(data);

			// Two entries give two bodies, each exactly its own form-encoded card number, so the
			// map keys never appear in a body.
			assertEquals(2, bodies.size());
			assertTrue(bodies.contains("cardno=8000001"));
			assertTrue(bodies.contains("cardno=8000002"));
		} finally {
			System.setProperty("user.dir", userDir);
			server.stop(0);
		}
	}
}
