/*
 * Carries a loaded picture from QKUtils to CameraActivity: whether it still needs compressing, and
 * its bitmap; the raw bytes can be set but not read here.
 */
package thinker.cordova.plugins.sysphoto;

import android.graphics.Bitmap;

/**
 * 读取的图片：是否要压缩、图片字节和位图
 */
public class LoadImage {
	private boolean compress;
	private byte[] imageByte;
	private Bitmap bitmap;

	public boolean isCompress() {
		return compress;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	public void setImageByte(byte[] imageByte) {
		this.imageByte = imageByte;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
