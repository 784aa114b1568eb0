/*
 * Robolectric tests that fix the app-level rules the screens and jobs depend on. They cover
 * choosing the nearest airport that takes complaints, case-sensitive region codes, and preference
 * strings that are written only once. They also cover the mandatory-field checks of the complainer
 * and the complaint, the default-day and clamping rules of a fragment, the folding panel with its
 * listener, and the generated activity and fragment builders. Every test works on the app object
 * and the setPrefs helper of AppHarness. The date test changes the JVM-wide default time zone and
 * restores it in a finally block.
 */
package de.ixnorix.beschwerde.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import de.ixnorix.beschwerde.bean.Airport;
import de.ixnorix.beschwerde.bean.Complainer;
import de.ixnorix.beschwerde.bean.ComplaintEvent;
import de.ixnorix.beschwerde.widgets.ExpandablePanel;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J13 and the rules the jobs rest on: airports, mandatory fields, default dates, the folding panel, the builders.
 */
public class PartsTest extends AppHarness {

    @Test
    public void nearestComplaintAirportRegionCodeAndPrefStrings() {
        assertEquals("Frankfurt", app.getNearestAirport(at(50.04, 8.56)).getName());
        // Paderborn takes no complaints.
        assertEquals("Dortmund", app.getNearestAirport(at(51.6141, 8.6163)).getName());
        // Once every airport's complaint flag is cleared, no airport qualifies, and the lookup
        // yields null rather than the nearest airport by distance.
        for (Airport airport : app.getAirportList()) {
            airport.setCanComplain(false);
        }
        assertNull(app.getNearestAirport(at(50.04, 8.56)));

        assertEquals(1, app.getRegionCode("Frankfurt"));
        // The name lookup is case-sensitive: the lower-case spelling gets the same 0 as a name
        // that has no region.
        assertEquals(0, app.getRegionCode("frankfurt"));
        assertEquals(0, app.getRegionCode("Egelsbach"));

        app.setPrefString("optName", "Erika");
        // The second write is ignored because a stored value is kept.
        app.setPrefString("optName", "Max");
        assertEquals("Erika", app.getPrefString("optName"));
        // An empty stored value counts as unset, so the following write goes through.
        setPrefs("optPlace", "");
        app.setPrefString("optPlace", "Mainz");
        assertEquals("Mainz", app.getPrefString("optPlace"));
    }

    @Test
    public void complainerAndComplaintNeedEveryRequiredField() {
        String[] keys = {"optSalutation", "optSurname", "optName", "optStreet", "optHousenumber", "optPLZ", "optPlace", "optEmail"};
        for (String key : keys) {
            setPrefs(key, "x");
        }
        assertTrue(Complainer.getComplainerFromOptions(app).checkMandatoryFields());
        // Each key is blanked alone and then restored, so a failure points at that key, which
        // serves as the assertion message.
        for (String key : keys) {
            setPrefs(key, "");
            assertFalse(key, Complainer.getComplainerFromOptions(app).checkMandatoryFields());
            setPrefs(key, "x");
        }

        String[] event = {"01.02.2020", "22:05", "LH", "Laut"};
        // This passes even though the complaint helper leaves the other constructor arguments null
        // or empty, so only these four fields are required.
        assertTrue(complaint(event).checkMandatoryFields());
        for (int i = 0; i < event.length; i++) {
            // The clone keeps the base array intact, so each case blanks exactly one field.
            String[] missing = event.clone();
            missing[i] = "";
            assertFalse(complaint(missing).checkMandatoryFields());
        }
    }

