/*
 * Loads an image for upload from a content URI, an in-memory bitmap or the newest photo in the
 * device's MediaStore, and returns it as a LoadImage with its bytes and decoded bitmap.
 * findUriByImage reads the whole stream. Data of at most IMAGE_SIZE_COMPRESS (204800 bytes) is
 * used as is. Larger data only sets the compress flag and goes to showProgressDialog, whose
 * CompressionImageTask subsamples, rescales and re-encodes it off the main thread and hands the
 * result to OnCompressFinishListener. The two getImageData overloads are fallbacks for a URI that
 * cannot be opened, and the static progressDialog is shared between showProgressDialog and the
 * task that dismisses it.
 */
package thinker.cordova.plugins.sysphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import thinker.android.R;

public class QKUtils {
/**更新时间间隔*/
public static final int UPDATE_INTERVAL = 10;
/**上传图片的大小*/
public static final int POST_PICTURE_MAX_COMPRESS_SIZE = 1024 * 200;
/**图片压缩的大小*/
public static final int IMAGE_SIZE_COMPRESS = 1024 *200;
/**图片的宽、高度*/
public static  final int IMAGE_COMPRESS_WIDTH = 640;
/**
 * In CompressionImageTask the larger of these two goes to the longer side, so landscape images end
 * at 640x480 and portrait ones at 480x640.
 */
public static final int IMAGE_COMPRESS_HEIGHT = 480;
/***拍照的路径*/
public static final String SAVE_FILE_PATH_DIRECTORY = Environment
        .getExternalStorageDirectory().getAbsolutePath()
        + "/"
        + "qingkeshidai/";

/**
 * Holds only the most recently shown dialog; onPostExecute dismisses whatever this field refers to
 * when a task ends.
 */
private static ProgressDialog progressDialog = null;
public static final int CHANGING_SUCCESSED = 0x007;

