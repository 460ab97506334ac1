/*
 * Shows one policy by the required "plyNo" extra, split into two lists fed from the same fetched
 * item kinds: one keeps entries with a premium and one keeps entries carrying a deductible.
 * initViews builds both adapters over lists the activity owns, and initData then starts the fetch.
 * The fetch callback fills the header views and refills both lists in place, notifying each
 * adapter. The delete button removes the policy and finishes the screen from the callback.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.module.mine.adapter.WarrantyTypeAdapter
import com.velbedex.renberio.module.mine.entity.response.ItemKindInfo
import com.velbedex.renberio.module.mine.entity.response.WarrantyData
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2

class WarrantySummaryActivity2 : BaseActivity() {
    private val items = arrayListOf<ItemKindInfo>()
    /**
     * Backing list for mDeductibleAdapter; like items, it is only ever cleared and refilled so the
     * adapter keeps the same instance.
     */
    private val deductibleItems = arrayListOf<ItemKindInfo>()

    private lateinit var mTypeAdapter: WarrantyTypeAdapter
    private lateinit var mDeductibleAdapter: WarrantyTypeAdapter

    override fun getLayoutId(): Int = R.layout.mine_activity_warranty_summary2

    override fun initViews() {
        initTypeList()
    }

    override fun initData() {
        // The extra is required; a missing "plyNo" throws here.
        val plyNo: String = intent.getStringExtra("plyNo")!!
        loadWarranty(plyNo)
    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            val plyNo: String = intent.getStringExtra("plyNo")!!
            RenberioApi.deletePolicy(plyNo) {
                finish()
            }
        }
    }

    private fun initTypeList() {
        val recyclerView = findViewById<RecyclerView>(R.id.typeList)
        recyclerView.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        mTypeAdapter = WarrantyTypeAdapter(
            this, items
        )
        recyclerView.adapter = mTypeAdapter
        // Second list, driven by a separate adapter of the same type over deductibleItems.
        val deductibleList = findViewById<RecyclerView>(R.id.type2List)
        deductibleList.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        // Both lateinit adapters must exist before applyWarranty, which notifies each of them.
        mDeductibleAdapter = WarrantyTypeAdapter(
            this, deductibleItems
        )
        deductibleList.adapter = mDeductibleAdapter
    }

    private fun loadWarranty(plyNo: String) {
        showLoading()
        RenberioApi.getPolicy(plyNo) { success, data ->
            if (success) {
                showContent()
                data!!.applyWarranty()
            } else {
                ToastUtils2.showToast(this, getString(R.string.str_fail_load))
            }
        }
    }

    private fun WarrantyData.applyWarranty() {
        findViewById<TextView>(R.id.tvPlateNo).text = plateNo
        findViewById<TextView>(R.id.tvPlyNo).text = plyNo
        findViewById<TextView>(R.id.tvFrameNo).text = info.itemInfo.frameNo
        // Cuts each value at its first space so only the date part is shown; a value without a
        // space stays whole.
        val startDate = startDate.split(" ")[0]
        val endDate = endDate.split(" ")[0]
        findViewById<TextView>(R.id.tvDate).text = "$startDate 至 $endDate"
        findViewById<TextView>(R.id.tvPremium).text = "${info.proposalInfo.totalPremium} 元"

        items.clear()
        // Only entries whose premium string is exactly "0.0" are dropped from the upper list.
        items.addAll(info.itemKindList.itemKindInfo.filter { it.premium != "0.0" })
        mTypeAdapter.notifyDataSetChanged()
        deductibleItems.clear()
        // This filter reads the full source list, not the filtered one, so an entry can appear in
        // both lists; one with premium "0.0" and a deductible set shows only here.
        deductibleItems.addAll(info.itemKindList.itemKindInfo.filter {
            it.deductible != null
        })
        mDeductibleAdapter.notifyDataSetChanged()
    }
}
