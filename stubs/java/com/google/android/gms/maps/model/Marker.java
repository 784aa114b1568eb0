// Stand-in for Google Play services' Marker: a marker kept in memory by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * Stand-in only: the map a marker is on, told when the marker is removed or its info window
     * is shown.
     */
    public interface Host {

        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);
    }

    private Host host;
    private final String title;
    private String snippet;
    private LatLng position;
    private final boolean draggable;
    private BitmapDescriptor icon;

    /** Stand-in only: made by GoogleMap.addMarker. */
    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        title = options.title;
        snippet = options.snippet;
        position = options.position;
        draggable = options.draggable;
        icon = options.icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Moves the marker; the stand-in GoogleMap uses it for drags. */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Takes the marker off its map, with its info window. Later calls do nothing. */
    public void remove() {
        if (host != null) {
            Host removedFrom = host;
            host = null;
            removedFrom.removeMarker(this);
        }
    }

    /** Makes this the map's shown info window. Does nothing once the marker is removed. */
    public void showInfoWindow() {
        if (host != null) {
            host.showInfoWindow(this);
        }
    }
}
