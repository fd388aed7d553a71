// Stand-in for AMap's MarkerOptions (no renderer draws the marker, so only its title is kept):
// see README.
package com.amap.api.maps.model;

public class MarkerOptions {
	private String title;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public String getTitle() {
		return title;
	}
}
