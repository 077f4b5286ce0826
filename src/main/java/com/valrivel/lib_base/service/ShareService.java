/*
 * Router provider for sharing and a more-actions menu. showMoreActions presents a list of
 * MoreActionItem entries and reports events to a MoreActionListener. handleMoreAction acts on one
 * item, and dismissMoreActions closes the menu.
 */
package com.valrivel.lib_base.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.valrivel.lib_base.bean.MoreActionItem;
import com.valrivel.lib_base.listener.MoreActionListener;

import java.util.List;

import org.json.JSONObject;

public interface ShareService extends IProvider {
    void dismissMoreActions();

    /**
     * Extra share data travels in the JSONObject, alongside the plain title and url.
     */
    void shareToPlatform(Activity activity, String title, String url, JSONObject shareData);

    void showMoreActions(Context context, List<MoreActionItem> specialCourseActions,
                          MoreActionListener listener);

    /**
     * Here the Activity comes after the item, unlike shareToPlatform, which takes it first.
     */
    void handleMoreAction(MoreActionItem item,Activity activity,
                           String url, String specialName, int specialId);

    void syncDrawerVolume();
}
