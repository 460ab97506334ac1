/*
 * Carries a home view and offers a given HomeServiceImpl under its HomeService interface type,
 * returning that same instance.
 */
package com.velbedex.renberio.module.home.di.module

import com.velbedex.renberio.module.home.mvp.HomeContract
import com.velbedex.renberio.module.home.mvp.service.HomeService
import com.velbedex.renberio.module.home.mvp.service.impl.HomeServiceImpl

class HomeViewBinder(val view: HomeContract.HomeView) {
    fun asService(service: HomeServiceImpl): HomeService = service
}
