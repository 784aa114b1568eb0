/*
 * Tests the night-flight screen and a complaint about one listed flight. showNightflights waits
 * out the last minutes before 8 o'clock, launches, opens the screen and keeps the fragment in
 * screen. Every other helper reads that field, so showNightflights must run first. night computes
 * the expected dates, and flights and card read the list's wrapped adapter one card at a time.
 */
package de.ixnorix.beschwerde.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import de.ixnorix.beschwerde.bean.Nightflight;
import de.ixnorix.beschwerde.helper.DF;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J5 night flights, J6 a complaint about one.
 */
public class NightflightTest extends AppHarness {
    private NightflightFragment screen;

    /**
     * Polls once a second while the time is 07:57 to 07:59, so launch and the expected date fall
     * on the same side of 8 o'clock.
     */
    private String showNightflights() {
        // The default night moves on at 8 o'clock: keep the test clear of it.
        Calendar now = Calendar.getInstance();
        while (now.get(Calendar.HOUR_OF_DAY) == 7 && now.get(Calendar.MINUTE) >= 57) {
            LockSupport.parkNanos(1_000_000_000L);
            now = Calendar.getInstance();
        }
        launch();
        menu(R.id.ic_night);
        screen = screen(NightflightFragment.TAG);
        assertEquals(night(0), screen.dateField.getText().toString());
        return night(0);
    }

    private static String night(int days) {
        Calendar cal = Calendar.getInstance();
        // Before 8 o'clock the default night starts three days back, from 8 o'clock on two days
        // back, and days shifts from there. On day D at 07:30, night(0) is D-3; at 09:00 it is
        // D-2, and night(1) is the day after that.
        cal.add(Calendar.DAY_OF_MONTH, (cal.get(Calendar.HOUR_OF_DAY) < 8 ? -3 : -2) + days);
        return DF.SDF_DE.format(cal.getTime());
    }

    private ListAdapter flights() {
        // The list carries a header view, so its adapter is a HeaderViewListAdapter. Unwrapping it
        // gives positions without the header.
        return ((HeaderViewListAdapter) screen.nightflightList.getAdapter()).getWrappedAdapter();
    }

    private View card(int position) {
        // A null convertView makes the adapter build a fresh card for the position.
        return flights().getView(position, null, screen.nightflightList);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view in the fragment's layout, and idle lets the load it starts finish.
     */
    private void click(int buttonId) {
        screen.getView().findViewById(buttonId).performClick();
        idle();
    }

    @Test
    public void showingTheScreenListsFrankfurtsFlightsOfTheDefaultNightAsCards() {
        String night = showNightflights();
        assertEquals("Frankfurt", screen.airportSpinner.getSelectedItem());
        int count = flights().getCount();
        View first = card(0);
        assertEquals(night, text(first, R.id.eventDate));
        // Card times carry a leading space.
        assertEquals(" 22:05", text(first, R.id.eventTime));
        assertEquals("LH(DE)", text(first, R.id.iataCountryCode));
        assertEquals("FRA-PEK", text(first, R.id.depArr));
        assertEquals(Color.rgb(58, 224, 224), ((CardView) first.findViewById(R.id.card_view_nf)).getCardBackgroundColor().getDefaultColor());
        assertEquals(R.drawable.abflug, icon(first));
        // Last flight of every night lands after midnight.
        assertEquals(night(1), text(card(count - 1), R.id.eventDate));
        // Arrivals whose remark is not "KN" get their own colour and the arrival icon, and the
        // data must hold at least one.
        int delayedArrivals = 0;
        for (int i = 0; i < count; i++) {
            Nightflight flight = (Nightflight) flights().getItem(i);
            if (flight.getTyp().equals("arr") && !flight.getRemark().equals("KN")) {
                delayedArrivals++;
                assertEquals(Color.rgb(90, 240, 240), ((CardView) card(i).findViewById(R.id.card_view_nf)).getCardBackgroundColor().getDefaultColor());
                assertEquals(R.drawable.ankunft, icon(card(i)));
            }
        }
        assertTrue(delayedArrivals > 0);
    }

    private static int icon(View card) {
        // getCreatedFromResId tells which drawable resource the icon was built from.
        return shadowOf(((ImageView) card.findViewById(R.id.depLand)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dayButtonsStopAtTheDefaultNightAndAnEmptyNightToasts() {
        String night = showNightflights();
        // Left goes one night back. The first right returns to the default night, and the second
        // leaves it there.
        click(R.id.leftButton);
        assertEquals(night(-1), screen.dateField.getText().toString());
        assertEquals(night(-1), text(card(0), R.id.eventDate));
        click(R.id.rightButton);
        click(R.id.rightButton);
        assertEquals(night, screen.dateField.getText().toString());
        assertEquals(night, text(card(0), R.id.eventDate));

        List<String> airports = Arrays.asList(app.getAirportListNames(false));
        screen.airportSpinner.setSelection(airports.indexOf("München"));
        idle();
        // Enter on the date field loads the typed date. The chosen airport has no flights that
        // night, which gives the empty-result toast and an empty list.
        screen.dateField.setText("07.01.2024"); // a Sunday
        screen.dateField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.nightflightEmptyResult)));
        assertEquals(0, flights().getCount());

        // A load that ends after the screen has gone is dropped.
        screen.getView().findViewById(R.id.leftButton).performClick();
        // commitNow removes the fragment before idle, so the load started by the click ends after
        // the screen has gone. The test passes if nothing throws.
        activity.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        idle();
    }

    @Test
    public void offlineToastsNotOnlineAndFetchesNothing() {
        showNightflights();
        ListAdapter shown = flights();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A null active network means offline. The click then toasts notOnline, keeps the same
        // adapter and opens no dialog.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(R.id.leftButton);
        assertEquals(activity.getString(R.string.notOnline), ShadowToast.getTextOfLatestToast());
        assertSame(shown, flights());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void longClickOnAFlightOpensTheFirstDialogWithIt() {
        // Postcode and place from preferences prefill the dialog.
        setPrefs("optPLZ", "60311", "optPlace", "Frankfurt am Main");
        showNightflights();
        View card = card(0);
        Nightflight flight = (Nightflight) flights().getItem(0);
        // Position 0 is the list's header.
        screen.nightflightList.getOnItemLongClickListener().onItemLongClick(screen.nightflightList, card, 1, 0);
        idle();
        ComplaintDialog1 dialog = (ComplaintDialog1) activity.getSupportFragmentManager().findFragmentByTag("ComplaintDialog1");
        assertEquals(flight.getEventDate(), dialog.pdatEditText.getText().toString());
        assertEquals("LH(DE)", dialog.pfluggAutoCompleteTextView.getText().toString());
        assertEquals("Frankfurt", dialog.flughAutoCompleteTextView.getText().toString());
        // The complaint text is beschwdefaultNightText followed by the arrival format, filled with
        // the airport and the card's time, and that time contains the flight's event time.
        String time = activity.getString(R.string.beschwdefaultNightTextArr, "Frankfurt", text(card, R.id.eventTime));
        assertEquals(activity.getString(R.string.beschwdefaultNightText) + " " + time, dialog.beschwEditText.getText().toString());
        assertTrue(time.contains(flight.getEventTime()));
        assertEquals("60311", dialog.pPLZEditText.getText().toString());
        assertEquals("Frankfurt am Main", dialog.pOrtEditText.getText().toString());
    }
}
