package app.lifecycle;

/**
 * The Class ResumeAction.
 */
final class ResumeAction implements DeferredLifecycleHelper.PendingAction {

    /**
     * Instantiates a new resume action.
     *
     * @param deferredLifecycleHelper
     *            the deferred lifecycle helper
     */
    ResumeAction(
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
        helper.delegate.onResume();
    }

    /**
     * Gets the state.
     *
     * @return the state
     */
    @Override
    public final int getState() {
        // Rank 5 is the highest, so every teardown trim removes a trailing queued resume.
        return 5;
    }
}
