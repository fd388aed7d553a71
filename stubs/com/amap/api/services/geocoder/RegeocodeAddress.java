// Stand-in for AMap's RegeocodeAddress, read from an Android Address: see README.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
	final Address address;

	RegeocodeAddress(Address address) {
		this.address = address;
	}

	public String getFormatAddress() {
		return address.getAddressLine(0);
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

	/**
	 * Township here is Android's thoroughfare, a street, not AMap's township.
	 */
	public String getTownship() {
		return address.getThoroughfare();
	}
}
