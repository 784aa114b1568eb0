/*
 * Main screen that holds five fragments in one container: map, nightflight list, noise events,
 * preferences and overview. Exactly one of them is shown at a time. setupFragments finds each one
 * by tag or adds it, and hides them all. showFragment then hides whichever fragment is recorded in
 * mVisible and shows the requested one. Menu items and the back key choose the target fragment.
 * The help and info dialogs render string resources in a WebView. Like the preference fragment,
 * the activity also listens to the default SharedPreferences and updates preference summaries.
 */
package de.ixnorix.beschwerde.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import de.ixnorix.beschwerde.task.OrientationLocker;

public class MainActivity extends AppCompatActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        EmptyFragmentWithCallbackOnResume.OnFragmentAttached, OnMapReadyCallback {

    private final static String TAG = "MainActivity";
    // save the currently visible Fragment to reduce number of manager overhead calls
    private transient static Fragment mVisible;
    /**
     * Set in setupFragments from the tags used there; the nightflight and noise event fields are
     * looked up again from the manager before being passed to hide.
     */
    private transient Fragment mMapFragment, mNightflightFragment, mPrefFragment,
            mOverviewFragment, mNoiseEventFragment;

    /**
     * The help text is Base64-encoded and passed with the "base64" encoding. WebView then decodes
     * it instead of reading it as URL-encoded data. getBytes uses the platform default charset.
     */
    private void createHelpDialog() {

        final Dialog helpDialog = new Dialog(this, R.style.dfldDialog);
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpDialog.setContentView(R.layout.help);
        helpDialog.setTitle(getResources().getText(R.string.helpButton)
                .toString());
        WebView helpwv = helpDialog.findViewById(R.id.helpTextView);

        String encoded = Base64.encodeToString(getResources().getText(R.string.helpText).toString().getBytes(),
                Base64.NO_PADDING);
        helpwv.loadData(encoded, "text/html", "base64");
        helpDialog.setCancelable(true);
        helpDialog.setCanceledOnTouchOutside(true);
        helpDialog.show();

    }

    /**
     * Unlike the help dialog, the info text is handed to loadData unencoded, with a null encoding.
     */
    private void createInfoDialog() {

        final Dialog helpDialog = new Dialog(this, R.style.dfldDialog);
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpDialog.setContentView(R.layout.help);
        helpDialog.setTitle(getResources().getText(R.string.infoButton)
                .toString());
        WebView helpwv = helpDialog.findViewById(R.id.helpTextView);
        String content = getResources().getText(R.string.infoText).toString();
        helpwv.loadData(content, "text/html", null);
        helpDialog.setCancelable(true);
        helpDialog.setCanceledOnTouchOutside(true);
        helpDialog.show();
    }

    /**
     * Returns null if no fragment with this tag has been added yet.
     */
    private NightflightFragment getNightflightFragment() {

        Log.d(TAG, "getNightflightFragment()");
        return (NightflightFragment) getSupportFragmentManager()
                .findFragmentByTag("NightflightFragment");
    }

    private NoiseEventFragment getNoiseEventFragment() {

        Log.d(TAG, "getNoiseEventFragment()");
        return (NoiseEventFragment) getSupportFragmentManager()
                .findFragmentByTag("NoiseEventFragment");
    }

    /**
     * Each hide helper only adds a hide step to the caller's transaction. A null field adds
     * nothing.
     */
    private void hideBeschwerdeMapFragment(FragmentTransaction transaction) {

        if (mMapFragment != null) {
            transaction.hide(mMapFragment);
            Log.i(TAG,
                    "mMapFragment isVisible()=" + mMapFragment.isVisible());
        }

    }

    private void hideBeschwerdePreferenceFragment(FragmentTransaction transaction) {

        if (mPrefFragment != null) {
            transaction.hide(mPrefFragment);
            Log.i(TAG,
                    "mPrefFragment isVisible()=" + mPrefFragment.isVisible());
        }

    }

    private void hideNightflightFragment(FragmentTransaction transaction) {

        // The field is refreshed from the fragment manager before hiding, rather than relying on
        // the value set in setupFragments.
        mNightflightFragment = getNightflightFragment();
        if (mNightflightFragment != null) {
            transaction.hide(mNightflightFragment);
            Log.i(TAG,
                    "NightflightFragment isVisible()=" + mNightflightFragment.isVisible());
        }

    }