    /** 
     * 压缩图片 
     * @param bitmap 
     * @param w 
     * @param h 
     * @return 
     */  
    public static Bitmap imageCompression(Bitmap bitmap, int w, int h){  
        Bitmap resizeBmp = null;
        if (bitmap == null) {  
            return null;  
        } else {  
            int bitmapWidth  = bitmap.getWidth();  
            int bitmapHeight = bitmap.getHeight();  
            // 缩放图片的尺寸  
            float scaleWidth  = (float)w /bitmapWidth; 
            // Each axis is scaled on its own, so the result is exactly w by h whatever the source
            // proportions; e.g. 1000x500 into 640x480 scales by 0.64 and 0.96.
            float scaleHeight = (float)h /bitmapHeight; 
            // 产生reSize后的Bitmap对象  
            Matrix matrix = new Matrix();  
            matrix.postScale(scaleWidth, scaleHeight);  
            resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, 
            		bitmapHeight, matrix, true);

        }
        return resizeBmp;  
    }
	/**
	 * 加载默认时间长度的提示
	 * @param context
	 */
	public static void showToast(Context context , int id) {
		// A Context with a string resource id gets the long duration, while the
		// Activity-with-String overload uses the short one.
		showToast(context, id, Toast.LENGTH_LONG);
	}

	/**
	 * 加载提示
	 * @param act
	 * @param content
	 */
	public static void showToast(Activity act , String content) {
		//加载默认时间长度的提示
		showToast(act, content, Toast.LENGTH_SHORT);
	}
	/**
	 * 加载提示
	 * @param act
	 * @param msg
	 * @param length
	 */
	public static void showToast(Activity act, int msg, int length) {
		Toast.makeText(act, msg, length).show();
	}

	/**
	 * 加载提示
	 * @param act
	 * @param content
	 * @param length
	 */
	public static void showToast(Activity act, String content, int length) {
		Toast.makeText(act, content, length).show();
	}

	/**
	 * 页面加载toast提示
	 */
	public static void showToast(Context context, int msg, int length) {
		Toast.makeText(context, msg, length).show();
	}

	/**
	 * 检查sd卡
	 * ture表示挂载过sd卡，反之则反
	 * @return
	 */
	public static boolean checkSDCard() {
		String state = Environment.getExternalStorageState();
		// True only for MEDIA_MOUNTED; a read-only mount and every other state give false.
		return Environment.MEDIA_MOUNTED.equals(state) ? true : false;
	}
	
	/**检查图片存放的文件夹*/
	public static boolean checkFileDirectory() {
		File fileDirectory = new File(SAVE_FILE_PATH_DIRECTORY);
		boolean isExists = fileDirectory.exists();
		// True when the folder already exists, otherwise the result of creating it together with
		// any missing parent folders.
		return isExists ? isExists : fileDirectory.mkdirs();
	}
	
	/**
	 * 根据路径或者图片，获取图片的数据
	 * @param imageUri
	 * @param delBitmap
	 * @param listener
	 * @return
	 */
	public static LoadImage findUriByImage(Context context, Uri imageUri, 
			Bitmap delBitmap, OnCompressFinishListener listener) {
		LoadImage loadImage = null;
		if (imageUri == null) {
			// With no URI the newest MediaStore image is used, which re-enters this method with
			// that image's URI.
			loadImage = QKUtils.getImageData(context, listener);
		} else {
			try {
				// Without a mounted card a toast is shown and null is returned.
				if (QKUtils.checkSDCard()) {
					loadImage = new LoadImage();
					
					/**读取图片*/
			    	ContentResolver localContentResolver = context.getContentResolver();
			    	InputStream inputStream = localContentResolver.openInputStream(imageUri);
					 /**读到流的末尾得到全部数据*/
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					try {
						byte[] buffer = new byte[4096];
						int read;
						while ((read = inputStream.read(buffer)) != -1) {
							bos.write(buffer, 0, read);
						}
					} finally {
						inputStream.close();
					}
					byte[] readStream = bos.toByteArray();
					int total = readStream.length;
					
					// Over 204800 bytes the returned LoadImage carries only the compress flag; the
					// caller receives the image later through the listener when the task ends.
					if (total > QKUtils.IMAGE_SIZE_COMPRESS) {
						loadImage.setCompress(true);
						QKUtils.showProgressDialog(context, readStream, listener);
					} else {
						// Small enough to use directly: the original bytes are kept and decoded
						// without scaling.
						Bitmap resizeBitmap = BitmapFactory.decodeByteArray(readStream, 0, total);
						loadImage.setImageByte(readStream);
						loadImage.setBitmap(resizeBitmap);
					}
					
				} else {
					QKUtils.showToast(context, R.string.str_no_sdcard);
				}
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
				loadImage = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// An unopenable URI falls back to the caller's bitmap if one was given; otherwise
				// the equality check below ends the mutual recursion with getImageData, which
				// would keep retrying a failing newest image.
				if (delBitmap != null) {
					loadImage = getImageData(context, delBitmap, listener);
				} else {
					// 最后一张图片也打不开时不再重读
					loadImage = imageUri.toString().equals(QKUtils.getLatestImage(context)) ? null
							: QKUtils.getImageData(context, listener);
				}
			} catch (IOException e) {
				e.printStackTrace();
				loadImage = null;
			}
		}
		return loadImage;
	}
	
	/**
	 * 获取到的图片bitmap读取到bitmap数组,进行糊判断
	 * @param context
	 * @return
	 */
	private static LoadImage getImageData(Context context, Bitmap bitmapData, 
			OnCompressFinishListener compressFinishListener){
		LoadImage loadImage = new LoadImage();
		byte[] mImageBytes = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();	
			// PNG ignores the quality value, so this byte count is the lossless size that the
			// 204800-byte test compares.
			bitmapData.compress(Bitmap.CompressFormat.PNG, 100, bos);
			mImageBytes = bos.toByteArray();
			
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (mImageBytes.length > QKUtils.IMAGE_SIZE_COMPRESS) {// 是否超过200K
			loadImage.setCompress(true);
			showProgressDialog(context, mImageBytes, compressFinishListener);
		} else {// 不超过时直接使用原图
			loadImage.setImageByte(mImageBytes);
			loadImage.setBitmap(bitmapData);
		}
		
		return loadImage;
	}
	
	/**
	 * 如果还是出错（有可能路径还是控），就读取最后一张图片进控
	 * @param context
	 * @return
	 */
	private static LoadImage getImageData(Context context, OnCompressFinishListener listener){
		String urlString = QKUtils.getLatestImage(context);
		if (!TextUtils.isEmpty(urlString)) {
			// Passing null as the bitmap sends a FileNotFoundException on this URI to the equality
			// check instead of back here.
			return QKUtils.findUriByImage(context, Uri.parse(urlString), null, listener);
		}
		return null;
	}
	
	/** 
	 * 读取最后一张图片
	 * */  
    private static String getLatestImage(Context context){  
    	String result = null;
        String[] projection = {  
        		MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA  
        };  
        // 构造排序语句 -- 按照ID倒序排列(默认按照ID从小到大排列)  
        String sortOrder = MediaStore.Images.Media._ID + " desc";  
        // Sorting by _ID descending puts the most recently added image first.
        Cursor cursor = context.getContentResolver().query(  
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
                projection, null, null, sortOrder);  
        if ((cursor != null) && (cursor.getCount() > 0)) {  
            cursor.moveToFirst();  
            if (!cursor.isAfterLast()) {  
                // Column 1 is DATA from the projection, the image's file path.
                result = cursor.getString(1);  
            }  
            cursor.close();  
        }  
        System.out.println("" + result);  
        if (result == null) {
            return null;
        }
        return "file://" + result; 
    } 
	
	/**
	 * 显示对话框并进行压缩
	 * @param context
	 * @param imageBytes 图片的字节数组
	 * @param compressFinishListener 压缩成功的监听
	 */
	private static void showProgressDialog(Context context, byte[] imageBytes,
			OnCompressFinishListener compressFinishListener) {
		// The dialog is cancelable, so the back key both closes it and, through the key listener
		// below, cancels the task.
		progressDialog = ProgressDialog.show(context, "", 
				"", true, true);
		final CompressionImageTask compressTask = 
				new CompressionImageTask();
		// The task reads params[0] as the listener and params[1] as the bytes, so this order must
		// be kept.
		compressTask.execute(compressFinishListener, imageBytes);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					compressTask.cancel(true);
				}
				// Returning false leaves the back key to the dialog's own handling, which closes
				// it; a cancelled AsyncTask skips onPostExecute, so the listener is not called.
				return false;
			}
		});
		progressDialog.show();
	}
	
	/**
	 * 旋转图片
	 * @param bm
	 * @param curDegrees
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bm, float curDegrees) {
		int bmpW = bm.getWidth(); 
		int bmpH = bm.getHeight(); 
		
		Matrix mt = new Matrix(); 
		/**通过修改matrix 这里设置旋转数据*/
		mt.setRotate(curDegrees);
		// The rotation is applied about the origin and createBitmap sizes the result to fit it, so
		// 90 degrees turns a 640x480 bitmap into 480x640.
		Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, bmpW, bmpH, mt, true); 
		
		return newBitmap; 
	}
	
	/**
	 * 压缩图片的异步任务
	 */
	private static class CompressionImageTask extends AsyncTask<Object, Void, Object> {
		/**
		 * Written in doInBackground and read in onPostExecute, which runs afterwards on the main
		 * thread; holds the re-encoded JPEG bytes when compression succeeds.
		 */
		private byte[] mImageBytes;// 上传的图片的字节数组
		private OnCompressFinishListener listener;// 压缩成功的监听

		@Override
		protected Object doInBackground(Object... params) {
			listener = (OnCompressFinishListener)params[0];
			mImageBytes = (byte[]) params[1];// 图片原始字节数组
			if (mImageBytes != null) {
				int requiredSizeTemp = mImageBytes.length;
				Bitmap resizedImage = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The sample size is the byte count over 204800, rounded up: 500000 bytes
					// gives 2 with a remainder, so 3, while exactly 409600 gives 2.
					if ((requiredSizeTemp - QKUtils.IMAGE_SIZE_COMPRESS) > 0) {
						if (0 == requiredSizeTemp % QKUtils.IMAGE_SIZE_COMPRESS) {
							options.inSampleSize = requiredSizeTemp / QKUtils.IMAGE_SIZE_COMPRESS;
						} else {
							options.inSampleSize = (requiredSizeTemp / QKUtils.IMAGE_SIZE_COMPRESS) + 1;
						}
					} else {
						options.inSampleSize = 1;// 大于1就是缩小
					}
					resizedImage = BitmapFactory.decodeByteArray(mImageBytes, 0,
							requiredSizeTemp, options);
					if (resizedImage != null) {
						// Landscape images go to 640x480 and all others, square included, to
						// 480x640.
						if(resizedImage.getWidth()>resizedImage.getHeight()){  
							resizedImage = QKUtils.imageCompression(resizedImage, QKUtils.IMAGE_COMPRESS_WIDTH, 
									QKUtils.IMAGE_COMPRESS_HEIGHT);
						}else{  
							resizedImage = QKUtils.imageCompression(resizedImage, QKUtils.IMAGE_COMPRESS_HEIGHT, 
									QKUtils.IMAGE_COMPRESS_WIDTH);  
						}  
						
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						// Quality 65 JPEG bytes replace mImageBytes; the returned bitmap is the
						// rescaled one, not a decode of these bytes.
						resizedImage.compress(Bitmap.CompressFormat.JPEG, 65, bos);
						mImageBytes = bos.toByteArray();
						System.out.println("" + mImageBytes.length);
						System.out.println("" + resizedImage.getWidth() + "*"
								+ resizedImage.getHeight());
						bos.flush();
						bos.close();
						return resizedImage;
					} 
				} catch (IOException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result, from no bytes, a failed decode, an IOException or running out of
			// memory, reaches the listener as an empty LoadImage.
			if (result != null && (result instanceof Bitmap)) {
				LoadImage loadImage = new LoadImage();
				loadImage.setBitmap((Bitmap)result);
				loadImage.setImageByte(mImageBytes);
				if (listener != null) {
					listener.finishListener(loadImage);
				}
			} else if (listener != null) {
				// 压缩失败：监听得到没有图片的结果
				listener.finishListener(new LoadImage());
			}
			// Dismissed after the listener has run, whether or not compression worked.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**压缩成功回调的图片数据*/
	public static interface OnCompressFinishListener {
		/**
		 * Called on the main thread from onPostExecute with either the compressed image or an
		 * empty LoadImage.
		 */
		void finishListener(LoadImage loadImage);
	}
}
