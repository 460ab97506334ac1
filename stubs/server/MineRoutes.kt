// Stand-in of the app's backend: the Mine tab's endpoints (profile vehicle, the car catalogue, points-shop login, policies).
package server

import java.net.URLDecoder

/** One model of the catalogue, with its series and brand (the fields CarDetailResponse and ModelDetail read). */
class CatalogueModel(
    val brandId: String, val brandName: String, val initial: String,
    val seriesId: String, val seriesName: String, val manufacturer: String,
    val modelId: String, val modelName: String, val modelVersion: String, val releasedAt: String
)

/** The small car catalogue the server keeps: brands A–Z by initial, each with series and their models. */
internal val carCatalogue = listOf(
    CatalogueModel("b01", "奥迪", "A", "s011", "奥迪A4L", "一汽-大众奥迪", "m0111", "2022款 40 TFSI", "时尚动感型", "2022-03-01"),
    CatalogueModel("b01", "奥迪", "A", "s011", "奥迪A4L", "一汽-大众奥迪", "m0112", "2022款 45 TFSI", "quattro 臻选", "2022-03-01"),
    CatalogueModel("b01", "奥迪", "A", "s012", "奥迪Q5L", "一汽-大众奥迪", "m0121", "2021款 40 TFSI", "荣享进取型", "2021-05-20"),
    CatalogueModel("b02", "比亚迪", "B", "s021", "比亚迪汉", "比亚迪汽车", "m0211", "2022款 EV", "创世版", "2022-01-10"),
    CatalogueModel("b02", "比亚迪", "B", "s022", "比亚迪秦PLUS", "比亚迪汽车", "m0221", "2021款 DM-i", "55KM 尊贵型", "2021-03-18"),
    CatalogueModel("b03", "本田", "B", "s031", "本田雅阁", "广汽本田", "m0311", "2022款 260TURBO", "精英版", "2022-04-12"),
    CatalogueModel("b04", "大众", "D", "s041", "大众帕萨特", "上汽大众", "m0411", "2021款 330TSI", "精英版", "2021-06-30"),
    CatalogueModel("b04", "大众", "D", "s042", "大众朗逸", "上汽大众", "m0421", "2022款 1.5L", "舒适版", "2022-02-15"),
    CatalogueModel("b05", "丰田", "F", "s051", "丰田凯美瑞", "广汽丰田", "m0511", "2021款 2.0G", "豪华版", "2021-09-01"),
    CatalogueModel("b06", "特斯拉", "T", "s061", "特斯拉Model 3", "特斯拉中国", "m0611", "2022款", "后轮驱动版", "2022-07-01"),
)

private fun image(kind: String, id: String) = "https://api.service.example/static-service/images/$kind/$id.png"

private fun brandJson(m: CatalogueModel) = mapOf(
    "_id" to m.brandId, "brandId" to m.brandId, "brandName" to m.brandName, "initial" to m.initial,
    "logo" to image("brands", m.brandId), "updatedAt" to m.releasedAt
)

private fun seriesJson(m: CatalogueModel) = mapOf(
    "_id" to m.seriesId, "brandId" to m.brandId, "image" to image("series", m.seriesId), "initial" to m.initial,
    "manufacturer" to m.manufacturer, "seriesId" to m.seriesId, "seriesName" to m.seriesName, "updatedAt" to m.releasedAt
)

private fun modelJson(m: CatalogueModel) = mapOf(
    "_id" to m.modelId, "brandId" to m.brandId, "brandImage" to image("brands", m.brandId), "brandName" to m.brandName,
    "initial" to m.initial, "manufacturer" to m.manufacturer, "modelId" to m.modelId, "modelName" to m.modelName,
    "modelVersion" to m.modelVersion, "releasedAt" to m.releasedAt, "seriesId" to m.seriesId,
    "seriesImage" to image("series", m.seriesId), "seriesName" to m.seriesName, "updatedAt" to m.releasedAt
)

/** A catalogue model's own path; the profile's vehicle link points at it (on any of the app's hosts). */
private val modelPath = Regex("(?:https?://[^/]+)?/vehicle-service/brands/([^/]+)/series/([^/]+)/models/([^/?#]+)")

private fun findModel(brandId: String, seriesId: String, modelId: String) =
    carCatalogue.firstOrNull { it.brandId == brandId && it.seriesId == seriesId && it.modelId == modelId }

internal val mineRoutes = listOf(
    // Brands in initial order, one entry per brand
    Route("GET", "/vehicle-service/brands", false) {
        ok(success(carCatalogue.distinctBy { it.brandId }.sortedBy { it.initial }.map(::brandJson)))
    },
    Route("GET", "/vehicle-service/brands/{brandId}/series", false) { call ->
        val series = carCatalogue.filter { it.brandId == call.params["brandId"] }.distinctBy { it.seriesId }
        if (series.isEmpty()) Reply(404, failure("没有该品牌")) else ok(success(series.map(::seriesJson)))
    },
    Route("GET", "/vehicle-service/brands/{brandId}/series/{seriesId}/models", false) { call ->
        val models = carCatalogue.filter { it.brandId == call.params["brandId"] && it.seriesId == call.params["seriesId"] }
        if (models.isEmpty()) Reply(404, failure("没有该车系")) else ok(success(models.map(::modelJson)))
    },
    // One model, as a plain object (CarModelCallback and the profile link read it whole)
    Route("GET", "/vehicle-service/brands/{brandId}/series/{seriesId}/models/{modelId}", false) { call ->
        val model = findModel(call.params["brandId"]!!, call.params["seriesId"]!!, call.params["modelId"]!!)
        if (model == null) Reply(404, failure("没有该车型")) else ok(modelJson(model))
    },
    // The account's profile: the vehicle is a link to its catalogue model, absent until one is set
    Route("GET", "/account-service/account/profile", true) { call ->
        val href = call.me.vehicleHref
        val profile = if (href == null) emptyMap() else mapOf("vehicle" to mapOf("link" to mapOf("href" to href, "rel" to "vehicle-model")))
        ok(mapOf("platformId" to call.me.platformId, "profile" to profile))
    },
    // Sets the profile's vehicle; the link must name a model of the catalogue
    Route("PUT", "/account-service/account/profile/vehicle", true) { call ->
        val link = call.json().getAsJsonObject("link")
        val href = link?.get("href")?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        val ids = modelPath.matchEntire(href)?.groupValues
        if (ids == null || findModel(ids[1], ids[2], ids[3]) == null) {
            Reply(400, failure("车型链接无效"))
        } else {
            call.me.vehicleHref = href
            ok(success(href, "保存成功"))
        }
    },
    // A sign-in link to the points shop for this account, landing on the page it was asked for
    Route("GET", "/duiba-service/autologin", true) { call ->
        val redirect = URLDecoder.decode(call.query["redirect"].orEmpty(), "UTF-8")
        if (redirect.isEmpty()) {
            Reply(400, failure("缺少 redirect"))
        } else {
            val session = call.store.newId()
            call.store.shopSessions[session] = call.me.platformId
            ok(mapOf("href" to "https://api.service.example/duiba-service/autologin/$session?redirect=" + java.net.URLEncoder.encode(redirect, "UTF-8")))
        }
    },
    // The policies linked to this account
    Route("GET", "/policy-service/policies", true) { call -> ok(success(call.me.policies.toList())) },
)
