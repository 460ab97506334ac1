/*
 * Shows a log text in a scrollable pane whose size and visibility depend on screen orientation and
 * a fold checkbox. setupViews wires the fold, scroll-to-bottom and auto-scroll controls.
 * onActivityCreated applies the current fold state, then observes LogViewModel's log, replacing
 * the whole text on each update and scrolling down when auto-scroll is checked. useSublayout
 * resizes this fragment's root view rather than the scroll pane itself.
 */
package com.velbedex.renberio.mock

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.velbedex.renberio.R

/**
 *@Note: 日志碎片视图
 */
class LogFragment : BaseMockFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_mock_log
    }
    override fun setupViews(view: View, savedInstanceState: Bundle?) {
        val cbFold = requireView().findViewById<CheckBox>(R.id.cbFold)
        cbFold.setOnCheckedChangeListener { _, isChecked -> useSublayout(isChecked) }
        requireView().findViewById<TextView>(R.id.tvScrollBottom).setOnClickListener {
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).fullScroll(View.FOCUS_DOWN)
        }
        // Checking auto-scroll jumps to the bottom at once; later jumps happen in the log observer
        // as new text arrives.
        requireView().findViewById<CheckBox>(R.id.cbAutoScroll)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).fullScroll(View.FOCUS_DOWN)
                }
            }
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val cbFold = requireView().findViewById<CheckBox>(R.id.cbFold)
        useSublayout(cbFold.isChecked)
        val viewModel = ViewModelProvider(this)[LogViewModel::class.java]
        viewModel.observerLog().observe(
            this
        ) {
            requireView().findViewById<TextView>(R.id.tvLog).text = it
            val cbAuto = requireView().findViewById<CheckBox>(R.id.cbAutoScroll)
            if (cbAuto.isChecked) {
                requireView().findViewById<TextView>(R.id.tvLog)
                    .post {
                        view?.findViewById<NestedScrollView>(R.id.nestedScrollView)
                            ?.fullScroll(View.FOCUS_DOWN)
                    }
            }
        }
    }
    /**
     * 采用子布局
     */
    private fun useSublayout(use: Boolean) {
        // Needs an attached context and a created view; each !! throws otherwise.
        val context = this.context!!
        val screenHeight = context.resources.displayMetrics.heightPixels
        val screenWidth = context.resources.displayMetrics.widthPixels
        // Reuses the root view's existing params and creates match-parent ConstraintLayout params
        // only when it has none.
        val layoutParams = view!!.layoutParams ?: ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val orientation = context.resources.configuration.orientation
        // 横屏时
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).isVisible = true
            if (use) {
                // Leaves a square of screen height beside the log, e.g. a 2340x1080 landscape
                // screen gives a 1260 px wide pane.
                layoutParams.width = screenWidth - screenHeight
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        } else {
            // 竖屏时
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).isVisible = !use
            if (use) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Unfolded portrait takes two thirds of the screen height, e.g. 2340 px gives 1560
                // px.
                layoutParams.height = (screenHeight * 2F / 3).toInt()
            }
        }
        // Assigning the params again makes the view request a new layout with the changed size.
        view!!.layoutParams = layoutParams
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
