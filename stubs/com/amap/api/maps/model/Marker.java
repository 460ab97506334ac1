// Stand-in for AMap com.amap.api.maps.model.Marker: a marker placed on the map; its info window is a shown/hidden flag.
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private java.util.Collection<Marker> map;
    private boolean clickable = true;
    private boolean visible;
    private boolean infoWindowShown;

    /**
     * A marker built this way has no collection, so remove() does nothing; in AMap, remove() takes
     * the marker off the map.
     */
    public Marker(MarkerOptions options) {
        this.options = options;
        this.visible = options.isVisible();
    }

    /** A marker kept in a map's markers: remove() takes it out of them. */
    public Marker(MarkerOptions options, java.util.Collection<Marker> map) {
        this(options);
        this.map = map;
    }

    public void remove() {
        if (map != null) map.remove(this);
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
