/*
 * Fills a gas station card from a station object: name, address, brand, distance and two fuel
 * prices. setGasInfo stores the station, sets the low dirty bit and asks for a rebind.
 * executeBindings copies and clears the bits, then reads six strings from the station. It formats
 * the distance and both prices through string resources and writes all six text views in one pass.
 * The card and brand text are held here; the other views live in the superclass, which gets them
 * from the private constructor.
 */
package com.velbedex.renberio.databinding;

import android.view.View;

import com.velbedex.renberio.R;

public class GasInfoItemBinding extends com.velbedex.renberio.databinding.GasInfoItemBindingBase {

    @androidx.annotation.Nullable
            
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Maps the ids of the five views that have no binding expression to slots 7 to 11 of the
     * bindings array.
     */
    private static final android.util.SparseIntArray VIEW_IDS = new android.util.SparseIntArray();
    static {
        VIEW_IDS.put(R.id.tv92, 7);
        VIEW_IDS.put(R.id.tv95, 8);
        VIEW_IDS.put(R.id.imgLocation, 9);
        VIEW_IDS.put(R.id.llTag, 10);
        VIEW_IDS.put(R.id.llLine, 11);
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.cardview.widget.CardView cardRoot;
    @androidx.annotation.NonNull
    private final android.widget.TextView tvBrand;

    public GasInfoItemBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Twelve slots: 0 is the card, 1 to 6 are the tagged text views, 7 to 11 come from
        // VIEW_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, INCLUDES, VIEW_IDS));
    }
    private GasInfoItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.cardRoot = (androidx.cardview.widget.CardView) bindings[0];
        this.cardRoot.setTag(null);
        // The brand text has a binding expression but is kept in a private field instead of being
        // passed up, so only this class can reach it.
        this.tvBrand = (android.widget.TextView) bindings[6];
        this.tvBrand.setTag(null);
        this.tvAddress.setTag(null);
        this.tvDistance.setTag(null);
        this.tvPrice92.setTag(null);
        this.tvPrice95.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        // Binds once right after construction, so the card shows its formatted templates even
        // before a station is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full refresh. It lies inside the 0x3 mask, so all six texts are
                // recomputed even if gasInfo never changed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable; the cast throws ClassCastException if an object of another
        // type is passed under that id.
        if (1 == variableId) {
            setGasInfo((com.velbedex.renberio.entity.GasInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGasInfo(@androidx.annotation.Nullable com.velbedex.renberio.entity.GasInfo GasInfo) {
        this.gasInfo = GasInfo;
        synchronized(this) {
            // OR-ed in, so an earlier pending invalidate bit is kept until the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call reserves zero local fields, so no observable is ever registered and there
        // is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String gasInfoDistance = null;
        com.velbedex.renberio.entity.GasInfo gasInfo = this.gasInfo;
        java.lang.String gasInfoName = null;
        java.lang.String gasInfoAddress = null;
        java.lang.String gasInfoPrice95 = null;
        java.lang.String gasInfoBrandname = null;
        java.lang.String tvPrice92AndroidStringStrOilPricePriceGasInfoPrice92 = null;
        java.lang.String gasInfoPrice92 = null;
        java.lang.String tvPrice95AndroidStringStrOilPricePriceGasInfoPrice95 = null;
        java.lang.String tvDistanceAndroidStringStrOilPriceDistanceGasInfoDistance = null;

        // Both bits share one mask, so either a new station or an invalidate redoes every read.
        // For example, 0x1 after setGasInfo and 0x2 after invalidateAll both give a nonzero AND
        // with 0x3.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null station every getter is skipped, but the three format calls below
                // still run with null arguments.
                if (gasInfo != null) {
                    // read gasInfo.distance
                    gasInfoDistance = gasInfo.getDistance();
                    // read gasInfo.name
                    gasInfoName = gasInfo.getName();
                    // read gasInfo.address
                    gasInfoAddress = gasInfo.getAddress();
                    // read gasInfo.price95
                    gasInfoPrice95 = gasInfo.getPrice95();
                    // read gasInfo.brandname
                    gasInfoBrandname = gasInfo.getBrandname();
                    // read gasInfo.price92
                    gasInfoPrice92 = gasInfo.getPrice92();
                }


                // read @string/str_oil_price_price(gasInfo.price92)
                tvPrice92AndroidStringStrOilPricePriceGasInfoPrice92 = tvPrice92.getResources().getString(R.string.str_oil_price_price, gasInfoPrice92);

                // read @string/str_oil_price_distance(gasInfo.distance)
                tvDistanceAndroidStringStrOilPriceDistanceGasInfoDistance = tvDistance.getResources().getString(R.string.str_oil_price_distance, gasInfoDistance);

                // read @string/str_oil_price_price(gasInfo.price95)
                tvPrice95AndroidStringStrOilPricePriceGasInfoPrice95 = tvPrice95.getResources().getString(R.string.str_oil_price_price, gasInfoPrice95);
        }
        // Both price views take their text from the same price resource, differing only in the
        // grade's value. All six writes share one check, so each pass refreshes the whole card
        // together.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBrand, gasInfoBrandname);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAddress, gasInfoAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDistance, tvDistanceAndroidStringStrOilPriceDistanceGasInfoDistance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice92, tvPrice92AndroidStringStrOilPricePriceGasInfoPrice92);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice95, tvPrice95AndroidStringStrOilPricePriceGasInfoPrice95);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, gasInfoName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): gasInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
