/*
 * Tests the noise-event screen. showNoiseEvents launches and opens it, and choose sets a spinner
 * and drains the looper so the resulting station or event load finishes. stations and card read
 * back what the adapters hold: the stations depend on the chosen airport, and the events on the
 * station and the date field.
 */
package de.ixnorix.beschwerde.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import de.ixnorix.beschwerde.bean.Station;
import de.ixnorix.beschwerde.helper.DF;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * J7 noise events.
 */
public class NoiseEventTest extends AppHarness {
    private NoiseEventFragment screen;

    private void showNoiseEvents() {
        launch();
        menu(R.id.ic_noiseEvent);
        screen = screen(NoiseEventFragment.TAG);
    }

    private void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    private void chooseAirport(String name) {
        // Looks the name up in getAirportListNames(false); a name not in that list gives position
        // -1.
        choose(screen.airportSpinner, Arrays.asList(app.getAirportListNames(false)).indexOf(name));
    }

    private String stations() {
        Adapter adapter = screen.stationSpinner.getAdapter();
        String[] names = new String[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            // Each Station item's toString is joined with commas, so three stations give "a,b,c".
            names[i] = adapter.getItem(i).toString();
        }
        return String.join(",", names);
    }

    private Adapter events() {
        return screen.noiseEventList.getAdapter();
    }

    private String card(int position, int id) {
        View card = events().getView(position, null, screen.noiseEventList);
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingAnAirportAndAStationListsThatNightsEvents() throws Exception {
        showNoiseEvents();
        chooseAirport("München");
        assertEquals("Freising,Hallbergmoos", stations());
        chooseAirport("Frankfurt");
        assertEquals("Offenbach-Lauterborn,Raunheim,Mörfelden", stations());

        // Position 1 in Frankfurt's list is Raunheim.
        choose(screen.stationSpinner, 1);
        String night = screen.dateField.getText().toString();
        // next is the day after the shown night, the date that the last event after midnight
        // carries.
        Calendar next = Calendar.getInstance();
        next.setTime(DF.SDF_DE.parse(night));
        next.add(Calendar.DAY_OF_MONTH, 1);
        int count = events().getCount();
        // On the card neNumber holds the clock time, neTime the value 64.1 and neDba the label L1.
        assertEquals("22:05:55", card(0, R.id.neNumber));
        assertEquals(night, card(0, R.id.neDate));
        assertEquals("64.1", card(0, R.id.neTime));
        assertEquals("L1", card(0, R.id.neDba));
        assertEquals("05:44:50", card(count - 1, R.id.neNumber));
        assertEquals(DF.SDF_DE.format(next.getTime()), card(count - 1, R.id.neDate));
        // The summary toast starts with the event count.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(count + " Lärmereignisse mit maximal "));
    }

    @Test
    public void anEmptyNightAndAnUnknownStationReachTheUser() {
        showNoiseEvents();
        choose(screen.stationSpinner, 2); // Mörfelden never has events
        assertEquals(0, events().getCount());
        assertEquals("Keine Lärmereignisse", ShadowToast.getTextOfLatestToast());

        // notifyStationSpinner replaces the spinner's stations. A station id the service does not
        // know yields no events and the service's error text as a toast.
        screen.notifyStationSpinner(new Station[] {new Station("999", "Nirgendwo", "50.0", "8.6")});
        choose(screen.stationSpinner, 0);
        assertEquals(0, events().getCount());
        assertEquals("Err=2, Station unbekannt", ShadowToast.getTextOfLatestToast());
    }
}
