/*
 * Maps layout resource IDs to generated binding classes for data binding. getDataBinder looks the
 * layout up in a static table, checks the root view's tag against the expected layout tag, and
 * constructs the matching binding; unknown layouts give null. collectDependencies supplies the
 * mappers of the base-adapters library and of another module, so their layouts can be resolved
 * too.
 */
package com.velbedex.renberio;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velbedex.renberio.databinding.CarBrandItemBinding;
import com.velbedex.renberio.databinding.CarDetailBinding;
import com.velbedex.renberio.databinding.CarModelItemBinding;
import com.velbedex.renberio.databinding.GasInfoItemBinding;
import com.velbedex.renberio.databinding.HomeBinding;
import com.velbedex.renberio.databinding.ParkItemBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are R.layout IDs, and values are the internal case numbers 1 to 6 used by the switch
     * below.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(6);

    static {
        layoutIdMap.put(R.layout.activity_home_renewal, 1);
        layoutIdMap.put(R.layout.item_oil_price_list, 2);
        layoutIdMap.put(R.layout.item_park_list, 3);
        layoutIdMap.put(R.layout.mine_item_car_list, 4);
        layoutIdMap.put(R.layout.mine_item_car_model_detail, 5);
        layoutIdMap.put(R.layout.mine_item_car_model_list, 6);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so any layout not registered above fails
        // the next check and yields null rather than an exception.
        int internalId = layoutIdMap.get(layoutId);
        if (internalId <= 0) {
            return null;
        }
        // The tag must be exactly the layout name with a layout/ prefix and an _0 suffix. For
        // example, R.layout.item_park_list maps to 3, and only the tag layout/item_park_list_0
        // produces a ParkItemBinding, while any other non-null tag throws
        // IllegalArgumentException.
        Object tag = view.getTag();
        if (tag != null) {
            switch (internalId) {
                case 1:
                    if ("layout/activity_home_renewal_0".equals(tag)) {
                        return new HomeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_home_renewal is invalid. Received: " + tag);
                case 2:
                    if ("layout/item_oil_price_list_0".equals(tag)) {
                        return new GasInfoItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_oil_price_list is invalid. Received: " + tag);
                case 3:
                    if ("layout/item_park_list_0".equals(tag)) {
                        return new ParkItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_park_list is invalid. Received: " + tag);
                case 4:
                    if ("layout/mine_item_car_list_0".equals(tag)) {
                        return new CarBrandItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mine_item_car_list is invalid. Received: " + tag);
                case 5:
                    if ("layout/mine_item_car_model_detail_0".equals(tag)) {
                        return new CarDetailBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mine_item_car_model_detail is invalid. Received: " + tag);
                case 6:
                    if ("layout/mine_item_car_model_list_0".equals(tag)) {
                        return new CarModelItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mine_item_car_model_list is invalid. Received: " + tag);
                default:
                    return null;
            }
        } else {
            // A registered layout whose root view has no tag is treated as an error rather than
            // returning null.
            throw new RuntimeException("view must have a tag");
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null when the array is null or empty, the layout is not registered, or the first
        // view has a tag. It throws only for a registered layout whose first view has no tag, so
        // this form never builds a binding itself.
        if (views == null || views.length == 0 || layoutIdMap.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(2);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new com.renberio.baselib.DataBinderMapperImpl());
        return dependencies;
    }
}
