/*
 * Covers the ThirdLogin plugin's weibo and weixin actions through a Page launcher. For weibo, the
 * test sets up the sign-in outcome on SinaWeibo before running the action and reads the answer and
 * toast. For weixin, the action's SendAuth request is read from WXAPIFactory.sent, and an ordered
 * broadcast carrying the user's fields completes the still pending call.
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.solbevex.simpleshq.android.Page;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
	@Test
	public void weiboSignInReachesPage() throws Exception {
		Page page = new Page();
		// Set before the action runs, so the sign-in succeeds with these four values, which come
		// back under weibo_-prefixed keys.
		SinaWeibo.signInWith("wb-token", "1001", "小明", "http://weibo.example/1001.png");
		Page.Answer a = page.answer(page.exec("ThirdLogin", "weibo"));
		assertTrue(a.ok);
		JSONObject user = new JSONObject(a.text);
		assertEquals("wb-token", user.getString("weibo_access_token"));
		assertEquals("1001", user.getString("weibo_open_id"));
		assertEquals("小明", user.getString("weibo_nick_name"));
		assertEquals("http://weibo.example/1001.png", user.getString("weibo_avatar_url"));
		assertTrue(ShadowToast.showedToast("授权完成"));
	}

	@Test
	public void weiboCancelAndErrorShowToastsAndAnswerThePage() throws Exception {
		Page page = new Page();
		// The cancelled sign-in shows its toast and answers the page with the same text as an
		// error.
		SinaWeibo.cancelSignIn();
		String cancelled = page.exec("ThirdLogin", "weibo");
		Page.idle();
		assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("ERROR 授权已取消", page.answer(cancelled).toString());

		// With nothing set up for this second call, it takes the error path, again as both a toast
		// and an error answer.
		String failed = page.exec("ThirdLogin", "weibo");
		Page.idle();
		assertEquals("授权出错", ShadowToast.getTextOfLatestToast());
		assertEquals("ERROR 授权出错", page.answer(failed).toString());
	}

	@Test
	public void weixinRequestSentAndAnswerReachesPage() throws Exception {
		Page page = new Page();
		// Cleared so that index 0 is the request this call sends.
		WXAPIFactory.sent.clear();
		String id = page.exec("ThirdLogin", "weixin");
		SendAuth.Req req = WXAPIFactory.sent.get(0);
		assertEquals("snsapi_userinfo", req.scope);

		// The com.broadcast.weixinlogin broadcast finishes the pending weixin call, and its four
		// extras come back under the same keys in the answer.
		page.activity.sendOrderedBroadcast(new Intent("com.broadcast.weixinlogin")
				.putExtra("weixin_access_token", "wx-token").putExtra("weixin_open_id", "o-42")
				.putExtra("weixin_nick_name", "小红").putExtra("weixin_avatar_url", "http://wx.example/42.png"), null);
		Page.Answer a = page.answer(id);
		assertTrue(a.ok);
		JSONObject user = new JSONObject(a.text);
		assertEquals("wx-token", user.getString("weixin_access_token"));
		assertEquals("o-42", user.getString("weixin_open_id"));
		assertEquals("小红", user.getString("weixin_nick_name"));
		assertEquals("http://wx.example/42.png", user.getString("weixin_avatar_url"));
	}
}
