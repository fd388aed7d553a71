// Stand-in for Baidu's BDLocationListener: see README.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
