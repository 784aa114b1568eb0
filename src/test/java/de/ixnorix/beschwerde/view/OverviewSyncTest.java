/*
 * Tests the overview list, the upload of complaints to standin.WebServices and the city name
 * logged for a picked position. save writes rows through ComplaintDAO after launch, and
 * showOverview opens the list and keeps the fragment. rows, cell and colour read the adapter,
 * where the date cell's text colour tells sent from unsent rows. pull imitates a swipe, then
 * drains the looper so the upload and the list update finish. Tests clear the received complaints
 * after launch so that only their own uploads count.
 */
package de.ixnorix.beschwerde.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;

import de.ixnorix.beschwerde.helper.ComplaintDAO;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServices;

/**
 * J8 overview, J9 sync, J12 city name of a picked position.
 */
public class OverviewSyncTest extends AppHarness {
    /**
     * The date cell's text colour for a row not yet sent; SENT is the colour for a sent row.
     */
    private static final int UNSENT = Color.rgb(233, 150, 122);
    private static final int SENT = Color.rgb(152, 251, 152);
    private OverviewFragment overview;

    private void save(String email, String text) {
        // Person, place and flight are fixed, and only the email and text vary. An empty email
        // draws the "NOK Mail" answer in the third test. The assertion requires the DAO to report
        // success.
        assertTrue(new ComplaintDAO(activity).saveValuesToDatabase("Frau", "Dr.", "Erika", "Muster", "Hauptstr.", "7",
                "60311", "Frankfurt am Main", "63065", "Offenbach am Main", email, "14.12.2026", "23:12", "LH", text, 1, "Frankfurt"));
    }

    private void showOverview() {
        menu(R.id.ic_list);
        overview = screen(OverviewFragment.TAG);
        assertTrue(overview.isVisible());
    }

    private ListAdapter rows() {
        return overview.overviewList.getAdapter();
    }

    private TextView cell(int position, int id) {
        return rows().getView(position, null, overview.overviewList).findViewById(id);
    }

    private int colour(int position) {
        return cell(position, R.id.textErstelltAmRow).getCurrentTextColor();
    }

    /** What a pull on the list does: the spinner shows and the fragment's listener runs. */
    private void pull() throws Exception {
        // The fragment's refresh listener is held in SwipeRefreshLayout's private mListener field.
        // The test reads it there and calls onRefresh after setting refreshing, as a finished pull
        // does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        overview.swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(overview.swipeRefresh)).onRefresh();
        idle();
    }

    @Test
    public void overviewListsNewestFirstCutsTheTextAndALongClickDeletesOne() {
        launch();
        String longText = "Fluglärm ".repeat(20);
        save("erika@example.de", longText);
        save("erika@example.de", "zweite");
        save("erika@example.de", "dritte");
        ComplaintDAO dao = new ComplaintDAO(activity);
        // Opens the DAO's database for setUebermittelt and closes it afterwards. initiateRefresh
        // then reloads the list with the changed row.
        dao.getDatabase(true);
        showOverview();
        // The list shows the newest first, so position 2 is the first save and its item id is the
        // row id.
        long oldest = rows().getItemId(2);
        dao.setUebermittelt((int) oldest);
        dao.closeDatabase();
        overview.initiateRefresh();

        assertEquals(3, rows().getCount());
        assertEquals("dritte", cell(0, R.id.textRow).getText().toString());
        // Text longer than 100 characters is cut to its first 100.
        assertEquals(longText.substring(0, 100), cell(2, R.id.textRow).getText().toString());
        assertEquals(UNSENT, colour(0));
        assertEquals(SENT, colour(2));

        long newest = rows().getItemId(0);
        View middle = rows().getView(1, null, overview.overviewList);
        // The long click deletes at once, with no idle or dialog needed, leaving the newest and
        // oldest rows in order.
        overview.overviewList.getOnItemLongClickListener().onItemLongClick(overview.overviewList, middle, 1, rows().getItemId(1));
        assertEquals(2, rows().getCount());
        assertEquals(newest, rows().getItemId(0));
        assertEquals(oldest, rows().getItemId(1));
    }

