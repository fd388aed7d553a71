/*
 * Stores the phone number, uid and password extras in GlobalData for code elsewhere to read, then
 * shows CallLogFragment in the layout container.
 */
package thinker.cordova.plugins.webphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import thinker.android.GlobalData;
import thinker.android.R;

/**
 * 拨号页：记下网络电话账户，显示拨打记录
 */
public class WebPhoneActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Intent intent = getIntent();
		// Overwritten on each create, and null for any extra that is missing.
		GlobalData.PHONE_NUMBER = intent.getStringExtra("phonenumber");
		GlobalData.UID = intent.getStringExtra("uid");
		GlobalData.PASSWORD = intent.getStringExtra("password");
		// Only on a fresh start; after recreation the fragment manager restores the fragment, so
		// adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layoutContainer, new CallLogFragment()).commit();
		}
	}
}
