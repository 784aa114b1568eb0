/*
 * Client-side Binder proxy with one call, which writes a boolean into a parcel from q() and sends
 * it with code 1 through j1.
 */
package com.google.android.gms.maps.k;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class x extends e.a.a.a.c.c.a implements g {
   x(IBinder binder) {
      super(binder, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
   }

   @Override
   public final void M0(boolean enabled) throws RemoteException {
      Parcel parcel = this.q();
      e.a.a.a.c.c.f_2.a(parcel, enabled);
      this.j1(1, parcel);
   }
}
