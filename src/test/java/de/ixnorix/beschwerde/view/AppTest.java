/*
 * Covers start, settings, help, info, version and back navigation by driving a launched
 * MainActivity_ and reading its fragments, toolbar menu, dialogs and toasts. Every test calls
 * launch first, then switches screens with menu and checks fragment visibility by tag.
 */
package de.ixnorix.beschwerde.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;

import de.ixnorix.beschwerde.bean.Airport;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J1 start, J10 settings, J11 help, info, version and back.
 */
public class AppTest extends AppHarness {

    @Test
    public void startLoadsTheAirportsAndShowsTheMap() {
        launch();
        List<Airport> airports = app.getAirportList();
        // The asset's Egelsbach row has no coordinates and is skipped.
        assertEquals(18, airports.size());
        // Comparing each neighbouring pair with a strict less-than proves that the names are
        // sorted ascending and that no name appears twice.
        for (int i = 1; i < airports.size(); i++) {
            assertTrue(airports.get(i - 1).getName().compareTo(airports.get(i).getName()) < 0);
            assertFalse(airports.get(i).getName().equals("Egelsbach"));
        }
        // These four screens already sit in the fragment manager after launch but are hidden; only
        // the map screen is visible.
        for (String tag : new String[] {"NightflightFragment", "NoiseEventFragment", "BeschwerdePreferenceFra", "OverviewFragment"}) {
            assertNotNull(tag, screen(tag));
            assertFalse(tag, screen(tag).isVisible());
        }
        assertTrue(screen("ComplaintMapFragment").isVisible());
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        for (int id : new int[] {R.id.ic_map, R.id.itemPrefs, R.id.ic_help, R.id.ic_info, R.id.ic_night, R.id.ic_noiseEvent, R.id.ic_list}) {
            assertNotNull(menu.findItem(id));
        }
    }

    @Test
    public void settingsListTheAirportsAndShowAChangedTextAsSummary() {
        launch();
        menu(R.id.itemPrefs);
        ComplaintPreferenceFragment prefs = screen(ComplaintPreferenceFragment.TAG);
        assertTrue(prefs.isVisible());
        ListPreference airport = prefs.findPreference("optAirport");
        // The main airport preference takes getAirportListNames(true) for both entries and values,
        // while the night-flight preference takes the false variant, so the two lists may differ.
        assertArrayEquals(app.getAirportListNames(true), airport.getEntries());
        assertArrayEquals(app.getAirportListNames(true), airport.getEntryValues());
        ListPreference nightflightAirport = prefs.findPreference("optNightflightAirport");
        assertArrayEquals(app.getAirportListNames(false), nightflightAirport.getEntries());

        // The name is written after the settings screen is shown, so the assertion checks that the
        // summary follows a later change.
        setPrefs("optName", "Erika");
        assertEquals("Erika", prefs.findPreference("optName").getSummary());
    }

    @Test
    public void helpAndInfoShowTheirTextsTheToolbarTheVersionAndBackTheMap() {
        launch();
        menu(R.id.ic_help);
        WebView help = ShadowDialog.getLatestDialog().findViewById(R.id.helpTextView);
        // The help text reaches the WebView base64-encoded in its last loadData call. The info
        // text below is compared exactly as it was loaded.
        String encoded = shadowOf(help).getLastLoadData().data;
        assertEquals(activity.getString(R.string.helpText), new String(Base64.decode(encoded, Base64.DEFAULT)));

        menu(R.id.ic_info);
        WebView info = ShadowDialog.getLatestDialog().findViewById(R.id.helpTextView);
        assertEquals(activity.getText(R.string.infoText).toString(), shadowOf(info).getLastLoadData().data);

        // A click on the toolbar itself shows the version as a toast.
        activity.findViewById(R.id.action_bar).performClick();
        assertEquals("Version: 2.0.8", ShadowToast.getTextOfLatestToast());

        menu(R.id.ic_night);
        assertTrue(screen(NightflightFragment.TAG).isVisible());
        // onBackPressed queues the fragment change, and idle runs it before the visibility checks.
        activity.onBackPressed();
        idle();
        assertTrue(screen("ComplaintMapFragment").isVisible());
        assertFalse(screen(NightflightFragment.TAG).isVisible());
    }
}
