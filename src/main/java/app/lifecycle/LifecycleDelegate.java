package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Receives calls forwarded by DeferredLifecycleHelper, possibly late and replayed in queued order.
 * onLowMemory, onPause, onStop, onDestroy, onDestroyView and onSaveInstanceState reach it only
 * after it exists. The view from onCreateView is put inside the helper's frame.
 */
public interface LifecycleDelegate {

    /**
     * On create.
     *
     * @param savedInstanceState
     *            the bundle
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * On create view.
     *
     * @param layoutInflater
     *            the layout inflater
     * @param viewGroup
     *            the view group
     * @param savedInstanceState
     *            the bundle
     * @return the view
     */
    View onCreateView(LayoutInflater layoutInflater,
            ViewGroup viewGroup, Bundle savedInstanceState);

    /**
     * On destroy.
     */
    void onDestroy();

    /**
     * On destroy view.
     */
    void onDestroyView();

    /**
     * On inflate.
     *
     * @param activity
     *            the activity
     * @param attributes
     *            the attributes
     * @param savedInstanceState
     *            the saved instance state
     */
    void onInflate(Activity activity, Bundle attributes,
            Bundle savedInstanceState);

    /**
     * On low memory.
     */
    void onLowMemory();

    /**
     * On pause.
     */
    void onPause();

    /**
     * On resume.
     */
    void onResume();

    /**
     * On save instance state.
     *
     * @param bundle
     *            the bundle
     */
    void onSaveInstanceState(Bundle bundle);

    /**
     * On start.
     */
    void onStart();

    /**
     * On stop.
     */
    void onStop();
}
