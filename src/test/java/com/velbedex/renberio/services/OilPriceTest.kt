/*
 * Opens CheckOilPriceActivity, gives it the shared location fix and reads the station rows until
 * they match. It checks them first in the default price order, then after switching to distance
 * order. It then follows a row's route link and the row itself, building OilPriceDetailActivity
 * from the started intent, and checks the detail's title, price, tags and route link. The helpers
 * it uses live in ServicesTest.kt.
 */
package com.velbedex.renberio.services

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.module.service.CheckOilPriceActivity
import com.velbedex.renberio.module.service.OilPriceDetailActivity
import com.velbedex.renberio.module.service.RouteDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** Gas stations near the phone (people's square), by price or distance, and one station's detail. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class OilPriceTest {
    /**
     * Location permission is granted before each test so the screen may ask for a fix.
     */
    @Before
    fun setUp() = grantLocation()

    @Test
    fun nearbyGasStationsByPriceThenDistanceAndTheDetail() {
        val screen = Robolectric.buildActivity(CheckOilPriceActivity::class.java).setup().get()
        // The fix is sent after setup, once the screen has started and can receive it.
        locate()
        val list = screen.findViewById<RecyclerView>(R.id.listOil)
        list.assertRows(R.id.tvName, listOf("外滩加油站", "南京西路加油站", "人民广场加油站"))
        list.assertRows(R.id.tvPrice92, listOf("¥7.79", "¥7.88", "¥7.96"))
        list.assertRows(R.id.tvBrand, listOf("不详", "中国石油", "中国石化"))

        screen.findViewById<View>(R.id.llSortDistance).performClick()
        list.assertRows(R.id.tvDistance, listOf("0.36km", "1.31km", "1.88km"))

        // After the distance sort, row 0 is the nearest station. Both its route link and the
        // detail's button must end at the same point.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llLine).performClick()
        assertEnd(screen.next<RouteDetailActivity>(), 31.2330, 121.4760)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(OilPriceDetailActivity::class.java, screen.next<OilPriceDetailActivity>()).setup().get()
        assertEquals("人民广场加油站", detail.text(R.id.tvTitle))
        assertEquals("¥8.48", detail.text(R.id.tvPrice95))
        detail.findViewById<RecyclerView>(R.id.tagList).assertRows(R.id.tvTagText, listOf("便利店", "洗车", "卫生间"))
        detail.findViewById<View>(R.id.btnLine).performClick()
        assertEnd(detail.next<RouteDetailActivity>(), 31.2330, 121.4760)
    }
}
