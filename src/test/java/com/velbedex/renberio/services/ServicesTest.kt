/*
 * Holds the location and list helpers shared by the services tests, and tests the car-park screens
 * and the route screen. grantLocation and locate give the app a permitted GPS fix carrying an
 * address extra. assertRows polls a RecyclerView until its rows read as expected, while next and
 * assertEnd read the intent a tap started and check its route end and start. ServicesTest walks
 * FindParkActivity to ParkDetailActivity to RouteDetailActivity. It then drives
 * RouteDetailActivity alone: its route reply, the hand-off to a map app that takes amapuri links,
 * and a failed search.
 */
package com.velbedex.renberio.services

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.route.DriveRouteResult
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.mine.waitUntil
import com.velbedex.renberio.module.service.FindParkActivity
import com.velbedex.renberio.module.service.ParkDetailActivity
import com.velbedex.renberio.module.service.RouteDetailActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Read on each call, so it names the current test's application.
 */
private val app get() = RuntimeEnvironment.getApplication()
/**
 * Start address that every route in these tests must carry. It reaches the app only through the
 * fix's extras in locate.
 */
internal const val address = "黄浦区人民大道 200 号"

internal fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** The phone's fix at people's square, with the address AMap would give it. */
internal fun locate() {
    // A GPS_PROVIDER fix whose address travels in the extras bundle under the key "address".
    val fix = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 31.2304; longitude = 121.4737; time = System.currentTimeMillis(); extras = bundleOf("address" to address)
    }
    // Delivers the fix through the shadow LocationManager to whatever the app has registered.
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
}

/** Lets replies and layout passes run until the rows show [expected] in view [id] (or 10 s pass). */
internal fun RecyclerView.assertRows(id: Int, expected: List<String>) {
    var seen: List<String>? = null
    // The deadline is wall-clock time while idleFor advances looper time. So 20 ms looper steps
    // are tried for up to 10 real seconds.
    val end = System.currentTimeMillis() + 10_000
    while (seen != expected && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // A row without a bound view holder or text view reads as "", so a list still laying out
        // keeps the loop going. A list with no adapter reads as empty.
        seen = (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(id)?.text?.toString() ?: "" }
    }
    // On timeout the last reading is compared, so the failure shows what the rows last held.
    assertEquals(expected, seen)
}

/**
 * Takes the next started intent and fails unless it targets T. component!! throws when the intent
 * has no explicit component.
 */
internal inline fun <reified T : Activity> Activity.next(): Intent =
    shadowOf(this).nextStartedActivity.also { assertEquals(T::class.java.name, it.component!!.className) }

internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The route's end is the station's own point again, once the detail screen has converted it from Baidu's system. */
internal fun assertEnd(route: Intent, lat: Double, lon: Double) {
    // Compares with a tolerance of 1e-5 degrees, and the start address must be the one the fix
    // carried.
    val end = route.getParcelableExtra<LatLng>("end")!!
    assertEquals(lat, end.latitude, 1e-5)
    assertEquals(lon, end.longitude, 1e-5)
    assertEquals(address, route.getStringExtra("startAddress"))
}

