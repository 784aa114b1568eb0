/*
 * Bundles the complaining person's contact details from stored preferences and checks that the
 * required ones are present. getComplainerFromOptions reads each field from the application by its
 * preference key, turns the confirmation flag into 1 or 0, and builds an instance whose fields
 * never change afterwards. checkMandatoryFields then tests those fields for content.
 */
package de.ixnorix.beschwerde.bean;

import de.ixnorix.beschwerde.application.ComplaintApplication;

public class Complainer {
	private final String salutation;
	private final String title;
	private final String surname;
	private final String name;
	private final String street;
	private final String housenumber;
	private final String plz;
	private final String place;
	private final String email;
	/**
	 * 1 when a confirmation mail is wanted, otherwise 0, as mapped in getComplainerFromOptions.
	 */
	private final int confirmationEmail;

	/**
	 * Just an easy container
	 */
	public Complainer(String salutation, String title, String surname, String name,
			String street, String housenumber, String plz, String place,
			String email, int confirmationEmail) {
		this.salutation = salutation;
		this.title = title;
		this.surname = surname;
		this.name = name;
		this.street = street;
		this.housenumber = housenumber;
		this.plz = plz;
		this.place = place;
		this.email = email;
		this.confirmationEmail = confirmationEmail;
	}

	public static Complainer getComplainerFromOptions(ComplaintApplication app) {
		// getPrefString yields an empty string for any unset key, so none of these values is null
		// and the length checks in checkMandatoryFields can run on them.
		String salutation = app.getPrefString("optSalutation");
		String title = app.getPrefString("optTitle");
		String surname = app.getPrefString("optSurname");
		String name = app.getPrefString("optName");
		String street = app.getPrefString("optStreet");
		String housenumber = app.getPrefString("optHousenumber");
		String plz = app.getPrefString("optPLZ");
		String place = app.getPrefString("optPlace");
		String email = app.getPrefString("optEmail");
		// An unset flag reads as false and so becomes 0.
		int confirmationMail = app.getPrefBoolean("optConfirmationEmail") ? 1
				: 0;
		return new Complainer(salutation, title, surname, name, street,
				housenumber, plz, place, email, confirmationMail);
	}

	/**
	 * Check if mandatory fields like salutation, name, street... are filled out
	 */
	public boolean checkMandatoryFields() {
		// Title is the only text field not required. Nothing is trimmed, so a value of spaces
		// alone counts as filled; a null field passed to the constructor makes this throw
		// NullPointerException instead of returning false.
		return getSalutation().length() > 0 && getSurname().length() > 0
				&& getName().length() > 0 && getStreet().length() > 0
				&& getHousenumber().length() > 0 && getPlz().length() > 0
				&& getPlace().length() > 0 && getEmail().length() > 0;
	}

	/**
	 * Return confirmationEmail, 1 if set, else 0
	 */
	public int getConfirmationEmail() {
		return confirmationEmail;
	}

	/**
	 * Return email
	 */
	public String getEmail() {
		return email;
	}

	public String getHousenumber() {
		return housenumber;
	}

	public String getName() {
		return name;
	}

	public String getPlace() {
		return place;
	}

	public String getPlz() {
		return plz;
	}

	public String getSalutation() {
		return salutation;
	}

	public String getStreet() {
		return street;
	}

	public String getSurname() {
		return surname;
	}

	public String getTitle() {
		return title;
	}

}
