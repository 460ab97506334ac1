/*
 * Creates DetailPresenter instances for injection, and each get() returns a new presenter built
 * with the no-argument constructor.
 */
package com.velbedex.renberio.module.mine.mvp.presenter;

public final class PresenterFactory implements dagger.internal.Factory<DetailPresenter> {

    @Override
    public DetailPresenter get() {
        return newInstance();
    }

    public static DetailPresenter newInstance() {
        return new DetailPresenter();
    }

}
