package com.solbevex.simpleshq.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaTestAccess;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.EngineTestAccess;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The page's side of Cordova's bridge: starts the launcher, calls its plugins as cordova.js does
 * and reads the answers they send back.
 */
public class Page {
	/** One answer: ok for success, text as the page gets it (JSON as text). */
	public static class Answer {
		public final boolean ok;
		public final String text;

		Answer(boolean ok, String text) {
			this.ok = ok;
			this.text = text;
		}

		@Override
		public String toString() {
			return (ok ? "OK " : "ERROR ") + text;
		}
	}

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final PluginManager pluginManager;
	private final CordovaBridge bridge;
	private final int secret;
	private final Map<String, Answer> answers = new HashMap<>();
	private int calls;

	public Page() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		CordovaWebView appView = CordovaTestAccess.appView(activity);
		pluginManager = appView.getPluginManager();
		bridge = EngineTestAccess.bridge((SystemWebViewEngine) appView.getEngine());
		secret = Integer.parseInt(bridge.promptOnJsPrompt("https://localhost/", "", "gap_init:0"));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the AsyncTasks started so far (they run one after another), then runs their onPostExecute. */
	public static void finishAsyncTasks() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(15, TimeUnit.SECONDS));
		idle();
	}

	/** Waits for the next screen the plugins open for a result (they may start it from a worker thread). */
	public ShadowActivity.IntentForResult opened() throws Exception {
		for (int i = 0; i < 300; i++) {
			idle();
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no screen opened");
	}

	/** Waits for the next screen the plugins start, not for a result. */
	public Intent started() throws Exception {
		for (int i = 0; i < 300; i++) {
			idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no screen started");
	}

	/** Waits for the screen to finish and hands its result back to the launcher, as Android does. */
	public void close(ShadowActivity.IntentForResult started, Activity screen) throws Exception {
		for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(screen.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	@SuppressWarnings("unchecked")
	public <T extends CordovaPlugin> T plugin(String service) {
		return (T) pluginManager.getPlugin(service);
	}

	/** Calls service.action with args as the page does; returns the call's callback id. */
	public String exec(String service, String action, Object... args) throws Exception {
		String callbackId = service + (++calls);
		// jsExec hands back what is already queued, an answer sent at once among it
		read(bridge.jsExec(secret, service, action, callbackId, new JSONArray(args).toString()));
		return callbackId;
	}

	/** Waits up to 15 s (running the main looper) for the answer to callbackId. */
	public Answer answer(String callbackId) throws Exception {
		for (int i = 0; i < 300 && !answers.containsKey(callbackId); i++) {
			idle();
			read(bridge.jsRetrieveJsMessages(secret, false));
			if (!answers.containsKey(callbackId)) {
				Thread.sleep(50);
			}
		}
		return answers.remove(callbackId);
	}

	/** Messages come packed as "length message"; a message is "S|F keep status callbackId payload". */
	private void read(String packed) {
		while (packed != null && !packed.isEmpty()) {
			int space = packed.indexOf(' ');
			int length = Integer.parseInt(packed.substring(0, space));
			String message = packed.substring(space + 1, space + 1 + length);
			packed = packed.substring(space + 1 + length);
			char kind = message.charAt(0);
			if (kind != 'S' && kind != 'F') {
				continue;
			}
			String[] parts = message.split(" ", 3);
			int status = Integer.parseInt(parts[0].substring(2));
			if (status == 0) {
				continue; // NO_RESULT: the answer comes later
			}
			String payload = parts[2];
			char type = payload.charAt(0);
			String text = type == 's' || type == 'n' ? payload.substring(1)
					: type == 'N' ? null : type == 't' ? "true" : type == 'f' ? "false" : payload;
			answers.put(parts[1], new Answer(kind == 'S', text));
		}
	}
}
