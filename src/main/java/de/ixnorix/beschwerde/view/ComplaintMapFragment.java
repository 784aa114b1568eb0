/*
 * Shows a map on which the user places a position marker and files a noise complaint for that
 * spot. When the map is ready, it is configured and a long-click handler is installed that drops a
 * draggable marker. Airport markers can also be drawn, and a first marker is placed from the last
 * known location or from fixed coordinates. Network lookups, fused location updates and long
 * clicks all write the shared mLastLocation field, which the info-window click reads to build and
 * save a ComplaintEvent or open a dialog. The GoogleApiClient is connected in onStart and
 * disconnected in onStop, but only while fine location permission is held; location updates run
 * between onResume and onPause.
 */
package de.ixnorix.beschwerde.view;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.ixnorix.beschwerde.application.ComplaintApplication;
import de.ixnorix.beschwerde.bean.Airport;
import de.ixnorix.beschwerde.bean.Complainer;
import de.ixnorix.beschwerde.bean.ComplaintEvent;
import de.ixnorix.beschwerde.bean.LocationAndGeocode;
import de.ixnorix.beschwerde.helper.ComplaintDAO;
import de.ixnorix.beschwerde.helper.ComplaintSaver;
import de.ixnorix.beschwerde.helper.DF;
import de.ixnorix.beschwerde.helper.DFLDGeocoder;
import de.ixnorix.beschwerde.task.AdressFetcherTask;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * The fragment registers itself for every map and location callback, so all handlers share state
 * only through the fields below.
 */
public class ComplaintMapFragment extends SupportMapFragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMarkerDragListener {

    public static final String TAG = "ComplaintMapFragment";

    /**
     * Update interval in milliseconds for getLocationRequest: 10000 ms asks for a fix about every
     * 10 seconds, and FASTEST_INTERVAL caps delivery at one every 5 seconds.
     */
    private static final int UPDATE_INTERVAL = 10000;
    private static final int FASTEST_INTERVAL = 5000;
    private static final int DISPLACEMENT = 10;
    /**
     * Request code passed to requestPermissions in onCreate and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;

    // Google Map
    private GoogleMap mMap;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Position a complaint is filed for; null until a network lookup, fused location, location
     * update or long click supplies one.
     */
    private Location mLastLocation;

    /**
     * Created in onCreate and used for the synchronous reverse lookups on long click, drag end and
     * marker placement.
     */
    private DFLDGeocoder geocoder;

    private ComplaintApplication application;

    /**
     * The single user-placed marker; every placement removes the previous one first, so at most
     * one exists at a time.
     */
    private Marker currentMarker;

    public ComplaintMapFragment() {
        Log.d(TAG,"ComplaintMapFragment()");
    }

    public static ComplaintMapFragment newInstance() {
        return new ComplaintMapFragment();
    }

