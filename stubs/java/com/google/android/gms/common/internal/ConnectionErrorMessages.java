// Stand-in for Google Play services' ConnectionErrorMessages: German message and button texts per error code.
package com.google.android.gms.common.internal;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionErrorMessages {

    private ConnectionErrorMessages() {
    }

    /** The message shown for an error code; null for SUCCESS. */
    public static String getErrorMessage(Context context, int errorCode) {
        return errorCode == ConnectionResult.SUCCESS ? null : "Google Play-Dienste fehlen.";
    }

    /** The label of the button that resolves an error code; null for SUCCESS. */
    public static String getErrorButton(Context context, int errorCode) {
        return errorCode == ConnectionResult.SUCCESS ? null : "Installieren";
    }
}