    @Test
    public void pullingTheOverviewUploadsTheUnsentComplaintsAndMarksThemSent() throws Exception {
        launch();
        WebServices.clearComplaints();
        save("erika@example.de", "Laut");
        save("erika@example.de", "Sehr laut");
        showOverview();
        pull();

        // Uploads arrive in save order, oldest first.
        List<Map<String, String>> received = WebServices.receivedComplaints();
        assertEquals(2, received.size());
        Map<String, String> first = received.get(0);
        assertEquals("Laut", first.get("Text"));
        assertEquals("Sehr laut", received.get(1).get("Text"));
        // Pairs of request field and expected value, checked on the first upload. The field name
        // doubles as the assertion message.
        String[] expected = {"Reg", "1", "Conf", "1", "Anr", "Frau", "Tit", "Dr.", "VNam", "Erika", "Nam", "Muster", "Str", "Hauptstr.",
            "HNr", "7", "Plz", "60311", "Ort", "Frankfurt am Main", "Mail", "erika@example.de", "BPlz", "63065",
            "BOrt", "Offenbach am Main", "Airl", "LH", "BDat", "14.12.2026", "BTim", "23:12"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], first.get(expected[i]));
        }
        assertFalse(overview.swipeRefresh.isRefreshing());
        assertEquals(SENT, colour(0));
        assertEquals(SENT, colour(1));

        // Nothing left to send: the pull still ends.
        pull();
        assertEquals(2, WebServices.receivedComplaints().size());
        assertFalse(overview.swipeRefresh.isRefreshing());
    }

    @Test
    public void anAnswerOtherThanOkKeepsTheRowUnsentAndIsShown() throws Exception {
        launch();
        WebServices.clearComplaints();
        save("", "Ohne Adresse");
        save("erika@example.de", "Mit Adresse");
        showOverview();
        pull();
        assertEquals(1, WebServices.receivedComplaints().size());
        // The row with the empty email gets "NOK Mail" and stays unsent, shown in a syncProblem
        // toast, while the newer row is sent.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.syncProblem) + ": BeschApp: NOK Mail"));
        assertEquals(SENT, colour(0));
        assertEquals(UNSENT, colour(1));
    }

    @Test
    public void consentAfterAComplaintFromTheMapUploadsIt() {
        // optSync is on and the person data is complete, so both forms pass without typing.
        setPrefs("optSync", true, "optBeschwText", "Zu laut", "optSalutation", "Frau", "optSurname", "Erika", "optName", "Muster",
                "optStreet", "Hauptstr.", "optHousenumber", "7", "optPLZ", "60311", "optPlace", "Frankfurt am Main", "optEmail", "erika@example.de");
        launch();
        WebServices.clearComplaints();
        // The long click places the own marker, and the info-window click opens the first form for
        // it.
        map().performLongClick(new LatLng(50.11, 8.68));
        map().performInfoWindowClick();
        idle();
        ComplaintDialog1 first = dialog("ComplaintDialog1");
        String date = first.pdatEditText.getText().toString();
        first.ceweiterButton.performClick();
        idle();
        ComplaintDialog2 second = dialog("ComplaintDialog2");
        second.speichernButton.performClick();
        idle();
        // Nothing is uploaded before consent.
        assertTrue(WebServices.receivedComplaints().isEmpty());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting consent uploads the new complaint, sets optEUDSGVO and shows the overview with
        // the row marked sent.
        idle();
        List<Map<String, String>> received = WebServices.receivedComplaints();
        assertEquals(1, received.size());
        assertEquals("Zu laut", received.get(0).get("Text"));
        assertEquals(date, received.get(0).get("BDat"));
        assertEquals("Erika", received.get(0).get("VNam"));
        assertTrue(app.getPrefBoolean("optEUDSGVO"));
        overview = screen(OverviewFragment.TAG);
        assertTrue(overview.isVisible());
        assertEquals(SENT, colour(0));
    }

    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T dialog(String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void pickingAPositionLogsItsCityName() {
        launch();
        // The long click starts the address lookup. Its last INFO log under AdressFetcherTask must
        // be the city name for these coordinates.
        map().performLongClick(new LatLng(49.99, 8.25));
        idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdressFetcherTask");
        ShadowLog.LogItem last = logs.get(logs.size() - 1);
        assertEquals(Log.INFO, last.type);
        assertEquals("Mainz", last.msg);
    }
}
