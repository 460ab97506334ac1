/*
 * Shows the renewal page from a HomeViewModel supplied by Koin. initData starts loadData, and the
 * LiveData observers registered in initView then show or hide the compulsory and commercial
 * sections, hide the vehicle details when they are missing, and animate the two number views. The
 * confirm button reads maxRemainingDays to choose between a dialog with the start date and the web
 * page at cardUri.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velbedex.renberio.R
import com.velbedex.renberio.databinding.HomeBindingBase
import com.velbedex.renberio.dialog.MessageDialog
import com.velbedex.renberio.module.home.vm.HomeViewModel
import com.velbedex.renberio.module.mine.ui.activity.WebActivity
import com.velbedex.renberio.weight.RandomTextView
import com.renberio.baselib.ext.observeLiveData
import com.renberio.baselib.ext.setShow
import com.renberio.baselib.mvvm.base.BaseViewModel
import com.renberio.baselib.mvvm.base.MVVMActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

//续保页
class RenewalActivity : MVVMActivity<HomeBindingBase>() {
    private val homeViewModel by viewModel<HomeViewModel>()

    override fun initView() {
        observeLiveData(homeViewModel.compulsoryBound) {
            findViewById<ConstraintLayout>(R.id.clHasJQ).setShow(it)
            // The divider between the two sections follows the compulsory flag only while the
            // commercial flag is already true; otherwise it is left as the layout set it.
            if (homeViewModel.commercialBound.value!!)
                findViewById<View>(R.id.line2).setShow(it)
        }
        observeLiveData(homeViewModel.commercialBound) {
            findViewById<ConstraintLayout>(R.id.clHasSY).setShow(it)
        }
        observeLiveData(homeViewModel.sumInsured) {
            findViewById<RandomTextView>(R.id.saveMoney).animateText(it)
        }
        observeLiveData(homeViewModel.detailMissing) {
            // Only a true value hides the vehicle views; a false value leaves them as they are, so
            // once hidden they are never shown again here.
            if (it) {
                findViewById<TextView>(R.id.tvCardNum).setShow(false)
                findViewById<TextView>(R.id.tvCarStyle).setShow(false)
                findViewById<TextView>(R.id.tvCarModel).setShow(false)
                findViewById<ImageView>(R.id.imgCar).setShow(false)
                findViewById<View>(R.id.line1).setShow(false)
            }
        }
        observeLiveData(homeViewModel.premium) {
            findViewById<RandomTextView>(R.id.userCount).animateText(it)
        }
    }
    /**
     * Restarts the animation on every new value: the text is set first, then setPianyilian(0),
     * then start.
     */
    private fun RandomTextView.animateText(text: String) {
        setText(text)
        setPianyilian(0)
        start()
    }
    override fun initData() {
        homeViewModel.loadData()
    }

    override fun setListener() {
        // setOnClickListener makes the view clickable, so taps on it are taken but do nothing.
        findViewById<TextView>(R.id.tvOtherInsured).setOnClickListener(EmptyClickListener)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btnSure).setOnClickListener {
            // More than 30 days left, for example 45, shows the dialog with the start date; 30
            // days or fewer opens WebActivity at cardUri.
            if (homeViewModel.maxRemainingDays > 30)
                MessageDialog(this, homeViewModel.getStartDate()).show()
            else WebActivity.start(this, homeViewModel.cardUri,"")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_home_renewal

    override fun getViewModel(): BaseViewModel = homeViewModel

    override fun getBindingVariable(): Int = 1

    object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
        }
    }

}
