/*
 * Lets subclasses read the newest known location and feed a Play services LocationListener from
 * framework location updates. startPeriodicUpdates registers a wrapper with every enabled provider
 * and records it in listeners. stopPeriodicUpdates looks the wrapper up there to unregister it, so
 * stop must be given the same listener object that start got. A missing location permission is
 * printed and never thrown to the caller.
 */
package pl.norroria.hop2shop;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.location.LocationListener;

import java.util.HashMap;

/**
 * Gives the screens the device location through LocationManager: the last known fix and periodic
 * updates for a listener until it is stopped.
 */
public abstract class LocalizationActivity extends BaseActivity
{
	/**
	 * Minimum time between two updates for a listener, in ms.
	 */
	private static final long UPDATE_INTERVAL = 5000;

	/**
	 * The key is the caller's listener and the value is the wrapper that is actually registered
	 * with LocationManager.
	 */
	private HashMap<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

	/**
	 * Location goes through LocationManager, so there are no Play services to check or to offer
	 * an error dialog for.
	 */
	protected boolean checkGooglePlayServices(boolean showErrorDialog)
	{
		return true;
	}

	/**
	 * Returns the newest last known fix of the enabled providers, or null when there is none.
	 */
	public Location getLocation()
	{
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try
		{
			for (String provider : lm.getProviders(true))
			{
				Location l = lm.getLastKnownLocation(provider);
				// Keeps the fix with the latest getTime, so gps at 1000 and network at 2000 gives
				// the network fix; providers without a fix return null and are skipped.
				if (l != null && (best == null || l.getTime() > best.getTime()))
				{
					best = l;
				}
			}
		} catch (SecurityException e)
		{
			// Without permission the result is null, or whatever fix was found before the throw.
			e.printStackTrace();
		}
		return best;
	}

	public void startPeriodicUpdates(final LocationListener ll)
	{
		// Only location changes reach ll; status and provider events are dropped.
		android.location.LocationListener listener = new android.location.LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				ll.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras)
			{
			}

			@Override
			public void onProviderEnabled(String provider)
			{
			}

			@Override
			public void onProviderDisabled(String provider)
			{
			}
		};
		// Recorded before registering, so stop still finds the wrapper if a request throws.
		listeners.put(ll, listener);
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try
		{
			for (String provider : lm.getProviders(true))
			{
				// With a minimum distance of 0, only the time limit throttles updates, and each
				// provider delivers its own.
				lm.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, listener);
			}
		} catch (SecurityException e)
		{
			e.printStackTrace();
		}
	}

	public void stopPeriodicUpdates(LocationListener ll)
	{
		// An unknown or already stopped listener gives null, and then nothing is unregistered.
		android.location.LocationListener listener = listeners.remove(ll);
		if (listener != null)
		{
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
		}
	}

}
