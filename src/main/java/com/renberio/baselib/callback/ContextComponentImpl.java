/*
 * Builds an AppComponent whose single binding is the Context that ApplicationContextFactory
 * produces from a ContextHolder. Callers go through builder(), set contextModule and call build(),
 * which creates the component and its provider.
 */
package com.renberio.baselib.callback;

import android.content.Context;

import com.renberio.baselib.di.provider.ApplicationContextFactory;
import com.renberio.baselib.di.provider.ContextHolder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextComponentImpl implements AppComponent {
  private Provider<Context> contextProvider;

  private ContextComponentImpl(ContextHolder contextModuleParam) {

    initialize(contextModuleParam);

  }

  public static ContextComponentBuilder builder() {
    return new ContextComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ContextHolder contextModuleParam) {

    // DoubleCheck makes the provider compute the context once and return that same instance on
    // later get calls.
    this.contextProvider = DoubleCheck.provider(ApplicationContextFactory.create(contextModuleParam));
  }


  public static final class ContextComponentBuilder {
    private ContextHolder contextModule;

    private ContextComponentBuilder() {}


    /**
     * Rejects null at once with a NullPointerException from Preconditions.checkNotNull.
     */
    public ContextComponentBuilder contextModule(ContextHolder contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException when contextModule was never set, so a component is never
      // built without its holder.
      Preconditions.checkBuilderRequirement(contextModule, ContextHolder.class);
      return new ContextComponentImpl(contextModule);
    }
  }
}
