package thinker.cordova.plugins.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solbevex.simpleshq.android.Page;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;
import thinker.android.GlobalData;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.start(StandInServer.PORT);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Starts the service as the system would and waits for its poll to finish. */
	private static void run(Intent intent) throws Exception {
		Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
		Page.finishAsyncTasks();
	}

	@Test
	public void showNotificationPostsOneForEachNewMessage() throws Exception {
		// The queue for user 8 belongs to another user and must not be posted. The server's
		// takeNotices hands out the texts and then forgets them.
		server.app.notify(7, 3, "inventoryOk", "库存不足：可乐");
		server.app.notify(7, 3, "transferOk", "调拨单已完成");
		server.app.notify(7, 3, "inventoryOk", "库存不足：雪碧");
		server.app.notify(8, 3, "messageOk", "别人的消息");
		Page page = new Page();
		page.exec("System", "showNotification", 7, 3);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent = null;
		// The service may start after exec returns, so this polls up to 100 times at 50 ms, about
		// 5 seconds. If the service never starts, intent stays null and the next assertion fails.
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(50);
			intent = app.getNextStartedService();
		}
		assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());

		run(intent);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(3, notifications.size());
		// AppService lists inventoryOk before transferOk in KINDS, so the expected order is both
		// inventory texts in the order they were queued, then the transfer text.
		String[] texts = { "库存不足：可乐", "库存不足：雪碧", "调拨单已完成" };
		for (int i = 0; i < 3; i++) {
			// Notifications are looked up by id, so the service must post them with ids 1, 2 and
			// 3.
			Notification n = notifications.getNotification(i + 1);
			assertEquals(texts[i], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// Tapping each notification must open the page's own activity.
			assertEquals(page.activity.getClass().getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		}

		// the service unreachable: nothing more is posted
		server.stop();
		// The same intent runs again, but the request now fails and the count stays at 3.
		run(intent);
		assertEquals(3, notifications.size());

		// an error status with no data: nothing is posted, and the poll doesn't fail
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", ex -> {
			// Status 0 with no data key, which the poll has to survive.
			byte[] reply = "{\"status\":0}".getBytes();
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		failing.start();
		String domain = GlobalData.WEBSERVICEDOMAIN;
		GlobalData.WEBSERVICEDOMAIN = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
		// Async tasks now run on the calling thread, so the poll finishes inside run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			run(intent);
		} finally {
			// The finally block restores the domain and stops the server even when the run throws,
			// so later tests see the original settings.
			GlobalData.WEBSERVICEDOMAIN = domain;
			failing.stop(0);
		}
		assertEquals(3, notifications.size());
	}
}
