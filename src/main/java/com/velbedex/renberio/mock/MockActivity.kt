/*
 * A debug screen that hosts the mock pages in a ViewPager2 with a TabLayout. onCreate installs
 * FragmentAdapter and then attaches a TabLayoutMediator that labels each tab through the adapter's
 * getPageTitle. The order of tabItems sets the number of tabs, their order and their titles. Each
 * page's fragment is built by its factory only when the pager asks for it.
 */
package com.velbedex.renberio.mock

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velbedex.renberio.R
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_mock.*

class MockActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mock)

        val fragmentAdapter = FragmentAdapter(this)
        viewPager2.adapter = fragmentAdapter

        // TabLayoutMediator needs the pager's adapter to be set before attach(), so this must come
        // after the line that sets it.
        TabLayoutMediator(tabLayout, viewPager2) { tab, position ->
            tab.text = fragmentAdapter.getPageTitle(position)
        }.attach()
    }

    class FragmentAdapter(fragment: FragmentActivity) : FragmentStateAdapter(fragment) {
        private val tabItems = arrayListOf(
            TabItem("Activity") { MockPageFragment() },
            TabItem("Track") { MockTrackFragment() },
            TabItem("Permission") { MockSettingsFragment() }
        )

        override fun getItemCount(): Int {
            return tabItems.size
        }

        override fun createFragment(position: Int): Fragment {
            // The factory builds a new fragment on every call, and FragmentStateAdapter expects a
            // new instance each time.
            return tabItems[position].factory.invoke()
        }

        fun getPageTitle(position: Int): String {
            // An out-of-range position gives an empty title instead of an index exception.
            return if (position < tabItems.size && position >= 0) {
                tabItems[position].title
            } else {
                ""
            }
        }

        class TabItem(val title: String, val factory: () -> Fragment)
    }
}
