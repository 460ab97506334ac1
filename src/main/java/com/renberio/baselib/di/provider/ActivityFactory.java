/*
 * Factory that supplies an Activity from an ActivityHolder; each get() asks the holder again, so
 * DaggerActivityComponent's DoubleCheck wrapper is what makes it single.
 */
package com.renberio.baselib.di.provider;

import android.app.Activity;

import dagger.internal.Factory;

/**
 * Only stores the holder passed in; nothing is read from it at construction.
 */
public final class ActivityFactory implements Factory<Activity> {

    private final ActivityHolder module;

    public ActivityFactory(ActivityHolder module) {
        this.module = module;
    }

    @Override
    public Activity get() {
        return module.getActivity();
    }

    public static ActivityFactory create(ActivityHolder module) {
        return new ActivityFactory(module);
    }
}
