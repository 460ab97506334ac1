/*
 * Screen offering two ways to add a car: opening the policy-link screen, or picking a model from a
 * list. It returns that pick to its own caller only when brandId, modelId and seriesId all come
 * back.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.velbedex.renberio.R
import com.renberio.baselib.base.BaseActivity
import org.jetbrains.anko.startActivity

/**
 * 添加车辆：关联保单或选择车型
 */
class AddCarActivity : BaseActivity() {

    override fun initView() {

    }

    override fun initListener() {

    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        // 关联保单
        findViewById<View>(R.id.linkWarranty).setOnClickListener {
            startActivity<AssociatedPolicyActivity>()
        }
        // 选车型
        findViewById<View>(R.id.linkCar).setOnClickListener {
            Intent(this, CarSelectListActivity::class.java).let {
                // Request code 0 is never checked in onActivityResult, so every result reaching
                // this screen goes through the same three-extra test.
                startActivityForResult(it, 0)
            }
        }
    }

    override fun getLayoutId() = R.layout.mine_activity_add_car

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val brandId = data?.getStringExtra("brandId")
        val modelId = data?.getStringExtra("modelId")
        val seriesId = data?.getStringExtra("seriesId")
        // If data is null or any extra is missing, nothing is returned and this screen stays open.
        when {
            brandId != null && modelId != null && seriesId != null -> {
                Intent().let {
                    it.putExtra("brandId", brandId)
                    it.putExtra("modelId", modelId)
                    it.putExtra("seriesId", seriesId)
                    // Result code 0 equals Activity.RESULT_CANCELED, so the caller must read the
                    // extras rather than test for RESULT_OK.
                    setResult(0, it)
                    finish()
                }
            }
        }
    }
}
