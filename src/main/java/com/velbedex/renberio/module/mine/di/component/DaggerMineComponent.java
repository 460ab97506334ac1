/*
 * On each inject, PresenterFactory makes a DetailPresenter and PresenterMembersInjector gives it
 * its view and service. The service wraps a new DetailServiceImpl. MembersInjector then puts that
 * presenter into the MineFragment. build returns the component typed as FragmentCallback, so
 * callers reach it only through inject.
 */
package com.velbedex.renberio.module.mine.di.component;

import com.renberio.baselib.base.MembersInjector;
import com.renberio.baselib.callback.ActivityComponent;
import com.velbedex.renberio.module.mine.binding.ProvideMineServiceFactory;
import com.velbedex.renberio.module.mine.binding.ProvideMineViewFactory;
import com.velbedex.renberio.module.mine.binding.ViewPresenter;
import com.velbedex.renberio.module.mine.callback.FragmentCallback;
import com.velbedex.renberio.module.mine.mvp.presenter.DetailPresenter;
import com.velbedex.renberio.module.mine.mvp.presenter.PresenterFactory;
import com.velbedex.renberio.module.mine.mvp.presenter.PresenterMembersInjector;
import com.velbedex.renberio.module.mine.mvp.service.impl.DetailServiceImpl;
import com.velbedex.renberio.module.mine.ui.fragment.MineFragment;

import dagger.internal.Preconditions;

/**
 * The Mine tab's component: gives MineFragment a new DetailPresenter whose view and service come
 * from the ViewPresenter module. The activity component is required but nothing here draws on it.
 */
public final class DaggerMineComponent implements FragmentCallback {
  private final ViewPresenter viewPresenter;

  private DaggerMineComponent(ViewPresenter viewPresenterParam, ActivityComponent activityComponentParam) {
    this.viewPresenter = viewPresenterParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * A new presenter on every call; nothing is scoped or cached.
   */
  private DetailPresenter detailPresenter() {
    return injectDetailPresenter(PresenterFactory.newInstance());
  }

  @Override
  public void inject(MineFragment fragment) {
    injectMineFragment(fragment);
  }

  /**
   * The view is set before the service. Both come from the single ViewPresenter held by this
   * component, so every fragment injected by one component draws on the same module instance.
   */
  private DetailPresenter injectDetailPresenter(DetailPresenter instance) {
    PresenterMembersInjector.injectView(instance, ProvideMineViewFactory.provideView(viewPresenter));
    PresenterMembersInjector.injectService(instance, ProvideMineServiceFactory.provideService(viewPresenter, new DetailServiceImpl()));
    return instance;
  }

  /**
   * Returns the fragment for chaining; inject ignores the return value.
   */
  private MineFragment injectMineFragment(MineFragment instance) {
    MembersInjector.injectMembers(instance, detailPresenter());
    return instance;
  }

  public static final class Builder {
    private ViewPresenter viewPresenter;

    private ActivityComponent activityComponent;

    private Builder() {
    }

    public Builder viewPresenter(ViewPresenter viewPresenter) {
      this.viewPresenter = Preconditions.checkNotNull(viewPresenter);
      return this;
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }

    /**
     * Both setters must be called before build, in any order. A missing one fails here with
     * IllegalStateException.
     */
    public FragmentCallback build() {
      Preconditions.checkBuilderRequirement(viewPresenter, ViewPresenter.class);
      Preconditions.checkBuilderRequirement(activityComponent, ActivityComponent.class);
      return new DaggerMineComponent(viewPresenter, activityComponent);
    }
  }
}
