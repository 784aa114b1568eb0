package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * The Class InitializeAction.
 */
final class InitializeAction implements DeferredLifecycleHelper.PendingAction {

    /**
     * Instantiates a new initialize action.
     *
     * @param deferredLifecycleHelper
     *            the deferred lifecycle helper
     * @param activity
     *            the activity
     * @param bundle
     *            the bundle
     * @param bundle2
     *            the bundle2
     */
    InitializeAction(
            final DeferredLifecycleHelper deferredLifecycleHelper,
            final Activity activity, final Bundle bundle,
            final Bundle bundle2) {
        helper = deferredLifecycleHelper;
        activity2 = activity;
        bundle3 = bundle;
        bundle4 = bundle2;
    }

    /** The helper. */
    private final DeferredLifecycleHelper helper;
    /** The activity2. */
    private final Activity activity2;
    /** The bundle3. */
    private final Bundle bundle3;
    /** The bundle4. */
    private final Bundle bundle4;

    /**
     * Apply.
     *
     * @param delegate
     *            the delegate
     */
    @Override
    public final void apply(final LifecycleDelegate delegate) {
        // This uses helper.delegate rather than the argument. Both are the same object whenever
        // the helper invokes apply.
        helper.delegate.onInflate(activity2,
                bundle3, bundle4);
    }

    /**
     * Gets the state.
     *
     * @return the state
     */
    @Override
    public final int getState() {
        // Rank 0 is below every trim level used (1, 2, 4, 5), so a queued inflate is never
        // trimmed.
        return 0;
    }
}
