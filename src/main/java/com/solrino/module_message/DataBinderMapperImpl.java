/*
 * Maps this module's two data-bound layouts to their binding classes. getDataBinder first turns a
 * layout resource id into a small local id through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the
 * root view's tag against the expected "layout/<name>_0" string and builds the matching binding.
 * getLayoutId does the reverse lookup from a tag to a resource id, and convertBrIdToString turns
 * binding variable ids into names. collectDependencies returns the mappers of the libraries this
 * module builds on.
 */
package com.solrino.module_message;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solrino.module_message.databinding.MessageActivityMessageCenterBindingImpl;
import com.solrino.module_message.databinding.MessageItemInteractMessageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of this module's.
   */
  private static final int LAYOUT_MESSAGEACTIVITYMESSAGECENTER = 1;

  private static final int LAYOUT_MESSAGEITEMINTERACTMESSAGE = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_activity_message_center, LAYOUT_MESSAGEACTIVITYMESSAGECENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_item_interact_message, LAYOUT_MESSAGEITEMINTERACTMESSAGE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.message_item_interact_message yields 2 and reaches the second case. A
    // layout id from elsewhere yields 0, skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root has no tag is treated as an error, not as a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MESSAGEACTIVITYMESSAGECENTER: {
          // The tag must match exactly. A known layout with any other tag throws instead of
          // falling through to null.
          if ("layout/message_activity_message_center_0".equals(tag)) {
            return new MessageActivityMessageCenterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_activity_message_center is invalid. Received: " + tag);
        }
        case  LAYOUT_MESSAGEITEMINTERACTMESSAGE: {
          if ("layout/message_item_interact_message_0".equals(tag)) {
            return new MessageItemInteractMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_item_interact_message is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup or tag check.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so once the tag check passes, each multi-root request ends in
      // null for both layouts of this module.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag missing from the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0, 1 and 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.valrivel.lib_audio.DataBinderMapperImpl());
    result.add(new com.valrivel.lib_base.DataBinderMapperImpl());
    result.add(new com.valrivel.lib_widget.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Ids 1 and 2 name the variables set through setEntity in the adapter and setViewModel in
      // the activity.
      sKeys.put(0, "_all");
      sKeys.put(1, "entity");
      sKeys.put(2, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/message_activity_message_center_0", R.layout.message_activity_message_center);
      sKeys.put("layout/message_item_interact_message_0", R.layout.message_item_interact_message);
    }
  }
}
