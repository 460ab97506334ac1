/*
 * Declares a listener that receives a HomeFragment once it is ready.
 */
package com.velbedex.renberio.module.home.di.component

import com.velbedex.renberio.module.home.ui.fragment.HomeFragment

interface HomeFragmentListener {

    fun onFragmentReady(fragment: HomeFragment)
}
