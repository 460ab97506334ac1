/*
 * Wraps each backend call in one method. Each builds the URL from BASE_URL and a path, sends a
 * body made with JSONObject or Gson, and passes a callback class that parses the reply and calls
 * the caller's lambda. Every method only queues its request and returns at once, so results arrive
 * later through the callback. Nothing is shared between calls except BASE_URL, and the journey
 * mode and score calls go to a separate host given in full.
 */
package com.velbedex.renberio.api

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.velbedex.renberio.db.Track
import com.velbedex.renberio.entity.ClaimInfo
import com.velbedex.renberio.entity.GasInfo
import com.velbedex.renberio.entity.Park
import com.velbedex.renberio.entity.PermissionInfo
import com.velbedex.renberio.entity.UserInfo
import com.velbedex.renberio.entity.body.BindingPhone
import com.velbedex.renberio.entity.body.ClaimsBody
import com.velbedex.renberio.entity.body.LikeBody
import com.velbedex.renberio.entity.body.LogBody
import com.velbedex.renberio.module.achievement.entity.Ranking
import com.velbedex.renberio.module.mine.FileActions
import com.velbedex.renberio.module.mine.entity.ModelDetail
import com.velbedex.renberio.module.mine.entity.UserTask
import com.velbedex.renberio.module.mine.entity.body.SuggestBody
import com.velbedex.renberio.module.mine.entity.body.WarrantyBody
import com.velbedex.renberio.module.mine.entity.body.WarrantyBody2
import com.velbedex.renberio.module.mine.entity.response.WarrantyData
import org.json.JSONObject
import java.io.File

/**
 * The app's backend calls. Each one goes through OkGo, whose common headers carry the token once
 * LoginCallback has set them; the callback classes in this package read the replies and report on
 * the main thread.
 */
object RenberioApi {
    /**
     * Points at the object itself, so RenberioApi.instance.x and RenberioApi.x reach the same
     * method.
     */
    val instance = this

    /**
     * Ends in a slash, so every path below is appended without a leading one.
     */
    const val BASE_URL = "https://api.travelapp.example/"

    /**
     * A new Gson is made per call, and the JSON field names come from the body classes'
     * properties.
     */
    private fun json(body: Any): String = Gson().toJson(body)

    /** 账户信息，Boolean 为是否已绑定手机号 */
    fun getAccountInfo(callback: (UserInfo?, Boolean) -> Unit) {
        // Same request as getUserInfo; the two differ only in how their callbacks read the reply
        // and what they report.
        OkGo.get<String>(BASE_URL + "account-service/account").execute(MobileCheckCallback(callback))
    }

    /** 用户信息 */
    fun getUserInfo(callback: (UserInfo) -> Unit) {
        OkGo.get<String>(BASE_URL + "account-service/account").execute(UserInfoCallback(callback))
    }

    /** 微信登录，code 为微信授权码 */
    fun login(code: String, onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        // The code is sent as the single field code of a JSON object.
        OkGo.post<String>(BASE_URL + "account-service/login/wechat")
            .upJson(JSONObject().put("code", code).toString())
            .execute(LoginCallback(onSuccess, onError))
    }

    /** 发送验证码 */
    fun sendVerificationCode(phone: String, callback: (msg: String, isSuccess: Boolean) -> Unit) {
        // The phone number is sent under the key mobile.
        OkGo.post<String>(BASE_URL + "account-service/verification-codes")
            .upJson(JSONObject().put("mobile", phone).toString())
            .execute(SendCodeCallback(callback))
    }

    /** 绑定手机号 */
    fun verifyMobile(phone: String, code: String, callback: (msg: String, isSuccess: Boolean) -> Unit) {
        // A PUT whose phone and code are serialised by Gson from BindingPhone.
        OkGo.put<String>(BASE_URL + "account-service/account/mobile")
            .upJson(json(BindingPhone(phone, code)))
            .execute(BindPhoneCallback(callback))
    }

    /** 已完成的任务 */
    fun getCompletedTasks(callback: (Boolean, UserTask) -> Unit) {
        OkGo.get<String>(BASE_URL + "task-service/tasks/completed").execute(UserTaskCallback(callback))
    }

    /** 兑吧免登录链接，redirect 已经过 URL 编码 */
    fun getDuibaLoginLink(redirect: String, callback: (String?) -> Unit) {
        // redirect is appended after the query key unchanged.
        OkGo.get<String>(BASE_URL + "duiba-service/autologin?redirect=" + redirect).execute(ExchangeLinkCallback(callback))
    }

    /** 排行榜 */
    fun getRanks(callback: (Boolean, MutableList<Ranking>?, Ranking?) -> Unit) {
        OkGo.get<String>(BASE_URL + "ranking-service/rankings").execute(RankingCallback(callback))
    }

