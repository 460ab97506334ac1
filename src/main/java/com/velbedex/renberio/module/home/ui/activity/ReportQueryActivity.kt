/*
 * Lists the user's claims and starts a new report. initData shows the loading state and fetches
 * the claims into claimsList, switching between the list and an empty view; tapping a row opens
 * ReportDetailActivity with that claim as JSON under data_json. The report button checks the
 * policies first and opens ReportInfoActivity only when one exists.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.entity.body.ClaimsBody
import com.velbedex.renberio.module.home.adapter.ReportQueryAdapter
import com.github.jdsjlzx.ItemDecoration.DividerDecoration
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.google.gson.Gson
import com.luck.picture.lib.tools.ToastUtils
import com.renberio.baselib.ext.setShow
import com.renberio.baselib.ext.setupList
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2
import org.jetbrains.anko.startActivity

class ReportQueryActivity : BaseActivity() {

    private val claimsList = ArrayList<ClaimsBody>()
    private val gson = Gson()
    private lateinit var mAdapter: ReportQueryAdapter
    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter

    override fun initView() {
        initList()
    }

    override fun initData() {
        showLoading()
        getReportList()
    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        // The tapped claim is serialised with the shared Gson instance and passed on as a string
        // extra.
        mLRecyclerViewAdapter.setOnItemClickListener { _, position ->
            startActivity<ReportDetailActivity>("data_json" to gson.toJson(claimsList[position]))
        }
        findViewById<Button>(R.id.btnBaoAn).setOnClickListener {
            showLoadingDialog()
            RenberioApi.instance.checkPolicies{success, hasPolicy ->
                dismissLoadingDialog()
                // A failed check only closes the loading dialog; with a policy the report page
                // opens and this list closes, and without one a toast is shown.
                when{
                    !success -> {

                    }
                    hasPolicy -> {
                        startActivity<ReportInfoActivity>()
                        finish()
                    }
                    else -> {
                        ToastUtils2.instance.showToast(this,"")
                    }
                }
            }

        }
    }

    private fun initList() {
        // claimsList feeds mAdapter inside the wrapping LRecyclerViewAdapter, which getReportList
        // refreshes after changing the list.
        mAdapter = ReportQueryAdapter(this, claimsList)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(mAdapter)
        findViewById<LRecyclerView>(R.id.listReport).setupList(this,mLRecyclerViewAdapter,false)
        // Rows are separated by a qb_px_10 high divider in the item background colour, with
        // qb_px_0 padding.
        val lDivider = DividerDecoration.Builder(this)
                .setHeight(R.dimen.qb_px_10)
                .setPadding(R.dimen.qb_px_0)
                .setColorResource(R.color.colorHomeItemBg)
                .build()
        findViewById<LRecyclerView>(R.id.listReport).addItemDecoration(lDivider)
    }


    private fun getReportList() {
        RenberioApi.instance.getClaims {
            when {
                // A null result keeps the previous list and only shows a toast; showContent runs
                // in both cases.
                it == null -> ToastUtils.s(this, "")
                else -> {
                    // The list is replaced in place; then the empty view shows only for an empty
                    // result, and the divider line and list only for a non-empty one.
                    claimsList.clear()
                    claimsList.addAll(it)
                    mLRecyclerViewAdapter.notifyDataSetChanged()
                    findViewById<ConstraintLayout>(R.id.clEmpty).setShow(it.isEmpty())
                    findViewById<View>(R.id.line1).setShow(it.isNotEmpty())
                    findViewById<LRecyclerView>(R.id.listReport).setShow(it.isNotEmpty())
                }
            }
            showContent()
        }
    }

    override fun getLayoutId(): Int = R.layout.home_activity_report_query
}
