/*
 * Tests how DeferredLifecycleHelper queues lifecycle calls made before its delegate exists,
 * replays them once the delegate arrives, and drops the ones later calls cancel. Helper does not
 * build a delegate; it keeps the listener from createDelegate, so each test decides when the
 * delegate appears. Recorder appends one word per call to calls, so a whole call history can be
 * compared as a single string. The first test also checks the error view the helper shows before
 * the delegate exists, and the saved state it hands back in the meantime.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ConnectionErrorMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J13: DeferredLifecycleHelper queues, replays and trims lifecycle calls and shows its error view.
 */
@RunWith(RobolectricTestRunner.class)
public class DeferredLifecycleHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by Recorder and both tests; replay clears it before each sequence.
     */
    private final List<String> calls = new ArrayList<>();
    private View delegateView;
    @Test
    public void queuedCallsAreReplayedInOrderAndTheErrorViewGivesWay() {
        Helper helper = new Helper();
        Bundle state = new Bundle();
        state.putString("k", "v");
        // Everything from here to onLowMemory happens before any delegate exists, so each call
        // must be held back by the helper.
        helper.onInflate(null, new Bundle(), null);
        helper.onCreate(state);
        // Without a delegate, onCreateView returns a FrameLayout, and its first child is expected
        // to be the error view.
        FrameLayout frame = (FrameLayout) helper.onCreateView(LayoutInflater.from(context), null, null);
        helper.onStart();
        // onLowMemory with no delegate leaves no trace: the expected history at the end has no
        // lowMemory.
        helper.onLowMemory();

        // The error view's first child is the message text, and the button is found by
        // android.R.id.button1. Both are expected to match the platform texts for SERVICE_MISSING.
        LinearLayout error = (LinearLayout) frame.getChildAt(0);
        assertEquals(ConnectionErrorMessages.getErrorMessage(context, ConnectionResult.SERVICE_MISSING),
            ((TextView) error.getChildAt(0)).getText().toString());
        Button resolve = error.findViewById(android.R.id.button1);
        assertEquals(ConnectionErrorMessages.getErrorButton(context, ConnectionResult.SERVICE_MISSING), resolve.getText().toString());
        // Clicking the button is expected to start an activity whose intent has ACTION_VIEW.
        resolve.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        Bundle saved = new Bundle();
        // Before the delegate exists, the saved state is expected to be the bundle given to
        // onCreate, so k still reads v.
        helper.onSaveInstanceState(saved);
        assertEquals("v", saved.getString("k"));

        // Creating the delegate replays the queue in the order the calls were made, so create sees
        // the bundle and logs create v. The later onResume goes straight to the delegate.
        helper.listener.onDelegateCreated(new Recorder());
        helper.onResume();
        assertEquals("inflate create v createView start resume", String.join(" ", calls));
        // After the replay, the frame's only child is expected to be the delegate's view, which
        // has replaced the error view.
        assertEquals(1, frame.getChildCount());
        assertEquals(delegateView, frame.getChildAt(0));
    }

    @Test
    public void teardownDropsTheQueuedCallsItCancels() {
        // Each letter stands for one queued call. A pause is expected to cancel the queued resume,
        // so cvsrpr ends with a single resume and no pause. A stop cancels start and resume, a
        // destroyView also cancels createView, and a destroy also cancels create, which leaves
        // only inflate in icvsrpSVD.
        assertEquals("create null createView start resume", replay("cvsrpr"));
        assertEquals("create null createView", replay("cvsrS"));
        assertEquals("create null createView", replay("cvsrpS"));
        assertEquals("create null", replay("cvsrpSV"));
        assertEquals("inflate", replay("icvsrpSVD"));
    }

    // Queues the calls named by letters, then creates the delegate and gives the calls it got.
    private String replay(String ops) {
        // calls is a field, so it is cleared here to keep one sequence's history from showing up
        // in the next string.
        calls.clear();
        Helper helper = new Helper();
        for (char op : ops.toCharArray()) {
            switch (op) {
                case 'i': helper.onInflate(null, new Bundle(), null); break;
                case 'c': helper.onCreate(null); break;
                case 'v': helper.onCreateView(LayoutInflater.from(context), null, null); break;
                case 's': helper.onStart(); break;
                case 'r': helper.onResume(); break;
                case 'p': helper.onPause(); break;
                case 'S': helper.onStop(); break;
                case 'V': helper.onDestroyView(); break;
                // D and any other letter not listed above call onDestroy.
                default: helper.onDestroy();
            }
        }
        // listener is set only when the helper calls createDelegate, so this expects that to have
        // happened during the queued calls. Otherwise listener is still null here.
        helper.listener.onDelegateCreated(new Recorder());
        return String.join(" ", calls);
    }

    /**
     * Overrides createDelegate only to keep the listener, so the delegate appears exactly when the
     * test calls onDelegateCreated.
     */
    private static final class Helper extends DeferredLifecycleHelper<Recorder> {
        OnDelegateCreatedListener<Recorder> listener;

        @Override
        protected void createDelegate(OnDelegateCreatedListener<Recorder> l) {
            listener = l;
        }
    }

    /**
     * This is an inner class rather than a static one, so that it can reach calls, context and
     * delegateView.
     */
    private final class Recorder implements LifecycleDelegate {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // A null bundle logs create null. The first test's bundle, whose k is v, logs create
            // v.
            calls.add("create " + (savedInstanceState == null ? null : savedInstanceState.getString("k")));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            calls.add("createView");
            // The view is kept so that the first test can compare the frame's child with it.
            delegateView = new View(context);
            return delegateView;
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }

        @Override
        public void onDestroyView() {
            calls.add("destroyView");
        }

        @Override
        public void onInflate(Activity activity, Bundle options, Bundle savedInstanceState) {
            calls.add("inflate");
        }

        @Override
        public void onLowMemory() {
            calls.add("lowMemory");
        }

        @Override
        public void onPause() {
            calls.add("pause");
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            calls.add("save");
        }

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onStop() {
            calls.add("stop");
        }
    }
}
