/*
 * Base for the job tests, run under Robolectric. prepareHost runs before each test: it makes
 * AsyncTask background work run at once, starts standin.WebServices and keeps the application.
 * Tests write preferences with setPrefs before launch, because launch creates MainActivity_ and
 * drains the main looper. screen, menu and map read from the launched activity, so launch must
 * come first. idle is the point where queued main-thread work runs, and menu and map call it so
 * that their effects are visible when they return.
 */
package de.ixnorix.beschwerde.view;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import de.ixnorix.beschwerde.application.ComplaintApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as its launcher does, with the stand-ins running, for the job tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Cast from RuntimeEnvironment's application in prepareHost, so a different application class
     * in the manifest throws ClassCastException there.
     */
    protected ComplaintApplication app;
    protected MainActivity_ activity;

    @Before
    public void prepareHost() {
        // A task's background work runs at once; its result still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        standin.WebServices.start();
        app = (ComplaintApplication) RuntimeEnvironment.getApplication();
    }

    protected MainActivity_ launch() {
        // setup drives the activity through create, start and resume, and idle then runs what
        // those steps posted.
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Takes alternating keys and values. Boolean values go in with putBoolean and anything else is
     * cast to String, so an Integer value throws ClassCastException and an odd count throws on the
     * missing last value. For example, setPrefs("optSync", true, "optName", "x") stores one
     * boolean and one string. commit writes synchronously, so the app sees the values at once.
     */
    protected void setPrefs(Object... keysAndValues) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            if (keysAndValues[i + 1] instanceof Boolean) {
                editor.putBoolean(key, (Boolean) keysAndValues[i + 1]);
            } else {
                editor.putString(key, (String) keysAndValues[i + 1]);
            }
        }
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T screen(String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected void menu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    protected GoogleMap map() {
        // The one-slot array lets the callback hand out the map. The slot stays null until the
        // callback runs, and idle lets that delivery happen before the return.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen("ComplaintMapFragment")).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }
}
