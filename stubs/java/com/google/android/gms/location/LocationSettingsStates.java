// Stand-in for Google Play services' LocationSettingsStates: the app asks for it and reads nothing.
package com.google.android.gms.location;

public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
