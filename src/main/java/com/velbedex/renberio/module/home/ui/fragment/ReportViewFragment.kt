/*
 * Displays a read-only claim report from a JSON string that newInstance stores in the fragment
 * arguments. initLists attaches three vertical picture lists, and each adapter shares its backing
 * path list. initData parses the JSON into a ClaimsBody, sorts its pictures into those lists by
 * rel, and fills the text fields through bindInfo. Each picture link is resolved through
 * RenberioApi.getOssLink, whose callback appends to the shared list and refreshes its adapter.
 * Those callbacks read the lateinit adapters, so initLists must have run before any callback
 * fires.
 */
package com.velbedex.renberio.module.home.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.entity.body.ClaimsBody
import com.velbedex.renberio.entity.body.Info
import com.velbedex.renberio.module.home.adapter.ReportPicAdapter
import com.google.gson.Gson
import com.renberio.baselib.mvvm.base.BaseFragment
import com.renberio.baselib.utils.DateUtils2
import kotlinx.android.synthetic.main.home_fragment_report_view.*
import java.text.ParseException

class ReportViewFragment : BaseFragment()  {

    private lateinit var mAdapterPanoramic: ReportPicAdapter
    private lateinit var mAdapterArea: ReportPicAdapter
    private lateinit var mAdapterDashboard: ReportPicAdapter

    /**
     * Each list is handed to its adapter by reference in initLists and only grows afterwards, so
     * appending here changes what that list displays.
     */
    private val panoramicPaths = ArrayList<String>()
    private val areaPaths  = ArrayList<String>()
    private val dashboardPaths  = ArrayList<String>()

    override fun shouldInitStateView(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R . layout.home_fragment_report_view
    }

    override fun initView() {
        initLists()
    }

    private fun initLists() {
        listPanoramicView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mAdapterPanoramic = ReportPicAdapter(activity!!, panoramicPaths,false)
        listPanoramicView.adapter = mAdapterPanoramic

        listAreaView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mAdapterArea = ReportPicAdapter(activity!!, areaPaths,false)
        listAreaView.adapter = mAdapterArea 

        listDashboardView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mAdapterDashboard = ReportPicAdapter(activity!!, dashboardPaths,false)
        listDashboardView.adapter = mAdapterDashboard
    }

    override fun initData() {
        val string = arguments?.getString("data")?:""
        val body = Gson().fromJson(string, ClaimsBody::class.java)


        // Pictures with rel overall go to the panoramic list, broken to the area list and
        // dashboard to the dashboard list; any other rel value is not shown.
        body.pictures.filter {
            it.rel=="overall"
        }.forEach {

            // Only the last path segment of href is sent, so x/y/photo.jpg gives photo.jpg, and an
            // href without a slash is sent whole.
            val s = it.href.split("/").last()
            // Paths are appended in the order the callbacks arrive, and each arrival refreshes the
            // whole list.
            RenberioApi.getOssLink(s){ path ->
                panoramicPaths.add(path)
                mAdapterPanoramic.notifyDataSetChanged()
            }
        }

        body.pictures.filter {
            it.rel=="broken"
        }.forEach {

            val s = it.href.split("/").last()
            RenberioApi.getOssLink(s){ path ->
                areaPaths.add(path)
                mAdapterArea.notifyDataSetChanged()
            }
        }

        body.pictures.filter {
            it.rel=="dashboard"
        }.forEach {

            val s = it.href.split("/").last()
            RenberioApi.getOssLink(s){ path ->
                dashboardPaths.add(path)
                mAdapterDashboard.notifyDataSetChanged()
            }
        }

        bindInfo(body.info)
    }

    private fun bindInfo(info: Info){
        tvReportNum.text = info.claimId
        tvCarNum.text = info.plate
        tvReportPhone.text = info.phone



        var s : String
        // The first pattern only matches a literal .000 fraction. A time with no fraction is tried
        // against the second pattern, and a value matching neither pattern is shown unchanged.
        try {
            var date =
                DateUtils2.DateFormatHelper.parseDate(info.eventTime, "yyyy-MM-dd'T'HH:mm:ss.000'Z'", "GMT")
             s =
                DateUtils2.DateFormatHelper.formatDate(date, "yyyy年MM月dd日 HH:mm")
        } catch (e: ParseException) {
            // 如果第一个格式解析失败，尝试下一个格式
            try {
                var date =
                    DateUtils2.DateFormatHelper.parseDate(info.eventTime, "yyyy-MM-dd'T'HH:mm:ss'Z'", "GMT")
                s =
                    DateUtils2.DateFormatHelper.formatDate(date, "yyyy年MM月dd日 HH:mm")
            } catch (e: Exception) {
                s =info.eventTime
            }
        }
        tvTime.text = s

        // Hyphens are stripped first and then the 不详 placeholder is removed, so A-B不详 becomes AB.
        s = info.eventLocation.description.replace("-","")
        s.contains("不详").let {
            if (it) {
                s = s.replace("不详", "")
            }
        }
        tvAddress.text = s
        // Each flag shows 是 when true and 否 when false.
        tvInjured.text = if (info.injured) "是" else "否"
        tvCrash.text = if (info.crash) "是" else "否"
        tvBroken.text = if (info.damage) "是" else "否"
    }

    companion object {
        /**
         * The JSON is stored under the key data, which initData reads back.
         */
        fun newInstance(data: String): ReportViewFragment {
            val fragment = ReportViewFragment()
            val bundle = Bundle()
            bundle.putString("data", data)
            fragment.arguments = bundle
            return fragment
        }
    }

}
