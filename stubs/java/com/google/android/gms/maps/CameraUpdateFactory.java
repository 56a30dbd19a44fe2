/*
 * Stand-in for Google Play services' CameraUpdateFactory (the map renderer). A camera fitted to bounds
 * points at their centre; the stand-in map has no zoom, so the padding is not used.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
				(bounds.southwest.longitude + bounds.northeast.longitude) / 2));
	}
}
