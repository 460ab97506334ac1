/*
 * Binds one car brand to a row. The setter stores the brand, marks it dirty and asks for a rebind;
 * the library later calls executeBindings, which copies the brand's initial and name into two text
 * views. One long of dirty bits, guarded by the object's monitor, links the setter to the rebind.
 * Several sets before the next frame therefore lead to one update. The logo image is only looked
 * up here and is never bound.
 */
package com.velbedex.renberio.databinding;

import android.view.View;

import com.velbedex.renberio.R;

public class CarBrandItemBinding extends com.velbedex.renberio.databinding.AbstractCarBrandItemBinding {

    @androidx.annotation.Nullable
            
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Views without a binding expression are found by id; each value is the slot that view takes
     * in the array returned by mapBindings.
     */
    private static final android.util.SparseIntArray VIEW_IDS = new android.util.SparseIntArray();
    static {
        VIEW_IDS.put(R.id.imgLogo, 3);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;

    public CarBrandItemBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings walks the layout once and returns four slots: slot 0 is the root, slot 1 the
        // initial text, slot 2 the brand name text and slot 3 the logo, found through VIEW_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
    }
    private CarBrandItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // These views carried binding tags only so mapBindings could find them; clearing the tags
        // frees each view's tag for other uses.
        this.rootLayout.setTag(null);
        this.tvBrandName.setTag(null);
        this.tvInitial.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites instead of OR-ing. 0x2 alone still passes the 0x3 test in
                // executeBindings, so both texts are rewritten.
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
        if (1 == variableId) {
            setCarBrand((com.velbedex.renberio.module.mine.entity.response.CarBrandResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCarBrand(@androidx.annotation.Nullable com.velbedex.renberio.module.mine.entity.response.CarBrandResponse CarBrand) {
        this.carBrand = CarBrand;
        synchronized(this) {
            // Bit 0x1 marks a new brand. Because it is OR-ed in, an invalidate bit that is still
            // pending is kept until the next pass.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velbedex.renberio.module.mine.entity.response.CarBrandResponse carBrand = this.carBrand;
        java.lang.String carBrandInitial = null;
        java.lang.String carBrandBrandName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null brand both getters are skipped and both texts are set to null.
                if (carBrand != null) {
                    // read carBrand.initial
                    carBrandInitial = carBrand.getInitial();
                    // read carBrand.brandName
                    carBrandBrandName = carBrand.getBrandName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBrandName, carBrandBrandName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvInitial, carBrandInitial);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): carBrand
        flag 1 (0x2L): null
    flag mapping end*/
}
