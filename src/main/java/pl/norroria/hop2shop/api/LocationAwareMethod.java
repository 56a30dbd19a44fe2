/*
 * API call that carries the caller's position and a finished flag. Both are exposed through
 * getters, so they serialize with the method.
 */
package pl.norroria.hop2shop.api;

import android.location.Location;

public abstract class LocationAwareMethod extends ApiMethod{
	
	public  LocationAwareMethod(Request.RequestMethod requestMethod){
		super(requestMethod);
	}
	
	private int longitude;
	private int latitude;
	private boolean	finished;
	
	public void setLocation(Location location){
		// Degrees are multiplied by a million and truncated, so 52.2296756 becomes 52229675.
		longitude = (int)(location.getLongitude() * 1000000.);
		latitude = (int)(location.getLatitude() * 1000000.);
	}

	public int getLongitude() {
		return longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	

}
