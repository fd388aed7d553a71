/*
 * Tests DownloadEngine against local servers: a GET whose body goes to a file, a POST whose gzip
 * reply is unpacked into the response message, and a connection that fails. submit() returns 0
 * when it got a reply and -3 when it could not connect; getResponseMsg() is empty whenever the
 * body went to a file or nothing was received. The last test checks how Contants builds paths from
 * the static Platform and Switchs fields, which persist between tests in the same JVM.
 */
package com.talvomex.sdk.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.talvomex.sdk.common.Common;
import com.talvomex.sdk.common.Platform;
import com.talvomex.sdk.common.Switchs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void getWritesTheReplyToTheFile() throws Exception {
		StandInServer server = StandInServer.start(StandInServer.PORT);
		try {
			byte[] apk = { 'P', 'K', 1, 2, 3 };
			server.app.publish("simpleshq", 2, "2.0", apk);
			File file = new File(context.getFilesDir(), "got.apk");
			DownloadEngine engine = new DownloadEngine(context, file.getPath(), DownloadEngine.GET,
					"http://127.0.0.1:8899/apk/simpleshq-2.apk", "");
			// Returns 0, and the message is empty because the body was written to the file.
			assertEquals(0, engine.submit());
			assertEquals("", engine.getResponseMsg());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		} finally {
			server.stop();
		}

		// the connection drops after 1000 bytes of a 100000-byte chunk: no cut file is left
		try (final ServerSocket dropping = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = dropping.accept()) {
					s.getInputStream().read(new byte[4096]);
					// The headers promise one chunk of 186a0 (hex for 100000) bytes, but only 1000
					// follow before try-with-resources closes the socket.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n186a0\r\n".getBytes());
					s.getOutputStream().write(new byte[1000]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			File file = new File(context.getFilesDir(), "cut.apk");
			DownloadEngine engine = new DownloadEngine(context, file.getPath(), DownloadEngine.GET,
					"http://127.0.0.1:" + dropping.getLocalPort() + "/apk/simpleshq-3.apk", "");
			// submit still returns 0, but the partly written file must not be left behind.
			assertEquals(0, engine.submit());
			engine.getResponseMsg();
			assertFalse(file.exists());
		}
	}

	@Test
	public void postUnzipsAGzipReplyAndFailsWithoutServer() throws Exception {
		// a server that answers gzip: the method, the mcid header and the body it got
		HttpServer gzip = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler echoes the method, the mcid header and the body back, compressed with gzip
		// and marked Content-Encoding gzip.
		gzip.createContext("/", ex -> {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream zip = new GZIPOutputStream(bos);
			zip.write((ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("mcid") + " "
					+ new String(ex.getRequestBody().readAllBytes())).getBytes());
			zip.close();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
			ex.sendResponseHeaders(200, bos.size());
			ex.getResponseBody().write(bos.toByteArray());
			ex.close();
		});
		gzip.start();
		String url = "http://127.0.0.1:" + gzip.getAddress().getPort() + "/webapi.php";
		// An empty file path keeps the reply in memory, and the last argument is sent as the POST
		// body.
		DownloadEngine engine = new DownloadEngine(context, "", DownloadEngine.POST, url, "", "phone=13800000000");
		assertEquals(0, engine.submit());
		// 8258 is the same value the last test gets from Contants.iProduct().
		assertEquals("POST 8258 phone=13800000000", engine.getResponseMsg());

		gzip.stop(0);
		int closed;
		// Opens and closes a socket only to learn a local port that then has no listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		engine = new DownloadEngine(context, "", DownloadEngine.GET, "http://127.0.0.1:" + closed + "/", "act=call");
		// Refused connection gives -3 and an empty message.
		assertEquals(-3, engine.submit());
		assertEquals("", engine.getResponseMsg());
	}

	@Test
	public void contantsBuildUrlsByPlatform() {
		// Platform 1 selects the yaloe .do paths.
		Platform.iLoginPlatform = 1;
		Platform.iCallPlatform = 1;
		assertEquals("/yaloe/bangdinghaoma.do", Contants.iLogin());
		assertEquals("/yaloe/call.do", Contants.iCallPath());
		// asking for the server URL goes back to platform 100
		assertEquals(Contants.iServerTmpUrl, Contants.iServerUrl());
		// After iServerUrl() the paths come from the phoneapi .php set.
		assertEquals("/phoneapi/bangdinghaoma.php", Contants.iLogin());
		assertEquals("/phoneapi/call.php", Contants.iCallPath());
		assertEquals(Contants.SJ_URL + "/createcall.php?callernum=1&calleenum=2", Contants.callPhone("1", "2"));

		// getMcid() runs before iProduct() is read.
		Contants.getMcid();
		assertEquals("8258", Contants.iProduct());
		// With the agent dialog on, iProduct() returns the agent id; the switch is reset
		// afterwards because it is static and other tests would see it.
		Switchs.iShowAgentDialog = true;
		Common.iAgentId = "77";
		assertEquals("77", Contants.iProduct());
		Switchs.iShowAgentDialog = false;
	}
}
