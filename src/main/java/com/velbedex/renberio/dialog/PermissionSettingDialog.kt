/*
 * Shows a centered dialog that points the user to the phone's auto-start and battery settings,
 * with wording picked by phone brand. Construction inflates the layout, fills the four text views
 * from getTitleResIds, sizes the window and then wires the clicks. Each setting link first stores
 * a flag ("set_start" or "set_power") in AppConfigPrefs. It then opens a brand-specific system
 * screen through the AutoStartUtils helpers or BackgroundRunHelper. The tutorial link starts
 * WhiteListSettingActivity.
 */
package com.velbedex.renberio.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.velbedex.renberio.R
import com.velbedex.renberio.module.home.ui.activity.WhiteListSettingActivity
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.AutoStartUtils
import com.renberio.baselib.utils.AutoStartUtils2
import com.renberio.baselib.utils.BackgroundRunHelper
import com.renberio.baselib.utils.BrandUtils
import kotlinx.android.synthetic.main.dialog_white_list.*
import org.jetbrains.anko.startActivity

/**
 * styleAppDialog is passed to the Dialog constructor, so the window's base look comes from that
 * style before setupWindow changes size and placement.
 */
class PermissionSettingDialog(context: Context) : Dialog(context, R.style.styleAppDialog) {

    init {
        // The layout must be set before bindTexts, because the synthetic view properties are
        // looked up in it.
        setContentView(R.layout.dialog_white_list)
        bindTexts()

        // With outside touch and back key both ignored, btnSure is the only way for the user to
        // close it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        setupWindow()
        setupListeners()
    }

    private fun bindTexts() {
        val ids = getTitleResIds()
        // The indexes follow getTitleResIds order: start title, start info, power title, power
        // info, so that list must keep exactly four entries.
        tvStartTitle.text = context.resources.getString(ids[0])
        tvStartInfo.text = context.resources.getString(ids[1])
        tvPowerTitle.text = context.resources.getString(ids[2])
        tvPowerInfo.text = context.resources.getString(ids[3])
    }

    private fun setupWindow() {
        // window can be null, and then the size settings are skipped. Assigning the edited copy
        // back to attributes is what makes the window apply it.
        window?.apply {
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                alpha = 1.0f
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    private fun setupListeners() {
        // Dismisses without saving any flag; only the two setting links write to AppConfigPrefs.
        btnSure.setOnClickListener {
            dismiss()
        }

        tvStartSetting.setOnClickListener {
            // The flag is saved before the settings screen is opened, so it stays set even if
            // opening fails.
            AppConfigPrefs.saveBoolean("set_start", true)
            // The click goes through BrandUtils, which is separate from the getBrand() match that
            // picks the texts.
            if (BrandUtils.isOppo()) {
                AutoStartUtils.openAutoStart(context)
            } else {
                AutoStartUtils2.openAutoStartSettings(context)
            }
        }

        tvPowerSetting.setOnClickListener {
            // Saved before the screen opens, as for the start link, so "set_power" records that
            // the link was tapped, not that the setting was changed.
            AppConfigPrefs.saveBoolean("set_power", true)
            if (BrandUtils.isVivo()) {
                BackgroundRunHelper.openPowerSavingSettings(context)
            } else if (BrandUtils.isXiaomi()) {
                BackgroundRunHelper.openHiddenAppsSettings(context)
            } else {
                // Brands without a dedicated page fall back to the app details screen.
                AutoStartUtils2.openAppDetails(context)
            }
        }

        // The dialog is not dismissed here, so it is still showing when the user comes back from
        // the tutorial.
        tvViewTutorial.setOnClickListener {
            context.startActivity<WhiteListSettingActivity>()
        }
    }

    // 按手机品牌选择白名单引导文案：自启动标题、自启动说明、耗电标题、耗电说明
    private fun getTitleResIds(): List<Int> {
        // Brand is lowercased so matching ignores case; any brand not listed, including an empty
        // one, falls through to the hw texts.
        return when (AutoStartUtils2.getBrand().toLowerCase()) {
            "oppo", "realme" -> listOf(
                R.string.str_white_list_oppo_start_title,
                R.string.str_white_list_oppo_start,
                R.string.str_white_list_oppo_power_title,
                R.string.str_white_list_oppo_power
            )
            "xiaomi" -> listOf(
                R.string.str_white_list_xm_start_title,
                R.string.str_white_list_xm_start,
                R.string.str_white_list_xm_power_title,
                R.string.str_white_list_xm_power
            )
            "vivo" -> listOf(
                R.string.str_white_list_vivo_start_title,
                R.string.str_white_list_vivo_start,
                R.string.str_white_list_vivo_power_title,
                R.string.str_white_list_vivo_power
            )
            else -> listOf(
                R.string.str_white_list_hw_start_title,
                R.string.str_white_list_hw_start,
                R.string.str_white_list_hw_power_title,
                R.string.str_white_list_hw_power
            )
        }
    }
}
