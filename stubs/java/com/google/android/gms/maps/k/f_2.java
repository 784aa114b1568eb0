// Stand-in for Play services' shrunk IStreetViewPanoramaViewDelegate interface (implemented by w).
package com.google.android.gms.maps.k;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface f_2 extends IInterface {

    void a() throws RemoteException;

    void b() throws RemoteException;

    void c() throws RemoteException;

    void d() throws RemoteException;

    void e(Bundle bundle) throws RemoteException;

    void f() throws RemoteException;

    void g(Bundle bundle) throws RemoteException;

    void j0(t callback) throws RemoteException;

    void onLowMemory() throws RemoteException;

    e.a.a.a.b.b_2 r() throws RemoteException;
}
