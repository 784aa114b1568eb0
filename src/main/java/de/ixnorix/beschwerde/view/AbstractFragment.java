package de.ixnorix.beschwerde.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import de.ixnorix.beschwerde.application.ComplaintApplication;
import de.ixnorix.beschwerde.helper.DF;

import java.text.ParseException;
import java.util.Calendar;

public abstract class AbstractFragment extends Fragment
{
	protected ComplaintApplication app;

	/**
	 * @return Vorgestern, vor 8 Uhr der Tag davor
	 */
	Calendar getDefaultCalendar()
	{
		Calendar cal = Calendar.getInstance();

		if (cal.get(Calendar.HOUR_OF_DAY) < 8)
		{
			cal.add(Calendar.DAY_OF_MONTH, -3);
		}
		else
		{
			cal.add(Calendar.DAY_OF_MONTH, -2);
		}

		return cal;
	}

	/**
	 * @param cal
	 *            Das Datum, das eingegeben wurde.
	 * @return Das eingegebene Datum, oder das Standard-Datum, wenn das eingegebene Datum nicht vor dem Standard-Datum liegt.
	 */
	Calendar clampToDefaultDate(final Calendar cal)
	{
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		final Calendar defaultDate = getDefaultCalendar();
		defaultDate.set(Calendar.HOUR_OF_DAY, 0);
		defaultDate.set(Calendar.MINUTE, 0);
		defaultDate.set(Calendar.SECOND, 0);
		defaultDate.set(Calendar.MILLISECOND, 0);

		if (cal.before(defaultDate))
		{
			return cal;
		}
		else
		{
			return defaultDate;
		}
	}

	/**
	 * On a parse failure it returns the default date with the current time of day, not set to
	 * midnight.
	 */
	Calendar parseDateOrDefault(EditText editText)
	{
		Calendar cal;

		try
		{
			cal = parseDate(editText);
		}
		catch (final ParseException e)
		{
			Log.w("AbstractFragment", "Error when getting date: " + e);
			cal = getDefaultCalendar();
		}

		return cal;
	}

	/**
	 * @param editText
	 *            Ein Textfeld mit dem Datum im Format von DF.SDF_DE
	 * @return Das Datum als Calendar
	 * @throws ParseException
	 *             Wenn das Parsen fehlgeschlagen ist.
	 */
	Calendar parseDate(EditText editText) throws ParseException
	{
		final Calendar cal = Calendar.getInstance();
		cal.setTime(DF.SDF_DE.parse(editText.getText().toString()));

		return cal;
	}

	protected void fillAirportSpinner(Spinner spinner, final int layout)
	{
		// Get all airport names
		final ComplaintApplication app = (ComplaintApplication)this.getActivity().getApplication();
		final String[] airports = app.getAirportListNames(false);

		// Create a spinner adapter
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), layout, airports);

		spinner.setAdapter(adapter);

		// set Frankfurt as default airport
		String airport = app.getPrefString("optNightflightAirport");

		if (airport.length() == 0)
		{
			airport = "Frankfurt";
		}

		// get position of airport in adapter, set spinner
		final int myPos = adapter.getPosition(airport);
		spinner.setSelection(myPos);

		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				onAirportSelected();
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent)
			{
			}
		});
	}

	protected boolean isOnline()
	{
		final ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting())
		{
			return true;
		}
		return false;
	}

	abstract void onAirportSelected();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The fragment instance is kept across configuration changes instead of being recreated.
		setRetainInstance(true);

		Log.d("AbstractFragment", "onCreate() called");
		setHasOptionsMenu(true);

		app = (ComplaintApplication)getActivity().getApplication();
	}
}
