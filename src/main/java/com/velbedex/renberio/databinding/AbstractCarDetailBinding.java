/*
 * Holds the logo image and info text of a car detail layout, plus the detail object; a subclass
 * finds the views and fills the text from that object.
 */
package com.velbedex.renberio.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractCarDetailBinding extends ViewDataBinding {
    /**
     * Written by the subclass setter and read on every rebind.
     */
    protected com.velbedex.renberio.module.mine.entity.response.CarDetailResponse carDetail;

    @androidx.annotation.NonNull
    public final android.widget.ImageView imgLogo;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvCarInfo;
    protected AbstractCarDetailBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView imgLogo
        , android.widget.TextView tvCarInfo
    ) {
        super(bindingComponent, root, localFieldCount);
        this.imgLogo = imgLogo;
        this.tvCarInfo = tvCarInfo;
    }
}
