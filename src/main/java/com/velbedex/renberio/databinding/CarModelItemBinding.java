/*
 * Binds a car model's series name into tvModelName using data binding's dirty-flag scheme. The
 * constructor maps the three layout views into slots, clears their tags and calls invalidateAll,
 * which schedules a first pass. setCarModel and setVariable set bit 0x1 and request a rebind.
 * executeBindings takes and clears the flags under the lock, then sets the text when either bit is
 * set.
 */
package com.velbedex.renberio.databinding;

import android.view.View;

import com.velbedex.renberio.R;

/**
 * Binds a CarModelResponse's series name to one text. The model image is only looked up here,
 * not bound.
 */
public class CarModelItemBinding extends com.velbedex.renberio.databinding.AbstractCarModelBinding {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * imgModel is found through this map in slot 2. Slot 1 is the bound text and slot 0 is the
     * root.
     */
    private static final android.util.SparseIntArray VIEW_IDS = new android.util.SparseIntArray();
    static {
        VIEW_IDS.put(R.id.imgModel, 2);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;

    public CarModelItemBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Three slots are mapped: the root, the text, and the image found through VIEW_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS));
    }
    private CarModelItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are tracked, so onFieldChange always reports no change.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvModelName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks the first full pass. It falls under the 0x3 mask, so the text is
                // set even before any model exists, and then it is set to null.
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
        // Any other id leaves the binding untouched and returns false.
        if (1 == variableId) {
            setCarModel((com.velbedex.renberio.module.mine.entity.response.CarModelResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCarModel(@androidx.annotation.Nullable com.velbedex.renberio.module.mine.entity.response.CarModelResponse CarModel) {
        this.carModel = CarModel;
        synchronized(this) {
            // The bit is ORed in, so a pending first-pass bit is kept.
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
            // Taking and clearing the flags under the lock means a set during the pass marks a new
            // pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velbedex.renberio.module.mine.entity.response.CarModelResponse carModel = this.carModel;
        java.lang.String carModelSeriesName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves the name null, and the text is then set to null.
                if (carModel != null) {
                    // read carModel.seriesName
                    carModelSeriesName = carModel.getSeriesName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvModelName, carModelSeriesName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): carModel
        flag 1 (0x2L): null
    flag mapping end*/
}
