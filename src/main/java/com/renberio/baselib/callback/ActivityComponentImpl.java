package com.renberio.baselib.callback;

import android.app.Activity;

import com.renberio.baselib.di.provider.ActivityEventsFactory;
import com.renberio.baselib.di.provider.ActivityHolder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Created only through its builder, which requires both modules.
 */
public final class ActivityComponentImpl implements Callback2 {
  private Provider<Activity> activityProvider;

  private final Listener activityModule;

  private ActivityComponentImpl(ActivityHolder appModuleParam, Listener activityModuleParam) {

    this.activityModule = activityModuleParam;
    initialize(appModuleParam, activityModuleParam);

  }

  public static ActivityComponentBuilder builder() {
    return new ActivityComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ActivityHolder appModuleParam, final Listener activityModuleParam) {

    // DoubleCheck calls the factory at most once, so every get() returns the same Activity. Only
    // appModuleParam feeds this provider.
    this.activityProvider = DoubleCheck.provider(ActivityEventsFactory.create(appModuleParam));
  }

  public static final class ActivityComponentBuilder {
    private ActivityHolder appModule;

    private Listener activityModule;

    private ActivityComponentBuilder() {}


    public ActivityComponentBuilder appModule(ActivityHolder appModule) {
      // A null argument fails here when the setter is called, not later in build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }


    public ActivityComponentBuilder activityModule(Listener activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Callback2 build() {
      // Throws IllegalStateException if either setter was never called.
      Preconditions.checkBuilderRequirement(appModule, ActivityHolder.class);
      Preconditions.checkBuilderRequirement(activityModule, Listener.class);
      return new ActivityComponentImpl(appModule, activityModule);
    }
  }
}
