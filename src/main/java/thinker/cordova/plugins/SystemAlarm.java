/*
 * Plays the default notification sound once when the page calls "alarm". The sound starts on a
 * Cordova worker thread. The MediaPlayer in the field is replaced on each alarm and is stopped and
 * released when the plugin is destroyed. The stored callback is never answered.
 */
package thinker.cordova.plugins;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import thinker.android.GlobalData;

public class SystemAlarm extends CordovaPlugin {
    // 声明MediaPlayer
    private MediaPlayer mMediaPlayer;
    private CallbackContext callbackContext;
    
	@Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean actionResult = false;
        setCallbackId(callbackContext);
        // Only "alarm" is handled, and true is returned before the sound starts.
        if (action.equals("alarm")) {
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    alarm();
                }
            });
            actionResult = true;
        }
        return actionResult;
    }
	
	/**
	 * 报警
	 */
	private void alarm(){
		// 播放报警音
		startAlarm();
	}
	
	 /**
     * 启动报警器
     */
    private void startAlarm() {
    	// Each alarm releases the player of the one before and keeps its own for onDestroy.
    	if (mMediaPlayer != null) {
    		mMediaPlayer.release();
    	}
    	// Both the player and the ringtone lookup use the launcher activity from GlobalData as
    	// their context.
    	mMediaPlayer = MediaPlayer.create(GlobalData.launcherActivity,getSystemDefultRingtoneUri());
        mMediaPlayer.setLooping(false);
        try {
			// Errors from prepare are only printed, and start runs either way.
			mMediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        mMediaPlayer.start();

    }
    
    // 用这个方法获取Uri,需要传入Ringtonmanager中的常量类型
    private Uri getSystemDefultRingtoneUri() {
        // Looks up the current default notification sound, not the ringtone or alarm sound.
        return RingtoneManager.getActualDefaultRingtoneUri(
        		GlobalData.launcherActivity, RingtoneManager.TYPE_NOTIFICATION);
    }
    
    @Override
    public void onDestroy() {
		// 未报警时没有播放器
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
		super.onDestroy();
	}
    
    
  //get set
    public CallbackContext getCallbackId() {
        return callbackContext;
    }


    public void setCallbackId(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
}
