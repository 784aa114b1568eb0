package app.lifecycle;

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

import java.util.LinkedList;

/**
 * Forwards lifecycle calls to a delegate that may be created later. Calls arriving before then are
 * queued and replayed in arrival order, and teardown calls drop queued calls they cancel.
 */
public abstract class DeferredLifecycleHelper<T extends LifecycleDelegate> {

    /** The delegate. */
    T delegate;
    /** The saved state. */
    Bundle savedState;
    /** The pending actions. */
    LinkedList<PendingAction> pendingActions;

    /** The creating listener. */
    private final OnDelegateCreatedListener<T> creatingListener = new HelperDelegateListener(
            this);

    /**
     * A lifecycle call which is held back until the delegate has been
     * created.
     */
    interface PendingAction {
        void apply(LifecycleDelegate delegate);

        /**
         * The rank is used for trimming: inflate 0, create 1, createView 2, start 4, resume 5.
         */
        int getState();
    }

    /**
     * Builds the error view.
     *
     * @param container
     *            the container
     */
    public static void buildErrorView(final FrameLayout container) {
        final com.google.android.gms.common.GoogleApiAvailability availability = com.google.android.gms.common.GoogleApiAvailability
                .getInstance();
        final Context context = container.getContext();
        final int errorCode = availability
                .isGooglePlayServicesAvailable(context);
        final String errorMessage = com.google.android.gms.common.internal.ConnectionErrorMessages
                .getErrorMessage(context, errorCode);
        final String actionResolution = com.google.android.gms.common.internal.ConnectionErrorMessages
                .getErrorButton(context, errorCode);
        final LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        container.addView(layout);
        final TextView messageView = new TextView(container.getContext());
        messageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        messageView.setText(errorMessage);
        layout.addView(messageView);
        final Intent intent = availability.getErrorResolutionIntent(
                context, errorCode, null);
        // The resolution button is added only when a resolution intent exists. The message is
        // always shown.
        if (intent != null) {
            final Button button = new Button(context);
            button.setId(android.R.id.button1);
            button.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            button.setText(actionResolution);
            layout.addView(button);
            button.setOnClickListener(new ResolutionClickListener(context,
                    intent));
        }
    }

    /**
     * Queue action.
     *
     * @param savedInstanceState
     *            the saved instance state
     * @param action
     *            the action
     */
    private final void queueAction(final Bundle savedInstanceState,
            final PendingAction action) {
        // Once the delegate exists, actions run at once and nothing is queued or saved.
        if (delegate != null) {
            action.apply(delegate);
            return;
        }
        if (pendingActions == null) {
            pendingActions = new LinkedList<PendingAction>();
        }
        pendingActions.add(action);
        // The first bundle is cloned and later ones are merged in, with duplicate keys taking the
        // later value.
        if (savedInstanceState != null) {
            if (savedState == null) {
                savedState = (Bundle) savedInstanceState.clone();
            } else {
                savedState.putAll(savedInstanceState);
            }
        }
        // createDelegate is called again on every queued call while no delegate exists, so
        // implementations must tolerate repeats. The action is queued first, so a listener firing
        // synchronously still replays it.
        createDelegate(creatingListener);
    }

    /**
     * Trim pending actions.
     *
     * @param desiredState
     *            the desired state
     */
    private final void trimPendingActions(final int desiredState) {
        // Drops queued actions from the tail while their rank is at or above desiredState. For
        // example, [0,1,2,4,5] trimmed at 4 becomes [0,1,2]. pendingActions must already exist.
        while (!pendingActions.isEmpty()
                && pendingActions.getLast().getState() >= desiredState) {
            pendingActions.removeLast();
        }
    }

    /**
     * Creates the delegate.
     *
     * @param onDelegateCreatedListener
     *            the on delegate created listener
     */
    protected abstract void createDelegate(
            OnDelegateCreatedListener<T> onDelegateCreatedListener);

    /**
     * Gets the delegate.
     *
     * @return the delegate
     */
    public T getDelegate() {
        return delegate;
    }

    /**
     * Show error view.
     *
     * @param frameLayout
     *            the frame layout
     */
    protected void showErrorView(final FrameLayout frameLayout) {
        buildErrorView(frameLayout);
    }

    /**
     * On create.
     *
     * @param savedInstanceState
     *            the bundle
     */
    public void onCreate(final Bundle savedInstanceState) {
        queueAction(savedInstanceState, new CreateAction(this, savedInstanceState));
    }

    /**
     * On create view.
     *
     * @param layoutInflater
     *            the layout inflater
     * @param viewGroup
     *            the view group
     * @param savedInstanceState
     *            the bundle
     * @return the view
     */
    public View onCreateView(final LayoutInflater layoutInflater,
            final ViewGroup viewGroup, final Bundle savedInstanceState) {
        final FrameLayout frameLayout = new FrameLayout(layoutInflater
                .getContext());
        queueAction(savedInstanceState, new CreateViewAction(this, 
                frameLayout, layoutInflater, viewGroup, savedInstanceState));
        // The error view fills the frame until CreateViewAction replaces it with the delegate's
        // view.
        if (delegate == null) {
            showErrorView(frameLayout);
        }
        return frameLayout;
    }

    /**
     * On destroy.
     */
    public void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();

        } else {
            // This drops a trailing queued create and anything ranked above it. A queued inflate
            // (rank 0) survives.
            trimPendingActions(1);
        }
    }

    /**
     * On destroy view.
     */
    public void onDestroyView() {
        if (delegate != null) {
            delegate.onDestroyView();

        } else {
            trimPendingActions(2);
        }

    }

    /**
     * On inflate.
     *
     * @param activity
     *            the activity
     * @param attributes
     *            the attributes
     * @param savedInstanceState
     *            the bundle
     */
    public void onInflate(final Activity activity,
            final Bundle attributes, final Bundle savedInstanceState) {
        queueAction(savedInstanceState, new InitializeAction(this, 
                activity, attributes, savedInstanceState));

    }

    /**
     * On low memory.
     */
    public void onLowMemory() {
        // Low-memory calls are never queued; without a delegate they are dropped.
        if (delegate != null) {
            delegate.onLowMemory();

        }
    }

    /**
     * On pause.
     */
    public void onPause() {
        if (delegate != null) {
            delegate.onPause();

        } else {
            trimPendingActions(5);
        }
    }

    /**
     * On resume.
     */
    public void onResume() {
        queueAction(null, new ResumeAction(this));
    }

    /**
     * On save instance state.
     *
     * @param bundle
     *            the bundle
     */
    public void onSaveInstanceState(final Bundle bundle) {
        // Without a delegate, the merged bundles from queued calls are returned so the state is
        // not lost.
        if (delegate != null) {
            delegate.onSaveInstanceState(bundle);

        } else if (savedState != null) {
            bundle.putAll(savedState);
        }
    }

    /**
     * On start.
     */
    public void onStart() {
        queueAction(null, new StartAction(this));
    }

    /**
     * On stop.
     */
    public void onStop() {
        if (delegate != null) {
            delegate.onStop();

        } else {
            trimPendingActions(4);
        }
    }

}
