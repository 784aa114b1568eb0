package app.lifecycle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * The on click listener for the button that links to the resolution intent.
 */

final class ResolutionClickListener implements View.OnClickListener {
    /**
     * Instantiates a new resolution click listener.
     *
     * @param context
     *            the context
     * @param intent
     *            the intent
     */
    ResolutionClickListener(final Context context, final Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /** The context. */
    private final Context context;
    /** The intent. */
    private final Intent intent;

    /**
     * On click.
     *
     * @param view
     *            the view
     */
    @Override
    public final void onClick(final View view) {
        // A resolution intent with no handling activity is logged instead of crashing the click.
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException activityNotFoundException) {
            Log.e("DeferredLifecycleHelper",
                    "Failed to start resolution intent",
                    activityNotFoundException);
        }
    }
}
