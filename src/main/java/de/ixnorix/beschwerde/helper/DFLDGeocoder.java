/*
 * Wraps coordinates in a Location and, when a network is up, looks up one address for them with
 * Android's Geocoder; both go into a LocationAndGeocode.
 */
package de.ixnorix.beschwerde.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import de.ixnorix.beschwerde.bean.LocationAndGeocode;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Geocode into human readable addresses
 */
public class DFLDGeocoder {
	private static final String TAG = "DFLDGeocoder";
	private final transient Geocoder geocoder;
	private final transient Context activity;

	public DFLDGeocoder(Context activity) {
	    geocoder = new Geocoder(activity, Locale.getDefault());
	    this.activity = activity;
	}

	/**
	 * getActiveNetworkInfo is null when no network is active, which counts as offline.
	 */
	private boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}

	public LocationAndGeocode getLocationAndGeocode(double latitude,
			double longitude) {
        // GPS_PROVIDER only labels the Location; the coordinates come from the arguments.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Address address = null;
        if(isOnline()) {
	        try {
				// At most one result is asked for, and the loop keeps the last address it sees.
				// The address stays null when the list is empty, when the device is offline, or
				// when the lookup fails with IOException.
				List<Address> fromLocation = geocoder.getFromLocation(latitude, longitude, 1);
				Log.d(TAG, "found " + fromLocation.size() + " address");
				Iterator<Address> it = fromLocation.iterator();
				while(it.hasNext()) {
					address = it.next();
		            Log.d(TAG, "address was " + address.toString());
				}
			} catch (IOException e) {
				Log.w(TAG, e.toString());
			}
        }
        return new LocationAndGeocode(location, address);
	}

}
