/*
 * Cordova plugin for network phone calls: it signs a user in, shows a dial screen, queries the
 * balance and call details, and runs top-up payments. execute hands each action to a pool thread
 * that reads its arguments. Four of these actions then start a further thread, which calls a
 * blocking helper and passes its string, its array or an error message to the callback of that
 * same call. showDial instead launches WebPhoneActivity with its arguments as extras and answers
 * nothing on success.
 */
package thinker.cordova.plugins;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbevex.entity.Account;
import com.solbevex.voip.EasyPay;
import com.solbevex.voip.Login;
import com.solbevex.voip.MobileCallSearch;
import com.solbevex.voip.SearchAccount;
import com.talvomex.sdk.ui.TalvomexApi;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thinker.android.Constants;
import thinker.android.util.ContactHelper;
import thinker.android.util.HttpClient;
import thinker.cordova.plugins.webphone.WebPhoneActivity;

public class PhoneVoip extends CordovaPlugin {

	private CallbackContext callbackContext;
	private TalvomexApi api;
	private Context context;

	/**
	 * Tag for the logcat lines written by the helpers below.
	 */
	protected static final String TAG = "VOIP";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Each worker answers the callbackContext of its own call, even when another call has
		// come in since.
		this.setCallbackId(callbackContext);
		boolean result = true;
		if (action.equals("voipRegister")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						// Args are phone, password, agent id, version and pv. A missing arg is
						// answered with an error.
						startVoipRegister(args.getString(0), args.getString(1),
								args.getString(2), args.getString(3),
								args.getString(4), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});
		} else if (action.equals("showDial")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						// Args are phone number, flag, app id, web URL, uid, password and merchant
						// id, and flag and app id must be integers.
						showDial(args.getString(0), args.getInt(1),
								args.getInt(2), args.getString(3),
								args.getString(4), args.getString(5),
								args.getString(6));
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});
		} else if (action.equals("queryBalance")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						// Args are uid and password.
						queryBalance(args.getString(0), args.getString(1), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});

		} else if (action.equals("feeDetail")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						// Args are phone, uid, a start index and a line count, with the last two
						// as integers.
						feeDetail(args.getString(0), args.getString(1),
								args.getInt(2), args.getInt(3), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});
		} else if (action.equals("payRecharge")) {
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						// Args are uid, src, pay type, goods type, card number, card password, pv
						// and v, all as strings.
						recharge(args.getString(0), args.getString(1),
								args.getString(2), args.getString(3),
								args.getString(4), args.getString(5),
								args.getString(6), args.getString(7), callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});
		} else {
			// Any other action returns false, which Cordova reports to JavaScript as an invalid
			// action.
			result = false;
		}
		return result;
	}

	protected void feeDetail(final String phone, final String uid,
			final Integer start, final Integer lines,
			final CallbackContext callbackContext) {
		Log.i(TAG, "phone===" + phone);
		Log.i(TAG, "uid===" + uid);
		Log.i(TAG, "start===" + start);
		Log.i(TAG, "lines===" + lines);
		// These helpers start their own thread, so the pool task returns at once. The outcome
		// reaches the JavaScript side only through the call's callback.
		new Thread() {
			public void run() {
				JSONArray arrData;
				try {
					// The array from callSearch is passed to success unchanged. Any exception,
					// including one from a null result, becomes an error carrying its message.
					arrData = MobileCallSearch.callSearch(phone, uid, start,
							lines);
					LOG.d("FEEDETAIL", arrData.toString());
					callbackContext.success(arrData);
				} catch (Exception e) {
					callbackContext.error(e.getMessage());
					e.printStackTrace();
				}

			}
		}.start();

	}

	protected void recharge(final String uid, final String src,
			final String paytype, final String goodstype,
			final String cardno, final String cardpwd, final String pv,
			final String v, final CallbackContext callbackContext) {
		new Thread() {
			public void run() {
				String msg;
				try {
					// The message returned by pay goes back as the success value.
					msg = EasyPay.pay(uid, src, paytype, goodstype, cardno,
							cardpwd, pv, v);
					callbackContext.success(msg);
				} catch (Exception e) {
					callbackContext.error(e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();

	}

	protected void queryBalance(final String uid, final String password,
			final CallbackContext callbackContext) {
		new Thread() {
			public void run() {

				Account searchAccount;
				try {
					searchAccount = SearchAccount.searchAccount(uid, password);
					Log.e(TAG, "searchAccount===" + searchAccount.toString());
					// The balance is sent as text, so a balance of 12.5 is sent as "12.5". A null
					// account throws at toString and is answered with an error.
					Float balance = searchAccount.getBalance();
					Log.e(TAG, "searchAccount-------------===" + balance);
					callbackContext.success("" + balance);
				} catch (Exception e) {
					callbackContext.error(e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();
	}

	protected void showDial(String phonenumber, int flag, int appid,
			String weburl, String uid, String password, String merchantid) {
		Intent intent = new Intent(cordova.getActivity(),
				WebPhoneActivity.class);
		intent.putExtra("phonenumber", phonenumber);
		// Flag and app id travel as strings, so 1 becomes "1".
		intent.putExtra("flag", String.valueOf(flag));
		intent.putExtra("appid", String.valueOf(appid));
		intent.putExtra("weburl", weburl);
		intent.putExtra("uid", uid);
		intent.putExtra("password", password);
		intent.putExtra("merchantid", merchantid);
		// Uses request code 0, and this class handles no result from the dial screen.
		cordova.startActivityForResult(this, intent, 0);
	}

	private void startVoipRegister(final String phone, final String password,
			final String agent_id, final String version, final String pv,
			final CallbackContext callbackContext) {
		new Thread() {
			@Override
			public void run() {
				Log.e(TAG, "startVoipRegister===startVoipRegister执行了");
				String loginBack;
				try {
					// The reply from login is passed through unchanged as the success value.
					// Failures are logged and answered with the exception message.
					loginBack = Login.login(phone, password, agent_id, version,
							pv);
					Log.e(TAG, "loginBack===" + loginBack);
					callbackContext.success(loginBack);
				} catch (Exception e1) {
					e1.printStackTrace();
					callbackContext.error(e1.getMessage());
					Log.e(TAG, "Exception===" + e1.getMessage());
					Log.e(TAG, "Exception===" + e1.toString());
				}

			}
		}.start();
	}

	/**
	 * Queries call details by phone alone with a GET to the configured API. It answers the stored
	 * callbackContext field, which belongs to the latest execute call.
	 */
	private void feeDetail(String phone) {
		String url = Constants.voip_apiurl + "?act=fee_detail" + "&appid="
				+ Constants.voip_appid + "&phone=" + phone;
		HttpClient http = new HttpClient();
		String s;
		try {
			s = http.getString(url);
			JSONObject json = new JSONObject(s);
			int status = json.getInt("code");
			// Code 1 with a positive total sends the list. Code 1 with a total of zero, each of
			// codes -1 to -4, and any other code each send their own fixed error message.
			if (status == 1) {
				JSONObject jsonData = json.getJSONObject("data");
				int total = jsonData.getInt("total");
				if (total > 0) {
					callbackContext.success(jsonData.getJSONArray("list"));
				} else {
					callbackContext.error("无通话详单数据！");
				}
			} else if (status == -1) {
				callbackContext.error("appid错误！");
			} else if (status == -2) {
				callbackContext.error("商户状态冻结！");
			} else if (status == -3) {
				callbackContext.error("签名不正确！");
			} else if (status == -4) {
				callbackContext.error("查无此用户！");
			} else {
				callbackContext.error("未知错误！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error("查询话费清单失败！");
		}
	}

	/**
	 * Adds one contact holding the fixed list of numbers, together with a fixed display name and
	 * note.
	 */
	public void insertSystemPhone() {
		String[] phones = new String[] { "01234500001", "01234500002",
				"01234500003", "01234500004", "01234500005",
				"01234500006", "01234500007", "01234500008",
				"01234500009", "01234500010", "01234500011",
				"01234500012", "01234500013", "01234500014",
				"01234500015", "01234500016", "01234500017", "01234500018",
				"01234500019", "01234500020", "01234500021", "01234500022",
				"01234500023", "01234500024", "01234500025", "01234500026",
				"01234500027" };
		ContactHelper contactHelper = new ContactHelper();
		String rawContactId = contactHelper.findContactId(cordova.getActivity(), "电话已接通，请接听");
		// The contact is added only when no contact with that name is found, so repeated calls do
		// not create duplicates.
		if (rawContactId == null || rawContactId.trim().length() == 0) {
			contactHelper.addContact(cordova.getActivity(), "电话已接通，请接听", phones,
					"免费网络电话，建议不要删除。");
		}

	}

	public CallbackContext getCallbackId() {
		return callbackContext;
	}

	public void setCallbackId(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
}
