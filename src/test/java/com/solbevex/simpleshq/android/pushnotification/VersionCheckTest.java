/*
 * Checks the app update path against StandInServer, which a test fills with published versions;
 * the server is started on StandInServer.PORT before each test and stopped after it. Version
 * checks can show their dialog from a worker thread, so dialog() polls the main looper. One test
 * follows the launcher's own check on start up to the UpdateService intent, one the manual and
 * automatic checks, and one runs UpdateService to download and ask for installation.
 */
package com.solbevex.simpleshq.android.pushnotification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.solbevex.simpleshq.android.Page;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	/**
	 * The bytes start with the ZIP signature that APK files carry; the download is compared to
	 * them byte for byte.
	 */
	private static final byte[] APK = { 'P', 'K', 3, 4, 42 };
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.start(StandInServer.PORT);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Polls up to 200 times at 50 ms (about 10 s), running the main looper each time; returns null
	 * if no dialog appeared.
	 */
	private static AlertDialog dialog() throws Exception {
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Page.idle();
			Thread.sleep(50);
		}
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void launcherFindsNewVersionAndUpdateStartsUpdateService() throws Exception {
		// Published before the Page is built, since the launcher checks for a new version as it
		// starts.
		server.app.publish("simpleshq", 2, "2.0", APK);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new Page();
		AlertDialog dialog = dialog();
		assertEquals("发现新版本2.0", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Page.idle();
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		// The URL is built from the server address and the published file name, with version code
		// 2 in it.
		assertEquals("http://127.0.0.1:8899/apk/simpleshq-2.apk", update.getStringExtra("URL"));
		// Expected to be 1 while storage is marked mounted at the start of the test.
		assertEquals(1, update.getIntExtra("isSdChche", 0));
	}

	@Test
	public void manualCheckSaysUpToDateButNothingOnServiceError() throws Exception {
		// nothing published yet: the service answers with an error
		Page page = new Page();
		// With nothing published, the manual check must show no dialog.
		new HandCheckVersion(page.activity, 1).run();
		Page.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.app.publish("simpleshq", 1, "1.0", APK);
		// The automatic check stays silent when the app is up to date; the page's checkVersion
		// call must then show the up-to-date message.
		new AutoCheckVersion(page.activity, 0).run();
		Page.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		page.exec("Version", "checkVersion");
		assertEquals("当前已是最新版本", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void updateServiceDownloadsApkAndAsksToInstall() throws Exception {
		server.app.publish("simpleshq", 2, "2.0", APK);
		Intent intent = new Intent().putExtra("URL", "http://127.0.0.1:8899/apk/simpleshq-2.apk").putExtra("isSdChche", 1);
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		// The download runs as an AsyncTask, so this waits for it and for its onPostExecute.
		Page.finishAsyncTasks();
		// The file lands at the root of external storage, named after the URL's last path segment.
		File apk = new File(Environment.getExternalStorageDirectory(), "simpleshq-2.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(shadowOf(service).isStoppedBySelf());

		// a file the service doesn't have, to the app's own files: nothing to install
		intent = new Intent().putExtra("URL", "http://127.0.0.1:8899/apk/simpleshq-3.apk");
		// A new start id, 2; without isSdChche the int extra defaults to 0.
		service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 2).get();
		Page.finishAsyncTasks();
		assertFalse(new File(service.getFilesDir(), "simpleshq-3.apk").exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
