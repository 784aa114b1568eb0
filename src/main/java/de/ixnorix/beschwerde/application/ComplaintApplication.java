package de.ixnorix.beschwerde.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import de.ixnorix.beschwerde.bean.Airport;
import de.ixnorix.beschwerde.bean.ComplaintEvent;
import de.ixnorix.beschwerde.view.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraDialog;
import org.acra.annotation.AcraMailSender;

@AcraCore(buildConfigClass = de.ixnorix.beschwerde.view.BuildConfig.class, reportContent = {
		ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
		ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA,
		ReportField.STACK_TRACE, ReportField.LOGCAT })
@AcraMailSender(mailTo = "crash-reports@app.example")
@AcraDialog(resText = R.string.crash_dialog_text)
public class ComplaintApplication extends Application implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	// Application-wide state: the airport list loaded once at startup, the complaint event being
	// edited, and preference access. It listens to preference changes to keep its reference
	// current.
	private static final String TAG = "ComplaintApplication";
	private final transient List<Airport> airportList = new ArrayList<Airport>();
	private static final String CSV_PATH = "airportList.csv";
	private ComplaintEvent complaintEvent;
	private transient SharedPreferences prefs;

	/**
	 * Get a comparator for an airport sorted by Name
	 *
	 * @return comparator of type airport
	 */
	private static Comparator<Airport> getAirportComparator() {
		// String.compareTo is case-sensitive, so uppercase initials sort before lowercase ones. A
		// null name would throw.
		return new Comparator<Airport>() {
			@Override
			public int compare(Airport lhs, Airport rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		};
	}

	/**
	 * Map a csv value to a boolean
	 *
	 * @param csvString
	 *            string to be converted
	 * @return 0 is false, everything else is true
	 */
	private boolean mapToBoolean(String csvString) {
		// Only "0" after trimming is false. Anything else is true, including "" and "no": " 0 "
		// gives false, "1" and "" give true.
		return !csvString.trim().equals("0");
	}

	/**
	 * Parse a csv value as float
	 */
	private float mapToFloat(String csvString) {
		return Float.parseFloat(csvString.trim());
	}

	/**
	 * Parse a csv value as int
	 */
	private int mapToInt(String csvString) {
		return Integer.parseInt(csvString.trim());
	}

	// Reads the asset airport list. The first row holds column names. Each later row is number,
	// name, longitude, latitude, complaint flag, tracks flag. A row that throws a RuntimeException
	// is logged and skipped: a short row fails on its index and a bad number fails in parsing. An
	// IOException ends reading and skips the sort.
	private void readAirportListIntoMap() {
		au.com.bytecode.opencsv.CSVReader reader = null;
		try {
			AssetManager assets = getAssets();
			reader = new au.com.bytecode.opencsv.CSVReader(
					new InputStreamReader(assets.open(CSV_PATH)));
			Log.d(TAG, "construction of CSVReader was successful");
			String[] nextLine = null;
			reader.readNext(); // skip column names
			while ((nextLine = reader.readNext()) != null) {
				// Lines with missing or malformed columns are skipped
				try {
					int englishNumber = mapToInt(nextLine[0]);
					String germanName = nextLine[1].trim();
					float longitude = mapToFloat(nextLine[2]);
					float latitude = mapToFloat(nextLine[3]);
					boolean canComplain = mapToBoolean(nextLine[4]);
					boolean tracksRec = mapToBoolean(nextLine[5]);
					Airport airport = new Airport(englishNumber, germanName,
							longitude, latitude, canComplain, tracksRec);
					airportList.add(airport);
				} catch (RuntimeException e1) {
					Log.w(TAG, "One parsing line was bad. " + e1);
				}
			}
			// Sorting by name keeps getAirportListNames alphabetical and makes getNearestAirport
			// keep the first name on equal distances.
			Collections.sort(airportList, getAirportComparator());
			Log.d(TAG, "added airport " + airportList);
		} catch (IOException e) {
			Log.w(TAG, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.w(TAG, e);
				}
			}
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Starting crash reporting here, before onCreate, means crashes during onCreate are
		// reported too.
		ACRA.init(this);
	}

	/**
	 * Return airport list
	 *
	 * @return list with airports
	 */
	public List<Airport> getAirportList() {
		// The live list is returned, so a change by a caller changes what every other method sees.
		return airportList;
	}

	/**
	 * Get sorted list of airport names. Names that are not in any list are not
	 * returned.
	 *
	 * @param isComplaint
	 *            if false, return tracksRec
	 * @return list with airportNames
	 */
	public String[] getAirportListNames(boolean isComplaint) {
		List<String> names = new ArrayList<String>();
		for (Airport airport : airportList) {
			// Only one of the two branches can match for a given isComplaint, so no name is added
			// twice.
			if (isComplaint && airport.isCanComplain()) {
				names.add(airport.getName().trim());
			}
			if (!isComplaint && airport.isTracksRec()) {
				names.add(airport.getName().trim());
			}
		}

		// Names were already trimmed at load, so these strings match the exact comparison in
		// getRegionCode.
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Get current complaintEvent
	 *
	 * @return current complaintEvent
	 */
	public ComplaintEvent getComplaintEvent() {
		return complaintEvent;
	}

	/**
	 * Get nearest airport to given location
	 *
	 * @param location
	 *            origin point
	 * @return airport or null if not found any
	 */
	public Airport getNearestAirport(Location location) {
		Airport ret = null;
		// Airports that do not accept complaints are skipped, and null is returned when none does.
		// distanceTo also caches each distance on its airport.
		float currentDistance = Float.MAX_VALUE;
		for (Airport airport : airportList) {
			if (!airport.isCanComplain()) {
				continue;
			}
			float distanceTo = airport.distanceTo(location);
			Log.i(TAG,
					"distance to  " + airport.getName() + " is " + distanceTo);
			if (distanceTo < currentDistance) {
				ret = airport;
				currentDistance = distanceTo;
			}
		}
		Log.d(TAG, "found nearest Airport " + ret);
		return ret;
	}

	/**
	 * Get a boolean value from preferences, return false if unset
	 *
	 * @param key
	 *            of preference
	 * @return value
	 */
	public boolean getPrefBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	/**
	 * Get a String value from preferences or an empty string if unset
	 *
	 * @param key
	 *            of preference
	 * @return value
	 */
	public String getPrefString(String key) {
		return prefs.getString(key, "");
	}

	/**
	 * Translate region name to its airport number
	 *
	 * @param region
	 *            region
	 * @return 0 if no number was found
	 */
	public int getRegionCode(String region) {
		// This is the first exact, case-sensitive match. A real number 0 cannot be told apart from
		// "not found".
		for (Airport airportIter : airportList) {
			if (airportIter.getName().equals(region)) {
				return airportIter.getNumber();
			}
		}
		return 0;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate()");
		// Every getPref/setPref method dereferences prefs, so none may run before this line.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		readAirportListIntoMap();
		Log.d(TAG, "airport reading from csv was successful");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Log.d(TAG, "onSharedPreferenceChanged()");
		prefs = sharedPreferences;
	}

	@Override
	public void onTerminate() {
		Log.d(TAG, "onTerminate()");
		super.onTerminate();
	}

	/**
	 * Set new complaintEvent
	 *
	 * @param complaintEvent
	 *            stored here
	 */
	public void setComplaintEvent(ComplaintEvent complaintEvent) {
		this.complaintEvent = complaintEvent;
	}

	/**
	 * Set a boolean value of preferences
	 *
	 * @param key
	 *            of preference
	 * @param value
	 *            of preference
	 */
	public void setPrefBoolean(String key, boolean value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	/**
	 * Set a String value of preferences, and only if not existing. If
	 * sharedPreferences already have a value, then do nothing.
	 *
	 * @param key
	 *            of preference
	 * @param value
	 *            of preference
	 */
	public void setPrefString(String key, String value) {
		// An unset key and an empty value both count as empty, so an existing non-empty value is
		// never overwritten. apply() updates memory at once and writes to disk in the background.
		String intermediateValue = prefs.getString(key, "");
		if (intermediateValue.length() == 0) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.apply();
		}
	}
}