    private void hideNoiseEventFragment(FragmentTransaction transaction) {

        mNoiseEventFragment = getNoiseEventFragment();
        if (mNoiseEventFragment != null) {
            transaction.hide(mNoiseEventFragment);
            Log.i(TAG,
                    "mNoiseEventFragment isVisible()=" + mNoiseEventFragment.isVisible());
        }

    }

    private void hideOverviewFragment(FragmentTransaction transaction) {

        if (mOverviewFragment != null) {
            transaction.hide(mOverviewFragment);
            Log.i(TAG,
                    "mOverviewFragment isVisible()=" + mOverviewFragment.isVisible());
        }

    }

    /**
     * Builds one transaction for all five fragments. A fragment the manager already holds under
     * its tag, for example after recreation, is reused. Only a missing one is created and added.
     * Each fragment is hidden either way, so after the commit nothing is visible until
     * showFragment runs. The preference fragment is created as plain ComplaintPreferenceFragment,
     * under the same tag text as its TAG constant.
     */
    private void setupFragments() {

        Log.d(TAG, "setupFragments()");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mMapFragment = getSupportFragmentManager().findFragmentByTag(
                "ComplaintMapFragment");
        if (mMapFragment == null) {
            // The map callback is only requested when the map fragment is newly created.
            // onMapReady then forwards the map to it.
            mMapFragment = ComplaintMapFragment.newInstance();
            ((ComplaintMapFragment) mMapFragment).getMapAsync(this);
            transaction.add(R.id.fragment_container, mMapFragment,
                    "ComplaintMapFragment");
        }
        transaction.hide(mMapFragment);

        mNightflightFragment = getSupportFragmentManager().findFragmentByTag(
                "NightflightFragment");
        if (mNightflightFragment == null) {
            Log.d(TAG, "mNightflightFragment is null, creating new");
            mNightflightFragment = new NightflightFragment_();
            transaction.add(R.id.fragment_container, mNightflightFragment,
                    "NightflightFragment");
        }
        transaction.hide(mNightflightFragment);
        mNoiseEventFragment = getSupportFragmentManager().findFragmentByTag("NoiseEventFragment");
        if (mNoiseEventFragment == null) {
            Log.d(TAG, "mNoiseEventFragment is null, creating new");
            mNoiseEventFragment = new NoiseEventFragment_();
            transaction.add(R.id.fragment_container, mNoiseEventFragment,
                    "NoiseEventFragment");
        }
        transaction.hide(mNoiseEventFragment);
        mPrefFragment = getSupportFragmentManager().findFragmentByTag(
                "BeschwerdePreferenceFra");
        if (mPrefFragment == null) {
            Log.d(TAG, "mPrefFragment is null, creating new");
            mPrefFragment = new ComplaintPreferenceFragment();
            transaction.add(R.id.fragment_container, mPrefFragment,
                    "BeschwerdePreferenceFra");

        }
        transaction.hide(mPrefFragment);
        mOverviewFragment = getSupportFragmentManager().findFragmentByTag(
                "OverviewFragment");
        if (mOverviewFragment == null) {
            Log.d(TAG, "mOverviewFragment is null, creating new");
            mOverviewFragment = new OverviewFragment_();
            transaction.add(R.id.fragment_container, mOverviewFragment,
                    "OverviewFragment");
        }
        transaction.hide(mOverviewFragment);
        // commit only schedules the transaction on the main thread, so it runs after onCreate has
        // returned.
        transaction.commit();
    }

    /**
     * The fragment must be non-null, since equals is called on it. Example: the map is showing and
     * the preferences item is chosen. The map's hide and the preferences' show go into one fading
     * transaction, and mVisible becomes the preference fragment. If the requested fragment is
     * already mVisible, the method returns at once, so nightflight loading and the orientation
     * unlock are skipped.
     */
    private void showFragment(Fragment fragment) {

        Log.d(TAG, "showFragment() called for " + fragment);
        if (fragment.equals(mVisible)) {
            Log.d(TAG, "same Fragment called, return ");
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out);
        if (mVisible != null) {
            // The previous fragment is identified by its type, so only that one fragment gets
            // hidden.
            if (mVisible instanceof ComplaintMapFragment) {
                hideBeschwerdeMapFragment(transaction);
            } else if (mVisible instanceof OverviewFragment) {
                hideOverviewFragment(transaction);
            } else if (mVisible instanceof NightflightFragment) {
                hideNightflightFragment(transaction);
            } else if (mVisible instanceof ComplaintPreferenceFragment) {
                hideBeschwerdePreferenceFragment(transaction);
            } else if (mVisible instanceof NoiseEventFragment) {
                hideNoiseEventFragment(transaction);
            }
        }

        transaction.show(fragment);
        transaction.commit();

        mVisible = fragment;

        // The nightflight list reloads each time it becomes visible, but not when it is chosen
        // while already showing.
        if (mVisible instanceof NightflightFragment) {
            ((NightflightFragment) mVisible).startLoading();
        }

        // release the orientation lock
        OrientationLocker.unlock(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult called reqcode"
                + requestCode + " resultcode "
                + resultCode + " Intent data " + data);

    }

