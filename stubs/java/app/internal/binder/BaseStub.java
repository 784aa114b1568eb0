// Stand-in for the base class of Play services' generated binder stubs: a Binder that is its own interface.
package app.internal.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A local binder object that attaches itself under the given interface descriptor, so
 * queryLocalInterface(descriptor) on it returns the object itself.
 */
public class BaseStub extends Binder implements IInterface {

    public BaseStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
