/*
 * Checks which transaction code each call on w and x sends through a local Binder. The Binder
 * records every code it receives. Each reply starts with no exception; code 8 then gets a null
 * binder and every other code gets the int 0. The calls on w, in the order made, are expected to
 * arrive as codes 2 through 11, and x's M0 as code 1.
 */
package com.google.android.gms.maps.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J13: the binder proxies w and x send one transaction code a call.
 */
@RunWith(RobolectricTestRunner.class)
public class DelegateProxyTest {

    @Test
    public void eachCallGoesOutWithItsTransactionCode() throws Exception {
        List<Integer> codes = new ArrayList<>();
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                codes.add(code);
                // Every reply begins with the no-exception header, which Parcel.readException on
                // the calling side reads before any result.
                reply.writeNoException();
                if (code == 8) {
                    // Code 8 is the one r's call is expected to send, and its null binder matches
                    // the assertNull on r below.
                    reply.writeStrongBinder(null);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        };
        w view = new w(remote);
        view.g(new Bundle());
        view.a();
        view.d();
        view.f();
        view.onLowMemory();
        Bundle state = new Bundle();
        view.e(state);
        assertNull(view.r());
        view.j0(null);
        view.b();
        view.c();
        new x(remote).M0(true);
        // The list pins both the code for each call and the order, so if one call's code changes,
        // this assertion fails.
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 1), codes);
        // state is expected to be empty after e, meaning nothing from code 7's reply ends up in
        // the bundle.
        assertEquals(0, state.size());
    }
}
