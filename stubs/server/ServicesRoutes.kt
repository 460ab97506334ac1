// Stand-in of the app's backend: the services' calls (gas stations and car parks near a point, the traffic-violation query).
package server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** A gas station at a GCJ-02 point (the app's own system); sent out in Baidu's BD-09, as the station data comes. */
class GasStation(
    val id: String, val name: String, val brand: String, val address: String, val services: String,
    val lat: Double, val lon: Double, var price92: String, var price95: String
)

/** A car park at a GCJ-02 point; [free] of its [total] spaces are empty. */
class ParkingLot(
    val id: Int, val name: String, val address: String, val lat: Double, val lon: Double,
    val total: Int, var free: Int, var pricePerHour: Float, val priceDesc: String, val pictures: List<String>
)

/** One recorded traffic violation of a plate. */
class Violation(val address: String, val reason: String, val happenTime: String, val point: Int, val fine: Int, var handled: Boolean)

/** The services' state: stations and car parks of the town, violations by plate, each account's auto-query choice. */
class ServicesState {
    val gasStations = mutableListOf(
        GasStation("g1", "人民广场加油站", "中国石化", "黄浦区西藏中路 18 号", "便利店,洗车,卫生间", 31.2330, 121.4760, "7.96", "8.48"),
        GasStation("g2", "南京西路加油站", "中国石油", "静安区南京西路 1 号", "便利店", 31.2290, 121.4600, "7.88", "8.41"),
        GasStation("g3", "外滩加油站", "", "黄浦区中山东一路 99 号", "", 31.2400, 121.4900, "7.79", "8.35"),
        GasStation("g4", "松江加油站", "中国石化", "松江区人民北路 2 号", "洗车", 31.0300, 121.2300, "7.70", "8.20"),
    )
    val parkingLots = mutableListOf(
        ParkingLot(101, "来福士停车场", "黄浦区西藏中路 268 号", 31.2320, 121.4750, 400, 120, 15f, "首小时 15 元，之后每小时 10 元", listOf(picture(101, 1), picture(101, 2))),
        ParkingLot(102, "大世界停车场", "黄浦区西藏南路 1 号", 31.2280, 121.4780, 80, 6, 10f, "每小时 10 元", listOf(picture(102, 1))),
        ParkingLot(103, "新天地停车场", "黄浦区马当路 245 号", 31.2200, 121.4700, 200, 0, 12f, "每小时 12 元", emptyList()),
        ParkingLot(104, "松江万达停车场", "松江区广富林路 658 号", 31.0400, 121.2200, 900, 500, 5f, "每小时 5 元", emptyList()),
    )
    val violations = mutableMapOf<String, MutableList<Violation>>()
    val autoQuery = mutableMapOf<String, Boolean>()
}

private fun picture(park: Int, n: Int) = "https://api.service.example/static-service/images/parks/$park-$n.png"

/** Only what lies this close to the asked point is "nearby". */
private const val NEARBY_METRES = 10_000

internal val servicesRoutes = listOf(
    Route("GET", "/lifestyle-service/gas-stations", false, ::gasStations),
    Route("GET", "/lifestyle-service/parkings", false, ::parkings),
    Route("GET", "/vehicle-service/violation", true, ::violationQuery),
)

private fun Call.point(): Pair<Double, Double> {
    val lat = query["lat"]?.toDoubleOrNull() ?: throw BadRequest("缺少 lat")
    val lon = query["lon"]?.toDoubleOrNull() ?: throw BadRequest("缺少 lon")
    return lat to lon
}

/** The places within reach of the query's point, nearest first, each with its distance in metres. */
private fun <T> Call.nearby(places: List<T>, at: (T) -> Pair<Double, Double>): List<Pair<T, Int>> {
    val (lat, lon) = point()
    return places.map { val (pLat, pLon) = at(it); it to metres(lat, lon, pLat, pLon) }
        .filter { it.second <= NEARBY_METRES }.sortedBy { it.second }
}

/** The stations within reach of the point, nearest first, in the gas-price service's form (distance in metres). */
private fun gasStations(call: Call): Reply {
    val near = call.nearby(call.store.services.gasStations) { it.lat to it.lon }
    val data = near.map { (s, d) ->
        val (bdLat, bdLon) = toBaidu(s.lat, s.lon)
        mapOf(
            "id" to s.id, "name" to s.name, "brandname" to s.brand, "address" to s.address, "fwlsmc" to s.services,
            "distance" to d, "lat" to bdLat.toString(), "lon" to bdLon.toString(), "type" to "加油站",
            "area" to "", "areaname" to "", "discount" to "", "exhaust" to "", "position" to "$bdLon,$bdLat",
            "price" to mapOf("E0" to "", "E90" to "", "E93" to s.price92, "E97" to s.price95),
            "gastprice" to listOf(mapOf("name" to "92#", "price" to s.price92), mapOf("name" to "95#", "price" to s.price95)),
        )
    }
    val result = mapOf("data" to data, "pageinfo" to mapOf("allpage" to 1, "current" to 1, "pnums" to data.size))
    return ok(mapOf("error_code" to 0, "reason" to "success", "resultcode" to "200", "result" to result))
}

/** The car parks within reach of the point, nearest first, with their free spaces now. */
private fun parkings(call: Call): Reply {
    val near = call.nearby(call.store.services.parkingLots) { it.lat to it.lon }
    val list = near.map { (p, d) ->
        val (bdLat, bdLon) = toBaidu(p.lat, p.lon)
        mapOf(
            "parkId" to p.id, "parkUUId" to "park-${p.id}", "name" to p.name, "address" to p.address, "distance" to d,
            "latitude" to bdLat, "longitude" to bdLon, "leftNum" to p.free, "total" to p.total, "price" to p.pricePerHour,
            "priceDesc" to p.priceDesc, "priceUnit" to "元/小时", "picUrlList" to p.pictures, "isDestine" to "0",
            "parkType" to "公共停车场", "provinceName" to "上海市", "cityName" to "上海市", "areaName" to "", "reservePrice" to null,
        )
    }
    val page = mapOf("currentPage" to 1, "pageSize" to list.size, "totalCount" to list.size)
    return ok(mapOf("error_code" to 0, "reason" to "success", "result" to mapOf("page" to page, "parkDistanceList" to list)))
}

/** The violations of the plate of the account's policy; the autoQuery parameter is kept as the account's choice. */
private fun violationQuery(call: Call): Reply {
    val services = call.store.services
    call.query["autoQuery"]?.let { services.autoQuery[call.me.platformId] = it.toBoolean() }
    val plate = call.me.policies.firstNotNullOfOrNull { it["plateNo"] as? String }
        ?: return Reply(404, failure("未关联保单，无法查询违章"))
    val records = services.violations[plate].orEmpty()
    val pending = records.filter { !it.handled }
    val message = if (records.isEmpty()) "暂无违章" else "共${records.size}条违章。其中，未处理${pending.size}条，罚款${pending.sumOf { it.fine }}元"
    val data = mapOf(
        "plateNum" to plate,
        "lastQueryTime" to SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date()),
        "totalCount" to records.size, "totalPoint" to records.sumOf { it.point }, "totalFine" to records.sumOf { it.fine },
        "violationDetailList" to records.map {
            mapOf(
                "address" to it.address, "reason" to it.reason, "happenTime" to it.happenTime, "point" to it.point,
                "fine" to it.fine, "processStatus" to if (it.handled) "已处理" else "未处理"
            )
        },
    )
    return ok(mapOf("message" to message, "data" to data))
}

/** Great-circle distance in whole metres. */
private fun metres(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {
    val p1 = Math.toRadians(lat1)
    val p2 = Math.toRadians(lat2)
    val h = sin((p2 - p1) / 2).let { it * it } + cos(p1) * cos(p2) * sin(Math.toRadians(lon2 - lon1) / 2).let { it * it }
    return (2 * 6_371_000.0 * asin(min(1.0, sqrt(h)))).roundToInt()
}

/** GCJ-02 to Baidu's BD-09 (the published offset formula). */
private fun toBaidu(lat: Double, lon: Double): Pair<Double, Double> {
    val xPi = Math.PI * 3000.0 / 180.0
    val z = sqrt(lon * lon + lat * lat) + 0.00002 * sin(lat * xPi)
    val theta = atan2(lat, lon) + 0.000003 * cos(lon * xPi)
    return z * sin(theta) + 0.006 to z * cos(theta) + 0.0065
}
