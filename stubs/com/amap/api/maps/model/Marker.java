// Stand-in for AMap's Marker: its info window is the map view's text view, tagged with the marker
// it shows. See README.
package com.amap.api.maps.model;

import android.view.View;
import android.widget.TextView;

public class Marker {
	private final MarkerOptions options;
	private final TextView infoWindow;

	public Marker(MarkerOptions options, TextView infoWindow) {
		this.options = options;
		this.infoWindow = infoWindow;
	}

	public void showInfoWindow() {
		infoWindow.setText(options.getTitle());
		infoWindow.setTag(this);
		infoWindow.setVisibility(View.VISIBLE);
	}

	public void hideInfoWindow() {
		if (infoWindow.getTag() == this) {
			infoWindow.setVisibility(View.GONE);
		}
	}

	public void destroy() {
		hideInfoWindow();
	}
}
