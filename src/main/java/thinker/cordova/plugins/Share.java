/*
 * Lets the page share content in two ways. "ShareContents" sends text through a plain-text send
 * intent with a preset subject. "shareTo" fills a ShareSDK one-key share dialog with whichever of
 * its eight fields hold real values. getShare builds its message through sendEmailFromUri, which
 * uses putExtra to leave out empty extras and then calls launchIntent; launchIntent shows an alert
 * when no app accepts the intent. Any other action goes to the base CordovaPlugin.execute. Neither
 * share action ever sends a success callback.
 */
package thinker.cordova.plugins;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import thinker.android.GlobalData;
import thinker.android.R;

/**
 * 分享
 */
public class Share extends CordovaPlugin {
    /**
     * Set on each execute call. The error paths inside the runnables use the execute parameter of
     * the same name, not this field.
     */
    private CallbackContext callbackContext;

    /**
     * ShareContents runs on the activity's UI thread because it may show an alert. shareTo runs on
     * the launcher activity's UI thread because it shows the share dialog. Both return true before
     * their work is done.
     */
    @Override
	public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {
    	setCallbackId(callbackContext);
    	// Starts true, so both share actions report handled as soon as their work is queued. Only
    	// the fallback to the base class can change it.
    	boolean actionResult = true;
    	if (action.equals("ShareContents")){
    		cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                    	// A missing argument throws JSONException, which the page gets as an error.
                    	getShare(args.getString(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error(e.getMessage());
                    }
                }
            });
    	}else if (action.equals("shareTo")){
    		// Runs on the launcher activity held in GlobalData rather than the plugin's own
    		// activity, so that field must be set before "shareTo" is called.
    		GlobalData.launcherActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                    	// Needs eight arguments in this order. A missing one throws JSONException,
                    	// which the page receives as an error.
                    	shareTo(args.getString(0),
                				args.getString(1),
                				args.getString(2),
                				args.getString(3),
                				args.getString(4),
                				args.getString(5),
                				args.getString(6),
                				args.getString(7));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error(e.getMessage());
                    }
                }
            });
    	}else{
    		actionResult = super.execute(action, args, callbackContext);
    	}
		    return actionResult;
	    }
    	
    /**
     * 分享到  sharesdk
     */
   public void shareTo(String title,
					   String titleUrl,
					   String text,  
					   String imageUrl,
					   String url,
					   String comment,
					   String site,
					   String siteUrl){
		// The SDK is initialised with the application context on every call, before the dialog is
		// built.
		Context c=GlobalData.launcherActivity.getApplicationContext();
		ShareSDK.initSDK(c);
		OnekeyShare oks = new OnekeyShare();
		
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setNotification(R.drawable.logo,title);
		// Each field is set only if it is non-null, not blank after trimming, and not the word
		// "null" in any letter case. JSONArray.getString turns a JSON null into the text "null",
		// so a value such as "NULL" or "  " leaves the setter uncalled.
		if (title != null && title.trim().length() > 0 && !title.toLowerCase().equals("null")) {
			oks.setTitle(title);
		}
		// titleUrl是标题的网络链接
		if (titleUrl != null && titleUrl.trim().length() > 0 && !titleUrl.toLowerCase().equals("null")) {
			oks.setTitleUrl(titleUrl);
		}
		
		// text是分享文本
		if (text != null && text.trim().length() > 0 && !text.toLowerCase().equals("null")) {
			oks.setText(text);
		}
		
		// imageUrl图片网络路径
		if (imageUrl != null && imageUrl.trim().length() > 0 && !imageUrl.toLowerCase().equals("null")) {
			oks.setImageUrl(imageUrl);  
		}
		
		//url链接
		if (url != null && url.trim().length() > 0 && !url.toLowerCase().equals("null")) {
			oks.setUrl(url);
		}

		//comment是我对这条分享的评论
		if (comment != null && comment.trim().length() > 0 && !comment.toLowerCase().equals("null")) {
			oks.setComment(comment);	 
		}
			
		//site是分享此内容的网站名称
		if (site != null && site.trim().length() > 0 && !site.toLowerCase().equals("null")) {
			oks.setSite(site);
		}
			
		// siteUrl是分享此内容的网站地址
		if (siteUrl != null && siteUrl.trim().length() > 0 && !siteUrl.toLowerCase().equals("null")) {
			oks.setSiteUrl(siteUrl);  
		}

		// 启动分享GUI
		oks.setDialogMode();
		oks.show(c);       
   }

	
		public void getShare(String contents){
			// Passes "mailto:" with a null address, so no EXTRA_EMAIL is added. The subject comes
			// from a string resource and the body is the page's text.
			sendEmailFromUri("mailto:",null, cordova.getActivity().getString(R.string.msg_share_subject_line),contents);
		}
		
		 final void sendEmailFromUri(String uri, String email,String subject, String body) {
		    Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(uri));
		    if (email != null) {
		      intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		    }
		    putExtra(intent, Intent.EXTRA_SUBJECT, subject);
		    putExtra(intent, Intent.EXTRA_TEXT, body);
		    intent.setType("text/plain");
		    launchIntent(intent);
		  }   

		  public void launchIntent(Intent intent) {
		    if (intent != null) {
		      // Marks the launched activity to be cleared from this task when the task is reset.
		      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		      try {
		    	  // If no installed app handles the intent, startActivity throws
		    	  // ActivityNotFoundException and a one-button alert is shown instead. That needs
		    	  // the UI thread, which execute provides.
		    	  cordova.getActivity().startActivity(intent);
		      }catch (ActivityNotFoundException e) {
		            // 没有安装邮件软件，请设置邮箱
		            AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());  
		                builder.setTitle(R.string.appname);  
		                builder.setMessage(R.string.msg_intent_failed);  
		                builder.setPositiveButton(R.string.sure, null);  
		                builder.show();  
		        } 
		    }
		  }
		     
		  private static void putExtra(Intent intent, String key, String value) {
		    // Null or empty values are left out rather than stored. Unlike the checks in shareTo,
		    // whitespace and the text "null" still pass through.
		    if (value != null && value.length() > 0) {
		      intent.putExtra(key, value);
		    }
		  }
		  
		  
		  //get set
		    public CallbackContext getCallbackId() {
		        return callbackContext;
		    }


		    public void setCallbackId(CallbackContext callbackContext) {
		        this.callbackContext = callbackContext;
		    }
}
