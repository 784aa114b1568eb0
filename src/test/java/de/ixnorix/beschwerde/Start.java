/*
 * Launches the app the way a launcher would and prints what its first screen shows. The test
 * starts the local web services, resolves the package's launch intent to its activity class, and
 * builds that activity through setup. It then idles the main looper so that posted work runs. The
 * printout covers the application and activity classes, the number of airports loaded, the tags of
 * visible fragments, the markers of any SupportMapFragment, and the latest toast.
 */
package de.ixnorix.beschwerde;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import de.ixnorix.beschwerde.application.ComplaintApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its Android host, Robolectric, as a launcher would: the manifest's launcher
 * activity in the manifest's application, with the stand-in web services running. Prints what
 * the first screen shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        standin.WebServices.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component. asSubclass throws ClassCastException
        // if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Robolectric's setup drives the activity through create, start, postCreate, resume and
        // visible. The cast assumes the launcher activity is an AppCompatActivity, as
        // getSupportFragmentManager below needs.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the work that is queued on the main thread, so fragments and their callbacks have
        // settled before anything is read.
        shadowOf(getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName() + ", activity: " + activity.getClass().getName());
        // The cast assumes the manifest's application class is ComplaintApplication; any other
        // class throws ClassCastException.
        System.out.println("Airports loaded: " + ((ComplaintApplication) app).getAirportList().size());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                System.out.println("Visible screen: " + fragment.getTag());
            }
            if (fragment instanceof SupportMapFragment) {
                // A one-element array lets the lambda store the map, because a lambda can only use
                // effectively final locals.
                GoogleMap[] map = new GoogleMap[1];
                ((SupportMapFragment) fragment).getMapAsync(m -> map[0] = m);
                // The map callback is posted, so map[0] stays null until the looper has been idled
                // here. Reading it without this idle would throw NullPointerException.
                shadowOf(getMainLooper()).idle();
                for (Marker marker : map[0].getMarkers()) {
                    System.out.println("Marker: " + marker.getTitle() + " | " + marker.getSnippet() + " at " + marker.getPosition());
                }
            }
        }
        // Prints null if no toast has been shown.
        System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
