/*
 * Shared date and time patterns; SDF_FR and SDF_EN differ only in locale, and SDF_NL and STF take
 * the device locale when the interface loads.
 */
package de.ixnorix.beschwerde.helper;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Datum Formate
 */
public interface DF {
	SimpleDateFormat SDF_DE = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
	SimpleDateFormat SDF_NL = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
	SimpleDateFormat SDF_FR = new SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH);
	SimpleDateFormat SDF_EN = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
	SimpleDateFormat STF = new SimpleDateFormat("HH:mm", Locale.getDefault());
}
