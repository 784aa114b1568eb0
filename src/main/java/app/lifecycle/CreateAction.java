package app.lifecycle;

import android.os.Bundle;

/**
 * The Class CreateAction.
 */
final class CreateAction implements DeferredLifecycleHelper.PendingAction {

    /**
     * Instantiates a new creates the action.
     *
     * @param deferredLifecycleHelper
     *            the deferred lifecycle helper
     * @param savedInstanceState
     *            the saved instance state
     */
    CreateAction(
            final DeferredLifecycleHelper deferredLifecycleHelper,
            final Bundle savedInstanceState) {
        helper = deferredLifecycleHelper;
        this.savedInstanceState = savedInstanceState;
    }

    /** The helper. */
    private final DeferredLifecycleHelper helper;
    /** The saved instance state. */
    private final Bundle savedInstanceState;

    /**
     * Apply.
     *
     * @param delegate
     *            the delegate
     */
    @Override
    public final void apply(final LifecycleDelegate delegate) {
        // The bundle is the one passed to onCreate and may be null.
        helper.delegate
                .onCreate(savedInstanceState);
    }

    /**
     * Gets the state.
     *
     * @return the state
     */
    @Override
    public final int getState() {
        // Rank 1 means onDestroy trims a trailing queued create; onDestroyView, onPause and onStop
        // do not.
        return 1;
    }

}
