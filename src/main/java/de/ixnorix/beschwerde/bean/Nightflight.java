/*
 * A mutable record of one night flight entry, made of thirteen strings: event date and time,
 * iataCode, country, typ, dep, arr, callSign, registry, plane type and class, runway and a remark.
 * No field is validated or parsed. Every getter returns the stored value unchanged, and every
 * setter replaces it, so any format rules belong to the code that fills the object.
 */
package de.ixnorix.beschwerde.bean;

public class Nightflight {
	/**
	 * Date and time are kept as text, so comparing or ordering flights by time needs parsing
	 * first.
	 */
	private String eventDate;
	private String eventTime;
	private String iataCode;
	private String country;
	private String typ;
	private String dep;
	private String arr;
	private String callSign;
	private String registry;
	private String typeOfPlane;
	private String classOfPlane;
	private String runway;
	private String remark;

	/**
	 * Arguments are stored exactly as given with no checks; since all thirteen are strings,
	 * swapping two adjacent arguments still compiles and goes unnoticed.
	 */
	public Nightflight(String eventDate, String eventTime, String iataCode,
			String country, String typ, String dep, String arr,
			String callSign, String registry, String typeOfPlane,
			String classOfPlane, String runway, String remark) {
		this.eventDate = eventDate;
		this.eventTime = eventTime;
		this.iataCode = iataCode;
		this.country = country;
		this.typ = typ;
		this.dep = dep;
		this.arr = arr;
		this.callSign = callSign;
		this.registry = registry;
		this.typeOfPlane = typeOfPlane;
		this.classOfPlane = classOfPlane;
		this.runway = runway;
		this.remark = remark;
	}

	public String getArr() {
		return arr;
	}

	public String getCallSign() {
		return callSign;
	}

	public String getClassOfPlane() {
		return classOfPlane;
	}

	public String getCountry() {
		return country;
	}

	public String getDep() {
		return dep;
	}

	public String getEventDate() {
		return eventDate;
	}

	public String getEventTime() {
		return eventTime;
	}

	public String getIataCode() {
		return iataCode;
	}

	public String getRegistry() {
		return registry;
	}

	public String getRunway() {
		return runway;
	}

	public String getTyp() {
		return typ;
	}

	public String getTypeOfPlane() {
		return typeOfPlane;
	}

    public String getRemark() {
        return remark;
    }

	public void setArr(String arr) {
		this.arr = arr;
	}

	public void setCallSign(String callSign) {
		this.callSign = callSign;
	}

	public void setClassOfPlane(String classOfPlane) {
		this.classOfPlane = classOfPlane;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public void setIataCode(String iataCode) {
		this.iataCode = iataCode;
	}

	public void setRegistry(String registry) {
		this.registry = registry;
	}

	public void setRunway(String runway) {
		this.runway = runway;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	public void setTypeOfPlane(String typeOfPlane) {
		this.typeOfPlane = typeOfPlane;
	}

    public void setRemark(String remark) { this.remark = remark; }

    @Override
	public String toString() {
		// String concatenation prints any unset field as null, so the output always names all
		// thirteen fields.
		return "Nightflight [eventDate=" + eventDate + ", eventTime="
				+ eventTime + ", iataCode=" + iataCode + ", country=" + country
				+ ", typ=" + typ + ", dep=" + dep + ", arr=" + arr
				+ ", callSign=" + callSign + ", registry=" + registry
				+ ", typeOfPlane=" + typeOfPlane + ", classOfPlane="
				+ classOfPlane + ", runway=" + runway + ", remark="
				+ remark + "]";
	}
}
