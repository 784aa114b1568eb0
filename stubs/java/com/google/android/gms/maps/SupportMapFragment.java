// Stand-in for Google Play services' SupportMapFragment: a fragment whose view stands for an in-memory GoogleMap.
package com.google.android.gms.maps;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.lifecycle.DeferredLifecycleHelper;
import app.lifecycle.LifecycleDelegate;
import app.lifecycle.OnDelegateCreatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards its lifecycle through a DeferredLifecycleHelper whose delegate holds the map. The map
 * is handed to getMapAsync callbacks once the fragment is created and its view exists.
 */
public class SupportMapFragment extends Fragment {

    private final MapLifecycleHelper helper = new MapLifecycleHelper(this);

    public SupportMapFragment() {
    }

    /**
     * Delivers the map to the callback, posted to the main looper: at once if the map's view
     * exists, else once the fragment is created and its view exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        helper.getMapAsync(callback);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        helper.onInflate(activity, new Bundle(), savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = helper.onCreateView(inflater, container, savedInstanceState);
        view.setClickable(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        helper.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Override
    public void onPause() {
        helper.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        helper.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        helper.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        helper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        helper.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        helper.onSaveInstanceState(outState);
    }

    /** Creates the map delegate once the fragment has an activity. */
    private static final class MapLifecycleHelper extends DeferredLifecycleHelper<MapDelegate> {

        private final Fragment fragment;
        private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

        MapLifecycleHelper(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void createDelegate(OnDelegateCreatedListener<MapDelegate> listener) {
            if (fragment.getActivity() == null || getDelegate() != null) {
                return;
            }
            MapDelegate delegate = new MapDelegate();
            for (OnMapReadyCallback callback : pendingCallbacks) {
                delegate.getMapAsync(callback);
            }
            pendingCallbacks.clear();
            listener.onDelegateCreated(delegate);
        }

        void getMapAsync(OnMapReadyCallback callback) {
            if (getDelegate() != null) {
                getDelegate().getMapAsync(callback);
            } else {
                pendingCallbacks.add(callback);
            }
        }
    }

    /** Holds the map; its view is a plain FrameLayout. */
    private static final class MapDelegate implements LifecycleDelegate {

        private final GoogleMap map = new GoogleMap();
        private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
        private boolean hasView;

        void getMapAsync(OnMapReadyCallback callback) {
            if (hasView) {
                post(callback);
            } else {
                pendingCallbacks.add(callback);
            }
        }

        private void post(final OnMapReadyCallback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(map);
                }
            });
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            FrameLayout view = new FrameLayout(inflater.getContext());
            map.setView(view);
            hasView = true;
            for (OnMapReadyCallback callback : pendingCallbacks) {
                post(callback);
            }
            pendingCallbacks.clear();
            return view;
        }

        @Override
        public void onDestroyView() {
            hasView = false;
            map.setView(null);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onInflate(Activity activity, Bundle options, Bundle savedInstanceState) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }
    }
}
