/*
 * Turns a layout id and an inflated root view into the matching binding for this module's two
 * layouts. getDataBinder looks the layout up in a sparse table of local numbers, checks the root's
 * tag against the expected tag, and builds the binding. getLayoutId goes the other way, from tag
 * to layout id. Anything unknown yields null or 0.
 */
package com.valrivel.tools.help;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valrivel.tools.help.databinding.HelpActivityNetworkCheckBindingImpl;
import com.valrivel.tools.help.databinding.HelpActivityRepairToolsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layouts to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_HELPACTIVITYNETWORKCHECK = 1;

    private static final int LAYOUT_HELPACTIVITYREPAIRTOOLS = 2;

    /**
     * Maps R.layout ids to the local numbers 1 and 2 used in the switch.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.help_activity_network_check, LAYOUT_HELPACTIVITYNETWORKCHECK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.help_activity_repair_tools, LAYOUT_HELPACTIVITYREPAIRTOOLS);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // SparseIntArray.get returns 0 for a missing key, so 0 means the layout is not one of this
        // module's.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The tag on the root names the layout and its variant; a view without one cannot be
            // matched.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_HELPACTIVITYNETWORKCHECK: {
                    // Only the _0 variant exists; a root tagged otherwise is rejected rather than
                    // bound to the wrong class.
                    if ("layout/help_activity_network_check_0".equals(tag)) {
                        return new HelpActivityNetworkCheckBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for help_activity_network_check is invalid. Received: " + tag);
                }
                case LAYOUT_HELPACTIVITYREPAIRTOOLS: {
                    if ("layout/help_activity_repair_tools_0".equals(tag)) {
                        return new HelpActivityRepairToolsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for help_activity_repair_tools is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here has several roots, so this form never produces a binding.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId == BR.viewModel ? "viewModel" : localId == BR._all ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Adds the base adapters mapper, so its bindings are found alongside this module's.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * A nested class, so its table is built only on the first getLayoutId call.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

        static {
            sKeys.put("layout/help_activity_network_check_0", R.layout.help_activity_network_check);
            sKeys.put("layout/help_activity_repair_tools_0", R.layout.help_activity_repair_tools);
        }
    }
}