    /**
     * From any fragment other than the map, back returns to the map. From the map, the activity
     * finishes and System.exit ends the whole process, which also drops the static mVisible.
     */
    @Override
    public void onBackPressed() {

        // on back-press from MapFragment, really drop out.
        // on back-press from all other fragments, first show the Map fragment

        if (!(mVisible instanceof ComplaintMapFragment)) {
            Log.d(TAG, "back pressed in context Preference");
            // mMapFragment was assigned by setupFragments during onCreate.
            showFragment(mMapFragment);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Order matters here. The fragments must be set up before showFragment(mMapFragment) can show
     * the map. The preference listener is registered last and removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setIcon(R.drawable.icon_mini);
            Toolbar tabBar = findViewById(R.id.action_bar);
            if (tabBar != null) {

                // Tapping the toolbar shows the installed version name in a short toast.
                tabBar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        PackageManager packageManager = getPackageManager();
                        try {
                            PackageInfo pi = packageManager.getPackageInfo(
                                    getPackageName(), 0);
                            String version = pi.versionName;
                            Toast.makeText(MainActivity.this,
                                    "Version: " + version,
                                    Toast.LENGTH_SHORT).show();
                        } catch (PackageManager.NameNotFoundException e) {
                            // The version lookup for this app's own package name is only logged if
                            // it fails. No toast appears.
                            Log.i(TAG,
                                    "Cannot detect version: " + e.getMessage());
                        }
                    }
                });
            }
        }

        // Added only on first creation; after recreation the manager restores it. Its attach
        // callback is ignored in onFragmentAttached.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(new EmptyFragmentWithCallbackOnResume(),
                    "EmptyFragmentWithCallba");
            transaction.commit();
        }


        // The map is the start screen on every creation, including after recreation.
        setupFragments();
        showFragment(mMapFragment);

        PreferenceManager
                .getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);


    }

    @Override
    protected void onDestroy() {
        PreferenceManager
                .getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Only reached for a map fragment created in setupFragments, which is the only place
     * getMapAsync(this) is called.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        Log.d(TAG, "onMapReady()");
        ((ComplaintMapFragment) mMapFragment).onMapReady(map);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.w(TAG, "clicked " + item.getItemId());
        // The nightflight and noise event fragments are fetched from the manager by tag on each
        // selection. The map, preferences and overview fragments use the fields set in
        // setupFragments.
        switch (item.getItemId()) {
            case R.id.ic_map:
                showFragment(mMapFragment);
                break;
            case R.id.itemPrefs:
                showFragment(mPrefFragment);
                break;
            case R.id.ic_help:
                createHelpDialog();
                break;
            case R.id.ic_info:
                createInfoDialog();
                break;
            case R.id.ic_night:
                showFragment(getNightflightFragment());
                break;
            case R.id.ic_noiseEvent:
                showFragment(getNoiseEventFragment());
                break;
            case R.id.ic_list:
                showOverviewFragment();
                break;
            default:
                break;
        }
        // super is called for every item, handled or not, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // workaround for the issue 19917 in android
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPrefs, String key) {

        Log.d(TAG, "onSharedPreferenceChanged(), changed was " + key);
        try {
            // getString throws ClassCastException for a non-string value, and a failed cast of
            // mPrefFragment would throw the same exception. Both cases land in the catch block.
            // ComplaintPreferenceFragment sets the same summary in its own listener.
            String value = sharedPrefs.getString(key, "");
            Preference pref = ((ComplaintPreferenceFragment) mPrefFragment).findPreference(key);
            if ((pref != null) && (value != null))
                pref.setSummary(value);
        } catch (ClassCastException cce) {
            Log.d(TAG, "Preference is not a String");
        }
    }

    /**
     * The refresh is started before showFragment. It therefore runs even when the overview is
     * already visible and showFragment returns early.
     */
    public void showOverviewFragment() {

        ((OverviewFragment) mOverviewFragment).initiateRefresh();
        showFragment(mOverviewFragment);
    }

    @Override
    public void onFragmentAttached() {

        // ignore this. We did the manual setup.
    }
}
