/*
 * Tests the map position, the two-step complaint form and the one-click complaint under the German
 * locale, with the Places shadow replacing Geocoder lookups. fix grants fine location and feeds a
 * simulated Location to the LocationManager shadow, and geocode sets what every Geocoder lookup
 * returns. Tests call both before launch so the first fix and address exist when the map is built.
 * Stored complaints are checked directly in the beschwerde table through ComplaintDBHelper: row
 * joins the chosen columns of exactly one row with '|', and count gives the row total. PERSON
 * feeds setPrefs or, by its value indices, the second form's fields.
 */
package de.ixnorix.beschwerde.view;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import de.ixnorix.beschwerde.bean.Airport;
import de.ixnorix.beschwerde.helper.ComplaintDBHelper;
import de.ixnorix.beschwerde.helper.DF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * J2 map position, J3 complaint in two steps, J4 one-click complaint.
 */
@Config(qualifiers = "de", shadows = MapComplaintTest.Places.class)
public class MapComplaintTest extends AppHarness {
    /**
     * Key and value pairs for setPrefs. Index 2*i+3 picks the values from optSurname onwards: i=0
     * gives index 3, the optSurname value, and i=6 gives index 15, the optEmail value.
     */
    private static final String[] PERSON = {"optSalutation", "Frau", "optSurname", "Erika", "optName", "Muster",
        "optStreet", "Zeil", "optHousenumber", "1", "optPLZ", "60313", "optPlace", "Frankfurt", "optEmail", "e@m.de"};

    @Test
    public void theFixIsMarkedWithItsAddressAndALongClickADragAndANewFixMoveIt() {
        fix(GPS_PROVIDER, 50.1106, 8.6821);
        geocode("60311", "Frankfurt am Main");
        // optShowAirport adds one marker per airport, and optSatellite makes the map type hybrid.
        setPrefs("optShowAirport", true, "optSatellite", true);
        launch();
        GoogleMap map = map();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            titles.add(m.getTitle());
        }
        // Removing the own marker's title by createLabel leaves only airport markers, whose titles
        // must equal the sorted airport names in the same order.
        titles.remove(app.getString(R.string.createLabel));
        List<String> names = new ArrayList<>();
        for (Airport a : app.getAirportList()) {
            names.add(a.getName());
        }
        assertEquals(names, titles);
        Marker own = own(map);
        assertEquals("60311 Frankfurt am Main", own.getSnippet());
        assertEquals(new LatLng(50.1106, 8.6821), own.getPosition());
        // The camera is centred on the first fix.
        assertEquals(own.getPosition(), map.getCameraTarget());

        // An empty geocoder result makes the snippet fall back to noAddress.
        geocode(null, null);
        map.performLongClick(new LatLng(50.2, 8.9));
        own = own(map);
        assertEquals(new LatLng(50.2, 8.9), own.getPosition());
        assertEquals(app.getString(R.string.noAddress), own.getSnippet());

        Address lines = new Address(Locale.GERMANY);
        lines.setAddressLine(0, "Römerberg");
        lines.setAddressLine(1, "Frankfurt");
        Places.found = Arrays.asList(lines);
        // Each address line is followed by ", ", so two lines give "Römerberg, Frankfurt, " with
        // the trailing separator.
        map.performMarkerDrag(own, new LatLng(50.3, 8.7));
        assertEquals("Römerberg, Frankfurt, ", own.getSnippet());

