package de.ixnorix.beschwerde.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import de.ixnorix.beschwerde.view.R;

/**
 * Implements an simple expandable panel with a content area and a handle.
 */
public class ExpandablePanel extends LinearLayout {

    /**
     * The resource ids of the handle button and the content area of the panel.
     */
    private final int mHandleId;
    private final int mContentId;

    /**
     * The handle and content view components.
     */
    private View mHandle;
    private View mContent;

    /**
     * The panel is expanded by default.
     */
    private boolean mExpanded = true;

    /**
     * The panels initial height. It can be set programmatically or through the
     * XML layout.
     */
    private int mCollapsedHeight = 0;

    /**
     * The measured height of the panel content.
     */
    private int mContentHeight;

    /**
     * The panel animation duration. Can be set through the XML layout.
     */
    private int mAnimationDuration;

    /**
     * Listener for panel events.
     */
    private OnExpandListener mListener = new NoOpExpandListener();

    /**
     * Creating the panel from code with no attributes throws, because the handle and content ids
     * are required attributes.
     */
    public ExpandablePanel(final Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set the handle
        mHandle = findViewById(mHandleId);
        if (mHandle == null) {
            throw new IllegalArgumentException(
                    "The handle attribute is must refer to an" + " existing child.");
        }
        // Set the content
        mContent = findViewById(mContentId);
        if (mContent == null) {
            throw new IllegalArgumentException(
                    "The content attribute must refer to an" + " existing child.");
        }
        if (!mExpanded) {
            final ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            lp.height = mCollapsedHeight;
            mContent.setLayoutParams(lp);
        }
        // Register the handle click listener
        mHandle.setOnClickListener(new PanelToggler());
        Log.d(TAG, "onFinishInflate() finished");
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        // The content is measured with an unspecified height, so mContentHeight is its full
        // natural height, not capped by the panel. This is the target height for expanding.
        mContent.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        mContentHeight = mContent.getMeasuredHeight();
        // Content shorter than the collapsed height has nothing to expand, so the handle is
        // hidden. Equal heights keep it visible.
        if (mContentHeight < mCollapsedHeight) {
            mHandle.setVisibility(View.GONE);
        } else {
            mHandle.setVisibility(View.VISIBLE);
        }
        // The handle's visibility is set before the panel measures itself, so the change counts in
        // this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure() finished");
    }

    private static final String TAG = "ExpandablePanel";

    /**
     * This method starts the panel animation.
     */
    public void openAnimation() {
        Log.d(TAG, "openAnimation()");
        // This animates from the collapsed height to the full height without changing mExpanded or
        // notifying the listener.
        mContentHeight = mContent.getMeasuredHeight();
        final Animation a = new PanelAnimation(mCollapsedHeight, mContentHeight);
        Log.d(TAG, "mContentHeight, mCollapsedHeight " + mCollapsedHeight + " "
                + mContentHeight);
        a.setDuration(mAnimationDuration);
        mContent.startAnimation(a);
        Log.d(TAG, "openAnimation() finished");
    }

    /**
     * Sets the panel's animation duration.
     *
     * @param duration
     *            The animation duration.
     */
    public void setAnimationDuration(final int duration) {
        mAnimationDuration = duration;
    }

    /**
     * Sets the panel's collapsed height. This is the initial, visible height of
     * the panel.
     *
     * @param height
     *            The initial height of the panel.
     */
    public void setCollapsedHeight(final int height) {
        // The height is in pixels. It applies from the next measure or click on; the current
        // height is not changed.
        mCollapsedHeight = height;
    }

    /**
     * The listener must not be null, since the toggler calls it without a check.
     */
    public void setOnExpandListener(final OnExpandListener listener) {
        mListener = listener;
    }

    public interface OnExpandListener {
        void onExpand(View handle, View content);

        void onCollapse(View handle, View content);
    }

    /**
     * This default lets the toggler call the listener without null checks.
     */
    private class NoOpExpandListener implements OnExpandListener {

        @Override
        public void onCollapse(final View handle, final View content) {
            // No operation
        }

        @Override
        public void onExpand(final View handle, final View content) {
            // No operation
        }

    }

    /**
     * Private Animation class, that implements and handles the animation.
     */
    private class PanelAnimation extends Animation {
        private final int startHeight;
        private final int heightChange;

        public PanelAnimation(final int startHeight, final int endHeight) {
            this.startHeight = startHeight;
            heightChange = endHeight - startHeight;
        }

        @Override
        protected void applyTransformation(final float interpolatedTime,
                final Transformation t) {
            final ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            // Each frame rewrites the content height, truncated to int. For example, from 40 to
            // 200 the change is 160, so at time 0.5 the height is 40 + 80 = 120.
            lp.height = (int) (startHeight + heightChange * interpolatedTime);
            mContent.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework that layout bounds change during the animation.
            return true;
        }
    }

    public ExpandablePanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Parse the attributes
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ExpandablePanel, 0, 0);
        // getDimension converts the value to pixels, and the cast drops the fraction, so 40.7
        // becomes 40.
        mCollapsedHeight = (int) a.getDimension(
                R.styleable.ExpandablePanel_collapsedHeight, 0);
        mAnimationDuration = a.getInteger(
                R.styleable.ExpandablePanel_animationDuration, 500);
        final int handleId = a.getResourceId(
                R.styleable.ExpandablePanel_handle, 0);
        // Id 0 means the attribute is missing. Inflation fails here rather than later in
        // onFinishInflate.
        if (handleId == 0) {
            throw new IllegalArgumentException(
                    "The handle attribute is required and must refer "
                            + "to a valid child.");
        }
        final int contentId = a.getResourceId(
                R.styleable.ExpandablePanel_content, 0);
        if (contentId == 0) {
            throw new IllegalArgumentException(
                    "The content attribute is required and must refer "
                            + "to a valid child.");
        }
        mHandleId = handleId;
        mContentId = contentId;

        // The TypedArray must not be used after recycle, so every attribute is read first.
        a.recycle();

    }

    /**
     * The listener fires when the animation starts, not when it ends. mExpanded flips at once, so
     * a click during an animation starts the reverse from its full start height, not the current
     * height.
     */
    private class PanelToggler implements OnClickListener {
        @Override
        public void onClick(final View v) {
            Log.d(TAG, "PanelToggler.onClick(View v)");
            Animation a;
            if (mExpanded) {
                a = new PanelAnimation(mContentHeight, mCollapsedHeight);
                mListener.onCollapse(mHandle, mContent);
            } else {
                a = new PanelAnimation(mCollapsedHeight, mContentHeight);
                mListener.onExpand(mHandle, mContent);
            }
            a.setDuration(mAnimationDuration);
            mContent.startAnimation(a);
            mExpanded = !mExpanded;
        }
    }

}
