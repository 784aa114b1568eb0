/*
 * Second step of a complaint: a dialog for the complainer's personal details, prefilled from a
 * Complainer built from the saved options. Saving builds a new Complainer from the fields, checks
 * its mandatory fields and stores the complaint through ComplaintSaver. On success it opens the
 * overview and clears the event that ComplaintDialog1 left on the application object. Any attempt
 * that passes validation also writes the entered details to the opt preferences. Cancel clears the
 * pending event without saving.
 */
package de.ixnorix.beschwerde.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import de.ixnorix.beschwerde.bean.Complainer;
import de.ixnorix.beschwerde.helper.ComplaintSaver;
import de.ixnorix.beschwerde.widgets.ExpandablePanel;

public class ComplaintDialog2 extends AbstractComplaintDialog implements View.OnClickListener {
	
	ExpandablePanel collapse;
	EditText emailEdit;
	CheckBox emailCB;
	EditText hnEditText;
	EditText nameEditText;
	EditText placeEditText;
	EditText plzEditText;	
	EditText streetEditText;
	EditText titelEditText;
	EditText anredeEditText;
	Button speichernButton;
	Button ce2abbrButton;
	
	EditText surnameEditText;

	public ComplaintDialog2() {
		super();
		Log.d("ComplaintDialog2", "ComplaintDialog2()");
	}

	/**
	 * Called once the widgets are bound; it sets the fold labels and then prefills the form.
	 */
	protected void prepare() {
		Log.d("ComplaintDialog2", "prepare()");
		
		collapse.setOnExpandListener(new ExpandablePanel.OnExpandListener() {			
			@Override
			public void onExpand(View handle, View content) {
				((android.widget.Button)handle).setText(getActivity().getResources().getText(R.string.fold).toString());				
			}
			
			@Override
			public void onCollapse(View handle, View content) {
				((android.widget.Button)handle).setText(getActivity().getResources().getText(R.string.unfold).toString());				
			}
		});
		
		
		
		doStartActions();		
	}

	/**
	 * Copies each saved value into its field and only then attaches the button listeners, so a
	 * click acts on a form that is already prefilled.
	 */
	private void doStartActions() {
		Complainer c=Complainer.getComplainerFromOptions(application);
		String optSalutation=c.getSalutation();
		// An empty saved salutation falls back to the first entry of the salutationDisplay array.
		if (optSalutation.length()!=0) {
			anredeEditText.setText(optSalutation);
		} else {
			String salutationDisplay = getActivity().getResources().getStringArray(R.array.salutationDisplay)[0];
			anredeEditText.setText(salutationDisplay);
		}

		String optTitle=c.getTitle();
		titelEditText.setText(optTitle);

		String optSurname=c.getSurname();
		surnameEditText.setText(optSurname);

		String optName=c.getName();
		nameEditText.setText(optName);

		String optStreet=c.getStreet();
		streetEditText.setText(optStreet);

		String optHousenumber=c.getHousenumber();
		hnEditText.setText(optHousenumber);

		String optPLZ=c.getPlz();
		plzEditText.setText(optPLZ);

		String optPlace=c.getPlace();
		placeEditText.setText(optPlace);

		String optEmail=c.getEmail();
		emailEdit.setText(optEmail);

		// The saved flag is turned into text and compared with "1": a value of 1 checks the box,
		// and anything else leaves it unchecked. getEmailCheckBoxValue writes the same 1 or 0
		// back.
		boolean cbchecked = "1".equals(""+c.getConfirmationEmail());
		emailCB.setChecked(cbchecked);

		speichernButton.setOnClickListener(this);
		ce2abbrButton.setOnClickListener(this);
	}

	private int getEmailCheckBoxValue() {
		return ((emailCB.isChecked()) ? 1 : 0);
	}
	
	/**
	 * Builds the complainer from the current field texts and saves only if the mandatory-field
	 * check passes. An incomplete form shows a toast and keeps the dialog open, with neither the
	 * complaint nor the preferences written.
	 */
	private void saveComplaint() {
		Complainer complainer = new Complainer(anredeEditText.getText().toString(), 
				titelEditText.getText().toString(), 
				surnameEditText.getText().toString(),
				nameEditText.getText().toString(), 
				streetEditText.getText().toString(), 
				hnEditText.getText().toString(),
				plzEditText.getText().toString(), 
				placeEditText.getText().toString(), 
				emailEdit.getText().toString(),
				getEmailCheckBoxValue());

		boolean success = complainer.checkMandatoryFields();

		if (success) {
			success = new ComplaintSaver(getActivity()).saveComplaintInDatabase(complainer);
			if (success) {
				Toast.makeText(getActivity(), R.string.erfolgreichGespeichert, Toast.LENGTH_SHORT).show();
				dismiss();
				directToOverview();
				Log.d("ComplaintDialog2", "called insert successfully");
				application.setComplaintEvent(null);
			} else {
				Toast.makeText(getActivity(), R.string.fehlerhaftGespeichert, Toast.LENGTH_SHORT).show();
				Log.d("ComplaintDialog2", "failure during insert");
			}
			// Runs after any save attempt, successful or not: the entered data becomes the new
			// default. The pending event is dropped only after a successful save, so a failed one
			// can be retried.
			storePreferences();
		} else {
			Toast.makeText(getActivity(), R.string.formIncomplete, Toast.LENGTH_SHORT).show();
			Log.d("ComplaintDialog2", "form incomplete");
		}
	}

	/**
	 * Writes the nine text fields to the preferences, including optPLZ and optPlace, which
	 * ComplaintDialog1 reads for its postcode fallback and saved place.
	 */
	private void storePreferences() {
		application.setPrefString("optSalutation",anredeEditText.getText().toString());
		application.setPrefString("optTitle",titelEditText.getText().toString());
		application.setPrefString("optSurname",surnameEditText.getText().toString());
		application.setPrefString("optName",nameEditText.getText().toString());
		application.setPrefString("optStreet",streetEditText.getText().toString());
		application.setPrefString("optHousenumber",hnEditText.getText().toString());
		application.setPrefString("optPLZ",plzEditText.getText().toString());
		application.setPrefString("optPlace",placeEditText.getText().toString());
		application.setPrefString("optEmail",emailEdit.getText().toString());
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ce2abbrButton) {
			// Cancelling also drops the event that ComplaintDialog1 stored, and nothing is saved.
			application.setComplaintEvent(null);
			dismiss();
		} else if (id == R.id.speichernButton) {
			saveComplaint();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setStyle(STYLE_NO_TITLE, R.style.dfldDialog);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
        	      Context.INPUT_METHOD_SERVICE);
        	// Hides the keyboard for the whole dialog window; the salutation field only supplies
        	// the window token.
        	imm.hideSoftInputFromWindow(anredeEditText.getWindowToken(), 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    // Returning null makes ComplaintDialog2_ inflate the complaintdialog2 layout itself.
	    return null;	
	}
}