        // A fix given after launch is delivered by idle, and a click on the my-location button
        // moves the own marker to it.
        fix(GPS_PROVIDER, 50.5, 8.5);
        idle();
        assertTrue(map.performMyLocationButtonClick());
        assertEquals(new LatLng(50.5, 8.5), own(map).getPosition());
    }

    @Test
    public void withGpsOffTheNetworkFixIsMarked() {
        locations().setProviderEnabled(GPS_PROVIDER, false);
        fix(NETWORK_PROVIDER, 50.2, 8.6);
        launch();
        // With GPS disabled, the network provider's fix places the own marker.
        assertEquals(new LatLng(50.2, 8.6), own(map()).getPosition());
    }

    @Test
    public void withoutAPositionTheFallbackPointAndTheHintsShow() {
        // No fix is simulated and no permission is granted here. The camera therefore rests on the
        // fallback point at zoom 6, the own marker sits there with noAddress, and toasts for
        // permission, GPS and long-click hints appear.
        launch();
        GoogleMap map = map();
        LatLng fallback = new LatLng(50.868162, 9.715435);
        assertEquals(fallback, map.getCameraTarget());
        assertEquals(6f, map.getCameraZoom(), 0);
        assertEquals(fallback, own(map).getPosition());
        assertEquals(app.getString(R.string.noAddress), own(map).getSnippet());
        for (int hint : new int[] {R.string.hintAccessRight, R.string.gpsNotEnabled, R.string.longClickPosition}) {
            assertTrue(ShadowToast.showedToast(app.getString(hint)));
        }
    }

    @Test
    public void infoWindowClickOpensThePrefilledFormsThatStoreOneComplaint() throws Exception {
        // Erfurt's own airport takes no complaints.
        fix(GPS_PROVIDER, 50.978, 11.03);
        // Taken before the click so that the form's date and time and the values formatted below
        // come from the same minute.
        geocode("99084", "Erfurt");
        launch();
        Calendar now = sameMinute();
        map().performInfoWindowClick();
        idle();
        ComplaintDialog1 d1 = screen("ComplaintDialog1");
        String date = DF.SDF_DE.format(now.getTime());
        String time = DF.STF.format(now.getTime());
        // The first form is prefilled with the geocoded postcode and place, the current date and
        // time, the airport chosen for the position and the value in flughkmTextView.
        assertEquals("99084|Erfurt|" + date + "|" + time + "|Leipzig/Halle|97.83", text(d1.pPLZEditText,
            d1.pOrtEditText, d1.pdatEditText, d1.ptimeEditText, d1.flughAutoCompleteTextView, d1.flughkmTextView));

        // An empty complaint text makes the first step refuse with formIncomplete.
        d1.beschwEditText.setText("");
        click(d1.ceweiterButton);
        assertEquals(app.getString(R.string.formIncomplete), ShadowToast.getTextOfLatestToast());
        d1.beschwEditText.setText("Zu laut");
        // A row with the same date and time makes the next step refuse with beschwerdeExistiert.
        // Changing the time to 23:59 then gets past that row.
        try (SQLiteDatabase db = db()) {
            db.execSQL("insert into beschwerde (datum, zeit) values (?, ?)", new Object[] {date, time});
        }
        click(d1.ceweiterButton);
        assertEquals(app.getString(R.string.beschwerdeExistiert), ShadowToast.getTextOfLatestToast());
        d1.ptimeEditText.setText("23:59");
        click(d1.ceweiterButton);
        // Passing step one stores the complaint text in optBeschwText.
        assertEquals("Zu laut", app.getPrefString("optBeschwText"));

        ComplaintDialog2 d2 = screen("ComplaintDialog2");
        // No person preferences were set, so the second form starts empty and saving is refused.
        click(d2.speichernButton);
        assertEquals(app.getString(R.string.formIncomplete), ShadowToast.getTextOfLatestToast());
        TextView[] fields = {d2.surnameEditText, d2.nameEditText, d2.streetEditText, d2.hnEditText,
            d2.plzEditText, d2.placeEditText, d2.emailEdit};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(PERSON[2 * i + 3]);
        }
        // A failed insert keeps the complaint for the next try.
        try (SQLiteDatabase db = db()) {
            // The trigger aborts every insert into beschwerde, so the save fails with
            // fehlerhaftGespeichert and the form stays open for a retry after the trigger is
            // dropped.
            db.execSQL("create trigger refuse before insert on beschwerde begin select raise(abort, 'disk full'); end");
        }
        click(d2.speichernButton);
        assertEquals(app.getString(R.string.fehlerhaftGespeichert), ShadowToast.getTextOfLatestToast());
        try (SQLiteDatabase db = db()) {
            db.execSQL("drop trigger refuse");
        }
        click(d2.speichernButton);
        // row requires exactly one row at 23:59, which proves that the failed try stored nothing
        // and the retry stored once. The row inserted earlier has a different time.
        assertEquals("Erika|Muster|99084|Erfurt|Leipzig/Halle|Zu laut|" + date,
            row("zeit = '23:59'"));
        // Saving also writes the person's data back into preferences.
        assertEquals("Muster", app.getPrefString("optName"));

        // After the save a consent dialog shows optEUDSGVOPrefsDisplay. Its positive button sets
        // optEUDSGVO and opens the overview.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.optEUDSGVOPrefsDisplay),
            ((TextView) consent.findViewById(android.R.id.message)).getText().toString());
        click(consent.getButton(Dialog.BUTTON_POSITIVE));
        assertTrue(app.getPrefBoolean("optEUDSGVO"));
        assertTrue(screen("OverviewFragment").isVisible());
    }

    @Test
    public void oneClickStoresAtOnceAndRefusesASecondInTheSameMinute() throws Exception {
        atFrankfurt();
        setPrefs(PERSON);
        setPrefs("optOneClick", true, "optBeschwText", "Fluglärm");
        launch();
        // Keeps both clicks and the date check inside one minute, so the second click meets the
        // row stored by the first.
        sameMinute();
        GoogleMap map = map();
        // With complete person data and a complaint text, one-click stores at once without a form
        // and shows the overview. The row is found by its gesellschaft value.
        map.performInfoWindowClick();
        idle();
        assertTrue(screen("OverviewFragment").isVisible());
        assertEquals("Erika|Muster|60311|Frankfurt am Main|Frankfurt|Fluglärm|" + DF.SDF_DE.format(Calendar.getInstance().getTime()),
            row("gesellschaft = 'Unbekannt'"));

        map.performInfoWindowClick();
        idle();
        assertEquals(app.getString(R.string.beschwerdeExistiert), ShadowToast.getTextOfLatestToast());
        // The refusal leaves exactly one row.
        assertEquals(1, count());
    }

    @Test
    public void oneClickWithIncompleteDataOpensAFormWhoseOneClickButtonStores() {
        atFrankfurt();
        // copyOf drops the last pair, optEmail, so the person data is incomplete and one-click
        // opens the second form prefilled instead.
        setPrefs(Arrays.copyOf(PERSON, PERSON.length - 2));
        setPrefs("optOneClick", true, "optBeschwText", "Fluglärm");
        launch();
        GoogleMap map = map();
        map.performInfoWindowClick();
        idle();
        ComplaintDialog2 d2 = screen("ComplaintDialog2");
        assertEquals("Muster", d2.nameEditText.getText().toString());
        // Cancelling clears the app's pending complaint event.
        click(d2.ce2abbrButton);
        assertNull(app.getComplaintEvent());

        // Without a complaint text the one-click form is incomplete.
        setPrefs("optEmail", "e@m.de", "optBeschwText", "");
        map.performInfoWindowClick();
        idle();
        assertEquals(0, count());
        ComplaintDialog1 d1 = screen("ComplaintDialog1");
        d1.beschwEditText.setText("Fluglärm");
        click(d1.oneClickButton);
        assertEquals(1, count());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    // Robolectric's Geocoder keeps its addresses per instance; the app makes its own instances.
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Static, so every Geocoder instance the app creates returns this same list. geocode
         * replaces it, or a test sets it directly.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return found;
        }
    }

    private void atFrankfurt() {
        fix(GPS_PROVIDER, 50.1106, 8.6821);
        geocode("60311", "Frankfurt am Main");
    }

    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Grants fine location so the app may read the fix, and stamps the fix with the current time.
     */
    private void fix(String provider, double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        locations().simulateLocation(location);
    }

    /**
     * A null plz leaves the list empty, which the app shows as noAddress. Otherwise one Address
     * carries the postcode and locality, shown as for example "60311 Frankfurt am Main".
     */
    private void geocode(String plz, String place) {
        List<Address> found = new ArrayList<>();
        if (plz != null) {
            Address address = new Address(Locale.GERMANY);
            address.setPostalCode(plz);
            address.setLocality(place);
            found.add(address);
        }
        Places.found = found;
    }

    /**
     * Picks the app's own marker by its createLabel title and asserts that exactly one exists.
     */
    private Marker own(GoogleMap map) {
        List<Marker> own = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            if (m.getTitle().equals(app.getString(R.string.createLabel))) {
                own.add(m);
            }
        }
        assertEquals(1, own.size());
        return own.get(0);
    }

    // Waits out a minute's last seconds, so the test's clock readings share one minute.
    private static Calendar sameMinute() throws InterruptedException {
        // At second 55 the test sleeps (61-55) = 6 s and lands at second 1 of the next minute. At
        // second 50 or below it does not sleep, which leaves at least nine seconds.
        int second = Calendar.getInstance().get(Calendar.SECOND);
        if (second > 50) {
            Thread.sleep((61 - second) * 1000L);
        }
        return Calendar.getInstance();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(TextView... views) {
        StringBuilder s = new StringBuilder();
        for (TextView v : views) {
            // The separator goes only before values after the first, so three views give "a|b|c".
            s.append(s.length() > 0 ? "|" : "").append(v.getText());
        }
        return s.toString();
    }

    private SQLiteDatabase db() {
        // Each call opens a new writable handle, which callers close with try-with-resources.
        return new ComplaintDBHelper(app).getWritableDatabase();
    }

    private int count() {
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery("select * from beschwerde", null)) {
            return c.getCount();
        }
    }

    private String row(String where) {
        // Asserts one matching row, then joins vorname, name, splz, sort, airport, beschwtext and
        // datum with '|' in that order, which is the order of the expected strings.
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery("select vorname, name, splz, sort, airport, beschwtext, datum from beschwerde where " + where, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            String[] values = new String[c.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = c.getString(i);
            }
            return String.join("|", values);
        }
    }
}
