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
     * @param savedInstanceState
     *            the saved instance state
     */
    CreateViewAction(
            final DeferredLifecycleHelper deferredLifecycleHelper,
            final FrameLayout frameLayout,
            final LayoutInflater layoutInflater, final ViewGroup viewGroup,
            final Bundle savedInstanceState) {
        helper = deferredLifecycleHelper;
        this.frameLayout = frameLayout;
        this.layoutInflater = layoutInflater;
        this.viewGroup = viewGroup;
        this.savedInstanceState = savedInstanceState;
    }

    /** The helper. */
    private final DeferredLifecycleHelper helper;
    /** The frame layout. */
    private final FrameLayout frameLayout;
    /** The Layout Inflater. */
    private final LayoutInflater layoutInflater;
    /** The view group. */
    private final ViewGroup viewGroup;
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
        // The error view placed by onCreateView is removed first, so the frame holds only the
        // delegate's view.
        frameLayout.removeAllViews();
        frameLayout.addView(helper.delegate
                .onCreateView(layoutInflater, viewGroup,
                        savedInstanceState));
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
