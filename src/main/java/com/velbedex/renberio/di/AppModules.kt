/*
 * Dependency-injection setup, where HomeViewModel gets its one constructor argument from the
 * container.
 */
package com.velbedex.renberio.di

import com.velbedex.renberio.module.home.vm.HomeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val homeModule = module {
    viewModel { HomeViewModel(get()) }
}

val modules = listOf(homeModule)
