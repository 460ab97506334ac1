/*
 * Declares one method that takes a MineFragment instance.
 */
package com.velbedex.renberio.module.mine.callback

import com.velbedex.renberio.module.mine.ui.fragment.MineFragment

interface FragmentCallback {
    fun inject(fragment: MineFragment)
}
