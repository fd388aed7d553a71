/*
 * Drives each plugin screen of the launcher under Robolectric. A test calls a plugin through Page
 * as the web page would, takes the screen intent it opens, builds that activity from the intent
 * and works it through shadows. Page.close then waits for the screen to finish and passes its
 * result back to the launcher, and Page.answer reads what the plugin sent. The order exec, opened,
 * build, close, answer matters, because the plugin can only answer once the result reaches the
 * launcher. Tests also check the path where a screen ends without a result, such as a back press,
 * a cancelled dialog or no paired printer.
 */
package com.solbevex.simpleshq.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import thinker.cordova.plugins.guide.GuideActivity;
import thinker.cordova.plugins.print.PrintActivity;
import thinker.cordova.plugins.scan.CaptureActivity;
import thinker.cordova.plugins.sysphoto.CameraActivity;
import thinker.cordova.plugins.sysphoto.QKUtils;
import thinker.cordova.plugins.videoplayer.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void scanDecodesQrCodeFromPreviewFrame() throws Exception {
		Page page = new Page();
		String id = page.exec("ZxingScan", "zxinScan");
		ShadowActivity.IntentForResult started = page.opened();
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		SurfaceView preview = scan.findViewById(R.id.capture_preview);
		// The test calls surfaceCreated on every callback registered on the preview's holder
		// itself, and the next lines expect the activity's camera field to be previewing
		// afterwards.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame is sized as YUV 4:2:0: width*height luma bytes plus half as many chroma bytes.
		// A 640x480 preview, for instance, gives 640*480*3/2 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		// A copy is handed over so that whatever the callback does to its buffer, frame stays all
		// white for the QR code drawn next.
		shadowOf(camera).invokePreviewCallback(frame.clone());
		assertFalse("a blank frame keeps scanning", scan.isFinishing());

		BitMatrix qr = new QRCodeWriter().encode("http://shop.example/order/42", BarcodeFormat.QR_CODE, 240, 240);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				// Only the luma plane is written: each dark module becomes 0 at index
				// (y+100)*width + x+100, so module (0,0) lands at row 100, column 100. This needs
				// a preview of at least 340x340 pixels, or the code spills into the next row or
				// the chroma bytes.
				if (qr.get(x, y)) {
					frame[(y + 100) * size.width + x + 100] = 0;
				}
			}
		}
		// This time the frame itself is passed, with the code drawn in it; the scanner is then
		// expected to finish on its own.
		shadowOf(camera).invokePreviewCallback(frame);
		page.close(started, scan);
		Page.Answer answer = page.answer(id);
		assertTrue(answer.ok);
		assertEquals("http://shop.example/order/42", answer.text);
		// The camera must be given up once the screen finishes, not left open.
		assertTrue(shadowOf(camera).isReleased());

		// Second round: the user backs out, and the plugin must answer with an error.
		id = page.exec("ZxingScan", "zxinScan");
		started = page.opened();
		scan = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		scan.onBackPressed();
		page.close(started, scan);
		assertFalse(page.answer(id).ok);
	}

	/** A small image, read directly, and a big one (over 200 KB as PNG), compressed in the background first. */
	static Bitmap[] smallAndBig() {
		// A solid colour compresses to a very small PNG.
		Bitmap small = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		small.eraseColor(Color.RED);
		Bitmap big = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		// The fixed seed makes the noise the same on every run. Random opaque pixels barely
		// compress, so the 400x400 PNG stays near 400*400*3 = 480000 bytes, well over 200 KB.
		Random random = new Random(1);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				// OR-ing in 0xFF000000 forces full alpha, so every pixel carries three random
				// colour bytes.
				big.setPixel(x, y, random.nextInt() | 0xFF000000);
			}
		}
		return new Bitmap[] { small, big };
	}

	@Test
	public void photoPickedIsScaledAndSaved() throws Exception {
		// External storage is marked mounted before the launcher starts; the saved file is
		// expected under QKUtils.SAVE_FILE_PATH_DIRECTORY.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Page page = new Page();
		for (Bitmap image : smallAndBig()) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, png);
			// The two arguments are the wanted width and height, which the decoded result must
			// match exactly, 80x60, for both source sizes.
			String id = page.exec("SysPhoto", "getPicture", "80", "60");
			ShadowActivity.IntentForResult started = page.opened();
			CameraActivity photo = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
			// The second item of the chooser dialog must lead to the system picker, as the next
			// two lines check.
			shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			// The URI ends in the image width, so the small and the big image get different URIs,
			// 200 and 400.
			Uri uri = Uri.parse("content://media/external/images/media/" + image.getWidth());
			// a content stream, like a pipe, has only a buffer's worth ready at a time
			shadowOf(photo.getContentResolver()).registerInputStream(uri, new FilterInputStream(new ByteArrayInputStream(png.toByteArray())) {
				@Override
				public int available() throws IOException {
					// Capped at 8192 even for the big PNG, so the image only decodes whole if the
					// reader keeps reading past the first available() count.
					return Math.min(super.available(), 8192);
				}
			});
			// The picked URI goes to CameraActivity as the system picker would return it.
			shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
			page.close(started, photo);
			Page.Answer answer = page.answer(id);
			assertTrue(answer.toString(), answer.ok);
			assertTrue(answer.text.startsWith(QKUtils.SAVE_FILE_PATH_DIRECTORY));
			Bitmap saved = BitmapFactory.decodeFile(answer.text);
			assertEquals(80, saved.getWidth());
			assertEquals(60, saved.getHeight());
		}

		String id = page.exec("SysPhoto", "getPicture", "80", "60");
		ShadowActivity.IntentForResult started = page.opened();
		CameraActivity photo = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
		// Cancelling the chooser dialog must end the screen with an error answer.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		page.close(started, photo);
		assertFalse(page.answer(id).ok);
	}

	/** The device's gallery: a media provider over SQL, its newest image first. */
	public static class Gallery extends ContentProvider {
		/**
		 * An in-memory database (create with a null factory), left package-visible so the test can
		 * insert rows into it directly.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Column names follow MediaStore's image table, _id and _data, so the plugin's queries
			// resolve against them.
			db.execSQL("create table images(_id integer primary key, _data text)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Projection, selection and sort order pass straight through to SQLite, so the
			// caller's own ordering decides which row counts as newest.
			return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			// Nothing else is supported: getType and insert return null, and delete and update
			// report zero rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void photoPickedWithoutImageTakesGallerysNewest() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Page page = new Page();
		Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		File newest = new File(page.activity.getCacheDir(), "newest.png");
		// The row only stores the file's path; the file itself is written on the next lines.
		gallery.db.execSQL("insert into images(_data) values(?)", new Object[] { newest.getPath() });
		FileOutputStream out = new FileOutputStream(newest);
		smallAndBig()[0].compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// the newest image is taken; once its file is gone, the screen closes without one
		for (boolean gone : new boolean[] { false, true }) {
			if (gone) {
				assertTrue(newest.delete());
			}
			String id = page.exec("SysPhoto", "getPicture", "80", "60");
			ShadowActivity.IntentForResult started = page.opened();
			CameraActivity photo = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
			shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
			// An OK result with no data URI, so the image has to come from the gallery's newest
			// row instead.
			shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent());
			page.close(started, photo);
			Page.Answer answer = page.answer(id);
			// The answer succeeds only while the row's file still exists; once it is deleted, the
			// screen must close with an error.
			assertEquals(answer.toString(), !gone, answer.ok);
			if (!gone) {
				assertEquals(80, BitmapFactory.decodeFile(answer.text).getWidth());
			}
		}
	}

	@Test
	public void receiptPrintsOnBondedPrinter() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth is switched on before the launcher starts; the first round still has no bonded
		// printer.
		shadowOf(adapter).setEnabled(true);
		Page page = new Page();
		String[] fields = { "青柠小店", "中山路1号", "A42", "13800000000", "苹果", "2", "10.00", "1.00",
				"2024-01-01 10:00", "http://shop.example/app" };
		// The cast makes the ten strings ten separate arguments instead of one array argument.
		String id = page.exec("PrintPaper", "startPrint", (Object[]) fields);
		ShadowActivity.IntentForResult started = page.opened();
		PrintActivity print = Robolectric.buildActivity(PrintActivity.class, started.intent).setup().get();
		// With no bonded device, the screen must finish without printing, so the answer is an
		// error.
		page.close(started, print);
		assertFalse("no printer", page.answer(id).ok);

		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("GP-58");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		// The sink yields whatever the print screen writes to the printer's RFCOMM socket; it is
		// fetched before the call so nothing written is missed.
		InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
		id = page.exec("PrintPaper", "startPrint", (Object[]) fields);
		started = page.opened();
		print = Robolectric.buildActivity(PrintActivity.class, started.intent).setup().get();
		ListView devices = print.findViewById(R.id.lvPairedDevices);
		// Makes the list create its row views, so getChildAt(0) returns one; each row shows name,
		// newline, address.
		shadowOf(devices).populateItems();
		assertEquals("GP-58\n00:11:22:33:44:55", ((TextView) devices.getChildAt(0)).getText().toString());
		shadowOf(devices).performItemClick(0);
		// Decoded as GBK so the Chinese fields can be matched as text.
		String receipt = new String(sink.readAllBytes(), "GBK");
		page.close(started, print);
		Page.Answer answer = page.answer(id);
		assertTrue(answer.ok);
		// The answer is the third field, the order number.
		assertEquals("A42", answer.text);
		for (String field : fields) {
			assertTrue(field, receipt.contains(field));
		}
		// The order number must sit on its own labelled line, with a full-width colon, and end in
		// a newline.
		assertTrue(receipt, receipt.contains("订单号：A42\n"));
	}

	@Test
	public void guideClosesAfterLastPage() throws Exception {
		Page page = new Page();
		page.exec("System", "showGuide", "false");
		ShadowActivity.IntentForResult started = page.opened();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started.intent).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewPager);
		// The guide has three pages, and clicking the first must not close it.
		assertEquals(3, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		assertFalse("only the last page closes it", guide.isFinishing());
		// Jumps to the last page without animation and lets the main looper settle the layout.
		pager.setCurrentItem(2, false);
		Page.idle();
		// ViewPager's child order need not match page order, so every child is clicked to be sure
		// the last page's is.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		assertTrue(guide.isFinishing());
	}

	@Test
	public void videoPlaysUrlUnderTitle() throws Exception {
		File video = File.createTempFile("clip", ".mp4");
		// Only the URL string is checked, so an empty temp file is enough.
		String url = Uri.fromFile(video).toString();
		Intent intent = new Intent().putExtra("url", url).putExtra("title", "开店指南");
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		VideoView videoView = player.findViewById(R.id.videoView);
		ShadowVideoView shadow = shadowOf(videoView);
		assertEquals(url, shadow.getVideoURIString());
		assertEquals("开店指南", ((TextView) player.findViewById(R.id.videoTitle)).getText().toString());
		// Signals the player ready by hand; playing must then start and the play button hide.
		shadow.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		assertEquals(View.GONE, player.findViewById(R.id.playButton).getVisibility());
		// Back must stop the video and finish the screen.
		player.findViewById(R.id.backButton).performClick();
		assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
		assertTrue(player.isFinishing());

		// Without a url extra, no video URI is set.
		player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("title", "无地址")).setup().get();
		assertNull(shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
	}
}
