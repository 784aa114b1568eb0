/*
 * Parses a comma-separated nightflight list, whose records are separated by semicolons, into an
 * array of Nightflight objects. The first record is a header and is dropped.
 */
package de.ixnorix.beschwerde.helper;

import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import de.ixnorix.beschwerde.bean.Nightflight;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class NightflightParserWrapper {
	private static final String TAG = "NightflightParserWrap";


	public static Nightflight[] parse(String string) {
		// Turning each semicolon into a line break lets CSVReader treat every record as a row.
		string = string.replaceAll(";", "\n");
		StringReader stringReader = new StringReader(string);
		CSVReader reader = new CSVReader(stringReader, ',');
		List<Nightflight> events = new ArrayList<Nightflight>();
		try {
			String[] nextLine = reader.readNext(); // skipping one line (Spaltenüberschriften)
			while ((nextLine = reader.readNext()) != null) {
				// A row needs at least 13 fields; a shorter one throws
				// ArrayIndexOutOfBoundsException and is skipped with a warning, and fields past
				// the thirteenth are ignored.
				try {
					// nextLine[] is an array of values from the line
					String eventDate = nextLine[0];
					String eventTime = nextLine[1];
					String iataCode = nextLine[2];
					String country = nextLine[3];
					String typ = nextLine[4];
					String dep = nextLine[5];
					String arr = nextLine[6];
					String callSign = nextLine[7];
					String registry = nextLine[8];
					String typeOfPlane = nextLine[9];
					String classOfPlane = nextLine[10];
					String runway = nextLine[11];
					String remark = nextLine[12];
					Nightflight event = new Nightflight(eventDate, eventTime, iataCode, country, typ, dep, arr, callSign, registry, typeOfPlane, classOfPlane, runway, remark);
					events.add(event);
				} catch (RuntimeException e) {
					Log.w(TAG, "One parsing line was bad. " + e);
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "Exception during parsing. " + e);			
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				Log.w(TAG, e);
			}
		}
		// An empty or header-only input gives an empty array; rows parsed before an IOException
		// are kept.
		return events.toArray(new Nightflight[events.size()]);
	}
}
