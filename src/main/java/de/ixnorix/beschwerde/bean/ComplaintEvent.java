/*
 * Holds one noise complaint: its position with address, splz, sort, datum, zeit, flugg, the
 * complaint text and the airport name, all fixed at construction. checkMandatoryFields decides
 * whether the event has enough content by testing only four of the text fields.
 */
package de.ixnorix.beschwerde.bean;

public class ComplaintEvent {
	private final LocationAndGeocode locationAndGeocode; //complaint event position
	private final String splz; //complaint event position
	private final String sort;
	private final String datum;
	private final String zeit;
	private final String flugg;
	private final String beschwText;
	private final String airport;

	public ComplaintEvent(LocationAndGeocode locationAndGeocode, String splz, String sort, String datum, String zeit, String flugg, String beschwText, String airport) {
        super();
        this.locationAndGeocode = locationAndGeocode;
        this.splz = splz;
        this.sort = sort;
        this.datum = datum;
        this.zeit = zeit;
        this.flugg = flugg;
        this.beschwText = beschwText;
        this.airport = airport;

	}

	public boolean checkMandatoryFields() {
		// locationAndGeocode, splz, sort and airport are not checked; a null among the four tested
		// fields throws NullPointerException rather than returning false.
		return getDatum().length() > 0 && getZeit().length() > 0
				&& getFlugg().length() > 0 && getBeschwText().length() > 0;
	}

	public String getAirport() {
		return airport;
	}

	public String getBeschwText() {
		return beschwText;
	}

	public String getDatum() {
		return datum;
	}

	public String getFlugg() {
		return flugg;
	}

	public LocationAndGeocode getPositionAndGeocode() {
		return locationAndGeocode;
	}

	public String getSort() {
		return sort;
	}

	public String getSplz() {
		return splz;
	}

	public String getZeit() {
		return zeit;
	}

	@Override
	public String toString() {
		return "ComplaintEvent [locationAndGeocode=" + locationAndGeocode + ", splz=" + splz + ", sort=" + sort + ", datum=" + datum + ", zeit=" + zeit
				+ ", flugg=" + flugg + ", beschwText=" + beschwText + ", airport=" + airport + "]";
	}
}
