// Stand-in for Play services' shrunk parcel helpers used by the binder proxies.
package e.a.a.a.c.c;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class f_2 {

    private f_2() {
    }

    /** Writes a boolean as the int 1 or 0. */
    public static void a(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    /** Writes the binder of an interface, or null for a null interface. */
    public static void c(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    /** Writes a presence flag (1 or 0) followed by the value when present. */
    public static void d(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
