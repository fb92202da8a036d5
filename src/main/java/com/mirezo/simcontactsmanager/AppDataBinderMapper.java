/*
 * Maps layout ids and view tags to generated binding classes for the data binding library. A
 * layout id becomes a local index through INTERNAL_LAYOUT_ID_LOOKUP, and the view's tag must match
 * before a ContactDetailBinding is built. Tag and variable-name lookups read LayoutNameKeys and
 * BindingIdKeys.
 */
package com.mirezo.simcontactsmanager;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.mirezo.simcontactsmanager.databinding.ContactDetailBinding;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
    /**
     * Layout id to local index; SparseIntArray returns 0 for absent keys, so stored indexes are
     * positive.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);
    
    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_detail, 1);
    }
    
    @Override
    public List collectDependencies() {
        ArrayList<DataBinderMapperImpl> dependencies = new ArrayList<>(1);
        dependencies.add(new DataBinderMapperImpl());
        return dependencies;
    }
    
    @Override
    public String convertBrIdToString(int id) {
        return BindingIdKeys.sKeys.get(id);
    }
    
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // Example: R.layout.activity_detail gives 1 and continues; any other layout gives 0 and
        // returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag != null) {
                if (localizedLayoutId != 1) return null;
                // Only this exact tag, the key LayoutNameKeys maps to this layout, yields a
                // binding; any other tag throws.
                if ("layout/activity_detail_0".equals(tag)) {
                    return new ContactDetailBinding(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_detail is invalid. Received: " + tag);
            }
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
    
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // Returns null for every input, but for a known layout a first view without a tag throws.
        if (views != null && views.length != 0) {
            if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) return null;
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
    
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LayoutNameKeys.sKeys.get(tag);
        if (layoutId != null) return layoutId;
        return 0;
    }
}
