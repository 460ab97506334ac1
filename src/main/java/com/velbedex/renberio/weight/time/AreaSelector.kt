/*
 * Shows a bottom popup for picking a province, then a city, then a district from a JSON asset, and
 * returns the picks through a callback. show resets the tier counter, opens the popup, wires up
 * the list, dims the host window, loads the first tier and installs the click handler. The loaders
 * and the handler both need the adapter that initViews creates. Each tap fills one field of the
 * shared AdCode, loads the next tier's name-to-id map and swaps it into the same adapter. The
 * third tap delivers the result and dismisses the popup, whose dismiss listener restores the
 * window alpha.
 */
package com.velbedex.renberio.weight.time

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbedex.renberio.R
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder
import com.renberio.baselib.utils.ScreenUtils

import org.json.JSONObject

/**
 * 省市区数据选择器
 */
class AreaSelector {
    private lateinit var popupWindow: PopupWindow
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var tvAreaInfo: TextView // ex: 【广西 桂林】
    private lateinit var listArea: RecyclerView

    //省市区皆JSON对象
    private lateinit var dataJsonObj: JSONObject

    private lateinit var mAdapter: AreaAdapter

    // 当前层级

    //0-2对应着省市区
    private var level = 0

    //省份数据
    private val provinceList = ArrayList<String>()

    //当前层级数据
    private var provinceMap = LinkedHashMap<String, String>()
    /**
     * Each map goes from display name to its id in the asset, in asset order. The names feed the
     * list, and the id selects the next JSON object.
     */
    private var cityMap = LinkedHashMap<String, String>()
    private var areaMap = LinkedHashMap<String, String>()

    /**
     * 显示地区选择器
     */
    fun show(
        context: Activity,
        parent: View,
        callback: (adCode: AdCode) -> Unit
    ) {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.weight_area_select, null, false)

