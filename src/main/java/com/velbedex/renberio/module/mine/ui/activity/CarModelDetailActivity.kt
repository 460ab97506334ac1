/*
 * Shows the models of one brand and series given in the starting Intent, and when a row is tapped
 * saves that model as the user's car on the server, then closes and hands the brand, series and
 * model ids back to the caller. initViews reads the extras and builds the adapters, initData
 * starts the fetch, and afterInit wires the clicks, so the lateinit adapter exists before any
 * callback uses it. carDetails is shared by CarDetailAdapter and the fetch callback, which refills
 * it in place and then refreshes the wrapping LRecyclerViewAdapter.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.content.Intent
import com.velbedex.renberio.R
import com.velbedex.renberio.api.ApiClient
import com.velbedex.renberio.api.CarApi
import com.velbedex.renberio.module.mine.adapter.CarDetailAdapter
import com.velbedex.renberio.module.mine.entity.body.LinkData
import com.velbedex.renberio.module.mine.entity.body.UserCarBody
import com.velbedex.renberio.module.mine.entity.response.CarDetailResponse
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.renberio.baselib.ext.setupList
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.net.retrofit
import kotlinx.android.synthetic.main.mine_activity_car_model_detail.*

/**
 * @Description: 车型列表页
 */

class CarModelDetailActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.mine_activity_car_model_detail

    private lateinit var brandId: String
    private lateinit var modelId: String
    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter
    private lateinit var mAdapter: CarDetailAdapter
    private val carDetails = ArrayList<CarDetailResponse>()

    override fun initViews() {
        // Both extras are required; the !! throws if the starting Intent lacks either.
        // CarModelSelectActivity sets both.
        brandId = intent.getStringExtra("brandId")!!
        modelId = intent.getStringExtra("modelId")!!
        // This has to run before initData and afterInit, because the fetch callback and the click
        // listener both use the lateinit mLRecyclerViewAdapter.
        initCarModelList()
    }

    override fun initData() {
        getCarData(brandId, modelId)
    }

    override fun afterInit() {
        imgBack.setOnClickListener { finish() }
        mLRecyclerViewAdapter.setOnItemClickListener { _, position ->
            onCarModelClick(position)
        }
    }

    /**
     * 获取数据
     */
    private fun getCarData(brandId: String, modelId: String) {
        showLoading()
        // Only onSuccess is set for this request.
        retrofit<List<CarDetailResponse>> {
            call = ApiClient.create(CarApi::class.java).listModels(brandId, modelId)
            onSuccess = {
                carDetails.clear()
                carDetails.addAll(it)
                // 通知列表刷新
                mLRecyclerViewAdapter.notifyDataSetChanged()
                showContent()
            }
        }
    }


    private fun initCarModelList() {
        // 初始化列表适配器
        mAdapter = CarDetailAdapter(carDetails)
        // Refreshes and item clicks go through this wrapper, so notifyDataSetChanged is called on
        // it and not on mAdapter.
        mLRecyclerViewAdapter = LRecyclerViewAdapter(mAdapter)
        carModelList.setupList(this, mLRecyclerViewAdapter)
    }

    /**
     * 车型点击事件
     */
    private fun onCarModelClick(position: Int) {
        // The click position is used directly as an index into carDetails.
        val modelId = carDetails[position].modelId
        saveUserCar(carDetails[position].brandId, carDetails[position].seriesId, modelId)
    }

    /**
     * 保存我的爱车
     */
    private fun saveUserCar(brandId: String, seriesId: String, modelId: String) {
        // The ids fill the path in brands, series, models order; for example brand 3, series 12
        // and model 40 give a path ending in brands/3/series/12/models/40.
        val link =
            "https://api.carservice.example/vehicle-service/brands/$brandId/series/$seriesId/models/$modelId"
        val body = UserCarBody(LinkData(link))
        showLoadingDialog()
        retrofit<String> {
            call = ApiClient.create(CarApi::class.java).updateUserCar(body)
            // The result is only sent back after the server accepts the update.
            onMessage = {
                dismissLoadingDialog()
                // 跳转到车辆选择页
                setResultAndFinish(seriesId, modelId, brandId)
            }
            // On failure the dialog is closed and the page stays open, so the user can tap another
            // model.
            onError = { _, _ ->
                dismissLoadingDialog()
            }
        }
    }

    /**
     * 关闭车型页，并返回选择结果
     */
    private fun setResultAndFinish(seriesId: String, modelId: String, brandId: String) {
        val intent = Intent(this, CarModelSelectActivity::class.java)
        intent.putExtra("seriesId", seriesId)
        intent.putExtra("modelId", modelId)
        intent.putExtra("brandId", brandId)
        // Result code 0 is sent; CarModelSelectActivity checks only that all three extras are
        // present, not the code.
        setResult(0, intent)
        finish()
    }
}
