/*
 * Tests the PhoneVoip plugin and its dial and call screens against a local server shared by the
 * whole class, started once before the first test and stopped after the last. Accounts are made
 * with Login and funded through EasyPay using cards registered on server.voip, so server state
 * builds up across tests and each test uses its own phone numbers and cards. The dial test fills
 * the call-log database through MyOpenHelper, opens WebPhoneActivity from the intent the plugin
 * asked for, and follows a tap on a row to a call record on the server and to the TelPhoneActivity
 * screen.
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbevex.simpleshq.android.Page;
import com.solbevex.voip.Call;
import com.solbevex.voip.EasyPay;
import com.solbevex.voip.Login;
import com.solbevex.voip.MobileCallSearch;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import standin.StandInServer;
import thinker.android.GlobalData;
import thinker.android.R;
import thinker.cordova.plugins.webphone.DateUtil;
import thinker.cordova.plugins.webphone.MyOpenHelper;
import thinker.cordova.plugins.webphone.TelPhoneActivity;
import thinker.cordova.plugins.webphone.WebPhoneActivity;

@RunWith(RobolectricTestRunner.class)
public class PhoneVoipTest {
	static StandInServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = StandInServer.start(StandInServer.PORT);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** Registers phone and recharges it with a card put into the stand-in; returns its uid. */
	static String paidAccount(String phone, String card) throws Exception {
		String uid = Login.login(phone, "123456", "1", "2.1.3", "Android");
		// The card has to be registered on the server before paying with it; an unknown card is
		// refused, as actionsAnswerThePage shows.
		server.voip.addCard(card, "637284", 20, 30);
		EasyPay.pay(uid, "20", "98", "2", card, "637284", "Android", "2.1.3");
		return uid;
	}

	@Test
	public void actionsAnswerThePage() throws Exception {
		Page page = new Page();
		// A successful voipRegister answers the new account's uid as its text.
		Page.Answer reg = page.answer(page.exec("PhoneVoip", "voipRegister", "13800000021", "123456", "1", "2.1.3", "Android"));
		assertTrue(reg.ok);
		String uid = reg.text;
		// two calls under way at once: each answers its own caller
		String wrong = page.exec("PhoneVoip", "voipRegister", "13800000021", "000000", "1", "2.1.3", "Android");
		String balance = page.exec("PhoneVoip", "queryBalance", uid, "123456");
		// A new account starts at 0.0, and a wrong password answers an error.
		assertEquals("ERROR 密码错误", page.answer(wrong).toString());
		assertEquals("OK 0.0", page.answer(balance).toString());
		String[] pay = { uid, "20", "98", "2", "160318000021", "637284", "Android", "2.1.3" };
		// The card is not registered yet, so this recharge is refused.
		assertEquals("ERROR 卡号或密码错误", page.answer(page.exec("PhoneVoip", "payRecharge", (Object[]) pay)).toString());

		server.voip.addCard("160318000021", "637284", 20, 30);
		// After registering the card, the same recharge answers the uid and the balance reads
		// 20.0.
		assertEquals("OK " + uid, page.answer(page.exec("PhoneVoip", "payRecharge", (Object[]) pay)).toString());
		assertEquals("OK 20.0", page.answer(page.exec("PhoneVoip", "queryBalance", uid, "123456")).toString());
		// The call is placed directly rather than through the plugin, so feeDetail has one record
		// to list.
		Call.call(uid, "123456", "13800000029", "1", "Android", "2.1.3");
		Page.Answer fee = page.answer(page.exec("PhoneVoip", "feeDetail", "13800000021", uid, 1, 10));
		assertTrue(fee.ok);
		assertEquals("13800000029", new JSONArray(fee.text).getJSONObject(0).getString("called"));
	}

	@Test
	public void insertSystemPhoneAddsTheContactOnce() throws Exception {
		Page page = new Page();
		// The plugin instance is taken directly so insertSystemPhone can be called twice.
		PhoneVoip voip = page.plugin("PhoneVoip");
		ShadowContentResolver contacts = shadowOf(page.activity.getContentResolver());
		voip.insertSystemPhone();
		List<ShadowContentResolver.InsertStatement> inserts = contacts.getInsertStatements();
		// The insert order is a raw contact first, then its display name, then its numbers
		// starting at 01234500001.
		assertEquals(RawContacts.CONTENT_URI, inserts.get(0).getUri());
		ContentValues name = inserts.get(1).getContentValues();
		assertEquals(StructuredName.CONTENT_ITEM_TYPE, name.getAsString("mimetype"));
		assertEquals("电话已接通，请接听", name.getAsString(StructuredName.DISPLAY_NAME));
		assertEquals("01234500001", inserts.get(2).getContentValues().getAsString(Phone.NUMBER));
		int count = inserts.size();
		// The total of 30 inserts is recorded so the second call can be shown to add nothing.
		assertEquals(1 + 1 + 27 + 1, count);

		// the contact is now found by its name: nothing more is added
		contacts.setCursor(RawContacts.CONTENT_URI, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return "1";
			}

			@Override
			public void close() {
			}
		});
		voip.insertSystemPhone();
		assertEquals(count, contacts.getInsertStatements().size());
	}

	@Test
	public void showDialListsCallsAndTapCallsBack() throws Exception {
		// The account needs a balance for the tap further down to place a call.
		String uid = paidAccount("13800000031", "160318000031");
		Page page = new Page();
		// Opens the same calllog.db at version 1 that the dial screen lists, so rows added here
		// show up there.
		SQLiteDatabase db = new MyOpenHelper(page.activity, "calllog.db", null, 1).getWritableDatabase();
		long now = java.lang.System.currentTimeMillis();
		// Three rows with ages of 5 minutes, an old fixed time and 2 hours; the first number
		// contains spaces.
		addRow(db, "张三", "138 0000 0041", new Date(now - 5 * 60000));
		addRow(db, "李四", "13800000042", new Date(115, 2, 18, 10, 0));
		addRow(db, "王五", "13800000043", new Date(now - 2 * 3600000));

		page.exec("PhoneVoip", "showDial", "13800000031", 1, 2, "http://127.0.0.1:8899/", uid, "123456", "m1");
		Intent intent = page.opened().intent;
		assertEquals(WebPhoneActivity.class.getName(), intent.getComponent().getClassName());
		WebPhoneActivity dial = Robolectric.buildActivity(WebPhoneActivity.class, intent).setup().get();
		// Building the screen stores the account's uid, password and phone from the showDial
		// arguments in GlobalData.
		assertEquals(uid, GlobalData.UID);
		assertEquals("123456", GlobalData.PASSWORD);
		assertEquals("13800000031", GlobalData.PHONE_NUMBER);

		ListView list = dial.findViewById(R.id.calllog_view);
		// The list adapter is set later, so this polls up to 100 times at 50 ms, about 5 s,
		// running pending work each time.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			Page.idle();
		}
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		// Rows come newest first; recent rows show a relative time such as 5 minutes or 2 hours
		// ago, an old one a full date.
		assertEquals("张三 138 0000 0041 5分钟前", row(adapter, list, 0));
		assertEquals("王五 13800000043 2小时前", row(adapter, list, 1));
		assertEquals("李四 13800000042 2015-03-18", row(adapter, list, 2));

		// Tapping row 0 starts TelPhoneActivity with the account's number as zhujiao and the row's
		// number, spaces removed ("138 0000 0041" becomes "13800000041"), as beijiao.
		list.performItemClick(adapter.getView(0, null, list), 0, 0);
		Intent tel = shadowOf(dial).getNextStartedActivity();
		assertEquals(TelPhoneActivity.class.getName(), tel.getComponent().getClassName());
		assertEquals("13800000031", tel.getStringExtra("zhujiao"));
		assertEquals("13800000041", tel.getStringExtra("beijiao"));
		assertEquals(R.anim.tran_in, shadowOf(dial).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.tran_out, shadowOf(dial).getPendingTransitionExitAnimationResourceId());
		JSONArray calls = new JSONArray();
		// The call record reaches the server with a delay, so the search is repeated up to 100
		// times at 50 ms until it lists something.
		for (int i = 0; i < 100 && calls.length() == 0; i++) {
			Thread.sleep(50);
			calls = MobileCallSearch.callSearch("13800000031", uid, 1, 10);
		}
		assertEquals("13800000041", calls.getJSONObject(0).getString("called"));
		Cursor c = db.query("calllog", null, null, null, null, null, "data desc");
		// The tap added a fourth log row, and sorted by data descending it is the newest, again
		// under 张三.
		assertEquals(4, c.getCount());
		c.moveToFirst();
		assertEquals("张三", c.getString(c.getColumnIndex("name")));
		c.close();

		// an account the stand-in refuses: the call screen opens all the same
		GlobalData.PASSWORD = "000000";
		// Row 1 is now 王五; even with a password the server refuses, the tap still starts the call
		// screen for 13800000043.
		list.performItemClick(adapter.getView(1, null, list), 1, 0);
		assertEquals("13800000043", shadowOf(dial).getNextStartedActivity().getStringExtra("beijiao"));

		// Built from the first tap's intent, the call screen shows both numbers and finishes when
		// the bt_ring_of button is clicked.
		TelPhoneActivity screen = Robolectric.buildActivity(TelPhoneActivity.class, tel).setup().get();
		assertEquals("13800000031", ((TextView) screen.findViewById(R.id.textone)).getText().toString());
		assertEquals("13800000041", ((TextView) screen.findViewById(R.id.tv_beijiao)).getText().toString());
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.bt_ring_of).performClick();
		assertTrue(screen.isFinishing());
	}

	/**
	 * The data column holds the time as DateUtil.timeToStr formats it, which the list then shows
	 * as a relative time or a date.
	 */
	static void addRow(SQLiteDatabase db, String name, String phone, Date time) {
		db.execSQL("insert into calllog(name, phone, data) values(?, ?, ?)", new Object[] { name, phone, DateUtil.timeToStr(time) });
	}

	/**
	 * Joins a row's name, number and time with single spaces, the form the assertions compare
	 * against.
	 */
	static String row(ListAdapter adapter, ListView list, int position) {
		View v = adapter.getView(position, null, list);
		return ((TextView) v.findViewById(R.id.tv_usename)).getText() + " " + ((TextView) v.findViewById(R.id.tv_number)).getText()
				+ " " + ((TextView) v.findViewById(R.id.tv_time)).getText();
	}
}
