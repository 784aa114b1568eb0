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
     * @param bundle
     *            the bundle
     */
    CreateAction(
            final DeferredLifecycleHelper deferredLifecycleHelper,
            final Bundle bundle) {
        helper = deferredLifecycleHelper;
        bundle2 = bundle;
    }

    /** The helper. */
    private final DeferredLifecycleHelper helper;
    /** The bundle2. */
    private final Bundle bundle2;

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
                .onCreate(bundle2);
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
