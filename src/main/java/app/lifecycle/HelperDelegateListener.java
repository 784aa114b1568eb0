package app.lifecycle;

import java.util.Iterator;

/**
 * This implementation of OnDelegateCreatedListener will go through all of the
 * pending actions that have piled up while waiting for a delegate.
 */

final class HelperDelegateListener implements
        OnDelegateCreatedListener {
    /**
     * Instantiates a new deferred lifecycle helper.
     *
     * @param deferredLifecycleHelper
     *            the deferred lifecycle helper
     */
    HelperDelegateListener(
            final DeferredLifecycleHelper deferredLifecycleHelper) {
        helper = deferredLifecycleHelper;
    }

    /** The helper. */
    private final DeferredLifecycleHelper helper;

    /**
     * On delegate created.
     *
     * @param delegate
     *            the delegate
     */
    @Override
    public final void onDelegateCreated(final LifecycleDelegate delegate) {
        // The delegate is set before the replay, because the queued actions call helper.delegate
        // rather than their argument.
        helper.delegate = delegate;
        for (final Iterator iterator = helper.pendingActions.iterator(); iterator
                .hasNext();) {
            final DeferredLifecycleHelper.PendingAction pendingAction = (DeferredLifecycleHelper.PendingAction) iterator
                    .next();
            pendingAction.apply(helper.delegate);
        }
        // The queue is emptied and the saved state dropped, so later calls go straight to the
        // delegate.
        helper.pendingActions.clear();
        helper.savedState = null;
    }
}
