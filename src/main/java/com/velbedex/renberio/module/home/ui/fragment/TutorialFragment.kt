/*
 * Shows one step of a device-setup tutorial, chosen by an integer type from the arguments: type 0
 * is auto-start and type 1 is the power step. It builds a brand-specific image list from the phone
 * brand and shows the entry at the type's index. The button opens the matching system settings
 * screen and records a flag in AppConfigPrefs. After each click it checks whether both flags are
 * recorded and, if so, reports the permission setup through RenberioApi and stores the result.
 */
package com.velbedex.renberio.module.home.ui.fragment

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.velbedex.renberio.AnalyticsFragment
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.SettingUtils
import java.util.Locale

class TutorialFragment : AnalyticsFragment() {
    /**
     * Step selector that also serves as the index into the list from tutorialImages.
     */
    private var type = 0

    override fun getLayoutId(): Int {
        return R.layout.home_fragment_tutorial_white_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun initView() {
        // Read again with a default of 0, so a fragment created without arguments shows the
        // auto-start step.
        type = arguments?.getInt("type") ?: 0

        val imgView = requireView().findViewById<ImageView>(R.id.imgView)
        // The type is used directly as the list index, and every brand branch adds exactly two
        // entries.
        imgView.setImageResource(tutorialImages().get(type))
    }

    override fun initListener() {

    }

    override fun initData() {
        val btnSetting: Button = requireView().findViewById(R.id.btnSetting)
        btnSetting.setOnClickListener {
            // Only types 0 and 1 have a branch; any other type makes the click do nothing.
            when (type) {
                0 -> {
                    SettingUtils.openAutoStartSettings(activity)
                    AppConfigPrefs.saveBoolean("set_start", true)
                    checkSetupComplete()
                }

                1 -> {
                    AppConfigPrefs.saveBoolean("set_power", true)
                    SettingUtils.openAppDetails(activity)
                    checkSetupComplete()
                }
            }
        }
    }

    private fun tutorialImages(): ArrayList<Int> {
        val list = ArrayList<Int>()
        // Lowercased so the brand matches the lowercase names in addBrandImages.
        val brand = SettingUtils.getPhoneBrand().lowercase(Locale.getDefault())
        addBrandImages(brand, list)
        return list
    }

    // Tutorial images per brand: index 0 is auto-start, index 1 is battery settings
    private fun addBrandImages(brand: String?, list: ArrayList<Int>) {
        // oppo and realme share one image pair, and any brand not listed falls back to the huawei
        // pair.
        when (brand) {
            "vivo" -> {
                list.add(R.drawable.ic_vivo_self_start)
                list.add(R.drawable.ic_vivo_electricity)
            }

            "xiaomi" -> {
                list.add(R.drawable.ic_xm_self_start)
                list.add(R.drawable.ic_xm_electricity)
            }

            "huawei" -> {
                list.add(R.drawable.ic_hw_self_start)
                list.add(R.drawable.ic_hw_electricity)
            }

            "oppo", "realme" -> {
                list.add(R.drawable.ic_oppo_self_start)
                list.add(R.drawable.ic_oppo_electricity)
            }

            else -> {
                list.add(R.drawable.ic_hw_self_start)
                list.add(R.drawable.ic_hw_electricity)
            }
        }
    }

    private fun checkSetupComplete() {
        val isSetStart = AppConfigPrefs.getBoolean("set_start")
        val isSetPower = AppConfigPrefs.getBoolean("set_power")
        com.velbedex.renberio.common.LogUploader.forContext().logMessage("isSetPower:$isSetPower-isSetStart:$isSetStart")
        // Both flags must be true; every later click reports again and overwrites set_permission
        // with the newest result.
        if (isSetPower && isSetStart) {
            RenberioApi.reportPermissionSetting { success ->
                AppConfigPrefs.saveBoolean("set_permission", success)
            }
        }
    }


    companion object {
        fun newInstance(type: Int): TutorialFragment {
            val fragment = TutorialFragment()

            val args = Bundle()
            // The key must match the "type" key read in onCreate and initView.
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
