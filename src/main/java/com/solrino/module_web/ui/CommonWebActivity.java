/*
 * Web page activity that uses the layout web_activity_web_view and creates a WebHelper when it
 * starts. It releases that helper when it is destroyed, after the base class has torn down.
 */
package com.solrino.module_web.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.module_web.R;
import com.solrino.module_web.base.BaseWebActivity;
import com.valrivel.lib_web.tools.WebHelper;

@Route(path = "/Web/common")
public class CommonWebActivity extends BaseWebActivity {

    WebHelper webHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webHelper = new WebHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers a destroy that comes before onCreate has assigned the helper.
        if (webHelper != null) {
            webHelper.release();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_activity_web_view;
    }


}
