// Stand-in for Baidu's BDLocation: a fix with its type and, when the geocoder found one, its
// address (an Android Address). See README.
package com.baidu.location;

import android.location.Address;

public class BDLocation {
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeCacheLocation = 3;
	public static final int TypeOffLineLocation = 4;

	int locType;
	double latitude;
	double longitude;
	Address address;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean hasAddr() {
		return address != null;
	}

	public String getProvince() {
		return address.getAdminArea();
	}

	public String getCity() {
		return address.getLocality();
	}

	public String getDistrict() {
		return address.getSubLocality();
	}

	public String getStreet() {
		return address.getThoroughfare();
	}

	public String getStreetNumber() {
		return address.getSubThoroughfare();
	}

	public String getAddrStr() {
		return address.getAddressLine(0);
	}
}
