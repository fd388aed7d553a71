// Stand-in for AMap's GeocodeSearch: geocodes through Android's Geocoder and answers on the main
// thread, with 0 when the geocoder answered and 27 (network error) when it failed. See README.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		geocoder = new Geocoder(context);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		geocoder.getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> found) {
						regeocoded(new RegeocodeResult(query, found.isEmpty() ? null : new RegeocodeAddress(found.get(0))), 0);
					}

					@Override
					public void onError(String message) {
						regeocoded(null, 27);
					}
				});
	}

	/**
	 * Only one address is asked for, so the list holds at most one, whereas an AMap result can
	 * list several matches.
	 */
	public void getFromLocationNameAsyn(GeocodeQuery query) {
		geocoder.getFromLocationName(query.locationName, 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> found) {
				List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
				for (Address address : found) {
					addresses.add(new GeocodeAddress(address));
				}
				geocoded(new GeocodeResult(addresses), 0);
			}

			@Override
			public void onError(String message) {
				geocoded(null, 27);
			}
		});
	}

	private void regeocoded(final RegeocodeResult result, final int rCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRegeocodeSearched(result, rCode);
			}
		});
	}

	private void geocoded(final GeocodeResult result, final int rCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGeocodeSearched(result, rCode);
			}
		});
	}
}
