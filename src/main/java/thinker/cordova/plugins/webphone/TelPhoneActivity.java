/*
 * Shows the caller and callee numbers from the zhujiao and beijiao extras and closes when the
 * hang-up button is tapped; no call is placed by this class.
 */
package thinker.cordova.plugins.webphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import thinker.android.R;

/**
 * 回拨中：显示主叫和被叫号码，挂断关闭
 */
public class TelPhoneActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telphone_activity);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.textone)).setText(intent.getStringExtra("zhujiao"));
		((TextView) findViewById(R.id.tv_beijiao)).setText(intent.getStringExtra("beijiao"));
		findViewById(R.id.bt_ring_of).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
