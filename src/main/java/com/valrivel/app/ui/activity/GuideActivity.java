/*
 * Shows the first-run guide: a foreground banner of four splash images over a background banner.
 * Its enter and skip views both clear the sp_first_use flag, open the login route and close the
 * guide. onCreate must call initBanners first, because the later steps use the banner views it
 * looks up. The image scale type depends on whether the build is the teacher app.
 */
package com.valrivel.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGABannerUtil;

import com.valrivel.app.R;
import com.valrivel.lib_base.base.BaseActivity;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.router.RouterHelper;
import com.valrivel.lib_base.storage.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 向导页
 * </pre>
 */
public class GuideActivity extends BaseActivity {
    private BGABanner backgroundBanner;
    private BGABanner foregroundBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBanners();
        initEnterButton();
        initBannerImages();
    }

    private void initBanners() {
        setContentView(R.layout.activity_guide);
        foregroundBanner = findViewById(R.id.banner_guide_foreground);
        backgroundBanner = findViewById(R.id.banner_guide_background);
        setStatusBarMode(0);
    }

    private void initEnterButton() {
        // The enter button and the skip text share one delegate, so both lead to exactly the same
        // result.
        foregroundBanner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                // Clearing the flag makes LauncherActivity and PrivaceApplyActivity go past the
                // guide on later launches.
                SpUtils.putBoolean("sp_first_use", false);
                RouterHelper.navigate(GuideActivity.this, "/Login/login");
                // Finishing keeps the guide out of the back stack once login opens.
                finish();
            }
        });
    }

    private void initBannerImages() {
        // The teacher build stretches the images to fill the view. Other builds keep their aspect
        // ratio. The banner (2.1.7) takes the page views, built here with that scale type.
        ImageView.ScaleType scaleType = isTeacherApp() ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER;
        List<View> pages = new ArrayList<>();
        // Pages are added in array order, so app_splash_1 is the first page shown.
        for (int resId : new int[]{R.drawable.app_splash_1, R.drawable.app_splash_2, R.drawable.app_splash_3, R.drawable.app_splash_4}) {
            pages.add(BGABannerUtil.getItemImageView(this, resId, scaleType));
        }
        foregroundBanner.setData(pages);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so the white background is applied again each time the guide returns to
        // the foreground.
        backgroundBanner.setBackgroundResource(android.R.color.white);
    }

    /**
     * 是否为导师端
     *
     * @return
     */
    private boolean isTeacherApp() {
        // Reads the build flag from the shared AppConfig each time it is called.
        return AppConfig.getInstance().getConfig().isTeacherApp();
    }
}
