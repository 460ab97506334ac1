/*
 * Loads and exposes the home screen data: plate number, model name and version, card icon and
 * link, and the end dates and remaining-day texts of the compulsory and commercial policies.
 * loadData shows the loading state and starts three RenberioApi requests. Each callback bumps a
 * shared reply counter, and checkAllReplied hides the loading state once all three have answered.
 * End dates are kept as yyyy-MM-dd strings, and daysUntil turns them into day counts for the
 * texts, maxRemainingDays and getStartDate.
 */
package com.velbedex.renberio.module.home.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.velbedex.renberio.api.RenberioApi
import com.renberio.baselib.mvvm.base.BaseViewModel
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.DateUtils2
import com.renberio.baselib.utils.ToastUtils2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class HomeViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Counts callbacks in the current loadData round and is reset after the third, so each
     * callback must increment it exactly once.
     */
    private var replyCount = 0

    val plateNo = MutableLiveData<String>()
    val fullModelName = MutableLiveData<String>()
    val modelVersion = MutableLiveData<String>()
    val commercialEndDate = MutableLiveData<String>()
    val compulsoryEndDate = MutableLiveData<String>()
    val commercialRemainText = MutableLiveData<String>()
    val compulsoryRemainText = MutableLiveData<String>()
    val compulsoryBound = MutableLiveData<Boolean>()
    val commercialBound = MutableLiveData<Boolean>()
    val premium = MutableLiveData<String>()
    val sumInsured = MutableLiveData<String>()

    val cardIcon = MutableLiveData<String>()
    var cardUri: String = ""
        private set
    val detailMissing = MutableLiveData<Boolean>()

    init {
        // Starting at false keeps the !! reads in loadWarranty non-null and lets the first
        // matching policy of each kind claim its slot.
        compulsoryBound.value = false
        commercialBound.value = false
    }

    fun loadData() {
        showLoading()
        loadWarranty()
        val carIcon = AppConfigPrefs.getString("card_icon")
        // A stored icon shows at once; loadModelDetail replaces it with the series image when its
        // request returns data.
        if (carIcon.isNotEmpty()) {
            cardIcon.value = carIcon
        }
        loadCardUri()
        loadModelDetail()
    }

    private fun loadCardUri() {
        RenberioApi.getRenewUri { success ,uri ->
            replyCount++
            cardUri = uri
            checkAllReplied()
        }
    }

    // Hides the loading state once the three requests of loadData have reported back
    private fun checkAllReplied() {
        if (replyCount >= 3) {
            hideLoading()
            replyCount = 0
        }
    }

    private fun loadModelDetail() {
        RenberioApi.getAccountDetail { success, detail ->
            replyCount++
            if (success) {
                if (detail == null) {
                    detailMissing.value = true
                    checkAllReplied()
                    return@getAccountDetail
                }
                cardIcon.value = detail.seriesImage
                // The brand text is removed from the series name so the brand appears only once,
                // at the front of the joined name.
                val fullName = "${detail.brandName} ${detail.seriesName.replace(detail.brandName, "")} ${detail.modelName}"
                fullModelName.value = fullName
                modelVersion.value = detail.modelVersion
                checkAllReplied()
            } else {
                getApplication<Application>().run {
                    ToastUtils2.showToast(this, "访问失败，请重试！")
                }
                checkAllReplied()
            }

        }
    }

    private fun loadWarranty() {
        RenberioApi.getPolicies { success, dataList ->
            replyCount++
            if (success) {
                if (dataList.isEmpty()) {
                    checkAllReplied()
                    return@getPolicies
                }
                dataList.forEach {
                    // Only the first policy of each kind is used, because its bound flag blocks
                    // later ones; the end date keeps only the text before the first space.
                    if (it.plyStatus.contains("交强") && !compulsoryBound.value!!) {
                        compulsoryBound.value = true
                        compulsoryEndDate.value = it.endDate.split(" ")[0]
                        plateNo.value = it.plateNo
                        val days = daysUntil(compulsoryEndDate.value!!)
                        compulsoryRemainText.value = describeRemaining(days)
                    } else if (it.plyStatus.contains("商业") && !commercialBound.value!!) {
                        commercialBound.value = true
                        plateNo.value = it.plateNo
                        commercialEndDate.value = it.endDate.split(" ")[0]
                        val days = daysUntil(commercialEndDate.value!!)
                        commercialRemainText.value = describeRemaining(days)
                    }
                }
                premium.value = "5300"
                sumInsured.value = "83000"
            } else {
                getApplication<Application>().run {
                    ToastUtils2.showToast(this, "请先关联保单")
                }
            }
            checkAllReplied()
        }
    }

    private fun describeRemaining(days: Int): String {
        return when {
            // daysUntil returns either -1 or at least 1, so only -1 reaches this branch.
            days < 0 -> "已过期"
            else -> "还有${days}天到期"
        }
    }

    private fun daysUntil(time: String): Int {
        // A past moment gives -1; otherwise whole days are rounded up by adding 1. For example, 36
        // hours ahead gives 1 + 1 = 2, and 2 hours ahead gives 0 + 1 = 1.
        val diff = DateUtils2.parseDate(time) - System.currentTimeMillis()
        if (diff < 0) {
            return -1
        }
        return (diff / (1000 * 60 * 60 * 24) + 1).toInt()
    }

    val maxRemainingDays: Int get() {
        // Gives -1 when either end date is missing; otherwise the larger count, so commercial 10
        // and compulsory -1 give 10.
        return if (commercialEndDate.value == null || compulsoryEndDate.value == null) {
            -1
        } else {
            val commercialDays = daysUntil(commercialEndDate.value!!)
            val compulsoryDays = daysUntil(compulsoryEndDate.value!!)
            maxOf(commercialDays, compulsoryDays)
        }
    }

    // Date 30 days before whichever policy expires first
    fun getStartDate(): String {
        // Both end dates must be set, or the !! reads throw; a tie picks the compulsory date. For
        // example, with commercial at 5 days and compulsory at 40, it returns the commercial end
        // date minus 30 days, which is already past.
        val commercialDays = daysUntil(commercialEndDate.value!!)
        val compulsoryDays = daysUntil(compulsoryEndDate.value!!)
        val endDate = if (commercialDays < compulsoryDays) commercialEndDate else compulsoryEndDate
        val inputPattern = "yyyy-MM-dd"
        val date = Date(DateUtils2.parseDate(endDate.value!!))
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_MONTH, -30)
        val thirtyDaysEarlier = calendar.time
        val outputFormat = SimpleDateFormat(inputPattern)
        return outputFormat.format(thirtyDaysEarlier)
    }
}
