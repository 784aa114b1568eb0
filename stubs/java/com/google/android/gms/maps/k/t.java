// Stand-in for Play services' shrunk street-view ready-callback interface (passed to f_2.j0).
package com.google.android.gms.maps.k;

import android.os.IInterface;

public interface t extends IInterface {
}
