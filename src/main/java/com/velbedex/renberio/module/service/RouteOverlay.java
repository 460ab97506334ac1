/*
 * Base for route overlays on an AMap: it holds the map, the start and end positions, and the
 * markers and polylines a subclass adds. Subclasses set amap and the endpoints, then call
 * addStartEndMarkers, addMarker and addPolyline. The last two keep what they create, so
 * setNodeIconVisibility can toggle the tracked markers. Icons, route color and line width are
 * overridable hooks, and the parking flag picks the end icon.
 */
package com.velbedex.renberio.module.service;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.velbedex.renberio.R;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
    /**
     * Read by endIcon when the end marker is created, so setParking must run before
     * addStartEndMarkers to change that marker.
     */
    private boolean parking;
	private Context context;
	protected AMap amap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected Marker startMarker;
    protected Marker endMarker;
    protected List<Marker> markers = new ArrayList<Marker>();
    protected List<Polyline> polylines = new ArrayList<Polyline>();

	/**
	 * Holds the last value passed to setNodeIconVisibility. Subclasses read it so that markers
	 * created later match the current state.
	 */
	protected boolean visible = true;

    protected BitmapDescriptor startIcon() {
		return BitmapDescriptorFactory
		.fromResource(R.drawable.ic_oil_start);
	}

    protected BitmapDescriptor endIcon() {
        if (parking){
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_park_park);
        }else {
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_oil_add);
        }
	}

    /**
     * 途径点图标
     * @return BitmapDescriptor
     */
    protected BitmapDescriptor stepIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_oil_start);
    }
    /**
     * 路线颜色
     * @return int
     */
	protected int routeColor() {
        return Color.parseColor("#5775F8");
    }
    /**
     * 路线宽度
     * @return float
     */
    protected float getLineWidth() {
        return 18f;
    }
    /**
     * 为地图添加起始点位置。
     */
    protected void addStartEndMarkers() {
		// The start and end markers are kept outside the markers list, so setNodeIconVisibility
		// never hides them.
		startMarker = amap.addMarker((new MarkerOptions())
				.position(startPoint)
                .icon(startIcon())
				.title("起点"));
        // Needs amap, startPoint and endPoint set beforehand. Each call creates two new markers
        // and overwrites the previous references.
        startMarker.setClickable(false);
		endMarker = amap.addMarker((new MarkerOptions())
				.position(endPoint)
                .icon(endIcon())
				.title("终点"));
        endMarker.setClickable(false);

    }

    /**
     * 计算包含起点和终点的范围
     */
    protected LatLngBounds buildBounds() {
        // Needs non-null startPoint and endPoint. Subclasses override this to include more points.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(startPoint.latitude, startPoint.longitude));
        builder.include(new LatLng(endPoint.latitude, endPoint.longitude));
        return builder.build();
    }


    public RouteOverlay(Context context) {
        super();
        // amap is not set here, so subclasses must assign it before any method that adds markers
        // or polylines.
        this.context = context;
    }
  
    /**
     * 显示或隐藏已添加的标记
     */
    public void setNodeIconVisibility(boolean isVisible) {
        try {
            // The flag is stored before the loop, so it is recorded even if updating a marker
            // throws. Any such error is printed and ignored.
            visible = isVisible;
            if (markers != null && markers.size() > 0) {
                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).setVisible(isVisible);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public void setParking(boolean parking) {
        this.parking = parking;
    }
    /**
     * 添加
     */
    protected void addMarker(MarkerOptions options) {
        if (options == null) {
            return;
        }
        // Only markers kept in this list are affected by setNodeIconVisibility.
        Marker marker = amap.addMarker(options);
        // A null result from the map is not tracked, so it is never toggled.
        if (marker != null) {
            marker.setClickable(false);
            markers.add(marker);
        }
    }
    /**
     * 添加线
     */
    protected void addPolyline(PolylineOptions options) {
        if (options == null) {
            return;
        }
        Polyline polyline = amap.addPolyline(options);
        if (polyline != null) {
            polylines.add(polyline);
        }
    }
}
