// Stand-in for Google Play services' ConnectionErrorMessages: German message and button texts per error code.
package com.google.android.gms.common.internal;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionErrorMessages {

    private ConnectionErrorMessages() {
    }

    /** The message shown for an error code; null for SUCCESS. */
    public static String getErrorMessage(Context context, int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SUCCESS:
                return null;
            case ConnectionResult.SERVICE_MISSING:
                return "Google Play-Dienste fehlen.";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return "Google Play-Dienste müssen aktualisiert werden.";
            case ConnectionResult.SERVICE_DISABLED:
                return "Google Play-Dienste sind deaktiviert.";
            default:
                return "Google Play-Dienste sind nicht verfügbar (Fehler " + errorCode + ").";
        }
    }

    /** The label of the button that resolves an error code; null for SUCCESS. */
    public static String getErrorButton(Context context, int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SUCCESS:
                return null;
            case ConnectionResult.SERVICE_MISSING:
                return "Installieren";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return "Aktualisieren";
            case ConnectionResult.SERVICE_DISABLED:
                return "Aktivieren";
            default:
                return "OK";
        }
    }
}
