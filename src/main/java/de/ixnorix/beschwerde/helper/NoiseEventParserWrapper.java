/*
 * Parses a semicolon-separated noise report into a NoiseEventWrapper holding the events plus an
 * optional message and error text. Rows are told apart by shape. An eight-field row sets the date
 * applied to the three-field event rows that follow it.
 */
package de.ixnorix.beschwerde.helper;

import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import de.ixnorix.beschwerde.bean.NoiseEvent;
import de.ixnorix.beschwerde.bean.NoiseEventWrapper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class NoiseEventParserWrapper {
	private static final String TAG = "NoiseEventParserWrapper";

	public static NoiseEventWrapper parse(String string) {
		string = string.replaceAll(";", "\n");
		StringReader stringReader = new StringReader(string);
		CSVReader reader = new CSVReader(stringReader, ',');
		NoiseEventWrapper wrapper = new NoiseEventWrapper();
		List<NoiseEvent> events = new ArrayList<NoiseEvent>();
		String curDatum = "";
		try {
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				try {
					// Checked first, so a status row is never read as an event even when it has
					// three fields.
					if(nextLine[0].contains("AppEvents:")) {
						parseMessageLine(nextLine, wrapper);
					} else if(nextLine.length == 3) {
						String time = nextLine[0].trim();
						String dB = nextLine[1].trim();
						String SpLv = nextLine[2].trim();
						// Events before any eight-field row get the empty date.
						NoiseEvent event = new NoiseEvent(time, curDatum, dB, SpLv);
						events.add(event);
					} else if(nextLine.length == 8) {
						curDatum = nextLine[3];
						// The message is kept unless the field is empty or two single quotes; a
						// later eight-field row replaces an earlier message.
						if(nextLine[7].length() > 0 && !nextLine[7].equals("''")){
							wrapper.setMessage(nextLine[7]);
						}
					}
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
		wrapper.setEvents(events.toArray(new NoiseEvent[events.size()]));
		return wrapper;
	}

	private static void parseMessageLine(String[] nextLine, NoiseEventWrapper wrapper) {
		if (nextLine==null){
			return;
		}
		// Only a NOK row of exactly three fields sets the error: ["AppEvents: NOK", "5",
		// "timeout"] gives "Err=5, timeout".
		if(nextLine[0].contains("AppEvents: NOK")) {
			if(nextLine.length == 3) {
				wrapper.setErrorMessage("Err="+nextLine[1] + ", " + nextLine[2]);
			}
		}
		
	}
}
