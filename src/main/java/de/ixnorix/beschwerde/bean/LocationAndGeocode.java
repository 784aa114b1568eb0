/*
 * Pairs a position with its address lookup result so both can be passed around as one value, as
 * ComplaintEvent does.
 */
package de.ixnorix.beschwerde.bean;

import android.location.Address;
import android.location.Location;

import java.io.Serializable;

public class LocationAndGeocode implements Serializable {
	private static final long serialVersionUID = -1099484086893155649L;
	/**
	 * Both fields are transient, so Java serialization writes neither of them.
	 */
	private final transient Location location;
	private final transient Address address;

	public LocationAndGeocode(Location location, Address address) {
		super();
		this.location = location;
		this.address = address;
	}

	public Address getAddress() {
		return address;
	}

	public Location getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return "LocationAndGeocode [location=" + location + ", address="
				+ address + "]";
	}
}
