// Stand-in for AMap's GeocodeQuery (Android's Geocoder takes no city: the name is searched alone):
// see README.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	final String locationName;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
	}
}
