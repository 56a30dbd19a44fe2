/*
 * Stand-in for Google Play services' UiSettings (the map renderer): the map's control switches. The
 * stand-in map draws no controls, so they are only kept.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean allGesturesEnabled;
	private boolean compassEnabled;
	private boolean myLocationButtonEnabled;
	private boolean zoomControlsEnabled;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
