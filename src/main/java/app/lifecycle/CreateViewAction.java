package app.lifecycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The Class CreateViewAction.
 */
final class CreateViewAction implements DeferredLifecycleHelper.PendingAction {

    /**
     *
     * Instantiates a new creates the view action.
     *
     * @param deferredLifecycleHelper
     *            the deferred lifecycle helper
     * @param frameLayout
     *            the frame layout
     * @param layoutInflater
     *            the layout inflater
     * @param viewGroup
     *            the view group
     * @param bundle
     *            the bundle
     */
    CreateViewAction(
            final DeferredLifecycleHelper deferredLifecycleHelper,
            final FrameLayout frameLayout,
            final LayoutInflater layoutInflater, final ViewGroup viewGroup,
            final Bundle bundle) {
        helper = deferredLifecycleHelper;
        frameLayout2 = frameLayout;
        layoutInflater2 = layoutInflater;
        viewGroup2 = viewGroup;
        bundle2 = bundle;
    }

    /** The helper. */
    private final DeferredLifecycleHelper helper;
    /** The frame layout2. */
    private final FrameLayout frameLayout2;
    /** The Layout Inflater. */
    private final LayoutInflater layoutInflater2;
    /** The view group. */
    private final ViewGroup viewGroup2;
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
        // The error view placed by onCreateView is removed first, so the frame holds only the
        // delegate's view.
        frameLayout2.removeAllViews();
        frameLayout2.addView(helper.delegate
                .onCreateView(layoutInflater2, viewGroup2,
                        bundle2));
    }

    /**
     * Gets the state.
     *
     * @return the state
     */
    @Override
    public final int getState() {
        // Rank 2 means both onDestroyView and onDestroy trim a trailing queued createView.
        return 2;
    }
}
