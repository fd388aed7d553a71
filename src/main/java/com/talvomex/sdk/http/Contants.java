/*
 * Holds the server addresses, query fragments and app credentials used by the SDK's HTTP layer,
 * and picks API paths between two server layouts. Most path methods read Platform.iLoginPlatform,
 * while iCallPath and iQueryPath read Platform.iCallPlatform. A value of 100 selects the /phoneapi
 * paths and any other value the /yaloe paths. iServerUrl() sets both flags to 100, so once it has
 * run every path method here returns the /phoneapi form. iMcid starts empty and is filled only by
 * getMcid().
 */
package com.talvomex.sdk.http;

import com.talvomex.sdk.common.Common;
import com.talvomex.sdk.common.Platform;
import com.talvomex.sdk.common.Switchs;

public class Contants {

	public static String iServerUrl = "http://call.provider.example/webapi.php";
	public static String iServerUrl_8195 = "http://call.provider.example/webapi.php";

	public static String iChonezhi = "?act=chongzhi&";
	public static String iYuE = "?act=get_phoneinfo&";
	public static String iCall = "?act=call&";
	public static String appid = "YOUR_APP_ID";
	public static String appkey = "YOUR_APP_KEY";
	public static String fee_type = "1";

	public static String iServerTmpUrl = "http://call.provider.example/webapi.php";
	public static String FANDIANJILU = "http://phoneapi.sdk.example:8008/phoneapi2/adsrebatelist.php?";
	public static String HG_GG_URL = "http://ads.sdk.example:8011/api/login.php";
	public static String COUNT_URL = "http://ads.sdk.example:8011/api/statisticsads.php";
	public static String iMcid = "";
	public static boolean CHANGEHOST = false;
	public static boolean FLAG  = false;

	
	public static String getMcid(){
		
		// Overwrites the shared iMcid on each call, so iProduct() sees this value only after
		// getMcid() has run at least once.
		iMcid = "8258";
		return iMcid;
	}
	public static String SJ_URL = "http://203.0.113.20/G3CALL/interface";
	public static String iServerUrl() {
		// Side effect: any caller fetching the base URL also switches all path methods to the
		// /phoneapi layout.
		Platform.iLoginPlatform = 100;
		Platform.iCallPlatform = 100;
		if (iServerTmpUrl != null && iServerTmpUrl.length() > 7) {
			return iServerTmpUrl;
		}
		return iServerUrl;
	}

	public static String iAlipayNotifyPath() {
		if (Platform.iLoginPlatform == 100) {
			return "/thirdpay/AliSecurity/notify_url.php";
		}
		return "/yaloe/notify_url.jsp";
	}

	public static String iPayListPath() {
		if (Platform.iLoginPlatform == 100) {
			return "/phoneapi/paylist.php";
		}
		return "/yaloe/payList.do";
	}

	public static String iProduct() {
		// With the agent dialog switch on, the product is the agent id from Common; otherwise it
		// is iMcid, which is empty until getMcid() runs.
		if(Switchs.iShowAgentDialog){
			return Common.iAgentId;
		}
		return iMcid;
	}

	public static String ZhuanZhang() {
		if (Platform.iLoginPlatform == 100) {
			return "/phoneapi/transfer.php";
		}
		return "/yaloe/transfer.do";
	}

	public static String iValidatePhoneNumberPath() {
		if (Platform.iLoginPlatform == 100) {
			return "/phoneapi/validate.php";
		}
		return "/yaloe/validate.do";
	}

	public static String iForgetpwdPath() {
		if (Platform.iLoginPlatform == 100) {
			return "/phoneapi/findpwd.php";
		}
		return "/yaloe/findpwd.do";
	}

	public static String iCallPath() {
		if (Platform.iCallPlatform == 100) {
			return "/phoneapi/call.php";
		}
		return "/yaloe/call.do";
	}

	public static String iQueryPath() {
		if (Platform.iCallPlatform == 100) {
			return "/phoneapi/query.php";
		}
		return "/yaloe/query.do";
	}

	public static String iChongzhiPath() {
		if (Platform.iLoginPlatform == 100) {
			return "/phoneapi/chongzhi.php";
		}
		return "/yaloe/chongzhi.do";
	}

	public static String iHuaDanChaXun() {
		if (Platform.iLoginPlatform == 100) {
			return "/phoneapi/callhistory.php";
		}
		return "/yaloe/callhistory.do";
	}

	/**
	 * Builds the balance query on SJ_URL; the number is appended as given, without URL encoding.
	 */
	public static String queryMoney(String number) {
		String url = SJ_URL;
		url = url + "/getbalance.php?callernum=" + number;
		return url;
	}

	/**
	 * For example, callPhone("a", "b") yields SJ_URL followed by
	 * "/createcall.php?callernum=a&calleenum=b".
	 */
	public static String callPhone(String number, String callNumber) {
		String url = SJ_URL;
		url = url + "/createcall.php?callernum=" + number + "&calleenum="
				+ callNumber;
		return url;
	}

	public static String ChongZhi() {
		if (Platform.iLoginPlatform == 100) {
			return "/phoneapi/chongzhi2.php";
		}
		return "/yaloe/chongzhi2.do";
	}

	public static String KouFei() {
		if (Platform.iLoginPlatform == 100) {
			return "/phoneapi/deduction.php";
		}
		return "/yaloe/deduction.do";
	}

	public static String iLogin() {
		if (Platform.iLoginPlatform == 100) {
			return "/phoneapi/bangdinghaoma.php";
		}
		return "/yaloe/bangdinghaoma.do";
	}

	/**
	 * Returns the same pair of paths as ZhuanZhang().
	 */
	public static final String getZhuanzhang() {
		if (Platform.iLoginPlatform == 100) {
			return "/phoneapi/transfer.php";
		}
		return "/yaloe/transfer.do";
	}

	public static final String iChangepasswordPath() {
		if (Platform.iLoginPlatform == 100) {
			return "/phoneapi/changepassword.php";
		}
		return "/yaloe/changepassword.do";
	}

}
