/*
 * Builds the preference screen from the prefs XML resource and fills two airport list preferences
 * at runtime from ComplaintApplication, one from getAirportListNames(true) and one from
 * getAirportListNames(false). While the fragment exists it listens to the default
 * SharedPreferences and copies each changed string value into the matching preference's summary.
 * Listening starts in onCreate and stops in onDestroy.
 */
package de.ixnorix.beschwerde.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import de.ixnorix.beschwerde.application.ComplaintApplication;

/**
 * @description A fragment for the complaint settings
 * 
 */
public class ComplaintPreferenceFragment extends PreferenceFragmentCompat implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Besides serving as the log tag, this text equals the tag under which MainActivity adds and
	 * later looks up this fragment.
	 */
	public static final String TAG = "BeschwerdePreferenceFra";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.prefs);

		// Build our approved values at runtime
		ComplaintApplication ba = (ComplaintApplication) getActivity()
				.getApplication();
		// The key must exist in R.xml.prefs, because the result is cast and used without a null
		// check.
		ListPreference optAirport = (ListPreference) findPreference("optAirport");
		// setEntries and setEntryValues both receive the same array, so the names shown are also the values stored for
		// this preference.
		String[] airportNames = ba.getAirportListNames(true);
		optAirport.setEntries(airportNames);
		optAirport.setEntryValues(airportNames);

		ListPreference optNightFlightAirport = (ListPreference) findPreference("optNightflightAirport");
		String[] nightflightAirportNames = ba.getAirportListNames(false);
		optNightFlightAirport.setEntries(nightflightAirportNames);
		optNightFlightAirport.setEntryValues(nightflightAirportNames);

		// Paired with the unregister call in onDestroy, so the listener is only attached while
		// this fragment is alive.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(
				this);

	}

	@Override
	public void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(
				this);
		super.onDestroy();
	}

	@Override
	public void onCreatePreferences(Bundle bundle, String s) {
		// Kept empty because the preferences are already loaded in onCreate.
		Log.d(TAG, "onCreatePreferences()");

	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPrefs, String key) {
		Log.d(TAG, "onSharedPreferenceChanged(), changed was " + key);
		try {
			// getString throws ClassCastException when the stored value under this key is not a
			// String, such as a boolean switch. The catch below then leaves the summary unchanged.
			String value = sharedPrefs.getString(key, "");
			Preference pref = findPreference(key);
			if ((pref != null) && (value != null))
				pref.setSummary(value);
		} catch (ClassCastException cce) {
			Log.d(TAG, "Preference is not a String");
		}

	}

}
