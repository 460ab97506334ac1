/*
 * Dagger factory that supplies a Context by asking the given ContextHolder on every get call,
 * reading it anew each time rather than caching it.
 */
package com.renberio.baselib.di.provider;

import android.content.Context;

import dagger.internal.Factory;

public final class ApplicationContextFactory implements Factory<Context> {

    private final ContextHolder application;

    public ApplicationContextFactory(ContextHolder application){
        this.application = application;

    }

    @Override
    public Context get() {
        return application.getContext();
    }

    public static ApplicationContextFactory create(ContextHolder application){
        return new ApplicationContextFactory(application);
    }
}
