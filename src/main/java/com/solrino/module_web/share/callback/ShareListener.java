/*
 * Callback that shares the given extras from an activity using a numeric share-way code.
 */
package com.solrino.module_web.share.callback;

import android.app.Activity;

import com.valrivel.lib_base.bean.ShareExtra;

public interface ShareListener {
    void share(Activity activity, ShareExtra shareExtra, int shareWay);
}
