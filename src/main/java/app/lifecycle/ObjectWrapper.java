package app.lifecycle;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface; the descriptor string must be identical in Stub, asInterface and Proxy.
 */
public interface ObjectWrapper extends IInterface {
    /**
     * The Class Stub.
     */
    class Stub extends app.internal.binder.BaseStub implements
            ObjectWrapper {

        /**
         * Instantiates a new stub.
         */
        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * As interface.
         *
         * @param iBinder
         *            the i binder
         * @return the i object wrapper
         */
        public static ObjectWrapper asInterface(
                final IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            final IInterface iInterface = iBinder
                    .queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // A same-process object is returned directly; only a remote binder is wrapped in a
            // Proxy.
            if (iInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) iInterface;
            }
            return new Proxy(iBinder);
        }

        /** The proxy for a remote object wrapper. */
        public static final class Proxy extends
                app.internal.binder.BaseProxy implements ObjectWrapper {
            /**
             * Instantiates a new proxy.
             *
             * @param binder
             *            the binder
             */
            Proxy(final IBinder binder) {
                super(binder,
                        "com.google.android.gms.dynamic.IObjectWrapper");
            }
        }
    }
}
