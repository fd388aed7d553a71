// Stand-in for AMap's map (no renderer): keeps the camera's target and shows the marker's info
// window as a text view; a tap or long press on the view is reported at the camera's target (a
// plain view has no projection), a tap on the info window for its marker. See README.
package com.amap.api.maps;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final TextView infoWindow;
	private LatLng target = new LatLng(0, 0);
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	AMap(MapView view) {
		infoWindow = new TextView(view.getContext());
		infoWindow.setBackgroundColor(Color.WHITE);
		infoWindow.setTextColor(Color.BLACK);
		infoWindow.setVisibility(View.GONE);
		view.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		infoWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick((Marker) v.getTag());
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mapClickListener != null) {
					mapClickListener.onMapClick(target);
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mapLongClickListener != null) {
					mapLongClickListener.onMapLongClick(target);
				}
				return true;
			}
		});
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options, infoWindow);
	}

	public void clear() {
		infoWindow.setVisibility(View.GONE);
		infoWindow.setTag(null);
	}

	public void animateCamera(CameraUpdate update) {
		target = update.target;
	}

	public float getMaxZoomLevel() {
		return 19f;
	}
}
