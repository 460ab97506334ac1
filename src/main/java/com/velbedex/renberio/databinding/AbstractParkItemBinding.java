/*
 * Holds a handle to every view in a parking lot list item, plus the park the item shows. A
 * subclass finds the views in the inflated layout and passes them to the constructor in parameter
 * order. It then fills the text views from the park on each rebind. Views are matched to fields
 * only by argument position, so a subclass's arguments must follow the parameter list exactly.
 */
package com.velbedex.renberio.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractParkItemBinding extends ViewDataBinding {
    /**
     * Set by the subclass setter and read while rebinding; null is allowed.
     */
    protected com.velbedex.renberio.entity.Park park;

    @androidx.annotation.NonNull
    public final android.widget.ImageView imgLocation;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout llCount;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout llLine;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout llPrice;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvAddress;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvCount1;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvCount2;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvCount3;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvLastCount;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvTotalCount;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvDistance;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvParkDetail;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvPrice;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvState;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvName;
    /**
     * Takes fifteen views in a fixed order. Views of the same type, such as the three count texts,
     * can be swapped without a compile error, so callers must keep the order by hand.
     */
    protected AbstractParkItemBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView imgLocation
        , android.widget.LinearLayout llCount
        , android.widget.LinearLayout llLine
        , android.widget.LinearLayout llPrice
        , android.widget.TextView tvAddress
        , android.widget.TextView tvCount1
        , android.widget.TextView tvCount2
        , android.widget.TextView tvCount3
        , android.widget.TextView tvLastCount
        , android.widget.TextView tvTotalCount
        , android.widget.TextView tvDistance
        , android.widget.TextView tvParkDetail
        , android.widget.TextView tvPrice
        , android.widget.TextView tvState
        , android.widget.TextView tvName
    ) {
        // localFieldCount tells the base class how many observable slots to reserve; the park
        // subclass passes zero.
        super(bindingComponent, root, localFieldCount);
        this.imgLocation = imgLocation;
        this.llCount = llCount;
        this.llLine = llLine;
        this.llPrice = llPrice;
        this.tvAddress = tvAddress;
        this.tvCount1 = tvCount1;
        this.tvCount2 = tvCount2;
        this.tvCount3 = tvCount3;
        this.tvLastCount = tvLastCount;
        this.tvTotalCount = tvTotalCount;
        this.tvDistance = tvDistance;
        this.tvParkDetail = tvParkDetail;
        this.tvPrice = tvPrice;
        this.tvState = tvState;
        this.tvName = tvName;
    }
}
