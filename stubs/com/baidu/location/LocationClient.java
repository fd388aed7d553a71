// Stand-in for Baidu's location SDK (not served by any registry): a fix is the device's last known
// location (GPS first, then network) from Android's LocationManager, its address from Android's
// Geocoder; no fix is answered as null. See README.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
		geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/** Answers the registered listeners once, on a worker thread, while the client is started. */
	public void requestLocation() {
		if (!started) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				BDLocation loc = locate();
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(loc);
				}
			}
		}).start();
	}

	private BDLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		BDLocation loc = new BDLocation();
		Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		loc.locType = BDLocation.TypeGpsLocation;
		if (fix == null) {
			fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			loc.locType = BDLocation.TypeNetWorkLocation;
		}
		if (fix == null) {
			return null;
		}
		loc.latitude = fix.getLatitude();
		loc.longitude = fix.getLongitude();
		try {
			List<Address> found = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
			if (found != null && !found.isEmpty()) {
				loc.address = found.get(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return loc;
	}
}
