/*
 * Abstract base for the screen binding. It keeps twenty-seven views as public final fields and a
 * viewModel field for the subclass to bind. Nothing is bound here; a subclass maps the views from
 * the layout and passes them in constructor order. The fields are final, so each view stays fixed
 * for the life of the binding.
 */
package com.velbedex.renberio.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the renewal screen. It holds its views and the bound HomeViewModel, which may be null.
 */
public abstract class HomeBindingBase extends ViewDataBinding {
    /**
     * Protected, so the subclass can set and read it. It is null until set.
     */
    protected com.velbedex.renberio.module.home.vm.HomeViewModel viewModel;

    @androidx.annotation.NonNull
    public final android.widget.Button btnSure;
    /**
     * The field types are fixed here, so the type of each view in the layout, and the type passed
     * in, must match these.
     */
    @androidx.annotation.NonNull
    public final androidx.cardview.widget.CardView cdBanner;
    @androidx.annotation.NonNull
    public final androidx.cardview.widget.CardView cdBaoXian;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clHasJQ;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clHasSY;
    @androidx.annotation.NonNull
    public final androidx.core.widget.NestedScrollView contentId;
    @androidx.annotation.NonNull
    public final android.widget.ImageView imgBack;
    @androidx.annotation.NonNull
    public final android.widget.ImageView cardIcon;
    /**
     * line1 and line2 are plain Views, so only View methods are available on them.
     */
    @androidx.annotation.NonNull
    public final android.view.View line1;
    @androidx.annotation.NonNull
    public final android.view.View line2;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout llData1;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout llData2;
    /**
     * saveMoney and userCount are RandomTextView, the app's own view, not a plain TextView.
     */
    @androidx.annotation.NonNull
    public final com.velbedex.renberio.weight.RandomTextView saveMoney;
    @androidx.annotation.NonNull
    public final android.widget.TextView fullModelName;
    @androidx.annotation.NonNull
    public final android.widget.TextView modelVersion;
    @androidx.annotation.NonNull
    public final android.widget.TextView plateNo;
    /**
     * compulsoryEndDate, tvJQDateInfo, compulsoryRemainText and tvJQTitle are declared in the same
     * order as commercialEndDate, tvSYDateInfo, commercialRemainText and tvSYTitle below, forming
     * two matching groups of four.
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView compulsoryEndDate;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvJQDateInfo;
    @androidx.annotation.NonNull
    public final android.widget.TextView compulsoryRemainText;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvJQTitle;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvOtherInsured;
    @androidx.annotation.NonNull
    public final android.widget.TextView commercialEndDate;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvSYDateInfo;
    @androidx.annotation.NonNull
    public final android.widget.TextView commercialRemainText;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvSYTitle;
    @androidx.annotation.NonNull
    public final android.widget.TextView tvTitle;
    @androidx.annotation.NonNull
    public final com.velbedex.renberio.weight.RandomTextView userCount;
    /**
     * The views are positional, so a subclass must pass them in this order.
     */
    protected HomeBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.Button btnSure
        , androidx.cardview.widget.CardView cdBanner
        , androidx.cardview.widget.CardView cdBaoXian
        , androidx.constraintlayout.widget.ConstraintLayout clHasJQ
        , androidx.constraintlayout.widget.ConstraintLayout clHasSY
        , androidx.core.widget.NestedScrollView contentId
        , android.widget.ImageView imgBack
        , android.widget.ImageView cardIcon
        , android.view.View line1
        , android.view.View line2
        , android.widget.LinearLayout llData1
        , android.widget.LinearLayout llData2
        , com.velbedex.renberio.weight.RandomTextView saveMoney
        , android.widget.TextView fullModelName
        , android.widget.TextView modelVersion
        , android.widget.TextView plateNo
        , android.widget.TextView compulsoryEndDate
        , android.widget.TextView tvJQDateInfo
        , android.widget.TextView compulsoryRemainText
        , android.widget.TextView tvJQTitle
        , android.widget.TextView tvOtherInsured
        , android.widget.TextView commercialEndDate
        , android.widget.TextView tvSYDateInfo
        , android.widget.TextView commercialRemainText
        , android.widget.TextView tvSYTitle
        , android.widget.TextView tvTitle
        , com.velbedex.renberio.weight.RandomTextView userCount
    ) {
        // localFieldCount passes straight to ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        // Fields are assigned in the same order as the parameters. Because the types repeat, two
        // TextViews passed in swapped order still compile but fill the wrong fields.
        this.btnSure = btnSure;
        this.cdBanner = cdBanner;
        this.cdBaoXian = cdBaoXian;
        this.clHasJQ = clHasJQ;
        this.clHasSY = clHasSY;
        this.contentId = contentId;
        this.imgBack = imgBack;
        this.cardIcon = cardIcon;
        this.line1 = line1;
        this.line2 = line2;
        this.llData1 = llData1;
        this.llData2 = llData2;
        this.saveMoney = saveMoney;
        this.fullModelName = fullModelName;
        this.modelVersion = modelVersion;
        this.plateNo = plateNo;
        this.compulsoryEndDate = compulsoryEndDate;
        this.tvJQDateInfo = tvJQDateInfo;
        this.compulsoryRemainText = compulsoryRemainText;
        this.tvJQTitle = tvJQTitle;
        this.tvOtherInsured = tvOtherInsured;
        this.commercialEndDate = commercialEndDate;
        this.tvSYDateInfo = tvSYDateInfo;
        this.commercialRemainText = commercialRemainText;
        this.tvSYTitle = tvSYTitle;
        this.tvTitle = tvTitle;
        this.userCount = userCount;
    }
}