    /** 点赞 */
    fun likeAccount(platformId: String, callback: (Boolean) -> Unit) {
        // The body takes a list of ids, and each call sends just one.
        OkGo.post<String>(BASE_URL + "ranking-service/likes")
            .upJson(json(LikeBody(listOf(platformId))))
            .execute(LikeCallback(callback))
    }

    /** 填写邀请码 */
    fun bindInvitationCode(code: String, callback: (Boolean) -> Unit) {
        OkGo.post<String>(BASE_URL + "account-service/account/invitation")
            .upJson(JSONObject().put("code", code).toString())
            .execute(InviteCodeCallback(callback))
    }

    /** 意见反馈 */
    fun submitFeedback(title: String, content: String, callback: (Boolean) -> Unit) {
        OkGo.post<String>(BASE_URL + "feedback-service/feedbacks")
            .upJson(json(SuggestBody(title, content)))
            .execute(FeedbackCallback(callback))
    }

    /** 保单列表 */
    fun getPolicies(callback: (Boolean, List<WarrantyData>) -> Unit) {
        OkGo.get<String>(BASE_URL + "policy-service/policies").execute(WarrantyListCallback(callback))
    }

    /** 单个保单详情 */
    fun getPolicy(plyNo: String, callback: (Boolean, WarrantyData?) -> Unit) {
        // plyNo is put into the path as given.
        OkGo.get<String>(BASE_URL + "policy-service/policies/$plyNo").execute(WarrantyDetailCallback(callback))
    }

    /** 解除关联保单 */
    fun deletePolicy(plyNo: String, callback: () -> Unit) {
        OkGo.delete<String>(BASE_URL + "policy-service/policies/$plyNo").execute(UnbindCallback(callback))
    }

    /** 关联保单：byPlateNo 为 true 时 carInfo 是车牌号，否则是发动机号 */
    fun createPolicy(idCardNo: String, carInfo: String, byPlateNo: Boolean, callback: (ok: Boolean, isSuccess: Boolean) -> Unit) {
        // Picks the body class by byPlateNo. Both classes take the ID card number and carInfo, and
        // Gson writes whichever one is chosen.
        val body = if (byPlateNo) WarrantyBody(idCardNo, carInfo) else WarrantyBody2(idCardNo, carInfo)
        OkGo.post<String>(BASE_URL + "policy-service/policies")
            .upJson(json(body))
            .execute(PolicyLinkCallback(callback))
    }

    /** 是否关联过保单 */
    fun checkPolicies(callback: (ok: Boolean, hasPolicy: Boolean) -> Unit) {
        // Same endpoint as getPolicies, but the reply is reported as two flags instead of a list.
        OkGo.get<String>(BASE_URL + "policy-service/policies").execute(PolicyBindCheckCallback(callback))
    }

    /** 车型详情 */
    fun getVehicleModel(brandId: String, seriesId: String, modelId: String, callback: (ModelDetail) -> Unit) {
        OkGo.get<String>(BASE_URL + "vehicle-service/brands/$brandId/series/$seriesId/models/$modelId")
            .execute(CarModelCallback(callback))
    }

    /** 用户车辆：先取账户资料里的车型链接，再取车型详情 */
    fun getAccountDetail(callback: (Boolean, ModelDetail?) -> Unit) {
        OkGo.get<String>(BASE_URL + "account-service/account/profile").execute(VehicleInfoCallback(callback))
    }

    /** 报案记录 */
    fun getClaims(callback: (MutableList<ClaimsBody>?) -> Unit) {
        OkGo.get<String>(BASE_URL + "claim-service/claims").execute(ClaimRecordsCallback(callback))
    }

    /** 报案默认信息（车牌、报案电话） */
    fun getClaimInfo(callback: (ClaimInfo?) -> Unit) {
        OkGo.get<String>(BASE_URL + "claim-service/claims/info").execute(ClaimInfoCallback(callback))
    }

    /** 上传报案图片（Base64），返回图片链接 */
    fun uploadImage(fileName: String, base64: String, callback: (String?) -> Unit) {
        // fileName and the Base64 data go into one JSON object, so the whole image travels as a
        // single string.
        OkGo.post<String>(BASE_URL + "oss-service/objects")
            .upJson(JSONObject().put("fileName", fileName).put("data", base64).toString())
            .execute(ReportImageCallback(callback))
    }

    /** 报案 */
    fun submitClaim(body: ClaimsBody, callback: (String?, Boolean) -> Unit) {
        OkGo.post<String>(BASE_URL + "claim-service/claims")
            .upJson(json(body))
            .execute(ClaimReportCallback(callback))
    }

    /** 补充报案材料 */
    fun submitClaimMaterials(body: ClaimsBody, callback: (Boolean) -> Unit) {
        // The id in the path comes from the body itself, and the whole body is sent again.
        OkGo.put<String>(BASE_URL + "claim-service/claims/${body._id}")
            .upJson(json(body))
            .execute(ReportSupplementCallback(callback))
    }

