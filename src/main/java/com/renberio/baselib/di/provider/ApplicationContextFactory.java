package com.renberio.baselib.di.provider;

import android.content.Context;

public final class ApplicationContextFactory implements c.a.b_2<Context> {

    private final ContextHolder application;

    /**
     * Stores the holder as given, with no null check.
     */
    public ApplicationContextFactory(ContextHolder application){
        this.application = application;

    }

    public static ApplicationContextFactory create(ContextHolder application){
        return new ApplicationContextFactory(application);
    }
}
