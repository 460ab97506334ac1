package com.velbedex.renberio.module.mine.mvp.presenter;

public final class PresenterFactory implements c.a.b_2<DetailPresenter> {

    /**
     * Builds a new DetailPresenter on every call. Nothing is cached or shared.
     */
    public static DetailPresenter newInstance() {
        return new DetailPresenter();
    }

}
