/*
 * Shows one claim report from a JSON string passed in the "data_json" extra. That string is parsed
 * into a ClaimsBody to style the progress badge, and is also handed unchanged to the two tab
 * fragments. initViews fills the fragment list before giving it to the pager adapter, then binds
 * the TabLayout to the ViewPager2. While the activity is started it listens on EventBus for string
 * tags and closes itself when supplementary files were submitted.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.graphics.Color
import com.velbedex.renberio.R
import com.velbedex.renberio.entity.body.ClaimsBody
import com.velbedex.renberio.module.home.ui.fragment.ClaimDataFragment
import com.velbedex.renberio.module.home.ui.fragment.ReportViewFragment
import com.velbedex.renberio.module.mine.adapter.MvvmFragmentPagerAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.renberio.baselib.ext.registerSafely
import com.renberio.baselib.ext.unregisterSafely
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.mvvm.base.BaseFragment
import kotlinx.android.synthetic.main.home_activity_report_detial.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//报案详情
class ReportDetailActivity : BaseActivity() {

    /**
     * Titles are matched to pages by index, so this order must follow the order in which
     * initFragments adds the fragments.
     */
    private val tabTitles = arrayOf("报案预览","补充材料预览")

    /**
     * Filled by initFragments before the adapter is built, and handed to the adapter as this
     * same list.
     */
    private val fragments: ArrayList<BaseFragment> = ArrayList()


    override fun useStateView(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.home_activity_report_detial
    }

    override fun onStart() {
        super.onStart()
        // Registration follows onStart/onStop, so tags are handled only while the screen is
        // visible. Because the subscriber is sticky, a tag posted earlier is still delivered as
        // soon as this registration happens.
        EventBus.getDefault().registerSafely(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregisterSafely(this)
    }

    override fun initViews() {
        initFragments()
        // Swiping is off, so pages change only when the mediator forwards tab clicks to the pager.
        viewPager2.isUserInputEnabled = false
        viewPager2.adapter =
            MvvmFragmentPagerAdapter(
                supportFragmentManager,
                lifecycle,
                fragments
            )

        // One tab is made per adapter page and labelled by position, so position 0 gets "报案预览".
        TabLayoutMediator(tabLayout,viewPager2){ tab, position ->
            tab.text = tabTitles[position]
        }.attach()
    }

    override fun initData() {
        val claimsBody = Gson().fromJson(intent.getStringExtra("data_json") ?: "", ClaimsBody::class.java)
        // A progress text containing "已赔付" selects the first icon, background and text colour. Any
        // other value gets the second set, and the text itself is shown either way.
        if(claimsBody.info.progress.contains("已赔付")){
            ivProgress.setImageResource(R.drawable.ic_effective)
            llState.background = resources.getDrawable(R.drawable.sp_warranty_effective_bg)
            tvProgress.setTextColor(Color.parseColor("#16E377"))
        }else{
            ivProgress.setImageResource(R.drawable.ic_ba_ing)
            llState.background = resources.getDrawable(R.drawable.sp_warranty_effective_bg2)
            tvProgress.setTextColor(Color.parseColor("#FBB42F"))
        }
        tvProgress.text = claimsBody.info.progress
    }

    override fun afterInit() {
        imgBack.setOnClickListener { finish() }
    }

    private fun initFragments() {
        // Both fragments get the same raw JSON rather than the parsed ClaimsBody.
        fragments.add(ReportViewFragment.newInstance(intent.getStringExtra("data_json")!!))
        fragments.add(ClaimDataFragment.newInstance(intent.getStringExtra("data_json")!!))
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusProcess(tag : String) {
        // Only the "commitClaimsSubFile" tag acts, closing this screen; any other tag is ignored.
        when(tag){
            //上传补充材料成功
            "commitClaimsSubFile" ->{
                finish()
            }
        }
    }
}
