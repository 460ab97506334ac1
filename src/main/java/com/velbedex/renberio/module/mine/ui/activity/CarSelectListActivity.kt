/*
 * Shows a list of car brands fetched from the network and hands the selected brand on to a model
 * picker. The fetched brands go into carBrands, which CarBrandAdapter renders inside an
 * LRecyclerViewAdapter, and the LetterBar scrolls that list by initial letter. A tapped row opens
 * CarModelSelectActivity for a result. When that result carries brand, series and model ids, they
 * are passed back to this screen's caller and the screen closes. The adapters are lateinit and are
 * built in initViews, so the listeners added in afterInit depend on that step having run first.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.velbedex.renberio.R
import com.velbedex.renberio.api.ApiClient
import com.velbedex.renberio.api.CarApi
import com.velbedex.renberio.module.mine.adapter.CarBrandAdapter
import com.velbedex.renberio.module.mine.entity.response.CarBrandResponse
import com.velbedex.renberio.weight.LetterBar
import com.renberio.baselib.ext.setupList
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.net.retrofit
import com.renberio.baselib.utils.ToastUtils2

class CarSelectListActivity : BaseActivity() {
    /**
     * This is the one list that both the adapter and the click handler read. It is refilled in
     * place, so the adapter keeps the same reference and a clicked position indexes straight into
     * it.
     */
    private val carBrands = ArrayList<CarBrandResponse>()
    private lateinit var brandId: String
    private lateinit var mAdapter: CarBrandAdapter
    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_car_list
    }

    /**
     * mAdapter and mLRecyclerViewAdapter are first assigned in initBrandList. Any code that
     * touches them before this runs throws UninitializedPropertyAccessException.
     */
    override fun initViews() {
        initBrandList()
        //设置文本覆盖视图供LetterBar使用
        findViewById<LetterBar>(R.id.letterBar).setHintView(findViewById<TextView>(R.id.tvOverlay))
    }

    override fun initData() {
        getCarData()
    }

    override fun afterInit() {
        // 字母变化回调
        findViewById<LetterBar>(R.id.letterBar).setOnLetterChangedListener(object : LetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String, position: Int) {
                // Scrolling by letter relies on the layout manager handed to the adapter in
                // initBrandList.
                mAdapter.scrollToLetter(letter)
            }
        })


        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        // The clicked position is used directly as an index into carBrands. For example, tapping
        // the third row opens the brand stored at carBrands[2].
        mLRecyclerViewAdapter.setOnItemClickListener { _, i ->
            openModelSelect(i)
        }
    }

    private fun openModelSelect(position: Int) {
        // Only the brandId extra is sent, with request code 0. The model picker must return its
        // own ids for handleModelResult to act.
        brandId = carBrands[position].brandId
        val intent = Intent(this, CarModelSelectActivity::class.java)
        intent.putExtra("brandId", brandId)
        startActivityForResult(intent, 0)
    }

    private fun initBrandList() {
        mAdapter = CarBrandAdapter(carBrands)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(mAdapter)
        findViewById<LRecyclerView>(R.id.carList).setupList(
            this, mLRecyclerViewAdapter
        )
        // The cast assumes setupList installed a LinearLayoutManager. The adapter needs it to
        // carry out scrollToLetter.
        mAdapter.setLayoutManager(findViewById<LRecyclerView>(R.id.carList).layoutManager as LinearLayoutManager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its request and result codes are, so all filtering
        // happens in handleModelResult.
        handleModelResult(data)
    }


    private fun getCarData() {
        showLoading()
        retrofit<List<CarBrandResponse>> {
            call = ApiClient.create(CarApi::class.java).listBrands()
            // Clearing before adding replaces the old brands rather than appending to them. An
            // empty response leaves the list empty.
            onSuccess = {
                carBrands.clear()
                carBrands.addAll(it)
                mLRecyclerViewAdapter.notifyDataSetChanged()
                showContent()
            }
            // The toast joins the message and code with a dash, so message "Bad" with code 404
            // shows "Bad-404".
            onError = { msg, code ->
                ToastUtils2.showToast(
                    this@CarSelectListActivity,
                    "$msg-$code"
                )
            }
        }
    }

    private fun handleModelResult(data: Intent?) {
        val modelId = data?.getStringExtra("modelId")
        val brandId = data?.getStringExtra("brandId")
        val seriesId = data?.getStringExtra("seriesId")

        // A null data intent, for example when the picker is closed without choosing, makes all
        // three values null. The screen then stays open on the brand list.
        if (modelId != null
            && brandId != null
            && seriesId != null
        ) {
            val intent = Intent(this, AddCarActivity::class.java)
            intent.putExtra("brandId", brandId)
            intent.putExtra("modelId", modelId)
            intent.putExtra("seriesId", seriesId)
            // The intent names AddCarActivity, but here it only carries the three ids back to the
            // caller as result data with result code 0. finish then closes the brand list.
            setResult(0, intent)
            finish()
        }
    }
}
