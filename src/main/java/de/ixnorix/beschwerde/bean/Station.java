package de.ixnorix.beschwerde.bean;

/**
 * A noise measuring station as the station list names it. All values stay strings as given.
 */
public class Station {
	private final String number;
	private final String name;
	private final String latitude;
	private final String longitude;

	public Station(String number, String name, String latitude, String longitude) {
		this.number = number;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * The station list shows the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
