// Stand-in for Play services' shrunk IObjectWrapper: the same interface as app.lifecycle.ObjectWrapper.
package e.a.a.a.b;

import android.os.IBinder;
import android.os.IInterface;

import app.internal.binder.BaseProxy;
import app.lifecycle.ObjectWrapper;

public interface b_2 extends ObjectWrapper {

    /** The stub; shares ObjectWrapper's stub and descriptor. */
    class a extends ObjectWrapper.Stub implements b_2 {

        private static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

        /**
         * Returns null for a null binder, the local object when the binder is a same-process
         * b_2, else a proxy for the remote binder.
         */
        public static b_2 i1(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof b_2) {
                return (b_2) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy extends BaseProxy implements b_2 {

            Proxy(IBinder binder) {
                super(binder, DESCRIPTOR);
            }
        }
    }
}
