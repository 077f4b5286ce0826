/*
 * Shows one centred line of text as a pull-to-refresh header. SmartRefreshLayout calls
 * onStateChanged as the pull moves through its states, and the text follows them. It then calls
 * onFinish with the outcome, which puts up the success or failure text and returns how long to
 * hold it. The outcome texts come from resources in the constructor, and the page can replace them
 * at any time before the refresh ends, because onFinish reads them only then.
 */
package com.valrivel.lib_widget.recyclerview.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.valrivel.lib_widget.R;

/**
 * A SmartRefreshLayout header in the manner of Toutiao's feed: one line of text that follows the
 * pull ("下拉推荐", "松开推荐", "推荐中…") and, when the refresh finishes, shows the outcome that the
 * page set with {@link #setTextFinish} or {@link #setTextFailed} until the next pull.
 */
public class LoadHeaderToutiao extends SimpleComponent implements RefreshHeader {

    /** How long the outcome stays before the header closes, in ms. */
    private static final int FINISH_DELAY = 800;

    /**
     * The header's only child, centred in it; every state change and the finish write to it.
     */
    private final TextView titleText;
    private CharSequence textFinish;
    private CharSequence textFailed;

    public LoadHeaderToutiao(Context context) {
        this(context, null);
    }

    public LoadHeaderToutiao(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadHeaderToutiao(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults for the outcome texts; the chained setters replace them.
        textFinish = context.getString(R.string.widget_toutiao_finish);
        textFailed = context.getString(R.string.widget_toutiao_failed);
        setBackgroundColor(ContextCompat.getColor(context, R.color.widget_toutiao_bg));
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(ContextCompat.getColor(context, R.color.widget_toutiao_text));
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(R.string.widget_toutiao_pulling);
        // LayoutParams resolves to RelativeLayout's here, which is what makes addRule available
        // for the centring.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleText, params);
    }

    /** The text shown when the refresh succeeds. */
    public LoadHeaderToutiao setTextFinish(CharSequence text) {
        textFinish = text;
        return this;
    }

    /** The text shown when the refresh fails. */
    public LoadHeaderToutiao setTextFailed(CharSequence text) {
        textFailed = text;
        return this;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                titleText.setText(R.string.widget_toutiao_pulling);
                break;
            case ReleaseToRefresh:
                titleText.setText(R.string.widget_toutiao_release);
                break;
            case RefreshReleased:
            case Refreshing:
                titleText.setText(R.string.widget_toutiao_refreshing);
                break;
            // States not listed leave the text alone, so the outcome written by onFinish stays up
            // until the next pull sets the pulling text again.
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Both outcome texts are read here, not in the setters, so a setter called while
        // refreshing still takes effect; a null text shows an empty line.
        titleText.setText(success ? textFinish : textFailed);
        return FINISH_DELAY;
    }
}