    /** 取图片的下载链接并下载，返回本地路径 */
    fun getOssLink(objectName: String, callback: (String) -> Unit) {
        OkGo.get<String>(BASE_URL + "oss-service/objects/$objectName").execute(ImageDownloadCallback(callback))
    }

    /** 修改行程的出行方式 */
    fun submitJourneySummary(journeyId: String, mode: Int, callback: (Boolean) -> Unit) {
        // A full URL on the journeys host rather than BASE_URL; mode is sent as a number.
        OkGo.put<String>("https://api.journeys.example/journey-service/journeys/$journeyId/mode")
            .upJson(JSONObject().put("mode", mode).toString())
            .execute(StatusCallback(callback))
    }

    /** 上报已完成后台权限设置 */
    fun reportPermissionSetting(callback: (Boolean) -> Unit) {
        // Reports the completed setting as a task with the fixed name AllowLocation.
        OkGo.post<String>(BASE_URL + "task-service/tasks")
            .upJson(JSONObject().put("task", "AllowLocation").toString())
            .execute(ResultFlagCallback(callback))
    }

    /** 后台计算的驾驶得分与超过的用户百分比 */
    fun fetchScoreDetails(callback: (Boolean, String, String) -> Unit) {
        // Also on the journeys host rather than BASE_URL.
        OkGo.get<String>("https://api.journeys.example/journey-service/scores").execute(ScoreSummaryCallback(callback))
    }

    /** 用户协议是否已签署 */
    fun fetchConsents(callback: (Boolean) -> Unit) {
        OkGo.get<String>(BASE_URL + "consent-service/consents/tripco-user-agreement").execute(AgreementStatusCallback(callback))
    }

    /** 签署用户协议 */
    fun signUserAgreement() {
        // Takes no callback, so the caller learns nothing about the outcome from this call.
        OkGo.post<String>(BASE_URL + "consent-service/consents/tripco-user-agreement").execute(NoopCallback())
    }

    /** 续保链接 */
    fun getRenewUri(callback: (Boolean, String) -> Unit) {
        OkGo.get<String>(BASE_URL + "policy-service/renewal").execute(ContinueDataCallback(callback))
    }

    /** 附近加油站 */
    fun getNearbyGasStations(location: LatLng, callback: (MutableList<GasInfo>) -> Unit) {
        // The coordinates go as the lat and lon query parameters.
        OkGo.get<String>(BASE_URL + "lifestyle-service/gas-stations")
            .params("lat", location.latitude)
            .params("lon", location.longitude)
            .execute(GasStationCallback(callback))
    }

    /** 附近停车场 */
    fun getNearbyParking(location: LatLng, callback: (MutableList<Park>) -> Unit) {
        OkGo.get<String>(BASE_URL + "lifestyle-service/parkings")
            .params("lat", location.latitude)
            .params("lon", location.longitude)
            .execute(ParkingCallback(callback))
    }

    /** 权限统计 */
    fun updatePermissions(permissionInfo: PermissionInfo) {
        // No lambda is taken, so the caller gets no result.
        OkGo.put<String>(BASE_URL + "account-service/account/permissions")
            .upJson(json(permissionInfo))
            .execute(PermissionReportCallback())
    }

    /** 上传行程 */
    fun uploadTrack(context: Context, track: Track, reupload: Boolean, callback: (journeyId: String, success: Boolean) -> Unit) {
        // Hands the work to uploadJourney, whose argument order is track then context.
        uploadJourney(track, context, reupload, callback)
    }

    /** 上传一个日志文件 */
    fun uploadLog(file: File, reason: String, callback: (Boolean) -> Unit) {
        // file.readText reads the whole file on the calling thread before anything is queued, so a
        // file that cannot be read throws here instead of reaching the callback.
        OkGo.post<String>(BASE_URL + "log-service/logs")
            .upJson(json(LogBody.getLogBody(file.readText(), reason)))
            .execute(SuccessCallback(callback))
    }

    /** 注销账户 */
    fun deleteAccount(callback: (Boolean) -> Unit) {
        // A DELETE on the account itself.
        OkGo.delete<String>(BASE_URL + "account-service/account").execute(CheckResultCallback(callback))
    }

    /** 下载电子保单 PDF 到 dir/fileName，isClivta 为交强险 */
    fun downloadPolicyDocument(isClivta: Boolean, plyNo: String, dir: String, fileName: String, actions: FileActions.() -> Unit) {
        // Downloads to a File rather than a String. clivta goes as a query flag, FileActions is
        // built from the caller's actions block, and fileName is passed to DownloadCallback twice.
        OkGo.get<File>(BASE_URL + "policy-service/policies/$plyNo/document")
            .params("clivta", isClivta)
            .execute(DownloadCallback(FileActions().apply(actions), plyNo, fileName, dir, fileName))
    }
}
