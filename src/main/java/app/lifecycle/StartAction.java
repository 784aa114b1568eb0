package app.lifecycle;

/**
 * The Class StartAction.
 */
final class StartAction implements DeferredLifecycleHelper.PendingAction {

    /**
     * Instantiates a new start action.
     *
     * @param deferredLifecycleHelper
     *            the deferred lifecycle helper
     */
    StartAction(
            final DeferredLifecycleHelper deferredLifecycleHelper) {
        helper = deferredLifecycleHelper;
    }

    /** The helper. */
    private final DeferredLifecycleHelper helper;

    /**
     * Apply.
     *
     * @param delegate
     *            the delegate
     */
    @Override
    public final void apply(final LifecycleDelegate delegate) {
        helper.delegate.onStart();
    }

    /**
     * Gets the state.
     *
     * @return the state
     */
    @Override
    public final int getState() {
        // Rank 4 means onStop trims a trailing start, but onPause (level 5) leaves it queued.
        return 4;
    }
}