    /**
     * Builds the snippet text: postal code and locality joined by a space when both exist, e.g.
     * "12345" and "Town" give "12345 Town". Otherwise it gives every address line, each followed
     * by ", ", so lines "A" and "B" give "A, B, ". A null address gives the noAddress string.
     */
    private String formatAddress(Address address, Location location) {
        String label;

        if (address == null) {
            label = getResources().getString(R.string.noAddress);
        } else {
            if (address.getPostalCode() == null || address.getLocality() == null) {
                // wenn keine PLZ und Ort vorhanden, Adresse ausgeben
                label = "";
                // getMaxAddressLineIndex is -1 when the address has no lines, so the loop is
                // skipped and the label stays empty.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    label += address.getAddressLine(i) + ", ";
                }
            } else {
                label = address.getPostalCode() + " " + address.getLocality();
            }
        }
        return label;
    }

    /**
     * Overwrites mLastLocation with the network provider's cached fix, which can be null if that
     * provider has none; callers check the permission first.
     */
    private void requestLocationByNetwork() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mLastLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Log.d(TAG, "lastLocation of NETWORK_PROVIDER was " + mLastLocation);
    }

    private boolean hasAccessFineLocationPermission() {
        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True only when an active network exists and is connected or connecting; a null active
     * network gives false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Only the GPS provider is checked, so a device with just network location enabled counts as
     * disabled here.
     */
    private boolean isLocationProviderEnabled() {
        LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps the client and mLastLocation across configuration changes,
        // which is why the client is only built while still null below.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // The permission request is asynchronous; the grant is handled in
        // onRequestPermissionsResult, and this method continues without it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), R.string.hintAccessRight, Toast.LENGTH_LONG).show();
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }

        if (mGoogleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);
            mGoogleApiClient = builder.build();
        }

        // Application holds preferences, the airport list and the current complaint event used
        // throughout.
        application = (ComplaintApplication) getActivity().getApplication();

        geocoder = new DFLDGeocoder(getActivity());
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Log.d(TAG, "click on InfoWindow, marker is " + marker + ", currentMarker is " + currentMarker);

        // Only titles are compared, so taps on airport info windows, which carry airport names,
        // fall through with no action.
        if (currentMarker.getTitle().equals(marker.getTitle())) {

            boolean oneClick = application.getPrefBoolean("optOneClick");
            Log.d(TAG, "read oneClick=" + oneClick);
            // Without the one-click option, the first dialog collects the complaint details for
            // mLastLocation.
            if (!oneClick) {
                showDialog1();
            } else {
                // With no position yet there is nothing to file, so the tap is ignored.
                if (mLastLocation == null) {
                    return;
                }

                DFLDGeocoder df = new DFLDGeocoder(getActivity());
                LocationAndGeocode location = df.getLocationAndGeocode(mLastLocation.getLatitude(), mLastLocation.getLongitude());

                // PLZ and place rules: an address with a locality gives postal code and locality.
                // An address without a locality, or no address with both coordinates non-zero,
                // gives "lon, lat" with an empty PLZ (lon 8.5, lat 50.1 gives "8.5, 50.1"). No
                // address with either coordinate zero takes both values from the preferences.
                String plz = "";
                String ort = "";
                if (location.getAddress() != null) {
                    if (location.getAddress().getLocality() == null || location.getAddress().getLocality().length() <= 0) {
                        ort = Double.toString(location.getLocation().getLongitude()) + ", " + Double.toString(location.getLocation().getLatitude());
                    } else {
                        plz = location.getAddress().getPostalCode();
                        ort = location.getAddress().getLocality();
                    }
                } else {
                    if (location.getLocation().getLatitude() == 0 || location.getLocation().getLongitude() == 0) {
                        plz = application.getPrefString("optPLZ");
                        ort = application.getPrefString("optPlace");
                    } else {
                        ort = Double.toString(location.getLocation().getLongitude()) + ", " + Double.toString(location.getLocation().getLatitude());
                    }
                }

                Calendar now = Calendar.getInstance();

                // TODO: setting Locale should be reflected in the complaint
                String meldeZeit;
                // The airline is not known here. It is the word for "unknown" in the device
                // language, and empty for any language not listed.
                String flugg;
                String datum;
                // The device language picks the date format; the time always uses DF.STF, and
                // languages not listed get an empty date.
                String country = Locale.getDefault().getLanguage();
                switch (country) {
                    case "de":
                        datum = DF.SDF_DE.format(now.getTime());
                        meldeZeit = DF.STF.format(now.getTime());
                        flugg = "Unbekannt";
                        break;
                    case "nl":
                        datum = DF.SDF_NL.format(now.getTime());
                        meldeZeit = DF.STF.format(now.getTime());
                        flugg = "onbekend";
                        break;
                    case "fr":
                        datum = DF.SDF_FR.format(now.getTime());
                        meldeZeit = DF.STF.format(now.getTime());
                        flugg = "Inconnu";
                        break;
                    case "en":
                        datum = DF.SDF_EN.format(now.getTime());
                        meldeZeit = DF.STF.format(now.getTime());
                        flugg = "Unknown";
                        break;
                    default:
                        datum = "";
                        meldeZeit = DF.STF.format(now.getTime());
                        flugg = "";
                }

                // A stored complaint with the same date and time strings blocks this one, so what
                // counts as a duplicate depends on the precision of those formats.
                boolean beschwerdeExistiert = checkOneComplaintInAMinute(datum, meldeZeit);
                Log.d(TAG, "checkOneComplaintInAMinute() " + beschwerdeExistiert);
                if (beschwerdeExistiert) {
                    Toast.makeText(getActivity(), R.string.beschwerdeExistiert, Toast.LENGTH_SHORT).show();
                    return;
                }

                Log.i(TAG, "trying to find nearest airport");

                String name = "";
                // Both coordinates must be zero to fall back to the preferred airport, unlike the
                // PLZ rule above where either zero suffices. For latitude 0 with a non-zero
                // longitude, the place comes from preferences but the airport is computed.
                if (location.getLocation().getLatitude() == 0 && location.getLocation().getLongitude() == 0) {
                    name = application.getPrefString("optAirport");
                    Log.d(TAG, "bestLocation was not set, got airport from preferences " + name);
                } else {
                    Airport nearest = application.getNearestAirport(location.getLocation());
                    name = nearest.getName();
                    String info = String.format(getActivity().getResources().getString(R.string.airportErmittelt),name);
                    Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "nearest airport found " + name);
                }

                String beschwText = application.getPrefString("optBeschwText");
                Log.d(TAG, "read optBeschwText=" + beschwText);

                ComplaintEvent c = new ComplaintEvent(location, plz,
                        ort, datum, meldeZeit, flugg,
                        beschwText, name);
                Log.d(TAG, "filled ComplaintEvent " + c);

                // An incomplete event goes to the first dialog instead of being saved.
                if (!c.checkMandatoryFields()) {
                    showDialog1();
                    return;
                }

                // The event is stored on the application before either path; after a save attempt
                // it is cleared, while the second-dialog path leaves it set.
                application.setComplaintEvent(c);
                Complainer p = Complainer.getComplainerFromOptions(application);
                // Complainer details are read from the options; when any mandatory field is
                // missing, the second dialog is shown instead of saving.
                if (p.checkMandatoryFields()) {     // If Complainer has all fields, show Overview if successful saved
                    ComplaintSaver cs = new ComplaintSaver(getActivity());
                    boolean saved = cs.saveComplaintInDatabase(p);
                    if (saved) {
                        Toast.makeText(getActivity(), R.string.erfolgreichGespeichert,
                                Toast.LENGTH_SHORT).show();
                        ((MainActivity) getActivity()).showOverviewFragment();
                        Log.d(TAG, "called insert successfully");
                    } else {
                        Toast.makeText(getActivity(), R.string.fehlerhaftGespeichert,
                                Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "failure during insert");
                    }
                    application.setComplaintEvent(null);     // reset aktuelle Daten, save was successful or not
                } else {
                    ComplaintDialog2_ dialog2 = new ComplaintDialog2_();
                    dialog2.setFragmentActivity(getActivity());
                    dialog2.show(getActivity().getSupportFragmentManager(), "ComplaintDialog2");
                }
            }
        }
    }

    /**
     * Renders both the full window and the contents view with one routine. Because getInfoWindow
     * always returns a view, the map uses it and does not ask for getInfoContents.
     */
    class ComplaintInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View infoWindowView;
        private final View infoContentsView;

        /**
         * Both views are inflated once and reused for every marker, so each render must overwrite
         * all fields.
         */
        ComplaintInfoWindowAdapter() {
            infoWindowView = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
            infoContentsView = getActivity().getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            renderContents(marker, infoWindowView);
            return infoWindowView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            renderContents(marker, infoContentsView);
            return infoContentsView;
        }

        /**
         * Sets the badge icon and copies the marker title and snippet, using empty text for null
         * so stale text from the previous marker never shows.
         */
        private void renderContents(Marker marker, View resultView) {
            ImageView badge = resultView.findViewById(R.id.badge);
            badge.setImageResource(R.drawable.icon_mini);

            final String title = marker.getTitle(); //Find the Marker title
            final TextView titleUi = resultView.findViewById(R.id.title); //Find it on your custom layout
            if (title != null){
                //If the title exists.
                titleUi.setText( new SpannableString(title));
            } else {
                //Title is Non-existant. This will probably never happen, but this is a good catch all.
                titleUi.setText("");
            }
            final String snippet = marker.getSnippet(); //Find the snippet.
            final TextView snippetUi = resultView.findViewById(R.id.snippet); //Find it on your custom layout.

            if (snippet != null) {
                //If the snippet exists
                snippetUi.setText( new SpannableString(snippet));
            } else {
                //Non-existant snippet, catch all.
                snippetUi.setText("");
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void zoomToGermany() {
        Toast.makeText(getActivity(), R.string.gpsNotEnabled, Toast.LENGTH_SHORT).show();
            if (mMap != null) {
                LatLng gps = new LatLng(50.868162, 9.715435);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gps, 6));
            }
            Toast.makeText(getActivity(), R.string.longClickPosition, Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onMapReady(GoogleMap map) {
        Log.d(TAG, "onMapReady() called");
        mMap = map;

        // Satellite preference selects the hybrid map type; otherwise normal.
        if (application.getPrefBoolean("optSatellite")) {
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        mMap.setInfoWindowAdapter(new ComplaintInfoWindowAdapter());

        mMap.setTrafficEnabled(false);
        mMap.setIndoorEnabled(false);
        mMap.setBuildingsEnabled(false);
        // Drag listener lets onMarkerDragEnd refresh the snippet of a dropped marker.
        mMap.setOnMarkerDragListener(this);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setOnMyLocationButtonClickListener(this);

        // The my-location layer needs the permission, so it is only enabled when granted;
        // onRequestPermissionsResult and onLocationChanged enable it later.
        if (hasAccessFineLocationPermission()) {
            mMap.setMyLocationEnabled(true);
        }

        // Long click replaces the marker with one at the tapped point and makes that point the
        // complaint position by writing it into mLastLocation.
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng location) {

                if (currentMarker != null) {
                    currentMarker.remove();
                }

                LocationAndGeocode locationAndGeocode = geocoder.getLocationAndGeocode(location.latitude, location.longitude);
                Address address = locationAndGeocode.getAddress();
                Location netLocation = new Location(LocationManager.GPS_PROVIDER);
                netLocation.setLatitude(location.latitude);
                netLocation.setLongitude(location.longitude);
                // AdressFetcherTask receives the fragment and the tapped location; the marker
                // below is labelled from the synchronous geocode result regardless.
                new AdressFetcherTask(ComplaintMapFragment.this, getActivity()).execute(netLocation);

                currentMarker = mMap.addMarker(new MarkerOptions().title(getResources().getString(R.string.createLabel)).snippet(formatAddress(address, netLocation)).position(location).draggable(true));
                currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.empty_one));
                currentMarker.showInfoWindow();

                if (mLastLocation == null) {
                    // A blank provider name is enough here because only latitude and longitude are
                    // read later.
                    mLastLocation = new Location("");
                }
                mLastLocation.setLatitude(location.latitude);
                mLastLocation.setLongitude(location.longitude);
                // Registers the info-window click so a tap on the new marker starts the complaint
                // flow.
                mMap.setOnInfoWindowClickListener(ComplaintMapFragment.this);

            }
        });

        // Airports are drawn once per map-ready when the preference is set.
        if (application.getPrefBoolean("optShowAirport")) {
            Log.d(TAG, "showingAirports, optShowAirport=true");
            drawAirports();
        }

        // With GPS off and permission held, the network provider's cached fix is the only source
        // before fused updates arrive.
        if (!isLocationProviderEnabled()) {
            // In den Einstellungen wurde die GPS Funktion ausgeschaltet => Über Netzwerk Postion bestimmen!
            if (hasAccessFineLocationPermission()) {
                requestLocationByNetwork();         // sets mLastLocation
            }
        }

        if (mLastLocation == null) {
            zoomToGermany();
        }
        // Places the first marker: at mLastLocation when known, otherwise at fixed coordinates
        // with the hints.
        markCurrentPositionWithoutPermission();

        // onResume may already have run before the map was ready and skipped marking; calling it
        // again now repeats that work with mMap set.
        if (isVisible()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();

        // Updates and marking happen only with GPS enabled; startLocationUpdates does nothing
        // until the client is connected, and onConnected covers that later.
        if (isLocationProviderEnabled()) {
            // Erneutes hinzufügen von Locationupdates
            startLocationUpdates();
            if (mMap != null) {
                markCurrentPosition();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop location updates to save battery, but don't disconnect the GoogleApiClient object.
        stopLocationUpdates();
    }

    /**
     * Connects asynchronously and, in parallel, checks that device settings satisfy the same
     * LocationRequest used for updates. setAlwaysShow asks for the resolution dialog to be shown
     * without a "never" option.
     */
    private void connectToGoogleAPIClient() {
        if (hasAccessFineLocationPermission()) {
            mGoogleApiClient.connect();

            Log.d(TAG, " onMyLocationButtonClick() and not enabled");

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(getLocationRequest());
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    locationSettingsResult.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location requests here.
                            Log.d(TAG, "LocationSettingsStatusCodes.SUCCESS");
                            // The settings result can arrive before the connection completes;
                            // getLastLocation is only called on a connected client.
                            if (mGoogleApiClient.isConnected()) {
                                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                                markCurrentPosition();
                            }
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                                status.startResolutionForResult(getActivity(), 1000);
                                Log.d(TAG, "LocationSettingsStatusCodes.RESOLUTION_REQUIRED");
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                            Log.d(TAG, "LocationSettingsStatusCodes.RESOLUTION_REQUIRED");
                            break;
                    }
                }
            });
        }
    }

    /**
     * Tries the fused last location when none is known. With permission and still no location, no
     * marker is set; without permission it falls through to placing one, at the fixed coordinates
     * if needed.
     */
    private void markCurrentPosition() {
        if (mLastLocation == null && mGoogleApiClient.isConnected()) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        if (hasAccessFineLocationPermission() && mLastLocation == null) {
            return;
        }
        markCurrentPositionWithoutPermission();
    }

    /**
     * Geocodes the known position and marks it; otherwise marks fixed coordinates and shows the
     * hints.
     */
    private void markCurrentPositionWithoutPermission() {
        Log.d(TAG, "markCurrentPositionWithoutPermission() " + mLastLocation);
        LocationAndGeocode lag = null;
        if (mLastLocation != null) {
            lag = geocoder.getLocationAndGeocode(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            setMarker(lag.getAddress(), new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
        } else {
            LatLng gps = new LatLng(50.868162, 9.715435);
            setMarker(null, gps);

            zoomToGermany();
        }
    }

    /**
     * Old marker is removed even when the map is null, leaving currentMarker pointing at a removed
     * marker in that case. The new marker is zoomed to at level 16.
     */
    private void setMarker(Address address, LatLng marker) {
        if (currentMarker != null) {
            currentMarker.remove();
        }
        if (mMap != null) {

            currentMarker = mMap.addMarker(new MarkerOptions()
                    .title(getResources().getString(R.string.createLabel))
                    .snippet(formatAddress(address, mLastLocation))
                    .position(marker)
                    .draggable(true));
            currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.empty_one));
            currentMarker.showInfoWindow();

            mMap.setOnInfoWindowClickListener(ComplaintMapFragment.this);

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker, 16));
        }
    }

    /**
     * Adds one non-draggable marker per airport, titled with its name, whose snippet reports yes
     * or no for whether complaints are possible.
     */
    private void drawAirports() {
        Log.d(TAG,"mMap is "+mMap);
        if (mMap != null) {
            Iterator<Airport> it = application.getAirportList().iterator();
            while (it.hasNext()) {
                Airport a = it.next();
                LatLng pos = new LatLng(a.getLocation().getLatitude(), a.getLocation().getLongitude());
                String canComplain = a.isCanComplain() ? getActivity().getResources().getString(R.string.yes) : getActivity().getResources().getString(R.string.no);
                String info =  String.format(getActivity().getResources().getString(R.string.complaintInterface), canComplain);
            mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_lock_airplane_mode))
                        .title(a.getName())
                        .snippet(info)
                        .position(pos));
            }
            Log.d(TAG, "drawAirports() finished");
        }
    }

    /**
     * Defines the desired interval for update posiition
     * @return LocationRequest location
     */
    private LocationRequest getLocationRequest() {
        // Built once and cached, so the settings check and the update request share one
        // configuration with balanced power priority.
        if(locationRequest == null) {
            locationRequest = new LocationRequest();
            locationRequest.setInterval(UPDATE_INTERVAL);
            locationRequest.setFastestInterval(FASTEST_INTERVAL);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        return locationRequest;
    }

    @Override
    public void onLocationChanged(Location location) {      // Called when new location data available
        Log.d(TAG,"received location update "+location);
        // markCurrentPosition runs before the new location is stored below, so it marks the
        // previous or fused last location, not this update.
        if (currentMarker == null && location != null) {    // if no current marker set, mark the location
            markCurrentPosition();
        }
        if (mMap != null) {
            // Re-enabled on each update because permission may have been granted after onMapReady.
            mMap.setMyLocationEnabled(true);
        }
        mLastLocation = location;
    }

    private void startLocationUpdates() {
        // Both calls are skipped when disconnected or without permission, so onPause and onResume
        // can call them at any time.
        if (mGoogleApiClient.isConnected() && hasAccessFineLocationPermission()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, getLocationRequest(), this);
        }
    }

    private void stopLocationUpdates() {
        if (mGoogleApiClient.isConnected() && hasAccessFineLocationPermission()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Cache for getLocationRequest; null until first used.
     */
    LocationRequest locationRequest;

    /**
     * Passes mLastLocation, which may be null when the one-click path is off and no position is
     * known.
     */
    private void showDialog1() {
        ComplaintDialog1_ dialog1 = new ComplaintDialog1_();
        dialog1.setLocation(mLastLocation);
        dialog1.setFragmentActivity(getActivity());
        dialog1.show(getActivity().getSupportFragmentManager(), "ComplaintDialog1");
    }

    @Override
    public boolean onMyLocationButtonClick() {
        markCurrentPosition();
        // Returning true consumes the click, so the map does not move the camera itself;
        // markCurrentPosition moves it to the marker.
        return true;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected, connectionHint: " + connectionHint+", mLastLocation="+mLastLocation);
        // Starts updates that onResume may have skipped because the client was not yet connected.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int result) {
        Log.d(TAG, "onConnectionSuspended, result: " + result);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "onConnectionFailed, result: " + result);
    }

    @Override
    public void onStart() {
        // Connects before super.onStart; the connect and the disconnect in onStop share the same
        // permission condition, so they stay paired.
        connectToGoogleAPIClient();
        super.onStart();
    }

    @Override
    public void onStop() {
        if (hasAccessFineLocationPermission()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        Log.d(TAG,"start dragging position marker");
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        Log.d(TAG,"dragging..");
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        Log.d(TAG,"dropped position marker, getting position");
        // Refreshes only the dropped marker's snippet from a fresh reverse lookup; mLastLocation
        // is not changed here.
        LocationAndGeocode locationAndGeocode = geocoder.getLocationAndGeocode(marker.getPosition().latitude, marker.getPosition().longitude);
        Address address = locationAndGeocode.getAddress();

        Location netLocation = new Location(LocationManager.GPS_PROVIDER);
        netLocation.setLatitude(marker.getPosition().latitude);
        netLocation.setLongitude(marker.getPosition().longitude);
        String adressString = formatAddress(address, netLocation);
        marker.setSnippet(adressString);
        marker.showInfoWindow();
    }

    private boolean checkOneComplaintInAMinute(String date, String time) {
        // Queries stored complaints for an exact match of both strings.
        return new ComplaintDAO(getActivity()).doesComplaintExist(date, time);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult, granted: MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION");
                    // On a grant, the layer is enabled and the client connected only when the map
                    // already exists; otherwise neither happens here.
                    if (mMap != null) {
                        mMap.setMyLocationEnabled(true);
                        connectToGoogleAPIClient();
                    }
                } else {

                    // permission denied, doing nothing
                    Log.d(TAG, "onRequestPermissionsResult, denied: MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION");
                }
                return;
            }
        }
    }
}
