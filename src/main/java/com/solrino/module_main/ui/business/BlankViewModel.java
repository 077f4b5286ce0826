/*
 * Builds the feed's demo content in memory. Banners and the vertical menu are published through
 * LiveData. The horizontal menu is a plain list filled in place, so it must be read after
 * initMenuData. The recommend list is one ArrayList that each loadRecommendData call appends to
 * and then republishes, with the counter made carrying the position from one call to the next.
 */
package com.solrino.module_main.ui.business;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.solrino.module_main.R;
import com.solrino.module_main.bean.Recomment;
import com.solrino.module_main.ui.view.banner.BannerItem;
import com.solrino.module_main.ui.view.horizontal_menu.MenuItem;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The demo feed's data (BlankFragment), made here: no network. Banners and menus are set by
 * {@link #initBannerData()} and {@link #initMenuData()}; the recommend list is one list for the
 * view model's life, which {@link #loadRecommendData()} fills page by page (the feed's adapter
 * shows this same list).
 */
public class BlankViewModel extends BaseViewModel {

    /** The recommend items that one {@link #loadRecommendData()} adds. */
    public static final int PAGE_SIZE = 10;

    /**
     * Titles repeat every eight items, and the running number that loadRecommendData appends keeps
     * the repeats apart.
     */
    private static final String[] TITLES = {
            "开学第一课：安全知识进校园",
            "期中家长会安排出炉，这些事项请留意",
            "春季运动会圆满落幕，精彩瞬间回顾",
            "如何陪孩子养成良好的阅读习惯",
            "校园食堂新菜单上线，营养搭配更均衡",
            "科技节作品展：小小发明家的奇思妙想",
            "防溺水安全教育，家校携手共守护",
            "寒假作业指南：劳逸结合过好假期",
    };
    private static final String[] SOURCES = {"优信资讯", "校园动态", "家长课堂"};
    private static final int[] IMAGES = {
            R.drawable.main_feed_recommend_1, R.drawable.main_feed_recommend_2, R.drawable.main_feed_recommend_3,
    };

    private final MutableLiveData<List<BannerItem>> bannerList = new MutableLiveData<>();
    private final MutableLiveData<List<MenuItem>> verticalMenuList = new MutableLiveData<>();
    /**
     * Cleared and refilled by initMenuData, so a second call does not double the entries; the list
     * object itself never changes.
     */
    private final List<MenuItem> menuList = new ArrayList<>();
    /**
     * Seeded with an empty list so that loadRecommendData's getValue is never null.
     */
    private final MutableLiveData<List<Recomment>> recommendList = new MutableLiveData<>(new ArrayList<>());
    /** Recommend items made so far: each page goes on where the last one stopped. */
    private int made;

    public BlankViewModel(@NonNull Application application) {
        super(application);
    }

    public void initBannerData() {
        List<BannerItem> banners = new ArrayList<>();
        banners.add(new BannerItem("智慧校园，家校沟通更便捷", R.drawable.main_feed_banner_1));
        banners.add(new BannerItem("春季研学活动火热报名中", R.drawable.main_feed_banner_2));
        banners.add(new BannerItem("读书月：和孩子一起读好书", R.drawable.main_feed_banner_3));
        bannerList.setValue(banners);
    }

    public void initMenuData() {
        List<MenuItem> vertical = new ArrayList<>();
        vertical.add(new MenuItem("通知", R.drawable.main_feed_menu_v_1));
        vertical.add(new MenuItem("作业", R.drawable.main_feed_menu_v_2));
        vertical.add(new MenuItem("成绩", R.drawable.main_feed_menu_v_3));
        vertical.add(new MenuItem("课表", R.drawable.main_feed_menu_v_4));
        vertical.add(new MenuItem("考勤", R.drawable.main_feed_menu_v_5));
        verticalMenuList.setValue(vertical);

        menuList.clear();
        menuList.add(new MenuItem("校园新闻", R.drawable.main_feed_menu_h_1));
        menuList.add(new MenuItem("家长课堂", R.drawable.main_feed_menu_h_2));
        menuList.add(new MenuItem("安全教育", R.drawable.main_feed_menu_h_3));
        menuList.add(new MenuItem("心理健康", R.drawable.main_feed_menu_h_4));
        menuList.add(new MenuItem("阅读推荐", R.drawable.main_feed_menu_h_5));
        menuList.add(new MenuItem("活动报名", R.drawable.main_feed_menu_h_6));
    }

    public LiveData<List<BannerItem>> getBannerList() {
        return bannerList;
    }

    public LiveData<List<MenuItem>> getVerticalMenuList() {
        return verticalMenuList;
    }

    public List<MenuItem> getMenuList() {
        return menuList;
    }

    /** Never null: the same list from creation on. */
    public LiveData<List<Recomment>> getRecommendList() {
        return recommendList;
    }

    /** Appends a page of {@link #PAGE_SIZE} new items to the recommend list (main thread). */
    public void loadRecommendData() {
        List<Recomment> list = recommendList.getValue();
        // made advances together with i, so the first call makes items 0 to 9 and the second call
        // makes 10 to 19.
        for (int i = 0; i < PAGE_SIZE; i++, made++) {
            // Example: made 9 picks TITLES[1] (9 mod 8) and appends 10 in full-width parentheses;
            // its source is SOURCES[0] (9 mod 3).
            String title = TITLES[made % TITLES.length] + "（" + (made + 1) + "）";
            String source = SOURCES[made % SOURCES.length];
            // A fake comment count between 0 and 499: made 0 gives 11, made 1 gives 48, and made
            // 14 gives 529 mod 500, which is 29.
            int comments = (made * 37 + 11) % 500;
            // Items 1, 4, 7 and so on are picture items; the others are text items with image 0.
            if (made % 3 == 1) {
                list.add(new Recomment(Recomment.TYPE_IMAGE, title, source, comments, IMAGES[made % IMAGES.length]));
            } else {
                list.add(new Recomment(Recomment.TYPE_TEXT, title, source, comments, 0));
            }
        }
        // The list was changed in place, so setValue republishes the same object. setValue must
        // run on the main thread.
        recommendList.setValue(list);
    }
}
