/*
 * Builds a debug settings screen by appending controls to the llMock container. It holds a button
 * that resets stored permission flags, a switch and a toggle tied to stored flags, a brand spinner
 * saved as a string, and one link for each entry in a fixed list of settings pages. Every value is
 * read from and written to AppConfigPrefs, so it carries over to the next launch.
 */
package com.velbedex.renberio.mock

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import com.velbedex.renberio.R
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.BackgroundRunHelper

class MockSettingsFragment: BaseMockFragment() {

    /**
     * Controls appear in the container in the order they are added below, so moving a block moves
     * it on screen.
     */
    override fun setupViews(view: View, savedInstanceState: Bundle?) {
        var llMock = requireView().findViewById<LinearLayout>(R.id.llMock)
        // Writes false to all four keys instead of removing them, so later reads get an explicit
        // false.
        MockViews.addButton(llMock, "clear permission key") {
            AppConfigPrefs.saveBoolean("power", false)
            AppConfigPrefs.saveBoolean("autoStart", false)
            AppConfigPrefs.saveBoolean("hasRequestPowerAlert", false)
            AppConfigPrefs.saveBoolean("debug_location", false)
        }
        llMock = requireView().findViewById(R.id.llMock)
        // The stored flag is applied once the listener is attached, and the listener saves every
        // state the control reports, so the preference and the control stay in step.
        MockViews.addSwitch(llMock, "mock AndroidQ") { _, isChecked ->
            AppConfigPrefs.saveBoolean("mock_androidQ", isChecked)
        }.isChecked = AppConfigPrefs.getBoolean("mock_androidQ")
        llMock = requireView().findViewById(R.id.llMock)
        MockViews.addToggleButton(llMock, "is AndroidQ", "not AndroidQ") { _, isChecked ->
            AppConfigPrefs.saveBoolean("debug_androidQ", isChecked)
        }.isChecked = AppConfigPrefs.getBoolean("debug_androidQ")

        // The spinner is created in code from the fragment's context and appended after the
        // earlier controls.
        val brandSpinner = Spinner(context)
        requireView().findViewById<LinearLayout>(R.id.llMock).addView(brandSpinner)
        //设置ArrayAdapter的数据源
        val dataList = listOf("huawei", "xiaomi", "vivo", "oppo")
        //数据适配器
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, dataList)
        //设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        //将adapter添加到spinner中
        brandSpinner.adapter = adapter
        // Every selection stores the chosen entry under debug_brand. The adapter holds only
        // non-null strings, so item is set for any valid position.
        brandSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = adapter.getItem(position)
                        AppConfigPrefs.saveString("debug_brand", item!!)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        // getPosition returns -1 for a stored string that is not in the list, and the spinner then
        // stays on its first entry. A stored value equal to the third entry gives index 2.
        val brand = AppConfigPrefs.getString("debug_brand")
        if (!TextUtils.isEmpty(brand)) {
            val index = adapter.getPosition(brand)
            if (index >= 0) {
                brandSpinner.setSelection(index)
            }
        }

        // An entry is either a package name, a slash and an activity, or a bare package name. The
        // loop below adds one link for each entry, in array order.
        val settingsPages = arrayOf(
                "com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity",//华为 自启动管理
                "com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity",//华为 应用启动管理
                "com.coloros.safecenter/.startupapp.StartupAppListActivity",//oppo 自启动管理
                "com.coloros.safecenter/.permission.startup.StartupAppListActivity",//oppo 自启动管理
                "com.oppo.safe/.permission.startup.StartupAppListActivity",//oppo 自启动管理
                "com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerUsageModelActivity",//oppo 耗电保护
                "com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity",//oppo 访问控制
                "com.coloros.safecenter", // oppo 手机管家
                "com.oppo.safe", // oppo 手机管家
                "com.coloros.oppoguardelf", // oppo 手机助手
                "com.iqoo.powersaving/com.iqoo.powersaving.PowerSavingManagerActivity",//vivo 高耗电管理
                "com.iqoo.powersaving/.PowerSavingManagerActivity",//vivo 高耗电管理
                "com.vivo.permissionmanager/com.vivo.permissionmanager.activity.BgStartUpManagerActivity",// vivo 自启动管理
                "com.vivo.permissionmanager/com.vivo.permissionmanager.activity.PurviewTabActivity"// vivo 软件管理
        )

        for (page in settingsPages) {
            llMock = requireView().findViewById(R.id.llMock)
            MockViews.addActivityLink(llMock, page)
        }
        llMock = requireView().findViewById(R.id.llMock)
        // Opens the power-saving settings through the helper, using the fragment's context.
        MockViews.addButton(llMock, "goto vivo power") {
            BackgroundRunHelper.openPowerSavingSettings(context!!)
        }
    }
}
