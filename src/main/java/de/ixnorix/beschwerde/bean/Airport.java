/*
 * Holds one airport's number, name, coordinate and two flags, and measures the distance from that
 * coordinate to a given position. The name is used for sorting and lookup by name, and the
 * canComplain flag decides which airports a nearest-airport search considers. distanceTo stores
 * each result so getDistanceToPosition can return it later without measuring again.
 */
package de.ixnorix.beschwerde.bean;

import android.location.Location;
import android.location.LocationManager;

import java.io.Serializable;

public class Airport implements Serializable {
	private static final long serialVersionUID = -854537615570182854L;
	private int number;
	private String name;
	/**
	 * Transient, so Java serialization does not write it; it is built once in the constructor from
	 * the given coordinates, tagged with the GPS provider.
	 */
	private final transient Location location; // coordinate of airport
	/**
	 * Zero until distanceTo or setDistanceToPosition is called, and afterwards holds only the most
	 * recent value.
	 */
	private float distanceToPosition; // distance to given position
	private boolean canComplain;
	private boolean tracksRec;

	/**
	 * Longitude comes before latitude in this parameter list, so callers must pass the two
	 * coordinates in that order or the point is mirrored.
	 */
	public Airport(int number, String name, float longitude, float latitude, boolean canComplain, boolean tracksRec) {
		this.number = number;
		this.name = name;
		this.location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		this.canComplain = canComplain;
		this.tracksRec = tracksRec;
	}

	/**
	 * Calculate distance to given location and also cache it
	 *
	 * @param otherLocation
	 *            to be used
	 * @return float in meter
	 */
	public float distanceTo(Location otherLocation) {
		// Location.distanceTo gives metres; the result overwrites any earlier cached distance, so
		// a later call for another position replaces it.
		distanceToPosition = location.distanceTo(otherLocation);
		return distanceToPosition;
	}

	public float getDistanceToPosition() {
		return distanceToPosition;
	}

	public Location getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public boolean isCanComplain() {
		return canComplain;
	}

	public boolean isTracksRec() {
		return tracksRec;
	}

	public void setCanComplain(boolean canComplain) {
		this.canComplain = canComplain;
	}

	/**
	 * Allow manual distance set
	 *
	 * @param distanceToPosition
	 *            in meter
	 */
	public void setDistanceToPosition(float distanceToPosition) {
		this.distanceToPosition = distanceToPosition;
	}

	@SuppressWarnings("unused")
	public void setName(String name) {
		this.name = name;
	}

	@SuppressWarnings("unused")
	public void setNumber(int number) {
		this.number = number;
	}

	public void setTracksRec(boolean tracksRec) {
		this.tracksRec = tracksRec;
	}

	@Override
	public String toString() {
		return "Airport [number=" + number + ", name=" + name + ", location=" + location + ", canComplain="
				+ canComplain + ", tracksRec=" + tracksRec + "]";
	}
}
