/*
 * Reads codes from the camera preview. surfaceCreated opens the camera only once the surface
 * exists and makes this activity the frame callback; each frame is handed to zxing, and the first
 * decoded text is returned with result code 1 under SCAN_RESULT. closeCamera runs after a
 * successful decode and again when the surface is destroyed.
 */
package thinker.cordova.plugins.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

import thinker.android.R;

/**
 * 扫码：相机预览帧交给zxing解码，解出后以结果码1和SCAN_RESULT返回
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/**
	 * One reader for all frames; reset after every attempt clears what decodeWithState kept.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open throws a RuntimeException when the camera is busy or unavailable; the
			// activity then closes with no result.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Each frame is read as a full luminance plane: width×height bytes from 0,0, not mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		// A frame with no readable code throws ReaderException and the next frame is tried.
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("SCAN_RESULT", result.getText());
			setResult(1, intent);
			// Released before finish, so no more frames arrive after the result is set.
			closeCamera();
			finish();
		} catch (ReaderException e) {
			// 这一帧没有码，等下一帧
		} finally {
			reader.reset();
		}
	}

	/**
	 * Clearing the callback before stopping ends frame delivery; nulling the field turns a second
	 * call, e.g. from surfaceDestroyed after a decode, into a no-op.
	 */
	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
