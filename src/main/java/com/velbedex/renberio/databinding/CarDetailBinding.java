/*
 * Shows one car's model name and version as a single formatted line. setCarDetail stores the
 * object, sets a dirty bit and asks for a rebind. executeBindings then reads both strings, formats
 * them through a string resource and writes the result to the info text view. The dirty bits sit
 * in one long guarded by the object's monitor and are shared by the setter, invalidateAll and the
 * rebind.
 */
package com.velbedex.renberio.databinding;

import android.view.View;

import com.velbedex.renberio.R;

public class CarDetailBinding extends com.velbedex.renberio.databinding.AbstractCarDetailBinding {

    @androidx.annotation.Nullable
            
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final android.util.SparseIntArray VIEW_IDS = new android.util.SparseIntArray();
    static {
        VIEW_IDS.put(R.id.imgLogo, 2);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;

    public CarDetailBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Three slots: 0 is the root layout, 1 the tagged info text, 2 the logo found through
        // VIEW_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS));
    }
    private CarDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvCarInfo.setTag(null);
        setRootTag(root);
        // Runs after the views and tags are set, so the first rebind formats the resource even
        // before any car detail is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 1 is accepted. Any other id returns false, so the caller can tell the
        // variable does not belong to this layout.
        boolean variableSet = true;
        if (1 == variableId) {
            setCarDetail((com.velbedex.renberio.module.mine.entity.response.CarDetailResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCarDetail(@androidx.annotation.Nullable com.velbedex.renberio.module.mine.entity.response.CarDetailResponse CarDetail) {
        this.carDetail = CarDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of the same id that setVariable accepts, then schedules
        // executeBindings instead of binding at once.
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
        // Copies and clears the flags in one locked step. A setter call during the rest of this
        // pass then sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String carDetailModelName = null;
        java.lang.String carDetailModelVersion = null;
        com.velbedex.renberio.module.mine.entity.response.CarDetailResponse carDetail = this.carDetail;
        java.lang.String tvCarInfoAndroidStringStrCarDetailInfoCarDetailModelNameCarDetailModelVersion = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // When carDetail is null both getters are skipped, but the resource is still
                // formatted with two null arguments and written to the view.
                if (carDetail != null) {
                    // read carDetail.modelName
                    carDetailModelName = carDetail.getModelName();
                    // read carDetail.modelVersion
                    carDetailModelVersion = carDetail.getModelVersion();
                }


                // read @string/str_car_detail_info(carDetail.modelName,carDetail.modelVersion)
                tvCarInfoAndroidStringStrCarDetailInfoCarDetailModelNameCarDetailModelVersion = tvCarInfo.getResources().getString(R.string.str_car_detail_info, carDetailModelName, carDetailModelVersion);
        }
        // Uses the same 0x3 mask as the read block, so the view is written only in a pass that
        // computed the formatted text.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCarInfo, tvCarInfoAndroidStringStrCarDetailInfoCarDetailModelNameCarDetailModelVersion);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): carDetail
        flag 1 (0x2L): null
    flag mapping end*/
}
