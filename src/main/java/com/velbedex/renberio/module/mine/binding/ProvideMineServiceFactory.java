package com.velbedex.renberio.module.mine.binding;

import com.velbedex.renberio.module.mine.mvp.service.DetailService;
import com.velbedex.renberio.module.mine.mvp.service.impl.DetailServiceImpl;

public final class ProvideMineServiceFactory implements c.a.b_2<DetailService> {

    /**
     * Static so callers need no factory instance. The presenter's asService decides what object
     * stands in for the given impl.
     */
    public static DetailService provideService(ViewPresenter instance, DetailServiceImpl param) {
        return c.a.c_2.a(instance.asService(param), "Cannot return null from a non-@Nullable @Provides method");
    }

}
