package com.renberio.baselib.di.provider;

import android.app.Activity;

/**
 * Only stores the holder passed in; nothing is read from it at construction.
 */
public final class ActivityEventsFactory implements c.a.b_2<Activity> {

    private final ActivityHolder events;

    public ActivityEventsFactory(ActivityHolder events) {
        this.events = events;
    }

    public static ActivityEventsFactory create(ActivityHolder events) {
        return new ActivityEventsFactory(events);
    }
}
