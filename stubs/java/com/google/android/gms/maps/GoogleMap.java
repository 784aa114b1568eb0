// Stand-in for Google Play services' GoogleMap: keeps markers, camera, map type, flags and listeners in memory.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Nothing is drawn except the shown info window, which is placed in the map's view. The methods
 * marked "stand-in only" deliver user gestures and read the state, for tests and launchers.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapLongClickListener {

        void onMapLongClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {

        /** Returns true when the click is consumed. */
        boolean onMyLocationButtonClick();
    }

    public interface OnMarkerDragListener {

        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {

        /** The whole window, or null to ask getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the default window. */
        View getInfoContents(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void removeMarker(Marker marker) {
            markers.remove(marker);
            if (marker == shownMarker) {
                hideInfoWindow();
            }
        }

        @Override
        public void showInfoWindow(Marker marker) {
            shownMarker = marker;
            renderInfoWindow();
        }
    };

    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLongClickListener onMapLongClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    private OnMarkerDragListener onMarkerDragListener;

    private Marker shownMarker;
    private FrameLayout mapView;
    private View infoWindowView;

    GoogleMap() {
    }

    /** Sets the view standing for the map (null when it is destroyed) and redraws the shown window. */
    void setView(FrameLayout view) {
        mapView = view;
        infoWindowView = null;
        renderInfoWindow();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markerHost, options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    /** Stand-in only: a long click on the map at point; calls the long-click listener. */
    public void performLongClick(LatLng point) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(point);
        }
    }

    /**
     * Stand-in only: a click on the shown info window; calls the info-window click listener with
     * the marker whose window is shown. Does nothing while no window is shown.
     */
    public void performInfoWindowClick() {
        if (shownMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(shownMarker);
        }
    }

    /**
     * Stand-in only: drags marker to target. Only a draggable marker on this map moves; the drag
     * listener gets drag start, then (after the move) drag and drag end.
     */
    public void performMarkerDrag(Marker marker, LatLng target) {
        if (!markers.contains(marker) || !marker.isDraggable()) {
            return;
        }
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(target);
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDrag(marker);
            onMarkerDragListener.onMarkerDragEnd(marker);
        }
    }

    /**
     * Stand-in only: a click on the my-location button, which is there only while the my-location
     * layer is enabled. Returns the listener's answer; false without button or listener (the
     * stand-in has no default behaviour).
     */
    public boolean performMyLocationButtonClick() {
        if (!myLocationEnabled || onMyLocationButtonClickListener == null) {
            return false;
        }
        return onMyLocationButtonClickListener.onMyLocationButtonClick();
    }

    /** Stand-in only: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Stand-in only: where the camera looks; (0, 0) until moved. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** Stand-in only: the camera's zoom level; 0 until moved. */
    public float getCameraZoom() {
        return cameraZoom;
    }

    /**
     * Renders the shown marker's window through the adapter (getInfoWindow, else getInfoContents,
     * else a default title/snippet view) and puts it in the map's view. Needs the view.
     */
    private void renderInfoWindow() {
        if (shownMarker == null || mapView == null) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(shownMarker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(shownMarker);
            }
        }
        if (window == null) {
            window = defaultInfoWindow(shownMarker);
        }
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        mapView.addView(window, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        infoWindowView = window;
    }

    private View defaultInfoWindow(Marker marker) {
        TextView text = new TextView(mapView.getContext());
        String title = marker.getTitle() == null ? "" : marker.getTitle();
        text.setText(marker.getSnippet() == null ? title : title + "\n" + marker.getSnippet());
        return text;
    }

    private void hideInfoWindow() {
        shownMarker = null;
        if (mapView != null && infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        infoWindowView = null;
    }
}
