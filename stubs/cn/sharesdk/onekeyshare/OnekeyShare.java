// Stand-in for ShareSDK's OnekeyShare: see README. Hands the share to Android's share sheet.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
	private String title;

	/** The share sheet has no sign-in of its own. */
	public void disableSSOWhenAuthorize() {
	}

	/** The share sheet shows no notification. */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
		send.putExtra(Intent.EXTRA_SUBJECT, title);
	}

	public void setTitleUrl(String titleUrl) {
		send.putExtra("titleUrl", titleUrl);
	}

	public void setText(String text) {
		send.putExtra(Intent.EXTRA_TEXT, text);
	}

	public void setImageUrl(String imageUrl) {
		send.putExtra("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		send.putExtra("url", url);
	}

	public void setComment(String comment) {
		send.putExtra("comment", comment);
	}

	public void setSite(String site) {
		send.putExtra("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		send.putExtra("siteUrl", siteUrl);
	}

	/** The share sheet is a dialog already. */
	public void setDialogMode() {
	}

	public void show(Context context) {
		context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
