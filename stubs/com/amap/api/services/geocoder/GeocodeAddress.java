// Stand-in for AMap's GeocodeAddress: an address found by name, with its point. See README.
package com.amap.api.services.geocoder;

import android.location.Address;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress extends RegeocodeAddress {
	GeocodeAddress(Address address) {
		super(address);
	}

	public LatLonPoint getLatLonPoint() {
		return new LatLonPoint(address.getLatitude(), address.getLongitude());
	}
}
