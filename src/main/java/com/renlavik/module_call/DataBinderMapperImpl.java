/*
 * Lets data binding create this module's binding objects. getDataBinder turns a global layout id
 * into a local constant through the lookup table and checks the root view's tag before building
 * the binding. getLayoutId goes the other way, from a tag to a layout id. collectDependencies
 * names the base adapters mapper so that the app's merged mapper includes it too.
 */
package com.renlavik.module_call;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renlavik.module_call.databinding.CalledActivityRecordsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layouts to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_CALLEDACTIVITYRECORDS = 1;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.called_activity_records, LAYOUT_CALLEDACTIVITYRECORDS);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray returns 0 for an id it does not know, so layouts of other modules fall
        // through to null and are left to the other mappers.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_CALLEDACTIVITYRECORDS: {
                    // Only the exact root tag of this layout is accepted. Any other tag on a view
                    // inflated with this layout id raises an error instead of returning a silent
                    // null.
                    if ("layout/called_activity_records_0".equals(tag)) {
                        return new CalledActivityRecordsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for called_activity_records is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // This mapper builds no binding over several root views, so this form always returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // A tag that is not in the table maps to 0, which means no layout.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Any id other than the two declared in BR gives null.
        return localId == BR.viewModel ? "viewModel" : localId == BR._all ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Declared as a dependency so the base adapters mapper is registered even in an app that
        // lists only this module's mapper.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * A nested holder, so the string table is built on the first getLayoutId call instead of when
     * the mapper class loads.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/called_activity_records_0", R.layout.called_activity_records);
        }
    }
}
