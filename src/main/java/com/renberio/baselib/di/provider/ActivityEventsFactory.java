package com.renberio.baselib.di.provider;

import android.app.Activity;

import dagger.internal.Factory;

/**
 * Only stores the holder passed in; nothing is read from it at construction.
 */
public final class ActivityEventsFactory implements Factory<Activity> {

    private final ActivityHolder events;

    public ActivityEventsFactory(ActivityHolder events) {
        this.events = events;
    }

    @Override
    public Activity get() {
        return events.getActivity();
    }

    public static ActivityEventsFactory create(ActivityHolder events) {
        return new ActivityEventsFactory(events);
    }
}
