/*
 * Supplies a DetailService for injection. Each get() call creates a new DetailServiceImpl and
 * passes it to the module's asService. That result must be non-null, or checkNotNull throws
 * NullPointerException with the given message.
 */
package com.velbedex.renberio.module.mine.binding;

import com.velbedex.renberio.module.mine.mvp.service.DetailService;
import com.velbedex.renberio.module.mine.mvp.service.impl.DetailServiceImpl;

public final class ProvideMineServiceFactory implements dagger.internal.Factory<DetailService> {

    private final ViewPresenter module;

    public ProvideMineServiceFactory(ViewPresenter module) {
        this.module = module;
    }

    @Override
    public DetailService get() {
        return provideService(module, new DetailServiceImpl());
    }

    public static DetailService provideService(ViewPresenter instance, DetailServiceImpl param) {
        return dagger.internal.Preconditions.checkNotNull(instance.asService(param), "Cannot return null from a non-@Nullable @Provides method");
    }

}
