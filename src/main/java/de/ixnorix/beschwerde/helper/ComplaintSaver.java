/*
 * Turns a Complainer plus the event held by the ComplaintApplication into one complaint row
 * through ComplaintDAO. The activity supplies both the application object and the Context for the
 * DAO.
 */
package de.ixnorix.beschwerde.helper;

import android.app.Activity;

import de.ixnorix.beschwerde.application.ComplaintApplication;
import de.ixnorix.beschwerde.bean.Complainer;
import de.ixnorix.beschwerde.bean.ComplaintEvent;

public class ComplaintSaver {
    private final Activity fragmentActivity;

	public ComplaintSaver(Activity fragmentActivity) {
		this.fragmentActivity = fragmentActivity;
	}
    private ComplaintApplication getBeschwerdeApplication() {
		return (ComplaintApplication) fragmentActivity.getApplication();
    }
	private ComplaintEvent getComplaintEvent() {
		return getBeschwerdeApplication().getComplaintEvent();
	}
	public boolean saveComplaintInDatabase(Complainer complainer) {
		// Without a current event nothing is saved and false is returned; otherwise the result is
		// whatever the insert reports.
		if(getComplaintEvent()==null) {
			return false;
		}
		// A fresh DAO per call; saveValuesToDatabase opens and closes its own connection, so
		// nothing needs closing here.
		ComplaintDAO dao = new ComplaintDAO(fragmentActivity);
		return dao.saveValuesToDatabase(complainer.getSalutation(), complainer.getTitle(),
				complainer.getSurname(), complainer.getName(), complainer.getStreet(),
				complainer.getHousenumber(), complainer.getPlz(), complainer.getPlace(),
				getComplaintEvent().getSplz(), getComplaintEvent().getSort(),complainer.getEmail(), 
				getComplaintEvent().getDatum(), getComplaintEvent().getZeit(), 
				getComplaintEvent().getFlugg(), getComplaintEvent().getBeschwText(), 
				complainer.getConfirmationEmail(), getComplaintEvent().getAirport());
	}
}
