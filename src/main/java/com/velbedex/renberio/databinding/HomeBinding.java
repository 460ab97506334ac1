/*
 * Binds the home screen's vehicle and insurance details to a view model whose eight values are
 * LiveData strings. setViewModel stores the model and sets bit 0x100. executeBindings then reads
 * each LiveData from the model, registers it in its own observer slot (0 to 7) and writes its
 * current value to one view. The card icon goes through ImageBinding.loadImage and the rest
 * through setText. Later LiveData changes reach onFieldChange, which routes by slot to a handler
 * that sets only that value's bit, so the next pass touches only the changed view. All dirty bits
 * share one long guarded by the object's monitor.
 */
package com.velbedex.renberio.databinding;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.velbedex.renberio.module.home.vm.HomeViewModel;
import com.renberio.baselib.R;
import com.renberio.baselib.mvvm.binding.ImageBinding;

public class HomeBinding extends com.velbedex.renberio.databinding.HomeBindingBase {

    @androidx.annotation.Nullable
            
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Nineteen views without binding expressions are found by id and placed in slots 9 to 27; the
     * eight bound views take slots 1 to 8 through their layout tags.
     */
    private static final android.util.SparseIntArray VIEW_IDS = new android.util.SparseIntArray();
    static {
        VIEW_IDS.put(2131231130, 9);
        // R in this file is the library's R class imported at the top, so tvTitle resolves there;
        // ids from the app's own R class are written with the full package name.
        VIEW_IDS.put(R.id.tvTitle, 10);
        VIEW_IDS.put(com.velbedex.renberio.R.id.content_id, 11);
        VIEW_IDS.put(2131230860, 12);
        VIEW_IDS.put(com.velbedex.renberio.R.id.llData2, 13);
        VIEW_IDS.put(2131231603, 14);
        VIEW_IDS.put(com.velbedex.renberio.R.id.llData1, 15);
        VIEW_IDS.put(2131232067, 16);
        VIEW_IDS.put(2131231888, 17);
        VIEW_IDS.put(com.velbedex.renberio.R.id.cdBaoXian, 18);
        VIEW_IDS.put(androidx.core.R.id.line1, 19);
        VIEW_IDS.put(2131231313, 20);
        VIEW_IDS.put(2131230919, 21);
        VIEW_IDS.put(com.velbedex.renberio.R.id.tvJQTitle, 22);
        VIEW_IDS.put(com.velbedex.renberio.R.id.tvJQDateInfo, 23);
        VIEW_IDS.put(2131230920, 24);
        VIEW_IDS.put(com.velbedex.renberio.R.id.tvSYTitle, 25);
        VIEW_IDS.put(com.velbedex.renberio.R.id.tvSYDateInfo, 26);
        VIEW_IDS.put(com.velbedex.renberio.R.id.cdBanner, 27);
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public HomeBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Twenty-eight slots in all: slot 0 is the root, slots 1 to 8 the bound views and slots 9
        // to 27 the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, INCLUDES, VIEW_IDS));
    }
    private HomeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observer slots the base class reserves. It must match the LiveData
        // registrations 0 to 7 in executeBindings and the eight cases in onFieldChange.
        super(bindingComponent, root, 8
            , (android.widget.Button) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[27]
            , (androidx.cardview.widget.CardView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (androidx.core.widget.NestedScrollView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[20]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (com.velbedex.renberio.weight.RandomTextView) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[10]
            , (com.velbedex.renberio.weight.RandomTextView) bindings[16]
            );
        // Tags are cleared only on the root and the eight bound views, the ones mapBindings found
        // through their binding tags.
        this.cardIcon.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.fullModelName.setTag(null);
        this.modelVersion.setTag(null);
        this.plateNo.setTag(null);
        this.compulsoryEndDate.setTag(null);
        this.compulsoryRemainText.setTag(null);
        this.commercialEndDate.setTag(null);
        this.commercialRemainText.setTag(null);
        setRootTag(root);
        // The first pass reads every LiveData even with no view model set. Each observer slot is
        // then registered with null, and null is passed to every bound view's setter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is the invalidate bit. Every section mask in executeBindings includes it,
                // for example 0x301 and 0x380, so all eight values are reloaded.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including one left by a LiveData change that has not been
        // bound yet.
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
        // Only id 1 is handled; the object passed must be a HomeViewModel or null.
        if (1 == variableId) {
            setViewModel((com.velbedex.renberio.module.home.vm.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@androidx.annotation.Nullable com.velbedex.renberio.module.home.vm.HomeViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x100 is part of every section mask below, so a new view model makes every LiveData
            // be fetched again and re-registered in its slot.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, so case 3 is the model
        // version registered in slot 3. A true return makes the library request a rebind; unknown
        // slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeLiveData0((MutableLiveData) object, fieldId);
            case 1 :
                return onChangeLiveData1((MutableLiveData) object, fieldId);
            case 2 :
                return onChangeLiveData2((MutableLiveData) object, fieldId);
            case 3 :
                return onChangeLiveData3((MutableLiveData) object, fieldId);
            case 4 :
                return onChangeLiveData4((MutableLiveData) object, fieldId);
            case 5 :
                return onChangeLiveData5((MutableLiveData) object, fieldId);
            case 6 :
                return onChangeLiveData6((MutableLiveData) object, fieldId);
            case 7 :
                return onChangeLiveData7((MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLiveData0(MutableLiveData<String> ViewModelLiveData, int fieldId) {
        // Only fieldId 0 counts, the id LiveData changes arrive with, so each change sets bit 0x1
        // for the commercial remain text; other ids are ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLiveData1(MutableLiveData<String> ViewModelLiveData, int fieldId) {
        // Same shape as slot 0, but sets 0x2, so only the compulsory end date section reruns.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLiveData2(MutableLiveData<String> ViewModelLiveData, int fieldId) {
        // Sets 0x4; a change here reruns only the 0x304 section for the compulsory remain text.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLiveData3(MutableLiveData<String> ViewModelLiveData, int fieldId) {
        // Sets 0x8, which the 0x308 section for the model version picks up.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLiveData4(MutableLiveData<String> ViewModelLiveData, int fieldId) {
        // 0x10 selects the full model name section (0x310).
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLiveData5(MutableLiveData<String> ViewModelLiveData, int fieldId) {
        // 0x20 selects the card icon section; the icon is reloaded through loadImage, not setText.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLiveData6(MutableLiveData<String> ViewModelLiveData, int fieldId) {
        // 0x40 selects the plate number section (0x340).
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLiveData7(MutableLiveData<String> ViewModelLiveData, int fieldId) {
        // 0x80 selects the commercial end date section (0x380).
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears under the lock, so changes arriving mid-pass set new bits and schedule
        // another pass instead of being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeViewModel viewModel = this.viewModel;
        MutableLiveData<java.lang.String> viewModelCommercialRemainText = null;
        java.lang.String viewModelCommercialRemainTextValue = null;
        MutableLiveData<java.lang.String> viewModelCompulsoryEndDate = null;
        java.lang.String viewModelCompulsoryEndDateValue = null;
        MutableLiveData<java.lang.String> viewModelCompulsoryRemainText = null;
        java.lang.String viewModelCompulsoryRemainTextValue = null;
        MutableLiveData<java.lang.String> viewModelModelVersion = null;
        java.lang.String viewModelModelVersionValue = null;
        MutableLiveData<java.lang.String> viewModelFullModelName = null;
        java.lang.String viewModelFullModelNameValue = null;
        MutableLiveData<java.lang.String> viewModelCardIcon = null;
        java.lang.String viewModelCardIconValue = null;
        MutableLiveData<java.lang.String> viewModelPlateNo = null;
        java.lang.String viewModelPlateNoValue = null;
        MutableLiveData<java.lang.String> viewModelCommercialEndDate = null;
        java.lang.String viewModelCommercialEndDateValue = null;

        // 0x3FF covers all ten bits. If only the plate number LiveData fires, dirtyFlags is 0x40.
        // Then 0x40 & 0x340 is nonzero while every other section mask ANDs to 0, so only the plate
        // number is read and written. After setViewModel, dirtyFlags holds 0x100 and all eight
        // sections run.
        if ((dirtyFlags & 0x3FFL) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {

                // A null view model leaves the LiveData null, and the registration below then
                // drops any observer held in slot 0.
                if (viewModel != null) {
                    // read viewModel.commercialRemainText
                    viewModelCommercialRemainText = viewModel.getCommercialRemainText();
                }
                // Registration runs before the value is read, so slot 0 follows the current
                // model's LiveData; if the model hands back a different LiveData object, the old
                // one stops being observed. Observing takes effect only while a lifecycle owner is
                // set on the binding.
                updateLiveDataRegistration(0, viewModelCommercialRemainText);


                if (viewModelCommercialRemainText != null) {
                    // getValue returns the value at this moment; a null LiveData or an unset value
                    // leaves the text null.
                    viewModelCommercialRemainTextValue = viewModelCommercialRemainText.getValue();
                }
            }
            if ((dirtyFlags & 0x302L) != 0) {

                if (viewModel != null) {
                    // read viewModel.compulsoryEndDate
                    viewModelCompulsoryEndDate = viewModel.getCompulsoryEndDate();
                }
                // Slot 1 is fixed to the compulsory end date and must match case 1 in
                // onFieldChange, which sets bit 0x2.
                updateLiveDataRegistration(1, viewModelCompulsoryEndDate);


                if (viewModelCompulsoryEndDate != null) {
                    viewModelCompulsoryEndDateValue = viewModelCompulsoryEndDate.getValue();
                }
            }
            if ((dirtyFlags & 0x304L) != 0) {

                if (viewModel != null) {
                    // read viewModel.compulsoryRemainText
                    viewModelCompulsoryRemainText = viewModel.getCompulsoryRemainText();
                }
                updateLiveDataRegistration(2, viewModelCompulsoryRemainText);


                if (viewModelCompulsoryRemainText != null) {
                    viewModelCompulsoryRemainTextValue = viewModelCompulsoryRemainText.getValue();
                }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                if (viewModel != null) {
                    // read viewModel.modelVersion
                    viewModelModelVersion = viewModel.getModelVersion();
                }
                updateLiveDataRegistration(3, viewModelModelVersion);


                if (viewModelModelVersion != null) {
                    viewModelModelVersionValue = viewModelModelVersion.getValue();
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                if (viewModel != null) {
                    // read viewModel.fullModelName
                    viewModelFullModelName = viewModel.getFullModelName();
                }
                updateLiveDataRegistration(4, viewModelFullModelName);


                if (viewModelFullModelName != null) {
                    viewModelFullModelNameValue = viewModelFullModelName.getValue();
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {

                if (viewModel != null) {
                    // read viewModel.cardIcon
                    viewModelCardIcon = viewModel.getCardIcon();
                }
                // The icon's LiveData holds a string that is passed to ImageBinding.loadImage
                // below instead of setText.
                updateLiveDataRegistration(5, viewModelCardIcon);


                if (viewModelCardIcon != null) {
                    viewModelCardIconValue = viewModelCardIcon.getValue();
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                if (viewModel != null) {
                    // read viewModel.plateNo
                    viewModelPlateNo = viewModel.getPlateNo();
                }
                updateLiveDataRegistration(6, viewModelPlateNo);


                if (viewModelPlateNo != null) {
                    viewModelPlateNoValue = viewModelPlateNo.getValue();
                }
            }
            if ((dirtyFlags & 0x380L) != 0) {

                if (viewModel != null) {
                    // read viewModel.commercialEndDate
                    viewModelCommercialEndDate = viewModel.getCommercialEndDate();
                }
                updateLiveDataRegistration(7, viewModelCommercialEndDate);


                if (viewModelCommercialEndDate != null) {
                    viewModelCommercialEndDateValue = viewModelCommercialEndDate.getValue();
                }
            }
        }
        // View writes come after all reads and use the same masks, so a view is touched only when
        // its value was read in this pass. A mismatched mask would write a local that is still
        // null and blank the view.
        if ((dirtyFlags & 0x320L) != 0) {

            // The icon string is passed to ImageBinding.loadImage, not to a text setter.
            ImageBinding.loadImage(this.cardIcon, viewModelCardIconValue);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fullModelName, viewModelFullModelNameValue);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.modelVersion, viewModelModelVersionValue);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.plateNo, viewModelPlateNoValue);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.compulsoryEndDate, viewModelCompulsoryEndDateValue);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.compulsoryRemainText, viewModelCompulsoryRemainTextValue);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commercialEndDate, viewModelCommercialEndDateValue);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commercialRemainText, viewModelCommercialRemainTextValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.commercialRemainText
        flag 1 (0x2L): viewModel.compulsoryEndDate
        flag 2 (0x4L): viewModel.compulsoryRemainText
        flag 3 (0x8L): viewModel.modelVersion
        flag 4 (0x10L): viewModel.fullModelName
        flag 5 (0x20L): viewModel.cardIcon
        flag 6 (0x40L): viewModel.plateNo
        flag 7 (0x80L): viewModel.commercialEndDate
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): null
    flag mapping end*/
}
