/*
 * Injects members into an existing DetailPresenter by assigning its mView and mService fields
 * directly, so those fields must be writable from this package.
 */
package com.velbedex.renberio.module.mine.mvp.presenter;

import com.velbedex.renberio.module.mine.contract.Contract;
import com.velbedex.renberio.module.mine.mvp.service.DetailService;

public final class PresenterMembersInjector {

    public static void injectView(DetailPresenter instance, Contract.DetailCallback view) {
        instance.mView = view;
    }

    public static void injectService(DetailPresenter instance, DetailService service) {
        instance.mService = service;
    }
}
