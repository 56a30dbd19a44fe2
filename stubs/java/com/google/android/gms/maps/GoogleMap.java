/*
 * Stand-in for Google Play services' GoogleMap (the map renderer). It keeps the markers and the camera
 * and shows them on its fragment's plain view: a line with the camera's target, then one line per
 * marker with its title. Tapping a marker's line passes the marker to the marker click listener.
 * There is no my-location layer, so the my-location listener is only kept.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraUpdate camera;
	private OnMarkerClickListener onMarkerClickListener;
	private LinearLayout view;

	GoogleMap() {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** The stand-in map has no my-location layer, so no fix ever reaches the listener. */
	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
	}

	/**
	 * Ignored, whereas the real map shows the my-location dot and throws SecurityException without
	 * location permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update;
		show();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		show();
		return marker;
	}

	public void clear() {
		markers.clear();
		show();
	}

	void setView(LinearLayout view) {
		this.view = view;
		show();
	}

	private void show() {
		if (view == null) {
			return;
		}
		view.removeAllViews();
		TextView cameraLine = new TextView(view.getContext());
		cameraLine.setText(camera == null ? "-" : camera.target.latitude + ", " + camera.target.longitude);
		view.addView(cameraLine);
		for (final Marker marker : markers) {
			TextView line = new TextView(view.getContext());
			line.setText(marker.getTitle());
			line.setPadding(0, 16, 0, 16);
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onMarkerClickListener != null) {
						// The listener's return value is ignored. In the real map, returning false
						// lets the default run, which centres the camera on the marker and opens
						// its info window.
						onMarkerClickListener.onMarkerClick(marker);
					}
				}
			});
			view.addView(line);
		}
	}
}
