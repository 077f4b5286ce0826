/*
 * Shows a page's actions as a bottom popup: a four-column grid and a cancel control, laid out from
 * web_pop_more_action. Both constructors end in the list one, which swaps a null list for an empty
 * one, so there is always a list to show. onCreate binds that list to the grid. A tap closes the
 * popup, then either passes the item to the listener or runs MoreActionHandler with the page's
 * title and url and the current access token.
 */
package com.solrino.module_web.ui.view;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.solrino.module_web.R;
import com.solrino.module_web.adapter.MoreActionListAdapter;
import com.solrino.module_web.helper.MoreActionParser;
import com.solrino.module_web.more.MoreActionHandler;
import com.valrivel.lib_base.bean.MoreActionItem;
import com.valrivel.lib_base.listener.MoreActionListener;
import com.valrivel.lib_base.util.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The "more" menu of a page: its actions in a grid at the bottom of the window, and cancel.
 * Choosing an action closes the menu and hands the action to the listener; with no listener the
 * menu runs it itself (more.MoreActionHandler, with the title and url of the page and the user's
 * token).
 */
public class MoreActionPop extends BottomPopupView {
    private final List<MoreActionItem> actions;
    private final String title;
    private final String url;
    private final MoreActionListener listener;

    public MoreActionPop(@NonNull Context context, List<MoreActionItem> actions, String title, String url,
                         MoreActionListener listener) {
        super(context);
        // The adapter and the click handler share this one list, so a tapped position indexes it
        // directly. An empty list simply shows no cells.
        this.actions = actions != null ? actions : new ArrayList<MoreActionItem>();
        this.title = title;
        this.url = url;
        this.listener = listener;
    }

    /** The actions as the page gives them (its "moreAction" array; null is none). */
    public MoreActionPop(@NonNull Context context, JSONArray actions, String title, String url,
                         MoreActionListener listener) {
        this(context, actions != null ? MoreActionParser.parseMoreActions(actions) : null, title, url, listener);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.web_pop_more_action;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView list = findViewById(R.id.rvMoreAction);
        // With four columns, seven actions take one full row of four and a second row of three.
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        MoreActionListAdapter adapter = new MoreActionListAdapter(actions);
        adapter.setOnItemClickListener((a, view, position) -> {
            // Dismissal comes first in both branches, so the popup is already closing when the
            // listener or the action runs.
            dismiss();
            MoreActionItem item = actions.get(position);
            if (listener != null) {
                listener.onItemClick(item);
            } else {
                // The context may not be an Activity (a wrapper, for instance), and the handler
                // then gets null. The trailing 0 is passed on unchanged.
                Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
                MoreActionHandler.handleAction(item, activity, title, url, UserInfoUtils.getAccessToken(), 0);
            }
        });
        list.setAdapter(adapter);
        findViewById(R.id.tvMoreCancel).setOnClickListener(v -> dismiss());
    }
}
