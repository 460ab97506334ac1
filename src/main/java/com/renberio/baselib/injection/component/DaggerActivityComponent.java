/*
 * Activity component in Dagger's generated form: the Builder collects an ActivityHolder and an
 * AppComponent, and build() checks both and runs the private constructor. That constructor keeps
 * the app component and turns the holder into a memoizing Activity provider.
 */
package com.renberio.baselib.injection.component;

import android.app.Activity;

import com.renberio.baselib.callback.ActivityComponent;
import com.renberio.baselib.callback.AppComponent;
import com.renberio.baselib.di.provider.ActivityFactory;
import com.renberio.baselib.di.provider.ActivityHolder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Created only through its builder, which requires both the app component and the activity module.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private Provider<Activity> activityProvider;

  private final AppComponent appComponent;

  private DaggerActivityComponent(ActivityHolder activityModuleParam, AppComponent appComponentParam) {

    this.appComponent = appComponentParam;
    initialize(activityModuleParam, appComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ActivityHolder activityModuleParam, final AppComponent appComponentParam) {

    // DoubleCheck calls the factory at most once, so every get() returns the same Activity. Only
    // activityModuleParam feeds this provider.
    this.activityProvider = DoubleCheck.provider(ActivityFactory.create(activityModuleParam));
  }

  public static final class Builder {
    /**
     * Both start null and stay so until their setter runs; a second setter call replaces the first
     * value.
     */
    private ActivityHolder activityModule;

    private AppComponent appComponent;

    private Builder() {}


    public Builder activityModule(ActivityHolder activityModule) {
      // A null argument fails here when the setter is called, not later in build().
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }


    public Builder appComponent(AppComponent appComponent) {
      // Same non-null check as activityModule: a null component fails at this call.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Returns the interface type, so callers never see the Dagger class.
     */
    public ActivityComponent build() {
      // Throws IllegalStateException if either setter was never called.
      Preconditions.checkBuilderRequirement(activityModule, ActivityHolder.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      // Each build() makes a separate component with its own cached Activity, even from the same
      // holder.
      return new DaggerActivityComponent(activityModule, appComponent);
    }
  }
}
