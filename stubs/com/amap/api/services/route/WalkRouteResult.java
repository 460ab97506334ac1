// Stand-in for AMap com.amap.api.services.route.WalkRouteResult: named by RouteSearch.OnRouteSearchListener; never planned here.
package com.amap.api.services.route;

public class WalkRouteResult {
}