/** Car parks near the phone (people's square), and the route to one. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ServicesTest {
    @Before
    fun setUp() = grantLocation()

    @Test
    fun nearbyParksByDistanceThenPriceAndTheDetail() {
        val screen = Robolectric.buildActivity(FindParkActivity::class.java).setup().get()
        locate()
        val list = screen.findViewById<RecyclerView>(R.id.listPark)
        // The default order is by distance. The state texts on the next line belong to the same
        // three parks in that order.
        list.assertRows(R.id.tvName, listOf("来福士停车场", "大世界停车场", "新天地停车场"))
        list.assertRows(R.id.tvParkState, listOf("车位充足", "车位紧张", "车位已满"))

        // After the price sort, the first row is the cheapest park.
        screen.findViewById<View>(R.id.llSortPrice).performClick()
        list.assertRows(R.id.tvPrice, listOf("10.0元/小时", "12.0元/小时", "15.0元/小时"))

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llLine).performClick()
        assertEnd(screen.next<RouteDetailActivity>(), 31.2280, 121.4780)
        // Row 2 after the price sort is the 15.0元 park, which was first in distance order.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(ParkDetailActivity::class.java, screen.next<ParkDetailActivity>()).setup().get()
        assertEquals("来福士停车场", detail.text(R.id.tvTitle))
        // Joins free spaces and total spaces with a slash, then adds the price after a space:
        // "120/400 15.0元".
        assertEquals("120/400 15.0元", listOf(R.id.tvCountLast, R.id.tvCountTotal).joinToString("/") { detail.text(it) } + " " + detail.text(R.id.tvParkPrice))
        assertEquals(2, detail.findViewById<Banner>(R.id.banner).childCount)
        detail.findViewById<View>(R.id.btnLine).performClick()
        val route = detail.next<RouteDetailActivity>()
        // Only the park detail's route sets isPark to true.
        assertEquals(true, route.getBooleanExtra("isPark", false))
        assertEnd(route, 31.2320, 121.4750)
    }

    @Test
    fun routeShowsDistanceAndTimeAndHandsOnToAMapApp() {
        val intent = Intent(app, RouteDetailActivity::class.java)
            .putExtra("start", LatLng(31.2304, 121.4737)).putExtra("end", LatLng(31.2400, 121.4900))
            .putExtra("startAddress", address).putExtra("endAddress", "外滩停车场").putExtra("isPark", true)
        val route = Robolectric.buildActivity(RouteDetailActivity::class.java, intent).setup().get()
        // The route arrives in a reply, so the test waits until the time text is filled.
        waitUntil("route") { route.text(R.id.tvTime).isNotEmpty() }
        assertEquals("1.9公里 4分钟", route.text(R.id.tvMileage) + " " + route.text(R.id.tvTime))
        val map = route.findViewById<MapView>(R.id.mapView).map
        // The drawn route is one polyline made of just the start and end points.
        assertEquals(listOf(LatLng(31.2304, 121.4737), LatLng(31.2400, 121.4900)), map.polylines.single().points)
        assertEquals(listOf("方向:\n道路:", "起点", "终点"), map.markers.map { it.title })

        // No map app installed: a toast; with AMap installed: its route-planning link to the end point
        shadowOf(app).checkActivities(true)
        // With activity checks on and no map app registered, the tap starts nothing and a toast
        // shows instead.
        route.findViewById<View>(R.id.btnNavigation).performClick()
        assertEquals("请先安装高德或百度地图", ShadowToast.getTextOfLatestToast())
        val amap = ComponentName("com.autonavi.minimap", "com.autonavi.map.activity.NewMapActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(amap)
        // The filter matches an ACTION_VIEW intent in CATEGORY_DEFAULT with the amapuri scheme,
        // which lets the screen's navigation intent resolve to this component.
        shadowOf(app.packageManager).addIntentFilterForActivity(amap, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("amapuri")
        })
        route.findViewById<View>(R.id.btnNavigation).performClick()
        val uri = shadowOf(route).nextStartedActivity.data!!
        assertEquals("amapuri", uri.scheme)
        // dlat and dlon are the end LatLng printed as Double text (31.2400 prints as 31.24). dname
        // is the endAddress extra.
        assertEquals("31.24,121.49,外滩停车场", listOf("dlat", "dlon", "dname").joinToString(",") { uri.getQueryParameter(it)!! })

        // A search that fails (no network, no route) brings no path: a toast, and the screen stays
        route.onDriveRouteSearched(DriveRouteResult(null, null, emptyList()), AMapException.CODE_AMAP_SERVICE_UNAVAILABLE)
        assertEquals("路线规划失败", ShadowToast.getTextOfLatestToast())
    }
}
