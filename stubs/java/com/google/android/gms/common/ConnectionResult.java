// Stand-in for Google Play services' ConnectionResult: the codes of a connection attempt. The
// stand-in's client never fails, so no result is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
