/*
 * Shows the series of one brand, opens CarModelDetailActivity for the tapped series, and passes
 * the ids that page returns on to its own caller. Setup follows the same order: initViews reads
 * brandId and builds the adapters, initData fetches, and afterInit wires the clicks. carModels is
 * shared by CarModelAdapter and the fetch callback, which refills it in place.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.content.Intent
import com.velbedex.renberio.R
import com.velbedex.renberio.api.ApiClient
import com.velbedex.renberio.api.CarApi
import com.velbedex.renberio.module.mine.adapter.CarModelAdapter
import com.velbedex.renberio.module.mine.entity.response.CarModelResponse
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.renberio.baselib.ext.setupList
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.net.retrofit
import kotlinx.android.synthetic.main.mine_activity_car_model_list.*

/**
 * @Description: 车系列表页
 */

class CarModelSelectActivity : BaseActivity() {
    private lateinit var brandId: String
    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter
    private lateinit var mAdapter: CarModelAdapter
    private val carModels = ArrayList<CarModelResponse>()

    override fun getLayoutId() = R.layout.mine_activity_car_model_list

    override fun initViews() {
        // The !! throws if the starting Intent has no brandId.
        brandId = intent.getStringExtra("brandId")!!
        initCarModelList()
    }

    override fun initData() {
        getCarData(brandId)
    }

    override fun afterInit() {
        imgBack.setOnClickListener { finish() }
        mLRecyclerViewAdapter.setOnItemClickListener { _, position ->
            openCarModelDetail(position)
        }
    }

    /**
     * 获取数据
     */
    private fun getCarData(brandId: String) {
        showLoading()
        retrofit<List<CarModelResponse>> {
            call = ApiClient.create(CarApi::class.java).listSeries(brandId)
            // The list is refilled in place because CarModelAdapter holds this same ArrayList.
            onSuccess = {
                carModels.clear()
                carModels.addAll(it)
                // 通知列表刷新
                mLRecyclerViewAdapter.notifyDataSetChanged()
                showContent()
            }
        }
    }

    private fun initCarModelList() {
        // 初始化列表适配器
        mAdapter = CarModelAdapter(carModels)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(mAdapter)
        carModelList.setupList(this, mLRecyclerViewAdapter)
    }

    /**
     * 打开车型选择页
     */
    private fun openCarModelDetail(position: Int) {
        // The row's seriesId is sent under the "modelId" key. CarModelDetailActivity reads that
        // key as its modelId and passes it to listModels.
        val modelId = carModels[position].seriesId
        val intent = Intent(this, CarModelDetailActivity::class.java)
        intent.putExtra("modelId", modelId)
        intent.putExtra("brandId", carModels[position].brandId)
        // Request code 0 is never compared in onActivityResult.
        startActivityForResult(intent, 0)
    }

    /**
     * 选择到车型，返回到车辆选择页
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, whatever its request or result code.
        returnSelectedCar(data)
    }

    /**
     * 返回选取到的车辆信息
     */
    private fun returnSelectedCar(intent: Intent?) {
        val seriesId = intent?.getStringExtra("seriesId")
        val modelId = intent?.getStringExtra("modelId")
        val brandId = intent?.getStringExtra("brandId")
        // If the detail page was left with back, data is null, all three ids are null, and this
        // page stays open. Only a complete set of ids closes it.
        if (brandId != null && seriesId != null && modelId != null) {
            val resIntent = Intent(this, CarSelectListActivity::class.java)
            resIntent.putExtra("seriesId", seriesId)
            resIntent.putExtra("modelId", modelId)
            resIntent.putExtra("brandId", brandId)
            // The same three ids are passed up with code 0, matching what the detail page sent.
            setResult(0, resIntent)
            finish()
        }
    }
}
