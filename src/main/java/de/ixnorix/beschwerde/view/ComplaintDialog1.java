/*
 * First step of a complaint: a dialog that prefills place, date, time, airline, airport and
 * description, then turns the entries into a ComplaintEvent. Callers set either a Location or
 * night-flight data before the view exists, because prepare reads them once the widgets are bound.
 * With a location, prepare geocodes it and picks either the nearest airport or the saved one;
 * without one, the night-flight values are copied in. Both buttons that move on run prepareStorage
 * first, which validates the form and leaves the event on the application object. The next-step
 * button then opens ComplaintDialog2_, while the one-click button saves at once with the saved
 * complainer details and falls back to the second dialog when those are incomplete.
 */
package de.ixnorix.beschwerde.view;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.ixnorix.beschwerde.bean.Airport;
import de.ixnorix.beschwerde.bean.Complainer;
import de.ixnorix.beschwerde.bean.ComplaintEvent;
import de.ixnorix.beschwerde.bean.LocationAndGeocode;
import de.ixnorix.beschwerde.helper.ComplaintDAO;
import de.ixnorix.beschwerde.helper.ComplaintSaver;
import de.ixnorix.beschwerde.helper.DF;
import de.ixnorix.beschwerde.helper.DFLDGeocoder;
import de.ixnorix.beschwerde.widgets.ExpandablePanel;

import java.util.Calendar;
import java.util.Locale;

public class ComplaintDialog1 extends AbstractComplaintDialog implements View.OnClickListener {	
	ExpandablePanel collapse;
	Button ceweiterButton,ceabbrButton,oneClickButton;
	EditText beschwEditText,pdatEditText;
	AutoCompleteTextView flughAutoCompleteTextView;
	TextView flughkmTextView;
	AutoCompleteTextView pfluggAutoCompleteTextView;
	
	EditText pOrtEditText;
	
	EditText pPLZEditText;
	
	EditText ptimeEditText;

	/**
	 * Position handed in through setLocation; when it is null, prepare takes the night-flight path
	 * instead of geocoding.
	 */
	private Location location;
	/**
	 * Night-flight presets from setNightflightData, read only by prepareForNightflightComplaint
	 * when no location was given.
	 */
	private String nfDate,nfTime,nfAirline,nfAirport;

	/**
	 * Geocoded position found in prepare and passed into each ComplaintEvent; it is assigned only
	 * on the location path, so on the night-flight path it stays null.
	 */
	private transient LocationAndGeocode pos;

	/**
	 * Duplicate guard: a fresh ComplaintDAO is asked whether a complaint with exactly these date
	 * and time strings is already stored.
	 */
	private boolean checkOneComplaintInAMinute(Activity activity,String dateText,String timeText) {
		return new ComplaintDAO(activity).doesComplaintExist(dateText,timeText);
	}
	
	private void prepareForNightflightComplaint() {
		//If no location was found override text layouts and just preset:
		pdatEditText.setText(nfDate);
		// Expects setNightflightData to have supplied the time; it is trimmed for the time field,
		// while the description below receives the untrimmed value.
		ptimeEditText.setText(nfTime.trim());
		pfluggAutoCompleteTextView.setText(nfAirline);	
		String optBeschwText=getHostActivity().getResources().getString(R.string.beschwdefaultNightText);
		Log.d("ComplaintDialog1", "read optBeschwText="+ optBeschwText);
		// The resource string is used as a format with airport and time as its arguments, and the
		// result is appended to the default night text after a space.
		String airportAndTime=String.format(getHostActivity().getResources().getString(R.string.beschwdefaultNightTextArr), nfAirport,""+nfTime);
		beschwEditText.setText(optBeschwText+" "+ airportAndTime);
		flughAutoCompleteTextView.setText(nfAirport);
		
		// Postcode and place come from the saved options, because there is no position to geocode.
		setPlaceFromOptions();
	}

