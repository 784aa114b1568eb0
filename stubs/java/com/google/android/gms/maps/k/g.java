// Stand-in for Play services' shrunk IUiSettingsDelegate interface (implemented by x).
package com.google.android.gms.maps.k;

import android.os.IInterface;
import android.os.RemoteException;

public interface g extends IInterface {

    void M0(boolean enabled) throws RemoteException;
}
