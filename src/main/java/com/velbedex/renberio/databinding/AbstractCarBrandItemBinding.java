/*
 * Holds the logo, brand name and initial views of one car brand row, plus the brand shown in it; a
 * subclass finds the views, passes them in and does the binding.
 */
package com.velbedex.renberio.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractCarBrandItemBinding extends ViewDataBinding {
    /**
     * Set through the subclass setter and read on each rebind; it may be null.
     */
    protected com.velbedex.renberio.module.mine.entity.response.CarBrandResponse carBrand;

    @androidx.annotation.NonNull
    public final android.widget.ImageView imgLogo;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvBrandName;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvInitial;
    protected AbstractCarBrandItemBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView imgLogo
        , android.widget.TextView tvBrandName
        , android.widget.TextView tvInitial
    ) {
        super(bindingComponent, root, localFieldCount);
        this.imgLogo = imgLogo;
        this.tvBrandName = tvBrandName;
        this.tvInitial = tvInitial;
    }
}
