/*
 * Shows the nightflights for one airport and one day. The day is kept as text in dateField and can
 * be stepped by one day with the two buttons or typed in and confirmed with Enter. Each change
 * goes through setDate and onAirportSelected, which reads the spinner's airport, maps it to a
 * region code via ComplaintApplication and starts a NightflightTask if the device is online.
 * notifyListView receives a result array and puts it into the list. A long press on a row opens
 * ComplaintDialog1_ with that row's date, time and code and the selected airport.
 */
package de.ixnorix.beschwerde.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.ixnorix.beschwerde.adapter.NightflightArrayAdapter;
import de.ixnorix.beschwerde.application.ComplaintApplication;
import de.ixnorix.beschwerde.bean.Nightflight;
import de.ixnorix.beschwerde.helper.DF;
import de.ixnorix.beschwerde.task.NightflightTask;

import java.util.Calendar;
import java.util.Date;

/**
 * @description  Shows a list of nightflights for selected airport and date
 * 
 */
public class NightflightFragment extends AbstractFragment implements
		View.OnClickListener {

	public final static String TAG = "NightflightFragment";

	EditText dateField;
	ListView nightflightList;
	Spinner airportSpinner;
	ImageButton previousDayButton, nextDayButton;
	/**
	 * Inflated in onCreateView and added as the list header at the end of useElements.
	 */
	private View nfHeader;

	/**
	* hides the keyboard after date input
	*/
	private void closeKeyboard() {

		// Uses dateField's window token, so dateField must already be bound.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(dateField.getWindowToken(), 0);
	}

	private void loadNightflights(int regionId, Date date) {

		// When offline, no task starts and the list keeps its previous content.
		if (isOnline()) {
			new NightflightTask(this, getActivity()).execute(regionId,
					date);
		} else {
			Toast.makeText(getActivity(), de.ixnorix.beschwerde.view.R.string.notOnline,
					Toast.LENGTH_LONG).show();
		}
	}

	private void setDate(Date date) {

		// Every date change reloads the list, because setDate ends by calling onAirportSelected.
		dateField.setText(DF.SDF_DE.format(date));
		onAirportSelected();
	}

	@Override
	void onAirportSelected() {

		closeKeyboard();
		// The airport text, not a list position, is what gets mapped to a region id.
		String selectedAirport = (String) airportSpinner.getSelectedItem();
		// get the region id
		int regionId=((ComplaintApplication)getActivity().getApplication()).getRegionCode(selectedAirport);
		// The date is read back from the field, so a typed date is used as it stands.
		loadNightflights(regionId,
				(parseDateOrDefault(dateField)).getTime());
	}

	public void notifyListView(final Nightflight[] nightflights) {

		// A null result, or one delivered after the fragment was detached, leaves the list as it
		// was. An empty array shows a toast and then still replaces the list with an empty adapter.
		if (nightflights == null || getActivity() == null) {
			return;
		}
		if (nightflights.length == 0) {
			Toast.makeText(getActivity(), R.string.nightflightEmptyResult,
					Toast.LENGTH_LONG).show();
		}
		if (getActivity() != null) {
			ArrayAdapter<Nightflight> adapter = new NightflightArrayAdapter(
					getActivity(), nightflights);
			Log.d(TAG, "got " + nightflightList);
			nightflightList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			Log.d(TAG, "retrieved Nighflights= " + nightflights.length);
		}
		// This hint appears after every non-null result. An empty result therefore produces two
		// toasts, the empty notice and this hint.
		Toast.makeText(getActivity(), R.string.hintNightflight,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {

		Calendar cal = parseDateOrDefault(dateField);
		switch (v.getId()) {
		// Example: pressing left builds a Calendar from the field's date, moves it one day earlier
		// and reloads. Only the right button's step goes through clampToDefaultDate.
		case R.id.leftButton:
			cal.add(Calendar.DAY_OF_MONTH, -1);
			setDate(cal.getTime());
			break;
		case R.id.rightButton:
			cal.add(Calendar.DAY_OF_MONTH, 1);
			setDate(clampToDefaultDate(cal).getTime());
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG, "onCreateView() called");
		super.onCreateView(inflater, container, savedInstanceState);
		// The header and the fragment body are separate layouts, both inflated without a parent.
		nfHeader = inflater.inflate(de.ixnorix.beschwerde.view.R.layout.nightflightheader, null);
		return inflater.inflate(de.ixnorix.beschwerde.view.R.layout.nightflightfragment, null);
	}

	/**
	 * Called by MainActivity each time this fragment becomes visible. The field's date goes
	 * through clampToDefaultDate and is then set again, which triggers a reload.
	 */
	public void startLoading() {

		setDate(clampToDefaultDate(parseDateOrDefault(dateField))
				.getTime());
	}

	protected void useElements() {

		// All bound views must be set before this method runs, because it uses each of them.
		previousDayButton.setOnClickListener(this);
		nextDayButton.setOnClickListener(this);
		fillAirportSpinner(airportSpinner, R.layout.generalspinnerrow);
		dateField.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// check if keycode is ENTER
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					onAirportSelected();
					return true;
				}
				return false;
			}
		});
		nightflightList.setClickable(true);
		nightflightList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					final View view, int position, long id) {

				// The values come from the pressed row's own text views. The airport is taken from
				// the spinner, not from the row.
				String date, time, iata, airport;
				date = ((TextView) view.findViewById(R.id.eventDate))
						.getText().toString();
				time = ((TextView) view.findViewById(R.id.eventTime))
						.getText().toString();
				iata = ((TextView) view
						.findViewById(R.id.iataCountryCode)).getText()
						.toString();
				airport = (String) airportSpinner.getSelectedItem();
				Log.d(TAG, "prepareForNightflightComplaint(" + date + ","
						+ time + "," + iata + "," + airport + ")");
				ComplaintDialog1_ complaintDialog1 = new ComplaintDialog1_();
				complaintDialog1.setFragmentActivity(getActivity());
				complaintDialog1.setNightflightData(date, time, iata, airport);
				complaintDialog1
						.show(getActivity().getSupportFragmentManager(),
								"ComplaintDialog1");
				// Returning false marks the long click as not consumed.
				return false;
			}
		});
		nightflightList.addHeaderView(nfHeader);
	}
}
