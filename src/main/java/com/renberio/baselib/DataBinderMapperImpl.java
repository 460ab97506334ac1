/*
 * Data-binding mapper for this module: both getDataBinder overloads return null for every layout
 * id, so the framework resolves bindings through the mappers that collectDependencies returns.
 * Here that is only the library's base-adapters mapper, in a new list built on each call.
 */
package com.renberio.baselib;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * baselib has no bound layouts of its own (its ImageBinding adapter is called by the app's
 * bindings directly), so every layout is left to the dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 fits the single entry added below.
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(1);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dependencies;
    }
}
