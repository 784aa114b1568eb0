package de.ixnorix.beschwerde.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import de.ixnorix.beschwerde.adapter.NoiseEventArrayAdapter;
import de.ixnorix.beschwerde.bean.NoiseEventWrapper;
import de.ixnorix.beschwerde.bean.Station;
import de.ixnorix.beschwerde.helper.DF;
import de.ixnorix.beschwerde.task.NoiseEventTask;
import de.ixnorix.beschwerde.task.StationTask;

import java.util.Calendar;

/**
 * @description Shows the noise events of one measuring station of the selected airport in one
 *              night
 */
public class NoiseEventFragment extends AbstractFragment implements View.OnClickListener {

	public final static String TAG = "NoiseEventFragment";

	/**
	 * The whole night is asked for: from 22:00 on the chosen day to 06:00 on the next.
	 */
	private static final String NIGHT_FROM = "22:00";
	private static final String NIGHT_TO = "06:00";
	/**
	 * The lowest level asked for: L1 takes the events of every level.
	 */
	private static final String LAYER = "L1";

	EditText dateField;
	ListView noiseEventList;
	Spinner airportSpinner, stationSpinner;
	ImageButton previousDayButton, nextDayButton;

	private int getSelectedRegion() {
		return app.getRegionCode((String) airportSpinner.getSelectedItem());
	}

	private boolean checkOnline() {
		if (!isOnline()) {
			Toast.makeText(getActivity(), R.string.notOnline, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Loads the events of the selected station in the night of the date field.
	 */
	void loadNoiseEvents() {
		Station station = (Station) stationSpinner.getSelectedItem();
		if (station != null && checkOnline()) {
			new NoiseEventTask(this, getActivity()).execute(getSelectedRegion(),
					Integer.valueOf(station.getNumber().trim()), parseDateOrDefault(dateField).getTime(),
					NIGHT_FROM, NIGHT_TO, LAYER);
		}
	}

	/**
	 * Loads the stations of the selected airport.
	 */
	@Override
	void onAirportSelected() {
		if (checkOnline()) {
			new StationTask(this, getActivity()).execute(getSelectedRegion());
		}
	}

	public void notifyStationSpinner(Station[] stations) {
		if (getActivity() != null) {
			stationSpinner.setAdapter(new ArrayAdapter<Station>(getActivity(), R.layout.generalspinnerrow, stations));
		}
	}

	/**
	 * Lists the events and shows the service's error, or else its message.
	 */
	public void notify(NoiseEventWrapper wrapper) {
		if (wrapper == null || getActivity() == null) {
			return;
		}
		noiseEventList.setAdapter(new NoiseEventArrayAdapter(getActivity(), wrapper.getEvents()));
		String text = wrapper.getErrorMessage() != null ? wrapper.getErrorMessage() : wrapper.getMessage();
		if (text != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		Calendar cal = parseDateOrDefault(dateField);
		if (v.getId() == R.id.leftButton) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		} else {
			cal.add(Calendar.DAY_OF_MONTH, 1);
			cal = clampToDefaultDate(cal);
		}
		dateField.setText(DF.SDF_DE.format(cal.getTime()));
		loadNoiseEvents();
	}

	protected void useElements() {
		previousDayButton.setOnClickListener(this);
		nextDayButton.setOnClickListener(this);
		dateField.setText(DF.SDF_DE.format(getDefaultCalendar().getTime()));
		fillAirportSpinner(airportSpinner, R.layout.generalspinnerrow);
		stationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				loadNoiseEvents();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
