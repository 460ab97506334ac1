/*
 * Fills a parking lot card from a park object: name, address, state, last and total counts,
 * distance and price. setPark stores the park, sets bit 0x1 and asks for a rebind. executeBindings
 * copies and clears the bits, reads seven strings, formats distance and price through string
 * resources and writes seven text views together. The abstract parent holds the views, which it
 * gets from the private constructor; only the card root is kept here.
 */
package com.velbedex.renberio.databinding;

import android.view.View;

import com.velbedex.renberio.R;

public class ParkItemBinding extends com.velbedex.renberio.databinding.AbstractParkItemBinding {

    @androidx.annotation.Nullable
            
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * The count layout, three count texts, price layout, detail text, location icon and line
     * layout have no binding expression and are found by id into slots 8 to 15.
     */
    private static final android.util.SparseIntArray VIEW_IDS = new android.util.SparseIntArray();
    static {
        VIEW_IDS.put(R.id.llCount, 8);
        VIEW_IDS.put(R.id.tvCount1, 9);
        VIEW_IDS.put(R.id.tvCount2, 10);
        VIEW_IDS.put(R.id.tvCount3, 11);
        VIEW_IDS.put(R.id.llPrice, 12);
        VIEW_IDS.put(R.id.tvParkDetail, 13);
        VIEW_IDS.put(R.id.imgLocation, 14);
        VIEW_IDS.put(R.id.llLine, 15);
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.cardview.widget.CardView cardRoot;

    public ParkItemBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Sixteen slots: 0 is the card; 1 to 7 are the tagged texts (1 name, 2 distance, 3 state,
        // 4 last count, 5 total count, 6 price, 7 address); 8 to 15 come from VIEW_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, INCLUDES, VIEW_IDS));
    }
    private ParkItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: slot 14, the location
        // icon, comes first and slot 1, the name, last.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.cardRoot = (androidx.cardview.widget.CardView) bindings[0];
        this.cardRoot.setTag(null);
        this.tvAddress.setTag(null);
        this.tvLastCount.setTag(null);
        this.tvTotalCount.setTag(null);
        this.tvDistance.setTag(null);
        this.tvPrice.setTag(null);
        this.tvState.setTag(null);
        // Only the root and the seven bound texts had binding tags to clear.
        this.tvName.setTag(null);
        setRootTag(root);
        // Binds once at construction. With no park set, distance and price are still formatted
        // with null arguments, and the other five texts get null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with the invalidate bit 0x2, which passes the 0x3 test
                // and so rewrites all seven texts.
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
        // Id 1 is the only variable this layout takes; the value must be a Park or null.
        if (1 == variableId) {
            setPark((com.velbedex.renberio.entity.Park) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPark(@androidx.annotation.Nullable com.velbedex.renberio.entity.Park Park) {
        this.park = Park;
        synchronized(this) {
            // OR-ing keeps a pending invalidate bit, so a full refresh asked for earlier is not
            // lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears under the lock, so a setPark during this pass leaves its bit for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String parkDistance = null;
        java.lang.String parkLastCount = null;
        com.velbedex.renberio.entity.Park park = this.park;
        java.lang.String parkTotalCount = null;
        java.lang.String tvDistanceAndroidStringStrOilPriceDistanceParkDistance = null;
        java.lang.String parkAddress = null;
        java.lang.String tvPriceAndroidStringStrFindParkPriceParkPrice = null;
        java.lang.String parkName = null;
        java.lang.String parkPrice = null;
        java.lang.String parkStateStr = null;

        // Either bit triggers all reads. For example, 0x1 after setPark and 0x2 after
        // invalidateAll both give a nonzero AND with 0x3.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null park skips every getter but not the two format calls that follow.
                if (park != null) {
                    // read park.distance
                    parkDistance = park.getDistance();
                    // read park.lastCount
                    parkLastCount = park.getLastCount();
                    // read park.address
                    parkAddress = park.getAddress();
                    // read park.price
                    parkPrice = park.getPrice();
                    // read park.name
                    parkName = park.getName();
                    // read park.totalCount
                    parkTotalCount = park.getTotalCount();
                    // read park.stateStr
                    parkStateStr = park.getStateStr();
                }


                // read @string/str_oil_price_distance(park.distance)
                tvDistanceAndroidStringStrOilPriceDistanceParkDistance = tvDistance.getResources().getString(R.string.str_oil_price_distance, parkDistance);

                // read @string/str_find_park_price(park.price)
                tvPriceAndroidStringStrFindParkPriceParkPrice = tvPrice.getResources().getString(R.string.str_find_park_price, parkPrice);
        }
        // The distance line uses the same resource as the gas station card's distance, while the
        // price uses its own park price resource.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAddress, parkAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLastCount, parkLastCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotalCount, parkTotalCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDistance, tvDistanceAndroidStringStrOilPriceDistanceParkDistance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice, tvPriceAndroidStringStrFindParkPriceParkPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvState, parkStateStr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, parkName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): park
        flag 1 (0x2L): null
    flag mapping end*/
}