	/**
	 * Returns true only when the next step may proceed. The duplicate check runs first, then the
	 * postcode fallback, then the mandatory-field check; preferences and the pending event are
	 * written only after both checks pass, so a rejected form changes nothing that is saved.
	 */
	private boolean prepareStorage() {
		boolean exist=checkOneComplaintInAMinute(getHostActivity(),pdatEditText.getText().toString(),ptimeEditText.getText().toString());
		Log.d("ComplaintDialog1", "checkOneComplaintInAMinute() "+ exist);
		if (exist) {
			Toast.makeText(getHostActivity(), R.string.beschwerdeExistiert, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		String plz=pPLZEditText.getText().toString();
		
		// An empty postcode field falls back to the saved optPLZ preference; for example, an empty
		// field with optPLZ "60311" sends "60311" into the event.
		if (plz==null || plz.length()==0) {
		  plz=application.getPrefString("optPLZ");
		}
		
		ComplaintEvent complaintEvent = new ComplaintEvent(pos,
				plz, 
				pOrtEditText.getText().toString(),
				pdatEditText.getText().toString(),
				ptimeEditText.getText().toString(),
				pfluggAutoCompleteTextView.getText().toString(),
				beschwEditText.getText().toString(),
				flughAutoCompleteTextView.getText().toString());
		
		Log.d("ComplaintDialog1", "filled ComplaintEvent "+ complaintEvent);
		boolean success=complaintEvent.checkMandatoryFields();
		if (!success) {
			Toast.makeText(getHostActivity(), R.string.formIncomplete, Toast.LENGTH_SHORT).show();
			Log.d("ComplaintDialog1", "form incomplete");
			return false;
		}
		
		// Airport and description become defaults for the next complaint; prepare reads optAirport
		// and optBeschwText back.
		application.setPrefString("optAirport",flughAutoCompleteTextView.getText().toString());
		application.setPrefString("optBeschwText",beschwEditText.getText().toString());
		// Leaves the event on the application object for the save step; ComplaintDialog2 clears it
		// after a successful save or a cancel.
		application.setComplaintEvent(complaintEvent);
		return true;
	}
	
	private void setPlaceFromOptions() {
		pPLZEditText.setText(application.getPrefString("optPLZ"));
		pOrtEditText.setText(application.getPrefString("optPlace"));
	}

	/**
	 * Dismisses this dialog before showing the second one; the host activity must be a
	 * MainActivity, because its support fragment manager is used.
	 */
	private void showDialog2() {
		// remove first dialog
		dismiss();
		// call 2nd
		ComplaintDialog2_ newFragment = new ComplaintDialog2_();
		newFragment.setFragmentActivity(activity);

		newFragment.show(((MainActivity)getHostActivity()).getSupportFragmentManager(), "ComplaintDialog2");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ceweiterButton) {
			if (prepareStorage()) {
				showDialog2();
			}
		} else if (id == R.id.ceabbrButton) {
			dismiss();
		} else if (id == R.id.oneClickButton) {
			// One-click path: it uses the same validation as the next-step button, but the
			// complainer is built from the saved options instead of being asked for.
			boolean success=prepareStorage();
			if (success) {
				Complainer complainer=Complainer.getComplainerFromOptions(application);
				success=complainer.checkMandatoryFields();
				if (success) {
					success=new ComplaintSaver(getActivity()).saveComplaintInDatabase(complainer);
					if (success) {
						Toast.makeText(getActivity(), R.string.erfolgreichGespeichert, Toast.LENGTH_SHORT).show();						
						dismiss();
						directToOverview();
						Log.d("ComplaintDialog1", "called insert successfully");
					} else {
						Toast.makeText(getActivity(), R.string.fehlerhaftGespeichert, Toast.LENGTH_SHORT).show();
						Log.d("ComplaintDialog1", "failure during insert");
					}				
				} else {
					// The saved personal data is incomplete, so the user fills it in on the second
					// dialog, with the event already stored by prepareStorage.
					showDialog2();
				}
			}			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setStyle(STYLE_NO_TITLE, R.style.dfldDialog);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    // Returning null leaves inflation to ComplaintDialog1_, which inflates the
	    // complaintdialog1 layout when it gets null here.
	    return null;	
	}
	
	@Override
	public void onStart() {
	    super.onStart();
        InputMethodManager imm = (InputMethodManager)getHostActivity().getSystemService(
        	      Context.INPUT_METHOD_SERVICE);
        	// The postcode field only supplies the dialog window's token; the keyboard is hidden
        	// for the whole window when the dialog starts.
        	imm.hideSoftInputFromWindow(pPLZEditText.getWindowToken(), 0);
	}

	/**
	 * Runs after the widgets are bound, so every widget field must be non-null here, and
	 * setLocation or setNightflightData must already have been called.
	 */
	protected void prepare() {
		Log.d("ComplaintDialog1", "prepare called with "+ getHostActivity());

		// The expand handle is treated as a Button, and its label swaps between the fold and
		// unfold strings.
		collapse.setOnExpandListener(new ExpandablePanel.OnExpandListener() {			
			@Override
			public void onExpand(View handle, View content) {
				((android.widget.Button)handle).setText(getHostActivity().getResources().getText(R.string.fold).toString());				
			}
			
			@Override
			public void onCollapse(View handle, View content) {
				((android.widget.Button)handle).setText(getHostActivity().getResources().getText(R.string.unfold).toString());				
			}
		});
		
		setCancelable(true);
		ceweiterButton.setOnClickListener(this);
		ceabbrButton.setOnClickListener(this);
		oneClickButton.setOnClickListener(this);
		
		if (location!=null) {
			DFLDGeocoder geocoder= new DFLDGeocoder(getHostActivity());
			pos= geocoder.getLocationAndGeocode(location.getLatitude(), location.getLongitude());
			// With an address, a non-empty locality fills postcode and place; without a locality,
			// the place field gets "longitude, latitude", for example "8.57, 50.03".
			if (pos.getAddress()!=null) {
				if (pos.getAddress().getLocality()!=null && pos.getAddress().getLocality().length()>0) {
					pPLZEditText.setText(pos.getAddress().getPostalCode());
					pOrtEditText.setText(pos.getAddress().getLocality());
				} else {
					String coordinates= Double.toString(pos.getLocation().getLongitude())+", "+Double.toString(pos.getLocation().getLatitude());
					pOrtEditText.setText(coordinates);
				}								
			} else {
				// Without an address, coordinates are shown only when both latitude and longitude
				// are non-zero; otherwise the saved place options are used.
				if (pos.getLocation().getLatitude()!=0.0 && pos.getLocation().getLongitude()!=0.0) {
					String coordinates= Double.toString(pos.getLocation().getLongitude())+", "+Double.toString(pos.getLocation().getLatitude());
					pOrtEditText.setText(coordinates);				
				} else {
					setPlaceFromOptions();
				}
			}
			
			
			Calendar currentDate = Calendar.getInstance();
			String ln = Locale.getDefault().getLanguage();
			String []flugg = getHostActivity().getResources().getStringArray(R.array.flugg); 
			
			ArrayAdapter<String> adp2 = new ArrayAdapter<String>(getHostActivity(), R.layout.dfld_list_item, flugg);
			// Airline suggestions appear after two typed characters.
			pfluggAutoCompleteTextView.setThreshold(2);
			pfluggAutoCompleteTextView.setAdapter(adp2);
			
			// The date format and the word for an unknown airline follow the device language. Any
			// other language matches no case and leaves the date and airline fields as the layout
			// set them, while the time below is filled for every language.
			switch (ln) {
			case "de":			
				pdatEditText.setText(DF.SDF_DE.format(currentDate.getTime()));
				pfluggAutoCompleteTextView.setText("Unbekannt");
				break;
			case "en":
				pdatEditText.setText(DF.SDF_EN.format(currentDate.getTime()));	
				pfluggAutoCompleteTextView.setText("Unknown");
				break;
			case "fr":	
				pdatEditText.setText(DF.SDF_FR.format(currentDate.getTime()));	
				pfluggAutoCompleteTextView.setText("Inconnu");
				break;
			case "nl":
				pdatEditText.setText(DF.SDF_NL.format(currentDate.getTime()));	
				pfluggAutoCompleteTextView.setText("onbekend");
				break;
			}			
			
			ptimeEditText.setText(DF.STF.format(currentDate.getTime()));

			String optBeschwText=application.getPrefString("optBeschwText");
			Log.d("ComplaintDialog1", "read optBeschwText="+ optBeschwText);
			beschwEditText.setText(optBeschwText);


			String airport=null;

			Airport nearestAirport = null;
			
			Log.i("ComplaintDialog1", "trying to find nearest airport");
			// The nearest airport is looked up when at least one coordinate is non-zero and the
			// optAirportPrefs flag is false. Otherwise the airport saved by prepareStorage is
			// shown, and nearestAirport stays null.
			if ((pos.getLocation().getLatitude()!=0.0 || pos.getLocation().getLongitude()!=0.0) && !application.getPrefBoolean("optAirportPrefs")) {
				nearestAirport = application.getNearestAirport(pos.getLocation());
				airport=nearestAirport.getName();
				String airportErmittelt = getHostActivity().getResources().getString(R.string.airportErmittelt);
				String s=String.format(airportErmittelt, airport); 
				Toast.makeText(getHostActivity(), s, Toast.LENGTH_SHORT).show();
				Log.d("ComplaintDialog1", "nearest airport found "+airport);
			} else {
				airport=application.getPrefString("optAirport");
				Log.d("ComplaintDialog1", "bestLocation was not set, got airport from preferences "+airport);
			}

			Log.d("ComplaintDialog1", "filling flughafen autocomplete ");
			ArrayAdapter<String> adp = new ArrayAdapter<String>(getHostActivity(),
					R.layout.dfld_list_item,
					application.getAirportListNames(true));
			flughAutoCompleteTextView.setThreshold(2);
			flughAutoCompleteTextView.setAdapter(adp);
			flughAutoCompleteTextView.setText(airport);

			// The distance is shown only for a computed nearest airport. Metres become kilometres
			// rounded to two decimals: 12345.6 m gives 12.3456, times 100 is 1234.56, rounded to
			// 1235, then divided by 100 is 12.35.
			if (nearestAirport!=null) {
				double distanceKm = Math.round(nearestAirport.getDistanceToPosition()/1000d*100.0)/100.0d; 
				flughkmTextView.setText(Double.toString(distanceKm));
				Log.d("ComplaintDialog1", "distance to airport filled is "+Double.toString(distanceKm));
			}
		} else {
			//If no location was found override text layouts and just preset:
			prepareForNightflightComplaint();
		}
	}

	/**
	 * Must be called before the view is created, since prepare reads the location at that point.
	 */
	public void setLocation(Location location) {
		this.location=location;
	}
	
	/**
	 * Presets used by prepare when no location was set; this too must be called before the view is
	 * created.
	 */
	public void setNightflightData(String nfDate, String nfTime,String nfAirline, String nfAirport) {
		this.nfAirline=nfAirline;
		this.nfAirport=nfAirport;
		this.nfDate=nfDate;
		this.nfTime=nfTime;
	}
}
