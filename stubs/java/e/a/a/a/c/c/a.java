// Stand-in for Play services' shrunk base binder proxy: builds requests and runs transactions.
package e.a.a.a.c.c;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.internal.binder.BaseProxy;

/**
 * Base of the shrunk binder proxies (e.g. com.google.android.gms.maps.k.w).
 */
public class a extends BaseProxy {

    public a(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }

    /** Obtains a request parcel that already carries the interface token. */
    protected final Parcel q() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(getDescriptor());
        return data;
    }

    /**
     * Sends the request and returns the reply, positioned after the exception header. The request
     * is recycled; the caller recycles the reply.
     */
    protected final Parcel i1(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            asBinder().transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /** Sends a request that has no reply payload; recycles both parcels. */
    protected final void j1(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            asBinder().transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
