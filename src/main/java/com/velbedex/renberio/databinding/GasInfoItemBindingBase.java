/*
 * Abstract base for the gas-station card binding. It keeps ten views as public final fields, set
 * once in the constructor, and a gasInfo field for a subclass to fill and bind. Nothing here binds
 * data; a subclass maps the views from the layout and hands them in.
 */
package com.velbedex.renberio.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the gas-station item. It holds the card's views and the bound GasInfo, which may be null.
 */
public abstract class GasInfoItemBindingBase extends ViewDataBinding {
    /**
     * Protected, so the subclass can set and read it. It stays null until set.
     */
    protected com.velbedex.renberio.entity.GasInfo gasInfo;

    @androidx.annotation.NonNull
    public final android.widget.ImageView imgLocation;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout llLine;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout llTag;
    @androidx.annotation.NonNull
    public final android.widget.TextView tv92;
    @androidx.annotation.NonNull
    public final android.widget.TextView tv95;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvAddress;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvDistance;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvPrice92;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvPrice95;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvName;
    /**
     * The views are positional, so a subclass must pass them in this order.
     */
    protected GasInfoItemBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView imgLocation
        , android.widget.LinearLayout llLine
        , android.widget.LinearLayout llTag
        , android.widget.TextView tv92
        , android.widget.TextView tv95
        , android.widget.TextView tvAddress
        , android.widget.TextView tvDistance
        , android.widget.TextView tvPrice92
        , android.widget.TextView tvPrice95
        , android.widget.TextView tvName
    ) {
        // localFieldCount passes straight to ViewDataBinding. It is the number of observable
        // fields the subclass tracks.
        super(bindingComponent, root, localFieldCount);
        // Each view is stored as given. The fields are final, so the views cannot change after
        // construction.
        this.imgLocation = imgLocation;
        this.llLine = llLine;
        this.llTag = llTag;
        this.tv92 = tv92;
        this.tv95 = tv95;
        this.tvAddress = tvAddress;
        this.tvDistance = tvDistance;
        this.tvPrice92 = tvPrice92;
        this.tvPrice95 = tvPrice95;
        this.tvName = tvName;
    }
}
