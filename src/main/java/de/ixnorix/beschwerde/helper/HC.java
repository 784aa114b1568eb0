package de.ixnorix.beschwerde.helper;

import java.util.Date;

/**
 * Check value that the noise-monitor requests carry as P.
 */
public class HC {
	/**
	 * The same calendar day always gives the same value: the hash of its text in DF.SDF_DE.
	 */
	public static int chckSum(Date date) {
		return DF.SDF_DE.format(date).hashCode();
	}
}
