/*
 * Sets a presenter directly into a BaseMvpFragment's presenter field, with T tying the presenter
 * type to the fragment's type.
 */
package com.renberio.baselib.base;

import com.renberio.baselib.refresh.Refreshable;

/**
 * MvpPresenter注入
 * @param <T>  具体的Refreshable对象类
 */
public final class MembersInjector<T extends Refreshable>  {
    public static<T extends Refreshable> void injectMembers(BaseMvpFragment<T> instance, T presenter) {
        instance.presenter = presenter;
    }
}
