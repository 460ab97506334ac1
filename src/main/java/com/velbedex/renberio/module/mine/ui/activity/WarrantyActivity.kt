/*
 * Lists the user's policies in a RecyclerView and routes taps to detail screens. The list is wired
 * in initViews and the adapter callbacks in afterInit. Every resume reloads the list from the API.
 * It refills the warranties list the adapter was built from and notifies the LRecyclerViewAdapter
 * wrapper.
 */
package com.velbedex.renberio.module.mine.ui.activity

import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.module.mine.adapter.WarrantyAdapter
import com.velbedex.renberio.module.mine.entity.response.WarrantyData
import com.github.jdsjlzx.ItemDecoration.DividerDecoration
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.renberio.baselib.ext.setupList
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.mine_activity_warranty.*
import org.jetbrains.anko.startActivity

class WarrantyActivity : BaseActivity() {
    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter
    private lateinit var mAdapter: WarrantyAdapter
    /**
     * This is the list handed to WarrantyAdapter. Refreshes replace its contents in place instead
     * of reassigning the field.
     */
    private val warranties: ArrayList<WarrantyData> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_warranty
    }

    override fun initViews() {
        // Sets the lateinit mAdapter. afterInit dereferences it, so this must run first.
        initWarrantyList()
    }

    override fun initData() {
    }

    /**
     * Reloads on each resume, so returning from a detail screen refreshes the list.
     */
    override fun onResume() {
        super.onResume()
        showLoading()
        getWarrantyList()
    }

    override fun afterInit() {
        imgBack.setOnClickListener { finish() }

        mAdapter.setSummaryListener {
            // Only these two status strings open a summary screen. Any other value makes the tap
            // do nothing.
            when(it.plyStatus) {
                "交强" -> startActivity<WarrantySummaryActivity>("plyNo" to it.plyNo)
                "商业" -> startActivity<WarrantySummaryActivity2>("plyNo" to it.plyNo)
            }
        }

        mAdapter.setWarrantyListener {
            startActivity<ElectronicPolicyActivity>("plyNo" to it.plyNo)
        }

        mAdapter.setFlagListener {
            // Opens the same screen as the warranty tap, with clivtaFlag set to true.
            startActivity<ElectronicPolicyActivity>("plyNo" to it.plyNo, "clivtaFlag" to true)
        }
    }

    private fun getWarrantyList() {
        RenberioApi.instance.getPolicies { flag, data ->
            if (flag) {
                // An empty result closes the screen instead of showing an empty list. A failed
                // query leaves the loading state up and shows a toast.
                if (data.isEmpty()) {
                    finish()
                } else {
                    warranties.clear()
                    warranties.addAll(data)
                    mLRecyclerViewAdapter.notifyDataSetChanged()
                    showContent()
                }
            } else {
                ToastUtils2.instance.showToast(this@WarrantyActivity, resources.getString(R.string.str_fail_query))
            }
        }
    }

    private fun initWarrantyList() {
        mAdapter = WarrantyAdapter(this, warranties)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(mAdapter)
        warrantyList.setupList(this, mLRecyclerViewAdapter, false)

        val template = DividerDecoration.Builder(this).setHeight(R.dimen.qb_px_10).setPadding(R.dimen.qb_px_0)
                .setColorResource(R.color.colorHomeItemBg).build()
        warrantyList.addItemDecoration(template)
    }
}
