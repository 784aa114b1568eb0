// Stand-in for the base class of Play services' generated binder proxies: holds the remote binder.
package app.internal.binder;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client side of a binder interface: keeps the remote binder and the interface descriptor that
 * every transaction is tagged with.
 */
public class BaseProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    public BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** The interface descriptor written at the head of every request. */
    protected final String getDescriptor() {
        return descriptor;
    }
}
