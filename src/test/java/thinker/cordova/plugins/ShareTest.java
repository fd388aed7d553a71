/*
 * Checks the Share plugin's two actions through a Page launcher, running Page.idle after each call
 * before reading what it started or showed. ShareContents sends the text as a mail intent, or
 * shows an alert once Robolectric is made to check that some activity can take the intent. shareTo
 * opens a chooser around a send intent and leaves out the fields given as blank, null or "null".
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.solbevex.simpleshq.android.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Test
	public void shareContentsSendsMailOrAlertsWithoutMailApp() throws Exception {
		Page page = new Page();
		page.exec("Share", "ShareContents", "今日特价：红烧肉");
		Page.idle();
		Intent mail = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("分享", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("今日特价：红烧肉", mail.getStringExtra(Intent.EXTRA_TEXT));

		// With activity checking on, starting an intent that no installed activity handles fails,
		// which sends ShareContents down its alert path.
		shadowOf(page.activity.getApplication()).checkActivities(true);
		page.exec("Share", "ShareContents", "今日特价：红烧肉");
		Page.idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SimpleSHQ", shadowOf(alert).getTitle());
		assertEquals("没有安装邮件软件，请设置邮箱", shadowOf(alert).getMessage());
		assertEquals("确定", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void shareToOpensShareSheetWithoutBlankFields() throws Exception {
		Page page = new Page();
		// Arguments are title, titleUrl, text, imageUrl, url, comment, site and siteUrl; the
		// string "null", a blank string and a real null each leave their extra out.
		page.exec("Share", "shareTo", "新店开业", "null", " ", "http://shop.example/1.png",
				"http://shop.example/", null, "小店", "http://shop.example/");
		Page.idle();
		// The chooser is read from the application because that is where this start is recorded.
		Intent chooser = shadowOf(page.activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("新店开业", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(send.hasExtra("titleUrl"));
		assertFalse(send.hasExtra(Intent.EXTRA_TEXT));
		assertEquals("http://shop.example/1.png", send.getStringExtra("imageUrl"));
		assertEquals("http://shop.example/", send.getStringExtra("url"));
		assertFalse(send.hasExtra("comment"));
		assertEquals("小店", send.getStringExtra("site"));
		assertEquals("http://shop.example/", send.getStringExtra("siteUrl"));
	}
}
