package com.velbedex.renberio.module.mine.binding;

import com.velbedex.renberio.module.mine.contract.Contract;

public final class ProvideMineViewFactory implements dagger.internal.Factory<Contract.DetailCallback> {

    private final ViewPresenter module;

    public ProvideMineViewFactory(ViewPresenter module) {
        this.module = module;
    }

    @Override
    public Contract.DetailCallback get() {
        return provideView(module);
    }

    /**
     * Returns the view held by the presenter. The message string goes along to
     * Preconditions.checkNotNull with the result.
     */
    public static Contract.DetailCallback provideView(ViewPresenter instance) {
        return dagger.internal.Preconditions.checkNotNull(instance.getView(), "Cannot return null from a non-@Nullable @Provides method");
    }

}
