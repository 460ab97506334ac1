/*
 * Builds the home component from a HomeViewBinder and an ActivityComponent, and injects a
 * StatisticsFragment with a fresh HomePresenterImpl. The presenter's service is a new
 * HomeServiceImpl passed through the binder's asService, and its view comes from the binder's
 * getView. Both inject and onFragmentReady end in MembersInjector. Only the binder is kept by the
 * component.
 */
package com.velbedex.renberio.module.home.di.component;

import com.renberio.baselib.base.MembersInjector;
import com.renberio.baselib.callback.ActivityComponent;
import com.velbedex.renberio.module.home.di.module.HomeViewBinder;
import com.velbedex.renberio.module.home.mvp.presenter.HomePresenterImpl;
import com.velbedex.renberio.module.home.mvp.service.impl.HomeServiceImpl;
import com.velbedex.renberio.module.home.ui.fragment.StatisticsFragment;

import dagger.internal.Preconditions;

/**
 * Home 组件：给 StatisticsFragment 注入 presenter（HomePresenterImpl，服务为 HomeServiceImpl，视图为 HomeViewBinder 的 view）。
 */
public final class DaggerHomeComponent implements FragmentCallback {
  private final HomeViewBinder homeViewBinder;

  private DaggerHomeComponent(HomeViewBinder homeViewBinderParam) {
    this.homeViewBinder = homeViewBinderParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Nothing is cached, so each injection gets its own presenter and service instance.
   */
  private HomePresenterImpl homePresenter() {
    HomePresenterImpl presenter = new HomePresenterImpl();
    presenter.mService = homeViewBinder.asService(new HomeServiceImpl());
    presenter.mView = homeViewBinder.getView();
    return presenter;
  }

  @Override
  public void onFragmentReady(StatisticsFragment statisticsFragment) {
    MembersInjector.injectMembers(statisticsFragment, homePresenter());
  }

  /**
   * The fragment calls the hook under its injection name.
   */
  public void inject(StatisticsFragment statisticsFragment) {
    onFragmentReady(statisticsFragment);
  }

  public static final class Builder {
    private HomeViewBinder homeViewBinder;

    private ActivityComponent callback2;

    private Builder() {}

    public Builder homeViewBinder(HomeViewBinder homeViewBinder) {
      this.homeViewBinder = Preconditions.checkNotNull(homeViewBinder);
      return this;
    }

    public Builder callback2(ActivityComponent callback2) {
      this.callback2 = Preconditions.checkNotNull(callback2);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when a setter was never called. A null
     * argument fails earlier, inside the setter, through checkNotNull.
     */
    public DaggerHomeComponent build() {
      Preconditions.checkBuilderRequirement(homeViewBinder, HomeViewBinder.class);
      Preconditions.checkBuilderRequirement(callback2, ActivityComponent.class);
      return new DaggerHomeComponent(homeViewBinder);
    }
  }
}