    @Test
    public void defaultDayClampAndUnreadableDate() {
        AbstractFragment fragment = new NightflightFragment_();
        EditText field = new EditText(app);
        field.setText("01.02.2020");
        // GregorianCalendar months start at 0, so 1 is February: readable dd.MM.yyyy text parses
        // to local midnight of that day.
        assertEquals(new GregorianCalendar(2020, 1, 1).getTime(), fragment.parseDateOrDefault(field).getTime());
        field.setText("kein Datum");
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone whose clock now reads 07:00 resp. 08:00 picks each branch at any real hour.
            for (int hour : new int[] {7, 8}) {
                long minute = Instant.now().getEpochSecond() / 60 % 1440;
                // This picks an offset in [-12:00, +12:00) that makes the local clock read the
                // wanted hour. For example, at 13:20 UTC the minute is 800; with hour 7,
                // floorMod(420 - 800 + 720, 1440) - 720 = -380 minutes, so the offset is -06:20
                // and local time is 07:00.
                ZoneOffset local = ZoneOffset.ofTotalSeconds(60 * (int) (Math.floorMod(hour * 60 - minute + 720, 1440) - 720));
                TimeZone.setDefault(TimeZone.getTimeZone(local));
                LocalDate today = LocalDate.now(local);
                // Before 08:00 the default day lies three days back; from 08:00 on it lies two
                // days back.
                LocalDate expected = today.minusDays(hour < 8 ? 3 : 2);
                assertEquals(expected, day(fragment.getDefaultCalendar()));
                assertEquals(expected, day(fragment.parseDateOrDefault(field)));
                // A date later than the default day is pulled back to midnight of the default day.
                Calendar clamped = fragment.clampToDefaultDate(Calendar.getInstance());
                assertEquals(expected.atStartOfDay(local).toInstant(), clamped.toInstant());
                Calendar earlier = GregorianCalendar.from(today.minusDays(9).atTime(15, 30).atZone(local));
                // A date before the default day keeps its day but loses its time of day.
                assertEquals(today.minusDays(9).atStartOfDay(local).toInstant(), fragment.clampToDefaultDate(earlier).toInstant());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void panelFoldsAndUnfoldsOnItsHandleAndNeedsOne() {
        View root = LayoutInflater.from(app).inflate(R.layout.complaintdialog1, null);
        ExpandablePanel panel = root.findViewById(R.id.collapse);
        View content = root.findViewById(R.id.collapseContent);
        List<String> calls = new ArrayList<>();
        panel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
            public void onExpand(View handle, View c) {
                calls.add("expand");
            }

            public void onCollapse(View handle, View c) {
                calls.add("collapse");
            }
        });
        // Unbounded height lets the content report its natural height, which expanding must
        // restore later.
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int full = content.getMeasuredHeight();
        assertTrue(full > 0);
        // The panel starts expanded, so the first click collapses it.
        root.findViewById(R.id.collapseHandle).performClick();
        // Advancing the main looper by one second lets the fold animation reach its final height.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, content.getLayoutParams().height);
        root.findViewById(R.id.collapseHandle).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(full, content.getLayoutParams().height);
        assertEquals(Arrays.asList("collapse", "expand"), calls);

        // A panel built from a bare context, with no layout attributes, is rejected.
        assertThrows(IllegalArgumentException.class, () -> new ExpandablePanel(app));
    }

    @Test
    public void generatedBuildersStartTheActivityAndBuildTheScreensWithTheirArguments() {
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK; starting from an
        // activity does not.
        MainActivity_.intent(app).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        MainActivity_.intent(Robolectric.buildActivity(Activity.class).setup().get()).start();
        // Robolectric records both starts on the application's shadow, so two pops see both.
        for (int i = 0; i < 2; i++) {
            assertEquals(MainActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        Fragment[] built = {ComplaintDialog1_.builder().arg("k", "v").build(), ComplaintDialog2_.builder().arg("k", "v").build(),
                ComplaintPreferenceFragment_.builder().arg("k", "v").build()};
        Class<?>[] types = {ComplaintDialog1_.class, ComplaintDialog2_.class, ComplaintPreferenceFragment_.class};
        for (int i = 0; i < built.length; i++) {
            assertEquals(types[i], built[i].getClass());
            assertEquals("v", built[i].getArguments().getString("k"));
        }
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static ComplaintEvent complaint(String[] f) {
        return new ComplaintEvent(null, "", "", f[0], f[1], f[2], f[3], "");
    }

    private static LocalDate day(Calendar cal) {
        // Calendar months are 0-based, hence the +1; the fields are read in the calendar's own
        // zone.
        return LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }
}
