/*
 * Draws a driving route from a DrivePath onto an AMap. The constructor stores the map, the path,
 * the waypoints and the converted start and end points. drawRoute then walks the path's steps,
 * collecting every polyline point and each step's traffic segments, and adds a marker at the first
 * point of each step. It replaces the start and end markers and adds one polyline, colored per
 * traffic segment when segments exist and single-colored otherwise. buildBounds widens the base
 * bounds to cover the waypoints.
 */
package com.velbedex.renberio.module.service;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航路线图层类。
 */
public class DriveRouteOverlay extends RouteOverlay {


    private DrivePath drivePath;

    private List<LatLonPoint> waypoints;
    private List<Marker> stepMarkers = new ArrayList<Marker>();
    /**
     * When true and the path carries traffic segments, drawRoute draws the per-segment colored
     * line instead of the single-color one.
     */
    private boolean colorByTraffic = true;
    // 路线坐标与交通状态
    private List<LatLng> pathPoints;
    private List<TMC> tmcList;
    private PolylineOptions routeOptions;
    /**
     * Returned by the getLineWidth override, so both polyline styles use 20 instead of the base
     * class's 18. A value of 0 makes drawRoute return after only creating the options.
     */
    private float lineWidth = 20f;
    private PolylineOptions colorOptions;
    /**
     * 构造导航路线图层类对象
     *
     * @param context 当前activity。
     * @param amap  地图对象。
     * @param drivePath 导航路线规划方案。
     * @param start 起点。
     * @param end   终点。
     * @param waypoints 途经点
     */
    public DriveRouteOverlay(Context context, AMap amap, DrivePath drivePath,
                             LatLonPoint start, LatLonPoint end, List<LatLonPoint> waypoints) {
        super(context);
        this.amap = amap;
        this.drivePath = drivePath;
        startPoint = PointConverter.toLatLng(start);
        endPoint = PointConverter.toLatLng(end);

        this.waypoints = waypoints;
    }
    @Override
    public float getLineWidth() {
        return lineWidth;
    }

  
	/**
     * 添加驾车路线添加到地图上显示。
     */
    public void drawRoute() {
        // Runs before the guards, so each call starts from fresh options and no points from an
        // earlier call are appended again.
        createRouteOptions();

        try {
            if (amap == null) {
                return;
            }
            if (lineWidth == 0 || drivePath == null) {
                return;
            }
            List<DriveStep> steps = drivePath.getSteps();
            pathPoints = new ArrayList<>();
            tmcList = new ArrayList<>();
            for (DriveStep step : steps) {
                List<LatLonPoint> polyline = step.getPolyline();
                List<TMC> tmcs = step.getTMCs();
                tmcList.addAll(tmcs);
                // Each step must have at least one point. Otherwise get(0) throws, and the catch
                // below ends drawing after printing the trace, with earlier step markers already
                // on the map.
                addStepMarker(step, toLatLng(polyline.get(0)));
                for (LatLonPoint latlon : polyline) {
                    routeOptions.add(toLatLng(latlon));
                    pathPoints.add(toLatLng(latlon)); // 同步保存坐标
                }
            }
            // Removing the old markers first keeps repeated drawRoute calls from leaving a second
            // start and end marker on the map.
            if (startMarker != null){
            	startMarker.remove();
                startMarker = null;
            }
            
            if (endMarker != null){
                endMarker.remove();
                endMarker = null;
            }              
            addStartEndMarkers();
            // 根据颜色开关切换绘制模式
            if (colorByTraffic && tmcList.size() > 0) {
                // Traffic mode needs both the switch and at least one traffic segment. Otherwise
                // the plain line built from routeOptions is added.
                buildColorLine(tmcList); // 彩色模式
                addColorLine();          // 添加彩色线
            } else {
                addRouteLine();          // 单色模式
            }

        } catch (Throwable e) {
            // Any failure above, including a null step list, is only printed, and whatever was
            // already added to the map stays there.
            e.printStackTrace();
        }

    }    

    /**
     * 创建单色路线样式
     */
    private void createRouteOptions() {
        routeOptions = new PolylineOptions();
        routeOptions.color(routeColor())
                .width(getLineWidth());
    }
    

    // 添加单色路线
    private void addRouteLine() {
    	addPolyline(routeOptions);
    }    
    
    // 添加按交通状态着色的路线
    private void addColorLine() {
    	addPolyline(colorOptions);
    }

    // 构建按交通状态着色的路线
    private void buildColorLine(List<TMC> tmcList) {
        if (amap == null) return;
        if (tmcList != null && tmcList.size() > 0) {
            // The vertex list starts with the first point of the first segment, paired with the
            // route color. Each segment then adds only the points after its first, each paired
            // with the segment's status color. One more route color closes the color list.
            // Example: segments of 3 and 2 points give 4 vertices and 5 colors.
            colorOptions = new PolylineOptions();
            colorOptions.width(getLineWidth());
            List<Integer> colorList = new ArrayList<Integer>();
            colorOptions.add(PointConverter.toLatLng(tmcList.get(0).getPolyline().get(0)));
            colorList.add(routeColor());
            for(int i = 0;i<tmcList.size();i++){
                TMC tmc = tmcList.get(i);
                int color = statusColor(tmc.getStatus());
                List<LatLonPoint> points = tmc.getPolyline();
                for(int j=1;j<points.size();j++){
                	colorOptions.add(PointConverter.toLatLng(points.get(j)));
                	colorList.add(color);
                }
            }
            colorList.add(routeColor());
            colorOptions.colorValues(colorList);
        }
    }

    // 交通状态转颜色
    private int statusColor(String status) {
    	return Color.parseColor("#5775F8");
    }

    /**
     * 把AMapSDK定义的LatLonPoint类型转换成OverlayOptions定义的LatLng类型
     *
     * @param point AMapSDK定义的LatLonPoint类型的位置
     * @return 返回OverlayOptions定义的LatLng坐标类型值
     */
    public LatLng toLatLng(LatLonPoint point) {
        // Same conversion as PointConverter.toLatLng, exposed on the instance. A null point throws
        // NullPointerException.
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 添加路段标记。
     * @param step 路段描述。
     * @param latLng 步骤点坐标位置。
     */
    private void addStepMarker(DriveStep step, LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        // The anchor puts the bottom center of the icon on the point. visible makes markers added
        // after setNodeIconVisibility(false) start out hidden.
        options.position(latLng)
                .title("方向:"
                        + step.getAction()
                        + "\n道路:"
                        + step.getRoad()).snippet(step.getInstruction())
                .visible(visible)
                .anchor(0.5f, 1f)
                .icon(stepIcon());
        // Goes through addMarker, so step markers are non-clickable and are shown or hidden by
        // setNodeIconVisibility.
        addMarker(options);
    }

    /**
     * 计算包含起点、终点和途经点的范围
     */
    @Override
    protected LatLngBounds buildBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(startPoint.latitude,
                startPoint.longitude));
        builder.include(new LatLng(endPoint.latitude,
                endPoint.longitude));
        // Each waypoint widens the bounds. With null or empty waypoints, the result equals the
        // base class's start-to-end bounds. Start and end points must be non-null.
        if (waypoints != null && waypoints.size() > 0) {
            for (int i = 0; i < waypoints.size(); i++) {
                builder.include(new LatLng(waypoints.get(i).getLatitude(),
                        waypoints.get(i).getLongitude()));
            }
        }
        return builder.build();
    }
}
