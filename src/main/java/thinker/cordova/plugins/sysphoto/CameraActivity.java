/*
 * Lets the user take a photo or pick one from the gallery, scales it to the width and height
 * extras and saves it as a JPEG. The choice dialog starts one of two requests; onActivityResult
 * loads the picture through QKUtils, and finishListener, called directly or by QKUtils once it has
 * compressed, writes the file and sets the result.
 */
package thinker.cordova.plugins.sysphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import thinker.android.R;

/**
 * 拍照或从相册选图，缩放到width x height后存入QKUtils.SAVE_FILE_PATH_DIRECTORY，
 * 以结果码1和returnedData(文件路径)返回
 */
public class CameraActivity extends Activity implements QKUtils.OnCompressFinishListener {
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	/**
	 * From the intent extras, 0 when absent, and passed unchanged to QKUtils.imageCompression.
	 */
	private int width;
	private int height;
	/**
	 * Kept in a field because a capture told where to write through EXTRA_OUTPUT may return no
	 * data uri.
	 */
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = getIntent().getIntExtra("width", 0);
		height = getIntent().getIntExtra("height", 0);
		new AlertDialog.Builder(this).setItems(R.array.selectImage, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 opens the camera and any other item the gallery, following the order of
				// R.array.selectImage.
				if (which == 0) {
					// The directory must exist before the camera app writes into it; every capture
					// reuses photo.jpg, replacing the previous one.
					QKUtils.checkFileDirectory();
					photoUri = Uri.fromFile(new File(QKUtils.SAVE_FILE_PATH_DIRECTORY, "photo.jpg"));
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent, TAKE_PHOTO);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, PICK_PHOTO);
				}
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or failure from either request closes with no result.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		// Camera results use the stored photoUri; gallery results carry their uri in data.
		Uri uri = requestCode == TAKE_PHOTO ? photoUri : data.getData();
		LoadImage loadImage = QKUtils.findUriByImage(this, uri, null, this);
		// A null LoadImage means the picture could not be loaded, so the activity closes with no
		// result.
		if (loadImage == null) {
			finish();
		} else if (!loadImage.isCompress()) {
			finishListener(loadImage);
		}
		// 要压缩时，压缩完成后回调finishListener
	}

	@Override
	public void finishListener(LoadImage loadImage) {
		Bitmap bitmap = QKUtils.imageCompression(loadImage.getBitmap(), width, height);
		if (bitmap != null && QKUtils.checkFileDirectory()) {
			// Named by the current time in milliseconds, so saved images do not replace one
			// another.
			File file = new File(QKUtils.SAVE_FILE_PATH_DIRECTORY, System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				// JPEG at quality 90.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				Intent intent = new Intent();
				intent.putExtra("returnedData", file.getAbsolutePath());
				setResult(1, intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Finishes whether or not saving worked; the caller gets result 1 only when the file was
		// written.
		finish();
	}
}
