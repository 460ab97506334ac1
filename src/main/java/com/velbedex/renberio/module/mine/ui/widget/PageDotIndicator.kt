/*
 * Draws one dot view per page into the given LinearLayout and, as a ViewPager page-change
 * listener, highlights the dot for the selected page. The constructor builds every dot with the
 * first one selected. onPageSelected then repaints all dots, mapping the page position onto a dot
 * by remainder so that positions past the dot count wrap around.
 */
package com.velbedex.renberio.module.mine.ui.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.velbedex.renberio.R
import java.util.ArrayList

class PageDotIndicator(context: Context, linearLayout: LinearLayout, pageCount: Int) :
    ViewPager.OnPageChangeListener {
    private val dotCount: Int
    private val dots: ArrayList<View>
    private val selectedRes: Int
    private val unselectedRes: Int

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        for (i in 0 until dotCount) {
            // The remainder maps any position onto a dot. With 3 dots, position 4 gives 4 % 3 = 1,
            // so the second dot is selected. With a dotCount of 0 the loop never runs, so no
            // remainder is taken.
            val res = if (position % dotCount == i) selectedRes else unselectedRes
            dots[i].setBackgroundResource(res)
        }
    }

    init {
        dots = ArrayList()
        selectedRes = R.drawable.mine_sp_page_dot_select
        unselectedRes = R.drawable.mine_sp_page_dot_unselect
        dotCount = pageCount
        // All dots share this one LayoutParams, so each has the same width, height and side
        // margins, all read from the same dimension.
        val layoutParam = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val margin = context.resources.getDimension(R.dimen.qb_px_10).toInt()
        val size = context.resources.getDimension(R.dimen.qb_px_10).toInt()
        layoutParam.leftMargin = margin
        layoutParam.rightMargin = margin
        layoutParam.width = size
        layoutParam.height = size
        // Dots are added in page order, so dots[i] belongs to page i, and that index is what
        // onPageSelected relies on.
        for (i in 0 until pageCount) {
            val imageView = View(context)
            if (i == 0) {
                imageView.setBackgroundResource(selectedRes)
            } else {
                imageView.setBackgroundResource(unselectedRes)
            }
            linearLayout.addView(imageView, layoutParam)
            dots.add(imageView)
        }
    }
}
