/*
 * Maps each object in a JSON array to a MoreActionItem, copying its string fields and, when
 * present, its extra and stat objects; the list keeps the array's order.
 */
package com.solrino.module_web.helper;

import com.valrivel.lib_base.bean.MoreActionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreActionParser {
    public static List<MoreActionItem> parseMoreActions(JSONArray array) {
        List<MoreActionItem> items = new ArrayList<>();
        // Every element must be a JSON object; an empty array gives an empty list, never null.
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            MoreActionItem moreActionItem = new MoreActionItem();
            moreActionItem.setId(json.optString("id"));
            moreActionItem.setTitle(json.optString("title"));
            moreActionItem.setIcon(json.optString("icon"));
            moreActionItem.setType(json.optString("type"));
            moreActionItem.setUrl(json.optString("url"));
            moreActionItem.setIcon_black(json.optString("icon_black"));
            // Without these keys, extra and stat are left at the item's default.
            if (json.has("extra")) {
                moreActionItem.setExtra(json.optJSONObject("extra"));
            }

            if (json.has("stat")) {
                moreActionItem.setStat(json.optJSONObject("stat"));
            }
            items.add(moreActionItem);
        }
        return items;
    }
}
