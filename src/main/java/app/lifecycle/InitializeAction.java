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
     * @param attributes
     *            the attributes
     * @param savedInstanceState
     *            the saved instance state
     */
    InitializeAction(
            final DeferredLifecycleHelper deferredLifecycleHelper,
            final Activity activity, final Bundle attributes,
            final Bundle savedInstanceState) {
        helper = deferredLifecycleHelper;
        this.activity = activity;
        this.attributes = attributes;
        this.savedInstanceState = savedInstanceState;
    }

    /** The helper. */
    private final DeferredLifecycleHelper helper;
    /** The activity. */
    private final Activity activity;
    /** The attributes. */
    private final Bundle attributes;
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
        // This uses helper.delegate rather than the argument. Both are the same object whenever
        // the helper invokes apply.
        helper.delegate.onInflate(activity,
                attributes, savedInstanceState);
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
