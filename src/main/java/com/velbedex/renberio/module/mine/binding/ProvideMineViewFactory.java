package com.velbedex.renberio.module.mine.binding;

import com.velbedex.renberio.module.mine.contract.Contract;

public final class ProvideMineViewFactory implements c.a.b_2<Contract.DetailCallback> {

    /**
     * Returns the view held by the presenter. The message string goes along to c.a.c_2.a with the
     * result.
     */
    public static Contract.DetailCallback provideView(ViewPresenter instance) {
        return c.a.c_2.a(instance.getView(), "Cannot return null from a non-@Nullable @Provides method");
    }

}
