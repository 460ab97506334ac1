/*
 * Holds the image and name views of a car model row, plus the model object; a subclass supplies
 * the views through the constructor and does the binding.
 */
package com.velbedex.renberio.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractCarModelBinding extends ViewDataBinding {
    /**
     * Protected so a subclass can read it when it rebinds; this class only stores it.
     */
    protected com.velbedex.renberio.module.mine.entity.response.CarModelResponse carModel;

    @androidx.annotation.NonNull
    public final android.widget.ImageView imgModel;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvModelName;
    protected AbstractCarModelBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView imgModel
        , android.widget.TextView tvModelName
    ) {
        super(bindingComponent, root, localFieldCount);
        this.imgModel = imgModel;
        this.tvModelName = tvModelName;
    }
}