        // Each showing starts again at the province tier.
        level = 0
        // initViews must run before loadProvinces and bindListeners, since both use mAdapter and
        // would otherwise hit an uninitialised lateinit.
        showPopup(context, contentView, parent)
        initViews(contentView)
        // Dims the host window. showPopup's dismiss listener sets it back to 1.0 however the popup
        // closes.
        setWindowAlpha(context, 0.6f)
        // 加载省份数据
        loadProvinces(context)
        bindListeners(callback)
    }

    /**
     * A single instance for the life of this selector. Each pick overwrites its fields, and the
     * same object is passed to every callback, so a caller that keeps it sees later picks.
     */
    private val adCode = AdCode()


    private fun bindListeners(callback: (adCode: AdCode) -> Unit) {
        mAdapter.setOnItemClick { _, data ->
            run {
                when (level) {
                    0 -> {
                        // 显示选中数据
                        tvAreaInfo.text = data
                        // Stores the chosen name, not its id; the id from provinceMap is used only
                        // to load the cities. The !! holds because data is one of provinceMap's
                        // keys.
                        adCode.provinceCode = data
                        // 加载城市数据
                        loadCities(provinceMap[data]!!)
                        mAdapter.setData(cityMap.keys.toList())
                    }

                    1 -> {
                        // 显示选中数据
                        tvAreaInfo.text = "${tvAreaInfo.text} $data"
                        adCode.cityCode = when {
                            data == "市辖区" -> adCode.provinceCode
                            else -> data
                        }

                        // 加载地区数据
                        loadAreas(cityMap[data]!!)
                        mAdapter.setData(areaMap.keys.toList())
                    }

                    2 -> {
                        // 显示选中数据
                        tvAreaInfo.text = "${tvAreaInfo.text} $data"
                        adCode.districtCode = data
                        // The address is the accumulated label text: province, city and district
                        // names joined by single spaces.
                        adCode.address = tvAreaInfo.text.toString()
                        // The callback runs before dismiss, and the dismiss listener then restores
                        // the window alpha.
                        callback(adCode)
                        popupWindow.dismiss()
                    }
                }
                // Runs after the when block for every tap, including the district tap at level 2.
                level++
            }
        }
        tvCancel.setOnClickListener { popupWindow.dismiss() }

    }


    /**
     * 加载省份数据
     */
    private fun loadProvinces(context: Activity) {
        // Reads the whole asset into memory and decodes it with the platform default charset,
        // which is UTF-8 on Android.
        val inputStream = context.assets.open("area_data.json")
        val bytes = inputStream.readBytes()
        val dataStr = String(bytes)
        dataJsonObj = JSONObject(dataStr)
        val provinces = dataJsonObj.getJSONObject("86") // 获取省份数据
        val keys = provinces.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val province = provinces.getString(key)
            // provinceMap is not cleared between shows, so names from a second load overwrite the
            // same entries and keep their first positions.
            provinceMap[province] = key // 省份id和名称的映射
        }

        mAdapter.setData(provinceMap.keys.toList())
    }

    /**
     * 加载城市数据
     */
    private fun loadCities(provinceCode: String) {
        cityMap.clear() // 清空上一个省份的缓存数据
        // getJSONObject throws JSONException when the id is absent from the root, so an id without
        // a child tier throws from inside the click handler.
        val cities = dataJsonObj.getJSONObject(provinceCode)
        val keys = cities.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val city = cities.getString(key)
            cityMap[city] = key // 城市id和名称的映射
        }
    }

    /**
     * 加载相关地区数据
     */
    private fun loadAreas(cityCode: String) {
        areaMap.clear() // 清空上一个城市的缓存数据
        val areas = dataJsonObj.getJSONObject(cityCode)
        val keys = areas.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val area = areas.getString(key)
            areaMap[area] = key // 地区id和名称的映射
        }
    }


    private fun initViews(contentView: View) {
        tvCancel = contentView.findViewById(R.id.tvCancel)
        tvConfirm = contentView.findViewById(R.id.tvConfirm)
        tvAreaInfo = contentView.findViewById(R.id.tvAreaInfo)
        listArea = contentView.findViewById(R.id.listArea)

        //列表
        val params = listArea.layoutParams
        // The list is 60% of the screen height tall and the full screen width wide.
        val pixel = ScreenUtils.getScreenHeight(contentView.context) * 0.6
        params.height = pixel.toInt()
        params.width = ScreenUtils.getScreenWidth(contentView.context)
        listArea.layoutParams = params
        listArea.layoutManager = LinearLayoutManager(
            contentView.context,
            RecyclerView.VERTICAL, false
        )

        // Starts with the empty provinceList; loadProvinces then replaces the rows through
        // setData.
        mAdapter = AreaAdapter(contentView.context, provinceList)
        listArea.adapter = mAdapter
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showPopup(context: Activity, contentView: View, parent: View) {
        popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside touches do not dismiss the popup, so from this code it closes only through
        // tvCancel or the district tap.
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        //弹出的位置控制
        popupWindow.animationStyle = R.style.base_anim_window_bottom
        popupWindow.showAtLocation(
            parent, Gravity.BOTTOM, 0,
            0
        )
        popupWindow.setOnDismissListener {
            setWindowAlpha(context, 1.0f)
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     * 屏幕透明度0.0-1.0 1表示完全不透明
     */
    private fun setWindowAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        // Reassigning the attributes makes the window apply the new alpha; changing lp alone does
        // not.
        context.window.attributes = lp
    }

    /**
     * 区
     */
    inner class AreaAdapter(context: Context, dataList: List<String>) :
        BaseListAdapter<String>(context, dataList) {

        /**
         * Filled by bindListeners after the first tier has already been handed to the adapter.
         */
        private var itemClickCallback: ((position: Int, data: String) -> Unit)? = null

        fun setOnItemClick(callback: ((position: Int, data: String) -> Unit)?) {
            this.itemClickCallback = callback
        }

        /**
         * The listener captures the position and name at bind time, and it is attached only if a
         * callback exists when the row is bound.
         */
        override fun bindItem(holder: BaseViewHolder, data: String, position: Int) {
            holder.setText2(R.id.tvItem, data)
            itemClickCallback?.let {
                holder.itemView.setOnClickListener { _ ->
                    it(position, data)
                }
            }
        }

        override fun getLayoutId(): Int = R.layout.item_area
    }


    /**
     * All fields start empty and are mutable so bindListeners can fill them one tier at a time.
     */
    data class AdCode(
        var address: String = "",
        var provinceCode: String = "",
        var cityCode: String = "",
        var districtCode: String = ""
    )
}
