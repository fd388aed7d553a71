// Stand-in for Baidu's location SDK (not served by any registry): see README.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private final Context context;

	public LocationClient(Context context) {
		this.context = context;
	}
}
