/*
 * Client-side Binder proxy for the remote interface whose descriptor is passed to the superclass
 * constructor. Every method starts from a parcel returned by q(), writes its arguments if it has
 * any, and passes that parcel with a fixed integer code to j1 or i1. The codes are the only thing
 * that tells the argument-less calls apart. Only e and r read anything back from a reply.
 */
package com.google.android.gms.maps.k;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class w extends e.a.a.a.c.c.a implements f_2 {
   w(IBinder binder) {
      super(binder, "com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
   }

   @Override
   public final void a() throws RemoteException {
      this.j1(3, this.q());
   }

   @Override
   public final void b() throws RemoteException {
      this.j1(10, this.q());
   }

   @Override
   public final void c() throws RemoteException {
      this.j1(11, this.q());
   }

   @Override
   public final void d() throws RemoteException {
      this.j1(4, this.q());
   }

   @Override
   public final void e(Bundle bundle) throws RemoteException {
      Parcel parcel = this.q();
      e.a.a.a.c.c.f_2.d(parcel, bundle);
      // The reply's first int is a presence flag: a non-zero value refills the caller's own bundle
      // in place, and zero leaves it untouched.
      parcel = this.i1(7, parcel);
      if (parcel.readInt() != 0) {
         bundle.readFromParcel(parcel);
      }

      parcel.recycle();
   }

   @Override
   public final void f() throws RemoteException {
      this.j1(5, this.q());
   }

   @Override
   public final void g(Bundle bundle) throws RemoteException {
      Parcel parcel = this.q();
      e.a.a.a.c.c.f_2.d(parcel, bundle);
      this.j1(2, parcel);
   }

   @Override
   public final void j0(t callback) throws RemoteException {
      Parcel parcel = this.q();
      e.a.a.a.c.c.f_2.c(parcel, callback);
      this.j1(9, parcel);
   }

   @Override
   public final void onLowMemory() throws RemoteException {
      this.j1(6, this.q());
   }

   @Override
   public final e.a.a.a.b.b_2 r() throws RemoteException {
      Parcel parcel = this.i1(8, this.q());
      e.a.a.a.b.b_2 wrapper = e.a.a.a.b.b_2.a.i1(parcel.readStrongBinder());
      parcel.recycle();
      return wrapper;
   }
}
